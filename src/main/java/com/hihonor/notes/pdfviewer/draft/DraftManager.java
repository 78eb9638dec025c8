/*
 * Coordinates a drawing draft that is opened from a note, edited over it and saved back into it.
 * The constructor picks a stylus or default presenter and controller. attachNoteEngine wires the
 * note editor's draft callbacks. Opening a draft runs startDraft on the main thread, which posts a
 * DraftStartTask to a background thread to save the prior draft and load the new one. A forced
 * save writes a JPEG thumbnail and an entry file into the note's folder, binds both ids in
 * draftStore, and adds or refreshes the draft element. entryId, imageId and draftId describe the
 * open draft and are cleared on close or dismiss.
 */
package com.hihonor.notes.pdfviewer.draft;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnDraftListener;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.pdfviewer.draft.presenter.DraftLayoutPresenter;
import com.hihonor.notes.pdfviewer.draft.presenter.draft.DefaultDraftController;
import com.hihonor.notes.pdfviewer.draft.presenter.draft.DraftController;
import com.hihonor.notes.pdfviewer.draft.presenter.draft.StylusDraftController;
import com.hihonor.notes.pdfviewer.draft.presenter.stylus.DefaultDraftPresenter;
import com.hihonor.notes.pdfviewer.draft.presenter.stylus.StylusDraftPresenter;
import com.hihonor.notes.pdfviewer.draft.presenter.stylus.StylusPresenter;
import com.hihonor.notes.pdfviewer.draft.presenter.stylus.operator.StylusPenOperator;
import com.hihonor.notes.pdfviewer.draft.view.container.ContainerSheetView;
import com.hihonor.notes.pdfviewer.draft.view.container.ContainerWindowView;
import com.hihonor.notes.report.NotePadReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import logging2.NotePadLog;
import callback.DraftCallback;
import listener.DraftEditListener;
import listener.ShowStateListener;
import app.attach.AttachFileRepository;

import dialogs.SaveProgressDialog;

public class DraftManager {
    private final Context context;
    private IHnNoteEngine noteEngine;
    private INoteEditor noteEditor;
    private String noteId;
    /**
     * Set by attachNoteEngine from the note's subdirectory; saveDraft writes files under it and
     * resolveDraftFile joins database file names onto it.
     */
    private String draftDir;
    private AttachFileRepository draftStore;

    // 当前起草 id
    private String entryId;
    private String imageId;
    /**
     * Empty or null until the draft element has been added to the note; saveDraft and the save
     * callback use that to tell a new draft from an existing one.
     */
    private String draftId;
    private DraftEditListener draftEditListener;
    private final SaveProgressDialog saveProgress;

    private StylusPresenter stylusPresenter;
    private DraftController draftController;
    private final DraftLayoutPresenter draftLayoutPresenter;

    // 保存进入的起草模式
    private boolean eraseMode;
    private boolean selectMode;
    private boolean penMode;
    /**
     * True when the draft was opened from an existing one through onDraftShow; together with
     * lastDraftRange it picks the menu-select value reported in saveDraft.
     */
    private boolean draftShown;
    private Rect lastDraftRange = new Rect(0, 0, 0, 0);
    /**
     * Set by scheduleStartDraft; it stays 0 until the first draft starts, and use time is only
     * reported when it is nonzero.
     */
    private long draftStartTime;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DraftCallback draftCallback = new DraftCallback() {
        @Override
        public void discardDraft() {
            closeDraft2();
        }

        @Override
        public void saveDraft() {
            // Read before save, because save may fill draftId through addDragDraft.
            boolean addNewDraft = TextUtils.isEmpty(draftId);
            save(stylusPresenter);
            // The local copy keeps the id after dismissDraft clears draftId. A newly added draft
            // is hidden during the closing animation and shown again from the listener.
            String drafId = draftId;
            if (noteEngine != null && addNewDraft) {
                noteEngine.getNoteEditor().setDraftVisible(drafId, false);
            }

            dismissDraft(visible -> {
                if (noteEngine != null && addNewDraft) {
                    noteEngine.getNoteEditor().setDraftVisible(drafId, true);
                }
            });
        }
    };

    /**
     * initStylusPresenter must run first, since the layout presenter takes the stylusPresenter and
     * draftController built there.
     */
    public DraftManager(Activity activity, IPenColor penColor, ContainerWindowView windowView, ContainerSheetView sheetView) {
        context = activity;
        initStylusPresenter(activity, penColor);
        draftLayoutPresenter = new DraftLayoutPresenter(stylusPresenter, windowView, sheetView);
        draftLayoutPresenter.initDraftLayout(draftController);
        saveProgress = new SaveProgressDialog(activity);
    }

