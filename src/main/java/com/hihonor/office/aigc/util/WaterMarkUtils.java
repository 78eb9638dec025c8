/*
 * Produces a device identifier for watermarks: the Settings.Secure android_id value, Base64
 * encoded on one line.
 */
package com.hihonor.office.aigc.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

public class WaterMarkUtils {
    private static final String TAG = "SimFactoryManager";

    private static String base64Encode(String content) {
        if (TextUtils.isEmpty(content)) {
            LogUtils.error(TAG, "base64Encode: content is empty");
            return "";
        }
        // NO_WRAP keeps the output on a single line; a null or empty id yields the empty string
        // instead.
        return Base64.encodeToString(content.getBytes(Charset.defaultCharset()), Base64.NO_WRAP);
    }

    /**
     * getDeviceId
     *
     * @param context context
     * @return device id
     */
    public static String getDeviceId(Context context) {
        // Goes through the application context's resolver, so any Context works, but a null
        // context throws.
        String deviceId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), "android_id");
        return base64Encode(deviceId);
    }
}
