/*
 * Hooks the head of the server player's method_14247 so that player's open container audit session
 * is finished, diffed and recorded before the original method runs.
 */
package com.brirovik.mixin;

import com.brirovik.service.TerritoryAuditService;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public abstract class ServerPlayerEntityMixin {
    @Inject(method = "method_14247", at = @At("HEAD"))
    private void lingdi$finishContainerAudit(CallbackInfo ci) {
        TerritoryAuditService.get().finishSession((class_3222) (Object) this);
    }
}
