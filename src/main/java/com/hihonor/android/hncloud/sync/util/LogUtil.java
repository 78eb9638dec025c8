/*
 * Prefixes each tag with PREFIX before passing the call to LogAdapterManger, so all this SDK's
 * output shares one filterable prefix. A null tag drops the message silently.
 */
package com.hihonor.android.hncloud.sync.util;

public class LogUtil {
    /**
     * The methods concatenate this literal rather than the constant, so changing the value here
     * alone leaves their tags unchanged.
     */
    public static final String PREFIX = "syncSDK-90102301.";

    public static void d(String tag, String string) {
        if (tag != null) {
            LogAdapterManger.d("syncSDK-90102301." + tag, string);
        }
    }

    public static void i(String tag, String string) {
        if (tag != null) {
            LogAdapterManger.i("syncSDK-90102301." + tag, string);
        }
    }

    public static void e(String tag, String string) {
        if (tag != null) {
            LogAdapterManger.e("syncSDK-90102301." + tag, string);
        }
    }

    public static void e(String tag, String string, Throwable throwable) {
        if (tag != null) {
            LogAdapterManger.e("syncSDK-90102301." + tag, string, throwable);
        }
    }

    public static void w(String tag, String string) {
        if (tag != null) {
            LogAdapterManger.w("syncSDK-90102301." + tag, string);
        }
    }
}
