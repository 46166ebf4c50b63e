package org.talvavex.huahtmlreader.ads;

/**
 * Remembers a page's last URL and scroll position.
 */
public class PageState {
	private String name;
	
	private String lastUrl = null;
	private int scrollY = 0;
	private String remark = null;
	private String label = null;
	private String extra = null;
	
	private boolean starred = false;
	
	public String getLastUrl() {
		return lastUrl;
	}
	public void setScrollY(int scrollY) {
		this.scrollY = scrollY;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getScrollY() {
		return scrollY;
	}
	public void setLastUrl(String lastUrl) {
		this.lastUrl = lastUrl;
	}
}
