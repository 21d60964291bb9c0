package net.garberio.ad.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Equipment {
	// 是否连着WIFI
	public static boolean checkNetWiFi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// False when there is no Wi-Fi info or Wi-Fi is not connected; mobile data does not count.
		return info != null && info.isConnected();
	}
}
