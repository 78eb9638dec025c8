/*
 * Stand-in for the device UI kit's HnBubblePop (outside code, not served): a tip bubble on
 * android.widget.PopupWindow holding one TextView. It is placed at the anchor location given in
 * window coordinates, below it for an arrow on top; the arrow offset ratio (-1 start .. 0 centre
 * .. 1 end) shifts the bubble so the marked point sits at that part of its edge. No arrow is drawn.
 */
package com.hihonor.uikit.phone.hnbubble.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;

public class HnBubblePop {
    private final PopupWindow mPopup;

    private final TextView mMessage;

    private View mAnchorView;

    private int mAnchorX;

    private int mAnchorY;

    private float mArrowOffsetRatio;

    private HnBubbleStyle.ArrowDirection mArrowDirection = HnBubbleStyle.ArrowDirection.TOP;

    /**
     * @param activity the window the bubble shows over
     * @param type the kit's bubble type flags (this stand-in has one look)
     */
    public HnBubblePop(Activity activity, int type) {
        mMessage = new TextView(activity);
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
            activity.getResources().getDisplayMetrics()));
        mMessage.setPadding(padding, padding, padding, padding);
        mMessage.setTextColor(Color.WHITE);
        mMessage.setBackgroundColor(0xE6303030);
        mPopup = new PopupWindow(mMessage, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mMessage.setOnClickListener(listener);
    }

    public void setBubbleFocusable(boolean focusable) {
        mPopup.setFocusable(focusable);
    }

    public void setBubbleTouchable(boolean touchable) {
        mPopup.setTouchable(touchable);
    }

    public void setOutsideTouchable(boolean touchable) {
        mPopup.setOutsideTouchable(touchable);
    }

    public void setArrowDirection(HnBubbleStyle.ArrowDirection direction) {
        mArrowDirection = direction;
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
    }

    public void setAnchorView(View anchorView) {
        mAnchorView = anchorView;
    }

    /** The point the arrow marks, in window coordinates. */
    public void setAnchorLocation(int x, int y) {
        mAnchorX = x;
        mAnchorY = y;
    }

    public void setMaxWidth(int maxWidth) {
        mMessage.setMaxWidth(maxWidth);
    }

    public void setArrowOffsetRatio(float ratio) {
        mArrowOffsetRatio = ratio;
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        mMessage.measure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getMeasuredWidth() {
        return mMessage.getMeasuredWidth();
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }

    public void show() {
        if (mAnchorView == null) {
            return;
        }
        mMessage.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mMessage.getMeasuredWidth();
        int x = Math.round(mAnchorX - width / 2.0f - mArrowOffsetRatio * width / 2.0f);
        int y = mArrowDirection == HnBubbleStyle.ArrowDirection.TOP
            ? mAnchorY : mAnchorY - mMessage.getMeasuredHeight();
        mPopup.showAtLocation(mAnchorView, Gravity.NO_GRAVITY, x, y);
    }

    public void dismiss() {
        mPopup.dismiss();
    }
}
