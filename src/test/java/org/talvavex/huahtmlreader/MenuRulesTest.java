/*
 * These tests build menu parts and the promo icon directly, outside a full app run, to check the
 * rules under them. The font buttons are checked against BookStore's saved size in both
 * directions, the index row against the current book's number of indexes, and the promo click
 * against a split JSON string. For the index test, the current book's shared entry list is changed
 * and then restored.
 */
package org.talvavex.huahtmlreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.talvavex.historyevents.zhs.R;
import org.talvavex.huahtmlreader.ads.BookStore;
import org.talvavex.huahtmlreader.ads.PromoBanner;
import org.talvavex.huahtmlreader.ads.Reference;

/** The rules that the menu rests on: font sizes, the index row, the promo icon's split. */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {

	/**
	 * The application context is enough here, because the font row is built without an activity.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** The buttons of a font size row as the menu makes it. */
	private RadioGroup fontButtons() {
		// A new row on each call sets its checked button from the size saved at that moment.
		return (RadioGroup) new FontSettingItemView(context).findViewById(R.id.font_setting_radiogroup);
	}

	@Test
	public void eachFontButtonSavesItsSizeAndEachSizeChecksItsButton() {
		// Each pair holds a button id and the size in points that the button stands for.
		int[][] buttons = {{R.id.font_setting_small, 14}, {R.id.font_setting_middle, 18},
				{R.id.font_setting_large, 24}, {R.id.font_setting_xlarge, 36}};
		for (int[] button : buttons) {
			fontButtons().check(button[0]);
			assertEquals(button[1], BookStore.getFontSize(context));
			// Dropping the in-memory size means the new row must check its button from the saved
			// value.
			BookStore.clearFontSize();
			assertEquals(button[0], fontButtons().getCheckedRadioButtonId());
		}
		// A size that matches no button, 20, falls between middle (18) and large (24), and the
		// middle button is expected to be checked.
		BookStore.saveFontSize(context, 20);
		assertEquals(R.id.font_setting_middle, fontButtons().getCheckedRadioButtonId());
	}

	@Test
	public void theIndexRowShowsOnlyForABookWithMoreThanOneIndex() {
		List<Reference> indexes = BookStore.getCurrentBook(context).getEntries();
		// Removing the second index leaves the shared book with a single index; the finally block
		// puts it back at index 1 so that later tests see the book unchanged.
		Reference second = indexes.remove(1);
		try {
			Activity menu = Robolectric.buildActivity(MoreFunctionActivity.class).setup().get();
			ListView list = (ListView) menu.findViewById(R.id.morefunction_listview);
			// Without the index row the menu has 5 rows instead of the 6 shown in MenuTest.
			assertEquals(5, list.getCount());
			assertEquals(2L, list.getItemIdAtPosition(2));
		} finally {
			indexes.add(1, second);
		}
	}

	private static Intent promoTap(String split) {
		// The icon is placed in a bare activity; the banner is loaded with the given split and
		// then clicked, and the helper returns the activity that the click started, or null if
		// none was started.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView icon = new ImageView(activity);
		new PromoBanner(activity, icon, split).loadBanner();
		icon.performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void theFirstRangeThatHoldsTheDrawPicksThePromoElseMoreApps() {
		String moreApps = MoreAppsActivity.class.getName();
		// A range of 0-99 holds every draw, so self wins here; a range of 100-100 holds none, so
		// baidu is picked next and starts no activity but shows the offers wall toast.
		assertEquals(moreApps, promoTap("{\"self\":\"0-99\",\"baidu\":\"0-99\"}").getComponent().getClassName());
		assertEquals(null, promoTap("{\"self\":\"100-100\",\"baidu\":\"0-99\",\"tencent\":\"0-99\"}"));
		assertEquals("Offers wall", ShadowToast.getTextOfLatestToast());
		// When tencent holds the draw, or no range holds it, or the JSON cannot be parsed, the
		// click still opens MoreAppsActivity.
		assertEquals(moreApps, promoTap("{\"self\":\"100-100\",\"baidu\":\"100-100\",\"tencent\":\"0-99\"}").getComponent().getClassName());
		assertEquals(moreApps, promoTap("{\"self\":\"100-100\",\"baidu\":\"100-100\"}").getComponent().getClassName());
		assertEquals(moreApps, promoTap("not json").getComponent().getClassName());
	}
}
