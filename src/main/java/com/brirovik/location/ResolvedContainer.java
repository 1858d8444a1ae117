/*
 * Groups a container's primary location, every location alias, and a deferred contents snapshot
 * built by ContainerResolver.
 */
package com.brirovik.location;

import com.brirovik.inventory.ItemKey;
import com.brirovik.model.ContainerLocation;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public record ResolvedContainer(ContainerLocation primary, List<ContainerLocation> aliases,
								Supplier<Map<ItemKey, Long>> snapshot) {
}
