// Stand-in for Minecraft's GenericContainerScreenHandler: the screen of a container's inventory,
// and PlayerScreenHandler (no inventory) when the player has no screen open.
package net.minecraft;

public class class_1707 extends class_1703 {
    public final class_1263 inventory;

    public class_1707(int syncId, class_1263 inventory) {
        super(null, syncId);
        this.inventory = inventory;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }
}
