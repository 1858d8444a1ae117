// Stand-in for Minecraft's Text: literal or translatable, resolved through the loaded mods'
// assets/<mod id>/lang/en_us.json; a missing key shows the key.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class class_2561 {
    private static Map<String, String> language;
    private final String key;
    private final Object[] args;

    private class_2561(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(key, new Object[0]);
    }

    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(key, args);
    }

    public static class_2561 method_43470(String literal) {
        return new class_2561(null, new Object[] {literal});
    }

    public String getKey() {
        return key;
    }

    /**
     * Gives the resolved text, which Minecraft's Text.toString does not: there it is a debug form,
     * and getString resolves.
     */
    @Override
    public String toString() {
        if (key == null) {
            return String.valueOf(args[0]);
        }
        String template = language().getOrDefault(key, key);
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            resolved[i] = String.valueOf(args[i]);
        }
        try {
            return String.format(template, resolved);
        } catch (RuntimeException e) {
            return template;
        }
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            for (String modId : FabricLoader.getInstance().getModIds()) {
                InputStream in = class_2561.class.getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json");
                if (in != null) {
                    try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                        language.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
                    } catch (Exception e) {
                        throw new IllegalStateException("Bad language file of " + modId, e);
                    }
                }
            }
        }
        return language;
    }
}
