// Stand-in for the Baidu ad SDK, which can't be had here: the banner's listener.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
	void onAdShow(JSONObject info);

	void onAdReady(AdView adView);

	void onAdFailed(String reason);

	void onAdClick(JSONObject info);

	void onAdClose(JSONObject info);

	void onAdSwitch();
}
