package com.ixvirix.newbubbledexlue1;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's total score and skip chances, kept in the preferences "frozenbubble". A chance is
 * earned for every SKIP_POINTS points; "skipscore" is the score already turned into chances.
 */
public class Score
{
	static final int SKIP_POINTS = 1000;

	static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getScore(Context context)
	{
		return prefs(context).getInt("score", 0);
	}

	static void addScore(Context context, int points)
	{
		// commit writes synchronously, so the new total is stored before this returns.
		prefs(context).edit().putInt("score", getScore(context) + points).commit();
	}

	public static int getSkipNumber(Context context)
	{
		return prefs(context).getInt("skip", 0);
	}

	public static void setSkipNumber(Context context, int number)
	{
		prefs(context).edit().putInt("skip", number).commit();
	}

	public static void updateSkipNumber(Context context)
	{
		int granted = prefs(context).getInt("skipscore", 0);
		// E.g. score 2500 with skipscore 1000 earns one chance and sets skipscore to 2000; the
		// remaining 500 counts toward the next chance.
		int earned = (getScore(context) - granted) / SKIP_POINTS;
		if(earned > 0)
			prefs(context).edit().putInt("skip", getSkipNumber(context) + earned).putInt("skipscore", granted + earned * SKIP_POINTS).commit();
	}
}
