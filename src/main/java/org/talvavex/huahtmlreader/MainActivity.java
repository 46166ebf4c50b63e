/*
 * Shows the book's table of contents as a list with a section side bar, scrolls to the last saved
 * item, and opens DisplayActivity on the chapter the user taps. The list adapter and contentList
 * come from BookStore's page cache; onRestart rebuilds them when the cache object has changed. A
 * floating hint view is added to the window to show the section title while the side bar is held,
 * and onDestroy removes it. The title bar button and the menu key open MoreFunctionActivity, and a
 * promo banner is posted to load after onCreate returns.
 */
package org.talvavex.huahtmlreader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.b.b_2;

import org.talvavex.historyevents.zhs.R;
import org.talvavex.huahtmlreader.ads.AdConfig;
import org.talvavex.huahtmlreader.ads.AppConfig;
import org.talvavex.huahtmlreader.ads.BookStore;
import org.talvavex.huahtmlreader.ads.PathUtil;
import org.talvavex.huahtmlreader.ads.PromoBanner;
import org.talvavex.huahtmlreader.ads.TableOfContents;
import org.talvavex.huahtmlreader.ads.TocItem;

public class MainActivity extends Activity {

	private ListView listView;
	private TitleBar titleBar;
	private SideBar sideBar;
	private TextView positionHint;
	private WindowManager windowManager;
	private ChapterListAdapter adapter;
	/**
	 * Kept to compare against the cache in onRestart and to convert tapped items to pager entry
	 * indexes.
	 */
	private TableOfContents contentList;
	
