// Stand-in for Valkyrien Skies' VSGameUtilsKt: ships, each with an id and the block region of its
// shipyard in a world; getShipManagingPos answers the ship whose region holds a position.
package org.valkyrienskies.mod.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1937;
import net.minecraft.class_2338;

import org.valkyrienskies.core.api.ships.ServerShip;

public final class VSGameUtilsKt {
    public static final List<Ship> SHIPS = new CopyOnWriteArrayList<>();

    private VSGameUtilsKt() {
    }

    public static ServerShip getShipManagingPos(class_1937 world, class_2338 pos) {
        for (Ship ship : SHIPS) {
            if (ship.world() == world && ship.contains(pos)) {
                return ship;
            }
        }
        return null;
    }

    public record Ship(long getId, class_1937 world, class_2338 min, class_2338 max) implements ServerShip {
        boolean contains(class_2338 pos) {
            return pos.method_10263() >= min.method_10263() && pos.method_10263() <= max.method_10263()
                    && pos.method_10264() >= min.method_10264() && pos.method_10264() <= max.method_10264()
                    && pos.method_10260() >= min.method_10260() && pos.method_10260() <= max.method_10260();
        }
    }
}
