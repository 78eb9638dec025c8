package com.hihonor.notepad.notes;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.LoaderManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.AsyncTaskLoader;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.chat.EventCallback;
import app.update.FeatureSwitch;
import app.update.util.BackgroundExecutor;
import app.viewmodel.BaseListViewModel;
import audio.playback.AudioPlayerController;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.aipluginengine.pdk.utils.tools.FileUtils;
import com.hihonor.android.app.HwFragmentContainer;
import com.hihonor.android.coauth.fusion.FusionAuth;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.notepad.event.NoteEventBean;
import com.hihonor.android.notepad.locked.modle.LockedDataStatus;
import com.hihonor.android.pc.HwPCManagerEx;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.util.DeviceUtils;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.distributed.file.DistributedFileException;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.AttachmentNoteable;
import com.hihonor.notepad.db.data.BaseRecord;
import com.hihonor.notepad.db.data.Data5Entrty;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notepad.db.data.TagViewData;
import com.hihonor.notepad.handwriting.GraffitiManager;
import com.hihonor.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notepad.notes.note.NoteElement;
import com.hihonor.notepad.notes.note.NoteManager;
import com.hihonor.notepad.notes.note.OldDefaultContentHandler;
import com.hihonor.notepad.notes.note.OldNoteEditorScrollView;
import com.hihonor.notepad.notes.ui.AsyncDialog;
import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;
import com.hihonor.notepad.notes.ui.AudioWaveDrawer;
import com.hihonor.notepad.notes.ui.NoteContentView;
import com.hihonor.notepad.todo.NotchUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.alerts.NotePadAlert;
import com.hihonor.notes.cloudsync.honor.CloudSyncManager;
import com.hihonor.notes.hishare.ShareCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.main.fragment.NoteFragmentRouter;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.quicknote.QuickNoteManager;
import com.hihonor.notes.quicknote.asragent.HnAIAgent;
import com.hihonor.notes.reminder.LocationSetupActivity;
import com.hihonor.notes.reminder.RemindUtils;
import com.hihonor.notes.reminder.Reminder;
import com.hihonor.notes.reminder.ReminderSetupActivity;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.report.ReportUtils;
import com.hihonor.notes.scandocument.util.DocUtil;
import com.hihonor.notes.screenreminder.LockUtils;
import com.hihonor.notes.share.ImageShareActivity;
import com.hihonor.notes.share.ShareHelper;
import com.hihonor.notes.share.ShareTypeAdapter;
import com.hihonor.notes.wps.WpsResultReceiver;
import com.hihonor.penkit.impl.note.element.undoredo.UndoRedoTaskManager;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import event.EventListener2;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;
import logging2.NotePadLog;
import note.callback.NoteEventListener;
import notes.host.NoteFragmentHost;
import presenter.NotePresenter;

/**
 * encapsulate note manager to show and edit note.
 *
 */
