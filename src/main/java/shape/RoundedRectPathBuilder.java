/*
 * Builds a closed Android Path for a rectangle with smoothed corners, where each corner leaves a
 * straight edge through a cubic, a circular arc and a second cubic onto the next edge.
 * computeCornerValues runs RoundedCornerFormula for the rectangle's size. computeCornerSegments
 * turns those numbers into absolute points for the four corners, and buildPath or
 * buildPathPerCorner walks them clockwise from the top edge. buildPathPerCorner gives each corner
 * its own radius by computing a full corner set per radius and keeping one corner from each set.
 */
package shape;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.HashMap;

/**
 * 大小公式：参数为（圆角半径，平滑度）
 * 0. 基础定义
 * <p>
 * Side：单边长度
 * <p>
 * Corner Radius：圆角半径
 * <p>
 * Smoothness %：平滑度参数，取值范围 0 ~ 1
 * <p>
 * 1. 输出变量定义
 * <p>
 * Corner Span：平滑后每条直边的长度公式：Cornerspan(Smoothness,CR)fSide>CR1+SmoothnessCR
 * <p>
 * Arc Sweep：圆弧扫过的角度公式：ArcSweep(Smoothness)45xSmoothness
 */
@SuppressWarnings("AbbreviationAsWordInName")
public class RoundedRectPathBuilder {

    /**
     * Off unless changed; while off, computeCornerValues builds a new formula on every call.
     */
    private boolean cacheEnabled = false;
    private final HashMap<String, float[]> cache = new HashMap<>();
    /**
     * True selects the formula's 0.6545454 side ratio, false selects 0.5; see setSmooth.
     */
    private boolean smoothCorners = true;
    /**
     * A positive value replaces the side ratio, but only while smoothCorners is true; 0 keeps the
     * ratio chosen by setSmooth.
     */
    private float smoothnessOverride = 0.0f;

    /**
     * Key built from Float's string form, e.g. radius 20 and smoothness 0.6 give "20.0-0.6".
     */
    private String cacheKeyFromSmooth(float radius, float smoothness) {
        return radius + "-" + smoothness;
    }

    /**
     * 计算所有角的参数
     */
    protected float[] computeCornerValues(final float smoothedCornerRadius,
                                          final float smoothness, final float width,
                                          final float height) {
        String aKey = cacheKeyFromSmooth(smoothedCornerRadius, smoothness);
        if (cacheEnabled && cache.containsKey(aKey)) {
            return cache.get(aKey);
        }
        // A fresh formula per call keeps ratio settings from carrying over; setSmooth must come
        // before setRatio because it would overwrite the override.
        RoundedCornerFormula formula = new RoundedCornerFormula();
        formula.setSmooth(smoothCorners);
        if (smoothCorners && smoothnessOverride > 0f) {
            formula.setRatio(smoothnessOverride);
        }
        formula.computeCorners(smoothedCornerRadius, smoothness, width, height);
        // Fixed layout read by index in computeCornerSegments: 0 arcEndAngle (used as the arc's
        // sweep), 1 arcStartAngle, 2 cornerSpan, 3 controlSpacing, 4 controlStep, 5 tangentLength,
        // 6 tangentOffset, 7 clamped radius. Reordering it breaks that reader.
        final float[] values = new float[] {
                formula.arcEndAngle,
                formula.arcStartAngle,
                formula.cornerSpan,
                formula.controlSpacing,
                formula.controlStep,
                formula.tangentLength,
                formula.tangentOffset,
                formula.cornerRadius
        };
        if (cacheEnabled) cache.put(aKey, values);
        return values;
    }

