/*
 * Declares what a handwriting canvas offers the note editor: drawing mode and paint settings,
 * saving, restoring and removing strokes, change and emptiness queries, undo/redo and callback
 * wiring, and lasso and scroll helpers. Many methods are default methods that do nothing or return
 * 0, 0L, false or null. An implementation overrides only what it supports, and callers must accept
 * those fallback values.
 */
package com.hihonor.notepad.handwriting.views;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.undoredo.JsUndoRedoTaskManager;
import com.hihonor.notepad.handwriting.StrokeRecord;
import com.hihonor.notepad.handwriting.presentor.GraffitiPresenter;
import ui.graffiti.BackgroundPage;
import ui.graffiti.GraffitiCallback;
import visionmodel.Range2;

import java.util.LinkedList;

/**
 * 手写涂鸦视图接口
 */
public interface GraffitiViewApi {
    void setMode(int mode);

    int getPaintType();

    void setPaintStroke(float paintStrokeWidth);

    void setPaintColor(int color);

    int calcGraffitiBottomMostPosInLogic();

    Paint getPaint();

    void setPaint(int pen);

    float getPaintStroke();

    Range2 getPaintInfo();

    void applyStrokeIndex(int strokeIndex, boolean isSave);

    boolean hasGraffiti();

    boolean saveGraffiti(String path);

    void saveSetting(String key, int value);

    String saveListGraffitiView(CharSequence noteUuid);

    void removeGraffiti(String funName, int type);

    /**
     * Does nothing unless overridden, so restoring is optional for an implementation while
     * saveGraffiti must be implemented.
     */
    default void restoreGraffiti(String path, int type) {
    }

    Bitmap getBitmap();

    void setIsChanged(boolean isChanged);

    void setUndoRedoTaskManager(JsUndoRedoTaskManager jsUndoTaskManager);

    void setOnPaintDraw(GraffitiCallback onPaintDraw);

    boolean isChanged();

    boolean isEmpty();

    void setOnStepChange(NoteWebViewManager.WvNoteManagerEventListener listener);

    Rect getGrafficRange();

    void setBackGroundPageBottom(BackgroundPage backGroundPage);

    void setDrawingEnabled(boolean ifEnableFingerDraw);

    void setSupportFinger(boolean ifSupportFinger);

    void setContentView(HnGraffitiView.TouchDeleteListener contentView);

    Bitmap getGrafficBitmap();

    void drawGraffitiRange(int start, int end, boolean ifClear);

    int getGraffitiIndex(String elementId, int action);

    default void setEraseStroke(int height) {
    }

    default void setStylusTouchListener(HandWritingLayout.StylusTouchListener touchListener) {
    }

    default void onFocusChanged(long backTime) {
    }

    void invalidateView();

    /**
     * Tells the view that the graffiti of the owner (file path or note id) is loaded from the
     * given index on.
     */
    void notifyGraffitiState(String filePath, int index);

    default void finishLasso() {
    }

    /**
     * Returns 0 unless overridden, so a caller that shifts coordinates by this value applies no
     * shift.
     */
    default int getVisibleScrollY() {
        return 0;
    }

    default void recycle() {
    }

    /**
     * The default body drops the presenter, so the default getter below still returns null after
     * this call.
     */
    default void setGraffitiPresentor(GraffitiPresenter presenter) {
    }

    /**
     * Returns null unless overridden, so callers must null-check before using the presenter.
     */
    default GraffitiPresenter getGraffitiPresentor() {
        return null;
    }

    int getGraffitiCount();

    default void clearGraffiti() {
    }

    default void setShowLasso(boolean show) {
    }

    default int getDrawBeginIndex() {
        return 0;
    }

    void setDrawBitmapParams(long[] params);

    /**
     * The default is null rather than an empty list, so callers must null-check before iterating.
     */
    default LinkedList<StrokeRecord> getRedoList() {
        return null;
    }

    int getMaxGraffitiHeight();

    default long getUpTime() {
        return 0L;
    }

    default boolean getIsFirstLoad() {
        return false;
    }

    default void resetView() {
    }

    default void updateGraffiti() {
    }

    default void clearTouchState() {
    }

    default void refreshLassoPopwindow() {
    }
}
