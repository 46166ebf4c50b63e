/*
 * Shows one banner ad in a container view, choosing the ad network at random from a JSON table of
 * percent ranges. loadBanner hides the container, and selectAdNetwork picks "admob", "baidu" or
 * "tencent". The matching load method then replaces the container's children with a new banner.
 * That banner's listener makes the container visible once an ad arrives. Failed Baidu and Tencent
 * loads fall back to the AdMob banner in the same container. Unit ids come from manifest meta-data
 * through getConfigValue, and destroy releases each banner created so far.
 */
package org.talvavex.huahtmlreader.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;

import java.util.Random;

import org.json.JSONObject;

/**
 * 广告管理类。封装了广告组件。
 */
public class AdBannerManager {

	/**
	 * Each value is an inclusive "low-high" range over 0–99; this default is overwritten by the
	 * constructor argument.
	 */
	private String adConfig = "{\"admob\":\"0-0\",\"tencent\":\"0-0\",\"baidu\":\"0-0\",\"baiduappx\":\"0-100\"}";

	private ViewGroup container;
	private ViewGroup otherContainer;
	private AdView baiduBanner;
	private com.google.android.gms.ads.AdView googleBanner;

	private BannerView tencentBanner = null;

	/**
	 * adConfig may be null or empty, in which case every load uses AdMob.
	 */
	public AdBannerManager(ViewGroup adContainer, String adConfig, ViewGroup otherContainer) {
		this.container = adContainer;
		this.otherContainer = otherContainer;
		this.adConfig = adConfig;
	}

	/**
	 * Looks up the key in manifest meta-data and strips a leading "key:" prefix, so
	 * "hd_admobid:abc" for key hd_admobid gives "abc"; a value without the prefix is returned as
	 * is, and null stays null.
	 */
	private String getConfigValue(String key) {
		String value = ManifestMeta.getMetaDataString(container.getContext(), key);

		if (value != null) {
			String prefix = key + ":";
			if (value.startsWith(prefix)) {
				value = value.substring(prefix.length());
			}
		}

		return value;
	}

	/**
	 * Ranges are inclusive and tested in the order admob, baidu, tencent, so the first one holding
	 * the random percent wins and overlaps favour the earlier network. Example:
	 * {"admob":"0-50","baidu":"51-99"} with a roll of 73 gives "baidu". A missing or unparsable
	 * entry keeps 0-0, which still matches a roll of 0. If only the first number parses, the range
	 * runs from that number to 0 and matches only a roll of 0 when the number is 0. A JSON parse
	 * failure, or no match, yields "admob".
	 */
	private String selectAdNetwork() {
		String adNetwork = defaultNetwork();
		// {"admob":"0-50","tencent":"50-0","baidu":"100-0"}

		try {
			if (adConfig == null || adConfig.length() == 0) {
				return adNetwork;
			}
			JSONObject config = new JSONObject(adConfig);

			String admob;
			int rateAdMob1 = 0;
			int rateAdMob2 = 0;
			try {
				admob = config.getString("admob");
				// Runs of dashes count as one separator, so "50--80" splits into 50 and 80.
				String[] rates = admob.split("[\\-]+"); // 50-50,50-30
				rateAdMob1 = Integer.parseInt(rates[0]);
				rateAdMob2 = Integer.parseInt(rates[1]);
			} catch (Exception e) {
			}

			String baidu;
			int rateBaidu1 = 0;
			int rateBaidu2 = 0;
			try {
				baidu = config.getString("baidu");
				String[] rates = baidu.split("[\\-]+"); // 50-50,50-30
				rateBaidu1 = Integer.parseInt(rates[0]);
				rateBaidu2 = Integer.parseInt(rates[1]);
			} catch (Exception e) {
			}

			String tencent;
			int rateTencent1 = 0;
			int rateTencent2 = 0;
			try {
				tencent = config.getString("tencent");
				String[] rates = tencent.split("[\\-]+"); // 50-50,50-30
				rateTencent1 = Integer.parseInt(rates[0]);
				rateTencent2 = Integer.parseInt(rates[1]);
			} catch (Exception e) {
			}
			
			int randomPercent = randomPercent();

			if (randomPercent >= rateAdMob1 && randomPercent <= rateAdMob2) {
				adNetwork = "admob";
			} else if (randomPercent >= rateBaidu1 && randomPercent <= rateBaidu2) {
				adNetwork = "baidu";
			} else if (randomPercent >= rateTencent1 && randomPercent <= rateTencent2) {
				adNetwork = "tencent";
			} else {
				adNetwork = defaultNetwork();
			}
		} catch (Exception e) {
			adNetwork = defaultNetwork();
		}
		return adNetwork;
	}

	/**
	 * Returns 0–99: the remainder of a random int by 100 lies between -99 and 99, and abs folds it
	 * into that range.
	 */
	private int randomPercent() {
		int randomPercent = Math.abs(new Random().nextInt() % 100);
		if (randomPercent >= 100) {
			randomPercent = 0;
		}
		return randomPercent;
	}

