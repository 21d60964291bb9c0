package net.garberio.ad.poster;

import android.content.Context;

// PLACEHOLDER
public class AppPosterManager {
    public AppPosterManager(Context context) {}
}
