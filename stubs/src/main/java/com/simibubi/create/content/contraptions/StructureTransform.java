// Stand-in for Create's StructureTransform: where a local position lands on disassembly (no rotation).
package com.simibubi.create.content.contraptions;

import net.minecraft.class_2338;

public record StructureTransform(class_2338 offset) {
    public class_2338 apply(class_2338 localPos) {
        return localPos.method_10081(offset);
    }
}
