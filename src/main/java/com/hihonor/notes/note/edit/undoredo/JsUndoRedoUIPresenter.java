/*
 * Drives a note editor's toolbar. It looks up the toolbar views under a root view, wires the undo,
 * redo and search-navigation clicks, and keeps each icon's enabled state, visibility and tint in
 * step. Construction hides undo/redo, builds a JsUndoRedoTaskManager around an internal observer,
 * then installs the click listeners. That observer turns stack-size changes into enabled icons and
 * save-button state, and forwards each change to externally registered observers. Either a
 * Fragment or an Activity hosts the presenter, and many branches depend on which one is set. Every
 * tint call reads the shared mBackgroundId.
 */
package com.hihonor.notes.note.edit.undoredo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.report.NotePadReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * UI presenter class for undo and redo. Useful to process UI logic that enables/disables undo/redo
 * UI logic and toggles menu item
 */
public class JsUndoRedoUIPresenter {

    /**
     * Container whose end padding setCustomMenuPadding sets, depending on isEnd.
     */
    private View mCustomMenu;
    /**
     * Stays -1 until refreshMode is called. refreshSaveBtStatus treats -1 like modes 2 and 4 and
     * hides the save views. setExpandState handles mode 4 separately.
     */
    private int mCurrentEditMode = -1;
    private LinearLayout mExpandMenu;

    /**
     * Wrapper layouts that are shown, hidden, enabled and disabled together with the
     * search-navigation image views inside them.
     */
    private LinearLayout mLlMoveLastImageView;
    private LinearLayout mLlMoveNextImageView;
    private ImageView mMoveLastImageView;
    private ImageView mMoveNextImageView;

    private Fragment mFragment;

    private Activity mActivity;
    private View mViewParent;
    private ImageView mPortSaveImageView;
    private ImageView mRedoImageView;

    private ImageView mUndoImageView;
    private ImageView mShareView;

    private ImageView mWebMoreView;

    /**
     * Passed to every ChangeViewColorController call. It is 0 until setBackgroundId or
     * updateTopMenuDarkModeState stores a value.
     */
    private int mBackgroundId;
    private ImageView mSearchImageView;
    private ImageView mExpandImageView;

    private LinearLayout mToolBarDone;
    private ImageView mToolBarDoneImageView;
    /**
     * Kept so updateTopMenuDarkModeState can redraw the expand icon in its current state.
     * mIsLocked makes setExpandState tint that icon with -1 instead of mBackgroundId.
     */
    private boolean mIsExpand;
    private boolean mIsLocked;

    /**
     * Snapshot guard for saveStatusAndDisableAll/loadStatusAndRestoreAll. The two flags below hold
     * the undo/redo enabled states captured by the last save.
     */
    private boolean isStatusSaved = false;
    private boolean isUndoEnabled;
    private boolean isRedoEnabled;

    // task manager
    private JsUndoRedoTaskManager.JsUndoRedoTaskObserver mJsUndoRedoTaskObserver;

    /**
     * Created once, by initUndoRedoManager during construction. It stays null when the root view
     * was null, so every use of it is null-checked.
     */
    private JsUndoRedoTaskManager mJsUndoRedoTaskManager;

    /**
     * Observers notified after the internal observer has updated the toolbar. Every add, remove
     * and notify synchronizes on this list object itself.
     */
    private List<JsUndoRedoTaskManager.JsUndoRedoTaskObserver> mJsUndoRedoTaskObservers =
            new ArrayList<>();

    /**
     * Constructor
     *
     * @param fragment the fragment hosting the toolbar
     * @param root the view containing the toolbar
     */
    public JsUndoRedoUIPresenter(Fragment fragment, View root) {
        // The host and root must be assigned before initUndoRedoResource, because it reads
        // mViewParent, and refreshSaveBtStatus checks the fragment.
        mFragment = fragment;
        mViewParent = root;
        initUndoRedoResource();
    }

