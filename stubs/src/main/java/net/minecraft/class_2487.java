// Stand-in for Minecraft's NbtCompound: string, UUID (int array) and compound entries, printed as SNBT.
package net.minecraft;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class class_2487 {
    final Map<String, Object> entries = new TreeMap<>();

    public void method_10582(String key, String value) {
        entries.put(key, value);
    }

    public void method_25927(String key, UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        entries.put(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public boolean method_25928(String key) {
        return entries.get(key) instanceof int[] ints && ints.length == 4;
    }

    public UUID method_25926(String key) {
        int[] ints = (int[]) entries.get(key);
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    public String method_10558(String key) {
        return entries.get(key) instanceof String value ? value : "";
    }

    /** asString: SNBT text, keys in sorted order. */
    public String method_10714() {
        StringBuilder text = new StringBuilder("{");
        entries.forEach((key, value) -> {
            if (text.length() > 1) {
                text.append(',');
            }
            text.append(key.matches("[A-Za-z0-9._+-]+") ? key : quote(key)).append(':');
            if (value instanceof int[] ints) {
                text.append("[I;");
                for (int i = 0; i < ints.length; i++) {
                    text.append(i == 0 ? "" : ",").append(ints[i]);
                }
                text.append(']');
            } else {
                text.append(value instanceof class_2487 compound ? compound.method_10714() : quote((String) value));
            }
        });
        return text.append('}').toString();
    }

    private static String quote(String value) {
        // Always double quotes with backslash escapes; Minecraft switches to single quotes when
        // the text holds a double quote.
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 other && other.method_10714().equals(method_10714());
    }

    @Override
    public int hashCode() {
        return method_10714().hashCode();
    }
}
