// Stand-in for Minecraft's EnderChestBlock: its block entity holds no inventory of its own.
package net.minecraft;

public class class_2336 extends class_2248 {
    public static final class_2336 ENDER_CHEST = new class_2336();

    public class_2336() {
        super(0);
    }

    @Override
    public class_2586 createBlockEntity() {
        return new class_2586();
    }
}
