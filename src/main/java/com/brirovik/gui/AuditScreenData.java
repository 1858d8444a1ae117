/*
 * Carries one audit page between server and client. write serializes the page header and then the
 * nested entries and changes into a packet buffer. read rebuilds an equal record by consuming the
 * fields in exactly the same order. A count comes before each list, so the reader knows how many
 * items follow.
 */
package com.brirovik.gui;

import com.brirovik.model.AuditEntry;
import com.brirovik.model.ItemChange;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;

public record AuditScreenData(String ownerName, int page, int pageCount, int total, boolean hasPrev, boolean hasNext, List<AuditEntry> entries) {
	public static void write(class_2540 buf, AuditScreenData data) {
		buf.method_10814(data.ownerName());
		buf.method_10804(data.page());
		buf.method_10804(data.pageCount());
		buf.method_10804(data.total());
		buf.writeBoolean(data.hasPrev());
		buf.writeBoolean(data.hasNext());
		// The size has to be written before the entries so that read can size its list and loop
		// the right number of times.
		buf.method_10804(data.entries().size());
		for (AuditEntry entry : data.entries()) {
			buf.method_10814(entry.type());
			buf.method_10814(entry.playerName());
			buf.writeLong(entry.time());
			buf.method_10804(entry.changes().size());
			for (ItemChange change : entry.changes()) {
				buf.method_10814(change.itemId());
				buf.method_10814(change.nbt());
				buf.writeLong(change.delta());
			}
		}
	}

	/**
	 * The field order must match write exactly, so adding or reordering a field means changing
	 * both methods together, or every later value is misread.
	 */
	public static AuditScreenData read(class_2540 buf) {
		String ownerName = buf.method_19772();
		int page = buf.method_10816();
		int pageCount = buf.method_10816();
		int total = buf.method_10816();
		boolean hasPrev = buf.readBoolean();
		boolean hasNext = buf.readBoolean();
		int entryCount = buf.method_10816();
		List<AuditEntry> entries = new ArrayList<>(entryCount);
		for (int i = 0; i < entryCount; i++) {
			String type = buf.method_19772();
			String playerName = buf.method_19772();
			long time = buf.readLong();
			int changeCount = buf.method_10816();
			List<ItemChange> changes = new ArrayList<>(changeCount);
			for (int c = 0; c < changeCount; c++) {
				// Java evaluates constructor arguments left to right, so itemId, nbt and delta are
				// consumed in the order write emitted them.
				changes.add(new ItemChange(buf.method_19772(), buf.method_19772(), buf.readLong()));
			}
			entries.add(new AuditEntry(type, playerName, time, changes));
		}
		return new AuditScreenData(ownerName, page, pageCount, total, hasPrev, hasNext, entries);
	}
}
