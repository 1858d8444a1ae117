/*
 * Builds a ContainerLocation for a block position in a level. If the valkyrienskies mod is loaded
 * and a ship manages the position, the location carries that ship's id; otherwise it is a plain
 * world location.
 */
package com.brirovik.compat;

import com.brirovik.model.ContainerLocation;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.valkyrienskies.core.api.ships.ServerShip;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

public final class VsLocationCompat {
    private VsLocationCompat() {
    }

    public static ContainerLocation resolve(class_3218 level, class_2338 pos) {
        // The loaded check comes first, so the ship lookup runs only when the mod is present.
        if (FabricLoader.getInstance().isModLoaded("valkyrienskies")) {
            ServerShip ship = VSGameUtilsKt.getShipManagingPos(level, pos);
            if (ship != null) {
                return new ContainerLocation(
                        "vs_ship",
                        level.method_27983().method_29177().toString(),
                        Long.toString(ship.getId()),
                        pos.method_10263(),
                        pos.method_10264(),
                        pos.method_10260()
                );
            }
        }
        // Used when the mod is absent or no ship manages pos: kind "world" with an empty object id
        // and the same raw coordinates.
        return new ContainerLocation("world", level.method_27983().method_29177().toString(), "", pos.method_10263(), pos.method_10264(), pos.method_10260());
    }
}
