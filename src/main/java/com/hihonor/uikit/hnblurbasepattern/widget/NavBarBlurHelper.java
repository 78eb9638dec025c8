/*
 * Decides whether a blur pattern's bottom area should be treated as an empty navigation-bar region
 * that needs blur drawing. calculateChildState scans a bottom container's children, and
 * updateGesNavAndViewState combines "no visible, measured child" with gesture navigation and an
 * unpinned taskbar, both read from system settings, and records whether that combined flag
 * flipped. isSatisfyTransparentNav reports the stored flag gated by useTransparentNav, and
 * markViewStateChanged lets a caller consume the change flag. Navigation mode is read first from
 * two Settings.Secure flags and otherwise from a framework integer resource.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.hihonor.uikit.hnlogger.widget.HnLogger;

class NavBarBlurHelper {
    /**
     * Integer resource name looked up in the "android" package by getNavBarInteractionMode.
     */
    private static final String NAV_BAR_MODE_CONFIG_KEY = "config_hnNavBarInteractionMode";

    private static final String TAG = "YoYoBysideHelper";

    private static final String TASKBAR_EFFECTIVE_STATUS_KEY = "taskbar_effective_status";

    private static final int NAV_MODE_NONE = 0;

    /**
     * Resource value that isGestureNavigation accepts as gesture navigation when the secure flags
     * do not decide.
     */
    private static final int NAV_MODE_GESTURE = 2;

    /**
     * Value of taskbar_effective_status meaning pinned; any other value, including the default 0
     * when the setting is absent, counts as not pinned.
     */
    private static final int TASKBAR_PINNED_STATUS = 2;

    private static final int NAV_MODE_LEGACY = 1;

    /**
     * Returned for a null context or a missing resource; it equals neither mode, so both mode
     * checks then return false.
     */
    private static final int NAV_MODE_UNKNOWN = -1;

    private Context context;

    private boolean useTransparentNav;
    /**
     * Forwarded to the pattern by updateBottomBlurView; starts true.
     */
    private boolean bottomBlurEnabled = true;

    // 是否底部区域为遮罩区域。如果底部区域无任何view，对应虚拟导航栏区域，则为true，需要绘制模糊效果。
    private boolean isEmptyView = false;

    // 底部区域是否为空的状态是否发生了变化
    private boolean viewStateChanged = false;

    public NavBarBlurHelper(Context context, boolean useTransparentNav) {
        this.context = context;
        this.useTransparentNav = useTransparentNav;
    }

    /**
     * 获取系统信息，是否启用了手势导航
     * @param context 上下文
     * @return true：启用手势导航，false：未启用手势导航
     */
    public static boolean isGestureNavigation(Context context) {
        // Both secure flags set means gesture navigation; a null context makes both helpers and
        // the resource lookup fail, so the result is false.
        if (isSecureGestureEnabled(context) && isDisplayIndicatorEnabled(context)) {
            return true;
        }
        return NAV_MODE_GESTURE == getNavBarInteractionMode(context);
    }

    private static boolean isSecureGestureEnabled(Context context) {
        // An absent setting reads as 0, so the flag counts as off.
        return context != null && Settings.Secure.getInt(context.getContentResolver(),
            "secure_gesture_navigation", 0) == 1;
    }

    private static boolean isDisplayIndicatorEnabled(Context context) {
        return context != null && Settings.Secure.getInt(context.getContentResolver(),
            "display_indicator", 0) == 1;
    }

    private boolean isTaskbarEffectivePinned(Context context) {
        int pinResult = Settings.Secure.getInt(context.getContentResolver(),
            TASKBAR_EFFECTIVE_STATUS_KEY, 0);
        HnLogger.debug(TAG, "isTaskbarEffectivePinned : " + pinResult);
        return pinResult == TASKBAR_PINNED_STATUS;
    }

    /**
     * Returns the previous change flag and replaces it with newValue; after a flip,
     * markViewStateChanged(false) returns true once, and the next call returns false.
     */
    boolean markViewStateChanged(boolean newValue) {
        if (viewStateChanged) {
            viewStateChanged = newValue;
            HnLogger.info(TAG, "mViewStateHasChanged is " + newValue + ", return true");
            return true;
        }

        viewStateChanged = newValue;
        return false;
    }

    public void setBottomBlurEnabled(boolean bottomBlurEnabled) {
        this.bottomBlurEnabled = bottomBlurEnabled;
    }

    public void setUseTransparentNav(HnBlurBasePattern blurBasePattern, boolean useTransparentNav) {
        HnLogger.info(TAG, "useTransparentNav: " + useTransparentNav);
        this.useTransparentNav = useTransparentNav;

        // The bottom blur is refreshed, with a forced update, only under gesture navigation.
        if (isGestureNavigation(context)) {
            updateBottomBlurView(blurBasePattern, true);
        }
    }

    private void updateBottomBlurView(HnBlurBasePattern blurBasePattern, boolean toastingFlag) {
        HnPatternHelper.printDebugLog(TAG,
            "updateBottomBlurView mIsBottomBlurEnabled is " + bottomBlurEnabled
            + ", forceUpdate " + toastingFlag);
        if (blurBasePattern != null) {
            blurBasePattern.applyBottomBlurEnabled(bottomBlurEnabled, toastingFlag);
        }
    }

    /**
     * 获取系统信息，是否启用了虚拟底部导航栏
     * @param context 上下文
     * @return true：启用虚拟底部导航栏，false：未启用虚拟底部导航栏
     */
    public static boolean isLegacyNavMode(Context context) {
        // Secure gesture on with the indicator off counts as the legacy virtual bar, checked
        // before the resource.
        if (isSecureGestureEnabled(context) && !isDisplayIndicatorEnabled(context)) {
            return true;
        }
        return NAV_MODE_LEGACY == getNavBarInteractionMode(context);
    }

    public boolean isSatisfyTransparentNav() {
        HnLogger.debug(TAG, "isSatisfyTransparentNav: mUseTransparentNav " + useTransparentNav
            + ", mIsEmptyView " + this.isEmptyView);
        // The stored isEmptyView already folds in gesture navigation and the taskbar state.
        return useTransparentNav && isEmptyView;
    }

    /**
     * 计算children的状态。主要计算底部child是否为空，以及是否为手势导航。
     *
     * @param layoutContainer 动态模糊的Container
     */
    public void calculateChildState(HnBlurBottomContainer layoutContainer) {
        if (layoutContainer == null) {
            return;
        }

        // A child counts as content when it is not GONE and has a nonzero measured height, so an
        // INVISIBLE child with height still counts; no children keeps the area empty. Measured
        // heights are 0 before a measure pass.
        int childCount = layoutContainer.getChildCount();
        boolean isEmptyView = true;
        for (int i = 0; i < childCount; i++) {
            View childView = layoutContainer.getChildAt(i);
            if (childView == null) {
                continue;
            }

            int visibility = childView.getVisibility();
            int childHeight = childView.getMeasuredHeight();
            if (visibility != View.GONE && childHeight != 0) {
                HnLogger.info(TAG, "calculateChildState, visibility " + visibility
                    + ", measureHeight " + childHeight);
                isEmptyView = false;
                break;
            }
        }

        updateGesNavAndViewState(isEmptyView, childCount);
    }

    private void updateGesNavAndViewState(boolean isEmptyView, int childCount) {
        boolean isGesEnable = NavBarBlurHelper.isGestureNavigation(context);
        boolean isNotShowDock = !isTaskbarEffectivePinned(context);
        // Must run before the next line overwrites the field; for example, stored true and a newly
        // pinned taskbar give false, so the change flag becomes true.
        viewStateChanged =
            this.isEmptyView != (isEmptyView && isGesEnable && isNotShowDock);
        this.isEmptyView = isEmptyView && isGesEnable && isNotShowDock;

        HnLogger.debug(TAG, "updateGesNavAndViewState: isEmptyView is " + isEmptyView
            + ", isGesEnable " + isGesEnable + ", childCount " + childCount
            + ", changed " + viewStateChanged + " isNotShowDock : " + isNotShowDock);
    }

    public static int getNavBarInteractionMode(Context context) {
        if (context == null) {
            return NAV_MODE_UNKNOWN;
        }
        // getIdentifier returns 0 when no such resource exists.
        int resId = context.getResources().getIdentifier(
            NAV_BAR_MODE_CONFIG_KEY, "integer", "android");
        if (resId == 0) {
            return NAV_MODE_UNKNOWN;
        }
        return context.getResources().getInteger(resId);
    }
}