public class EditorFragment extends BaseLifecycleFragment
        implements NoteFragmentHost<EditorFragment>,
        ShareCallback {



    /**
     * Keeps an activity result's request code, result code and data together so they can be passed
     * on as one value.
     */
    static class ActivityResultHolder {
        Intent data;
        int requestCode;
        int resultCode;
    }


    /**
     * This class acts as the host for callbacks from EditorFragment.
     *
     */
    interface EditorCallback {
        void onItemSelected(int position);

        void onSaveRequested();

        void onCancelRequested();

        void onDeleteRequested();

        void onBackRequested();

        void onSave();

        void onRefresh();
    }


    @FunctionalInterface
    interface TextInputCallback {
        void onTextInput(String text);
    }


    private static boolean isHandWritingType;


    private static final String[] noDialogSizeLanguages = { "si" };


    private static long lastClickTime = 0L;


    static final Object sLock = new Object();


    private LinearLayout mBottomMenuLayout;

    NoteElement mCurrentElement;

    PopupMenu mPopupMenu;

    private LinearLayout mTagLayout;

    Uri mPendingUri;

    Dialog mDialog;

    public View mToolbarView;

    private AlertDialog mDeleteDialog;

    boolean mIsLockChanged;

    private View mDividerView;

    private AlertDialog mSaveDialog;

    private AlertDialog mExportDialog;

    private RelativeLayout mTitleLayout;

    private TextView mWordCountView;

    private AlertDialog mDiscardDialog;

    private AlertDialog mShareDialog;

    private boolean mIsFirstResume;

    private TextView mModifiedTimeView;

    Intent mResultIntent;

    private AlertDialog mPermissionDialog;

    private TextView mFolderNameView;

    MenuItem mShareMenuItem;

    private TextView mCreateTimeView;

    private TextView mLocationView;

    private TextView mCharCountView;

    private MenuItem mLockMenuItem;

    long mModifiedTime;

    private ViewStub mAudioViewStub;

    private AtomicInteger mPendingCount;

    private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener;

    private ViewStub mTagViewStub;

    boolean mIsEditing;

    private NotesDataHelper dataHelper;

    private ViewStub mReminderViewStub;

    private boolean mIsInitialized;

    RelativeLayout mAudioLayout;

    RelativeLayout mAudioPlayLayout;

    private View.OnLayoutChangeListener mLayoutChangeListener;

    RelativeLayout mAudioRecordLayout;

    AudioAdjustSizeEditText mAudioTitleEdit;

    private int mNoteType;

    ImageView mPlayButton;

    ImageView mPauseButton;

    private ImageView mStopButton;

    ImageView mRecordButton;

    ImageView mDeleteAudioButton;

    private long mRecordStartTime;

    boolean mIsDistributed;

    private long mLastSaveTime;

    private ImageView mAudioIconView;

    private MenuItem mDeleteMenuItem;

    long[] mNoteIds;

    TextView mCurrentTimeView;

    View mMaskView;

    MenuItem mReminderMenuItem;

    private SharedPreferences mPreferences;

    TextView mTotalTimeView;

    private List<TagViewData> mTagList;

    private MenuItem mFavoriteMenuItem;

    protected ImageView mBackButton;

    private TextView mTitleView;

    TextView mRecordTimeView;

    private RelativeLayout mContentLayout;

    TextView mRecordStateView;

    private PopupWindow mScrollHintWindow;

    protected NoteManager noteManager;

    View mTitleDivider;

    AudioWaveDrawer mWaveDrawer;

    View mEmptyView;

    SeekBar mAudioSeekBar;

    Dialog mWaitingDialog;

    TextView mReminderTimeView;

    RelativeLayout mReminderLayout;

    private PopupWindow mTipsWindow;

    private BroadcastReceiver mScreenOffReceiver;

    LinearLayout mEditToolLayout;

    RelativeLayout mWaveLayout;

    private RelativeLayout mTagContainer;

    private TextView mTagCountView;

    private ImageView mReminderIcon;

    private TextView mEmptyHintView;

    View mAudioBottomView;

    private LinearLayout mReminderContainer;

    private ArrayList<Uri> mImageUris;

    PopupWindow mPopupWindow;

    private ImageView mTagIcon;

    Uri mImageUri;

    int mAudioDuration;

    private LinearLayout mStyleToolLayout;

    private CharSequence mSavedText;

    private AlertDialog mReminderDialog;

    protected TextView mTimeView;

    private RelativeLayout mFooterLayout;

    protected ImageView mMoreButton;

    private boolean isLocked;

    NoteData noteData;

    private AlertDialog mLockDialog;

    Activity mActivity;

    public NoteContentView mContainer;

    Context mContext;

    NotesDataHelper mHelper;

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    private PowerManager mPowerManager;

    int mResultCode;

    private long mStartTime;

    TextView mTagName;

    private TextWatcher mTextWatcher;

    private PowerManager.WakeLock mWakeLock;

    protected boolean mIsCreated;

    protected LinearLayout mEditorLayout;

    FrameLayout mHandWritingContainer;

    private BroadcastReceiver mLocaleReceiver;

    private View mBottomBar;

    String mNoteUuid;

    public HwToolbar mToolbar;

    private BroadcastReceiver mTimeChangeReceiver;

    public LinearLayout mToolbarLayout;

    private ShareHelper mShareHelper;

    private LinearLayout mInsertLayout;

    private LinearLayout mChecklistLayout;

    LinearLayout mBottomToolLayout;

    private QuickNoteManager mQuickNoteManager;

    private View mLockView;

    FusionAuthContext mFusionAuthContext;

    private AlertDialog mAlertDialog;

    View mAnimatedView;

    AlertDialog mRenameDialog;

    View mRootView;

    private LinearLayout mGraffitiLayout;

    private NoteElement mSelectedElement;

    private LinearLayout mAttachmentLayout;

    private Uri mAudioUri;

    RecyclerView mTagRecyclerView;

    CheckBox mDoneCheckBox;

    private Uri mCameraUri;

    HwOverScrollLayout mOverScrollLayout;

    protected boolean mIsLandscape = false;

    protected int mKeyboardHeight = 0;

    protected int mScreenHeight = 0;

    protected String mTitle = "";

    private float mFontScale = 0.0F;

    private int mScrollY = 0;

    private long mId = 0L;

    int mPosition = 0;

    private List<AlertDialog> dialogList = new ArrayList<>();

    private boolean mIsPaused = false;

    boolean mIsChanged = false;

    boolean mIsSaving = false;

    int mSelectedIndex = -1;

    private BroadcastReceiver mHomeKeyReceiver = null;

    private AlertDialog mQueuedDialog = null;

    private Queue<AlertDialog> mDialogQueue = new LinkedList<>();

    boolean mIsEditable = true;

    Menu mMenu = null;

    private BroadcastReceiver mReceiver = null;

    Reminder mReminder = new Reminder();

    Rect mRect = new Rect();

    List<ClipData> mClipDataList = new ArrayList<>();

    boolean mIsDragging = false;

    private boolean mIsDragEntered = false;

    private boolean mIsFromWidget = false;

    boolean mIsFromSearch = false;

    boolean mIsShared = false;

    private boolean mIsResumed = false;

    private int mTodoCount = 0;

    ArrayList<String> mSelectedPaths = new ArrayList<>();

    private boolean mIsFirstLoad = true;

    private boolean mIsRestored = false;

    private boolean mIsMultiWindow = false;

    String mQueryText = null;

    private BroadcastReceiver mBroadcastReceiver = null;

    private long mLastBackTime = 0L;

    long mLastEditTime = 0L;

    private View mView = null;

    PointF mTouchPoint = new PointF();

    String mSearchText = "";

    private boolean mIsFirstLayout = true;

    String mText = "";

    String mOriginalText = "";


    private String mOriginalTitle = "";

    String mHintText = "";

    boolean mIsTitleChanged = false;

    private boolean mIsContentChanged = false;

    boolean mIsInserted = false;

    boolean mCanSave = true;

    private boolean mIsAudioPlaying = false;

    boolean mIsAudioEnabled = true;

    boolean mIsRecordPaused = false;

    private boolean mIsImageInserting = false;

    private boolean mIsSharing = false;

    boolean mIsDeleted = false;

    boolean mShouldSave = true;

    private boolean mIsFingerprintSupported = false;

    private boolean isFavoriteEnabled = false;

    private boolean mIsLockEnabled = false;

    private boolean mIsBackPressed = false;

    boolean mIsScrolling = false;

    private boolean mIsTouching = false;

    boolean mIsStylusDown = false;

    private boolean mIsReverseScroll = false;

    private int mCursorPosition = -1;

    private boolean mIsFirstFocus = true;

    boolean mIsHandWriting = false;

    private int mScrollStartY = 0;

    private int mScrollEndY = 0;

    private int mScrollOffset = 0;

    long mRecordDuration = 0L;

    boolean mIsPlaying = false;

    boolean mIsPlayPaused = false;

    boolean mIsRecordStarted = false;

    boolean mIsRecordStopped = false;

    private boolean mIsActivityResult = false;

    private String mSourcePackage = "";

    private String mSourceClass = "";

    String mShareType = "";

    boolean mIsLockChecked = false;

    private boolean mIsCloudSync = false;

    private boolean mIsUnlocked = false;

    EditorCallback mEditorCallback = null;

    protected boolean mIsFullScreen = false;

    boolean mIsMenuShown = false;

    private MenuItem.OnMenuItemClickListener mMenuItemClickListener = new EditorMenuItemClickListener(this);

    private ActivityResultHolder mResult = null;

    boolean mIsExporting = false;

    Thread mExportThread = null;

    ProgressDialog mProgressDialog = null;

    Intent intent = null;

    Intent mIntent = new Intent();

    boolean mIsAudioChanged = false;

    boolean mIsRecording = false;

    boolean mIsRecordFinished = false;


    protected boolean readOnly;


    public HwToolbar toolbar;


    protected TextView titleView;

    public LinearLayout bottomBar4;

    private LinearLayout expandedLayout;

    private LinearLayout collapsedLayout;


    private LinearLayout extraRowFirst;

    private LinearLayout extraRowSecond;

    private LinearLayout bottomBar;


    private LinearLayout bottomBar2;

    private RelativeLayout contentLayout;

    private TextView mTimerView;

    private TextView mDurationView;

    private boolean isEncryptedNote = false;

    private SharedPreferences calendarPrefs;

    private MenuItem lockMenuItem;


    boolean isNoteChanged = false;


    private boolean backgroundChanged = false;


    boolean favoriteMenuEnabled = true;


    private TextView favoriteLabel;


    CheckBox favoriteCheckBox;

    LinearLayout deviceListContainer;


    Dialog loadingDialog;


    private boolean isDeleting = false;


    @FunctionalInterface
    interface StringCallback {
        void onResult(String result);
    }


    interface EditorListener {
        void onStateChanged(int state);

        void onSaveRequested();

        void onCloseRequested();

        void onDeleteRequested();

        void onShareRequested();

        void onEditFinished();

        void onNoteRestored();
    }


    Reminder reminder = new Reminder();

    List<ClipData> clipDataList = new ArrayList<>();


    private PopupWindow popupWindow;


    private boolean isDirty = false;


    boolean contentVisible = true;

    String lastInputText = "";

    ProgressDialog progressDialog = null;


    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    private RelativeLayout lockLayout;

    private ImageView lockImage;

    boolean hasChanges = false;

    private AlertDialog lockDialog2;

    ArrayList<String> attachmentPaths = new ArrayList<>();

    private Uri lastImageUri;

    private boolean imagePending = false;

    boolean isReadOnly = false;

    String pendingText = "";

    EditorCallback callback = null;

    private LinearLayout lockContainer;

    private ImageView lockIcon;

    private ImageView expandIcon;

    RelativeLayout contentLayout2;

    FusionAuthContext fusionAuthContext;


    private void dismissAlertDialog() {
        if (lockDialog2 != null) {
            lockDialog2.dismiss();
            lockDialog2 = null;
        }
    }


    /**
     * Dismiss the popup window.
     */
    final void dismissPopupWindow() {
        // The field is cleared only when the window was showing. A window that is not showing is
        // kept in the field.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


    private boolean isInMultiWindow() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        return activity.isInMultiWindowMode();
    }


    final void updateContentMargin() {
        // The end margin is 16dp while expandIcon is visible, otherwise 0dp. It is applied only
        // with RelativeLayout parameters.
        boolean isVisibility = expandIcon.getVisibility() == View.VISIBLE;
        ViewGroup.LayoutParams marginLayoutParams = contentLayout2.getLayoutParams();
        if (marginLayoutParams instanceof RelativeLayout.LayoutParams) {
            int margin = isVisibility ? getResources().getDimensionPixelSize(R.dimen.dimen_16dp)
                    : getResources().getDimensionPixelSize(R.dimen.dimen_0dp);
            ((RelativeLayout.LayoutParams) marginLayoutParams).setMarginEnd(margin);
            contentLayout2.setLayoutParams(marginLayoutParams);
        }
    }

    private static final String TAG = "EditorFragment";


    private static final int INPUT_MODE_VOICE = 1;


    private static final int VOICE_RECORD_MAX_IN_MILLISECONDS = 300000;


    private LinearLayout headerLayout;

    private View.OnLayoutChangeListener layoutChangeListener;

    AudioAdjustSizeEditText titleEditText;

    MenuItem handwritingMenuItem;

    private RelativeLayout bottomLayout;

    private ArrayList<Uri> shareImageUris;

    private CharSequence mPendingTitle;


    int mFocusPosition = 0;

    boolean isNewNote = false;

    private boolean backPressed = false;

    String mLastText = "";

    String audioPath = "";

    boolean audioPending = false;

    private boolean mIsMoving = false;


    boolean mIsHandwriting = false;


    boolean hasStopped = false;


    boolean mIsShortcut = false;

    boolean asrNeedsReinit = false;


    // Tells whether the file lies inside this app's own data directory
    private boolean isInAppDataDir(File file) {
        Context context = getActivity();
        if (context == null) {
            // With no activity the file is treated as inside the data directory, so the caller
            // does not adopt it as a camera URI.
            return true;
        }
        try {
            String filePath = file.getCanonicalPath();
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            // Canonical paths resolve ".." and symbolic links before the prefix test. Adding the
            // separator keeps a sibling such as "dataDir2" from matching "dataDir"; the directory
            // itself is matched by the equals test.
            return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            NotePadLog.error(TAG, "isInAppDataDir getCanonicalPath failed");
            // A path that cannot be resolved is also treated as inside the data directory, so an
            // unresolvable shared file is ignored.
            return true;
        }
    }


    /**
     * hide soft input
     */
    final void hideSoftInput() {
        if (getActivity() == null) {
            return;
        }
        // The keyboard is hidden only when some view holds focus, since its window token is
        // needed.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * clear clip data
     */
    private void clearClipData() {
        if (clipDataList != null) {
            clipDataList.clear();
        }
    }


    Uri exportUri;


    TextView wordCountView;


    View leadingView;


    View trailingView;


    TextView tagInfoView;


    LinearLayout tagRowLayout;


    FrameLayout container;


    private LinearLayout lockToolbarLayout;


    private float fontScale = 0.0F;


    private int densityDpi = 0;


    boolean keyboardShown = false;


    int mOperationState = -1;


    private boolean locationPermissionGranted = false;


    private int favoriteActionCount = 0;


    long graffitiStartTime = 0L;


    String mEditedText = "";


    String cloudClipPath = "";


    boolean mIsPrinting = false;


    private int dragImageCount = -1;


    private boolean dragEnded = true;


    private int dialogIndex = 0;


    private int addedDragCount = 0;


    boolean isWidgetLaunch = false;


    /**
     * Returns false when both the edited and the last text are empty, compares the two when both
     * are non-empty, and returns true when exactly one is empty. So clearing a note, or typing
     * into an empty one, always counts as a change. A null string is treated like an empty one.
     */
    final boolean hasContentChanged() {
        if (TextUtils.isEmpty(mEditedText) && TextUtils.isEmpty(mLastText)) {
            return false;
        }
        if (!TextUtils.isEmpty(mEditedText) && !TextUtils.isEmpty(mLastText)) {
            return !mEditedText.equals(mLastText);
        }
        return true;
    }


    private boolean isKeyboardShown() {
        Rect rect = new Rect();
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // The decor view height minus the bottom of the visible frame is the height of whatever
        // covers the window bottom. When the real display is taller than the usable display, the
        // difference is the navigation bar. That part is subtracted so only the keyboard is left.
        // For example, a decor height of 2400 with a visible bottom of 1500 gives 900. With real
        // and usable heights of 2400 and 2280, 120 is removed, which leaves 780, so the keyboard
        // counts as shown.
        int diff = screenHeight - rect.bottom;
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > height) {
            diff -= (realHeight - height);
        }
        // Any nonzero remainder counts as a shown keyboard, including a negative one. No minimum
        // height is required.
        return diff != 0;
    }


    private String getPackageName() {
        if (getActivity() == null) {
            // If the fragment is detached, this package literal is used in place of the activity's
            // package name.
            return "com.example.android.notepad";
        } else {
            return getActivity().getPackageName();
        }
    }


    final void invalidateOptionsMenu() {
        if (getActivity() == null) {
            return;
        }
        getActivity().invalidateOptionsMenu();
    }


    static void updateTagNameMaxWidth(EditorFragment fragment) {
        // The tag views get the row width minus the leading and trailing views and a 20 px margin.
        // For example, 600 - 48 - 48 - 20 gives 484. A narrow row can give a negative value.
        int maxWidth = fragment.tagRowLayout.getWidth() - fragment.leadingView.getWidth()
                - fragment.trailingView.getWidth() - 20;
        fragment.mTagName.setMaxWidth(maxWidth);
        fragment.tagInfoView.setMaxWidth(maxWidth);
    }


    private static final String INTENT_ACTION_NEW = "android.hihonor.intent.action.note.edit";


    private static final String INTENT_ACTION_ENTER_EDIT = "com.hihonor.notepad.action.enter_edit";


    private static final String SCHEMA_NEW = "hnnotepad://notepad-app.com/note_new";


    private static final String COMPONENT_PACKAGE_WPS = "cn.wps.moffice_eng";


    private static final String KEY_QUERY = "user_query";


    private static final String KEY_UUID = "uuid";


    private static final String DELETE_DIALOG_ID = "delete_dialog_id";


    private static final String NOTEDATAID = "notedataid";


    private static final long WPS_MIN_VERSION = 870L;


    private AlertDialog shareTypeDialog;


    private boolean hasEnteredEdit = false;


    private AlertDialog wpsVersionDialog;


    private AlertDialog deleteDialog;


    private ShareHelper shareHelper;


    boolean isShareEnabled;


    View animatedView;


    RelativeLayout bottomBar3;


    String mTempPath = null;


    boolean canShowOptionsMenu = true;


    boolean handWritingActive = false;


    private boolean fromOtherDevice = false;


    private String mOriginalContent = "";


    protected boolean isInEditMode = false;


    boolean mIsSwitching = false;


    /**
     * Returns a fresh empty Intent when the activity has no intent, so the caller never gets null.
     */
    private Intent markShareReceived() {
        return ((getActivity().getIntent() != null))
                        ? getActivity().getIntent().putExtra("share_intent_has_been_received", true)
                        : new Intent();
    }


    /**
     * Broadcasts the dialog id limited to this app's package, so other screens of the app can
     * match their delete dialog to it.
     */
    private void syncDeleteDialog(long deleteDialogId) {
        Intent intent = new Intent("android.notePad.intent.action.DeteDialog");
        intent.setPackage(getPackageName());
        intent.putExtra(DELETE_DIALOG_ID, deleteDialogId);
        getActivity().sendBroadcast(intent);
    }

    Menu optionsMenu = null;

    public View contentPanel;

    private NoteElement currentElement;


    /**
     * Selected ids used to compute the calendar time range.
     */
    long[] mSelectedIds;


    private long endTime;


    boolean isForceSave = false;


    private boolean isBackQuit = false;


    /**
     * The menu item of lock feature
     */
    private MenuItem lockItem;


    protected LinearLayout contentContainer;


    PopupMenu mOverflowMenu;

    boolean graffitiMode = false;

    protected int mPaddingStart = 0;

    protected int mPaddingEnd = 0;


    // Used to determine the time interval between twice toasts only
    private long lastToastTime;


    private void resetToolbarPadding() {
        // Horizontal padding is reset to zero and vertical padding kept. The toolbar's bottom
        // padding is also cleared.
        mToolbarView.setPadding(0, mToolbarView.getPaddingTop(), 0, mToolbarView.getPaddingBottom());
        toolbar.setPadding(0, toolbar.getPaddingTop(), 0, 0);
    }


    private void setMenuGroupEnabled(boolean isEnable) {
        if (optionsMenu != null) {
            optionsMenu.setGroupEnabled(R.id.menu_note_editor, isEnable);
        }
    }


    /**
     * Set the WakeLock's state to allow the screen to be locked or not.
     *
     * @param isLocked The status of the screen is locked
     */
    final void setWakeLockHeld(boolean isLocked) {
        if (mWakeLock == null) {
            mPowerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            // ON_AFTER_RELEASE keeps the screen on a little longer after release instead of
            // blanking it at once.
            mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "EditorFragment");
        }

        // Releasing drops both the lock and the PowerManager reference, so the next call builds a
        // new wake lock. Asking for the state it is already in only logs, so repeated calls never
        // acquire twice.
        if (isLocked && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
            mPowerManager = null;
        } else if (!isLocked && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        } else {
            NotePadLog.warn("EditorFragment", "WakeLock is no change");
        }
    }


    private void showContentLimitToast() {
        long curTime = System.currentTimeMillis();
        // Toasts are throttled to at most one every 2000 ms. A lastToastTime of zero means none
        // has been shown yet.
        if (lastToastTime == 0 || curTime - lastToastTime >= 2000L) {
            Toast.makeText(getContext(), R.string.Toast_EditNote_ContentMaximum, Toast.LENGTH_LONG).show();
            lastToastTime = curTime;
        }
    }


    @Override
    public void onShareSuccess() {
        NotePadLog.info("EditorFragment", "share success");
    }


    @Override
    public Activity getHostActivity() {
        return getActivity();
    }


    protected void cacheViewPadding() {
        if (mView != null) {
            // The current view padding is saved, and is left unchanged if there is no view yet.
            mPaddingStart = mView.getPaddingStart();
            mPaddingEnd = mView.getPaddingEnd();
        }
    }

    private View contentHeader;

    private long lastEditTime = 0L;

    long lastActionTime = 0L;

    private boolean isNewAudio = false;

    private boolean focusPending = false;

    protected NoteManager mNoteManager;

    private SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener;

    private BroadcastReceiver cancelAddImageReceiver;

    private BroadcastReceiver addImageReceiver;

    private BroadcastReceiver glassReceiver;

    long foldId;


    /**
     * get Content header screen top distance.
     * @return int
     */
    public int getContentHeaderScreenTopDistance() {
        if (contentHeader == null) {
            NotePadLog.error("EditorFragment", "mContentHeader is null,getContentHeaderScreenTopDistance 0.");
            return 0;
        }
        int[] outLocation = new int[2];
        contentHeader.getLocationInWindow(outLocation);
        // Gives the bottom edge of the header in window coordinates: a header at y 120 with height
        // 60 returns 180.
        return outLocation[1] + contentHeader.getHeight();
    }


    /**
     * 返回缩放后的ContainerWidth  80%.
     * @return int
     */
    public int getScaledContainerWidth() {
        if (mContainer == null) {
            return 0;
        }
        // Example: a measured width of 1000 px returns 800; any fraction is dropped by the int
        // cast.
        return (int) (mContainer.getMeasuredWidth() * 0.8f);
    }


    /**
     * 获取标签和toolbar整体高度.
     * @return int
     */
    public int getTopBarHeight() {
        if (mContainer == null || toolbar == null) {
            return 0;
        }

        // This assumes the container holds R.id.layout_title; if that view is absent, findViewById
        // returns null and this line throws.
        int layoutTitleHeight = mContainer.findViewById(R.id.layout_title).getMeasuredHeight();
        int toolbarHeight = toolbar.getHeight();
        return layoutTitleHeight + toolbarHeight;
    }


    private static final int TAB_TYPE = 5;

    private static final int NOTE_PAD_ACTIVITY_FROM = 1;

    private static final long FOLD_ID_DEFAULT = 1;

    private static final String NOTE_WIDGET = "android.hihonor.intent.action.note.widget";

    private static final String VOICE_NAME = "voice_name";

    private static final String VOICE_URI = "voice_uri";

    private static final String IS_SPLIT_SCREEN = "isSplitScreen";

    private static final String ACTION_EDIT = "android.hihonor.intent.action.note.edit";

    private static final String ACTION_ENTER_EDIT = "com.hihonor.notepad.action.enter_edit";

    private QuickNoteManager quickNoteHelper;

    boolean mIsSaved = false;

    private BroadcastReceiver activityReceiver = null;


    private boolean bigImageShown = false;


    PopupWindow popupWindow2;

    private AlertDialog confirmDialog2;

    private AlertDialog deleteDialog2;

    Dialog agreementDialog;

    private AlertDialog infoAlertDialog;

    AlertDialog deviceDialog;

    private AlertDialog mFaceDialog;

    private AlertDialog exportDialog;

    private AlertDialog lockDialog;

    View contentView;

    SeekBar mVolumeSeekBar;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        mMenuItemClickListener.onMenuItemClick(item);
        return super.onOptionsItemSelected(item);
    }

    private MenuItem mUndoMenuItem;

    private RelativeLayout editorLayout;

    private boolean wasStopped;

    String audioUrl = "";

    private boolean hasIntentData = true;

    private boolean cameraLaunched = false;

    boolean keepLocked = false;


    @FunctionalInterface
    interface TextResultListener {
        void onTextResult(String text);
    }

    private LinearLayout moreToolBar;

    private TextView mDateView;

    private TextView mTagView;

    private TextView mPositionView;

    private ViewStub mReminderStub;

    private ViewStub mTagStub;

    private ViewStub mFormatStub;

    private int mDisplayMode;

    ImageView mImageLeft;

    ImageView mImageRight;

    ImageView audioStartButton;

    ImageView audioPauseButton;

    private ImageView audioSaveButton;

    TextView mCountView;

    TextView mStatusView;

    TextView mFontView;

    LinearLayout containerLayout;

    TextView mLabelView;

    View noteTagView;

    AudioWaveDrawer audioWaveDrawer;

    View noteTagMoreView;

    TextView unTagNameView;

    RelativeLayout mMediaLayout;

    LinearLayout tagContainer;

    View mAnchorView;

    protected ImageView iconView;

    View mSpaceView;

    protected boolean isLoading = false;

    private boolean isLockFeatureEnabled = false;


    /**
     * Hides the animated view once its animation finishes; 8 is View.GONE, so the view also stops
     * taking layout space.
     */
    private class HideViewAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            EditorFragment.this.animatedView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }


    /** Treats a press of the primary mouse button as a click. */
    private static class MouseClickListener implements View.OnGenericMotionListener {
        @Override
        public boolean onGenericMotion(View view, MotionEvent event) {
            // Button state 1 is MotionEvent.BUTTON_PRIMARY; any other combination, including no
            // button, does not click.
            if (event.getButtonState() == 1) {
                view.callOnClick();
            }
            // Returns true for every generic motion event, so hover and scroll events on this view
            // are consumed as well.
            return true;
        }
    }

    private boolean mIsBackQuit = false;

    boolean imagesLoaded = true;

    long createdTime = 0;

    ProgressDialog progressDialog2 = null;

    private AlertDialog confirmDialog;

    protected ImageView appbarButton;

    String deviceName;


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        NotePadLog.info("EditorFragment", "  EditorFragment  onViewStateRestored=");
    }


    public boolean isBackQuit() {
        return mIsBackQuit;
    }



    public void setIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A null intent keeps the previous one; audioPath is never null, falling back to "".
        hasIntentData = true;
        mIntent = intent;
        audioUrl = IntentUtils.getStringExtra(intent, "audio_url");
        Bundle bundle = IntentUtils.getBundleExtra(intent, "bundle");
        // A note id in the bundle overrides the audio_url extra with the stored note's data2.
        if (bundle != null) {
            Optional<Noteable> note = Optional.empty();
            long notedataId = bundle.getLong("notedataid");
            note = getNoteById(notedataId);
            if (note.isPresent()) {
                audioUrl = note.get().getData2();
            }
        }
        audioPath = (audioUrl == null ? "" : audioUrl);
    }


    public void onImageAdded() {
        // Returns on null or zero so an extra call can never drive the count below zero.
        if (this.mPendingCount == null || this.mPendingCount.get() == 0) {
            return;
        }
        this.mPendingCount.getAndDecrement();
        int pendingCount = mPendingCount.get();
        // The last pending image dismisses the progress dialog and clears the counter, so later
        // calls return at once.
        if (pendingCount == 0) {
            imagesLoaded = true;
            Activity activity = getActivity();
            // The dialog is dismissed only while the fragment is attached and its activity is not
            // finishing.
            boolean activityDestroyed = activity == null
                    || !isAdded() || activity.isFinishing();
            if (!activityDestroyed && this.progressDialog2 != null
                    && this.progressDialog2.isShowing()) {
                NotePadLog.error("EditorFragment", "Add all image complete dismiss dialog.");
                this.progressDialog2.dismiss();
                this.progressDialog2 = null;
            }
            imagesLoaded = true;
            this.mPendingCount = null;
        }
    }


    private Optional<Noteable> getNoteById(long notedataId) {
        Activity activity = mActivity != null ? mActivity : getActivity();
        if (activity == null) {
            NotePadLog.error("EditorFragment", "getNoteDataByIdFromIntent but activity is null!!");
            return Optional.empty();
        }
        NotesDataHelper notesDataHelper = new NotesDataHelper(activity);
        Noteable querySepecifiedNote = notesDataHelper.querySepecifiedNote(notedataId);
        return Optional.ofNullable(querySepecifiedNote);
    }


    private class KeyboardLayoutListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft,
                                   int oldTop, int oldRight, int oldBottom) {
            int windowHeight =
                getActivity().getWindowManager().getDefaultDisplay().getHeight();
            if ((windowHeight * 0.25f < bottom - oldBottom)
                && getActivity().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
                dismissPopupWindow();
            }
        }
    }

    boolean cameraEnabled;

    HwOverScrollLayout deviceScrollLayout;

    RecyclerView deviceRecyclerView;


    boolean isSaveAsNew = false;


    static void setMenuGroupEnabled(EditorFragment fragment, boolean enabled) {
        Menu optionsMenu = fragment.optionsMenu;
        if (optionsMenu != null) {
            optionsMenu.setGroupEnabled(R.id.menu_note_editor, enabled);
        }
    }


    @Override
    public void onShareFail() {
        NotePadLog.info("EditorFragment", "share fail");
    }

    private static final int LOADER_NOTE = 22;


    private boolean pendingSave;


    boolean mIsGraffiti;


    private List<TagViewData> mList;


    View popupAnchorView;


    private View anchorView;


    protected int mCurrentMode = 0;


    protected int mSavedMode = 0;


    int recordingLineCount = 0;


    int lastWordCount = -1;


    private boolean isFirstItemSelected = false;


    // add for reminder
    private boolean hasAddRemind = false;


    PointF touchPoint = new PointF();


    private int pendingIndex = 0;


    /**
     * Printable ASCII counts as width 1, and every other char, including NUL and DEL, counts as
     * width 2. Example: "ab中" gives 1 + 1 + 2 = 4. Null or empty input gives 0. Each char of a
     * surrogate pair counts separately, so one emoji adds 4.
     */
    private int countCharWidth(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return 0;
        } else {
            int sum = 0;
            for (int i = 0; i < target.length(); i++) {
                char item = target.charAt(i);
                if (item <= (char) 0 || item >= (char) 127) {
                    sum += 2;
                } else {
                    sum++;
                }
            }
            return sum;
        }
    }


    final void setViewVisibility2(View aView, int visibility) {
        if (aView != null) {
            aView.setVisibility(visibility);
        }
    }

    Dialog mPrintDialog;

    AudioAdjustSizeEditText mTitleEdit;

    private int mPendingAction = 0;

    String mPendingText = "";

    Thread mWorkThread = null;


