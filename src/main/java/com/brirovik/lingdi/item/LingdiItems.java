/*
 * Registers the territory wand in the mod namespace when the class loads. Calling initialize then
 * adds the wand to the entries of one creative item group.
 */
package com.brirovik.lingdi.item;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

public final class LingdiItems {
	public static final class_1792 TERRITORY_WAND = class_2378.method_10230(class_7923.field_41178,
			new class_2960("lingdi-renixn", "territory_wand"),
			new TerritoryWandItem(new class_1792.class_1793().method_7889(1)));

	private LingdiItems() {
	}

	public static void initialize() {
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060)
				.register(entries -> entries.method_45421(TERRITORY_WAND));
	}
}
