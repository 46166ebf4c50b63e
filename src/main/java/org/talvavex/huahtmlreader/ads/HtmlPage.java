/*
 * Holds a page's title, description, asset path and list of references.
 */
package org.talvavex.huahtmlreader.ads;

import java.util.List;

public class HtmlPage {
	private String title;
	private String description;
	private String path;
	private String basePath;

	private List<Reference> entries;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setEntries(List<Reference> entries) {
		this.entries = entries;
	}

	public List<Reference> getEntries() {
		return this.entries;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getBasePath() {
		// The asset URL is built from the path once and then kept, so setPath after the first
		// getBasePath call does not change the result; set the path first.
		if (this.basePath != null) {
			return this.basePath;
		} else {
			this.basePath = PathUtil.join("file:///android_asset/", getPath());
			return this.basePath;
		}
	}
}
