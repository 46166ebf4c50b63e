package org.talvavex.huahtmlreader;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.talvavex.historyevents.zhs.R;

/**
 * The app's start under Robolectric (not one of the tests): launches SplashActivity as the
 * launcher does, follows it to the chapter list and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		MainActivity main = AppRun.start().get();
		TitleBar titleBar = (TitleBar) main.findViewById(R.id.main_titlebar);
		// Brackets show where the title starts and ends, so an empty or blank title is still
		// visible.
		System.out.println("[" + ((TextView) titleBar.findViewById(R.id.title_bar_title)).getText() + "]");
		ListView list = (ListView) main.findViewById(R.id.main_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String text = AppRun.rowText(list, i);
			// Enabled rows are indented four spaces, so they stand apart from disabled rows, which
			// print flush left.
			System.out.println(list.getAdapter().isEnabled(i) ? "    " + text : text);
		}
	}
}
