/*
 * Defines the audit screen handler and its type. On the client the type's factory rebuilds the
 * page from the opening buffer, while on the server AuditPanel constructs the handler directly.
 */
package com.brirovik.gui;

import com.brirovik.model.TrackedContainer;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2960;

public final class AuditScreenHandler extends class_1703 {
	public static final class_2960 ID = new class_2960("lingdi-renixn", "audit");
	public static final ExtendedScreenHandlerType<AuditScreenHandler> TYPE =
			new ExtendedScreenHandlerType<>((syncId, inventory, buf) -> new AuditScreenHandler(syncId, AuditScreenData.read(buf)));
	private final AuditScreenData data;
	/**
	 * Only AuditPanel sets this on the server, so handlers built from the buffer leave it null.
	 */
	public TrackedContainer container;
	public AuditScreenHandler(int syncId, AuditScreenData data) {
		super(TYPE, syncId);
		this.data = data;
	}
	public AuditScreenData data() {
		return data;
	}
	@Override
	public class_1799 method_7601(class_1657 player, int slot) {
		return class_1799.field_8037;
	}
	@Override
	public boolean method_7597(class_1657 player) {
		// Never reports the handler as unusable for any player.
		return true;
	}
}
