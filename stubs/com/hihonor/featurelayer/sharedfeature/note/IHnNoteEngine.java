/* Stand-in for the stylus feature layer's note engine (outside code, not served): the engine of a handwritten note, handed to the app's presenters. */
package com.hihonor.featurelayer.sharedfeature.note;

import android.graphics.Point;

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
import com.hihonor.featurelayer.sharedfeature.note.view.IUndoRedoObserver;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.IBackgroundAdapter;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;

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

    /**
     * Whether the pages draw their strokes' full paths; an engine function that not every engine
     * version has (callers check it first), so an engine without it keeps drawing them.
     */
    default void setIsLoadDetailPath(boolean isLoadDetailPath) {
    }
}
