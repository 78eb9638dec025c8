/*
 * Declares the operations a handwriting canvas view offers to the rest of the pen kit: clearing,
 * undo and redo, loading and saving drawn content, choosing pen type, stroke width and color,
 * reporting bitmaps, content bounds and scroll metrics, and refreshing the screen. Callers hold
 * the view through this type and reach the underlying Android View through getWritingView. The
 * default methods have empty bodies or return 0 or null, so an implementing class needs to
 * override them only for the features it supports.
 */
package com.hihonor.penkit.impl.hnpaint.view;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.hihonor.penkit.impl.hnpaint.handwriting.StrokeAction;
import com.hihonor.penkit.impl.hnpaint.presentor.GraffitiPresentor;
import com.hihonor.penkit.impl.hnpaint.temporary.PaintInfo;

import java.util.LinkedList;

public interface IHandWritingView {
    void clear();

    void undo();

    void redo();

    void setBitmapData(String hnpPath, int width, boolean loadSignature);

    void updateBitmap(Bitmap newBitmap, boolean isLongThumbnail);

    void setIsChanged(boolean isChanged);

    boolean isChanged();

    void getThumbnail(Bitmap b, RectF rectF);

    Bitmap getBitmap();

    void setSupportFinger(boolean support);

    /**
     * Default bodies like this one do nothing, so calling them on a class that does not override
     * them has no effect.
     */
    default void onFocusChanged(String tag) {
    }

    void destroy();

    default void openNewGraffitiView() {
    }

    void setPaint(int paintType);

    void setPaintStroke(int index, boolean isFromStylus);

    void setPaintStroke(float stroke);

    void setPaintColor(int position);

    void setPaintWidth(float width);

    int getPaintType();

    float getPaintStroke();

    boolean saveGraffiti(String key);

    boolean savePathInfoToEnt(String key);

    void clearAll();

    void clearAllEnable();

    default void setStylusOnlyMode() {
    }

    void setSelectionData();

    void invalidate();

    float getStartPointX();

    float getStartPointY();

    int calcDrawableBottomMostPos();

    void notifyVisibleSizeChanged(int top, int left, int right, int bottom);

    boolean isNoteEmpty();

    void setDrawBitmapParams(long[] timeStampArray);

    default void setPointerUp() {
    }

    void setToolActionAndMode();

    boolean isDown();

    Paint getPaint();

    PaintInfo getPaintInfo();

    int calcGraffitiBottomMostPosInLogic();

    boolean canUndo();
    
    boolean canRedo();

    Rect getContentRange();

    Rect getGrafficRange();

    Bitmap getGrafficBitmap();

    void resetData();

    void invalidateDraw(int left, int top, boolean isShowRect, int areaType);

    int getMaxGraffitiHeight();

    View getWritingView();

    int getMaxScrollHeight();

    boolean isLoaded();

    int getWidth();

    void adaptiveContentBitmap(int contentHeight);

    boolean isEmpty();

    default void clearBitmap() {
    }

    void refreshView(boolean isDraw);

    default void invalidateAll() {

    }

    default void invalidateView(boolean isDraw) {

    }

    default int getDrawBeginIndex() {
        return 0;
    }

    default void setEraseStroke(int eraseStroke) {

    }

    /**
     * Returns null unless overridden, so callers must check for null before using the presenter.
     */
    default GraffitiPresentor getGraffitiPresentor() {
        return null;
    }

    /**
     * Also null by default rather than an empty list, so callers must check for null before
     * iterating.
     */
    default LinkedList<StrokeAction> getRedoList() {
        return null;
    }

    int getVisibleScrollY();

}
