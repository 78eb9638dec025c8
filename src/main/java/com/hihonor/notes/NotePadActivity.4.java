/*
 * Hosts the notes list and note editor inside one container, choosing a single-pane or split
 * arrangement from the split mode and screen width, and attaching either the wide-screen or the
 * phone folder slide panel. initView binds the root frame first; initFragment then builds
 * mNoteFragmentLayout and mContainer, and the slide-panel initializers it calls depend on both.
 * initFragment also restores the last focused note key from saved state. initLater runs deferred
 * start-up work: offline-collect config, update checks that toggle an update dot on whichever
 * folder panel exists, delayed intent handling and a background cloud-sync retry. The note-opening
 * helpers build intents carrying note uuid, folder id and search text and hand them to the detail
 * host.
 */
package com.hihonor.notes;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.ui.rollback.RollbackListener;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notepad.notes.note.OldNotePadNewFragment;
import com.hihonor.notepad.notes.ui.DensityUtil;
import com.hihonor.notepad.notes.ui.NoteFragmentLayout;
import com.hihonor.notepad.notes.ui.NotePadFragmentContainer;
import com.hihonor.notepad.notes.ui.NotePadFrameLayout;
import com.hihonor.notepad.widget.HwNoteFragmentLayout;
import com.hihonor.notes.cloudsync.honor.CloudSyncWorkManager;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.folder.IThreeColumsFolderItemClickListener;
import com.hihonor.notes.folder.ui.FolderLayout;
import com.hihonor.notes.folder.ui.FolderLayoutForPhone;
import com.hihonor.notes.hishare.ReceiveCallback;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.list.NoteSearchListActivity;
import com.hihonor.notes.main.fragment.NoteFragmentRouter;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.note.edit.IHwActivityNotifierExImpl;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.record.NetWorkUtils;
import com.hihonor.notes.settings.services.PrivacyUpdateDialog;
import com.hihonor.notes.todo.TodoDeleteGuideDialog;
import com.hihonor.notes.update.AppMarketUpdater;
import com.hihonor.notes.update.GrayUpdateController;

import base.BaseListView;
import app.cloud.codec.CloudSyncUtils;
import notes.host.NoteFragmentHost;
import notes.host.NoteListHost;
import logging2.NotePadLog;
import app.ellipsize.PermissionHost;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Optional;

