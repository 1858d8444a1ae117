/*
 * Client entry point that binds the audit screen handler type to AuditScreen, so opening that
 * handler on the client shows the audit screen.
 */
package com.brirovik.client;

import com.brirovik.client.gui.AuditScreen;
import com.brirovik.gui.AuditScreenHandler;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3929;

@Environment(EnvType.CLIENT)
public class LingdiRenixnClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // 注册审计界面
        class_3929.method_17542(AuditScreenHandler.TYPE, AuditScreen::new);

        // 页码请求由 AuditScreen 内部通过 ClientPlayNetworking 直接发送
    }
}
