/*
 * Stand-in for the DoodleMobile game center's settings: it keeps the application context that
 * the stand-in's preferences (GameCenterPrefences) are stored with.
 */
package com.doodlemobile.gamecenter;

import android.content.Context;

public final class DoodleMobileSettings {
	private static DoodleMobileSettings instance;
	private final Context context;

	private DoodleMobileSettings(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DoodleMobileSettings getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new DoodleMobileSettings(context);
		}
		return instance;
	}

	public static synchronized Context getContext() {
		return instance == null ? null : instance.context;
	}
}
