/*
 * Per-player visit state: container id, item counts at open and a re-read supplier.
 */
package com.brirovik.service;

import com.brirovik.inventory.ItemKey;

import java.util.Map;
import java.util.function.Supplier;

record ContainerSession(
        long containerId,
        Map<ItemKey, Long> before,
        Supplier<Map<ItemKey, Long>> snapshot
) {
}
