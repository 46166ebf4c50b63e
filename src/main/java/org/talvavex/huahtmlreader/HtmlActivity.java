package org.talvavex.huahtmlreader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.talvavex.historyevents.zhs.R;
import org.talvavex.huahtmlreader.ads.AppLinker;

public class HtmlActivity extends Activity {
	private TitleBar titleBar;
	private WebView webView;
	
	private void setupExtras() {
		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.html_webview);
		
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		WebSettings settings = webView.getSettings();
		// JavaScript must be on for the setVersion call made after about.html loads.
		settings.setJavaScriptEnabled(true);
		settings.setDefaultFontSize(18);
	    webView.setWebViewClient(new HtmlPageClient());
		
	    titleBar = (TitleBar) findViewById(R.id.html_titlebar);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	try {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.html_activity);
	        initWebView();
	        setupExtras();
	        
	        String url = getIntent().getStringExtra("url");
	        webView.loadUrl(url);
    	} catch (Exception ex) {	}
    }

	@Override
	public void onStop() {
		super.onStop();
	}

	private class HtmlPageClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			try {
				// Matched anywhere in the URL, so any address containing about.html gets the
				// version script.
				if (url.indexOf("about.html") >= 0) {
					PackageManager manager = getPackageManager();
					PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
					// The versionName is placed between single quotes as it is.
					String script = String.format("javascript:setVersion('%s')", info.versionName);
					webView.loadUrl(script);
				}
				String title = view.getTitle();
				HtmlActivity.this.setTitle(title);
				titleBar.setTitle(title);
			} catch (PackageManager.NameNotFoundException e) { }
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Stays true when decoding throws UnsupportedEncodingException or another exception,
			// so the WebView does not load that link.
			boolean isDone = true;
			try {
				// The URL is decoded before the prefix test, so an encoded market link still
				// matches; a malformed escape throws IllegalArgumentException and the link gets
				// the default handling.
				String fromUrl = URLDecoder.decode(url, "utf-8");
				if (fromUrl.toLowerCase().startsWith("market://details")) {
					AppLinker linker = new AppLinker(HtmlActivity.this);
					linker.openUri(fromUrl);
				} else
					isDone = super.shouldOverrideUrlLoading(view, url);
				} catch (UnsupportedEncodingException e) {
				} catch (IllegalArgumentException e) {
					isDone = super.shouldOverrideUrlLoading(view, url);
				} catch (Exception e) {
			}
			return isDone;
		}
	}
}
