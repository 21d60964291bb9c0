/*
 * Stand-in for the DoodleMobile game center's screens: it shows the screen named by the
 * "classname" extra, the player's profile or the leaderboard of the scores Client recorded.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.net.Client;

public class GameCenterActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DoodleMobileSettings.getInstance(this);
		String screen = getIntent().getStringExtra("classname");
		TextView text = new TextView(this);
		if ("com.doodlemobile.gamecenter.ProfileActivity".equals(screen)) {
			text.setText("Profile");
			GameCenterPrefences.setIsFirstOpen(false);
		} else {
			String board = getSharedPreferences(Client.PREFS, 0).getString(Client.LEADERBOARD, "");
			text.setText("Leaderboard\n" + board.replace(',', '\n'));
		}
		setContentView(text);
	}
}
