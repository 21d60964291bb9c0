package net.garberio.ad.util;

// PLACEHOLDER
public class Println {
    public static void E(String s) {}
    public static void I(String s) {}
}
