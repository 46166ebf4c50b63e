/*
 * Turns an ImageView into a promotion button whose target is picked at random from a JSON table of
 * percent ranges. loadBanner calls selectPromoNetwork, then makes the image visible. The image's
 * click listener opens MoreAppsActivity for "self" and "tencent", or shows Baidu offers for
 * "baidu". Each call replaces the previous listener on the same image.
 */
package org.talvavex.huahtmlreader.ads;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mobads.appoffers.OffersManager;

import java.util.Random;

import org.talvavex.huahtmlreader.MoreAppsActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告程序管理器
 */
public class PromoBanner {

	// 默认显示自己的应用
	private String adConfig = "{\"umeng\":\"0-100\",\"self\":\"0-0\",\"baidu\":\"0-0\",\"tencent\":\"0-0\"}";
	
	// page ui
	private ImageView imageView;
	private Context context;
	
	/**
	 * promoConfig replaces the default table; null or empty makes every load pick "self".
	 */
	public PromoBanner(Context context, ImageView imageView, String promoConfig) {
		this.imageView = imageView;
		this.context = context;
		
		this.adConfig = promoConfig;
	}
	
	/**
	 * Inclusive ranges over 0–99 are tested in the order self, baidu, tencent, and the first match
	 * wins; unparsable entries stay 0-0. Example: {"self":"0-0","baidu":"1-60"} with a roll of 42
	 * gives "baidu". A roll of 80 matches nothing and falls back to "self".
	 */
	private String selectPromoNetwork() {
		String promoNetwork = defaultNetwork();

		try {
			if (adConfig == null || adConfig.length() == 0) {
				return promoNetwork;
			}
			JSONObject config = new JSONObject(adConfig);

			String self;
			int percentSelf1 = 0, percentSelf2 = 0;
			try {
				self = config.getString("self");
				String[] percents = self.split("[\\-]+"); // x-x
				percentSelf1 = Integer.parseInt(percents[0]);
				percentSelf2 = Integer.parseInt(percents[1]);
			} catch (Exception e) {
			}

			String baidu;
			int percentBaidu1 = 0, percentBaidu2 = 0;
			try {
				baidu = config.getString("baidu");
				String[] percents = baidu.split("[\\-]+"); // x-x
				percentBaidu1 = Integer.parseInt(percents[0]);
				percentBaidu2 = Integer.parseInt(percents[1]);
			} catch (Exception e) {
			}

			String tencent;
			int percentTencent1 = 0, percentTencent2 = 0;
			try {
				tencent = config.getString("tencent");
				String[] percents = tencent.split("[\\-]+"); // x-x
				percentTencent1 = Integer.parseInt(percents[0]);
				percentTencent2 = Integer.parseInt(percents[1]);
			} catch (Exception e) {
			}

			int randomPercent = randomPercent();

			if (randomPercent >= percentSelf1 && randomPercent <= percentSelf2) {
				promoNetwork = "self";
			} else if (randomPercent >= percentBaidu1 && randomPercent <= percentBaidu2) {
				promoNetwork = "baidu";
			} else if (randomPercent >= percentTencent1 && randomPercent <= percentTencent2) {
				promoNetwork = "tencent";
			} else {
				promoNetwork = defaultNetwork();
			}
		} catch (JSONException e) {
			promoNetwork = defaultNetwork();
		}
		return promoNetwork;
	}

	/**
	 * Yields 0–99 by folding the signed remainder of a random int with abs.
	 */
	private int randomPercent() {
		int randomPercent = Math.abs(new Random().nextInt() % 100);
		if (randomPercent >= 100) {
			randomPercent = 0;
		}
		return randomPercent;
	}

	/**
	 * Used for "tencent", which gets the same button as "self".
	 */
	private void showDefaultBanner() {
		// default banner here
		this.showMoreAppsButton();
	}

	/**
	 * 这里定义自己应用的推广图标
	 */
	private void showMoreAppsButton() {
		ImageView img = imageView;
		img.setVisibility(View.VISIBLE);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent moreAppIntent = new Intent(context,
						MoreAppsActivity.class);
				context.startActivity(moreAppIntent);
			}
		});
	}

	/**
	 * 显示百度的广告按钮
	 */
	private void showOffersButton() {
		ImageView img = imageView;
		img.setVisibility(View.VISIBLE);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OffersManager.showOffers(context);
			}
		});
	}

	private String defaultNetwork() {
		return "self";
	}
	
	public void loadBanner() {
		try {
			// Without an image there is nothing to show, so no network is selected.
			if (imageView == null) {
				return;
			}
			
			String network = selectPromoNetwork();

			if ("self".equalsIgnoreCase(network)) {
				this.showMoreAppsButton();
			} else if ("baidu".equalsIgnoreCase(network)) {
				this.showOffersButton();
			} else if ("tencent".equalsIgnoreCase(network)) {
				this.showDefaultBanner();
			} else {
				this.defaultNetwork();
			}
		} catch (Exception e) {
		}
	}
	
	public void release() {
	}
}
