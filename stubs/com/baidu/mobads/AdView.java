// Stand-in for the Baidu ad SDK's banner view, which can't be had here. It shows a plain banner
// and loads as soon as it is made: with the app id and the ad place id set it reports an ad, else
// a failure, on the main thread.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import org.json.JSONObject;

public class AdView extends View {
	private static String appSid;

	private final String adPlaceId;
	private AdViewListener listener;
	private boolean destroyed = false;

	public static void setAppSid(Context context, String sid) {
		appSid = sid;
	}

	public AdView(Context context, String adPlaceId) {
		super(context);
		this.adPlaceId = adPlaceId;
		setBackgroundColor(0xFF2932E1);
		final boolean served = appSid != null && appSid.length() > 0 && adPlaceId != null && adPlaceId.length() > 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (destroyed || listener == null) {
					return;
				}
				if (served) {
					listener.onAdReady(AdView.this);
					listener.onAdShow(new JSONObject());
				} else {
					listener.onAdFailed("no app id or ad place id");
				}
			}
		});
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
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
		Log.i("AdView", "destroyed " + adPlaceId);
	}
}