// delete dialog.
    private AlertDialog mDeleteDialog2;


// update attachment field.
    private void updateAttachmentField(Noteable noteable) {
        if (Objects.isNull(noteable)) {
            NotePadLog.error(TAG, "update attachment field parameter null");
            return;
        }
        // check the note contain any attachment. 
        // first, check data1 and data2. second, judge the first attachment name.
        boolean isFileExisted = !TextUtils.isEmpty(noteable.getData1())
            || !TextUtils.isEmpty(noteable.getData2())
            || !TextUtils.isEmpty(noteable.getFirstAttachName());
        if (!isFileExisted && noteable.isHasAttachment()) {
            NotePadLog.info(TAG, "should set has_attachment 0");
            ContentValues contentValues = new ContentValues();
            contentValues.put("has_attachment", false);
            if (!Objects.isNull(mHelper) && ! TextUtils.isEmpty(noteable.getPrefixUuid())) {
                int count = mHelper.updateNoteTableOnlyByUuid(
                    noteable.getPrefixUuid().toString(), contentValues);
                if (count <= 0) {
                    NotePadLog.warn(TAG, "updateAttachmentField update fail");
                }
            } else {
                NotePadLog.warn(TAG, new StringBuilder("updateAttachmentField")
                    .append(" invalid data, ").append(Objects.isNull(mHelper)).toString());
            }
        }
    }


