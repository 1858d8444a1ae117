// Stand-in for Minecraft's server: its worlds, save folder, task queue, ticks, start and stop.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class MinecraftServer {
    private final Path worldFolder;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        class_5321<class_1937> overworld = class_5321.method_29179(class_7924.field_41223, new class_2960("minecraft", "overworld"));
        // Only the overworld exists here, unlike a real server with several dimensions.
        worlds.put(overworld, new class_3218(overworld));
    }

    public Path method_27050(class_5218 savePath) {
        return worldFolder.resolve(savePath.relativePath()).normalize();
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_3218 method_30002() {
        return worlds.values().iterator().next();
    }

    public class_3222 addPlayer(String name) {
        return new class_3222(this, method_30002(), name);
    }

    /** Queues the task; it runs once the action or tick being handled is done. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    public void start() {
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public void tick() {
        // Only the end-of-tick event fires here; the start event and the world ticking that
        // Minecraft runs are left out.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        runTasks();
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }
}
