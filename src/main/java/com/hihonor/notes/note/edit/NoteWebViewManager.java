package com.hihonor.notes.note.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.hihonor.android.hncloud.aidl.SyncDataItemV2;
import com.hihonor.android.widget.EditText;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.notes.note.ContentHandler;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.cloudsync.honor.history.FileDownloadHelper;
import com.hihonor.notes.cloudsync.honor.history.ProgressDialogHelper;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.handwriting.GraffitiManager;
import com.hihonor.notes.handwriting.manager.NewHandWriteViewManager;
import com.hihonor.notes.note.edit.ui.NoteTitleLayout;
import com.hihonor.notes.note.edit.webview.JsSaveData;
import com.hihonor.notes.note.strategy.DefaultDatabaseStrategy;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;
import com.hihonor.notes.note.voicecard.manager.VoiceCardFileManager;
import com.hihonor.notes.share.ExportDisplayPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import logging2.NotePadLog;

public class NoteWebViewManager {
    private static final String TAG = "NoteWebViewManager";
    public static final int BYTE = 1024;
    public static final int SUMMARY_SIZE = 200;
    public static final int TITLE_SIZE = 16;
    public static final String TITLE_TYPE_AUTO = "auto";
    public static final String TITLE_TYPE_EDIT = "edit";
    /**
     * Character limits. The whole note may hold twice as much as the text limit: 200000 against
     * 100000.
     */
    public static final int MAX_TEXT_LENGTH = 100000;
    private static final int MAX_NOTE_LENGTH = 200000;

    public static final String ATTACH_RECORD_MAP = "application/json";
    /**
     * A canonical UUID string with hyphens is 36 characters long; this is the end index for
     * cutting it from a longer name.
     */
    private static final int GRAFFITI_UUIDSTR_END = 36;

    public static final int EDITOR_MODE_INSERT = 0;       // using for editing new note
    public static final int EDITOR_MODE_EDIT = 1;         // using for editing old note
    public static final int EDITOR_MODE_SHOW_DETAIL = 2;  // using for note detail
    public static final int EDITOR_MODE_EDIT_GRAFFITI = 3;  // using for note editing graffiti
    public static final int EDITOR_MODE_SEARCH = 4;  // using for jump to specific location in editor note
    public static final int EDITOR_MODE_INVALIDATE = -1;  // using for define default page
    public static final String EDITOR_BACKGROUND = "EDITOR_BACKGROUND_ID";

    /**
     * Minimum spacing between audio time tags, in milliseconds.
     */
    private static final int MIN_TAG_DURATION = 1000;
    public static final String RESTORE_KEY_NOTE_UUID = "RESTORE_KEY_EDITOR_UUID";
    public static final String RESTORE_KEY_EDITOR_MODE = "RESTORE_KEY_EDITOR_MODE";
    public static final String RESTORE_KEY_BACKGROUND_ID = "RESTORE_KEY_BACKGROUND_ID";
    private static final String RESTORE_KEY_NOTE_CREATED = "RESTORE_KEY_NOTE_CREATED";
    private static final String RESTORE_KEY_BACKGROUND_LINE_ID = "RESTORE_KEY_BACKGROUND_LINE_ID";
    public static final String RESTORE_KEY_FOLD_ID = "RESTORE_KEY_FOLD_ID";
    public static final String RESTORE_KEY_COLLECT_CENTER_NOTE_UUID = "RESTORE_KEY_COLLECT_CENTER_UUID";
    public static final String RESTORE_KEY_HAS_COLLECT_CENTER_NOTE_DETAIL = "RESTORE_KEY_HAS_COLLECT_CENTER_NOTE_DETAIL";
    public static final String RESTORE_KEY_COURSE_POSITION = "RESTORE_KEY_COURSE_POSITION";
    public static final String RESTORE_KEY_MEETING_SUMMARY_BEAN = "RESTORE_KEY_MEETING_SUMMARY_BEAN";
    public static final String RESTORE_KEY_QUERY_INNER = "RESTORE_KEY_QUERY_INNER";
    public static final String RESTORE_KEY_QUERY_WORD = "RESTORE_KEY_QUERY_WORD";
    public static final String RESTORE_KEY_NEW_AUDIO_FILE_IS_EDIT = "RESTORE_KEY_NEW_AUDIO_FILE_IS_EDIT";
    public static final String RESTORE_KEY_AUDIO_FILE_IS_EDIT = "RESTORE_KEY_AUDIO_FILE_IS_EDIT";
    public static final String RESTORE_KEY_NEW_AUDIO_UID = "RESTORE_KEY_NEW_AUDIO_UID";
    public static final String RESTORE_KEY_IMAGE_UUID = "RESTORE_KEY_IMAGE_UUID";
    public static final String RESTORE_KEY_FROM_CALENDER = "RESTORE_KEY_FROM_CALENDER";
    public static final String RESTORE_KEY_FROM_FAVORITE = "RESTORE_KEY_FROM_FAVORITE";
    public static final String RESTORE_KEY_YOYO_SHOW_STATE = "RESTORE_KEY_YOYO_SHOW_STATE";

