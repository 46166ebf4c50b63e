/*
 * These tests open a chapter from the list through AppRun and check the reader: paging, going
 * back, and saving the chapter as a list row. They also check how links are handled in a page, how
 * the banner is chosen from the online split or left out by the no-ad list, and how the online ad
 * HTML reaches each page. Packages and click counts are set up before the start, so LinkFilter and
 * the companion-app checks see them.
 */
package org.talvavex.huahtmlreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.talvavex.historyevents.zhs.R;
import org.talvavex.huahtmlreader.ads.AdConfig;
import org.talvavex.huahtmlreader.ads.BookStore;

/** Reading, links in a chapter, the reader's banner, ad HTML in pages. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	@Test
	public void readerPagesChaptersStepsBackAndSavesTheChapterShown() {
		MainActivity main = AppRun.start().get();
		ActivityController<DisplayActivity> controller = AppRun.openChapter(main, 4);
		DisplayActivity reader = controller.get();
		ViewPager pager = (ViewPager) reader.findViewById(R.id.display_viewpager);
		// Row 4 maps to pager item 2, which holds ch3.
		assertEquals(2, pager.getCurrentItem());
		assertEquals("file:///android_asset/books/events/ch3.html", shadowOf(AppRun.page(reader, 2)).getLastLoadedUrl());
		// The flip tip shows because AppRun.start reset its shown count to 0.
		assertEquals(reader.getString(R.string.flip_tip), ShadowToast.getTextOfLatestToast());

		// Paging to item 3 loads ch4 in that page.
		pager.setCurrentItem(3);
		AppRun.settle();
		WebView shown = AppRun.page(reader, 3);
		assertEquals("file:///android_asset/books/events/ch4.html", shadowOf(shown).getLastLoadedUrl());
		// While the page has history, the left button goes back in the page and leaves the reader
		// open.
		shadowOf(shown).setCanGoBack(true);
		reader.findViewById(R.id.display_left_btn).performClick();
		assertEquals(1, shadowOf(shown).getGoBackInvocations());
		assertFalse(reader.isFinishing());

		shadowOf(shown).setCanGoBack(false);
		// Without history, BACK finishes the reader.
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(reader.isFinishing());
		// The reader saves its row as it stops; position 3 plus the two headers at rows 0 and 3
		// gives row 5.
		controller.pause().stop();
		// ch4 is row 5 of the list: a header and two chapters stand before it in its section.
		assertEquals(5, BookStore.getLastItem(main));
	}

	@Test
	public void linksAreCountedAndOpenedOrLaunchTheDictionaryOrOfferItsInstall() {
		AppRun.install("org.talvavex.chengyu.zhs");
		DisplayActivity reader = AppRun.openChapter(AppRun.start().get(), 2).get();
		WebView web = AppRun.page(reader, 1);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// An http link is taken from the page, opened with ACTION_VIEW, and counted under its
		// urlid, here 7.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://example.org/a?urlid=7&clicklimit=2"));
		Intent view = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.org/a?urlid=7&clicklimit=2", view.getDataString());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(reader).getInt("urlClickTimes7", 0));

		// Other schemes are passed on to the system as they are.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
		assertEquals("tel:10086", shadowOf(reader).getNextStartedActivity().getDataString());

		// With the chengyu app installed, its search is launched with the percent-encoded word
		// decoded into the keyword and this app's package as the source.
		client.shouldOverrideUrlLoading(web, "talvavex://chengyu/%E5%8D%A7%E8%96%AA%E5%B0%9D%E8%83%86");
		Intent dictionary = shadowOf(reader).getNextStartedActivity();
		assertEquals("org.talvavex.chengyu.SEARCH", dictionary.getAction());
		assertEquals("卧薪尝胆", dictionary.getStringExtra("keyword"));
		assertEquals(reader.getPackageName(), dictionary.getStringExtra("source"));

		// The zidian app is not installed, so a prompt offers the install, and its positive button
		// opens that app's store page.
		client.shouldOverrideUrlLoading(web, "talvavex://zidian/%E8%83%86");
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("查字需要安装字典，现在去应用商店安装吗？", shadowOf(prompt).getMessage().toString());
		assertEquals("安装", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		assertEquals("market://details?id=org.talvavex.zidian.zhs", shadowOf(reader).getNextStartedActivity().getDataString());
	}

	@Test
	public void bannerComesFromTheOnlineSplitShowsOnAnAdAndGoesWithTheReader() {
		// Each row pairs online settings with the ad view class expected in the banner; empty
		// settings give admob.
		Object[][] splits = {
				{AppRun.online(), com.google.android.gms.ads.AdView.class},
				{AppRun.online("adrotation", "{\"admob\":\"100-100\",\"baidu\":\"0-99\"}"), com.baidu.mobads.AdView.class},
				{AppRun.online("adrotation", "{\"admob\":\"100-100\",\"baidu\":\"100-100\",\"tencent\":\"0-99\"}"),
						com.qq.e.ads.banner.BannerView.class}};
		for (Object[] split : splits) {
			@SuppressWarnings("unchecked")
			ActivityController<DisplayActivity> controller = AppRun.openChapter(AppRun.start((Map<String, String>) split[0]).get(), 1);
			ViewGroup ad = (ViewGroup) controller.get().findViewById(R.id.display_ad);
			assertEquals(View.VISIBLE, ad.getVisibility());
			assertEquals(split[1], ad.getChildAt(0).getClass());

			// Clearing the log first means that "destroyed" must come from this reader's teardown.
			ShadowLog.clear();
			controller.pause().stop().destroy();
			assertTrue(ShadowLog.getLogs().toString(), ShadowLog.getLogs().toString().contains("destroyed"));
		}
	}

	@Test
	public void aChannelInTheNoAdListGetsNoBanner() {
		// The test expects this build's channel to be in the no_ad list, so the banner is hidden
		// with no children and the app counts as ad-free.
		DisplayActivity reader = AppRun.openChapter(AppRun.start(AppRun.online("no_ad", "market,official")).get(), 1).get();
		ViewGroup ad = (ViewGroup) reader.findViewById(R.id.display_ad);
		assertEquals(View.GONE, ad.getVisibility());
		assertEquals(0, ad.getChildCount());
		assertTrue(AdConfig.isAdFree(reader));
	}

	@Test
	public void onlineAdHtmlReachesEachPageWithoutInstalledAppsAndSpentLinks() {
		// Zidian is installed, and urlid 9 has already been clicked once against its limit of 1,
		// so only the chengyu link should survive filtering.
		AppRun.install("org.talvavex.zidian.zhs");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("urlClickTimes9", 1).commit();
		String html = "<a href=\"market://details?id=org.talvavex.chengyu.zhs\">成语</a>"
				+ "<a href=\"market://details?id=org.talvavex.zidian.zhs\">字典</a>"
				+ "<a href=\"http://example.org/?urlid=9&amp;clicklimit=1\">news</a>";
		DisplayActivity reader = AppRun.openChapter(AppRun.start(AppRun.online("add_html", html)).get(), 1).get();
		WebView web = AppRun.page(reader, 0);
		// onPageFinished is called by hand; it must pass the filtered HTML, quoted as a JSON
		// string, to buildDivHtml in the page.
		shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
		String kept = "<a href=\"market://details?id=org.talvavex.chengyu.zhs\">成语</a>";
		assertEquals("javascript:buildDivHtml(" + JSONObject.quote(kept) + ")", shadowOf(web).getLastLoadedUrl());
	}
}