    // ====== 角段数据结构 ======
    public static class CornerSegment {
        /**
         * Degrees passed straight to Path.arcTo; 0 points right and, with y growing downward,
         * positive angles turn toward the bottom.
         */
        public float startAngle, sweepAngle;
        /**
         * Oval bounds for arcTo: a square twice the clamped radius on a side, flush with the
         * corner's two edges.
         */
        public float arcLeft, arcTop, arcRight, arcBottom;
        /**
         * On corners 1 and 3, start, ctrl1, ctrl2 and end form the cubic from the straight edge
         * into the arc. On corners 2 and 0 they form the cubic leaving the arc, with start equal
         * to the arc's end point.
         */
        public float startX, startY, ctrl1X, ctrl1Y, ctrl2X, ctrl2Y, endX, endY;
        /**
         * Corners 2 and 0: end of the straight edge where the corner begins; corners 1 and 3: the
         * arc's end point, where the second cubic starts.
         */
        public float lineX, lineY;
        /**
         * Second cubic (ctrl3, ctrl4, then endX2/endY2); it leaves the arc on corners 1 and 3 and
         * enters it on corners 2 and 0.
         */
        public float ctrl3X, ctrl3Y, ctrl4X, ctrl4Y, endX2, endY2;
        /**
         * Keeps the requested radius; inset holds the value after clamping to half the shorter
         * side.
         */
        public float radius;

        public float inset;
    }

    /**
     * 使用默认平滑度 0.6 计算四角参数
     */
    public CornerSegment[] getCorners(RectF rect, float smoothedCornerRadius) {
        return computeCornerSegments(rect, smoothedCornerRadius, 0.6F);
    }

