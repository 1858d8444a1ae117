/*
 * One item's count change, keyed by item id and NBT string.
 */
package com.brirovik.model;

public record ItemChange(String itemId, String nbt, long delta) {
}