    public boolean isDraftVisible() {
        return draftLayoutPresenter != null && draftLayoutPresenter.isContainerVisible();
    }

    public void saveDraft(boolean force, boolean addDraft) {
        // && binds tighter than ||. The method returns when no editor is attached, or when
        // addDraft is set but no draft exists yet, so addDraft only acts on an existing draft. It
        // also does nothing unless an enabled stylus draft presenter is in use.
        if (noteEditor == null
                || TextUtils.isEmpty(draftId) && addDraft) return;
        StylusPresenter stylusPresenter1 = stylusPresenter;
        if (!(stylusPresenter1 instanceof StylusDraftPresenter)) return;
        StylusDraftPresenter draftPresenter = (StylusDraftPresenter) stylusPresenter1;
        if (!draftPresenter.isEnabled()) return;

        Rect newDraft = noteEditor.getDraftRange(draftId);
        // Reports 1 when the draft was shown from an existing one and its range still equals the
        // range at show time; otherwise it reports 0.
        if (draftShown && Objects.equals(lastDraftRange, newDraft)) {
            NotePadReporter.reportDraftMenuSelect(context, 1);
        } else {
            NotePadReporter.reportDraftMenuSelect(context, 0);
        }

        if (draftStartTime != 0) {
            NotePadReporter.reportDraftUseTime(context, System.currentTimeMillis() - draftStartTime);
        }

        // imgId is seeded from imageId and entId from entryId. The assignments at the end store
        // them back the same way, so ids stay stable across repeated saves.
        String imgId = imageId;
        if (TextUtils.isEmpty(imgId)) {
            imgId = UUID.randomUUID().toString();
        }
        String entId = entryId;
        if (TextUtils.isEmpty(entId)) {
            entId = UUID.randomUUID().toString();
        }
        // Files are named <id>_<currentTimeMillis>_jpg.draft and
        // <id>_<currentTimeMillis>_ent.draft, so each forced save makes new files and the ids
        // bound in draftStore point to the latest pair.
        if (force && draftStore != null) {
            StylusPenOperator penOperator = draftPresenter.getOperator();
            String imgDraftId = imgId + "_" + System.currentTimeMillis() + "_jpg.draft";
            Bitmap draftBmp = penOperator.getThumbnail();
            File imgDraftFile = new File(draftDir, imgDraftId);
            // If the file can't be created or the write throws, the method returns before binding
            // ids or adding the draft element.
            try (FileOutputStream fos = new FileOutputStream(imgDraftFile)) {
                if (imgDraftFile.exists() || imgDraftFile.createNewFile()) {
                    draftBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } else {
                    return;
                }
                fos.flush();
            } catch (IOException e) {
                return;
            }
            draftBmp.recycle();

            String entDraftId = entId + "_" + System.currentTimeMillis() + "_ent.draft";
            File entDraftFile = new File(draftDir, entDraftId);
            String entDraftPath = entDraftFile.getPath();
            penOperator.saveEntPath(entDraftPath);
            // Binding both ids here lets resolveDraftFile find them in memory before it queries
            // the database.
            draftStore.bindFile(imgId, imgDraftFile.getPath());
            draftStore.bindFile(entId, entDraftPath);
            draftPresenter.setNoteChanged(false);
        }
        // The first save always adds the draft element and stores its ids; later saves refresh the
        // element only when forced.
        if (TextUtils.isEmpty(draftId)) {
            imageId = imgId;
            entryId = entId;
            draftId = noteEditor.addDragDraft(imgId, entId);
        } else if (force){
            noteEditor.refreshElement(draftId);
        }
    }

    /**
     * The flag is kept so startDraft can reapply it to the operator. On the stylus presenter it
     * goes to the operator's setEraseMarkOnly, and only when an operator exists.
     */
    public void setPenMode(boolean penMode) {
        this.penMode =penMode;
        if (!(stylusPresenter instanceof StylusDraftPresenter)) {
            return;
        }
        StylusDraftPresenter draftPresenter = (StylusDraftPresenter) stylusPresenter;
        StylusPenOperator penOperator = draftPresenter.getOperator();
        if (penOperator != null) {
            penOperator.setEraseMarkOnly(this.penMode);
        }
    }

    /**
     * Kept for startDraft as well; passed to the operator's setOnlyPen.
     */
    public void setEraseMode(boolean eraseMode) {
        this.eraseMode = eraseMode;
        if (!(stylusPresenter instanceof StylusDraftPresenter)) {
            return;
        }
        StylusDraftPresenter draftPresenter = (StylusDraftPresenter) stylusPresenter;
        StylusPenOperator penOperator = draftPresenter.getOperator();
        if (penOperator != null) {
            penOperator.setOnlyPen(this.eraseMode);
        }
    }

