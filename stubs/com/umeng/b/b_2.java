// Stand-in for the Umeng usage statistics agent, which can't be had here. It reports each page's
// resume and pause to the log instead of sending them to the statistics service.
package com.umeng.b;

import android.content.Context;
import android.util.Log;

public class b_2 {

	/** A page paused. */
	public static void a(Context context) {
		Log.i("b_2", "pause " + context.getClass().getName());
	}

	/** A page resumed. */
	public static void b(Context context) {
		Log.i("b_2", "resume " + context.getClass().getName());
	}
}
