package com.hihonor.notepad.notes.note;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import androidx.lifecycle.Observer;

import com.hihonor.android.coauth.fusion.FusionAuth;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.SearchViewEx;
import com.hihonor.baselib.ui.SearchViewWrapper;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.utils.DockUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notepad.notes.ui.ConvertedActivity;
import com.hihonor.notepad.todo.OldBaseMainListFragment;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderCreateActivity;
import com.hihonor.notes.hishare.ShareCallback;
import com.hihonor.notes.list.NoteListFragment;
import com.hihonor.notes.list.presenter.NoteDataListPresenter;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.note.NoteListModel;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.widget.WidgetUtils;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollCheckListener;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

import logging2.NotePadLog;
import notes.host.NoteListHost;
import app.ellipsize.NoteHost;
import ui.editor.EditorModeController;

import java.util.ArrayList;
import java.util.List;

public class OldNotePadNewFragment extends OldBaseMainListFragment implements ShareCallback, HwOverScrollCheckListener,
    NoteHost, NoteListHost<OldNotePadNewFragment, OldNotesRecyclerAdapter, NoteKey.LongNoteKey>,
        EditorModeController {
    private static boolean isLongClicking = false;

    private OldNotesRecyclerAdapter mRecyclerAdapter;

    boolean mIsBeing = false;

    // 便签列表及数据源
    private List<NoteData> mRecyclerList;
    // 存储选择操作文件夹信息的临时变量
    private String mFinalDropFolderId;
    private int mFinalDropFolderType;

    private boolean mIsConverting;

    // 主界面列表容器
    private OldNoteRecyclerListView mNotesRecyclerListView;

    private NoteListFragment.SelectedNote mSelectedNotes;

    private LinearLayout mSearchViewLayout;

    private HwScrollbarView mListHnScrollbarView;

    private SearchViewWrapper mRealSearchView;
    // 内容观察者
    private ContentObserver mContentObserver;
    private NoteListModel mViewModel;
    private Observer mObserver;

    private AlertDialog mSortModeDialog;

    private Animator mMoveAnimation = null;

    private Animator mBackAnimation = null;

    private NoteKey.LongNoteKey mCurrentFocusItemId;
    SearchView.OnQueryTextListener mQueryTextListener;

    protected NoteDataListPresenter noteListPresenter = null;

    private Activity mActivity;

    private HwRecyclerView mCurrentShowingRecyclerView;

    private View.OnApplyWindowInsetsListener mToolbarWindowInsetsListener;

    private FusionAuthContext mFusionContext;

    @Override
    public boolean isRevealed() {
        return mIsBeing;
    }

    public void initSearchViewPosition() {
        if (mSearchViewLayout == null) {
            return;
        }
        mSearchViewLayout.setVisibility(View.VISIBLE);
        // The search bar is shown only when there are notes; a null or empty list hides it. The
        // translation is reset in both cases so it does not keep an offset from an earlier scroll.
        if (mRecyclerList == null || mRecyclerList.size() == 0) {
            mSearchViewLayout.setVisibility(View.GONE);
        }
        mSearchViewLayout.setTranslationY(0);
        updateOverScrollState();
    }

    @Override
    protected void initToolbar() {
        if (mHnToolbar == null && mContainerView != null) {
            // The toolbar is looked up by a resource id from the "androidhnext" package at
            // runtime. If that id is absent, findViewById returns null and the color call below
            // throws.
            int toolbarId = getResources().getIdentifier("toolbar", "id", "androidhnext");
            mHnToolbar = mContainerView.findViewById(toolbarId);
            mHnToolbar.setBackgroundColor(getResources()
                    .getColor(R.color.notepad_fragment_background_color,
                            getActivity().getTheme()));
        }
        if (isCurrentShow() && mParam != null && null != mContext && null != mHnToolbar) {
            mHnToolbar.setOnApplyWindowInsetsListener(mToolbarWindowInsetsListener);
            mContext.setActionBar(mHnToolbar);
            OldBaseMainListFragment.removeToolbarIconLayoutParent(mHnToolbar);
            // State 3 skips all toolbar setup below, including title and icon refresh.
            if (mHnToolbar != null && mParam.getState() != 3) {
                // In a wide layout with a non-zero screen type, the syncing flag is turned on
                // once, and the start icon is then cleared. Only the case of non-narrow, screen
                // type 0 and search mode just reattaches the action bar.
                if (CommonUtils2.isNarrowScreen(mContext) || CommonUtils2.getScreenType(mContext) != 0
                    || !mParam.isInSearchMode()) {
                    if (!CommonUtils2.isNarrowScreen(mContext)
                        && CommonUtils2.getScreenType(mContext) != 0 && !mParam.isSyncing()) {
                        mParam.setSyncing(true);
                    }

                    if (mHnToolbar.getIconLayout() != null
                        && mHnToolbar.getIconLayout().getParent() instanceof ViewGroup) {
                        ((ViewGroup) mHnToolbar.getIconLayout()).removeView(mHnToolbar);
                    }
                    ActionBarEx.setStartIcon(mContext.getActionBar(), mHnToolbar, false, null, null);
                } else {
                    mContext.setActionBar(mHnToolbar);
                }
                if (mContext instanceof NotePadActivity || mContext instanceof ConvertedActivity) {
                    ActionBarEx.setEndContentDescription(
                        mHnToolbar, getString(R.string.ContentDescription_more));
                }
                if (mContext instanceof ConvertedActivity) {
                    mCustomTitleView.setEnabled(false);
                }
                refreshEndIcon();
                refreshTitle();
                refreshNoteTagMorandiColor(mParam.getLayoutType());
                setToolbarNavgitonIconAndTitle();
            }
        }
    }

    @Override
    protected void loadData(TagData data, long mLoadTagPosition) {
        NotePadLog.warn("OldNotePadNewFragment", "loadData");
    }

    @Override
    public void migrateCompleted() {

    }

    public boolean isSearchViewFocus() {
        // SearchViewEx is looked up first, so this returns false on builds where that class is
        // missing instead of failing when the class is loaded.
        if (CommonUtils2.isClassAvailable("com.hihonor.android.widget.SearchViewEx")
            && mRealSearchView != null) {
            return SearchViewEx.isSearchViewFocused(mRealSearchView);
        }
        return false;
    }

    public boolean isSearchType() {
        if (mRecyclerAdapter != null) {
            return mRecyclerAdapter.isSearchType();
        }
        return false;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (mIsPopupWindowShow) {
            showSpinner();
        }

        reLoadNewFragment(isInMultiWindowMode);

    }

    @Override
    public boolean isOld() {
        return true;
    }

    @Override
    public boolean isNote() {
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (mParam != null && !mParam.isInSearchMode() && isEditMode()
                && !CommonUtils2.isActivityUnavailable(getActivity())) {
            setDeleteMenuEnable(mParam.getSelectedNotesIds(), mCurrentContentType,
                    mIsExchange);
            setSelectAllView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // This reads isHidden() rather than the parameter; the two carry the same value in this
        // callback. Becoming visible reattaches the toolbar as the action bar, because another
        // fragment may have taken it while this one was hidden.
        if (isHidden()) {
            closeTagPopupWindow();
        } else {
            if (mContext != null) {
                if (mHnToolbar != null) {
                    mContext.setActionBar(mHnToolbar);
                }

            }
            initToolbar();
            refreshTitle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending fusion authentication is cancelled so its callback cannot reach a destroyed
        // fragment.
        if (mFusionContext != null) {
            FusionAuth.getInstance().cancelAuth(mFusionContext);
            mFusionContext = null;
        }
        // Listeners are removed before the animators are dropped, so a running animation cannot
        // call back into this fragment.
        if (mBackAnimation != null) {
            mBackAnimation.removeAllListeners();
            mBackAnimation = null;
        }
        if (mMoveAnimation != null) {
            mMoveAnimation.removeAllListeners();
            mMoveAnimation = null;
        }
        // The adapters are detached from both lists before the adapter is released, so no list
        // keeps binding to a released adapter.
        if (mNotesRecyclerListView != null) {
            mNotesRecyclerListView.setAdapter(null);
            mNotesRecyclerListView.setCurrentContentAdapter(null);
            mNotesRecyclerListView = null;
        }
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.release();
            mRecyclerAdapter = null;
        }
        if (mCurrentShowingRecyclerView != null) {
            mCurrentShowingRecyclerView.setAdapter(null);
            mCurrentShowingRecyclerView = null;
        }
        if (mSortModeDialog != null) {
            mSortModeDialog.dismiss();
            mSortModeDialog = null;
        }
        mSearchViewLayout = null;
        mRealSearchView = null;
        mHnToolbar = null;
        closeTagPopupWindow();
        resetDialog();
        // FRAGEMENT_HANDLER is static and shared, so clearing it here also drops messages posted
        // by any other fragment that uses it.
        OldBaseMainListFragment.FRAGEMENT_HANDLER.removeCallbacksAndMessages(null);
    }

    protected void isDeleteCurrentId() {
        if (mParam != null && mParam.getSelectedNotesIds() != null) {
            // mCurrentFocusItemId is dereferenced without a null check, so this must only run
            // after the focus key has been assigned. If the focused note is among the selected
            // ids, the focus falls back to the -1 key so later code does not point at a removed
            // note.
            if (mParam.getSelectedNotesIds().contains(mCurrentFocusItemId.getLastId())) {
                mCurrentFocusItemId = NoteKey.forLong(-1L);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The content observer and the LiveData observer are tied to the view's lifetime, so they
        // are removed here and not in onDestroy.
        if (mContentObserver != null && mContext != null) {
            mContext.getContentResolver().unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
        if (mViewModel != null && mObserver != null) {
            mViewModel.getLiveDataList().removeObserver(mObserver);
            mObserver = null;
            mViewModel = null;
        }
    }

    public void onNavigationDrawerItemSelected(int type) {
        NotePadLog.info("OldNotePadNewFragment", "onNavigationDrawerItemSelected: type: " + type);
        closeSwipeStatus();
        if (mContext instanceof ConvertedActivity) {
            return;
        }
        // Type 10 stays in this fragment and switches to the old-note list. Every other type
        // replaces the fragment through NotePadActivity, so the cast assumes that host; a
        // ConvertedActivity host returns early above.
        if (type == 10) {
            mTitle = getString(R.string.hn_notepad_older_note);
            mParam.setNoteType(1);
        } else {
            if (getActivity() == null) {
                return;
            }
            NotePadActivity activity = (NotePadActivity) getActivity();
            // In multi-pane mode, a second replace is done only when this fragment is still the
            // activity's note pad fragment after the first replace.
            if (CommonUtils2.isMultiPaneMode(mContext)) {
                activity.replaceFragment(type);
                if (((NotePadActivity) getActivity()).getNotePadFragment() == getFragment()) {
                    ((NotePadActivity) getActivity()).replaceFragment(false, type);
                }
            } else {
                activity.replaceFragment(false, type);
            }
        }
        closeTagPopupWindow();
    }

    public void onNavigationDrawerItemToDoSelected(EntityFolder entityTodoTag) {

    }

    public void onNavigationDrawerTagItemSelect(final EntityFolder entityTag) {
        closeSwipeStatus();
        if (mContext instanceof ConvertedActivity) {
            return;
        }
        resetLastIdWhenSwitchItem();
        closeTagPopupWindow();
        // The last id is reset and the popup is closed before the null checks, so they run even
        // when no tag is given.
        if (entityTag == null || mContext == null) {
            return;
        }
        ((NotePadActivity) getActivity()).replaceFragment(false, entityTag);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (getActivity() == null || intent == null) {
            return;
        }
        getActivity().setIntent(intent);
        NotePadLog.info("OldNotePadNewFragment", "onNewIntent");
        if (OldBaseMainListFragment.FRAGEMENT_HANDLER != null) {
            // Intent handling is deferred by 200 ms on the shared fragment handler, and onDestroy
            // clears that handler with removeCallbacksAndMessages(null). A pending call is
            // therefore dropped if the fragment is destroyed first. The activity intent is
            // replaced before posting, so the delayed work still sees the new intent through
            // getActivity().
            OldBaseMainListFragment.FRAGEMENT_HANDLER.postDelayed(() -> handleNewIntentDelayed(intent),
                    200L);
        }
    }

    public void onNewTagClick(String str) {
        if (mContext == null) {
            NotePadLog.error("OldNotePadNewFragment", "mContext is null");
            return;
        }
        NotePadReporter.reportOnceEventWithIntKey(mContext, 443, "NEW_TAG", 1);
        Intent mIntent = new Intent(mContext, FolderCreateActivity.class);
        mIntent.putExtra("folder_type", true);
        mIntent.putExtra("edit_type", "newTag");
        mIntent.putExtra("FOLDER_PARENTID", "presetFolder");
        // Request code 6 is the code the result from the folder creation screen comes back with in
        // onActivityResult.
        CommonUtils2.startActivityForResultSafely(this, mIntent, 6);
        mContext.overridePendingTransition(R.anim.activity_open, 0);
        NotePadReporter.reportAddTagsFromDrawer(mContext.getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Open swipe items are closed on pause, so the list does not come back with a row still
        // swiped open.
        if (mRecyclerAdapter != null && mRecyclerAdapter.getIsItemOpened()) {
            mRecyclerAdapter.closeAllItems();
            mRecyclerAdapter.resetSwipeList();
        }
        NotePadLog.debug("OldNotePadNewFragment", "onPause");

    }

    @Override
    public boolean isBatchDelete() {
        return isBatchDelete;
    }

    @Override
    public boolean isBottomMenuBarShow() {
        return mAppMainEditBar != null
                && mAppMainEditBar.getVisibility() == View.VISIBLE;
    }

    public void onRestart() {
        NotePadLog.debug("OldNotePadNewFragment", "onRestart ");
        // The search view is shown again only when there are note ids.
        if (mAllIDs != null && mAllIDs.size() > 0) {
            showSearchView();
        }
        selectShowNoteFragment();
    }

    @Override
    public void onRestoreInstanceState() {
        if (mRealSearchView != null && mQueryTextListener != null) {
            mRealSearchView.setOnQueryTextListener(mQueryTextListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DockUtils.refreshDockQuickNoteState(getContext());
        if (isInMultiWindow()) {
            handleConfigurationChange();
        }
        setScrollBarOnTouchListener(mListHnScrollbarView, mNotesRecyclerListView);
        // The 24-hour setting may change while the fragment is paused. The list is redrawn only
        // when the cached flag differs, so time labels follow the system setting without a redraw
        // on every resume.
        boolean cacheIs24H = DateFormat.is24HourFormat(getActivity());
        if (cacheIs24H != mIs24H) {
            mIs24H = cacheIs24H;
            if (mRecyclerAdapter != null) {
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }
        if (mParam != null) {
            // State 1 forces a redraw on every resume, on top of any redraw already caused by a
            // time-format change.
            if (mRecyclerAdapter != null && mParam.getState() == 1) {
                mRecyclerAdapter.notifyDataSetChanged();
            }
            refreshTitle();
            if (mParam.isInSearchMode()) {
                if (mSearchViewLayout != null && mAppbarLayout != null) {
                    if (mSearchViewLayout.getLayoutParams()
                            instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams params =
                                (ViewGroup.MarginLayoutParams) mSearchViewLayout.getLayoutParams();
                        mAppbarLayout.measure(0, 0);
                        // The search bar is pulled up by the app bar's full measured height, so it
                        // covers the toolbar while search mode is restored. measure(0, 0) uses
                        // UNSPECIFIED specs, so the height is the app bar's natural size, not its
                        // laid-out size.
                        params.topMargin = -mAppbarLayout.getMeasuredHeight();
                        mSearchViewLayout.setLayoutParams(params);
                        mSearchViewLayout.requestLayout();
                    }
                    NotePadLog.debug("OldNotePadNewFragment", "onResume, need show action bar search view");
                    setSearchViewOnClickListener(null);
                    showActionBarSearch(false);
                }
            }

            if (mRecyclerAdapter != null) {
                // The adapter id is reset to 0 on each resume while mParam is set.
                mRecyclerAdapter.setId(0L);
            }
        }
        updateViewMarginBottom();
        // The first-click time is cleared so a click before the pause cannot pair with one after
        // the resume as a double click.
        mFirstClickTime = 0L;
        updateOverScrollState();
        // The expand button stays hidden in search mode, during a long press, or when the device
        // reports folded. It is shown only when none of these holds. mParam is dereferenced here
        // without a null check, unlike above.
        if (mContext instanceof NotePadActivity) {
            View morelayout = ((NotePadActivity) mContext).getPhoneExpandBtn();
            boolean isHwFolded = CommonUtils2.isFolded(getHostActivity());
            if (morelayout != null) {
                if (mParam.isInSearchMode()) {
                    morelayout.setVisibility(View.GONE);
                } else if (isLongClicking) {
                    morelayout.setVisibility(View.GONE);
                } else if (isHwFolded) {
                    morelayout.setVisibility(View.GONE);
                } else {
                    morelayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveInstance(outState);
    }

    @Override
    public void onShareFail() {
        NotePadLog.error("OldNotePadNewFragment", "share fail");
    }

    @Override
    public void onShareSuccess() {
        NotePadLog.info("OldNotePadNewFragment", "share success");
    }

    @Override
    public boolean onNotePadKeyDown(int keyCode, KeyEvent event) {
        if (mNotesRecyclerListView != null) {
            mNotesRecyclerListView.onKeyDown(keyCode, event);
        }
        // The key is always reported as handled, even when there is no list to forward it to.
        return true;
    }

    @Override
    public boolean isForbidGlobalGesture() {
        return false;
    }

    @Override
    public boolean isLeftEdgeReached() {
        return false;
    }

    @Override
    public boolean isRightEdgeReached() {
        return false;
    }

    @Override
    public boolean isBottomEdgeReached() {
        // Direction 1 checks the bottom edge and -1 checks the top. The left and right edges are
        // never reported as reached.
        return isRecyclerViewEdgeReached(1);
    }

    @Override
    public boolean isTopEdgeReached() {
        return isRecyclerViewEdgeReached(-1);
    }

    @Override
    public boolean isAdd() {
        return isAdded();
    }

    public void moveNotes(String targetFolderId) {
        if (noteListPresenter == null) {
            noteListPresenter = new NoteDataListPresenter();
        }
        // Without a selection there is nothing to move, so select mode is simply left.
        if (mSelectedNotes == null) {
            quitSelectStatus();
            return;
        }
        // The drop target is kept in fields so that it is still available after an asynchronous
        // conversion finishes.
        mFinalDropFolderType = 100;
        mFinalDropFolderId = targetFolderId;
        if (mParam != null && mParam.getSelectedNotesIds() != null) {
            // The selected ids are copied as strings before the folder update. Conversion can
            // start only when at least one note is selected. While conversion runs, the method
            // returns early and leaves select mode for the conversion flow to exit. Otherwise, and
            // also when nothing was selected, it quits select mode at once.
            List<String> strings = new ArrayList<>(longToString(mParam.getSelectedNotesIds()));
            noteListPresenter.updateNoteFolderByUuid(strings, targetFolderId);
            if (mParam.getSelectedNotesIds().size() > 0) {
                convertOldNotesIfNecessary();
                if (mIsConverting) {
                    return;
                }
            }
        }
        quitSelectStatus();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mContext instanceof NotePadActivity) {
            Intent intent = mContext.getIntent();
            if (intent != null) {
                boolean isCard = IntentUtils.getBooleanExtra(intent,
                        "isCard", false);
                boolean isFromTodo = WidgetUtils.isWebSourceType(IntentUtils.getIntExtra(intent,
                        "detail_come_from", 0));
                NotePadLog.info("OldNotePadNewFragment",
                        "onActivityCreated note isHeader:" + isCard + "  isFromTodo:" + isFromTodo);
                // A card launch with a folder that has a non-empty account uuid opens that tag.
                // Any other card launch replaces the fragment with the default one. In both cases,
                // isCard is cleared and old_to_new is set on the intent, so a later recreation
                // does not replay the card launch.
                if (isCard && !isFromTodo) {
                    Parcelable mState = IntentUtils.getParcelableExtra(intent,
                            "extra_card_state_note");
                    if (mState instanceof EntityFolder) {
                        EntityFolder entityTag = (EntityFolder) mState;
                        if (!TextUtils.isEmpty(entityTag.accountUuid)) {
                            onNavigationDrawerTagItemSelect(entityTag);
                            intent.putExtra("isCard", false);
                            intent.putExtra("old_to_new", true);
                            mContext.setIntent(intent);
                            return;
                        }
                    }
                    ((NotePadActivity) mContext).replaceFragment(false);
                    intent.putExtra("isCard", false);
                    intent.putExtra("old_to_new", true);
                    mContext.setIntent(intent);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NotePadLog.info("OldNotePadNewFragment", "onActivityResult requestCode = " + requestCode);

        handleActivityResult(requestCode, resultCode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        closePopupWindow();
    }
}
