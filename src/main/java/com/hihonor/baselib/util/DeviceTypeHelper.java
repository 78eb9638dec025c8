package com.hihonor.baselib.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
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

    private static int sStartMargin = 0;

    private static int sEndMargin = 0;

    /**
     * Works out the side margins that hold content to the grid's content columns of this window.
     */
    public static void init(Activity activity) {
        int margin = CommonUtils.getHorizontalPadding(activity);
        sStartMargin = margin;
        sEndMargin = margin;
    }

    public static int getStartMargin() {
        return sStartMargin;
    }

    public static int getEndMargin() {
        return sEndMargin;
    }

    /**
     * Gives the view the side margins that init worked out, or (isApply false) none.
     */
    public static void setViewMargin(View view, boolean isApply) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMarginStart(isApply ? sStartMargin : 0);
        params.setMarginEnd(isApply ? sEndMargin : 0);
        view.setLayoutParams(params);
    }

    /**
     * Works out the side margins for the activity's window and holds its content to them.
     */
    public static void applyTo(Activity activity) {
        if (activity == null) {
            return;
        }
        init(activity);
        setViewMargin(activity.findViewById(android.R.id.content), true);
    }
}
