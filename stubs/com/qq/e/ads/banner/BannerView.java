// Stand-in for the Tencent ad SDK's banner view, which can't be had here. It shows a plain banner;
// a load reports an ad when the app id and the banner id are set, else no ad, on the main thread.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class BannerView extends View {
	private static final int NO_AD_ERROR = 501;

	private final String appId;
	private final String posId;
	private BannerADListener listener;
	private boolean destroyed = false;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
		this.appId = appId;
		this.posId = posId;
		setBackgroundColor(0xFF12B7F5);
	}

	public void setADListener(BannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		final boolean served = appId != null && appId.length() > 0 && posId != null && posId.length() > 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (destroyed || listener == null) {
					return;
				}
				if (served) {
					listener.onADReceiv();
					listener.onADExposure();
				} else {
					listener.onNoAD(NO_AD_ERROR);
				}
			}
		});
	}

	/** A full-width banner, 50 dp high. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (50 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	/** Destroys the banner: a pending load reports nothing. */
	public void destroy() {
		destroyed = true;
		Log.i("BannerView", "destroyed " + posId);
	}
}
