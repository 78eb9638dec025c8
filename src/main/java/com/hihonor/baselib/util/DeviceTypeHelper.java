package com.hihonor.baselib.util;

import android.view.View;
import android.widget.EditText;

/**
 * View settings that the screens apply again when the display's shape or size changes.
 */
public class DeviceTypeHelper {
    public static void setViewVisible(View view, boolean isVisible) {
        if (view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Makes the field editable and focused, or takes the focus and editing away.
     */
    public static void configEditText(EditText editText, boolean isEditable) {
        if (editText == null) {
            return;
        }
        editText.setFocusable(isEditable);
        editText.setFocusableInTouchMode(isEditable);
        if (isEditable) {
            editText.requestFocus();
        } else {
            editText.clearFocus();
        }
    }
}
