package com.brirovik.lingdi.item;

import com.brirovik.service.TerritoryAuditService;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

/**
 * Used in the air, the wand looks for a destroyed container's log on the server. The client
 * decides nothing and, as with the wand on a block, answers success.
 */
public class TerritoryWandItem extends class_1792 {
    public TerritoryWandItem(class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 held = user.method_5998(hand);
        if (world.field_9236) {
            return new class_1271<>(class_1269.field_5812, held);
        }
        return new class_1271<>(TerritoryAuditService.get().useWandInAir((class_3222) user), held);
    }
}
