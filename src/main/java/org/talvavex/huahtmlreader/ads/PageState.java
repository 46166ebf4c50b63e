/*
 * Mutable holder for a name, a package name and a version code; the package name is null and the
 * version code 0 until set. Only these three have setters, and only the package name and version
 * code can be read back.
 */
package org.talvavex.huahtmlreader.ads;

/**
 * What a market link names: the app's package id and version.
 */
public class PageState {
	private String name;
	
	private String packageName = null;
	private int versionCode = 0;
	private String remark = null;
	private String label = null;
	private String extra = null;
	
	private boolean starred = false;
	
	public String getPackageName() {
		return packageName;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
