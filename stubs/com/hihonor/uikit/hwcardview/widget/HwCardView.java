/* Stand-in for the device UI kit's HwCardView (outside code, not served): a plain android.widget.FrameLayout with the kit's constructors, a card background colour and rounded corners. */
package com.hihonor.uikit.hwcardview.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

public class HwCardView extends android.widget.FrameLayout {
    public HwCardView(Context context) {
        super(context);
    }

    public HwCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCardBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /** Rounds the card's outline (and clips its content) with this corner radius in pixels. */
    public void setRadius(final int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    /** The card's shadow depth in pixels: the framework draws it from the view's elevation. */
    public void setCardElevation(float elevation) {
        setElevation(elevation);
    }

    /** Room for a shadow drawn by hand on old platforms; the framework shadow needs none, so nothing changes. */
    public void setUseCompatPadding(boolean useCompatPadding) {
    }

    /** Extra padding against corner overlap on old platforms; the outline clip keeps content in the corners. */
    public void setPreventCornerOverlap(boolean preventCornerOverlap) {
    }

    /** The content's inner padding is the frame's padding. */
    public void setContentPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    public int getContentPaddingLeft() {
        return getPaddingLeft();
    }

    public int getContentPaddingTop() {
        return getPaddingTop();
    }

    public int getContentPaddingRight() {
        return getPaddingRight();
    }
}
