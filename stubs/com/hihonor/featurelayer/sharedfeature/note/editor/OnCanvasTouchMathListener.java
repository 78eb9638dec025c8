/* Stand-in for the stylus feature layer's math canvas touch callback (outside code, not served): a touch on the math element named by mathId. */
package com.hihonor.featurelayer.sharedfeature.note.editor;

import android.view.MotionEvent;

public interface OnCanvasTouchMathListener {
    void onCanvasTouchMath(MotionEvent event, String mathId);
}
