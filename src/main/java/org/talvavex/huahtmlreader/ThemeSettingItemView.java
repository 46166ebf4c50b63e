/*
 * Radio-button row for choosing between the default and night reading themes, stored through
 * BookStore as 0 or 1. It restores the saved value before attaching its listener, and each change
 * updates the checked button and saves the new value.
 */
package org.talvavex.huahtmlreader;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import org.talvavex.historyevents.zhs.R;
import org.talvavex.huahtmlreader.ads.BookStore;

public class ThemeSettingItemView extends LinearLayout {

	private RadioGroup themeRadioGroup;
	private int theme;
	
	public ThemeSettingItemView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.theme_setting_listitem, this, true);
		themeRadioGroup = (RadioGroup) findViewById(R.id.theme_setting_radiogroup);
		theme = BookStore.getKeyTheme(getContext());
		// The saved theme is restored before the listener is set, so loading it does not save it
		// again.
		setTheme(theme);
		
		themeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 0 is the default theme, 1 the night theme
				int value = 0;
				if (checkedId == R.id.theme_setting_night) {
					value = 1;
				}
				setTheme(value);
				saveTheme(value);
			}
		});
	}

	private void saveTheme(int value) {
		BookStore.clearFontSize();
		BookStore.saveKeyTheme(getContext(), value);
	}

	private void setTheme(int theme) {
		this.theme = theme;
		// Any stored value other than 1, for example 0 or 2, checks the default button.
		if (this.theme == 1) {
			themeRadioGroup.check(R.id.theme_setting_night);
		} else {
			themeRadioGroup.check(R.id.theme_setting_default);
		}
	}
}
