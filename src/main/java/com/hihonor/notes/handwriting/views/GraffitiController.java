/*
 * Declares what a handwriting canvas offers the note editor: lifecycle hooks, drawing setup such
 * as paint type, stroke, colour, dark mode and finger input, undo and redo, saving and bitmap
 * snapshots, text insertion, paging and lasso selection. Listeners and helpers, such as the
 * undo/redo task manager, touch listener, loaded listener and page adapter listener, are passed in
 * through setters, and the implementation keeps them. Many members have default bodies that do
 * nothing or return a constant, so an implementation overrides only the hooks it reacts to. The
 * rest are abstract and must be supplied.
 */
package com.hihonor.notes.handwriting.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;

import viewer.BackgroundPageBottomListener;
import app.viewer.PdfViewCallback;
import com.hihonor.featurelayer.sharedfeature.stylus.custom.IPageAdapterListener;
import com.hihonor.notes.handwriting.StrokeItem;
import com.hihonor.notes.handwriting.presentor.GraffitiPresentor;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.ui.HiNoteScrollView;
import com.hihonor.notes.note.edit.undoredo.JsUndoRedoTaskManager;
import com.hihonor.notes.pdfviewer.view.ZoomRecyclerView;
import model.TaskRecord;

import java.util.LinkedList;
import java.util.List;

public interface GraffitiController {
    void refreshView();

    void resetData();

    void destroy();

    void setPageText(String curUrl, int height);

    void setEditable(int aListStatus, boolean isNewPage);

    public void setOnPaintDraw(PdfViewCallback callback);

    Bitmap getPageBitmap(boolean isRecord, int width);

    void setMode(int mode);

    int getMaxGraffitiHeight();

    void undo();

    void redo();

    boolean canRedo2();

    boolean isBlank();

    boolean isEmpty();

    public void setLimitShow(boolean isLimitShow);
    /**
     * The default reports no limit shown, whatever was passed to setLimitShow.
     */
    public default boolean isShowingLimit() {
        return false;
    }

    void setPaint(int paintType);

    void addText(String addText, int needHeight, boolean isCheckBack, boolean isRecord);

    void setDrawBitmapParams(long[] params);

    void clearAll();

    void finishDrawing();
    void pauseDrawing();
    boolean isHandWriting();

    public default void onViewReset() {}

    boolean saveGraffiti(String notePath);
    String saveListGraffitiView(CharSequence path);
    public default void onEditModeChanged(boolean isEdit) {}
    boolean isChanged();
    void setIsChanged(boolean isChanged);
    boolean checkColorPickerAvailable(Context context);

    void setSelectable(boolean is);
    void setNeedHeight(int needHeight);
    int getNeedHeight();
    void setPdfRecyclerView(ZoomRecyclerView mZoom);
    ZoomRecyclerView getPdfRecyclerView();
    float getEntFileSize();
    public void setBackGroundPageBottom(BackgroundPageBottomListener m);

    public default void onPrepareDraw() {}
    public default void onScrollTo(int tempTop) {}
    public int getCurrentHandWriteBottom();
    public float getPaintStroke();
    public void setPaintStroke(float stroke);
    public int getPaintType();
    public void setPaintColor(int color);
    void setTouchListener(HiNoteScrollView.TouchListener touchListener);
    void setSupportFinger(boolean enable);
    void setUndoRedoTaskManager(JsUndoRedoTaskManager manager);
    void setPaintDarkMode(boolean darkMode);
    void setOnStepChange(NoteWebViewManager.WvNoteManagerEventListener listener);

    void showColorPicker(Handler handler, boolean isInit, int paperType);

    void setPageAdapterListener(IPageAdapterListener listener);

    /**
     * The default reports a scroll offset of 0.
     */
    public default int getVisibleScrollY() {
       return 0;
    }

    int calcGraffitiBottomMostPosInLogic();

    int findGraffitiIndex(String aWebViewUrl, int aY);

    public default void onClearSelection() {}

    /**
     * Runs before a lasso paste: a text field or rich text that still holds a temporary text
     * selection lets it go, so the paste lands on the canvas. A view with no text beside it has
     * nothing to drop.
     */
    public default void preparePaste() {}

    public void setAnnotationBackground(String path);

    int getCurrentHandWriteTop();

    public void setLoadedListener(LoadedListener loadedListener);

    public void setAttachLimitedCallBack(HandWritingLayout.AttachLimitedCallback callback);

    public default void onDetach() {}

    public default void setStylusTouchListener(HandWritingLayout.StylusTouchListener listener) {}

    int getPageCount();

    public void moveGraffiti(int location, int location1, boolean b);

    void setIsAllowedVisible(boolean isAllowedVisible);

    public default void refreshLassoPopwindow() {}

    public default void onFocusChanged(long upTime) {

    }

    /**
     * The default returns 0.
     */
    public default int getDrawBeginIndex() {
        return 0;
    }

    /**
     * Both this default and isLoaded return false, so an implementation that overrides neither
     * reports itself as never loaded.
     */
    public default boolean getIsFirstLoad() {
        return false;
    }

    public default boolean isLoaded() {
        return false;
    }

    public default void onResume() {}

    public default void onPause() {}

    public default void insertText(String editContent, int scrollY, boolean isNewPage) {}

    void setCurrentPage(int currentPage);

    public default void onPagesLoaded(List<String> idList) {}

    public default void onTextChanged(String logMsg) {}

    public default void setGraffitiPresentor(GraffitiPresentor graffitiPresentor) {}

    /**
     * The default returns null, so callers must check the result before using it.
     */
    public default GraffitiPresentor getGraffitiPresentor() {
        return null;
    }

    public default void finishLasso() {}

    public default void setEraseStroke(int index) {}

    public Bitmap getSnapshotBitmap(boolean needFootAndBottom);

    public Bitmap getBitmap();

    public Paint getPaint();

    public Bitmap getGrafficBitmap();

    public Rect getGrafficRange();

    public TaskRecord getPaintInfo();

    /**
     * The default returns 0 when an implementation records no up time.
     */
    public default long getUpTime() {
        return 0L;
    }

    /**
     * The default returns null rather than an empty list, so callers must null-check before
     * iterating.
     */
    public default LinkedList<StrokeItem> getRedoList() {
        return null;
    }
}
