/* Stand-in for the device UI kit's RemoteableRelativeLayout (outside code, not served): an android.widget.RelativeLayout that an app widget's RemoteViews can hand a Bundle of state through setBundle(id, "callRemoteableMethod", bundle). */
package com.hihonor.android.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class RemoteableRelativeLayout extends android.widget.RelativeLayout {
    public RemoteableRelativeLayout(Context context) {
        super(context);
    }

    public RemoteableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RemoteableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Called by the app widget's RemoteViews (setBundle) to hand the layout its state. */
    @RemotableViewMethod
    public void callRemoteableMethod(Bundle params) {
        onCallRemoteable(params);
        requestLayout();
        invalidate();
    }

    protected void onCallRemoteable(Bundle params) {
    }
}
