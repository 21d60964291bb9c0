/*
 * Stand-in for the DoodleMobile game center's score request: it carries the score to submit.
 */
package com.doodlemobile.gamecenter.api;

import android.content.Context;

public class SubmitScore {
    final Context context;
    final long score;

    public SubmitScore(Context context, long score) {
        this.context = context;
        this.score = score;
    }

    public long getScore() {
        return score;
    }
}
