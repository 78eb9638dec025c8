/*
 * Main notes screen, driven by Android lifecycle callbacks. onCreate sets up transitions, restores
 * dialog and welcome flags from the saved bundle, filters launch intents (recording, launcher,
 * view, widget), registers observers and receivers, and builds the fragment UI.
 * onConfigurationChanged tracks orientation and wide/narrow width in mCurDirection and
 * mCurrentMode, and swaps the folder layout when the width class flips. onDestroy undoes the
 * registrations and releases dialogs, caches and helpers. onCreate can return early, so teardown
 * null-checks most fields before using them.
 */
package com.hihonor.notes;

import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.widget.HwImmersiveMode;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.ui.rollback.RollbackListener;
import com.hihonor.baselib.util.BitmapDrawableCache;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.StateFlag;
import com.hihonor.baselib.util.ThreadPoolManager2;
import com.hihonor.baselib.util.TimeLogger;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.baselib.utils.WeakHandler;
import com.hihonor.dataupdate.ResParamUtil;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notepad.db.data.SyncDeviceDataUtils;
import com.hihonor.notepad.migration.MigrationGuideDialog;
import com.hihonor.notepad.migration.MigrationManager;
import com.hihonor.notepad.migration.MigrationNoticeDialog;
import com.hihonor.notepad.migration.MigrationProcessDialog;
import com.hihonor.notepad.notes.ui.NoteFragmentLayout;
import com.hihonor.notepad.notes.ui.NotePadFragmentContainer;
import com.hihonor.notepad.widget.HnAnimationUtilEx;
import com.hihonor.notepad.widget.HwNoteFragmentLayout;
import com.hihonor.notes.cloudsync.honor.history.HistorySyncManager;
import com.hihonor.notes.folder.IThreeColumsFolderItemClickListener;
import com.hihonor.notes.folder.ui.FolderLayout;
import com.hihonor.notes.folder.ui.FolderLayoutForPhone;
import com.hihonor.notes.hishare.NoteReceivePresenter;
import com.hihonor.notes.hishare.ReceiveCallback;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.list.NoteSearchListActivity;
import com.hihonor.notes.list.NotesRecyclerAdapter;
import com.hihonor.notes.main.fragment.NoteFragmentRouter;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.ocr.VisionKitFactory;
import com.hihonor.notes.painttoolbar.PenIconHelper;
import com.hihonor.notes.print.NotesPrintHelper;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.settings.services.PrivacyUpdateDialog;
import com.hihonor.notes.todo.TodoDeleteGuideDialog;
import com.hihonor.notes.update.GrayUpdateController;
import com.hihonor.transitionengine.transition.common.BaseSharedElementCallback;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import ui.transition.TransitionListener;
import localbroadcast.LocalBroadcastHelper;
import logging2.NotePadLog;
import app.ellipsize.PermissionHost;
import presenter.NotePresenter;
import sharedelement.HnSharedElementCallback;

