/* Stand-in for the device UI kit's HwSearchAnimation (outside code, not served): the move into and out of search on a
 * page with an expanding title bar. Entering collapses the bar and shows the back view; leaving expands the bar again
 * (when it may expand) and hides the back view. The callback is told that the search view may widen while searching. */
package com.hihonor.uikit.hwsearchanimation.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import com.hihonor.android.widget.appbar.HwExpandedAppbarController;

public class HwSearchAnimation {
    private static final long DURATION_MS = 250L;

    private final HwExpandedAppbarController controller;
    private final View appbar;
    private final AnimationParams params;
    private AnimationCallBack animationCallBack;
    private boolean isAppbarExpandable = true;
    private int expandedHeight;

    /** The views that take part: the search view, the back view and the list below. */
    public static class AnimationParams {
        private final View searchView;
        private final View searchViewLayout;
        private final View searchViewParent;
        private final View backView;
        private final View listView;

        public AnimationParams(View searchView, View searchViewLayout, View searchViewParent, View backView,
                View listView) {
            this.searchView = searchView;
            this.searchViewLayout = searchViewLayout;
            this.searchViewParent = searchViewParent;
            this.backView = backView;
            this.listView = listView;
        }

        public View getSearchView() {
            return searchView;
        }

        public View getBackView() {
            return backView;
        }

        public View getListView() {
            return listView;
        }
    }

    /** Told whether the search view may widen (while searching) or not. */
    public interface AnimationCallBack {
        void setSearchViewExtendEnable(boolean enable);
    }

    public HwSearchAnimation(HwExpandedAppbarController controller, View appbar, AnimationParams params) {
        this.controller = controller;
        this.appbar = appbar;
        expandedHeight = appbar == null ? 0 : appbar.getHeight();
        this.params = params;
    }

    public void setAnimationCallBack(AnimationCallBack callBack) {
        animationCallBack = callBack;
    }

    /** Whether leaving search may expand the title bar again. */
    public void setAppbarExpandable(boolean isExpandable) {
        isAppbarExpandable = isExpandable;
    }

    /** The animation into search ({@code isEnter}) or out of it. */
    public Animator getAnimator(final boolean isEnter) {
        if (controller == null) {
            return null;
        }
        if (isEnter) {
            expandedHeight = Math.max(expandedHeight, controller.getCurrentVisibleHeight());
        }
        int from = controller.getCurrentVisibleHeight();
        int to = isEnter || !isAppbarExpandable ? 0 : expandedHeight;
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(animation -> controller.expand((Integer) animation.getAnimatedValue(), false));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isEnter) {
                    applyState(true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isEnter) {
                    applyState(false);
                }
            }
        });
        return animator;
    }

    /** Puts the page in its searching ({@code isSearch}) or normal state at once. */
    public void setStatusWithoutAnimator(boolean isSearch) {
        if (controller != null) {
            if (isSearch) {
                expandedHeight = Math.max(expandedHeight, controller.getCurrentVisibleHeight());
                controller.expand(0, false);
            } else if (isAppbarExpandable) {
                controller.expand(expandedHeight, false);
            }
        }
        applyState(isSearch);
    }

    private void applyState(boolean isSearch) {
        View back = params == null ? null : params.getBackView();
        if (back != null) {
            back.setVisibility(isSearch ? View.VISIBLE : View.GONE);
        }
        if (animationCallBack != null) {
            animationCallBack.setSearchViewExtendEnable(isSearch);
        }
    }
}