// Attach to attachCallbacks, in particular to cast the activity to a listener.
    public void attachCallbacks(Activity activity) {
        if (activity instanceof EditorCallback) {
            callback = (EditorCallback) activity;
        }
    }


// getAttachmentUriFormIntent.
    private ArrayList<Uri> getAttachmentUriFormIntent(Intent data) {
        if (data == null) {
            NotePadLog.error(TAG, "getAttachmentUriFormIntent-->data == null");
            return null;
        }
        ArrayList<Uri> uriList = new ArrayList<>();
        try {
            ArrayList<Uri> selectedUris = data.getParcelableArrayListExtra("select-item-list");
            if (selectedUris == null || selectedUris.isEmpty()) {
                if (null != data.getData()) {
                    uriList.add(data.getData());
                }
            } else {
                uriList = selectedUris;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            NotePadLog.error(TAG, "ArrayIndexOutOfBoundsException occur in getAttachmentUriFormIntent");
        } 
        return uriList;
    }


// truncate text: ASCII characters count one, all others count two.
    private CharSequence truncateText(CharSequence charSequence, final int INDEX_THIRTY_ONE) {
        int index = 0;
        int val = 0;
        StringBuilder n = new StringBuilder();
        while (index < charSequence.length()) {
            if (charSequence.charAt(index) > '\u0000' && charSequence.charAt(index) < '\u007f') {
                val += 1;
            } else {
                val += 2;
            }
            if (val > INDEX_THIRTY_ONE) {
                break;
            }
            n.append(charSequence.charAt(index));
            index++;
        }
        return n;
    }

    Intent mPendingIntent;

    protected ImageView backgroundImage;

    MenuItem attachMenuItem;

    private boolean bigImageEnabled = true;


    private static final long AUTO_ENTER_SAVE_DELAY = 120000L;

    private static final int MSG_AUTO_SAVE = 1207;


    private static final int READER_CARD_BACKGOUND_INDEX_ZERO = 0;


    private static final int READER_CARD_MAX_INDEX = 3;


    private static final String EDITOR_BACKGROUND_INDEX = "EDITOR_BACKGROUND_ID";


    private static final int READER_CARD_DEFUALT_BACKGROUND_INDEX = 1;


    private View anchorView2;


    String url = "";


    private boolean cursorHidden = false;


    final void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }


    private boolean isLockedMenuEnabled = false;


    private Uri mLastImageUri;


    private Uri mPickedImageUri;


    MenuItem fontStyleMenuItem;


    private MenuItem voiceTextMenuItem;


    private boolean galleryEnabled;


    private boolean wasInWindowsCastMode = false;


    private NoteElement pendingElement;


    private static final String[] NO_DIALOG_SIZE_LANGUAGES = new String[]{
            "si"
    };


    private int existingImageCount = 0;


    /**
     * Builds a start/end range from mSelectedIds, not from the parameter. With a single id,
     * endTime keeps whatever value it held before.
     */
    public void updateTimeRange(long[] selectedIds) {
        if (mSelectedIds == null || mSelectedIds.length == 0) {
            return;
        }
        mStartTime = mSelectedIds[0];
        if (mSelectedIds.length > 1) {
            endTime = mSelectedIds[1];
        }
        // A zero start becomes the current time, and a zero start or end sets the end to start
        // plus one hour (1000 * 60 * 60 = 3,600,000 ms); start 5,000 gives end 3,605,000.
        if (mStartTime == 0 || endTime == 0) {
            if (mStartTime == 0) {
                mStartTime = System.currentTimeMillis();
            }
            endTime = mStartTime + 1000 * 60 * 60;
        }
    }


    /**
     * True only when save is set and none of the note, attachment or lock flags is set.
     */
    final boolean isSaveAllowed(boolean hasNote, boolean hasAttach, boolean hasLock, boolean save) {
        return save && !(hasNote || hasAttach || hasLock);
    }


    long mFoldId;


    private int dialogType = 0;


    // When set, the backup data of the loaded note is not prepared.
    boolean skipBakData = false;


    String searchText = "";


    private static class GenericMotionClickListener implements View.OnGenericMotionListener {
        @Override
        public boolean onGenericMotion(View v, MotionEvent event) {
            // Only a primary-button generic motion becomes a click, yet every event is consumed by
            // returning true.
            int buttonState = event.getButtonState();
            if (buttonState == MotionEvent.BUTTON_PRIMARY) {
                v.callOnClick();
            }
            return true;
        }
    }

    /**
     * The old-format editor's content and cover views, built in onCreateView; the cover takes the
     * touches meant for the editor while the list beside it selects notes.
     */
    private NoteContentView mContentView;
    private View mCoverView;
    private boolean mIsQuitKeyPressed;
    private static final String EXTRA_NEW_NOTE = "new_note";
    private static final String EXTRA_FOLD_ID = "foldId";
    private static final String EXTRA_MODE = "mode";
    private static final int NO_LIST_INDEX = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // The ids by which the blur presenter finds the editor's root and its bottom tool bar.
        root.setId(R.id.note_editor);
        LinearLayout editorLayout = new LinearLayout(inflater.getContext());
        editorLayout.setOrientation(LinearLayout.VERTICAL);
        mToolbar = new HwToolbar(inflater.getContext());
        mToolbar.setId(R.id.hwtoolbar_edit);
        editorLayout.addView(mToolbar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The note's content, as the old editor inflated it.
        mView = inflater.inflate(R.layout.layout_notecontent_container, editorLayout, false);
        mContentView = mView.findViewById(R.id.note_content_view);
        editorLayout.addView(mView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        LinearLayout splitToolBar = new LinearLayout(inflater.getContext());
        splitToolBar.setId(R.id.split_editor_tool_bar);
        editorLayout.addView(splitToolBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(editorLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The cover takes the touches meant for the editor while the list beside it selects notes.
        mCoverView = new View(inflater.getContext());
        mCoverView.setClickable(true);
        mCoverView.setVisibility(View.GONE);
        root.addView(mCoverView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setHasOptionsMenu(true);
        loadNote(getActivity());
        return root;
    }

    /**
     * Hands the note of the current intent to a new note manager and shows it.
     */
    private void loadNote(Activity activity) {
        if (activity == null || mContentView == null) {
            return;
        }
        Intent intent = mIntent != null ? mIntent : activity.getIntent();
        Noteable note = null;
        long foldId = FOLD_ID_DEFAULT;
        int mode = NoteManager.EDITOR_MODE_SHOW_DETAIL;
        if (intent != null) {
            Uri uri = intent.getData();
            Bundle bundle = IntentUtils.getBundleExtra(intent, "bundle");
            if (intent.getBooleanExtra(EXTRA_NEW_NOTE, false)) {
                note = null;
            } else if (uri != null) {
                note = new NotesDataHelper(activity).querySepecifiedNote(uri);
            } else if (bundle != null && bundle.getLong("notedataid", -1L) > 0) {
                // The old list opens a note by its row id (NoteListPresenter.openNoteDetails).
                note = new NotesDataHelper(activity).querySepecifiedNote(bundle.getLong("notedataid"));
            }
            foldId = intent.getLongExtra(EXTRA_FOLD_ID, FOLD_ID_DEFAULT);
            // A new note opens for input unless the intent asks for another mode.
            mode = intent.getIntExtra(EXTRA_MODE, note == null ? 0 : NoteManager.EDITOR_MODE_SHOW_DETAIL);
        }
        NotePadLog.info(TAG, "loadNote found: " + (note != null) + " mode: " + mode);
        // As the old editor's loader made it: the old format's content handler reads the note's elements.
        mNoteManager = new NoteManager.Builder()
                .setContentHandler(new OldDefaultContentHandler())
                .setContext(activity)
                .setHnGraffitiManager(new GraffitiManager())
                .setData(note, foldId, NO_LIST_INDEX, false)
                .create();
        mNoteManager.setCurrentEditMode(mode);
        mNoteManager.initView(mContentView);
    }

    @Override
    public BaseListViewModel getViewModel() {
        // The editor has no list view model.
        return null;
    }

    @Override
    public NoteFragmentRouter.NoteType getDetailsType() {
        return NoteFragmentRouter.NoteType.OLD_NOTE;
    }

    @Override
    public String getNoteUuid() {
        if (mNoteManager == null) {
            return null;
        }
        CharSequence uuid = mNoteManager.getPrefixUuid();
        return TextUtils.isEmpty(uuid) ? null : uuid.toString();
    }

    /**
     * Drawing on the note must not turn into the system's gestures.
     */
    @Override
    public boolean isForbidGlobalGesture() {
        return mNoteManager != null && mNoteManager.isEditGraffitiMode();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !mIsQuitKeyPressed) {
            quit();
            return true;
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        Uri oldUri = mIntent == null ? null : mIntent.getData();
        setIntent(intent);
        Uri newUri = intent == null ? null : intent.getData();
        if (newUri != null && !newUri.equals(oldUri)) {
            loadNote(getActivity());
        }
    }

    @Override
    public void onRestart() {
        mIsQuitKeyPressed = false;
    }

    /**
     * Saves the note without leaving the screen; the callback follows once the save is handed to
     * the note manager.
     */
    @Override
    public void requestQuit(EditWebFragment.SaveCallBack saveCallBack, boolean isInOperation) {
        if (mNoteManager != null) {
            mNoteManager.doSaveOperation(false, false, true);
        }
        if (saveCallBack != null) {
            saveCallBack.onSaveEnd();
        }
    }

    @Override
    public void setBacks(Activity activity) {
        // The old-format editor reports nothing back to the activity.
    }

    @Override
    public void setSplitActionBarVisibility(int visibility) {
        if (mToolbar != null) {
            mToolbar.setVisibility(visibility);
        }
    }

    @Override
    public void showConver(boolean isShow) {
        if (mCoverView != null) {
            mCoverView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The editor's mode (input, detail, graffiti, ...), or -1 before the note is loaded.
     */
    public int getEditorStats() {
        return mNoteManager == null ? -1 : mNoteManager.getEditMode();
    }

    public HwToolbar getActionBar() {
        return mToolbar;
    }

    public boolean isQuitKeyPressed() {
        return mIsQuitKeyPressed;
    }

    /**
     * Leaves the note: it is saved and the screen returns to the note list.
     */
    public void quit() {
        mIsQuitKeyPressed = true;
        if (mNoteManager != null) {
            mNoteManager.doSaveOperation(true, false, true);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The pen settings may have changed while the screen was away; the graffiti is drawn again.
     */
    public void onUpdateBrushState() {
        if (mNoteManager != null) {
            mNoteManager.invalidateGraffitiAll();
        }
    }

    /**
     * The editor's menu: share, delete and the graffiti mode.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.note_editor_menu, menu);
        optionsMenu = menu;
    }

    /**
     * Handles the editor menu's items (onOptionsItemSelected hands each item here): share sends
     * the note's text and pictures, delete moves the note to the recently deleted notes and
     * leaves the editor, graffiti switches the note to drawing.
     */
    private static class EditorMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
        private final WeakReference<EditorFragment> mFragment;

        EditorMenuItemClickListener(EditorFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            EditorFragment fragment = mFragment.get();
            if (item == null || fragment == null || fragment.mNoteManager == null) {
                return false;
            }
            Activity activity = fragment.getActivity();
            if (activity == null) {
                return false;
            }
            NoteManager noteManager = fragment.mNoteManager;
            int id = item.getItemId();
            if (id == R.id.menu_share) {
                ArrayList<Uri> photos = noteManager.getPhotosUri();
                Intent share = new Intent(photos.isEmpty() ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
                share.setType(photos.isEmpty() ? "text/plain" : "image/*");
                share.putExtra(Intent.EXTRA_TEXT, noteManager.getTxt());
                if (!photos.isEmpty()) {
                    share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                fragment.startActivity(Intent.createChooser(share, item.getTitle()));
                return true;
            }
            if (id == R.id.menu_delete) {
                Noteable note = noteManager.getmData();
                if (note != null && note.getId() > 0) {
                    new NotesDataHelper(activity).markDeleteNotes(
                            Collections.singletonList(note.getId()), false, null);
                }
                fragment.mIsQuitKeyPressed = true;
                activity.finish();
                return true;
            }
            if (id == R.id.graffiti) {
                noteManager.changeNoteEditMode(noteManager.isEditGraffitiMode()
                        ? NoteManager.EDITOR_MODE_EDIT : NoteManager.EDITOR_MODE_EDIT_GRAFFITI);
                return true;
            }
            return false;
        }
    }

    private class EditorLayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                   int oldRight, int oldBottom) {
            // 竖屏下布局底部变化超过屏幕高度的1/4时处理
            float realHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
            // Only a bottom edge moving down by more than a quarter of the display height
            // dismisses the popup; on a 2000 px display that means more than 500 px.
            if (realHeight * 0.25F < bottom - oldBottom) {
                // The dismissal applies in portrait only; landscape layout changes leave the popup
                // open.
                if (getActivity().getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_PORTRAIT) {
                    dismissPopupWindow();
                }
            }
        }
    }

    private class HideAnimationListener implements Animation.AnimationListener {
        HideAnimationListener() {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The view is hidden only after the animation ends, so the animation stays visible
            // until it finishes.
            EditorFragment.this.animatedView.setVisibility(View.GONE); // 动画结束后隐藏视图
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // 动画重复时的逻辑（一般不需要处理）
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // 动画开始时的逻辑（一般不需要处理）
        }
    }

    // Passes the note manager to the image share page when a shared image is refreshed.
    private class ShareRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            NotePadLog.i(TAG, "share data on receive.");
            String action = Optional.ofNullable(intent).map(receivedIntent -> receivedIntent.getAction()).orElse("");
            if (mNoteManager != null && TextUtils.equals(action, "com.hihonor.notepad.action.share.refresh")
                    && new File(getContext().getCacheDir(), "DADKKWPOGJKA.jpg").exists()) {
                NotePadLog.i(TAG, "Share receiver refresh action,to set noteManager.");
                ImageShareActivity.setNoteManager(mNoteManager);
            }
        }
    }

    AudioPlayerController mAuidoPlayer;

    protected NotePresenter mPresenter;

    protected OldNoteEditorScrollView mScrollView;

    private ShareRefreshReceiver mShareRefreshReceiver;

    private AsyncDialog mViewHelper;

    final AsyncDialog getToolbarPopup() {
        Activity activity = getActivity();
        // The popup is created lazily, once, and only while an activity is attached. It can return
        // null when the fragment is detached.
        if (mViewHelper == null && activity != null) {
            mViewHelper = new AsyncDialog(activity);
        }
        return mViewHelper;
    }

    /**
     * Opening shows the view before it fades in. Closing hides it only when the fade ends, through
     * HideAnimationListener, so the view stays visible while it animates.
     */
    final void animateHandwritingPanel(boolean open) {
        if (animatedView == null) {
            return;
        }
        if (open) {
            animatedView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.graffiti_alpha_open);
            animatedView.startAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.graffiti_alpha_close);
            animatedView.startAnimation(animation);
            // The listener is attached after startAnimation. This still works because the end
            // callback arrives on a later frame.
            animation.setAnimationListener(new HideAnimationListener());
        }
    }
}
