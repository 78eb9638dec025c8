/*
 * Main notes screen. It hosts the note list, the folder panes and the editor, and sends back
 * presses, key and touch events, activity results and dialog callbacks to the fragments it gets
 * from the NoteFragmentRouter held in mMainFragmentManager. Layout state lives in mContainer and
 * the two folder layouts, and their expand and split state decides which branch a call takes. Most
 * methods null-check the router and container and do nothing, or return null, 0 or an empty
 * Optional, when those are not yet set. It also adapts the window to wide screens, phones, curved
 * edges and full-screen video.
 */
package com.hihonor.notes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import notes.background.BackgroundItem;
import com.hihonor.android.widget.HwImmersiveMode;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.ui.BaseMainListFragment;
import com.hihonor.baselib.ui.rollback.RollbackListener;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notepad.notes.note.OldNotePadNewFragment;
import com.hihonor.notepad.notes.ui.NoteFragmentLayout;
import com.hihonor.notepad.notes.ui.NotePadFragmentContainer;
import com.hihonor.notepad.notes.ui.NotePadFrameLayout;
import com.hihonor.notepad.widget.AnimationUtil;
import com.hihonor.notepad.widget.BaseFragmentContainer;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.IThreeColumsFolderItemClickListener;
import com.hihonor.notes.folder.ui.FolderLayout;
import com.hihonor.notes.folder.ui.FolderLayoutForPhone;
import com.hihonor.notes.hishare.ReceiveCallback;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.main.fragment.NoteFragmentRouter;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.search.SearchResultBean;
import com.hihonor.notes.settings.services.PrivacyUpdateDialog;
import com.hihonor.notes.todo.TodoDeleteGuideDialog;
import java.util.List;
import java.util.Optional;
import logging2.NotePadLog;
import notes.host.NoteFragmentHost;
import notes.host.NoteListHost;
import notelist.BaseListView;
import notelist.DetailPageCallback;
import app.ellipsize.PermissionHost;
import presenter.NotePresenter;
import app.notes.view.FolderView;

/**
 * 笔记的主界面
 *
 */
