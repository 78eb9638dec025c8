/*
 * Stand-in for the stylus feature layer's selection (outside code, not served): a lasso selection the engine hands
 * to the app, with its outline, bounds and transform, the strokes it holds, and the actions (copy, cut, paste,
 * delete, ...) the app asks of it by number.
 */
package com.hihonor.featurelayer.sharedfeature.stylus.tools;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;

public interface IHnSelection {
    void doSelectAction(int action);

    void finishSelect();

    void enableTile(boolean isEnabled);

    void setScaleSizeLimit(boolean isLimited, PointF scaleMax, PointF scaleMin);

    void setPasteLocation(float x, float y);

    Path getSelectPath();

    PointF getOffset();

    float getRotateAngle();

    float getScaleRatio();

    RectF getOriginRect();

    RectF getRectF();

    ArrayList<ArrayList<MotionEvent.PointerCoords>> getPathList();

    byte[] getSelectInfo();

    /** The colour of the selected strokes. */
    int getSelectedColor();

    /** Recolours the selected strokes; the style says how the colour is shown. */
    void setSelectedColor(int color, int colorStyle);

    /** The strokes to paste next, as copied earlier (getSelectInfo). */
    void setCopyData(byte[] copyData);

    /** Drops the selection's strokes and copy data. */
    void clear();

    /** How the selection was made; 0 is a shape selection, which gets a scale handle. */
    int getShapeSelectType();
}
