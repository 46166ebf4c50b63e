/*
 * These tests check the reader's rules one class at a time, outside a full app run. LinkFilter is
 * tested on click limits counted per urlid, and on market links checked against the packages
 * installed through AppRun.install. AppLinker is tested on which companion app's search it
 * launches, and AdBannerManager on which network's view it places from a split, including the
 * fallback when a network's meta-data is gone.
 */
package org.talvavex.huahtmlreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talvavex.huahtmlreader.ads.AdBannerManager;
import org.talvavex.huahtmlreader.ads.AppLinker;
import org.talvavex.huahtmlreader.ads.LinkFilter;

/** The rules that the reader rests on: links' click limits, companion apps, ad networks. */
@RunWith(RobolectricTestRunner.class)
public class ReaderRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void aLinkIsHiddenOnceItsCountedClicksReachItsLimit() {
		LinkFilter filter = new LinkFilter(context);
		// The link's urlid, 3, keys the click count, and its clicklimit, 2, is the number of
		// counted clicks after which it is hidden.
		String limited = "http://example.org/?urlid=3&clicklimit=2";
		filter.recordClick(limited);
		assertEquals(limited, filter.checkClickLimit(limited));
		filter.recordClick(limited);
		// After the second click the count reaches the limit, so the link comes back empty.
		assertEquals("", filter.checkClickLimit(limited));

		String unlimited = "http://example.org/?urlid=4";
		// A link without clicklimit is kept however often it is clicked.
		filter.recordClick(unlimited);
		assertEquals(unlimited, filter.checkClickLimit(unlimited));
		// filterLinks removes the whole fragment, including the surrounding bold tag, when the
		// link inside it is spent.
		assertEquals("", filter.filterLinks("<b><a href=\"" + limited + "\">spent</a></b>"));
	}

	@Test
	public void marketLinksStayOnlyForAppsNotInstalledOrOlderThanTheLink() {
		// Both packages are installed at version 1.
		AppRun.install("org.talvavex.chengyu.zhs.pro");
		AppRun.install("org.talvavex.zidian.zhs");
		LinkFilter filter = new LinkFilter(context);
		String byPro = "<a href=\"market://details?id=org.talvavex.chengyu.zhs\">chengyu</a>";
		String newer = "<a href=\"market://details?version=2&amp;id=org.talvavex.zidian.zhs\">zidian 2</a>";
		String installed = "<a href=\"market://details?id=org.talvavex.zidian.zhs\">zidian</a>";
		String missing = "<a href=\"market://details?id=org.example.other\">other</a>";
		// The first link goes because the pro package is installed; the newer link stays because
		// it asks for version 2, above the installed 1, and its &amp; is unescaped; the third goes
		// as installed; the last stays as not installed.
		assertEquals(newer.replace("&amp;", "&") + missing, filter.filterLinks(byPro + newer + installed + missing));
	}

	@Test
	public void aDictionaryLinkOpensTheSamePayTypeFirstThenTheOther() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppLinker linker = new AppLinker(activity);
		AppRun.install("org.talvavex.chengyu.zhs.pro");
		linker.openOrInstall("胆", "chengyu", "zhs");
		// With only the pro package installed, its search action is launched.
		assertEquals("org.talvavex.chengyu.pro.SEARCH", shadowOf(activity).getNextStartedActivity().getAction());

		AppRun.install("org.talvavex.chengyu.zhs");
		// Once the plain package is installed as well, its search action is launched instead, with
		// the word as the keyword extra.
		linker.openOrInstall("胆", "chengyu", "zhs");
		Intent launched = shadowOf(activity).getNextStartedActivity();
		assertEquals("org.talvavex.chengyu.SEARCH", launched.getAction());
		assertEquals("胆", launched.getStringExtra("keyword"));
	}

	/**
	 * Each call loads a banner into a new container and expects it to be shown with a single
	 * child, which is the network's ad view.
	 */
	private static View bannerFor(String adConfig) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout container = new RelativeLayout(activity);
		new AdBannerManager(container, adConfig, null).loadBanner();
		AppRun.settle();
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals(1, container.getChildCount());
		return container.getChildAt(0);
	}

	@Test
	public void theFirstRangeThatHoldsTheDrawPicksTheNetworkElseAdmob() {
		// admob's 0-99 holds every draw; when admob's range misses, baidu is picked even though
		// tencent's range would hold too; when no range holds, or the JSON cannot be parsed, admob
		// is used.
		assertTrue(bannerFor("{\"admob\":\"0-99\",\"baidu\":\"0-99\"}") instanceof com.google.android.gms.ads.AdView);
		assertTrue(bannerFor("{\"admob\":\"100-100\",\"baidu\":\"0-99\",\"tencent\":\"0-99\"}") instanceof com.baidu.mobads.AdView);
		assertTrue(bannerFor("{\"admob\":\"100-100\",\"baidu\":\"100-100\",\"tencent\":\"100-100\"}") instanceof com.google.android.gms.ads.AdView);
		assertTrue(bannerFor("not json") instanceof com.google.android.gms.ads.AdView);
	}

	@Test
	public void aBaiduOrTencentFailureFallsBackToAdmob() {
		android.os.Bundle meta = shadowOf(context.getPackageManager())
				.getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
		// Removing the meta-data that Baidu and Tencent read makes those networks fail, so each
		// split that picks one of them must end up with an admob view.
		meta.remove("hd_baidumobad_app_sec");
		meta.remove("hd_tencentbannerid");
		assertTrue(bannerFor("{\"admob\":\"100-100\",\"baidu\":\"0-99\"}") instanceof com.google.android.gms.ads.AdView);
		assertTrue(bannerFor("{\"admob\":\"100-100\",\"tencent\":\"0-99\"}") instanceof com.google.android.gms.ads.AdView);
	}
}
