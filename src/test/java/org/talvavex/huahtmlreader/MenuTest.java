/*
 * These tests open the menu from the list, or from the reader through the MENU key, and check each
 * of its rows and the screens that the rows lead to. The helpers row, texts and tap reach a row by
 * position, whether or not the list has laid it out. Settings that are chosen are checked twice:
 * once in BookStore's saved values and once in what the open pages or the list show afterwards.
 * The last tests cover the promo icon's online split and the logging of the list's resume and
 * pause.
 */
package org.talvavex.huahtmlreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.talvavex.historyevents.zhs.R;
import org.talvavex.huahtmlreader.ads.BookStore;
import org.talvavex.huahtmlreader.ads.TocItem;

/** The menu, its settings and pages, the promo icon, statistics. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/** Presses the MENU key on the screen and returns the menu that it opens. */
	static MoreFunctionActivity menuKey(Activity screen) {
		// Only the key press is simulated; follow then asserts that the next started activity is
		// the menu and builds it through setup.
		screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		MoreFunctionActivity menu = AppRun.follow(screen, MoreFunctionActivity.class).get();
		AppRun.settle();
		return menu;
	}

	/** The menu's row at the position: theme, font size, index, rate, about, more apps. */
	static View row(Activity menu, int position) {
		ListView list = (ListView) menu.findViewById(R.id.morefunction_listview);
		// getChildAt counts from the first visible row, so the position is shifted; a row that is
		// not laid out is built fresh by the adapter.
		View shown = list.getChildAt(position - list.getFirstVisiblePosition());
		return shown != null ? shown : list.getAdapter().getView(position, null, list);
	}

	static String[] texts(View row) {
		return new String[] {((TextView) row.findViewById(R.id.default_listitem_title)).getText().toString(),
				((TextView) row.findViewById(R.id.default_listitem_subtitle)).getText().toString()};
	}

	static void tap(Activity menu, int position) {
		ListView list = (ListView) menu.findViewById(R.id.morefunction_listview);
		// The adapter's item id is passed as well, so a click handler that goes by id sees the
		// same value as a real tap.
		list.performItemClick(row(menu, position), position, list.getItemIdAtPosition(position));
	}

	@Test
	public void theTitleBarButtonAndTheMenuKeyOpenTheMenuWithItsRows() {
		MainActivity main = AppRun.start().get();
		main.findViewById(R.id.title_bar_right_btn).performClick();
		MoreFunctionActivity menu = AppRun.follow(main, MoreFunctionActivity.class).get();
		AppRun.settle();
		assertEquals(6, ((ListView) menu.findViewById(R.id.morefunction_listview)).getCount());
		assertTrue(row(menu, 0) instanceof ThemeSettingItemView);
		assertTrue(row(menu, 1) instanceof FontSettingItemView);
		assertArrayEquals(new String[] {"Index", "按朝代"}, texts(row(menu, 2)));
		assertArrayEquals(new String[] {"Rate this app", "Give us your rating in the store"}, texts(row(menu, 3)));
		assertArrayEquals(new String[] {"About", "Version and contact"}, texts(row(menu, 4)));
		assertArrayEquals(new String[] {"More apps", "Other books and dictionaries"}, texts(row(menu, 5)));

		// The MENU key must open the menu both from the list and from the reader; menuKey fails if
		// no menu is started.
		menuKey(main);
		menuKey(AppRun.openChapter(main, 1).get());
	}

	@Test
	public void nightThemeIsSavedAndRestylesTheOpenPages() {
		DisplayActivity reader = AppRun.openChapter(AppRun.start().get(), 1).get();
		RadioGroup themes = (RadioGroup) row(menuKey(reader), 0)
				.findViewById(R.id.theme_setting_radiogroup);
		// The default theme is checked at first; choosing night saves theme 1, calls
		// changeStyle("1") in the open page, and makes the page's webview bridge report style "1".
		assertEquals(R.id.theme_setting_default, themes.getCheckedRadioButtonId());

		themes.check(R.id.theme_setting_night);
		assertEquals(1, BookStore.getKeyTheme(reader));
		WebView page = AppRun.page(reader, 0);
		assertEquals("javascript:changeStyle(\"1\")", shadowOf(page).getLastLoadedUrl());
		assertEquals("1", ((WebPagerAdapter.WebStyleBridge) shadowOf(page).getJavascriptInterface("webview")).getStyleType());
	}

	@Test
	public void fontSizeIsSavedAndGivenToTheOpenPages() {
		DisplayActivity reader = AppRun.openChapter(AppRun.start().get(), 1).get();
		RadioGroup sizes = (RadioGroup) row(menuKey(reader), 1)
				.findViewById(R.id.font_setting_radiogroup);
		// Middle is checked because AppRun.start cleared the font size held in memory.
		assertEquals(R.id.font_setting_middle, sizes.getCheckedRadioButtonId());

		sizes.check(R.id.font_setting_xlarge);
		assertEquals(36, BookStore.getFontSize(reader));
		// Extra large is both saved as 36 and set as the open page's default font size.
		assertEquals(36, AppRun.page(reader, 0).getSettings().getDefaultFontSize());
	}

	@Test
	public void theChosenIndexIsSavedShownAndListedWhenTheListIsShownAgain() {
		ActivityController<MainActivity> list = AppRun.start();
		MoreFunctionActivity menu = menuKey(list.get());
		tap(menu, 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog lists the book's indexes, with the saved one, the first, checked.
		assertArrayEquals(new CharSequence[] {"按朝代", "按主题"}, shadowOf(dialog).getItems());
		assertEquals(0, dialog.getListView().getCheckedItemPosition());

		shadowOf(dialog).clickOnItem(1);
		AppRun.settle();
		assertEquals(1, BookStore.getDefaultIndexXml(menu));
		// After the choice, the row's subtitle shows the newly chosen index.
		assertEquals("按主题", texts(row(menu, 2))[1]);

		// Taking the list through stop and restart makes it show the new index when it comes back;
		// its first row becomes 战争与变局.
		list.pause().stop().restart().start().resume();
		AppRun.settle();
		ListView chapters = (ListView) list.get().findViewById(R.id.main_listview);
		assertEquals("战争与变局", ((TocItem) chapters.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void rateOpensThisAppsStorePageOrSaysThatNoStoreIsThere() {
		MoreFunctionActivity menu = menuKey(AppRun.start().get());
		tap(menu, 3);
		// The store page is addressed by this app's package name.
		assertEquals("market://details?id=org.talvavex.historyevents.zhs", shadowOf(menu).getNextStartedActivity().getDataString());

		// With this check on, Robolectric throws when no activity can handle an intent, so the
		// second tap must catch the failure and show the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(menu, 3);
		assertEquals("App not found!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsThePageTitleAndVersionAndSendsStoreLinksToTheStore() {
		MoreFunctionActivity menu = menuKey(AppRun.start().get());
		tap(menu, 4);
		HtmlActivity about = AppRun.follow(menu, HtmlActivity.class).get();
		WebView web = (WebView) about.findViewById(R.id.html_webview);
		assertEquals("file:///android_asset/about.html", web.getUrl());

		// Page loading is not run under Robolectric, so the test calls onPageFinished itself; the
		// activity then injects the version and copies the page title into the title bar.
		shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
		assertEquals("javascript:setVersion('1.0')", shadowOf(web).getLastLoadedUrl());
		TitleBar titleBar = (TitleBar) about.findViewById(R.id.html_titlebar);
		assertEquals(web.getTitle(), ((TextView) titleBar.findViewById(R.id.title_bar_title)).getText().toString());

		// Returning true means the market link is handed to the store instead of loading in the
		// page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=org.talvavex.historyevents.zhs"));
		assertEquals("market://details?id=org.talvavex.historyevents.zhs", shadowOf(about).getNextStartedActivity().getDataString());
	}

	@Test
	public void moreAppsListsTheAppsAndOpensTheTappedOnesStorePage() {
		MoreFunctionActivity menu = menuKey(AppRun.start().get());
		tap(menu, 5);
		MoreAppsActivity apps = AppRun.follow(menu, MoreAppsActivity.class).get();
		AppRun.settle();
		ListView list = (ListView) apps.findViewById(R.id.moreapps_listview);
		// Two apps are listed; tapping row 1 opens the store page of that app's package.
		assertEquals(2, list.getCount());
		assertArrayEquals(new String[] {"Zidian", "Chinese characters and their meanings"},
				texts(list.getAdapter().getView(1, null, list)));

		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("market://details?id=org.talvavex.zidian.zhs", shadowOf(apps).getNextStartedActivity().getDataString());
	}

	@Test
	public void promoIconOpensMoreAppsOrTheOffersWallAsTheOnlineSplitSays() {
		MainActivity main = AppRun.start().get();
		View icon = main.findViewById(R.id.main_app_link_image);
		assertEquals(View.VISIBLE, icon.getVisibility());
		icon.performClick();
		// With empty online settings, the promo icon leads to MoreAppsActivity.
		assertEquals(MoreAppsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The new start loads a split where self's range misses and baidu's holds every draw, so
		// the tap shows the offers wall toast instead.
		main = AppRun.start(AppRun.online("adrotation_tip", "{\"self\":\"100-100\",\"baidu\":\"0-99\"}")).get();
		main.findViewById(R.id.main_app_link_image).performClick();
		assertEquals("Offers wall", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theListReportsItsResumeAndPause() {
		ActivityController<MainActivity> list = AppRun.start();
		// Resume is logged first and pause second, each with the activity's class name.
		assertEquals("resume " + MainActivity.class.getName(), ShadowLog.getLogsForTag("b_2").get(0).msg);
		list.pause();
		assertEquals("pause " + MainActivity.class.getName(), ShadowLog.getLogsForTag("b_2").get(1).msg);
	}
}
