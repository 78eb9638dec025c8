/* Stand-in for the device's RemoteableRelativeLayout (outside code, not served): a RelativeLayout that RemoteViews (app widgets) may inflate. */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class RemoteableRelativeLayout extends RelativeLayout {
    public RemoteableRelativeLayout(Context context) {
        super(context);
    }

    public RemoteableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
