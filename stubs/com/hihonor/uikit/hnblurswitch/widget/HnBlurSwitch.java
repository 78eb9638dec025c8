/*
 * Stand-in for the UI kit's blur switch (outside code, not served). Blurring what lies behind a view is the
 * device renderer's work and is not rebuilt: the device's blur ability is the framework's cross-window blur
 * setting, and a view with blur on shows the blur mask colour inside its blur outline.
 */
package com.hihonor.uikit.hnblurswitch.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;

public class HnBlurSwitch {
    private final View view;

    private final int blurType;

    private boolean blurEnabled;

    private Drawable savedBackground;

    private int maskColor;

    private float radiusX;

    private float radiusY;

    private boolean needClipToOutline = true;

    private boolean blurOnlyClip;

    private boolean containerBlur;

    public HnBlurSwitch(Context context, View view, int blurType) {
        this.view = view;
        this.blurType = blurType;
    }

    public static boolean isDeviceBlurAbilityOn(Context context) {
        if (context == null) {
            return false;
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        return windowManager != null && windowManager.isCrossWindowBlurEnabled();
    }

    /** Container blur is a mode of the device renderer, which is not present here. */
    public static boolean hasContainerBlurMode() {
        return false;
    }

    /** Theme packages come from the device's theme engine, which is not present here. */
    public static boolean isPackageInTheme(Resources resources, String packageName) {
        return false;
    }

    public int getBlurType() {
        return blurType;
    }

    public void setViewBlurEnable(boolean enable) {
        if (view == null) {
            return;
        }
        boolean on = enable && isDeviceBlurAbilityOn(view.getContext());
        if (on == blurEnabled) {
            return;
        }
        blurEnabled = on;
        if (on) {
            savedBackground = view.getBackground();
            if (!blurOnlyClip) {
                view.setBackground(new ColorDrawable(maskColor));
            }
        } else {
            view.setBackground(savedBackground);
            savedBackground = null;
        }
    }

    public boolean isViewBlurEnable() {
        return blurEnabled;
    }

    public void setCustomizeBlurMaskColor(int color) {
        maskColor = color;
        if (blurEnabled && !blurOnlyClip && view != null) {
            view.setBackground(new ColorDrawable(color));
        }
    }

    public void setBlurOutLine(int left, int top, int right, int bottom, float radius) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View target, Outline outline) {
                outline.setRoundRect(left, top, right, bottom, radius);
            }
        });
        view.setClipToOutline(needClipToOutline);
    }

    public void setNeedClipToOutLine(boolean needClip) {
        needClipToOutline = needClip;
        if (view != null) {
            view.setClipToOutline(needClip);
        }
    }

    public void setBlurOnlyClip(boolean onlyClip) {
        blurOnlyClip = onlyClip;
    }

    public void setBlurRadius(float radiusX, float radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    public float getRadiusX() {
        return radiusX;
    }

    public float getRadiusY() {
        return radiusY;
    }

    public void setContainerBlurParm(boolean containerBlur) {
        this.containerBlur = containerBlur;
    }

    /** Contrast enhancement over a blurred backdrop is done by the renderer; without blur the view stays as it is. */
    public void setColorContrastEnhance(View target, boolean enable) {
    }
}
