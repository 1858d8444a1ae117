/*
 * Checks that containers carried by two other mods are keyed by those mods' own identities. A
 * chest inside a Valkyrien Skies ship's bounds is recorded under the ship's id. Chests moved by a
 * Create contraption are recorded under the contraption's identity token, with positions relative
 * to its anchor. Each test acts through the GameTestBase helpers and reads results back from the
 * service's database, so the order of wand uses, sneaks and screen closes matters.
 */
package com.brirovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirovik.compat.create.ContraptionIdentityAccess;
import com.brirovik.gui.AuditScreenHandler;
import com.brirovik.model.ContainerLocation;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.StructureTransform;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

/** Jobs 9 and 10: containers on Valkyrien Skies ships and on Create contraptions. */
class CompatTest extends GameTestBase {
    @Test
    void containerOnAShipIsKeyedByTheShip() {
        // The ship spans x and z from 1000 to 1100, so both chests at x 1010 and 1020 lie inside
        // it. Only the property's value when each chest is marked decides how it is keyed.
        VSGameUtilsKt.Ship ship = new VSGameUtilsKt.Ship(42, world, new class_2338(1000, 0, 1000), new class_2338(1100, 255, 1100));
        VSGameUtilsKt.SHIPS.add(ship);
        class_3222 owner = player("Owner", wand());
        class_2338 onShip = place(class_2281.CHEST, 1010, 64, 1010);
        class_2338 withoutMod = place(class_2281.CHEST, 1020, 64, 1010);
        try {
            // While the property names valkyrienskies, marking gives a location of kind vs_ship
            // keyed by the ship id 42, with the world coordinates kept.
            System.setProperty("fabric.standin.mods", "valkyrienskies");
            owner.useBlock(onShip, class_1268.MAIN_HAND);
            assertEquals(List.of(new ContainerLocation("vs_ship", "minecraft:overworld", "42", 1010, 64, 1010)),
                    service().database().locations(tracked(onShip).id()));
            owner.sneaking = true;
            owner.useBlock(onShip, class_1268.MAIN_HAND);
            // A sneaking wand use on the ship chest must open the audit panel for that same
            // record.
            assertTrue(owner.field_7512 instanceof AuditScreenHandler audit && audit.container.id() == tracked(onShip).id());

            System.clearProperty("fabric.standin.mods");
            owner.sneaking = false;
            owner.useBlock(withoutMod, class_1268.MAIN_HAND);
            assertEquals("world", service().database().locations(tracked(withoutMod).id()).get(0).kind());
        } finally {
            // Both the property and the ship entry in the static SHIPS list are undone here, so a
            // failed assertion cannot carry them into later tests.
            System.clearProperty("fabric.standin.mods");
            VSGameUtilsKt.SHIPS.remove(ship);
        }
    }

    @Test
    void recordsFollowAContraptionThroughAssemblySaveAndDisassembly() {
        class_3222 owner = player("Owner", wand());
        class_2338 anchor = place(class_2281.CHEST, 0, 64, 0);
        class_2338 unmarked = place(class_2281.CHEST, 0, 64, 5);
        owner.useBlock(anchor, class_1268.MAIN_HAND);
        long id = tracked(anchor).id();

        Contraption contraption = new Contraption();
        class_2338 pairLeft = placeDoubleChest(10, 64, 0);
        class_2338 nextLeft = placeDoubleChest(12, 64, 0);
        // The assembled blocks are the marked anchor, the unmarked chest at z 5 and two double
        // chests side by side. Only the anchor has a record before assembly.
        contraption.assemble(world, anchor, List.of(anchor, unmarked, pairLeft, pairLeft.method_10093(class_2350.EAST), nextLeft, nextLeft.method_10093(class_2350.EAST)));
        contraption.removeBlocksFromWorld(world, class_2338.field_10980);
        AbstractContraptionEntity entity = new AbstractContraptionEntity(world, contraption);
        String token = ((ContraptionIdentityAccess) contraption).lingdi$getIdentity().toString();
        // After assembly the anchor's only location is of kind create, with an empty dimension and
        // the contraption token. Its coordinates are relative to the anchor, so the anchor itself
        // becomes 0, 0, 0.
        assertEquals(List.of(new ContainerLocation("create", "", token, 0, 0, 0)), service().database().locations(id));

        class_2338 local = class_2338.field_10980;
        owner.sneaking = true;
        assertTrue(entity.interact(owner, local, class_1268.MAIN_HAND));
        assertTrue(owner.field_7512 instanceof AuditScreenHandler audit && audit.container.id() == id);
        owner.closeScreen();
        // Local 0, 0, 5 is the unmarked chest, so a sneaking wand use finds no record there. A
        // plain use then marks it.
        entity.interact(owner, new class_2338(0, 0, 5), class_1268.MAIN_HAND);
        assertEquals("message.lingdi-renixn.no_record", lastMessage(owner));
        owner.sneaking = false;
        entity.interact(owner, new class_2338(0, 0, 5), class_1268.MAIN_HAND);
        assertEquals("message.lingdi-renixn.marked", lastMessage(owner));
        // Marking the right half at local 11 records one container for the pair at 10 and 11, with
        // the clicked half listed first.
        entity.interact(owner, new class_2338(11, 0, 0), class_1268.MAIN_HAND);
        ContainerLocation rightHalf = new ContainerLocation("create", "", token, 11, 0, 0);
        assertEquals(List.of(rightHalf, new ContainerLocation("create", "", token, 10, 0, 0)),
                service().database().locations(service().database().findActive(rightHalf).orElseThrow().id()));

        class_3222 alex = player("Alex", class_1799.field_8037);
        // Alex holds nothing, so the interaction opens the anchor chest's inventory. Putting 7
        // dirt in and closing must log a +7 change on the anchor's record.
        assertTrue(entity.interact(alex, local, class_1268.MAIN_HAND));
        alex.openInventory().method_5447(0, new class_1799(class_1802.field_8831, 7));
        alex.closeScreen();
        assertEquals(7, service().database().auditEntries(id, 5, 0).get(0).changes().get(0).delta());

        Contraption loaded = new Contraption();
        // The token must survive an NBT write and read, so records stay attached to a contraption
        // that is saved and loaded.
        loaded.readNBT(world, contraption.writeNBT(false), false);
        assertEquals(token, ((ContraptionIdentityAccess) loaded).lingdi$getIdentity().toString());

        // Disassembling at 50, 70, 50 turns the record back into a plain overworld location at the
        // placed block's position.
        entity.disassemble(new StructureTransform(new class_2338(50, 70, 50)));
        assertEquals(List.of(new ContainerLocation("world", "minecraft:overworld", "", 50, 70, 50)), service().database().locations(id));
        assertNull(alex.screen);
    }
}
