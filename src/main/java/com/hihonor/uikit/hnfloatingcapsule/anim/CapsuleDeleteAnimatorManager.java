/*
 * Builds the property animations for a floating capsule dragged toward a bucket-shaped delete view
 * and dropped into it: the lid tilting open to the left or right, the delete view growing, pulsing
 * and fading, and the capsule shrinking away. getBucketLidState turns a touch point into CLOSE,
 * LEFT or RIGHT by testing an area at the bottom centre of the screen.
 * createBucketLidRotateAnimator compares the state it is given with the remembered lidState and
 * picks either a direct tilt or a return-to-level-then-reopen sequence.
 * createDeleteCapsuleAnimator builds the final drop. Both creator methods keep their set in the
 * delete view's tag and end any set still running there before building a new one.
 */
package com.hihonor.uikit.hnfloatingcapsule.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.hihonor.uikit.hnfloatingcapsule.view.CapsuleDeleteBigCircleView;
import com.hihonor.uikit.hnfloatingcapsule.view.CapsuleDeleteSmallCircleView;
import com.hihonor.uikit.hnfloatingcapsule.view.CapsuleDeleteView;
import com.hihonor.uikit.hnfloatingwindow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 胶囊删除动画管理器
 *
 */
public class CapsuleDeleteAnimatorManager {
    /**
     * 2.胶囊删除相关动画的时长常量，单位：ms。
     */
    // 胶囊删除动画时长
    public static final int CAPSULE_ANIMATOR_DURATION = 250;
    /**
     * Duration given to the pulse and lid-swing parts of the drop sequence; DELETE_SET_DURATION is
     * then set on the whole drop set.
     */
    private static final int DELETE_ANIMATOR_DURATION = 450;
    private static final int DELETE_SET_DURATION = 550;

    /**
     * 0.需要删除胶囊时胶囊的透明度。
     */
    public static final float NEED_DELETE_CAPSULE_ALPHA = 0.4f;

    /**
     * 1.不删除胶囊时胶囊的透明度。
     */
    public static final float NOT_DELETE_CAPSULE_ALPHA = 1.0f;
    /**
     * Integer alpha at the top of the 0–255 range, the target for the circle backgrounds animated
     * with ofInt when the lid opens.
     */
    public static final int ALPHA_OPAQUE = 255;

    // 删除动画延时
    private static final int DELAY_SHORT_MS = 100;

    /**
     * Time for each lid tilt step, so a flip from one side to the other takes two of these: back
     * to level, then open the other way.
     */
    private static final int LID_ROTATE_DURATION = 150;
    private static final int SCALE_DOWN_DURATION = 200;
    private static final int ALPHA_FADE_DURATION = 50;
    /**
     * Used both as a start delay and as a duration: for the capsule fade, the lid swing steps and
     * the delete view fade-in.
     */
    private static final int ALPHA_FADE_DELAY = 100;

    // 单位步
    private static final int UNIT_STEP = 1;
    /**
     * The bucket area reaches this many delete-view sizes up from the bottom of the screen.
     */
    private static final int BUCKET_HEIGHT_RATIO = 3;
    private static final int ZERO_OFFSET = 0;

    /**
     * Cast to int it gives alpha 0 for the circle backgrounds; as a float it fully hides a view.
     */
    private static final float ALPHA_TRANSPARENT = 0.0f;
    private static final float SCALE_NORMAL = 1.0f;
    // 与垃圾桶（删除View）宽度对应的底部矩阵的扩大比例
    private static final float BUCKET_WIDTH_RATIO = 0.3f;
    private static final float SCALE_PULSE_START = 1.2f;
    private static final float SCALE_NEUTRAL = 1.0f;
    private static final float SCALE_PULSE_PEAK = 1.3f;
    /**
     * Scale the capsule shrinks to while it fades into the bucket, a quarter of its size.
     */
    private static final float SCALE_SHRINK    = 0.25f;

