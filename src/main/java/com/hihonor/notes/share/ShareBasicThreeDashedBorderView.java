/*
 * Draws another share-card decoration: a short dotted segment near the left of the top edge, and
 * along the bottom a small circle at the left followed by a dashed line to the right edge.
 * initDrawing builds the three path effects once. onSizeChanged records the size and calls
 * updateGeometry, which sets the stroke widths and rebuilds the top segment. onDraw translates to
 * the view center and draws from the two style holders, choosing colors by dark mode on each draw.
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

public class ShareBasicThreeDashedBorderView extends View {
    /**
     * Zero until the first onSizeChanged; updateGeometry and onDraw skip all work while either
     * dimension is zero.
     */
    private float viewWidth;
    private float viewHeight;
    private Paint paint;
    /**
     * linePath is the top dotted segment from updateGeometry; dashPath is refilled first for the
     * circle and then for the bottom line on each draw.
     */
    private Path linePath;
    private Path dashPath;
    private DotStyle dotStyle;
    private DashStyle dashStyle;

    public ShareBasicThreeDashedBorderView(Context context) {
        this(context, null);
    }

    public ShareBasicThreeDashedBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareBasicThreeDashedBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        initDrawing();
    }

    private void initDrawing() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPath = new Path();
        linePath = new Path();
        dotStyle = new DotStyle();
        dashStyle = new DashStyle();

        Path dot = new Path();
        // The stamp is a 3dp-radius circle centered 3dp below its anchor, so each dot touches the
        // path from beneath.
        dot.addCircle(0,
                CommonUtils2.dpToPx(getContext(), 3f),
                CommonUtils2.dpToPx(getContext(), 3f),
                Path.Direction.CCW);

        // Stamps are spaced 10dp apart, so 6dp-wide dots leave about 4dp between neighbors.
        dotStyle.dotEffect = new PathDashPathEffect(dot,
                CommonUtils2.dpToPx(getContext(), 10f), 0,
                PathDashPathEffect.Style.ROTATE);

        // 3dp dashes with 2dp gaps, used for the bottom line.
        dashStyle.dashEffect = new DashPathEffect(new float[]{
                CommonUtils2.dpToPx(getContext(), 3f),
                CommonUtils2.dpToPx(getContext(), 2f)}, 0);

        // Intervals of 2dp on and 0 off, applied to the circle.
        dashStyle.dotEffect = new DashPathEffect(new float[]{
                CommonUtils2.dpToPx(getContext(), 2f),
                0f}, 0);
    }

    /**
     * Sets the dot stroke to 2dp and the circle and line stroke to 1dp, then rebuilds the top
     * segment from the current size.
     */
    public void updateGeometry() {
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        dashStyle.width = viewWidth;
        dashStyle.height = viewHeight;
        dotStyle.width = viewWidth;
        dotStyle.height = viewHeight;
        dotStyle.strokeWidth = CommonUtils2.dpToPxF(getContext(), 2f);
        dashStyle.strokeWidth = CommonUtils2.dpToPxF(getContext(), 1f);

        linePath.reset();
        // The segment starts 3dp right of the left edge and is 80dp long; at density 1 on a 300 px
        // wide view it runs from x = -147 to -67 at y = -height/2.
        linePath.moveTo(-dotStyle.width / 2f + CommonUtils2.dpToPx(getContext(), 3f), -dotStyle.height / 2f);
        linePath.lineTo(-dotStyle.width / 2f + CommonUtils2.dpToPx(getContext(), 3f)
                + CommonUtils2.dpToPx(getContext(), 80f), -dotStyle.height / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        // Every path below uses center-origin coordinates.
        canvas.translate(viewWidth / 2f, viewHeight / 2f);

        // After updateGeometry this is 2dp, so the top segment draws.
        if (dotStyle.strokeWidth > 0) {
            paint.setColor(ShareStyleHelper.resolveColorResource(getContext(),
                    CommonUtils2.isDarkMode(getContext())
                            ? dotStyle.darkColor : dotStyle.lightColor));
            paint.setStyle(dotStyle.style);
            paint.setStrokeWidth(dotStyle.strokeWidth);
            paint.setPathEffect(dotStyle.dotEffect);
            canvas.drawPath(linePath, paint);
        }

        if (dashStyle.strokeWidth > 0) {
            // circle
            paint.reset();
            // The preceding reset drops the stamp effect before the circle's paint settings are
            // applied.
            paint.setAntiAlias(true);
            paint.setStrokeWidth(dashStyle.strokeWidth);
            paint.setColor(ShareStyleHelper.resolveColorResource(getContext(),
                    CommonUtils2.isDarkMode(getContext())
                            ? dashStyle.darkColor : dashStyle.lightColor));
            paint.setPathEffect(dashStyle.dotEffect);
            paint.setStyle(dashStyle.style);
            dashPath.reset();

            // Example at density 1, 300 by 200 px: stroke 1, radius 10 and bottomInset 15 put the
            // center at (-150 + 10 + 1, 100 - 10 - 1 - 15) = (-139, 74). circleRadius and
            // bottomInset are not scaled by density.
            dashPath.addCircle(-dashStyle.width / 2f + dashStyle.circleRadius + dashStyle.strokeWidth,
                    dashStyle.height / 2f
                            - dashStyle.circleRadius
                            - dashStyle.strokeWidth
                            - dashStyle.bottomInset,
                    dashStyle.circleRadius,
                    Path.Direction.CCW);
            canvas.drawPath(dashPath, paint);

            // line
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(dashStyle.strokeWidth);
            paint.setColor(ShareStyleHelper.resolveColorResource(getContext(),
                    CommonUtils2.isDarkMode(getContext())
                            ? dashStyle.darkColor : dashStyle.lightColor));
            paint.setStyle(dashStyle.style);
            paint.setPathEffect(dashStyle.dashEffect);
            dashPath.reset();
            // The line starts at x = -width/2 + 2 × radius + 2 × stroke (-128 in the example), on
            // the right of the circle at its center height, and runs to the right edge.
            dashPath.moveTo(-dashStyle.width / 2f + dashStyle.circleRadius * 2f
                    + dashStyle.strokeWidth * 2f, dashStyle.height / 2f - dashStyle.circleRadius
                    - dashStyle.strokeWidth - dashStyle.bottomInset);
            dashPath.lineTo(dashStyle.width / 2f,
                    dashStyle.height / 2f - dashStyle.circleRadius - dashStyle.strokeWidth
                            - dashStyle.bottomInset);
            canvas.drawPath(dashPath, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The geometry follows the current size.
        this.viewWidth = w;
        this.viewHeight = h;

        updateGeometry();
    }

    /**
     * Settings for the top dotted segment; the colors are resource ids resolved at draw time, and
     * updateGeometry replaces strokeWidth.
     */
    public static class DotStyle {
        public int lightColor = R.color.custom_color_9cc8d3_30;
        public int darkColor = R.color.custom_color_8fadcc_30;
        public Paint.Style style = Paint.Style.STROKE;
        public float strokeWidth = 3f;
        public float width;
        public float height;
        public PathEffect dotEffect;
    }

    /**
     * Shared settings for the bottom circle and line. strokeWidth is replaced by updateGeometry,
     * while circleRadius and bottomInset keep their pixel defaults because no code in this view
     * changes them.
     */
    public static class DashStyle {
        public float strokeWidth = 3f;
        public int lightColor = R.color.custom_color_6f7ec2_30;
        public int darkColor = R.color.custom_color_8fadcc_30;
        public Paint.Style style = Paint.Style.STROKE;
        public float width;
        public float height;
        public float circleRadius = 10f;
        public float bottomInset = 15f;
        public PathEffect dotEffect;
        public PathEffect dashEffect;
    }
}