    /**
     * Activity-hosted variant. mFragment stays null, so the search navigation, the menu save
     * button and the fragment attach checks do nothing. Reporting uses the activity's application
     * context.
     */
    public JsUndoRedoUIPresenter(Activity activity, View root) {
        mActivity = activity;
        mViewParent = root;
        initUndoRedoResource();
    }

    /**
     * The search listeners are installed independently first. The undo/redo listeners are
     * installed only when both of those views were found in the layout.
     */
    private void intViewsAction() {
        initMoveSearchEvent();
        if (mUndoImageView == null || mRedoImageView == null) {
            return;
        }

        // Undo runs on the manager and is reported only when a manager exists. The report goes
        // through whichever host is set, and the fragment path also needs a context, which is null
        // once the fragment is detached.
        mUndoImageView.setOnClickListener(
                view -> {
                    if (mJsUndoRedoTaskManager != null) {
                        mJsUndoRedoTaskManager.undo();
                        if (mFragment != null && mFragment.getContext() != null) {
                            NotePadReporter.reportUndo(
                                    mFragment
                                            .getContext()
                                            .getApplicationContext());
                        }
                        if (mActivity != null) {
                            NotePadReporter.reportUndo(mActivity.getApplicationContext());
                        }
                    }
                });

        // set onclick listener
        mRedoImageView.setOnClickListener(
                view -> {
                    if (mJsUndoRedoTaskManager != null) {
                        mJsUndoRedoTaskManager.redo();
                        if (mFragment != null && mFragment.getContext() != null) {
                            NotePadReporter.reportRedo(
                                    mFragment
                                            .getContext()
                                            .getApplicationContext());
                        }
                        if (mActivity != null) {
                            NotePadReporter.reportRedo(mActivity.getApplicationContext());
                        }
                    }
                });
    }

    /**
     * Both buttons call EditWebFragment.moveSearchHighlight: the "last" button passes true and the
     * "next" button passes false. With an activity host, or another fragment type, a click does
     * nothing.
     */
    private void initMoveSearchEvent() {
        if (mMoveNextImageView == null || mMoveLastImageView == null) {
            return;
        }
        mMoveNextImageView.setOnClickListener(
                view -> {
                    if (mFragment instanceof EditWebFragment) {
                        ((EditWebFragment) mFragment).moveSearchHighlight(false);
                    }
                });
        mMoveLastImageView.setOnClickListener(
                view -> {
                    if (mFragment instanceof EditWebFragment) {
                        ((EditWebFragment) mFragment).moveSearchHighlight(true);
                    }
                });
    }

    /**
     * The observer maps stack sizes to UI state, where any non-zero size means enabled. Example:
     * an undo size of 3 enables undo and the save controls, while a size of 0 disables them.
     */
    private void initUndoRedoManager() {
        // initialize observer
        mJsUndoRedoTaskObserver =
                new JsUndoRedoTaskManager.JsUndoRedoTaskObserver() {

                    @Override
                    public void onRedoTaskChanged(int size) {

                        if (mRedoImageView == null) {
                            return;
                        }

                        // The enabled flag is set first and the icon is recoloured right after, so
                        // the tint follows the new state. Only then are external observers told.
                        mRedoImageView.setEnabled(size != 0);
                        ChangeViewColorController.changeToolBarIconEnableResourceColor(
                                mRedoImageView, mBackgroundId);
                        notifyRedoTaskChanged(size);
                    }

                    @Override
                    public void onUndoTaskChanged(int size) {
                        // The undo count also drives saving. A fragment host updates its menu save
                        // button through updateMenuSavebt, and an activity host updates the
                        // toolbar save and search views through updateSaveBt.
                        if (mUndoImageView == null) {
                            return;
                        }
                        mUndoImageView.setEnabled(size != 0);
                        updateMenuSavebt(size != 0);
                        if (mActivity != null) {
                            updateSaveBt(size != 0);

                        }
                        ChangeViewColorController.changeToolBarIconEnableResourceColor(
                                mUndoImageView, mBackgroundId);
                        notifyUndoTaskChanged(size);
                    }

                    @Override
                    public void prohibitButtonStatus() {

                        if (mRedoImageView == null || mUndoImageView == null) {
                            return;
                        }
                        mUndoImageView.setEnabled(false);
                        mRedoImageView.setEnabled(false);
                        ChangeViewColorController.changeToolBarIconEnableResourceColor(
                                mRedoImageView, mBackgroundId);
                        ChangeViewColorController.changeToolBarIconEnableResourceColor(
                                mUndoImageView, mBackgroundId);
                        notifyProhibitButtonStatus();
                    }
                };

        // set the observer to manager
        mJsUndoRedoTaskManager = new JsUndoRedoTaskManager(mJsUndoRedoTaskObserver);
    }

