// Stand-in for Google Mobile Ads, which can't be had here: an ad request and its builder.
package com.google.android.gms.ads;

public final class AdRequest {
	/** The id under which an emulator is named a test device. */
	public static final String a = "emulator";

	private AdRequest() {
	}

	public static final class Builder {
		/** Names a test device: only the ad service, which is not here, tells test devices apart. */
		public Builder b(String deviceId) {
			return this;
		}

		/** Builds the request. */
		public AdRequest a() {
			return new AdRequest();
		}
	}
}