	private SharedPreferences.OnSharedPreferenceChangeListener prefListener = 
			new SharedPreferences.OnSharedPreferenceChangeListener() {
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			// The cached font size is dropped on every preference change so the next read picks up
			// the new value.
			BookStore.clearFontSize();
			if ("keytheme".equals(key)) {
			}
		}
	};
	
	private void populateList() {
		contentList = BookStore.getPageCache(this);
		adapter = new ChapterListAdapter(this, contentList.getItems(), contentList.getSections());
		listView.setAdapter(adapter);
		// The saved index is in list-item terms, whether written by this list's click handler or
		// by DisplayActivity.onStop; it is applied only when it lies within the adapter's count.
		int position = BookStore.getLastItem(this);
		if (position >= 0 && position < adapter.getCount())
			listView.setSelection(position);
		// The side bar gets the same adapter, so its sections line up with the list rows.
		sideBar.setSideBarAdapter(adapter);
	}
	
	PromoBanner appLinkBanner = null;
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		try {
	        listView = (ListView) this.findViewById(R.id.main_listview);
	        titleBar = (TitleBar) findViewById(R.id.main_titlebar);
	        titleBar.setTitle(this.getResources().getString(R.string.app_name));
	        titleBar.setButtonVisibility(1, View.VISIBLE);

	        sideBar = (SideBar) findViewById(R.id.main_sidebar);
	        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
	        // Inflated without a parent because it is added straight to the window, not to the
	        // layout.
	        positionHint = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
	    	positionHint.setVisibility(View.INVISIBLE);
	    	// Not touchable and not focusable, so the overlay never takes touches or focus from
	    	// the list beneath it.
	    	int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	    	int width = WindowManager.LayoutParams.WRAP_CONTENT;
	    	int height = WindowManager.LayoutParams.WRAP_CONTENT;
	    	WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(width, height, 
	    			WindowManager.LayoutParams.TYPE_APPLICATION, flags, PixelFormat.TRANSLUCENT);
	    	// Added here and removed in onDestroy.
	    	windowManager.addView(positionHint, layoutParams);
		} catch (Exception ex) {
			Log.e(AppConfig.getInstance().getKey(), ex.getMessage());
		}
	}
	
	private void setListeners() {
		titleBar.setOnButtonClickListener(new TitleBar.OnButtonClickListener() {
			@Override
			public void onButtonClick(int buttonType) {
				// Type 1 is the button made visible in initViews.
				if (buttonType == 1) {
					Intent intent = new Intent(MainActivity.this, MoreFunctionActivity.class);
			        startActivity(intent);
				}
			}
		});
		
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final ChapterListAdapter adapter = ((ChapterListAdapter)parent.getAdapter());
				TocItem chapterItem = (TocItem)adapter.getItem(position);
				// Header rows are section titles, and tapping one does nothing.
				if (!chapterItem.isHeader()) {
					// The list position is saved, which is what populateList restores.
					BookStore.saveLastItem(MainActivity.this, position);
					Intent intent = new Intent(MainActivity.this, DisplayActivity.class);
			        // Brings an existing DisplayActivity to the front instead of starting another
			        // one.
			        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			        String url = chapterItem.getUrl();
			        // The chapter URL is resolved against the current book's base path.
			        String startUrl = PathUtil.join(BookStore.getCurrentBook(MainActivity.this).getBasePath(), url);
			        intent.putExtra("url", startUrl);
			        // DisplayActivity pages over entries, not list items, so the tapped item is
			        // converted to its entry index.
			        int selectedPosition = contentList.indexOfEntry(chapterItem);
			        intent.putExtra("position", selectedPosition);
			        startActivity(intent);
				}
			}
		});
		
		sideBar.setOnSectionChangeListener(new SideBar.OnSectionChangeListener() {
			@Override
			public void onSectionSelected(int section) {
				// A section outside the list's range hides the hint, as if the finger had been
				// lifted.
				int position = adapter.getPositionForSection(section);
				if(position >= 0 && position < adapter.getCount()) {
					positionHint.setVisibility(View.VISIBLE);
					sideBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.mm_text_bg_trans));
					positionHint.setText(adapter.getSectionTitle(section));
					listView.setSelection(position);
				} else {
					onSectionReleased();
				}
			}

			@Override
			public void onSectionReleased() {
				sideBar.setBackgroundDrawable(null);
		    	positionHint.setVisibility(View.INVISIBLE);
			}
		});
		
		BookStore.getPreferences(this).registerOnSharedPreferenceChangeListener(prefListener);
	}
	
	private void loadAppLinkBanner() {
		Handler hand = new Handler();
		// Posted rather than run at once, so the banner is built after onCreate returns; until
		// then appLinkBanner stays null, which onDestroy checks.
		hand.post(new Runnable(){
			@Override
			public void run() {
				ImageView iconView = (ImageView)MainActivity.this.findViewById(R.id.main_app_link_image);
				String rotation = AdConfig.getAdRotationTip(MainActivity.this);
				appLinkBanner = new PromoBanner(MainActivity.this, iconView, rotation);
				appLinkBanner.loadBanner();
			}
		});
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		try {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.main_activity);
	        
	        initViews();
	        populateList();
	        setListeners();
	        loadAppLinkBanner();
		} catch (Exception ex) {
			Log.e(AppConfig.getInstance().getKey(), ex.getMessage());
		}
    }

	@Override
	public void onDestroy() {
		try {
	        // The try also covers the case where initViews failed before the hint was added to the
	        // window.
	        windowManager.removeView(positionHint);
	        if (appLinkBanner != null)
	        	appLinkBanner.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDone = true;
        try {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            if (event.getRepeatCount() == 0) {
	            	// On the first back press the activity finishes and System.exit then ends the
	            	// whole process.
	            	this.finish();
	            	System.exit(0);
	                return isDone;
	            }
	        }
	        if (keyCode == KeyEvent.KEYCODE_MENU) {
	        	Intent intent = new Intent(MainActivity.this, MoreFunctionActivity.class);
		        startActivity(intent);
		        return isDone;
	    	}
        } catch (Exception ex) {	}
        isDone = super.onKeyDown(keyCode, event);
        return isDone;
    }

	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		// Keeps getIntent pointing at the latest intent.
		setIntent(newIntent);
	}

	@Override
	public void onPause() {
		super.onPause();
        b_2.a(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Refresh the list if the cached contents changed.
		if (BookStore.getPageCache(this) != contentList) {
			populateList();
			sideBar.invalidate();
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		b_2.b(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
