// Stand-in for Google Mobile Ads' banner view, which can't be had here. It shows a plain banner;
// a load reports an ad when the ad unit id and size are set, else a failure, on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	/** The error code of a request that can't be served, such as one with no ad unit id. */
	private static final int ERROR_CODE_INVALID_REQUEST = 1;

	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;
	private boolean destroyed = false;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(0xFF4285F4);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = adSize == null ? 0 : (int) (adSize.width * density);
		int height = adSize == null ? 0 : (int) (adSize.height * density);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * With no size or ad unit id, Google Mobile Ads throws IllegalStateException; this stub
	 * reports a failure instead.
	 */
	public void loadAd(AdRequest request) {
		final boolean served = adSize != null && adUnitId != null && adUnitId.length() > 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (destroyed || adListener == null) {
					return;
				}
				if (served) {
					adListener.a();
				} else {
					adListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
				}
			}
		});
	}

	/** Destroys the banner: a pending load reports nothing. */
	public void c() {
		destroyed = true;
		Log.i("AdView", "destroyed");
	}
}
