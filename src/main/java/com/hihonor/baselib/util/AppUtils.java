package com.hihonor.baselib.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.baselib.utils.CommonUtils2;

/**
 * App-wide helpers: the common preferences, opened from the storage context that can be read now.
 */
public class AppUtils {
    private static final String KEY_TODO_SHOW_COMPLETED = "todo_show_completed_mode";

    private static final int TODO_SHOW_COMPLETED = 1;

    private static final String KEY_LOCATION_AGREEMENT = "to_place_agreement_new";

    private static final int LOCATION_AGREED = 1;

    private static final int LOCATION_FORBIDDEN = 2;

    private static final String KEY_FIRST_OPEN_OLD_TODO_DETAILS = "first_open_old_todo_details";

    /**
     * Returns null for a null context.
     */
    public static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return CommonUtils2.getStorageContext(context).getSharedPreferences("common", Context.MODE_PRIVATE);
    }

    /**
     * Whether the to-do list shows its completed items: 1 (shown, the default) or 0 (hidden).
     */
    public static int getTodoShowCompletedMode(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences == null ? TODO_SHOW_COMPLETED : preferences.getInt(KEY_TODO_SHOW_COMPLETED,
            TODO_SHOW_COMPLETED);
    }

    public static void setTodoShowCompletedMode(Context context, int mode) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            preferences.edit().putInt(KEY_TODO_SHOW_COMPLETED, mode).apply();
        }
    }

    /**
     * Records that the user agreed to the location privacy notice (the value that
     * SettingsUtils.checkLocationPrivacy accepts).
     */
    public static void setLocationPrivacyAgree(Context context) {
        putLocationAgreement(context, LOCATION_AGREED);
    }

    /**
     * Records that the user refused the location privacy notice.
     */
    public static void setLocationPrivacyForbidden(Context context) {
        putLocationAgreement(context, LOCATION_FORBIDDEN);
    }

    private static void putLocationAgreement(Context context, int value) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            preferences.edit().putInt(KEY_LOCATION_AGREEMENT, value).apply();
        }
    }

    /**
     * Whether the old to-do editor still offers its conversion to the new to-dos: the dialog has
     * not been shown yet (SettingsUtils.setIsOpenedOldTodoDetails clears the flag once it shows).
     */
    public static boolean needShowConvertDialog(Activity activity) {
        SharedPreferences preferences = getPreferences(activity);
        return preferences != null && preferences.getBoolean(KEY_FIRST_OPEN_OLD_TODO_DETAILS, true);
    }
}
