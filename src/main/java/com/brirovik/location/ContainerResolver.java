/*
 * Turns a clicked block into a ResolvedContainer holding a primary location, all of its aliases,
 * and a supplier that snapshots the contents on demand. Chests are checked first, so both halves
 * of a double chest share one primary location. Other blocks try Fabric's sided item storage and
 * then a block entity inventory. Every position is mapped through VsLocationCompat.
 */
package com.brirovik.location;

import com.brirovik.compat.VsLocationCompat;
import com.brirovik.inventory.InventorySnapshot;
import com.brirovik.model.ContainerLocation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.minecraft.class_1263;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2336;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_3218;

public final class ContainerResolver {
	private ContainerResolver() {
	}
	public static ResolvedContainer resolve(class_3218 world, class_2338 clickedPos) {
		class_2680 state = world.method_8320(clickedPos);
		// This block type is rejected before any other lookup, so it resolves to null even if it
		// holds items.
		if (state.method_26204() instanceof class_2336) {
			return null;
		}
		if (state.method_26204() instanceof class_2281 chest) {
			class_1263 inventory = class_2281.method_17458(chest, state, world, clickedPos, true);
			// A null inventory means none could be built at this position, so nothing is tracked.
			if (inventory == null) {
				return null;
			}
			List<class_2338> parts = findChestParts(world, clickedPos, state.method_26204());
			List<ContainerLocation> aliases = parts.stream().map(pos -> resolvePosition(world, pos)).toList();
			// The smallest alias under locationComparator becomes primary, so clicking either half
			// picks the same key. findChestParts always returns the clicked position, so the list
			// is never empty.
			ContainerLocation primary = aliases.stream().min(locationComparator()).orElse(resolvePosition(world, clickedPos));
			// The supplier reads the inventory each time it is called, so a snapshot shows the
			// contents at call time rather than at resolve time.
			return new ResolvedContainer(primary, aliases, () -> InventorySnapshot.fromInventory(inventory));
		}
		// The lookup passes a null side. A storage found here wins over the block entity inventory
		// checked below.
		Storage<ItemVariant> storage = ItemStorage.SIDED.find(world, clickedPos, null);
		class_2586 blockEntity = world.method_8321(clickedPos);
		if (storage != null) {
			ContainerLocation location = resolvePosition(world, clickedPos);
			return new ResolvedContainer(location, List.of(location), () -> InventorySnapshot.fromStorage(storage));
		}
		if (blockEntity instanceof class_1263 inventory) {
			ContainerLocation location = resolvePosition(world, clickedPos);
			return new ResolvedContainer(location, List.of(location), () -> InventorySnapshot.fromInventory(inventory));
		}
		return null;
	}
	public static ContainerLocation resolvePosition(class_3218 world, class_2338 pos) {
		return VsLocationCompat.resolve(world, pos);
	}

	/**
	 * The result always includes pos. A neighbour counts only if it lies in the direction
	 * class_2281.method_9758 gives for this block, is the same block, shares the field_10768 value,
	 * and holds a field_10770 value that differs from this block's and is not field_12569.
	 */
	private static List<class_2338> findChestParts(class_3218 world, class_2338 pos, class_2248 block) {
		List<class_2338> parts = new ArrayList<>();
		parts.add(pos.method_10062());
		class_2680 state = world.method_8320(pos);
		// A non-chest block, or a chest whose field_10770 value is field_12569, yields only the
		// clicked position.
		if (!(state.method_26204() instanceof class_2281) || state.method_11654(class_2281.field_10770) == class_2745.field_12569) {
			return parts;
		}
		// Every direction in field_11062 is tested, but only the one that method_9758 gives for
		// this state can pass.
		for (class_2350 direction : class_2350.class_2353.field_11062) {
			class_2338 neighbor = pos.method_10093(direction);
			class_2680 neighborState = world.method_8320(neighbor);
			if (direction == class_2281.method_9758(state) && neighborState.method_27852(block)
					&& neighborState.method_11654(class_2281.field_10768) == state.method_11654(class_2281.field_10768)
					&& neighborState.method_11654(class_2281.field_10770) != state.method_11654(class_2281.field_10770)
					&& neighborState.method_11654(class_2281.field_10770) != class_2745.field_12569) {
				parts.add(neighbor.method_10062());
			}
		}
		// Sorting by each position's packed long makes the order the same whichever half was
		// clicked, and limit(2) caps the result at two positions.
		return parts.stream().distinct().sorted(Comparator.comparingLong(class_2338::method_10063)).limit(2).toList();
	}

	/**
	 * Orders locations by kind, then dimension, then objectId, then x, y and z, so the choice of
	 * primary is deterministic.
	 */
	private static Comparator<ContainerLocation> locationComparator() {
		return Comparator.comparing(ContainerLocation::kind)
				.thenComparing(ContainerLocation::dimension)
				.thenComparing(ContainerLocation::objectId)
				.thenComparingInt(ContainerLocation::x)
				.thenComparingInt(ContainerLocation::y)
				.thenComparingInt(ContainerLocation::z);
	}
}
