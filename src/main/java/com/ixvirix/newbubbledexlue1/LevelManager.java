package com.ixvirix.newbubbledexlue1;

// PLACEHOLDER: to be replaced by the real level manager.
public class LevelManager {
    public static final String[] seaseons1 = new String[17];
    public LevelManager(int style, int start) {}
    public byte[][] getLevel(int index) { return new byte[8][12]; }
}
