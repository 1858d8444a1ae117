/*
 * Identifies a container by location kind, dimension, object id and block coordinates; blockPos
 * rebuilds the coordinates as a position.
 */
package com.brirovik.model;

import net.minecraft.class_2338;

public record ContainerLocation(String kind, String dimension, String objectId, int x, int y, int z) {
    public static final String WORLD = "world";
    public static final String VS_SHIP = "vs_ship";
    public static final String CREATE = "create";

    public class_2338 blockPos() {
        return new class_2338(x, y, z);
    }
}
