/*
 * Part of the main notes activity that switches the screen between a folder layout with a side
 * container and a phone layout, keeps the detail pane in step with the focused list item, and
 * handles back presses, welcome and privacy start-up pages, folder switches asked for by intent,
 * the new-note chooser dialog and the lookup of the note to show after a save. Most methods reach
 * the current list fragment through mMainFragmentManager and the editor through getEditorFragment,
 * and null-check the view fields before use. mIsFirst and mIsInitial record the first fragment
 * show, and mClickTime with mActivityJumpTag record the last launch target for checkDoubleClick.
 * The static access* methods expose private lookups to callers outside the activity.
 */
package com.hihonor.notes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.ui.rollback.RollbackListener;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.StateFlag;
import com.hihonor.baselib.utils.AudioAiUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.notes.ui.NoteFragmentLayout;
import com.hihonor.notepad.notes.ui.NotePadFragmentContainer;
import com.hihonor.notepad.notes.ui.NotePadFrameLayout;
import com.hihonor.notes.activity.WelcomeActivity;
import com.hihonor.notes.cloudsync.other.ForegroundSyncHelper;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.IThreeColumsFolderItemClickListener;
import com.hihonor.notes.folder.ui.FolderLayout;
import com.hihonor.notes.folder.ui.FolderLayoutForPhone;
import com.hihonor.notes.hishare.ReceiveCallback;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.list.NotesRecyclerAdapter;
import com.hihonor.notes.main.fragment.NoteFragmentRouter;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.NoteSettingsManager;
import com.hihonor.notes.settings.QuickNoteSettingsFragment;
import com.hihonor.notes.settings.services.PrivacyUpdateDialog;
import com.hihonor.notes.settings.services.PrivacyWelcomeActivity;
import com.hihonor.notes.todo.TodoDeleteGuideDialog;
import com.hihonor.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView;
import presenter.NotePresenter;
import notelist.BaseListView;
import notes.host.NoteFragmentHost;
import notes.host.NoteListHost;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import logging2.NotePadLog;
import notes.database.NoteDbUtils;
import broadcast.LocalBroadcastHelper;
import app.ellipsize.PermissionHost;

