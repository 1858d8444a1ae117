/*
 * Exercises the wand, inventory sessions, the audit panel, destruction tracking and retention
 * through simulated player actions on a live server. Each test then checks the player's messages
 * and screen and what the service's database holds. Every test builds its own containers and
 * players and reads records back by position through the base helpers.
 */
package com.brirovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirovik.gui.AuditScreenHandler;
import com.brirovik.location.ContainerResolver;
import com.brirovik.model.AuditEntry;
import com.brirovik.model.ItemChange;
import com.brirovik.model.TrackedContainer;
import com.brirovik.network.AuditNetworking;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2336;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** Jobs 2 to 8, through the events as the game fires them. */
class JobsTest extends GameTestBase {
    @Test
    void wandMarksContainersOnce() {
        class_3222 owner = player("Owner", wand());
        class_2338 single = place(class_2281.CHEST, 0, 64, 0);
        owner.useBlock(single, class_1268.MAIN_HAND);
        assertEquals("message.lingdi-renixn.marked", lastMessage(owner));
        assertTrue(tracked(single).active());

        class_2338 left = placeDoubleChest(10, 64, 0);
        // Marking the right half of a double chest gives both halves one record. The adjacent pair
        // at x 12 and 13, marked by its left half, shares a record between its own halves too.
        owner.useBlock(left.method_10093(class_2350.EAST), class_1268.MAIN_HAND);
        assertEquals(tracked(left).id(), tracked(left.method_10093(class_2350.EAST)).id());
        class_2338 nextLeft = placeDoubleChest(12, 64, 0);
        owner.useBlock(nextLeft, class_1268.MAIN_HAND);
        assertEquals(tracked(nextLeft).id(), tracked(nextLeft.method_10093(class_2350.EAST)).id());

        class_3222 other = player("Other", wand());
        other.useBlock(left, class_1268.MAIN_HAND);
        // A second player's attempt gets a plain sentence naming the first owner rather than a
        // translation key.
        assertEquals("This container is already marked by Owner.", other.messages.get(0).toString());

        other.useBlock(place(class_2248.BARREL, 20, 64, 0), class_1268.MAIN_HAND);
        assertEquals("message.lingdi-renixn.marked", lastMessage(other));
        other.useBlock(place(class_2248.STONE, 21, 64, 0), class_1268.MAIN_HAND);
        // Stone and an ender chest both answer not_container, and no screen opens.
        assertEquals("message.lingdi-renixn.not_container", lastMessage(other));
        other.useBlock(place(class_2336.ENDER_CHEST, 22, 64, 0), class_1268.MAIN_HAND);
        assertEquals("message.lingdi-renixn.not_container", lastMessage(other));
        assertNull(other.screen);
    }

