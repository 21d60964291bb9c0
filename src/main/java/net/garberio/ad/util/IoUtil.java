package net.garberio.ad.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtil {
	// 已下载到SAVE_PATH的文件，没有时返回null
	public static File isExistApk(String filename) {
		if (filename == null)
			return null;
		File file = new File(Constant.SAVE_PATH, filename);
		return file.isFile() ? file : null;
	}

	// 应用打开安装界面，其他文件按类型打开
	public static void openFile(Context context, File file) {
		String name = file.getName().toLowerCase();
		// Extension after the last dot; with no dot the whole name is looked up.
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
		if (name.endsWith(".apk")) {
			// .apk always opens as a package archive, whatever MimeTypeMap returned.
			type = "application/vnd.android.package-archive";
		} else if (type == null) {
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		context.startActivity(intent);
	}

	// 图片缓存文件
	private static File locTemp(String url) {
		// Named by the hex hash code of the URL, so two URLs with equal hashes share one file.
		return new File(Constant.SAVE_PATH + "/temp", Integer.toHexString(url.hashCode()));
	}

	public static boolean isLocTempExist(String url) {
		return locTemp(url).isFile();
	}

	public static Bitmap getFromLocTemp(String url) {
		try {
			InputStream in = new FileInputStream(locTemp(url));
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A missing file gives null; decodeStream also gives null for data it cannot decode.
			return null;
		}
	}

	// 把图片存入缓存（先写临时文件再改名，缓存里不会有半张图）
	public static void saveLocTemp(String url, InputStream in) throws IOException {
		File file = locTemp(url);
		file.getParentFile().mkdirs();
		File part = new File(file.getPath() + ".part");
		OutputStream out = new FileOutputStream(part);
		try {
			byte[] buf = new byte[8192];
			int n;
			// Stops at end of stream (-1) and also on a zero-length read.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			// The caller's input stream is closed here, even on failure.
			in.close();
		}
		if (!part.renameTo(file))
			throw new IOException("rename " + part);
	}
}
