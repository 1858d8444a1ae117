/*
 * Mod entry point that, on initialization, registers the mod's items, the audit screen handler
 * type, the server network handlers and the territory audit service in that order, then logs a
 * startup message.
 */
package com.brirovik;

import com.brirovik.gui.AuditScreenHandler;
import com.brirovik.lingdi.item.LingdiItems;
import com.brirovik.network.AuditNetworking;
import com.brirovik.service.TerritoryAuditService;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2378;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 领地记录（Lingdi-renixn）入口。
 */
public class LingdiRenixn implements ModInitializer {
    /**
     * MOD_ID also names the logger below.
     */
    public static final String MOD_ID = "lingdi-renixn";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // 注册本mod的道具
        LingdiItems.initialize();

        // 注册审计界面 ScreenHandler 类型
        class_2378.method_10230(class_7923.field_41187, AuditScreenHandler.ID, AuditScreenHandler.TYPE);

        // 网络包注册
        AuditNetworking.registerServer();

        // 注册领地审计服务
        TerritoryAuditService.get().register();

        LOGGER.info("领地记录已初始化");
    }
}