    public CornerSegment[] computeCornerSegments(RectF rect, float smoothedCornerRadius, float smoothness) {
        // Width and height feed only the radius clamp and the span cap. With smoothness 0 and the
        // default ratios the tangent pieces and control steps are 0, and each corner reduces to a
        // 90-degree arc.
        float[] f = computeCornerValues(smoothedCornerRadius, smoothness, rect.width(),
                rect.height());
        float arcEndAngle = f[0];
        float arcStartAngle = f[1];
        float cornerSpan = f[2];
        float controlSpacing = f[3];
        float controlStep = f[4];
        float tangentLength = f[5];
        float tangentOffset = f[6];
        float cornerRadius = f[7];
        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;
        float width = rect.width();

        // 准备四角参数
        CornerSegment[] corners = new CornerSegment[4];

        // Result order is 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left. They are filled
        // as 1, 2, 3, 0 because corner 2 copies corner 1's x values, corner 3 copies corner 2's y
        // values, and corner 0 copies from both 1 and 3.
        CornerSegment cornerSegment0 = new CornerSegment();
        CornerSegment cornerSegment1 = new CornerSegment();
        CornerSegment cornerSegment3 = new CornerSegment();
        CornerSegment cornerSegment2 = new CornerSegment();

        // All four share one radius here; buildPathPerCorner mixes corners from separate calls
        // instead.
        cornerSegment0.radius = smoothedCornerRadius;
        cornerSegment0.inset = cornerRadius;
        cornerSegment1.radius = smoothedCornerRadius;
        cornerSegment1.inset = cornerRadius;
        cornerSegment3.radius = smoothedCornerRadius;
        cornerSegment3.inset = cornerRadius;
        cornerSegment2.radius = smoothedCornerRadius;
        cornerSegment2.inset = cornerRadius;

        // 角 1：右上
        cornerSegment1.startAngle = arcStartAngle + 270F;
        // Example with rect (0,0,100,200), radius 20 and smoothness 0.6: start (68,0), ctrl1X
        // 79.20, ctrl2X 84.80, end (89.08,2.18). The arc on oval (60,0,100,40) starts at 297
        // degrees, which is exactly (89.08,2.18), and sweeps 36 degrees to (97.82,10.92), which
        // equals lineX/lineY. The second cubic ends at (100,32).
        cornerSegment1.sweepAngle = arcEndAngle;
        cornerSegment1.startX = right - cornerSpan;
        cornerSegment1.startY = top;
        cornerSegment1.ctrl1X = cornerSegment1.startX + controlSpacing;
        cornerSegment1.ctrl1Y = top;
        cornerSegment1.ctrl2X = cornerSegment1.ctrl1X + controlStep;
        cornerSegment1.ctrl2Y = top;
        cornerSegment1.endX = cornerSegment1.ctrl2X + tangentLength;
        cornerSegment1.endY = top + tangentOffset;
        cornerSegment1.lineX = right - tangentOffset;
        cornerSegment1.lineY = top + cornerSpan - controlSpacing - controlStep - tangentLength;
        cornerSegment1.ctrl3X = right;
        cornerSegment1.ctrl3Y = top + cornerSpan - controlSpacing - controlStep;
        cornerSegment1.ctrl4X = right;
        cornerSegment1.ctrl4Y = top + cornerSpan - controlSpacing;
        cornerSegment1.endX2 = right;
        cornerSegment1.endY2 = top + cornerSpan;
        cornerSegment1.arcLeft = left + width - cornerRadius * 2;
        cornerSegment1.arcTop = top;
        cornerSegment1.arcRight = left + width;
        cornerSegment1.arcBottom = top + cornerRadius * 2;

        // 角 2：右下

        cornerSegment2.startAngle = 90f - arcStartAngle - arcEndAngle;
        // Mirror of corner 1 across the horizontal centre. In the example the arc runs from 27 to
        // 63 degrees, from (97.82,189.08) to (89.08,197.82).
        cornerSegment2.sweepAngle = arcEndAngle;
        cornerSegment2.lineX = right;
        cornerSegment2.lineY = bottom - cornerSpan;
        cornerSegment2.ctrl3X = right;
        cornerSegment2.ctrl3Y = cornerSegment2.lineY + controlSpacing;
        cornerSegment2.ctrl4X = right;
        cornerSegment2.ctrl4Y = cornerSegment2.lineY + controlSpacing + controlStep;
        cornerSegment2.endX2 = right - tangentOffset;
        cornerSegment2.endY2 =
                cornerSegment2.lineY + controlSpacing + controlStep + tangentLength;
        // start equals the arc's end, so the following cubic continues without a gap; ctrl1 and
        // ctrl2 take corner 1's x values in reverse order because this curve runs leftward.
        cornerSegment2.startX = cornerSegment1.endX;
        cornerSegment2.startY = bottom - tangentOffset;
        cornerSegment2.ctrl1X = cornerSegment1.ctrl2X;
        cornerSegment2.ctrl1Y = bottom;
        cornerSegment2.ctrl2X = cornerSegment1.ctrl1X;
        cornerSegment2.ctrl2Y = bottom;
        cornerSegment2.endX = right - cornerSpan;
        cornerSegment2.endY = bottom;
        cornerSegment2.arcLeft = cornerSegment1.arcLeft;
        cornerSegment2.arcTop = top + rect.height() - cornerRadius * 2;
        cornerSegment2.arcRight = left + width;
        cornerSegment2.arcBottom = top + rect.height();

        // 角 3：左下
        cornerSegment3.startAngle = arcStartAngle + 90f;
        // In the example the arc runs from 117 to 153 degrees. Its x values mirror corner 1 about
        // the left edge, and its y values reuse corner 2's in reverse order because this side is
        // walked upward.
        cornerSegment3.sweepAngle = arcEndAngle;
        cornerSegment3.startX = left + cornerSpan;
        cornerSegment3.startY = bottom;
        cornerSegment3.ctrl1X = cornerSegment3.startX - controlSpacing;
        cornerSegment3.ctrl1Y = bottom;
        cornerSegment3.ctrl2X = cornerSegment3.ctrl1X - controlStep;
        cornerSegment3.ctrl2Y = bottom;
        cornerSegment3.endX = cornerSegment3.ctrl2X - tangentLength;
        cornerSegment3.endY = bottom - tangentOffset;
        cornerSegment3.lineX = left + tangentOffset;
        cornerSegment3.lineY = cornerSegment2.endY2;
        cornerSegment3.ctrl3X = left;
        cornerSegment3.ctrl3Y = cornerSegment2.ctrl4Y;
        cornerSegment3.ctrl4X = left;
        cornerSegment3.ctrl4Y = cornerSegment2.ctrl3Y;
        cornerSegment3.endX2 = left;
        cornerSegment3.endY2 = cornerSegment2.lineY;
        cornerSegment3.arcLeft = left;
        cornerSegment3.arcTop = top + rect.height() - cornerRadius * 2;
        cornerSegment3.arcRight = left + cornerRadius * 2;
        cornerSegment3.arcBottom = top + rect.height();

        // 角 0：左上
        cornerSegment0.startAngle = arcStartAngle + 180f;
        // In the example the arc runs from 207 to 243 degrees; y values come from corner 1 and x
        // values from corner 3, so both must be filled first.
        cornerSegment0.sweepAngle = arcEndAngle;
        cornerSegment0.lineX = left;
        cornerSegment0.lineY = top + cornerSpan;
        cornerSegment0.ctrl3X = left;
        cornerSegment0.ctrl3Y = cornerSegment1.ctrl4Y;
        cornerSegment0.ctrl4X = left;
        cornerSegment0.ctrl4Y = cornerSegment1.ctrl3Y;
        cornerSegment0.endX2 = left + tangentOffset;
        cornerSegment0.endY2 = cornerSegment1.lineY;
        cornerSegment0.startX = cornerSegment3.endX;
        cornerSegment0.startY = top + tangentOffset;
        cornerSegment0.ctrl1X = cornerSegment3.ctrl2X;
        cornerSegment0.ctrl1Y = top;
        cornerSegment0.ctrl2X = cornerSegment3.ctrl1X;
        cornerSegment0.ctrl2Y = top;
        cornerSegment0.endX = cornerSegment3.startX;
        cornerSegment0.endY = top;
        cornerSegment0.arcLeft = left;
        cornerSegment0.arcTop = top;
        cornerSegment0.arcRight = left + cornerRadius * 2;
        cornerSegment0.arcBottom = top + cornerRadius * 2;

        corners[0] = cornerSegment0;
        corners[1] = cornerSegment1;
        corners[2] = cornerSegment2;
        corners[3] = cornerSegment3;

        return corners;
    }

