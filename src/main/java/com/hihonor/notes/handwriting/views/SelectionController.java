/*
 * Declares what a lasso selection layer offers the canvas: drawing the lasso path, start and end
 * callbacks for the lasso and the selection, status tracking, popup and bubble handling, and
 * access to its paint, gesture detector and down time.
 */
package com.hihonor.notes.handwriting.views;

import android.graphics.Paint;
import android.graphics.Path;
import android.view.GestureDetector;

import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelection;

public interface SelectionController {
    void drawLasso(Path lasso);

    void onSelectionStart();

    void onSelectionEnd();

    void cancelLassoAnimation();

    void hideSelection();

    void onLassoStart();

    void onLassoEnd();

    void setSelection(IHnSelection selection);

    void invalidateSelection();

    int getSelectionCount();

    void setStatus(int mCurStatus);

    int getCurrentStatus();

    void resetSelection();

    void dismissPopWindow();

    Paint getSelectionPaint();

    GestureDetector getGestureDetector();

    void clearSelection();

    void initBubblePop();

    long getDownTime();
}