    @Test
    void sessionsRecordSignedChangesPerItem() {
        class_2338 chest = place(class_2281.CHEST, 0, 64, 0);
        class_2338 barrel = place(class_2248.BARREL, 5, 64, 0);
        class_3222 owner = player("Owner", wand());
        owner.useBlock(chest, class_1268.MAIN_HAND);
        owner.useBlock(barrel, class_1268.MAIN_HAND);
        ((class_1263) world.method_8321(chest)).method_5447(3, new class_1799(class_1802.field_8831, 10));

        class_3222 alex = player("Alex", class_1799.field_8037);
        alex.useBlock(chest, class_1268.MAIN_HAND);
        class_1799 named = new class_1799(class_1802.field_20391, 5);
        named.method_7948().method_10582("Name", "Rock");
        alex.openInventory().method_5447(0, named);
        alex.openInventory().method_5447(3, new class_1799(class_1802.field_8831, 6));
        alex.closeScreen();
        List<ItemChange> changes = entries(chest).get(0).changes();
        // Slot 3 drops from 10 to 6 dirt, giving -4. The stone entry carries its NBT text as part
        // of its key, and +5 comes before -4 by size of change.
        assertEquals(List.of(new ItemChange("minecraft:stone", "{Name:\"Rock\"}", 5), new ItemChange("minecraft:dirt", "", -4)), changes);

        // Within the merge window the same player's changes fold into that event; stone cancels out.
        alex.useBlock(chest, class_1268.MAIN_HAND);
        alex.openInventory().method_5447(0, class_1799.field_8037);
        // Opening another container records the earlier one first.
        alex.useBlock(barrel, class_1268.MAIN_HAND);
        // Only one entry remains because the second session merged into it. The stone's +5 and -5
        // sum to zero, so that line is removed instead of kept as a zero.
        assertEquals(List.of(new ItemChange("minecraft:dirt", "", -4)), entries(chest).get(0).changes());
        assertEquals(1, entries(chest).size());

        class_3222 bo = player("Bo", class_1799.field_8037);
        bo.useBlock(barrel, class_1268.MAIN_HAND);
        bo.openInventory().method_5447(0, new class_1799(class_1802.field_8831, 3));
        bo.openInventory().method_5447(0, class_1799.field_8037);
        bo.closeScreen();
        // Bo puts 3 dirt in and takes them out in one session. The net difference is empty, so no
        // entry is written at all.
        assertTrue(entries(barrel).isEmpty());

        // Sneaking with an item in hand opens no screen, so the session is dropped.
        class_3222 cy = player("Cy", new class_1799(class_1802.field_20391));
        cy.sneaking = true;
        cy.useBlock(chest, class_1268.MAIN_HAND);
        assertNull(cy.screen);
        ((class_1263) world.method_8321(chest)).method_5447(7, new class_1799(class_1802.field_20391, 1));
        cy.openContainer(new class_1277(1));
        cy.closeScreen();
        assertEquals(1, entries(chest).size());
    }

    @Test
    void sneakingWandOpensThePanelForOwnerAndOperators() {
        class_2338 chest = place(class_2281.CHEST, 0, 64, 0);
        class_3222 owner = player("Owner", wand());
        owner.useBlock(chest, class_1268.MAIN_HAND);
        owner.sneaking = true;
        owner.useBlock(chest, class_1268.MAIN_HAND);
        // The panel opens on page 0. The header shows 0 records because marking itself adds no
        // audit entry.
        assertTrue(owner.field_7512 instanceof AuditScreenHandler audit && audit.data().page() == 0);
        assertTrue(screenText(owner).contains("Owner: Owner · 0 records"));

        class_3222 op = player("Op", wand());
        op.sneaking = true;
        op.permissionLevel = 3;
        // Permission level 3 is enough to open another owner's panel, while level 2 is refused
        // with no_permission and no screen.
        op.useBlock(chest, class_1268.MAIN_HAND);
        assertTrue(op.field_7512 instanceof AuditScreenHandler);

        class_3222 other = player("Other", wand());
        other.sneaking = true;
        other.permissionLevel = 2;
        other.useBlock(chest, class_1268.MAIN_HAND);
        assertEquals("message.lingdi-renixn.no_permission", lastMessage(other));
        assertNull(other.screen);

        // Where no container resolves any more, the latest record of the spot still opens.
        owner.closeScreen();
        owner.breakBlock(chest);
        // The chest is gone, but the sneaking wand on its spot still opens the latest record,
        // which shows the destroyer.
        owner.useBlock(chest, class_1268.MAIN_HAND);
        assertTrue(screenText(owner).contains("Destroyed by Owner"));
        owner.closeScreen();
        owner.look = new class_243(0, 1, 0);
        // With the look turned straight up and a block that was never recorded, the answer is
        // no_record.
        owner.useBlock(place(class_2248.STONE, 30, 64, 0), class_1268.MAIN_HAND);
        assertEquals("message.lingdi-renixn.no_record", lastMessage(owner));
    }