	/**
	 * 加载谷歌关注平台的广告
	 */
	private void loadAdmobBanner() {
		String adMobId = getConfigValue("hd_admobid");

		// connect admob
		googleBanner = new com.google.android.gms.ads.AdView(container.getContext());
		googleBanner.setAdSize(AdSize.a);
		googleBanner.setAdUnitId(adMobId);

		AdRequest.Builder builder = new AdRequest.Builder();
		builder.b(AdRequest.a);
		builder.b("CCF9012FB58AA150FFABE25639917BEE");
		googleBanner.setAdListener(new AdListener() {

			@Override
			public void a() {
				// show AdMob ad
				container.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void b() {
			}

			@Override
			public void c() {
			}

			@Override
			public void d() {
			}

		});

		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		googleBanner.setLayoutParams(adParams);

		// Clears any earlier banner, including one left by a failed Baidu or Tencent attempt,
		// before adding this one.
		container.removeAllViews();
		container.addView(googleBanner);

		// create ad request and load it
		AdRequest adRequest = builder.a();
		googleBanner.loadAd(adRequest);
	}

	private void loadBaiduBanner() {
		// 设置APPID
		String appSid = getConfigValue("hd_baidumobad_app_id");
		AdView.setAppSid(container.getContext(), appSid);

		// 切换为日间模式
		AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_WHITE_THEME);

		String adPlaceId = getConfigValue("hd_baidumobad_app_sec");
		baiduBanner = new AdView(container.getContext(), adPlaceId);

		// 设置监听器
		baiduBanner.setListener(new AdViewListener() {
			@Override
			public void onAdShow(JSONObject info) {
				container.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdReady(AdView adView) {
			}

			@Override
			public void onAdFailed(String reason) {
				// Falls back to AdMob, whose load removes this banner from the container.
				loadAdmobBanner();
			}

			@Override
			public void onAdClick(JSONObject info) {
			}

			@Override
			public void onAdClose(JSONObject info) {
			}

			@Override
			public void onAdSwitch() {
			}
		});

		// 设置广告条的样式并加载广告
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		baiduBanner.setLayoutParams(adParams);

		// 将adView添加到父控件中(注：该父控件不一定为您的根控件，只要该控件能通过addView方法添加子控件即可)
		container.removeAllViews();
		container.addView(baiduBanner);
	}

	private void loadTencentBanner() {
		// The container's context must be an Activity for the BannerView cast below; otherwise the
		// ClassCastException ends the load inside loadBanner's catch.
		String appid = getConfigValue("hd_tencentappid");
		String posid = getConfigValue("hd_tencentbannerid"); // 注意：要用BANNER的banner id

		// 创建Banner广告组件
		tencentBanner = new BannerView((Activity) container.getContext(),
				ADSize.BANNER, appid, posid);
		container.removeAllViews();
		container.addView(tencentBanner);
		// 注册监听器
		tencentBanner.setADListener(new BannerADListener() {
			@Override
			public void onNoAD(int arg0) {
				Log.w("", "onNoAd");
				// No ad came back, so the AdMob banner replaces this one in the container.
				loadAdmobBanner();
			}

			@Override
			public void onADReceiv() {
				Log.w("", "onAdReceiv");
				container.setVisibility(View.VISIBLE);
			}

			@Override
			public void onADExposure() {
				Log.w("", "onADExposure");
			}

			@Override
			public void onADClosed() {
				Log.w("", "onADClosed");
			}

			@Override
			public void onADClicked() {
				Log.w("", "onADClicked");
			}

			@Override
			public void onADLeftApplication() {
				Log.w("", "onADLeftApplication");
			}

			@Override
			public void onADOpenOverlay() {
				Log.w("", "onADOpenOverlay");
			}

			@Override
			public void onADCloseOverlay() {
				Log.w("", "onADCloseOverlay");
			}
		});

		// 发起广告请求，收到广告数据后会展示数据
		tencentBanner.loadAD();
	}
	
	private String defaultNetwork() {
		return "admob";
	}

	public void loadBanner() {
		try {
			if (this.container != null) {
				// Stays gone until a network's listener reports an ad, so the container is not
				// shown when no ad arrives.
				this.container.setVisibility(View.GONE);
			}
			String adNetwork = selectAdNetwork();
			if ("tencent".equalsIgnoreCase(adNetwork)) {
				this.loadTencentBanner();
			} else if ("baidu".equalsIgnoreCase(adNetwork)) {
				this.loadBaiduBanner();
			} else {
				this.loadAdmobBanner();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Only banners that were created are released; one try block wraps all three, so an exception
	 * from one skips the releases after it.
	 */
	public void destroy() {
		try {
			if (googleBanner != null) {
				googleBanner.c();
			}
			if (baiduBanner != null) {
				baiduBanner.destroy();
			}
			if (tencentBanner != null) {
				tencentBanner.destroy();
			}
		} catch (Exception ex) {
		}
	}

}
