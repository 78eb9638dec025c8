/*
 * Turns a corner radius and smoothness into the lengths and angles of one smoothed corner, which
 * RoundedRectPathBuilder draws as cubics around a circular arc. computeCorners writes every result
 * into public fields, so set the ratio first, then compute, then read.
 */
package shape;

import android.util.Log;

@SuppressWarnings({"UseVarargs:OFF"})
public class RoundedCornerFormula {

    private final String formulaName = "FigmaFormula";
    public final int apiVersion = 20250526;
    final float defaultRatio = 0.6545454f; // 原始系数
    // Caps cornerSpan as a fraction of the shorter side; setSmooth and setRatio change it and must
    // run before computeCorners.
    private float ratio = defaultRatio;

    // 输出变量
    public float arcSweep;
    public float arcEndAngle;
    public float arcStartAngle;
    public float cornerRadius;
    public float cornerSpan;
    public float controlSpacing;
    public float controlStep;
    public float tangentLength;
    public float tangentOffset;
    public float arcOffset;
    public float smoothness;

    public RoundedCornerFormula() {
        // The static flag limits the greeting log to the first construction.
        if (!logged) {
            logged = true;
            Log.i("MAGE", "Welcome to use MAGEAlgorithm Rounder Corner Formula \n" +
                    "Api Version:" + apiVersion + "\n");
        }
    }

    private double degreesToRadians(float deg) {
        return Math.toRadians(deg);
    }

    /**
     * 计算：根据圆角半径与平滑度，产出贝塞尔控制点所需参数。
     */
    public void computeCorners(float cornerRadius, float smoothness, float width, float height) {
        this.smoothness = smoothness;
        var minSide = Math.min(width, height);
        // Radius is clamped to half the shorter side, e.g. 80 on a 100x200 rectangle becomes 50.
        if (cornerRadius > minSide / 2) {
            cornerRadius = minSide / 2;
        }
        this.cornerRadius = cornerRadius;

        // 边长系数
        final float KConstant = ratio;
        this.cornerSpan = Math.min(minSide * KConstant, (1 + smoothness) * this.cornerRadius);

        this.arcSweep = 45 * smoothness;                     // 圆弧主扇角
        this.arcEndAngle = (1f - smoothness) * 90f;               // 张角减
        // With the line above this reduces to 45*smoothness, the same as arcSweep; at 0.6 both are
        // 27 while arcEndAngle is 36.
        this.arcStartAngle = (90 - this.arcEndAngle) / 2;              // 前后等分
        float tangent = (float) Math.tan(degreesToRadians(arcSweep));
        this.arcOffset = (float) (cornerRadius * Math.sin(degreesToRadians(arcEndAngle / 2)) * Math.sqrt(2));

        this.tangentLength = (float) ((float) (cornerRadius * Math.tan(degreesToRadians(arcStartAngle / 2))) * Math.cos(degreesToRadians(arcSweep)));
        this.tangentOffset = tangentLength * tangent;

        // The span left after the arc and tangent pieces is split into thirds; radius 20,
        // smoothness 0.6 and shorter side 100 give span 32, arcOffset 8.74, tangentLength 4.28 and
        // tangentOffset 2.18, so controlStep is 5.60 and controlSpacing is 11.20.
        this.controlStep = (cornerSpan - this.arcOffset - this.tangentLength - this.tangentOffset) / 3;

        this.controlSpacing = this.controlStep * 2f;
    }

    private static boolean logged = false;

    public void setSmooth(boolean smooth) {
        this.ratio = smooth ? 0.6545454f : 0.5f;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