@SuppressLint("ValidFragment")
public class NotePadActivity extends BaseCurvedScreenActivity implements NoteDataListener, RollbackListener,
        EditWebFragment.CallBacks, ReceiveCallback, PermissionHost, IThreeColumsFolderItemClickListener,
        TodoDeleteGuideDialog.TodoDeleteListener, PrivacyUpdateDialog.PrivacyUpdateListener {
    /**
     * Starts as NoteKey.empty() rather than null; getDetailBackground compares its uuid with the
     * uuids of the notes in the current list.
     */
    public NoteKey mLastNoteId = NoteKey.empty();
    private NotePresenter mNotePresenter;
    /**
     * Returned unchanged by getSaveInstanceState; it starts as null.
     */
    private Bundle mSaveNotePad = null;

    /**
     * Shown and brought to front by fullScreenVideo and hidden by hideScreenVideo; both return at
     * once while this is null.
     */
    private FrameLayout mFullScreenVideoLayout;

    private NotePadFragmentContainer mContainer;
    private NoteFragmentLayout mNoteFragmentLayout;
    private HwImmersiveMode mHnImmersiveModeNavi;
    private Context mContext;
    private NoteFragmentRouter mMainFragmentManager;
    private boolean mIsFromSaveInstance = false;
    private boolean mIsFavorite = false;
    private FolderLayoutForPhone mFolderLayoutForPhone;
    private FolderLayout mFolderLayout;
    /**
     * Starts at 0 and is only read back through getCurSplitMode.
     */
    private int mCurSplitMode = 0;
    /**
     * This field and the next hold the edge sizes last passed to fitCurvedScreen; both stay 0
     * until that call.
     */
    private int mCurvedScreenMarginLeftNum = 0;
    private int mCurvedScreenMarginRightNum = 0;
    private AnimationUtil mAnimationUtil;
    private NotePadFrameLayout mFrameLayout;
    /**
     * Starts at -1 and is returned as-is by getBackgroundId.
     */
    private int mBackGroundId = -1;
    private boolean mIsFromFileManager = false;
    private String lastFolderUuid;
    private String lastNoteUuid;
    private String mCardActivityIdentity;
    /**
     * Set to true by disableNewTagResumeFlag.
     */
    private boolean mIsNewTagOnResume = false;
    /**
     * Cleared when the privacy update dialog is agreed to in onAgree.
     */
    private boolean mIsShowPrivacyUpdate = false;
    /**
     * Set to true just before dealBackPress moves the task to the background.
     */
    boolean mIsBackPressFinish = false;

    /**
     * Back handling runs as a chain of checks in priority order, and each one that handles the
     * press returns so that later ones are skipped.
     */
    @Override
    public void dealBackPress(boolean fromGesture) {
        // On a wide screen the folder pane is reloaded and the list's static edit flag cleared
        // before any other check, even when no list fragment exists.
        if (CommonUtils2.isWideScreen(this) && mFolderLayout != null) {
            if (NotePadNewFragment.mIsEditStatus) {
                NotePadNewFragment.mIsEditStatus = false;
            }
            mFolderLayout.initData();
        }
        // Without a list fragment there is nothing more to close or navigate.
        final BaseListView notePadFragment = getNotePadFragment();
        if (notePadFragment == null) {
            return;
        }

        // On a phone with the folder drawer expanded, back first leaves folder drag-edit mode
        // (mDragable == 1); otherwise it collapses the drawer.
        if (!CommonUtils2.isWideScreen(this) && mFolderLayoutForPhone != null && getIsExpandForPhone()
                && mContainer != null) {
            if (mFolderLayoutForPhone.mDragable == 1) {
                mFolderLayoutForPhone.exitEditMode();
            } else {
                mContainer.doShirkAnimForPhoneClose();
            }
            return;
        }

        // The open editor gets the next chance to consume the press.
        if (dealWithNoteFragmentBackPressEvent()) {
            return;
        }

        // Batch-delete mode is left before any navigation happens.
        if (notePadFragment.isBatchDelete()) {
            notePadFragment.setBatchDelete(false);
            return;
        }

        if (notePadFragment instanceof NotePadNewFragment) {
            NotePadNewFragment fragment = (NotePadNewFragment) notePadFragment;
            // 动画进行中，直接返回
            if (fragment.isAnimationStart()) {
                return;
            }

            // Inside a nested folder, back pops one level: the parent uuid is taken from the path
            // stack on the main thread, and the folder is loaded off it.
            if (!fragment.isFolderPathStackEmpty()) {
                final String folderUuid = fragment.popFolderPathStack();
                ThreadManager.getInstance().submitWithExecutor(
                        new BaseAsyncTask<Void, Void, EntityFolder>(new Void[0]) {
                    @Override
                    protected EntityFolder doInBackground(Void[] voids) {
                        // The folder level is computed here, off the main thread, so that the
                        // report and the list update in onPostExecute can use it.
                        EntityFolder folder = AppDatabase.getDatabase().folderDao().queryFolderByUuid(folderUuid);
                        if (folder != null) {
                            folder.folderLevel = FolderDataController.getLevelByUuid(folder.uuid);
                        }
                        return folder;
                    }

                    @Override
                    protected void onPostExecute(EntityFolder folder) {
                        // If the parent folder no longer exists, the stack has still been popped,
                        // but the list stays where it is.
                        if (folder != null) {
                            super.onPostExecute(folder);
                            NotePadReporter.reportBackToParentFolder(getContext(NotePadActivity.this),
                                    2, folder.folderLevel);
                            ((NotePadNewFragment) notePadFragment).onNavigationDrawerTagItemSelect(folder);
                            ((NotePadNewFragment) notePadFragment).updateFavoriteStateUI();
                        }
                    }
                });
                return;
            }
        }

        // An open swipe item is closed before the activity itself reacts.
        if (isNotesItemOpened(notePadFragment)) {
            notePadFragment.closeAndResetSwipeList();
            return;
        }
        // The remaining steps need the container; without it the press is swallowed.
        if (mContainer != null) {
            // On a phone, an old-style list fragment is swapped out instead of leaving the screen.
            if (notePadFragment instanceof OldNotePadNewFragment && !CommonUtils2.isWideScreen(this)) {
                replaceFragment(false, 1);
                return;
            }
            // When opened from a file manager, back ends the activity instead of only hiding the
            // task.
            if (isFromFileManager() || mIsFromFileManager) {
                finish();
                return;
            }
            // On a wide screen with the folder pane expanded and in drag-edit mode, back only
            // leaves edit mode.
            if (mFolderLayout != null && getIsExpand() && mFolderLayout.mDragable == 1) {
                mFolderLayout.exitEditMode();
                return;
            }
            // Last resort: the task moves to the background, and the activity keeps running.
            mIsBackPressFinish = true;
            moveTaskToBack(true);
        }
    }

    @Override
    public void deleteNotesOnMore(boolean isdel) {
        // When the screen mode reports 1, the detail pane is hidden and the list pane shown, so
        // the list is visible again after the deletion.
        if (CommonUtils2.getScreenMode(NotePadActivity.this) == 1 && this.mContainer != null) {
            mContainer.getRightLayout().setVisibility(View.GONE);
            mContainer.getLeftLayout().setVisibility(View.VISIBLE);
        }
        // Only the new-style list is told that its right-hand container was deleted; other list
        // types are left unchanged.
        if (isdel) {
            Optional.ofNullable(getNotePadFragment())
                    .filter(base -> base instanceof NotePadNewFragment)
                    .map(base -> (NotePadNewFragment) base)
                    .ifPresent(NotePadNewFragment::onRightContainerDel);
        }
    }

    public void disableNewTagResumeFlag() {
        mIsNewTagOnResume = true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The focus and ESC handling below only applies while a hardware keyboard is attached.
        if (HnNotePadApplication.isKeyboardConnected(NotePadActivity.this)) {
            int keyCode = event.getKeyCode();
            // Moving down with the D-pad takes focus away from the note date field, so focus can
            // leave it.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                View mDateText = findViewById(R.id.notecontent_date_text);
                if (mDateText != null && mDateText.hasFocus()) {
                    mDateText.clearFocus();
                }
            }
            // ESC键按返回键处理
            if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                return super.dispatchKeyEvent(new KeyEvent(event.getDownTime(),
                        event.getEventTime(), event.getAction(),
                        KeyEvent.KEYCODE_BACK, event.getRepeatCount(),
                        event.getMetaState(), event.getDeviceId(),
                        event.getScanCode(), event.getFlags(),
                        event.getSource()));
            }
        }
        // Enter is first given to the note list and then still dispatched as usual, so both the
        // list and the focused view see it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            getNoteListOptional()
                    .ifPresent(base -> base.onNotePadKeyDown(event.getKeyCode(), event));
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When a PDF is open and asks for it, every touch is consumed here before any view
        // receives it.
        NoteFragmentHost editorFragment = getEditorFragment();
        if (editorFragment instanceof PdfFragment) {
            PdfFragment fragment = (PdfFragment) editorFragment;
            if (fragment.shouldInterceptTouch()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void doFullScreenExpand(boolean isExpand) {
        if (mContainer != null) {
            mContainer.changeScreenMode(isExpand);
        }
    }

    /**
     * 处理检索上报的文档点击
     *
     * @param docUuid  文档Uuid
     * @param position 点击位置
     */
    @Override
    public void docClick(String docUuid, int position) {
        // The click is only reported when a current list with search parameters exists.
        if (mMainFragmentManager == null
                || mMainFragmentManager.getCurrentListFragment() == null
                || mMainFragmentManager.getCurrentListFragment().getParam() == null) {
            return;
        }

        List<SearchResultBean> searchResults =
                mMainFragmentManager.getCurrentListFragment().getParam().getSearchResultList();
        if (searchResults == null || searchResults.size() == 0) {
            return;
        }

        // Each search result for this note that has a document index other than -1 reports the
        // click, so duplicate matches are reported more than once.
        for (SearchResultBean bean : searchResults) {
            if (!TextUtils.equals(bean.getNoteUuid(), docUuid)) {
                continue;
            }
            int doc_index = bean.getDocIndex();
            if (doc_index == -1) {
                continue;
            }
            MagicSearchDispatcher.getInstance().getClickReporter().docClick(doc_index, position);
        }
    }

    public void endFullScreenAnimator(boolean needFinish) {
        if (mContainer != null) {
            mContainer.endFullScreenAnimator(needFinish);
        }
    }

    /**
     * Returns true whether or not a list exists to enter search.
     */
    protected boolean enterSearchState() {
        Optional<NoteListHost> noteListOptional = getNoteListOptional();
        if (noteListOptional.isPresent()) {
            noteListOptional.ifPresent(base -> {
                base.enterSearchShowState();
            });
        }
        return true;
    }

    /**
     * 曲面屏处理接口
     *
     * @param leftSize  屏幕左侧小面积
     * @param rightSize 屏幕右侧小面积
     */
    @Override
    public void fitCurvedScreen(int leftSize, int rightSize) {
        // Stores both edge sizes for the getters and sets the shared CurvedScreenUtils state; the
        // left size is also used as the side margin. Then the list re-applies its own
        // curved-screen layout.
        NotePadLog.d("NotePadActivity", "is CurvedScreen");
        mCurvedScreenMarginLeftNum = leftSize;
        mCurvedScreenMarginRightNum = rightSize;
        CurvedScreenUtils.setCurvedFlag(true);
        CurvedScreenUtils.setStartSide(leftSize);
        CurvedScreenUtils.setEndSide(rightSize);
        CurvedScreenUtils.setSideMargin(leftSize);
        getNoteListOptional().ifPresent(BaseListView::fitCurvedScreen);
    }

    public void fullScreenVideo(final View view) {
        if (mFullScreenVideoLayout == null) {
            return;
        }
        mFullScreenVideoLayout.setVisibility(View.VISIBLE);
        mFullScreenVideoLayout.bringToFront();
        // The window goes full screen before the video view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Adding the video view is posted so that it runs after the layout has become visible.
        mFullScreenVideoLayout.post(() -> showFullScreenVideoView(view));
    }

    /**
     * Returns null when the frame layout has not been set.
     */
    public Drawable geFrameLayoutDrawable() {
        if (null != mFrameLayout) {
            return mFrameLayout.getBackground();
        }
        return null;
    }

    public int getBackgroundId() {
        return mBackGroundId;
    }

    public NotePadFragmentContainer getContainer() {
        return mContainer;
    }

    public int getCurSplitMode() {
        return mCurSplitMode;
    }

    public View getCurinView() {
        if (mNoteFragmentLayout != null) {
            return mNoteFragmentLayout.getCurinView();
        }
        return null;
    }

    public int getCurvedScreenMarginLeftNum() {
        return mCurvedScreenMarginLeftNum;
    }

    public int getCurvedScreenMarginRightNum() {
        return mCurvedScreenMarginRightNum;
    }

    /**
     * Returns the background name of the note whose uuid matches mLastNoteId, or null when there
     * is no list, no notes or no match.
     */
    public String getDetailBackground() {
        String background = null;
        BaseListView notePadFragment = getNotePadFragment();
        if (notePadFragment != null) {
            List<EntityNoteBean> noteListData = notePadFragment.getNotesList();
            if (noteListData != null && noteListData.size() > 0) {
                // The loop does not stop at a match, so if several notes share the uuid, the last
                // one decides.
                for (EntityNote entityNote : noteListData) {
                    if (mLastNoteId != null && mLastNoteId.getUuid() != null
                            && mLastNoteId.getUuid().equals(entityNote.uuid)) {
                        background = BackgroundItem.getBackgroundName(entityNote.getBackground());
                    }
                }
            }
        }
        return background;
    }

    public NoteFragmentHost getEditorFragment() {
        if (mMainFragmentManager == null) {
            return null;
        }

        return mMainFragmentManager.getEditorFragment();
    }

    public boolean getFavoriteState() {
        return mIsFavorite;
    }

    /**
     * Returns 0 instead of an id when the presenter is not set; getFirstToDoNoteId returns null in
     * the same case.
     */
    public long getFirstNoteId() {
        if (mNotePresenter == null) {
            return 0;
        }
        return mNotePresenter.getFirstNoteId();
    }

    public String getFirstToDoNoteId() {
        if (mNotePresenter == null) {
            return null;
        }
        return mNotePresenter.getFirstToDoNoteId();
    }

    public FolderLayout getFolderLayout() {
        return mFolderLayout;
    }

    public BaseFragmentContainer getFragmentContainer() {
        return mContainer;
    }

    public HwImmersiveMode getHnImmersiveMode() {
        return mHnImmersiveModeNavi;
    }

    @Override
    public Activity getHostActivity() {
        return NotePadActivity.this;
    }

    /**
     * False when there is no container; the same holds for the phone variant below.
     */
    public boolean getIsExpand() {
        return mContainer != null && mContainer.getmIsExpand();
    }

    public boolean getIsExpandForPhone() {
        return mContainer != null && mContainer.getIsExpandForPhone();
    }

    public boolean getIsFromSavedInstance() {
        return this.mIsFromSaveInstance;
    }

    public String getLastFolderUuid() {
        return lastFolderUuid;
    }

    public String getLastNoteId() {
        return lastNoteUuid;
    }

    /**
     * Uses the list pane's current layout width; without a container it falls back to the width
     * computed by CommonUtils2.getListWidth.
     */
    public int getLeftSize() {
        if (mContainer != null) {
            return mContainer.getLeftLayout().getLayoutParams().width;
        } else {
            return CommonUtils2.getListWidth(mContext, -1);
        }
    }

    public NoteFragmentRouter getMainFragmentManager() {
        return mMainFragmentManager;
    }

    /**
     * Empty when either the router or its editor fragment is null, so callers can chain on it
     * without null checks.
     */
    public Optional<NoteFragmentHost> getNoteDetailsOptional() {
        return Optional.ofNullable(mMainFragmentManager)
                .flatMap(router -> Optional.ofNullable(router.getEditorFragment()));
    }

    public NoteKey getNoteLastId() {
        return mLastNoteId;
    }

    public Optional<NoteListHost> getNoteListOptional() {
        return Optional.ofNullable(mMainFragmentManager)
                .flatMap(router -> Optional.ofNullable(router.getNoteListFragment()));
    }

    public NoteListHost getNotePadFragment() {
        if (mMainFragmentManager != null) {
            return mMainFragmentManager.getNoteListFragment();
        }
        return null;
    }

    /**
     * Type 1 picks the first old list that shows notes, type 2 the first old list that does not,
     * and any other type gives an empty result.
     */
    public Optional<BaseListView> getOldListFragment(int fragmentType) {
        if (mMainFragmentManager == null) {
            return Optional.empty();
        }
        switch (fragmentType) {
            case 1:
                return mMainFragmentManager.getListFragments()
                        .flatMap(fragments -> fragments
                                .stream()
                                .filter(BaseListView::isOld)
                                .filter(BaseListView::isNote)
                                .findFirst());
            case 2:
                return mMainFragmentManager.getListFragments()
                        .flatMap(fragments -> fragments
                                .stream()
                                .filter(BaseListView::isOld)
                                .filter(listView -> !listView.isNote())
                                .findFirst());
            default:
                return Optional.empty();
        }
    }

    public NoteListHost getOtherNoteFragment() {
        if (mMainFragmentManager != null) {
            return mMainFragmentManager.getOtherNoteFragment();
        }
        return null;
    }

    public FolderView getOtherTodoFragment() {
        if (mMainFragmentManager != null) {
            return mMainFragmentManager.getOtherTodoFragment();
        }
        return null;
    }

    public View getPhoneExpandBtn() {
        if (mContainer != null) {
            return mContainer.getPhoneExpandBtn();
        }
        return null;
    }

    public FrameLayout getRootView() {
        return findViewById(R.id.root_view);
    }

    public Bundle getSaveInstanceState() {
        return mSaveNotePad;
    }

    public NoteFragmentLayout getmNoteFragmentLayout() {
        return mNoteFragmentLayout;
    }

    /**
     * Removes only the given view from the video layout, then hides the layout and clears the
     * full-screen window flag set by fullScreenVideo.
     */
    public void hideScreenVideo(final View view) {
        if (mFullScreenVideoLayout == null) {
            return;
        }
        mFullScreenVideoLayout.removeView(view);
        mFullScreenVideoLayout.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void initAnimationUtil() {
        // Created only once, with the container as it is at the first call; later calls only run
        // initAnimation again.
        if (mAnimationUtil == null) {
            mAnimationUtil = new AnimationUtil(mContainer, NotePadActivity.this);
        }
        mAnimationUtil.initAnimation();
    }

    public boolean isActionBarSearchShowed() {
        BaseListView baseListView = getNotePadFragment();
        if (baseListView != null && baseListView.getParam() != null) {
            return baseListView.getParam().isSearchShowed();
        }
        return false;
    }

    /**
     * Always true, regardless of which fragment is showing.
     */
    public boolean isCurrentShowNoteFragment() {
        return true;
    }

    /**
     * The favorite state is true by default and false only when the current list is a
     * BaseMainListFragment whose content type is 13. Without a router it stays true.
     */
    @Override
    public void isFavoriteNoteRefresh() {
        mIsFavorite = true;
        if (mMainFragmentManager == null) {
            return;
        }
        final BaseListView baseListView = mMainFragmentManager.getCurrentListFragment();
        if (baseListView instanceof BaseMainListFragment) {
            BaseMainListFragment baseMainListFragment = (BaseMainListFragment) baseListView;
            if (baseMainListFragment.mCurrentContentType == 13) {
                mIsFavorite = false;
            }
        }
    }

    /**
     * Split mode means the container has exactly two columns.
     */
    public boolean isInSplitMode() {
        return mContainer != null && mContainer.getColumnsNumber() == 2;
    }

    /**
     * Shows the list pane, hides the detail pane and selects container 0.
     */
    @Override
    public void judgeQuit() {
        if (null != mContainer) {
            mContainer.getLeftLayout().setVisibility(View.VISIBLE);
            mContainer.getRightLayout().setVisibility(View.GONE);
            mContainer.setSelectedContainer(0);
        }
    }

    public void loadOtherData() {
        // The loading is posted to the main thread, so this can be called from a background
        // thread.
        ThreadManager.getInstance().runOnMainThread(() -> doLoadOtherData());
    }

    public void migrateCompleted() {
        // Only a new-style (not old) list is told that migration has finished.
        BaseListView baseListView = getNotePadFragment();
        if (baseListView != null && !baseListView.isOld()) {
            getNoteListOptional().ifPresent(base -> base.migrateCompleted());
        }
    }

    public void moveFolderTag(EntityFolder folder) {
        // The folder tag only moves when the current list is the new-style fragment; otherwise the
        // call is ignored.
        if (mMainFragmentManager == null
                || mMainFragmentManager.getCurrentListFragment() == null
                || !(mMainFragmentManager.getCurrentListFragment() instanceof NotePadNewFragment)) {
            return;
        }

        ((NotePadNewFragment) mMainFragmentManager.getCurrentListFragment()).moveFolderTag(folder);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        NotePadLog.d("NotePadActivity", "handle result:" + requestCode);
        // Only request code 16 together with result code 16 records the card transition target
        // from the returned intent.
        if (requestCode == 16 && resultCode == 16) {
            mCardActivityIdentity = IntentUtils.getStringExtra(intent, "card_transition_target");
            NotePadLog.d("NotePadActivity", "onActivityResult = " + mCardActivityIdentity);
        }

        // For request 7, a "newTag" edit on a wide screen expands a collapsed container; then the
        // result is passed to the list fragment.
        if (requestCode == 7) {
            String editType = IntentUtils.getStringExtra(intent, "edit_type");
            if (TextUtils.equals(editType, "newTag") && !getIsExpand() && mContainer != null) {
                if (CommonUtils2.isWideScreen(this)) {
                    mContainer.doExpandToTrue();
                }
            }
            getNoteListOptional()
                    .map(DetailPageCallback::getFragment)
                    .ifPresent(fragment -> fragment.onActivityResult(requestCode, resultCode, intent));
        }

        // The editor receives every result, whatever the request code.
        getNoteDetailsOptional()
                .map(DetailPageCallback::getFragment)
                .ifPresent(fragment -> fragment.onActivityResult(requestCode, resultCode, intent));

        // A new-style list also receives the result directly, for every request code.
        NoteListHost notePadFragment = getNotePadFragment();
        if (notePadFragment instanceof NotePadNewFragment) {
            NotePadNewFragment fragment = (NotePadNewFragment) notePadFragment;
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onAgree(int newTodoCount, int oldNoteCount) {
        NotePadLog.d("NotePadActivity", "agree privacy update dialog:" + newTodoCount + ", old :" + oldNoteCount);
        mIsShowPrivacyUpdate = false;
        boolean showMigration = false;
        int oldSpVersion = PreferenceUtil2.getShowMigrationTodo();
        if (newTodoCount > 0 && oldSpVersion < 3) {
            showMigration = true;
        }
        if (showMigration) {
            showTododeleteGuideDialog(oldNoteCount, oldSpVersion);
            return;
        }
        if (oldNoteCount > 0) {
            // The migration guide is only shown when the stored context is this activity type.
            if (mContext instanceof NotePadActivity) {
                ((NotePadActivity) mContext).showMigrationGuideDialog();
            }
            return;
        }

        NotePadLog.d("NotePadActivity", "no need show dialog");
    }

}
