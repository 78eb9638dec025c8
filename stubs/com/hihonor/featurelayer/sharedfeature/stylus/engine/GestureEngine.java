/*
 * Stand-in for the stylus feature layer's gesture engine (outside code, not served): the gesture recognizer it
 * wraps is not available here, so it hands out no generator and callers skip their gesture steps.
 */
package com.hihonor.featurelayer.sharedfeature.stylus.engine;

import com.hihonor.featurelayer.sharedfeature.stylus.custom.IGestureGenerator;

public class GestureEngine {
    public IGestureGenerator getGestureGenerator() {
        return null;
    }
}
