/*
 * Builds Animator objects that press, lift and release list card views, and morphs the corners of
 * an HnCardDrawable background when the view has one. The select sequence shrinks the card to
 * ZOOM_IN_SCALE while the drawable's select-corner animation runs. After a pause it grows the card
 * to ZOOM_OUT_SCALE and raises translationZ to SELECT_TRANSLATION_Z. The recover animations bring
 * scale back to 1 and translationZ to 0, and can morph the corners toward a target card type.
 * Start values are read from the view when each animator is built, so a view that changes before
 * start jumps back to them. The corner animators write the drawable's card type through listeners,
 * and the release one also resizes padding through HnCardEffectUtils.adjustCardPadding.
 */
package com.hihonor.uikit.hwrecyclerview.card.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.hihonor.dynamicanimation.DynamicAnimation;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;

/**
 * 描述卡片背景动画
 */
public class HnCardAnimUtils {
    /**
     * 正常恢复动画通用时长，包含缩放，圆角变换
     */
    public static final int NORMAL_RECOVER_DURATION = 250;

    /**
     * 缩小的动画时长
     */
    private static final int ZOOM_IN_DURATION = 150;

    /**
     * 放大的动画时长，同时用作其启动延迟
     */
    private static final int ZOOM_OUT_DURATION = 50;

    /**
     * Z轴动画的时长
     */
    public static final int SINGLE_CARD_GROUP_RECOVER_DURATION = 200;

    /**
     * 弹簧动画刚度
     */
    private static final float SPRING_STIFFNESS = 300.0f;

    /**
     * 弹簧动画阻尼
     */
    private static final float SPRING_DAMPING = 30.0f;

    /**
     * 选中状态的缩放系数
     */
    private static final float ZOOM_OUT_SCALE = 1.03f;

    /**
     * 缩小时的缩放系数
     */
    private static final float ZOOM_IN_SCALE = 0.97f;

    /**
     * 选中状态下的高度
     */
    private static final float SELECT_TRANSLATION_Z = 15f;

    private static final String TAG = "HnCardAnimUtils";


    private HnCardAnimUtils() {
    }

    /**
     * Returns null when the background is not an HnCardDrawable or its card type is 0. mutate() is
     * called first so that the type change and the corner morph affect only this view's drawable,
     * not others loaded from the same resource.
     */
    private static ObjectAnimator createSelectCornerAnim(View view) {
        if (!(view.getBackground() instanceof HnCardDrawable)) {
            return null;
        }
        final HnCardDrawable cardDrawable = (HnCardDrawable) view.getBackground().mutate();

        if (cardDrawable.getCardType() == 0) {
            return null;
        }

        ObjectAnimator objectAnimator = cardDrawable.getSelectCornerAnim(0);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                HnLogger.info(TAG, "CornerAnim start.");
                // Marking the type -1 at start means a later createReleaseCornerAnim sees a type
                // that differs from any other target, so it builds a release animation.
                cardDrawable.setCardType(-1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        return objectAnimator;
    }

    /**
     * 获取卡片从非选中状态到选中状态的各种动画的合并
     *
     * @param view view
     * @return AnimatorSet
     */
    public static AnimatorSet getNormalSelectAnim(View view) {
        if (!(view.getBackground() instanceof HnCardDrawable)) {
            return null;
        }

        AnimatorSet zoomInAnim = getZoomInAnim(view);
        // The corner animator joins the shrink set, and the setDuration below gives it and both
        // scale animators the same 150 ms.
        zoomInAnim.playTogether(createSelectCornerAnim(view));
        zoomInAnim.setDuration(ZOOM_IN_DURATION);

        // getZoomOutAnim captures getScaleX/Y now, before the shrink has run, so without the
        // rewrite below the grow step would first jump back to the pre-shrink scale. translationZ
        // keeps its captured start. The casts hold because getZoomOutAnim adds only
        // ObjectAnimators.
        AnimatorSet zoomOutAnim = getZoomOutAnim(view);
        for (Animator child : zoomOutAnim.getChildAnimations()) {
            ObjectAnimator childAnim = (ObjectAnimator) child;
            if (!"translationZ".equals(childAnim.getPropertyName())) {
                // The grow step starts from the scale the shrink step ends at.
                childAnim.setFloatValues(ZOOM_IN_SCALE, ZOOM_OUT_SCALE);
            }
        }
        zoomOutAnim.setDuration(ZOOM_OUT_DURATION);
        // With the sequential play, the card shrinks from 0 to 150 ms, holds at ZOOM_IN_SCALE
        // until 200 ms, then grows and lifts until 250 ms.
        zoomOutAnim.setStartDelay(ZOOM_OUT_DURATION);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(zoomInAnim, zoomOutAnim);

        return animatorSet;
    }

    /**
     * 获取卡片从选中状态到非选中状态的各种动画的合并
     *
     * @param view  view
     * @param type  卡片类型
     * @return AnimatorSet
     */
    public static AnimatorSet getNormalRecoverAnim(View view, int type) {
        if (!(view.getBackground() instanceof HnCardDrawable)) {
            return null;
        }
        AnimatorSet ordinaryRecoverAnim = getOrdinaryRecoverAnim(view);

        // When the drawable already has the target type this is null, and only the scale and Z
        // restore runs. The corner morph uses the same interpolator resource as the translationZ
        // restore.
        Animator releaseCornerAnim = createReleaseCornerAnim(view, type);
        if (releaseCornerAnim != null) {
            releaseCornerAnim.setInterpolator(AnimationUtils.loadInterpolator(view.getContext(),
                    R.anim.hwrecyclerview_cubic_bezier_interpolator_type_33_33));
            ordinaryRecoverAnim.playTogether(releaseCornerAnim);
        }

        return ordinaryRecoverAnim;
    }

    /**
     * 默认的选中动画
     *
     * @param view view
     * @return AnimatorSet
     */
    public static AnimatorSet getOrdinarySelectAnim(View view) {
        // Lifts from the current translationZ without scaling. Unlike getNormalSelectAnim it needs
        // no HnCardDrawable background and never returns null.
        ObjectAnimator translationZ = ObjectAnimator.ofFloat(view, "translationZ",
                view.getTranslationZ(), SELECT_TRANSLATION_Z);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationZ);
        animatorSet.setDuration(SINGLE_CARD_GROUP_RECOVER_DURATION);

        return animatorSet;
    }