    /**
     * Empty keys make the background task set draftId to empty, so the save callback later adds a
     * new element instead of refreshing one.
     */
    public void startNewDraft() {
        NotePadReporter.reportDraftStatus(context, 0);
        draftShown = false;
        scheduleStartDraft("", "", "");
    }

    public void onConfigurationChanged(Configuration config) {
        draftLayoutPresenter.onConfigurationChanged(config);
    }

    public void setDraftEditListener(DraftEditListener draftEditListener) {
        this.draftEditListener = draftEditListener;
    }

    public void cancelDraftLoad() {
        draftController.confirmExit();
    }

    /**
     * Does nothing until an engine is attached. Closes without animation, drops undo/redo history,
     * clears the changed flag and all three ids, and reports status 1 plus use time.
     */
    public void closeDraft2() {
        if (noteEngine != null) {
            noteEngine.cleanNoteUndoRedo(1);
            noteEngine.getNoteEditor().closeDraft(draftId);
            // The range is read after closeDraft and handed to the main thread, where the
            // container hides toward it.
            Rect draftRect = noteEngine.getNoteEditor().getDraftRange(draftId);
            runOnMainThread(() -> applyDraftRange(draftRect));
            if (stylusPresenter instanceof StylusDraftPresenter) {
                ((StylusDraftPresenter) stylusPresenter).setNoteChanged(false);
            }
            entryId = null;
            imageId = null;
            draftId = null;
            NotePadReporter.reportDraftStatus(context, 1);
            if (draftStartTime != 0) {
                NotePadReporter.reportDraftUseTime(context, System.currentTimeMillis() - draftStartTime);
            }
        }
    }

    /**
     * Kept for startDraft; passed to the operator's setMarkStraight.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!(stylusPresenter instanceof StylusDraftPresenter)) {
            return;
        }
        StylusDraftPresenter draftPresenter = (StylusDraftPresenter) stylusPresenter;
        StylusPenOperator penOperator = draftPresenter.getOperator();
        if (penOperator != null) {
            penOperator.setMarkStraight(this.selectMode);
        }
    }

    /**
     * Must be called before drafts can open or save: startDraft and dismissDraft return while
     * noteEngine is null, and saveDraft returns while noteEditor is null. A null engine is ignored
     * and keeps any earlier one.
     */
    public void attachNoteEngine(IHnNoteEngine noteEngine, String noteId) {
        if (noteEngine == null) return;

        this.noteEngine = noteEngine;
        this.noteEditor = noteEngine.getNoteEditor();
        this.noteId = noteId;

        draftDir = NotesUtils.getNotesSubDir(context, noteId).getPath();
        draftStore = AttachFileRepository.getInstance(noteId, context);


        noteEngine.getNoteEditor().setOnDraftEditListener(new OnDraftListener() {
            @Override
            public void onDraftShow(String draftKey, String imageKey, String entryKey) {
                if (draftEditListener != null) {
                    draftEditListener.onDraftShowing();
                }
                // Ignores a repeated show of the draft that is already open in a visible
                // container.
                if (TextUtils.equals(draftId, draftKey)
                        && DraftManager.this.draftLayoutPresenter.isContainerVisible()) {
                    return;
                }
                // Stored so that saveDraft can tell whether the range changed since the draft was
                // shown.
                lastDraftRange = noteEditor.getDraftRange(draftKey);
                scheduleStartDraft(draftKey, imageKey, entryKey);
                draftShown = true;

                NotePadReporter.reportDraftStatus(context, 2);
            }

            @Override
            public void onDraftDelete(String draftKey, String imageKey, String entryKey) {
                // Closes only when both the image and entry keys match the open draft.
                if (TextUtils.equals(imageId, imageKey)
                        && TextUtils.equals(entryId, entryKey)) {
                    closeDraft2();
                }
            }

            @Override
            public boolean isStylusActive() {
                return DraftManager.this.isStylusActive();
            }
        });
        stylusPresenter.setNoteEngine(this.noteEngine);
    }

    /**
     * Only StylusDraftPresenter supports saving and the pen modes. With the default presenter the
     * instanceof checks elsewhere turn those calls into no-ops.
     */
    private void initStylusPresenter(Activity activity, IPenColor penColor) {
        if (HnEngineFactory.isHnStylusFeatureExist()) {
            StylusDraftPresenter draftPresenter = new StylusDraftPresenter(activity, penColor);
            draftController = new StylusDraftController(draftPresenter,draftCallback);
            stylusPresenter = draftPresenter;
        }else {
            DefaultDraftPresenter draftPresenter =new DefaultDraftPresenter(activity);
            draftController = new DefaultDraftController(draftPresenter,draftCallback);
            stylusPresenter = draftPresenter;
        }
    }

