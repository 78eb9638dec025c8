/*
 * Controls the image draft. shareDraft sends the bitmap currently shown by DefaultDraftPresenter
 * and confirmExit hands exit to callback.discardDraft; the discard, save and lasso actions do
 * nothing.
 */
package com.hihonor.notes.pdfviewer.draft.presenter.draft;

import com.hihonor.notes.pdfviewer.draft.presenter.DraftPresenter;
import com.hihonor.notes.pdfviewer.draft.presenter.stylus.DefaultDraftPresenter;

import callback.DraftCallback;

/**
 * 预览文件页面图片草稿视图控制管理
 */
public class DefaultDraftController implements DraftController {
    private final DefaultDraftPresenter stylusPresenter;
    private final DraftCallback callback;
    private final DraftPresenter sharePresenter;

    public DefaultDraftController(DefaultDraftPresenter stylusPresenter, DraftCallback callback) {
        this.stylusPresenter = stylusPresenter;
        this.callback = callback;
        this.sharePresenter = new DraftPresenter(stylusPresenter.getActivity());
    }

    @Override
    public void discardDraft() {
    }

    @Override
    public void saveDraft() {
    }

    @Override
    public void shareDraft() {
        // getDisplayedBitmap may return null; the task then reports failure and the progress
        // dialog closes without sharing.
        sharePresenter.shareBitmapDirect(stylusPresenter.getDisplayedBitmap());
    }

    @Override
    public void confirmExit() {
        callback.discardDraft();
    }

    @Override
    public void finishLasso() {
    }
}
