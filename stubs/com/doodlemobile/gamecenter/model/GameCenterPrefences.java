/*
 * Stand-in for the DoodleMobile game center's preferences: whether the profile screen has yet to
 * be shown, kept with the context that DoodleMobileSettings.getInstance was given.
 */
package com.doodlemobile.gamecenter.model;

import android.content.Context;

import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.net.Client;

public final class GameCenterPrefences {
	private static final String FIRST_OPEN = "isFirstOpen";

	private GameCenterPrefences() {
	}

	public static boolean getIsFirstOpen() {
		Context context = DoodleMobileSettings.getContext();
		return context == null || context.getSharedPreferences(Client.PREFS, 0).getBoolean(FIRST_OPEN, true);
	}

	public static void setIsFirstOpen(boolean first) {
		Context context = DoodleMobileSettings.getContext();
		if (context != null) {
			context.getSharedPreferences(Client.PREFS, 0).edit().putBoolean(FIRST_OPEN, first).commit();
		}
	}
}
