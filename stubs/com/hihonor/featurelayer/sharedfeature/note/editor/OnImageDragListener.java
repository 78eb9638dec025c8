/* Stand-in for the stylus feature layer's image drag callback (outside code, not served): a drag event over the page named by pageId; true when the app handled it. */
package com.hihonor.featurelayer.sharedfeature.note.editor;

import android.view.DragEvent;

public interface OnImageDragListener {
    boolean onDrag(String pageId, DragEvent event);
}
