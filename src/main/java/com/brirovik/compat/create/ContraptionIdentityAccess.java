/*
 * Gives CreateCompat a UUID to use as a contraption's object id.
 */
package com.brirovik.compat.create;

import java.util.UUID;

public interface ContraptionIdentityAccess {
    UUID lingdi$getIdentity();
}
