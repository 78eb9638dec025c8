package interpolator;

import android.view.animation.PathInterpolator;

/**
 * The ease-in-out curve of the app's view animations: a cubic Bezier from (0, 0) to (1, 1) with
 * control points (0.2, 0) and (0.2, 1), so motion starts gently and settles softly.
 */
public class SmoothInterpolator extends PathInterpolator {
    public SmoothInterpolator() {
        super(0.2f, 0f, 0.2f, 1f);
    }
}
