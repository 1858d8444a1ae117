// Stand-in for Fabric API's InventoryStorage: an Inventory seen as a Storage, one view a slot.
package net.fabricmc.fabric.api.transfer.v1.item;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.minecraft.class_1263;
import net.minecraft.class_1799;

public record InventoryStorage(class_1263 inventory) implements Storage<ItemVariant> {
    @Override
    public Iterable<StorageView<ItemVariant>> nonEmptyViews() {
        List<StorageView<ItemVariant>> views = new ArrayList<>();
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (!stack.method_7960()) {
                // Each view is a snapshot of the slot's item and count at call time, while
                // Fabric's slot views read the slot live.
                views.add(new SlotView(ItemVariant.of(stack), stack.method_7947()));
            }
        }
        return views;
    }

    private record SlotView(ItemVariant getResource, long getAmount) implements StorageView<ItemVariant> {
    }
}
