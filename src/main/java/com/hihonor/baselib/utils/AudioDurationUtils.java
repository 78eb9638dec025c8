package com.hihonor.baselib.utils;

import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;

import logging2.NotePadLog;

/**
 * Reads of intent extras that a malformed intent cannot crash.
 */
public class AudioDurationUtils {
    /**
     * Returns null for a null intent, an empty key or a failed read.
     */
    public static Serializable getSerializableExtra(Intent intent, String key) {
        if (intent != null && !TextUtils.isEmpty(key)) {
            try {
                return intent.getSerializableExtra(key);
            } catch (RuntimeException e) {
                NotePadLog.debug("SafeIntent", "Intent getSerializableExtra Exception");
            }
        }
        return null;
    }
}
