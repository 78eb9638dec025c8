/*
 * Stand-in for the device UI kit's HwBlurEngine (outside code, not served): the window blur renderer is not
 * rebuilt, so registering a target changes nothing, no view shows blur, and each one draws its own background.
 */
package com.hihonor.uikit.hweffect.engine;

import android.graphics.Canvas;
import android.view.View;

public class HwBlurEngine {
    private static final HwBlurEngine INSTANCE = new HwBlurEngine();

    public static HwBlurEngine getInstance() {
        return INSTANCE;
    }

    public void addBlurTargetView(View view, int blurType) {
    }

    public void removeBlurTargetView(View view) {
    }

    public void setTargetViewOverlayColor(View view, int color) {
    }

    public void setTargetViewBlurEnable(View view, boolean isBlurEnable) {
    }

    public void onWindowVisibilityChanged(View view, boolean isVisible, boolean isBlurEnable) {
    }

    public boolean isShowHwBlur(View view) {
        return false;
    }

    public void draw(Canvas canvas, View view) {
    }
}