    @Test
    void auditScreenListsEntriesAndPages() {
        class_2338 chest = place(class_2281.CHEST, 0, 64, 0);
        class_3222 owner = player("Owner", wand());
        owner.useBlock(chest, class_1268.MAIN_HAND);
        for (int i = 0; i < 6; i++) {
            class_3222 visitor = player("P" + i, class_1799.field_8037);
            visitor.useBlock(chest, class_1268.MAIN_HAND);
            // Visitor Pi adds 1500 + i stone in slot i and i + 1 dirt in slot 10 + i. P5 therefore
            // nets 1505 + 6 = 1511 and P4 nets 1504 + 5 = 1509.
            visitor.openInventory().method_5447(i, new class_1799(class_1802.field_20391, 1500 + i));
            visitor.openInventory().method_5447(10 + i, new class_1799(class_1802.field_8831, i + 1));
            visitor.closeScreen();
        }
        owner.sneaking = true;
        owner.useBlock(chest, class_1268.MAIN_HAND);
        String page1 = screenText(owner);
        // Six records at five per page give two pages.
        assertTrue(page1.contains("Owner: Owner · 6 records") && page1.contains("Page 1 / 2"), page1);
        // Rows run newest first. The item columns abbreviate 1505 stone as +1.5k and show dirt as
        // +6.
        assertTrue(page1.contains("P5 | just now | +1511 | P4 | just now | +1509") && page1.contains("Put in | +1.5k | +6"), page1);

        // Clicking the second row selects it; hovering its first cell shows the tooltip.
        owner.screen.method_25402(50, 69, 0);
        class_332 context = new class_332();
        // The second row is P4, so its cells read +1.5k and +5. Hovering its stone cell gives the
        // item name and the exact 1504.
        owner.screen.method_25394(context, 190, 70, 0);
        assertTrue(String.join(" | ", context.texts).contains("+1.5k | +5"));
        assertEquals(List.of("item.minecraft.stone", "Put in: 1504"), context.tooltip);
        assertTrue(owner.screen.method_25401(50, 69, -1));

        // ">" asks the server for page 2, which reopens the panel there.
        owner.screen.method_25402(365, 210, 0);
        String page2 = screenText(owner);
        // Page 2 holds only the oldest record, P0 with 1500 + 1 = 1501.
        assertTrue(page2.contains("Page 2 / 2") && page2.contains("P0 | just now | +1501 |"), page2);

        // A request from a player who is not viewing an audit panel is dropped.
        class_3222 stranger = player("Stranger", class_1799.field_8037);
        ClientPlayNetworking.player = stranger;
        // Page 0 is requested while the stranger has no audit handler open, and no screen must
        // result.
        ClientPlayNetworking.send(AuditNetworking.REQUEST_PAGE, PacketByteBufs.create().method_10804(0));
        assertNull(stranger.screen);
    }

    @Test
    void destructionIsRecordedByPlayerOrScan() {
        class_3222 owner = player("Owner", wand());
        class_2338 broken = place(class_2281.CHEST, 0, 64, 0);
        class_2338 vanished = place(class_2281.CHEST, 40, 64, 0);
        class_2338 unloaded = place(class_2281.CHEST, 100, 64, 100);
        for (class_2338 pos : List.of(broken, vanished, unloaded)) {
            owner.useBlock(pos, class_1268.MAIN_HAND);
        }
        class_3222 breaker = player("Breaker", class_1799.field_8037);
        breaker.breakBlock(broken);
        TrackedContainer destroyed = tracked(broken);
        assertFalse(destroyed.active());
        assertEquals("Breaker", destroyed.destroyedByName());
        // The destroy entry carries no item changes, and its time equals the record's destroyedAt.
        assertEquals(new AuditEntry("destroy", "Breaker", destroyed.destroyedAt(), List.of()), entries(broken).get(0));

        // Chunk 6, 6 covers x and z 96 to 111, which holds the chest at 100, 64, 100.
        world.setChunkLoaded(6, 6, false);
        world.method_8650(vanished, false);
        world.method_8650(unloaded, false);
        for (int i = 0; i < 100; i++) {
            server.tick();
        }
        // The chest removed with no player is found by the tick scan and gets the fixed name 未知.
        // The one in the unloaded chunk stays active.
        assertEquals("未知", tracked(vanished).destroyedByName());
        assertTrue(tracked(unloaded).active());
    }

