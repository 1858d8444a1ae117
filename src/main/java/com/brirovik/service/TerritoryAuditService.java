/*
 * Runs the territory audit as one shared instance: players mark containers with the wand, visits
 * to marked containers become item change records, and destroyed containers are flagged. register
 * wires block use, block break, server lifecycle and tick events, and the database opens at server
 * start. A non-wand use of an active marked container starts a per-player session holding the
 * counts at that moment; finishSession reads them again and stores the difference. Breaks and a
 * periodic scan for vanished blocks mark records destroyed.
 */
package com.brirovik.service;

import com.brirovik.LingdiRenixn;
import com.brirovik.config.LingdiConfig;
import com.brirovik.db.AuditDatabase;
import com.brirovik.db.LocationKeyRow;
import com.brirovik.gui.AuditPanel;
import com.brirovik.inventory.InventorySnapshot;
import com.brirovik.inventory.ItemKey;
import com.brirovik.lingdi.item.LingdiItems;
import com.brirovik.location.ContainerResolver;
import com.brirovik.location.ResolvedContainer;
import com.brirovik.model.ContainerLocation;
import com.brirovik.model.ItemChange;
import com.brirovik.model.TrackedContainer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class TerritoryAuditService {
    private static final TerritoryAuditService INSTANCE = new TerritoryAuditService();
    private final AuditDatabase database = new AuditDatabase();
    /**
     * At most one open session per player UUID, because beginSession finishes any earlier one
     * before storing a new one.
     */
    private final Map<UUID, ContainerSession> sessions = new ConcurrentHashMap<>();
    private LingdiConfig config;
    private MinecraftServer server;
    private long ticks;

    private TerritoryAuditService() {
    }

    public static TerritoryAuditService get() {
        return INSTANCE;
    }

    /**
     * Loads the config before any handler can read it. On server start the database opens and is
     * pruned by retentionDays; on stop, open sessions are discarded without being recorded and
     * then the database closes.
     */
    public void register() {
        config = LingdiConfig.load();

        UseBlockCallback.EVENT.register(this::onUseBlock);

        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, entity) -> {
            if (world instanceof class_3218 serverWorld) {
                onPlayerBreak(serverWorld, player, pos);
            }
            // Returning true never cancels the break; the handler only records who destroyed the
            // container.
            return true;
        });

        ServerLifecycleEvents.SERVER_STARTED.register(started -> {
            server = started;
            database.open(started);
            database.cleanup(config.retentionDays, System.currentTimeMillis());
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(stopping -> {
            sessions.clear();
            database.close();
            server = null;
        });
        ServerTickEvents.END_SERVER_TICK.register(this::tick);
    }

    public AuditDatabase database() {
        return database;
    }

    public LingdiConfig config() {
        return config;
    }

    /**
     * With the wand and method_5715 true, it tries the audit panel for the resolved aliases, then
     * the exact position, then useWandInAir; with the wand otherwise it marks the container.
     * Without the wand, using an active tracked container begins a session and the method returns
     * field_5811.
     */
    private class_1269 onUseBlock(class_1657 player, class_1937 world, class_1268 hand, class_3965 hit) {
        class_1799 held = player.method_5998(hand);
        boolean wand = held.method_31574(LingdiItems.TERRITORY_WAND);

        // Nothing is resolved or stored when field_9236 is set; the code below casts to the server
        // player and world types, which only holds past this check.
        if (world.field_9236) {
            return wand ? class_1269.field_5812 : class_1269.field_5811;
        }

        class_3222 serverPlayer = (class_3222) player;
        class_3218 serverWorld = (class_3218) world;
        ResolvedContainer resolved = ContainerResolver.resolve(serverWorld, hit.method_17777());
        if (wand) {
            if (player.method_5715()) {
                if (resolved != null && openForAnyLocation(serverPlayer, resolved.aliases())) {
                    return class_1269.field_5812;
                }
                // The exact-position lookup still finds a record when resolve returned null, for
                // example because the block at that spot is gone.
                ContainerLocation exact = ContainerResolver.resolvePosition(serverWorld, hit.method_17777());
                if (openForAnyLocation(serverPlayer, List.of(exact))) {
                    return class_1269.field_5812;
                }
                return useWandInAir(serverPlayer);
            }
            if (resolved == null) {
                serverPlayer.method_7353(class_2561.method_43471("message.lingdi-renixn.not_container"), true);
                return class_1269.field_5812;
            }
            mark(serverPlayer, resolved.aliases());
            return class_1269.field_5812;
        }

        if (resolved != null) {
            findActive(resolved.aliases()).ifPresent(container ->
                    beginSession(serverPlayer, container.id(), resolved.snapshot()));
        }
        return class_1269.field_5811;
    }

    /**
     * Samples points every 0.15 units from method_33571 along method_5828(1.0F) out to 6, about 41
     * samples; the LinkedHashSet merges samples in the same block while keeping nearest-first
     * order. The first block whose latest record is inactive and viewable opens at page 0, so
     * active records are skipped here.
     */
    public class_1269 useWandInAir(class_3222 player) {
        if (!player.method_5715()) {
            return class_1269.field_5811;
        }
        class_243 start = player.method_33571();
        class_243 direction = player.method_5828(1.0F);
        Set<class_2338> visited = new LinkedHashSet<>();
        for (double distance = 0.0D; distance <= 6.0D; distance += 0.15D) {
            visited.add(class_2338.method_49638(start.method_1019(direction.method_1021(distance))));
        }

        class_3218 world = player.method_51469();
        for (class_2338 pos : visited) {
            ContainerLocation location = ContainerResolver.resolvePosition(world, pos);
            Optional<TrackedContainer> latest = database.findLatest(location);
            if (latest.isPresent() && !latest.get().active() && canView(player, latest.get())) {
                AuditPanel.open(player, latest.get(), 0);
                return class_1269.field_5812;
            }
        }

        player.method_7353(class_2561.method_43471("message.lingdi-renixn.no_record"), true);
        return class_1269.field_5812;
    }

    /**
     * The session is removed before reading counts, so a failing snapshot or database write is
     * logged once and never retried. The diff compares the stored before map with a fresh read
     * through the same supplier.
     */
    public void finishSession(class_3222 player) {
        ContainerSession session = sessions.remove(player.method_5667());
        if (session == null) {
            return;
        }
        try {
            Map<ItemKey, Long> after = session.snapshot().get();
            List<ItemChange> changes = InventorySnapshot.diff(session.before(), after);
            database.recordChanges(session.containerId(), player.method_5667(), player.method_7334().getName(),
                    System.currentTimeMillis(), config.mergeWindowSeconds, changes);
        } catch (Exception exception) {
            LingdiRenixn.LOGGER.warn("无法完成玩家 {} 的容器差异记录", player.method_7334().getName(), exception);
        }
    }

    public void beginSession(class_3222 player, long containerId, Supplier<Map<ItemKey, Long>> snapshot) {
        finishSession(player);
        try {
            // If snapshot.get() throws, put never runs, so this visit goes unaudited and only a
            // debug line is logged.
            sessions.put(player.method_5667(), new ContainerSession(containerId, new HashMap<>(snapshot.get()), snapshot));
            // Drop the session if no container screen ended up being opened by this interaction.
            player.method_5682().execute(() -> {
                // This check runs as a later task on the server executor, after the current
                // interaction has had its chance to change field_7512.
                if (player.field_7512 == player.field_7498) {
                    sessions.remove(player.method_5667());
                }
            });
        } catch (Exception exception) {
            LingdiRenixn.LOGGER.debug("容器不支持快照", exception);
        }
    }

    /**
     * Refuses when any alias already has an active record, naming that record's owner; otherwise
     * one record covering all aliases is created, so any of them finds it later.
     */
    public void mark(class_3222 player, List<ContainerLocation> aliases) {
        Optional<TrackedContainer> existing = findActive(aliases);
        if (existing.isPresent()) {
            player.method_7353(class_2561.method_43469("message.lingdi-renixn.already_marked",
                    existing.get().ownerName()), true);
            return;
        }
        database.create(player.method_5667(), player.method_7334().getName(), System.currentTimeMillis(), aliases);
        player.method_7353(class_2561.method_43471("message.lingdi-renixn.marked"), true);
    }

    /**
     * Prefers an active record on any location, then the latest record of the first location in
     * list order that has one, which may be inactive. Returns true whenever a record was found,
     * even when permission is denied, so the caller stops searching.
     */
    public boolean openForAnyLocation(class_3222 player, List<ContainerLocation> locations) {
        Optional<TrackedContainer> container = findActive(locations);
        if (container.isEmpty()) {
            for (ContainerLocation location : locations) {
                Optional<TrackedContainer> latest = database.findLatest(location);
                if (latest.isPresent()) {
                    container = latest;
                    break;
                }
            }
        }
        if (container.isEmpty()) {
            return false;
        }
        if (!canView(player, container.get())) {
            player.method_7353(class_2561.method_43471("message.lingdi-renixn.no_permission"), true);
            return true;
        }
        AuditPanel.open(player, container.get(), 0);
        return true;
    }

    private boolean canView(class_3222 player, TrackedContainer container) {
        // Owners always qualify; anyone else needs method_5687(3) to hold.
        return container.ownerUuid().equals(player.method_5667()) || player.method_5687(3);
    }

    /**
     * Locations are checked in list order, so when two aliases have different active records the
     * earlier alias wins.
     */
    public Optional<TrackedContainer> findActive(List<ContainerLocation> locations) {
        for (ContainerLocation location : locations) {
            Optional<TrackedContainer> found = database.findActive(location);
            if (found.isPresent()) {
                return found;
            }
        }
        return Optional.empty();
    }

    /**
     * If the broken block does not resolve as a container, its exact position is still checked so
     * a record there is closed out with the breaker's name.
     */
    private void onPlayerBreak(class_3218 world, class_1657 player, class_2338 pos) {
        ResolvedContainer resolved = ContainerResolver.resolve(world, pos);
        List<ContainerLocation> locations = resolved == null
                ? List.of(ContainerResolver.resolvePosition(world, pos))
                : resolved.aliases();
        findActive(locations).ifPresent(container ->
                database.destroy(container.id(), player.method_5667(), player.method_7334().getName(),
                        System.currentTimeMillis()));
    }

    private void tick(MinecraftServer minecraftServer) {
        ticks++;
        // At 20 ticks per second this scans every 5 seconds, and the 1,728,000-tick cleanup runs
        // once a day in addition to the one at server start.
        if (ticks % 100L == 0L) {
            scanMissingContainers(minecraftServer);
        }
        if (ticks % 1_728_000L == 0L) {
            database.cleanup(config.retentionDays, System.currentTimeMillis());
        }
    }

    /**
     * Marks a container destroyed with a null player when its row's block no longer resolves as a
     * container. Rows with a malformed dimension id, an absent world or an unloaded chunk are
     * skipped, so unloaded containers are never judged missing.
     */
    private void scanMissingContainers(MinecraftServer minecraftServer) {
        Set<Long> destroyed = new HashSet<>();
        for (LocationKeyRow row : database.activePhysicalLocations()) {
            // A container with several location rows is destroyed at most once per scan.
            if (destroyed.contains(row.containerId())) {
                continue;
            }
            class_2960 dimensionId = class_2960.method_12829(row.location().dimension());
            if (dimensionId == null) {
                continue;
            }
            class_5321<class_1937> worldKey = class_5321.method_29179(class_7924.field_41223, dimensionId);
            class_3218 world = minecraftServer.method_3847(worldKey);
            if (world == null
                    || !world.method_8393(row.location().x() >> 4, row.location().z() >> 4)) {
                continue;
            }
            if (ContainerResolver.resolve(world, row.location().blockPos()) == null) {
                database.destroy(row.containerId(), null, "未知", System.currentTimeMillis());
                destroyed.add(row.containerId());
            }
        }
    }
}
