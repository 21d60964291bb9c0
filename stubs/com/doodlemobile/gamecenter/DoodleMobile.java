/*
 * Stand-in for the DoodleMobile game center's session calls: the real SDK is served by no
 * registry. The calls only log.
 */
package com.doodlemobile.gamecenter;

import android.content.Context;
import android.util.Log;

public final class DoodleMobile {
	private DoodleMobile() {
	}

	public static void onStartSession(Context context, String appId) {
		Log.i("DoodleMobile", "onStartSession app=" + appId);
	}

	public static void onEndSession(Context context) {
		Log.i("DoodleMobile", "onEndSession");
	}
}
