/*
 * Makes the rows of a LinearLayout inside an HwScrollView move as a spring chain, where the row
 * under the finger drives the chain's control spring. During a drag, finger travel sets the
 * control spring's value. Chain updates for the touched row become scrollBy calls, while the other
 * rows trail behind through translationY. On release, a fling end point is computed and clamped to
 * the scroll range, and the chain settles there. It switches to the over-scroll spring settings
 * when the target lies past the top or bottom. setScrollRange must be kept current, because drag
 * resistance and clamping both compare against it.
 */
package com.hihonor.uikit.hwscrollview.widget.springchain;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.dynamicanimation.ChainListener;
import com.hihonor.dynamicanimation.DynamicAnimation;
import com.hihonor.dynamicanimation.FlingModelBase;
import com.hihonor.dynamicanimation.HWSpringAnimation;
import com.hihonor.dynamicanimation.SpringChain;
import com.hihonor.dynamicanimation.interpolator.FlingInterpolator;
import com.hihonor.dynamicanimation.util.DynamicCurveRate;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

/**
 * Spring Chain Manager
 *
 */
public class HwSpringChainManager {
    private static final String TAG = "HwSpringChainManager";

    private static final int CURVE_SCALE = 1000;

    private static final int RATE_SCALE = 1000;

    private static final float FLING_SCALE = 0.5f;

    /**
     * Cap on the speed, in either direction, given to the over-scroll spring when the edge row is
     * already past its clamp.
     */
    private static final int MAX_OVER_VELOCITY = 5000;

    /**
     * Value that MotionEvent.findPointerIndex returns when the tracked pointer is absent from the
     * event.
     */
    private static final int INVALID_POINTER_ID = -1;

    private HwSpringChainParams params;

    /**
     * Holds one member per non-null child, added in child order.
     */
    private SpringChain springChain;

    private LinearLayout layout;

    private FlingInterpolator flingInterpolator;

    private DynamicCurveRate curveRate;

    private HwScrollView scrollView;

    /**
     * Row driving the chain. It is set on touch down and never cleared, so after release it still
     * decides which row's updates turn into scrolling.
     */
    private View touchedView;

    /**
     * Edge-row animation and listener installed by endWithInertiaOver, kept so that
     * removeOverListener can detach them on the next touch or release.
     */
    private HWSpringAnimation overAnimation;

    private DynamicAnimation.OnAnimationUpdateListener overListener;

    /**
     * Id of the pointer whose down started the drag; moves and releases from events that lack it
     * are ignored.
     */
    private int pointerId;

    /**
     * Largest scrollY of the scroll view, 0 until setScrollRange is called. Chain values run from
     * 0 at the top down to -scrollRange at the bottom.
     */
    private int scrollRange;

    private int childCount = 0;

    /**
     * Part of the touched row's chain value already applied as scrolling. Other rows show value -
     * translationOffset as translationY, so a row in step with the touched one shows no
     * translation.
     */
    private float translationOffset = 0;

    private float downRawY;

    private float lastRawY;

    /**
     * Finger travel since the down event, with edge resistance applied; added to startPosition to
     * give the control spring's value.
     */
    private float accumulatedOffset;

    /**
     * Touched row's chain value at down: its scrolled part plus its leftover translation, so a new
     * drag resumes from where the chain currently is.
     */
    private float startPosition;

    /**
     * HwSpringChainManager构造函数
     *
     * @param hwScrollView scrollView对象
     * @param linearLayout linearLayout对象
     * @param paramConfig 信息配置
     */
    public HwSpringChainManager(HwScrollView hwScrollView, LinearLayout linearLayout,
        HwSpringChainParams paramConfig) {
        // On a null argument nothing is built and every field keeps its default.
        if (hwScrollView == null || linearLayout == null || paramConfig == null) {
            HnLogger.error(TAG, "HwSpringChainManager, param error");
            return;
        }

        layout = linearLayout;
        scrollView = hwScrollView;
        params = paramConfig;

        createChildrenSpringChains();
    }

