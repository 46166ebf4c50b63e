/*
 * These tests drive the app through AppRun the way a user would: start at the splash screen, land
 * on the chapter list, use the side index, and open a chapter in the reader. Each test that calls
 * AppRun.start first resets what the app keeps per process, such as the font size, the flip tip
 * count and the ad HTML cache. BookStore's saved values, such as the last row, are written before
 * the start or read after a tap to check what persists.
 */
package org.talvavex.huahtmlreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.talvavex.historyevents.zhs.R;
import org.talvavex.huahtmlreader.ads.AppConfig;
import org.talvavex.huahtmlreader.ads.AsyncLoader;
import org.talvavex.huahtmlreader.ads.BookStore;

/** Start, chapter list, side index, open a chapter. */
@RunWith(RobolectricTestRunner.class)
public class ListTest {

	@Test
	public void startLoadsTheConfigAndTheBookThenOpensTheList() {
		// By the time start returns, the splash screen has started MainActivity and the main
		// looper has run one second of tasks, so the config and the book must already be loaded.
		MainActivity main = AppRun.start().get();
		assertEquals("zhs", AppConfig.getInstance().getLang());
		assertEquals("events", BookStore.getCurrentBook(main).getTitle());
		assertEquals(14, BookStore.getPageCache(main).getItems().size());
		assertFalse(main.isFinishing());
	}

	@Test
	public void aLoaderThatNoOneHoldsStillReportsItsEnd() throws Exception {
		// A one-element array lets the anonymous listener write its result back into the test,
		// because a captured local must be effectively final.
		final boolean[] reported = {false};
		// No reference to the loader is kept, so the test checks that its end is still reported
		// after the loader can be garbage collected.
		new AsyncLoader(RuntimeEnvironment.getApplication(), false, new AsyncLoader.LoadListener() {
			public void onStarted(boolean needWait) {
			}

			public void onFinished(boolean finished) {
				reported[0] = finished;
			}
		}).load();
		// The loop waits for the loader's background work to post its result to the main looper,
		// which then is no longer idle.
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			Thread.sleep(10);
		}
		// Collecting garbage before running the posted task is what would expose a result lost
		// with an unreferenced loader.
		System.gc();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reported[0]);
	}

	@Test
	public void booksThatCannotBeReadLeaveNoCurrentBook() {
		// Clearing the cached book and book list makes getCurrentBook read through the given
		// context instead of returning an earlier result.
		AppRun.clearStatic(BookStore.class, "currentBook", "bookList");
		Context unreadable = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				// Every asset read through this context fails, so the book cannot be loaded.
				throw new IllegalStateException("assets unreadable");
			}
		};
		// The failure must come back as null rather than as an exception.
		assertNull(BookStore.getCurrentBook(unreadable));
	}

	@Test
	public void listShowsTitleSectionsAndChaptersAtTheLastPosition() {
		// This is saved before start, so the list opens scrolled to row 5.
		BookStore.saveLastItem(RuntimeEnvironment.getApplication(), 5);
		MainActivity main = AppRun.start().get();
		TitleBar bar = (TitleBar) main.findViewById(R.id.main_titlebar);
		assertEquals("History Events", ((TextView) bar.findViewById(R.id.title_bar_title)).getText().toString());
		assertEquals(View.VISIBLE, bar.findViewById(R.id.title_bar_right_btn).getVisibility());

		ListView list = (ListView) main.findViewById(R.id.main_listview);
		ListAdapter adapter = list.getAdapter();
		assertEquals("先秦", AppRun.rowText(list, 0));
		// Section header rows are disabled so that tapping one opens no chapter.
		assertFalse(adapter.isEnabled(0));
		assertEquals("武王伐纣", AppRun.rowText(list, 1));
		assertTrue(adapter.isEnabled(1));
		assertEquals(5, list.getFirstVisiblePosition());
	}

	@Test
	public void sideIndexMovesTheListAndShowsTheSectionUntilReleased() {
		MainActivity main = AppRun.start().get();
		SideBar side = (SideBar) main.findViewById(R.id.main_sidebar);
		ListView list = (ListView) main.findViewById(R.id.main_listview);
		ShadowWindowManagerImpl windows = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));
		TextView hint = null;
		// The section hint is a TextView that the activity adds to the window manager; the test
		// keeps the last one found.
		for (View view : windows.getViews()) {
			if (view instanceof TextView) {
				hint = (TextView) view;
			}
		}
		// Integer division comes first: a height of 402 gives 100, plus 5, so y is 105, just below
		// a quarter of the bar, where the test expects the second section, 秦汉, at row 3.
		float secondSection = side.getHeight() / 4 + 5;

		side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
		side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, secondSection, 0));
		AppRun.settle();
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals("秦汉", hint.getText().toString());
		assertEquals(3, list.getFirstVisiblePosition());

		side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, secondSection, 0));
		// Releasing hides the hint at once, without running the looper.
		assertEquals(View.INVISIBLE, hint.getVisibility());
	}

	@Test
	public void tappingAChapterOpensTheReaderThereAndSavesTheRow() {
		MainActivity main = AppRun.start().get();
		Intent reader = AppRun.openChapter(main, 4).getIntent();
		// Headers count as rows but not as chapters: row 4 has the headers at rows 0 and 3 above
		// it, so it becomes position 4 - 2 = 2, which is ch3.
		assertEquals(2, reader.getIntExtra("position", -1));
		assertEquals("file:///android_asset/books/events/ch3.html", reader.getStringExtra("url"));
		// What is saved is the list row, not the chapter position.
		assertEquals(4, BookStore.getLastItem(main));
	}
}