    /**
     * Returns early on a null root, leaving every view and the manager null, so every other method
     * null-checks or delegates to CommonUtils2. The order matters: views are looked up first, then
     * the save views are refreshed, then the manager is created, and the listeners that call it
     * come last.
     */
    private void initUndoRedoResource() {
        if (mViewParent == null) {
            return;
        }
        mPortSaveImageView = mViewParent.findViewById(R.id.toolbar_save_p);
        mMoveNextImageView = mViewParent.findViewById(R.id.toolbar_next);
        mLlMoveNextImageView = mViewParent.findViewById(R.id.ll_toolbar_next);
        mMoveLastImageView = mViewParent.findViewById(R.id.toolbar_last);
        mLlMoveLastImageView = mViewParent.findViewById(R.id.ll_toolbar_last);
        mCustomMenu = mViewParent.findViewById(R.id.toolbar_custom_menu);
        mUndoImageView = mViewParent.findViewById(R.id.toolbar_undo);
        mRedoImageView = mViewParent.findViewById(R.id.toolbar_redo);
        mExpandMenu = mViewParent.findViewById(R.id.toolbar_layout_rate_lock);
        mExpandImageView = mViewParent.findViewById(R.id.toolbar_imgv_rate_lock);
        mShareView = mViewParent.findViewById(R.id.toolbar_share);
        mWebMoreView = mViewParent.findViewById(R.id.toolbar_more);
        mSearchImageView = mViewParent.findViewById(R.id.toolbar_search);
        mToolBarDone = mViewParent.findViewById(R.id.tool_bar_done);
        mToolBarDoneImageView = mViewParent.findViewById(R.id.toolbar_img_done);
        // Undo and redo start hidden and disabled. showAppbarImageView makes them visible, and the
        // task observer enables them once a stack holds entries.
        CommonUtils2.setViewEnabled(mUndoImageView, false);
        CommonUtils2.setViewVisibility(mUndoImageView, View.GONE);
        CommonUtils2.setViewEnabled(mRedoImageView, false);
        CommonUtils2.setViewVisibility(mRedoImageView, View.GONE);
        // mCurrentEditMode is still -1 here, so for an attached or activity host this hides both
        // save views.
        refreshSaveBtStatus();
        initUndoRedoManager();
        intViewsAction();
        // Cleared so the first saveStatusAndDisableAll call takes a real snapshot.
        isStatusSaved = false;
    }

    public ImageView getPortSaveImageView() {
        return mPortSaveImageView;
    }

    /**
     * Refresh save button status according to arg list.
     *
     * @param isEnable boolean
     */
    public void updateSaveBt(boolean isEnable) {
        if (mFragment != null
                && mFragment instanceof EditWebFragment
                && ((EditWebFragment) mFragment).getIsForbidUserEdit()) {
            // 该笔记强制只读，后面的保存按钮状态不再需要设置
            return;
        }
        // search button
        if (mSearchImageView != null && mSearchImageView.getVisibility() == View.VISIBLE) {
            // Search is toggled only while it is visible, and only when its state would change.
            // Skipping the call when it already matches avoids redundant updates.
            if (mSearchImageView.isEnabled() != isEnable) {
                CommonUtils2.setViewEnabled(mSearchImageView, isEnable);
            }
        }
        // save button
        CommonUtils2.setViewEnabled(mToolBarDoneImageView, isEnable);
        // Both save views follow the flag and are then recoloured. The done button uses the
        // background-tint variant, while search and the portrait save button use the icon variant.
        CommonUtils2.setViewEnabled(mPortSaveImageView, isEnable);
        ChangeViewColorController.changeToolBarIconEnableResourceColor(
                mSearchImageView, mBackgroundId);
        ChangeViewColorController.changeToolBarIconBgEnableResourceColor(
                mToolBarDoneImageView, mBackgroundId);
        ChangeViewColorController.changeToolBarIconEnableResourceColor(
                mPortSaveImageView, mBackgroundId);
    }

