// Stand-in for Fabric API's ItemVariant: an item and its NBT, without a count.
package net.fabricmc.fabric.api.transfer.v1.item;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;

/**
 * A record here, read through item() and nbt(); Fabric API's ItemVariant is an interface with
 * getItem() and getNbt().
 */
public record ItemVariant(class_1792 item, class_2487 nbt) {
    public static ItemVariant of(class_1799 stack) {
        return new ItemVariant(stack.method_7960() ? class_1802.field_8077 : stack.method_7909(), stack.method_7969());
    }

    public boolean isBlank() {
        return item == class_1802.field_8077;
    }

    public class_1799 toStack() {
        class_1799 stack = new class_1799(item);
        stack.method_7980(nbt);
        return stack;
    }
}