    public static final String RESTORE_KEY_YOYO_PAGE_TYPE = "RESTORE_KEY_YOYO_PAGE_TYPE";

    public static final String RESTORE_KEY_YOYO_POPMENU_STATE = "RESTORE_KEY_YOYO_POPMENU_STATE";

    public static final String RESTORE_KEY_YOYO_MEETTING_TYPE = "RESTORE_KEY_YOYO_METTING_TYPE";

    public static final String RESTORE_KEY_YOYO_FLOWING_STATE = "RESTORE_KEY_YOYO_FLOWING_STATE";

    public static final String RESTORE_KEY_YOYO_HISTORY_STATE = "RESTORE_KEY_YOYO_HISTORY_STATE";

    public static final String RESTORE_KEY_YOYO_IS_HISTORY_NEW = "RESTORE_KEY_YOYO_IS_HISTORY_NEW";

    public static final String RESTORE_KEY_YOYO_CLICK_LOCATION = "RESTORE_KEY_YOYO_CLICK_LOCATION";

    private static final String ATTACH_IMAGE_PREFIX = "image/";
    private static final String ATTACH_TEXT_HTML = "text/html";
    public static final String ATTACH_IMAGE_JPG = "image/jpg";
    public static final String ATTACH_IMAGE_JPEG = "image/jpeg";
    public static final String ATTACH_IMAGE_PNG = "image/png";
    public static final String ATTACH_IMAGE_GIF = "image/gif";
    public static final String ATTACH_TEXT_PLAIN = "text/plain";
    public static final String ATTACH_AUDIO_AAC = "audio/aac-adts";
    public static final String ATTACH_AUDIO_AAC2 = "audio/aac";
    public static final String ATTACH_VIDEO_MP4 = "video/mp4";
    public static final String ATTACH_VIDEO_WAV = "audio/x-wav";
    public static final String ATTACH_AUDIO_MP3 = "audio/mpeg";
    public static final String ATTACH_AUDIO_M4A = "audio/mp4a-latm";
    public static final String ATTACH_AUDIO_M4A2 = "audio/mp4";
    public static final int MAX_IMAGE_COUNT = 100;

    /**
     * Auto save period: 120 * 1000 = 120000 ms, that is, two minutes.
     */
    private static final int AUTO_SAVE_CYCLE = 120 * 1000;
    public static final String SHARE_TEXT_TYPE = "text/";
    public static final String MIX_INSERT_TEXT_TYPE = "text";
    public static final String SUFFIX_OF_AUDIO_FILE = ".wav";
    public static final int CHECK_LIST_OPT_TYPE = 1;
    public static final int CALENDAR_UPDATE_OPT_TYPE = 2;

    public static final int PREVIOUS_PAGE_PERMISSION = 0;
    public static final int PREVIOUS_PAGE_EDITOR = 1;
    public static final int PREVIOUS_PAGE_GRAFFITI = 2;
    public static final int PREVIOUS_PAGE_SHORTCUTS = 3;
    /**
     * Message codes handled by mManagerHandler. They must stay distinct from each other.
     */
    private static final int MESSAGE_AUTO_SAVE = 1207;
    private static final int MESSAGE_UPDATE_SEARCH = 1208;
    private static final int MESSAGE_UPDATE_CHECK_THUMBNAIL = 1209;
    /**
     * Delay in milliseconds before the thumbnail refresh runs. Posting the message again within
     * this window can merge repeated requests if the earlier one is removed first.
     */
    private static final int MESSAGE_UPDATE_CHECK_THUMBNAIL_DELAY = 200;
    private static final int MESSAGE_SCAN_SAVE_DATA = 1210;

    public static final long TOAST_TIME = 2000;

