/*
 * Header bar inflated from the title bar layout, holding a title text and one right-hand button.
 * Clicks on that button go to an optional listener with the id 1, and setButtonVisibility uses the
 * same id to pick the button. setTitle keeps the title in a field and writes it to the text view
 * once that view is bound.
 */
package org.talvavex.huahtmlreader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.talvavex.historyevents.zhs.R;

public class TitleBar extends LinearLayout {
	public interface OnButtonClickListener {
		void onButtonClick(int id);
	}
	
	/**
	 * May stay null; clicks are then ignored.
	 */
	private OnButtonClickListener buttonClickListener;
	
	private View rightButton;
	
	private String title;
	
	public TitleBar(Context context) {
		super(context);
		initView();
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.title_bar, this, true);
		bindViews();
	}
	
	private void bindViews() {
		titleView = (TextView) findViewById(R.id.title_bar_title);
		titleView.setText(title);
		setFocusableInTouchMode(true);
		rightButton = findViewById(R.id.title_bar_right_btn);
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonClickListener != null) {
					// 1 identifies the right button
					buttonClickListener.onButtonClick(1);
				}
			}
		});
	}

	public void setButtonVisibility(int button, int visibility) {
		// Only id 1 is recognised; other ids are ignored, as are calls made before the button is
		// bound.
		if (button == 1 && rightButton != null) {
			rightButton.setVisibility(visibility);
		}
	}
	
	public void setOnButtonClickListener(OnButtonClickListener listener) {
		this.buttonClickListener = listener;
	}
	
	private TextView titleView;
	
	/**
	 * Stores the title even when the text view is not bound yet.
	 */
	public void setTitle(String title) {
		this.title = title;
		if (titleView != null) 
			titleView.setText(title);
	}
}
