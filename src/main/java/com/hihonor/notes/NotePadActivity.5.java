/*
 * Hosts the notes screen as a list pane and a detail pane: NoteFragmentRouter
 * (mMainFragmentManager) supplies the list and editor fragments, and NotePadFragmentContainer
 * (mContainer) swaps them in and out of the two sides. The list pane can be a NotePadNewFragment
 * or an OldNotePadNewFragment, so most routing methods branch on which kind is current and call
 * that kind's own API. Detail intents come from NotePresenter or are built by hand, are set on a
 * NoteFragmentHost, and are then shown through openRightContainer or initRightContainer. Startup
 * work is spread over onCreateInternal, initLaterTasks, the deferred migration check and the
 * one-shot loaded listener. Where orientation matters, CommonUtils2.getOrientation returning 1 is
 * treated as portrait, and in portrait the split action bar is hidden only on a secondary display.
 */
package com.hihonor.notes;

import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.baselib.animation.SpringAnimationSupport;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.ui.rollback.RollbackListener;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.TimeLogger;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.migration.MigrateExchangeManager;
import com.hihonor.notepad.notes.note.OldNotePadNewFragment;
import com.hihonor.notepad.notes.ui.NotePadFragmentContainer;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.IThreeColumsFolderItemClickListener;
import com.hihonor.notes.folder.ui.FolderLayout;
import com.hihonor.notes.folder.ui.FolderLayoutForPhone;
import com.hihonor.notes.hishare.ReceiveCallback;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.list.NoteSearchListActivity;
import com.hihonor.notes.list.NotesRecyclerAdapter;
import com.hihonor.notes.main.fragment.NoteFragmentRouter;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.note.IEventListener;
import com.hihonor.notes.note.edit.IHwActivityNotifierExImpl;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.notification.NoteNotificationHelper;
import com.hihonor.notes.ocr.VisionKitFactory;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.services.PrivacyUpdateDialog;
import com.hihonor.notes.todo.TodoDeleteGuideDialog;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.office.aigc.note.AgentPreloadCallback;
import com.hihonor.office.aigc.ui.YoYoFragment;
import locked.LockedDataManager;
import logging2.NotePadLog;
import ec.NotePresenter;
import hb.BaseListView;
import hb.ListParam;
import notes.host.NoteFragmentHost;
import notes.host.NoteListHost;
import java.lang.ref.WeakReference;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import app.notes.Alarm;
import app.ellipsize.PermissionHost;

