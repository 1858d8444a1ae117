// Stand-in for Minecraft's Block. hasInventory says whether placing it places an inventory.
package net.minecraft;

public class class_2248 {
    public static final class_2248 AIR = new class_2248(0);
    public static final class_2248 STONE = new class_2248(0);
    /** A container that is not a chest, such as a barrel. */
    public static final class_2248 BARREL = new class_2248(27);
    private final int inventorySize;

    public class_2248(int inventorySize) {
        this.inventorySize = inventorySize;
    }

    public class_2680 method_9564() {
        return new class_2680(this, java.util.Map.of());
    }

    /** The block entity the game places with this block, or null. */
    public class_2586 createBlockEntity() {
        return inventorySize > 0 ? new class_2595(inventorySize) : null;
    }
}
