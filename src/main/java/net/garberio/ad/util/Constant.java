package net.garberio.ad.util;

import android.os.Environment;

public class Constant {
	// 广告服务器地址的默认值：本机
	public static final String SERVER_DEFAULT = "http://127.0.0.1:8765/";

	// 海报文件（应用、视频、图片缓存）的保存目录
	public static String SAVE_PATH = Environment.getExternalStorageDirectory() + "/adposter";

	// 广告服务器地址，取自系统属性 ad.server
	public static String getServer() {
		return System.getProperty("ad.server", SERVER_DEFAULT);
	}
}