    /**
     * Delay in milliseconds before mShowProgressDialogRunnable shows the dialog, so short
     * operations finish without a flash of the dialog.
     */
    private static final int SHOW_DIALOG_DELAY_TIME = 300;
    /**
     * attach count max
     */
    private static final int ATTACH_COUNT_MAX = 500;
    private static final int FILE_DOWNLOAD_TYPE_INIT = 1;
    private static final int FILE_DOWNLOAD_TYPE_RESTORE = 2;
    private static final int FILE_DOWNLOAD_TYPE_COPY = 3;
    /**
     * A zero-length array used only as a monitor object. Being static, it is shared by every
     * manager instance, so saves from different editors wait on each other.
     */
    private static final byte[] mSaveLock = new byte[0];
    private String mLassoDragLabel = "";
    private boolean isAnnotation = false;
    private NewHandWriteViewManager newHandWriteViewManager;
    /**
     * Value -1, the same as the starting value of lastTaskId, meaning no task has been recorded
     * yet.
     */
    private final int INVALID_ID = -1;
    private int lastTaskId = -1;
    private long beginEditTime;
    private volatile boolean mCannotEdit = false;
    private volatile boolean mIsAutoSaved = false;
    private Activity mActivity;
    private Context mContext;
    private NoteTitleLayout mNoteTitleLayout;
    private String mFirstAttachUuid;
    private String mFirstGraffitiAttachUuid;
    private String mHtmlContent;
    private String mHtmlContentId;
    private String mTitleContent;
    private String mAutoTitle;
    private String mTitleType;
    private int mNoteId;
    private String mUuid;
    private boolean mIsSavingAudioFile = false;
    private long mShareAudioTime;                      //时钟时间
    private boolean mIsLock = false;
    private boolean mIsReplaceGraffiti;
    private List<String> mModifyAttachGroup = new ArrayList<>();
    /**
     * Starts as EDITOR_MODE_INVALIDATE (-1) until a real mode is set. Valid modes run from 0 to 4.
     */
    private int mCurrentMode = EDITOR_MODE_INVALIDATE;
    private String mSourceAppName;
    private boolean mIsCreated;
    private boolean mIsHasLargeFile;
    private boolean mIsNoteBeenEdited;
    private volatile boolean mIsImageChanged;
    private String mOfflineCollectUrl;
    private int mCollectionType;
    private String mFoldId;
    /**
     * Background ids default to 1, and line ids default to 0.
     */
    private int mBackgroundId = 1;
    private int mBackgroundLineId = 0;
    private String mSummary;
    private EntityAttach mPerformAudioMapAttach;                   // 演播音频图片attach
    private List<EntityAttach> mPerformAudioAttachs = new ArrayList<>();                   // 演播音频attach
    private String mSearchContent;

    private HiNoteBean mNoteData = new HiNoteBean();
    private boolean mIsVoiceCardChanged = false;

    private WvNoteManagerEventListener mNoteManagerEventListener;


    /**
     * These two lists are wrapped as synchronized because they can be touched from the pool and
     * the main thread. Iterating over them still needs an explicit lock on the list.
     */
    private final List<StopStepsData> mStopSteplist = Collections.synchronizedList(new LinkedList<>());
    private final List<EntityAttach> mImageAttaches = Collections.synchronizedList(new LinkedList<>());
    private List<EntityAttach> mFileAttaches = new ArrayList<>();

    private List<EntityAttach> mAllAttaches = new ArrayList<>();

    private boolean mIsExchange;

    private ArrayList<SyncDataItemV2> mFileList = new ArrayList<>();

    private boolean mIsTitleChange = false;
    private boolean mIsHtmlContentChange = false;
    private volatile boolean mIsRecordChanged = false;
    private volatile boolean mIsRecordDeleted = false;
    private boolean mIsBackgroundChange = false;
    private boolean mIsBackgroundLineChange = false;
    private volatile boolean mIsAsrContentChange = false;
    // save data hold on
    private EntityAttach mAudioAttach;
    private EntityAttach mGraffitiTxtAttach;
    private String mAsrRegContent;
    private EditText mAsrContent;
    private EntityAttach mAsrMapAttach;
    private EntityAttach mDisSpeakersAsrResAttach;
    private boolean mIncludeAsr;
    private ExportDisplayPolicy mDisplayPolicy;
    private String firstRecognizedTitle;

    private HiNoteBean mBeforeAutoSaveData;

    /**
     * Copy-on-write lets readers iterate without locking while graffiti attachments are added.
     * Every write copies the whole list, so it suits rare writes and frequent reads.
     */
    private final List<EntityAttach> mGraffitiNoteAttachInfos = new CopyOnWriteArrayList<>();
    private boolean mIsNewAiSummaryNote;

