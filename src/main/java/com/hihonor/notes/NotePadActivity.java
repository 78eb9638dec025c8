/*
 * Runs the main notes screen: a list pane and a detail pane inside NotePadFragmentContainer, with
 * NoteFragmentRouter supplying the visible list (new or old format) and the editor fragment, and a
 * wide or phone folder panel beside them. onCreate builds the router, the presenters and the
 * layout for the current split type, then defers update checks, receivers, the sync retry and
 * reporting. The selection lives in mLastNoteId, a uuid key or a row-id key. List callbacks update
 * it, onSaveInstanceState saves it and handlerSavedInstanceState restores it. Every detail opens
 * by giving the editor an Intent and calling openRightContainer.
 */
package com.hihonor.notes;

import android.accounts.OnAccountsUpdateListener;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.android.widget.HwImmersiveMode;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.ui.BaseMainListFragment;
import com.hihonor.baselib.ui.rollback.RollbackListener;
import app.pelrivex.util.UiUtils2;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.ImmersiveModeHelper;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notepad.migration.MigrationGuideDialog;
import com.hihonor.notepad.migration.MigrationNoticeDialog;
import com.hihonor.notepad.migration.MigrationProcessDialog;
import com.hihonor.notepad.notes.ui.NoteFragmentLayout;
import com.hihonor.notepad.notes.ui.NotePadFragmentContainer;
import com.hihonor.notepad.notes.ui.NotePadFrameLayout;
import com.hihonor.notepad.widget.AnimationUtil;
import com.hihonor.notepad.widget.HwNoteFragmentLayout;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.IThreeColumsFolderItemClickListener;
import com.hihonor.notes.folder.ui.FolderLayout;
import com.hihonor.notes.folder.ui.FolderLayoutForPhone;
import com.hihonor.notes.hishare.NoteReceivePresenter;
import com.hihonor.notes.hishare.ReceiveCallback;
import com.hihonor.notes.list.NoteSearchListActivity;
import com.hihonor.notes.main.fragment.NoteFragmentRouter;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.main.fragment.MainFragmentManager;
import com.hihonor.notes.main.fragment.detail.base.FragmentCallback;
import com.hihonor.notes.todo.ToDoEditorFragment;
import com.hihonor.notepad.todo.OldToDoEditorFragment;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.videonote.VideoNoteManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.services.PrivacyUpdateDialog;
import com.hihonor.notes.todo.TodoDeleteGuideDialog;
import com.hihonor.notes.update.GrayUpdateController;
import com.hihonor.notepad.db.data.HandPresetNotesHelper;
import com.hihonor.notes.writenote.NoteTemplateActivity;
import com.hihonor.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView;
import base.BaseFragmentView;
import notes.host.NoteFragmentHost;
import notes.host.NoteListHost;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Optional;
import base.BaseListView;
import logging2.NotePadLog;
import app.ellipsize.PermissionHost;
import presenter.NotePresenter;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.ListAdapter;
import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.StateFlag;
import com.hihonor.baselib.utils.AudioAiUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notes.activity.WelcomeActivity;
import com.hihonor.notes.cloudsync.other.BraneTixHelper;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.list.NotesRecyclerAdapter;
import com.hihonor.notes.settings.NoteSettingsManager;
import com.hihonor.notes.settings.QuickNoteSettingsFragment;
import com.hihonor.notes.settings.services.PrivacyWelcomeActivity;
import presenter.NotePresenter;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import notes.database.NoteDbUtils;
import broadcast.LocalBroadcastHelper;
import app.ellipsize.PermissionHost;

import android.content.IntentFilter;
import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.baselib.util.TimeLogger;
import com.hihonor.notepad.notes.note.OldNotePadNewFragment;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.main.fragment.NoteFragmentRouter.NoteType;
import com.hihonor.notes.note.edit.input.NoteInputContentUtils;
import com.hihonor.notes.search.SearchResultBean;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.Optional;

import android.app.Fragment;
import android.app.FragmentManager;
import android.provider.Settings;
import android.view.ViewGroup;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.notepad.notes.ui.DensityUtil;
import com.hihonor.notes.cloudsync.honor.CloudSyncWorkManager;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.note.edit.IHwActivityNotifierExImpl;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.offlinecollect.manager.OfflineCollectManager;
import com.hihonor.notes.folder.exchange.ExchangeDataHelper;
import com.hihonor.notes.record.NetWorkUtils;
import com.hihonor.notes.update.AppMarketUpdater;
import com.hihonor.notes.update.GrayUpdateController;

import app.cloud.codec.CloudSyncUtils;
import android.accounts.AccountManager;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.baselib.animation.SpringAnimationSupport;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.migration.MigrateExchangeManager;
import com.hihonor.notes.note.IEventListener;
import com.hihonor.notes.notification.NoteNotificationHelper;
import com.hihonor.notes.ocr.VisionKitFactory;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.office.aigc.note.AgentPreloadCallback;
import com.hihonor.office.aigc.ui.YoYoFragment;
import locked.LockedDataManager;
import query.ListParam;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import app.notes.Alarm;
import android.content.res.Configuration;
import android.view.Window;
import com.hihonor.baselib.ui.RefreshableView;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.CardTransitionAnimationUtils;
import com.hihonor.notepad.todo.OldBaseMainListFragment;
import com.hihonor.notes.clone.NotesBackupContentProvider;
import com.hihonor.notes.list.presenter.NoteDataListPresenter;
import com.hihonor.notes.widget.WidgetUtils;
import app.recycle.RecycleQueryHandler;
import app.search.SearchLogger;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import notes.background.BackgroundItem;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.notepad.widget.BaseFragmentContainer;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.search.MagicSearchDispatcher;
import app.notes.view.FolderView;
import com.hihonor.notes.folder.IFolderItemClickListener;
import com.hihonor.notes.main.fragment.base.ScrollableList;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.baselib.util.BitmapDrawableCache;
import com.hihonor.baselib.util.ThreadPoolManager2;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.baselib.utils.WeakHandler;
import com.hihonor.dataupdate.ResParamUtil;
import com.hihonor.notepad.db.data.SyncDeviceDataUtils;
import com.hihonor.notepad.migration.MigrationManager;
import com.hihonor.notes.cloudsync.honor.history.HistorySyncManager;
import com.hihonor.notes.painttoolbar.PenIconHelper;
import com.hihonor.notes.print.NotesPrintHelper;
import com.hihonor.transitionengine.transition.common.BaseSharedElementCallback;
import ui.transition.TransitionListener;
import app.transition.TransitionSnapshotCallback;

import android.widget.Toast;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.CompatManager;
import com.hihonor.baselib.util.ImmersiveUtils;
import com.hihonor.notepad.db.data.Param;
import com.hihonor.notes.note.edit.keyevent.KeyEventListener;
import java.util.concurrent.atomic.AtomicBoolean;

import android.widget.ArrayAdapter;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
/**
 * The activity hosts the list and detail fragments and is also the listener they call back. List
 * data changes, editor callbacks, share-receive results, permission results for registered
 * callbacks, folder-panel clicks and the answers of the to-do delete and privacy update dialogs
 * all arrive here. Each is routed to the router's visible list or its editor fragment.
 */
