/*
 * A WebView that, when a touch lands inside a configured rectangle, asks its parent not to
 * intercept the gesture, so the page keeps that touch.
 */
package com.hihonor.office.aigc.service.card;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.hihonor.office.aigc.ui.BaseWebView;
import com.hihonor.office.aigc.util.LogUtils;

public class CardWebView extends BaseWebView {
    private static final String TAG = "DocAgent_CardWebView";

    /**
     * Null means no area is set, and every touch takes the default path.
     */
    private Rect touchRect;

    public CardWebView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // View-relative coordinates are truncated to int; the request is made for each event
        // inside the area, and the event still reaches super.
        if (touchRect != null && touchRect.contains((int) event.getX(), (int) event.getY())) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(event);
    }

    public void setTouchRect(Rect rect) {
        LogUtils.info(TAG, "CardWebView#setTouchRect(), rect = " + rect);
        this.touchRect = rect;
    }
}
