/*
 * Keeps a handwriting layout told which slice of it is visible while this scroll view scrolls or
 * resizes. attachLayouts must be called first; until then every hook does nothing. The visible
 * offset is the scroll position minus the on-screen distance from the content layout's top to the
 * handwriting layout's top. It is pushed immediately with the animation flag set, again one second
 * later on the main thread without it, and then on each scroll and size change.
 */
package com.hihonor.notes.share;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.handwriting.views.HandWritingLayout;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

public class ShareHandwriteScrollView extends HwScrollView {

    /**
     * Both layouts are set together in attachLayouts; code that checks only mHandwritingLayout
     * assumes mContentLayout is also non-null.
     */
    private HandWritingLayout mHandwritingLayout;
    private LinearLayout mContentLayout;

    public ShareHandwriteScrollView(Context context) {
        super(context);
    }

    public ShareHandwriteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareHandwriteScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachLayouts(HandWritingLayout handwritingLayout, LinearLayout contentLayout) {
        mHandwritingLayout = handwritingLayout;
        mContentLayout = contentLayout;
        invalidateVisibleTop(true);
        // Refresh the visible area again after one second
        ThreadManager.getInstance().postDelayedToMain(new Runnable() {
            @Override
            public void run() {
                // The delayed pass sends false, so only the first sync requests the animation.
                postInvalidateVisibleTop(ShareHandwriteScrollView.this, false);
            }
        }, 1000L);
    }

    static void postInvalidateVisibleTop(ShareHandwriteScrollView layout,
                                         boolean isAnimationFirst) {
        layout.invalidateVisibleTop(isAnimationFirst);
    }

    private void invalidateVisibleTop(boolean isAnimationFirst) {
        if (mHandwritingLayout == null) {
            return;
        }
        int[] headOnScreen = new int[2];
        int[] parentOnScreen = new int[2];
        mHandwritingLayout.getLocationOnScreen(headOnScreen);
        mContentLayout.getLocationOnScreen(parentOnScreen);
        // Example: handwriting top at screen y 500 and content top at 200 gives topDis 300; with
        // getScrollY() 1000 the layout receives offset 700 and this view's height.
        int topDis = headOnScreen[1] - parentOnScreen[1];
        int scrollY = getScrollY() - topDis;
        mHandwritingLayout.moveGraffiti(scrollY, getHeight(), isAnimationFirst);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (mHandwritingLayout != null) {
            int[] headOnScreen = new int[2];
            int[] parentOnScreen = new int[2];
            mHandwritingLayout.getLocationOnScreen(headOnScreen);
            mContentLayout.getLocationOnScreen(parentOnScreen);
            // Negative scroll values, as during overscroll, send no update.
            if (t >= 0) {
                int scrollY = t - (headOnScreen[1] - parentOnScreen[1]);
                Activity activity = CommonUtils2.getActivity(this);
                if (mHandwritingLayout.isEmpty()
                        && (activity instanceof NotePadActivity
                        || activity instanceof NoteEditorActivity)) {
                    // An empty layout is not refreshed inside the note activities
                } else {
                    mHandwritingLayout.moveGraffiti(scrollY, getHeight(), false);
                }
            }
        }
        // The superclass is notified after the handwriting layout, whether or not an update was
        // sent.
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A size change re-syncs with the animation flag set, as on first attach.
        if (mHandwritingLayout != null) {
            invalidateVisibleTop(true);
        }
    }
}
