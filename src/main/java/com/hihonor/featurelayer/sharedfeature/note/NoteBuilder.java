package com.hihonor.featurelayer.sharedfeature.note;

import android.content.Context;
import android.graphics.Point;

import com.hihonor.featurelayer.sharedfeature.note.core.IAttachManager;
import com.hihonor.featurelayer.sharedfeature.note.core.ICallBackManager;
import com.hihonor.featurelayer.sharedfeature.note.core.IPageDataManager;
import com.hihonor.featurelayer.sharedfeature.note.core.ISearchManager;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.params.NoteParams;
import com.hihonor.featurelayer.sharedfeature.note.view.IForeGroundPictureListener;
import com.hihonor.featurelayer.sharedfeature.note.view.PictureCallbackListener;
import com.hihonor.penkit.impl.note.HnNoteEngineImpl;

/**
 * Builds the note engine of a handwritten note: the pen kit's engine over the note's parameters
 * and page data, with the managers, mode and page size limit set on it.
 */
public class NoteBuilder {
    private final Context context;
    private NoteParams noteParams;
    private IPageDataManager pageDataManager;
    private EnumNoteMode noteMode = EnumNoteMode.READ_ONLY;
    private ICallBackManager callBackManager;
    private IAttachManager attachManager;
    private ISearchManager searchManager;
    private Point maxPage;
    private PictureCallbackListener pictureCallbackListener;
    private IForeGroundPictureListener foreGroundPictureListener;

    public NoteBuilder(Context context) {
        this.context = context;
    }

    public NoteBuilder setNoteParams(NoteParams noteParams) {
        this.noteParams = noteParams;
        return this;
    }

    public NoteBuilder setPageDataManager(IPageDataManager pageDataManager) {
        this.pageDataManager = pageDataManager;
        return this;
    }

    public NoteBuilder setNodeMode(EnumNoteMode noteMode) {
        this.noteMode = noteMode;
        return this;
    }

    public NoteBuilder setCallBackManager(ICallBackManager callBackManager) {
        this.callBackManager = callBackManager;
        return this;
    }

    public NoteBuilder setAttachManager(IAttachManager attachManager) {
        this.attachManager = attachManager;
        return this;
    }

    public NoteBuilder setMaxPage(Point maxPage) {
        this.maxPage = maxPage;
        return this;
    }

    public NoteBuilder setSearchManager(ISearchManager searchManager) {
        this.searchManager = searchManager;
        return this;
    }

    /**
     * Kept for engines that make merged page pictures; the pen kit's engine offers no such call,
     * so callers set it only after checking the engine for it.
     */
    public NoteBuilder setPictureCallbackListener(PictureCallbackListener listener) {
        this.pictureCallbackListener = listener;
        return this;
    }

    /**
     * Kept for engines that make foreground pictures; set only after checking the engine for it.
     */
    public NoteBuilder setForeGroundPictureListener(IForeGroundPictureListener listener) {
        this.foreGroundPictureListener = listener;
        return this;
    }

    public IHnNoteEngine build() {
        HnNoteEngineImpl engine = new HnNoteEngineImpl(context, pageDataManager, noteParams);
        engine.setPageDataManager(pageDataManager);
        engine.setNoteMode(noteMode);
        if (callBackManager != null) {
            engine.setCallBackManager(callBackManager);
        }
        if (attachManager != null) {
            engine.setAttachManager(attachManager);
        }
        if (maxPage != null) {
            engine.setMaxPage(maxPage);
        }
        if (searchManager != null) {
            engine.setSearchManager(searchManager);
        }
        return engine;
    }
}
