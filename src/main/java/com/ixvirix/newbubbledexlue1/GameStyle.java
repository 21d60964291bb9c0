/*
 * Integer codes for the two game seasons, plus a mutable static holding the current season, which
 * starts at SEASON1.
 */
package com.ixvirix.newbubbledexlue1;

public class GameStyle {

    public static final int SEASON1 = 1;
    public static final int SEASON2 = 2;
    public static int mCurrentStyle = SEASON1;
}
