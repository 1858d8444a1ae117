/*
 * Registers the server receiver for audit panel page requests: the client sends a page number and
 * the server reopens the audit panel at that page.
 */
package com.brirovik.network;

import com.brirovik.gui.AuditPanel;
import com.brirovik.gui.AuditScreenHandler;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1703;
import net.minecraft.class_2960;

public final class AuditNetworking {
    public static final class_2960 REQUEST_PAGE = new class_2960("lingdi-renixn", "request_page");

    private AuditNetworking() {
    }

    public static void registerServer() {
        ServerPlayNetworking.registerGlobalReceiver(REQUEST_PAGE, (server, player, handler, buf, responseSender) -> {
            int page = buf.method_10816();
            // The handler runs on the server thread and acts only on the container already bound
            // to the player's open AuditScreenHandler; any other request is ignored.
            server.execute(() -> {
                class_1703 screenHandler = player.field_7512;
                if (screenHandler instanceof AuditScreenHandler audit && audit.container != null) {
                    AuditPanel.open(player, audit.container, page);
                }
            });
        });
    }
}
