/*
 * Totals the items in a container per ItemKey, reading either a slot inventory or a Fabric
 * transfer storage. diff then turns two such totals into signed changes. Stacks with the same item
 * and tag in different slots merge into one total.
 */
package com.brirovik.inventory;

import com.brirovik.model.ItemChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.minecraft.class_1263;
import net.minecraft.class_1799;

public final class InventorySnapshot {
	private InventorySnapshot() {
	}
	public static Map<ItemKey, Long> fromInventory(class_1263 inventory) {
		Map<ItemKey, Long> result = new HashMap<>();
		for (int slot = 0; slot < inventory.method_5439(); slot++) {
			class_1799 stack = inventory.method_5438(slot);
			if (!stack.method_7960()) {
				// Summing by key merges split stacks, so slots holding 64 and 10 of one item give
				// 74.
				result.merge(ItemKey.of(stack), (long) stack.method_7947(), Long::sum);
			}
		}
		return result;
	}
	public static Map<ItemKey, Long> fromStorage(Storage<ItemVariant> storage) {
		Map<ItemKey, Long> result = new HashMap<>();
		for (StorageView<ItemVariant> view : storage.nonEmptyViews()) {
			ItemVariant variant = view.getResource();
			if (!variant.isBlank() && view.getAmount() > 0) {
				result.merge(ItemKey.of(variant.toStack()), view.getAmount(), Long::sum);
			}
		}
		return result;
	}
	public static List<ItemChange> diff(Map<ItemKey, Long> before, Map<ItemKey, Long> after) {
		Map<ItemKey, Long> merged = new HashMap<>(after);
		// Adding the negated before amounts yields after minus before. An item present only before
		// becomes negative, so 5 before and 0 after gives -5.
		before.forEach((key, amount) -> merged.merge(key, -amount, Long::sum));
		List<ItemChange> result = new ArrayList<>();
		merged.forEach((key, delta) -> {
			// Unchanged totals drop out, so two equal snapshots give an empty list.
			if (delta != 0) {
				result.add(new ItemChange(key.itemId(), key.nbt(), delta));
			}
		});
		result.sort((a, b) -> {
			// Larger absolute changes come first and ties go by item id ascending, so -30 sorts
			// before +12.
			int byMagnitude = Long.compare(Math.abs(b.delta()), Math.abs(a.delta()));
			return byMagnitude != 0 ? byMagnitude : a.itemId().compareTo(b.itemId());
		});
		return result;
	}
}
