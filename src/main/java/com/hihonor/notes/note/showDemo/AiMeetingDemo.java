/*
 * Plays a looping pulse hint over one anchor view inside a note container. initView builds two
 * image views: an inner one from ai_prompt_a and an outer one from ai_prompt_b. It centres them on
 * the anchor picked by the step, adds them to the container and calls startAnimation. One shared
 * AnimatorSet fades the inner ring in, pulses both rings and fades them out. Its end listener then
 * restarts it while the anchor stays in place. cancleAnimation stops the loop, and reMoveView
 * detaches both rings.
 */
package com.hihonor.notes.note.showDemo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.NoteContentView;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

public class AiMeetingDemo {
    private HwImageView mPromptOuterView;
    private HwImageView mPromptInnerView;
    private NoteContentView mContainer;
    /**
     * Step passed to initView: 0 anchors the hint on ai_generate_summary, and any other value
     * anchors it on aigc_summary_prompt_regular.
     */
    private int mStep;
    private View regularView;
    /**
     * Shared by every run of the loop: startAnimation fills and starts it, its end listener
     * restarts it, and cancleAnimation cancels it.
     */
    AnimatorSet promptAnimator = new AnimatorSet();
    /**
     * Anchor's screen y recorded in initView, before the bounds check. The end listener compares
     * the anchor's current y against it to decide whether to loop again.
     */
    private int regularViewTopMagin;

    public AiMeetingDemo() {
    }

    /**
     * Cancelling fires onAnimationCancel and then onAnimationEnd, so the rings are reset to their
     * start values and the cancelled flag blocks the restart.
     */
    public void cancleAnimation() {
        if (promptAnimator != null && promptAnimator.isRunning()) {
            promptAnimator.cancel();
        }
    }

    public void initView(Context context, NoteContentView container, int mStep) {
        mContainer = container;
        this.mStep = mStep;
        // 虚线单圈
        mPromptInnerView = new HwImageView(context);
        mPromptInnerView.setImageResource(R.drawable.ai_prompt_a);
        //实线
        mPromptOuterView = new HwImageView(context);
        mPromptOuterView.setImageResource(R.drawable.ai_prompt_b);
        // Both rings start hidden and at the scales the animation begins from. The end listener
        // restores these same values after each loop.
        mPromptInnerView.setAlpha(0);
        mPromptOuterView.setAlpha(0);
        mPromptInnerView.setScaleX(1F);
        mPromptInnerView.setScaleY(1F);
        mPromptOuterView.setScaleX(0.4F);
        mPromptOuterView.setScaleY(0.4F);

        if (mStep == 0) {
            regularView = mContainer.findViewById(R.id.ai_generate_summary);
        } else {
            regularView = mContainer.findViewById(R.id.aigc_summary_prompt_regular);
        }

        // Without a visible anchor nothing is added and no animation starts.
        if (regularView == null || regularView.getVisibility() != View.VISIBLE) {
            return;
        }
        // One 144 by 144 px params object serves both rings, so they overlap exactly.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(144, 144);
        int[] location = new int[2];
        regularView.getLocationOnScreen(location);
        regularViewTopMagin = location[1];
        // If either screen coordinate is 0 or less, the hint is skipped.
        if (location[0] <= 0 || location[1] <= 0) {
            return;
        }
        // Centres the square on the anchor: with x 300 and width 200, leftMargin is 300 + 100 - 72
        // = 328, so the square spans 328 to 472 around centre 400. The top margin works the same
        // way.
        layoutParams.leftMargin = location[0] + regularView.getWidth() / 2 - 72;
        layoutParams.topMargin = location[1] + regularView.getHeight() / 2 - 72;

        // The outer ring is added first, so the inner ring is drawn on top of it.
        mContainer.addView(mPromptOuterView, layoutParams);
        mContainer.addView(mPromptInnerView, layoutParams);
        startAnimation();
    }

    public void reMoveView() {
        // Guards calls made before initView has created the rings.
        if (mPromptInnerView == null || mPromptOuterView == null || mContainer == null) {
            return;
        }
        mContainer.removeView(mPromptInnerView);
        mContainer.removeView(mPromptOuterView);
    }

