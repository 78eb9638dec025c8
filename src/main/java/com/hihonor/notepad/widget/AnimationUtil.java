package com.hihonor.notepad.widget;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Animations of the notes screen over its fragment container: the note pane opens from the point
 * that was tapped (setAnimationCenter / addFromViews), a view fades in, and the list pane slides
 * when the list switches pages.
 */
public class AnimationUtil {
    private static final long DURATION_OPEN = 250L;

    private static final long DURATION_FADE_IN = 200L;

    private static final long DURATION_PAGE_SWITCH = 300L;

    private BaseFragmentContainer mContainer;

    private int mCenterX;

    private int mCenterY;

    private int mLastPage = -1;

    private float mPageSwitchFromX;

    /**
     * Told when a page switch animation has ended.
     */
    public interface PageSwitchListener {
        void onPageSwitchEnd();
    }

    public AnimationUtil(BaseFragmentContainer container, Activity activity) {
        mContainer = container;
    }

    /**
     * Puts both panes back to their resting state before the first animation.
     */
    public void initAnimation() {
        if (mContainer == null) {
            return;
        }
        resetView(mContainer.getLeftLayout());
        resetView(mContainer.getRightLayout());
    }

    public void setAnimationCenter(int dx, int dy) {
        mCenterX = dx;
        mCenterY = dy;
    }

    /**
     * The note pane grows out of the point (dx, dy) of the screen.
     */
    public void addFromViews(int dx, int dy) {
        setAnimationCenter(dx, dy);
        if (mContainer == null) {
            return;
        }
        FrameLayout right = mContainer.getRightLayout();
        if (right == null) {
            return;
        }
        int[] location = new int[2];
        right.getLocationOnScreen(location);
        right.setPivotX(mCenterX - location[0]);
        right.setPivotY(mCenterY - location[1]);
        right.setScaleX(0.8f);
        right.setScaleY(0.8f);
        right.setAlpha(0f);
        right.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(DURATION_OPEN)
                .setInterpolator(BaseFragmentContainer.INTERPOLATOR_20_90).start();
    }

    public void startFadeIn(View view) {
        if (view == null) {
            return;
        }
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(DURATION_FADE_IN).start();
    }

    /**
     * Works out where the list slides in from: a later page comes in from the right, an earlier
     * one from the left, by the width of one column of the list's span.
     */
    public void preparePageSwitch(int recyclerViewSpanCount, int currentPage) {
        if (mContainer == null || mContainer.getLeftLayout() == null) {
            return;
        }
        int width = mContainer.getLeftLayout().getWidth();
        float step = recyclerViewSpanCount > 0 ? (float) width / recyclerViewSpanCount : width;
        mPageSwitchFromX = (mLastPage < 0 || currentPage >= mLastPage) ? step : -step;
        mLastPage = currentPage;
    }

    public void startPageSwitch(int recyclerViewSpanCount, int currentPage, PageSwitchListener pageSwitchListener) {
        if (mContainer == null || mContainer.getLeftLayout() == null) {
            if (pageSwitchListener != null) {
                pageSwitchListener.onPageSwitchEnd();
            }
            return;
        }
        FrameLayout left = mContainer.getLeftLayout();
        left.setTranslationX(mPageSwitchFromX);
        left.setAlpha(0f);
        left.animate().translationX(0f).alpha(1f).setDuration(DURATION_PAGE_SWITCH)
                .setInterpolator(BaseFragmentContainer.INTERPOLATOR_20_90)
                .withEndAction(() -> {
                    if (pageSwitchListener != null) {
                        pageSwitchListener.onPageSwitchEnd();
                    }
                }).start();
    }

    /**
     * Stops running animations and lets go of the screen.
     */
    public void release() {
        if (mContainer != null) {
            resetView(mContainer.getLeftLayout());
            resetView(mContainer.getRightLayout());
        }
        mContainer = null;
    }

    private static void resetView(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setTranslationX(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(1f);
    }
}
