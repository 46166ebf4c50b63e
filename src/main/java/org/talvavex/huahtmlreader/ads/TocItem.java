/*
 * One table-of-contents row: either a section header with a title, or an entry with a title and a
 * URL.
 */
package org.talvavex.huahtmlreader.ads;

public class TocItem {
	private boolean header;
	private String title;
	private String url;
	
	/**
	 * Position of the section in the parsed file, shared by a header and all its entries.
	 */
	private int sectionIndex;
	/**
	 * Position of the entry within its section; headers leave it at 0.
	 */
	private int itemIndex;
	
	public void setSectionIndex(int sectionIndex) {
		this.sectionIndex = sectionIndex;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}

	public boolean isHeader() {
		return header;
	}

	public String getTitle() {
		return title;
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public int getSectionIndex() {
		return sectionIndex;
	}
	
	
}