    /**
     * Start delay of the delete view's fade-out within the drop sequence.
     */
    private static final int ALPHA_FADE_START_DELAY = 400;
    private static final String SCALE_Y_PROPERTY = "scaleY";
    private static final String SCALE_X_PROPERTY = "scaleX";
    private static final int ROTATE_NONE = 0;
    /**
     * Tilt angles in degrees for View rotation; the overshoot values are the further swing reached
     * while the capsule is taken in, before the lid settles to level.
     */
    private static final int ROTATE_LEFT_ANGLE = 30;
    private static final int ROTATE_LEFT_OVERSHOOT = 50;
    private static final int ROTATE_RIGHT_ANGLE = -30;
    private static final int ROTATE_RIGHT_OVERSHOOT = -50;

    /**
     * 1.垃圾桶盖子的旋转点。
     */
    private static final float LID_PIVOT_Y = 20f;
    /**
     * Pixel inset of the hinge from the lid's left or right edge; LID_PIVOT_Y is the hinge's pixel
     * offset from the top.
     */
    private static final float LID_PIVOT_INSET = 8f;

    /**
     * 3.胶囊删除相关动画的类型。
     */
    public enum DeleteAnimatorType {
        DELETE_VIEW_APPEAR, DELETE_VIEW_GONE
    }

    /**
     * Where the lid points: tilted for the left side, tilted for the right side, or level; LEFT is
     * chosen for touches on the left half of the screen.
     */
    public enum BucketLidState {
        LEFT, RIGHT, CLOSE
    }

    /**
     * 1.垃圾桶盖子的状态。
     */
    private BucketLidState lidState = BucketLidState.CLOSE;

    /*
     * 2.内容标准Interpolator
     */
    private Interpolator standardInterpolator;

    /**
     * 3.交互响应Interpolator。
     */
    private Interpolator deleteInterpolator;

    /**
     * 4.灵动加速Interpolator。
     */
    private Interpolator accelerationInterpolator;

    /**
     * 1.构造函数。
     *
     */
    public CapsuleDeleteAnimatorManager(Context context) {
        // The interpolators are loaded once from resources and shared by every animator this
        // manager builds; the acceleration one is only handed out through its getter.
        standardInterpolator = AnimationUtils.loadInterpolator(context, R.anim.hncapsule_cubic_bezier_interpolator_type_33_33);
        deleteInterpolator = AnimationUtils.loadInterpolator(context, R.anim.hncapsule_cubic_bezier_interpolator_type_20_80);
        accelerationInterpolator = AnimationUtils.loadInterpolator(context,
           android.R.interpolator.fast_out_linear_in);
    }

