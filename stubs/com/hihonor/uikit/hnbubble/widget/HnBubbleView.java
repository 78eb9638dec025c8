package com.hihonor.uikit.hnbubble.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A bubble shown in its own popup window (kit code missing from this copy). The frame layout works out where the
 * bubble stands next to its anchor; this view puts itself there in a popup window, runs the enter animation, and on
 * dismiss runs the exit animation before the window goes. The dismiss listener hears when the window has gone.
 */
public class HnBubbleView extends HnBubbleFrameLayout {
    private PopupWindow popupWindow;

    private OnBubbleDismissListener dismissListener;

    private int widthOffset;

    /** Told when the bubble's window has gone. */
    public interface OnBubbleDismissListener {
        void onDismissed();
    }

    public HnBubbleView(Context context) {
        super(context);
    }

    public HnBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBubbleDismissListener(OnBubbleDismissListener listener) {
        dismissListener = listener;
    }

    /** Moves the bubble this many pixels along x from where the frame layout puts it. */
    public void setWidthOffset(int offset) {
        widthOffset = offset;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private View windowToken() {
        if (mAnchorView != null) {
            return mAnchorView.getRootView();
        }
        Context context = getContext();
        return context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : null;
    }

    @Override
    public void show() {
        View token = windowToken();
        if (token == null || token.getWindowToken() == null) {
            return;
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setClippingEnabled(false);
            popupWindow.setOnDismissListener(() -> {
                if (dismissListener != null) {
                    dismissListener.onDismissed();
                }
            });
        }
        updateBubbleLayout(false);
        if (popupWindow.isShowing()) {
            popupWindow.update(mBubbleOffsetX + widthOffset, mBubbleOffsetY, -1, -1);
        } else {
            popupWindow.showAtLocation(token, Gravity.TOP | Gravity.START, mBubbleOffsetX + widthOffset, mBubbleOffsetY);
        }
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (!isShowing()) {
            return;
        }
        if (mIsShowAnim) {
            postDelayed(() -> {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }, mAnimDuration);
        } else {
            popupWindow.dismiss();
        }
    }

    /** Places a shown bubble again, e.g. after its anchor moved or the window changed. */
    public void updateBubble() {
        if (isShowing()) {
            updateBubbleLayout(false);
            popupWindow.update(mBubbleOffsetX + widthOffset, mBubbleOffsetY, -1, -1);
        }
    }
}
