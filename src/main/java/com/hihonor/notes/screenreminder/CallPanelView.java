package com.hihonor.notes.screenreminder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Touch panel view of the screen reminder.
 */
public class CallPanelView extends View {
    public CallPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