    /**
     * Builds three phases into promptAnimator. First the inner ring fades in over 350 ms. Then,
     * over 550 ms, the inner ring shrinks to 0.7 and returns while the outer ring fades in and
     * grows from 0.4 to 1.3. Finally both rings fade out.
     */
    public void startAnimation() {
        // 第一段动画
        ObjectAnimator inFade = ObjectAnimator.ofFloat(mPromptInnerView, "alpha", 0f, 1f).setDuration(350);
        // 第二段动画
        //小圈先缩小再缩大
        AnimatorSet shrinkScaleInner = new AnimatorSet();
        ObjectAnimator scaleInnerXhalf = ObjectAnimator.ofFloat(mPromptInnerView, "scaleX", 1f, 0.7f);
        //小圈往0.7倍缩小
        ObjectAnimator scaleInnerYhalf = ObjectAnimator.ofFloat(mPromptInnerView, "scaleY", 1f, 0.7f);
        scaleInnerXhalf.setDuration(150);
        scaleInnerYhalf.setDuration(150);
        shrinkScaleInner.playTogether(scaleInnerXhalf, scaleInnerYhalf);
        AnimatorSet scaleInnerXY = new AnimatorSet();
        //缩小后恢复大小
        ObjectAnimator scaleInnerXback = ObjectAnimator.ofFloat(mPromptInnerView, "scaleX", 0.7f, 1.f);
        ObjectAnimator scaleInnerYback = ObjectAnimator.ofFloat(mPromptInnerView, "scaleY", 0.7f, 1.f);
        scaleInnerXback.setDuration(400);
        scaleInnerYback.setDuration(400);
        scaleInnerXY.play(scaleInnerXback).with(scaleInnerYback);
        // The inner pulse totals 150 + 400 = 550 ms, matching the outer ring's 550 ms growth, so
        // the middle phase ends together.
        AnimatorSet shrinkScaleInnerXY = new AnimatorSet();
        // 缩小大小与恢复动画结合
        shrinkScaleInnerXY.playSequentially(shrinkScaleInner, scaleInnerXY);

        //实线渐渐显现
        ObjectAnimator outIn = ObjectAnimator.ofFloat(mPromptOuterView, "alpha", 0f, 1f).setDuration(150);
        //大圈同步放大到1.3倍
        ObjectAnimator scaleOuterXhalf = ObjectAnimator.ofFloat(mPromptOuterView, "scaleX", 0.4f, 1.3f);
        ObjectAnimator scaleOuterYhalf = ObjectAnimator.ofFloat(mPromptOuterView, "scaleY", 0.4f, 1.3f);
        scaleOuterXhalf.setDuration(550);
        scaleOuterYhalf.setDuration(550);
        AnimatorSet scaleOuterXY = new AnimatorSet();
        scaleOuterXY.play(scaleOuterXhalf).with(scaleOuterYhalf);

        AnimatorSet exAniamtors = new AnimatorSet();
        exAniamtors.playTogether(shrinkScaleInnerXY, outIn, scaleOuterXY);
        // 第三段动画 小圈消失，大圈要比快速消失
        ObjectAnimator inFadeOut = ObjectAnimator.ofFloat(mPromptInnerView, "alpha", 1f, 0f).setDuration(350);
        //大圈消失要比小圈快
        ObjectAnimator outFadeOut = ObjectAnimator.ofFloat(mPromptOuterView, "alpha", 1f, 0f).setDuration(250);
        AnimatorSet eixtAnimators = new AnimatorSet();
        // The exit pair is scheduled 850 ms after the set starts, while the middle phase runs
        // until 350 + 550 = 900 ms. The inner ring fades over 350 ms and the outer over 250 ms, so
        // the set ends near 1200 ms.
        eixtAnimators.playTogether(inFadeOut, outFadeOut);

        // 组上面三个动画形成一个组合动画
        promptAnimator.playSequentially(inFade, exAniamtors);
        //设置第三段动画迟滞时常
        promptAnimator.play(eixtAnimators).after(850);

        promptAnimator.addListener(new Animator.AnimatorListener() {
            private boolean mCanceled;

            @Override
            public void onAnimationStart(Animator animation) {
                // Cleared on every start, including each restart from onAnimationEnd, so only a
                // cancel during the current run stops the loop.
                mCanceled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the initView start values so the next loop begins from hidden rings at
                // their initial scales.
                mPromptInnerView.setAlpha(0f);
                mPromptOuterView.setAlpha(0f);
                mPromptInnerView.setScaleX(1f);
                mPromptInnerView.setScaleY(1f);
                mPromptOuterView.setScaleX(0.4f);
                mPromptOuterView.setScaleY(0.4f);
                if (regularView == null) {
                    return;
                }
                // Loops only if not cancelled and the anchor's screen y has moved less than 80 px
                // since initView. With 600 recorded, a y of 650 restarts; a y of 700 stops the
                // loop and leaves the rings hidden.
                int[] location = new int[2];
                regularView.getLocationOnScreen(location);

                // 锚点位置基本未变时循环播放
                if (!mCanceled && Math.abs(location[1] - regularViewTopMagin) < 80) {
                    promptAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Starts the first run; later runs come from the end listener.
        promptAnimator.start();
    }
}