    /**
     * 创建子节点弹簧链
     * 构造Spring List
     * 设置Spring参数配置
     * 添加spring监听器
     */
    public void createChildrenSpringChains() {
        if (layout == null || scrollView == null) {
            HnLogger.error(TAG, "createChildrenSpringChains, mScrollLayout or mHwScrollView is null");
            return;
        }
        // With splitting off, later pointers of a gesture go to the row that received the first
        // down, so only that row's listener sees them.
        layout.setMotionEventSplittingEnabled(false);
        // The count is read once, so rows added later get neither a listener nor a chain member.
        childCount = layout.getChildCount();
        flingInterpolator = new FlingInterpolator(CURVE_SCALE, FLING_SCALE);
        springChain = SpringChain.create(childCount).setDelayed(true);
        springChain.setControlStiffness(params.getControlStiffness())
                   .setControlDamping(params.getControlDamping());
        springChain.setDampingTransfer(params.getDampingTransfer())
                   .setStiffnessTransfer(params.getStiffnessTransfer());

        curveRate = new DynamicCurveRate(RATE_SCALE);
        for (int index = 0; index < childCount; index++) {
            View child = layout.getChildAt(index);

            if (child != null && springChain != null) {
                // handleRowTouch always returns false, so the row's own touch handling still runs
                // after this.
                child.setOnTouchListener((view, event) -> HwSpringChainManager.this.handleTouch(view, event));
                springChain.addObject(new ChainListener() {
                    @Override
                    public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                        // Looked up on each update rather than captured, so it follows the row's
                        // current position in the layout.
                        int observerIndex = layout.indexOfChild(child);
                        if (touchedView != null && touchedView == child) {
                            // At the top with a positive value the list cannot scroll further, so
                            // the whole value shows as the row's translation; a value of 40 gives
                            // translationY 40.
                            if (scrollView.getScrollY() == 0 && value > 0) {
                                translationOffset = 0;
                                child.setTranslationY(value - translationOffset);
                            } else if (scrollView.getScrollY() == scrollRange && value < -(scrollRange)) {
                                translationOffset = -(scrollRange);
                                child.setTranslationY((int) (value - translationOffset));
                            } else {
                                // Otherwise the change since the last update becomes scrolling;
                                // going from offset -30 to value -50 scrolls by 20 pixels.
                                scrollView.scrollBy(0, (int) (translationOffset - value));

                                // If the row still carries over-scroll translation left from an
                                // edge, that translation is cleared before scrolling continues.
                                if (Float.compare(child.getTranslationY(), 0f) != 0) {
                                    translateOtherChildren(child, observerIndex, value);
                                }

                                // Recorded so that the next update scrolls only by the new
                                // difference.
                                translationOffset = value;
                            }
                        } else {
                            // Untouched rows show only their lag behind the touched row.
                            child.setTranslationY(value - translationOffset);
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置滚动范围值
     *
     * @param range scrollview滚动范围
     */
    public void setScrollRange(int range) {
        // The edge checks compare scrollY to this value with equality, so it must equal the scroll
        // view's maximum scrollY.
        scrollRange = range;
    }

    /**
     * 更新弹簧链和fling曲线属性值
     */
    public void updateSpringChainParam() {
        if (springChain != null) {
            // Unlike creation, this call also applies the delay.
            springChain.setControlStiffness(params.getControlStiffness())
                       .setControlDamping(params.getControlDamping())
                       .setDampingTransfer(params.getDampingTransfer())
                       .setStiffnessTransfer(params.getStiffnessTransfer())
                       .setDelay(params.getDelay());
        }
        // Fling friction is control damping divided by kval; for example, damping 60 and kval 2
        // give 30. With kval 0, the default, the fling curve keeps its current friction.
        float kval = params.getKval();
        if (flingInterpolator != null && kval > 0) {
            FlingModelBase flingModelBase = (FlingModelBase) flingInterpolator.getModel();
            flingModelBase.setFriction(params.getControlDamping() / kval);
        }
    }

    /**
     * 子节点本身的onTouch事件处理
     *
     * @param view view对象
     * @param event 事件
     * @return 触摸处理结果
     */
    private boolean handleTouch(View view, MotionEvent event) {
        return handleRowTouch(view, event);
    }

    private void onTouchDown(View view, MotionEvent event) {
        pointerId = event.getPointerId(0);
        startPosition = translationOffset + view.getTranslationY();
        touchedView = view;
        downRawY = event.getRawY();
        lastRawY = downRawY;
        accumulatedOffset = 0;
        int observerIndex = layout.indexOfChild(touchedView);
        // Running settle and over-scroll animations are stopped before the control spring moves to
        // this row, so the chain restarts from where the rows sit now.
        springChain.cancelAll();
        removeOverListener();
        springChain.setControlSpringIndex(observerIndex).getControlSpring().setPropertyValue(startPosition);
        springChain.getChainAdapter().setTouchDown(true);
    }

    private void onTouchMove(View view, MotionEvent event) {
        if (event.findPointerIndex(pointerId) == INVALID_POINTER_ID) {
            return;
        }
        float currentY = event.getRawY();
        float deltaY = currentY - lastRawY;
        lastRawY = currentY;
        // Small moves are dropped only while total travel is under the minimum distance and this
        // step is under the minimum delta. lastRawY has already advanced, so a dropped step is
        // lost.
        if (Math.abs(currentY - downRawY) < params.getMinSpringDistance()
            && Math.abs(deltaY) < params.getMinSpringDelta()) {
            return;
        }

        float curOffset = accumulatedOffset + deltaY;
        int range = scrollRange;
        // When pulling past the top (scrollY 0 with positive offset) or past the bottom, the step
        // is scaled by a rate based on total finger travel, which adds resistance.
        if ((scrollView.getScrollY() == 0 && curOffset > 0)
            || (scrollView.getScrollY() == range && curOffset < 0)) {
            curOffset = accumulatedOffset + deltaY * curveRate.getRate(Math.abs(currentY - downRawY));
        }
        accumulatedOffset = curOffset;

        springChain.getControlSpring().setPropertyValue(accumulatedOffset + startPosition);
    }

    private void translateOtherChildren(View child, int observerIndex, float value) {
        if (child == null) {
            return;
        }
        // The touched row's translation is zeroed. Every other row moves by translationOffset -
        // value, the same step just passed to scrollBy, which offsets that scroll for those rows.
        child.setTranslationY(0);
        for (int index = 0; index < layout.getChildCount(); index++) {
            if (index != observerIndex) {

                View target = layout.getChildAt(index);
                if (target != null) {
                    target.setTranslationY(target.getTranslationY() + translationOffset - value);
                }
            }
        }
    }

    private boolean handleRowTouch(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        int action = event.getAction();
        int[] windows = {0, 0};
        view.getLocationOnScreen(windows);
        int index = event.getActionIndex();
        // A second pointer is handled only when its id is 0, which restarts or ends the drag;
        // other pointer downs and ups are ignored.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(view, event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(view, event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerId(index) != 0) {
                    break;
                }
                onTouchDown(view, event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerId(index) != 0) {
                    break;
                }
                onTouchUp(event);
                break;
            default:
                HnLogger.info(TAG, "handleRowTouch default");
                break;
        }
        return false;
    }

    private void onTouchUp(MotionEvent event) {
        if (event.findPointerIndex(pointerId) != INVALID_POINTER_ID) {
            float endPosition = 0;
            // Velocity comes from the scroll view. The int copy truncates toward zero, so under 1
            // px/s counts as zero and no fling distance is added.
            float accVelocity = scrollView.getVelocityY();
            int velocity = (int) accVelocity;
            if (velocity == 0) {
                HnLogger.error(TAG, "handleRowTouch ACTION_UP velocity is zero.");
            } else {
                FlingModelBase flingModel = (FlingModelBase) flingInterpolator.getModel();
                endPosition = flingModel.setInitVelocity(accVelocity).getEndPosition();
            }

            // Example: startPosition -200, accumulatedOffset -50 and fling end -300 give -550.
            float destPos = accumulatedOffset + startPosition + endPosition;
            springChain.getChainAdapter().setTouchDown(false);
            endToPos(destPos, velocity);
        }
        // Reset even when the tracked pointer is missing from the event.
        lastRawY = 0;
    }

    private void endToPos(float endPos, int velocity) {
        HnLogger.info(TAG, "endToPos, dest " + endPos + " velocity " + velocity + " mScrollRange " + scrollRange);
        float fixEndPos = 0;
        // Clamps the target to the range from -scrollRange to 0. With scrollRange 1000, 150
        // becomes 0, -1200 becomes -1000, and -400 is kept.
        if (!(endPos > 0)) {
            fixEndPos = -(scrollRange);
            if (!(endPos < fixEndPos)) {
                fixEndPos = endPos;
                HnLogger.info(TAG, "endToPos, destPos is not changed");
            }
        }
        springChain.cancelAll();
        if (fixEndPos == endPos) {
            // Inside the range, the control spring simply settles at the target with the normal
            // settings.
            springChain.setControlDamping(params.getControlDamping())
                       .setControlStiffness(params.getControlStiffness())
                       .getControlSpring()
                       .endToPosition(fixEndPos, velocity);
            return;
        }
        // up is true when the target was past the top; the edge row is then the first child,
        // otherwise the last.
        boolean up = fixEndPos < endPos;
        int observerNum = up ? 0 : springChain.getModelList().size() - 1;
        // If the edge row is already past the clamp it is sprung straight back; otherwise the
        // chain first runs toward the unclamped target.
        if ((up && layout.getChildAt(observerNum).getTranslationY() + translationOffset > fixEndPos)
                || (!up && layout.getChildAt(observerNum).getTranslationY() + translationOffset < fixEndPos)) {
            endWithFollowHandle(observerNum, fixEndPos, velocity);
        } else {
            endWithInertiaOver(observerNum, fixEndPos, endPos, velocity, up);
        }
    }

    private void endWithFollowHandle(int observerNum, float fixEndPos, int velocity) {
        HnLogger.info(TAG, "endToPos, use follow handle over, observerNum " + observerNum);
        int speed = velocity;
        // Speed is capped both ways: 7200 becomes 5000, and -9000 becomes -5000.
        if (speed > MAX_OVER_VELOCITY) {
            speed = MAX_OVER_VELOCITY;
        }
        if (speed < -MAX_OVER_VELOCITY) {
            speed = -MAX_OVER_VELOCITY;
        }
        // The edge row becomes the control spring and settles at the clamp with the over-scroll
        // settings.
        springChain.setControlSpringIndex(observerNum)
            .setControlDamping(params.getOverControlDamping())
            .setControlStiffness(params.getOverControlStiffness());
        springChain.getControlSpring().endToPosition(fixEndPos, speed);
    }

    private void endWithInertiaOver(int observerNum, final float fixEndPos, float endPos, int velocity, boolean up) {
        HnLogger.info(TAG, "endToPos, use inertia over, observerNum " + observerNum);
        removeOverListener();
        overAnimation = (HWSpringAnimation) springChain.getModelList().get(observerNum);
        overListener = new DynamicAnimation.OnAnimationUpdateListener() {
                @Override
                public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                    // velocity here is the callback's own parameter, the edge row's speed at the
                    // crossing, and it is not capped. Once the row reaches the clamp, the listener
                    // detaches itself and hands control to that row with the over-scroll settings.
                    if ((up && value >= fixEndPos) || (!up && value <= fixEndPos)) {
                        ((HWSpringAnimation) springChain.getModelList().get(observerNum))
                            .removeUpdateListener(this);
                        springChain.cancelAll();
                        springChain.setControlSpringIndex(observerNum)
                            .setControlDamping(params.getOverControlDamping())
                            .setControlStiffness(HwSpringChainManager.this.params.getOverControlStiffness());
                        springChain.getControlSpring().endToPosition(fixEndPos, velocity);
                    }
                }
            };
        overAnimation.addUpdateListener(overListener);
        // Until the crossing, the touched row stays the control spring and heads for the unclamped
        // endPos with the normal settings.
        springChain.setControlDamping(params.getControlDamping());
        springChain.setControlStiffness(params.getControlStiffness());
        springChain.getControlSpring().endToPosition(endPos, velocity);
    }

    private void removeOverListener() {
        if (overAnimation != null && overListener != null) {
            overAnimation.removeUpdateListener(overListener);
        }
        // Both fields are cleared even when only one was set, so a later call does nothing until
        // endWithInertiaOver installs a new pair.
        overAnimation = null;
        overListener = null;
    }
}
