package net.garberio.ad.util;

import android.util.Log;

public class Println {
	private static final String TAG = "AdPoster";

	public static void E(String s) {
		// String.valueOf logs a null message as the text "null".
		Log.e(TAG, String.valueOf(s));
	}

	public static void I(String s) {
		Log.i(TAG, String.valueOf(s));
	}
}
