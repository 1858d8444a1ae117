// Stand-in for Minecraft's ChestBlock: FACING and CHEST_TYPE, and the inventory of the whole chest.
package net.minecraft;

public class class_2281 extends class_2248 {
    public static final class_2281 CHEST = new class_2281();
    public static final class_2769<class_2350> field_10768 = new class_2769<>("facing", class_2350.NORTH);
    public static final class_2769<class_2745> field_10770 = new class_2769<>("type", class_2745.field_12569);

    public class_2281() {
        super(27);
    }

    /** getInventory: the single chest's inventory, or both halves of a double chest as one. */
    public static class_1263 method_17458(class_2281 block, class_2680 state, class_1937 world, class_2338 pos, boolean ignoreBlocked) {
        if (!(world.method_8321(pos) instanceof class_1263 inventory)) {
            return null;
        }
        class_2745 type = state.method_11654(field_10770);
        if (type == class_2745.field_12569) {
            return inventory;
        }
        class_2338 otherPos = pos.method_10093(method_9758(state));
        class_2680 other = world.method_8320(otherPos);
        if (other.method_26204() != block || other.method_11654(field_10770) == type || !(world.method_8321(otherPos) instanceof class_1263 otherInventory)) {
            return inventory;
        }
        return type == class_2745.RIGHT ? new DoubleInventory(inventory, otherInventory) : new DoubleInventory(otherInventory, inventory);
    }

    /** getFacing: toward the other half, to the right of a LEFT half as seen facing the chest's front, to the left of a RIGHT one. */
    public static class_2350 method_9758(class_2680 state) {
        boolean left = state.method_11654(field_10770) == class_2745.LEFT;
        return switch (state.method_11654(field_10768)) {
            case NORTH -> left ? class_2350.EAST : class_2350.WEST;
            case SOUTH -> left ? class_2350.WEST : class_2350.EAST;
            case WEST -> left ? class_2350.NORTH : class_2350.SOUTH;
            default -> left ? class_2350.SOUTH : class_2350.NORTH;
        };
    }

    /** The two halves of a double chest as one inventory: the first's slots, then the second's. */
    public record DoubleInventory(class_1263 first, class_1263 second) implements class_1263 {
        @Override
        public int method_5439() {
            return first.method_5439() + second.method_5439();
        }

        @Override
        public class_1799 method_5438(int slot) {
            return slot < first.method_5439() ? first.method_5438(slot) : second.method_5438(slot - first.method_5439());
        }

        @Override
        public void method_5447(int slot, class_1799 stack) {
            if (slot < first.method_5439()) {
                first.method_5447(slot, stack);
            } else {
                second.method_5447(slot - first.method_5439(), stack);
            }
        }
    }
}
