/*
 * Keeps a single stylus view attached to whichever of two containers is active: the window
 * container or the sheet container. showContainer picks the container from the screen state, shows
 * it and adds the view. The hide methods only forget the active container. While a container is
 * shown, onConfigurationChanged re-runs the screen check and, if the result changed, moves the
 * view inside a beginSwitching/endSwitching bracket. activeContainer and draftLayout are either
 * both null or both taken from the same container.
 */
package com.hihonor.notes.pdfviewer.draft.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.pdfviewer.draft.presenter.draft.DefaultDraftController;
import com.hihonor.notes.pdfviewer.draft.presenter.draft.DraftController;
import com.hihonor.notes.pdfviewer.draft.presenter.stylus.StylusPresenter;
import com.hihonor.notes.pdfviewer.draft.view.DraftLayout;
import com.hihonor.notes.pdfviewer.draft.view.container.AbsContainerView;
import com.hihonor.notes.pdfviewer.draft.view.container.ContainerSheetView;
import com.hihonor.notes.pdfviewer.draft.view.container.ContainerWindowView;
import com.hihonor.notes.pdfviewer.draft.view.stylus.ViewProvider;

import listener.ShowStateListener;

/**
 * 编辑页面草稿的展示布局控制管理
 *
 */
public class DraftLayoutPresenter {
    private final StylusPresenter stylusPresenter;
    private final ContainerWindowView windowContainer;
    private final ContainerSheetView sheetContainer;
    private final Context context;
    private boolean sheetMode = false;
    private ViewProvider stylusView;
    private AbsContainerView activeContainer;
    private DraftLayout draftLayout;

    public DraftLayoutPresenter(
            StylusPresenter stylusPresenter,
            ContainerWindowView windowContainer,
            ContainerSheetView sheetContainer
    ) {
        this.stylusPresenter = stylusPresenter;
        this.windowContainer = windowContainer;
        this.sheetContainer = sheetContainer;
        this.context = windowContainer.getContext();
    }

    /**
     * Sheet mode is used when any check holds. Evaluation stops at the first true check, so the
     * Activity cast in the third check runs only when the first two are false; only then can a
     * non-Activity context throw ClassCastException.
     */
    private boolean shouldUseSheet() {
        return CommonUtils2.isNarrowScreen(context)
                || CommonUtils2.isFoldStateActive()
                || CommonUtils2.isNarrowScreen((Activity) context);
    }

    private void switchToContainer(AbsContainerView newContainer) {
        // Called before the view is detached so StylusDraftPresenter can capture its current
        // stylus layer. endSwitching follows only once the view sits in the new layout.
        stylusPresenter.beginSwitching();

        draftLayout.removeContentView(stylusView.getView());

        // Containers are toggled here with an empty Rect, while showContainer and the hide methods
        // pass the caller's bounds.
        activeContainer.setVisibleWithBounds(false, new Rect());
        activeContainer = newContainer;
        draftLayout = newContainer.getDraftLayout();

        activeContainer.setVisibleWithBounds(true, new Rect());
        draftLayout.addContentView(stylusView.getView());

        stylusPresenter.endSwitching();
    }

    /**
     * The stylus view stays inside the hidden layout until showContainer detaches it; sheetMode is
     * kept.
     */
    public void hideContainer(Rect rect) {
        if (activeContainer == null) {
            return;
        }
        activeContainer.setVisibleWithBounds(false, rect);
        activeContainer = null;
        draftLayout = null;
    }

    public void hideContainerAnimated(Rect rect, ShowStateListener listener) {
        if (activeContainer == null) {
            return;
        }
        activeContainer.setVisibleWithBoundsAndCallback(false, rect, listener);
        activeContainer = null;
        draftLayout = null;
    }

    /**
     * Returns false right after either hide method, whatever the container view's own visibility
     * is.
     */
    public boolean isContainerVisible() {
        if (activeContainer == null) {
            return false;
        }
        return activeContainer != null && activeContainer.getVisibility() == View.VISIBLE;
    }

    public void showContainer(Rect rect) {
        // The hide methods leave the view attached, so which layout last held it is unknown; it is
        // removed from both before a new view is requested.
        if (stylusView != null) {
            windowContainer.getDraftLayout().removeContentView(stylusView.getView());
            sheetContainer.getDraftLayout().removeContentView(stylusView.getView());
        }

        // Both presenters build a fresh view object on each call.
        stylusView = stylusPresenter.getStylusView();

        sheetMode = shouldUseSheet();
        if (sheetMode) {
            activeContainer = sheetContainer;
        } else {
            activeContainer = windowContainer;
        }
        draftLayout = activeContainer.getDraftLayout();
        activeContainer.setVisibleWithBounds(true, rect);
        draftLayout.addContentView(stylusView.getView());
    }

    public void initDraftLayout(DraftController draftController) {
        // Phone mode is on only for DefaultDraftController. Both layouts get the same controller
        // and flag, so moving between them keeps the same behavior.
        boolean isPhoneMode = draftController instanceof DefaultDraftController;
        windowContainer.getDraftLayout().setPresenter(draftController);
        windowContainer.getDraftLayout().setPhoneMode(isPhoneMode);
        sheetContainer.getDraftLayout().setPresenter(draftController);
        sheetContainer.getDraftLayout().setPhoneMode(isPhoneMode);
    }

    public void onConfigurationChanged(Configuration configuration) {
        boolean shouldUseSheet = shouldUseSheet();
        // There is nothing to move while hidden or before the first showContainer.
        if (activeContainer == null || draftLayout == null || stylusView == null) {
            return;
        }

        // Example: the view is in the window container (sheetMode false) and the screen turns
        // narrow, so shouldUseSheet is true. The values differ, sheetMode flips to true and the
        // view moves to sheetContainer. Equal values leave everything in place.
        if (shouldUseSheet != sheetMode) {
            sheetMode = !sheetMode;
            AbsContainerView newTargetContainer =
                    sheetMode ? sheetContainer : windowContainer;

            // 执行切换操作
            switchToContainer(newTargetContainer);
        }
    }
}
