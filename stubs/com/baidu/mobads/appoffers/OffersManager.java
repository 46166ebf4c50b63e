// Stand-in for the Baidu offers wall, which can't be had here. It says in a toast that the wall
// would open.
package com.baidu.mobads.appoffers;

import android.content.Context;
import android.widget.Toast;

public class OffersManager {
	public static void showOffers(Context context) {
		Toast.makeText(context, "Offers wall", Toast.LENGTH_SHORT).show();
	}
}
