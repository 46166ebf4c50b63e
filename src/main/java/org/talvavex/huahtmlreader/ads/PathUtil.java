package org.talvavex.huahtmlreader.ads;

/**
 * Joins a base and a relative path, asset folder or URL, with exactly one "/" at the seam.
 */
public class PathUtil {

	/**
	 * "books/b/" and "index.xml" give "books/b/index.xml", as do "books/b" and "/index.xml".
	 */
	public static String join(String base, String path) {
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		// An empty path still gets the seam: "books/b" and "" give "books/b/".
		return base + "/" + path;
	}
}
