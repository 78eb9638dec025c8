/* Stand-in for the device UI kit's HnShadowLayout (outside code, not served): a FrameLayout that casts the framework's
 * elevation shadow under its rounded outline. */
package com.hihonor.uikit.hweffect.engine;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class HnShadowLayout extends FrameLayout {
    private static final float DEFAULT_ELEVATION_DP = 8f;

    /** Elevation in dp for shadow levels 0 to 3. */
    private static final float[] LEVEL_ELEVATION_DP = {4f, 8f, 16f, 24f};

    private int shadowBaseType;

    private int shadowOffsetY;

    public HnShadowLayout(Context context) {
        this(context, null);
    }

    public HnShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        if (getElevation() == 0f) {
            setElevation(DEFAULT_ELEVATION_DP * context.getResources().getDisplayMetrics().density);
        }
    }

    /** Rounds the outline (and so the shadow and the clip) with this corner radius in pixels. */
    public void setCornerRadius(final int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    /** The background the shadow is cast over (blurred or solid); the framework's shadow is the same over both. */
    public void setShadowBaseType(int baseType) {
        shadowBaseType = baseType;
    }

    /** Lifts the layout to the elevation of shadow level 0 to 3. */
    public void setShadowLevel(int level) {
        if (level < 0 || level >= LEVEL_ELEVATION_DP.length) {
            throw new IllegalArgumentException("Level not valid");
        }
        setElevation(LEVEL_ELEVATION_DP[level] * getResources().getDisplayMetrics().density);
    }

    /** The shadow's height: the layout's elevation in pixels. */
    public float getShadowElevation() {
        return getElevation();
    }

    /** Tints the shadow with the colour of this resource id (as the callers pass it). */
    public void setShadowColor(int colorResId) {
        int color = getContext().getColor(colorResId);
        setOutlineAmbientShadowColor(color);
        setOutlineSpotShadowColor(color);
    }

    /**
     * The vertical shadow offset in pixels. The framework places the shadow from the system's light source, so the
     * offset is only kept.
     */
    public void setShadowOffsetY(int offsetY) {
        shadowOffsetY = offsetY;
    }

    /** The kit's name of this widget. */
    public String getHonorWidgetName() {
        return HnShadowLayout.class.getName();
    }
}
