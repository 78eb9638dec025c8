/*
 * Draws a fixed table of colours as a square grid, 11 rows by as many columns as the table's first
 * row, and lets a touch pick one cell. init derives the cell size from the width and margin held
 * by the base class, stores one ColorCell per table entry under a position key, and maps each
 * colour back to its key so refresh can restore a saved colour. onDown and onMove turn the touch
 * point, clamped into the grid, into a key and select it, but onMove selects only after onDown
 * found the point inside the grid; onUp and onCancel end the interaction. onDraw paints the cells,
 * outlines the selected one and saves its hue and saturation.
 */
package com.example.android.notepad.handwriting.palette;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.hihonor.notepad.R;

/**
 * Square mode of colour picker, just like many colour picking app
 *
 */
public class SquarePalette extends BasePalette {
    /**
     * Cells looked up by the key that keyOf builds from their grid position.
     */
    private final SparseArray<ColorCell> cells;

    /**
     * Reverse map from colour value to cell key; if a colour appeared twice, the later put would
     * win.
     */
    private final SparseArray<Integer> colorIndex;

    private final Paint mPaint;

    private final Paint borderPaint;

    private final Paint shadowPaint;

    private final Paint gridPaint;

    private final int[][] colorTable = new int[][]{
        {-6284515, -6075648, -6070016, -6063616, -10843904, -13729234, -16745856, -16749160, -16756573, -14076011, -11002736, -7208883},
        {-4841695, -4565504, -4559104, -4551936, -10052608, -13331148, -16741485, -16745298, -16753734, -13746261, -10149723, -5898152},
        {-3333339, -3055616, -3048192, -3040000, -9195520, -12867781, -16736859, -16741181, -16750639, -13350976, -9362247, -4521885},
        {-1824983, -1545472, -1537280, -1528320, -8338688, -12469695, -16732489, -16737319, -16747800, -12955691, -8509234, -3145618},
        {-382419, -35584, -26624, -16640, -7547392, -12071865, -16728119, -16733458, -16744961, -12626198, -7722014, -1834888},
        {-372653, -29138, -21970, -13778, -6234834, -9906840, -13710638, -13714959, -13724417, -10390291, -6336025, -1560944},
        {-297095, -22692, -17060, -10660, -4856740, -7741815, -10692900, -10696460, -10703617, -8088591, -4949780, -1221463},
        {-221537, -16245, -12149, -7797, -3478389, -5511253, -7609882, -7612169, -7617537, -5786891, -3563791, -881727},
        {-146235, -9799, -7495, -4679, -2100295, -3345972, -4592144, -4593670, -4596737, -3485447, -2112009, -542246},
        {-75560, -6704, -4912, -3120, -1378352, -2230819, -3083275, -3084293, -3086337, -2301701, -1451783, -339738},
        {-1, -855310, -1644826, -2500135, -3355444, -5000269, -6710887, -8355712, -11711155, -13421773, -15132391, -16777216}};

    private Rect gridRect;

    /**
     * -1 means no selection; refresh falls back to it when the saved colour is not in the table.
     */
    private int selectedKey = -1;

    private int cellSize;

    /**
     * Set only by onDown when the down point lies inside gridRect, so a drag that starts outside
     * the grid never changes the selection in onMove.
     */
    private boolean touching = false;

    private float shadowOffset;

    private float shadowRadius;

