// Stand-in for Create's AbstractContraptionEntity: the moving entity that carries a contraption.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.api.contraption.storage.item.MountedItemStorage;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3222;

public class AbstractContraptionEntity extends class_1297 {
    private final Contraption contraption;

    /** Made once the contraption is assembled; the contraption learns of its entity. */
    public AbstractContraptionEntity(class_1937 world, Contraption contraption) {
        super(world);
        this.contraption = contraption;
        contraption.onEntityCreated(this);
    }

    public Contraption getContraption() {
        return contraption;
    }

    /** A player uses a block on the contraption: a mounted storage opens its screen. */
    public boolean handlePlayerInteraction(class_1657 player, class_2338 localPos, class_2350 side, class_1268 hand) {
        MountedItemStorage storage = contraption.getStorage().getAllItemStorages().get(localPos);
        if (storage == null || !(player instanceof class_3222 serverPlayer)) {
            return false;
        }
        serverPlayer.openContainer(storage.inventory);
        return true;
    }

    /** The player's use of the contraption, as the game handles it, then the tasks it queued. */
    public boolean interact(class_3222 player, class_2338 localPos, class_1268 hand) {
        boolean handled = handlePlayerInteraction(player, localPos, class_2350.UP, hand);
        player.method_5682().runTasks();
        return handled;
    }

    public void disassemble(StructureTransform transform) {
        contraption.addBlocksToWorld(world, transform);
    }
}
