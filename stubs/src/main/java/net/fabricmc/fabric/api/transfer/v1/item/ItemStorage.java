// Stand-in for Fabric API's ItemStorage.SIDED lookup: any block entity that is an Inventory answers.
package net.fabricmc.fabric.api.transfer.v1.item;

import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.minecraft.class_1263;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;

public final class ItemStorage {
    public static final Lookup SIDED = new Lookup();

    private ItemStorage() {
    }

    public static final class Lookup {
        public Storage<ItemVariant> find(class_1937 world, class_2338 pos, class_2350 side) {
            return world.method_8321(pos) instanceof class_1263 inventory ? new InventoryStorage(inventory) : null;
        }
    }
}
