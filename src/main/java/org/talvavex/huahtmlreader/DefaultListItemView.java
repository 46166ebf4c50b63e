/*
 * Compound list row that inflates a layout with a title, a subtitle and an indicator image into
 * itself, and lets callers set both texts and show or hide the indicator. The child views are
 * bound once in the constructor, so the setters work at any time after construction.
 */
package org.talvavex.huahtmlreader;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.talvavex.historyevents.zhs.R;

public class DefaultListItemView extends LinearLayout {

	private TextView titleView;
	private TextView subtitleView;
	private ImageView indicatorView;

	public DefaultListItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.default_listitem, this, true);
		
		titleView = (TextView) findViewById(R.id.default_listitem_title);
		subtitleView = (TextView) findViewById(R.id.default_listitem_subtitle);
		indicatorView = (ImageView) findViewById(R.id.default_listitem_indicator);
		
		setupListeners();
	}

	private void setupListeners() {
	}
	
	public void setTexts(String title, String subtitle) {
		titleView.setText(title);
		subtitleView.setText(subtitle);
	}
	
	public void setShowIndicator(boolean show) {
		// GONE rather than INVISIBLE, so a hidden indicator takes no space in the row.
		int visibility = show? VISIBLE : GONE;
		indicatorView.setVisibility(visibility);
	}
}
