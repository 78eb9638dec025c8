package com.hihonor.baselib.utils;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The look of the editor's format popups.
 */
public class PopupStyleUtils {
    private PopupStyleUtils() {
    }

    /**
     * Pads the popup's content (left, top, right, bottom, in pixels).
     */
    public static void setPopupPadding(PopupWindow popupWindow, int left, int top, int right, int bottom) {
        View content = popupWindow == null ? null : popupWindow.getContentView();
        if (content != null) {
            content.setPadding(left, top, right, bottom);
        }
    }
}
