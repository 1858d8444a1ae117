/*
 * Keeps container audit records tied to storages mounted on Create contraptions. Each such storage
 * is keyed by a "create" ContainerLocation built from the contraption's identity UUID and the
 * storage's local position, so the key does not depend on where the contraption stands.
 * migrateIntoContraption rewrites resolved world locations into that form, and
 * migrateOutOfContraption maps them back through a StructureTransform. handleContainerInteraction
 * routes wand clicks to marking or opening records. For other clicks on a tracked storage, it
 * starts a session whose snapshot sums this contraption's storages recorded for that container.
 */
package com.brirovik.compat.create;

import com.brirovik.inventory.InventorySnapshot;
import com.brirovik.inventory.ItemKey;
import com.brirovik.lingdi.item.LingdiItems;
import com.brirovik.location.ContainerResolver;
import com.brirovik.model.ContainerLocation;
import com.brirovik.model.TrackedContainer;
import com.brirovik.service.TerritoryAuditService;
import com.simibubi.create.api.contraption.storage.item.MountedItemStorage;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.StructureTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2745;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3499;

public final class CreateCompat {
    private CreateCompat() {
    }

    /**
     * Returns true only when the wand handled the click. It returns false when there is no
     * contraption, when no storage sits at localPos, or when the click is not a wand click, even
     * after such a click begins an audit session.
     */
    public static boolean handleContainerInteraction(class_3222 player, AbstractContraptionEntity entity, class_2338 localPos, class_1268 hand) {
        Contraption contraption = entity.getContraption();
        if (contraption == null) {
            return false;
        }
        // Only positions with mounted item storage count as containers; other contraption blocks
        // are ignored.
        MountedItemStorage clickedStorage = contraption.getStorage().getAllItemStorages().get(localPos);
        if (clickedStorage == null) {
            return false;
        }
        TerritoryAuditService service = TerritoryAuditService.get();
        // The cast throws ClassCastException if this contraption does not implement
        // ContraptionIdentityAccess.
        UUID token = ((ContraptionIdentityAccess) contraption).lingdi$getIdentity();
        // Holds one or two locations: the clicked storage plus at most one qualifying neighbour
        // chosen by createAliases, so a record marked on either position can be found from both.
        List<ContainerLocation> aliases = createAliases(contraption, token, localPos);
        class_1799 held = player.method_5998(hand);
        if (held.method_31574(LingdiItems.TERRITORY_WAND)) {
            // With method_5715 true, the wand opens a record found for any alias and sends
            // no_record when none exists. Otherwise it marks all aliases.
            if (player.method_5715()) {
                if (!service.openForAnyLocation(player, aliases)) {
                    player.method_7353(class_2561.method_43471("message.lingdi-renixn.no_record"), true);
                }
            } else {
                service.mark(player, aliases);
            }
            return true;
        }
        // The lambda defers reading storage contents until beginSession invokes it, using the
        // container found for these aliases.
        service.findActive(aliases).ifPresent(container -> service.beginSession(player, container.id(), () -> snapshotContainer(contraption, token, container)));
        return false;
    }

    /**
     * For each storage position, the location resolved at the world position derived from the
     * anchor, localPos and offset is replaced by the matching "create" location.
     */
    public static void migrateIntoContraption(class_3218 level, Contraption contraption, class_2338 offset) {
        UUID token = ((ContraptionIdentityAccess) contraption).lingdi$getIdentity();
        for (class_2338 localPos : contraption.getStorage().getAllItemStorages().keySet()) {
            class_2338 sourcePos = contraption.anchor.method_10081(localPos).method_10081(offset);
            ContainerLocation oldLocation = ContainerResolver.resolvePosition(level, sourcePos);
            ContainerLocation newLocation = createLocation(token, localPos);
            TerritoryAuditService.get().database().replaceLocation(oldLocation, newLocation);
        }
    }

