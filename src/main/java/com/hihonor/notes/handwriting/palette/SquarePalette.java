/*
 * Shows a grid of fixed colours, 11 rows by 12 columns, and tracks which cell the user touches.
 * init derives the cell size from the inherited width and margin, centres the grid horizontally
 * and stores each cell under a key built by keyFor from its offset, plus a reverse map from colour
 * to key. Touch callbacks turn the event position into the same kind of key through keyAtEvent and
 * store it in selectedKey, which getColor and onDraw read. onVisible selects the cell whose colour
 * equals the current opaque colour, and onDraw also saves the selected colour's hue and saturation
 * as preferences when saturation and value are both above zero.
 */
package com.hihonor.notes.handwriting.palette;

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

public class SquarePalette extends BasePalette {
    /**
     * Number of rows in colorGrid; each row holds 12 columns.
     */
    private static final int CELL_HEIGHT = 11;

    /**
     * Alpha 50 over black, used for the blurred shadow around the selected cell.
     */
    private static final int SHADOW_ARGB = 50 << 24 | 0;
    /**
     * Multiplier that places the column offset above the row offset inside one int key; see
     * keyFor.
     */
    private static final int DECODE_COLOR_DIFFERENCE = 100000;

    public static class ColorCell {
        private final int color;
        private final Rect bounds;

        public ColorCell(int color, Rect bounds) {
            this.color = color;
            this.bounds = bounds;
        }

        static int colorOf(ColorCell cell) {
            return cell.color;
        }

        static Rect boundsOf(ColorCell cell) {
            return cell.bounds;
        }
    }

    /**
     * Rows run top to bottom and columns left to right as drawn; every row must be as long as row
     * 0, which init takes as the column count.
     */
    private final int[][] colorGrid = {
        {
            -6284515,
            -6075648,
            -6070016,
            -6063616,
            -10843904,
            -13729234,
            -16745856,
            -16749160,
            -16756573,
            -14076011,
            -11002736,
            -7208883
        },
        {
            -4841695,
            -4565504,
            -4559104,
            -4551936,
            -10052608,
            -13331148,
            -16741485,
            -16745298,
            -16753734,
            -13746261,
            -10149723,
            -5898152
        },
        {
            -3333339,
            -3055616,
            -3048192,
            -3040000,
            -9195520,
            -12867781,
            -16736859,
            -16741181,
            -16750639,
            -13350976,
            -9362247,
            -4521885
        },
        {
            -1824983,
            -1545472,
            -1537280,
            -1528320,
            -8338688,
            -12469695,
            -16732489,
            -16737319,
            -16747800,
            -12955691,
            -8509234,
            -3145618
        },
        {
            -382419,
            -35584,
            -26624,
            -16640,
            -7547392,
            -12071865,
            -16728119,
            -16733458,
            -16744961,
            -12626198,
            -7722014,
            -1834888
        },
        {
            -372653,
            -29138,
            -21970,
            -13778,
            -6234834,
            -9906840,
            -13710638,
            -13714959,
            -13724417,
            -10390291,
            -6336025,
            -1560944
        },
        {
            -297095,
            -22692,
            -17060,
            -10660,
            -4856740,
            -7741815,
            -10692900,
            -10696460,
            -10703617,
            -8088591,
            -4949780,
            -1221463
        },
        {
            -221537,
            -16245,
            -12149,
            -7797,
            -3478389,
            -5511253,
            -7609882,
            -7612169,
            -7617537,
            -5786891,
            -3563791,
            -881727
        },
        {
            -146235,
            -9799,
            -7495,
            -4679,
            -2100295,
            -3345972,
            -4592144,
            -4593670,
            -4596737,
            -3485447,
            -2112009,
            -542246
        },
        {
            -75560,
            -6704,
            -4912,
            -3120,
            -1378352,
            -2230819,
            -3083275,
            -3084293,
            -3086337,
            -2301701,
            -1451783,
            -339738
        },
        {
            -1,
            -855310,
            -1644826,
            -2500135,
            -3355444,
            -5000269,
            -6710887,
            -8355712,
            -11711155,
            -13421773,
            -15132391,
            -16777216
        }
    };

