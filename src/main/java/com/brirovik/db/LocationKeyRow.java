/*
 * Pairs a location key with the id of its owning container.
 */
package com.brirovik.db;

import com.brirovik.model.ContainerLocation;

public record LocationKeyRow(long containerId, ContainerLocation location) {
}
