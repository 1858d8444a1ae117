/*
 * Database row for a marked container: owner, mark time and destruction details.
 */
package com.brirovik.model;

import java.util.UUID;

public record TrackedContainer(
        long id,
        UUID ownerUuid,
        String ownerName,
        long markedAt,
        boolean active,
        String destroyedByName,
        long destroyedAt
) {
}
