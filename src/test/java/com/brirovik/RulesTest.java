/*
 * Tests pure rules with no server: how snapshot maps are diffed, what config loading falls back
 * to, and that panel data survives a packet buffer.
 */
package com.brirovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirovik.config.LingdiConfig;
import com.brirovik.gui.AuditScreenData;
import com.brirovik.inventory.InventorySnapshot;
import com.brirovik.inventory.ItemKey;
import com.brirovik.model.AuditEntry;
import com.brirovik.model.ItemChange;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2540;

import org.junit.jupiter.api.Test;

/** Rules the jobs rest on: snapshot diffs, config defaults, the panel's opening data. */
class RulesTest {
    @Test
    void diffSignsDropsZerosAndOrdersByMagnitudeThenId() {
        ItemKey stone = new ItemKey("minecraft:stone", "");
        ItemKey dirt = new ItemKey("minecraft:dirt", "");
        ItemKey named = new ItemKey("minecraft:stone", "{Name:\"Rock\"}");
        ItemKey sand = new ItemKey("minecraft:sand", "");
        // Stone goes from 5 to 2, giving -3, and the named stone from 9 to 1, giving -8. Sand is
        // new at +3, and unchanged dirt is dropped. Sizes 8, 3, 3 come first by magnitude; the tie
        // falls to item id, and minecraft:sand sorts before minecraft:stone.
        List<ItemChange> diff = InventorySnapshot.diff(Map.of(stone, 5L, dirt, 2L, named, 9L), Map.of(stone, 2L, dirt, 2L, sand, 3L, named, 1L));
        assertEquals(List.of(new ItemChange("minecraft:stone", "{Name:\"Rock\"}", -8), new ItemChange("minecraft:sand", "", 3),
                new ItemChange("minecraft:stone", "", -3)), diff);
    }

    @Test
    void missingEmptyOrBrokenConfigGivesDefaults() throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("lingdi-renixn.json");
        Files.deleteIfExists(file);
        assertEquals(60, LingdiConfig.load().retentionDays);
        // A missing file is created with the defaults written into it.
        assertTrue(Files.readString(file).contains("\"mergeWindowSeconds\": 30"));
        Files.writeString(file, "");
        LingdiConfig config = LingdiConfig.load();
        assertEquals(List.of(60, 30, 5, 6), List.of(config.retentionDays, config.mergeWindowSeconds, config.recordsPerPage, config.maxItemsPerRecord));
        Files.writeString(file, "{\"retentionDays\": 90, \"mergeWindowSeconds\": }");
        // A file that fails to parse gives all defaults, so the readable 90 is ignored as well.
        assertEquals(60, LingdiConfig.load().retentionDays);
    }

    @Test
    void screenDataSurvivesTheOpeningBuffer() {
        AuditScreenData data = new AuditScreenData("领主", 1, 3, 12, true, true, List.of(
                new AuditEntry("change", "Alex", 1_700_000_000_000L, List.of(new ItemChange("minecraft:stone", "{Name:\"Rock\"}", -300), new ItemChange("minecraft:dirt", "", 2))),
                new AuditEntry("destroy", "未知", 5L, List.of())));
        class_2540 buf = new class_2540();
        AuditScreenData.write(buf, data);
        assertEquals(data, AuditScreenData.read(buf));
        // No bytes are left over, so read consumes exactly what write produced.
        assertEquals(0, buf.readableBytes());
    }
}