    /**
     * 直接构建平滑圆角矩形 Path
     */
    public Path buildPath(Path reuse, RectF rect, float smoothedCornerRadius) {
        // 准备四角参数
        CornerSegment[] corners = getCorners(rect, smoothedCornerRadius);
        CornerSegment cornerSegment0 = corners[0];
        CornerSegment cornerSegment1 = corners[1];
        CornerSegment cornerSegment2 = corners[2];
        CornerSegment cornerSegment3 = corners[3];
        // 初始化路径

        Path p;
        // A passed-in path is cleared before drawing, so only the new contour remains.
        if (reuse != null) {
            // rewind rather than reset keeps the Path's allocated storage for the next fill.
            p = reuse;
            p.rewind();
        } else {
            p = new Path();
            p.rewind();
        }

        // Clockwise walk from the top edge. Each arcTo starts where the previous cubic ended, and
        // forceMoveTo false keeps the contour connected. The lineTo calls between corners are the
        // straight edges.
        p.moveTo(cornerSegment1.startX, cornerSegment1.startY);
        p.cubicTo(cornerSegment1.ctrl1X, cornerSegment1.ctrl1Y, cornerSegment1.ctrl2X,
                cornerSegment1.ctrl2Y, cornerSegment1.endX, cornerSegment1.endY);
        p.arcTo(cornerSegment1.arcLeft, cornerSegment1.arcTop, cornerSegment1.arcRight,
                cornerSegment1.arcBottom, cornerSegment1.startAngle, cornerSegment1.sweepAngle, false);
        p.cubicTo(cornerSegment1.ctrl3X, cornerSegment1.ctrl3Y, cornerSegment1.ctrl4X,
                cornerSegment1.ctrl4Y, cornerSegment1.endX2, cornerSegment1.endY2);
        p.lineTo(cornerSegment2.lineX, cornerSegment2.lineY);
        p.cubicTo(cornerSegment2.ctrl3X, cornerSegment2.ctrl3Y, cornerSegment2.ctrl4X,
                cornerSegment2.ctrl4Y, cornerSegment2.endX2, cornerSegment2.endY2);
        p.arcTo(cornerSegment2.arcLeft, cornerSegment2.arcTop, cornerSegment2.arcRight,
                cornerSegment2.arcBottom,
                cornerSegment2.startAngle,
                cornerSegment2.sweepAngle, false);
        p.cubicTo(cornerSegment2.ctrl1X, cornerSegment2.ctrl1Y, cornerSegment2.ctrl2X,
                cornerSegment2.ctrl2Y, cornerSegment2.endX, cornerSegment2.endY);
        p.lineTo(cornerSegment3.startX, cornerSegment3.startY);
        p.cubicTo(cornerSegment3.ctrl1X, cornerSegment3.ctrl1Y, cornerSegment3.ctrl2X,
                cornerSegment3.ctrl2Y, cornerSegment3.endX, cornerSegment3.endY);
        p.arcTo(cornerSegment3.arcLeft, cornerSegment3.arcTop, cornerSegment3.arcRight,
                cornerSegment3.arcBottom, cornerSegment3.startAngle, cornerSegment3.sweepAngle, false);
        p.cubicTo(cornerSegment3.ctrl3X, cornerSegment3.ctrl3Y, cornerSegment3.ctrl4X,
                cornerSegment3.ctrl4Y, cornerSegment3.endX2, cornerSegment3.endY2);
        p.lineTo(cornerSegment0.lineX, cornerSegment0.lineY);
        p.cubicTo(cornerSegment0.ctrl3X, cornerSegment0.ctrl3Y, cornerSegment0.ctrl4X,
                cornerSegment0.ctrl4Y, cornerSegment0.endX2, cornerSegment0.endY2);
        p.arcTo(cornerSegment0.arcLeft, cornerSegment0.arcTop, cornerSegment0.arcRight, cornerSegment0.arcBottom,
                cornerSegment0.startAngle,
                cornerSegment0.sweepAngle, false);
        p.cubicTo(cornerSegment0.ctrl1X, cornerSegment0.ctrl1Y, cornerSegment0.ctrl2X,
                cornerSegment0.ctrl2Y, cornerSegment0.endX, cornerSegment0.endY);
        // Closes the top edge back to the start, from (32,0) to (68,0) in the example.
        p.lineTo(cornerSegment1.startX, cornerSegment1.startY);
        p.close();
        return p;
    }

