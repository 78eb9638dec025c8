/*
 * Presenter that leaves blur off. Its fragment hooks store nothing, bottom blur is never reported
 * active and all blur callbacks are empty, while content insets are still bound by the base class.
 */
package com.hihonor.notes.blur.presenter;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import ui.editor.EditorViewBinder;
import pagelayout.PageLayout;

import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;

/**
 *  NoOp模糊模式处理器
 *
 */
public class NoOpBlurPresenter extends BaseBlurPresenter {
    /**
     * 构造函数
     *
     * @param viewBinder 编辑器视图绑定器
     */
    public NoOpBlurPresenter(EditorViewBinder viewBinder) {
        super(viewBinder);
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
        //nothing
    }

    @Override
    public void onFragmentViewReady(Fragment fragment, View view) {
        //nothing
    }

    @Override
    public boolean isBottomBlurActive(PageLayout pageLayout) {
        // False for every layout, so callers never see bottom blur as active.
        return false;
    }

    @Override
    public HnBlurCallBack createBlurCallBack() {
        return new HnBlurCallBack() {

            @Override
            public void topBlurEnabled() {

            }

            @Override
            public void topBlurDisabled() {

            }

            @Override
            public void bottomBlurEnabled() {
            }

            @Override
            public void bottomBlurDisabled() {

            }
        };
    }

    @Override
    public void bindContentInsets(ViewGroup viewGroup) {
        super.bindContentInsets(viewGroup);
    }
}
