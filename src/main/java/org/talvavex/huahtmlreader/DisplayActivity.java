package org.talvavex.huahtmlreader;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

import org.talvavex.historyevents.zhs.R;
import org.talvavex.huahtmlreader.ads.AdBannerManager;
import org.talvavex.huahtmlreader.ads.AdConfig;
import org.talvavex.huahtmlreader.ads.AppConfig;
import org.talvavex.huahtmlreader.ads.AppLinker;
import org.talvavex.huahtmlreader.ads.BookStore;
import org.talvavex.huahtmlreader.ads.LinkFilter;
import org.talvavex.huahtmlreader.ads.TableOfContents;
import org.talvavex.huahtmlreader.ads.TocItem;

public class DisplayActivity extends Activity {
	private ImageButton leftButton;
	/**
	 * Index of the entry the pager is showing; saved in onSaveInstanceState and read back in
	 * onCreate.
	 */
	private int position = 0;
	/**
	 * True when the flip tip is not needed: set in onCreate from the stored tip count, or forced
	 * true when the activity opens on the first entry.
	 */
	private boolean flipEnabled = false;
	private ViewPager viewPager;
	/**
	 * WebView of the shown page; while it is null, back closes the activity.
	 */
	private WebView currentWebView;
	/**
	 * Stays -1 until a page is selected or finishes loading at the current position; onStop saves
	 * nothing while it is negative.
	 */
	private int selectedPosition = -1;
	private WebPagerAdapter pagerAdapter;
	private AdBannerManager adBanner;
	private TableOfContents contentList;
	private LinkFilter tracker;
	private AppLinker linkHandler;
	/**
	 * Ad markup from AdConfig with its links passed through the LinkFilter; when it is null or
	 * empty, nothing is injected.
	 */
	private String htmlContent;
	
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = 
			new SharedPreferences.OnSharedPreferenceChangeListener() {
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			// The cached font size is dropped on every preference change so the next read picks up
			// the new value; only the fontSize and keytheme keys restyle the open pages.
			BookStore.clearFontSize();
			if ("fontSize".equals(key) || "keytheme".equals(key))
				pagerAdapter.refreshStyles();
		}
	};
	
	private void initViews() {
		leftButton = (ImageButton) findViewById(R.id.display_left_btn);
		leftButton.setAlpha(200);
		
		// The adapter pages over contentList's entries, so pager positions are entry indexes, not
		// list item indexes; contentList must be loaded before this runs.
		pagerAdapter = new WebPagerAdapter(contentList.getEntries(), this, new PageClient());
		viewPager = (ViewPager) this.findViewById(R.id.display_viewpager);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		viewPager.setAdapter(pagerAdapter);
		
		setupListeners();
	}
	
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int pageNumber) {
			try {
				position = pageNumber;
				selectedPosition = position;
				// The adapter may not have a view for the page yet, hence the null check.
				currentWebView = pagerAdapter.findViewForPosition(pageNumber);
				// Clearing the newly selected page's history makes back leave the activity instead
				// of returning to links followed earlier on that page.
				if (currentWebView != null)
					currentWebView.clearHistory();
			} catch (Exception ex) {
				Log.e("onPageSelected", ex.getMessage());
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Remember that the user has flipped a page, so the tip is not shown again
			if (!flipEnabled) {
				// Scroll events fire many times per drag, so while flipEnabled is false the count
				// is written as 1 on each of them.
				BookStore.saveFlipTipShownTimes(DisplayActivity.this, 1);
			}
		}

		@Override
		public void onPageScrollStateChanged(int position) {
		}
	}
	
	private class PageClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			try {
				// Runs after every load in every page, including links followed inside a page, and
				// passes the markup to the page's buildDivHtml function.
				if (htmlContent != null && htmlContent.length() > 0) {
					// The ad HTML is quoted as a JavaScript string, so quotes in it stay text.
					view.loadUrl("javascript:buildDivHtml(" + JSONObject.quote(htmlContent) + ")");
				}
				// Pages carry their pager index as an Integer tag; only the page at the current
				// position takes over currentWebView, so a neighbouring page loading in the
				// background does not change what back acts on.
				if (view.getTag() != null && view.getTag() instanceof Integer) {
					int target = (Integer)view.getTag();
					if (target == position) {
						selectedPosition = position;
						currentWebView = view;
					}
				}
			} catch (Exception ex) {	}
		}

		/**
		 * Returns true for handled schemes so the WebView does not load them itself; a link that
		 * cannot be decoded is left to the WebView, and any other exception returns true.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Stays true when decoding throws UnsupportedEncodingException or any other exception
			// outside the IllegalArgumentException case.
			boolean isDone = true;
			try {
				// A null url is treated as an empty string, which reaches the decode and then the
				// default handling.
				String uri = (url != null ? url : "");
				// Case-insensitive prefix test, so https links match too; these links are recorded
				// by the tracker before the external viewer opens.
				if (uri.toLowerCase().startsWith("http") || uri.toLowerCase().startsWith("market")) {
					tracker.recordClick(uri);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(uri));
					startActivity(intent);
				} else if (uri.toLowerCase().startsWith("tel")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(uri));
					startActivity(intent);
				} else {
					// A malformed percent escape makes decode throw IllegalArgumentException,
					// which the catch below hands to the default handling.
					String fromUrl = URLDecoder.decode(uri, "utf-8");
					if (uri.toLowerCase().startsWith("talvavex://")) {
						String[] segs = fromUrl.split("[/]+");
						String app = segs[1];
						if ("chengyu".equalsIgnoreCase(app)) {
							String queryWord = segs[segs.length - 1];
							linkHandler.openOrInstall(queryWord, app, AppConfig.getInstance().getLang());
						} else if ("zidian".equalsIgnoreCase(app)) {
							String queryWord = segs[segs.length - 1];
							linkHandler.openOrInstall(queryWord, app, AppConfig.getInstance().getLang());
						} else
							isDone = super.shouldOverrideUrlLoading(view, uri);
					} else
						isDone = super.shouldOverrideUrlLoading(view, uri);
				}
			} catch (UnsupportedEncodingException ex) {
			} catch (IllegalArgumentException ex) {
				isDone = super.shouldOverrideUrlLoading(view, url);
			} catch (Exception ex) {
			}
			return isDone;
		}

	}
	
	/**
	 * The delayed run happens on the thread that called this method; the banner is built only when
	 * AdConfig.isAdFree returns false.
	 */
	private void showAd(final ViewGroup footView, int waitMs) {
		Handler requestHandler = new Handler();
		requestHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!AdConfig.isAdFree(DisplayActivity.this)) {
					String adRotation = AdConfig.getAdRotation(DisplayActivity.this);
					ViewGroup adView = (ViewGroup)DisplayActivity.this.findViewById(R.id.display_ad);
					// Kept in a field so onDestroy can destroy it; it stays null when the app is
					// ad-free.
					adBanner = new AdBannerManager(adView ,adRotation, footView);
					adBanner.loadBanner();
				}
			}
		}, waitMs);
	}

	private void setupListeners() {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as the back key: go back inside the current page if it has history,
				// otherwise close.
				if (currentWebView != null && currentWebView.canGoBack()) {
					currentWebView.goBack();
				} else
					finish();
			}
		});
		
		// Registered on the BookStore preferences here and unregistered in onDestroy.
		BookStore.getPreferences(this).registerOnSharedPreferenceChangeListener(preferenceListener);
	}
	
    @Override
    public void onCreate(Bundle savedState) {
    	try {
	        super.onCreate(savedState);
	        
	        setContentView(R.layout.display_activity);
	        
	        // Loaded before initViews, which builds the pager adapter from it.
	        contentList = BookStore.getPageCache(this);
	        if (savedState != null) {
	        	// A saved position takes priority over the intent's, so a recreated activity stays
	        	// on the entry the user was reading.
	        	position = savedState.getInt("position", 0);
	        } else {
	        	position = getIntent().getIntExtra("position", 0);
	        }
	        
	        tracker = new LinkFilter(this);
	        htmlContent = AdConfig.getAddHtml(this);
	        htmlContent = tracker.filterLinks(htmlContent);
	        
	        linkHandler = new AppLinker(this);
	        initViews();
	        // Moves the pager to the starting entry.
	        viewPager.setCurrentItem(position);
	        // A null foot view and a 1 ms delay: the banner is built on this thread after onCreate
	        // returns.
	        showAd(null, 1);
	        
	        // The flip tip is considered only when opening past the first entry. For example, at
	        // position 3 with a stored count of 0 the toast shows, while position 0 skips the
	        // check and sets flipEnabled to true.
	        if (position > 0) {
	        	flipEnabled = BookStore.getFlipTipShownTimes(this) > 0;
	        	if (!flipEnabled) {
	        		String tip = getResources().getString(R.string.flip_tip);
	        		Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
	        	}
	        } else
	        	flipEnabled = true;
    	} catch (Exception ex) {
    		// Any failure during setup closes the activity.
    		finish();
    	}
    }

    @Override
    public void onDestroy() {
		BookStore.getPreferences(this).unregisterOnSharedPreferenceChangeListener(preferenceListener);
		// adBanner is set only after the delayed ad run has built a banner.
		if (adBanner != null)
			adBanner.destroy();
		super.onDestroy();
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean isDone = true;
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		try {
	            // Only the first back event acts; auto-repeats of a held key fall through to the
	            // default handling.
	            if (event.getRepeatCount() == 0) {
	            	if (currentWebView != null && currentWebView.canGoBack()) {
	            		currentWebView.goBack();
	            	} else
	            		finish();
	                return isDone;
	            }
    		} catch (Exception ex) {
    			return super.onKeyDown(keyCode, event);
    		}
        }
    	if (keyCode == KeyEvent.KEYCODE_MENU) {
    		try {
	    		Intent intent = new Intent(DisplayActivity.this, MoreFunctionActivity.class);
		        startActivity(intent);
		        return isDone;
    		} catch (Exception ex) {	}
    	}
        isDone = super.onKeyDown(keyCode, event);
        return isDone;
    }

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate; onRestoreInstanceState only calls through to the superclass.
		outState.putInt("position", position);
	}
	
	@Override
	public void onStop() {
		try {
			if (selectedPosition >= 0) {
				// selectedPosition indexes the pager entries; indexOf converts the entry to the
				// item-list index that MainActivity restores its selection from.
				TocItem selected = contentList.getEntries().get(selectedPosition);
				if (selected != null) {
					int index = contentList.getItems().indexOf(selected);
					if (index >= 0)
						BookStore.saveLastItem(this, index);
				}
			}
			super.onStop();
		} catch (Exception ex) {	}
	}
}
