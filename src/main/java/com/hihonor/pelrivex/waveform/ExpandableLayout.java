/*
 * Hosts one child view that can be dragged down and released to dismiss, animating the child's
 * translationY between 0 (shown) and maxHeight (hidden). Touches are handled only while the
 * display form equals DISPLAY_FORM_TOUCH_CONTROL and no animation runs. In that state,
 * onInterceptTouchEvent claims a mostly vertical downward drag past the touch slop unless
 * AudioWaveLayout takes it. onTouchEvent then moves the child by raw-Y steps and, on release,
 * either springs back or calls the DismissListener. Every translation change, whether dragged or
 * animated, goes to the TransYChangeListener, and setAudioWaveLayout must be called before touch
 * control is used because interception calls into it.
 */
package com.hihonor.pelrivex.waveform;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * 可下拉关闭的容器布局
 */
public class ExpandableLayout extends FrameLayout {
    private static final String TAG = "ExpandableLayout";

    /**
     * Length in milliseconds of every show, dismiss and spring-back animation.
     */
    private static final int TRANSLATION_Y_ANIMATION_DURATION = 350;

    /**
     * While the state is ANIMATING both touch handlers defer to FrameLayout, so a drag cannot
     * fight a running animator.
     */
    private static final int ANIMATION_STATE_IDLING = 0;

    private static final int ANIMATION_STATE_ANIMATING = 1;

    /**
     * Any display form other than DISPLAY_FORM_TOUCH_CONTROL, including this default, turns
     * dragging off.
     */
    private static final int DISPLAY_FORM_GONE = 0;

    private static final int DISPLAY_FORM_TOUCH_CONTROL = 0x02;

    /**
     * Release speed in pixels per second, since velocity is computed with units of 1000; a
     * downward fling above 600 dismisses whatever the distance.
     */
    private static final float MAX_DOWN_SPEED = 600;

    /**
     * Taken lazily as child 0 and cached once found, so later child changes are not seen.
     */
    private View expandableChild;

    /**
     * Distance the child travels to hide, and twice the drag distance that triggers a dismiss on
     * release.
     */
    private int maxHeight;

    private Context context;

    private int displayForm = DISPLAY_FORM_GONE;

    private int touchSlop;

    private int maxFlingVelocity;

    /**
     * Created on the first handled event and recycled and cleared on ACTION_UP.
     */
    private VelocityTracker velocityTracker;

    private AudioWaveLayout audioWaveLayout;

    /**
     * Down position in this view's coordinates, used only for the intercept slop test.
     */
    private float downX;

    private float downY;

    /**
     * Screen Y of the previous event, refreshed on DOWN and MOVE in both handlers, so the first
     * MOVE in onTouchEvent measures from the last intercepted position.
     */
    private float lastRawY;

    private int animationState = ANIMATION_STATE_IDLING;

    /**
     * Replaced on each animateTranslation call, after the previous one is cancelled.
     */
    private ValueAnimator translationAnimator;

    private DismissListener dismissListener;

    private TransYChangeListener transChangeListener;

