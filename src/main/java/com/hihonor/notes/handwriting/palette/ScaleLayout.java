/*
 * Fixes the panel's width at 312dp and shrinks its first child on narrow screens. onLayout reads
 * the activity window's visible width in dp. Below 360dp it scales the child uniformly about its
 * bottom-left corner; at 360dp or more it resets the scale to 1. dispatchTouchEvent tells an
 * OnOutsideTouchListener about touches that nothing inside consumed.
 */
package com.hihonor.notes.handwriting.palette;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.baselib.utils.CommonUtils2;

/**
 * 缩放布局类，继承自FrameLayout 用于处理屏幕宽度小于360dp时的布局缩放
 */
public class ScaleLayout extends FrameLayout {

    // 定义一个外部触摸监听器
    private OnOutsideTouchListener outsideTouchListener;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs 属性集
     */
    public ScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 分发触摸事件
     *
     * @param event 触摸事件
     * @return 是否处理了触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // An event that neither a child nor this layout consumes counts as outside the panel. The
        // unhandled result is still returned, so dispatch continues upward as usual.
        boolean handled = super.dispatchTouchEvent(event);
        if (!handled && outsideTouchListener != null) {
            outsideTouchListener.onOutsideTouch();
        }
        return handled;
    }

    /**
     * 布局子视图
     *
     * @param changed 大小或位置是否改变
     * @param l 左边位置
     * @param t 上边位置
     * @param r 右边位置
     * @param b 下边位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        float density = getContext().getResources().getDisplayMetrics().density;
        Activity activity = CommonUtils2.getActivity(this);
        if (activity != null) {
            View view = activity.getWindow().getDecorView();
            Rect rect = new Rect();
            view.getWindowVisibleDisplayFrame(rect);
            int width = rect.width();

            float screenDenSize = width / density;

            // Below 360dp the scale is (width − 40) / 312, capped at 1, so a 320dp window gives
            // 280 / 312 ≈ 0.897. The pivot at left and bottom keeps the child's bottom-left corner
            // fixed while it shrinks.
            if (screenDenSize < 360) {
                View mRoot = getChildAt(0);
                mRoot.setPivotX(0);
                mRoot.setPivotY(mRoot.getMeasuredHeight());

                float scale = Math.min(1.0f, (screenDenSize - 40) / 312);

                mRoot.setScaleX(scale);
                mRoot.setScaleY(scale);
            } else if (getChildAt(0) != null) {
                getChildAt(0).setScaleX(1.0f);
                getChildAt(0).setScaleY(1.0f);
            }
        }
    }

    /**
     * 测量布局
     *
     * @param widthMeasureSpec 宽度测量规格
     * @param heightMeasureSpec 高度测量规格
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is always 312dp, whatever the parent's spec. This matches the 312 divisor in
        // onLayout, so a scaled child ends up exactly width − 40 dp wide.
        int widthSpec = CommonUtils2.dpToMeasureSpec(getContext(), 312);
        super.onMeasure(widthSpec, heightMeasureSpec);

    }

    /**
     * 设置外部触摸监听器
     *
     * @param listener 外部触摸监听器
     */
    public void setOutSideTouchListener(OnOutsideTouchListener listener) {
        outsideTouchListener = listener;
    }

    /**
     * 定义一个接口用于回调外部触摸事件
     */
    public interface OnOutsideTouchListener {

        /**
         * 外部触摸事件发生
         */
        void onOutsideTouch();
    }
}