    /**
     * 直接构建平滑圆角矩形 Path——带有不同的圆角大小
     */
    public Path buildPathPerCorner(Path reuse, RectF rect, float[] cornerRadii) {
        float smoothedCornerRadius0, smoothedCornerRadius1, chamferSize, chamferBaseRadius;

        // 顺序：[左上, 右上, 右下, 左下]
        smoothedCornerRadius0 = cornerRadii[0];
        // cornerRadii needs at least four entries (fewer throws) in the order [top-left,
        // top-right, bottom-right, bottom-left]; index 2 drives the bottom-right corner and index
        // 3 the bottom-left.
        smoothedCornerRadius1 = cornerRadii[1];
        chamferSize = cornerRadii[2];
        chamferBaseRadius = cornerRadii[3];

        // 准备四角参数
        CornerSegment[] corners0 = getCorners(rect, smoothedCornerRadius0);
        // getCorners runs once per radius and only the matching corner of each result is kept.
        // Each corner's points depend on its own radius alone, and differing radii meet through
        // the straight lineTo edges.
        CornerSegment[] corners1 = getCorners(rect, smoothedCornerRadius1);
        CornerSegment cornerSegment3 = getCorners(rect, chamferBaseRadius)[3];
        CornerSegment cornerSegment2 = getCorners(rect, chamferSize)[2];
        CornerSegment cornerSegment0 = corners0[0];
        CornerSegment cornerSegment1 = corners1[1];

        // 初始化路径
        Path p;
        if (reuse != null) {
            p = reuse;
            p.rewind();
        } else {
            p = new Path();
            p.rewind();
        }

        // Same clockwise walk as buildPath, with each corner taken from its own radius set.
        p.moveTo(cornerSegment1.startX, cornerSegment1.startY);
        p.cubicTo(cornerSegment1.ctrl1X, cornerSegment1.ctrl1Y, cornerSegment1.ctrl2X,
                cornerSegment1.ctrl2Y, cornerSegment1.endX, cornerSegment1.endY);
        p.arcTo(cornerSegment1.arcLeft, cornerSegment1.arcTop, cornerSegment1.arcRight,
                cornerSegment1.arcBottom, cornerSegment1.startAngle, cornerSegment1.sweepAngle, false);
        p.cubicTo(cornerSegment1.ctrl3X, cornerSegment1.ctrl3Y, cornerSegment1.ctrl4X,
                cornerSegment1.ctrl4Y, cornerSegment1.endX2, cornerSegment1.endY2);
        p.lineTo(cornerSegment2.lineX, cornerSegment2.lineY);
        p.cubicTo(cornerSegment2.ctrl3X, cornerSegment2.ctrl3Y, cornerSegment2.ctrl4X,
                cornerSegment2.ctrl4Y, cornerSegment2.endX2, cornerSegment2.endY2);
        p.arcTo(cornerSegment2.arcLeft, cornerSegment2.arcTop, cornerSegment2.arcRight,
                cornerSegment2.arcBottom,
                cornerSegment2.startAngle,
                cornerSegment2.sweepAngle, false);
        p.cubicTo(cornerSegment2.ctrl1X, cornerSegment2.ctrl1Y, cornerSegment2.ctrl2X,
                cornerSegment2.ctrl2Y, cornerSegment2.endX, cornerSegment2.endY);
        p.lineTo(cornerSegment3.startX, cornerSegment3.startY);
        p.cubicTo(cornerSegment3.ctrl1X, cornerSegment3.ctrl1Y, cornerSegment3.ctrl2X,
                cornerSegment3.ctrl2Y, cornerSegment3.endX, cornerSegment3.endY);
        p.arcTo(cornerSegment3.arcLeft, cornerSegment3.arcTop, cornerSegment3.arcRight,
                cornerSegment3.arcBottom, cornerSegment3.startAngle, cornerSegment3.sweepAngle, false);
        p.cubicTo(cornerSegment3.ctrl3X, cornerSegment3.ctrl3Y, cornerSegment3.ctrl4X,
                cornerSegment3.ctrl4Y, cornerSegment3.endX2, cornerSegment3.endY2);
        p.lineTo(cornerSegment0.lineX, cornerSegment0.lineY);
        p.cubicTo(cornerSegment0.ctrl3X, cornerSegment0.ctrl3Y, cornerSegment0.ctrl4X,
                cornerSegment0.ctrl4Y, cornerSegment0.endX2, cornerSegment0.endY2);
        p.arcTo(cornerSegment0.arcLeft, cornerSegment0.arcTop, cornerSegment0.arcRight,
                cornerSegment0.arcBottom,
                cornerSegment0.startAngle,
                cornerSegment0.sweepAngle, false);
        p.cubicTo(cornerSegment0.ctrl1X, cornerSegment0.ctrl1Y, cornerSegment0.ctrl2X,
                cornerSegment0.ctrl2Y, cornerSegment0.endX, cornerSegment0.endY);
        p.lineTo(cornerSegment1.startX, cornerSegment1.startY);
        p.close();
        return p;
    }
}
