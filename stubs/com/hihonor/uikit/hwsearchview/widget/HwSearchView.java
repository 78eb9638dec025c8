/* Stand-in for the UI kit's HwSearchView (outside code, not served): the served appcompat SearchView, whose query
 * field, search plate and close button the kit's view also has, with the kit's constructors. */
package com.hihonor.uikit.hwsearchview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSearchView extends androidx.appcompat.widget.SearchView {
    public HwSearchView(Context context) {
        super(context);
    }

    public HwSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
