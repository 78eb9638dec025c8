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
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.videonote.VideoNoteManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.services.PrivacyUpdateDialog;
import com.hihonor.notes.todo.TodoDeleteGuideDialog;
import com.hihonor.notes.update.GrayUpdateController;
import com.hihonor.notes.writenote.NoteTemplateActivity;
import com.hihonor.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView;
import notes.host.NoteFragmentHost;
import notes.host.NoteListHost;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Optional;
import listview.BaseListView;
import logging2.NotePadLog;
import app.ellipsize.PermissionHost;
import presenter.NotePresenter;

@SuppressLint("ValidFragment")
public class NotePadActivity extends BaseCurvedScreenActivity implements NoteDataListener,
        RollbackListener, EditWebFragment.CallBacks, ReceiveCallback, PermissionHost, IThreeColumsFolderItemClickListener,
        TodoDeleteGuideDialog.TodoDeleteListener, PrivacyUpdateDialog.PrivacyUpdateListener {
    public static final String NAV_SHARED_KEY_NAME = "nav_shared_key_name";

    private static final String TAG_IS_PRIVACY_WELCOME = "isPrivacyWelcomed";

    private static final String TAG_IS_SHOW_GUIDE_DIALOG = "isShowGuide";

    private static final String TAG_IS_SHOW_TODO_DIALOG = "isShowTodoDelete";

    private static final String TAG_IS_SHOW_PRIVACY_UPDATE = "isShowPrivacyUpdate";

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    public static final String EXPAND_SETTING_TIPS = "key_extend_setting_tips";

    private static final String TAG = "NotePadActivity";

    private static final int PORT_QUIT_EDITOR = 1;

    private static final int DELAY_TIME_1500 = 1500;

    private static final int DELAY_TIME_3000 = 3000;


    private static final String PELRIVEX_NOTEPAD = "PelrivexNotePad";

    private static final long CLICK_TIME = 800L;

    private static final String DATA_TYPE = "dateType";

    private static final String DATA_TYPE_NOTE = "Noteable";

    private static final String DATA_TYPE_TODO = "TaskNoteData";

    private static final int DELAY_TIME = 200;

    private static final int DELAY_TIME_1000 = 1000;

    private static final int ERROR_FLAGS_CODE = -1;

    private static final String FIELD_NAME_RECYCLERVIEW = "mRecyclerView";

    private static final int FRAGMENT_LAYOUT_ID = 655360;

    private static final long INVALID_TAG_ID = 0L;

    private static final int ITEM_GRAFFITI = 1;

    private static final String JAMP_DIRECT = "jamp";

    private static final String LAST_ID = "lastId";

    private static final String NAV_SHARED_PREFERENCE_NAME = "com.android.notepad";

    public static final String NEED_FIRST_ITEM_INDEX = "NEED_FIRST_ITEM_INDEX";

    private static final String NEED_SHOW_EMPTY_DETAIL = "NEED_SHOW_EMPTY_DETAIL";

    public static final String NOTE_PREFERENCE_NAME = "notepad_sp";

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

    private static final int TIME_DURATION_500 = 500;

    public static final String TODO_PREFERENCE_NAME = "task_sp";

    private static final String URI_START_WITH_HNNOTEPAD = "hnnotepad";

    private static int mSupportPrint = -1;

    private static final Object sTabLock = new Object();

    private Context mContext;

    private String mActivityJumpTag;

    private NoteFragmentRouter mMainFragmentManager;

    private boolean mIsFromSaveInstance = false;

    private boolean mIsFromSaveInstanceTodo = false;

    private boolean mIsFromsaveInstanceNote = false;

    private boolean mIsImportHdoc = false;

    private boolean mInstanceHdocFlag = false;

    private AnimationUtil mAnimationUtil;

    private android.accounts.OnAccountsUpdateListener mOnAccountsUpdateListener = null;

    private boolean mIsShowGuideDialog = false;

    private boolean mIsShowTodoDeleteDialog = false;

    private boolean mIsShowPrivacyUpdate = false;

    private boolean mExternalToHome = false;

    private int scence = 99;

    private HwNoteFragmentLayout.ForbidGlobalGestureListener mForbidGlobalGestureListener;

    boolean isMulti = false;

    private NoteFragmentLayout mNoteFragmentLayout;

    private DetailSizeCallback mUpdateDetailSizeCallBack = new DetailSizeCallback(this);

    private String lastFolderUuid;

    private String lastNoteUuid;

    private IHwActivityNotifierEx mActivityNotifierEx;

    private String mCardActivityIdentity;

    private long mClickTime;

    private NotePadFragmentContainer mContainer;

    private ContentObserver mContentObserver;

    private FolderLayout mFolderLayout;

    private FolderLayoutForPhone mFolderLayoutForPhone;

    private NotePadFrameLayout mFrameLayout;

    private FrameLayout mFullScreenVideoLayout;

    private GrayUpdateController mGrayUpdate;

    private HwBottomNavigationView mHnBottomNavigationView;

    private ImmersiveModeHelper mHnImmersiveMode;

    private HwImmersiveMode mHnImmersiveModeNavi;

    private SharedPreferences.OnSharedPreferenceChangeListener mMarketChangeListener;

    private SharedPreferences mMarketPreferences;

    private MigrationGuideDialog mMigrationGuideDialog;

    private MigrationNoticeDialog mMigrationNoticeDialog;

    private MigrationProcessDialog mMigrationProcessDialog;

    private AlertDialog mNewNoteDialog;

    private NotePresenter mNotePresenter;

    private NoteReceivePresenter mNoteReceivePresenter;

    private int mOldFormatNumber;

    private PrivacyUpdateDialog mPrivacyUpdateDialog;

    private ShortcutReceiver mShortRecevier;

    private TodoDeleteGuideDialog mTodoDeleteGuideDialog;

    private int mTodoNumber;

    private int mSelectState = 1;

    private Bundle mSaveNotePad = null;

    public NoteKey mLastNoteId = NoteKey.empty();

    private long mLastClick = 0L;

    private boolean mIsToDoCount = false;

    private boolean mIsNoteCount = false;

    private boolean mIsFavorite = false;

    private boolean mIsQuitPreview = false;

    private boolean mIsQuitApp = false;

    private InputMethodManager imm = null;

    private boolean mIsFirst = true;

    private boolean isNoteSetBottomViewShow = true;

    private boolean mIsFreeformMode = false;

    private int mCurSplitMode = 0;

    private int mCurDirection = 0;

    private int mCurvedScreenMarginLeftNum = 0;

    private int mCurvedScreenMarginRightNum = 0;

    private EntityFolder mTagData = null;

    private int mBackGroundId = -1;

    private boolean mIsVerticalSplitUpdate = false;

    private boolean mIsWelcomed = false;

    private boolean mIsPrivacyWelcomed = false;

    private boolean mIsFromFileManager = false;

    private boolean mGoingToWelcome = false;

    private ArrayList<PermissionHost.PermissionCallback> mPermissionCallback = new ArrayList<>();

    private boolean mIsNewTagOnResume = false;

    private boolean isOpenAnimationHasStart = false;

    private int mCurTableIndex = 0;

    private int mCurrentMode = 0;

    private boolean mIsInitial = false;

    private BroadcastReceiver mWelcomeActivityPauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or a null action becomes "", so the equals check below fails without
            // throwing.
            String action = Optional.ofNullable(intent).map(Intent::getAction).orElse("");
            NotePadLog.info(TAG, "mWelcomeActivityPauseReceiver");
            // On a reset broadcast, the privacy welcome state is cleared and the mark is hidden.
            // EXPAND_SETTING_TIPS is also written as false to the default preferences, so the
            // settings tip state starts over.
            if ("com.hihonor.notepad.action.reset".equals(action)) {
                mIsPrivacyWelcomed = false;
                setMarkVisible(NotePadActivity.this, false);
                NotePadLog.info(TAG, "set mark visible in receiver");
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putBoolean(EXPAND_SETTING_TIPS, false).apply();
            }
        }
    };

    private BroadcastReceiver mMigrationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = Optional.ofNullable(intent).map(Intent::getAction).orElse("");
            NotePadLog.info(TAG, "mMigrationReceiver");
            if ("migration".equals(action)) {
                // A missing "type" extra falls back to 0. The dialog is shown with a null first
                // argument.
                int type = NotesUtils.getIntExtraSafely(intent, "type", 0);
                showMigrationProcessDialog(null, type);
            }
        }
    };

    /**
     * Bound to the main looper through the no-argument constructor, so handleMessage runs on the
     * UI thread. Only what == 1 (the value of PORT_QUIT_EDITOR) is acted on; other messages fall
     * through to the default handling.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Leaving the editor in portrait: show the list side again
            if (message.what == 1 && mContainer != null) {
                mContainer.getRightLayout().setVisibility(View.GONE);
                mContainer.getLeftLayout().setVisibility(View.VISIBLE);
                mContainer.setSelectedContainer(0);
            }
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener mListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            // Runs on every global layout pass, not only the first, because the listener is never
            // removed here.
            callRequestViewFocus(NotePadActivity.this);
        }
    };

    private BroadcastReceiver mPrivacyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = Optional.ofNullable(intent).map(Intent::getAction).orElse("");
            if ("privacy_action".equals(action)) {
                // This is re-checked when the broadcast arrives. The activity finishes only when
                // the agreement is no longer granted, and nothing happens while it is still
                // granted.
                boolean isGranted = SettingsUtils.isUserAgreementGranted(context);
                NotePadLog.info("NotePadActivity", "Privacy Receiver :" + isGranted);
                if (!isGranted) {
                    finish();
                }
            }
        }

    };


    private BroadcastReceiver mExternalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Sets a flag only; other code reads mExternalToHome later.
            if (intent != null && TextUtils.equals(intent.getAction(), "android.hihonor.intent.action.to.home")) {
                NotePadLog.info("NotePadActivity", "onReceive:mExternalReceiver ");
                mExternalToHome = true;
            }
        }
    };
    private BroadcastReceiver mHomeReceiver = null;

    boolean mIsBackPressFinish = false;

    /**
     * Static nested class holding the activity only through a WeakReference. The layout can keep
     * this callback without keeping a destroyed activity alive.
     */
    public static class DetailSizeCallback implements HwNoteFragmentLayout.NoteLayoutCallback {
        private final WeakReference<NotePadActivity> activityRef;

        @Override
        public void onLayoutUpdate(int direction) {
            // The referent can be cleared once the activity is collected. Both callbacks return
            // quietly instead of forwarding in that case.
            NotePadActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onUpdateCallBack(direction);
        }

        @Override
        public void onExpandClick(boolean isFloating) {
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

    private class ShortcutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            NotePadLog.info(TAG, "Shortcuts on receive.");
        }
    }

    private void adaptForNotchScreen() {
        // Does nothing when no note list host is present.
        getNoteListOptional().ifPresent(BaseListView::closeTagPopupWindow);
    }

    private void addNewNote() {
        NotePadReporter.reportAddNoteSubscription(this);
        // Only the new_note, mode 0 and iswebnote extras describe what gets created. After the
        // start, the font style layout is closed and audio recording and playback are stopped.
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
     * Always returns true. Inside NoteSearchListActivity, it returns before anything is added.
     */
    private boolean addNoteOrTodo() {
        if (this instanceof NoteSearchListActivity) {
            return true;
        }
        FrameLayout newAddButton = findViewById(R.id.create_new_folder_note_fl);
        FrameLayout newNoteButton = findViewById(R.id.note_create_btn_fl);
        // The order is the visible create-in-folder button first, then the visible note-create
        // button. The list host's addNote is the fallback when neither button is shown.
        if (newAddButton != null && newAddButton.getVisibility() == View.VISIBLE) {
            newAddButton.performClick();
        } else if (newNoteButton != null && newNoteButton.getVisibility() == View.VISIBLE) {
            newNoteButton.performClick();
        } else {
            // If there is no list host either, nothing is added, but the method still returns
            // true.
            Optional<NoteListHost> hostOptional = getNoteListOptional();
            if (hostOptional.isPresent()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("iswebnote", true);
                hostOptional.get().addNote(false, false, bundle);
            }
        }
        return true;
    }

    private void addNoteTemplate() {
        Intent intent = new Intent(this, NoteTemplateActivity.class);
        CommonUtils.startActivitySafely(this, intent);
        // The report always carries TYPE = 0 for event 727.
        int reportId = 0;
        NotePadReporter.reportOnceEventWithIntKey(mContext, 727, "TYPE", reportId);
    }


    private void cancelAuth() {

        // Only an EditWebFragment editor is asked to cancel authentication. Any other editor type,
        // or a null router, is ignored.
        if (mMainFragmentManager != null) {
            NoteFragmentHost currentFragment = mMainFragmentManager.getEditFragment();
            if (currentFragment instanceof EditWebFragment) {
                ((EditWebFragment) currentFragment).cancelAuth();
            }
        }
    }

    private void cancelNewNoteDialog() {
        // The dialog is cleared only when it was showing. A dialog that exists but is hidden stays
        // referenced.
        if (mNewNoteDialog != null && mNewNoteDialog.isShowing()) {
            mNewNoteDialog.cancel();
            mNewNoteDialog = null;
        }
    }

    private void changeSelectedNote(EntityNoteBean recorder) {
        NotePadLog.info(TAG, "changeSelectedNote");
        // Type 100 notes are keyed by their numeric id, and all other types by their uuid string.
        // Only the uuid branch moves the list focus, and it skips that step when there is no list
        // fragment.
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
        // Annotation notes (type 1) set VideoNoteManager's note type to 2 and then continue into
        // the normal editor path. The isAnnotation extra below is true for this type as well.
        if (recorder.type == 1) {
            VideoNoteManager.getsInstance(mContext).setNoteType(2);
        }
        // Type 100 was already keyed by id above and opens through the old-details path, not the
        // web editor.
        if (recorder.type == 100) {
            openOldNoteDetails(recorder.id, recorder.uuid, true);
            return;
        }
        // The split animation intent and the editor fragment are prepared before the details
        // intent is built.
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
        // Defaults to false. It is set to true only when the current list fragment is a
        // BaseMainListFragment whose content type counts as card-center content.
        intent.putExtra("isCardCenterIndex", false);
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
        // The assembled intent is used only when a details host is present. Otherwise nothing is
        // attached and the editor shows no note.
        getNoteDetailsOptional().ifPresent((details) -> attachNoteDetails(intent, recorder, details));
    }

}
