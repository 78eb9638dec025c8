package com.example.android.notepad.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

/**
 * Layout of the todo editor that keeps the left, right and bottom system window insets
 * and drops the top one.
 */

public class ToDoEditorLayout extends RelativeLayout {
    /**
     * Holds left, top and right insets. The top value is always stored as 0, and the fourth slot
     * is never written.
     */
    private int[] insets = new int[4];

    public ToDoEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final int[] getInsets() {
        return this.insets;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        this.insets[0] = insets.getSystemWindowInsetLeft();
        this.insets[1] = 0;
        this.insets[2] = insets.getSystemWindowInsetRight();
        // The top inset is replaced with 0 before dispatching, so children do not pad for the
        // status bar.
        return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(this.insets[0],
                this.insets[1], this.insets[2], insets.getSystemWindowInsetBottom()));
    }
}