    public ImageView getUndoImageView() {
        return mUndoImageView;
    }

    public JsUndoRedoTaskManager getUndoRedoTaskManager() {
        return mJsUndoRedoTaskManager;
    }

    /**
     * Adds JsUndoRedoTaskObserver
     *
     * @param jsUndoRedoTaskObserver JsUndoRedoTaskObserver
     */
    public void addJsUndoRedoTaskObserver(
            JsUndoRedoTaskManager.JsUndoRedoTaskObserver jsUndoRedoTaskObserver) {
        // ArrayList allows duplicates, so an observer added twice is notified twice. Each remove
        // call drops one occurrence.
        synchronized (mJsUndoRedoTaskObservers) {
            mJsUndoRedoTaskObservers.add(jsUndoRedoTaskObserver);
        }
    }

    /**
     * Removes JsUndoRedoTaskObserver
     *
     * @param jsUndoRedoTaskObserver JsUndoRedoTaskObserver
     */
    public void removeJsUndoRedoTaskObserver(
            JsUndoRedoTaskManager.JsUndoRedoTaskObserver jsUndoRedoTaskObserver) {
        synchronized (mJsUndoRedoTaskObservers) {
            mJsUndoRedoTaskObservers.remove(jsUndoRedoTaskObserver);
        }
    }

    /**
     * Forwards the changed redo task count to the registered observers.
     *
     * @param redoTaskCount int
     */
    private void notifyRedoTaskChanged(int redoTaskCount) {

        // Callbacks run while the list lock is held and the list is iterated directly, so a
        // callback must not add or remove observers. Null entries are skipped.
        synchronized (mJsUndoRedoTaskObservers) {

            for (JsUndoRedoTaskManager.JsUndoRedoTaskObserver jsUndoRedoTaskObserver :
                    mJsUndoRedoTaskObservers) {

                if (jsUndoRedoTaskObserver == null) {
                    continue;
                }

                jsUndoRedoTaskObserver.onRedoTaskChanged(redoTaskCount);
            }
        }
    }

    /**
     * Forwards the changed undo task count to the registered observers.
     *
     * @param undoTaskCount int
     */
    private void notifyUndoTaskChanged(int undoTaskCount) {

        synchronized (mJsUndoRedoTaskObservers) {

            for (JsUndoRedoTaskManager.JsUndoRedoTaskObserver jsUndoRedoTaskObserver :
                    mJsUndoRedoTaskObservers) {

                if (jsUndoRedoTaskObserver == null) {
                    continue;
                }

                jsUndoRedoTaskObserver.onUndoTaskChanged(undoTaskCount);
            }
        }
    }

    /**
     * Enables or disables the save button of the edit fragment.
     *
     * @param isEnable boolean
     */
    private void updateMenuSavebt(boolean isEnable) {
        // Only an EditWebFragment host has a menu save button to update. Other hosts ignore the
        // call.
        if (mFragment instanceof EditWebFragment) {
            ((EditWebFragment) mFragment).setSaveBtnEnable(isEnable);
        }
    }