@SuppressLint("ValidFragment")
public class NotePadActivity extends BaseCurvedScreenActivity
        implements NoteDataListener, RollbackListener, EditWebFragment.CallBacks, ReceiveCallback, PermissionHost,
        IThreeColumsFolderItemClickListener, TodoDeleteGuideDialog.TodoDeleteListener,
        PrivacyUpdateDialog.PrivacyUpdateListener {
    /**
     * Set only in initLaterTasks, and only when spring animation is unsupported; otherwise it
     * stays null.
     */
    private IHwActivityNotifierEx mActivityNotifierEx;
    /**
     * Starts as NoteKey.empty() rather than null, so callers such as clearLastNoteIdIfNeeded can
     * call isOld() on it without a null check.
     */
    public NoteKey mLastNoteId = NoteKey.empty();
    private Context mContext;
    /**
     * True when the presenter last reported a non-zero note count; see updateNoteCount.
     */
    private boolean mIsNoteCount = false;

    private FolderLayout mFolderLayout;
    private FolderLayoutForPhone mFolderLayoutForPhone;
    private FrameLayout mFullScreenVideoLayout;

    private boolean mIsInitial = false;
    private NotePadFragmentContainer mContainer;
    private NoteFragmentRouter mMainFragmentManager;
    private NotePresenter mNotePresenter;
    /**
     * Stays null unless initLaterTasks registered an account listener, which it skips when the
     * host activity is a NoteSearchListActivity.
     */
    private OnAccountsUpdateListener mOnAccountsUpdateListener = null;
    /**
     * Starts at 99 and is sent as the entry scene in initLaterTasks after reportEnterScence has
     * run.
     */
    private int scence = 99;

    /**
     * Acts only when all three hold: the adapter has no items, the cloud tips view is not showing,
     * and tips are enabled. It then shows the recycler view and reloads data, and does so only
     * when the router's list is a NotePadNewFragment.
     */
    private void refreshCloudTipsView(NotesRecyclerAdapter adapter, boolean isCloudTipsEnable) {
        if (adapter.getItemCount() == 0 && !adapter.isCloudTipsViewShow() && isCloudTipsEnable) {
            NoteFragmentRouter noteFragmentRouter = mMainFragmentManager;
            if (noteFragmentRouter != null && noteFragmentRouter.getListFragment() instanceof NotePadNewFragment) {
                NotePadNewFragment newFragment = (NotePadNewFragment) mMainFragmentManager.getListFragment();
                newFragment.showRecyclerView();
                adapter.updateNoteData();
            }
        }
    }

    private void addFullScreenVideoView(final View fullVideoView) {
        mFullScreenVideoLayout.addView(fullVideoView);
    }

    /**
     * The presenter builds the detail intent for the given id. The intent has to be set on the
     * fragment before initRightContainer places it, so the fragment already has its data when it
     * is shown.
     */
    private void attachNoteDetail(NoteKey.LongNoteKey noteItemId, NoteFragmentHost detailFragment) {
        Intent intent = mNotePresenter.createDetailIntent(noteItemId, NotePadActivity.this, null, false);
        detailFragment.setIntent(intent);
        initRightContainer(detailFragment.getFragment());
    }

    /**
     * Starts from the empty-detail intent. If needOpenLockDetail has already opened the locked
     * editor for this id, the empty detail is not attached, because that would put it on top of
     * the locked editor.
     */
    private void attachEmptyNoteDetail(NoteKey.LongNoteKey noteItemId, NoteFragmentHost detailFragment) {
        Intent intent = showEmptyDetail();
        detailFragment.setIntent(intent);
        if (needOpenLockDetail(noteItemId.getId())) {
            return;
        }
        initRightContainer(detailFragment.getFragment());
    }

    /**
     * Only a NotePadNewFragment gets the listener; other list hosts are left alone.
     */
    private void setLoadedListenerOnFragment(Bundle savedInstanceState, NoteListHost mBaseNoteListView) {
        if (mBaseNoteListView instanceof NotePadNewFragment) {
            NotePadNewFragment notePadNewFragment = (NotePadNewFragment) mBaseNoteListView;
            // The listener clears itself after its first event, so reloading later pages does not
            // run loadOtherData or the state restore again.
            notePadNewFragment.setLoadedListener(new IEventListener() {
                @Override
                public void onEvent() {
                    // Orientation 1 is portrait. In that case the remaining data is loaded as soon
                    // as the list reports that it has loaded.
                    if (CommonUtils2.getOrientation(NotePadActivity.getContext(NotePadActivity.this)) == 1) {  // portrait
                        NotePadLog.info("NotePadActivity", "initFragment  queueIdle");
                        NotePadActivity.this.loadOtherData();
                    }
                    // Runs in every orientation, after the list exists, so the saved state is
                    // applied to a populated list.
                    NotePadActivity.restoreSavedInstanceState(NotePadActivity.this, savedInstanceState, false);
                    notePadNewFragment.setLoadedListener(null);
                }
            });
        }
    }

    /**
     * Deferred startup work: the OCR detect service, the migration receiver, the account listener,
     * reporting, the card-transition notifier, and purging expired recycle data.
     */
    private void initLaterTasks(Intent intent) {
        TimeLogger.logStep("NotePadActivity initLater start");

        VisionKitFactory.getInstance().initDetectService();

        registerMigrationReceiver();

        // A search-list host does not get the account listener, so mOnAccountsUpdateListener stays
        // null there.
        if (!(getHostActivity() instanceof NoteSearchListActivity)) {
            mOnAccountsUpdateListener = new AsrSettingsWindow();
            // The third argument true asks AccountManager to call the listener once right away
            // with the current accounts; the null handler means callbacks arrive on the main
            // thread.
            AccountManager.get(getApplicationContext())
                    .addOnAccountsUpdatedListener(mOnAccountsUpdateListener, null, true);
        }
        // reportEnterScence runs before reportEnterNotePad, so the reported scene is whatever
        // scence holds after that call.
        reportEnterScence(intent);
        NotePadReporter.reportEnterNotePad(this, scence);
        NotePadReporter.reportViewOneNoteOnceWithCache(this, 1, CommonUtils2.getOrientation(mContext), "");

        // The card-transition notifier is registered only when spring animation is unsupported.
        // The callback holds the activity weakly (see ActivityNotifierCallback).
        if (!SpringAnimationSupport.isSpringAnimationSupported(this)) {
            mActivityNotifierEx = new IHwActivityNotifierExImpl(new ActivityNotifierCallback(this));
            ActivityManagerEx.registerHwActivityNotifier(mActivityNotifierEx, "cardTransition");
        }

        // Landscape is reported as 1 and any other orientation as 2.
        if (CommonUtils2.isLandscapeOrientation(NotePadActivity.this)) {
            NotePadReporter.reportConfigurationChanged(this, 1);
        } else {
            NotePadReporter.reportConfigurationChanged(this, 2);
        }
        startDeleteOverTimeRecycleData(NotePadActivity.this);
        TimeLogger.logStep("NotePadActivity initLater end");
    }

    /**
     * Warms up the AI web view by inflating it into the root view off to one side, then removing
     * it shortly after its JS bridge finishes loading.
     */
    private void preloadAiWebView() {
        NotePadLog.info("NotePadActivity", "preload AI webView start");
        Bundle mainBundle = new Bundle();
        // The file-path key is filled with a fresh value from Alarm.generateUuid on each call.
        mainBundle.putString("BUNDLE_KEY_FILE_PATH", Alarm.generateUuid());
        mainBundle.putString("businessTag", "agi-note");
        YoYoFragment window = YoYoFragment.init(mainBundle);
        window.setBusinessType("note");
        FrameLayout rootView = getRootView();
        // If there is no root view the preload is abandoned before any view is created, so nothing
        // needs removing.
        if (rootView == null) {
            NotePadLog.info("NotePadActivity", "preload AI webView return");
            return;
        }
        final View aiView = window.onCreateView(this, LayoutInflater.from(mContext), rootView);
        // The callback is set before the view is added, so a bridge load that finishes early is
        // still seen.
        window.setAgentPreloadCallback(new AgentPreloadCallback() {
            @Override
            public void windowJsBridgeLoadFinish() {
                NotePadLog.info("NotePadActivity", "preload AI webView windowJsBridgeLoadFinish");
                if (aiView != null) {
                    // Removal is delayed by 1000 ms, and indexOfChild guards against removing a
                    // view that is no longer a child of the root.
                    aiView.postDelayed(() -> {
                        if (rootView != null && rootView.indexOfChild(aiView) != -1) {
                            rootView.removeView(aiView);
                        }
                    }, 1000);
                }
            }
        });

        rootView.addView(aiView);
        // The view is moved down by the status bar height so it sits below the status bar while
        // attached.
        aiView.setTranslationY(CommonUtils2.getStatusBarHeight(mContext));
        window.changeLayoutByWindowMode(7, 1);
        NotePadLog.info("NotePadActivity", "preload AI webView end");
    }

    /**
     * Gives the pad folder layout to both list fragments, whichever kind is current and whichever
     * is the other one, so switching list kinds keeps the slide layout. It then registers this
     * activity for folder clicks, so mFolderLayout must be set before this runs.
     */
    private void initPadSlideLayoutInternal() {
        if (getNotePadFragment() instanceof NotePadNewFragment) {
            ((NotePadNewFragment) getNotePadFragment()).setSlideLayout(mFolderLayout);
            if (getOtherNoteFragment() instanceof OldNotePadNewFragment) {
                ((OldNotePadNewFragment) getOtherNoteFragment()).setSlideLayout(mFolderLayout);
            }
        } else {
            if (getNotePadFragment() instanceof OldNotePadNewFragment) {
                ((OldNotePadNewFragment) getNotePadFragment()).setSlideLayout(mFolderLayout);
            }
            if (getOtherNoteFragment() instanceof NotePadNewFragment) {
                ((NotePadNewFragment) getOtherNoteFragment()).setSlideLayout(mFolderLayout);
            }
        }
        mFolderLayout.setFolderItemClickLister(this);
    }

    /**
     * Does nothing unless the detail host is a PdfFragment. Otherwise it sets the intent, opens
     * the right pane and, in portrait, shows the split action bar except on a secondary display.
     */
    private void openPdfDetail(Intent intent, NoteFragmentHost detailFragment) {
        if (detailFragment instanceof PdfFragment) {
            detailFragment.setIntent(intent);
            openRightContainer(detailFragment);
            if (CommonUtils2.getOrientation(mContext) == 1) {
                NotePadLog.info("NotePadActivity", "(!Utils.isLandScape(this)");
                if (HnNotePadApplication.isSecondaryDisplay(mContext)) {
                    detailFragment.setSplitActionBarVisibility(View.GONE);
                } else {
                    detailFragment.setSplitActionBarVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Follows the same steps and conditions as openPdfDetail.
     */
    private void openPdfDetailAgain(Intent intent, NoteFragmentHost detailFragment) {

        if (detailFragment instanceof PdfFragment) {
            detailFragment.setIntent(intent);
            openRightContainer(detailFragment);
            if (CommonUtils2.getOrientation(mContext) == 1) {
                NotePadLog.info("NotePadActivity", "(!Utils.isLandScape(this)");
                if (HnNotePadApplication.isSecondaryDisplay(mContext)) {
                    detailFragment.setSplitActionBarVisibility(View.GONE);
                } else {
                    detailFragment.setSplitActionBarVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The phone counterpart of initPadSlideLayoutInternal. It uses mFolderLayoutForPhone and the
     * setSlideLayoutForPhone calls, and needs that layout to be set beforehand.
     */
    private void initPhoneSlideLayoutInternal() {
        if (getNotePadFragment() instanceof NotePadNewFragment) {
            ((NotePadNewFragment) getNotePadFragment()).setSlideLayoutForPhone(mFolderLayoutForPhone);
            if (getOtherNoteFragment() instanceof OldNotePadNewFragment) {
                ((OldNotePadNewFragment) getOtherNoteFragment()).setSlideLayoutForPhone(mFolderLayoutForPhone);
            }
        } else {
            if (getNotePadFragment() instanceof OldNotePadNewFragment) {
                ((OldNotePadNewFragment) getNotePadFragment()).setSlideLayoutForPhone(mFolderLayoutForPhone);
            }
            if (getOtherNoteFragment() instanceof NotePadNewFragment) {
                ((NotePadNewFragment) getOtherNoteFragment()).setSlideLayoutForPhone(mFolderLayoutForPhone);
            }
        }
        mFolderLayoutForPhone.setFolderItemClickLister(this);
    }

    /**
     * Asks a NotePadNewFragment for page 2; other list kinds are skipped.
     */
    private void loadPageDataOfNotePad() {
        NoteListHost fragment = getNotePadFragment();
        if (fragment instanceof NotePadNewFragment) {
            ((NotePadNewFragment) fragment).loadPageData(2);
        }
    }

    /**
     * One-time create work. It sets the preset note id and creates the notification channel before
     * the exchange migration, then deletes the share cache directories (internal and external) and
     * the export cache.
     */
    private void onCreateInternal() {
        CommonUtils2.setPresetNoteId(HnNotePadApplication.getPresetNoteId());
        NotePadLog.info("NotePadActivity", "createNotificationChannel");
        NoteNotificationHelper.createNotificationChannel(this.getApplicationContext());
        MigrateExchangeManager.getInstance().migrateExchangeData();
        FileUtils2.deleteFileTreeWithLog(FileUtils2.getShareCacheDir(mContext));
        FileUtils2.deleteFileTreeWithLog(FileUtils2.getShareExternalCacheDir(mContext));
        FileUtils2.deleteExportCacheDir(mContext);
    }

    /**
     * The fragment argument is not read; the flag comes only from the presenter's note count.
     */
    private void updateNoteCount(NoteFragmentHost fragment) {
        mIsNoteCount = mNotePresenter.getNoteCount() != 0;
    }


    private void onNavigationDrawerTagItemSelectLater(EntityFolder folder, int position) {
        onNavigationDrawerTagItemSelectInternal(folder, position);
    }

    private void handleReceiveActionAfterPermission(String wantPer) {
        handleReceiveAction(getIntent());
    }

    /**
     * Marks the activity intent with note_detail_restart=true after calling onRestart, then hands
     * that same intent to the fragment, so the fragment can tell that it was restarted.
     */
    private void restartNoteDetail(NoteFragmentHost fragment) {
        fragment.onRestart();
        getIntent().putExtra("note_detail_restart", true);
        fragment.setIntent(getIntent());
    }

    /**
     * Sets the intent and opens the right pane. In portrait (orientation 1) the split action bar
     * is hidden on a secondary display and shown otherwise.
     */
    private void openNoteRightDetailsInternal(Intent intent, NoteFragmentHost detailFragment) {
        detailFragment.setIntent(intent);
        openRightContainer(detailFragment);
        if (CommonUtils2.getOrientation(mContext) == 1) {
            if (HnNotePadApplication.isSecondaryDisplay(mContext)) {
                detailFragment.setSplitActionBarVisibility(View.GONE);
            } else {
                detailFragment.setSplitActionBarVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Like openNoteRightDetailsInternal, but when opened from the desktop widget path it also
     * applies the split animation intent after the pane is opened.
     */
    private void openOldNoteDetail(Intent intent, boolean isFromDesktopPW, NoteFragmentHost detailFragment) {
        detailFragment.setIntent(intent);
        openRightContainer(detailFragment);
        if (isFromDesktopPW) {
            setSplitAnimIntent();
        }
        if (CommonUtils2.getOrientation(mContext) == 1) { // portrait
            if (HnNotePadApplication.isSecondaryDisplay(mContext)) {
                detailFragment.setSplitActionBarVisibility(View.GONE);
            } else {
                detailFragment.setSplitActionBarVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each list kind uses its own marker for "focus the first item": the new list uses the string
     * key NEED_FIRST_ITEM_INDEX and opens its detail with true, while the old list uses -1L and
     * false. Any other kind is only logged.
     */
    private void replaceFragmentWith(BaseListView fragment) {
        if (fragment instanceof NotePadNewFragment) {
            fragment.setCurrentFocusItemId(NoteKey.forString("NEED_FIRST_ITEM_INDEX"));
            showNoteDetail("NEED_FIRST_ITEM_INDEX", true);
        } else if (fragment instanceof OldNotePadNewFragment) {
            fragment.setCurrentFocusItemId(NoteKey.forLong(-1L));
            showNoteDetail(-1L, false);
        } else {
            NotePadLog.info("NotePadActivity", "replaceFragment err");
        }
    }

    /**
     * Blanks the last string id only when the list has a first note and mLastNoteId is not an
     * old-style key. Long keys are left untouched.
     */
    private void clearLastNoteIdIfNeeded(NoteListHost fragment) {
        if (fragment.getFirstNote() != null && !mLastNoteId.isOld()) {
            if (mLastNoteId instanceof NoteKey.StringNoteKey) {
                ((NoteKey.StringNoteKey) mLastNoteId).setLastId("");
            }
        }
    }

    private void updateNoteDetailImage(EntityNoteBean entityNote, NoteFragmentHost fragment) {
        updateImageLocation(entityNote, fragment);
    }

    private void changeSelectedNoteLater(EntityNoteBean entityNote) {
        changeSelectedNote(entityNote);
    }

    /**
     * Static entry that forwards to isNeedRetryCloudSync on the given activity.
     */
    static boolean isRetryCloudSyncNeeded(NotePadActivity notePadActivity, Context context) {
        return notePadActivity.isNeedRetryCloudSync(context);
    }


    /**
     * Waits 1000 ms, then looks for migration work that has not finished and, if it finds any,
     * shows the progress dialog for it.
     */
    private void migrationProcess() {
        ThreadManager.getInstance().postDelayedToMain(new Runnable() {

            private void showMigrationDialog(UUID uuid) {
                // The migration type comes from the private com.android.notepad preferences and
                // defaults to 1 when it has not been stored.
                SharedPreferences preferences =
                        NotePadActivity.this.getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE);
                int type = preferences.getInt("migration_type", 1);

                NotePadActivity.this.showMigrationProcessDialog(uuid, type);
            }

            @Override
            public void run() {
                WorkManager workManager = null;
                // WorkManager.getInstance throws IllegalStateException when WorkManager has not
                // been initialised; the check is then skipped.
                try {
                    workManager = WorkManager.getInstance(NotePadActivity.this.getApplicationContext());
                } catch (IllegalStateException e) {
                    NotePadLog.warn("NotePadActivity", "migrationProcess run: IllegalStateException exp");
                    return;
                }
                if (workManager == null) {
                    return;
                }
                // Optional.of throws on null, so the null check above has to come first. If
                // future.get fails, the map returns null, which turns into an empty Optional and
                // shows no dialog.
                Optional.of(workManager)
                        .map(manager -> manager.getWorkInfosByTag("migration"))
                        .map(future -> {
                            try {
                                return future.get();
                            } catch (ExecutionException | InterruptedException e) {
                                return null;
                            }
                        })
                        .flatMap(list -> list.stream().filter(info -> !info.getState().isFinished()).findFirst())
                        .map(WorkInfo::getId)
                        .ifPresent(uuid -> showMigrationDialog(uuid));
            }
        }, 1000L);
    }

    /**
     * Static entry that forwards to the private onHomePressed.
     */
    static void triggerHomePressed(NotePadActivity notePadActivity) {
        notePadActivity.onHomePressed();
    }

    /**
     * Returns true only after it has opened the locked editor for dataId. It returns false when
     * the note is missing, when its prefix uuid is empty, or when it is not locked for the current
     * user.
     */
    private boolean needOpenLockDetail(long dataId) {
        // A new helper is created on each call, and the note is looked up synchronously by its id.
        NotesDataHelper notesDataHelper = new NotesDataHelper(this);
        Noteable note = notesDataHelper.querySepecifiedNote(dataId);
        if (note == null) {
            return false;
        }

        // Builds an intent aimed at this activity: the note id goes inside a nested bundle under
        // notedataid, and iswebnote is false.
        Intent intent = new Intent();
        intent.setClass(this, NotePadActivity.class);
        intent.putExtra("mode", 0x00000002);
        Bundle bundle = new Bundle();
        bundle.putLong("notedataid", dataId);
        intent.putExtra("iswebnote", false);
        intent.putExtra("bundle", bundle);
        if (!TextUtils.isEmpty(note.getPrefixUuid())) {
            if (LockedDataManager.getInstance(this).isLocked(note.getPrefixUuid().toString())
                    && LockedUtils.isLockedForCurrentUser(note.getPrefixUuid().toString())) {
                intent.putExtra("lockDetail", true);
                // The old-note editor is initialised first, so getEditorFragment returns a
                // fragment that can take the lock-detail intent.
                initEditorFragment(NoteFragmentRouter.NoteType.OLD_NOTE);
                NoteFragmentHost noteEditorFragment = mMainFragmentManager.getEditorFragment();
                noteEditorFragment.setIntent(intent);
                openRightContainer(noteEditorFragment);
                if (CommonUtils2.getOrientation(this) == 1) {  // portrait
                    getNoteDetailsOptional().ifPresent(r -> r.setSplitActionBarVisibility(View.VISIBLE));
                }
                // Selects container 0 after opening, so the locked editor pane is the active one.
                mContainer.setSelectedContainer(0);
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Static entry that forwards to onNavigationDrawerTagItemSelectInternal.
     */
    static void selectDrawerTagItem(NotePadActivity notePadActivity, EntityFolder entityFolder, int position) {
        notePadActivity.onNavigationDrawerTagItemSelectInternal(entityFolder, position);
    }

    /**
     * Handles home as a back press only when no list mode is active and the screen is not a
     * secondary display.
     */
    private void onHomePressed() {
        NotePadLog.info("NotePadActivity", " onHomePressed ");
        // Each check defaults to FALSE when there is no list or no param, so a missing list does
        // not block the back press.
        boolean searchview = getNoteListOptional()
                .map(BaseListView::getParam)
                .map(ListParam::isSearchViewShown)
                .orElse(Boolean.FALSE);
        if (searchview) {
            NotePadLog.info("NotePadActivity", " onHomePressed searchview is shown , retun");
            return;
        }

        // Any list state other than 1 counts as selection mode and cancels the back press; for
        // example, a state of 2 returns early.
        boolean isInselect = getNoteListOptional()
                .map(BaseListView::getParam)
                .map(ListParam::getState)
                .map(s -> s != 1)
                .orElse(Boolean.FALSE);
        if (isInselect) {
            NotePadLog.info("NotePadActivity", " onHomePressed notepad is in delete mode , retun");
            return;
        }

        // A content type other than 1 counts as category mode and also cancels the back press.
        boolean iscate = getNoteListOptional()
                .map(BaseListView::getCurrentContentType)
                .map(i -> i != 1)
                .orElse(Boolean.FALSE);
        if (iscate) {
            NotePadLog.info("NotePadActivity", " onHomePressed notepad is in cate mode , return ");
            return;
        }
        if (HnNotePadApplication.isSecondaryDisplay(NotePadActivity.this)) {
            NotePadLog.info("NotePadActivity", "onHomePressed notepad is running in PCScreen , return ");
            return;
        }
        onBackPressed();
    }


    /**
     * Routes a drawer selection. Position -1 means a folder was picked and entityFolder carries
     * it; other positions are drawer items, and 100 gets special handling.
     */
    private void onNavigationDrawerTagItemSelectInternal(EntityFolder entityFolder, int position) {
        // A pending long-click on the current list is cancelled before switching, whichever list
        // kind is current.
        if (mMainFragmentManager != null && mMainFragmentManager.getListFragment() != null) {
            mMainFragmentManager.getListFragment().dealWithFragmentCancelLongClick();
        }
        if (mMainFragmentManager != null && mMainFragmentManager.getListFragment() != null
                && mMainFragmentManager.getListFragment() instanceof NotePadNewFragment) {
            if (position != -1) {
                // In the new list, position 100 replaces the list fragment instead of being passed
                // on as an item selection.
                if (position == 100) {
                    replaceFragment(true, position);
                } else {
                    ((NotePadNewFragment) mMainFragmentManager.getListFragment()).onNavigationDrawerItemSelected(position);
                }
            } else {
                ((NotePadNewFragment) mMainFragmentManager.getListFragment()).onNavigationDrawerTagItemSelect(entityFolder);
            }
        } else {
            if (mMainFragmentManager != null && mMainFragmentManager.getListFragment() != null
                    && mMainFragmentManager.getListFragment() instanceof OldNotePadNewFragment) {
                // The old list ignores position 100 entirely, so this returns before the sub
                // bottom menu is updated.
                if (position == 100) {
                    return;
                }
                if (position != -1) {
                    ((OldNotePadNewFragment) mMainFragmentManager.getListFragment()).onNavigationDrawerItemSelected(position);
                } else {
                    // In the old list, a folder selection swaps the list fragment for that folder.
                    replaceFragment(false, entityFolder);
                }
            } else {
                // Runs when the router has no list, or a list of neither kind. The three-column
                // current item is set on the notepad fragment, if there is one, and the nav event
                // is then handled; orientation 2 counts as landscape here.
                BaseListView noteListBaseFragment = getNotePadFragment();
                if (noteListBaseFragment != null) {
                    noteListBaseFragment.setThreeColumsCurrentItem(entityFolder, position);
                }
                boolean isLandscape = CommonUtils2.getOrientation(NotePadActivity.this) == 2;
                dealWithNavSelectedEvent(isLandscape, true);
                padGridMode();
            }
        }
        // Reached on every path except the old-list return for position 100.
        showSubBottomMenuView(true);
    }

    /**
     * Switches the left container from one list fragment to another.
     */
    private void openLeftContainer(BaseListView oldFragment, BaseListView newFragment) {
        // Does nothing if either fragment or the container is null. mIsInitial is passed through
        // to the container's switch.
        if (oldFragment != null && newFragment != null && mContainer != null) {
            mContainer.switchFragment(oldFragment.getFragment(),
                    newFragment.getFragment(), mIsInitial);
        }
    }

    /**
     * If the detail fragment is already added, it gets the intent through onNewIntent; otherwise
     * it is set up and opened. With no detail fragment at all, nothing happens.
     */
    private void openNoteRightDetails(Intent intent) {
        boolean add = getNoteDetailsOptional().map(NoteFragmentHost::isAdd).orElse(Boolean.FALSE);
        if (add) {
            getNoteDetailsOptional().ifPresent(r -> r.onNewIntent(intent));
        } else {
            getNoteDetailsOptional().ifPresent(r -> openNoteRightDetailsInternal(intent, r));
        }
    }

    /**
     * Holds the activity through a WeakReference, so the registered notifier does not keep a
     * destroyed activity alive. Calls that arrive after the activity has been collected are
     * dropped.
     */
    private static class ActivityNotifierCallback implements IHwActivityNotifierExImpl.NotifierCallback {
        private WeakReference<NotePadActivity> activityRef;

        public ActivityNotifierCallback(NotePadActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCall(Bundle bundle) {
            // Both the reference and its target are checked before forwarding the bundle to call.
            if (activityRef != null) {
                NotePadActivity notePadActivity = activityRef.get();
                if (notePadActivity != null) {
                    notePadActivity.call(bundle);
                }
            }
        }
    }
}
