// Stand-in for Minecraft's StringNbtReader: parses the SNBT that class_2487 prints.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_2522 {
    private final String text;
    private int cursor;

    private class_2522(String text) {
        this.text = text;
    }

    public static class_2487 method_10718(String text) {
        class_2522 reader = new class_2522(text.trim());
        class_2487 result = reader.compound();
        if (reader.cursor != reader.text.length()) {
            throw reader.error("Trailing data");
        }
        return result;
    }

    private class_2487 compound() {
        expect('{');
        class_2487 compound = new class_2487();
        while (peek() != '}') {
            if (!compound.entries.isEmpty()) {
                expect(',');
            }
            String key = peek() == '"' ? string() : word();
            expect(':');
            char next = peek();
            // Every bare word is kept as a string, where Minecraft reads numbers and booleans as
            // numeric tags; lists and single-quoted strings fail here.
            compound.entries.put(key, next == '{' ? compound() : next == '[' ? intArray() : next == '"' ? string() : word());
        }
        expect('}');
        return compound;
    }

    private int[] intArray() {
        expect('[');
        expect('I');
        expect(';');
        List<Integer> values = new ArrayList<>();
        while (peek() != ']') {
            if (!values.isEmpty()) {
                expect(',');
            }
            values.add(Integer.parseInt(word()));
        }
        expect(']');
        return values.stream().mapToInt(Integer::intValue).toArray();
    }

    private String string() {
        expect('"');
        StringBuilder value = new StringBuilder();
        while (peek() != '"') {
            char c = text.charAt(cursor++);
            value.append(c == '\\' ? text.charAt(cursor++) : c);
        }
        expect('"');
        return value.toString();
    }

    private String word() {
        int start = cursor;
        while (cursor < text.length() && String.valueOf(text.charAt(cursor)).matches("[A-Za-z0-9._+-]")) {
            cursor++;
        }
        if (start == cursor) {
            throw error("Expected a value");
        }
        return text.substring(start, cursor);
    }

    /**
     * Whitespace between tokens is never skipped, unlike Minecraft's reader.
     */
    private char peek() {
        if (cursor >= text.length()) {
            throw error("Unexpected end");
        }
        return text.charAt(cursor);
    }

    private void expect(char c) {
        if (peek() != c) {
            throw error("Expected '" + c + "'");
        }
        cursor++;
    }

    /**
     * Minecraft throws the checked CommandSyntaxException instead.
     */
    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at " + cursor + ": " + text);
    }
}