    /**
     * Forwards the prohibited button state to the registered observers.
     */
    private void notifyProhibitButtonStatus() {

        synchronized (mJsUndoRedoTaskObservers) {

            for (JsUndoRedoTaskManager.JsUndoRedoTaskObserver jsUndoRedoTaskObserver :
                    mJsUndoRedoTaskObservers) {

                if (jsUndoRedoTaskObserver == null) {
                    continue;
                }

                jsUndoRedoTaskObserver.prohibitButtonStatus();
            }
        }
    }

    /**
     * Both save views share one listener and start disabled. The undo-count observer enables them
     * later, through updateMenuSavebt or updateSaveBt.
     */
    public void setSaveListener(View.OnClickListener listener) {
        if (mPortSaveImageView != null) {
            mPortSaveImageView.setEnabled(false);
            mPortSaveImageView.setOnClickListener(listener);
        }
        if (mToolBarDoneImageView != null) {
            mToolBarDoneImageView.setEnabled(false);
            mToolBarDoneImageView.setOnClickListener(listener);
        }
        ChangeViewColorController.changeToolBarIconBgEnableResourceColor(
                mToolBarDoneImageView, mBackgroundId);
        ChangeViewColorController.changeToolBarIconEnableResourceColor(
                mPortSaveImageView, mBackgroundId);
    }

    public void refreshSaveBtStatus() {
        // Does nothing when the fragment is detached and there is no activity host. Otherwise the
        // padding is refreshed first.
        if ((mFragment == null || !mFragment.isAdded()) && mActivity == null) {
            return;
        }
        setCustomMenuPadding();
        // Modes -1, 2 and 4 hide both the portrait save button and the done button. Any other mode
        // shows the portrait save button but leaves the done button's visibility unchanged.
        if (mCurrentEditMode == 2
                || mCurrentEditMode == -1
                || mCurrentEditMode == 4) {
            CommonUtils2.setViewVisibility(mPortSaveImageView, View.GONE);
            CommonUtils2.setViewVisibility(mToolBarDone, View.GONE);
        } else {
            CommonUtils2.setViewVisibility(mPortSaveImageView, View.VISIBLE);
        }
    }

    private boolean isPadFullLand() {
        if (mFragment == null) {
            return false;
        }
        boolean isPad = CommonUtils2.isLargeScreen();
        boolean isContentFullScreen = CommonUtils2.isFullScreenWindow(mFragment.getActivity());
        boolean isInMultiWindowMode = mFragment.getActivity().isInMultiWindowMode();
        boolean isLand = CommonUtils2.isLandscapeOrientation(mFragment.getContext());
        boolean showToolBarFlag =
                CommonUtils2.isNarrowScreen(mFragment.getContext())
                        || isInMultiWindowMode
                        || CommonUtils2.isLargeScreen();
        boolean isNoteEditorScreen = CommonUtils2.isNoteEditorScreen(mFragment.getActivity());
        return isPad
                && isLand
                && !showToolBarFlag
                && (isNoteEditorScreen || isContentFullScreen)
                && mCurrentEditMode != 3;
    }

    /**
     * Whether the custom menu gets the end padding
     *
     * @return boolean
     */
    private boolean isEnd() {
        // An activity host always gets the end padding. With a fragment host, the padding is
        // withheld only when all five hold: mode 2, the note editor screen, landscape, not
        // multi-window, and not a large screen. Example: mode 2 in landscape on that screen
        // outside multi-window returns false.
        if (mFragment == null) {
            return true;
        }
        boolean isNoteEditorScreen = CommonUtils2.isNoteEditorScreen(mFragment.getActivity());
        boolean isLand = CommonUtils2.isLandscapeOrientation(mFragment.getContext());
        boolean isMaximizeFreeFormModeOrNarrowScreen = mFragment.getActivity().isInMultiWindowMode();
        return mCurrentEditMode != 2
                || !isNoteEditorScreen
                || !isLand
                || isMaximizeFreeFormModeOrNarrowScreen
                || CommonUtils2.isLargeScreen();
    }

