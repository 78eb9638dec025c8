/* Stand-in for the stylus feature layer's page foreground view (outside code, not served): a plain FrameLayout layer above a page that handles no long press. */
package com.hihonor.featurelayer.sharedfeature.note.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class HnForegroundView extends FrameLayout {
    public HnForegroundView(Context context) {
        super(context);
    }

    public HnForegroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnForegroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean onLongPress(MotionEvent motionEvent) {
        return false;
    }
}
