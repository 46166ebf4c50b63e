/*
 * Runs BookStore.getPageCache on a new thread and reports completion through a Handler, so
 * onFinished runs on the thread that called load, which needs a Looper. onStarted fires
 * synchronously before the thread starts.
 */
package org.talvavex.huahtmlreader.ads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class AsyncLoader {
	private ProgressDialog dialog = null;
	private Context context;
	
	public interface LoadListener {
		public void onStarted(boolean needWait);
		public void onFinished(boolean finished);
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

	public void load() {
		this.listener.onStarted(true);
		// Created before the thread starts, so the worker never sees a null handler; it binds to
		// the calling thread's Looper.
		this.handler = new LoadHandler(this);
		new Thread() {
			@Override
			public void run() {
				BookStore.getPageCache(context);
				// Set before the message is sent, so onFinished receives true.
				finished = true;
				Message msg = new Message();
				msg.setData(new Bundle());
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	private static class LoadHandler extends Handler {
		/**
		 * Held until the message is handled, so a loader that no caller keeps still reports back.
		 */
		AsyncLoader owner;
		
		LoadHandler(AsyncLoader owner) {
			this.owner = owner;
		}
		
		@Override
		public void handleMessage(Message msg) {
			owner.listener.onFinished(owner.finished);
			if (owner.dismissOnDone && owner.dialog != null) {
				owner.dialog.dismiss();
			}
		}
	}
}