    /**
     * 默认的恢复动画
     *
     * @param view view
     * @return AnimatorSet
     */
    public static AnimatorSet getOrdinaryRecoverAnim(View view) {
        Animator scaleXReducedAnim = ObjectAnimator.ofFloat(view, "scaleX",
                view.getScaleX(), 1f);
        Animator scaleYReducedAnim = ObjectAnimator.ofFloat(view, "scaleY",
                view.getScaleY(), 1f);
        Animator offsetZRestoredAnim = ObjectAnimator.ofFloat(view, "translationZ",
                view.getTranslationZ(), 0f);

        // Scale and translationZ use different interpolator resources, so they follow different
        // curves within the same 250 ms.
        Interpolator cubicBezierInterpolatorBig = AnimationUtils.loadInterpolator(view.getContext(),
                R.anim.hwrecyclerview_cubic_bezier_interpolator_type_33_33);
        Interpolator cubicBezierInterpolatorSmall = AnimationUtils.loadInterpolator(view.getContext(),
                R.anim.hwrecyclerview_cubic_bezier_interpolator_type_0_100);

        scaleXReducedAnim.setInterpolator(cubicBezierInterpolatorSmall);
        scaleYReducedAnim.setInterpolator(cubicBezierInterpolatorSmall);
        offsetZRestoredAnim.setInterpolator(cubicBezierInterpolatorBig);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXReducedAnim, scaleYReducedAnim, offsetZRestoredAnim);
        animatorSet.setDuration(NORMAL_RECOVER_DURATION);