    /**
     * Set custom menu padding
     */
    private void setCustomMenuPadding() {

        // Resolves the end margin from the host's theme and reads the dimension in pixels. It
        // stays 0 when neither host is set, and isEnd can still force it to 0.
        TypedValue typedValue = new TypedValue();
        int endMargin = 0;
        // 33620169: theme attribute holding the end margin dimension
        if (mFragment != null) {
            mFragment
                    .getActivity()
                    .getTheme()
                    .resolveAttribute(33620169, typedValue, true);
            endMargin = mFragment.getResources().getDimensionPixelSize(typedValue.resourceId);
        }
        if (mActivity != null) {
            mActivity
                    .getTheme()
                    .resolveAttribute(33620169, typedValue, true);
            endMargin = mActivity.getResources().getDimensionPixelSize(typedValue.resourceId);
        }

        if (mCustomMenu != null) {
            mCustomMenu.setPadding(0, 0, isEnd() ? endMargin : 0, 0);
        }
    }

    /**
     * Set toolbar color dark or light
     *
     * @param backgroudId int
     */
    public void updateTopMenuDarkModeState(int backgroudId) {
        // Stored first, because each following call reads mBackgroundId. All toolbar icons are
        // recoloured with it, and the search and save icons keep their enabled-based tint.
        mBackgroundId = backgroudId;
        ChangeViewColorController.changeToolBarIconEnableResourceColor(
                mSearchImageView, backgroudId);
        ChangeViewColorController.changeToolBarIconEnableResourceColor(
                mPortSaveImageView, mBackgroundId);
        ChangeViewColorController.changeToolBarIconResourceColor(mShareView, mBackgroundId);
        ChangeViewColorController.changeToolBarIconResourceColor(mWebMoreView, mBackgroundId);
        ChangeViewColorController.changeToolBarIconEnableResourceColor(
                mRedoImageView, mBackgroundId);
        ChangeViewColorController.changeToolBarIconEnableResourceColor(
                mUndoImageView, mBackgroundId);
        ChangeViewColorController.changeToolBarIconBgEnableResourceColor(
                mMoveLastImageView, mBackgroundId);
        ChangeViewColorController.changeToolBarIconBgEnableResourceColor(
                mMoveNextImageView, mBackgroundId);
        ChangeViewColorController.changeToolBarIconBgEnableResourceColor(
                mToolBarDoneImageView, mBackgroundId);
        // Reapplies the expand icon colouring with the new background. The context comes from
        // the fragment host, or from the activity when there is no fragment.
        Context context = mFragment != null ? mFragment.getContext() : mActivity;
        // Passing isShowIcon false routes through the mode-4 and lock handling in setExpandState.
        setExpandState(context, mIsExpand, false);
    }

    /**
     * Only stores the mode. Nothing is repainted until refreshSaveBtStatus, setExpandState or a
     * similar method is called.
     */
    public void refreshMode(int mode) {
        mCurrentEditMode = mode;
    }

