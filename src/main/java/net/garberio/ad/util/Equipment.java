package net.garberio.ad.util;

import android.content.Context;

// PLACEHOLDER
public class Equipment {
    public static boolean checkNetWiFi(Context c) { return false; }
}
