package com.ixvirix.newbubbledexlue1;

import android.content.Context;

// PLACEHOLDER: to be replaced by the real score keeper.
public class Score {
    public static int getScore(Context c) { return 0; }
    public static int getSkipNumber(Context c) { return 0; }
    public static void setSkipNumber(Context c, int n) {}
    public static void updateSkipNumber(Context c) {}
}
