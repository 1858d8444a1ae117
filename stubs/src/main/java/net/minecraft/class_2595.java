// Stand-in for Minecraft's container block entities (chest, barrel): a block entity that is an inventory.
package net.minecraft;

public class class_2595 extends class_2586 implements class_1263 {
    private final class_1277 inventory;

    public class_2595(int size) {
        inventory = new class_1277(size);
    }

    @Override
    public int method_5439() {
        return inventory.method_5439();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return inventory.method_5438(slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        inventory.method_5447(slot, stack);
    }
}
