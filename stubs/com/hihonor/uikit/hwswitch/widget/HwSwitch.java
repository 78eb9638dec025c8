/* Stand-in for the device UI kit's HwSwitch (outside code, not served): a plain android.widget.Switch with the kit's constructors; the kit's track and icon colours for the checked and unchecked states become the framework's track and thumb tints. */
package com.hihonor.uikit.hwswitch.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

public class HwSwitch extends android.widget.Switch {
    public HwSwitch(Context context) {
        super(context);
    }

    public HwSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTrackColor(int checkedColor, int uncheckedColor) {
        setTrackTintList(checkedStates(checkedColor, uncheckedColor));
    }

    public void setIconColor(int checkedColor, int uncheckedColor) {
        setThumbTintList(checkedStates(checkedColor, uncheckedColor));
    }

    private static ColorStateList checkedStates(int checkedColor, int uncheckedColor) {
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{checkedColor, uncheckedColor});
    }
}
