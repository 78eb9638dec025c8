/*
 * Stand-in for the UI kit's column grid (outside code, not served). The window width picks a grid of 4, 8 or
 * 12 columns (below 600dp, below 840dp, wider) with its margins and gutters; a column type says how many
 * columns a kind of content spans at least and at most on that grid. Type 0 (and any type not listed) spans
 * the whole grid; 4 is a dialog-like card, 10 a popup menu, 16 a bubble.
 */
package com.hihonor.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class HwColumnSystem {
    private static final int MEDIUM_MIN_WIDTH_DP = 600;

    private static final int EXPANDED_MIN_WIDTH_DP = 840;

    private int columnType;

    private int totalColumnCount;

    private float density = 1f;

    private int widthPx;

    private int marginPx;

    private int gutterPx;

    public HwColumnSystem(Context context) {
        this(context, 0);
    }

    public HwColumnSystem(Context context, int columnType) {
        this.columnType = columnType;
        updateConfigation(context);
    }

    public HwColumnSystem(View view) {
        this(view.getContext(), 0);
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    public int getColumnType() {
        return columnType;
    }

    public void updateConfigation(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        updateConfigation(context, metrics.widthPixels, metrics.heightPixels, metrics.density);
    }

    /** Width and height in pixels, as the window has them; answers the suggested width on the new grid. */
    public int updateConfigation(Context context, int width, int height, float density) {
        this.density = density > 0 ? density : 1f;
        this.widthPx = Math.max(width, 0);
        float widthDp = widthPx / this.density;
        int marginDp;
        int gutterDp;
        if (widthDp < MEDIUM_MIN_WIDTH_DP) {
            totalColumnCount = 4;
            marginDp = 16;
            gutterDp = 16;
        } else if (widthDp < EXPANDED_MIN_WIDTH_DP) {
            totalColumnCount = 8;
            marginDp = 24;
            gutterDp = 24;
        } else {
            totalColumnCount = 12;
            marginDp = 24;
            gutterDp = 24;
        }
        marginPx = Math.round(marginDp * this.density);
        gutterPx = Math.round(gutterDp * this.density);
        return getSuggestWidth();
    }

    public int getTotalColumnCount() {
        return totalColumnCount;
    }

    public int getMargin() {
        return marginPx;
    }

    public int getGutter() {
        return gutterPx;
    }

    public float getSingleColumnWidth() {
        if (totalColumnCount == 0) {
            return 0f;
        }
        float free = widthPx - 2f * marginPx - (totalColumnCount - 1) * gutterPx;
        return Math.max(free / totalColumnCount, 0f);
    }

    /** Width of count adjacent columns with the gutters between them. */
    public int getColumnWidth(int count) {
        int columns = Math.min(Math.max(count, 0), totalColumnCount);
        if (columns == 0) {
            return 0;
        }
        return Math.round(columns * getSingleColumnWidth() + (columns - 1) * gutterPx);
    }

    private int[] span() {
        switch (columnType) {
            case 4:
                return totalColumnCount == 4 ? new int[] {4, 4} : new int[] {4, totalColumnCount / 2};
            case 10:
                return totalColumnCount == 4 ? new int[] {2, 3} : new int[] {2, 4};
            case 16:
                return totalColumnCount == 4 ? new int[] {2, 4} : new int[] {2, 6};
            default:
                return new int[] {totalColumnCount, totalColumnCount};
        }
    }

    public int getMinColumnWidth() {
        return getColumnWidth(span()[0]);
    }

    public int getMaxColumnWidth() {
        return getColumnWidth(span()[1]);
    }

    public int getSuggestWidth() {
        return getMaxColumnWidth();
    }

    public static int getSuggestWidth(Context context, int columnType) {
        return new HwColumnSystem(context, columnType).getSuggestWidth();
    }
}