@SuppressLint("ValidFragment")
public class NotePadActivity extends BaseCurvedScreenActivity implements NoteDataListener,
        RollbackListener, EditWebFragment.CallBacks, ReceiveCallback, PermissionHost,
        IThreeColumsFolderItemClickListener, TodoDeleteGuideDialog.TodoDeleteListener,
        PrivacyUpdateDialog.PrivacyUpdateListener {
        // <editor-fold desc="[field]">
    private Context mContext;

    /**
     * Holds the current list fragment and the hidden note. Most methods here read the list
     * fragment through it.
     */
    private NoteFragmentRouter mMainFragmentManager;

    private NoteFragmentLayout mNoteFragmentLayout;
    /**
     * Key of the last note. getEntityNoteOnSaved looks it up only when it is a StringNoteKey, and
     * it starts as NoteKey.empty().
     */
    public NoteKey mLastNoteId = NoteKey.empty();

    private NotePresenter mNotePresenter;

    private HwBottomNavigationView mHnBottomNavigationView;
    private NotePadFragmentContainer mContainer;
    private NotePadFrameLayout mFrameLayout;
    private FolderLayout mFolderLayout;
    private FolderLayoutForPhone mFolderLayoutForPhone;
    // whether the fragments are shown for the first time
    private boolean mIsFirst = true;
    // when launching app at the first time , need to show welcome ui
    private boolean mIsWelcomed = false;
    // when launching app at the first time , need to show privacy welcome ui
    private boolean mIsPrivacyWelcomed = false;
    // whether from file manager
    private boolean mIsFromFileManager = false;

    /**
     * Set to true after the first navigation handling in either fragment-show method and never
     * reset in this code.
     */
    private boolean mIsInitial = false;

    /**
     * True when a cold start is sent to WelcomeActivity. It is recomputed on each
     * checkStartWelcomeActivity call that gets past the exit and privacy checks.
     */
    private boolean mGoingToWelcome = false;
    /**
     * Uptime in milliseconds of the last launch seen by checkDoubleClick. It is paired with
     * mActivityJumpTag, the class name or action of that launch.
     */
    private long mClickTime;
    private String mActivityJumpTag;
    /**
     * Given to the note layout in folder mode so it can report detail size changes. Phone mode
     * replaces it with null.
     */
    private DetailSizeCallback mUpdateDetailSizeCallBack = new DetailSizeCallback(this);
    // </editor-fold>


    private void changeToFolderLayout() {
        if (mFrameLayout != null) {
            mFrameLayout.removeView(mContainer.getPhoneExpandBtn());
        }
        if (mContainer != null) {
            mContainer.switchShowMode(true);
        }
        if (mFolderLayoutForPhone != null) {
            mFolderLayoutForPhone.setDragable(View.VISIBLE);
        }
        if (mNoteFragmentLayout != null) {
            mNoteFragmentLayout.hideMaskCover();
            mNoteFragmentLayout.setIsExpand(false);
            // Phone mode clears this callback, so it is set again on every switch back to folder
            // mode.
            mNoteFragmentLayout.setUpdateDetailCallBack(mUpdateDetailSizeCallBack);
        }
        if (mFrameLayout != null) {
            mFrameLayout.addCoverViewInThreeColumnAnim();
        }
        initPadSlideLayout();
        if (mFolderLayout != null) {
            mFolderLayout.onResume();
        }
        if (mMainFragmentManager != null && mMainFragmentManager.getCurrentFragment() != null
                && mMainFragmentManager.getCurrentFragment() instanceof NotePadNewFragment) {
            ((NotePadNewFragment)mMainFragmentManager.getCurrentFragment()).updateAppbarState(false);
        }

        // On a screen that is not large, display modes 0 and 2 also refresh the detail pane. Any
        // other mode leaves the detail pane as it was.
        if ((NoteSettingsManager.getInstance(mContext).getDisplayMode() == 0
                    || NoteSettingsManager.getInstance(mContext).getDisplayMode() == 2)
                && !CommonUtils2.isLargeScreen(mContext)) {
            dealWithNavSelectedEvent(true, false);
        }
    }

    /**
     * Reverses changeToFolderLayout. An editor still in edit mode is asked to quit first, then the
     * size callback is cleared, the container leaves show mode, the mark view is hidden and the
     * phone slide layout is set up.
     */
    private void changeToFolderLayoutForPhone() {
        final NoteFragmentHost mNoteFragmentHost = getEditorFragment();
        if (mNoteFragmentHost instanceof EditWebFragment) {
            if (((EditWebFragment) mNoteFragmentHost).isEditorMode()) {
                ((EditWebFragment) mNoteFragmentHost).requestQuit(null, false);
            }
        }
        if (mNoteFragmentLayout != null) {
            mNoteFragmentLayout.hideMaskCover();
            mNoteFragmentLayout.setUpdateDetailCallBack(null);
        }
        if (mContainer != null) {
            mContainer.switchShowMode(false);
        }
        if (mFolderLayout != null) {
            mFolderLayout.setDragable(View.VISIBLE);
        }
        setContentViewMarkVisible(false);
        NotePadLog.info("NotePadActivity","set mark view invisible on change");
        initPhoneSlideLayout();
        if (mFolderLayoutForPhone != null) {
            mFolderLayoutForPhone.onResume();
        }
        // Passes true where changeToFolderLayout passes false, so the list app bar follows the
        // active layout.
        if (mMainFragmentManager != null && mMainFragmentManager.getCurrentFragment() != null
                && mMainFragmentManager.getCurrentFragment() instanceof NotePadNewFragment) {
            ((NotePadNewFragment)mMainFragmentManager.getCurrentFragment()).updateAppbarState(true);
        }

    }

    /**
     * Refreshes the left container and, when isShowDetailPage is set, opens the detail for the
     * list's focused item. It returns early if the container or presenter is missing. String keys
     * open a note by uuid and long keys open a note by id, and two marker values of each kind
     * choose the empty detail or the first note.
     */
    private void dealWithNavSelectedEvent(boolean isShowDetailPage, boolean forceRefresh) {
        if (mContainer == null) {
            return;
        }

        if (mNotePresenter == null) {
            return;
        }

        if (getNotePadFragment() instanceof NotePadNewFragment) {
            ((NotePadNewFragment) getNotePadFragment()).handleChangeStyleOnConfigurationChanged();
        }

        // The left container is refreshed even when no detail page is wanted.
        swichLeftContainer(getNotePadFragment(), mMainFragmentManager.getHiddenNote());
        if (!isShowDetailPage) {
            return;
        }
        // With no list present the key falls back to NoteKey.empty(), which opens a detail only if
        // it is one of the two key types tested below.
        Object firstNoteItem = getNoteListOptional().map(BaseListView::getCurrentFocusItemId)
                .orElse(NoteKey.empty());
        if (firstNoteItem instanceof NoteKey.StringNoteKey) {
            String curTypeTagInNative = ((NoteKey.StringNoteKey) firstNoteItem).getId();
            // A string key other than the two marker strings is treated as a uuid and opened
            // directly.
            if ("NEED_SHOW_EMPTY_DETAIL".equals(curTypeTagInNative)) {
                openEmptyDetail();
            } else if ("NEED_FIRST_ITEM_INDEX".equals(curTypeTagInNative)) {
                showNoteDetail(mNotePresenter.getFirstNoteId(), true);
            } else {
                showNoteDetail(curTypeTagInNative, true);
            }
            selectLeftLayout();
        } else if (firstNoteItem instanceof NoteKey.LongNoteKey) {
            Long curTypeTagInNative = ((NoteKey.LongNoteKey) firstNoteItem).getId();
            // For a long key, -2 opens the empty detail, -1 opens the list's first note, and any
            // other value opens the note with that id.
            if (-2L == curTypeTagInNative.longValue()) {
                openEmptyDetail();
            } else if(-1L == curTypeTagInNative.longValue()){
                // Example: the focused key is -1 and the list's first id is a long key of 42, so
                // showNoteDetail(42, false) runs. If the first id is missing or is a string key,
                // -1 is passed on instead.
                long LastNoteId = (Long) Optional.ofNullable(getNotePadFragment())
                        .map(BaseListView::getFirstId)
                        .filter(key -> key instanceof NoteKey.LongNoteKey)
                        .map(key -> (NoteKey.LongNoteKey) key)
                        .map(NoteKey::getId)
                        .orElse(Long.valueOf(-1L));
                showNoteDetail(LastNoteId, false);
            }else{
                showNoteDetail(curTypeTagInNative.longValue(), false);
            }
            selectLeftLayout();
        }
    }

    /**
     * When the intent carries a non-empty "record_folder" extra, the folder is looked up by that
     * uuid on a background thread. The result then switches the list's folder and updates the
     * selected item.
     */
    private void checkChangeFolder(Intent intent) {
        if (intent == null) {
            return;
        }
        String recordFolder = IntentUtils.getStringExtra(intent, "record_folder");
        if (TextUtils.isEmpty(recordFolder)) {
            return;
        }
        final Intent intent1 = intent;
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, EntityFolder>() {

            @Override
            protected EntityFolder doInBackground(Void... params) {
                // The extra is read again from the captured intent. The value read above serves
                // only as the emptiness check.
                return AudioAiUtils.getFolderByUuid(IntentUtils.getStringExtra(intent1, "record_folder"));
            }

            @Override
            protected void onPostExecute(EntityFolder entityFolder) {
                // Only a current NotePadNewFragment is switched. Any other fragment type is
                // skipped. The entity folder may be null if the uuid lookup found
                // nothing.
                if (NotePadActivity.getMainFragmentManager(NotePadActivity.this) != null
                        && NotePadActivity.getMainFragmentManager(NotePadActivity.this)
                        .getCurrentFragment() instanceof NotePadNewFragment) {
                    ((NotePadNewFragment) NotePadActivity.getMainFragmentManager(NotePadActivity.this)
                            .getCurrentFragment()).onNavigationDrawerTagItemSelect(entityFolder);
                }

                // Runs whatever the fragment type is, and it may receive null when no folder
                // matched.
                updateSelectedItem(entityFolder, -1);
            }
        });
    }

    /**
     * Returns true when a launch should go ahead. The target is the component class name, or else
     * the action. An intent with neither is always allowed and is not recorded.
     */
    private boolean checkDoubleClick(Intent intent) {
        if (intent == null) {
            NotePadLog.error("NotePadActivity", "intent is null");
            return false;
        }
        String curCalledActivityName;
        if (intent.getComponent() != null) {
            curCalledActivityName = intent.getComponent().getClassName();
        } else {
            if (intent.getAction() != null) {
                curCalledActivityName = intent.getAction();
            } else {
                return true;
            }
        }
        // Example: two calls with the same target at uptime 1000 and 1300 give 1000 < 800, which
        // is false, so the second is blocked. A third call at 1600 gives 1300 < 1100, also false,
        // because the time was updated by the blocked call. A call at 1900 passes.
        boolean goResult = !TextUtils.equals(curCalledActivityName, mActivityJumpTag) ||
                (mClickTime < SystemClock.uptimeMillis() - 500L);
        // The tag and time are stored even when the launch is blocked, so rapid repeats keep
        // extending the block.
        mActivityJumpTag = curCalledActivityName;
        mClickTime = SystemClock.uptimeMillis();
        return goResult;
    }

    /**
     * Gates start-up in order. The gates are an unaccepted privacy welcome already in progress, an
     * "exit" extra that broadcasts "privacy_action" and finishes, a required privacy welcome page,
     * and a first-open welcome page. Only when none applies is the mark view hidden.
     */
    private void checkStartWelcomeActivity() {
        boolean isAllowed = SettingsUtils.isUserAgreementGranted(this);
        boolean isExit = IntentUtils.getBooleanExtra(getIntent(), "exit", false);
        NotePadLog.info("NotePadActivity", "is allow user agreement: " + isAllowed
                + " , " + isExit);
        if (mIsPrivacyWelcomed && !isAllowed) {
            return;
        }
        if (isExit) {
            Intent addIntent = new Intent();
            addIntent.setAction("privacy_action");
            LocalBroadcastHelper.getLocalBroadcastManager(this).sendBroadcast(addIntent);
            StateFlag.getInstance().setEnabled(true);
            finish();
            return;
        }

        // Cleared here so the privacy check below decides it again.
        mIsPrivacyWelcomed = false;
        mIsFromFileManager = isFromFileManager();
        //是否显示隐私协议
        if (CommonUtils2.isPrivacyWelcomeRequired()) {
            mIsPrivacyWelcomed = true;
            handlingWelcomePages();
            Intent intent = new Intent(this, PrivacyWelcomeActivity.class);
            CommonUtils2.startActivitySafely(this, intent);
            return;
        }

        //冷启动是否打开welcome页面
        mGoingToWelcome = !mIsWelcomed && SettingsUtils.isFirstOpen() && CommonUtils2.isChinaRegion();
        if (mGoingToWelcome) {
            handlingWelcomePages();
            mIsWelcomed = true;
            Intent intent = new Intent(this, WelcomeActivity.class);
            CommonUtils2.startActivitySafely(this, intent);
            return;
        } else {
            setContentViewMarkVisible(false);
            NotePadLog.info("NotePadActivity","set mark view invisible in check");
        }
    }

    /**
     * Shows or hides the cloud tips row only when the current fragment is a NotePadNewFragment
     * backed by a NotesRecyclerAdapter. The tips should show only when the settings allow it and
     * the adapter shows tips.
     */
    private void checkAndShowCloudTips(Context ctx) {
        if (mMainFragmentManager == null ||
                mMainFragmentManager.getCurrentFragment() == null ||
                !(mMainFragmentManager.getCurrentFragment() instanceof NotePadNewFragment) ||
                !(mMainFragmentManager.getCurrentFragment().getAdapter() instanceof NotesRecyclerAdapter)) {
            return;
        }
        final NotesRecyclerAdapter adapter =  (NotesRecyclerAdapter)mMainFragmentManager.getCurrentFragment().getAdapter();
        final boolean show = QuickNoteSettingsFragment.shouldShowCloudSettingsTips(ctx)
                && adapter.isShowTips();

        // An unchanged state returns here, which avoids a full list refresh.
        if (adapter.isCloudTipsViewShow() == show) {
            NotePadLog.info("NotePadActivity", "cloud tips status not change.");
            return;
        }

        // The adapter update and full refresh run through postToMain.
        ThreadManager.getInstance().postToMain(() -> {
            adapter.setShowCloudTips(show);
            adapter.notifyDataSetChanged();
        });

    }

    /**
     * Builds the new-note chooser. It returns null when listAdapter is null. The first item starts
     * selected, Cancel only dismisses, and OK passes a bundle describing the new note to the
     * list's addNoteByWidget.
     */
    private AlertDialog createNewNoteDialog(ListAdapter listAdapter, int folderType,
                                            String folderId, boolean mFromWidget) {
        if (listAdapter == null) {
            NotePadLog.error("NotePadActivity", "createNewNoteDialog: listAdapter is null");
            return null;
        }
        int defaultIndex = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.btn_new);
        // A lambda may only capture effectively final locals, so the AtomicInteger acts as a
        // mutable holder for the chosen index.
        AtomicInteger which = new AtomicInteger(defaultIndex);
        builder.setSingleChoiceItems(listAdapter, defaultIndex, (dialog, which1) -> {
            which.set(which1);
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.Dialog_EditNote_UnsupportedOK,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which1) {
                        Optional<NoteListHost> noteList = getNoteListOptional();
                        if (noteList.isPresent()) {
                            Bundle bd = new Bundle();
                            bd.putBoolean("isFromWidget", mFromWidget);
                            bd.putBoolean("iswebnote", true);
                            // Example: choosing the item at index 1 sets isGraffitiNote to true,
                            // and any other index leaves it false.
                            bd.putBoolean("isGraffitiNote",
                                    which.get() == 1);
                            bd.putInt("new_note_folder_type", folderType);
                            // A null or empty folderId leaves "foldId" out of the bundle.
                            if (!TextUtils.isEmpty(folderId)) {
                                bd.putString("foldId", folderId);
                            }
                            noteList.get().addNoteByWidget(bd);
                        } else {
                            NotePadLog.error("NotePadActivity", "noteListOptional is not present");
                        }
                        // After handling OK, the stored dialog is cancelled and its reference
                        // cleared through the static accessors.
                        if (NotePadActivity.getNewNoteDialog(NotePadActivity.this) != null) {
                            NotePadActivity.getNewNoteDialog(NotePadActivity.this).cancel();
                            NotePadActivity.setNewNoteDialog(NotePadActivity.this, null);
                        }
                    }
                });
        return builder.create();
    }

    static EntityNote accessEntityNoteOnSaved(NotePadActivity activity, int type) {
        return activity.getEntityNoteOnSaved(type);
    }

    /**
     * Clears the intent's data when its URI text starts with "hnnotepad", so later getData calls
     * on this intent return null. Other URIs are left in place and only logged.
     */
    private void dealPelrivexIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Uri uri = intent.getData();
        if (uri != null && uri.toString().startsWith("hnnotepad")) {
            intent.setData(null);
        } else {
            NotePadLog.warn("NotePadActivity", "if data is null = " + (uri == null));
        }
    }

    private void dealWithCurvedScreen(DisplaySideRegionEx displaySideRegionEx) {
        if (displaySideRegionEx == null) {
            NotePadLog.info("NotePadActivity", "is not Curved Screen ");
            return;
        }
        NotePadLog.info("NotePadActivity", "is Curved Screen ");
        // The side widths at indices 0 and 2 are passed on as the left and right insets.
        int left = displaySideRegionEx.getSideWidth(0);
        int right = displaySideRegionEx.getSideWidth(2);
        fitCurvedScreen(left, right);
    }

    /**
     * Shows the first fragment on the first call only. The detail page is requested only when the
     * screen mode is 2.
     */
    private void dealWithNonSplitFragmentShow() {
        boolean isShowDetailPage = CommonUtils2.getScreenMode(this) == 2;
        if (mIsFirst) {
            mIsFirst = false;
            mMainFragmentManager.showFirstFragment();
        }
        dealWithNavSelectedEvent(isShowDetailPage, false);
        if (!mIsInitial) {
            mIsInitial = true;
        }
    }

    // returns true when the back press has been consumed here
    private boolean dealWithNoteFragmentBackPressEvent() {
        NoteListHost notePadFragment = getNotePadFragment();
        // A missing list fragment counts as consumed, so the press goes no further.
        if (notePadFragment == null) {
            return true;
        }
        // A list in search mode whose state is not 3 leaves search first, and the editor is told
        // to switch to list search mode.
        if (notePadFragment.getParam() != null && notePadFragment.getParam().isSearchMode()
                && notePadFragment.getParam().getState() != 3) {
            notePadFragment.hideActionBarSearch();
            NoteFragmentHost editorFragment = getEditorFragment();
            if (editorFragment instanceof EditWebFragment) {
                ((EditWebFragment) editorFragment).setListSearchMode(true);
            }
            return true;
        }
        NoteFragmentHost editorFragment = getEditorFragment();
        // Next the editor may consume the press by leaving its own search mode or through
        // dealWaveBackPress, in that order.
        if (editorFragment instanceof EditWebFragment) {
            EditWebFragment editWebFragment = (EditWebFragment) editorFragment;
            if (editWebFragment.isSearchMode()) {
                editWebFragment.quitSearchMode();
                return true;
            }
            if (editWebFragment.dealWaveBackPress()) {
                return true;
            }
        }
        // The list handles its own back event, and false leaves the press to the caller.
        notePadFragment.dealWithFragmentBackEvent();
        return false;
    }

    /**
     * In split mode, a visible action bar search with a bottom navigation present only checks item
     * 0 and stops. If the navigation is null, the normal path runs. Later calls report the notes
     * item, and each call ends by initialising the editor fragment.
     */
    private void dealWithSplitModeFragmentShow(Bundle bundle) {
        if (isActionBarSearchShowed()) {
            if (mHnBottomNavigationView != null) {
                mHnBottomNavigationView.setItemChecked(0);
                return;
            }
        }
        boolean isShowDetailPage = CommonUtils2.getScreenMode(this) == 2;
        if (mIsFirst) {
            mIsFirst = false;
            mMainFragmentManager.showFirstFragment();
        } else {
            NotePadReporter.reportFragmentItemNotes(this);
        }
        dealWithNavSelectedEvent(isShowDetailPage, false);
        if (!mIsInitial) {
            mIsInitial = true;
        }
        initEditorFragment();
    }

    /**
     * Releases the foreground sync resource through the application context.
     */
    private void destroyMagicLink() {
        ForegroundSyncHelper.getInstance().unapplyForResourceUseDestroy(getApplicationContext());
    }

    static boolean accessIsSearchPage(NotePadActivity activity) {
        return activity.getIsSearchPage();
    }

    static String accessMagicAttachUuid(NotePadActivity activity) {
        return activity.getMagicAttachUuid();
    }

    static Intent accessNoteDetailsIntent(NotePadActivity activity, EntityNote note) {
        return activity.getNoteDetailsIntent(note);
    }

    /**
     * Scans the list's notes and returns the first bean whose uuid matches. It returns null when
     * there is no list or no match.
     */
    private EntityNoteBean getEntityNoteBean(String uuid) {
        BaseListView notePadFragment = getNotePadFragment();
        if (notePadFragment == null) {
            return null;
        }
        List notesList = notePadFragment.getNotesList();
        if (notesList != null) {
            for (EntityNoteBean bean : (List<EntityNoteBean>) notesList) {
                if (TextUtils.equals(bean.uuid, uuid)) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Picks the note to present after a save. The last note's uuid is tried first, and a database
     * hit counts only if that note is also in the list. A uuid missing from the database falls
     * back to an old deleted note. Otherwise the first list item is used, or, after a sub-header,
     * the second item.
     */
    private EntityNote getEntityNoteOnSaved(int type) {
        List<EntityNoteBean> list = new ArrayList<>();
        BaseListView notePadFragment = getNotePadFragment();
        if (notePadFragment != null && notePadFragment.getNotesList() != null) {
            // The beans are copied into a local list, and only that copy is scanned below.
            list.addAll(notePadFragment.getNotesList());
        }
        if (!mLastNoteId.isEmpty() && mLastNoteId instanceof NoteKey.StringNoteKey) {
            String uuid = ((NoteKey.StringNoteKey) mLastNoteId).getId();
            if (!TextUtils.isEmpty(uuid)) {
                EntityNote note = NoteDbUtils.queryNoteByUuid(uuid, "getEntityNoteOnSaved");
                if (note != null) {
                    for (EntityNoteBean item : list) {
                        if (item != null && TextUtils.equals(item.uuid, note.uuid)) {
                            return note;
                        }
                    }
                }
                // A note found in the database but absent from the list skips this branch and
                // falls through to the list fallback.
                if (note == null) {
                    EntityNoteBean bean = (EntityNoteBean) new NotesDataHelper(HnNotePadApplication.getAppContext())
                            .queryOldDeletedNoteByUuid(uuid).orElse(null);
                    if (bean != null) {
                        return bean;
                    }
                }
            }
        }
        // With an empty list, a new blank EntityNote is returned unless type 1 replaces it.
        EntityNote note = new EntityNote();
        if (!list.isEmpty()) {
            EntityNoteBean bean = list.get(0);
            if (bean != null && !bean.isSubHeader()) {
                note.syncFrom(bean);
            } else if (list.size() > 1) {
                note.syncFrom(list.get(1));
            }
        }
        // type 1 also takes the most recently deleted note into account
        if (type == 1) {
            List<EntityNoteBean> deletedNotes = new NotesDataHelper(HnNotePadApplication.getAppContext())
                    .queryOldDeletedNotes();
            if (deletedNotes != null && !deletedNotes.isEmpty()
                    && note.deleteTime < deletedNotes.get(0).deleteTime) {
                note = deletedNotes.get(0);
            }
        }
        return note;
    }

    /**
     * True only when the current fragment has a param and that param reports search mode.
     */
    private boolean getIsSearchPage() {
        return mMainFragmentManager != null && mMainFragmentManager.getCurrentFragment() != null
                && mMainFragmentManager.getCurrentFragment().getParam() != null
                && mMainFragmentManager.getCurrentFragment().getParam().isSearchMode();
    }

    /**
     * Returns the current fragment's attach uuid, or an empty string when the fragment or its
     * param is missing.
     */
    private String getMagicAttachUuid() {
        if (mMainFragmentManager != null && mMainFragmentManager.getCurrentFragment() != null
                && mMainFragmentManager.getCurrentFragment().getParam() != null) {
            return mMainFragmentManager.getCurrentFragment().getParam().getAttachUuid();
        }
        return "";
    }

}
