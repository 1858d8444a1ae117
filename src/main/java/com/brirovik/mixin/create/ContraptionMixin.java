/*
 * Gives each Create contraption a UUID that survives saving and reloading through its NBT, and
 * moves tracked container records into the contraption when it is assembled and back out when it
 * is placed again. removeBlocksFromWorld stores the assembly offset at its head, and
 * onEntityCreated uses that stored offset when migrating in, so the offset is only accurate when
 * the first call precedes the second. addBlocksToWorld migrates records out with the placement
 * transform before its own body runs.
 */
package com.brirovik.mixin.create;

import com.brirovik.compat.create.ContraptionIdentityAccess;
import com.brirovik.compat.create.CreateCompat;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.StructureTransform;

import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Contraption.class)
public abstract class ContraptionMixin implements ContraptionIdentityAccess {
    @Unique
    private static final String LINGDI_ID_KEY = "LingdiContainerIdentity";
    /**
     * A new contraption gets a random identity; readNBT replaces it when the stored key exists, so
     * a reloaded contraption keeps the same UUID.
     */
    @Unique
    private UUID lingdi$identity = UUID.randomUUID();
    /**
     * Holds field_10980 until removeBlocksFromWorld records a real offset.
     */
    @Unique
    private class_2338 lingdi$pendingAssemblyOffset = class_2338.field_10980;

    @Override
    public UUID lingdi$getIdentity() {
        return lingdi$identity;
    }

    @Inject(method = "writeNBT", at = @At("RETURN"))
    private void lingdi$writeIdentity(boolean spawnPacket, CallbackInfoReturnable<class_2487> cir) {
        cir.getReturnValue().method_25927(LINGDI_ID_KEY, lingdi$identity);
    }

    @Inject(method = "readNBT", at = @At("TAIL"))
    private void lingdi$readIdentity(class_1937 world, class_2487 nbt, boolean spawnData, CallbackInfo ci) {
        // Data without the key keeps the random identity assigned at construction.
        if (nbt.method_25928(LINGDI_ID_KEY)) {
            lingdi$identity = nbt.method_25926(LINGDI_ID_KEY);
        }
    }

    @Inject(method = "removeBlocksFromWorld", at = @At("HEAD"))
    private void lingdi$captureAssemblyOffset(class_1937 world, class_2338 offset, CallbackInfo ci) {
        lingdi$pendingAssemblyOffset = offset.method_10062();
    }

    @Inject(method = "onEntityCreated", at = @At("TAIL"))
    private void lingdi$migrateIntoContraption(AbstractContraptionEntity entity, CallbackInfo ci) {
        // Migration runs only in server worlds.
        if (entity.method_37908() instanceof class_3218 serverWorld) {
            CreateCompat.migrateIntoContraption(serverWorld, (Contraption) (Object) this,
                    lingdi$pendingAssemblyOffset);
        }
    }

    @Inject(method = "addBlocksToWorld", at = @At("HEAD"))
    private void lingdi$migrateOutOfContraption(class_1937 world, StructureTransform transform, CallbackInfo ci) {
        if (world instanceof class_3218 serverWorld) {
            CreateCompat.migrateOutOfContraption(serverWorld, (Contraption) (Object) this, transform);
        }
    }
}