    /**
     * This is the reverse of migrateIntoContraption: each "create" location becomes whatever
     * ContainerResolver resolves at transform.apply(localPos).
     */
    public static void migrateOutOfContraption(class_3218 level, Contraption contraption, StructureTransform transform) {
        UUID token = ((ContraptionIdentityAccess) contraption).lingdi$getIdentity();
        for (class_2338 localPos : contraption.getStorage().getAllItemStorages().keySet()) {
            ContainerLocation oldLocation = createLocation(token, localPos);
            ContainerLocation newLocation = ContainerResolver.resolvePosition(level, transform.apply(localPos));
            TerritoryAuditService.get().database().replaceLocation(oldLocation, newLocation);
        }
    }

    /**
     * The clicked location always comes first. A neighbour is added only if it lies in the
     * direction class_2281.method_9758 gives for the clicked block, is the same block, shares
     * field_10768, has a different non-field_12569 field_10770, and has its own storage.
     */
    private static List<ContainerLocation> createAliases(Contraption contraption, UUID token, class_2338 clickedPos) {
        List<ContainerLocation> result = new ArrayList<>();
        result.add(createLocation(token, clickedPos));
        class_3499.class_3501 clickedInfo = contraption.getBlocks().get(clickedPos);
        if (clickedInfo != null && clickedInfo.comp_1342().method_26204() instanceof class_2281
                && clickedInfo.comp_1342().method_11654(class_2281.field_10770) != class_2745.field_12569) {
            // Only the direction from class_2281.method_9758 can pass the test below, so every
            // direction in field_11062 is scanned but a single one can match.
            for (class_2350 direction : class_2350.class_2353.field_11062) {
                class_2338 neighbor = clickedPos.method_10093(direction);
                class_3499.class_3501 info = contraption.getBlocks().get(neighbor);
                if (direction == class_2281.method_9758(clickedInfo.comp_1342()) && info != null && info.comp_1342().method_26204() == clickedInfo.comp_1342().method_26204()
                        && info.comp_1342().method_11654(class_2281.field_10768) == clickedInfo.comp_1342().method_11654(class_2281.field_10768)
                        && info.comp_1342().method_11654(class_2281.field_10770) != clickedInfo.comp_1342().method_11654(class_2281.field_10770)
                        && info.comp_1342().method_11654(class_2281.field_10770) != class_2745.field_12569
                        && contraption.getStorage().getAllItemStorages().containsKey(neighbor)) {
                    result.add(createLocation(token, neighbor));
                }
            }
        }
        // distinct removes equal locations according to ContainerLocation's equals, and limit(2)
        // caps the result at the clicked location plus one alias.
        return result.stream().distinct().limit(2).toList();
    }

    /**
     * Totals item counts over the container's recorded locations that are "create" kind and carry
     * this contraption's token. Locations in the world or on another contraption are skipped, and
     * a listed position with no storage adds nothing.
     */
    private static Map<ItemKey, Long> snapshotContainer(Contraption contraption, UUID token, TrackedContainer container) {
        Map<ItemKey, Long> result = new HashMap<>();
        String objectId = token.toString();
        for (ContainerLocation location : TerritoryAuditService.get().database().locations(container.id())) {
            if ("create".equals(location.kind()) && objectId.equals(location.objectId())) {
                Storage<ItemVariant> storage = contraption.getStorage().getAllItemStorages().get(location.blockPos());
                if (storage != null) {
                    // merge with Long::sum combines counts of one ItemKey across storages; for
                    // example, 10 and 5 give 15.
                    InventorySnapshot.fromStorage(storage).forEach((key, amount) -> result.merge(key, amount, Long::sum));
                }
            }
        }
        return result;
    }

    /**
     * The second field is left empty, whereas world locations carry a string taken from the level.
     * Here the token as objectId plus the contraption-local coordinates identify the storage.
     */
    private static ContainerLocation createLocation(UUID token, class_2338 localPos) {
        return new ContainerLocation("create", "", token.toString(), localPos.method_10263(), localPos.method_10264(), localPos.method_10260());
    }
}
