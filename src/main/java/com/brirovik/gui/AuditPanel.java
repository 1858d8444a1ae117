/*
 * Shows one player a single page of a tracked container's audit history. The requested page is
 * clamped against the stored entry count, and only that page is loaded from the service's database
 * into an AuditScreenData. The same record builds the server-side handler and fills the opening
 * buffer sent to the client.
 */
package com.brirovik.gui;

import com.brirovik.model.AuditEntry;
import com.brirovik.model.TrackedContainer;
import com.brirovik.service.TerritoryAuditService;

import java.util.List;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class AuditPanel {
	private AuditPanel() {
	}
	public static void open(class_3222 player, TrackedContainer container, int requestedPage) {
		TerritoryAuditService service = TerritoryAuditService.get();
		int perPage = service.config().recordsPerPage;
		int total = service.database().auditCount(container.id());
		// Ceiling division with a floor of one page: 0 entries gives 1 page, and 21 entries at 10
		// per page gives 3.
		int pageCount = Math.max(1, (total + perPage - 1) / perPage);
		// Clamps the request, so page 7 of 3 becomes index 2 and a negative request becomes 0.
		int page = Math.max(0, Math.min(requestedPage, pageCount - 1));
		List<AuditEntry> entries = service.database().auditEntries(container.id(), perPage, page * perPage);
		AuditScreenData data = new AuditScreenData(container.ownerName(), page, pageCount, total, page > 0, page + 1 < pageCount, entries);
		class_2561 title = class_2561.method_43469("screen.lingdi-renixn.title", page + 1, pageCount);
		player.method_17355(new ExtendedScreenHandlerFactory() {
			public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 ignored) {
				AuditScreenHandler handler = new AuditScreenHandler(syncId, data);
				handler.container = container;
				return handler;
			}
			public class_2561 method_5476() {
				return title;
			}
			public void writeScreenOpeningData(class_3222 serverPlayer, class_2540 buf) {
				AuditScreenData.write(buf, data);
			}
		});
	}
}
