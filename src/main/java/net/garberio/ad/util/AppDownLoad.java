package net.garberio.ad.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.garberio.ad.model.PosterInfo;

/**
 * 下载海报的应用(type 1)或视频(type 2)到SAVE_PATH/filename，下载时按钮不可用并显示进度，
 * 结束后给handler发消息：0 网络问题，1 下载完成，2 没有内存卡或空间不够，3 读写文件失败。
 */
public class AppDownLoad implements Runnable {
	private Context context;
	private Handler handler;
	private PosterInfo psInfo;
	private ProgressBar pb;
	private String filename;
	private Button btn_down;
	private CharSequence btnText;

	public AppDownLoad(Context context, Handler handler, PosterInfo psInfo, ProgressBar pb, String userId, Long dId,
			String filename, Button btn_down) {
		this.context = context;
		this.handler = handler;
		this.psInfo = psInfo;
		this.pb = pb;
		this.filename = filename;
		this.btn_down = btn_down;
	}

	@Override
	public void run() {
		// run blocks on the network, so views are touched only through handler posts. Those are
		// handled in posting order, so btnText is saved before it is restored.
		handler.post(new Runnable() {
			public void run() {
				btn_down.setEnabled(false);
				btnText = btn_down.getText();
				if (pb.getParent() == null) {
					((ViewGroup) btn_down.getParent()).addView(pb, 0);
				}
				pb.setVisibility(View.VISIBLE);
			}
		});
		// Type 1 downloads file_url; every other type downloads play_url.
		final int what = download(psInfo.getType() == 1 ? psInfo.getFile_url() : psInfo.getPlay_url());
		Println.I("下载结束:" + filename + " " + what);
		handler.post(new Runnable() {
			public void run() {
				pb.setVisibility(View.GONE);
				btn_down.setText(btnText);
				// 下载的应用打开安装
				if (what == 1 && psInfo.getType() == 1) {
					IoUtil.openFile(context, new File(Constant.SAVE_PATH, filename));
				}
			}
		});
		// Sent after the restoring post, so the views are reset before the message is handled.
		handler.sendEmptyMessage(what);
	}

	private int download(String url) {
		File dir = new File(Constant.SAVE_PATH);
		// 2 when storage is not mounted or the directory neither exists nor can be made.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !dir.isDirectory()
				&& !dir.mkdirs())
			return 2;
		File part = new File(dir, filename + ".part");
		HttpURLConnection conn = null;
		int what = 0;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return 0;
			// getContentLength is -1 when the length is unknown; the space check then passes and
			// no progress is shown.
			long total = conn.getContentLength(), done = 0;
			if (total > dir.getUsableSpace())
				return 2;
			InputStream in = conn.getInputStream();
			// what names the step in progress, so an IOException returns 0 for a network read and
			// 3 for a file write.
			what = 3;
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buf = new byte[8192];
				int n, shown = -1;
				while (true) {
					what = 0; // 读网络出错
					n = in.read(buf);
					what = 3; // 写文件出错
					if (n < 0)
						break;
					out.write(buf, 0, n);
					done += n;
					// Posts only when the whole percent changes, at most 101 times per download.
					if (total > 0 && done * 100 / total != shown) {
						showProgress(shown = (int) (done * 100 / total));
					}
				}
			} finally {
				out.close();
			}
			// The file gets its final name only once fully written; until then it exists only as
			// .part.
			if (part.renameTo(new File(dir, filename)))
				what = 1;
		} catch (IOException e) {
			Println.E("下载失败:" + url + " " + e);
		} finally {
			if (conn != null)
				conn.disconnect();
			// Always removes the .part file. After a successful rename it no longer exists.
			part.delete();
		}
		return what;
	}

	private void showProgress(final int percent) {
		handler.post(new Runnable() {
			public void run() {
				pb.setProgress(percent);
				btn_down.setText(percent + "%");
			}
		});
	}
}