    public ExpandableLayout(Context context) {
        super(context);
        init(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandableLayout(Context context,
                            AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Slop and fling cap are read once from ViewConfiguration for this context.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    private void initVelocityTracker(MotionEvent event) {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
    }

    /**
     * Leaves expandableChild null while the layout has no children, and the callers then do
     * nothing.
     */
    private void ensureChildView() {
        if (this.expandableChild != null) {
            return;
        }
        this.expandableChild = getChildAt(0);
    }

    private void setExpandableChildTranslationY(float transY){
        ensureChildView();
        if (this.expandableChild == null) {
            return;
        }
        this.expandableChild.setTranslationY(transY);
    }

    /**
     * Returns 0 when there is no child, so animations then start from the shown position.
     */
    private float getExpandableChildTranslationY() {
        ensureChildView();
        if (this.expandableChild == null) {
            return 0;
        }
        return this.expandableChild.getTranslationY();
    }

    private void dispatchTransYChange(float transY) {
        if (this.transChangeListener != null) {
            this.transChangeListener.onTransYChange(transY);
        }
    }

    /**
     * Cancelling the old animator first fires its cancel callback, which sets the state to IDLING;
     * the state is set to ANIMATING only afterwards, so the new animation is not overwritten.
     * Update listeners are removed first so the old animator writes no more translations.
     */
    private void animateTranslation(float from, float to,AnimationEndListener listener) {
        if (this.translationAnimator != null) {
            this.translationAnimator.removeAllUpdateListeners();
            this.translationAnimator.cancel();
        }
        this.translationAnimator = ValueAnimator.ofFloat(from,to);
        if (this.translationAnimator != null) {
            this.translationAnimator.setDuration(TRANSLATION_Y_ANIMATION_DURATION);
            this.translationAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
            this.translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    setExpandableChildTranslationY(value);
                    dispatchTransYChange(value);
                }
            });
            this.translationAnimator.addListener(new AnimatorListenerAdapter() {
                // A per-animation flag, so a cancelled dismiss never runs its end listener,
                // because onAnimationEnd also fires after a cancel.
                private boolean canceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    canceled = true;
                    animationState = ANIMATION_STATE_IDLING;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animationState = ANIMATION_STATE_IDLING;
                    if (listener != null && !canceled) {
                        listener.onAnimationEnd();
                    }
                }
            });
            this.animationState = ANIMATION_STATE_ANIMATING;
            this.translationAnimator.start();
        }
    }

    /**
     * Springs the child back from its current offset to 0 with no end listener.
     */
    private void animateBackToOrigin() {
        animateTranslation(getExpandableChildTranslationY(),0,null);
    }

    /**
     * Slides the child from its current offset to maxHeight; for example from 200 to 800 when
     * maxHeight is 800. The listener runs only if the animation is not cancelled.
     */
    public void dismissWithAnimator(AnimationEndListener listener) {
        animateTranslation(getExpandableChildTranslationY(), this.maxHeight,listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.displayForm != DISPLAY_FORM_TOUCH_CONTROL) {
            return super.onInterceptTouchEvent(ev);
        }
        if (this.animationState == ANIMATION_STATE_ANIMATING) {
            return super.onInterceptTouchEvent(ev);
        }
        // Every event that reaches this point is fed to the velocity tracker, including those
        // later passed to onTouchEvent.
        initVelocityTracker(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = ev.getX();
                this.downY = ev.getY();
                this.lastRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                this.lastRawY = ev.getRawY();
                float deltaX = Math.abs(ev.getX() - this.downX);
                float deltaY = ev.getY() - this.downY;
                // deltaY is signed, so only downward moves count; with a slop of 24, moving 30
                // down and 10 across passes the test.
                if (deltaY > this.touchSlop && deltaY > deltaX) {
                    // The drag is taken over only when dispatchScrollTouch returns false; a true
                    // result leaves the event with the children.
                    return !this.audioWaveLayout.dispatchScrollTouch(ev,1);
                }
                break;
            default:break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.displayForm != DISPLAY_FORM_TOUCH_CONTROL) {
            return super.onTouchEvent(event);
        }
        if (this.animationState == ANIMATION_STATE_ANIMATING) {
            return super.onInterceptTouchEvent(event);
        }
        initVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The step comes from the screen Y of the previous event, not the down point, so
                // each MOVE adds only its own movement.
                float deltaTransY = event.getRawY() - this.lastRawY;
                this.lastRawY = event.getRawY();
                float targetTransY =  getExpandableChildTranslationY() + deltaTransY;
                // A move that would push the child above 0 is dropped: at offset 10, a step of -15
                // gives -5, and the child stays at 10.
                if (targetTransY > 0) {
                    setExpandableChildTranslationY(targetTransY);
                    dispatchTransYChange(targetTransY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.velocityTracker != null) {
                    // Velocity is in pixels per second and capped at the system maximum fling
                    // speed.
                    this.velocityTracker.computeCurrentVelocity(1000,this.maxFlingVelocity);
                    float downSpeed = velocityTracker.getYVelocity();
                    Log.i(TAG,"onTouchEvent,ACTION_UP:yVelocity:" + downSpeed);
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                    // If the last step before release went up, the child springs back however far
                    // it was dragged. Otherwise it dismisses when the offset passes maxHeight / 2
                    // (integer division, so 400 for 801) or the speed passes MAX_DOWN_SPEED.
                    if (event.getRawY() - this.lastRawY < 0) {
                        //如果是手指向上移动操作，直接回弹
                        animateBackToOrigin();
                    } else {
                        //否则，判断移动距离是否达到关闭表单的条件
                        if (getExpandableChildTranslationY() > this.maxHeight / 2 ||
                                downSpeed > MAX_DOWN_SPEED) {
                            //执行关闭表单的逻辑
                            if (this.dismissListener != null) {
                                // No animation starts here; the child stays at its dragged offset
                                // until the listener acts.
                                this.dismissListener.releaseToDisMiss();
                            }
                        } else {
                            //未达到，依旧回弹
                            animateBackToOrigin();
                        }
                    }
                }
                break;
            default:break;
        }
        // In touch-control mode every event is consumed, so the whole gesture keeps arriving here.
        return true;
    }

    /**
     * 设置显示形式
     */
    public void setDisplayForm(int displayForm) {
        this.displayForm = displayForm;
    }

    /**
     * 设置子View最大高度，关闭时向下移动该距离
     */
    public void setMaxHeight(int maxHeight) {
        // Must be set before showing or dismissing, because both animate to or from this value.
        this.maxHeight = maxHeight;
    }

    /**
     * 执行关闭逻辑
     */
    public interface DismissListener {

        void releaseToDisMiss();
    }

    public int getDisplayForm() {
        return displayForm;
    }

    /**
     * 设置消失监听
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 动画结束
     */
    public interface AnimationEndListener {

        void onAnimationEnd();
    }

    /**
     * Y轴平移变化监听
     */
    public interface TransYChangeListener {

        void onTransYChange(float transY);
    }

    /**
     * 设置平移变化监听
     */
    public void setTransChangeListener(TransYChangeListener transChangeListener) {
        this.transChangeListener = transChangeListener;
    }

    /**
     * 显示时动画
     */
    public void showWithAnimator() {
        // The state is reset and the child is placed at maxHeight first, so it starts hidden
        // before sliding up to 0.
        animationState = ANIMATION_STATE_IDLING;
        setExpandableChildTranslationY(this.maxHeight);
        animateTranslation(this.maxHeight,0,null);
    }

    /**
     * Needed before touch control is enabled, because onInterceptTouchEvent calls
     * dispatchScrollTouch on it.
     */
    public void setAudioWaveLayout(AudioWaveLayout audioWaveLayout) {
        this.audioWaveLayout = audioWaveLayout;
    }
}