    // 根据盖子状态执行删除View缩放及背景透明度动画，关闭时恢复原大小并变为透明
    private Animator buildDeleteViewScaleAnimator(CapsuleDeleteView deleteView,
                                                  BucketLidState endState) {
        // Open states (LEFT or RIGHT) grow the delete view to 1.2× and bring both circle
        // backgrounds to opaque; CLOSE replaces all four animators so they return to scale 1 and
        // alpha 0. Each animator names only a target value, so it starts from whatever the view
        // shows at that moment, for example partway through an earlier tilt that was just ended.
        CapsuleDeleteBigCircleView bigCircleView = deleteView.getBigBackground();
        CapsuleDeleteSmallCircleView smallCircleView = deleteView.getSmallBackground();
        ObjectAnimator scaleAnimatorX = ObjectAnimator
                .ofFloat(deleteView.getDeleteView(), SCALE_X_PROPERTY, SCALE_PULSE_START);
        ObjectAnimator scaleAnimatorY = ObjectAnimator
                .ofFloat(deleteView.getDeleteView(), SCALE_Y_PROPERTY, SCALE_PULSE_START);

        ObjectAnimator alphaAnimatorBig = ObjectAnimator
                .ofInt(bigCircleView, bigCircleView.getAlphaAnimProp(),
                        ALPHA_OPAQUE);

        ObjectAnimator alphaAnimatorSmall = ObjectAnimator
                .ofInt(smallCircleView, smallCircleView.getAlphaAnimProp(),
                        ALPHA_OPAQUE);
        if (endState == BucketLidState.CLOSE) {
            scaleAnimatorX = ObjectAnimator
                    .ofFloat(deleteView.getDeleteView(), SCALE_X_PROPERTY, SCALE_NORMAL);
            scaleAnimatorY = ObjectAnimator
                    .ofFloat(deleteView.getDeleteView(), SCALE_Y_PROPERTY, SCALE_NORMAL);
            alphaAnimatorBig = ObjectAnimator
                    .ofInt(bigCircleView, bigCircleView.getAlphaAnimProp(),
                            (int) ALPHA_TRANSPARENT);
            alphaAnimatorSmall = ObjectAnimator
                    .ofInt(smallCircleView, smallCircleView.getAlphaAnimProp(),
                            (int) ALPHA_TRANSPARENT);
        }
        // Scale runs for 200 ms while the backgrounds switch in 50 ms, so the highlight changes
        // well before the resize finishes.
        scaleAnimatorX.setInterpolator(deleteInterpolator);
        scaleAnimatorX.setDuration(SCALE_DOWN_DURATION);

        scaleAnimatorY.setInterpolator(deleteInterpolator);
        scaleAnimatorY.setDuration(SCALE_DOWN_DURATION);

        alphaAnimatorBig.setInterpolator(standardInterpolator);
        alphaAnimatorBig.setDuration(ALPHA_FADE_DURATION);

        alphaAnimatorSmall.setInterpolator(standardInterpolator);
        alphaAnimatorSmall.setDuration(ALPHA_FADE_DURATION);

        AnimatorSet changeSet = new AnimatorSet();
        changeSet.playTogether(scaleAnimatorX, scaleAnimatorY, alphaAnimatorBig,
                alphaAnimatorSmall);
        return changeSet;
    }

