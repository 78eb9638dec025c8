/*
 * Holds a target look for a floating capsule window: its position, window size, content size,
 * container scroll, content scale, alpha and text alpha. It moves the live views toward that
 * target. animateTo reads the current values from the window's WindowManager.LayoutParams and its
 * first child. If they already equal the target, it only fires the end action; otherwise it starts
 * a 0-to-1 ValueAnimator whose update listener interpolates each unfiltered property and pushes
 * the window layout through the WindowManager. When the animator ends, applyToCapsule writes the
 * exact target values, and that method can also be called on its own. The setters must fill the
 * target before animateTo runs.
 */
package com.hihonor.uikit.hnfloatingcapsule.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.hihonor.uikit.hnfloatingcapsule.widget.HnFloatingCapsule;

/**
 * HnFloatingCapsule动画属性,不同视图动画状态
 */
public class CapsuleState {
    private static final String TAG = "CapsuleState";

    /**
     * Target window x, written to LayoutParams.x and truncated to int on each frame.
     */
    private float currentX;

    private float currentY;

    /**
     * Target window width. Minus the content view's start and end padding, it is also the lower
     * bound for the container view's width.
     */
    private int width;

    private int height;

    /**
     * Target width of the first child; the default keeps it filling the window.
     */
    private int contentWidth = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * Target content height, used while animating and in matchesState. applyToCapsule always sets
     * WRAP_CONTENT instead.
     */
    private int contentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Target horizontal scroll of the container view; with no container it only takes part in
     * matchesState, against a current value of 0.
     */
    private int contentScrollX = 0;

    /**
     * Target scale for both axes of the first child, also passed to the capsule's blur corner
     * radius while animating.
     */
    private float contentScale = 1f;

    private float textAlpha = 1f;

    /**
     * Target alpha, applied to the container view when there is one, otherwise to the window's
     * root view.
     */
    private float alpha = 1f;

    /**
     * Animator from the most recent animateTo that needed motion; cancelAnimator and endAnimator
     * act only on this one.
     */
    private ValueAnimator animator;

