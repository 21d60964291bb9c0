package net.garberio.ad.util;

import android.os.AsyncTask;
import android.widget.ImageView;

// PLACEHOLDER
public class ImageAsyncTask extends AsyncTask<ImageView, Void, Void> {
    protected Void doInBackground(ImageView... v) { return null; }
}
