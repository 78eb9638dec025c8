/* Stand-in for the device's HwImmersiveMode (outside code, not served): the blur behind an activity's navigation bar.
 * It is a View so that its owner can detach it from the decor on exit. The navigation bar background is set through the window: transparent when the blur is on (the content shows through),
 * the window's default otherwise; in multi-window mode the bar is never blurred. */
package com.hihonor.android.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

public class HwImmersiveMode extends View {
    private final Activity activity;
    private final int defaultNavigationBarColor;
    private boolean isBlurEnabled;
    private boolean isInMultiWindowMode;

    public HwImmersiveMode(Activity activity) {
        super(activity);
        this.activity = activity;
        Window window = activity == null ? null : activity.getWindow();
        defaultNavigationBarColor = window == null ? Color.BLACK : window.getNavigationBarColor();
    }

    public void setNavigationBarBlurEnable(boolean isEnabled) {
        isBlurEnabled = isEnabled;
        apply();
    }

    public void setMultiWindowModeChanged(boolean isInMultiWindowMode) {
        this.isInMultiWindowMode = isInMultiWindowMode;
        apply();
    }

    public boolean isNavigationBarBlurEnabled() {
        return isBlurEnabled && !isInMultiWindowMode;
    }

    private void apply() {
        Window window = activity == null ? null : activity.getWindow();
        if (window != null) {
            window.setNavigationBarColor(isNavigationBarBlurEnabled() ? Color.TRANSPARENT : defaultNavigationBarColor);
        }
    }
}
