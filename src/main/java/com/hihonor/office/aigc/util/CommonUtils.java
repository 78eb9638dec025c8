/*
 * Static helpers for the AIGC module. correctJson trims streamed model output down to
 * bracket-balanced JSON, two methods wrap ContentEscaper, and others quote strings, read locale
 * and system properties and check the active network. getFileSizeMb estimates a file size in whole
 * decimal megabytes. The String overload parses a URI and delegates to the Uri overload, which
 * reads a local file and otherwise opens the URI through the application's content resolver.
 */
package com.hihonor.office.aigc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.office.aigc.AigcApplication;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

import escape.ContentEscaper;

public class CommonUtils {
    private static final String TAG = "CommonUtils";
    /**
     * A decimal megabyte, 1,000,000 bytes rather than 1,048,576.
     */
    public static final long FILE_SIZE_1MB = 1000000;

    /**
     * Drops everything before the first '{' and every newline, and tracks open brackets on a
     * stack. A closing '}' or ']' is kept only when it matches the top of the stack, so stray
     * closers vanish, and openers left unclosed are not completed. Brackets inside string values
     * are counted too. Example: ok {"a":[1,2,]}} becomes {"a":[1,2]}.
     */
    public static String correctJson(String llmAns) {
        StringBuilder ans = new StringBuilder();
        boolean isAdding = false;
        Deque<Character> deque = new ArrayDeque<>();

        for (int i = 0; i < llmAns.length(); i++) {
            char c = llmAns.charAt(i);
            if (c == '{') {
                isAdding = true;
            }
            if (!isAdding) {
                continue;
            }
            if (c == '\n') {
                continue;
            }
            if (c == '}') {
                if (!deque.isEmpty() && deque.getFirst() == '{') {
                    deque.pollFirst();
                    ans.append(c);
                }
            } else if (c == ']') {
                // ans is never empty here because adding starts with an appended '{'. Only a comma
                // right before ']' is removed; one before '}' is kept.
                if (ans.charAt(ans.length() - 1) == ',') {
                    ans.setLength(ans.length() - 1);
                }
                if (!deque.isEmpty() && deque.getFirst() == '[') {
                    deque.pollFirst();
                    ans.append(c);
                }
            } else if (c == '{' || c == '[') {
                ans.append(c);
                deque.offerFirst(c);
            } else {
                ans.append(c);
            }
        }
        return ans.toString();
    }

    public static String getEscapedContent(String unEscapedContent) {
        // Null and empty input both return "". If escaping throws, the input is returned
        // unescaped.
        if (TextUtils.isEmpty(unEscapedContent)) {
            return "";
        }
        try {
            unEscapedContent = ContentEscaper.escape(unEscapedContent);
        } catch (Exception e) {
            LogUtils.error(TAG, "getEscapedContent Error");
        }
        return unEscapedContent;
    }

    public static String getUnEscapedContent(String escapedContent) {
        try {
            // There is no empty check here; if unescaping throws, the escaped input is returned
            // unchanged.
            escapedContent = ContentEscaper.unescape(escapedContent);
        } catch (Exception e) {
            LogUtils.error(TAG, "getUnEscapedContent Error");
        }
        return escapedContent;
    }

    public static String addSymbol(String string) {
        return "\"" + string + "\"";
    }

    /**
     * format string to json string
     * @param string input string
     * @return output json string
     */
    public static String reFormatStr(String string) {
        // Null and empty input both become a pair of quote characters, "".
        if (string == null || string.isEmpty()) {
            return addSymbol("");
        } else {
          return addSymbol(string);
        }
    }

    public static String getSysLang() {
        Locale curLocale = Locale.getDefault();
        // Gives a value such as "zh-CN"; a locale with no country yields a trailing hyphen, as in
        // "en-".
        return curLocale.getLanguage() + '-' + curLocale.getCountry();
    }

    public static boolean isTablets() {
        String device = SystemPropertiesEx.get("ro.build.characteristics");
        return "tablet".equals(device);
    }

    public static boolean isNetwork(Context context) {
        // Only Wi-Fi or cellular transport counts, so other transports such as Ethernet, or no
        // capabilities for the active network, return false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nwCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return nwCapabilities != null
            && (nwCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || nwCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
    }

    /**
     * check whether China version
     *
     * @return the result (true, China version; false, not China version)
     */
    public static boolean isChinaVersion() {
        // Defaults to "", so a device without the property is treated as not the China version.
        String region = SystemPropertiesEx.get("ro.product.locale.region", "");
        return "CN".equalsIgnoreCase(region);
    }

    /**
     * get file size in mb
     * @param fileUri string uri
     * @return file size in mb
     */
    public static long getFileSizeMb(String fileUri) {
        return getFileSizeMb(Uri.parse(fileUri));
    }

    /**
     * get file size in mb
     * @param uri uri
     * @return file size in mb
     */
    public static long getFileSizeMb(Uri uri) {
        if (uri == null) {
            return 0;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        if (file.exists()) {
            // Any size from 1 byte up to 1,000,000 bytes rounds up to 1, and larger sizes
            // truncate; for example 2,500,000 bytes gives 2.
            if (file.length() <= 0) {
                return 0;
            }
            if (file.length() > 0 && file.length() <= FILE_SIZE_1MB) {
                return 1;
            } else {
                return file.length() / FILE_SIZE_1MB;
            }
        }
        // Reached for paths that are not existing local files, such as content URIs. The size
        // comes from InputStream.available(), the stream's count of bytes readable without
        // blocking.
        InputStream is = null;
        long fileSize = 0;
        try {
            is = AigcApplication.getAppContext().getContentResolver().openInputStream(uri);
            // 获取文件大小
            if (is != null) {
                fileSize = is.available();
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "Error getting file size");
        } finally {
            // The stream is closed in finally so that it is released on both the success and the
            // failure path.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    LogUtils.error(TAG, "Error closing input stream");
                }
            }
        }
        // Uses the same rounding as the local-file branch: 0 stays 0, up to 1 MB becomes 1, and
        // larger sizes truncate.
        if (fileSize <= 0) {
            return 0;
        }
        if (fileSize > 0 && fileSize <= FILE_SIZE_1MB) {
            return 1;
        }
        return fileSize / FILE_SIZE_1MB;
    }
}
