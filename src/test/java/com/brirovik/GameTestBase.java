/*
 * Gives each test a freshly started server on its own temporary world folder and stops it
 * afterwards. It also supplies helpers that add players with an item in hand, place blocks and
 * read records, entries and messages back. Record lookups resolve a position through
 * ContainerResolver and take the database's latest record for it. A lookup therefore throws when
 * nothing was ever recorded at that spot.
 */
package com.brirovik;

import com.brirovik.lingdi.item.LingdiItems;
import com.brirovik.location.ContainerResolver;
import com.brirovik.model.AuditEntry;
import com.brirovik.model.TrackedContainer;
import com.brirovik.service.TerritoryAuditService;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2745;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A server on a fresh world for each test, the mod loaded as the game loads it. */
public abstract class GameTestBase {
    @TempDir
    protected Path worldFolder;
    protected MinecraftServer server;
    protected class_3218 world;

    @BeforeEach
    void startServer() {
        server = new MinecraftServer(worldFolder);
        server.start();
        world = server.method_30002();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /**
     * The service is reached through a static accessor, not through the server field, so helpers
     * use the same instance the mod uses.
     */
    protected static TerritoryAuditService service() {
        return TerritoryAuditService.get();
    }

    protected class_3222 player(String name, class_1799 held) {
        class_3222 player = server.addPlayer(name);
        player.method_6122(class_1268.MAIN_HAND, held);
        return player;
    }

    protected static class_1799 wand() {
        return new class_1799(LingdiItems.TERRITORY_WAND);
    }

    protected class_2338 place(class_2248 block, int x, int y, int z) {
        class_2338 pos = new class_2338(x, y, z);
        // Flag value 3 is the usual combination of block update and client notification when
        // setting a block state.
        world.method_8652(pos, block.method_9564(), 3);
        return pos;
    }

    /** A double chest facing north: the left half at pos, the right half to its east. */
    protected class_2338 placeDoubleChest(int x, int y, int z) {
        class_2338 left = new class_2338(x, y, z);
        world.method_8652(left, class_2281.CHEST.method_9564().method_11657(class_2281.field_10770, class_2745.LEFT), 3);
        world.method_8652(left.method_10093(class_2350.EAST), class_2281.CHEST.method_9564().method_11657(class_2281.field_10770, class_2745.RIGHT), 3);
        return left;
    }

    protected TrackedContainer tracked(class_2338 pos) {
        // orElseThrow makes an unrecorded position fail the test with an exception instead of
        // returning an empty result.
        return service().database().findLatest(ContainerResolver.resolvePosition(world, pos)).orElseThrow();
    }

    protected List<AuditEntry> entries(class_2338 pos) {
        // Reads up to 100 entries from offset 0, which covers every test here.
        return service().database().auditEntries(tracked(pos).id(), 100, 0);
    }

    protected static String lastMessage(class_3222 player) {
        // Returns the translation key of the newest message, or null when the player has received
        // none.
        return player.messages.isEmpty() ? null : player.messages.get(player.messages.size() - 1).getKey();
    }

    protected static String screenText(class_3222 player) {
        class_332 context = new class_332();
        // Draws the screen into a fresh context with the mouse at 0, 0, then joins the drawn texts
        // with " | ", the separator the tests' expected strings use.
        player.screen.method_25394(context, 0, 0, 0);
        return String.join(" | ", context.texts);
    }
}
