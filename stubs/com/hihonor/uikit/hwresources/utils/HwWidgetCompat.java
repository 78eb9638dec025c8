/* Stand-in for the UI kit's theme wrapper (outside code, not served): a context whose theme lacks the widget's style attribute is wrapped in the widget's own theme. */
package com.hihonor.uikit.hwresources.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public class HwWidgetCompat {
    private HwWidgetCompat() {
    }

    public static Context wrapContext(Context context, int defStyleAttr, int themeResId) {
        if (context == null) {
            return null;
        }
        TypedValue value = new TypedValue();
        if (defStyleAttr != 0 && context.getTheme().resolveAttribute(defStyleAttr, value, true)) {
            return context;
        }
        return new ContextThemeWrapper(context, themeResId);
    }
}
