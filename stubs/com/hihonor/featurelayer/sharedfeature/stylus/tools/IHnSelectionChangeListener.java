/* Stand-in for the stylus feature layer's lasso selection callback (outside code, not served): a path is selected, acted on, copied or drawn; a long press on the view. */
package com.hihonor.featurelayer.sharedfeature.stylus.tools;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface IHnSelectionChangeListener {
    void onPathSelected(IHnSelection selection);

    void onSelectActionDoing(int action, IHnSelection selection);

    void onOutlineSelectCompleted();

    void onPathCopied(IHnSelectionData selectionData);

    void onPathCopiedChange(IHnSelectionData selectionData);

    void onDrawSelection(Canvas canvas, int action, IHnSelection selection);

    default void onLongPress(MotionEvent event) {
    }
}