    /**
     * 执行胶囊动画
     *
     * @param capsule    HnFloatingCapsule
     * @param properties 胶囊动画参数
     */
    public void animateTo(HnFloatingCapsule capsule, AnimationProperties properties) {
        // The window root must carry WindowManager.LayoutParams; otherwise nothing moves and the
        // end action is not fired either.
        ViewGroup parent = capsule.getParentView();
        if (!(parent.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        LayoutParams layoutParams = (LayoutParams) parent.getLayoutParams();
        // The first child is treated as the content view and must sit in a LinearLayout.
        View contentView = parent.getChildAt(0);
        if (!(contentView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // With no container view the current scroll counts as 0, so a contentScrollX of 0 matches.
        int scrollX = 0;
        View containerView = capsule.getContainerView();
        if (containerView != null) {
            scrollX = containerView.getScrollX();
        }

        //判断当前状态是否等于最终状态，是不需要进行动画的
        if (matchesState(capsule, contentLayoutParams.height, contentLayoutParams.width, scrollX)) {
            // Already at the target: the end action gets onAnimationEnd(null) right away, so end
            // actions must accept a null animator.
            invokeEndAction(properties);
            return;
        }

        animator = createAnimator(capsule, parent, contentLayoutParams, layoutParams, properties);
        // The caller's end listener is added before the one that applies the final values, so it
        // is notified first.
        if (properties.getEndAction() != null) {
            animator.addListener(properties.getEndAction());
        }
        //关闭了系统自带的平移动画，使用悬浮胶囊平移动画
        if (properties.isIsNoSystemTranslationAnim()) {
            // The flag is set only for this animation and is cleared again in the end listener
            // below.
            capsule.setParamsNoSystemTranslationAnim(layoutParams, true);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also fires after cancel(), so a cancelled animation still snaps
                // straight to the target values.
                applyToCapsule(capsule);
                if (properties.isIsNoSystemTranslationAnim()) {
                    capsule.setParamsNoSystemTranslationAnim(layoutParams, false);
                }
            }
        });
        //apply定制属性
        animator.setDuration(properties.getDuration());
        animator.setInterpolator(properties.getInterpolator());
        animator.start();

    }

    /**
     * Captures every start value once, then returns an animator whose listener blends each start
     * value toward the matching field on every frame.
     */
    private ValueAnimator createAnimator(HnFloatingCapsule capsule, ViewGroup parent,
                                         LinearLayout.LayoutParams contentLayoutParams, LayoutParams layoutParams,
                                         AnimationProperties properties) {
        final WindowManager manager = capsule.getWindowManager();
        final View contentView = parent.getChildAt(0);
        final View containerView = capsule.getContainerView();
        //当前参数的初始值和最终值
        final float startX = layoutParams.x;
        final float startY = layoutParams.y;
        // Params may hold MATCH_PARENT (-1) or WRAP_CONTENT (-2), so the measured size is taken
        // when larger; params -2 and measured 300 give a start of 300.
        final float startWidth = Math.max(layoutParams.width, parent.getMeasuredWidth());
        final float startHeight = Math.max(layoutParams.height, parent.getMeasuredHeight());
        final float startAlpha;
        if (containerView != null) {
            startAlpha = containerView.getAlpha();
        } else {
            startAlpha = parent.getAlpha();
        }
        final float startContentWidth = Math.max(contentLayoutParams.width, contentView.getMeasuredWidth());
        final float startContentHeight = Math.max(contentLayoutParams.height, contentView.getMeasuredHeight());
        final float startScrollX;
        if (containerView == null) {
            startScrollX = 0f;
        } else {
            startScrollX = containerView.getScrollX();
        }
        final float startScaleX = contentView.getScaleX();
        final float startTextAlpha = capsule.getTextAlpha();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // Before the first frame the container is widened to the target width minus content
        // padding, unless width is filtered. Width 400 with padding 16 + 16 gives 368. It only
        // grows and is never shrunk here.
        if (containerView != null && !properties.isFilterWidth()) {
            ViewGroup.LayoutParams layoutParams1 = containerView.getLayoutParams();
            int width = this.width - (contentView.getPaddingStart() + contentView.getPaddingEnd());
            if (width > layoutParams1.width) {
                layoutParams1.width = width;
            }
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each property follows start + (target - start) * fraction; startX 100, currentX
                // 300 and fraction 0.25 give 150. Targets are read from the fields on every frame,
                // so a setter called mid-animation moves the endpoint.
                float value = animation.getAnimatedFraction();
                //更新x值
                applyFlag(startX + (currentX - startX) * value, FlagType.X_FLAG, capsule, properties.isFilterX());
                //更新y值
                applyFlag(startY + (currentY - startY) * value, FlagType.Y_FLAG, capsule, properties.isFilterY());
                //更新宽
                applyFlag(startWidth + (width - startWidth) * value, FlagType.WIDTH_FLAG, capsule, properties.isFilterWidth());
                //更新高
                applyFlag(startHeight + (height - startHeight) * value, FlagType.HEIGHT_FLAG, capsule, properties.isFilterHeight());
                //更新透明度
                applyFlag(startAlpha + (alpha - startAlpha) * value, FlagType.ALPHA_FLAG, capsule, properties.isFilterAlpha());
                //更新内容宽
                applyFlag(startContentWidth + (contentWidth - startContentWidth) * value, FlagType.CONTENT_WIDTH_FLAG, capsule, properties.isFilterContentWidth());
                //更新内容高
                applyFlag(startContentHeight + (contentHeight - startContentHeight) * value, FlagType.CONTENT_HEIGHT_FLAG, capsule, properties.isFilterContentHeight());
                //更新内容偏移x值
                applyFlag(startScrollX + (contentScrollX - startScrollX) * value, FlagType.CONTENT_SCROLL_X_FLAG, capsule, properties.isFilterContentScrollX());
                //更新内容缩放值
                applyFlag(startScaleX + (contentScale - startScaleX) * value, FlagType.CONTENT_SCALE, capsule, properties.isFilterContentScale());
                //更新文字透明度
                applyFlag(startTextAlpha + (textAlpha - startTextAlpha) * value, FlagType.TEXT_ALPHA, capsule, properties.isFilterTextAlpha());
                // All flags only change params in place; a single updateViewLayout per frame
                // publishes them, and it is skipped once the window is detached.
                if (parent.isAttachedToWindow()) {
                    manager.updateViewLayout(parent, layoutParams);
                }
            }
        });
        return animator;
    }

