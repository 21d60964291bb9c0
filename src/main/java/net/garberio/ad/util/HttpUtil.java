package net.garberio.ad.util;

import java.util.List;
import org.apache.http.NameValuePair;

// PLACEHOLDER
public class HttpUtil {
    public static String getHttpJsonString(String action, List<NameValuePair> params) { return null; }
}
