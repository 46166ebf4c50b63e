package org.talvavex.huahtmlreader.ads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Fills the page cache on a background thread and reports back on the handler's thread.
 */
public class AsyncLoader {
	private ProgressDialog dialog = null;
	private Context context;
	
	public interface LoadListener {
		public void onStarted(boolean ok);
		public void onFinished(boolean ok);
	}

	private LoadHandler handler;
	private boolean finished = false;
	private boolean dismissOnDone;
	private LoadListener listener;
	private String errorMessage = null;

	public AsyncLoader(Context context, boolean dismissOnDone, LoadListener listener) {
		this.context = context;
		this.dismissOnDone = dismissOnDone;
		this.listener = listener;
	}

	/**
	 * The handler is created on the calling thread, so that thread needs a Looper; onFinished is
	 * always passed true.
	 */
	public void load() {
		this.listener.onStarted(true);
		this.handler = new LoadHandler(this);
		new Thread() {
			@Override
			public void run() {
				BookStore.getPageCache(context);
				finished = true;
				Message msg = new Message();
				Bundle b = new Bundle();
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	private static class LoadHandler extends Handler {
		/**
		 * Weak, so a pending message does not keep the loader alive.
		 */
		WeakReference<AsyncLoader> owner;
		
		LoadHandler(AsyncLoader owner) {
			this.owner = new WeakReference<AsyncLoader>(owner);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// The caller holds the loader while it waits, so it has not been collected here.
			AsyncLoader owner = this.owner.get();
			owner.listener.onFinished(owner.finished);
			if (owner.dismissOnDone && owner.dialog != null) {
				owner.dialog.dismiss();
			}
		}
	}
}
