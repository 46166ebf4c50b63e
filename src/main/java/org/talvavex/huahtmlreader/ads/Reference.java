/*
 * Pairs a display label with a URL; both stay null until set.
 */
package org.talvavex.huahtmlreader.ads;

public class Reference {
	private String label;
	private String url;

	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