@SuppressLint("ValidFragment")
public class NotePadActivity extends BaseCurvedScreenActivity
        implements NoteDataListener, RollbackListener, EditWebFragment.CallBacks,
        ReceiveCallback, PermissionHost, IThreeColumsFolderItemClickListener,
        TodoDeleteGuideDialog.TodoDeleteListener, PrivacyUpdateDialog.PrivacyUpdateListener {
    /**
     * Assigned to this activity in onCreate; stays null when onCreate returns early, which makes
     * the configuration-change width check skip.
     */
    private Context mContext;

    private NotePadFragmentContainer mContainer;

    private NoteFragmentRouter mMainFragmentManager;

    /**
     * Saved bundle from onCreate, kept for later use; null on a fresh start.
     */
    private Bundle mSaveNotePad = null;

    public NoteKey mLastNoteId = NoteKey.empty();

    private HwImmersiveMode mHnImmersiveModeNavi;

    /**
     * True only when the activity was recreated from a non-null saved bundle.
     */
    private boolean mIsFromSaveInstance = false;

    private NoteReceivePresenter mNoteReceivePresenter;

    private InputMethodManager imm = null;

    private HwNoteFragmentLayout.ForbidGlobalGestureListener mForbidGlobalGestureListener;

    private boolean isNoteSetBottomViewShow = true;
    private boolean mIsFreeformMode = false;
    /**
     * Split state compared with 1 in onConfigurationChanged; together with an orientation change
     * it triggers re-handling of saved state.
     */
    private int mCurSplitMode = 0;
    /**
     * Last seen orientation, so onConfigurationChanged can tell a real rotation from other
     * configuration changes.
     */
    private int mCurDirection = Configuration.ORIENTATION_UNDEFINED;
    private boolean mIsVerticalSplitUpdate = false;
    private String mCardActivityIdentity;
    private ShortcutReceiver mShortRecevier;
    private NoteFragmentLayout mNoteFragmentLayout;
    private HnAnimationUtilEx mAnimationUtil;
    private BroadcastReceiver mHomeReceiver = null;
    private IHwActivityNotifierEx mActivityNotifierEx;
    private FolderLayoutForPhone mFolderLayoutForPhone;
    private FolderLayout mFolderLayout;
    private NotePresenter mNotePresenter;
    private boolean mIsWelcomed = false;
    private boolean mIsPrivacyWelcomed = false;
    /**
     * Permission callbacks registered through PermissionHost; emptied in onDestroy so no callback
     * outlives the activity.
     */
    private ArrayList<PermissionHost.HnPermissionCallback> mPermissionCallback = new ArrayList<>();
    /**
     * Width class: 1 on a non-wide screen, 0 on a wide one. Set in onCreate and compared in
     * onConfigurationChanged to decide when to swap folder layouts.
     */
    private int mCurrentMode = 0;
    private boolean mIsImportHdoc = false;
    private boolean mInstanceHdocFlag = false;
    private MigrationProcessDialog mMigrationProcessDialog;
    private MigrationNoticeDialog mMigrationNoticeDialog;
    private MigrationGuideDialog mMigrationGuideDialog;
    private GrayUpdateController mGrayUpdate;
    private OnAccountsUpdateListener mOnAccountsUpdateListener = null;
    private ContentObserver mContentObserver;
    private PrivacyUpdateDialog mPrivacyUpdateDialog;
    private boolean mIsShowGuideDialog = false;
    private boolean mIsShowTodoDeleteDialog = false;
    private boolean mIsShowPrivacyUpdate = false;
    private int mTodoNumber;
    private int mOldFormatNumber;
    /**
     * Multi-window state captured before super.onCreate; it decides whether activity transitions
     * are requested.
     */
    boolean isMulti = false;

    /**
     * Requests view focus again after every global layout pass; removed from the decor view's
     * observer in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            NotePadActivity.callRequestViewFocus(NotePadActivity.this);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NotePadLog.debug("NotePadActivity", "onConfigurationChanged");
        // Re-runs saved-state handling with a null bundle only on a rotation into landscape while
        // the split state is 1; a landscape-to-landscape change does not trigger it.
        if (mCurSplitMode == 1 && mCurDirection != newConfig.orientation
                && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            handlerSavedInstanceState(null, true);
        }
        // Updated after the check above, so the comparison always uses the orientation from before
        // this change.
        mCurDirection = newConfig.orientation;
        if (CommonUtils.getSplitModeState(this) == 0) {
            judgeQuit();
        }
        if (null != mContext && !(mContext instanceof NoteSearchListActivity)) {
            boolean isWideScreen = CommonUtils.isWideScreen((Activity) mContext);
            // Example: a wide screen gives nowType 0. If mCurrentMode was 1 (narrow), the types
            // differ, the mode is stored and the wide folder layout is installed. Equal types
            // leave the layout untouched.
            int nowType = !isWideScreen ? 1 : 0;
            if (nowType != mCurrentMode) {
                mCurrentMode = nowType;
                if (isWideScreen) {
                    changeToFolderLayout();
                } else {
                    changeToFolderLayoutForPhone();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TimeLogger.log("NotePadActivity onCreate start");
        NotePadLog.debug("NotePadActivity", "onCreate");
        // Read before super.onCreate because the window feature below must be requested before any
        // content is added to the window.
        isMulti = isInMultiWindowMode();
        Log.i("NotePadActivity", "onCreate: isMulti =  " + isMulti);

        // Shared-element exit transitions are set up only outside multi-window mode.
        if (!isMulti) {
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
            BaseSharedElementCallback hnSharedElementCallback = new HnSharedElementCallback();
            hnSharedElementCallback.setHnTransitionListener(new TransitionListener() {

                /* Snapshot of the view, sized to its visible height and filled with its bottom pixel's color */
                @Override
                public Parcelable getTransitionState(View view) {
                    // Example: a view 1000 px tall with only 600 px visible gives sbar 600. The
                    // full 1000 px rendering is drawn at y = 600 - 1000 = -400, so its bottom 600
                    // rows fill the snapshot. Any gap is painted with the color sampled from the
                    // bottom-centre pixel.
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    int sbar = rect.height();
                    int bwidth = view.getWidth();
                    int bheight = view.getHeight();
                    Bitmap bitmap = Bitmap.createBitmap(bwidth, bheight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    view.draw(canvas);
                    int color = bitmap.getPixel(bwidth / 2, bheight - 1);
                    Bitmap tmpBitmap = Bitmap.createBitmap(bwidth, sbar, bitmap.getConfig());
                    Canvas canvasTemp = new Canvas(tmpBitmap);
                    Paint paintTemp = new Paint();
                    paintTemp.setAntiAlias(true);
                    paintTemp.setColor(color);
                    paintTemp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                    canvasTemp.drawRect(new RectF(0, 0, bwidth, sbar), paintTemp);
                    canvasTemp.drawBitmap(bitmap, 0, sbar - bheight, paintTemp);
                    // The full-size rendering is only an intermediate and is recycled; the cropped
                    // copy becomes the transition state.
                    bitmap.recycle();
                    return tmpBitmap;
                }
            });
            setExitSharedElementCallback(hnSharedElementCallback);
        }
        super.onCreate(savedInstanceState);
        // is recording note
        if (whetherCreateNewRecording()) {
            // Returning here skips every later setup step, so the router, presenter and observer
            // stay null; onDestroy guards those fields with null checks.
            NotePadReporter.reportExternalStartAudioNote(this);
            return;
        }
        mCurDirection = getResources().getConfiguration().orientation;
        registerPrivacyReceiver();
        registerExternalReceiver();
        mMainFragmentManager = new NoteFragmentRouter(this);

        mContext = this;

        // The reveal state read from the router picks the key type: a numeric key of 0 when true,
        // an empty string key otherwise.
        mLastNoteId = mMainFragmentManager.readRevealState(true)
                ? NoteKey.forLong(0L)
                : NoteKey.forString("");

        if (savedInstanceState != null) {
            // Each restored flag defaults to false when its key is absent, and the two counts
            // default to 0 via getInt.
            mIsWelcomed = savedInstanceState.getBoolean("isWelcomed",
                    false);
            mIsPrivacyWelcomed = savedInstanceState.getBoolean("isPrivacyWelcomed",
                    false);
            mIsShowGuideDialog = savedInstanceState.getBoolean("isShowGuide",
                    false);
            mIsShowTodoDeleteDialog = savedInstanceState.getBoolean("isShowTodoDelete",
                    false);
            mIsShowPrivacyUpdate = savedInstanceState.getBoolean("isShowPrivacyUpdate",
                    false);
            mTodoNumber = savedInstanceState.getInt("todoNumber");
            mOldFormatNumber = savedInstanceState.getInt("oldFormatNumber");
        }
        if (HwFoldScreenManagerEx.isFoldable()) {
            CommonUtils.setFoldGuideEnabled(false);
            CommonUtils.setFoldLayoutEnabled(false);
        }
        mNoteReceivePresenter = new NoteReceivePresenter(this);
        Intent intent = getIntent();
        if (savedInstanceState != null) {
            mInstanceHdocFlag = savedInstanceState.getBoolean("is_import_hdoc");
            NotePadLog.debug("NotePadActivity", "onCreate mInstanceHdocFlag = " + mInstanceHdocFlag);
        }
        // launched from the launcher while not task root: finish this instance
        if (!isTaskRoot() && intent != null) {
            String action = intent.getAction();
            // Only a launcher MAIN intent closes a non-root instance; other actions, such as VIEW,
            // continue on this instance.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && TextUtils.equals(action, Intent.ACTION_MAIN)) {
                NotePadLog.debug("NotePadActivity", "onCreate return");
                finish();
                return;
            }
        }
        // Received-content actions are handled before the presenter exists and before the content
        // view is set.
        handleReceiveAction(intent);

        mNotePresenter = new NotePresenter(this);
        mNotePresenter.init();

        if (CommonUtils.isUserUnlocked2(this)) {
            NotePadLog.debug("NotePadActivity", "syndata ");
            new SyncDeviceDataUtils(this).syncDeviceData();
        }
        mSaveNotePad = savedInstanceState;
        if (null != savedInstanceState) {
            // getBoolean without a default returns false when the "note" key is missing, so a
            // restored bundle without it hides the bottom view.
            isNoteSetBottomViewShow = savedInstanceState.getBoolean("note");
            mIsFromSaveInstance = true;

        }
        NotePadLog.debug("NotePadActivity", "onRestoreInstanceState   NotePadActivity");
        setContentView(R.layout.notepadmain_split);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The observer holds the activity only weakly and posts through a weak handler, so
        // registration does not keep a destroyed activity alive; onDestroy unregisters it.
        mContentObserver = new ActivityContentObserver( new WeakHandler<>(this), this);
        getContentResolver().registerContentObserver(
                Settings.Global.getUriFor("navigationbar_is_min"),
                false,
                mContentObserver);

        initView();

        TimeLogger.log("NotePadActivity onCreate start 2");
        // Same encoding as in onConfigurationChanged: 1 for narrow, 0 for wide.
        mCurrentMode = !CommonUtils.isWideScreen((Activity) mContext)
                ? 1 : 0;

        initFragment(savedInstanceState);
        TimeLogger.log("NotePadActivity onCreate start 3");
        mIsVerticalSplitUpdate = true;
        mCardActivityIdentity = this.toString();
        mHnImmersiveModeNavi = new HwImmersiveMode(this);
        if (intent != null) {
            String action = intent.getAction();
            // Only ACTION_VIEW intents are sent to search-note handling and dealPelrivexIntent; a
            // null or empty action is skipped.
            if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW)) {
                mNotePresenter.dealSearchNote(intent);
                dealPelrivexIntent(intent);
            }
        }
        mIsFreeformMode = CommonUtils.isFreeformWindow(this);
        registerShortReceiver();
        checkStartWelcomeActivity();

        if (!PreferenceUtil2.isPresetHandwritingNote()) {
            // Prefetch runs on a pool thread with the application context, so the background task
            // holds no reference to the activity.
            ThreadPoolManager2.getInstance().execute(() ->
                    CommonUtils.prefetchNoteData(HnNotePadApplication.getAppContext(),
                            "NotePadActivity"));
        }
        boolean isFromWidget = IntentUtils.getBooleanExtra(intent, "isFromWidget", false);
        // Widget shortcuts act only on a fresh start; a recreation with a saved bundle skips them
        // so the action is not repeated. Example: head_item_type 2 adds a note, 6 opens a
        // template, and any other value, including the default 1, shows the new-note dialog with
        // that type.
        if (isFromWidget && null == savedInstanceState) {
            int headItemType = IntentUtils.getIntExtra(intent, "head_item_type", 1);
            if (headItemType == 2) {
                addNewNote();
            } else if (headItemType == 6) {
                addNoteTemplate();
            } else {
                showNewNoteDialog(headItemType, null, true);
            }
        }
        ThreadPoolManager2.getInstance().execute(this::initBackgroundTasks);
        // Dialogs that were showing before recreation, according to the restored flags, are shown
        // again.
        if (mIsShowPrivacyUpdate) {
            reshowPrivacyUpdateDialog();
        }
        if (mIsShowGuideDialog) {
            reshowGuideDialog();
        }

        initLater(intent);
        registerMarketChangeListener();
        ResParamUtil.getInstance().searchNewVersion(getApplicationContext());
        checkChangeFolder(intent);
        TimeLogger.log("NotePadActivity onCreate end");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false with no inflater means no options menu is displayed.
        if (getMenuInflater() == null) {
            return false;
        }
        // The folder menu is inflated only when the current fragment is the note list. That
        // fragment receives the menu and refreshes its toolbar; any other fragment gets a cleared
        // menu so no stale items remain.
        if (mMainFragmentManager != null && mMainFragmentManager.getCurrentFragment() != null
                && mMainFragmentManager.getCurrentFragment() instanceof NotePadNewFragment) {
            NotePadNewFragment fragment =
                    (NotePadNewFragment) mMainFragmentManager.getCurrentFragment();
            getMenuInflater().inflate(R.menu.new_folder_menu, menu);
            fragment.setToolbarMenu(menu);
            fragment.refreshActionToolBar();
        } else {
            menu.clear();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotePadLog.debug("NotePadActivity", "onDestroy");
        // Disables the shared state flag first, before releasing anything else.
        StateFlag.getInstance().setEnabled(false);
        try {
            // The outer catch covers IllegalArgumentException from the package check or the
            // provider call; the inner one covers a SecurityException from the provider call
            // alone. The other package's provider is notified only when that package is enabled.
            if (PackageUtils.isPackageEnabled(getApplicationContext(), "com.hihonor.collect")
                    && null != getApplicationContext() && null != getApplicationContext().getContentResolver()) {
                NotePadLog.debug("CollectNoteRecoding", "collect_tool_activity_destroy");
                try {
                    getApplicationContext().getContentResolver().call("com.hihonor.collect.dataShare",
                            "collect_tool_activity_destroy", null, new Bundle());
                } catch (SecurityException e) {
                    NotePadLog.error("NotePadActivity", "onDestroy call SecurityException");
                }
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.error("CollectNoteRecoding",
                    "NoteEditorActivity onDestroy occur IllegalArgumentException.");
        }

        // Releases the engine and the input-method reference so neither keeps this activity
        // reachable.
        VisionKitFactory.getInstance().destroyEngine();
        CommonUtils.fixInputMethodManagerLeak(this);
        // Removing the layout listener stops focus requests on a destroyed activity.
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mListener);
        mContainer = null;

        if (null != mMigrationNoticeDialog) {
            mMigrationNoticeDialog.destroyDialog();
        }
        if (null != mMigrationGuideDialog) {
            mMigrationGuideDialog.destroyDialog();
        }
        if (null != mPrivacyUpdateDialog) {
            mPrivacyUpdateDialog.destroy();
        }
        if (null != mMigrationProcessDialog) {
            mMigrationProcessDialog.destroyDialog();
        }

        if (mGrayUpdate != null) {
            mGrayUpdate.dismissDialogs();
        }

        if (mNoteFragmentLayout != null && mForbidGlobalGestureListener != null) {
            mNoteFragmentLayout.removeForbidListener(mForbidGlobalGestureListener);
        }
        // The router is cleared before the reference is dropped, so the fragments it holds are
        // released.
        cancelAuth();
        if (null != mMainFragmentManager) {
            mMainFragmentManager.clear();
        }
        mMainFragmentManager = null;
        if (null != mNotePresenter) {
            mNotePresenter.destroy();
            mNotePresenter = null;
        }
        mNoteReceivePresenter = null;
        if (mContentObserver != null) {
            getContentResolver().unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }

        // Only a registered account listener is removed; the field stays null when no listener was
        // registered.
        if (null != mOnAccountsUpdateListener) {
            AccountManager accountManager = AccountManager.get(getApplicationContext());
            accountManager.removeOnAccountsUpdatedListener(mOnAccountsUpdateListener);
        }

        //optimising memory usage
        NotesUtils.getInstance(this).getImageCache().evictAll();
        // Clears the list's static image cache as well, since static caches outlive the activity.
        NotesRecyclerAdapter.listImageCacheEvictAll();
        BitmapDrawableCache.getInstance().evictAll();

        terminateSelf();
        mHomeReceiver = null;

        if (mShortRecevier != null) {
            NotePadLog.debug("NotePadActivity", "Unregister broadcast for shortcuts.");
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(
                    mShortRecevier);
            mShortRecevier = null;
        }

        if (mHandler != null) {
            // A null token removes every pending message and runnable on the handler.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        LocalBroadcastHelper localBroadcastHelper = LocalBroadcastHelper
                .getInstance(this);
        // Each local receiver is unregistered and nulled so a second teardown pass does nothing.
        if (this.mWelcomeActivityPauseReceiver != null) {
            localBroadcastHelper.unregisterReceiver(this.mWelcomeActivityPauseReceiver);
            this.mWelcomeActivityPauseReceiver = null;
        }

        if (this.mMigrationReceiver != null) {
            localBroadcastHelper.unregisterReceiver(this.mMigrationReceiver);
            this.mMigrationReceiver = null;
        }

        if (this.mExternalReceiver != null) {
            localBroadcastHelper.unregisterReceiver(this.mExternalReceiver);
            mExternalReceiver = null;
        }

        // deregister hw activity notifier
        if (this.mActivityNotifierEx != null) {
            ActivityManagerEx.unregisterHwActivityNotifier(this.mActivityNotifierEx);
            this.mActivityNotifierEx = null;
        }

        // remove the immersive mode view on exit
        if (this.mHnImmersiveModeNavi != null) {
            this.mHnImmersiveModeNavi.setNavigationBarBlurEnable(false);
            // The immersive-mode object is cast to a View and detached from its parent so the
            // window hierarchy holds no reference to it.
            ViewParent viewParent = ((View) this.mHnImmersiveModeNavi).getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView((View) this.mHnImmersiveModeNavi);
            }
            this.mHnImmersiveModeNavi = null;
        }
        // Drops the pending permission callbacks.
        mPermissionCallback.clear();
        MigrationManager.getInstance().onDestroy();
        AppLogger.getInstance().flush();
        // Deletes temporary print files held for this session.
        NotesPrintHelper.getInstance().deletePrintUri(getApplicationContext());
        unregisterPrivacyReceiver();
        MagicSearchDispatcher.getInstance().closeClientAsync(true);
        cancelNewNoteDialog();
        if (mAnimationUtil != null) {
            mAnimationUtil.release();
        }
        if (mNoteFragmentLayout != null) {
            mNoteFragmentLayout.onAnimationRelease();
        }
        PenIconHelper.changePenIcon(this, 0);
        HistorySyncManager.getInstance().onDestroy();
        destroyMagicLink();
        mIsImportHdoc = false;
        if (mFolderLayoutForPhone != null) {
            mFolderLayoutForPhone.popMenuDismiss();
        }

        if (mFolderLayout != null) {
            mFolderLayout.popMenuDismiss();
        }

        // Pairs with registerMarketChangeListener in onCreate.
        unRegisterMarketChangeListener();
    }

    @Override
    public void onDisagree(int status, int welcomeStatus) {
        NotePadLog.debug("NotePadActivity", "disagree privacy update dialog");
        // The flag is cleared before finishing so the privacy dialog is not reshown from saved
        // state.
        mIsShowPrivacyUpdate = false;
        finish();
    }

    /**
     * Calls back into the activity only through a weak reference, so pending notifications never
     * prolong its life.
     */
    private static class ActivityContentObserver extends ContentObserver {
        private WeakReference<NotePadActivity> activityRef;

        ActivityContentObserver(Handler handler, NotePadActivity activity) {
            super(handler);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onChange(boolean selfChange) {
            if (null == activityRef) {
                return;
            }
            Activity activity = activityRef.get();
            // A cleared reference yields null, which fails the instanceof check; the notch layout
            // reset runs only for a live activity in multi-window mode.
            if (activity instanceof NotePadActivity && activity.isInMultiWindowMode()) {
                NotePadActivity notePadActivity = (NotePadActivity) activity;
                notePadActivity.resetLayoutForNotchScreen();
            }
        }
    }

    @Override
    public void onBackPressed() {
        NotePadLog.debug("NotePadActivity", "Back key Pressed");
        // Back handling goes to dealBackPress with false instead of the default finish, so the
        // current fragment state decides what back does.
        dealBackPress(false);
    }
}