        return animatorSet;
    }

    /**
     * 单卡片分组背景的恢复动画
     *
     * @param view view
     * @return AnimatorSet
     */
    public static AnimatorSet getSingleCardGroupRecoverAnim(View view) {
        if (!(view.getBackground() instanceof HnCardDrawable)) {
            return null;
        }
        // Three keyframes make the scale dip before settling, for example 1.03 to 0.97 to 1 after
        // a select.
        ObjectAnimator scaleXReducedAnim = ObjectAnimator.ofFloat(view, "scaleX",
                view.getScaleX(), ZOOM_IN_SCALE, 1f);
        ObjectAnimator scaleYReducedAnim = ObjectAnimator.ofFloat(view, "scaleY",
                view.getScaleY(), ZOOM_IN_SCALE, 1f);

        // One spring interpolator drives both axes. The duration it reports, cast to int, becomes
        // each scale animator's duration. The set has no duration of its own, so these durations
        // stand while translationZ runs for 200 ms.
        SpringInterpolator springInterpolator = new SpringInterpolator(DynamicAnimation.SCALE_X,
                SPRING_STIFFNESS, SPRING_DAMPING, 1f);

        scaleXReducedAnim.setInterpolator(springInterpolator);
        scaleXReducedAnim.setDuration((int) springInterpolator.getDuration());
        scaleYReducedAnim.setInterpolator(springInterpolator);
        scaleYReducedAnim.setDuration((int) springInterpolator.getDuration());

        ObjectAnimator offsetZRestoredAnim = ObjectAnimator.ofFloat(view, "translationZ",
                view.getTranslationZ(), 0f);
        offsetZRestoredAnim.setInterpolator(AnimationUtils.loadInterpolator(view.getContext(),
                R.anim.hwrecyclerview_cubic_bezier_interpolator_type_33_33));
        offsetZRestoredAnim.setDuration(SINGLE_CARD_GROUP_RECOVER_DURATION);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXReducedAnim, scaleYReducedAnim, offsetZRestoredAnim);

        return animatorSet;
    }

    /**
     * Returns null when the background is not an HnCardDrawable or already has targetType. Padding
     * is changed when the animation starts, but the type is stored only when it ends, so a
     * cancelled run leaves the type unchanged.
     */
    private static ObjectAnimator createReleaseCornerAnim(final View view, final int targetType) {
        if (!(view.getBackground() instanceof HnCardDrawable)) {
            return null;
        }
        final HnCardDrawable cardDrawable = (HnCardDrawable) view.getBackground().mutate();

        if (cardDrawable.getCardType() == targetType) {
            return null;
        }

        ObjectAnimator objectAnimator = cardDrawable.getReleaseCornerAnim(targetType);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                HnLogger.info(TAG, "ReleaseCornerAnim start targetType = " + targetType);
                // When view itself carries the drawable, adjustCardPadding still sees the old type
                // here, so its changed-type check passes and the padding is applied.
                HnCardEffectUtils.adjustCardPadding(view, targetType);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                HnLogger.info(TAG, "ReleaseCornerAnim end targetType = " + targetType +
                        " current type = " + cardDrawable.getCardType());
                cardDrawable.setCardType(targetType);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        return objectAnimator;
    }

    /**
     * 缩放
     *
     * @param view View
     * @return AnimatorSet
     */
    public static AnimatorSet getZoomInAnim(View view) {
        Animator scaleXReducedAnim = ObjectAnimator.ofFloat(view, "scaleX",
                view.getScaleX(), ZOOM_IN_SCALE);
        Animator scaleYReducedAnim = ObjectAnimator.ofFloat(view, "scaleY",
                view.getScaleY(), ZOOM_IN_SCALE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXReducedAnim, scaleYReducedAnim);
        // The interpolator set on the AnimatorSet reaches both children. No duration is set, so
        // the caller chooses it.
        animatorSet.setInterpolator(AnimationUtils.loadInterpolator(view.getContext(),
                R.anim.hwrecyclerview_cubic_bezier_interpolator_type_33_33));

        return animatorSet;
    }

    /**
     * 放大到选中状态的缩放系数并抬高Z轴
     *
     * @param view View
     * @return AnimatorSet
     */
    public static AnimatorSet getZoomOutAnim(View view) {
        Animator scaleXReducedAnim = ObjectAnimator.ofFloat(view, "scaleX",
                view.getScaleX(), ZOOM_OUT_SCALE);
        Animator scaleYReducedAnim = ObjectAnimator.ofFloat(view, "scaleY",
                view.getScaleY(), ZOOM_OUT_SCALE);

        // getNormalSelectAnim finds this child by the "translationZ" property name and rewrites
        // the other two, so the property strings must stay as they are.
        Animator offsetZReducedAnim = ObjectAnimator.ofFloat(view, "translationZ",
                view.getTranslationZ(), SELECT_TRANSLATION_Z);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXReducedAnim, scaleYReducedAnim, offsetZReducedAnim);
        animatorSet.setInterpolator(AnimationUtils.loadInterpolator(view.getContext(),
                R.anim.hwrecyclerview_cubic_bezier_interpolator_type_33_33));

        return animatorSet;
    }
}
