/*
 * Intercepts Create contraption interactions so a server player's click on a container inside a
 * contraption is first offered to CreateCompat, and the original handling is skipped whenever that
 * call reports the click as handled.
 */
package com.brirovik.mixin.create;

import com.brirovik.compat.create.CreateCompat;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContraptionEntity.class)
public abstract class AbstractContraptionEntityMixin {
    @Inject(method = "handlePlayerInteraction", at = @At("HEAD"), cancellable = true)
    private void lingdi$handleContainerInteraction(class_1657 player, class_2338 localPos, class_2350 side,
            class_1268 hand, CallbackInfoReturnable<Boolean> cir) {
        // Player instances that are not server players skip the check, and setting the return
        // value to true cancels the original method.
        if (player instanceof class_3222 serverPlayer
                && CreateCompat.handleContainerInteraction(serverPlayer, (AbstractContraptionEntity) (Object) this,
                localPos, hand)) {
            cir.setReturnValue(true);
        }
    }
}
