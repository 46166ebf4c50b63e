/*
 * Splits a flat TocItem list, with headers mixed among entries, into a section list and an entry
 * list, each built on first request and kept.
 */
package org.talvavex.huahtmlreader.ads;

import java.util.ArrayList;
import java.util.List;

public class TableOfContents {
	private List<TocItem> items;
	private List<TocItem> sections;
	private List<TocItem> entries;

	public TableOfContents() {

	}

	public List<TocItem> getItems() {
		return items;
	}

	public void setItems(List<TocItem> items) {
		this.items = items;
	}

	/**
	 * Counts entries only: in [H0, E0, E1, H1, E2], E2 is at 2. Returns -1 if absent; items are
	 * matched by equals.
	 */
	public int indexOfEntry(TocItem item) {
		return this.getEntries().indexOf(item);
	}


	public List<TocItem> getSections() {
		if (this.sections != null) {
			return sections;
		}
		// items must be set before the first call; later setItems calls leave the kept lists
		// unchanged.
		sections = new ArrayList<TocItem>();
		for (TocItem item : this.items) {
			if (item.isHeader()) {
				sections.add(item);
			}
		}

		return sections;
	}


	public List<TocItem> getEntries() {
		if (this.entries != null) {
			return this.entries;
		}

		this.entries = new ArrayList<TocItem>();
		for (TocItem item : this.items) {
			if (!item.isHeader()) {
				entries.add(item);
			}
		}
		return this.entries;
	}
}