    private int cellSize;
    private SparseArray<ColorCell> cells;
    /**
     * Maps a colour to its cell key; a colour that occurs twice keeps the key of the cell stored
     * last.
     */
    private SparseArray<Integer> keysByColor;
    private Rect bounds;
    /**
     * -1 means no cell is selected; it is also the result when the current colour is not in the
     * grid.
     */
    private int selectedKey;
    /**
     * Set only in onDown, so a drag keeps selecting as long as it started inside the grid.
     */
    private boolean touchInside;

    private Paint fillPaint;

    private Paint borderPaint;

    private Paint shadowPaint;

    private Paint outlinePaint;

    private float selectionGap;

    private float cornerRadius;

    public SquarePalette(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.cells = new SparseArray<>();
        this.keysByColor = new SparseArray<>();
        this.selectedKey = -1;
        this.touchInside = false;
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.borderPaint.setColor(context.getResources().getColor(R.color.magic_white));
        this.borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(PaletteColors.dpToPx(context, 1.5f));
        selectionGap = PaletteColors.dpToPx(context, 0.25f);
        cornerRadius = PaletteColors.dpToPx(context, 2.0f);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(SHADOW_ARGB);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setMaskFilter(new BlurMaskFilter(cornerRadius, BlurMaskFilter.Blur.OUTER));
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(PaletteColors.dpToPx(context, 0.5f));
        outlinePaint.setColor(0xffe6e6e6);
        init(context);
    }

    /**
     * select color method
     *
     * @param key selected key
     */
    private void selectKey(int key) {
        // Unknown keys leave the selection unchanged, but isDragging is set true either way.
        ColorCell cell = cells.get(key);
        if (selectedKey != key && cell != null) {
            selectedKey = key;
        }
        isDragging = true;
    }

    /**
     * get key
     *
     * @param x x-coordinate
     * @param y y-coordinate
     * @return key
     */
    private int keyFor(float x, float y) {
        int step = cellSize;
        // Both offsets are floored to a multiple of the cell size, then the column part is
        // multiplied by 100000 and the row part added: with cellSize 80, offsets (170, 95) give
        // 160 * 100000 + 80 = 16000080. A zero cell size returns 0 rather than dividing by a zero
        // step.
        return step == 0 ? 0 : (((int) (x / step)) * step * DECODE_COLOR_DIFFERENCE + ((int) (y
                                     / step)) * step);
    }

    /**
     * gets the key for the event
     *
     * @param event touch event
     * @return key
     */
    private int keyAtEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        // The point is clamped into bounds so that a drag outside the grid still selects the
        // nearest edge cell. Values at or past right or bottom become edge minus 1, which lands in
        // the last cell.
        if (eventX < bounds.left) {
            eventX = bounds.left;
        }

        if (eventX >= bounds.right) {
            eventX = bounds.right - 1;
        }

        if (eventY < bounds.top) {
            eventY = bounds.top;
        }

