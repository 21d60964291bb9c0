package net.garberio.ad.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.net.URL;

// 加载ImageView的tag中的图片地址，存入本地缓存后显示
public class ImageAsyncTask extends AsyncTask<ImageView, Void, Bitmap> {
	private ImageView imageView;
	private String url;

	@Override
	protected Bitmap doInBackground(ImageView... params) {
		imageView = params[0];
		url = (String) imageView.getTag();
		try {
			// Cached by URL; once a file exists it is never fetched again.
			if (!IoUtil.isLocTempExist(url)) {
				IoUtil.saveLocTemp(url, new URL(url).openStream());
			}
			return IoUtil.getFromLocTemp(url);
		} catch (IOException e) {
			Println.E("图片加载失败:" + url + " " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bmp) {
		// The view may have been given another URL while loading, so the bitmap is set only if the
		// tag is unchanged.
		if (bmp != null && url.equals(imageView.getTag())) {
			imageView.setImageBitmap(bmp);
		}
	}
}
