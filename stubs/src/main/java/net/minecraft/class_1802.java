// Stand-in for Minecraft's Items: the few items runs use.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8077 = register("air");
    public static final class_1792 field_8575 = register("player_head");
    public static final class_1792 field_20391 = register("stone");
    public static final class_1792 field_8831 = register("dirt");

    private class_1802() {
    }

    private static class_1792 register(String path) {
        // Plain items; Minecraft's stone, dirt and heads are BlockItems.
        return class_2378.method_10230(class_7923.field_41178, new class_2960("minecraft", path), new class_1792(new class_1792.class_1793()));
    }
}
