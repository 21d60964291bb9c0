/*
 * Stand-in for the DoodleMobile game center's score request: it carries the score to submit.
 */
package com.doodlemobile.gamecenter.api;

import android.content.Context;

public class SubmitScore {
	final long score;

	public SubmitScore(Context context, long score) {
		this.score = score;
	}

	public long getScore() {
		return score;
	}
}
