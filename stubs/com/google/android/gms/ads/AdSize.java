// Stand-in for Google Mobile Ads, which can't be had here: the banner size.
package com.google.android.gms.ads;

public final class AdSize {
	/** The standard 320 x 50 dp banner. */
	public static final AdSize a = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