    public SquarePalette(Context context, AttributeSet attrs) {
        super(context, attrs);
        cells = new SparseArray<ColorCell>();
        colorIndex = new SparseArray<Integer>();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(context.getResources().getColor(R.color.magic_white));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(PaletteUtils.dpToPx(context, 1.5f));
        shadowOffset = PaletteUtils.dpToPx(context, 0.25f);
        shadowRadius = PaletteUtils.dpToPx(context, 2f);
        // Translucent black with an outer blur paints a soft shadow just outside the selected
        // cell's rounded outline.
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(0x32000000);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.OUTER));
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(PaletteUtils.dpToPx(context, 0.5f));
        gridPaint.setColor(0xffe6e6e6);
        // init must run after the paints are made because it reads mWidth and mMargin from the
        // base class to size the grid.
        init(context);
    }

    /**
     * A key with no cell leaves the current selection as it is, but the event is still marked
     * consumed.
     */
    private void selectKey(int key) {
        if (selectedKey != key) {
            final ColorCell cell = cells.get(key);
            if (cell != null) {
                selectedKey = key;
            }
        }
        mConsumed = true;
    }

    private void init(Context context) {
        final int columnCount = colorTable[0].length;
        // Integer division drops the remainder, which the left offset then splits evenly; for
        // example 370 usable pixels over 12 columns gives cellSize 30, gridWidth 360 and 5 spare
        // pixels on each side.
        cellSize = (int) ((mWidth - mMargin * 2) / columnCount);
        final int gridWidth = cellSize * columnCount;
        final int top = (int) PaletteUtils.dpToPx(context, 4f);
        final int left = (mWidth - gridWidth) / 2;
        // Bottom is top plus cellSize * 11, so the whole last row lies inside gridRect for
        // touches.
        gridRect = new Rect(left, top, left + gridWidth, top + cellSize * 11);
        for (int i = 0; i < columnCount; i++) {
            for (int j = 0; j < 11; j++) {
                final int color = colorTable[j][i];
                final Rect rect = new Rect(
                    left + cellSize * i,
                    top + cellSize * j,
                    left + cellSize * (i + 1),
                    top + cellSize * (j + 1));
                // Each cell is stored under its position key, and its colour is mapped back to
                // that same key.
                final int key = keyOf(rect.left - left, rect.top);
                cells.put(key, new ColorCell(color, rect));
                colorIndex.put(color, key);
            }
        }
    }

    /**
     * Maps a touch to the key of the nearest cell, so a point outside the grid selects the edge
     * cell closest to it.
     */
    private int keyAt(MotionEvent event) {
        float x = event.getX();
        // clamp x;
        if (x < gridRect.left) {
            x = gridRect.left;
        }
        // Points at or past the right or bottom edge are pulled one pixel inside so they fall in
        // the last column or row, not one beyond.
        if (x >= gridRect.right) {
            x = gridRect.right - 1;
        }
        float y = event.getY();
        // clamp y
        if (y < gridRect.top) {
            y = gridRect.top;
        }
        if (y >= gridRect.bottom) {
            y = gridRect.bottom - 1;
        }
        return keyOf(x - gridRect.left, y - gridRect.top);
    }

    /**
     * Packs column and row into one int; with cellSize 30, the point (65, 40) is column 2, row 1,
     * giving 1*30 + 2*30*100000 = 6000030.
     */
    private int keyOf(float x, float y) {
        if (cellSize == 0) {
            // Guards the division below while the grid has no size; every point then shares key 0.
            return 0;
        }
        final int gridX = (int) (x / cellSize);
        final int gridY = (int) (y / cellSize);
        return gridY * cellSize + gridX * cellSize * 100000;
    }

    @Override
    public void refresh() {
        final int savedColor = PaletteSettings.getSavedColorIndex();
        // Restores the selection from the saved colour, or clears it when that colour has no cell.
        selectedKey = colorIndex.get(savedColor, -1);
    }

    @Override
    public int getColor() {
        // Reads the colour of the currently selected cell.
        return cells.get(selectedKey).color;
    }

    @Override
    public void onCancel(MotionEvent event) {
        onInteractionEnd();
    }

    @Override
    public void onDown(MotionEvent event) {
        final int key = keyAt(event);
        float x = event.getX();
        float y = event.getY();

        // Check if we're touching the palette
        touching = gridRect.contains((int) x, (int) y);

        // When the touch is inside the grid, picking is flagged on in PaletteSettings and the cell
        // under the touch is selected.
        if (touching) {
            // User is interacting with the palette
            PaletteSettings.setPicking(true);
            selectKey(key);
        } else {
            // Not interested
            mConsumed = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fills every cell with its colour, in the key order the SparseArray keeps.
        final int size = cells.size();
        for (int i = 0; i < size; i++) {
            final ColorCell cell = cells.valueAt(i);
            mPaint.setColor(cell.color);
            canvas.drawRect(cell.mRect, mPaint);
            // draw internal grey border if it is a white grid.
            if (cell.color == 0xffffffff) {
                final Rect borderRect = cell.mRect;
                final float offset = gridPaint.getStrokeWidth() / 2f;
                // the left line
                canvas.drawLine(borderRect.left + offset, borderRect.top, borderRect.left + offset, borderRect.bottom, gridPaint);
                // the bottom line
                canvas.drawLine(borderRect.left, borderRect.bottom - offset, borderRect.right, borderRect.bottom - offset, gridPaint);
            }
        }
        final ColorCell cell = cells.get(selectedKey);
        if (cell != null) {
            Rect rect = cell.mRect;
            // Shadow and white border share one rounded rectangle, grown by shadowOffset on every
            // side of the selected cell.
            canvas.drawRoundRect(
                rect.left - shadowOffset,
                rect.top - shadowOffset,
                rect.right + shadowOffset,
                rect.bottom + shadowOffset,
                shadowRadius,
                shadowRadius,
                shadowPaint);
            canvas.drawRoundRect(
                rect.left - shadowOffset,
                rect.top - shadowOffset,
                rect.right + shadowOffset,
                rect.bottom + shadowOffset,
                shadowRadius,
                shadowRadius,
                borderPaint);
            // Zero saturation or value leaves hue undefined, so greys and black keep the last
            // stored hue and saturation; the values are written on each redraw while a coloured
            // cell is selected.
            float[] hsv = new float[3];
            Color.colorToHSV(cell.color, hsv);
            // if the color is not saturated nor valued, we won't tune it.
            if (hsv[1] > 0f && hsv[2] > 0f) {
                PaletteSettings.saveFloat(getContext(), PaletteSettings.KEY_HUE, hsv[0]);
                PaletteSettings.saveFloat(getContext(), PaletteSettings.KEY_SATURATION, hsv[1]);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void onMove(MotionEvent event) {
        // The key is computed before checking touching, but it is used only while the touch began
        // inside the grid.
        final int key = keyAt(event);
        if (touching) {
            selectKey(key);
        } else {
            mConsumed = false;
        }
    }

    @Override
    public void onUp(MotionEvent event) {
        onInteractionEnd();
    }

    @Override
    public void onInteractionEnd() {
        // Resets the shared state so the next gesture starts unconsumed, not touching and not
        // picking.
        mConsumed = false;
        touching = false;
        PaletteSettings.setPicking(false);
    }

    /**
     * Immutable pair of a cell's colour and its on-screen rectangle.
     */
    public class ColorCell {
        private final int color;

        private final Rect mRect;

        public ColorCell(int color, Rect rect) {
            this.color = color;
            mRect = rect;
        }
    }
}
