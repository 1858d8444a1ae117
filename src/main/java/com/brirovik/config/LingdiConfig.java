package com.brirovik.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Read from lingdi-renixn.json in the config dir. A missing, unreadable or empty file gives
 * defaults, and fields absent from the file keep their initial values. An unreadable file is not
 * written back.
 */
public final class LingdiConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public int retentionDays = 60;
    public int mergeWindowSeconds = 30;
    public int recordsPerPage = 5;
    public int maxItemsPerRecord = 6;

    public static LingdiConfig load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("lingdi-renixn.json");
        LingdiConfig config = new LingdiConfig();
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                LingdiConfig loaded = GSON.fromJson(reader, LingdiConfig.class);
                if (loaded != null) {
                    config = loaded;
                }
            } catch (IOException | JsonParseException exception) {
                // The defaults are used and the unreadable file is left as the user wrote it.
                return config;
            }
        }
        // Clamp ranges: retention at least 1, merge window at least 0, records per page 1 to 5,
        // items per record 1 to 6. For example, recordsPerPage 9 becomes 5.
        config.retentionDays = Math.max(1, config.retentionDays);
        config.mergeWindowSeconds = Math.max(0, config.mergeWindowSeconds);
        config.recordsPerPage = Math.max(1, Math.min(5, config.recordsPerPage));
        config.maxItemsPerRecord = Math.max(1, Math.min(6, config.maxItemsPerRecord));
        // The clamped values are written back so the file shows what is in effect. Write failures
        // are ignored.
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException ignored) {
        }
        return config;
    }
}
