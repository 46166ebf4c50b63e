/*
 * Pager adapter that shows each table-of-contents entry as a WebView page loaded from the current
 * book's base path. WebViews are pooled in a list that only grows. A view's tag holds the position
 * it shows, and destroyItem clears that tag. instantiateItem first reuses the view already tagged
 * for the position, then an untagged one, and creates a new view only when neither exists. Pages
 * read the theme through a JavaScript bridge, and refreshStyles pushes the current font size and
 * theme into every pooled view.
 */
package org.talvavex.huahtmlreader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.talvavex.huahtmlreader.ads.BookStore;
import org.talvavex.huahtmlreader.ads.PathUtil;
import org.talvavex.huahtmlreader.ads.TocItem;

public class WebPagerAdapter extends PagerAdapter {

	/**
	 * Exposed to page scripts under the name "webview"; it returns the stored theme number as a
	 * string, for example "1" for night.
	 */
	final class WebStyleBridge {
		@JavascriptInterface
		public String getStyleType() {
			return "" + BookStore.getKeyTheme(context);
		}
	}
	
	private Context context;
	private List<TocItem> items;
	private List<WebView> webViews;
	private WebViewClient webViewClient;
	private String basePath;
	
	/**
	 * Left empty, so the pager's update pass needs no work from this adapter when it finishes.
	 */
	@Override
	public void finishUpdate(View container) {
	}
	
	public WebPagerAdapter(List<TocItem> items, Context context, WebViewClient webViewClient) {
		super();
		this.items = items;
		this.context = context;
		this.webViewClient = webViewClient;
		this.webViews = new ArrayList<WebView>();
		
		// Read once here, so the current book must be set before the adapter is built, and a later
		// change of book is not seen by this instance.
		basePath = BookStore.getCurrentBook(context).getBasePath();
	}

	private void applyStyle(WebView webView) {
		String style = BookStore.getKeyTheme(context) + "";
		// Calls the page's changeStyle function with the theme number, for example
		// changeStyle("1"), so each loaded page must define that function.
		webView.loadUrl("javascript:changeStyle(\"" + style + "\")");
	}

	// A WebView without a tag is not bound to any page and can be reused
	private WebView findRecycledView() {
		for (WebView webView : webViews) {
			if (webView.getTag() == null) {
				return webView;
			}
		}
		return null;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private WebView createWebView() {
		WebView newWebView = new WebView(context);
		// FILL_PARENT in both directions so each page fills the pager.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		newWebView.setPadding(0, 0, 0, 0);
		newWebView.setBackgroundColor(Color.TRANSPARENT);
		newWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		newWebView.getSettings().setJavaScriptEnabled(true);
		
		newWebView.setLayoutParams(params);
		newWebView.setWebViewClient(webViewClient);
		// The font size is applied when the view is created; refreshStyles updates existing views
		// afterwards.
		newWebView.getSettings().setDefaultFontSize(BookStore.getFontSize(context));
		newWebView.addJavascriptInterface(new WebStyleBridge(), "webview");
		return newWebView;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ViewPager viewPager = (ViewPager) container;
		TocItem tocItem = items.get(position);
		// A view still tagged with this position is reattached without reloading, so it keeps its
		// loaded content.
		WebView webView = findViewForPosition(position);
		if (webView != null) {
			viewPager.addView(webView);
		} else {
			webView = findRecycledView();
			if (webView == null) {
				webView = createWebView();
				webViews.add(webView);
			}

			// The tag is set before the load so that both lookup methods treat this view as taken.
			webView.setTag(position);
			webView.loadUrl(PathUtil.join(basePath, tocItem.getUrl()));
			viewPager.addView(webView);
		}

		return webView;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		final WebView webView = (WebView)object;
		// Clearing the tag returns the view to the pool, while it stays in webViews for reuse.
		webView.setTag(null);
		ViewPager viewPager = ((ViewPager)container);
		viewPager.removeView(webView);
	}

	@Override
	public boolean isViewFromObject(View container, Object object) {
		// The page objects are the WebViews themselves, so an identity check matches a page to its
		// view.
		return container == object;
	}

	@Override
	public Parcelable saveState() {
		// Returning null here and ignoring restoreState means no page state is kept when the pager
		// is recreated.
		return null;
	}
	
	public WebView findViewForPosition(int position) {
		WebView targetWebView = null;
		for (WebView webView : webViews) {
			// Tags are boxed Integers, and the cast unboxes them so positions are compared by
			// value.
			if (webView.getTag() != null && position == (Integer)webView.getTag()) {
				targetWebView = webView;
				break;
			}
		}
		return targetWebView;
	}
	
	/**
	 * Walks every pooled view, including detached ones, so reused views already show the new
	 * settings.
	 */
	public void refreshStyles() {
		for (WebView webView : webViews) {
			webView.getSettings().setDefaultFontSize(BookStore.getFontSize(context));
			applyStyle(webView);
		}
	}
}
