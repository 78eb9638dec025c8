package com.hihonor.baselib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.baselib.utils.CommonUtils2;

/**
 * App-wide helpers: the common preferences, opened from the storage context that can be read now.
 */
public class AppUtils {
    /**
     * Returns null for a null context.
     */
    public static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return CommonUtils2.getStorageContext(context).getSharedPreferences("common", Context.MODE_PRIVATE);
    }
}