    @Test
    void wandInTheAirFindsDestroyedContainersAlongTheLook() {
        class_3222 owner = player("Owner", wand());
        class_2338 chest = place(class_2281.CHEST, 0, 64, 3);
        owner.useBlock(chest, class_1268.MAIN_HAND);
        owner.breakBlock(chest);
        // From eye height 64.5 looking along +z, the ray passes through the broken chest's block
        // at z 3.
        owner.eyePos = new class_243(0.5, 64.5, 0.5);
        owner.look = new class_243(0, 0, 1);

        owner.useItem(class_1268.MAIN_HAND);
        // Without sneaking, using the wand in the air opens nothing.
        assertNull(owner.screen);
        owner.sneaking = true;
        owner.useItem(class_1268.MAIN_HAND);
        assertTrue(screenText(owner).contains("Destroyed by Owner"));

        owner.closeScreen();
        owner.look = new class_243(0, 0, -1);
        // Looking along -z there is no destroyed container on the ray, so no_record is sent and no
        // screen opens.
        owner.useItem(class_1268.MAIN_HAND);
        assertEquals("message.lingdi-renixn.no_record", lastMessage(owner));
        assertNull(owner.screen);
    }

    @Test
    void retentionAtStartAndStopClosesSessionsAndDatabase() throws Exception {
        class_2338 old = place(class_2281.CHEST, 0, 64, 0);
        class_2338 kept = place(class_2281.CHEST, 5, 64, 0);
        class_3222 owner = player("Owner", wand());
        owner.useBlock(old, class_1268.MAIN_HAND);
        owner.useBlock(kept, class_1268.MAIN_HAND);
        // One day more than the retention period, in milliseconds. With the default 60 days that
        // is 61 × 86,400,000 ms before now.
        long longAgo = System.currentTimeMillis() - (service().config().retentionDays + 1) * 86_400_000L;
        List<ItemChange> change = List.of(new ItemChange("minecraft:dirt", "", 1));
        // A merge window of 0 keeps kept's old and recent changes as two separate events.
        service().database().recordChanges(tracked(old).id(), owner.method_5667(), "Owner", longAgo, 0, change);
        service().database().recordChanges(tracked(kept).id(), owner.method_5667(), "Owner", longAgo, 0, change);
        service().database().recordChanges(tracked(kept).id(), owner.method_5667(), "Owner", System.currentTimeMillis(), 0, change);
        service().database().destroy(tracked(old).id(), null, "未知", longAgo);
        service().database().destroy(tracked(kept).id(), null, "未知", longAgo);

        // Stopping drops the open session; the restart's cleanup removes old events and emptied containers.
        class_2338 open = place(class_2281.CHEST, 9, 64, 0);
        owner.useBlock(open, class_1268.MAIN_HAND);
        class_3222 alex = player("Alex", class_1799.field_8037);
        alex.useBlock(open, class_1268.MAIN_HAND);
        alex.openInventory().method_5447(0, new class_1799(class_1802.field_8831, 1));
        // The server stops while Alex still has the open chest's session. After the restart,
        // closing the screen must record nothing.
        server.stop();
        server.start();
        alex.closeScreen();
        assertTrue(entries(open).isEmpty());
        // old had only a long-past event and a long-past destruction, so the restart cleanup
        // removes its record entirely.
        assertTrue(service().database().findLatest(ContainerResolver.resolvePosition(world, old)).isEmpty());
        // kept started with three events: two changes and its destroy entry. Two remain, and the
        // recent change keeps the destroyed container's record.
        assertEquals(2, service().database().auditCount(tracked(kept).id()));

        server.stop();
        MinecraftServer next = new MinecraftServer(worldFolder.resolve("next"));
        next.start();
        // A server on a new folder creates its own database file in that folder.
        assertTrue(Files.exists(worldFolder.resolve("next/lingdi-renixn.sqlite")));
        server = next;
    }
}
