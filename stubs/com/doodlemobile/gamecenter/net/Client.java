/*
 * Stand-in for the DoodleMobile game center's client. There is no game center server here: with
 * a connected network the score is recorded on the stand-in's own leaderboard, kept in the
 * preferences "gamecenter".
 */
package com.doodlemobile.gamecenter.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.SubmitScore;

public final class Client {
	public static final String PREFS = "gamecenter";
	public static final String LEADERBOARD = "leaderboard";

	private Client() {
	}

	public static int connect(Context context, SubmitScore request) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return APICode.NETWORK_UNREACHABLE;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFS, 0);
		String board = sp.getString(LEADERBOARD, "");
		board = board.length() == 0 ? String.valueOf(request.getScore()) : board + "," + request.getScore();
		return sp.edit().putString(LEADERBOARD, board).commit() ? APICode.SUCCESS : APICode.FAILED;
	}
}
