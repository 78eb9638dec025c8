package com.hihonor.notes.note.edit.webview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The bottom row of a grid item (its icon container): drawn as the list item's bottom row.
 */
public class BigGridItemBottomView extends ListItemBottomView {
    public BigGridItemBottomView(Context context) {
        super(context);
    }

    public BigGridItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigGridItemBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
