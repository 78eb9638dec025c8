/* Stand-in for the stylus feature layer's canvas touch callback (outside code, not served): a touch on the canvas of the page or image named by the id. */
package com.hihonor.featurelayer.sharedfeature.note.editor;

import android.view.MotionEvent;

public interface OnCanvasTouchListener {
    void onCanvasTouch(MotionEvent event, String imageUuid);
}
