/*
 * Stores marked containers, their location keys and per-player item change events in an SQLite
 * file, and answers location lookups and paged audit queries over them. open must succeed first,
 * because every other method uses the one shared connection it sets up. Every public method is
 * synchronized on this instance, so calls never interleave on that connection. The multi-statement
 * writes (create, recordChanges, cleanup) turn off auto-commit, commit at the end, roll back on
 * SQLException and turn auto-commit back on in finally. open and create throw
 * IllegalStateException on failure; the other methods log the error and return an empty list, an
 * empty Optional, zero or nothing.
 */
package com.brirovik.db;

import com.brirovik.LingdiRenixn;
import com.brirovik.model.AuditEntry;
import com.brirovik.model.ContainerLocation;
import com.brirovik.model.ItemChange;
import com.brirovik.model.TrackedContainer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public final class AuditDatabase implements AutoCloseable {
    /**
     * Null until open succeeds and null again after close; every method except open and close
     * dereferences it directly.
     */
    private Connection connection;

    public synchronized void open(MinecraftServer server) {
        // Once a connection exists, later calls do nothing, so the schema setup runs once per
        // connection.
        if (connection != null) return;
        try {
            // Loads the SQLite JDBC driver so DriverManager can resolve the jdbc:sqlite URL; if
            // the driver is missing, the catch below handles it.
            Class.forName("org.sqlite.JDBC");
            Path databasePath = server.method_27050(class_5218.field_24188).resolve("lingdi-renixn.sqlite");
            // Creates any missing parent directories, because SQLite creates the database file but
            // not its folders.
            Files.createDirectories(databasePath.getParent());
            connection = DriverManager.getConnection("jdbc:sqlite:" + databasePath.toAbsolutePath());
            try (Statement statement = connection.createStatement()) {
                statement.execute("PRAGMA journal_mode=DELETE");
                // SQLite keeps foreign keys off for each new connection, so this must run here for
                // the ON DELETE CASCADE clauses to work, for example when cleanup deletes a
                // container and its location_keys rows go with it.
                statement.execute("PRAGMA foreign_keys=ON");
                // One row per marked container; active stays 1 until destroy sets it to 0 and
                // fills the destroyed_* columns. IF NOT EXISTS leaves tables that already exist
                // unchanged.
                statement.execute("""
                        CREATE TABLE IF NOT EXISTS containers (
                            id INTEGER PRIMARY KEY AUTOINCREMENT,
                            owner_uuid TEXT NOT NULL,
                            owner_name TEXT NOT NULL,
                            marked_at INTEGER NOT NULL,
                            active INTEGER NOT NULL DEFAULT 1,
                            destroyed_by_uuid TEXT,
                            destroyed_by_name TEXT,
                            destroyed_at INTEGER
                        )
                        """);
                // A container can own several keys. The UNIQUE constraint lets create's INSERT OR
                // IGNORE store duplicate locations once, and makes replaceLocation's UPDATE OR
                // IGNORE skip a row that would collide.
                statement.execute("""
                        CREATE TABLE IF NOT EXISTS location_keys (
                            id INTEGER PRIMARY KEY AUTOINCREMENT,
                            container_id INTEGER NOT NULL REFERENCES containers(id) ON DELETE CASCADE,
                            kind TEXT NOT NULL,
                            dimension TEXT NOT NULL,
                            object_id TEXT NOT NULL,
                            x INTEGER NOT NULL,
                            y INTEGER NOT NULL,
                            z INTEGER NOT NULL,
                            UNIQUE(container_id, kind, dimension, object_id, x, y, z)
                        )
                        """);
                // Each row groups one player's item changes to a container; recordChanges may
                // reuse a row and give it a new timestamp.
                statement.execute("""
                        CREATE TABLE IF NOT EXISTS events (
                            id INTEGER PRIMARY KEY AUTOINCREMENT,
                            container_id INTEGER NOT NULL REFERENCES containers(id) ON DELETE CASCADE,
                            player_uuid TEXT NOT NULL,
                            player_name TEXT NOT NULL,
                            event_time INTEGER NOT NULL
                        )
                        """);
                // The composite key keeps one row per item id and NBT text in each event; the ON
                // CONFLICT upsert in recordChanges relies on it to add up deltas.
                statement.execute("""
                        CREATE TABLE IF NOT EXISTS event_items (
                            event_id INTEGER NOT NULL REFERENCES events(id) ON DELETE CASCADE,
                            item_id TEXT NOT NULL,
                            item_nbt TEXT NOT NULL,
                            delta INTEGER NOT NULL,
                            PRIMARY KEY(event_id, item_id, item_nbt)
                        )
                        """);
                // Matches the full location tuple used by findByLocation and replaceLocation.
                statement.execute("CREATE INDEX IF NOT EXISTS idx_location_lookup ON location_keys(kind, dimension, object_id, x, y, z)");
                // Serves the per-container event queries that read newest first, such as
                // findMergeEvent and auditEntries.
                statement.execute("CREATE INDEX IF NOT EXISTS idx_event_lookup ON events(container_id, event_time DESC)");
            }
        } catch (Exception exception) {
            // Any setup failure closes the connection and is rethrown, so the caller never gets an
            // instance without a connection, and a later open tries again.
            close();
            throw new IllegalStateException("无法打开领地记录数据库", exception);
        }
    }

    /**
     * Returns the newest container at this location that is still active, or empty when there is
     * none or the database fails.
     */
    public synchronized Optional<TrackedContainer> findActive(ContainerLocation location) {
        return findByLocation(location, true);
    }

    /**
     * Returns the newest container ever marked at this location, whether destroyed or not.
     */
    public synchronized Optional<TrackedContainer> findLatest(ContainerLocation location) {
        return findByLocation(location, false);
    }

    private Optional<TrackedContainer> findByLocation(ContainerLocation location, boolean activeOnly) {
        String sql = """
                SELECT c.* FROM containers c
                JOIN location_keys k ON k.container_id = c.id
                WHERE k.kind=? AND k.dimension=? AND k.object_id=? AND k.x=? AND k.y=? AND k.z=?
                """ + (activeOnly ? " AND c.active=1" : "") + " ORDER BY c.id DESC LIMIT 1";
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            // Fills parameters 1 to 6 with kind, dimension, object id, x, y and z, in the order of
            // the WHERE clause.
            bindLocation(statement, location, 1);
            try (ResultSet result = statement.executeQuery()) {
                return result.next() ? Optional.of(readContainer(result)) : Optional.empty();
            }
        } catch (SQLException exception) {
            log(exception);
            return Optional.empty();
        }
    }

    /**
     * Inserts a new active container and its location keys in one transaction and returns its
     * in-memory view. On failure the transaction rolls back and an IllegalStateException is
     * thrown. A location that appears twice in the list is stored once.
     */
    public synchronized TrackedContainer create(UUID ownerUuid, String ownerName, long markedAt, List<ContainerLocation> locations) {
        try {
            connection.setAutoCommit(false);
            long id;
            try (PreparedStatement statement = connection.prepareStatement(
                    "INSERT INTO containers(owner_uuid, owner_name, marked_at, active) VALUES(?,?,?,1)",
                    Statement.RETURN_GENERATED_KEYS
            )) {
                statement.setString(1, ownerUuid.toString());
                statement.setString(2, ownerName);
                statement.setLong(3, markedAt);
                statement.executeUpdate();
                try (ResultSet keys = statement.getGeneratedKeys()) {
                    // Without the generated id the key rows cannot be linked to the container, so
                    // this aborts and the insert is rolled back.
                    if (!keys.next()) throw new SQLException("Missing generated container id");
                    id = keys.getLong(1);
                }
            }
            try (PreparedStatement statement = connection.prepareStatement("""
                    INSERT OR IGNORE INTO location_keys(container_id,kind,dimension,object_id,x,y,z)
                    VALUES(?,?,?,?,?,?,?)
                    """)) {
                for (ContainerLocation location : locations) {
                    statement.setLong(1, id);
                    // Location parameters start at 2 because parameter 1 holds the container id.
                    bindLocation(statement, location, 2);
                    statement.addBatch();
                }
                statement.executeBatch();
            }
            connection.commit();
            // Matches the row just inserted: active, no destroyer, and a destroyed time of 0,
            // which is the same value readContainer gives for a NULL destroyed_at.
            return new TrackedContainer(id, ownerUuid, ownerName, markedAt, true, null, 0L);
        } catch (SQLException exception) {
            rollback();
            throw new IllegalStateException(exception);
        } finally {
            // Turns auto-commit back on after either commit or rollback, so later single
            // statements commit on their own.
            autoCommit();
        }
    }

    /**
     * Returns the container's keys in insertion order (by key id); an unknown id or a database
     * error gives an empty list.
     */
    public synchronized List<ContainerLocation> locations(long containerId) {
        List<ContainerLocation> result = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement(
                "SELECT kind,dimension,object_id,x,y,z FROM location_keys WHERE container_id=? ORDER BY id"
        )) {
            statement.setLong(1, containerId);
            try (ResultSet rows = statement.executeQuery()) {
                while (rows.next()) result.add(readLocation(rows));
            }
        } catch (SQLException exception) {
            log(exception);
        }
        return result;
    }

    /**
     * Rewrites every key that matches the old tuple and belongs to an active container, so keys of
     * destroyed containers keep their history. Parameters 1 to 6 are the new values for SET and 7
     * to 12 are the old values for WHERE. If the new tuple already exists for the same container,
     * the UNIQUE constraint makes SQLite skip that row instead of failing.
     */
    public synchronized void replaceLocation(ContainerLocation oldLocation, ContainerLocation newLocation) {
        try (PreparedStatement statement = connection.prepareStatement("""
                UPDATE OR IGNORE location_keys
                SET kind=?,dimension=?,object_id=?,x=?,y=?,z=?
                WHERE kind=? AND dimension=? AND object_id=? AND x=? AND y=? AND z=?
                  AND container_id IN (SELECT id FROM containers WHERE active=1)
                """)) {
            bindLocation(statement, newLocation, 1);
            bindLocation(statement, oldLocation, 7);
            statement.executeUpdate();
        } catch (SQLException exception) {
            log(exception);
        }
    }

    /**
     * Adds one player's item deltas to a container in a single transaction. If the player has an
     * event for this container within mergeWindowSeconds, the changes are added to it and its time
     * is set to now; otherwise a new event is created. Example: with a window of 30, a last event
     * at 100000 ms and now at 125000 ms, the threshold is 95000, so that event matches and its
     * time becomes 125000.
     */
    public synchronized void recordChanges(
            long containerId,
            UUID playerUuid,
            String playerName,
            long now,
            int mergeWindowSeconds,
            List<ItemChange> changes
    ) {
        // An empty list would only create or touch an event with no items, so the method returns
        // before starting a transaction.
        if (changes.isEmpty()) return;
        try {
            connection.setAutoCommit(false);
            // Changes by the same player within the merge window are folded into their latest event.
            long eventId = findMergeEvent(containerId, playerUuid, now - mergeWindowSeconds * 1000L);
            // 0 means no event can be merged; SQLite AUTOINCREMENT ids start at 1, so 0 never
            // equals a real id.
            if (eventId == 0) {
                try (PreparedStatement statement = connection.prepareStatement("""
                        INSERT INTO events(container_id,player_uuid,player_name,event_time) VALUES(?,?,?,?)
                        """, Statement.RETURN_GENERATED_KEYS)) {
                    statement.setLong(1, containerId);
                    statement.setString(2, playerUuid.toString());
                    statement.setString(3, playerName);
                    statement.setLong(4, now);
                    statement.executeUpdate();
                    try (ResultSet keys = statement.getGeneratedKeys()) {
                        keys.next();
                        eventId = keys.getLong(1);
                    }
                }
            } else {
                // Setting event_time to now moves the merge window forward from the latest change;
                // the player's current name is stored as well.
                try (PreparedStatement statement = connection.prepareStatement(
                        "UPDATE events SET player_name=?, event_time=? WHERE id=?"
                )) {
                    statement.setString(1, playerName);
                    statement.setLong(2, now);
                    statement.setLong(3, eventId);
                    statement.executeUpdate();
                }
            }
            // This is an upsert: if the same item id and NBT text appear again in the event, the
            // new delta is added to the stored one, so +5 and then -3 leaves +2.
            try (PreparedStatement statement = connection.prepareStatement("""
                    INSERT INTO event_items(event_id,item_id,item_nbt,delta) VALUES(?,?,?,?)
                    ON CONFLICT(event_id,item_id,item_nbt) DO UPDATE SET delta=delta+excluded.delta
                    """)) {
                for (ItemChange change : changes) {
                    statement.setLong(1, eventId);
                    statement.setString(2, change.itemId());
                    statement.setString(3, change.nbt());
                    statement.setLong(4, change.delta());
                    statement.addBatch();
                }
                statement.executeBatch();
            }
            // Items whose changes cancel out, such as +4 and then -4, are removed, so the event
            // shows only net changes.
            try (PreparedStatement statement = connection.prepareStatement(
                    "DELETE FROM event_items WHERE event_id=? AND delta=0"
            )) {
                statement.setLong(1, eventId);
                statement.executeUpdate();
            }
            // If every item cancelled, the empty event is deleted too, so taking an item out and
            // putting it back leaves no audit entry.
            try (PreparedStatement statement = connection.prepareStatement(
                    "DELETE FROM events WHERE id=? AND NOT EXISTS(SELECT 1 FROM event_items WHERE event_id=?)"
            )) {
                statement.setLong(1, eventId);
                statement.setLong(2, eventId);
                statement.executeUpdate();
            }
            connection.commit();
        } catch (SQLException exception) {
            // Rolls back the whole transaction, so a partial merge is never saved; the error is
            // logged, not thrown.
            rollback();
            log(exception);
        } finally {
            autoCommit();
        }
    }

    /**
     * Marks an active container as destroyed and records who destroyed it and when; a null UUID is
     * stored as NULL. The active=1 condition makes a second call do nothing, so the first
     * destroyer and time are kept.
     */
    public synchronized void destroy(long containerId, UUID playerUuid, String playerName, long time) {
        try (PreparedStatement statement = connection.prepareStatement("""
                UPDATE containers SET active=0,destroyed_by_uuid=?,destroyed_by_name=?,destroyed_at=?
                WHERE id=? AND active=1
                """)) {
            statement.setString(1, playerUuid == null ? null : playerUuid.toString());
            statement.setString(2, playerName);
            statement.setLong(3, time);
            statement.setLong(4, containerId);
            statement.executeUpdate();
        } catch (SQLException exception) {
            log(exception);
        }
    }

    /**
     * Counts entries the same way auditEntries lists them: one per event, plus one if destroyed_at
     * is set. For an unknown id the second subquery is NULL, which makes the sum NULL, and getInt
     * reads that as 0.
     */
    public synchronized int auditCount(long containerId) {
        try (PreparedStatement statement = connection.prepareStatement("""
                SELECT (SELECT COUNT(*) FROM events WHERE container_id=?)
                     + (SELECT CASE WHEN destroyed_at IS NULL THEN 0 ELSE 1 END FROM containers WHERE id=?)
                """)) {
            statement.setLong(1, containerId);
            statement.setLong(2, containerId);
            try (ResultSet result = statement.executeQuery()) {
                return result.next() ? result.getInt(1) : 0;
            }
        } catch (SQLException exception) {
            log(exception);
            return 0;
        }
    }

    /**
     * Returns one page of the container's history, newest first, mixing change events with a
     * single destroy entry built from the container row. Only change entries load their items,
     * with one extra query each; destroy entries get an empty list. A missing destroyer name
     * becomes a fixed fallback string. With limit 10 and offset 10 the result is entries 11 to 20.
     */
    public synchronized List<AuditEntry> auditEntries(long containerId, int limit, int offset) {
        List<AuditEntry> result = new ArrayList<>();
        String sql = """
                SELECT type,entry_id,player_name,event_time FROM (
                    SELECT 'change' AS type,id AS entry_id,player_name,event_time
                    FROM events WHERE container_id=?
                    UNION ALL
                    SELECT 'destroy' AS type,id AS entry_id,
                           COALESCE(destroyed_by_name,'未知') AS player_name,destroyed_at AS event_time
                    FROM containers WHERE id=? AND destroyed_at IS NOT NULL
                ) ORDER BY event_time DESC LIMIT ? OFFSET ?
                """;
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setLong(1, containerId);
            statement.setLong(2, containerId);
            statement.setInt(3, limit);
            statement.setInt(4, offset);
            try (ResultSet rows = statement.executeQuery()) {
                while (rows.next()) {
                    String type = rows.getString("type");
                    long entryId = rows.getLong("entry_id");
                    List<ItemChange> changes = "change".equals(type) ? eventItems(entryId) : List.of();
                    result.add(new AuditEntry(
                            type,
                            rows.getString("player_name"),
                            rows.getLong("event_time"),
                            changes
                    ));
                }
            }
        } catch (SQLException exception) {
            log(exception);
        }
        return result;
    }

    /**
     * Lists keys of active containers whose kind is 'world' or 'vs_ship', each paired with its
     * container id; keys of other kinds are left out.
     */
    public synchronized List<LocationKeyRow> activePhysicalLocations() {
        List<LocationKeyRow> result = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement("""
                SELECT k.container_id,k.kind,k.dimension,k.object_id,k.x,k.y,k.z
                FROM location_keys k JOIN containers c ON c.id=k.container_id
                WHERE c.active=1 AND k.kind IN ('world','vs_ship')
                """); ResultSet rows = statement.executeQuery()) {
            while (rows.next()) {
                result.add(new LocationKeyRow(rows.getLong("container_id"), readLocation(rows)));
            }
        } catch (SQLException exception) {
            log(exception);
        }
        return result;
    }

    /**
     * Deletes events older than the retention period, then destroyed containers that were
     * destroyed before the cutoff and have no events left; their location keys are removed by the
     * cascade. Active containers are never deleted here.
     */
    public synchronized void cleanup(int retentionDays, long now) {
        // 24L makes the arithmetic long, so large day counts cannot overflow int; 30 days gives a
        // cutoff 2592000000 ms before now.
        long cutoff = now - retentionDays * 24L * 60L * 60L * 1000L;
        try {
            connection.setAutoCommit(false);
            // Events are deleted first, with their event_items removed by the cascade, so the NOT
            // EXISTS check below also sees containers emptied in this run.
            try (PreparedStatement statement = connection.prepareStatement(
                    "DELETE FROM events WHERE event_time<?"
            )) {
                statement.setLong(1, cutoff);
                statement.executeUpdate();
            }
            try (PreparedStatement statement = connection.prepareStatement("""
                    DELETE FROM containers
                    WHERE active=0 AND destroyed_at<? AND NOT EXISTS(SELECT 1 FROM events WHERE container_id=containers.id)
                    """)) {
                statement.setLong(1, cutoff);
                statement.executeUpdate();
            }
            connection.commit();
        } catch (SQLException exception) {
            rollback();
            log(exception);
        } finally {
            autoCommit();
        }
    }

    /**
     * Lists items with the largest absolute change first and breaks ties by item id; SQL errors
     * are passed to auditEntries to handle.
     */
    private List<ItemChange> eventItems(long eventId) throws SQLException {
        List<ItemChange> result = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement("""
                SELECT item_id,item_nbt,delta FROM event_items
                WHERE event_id=? ORDER BY ABS(delta) DESC,item_id
                """)) {
            statement.setLong(1, eventId);
            try (ResultSet rows = statement.executeQuery()) {
                while (rows.next()) {
                    result.add(new ItemChange(rows.getString(1), rows.getString(2), rows.getLong(3)));
                }
            }
        }
        return result;
    }

    /**
     * Returns the id of the player's newest event for this container at or after threshold, or 0
     * when there is none.
     */
    private long findMergeEvent(long containerId, UUID playerUuid, long threshold) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement("""
                SELECT id FROM events WHERE container_id=? AND player_uuid=? AND event_time>=?
                ORDER BY event_time DESC LIMIT 1
                """)) {
            statement.setLong(1, containerId);
            statement.setString(2, playerUuid.toString());
            statement.setLong(3, threshold);
            try (ResultSet result = statement.executeQuery()) {
                return result.next() ? result.getLong(1) : 0;
            }
        }
    }

    /**
     * destroyed_at is read with getLong, which returns 0 for NULL, so a container that was never
     * destroyed reports 0; active is stored as 0 or 1 and read as a boolean.
     */
    private static TrackedContainer readContainer(ResultSet result) throws SQLException {
        String destroyedName = result.getString("destroyed_by_name");
        return new TrackedContainer(
                result.getLong("id"),
                UUID.fromString(result.getString("owner_uuid")),
                result.getString("owner_name"),
                result.getLong("marked_at"),
                result.getBoolean("active"),
                destroyedName,
                result.getLong("destroyed_at")
        );
    }

    private static ContainerLocation readLocation(ResultSet result) throws SQLException {
        return new ContainerLocation(
                result.getString("kind"),
                result.getString("dimension"),
                result.getString("object_id"),
                result.getInt("x"),
                result.getInt("y"),
                result.getInt("z")
        );
    }

    /**
     * Binds the six location fields to consecutive parameters starting at index, so each caller
     * passes the offset (1, 2 or 7) that matches its placeholder order.
     */
    private static void bindLocation(PreparedStatement statement, ContainerLocation location, int index) throws SQLException {
        statement.setString(index, location.kind());
        statement.setString(index + 1, location.dimension());
        statement.setString(index + 2, location.objectId());
        statement.setInt(index + 3, location.x());
        statement.setInt(index + 4, location.y());
        statement.setInt(index + 5, location.z());
    }

    private void rollback() {
        // Errors during rollback are ignored, so the original exception is the one that gets
        // logged or thrown.
        try { connection.rollback(); } catch (SQLException ignored) {}
    }

    private void autoCommit() {
        // An error here is ignored, so the caller's result or exception stands.
        try { connection.setAutoCommit(true); } catch (SQLException ignored) {}
    }

    private static void log(SQLException exception) {
        LingdiRenixn.LOGGER.error("领地记录数据库操作失败", exception);
    }

    @Override
    public synchronized void close() {
        if (connection != null) {
            try { connection.close(); } catch (SQLException exception) { log(exception); }
            connection = null;
        }
    }
}
