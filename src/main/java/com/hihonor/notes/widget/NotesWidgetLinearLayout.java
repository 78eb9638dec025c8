/*
 * A LinearLayout used as a widget container that applies its own background after inflation and
 * logs when it is attached to or detached from a window. When the device reports that blur is
 * available, it also wraps itself in a platform blur switch, using one style value in light mode
 * and another in dark mode.
 */
package com.hihonor.notes.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import logging2.NotePadLog;

/**
 * custom layout view for NotePad module.
 */
public class NotesWidgetLinearLayout extends LinearLayout {
    private static final String TAG = "NotesWidgetLinearLayout";

    public NotesWidgetLinearLayout(Context context) {
        super(context);
        // A ViewGroup skips its own drawing by default, so this is turned off to let the layout
        // draw.
        setWillNotDraw(false);
    }

    public NotesWidgetLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public NotesWidgetLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotePadLog.info(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotePadLog.info(TAG, "onDetachedFromWindow");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The background is set before the blur check, so it is applied even when blur stays off.
        setBackgroundResource(R.drawable.widget_bg);

        boolean blurEnable = HnBlurSwitch.isDeviceBlurAbilityOn(getContext());
        NotePadLog.info(TAG, "onFinishInflate: blurEnable: " + blurEnable);
        //不启用模糊
        if (!blurEnable) {
            return;
        }
        //启用模糊
        int blurStyle = 103;
        //黑暗系统
        if (CommonUtils2.isDarkMode(getContext())) {
            blurStyle = 107;
        }
        HnBlurSwitch blurSwitch = new HnBlurSwitch(getContext(), this, blurStyle);
        // The switch is built around this layout and then enabled, turning blur on for this view.
        blurSwitch.setViewBlurEnable(true);
    }
}
