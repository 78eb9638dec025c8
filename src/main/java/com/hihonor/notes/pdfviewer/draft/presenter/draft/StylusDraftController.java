/*
 * Controls the stylus canvas draft. Sharing renders the pen operator's thumbnail. On exit, if
 * StylusDraftPresenter reports a changed note, a save-or-discard dialog is shown; otherwise the
 * controller leaves directly through callback.discardDraft. Save paths run on a background thread.
 * Both exit paths end with resetNoteUndoRedo, which clears the changed flag so a later exit does
 * not prompt again.
 */
package com.hihonor.notes.pdfviewer.draft.presenter.draft;

import android.app.Activity;
import android.graphics.Bitmap;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.notes.pdfviewer.draft.presenter.DraftPresenter;
import com.hihonor.notes.pdfviewer.draft.presenter.stylus.StylusDraftPresenter;
import com.hihonor.notes.pdfviewer.draft.presenter.stylus.operator.StylusPenOperator;

import dialogs.DraftQuitDialog;
import callback.DraftCallback;

/**
 * 编辑页面画布草稿视图控制管理
 */
public class StylusDraftController implements DraftController {
    private final Activity activity;
    private final StylusDraftPresenter stylusPresenter;
    private final DraftPresenter sharePresenter;
    private final DraftCallback callback;
    private DraftQuitDialog saveTipDialog;

    public StylusDraftController(StylusDraftPresenter stylusPresenter, DraftCallback callback) {
        this.stylusPresenter = stylusPresenter;
        this.activity = stylusPresenter.getActivity();
        this.sharePresenter = new DraftPresenter(activity);
        this.callback = callback;
    }

    /**
     * Runs saveAndCleanup on a background thread.
     */
    @Override
    public void saveDraft() {
        ThreadManager.getInstance().postToBackground(this::saveAndCleanup);
    }

    @Override
    public void discardDraft() {
        // Only clears the operator's strokes; unlike cleanupAndExit it leaves the changed flag and
        // the callback alone.
        StylusPenOperator penOperator = stylusPresenter.getOperator();
        if (penOperator != null) {
            penOperator.clear();
        }
    }

    @Override
    public void shareDraft() {
        // Passed as a supplier so the thumbnail is built in the share task's background step. A
        // missing operator yields null, and the share then ends without sharing.
        sharePresenter.shareBitmap(this::getStylusBitmap);
    }

    @Override
    public void confirmExit() {
        if (stylusPresenter.isNoteChanged()) {
            showSaveTip();
        } else {
            cleanupAndExit();
        }
    }

    @Override
    public void finishLasso() {
        StylusPenOperator penOperator = stylusPresenter.getOperator();
        if (penOperator != null) {
            penOperator.finishSelect();
        }
    }

    private Bitmap getStylusBitmap() {
        StylusPenOperator stylusPenOperator = stylusPresenter.getOperator();
        if (stylusPenOperator == null) {
            return null;
        }
        return stylusPenOperator.getThumbnail();
    }

    private void showSaveTip() {
        // The dialog is created once and reused for later exits, so the listener is attached only
        // once.
        if (saveTipDialog == null) {
            saveTipDialog = new DraftQuitDialog(activity);
            saveTipDialog.setSaveTipListener(new DraftQuitDialog.SaveTipListener() {
                @Override
                public void onSave() {
                    // Saving runs on a background thread, while discard runs on the thread that
                    // delivers the dialog event.
                    ThreadManager.getInstance().postToBackground(() -> onSaveTipSave());
                }

                @Override
                public void onDiscard() {
                    onSaveTipCancel();
                }
            });
        }
        saveTipDialog.show();
    }

    private void onSaveTipSave() {
        saveAndCleanup();
    }

    private void onSaveTipCancel() {
        cleanupAndExit();
    }

    private void cleanupAndExit() {
        callback.discardDraft();
        stylusPresenter.resetNoteUndoRedo();
    }

    private void saveAndCleanup() {
        // Same order as cleanupAndExit: the callback runs first, then the engine history and the
        // changed flag are reset.
        callback.saveDraft();
        stylusPresenter.resetNoteUndoRedo();
    }
}