    /**
     * Fires the end action without an animator, for the case where no animation is needed.
     */
    private void invokeEndAction(AnimationProperties properties) {
        if (properties.getEndAction() != null) {
            properties.getEndAction().onAnimationEnd(null);
        }
    }

    /**
     * Writes one interpolated value onto the views. It returns without change when the window is
     * missing or detached, when the property is filtered, or when there is no content view.
     */
    private void applyFlag(float value, FlagType flag, HnFloatingCapsule capsule, boolean isFilter) {
        ViewGroup parent = capsule.getParentView();
        if (parent == null || !parent.isAttachedToWindow()) {
            return;
        }
        LayoutParams layoutParams = (LayoutParams) parent.getLayoutParams();
        View contentView = parent.getChildAt(0);
        if (isFilter || contentView == null) {
            return;
        }
        View containerView = capsule.getContainerView();
        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        switch (flag) {
            case X_FLAG:
                // Position and size are truncated to int, so small fractions can leave the value
                // unchanged for a few frames.
                layoutParams.x = (int) value;
                break;
            case Y_FLAG:
                layoutParams.y = (int) value;
                break;
            case WIDTH_FLAG:
                layoutParams.width = (int) value;
                break;
            case HEIGHT_FLAG:
                layoutParams.height = (int) value;
                break;
            case ALPHA_FLAG:
                if (containerView != null) {
                    containerView.setAlpha(value);
                } else {
                    parent.setAlpha(value);
                }
                break;
            case CONTENT_WIDTH_FLAG:
                contentLayoutParams.width = (int) value;
                break;
            case CONTENT_HEIGHT_FLAG:
                contentLayoutParams.height = (int) value;
                break;
            case CONTENT_SCROLL_X_FLAG:
                if (containerView != null) {
                    containerView.setScrollX((int) value);
                }
                break;
            case CONTENT_SCALE:
                // Pivot x at 0 keeps the content's left edge fixed while it scales.
                contentView.setPivotX(0f);
                contentView.setScaleX(value);
                contentView.setScaleY(value);
                // The blur corner radius is scaled by the same factor as the content.
                capsule.setBlurCornerRadiusScale(value);
                break;
            case TEXT_ALPHA:
                capsule.setTextAlpha(value);
                break;
            default:
                break;
        }
    }

    /**
     * 判断当前状态是否是FloatingCapsule的最终状态
     *
     * @param capsule HnFloatingCapsule
     * @return 是否是胶囊的最终状态, 判断胶囊的x、y坐标，宽、高，内容的宽、高、scrollx是否已经等于最终状态
     */
    private boolean matchesState(HnFloatingCapsule capsule, int nowContentHeight, int nowContentWidth, int nowScrollX) {
        // Compares the current state with the target. The current content size and scroll are
        // passed in by the caller, while position, size, alpha and text alpha are read here.
        View parent = capsule.getParentView();
        LayoutParams layoutParams = (LayoutParams) parent.getLayoutParams();
        float nowTextAlpha = capsule.getTextAlpha();
        // Float.MIN_VALUE is the smallest positive float, so each float test passes only on exact
        // equality.
        boolean isXMatches = Math.abs(currentX - layoutParams.x) < Float.MIN_VALUE;
        boolean isYMatches = Math.abs(currentY - layoutParams.y) < Float.MIN_VALUE;
        // Raw params are compared, so a target width of -2 matches params that still hold
        // WRAP_CONTENT.
        boolean isWidthMatches = layoutParams.width == width;
        boolean isHeightMatches = layoutParams.height == height;
        boolean isContentWidthMatches = nowContentWidth == contentWidth;
        boolean isContentHeightMatches = nowContentHeight == contentHeight;
        boolean isContentScrollXMatches = Math.abs(nowScrollX - contentScrollX) < Float.MIN_VALUE;
        boolean isAlphaMatches;
        if (capsule.getContainerView() != null) {
            isAlphaMatches = Math.abs(capsule.getContainerView().getAlpha() - alpha) < Float.MIN_VALUE;
        } else {
            isAlphaMatches = Math.abs(parent.getAlpha() - alpha) < Float.MIN_VALUE;
        }
        boolean isTextAlphaMatches = Math.abs(nowTextAlpha - textAlpha) < Float.MIN_VALUE;
        // Content scale is not part of this comparison.
        return isXMatches && isYMatches
                && isWidthMatches && isHeightMatches
                && isContentWidthMatches && isContentHeightMatches && isContentScrollXMatches
                && isAlphaMatches && isTextAlphaMatches;
    }

