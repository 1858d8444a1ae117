// Stand-in for Fabric Loader's launch: reads fabric.mod.json from the class path, hands its mixin
// configs to the real Mixin library (through StandInMixinService) before any target class loads,
// then calls the main entry points and the client ones, as one client with its integrated server.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class Launch {
    private static boolean launched;
    private static IllegalStateException failure;

    private Launch() {
    }

    public static synchronized void launch() {
        if (failure != null) {
            throw failure;
        }
        if (launched) {
            return;
        }
        launched = true;
        try {
            List<JsonObject> mods = new ArrayList<>();
            List<String> mixinConfigs = new ArrayList<>();
            for (URL url : Collections.list(Launch.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    mods.add(mod);
                    FabricLoader.getInstance().getModIds().add(mod.get("id").getAsString());
                    if (mod.has("mixins")) {
                        // An object entry's environment field is ignored, so a config marked for
                        // the server only is applied here too; Fabric Loader skips configs whose
                        // environment does not match the side.
                        mod.getAsJsonArray("mixins").forEach(config -> mixinConfigs.add(config.isJsonObject()
                                ? config.getAsJsonObject().get("config").getAsString() : config.getAsString()));
                    }
                }
            }
            StandInMixinService.start(mixinConfigs);
            for (JsonObject mod : mods) {
                // Each entry must name a class with a no-argument constructor; Fabric's
                // Class::member form and the entry's adapter field are not supported, so
                // Class.forName fails on such entries.
                for (String name : entrypoints(mod, "main")) {
                    ((ModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitialize();
                }
            }
            for (JsonObject mod : mods) {
                for (String name : entrypoints(mod, "client")) {
                    ((ClientModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitializeClient();
                }
            }
        } catch (Exception e) {
            failure = new IllegalStateException("Launch failed", e);
            throw failure;
        }
    }

    private static List<String> entrypoints(JsonObject mod, String kind) {
        List<String> names = new ArrayList<>();
        if (mod.has("entrypoints") && mod.getAsJsonObject("entrypoints").has(kind)) {
            for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray(kind)) {
                names.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
            }
        }
        return names;
    }
}
