package net.garberio.ad.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Button;
import android.widget.ProgressBar;
import net.garberio.ad.model.PosterInfo;

// PLACEHOLDER
public class AppDownLoad implements Runnable {
    public AppDownLoad(Context c, Handler h, PosterInfo p, ProgressBar pb, String u, Long d, String f, Button b) {}
    public void run() {}
}
