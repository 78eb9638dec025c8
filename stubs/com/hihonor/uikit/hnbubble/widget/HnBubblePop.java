/*
 * Stand-in for the device UI kit's HnBubblePop (outside code, not served): a tip bubble on
 * android.widget.PopupWindow holding one TextView. It is placed at the anchor location given in
 * window coordinates, below it for an arrow on top; the arrow offset ratio (-1 start .. 0 centre
 * .. 1 end) shifts the bubble so the marked point sits at that part of its edge. No arrow is drawn.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;


public class HnBubblePop {
    private final PopupWindow mPopup;

    private final TextView mMessage;

    private View mAnchorView;

    private int mAnchorX;

    private int mAnchorY;

    private float mArrowOffsetRatio;

    private HnBubbleStyle.ArrowDirection mArrowDirection = HnBubbleStyle.ArrowDirection.TOP;

    private final LinearLayout mContent;

    private Button mFirstButton;

    private int mOffsetX;

    private int mOffsetY;

    private boolean mIsActivityEmbedded;

    private boolean mIsApplySafeInsets;

    private boolean mIsPortrait = true;

    private int mHorizontalArrowThreshold;

    /** Told when the bubble goes away. */
    public interface OnBubbleDismissListener {
        void onDismissed();
    }

    /** Told when the bubble has been shown. */
    public interface OnBubbleShowListener {
        void onShown();
    }

    private OnBubbleShowListener mShowListener;

    /**
     * @param activity the context of the window the bubble shows over
     * @param type the kit's bubble type flags (this stand-in has one look)
     */
    public HnBubblePop(Context activity, int type) {
        mMessage = new TextView(activity);
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
            activity.getResources().getDisplayMetrics()));
        mMessage.setPadding(padding, padding, padding, padding);
        mMessage.setTextColor(Color.WHITE);
        mContent = new LinearLayout(activity);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setBackgroundColor(0xE6303030);
        mContent.addView(mMessage);
        mPopup = new PopupWindow(mContent, ViewGroup.LayoutParams.WRAP_CONTENT,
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

    public HnBubblePop setArrowDirection(HnBubbleStyle.ArrowDirection direction) {
        mArrowDirection = direction;
        return this;
    }

    public HnBubblePop setMessage(CharSequence message) {
        mMessage.setText(message);
        return this;
    }

    public HnBubblePop setAnchorView(View anchorView) {
        mAnchorView = anchorView;
        return this;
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
        mContent.measure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getMeasuredWidth() {
        return mContent.getMeasuredWidth();
    }

    public int getMeasuredHeight() {
        return mContent.getMeasuredHeight();
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }

    public void show() {
        if (mAnchorView == null) {
            return;
        }
        mContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mContent.getMeasuredWidth();
        mPopup.showAtLocation(mAnchorView, Gravity.NO_GRAVITY, locationX(width), locationY());
        notifyShown();
    }

    public void dismiss() {
        mPopup.dismiss();
    }

    private int locationX(int width) {
        return Math.round(mAnchorX - width / 2.0f - mArrowOffsetRatio * width / 2.0f) + mOffsetX;
    }

    private int locationY() {
        int y = mArrowDirection == HnBubbleStyle.ArrowDirection.TOP
            ? mAnchorY : mAnchorY - mContent.getMeasuredHeight();
        return y + mOffsetY;
    }

    public void setOnBubbleShowListener(OnBubbleShowListener listener) {
        mShowListener = listener;
    }

    private void notifyShown() {
        if (mShowListener != null && mPopup.isShowing()) {
            mShowListener.onShown();
        }
    }

    public PopupWindow getBubbleWindow() {
        return mPopup;
    }

    public void setOnBubbleDismissListener(OnBubbleDismissListener listener) {
        mPopup.setOnDismissListener(listener == null ? null : listener::onDismissed);
    }

    /** Puts the marked point at the middle of the bubble's edge. */
    public void setArrowInCenter(boolean isInCenter) {
        if (isInCenter) {
            mArrowOffsetRatio = 0f;
        }
    }

    /** Moves the shown bubble this many pixels along x from where it would stand. */
    public void setBubbleOffsetX(int offsetX) {
        mOffsetX = offsetX;
    }

    /** Moves the shown bubble this many pixels along y from where it would stand. */
    public void setBubbleOffsetY(int offsetY) {
        mOffsetY = offsetY;
    }

    /** Shows the bubble below {@code anchor}, moved by the offsets, aligned by {@code gravity}. */
    public void showAsDropDown(View anchor, int xOffset, int yOffset, int gravity) {
        if (anchor == null) {
            return;
        }
        mAnchorView = anchor;
        mPopup.showAsDropDown(anchor, xOffset + mOffsetX, yOffset + mOffsetY, gravity);
        notifyShown();
    }

    /** Moves a shown drop-down bubble to the given offsets below {@code anchor}. */
    public void updateBubble(View anchor, int xOffset, int yOffset) {
        if (anchor != null && mPopup.isShowing()) {
            mPopup.update(anchor, xOffset + mOffsetX, yOffset + mOffsetY, -1, -1);
        }
    }

    /** Moves a shown bubble by the given offsets from the anchor location. */
    public void updateBubble(int xOffset, int yOffset) {
        if (mPopup.isShowing()) {
            mPopup.update(locationX(mContent.getMeasuredWidth()) + xOffset, locationY() + yOffset, -1, -1);
        }
    }

    /** Adds a button under the message; a tap runs {@code listener}. */
    public void setFirstButton(CharSequence text, View.OnClickListener listener) {
        if (mFirstButton == null) {
            mFirstButton = new Button(mContent.getContext());
            mContent.addView(mFirstButton);
        }
        mFirstButton.setText(text);
        mFirstButton.setOnClickListener(listener);
    }

    /** Without the show animation the bubble just appears and goes. */
    public void setIsShowAnim(boolean isShowAnim) {
        mPopup.setAnimationStyle(isShowAnim ? -1 : 0);
    }

    /** Kept for the kit's API: the stand-in places the bubble by window coordinates alone. */
    public void setActivityIsEmbedded(boolean isEmbedded) {
        mIsActivityEmbedded = isEmbedded;
    }

    /** Kept for the kit's API: the stand-in places the bubble by window coordinates alone. */
    public void setApplySafeInsets(boolean isApply) {
        mIsApplySafeInsets = isApply;
    }

    /** Kept for the kit's API: the stand-in draws no arrow, so it has no side to choose. */
    public void setHorizontalArrowThreshold(int threshold) {
        mHorizontalArrowThreshold = threshold;
    }

    /** Kept for the kit's API: the stand-in has one layout for both orientations. */
    public void setWhetherPortrait(boolean isPortrait) {
        mIsPortrait = isPortrait;
    }
}
