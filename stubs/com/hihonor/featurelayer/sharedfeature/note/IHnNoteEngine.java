/* Stand-in for the stylus feature layer's note engine (outside code, not served): the engine of a handwritten note, handed to the app's presenters. */
package com.hihonor.featurelayer.sharedfeature.note;

import android.graphics.Point;
import android.view.View;

import com.hihonor.featurelayer.sharedfeature.note.core.IAttachManager;
import com.hihonor.featurelayer.sharedfeature.note.core.ICallBackManager;
import com.hihonor.featurelayer.sharedfeature.note.core.IPageDataManager;
import com.hihonor.featurelayer.sharedfeature.note.core.ISearchManager;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumReadingDirection;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumTurnPageMode;
import com.hihonor.featurelayer.sharedfeature.note.params.PageParams;
import com.hihonor.featurelayer.sharedfeature.note.view.IHnNoteView;
import com.hihonor.featurelayer.sharedfeature.note.view.IHnToolBoxView;
import com.hihonor.featurelayer.sharedfeature.note.view.IForeGroundPictureListener;
import com.hihonor.featurelayer.sharedfeature.note.view.IUndoRedoObserver;
import com.hihonor.featurelayer.sharedfeature.note.view.PictureCallbackListener;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.IForegroundAdapter;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.IBackgroundAdapter;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.penkit.impl.note.AbsUndoRedoBaseTask;

import java.util.function.BiConsumer;

public interface IHnNoteEngine {
    boolean canRedo();

    boolean canUndo();

    void changeGlobalParams(PageParams pageParams);

    void changePageParams(PageParams pageParams);

    void dynamicSetZoom(float zoom);

    void forceResetScale();

    String getCurrentOperatePageID(int action);

    INoteEditor getNoteEditor();

    IHnToolBoxView initToolBox();

    EnumNoteMode getNoteMode();

    String getPdfReadPosition();

    IHnNoteView initNotePageView();

    void jump(String pageId);

    void jumpToPageWithOffset(String pageId);

    void redo();

    void refreshVisibleSize();

    void release();

    void releaseEngine();

    void setAttachManager(IAttachManager iAttachManager);

    void setBackgroundAdapter(IBackgroundAdapter backgroundAdapter);

    void setCallBackManager(ICallBackManager callBackManager);

    void setEraseMarkOnly(boolean eraseMarkOnly);

    void setMaxPage(Point maxPage);

    void setNoteMode(EnumNoteMode noteMode);

    void setPageDataManager(IPageDataManager iPageDataManager);

    void setPenColorGetter(IPenColor penColorGetter);

    void setReadingDirection(EnumReadingDirection readingDirection);

    void setRecognizeShapeEnable(boolean shapeEnable);

    void setSearchManager(ISearchManager searchManager);

    void setUndoRedoObserver(IUndoRedoObserver undoRedoObserver);

    void setReporterManager(com.hihonor.featurelayer.sharedfeature.note.utils.NotepadReporterManager reporterManager);

    void showSearchResult();

    void switchTurnPageMode(EnumTurnPageMode turnPageMode);

    void undo();

    /*
     * The members below are engine functions that not every engine version has: callers check
     * them first (Utils.checkFuntionValid) or only reach them through a tool such an engine shows.
     * This stand-in has no amplifier, ruler, pressure input or ink restoration of its own, so
     * they change nothing here and an engine without them keeps its plain behaviour.
     */

    /** Opens the magnifier panel at the given zoom and panel height (share of the screen). */
    default void openAmplifier(float scale, float panelHeight, int taskId) {
    }

    /** As above, with the page's minimum size for engines that report it. */
    default void openAmplifier(float scale, float panelHeight, Point pageMinSize, int taskId) {
    }

    /** Closes the magnifier; an engine that had one open hands its last zoom and panel height back. */
    default void closeAmplifier(BiConsumer<Float, Float> closedListener) {
    }

    default void initRuler() {
    }

    default void closeRuler() {
    }

    /** The engine's own bottom bar view, or null for an engine that has none. */
    default View getContentView() {
        return null;
    }

    default void enableMarkStraight(boolean markStraight) {
    }

    default void setPressureSensitivity(float sensitivity) {
    }

    default void setPressureEraserState(boolean enabled, float value) {
    }

    default void setDeleteAndFillState(boolean isFillChecked, boolean isChecked) {
    }

    default void setForeGroundAdapter(IForegroundAdapter foregroundAdapter) {
    }

    default void setPictureCallbackListener(PictureCallbackListener listener) {
    }

    default void setForeGroundPictureListener(IForeGroundPictureListener listener) {
    }

    /** Tells the engine whether the last ink restoration is dropped (true) or kept (false). */
    default void isDeleteInkRestoration(boolean isDelete) {
    }

    /**
     * Adds an app-side step (a draft's stroke) to the note's undo history, so the engine's undo
     * and redo walk it with the page's own steps; an engine without app-side steps keeps none.
     */
    default void addNoteUndoRedo(AbsUndoRedoBaseTask task) {
    }

    /** Drops the app-side steps of the given kind from the note's undo history. */
    default void cleanNoteUndoRedo(int type) {
    }

    /**
     * Whether the pages draw their strokes' full paths; an engine function that not every engine
     * version has (callers check it first), so an engine without it keeps drawing them.
     */
    default void setIsLoadDetailPath(boolean isLoadDetailPath) {
    }
}
