// Stand-in for Create's MountedItemStorage: a container's contents carried on a contraption.
package com.simibubi.create.api.contraption.storage.item;

import net.fabricmc.fabric.api.transfer.v1.item.InventoryStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.minecraft.class_1277;

public class MountedItemStorage implements Storage<ItemVariant> {
    public final class_1277 inventory;

    public MountedItemStorage(int size) {
        inventory = new class_1277(size);
    }

    @Override
    public Iterable<StorageView<ItemVariant>> nonEmptyViews() {
        return new InventoryStorage(inventory).nonEmptyViews();
    }
}
