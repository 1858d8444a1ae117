// Stand-in for Minecraft's Entity: something in a world.
package net.minecraft;

public class class_1297 {
    protected class_1937 world;

    public class_1297(class_1937 world) {
        this.world = world;
    }

    public class_1937 method_37908() {
        return world;
    }
}
