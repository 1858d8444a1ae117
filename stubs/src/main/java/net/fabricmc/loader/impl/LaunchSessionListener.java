// Starts tests through the stand-in launch, so each test sees the mod as the game loads it.
package net.fabricmc.loader.impl;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public class LaunchSessionListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        Launch.launch();
    }
}