    // 盖子复位动画
    private ObjectAnimator buildLidEndRotateAnimator(CapsuleDeleteView deleteView,
                                                     BucketLidState endState) {
        // Brings the lid back to level; this is the first half of a flip from one side to the
        // other.
        ObjectAnimator lidNormalAnimator = ObjectAnimator.ofFloat(deleteView.getBucketLid(),
                ImageView.ROTATION, ROTATE_NONE);
        // The hinge moves to the new side only once the lid is level: at rotation 0 the pivot does
        // not change where the lid is drawn, so the switch causes no visible jump before the
        // reopen step.
        lidNormalAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // LEFT hinges near the right edge (width minus 8 px) and RIGHT near the left edge,
                // the same as the direct-open branch in createBucketLidRotateAnimator.
                if (endState == BucketLidState.LEFT) {
                    deleteView.getBucketLid()
                            .setPivotX(deleteView.getBucketLid().getWidth() - LID_PIVOT_INSET);
                } else {
                    deleteView.getBucketLid().setPivotX(LID_PIVOT_INSET);
                }
                deleteView.getBucketLid().setPivotY(LID_PIVOT_Y);
                super.onAnimationEnd(animation);
            }
        });
        return lidNormalAnimator;
    }

    // 盖子复位后向目标方向再次打开
    private ObjectAnimator buildLidOvershootAnimator(CapsuleDeleteView deleteView,
                                                     BucketLidState endState) {
        // Second half of a flip, tilting from level to the new side's 30° angle; it returns null
        // for CLOSE, and the caller uses it only in the flip branch, where the state is LEFT or
        // RIGHT.
        if (endState == BucketLidState.LEFT) {
            return ObjectAnimator.ofFloat(deleteView.getBucketLid(), ImageView.ROTATION,
                    ROTATE_LEFT_ANGLE);
        } else if (endState == BucketLidState.RIGHT) {
            return ObjectAnimator.ofFloat(deleteView.getBucketLid(), ImageView.ROTATION,
                    ROTATE_RIGHT_ANGLE);
        } else {
            return null;
        }
    }

    /**
     * 3.创建垃圾桶盖子转动动画。
     *
     */
    public Animator createBucketLidRotateAnimator(CapsuleDeleteView deleteView,
                                                  BucketLidState endState) {
        // 终止上一个正在执行的动画
        if (deleteView.getTag() != null && deleteView.getTag() instanceof Animator) {
            // end(), unlike cancel(), jumps the old set to its final values, so the new animators,
            // which mostly give only a target, start from a settled lid and delete view.
            Animator preAnimator = (Animator) deleteView.getTag();
            if (preAnimator.isRunning()) {
                preAnimator.end();
            }
        }
        // Default level rotation, replaced in the direct branch below.
        ObjectAnimator lidNormalAnimator = ObjectAnimator
                .ofFloat(deleteView.getBucketLid(), ImageView.ROTATION, ROTATE_NONE);

        ObjectAnimator lidNormalEndAnimator = null;

        // 以下两种情况属于盖子复位
        if ((lidState == BucketLidState.LEFT && endState == BucketLidState.RIGHT)
                || (lidState == BucketLidState.RIGHT && endState == BucketLidState.LEFT)) {
            lidNormalEndAnimator = buildLidEndRotateAnimator(deleteView, endState);
        } else {
            // Direct case: opening from CLOSE, closing, or repeating the same side; for a repeat
            // such as RIGHT then RIGHT the lid animates to the angle it already has.
            int rotateValue = ROTATE_NONE;
            // 向左打开：将控件View的旋转点设在右侧
            if (endState == BucketLidState.LEFT) {
                deleteView.getBucketLid()
                        .setPivotX(deleteView.getBucketLid().getWidth() - LID_PIVOT_INSET);
                rotateValue = ROTATE_LEFT_ANGLE;
            } else if (endState == BucketLidState.RIGHT) {
                deleteView.getBucketLid().setPivotX(LID_PIVOT_INSET);
                rotateValue = ROTATE_RIGHT_ANGLE;
            } else {
                // 关闭：旋转点沿用上一次打开时的一侧
                if (lidState == BucketLidState.LEFT) {
                    deleteView.getBucketLid()
                            .setPivotX(deleteView.getBucketLid().getWidth() - LID_PIVOT_INSET);
                } else {
                    deleteView.getBucketLid().setPivotX(LID_PIVOT_INSET);
                }
            }
            deleteView.getBucketLid().setPivotY(LID_PIVOT_Y);
            lidNormalAnimator = ObjectAnimator
                    .ofFloat(deleteView.getBucketLid(), ImageView.ROTATION, rotateValue);
        }
        // Recorded before the set plays, so the next call compares against the requested state
        // even if this animation is cut short.
        lidState = endState;
        lidNormalAnimator.setInterpolator(deleteInterpolator);
        lidNormalAnimator.setDuration(LID_ROTATE_DURATION);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator lidOvershootAnimator = buildLidOvershootAnimator(deleteView, endState);
        // Built for every state, so the delete view's scale and background alpha follow each lid
        // change.
        Animator changeAnimator = buildDeleteViewScaleAnimator(deleteView, endState);
        if (lidNormalEndAnimator == null) {
            animatorSet.play(lidNormalAnimator).with(changeAnimator);
        } else {
            lidNormalEndAnimator.setInterpolator(deleteInterpolator);
            lidNormalEndAnimator.setDuration(LID_ROTATE_DURATION);
            lidOvershootAnimator.setInterpolator(deleteInterpolator);
            lidOvershootAnimator.setDuration(LID_ROTATE_DURATION);
            // Flip order: the level rotation plays together with the scale change, then the reopen
            // starts once the level rotation ends.
            animatorSet.play(lidNormalEndAnimator).with(changeAnimator).before(lidOvershootAnimator);
        }
        // Kept in the tag so the next create call can find this set and end it.
        deleteView.setTag(animatorSet);
        return animatorSet;
    }

    /**
     * 5.创建删除胶囊动画。
     *
     */
    public AnimatorSet createDeleteCapsuleAnimator(CapsuleDeleteView deleteView,
                                                   View capsuleView, boolean isLeftLidAction) {
        // 终止上一个正在执行的动画
        if (deleteView.getTag() != null && deleteView.getTag() instanceof Animator) {
            Animator preAnimator = (Animator) deleteView.getTag();
            if (preAnimator.isRunning()) {
                preAnimator.end();
            }
        }
        // 删除View放大缩小
        Animator scale = buildDeleteViewPulseAnimator(deleteView);
        scale.setStartDelay(DELAY_SHORT_MS);
        scale.setDuration(DELETE_ANIMATOR_DURATION);
        // 盖子转动
        BucketLidState state = isLeftLidAction ? BucketLidState.LEFT : BucketLidState.RIGHT;
        Animator lidAnimatorSet = buildLidSwingAnimator(state, deleteView);
        lidAnimatorSet.setStartDelay(DELAY_SHORT_MS);
        lidAnimatorSet.setDuration(DELETE_ANIMATOR_DURATION);
        // 删除View透明度变化
        ObjectAnimator alphaAnimator = ObjectAnimator
                .ofFloat(deleteView, ImageView.ALPHA, NOT_DELETE_CAPSULE_ALPHA, ALPHA_TRANSPARENT);
        alphaAnimator.setStartDelay(ALPHA_FADE_START_DELAY);
        alphaAnimator.setDuration(ALPHA_FADE_DELAY);
        // 胶囊透明度和大小变化
        Animator fadeScale = buildFadeScaleAnimator(capsuleView);
        List<Animator> listAnimator = new ArrayList<>();
        listAnimator.add(fadeScale);
        listAnimator.add(scale);
        listAnimator.add(alphaAnimator);
        listAnimator.add(lidAnimatorSet);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(listAnimator);
        // AnimatorSet.setDuration applies to each child animation, so every part runs 550 ms after
        // its own start delay; for example, the delete view fade covers 400 to 950 ms.
        animatorSet.setDuration(DELETE_SET_DURATION);
        deleteView.setTag(animatorSet);
        return animatorSet;
    }

    /**
     * 7.创建删除View透明度动画。
     *
     */
    public Animator createDeleteViewAlphaAnimator(CapsuleDeleteView deleteView) {
        // Fade-in counterpart to the drop's fade-out, taking the delete view from alpha 0 to full
        // alpha in 100 ms.
        ObjectAnimator alphaAnimator = ObjectAnimator
                .ofFloat(deleteView, ImageView.ALPHA, ALPHA_TRANSPARENT, NOT_DELETE_CAPSULE_ALPHA);
        alphaAnimator.setInterpolator(standardInterpolator);
        alphaAnimator.setDuration(ALPHA_FADE_DELAY);
        return alphaAnimator;
    }

    /**
     * 8.获取灵动加速Interpolator。
     *
     */
    public Interpolator getAccelerationInterpolator() {
        return accelerationInterpolator;
    }

    /**
     * 1.获取垃圾桶状态。
     *
     */
    public BucketLidState getBucketLidState(float x, float y, int screenWidth, int screenHeight,
                                            int delViewSize) {
        // Any point outside the bucket area closes the lid, whichever half of the screen it is on.
        if (!isTouchInBucketArea(x, y, screenWidth, screenHeight, delViewSize)) {
            return BucketLidState.CLOSE;
        }
        // Inside the area the screen's midline decides the side; on a 1080 px wide screen the
        // midline is 540, so x = 500 gives LEFT and x = 540 gives RIGHT.
        if (x < (screenWidth >> 1)) {
            return BucketLidState.LEFT;
        } else {
            return BucketLidState.RIGHT;
        }
    }

    /**
     * 2.获取垃圾桶区域。
     *
     */
    public Rect getBucketRect(int width, int height, int delViewSize) {
        // Bounds are centred horizontally, one delViewSize wide and three tall, resting on the
        // bottom edge; width 1080, height 2400 and size 150 give left 465, top 1950, right 615,
        // bottom 2400. The shift comes after the add or subtract, so odd results round down.
        return new Rect((width - delViewSize) >> 1, height - (delViewSize * BUCKET_HEIGHT_RATIO),
                (width + delViewSize) >> 1, height);
    }

    public void resetLastBucketLidState() {
        // The next createBucketLidRotateAnimator call then treats the lid as closed and opens it
        // directly, without the flip's two steps.
        lidState = BucketLidState.CLOSE;
    }

    private Animator buildFadeScaleAnimator(View capsuleView) {
        // Scale and fade start together from the capsule's current values; the fade waits 100 ms
        // and then takes 100 ms, and the scale keeps the ObjectAnimator default duration unless an
        // enclosing set overrides it.
        AnimatorSet animator = new AnimatorSet();
         // 胶囊整体透明度变为0
        ObjectAnimator fadeAnimator = ObjectAnimator
                .ofFloat(capsuleView, View.ALPHA, ALPHA_TRANSPARENT);
        fadeAnimator.setStartDelay(ALPHA_FADE_DELAY);
        fadeAnimator.setDuration(ALPHA_FADE_DELAY);
        // 胶囊缩小
        ObjectAnimator scaleXAnimator = ObjectAnimator
                .ofFloat(capsuleView, SCALE_X_PROPERTY, SCALE_SHRINK);

        ObjectAnimator scaleYAnimator = ObjectAnimator
                .ofFloat(capsuleView, SCALE_Y_PROPERTY, SCALE_SHRINK);
        animator.playTogether(fadeAnimator, scaleXAnimator, scaleYAnimator);
        return animator;
    }

    /**
     * 1.删除视图的脉冲动画，用于吸附胶囊。
     *
     * @param deleteView 吸附胶囊后执行动画的视图。
     *
     */
    private Animator buildDeleteViewPulseAnimator(CapsuleDeleteView deleteView) {
        // 删除View放大放小
        ObjectAnimator scaleXAnimatorIn = ObjectAnimator
                .ofFloat(deleteView.getDeleteView(), SCALE_X_PROPERTY, SCALE_PULSE_START,
                        SCALE_PULSE_PEAK);
        // The pulse grows from 1.2×, the size an open lid leaves the delete view at, up to 1.3×,
        // then settles back to 1×.
        scaleXAnimatorIn.setInterpolator(deleteInterpolator);
        scaleXAnimatorIn.setDuration(DELAY_SHORT_MS);

        ObjectAnimator scaleYAnimatorIn = ObjectAnimator
                .ofFloat(deleteView.getDeleteView(), SCALE_Y_PROPERTY, SCALE_PULSE_START,
                        SCALE_PULSE_PEAK);
        scaleYAnimatorIn.setInterpolator(deleteInterpolator);
        scaleYAnimatorIn.setDuration(DELAY_SHORT_MS);

        ObjectAnimator scaleXAnimatorOut = ObjectAnimator
                .ofFloat(deleteView.getDeleteView(), SCALE_X_PROPERTY, SCALE_PULSE_PEAK,
                        SCALE_NEUTRAL);
        scaleXAnimatorOut.setInterpolator(deleteInterpolator);
        scaleXAnimatorOut.setDuration(SCALE_DOWN_DURATION);

        ObjectAnimator scaleYAnimatorOut = ObjectAnimator
                .ofFloat(deleteView.getDeleteView(), SCALE_Y_PROPERTY, SCALE_PULSE_PEAK,
                        SCALE_NEUTRAL);
        scaleYAnimatorOut.setInterpolator(deleteInterpolator);
        scaleYAnimatorOut.setDuration(SCALE_DOWN_DURATION);

        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        // The three play calls form one graph: X and Y grow together, and both shrink steps start
        // when the X grow step ends.
        scaleAnimatorSet.play(scaleXAnimatorIn).with(scaleYAnimatorIn);
        scaleAnimatorSet.play(scaleXAnimatorIn).before(scaleXAnimatorOut);
        scaleAnimatorSet.play(scaleXAnimatorOut).with(scaleYAnimatorOut);
        scaleAnimatorSet.setDuration(DELETE_ANIMATOR_DURATION);
        return scaleAnimatorSet;
    }

    // 吸入段盖子转动
    private Animator buildLidSwingAnimator(BucketLidState endState,
                                           CapsuleDeleteView deleteView) {
        // Level-rotation placeholders, kept only for a state other than LEFT or RIGHT.
        ObjectAnimator rotateSmallAnimator = ObjectAnimator
                .ofFloat(deleteView.getBucketLid(), ImageView.ROTATION, ZERO_OFFSET);

        ObjectAnimator rotateBackAnimator = ObjectAnimator
                .ofFloat(deleteView.getBucketLid(), ImageView.ROTATION, ZERO_OFFSET);

        // Each open side sets its hinge first, then swings from 30° to 50° and back to level; for
        // example, RIGHT goes from -30° to -50° to 0° around a point 8 px from the left edge.
        switch (endState) {
            case LEFT:
                // 1.将控件View的旋转点设为右上角。
                deleteView.getBucketLid()
                        .setPivotX(deleteView.getBucketLid().getWidth() - LID_PIVOT_INSET);
                deleteView.getBucketLid().setPivotY(LID_PIVOT_Y);
                rotateSmallAnimator = ObjectAnimator
                        .ofFloat(deleteView.getBucketLid(), ImageView.ROTATION, ROTATE_LEFT_ANGLE,
                                ROTATE_LEFT_OVERSHOOT);
                rotateBackAnimator = ObjectAnimator
                        .ofFloat(deleteView.getBucketLid(), ImageView.ROTATION, ROTATE_LEFT_OVERSHOOT,
                                ZERO_OFFSET);
                break;
            case RIGHT:
                // 2.将控件View的旋转点设为左上角。
                deleteView.getBucketLid().setPivotX(LID_PIVOT_INSET);
                deleteView.getBucketLid().setPivotY(LID_PIVOT_Y);
                rotateSmallAnimator = ObjectAnimator
                        .ofFloat(deleteView.getBucketLid(), ImageView.ROTATION, ROTATE_RIGHT_ANGLE,
                                ROTATE_RIGHT_OVERSHOOT);
                rotateBackAnimator = ObjectAnimator
                        .ofFloat(deleteView.getBucketLid(), ImageView.ROTATION,
                                ROTATE_RIGHT_OVERSHOOT, ZERO_OFFSET);
                break;
            default:
                break;
        }

        rotateSmallAnimator.setInterpolator(deleteInterpolator);
        rotateSmallAnimator.setDuration(ALPHA_FADE_DELAY);

        rotateBackAnimator.setInterpolator(deleteInterpolator);
        rotateBackAnimator.setDuration(ALPHA_FADE_DELAY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(DELETE_ANIMATOR_DURATION);
        // Swing out, then back, one after the other.
        animatorSet.play(rotateSmallAnimator).before(rotateBackAnimator);
        return animatorSet;
    }

    private boolean isTouchInBucketArea(float x, float y, int screenWidth, int screenHeight,
                                        int delViewSize) {
        // The touch area's half-width is the larger of 30% of half the screen and the full delete
        // view size, so it is wider than getBucketRect whenever delViewSize is positive; width
        // 1080 and size 150 give max(162, 150) = 162, so x runs from 378 to 702.
        float left =
                (screenWidth >> 1) - Math.max((screenWidth >> 1) * BUCKET_WIDTH_RATIO, delViewSize);
        float right =
                (screenWidth >> 1) + Math.max((screenWidth >> 1) * BUCKET_WIDTH_RATIO, delViewSize);
        // Float bounds and the touch point are truncated to int, and the top edge matches
        // getBucketRect at three sizes above the bottom. Rect.contains includes the left and top
        // edges but excludes the right and bottom, so a touch on the very bottom row counts as
        // outside.
        Rect bucketRect = new Rect((int) left, screenHeight - (delViewSize * BUCKET_HEIGHT_RATIO),
                (int) right, screenHeight);
        return bucketRect.contains((int) x, (int) y);
    }
}
