// Stand-in for Minecraft's StructureTemplate, for its StructureBlockInfo record.
package net.minecraft;

public final class class_3499 {
    private class_3499() {
    }

    public record class_3501(class_2338 comp_1341, class_2680 comp_1342, class_2487 comp_1343) {
    }
}