    /**
     * Show or hide the search navigation buttons
     *
     * @param isVisible boolean
     */
    public void switchSearchButton(boolean isVisible) {
        // Works only for an attached fragment host. Icons are recoloured first, then each image
        // view and its wrapper layout are shown or hidden together.
        if (mFragment != null && mFragment.isAdded()) {
            updateTopMenuDarkModeState(mBackgroundId);
            /* Update search next&pre Button */
            CommonUtils2.setViewVisibility(mMoveLastImageView, isVisible ? View.VISIBLE : View.GONE);
            CommonUtils2.setViewVisibility(mLlMoveLastImageView, isVisible ? View.VISIBLE : View.GONE);
            CommonUtils2.setViewVisibility(mMoveNextImageView, isVisible ? View.VISIBLE : View.GONE);
            CommonUtils2.setViewVisibility(mLlMoveNextImageView, isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Previous and next are enabled separately, each image with its wrapper layout. Everything is
     * then recoloured so the tints match.
     */
    public void updateSearchBtnEnable(boolean isPreEnable, boolean isNextEnable) {
        CommonUtils2.setViewEnabled(mMoveLastImageView, isPreEnable);
        CommonUtils2.setViewEnabled(mLlMoveLastImageView, isPreEnable);
        CommonUtils2.setViewEnabled(mMoveNextImageView, isNextEnable);
        CommonUtils2.setViewEnabled(mLlMoveNextImageView, isNextEnable);
        updateTopMenuDarkModeState(mBackgroundId);
    }

    /**
     * Stores the id only. Icons keep their current colours until the next recolouring call.
     */
    public void setBackgroundId(int backgroundId) {
        mBackgroundId = backgroundId;
    }

    /**
     * Changes the enabled flags only. No recolouring is done and no observer is notified.
     */
    public void disableUndoRedoImage() {
        if (mRedoImageView != null && mUndoImageView != null) {
            mRedoImageView.setEnabled(false);
            mUndoImageView.setEnabled(false);
        }
    }

    public void dismissAppbarImageView() {
        CommonUtils2.setViewVisibility(mPortSaveImageView, View.GONE);
        CommonUtils2.setViewVisibility(mRedoImageView, View.GONE);
        CommonUtils2.setViewVisibility(mUndoImageView, View.GONE);
        CommonUtils2.setViewVisibility(mToolBarDone, View.GONE);
        // Undo, redo and both save views are hidden first. This refresh may then show the portrait
        // save button again when the mode is not -1, 2 or 4.
        refreshSaveBtStatus();
    }

    public void showAppbarImageView() {
        CommonUtils2.setViewVisibility(mRedoImageView, View.VISIBLE);
        CommonUtils2.setViewVisibility(mUndoImageView, View.VISIBLE);
        // Shows undo and redo without changing their enabled state. Save-button visibility is
        // again decided by the mode.
        refreshSaveBtStatus();
    }

    public void setExpandListener(View.OnClickListener listener) {
        // A null listener leaves the expand menu as it is. The menu is made visible only when both
        // its container and its icon were found.
        if (listener != null) {
            if (mExpandMenu != null && mExpandImageView != null) {
                mExpandMenu.setVisibility(View.VISIBLE);
                mExpandImageView.setOnClickListener(listener);
            }
        }
    }

    /**
     * set expandstate
     *
     * @param context Context
     * @param isExpand Boolean
     * @param isShowIcon Boolean
     */
    public void setExpandState(Context context, boolean isExpand, boolean isShowIcon) {
        // Stored before the null checks, so a later updateTopMenuDarkModeState redraws the
        // requested state even if this call returns early.
        mIsExpand = isExpand;
        if (mExpandMenu == null || mExpandImageView == null || context == null) {
            return;
        }
        // Three paths. With isShowIcon, only the expand/collapse icon and tint change. Mode 4
        // always shows a back icon with a sign-out description. Otherwise the icon and the
        // full-screen description follow isExpand.
        int iconRes = R.drawable.ic_extend;
        if (isShowIcon) {
            if (isExpand) {
                iconRes = R.drawable.ic_de_extend;
            }
            mExpandImageView.setImageResource(iconRes);
            ChangeViewColorController.changeToolBarIconResourceColor(
                    mExpandImageView, mBackgroundId);
            return;
        }
        if (mCurrentEditMode == 4) {
            iconRes = R.drawable.ic_back;
            mExpandImageView.setImageResource(iconRes);
            ChangeViewColorController.changeToolBarIconResourceColor(
                    mExpandImageView, mBackgroundId);
            mExpandImageView.setContentDescription(
                    context.getResources().getString(R.string.notepad_devices_signout));
            return;
        }

        if (isExpand) {
            iconRes = R.drawable.ic_de_extend;
        }
        mExpandImageView.setImageResource(iconRes);
        // Tinting with -1 instead of the background id is how a locked state changes the expand
        // icon's colour.
        int resId = -1;
        if (!mIsLocked) {
            resId = mBackgroundId;
        }
        ChangeViewColorController.changeToolBarIconResourceColor(
                mExpandImageView, resId);
        mExpandImageView.setContentDescription(
                context.getResources()
                        .getString(
                                isExpand
                                        ? R.string.note_exit_full_screen
                                        : R.string.note_enter_full_screen));
    }

    public void showAndHideExpandMenu(Boolean isDisplay, Activity activity) {
        // Applies only to a NotePadActivity. With a pane count of 1, the menu is left as it is.
        if (mExpandMenu == null || !(activity instanceof NotePadActivity)) {
            return;
        }
        int currentMode = CommonUtils2.getPaneCount(activity);
        if (currentMode == 1) {
            return;
        }

        // The logic is inverted: isDisplay true hides the menu. Example: with two panes and
        // isDisplay true, the menu becomes GONE.
        if (!isDisplay) {
            mExpandMenu.setVisibility(View.VISIBLE);
        } else {
            mExpandMenu.setVisibility(View.GONE);
        }
    }

    public void setIsLocked(boolean mIsLocked) {
        // Stored only. It takes effect on the next non-icon path of setExpandState.
        this.mIsLocked = mIsLocked;
    }

    public void saveStatusAndDisableAll() {
        // A non-forced call keeps any snapshot that is still pending a restore.
        saveStatusAndDisableAll(false);
    }

    public void saveStatusAndDisableAll(boolean isForceSave) {
        // Without force, a second call does nothing, so the first snapshot survives. A forced
        // repeat recaptures the current flags, which may already be false.
        if (isStatusSaved && !isForceSave) {
            return;
        }
        // Set before the null checks, so missing views still count as saved, and a later load only
        // clears the flag.
        isStatusSaved = true;
        if (mRedoImageView == null || mUndoImageView == null || mSearchImageView == null) {
            return;
        }
        // Example: undo enabled and redo disabled are saved as true and false. Afterwards all four
        // icons are disabled and recoloured.
        isUndoEnabled = mUndoImageView.isEnabled();
        isRedoEnabled = mRedoImageView.isEnabled();
        mUndoImageView.setEnabled(false);
        mRedoImageView.setEnabled(false);
        mSearchImageView.setEnabled(false);
        mPortSaveImageView.setEnabled(false);
        ChangeViewColorController.changeToolBarIconEnableResourceColor(
                mUndoImageView, mBackgroundId);
        ChangeViewColorController.changeToolBarIconEnableResourceColor(
                mRedoImageView, mBackgroundId);
        ChangeViewColorController.changeToolBarIconEnableResourceColor(
                mSearchImageView, mBackgroundId);
        ChangeViewColorController.changeToolBarIconEnableResourceColor(
                mPortSaveImageView, mBackgroundId);
    }

    public void loadStatusAndRestoreAll() {
        // Only a pending snapshot is restored, and the flag is cleared before anything else.
        if (!isStatusSaved) {
            return;
        }
        isStatusSaved = false;
        if (mRedoImageView == null || mUndoImageView == null || mSearchImageView == null) {
            return;
        }
        // Undo and redo go back to their snapshot values. Search and the portrait save button are
        // always re-enabled, whatever they were before the save.
        mUndoImageView.setEnabled(isUndoEnabled);
        mRedoImageView.setEnabled(isRedoEnabled);
        mSearchImageView.setEnabled(true);
        mPortSaveImageView.setEnabled(true);
        ChangeViewColorController.changeToolBarIconEnableResourceColor(
                mUndoImageView, mBackgroundId);
        ChangeViewColorController.changeToolBarIconEnableResourceColor(
                mRedoImageView, mBackgroundId);
        ChangeViewColorController.changeToolBarIconEnableResourceColor(
                mSearchImageView, mBackgroundId);
        ChangeViewColorController.changeToolBarIconEnableResourceColor(
                mPortSaveImageView, mBackgroundId);
    }

    public void close() {
        // Empties both stacks of the manager. Views, the snapshot and the registered observers are
        // left untouched.
        if (mJsUndoRedoTaskManager != null) {
            mJsUndoRedoTaskManager.clearUndoTask();
            mJsUndoRedoTaskManager.clearRedoTask();
        }
    }
}
