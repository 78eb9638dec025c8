/*
 * Draws a decorative frame for a share card: a row of dots along the middle of the top edge,
 * dashed left, right and bottom lines, and two dashed quarter arcs at the bottom corners.
 * initDrawing builds the dot and dash effects once. onSizeChanged stores the size and calls
 * updateGeometry, which copies it into the two style holders and derives the top offset, corner
 * size, arc width and dot path. onDraw moves the origin to the view center, draws from those
 * values, and picks colors by dark mode on each draw.
 */
package com.hihonor.notes.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

public class ShareBasicOneDashedBorderView extends View {
    /**
     * Zero until the first onSizeChanged; updateGeometry and onDraw both do nothing while either
     * dimension is zero.
     */
    private float viewWidth;
    private float viewHeight;
    private Paint paint;
    /**
     * dotPath is the top dot row, rebuilt in updateGeometry; dashPath is reset and refilled for
     * each shape in onDraw.
     */
    private Path dotPath;
    private Path dashPath;
    private DotStyle dotStyle;
    private DashStyle dashStyle;

    public ShareBasicOneDashedBorderView(Context context) {
        this(context, null);
    }

    public ShareBasicOneDashedBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareBasicOneDashedBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clears the will-not-draw flag so onDraw runs.
        setWillNotDraw(false);
        initDrawing();
    }

    private void initDrawing() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPath = new Path();
        dotPath = new Path();
        dotStyle = new DotStyle();
        dashStyle = new DashStyle();

        Path dot = new Path();
        // The stamp is a 2.5dp-radius circle centered 2.5dp below its anchor, so each dot touches
        // the path from beneath.
        dot.addCircle(0,
                CommonUtils2.dpToPx(getContext(), 2.5f),
                CommonUtils2.dpToPx(getContext(), 2.5f),
                Path.Direction.CCW);
        // The circle is stamped along the path at a fixed advance from zero phase, and ROTATE
        // turns each stamp to follow the path direction.
        dotStyle.dotEffect = new PathDashPathEffect(dot,
                CommonUtils2.dpToPx(getContext(), CommonUtils2.dpToPx(getContext(), 3f)), 0,
                PathDashPathEffect.Style.ROTATE);

        // 2dp dashes with 2dp gaps, starting with a dash.
        dashStyle.dashEffect = new DashPathEffect(new float[]{
                CommonUtils2.dpToPx(getContext(), 2f),
                CommonUtils2.dpToPx(getContext(), 2f)}, 0);
    }

    /**
     * Example at density 1 with a 300 by 400 px view: topOffset = 200 - 110 = 90, so the side
     * lines start at y = -90, which is 110 px below the top edge. cornerSize becomes 12, replacing
     * the default 24, and arcStrokeWidth comes from dpToPx of 1.32dp.
     */
    public void updateGeometry() {
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        dashStyle.width = viewWidth;
        dashStyle.height = viewHeight;
        dotStyle.width = viewWidth;
        dotStyle.height = viewHeight;

        float topHeight = CommonUtils2.dpToPxF(getContext(), 110f);

        dashStyle.topOffset = dashStyle.height / 2f - topHeight;
        dashStyle.cornerSize = CommonUtils2.dpToPxF(getContext(), 12f);
        dashStyle.arcStrokeWidth = CommonUtils2.dpToPx(getContext(), 1.32f);
        dotPath.reset();
        // The dot row spans the middle two-thirds of the width, from -width/3 to width/3, on the
        // top edge at y = -height/2.
        dotPath.moveTo(-dotStyle.width / 3, -dotStyle.height / 2);
        dotPath.lineTo(dotStyle.width / 3, -dotStyle.height / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        // From here on, x runs from -width/2 to width/2 and y from -height/2 to height/2.
        canvas.translate(viewWidth / 2f, viewHeight / 2f);

        // dotStyle.strokeWidth defaults to 5 and is not changed here, so this branch runs on every
        // sized draw.
        if (dotStyle.strokeWidth > 0) {
            // The color resource is chosen by the current dark mode, then resolved through
            // ShareStyleHelper on each draw, so a mode switch shows on the next redraw.
            paint.setColor(ShareStyleHelper.resolveColorResource(
                    getContext(),
                    CommonUtils2.isDarkMode(getContext())
                            ? dotStyle.darkColor : dotStyle.lightColor));
            paint.setStyle(dotStyle.style);
            paint.setStrokeWidth(dotStyle.strokeWidth);
            paint.setPathEffect(dotStyle.dotEffect);
            canvas.drawPath(dotPath, paint);
        }

        // lineStrokeWidth is overwritten inside this block, to 2dp for the sides and then 1.5dp,
        // so later draws test the last value set. paint.reset clears the dot effect and style
        // before the dash settings go on.
        if (dashStyle.lineStrokeWidth > 0) {
            // left line
            paint.reset();
            paint.setAntiAlias(true);
            dashStyle.lineStrokeWidth = CommonUtils2.dpToPx(getContext(), 2f);
            paint.setStrokeWidth(dashStyle.lineStrokeWidth);
            paint.setColor(ShareStyleHelper.resolveColorResource(
                    getContext(),
                    CommonUtils2.isDarkMode(getContext())
                            ? dashStyle.darkColor : dashStyle.lightColor));
            paint.setStyle(dashStyle.style);
            paint.setPathEffect(dashStyle.dashEffect);
            dashPath.reset();
            // The left line runs from 110dp below the top down to cornerSize plus gapBottom above
            // the bottom edge, where the left arc's box begins.
            dashPath.moveTo(-dashStyle.width / 2f, -dashStyle.topOffset);
            dashPath.lineTo(-dashStyle.width / 2f,
                    dashStyle.height / 2f - dashStyle.cornerSize - dashStyle.gapBottom);
            canvas.drawPath(dashPath, paint);

            // right line
            dashPath.reset();
            dashPath.moveTo(dashStyle.width / 2f, -dashStyle.topOffset);
            // The right line ends a further 2 × arcStrokeWidth higher than the left line.
            dashPath.lineTo(dashStyle.width / 2f,
                    dashStyle.height / 2f - dashStyle.cornerSize
                            - dashStyle.arcStrokeWidth * 2f - dashStyle.gapBottom);
            canvas.drawPath(dashPath, paint);

            // bottom line
            paint.reset();
            paint.setAntiAlias(true);
            // The bottom line is thinner than the sides and sits gapBottom above the bottom edge.
            dashStyle.lineStrokeWidth = CommonUtils2.dpToPx(getContext(), 1.5f);
            paint.setStrokeWidth(dashStyle.lineStrokeWidth);
            paint.setColor(ShareStyleHelper.resolveColorResource(
                    getContext(),
                    CommonUtils2.isDarkMode(getContext())
                            ? dashStyle.darkColor : dashStyle.lightColor));
            paint.setStyle(dashStyle.style);
            paint.setPathEffect(dashStyle.dashEffect);
            dashPath.reset();
            // Both ends are inset by cornerSize plus arc width so the line meets the arcs; the
            // left inset adds twice the arc width, the right inset once.
            dashPath.moveTo(-dashStyle.width / 2f + dashStyle.cornerSize
                    + dashStyle.arcStrokeWidth * 2f, dashStyle.height / 2f - dashStyle.gapBottom);
            dashPath.lineTo(dashStyle.width / 2f - dashStyle.cornerSize
                    - dashStyle.arcStrokeWidth, dashStyle.height / 2f - dashStyle.gapBottom);
            canvas.drawPath(dashPath, paint);

            // corner
            dashPath.reset();
            paint.setStrokeWidth(dashStyle.arcStrokeWidth);
            paint.setColor(ShareStyleHelper.resolveColorResource(
                    getContext(),
                    CommonUtils2.isDarkMode(getContext())
                            ? dashStyle.darkColor : dashStyle.lightColor));
            paint.setStyle(dashStyle.style);
            paint.setPathEffect(dashStyle.dashEffect);
            // Each arc box is 2 × cornerSize + arcStrokeWidth on a side and sits gapBottom above
            // the bottom. This first arc starts at 90° and sweeps 90°, giving the lower-left
            // quarter. forceMoveTo true starts each arc as a separate contour, so no segment joins
            // them.
            dashPath.arcTo(
                    -dashStyle.width / 2f,
                    dashStyle.height / 2f - dashStyle.cornerSize * 2f - dashStyle.arcStrokeWidth
                            - dashStyle.gapBottom,
                    -dashStyle.width / 2f + dashStyle.cornerSize * 2f + dashStyle.arcStrokeWidth,
                    dashStyle.height / 2f - dashStyle.gapBottom,
                    90,
                    90,
                    true);
            // Starting at 0° and sweeping 90°, this arc is the lower-right quarter of its box.
            dashPath.arcTo(
                    dashStyle.width / 2f - dashStyle.cornerSize * 2f
                            - dashStyle.arcStrokeWidth,
                    dashStyle.height / 2f - dashStyle.cornerSize * 2f - dashStyle.arcStrokeWidth
                            - dashStyle.gapBottom,
                    dashStyle.width / 2f,
                    dashStyle.height / 2f - dashStyle.gapBottom,
                    0,
                    90,
                    true);
            canvas.drawPath(dashPath, paint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The geometry follows the current size, so it is rebuilt whenever the view is resized.
        this.viewWidth = w;
        this.viewHeight = h;

        updateGeometry();
    }

    /**
     * Holds the dot row's settings; the colors are resource ids resolved at draw time, and
     * updateGeometry fills width and height.
     */
    public static class DotStyle {
        public int lightColor = R.color.custom_color_859c82_20;
        public int darkColor = R.color.custom_color_8db8a4_30;
        public Paint.Style style = Paint.Style.STROKE;
        public float strokeWidth = 5f;
        public float width;
        public float height;
        public PathEffect dotEffect;
    }

    /**
     * cornerSize and arcStrokeWidth defaults hold only until updateGeometry overwrites them.
     * gapBottom stays at 20 px because no code in this view changes it.
     */
    public static class DashStyle {
        public float lineStrokeWidth = 3f;
        public float arcStrokeWidth = 3f;
        public int lightColor = R.color.custom_color_859c82;
        public int darkColor = R.color.custom_color_8db8a4_30;
        public Paint.Style style = Paint.Style.STROKE;
        public float width;
        public float height;
        public float topOffset;
        public float cornerSize = 24f;
        public float gapBottom = 20f;
        public PathEffect dashEffect;
    }
}
