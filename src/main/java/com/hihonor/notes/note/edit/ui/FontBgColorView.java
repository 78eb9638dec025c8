/*
 * Draws a row of recent-color swatches as circles and tracks which one is selected. Colors and
 * circle positions live in two parallel lists filled in init; onDraw walks the circle list and
 * reads the color at the matching index, so mRecentColors must hold at least as many entries as
 * mRecentCircles. As built here there is one circle, centered one radius from the top-left corner,
 * with one color of value 0. In right-to-left layouts circles map to colors in reverse order, and
 * isEffectiveTouch and onDraw apply the same reversal so the selection index refers to a color.
 */
package com.hihonor.notes.note.edit.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.handwriting.palette.PaletteColors;

import java.util.ArrayList;

public class FontBgColorView extends View {
    private static final int DOUBLE = 2;
    private static final float LINE_WIDTH = 0.5f;
    private static final int PADDING = 2;
    private static final float RECENT_RADIUS = 10.0f;
    protected static final int RECENT_SIZE = 1;
    private static final int SELECTED_RADIUS = 7;
    private static final int WIDTH = 20;
    private Paint mAlphaBGPaint;
    private Bitmap mAlphaBackGround;
    private boolean mIsUseForPdf;
    private Paint mLinePaint;
    private OnColorClickListener mListener;
    private Paint mRecentPaint;
    private float mRecentRadius;
    private Paint mSelectPaint;
    private Paint mShaderPaint;
    private int mWidth;
    protected ArrayList<Integer> mRecentColors = new ArrayList<>();
    private ArrayList<PointF> mRecentCircles = new ArrayList<>();
    /**
     * Index into mRecentColors of the selected swatch, or -1 for none.
     */
    private int mTouchIndex = -1;
    private float mSelectedRadius = 0.0f;
    private boolean mIsNewHandWriteView = false;

    public FontBgColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Colors are read before anything else; the base version adds a single 0 entry, which
        // Android treats as fully transparent, and a subclass may override it to supply more.
        readRecentColors();
        this.mAlphaBackGround = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_alpha_backgroud);
        this.mAlphaBGPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The bitmap is tiled so the area behind a translucent color shows the drawable rather
        // than the view's background.
        this.mAlphaBGPaint.setShader(new BitmapShader(this.mAlphaBackGround, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        this.mRecentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mLinePaint.setStyle(Paint.Style.STROKE);
        this.mLinePaint.setStrokeWidth(PaletteColors.dpToPx(getContext(), LINE_WIDTH));
        this.mLinePaint.setColor(getResources().getColor(R.color.recent_slider_color));
        this.mShaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mShaderPaint.setColor(838860800);
        this.mShaderPaint.setStyle(Paint.Style.FILL);
        this.mShaderPaint.setMaskFilter(new BlurMaskFilter(PaletteColors.dpToPx(context, PADDING), BlurMaskFilter.Blur.OUTER));
        this.mSelectedRadius = PaletteColors.dpToPx(context, SELECTED_RADIUS);
        this.mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mSelectPaint.setColor(getResources().getColor(R.color.magic_card_bg_2));
        this.mRecentRadius = PaletteColors.dpToPx(context, RECENT_RADIUS);
        this.mWidth = (int) PaletteColors.dpToPx(context, 20.0f);
        this.mRecentCircles.clear();
        // Only one circle position is created, matching the one recent color; its center at
        // (radius, radius) puts the circle flush with the top and left edges.
        this.mRecentCircles.add(new PointF(this.mRecentRadius, this.mRecentRadius));
    }

    private void isEffectiveTouch(float x, float y) {
        // Reset first, so a touch outside every circle clears the selection.
        this.mTouchIndex = -1;
        int size = this.mRecentCircles.size();
        for (int i = 0; i < size; i++) {
            PointF circle = this.mRecentCircles.get(i);
            if (isTouchCircle(x - circle.x, y - circle.y)) {
                if (CommonUtils2.isRtlLayout()) {
                    // With three circles, a hit on the leftmost (i = 0) in an RTL layout selects
                    // color index 2; only the first circle hit counts.
                    this.mTouchIndex = (this.mRecentCircles.size() - 1) - i;
                    return;
                } else {
                    this.mTouchIndex = i;
                    return;
                }
            }
        }
    }

    private boolean isTouchCircle(float x, float y) {
        // Pi appears on both sides, so this is dx² + dy² < r²; the test is strict, so with r = 30
        // px a point at dx = 18, dy = 24 (distance exactly 30) misses.
        return ((x * x) + (y * y)) * Math.PI < this.mRecentRadius * Math.PI * this.mRecentRadius;
    }

    public boolean isUseForPdf() {
        return this.mIsUseForPdf;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int paintColor;
        int size = this.mRecentCircles.size();
        for (int i = 0; i < size; i++) {
            boolean isRtl = CommonUtils2.isRtlLayout();
            if (isRtl) {
                paintColor = this.mRecentColors.get((size - i) - 1);
            } else {
                paintColor = this.mRecentColors.get(i);
            }
            this.mRecentPaint.setColor(paintColor);
            PointF circle = this.mRecentCircles.get(i);
            // The tiled backdrop is drawn 1 px smaller than the color fill so it stays hidden at
            // the rim; the fill follows at radius minus 2 dp, then the outline.
            canvas.drawCircle(circle.x, circle.y, (this.mRecentRadius - 1.0f) - PaletteColors.dpToPx(getContext(), 2.0f), this.mAlphaBGPaint);
            canvas.drawCircle(circle.x, circle.y, this.mRecentRadius - PaletteColors.dpToPx(getContext(), 2.0f), this.mRecentPaint);
            // The 0.5 dp stroke is centered at radius minus 2.25 dp, so it spans from minus 2.5 dp
            // to minus 2 dp and its outer edge meets the color fill's edge.
            canvas.drawCircle(circle.x, circle.y, (this.mRecentRadius - PaletteColors.dpToPx(getContext(), 0.25f)) - PaletteColors.dpToPx(getContext(), 2.0f), this.mLinePaint);
            // mTouchIndex is a color index, so in RTL circle i is highlighted when it shows color
            // size - 1 - i, the same mapping used for paintColor above.
            if ((this.mTouchIndex == i && !isRtl) || (this.mTouchIndex == (size - i) - 1 && isRtl)) {
                // The OUTER blur draws the shadow only outside the dot's edge; the dot itself is
                // then painted on top in the card background color.
                canvas.drawCircle(circle.x, circle.y, this.mSelectedRadius, this.mShaderPaint);
                canvas.drawCircle(circle.x, circle.y, this.mSelectedRadius, this.mSelectPaint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    protected void readRecentColors() {
        this.mRecentColors.add(0);
    }

    public void setIsNewHandWriteView(boolean isNewHandWriteView) {
        this.mIsNewHandWriteView = isNewHandWriteView;
    }

    public void setIsUseForPdf(boolean isUseForPdf) {
        this.mIsUseForPdf = isUseForPdf;
    }

    public void setOnColorClickListener(OnColorClickListener listener) {
        this.mListener = listener;
    }

    public interface OnColorClickListener {
        void onColorClick(int i);
    }
}
