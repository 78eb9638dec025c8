/* Stand-in for the device UI kit's HwDropDownListView (outside code, not served): the list shown in a dropdown; a plain
 * android.widget.ListView. With hijackFocus the list takes focus as it is shown, so keys move through it. */
package com.hihonor.uikit.hwspinner.widget;

import android.content.Context;
import android.widget.ListView;

public class HwDropDownListView extends ListView {
    private final boolean isHijackFocus;

    public HwDropDownListView(Context context, boolean hijackFocus) {
        super(context);
        isHijackFocus = hijackFocus;
        setFocusable(hijackFocus);
        setFocusableInTouchMode(hijackFocus);
    }

    public boolean isHijackFocus() {
        return isHijackFocus;
    }
}