@SuppressLint("ValidFragment")
public class NotePadActivity extends BaseCurvedScreenActivity implements NoteDataListener,
        RollbackListener, EditWebFragment.CallBacks, ReceiveCallback, PermissionHost, IThreeColumsFolderItemClickListener,
        TodoDeleteGuideDialog.TodoDeleteListener, PrivacyUpdateDialog.PrivacyUpdateListener {
    /**
     * Key of the navigation index that writeBottomNavIndex stores in the
     * NAV_SHARED_PREFERENCE_NAME file; readBottomNavIndex returns 0 without reading it.
     */
    public static final String NAV_SHARED_KEY_NAME = "nav_shared_key_name";

    /**
     * Saved-state key for mIsPrivacyWelcomed. The keys from here to TAG_IS_SHOW_PRIVACY_UPDATE
     * equal the literals that onSaveInstanceState writes and onCreate reads, so a rename has to
     * change both places.
     */
    private static final String TAG_IS_PRIVACY_WELCOME = "isPrivacyWelcomed";

    private static final String TAG_IS_SHOW_GUIDE_DIALOG = "isShowGuide";

    private static final String TAG_IS_SHOW_TODO_DIALOG = "isShowTodoDelete";

    private static final String TAG_IS_SHOW_PRIVACY_UPDATE = "isShowPrivacyUpdate";

    /**
     * Extra of the close-system-dialogs broadcast that names the reason; the home-key receiver
     * acts only when it equals the home key value below.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    /**
     * Default-preference flag: handlingWelcomePages sets it to true while a welcome or privacy
     * page is shown, and the reset broadcast handled by mWelcomeActivityPauseReceiver sets it back
     * to false.
     */
    public static final String EXPAND_SETTING_TIPS = "key_extend_setting_tips";

    private static final String TAG = "NotePadActivity";

    /**
     * Message code that openNewEditor posts in portrait; mHandler then hides the right pane and
     * shows the list pane.
     */
    private static final int PORT_QUIT_EDITOR = 1;

    /**
     * Delay in milliseconds after onCreate before initLaterTasks runs and the background
     * cloud-sync retry check starts.
     */
    private static final int DELAY_TIME_1500 = 1500;

    private static final int DELAY_TIME_3000 = 3000;


    private static final String PELRIVEX_NOTEPAD = "PelrivexNotePad";

    /**
     * Minimum gap in milliseconds between two accepted openNewEditor calls.
     */
    private static final long CLICK_TIME = 800L;

    private static final String DATA_TYPE = "dateType";

    private static final String DATA_TYPE_NOTE = "Noteable";

    private static final String DATA_TYPE_TODO = "TaskNoteData";

    /**
     * Delay in milliseconds between starting the full-screen editor and posting PORT_QUIT_EDITOR.
     */
    private static final int DELAY_TIME = 200;

    /**
     * One-second delay used for starting offline collection, for the migration work lookup and for
     * removing the preloaded AI view.
     */
    private static final int DELAY_TIME_1000 = 1000;

    private static final int ERROR_FLAGS_CODE = -1;

    private static final String FIELD_NAME_RECYCLERVIEW = "mRecyclerView";

    /**
     * View id given to every NoteFragmentLayout that getNoteFragmentLayout builds.
     */
    private static final int FRAGMENT_LAYOUT_ID = 655360;

    private static final long INVALID_TAG_ID = 0L;

    private static final int ITEM_GRAFFITI = 1;

    private static final String JAMP_DIRECT = "jamp";

    private static final String LAST_ID = "lastId";

    /**
     * Preference file that holds the navigation index and the migration_type value that
     * migrationProcess reads.
     */
    private static final String NAV_SHARED_PREFERENCE_NAME = "com.android.notepad";

    public static final String NEED_FIRST_ITEM_INDEX = "NEED_FIRST_ITEM_INDEX";

    private static final String NEED_SHOW_EMPTY_DETAIL = "NEED_SHOW_EMPTY_DETAIL";

    /**
     * Preference file whose currentContentType entry handlerSavedInstanceState reads to decide
     * whether recently deleted notes count when the selection is restored.
     */
    public static final String NOTE_PREFERENCE_NAME = "notepad_sp";

    /**
     * isSavePowerOn reports true only when the power-save system setting equals this value; a
     * missing setting reads as -1.
     */
    private static final int POWER_ON_CODE = 1;

    private static final String POWER_SWITCH = "power_save_theme_status";

    private static final String SHOPPING_TODO = "shopping";

    private static final int SWITCH_TO_SHOPPING = 2;

    private static final int SWITCH_TO_VIEW = 3;

    private static final String TAG_IMPORT_HDOC = "is_import_hdoc";

    private static final String TAG_INDEX = "id";

    private static final String TAG_IS_WELCOME = "isWelcomed";

    private static final String TAG_NOTE = "note";

    private static final String TAG_OLD_FORMAT_NUMBER = "oldFormatNumber";

    private static final String TAG_SAVE_NOTE = "save_note";

    private static final String TAG_SAVE_TODO = "save_todo";

    private static final String TAG_TODO = "todo";

    private static final String TAG_TODO_NUMBER = "todoNumber";

    /**
     * Window in milliseconds inside which checkDoubleClick refuses a second start of the same
     * target.
     */
    private static final int TIME_DURATION_500 = 500;

    public static final String TODO_PREFERENCE_NAME = "task_sp";

    private static final String URI_START_WITH_HNNOTEPAD = "hnnotepad";

    /**
     * Print support flag, shared by every instance because it is static; Ctrl+P prints from the
     * editor or PDF pane only while it is -1.
     */
    private static int mSupportPrint = -1;

    private static final Object sTabLock = new Object();

    private Context mContext;

    /**
     * Target (component class name or action) of the last activity start that checkDoubleClick
     * saw, paired with mClickTime.
     */
    private String mActivityJumpTag;

    private NoteFragmentRouter mMainFragmentManager;

    /**
     * True when the activity was recreated from a saved bundle; the setNoteLastId overloads clear
     * it once the restored selection has been applied.
     */
    private boolean mIsFromSaveInstance = false;

    private boolean mIsFromSaveInstanceTodo = false;

    /**
     * Set from the saved save_note flag when a selection is restored; the setNoteLastId overloads
     * take their restore path once and then clear it.
     */
    private boolean mIsFromsaveInstanceNote = false;

    /**
     * Set when a VIEW intent for a .hdoc file is handled; saved as is_import_hdoc so a recreated
     * activity knows an import already began.
     */
    private boolean mIsImportHdoc = false;

    /**
     * The restored is_import_hdoc value. While it is true, the next .hdoc VIEW intent is not
     * imported and the flag is cleared, so a recreation does not start the same import twice.
     */
    private boolean mInstanceHdocFlag = false;

    private AnimationUtil mAnimationUtil;

    /**
     * Device account listener, registered in initLaterTasks except for the search-list subclass
     * and removed in onDestroy.
     */
    private android.accounts.OnAccountsUpdateListener mOnAccountsUpdateListener = null;

    /**
     * Whether the migration guide dialog was showing; saved and restored so onCreate can show it
     * again after recreation.
     */
    private boolean mIsShowGuideDialog = false;

    private boolean mIsShowTodoDeleteDialog = false;

    private boolean mIsShowPrivacyUpdate = false;

    /**
     * Set by the to-home broadcast. Once set, onRestart finishes the activity and
     * createNewRecordingNote refuses new recording notes.
     */
    private boolean mExternalToHome = false;

    /**
     * Entry scenario reported by initLaterTasks: reportEnterScence sets 0 for a launcher start, 1
     * for a widget start, 2 for a received file and 99 for anything else.
     */
    private int scence = 99;

    private HwNoteFragmentLayout.ForbidGlobalGestureListener mForbidGlobalGestureListener;

    boolean isMulti = false;

    private NoteFragmentLayout mNoteFragmentLayout;

    /**
     * Split-position and expand callback for the fragment layout. It holds this activity only
     * weakly and is attached only in the wide three-column layouts.
     */
    private DetailSizeCallback mUpdateDetailSizeCallBack = new DetailSizeCallback(this);

    /**
     * Folder uuid of the note restored into the detail pane; handlerSavedInstanceState passes it
     * on when it reopens a PDF note.
     */
    private String lastFolderUuid;

    /**
     * Uuid of the restored new-format note; refreshDetail reloads the detail while it is still
     * null.
     */
    private String lastNoteUuid;

    private IHwActivityNotifierEx mActivityNotifierEx;

    /**
     * Identity this activity answers to in card-transition bundles: toString() at creation,
     * replaced by the card_transition_target extra of a result with request and result code 16.
     * call() ignores bundles that name any other target.
     */
    private String mCardActivityIdentity;

    /**
     * Uptime in milliseconds of the last start that checkDoubleClick checked.
     */
    private long mClickTime;

    private NotePadFragmentContainer mContainer;

    private ContentObserver mContentObserver;

    private FolderLayout mFolderLayout;

    private FolderLayoutForPhone mFolderLayoutForPhone;

    private NotePadFrameLayout mFrameLayout;

    private FrameLayout mFullScreenVideoLayout;

    /**
     * Created in initLater except for the search-list subclass; onDestroy dismisses its dialogs.
     */
    private GrayUpdateController mGrayUpdate;

    private HwBottomNavigationView mHnBottomNavigationView;

    private ImmersiveModeHelper mHnImmersiveMode;

    /**
     * Immersive navigation helper made in onCreate; onDestroy turns its blur off and removes it
     * from its parent view.
     */
    private HwImmersiveMode mHnImmersiveModeNavi;

    private SharedPreferences.OnSharedPreferenceChangeListener mMarketChangeListener;

    private SharedPreferences mMarketPreferences;

    /**
     * The three migration dialogs are created on first use and destroyed in onDestroy.
     */
    private MigrationGuideDialog mMigrationGuideDialog;

    private MigrationNoticeDialog mMigrationNoticeDialog;

    private MigrationProcessDialog mMigrationProcessDialog;

    /**
     * The single new-note chooser dialog. cancelNewNoteDialog cancels and clears it before a new
     * one is built, on stop unless the privacy page is pending, and on destroy.
     */
    private AlertDialog mNewNoteDialog;

    private NotePresenter mNotePresenter;

    /**
     * Imports shared files and .hdoc files for handleReceiveAction; reports back through
     * onReceiveSuccess and onReceiveFail.
     */
    private NoteReceivePresenter mNoteReceivePresenter;

    /**
     * Counts shown by the privacy update dialog; both are saved in the instance state so
     * reshowPrivacyUpdateDialog can show the same numbers after recreation.
     */
    private int mOldFormatNumber;

    private PrivacyUpdateDialog mPrivacyUpdateDialog;

    private ShortcutReceiver mShortRecevier;

    private TodoDeleteGuideDialog mTodoDeleteGuideDialog;

    private int mTodoNumber;

    /**
     * Last view state from changeStateModel: 1 removes the detail cover, 3 hides the list's sub
     * bottom menu and shows the cover, other values change nothing. refreshLayoutOnFrament replays
     * it.
     */
    private int mSelectState = 1;

    /**
     * The bundle onCreate received, null on a fresh start; getSaveInstanceState hands it out.
     */
    private Bundle mSaveNotePad = null;

    /**
     * Key of the selected item: a string key holding a uuid for new-format notes, or a long key
     * holding a row id for old ones. An empty string, -1, -2 or the two sentinel strings mean no
     * concrete note; dealWithNavSelectedEvent reads them.
     */
    public NoteKey mLastNoteId = NoteKey.empty();

    /**
     * Wall-clock time of the last accepted openNewEditor call.
     */
    private long mLastClick = 0L;

    private boolean mIsToDoCount = false;

    /**
     * Whether the presenter counted any note at the last key press; onNewIntent restarts an
     * attached detail only while it is true.
     */
    private boolean mIsNoteCount = false;

    /**
     * Set by isFavoriteNoteRefresh (cleared again for content type 13); the next setNoteLastId
     * call that has a note id selects that id and clears it.
     */
    private boolean mIsFavorite = false;

    /**
     * Set by setQuitPicturePreview; the next setNoteLastId call returns without changing the
     * selection and clears it.
     */
    private boolean mIsQuitPreview = false;

    /**
     * True when the home launcher class was on top at the last onPause; onResume sets it back to
     * false.
     */
    private boolean mIsQuitApp = false;

    private InputMethodManager imm = null;

    /**
     * True until the router's first fragment has been shown by dealWithNonSplitFragmentShow or
     * dealWithSplitModeFragmentShow.
     */
    private boolean mIsFirst = true;

    /**
     * Bottom-view visibility requested by the note list, saved under the note key and replayed in
     * onResume.
     */
    private boolean isNoteSetBottomViewShow = true;

    /**
     * Read in onCreate; while true, onSaveInstanceState leaves the selection key out of the saved
     * state.
     */
    private boolean mIsFreeformMode = false;

    /**
     * Split type chosen in initFragment: 0 none, 1 landscape only, 2 landscape and portrait.
     * onConfigurationChanged restores the detail when type 1 turns to landscape.
     */
    private int mCurSplitMode = 0;

    /**
     * Orientation seen at the last configuration change, used to detect a turn to landscape.
     */
    private int mCurDirection = 0;

    /**
     * Side widths of a curved screen, set by fitCurvedScreen and 0 otherwise.
     */
    private int mCurvedScreenMarginLeftNum = 0;

    private int mCurvedScreenMarginRightNum = 0;

    private EntityFolder mTagData = null;

    /**
     * Background id of the restored note, set through setBackGroundId and read by getBackgroundId;
     * -1 until set.
     */
    private int mBackGroundId = -1;

    private boolean mIsVerticalSplitUpdate = false;

    /**
     * Whether the welcome page was started in this activity's life; saved and restored so a
     * recreation does not start it again.
     */
    private boolean mIsWelcomed = false;

    /**
     * True while a privacy page started from here is pending. It stops checkStartWelcomeActivity
     * from running its checks again when the agreement is still missing, and keeps onStop from
     * cancelling the new-note dialog.
     */
    private boolean mIsPrivacyWelcomed = false;

    /**
     * Whether the launch intent came from the file manager's share provider; back then finishes
     * instead of moving the task back.
     */
    private boolean mIsFromFileManager = false;

    /**
     * True when checkStartWelcomeActivity started the welcome page; onResume then makes the status
     * bar translucent and clears it, and createNewRecordingNote refuses while it is set.
     */
    private boolean mGoingToWelcome = false;

    /**
     * Callbacks registered through PermissionHost; each gets every permission result, and
     * onDestroy clears the list.
     */
    private ArrayList<PermissionHost.PermissionCallback> mPermissionCallback = new ArrayList<>();

    /**
     * Once disableNewTagResumeFlag sets it, openRightContainer opens no fragment; nothing in this
     * class sets it back to false.
     */
    private boolean mIsNewTagOnResume = false;

    /**
     * Whether a card open animation is running; call() forwards card-transition bundles to the
     * list only while it is false.
     */
    private boolean isOpenAnimationHasStart = false;

    private int mCurTableIndex = 0;

    /**
     * 1 for the narrow phone folder layout, 0 for the wide one; a change in this value switches
     * the folder layout.
     */
    private int mCurrentMode = 0;

    /**
     * False until the first fragment has been shown; passed to the container's switchFragment as
     * its third argument.
     */
    private boolean mIsInitial = false;

    /**
     * Registered by handlingWelcomePages while a welcome or privacy page is up. The reset action
     * clears mIsPrivacyWelcomed, makes the mark view transparent and turns the tips flag off;
     * other actions are ignored.
     */
    private BroadcastReceiver mWelcomeActivityPauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent maps to an empty action, which matches no branch.
            String action = Optional.ofNullable(intent).map(Intent::getAction).orElse("");
            NotePadLog.info(TAG, "mWelcomeActivityPauseReceiver");
            if ("com.hihonor.notepad.action.reset".equals(action)) {
                mIsPrivacyWelcomed = false;
                accessSetContentViewMarkVisible(NotePadActivity.this, false);
                NotePadLog.info(TAG, "set mark visible in receiver");
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putBoolean(EXPAND_SETTING_TIPS, false).apply();
            }
        }
    };

    /**
     * Registered in initLaterTasks. A migration broadcast shows the process dialog with no work id
     * and the type extra, 0 when it is missing.
     */
    private BroadcastReceiver mMigrationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = Optional.ofNullable(intent).map(Intent::getAction).orElse("");
            NotePadLog.info(TAG, "mMigrationReceiver");
            if ("migration".equals(action)) {
                int type = NotesUtils.getIntExtraSafely(intent, "type", 0);
                showMigrationProcessDialog(null, type);
            }
        }
    };

    /**
     * Bound to the main looper through the no-argument constructor, so handleMessage runs on the
     * UI thread. Only what == PORT_QUIT_EDITOR is acted on; other messages fall
     * through to the default handling.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Leaving the editor in portrait: show the list side again
            if (message.what == PORT_QUIT_EDITOR && mContainer != null) {
                mContainer.getRightLayout().setVisibility(View.GONE);
                mContainer.getLeftLayout().setVisibility(View.VISIBLE);
                mContainer.setSelectedContainer(0);
            }
        }
    };

    /**
     * On each global layout pass, hands focus to the view_focus placeholder when needed; onDestroy
     * removes it from the decor view's observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            accessRequestViewFocus(NotePadActivity.this);
        }
    };

    /**
     * When the privacy broadcast arrives and the user agreement is no longer granted, this
     * activity finishes; checkStartWelcomeActivity sends that broadcast for an exit intent.
     */
    private BroadcastReceiver mPrivacyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = Optional.ofNullable(intent).map(Intent::getAction).orElse("");
            if ("privacy_action".equals(action)) {
                boolean isGranted = SettingsUtils.isUserAgreementGranted(context);
                NotePadLog.info("NotePadActivity", "Privacy Receiver :" + isGranted);
                if (!isGranted) {
                    finish();
                }
            }
        }

    };


    /**
     * Sets mExternalToHome on the to-home local broadcast; registered in onCreate and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver mExternalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && TextUtils.equals(intent.getAction(), "android.hihonor.intent.action.to.home")) {
                NotePadLog.info("NotePadActivity", "onReceive:mExternalReceiver ");
                mExternalToHome = true;
            }
        }
    };
    /**
     * Created on the first registerHomeKeyReceiver call and reused; registered in onResume and
     * unregistered in onPause.
     */
    private BroadcastReceiver mHomeReceiver = null;

    /**
     * Set by dealBackPress right before the task moves back; terminateSelf kills the process only
     * when it is set.
     */
    boolean mIsBackPressFinish = false;

    /**
     * Forwards split-position and expand changes from the fragment layout to the activity through
     * a weak reference, so the layout does not keep a destroyed activity alive; after the activity
     * is collected both callbacks do nothing.
     */
    public static class DetailSizeCallback implements HwNoteFragmentLayout.NoteLayoutCallback {
        private final WeakReference<NotePadActivity> activityRef;

        @Override
        public void onSplitPositionChanged(int direction) {
            NotePadActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onUpdateCallBack(direction);
        }

        @Override
        public void onExpandChanged(boolean isFloating) {
            NotePadActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onExpandViewFlClick(isFloating);
        }

        private DetailSizeCallback(NotePadActivity mainActivity) {
            super();
            activityRef = new WeakReference<>(mainActivity);

        }
    }

    /**
     * The device accounts listener: on each change (and once at registration) the data of
     * exchange accounts that are gone from the device is removed, off the main thread.
     */
    private static class AsrSettingsWindow implements android.accounts.OnAccountsUpdateListener {
        @Override
        public void onAccountsUpdated(final android.accounts.Account[] accounts) {
            if (accounts == null) {
                return;
            }
            // The update runs on the shared thread pool with the accounts array as passed in.
            ThreadManager.getInstance().submit(() -> ExchangeDataHelper.updateExchangeAccountData(accounts,
                    HnNotePadApplication.getAppContext()));
        }
    }

    /**
     * Registered for both the enter_edit and enter_todo shortcut broadcasts, but only enter_todo
     * acts: it shows the to-do list in place of the note list.
     */
    private class ShortcutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            NotePadLog.info(TAG, "Shortcuts on receive.");
            if ("com.hihonor.notepad.action.enter_todo".equals(intent.getAction())) {
                swichLeftContainer(getNotePadTodoFragment(), getNotePadFragment());
            }
        }
    }

    /**
     * After a notch layout reset, any open tag popup of the visible list is closed.
     */
    private void adaptForNotchScreen() {
        getNoteListOptional().ifPresent(BaseListView::closeTagPopupWindow);
    }

    /**
     * Starts the full-screen editor for a new web note (mode 0, not graffiti) after reporting it;
     * then the current detail pane closes its font style panel and stops audio recording or
     * playback.
     */
    private void addNewNote() {
        NotePadReporter.reportAddNoteSubscription(this);
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(NotePadActivity.this, NoteEditorActivity.class);
        intent.putExtra("mode", 0);
        intent.putExtra("graffiti", false);
        intent.putExtra("transit", 1);
        intent.putExtra("new_note", true);
        intent.putExtra("iswebnote", true);
        intent.putExtra("isNewByFab", false);
        CommonUtils.startActivitySafely(this, intent);
        closeFontStyleLayout();
        stopAudioRecordAndPlay();
    }

    /**
     * Handles the N shortcut. The first visible of the two create buttons is clicked, so the
     * shortcut behaves like a tap; with neither visible, the visible list adds a web note
     * directly. Every path returns true, so the key counts as consumed.
     */
    private boolean addNoteOrTodo() {
        if (this instanceof NoteSearchListActivity) {
            return true;
        }
        FrameLayout newAddButton = findViewById(R.id.create_new_folder_note_fl);
        FrameLayout newNoteButton = findViewById(R.id.note_create_btn_fl);
        if (newAddButton != null && newAddButton.getVisibility() == View.VISIBLE) {
            newAddButton.performClick();
        } else if (newNoteButton != null && newNoteButton.getVisibility() == View.VISIBLE) {
            newNoteButton.performClick();
        } else {
            Optional<NoteListHost> hostOptional = getNoteListOptional();
            if (hostOptional.isPresent()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("iswebnote", true);
                hostOptional.get().addNote(false, false, bundle);
            }
        }
        return true;
    }

    /**
     * Opens the template picker and reports the event with the value 0.
     */
    private void addNoteTemplate() {
        Intent intent = new Intent(this, NoteTemplateActivity.class);
        CommonUtils.startActivitySafely(this, intent);
        int reportId = 0;
        NotePadReporter.reportOnceEventWithIntValue(mContext, 727, "TYPE", reportId);
    }


    /**
     * Lets an editing web fragment cancel its authentication when the activity is destroyed.
     */
    private void cancelAuth() {

        if (mMainFragmentManager != null) {
            NoteFragmentHost currentFragment = mMainFragmentManager.getEditFragment();
            if (currentFragment instanceof EditWebFragment) {
                ((EditWebFragment) currentFragment).cancelAuth();
            }
        }
    }

    /**
     * Only a showing dialog is cancelled and forgotten; a dialog that was built but is not showing
     * stays referenced.
     */
    private void cancelNewNoteDialog() {
        if (mNewNoteDialog != null && mNewNoteDialog.isShowing()) {
            mNewNoteDialog.cancel();
            mNewNoteDialog = null;
        }
    }

    /**
     * Opens a tapped list item in the detail pane: PDF types go to the PDF fragment, type 100 to
     * the old-note editor, locked notes to their lock page, and all others to the web editor with
     * an intent carrying search, folder and background data.
     */
    private void changeSelectedNote(EntityNoteBean recorder) {
        NotePadLog.info(TAG, "changeSelectedNote");
        // Old-format notes are keyed by row id; the others by uuid, and the list focus moves to
        // them at once.
        if (recorder.getType() == 100) {
            mLastNoteId = NoteKey.forLong(recorder.id);
        } else {
            mLastNoteId = NoteKey.forString(recorder.uuid);
            NoteListHost fragment = getNotePadFragment();
            if (fragment != null) {
                fragment.updateListFocusItem(mLastNoteId);
            }
        }
        // Types 5 and 6 open in the PDF viewer
        if (recorder.type == 5 || recorder.type == 6) {
            VideoNoteManager.getsInstance(mContext).setNoteType(1);
            setSplitAnimIntent();
            initPdfFragment(recorder);
            return;
        }
        if (recorder.type == 1) {
            VideoNoteManager.getsInstance(mContext).setNoteType(2);
        }
        if (recorder.type == 100) {
            openOldNoteDetails(recorder.id, recorder.uuid, true);
            return;
        }
        // A note locked for this user opens its lock detail, as in showNoteDetail(String).
        if (needOpenLockDetail(recorder.uuid, recorder.lockStatus)) {
            return;
        }
        // Marks the launch intent so the detail switch animates, then selects the web editor
        // before getNoteDetailsOptional reads it.
        setSplitAnimIntent();
        initEditorFragment();
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(mContext, NotePadActivity.class);
        intent.putExtra("mode", 2);
        Bundle bundle = new Bundle();
        bundle.putString("notedataid", recorder.uuid);
        intent.putExtra("bundle", bundle);
        intent.putExtra("queryResult", getSearchText(recorder.uuid));
        intent.putExtra("isFromSearchPage", getIsSearchPage());
        intent.putExtra("magic_search_img_uuid", getMagicAttachUuid());
        intent.putExtra("folder_color", recorder.folderColor);
        intent.putExtra("isCardCenterIndex", false);
        // isCardCenterIndex becomes true only when the current list is a BaseMainListFragment that
        // shows card-center content.
        if (mMainFragmentManager != null) {
            BaseListView fragment = mMainFragmentManager.getCurrentFragment();
            if (fragment instanceof BaseMainListFragment) {
                int contentType = ((BaseMainListFragment) fragment).mCurrentContentType;
                if (CommonUtils.isCardCenterContent(contentType)) {
                    intent.putExtra("isCardCenterIndex", true);
                }
            }
        }
        intent.putExtra("folder_name", recorder.folderName);
        intent.putExtra("folder_exchange", recorder.getIsExchange());
        intent.putExtra("foldId", recorder.folderUuid);
        intent.putExtra("backgroundId", recorder.background);
        intent.putExtra("isAnnotation", recorder.type == 1);
        // With no editor fragment available, the intent is built but nothing opens.
        getNoteDetailsOptional().ifPresent((details) -> showSelectedNoteDetails(intent, recorder, details));
    }

    // </editor-fold>


    private void changeToFolderLayout() {
        // Rebuilds the wide layout after the window grows: the phone expand button is removed, the
        // container shows the folder column, the detail-size callback is attached, and the pad
        // folder panel is created or resumed.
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

        // For display modes 0 and 2 on a screen that is not large, the list is made current again
        // and its detail reopened.
        if ((NoteSettingsManager.getInstance(mContext).getDisplayMode() == 0
                    || NoteSettingsManager.getInstance(mContext).getDisplayMode() == 2)
                && !CommonUtils2.isLargeScreen(mContext)) {
            dealWithNavSelectedEvent(true, false);
        }
    }


    /**
     * Rebuilds the narrow layout. An editing web note is asked to quit first; then the detail-size
     * callback is detached, the container switches to phone mode, the mark view becomes
     * transparent and the phone folder panel is created or resumed.
     */
    private void changeToFolderLayoutForPhone() {
        final NoteFragmentHost noteFragmentHost = getEditorFragment();
        if (noteFragmentHost instanceof EditWebFragment) {
            if (((EditWebFragment) noteFragmentHost).isEditorMode()) {
                ((EditWebFragment) noteFragmentHost).requestQuit(null, false);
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
        if (mMainFragmentManager != null && mMainFragmentManager.getCurrentFragment() != null
                && mMainFragmentManager.getCurrentFragment() instanceof NotePadNewFragment) {
            ((NotePadNewFragment)mMainFragmentManager.getCurrentFragment()).updateAppbarState(true);
        }

    }


    /**
     * Makes the visible list current again and, when asked, opens the detail its focus key names.
     * A string key may hold a uuid or a sentinel: NEED_SHOW_EMPTY_DETAIL opens the empty detail,
     * NEED_FIRST_ITEM_INDEX the presenter's first note. A long key of -2 opens the empty detail,
     * -1 the list's first id (or -1 when it has none), any other value that row.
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

        // The visible list is marked shown and the hidden one not shown before any detail is
        // opened.
        swichLeftContainer(getNotePadFragment(), mMainFragmentManager.getHiddenNote());
        if (!isShowDetailPage) {
            return;
        }
        // With no list, NoteKey.empty() comes back; it is neither key type here, so no detail
        // opens.
        Object firstNoteItem = getNoteListOptional().map(BaseListView::getCurrentFocusItemId)
                .orElse(NoteKey.empty());
        if (firstNoteItem instanceof NoteKey.StringNoteKey) {
            String curTypeTagInNative = ((NoteKey.StringNoteKey) firstNoteItem).getLastId();
            if ("NEED_SHOW_EMPTY_DETAIL".equals(curTypeTagInNative)) {
                openEmptyDetail();
            } else if ("NEED_FIRST_ITEM_INDEX".equals(curTypeTagInNative)) {
                showNoteDetail(mNotePresenter.getFirstNoteId(), true);
            } else {
                showNoteDetail(curTypeTagInNative, true);
            }
            selectLeftLayout();
        } else if (firstNoteItem instanceof NoteKey.LongNoteKey) {
            Long curTypeTagInNative = ((NoteKey.LongNoteKey) firstNoteItem).getLastId();
            if (-2L == curTypeTagInNative.longValue()) {
                openEmptyDetail();
            } else if(-1L == curTypeTagInNative.longValue()){
                long LastNoteId = Optional.ofNullable(getNotePadFragment())
                        .map(BaseListView::getFirstId)
                        .filter(key -> key instanceof NoteKey.LongNoteKey)
                        .map(key -> (NoteKey.LongNoteKey) key)
                        .map(NoteKey::getLastId)
                        .orElse(Long.valueOf(-1L));
                showNoteDetail(LastNoteId, false);
            }else{
                showNoteDetail(curTypeTagInNative.longValue(), false);
            }
            selectLeftLayout();
        }
    }


    /**
     * An intent with a record_folder extra switches the list to that folder, creating it when it
     * does not exist; the lookup runs off the main thread.
     */
    private void checkChangeFolder(Intent intent) {
        if (intent == null) {
            return;
        }
        String recordFolder = IntentUtils.getStringExtra(intent, "record_folder");
        if (TextUtils.isEmpty(recordFolder)) {
            return;
        }
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, EntityFolder>() {

            @Override
            protected EntityFolder doInBackground(Void... params) {
                return AudioAiUtils.findOrCreateFolder(IntentUtils.getStringExtra(intent, "record_folder"));
            }

            @Override
            protected void onPostExecute(EntityFolder entityFolder) {
                // Only a current NotePadNewFragment is switched. Any other fragment type is
                // skipped. The entity folder may be null if the uuid lookup found
                // nothing.
                NoteFragmentRouter router = NotePadActivity.getMainFragmentManager(NotePadActivity.this);
                BaseListView current = router != null ? router.getCurrentFragment() : null;
                if (current instanceof NotePadNewFragment) {
                    ((NotePadNewFragment) current).onNavigationDrawerTagItemSelect(entityFolder);
                }

                // The folder panel highlights the folder; -1 stands for no fixed drawer position.
                updateSelectedItem(entityFolder, -1);
            }
        });
    }


    /**
     * Blocks a repeated start of the same target within 500 ms. The target is the component class
     * name, else the action; with neither the start is allowed. Example: target X at uptime 1000,
     * again at 1300: 1000 < 800 fails and the name matches, so it is refused; at 1600, 1000 < 1100
     * allows it. The record updates even when refused, so taps every 300 ms keep being refused.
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
        boolean goResult = !TextUtils.equals(curCalledActivityName, mActivityJumpTag) ||
                (mClickTime < SystemClock.uptimeMillis() - TIME_DURATION_500);
        mActivityJumpTag = curCalledActivityName;
        mClickTime = SystemClock.uptimeMillis();
        return goResult;
    }


    /**
     * Decides which start page comes first. A pending privacy page with the agreement still not
     * granted stops here. An exit extra broadcasts privacy_action, enables the state flag and
     * finishes. An unaccepted agreement starts the privacy page; otherwise the welcome page starts
     * once on a first open when isChinaRegion holds. In every other case the mark view becomes
     * transparent.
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
            LocalBroadcastHelper.getInstance(this).sendBroadcast(addIntent);
            StateFlag.getInstance().setEnabled(true);
            finish();
            return;
        }

        mIsPrivacyWelcomed = false;
        mIsFromFileManager = isFromFileManager();
        //是否显示隐私协议
        if (!SettingsUtils.isUserAgreementAccepted()) {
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
     * Shows or hides the cloud-settings tip row of the new note list. Other lists or adapters, or
     * a wanted state equal to the current one, change nothing. The adapter update is posted to the
     * main thread because isNeedRetryCloudSync calls this from a background runnable.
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

        if (adapter.isCloudTipsViewShow() == show) {
            NotePadLog.info("NotePadActivity", "cloud tips status not change.");
            return;
        }

        ThreadManager.getInstance().postToMain(() -> {
            adapter.setShowCloudTips(show);
            adapter.notifyDataSetChanged();
        });

    }


    /**
     * Builds the two-item new-note chooser. The second argument is stored as new_note_folder_type
     * and the third, when not empty, as foldId. The choice is kept in an AtomicInteger because the
     * listener lambda cannot assign a local; item 1 makes a graffiti note. OK adds the note
     * through the visible list, then cancels and clears mNewNoteDialog. A null adapter gives null.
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
        AtomicInteger which = new AtomicInteger(defaultIndex);
        builder.setSingleChoiceItems(listAdapter, defaultIndex, (dialog, checkedItem) -> {
            which.set(checkedItem);
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.Dialog_EditNote_UnsupportedOK,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Optional<NoteListHost> noteList = getNoteListOptional();
                        if (noteList.isPresent()) {
                            Bundle bd = new Bundle();
                            bd.putBoolean("isFromWidget", mFromWidget);
                            bd.putBoolean("iswebnote", true);
                            bd.putBoolean("isGraffitiNote",
                                    which.get() == 1);
                            bd.putInt("new_note_folder_type", folderType);
                            if (!TextUtils.isEmpty(folderId)) {
                                bd.putString("foldId", folderId);
                            }
                            noteList.get().addNoteByWidget(bd);
                        } else {
                            NotePadLog.error("NotePadActivity", "noteListOptional is not present");
                        }
                        if (NotePadActivity.getNewNoteDialog(NotePadActivity.this) != null) {
                            NotePadActivity.getNewNoteDialog(NotePadActivity.this).cancel();
                            NotePadActivity.setNewNoteDialog(NotePadActivity.this, null);
                        }
                    }
                });
        return builder.create();
    }


    /**
     * Static entry that lets the restore task call the private getEntityNoteOnSaved.
     */
    static EntityNote accessEntityNoteOnSaved(NotePadActivity activity, int type) {
        return activity.getEntityNoteOnSaved(type);
    }


    /**
     * Removes the data URI from an intent whose URI starts with hnnotepad, after
     * mNotePresenter.dealSearchNote has read it; any other URI is only logged.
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


    /**
     * Side regions 0 and 2 give the left and right widths; a null region means a flat screen and
     * nothing changes.
     */
    private void dealWithCurvedScreen(DisplaySideRegionEx displaySideRegionEx) {
        if (displaySideRegionEx == null) {
            NotePadLog.info("NotePadActivity", "is not Curved Screen ");
            return;
        }
        NotePadLog.info("NotePadActivity", "is Curved Screen ");
        int left = displaySideRegionEx.getSideWidth(0);
        int right = displaySideRegionEx.getSideWidth(2);
        fitCurvedScreen(left, right);
    }


    /**
     * Shows the router's first fragment once, then makes the list current and, with two panes,
     * opens its detail.
     */
    private void dealWithNonSplitFragmentShow() {
        boolean isShowDetailPage = CommonUtils2.getPaneCount(this) == 2;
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
        // Order matters: an open list search closes first (unless the list state is 3) and puts
        // the editor into list search mode; then the editor's own search; then the editor's wave
        // handling. Only when none applies does the list handle back and false come back, so
        // dealBackPress goes on.
        NoteListHost notePadFragment = getNotePadFragment();
        if (notePadFragment == null) {
            return true;
        }
        if (notePadFragment.getParam() != null && notePadFragment.getParam().isInSearch()
                && notePadFragment.getParam().getState() != 3) {
            notePadFragment.hideActionBarSearch();
            NoteFragmentHost editorFragment = getEditorFragment();
            if (editorFragment instanceof EditWebFragment) {
                ((EditWebFragment) editorFragment).setListSearchMode(true);
            }
            return true;
        }
        NoteFragmentHost editorFragment = getEditorFragment();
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
        notePadFragment.dealWithFragmentBackEvent();
        return false;
    }


    /**
     * With the list search shown and a bottom navigation present, item 0 is checked and nothing
     * else runs. Otherwise it works like dealWithNonSplitFragmentShow, with a report on every call
     * after the first and the web editor selected at the end.
     */
    private void dealWithSplitModeFragmentShow(Bundle bundle) {
        if (isActionBarSearchShowed()) {
            if (mHnBottomNavigationView != null) {
                mHnBottomNavigationView.setItemChecked(0);
                return;
            }
        }
        boolean isShowDetailPage = CommonUtils2.getPaneCount(this) == 2;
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


    private void destroyMagicLink() {
        BraneTixHelper.getInstance().unapplyForResourceUseDestroy(getApplicationContext());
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
     * Linear search of the visible list's beans by uuid; null with no list or no match.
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
     * Picks the note to restore into the detail pane, on a worker thread. The last selected uuid
     * wins when the database has it and the list still shows it; when the database lacks it, an
     * old deleted note with that uuid is tried. Otherwise the first list bean is copied, or the
     * second when the first is a sub header.
     */
    private EntityNote getEntityNoteOnSaved(int type) {
        List<EntityNoteBean> list = new ArrayList<>();
        BaseListView notePadFragment = getNotePadFragment();
        if (notePadFragment != null && notePadFragment.getNotesList() != null) {
            list.addAll(notePadFragment.getNotesList());
        }
        if (!mLastNoteId.isEmpty() && mLastNoteId instanceof NoteKey.StringNoteKey) {
            String uuid = ((NoteKey.StringNoteKey) mLastNoteId).getLastId();
            if (!TextUtils.isEmpty(uuid)) {
                EntityNote note = NoteDbUtils.getNote(uuid, "getEntityNoteOnSaved");
                if (note != null) {
                    for (EntityNoteBean item : list) {
                        if (item != null && TextUtils.equals(item.uuid, note.uuid)) {
                            return note;
                        }
                    }
                }
                if (note == null) {
                    EntityNoteBean bean = new NotesDataHelper(HnNotePadApplication.getAppContext())
                            .queryOldDeletedNoteByUuid(uuid).orElse(null);
                    if (bean != null) {
                        return bean;
                    }
                }
            }
        }
        // With an empty list this stays a blank note, and the caller still receives it.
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
     * True only when the current list exists, has a parameter object and is in search.
     */
    private boolean getIsSearchPage() {
        return mMainFragmentManager != null && mMainFragmentManager.getCurrentFragment() != null
                && mMainFragmentManager.getCurrentFragment().getParam() != null
                && mMainFragmentManager.getCurrentFragment().getParam().isInSearch();
    }


    private String getMagicAttachUuid() {
        if (mMainFragmentManager != null && mMainFragmentManager.getCurrentFragment() != null
                && mMainFragmentManager.getCurrentFragment().getParam() != null) {
            return mMainFragmentManager.getCurrentFragment().getParam().getAttachUuid();
        }
        return "";
    }


    /**
     * Builds the detail-pane intent for a restored note. Old notes (type 100) are not web notes
     * and carry no folder or background; locked notes add lockDetail. Search keywords or hit
     * pictures come from the list bean with the same uuid.
     */
    private Intent getNoteDetailsIntent(EntityNote note) {
        Intent intent;
        boolean isWebNote;
        intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(RichTextUtils.getAppContext(), NotePadActivity.class);
        intent.putExtra("mode", 2);
        Bundle bundle = new Bundle();
        if (note.type == 100) {
            bundle.putString("notedataid", note.uuid);
            isWebNote = false;
        } else {
            intent.putExtra("mode", 2);
            bundle.putString("notedataid", note.uuid);
            intent.putExtra("foldId", note.folderUuid);
            intent.putExtra("backgroundId", note.background);
            isWebNote = true;
            intent.putExtra("magic_search_img_uuid", getMagicAttachUuid());
        }
        setSearchResultData(getEntityNoteBean(note.uuid), bundle);
        intent.putExtra("queryResult", getSearchText(note.uuid));
        intent.putExtra("isFromSearchPage", getIsSearchPage());
        intent.putExtra("magic_search_img_uuid", getMagicAttachUuid());
        intent.putExtra("bundle", bundle);
        // The "lockDetail" extra is set here only when the note is locked.
        if (LockedUtils.isNoteLocked(note)) {
            intent.putExtra("lockDetail", true);
        }
        intent.putExtra("iswebnote", isWebNote);
        return intent;
    }


    /**
     * Builds the detail-pane intent for initNoteFragment. Old notes put the uuid under uuid;
     * others put it under notedataid with the cloud-sync flags and the folder, background and
     * search extras. lockDetail is added only when the third argument is 1 and the note is locked
     * for the current user.
     */
    private Intent getNoteEditorIntent(String uuid, String folderId, int lock, int background,
                                       boolean isCloudSyncCallBack, NoteType noteType) {
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        boolean isWebNote;
        intent.putExtra("mode", 2);
        Bundle bundle = new Bundle();
        if (noteType == NoteType.OLD_NOTE) {
            bundle.putString("uuid", uuid);
            isWebNote = false;
            intent.putExtra("queryResult", getSearchText(uuid));
            intent.putExtra("isFromSearchPage", getIsSearchPage());
        } else {
            intent.putExtra("mode", 2);
            bundle.putString("notedataid", uuid);
            bundle.putBoolean("isCloudSyncCallBack", isCloudSyncCallBack);
            bundle.putBoolean("cloudSyncConflicts",
                    isCloudSyncEditingNote(isCloudSyncCallBack, uuid));
            intent.putExtra("queryResult", getSearchText(uuid));
            intent.putExtra("isFromSearchPage", getIsSearchPage());
            intent.putExtra("magic_search_img_uuid", getMagicAttachUuid());
            intent.putExtra("foldId", folderId);
            intent.putExtra("backgroundId", background);
            isWebNote = true;
        }
        intent.putExtra("bundle", bundle);
        intent.putExtra("foldId", folderId);
        if (lock == 1
                && LockedUtils.isLockedForCurrentUser(uuid)) {
            intent.putExtra("lockDetail", true);
        }
        intent.putExtra("iswebnote", isWebNote);
        return intent;
    }


    /**
     * The layout's minimum width comes from the display rate; the fixed id is set on every layout
     * built here.
     */
    private NoteFragmentLayout getNoteFragmentLayout(float minWidth) {
        NoteFragmentLayout layout =
                new NoteFragmentLayout(this, minWidth, false, false);
        layout.setId(FRAGMENT_LAYOUT_ID);
        return layout;
    }


    /**
     * The current search keyword, or null when the list is not searching.
     */
    private String getSearchKeyWords() {
        if (mMainFragmentManager != null
                && mMainFragmentManager.getCurrentFragment() != null
                && mMainFragmentManager.getCurrentFragment().getParam() != null
                && mMainFragmentManager.getCurrentFragment().getParam().isInSearch()) {
            return mMainFragmentManager.getCurrentFragment().getParam().getKeyword();
        }
        return null;
    }


    /**
     * Returns the search hit for uuid. Outside search it is a bean with an empty keyword. In
     * search with no result list, or with no hit for uuid, it is a new bean with the current
     * keyword. Example: searching with results for notes A and B, asking for C gives a new bean
     * for C with that keyword.
     */
    private SearchResultBean getSearchText(String uuid) {
        if (mMainFragmentManager != null
                && mMainFragmentManager.getCurrentFragment() != null
                && mMainFragmentManager.getCurrentFragment().getParam() != null
                && mMainFragmentManager.getCurrentFragment().getParam().isInSearch()) {
            List<SearchResultBean> list = mMainFragmentManager.getCurrentFragment().getParam().getSearchResultList();
            if (list == null || list.size() == 0) {
                return new SearchResultBean(uuid, mMainFragmentManager.getCurrentFragment().getParam().getKeyword());
            }
            for (SearchResultBean searchResultBean : list) {
                if (TextUtils.equals(searchResultBean.getUuid(), uuid)) {
                    return searchResultBean;
                }
            }
            return new SearchResultBean(uuid, mMainFragmentManager.getCurrentFragment().getParam().getKeyword());
        }
        return new SearchResultBean(uuid, "");
    }


    /**
     * Height of the platform status bar dimension, or 0 when the resource is not found.
     */
    private int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }


    public static int getSupportPrint() {
        return mSupportPrint;
    }


    static SearchResultBean getSearchResultFor(NotePadActivity activity, String uuid) {
        return activity.getSearchText(uuid);
    }


    /**
     * Handles intents that bring content in: text sent to the app goes to the web editor, and a
     * shared file URI or a .hdoc file goes to the receive presenter. Both import branches reset
     * the action to MAIN once started.
     */
    private void handleReceiveAction(Intent intent) {
        if (intent == null) {
            NotePadLog.error("NotePadActivity", "handleReceiveAction intent is null");
            return;
        }
        NotePadLog.debug("NotePadActivity", "handleReceiveAction intent action: " + intent.getAction());
        if (NoteInputContentUtils.isSendAction(intent.getAction())) {
            NoteFragmentHost editFrag = getEditorFragment();
            if (editFrag instanceof EditWebFragment) {
                ((EditWebFragment) editFrag).handleNoteInputAction(intent);
            }
        } else if ("receive_file".equals(intent.getAction())) {
            NotePadLog.info("NotePadActivity", "receive ACTION_RECEIVE_FILE action");
            // The list's scroll state is switched for the duration of the share; onReceiveFail
            // switches it back.
            updateShareStatus(true);
            String receiveUri = IntentUtils.getStringExtra(intent, "receive_file_uri");
            if (TextUtils.isEmpty(receiveUri)) {
                NotePadLog.error("NotePadActivity", "uri from share is empty");
                return;
            }
            if (mNoteReceivePresenter != null) {
                Uri uri = Uri.parse(receiveUri);
                mNoteReceivePresenter.handleReceiveByUri(uri, true);
            }
            //防止有activity多次重启多次导入问题，导入成功，清除action
            intent.setAction(Intent.ACTION_MAIN);
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            NotePadLog.info("NotePadActivity", "receive ACTION_VIEW action");
            Uri uri = intent.getData();
            // Only a path ending in .hdoc is imported; any other VIEW intent is left alone.
            if (uri == null || uri.getPath() == null || !uri.getPath().endsWith(".hdoc")) {
                return;
            }
            NotePadLog.info("NotePadActivity", "receive ACTION_VIEW action, file is hdoc");
            mIsImportHdoc = true;
            // A flag restored from the saved state skips this import once and is then cleared.
            if (mInstanceHdocFlag) {
                mInstanceHdocFlag = false;
                NotePadLog.warn("NotePadActivity", "exception case import hdoc");
                return;
            }
            if (mNoteReceivePresenter != null) {
                mNoteReceivePresenter.handleReceiveByUri(intent.getData(), false);
            }
            //防止有activity多次重启多次导入问题，导入成功，清除action
            intent.setAction(Intent.ACTION_MAIN);
        }
    }


    /**
     * Restores the detail pane for the current list. New-format lists (string key) pick the note
     * on a worker thread and reopen it in onPostExecute; old-format lists (long key) resolve the
     * row id at once. configChanged is true when called for a layout change rather than the first
     * load.
     */
    private void handlerSavedInstanceState(Bundle savedInstanceState, boolean configChanged) {
        mIsFromSaveInstance = savedInstanceState != null;
        if (!mLastNoteId.isOld() && !(mLastNoteId instanceof NoteKey.LongNoteKey)) {
            SharedPreferences sharedPreferences =
                    CommonUtils2.getStorageContext(RichTextUtils.getAppContext()).getSharedPreferences("notepad_sp", 0);
            int currentContentType = sharedPreferences.getInt("currentContentType", 1);
            // A stored content type of recently deleted passes 1, so the newest deleted note may
            // be chosen.
            int restoreSavedInstanceState = CommonUtils2.isRecentlyDeletedType(currentContentType) ? 1 : 0;
            ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<String, String, EntityNote>() {

                @Override
                protected EntityNote doInBackground(String... params) {
                    return accessEntityNoteOnSaved(NotePadActivity.this, restoreSavedInstanceState);
                }

                @Override
                protected void onPostExecute(EntityNote entityNote) {
                    TimeLogger.logStep("handlerSavedInstanceState setRightContainer start");
                    // The list may have switched to the old format while the task ran; then
                    // nothing is restored.
                    if (entityNote == null || mLastNoteId.isOld()) {
                        return;
                    }
                    if (mLastNoteId instanceof NoteKey.StringNoteKey) {
                        NoteKey.StringNoteKey lastNoteId = (NoteKey.StringNoteKey) mLastNoteId;
                        lastNoteId.setLastId(entityNote.uuid);
                        getNoteListOptional().ifPresent(noteListFragment -> {
                            if (noteListFragment instanceof NotePadNewFragment) {
                                noteListFragment.setCurrentFocusItemId(lastNoteId);
                            }
                        });
                        // A saved lastId overrides the note the task picked.
                        if (isFromSaveInstance(NotePadActivity.this) && savedInstanceState != null) {
                            Serializable object = savedInstanceState.getSerializable("lastId");
                            if (object instanceof NoteKey.StringNoteKey) {
                                lastNoteId.setLastId(((NoteKey.StringNoteKey) object).getLastId());
                                mLastNoteId = NoteKey.forString(lastNoteId.getLastId());
                                if (getNotePadFragment() != null
                                        && getNotePadFragment() instanceof NotePadNewFragment) {
                                    getNotePadFragment().updateListFocusItem(mLastNoteId);
                                }
                            }
                        }
                        // Outside the two-column layout only the list focus is restored.
                        if (!isInSplitMode()) {
                            return;
                        }
                        if (TextUtils.isEmpty(lastNoteId.getLastId())) {
                            openEmptyDetailForSavedInstance();
                        } else {
                            setLastNoteUuid(NotePadActivity.this, lastNoteId.getLastId());
                            setLastFolderUuid(NotePadActivity.this, entityNote.folderUuid);
                            setBackGroundId(NotePadActivity.this, entityNote.background);
                            boolean isOldNote = entityNote.type == 100;
                            boolean isPDF =
                                    entityNote.getType() == 5 || entityNote.getType() == 6;
                            if (entityNote.getType() == 1) {
                                VideoNoteManager.getsInstance(getContext(NotePadActivity.this)).setNoteType(2);
                            }
                            // A PDF note reopens only for a configuration change; on the first
                            // load its detail stays closed.
                            if (isPDF && !configChanged) {
                                NotePadLog.error("NotePadActivity", "HandlerSavedInstanceState isPdf and configchange false, retun.");
                                return;
                            }
                            if (isPDF && configChanged) {
                                VideoNoteManager.getsInstance(getContext(NotePadActivity.this)).setNoteType(1);
                                callInitPdfFragment(NotePadActivity.this, lastNoteId.getLastId(), "", getLastFolderUuid2(NotePadActivity.this));
                                return;
                            }
                            callInitEditorFragmentWithType(NotePadActivity.this, isOldNote ? NoteType.OLD_NOTE : NoteType.NEW_WEB_NOTE);
                            Intent intent = accessNoteDetailsIntent(NotePadActivity.this, entityNote);
                            getNoteDetailsOptional().ifPresent(note -> {
                                // An editor that is already attached gets the intent as a new one
                                // flagged list_changed; otherwise it is opened in the right
                                // container.
                                if (!configChanged && note.isAdd()) {
                                    intent.putExtra("list_changed", true);
                                    note.onNewIntent(intent);
                                } else {
                                    note.setIntent(intent);
                                    accessOpenRightContainer(NotePadActivity.this, note);
                                }
                            });
                        }
                        TimeLogger.logStep("handlerSavedInstanceState setRightContainer end");
                    }
                }
            });
            return;
        }

        //老便签处理逻辑
        NoteKey.LongNoteKey longStringNoteKey = (NoteKey.LongNoteKey) mLastNoteId;
        long curId;
        //上次记录的的点击位置
        if (longStringNoteKey.getLastId() > 0) {
            curId = longStringNoteKey.getLastId();
        } else {
            // With no positive saved id: the list's first long id, else the first type-100 bean,
            // skipping a leading sub header; -1 when none is found.
            curId = Optional.ofNullable(getNotePadFragment()).map(BaseListView::getFirstId)
                    .filter(noteKey -> noteKey instanceof NoteKey.LongNoteKey)
                    .map(noteKey -> (NoteKey.LongNoteKey) noteKey)
                    .map(noteKey -> noteKey.getLastId())
                    .orElse(-1L);
            if (curId == -1L && getNotePadFragment() != null) {
                List<?> lists = getNotePadFragment().getNotesList();
                if (lists != null && lists.size() > 0) {
                    EntityNoteBean first = (EntityNoteBean) lists.get(0);
                    if (first != null && !first.isSubHeader()) {
                        if (first.getType() == 100) {
                            curId = first.getId();
                        }
                    } else if (lists.size() > 1) {
                        EntityNoteBean bean = (EntityNoteBean) lists.get(1);
                        if (bean != null && bean.getType() == 100) {
                            curId = bean.getId();
                        }
                    }
                }
            }
        }
        if (curId > 0) {
            longStringNoteKey.setLastId(curId);
            getNoteListOptional().ifPresent(noteListFragment -> {
                if (noteListFragment instanceof OldNotePadNewFragment) {
                    noteListFragment.setCurrentFocusItemId(longStringNoteKey);
                }
            });
        }
        // A saved long id replaces the chosen one, and save_note arms the one-time restore path of
        // setNoteLastId.
        if (mIsFromSaveInstance && savedInstanceState != null) {
            Serializable object = savedInstanceState.getSerializable("lastId");
            if (object instanceof NoteKey.LongNoteKey) {
                longStringNoteKey.setLastId(((NoteKey.LongNoteKey) object).getLastId());
            }
            mIsFromsaveInstanceNote = savedInstanceState.getBoolean("save_note", false);
        }
        //如果有点击位置,则在右边加载详情页
        if (longStringNoteKey.getLastId() > 0) {
            initEditorFragment(NoteType.OLD_NOTE);
            getNoteDetailsOptional().ifPresent(note -> attachNoteDetail(longStringNoteKey, note));
        } else {
            getNoteDetailsOptional().ifPresent(note -> attachEmptyNoteDetail(longStringNoteKey, note));
        }
    }


    /**
     * Hides the main screen behind the mark view while a welcome or privacy page is up, sets the
     * tips flag and listens for the reset broadcast that undoes both.
     */
    private void handlingWelcomePages() {
        setContentViewMarkVisible(true);
        NotePadLog.info("NotePadActivity", "set mark view visible in handling");
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putBoolean("key_extend_setting_tips", true).apply();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hihonor.notepad.action.reset");
        LocalBroadcastManager.getInstance(this).registerReceiver(mWelcomeActivityPauseReceiver, filter);

    }


    /**
     * Static entry used by the list's loaded listener to restore the selection.
     */
    static void restoreSavedInstanceState(NotePadActivity activity, Bundle savedInstanceState, boolean configurationChanged) {
        activity.handlerSavedInstanceState(savedInstanceState, configurationChanged);
    }


    /**
     * Selects the web-note editor in the router; each open path calls this or the typed overload
     * before reading getNoteDetailsOptional.
     */
    private void initEditorFragment() {
        if (mMainFragmentManager == null) {
            NotePadLog.warn("NotePadActivity", "initEditorFragment mMainFragmentManager is null,so return");
            return;
        }
        mMainFragmentManager.setNoteType(false, NoteType.NEW_WEB_NOTE);
    }


    /**
     * Creates the wide folder panel once and adds it to the container; the fragments are wired to
     * it on the next main-thread pass. The panel is closed unless the screen is landscape with
     * three columns expanded and not in a split window; on a folding device in a split window the
     * close gets true.
     */
    private void initPadSlideLayout() {
        //获取滑动布局
        if (null == mFolderLayout) {
            mFolderLayout = new FolderLayout(mContext);
            mFolderLayout.setNoteFragmentLayout(mNoteFragmentLayout);

            mContainer.addSlideContent(mFolderLayout);
            ThreadManager.getInstance().postToMain(() -> initPadSlideLayoutInternal());
        }

        final boolean isSplitScreenActive = CommonUtils2.isInSplitWindow(getHostActivity());
        final boolean isThreeColumnExpended = SettingsUtils.isThreeColumnsExpended();
        final boolean isInSplit = CommonUtils2.isInSplitWindow(getHostActivity());
        NotePadLog.d("NotePadActivity", "initPadSlideLayout  isInSplit = " + isInSplit);
        if (!CommonUtils2.isLandscapeOrientation(mContext) || !isThreeColumnExpended || isSplitScreenActive || isInSplit) {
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
     * Builds the container for the current split type and shows the first list. Types 0 and 1
     * start without the detail-size callback; type 2 attaches it on wide screens and uses split
     * mode 3. Type 1 shows details only in landscape. Then the gesture blocker, the saved
     * selection and the list's loaded listener are set up.
     */
    private void initFragment(Bundle savedInstanceState) {
        NotePadLog.d("NotePadActivity", "initFragmentTest");
        FragmentManager fragmentManager = mMainFragmentManager.getFragmentManager();
        float ratio = CommonUtils2.getDisplayRate(this);
        int splitModeType = CommonUtils2.getSplitType(this);
        switch (splitModeType) {
            case 0:
                NotePadLog.d("NotePadActivity", "initFragments SPLIT_NONE");
                mCurSplitMode = 0;
                mNoteFragmentLayout = getNoteFragmentLayout(ratio);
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

        if (mNoteFragmentLayout != null) {
            // Global gestures are blocked when either the visible list or the editor asks for it.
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

        // A saved key is applied only when the list type matches it: a string key for the new
        // list, a long key for the old one.
        if (null != savedInstanceState) {
            Serializable id = savedInstanceState.getSerializable("lastId");
            if (id instanceof NoteKey.StringNoteKey && getNotePadFragment() instanceof NotePadNewFragment) {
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
        getNoteListOptional().ifPresent(notesList -> setLoadedListenerOnFragment(savedInstanceState, notesList));
    }


    /**
     * Deferred start work. Outside the search subclass the gray-update check runs, and only when
     * the device is not on the gray list does the app market check drive the update dot of both
     * folder panels. Later, initLaterTasks runs on the main thread and a background task deletes
     * image files and decides on a cloud-sync retry.
     */
    private void initLater(Intent intent) {
        OfflineCollectConfig.getInstance().loadConfig();
        OfflineCollectConfig.getInstance().refresh();

        if (!(this instanceof NoteSearchListActivity)) {
            mGrayUpdate = new GrayUpdateController(this);
            Boolean checkUpdateResult = mGrayUpdate.checkForGrayUpdate(new GrayUpdateController.GrayUpdateStateListener() {
                @Override
                public void onGrayscaleChecked(boolean inTheGrayList) {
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

        ThreadManager.getInstance().postDelayedToMain(() -> initLaterTasks(intent), DELAY_TIME_1500);

        ThreadManager.getInstance().postDelayedToBackground(new Runnable() {
            @Override
            public void run() {
                NotesUtils.deleteImageFileInSdCard(NotePadActivity.this);
                // Sync starts when rows wait for upload or, with none waiting, when the last sync
                // ended with an error code.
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
        }, DELAY_TIME_1500);

        // Offline collection starts only with the agreement granted, the feature enabled and the
        // Aigc YoYo setting checked.
        if (SettingsUtils.isUserAgreementGranted(this) && OfflineCollectConfig.getInstance().isEnabled() && SettingsUtils.isAigcYoyoChecked(this)) {
            ThreadManager.getInstance().postDelayedToMain(() -> {
                noteOfflineCollect();
            }, DELAY_TIME_1000);
        }
    }


    /**
     * Starts offline collection of the pending shared pages; the session first asks for the
     * offline service consent when it is not granted yet.
     */
    private void noteOfflineCollect() {
        OfflineCollectManager.getInstance().getCollectionManager().startOfflineCollect(this);
    }

    /**
     * Opens the note chosen by setNoteLastId in the detail pane. PDF notes get a bare intent keyed
     * by the key's uuid, with search data and the cloud-sync flags; other notes go through
     * getNoteEditorIntent.
     */
    private void initNoteFragment(String noteUuid, String folderUuid, int resultOffset, int resultLength,
                                  boolean isCloudSyncCallBack, NoteFragmentRouter.NoteType noteType, NoteKey.StringNoteKey key) {
        initEditorFragment(noteType);
        if (noteType == NoteFragmentRouter.NoteType.NEW_PDF_NOTE) {
            Intent editorIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("noteUuid", key.getLastId());
            editorIntent.putExtra("foldId", folderUuid);
            editorIntent.setClass(mContext, NotePadActivity.class);
            setSearchResultData(getEntityNoteBean(noteUuid), bundle);
            editorIntent.putExtra("queryResult", getSearchText(noteUuid));
            editorIntent.putExtra("isCloudSyncCallBack", isCloudSyncCallBack);
            bundle.putBoolean("cloudSyncConflicts", isCloudSyncEditingNote(isCloudSyncCallBack, key.getLastId()));
            editorIntent.putExtras(bundle);
            openNoteRightDetails(editorIntent);
        } else {
            openNoteRightDetails(getNoteEditorIntent(noteUuid, folderUuid, resultOffset,
                    resultLength, isCloudSyncCallBack, noteType));
        }
    }


    /**
     * True only when a cloud-sync callback is for this non-empty note id, the sync manager is on
     * the same note, and its web view is in editing state.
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
     * Attaches the fragment to the right pane; a null pointer or a fragment transaction after the
     * state was saved is logged instead of thrown.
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


    private void initView() {
        NotePadLog.d("NotePadActivity", "init view");
        mFrameLayout = (NotePadFrameLayout) findViewById(R.id.note_pad_root_view);
        mFullScreenVideoLayout = findViewById(R.id.fl_video);
    }


    /**
     * True when the container's right pane is visible.
     */
    private boolean isOnlyRightLayout() {
        return mContainer != null && isViewVisibility(mContainer.getRightLayout());
    }


    private boolean isViewVisibility(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }


    /**
     * True when a swipe item is open in either kind of note list; back then closes it first.
     */
    private boolean isNotesItemOpened(BaseListView currentFragment) {
        if (currentFragment instanceof NotePadNewFragment) {
            NotePadNewFragment notePadNewFragment = (NotePadNewFragment) currentFragment;
            if (null != notePadNewFragment.getRecyclerAdapter() && notePadNewFragment.getRecyclerAdapter().getIsItemOpened()) {
                return true;
            }
        }
        if (currentFragment instanceof OldNotePadNewFragment) {
            OldNotePadNewFragment oldNotePadNewFragment = (OldNotePadNewFragment) currentFragment;
            if (null != oldNotePadNewFragment.getRecyclerAdapter() && oldNotePadNewFragment.getRecyclerAdapter().getIsItemOpened()) {
                return true;
            }
        }
        return false;
    }


    /**
     * The launch counts as from the file manager when the data URI contains the file manager's
     * share provider authority.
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
     * Reads the power-save theme system setting; a missing value reads -1, so only 1 counts as on.
     */
    private boolean isSavePowerOn() {
        return Settings.System.getInt(getContentResolver(), "power_save_theme_status", -1) == 1;
    }


    private boolean isNoteConvertTodo(Intent intent) {
        return false;
    }


    /**
     * Receives card-transition notifications from the activity manager registration and passes
     * each bundle to call(), holding the activity weakly.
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
     * Static helpers used by the background tasks and listeners in this class.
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
     * Opens a PDF-type note from a list bean in the PDF fragment, with the bean's title, folder,
     * background and search data.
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
        getNoteDetailsOptional().ifPresent(ne -> openPdfDetail(intent, ne));
    }


    /**
     * Places the phone expand button and builds the phone folder panel. The button is 48 dp wide
     * and one action bar high (56 dp when the theme gives none), below the status bar and 12 dp
     * from the left. It is first removed from any old parent, since a view can have only one
     * parent.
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
                    if (expandBtn.getParent() != null && (expandBtn.getParent() instanceof ViewGroup)) {
                        ((ViewGroup) expandBtn.getParent()).removeView(expandBtn);
                    }
                    mFrameLayout.addView(expandBtn, expandBtnParam);
                }
                mFrameLayout.addCoverViewInThreeColumnAnim();
                // Opening the panel removes the detail cover; closing it ends the panel's edit
                // mode.
                mContainer.onExpandCallback(new HwNoteFragmentLayout.ExpandCallback() {
                    @Override
                    public void onExpandStateChanged(boolean isExpand) {
                        if (isExpand) {
                            NotePadActivity.accessShowConver(NotePadActivity.this, false);
                        } else {
                            if (getFolderLayoutForPhone(NotePadActivity.this) != null) {
                                getFolderLayoutForPhone(NotePadActivity.this).closeEditMode();
                            }
                        }
                    }
                });
            }
        }

        // Created once; the fragments are wired to it on the next main-thread pass.
        if (mFolderLayoutForPhone == null && mContext != null && mContainer != null) {
            mFolderLayoutForPhone = new FolderLayoutForPhone(mContext);
            mFolderLayoutForPhone.setNoteFragmentLayout(mNoteFragmentLayout);

            mContainer.addSlideContentForPhone(mFolderLayoutForPhone);
            ThreadManager.getInstance().postToMain(() -> initPhoneSlideLayoutInternal());
        }

        if (mContainer != null && mFolderLayoutForPhone != null) {
            mFolderLayoutForPhone.setDragable(View.VISIBLE);
            mContainer.closeFolderLayoutForPhone();
        }
    }


    /**
     * Called on a background thread from initLater. Without the cloud app, the switch is stored
     * off, syncing is marked true and no retry happens. The first call while not syncing loads the
     * switch and history state and may update the cloud tip. A retry needs the switch on and a
     * network.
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
     * An attached detail gets the intent as new with list_changed; otherwise the intent is set and
     * the fragment opened. In one-pane layouts the split action bar is hidden on a secondary
     * display and shown otherwise. The search hit is then located in the detail.
     */
    private void showSelectedNoteDetails(Intent intent, EntityNoteBean bean, NoteFragmentHost details) {
        if (details.isAdd()) {
            intent.putExtra("list_changed", true);
            details.onNewIntent(intent);
        } else {
            details.setIntent(intent);
            openRightContainer(details);
        }
        if (CommonUtils2.getPaneCount(mContext) == 1) {
            NotePadLog.d("NotePadActivity", "(!Utils.isLandScape(this)");
            if (HnNotePadApplication.isSecondaryDisplay(mContext)) {
                details.setSplitActionBarVisibility(View.GONE);
            } else {
                details.setSplitActionBarVisibility(View.VISIBLE);
            }
        }
        updateImageLocation(bean, details);
    }


    /**
     * When the list is empty, the tip row is not showing and tips are enabled, the new list shows
     * its recycler view and reloads its data.
     */
    private void refreshCloudTipsView(NotesRecyclerAdapter adapter, boolean isCloudTipsEnable) {
        if (adapter.getItemCount() == 0 && !adapter.isCloudTipsViewShow() && isCloudTipsEnable) {
            NoteFragmentRouter noteFragmentRouter = mMainFragmentManager;
            if (noteFragmentRouter != null && noteFragmentRouter.getCurrentFragment() instanceof NotePadNewFragment) {
                NotePadNewFragment newFragment = (NotePadNewFragment) mMainFragmentManager.getCurrentFragment();
                newFragment.showRecyclerView();
                adapter.updateNoteData();
            }
        }
    }


    private void addFullScreenVideoView(final View fullVideoView) {
        mFullScreenVideoLayout.addView(fullVideoView);
    }


    /**
     * Opens an old note by row id with the presenter's detail intent.
     */
    private void attachNoteDetail(NoteKey.LongNoteKey noteItemId, NoteFragmentHost detailFragment) {
        Intent intent = mNotePresenter.createDetailIntent(noteItemId, NotePadActivity.this, null, false);
        detailFragment.setIntent(intent);
        initRightContainer(detailFragment.getFragment());
    }


    /**
     * Sets the empty-detail intent; when the id is a note locked for this user, its lock page
     * opens instead, otherwise the empty detail is attached.
     */
    private void attachEmptyNoteDetail(NoteKey.LongNoteKey noteItemId, NoteFragmentHost detailFragment) {
        Intent intent = showEmptyDetail();
        detailFragment.setIntent(intent);
        if (needOpenLockDetail(noteItemId.getLastId())) {
            return;
        }
        initRightContainer(detailFragment.getFragment());
    }


    /**
     * Runs when the new list first finishes loading: in portrait it also loads page data, then the
     * saved selection is restored and the listener removed, so later loads do not restore again.
     */
    private void setLoadedListenerOnFragment(Bundle savedInstanceState, NoteListHost baseNoteListView) {
        if (baseNoteListView instanceof NotePadNewFragment) {
            NotePadNewFragment notePadNewFragment = (NotePadNewFragment) baseNoteListView;
            notePadNewFragment.setLoadedListener(new IEventListener() {
                @Override
                public void onEvent() {
                    if (CommonUtils2.getOrientation(NotePadActivity.getContext(NotePadActivity.this)) == 1) {  // portrait
                        NotePadLog.info("NotePadActivity", "initFragment  queueIdle");
                        NotePadActivity.this.loadOtherData();
                    }
                    NotePadActivity.restoreSavedInstanceState(NotePadActivity.this, savedInstanceState, false);
                    notePadNewFragment.setLoadedListener(null);
                }
            });
        }
    }


    /**
     * Work done 1.5 s after creation: text detection init, the migration receiver, the account
     * listener (not for the search subclass), entry and orientation reports, the card-transition
     * notifier, and clearing expired recycle-bin data.
     */
    private void initLaterTasks(Intent intent) {
        TimeLogger.logStep("NotePadActivity initLater start");

        VisionKitFactory.getInstance().initDetectService();

        registerMigrationReceiver();

        if (!(getHostActivity() instanceof NoteSearchListActivity)) {
            // The third argument true makes the listener run once right away with the current
            // accounts.
            mOnAccountsUpdateListener = new AsrSettingsWindow();
            AccountManager.get(getApplicationContext())
                    .addOnAccountsUpdatedListener(mOnAccountsUpdateListener, null, true);
        }
        reportEnterScence(intent);
        NotePadReporter.reportEnterNotePad(this, scence);
        NotePadReporter.reportViewOneNoteOnceWithCache(this, 1, CommonUtils2.getOrientation(mContext), "");

        if (!SpringAnimationSupport.isSpringAnimationSupported(this)) {
            // The activity manager notifier is registered only when spring animation is not
            // supported.
            mActivityNotifierEx = new IHwActivityNotifierExImpl(new ActivityNotifierCallback(this));
            ActivityManagerEx.registerHwActivityNotifier(mActivityNotifierEx, "cardTransition");
        }

        if (CommonUtils2.isLandscapeOrientation(NotePadActivity.this)) {
            NotePadReporter.reportConfigurationChanged(this, 1);
        } else {
            NotePadReporter.reportConfigurationChanged(this, 2);
        }
        startDeleteOverTimeRecycleData(NotePadActivity.this);
        TimeLogger.logStep("NotePadActivity initLater end");
    }


    /**
     * Builds the YoYo AI view to warm it up: it is added to the root view below the status bar and
     * removed one second after its JavaScript bridge reports loaded. Without a root view nothing
     * is added.
     */
    private void preloadAiWebView() {
        NotePadLog.info("NotePadActivity", "preload AI webView start");
        Bundle mainBundle = new Bundle();
        mainBundle.putString("BUNDLE_KEY_FILE_PATH", Alarm.generateUuid());
        mainBundle.putString("businessTag", "agi-note");
        YoYoFragment window = YoYoFragment.init(mainBundle);
        window.setBusinessType("note");
        FrameLayout rootView = getRootView();
        if (rootView == null) {
            NotePadLog.info("NotePadActivity", "preload AI webView return");
            return;
        }
        final View aiView = window.onCreateView(this, LayoutInflater.from(mContext), rootView);
        window.setAgentPreloadCallback(new AgentPreloadCallback() {
            @Override
            public void windowJsBridgeLoadFinish() {
                NotePadLog.info("NotePadActivity", "preload AI webView windowJsBridgeLoadFinish");
                if (aiView != null) {
                    aiView.postDelayed(() -> {
                        if (rootView != null && rootView.indexOfChild(aiView) != -1) {
                            rootView.removeView(aiView);
                        }
                    }, DELAY_TIME_1000);
                }
            }
        });

        rootView.addView(aiView);
        aiView.setTranslationY(CommonUtils2.getStatusBarHeight(mContext));
        window.changeLayoutByWindowMode(7, 1);
        NotePadLog.info("NotePadActivity", "preload AI webView end");
    }


    /**
     * Gives the pad folder panel to both the visible and the hidden list, whichever format each
     * has, and makes this activity its click listener.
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
     * Opens a PDF note in the right pane when the editor is the PDF fragment; any other editor is
     * ignored. In portrait the split action bar is hidden on a secondary display and shown
     * otherwise.
     */
    private void openPdfDetail(Intent intent, NoteFragmentHost detailFragment) {
        if (detailFragment instanceof PdfFragment) {
            detailFragment.setIntent(intent);
            openRightContainer(detailFragment);
            if (CommonUtils2.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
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
     * Same steps as openPdfDetail, for the uuid-based initPdfFragment path.
     */
    private void openPdfDetailAgain(Intent intent, NoteFragmentHost detailFragment) {

        if (detailFragment instanceof PdfFragment) {
            detailFragment.setIntent(intent);
            openRightContainer(detailFragment);
            if (CommonUtils2.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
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
     * Phone counterpart of initPadSlideLayoutInternal, with the phone folder panel.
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
     * Asks the new note list to load its page data; other list types are skipped.
     */
    private void loadPageDataOfNotePad() {
        NoteListHost fragment = getNotePadFragment();
        if (fragment instanceof NotePadNewFragment) {
            ((NotePadNewFragment) fragment).loadPageData(2);
        }
    }


    /**
     * Start work run on a pool thread from onCreate: the preset note id, the notification channel,
     * exchange data migration and clearing the share and export cache folders.
     */
    private void onCreateInternal() {
        CommonUtils2.setPresetNoteId(HnNotePadApplication.getAppContext());
        NotePadLog.info("NotePadActivity", "createNotificationChannel");
        NoteNotificationHelper.createNotificationChannel(this.getApplicationContext());
        MigrateExchangeManager.getInstance().migrateExchangeData();
        FileUtils2.deleteFileTreeWithLog(FileUtils2.getShareCacheDir(mContext));
        FileUtils2.deleteFileTreeWithLog(FileUtils2.getShareExternalCacheDir(mContext));
        FileUtils2.deleteExportCacheDir(mContext);
    }


    /**
     * mIsNoteCount becomes true when the presenter counts any note.
     */
    private void updateNoteCount(NoteFragmentHost fragment) {
        mIsNoteCount = mNotePresenter.getNoteCount() != 0;
    }



    private void onNavigationDrawerTagItemSelectLater(EntityFolder folder, int position) {
        onNavigationDrawerTagItemSelectInternal(folder, position);
    }


    /**
     * When request 115's permission flow reports back, the launch intent is handled again.
     */
    private void handleReceiveActionAfterPermission(String wantPer) {
        handleReceiveAction(getIntent());
    }


    /**
     * Restarts an attached detail with the launch intent marked note_detail_restart.
     */
    private void restartNoteDetail(NoteFragmentHost fragment) {
        fragment.onRestart();
        getIntent().putExtra("note_detail_restart", true);
        fragment.setIntent(getIntent());
    }


    /**
     * Sets the intent and opens the detail; in portrait the split action bar follows the
     * secondary-display rule.
     */
    private void openNoteRightDetailsInternal(Intent intent, NoteFragmentHost detailFragment) {
        detailFragment.setIntent(intent);
        openRightContainer(detailFragment);
        if (CommonUtils2.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            if (HnNotePadApplication.isSecondaryDisplay(mContext)) {
                detailFragment.setSplitActionBarVisibility(View.GONE);
            } else {
                detailFragment.setSplitActionBarVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Like openNoteRightDetailsInternal, and it also marks the launch intent for the animated
     * switch when the flag is set.
     */
    private void openOldNoteDetail(Intent intent, boolean isFromDesktopPW, NoteFragmentHost detailFragment) {
        detailFragment.setIntent(intent);
        openRightContainer(detailFragment);
        if (isFromDesktopPW) {
            setSplitAnimIntent();
        }
        if (CommonUtils2.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) { // portrait
            if (HnNotePadApplication.isSecondaryDisplay(mContext)) {
                detailFragment.setSplitActionBarVisibility(View.GONE);
            } else {
                detailFragment.setSplitActionBarVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * After a list swap in landscape, focuses the first item of the new list through its sentinel:
     * the string NEED_FIRST_ITEM_INDEX for the new list, -1 for the old one.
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
     * Clears the selected uuid when the list has a first note and the key is a string key; long
     * keys stay.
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


    static boolean isRetryCloudSyncNeeded(NotePadActivity notePadActivity, Context context) {
        return notePadActivity.isNeedRetryCloudSync(context);
    }



    /**
     * One second after onResume, looks for unfinished WorkManager work tagged migration and shows
     * the process dialog for the first one, with the migration type stored in preferences (1 when
     * absent). A WorkManager that is not initialised, or a failed lookup, shows nothing.
     */
    private void migrationProcess() {
        ThreadManager.getInstance().postDelayedToMain(new Runnable() {

            private void showMigrationDialog(UUID uuid) {
                SharedPreferences preferences =
                        NotePadActivity.this.getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE);
                int type = preferences.getInt("migration_type", 1);

                NotePadActivity.this.showMigrationProcessDialog(uuid, type);
            }

            @Override
            public void run() {
                WorkManager workManager = null;
                try {
                    workManager = WorkManager.getInstance(HnNotePadApplication.getAppContext());
                } catch (IllegalStateException e) {
                    NotePadLog.warn("NotePadActivity", "migrationProcess run: IllegalStateException exp");
                    return;
                }
                if (workManager == null) {
                    return;
                }
                Optional.of(workManager)
                        .map(manager -> manager.getWorkInfosByTag("migration"))
                        .map(future -> {
                            try {
                                // get() waits for the query result on the main thread.
                                return future.get();
                            } catch (ExecutionException | InterruptedException e) {
                                return null;
                            }
                        })
                        .flatMap(list -> list.stream().filter(info -> !info.getState().isFinished()).findFirst())
                        .map(WorkInfo::getId)
                        .ifPresent(uuid -> showMigrationDialog(uuid));
            }
        }, DELAY_TIME_1000);
    }


    static void triggerHomePressed(NotePadActivity notePadActivity) {
        notePadActivity.onHomePressed();
    }


    /**
     * Opens the lock page for an old note when its prefix uuid is locked and locked for this user,
     * and returns true; a missing note, an empty prefix or an unlocked note gives false.
     */
    private boolean needOpenLockDetail(long dataId) {
        NotesDataHelper notesDataHelper = new NotesDataHelper(this);
        Noteable note = notesDataHelper.querySepecifiedNote(dataId);
        if (note == null) {
            return false;
        }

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
                initEditorFragment(NoteFragmentRouter.NoteType.OLD_NOTE);
                NoteFragmentHost noteEditorFragment = mMainFragmentManager.getEditFragment();
                noteEditorFragment.setIntent(intent);
                openRightContainer(noteEditorFragment);
                if (CommonUtils2.getOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {  // portrait
                    getNoteDetailsOptional().ifPresent(r -> r.setSplitActionBarVisibility(View.VISIBLE));
                }
                mContainer.setSelectedContainer(0);
                return true;
            }
        } else {
            return false;
        }
        return false;
    }


    static void selectDrawerTagItem(NotePadActivity notePadActivity, EntityFolder entityFolder, int position) {
        notePadActivity.onNavigationDrawerTagItemSelectInternal(entityFolder, position);
    }


    /**
     * The home key acts as back only on the plain note list: no search view, list state 1, content
     * type 1, and not on a secondary display.
     */
    private void onHomePressed() {
        NotePadLog.info("NotePadActivity", " onHomePressed ");
        boolean searchview = getNoteListOptional()
                .map(BaseListView::getParam)
                .map(ListParam::isSearchViewShown)
                .orElse(Boolean.FALSE);
        if (searchview) {
            NotePadLog.info("NotePadActivity", " onHomePressed searchview is shown , retun");
            return;
        }

        boolean isInselect = getNoteListOptional()
                .map(BaseListView::getParam)
                .map(ListParam::getState)
                .map(s -> s != 1)
                .orElse(Boolean.FALSE);
        if (isInselect) {
            NotePadLog.info("NotePadActivity", " onHomePressed notepad is in delete mode , retun");
            return;
        }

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
     * Applies a drawer choice. On the new list: -1 opens the folder, 100 switches to the old list,
     * any other position selects that item. On the old list: 100 is ignored, -1 switches to the
     * new list on the folder, others select the item. Any other list takes the item directly and
     * its detail is refreshed.
     */
    private void onNavigationDrawerTagItemSelectInternal(EntityFolder entityFolder, int position) {
        if (mMainFragmentManager != null && mMainFragmentManager.getCurrentFragment() != null) {
            mMainFragmentManager.getCurrentFragment().dealWithFragmentCancelLongClick();
        }
        if (mMainFragmentManager != null && mMainFragmentManager.getCurrentFragment() != null
                && mMainFragmentManager.getCurrentFragment() instanceof NotePadNewFragment) {
            if (position != -1) {
                if (position == 100) {
                    replaceFragment(true, position);
                } else {
                    ((NotePadNewFragment) mMainFragmentManager.getCurrentFragment()).onNavigationDrawerItemSelected(position);
                }
            } else {
                ((NotePadNewFragment) mMainFragmentManager.getCurrentFragment()).onNavigationDrawerTagItemSelect(entityFolder);
            }
        } else {
            if (mMainFragmentManager != null && mMainFragmentManager.getCurrentFragment() != null
                    && mMainFragmentManager.getCurrentFragment() instanceof OldNotePadNewFragment) {
                if (position == 100) {
                    return;
                }
                if (position != -1) {
                    ((OldNotePadNewFragment) mMainFragmentManager.getCurrentFragment()).onNavigationDrawerItemSelected(position);
                } else {
                    replaceFragment(false, entityFolder);
                }
            } else {
                BaseListView noteListBaseFragment = getNotePadFragment();
                if (noteListBaseFragment != null) {
                    noteListBaseFragment.setThreeColumsCurrentItem(entityFolder, position);
                }
                boolean isLandscape = CommonUtils2.getOrientation(NotePadActivity.this) == Configuration.ORIENTATION_LANDSCAPE;
                dealWithNavSelectedEvent(isLandscape, true);
                padGridMode();
            }
        }
        // The sub bottom menu is shown again after every choice.
        showSubBottomMenuView(true);
    }


    /**
     * Switches the left container from one list fragment to another.
     */
    private void openLeftContainer(BaseListView oldFragment, BaseListView newFragment) {
        if (oldFragment != null && newFragment != null && mContainer != null) {
            mContainer.switchFragment(oldFragment.getFragment(),
                    newFragment.getFragment(), mIsInitial);
        }
    }


    /**
     * An attached detail gets the intent as new; otherwise it is set and opened.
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
     * Opens an old note by row id unless its lock page opens instead. The third argument is the
     * key for the search hit; callers pass the note uuid there.
     */
    private void openOldNoteDetails(final long id, final String title, final boolean isAllFullMode) {
        if (needOpenLockDetail(id)) {
            return;
        }
        initEditorFragment(NoteFragmentRouter.NoteType.OLD_NOTE);
        Bundle bundle = new Bundle();
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(mContext, NotePadActivity.class);
        bundle.putLong("notedataid", id);
        intent.putExtra("iswebnote", false);
        intent.putExtra("queryResult", getSearchText(title));
        intent.putExtra("isFromSearchPage", getIsSearchPage());
        intent.putExtra("bundle", bundle);
        getNoteDetailsOptional().ifPresent(fragment -> openOldNoteDetail(intent, isAllFullMode, fragment));
        closeHandWriteIfNeed();
    }


    /**
     * Replaces the right pane's stack with the fragment. It does nothing for a null fragment,
     * without a container, or after disableNewTagResumeFlag, and logs a transaction refused after
     * the state was saved.
     */
    private void openRightContainer(BaseFragmentView<?> fragmentView) {
        if (fragmentView != null && mContainer != null && !mIsNewTagOnResume) {
            try {
                mContainer.openRightClearStack(fragmentView.getFragment());
            } catch (IllegalStateException e) {
                NotePadLog.warn("NotePadActivity", "open right container IllegalStateException");
            }
        }
    }


    /**
     * Static helpers that give the anonymous tasks and listeners here access to private state.
     */
    static void accessOpenOldNoteDetails(NotePadActivity activity, long id, String title, boolean isAllFullMode) {
        activity.openOldNoteDetails(id, title, isAllFullMode);
    }


    static void accessOpenRightContainer(NotePadActivity activity, NoteFragmentHost fragmentView) {
        activity.openRightContainer(fragmentView);
    }


    static void accessRequestViewFocus(NotePadActivity activity) {
        activity.requestViewFocus();
    }

    static Context getContext(NotePadActivity activity) {
        return activity.mContext;
    }

    static FolderLayout getFolderLayout2(NotePadActivity activity) {
        return activity.mFolderLayout;
    }

    static FolderLayoutForPhone getFolderLayoutForPhone(NotePadActivity activity) {
        return activity.mFolderLayoutForPhone;
    }

    static boolean isFromSaveInstance(NotePadActivity activity) {
        return activity.mIsFromSaveInstance;
    }

    static String getLastFolderUuid2(NotePadActivity activity) {
        return activity.lastFolderUuid;
    }

    static void setLastFolderUuid(NotePadActivity activity, String folderUuid) {
        activity.lastFolderUuid = folderUuid;
    }

    static void setLastNoteUuid(NotePadActivity activity, String noteUuid) {
        activity.lastNoteUuid = noteUuid;
    }

    static void setBackGroundId(NotePadActivity activity, int backGroundId) {
        activity.mBackGroundId = backGroundId;
    }

    static AlertDialog getNewNoteDialog(NotePadActivity activity) {
        return activity.mNewNoteDialog;
    }

    static void setNewNoteDialog(NotePadActivity activity, AlertDialog dialog) {
        activity.mNewNoteDialog = dialog;
    }

    static NoteFragmentRouter getMainFragmentManager(NotePadActivity activity) {
        return activity.mMainFragmentManager;
    }


    /**
     * Returns 0 in every case; the stored index is not read.
     */
    public static int readBottomNavIndex(Context context) {
        return 0;
    }


    /**
     * Sends the presenter's detail intent for the current selection to the attached editor.
     */
    private void refreshRightFragment() {
        BaseListView fragmentView = getNotePadFragment();
        if (fragmentView == null || mNotePresenter == null || fragmentView.getParam() == null) {
            return;
        }
        Intent params = mNotePresenter.buildDetailIntent(mLastNoteId, getBaseContext(), fragmentView.getParam(), false);
        if (params != null && getEditorFragment() != null) {
            getNoteDetailsOptional().ifPresent(fragment -> fragment.onNewIntent(params));
        }
    }


    private void refreshSearchResult() {
        BaseListView fragmentView = getNotePadFragment();
        if (mNotePresenter == null || fragmentView == null) {
            return;
        }
        fragmentView.getParam();
    }


    private void registerExternalReceiver() {
        LocalBroadcastManager broadcastHelper = LocalBroadcastHelper.getInstance(HnNotePadApplication.getAppContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.hihonor.intent.action.to.home");
        broadcastHelper.registerReceiver(mExternalReceiver, filter);
    }


    /**
     * Turns the market_has_new_version preference into the update dot on both folder panels. The
     * listener is kept in a field because SharedPreferences holds listeners only weakly.
     */
    private void registerMarketChangeListener() {
        mMarketPreferences = getSharedPreferences("notepad_version_update_sp", Context.MODE_PRIVATE);
        if (mMarketChangeListener == null) {
            mMarketChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                                                           @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                                                               if (TextUtils.equals(key, "market_has_new_version")) {
                                                                   boolean isShow = sharedPreferences.getBoolean(key, false);
                                                                   NotePadLog.info("NotePadActivity", "preference change, is show: "+ isShow);
                                                                   if (NotePadActivity.getFolderLayoutForPhone(NotePadActivity.this) != null) {
                                                            NotePadActivity.getFolderLayoutForPhone(NotePadActivity.this).changeUpdateDot(isShow);
                                                        }

                                                        if (NotePadActivity.getFolderLayout2(NotePadActivity.this) != null) {
                                                            NotePadActivity.getFolderLayout2(NotePadActivity.this).changeUpdateDot(isShow);
                                                        }
                                                    }
                                                }
                                            };
        }
        mMarketPreferences.registerOnSharedPreferenceChangeListener(mMarketChangeListener);
    }


    /**
     * Registered on each initLaterTasks call; returns early once onDestroy has nulled the
     * receiver.
     */
    private void registerMigrationReceiver() {
        if (mMigrationReceiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("migration");
        LocalBroadcastHelper.getInstance(this).registerReceiver(mMigrationReceiver, filter);
    }


    private void registerPrivacyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("privacy_action");
        LocalBroadcastHelper.getInstance(this).registerReceiver(mPrivacyReceiver, filter);
    }


    private void registerShortReceiver() {
        if (mShortRecevier == null) {
            mShortRecevier = new ShortcutReceiver();
        }
        NotePadLog.info("NotePadActivity", "Register broadcast for shortcuts.");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hihonor.notepad.action.enter_edit");
        filter.addAction("com.hihonor.notepad.action.enter_todo");
        LocalBroadcastHelper.getInstance(this).registerReceiver(mShortRecevier, filter);
    }


    /**
     * Sets scence from the launch intent, checked in order: launcher main, widget extra, received
     * file, anything else.
     */
    private void reportEnterScence(Intent intent) {
        String action = intent.getAction();
        boolean hasCategory = intent.hasCategory(Intent.CATEGORY_LAUNCHER);
        if (hasCategory && TextUtils.equals(action, Intent.ACTION_MAIN)) {
            scence = 0;
        } else if (IntentUtils.getBooleanExtra(intent, "isFromWidget", false)) {
            scence = 1;
        } else if ("receive_file".equals(intent.getAction())) {
            scence = 2;
        } else {
            scence = 99;
        }
    }


    /**
     * the view not focusable, need focus
     */
    private void requestViewFocus() {
        Window window = getWindow();
        if (window == null || window.getCurrentFocus() == null) {
            return;
        }
        View currentFocus = window.getCurrentFocus();
        // Several views may carry view_focus; when focus sits on one of them, the first one the
        // window finds takes it instead.
        if (currentFocus.getId() == R.id.view_focus && currentFocus.getContext() instanceof NotePadActivity) {
            View viewFocus = window.findViewById(R.id.view_focus);
            if (viewFocus != null && viewFocus != currentFocus) {
                viewFocus.requestFocus();
            }
        }
    }


    /**
     * Reopens the migration guide after recreation, only on the new list.
     */
    private void reshowGuideDialog() {
        BaseListView fragmentView = getNotePadFragment();
        if (fragmentView == null || fragmentView.isOld()) {
            return;
        }
        if (mMigrationGuideDialog == null) {
            mMigrationGuideDialog = new MigrationGuideDialog(this);
        }
        mMigrationGuideDialog.showMigrationGuideDialog(true);
    }


    /**
     * Reopens the privacy update dialog with the saved counts while it is still required;
     * otherwise the saved flag is cleared.
     */
    private void reshowPrivacyUpdateDialog() {
        if (!SettingsUtils.isPrivacyUpdateRequired()) {
            mIsShowPrivacyUpdate = false;
            return;
        }
        if (mPrivacyUpdateDialog == null) {
            mPrivacyUpdateDialog = new PrivacyUpdateDialog(this);
        }
        mPrivacyUpdateDialog.showDialog(mTodoNumber, mOldFormatNumber, this);
    }


    /**
     * Carries the extended app bar height over to the list that replaces the other one, except in
     * landscape.
     */
    private void restoreExtendAppbarHeight(BaseListView oldFragmentView, BaseListView newFragmentView) {
        if (oldFragmentView != null && newFragmentView != null
                && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            newFragmentView.setExtendAppbarHeight(oldFragmentView.getExtendAppbarHeight());
        }
    }


    static void accessSetContentViewMarkVisible(NotePadActivity activity, boolean isShowMark) {
        activity.setContentViewMarkVisible(isShowMark);
    }


    private void selectLeftLayout() {
        if (getFragmentContainer() != null) {
            getFragmentContainer().setSelectedContainer(0);
        }
    }


    /**
     * Uses alpha rather than visibility, so the mark view keeps its place in the layout and only
     * turns transparent.
     */
    private void setContentViewMarkVisible(boolean isShowMark) {
        View mark = findViewById(R.id.note_pad_mark_view);
        if (mark != null) {
            mark.setAlpha(isShowMark ? 1.0f : 0.0f);
        }
    }


    /**
     * Copies search data from a list bean into the detail bundle: hit picture ids for a picture
     * search, else the current keywords; the hit page for a magic search; and whether an outside
     * search produced it. A null bean adds nothing.
     */
    private void setSearchResultData(EntityNoteBean fileData, Bundle bundle) {
        SearchLogger.logDebug("NotePadActivity", "setSearchResultData: bean =" + fileData);
        if (fileData != null) {
            if (fileData.isMagicPicsSearchType()) {
                bundle.putStringArrayList("hitPicAttachIds", new ArrayList<>(fileData.getPicAttachList()));
            } else {
                String keyWords = getSearchKeyWords();
                bundle.putString("searchKeyWords", keyWords);
            }
            if (fileData.isMagicSearchType()) {
                bundle.putString("searchHitPageId", fileData.getPicAttachPageId());
            }
            bundle.putBoolean("isFromOutSearch", fileData.getSearchType() != 0);
        }
    }


    private void setSpiltLineBackgroundColor() {
        if (mContainer != null) {
            ((View) mContainer.getSplitLine()).setBackgroundColor(getResources().getColor(R.color.color_splitline));
        }
    }


    /**
     * Marks the activity's intent with isItemChanged so a switched detail can animate.
     */
    private void setSplitAnimIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra("isItemChanged", true);
            setIntent(intent);
        }
    }


    public static void setSupportPrint(int support) {
        NotePadActivity.mSupportPrint = support;
    }


    private void showConver(boolean isShow) {
        getNoteDetailsOptional().ifPresent(fragment -> fragment.showConver(isShow));
    }


    /**
     * Intent for the empty detail page, in mode 2.
     */
    private Intent showEmptyDetail() {
        Intent intent = new Intent();
        intent.putExtra("emptyDetail", true);
        intent.putExtra("mode", 2);
        return intent;
    }


    /**
     * Clears recycle-bin notes deleted before now minus 2,592,000,000 ms (30 × 86,400,000), then
     * starts the recycle query handler's own cleanup.
     */
    private void startDeleteOverTimeRecycleData(Context context) {
        NoteDataListPresenter noteDataListPresenter = new NoteDataListPresenter();
        // notes older than 30 days
        long futureTime = System.currentTimeMillis() - 2592000000L;
        NotePadLog.info("NotePadActivity", "startDeleteOverTimeRecycleData timeStamp " + futureTime);
        noteDataListPresenter.deleteNotesByTime(context, futureTime);
        RecycleQueryHandler.startDeleteOverTimeRecycleData(this);
    }


    /**
     * Marks replaceListView as shown and oldFragmentView as hidden, then lets the container swap
     * them; if either is null nothing changes.
     */
    private void swichLeftContainer(BaseListView replaceListView, BaseListView oldFragmentView) {
        if (replaceListView == null || oldFragmentView == null) {
            return;
        }
        replaceListView.setCurrentShow(true);
        oldFragmentView.setCurrentShow(false);
        openLeftContainer(replaceListView, oldFragmentView);
    }


    static void accessShowConver(NotePadActivity activity, boolean isShow) {
        activity.showConver(isShow);
    }


    /**
     * terminate myself
     */
    private void terminateSelf() {
        // Checks run in order and each can keep the process alive: back must have moved the task,
        // and there must be no other alert, no other running service, no widget and no clone job.
        if (!mIsBackPressFinish) {
            NotePadLog.info("NotePadActivity", " terminateSelf is not back press return ");
            return;
        }
        if (CommonUtils2.hasUnNotePadAlert(getApplicationContext())) {
            NotePadLog.info("NotePadActivity", " terminateSelf has unalert return ");
            return;
        }
        if (NotesUtils.hasOtherRunningService(getApplicationContext())) {
            NotePadLog.info("NotePadActivity", " terminateSelf has running service return ");
            return;
        }
        if (WidgetUtils.hasAnyWidget(getApplicationContext())) {
            NotePadLog.info("NotePadActivity", "terminateSelf has widget return.");
            return;
        }
        if (NotesBackupContentProvider.isCloneRunning()) {
            NotePadLog.info("NotePadActivity", "terminateSelf has cloning job return.");
            return;
        }
        NotesUtils.killCurrentProcess();
    }


    /**
     * The receiver object is kept so the next onResume registers the same one again.
     */
    private void unRegisterHomeKeyReceiver() {
        if (mHomeReceiver != null) {
            NotePadLog.info("NotePadActivity", " unregist android.intent.action.CLOSE_SYSTEM_DIALOGS receiver ");
            unregisterReceiver(mHomeReceiver);
        }
    }


    /**
     * Unregisters and drops both references, so a later registerMarketChangeListener builds a
     * fresh listener.
     */
    private void unRegisterMarketChangeListener() {
        if (mMarketChangeListener != null && mMarketPreferences != null) {
            mMarketPreferences.unregisterOnSharedPreferenceChangeListener(mMarketChangeListener);
            mMarketChangeListener = null;
            mMarketPreferences = null;
        }
    }


    private void unregisterPrivacyReceiver() {
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(mPrivacyReceiver);
    }


    private void updateBottomViewVisibility(final boolean isShow) {

    }


    /**
     * Fullscreen background attachment handling
     *
     * @param magicNoteDataBean current loading note entity
     * @param editorFragment editor fragment,eidt web fragment or pdf fragment
     */
    private void updateImageLocation(EntityNoteBean magicNoteDataBean, NoteFragmentHost editorFragment) {
        // Acts only while search results are displayed: a web editor moves to the hit picture, and
        // a PDF gets the keywords or hit pictures and the hit page.
        if (!RefreshableView.isSearchShow() || magicNoteDataBean == null || editorFragment == null ||
                editorFragment.getFragment() == null) {
            return;
        }
        if (editorFragment.getFragment() instanceof EditWebFragment) {
            ((EditWebFragment)editorFragment.getFragment()).updateImgLocation(magicNoteDataBean.getMsPicUuid());
        } else if (editorFragment.getFragment() instanceof PdfFragment) {
            PdfFragment pdfFragment = (PdfFragment)editorFragment.getFragment();
            String keyWords = null;
            List<String> attachList = new ArrayList<>();
            if (magicNoteDataBean.isMagicPicsSearchType()) {
                attachList.addAll(magicNoteDataBean.getPicAttachList());
            } else {
                keyWords = getSearchKeyWords();
            }
            String pageId = null;
            if (magicNoteDataBean.isMagicSearchType()) {
                pageId = magicNoteDataBean.getPicAttachPageId();
            }
            NotePadLog.info("NotePadActivity", "updateImageLocation: updateSearchResult to PdfFragment");
            pdfFragment.updateSearchResult(keyWords, pageId, attachList);
        } else {
            NotePadLog.info("NotePadActivity", "updateImageLocation: not processed fragment type");
        }
    }


    private void updateShareStatus(boolean isSharing) {
        NoteListHost fragmentView = getNotePadFragment();
        if (fragmentView instanceof NotePadNewFragment) {
            ((NotePadNewFragment) fragmentView).updateScrollStatus(isSharing);
        }
    }


    /**
     * Stores the index with apply(), so the write completes in the background.
     */
    private void writeBottomNavIndex(int index) {
        SharedPreferences.Editor editor =
                this.getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE).edit();
        editor.putInt("nav_shared_key_name", index);
        editor.apply();
    }


    /**
     * add start view animation view
     *
     * @param dx view center x
     * @param dy view center y
     */
    public void addFromAnimationlViews(int dx, int dy) {
        if (mAnimationUtil != null) {
            mAnimationUtil.setAnimationCenter(dx, dy);
            mAnimationUtil.addFromViews(dx, dy);
        }
    }


    /**
     * for PermissionHost
     */
    @Override
    public void addPermissionCallback(PermissionCallback callback) {
        // Null callbacks are ignored; a callback added twice gets each result twice.
        if (callback != null) {
            mPermissionCallback.add(callback);
        }
    }


    /**
     * Click on the search term
     *
     * @param view view
     */
    public void appBarOnclick(View view) {
        // A click on the app bar ends an open list search.
        if (getNoteListOptional().map(NoteListHost::getParam)
                .map(ListParam::isInSearch)
                .orElse(Boolean.FALSE)) {
            getNoteListOptional().ifPresent(NoteListHost::hideActionBarSearch);
        }
    }


    /**
     * Handles card-transition notifications. Bundles for another target are dropped. An end bundle
     * clears the running flag. While no open animation runs, the bundle goes to the list's
     * overscroll layout, and a start bundle sets the flag, so later bundles are dropped until an
     * end bundle arrives.
     */
    public void call(Bundle bundle) {
        if (bundle == null || !bundle.getString("card_transition_target", "default")
                .equals(mCardActivityIdentity)) {
            NotePadLog.info("NotePadActivity", "activity hash = " + mCardActivityIdentity);
            return;
        }
        if (CardTransitionAnimationUtils.isOpenAnimationEnd(bundle)) {
            isOpenAnimationHasStart = false;
        }
        if (!isOpenAnimationHasStart) {
            if (CardTransitionAnimationUtils.isOpenAnimationStart(bundle)) {
                isOpenAnimationHasStart = true;
            }
            if (mMainFragmentManager != null) {
                BaseListView fragment = mMainFragmentManager.getCurrentFragment();
                if (fragment instanceof BaseMainListFragment) {
                    BaseMainListFragment mainListFragment = (BaseMainListFragment) fragment;
                    CardTransitionAnimationUtils.handleActivityState(bundle, mainListFragment.getHnOverScrollLayout());
                }
                if (fragment instanceof OldBaseMainListFragment) {
                    OldBaseMainListFragment oldMainListFragment = (OldBaseMainListFragment) fragment;
                    CardTransitionAnimationUtils.handleActivityState(bundle, oldMainListFragment.getHnOverScrollLayout());
                }
            }

        }
    }


    /**
     * implement BaseCallbacks changeStateModel
     *
     * @param viewState view state (EDIT,READ,INSET）mode
     */
    @Override
    public void changeStateModel(int viewState) {
        mSelectState = viewState;
        if (getEditorFragment() == null) {
            return;
        }
        // State 1 removes the cover; state 3 hides the sub bottom menu first and then covers the
        // detail.
        if (mSelectState == 1) {
            showConver(false);
        } else if (mSelectState == 3) {
            showSubBottomMenuView(false);
            showConver(true);
        }
    }


    /**
     * close audio record if needed
     */
    public void closeAudioRecordIfNeeded() {
        getNoteDetailsOptional().ifPresent(detailFragment -> {
            if (detailFragment.getFragment() != null && detailFragment.getFragment() instanceof EditWebFragment) {
                ((EditWebFragment) detailFragment.getFragment()).closeAudioRecordIfNeeded();
            }
        });
    }


    /**
     * Closes the web editor's font style panel; other editors are ignored.
     */
    public void closeFontStyleLayout() {
        getNoteDetailsOptional().ifPresent(detailFragment -> {
            if (detailFragment.getFragment() != null && detailFragment.getFragment() instanceof EditWebFragment) {
                ((EditWebFragment) detailFragment.getFragment()).closeFontStyleLayout();
            }
        });
    }


    /**
     * Asks the web editor to save an unfinished graffiti.
     */
    public void closeHandWriteIfNeed() {
        getNoteDetailsOptional().ifPresent(detailFragment -> {
            if (detailFragment.getFragment() != null && detailFragment.getFragment() instanceof EditWebFragment) {
                ((EditWebFragment) detailFragment.getFragment()).abnormalGraffitisave();
            }
        });
    }


    /**
     * list change save graffiti
     */
    public void closeHandWriteIfNeedList() {
        getNoteDetailsOptional().ifPresent(detailFragment -> {
            if (detailFragment.getFragment() != null && detailFragment.getFragment() instanceof EditWebFragment) {
                ((EditWebFragment) detailFragment.getFragment()).listChangeSaveGraffiti();
            }
        });
    }


    /**
     * 创建录音笔记判断,是否符合新建条件
     */
    @Override
    protected boolean createNewRecordingNote() {
        // Refuses when the to-home broadcast was received, a welcome page is being started, or
        // this is a first open that will show it unless the start continues an earlier session.
        boolean isFromContinue = IntentUtils.getBooleanExtra(getIntent(), "is_from_continue",
                false);

        boolean isFirst =
                !mIsWelcomed && SettingsUtils.isFirstOpen() && CommonUtils2.isChinaRegion()
                        && !isFromContinue;
        return !mExternalToHome && !mGoingToWelcome && !isFirst;
    }


    /**
     * Back handling, first match wins: the pad panel's data resets; with the phone panel open, its
     * edit mode ends or it closes; list and editor search; batch delete; on the new list, a
     * running animation or a folder path to pop; an open swipe item; the old list on a phone goes
     * back to the new one; a file-manager start finishes; the pad panel's edit mode ends; else the
     * task moves back.
     */
    @Override
    public void dealBackPress(boolean fromGesture) {
        if (CommonUtils2.isWideScreen(this) && mFolderLayout != null) {
            if (NotePadNewFragment.mIsEditStatus) {
                NotePadNewFragment.mIsEditStatus = false;
            }
            mFolderLayout.initData();
        }
        final BaseListView notePadFragment = getNotePadFragment();
        if (notePadFragment == null) {
            return;
        }

        if (!CommonUtils2.isWideScreen(this) && mFolderLayoutForPhone != null && getIsExpandForPhone()
                && mContainer != null) {
            if (mFolderLayoutForPhone.mDragable == 1) {
                mFolderLayoutForPhone.exitEditMode();
            } else {
                mContainer.doShirkAnimForPhoneClose();
            }
            return;
        }

        if (dealWithNoteFragmentBackPressEvent()) {
            return;
        }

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

            // A stacked parent folder is loaded off the main thread with its level, reported and
            // opened in the list; a missing folder changes nothing.
            if (!fragment.isFolderPathStackEmpty()) {
                final String folderUuid = fragment.popFolderPathStack();
                ThreadManager.getInstance().submitWithExecutor(
                        new BaseAsyncTask<Void, Void, EntityFolder>(new Void[0]) {
                    @Override
                    protected EntityFolder doInBackground(Void[] voids) {
                        EntityFolder folder = AppDatabase.getDatabase().folderDao().queryFolderByUuid(folderUuid);
                        if (folder != null) {
                            folder.folderLevel = FolderDataController.getLevelByUuid(folder.uuid);
                        }
                        return folder;
                    }

                    @Override
                    protected void onPostExecute(EntityFolder folder) {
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

        if (isNotesItemOpened(notePadFragment)) {
            notePadFragment.closeAndResetSwipeList();
            return;
        }
        if (mContainer != null) {
            if (notePadFragment instanceof OldNotePadNewFragment && !CommonUtils2.isWideScreen(this)) {
                replaceFragment(false, 1);
                return;
            }
            if (isFromFileManager() || mIsFromFileManager) {
                finish();
                return;
            }
            if (mFolderLayout != null && getIsExpand() && mFolderLayout.mDragable == 1) {
                mFolderLayout.exitEditMode();
                return;
            }
            // Recorded so terminateSelf can end the process once the activity is destroyed.
            mIsBackPressFinish = true;
            moveTaskToBack(true);
        }
    }


    /**
     * In one-pane layouts the list comes back; when the detail's menu deleted a note, the new list
     * is told.
     */
    @Override
    public void deleteNotesOnMore(boolean isdel) {
        if (CommonUtils2.getPaneCount(NotePadActivity.this) == 1 && this.mContainer != null) {
            mContainer.getRightLayout().setVisibility(View.GONE);
            mContainer.getLeftLayout().setVisibility(View.VISIBLE);
        }
        if (isdel) {
            Optional.ofNullable(getNotePadFragment())
                    .filter(base -> base instanceof NotePadNewFragment)
                    .map(base -> (NotePadNewFragment) base)
                    .ifPresent(NotePadNewFragment::onRightContainerDel);
        }
    }


    /**
     * After this call openRightContainer opens nothing for the rest of the activity's life.
     */
    public void disableNewTagResumeFlag() {
        mIsNewTagOnResume = true;
    }


    /**
     * With a hardware keyboard, down arrow clears focus from the date text and Esc is dispatched
     * again as Back with every other event field kept. Enter also goes to the visible list before
     * normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (HnNotePadApplication.isKeyboardConnected(NotePadActivity.this)) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                View dateText = findViewById(R.id.notecontent_date_text);
                if (dateText != null && dateText.hasFocus()) {
                    dateText.clearFocus();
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
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            getNoteListOptional()
                    .ifPresent(base -> base.onNotePadKeyDown(event.getKeyCode(), event));
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * While the PDF fragment intercepts touches, every event is consumed here and no view receives
     * it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NoteFragmentHost editorFragment = getEditorFragment();
        if (editorFragment instanceof PdfFragment) {
            PdfFragment fragment = (PdfFragment) editorFragment;
            if (fragment.isInterceptingTouch()) {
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
        // Reports the click for each search result with this uuid and a known index, skipping
        // index -1.
        if (mMainFragmentManager == null
                || mMainFragmentManager.getCurrentFragment() == null
                || mMainFragmentManager.getCurrentFragment().getParam() == null) {
            return;
        }

        List<SearchResultBean> searchResults =
                mMainFragmentManager.getCurrentFragment().getParam().getSearchResultList();
        if (searchResults == null || searchResults.size() == 0) {
            return;
        }

        for (SearchResultBean bean : searchResults) {
            if (!TextUtils.equals(bean.getUuid(), docUuid)) {
                continue;
            }
            int doc_index = bean.getIndex();
            if (doc_index == -1) {
                continue;
            }
            MagicSearchDispatcher.getInstance().getQueryManager().docClick(doc_index, position);
        }
    }


    public void endFullScreenAnimator(boolean needFinish) {
        if (mContainer != null) {
            mContainer.endFullScreenAnimator(needFinish);
        }
    }


    /**
     * Puts the visible list into search and returns true in every case.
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
        // Stores the side widths here and in CurvedScreenUtils, then lets the list adapt its
        // margins.
        NotePadLog.d("NotePadActivity", "is CurvedScreen");
        mCurvedScreenMarginLeftNum = leftSize;
        mCurvedScreenMarginRightNum = rightSize;
        CurvedScreenUtils.setCurvedFlag(true);
        CurvedScreenUtils.setStartSide(leftSize);
        CurvedScreenUtils.setEndSide(rightSize);
        CurvedScreenUtils.setSideMargin(leftSize);
        getNoteListOptional().ifPresent(BaseListView::fitCurvedScreen);
    }


    /**
     * Shows the full-screen video container on top and sets the window full screen; the view is
     * added on the container's next pass through the message queue.
     */
    public void fullScreenVideo(final View view) {
        if (mFullScreenVideoLayout == null) {
            return;
        }
        mFullScreenVideoLayout.setVisibility(View.VISIBLE);
        mFullScreenVideoLayout.bringToFront();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mFullScreenVideoLayout.post(() -> addFullScreenVideoView(view));
    }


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
     * Title of the background of the selected note in the visible list; null with no list, no
     * selection uuid or no match.
     */
    public String getDetailBackground() {
        String background = null;
        BaseListView notePadFragment = getNotePadFragment();
        if (notePadFragment != null) {
            List<EntityNoteBean> noteListData = notePadFragment.getNotesList();
            if (noteListData != null && noteListData.size() > 0) {
                for (EntityNote entityNote : noteListData) {
                    if (mLastNoteId != null && mLastNoteId.getUuid() != null
                            && mLastNoteId.getUuid().equals(entityNote.uuid)) {
                        background = BackgroundItem.getBackgroundTitle(entityNote.getBackground());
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

        return mMainFragmentManager.getEditFragment();
    }


    public boolean getFavoriteState() {
        return mIsFavorite;
    }


    /**
     * 0 once the presenter is gone.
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
     * Width of the left pane, or the computed list width when there is no container.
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
     * The router's editor fragment, empty with no router or no editor.
     */
    public Optional<NoteFragmentHost> getNoteDetailsOptional() {
        return Optional.ofNullable(mMainFragmentManager)
                .flatMap(router -> Optional.ofNullable(router.getEditFragment()));
    }


    public NoteKey getNoteLastId() {
        return mLastNoteId;
    }


    /**
     * The router's visible note list, empty with no router or no list.
     */
    public Optional<NoteListHost> getNoteListOptional() {
        return Optional.ofNullable(mMainFragmentManager)
                .flatMap(router -> Optional.ofNullable(router.getVisibleNote()));
    }


    public NoteListHost getNotePadFragment() {
        if (mMainFragmentManager != null) {
            return mMainFragmentManager.getVisibleNote();
        }
        return null;
    }


    /**
     * Type 1 gives the first old-format note list, type 2 the first old-format list that is not a
     * note list; other types are empty.
     */
    public Optional<BaseListView> getOldListFragment(int fragmentType) {
        if (mMainFragmentManager == null) {
            return Optional.empty();
        }
        switch (fragmentType) {
            case 1:
                return mMainFragmentManager.getFragments()
                        .flatMap(fragments -> fragments
                                .stream()
                                .filter(BaseListView::isOld)
                                .filter(BaseListView::isNote)
                                .findFirst());
            case 2:
                return mMainFragmentManager.getFragments()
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
            return mMainFragmentManager.getHiddenNote();
        }
        return null;
    }


    public FolderView getOtherTodoFragment() {
        if (mMainFragmentManager != null) {
            return mMainFragmentManager.getHiddenNonNote();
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
     * Removes the view, hides the container and leaves full-screen mode.
     */
    public void hideScreenVideo(final View view) {
        if (mFullScreenVideoLayout == null) {
            return;
        }
        mFullScreenVideoLayout.removeView(view);
        mFullScreenVideoLayout.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * Creates the animation helper on the current container once, then reinitialises its animation
     * on each call.
     */
    public void initAnimationUtil() {
        if (mAnimationUtil == null) {
            mAnimationUtil = new AnimationUtil(mContainer, NotePadActivity.this);
        }
        mAnimationUtil.initAnimation();
    }


    public boolean isActionBarSearchShowed() {
        BaseListView baseListView = getNotePadFragment();
        if (baseListView != null && baseListView.getParam() != null) {
            return baseListView.getParam().isSearchViewShown();
        }
        return false;
    }


    /**
     * Returns true in every case, so onRestart treats the note list as shown.
     */
    public boolean isCurrentShowNoteFragment() {
        return true;
    }


    /**
     * Sets the favourite flag for the next setNoteLastId, except while the list shows content type
     * 13.
     */
    @Override
    public void isFavoriteNoteRefresh() {
        mIsFavorite = true;
        if (mMainFragmentManager == null) {
            return;
        }
        final BaseListView baseListView = mMainFragmentManager.getCurrentFragment();
        if (baseListView instanceof BaseMainListFragment) {
            BaseMainListFragment baseMainListFragment = (BaseMainListFragment) baseListView;
            if (baseMainListFragment.mCurrentContentType == 13) {
                mIsFavorite = false;
            }
        }
    }


    /**
     * True when the container lays out two columns.
     */
    public boolean isInSplitMode() {
        return mContainer != null && mContainer.getColumnsNumber() == 2;
    }


    /**
     * Shows only the list pane and selects it.
     */
    @Override
    public void judgeQuit() {
        if (null != mContainer) {
            mContainer.getLeftLayout().setVisibility(View.VISIBLE);
            mContainer.getRightLayout().setVisibility(View.GONE);
            mContainer.setSelectedContainer(0);
        }
    }


    /**
     * Posts the page-data load to the main thread.
     */
    public void loadOtherData() {
        ThreadManager.getInstance().runOnMainThread(() -> loadPageDataOfNotePad());
    }


    /**
     * Passes the migration completion to the new list only.
     */
    public void migrateCompleted() {
        BaseListView baseListView = getNotePadFragment();
        if (baseListView != null && !baseListView.isOld()) {
            getNoteListOptional().ifPresent(base -> base.migrateCompleted());
        }
    }


    public void moveFolderTag(EntityFolder folder) {
        if (mMainFragmentManager == null
                || mMainFragmentManager.getCurrentFragment() == null
                || !(mMainFragmentManager.getCurrentFragment() instanceof NotePadNewFragment)) {
            return;
        }

        ((NotePadNewFragment) mMainFragmentManager.getCurrentFragment()).moveFolderTag(folder);
    }


    /**
     * Request 16 with result 16 updates the card identity. Request 7 with a newTag edit type
     * expands the pad folder panel on wide screens and is passed to the list. Every result also
     * goes to the editor fragment and, when the visible list is the new one, to that list.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        NotePadLog.d("NotePadActivity", "handle result:" + requestCode);
        if (requestCode == 16 && resultCode == 16) {
            mCardActivityIdentity = IntentUtils.getStringExtra(intent, "card_transition_target");
            NotePadLog.d("NotePadActivity", "onActivityResult = " + mCardActivityIdentity);
        }

        if (requestCode == 7) {
            String editType = IntentUtils.getStringExtra(intent, "edit_type");
            if (TextUtils.equals(editType, "newTag") && !getIsExpand() && mContainer != null) {
                if (CommonUtils2.isWideScreen(this)) {
                    mContainer.doExpandToTrue();
                }
            }
            getNoteListOptional()
                    .map(NoteListHost::getFragment)
                    .ifPresent(fragment -> fragment.onActivityResult(requestCode, resultCode, intent));
        }

        getNoteDetailsOptional()
                .map(NoteFragmentHost::getFragment)
                .ifPresent(fragment -> fragment.onActivityResult(requestCode, resultCode, intent));

        NoteListHost notePadFragment = getNotePadFragment();
        if (notePadFragment instanceof NotePadNewFragment) {
            NotePadNewFragment fragment = (NotePadNewFragment) notePadFragment;
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
    }


    /**
     * After agreeing to a privacy update: new to-dos with a stored migration version below 3 show
     * the to-do delete guide; else old-format notes show the migration guide; otherwise nothing
     * appears.
     */
    @Override
    public void onAgree(int newTodoCount, int oldNoteCount) {
        NotePadLog.d("NotePadActivity", "agree privacy update dialog:" + newTodoCount + ", old :" + oldNoteCount);
        mIsShowPrivacyUpdate = false;
        boolean showMigration = false;
        int oldSpVersion = SettingsUtils.getShowMigrationTodo();
        if (newTodoCount > 0 && oldSpVersion < 3) {
            showMigration = true;
        }
        if (showMigration) {
            showTododeleteGuideDialog(oldNoteCount, oldSpVersion);
            return;
        }
        if (oldNoteCount > 0) {
            // mContext is this activity once onCreate has run, so the guide opens here.
            if (mContext instanceof NotePadActivity) {
                ((NotePadActivity) mContext).showMigrationGuideDialog();
            }
            return;
        }

        NotePadLog.d("NotePadActivity", "no need show dialog");
    }


    /**
     * A turn to landscape in split type 1 reopens the detail. A split state of 0 returns to the
     * list pane. A change between narrow and wide switches the folder layout, except in the search
     * subclass.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NotePadLog.debug("NotePadActivity", "onConfigurationChanged");
        if (mCurSplitMode == 1 && mCurDirection != newConfig.orientation
                && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            handlerSavedInstanceState(null, true);
        }
        mCurDirection = newConfig.orientation;
        if (CommonUtils2.getSplitScreenState(this) == 0) {
            judgeQuit();
        }
        if (null != mContext && !(mContext instanceof NoteSearchListActivity)) {
            boolean isWideScreen = CommonUtils.isWideScreen((Activity) mContext);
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


    /**
     * Sets up the window transition, stops early for a recording-note launch or a duplicate
     * launcher start, then builds the router, presenters, content view and fragments, handles the
     * launch intent and widget shortcuts, and schedules the deferred work.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TimeLogger.log("NotePadActivity onCreate start");
        NotePadLog.debug("NotePadActivity", "onCreate");
        isMulti = isInMultiWindowMode();
        Log.i("NotePadActivity", "onCreate: isMulti =  " + isMulti);

        // Activity transitions and the shared-element snapshot are set up only outside
        // multi-window mode, and the window feature must be requested before super.onCreate and
        // setContentView.
        if (!isMulti) {
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
            BaseSharedElementCallback hnSharedElementCallback = new TransitionSnapshotCallback();
            hnSharedElementCallback.setHnTransitionListener(new TransitionListener() {

                /* Snapshot of the view, sized to its visible height and filled with its bottom pixel's color */
                @Override
                public Parcelable getTransitionState(View view) {
                    // Example: a 1080×2000 view with 1800 px visible gives a 1080×1800 bitmap
                    // filled with the bottom-centre colour; the full drawing is painted at y =
                    // -200, so its bottom 1800 rows remain.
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
                    bitmap.recycle();
                    return tmpBitmap;
                }
            });
            setExitSharedElementCallback(hnSharedElementCallback);
        }
        super.onCreate(savedInstanceState);
        // is recording note
        if (whetherCreateNewRecording()) {
            NotePadReporter.reportExternalStartAudioNote(this);
            return;
        }
        mCurDirection = getResources().getConfiguration().orientation;
        registerPrivacyReceiver();
        registerExternalReceiver();
        mMainFragmentManager = new NoteFragmentRouter(this);

        mContext = this;

        // The router's saved reveal state decides the key type: the old list starts with long key
        // 0, the new list with an empty uuid.
        mLastNoteId = mMainFragmentManager.readRevealState(true)
                ? NoteKey.forLong(0L)
                : NoteKey.forString("");

        if (savedInstanceState != null) {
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
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && TextUtils.equals(action, Intent.ACTION_MAIN)) {
                NotePadLog.debug("NotePadActivity", "onCreate return");
                finish();
                return;
            }
        }
        // Share and import intents are handled before the presenter and views exist.
        handleReceiveAction(intent);

        mNotePresenter = new NotePresenter(this);
        mNotePresenter.init();

        if (CommonUtils.isUserUnlocked2(this)) {
            NotePadLog.debug("NotePadActivity", "syndata ");
            new SyncDeviceDataUtils(this).syncDeviceData();
        }
        mSaveNotePad = savedInstanceState;
        // The saved bundle also carries the bottom-view flag under note.
        if (null != savedInstanceState) {
            isNoteSetBottomViewShow = savedInstanceState.getBoolean("note");
            mIsFromSaveInstance = true;

        }
        NotePadLog.debug("NotePadActivity", "onRestoreInstanceState   NotePadActivity");
        setContentView(R.layout.notepadmain_split);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Watches the minimised navigation bar setting; the observer resets the notch layout only
        // in multi-window mode.
        mContentObserver = new ActivityContentObserver( new WeakHandler<>(this), this);
        getContentResolver().registerContentObserver(
                Settings.Global.getUriFor("navigationbar_is_min"),
                false,
                mContentObserver);

        initView();

        TimeLogger.log("NotePadActivity onCreate start 2");
        // Records the starting narrow (1) or wide (0) mode for later configuration changes to
        // compare against.
        mCurrentMode = !CommonUtils.isWideScreen((Activity) mContext)
                ? 1 : 0;

        initFragment(savedInstanceState);
        TimeLogger.log("NotePadActivity onCreate start 3");
        mIsVerticalSplitUpdate = true;
        mCardActivityIdentity = this.toString();
        mHnImmersiveModeNavi = new HwImmersiveMode(this);
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW)) {
                mNotePresenter.dealSearchNote(intent);
                dealPelrivexIntent(intent);
            }
        }
        mIsFreeformMode = UiUtils2.isInFreeFormMode(this);
        registerShortReceiver();
        checkStartWelcomeActivity();

        // The preset handwriting note is created once, off the main thread, and the setting then
        // marks it done.
        if (!SettingsUtils.isPresetHandwritingNote()) {
            ThreadPoolManager2.getInstance().execute(() -> {
                new HandPresetNotesHelper().createPresetNote(HnNotePadApplication.getAppContext(), 1);
                SettingsUtils.setPresetHandwritingNote(true);
            });
        }
        // A fresh widget launch picks by head_item_type: 2 opens a new note, 6 the template
        // picker, and any other value the chooser dialog with that value passed on.
        boolean isFromWidget = IntentUtils.getBooleanExtra(intent, "isFromWidget", false);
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
        ThreadPoolManager2.getInstance().execute(this::onCreateInternal);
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
        if (getMenuInflater() == null) {
            return false;
        }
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


    /**
     * super.onDestroy runs first; then the collect package's provider is told, receivers,
     * observers, listeners, dialogs and caches are released, and terminateSelf may end the process
     * after a back press.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotePadLog.debug("NotePadActivity", "onDestroy");
        StateFlag.getInstance().setEnabled(false);
        try {
            // The provider is called only when its package is enabled; a refused call is logged.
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

        VisionKitFactory.getInstance().destroyEngine();
        CommonUtils2.fixInputMethodManagerLeak(this);
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mListener);
        // From here on, methods that check mContainer do nothing.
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

        if (null != mOnAccountsUpdateListener) {
            AccountManager accountManager = AccountManager.get(getApplicationContext());
            accountManager.removeOnAccountsUpdatedListener(mOnAccountsUpdateListener);
        }

        //optimising memory usage
        NotesUtils.getInstance(this).getImageCache().evictAll();
        NotesRecyclerAdapter.listImageCacheEvictAll();
        BitmapDrawableCache.getInstance().evictAll();

        // Runs after the caches are cleared; it kills the process only after a back press that
        // moved the task.
        terminateSelf();
        mHomeReceiver = null;

        if (mShortRecevier != null) {
            NotePadLog.debug("NotePadActivity", "Unregister broadcast for shortcuts.");
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(
                    mShortRecevier);
            mShortRecevier = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        LocalBroadcastManager localBroadcastHelper = LocalBroadcastHelper
                .getInstance(this);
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
            ViewParent viewParent = ((View) this.mHnImmersiveModeNavi).getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView((View) this.mHnImmersiveModeNavi);
            }
            this.mHnImmersiveModeNavi = null;
        }
        mPermissionCallback.clear();
        MigrationManager.getInstance().onDestroy();
        AppLogger.getInstance().flush();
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

        unRegisterMarketChangeListener();
    }


    /**
     * Disagreeing with the privacy update closes the activity.
     */
    @Override
    public void onDisagree(int status, int welcomeStatus) {
        NotePadLog.debug("NotePadActivity", "disagree privacy update dialog");
        mIsShowPrivacyUpdate = false;
        finish();
    }


    /**
     * Observer for the navigation bar setting, holding the activity weakly; in multi-window mode
     * it resets the notch layout.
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
            if (activity instanceof NotePadActivity && activity.isInMultiWindowMode()) {
                NotePadActivity notePadActivity = (NotePadActivity) activity;
                notePadActivity.resetLayoutForNotchScreen();
            }
        }
    }


    @Override
    public void onBackPressed() {
        NotePadLog.debug("NotePadActivity", "Back key Pressed");
        dealBackPress(false);
    }


    /**
     * Resets the web editor's target and overlay state on an expand change, and closes the YoYo
     * side view when the pane becomes floating.
     */
    public void onExpandViewFlClick(boolean isUp) {
        getNoteDetailsOptional().ifPresent(noteFragment -> {
            Fragment fragment = noteFragment.getFragment();
            if (fragment instanceof EditWebFragment) {
                EditWebFragment editWebFragment = (EditWebFragment) fragment;
                editWebFragment.resetTargetAndOverlayStatus();
                if (isUp) {
                    editWebFragment.closeYoYoSideView();
                }
            }
        });
    }


    /**
     * Shortcuts in order: Alt+Back or Alt+Esc go to the shared handler; Ctrl+P prints the shown
     * note while printing is flagged -1; Esc acts as back; N creates a note; F opens search except
     * in desktop mode. Back goes to the detail first when the right pane shows outside the trash
     * and the phone folder panel; other keys go to the editor.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NotePadLog.info("NotePadActivity", "NotePadActivity onKeyDown keyCode === " + keyCode);
        // 组合键alt+back,alt+esc
        if (((keyCode == KeyEvent.KEYCODE_BACK)
                || (keyCode == KeyEvent.KEYCODE_ESCAPE)) && event.isAltPressed()) {
            KeyEventListener.onAltAndQuitKeyDown(this);
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_P && event.isCtrlPressed()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                NoteFragmentHost editorFragment = getEditorFragment();
                if (mContainer.getRightLayout().getVisibility() == View.VISIBLE) {
                    if (editorFragment instanceof EditWebFragment && getSupportPrint() == -1) {
                        EditWebFragment webFragment = (EditWebFragment) editorFragment;
                        webFragment.onMenuPrintClk();
                    }
                    if (editorFragment instanceof PdfFragment) {
                        PdfFragment pdfFragment = (PdfFragment) editorFragment;
                        if (getSupportPrint() == -1) {
                            pdfFragment.printNote();
                        }
                    }
                }
            }
        }

        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            NotePadLog.info("NotePadActivity", "esc key event occur");
            onBackPressed();
        }

        // 新建笔记或待办
        if (keyCode == KeyEvent.KEYCODE_N) {
            return addNoteOrTodo();
        }
        // 搜索快捷键
        //停留在桌面模式不支持搜索
        if (keyCode == KeyEvent.KEYCODE_F) {
            if (CommonUtils2.isDesktopMode(mContext)) {
                return false;
            }
            Intent searchIntent = new Intent(this, NoteSearchListActivity.class);
            searchIntent.putExtra("is_from_notepad", true);
            CommonUtils2.startActivitySafely(this, searchIntent);
        }
        if (mNotePresenter != null) {
            getNoteDetailsOptional().ifPresent(fragment -> updateNoteCount(fragment));
        }
        AtomicBoolean isTrash = new AtomicBoolean(false);
        Optional.ofNullable(mMainFragmentManager).map(NoteFragmentRouter::getCurrentFragment).map(BaseListView::getParam).ifPresent(entity -> {
            // The list counts as trash when its state equals Param.getVersion().
            isTrash.set(entity.getState() == Param.getVersion());
        });
        boolean mIsFolderShowing = !CommonUtils2.isWideScreen(this) && !(mFolderLayoutForPhone == null) && getIsExpandForPhone();

        if (keyCode == KeyEvent.KEYCODE_BACK && isOnlyRightLayout() && !isTrash.get()
                && !mIsFolderShowing) {
            if (getNoteDetailsOptional().map(fragment -> fragment.onKeyDown(keyCode, event)).orElse(false)) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        NoteFragmentHost mainFragment = getEditorFragment();
        if (mainFragment instanceof EditWebFragment) {
            return ((EditWebFragment) mainFragment).onEditKeyDown(keyCode, event);
        }
        if (mainFragment instanceof PdfFragment) {
            return mainFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * On a large screen, entering multi-window switches to the phone folder layout and leaving it
     * to the wide one; mCurrentMode tracks which is active.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (mContext != null && !(mContext instanceof NoteSearchListActivity) && CommonUtils2.isLargeScreen()) {
            if ((isInMultiWindowMode ? 1 : 0) != mCurrentMode) {
                mCurrentMode = isInMultiWindowMode ? 1 : 0;
                if (!isInMultiWindowMode) {
                    changeToFolderLayout();
                } else {
                    changeToFolderLayoutForPhone();
                }
            }
        }
    }


    /**
     * With the phone folder panel open on a narrow screen, edit mode ends first; otherwise the
     * panel closes and, 300 ms later, the choice is applied, after a shown PDF quits. Without the
     * panel, a PDF editor quits before the choice is applied.
     */
    @Override
    public void onNavigationDrawerTagItemSelect(Boolean isAllNotes, EntityFolder folder, int pos) {
        NoteFragmentHost editorFragment = getEditorFragment();
        if (!CommonUtils2.isWideScreen(this) && mFolderLayoutForPhone != null && getIsExpandForPhone()) {
            if (mContainer != null) {
                if (mFolderLayoutForPhone.mDragable == 1) {
                    mFolderLayoutForPhone.exitEditMode();
                    return;
                }
                mContainer.doShirkAnimForPhoneClose();
                mFolderLayoutForPhone.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (editorFragment instanceof PdfFragment) {
                            editorFragment.requestQuit(() -> {selectDrawerTagItem(NotePadActivity.this, folder, pos);}, true);
                            return;
                        }
                        selectDrawerTagItem(NotePadActivity.this, folder, pos);
                    }
                }, 300L);
            }
            return;
        }
        if (editorFragment instanceof PdfFragment) {
            editorFragment.requestQuit(() -> onNavigationDrawerTagItemSelectLater(folder, pos), true);
            return;
        }
        onNavigationDrawerTagItemSelectInternal(folder, pos);
    }


    /**
     * Handles a reused activity: the mark view turns transparent; exit finishes; a VIEW intent
     * goes to search handling; a card or widget start without the agreement opens the privacy
     * page. Then the list, an attached detail (when notes exist) and the import and folder
     * handlers get the intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        NotePadLog.info("NotePadActivity", "onNewIntent");
        super.onNewIntent(intent);
        setContentViewMarkVisible(false);
        NotePadLog.info("NotePadActivity", "set mark view invisible on new intent");
        if (intent != null && IntentUtils.getBooleanExtra(intent, "exit", false)) {
            StateFlag.getInstance().setExitFlag(true);
            finish();
            return;
        }
        if (intent != null && mNotePresenter != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW)) {
                mNotePresenter.dealSearchNote(intent);
                dealPelrivexIntent(intent);
            }
        }
        boolean isFromNoteCard = IntentUtils.getBooleanExtra(intent, "isCard", false);
        boolean isFromNoteWidget = IntentUtils.getBooleanExtra(intent, "isWidget", false);
        NotePadLog.info("NotePadActivity", "is allow user agreement: " + SettingsUtils.isUserAgreementAllowed(this));
        mIsPrivacyWelcomed = false;
        if ((isFromNoteCard || isFromNoteWidget) && !SettingsUtils.isUserAgreementGranted(this)) {
            mIsPrivacyWelcomed = true;
            handlingWelcomePages();
            CommonUtils2.startActivitySafely(this, new Intent(this,
                    PrivacyWelcomeActivity.class));
            return;
        }
        if (isFromNoteCard) {
            NotePadLog.info("NotePadActivity", "form note card");
            setIntent(intent);
        }
        NotePadLog.info("NotePadActivity", "check note tab");
        getNoteListOptional().ifPresent(fragment -> fragment.onNewIntent(intent));

        if (CommonUtils2.isAddDetailEnabled(this) && mIsNoteCount) {
            if (intent != null && getNoteDetailsOptional().map(NoteFragmentHost::isAdd).orElse(false)) {
                intent.putExtra("note_detail_restart", true);
                getNoteDetailsOptional().ifPresent(fragment -> fragment.onNewIntent(intent));
            }
        }
        handleReceiveAction(intent);
        checkChangeFolder(intent);
    }


    /**
     * Records whether the home launcher is on top, removes the home-key receiver, resets the notch
     * layout when the notch is hidden, and pauses the pad panel.
     */
    @Override
    protected void onPause() {
        super.onPause();
        NotePadLog.info("NotePadActivity", "onPause");
        String currentLauncher = NotesUtils.getTopActivityClassName(this);
        mIsQuitApp = TextUtils.equals(currentLauncher, "com.hihonor.android.launcher.unihome.UniHomeLauncher");
        unRegisterHomeKeyReceiver();
        if (CommonUtils2.isNotchScreen(this) && CommonUtils2.isHideNotchEnabled(this)) {
            resetLayoutForNotchScreen();
        }
        if (mFolderLayout != null) {
            mFolderLayout.onPause();
        }
    }


    /**
     * Restores the list's scroll state and tells the user the load failed.
     */
    @Override
    public void onReceiveFail() {
        NotePadLog.error("NotePadActivity", "receive fail");
        updateShareStatus(false);
        Toast.makeText(this, getString(R.string.note_load_fail), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onReceiveSuccess() {
        NotePadLog.info("NotePadActivity", "receive success");
    }


    /**
     * Empty permission arrays are ignored. Each registered callback gets the result; requests 101
     * and 103 pass the first permission and its result to CompatManager; 115 handles the launch
     * intent again after the permission utility's check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NotePadLog.debug("NotePadActivity", "onRequestPermissionsResult requestCode = " + requestCode);

        if (permissions == null || permissions.length <= 0) {
            return;
        }
        if (mPermissionCallback != null) {
            for (PermissionCallback callback : mPermissionCallback) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        switch (requestCode) {
            case 101:
            case 103: {
                CompatManager.getInstance().executePermissionCallback(permissions[0],
                        grantResults[0]);
                break;
            }
            case 115: {
                PermissionUtils.onRequestPermissionsResult(this, permissions, grantResults,
                        wantPer -> handleReceiveActionAfterPermission(wantPer));
                break;
            }
            default:
                break;
        }
    }


    /**
     * After the to-home broadcast the activity finishes instead of restarting. Otherwise the pad
     * panel and the new list restart, and an attached detail restarts when add-detail is enabled.
     */
    @Override
    protected void onRestart() {
        NotePadLog.info("NotePadActivity", "onRestart");
        super.onRestart();
        if (mExternalToHome) {
            finish();
            return;
        }

        if (mFolderLayout != null) {
            mFolderLayout.onRestart();
        }

        if (isCurrentShowNoteFragment()) {
            if (getNotePadFragment() instanceof NotePadNewFragment) {
                ((NotePadNewFragment) getNotePadFragment()).onRestart();
            }
        }
        if (isCurrentShowNoteFragment() && CommonUtils2.isAddDetailEnabled(this)) {
            if (getNoteDetailsOptional().map(NoteFragmentHost::isAdd).orElse(false)) {
                getNoteDetailsOptional().ifPresent(fragment -> restartNoteDetail(fragment));
            }
        }
    }


    /**
     * Web and PDF editor fragments restored by the platform are handed to the router's cache.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        NotePadLog.info("NotePadActivity", "onRestoreInstanceState start");
        super.onRestoreInstanceState(savedInstanceState);
        getNoteListOptional().ifPresent(NoteListHost::onRestoreInstanceState);
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            for (Fragment fm : fragmentManager.getFragments()) {
                if (fm instanceof EditWebFragment && mMainFragmentManager != null) {
                    NotePadLog.info("NotePadActivity", "NotepadActivity onRestoreInstanceState put fragment in map");
                    mMainFragmentManager.cacheFragment(fm);
                }
                if (fm instanceof PdfFragment && mMainFragmentManager != null) {
                    NotePadLog.info("NotePadActivity", "NotepadActivity onRestoreInstanceState put pdffragment in map");
                    mMainFragmentManager.cacheFragment(fm);
                }
            }
        }
        NotePadLog.info("NotePadActivity", "onRestoreInstanceState end");
    }


    /**
     * Starts the migration check, sets the refresh view's cloud status (0 when sync is on and
     * supported, 3 otherwise), registers the home-key receiver and resumes both folder panels.
     */
    @Override
    protected void onResume() {
        TimeLogger.logStep("NotePadActivity onResume start");
        super.onResume();
        NotePadLog.info("NotePadActivity", "onResume");
        migrationProcess();
        if (CloudSyncUtils.isSwitchOpened() && CloudSyncUtils.isSyncSupported()) {
            com.hihonor.notes.cloudsync.other.CloudTipPreferences.getCloudTipPreferences(this).edit().
                    putBoolean("hncloud_switch_opened_before", true).apply();
            RefreshableView.setDisplayStatus(0);
        } else {
            RefreshableView.setDisplayStatus(3);
        }
        try {
            registerHomeKeyReceiver();
        } catch (IllegalStateException e) {
            NotePadLog.warn("NotePadActivity", "registerHomeKeyReceiver may cause IllegalStateException");
        }
        updateBottomViewVisibility(isNoteSetBottomViewShow);
        mIsQuitApp = false;
        getNoteListOptional().ifPresent(BaseListView::resetStatus);
        if (mGoingToWelcome) {
            ImmersiveUtils.setTranslucentStatus(getWindow());
            mGoingToWelcome = false;
        }
        if (mFolderLayout != null) {
            mFolderLayout.onResume();
        }
        if (mFolderLayoutForPhone != null) {
            mFolderLayoutForPhone.onResume();
        }
        TimeLogger.logStep("NotePadActivity onResume end");
    }


    /**
     * Saves the flags that onCreate restores, always sets save_note, and saves the selection key
     * unless in freeform mode.
     */
    @Override
    protected void onSaveInstanceState(Bundle state) {
        NotePadLog.info("NotePadActivity", "onSaveInstanceState");
        super.onSaveInstanceState(state);

        state.putBoolean("note", isNoteSetBottomViewShow);
        state.putBoolean("isWelcomed", mIsWelcomed);
        state.putBoolean("isPrivacyWelcomed", mIsPrivacyWelcomed);
        state.putBoolean("isShowGuide", mIsShowGuideDialog);
        state.putBoolean("isShowTodoDelete", mIsShowTodoDeleteDialog);
        state.putBoolean("isShowPrivacyUpdate", mIsShowPrivacyUpdate);
        state.putInt("todoNumber", mTodoNumber);
        state.putInt("oldFormatNumber", mOldFormatNumber);
        state.putBoolean("save_note", true);
        state.putBoolean("is_import_hdoc", mIsImportHdoc);
        NotePadLog.info("NotePadActivity", "onSaveInstanceState mIsImportHdoc = " + mIsImportHdoc);
        if (!mIsFreeformMode) {
            state.putSerializable("lastId", mLastNoteId);
        }
    }


    @Override
    public void onSearchTextChange(boolean isEmpty) {
        showConver(false);
    }


    @Override
    protected void onStart() {
        super.onStart();
        NotePadLog.info("NotePadActivity", "onStart");
    }


    /**
     * The new-note dialog is cancelled unless the privacy page is pending, and any expand move of
     * the container stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        NotePadLog.info("NotePadActivity", "onStop");
        if (!mIsPrivacyWelcomed) {
            cancelNewNoteDialog();
        }
        if (mContainer != null) {
            mContainer.cancelExpandMoving();
        }
    }


    /**
     * Adjusts the web editor's YoYo panel to a split position change, only while it is showing.
     */
    public void onUpdateCallBack(int type) {
        getNoteDetailsOptional().ifPresent(noteFragment -> {
            Fragment fragment = noteFragment.getFragment();
            if (fragment instanceof EditWebFragment) {
                EditWebFragment editWebFragment = (EditWebFragment) fragment;
                if (editWebFragment.isYoYoSideOrSheetShowing()) {
                    editWebFragment.adjustYoYoDisplayWay(type, -1, false, -1, false);
                }
            }
        });
    }


    /**
     * Losing focus is passed to the web editor; gaining it lets the new list handle its cards.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        NoteFragmentHost editorFragment = getEditorFragment();
        if (!hasFocus && editorFragment instanceof EditWebFragment) {
            ((EditWebFragment) editorFragment).onWindowFocusLost();
        }
        if (hasFocus) {
            if (mMainFragmentManager != null && mMainFragmentManager.getCurrentFragment() != null) {
                BaseListView fragment = mMainFragmentManager.getCurrentFragment();
                if (fragment instanceof NotePadNewFragment) {
                    ((NotePadNewFragment) fragment).cardManipulate();
                }
            }
        }
    }


    public void oneTouchPrepareContent(int requestCode) {
        NoteListHost fragment = getNotePadFragment();
        if (fragment instanceof NotePadNewFragment) {
            ((NotePadNewFragment) fragment).oneTouchPrepareData(requestCode);
        }
    }


    /**
     * Sets the empty-detail intent on the web editor without opening the right container; in
     * portrait the split action bar is shown.
     */
    public void openEmptyDetail() {
        Intent intent = new Intent();
        intent.putExtra("emptyDetail", true);
        intent.putExtra("mode", 2);
        initEditorFragment();
        getNoteDetailsOptional().ifPresent(fragment -> fragment.setIntent(intent));
        // The split action bar is made visible only in portrait.
        if (CommonUtils2.getOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
            NotePadLog.info("NotePadActivity", "(!Utils.isLandScape(this)");
            getNoteDetailsOptional().ifPresent(fragment -> fragment.setSplitActionBarVisibility(View.VISIBLE));
        }
    }


    /**
     * Opens the empty detail through openNoteRightDetails, so an attached editor receives it as a
     * new intent.
     */
    public void openEmptyDetailForSavedInstance() {
        initEditorFragment();
        final Intent intent = showEmptyDetail();
        this.openNoteRightDetails(intent);
    }


    /**
     * Opens the full-screen editor, dropping calls within CLICK_TIME of the last accepted one.
     * Example: last accepted at 1000 ms, a call at 1500 has a gap of 500, below 800 and above 0,
     * so it is dropped; at 1900 the gap of 900 passes. A gap of 0 or less also passes.
     */
    @Override
    public void openNewEditor(EntityNote entityNote) {
        if ((System.currentTimeMillis() - mLastClick) < CLICK_TIME
                && (System.currentTimeMillis() - mLastClick) > 0) {
            return;
        }
        mLastClick = System.currentTimeMillis();
        if (entityNote == null) {
            NotePadLog.warn("NotePadActivity", "openNoteDetails note not exists");
            return;
        }
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(this, NoteEditorActivity.class);
        intent.putExtra("mode", 1); // 文件详情标识
        if (entityNote.hasRecord == 1) {
            intent.putExtra("audio_url", "");
        }
        Bundle bundle = new Bundle();
        bundle.putString("notedataid", entityNote.uuid); // Gets id information
        intent.putExtra("bundle", bundle);
        intent.putExtra("foldId", entityNote.folderUuid);
        intent.putExtra("backgroundId", entityNote.background);
        intent.putExtra("queryResult", getSearchText(entityNote.uuid));
        intent.putExtra("isFromSearchPage", getIsSearchPage());
        intent.putExtra("magic_search_img_uuid", getMagicAttachUuid());

        intent.putExtra("iswebnote", true);
        intent.putExtra("isAnnotation", entityNote.type == 1);

        CommonUtils2.startActivityForResultSafely(this, intent, 0);
        // Only in portrait is PORT_QUIT_EDITOR posted to mHandler, 200 ms after the editor is
        // started.
        if (CommonUtils2.getOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
            mHandler.sendEmptyMessageDelayed(PORT_QUIT_EDITOR, DELAY_TIME);
        }
    }


    @Override
    public void openOldEditor() {
    }


    public void padGridMode() {
        if (mContainer != null) {
            mContainer.padModeRefrashLayout();
        }
    }


    public void refreshCurinView() {
        if (mContainer != null) {
            mContainer.refreshCurinView();
        }
    }


    /**
     * Reloads the detail only on non-phone devices, in screen modes 0 or 2, in landscape, and when
     * no note uuid has been restored yet or the type is 2, 5, 6 or 100.
     */
    public void refreshDetail(int type) {
        if (CommonUtils2.isPhone(mContext)) {
            return;
        }
        if ((NoteSettingsManager.getInstance(mContext).getScreenMode() != 0
                && NoteSettingsManager.getInstance(mContext).getScreenMode() != 2)
                || CommonUtils2.getOrientation(this) != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        if (lastNoteUuid == null || type == 2 || type == 5 || type == 6 || type == 100) {
            handlerSavedInstanceState(null, true);
        }
    }


    public void refreshHnBottomNavigationView(int type) {

    }


    @Override
    public void refreshLayoutOnFrament() {
        changeStateModel(mSelectState);
    }


    @Override
    public void refreshNoteFragment() {
        getNoteListOptional().ifPresent(BaseListView::refreshFragment);

    }


    @Override
    public void refreshSplitFavorite(String uuid, boolean setFavorite) {
        NoteFragmentHost editorFragment = getEditorFragment();
        if (editorFragment instanceof EditWebFragment) {
            ((EditWebFragment) editorFragment).refreshFavoriteMenu(uuid, setFavorite);
        }
    }


    /**
     * Registers for ACTION_CLOSE_SYSTEM_DIALOGS as an exported receiver, since the system sends
     * it. A home-key reason runs onHomePressed, except in restricted mode.
     */
    public void registerHomeKeyReceiver() {
        if (mHomeReceiver == null) {
            mHomeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (context == null || intent == null) {
                        return;
                    }
                    if (com.hihonor.baselib.utils.CommonUtils2.isInRestrictedMode(context)) {
                        return;
                    }
                    String action = intent.getAction();
                    if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                        String reason = IntentUtils.getStringExtra(intent, "reason");
                        if ("homekey".equals(reason)) {
                            logging2.NotePadLog.info("NotePadActivity", "on home press");
                            NotePadActivity.triggerHomePressed(NotePadActivity.this);
                        }
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        logging2.NotePadLog.info("NotePadActivity", " regist android.intent.action.CLOSE_SYSTEM_DIALOGS receiver ");
    }


    /**
     * removePermissionCallback
     *
     * @param callback 权限回调
     */
    @Override
    public void removePermissionCallback(PermissionHost.PermissionCallback callback) {
        if (callback != null) {
            mPermissionCallback.remove(callback);
        }
    }


    /**
     * Swaps the note list to the requested format. A matching list stays; the pad panel takes the
     * old folder type; the router saves and applies the reveal state around the container swap;
     * the new list refreshes and takes the app bar height; in landscape its first item is focused.
     */
    public void replaceFragment(boolean isOld) {
        logging2.NotePadLog.info("NotePadActivity", "replaceFragment: isOld: " + isOld);
        if (mMainFragmentManager == null) {
            return;
        }
        if (getNotePadFragment() != null && isOld == getNotePadFragment().isOld()) {
            logging2.NotePadLog.info("NotePadActivity", "fragment is same.");
            return;
        }
        if (mFolderLayout != null && isOld) {
            mFolderLayout.updateOldFolderType();
        }
        mMainFragmentManager.saveRevealState(true, isOld);
        swichLeftContainer(mMainFragmentManager.getHiddenNote(), getNotePadFragment());
        mMainFragmentManager.applyRevealState(true);
        getNoteListOptional().ifPresent(BaseListView::refreshFragment);
        restoreExtendAppbarHeight(mMainFragmentManager.getHiddenNote(), getNotePadFragment());

        if (com.hihonor.baselib.utils.CommonUtils2.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE) {
            Optional.ofNullable(mMainFragmentManager.getCurrentFragment())
                    .ifPresent(fragment -> replaceFragmentWith(fragment));
            selectLeftLayout();
        }
    }


    /**
     * After the base reset, open tag popups are closed.
     */
    @Override
    public void resetLayoutForNotchScreen() {
        super.resetLayoutForNotchScreen();
        adaptForNotchScreen();
    }


    /**
     * Resets the selection to -1 for the old list or an empty uuid for the new one.
     */
    public void resetNoteLastId(boolean isOld) {
        if (isOld) {
            mLastNoteId = NoteKey.forLong(-1L);
        } else {
            mLastNoteId = NoteKey.forString("");
        }
    }


    public void setGuideDialogType(boolean isShow) {
        mIsShowGuideDialog = isShow;
    }


    /**
     * Set lasso long pressed success
     *
     */
    public void setLassoLongPressSuccess() {
        NoteFragmentHost fragment = getEditorFragment();
        if (fragment != null && fragment instanceof EditWebFragment) {
            ((EditWebFragment) fragment).setIsLassoLongPressed(true);
        }
    }


    public void setLastNoteId() {
        getNoteListOptional().ifPresent(listHost -> clearLastNoteIdIfNeeded(listHost));
    }


    /**
     * Called by the new list after it loads. A pending restore applies once and may keep the
     * current detail. Otherwise a favourite change selects its id, a closed picture preview keeps
     * the selection, and any other call selects id; in landscape with two columns the detail then
     * opens that note, or the empty detail when id is null.
     */
    public void setNoteLastId(int noteSize, String id, String folderId, int width, int height, boolean isFirstShow,
                              NoteFragmentRouter.NoteType noteType) {
        if (mNotePresenter == null) {
            return;
        }
        NoteListHost listHost = getNotePadFragment();
        if (listHost == null || mContainer == null || listHost.isOld()) {
            return;
        }

        setSpiltLineBackgroundColor();
        if (mIsFromsaveInstanceNote && mLastNoteId != null && noteSize > 0) {
            if (listHost instanceof NotePadNewFragment && mLastNoteId instanceof NoteKey.StringNoteKey) {
                listHost.updateListFocusItem(mLastNoteId);
            }
            refreshSearchResult();
            mIsFromSaveInstance = false;
            mIsFromsaveInstanceNote = false;
            // On screens neither wide nor large, the restored focus is the only change.
            if (!com.hihonor.baselib.utils.CommonUtils2.isWideScreen(this)
                    && !com.hihonor.baselib.utils.CommonUtils2.isLargeScreen()) {
                return;
            }
            // in landscape a note of the same category keeps the current detail page
            if (com.hihonor.baselib.utils.CommonUtils2.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE
                    && listHost instanceof NotePadNewFragment
                    && mLastNoteId instanceof NoteKey.StringNoteKey
                    && listHost.isLastIdInSameCategory(mLastNoteId)) {
                return;
            }
        }
        if (mLastNoteId != null && !mLastNoteId.isOld()
                && mLastNoteId instanceof NoteKey.StringNoteKey) {
            NoteKey.StringNoteKey lastNoteIdNew = (NoteKey.StringNoteKey) mLastNoteId;
            String lastId = lastNoteIdNew.getLastId();
            if (mIsFavorite && id != null && noteSize > 0) {
                lastNoteIdNew.setLastId(id);
                mIsFavorite = false;
                if (listHost instanceof NotePadNewFragment) {
                    listHost.updateListFocusItem(lastNoteIdNew);
                }
                return;
            }

            if (mIsQuitPreview) {
                mIsQuitPreview = false;
                return;
            } else {
                lastNoteIdNew.setLastId(id);
            }

            // In portrait only the key is updated and no detail opens.
            if (com.hihonor.baselib.utils.CommonUtils2.getOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
                return;
            }
            if (noteSize > 0 && listHost instanceof NotePadNewFragment) {
                listHost.setCurrentFocusItemId(lastNoteIdNew);
                listHost.updateListFocusItem(lastNoteIdNew);
            }
            mIsFromSaveInstance = false;
            if (!isInSplitMode()) {
                return;
            }
            if (id != null) {
                if (listHost.getParam() != null) {
                    initNoteFragment(id, folderId, width, height, isFirstShow, noteType, lastNoteIdNew);
                }
            } else {
                initEditorFragment();
                openNoteRightDetails(showEmptyDetail());
            }
        }
    }


    @Override
    public void setQuitPicturePreview() {
        mIsQuitPreview = true;
    }


    /**
     * The old to-do list reports its count and the numeric id of the to-do to keep selected.
     */
    public void setTodoLastId(int todoCount, long todoId) {
        mLastNoteId = NoteKey.forLong(todoId);
    }


    public void showMaskConver(boolean isShow) {
        if (mContainer != null) {
            mContainer.showSlideMaskView(isShow);
        }
    }


    /**
     * Show migration guide dialog
     */
    public void showMigrationGuideDialog() {
        BaseListView listHost = getNotePadFragment();
        if (listHost == null || listHost.isOld()) {
            return;
        }
        if (mMigrationGuideDialog == null) {
            mMigrationGuideDialog = new MigrationGuideDialog(this);
        }
        logging2.NotePadLog.info("NotePadActivity", "is shown:" + mMigrationGuideDialog.isNeedShowDialog());
        if (mMigrationGuideDialog.isNeedShowDialog()) {
            mMigrationGuideDialog.showMigrationGuideDialog(false);
        }
    }


    /**
     * Show migration notice dialog
     */
    public void showMigrationNoticeDialog(int type) {
        if (mMigrationNoticeDialog == null) {
            mMigrationNoticeDialog = new MigrationNoticeDialog(this);
        }
        mMigrationNoticeDialog.setType(type);
        mMigrationNoticeDialog.showMigrationNoticeDialog();
    }


    /**
     * Show migration process dialog
     */
    public void showMigrationProcessDialog(UUID docUuid, int remainNum) {
        if (mMigrationProcessDialog == null) {
            mMigrationProcessDialog = new MigrationProcessDialog(this);
        }
        mMigrationProcessDialog.setType(remainNum);
        mMigrationProcessDialog.showMigrationProcessDialog(this, docUuid);
    }


    /**
     * Show new note dialog
     */
    public void showNewNoteDialog(int oldCheckedItem, String docUuid, boolean animateOffsetEnabled) {
        // Any shown chooser is cancelled before a new one is built.
        cancelNewNoteDialog();
        // build items
        ArrayList<String> items = new ArrayList<String>();
        String textHandwritingTitle = getString(R.string.text_title_text_handwriting);
        String defaultHandwritingTitle = getString(R.string.text_title_default_handwriting);
        items.add(textHandwritingTitle);
        items.add(defaultHandwritingTitle);

        int checkedItem = oldCheckedItem;

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(NotePadActivity.this,
                R.layout.select_dialog_singlechoice, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mNewNoteDialog = createNewNoteDialog(adapter, checkedItem, docUuid, animateOffsetEnabled);
        if (mNewNoteDialog != null) {
            mNewNoteDialog.setCancelable(false); // 点空白窗口不会消失
            if (!mNewNoteDialog.isShowing()) {
                mNewNoteDialog.show();
                ChangeViewColorController.updateAlertDialogButtonColor(this, mNewNoteDialog);
            }
        }
    }


    /**
     * Opens a note in the full-screen editor, passing the split flag and the focus type.
     */
    public void showNoteById(EntityNote note, boolean isSplit, int type) {
        if (note == null) {
            logging2.NotePadLog.warn("NotePadActivity", "openNoteDetails note not exists");
            return;
        }
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(this, NoteEditorActivity.class);
        intent.putExtra("mode", 1);

        if (note.hasRecord == 1) {
            intent.putExtra("audio_url", "");
        }

        Bundle bundle = new Bundle();
        bundle.putString("notedataid", note.uuid);
        intent.putExtra("bundle", bundle);
        intent.putExtra("foldId", note.folderUuid);
        intent.putExtra("backgroundId", note.background);
        intent.putExtra("queryResult", getSearchText(note.uuid));
        intent.putExtra("isFromSearchPage", getIsSearchPage());
        intent.putExtra("magic_search_img_uuid", getMagicAttachUuid());
        intent.putExtra("iswebnote", true);
        intent.putExtra("graffiti", false);
        intent.putExtra("split", isSplit);
        intent.putExtra("focus_type", type);
        intent.putExtra("isAnnotation", note.type == 1);
        com.hihonor.baselib.utils.CommonUtils2.startActivityForResultSafely(this, intent, 0);
    }


    /**
     * Opens a bean from the new list. null opens the empty detail; the already selected note only
     * has its search hit located; another note opens after the editor quits. With no editor
     * fragment nothing opens.
     */
    @Override
    public void showNoteDetail(EntityNoteBean bean) {
        if (getNotePadFragment() == null || getNotePadFragment().isOld()) {
            logging2.NotePadLog.warn("NotePadActivity", "showNoteDetail oldFragment");
            return;
        }

        if (bean == null) {
            openEmptyDetail();
            return;
        } else if (mLastNoteId != null) {
            if (mLastNoteId.getLastId() != null && mLastNoteId.getLastId().equals(bean.uuid)) {
                getNoteDetailsOptional().ifPresent(host -> updateNoteDetailImage(bean, host));
                logging2.NotePadLog.warn("NotePadActivity", "showNoteDetail do not refresh");
                return;
            }
            if (getEditorFragment() != null) {
                logging2.NotePadLog.info("NotePadActivity", "changeNote request start");
                getEditorFragment().requestQuit(() -> changeSelectedNoteLater(bean), false);
            }
            return;
        }
        changeSelectedNote(bean);
    }


    /**
     * Stores the counts for reshowing, shows the dialog and marks it shown for the saved state.
     */
    public void showPrivacyUpdateDialog(int todayAddTodoNum, int oldDeleteNum) {
        mTodoNumber = todayAddTodoNum;
        mOldFormatNumber = oldDeleteNum;
        if (mPrivacyUpdateDialog == null) {
            mPrivacyUpdateDialog = new PrivacyUpdateDialog(this);
        }
        mPrivacyUpdateDialog.showDialog(todayAddTodoNum, oldDeleteNum, this);
        mIsShowPrivacyUpdate = true;
    }


    public void showSubBottomMenuView(boolean isShow) {
        if (getNotePadFragment() instanceof NotePadNewFragment) {
            ((NotePadNewFragment)getNotePadFragment()).showSubBottomMenuView(isShow);
        }
    }


    /**
     * Show todo delete guide dialog
     *
     * @param todayAddTodoNum todayAddTodoNum
     * @param unownedTodoNum unownedTodoNum
     */
    public void showTododeleteGuideDialog(int todayAddTodoNum, int unownedTodoNum) {
        BaseListView listHost = getNotePadFragment();
        if (listHost == null || listHost.isOld() || CommonUtils2.isDemoVersion()) {
            return;
        }

        if (mTodoDeleteGuideDialog == null) {
            mTodoDeleteGuideDialog = new TodoDeleteGuideDialog(this);
        }
        mTodoDeleteGuideDialog.showTodoDeleteGuideDialog(this, false, todayAddTodoNum, unownedTodoNum);
    }


    /**
     * A start is skipped when checkDoubleClick sees the same target within 500 ms.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode);
        }
    }


    public void startFadeInAnimation(View view) {
        if (mAnimationUtil != null) {
            mAnimationUtil.startFadeIn(view);
        }
    }


    public void startPageSwitchAnimation(int recyclerViewSpanCount, int currentPage,
                                         AnimationUtil.PageSwitchListener pageSwitchListener) {
        if (mAnimationUtil != null) {
            mAnimationUtil.preparePageSwitch(recyclerViewSpanCount, currentPage);
            mAnimationUtil.startPageSwitch(recyclerViewSpanCount, currentPage, pageSwitchListener);
        }
    }


    public void stopAudioRecordAndPlay() {
        getNoteDetailsOptional().ifPresent(host -> {
            if (host.getFragment() != null && host.getFragment() instanceof EditWebFragment) {
                ((EditWebFragment) host.getFragment()).closeAudioRecordIfNeeded();
            }
        });
    }


    public void stopHandWriteIfNeed() {
        getNoteDetailsOptional().ifPresent(host -> {
            if (host.getFragment() != null && host.getFragment() instanceof EditWebFragment) {
                ((EditWebFragment) host.getFragment()).closeHandWriteIfNeed();
            }
        });
    }


    @Override
    public void todoHasDeleteDialog(int deleteTodoNum) {
        if (deleteTodoNum > 0) {
            showMigrationGuideDialog();
        }
    }


    public void updateFloatingActionButton(boolean enabled) {
        if (mContainer != null) {
            mContainer.updateFloatingActionButton(enabled);
        }
    }


    /**
     * updateNoteBottomViewVisibility
     *
     * @param isVisible 是否可见
     */
    @Override
    public void updateNoteBottomViewVisibility(boolean isVisible) {
        isNoteSetBottomViewShow = isVisible;
        updateBottomViewVisibility(isVisible);
    }


    /**
     * The to-do list's bottom menu, shown or hidden through the same bottom view as the note list's
     * (the note list's own flag stays as it was).
     */
    @Override
    public void updateTodoBottomViewVisibility(boolean isVisible) {
        updateBottomViewVisibility(isVisible);
    }


    public void updateSelectedItem(EntityFolder folder, int id) {
        if (com.hihonor.baselib.utils.CommonUtils2.isWideScreen(this)) {
            if (mFolderLayout != null) {
                mFolderLayout.updateSelectedItem(folder, id);
            }
        } else {
            if (mFolderLayoutForPhone != null) {

                mFolderLayoutForPhone.updateSelectedItem(folder, id);
            }
        }
    }


    public void updateSurfaceShowState(boolean isShow) {
        getNoteDetailsOptional().ifPresent(host -> {
            Fragment fragment = host.getFragment();
            if (fragment instanceof EditWebFragment) {
                ((EditWebFragment) fragment).updateSurfaceShowState(isShow);
            }
        });
    }


    public void showMaskConver(boolean isShow, boolean isEight) {
        if (mContainer != null) {
            mContainer.showSlideMaskView(isShow, isEight);
        }
    }


    /**
     * Selects the given editor type in the router; does nothing without a router.
     */
    private void initEditorFragment(NoteFragmentRouter.NoteType noteType) {
        if (mMainFragmentManager == null) {
            logging2.NotePadLog.warn("NotePadActivity", "initEditorFragment mMainFragmentManager is null,so return");
            return;
        }
        mMainFragmentManager.setNoteType(false, noteType);
    }


    /**
     * Opens the to-do of this uuid, which the to-do list asks for beside it in a split window, in the
     * to-do detail pane (the old to-do editor for an old to-do).
     */
    @Override
    public void showSplitTodoDetail(String uuid, boolean isDetailOpen) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        showTodoDetail(1, uuid, isDetailOpen
                ? MainFragmentManager.TaskDetailType.OLD_TASK : MainFragmentManager.TaskDetailType.NEW_TASK);
    }

    /**
     * Opens a new-format note by uuid. The list focus moves first; an empty id opens the empty
     * detail. On a large screen in display mode 1 or 3 with split state 1, the current editor is
     * only reopened. Otherwise the note loads on a worker thread and opens as PDF, old note, lock
     * page or web note.
     */
    @Override
    public void showNoteDetail(String id, boolean doNotOpenInNewWindow) {
        if (getNotePadFragment() == null || getNotePadFragment().isOld()) {
            return;
        }

        mLastNoteId = NoteKey.forString(id);
        getNotePadFragment().updateListFocusItem(mLastNoteId);
        if (TextUtils.isEmpty(id)) {
            openEmptyDetail();
            return;
        }

        if (CommonUtils2.isLargeScreen() &&
                (NoteSettingsManager.getInstance(mContext).getDisplayMode() == 1
                || NoteSettingsManager.getInstance(mContext).getDisplayMode() == 3)
                && CommonUtils2.getSplitScreenState(this) == 1) {
            judgeQuit();
            openRightContainer(getEditorFragment());
            return;
        }

        // Loads the note off the main thread, falling back to old deleted notes.
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<String, EntityNote, EntityNote>(new String[0]) {
            @Override
            protected EntityNote doInBackground(String... strings) {
                EntityNote note =  NoteDbUtils.getNote(id, "showNoteDetail");
                if (note != null) {
                    return note;
                }

                return new NotesDataHelper(HnNotePadApplication.getAppContext())
                        .queryOldDeletedNoteByUuid(id)
                        .orElse(null);
            }

            @Override
            protected void onPostExecute(EntityNote note) {
                // A null note falls through to the web editor with an empty folder and background
                // 0.
                if (note != null && (note.type == 5
                        || note.type == 6)) {
                    VideoNoteManager.getsInstance(NotePadActivity.getContext(NotePadActivity.this)).setNoteType(1);
                    NotePadActivity.callInitPdfFragment(NotePadActivity.this, note.uuid, note.title, note.folderUuid);
                    return;
                }
                if (note != null && note.type == 1) {
                    VideoNoteManager.getsInstance(NotePadActivity.getContext(NotePadActivity.this)).setNoteType(2);
                }
                if (note != null && note.type == 100) {
                    NotePadActivity.accessOpenOldNoteDetails(NotePadActivity.this, note.id, note.uuid, false);
                    return;
                }
                // A note locked for this user opens its lock detail, as an old note does.
                if (note != null && needOpenLockDetail(id, note.lockStatus)) {
                    return;
                }
                NotePadActivity.callInitEditorFragment(NotePadActivity.this);
                Intent intent = new Intent("android.hihonor.intent.action.note.edit");
                intent.setClass(NotePadActivity.getContext(NotePadActivity.this),
                        NotePadActivity.class);
                intent.putExtra("mode", 2);
                Bundle bundle = new Bundle();
                bundle.putString("notedataid", id);
                intent.putExtra("queryResult", NotePadActivity.getSearchResultFor(NotePadActivity.this, id));
                intent.putExtra("isFromSearchPage", NotePadActivity.accessIsSearchPage(NotePadActivity.this));
                intent.putExtra("magic_search_img_uuid", NotePadActivity.accessMagicAttachUuid(NotePadActivity.this));
                intent.putExtra("bundle", bundle);
                intent.putExtra("foldId", note != null ? note.folderUuid : "");
                intent.putExtra("backgroundId", note != null ? note.background : 0);
                getNoteDetailsOptional().ifPresent(host -> applyDetail(intent, doNotOpenInNewWindow, id, host));
            }

            // The detail opens again when forced or when it shows a different note; the same note
            // keeps its page.
            private void applyDetail(Intent intent, boolean doNotOpenInNewWindow, String id, NoteFragmentHost detail) {
                detail.setIntent(intent);
                String noteId = detail.getNoteUuid();
                if (doNotOpenInNewWindow || noteId == null || !noteId.equals(id)) {
                    NotePadActivity.accessOpenRightContainer(NotePadActivity.this, detail);
                }
                if (CommonUtils2.getSplitScreenState(NotePadActivity.getContext(NotePadActivity.this)) == 1) {
                    NotePadLog.debug("NotePadActivity", "(!Utils.isLandScape(this)");
                    if (HnNotePadApplication.isLandScape(NotePadActivity.getContext(NotePadActivity.this))) {
                        detail.setSplitActionBarVisibility(View.GONE);
                    } else {
                        detail.setSplitActionBarVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * Opens a PDF note by uuid; search data comes from the list bean with that uuid, when there is
     * one.
     */
    private void initPdfFragment(String id, String title, String folderId) {
        NotePadActivity.this.initEditorFragment(NoteFragmentRouter.NoteType.NEW_PDF_NOTE);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("noteUuid", id);
        bundle.putString("notetitle", title);
        intent.putExtra("foldId", folderId);
        intent.putExtra("queryResult", NotePadActivity.this.getSearchText(id));
        intent.putExtra("isFromSearchPage", NotePadActivity.this.getIsSearchPage());
        NotePadActivity.this.setSearchResultData(NotePadActivity.this.getEntityNoteBean(id), bundle);
        intent.setClass(mContext, com.hihonor.notes.NotePadActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("isPdfNote", true);
        getNoteDetailsOptional().ifPresent(host -> openPdfDetailAgain(intent, host));
    }


    /**
     * Resets the hidden list's tag to the type, then swaps to the old list when the flag is true.
     */
    public void replaceFragment(boolean animation, int oldNoteType) {
        mMainFragmentManager.getHiddenNote().resetTag(oldNoteType);
        replaceFragment(animation);
    }


    /**
     * Only resets the hidden list's tag.
     */
    public void replaceFragment(int oldNoteType) {
        mMainFragmentManager.getHiddenNote().resetTag(oldNoteType);
    }


    /**
     * Swaps to the new list and tells it migration finished.
     */
    public void replaceFragment() {
        replaceFragment(false);
        getNoteListOptional().ifPresent(BaseListView::migrateCompleted);
    }


    /**
     * Swaps lists and opens the given folder in the list now shown.
     */
    public void replaceFragment(boolean animation, EntityFolder entityFolder) {
        replaceFragment(animation);
        getNoteListOptional().ifPresent(l -> l.resetFolder(entityFolder));
    }


    /**
     * Opens the lock page when the lock status is 1 and the note is locked for this user,
     * returning true; otherwise returns false.
     */
    private boolean needOpenLockDetail(String noteUuid, int type) {
        Intent intent = new Intent();
        intent.setClass(this, NotePadActivity.class);
        intent.putExtra("mode", 2);
        Bundle bundle = new Bundle();
        bundle.putString("notedataid", noteUuid);
        intent.putExtra("bundle", bundle);
        if (type == 1 && LockedUtils.isLockedForCurrentUser(noteUuid)) {
            intent.putExtra("lockDetail", true);
            initEditorFragment();
            getNoteDetailsOptional().ifPresent(host -> host.setIntent(intent));
            openRightContainer(getEditorFragment());

            if (CommonUtils2.getSplitScreenState(this) == 1) {
                getNoteDetailsOptional().ifPresent(host -> host.setSplitActionBarVisibility(View.VISIBLE));
            }
            mContainer.setSelectedContainer(0);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Opens a note in the full-screen editor: a single-click edit gives mode 2, graffiti 3,
     * otherwise 1. PDF types go as PDF notes in mode 2 or 1 with the bundle flattened into extras;
     * other notes keep it under bundle.
     */
    @Override
    public void showNoteById(EntityNote note, boolean isGraffiti, boolean isFromSingleClickEdit) {
        if (note == null) {
            NotePadLog.warn("NotePadActivity", "openNoteDetails note not exists");
            return;
        }

        int status = isFromSingleClickEdit ?
                2 : (isGraffiti ? 3 : 1);
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(this, NoteEditorActivity.class);
        if (note.hasRecord == 1) {
            intent.putExtra("audio_url", "");
        }
        Bundle bundle = new Bundle();
        intent.putExtra("foldId", note.folderUuid);
        intent.putExtra("backgroundId", note.background);
        intent.putExtra("magic_search_img_uuid", getMagicAttachUuid());

        if (note.type == 5
                || note.type == 6) {
            VideoNoteManager.getsInstance(mContext).setNoteType(1);
            intent.putExtra("iswebnote", false);
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("mode", isFromSingleClickEdit ?
                    2 : 1);
            bundle.putString("noteUuid", note.uuid);
            setSearchResultData(getEntityNoteBean(note.uuid), bundle);
            intent.putExtra("queryResult", getSearchText(note.uuid));
            intent.putExtra("isPdfNote", true);
            intent.putExtras(bundle);
        } else {
            intent.putExtra("iswebnote", true);
            intent.putExtra("mode", status);
            bundle.putString("notedataid", note.uuid);
            intent.putExtra("bundle", bundle);
        }

        if (note.type == 1) {
            VideoNoteManager.getsInstance(mContext).setNoteType(2);
        }
        intent.putExtra("graffiti", isGraffiti);
        intent.putExtra("isAnnotation", note.type == 1);
        // A note locked for this user opens covered by its lock, as in the detail pane.
        if (note.lockStatus == 1 && LockedUtils.isLockedForCurrentUser(note.uuid)) {
            intent.putExtra("lockDetail", true);
        }

        CommonUtils2.startActivityForResultSafely(this, intent, 0);
    }


    /**
     * Opens an old note by row id in the detail pane. It returns when the visible list is not
     * old-format, and the lock page takes precedence over the editor.
     */
    @Override
    public void showNoteDetail(long id, boolean fromEditPage) {
        if (fromEditPage) {
            setSplitAnimIntent();
        }

        NoteListHost notePadFragment = getNotePadFragment();
        if (notePadFragment == null || !notePadFragment.isOld()) {
            return;
        }

        mLastNoteId = NoteKey.forLong(id);
        notePadFragment.updateListFocusItem(mLastNoteId);

        if (needOpenLockDetail(id)) {
            return;
        }
        initEditorFragment(NoteFragmentRouter.NoteType.OLD_NOTE);

        NoteFragmentHost detail = getEditorFragment();
        if (detail != null) {
            detail.setIntent(mNotePresenter.buildDetailIntent(NoteKey.forLong(id), this,
                    notePadFragment.getParam(), false));
        }

        openRightContainer(detail);

        if (CommonUtils2.getSplitScreenState(this) == 1) {
            if (mMainFragmentManager == null || mMainFragmentManager.getEditFragment() == null) {
                return;
            }

            NotePadLog.debug("NotePadActivity", "(!Utils.isLandScape(this)");
            if (HnNotePadApplication.isLandScape(this)) {
                mMainFragmentManager.getEditFragment().setSplitActionBarVisibility(View.GONE);
            } else {
                mMainFragmentManager.getEditFragment().setSplitActionBarVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Converts the selection to the other key type only when it holds the wrong one, using -1 or
     * an empty uuid.
     */
    public void setNoteLastId(boolean isOld) {
        if (isOld) {
            if (mLastNoteId.getLastId() instanceof String) {
                mLastNoteId = NoteKey.forLong(-1L);
            }
        } else {
            if (mLastNoteId.getLastId() instanceof Long) {
                mLastNoteId = NoteKey.forString("");
            }
        }
    }


    /**
     * Old-list counterpart of the other setNoteLastId: a pending restore applies once; a favourite
     * refreshes the right pane in two columns; a closed preview keeps the selection; otherwise the
     * id is selected and an attached detail gets the note, or the empty detail for an id of 0 or
     * less. Split state 1 only updates the key.
     */
    public void setNoteLastId(int count, long noteId) {
        if (mNotePresenter == null) {
            return;
        }

        NoteListHost notePadFragment = getNotePadFragment();
        if (notePadFragment == null || mContainer == null || !notePadFragment.isOld()) {
            return;
        }
        setSpiltLineBackgroundColor();
        if (mIsFromsaveInstanceNote && mLastNoteId != null && count > 0) {
            if (notePadFragment instanceof OldNotePadNewFragment && mLastNoteId instanceof NoteKey.LongNoteKey) {
                notePadFragment.updateListFocusItem(mLastNoteId);
            }
            refreshSearchResult();
            mIsFromSaveInstance = false;
            mIsFromsaveInstanceNote = false;
            if (!(CommonUtils2.isNarrowScreen(this)
                    || CommonUtils2.isLargeScreen())
                    || (CommonUtils2.getSplitScreenState(this) == 2
                    && notePadFragment instanceof OldNotePadNewFragment && mLastNoteId instanceof NoteKey.LongNoteKey
                    && notePadFragment.isLastIdInSameCategory(mLastNoteId))) {
                return;
            }
        }

        if (mLastNoteId == null || !mLastNoteId.isOld()) {
            return;
        }
        if (!(mLastNoteId instanceof NoteKey.LongNoteKey)) {
            return;
        }

        if (mIsFavorite && noteId > 0 && count > 0) {
            mLastNoteId.setLastId(noteId);
            mIsFavorite = false;
            if (notePadFragment instanceof OldNotePadNewFragment) {
                notePadFragment.updateListFocusItem(mLastNoteId);
            }
            int columns = mContainer.getColumnsNumber();
            if (columns == 2) {
                refreshRightFragment();
            }
        } else {
            if (mIsQuitPreview) {
                mIsQuitPreview = false;
                return;
            }
            mLastNoteId.setLastId(noteId);
            if (CommonUtils2.getSplitScreenState(NotePadActivity.this) == 1) {
                return;
            }
            if (count > 0 && notePadFragment instanceof OldNotePadNewFragment) {
                notePadFragment.setCurrentFocusItemId(mLastNoteId);
                notePadFragment.updateListFocusItem(mLastNoteId);
            }
            mIsFromSaveInstance = false;
            if (isInSplitMode() && getNoteDetailsOptional()
                    .map(NoteFragmentHost::isAdd).orElse(Boolean.FALSE)) {
                if (noteId > 0) {
                    if (notePadFragment.getParam() != null) {
                        initEditorFragment(NoteFragmentRouter.NoteType.OLD_NOTE);
                        Intent intent = mNotePresenter.buildDetailIntent(mLastNoteId, getBaseContext(),
                                notePadFragment.getParam(), false);
                        getNoteDetailsOptional().ifPresent(host -> host.onNewIntent(intent));
                    }
                } else {
                    Intent intent = showEmptyDetail();
                    getNoteDetailsOptional().ifPresent(host -> host.onNewIntent(intent));
                }
            }
        }
    }


    /**
     * Opens an old note by row id in the full-screen editor, refreshing the pad panel's data first
     * on wide screens.
     */
    @Override
    public void showNoteById(long id) {
        NotePadLog.debug("NotePadActivity", "show note id = " + id);
        if (CommonUtils2.isWideScreen(this) && mFolderLayout != null) {
            mFolderLayout.initData();
        }

        Intent intent = new Intent();
        intent.setClass(this, NoteEditorActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("iswebnote", false);
        intent.putExtra("mode", 2);
        bundle.putLong("notedataid", id);

        intent.putExtra("bundle", bundle);
        CommonUtils2.startActivityForResultSafely(this, intent, 0);
    }


    /**
     * The list fragment shown now, or null before the lists are set up.
     */
    public Fragment getCurrentFragment() {
        return Optional.ofNullable(mMainFragmentManager)
                .map(NoteFragmentRouter::getCurrentFragment)
                .map(view -> view.getFragment())
                .orElse(null);
    }


    /**
     * The visible to-do list when it can scroll; empty otherwise.
     */
    public Optional<ScrollableList> getTodoListOptional() {
        return Optional.ofNullable(mMainFragmentManager)
                .map(NoteFragmentRouter::getVisibleNonNote)
                .filter(view -> view instanceof ScrollableList)
                .map(view -> (ScrollableList) view);
    }


    /**
     * Switches the to-do pane between the old-format and new-format list, as replaceFragment(boolean)
     * does for the note lists; when the shown list already has the requested format, nothing changes.
     */
    public void showOldTodoList(boolean isOld) {
        logging2.NotePadLog.info("NotePadActivity", "showOldTodoList: isOld: " + isOld);
        if (mMainFragmentManager == null) {
            return;
        }
        FolderView todoList = mMainFragmentManager.getVisibleNonNote();
        // && binds tighter than ||, so this returns when the shown list already has the format, or
        // when there is no hidden list to swap in.
        if (todoList != null && isOld == todoList.isOld() || mMainFragmentManager.getHiddenNonNote() == null) {
            return;
        }
        mMainFragmentManager.saveRevealState(false, isOld);
        swichLeftContainer(mMainFragmentManager.getHiddenNonNote(), todoList);
        mMainFragmentManager.applyRevealState(false);
        Optional.ofNullable(mMainFragmentManager.getVisibleNonNote()).ifPresent(BaseListView::refreshFragment);
        restoreExtendAppbarHeight(mMainFragmentManager.getHiddenNonNote(), mMainFragmentManager.getVisibleNonNote());
    }


    /**
     * The to-do list shown now, the to-do twin of getNotePadFragment().
     */
    public FolderView getNotePadTodoFragment() {
        if (mMainFragmentManager != null) {
            return mMainFragmentManager.getVisibleNonNote();
        }
        return null;
    }


    /**
     * The shown to-do list as a drawer listener, only when it has the requested format.
     */
    private Optional<IFolderItemClickListener> getTodoDrawerListener(boolean isOld) {
        return Optional.ofNullable(getNotePadTodoFragment())
                .filter(view -> view.isOld() == isOld)
                .filter(view -> view instanceof IFolderItemClickListener)
                .map(view -> (IFolderItemClickListener) view);
    }


    /**
     * Shows the to-do list of the requested format and selects the drawer item at position in it.
     */
    public void switchToOldTodo(boolean isOld, int position) {
        showOldTodoList(isOld);
        getTodoDrawerListener(isOld).ifPresent(listener -> listener.onNavigationDrawerItemSelected(position));
    }


    /**
     * Shows the to-do list of the requested format and opens the drawer's to-do folder in it.
     */
    public void selectTodoFolder(boolean isOld, EntityFolder folder) {
        showOldTodoList(isOld);
        getTodoDrawerListener(isOld).ifPresent(listener -> listener.onNavigationDrawerItemToDoSelected(folder));
    }


    /**
     * The to-do list's detail pane: the focus moves to the to-do and its editor opens on the right;
     * with no to-do to show, the empty detail opens.
     */
    public void showTodoDetail(int todoCount, String uuid, MainFragmentManager.TaskDetailType type) {
        mLastNoteId = NoteKey.forString(uuid);
        Intent intent = new Intent();
        if (todoCount > 0 && !TextUtils.isEmpty(uuid)) {
            // Each editor reads the uuid under its own key.
            intent.putExtra(type == MainFragmentManager.TaskDetailType.OLD_TASK ? "todo_notes_id" : "todo_data_uuid", uuid);
        } else {
            intent.putExtra("emptyDetail", true);
        }
        // A new editor fragment is built on each call, with this activity as its callback.
        FragmentCallback detail = type == MainFragmentManager.TaskDetailType.OLD_TASK
                ? new OldToDoEditorFragment() : new ToDoEditorFragment();
        detail.setIntent(intent);
        detail.setBacks(this);
        openRightContainer(detail);
    }

    /**
     * The list and detail panes are laid out again for the current split state.
     */
    public void resetSplitLayout() {
        if (mContainer != null) {
            mContainer.padModeRefrashLayout();
        }
    }


    /**
     * 状态栏点击回调接口
     */
    public interface StatusBarClickListener {
        void onClickStatusBar();
    }
}
