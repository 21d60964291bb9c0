package net.garberio.ad.util;

// PLACEHOLDER
public class Constant {
    public static String SAVE_PATH = "";
}
