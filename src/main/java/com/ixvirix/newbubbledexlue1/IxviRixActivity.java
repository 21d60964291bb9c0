package com.ixvirix.newbubbledexlue1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The arcade: opens the game in style GameStyle.SEASON2, whose levels and saved level are kept
 * apart from the season's.
 */
public class IxviRixActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Only forwards: MainActivity starts with the style extra and this activity finishes at
		// once.
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("style", GameStyle.SEASON2);
		startActivity(intent);
		finish();
	}
}
