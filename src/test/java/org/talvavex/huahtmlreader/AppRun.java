package org.talvavex.huahtmlreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.onlineconfig.OnlineConfigAgent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.talvavex.historyevents.zhs.R;
import org.talvavex.huahtmlreader.ads.AdConfig;
import org.talvavex.huahtmlreader.ads.BookStore;

/**
 * Runs the app as a user would: from the launcher's SplashActivity on, following each activity
 * that a screen starts.
 */
final class AppRun {

	/**
	 * Starts the app as a new process would, with the given online settings, and returns the
	 * chapter list.
	 */
	static ActivityController<MainActivity> start(Map<String, String> onlineConfig) {
		// Set before the splash is built, so this run reads these settings and not those of an
		// earlier test.
		OnlineConfigAgent.getInstance().setConfigParams(onlineConfig);
		// What a process keeps in memory does not carry over from an earlier run.
		BookStore.clearFontSize();
		// A count of zero makes the reader show its flip tip toast again, which reader tests
		// assert.
		BookStore.saveFlipTipShownTimes(RuntimeEnvironment.getApplication(), 0);
		// Cleared so the online "add_html" of this run is read again.
		clearStatic(AdConfig.class, "addHtmlCache");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ActivityController<MainActivity> main = follow(splash, MainActivity.class);
		settle();
		return main;
	}

	/** Empties static fields that the app fills once per process. */
	static void clearStatic(Class<?> owner, String... names) {
		try {
			for (String name : names) {
				Field field = owner.getDeclaredField(name);
				field.setAccessible(true);
				// Only for static reference fields. A null target means static. A primitive field
				// would throw IllegalArgumentException, which this catch does not cover.
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static ActivityController<MainActivity> start() {
		return start(new HashMap<String, String>());
	}

	/** Taps the chapter list's row and returns the reader that it opens. */
	static ActivityController<DisplayActivity> openChapter(MainActivity main, int row) {
		ListView list = (ListView) main.findViewById(R.id.main_listview);
		// A ListView holds views only for rows on screen, so the child index is the row minus the
		// first visible position. The row also serves as the id.
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
		ActivityController<DisplayActivity> reader = follow(main, DisplayActivity.class);
		settle();
		return reader;
	}

	/** The text that the list's row at the position shows. */
	static String rowText(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row, so this works for rows off
		// screen too.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString();
	}

	/** Runs the main thread until the activity starts another, and returns that intent. */
	static Intent nextStarted(Activity from) {
		// Up to 200 rounds: 10 s of main looper time (200 × 50 ms) and about 2 s of real time (200
		// × 10 ms). The sleeps give work on other threads time to post back.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("nothing started from " + from);
	}

	/** Opens the activity that the given one starts next, which must be of the given class. */
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		Intent next = nextStarted(from);
		// An intent with no component, such as an implicit one, fails here with a
		// NullPointerException.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup();
	}

	/** Runs what the main thread has due within the next second. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The page that the pager shows at the position. */
	static WebView page(DisplayActivity reader, int position) {
		ViewPager pager = (ViewPager) reader.findViewById(R.id.display_viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The pager keeps views only for pages near the current one, so a far position ends in
			// the AssertionError. Integer.valueOf(...).equals also skips tags of other types.
			if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag())) {
				return (WebView) pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page at " + position);
	}

	/** Installs a package of version 1. */
	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Version 1 is older than a market link's "version=2", so such a link still counts as an
		// update.
		info.versionCode = 1;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Online settings from name, value pairs. */
	static Map<String, String> online(String... pairs) {
		Map<String, String> params = new HashMap<String, String>();
		// Pairs must come in even numbers, or the last name throws ArrayIndexOutOfBoundsException.
		// A repeated name keeps its last value.
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		return params;
	}
}
