/*
 * Maps a string key to one of three shared, preloaded path interpolators. A null key or a key
 * outside the three known ones falls back to curve04 and logs an error.
 */
package anim.transition;

import android.annotation.TargetApi;
import android.graphics.Path;
import android.util.Log;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

@TargetApi(21)
public class RemoteAnimationUtils {
    private static final String TAG = "RemoteAnimationUtils";

    private static final Interpolator curve01 = new PathInterpolator(0.4f, 0f, 0.2f, 1f);;

    private static final Interpolator curve04 = new PathInterpolator(0.2f, 0f, 0.2f, 1f);

    /**
     * Built from two cubic segments joined at (0.166666, 0.4), running from (0,0) to (1,1). It
     * needs a Path because the four-float constructor describes only one cubic segment.
     */
    private static final Interpolator emphasizedInterpolator;
    static {
        Path path = new Path();
        path.moveTo(0f, 0f);
        path.cubicTo(0.05f, 0f, 0.133333f, 0.06f, 0.166666f, 0.4f);
        path.cubicTo(0.208333f, 0.82f, 0.25f, 1f, 1f, 1f);
        emphasizedInterpolator = new PathInterpolator(path);
    }

    /**
     * 根据参数值获取对应的插值器。
     *
     * @param interpolator 插值器的字符串标识符，例如 "honor.curve_01"。
     * @return 返回对应的 Interpolator 实例，如果参数值未定义则返回默认值。
     */
    public static Interpolator getInterpolator(String interpolator) {
        if (interpolator == null) {
            Log.e(TAG, "interpolator is null, return default interpolator");

            return curve04;
        }

        // Keys are matched exactly, so any difference in case or whitespace falls to the default
        // branch.
        switch (interpolator) {
            case "honor.curve_01":
                return curve01;
            case "honor.curve_04":
                return curve04;
            case "honor.emphasized_interpolator":
                return emphasizedInterpolator;
            default:
               Log.e(TAG, "Unknown interpolator: " + interpolator + ", return default interpolator");

                return curve04;
        }
    }
}
