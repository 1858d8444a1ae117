/*
 * Tests AuditDatabase alone, on a database opened in a fresh temporary world before each test and
 * closed after it. It covers per-player merging of changes within a window, destroy records and
 * paging, retention cleanup, and moving the location keys of active containers.
 */
package com.brirovik.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirovik.model.AuditEntry;
import com.brirovik.model.ContainerLocation;
import com.brirovik.model.ItemChange;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The audit log's rules, on a database of its own. */
class AuditDatabaseTest {
    private static final long DAY = 86_400_000L;
    private static final UUID ALEX = UUID.randomUUID();
    private static final UUID BO = UUID.randomUUID();
    /**
     * JUnit makes a new instance for each test method, so each test gets its own database object.
     */
    private final AuditDatabase database = new AuditDatabase();

    @BeforeEach
    void open(@TempDir Path world) {
        database.open(new MinecraftServer(world));
    }

    @AfterEach
    void close() {
        database.close();
    }

    private long create(int x) {
        return database.create(ALEX, "Alex", 0, List.of(location(x))).id();
    }

    private static ContainerLocation location(int x) {
        return new ContainerLocation("world", "minecraft:overworld", "", x, 64, 0);
    }

    private void record(long id, UUID player, long time, String item, long delta) {
        // Every change uses a merge window of 30, while times are in milliseconds.
        database.recordChanges(id, player, player == ALEX ? "Alex" : "Bo", time, 30, List.of(new ItemChange(item, "", delta)));
    }

    @Test
    void changesFoldWithinTheMergeWindowAndCancelOut() {
        long id = create(0);
        record(id, ALEX, 100_000, "minecraft:stone", 5);
        record(id, ALEX, 129_000, "minecraft:stone", 2);
        record(id, BO, 130_000, "minecraft:stone", 1);
        // Alex's +5 at 100,000 and +2 at 129,000 are 29,000 ms apart, so they fold to +7 at the
        // later time. Bo's change is another player and stays separate. Entries are listed newest
        // first.
        assertEquals(List.of(new AuditEntry("change", "Bo", 130_000, List.of(new ItemChange("minecraft:stone", "", 1))),
                new AuditEntry("change", "Alex", 129_000, List.of(new ItemChange("minecraft:stone", "", 7)))), database.auditEntries(id, 10, 0));

        // The window slides from the merged event's time; past it a new event starts.
        record(id, ALEX, 158_000, "minecraft:dirt", 1);
        // 158,000 - 129,000 = 29,000 is still inside the window measured from the merged event, so
        // the dirt folds in and the count stays 2.
        assertEquals(2, database.auditCount(id));
        record(id, ALEX, 188_001, "minecraft:dirt", -1);
        // 188,001 - 158,000 = 30,001 exceeds 30,000, so a new event starts.
        assertEquals(3, database.auditCount(id));
        record(id, ALEX, 189_000, "minecraft:dirt", 1);
        // 1,000 ms later the +1 folds into that -1, the sum is zero, and the emptied event is
        // removed.
        assertEquals(2, database.auditCount(id));
    }

    @Test
    void destroyKeepsTheFirstDestroyerAndPagingIncludesIt() {
        long id = create(0);
        for (int i = 1; i <= 3; i++) {
            // Days 1 and 3 go to Bo and day 2 to Alex. Being a day apart, each is its own event.
            record(id, i % 2 == 0 ? ALEX : BO, i * DAY, "minecraft:stone", i);
        }
        database.destroy(id, BO, "Bo", 4 * DAY);
        database.destroy(id, null, "未知", 5 * DAY);
        // The second, playerless destroy leaves Bo as the destroyer. The container is no longer
        // active but is still its spot's latest record.
        assertEquals("Bo", database.findLatest(location(0)).orElseThrow().destroyedByName());
        assertTrue(database.findActive(location(0)).isEmpty());

        // Three changes plus one destroy entry make 4, so the second destroy added nothing.
        assertEquals(4, database.auditCount(id));
        assertEquals(List.of(new AuditEntry("destroy", "Bo", 4 * DAY, List.of()), new AuditEntry("change", "Bo", 3 * DAY, List.of(new ItemChange("minecraft:stone", "", 3)))),
                database.auditEntries(id, 2, 0));
        // Pages of 2 at offset 0 give the destroy and day 3, and at offset 2 give days 2 and 1.
        assertEquals(List.of(2 * DAY, DAY), database.auditEntries(id, 2, 2).stream().map(AuditEntry::time).toList());
    }

    @Test
    void cleanupRemovesOldEventsThenEmptiedDestroyedContainers() {
        long emptied = create(0);
        long stillLogged = create(1);
        long active = create(2);
        for (long id : List.of(emptied, stillLogged, active)) {
            record(id, ALEX, DAY, "minecraft:stone", 1);
        }
        record(stillLogged, BO, 9 * DAY, "minecraft:stone", 1);
        database.destroy(emptied, BO, "Bo", DAY);
        database.destroy(stillLogged, BO, "Bo", DAY);

        database.cleanup(2, 10 * DAY);
        // emptied is destroyed and only had day-1 events, so after cleanup its record is gone.
        // stillLogged keeps two entries, helped by its day-9 change.
        assertTrue(database.findLatest(location(0)).isEmpty());
        assertEquals(2, database.auditCount(stillLogged));
        assertEquals(0, database.auditCount(active));
        // active loses its day-1 event but keeps its record, since only destroyed containers are
        // removed once empty.
        assertTrue(database.findActive(location(2)).isPresent());
    }

    @Test
    void replaceLocationMovesKeysOfActiveContainersOnly() {
        long active = create(0);
        long destroyed = create(1);
        database.destroy(destroyed, BO, "Bo", DAY);
        database.replaceLocation(location(0), location(10));
        database.replaceLocation(location(1), location(11));
        assertEquals(List.of(location(10)), database.locations(active));
        // Only the active container's key moves to x 10, while the destroyed one stays at x 1.
        assertEquals(List.of(location(1)), database.locations(destroyed));
    }
}
