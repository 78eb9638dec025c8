/*
 * Cuts a URL at its first '?': "p/q?x=1" becomes "p/q"; null returns null.
 */
package com.hihonor.hm.common.report;

/**
 * url处理工具类
 */
public final class UrlUtils {
    public static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        int q = url.indexOf("?");
        return q == -1 ? url : url.substring(0, q);
    }

}
