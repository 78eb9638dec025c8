/*
 * Static helpers for handwriting input. They read the global write setting, hide the soft keyboard
 * for an edit field, and measure or truncate text by a display width in which ASCII characters
 * count one unit and all others two.
 */
package com.hihonor.notes.recognize;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.hihonor.android.widget.EditText;
import logging2.NotePadLog;

import java.lang.reflect.Method;

public class InputWriteUtils {
    public static boolean isGlobalWriteSwitchOn(Context context) {
        if (context == null) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }
        // A device with no stored value counts as switched on, because the default is 1.
        return Settings.Global.getInt(contentResolver, "global_write_switch_state", 1) == 1;
    }

    public static void suppressSoftKeyboard(Context context, EditText editText, boolean isNeedShow) {
        // Acts only for an Activity context and a non-null field; the window is always set to hide
        // the keyboard, and a reflective failure is logged and ignored.
        if (editText != null && (context instanceof Activity)) {
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", Boolean.TYPE);
                method.setAccessible(true);
                method.invoke(editText, Boolean.valueOf(isNeedShow));
            } catch (Exception e) {
                NotePadLog.info("InputWriteUtils", "shieldSoftKeyboard Exception");
            }
        }
    }

    public static boolean isGlobalWriteSupported(Context context) {
        return false;
    }

    public static int getDisplayWidth(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < title.length(); i++) {
            char item = title.charAt(i);
            // Characters 1 to 126 count one unit and everything else counts two; "ab中" measures 4.
            if (item <= 0 || item >= 127) {
                width += 2;
            } else {
                width++;
            }
        }
        return width;
    }

    /**
     * Stops before the first character that would push the width past maxWidth; "ab中文" with
     * maxWidth 5 keeps "ab中" (width 4), because adding 文 would make 6.
     */
    public static CharSequence truncateToWidth(CharSequence title, int maxWidth) {
        StringBuilder substring = new StringBuilder();
        int index = 0;
        for (int i = 0; i < title.length(); i++) {
            char item = title.charAt(i);
            if (item <= 0 || item >= 127) {
                index += 2;
            } else {
                index++;
            }
            if (index > maxWidth) {
                break;
            }
            substring.append(title.charAt(i));
        }
        return substring;
    }
}
