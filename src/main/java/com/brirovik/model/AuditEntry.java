/*
 * One audit log entry: type constant, player name, time and item changes.
 */
package com.brirovik.model;

import java.util.List;

public record AuditEntry(String type, String playerName, long time, List<ItemChange> changes) {
    public static final String CHANGE = "change";
    public static final String DESTROY = "destroy";
}
