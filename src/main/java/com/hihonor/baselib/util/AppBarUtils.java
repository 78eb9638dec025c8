package com.hihonor.baselib.util;

import com.hihonor.android.widget.appbar.HwExpandedAppbarController;

/**
 * Drives a list screen's expanding app bar: expanded or collapsed, its height and its subtitle.
 * A missing controller (the bar is not set up yet) is skipped.
 */
public class AppBarUtils {
    private AppBarUtils() {
    }

    public static void setAppBarExpanded(HwExpandedAppbarController controller, boolean isExpanded,
            boolean isAnimate) {
        if (controller != null) {
            controller.setExpanded(isExpanded, isAnimate);
        }
    }

    /**
     * A hidden subtitle is cleared; a shown one keeps the text the caller sets.
     */
    public static void setSubTitleVisible(HwExpandedAppbarController controller, boolean isVisible) {
        if (controller != null && !isVisible) {
            controller.setSubTitle(null);
        }
    }

    /**
     * Opens the bar to the given height.
     */
    public static void setHeight(HwExpandedAppbarController controller, int height, boolean isAnimate) {
        if (controller != null) {
            controller.expand(height, isAnimate);
        }
    }

    /**
     * The height the bar shows now, 0 without a bar.
     */
    public static int getExtendHeight(HwExpandedAppbarController controller) {
        return controller == null ? 0 : controller.getCurrentVisibleHeight();
    }
}