        if (eventY >= bounds.bottom) {
            eventY = bounds.bottom - 1;
        }
        return keyFor(eventX - bounds.left, eventY - bounds.top);
    }

    /**
     * touch detection
     *
     * @param x x-coordinates
     * @param y y-coordinates
     */
    private void hitTest(float x, float y) {
        // Raw coordinates are truncated to ints; Rect.contains excludes the right and bottom
        // edges.
        touchInside = bounds.contains((int) x, (int) y);
    }

    /**
     * create the color cells
     */
    private void init(Context context) {
        int columns = colorGrid[0].length;
        // The cast drops any remainder, which left then splits between both sides: width 1000 and
        // margin 16 give (968 / 12) = 80, a 960 px grid and left 20.
        cellSize = (int) ((width - margin * 2.0f) / columns);
        int squareWidth = cellSize * columns;
        int paddingTop = (int) PaletteColors.dpToPx(context, 4.0f);
        int left = (width - squareWidth) / 2;
        bounds = new Rect(left, paddingTop, left + squareWidth, paddingTop + cellSize * CELL_HEIGHT);
        for (int column = 0; column < columns; column++) {
            int row = 0;
            while (row < CELL_HEIGHT) {
                int color = colorGrid[row][column];
                Rect cellBounds =
                    new Rect(
                        column * cellSize + left,
                        paddingTop + row * cellSize,
                        (column + 1) * cellSize + left,
                        paddingTop + (++row) * cellSize);
                // The y passed here includes paddingTop, while keyAtEvent passes y minus
                // bounds.top; both floor to the same row as long as paddingTop is below cellSize.
                int offset = keyFor(cellBounds.left - left, cellBounds.top);
                cells.put(offset, new ColorCell(color, cellBounds));
                keysByColor.put(color, offset);
            }
        }
    }

    @Override
    public void onVisible() {
        int currentColor = PaletteCommonUtils.getCurrentOpaqueColor();
        // A colour not in the grid gives -1, so no cell is highlighted and getColor returns the
        // current colour.
        selectedKey = keysByColor.get(currentColor, -1);
    }

    @Override
    public void onRelease() {
        isDragging = false;
        touchInside = false;
        PaletteCommonUtils.setColorPickerActive(false);
    }

    @Override
    public int getColor() {
        // cell is null when selectedKey is -1 or not in cells; the current colour is kept then.
        ColorCell cell = cells.get(selectedKey);
        if (cell == null) {
            return PaletteCommonUtils.getCurrentOpaqueColor();
        }
        return ColorCell.colorOf(cell);
    }

    @Override
    public void onCancel(MotionEvent event) {
        onRelease();
    }

    @Override
    public void onDown(MotionEvent event) {
        // The key comes from the clamped point, but selection happens only when the raw point lies
        // inside the grid.
        int key = keyAtEvent(event);
        hitTest(event.getX(), event.getY());
        if (touchInside) {
            PaletteCommonUtils.setColorPickerActive(true);
            selectKey(key);
            return;
        }
        isDragging = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = cells.size();
        for (int i = 0; i < size; i++) {
            ColorCell cell = cells.valueAt(i);
            fillPaint.setColor(ColorCell.colorOf(cell));
            canvas.drawRect(ColorCell.boundsOf(cell), fillPaint);
            // White cells get a thin left and bottom line; delta, half the stroke width, keeps
            // each line inside the cell edge.
            if (ColorCell.colorOf(cell) == Color.WHITE) {
                Rect rect = ColorCell.boundsOf(cell);
                float delta = outlinePaint.getStrokeWidth() / 2.0f;
                canvas.drawLine(rect.left + delta, rect.top, rect.left + delta, rect.bottom,
                    outlinePaint);
                canvas.drawLine(rect.left, rect.bottom - delta, rect.right, rect.bottom - delta,
                    outlinePaint);
            }
        }
        ColorCell cell = cells.get(selectedKey);
        if (cell != null) {
            Rect rect = ColorCell.boundsOf(cell);
            // Shadow first, then the border over it, both on the cell grown by selectionGap on
            // every side.
            canvas.drawRoundRect(
                rect.left - selectionGap,
                rect.top - selectionGap,
                rect.right + selectionGap,
                rect.bottom + selectionGap,
                cornerRadius,
                cornerRadius,
                shadowPaint);
            canvas.drawRoundRect(
                rect.left - selectionGap,
                rect.top - selectionGap,
                rect.right + selectionGap,
                rect.bottom + selectionGap,
                cornerRadius,
                cornerRadius,
                borderPaint);
            float[] hsv = new float[3];
            Color.colorToHSV(ColorCell.colorOf(cell), hsv);
            // Greys, white and black have saturation or value 0, so no hue or saturation is saved
            // for them and the stored values stay. This runs on every draw while a cell is
            // selected.
            if (hsv[1] > 0.0f && hsv[2] > 0.0f) {
                PaletteCommonUtils.putPrefFloat(
                    getContext(), PaletteCommonUtils.hueKey, hsv[0]);
                PaletteCommonUtils.putPrefFloat(
                    getContext(), PaletteCommonUtils.saturationKey, hsv[1]);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void onMove(MotionEvent event) {
        int key = keyAtEvent(event);
        // touchInside still holds the value set in onDown.
        if (touchInside) {
            selectKey(key);
            return;
        }
        isDragging = false;
    }

    @Override
    public void onUp(MotionEvent event) {
        onRelease();
    }
}
