/*
 * Percent-encodes a string as UTF-8 for use in a URL, e.g. "a b&c" becomes "a+b%26c"; null or
 * empty input and any encoding failure give an empty string, and the failure is logged.
 */
package cn.obvomex.recycle.util;

import java.net.URLEncoder;

import cn.obvomex.recycle.log.LogUtil;

public class UrlEncoder {

    public static String urlEncode(String input) {
        String result = "";

        if (input != null && !input.equals("")) {
            try {
                result = new String(input.getBytes(), "UTF-8");
                result = URLEncoder.encode(result, "UTF-8");
            } catch (Exception e) {
                LogUtil.logThrowable(e);
                result = "";
            }
        }

        return result;
    }

}