@SuppressLint("ValidFragment")
public class NotePadActivity extends BaseCurvedScreenActivity implements NoteDataListener,
        RollbackListener, EditWebFragment.CallBacks, ReceiveCallback, PermissionHost,
        IThreeColumsFolderItemClickListener, TodoDeleteGuideDialog.TodoDeleteListener,
        PrivacyUpdateDialog.PrivacyUpdateListener {
    /**
     * Wide-screen folder panel, created lazily in initPadSlideLayout. It stays null on screens
     * that only take the phone path, so callers check it before use.
     */
    private FolderLayout mFolderLayout;
    /**
     * Narrow-screen folder panel, created lazily in initPhoneSlideLayout. It is only created once
     * mContainer exists.
     */
    private FolderLayoutForPhone mFolderLayoutForPhone;
    private GrayUpdateController mGrayUpdate;
    /**
     * Records the split mode type (0, 1 or 2) handled in initFragment. An unhandled type leaves it
     * at its previous value.
     */
    private int mCurSplitMode = 0;
    private FrameLayout mFullScreenVideoLayout;
    private NoteFragmentRouter mMainFragmentManager;
    private NoteFragmentLayout mNoteFragmentLayout;
    private NotePadFragmentContainer mContainer;
    private Context mContext;

    /**
     * Key of the last focused note. It starts empty and is replaced from saved state by a string
     * key or a long key, depending on which list fragment is present.
     */
    public NoteKey mLastNoteId = NoteKey.empty();

    /**
     * Takes the "save_note" flag from saved state, but only when a matching note key was restored;
     * otherwise it stays false.
     */
    private boolean mIsFromsaveInstanceNote = false;

    private NotePadFrameLayout mFrameLayout;

    /**
     * String form of a restored string key, set only when that id is non-empty.
     */
    private String lastNoteUuid;

    private HwNoteFragmentLayout.ForbidGlobalGestureListener mForbidGlobalGestureListener;

    /**
     * Given to the fragment layout only in split mode 2 on wide screens. Modes 0 and 1 explicitly
     * pass null instead.
     */
    private DetailSizeCallback mUpdateDetailSizeCallBack = new DetailSizeCallback(this);

    /**
     * Creates the wide-screen folder panel once, queuing its data load on the main thread instead
     * of running it inline. After the if block mFolderLayout is never null.
     */
    private void initPadSlideLayout() {
        //获取滑动布局
        if (null == mFolderLayout) {
            mFolderLayout = new FolderLayout(mContext);
            mFolderLayout.setNoteFragmentLayout(mNoteFragmentLayout);

            mContainer.addSlideContent(mFolderLayout);
            ThreadManager.getInstance().postToMain(() -> initFolderLayoutData());
        }

        // The panel is closed unless all of these hold: landscape, three-column expanded setting
        // on, and not in a split window. Example: landscape, expanded, not split leaves it
        // untouched; portrait always closes it.
        final boolean isSplitScreenActive = CommonUtils2.isInSplitWindow(getHostActivity());
        final boolean isThreeColumnExpended = SettingsUtils.isThreeColumnsExpended();
        final boolean isInSplit = CommonUtils2.isInSplitWindow(getHostActivity());
        NotePadLog.d("NotePadActivity", "initPadSlideLayout  isInSplit = " + isInSplit);
        if (!CommonUtils2.isLandscapeOrientation(mContext) || !isThreeColumnExpended || isSplitScreenActive || isInSplit) {
            // A fold-state device in a split window passes true to closeFolderLayout; every other
            // case that closes the panel passes false.
            if (CommonUtils2.isFoldStateActive() && isInSplit) {
                mFolderLayout.setDragable(View.VISIBLE);
                mContainer.closeFolderLayout(true);
            } else {
                mFolderLayout.setDragable(View.VISIBLE);
                mContainer.closeFolderLayout(false);
            }
        }
    }

    /**
     * Requires mMainFragmentManager to be set. If mFrameLayout is still null, the container is
     * built but its view is never attached. Example: split type 1 in portrait takes the phone
     * panel and the non-split show path.
     */
    private void initFragment(Bundle savedInstanceState) {
        NotePadLog.d("NotePadActivity", "initFragmentTest");
        FragmentManager fragmentManager = mMainFragmentManager.getFragmentManager();
        float ratio = CommonUtils2.getLayoutRatio(this);
        int splitModeType = CommonUtils2.getSplitModeType(this);
        // Case 0 is single pane and picks the pad or phone panel by screen width. Case 1 splits
        // only in landscape and always uses the phone panel. Case 2 splits in both orientations.
        // Any other value builds nothing, leaving mContainer unset.
        switch (splitModeType) {
            case 0:
                NotePadLog.d("NotePadActivity", "initFragments SPLIT_NONE");
                mCurSplitMode = 0;
                mNoteFragmentLayout = getNoteFragmentLayout(ratio);
                // Clears any detail-size callback, since only wide-screen mode 2 resizes the
                // detail pane through it.
                mNoteFragmentLayout.setUpdateDetailCallBack(null);
                mContainer = new NotePadFragmentContainer(this, mNoteFragmentLayout, fragmentManager);
                if (null != mFrameLayout) {
                    mFrameLayout.addView(mContainer.getFragmentLayout());
                }
                if (CommonUtils2.isWideScreen(this)) {
                    initPadSlideLayout();
                } else {
                    initPhoneSlideLayout();
                }
                dealWithNonSplitFragmentShow();
                break;

            case 1:
                NotePadLog.d("NotePadActivity", "initFragments SPLIT_ONLY_LAND");
                mCurSplitMode = 1;
                mNoteFragmentLayout = getNoteFragmentLayout(ratio);
                mNoteFragmentLayout.setUpdateDetailCallBack(null);
                mContainer = new NotePadFragmentContainer(this, mNoteFragmentLayout, fragmentManager);
                if (null != mFrameLayout) {
                    mFrameLayout.addView(mContainer.getFragmentLayout());
                }
                initPhoneSlideLayout();
                if (CommonUtils2.isLandscapeOrientation(this)) {
                    dealWithSplitModeFragmentShow(savedInstanceState);
                } else {
                    NotePadLog.d("NotePadActivity", "initFragments SPLIT_ONLY_LAND   not isLandScape");
                    dealWithNonSplitFragmentShow();
                }
                break;

            case 2:
                NotePadLog.d("NotePadActivity", "initFragments SPLIT_LAND_AND_PORT");
                mCurSplitMode = 2;
                mNoteFragmentLayout = getNoteFragmentLayout(ratio);
                mContainer = new NotePadFragmentContainer(this, mNoteFragmentLayout, fragmentManager);
                if (null != mFrameLayout) {
                    mFrameLayout.addView(mContainer.getFragmentLayout());
                }
                if (CommonUtils2.isWideScreen(this)) {
                    // Only this path installs the detail-size callback and the three-column cover
                    // view before the pad panel.
                    mNoteFragmentLayout.setUpdateDetailCallBack(mUpdateDetailSizeCallBack);
                    if (null != mFrameLayout) {
                        mFrameLayout.addCoverViewInThreeColumnAnim();
                    }
                    initPadSlideLayout();
                } else {
                    initPhoneSlideLayout();
                }
                mContainer.setSplitMode(3);
                dealWithSplitModeFragmentShow(savedInstanceState);
                break;

            default:
                break;
        }

        // Global gestures are forbidden when either the list host or the detail host reports so. A
        // missing host counts as false.
        if (mNoteFragmentLayout != null) {
            mForbidGlobalGestureListener = new HwNoteFragmentLayout.ForbidGlobalGestureListener() {
                @Override
                public boolean isForbidGlobalGesture() {
                    boolean isListGesture = getNoteListOptional().map(NoteListHost::isForbidGlobalGesture).orElse(false);
                    Optional<NoteFragmentHost> noteDetailsOptional = getNoteDetailsOptional();
                    return (isListGesture || noteDetailsOptional.map(NoteFragmentHost::isForbidGlobalGesture).orElse(false));
                }
            };
            mNoteFragmentLayout.addForbidListener(mForbidGlobalGestureListener);
        }

        // A string key is accepted only alongside NotePadNewFragment, and a long key only
        // alongside OldNotePadNewFragment. A mismatched pair leaves mLastNoteId empty and
        // mIsFromsaveInstanceNote false.
        if (null != savedInstanceState) {
            Serializable id = savedInstanceState.getSerializable("lastId");
            if (id instanceof NoteKey.StringNoteKey && getNotePadFragment() instanceof NotePadNewFragment) {
                // Rebuilds the key through NoteKey.forString from the saved key's id rather than
                // keeping the deserialized object.
                mLastNoteId = NoteKey.forString(((NoteKey.StringNoteKey) id).getLastId());
                if (mLastNoteId instanceof NoteKey.StringNoteKey && !TextUtils.isEmpty((CharSequence) mLastNoteId.getLastId())) {
                    lastNoteUuid = (String) mLastNoteId.getLastId();
                }
                getNotePadFragment().updateListFocusItem(mLastNoteId);
                mIsFromsaveInstanceNote = savedInstanceState.getBoolean("save_note", false);
            }
            // This branch restores the saved long id into mLastNoteId before focusing the list.
            if (id instanceof NoteKey.LongNoteKey && getNotePadFragment() instanceof OldNotePadNewFragment) {
                mLastNoteId = (NoteKey.LongNoteKey) id;
                getNotePadFragment().updateListFocusItem(mLastNoteId);
                mIsFromsaveInstanceNote = savedInstanceState.getBoolean("save_note", false);
            }
        }
        // Runs whether or not savedInstanceState is null, so null can reach restoreNoteListState.
        getNoteListOptional().ifPresent(notesList -> restoreNoteListState(savedInstanceState, notesList));
    }

    private void initLater(Intent mIntent) {
        OfflineCollectConfig.getInstance().loadConfig();
        OfflineCollectConfig.getInstance().refresh();

        // The update check is skipped when the activity is a NoteSearchListActivity.
        if (!(this instanceof NoteSearchListActivity)) {
            mGrayUpdate = new GrayUpdateController(this);
            Boolean checkUpdateResult = mGrayUpdate.checkForGrayUpdate(new GrayUpdateController.GrayUpdateStateListener() {
                @Override
                public void onGrayscaleChecked(boolean inTheGrayList) {
                    // Devices in the gray list stop here, so the app-market check only runs for
                    // devices outside it.
                    if (inTheGrayList) {
                        return;
                    }
                    AppMarketUpdater appMarketUpdater = new AppMarketUpdater(
                            NotePadActivity.this, new AppMarketUpdater.AppUpdateCallback() {
                        @Override
                        public void onCheckStart() {
                        }

                        @Override
                        public void onMarketResponse() {

                        }

                        @Override
                        public void onNewVersionFound() {
                            // Folder views are touched only on the main thread. Either panel may
                            // be absent, so each is checked before its update dot is set.
                            ThreadManager.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getFolderLayoutForPhone(NotePadActivity.this) != null) {
                                        getFolderLayoutForPhone(NotePadActivity.this).changeUpdateDot(true);
                                    }
                                    if (getFolderLayout2(NotePadActivity.this) != null) {
                                        getFolderLayout2(NotePadActivity.this).changeUpdateDot(true);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCheckNoUpdate() {
                            ThreadManager.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getFolderLayoutForPhone(NotePadActivity.this) != null) {
                                        getFolderLayoutForPhone(NotePadActivity.this).changeUpdateDot(false);
                                    }
                                    if (getFolderLayout2(NotePadActivity.this) != null) {
                                        getFolderLayout2(NotePadActivity.this).changeUpdateDot(false);
                                    }
                                }
                            });
                        }
                    });
                    appMarketUpdater.checkUpdateFromAppMarket(true);
                }
            });
            NotePadLog.d("NotePadActivity", "gray checkUpdateResult: " + checkUpdateResult);
        }

        // Handles the launch intent 1500 ms later on the main thread, after the layout built in
        // initFragment is in place.
        ThreadManager.getInstance().postDelayedToMain(() -> handleDelayedIntent(mIntent), 1500L);

        // Background work deletes leftover image files, then retries sync. Pending notes start a
        // sync straight away. With none pending, sync starts only if an earlier sync left an error
        // code. Example: 0 pending plus an error code still starts a sync.
        ThreadManager.getInstance().postDelayedToBackground(new Runnable() {
            @Override
            public void run() {
                NotesUtils.deleteImageFileInSdCard(NotePadActivity.this);
                if (!isRetryCloudSyncNeeded(NotePadActivity.this, NotePadActivity.this)) {
                    return;
                }
                int datasNum = AppDatabase.getDatabase().noteDao().countPendingSync();
                NotePadLog.d("NotePadActivity", "need cloud sync number :" + datasNum);
                if (datasNum > 0) {
                    HnNotePadApplication.getInstance().startCloudSync();
                    return;
                }

                boolean lastStopped = CloudSyncUtils.hasSyncErrorCode(NotePadActivity.this);
                NotePadLog.d("NotePadActivity", "need cloud sync, last stopped:" + lastStopped);
                if (lastStopped) {
                    HnNotePadApplication.getInstance().startCloudSync();
                }
            }
        }, 1500L);

        // Offline collection runs only when user agreement, the offline-collect config and the
        // assistant setting are all on, and then after a 1000 ms delay.
        if (SettingsUtils.isUserAgreementGranted(this) && OfflineCollectConfig.getInstance().isEnabled() && SettingsUtils.isAigcYoyoChecked(this)) {
            ThreadManager.getInstance().postDelayedToMain(() -> {
                noteOfflineCollect();
            }, 1000L);
        }
    }

    /**
     * The PDF path builds its intent by hand: the bundle's noteUuid comes from key, while search
     * data and query text are looked up by mNoteUuid. Every other note type uses
     * getNoteEditorIntent.
     */
    private void initNoteFragment(String mNoteUuid, String mFolderUuid, int mResultOffset, int mResultLength,
                                  boolean isCloudSyncCallBack, NoteFragmentRouter.NoteType noteType, NoteKey.StringNoteKey key) {
        initEditorFragment(noteType);
        if (noteType == NoteFragmentRouter.NoteType.NEW_PDF_NOTE) {
            Intent mIntent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putString("noteUuid", key.getLastId());
            mIntent.putExtra("foldId", mFolderUuid);
            mIntent.setClass(mContext, NotePadActivity.class);
            setSearchResultData(getEntityNoteBean(mNoteUuid), mBundle);
            mIntent.putExtra("queryResult", getSearchText(mNoteUuid));
            mIntent.putExtra("isCloudSyncCallBack", isCloudSyncCallBack);
            // Flags a conflict only when isCloudSyncEditingNote finds the sync manager editing
            // this same note.
            mBundle.putBoolean("cloudSyncConflicts", isCloudSyncEditingNote(isCloudSyncCallBack, key.getLastId()));
            mIntent.putExtras(mBundle);
            openNoteRightDetails(mIntent);
        } else {
            openNoteRightDetails(getNoteEditorIntent(mNoteUuid, mFolderUuid, mResultOffset,
                    mResultLength, isCloudSyncCallBack, noteType));
        }
    }

    /**
     * True only when all of these hold: a context exists, the call came from a sync callback,
     * noteId is non-empty, it equals the sync manager's current note id, and that manager's web
     * view is in editing status. Example: callback true, id "a", current "b" gives false.
     */
    private boolean isCloudSyncEditingNote(boolean isCloudSyncCallBack, String noteId) {
        if (mContext == null) {
            return false;
        }
        if (!isCloudSyncCallBack) {
            return false;
        }
        if (TextUtils.isEmpty(noteId)) {
            return false;
        }
        if (noteId.equals(CloudSyncWorkManager.getInstance(mContext).getCurrentNoteId())
                && CloudSyncWorkManager.getInstance(mContext).getWebViewManager() != null
                && CloudSyncWorkManager.getInstance(mContext).getWebViewManager().isEditingStatus()) {
            return true;
        }
        return false;
    }

    /**
     * Logs and swallows a null pointer or illegal state failure from the container, the latter
     * covering back-stack changes after state saving, instead of crashing the activity.
     */
    private void initRightContainer(Fragment fragment) {
        try {
            if (mContainer != null) {
                mContainer.initRightContainer(fragment);
            }
        } catch (NullPointerException e) {
            NotePadLog.error("NotePadActivity", "initRightContainer happend null Exception");
        } catch (IllegalStateException e) {
            NotePadLog.error("NotePadActivity", "initRightContainer cannot perform popBackStackImmediate after onSaveInstanceState");
        }
    }

    /**
     * Must run before initFragment, because mContainer's view is attached to mFrameLayout there.
     */
    private void initView() {
        NotePadLog.d("NotePadActivity", "init view");
        mFrameLayout = (NotePadFrameLayout) findViewById(R.id.note_pad_root_view);
        mFullScreenVideoLayout = findViewById(R.id.fl_video);
    }

    /**
     * True when a container exists and its right layout is visible.
     */
    private boolean isOnlyRightLayout() {
        return mContainer != null && isViewVisibility(mContainer.getRightLayout());
    }

    private boolean isViewVisibility(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Checks the open-item state on either list fragment type. Any other type, or a null adapter,
     * gives false.
     */
    private boolean isNotesItemOpened(BaseListView mCurrentFragment) {
        if (mCurrentFragment instanceof NotePadNewFragment) {
            NotePadNewFragment notePadNewFragment = (NotePadNewFragment) mCurrentFragment;
            if (null != notePadNewFragment.getRecyclerAdapter() && notePadNewFragment.getRecyclerAdapter().getIsItemOpened()) {
                return true;
            }
        }
        if (mCurrentFragment instanceof OldNotePadNewFragment) {
            OldNotePadNewFragment oldNotePadNewFragment = (OldNotePadNewFragment) mCurrentFragment;
            if (null != oldNotePadNewFragment.getRecyclerAdapter() && oldNotePadNewFragment.getRecyclerAdapter().getIsItemOpened()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the launch intent's data URI contains a fixed file-provider authority string.
     * A null intent or null data gives false.
     */
    private boolean isFromFileManager() {
        Intent intent = getIntent();
        return intent != null && intent.getData() != null
                && intent.getData().toString().contains("com.hihonor.filemanager.share.fileprovider");
    }

    private boolean isNoteFragmentAndTodoFragmentExsit() {
        return mMainFragmentManager.hasTwoVisible();
    }

    /**
     * Reads a system setting that defaults to -1 when absent. Only a value of exactly 1 counts as
     * on.
     */
    private boolean isSavePowerOn() {
        return Settings.System.getInt(getContentResolver(), "power_save_theme_status", -1) == 1;
    }

    private boolean isNoteConvertTodo(Intent intent) {
        return false;
    }

    /**
     * Holds the activity weakly so the notifier does not keep it reachable. onCall forwards data
     * only while the activity has not been collected.
     */
    private static class ActivityNotifierCallback implements IHwActivityNotifierExImpl.NotifierCallback {
        private WeakReference<NotePadActivity> activityRef;

        public ActivityNotifierCallback(NotePadActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCall(Bundle data) {
            if (activityRef != null) {
                NotePadActivity activity = activityRef.get();
                if (activity != null) {
                    activity.call(data);
                }
            }
        }
    }

    /**
     * Static forwarders that take the activity as an argument and call its editor and PDF
     * initializers.
     */
    static void callInitEditorFragment(NotePadActivity activity) {
        activity.initEditorFragment();
    }

    static void callInitPdfFragment(NotePadActivity activity, String uuid, String title, String fid) {
        activity.initPdfFragment(uuid, title, fid);
    }

    static void callInitEditorFragmentWithType(NotePadActivity activity, NoteFragmentRouter.NoteType type) {
        activity.initEditorFragment(type);
    }

    /**
     * Switches the editor to the PDF type, then builds an intent with the uuid, title, folder,
     * background, search text, search-page flag and isPdfNote. If no detail host is present, the
     * intent is dropped.
     */
    private void initPdfFragment(EntityNoteBean bean) {
        initEditorFragment(NoteFragmentRouter.NoteType.NEW_PDF_NOTE);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("noteUuid", bean.uuid);
        setSearchResultData(bean, bundle);
        bundle.putString("notetitle", bean.title);
        intent.putExtra("foldId", bean.folderUuid);
        intent.putExtra("backgroundId", bean.background);
        intent.putExtra("queryResult", getSearchText(bean.uuid));
        intent.putExtra("isFromSearchPage", getIsSearchPage());
        intent.setClass(mContext, NotePadActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("isPdfNote", true);
        getNoteDetailsOptional().ifPresent(ne -> applyPdfIntent(intent, ne));
    }

    /**
     * The expand button is 48dp wide and one action bar high, placed below the status bar with a
     * 12dp left margin. Example: an action bar size of 0 falls back to a 56dp height.
     */
    private void initPhoneSlideLayout() {
        if (mFrameLayout != null) {
            int actionBarSize = CommonUtils2.getActionBarSize(this);
            if (actionBarSize <= 0) {
                actionBarSize = CommonUtils2.dpToPx(mContext, 56.0);
            }
            FrameLayout.LayoutParams expandBtnParam = new FrameLayout.LayoutParams(
                    DensityUtil.dip2px(mContext, 48), actionBarSize);
            expandBtnParam.topMargin = CommonUtils2.getStatusBarHeight(this);
            expandBtnParam.leftMargin = DensityUtil.dip2px(mContext, 12);
            if (mContainer != null) {
                View expandBtn = mContainer.getPhoneExpandBtn();
                if (expandBtn != null) {
                    // A View can have only one parent, so the button is detached before being
                    // added again; otherwise addView would throw.
                    if (expandBtn.getParent() != null && (expandBtn.getParent() instanceof ViewGroup)) {
                        ((ViewGroup) expandBtn.getParent()).removeView(expandBtn);
                    }
                    mFrameLayout.addView(expandBtn, expandBtnParam);
                }
                mFrameLayout.addCoverViewInThreeColumnAnim();
                // Expanding hides the cover view. Collapsing ends edit mode in the phone folder
                // panel, if it exists.
                mContainer.onExpandCallback(new HwNoteFragmentLayout.ExpandCallback() {
                    @Override
                    public void onExpand(boolean isExpand) {
                        if (isExpand) {
                            NotePadActivity.callShowConver(NotePadActivity.this, false);
                        } else {
                            if (getFolderLayoutForPhone(NotePadActivity.this) != null) {
                                getFolderLayoutForPhone(NotePadActivity.this).closeEditMode();
                            }
                        }
                    }
                });
            }
        }

        // Created once and only after mContainer exists; its data load is queued on the main
        // thread.
        if (mFolderLayoutForPhone == null && mContext != null && mContainer != null) {
            mFolderLayoutForPhone = new FolderLayoutForPhone(mContext);
            mFolderLayoutForPhone.setNoteFragmentLayout(mNoteFragmentLayout);

            mContainer.addSlideContentForPhone(mFolderLayoutForPhone);
            ThreadManager.getInstance().postToMain(() -> initFolderLayoutForPhoneData());
        }

        // Every call re-enables dragging and closes the phone folder panel, even when the panel
        // already existed.
        if (mContainer != null && mFolderLayoutForPhone != null) {
            mFolderLayoutForPhone.setDragable(View.VISIBLE);
            mContainer.closeFolderLayoutForPhone();
        }
    }

    /**
     * When the cloud app is missing, it turns the switch off, marks sync as started and returns
     * false. Otherwise the switch and history state are initialised only while not yet syncing,
     * and setSyncing(true) stops later calls from repeating that. Example: app installed and
     * switch on but offline gives false with a warning.
     */
    private boolean isNeedRetryCloudSync(Context context) {
        // check cloud app is exist.
        if (!PackageUtils.isCloudInstalled(context)) {
            NotePadLog.d("NotePadActivity", "cloud app is not exist.");
            CloudSyncUtils.setSwitchState(false);
            CloudSyncUtils.setSyncing(true);
            return false;
        } else if (!CloudSyncUtils.isSyncing()) {
            NotePadLog.d("NotePadActivity", "init in activity.");
            CloudSyncUtils.initCloudSwitchStatus(context);
            CloudSyncUtils.initHistoryStatus(context);
            CloudSyncUtils.setSyncing(true);
            // check and show cloud tips
            checkAndShowCloudTips(context);
        }

        // check cloud switch is on.
        if (!CloudSyncUtils.isSwitchOpened()) {
            return false;
        }

        if (!NetWorkUtils.isNetworkAvailable(context)) { // retry when network is ok.
            NotePadLog.warn("NotePadActivity", "network or switch cloud, sync next time.");
            return false;
        }
        return true;
    }

    /**
     * A detail host that is already added gets the intent through onNewIntent with list_changed
     * set. Otherwise the intent is stored and the right container is opened for it.
     */
    private void showSelectedNoteDetails(Intent intent, EntityNoteBean bean, NoteFragmentHost details) {
        if (details.isAdd()) {
            intent.putExtra("list_changed", true);
            details.onNewIntent(intent);
        } else {
            details.setIntent(intent);
            openRightContainer(details);
        }
        // Only window mode 1 adjusts the split action bar, hiding it when the application says so.
        // Image positions are then updated for the shown note.
        if (CommonUtils2.getWindowMode(mContext) == 1) {
            NotePadLog.d("NotePadActivity", "(!Utils.isLandScape(this)");
            if (HnNotePadApplication.needHideSplitActionBar(mContext)) {
                details.setSplitActionBarVisibility(View.GONE);
            } else {
                details.setSplitActionBarVisibility(View.VISIBLE);
            }
        }
        updateImageLocation(bean, details);
    }
}