    /**
     * 取消正在运行的动画
     */
    public void cancelAnimator() {
        // cancel() notifies end listeners, so applyToCapsule and the caller's end action still
        // run.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * 结束正在运行的动画，并移除更新监听
     */
    public void endAnimator() {
        if (animator != null && animator.isRunning()) {
            // end() jumps to the final fraction, so the listeners run once more before the update
            // listeners are removed.
            animator.end();
            animator.removeAllUpdateListeners();
        }
    }

    /**
     * 应用动画参数到胶囊视图
     *
     * @param capsule HnFloatingCapsule
     */
    public void applyToCapsule(HnFloatingCapsule capsule) {
        // Writes the target values directly, with no interpolation, and publishes them with one
        // updateViewLayout.
        ViewGroup parent = capsule.getParentView();
        if (parent == null) {
            return;
        }
        LayoutParams layoutParams = (LayoutParams) parent.getLayoutParams();
        View contentView = parent.getChildAt(0);
        if (contentView == null) {
            return;
        }
        //参数应用
        layoutParams.x = (int) currentX;
        layoutParams.y = (int) currentY;
        layoutParams.width = width;
        // The window gets a fixed height only when the target is square; 120 by 120 keeps 120,
        // while 300 by 120 uses WRAP_CONTENT.
        if (width == height) {
            layoutParams.height = height;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        contentLayoutParams.width = contentWidth;
        contentLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        View containerView = capsule.getContainerView();
        if (containerView != null) {
            ViewGroup.LayoutParams containerLayoutParams = containerView.getLayoutParams();
            // Same widening rule as in createAnimator, but here it is applied even when width is
            // filtered.
            int width = this.width - (contentView.getPaddingStart() + contentView.getPaddingEnd());
            if (width > containerLayoutParams.width) {
                containerLayoutParams.width = width;
            }
            // Scroll and content scale are applied only when there is a container view; without
            // one, only alpha is applied, on the root view.
            containerView.setScrollX(contentScrollX);
            containerView.setAlpha(alpha);
            contentView.setScaleX(contentScale);
            contentView.setScaleY(contentScale);
        } else {
            parent.setAlpha(alpha);
        }
        capsule.setTextAlpha(textAlpha);
        ViewManager windowManager = capsule.getWindowManager();
        // Without a window manager, or once the window is detached, the params are changed in
        // place but not published.
        if (windowManager != null && parent.isAttachedToWindow()) {
            windowManager.updateViewLayout(parent, layoutParams);
        }
    }

    public float getCurrentX() {
        return currentX;
    }

    /**
     * Setters only change the target. They take effect on the next animateTo or applyToCapsule, or
     * during a running animation, since its listener reads the fields on each frame.
     */
    public void setCurrentX(float currentX) {
        this.currentX = currentX;
    }

    public float getCurrentY() {
        return currentY;
    }

    public void setCurrentY(float currentY) {
        this.currentY = currentY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    public int getContentScrollX() {
        return contentScrollX;
    }

    public void setContentScrollX(int contentScrollX) {
        this.contentScrollX = contentScrollX;
    }

    public float getContentScale() {
        return contentScale;
    }

    public void setContentScale(float contentScale) {
        this.contentScale = contentScale;
    }

    public float getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(float textAlpha) {
        this.textAlpha = textAlpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * One constant per animated property; applyFlag switches on it to choose which view or param
     * to write.
     */
    private enum FlagType {
        X_FLAG,
        Y_FLAG,
        WIDTH_FLAG,
        HEIGHT_FLAG,
        ALPHA_FLAG,
        CONTENT_WIDTH_FLAG,
        CONTENT_HEIGHT_FLAG,
        CONTENT_SCROLL_X_FLAG,
        CONTENT_SCALE,
        TEXT_ALPHA
    }
}