    public boolean isStylusActive() {
        return stylusPresenter instanceof StylusDraftPresenter
                && ((StylusDraftPresenter) stylusPresenter).isEnabled();
    }

    /**
     * Blocks the calling thread until the editor runs saveDraft(true, false) through
     * postSaveRunnable, with the progress dialog shown meanwhile. An interrupt is logged and the
     * dialog is still hidden.
     */
    private void save(StylusPresenter stylusPresenter) {
        if (stylusPresenter  instanceof StylusDraftPresenter
                && ((StylusDraftPresenter) stylusPresenter).isEnabled()) {
            saveProgress.showProgress();
            CountDownLatch latch = new CountDownLatch(1);
            noteEngine.getNoteEditor().postSaveRunnable(new Runnable() {
                @Override
                public void run() {
                    saveDraft(true, false);
                    latch.countDown();
                }
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                NotePadLog.error("DraftManager", "save InterruptedException:" + e.getMessage());
            }
            saveProgress.hideProgress();
        }
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    private void runOnMainThread(Runnable run) {
        Thread curThread = Thread.currentThread();
        if (curThread == Looper.getMainLooper().getThread()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    private void scheduleStartDraft(String draftKey, String imageKey, String entryKey) {
        // Start time for the use-time reports in saveDraft and closeDraft2.
        draftStartTime = System.currentTimeMillis();
        runOnMainThread(() -> startDraft(draftKey, imageKey, entryKey));
    }

    /**
     * Modes are reapplied because the operator may be new, and undo/redo is cleared before the
     * background task saves the prior draft and loads the new files.
     */
    private void startDraft(String draftKey, String imageKey, String entryKey) {
        if (noteEngine == null) return;

        if (!draftLayoutPresenter.isContainerVisible()) {
            Rect draftRect = noteEngine.getNoteEditor().getDraftRange(draftKey);
            draftLayoutPresenter.showContainer(draftRect);
        }
        setEraseMode(this.eraseMode);
        setPenMode(this.penMode);
        setSelectMode(this.selectMode);
        noteEngine.cleanNoteUndoRedo(1);
        ThreadManager.getInstance().postToBackground(new DraftStartTask(this, imageKey, entryKey, draftKey));
    }

    /**
     * Same close as closeDraft2, but the container hides with animation and visibleListener runs
     * afterwards. The ids are cleared right away, before the posted hide runs.
     */
    private void dismissDraft(ShowStateListener visibleListener) {
        if (noteEngine == null) return;

        noteEngine.cleanNoteUndoRedo(1);
        noteEngine.getNoteEditor().closeDraft(draftId);
        Rect draftRect = noteEngine.getNoteEditor().getDraftRange(draftId);
        runOnMainThread(() -> applyDraftRangeThen(draftRect, visibleListener));
        entryId = null;
        imageId = null;
        draftId = null;
    }

    private void applyDraftRangeThen(Rect range, ShowStateListener visibleListener) {
        draftLayoutPresenter.hideContainerAnimated(range, visibleListener);
    }

    private void applyDraftRange(Rect range) {
        draftLayoutPresenter.hideContainer(range);
    }

    /**
     * Returns null when neither the store nor the database has a path. Database entries hold names
     * relative to draftDir.
     */
    private String resolveDraftFile(String entranceId) {
        // 优先用内存中缓存的路径
        String draftEntPath = "";
        if (draftStore != null) {
            draftEntPath = draftStore.getPath(entranceId);
        }
        if (TextUtils.isEmpty(draftEntPath)) {
            // 缓存中没有时查询数据库中的文件名
            String entryPath =  AppDatabase.getDatabase().attachDao().getPathByUuid(entranceId);
            if (!TextUtils.isEmpty(entryPath)) {
                draftEntPath = draftDir + "/" + entryPath;
            }
        }
        return (TextUtils.isEmpty(draftEntPath)) ? null : draftEntPath;
    }

    /**
     * Package-level accessors that let DraftStartTask read and set the manager's state from its
     * background thread.
     */
    static StylusPresenter getStylusPresenter(DraftManager manager) {
        return manager.stylusPresenter;
    }

    static void saveStylusDraft(DraftManager manager, StylusPresenter presenter) {
        manager.save(presenter);
    }

    static void setImageId(DraftManager manager, String imageId) {
        manager.imageId = imageId;
    }

    static void setEntryId(DraftManager manager, String entryId) {
        manager.entryId = entryId;
    }

    static void setDraftId(DraftManager manager, String draftId) {
        manager.draftId = draftId;
    }

    static String getImageId(DraftManager manager) {
        return manager.imageId;
    }

    static String getEntryId(DraftManager manager) {
        return manager.entryId;
    }

    static String resolveDraftFileOf(DraftManager manager, String id) {
        return manager.resolveDraftFile(id);
    }

}
