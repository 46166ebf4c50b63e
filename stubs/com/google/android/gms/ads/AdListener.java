// Stand-in for Google Mobile Ads, which can't be had here: the banner's listener.
package com.google.android.gms.ads;

public abstract class AdListener {
	/** An ad was loaded. */
	public void a() {
	}

	/** The ad was closed. */
	public void b() {
	}

	/** The user left the app through the ad. */
	public void c() {
	}

	/** The ad was opened. */
	public void d() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
