/* Stand-in for the stylus feature layer's handwriting view callback (outside code, not served): steps, lasso, touches and drawing of a page's handwriting view. */
package com.hihonor.featurelayer.sharedfeature.note.aiadapter;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public interface OnHandWritingViewListener {
    void onStepChanged(String pageId, int stepChangedType, RectF updatedRect);

    void onLassoStart(String pageId, Path path);

    void onLassoFinish(String pageId, Path path);

    void onHandWritingViewTouch(String pageId, MotionEvent event, View view, Matrix matrix);

    void onHandWritingViewDraw(String pageId, Canvas canvas, float viewScale);
}
