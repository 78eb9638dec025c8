/* Stand-in for the UI kit's HwDatePickerUtils (outside code, not served): the locale and window checks the date
 * pickers make, answered from the context's configuration and its activity. */
package com.hihonor.uikit.hwdatepicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.Locale;

public final class HwDatePickerUtils {
    private HwDatePickerUtils() {
    }

    /**
     * Chinese text in a Chinese region (CN, TW, HK, MO), so dates read with their unit words.
     */
    public static boolean isChineseRegion(Context context) {
        if (context == null) {
            return false;
        }
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String country = locale.getCountry();
        return "zh".equals(locale.getLanguage()) && ("CN".equals(country) || "TW".equals(country)
                || "HK".equals(country) || "MO".equals(country));
    }

    /**
     * Whether the activity the context belongs to is shown in multi-window mode.
     */
    public static boolean isAppInMultiWindow(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }
}
