package net.garberio.ad.util;

import android.content.Context;
import android.graphics.Bitmap;
import java.io.File;

// PLACEHOLDER
public class IoUtil {
    public static File isExistApk(String f) { return null; }
    public static void openFile(Context c, File f) {}
    public static boolean isLocTempExist(String u) { return false; }
    public static Bitmap getFromLocTemp(String u) { return null; }
}
