/*
 * Small numeric helpers: a decimal digit count and three clamps that tolerate reversed bounds.
 */
package app.recorder;

public class MathUtils {
    public static int digitCount(long num) {
        // Floor of log10 plus one: 999 gives 3 and 1000 gives 4; a negative value makes log10
        // return NaN, which casts to 0.
        return num == 0L ? 1 : (int) (Math.log10((double) num) + 1.0D);
    }

    public static double clampDouble(double val, double min, double max) {
        // Reversed bounds are swapped by a single recursive call, so clampDouble(5, 10, 0) returns
        // 5; a NaN val fails both comparisons and comes back unchanged.
        if (min > max) {
            return clampDouble(val, max, min);
        } else if (val >= max) {
            return max;
        } else if (val <= min) {
            return min;
        } else {
            return val;
        }
    }

    public static float clampFloat(float val, float min, float max) {
        if (min > max) {
            return clampFloat(val, max, min);
        } else if (val >= max) {
            return max;
        } else if (val <= min) {
            return min;
        } else {
            return val;
        }
    }

    public static long clampLong(long val, long min, long max) {
        if (min > max) {
            return clampLong(val, max, min);
        } else if (val >= max) {
            return max;
        } else if (val <= min) {
            return min;
        } else {
            return val;
        }
    }
}
