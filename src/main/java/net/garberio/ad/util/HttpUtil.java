package net.garberio.ad.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;

public class HttpUtil {
	// 以表单方式POST参数到服务器地址+action，返回应答文本，失败时返回null
	public static String getHttpJsonString(String action, List<NameValuePair> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair p : params) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(Constant.getServer() + action).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// A non-200 answer returns null, the same as a failed request.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			// With "\\A" as delimiter the whole body is one token; an empty body gives "".
			Scanner sc = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			String result = sc.hasNext() ? sc.next() : "";
			sc.close();
			return result;
		} catch (IOException e) {
			Println.E("请求失败:" + action + " " + e);
			return null;
		}
	}
}
