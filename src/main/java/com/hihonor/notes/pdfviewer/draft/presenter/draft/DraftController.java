/*
 * Actions DraftLayoutPresenter hands to both draft layouts, implemented for the image draft and
 * for the stylus canvas.
 */
package com.hihonor.notes.pdfviewer.draft.presenter.draft;

/**
 * 草稿视图控制管理
 */
public interface DraftController {


    void discardDraft();

    void saveDraft();

    /**
     * 分享草稿
     */
    void shareDraft();

    /**
     * 退出画布
     */
    void confirmExit();

    /**
     * 结束套索操作
     */
    void finishLasso();
}
