/*
 * Identifies an item by its registry id string plus its serialized tag text, and turns a key back
 * into a stack.
 */
package com.brirovik.inventory;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public record ItemKey(String itemId, String nbt) {
	public static ItemKey of(class_1799 stack) {
		class_2487 tag = stack.method_7969();
		return new ItemKey(class_7923.field_41178.method_10221(stack.method_7909()).toString(),
				tag == null ? "" : tag.method_10714());
	}
	public class_1799 toStack() {
		class_2960 id = class_2960.method_12829(itemId);
		// An id string that fails to parse falls back to the item in class_1802.field_8077 instead
		// of throwing.
		class_1799 stack = new class_1799(id == null ? class_1802.field_8077 : class_7923.field_41178.method_10223(id));
		if (!nbt.isEmpty()) {
			try {
				stack.method_7980(class_2522.method_10718(nbt));
			} catch (Exception ignored) {
				// unparsable NBT leaves the stack without a tag
			}
		}
		return stack;
	}
}
