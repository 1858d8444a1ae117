// Stand-in for Create's Contraption: blocks and mounted item storages by position local to the
// anchor. Assembly takes them out of the world, disassembly puts them back where the transform
// says, and save and load go through writeNBT and readNBT (the anchor).
package com.simibubi.create.content.contraptions;

import com.simibubi.create.api.contraption.storage.item.MountedItemStorage;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1263;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_3499;

public class Contraption {
    public class_2338 anchor = class_2338.field_10980;
    private final Map<class_2338, class_3499.class_3501> blocks = new LinkedHashMap<>();
    private final MountedStorageManager storage = new MountedStorageManager();

    public Map<class_2338, class_3499.class_3501> getBlocks() {
        return blocks;
    }

    public MountedStorageManager getStorage() {
        return storage;
    }

    /** Gathers the blocks at these world positions, an inventory's contents as a mounted storage. */
    public void assemble(class_1937 world, class_2338 anchor, List<class_2338> positions) {
        this.anchor = anchor;
        for (class_2338 pos : positions) {
            class_2338 local = new class_2338(pos.method_10263() - anchor.method_10263(), pos.method_10264() - anchor.method_10264(), pos.method_10260() - anchor.method_10260());
            // The structure info gets null NBT, so block entity data is dropped; Create's
            // Contraption saves that data with each block. Here only an inventory's slot contents
            // survive, through the mounted storage.
            blocks.put(local, new class_3499.class_3501(local, world.method_8320(pos), null));
            if (world.method_8321(pos) instanceof class_1263 inventory) {
                MountedItemStorage mounted = new MountedItemStorage(inventory.method_5439());
                for (int slot = 0; slot < inventory.method_5439(); slot++) {
                    mounted.inventory.method_5447(slot, inventory.method_5438(slot));
                }
                storage.getAllItemStorages().put(local, mounted);
            }
        }
    }

    public void removeBlocksFromWorld(class_1937 world, class_2338 offset) {
        for (class_2338 local : blocks.keySet()) {
            world.method_8650(anchor.method_10081(local).method_10081(offset), true);
        }
    }

    public void onEntityCreated(AbstractContraptionEntity entity) {
    }

    public void addBlocksToWorld(class_1937 world, StructureTransform transform) {
        blocks.forEach((local, info) -> {
            class_2338 pos = transform.apply(local);
            class_2680 state = info.comp_1342();
            world.method_8652(pos, state, 3);
            MountedItemStorage mounted = storage.getAllItemStorages().get(local);
            if (mounted != null && world.method_8321(pos) instanceof class_1263 inventory) {
                for (int slot = 0; slot < inventory.method_5439(); slot++) {
                    inventory.method_5447(slot, mounted.inventory.method_5438(slot));
                }
            }
        });
    }

    /**
     * Only the anchor is saved, as an "x,y,z" string; Create's Contraption also writes its blocks
     * and mounted storages. A readNBT here therefore leaves the blocks and storages this object
     * already holds.
     */
    public class_2487 writeNBT(boolean spawnPacket) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("Anchor", anchor.method_10263() + "," + anchor.method_10264() + "," + anchor.method_10260());
        return nbt;
    }

    public void readNBT(class_1937 world, class_2487 nbt, boolean spawnData) {
        String[] anchorParts = nbt.method_10558("Anchor").split(",");
        anchor = new class_2338(Integer.parseInt(anchorParts[0]), Integer.parseInt(anchorParts[1]), Integer.parseInt(anchorParts[2]));
    }
}
