/*
 * Reads the maximum window size and decides from its height-to-width ratio whether a foldable
 * device is unfolded. isUnfoldedState first asks the fold-screen manager whether the device folds
 * at all. It then gets width and height through getScreenSize and accepts ratios that, rounded to
 * two decimals, fall strictly between 0.75 and 1.33.
 */
package com.hihonor.office.aigc.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;

public class ValmeBexUtils {
    /**
     * 获取屏幕宽高失败时的默认值
     */
    private static final int DEFAULT_SIZE = 0;

    /**
     * 展开态高宽比上限（不含）
     */
    private static final double HEIGHT_WIDTH_MAX_RATIO_TAHITI = 1.33;

    /**
     * 展开态高宽比下限（不含）
     */
    private static final double HEIGHT_WIDTH_MIN_RATIO_TAHITI = 0.75;

    /**
     * 高宽比区分的精度控制
     */
    private static final int HEIGHT_WIDTH_RATIO_TAHITI_PRECISION = 100;

    /**
     * 获取屏宽高
     *
     * @param context 上下文
     * @param width   返回宽 true，否则返回高
     * @return 在获取屏幕宽高失败时，返回为0，反之对应的宽或者高
     */
    public static int getScreenSize(Context context, boolean width) {
        if (context == null) {
            return DEFAULT_SIZE;
        }
        Object servicesObj = context.getSystemService(Context.WINDOW_SERVICE);
        if (!(servicesObj instanceof WindowManager)) {
            return DEFAULT_SIZE;
        }
        WindowManager windowManager = (WindowManager) servicesObj;
        // The maximum window metrics give the largest bounds a window may take in the current
        // system state, not the size of this app's current window.
        WindowMetrics metrics = windowManager.getMaximumWindowMetrics();
        Rect bounds = metrics.getBounds();
        if (width) {
            return bounds.width();
        } else {
            return bounds.height();
        }
    }


    /**
     * 可折叠设备
     *
     * @return true 可折叠设备，否则 false 不可折叠设备
     */
    public static boolean isFoldable() {
        return HwFoldScreenManagerEx.isFoldable();
    }


    /**
     * 是否为展开态 == 高宽比在区间（0.75， 1.33）内
     *
     * @param context 上下文
     * @return true 展开态
     */
    public static boolean isUnfoldedState(Context context) {
        if (context == null) {
            return false;
        }
        if (!isFoldable()) {
            return false;
        }
        int screenWidth = getScreenSize(context, true);
        int screenHeight = getScreenSize(context, false);
        // A size of 0 means the lookup failed, so the state is reported as not unfolded instead of
        // dividing by zero.
        if (screenWidth == DEFAULT_SIZE  || screenHeight == DEFAULT_SIZE) {
            return false;
        }
        float widthF = screenHeight / (float) screenWidth;
        // Height over width is rounded to two decimals. For 2480 high by 2200 wide: 1.127 rounds
        // to 1.13, which is inside the range, so the result is true. For 2400 by 1080: 2.22, so
        // false. The bounds are exclusive, so exactly 0.75 gives false.
        double ratio = Math.round(widthF * HEIGHT_WIDTH_RATIO_TAHITI_PRECISION) / (float) HEIGHT_WIDTH_RATIO_TAHITI_PRECISION;
        if (ratio > HEIGHT_WIDTH_MIN_RATIO_TAHITI && ratio < HEIGHT_WIDTH_MAX_RATIO_TAHITI) {
            return true;
        }
        return false;
    }
}
