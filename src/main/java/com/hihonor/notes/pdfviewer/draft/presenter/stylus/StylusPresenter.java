/*
 * Contract that DraftLayoutPresenter and the controllers use to get the draft view, fill it, and
 * bracket container moves with beginSwitching then endSwitching.
 */
package com.hihonor.notes.pdfviewer.draft.presenter.stylus;

import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.notes.pdfviewer.draft.view.stylus.ViewProvider;

/**
 * 编辑页面草稿的数据及事件管理控制
 */
public interface StylusPresenter {

    void setNoteEngine(IHnNoteEngine noteEngine);

    /**
     * 获取草稿界面
     */
    ViewProvider getStylusView();

    /**
     * 加载图片
     */
    void loadPicture(String multiMediaUL, String picturePath);

    /**
     * 停止切换模式
     */
    void endSwitching();

    /**
     * 开始切换模式
     */
    void beginSwitching();
}
