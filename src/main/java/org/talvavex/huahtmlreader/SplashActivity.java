/*
 * Start-up screen that loads the app configuration and then hands off to the main activity once
 * the current book is ready. The AsyncLoader calls onStarted and later onFinished. If the loader
 * reports that it must wait, navigation is deferred until onFinished; otherwise it is posted right
 * away. Without a current book it shows a message and stays on this screen.
 */
package org.talvavex.huahtmlreader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import org.talvavex.historyevents.zhs.R;
import org.talvavex.huahtmlreader.ads.AppConfig;
import org.talvavex.huahtmlreader.ads.AsyncLoader;
import org.talvavex.huahtmlreader.ads.BookStore;

public class SplashActivity extends Activity implements AsyncLoader.LoadListener {

	private class NavigateToMainTask implements Runnable {
		@Override
		public void run() {
			navigateToMain();
		}
	}

	/**
	 * Created in onCreate before the loader starts, because both loader callbacks post to it.
	 */
	private Handler handler = null;
	/**
	 * Set only when onStarted reports a wait, so onFinished posts navigation only in that case and
	 * no second navigation is scheduled.
	 */
	private boolean navigateWhenReady = false;
	
	private void navigateToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the splash screen from the back stack, so going back from the main
		// screen does not return here.
		SplashActivity.this.finish();
	}
	
	@Override
	public void onFinished(boolean finished) {
		if (navigateWhenReady) {
			handler.postDelayed(new NavigateToMainTask(), 10);
		}
	}
	
	@Override
	public void onStarted(boolean needWait) {
		if (needWait) {
			navigateWhenReady = true;
		} else {
			navigateWhenReady = false;
			handler.postDelayed(new NavigateToMainTask(), 100);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		
		setContentView(R.layout.splash);
		setupViews();
		setupListeners();
		AppConfig.getInstance().load(this);
		if (BookStore.getCurrentBook(this) == null) {
			Toast.makeText(this, "No one book choose! App can't use!", Toast.LENGTH_LONG).show();
		} else {
			new AsyncLoader(this, false, this).load();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports every key as unhandled without passing it to the Activity's own handler.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void setupViews() {
	}

	private void setupListeners() {
	}
}
