/*
 * Expands and collapses a capsule list by animating its own height between one row and one row per
 * visible child, while rotating the expand button and fading items 2 to 5. Views are looked up in
 * a task posted from the constructor, so they exist only after inflation has finished; clicks on
 * the hot area then pick the expand or collapse animator from expandState. Both animators are
 * built once on first use and reused. isAnimating is set at animation start and cleared at end,
 * and while it is set, clicks and collapse() do nothing.
 */
package com.hihonor.uikit.phone.hnfloatingcapsule.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.uikit.hwcommon.widget.Collapsable;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hnfloatingcapsulepattern.R;

import interpolator.SmoothInterpolator;

public class CapsuleCollapseLayout extends CapsuleBackgroundLayout implements Collapsable {
    /**
     * Collapsed shares 0 with default, and expanded shares 1 with open, so each pair compares
     * equal and the names are used interchangeably.
     */
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_COLLAPSED = 0;
    private static final int STATE_OPEN = 1;
    private static final int STATE_EXPANDED = 1;
    private static final int ROTATION_DEGREES = 180;
    /**
     * In milliseconds, and also the divisor that turns elapsed play time into the 0 to 1 progress
     * used for rotation and alpha.
     */
    private static final int ANIMATION_DURATION = 250;

    private View expandHotArea;
    private HwImageView expandButton;
    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;
    private View capsuleItem2;
    private View capsuleItem3;
    private View capsuleItem4;
    private View capsuleItem5;

    private int expandState = STATE_DEFAULT;
    /**
     * True from an animator's start callback to its end callback; new toggles are ignored while it
     * holds.
     */
    private boolean isAnimating = false;

    // 收起状态的高度
    private int collapseHeight = 0;

    public CapsuleCollapseLayout(Context context) {
        this(context, null);
    }

    @Override
    public String getHonorWidgetName() {
        return CapsuleCollapseLayout.class.getName();
    }

    public CapsuleCollapseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CapsuleCollapseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Height of one row; it is both the collapsed height and the unit that getExpandHeight
        // multiplies.
        collapseHeight = (int) context.getResources().getDimension(R.dimen.capsule_big_height);
        // Deferred so findViewById runs after the inflated children have been added; during the
        // constructor they are not yet present.
        post(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    private void initViews() {
        expandHotArea = findViewById(R.id.expand_hot_area);
        expandButton = findViewById(R.id.expand_btn);
        capsuleItem2 = findViewById(R.id.capsule_item_2);
        capsuleItem3 = findViewById(R.id.capsule_item_3);
        capsuleItem4 = findViewById(R.id.capsule_item_4);
        capsuleItem5 = findViewById(R.id.capsule_item_5);

        // Without the hot area no click listener is set, and the layout can then only be collapsed
        // through collapse().
        if (expandHotArea != null) {
            expandHotArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAnimating) {
                        return;
                    }
                    if (expandState == STATE_OPEN) {
                        animateCollapse();
                    } else {
                        animateExpand();
                    }
                }
            });
        }
    }

    private void animateExpand() {
        // Built and configured on the first expand only; later expands reuse it and just reset its
        // values.
        if (expandAnimator == null) {
            expandAnimator = new ValueAnimator();
            expandAnimator.setInterpolator(new SmoothInterpolator());
            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    getLayoutParams().height = (int) animation.getAnimatedValue();
                    // Progress comes from raw elapsed time, not the interpolated fraction, so
                    // rotation and alpha move linearly while the height follows the smooth curve;
                    // e.g. 125 ms in gives 0.5, a 90 degree button and half alpha.
                    float percent = 1.0f * animation.getCurrentPlayTime() / ANIMATION_DURATION;
                    expandButton.setRotation(ROTATION_DEGREES * percent);
                    capsuleItem2.setAlpha(percent);
                    capsuleItem3.setAlpha(percent);
                    capsuleItem4.setAlpha(percent);
                    capsuleItem5.setAlpha(percent);
                    // The layout params were changed in place, so a new layout pass is needed for
                    // the height to take effect.
                    requestLayout();
                }
            });

            expandAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    expandState = STATE_EXPANDED;
                    isAnimating = false;
                    expandButton.setRotation(ROTATION_DEGREES);
                    capsuleItem2.setAlpha(1.0f);
                    capsuleItem3.setAlpha(1.0f);
                    capsuleItem4.setAlpha(1.0f);
                    capsuleItem5.setAlpha(1.0f);
                    // After snapping rotation and alpha to their final values, the fixed height is
                    // replaced by wrap_content so later child changes resize the capsule.
                    getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    requestLayout();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isAnimating = true;
                }
            });

            expandAnimator.setDuration(ANIMATION_DURATION);
        }
        // The end values are reset on every run because the visible child count can change; e.g.
        // 48 px rows with 4 visible children animate 48 to 192.
        expandAnimator.setIntValues(getCollapseHeight(), getExpandHeight());
        if (!expandAnimator.isRunning()) {
            expandAnimator.start();
        }
    }

    private void animateCollapse() {
        if (collapseAnimator == null) {
            collapseAnimator = new ValueAnimator();
            collapseAnimator.setInterpolator(new SmoothInterpolator());
            collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    getLayoutParams().height = (int) animation.getAnimatedValue();
                    float percent = 1.0f * animation.getCurrentPlayTime() / ANIMATION_DURATION;
                    // Mirrors the expand update: the button turns from 180 back to 0 degrees and
                    // the items fade from 1 to 0.
                    expandButton.setRotation(ROTATION_DEGREES - ROTATION_DEGREES * percent);
                    capsuleItem2.setAlpha(1 - percent);
                    capsuleItem3.setAlpha(1 - percent);
                    capsuleItem4.setAlpha(1 - percent);
                    capsuleItem5.setAlpha(1 - percent);
                    requestLayout();
                }
            });

            collapseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only the rotation is set here; the height stays at the last animated value,
                    // close to collapseHeight.
                    expandState = STATE_COLLAPSED;
                    isAnimating = false;
                    expandButton.setRotation(0);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isAnimating = true;
                }
            });

            collapseAnimator.setDuration(ANIMATION_DURATION);
        }
        // Starts from the computed expanded height, not from the current wrap_content height.
        collapseAnimator.setIntValues(getExpandHeight(), getCollapseHeight());
        if (!collapseAnimator.isRunning()) {
            collapseAnimator.start();
        }
    }

    private int getCollapseHeight() {
        return collapseHeight;
    }

    private int getExpandHeight() {
        // Treats each visible child as one row of collapseHeight; GONE children are skipped, but
        // INVISIBLE ones still count.
        return getVisibleChildCount() * collapseHeight;
    }

    private int getVisibleChildCount() {
        int count = 0;
        for (int index = 0; index < getChildCount(); index++) {
            if (getChildAt(index).getVisibility() != View.GONE) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void collapse() {
        // Requests made during an animation, or while already collapsed, are ignored.
        if (isAnimating) {
            return;
        }

        if (expandState == STATE_OPEN) {
            animateCollapse();
        }
    }

    @Override
    public boolean isExpanded() {
        return expandState == STATE_OPEN;
    }
}
