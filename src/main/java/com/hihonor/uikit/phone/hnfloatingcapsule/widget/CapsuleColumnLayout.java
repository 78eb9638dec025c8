/*
 * Limits a shadowed container's width to the column-system width for three or four columns, plus
 * room for the shadow on each side. The column count is chosen once in the constructor. It is four
 * when the font scale exceeds 1.15, or when the current dpi read by reflection exceeds the initial
 * dpi stored in secure settings, and three otherwise. onMeasure then applies that count.
 */
package com.hihonor.uikit.phone.hnfloatingcapsule.widget;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;
import com.hihonor.uikit.hweffect.engine.HnShadowLayout;

/**
 * CapsuleColumnLayout. <br>
 * including: columnSystem, shadow
 */
public class CapsuleColumnLayout extends HnShadowLayout {
    /**
     * Names used to read the current dpi by a reflective static call, and the initial dpi from
     * secure settings.
     */
    private static final String SYSTEM_PROPERTIES_CLASS = "com.hihonor.android.os.SystemPropertiesEx";
    private static final String GET_INT_METHOD = "getInt";
    private static final String DPI_PROPERTY_KEY = "persist.sys.dpi";
    private static final String INIT_DPI_KEY = "init_dpi";

    private static final float FONT_SCALE_THRESHOLD = 1.15f;
    private static final int MIN_COLUMN_COUNT = 2;
    private static final int DEFAULT_COLUMN_COUNT = 3;
    private static final int LARGE_COLUMN_COUNT = 4;

    private HwColumnSystem columnSystem;

    /**
     * Set only by the constructor, so later font or dpi changes don't update it on an existing
     * instance.
     */
    private int columnCount = DEFAULT_COLUMN_COUNT;

    /**
     * Creates a new empty CapsuleColumnLayout.
     *
     * @param context the context
     */
    public CapsuleColumnLayout(Context context) {
        this(context, null);
    }

    @Override
    public String getHonorWidgetName() {
        return CapsuleColumnLayout.class.getName();
    }

    protected boolean isEnableG2InDefault() {
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int specMode = View.MeasureSpec.getMode(widthMeasureSpec);
        // Shadow elevation is added on both sides; e.g. a 328 px column width with 8 px elevation
        // gives a 344 px cap.
        int maxWidth = (int) (columnSystem.getColumnWidth(columnCount) + (getShadowElevation()) * 2);
        if (specSize > maxWidth) {
            // Only narrows the width and keeps the parent's mode; a smaller spec size passes
            // through unchanged.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, specMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public CapsuleColumnLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CapsuleColumnLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        columnSystem = new HwColumnSystem(context, DEFAULT_COLUMN_COUNT);
        setShadowType(0);

        // font scale over threshold
        if (context.getResources().getConfiguration().fontScale > FONT_SCALE_THRESHOLD) {
            columnCount = LARGE_COLUMN_COUNT;
            // Skips the dpi lookup, since the larger count is already chosen.
            return;
        }
        // A missing setting yields 0, which the check below treats as unknown and leaves three
        // columns.
        int initDpi = Settings.Secure.getInt(context.getContentResolver(), INIT_DPI_KEY, 0);
        Object currentDpi = HwReflectUtil.callMethod(null, GET_INT_METHOD,
                new Class[]{String.class, int.class}, new Object[]{DPI_PROPERTY_KEY, 0}, SYSTEM_PROPERTIES_CLASS);
        // set LARGE_COLUMN_COUNT if current dpi larger than initial dpi
        if (initDpi > 0 && (currentDpi instanceof Integer) && ((Integer) currentDpi) > initDpi) {
            // Reached only when the reflective call returned an Integer larger than a known
            // positive initial dpi; a null or non-Integer result keeps three columns.
            columnCount = LARGE_COLUMN_COUNT;
        }
    }
}
