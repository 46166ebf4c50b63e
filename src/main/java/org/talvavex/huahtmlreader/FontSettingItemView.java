/*
 * Radio-button row for choosing the reading font size, which is stored through BookStore. On
 * construction it reads the saved size and checks the matching button. Each later change maps the
 * checked button to one of the sizes 14, 18, 24 or 36, updates the selection and saves the new
 * size.
 */
package org.talvavex.huahtmlreader;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import org.talvavex.historyevents.zhs.R;
import org.talvavex.huahtmlreader.ads.BookStore;

public class FontSettingItemView extends LinearLayout {

	private RadioGroup fontRadioGroup;
	private int fontSize;
	
	public FontSettingItemView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.font_setting_listitem, this, true);
		fontRadioGroup = (RadioGroup) findViewById(R.id.font_setting_radiogroup);
		fontSize = BookStore.getFontSize(getContext());
		// The saved size is applied before the listener is attached, so restoring it does not
		// trigger a save.
		setFontSize(fontSize);
		
		fontRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 18 is the fallback, used for the middle button and for any id that matches none
				// of the other three.
				int size = 18;
				if (checkedId == R.id.font_setting_small) {
					size = 14;
				} else if (checkedId == R.id.font_setting_large) {
					size = 24;
				} else if (checkedId == R.id.font_setting_xlarge) {
					size = 36;
				} 
				setFontSize(size);
				saveFontSize(size);
			}
		});
	}

	private void saveFontSize(int size) {
		BookStore.clearFontSize();
		BookStore.saveFontSize(getContext(), size);
	}

	/**
	 * Maps a size back to its button; any value other than 14, 24 or 36, such as a stored 20,
	 * selects the middle button.
	 */
	private void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		if (this.fontSize == 14) {
			fontRadioGroup.check(R.id.font_setting_small);
		} else if (this.fontSize == 24) {
			fontRadioGroup.check(R.id.font_setting_large);
		} else if (this.fontSize == 36) {
			fontRadioGroup.check(R.id.font_setting_xlarge);
		} else {
			fontRadioGroup.check(R.id.font_setting_middle);
		}
	}
}
