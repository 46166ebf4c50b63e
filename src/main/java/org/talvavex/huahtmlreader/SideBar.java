/*
 * Vertical index strip that draws one section title per equal-height slot and turns touches into
 * section selections. Titles come from a SideBarAdapter and events go to an
 * OnSectionChangeListener. Both are optional, and without an adapter the bar draws nothing and
 * ignores touches. The height recorded while drawing is reused to map touch coordinates to slots.
 */
package org.talvavex.huahtmlreader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SideBar extends View {

	/**
	 * Source of the labels; ChapterListAdapter implements it.
	 */
	interface SideBarAdapter {
		String getSectionTitle(int position);

		int getSectionCount();
	}
	
	/**
	 * The selected callback fires while a finger is down or moving, and the released callback
	 * fires for any other action, such as up or cancel.
	 */
	interface OnSectionChangeListener {
		void onSectionSelected(int section);

		void onSectionReleased();
	}

	private int viewHeight = 0;
	private SideBarAdapter adapter;
	private OnSectionChangeListener sectionListener;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private String getSectionTitle(int position) {
		return adapter == null? "" : adapter.getSectionTitle(position);
	}

	private int getSectionCount() {
		return adapter == null? 0 : adapter.getSectionCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int sectionCount = getSectionCount();
		Paint paint = new Paint();
		paint.setTextSize(20);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xff777777);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setAntiAlias(true);
		
		viewHeight = getHeight();
		for (int i = 0; i < sectionCount; i++) {
			float x = getWidth() / 2;
			// Uses integer division: with a height of 500 and 4 sections each slot is 125 pixels,
			// and titles sit on baselines 125, 250, 375 and 500, at the bottom edge of each slot.
			float y = getHeight() / sectionCount * i + getHeight() / sectionCount;
			canvas.drawText(getSectionTitle(i), x, y, paint );
		}
		
		super.onDraw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		// Without sections there is nothing to select
		if (getSectionCount() <= 0) {
			return true;
		}
		
		int y = (int) event.getY();
		// Falls back to the current height if a touch arrives before the first draw.
		if (viewHeight <= 0) {
			viewHeight = getHeight();
		}
		// With a height of 500 and 4 sections, y = 260 gives 260 / 125 = 2; touches dragged above
		// or below the bar are clamped into 0 to count minus 1.
		int idx = y / (viewHeight / getSectionCount());
		if (idx >= getSectionCount())
			idx = getSectionCount() - 1;
		else if (idx < 0)
			idx = 0;

		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			if (sectionListener != null) {
				sectionListener.onSectionSelected(idx);
			}
		} else {
			if (sectionListener != null) {
				sectionListener.onSectionReleased();
			}
		}
		// Consumes every event so the bar keeps receiving the move and up events of the same
		// gesture.
		return true;
	}
	
	public void setOnSectionChangeListener(OnSectionChangeListener listener) {
		this.sectionListener = listener;
	}
	
	public void setSideBarAdapter(SideBarAdapter sideBarAdapter) {
		this.adapter = sideBarAdapter;
	}
	
}
