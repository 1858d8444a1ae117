// Stand-in for Fabric Loader's FabricLoader: the config folder (config/ in the run folder) and which
// mods are loaded (the launched mods, plus the ids that the system property fabric.standin.mods
// names, comma-separated, so a run can have Valkyrien Skies or Create present or not).
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Set<String> modIds = new LinkedHashSet<>();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }

    public boolean isModLoaded(String id) {
        return modIds.contains(id) || Arrays.asList(System.getProperty("fabric.standin.mods", "").split(",")).contains(id);
    }

    public Set<String> getModIds() {
        return modIds;
    }
}
