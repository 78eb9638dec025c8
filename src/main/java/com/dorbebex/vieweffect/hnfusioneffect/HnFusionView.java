/*
 * Wraps a FrameLayout around the fusion effect controller so callers can manage balls through
 * plain view methods. Every public method forwards to the controller and, except on visibility
 * changes, then calls draw() so the new state reaches the shader at once; the controller holds
 * this view weakly and installs its render effect on it. Below API 33 the controller is never
 * built, so each method does nothing and the ones with results report failure with -1 or false.
 * Changing visibility to GONE or VISIBLE maps to cancel() and show().
 */
package com.dorbebex.vieweffect.hnfusioneffect;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 类功能描述：融合代码
 */

public class HnFusionView extends FrameLayout {
    private static final String TAG = "HnFusionView";

    /**
     * Null when the device runs below API 33; every method checks it before use, so this null is
     * the single switch that turns the effect off.
     */
    private FusionEffectController mNaviPointEffect;

    public HnFusionView(Context context) {
        this(context, null);
    }

    public HnFusionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnFusionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // RuntimeShader and RenderEffect need API 33 (TIRAMISU), so on older systems the view is
        // still built but left without a controller.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Log.e(TAG, "The SDK version is too low, please upgrade to SDK 33 or later.");
            return;
        }
        // Passing this view lets the controller read its size and set its render effect on each
        // draw.
        mNaviPointEffect = new NaviPointEffectImpl(this);
    }

    /**
     * 关闭子球动画
     */
    public void closeMinorBallAnimation() {
        if (mNaviPointEffect != null) {
            // Closing sets the animation factor to zero; draw() is needed right after because the
            // factor only reaches the shader as a uniform set during drawing.
            mNaviPointEffect.closeAnimation();
            mNaviPointEffect.draw();
        }
    }

    /**
     * 创建球
     *
     * @param posX 横坐标
     * @param posY 纵坐标
     * @param radius 半径
     * @param _translationX 偏移量，预留（暂时未支持）
     * @param tag 球标签（当前：大球仅支持2个，小球最多20个，否则会创建失败）
     * @return 球索引（创建失败会返回-1）
     */
    public int createDot(float posX, float posY, float radius, float _translationX, String tag) {
        if (mNaviPointEffect != null) {
            int result = mNaviPointEffect.createDot(posX, posY, radius, _translationX, tag);
            // Drawing runs even when creation fails and returns -1, which just resends the
            // unchanged state.
            mNaviPointEffect.draw();
            return result;
        }
        // Same result as a rejected tag, so callers cannot tell an unsupported device from a
        // failed creation by the return value.
        return -1;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only GONE and VISIBLE are handled; INVISIBLE leaves the controller as it was. Neither
        // branch redraws.
        if (visibility == GONE) {
            if (mNaviPointEffect != null) {
                mNaviPointEffect.cancel();
            }
        } else if (visibility == VISIBLE) {
            if (mNaviPointEffect != null) {
                mNaviPointEffect.show();
            }
        }
    }

    /**
     * 恢复子球动画
     */
    public void recoverMinorBallAnimation() {
        if (mNaviPointEffect != null) {
            mNaviPointEffect.recoverAnimation();
            mNaviPointEffect.draw();
        }
    }

    /**
     * 移除所有球
     */
    public void removeAllBall() {
        // Child views of the layout are removed as well as the balls, so anything added to this
        // FrameLayout goes away too.
        removeAllViews();
        if (mNaviPointEffect != null) {
            mNaviPointEffect.removeAllBall();
            mNaviPointEffect.draw();
        }
    }

    /**
     * 根据索引移除球
     *
     * @param index 球索引
     * @return 是否成功删除
     */
    public boolean removeMinorBall(int index) {
        if (mNaviPointEffect != null) {
            boolean result = mNaviPointEffect.removeMinorBallByIndex(index);
            mNaviPointEffect.draw();
            return result;
        }
        return false;
    }

    /**
     * 设置大球颜色、半径
     *
     * @param color 球颜色
     * @param radius 球半径
     */
    public void setSelectedColor(int color, float radius) {
        if (mNaviPointEffect != null) {
            mNaviPointEffect.setSelectedColor(color, radius);
            mNaviPointEffect.draw();
        }
    }

    /**
     * 根据 tag 设置大球颜色、半径
     *
     * @param color 球颜色
     * @param radius 球半径
     * @param tag 球标签
     */
    public void setSelectedColorByTag(int color, float radius, String tag) {
        if (mNaviPointEffect != null) {
            mNaviPointEffect.setSelectedColorByTag(color, radius, tag);
            mNaviPointEffect.draw();
        }
    }

    /**
     * 设置是否为反向坐标系
     *
     * @param shouldRTL 是否反向
     */
    public void setShouldRTL(boolean shouldRTL) {
        if (mNaviPointEffect != null) {
            mNaviPointEffect.setShouldRtl(shouldRTL);
            mNaviPointEffect.draw();
        }
    }

    /**
     * 设置小球颜色、半径
     *
     * @param color 球颜色
     * @param radius 球半径
     */
    public void setUnselectedColor(int color, float radius) {
        if (mNaviPointEffect != null) {
            mNaviPointEffect.setUnselectedColor(color, radius);
            mNaviPointEffect.draw();
        }
    }

    /**
     * 根据索引更新球位置
     *
     * @param posX 横坐标
     * @param posY 纵坐标
     * @param index 球索引
     * @return 是否成功更新
     */
    public boolean updateMinorBallPosition(float posX, float posY, int index) {
        if (mNaviPointEffect != null) {
            boolean result = mNaviPointEffect.updateMinorBallPositionByIndex(posX, posY, index);
            mNaviPointEffect.draw();
            return result;
        }
        return false;
    }

    /**
     * 根据标签移除球
     *
     * @param tag 球标签
     * @return 是否成功删除
     */
    public boolean removeMinorBall(String tag) {
        if (mNaviPointEffect != null) {
            boolean result = mNaviPointEffect.removeMinorBallByTag(tag);
            mNaviPointEffect.draw();
            return result;
        }
        return false;
    }

    /**
     * 根据标签更新球位置
     *
     * @param posX 横坐标
     * @param posY 纵坐标
     * @param tag 球标签
     * @return 是否成功更新
     */
    public boolean updateMinorBallPosition(float posX, float posY, String tag) {
        if (mNaviPointEffect != null) {
            boolean result = mNaviPointEffect.updateMinorBallPositionByTag(posX, posY, tag);
            mNaviPointEffect.draw();
            return result;
        }
        return false;
    }
}
