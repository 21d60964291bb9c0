/*
 * Stand-in for the DoodleMobile game center's usage analysis: the calls only log.
 */
package com.doodlemobile.gamecenter;

import android.content.Context;
import android.util.Log;

public final class DoodleMobileAnaylise {
	private DoodleMobileAnaylise() {
	}

	public static void onCreate(Context context) {
		Log.i("DoodleMobileAnaylise", "onCreate " + context.getClass().getName());
	}

	public static void onStop(Context context) {
		Log.i("DoodleMobileAnaylise", "onStop " + context.getClass().getName());
	}
}
