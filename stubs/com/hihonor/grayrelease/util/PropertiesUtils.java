/*
 * Stand-in for the gray release SDK's settings reader (outside code, not served): use() loads the named
 * properties file from the app's assets; get() answers "" for a key that is not set, which the SDK's callers
 * take as "no service address". The endpoint file itself belongs to the SDK's service and is not shipped.
 */
package com.hihonor.grayrelease.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtils {
    private static final String TAG = "PropertiesUtils";

    private static final Properties PROPERTIES = new Properties();

    private PropertiesUtils() {
    }

    public static synchronized void use(Context context, String fileName) {
        PROPERTIES.clear();
        if (context == null || fileName == null) {
            return;
        }
        try (InputStream in = context.getAssets().open(fileName)) {
            PROPERTIES.load(in);
        } catch (IOException e) {
            Log.w(TAG, "no settings file " + fileName);
        }
    }

    public static synchronized String get(String key) {
        return PROPERTIES.getProperty(key, "");
    }
}
