// Stand-in for Create's MountedStorageManager: mounted item storages by local position.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.api.contraption.storage.item.MountedItemStorage;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2338;

public class MountedStorageManager {
    private final Map<class_2338, MountedItemStorage> itemStorages = new LinkedHashMap<>();

    public Map<class_2338, MountedItemStorage> getAllItemStorages() {
        return itemStorages;
    }
}
