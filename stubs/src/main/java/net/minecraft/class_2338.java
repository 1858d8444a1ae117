// Stand-in for Minecraft's BlockPos.
package net.minecraft;

public record class_2338(int method_10263, int method_10264, int method_10260) {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);

    public static class_2338 method_49638(class_243 vec) {
        return new class_2338((int) Math.floor(vec.x()), (int) Math.floor(vec.y()), (int) Math.floor(vec.z()));
    }

    public class_2338 method_10062() {
        return this;
    }

    public class_2338 method_10093(class_2350 direction) {
        return new class_2338(method_10263 + direction.x, method_10264 + direction.y, method_10260 + direction.z);
    }

    public class_2338 method_10081(class_2338 other) {
        return new class_2338(method_10263 + other.method_10263, method_10264 + other.method_10264, method_10260 + other.method_10260);
    }

    /** asLong: x in 26 bits, z in 26 bits, y in 12 bits, as the game packs them. */
    public long method_10063() {
        return ((long) method_10263 & 0x3FFFFFFL) << 38 | ((long) method_10260 & 0x3FFFFFFL) << 12 | ((long) method_10264 & 0xFFFL);
    }
}