    private boolean mFromRestore;
    private boolean mIsFromFavorite;
    private long mLastToastTime = 0;

    private VoiceCardFileManager mVoiceCardFileManager = null;

    private GraffitiManager mGraffitiManager;
    private HwPopupWindow mLassoPopWindow;
    private int mWebViewHeight = 0;
    private int mWebViewWidth = 0;
    private Bitmap mBitmap = null;

    private final List<StopStepsData.AudioTimeTag> tagList = new ArrayList<>();

    private ArrayList<EntityAttach> mVideoScreenShots = new ArrayList<>();

    private List<String> mEditedAudioNames = new ArrayList<>();


    private boolean isNeedSaveSp = true;


    private boolean mIsOpenViewLasso;
    private IDatabaseStrategy mDatabaseStrategy = new DefaultDatabaseStrategy();
    private volatile ElementInfoBean mElementInfoBean;
    private ContentHandler mContentHandler;
    @SuppressLint("HandlerLeak")
    private final Handler mManagerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_AUTO_SAVE:
                    if (mNoteManagerEventListener != null) {
                        mNoteManagerEventListener.getSaveData(s -> {
                                    // The listener can hand back the literal text "null" as well
                                    // as a null reference; both mean there is nothing to save, so
                                    // no save is attempted and the stored data is left unchanged.
                                    if ("null".equals(s) || s == null) {
                                        return;
                                    }
                                    NotePadLog.info(TAG, "handler auto save");
                                    changeSaveData(s);
                                    // Periodic auto save: the editing flag comes from the current
                                    // state instead of being forced true as in the scan case
                                    // below.
                                    autoSaveNote(true, isEditingStatus(), false, false, null);
                                }
                        );
                    }
                    break;
                case MESSAGE_UPDATE_SEARCH:
                    if (mNoteManagerEventListener != null) {
                        mNoteManagerEventListener.getSaveData(s -> {
                                    if ("null".equals(s) || s == null) {
                                        return;
                                    }
                                    // If the JSON does not parse into JsSaveData, the search
                                    // content keeps its previous value.
                                    JsSaveData jsSaveData = JsonUtils2.fromJson2(s, JsSaveData.class);
                                    if (jsSaveData != null) {
                                        updateSearchContent(jsSaveData.getPlainText());
                                    }
                                }
                        );
                    }
                    break;
                case MESSAGE_UPDATE_CHECK_THUMBNAIL:
                    // The thumbnail update runs on the pool, not on the main looper; it is given
                    // this manager directly, so it reads fields from a worker thread.
                    ThreadPoolManager.getInstance().execute(() -> updateCheckThumbnail(NoteWebViewManager.this));
                    break;
                case MESSAGE_SCAN_SAVE_DATA:
                    if (mNoteManagerEventListener != null) {
                        mNoteManagerEventListener.getSaveData(s -> {
                                    if ("null".equals(s) || s == null) {
                                        return;
                                    }
                                    NotePadLog.info(TAG, "handler auto save");
                                    changeSaveData(s);
                                    // Scan save passes true for the editing flag whatever the
                                    // current state is, and its third argument is true where the
                                    // periodic auto save passes false.
                                    autoSaveNote(true, true, true, false, null);
                                }
                        );
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private ProgressDialog mAudioProgressDialog;
    private ProgressDialog mProgressDialog;
    private ProgressDialogHelper mDownloadProcessDialog;
    private Runnable mShowProgressDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (mProgressDialog != null) {
                // The dialog is shown only while its owner activity is alive. This runnable can
                // fire after a delay, by which time the activity may be finishing and show() would
                // fail.
                Activity activity = mProgressDialog.getOwnerActivity();
                if (activity != null && !activity.isFinishing()) {
                    mProgressDialog.show();
                }
            }
        }
    };

    private FileDownloadHelper mInitDownloadHelper;
    private FileDownloadHelper mDownloadHelper;
    private final Gson gson = buildGson();

    /**
     * The application context is kept beside the activity, so work that outlives the screen does
     * not need the activity.
     */
    public NoteWebViewManager(WvNoteManagerEventListener noteManagerEventListener, Activity activity) {
        this.mActivity = activity;
        mContext = HnNotePadApplication.getContext();
        mNoteManagerEventListener = noteManagerEventListener;
        // Runs after the context and listener are set, in case the display policy depends on them.
        mDisplayPolicy = generateDispolicy();
    }

}
