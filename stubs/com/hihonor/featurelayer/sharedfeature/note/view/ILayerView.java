/* Stand-in for the stylus feature layer's page layer (outside code, not served): a layer of a page view that may take a long press. */
package com.hihonor.featurelayer.sharedfeature.note.view;

import android.view.MotionEvent;

public interface ILayerView {
    boolean onLongPress(MotionEvent event);
}
