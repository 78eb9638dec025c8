/*
 * Overrides a Resources object's density and font scale, and clips a view to rounded corners.
 */
package com.hihonor.baselib.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import logging2.NotePadLog;

/**
 * Displays utilities.
 */
public final class DisplayUtil {
    /**
     * apply display config.
     *
     * @param res res
     * @param densityDpi densityDpi
     * @param fontScale fontScale
     */
    public static void applyDisplayConfig(Resources res, int densityDpi, float fontScale) {
        // A density of 0 is treated as unset and nothing changes; the font scale is applied as
        // given, with no check.
        if (res == null || res.getConfiguration() == null || densityDpi == 0) {
            NotePadLog.info("DisplayUtil", "getResources() or getResources().getConfiguration() " +
                    "or mOriginalFontScale is invalid");
            return;
        }
        // The configuration is changed in place and then pushed back, so the resources' display
        // metrics take the new density.
        Configuration configuration = res.getConfiguration();
        configuration.fontScale = fontScale;
        configuration.densityDpi = densityDpi;
        res.updateConfiguration(configuration, res.getDisplayMetrics());
    }

    public static void setRoundCorners(View parent, final int radius) {
        if (parent == null) {
            return;
        }

        parent.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // The outline reads the view's size each time it is asked, so the corners follow
                // later resizes.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });

        parent.setClipToOutline(true);
    }
}
