/*
 * Starts the server as the game launches the mod and checks what gets registered: the wand item
 * and its creative tab entry, the audit screen handler type and its client screen, and the page
 * request receiver. It then checks that loading the config clamps out-of-range values and writes
 * them back. Last, it checks that closing a screen ends a session started by hand and writes its
 * change.
 */
package com.brirovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirovik.client.gui.AuditScreen;
import com.brirovik.config.LingdiConfig;
import com.brirovik.gui.AuditScreenData;
import com.brirovik.gui.AuditScreenHandler;
import com.brirovik.inventory.InventorySnapshot;
import com.brirovik.lingdi.item.LingdiItems;
import com.brirovik.model.ContainerLocation;
import com.brirovik.network.AuditNetworking;
import com.brirovik.service.TerritoryAuditService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1277;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3929;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** Job 1: what the launch registers, the config file, and the applied mixin. */
class LoadTest extends GameTestBase {
    @Test
    void launchRegistersTheModAndAppliesItsMixin() throws Exception {
        assertSame(LingdiItems.TERRITORY_WAND, class_7923.field_41178.method_10223(new class_2960("lingdi-renixn", "territory_wand")));
        assertEquals(1, LingdiItems.TERRITORY_WAND.method_7882());
        assertTrue(ItemGroupEvents.buildEntries(class_7706.field_41060).contains(LingdiItems.TERRITORY_WAND));
        assertSame(AuditScreenHandler.TYPE, class_7923.field_41187.method_10223(new class_2960("lingdi-renixn", "audit")));
        // The handler is built straight from screen data, so the client screen provider can be
        // tested without a server round trip.
        AuditScreenHandler handler = new AuditScreenHandler(1, new AuditScreenData("x", 0, 1, 0, false, false, List.of()));
        class_3222 player = server.addPlayer("Alex");
        @SuppressWarnings({"unchecked", "rawtypes"})
        Object screen = ((class_3929.class_3930) class_3929.provider(AuditScreenHandler.TYPE)).create(handler, new class_1661(), class_2561.method_43470("t"));
        assertTrue(screen instanceof AuditScreen);
        assertTrue(ServerPlayNetworking.hasReceiver(AuditNetworking.REQUEST_PAGE));

        Path file = FabricLoader.getInstance().getConfigDir().resolve("lingdi-renixn.json");
        Files.writeString(file, "{\"recordsPerPage\": 9, \"retentionDays\": 0}");
        // recordsPerPage 9 is lowered to 5 and retentionDays 0 is raised to 1, and the file is
        // rewritten with the clamped values.
        LingdiConfig config = LingdiConfig.load();
        assertEquals(5, config.recordsPerPage);
        assertEquals(1, config.retentionDays);
        assertTrue(Files.readString(file).contains("\"recordsPerPage\": 5"));
        assertTrue(Files.readString(file).contains("\"retentionDays\": 1"));

        // Closing the screen runs class_3222.method_14247, where the mixin finishes the session.
        long id = TerritoryAuditService.get().database().create(UUID.randomUUID(), "o", 0, List.of(
                new ContainerLocation("world", "minecraft:overworld", "", 9, 9, 9))).id();
        class_1277 inventory = new class_1277(1);
        player.openContainer(inventory);
        TerritoryAuditService.get().beginSession(player, id, () -> InventorySnapshot.fromInventory(inventory));
        inventory.method_5447(0, new class_1799(class_1802.field_8831, 2));
        player.closeScreen();
        // Putting 2 dirt in and closing the plain inventory screen must write exactly one audit
        // event.
        assertEquals(1, TerritoryAuditService.get().database().auditCount(id));
    }
}
