package anim;

import android.view.animation.PathInterpolator;

/**
 * The app's standard ease curve for panel height and fade animations: the cubic bezier
 * (0.4, 0.0, 0.2, 1.0) that its floating buttons also animate with.
 */
public class CurveInterpolator extends PathInterpolator {
    public CurveInterpolator() {
        super(0.4f, 0.0f, 0.2f, 1.0f);
    }
}
