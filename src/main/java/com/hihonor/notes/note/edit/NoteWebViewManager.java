package com.hihonor.notes.note.edit;

import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;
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
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import app.cloud.codec.FileHmacUtils;
import com.google.gson.GsonBuilder;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.EntityAttachManager;
import com.hihonor.baselib.util.ThreadPoolManager2;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.baselib.utils.DfxStore;
import com.hihonor.baselib.utils.CalendarEventUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.aigc.AigcSyncInfo;
import com.hihonor.notes.cloudsync.honor.bean.EntityNoteCloudBean;
import com.hihonor.notes.cloudsync.honor.history.HistoryText;
import com.hihonor.notes.event.NoteEventBean;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.note.appendnote.AppendedNoteUtils;
import com.hihonor.notes.note.edit.calendar.NoteEventManager;
import com.hihonor.notes.quicknote.soundrecorder.WavCutter;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;
import app.util3.MainThreadRunner;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.stream.Collectors;
import android.content.res.Resources;
import com.hihonor.notes.cloudsync.honor.bean.HistorySyncBean;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.quicknote.QuickNoteManager;
import app.asr.agent.AsrAgent;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import android.view.Window;
import android.view.WindowManager;
import com.hihonor.notes.cloudsync.honor.bean.CloudNoteTagBean;
import com.hihonor.notes.note.edit.webview.JsVersionEnum;
import com.hihonor.notes.offlinecollect.utils.CollectionDescriptionJson;
import java.util.Optional;
import notes.database.NoteDbUtils;
import com.hihonor.baselib.util.AttachUtils;
import com.hihonor.notes.note.collectcenter.CollectCenterDatabaseStrategy;
import com.hihonor.notes.note.edit.webview.CanEditElementEnum;
import com.hihonor.notes.note.videonote.VideoNoteManager;
import android.content.DialogInterface;
import android.widget.TextView;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.util.NoteUtil;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.handwriting.recognization.RecognizeHelper;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import notes.host.NoteListHost;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Type;
import android.view.View;
import com.hihonor.baselib.util.NoteTypeUtils;
import com.hihonor.notes.db.entity.EntityFolder;
import java.util.Collection;
import app.mht.CollectUtils;
import app.mht.OnlineCardUtil;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import com.hihonor.baselib.util.BitmapUtil;
import com.hihonor.baselib.util.IntelligentDataManager;
import com.hihonor.baselib.utils.RecordingNotesTitleUtils;
import com.hihonor.notepad.notes.note.NoteManager;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import java.nio.charset.StandardCharsets;
import broadcast.LocalBroadcastHelper;
import com.hihonor.notes.supercontinue.TalroRelManager;
import language.LanguageUtils;
import app.notes.util.NoteLog;
import com.hihonor.notepad.migration.utils.MimeType;
import com.hihonor.notes.aigc.AigcAgent;
import com.hihonor.notes.cloudsync.honor.history.HistoryFileUtils;
import com.hihonor.notes.db.bean.FirstElementBean;
import java.util.Iterator;
import com.hihonor.notepad.migration.attach.MigrationAttach;
import com.hihonor.notepad.notes.ui.NoteContentView;
import com.hihonor.notes.cloudsync.honor.bean.HistoryEntityNoteBean;
import com.hihonor.notes.cloudsync.honor.CloudSyncWorkManager;
import com.hihonor.notes.db.bean.UploadFileInfo;
import com.hihonor.notes.note.voicecard.manager.NoteVoiceNotifyHelper;
import com.hihonor.notes.reminder.NotePadAlertManager;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import app.collect.CardType;
import android.content.res.Configuration;
import com.hihonor.notes.handwriting.recognization.RecognizeCallback;
import android.os.Environment;
import app.util3.DocumentUtils;
import android.text.format.DateUtils;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.notes.note.edit.linktext.AutoLinkManager;
import android.webkit.ValueCallback;
import com.hihonor.notes.aigc.yoyoassistant.manager.YoYoAssistantManager;
import com.hihonor.notes.note.edit.linktext.JsLink;
import com.hihonor.notes.note.fragment.SaveInstanceHelper;
import app.ellipsize.PermissionHost;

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

    private final List<StopStepsData.AudioTimeTag> tagList = Collections.synchronizedList(new ArrayList<>());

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
                    ThreadPoolManager.getInstance().execute(() -> updateCheckThumbnail());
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
        mContext = HnNotePadApplication.getAppContext();
        mNoteManagerEventListener = noteManagerEventListener;
        // Runs after the context and listener are set, in case the display policy depends on them.
        mDisplayPolicy = generateDispolicy();
    }

    private static final String DFX_REPORT_MANY = "dfx_report";

    private static final String HONOR_NOTES = "com.hihonor.notepad";

    private static final String STRING_EMPTY = "";

    /**
     * Held by each save of a note's data, so that saves never interleave their writes.
     */
    private static final Object SAVE_LOCK = mSaveLock;

    private static final int THRESHOLD_HTML_COUNT = 500;

    static String getSummaryOf(NoteWebViewManager manager) {
        return manager.mSummary;
    }

    static boolean invokeIsGraffitiNewExist(NoteWebViewManager manager) {
        return manager.isGraffitiNewExist();
    }

    static String getTitleContentOf(NoteWebViewManager manager) {
        return manager.mTitleContent;
    }

    static boolean invokeIsImageExist(NoteWebViewManager manager) {
        return manager.isImageExist();
    }

    static String getUuidOf(NoteWebViewManager manager) {
        return manager.mUuid;
    }

    static void invokeLoadData(NoteWebViewManager manager, EntityNoteCloudBean bean, boolean needSyncVideoFrame) {
        manager.loadData(bean, needSyncVideoFrame);
    }

    static VoiceCardFileManager getVoiceCardFileManagerOf(NoteWebViewManager manager) {
        return manager.mVoiceCardFileManager;
    }

    static void invokeLoadTagListFromJson(NoteWebViewManager manager) {
        manager.loadTagListFromJson();
    }

    static void setFirstRecognizedTitle(NoteWebViewManager manager, String recognizedTitle) {
        manager.firstRecognizedTitle = recognizedTitle;
    }

    static void invokeQueryNoteAndSetTitle(NoteWebViewManager manager) {
        manager.queryNoteAndSetTitle();
    }

    static List<EntityAttach> accessFileAttaches(NoteWebViewManager manager) {
        return manager.getFileAttaches();
    }

    static EntityAttach accessGraffitiTxtAttach(NoteWebViewManager manager) {
        return manager.getGraffitiTxtAttach();
    }

    static List<EntityAttach> accessImageAttaches(NoteWebViewManager manager) {
        return manager.getImageAttaches();
    }

    static HiNoteBean getBeforeAutoSaveData(NoteWebViewManager manager) {
        return manager.mBeforeAutoSaveData;
    }

    static boolean getCannotEdit(NoteWebViewManager manager) {
        return manager.mCannotEdit;
    }

    static Context getContext(NoteWebViewManager manager) {
        return manager.mContext;
    }

    static IDatabaseStrategy getDatabaseStrategy(NoteWebViewManager manager) {
        return manager.mDatabaseStrategy;
    }

    static String getFirstGraffitiAttachUuid(NoteWebViewManager manager) {
        return manager.mFirstGraffitiAttachUuid;
    }

    static Handler getManagerHandler(NoteWebViewManager manager) {
        return manager.mManagerHandler;
    }

    static HiNoteBean getNoteData2(NoteWebViewManager manager) {
        return manager.getNoteData();
    }

    static WvNoteManagerEventListener getNoteManagerEventListener(NoteWebViewManager manager) {
        return manager.mNoteManagerEventListener;
    }

    static NoteTitleLayout getNoteTitleLayout(NoteWebViewManager manager) {
        return manager.mNoteTitleLayout;
    }

    static String getSummary(NoteWebViewManager manager) {
        return manager.mSummary;
    }

    static String getTitleContent(NoteWebViewManager manager) {
        return manager.mTitleContent;
    }

    static String getUuid(NoteWebViewManager manager) {
        return manager.mUuid;
    }

    static VoiceCardFileManager getVoiceCardFileManager(NoteWebViewManager manager) {
        return manager.mVoiceCardFileManager;
    }

    static void invokeDealSomeHtmlContent(NoteWebViewManager manager, EntityNote entity) {
        manager.dealSomeHtmlContent(entity);
    }

    static void invokeDismissProgressDialog(NoteWebViewManager manager) {
        manager.dismissProgressDialog();
    }

    static void invokeShowProgressDialog(NoteWebViewManager manager) {
        manager.showSaveProgressDialog();
    }

    static void invokeGetOfflineCollectUrlFromJson(NoteWebViewManager manager, String data3Value) {
        manager.getOfflineCollectUrlFromJson(data3Value);
    }

    static void invokeInitAttachmentData(NoteWebViewManager manager, List<EntityAttach> list) {
        manager.initAttachmentData(list);
    }

    static boolean invokeIsCannotEdit(NoteWebViewManager manager, EntityNote note) {
        return manager.isCannotEdit(note);
    }

    static boolean invokeIsFromCollectCenter(NoteWebViewManager manager) {
        return manager.isFromCollectCenter();
    }

    static boolean invokeIsGraffitiExist(NoteWebViewManager manager) {
        return manager.isGraffitiExist();
    }

    static boolean isCreated(NoteWebViewManager manager) {
        return manager.mIsCreated;
    }

    static boolean isExchange(NoteWebViewManager manager) {
        return manager.mIsExchange;
    }

    static void setDisSpeakersAsrResAttach(NoteWebViewManager manager, EntityAttach value) {
        manager.mDisSpeakersAsrResAttach = value;
    }

    static void setFirstGraffitiAttachUuid(NoteWebViewManager manager, String value) {
        manager.mFirstGraffitiAttachUuid = value;
    }

    static void setGraffitiTxtAttach(NoteWebViewManager manager, EntityAttach value) {
        manager.mGraffitiTxtAttach = value;
    }

    static void setIsAutoSaved(NoteWebViewManager manager, boolean value) {
        manager.mIsAutoSaved = value;
    }

    static void setIsExchange2(NoteWebViewManager manager, boolean value) {
        manager.mIsExchange = value;
    }

    static void setIsHasLargeFile(NoteWebViewManager manager, boolean value) {
        manager.mIsHasLargeFile = value;
    }

    static void setIsHtmlContentChange(NoteWebViewManager manager, boolean value) {
        manager.mIsHtmlContentChange = value;
    }

    static void setPerformAudioAttachs(NoteWebViewManager manager, List<EntityAttach> value) {
        manager.mPerformAudioAttachs = value;
    }

    static void setPerformAudioMapAttach(NoteWebViewManager manager, EntityAttach value) {
        manager.mPerformAudioMapAttach = value;
    }

    static void setSummary(NoteWebViewManager manager, String value) {
        manager.mSummary = value;
    }

    static void setTitleContent(NoteWebViewManager manager, String value) {
        manager.mTitleContent = value;
    }

    static boolean checkGraffitiNewExist(NoteWebViewManager manager) {
        return manager.isGraffitiNewExist();
    }

    static boolean checkImageExist(NoteWebViewManager manager) {
        return manager.isImageExist();
    }

    static void dealRecordVoice(NoteWebViewManager manager, boolean voicemark) {
        manager.dealRecordVoiceData(voicemark);
    }

    static void loadTagList(NoteWebViewManager manager) {
        manager.loadTagListFromJson();
    }

    static HiNoteBean noteDataOf(NoteWebViewManager manager) {
        return manager.mNoteData;
    }

    static String noteUuidOf(NoteWebViewManager manager) {
        return manager.mUuid;
    }

    static String recoverHtmlSrc(NoteWebViewManager manager, String htmlContent, List<EntityAttach> allAttach,
        String path) {
        return manager.recoverHtmlAllSrc(htmlContent, allAttach, path);
    }

    static void queryNoteTitle(NoteWebViewManager manager) {
        manager.queryNoteAndSetTitle();
    }

    static void reloadData(NoteWebViewManager manager, EntityNoteCloudBean bean, boolean needSyncVideoFrame) {
        manager.loadData(bean, needSyncVideoFrame);
    }

    /**
     * Returns null when the note has no uuid yet or there is no file. The hash is an HMAC-SHA256
     * of the file contents, and the uri is served through the app's FileProvider authority.
     */
    private EntityAttach addHtmlContentAttach(String attachUuid, File file) {
        if (TextUtils.isEmpty(mUuid)) {
            return null;
        }
        if (file == null) {
            return null;
        }
        EntityAttach entityAttach = new EntityAttach();
        entityAttach.fileName = file.getName();
        entityAttach.uuid = attachUuid;
        entityAttach.parentUuid = mUuid;
        entityAttach.attachType = 1;
        entityAttach.mimetype = "text/html";
        entityAttach.hash = FileHmacUtils.hmacSha256File(file);
        entityAttach.contentUri = FileProvider.getUriForFile(mContext, HONOR_NOTES, file).toString();
        return entityAttach;
    }

    /**
     * The manager's note attachments are cleared first, so only this note's attachments and
     * unavailable files remain.
     */
    private void addUnavailableAttachData(String parentUuid, List<EntityAttach> newAttaches) {
        EntityAttachManager.getInstance().clearNoteAttach();
        List<File> files = getNoteUnavailableFile(parentUuid, newAttaches);
        EntityAttachManager.getInstance().addUnavailableFiles(files);
        EntityAttachManager.getInstance().addNoteAttaches(newAttaches);
    }

    static void setAsrMapAttach(NoteWebViewManager manager, EntityAttach attach) {
        manager.mAsrMapAttach = attach;
    }

    static void invokeRecogGraffiti(NoteWebViewManager manager) {
        manager.recogGraffiti();
    }

    private Gson buildGson() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    static void setBeforeAutoSaveData(NoteWebViewManager manager, HiNoteBean beforeAutoSaveData) {
        manager.mBeforeAutoSaveData = beforeAutoSaveData;
    }

    static String invokeRecoverHtmlAllSrc(NoteWebViewManager manager, String html, List<EntityAttach> attaches,
                                          String dirPath) {
        return manager.recoverHtmlAllSrc(html, attaches, dirPath);
    }

    /**
     * -1 marks that no query task is pending, so nothing is cancelled.
     */
    private void cancelQueryNoteData() {
        if (lastTaskId != -1) {
            ThreadManager.getInstance().cancel3(lastTaskId);
        }
    }

    /**
     * The recognized title replaces the current one only when the user has not edited the first
     * recognized title and the new title differs from it. The type and change flag are updated
     * either way. firstRecognizedTitle is then cleared, so later recognitions no longer replace
     * the title automatically.
     */
    private void changeTitleForNewGraffitiRecognition(String recordTitle,
                                                      String titleType) {
        if (mNoteManagerEventListener != null
            && TextUtils.equals(firstRecognizedTitle, mTitleContent)
            && !TextUtils.equals(mTitleContent, recordTitle)) {
            mTitleContent = recordTitle;
            mNoteManagerEventListener.onNoteChange();
        }
        mTitleType = titleType;
        // Counts as a title change only against saved note data. It is false while mNoteData is
        // null.
        mIsTitleChange = mNoteData != null && !TextUtils.equals(mNoteData.title, recordTitle);
        firstRecognizedTitle = "";
    }

    private void checkAndReport(EntityNote entityNote, List<EntityAttach> entityAttaches) {
        if (entityNote == null || CollectionUtils.isEmpty(entityAttaches)) {
            return;
        }
        checkAttachTooMany(entityAttaches);
    }

    /**
     * Reports only when a note has more than 500 attachments, and at most once per interval for
     * each note uuid. The last report time is kept in DfxStore under the note uuid. The detail
     * string counts attachments by type, for example "1: 480 2: 30 ".
     */
    private void checkAttachTooMany(List<EntityAttach> entityAttaches) {
        int attachCount = entityAttaches.size();
        if (attachCount > THRESHOLD_HTML_COUNT) {
            long currentTime = System.currentTimeMillis();
            if (isNotRecentReportMany(mUuid, currentTime)) {
                StringBuilder sb = new StringBuilder();
                entityAttaches.stream().collect(Collectors.groupingBy((attach) -> attach.attachType))
                    .forEach((type, listType) -> sb.append(type).append(": ").append(listType.size())
                        .append(" "));
                NotePadReporter.reportAttachmentCount(attachCount, sb.toString(), "normal");
                DfxStore.getInstance(mContext, DFX_REPORT_MANY).putLong(mUuid, currentTime);
            } else {
                NotePadLog.info(TAG, "time is not up: " + mUuid);
            }
        }
    }

    /**
     * Blocks saving when the HTML count limit is exceeded, except for collection notes.
     */
    private boolean checkContentSize() {
        if (isExceedMaxHtmlNum() && !isCollectionNote()) {
            showMaxHtmlToast();
            return false;
        }
        return true;
    }

    /**
     * Deletes the current note and everything tied to it. This covers calendar links, note rows,
     * downstream appended notes, attachment rows, created files and search and exchange entries.
     * It does nothing when mUuid is empty or the note is marked as not editable. Collect-center
     * notes skip the exchange, report, search and migration steps.
     */
    private void clearLocalSavedStorage() {
        if (!TextUtils.isEmpty(mUuid)) {
            if (mCannotEdit) {
                NotePadLog.info(TAG, "EditorElement current note all attach file cannot delete");
                return;
            }
            if (mNoteManagerEventListener != null && isCalendarExist()) {
                // mElementInfoBean is volatile and is read again here after isCalendarExist(), so
                // a concurrent replacement could pass a different bean's calendar ids.
                mNoteManagerEventListener.updateEventAndNoteAssociation(mElementInfoBean.getCalendarIds(), mUuid, false);
            }
            NoteEventManager.disassociateEvents(Collections.singletonList(mUuid));
            mDatabaseStrategy.noteDao().deleteAllNotesByUuID(mUuid);
            AppendedNoteUtils.updateDeleteDownstream(mUuid, mBeforeAutoSaveData != null ? mBeforeAutoSaveData.relateNoteUuid : "");
            AppLogger.getInstance().log(TAG, "warning",
                "clear local saved storage, uuid: " + mUuid);
            mDatabaseStrategy.attachDao().deleteAttachByParentUuid(mUuid);
            deleteCreatedFiles();
            if (!isFromCollectCenter()) {
                ExchangeUtils.sendExchangeSyncByUuid(true, mUuid);
                NotePadReporter.reportExchangeNoteTodoOperate(HnNotePadApplication.getAppContext(), 0,1, 1);
                MagicSearchDispatcher.getInstance().getIndexManager().delete(mUuid);
                NotesDataHelper notesDataHelper = new NotesDataHelper(mContext);
                List<String> noteUuids = new ArrayList<>();
                noteUuids.add(mUuid);
                notesDataHelper.markOldDataIfMigrationed(noteUuids, true);
            }
        }
    }

    /**
     * Removes the attachment root directory only when it exists and is listed as empty. A failed
     * listing returns null, and then the directory is kept.
     */
    private void clearRootDir() {
        File rootFile = getAttachRootFile();
        if (rootFile == null || !rootFile.exists()) {
            return;
        }
        File[] files = rootFile.listFiles();
        if (files != null && files.length == 0) {
            boolean isSuccess = rootFile.delete();
            NotePadLog.info(TAG, "clearRootDir " + rootFile.getName() + " isSuccess === " + isSuccess);
        }
    }

    private void copyAttach(EntityAttach source, EntityAttach target) {
        target.attachType = source.attachType;
        target.displayName = source.displayName;
        target.mimetype = source.mimetype;
        target.downloadedSize = source.downloadedSize;
        target.attachDetails = source.attachDetails;
        target.attachGroup = source.attachGroup;
        target.createTime = source.createTime;
        target.size = source.size;
        target.hash = source.hash;
        target.data1 = source.data1;
        target.data2 = source.data2;
        target.data3 = source.data3;
    }

    private ProgressDialog createAudioProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(mActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setOwnerActivity(mActivity);
        progressDialog.setMessage(mActivity.getText(R.string.loading));
        return progressDialog;
    }

    /**
     * Returns "" when there is no note uuid or the image could not be written, so callers must
     * treat an empty path as failure.
     */
    private String createEventCardBitmap(NoteEventBean event,
                                         CharSequence title, String imageFileName) {
        if (TextUtils.isEmpty(mUuid)) {
            return "";
        }
        String fullSuccessPath = CalendarEventUtils.getCalendarEventPathAt(mActivity, event,
            title, mUuid, imageFileName);
        if (TextUtils.isEmpty(fullSuccessPath)) {
            NotePadLog.warn(TAG, "storage is full or file has exception");
            return "";
        }
        return fullSuccessPath;
    }

    /**
     * A brand-new note starts with id 0, no cloud guids, dirty set to 1 so it gets synced, and the
     * same create and modify time. It uses a fixed default folder and account.
     */
    private EntityNote createNewNoteBean() {
        EntityNote entityNote = new EntityNote();
        String noteUuid = NotesUtils.generateUuid();
        entityNote.id = 0;
        entityNote.uuid = noteUuid;
        entityNote.title = "";
        entityNote.createTime = entityNote.modifyTime = System.currentTimeMillis();
        entityNote.guid = null;
        entityNote.unstructGuid = null;
        entityNote.dirty = 1;
        entityNote.folderUuid = "eda801b5$0e24$4835$9288$cad0a537274a";
        entityNote.accountUuid = "default_account_uuid";
        resetData3HisInfo(entityNote);
        return entityNote;
    }

    private Activity getActivity() {
        return mActivity;
    }

    private ProgressDialog getProgressDialog() {
        return mProgressDialog;
    }

    private void setProgressDialog(ProgressDialog progressDialog) {
        mProgressDialog = progressDialog;
    }

    private ProgressDialog buildProgressDialog() {
        return createProgressDialog();
    }

    private Runnable getShowProgressDialogRunnable() {
        return mShowProgressDialogRunnable;
    }

    /**
     * Shows the plain progress dialog while a file is copied for sharing.
     */
    private void showStartedLoadingIndicator() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = createProgressDialog();
            mProgressDialog.setOwnerActivity(mActivity);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void hideStartedLoadingIndicator() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            Activity activity = mProgressDialog.getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    private ProgressDialog createProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(mActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /**
     * An empty savePath writes to the note's cut-audio file and opens sharing. A non-empty
     * savePath writes there and only shows a toast with the folder. The cut runs on a pool thread.
     * The progress dialog is shown and dismissed through the main thread.
     */
    private void cutSpecificSpeakersAudio(Context context, String noteUuid, String audioPath,
                                          ArrayList<ArrayList<Long>> selectSpeakersDurations, String savePath) {
        String finalOutPath;
        try {
            finalOutPath = savePath.isEmpty()
                ? NotesUtils.getDisAudioWavFile(context, noteUuid).getCanonicalPath() : savePath;
        } catch (IOException e) {
            NotePadLog.error(TAG, "getUriOfSpecificSpeakersAudio IOException");
            finalOutPath = null;
        }
        if (finalOutPath == null || finalOutPath.isEmpty()) {
            return;
        }
        final String outPath = finalOutPath;
        ThreadPoolManager2.getInstance().execute(() -> {
            MainThreadRunner.post(() -> invokeShowProgressDialog(NoteWebViewManager.this));
            long startTime = System.currentTimeMillis();
            WavCutter.cutWav(audioPath, outPath, selectSpeakersDurations);
            NotePadLog.info(TAG, "cut time = " + (System.currentTimeMillis() - startTime));
            File file = new File(outPath);
            // When no output file appears, the progress dialog is dismissed without sharing.
            if (file.exists() && file.isFile()) {
                if (!savePath.isEmpty()) {
                    // the audio was written to the chosen path, only tell the user where it is
                    Context uiContext = CommonUtils2.getAppContext(context);
                    String message = String.format(Locale.ROOT,
                        context.getResources().getString(R.string.notepad_recording_save_success),
                        file.getParent());
                    MainThreadRunner.post(() -> Toast.makeText(uiContext, message, Toast.LENGTH_SHORT).show());
                    MainThreadRunner.post(() -> invokeDismissProgressDialog(NoteWebViewManager.this));
                    return;
                }
                // The result is copied into the cache directory and that copy's uri is shared, not
                // the cut file itself.
                Uri uri = ShareUtils.copyFile(context, Uri.fromFile(file), context.getCacheDir(), false, null);
                NotePadLog.info(TAG, "copyFile time = " + (System.currentTimeMillis() - startTime));
                if (uri != null) {
                    ShareUtils.setSpecialUriPermission(uri, context);
                    ShareUtils.startHnShareByType(context, "audio/*", uri);
                }
                MainThreadRunner.post(() -> invokeDismissProgressDialog(NoteWebViewManager.this));
            } else {
                MainThreadRunner.post(() -> invokeDismissProgressDialog(NoteWebViewManager.this));
            }
        });
    }

    static void setCannotEdit(NoteWebViewManager manager, boolean cannotEdit) {
        manager.mCannotEdit = cannotEdit;
    }

    static String invokeReplaceHtmlAllSrc(NoteWebViewManager manager, String html, List<EntityAttach> attaches) {
        return manager.replaceHtmlAllSrc(html, attaches);
    }

    static String replaceAllHtmlSrc(NoteWebViewManager manager, String html, List<EntityAttach> attaches) {
        return manager.replaceHtmlAllSrc(html, attaches);
    }

    static void reportNoteCheck(NoteWebViewManager manager, EntityNote note, List<EntityAttach> attachList) {
        manager.checkAndReport(note, attachList);
    }

    static void setNoteDataFromEntity(NoteWebViewManager manager, EntityNote note) {
        manager.syncSavedNoteData(note);
    }

    static void deleteEmptyNote(NoteWebViewManager manager) {
        manager.deleteHiNotePermanent(manager.mNoteData.uuid);
    }

    static void notifyNoteCreated(NoteWebViewManager manager, EntityNote note, boolean isInsertNote) {
        manager.startToNewEditActivity(note, isInsertNote);
    }

    static void recognizeGraffiti(NoteWebViewManager manager) {
        manager.recognizeGraffiti();
    }

    static void saveRelateNoteUuid(NoteWebViewManager manager, String relateNoteUuid) {
        manager.updateDownstreamNoteDB(relateNoteUuid);
    }

    static Activity accessActivity(NoteWebViewManager manager) {
        return manager.getActivity();
    }

    static boolean accessIsGraffitiExist(NoteWebViewManager manager) {
        return manager.isGraffitiExist();
    }

    static boolean accessIsGraffitiNewExist(NoteWebViewManager manager) {
        return manager.isGraffitiNewExist();
    }

    static boolean accessIsImageExist(NoteWebViewManager manager) {
        return manager.isImageExist();
    }

    static HiNoteBean accessNoteData(NoteWebViewManager manager) {
        return manager.getNoteData();
    }

    static String accessUpdateAttachList(NoteWebViewManager manager, String html, HashMap<String,String> uuidMap) {
        return manager.updateAttachList(html, uuidMap);
    }

    static String accessUuid(NoteWebViewManager manager) {
        return manager.mUuid;
    }

    static void invokeSaveRestoreNote(NoteWebViewManager manager) {
        manager.saveRestoreNote();
    }

    static WvNoteManagerEventListener accessEventListener(NoteWebViewManager manager) {
        return manager.mNoteManagerEventListener;
    }

    static Handler accessHandler(NoteWebViewManager manager) {
        return manager.mManagerHandler;
    }

    static String accessDealRelateNoteUuid(NoteWebViewManager manager, ArrayList<String> addedUuids,
        ArrayList<String> removedUuids, String currentRelateNoteUuid) {
        return manager.getRelateNoteUuid(addedUuids, removedUuids, currentRelateNoteUuid);
    }

    static void accessUpdateRelateNotes(NoteWebViewManager manager, ArrayList<String> addedUuids,
        ArrayList<String> removedUuids) {
        manager.updateDownstreamNoteDB(addedUuids, removedUuids);
    }

    static EntityNote accessGetRestoreNote(NoteWebViewManager manager) {
        return manager.getRestoreNoteBean();
    }

    /**
     * Always deletes the stored ASR map row, and also the bean's old map file when the bean has
     * one, before the new mAsrMapAttach is synced. A null mAsrMapAttach therefore clears the map
     * completely.
     */
    private void dealAsrMapAttach(HiNoteBean bean, String uuid, List<EntityAttach> asrAttachList) {
        // The field is read once into a local so the sync and the add below both see the same
        // attachment.
        EntityAttach mapAttach = mAsrMapAttach;
        mDatabaseStrategy.attachDao().deleteAttachAsrMapFileByUuid(uuid);
        EntityAttach oldAttach = bean.getAsrMapAttach();
        if (oldAttach != null) {
            File oldFile = new File(NotesUtils.getNotesSubDir(mContext, uuid), oldAttach.fileName);
            deleteFileOrDir(oldFile);
        }
        bean.syncAsrMapAttach(mapAttach);
        if (mapAttach != null) {
            NotePadLog.info(TAG, "savePerformNoteAudioAttach insert asr map:" + mapAttach.fileName);
            asrAttachList.add(mapAttach);
        }
    }

    /**
     * Keeps the audio attachments listed in mPerformAudioAttachs. Any audio stored on the bean
     * whose file name is missing from that list has its file deleted and its row removed by uuid.
     * Matching is by fileName, not uuid, so two attachments sharing a name count as the same one.
     */
    private void dealAudioAttach(HiNoteBean bean, String uuid, List<EntityAttach> audioAttachList) {
        List<EntityAttach> noteAudioAttachList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(mPerformAudioAttachs)) {
            noteAudioAttachList.addAll(mPerformAudioAttachs);
        }
        List<EntityAttach> performAudioAttaches = bean.getPerformAudioAttaches();
        List<String> attachUuids = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(performAudioAttaches)) {
            for (EntityAttach entityAttach : performAudioAttaches) {
                if (entityAttach == null) {
                    continue;
                }
                boolean contained = false;
                if (CollectionUtils.isNotEmpty(noteAudioAttachList)) {
                    for (EntityAttach attach : noteAudioAttachList) {
                        if (attach != null && attach.fileName != null
                            && attach.fileName.equals(entityAttach.fileName)) {
                            contained = true;
                            break;
                        }
                    }
                }
                if (!contained) {
                    File oldFile = new File(NotesUtils.getNotesSubDir(mContext, uuid),
                        entityAttach.fileName);
                    deleteFileOrDir(oldFile);
                    attachUuids.add(entityAttach.uuid);
                }
            }
        }
        // Rows are removed in one batch after the loop, and only when something was dropped, so an
        // unchanged list causes no database call.
        if (CollectionUtils.isNotEmpty(attachUuids)) {
            mDatabaseStrategy.attachDao().deleteAttachByUuids(attachUuids);
        }
        bean.syncPerformAudioAttaches(noteAudioAttachList);
        if (CollectionUtils.isNotEmpty(noteAudioAttachList)) {
            audioAttachList.addAll(noteAudioAttachList);
            NotePadLog.info(TAG, "savePerformNoteAudioAttach insert audioAttach size:"
                + noteAudioAttachList.size());
        }
    }

    /**
     * The note must already exist in the database, otherwise nothing is saved. For an empty note
     * only searchContent is updated, and only when it differs. The ASR fields and modifyTime are
     * then left untouched.
     */
    private void dealAudioNote(HiNoteBean bean, String uuid) {
        EntityNote entityNote = mDatabaseStrategy.noteDao().getNoteByUuid(uuid);
        if (entityNote == null) {
            NotePadLog.info(TAG, "savePerformNoteAudioAttach but entityNote is null.");
            return;
        }
        if (isEmpty()) {
            NotePadLog.info(TAG, "savePerformNoteAudioAttach but note is empty.");
            if (mSearchContent != null && !mSearchContent.equals(entityNote.searchContent)) {
                mDatabaseStrategy.noteDao().updateSearchByUuid(mSearchContent, uuid);
            }
            return;
        }
        entityNote.hasRecord = isRecordExist() || isRecordVoiceCardExist() ? 1 : 0;
        entityNote.hasAttach = hasAttach() ? 1 : 0;
        entityNote.modifyTime = System.currentTimeMillis();
        entityNote.asrContent = mAsrRegContent;
        entityNote.searchContent = mSearchContent;
        entityNote.dirty = 1;
        // The flag is reset right after posting, so a later save without new ASR text does not
        // post again.
        if (mIsAsrContentChange) {
            NotePadLog.info(TAG, "dealAudioNote:sendEmptyMessage(MESSAGE_UPDATE_CHECK_THUMBNAIL)");
            mManagerHandler.sendEmptyMessage(MESSAGE_UPDATE_CHECK_THUMBNAIL);
        }
        mIsAsrContentChange = false;

        bean.syncNoteASRData(entityNote);
        bean.id = entityNote.id;
        mDatabaseStrategy.noteDao().updateAsrContent(entityNote.hasRecord,
            entityNote.hasAttach, entityNote.modifyTime, entityNote.asrContent,
            entityNote.searchContent, uuid);
        // mNoteData, mNoteId and mBeforeAutoSaveData.id are switched together under mSaveLock, so
        // code holding the lock never sees the new bean paired with the old id.
        synchronized (mSaveLock) {
            mNoteData = bean;
            mNoteId = mNoteData.id;
            if (mBeforeAutoSaveData != null) {
                mBeforeAutoSaveData.id = mNoteId;
            }
        }
    }

    /**
     * Empty data3 starts fresh sync info. Otherwise the existing JSON is kept and only the edit
     * device is overwritten.
     */
    private void dealData3(EntityNote entityNote) {
        AigcSyncInfo aigcSyncInfo;
        if (TextUtils.isEmpty(entityNote.data3)) {
            aigcSyncInfo = new AigcSyncInfo();
        } else {
            aigcSyncInfo = JsonUtils2.fromJson2(entityNote.data3, AigcSyncInfo.class);
        }
        aigcSyncInfo.setEditDevice(HistoryText.getDeviceType());
        entityNote.data3 = JsonUtils2.toJson2(aigcSyncInfo);
    }

    /**
     * Copies every saved attachment onto targetParentUuid with fresh uuids and returns the HTML
     * rewritten to point at the copies. Returns htmlContent unchanged when mAllAttaches is empty,
     * even if saveAttachList is not. Each old-to-new uuid pair goes into attachUuidMatch so the
     * later video and original/draw passes can map their files to the new owners.
     */
    private String dealNewAttachList(String targetParentUuid, String htmlContent,
        HashMap<String, String> attachUuidMatch,
        List<EntityAttach> orgAttachList,
        List<EntityAttach> saveAttachList, String fileDir) {
        if (CollectionUtils.isEmpty(mAllAttaches)) {
            return htmlContent;
        }
        List<EntityAttach> originalOrDrawAttachList = new ArrayList<>();
        List<EntityAttach> videoAttachList = new ArrayList<>();
        String newHtmlContent = htmlContent;
        for (EntityAttach attach : saveAttachList) {
            if (attach == null) {
                continue;
            }
            EntityAttach entityAttach = new EntityAttach();
            copyAttach(attach, entityAttach);
            entityAttach.uuid = NotesUtils.generateNoteUuid();
            entityAttach.parentUuid = targetParentUuid;
            // Files ending in "_original.jpg" or "ent.draw" and video screenshots are only
            // collected here. They are copied after this loop because they rely on the uuid pairs
            // that the loop fills in attachUuidMatch.
            if (attach.fileName.endsWith("_original.jpg")
                || attach.fileName.endsWith("ent.draw")) {
                originalOrDrawAttachList.add(attach);
            } else if (!TextUtils.isEmpty(attach.attachDetails)
                && attach.attachDetails.contains("videoScreenShot:{")) {
                videoAttachList.add(attach);
            } else {
                // An attachment whose group is its own uuid leads its group, so the copy must lead
                // with its new uuid. Other members keep the old group value here.
                if (TextUtils.equals(attach.attachGroup, attach.uuid)) {
                    entityAttach.attachGroup = entityAttach.uuid;
                }
                attachUuidMatch.put(attach.uuid, entityAttach.uuid);
                // The file name embeds the attachment uuid, so swapping it keeps the copied file
                // name tied to the new uuid.
                entityAttach.fileName = attach.fileName.replace(attach.uuid, entityAttach.uuid);
                String copyFileUri = FileUtils2.copyAttachFile(mContext, fileDir,
                    attach.fileName, entityAttach);
                // When the copy fails, the attachment is dropped from orgAttachList and the HTML
                // keeps the old reference. Its uuid pair stays in attachUuidMatch, though.
                if (TextUtils.isEmpty(copyFileUri)) {
                    continue;
                }
                entityAttach.contentUri = copyFileUri;
                // The compared path is built as "" plus the directory object, giving its string
                // form. The HTML is rewritten in a different format when the files come from this
                // note's own directory.
                newHtmlContent = TextUtils.equals(fileDir, STRING_EMPTY + NotesUtils.getNotesSubDir(mContext, mUuid))
                    ? getChangedHtmlContentFormat(newHtmlContent, attach, entityAttach.uuid, copyFileUri)
                    : getChangedHtmlContent(newHtmlContent, attach, entityAttach.uuid, copyFileUri);
                orgAttachList.add(entityAttach);
            }
        }
        // write video file
        newHtmlContent = getScreenShotNewFile(targetParentUuid, attachUuidMatch, videoAttachList,
            orgAttachList, newHtmlContent, fileDir);
        // write draw or original file
        getOriginalOrDrawFile(targetParentUuid, attachUuidMatch, originalOrDrawAttachList,
            orgAttachList, fileDir);
        NotePadLog.info(TAG, "deal new attach end, size: " + orgAttachList.size());
        return newHtmlContent;
    }

    private static final String SP_NAME = "note_recent_edit_sp";

    /**
     * Replaces the performance audio map attachment of one voice timer. Its old rows are deleted
     * by uuid and the old file is removed first, so the note keeps at most the current map. The
     * new attachment is queued only if its file exists and is not empty.
     */
    private void dealRecordMapAttach(HiNoteBean hiNoteBean, String voiceTimerUuidStr, List<EntityAttach> attachBatchList) {
        mDatabaseStrategy.attachDao().deleteAttachAudioMapFileByUuid(voiceTimerUuidStr);
        EntityAttach attach = mPerformAudioMapAttach;
        EntityAttach oldAttach = hiNoteBean.getPerformAudioMapAttach();
        if (Objects.nonNull(oldAttach)) {
            // The old file is looked up in the voice timer's own sub folder, not the note's
            // folder.
            deleteFileOrDir(new File(NotesUtils.getNotesSubDir(mContext, voiceTimerUuidStr), oldAttach.fileName));
        }
        // The bean is synced even when the new attachment is null, which clears it there too.
        hiNoteBean.syncPerformAudioMapAttach(attach);
        if (Objects.nonNull(attach)) {
            NotePadLog.info(TAG, "savePerformNoteAudioAttach insert record map:" + attach.fileName);
            File thumbnailFile = NotesUtils.getAttachFile(attach.parentUuid, attach);
            if (FileUtils2.isNonEmptyFile(thumbnailFile)) {
                attachBatchList.add(attach);
            } else {
                NotePadLog.error(TAG, "savePerformNoteAudioAttach insert record map file not exist:" + FileUtils2.getFileInfo(thumbnailFile));
            }
        }
    }

    /**
     * Applies voice card changes to the attachment table. Cards in the update set have all their
     * attachments inserted, and cards in the delete set have them removed. Nothing happens when
     * there is no file manager or no card.
     */
    private void dealRecordVoiceData(boolean voicemark) {
        if (mVoiceCardFileManager == null) {
            return;
        }
        NotePadLog.info(TAG, "deal record voice card data");
        Map<String, RecordVoiceCardEntity> recordVoiceMap = safeGetVoiceMap();
        if (recordVoiceMap.isEmpty()) {
            NotePadLog.info(TAG, "no record voice card");
            return;
        }
        Set<String> updateSet = new HashSet<>();
        Set<String> deleteSet = new HashSet<>();
        getUpdateVoiceSet(updateSet, deleteSet, voicemark);
        List<EntityAttach> deleteList = new ArrayList<>();
        List<EntityAttach> addList = new ArrayList<>();
        for (String uuId : recordVoiceMap.keySet()) {
            dealUpdateVoiceAttach(uuId, updateSet, deleteSet, addList, deleteList);
        }
        NotePadLog.info(TAG, "delete list is: " + deleteList.size() + ", git sadd list is: " + addList.size());
        // All deletes run before the inserts, each as a single batch call.
        if (deleteList.size() > 0) {
            int result = mDatabaseStrategy.attachDao().delete(deleteList);
            NotePadLog.info(TAG, "delete redundant attach: " + result);
        }
        if (addList.size() > 0) {
            mDatabaseStrategy.attachDao().insertAll(addList);
        }
    }

    /**
     * Merges the restored content's sync info into the note's existing data3 instead of replacing
     * it. Only the history guid and modified time come from the new content, and the edit device
     * is always set to this device. If either JSON fails to parse, an empty object is used, so
     * data3 is always rewritten.
     */
    private void dealRestoreData3(EntityNote entityNote, String htmlContent) {
        AigcSyncInfo oldSyncInfo = JsonUtils2.fromJson2(entityNote.data3, AigcSyncInfo.class);
        HistorySyncBean oldHistoryInfo = null;
        if (oldSyncInfo == null) {
            oldSyncInfo = new AigcSyncInfo();
        } else {
            oldHistoryInfo = oldSyncInfo.getHistoryInfo();
        }
        if (oldHistoryInfo == null) {
            oldHistoryInfo = new HistorySyncBean();
        }
        // 获取到新内容
        AigcSyncInfo aigcSyncInfo = JsonUtils2.fromJson2(htmlContent, AigcSyncInfo.class);
        HistorySyncBean newHistoryInfo = null;
        if (aigcSyncInfo != null) {
            newHistoryInfo = aigcSyncInfo.getHistoryInfo();
        }
        if (newHistoryInfo != null) {
            oldHistoryInfo.setGuid(newHistoryInfo.getGuid());
            oldHistoryInfo.setModifiedTime(newHistoryInfo.getModifiedTime());
        }
        oldSyncInfo.setEditDevice(HistoryText.getDeviceType());
        oldSyncInfo.setHistoryInfo(oldHistoryInfo);
        entityNote.data3 = JsonUtils2.toJson2(oldSyncInfo);
    }

    private void dealSomeElementInfo(EntityNote entity) {
        if (mElementInfoBean != null) {
            entity.data1 = mElementInfoBean.getEditorStr();
            NotePadLog.info(TAG, "EditorElement note uuid == " + mUuid
                    + " data1 == " + entity.data1);
        }
        // Without an element info bean the note counts as having no checklist, and data1 is left
        // as it was.
        entity.hasTodo = mElementInfoBean != null && mElementInfoBean.hasChecklist() ? 1 : 0;
        entity.hasAttach = hasAttach() ? 1 : 0;
        entity.maxVersion = getMaxVersion();
    }

    /**
     * Attachment src values are rewritten using image and file attachments together. The result is
     * written to the content file before it is stored on the entity, so both hold the same HTML.
     */
    private void dealSomeHtmlContent(EntityNote entity) {
        entity.searchContent = mSearchContent;
        List<EntityAttach> allAttachList = new ArrayList<>();
        allAttachList.addAll(mImageAttaches);
        allAttachList.addAll(mFileAttaches);
        final String htmlContent = replaceHtmlAllSrc(mHtmlContent, allAttachList);
        writeHtmlContent(htmlContent);
        entity.htmlContent = htmlContent;
        entity.htmlContentUuid = mHtmlContentId;
    }

    /**
     * Same replace flow as the record map. The speakers ASR result is queued without checking that
     * its file exists.
     */
    private void dealSpeakAsrAttach(HiNoteBean hiNoteBean, String voiceTimerUuidStr, List<EntityAttach> attachBatchList) {
        EntityAttach attach = mDisSpeakersAsrResAttach;
        mDatabaseStrategy.attachDao().deleteAttachDisSpeakersAsrResFileByUuid(voiceTimerUuidStr);
        EntityAttach oldAttach = hiNoteBean.getDisSpeakersAsrResAttach();
        if (Objects.nonNull(oldAttach)) {
            deleteFileOrDir(new File(NotesUtils.getNotesSubDir(mContext, voiceTimerUuidStr), oldAttach.fileName));
        }
        hiNoteBean.syncDisSpeakersAsrResAttach(attach);
        if (Objects.nonNull(attach)) {
            attachBatchList.add(attach);
            NotePadLog.info(TAG, "savePerformNoteAudioAttach insert distinguish speakers asr result :" + attach.fileName);
        }
    }

    /**
     * Picks a default summary from the note's media, but only when the title is empty. Notes with
     * real text are skipped, unless that text is as long as the ASR text, which lets notes whose
     * text is all transcription still get a default.
     */
    private void dealSummary() {
        final boolean hasImage = isImageExist();
        final boolean hasRecord = isRecordExist() || AsrAgent.getInstance().isNoteMode();
        final boolean hasGraffiti = isGraffitiExist();
        final boolean hasGraffitiNew = isGraffitiNewExist();
        final boolean hasVideo = isVideoExist();
        final boolean hasTable = isTableExist();
        NotePadLog.info(TAG, "dealSummary hasImage:" + hasImage
                + " hasRecord:" + hasRecord
                + " hasGraffiti:" + hasGraffiti
                + " hasGraffitiNew:" + hasGraffitiNew
                + " hasVideo:" + hasVideo
                + " hasTable:" + hasTable);
        // The flags are logged before this check so they show up even without a context.
        if (mContext == null) {
            return;
        }
        if (hasRealText() && getRealTextLen() != getAsrTextLen()) {
            return;
        }
        if (TextUtils.isEmpty(mTitleContent)) {
            final Resources resources = mContext.getResources();

            boolean hasCardScanImg = false;
            boolean hasValvoNoImg = false;
            hasCardScanImg = hasImage && hasCardScanImg();
            hasValvoNoImg = hasImage && hasValvoNoImg();
            NotePadLog.info(TAG, "hasCardScan: " + hasCardScanImg + ",hasValvoNo: " + hasValvoNoImg);
            // Order decides priority when several kinds are present: table, video, card scan,
            // document scan, recording, handwriting, new graffiti, image, then linked notes. Only
            // the new graffiti branch also sets the title.
            if (hasTable) {
                mSummary = resources.getString(R.string.text_title_default_table);
            } else if (hasVideo) {
                mSummary = resources.getString(R.string.video_record_folder_name);
            } else if (hasCardScanImg) {
                mSummary = resources.getString(R.string.notepad_notes_card_collection);
            } else if (hasValvoNoImg) {
                mSummary = resources.getString(R.string.notepad_notes_scan);
            } else if (hasRecord) {
                setRecordingNoteTitle(resources, false, hasImage);
            } else if (hasGraffiti) {
                mSummary = resources.getString(R.string.text_title_default_handwriting);
            } else if (hasGraffitiNew) {
                mTitleContent = resources.getString(R.string.text_title_default_img);
                mSummary = resources.getString(R.string.text_title_default_img);
            } else if (hasImage) {
                mSummary = resources.getString(R.string.text_title_default_img);
            } else if (!isLinkNotesEmpty()) {
                mSummary = resources.getString(R.string.text_title_text_handwriting);
            }
            NotePadLog.debug(TAG, "dealSummary mSummary:" + mSummary);
        }
    }

    private void dealTitleAndSummary() {
        // Any title type other than "edit", including null, is reset to "auto".
        if (!TextUtils.equals(mTitleType, "edit")) {
            mTitleType = "auto";
        }
        dealSummary();
    }

    /**
     * 处理不可用的文件
     *
     * @param realUsedFiles 实际用到的文件
     */
    private void dealUnavailableFiles(List<String> realUsedFiles) {
        // File attachments are matched to used names by the uuid taken from their file name. If no
        // used names are given, every file attachment is treated as unused.
        if (CollectionUtils.isEmpty(mFileAttaches)) {
            return;
        }
        if (CollectionUtils.isEmpty(realUsedFiles)) {
            deleteUnavailableFileAttaches(mFileAttaches);
            return;
        }
        List<EntityAttach> unUsedFiles = mFileAttaches.stream()
                .filter(Objects::nonNull)
                .filter((e) -> !realUsedFiles.contains(NotesUtils.getImageUuid(e.fileName)))
                .collect(Collectors.toList());

        if (CollectionUtils.isNotEmpty(unUsedFiles)) {
            deleteUnavailableFileAttaches(unUsedFiles);
        }
    }

    /**
     * 处理不可用的图片
     *
     * @param realUsedImages 实际用到的图片
     */
    private void dealUnavailableImages(List<String> realUsedImages) {
        // The copy is filtered so the deletion below does not work on the list being traversed. An
        // empty used list drops every image attachment.
        List<EntityAttach> allImages = new ArrayList<>(mImageAttaches);
        if (CollectionUtils.isEmpty(mImageAttaches)) {
            return;
        } else {
            if (CollectionUtils.isEmpty(realUsedImages)) {
                deleteUnavailableImageFiles(mImageAttaches);
                return;
            }
            List<EntityAttach> unUsedImages = allImages.stream()
                    .filter(Objects::nonNull)
                    .filter((e) -> !realUsedImages.contains(NotesUtils.getImageUuid(e.fileName)))
                    .collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(unUsedImages)) {
                deleteUnavailableImageFiles(unUsedImages);
            }
        }
    }

    /**
     * A uuid in both sets is treated as updated, because the update branch is checked first. The
     * same ten kinds of attachment are collected in both branches, so a new kind must be added to
     * each.
     */
    private void dealUpdateVoiceAttach(String uuid, Set<String> updateSet, Set<String> deleteSet, List<EntityAttach> addList,
                                       List<EntityAttach> deleteList) {
        if (mVoiceCardFileManager == null) {
            return;
        }
        RecordVoiceCardEntity cardEntity = safeGetVoiceMap().get(uuid);
        if (cardEntity == null) {
            NotePadLog.error(TAG, "no need update, entity is null.");
            return;
        }
        if (updateSet.contains(uuid)) {
            if (CollectionUtils.isNotEmpty(cardEntity.getRecordList())) {
                addList.addAll(cardEntity.getRecordList());
            }
            if (Objects.nonNull(cardEntity.getMarkAttach())) {
                addList.add(cardEntity.getMarkAttach());
            }
            if (Objects.nonNull(cardEntity.getAsrAttach())) {
                addList.add(cardEntity.getAsrAttach());
            }
            if (Objects.nonNull(cardEntity.getShowStateAttach())) {
                addList.add(cardEntity.getShowStateAttach());
            }
            List<EntityAttach> screenshotAttach = cardEntity.getScreenshotAttach();
            if (CollectionUtils.isNotEmpty(screenshotAttach)) {
                addList.addAll(screenshotAttach);
            }
            EntityAttach screenshotInfoAttach = cardEntity.getScreenshotInfoAttach();
            if (Objects.nonNull(screenshotInfoAttach)) {
                addList.add(screenshotInfoAttach);
            }
            EntityAttach summaryAttach = cardEntity.getSummaryAttach();
            if (Objects.nonNull(summaryAttach)) {
                addList.add(summaryAttach);
            }
            EntityAttach overviewAttach = cardEntity.getOverviewAttach();
            if (Objects.nonNull(overviewAttach)) {
                addList.add(overviewAttach);
            }
            EntityAttach coherenceAttach = cardEntity.getCoherenceAttach();
            if (Objects.nonNull(coherenceAttach)) {
                addList.add(coherenceAttach);
            }
            EntityAttach mindMapImageAttach = cardEntity.getMindMapImageAttach();
            if (Objects.nonNull(mindMapImageAttach)) {
                addList.add(mindMapImageAttach);
            }
        } else if (deleteSet.contains(uuid)) {
            if (CollectionUtils.isNotEmpty(cardEntity.getRecordList())) {
                deleteList.addAll(cardEntity.getRecordList());
            }
            if (Objects.nonNull(cardEntity.getMarkAttach())) {
                deleteList.add(cardEntity.getMarkAttach());
            }
            if (Objects.nonNull(cardEntity.getAsrAttach())) {
                deleteList.add(cardEntity.getAsrAttach());
            }
            if (Objects.nonNull(cardEntity.getShowStateAttach())) {
                deleteList.add(cardEntity.getShowStateAttach());
            }
            List<EntityAttach> screenshotAttach = cardEntity.getScreenshotAttach();
            if (CollectionUtils.isNotEmpty(screenshotAttach)) {
                deleteList.addAll(screenshotAttach);
            }
            EntityAttach screenshotInfoAttach = cardEntity.getScreenshotInfoAttach();
            if (Objects.nonNull(screenshotInfoAttach)) {
                deleteList.add(screenshotInfoAttach);
            }
            EntityAttach summaryAttach = cardEntity.getSummaryAttach();
            if (Objects.nonNull(summaryAttach)) {
                deleteList.add(summaryAttach);
            }
            EntityAttach overviewAttach = cardEntity.getOverviewAttach();
            if (Objects.nonNull(overviewAttach)) {
                deleteList.add(overviewAttach);
            }
            EntityAttach coherenceAttach = cardEntity.getCoherenceAttach();
            if (Objects.nonNull(coherenceAttach)) {
                deleteList.add(coherenceAttach);
            }
            EntityAttach mindMapImageAttach = cardEntity.getMindMapImageAttach();
            if (Objects.nonNull(mindMapImageAttach)) {
                deleteList.add(mindMapImageAttach);
            }
        } else {
            NotePadLog.debug(TAG, "voice list not change");
        }
    }

    private void deleteAttachIndex(List<EntityAttach> unusedImageAttaches) {
        // Search index entries are kept for notes opened from the collect center.
        if (CollectionUtils.isEmpty(unusedImageAttaches) || isFromCollectCenter()) {
            return;
        }
        List<String> uuids = new ArrayList<>();
        List<String> images = new ArrayList<>();
        for (EntityAttach attach : unusedImageAttaches) {
            if (attach != null) {
                uuids.add(attach.uuid);
                images.add(attach.fileName);
            }
        }
        MagicSearchDispatcher.getInstance().getIndexManager().deleteAttach(uuids);
        NotePadLog.warn(TAG, "deleteAttachIndex, delete unused image attach: " + images.toString());
    }

    /**
     * 删除创建的笔记文件夹
     */
    private void deleteCreatedFiles() {
        // Deletes only the direct children of the note folder. The folder itself can only be
        // removed once it is empty, so nested folders would keep it in place.
        if (mContext == null || TextUtils.isEmpty(mUuid)) {
            return;
        }
        File noteDir = NotesUtils.getNotesSubDir(mContext, mUuid);
        if (noteDir.exists() && noteDir.isDirectory()) {
            if (noteDir.listFiles() != null) {
                File[] files = noteDir.listFiles();
                for (File file : files) {
                    file.delete();
                }
            }
            noteDir.delete();
        }
    }

    /**
     * File.delete removes a folder only when it is empty, so a folder with contents fails here and
     * is only logged.
     */
    private static void deleteFileOrDir(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (!file.delete()) {
            NotePadLog.error(TAG, "deleteFileOrDir fail " + file.getName());
            return;
        } else {
            NotePadLog.warn(TAG, "deleteFileOrDir success " + file.getName());
        }
    }

    /**
     * 删除多余的笔迹文件
     *
     * @param oldGraffitiNoteAttach 保留的笔迹文本附件
     * @param newNoteTitleId        保留的笔迹list附件的uuid
     */
    private void deleteGraffitiAttaches(EntityAttach oldGraffitiNoteAttach, String newNoteTitleId) {
        // Keeps the text file named by the old attachment and the list file of the attachment with
        // the given uuid. Every other handwriting text or list file in the note folder is deleted,
        // along with its row.
        if (mContext == null || TextUtils.isEmpty(mUuid) || oldGraffitiNoteAttach == null
                || isFromCollectCenter()) {
            return;
        }
        String needDeleteFileName = oldGraffitiNoteAttach.fileName;
        String newGraffitiFileName;

        EntityAttach newGraffitiAttach = AppDatabase.getDatabase().attachDao().getAttachByUuid(newNoteTitleId);

        if (newGraffitiAttach == null) {
            // With no attachment found, no list file name can match, so every list file in the
            // folder is deleted.
            newGraffitiFileName = "";
        } else {
            newGraffitiFileName = newGraffitiAttach.fileName;
        }

        File noteDir = NotesUtils.getNotesSubDir(mContext, mUuid);
        if (noteDir.exists() && noteDir.isDirectory()) {
            File[] files = noteDir.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            for (File file : files) {
                // 删除笔迹的文本文件
                if (isGraffitiTxtFile(file)
                        && !TextUtils.equals(needDeleteFileName, file.getName())) {
                    String fileUuid = NotesUtils.getImageUuid(file.getName());
                    // The row is deleted even if deleting the file then fails. The result is only
                    // logged.
                    AppDatabase.getDatabase().attachDao().deleteAttachByUuid(fileUuid);
                    boolean isDeleted = file.delete();
                    NotePadLog.info(TAG, "delete graffiti txt file " + file.getName() + " success --> " + isDeleted);
                }
                // 删除笔迹的list文件
                if (isGraffitiListAttach(file) &&
                        !TextUtils.equals(newGraffitiFileName, file.getName())) {
                    String fileUuid = NotesUtils.getImageUuid(file.getName());
                    AppDatabase.getDatabase().attachDao().deleteAttachByUuid(fileUuid);
                    boolean isDeleted = file.delete();
                    NotePadLog.info(TAG, "delete graffiti list file " + file.getName() + " success --> " + isDeleted);
                }
            }
            clearRootDir();
        }
    }

    /**
     * 检查删除的freeDraw
     */
    private void deleteGraffitiEntAttaches() {
        // Removes draw images and ent data that no image shown in the content refers to, either
        // through the attach group or through the uuid in the file name.
        if (mImageAttaches == null || mGraffitiNoteAttachInfos == null) {
            NotePadLog.error(TAG, "imgs list is null or ents list is null, return.");
            return;
        }
        NotePadLog.info(TAG, "deleteGraffitiEntAttaches begins:" + mImageAttaches.size()
                + ",graffiti size:" + mGraffitiNoteAttachInfos.size());
        List<EntityAttach> usedImageList = getRealUsedImageAttachList();
        NotePadLog.info(TAG, "deleteGraffitiEntAttaches: show imgs count: " + usedImageList.size());
        List<String> stringList = new ArrayList<>();
        for (EntityAttach oneAttach : usedImageList) {
            stringList.add(oneAttach.uuid);
        }
        List<EntityAttach> deleteDraws = new ArrayList<>();
        // 检查图片
        for (EntityAttach oneImage : new ArrayList<>(mImageAttaches)) {
            if (oneImage == null) {
                continue;
            }
            // An empty file name also counts as a draw image here. It is kept only if its group is
            // still in use.
            if (TextUtils.isEmpty(oneImage.fileName)
                    || oneImage.fileName.endsWith("draw.jpg")
                    || oneImage.fileName.endsWith("draw_original.jpg")) {
                if (stringList.contains(oneImage.attachGroup)
                        || stringList.contains(NotesUtils.getImageUuid(oneImage.fileName))) {
                    continue;
                }
                NotePadLog.info(TAG, "deleteGraffitiEntAttaches: delete img: " + oneImage.fileName);
                deleteDraws.add(oneImage);
            }
        }
        // 检查data
        for (EntityAttach oneDraw : mGraffitiNoteAttachInfos) {
            if ((TextUtils.isEmpty(oneDraw.fileName)
                    || oneDraw.fileName.endsWith("ent.draw"))
                    && !stringList.contains(oneDraw.attachGroup)
                    && oneDraw.attachType == 13) {
                if (stringList.contains(NotesUtils.getImageUuid(oneDraw.fileName))) {
                    continue;
                }
                NotePadLog.info(TAG, "deleteGraffitiEntAttaches: delete ent: " + oneDraw.fileName);
                deleteDraws.add(oneDraw);
            }
        }
        NotePadLog.info(TAG, "deleteGraffitiEntAttaches ends:" + deleteDraws.size());
        // 删除
        mDatabaseStrategy.attachDao().deleteMoreEntityAttach(deleteDraws);
    }

    /**
     * 删除htmlContent附件
     */
    private void deleteHtmlContentAttach(EntityAttach deleteHtmlContentAttach) {
        if (mContext == null || TextUtils.isEmpty(mUuid)) {
            return;
        }
        // While the note cannot be edited, the HTML content attachment and its file are both kept.
        if (mCannotEdit) {
            NotePadLog.info(TAG, "EditorElement current note htmlContent attach file cannot delete");
            return;
        }
        if (deleteHtmlContentAttach != null) {
            // 清理实体数据
            AppDatabase.getDatabase().attachDao().deleteEntityAttach(deleteHtmlContentAttach);
            File htmlContentFile = NotesUtils.getCurAttachFile(mContext, mUuid,
                    deleteHtmlContentAttach.fileName);
            if (htmlContentFile != null && htmlContentFile.exists()) {
                boolean success = htmlContentFile.delete();
                if (!success) {
                    NotePadLog.warn(TAG, "deleteUnavailableImageFiles fail filename == " + htmlContentFile.getName());
                } else {
                    NotePadLog.warn(TAG, "deleteUnavailableImageFiles success filename == " + htmlContentFile.getName());
                }
            }
            // The id is cleared only when an attachment was given, so later saves no longer point
            // at the removed file.
            mHtmlContentId = "";
        }
    }

    /**
     * 清理最近编辑过的笔记文件夹中未使用的文件
     *
     * @param context 上下文
     */
    public static void deleteUnavailableFile(Context context) {
        // Cleans the folders of recently edited notes, which are recorded as keys in the
        // "note_recent_edit_sp" store. Files not named in the note's HTML are deleted, and the key
        // is removed once the note is handled.
        if (context == null) {
            return;
        }
        // Keys are read once up front, so removing keys inside the loop does not change the map
        // being traversed.
        Map<String, ?> noteUuidMap = DfxStore.getInstance(context, SP_NAME).getAllEntries();
        NotePadLog.info(TAG, "noteUuidMap: " + (noteUuidMap == null ? null : noteUuidMap.toString()));
        String quickNotesUuid = QuickNoteManager.getInstance(context).getQuickNoteUuid();

        // map为空，直接返回
        if (noteUuidMap == null || noteUuidMap.isEmpty()) {
            return;
        }

        // uuid 和更新时间的map
        Map<String, Long> noteUuidModifiedTimeMap = getModifiedTimeByUuids(
                new ArrayList<>(noteUuidMap.keySet()));
        // 当前时间
        long nowTime = System.currentTimeMillis();
        // 遍历文件夹
        for (String uuid : noteUuidMap.keySet()) {
            NotePadLog.info(TAG, "uuid: " + uuid);
            if (TextUtils.isEmpty(uuid)) {
                return;
            }

            // 获取htmlContent中用到的文件名称
            List<String> usedFileName = getUsedFileNameList(uuid);

            // 获取当前笔记中所有文件
            File noteDir = NotesUtils.getNotesSubDir(context, uuid);

            File[] files = noteDir.listFiles();
            // A missing or empty folder has nothing to clean, so only its key is dropped.
            if (!noteDir.exists() || files == null || files.length == 0) {
                DfxStore.getInstance(context, SP_NAME).remove(uuid);
                NotePadLog.info(TAG, "deleteUnavailableFile SharedPreferences remove key: " + uuid);
                continue;
            }
            Long modifiedTime = noteUuidModifiedTimeMap.get(uuid);
            // 笔记修改时间距现在小于1小时，则跳过
            if (modifiedTime != null && (nowTime - modifiedTime < 60 * 60 * 1000)) {
                NotePadLog.info(TAG, "The current note editing time is less than 1 hour: " + uuid);
                continue;
            }

            for (File file : files) {
                // 快速笔记的文件直接跳过
                if (!TextUtils.isEmpty(quickNotesUuid)
                        && file.getPath().contains(quickNotesUuid)) {
                    continue;
                }
                // With no used names, every file in the folder is deleted. Folders fail to delete
                // unless empty.
                if (!CollectionUtils.isEmpty(usedFileName) && usedFileName.contains(file.getName())) {
                    continue;
                }
                deleteFileOrDir(file);
            }
            DfxStore.getInstance(context, SP_NAME).remove(uuid);
            NotePadLog.info(TAG, "deleteUnavailableFile SharedPreferences remove key: " + uuid);
        }
    }

    /**
     * Each listed attach's file is deleted from the current note directory. Null entries and files
     * that do not exist are skipped.
     */
    private void deleteUnavailableFileAttaches(List<EntityAttach> fileAttaches) {
        if (mContext != null && !TextUtils.isEmpty(mUuid) && !CollectionUtils.isEmpty(fileAttaches)) {
            for (EntityAttach fileAttach : fileAttaches) {
                if (null != fileAttach) {
                    File file = NotesUtils.getCurAttachFile(mContext, mUuid, fileAttach.fileName);
                    NotePadLog.info("NoteWebViewManager", "deleteUnavailableFileAttaches file: " + fileAttach.uuid);
                    if (null != file && file.exists()) {
                        file.delete();
                    }
                }
            }
            // The root directory is cleaned up only after a non-empty list has been processed with
            // a valid context and uuid.
            clearRootDir();
        }
    }

    private void deleteUnavailableImageFiles(List<EntityAttach> imageAttaches) {
        if (mContext != null && !TextUtils.isEmpty(mUuid) && !CollectionUtils.isEmpty(imageAttaches)) {
            for (EntityAttach imageAttach : imageAttaches) {
                // Only image and video files are removed here. Audio is left alone.
                if (!isImage(imageAttach.mimetype) && !isVideo(imageAttach.mimetype)) {
                    // 该函数用于清除废图，不用管音频
                    continue;
                }
                // Any file name containing "graffiti" is kept.
                if (imageAttach.fileName.contains("graffiti")) {
                    // 涂鸦文件不删除
                    continue;
                }
                File file = NotesUtils.getCurAttachFile(mContext, mUuid, imageAttach.fileName);
                if (null != file && file.exists()) {
                    if (!file.delete()) {
                        NotePadLog.warn("NoteWebViewManager", "deleteUnavailableImageFiles fail filename == " + file.getName());
                    } else {
                        NotePadLog.warn("NoteWebViewManager", "deleteUnavailableImageFiles success filename == " + file.getName());
                    }
                }
            }
            clearRootDir();
        }
    }

    private void disableKeyBoardIfNeed() {
        Window window = (mActivity != null)?  mActivity.getWindow() : null;
        if (window != null) {
            // FLAG_ALT_FOCUSABLE_IM is set only in mode 3 and cleared in every other mode.
            if (mCurrentMode == 3) {
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        }
    }

    private void disassociateEventNote(String currentNoteUuid) {
        if (mElementInfoBean != null && mElementInfoBean.hasCard()) {
            NoteEventManager.disassociateEvents(Collections.singletonList(currentNoteUuid));
            NotePadLog.info("NoteWebViewManager", " disassociateEventNote");
        }
        // This runs whether or not the card branch above ran. isCalendarExist is expected to guard
        // mElementInfoBean, because it is dereferenced here.
        if (mNoteManagerEventListener != null && isCalendarExist()) {
            mNoteManagerEventListener.updateEventAndNoteAssociation(mElementInfoBean.getCalendarIds(),
                    mUuid, false);
        }
    }

    private void dismissProgressDialog() {
        if (null != mAudioProgressDialog && mAudioProgressDialog.isShowing()) {
            // The dismissal is posted at the uptime value mShareAudioTime. It runs on
            // mManagerHandler's thread and not immediately.
            mManagerHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    mAudioProgressDialog.dismiss();
                }
            }, mShareAudioTime);
        }
    }

    /**
     * postEnd pushes the completed progress before the dialog closes. The field is then cleared,
     * so a second call does nothing.
     */
    private void dismissSavingProgressDialog(boolean postEnd) {
        if (mDownloadProcessDialog != null) {
            if (postEnd) {
                // 完成同步后更新进度
                mDownloadProcessDialog.postComplete();
            }
            mDownloadProcessDialog.dismissDialog();
            mDownloadProcessDialog = null;
        }
    }

    private void downloadFileInType(final int downType, List<SyncDataItemV2> needDownloadList) {
        // Any running download is stopped first, so only one helper delivers callbacks at a time.
        if (mDownloadHelper != null) {
            mDownloadHelper.stop();
            mDownloadHelper = null;
        }
        mDownloadHelper = new FileDownloadHelper(needDownloadList,
                new FileDownloadHelper.DownloadCallback2() {
                    @Override
                    public void onDownloadPart(int count) {
                        NotePadLog.debug("NoteWebViewManager", "download restore part:" + count);
                        if (mDownloadProcessDialog != null) {
                            mDownloadProcessDialog.postProgress(count);
                        }
                    }

                    @Override
                    public void onDownloadEnd() {
                        // downType 2 saves a restored note when the download ends. downType 3
                        // saves a copied note. Any other value only logs progress.
                        if (downType == 2) {
                            NotePadLog.info("NoteWebViewManager", "download restore file end");
                            invokeSaveRestoreNote(NoteWebViewManager.this);
                        } else if (downType == 3) {
                            NotePadLog.info("NoteWebViewManager", "download copy end");
                            saveCopyNote();
                        }
                    }
                });
    }

    private ExportDisplayPolicy generateDispolicy() {
        return new ExportDisplayPolicy.ExportDisplayPolicyImpl();
    }

    private File getAttachRootFile() {
        if (mContext != null && !TextUtils.isEmpty(mUuid)) {
            return NotesUtils.getNotesSubDir(mContext, mUuid);
        }
        return null;
    }

    // 拷贝笔记标题
    private String getAutoTitle(String contentTitle) {
        NotePadLog.info("NoteWebViewManager", "getAutoTitle");
        if (!TextUtils.isEmpty(contentTitle)) {
            return contentTitle;
        }
        return "";
    }

    private List<EntityAttach> getCurrentAttachInSync() {
        List<EntityAttach> curAttaches = AppDatabase.getDatabase().attachDao().getAttachByParentUuid(this.mUuid);
        // 重置下载进度相关字段
        if (CollectionUtils.isNotEmpty(curAttaches)) {
            for (EntityAttach curAttach : curAttaches) {
                curAttach.downloadedSize = 0;
                curAttach.sendMms = 0;
            }
        }
        return curAttaches;
    }

    /**
     * 获取需要下载的文件信息
     *
     * @param localId        本地id
     * @param allFiles       所有云端文件
     * @param downloadFiles  需要下载的文件
     * @param syncVideoFrame 是否过滤原图、缩略图等文件
     * @return need sync video frame
     */
    private boolean getDownloadFileList(String localId, ArrayList<SyncDataItemV2> allFiles,
                                        List<SyncDataItemV2> downloadFiles, boolean syncVideoFrame) {
        if (TextUtils.isEmpty(localId) || allFiles == null) {
            return false;
        }
        boolean needSyncVideoFrame = false;
        // Only the hash-mismatch branch below appends to downloadFiles. Files that are missing
        // locally or whose local HMAC-SHA256 differs from the cloud hash get the caller's localId
        // and are queued. Files that match are left out.
        NotePadLog.info("NoteWebViewManager", "get download file begin, all size is:" + allFiles.size());
        for (SyncDataItemV2 file : allFiles) {
            if (file == null || TextUtils.isEmpty(file.getName())) {
                continue;
            }
            // When syncVideoFrame is set, names ending in "_original.jpg" or "_thumbnail.jpg" are
            // skipped. Names containing "_import" are also skipped, unless they end in ".jpg". For
            // example, "a_import.png" is skipped but "a_import.jpg" is still checked.
            if (syncVideoFrame && (file.getName().endsWith("_original.jpg")
                    || file.getName().endsWith("_thumbnail.jpg")
                    || (file.getName().contains("_import") && !file.getName().endsWith(".jpg")))) {
                continue;
            }
            File localFile = NotesUtils.getHistoryFileOrNull(mContext, mUuid, file.getName());
            // 本地文件不存在或哈希值不一致时需要下载
            if (localFile == null || !localFile.exists() || !TextUtils
                    .equals(file.getHash(), FileHmacUtils.hmacSha256File(localFile))) {
                // 需要补充videoFrame
                if (file.getName().contains("videoFirstFrame")) {
                    needSyncVideoFrame = true;
                }
                file.setLocalId(localId);
                downloadFiles.add(file);
            }
        }
        NotePadLog.info("NoteWebViewManager", "get download file end, down size is:" + downloadFiles.size());
        return needSyncVideoFrame;
    }

    /**
     * If the attach has no contentUri, only its uuid references are replaced. Otherwise the uri is
     * first turned into a cid in both the "/notes/" form and the "/notes/history/" form. Then the
     * uri is swapped for newUri, and finally the uuid is replaced. The order matters because the
     * cid step searches for the old uri before it is replaced.
     */
    private String getChangedHtmlContent(String oldContent, EntityAttach oldAttach, String newUuid, String newUri) {
        String changedContent;
        if (TextUtils.isEmpty(oldAttach.contentUri)) {
            changedContent = replaceAttachToNew(oldContent, oldAttach.uuid, newUuid);
        } else {
            String changedFirst = replaceUriToCid(oldContent, newUuid, oldAttach.contentUri);
            changedFirst = replaceUriToCid(changedFirst, newUuid, oldAttach.contentUri.replace("/notes/",
                    "/notes/history/"));
            changedContent = replaceUriToNew(changedFirst, oldAttach.contentUri, newUri);
            changedContent = replaceAttachToNew(changedContent, oldAttach.uuid, newUuid);
        }
        return changedContent;
    }

    /**
     * This does the same as getChangedHtmlContent, except that it does not rewrite the
     * "/notes/history/" form of the uri.
     */
    private String getChangedHtmlContentFormat(String oldContent, EntityAttach oldAttach, String newUuid, String newUri) {
        String changedContent;
        if (TextUtils.isEmpty(oldAttach.contentUri)) {
            changedContent = replaceAttachToNew(oldContent, oldAttach.uuid, newUuid);
        } else {
            String changedFirst = replaceUriToCid(oldContent, newUuid, oldAttach.contentUri);
            changedContent = replaceUriToNew(changedFirst, oldAttach.contentUri, newUri);
            changedContent = replaceAttachToNew(changedContent, oldAttach.uuid, newUuid);
        }
        return changedContent;
    }

    /**
     * A copy is a brand-new note. It gets id 0, a fresh uuid and the current time. guid and
     * unstructGuid are cleared and dirty is set to 1, so it is uploaded as a new cloud note rather
     * than overwriting the source.
     */
    private EntityNote getCopyNoteBean(final String newTitle) {
        EntityNote copyBaseNote = new EntityNote();
        copyBaseNote.syncFrom(mNoteData);
        String uuid = NotesUtils.generateRandomKey();
        copyBaseNote.id = 0;
        copyBaseNote.uuid = uuid;
        copyBaseNote.title = newTitle;
        copyBaseNote.modifyTime = System.currentTimeMillis();
        // 复制的笔记作为新笔记，清除云端标识
        copyBaseNote.guid = null;
        copyBaseNote.unstructGuid = null;
        copyBaseNote.dirty = 1;
        resetData3HisInfo(copyBaseNote);
        copyBaseNote.relateNoteUuid = mNoteData.relateNoteUuid;
        return copyBaseNote;
    }

    private EntityNote getRestoreNoteBean() {
        // If the note is not in the database, a fresh entity is used. Its data3 is then whatever a
        // new EntityNote holds.
        EntityNote restoreNote = NoteDbUtils.getNote(mUuid, "getRestoreNoteBean");
        if (restoreNote == null) {
            // 数据库中不存在时新建
            restoreNote = new EntityNote();
        }
        // 先保存数据库中的data3，再同步笔记数据
        String cloudDataValue = restoreNote.data3;
        restoreNote.syncFrom(mNoteData);
        restoreNote.modifyTime = System.currentTimeMillis();
        restoreNote.dirty = 1;
        dealRestoreData3(restoreNote, cloudDataValue);
        return restoreNote;
    }

    private void getOfflineCollectUrlFromJson(String data3Value) {
        CollectionDescriptionJson collectionDescriptionJson =
                JsonUtils2.fromJson2(data3Value, CollectionDescriptionJson.class);
        if (null != collectionDescriptionJson) {
            mCollectionType = collectionDescriptionJson.getCollectionType();
            mOfflineCollectUrl = collectionDescriptionJson.getOfflineCollectUrl();
            mSourceAppName = collectionDescriptionJson.getSourceAppName();
        }
    }

    /**
     * The checks run from highest to lowest priority. The first feature present decides the JS
     * version, and DEFAULT is used when none is present.
     */
    private int getMaxVersion() {
        if (isCalendarExist()) {
            return JsVersionEnum.CALENDAR.getVersion();
        }
        if (isVideoExist()) {
            return JsVersionEnum.VIDEO.getVersion();
        }
        if (isCollectExist()) {
            return JsVersionEnum.COLLECT.getVersion();
        }
        //不能确定则取默认值
        return JsVersionEnum.DEFAULT.getVersion();
    }

    /**
     * 根据笔记uuid获取修改时间
     */
    private static Map<String, Long> getModifiedTimeByUuids(List<String> noteUuids) {
        List<CloudNoteTagBean> tagBeans = AppDatabase.getDatabase()
                .noteDao().getNoteTagBeansByUuids(noteUuids);
        // Null tag beans are skipped. If two beans share a uuid, the later one wins.
        Map<String, Long> modifyTimeMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(tagBeans)) {
            for (CloudNoteTagBean tagBean : tagBeans) {
                if (tagBean == null) {
                    continue;
                }
                modifyTimeMap.put(tagBean.uuid, tagBean.modifyTime);
            }
        }
        return modifyTimeMap;
    }

    private String getNewAsrTagJsonName(String uuid) {
        // A millisecond timestamp makes each generated name unique per call for the same uuid.
        return uuid + "_audio_asr_tag_list_" + System.currentTimeMillis() + ".json";
    }

    private List<File> getNoteUnavailableFile(String noteUuid, List<EntityAttach> contentImageAttachs) {
        List<String> imageNames = Optional.ofNullable(contentImageAttachs)
                .filter(CollectionUtils::isNotEmpty)
                .map(attachInfoList -> attachInfoList.stream()
                        .filter(Objects::nonNull)
                        .map(attachInfo -> attachInfo.fileName)
                        .collect(Collectors.toList()))
                .orElse(Collections.EMPTY_LIST);
        File[] files = NotesUtils.getNotesSubDir(mContext, noteUuid).listFiles();
        List<File> unavailableFiles = new ArrayList<>();
        if (null != files) {

            // A file in the note directory counts as unavailable if its name is not in the given
            // attach names. An empty or null list marks every file in the directory.
            for (File item : files) {
                if (CollectionUtils.isEmpty(imageNames)
                        || (null != imageNames
                        && !imageNames.contains(item.getName()))) {
                    unavailableFiles.add(item);
                }
            }
        }
        return unavailableFiles;
    }

    /**
     * 拷贝原图或绘图附件，并记录新旧附件uuid的映射
     *
     * @param desNoteUuid   目标笔记的uuid
     * @param sameUuidMap   旧附件uuid到新附件uuid的映射
     * @param attachInfos   需要拷贝的附件
     * @param addAttachList 拷贝成功的新附件
     * @param desPath       目标路径
     */
    private void getOriginalOrDrawFile(String desNoteUuid, HashMap<String, String> sameUuidMap,
                                       List<EntityAttach> attachInfos, List<EntityAttach> addAttachList,
                                       String desPath) {
        for (EntityAttach attach : attachInfos) {
            if (null == attach) {
                continue;
            }
            EntityAttach addAttach = new EntityAttach();
            copyAttach(attach, addAttach);
            String uuid = NotesUtils.generateNoteUuid();
            addAttach.uuid = uuid;
            addAttach.parentUuid = desNoteUuid;
            // The old-to-new uuid mapping is recorded before the file name is checked. A mapping
            // therefore exists even for attaches that are later skipped or whose copy fails.
            sameUuidMap.put(attach.uuid, uuid);
            addAttach.fileName = getSameUuidFileName(attach.fileName, sameUuidMap, attach.uuid);
            if (TextUtils.isEmpty(addAttach.fileName)) {
                continue;
            }
            // A ".draw" attach points at its image through attachGroup. That image's uuid must
            // already be in sameUuidMap, so its image has to be processed before it in
            // attachInfos. Otherwise attachGroup becomes null.
            if (addAttach.fileName.endsWith("ent.draw")) {
                // 如果是绘图，还需要处理对应的图片
                addAttach.attachGroup = sameUuidMap.get(addAttach.attachGroup);
            }
            String contentPath = FileUtils2.copyAttachFile(mContext, desPath, attach.fileName, addAttach);
            // Only attaches whose file copy returned a path are added to addAttachList. A failed
            // copy drops the attach without any error.
            if (!TextUtils.isEmpty(contentPath)) {
                addAttach.contentUri = contentPath;
                addAttachList.add(addAttach);
            }
        }
    }

    private int getReadonly() {
        return 0;
    }

    /**
     * 获取正文中有引用的文档类附件,过滤掉脏的附件
     *
     * @return file attachs
     */
    private List<EntityAttach> getRealUsedFileAttachList() {
        if (CollectionUtils.isEmpty(mFileAttaches)) {
            return new ArrayList<>();
        }

        List<String> usedFileAttachIds = getUsedFileAttachIds();
        if (CollectionUtils.isEmpty(usedFileAttachIds)) {
            return new ArrayList<>();
        }
        // File attaches are matched directly on attach.uuid against the file ids in the content.
        return this.mFileAttaches.stream()
                .filter(fileAttach -> usedFileAttachIds.contains(fileAttach.uuid))
                .collect(Collectors.toList());
    }

    /**
     * 获取正文文本中有引用的图片附件
     *
     * @return attachs
     */
    private List<EntityAttach> getRealUsedImageAttachList() {

        if (CollectionUtils.isEmpty(this.mImageAttaches)) {
            NotePadLog.info("NoteWebViewManager", "get real image list, image attach is empty");
            return new ArrayList<>();
        }

        List<String> usedImageAttachIds = getUsedImageAttachIds();
        if (CollectionUtils.isEmpty(usedImageAttachIds)) {
            NotePadLog.info("NoteWebViewManager", "get real image list, used attach is empty");
            return new ArrayList<>();
        }

        // Image attaches are matched by the uuid taken from their file name, not by attach.uuid.
        List<EntityAttach> realAttachList = new ArrayList<>(this.mImageAttaches).stream().filter(Objects::nonNull)
                .filter(imgAttach -> usedImageAttachIds.contains(NotesUtils.getImageUuid(imgAttach.fileName)))
                .collect(Collectors.toList());
        NotePadLog.warn("NoteWebViewManager", "all image attach size :"
                + this.mImageAttaches.size()
                + " , used size: "
                + usedImageAttachIds.size()
                + " , valid size: "
                + realAttachList.size()
                + " ,"
                + usedImageAttachIds);
        return realAttachList;
    }

    private String getRelateNoteUuid(List<String> nameNotes, List<String> uuidNotes, String currentNote) {
        return AppendedNoteUtils.getRelateNoteUuids(mUuid, currentNote
                , mElementInfoBean != null ? mElementInfoBean.getNoteLinkIds() : null, nameNotes, uuidNotes);
    }

    /**
     * Example: for "abc_1.jpg" whose attach uuid maps to "xyz", the result is "xyz_1.jpg". An
     * empty result means there is no "_" in the name or no mapping for oldUuid. The caller skips
     * the attach in either case. String.replace swaps every occurrence of the prefix, not only the
     * first one.
     */
    private String getSameUuidFileName(String fileName, HashMap<String, String> sameUuidMap, String oldUuid) {
        int index = fileName.indexOf("_");
        if (index == -1) {
            // 文件名中没有uuid前缀，无需替换
            return "";
        }
        String oldPosterUuid = fileName.substring(0, index);
        String newPosterUuid = sameUuidMap.get(oldUuid);
        if (TextUtils.isEmpty(newPosterUuid)) {
            return  "";
        }
        return fileName.replace(oldPosterUuid, newPosterUuid);
    }

    /**
     * 获取已经保存的文件类附件
     *
     * @param id 笔记id
     * @return 已经保存在数据库的文件类附件
     */
    private List<EntityAttach> getSavedFileAttachList(String id) {
        if (TextUtils.isEmpty(id)) {
            return Collections.EMPTY_LIST;
        }
        List<EntityAttach> attachList = mDatabaseStrategy.attachDao()
                .getEntityAttachInfoByParentId(id);
        return attachList.stream().filter(Objects::nonNull)
                .filter(attach -> isFile(attach.fileName))
                .collect(Collectors.toList());
    }

    /**
     * 获取已经保存的图片和视频附件
     *
     * @param id 笔记id
     * @return 已经保存在数据库的图片和视频附件
     */
    private List<EntityAttach> getSavedImageAttachList(String id) {
        if (TextUtils.isEmpty(id)) {
            return Collections.EMPTY_LIST;
        }
        List<EntityAttach> attachList = mDatabaseStrategy.attachDao()
                .getEntityAttachInfoByParentId(id);
        // "_import" files are excluded from the saved image and video list.
        return attachList.stream()
                .filter(attach -> (isImage(attach.mimetype) || isVideo(attach.mimetype))
                        && !attach.fileName.contains("_import"))
                .collect(Collectors.toList());
    }

    private String getScreenShotNewFile(String parentUuid, HashMap<String, String> sameUuidMap,
                                        List<EntityAttach> attachInfos,
                                        List<EntityAttach> addAttachList,
                                        String newContent,
                                        String desPath) {
        for (EntityAttach attach : attachInfos) {
            if (null == attach) {
                continue;
            }
            EntityAttach addAttach = new EntityAttach();
            copyAttach(attach, addAttach);
            String uuid = NotesUtils.generateNoteUuid();
            addAttach.uuid = uuid;
            addAttach.parentUuid = parentUuid;
            // The new file name swaps every occurrence of the old attach uuid for the new uuid.
            // The mapping is recorded even when the copy below fails.
            addAttach.fileName = attach.fileName.replace(attach.uuid, uuid);
            String contentPath = FileUtils2.copyAttachFile(mContext, desPath, attach.fileName, addAttach);
            sameUuidMap.put(attach.uuid, addAttach.uuid);
            if (!TextUtils.isEmpty(contentPath)) {
                // attachDetails holds the id of the video this screenshot belongs to. If that
                // video was already given a new uuid in sameUuidMap, the reference is rewritten to
                // it. Videos must therefore be mapped before their screenshots.
                String oldUuid = getVideoId(addAttach.attachDetails);
                if (!TextUtils.isEmpty(oldUuid) && sameUuidMap.get(oldUuid) != null) {
                    addAttach.attachDetails = addAttach.attachDetails.replace(oldUuid, sameUuidMap.get(oldUuid));
                }
                addAttach.contentUri = contentPath;
                // The HTML content is rewritten only for successfully copied attaches. The updated
                // string is carried into the next iteration and returned at the end.
                newContent = getChangedHtmlContent(newContent, attach, addAttach.uuid, contentPath);
                addAttachList.add(addAttach);
            }
        }
        return newContent;
    }

    /**
     * 计算新增和需要删除的语音卡片
     *
     * @param updateVoiceSet 新增的语音列表
     * @param deleteSet      需要删除的语音
     * @param hasDirtyAttach 是否存在脏文件
     */
    private void getUpdateVoiceSet(Set<String> updateVoiceSet, Set<String> deleteSet, boolean hasDirtyAttach) {
        // deleteSet receives the voice uuids of current voice-card attaches in the database.
        // updateVoiceSet receives the voice uuids referenced by the content. Uuids found in both
        // sets are removed from each, so only additions and removals remain. For example, db {a,b}
        // and content {b,c} give add {c} and delete {a}.
        List<String> voiceCardUuids = getVoiceCardUuids(hasDirtyAttach);
        List<String> attachVoiceCardUuids = this.mDatabaseStrategy.attachDao().getAllVoiceCardAttach(mUuid);
        Set<String> groups = new HashSet<>();
        if (CollectionUtils.isNotEmpty(attachVoiceCardUuids)) {
            for (String group : attachVoiceCardUuids) {
                if (TextUtils.isEmpty(group)) {
                    continue;
                }
                groups.add(getVoiceUuidByGroup(group));
            }
            deleteSet.addAll(groups);
        }
        if (CollectionUtils.isNotEmpty(voiceCardUuids)) {
            updateVoiceSet.addAll(voiceCardUuids);
        }
        if (CollectionUtils.isNotEmpty(voiceCardUuids)) {
            deleteSet.removeAll(voiceCardUuids);
        }
        if (CollectionUtils.isNotEmpty(groups)) {
            updateVoiceSet.removeAll(groups);
        }
        NotePadLog.info("NoteWebViewManager", "current card:" + JsonUtils2.toJson2(groups)
                + " , add card: " + JsonUtils2.toJson2(updateVoiceSet)
                + " , delete card" + JsonUtils2.toJson2(deleteSet));
    }

    /**
     * 获取正文中有引用的文件类附件UUID
     *
     * @return attachs
     */
    private List<String> getUsedFileAttachIds() {
        if (null == mElementInfoBean || CollectionUtils.isEmpty(mFileAttaches)) {
            return Collections.EMPTY_LIST;
        }
        List<String> fileIds = this.mElementInfoBean.getFileIds();
        List<String> usedFileIds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(fileIds)) {
            usedFileIds.addAll(fileIds);
        }

        if (CollectionUtils.isEmpty(usedFileIds)) {
            return Collections.EMPTY_LIST;
        }
        return usedFileIds;
    }

    private static List<String> getUsedFileNameList(String noteUuid) {
        if (TextUtils.isEmpty(noteUuid)) {
            return Collections.EMPTY_LIST;
        }
        List<EntityAttach> attachList = AppDatabase.getDatabase().attachDao()
                .getEntityAttachInfoByParentId(noteUuid);
        return Optional.ofNullable(attachList)
                .filter(CollectionUtils::isNotEmpty)
                .map(attachInfoList -> attachList.stream()
                        .filter(Objects::nonNull)
                        .map(attach -> attach.fileName)
                        .collect(Collectors.toList()))
                .orElse(Collections.EMPTY_LIST);
    }

    /**
     * 获取正文中有引用的图片、卡片、视频、收藏和头像附件UUID
     *
     * @return attachs
     */
    private List<String> getUsedImageAttachIds() {
        if (null == mElementInfoBean || CollectionUtils.isEmpty(mImageAttaches)) {
            return Collections.EMPTY_LIST;
        }
        List<String> imageIds = this.mElementInfoBean.getImageIds();
        List<String> cardIds = this.mElementInfoBean.getCardIds();
        List<String> videoIds = this.mElementInfoBean.getVideoIds();
        List<String> collectIds = this.mElementInfoBean.getCollectIds();
        List<String> avatarIds = this.mElementInfoBean.getAvatarIds();

        List<String> usedImageIds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(imageIds)) {
            usedImageIds.addAll(imageIds);
        }
        if (CollectionUtils.isNotEmpty(cardIds)) {
            usedImageIds.addAll(cardIds);
        }
        if (CollectionUtils.isNotEmpty(videoIds)) {
            usedImageIds.addAll(videoIds);
        }
        if (CollectionUtils.isNotEmpty(collectIds)) {
            usedImageIds.addAll(collectIds);
        }
        if (CollectionUtils.isNotEmpty(avatarIds)) {
            usedImageIds.addAll(avatarIds);
        }

        // 首个涂鸦附件也算作正文引用的图片
        if (!TextUtils.isEmpty(this.mFirstGraffitiAttachUuid)) {
            usedImageIds.add(this.mFirstGraffitiAttachUuid);
        }

        // 加入正文中视频对应的封面
        if (CollectionUtils.isNotEmpty(videoIds) && !this.mVideoScreenShots.isEmpty()) {
            for (EntityAttach screenshot : this.mVideoScreenShots) {
                // A screenshot counts as used only while the video named in its attachDetails is
                // still in the content.
                if (videoIds.contains(getVideoId(screenshot.attachDetails))) {
                    usedImageIds.add(screenshot.uuid);
                }
            }
        }

        if (CollectionUtils.isEmpty(usedImageIds)) {
            return Collections.EMPTY_LIST;
        }
        return usedImageIds;
    }

    /**
     * Returns the used image ids widened by every sibling in the same attachGroup. Empty input, no
     * known images or no matching groups return the argument unchanged.
     */
    private List<String> getUsedImageListExtra(List<String> usedImageIds) {
        if (CollectionUtils.isEmpty(usedImageIds)) {
            NotePadLog.i("NoteWebViewManager", "getUsedImageList, usedImageIds empty");
            return usedImageIds;
        }
        List<EntityAttach> images = mImageAttaches;
        if (CollectionUtils.isEmpty(images)) {
            NotePadLog.i("NoteWebViewManager", "getUsedImageList, mImageAttaches empty");
            return usedImageIds;
        }
        List<String> imageGroups = images.stream()
                .filter(Objects::nonNull)
                .filter(x -> !TextUtils.isEmpty(x.fileName) && !TextUtils.isEmpty(x.attachGroup))
                .filter(x -> usedImageIds.contains(NotesUtils.getImageUuid(x.fileName)))
                .map(y -> y.attachGroup)
                .distinct()
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(imageGroups)) {
            return usedImageIds;
        }
        List<String> unUsedImageIds = images.stream()
                .filter(Objects::nonNull)
                .filter(x -> !TextUtils.isEmpty(x.fileName) && !TextUtils.isEmpty(x.attachGroup))
                .filter(x -> !usedImageIds.contains(NotesUtils.getImageUuid(x.fileName))
                        && imageGroups.contains(x.attachGroup))
                .map(y -> NotesUtils.getImageUuid(y.fileName))
                .distinct()
                .collect(Collectors.toList());

        if (CollectionUtils.isEmpty(unUsedImageIds)) {
            return usedImageIds;
        }
        // The caller's list is extended in place and also returned, so the argument must be
        // mutable; an unmodifiable list would throw here.
        usedImageIds.addAll(unUsedImageIds);
        return usedImageIds;
    }

    public static String getVideoId(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // Drops the first 17 characters and the last one. For a 20-character key this keeps
        // characters 17 and 18. Keys too short for this go through safeSubstring rather than
        // substring.
        return NotesUtils.safeSubstring(key, 17, key.length() - 1);
    }

    private List<String> getVoiceCardUuids(boolean isBackUp) {
        // Outside backup the ids come from the current element info; null means that info has not
        // been set.
        if (!isBackUp) {
            return mElementInfoBean != null ? mElementInfoBean.getVoiceIds() : null;
        }
        if (mVoiceCardFileManager == null || mBeforeAutoSaveData == null ||
                TextUtils.isEmpty(mBeforeAutoSaveData.htmlContent)) {
            NotePadLog.e("NoteWebViewManager", "auto save note or html is null.");
            return null;
        }
        // In backup mode a voice card counts as present when its uuid occurs anywhere in the
        // pre-autosave HTML, so this is a plain substring match rather than a parse of the markup.
        Set<String> voiceCards = mVoiceCardFileManager.getVoiceMap().keySet();
        List<String> uuids = new ArrayList<>();
        for (String uuid : voiceCards) {
            if (mBeforeAutoSaveData.htmlContent.contains(uuid)) {
                uuids.add(uuid);
            }
        }
        NotePadLog.i("NoteWebViewManager", "before uuid list :" + uuids);
        return uuids;
    }

    private String getVoiceUuidByGroup(String attachGroup) {
        // split never returns null. An empty group gives a one-element array holding "", so the
        // fallback return is reached only in theory.
        String[] ids = attachGroup.split("_");
        if (ids != null && ids.length > 0) {
            return ids[0];
        }
        return attachGroup;
    }

    /**
     * True when any kind of content other than plain text is present: records, collects, images or
     * cards, graffiti, video, an HTML content id, imported files or voice cards.
     */
    private boolean hasAttach() {
        return isRecordExist() || isCollectIdsExist() || isImageExist() || mGraffitiTxtAttach != null
                || CollectionUtils.isNotEmpty(mGraffitiNoteAttachInfos) || isVideoExist()
                || !TextUtils.isEmpty(mHtmlContentId) || isFileExist() || isRecordVoiceCardExist();
    }

    private boolean hasValvoNoImg() {
        // Assumes no null entries in mImageAttaches; initAttachmentData filters nulls before
        // filling it.
        for (EntityAttach attach : mImageAttaches) {
            if (attach.attachType == 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds every attachment cache from the list and pushes each one into mNoteData. An empty
     * list or missing note data leaves the previous state untouched.
     */
    private void initAttachmentData(List<EntityAttach> list) {
        if (CollectionUtils.isEmpty(list) || mNoteData == null) {
            return;
        }
        mAllAttaches.clear();
        mAllAttaches.addAll(list);
        // Only the first JSON attachment of each map type (4, 7, 8) is kept; any later duplicates
        // are ignored.
        EntityAttach attach = list.stream()
                .filter(v -> TextUtils.equals(v.mimetype, "application/json")
                        && v.attachType == 4)
                .findFirst().orElse(null);
        mPerformAudioMapAttach = attach;
        mNoteData.syncPerformAudioMapAttach(mPerformAudioMapAttach);

        attach = list.stream()
                .filter(v -> TextUtils.equals(v.mimetype, "application/json")
                        && v.attachType == 7)
                .findFirst().orElse(null);
        mAsrMapAttach = attach;
        mNoteData.syncAsrMapAttach(mAsrMapAttach);

        attach = list.stream()
                .filter(v -> TextUtils.equals(v.mimetype, "application/json")
                        && v.attachType == 8)
                .findFirst().orElse(null);
        mDisSpeakersAsrResAttach = attach;
        mNoteData.syncDisSpeakersAsrResAttach(mDisSpeakersAsrResAttach);

        // syncVoiceCardAttach is called once per type group. The cached voice card attachments
        // later handed to the voice card manager are whatever these calls leave behind, so
        // changing their order or merging them can change that result.
        mNoteData.syncVoiceCardAttach(list.stream().filter(
                v -> v.attachType == 22
                || v.attachType == 25)
                .collect(Collectors.toList()));

        mPerformAudioAttachs = list.stream().filter(Objects::nonNull)
                .filter(y -> isAudioFile(y.mimetype, y.fileName))
                .collect(Collectors.toList());
        mNoteData.syncPerformAudioAttaches(mPerformAudioAttachs);

        mNoteData.syncVoiceCardAttach(list.stream().filter(v -> v.attachType ==
                19).collect(Collectors.toList()));

        mNoteData.syncVoiceCardAttach(list.stream().filter(v -> v.attachType ==
                23).collect(Collectors.toList()));

        mNoteData.syncVoiceCardAttach(list.stream().filter(v -> v.attachType ==
                20).collect(Collectors.toList()));

        mNoteData.syncVoiceCardAttach(list.stream().filter(v -> v.attachType ==
                26).collect(Collectors.toList()));

        mNoteData.syncVoiceCardAttach(list.stream().filter(v -> v.attachType ==
                33).collect(Collectors.toList()));

        mNoteData.syncVoiceCardAttach(list.stream().filter(v -> v.attachType ==
                34).collect(Collectors.toList()));

        mNoteData.syncVoiceCardAttach(list.stream().filter(AttachUtils::isSpecialAttach)
                .collect(Collectors.toList()));

        mNoteData.syncVoiceCardAttach(list.stream().filter(v -> v.attachType ==
                35).collect(Collectors.toList()));

        mImageAttaches.clear();
        mImageAttaches.addAll(list.stream().filter(Objects::nonNull)
                .filter(x -> (isImage(x.mimetype) || isVideo(x.mimetype))
                        && !x.fileName.contains("_import")).collect(Collectors.toList()));

        mFileAttaches.clear();
        mFileAttaches.addAll(list.stream().filter(Objects::nonNull)
                .filter(x -> isFile(x.fileName))
                .collect(Collectors.toList()));

        mGraffitiTxtAttach = list.stream().filter(Objects::nonNull)
                .filter(x -> isGraffitiTxtFile(x))
                .findFirst().orElse(null);

        mGraffitiNoteAttachInfos.clear();
        mGraffitiNoteAttachInfos.addAll(list.stream().filter(Objects::nonNull)
                .filter(x -> isGraffitiTxtNewFile(x))
                .collect(Collectors.toList()));

        mNoteData.syncImageAttaches(mImageAttaches);
        mNoteData.syncFileAttaches(mFileAttaches);
        mNoteData.syncGraffitiTextAttach(mGraffitiTxtAttach);
        mNoteData.syncGraffitiNoteAttachInfo(mGraffitiNoteAttachInfos);
        // Unlike the caches above, this list is appended to and never cleared, so repeated loads
        // accumulate entries.
        mVideoScreenShots.addAll(list.stream().filter(Objects::nonNull)
                .filter(v -> !TextUtils.isEmpty(getVideoId(v.attachDetails)))
                .collect(Collectors.toList()));
        if (mVoiceCardFileManager != null) {
            mVoiceCardFileManager.addAllRecordAttach(mUuid, mNoteData.getVoiceCardAttach());
        }

        // The two map fields are logged as "is null" flags, not as their contents.
        NotePadLog.w("NoteWebViewManager", "mUuid == " + mUuid
                + "mImageAttaches == " + mImageAttaches.size()
                + " mFileAttaches == " + mFileAttaches.size()
                + " mGraffitiTxtAttach == " + mGraffitiTxtAttach
                + " mGraffitiNoteAttachInfos == " + mGraffitiNoteAttachInfos.size()
                + " mVideoScreenShots == " + mVideoScreenShots.size()
                + " mPerformAudioMapAttach == " + (mPerformAudioMapAttach == null)
                + " mAsrMapAttach == " + (mAsrMapAttach == null));
    }

    public static boolean isAsrMapAttach(String mimeType, int attachType) {
        return TextUtils.equals(mimeType, "application/json")
                && attachType == 7;
    }

    /**
     * Recorded audio only: WAV files that were neither imported nor brought in from an external
     * recording.
     */
    public static boolean isAudioFile(String mimeType, String fileName) {
        return TextUtils.equals(mimeType, "audio/x-wav")
                && !TextUtils.isEmpty(fileName)
                && !fileName.contains("_import")
                && !fileName.contains("_external_bringin_record_");
    }

    private boolean isCannotEdit(EntityNote note) {
        if (note == null) {
            return false;
        }
        ElementInfoBean.EditorElement editorElement = JsonUtils2
                .fromJson2(note.data1, ElementInfoBean.EditorElement.class);
        if (editorElement != null) {
            return CanEditElementEnum.existNotSupportElement(editorElement.getCheckEdit());
        }
        return false;
    }

    public static boolean isCoherenceFile(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return attach.attachType == 31;
    }

    private boolean isCollectExist() {
        return mElementInfoBean != null && mElementInfoBean.hasCollect();
    }

    private boolean isCollectIdsExist() {
        return mElementInfoBean != null && CollectionUtils.isNotEmpty(mElementInfoBean.getCollectIds());
    }

    public static boolean isDisSpeakersAsrResAtach(String mimeType, int attachType) {
        return TextUtils.equals(mimeType, "application/json")
                && attachType == 8;
    }

    private boolean isEditingStatus(int lastEditStatus) {
        return lastEditStatus == 1
                || lastEditStatus == 0
                || lastEditStatus == 3;
    }

    /**
     * Content longer than 200000 characters counts as over the limit; null or empty content never
     * does.
     */
    private boolean isExceedMaxHtmlNum() {
        return !TextUtils.isEmpty(mHtmlContent)
                && mHtmlContent.length() > 200000;
    }

    /**
     * A name containing "_import" counts as a file attachment, except for imported WAVs marked
     * "_import_not_" and externally brought-in recordings, which are handled as audio.
     */
    public static boolean isFile(String attachFile) {
        if (!TextUtils.isEmpty(attachFile) && attachFile.contains("_import_not_")
                && attachFile.endsWith(".wav")) {
            return false;
        }

        if (!TextUtils.isEmpty(attachFile) && attachFile.contains("_external_bringin_record_")) {
            return false;
        }

        return !TextUtils.isEmpty(attachFile) && attachFile.contains("_import");
    }

    private boolean isFromCollectCenter() {
        return mDatabaseStrategy instanceof CollectCenterDatabaseStrategy;
    }

    private boolean isGraffitiExist() {
        return mGraffitiTxtAttach != null;
    }

    /**
     * Matches only files that have a database row with no attachGroup and whose name contains
     * "graffiti". Each call runs a synchronous database query.
     */
    private boolean isGraffitiListAttach(File attach) {
        if (attach == null || TextUtils.isEmpty(attach.getName())) {
            return false;
        }
        EntityAttach attachDb = AppDatabase.getDatabase().attachDao().queryByFileName(attach.getName());
        if (attachDb == null || !TextUtils.isEmpty(attachDb.attachGroup)) {
            return false;
        }

        return attach.getName().contains("graffiti");
    }

    private boolean isGraffitiNewExist() {
        return mGraffitiNoteAttachInfos != null && mGraffitiNoteAttachInfos.size() > 0;
    }

    /**
     * Legacy graffiti text is a type-1 attachment ending in ".txt", excluding imported ".txt"
     * files. It also queries the database per call.
     */
    private boolean isGraffitiTxtFile(File attach) {
        if (attach == null || TextUtils.isEmpty(attach.getName())) {
            return false;
        }
        EntityAttach attachDb = AppDatabase.getDatabase().attachDao().queryByFileName(attach.getName());
        if (attachDb == null) {
            return false;
        }
        if (attachDb.attachType == 1
                && attach.getName().endsWith(".txt")
                && !attach.getName().endsWith("_import.txt")) {
            return true;
        }
        return false;
    }

    private boolean isGraffitiTxtNewFile(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        if (TextUtils.isEmpty(attach.fileName)) {
            return false;
        }
        // New-style graffiti is type 13, and only the file ending "ent.draw" is taken from that
        // set.
        if (attach.attachType == 13) {
            return attach.fileName.endsWith("ent.draw");
        }
        return false;
    }

    public static boolean isImage(String mimeType) {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/");
    }

    private boolean isImageExist() {
        return mElementInfoBean != null && (mElementInfoBean.hasPic() || mElementInfoBean.hasCard());
    }

    public static boolean isImportAISummaryFile(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return attach.attachType == 30;
    }

    public static boolean isImportChapterOverViewFile(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return attach.attachType == 29;
    }

    public static boolean isImportRecordVoiceFile(EntityAttach attach) {
        return null != attach && (attach.attachType == 26);
    }

    public static boolean isMeetingRecordVoiceFile(EntityAttach attach) {
        return null != attach && (attach.attachType == 19);
    }

    public static boolean isMindMapImageFile(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return attach.attachType == 32;
    }

    public static boolean isNewRecordVoiceAttach(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return isRecordMarkAttach(attach) || isWatchVoiceFile(attach);
    }

    private boolean isNotRecentReportMany(String uuid, long currentTimestamp) {
        if (mContext == null) {
            return false;
        }
        try {
            DfxStore dfxStore = DfxStore.getInstance(mContext, "dfx_report");
            long saveReportTimestamp = dfxStore.getLong(uuid, 0L);
            // Reports at most once per 24 hours (86400000 ms) for each uuid. A uuid with no stored
            // time reads as 0, so its first report is always allowed.
            if (currentTimestamp - saveReportTimestamp > 86400000L) {
                return true;
            }
        } catch (ClassCastException e) {
        }
        return false;
    }

    public static boolean isPerformMapAttach(String mimeType, int attachType) {
        return TextUtils.equals(mimeType, "application/json")
                && attachType == 4;
    }

    public static boolean isRecordAsrAttach(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return attach.attachType == 20
                && TextUtils.equals(attach.mimetype, "application/json");
    }

    public static boolean isRecordMarkAttach(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return attach.attachType == 22
                && TextUtils.equals(attach.mimetype, "application/json");
    }

    public static boolean isRecordTorveNixAttach(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return attach.attachType == 35
                && TextUtils.equals(attach.mimetype, "application/json");
    }

    public static boolean isRecordShowStateAttach(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return attach.attachType == 23
                && TextUtils.equals(attach.mimetype, "application/json");
    }

    public static boolean isScreenshotFile(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return attach.attachType == 33;
    }

    public static boolean isScreenshotInfoFile(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return attach.attachType == 34;
    }

    private boolean isTableExist() {
        return mElementInfoBean != null && mElementInfoBean.hasTable();
    }

    public static boolean isVideo(String mimeType) {
        return TextUtils.equals(mimeType, "video/mp4");
    }

    public static boolean isWatchVoiceFile(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return attach.attachType == 25;
    }

    private void appendStopStep(StopStepsData data, StopStepsData current) {
        // mStopSteplist is final and set at construction, so the Optional only guards against
        // null; the current argument is not used.
        Optional.of(mStopSteplist).ifPresent(list -> list.add(data));
    }

    private void attachTimeTag(StopStepsData data, StopStepsData.AudioTimeTag tag) {
        // Attaching to the parent and adding to tagList go together; removeTimeTag undoes both, so
        // the two stay consistent.
        tag.attachToParent(data);
        tagList.add(tag);
    }

    private void autoSaveOnModeChange(String data) {
        // The page may pass the literal string "null" for an empty result, so that string is
        // rejected as well as a real null.
        if (!"null".equals(data) && data != null) {
            NotePadLog.i("NoteWebViewManager", "change mode auto save");
            changeSaveData(data);
            autoSaveNote(false, true, false, false, null);
        }
    }

    private void savePerformAudioAfterDelete() {
        savePerformNoteAudioAttach(true, true, true, true);
    }

    private void removeTimeTag(StopStepsData.AudioTimeTag tag) {
        tag.detach();
        tagList.remove(tag);
    }

    private boolean isGraffitiNoteAttach(EntityAttach attach) {
        return isGraffitiTxtNewFile(attach);
    }

    private void updateVideoNoteType(String mUuid) {
        EntityNote entityNote = mDatabaseStrategy.noteDao().getNoteByUuid(mUuid);
        // Note type 1 maps to video note type 2, types 5 and 6 map to 1, and everything else,
        // including a missing note, maps to 0.
        if (entityNote != null && entityNote.getType() == 1) {
            VideoNoteManager.getsInstance(mContext).setCurNoteUuidAndNoteType(mUuid, 2);
        } else if (entityNote != null && (entityNote.getType() == 5
                || entityNote.getType() == 6)) {
            VideoNoteManager.getsInstance(mContext).setCurNoteUuidAndNoteType(mUuid, 1);
        } else {
            VideoNoteManager.getsInstance(mContext).setCurNoteUuidAndNoteType(mUuid, 0);
        }
    }

    private void notifyDataLoaded() {
        mNoteManagerEventListener.dataLoadFinish(mNoteData);
    }

    /**
     * Stores the time tags as the single type-9 attachment of this note. An empty tag list deletes
     * that attachment row and then its file. Otherwise the JSON is written under a new name
     * derived from the tag uuid, so the old file survives until the new one and the database row
     * are in place.
     */
    private void persistTagDataInternal() {
        EntityAttach attach =
                mDatabaseStrategy.attachDao().getByParentId(mUuid,
                                                            9);

        if (tagList.isEmpty()) {
            if (attach == null) {
                // An empty tag list with no stored attachment means there is nothing to remove.
                NotePadLog.e("NoteWebViewManager", "This should not have happened.");
                return;
            }
            // The file is deleted only when the row was actually removed, so a failed delete never
            // leaves a row pointing at a missing file.
            if (mDatabaseStrategy.attachDao().delete(attach) > 0) {
                final File path =
                        new File(NotesUtils.getNotesSubDir(mContext,
                                                mUuid),
                                attach.fileName);
                FileUtils2.deleteFileTree(path, true);
            }
        } else {
            File oldRecordRelTagFile = null;
            String oldTagUuid;
            if (attach != null) {
                oldRecordRelTagFile = new File(NotesUtils.getNotesSubDir(mContext, mUuid),
                        attach.fileName);
                oldTagUuid = attach.uuid;
            } else {
                // The first save has no existing row, so a fresh uuid is created for the
                // attachment.
                oldTagUuid = NotesUtils.generateNoteUuid();
            }

            String newRecordRelTagFileName = getNewAsrTagJsonName(oldTagUuid);

            final File recordRelTagFile = new File(
                    NotesUtils.getNotesSubDir(mContext, mUuid),
                    newRecordRelTagFileName);
            File newFile = null;
            try {
                newFile = FileUtils2.saveStringToFile(gson.toJson(new ArrayList<>(tagList)),
                        recordRelTagFile.getCanonicalPath());
            } catch (IOException error) {
                NotePadLog.e("NoteWebViewManager", "Save tag data failed. maybe caused by get canonical path.");
            }
            // A write failure returns before the database is touched, which leaves the previous
            // row and file in place.
            if (newFile == null) {
                NotePadLog.e("NoteWebViewManager", "Save tag data failed.");
                return;
            }

            updateAsrFlagDataBase(attach, newFile, oldTagUuid);

            updateNoteDirty();

            // The old file is removed last, only after the new file is written, the row updated
            // and the note marked dirty.
            if (oldRecordRelTagFile != null) {
                FileUtils2.deleteFileTree(oldRecordRelTagFile, false);
            }
        }
    }

    private void recogGraffitiNewTask() {
        RecognizeHelper.deleteStaleRecognizeFiles(mUuid, mContext);
    }

    /**
     * The note is saved, and the voice card changed, only when checkCanSaveNote allows it after
     * applying the JSON.
     */
    private void handleQuitAutoSave(EditWebFragment.SaveCallBack callBack, String saveDataJson) {
        NotePadLog.info(TAG, "quit auto save");
        changeSaveData(saveDataJson);
        if (checkCanSaveNote()) {
            saveNoteAllDataAndExit(callBack);
            changeVoiceCard(false);
        }
    }

    /**
     * Maps the stored note type onto the video-note type: 1 becomes 2, 5 or 6 becomes 1, and
     * anything else, including a missing note, becomes 0.
     */
    private void updateVideoNoteTypeFromDb() {
        EntityNote noteWithTag = mDatabaseStrategy.noteDao().getNoteByUuid(mUuid);
        if (noteWithTag != null && noteWithTag.getType() == 1) {
            VideoNoteManager.getsInstance(mContext).setCurNoteUuidAndNoteType(mUuid, 2);
        } else if (noteWithTag != null && (noteWithTag.getType() == 5 || noteWithTag.getType() == 6)) {
            VideoNoteManager.getsInstance(mContext).setCurNoteUuidAndNoteType(mUuid, 1);
        } else {
            VideoNoteManager.getsInstance(mContext).setCurNoteUuidAndNoteType(mUuid, 0);
        }
    }

    private boolean isNotUsedFileAttach(EntityAttach attach) {
        return !getUsedFileAttachIds().contains(attach.uuid);
    }

    /**
     * Records the attachment for deletion. For event-card attachments it also unlinks the calendar
     * event from this note and reports the count.
     */
    private void collectImageAttachAndDisassociate(List<String> uuids, List<String> fileNames, EntityAttach attach) {
        uuids.add(attach.uuid);
        fileNames.add(attach.fileName);
        if (NoteEventManager.isEventCardAttach(attach.attachDetails)) {
            NotePadLog.info(TAG, " deleteMoreEntityAttach disassociateEvent");
            NoteEventBean noteEventBean = NoteEventManager.getEventBean(attach.attachDetails);
            if (mNoteManagerEventListener != null && noteEventBean != null) {
                mNoteManagerEventListener.disassociateEventNote(noteEventBean.getEventUuid(), mUuid);
            }
            NotePadReporter.reportNoteCountInFolder(mContext, 2);
        }
    }

    private void applyRecordingTitleToView() {
        if (mNoteTitleLayout != null && mNoteTitleLayout.getTitleEditText() != null) {
            ((TextView) mNoteTitleLayout.getTitleEditText()).setText(mTitleContent);
        }
    }

    private void saveRecordingTitleToDb() {
        AppDatabase.getDatabase().noteDao().updateTitle(mUuid, mTitleContent, mTitleType);
    }

    private boolean isNewGraffitiTxtAttach(EntityAttach attach) {
        return isGraffitiTxtNewFile(attach);
    }

    private void showCutOutAudioDialogWithArgs(Context context, String noteUuid, String audioPath, ArrayList<ArrayList<Long>> selectSpeakersDurations) {
        showCutOutAudioDialog(context, noteUuid, audioPath, selectSpeakersDurations, "", false);
    }

    private void showSaveProgressDialogTask() {
        showSaveProgressDialog();
    }

    private void dismissProgressDialogTask() {
        dismissProgressDialog();
    }

    /**
     * The "is_remind_cut_audio" preference is set only when the checkbox is shown and ticked. The
     * cut itself always runs.
     */
    private void onCutOutConfirmed(Context context, String noteUuid, String audioPath, ArrayList<ArrayList<Long>> selectSpeakersDurations,
                                   String savePath, HwCheckBox hwCheckBox, DialogInterface dialogInterface, int i) {
        cutSpecificSpeakersAudio(context, noteUuid, audioPath, selectSpeakersDurations, savePath);
        if (hwCheckBox != null && hwCheckBox.isChecked()) {
            CommonUtils2.putBoolean(context, "is_remind_cut_audio", true);
        }
    }

    private void saveAsrMapAttach() {
        savePerformNoteAudioAttach(false, false, true, false);
    }

    private void saveDisSpeakersAsrResAttach() {
        savePerformNoteAudioAttach(false, false, false, true);
    }

    private void savePerformAudioAttaches() {
        savePerformNoteAudioAttach(true, false, false, false);
    }

    private void savePerformAudioMapAttach(String uuid) {
        savePerformNoteAudioAttach(false, true, false, false, uuid);
    }

    /**
     * Both a real null and the literal string "null" mean there is nothing to save. The dirty flag
     * is cleared before the background save starts, so edits made after this point mark the note
     * dirty again.
     */
    private void updateNoteDataByForceWith(String saveDataJson) {
        if ("null".equals(saveDataJson) || saveDataJson == null) {
            return;
        }
        NotePadLog.info(TAG, "update auto save");
        changeSaveData(saveDataJson);
        if (!checkCanSaveNote()) {
            NotePadLog.info(TAG, "autoSaveNote checkCanSaveNote cant save");
            return;
        }
        if (mNoteManagerEventListener != null) {
            mNoteManagerEventListener.cleanDirty();
        }
        ThreadManager.getInstance().submit(new Runnable() {

            @Override

            public void run() {

                // The whole save sequence holds the save lock so it cannot interleave with another
                // save of the same note. mIsAutoSaved is set here and reset in
                // refreshListAfterAutoSave.
                synchronized (NoteWebViewManager.this.getSaveLock()) {

                    NotePadLog.info(TAG, "autoSaveNote Runnable start...");
                    NoteWebViewManager.this.mIsAutoSaved = true;
                    NoteWebViewManager.this.saveGraffitiAttach();

                    // When the note cannot be edited, image and file attachments and graffiti
                    // entity cleanup are left untouched. Audio, title, summary and main data are
                    // still saved.
                    if (NoteWebViewManager.this.mCannotEdit) {
                        NotePadLog.info(TAG, "EditorElement current note image and video attach file cannot edit");
                    } else {
                        NoteWebViewManager.this.saveNoteImageAttach(NoteWebViewManager.this.getRealUsedImageAttachList());
                        NoteWebViewManager.this.saveNoteFileAttach(NoteWebViewManager.this.getRealUsedFileAttachList());
                        NoteWebViewManager.this.deleteGraffitiEntAttaches();
                    }

                    NoteWebViewManager.this.saveNoteAudioAttach();
                    // Title and summary are derived before saveNoteMainData so the main record is
                    // written with the current values.
                    NoteWebViewManager.this.dealTitleAndSummary();
                    NoteWebViewManager.this.dealRecordVoiceData(false);
                    NoteWebViewManager.this.saveNoteMainData();
                    if (NoteWebViewManager.this.mNoteManagerEventListener != null) {
                        NoteWebViewManager.this.mNoteManagerEventListener.saveThumbnail(true);
                    }
                    NoteWebViewManager.this.recognizeGraffiti();
                    NotePadLog.warn(TAG, "autoSaveNote uuid == " + NoteWebViewManager.this.mUuid + " mIsCreated == " + NoteWebViewManager.this.mIsCreated + " isGraffitiExist == " + NoteWebViewManager.this.isGraffitiExist() + " isGraffitiNewExist == " + NoteWebViewManager.this.isGraffitiNewExist() + " isRecordExist == " + NoteWebViewManager.this.isRecordExist() + " isImageExist == " + NoteWebViewManager.this.isImageExist());
                }
            }
        });
    }

    private void loadData(EntityNoteCloudBean entityNoteCloudBean, boolean needSyncVideoFrame) {
        String htmlFileName = "";
        EntityAttach tagAttach = null;
        // The attachment scan runs only when the cloud bean asks for HTML content or a recording.
        // Otherwise htmlFileName stays empty and tagAttach stays null, and both follow-up loads are
        // skipped.
        if (!TextUtils.isEmpty(entityNoteCloudBean.htmlContentUuid) || entityNoteCloudBean.hasRecord == 1) {
            boolean isHtmlFound = false;
            boolean isTagAttachFound = false;
            for (EntityAttach attach : mAllAttaches) {
                if (attach != null) {
                    if (!TextUtils.isEmpty(entityNoteCloudBean.htmlContentUuid) && TextUtils.equals(attach.uuid, entityNoteCloudBean.htmlContentUuid)) {
                        htmlFileName = attach.fileName;
                        isHtmlFound = true;
                    }
                    if (attach.attachType == 9) {
                        tagAttach = attach;
                        isTagAttachFound = true;
                    }
                    // stop once every requested attachment has been found
                    if ((!TextUtils.isEmpty(entityNoteCloudBean.htmlContentUuid) && !isHtmlFound) || (entityNoteCloudBean.hasRecord == 1 && !isTagAttachFound)) {
                        continue;
                    }
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(htmlFileName)) {
            File historyFile = NotesUtils.getHistoryFileOrNull(mContext, mUuid, htmlFileName);
            if (historyFile != null) {
                entityNoteCloudBean.htmlContent = FileUtils2.readStringFromFile(historyFile.getPath());
            }
        }
        if (tagAttach != null) {
            loadTagListInHistory(tagAttach);
        }
        // The bean is treated as an existing note shown in mode 2. Completion is posted through
        // mManagerHandler, so notifyDataLoaded runs on that handler's thread after
        // replaceHistoryHtmlContent has rewritten mNoteData.htmlContent.
        mIsCreated = false;
        replaceHistoryHtmlContent(needSyncVideoFrame);
        mCurrentMode = 2;
        mManagerHandler.post(this::notifyDataLoaded);
    }

    /**
     * Reads the note's type-9 attachment from the note sub-directory. A missing attachment record
     * or missing file leaves tagList unchanged.
     */
    private void loadTagListFromJson() {

        EntityAttach tagJsonAttach = mDatabaseStrategy.attachDao().getByParentId(mUuid, 9);
        if (tagJsonAttach != null) {
            File jsonFile = new File(NotesUtils.getNotesSubDir(mContext, mUuid), tagJsonAttach.fileName);
            if (!jsonFile.exists()) {
                NotePadLog.error(TAG, "Audio Tag file not exist: " + tagJsonAttach.fileName);
                return;
            }
            try (Reader reader = new FileReader(jsonFile)) {

                Type type = new TypeToken<List<StopStepsData.AudioTimeTag>>() {
                }.getType();
                // A file that parses to null or an empty list is deleted so it is not read again.
                // A read or parse error only logs, and tagList keeps its previous contents.
                List<StopStepsData.AudioTimeTag> loadedNotes = gson.fromJson(reader, type);
                if (loadedNotes != null && !loadedNotes.isEmpty()) {
                    // The list is final and shared, so it is cleared and refilled in place rather
                    // than replaced.
                    tagList.clear();
                    tagList.addAll(loadedNotes);
                    reSortTagList();
                    NotePadLog.info(TAG, "load tags from json count: " + mUuid + "," + tagList.size());
                } else {
                    NotePadLog.info(TAG, "No data? delete this bad file.");
                    if (!jsonFile.delete()) {
                        NotePadLog.error(TAG, "ERROR: Cannot delete this bad file.");
                    }
                }
            } catch (IOException e) {
                NotePadLog.error(TAG, "Read json file error.");
            } catch (JsonParseException e) {
                NotePadLog.error(TAG, "parse json file error.");
            }
        }
    }

    /**
     * Same loading rules as loadTagListFromJson, but the file is read from the history directory.
     */
    private void loadTagListInHistory(EntityAttach tagJsonAttach) {

        File jsonFile = new File(NotesUtils.getHistoryDir(mContext, mUuid),tagJsonAttach.fileName);
        if (!jsonFile.exists()) {
            NotePadLog.error(TAG, "Audio Tag file not exist: " + tagJsonAttach.fileName);
            return;
        }
        try (Reader reader = new FileReader(jsonFile)) {
            Type type = new TypeToken<List<StopStepsData.AudioTimeTag>>() {
            }.getType();
            List<StopStepsData.AudioTimeTag> loadedNotes = gson.fromJson(reader, type);
            if (loadedNotes != null && !loadedNotes.isEmpty()) {
                tagList.clear();
                tagList.addAll(loadedNotes);
                reSortTagList();
                NotePadLog.info(TAG, "load tags from json count: " + mUuid + "," + tagList.size());
            } else {
                NotePadLog.info(TAG, "No data? delete this bad file.");
                if (!jsonFile.delete()) {
                    NotePadLog.error(TAG, "ERROR: Cannot delete this bad file.");
                }
            }
        } catch (IOException e) {
            NotePadLog.error(TAG, "Read json file error.");
        } catch (JsonParseException e) {
            NotePadLog.error(TAG, "parse json file error.");
        }
    }

    private void persistTagData() {
        ThreadManager.getInstance().submit(this::persistTagDataInternal);
    }

    /**
     * Runs the lookup off the main thread, and applies the title on the main thread. When the note
     * row does not exist yet, the title comes from the first attachment with mimetype
     * application/json. mSummary is then taken from the applied title.
     */
    private void queryNoteAndSetTitle() {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
            @Override
            protected Void doInBackground(Void[] voids) {
                EntityNote note = mDatabaseStrategy.noteDao().getNoteByUuid(mUuid);
                if (note == null) {
                    List<EntityAttach> entityAttaches = mDatabaseStrategy.attachDao().getAttachByParentUuid(mUuid);
                    if (CollectionUtils.isEmpty(entityAttaches)) {
                        NotePadLog.error(TAG, "saveRecognizeTitle: attach is null");
                        return null;
                    }
                    for (EntityAttach attach : entityAttaches) {
                        if (attach != null && TextUtils.equals(attach.mimetype, "application/json")) {
                            ThreadManager.getInstance().postToMain(() -> {
                                changeTitle(attach.attachDetails, "edit");
                                mSummary = mTitleContent;
                            });
                            break;
                        }
                    }
                    return null;
                }
                ThreadManager.getInstance().postToMain(() -> {
                    changeTitle(NotesUtils.getNoteDisplayTitle(note, false), "edit");
                    mSummary = mTitleContent;
                });
                return null;
            }
        });
    }

    /**
     * Tags are ordered by start time, with sequence breaking ties. Tags at times 5, 5 and 3 with
     * sequences 2, 1 and 0 end up ordered (3,0), (5,1), (5,2).
     */
    private void reSortTagList() {
        tagList.sort((o1, o2) -> {
            int first = Integer.compare(o1.getAbsoluteTime(), o2.getAbsoluteTime());
            return first == 0 ? Integer.compare(o1.getIndex(), o2.getIndex()) : first;
        });
    }

    /**
     * Recognition runs only for an ungrouped type-1 graffiti attachment. With no graffiti
     * attachment at all, stale recognition files are removed instead.
     */
    private void recogGraffiti() {
        if (mGraffitiTxtAttach != null) {
            if (TextUtils.isEmpty(mGraffitiTxtAttach.attachGroup)
                    && mGraffitiTxtAttach.attachType == 1) {
                RecognizeHelper.recognizeAttach(true, mGraffitiTxtAttach, mUuid, mContext.getApplicationContext()
                        , mNoteTitleLayout.getTitleEditText());
            }
        } else {
            RecognizeHelper.deleteStaleRecognizeFiles(mUuid, mContext);
        }
    }

    /**
     * Only image and video attachments get their cid references replaced. Event-card attachments
     * are refreshed first. An attachment whose stored URI is not valid under rootPath gets a
     * rebuilt contentUri, and that URI is written back onto the entity.
     */
    private String recoverHtmlAllSrc(String htmlContent, List<EntityAttach> allAttach, String path) {
        if (TextUtils.isEmpty(htmlContent)) {
            return "";
        }
        List<EntityAttach> imageAttach = allAttach.stream().filter(attach ->
                isImage(attach.mimetype) || isVideo(attach.mimetype)).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(imageAttach)) {
            return htmlContent;
        }
        String rootPath = CommonUtils2.getAttachRootPath(mContext);
        for (EntityAttach entityAttach : imageAttach) {
            if (NoteEventManager.isEventCardAttach(entityAttach.attachDetails)) {
                updateEventCard(NoteEventManager.getEventBean(entityAttach.attachDetails), entityAttach);
                if (mNoteManagerEventListener != null) {
                    mNoteManagerEventListener.refreshEventCard(entityAttach);
                }
            }
            if (!NoteUtil.isAttachUriValid(entityAttach, rootPath)) {
                entityAttach.contentUri = CommonUtils2.buildAttachContentUri(mContext, entityAttach, rootPath);
            }
            htmlContent = replaceCidToUri(htmlContent, entityAttach.uuid, entityAttach.contentUri);
        }
        return htmlContent;
    }

    /**
     * The list refreshes only when hosted by NotePadActivity with a NotePadNewFragment, but the
     * auto-save flag is always reset.
     */
    private void refreshListAfterAutoSave() {
        if (mActivity instanceof NotePadActivity) {
            NotePadLog.info(TAG, "refresh after auto save");
            NoteListHost notePadFragment = ((NotePadActivity) mActivity).getNotePadFragment();
            if (notePadFragment instanceof NotePadNewFragment) {
                ((NotePadNewFragment) notePadFragment).handleNoteAfterDataChange();
            }
        }
        mIsAutoSaved = false;
    }

    private String replaceAttachToNew(String desString, String oldId, String newId) {
        return desString.replace(oldId, newId);
    }

    /**
     * Runs two passes. The first converts the quoted form src="cid:ID" into src="URI". The second
     * replaces any remaining bare "cid:ID", for example inside other attributes. The order
     * matters: running the bare pass first would also consume the quoted form. That would give the
     * same text, but the quoted rewrite would then be redundant.
     */
    private String replaceCidToUri(String desString, String cid, String uri) {
        String org = "src=\"cid:" + cid + "\"";
        String dst = "src=\"" + uri + "\"";
        desString = desString.replace(org, dst);
        org = "cid:" + cid;
        return desString.replace(org, uri);
    }

    private void replaceHistoryHtmlContent(boolean needSyncVideoFrame) {
        String htmlContent = mNoteData.htmlContent;
        String rootPath = CommonUtils2.getAttachRootPath(mContext);
        for (EntityAttach entityAttach : mAllAttaches) {
            if (entityAttach == null) {
                continue;
            } else {
                if (NoteEventManager.isEventCardAttach(entityAttach.attachDetails)) {
                    updateEventCard(NoteEventManager.getEventBean(entityAttach.attachDetails), entityAttach);
                    if (mNoteManagerEventListener != null) {
                        mNoteManagerEventListener.refreshEventCard(entityAttach);
                    }
                }
                // When needSyncVideoFrame is true, attachments whose file name contains "videoFirstFrame" keep
                // their cid reference unrewritten. When needSyncVideoFrame is false, every attachment is rewritten.
                if (!needSyncVideoFrame || !entityAttach.fileName.contains("videoFirstFrame")) {
                    String attachContentUri = "";
                    if (!NoteUtil.isAttachUriValid(entityAttach, rootPath)) {
                        attachContentUri = NotesUtils.getAttachContentUri(mContext, entityAttach, rootPath);
                    } else {
                        attachContentUri = entityAttach.contentUri;
                    }
                    // An attachment with no resolvable URI is skipped, so its cid stays in the
                    // HTML.
                    if (TextUtils.isEmpty(attachContentUri)) {
                        continue;
                    }
                    // Attachment URIs are redirected into the history tree by swapping the first
                    // path segment match. A URI containing "/notes/abc/x.png" becomes
                    // "/notes/history/abc/x.png". Every "/notes/" occurrence is replaced, not just
                    // the first.
                    String historyUri = attachContentUri.replace("/notes/", "/notes/history/");
                    htmlContent = replaceCidToUri(htmlContent, entityAttach.uuid, historyUri);
                }
            }
        }
        mNoteData.htmlContent = htmlContent;
    }

    /**
     * Empty HTML yields "", and no attachments returns the HTML unchanged. Null entries in the
     * list are skipped.
     */
    private String replaceHtmlAllSrc(String htmlContent, List<EntityAttach> allAttach) {
        if (TextUtils.isEmpty(htmlContent)) {
            NotePadLog.warn(TAG, "can not replace cid, html is empty");
            return "";
        }
        if (CollectionUtils.isEmpty(allAttach)) {
            NotePadLog.info(TAG, "can not replace cid, attach is empty");
            return htmlContent;
        }
        for (EntityAttach entityAttach : allAttach) {
            if (entityAttach == null) {
                continue;
            } else {
                htmlContent = replaceUriToCid(htmlContent, entityAttach.uuid, entityAttach.contentUri);
            }
        }
        NotePadLog.info(TAG, "result is contain cid " + htmlContent.contains("cid") + " , size: " + allAttach.size());
        return htmlContent;
    }

    /**
     * Inverse of replaceCidToUri, but it only matches the exact quoted src="URI" form. Bare URIs
     * elsewhere are left untouched, so a round trip is not guaranteed to restore every occurrence.
     */
    private String replaceUriToCid(String desString, String cid, String uri) {
        String org = "src=\"" + uri + "\"";
        String dst = "src=\"cid:" + cid + "\"";
        return desString.replace(org, dst);
    }

    private String replaceUriToNew(String desString, String uri, String newUri) {
        return desString.replace(uri, newUri);
    }

    private void savePerformNoteAudioAttach(boolean isAudio, boolean isRecordMap,
        boolean isAsrMap, boolean isDisSpeakersAsr) {
        savePerformNoteAudioAttach(isAudio, isRecordMap, isAsrMap, isDisSpeakersAsr,
            "");
    }

    /** 清除data3中的历史同步信息 */
    private void resetData3HisInfo(EntityNote note) {
        // Only the history guid and modified time are cleared, and the edit device is refreshed.
        // The rest of data3 is kept, and data3 that is empty or cannot be parsed is left as is.
        if (!TextUtils.isEmpty(note.data3)) {
            AigcSyncInfo aigcSyncInfo = JsonUtils2.fromJson2(note.data3, AigcSyncInfo.class);
            if (aigcSyncInfo != null) {
                HistorySyncBean historyInfo = aigcSyncInfo.getHistoryInfo();
                if (historyInfo != null) {
                    historyInfo.setGuid("");
                    historyInfo.setModifiedTime(0L);
                    aigcSyncInfo.setHistoryInfo(historyInfo);
                    aigcSyncInfo.setEditDevice(HistoryText.getDeviceType());
                    note.data3 = JsonUtils2.toJson2(aigcSyncInfo);
                }
            }
        }
    }

    /**
     * Returns an empty map when no voice card manager is set, so callers do not need a null check.
     * The field is read once into a local because it may change on another thread.
     */
    private Map<String, RecordVoiceCardEntity> safeGetVoiceMap() {
        VoiceCardFileManager voiceCardFileManager = mVoiceCardFileManager;
        if (voiceCardFileManager == null) {
            return new HashMap<>();
        }
        NotePadLog.info(TAG, "safeGetVoiceMap");
        return voiceCardFileManager.getVoiceMap();
    }

    private void saveNoteMainData() {
        // The stored row is reused when it exists, so fields that are not set below, such as
        // lockStatus, favorite and createTime, keep their stored values. The lock status is set
        // only for a new row.
        EntityNote newEntityNote = mDatabaseStrategy.noteDao().getNoteByUuid(mUuid);
        if (newEntityNote == null) {
            newEntityNote = new EntityNote();
            if (mIsLock) {
                newEntityNote.lockStatus = 1;
            } else {
                newEntityNote.lockStatus = 0;
            }
        } else {
            NoteTypeUtils.logNoteType("saveNoteMainData", newEntityNote.type, newEntityNote.uuid);
        }
        newEntityNote.uuid = mUuid;
        newEntityNote.modifyTime = System.currentTimeMillis();
        // For a new note the create time equals the modify time, e.g. both 1700000000000.
        if (mIsCreated) {
            newEntityNote.createTime = newEntityNote.modifyTime;
        }
        if (mIsFromFavorite) {
            newEntityNote.favorite = 1;
        }
        newEntityNote.type = 2;
        newEntityNote.title = mTitleContent;
        newEntityNote.titleType = mTitleType;
        newEntityNote.summary = mSummary;
        List<EntityAttach> entityAttaches = new ArrayList<>();
        entityAttaches.addAll(mImageAttaches);
        entityAttaches.addAll(mFileAttaches);
        // Image and file attachments are combined so that every src in the HTML can be rewritten
        // before the HTML is written to disk and stored in the row.
        String newEntityHtml = replaceHtmlAllSrc(mHtmlContent, entityAttaches);
        writeHtmlContent(newEntityHtml);
        newEntityNote.htmlContent = newEntityHtml;
        newEntityNote.htmlContentUuid = mHtmlContentId;
        newEntityNote.background = mBackgroundId;
        if (isNeedSaveSp) {
            // 持久化笔记背景
            DfxStore.getInstance(mContext, "hinote_main_common").putInt("EDITOR_BACKGROUND_ID", mBackgroundId);
        }
        newEntityNote.handwriteBackground = mBackgroundLineId;
        // A graffiti attachment takes precedence over the regular first attachment as the note's
        // first attachment.
        newEntityNote.firstAttachUuid = (!TextUtils.isEmpty(mFirstGraffitiAttachUuid)) ? mFirstGraffitiAttachUuid : mFirstAttachUuid;
        // When editing is blocked, the element info already on the row is kept and not recomputed.
        if (mCannotEdit) {
            NotePadLog.info(TAG, "EditorElement current note element info cannot update");
        } else {
            dealSomeElementInfo(newEntityNote);
        }
        newEntityNote.hasRecord = (isRecordExist()|| isRecordVoiceCardExist()) ? 1 : 0;
        // Setting dirty to 1 marks the row for the next cloud sync.
        newEntityNote.dirty = 1;
        EntityFolder folderEntity = AppDatabase.getDatabase().folderDao().getFolderByUuid(mFoldId);
        newEntityNote.accountUuid = ExchangeUtils.getAccountUuidByFoldId(folderEntity);
        newEntityNote.folderUuid = mFoldId;
        newEntityNote.searchContent = mSearchContent;
        newEntityNote.readonly = getReadonly();
        newEntityNote.asrContent = mAsrRegContent;
        dealData3(newEntityNote);
        ArrayList<String> proposedUuidList = new ArrayList<>();
        ArrayList<String> upstreamUuidList = new ArrayList<>();
        // The uuid lists are filled here and used after the insert to update downstream notes, so
        // this call must stay before updateDownstreamNoteDB.
        newEntityNote.relateNoteUuid = getRelateNoteUuid(proposedUuidList, upstreamUuidList,
            newEntityNote.relateNoteUuid);
        mNoteData.syncNoteMainData(newEntityNote);
        Long save = mDatabaseStrategy.noteDao().insertOrReplace(newEntityNote);
        updateDownstreamNoteDB(proposedUuidList, upstreamUuidList);
        // insertOrReplace may return null; the previous id is then kept.
        if (null != save) {
            mNoteData.id = save.intValue();
        }
        mNoteId = mNoteData.id;
        if (mBeforeAutoSaveData != null) {
            mBeforeAutoSaveData.id = mNoteId;
        }
        // The change flags are cleared only after a successful insert, so a failure partway
        // through leaves them set.
        mIsTitleChange = false;
        mIsHtmlContentChange = false;
        mIsBackgroundChange = false;
        mIsBackgroundLineChange = false;
        mIsAsrContentChange = false;
        // Notes from the collect center are stored but skip the saved note record, the exchange
        // sync and search indexing.
        if (isFromCollectCenter()) {
            return;
        }
        updateSavedNoteInSp();
        ExchangeUtils.sendExchangeSync(true, folderEntity);
        MagicSearchDispatcher.getInstance().getIndexManager().insert(newEntityNote, mImageAttaches, null);
    }

    private void saveNoteImageAttach(List<EntityAttach> currentImageAttaches) {
        if (TextUtils.isEmpty(mUuid)) {
            return;
        }
        List<EntityAttach> savedImageAttaches = getSavedImageAttachList(mUuid);
        // Old saved image attachments are those with no attachGroup or whose group is in
        // mModifyAttachGroup; images of other groups are left untouched by this save.
        List<EntityAttach> oldSavedImageAttaches = savedImageAttaches.stream().filter(entityAttach -> {
            if (entityAttach == null) {
                return false;
            }
            if (entityAttach.attachGroup == null) {
                return true;
            }
            return mModifyAttachGroup.contains(entityAttach.attachGroup);
        }).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(oldSavedImageAttaches) && CollectionUtils.isEmpty(currentImageAttaches)) {
            NotePadLog.warn(TAG, "saveNoteImageAttach: savedImageAttaches and currentImageAttaches is empty, return");
            return;
        }
        if (currentImageAttaches != null) {
            NotePadLog.warn(TAG, "saveNoteImageAttach currentImageAttaches size == " + currentImageAttaches.size());
        }
        // When nothing was saved before, current attachments are only inserted; the lists are not
        // compared and mNoteData is not synced in this branch.
        if (CollectionUtils.isEmpty(oldSavedImageAttaches)) {
            List<EntityAttach> allEntityAttache = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(currentImageAttaches)) {
                allEntityAttache.addAll(currentImageAttaches);
                mDatabaseStrategy.attachDao().insertAll(
                    allEntityAttache.toArray(new EntityAttach[allEntityAttache.size()]));
                NotePadLog.info(TAG, "saveNoteImageAttach: savedImageAttaches is empty, insert and return");
                return;
            }
        } else {
            // When the note now has no images, every old saved image is deleted, its files are
            // cleaned, and its index entries are removed.
            if (CollectionUtils.isEmpty(currentImageAttaches)) {
                List<EntityAttach> needDeleteImageAttaches = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(oldSavedImageAttaches)) {
                    needDeleteImageAttaches.addAll(oldSavedImageAttaches);
                    mDatabaseStrategy.attachDao().deleteMoreEntityAttach(
                        needDeleteImageAttaches.toArray(new EntityAttach[needDeleteImageAttaches.size()]));
                    List<String> deleteAttachUuidList = new ArrayList<>();
                    List<String> deleteFileNameList = new ArrayList<>();
                    needDeleteImageAttaches.forEach(
                        attach -> collectImageAttachAndDisassociate(deleteAttachUuidList, deleteFileNameList, attach));
                    MagicSearchDispatcher.getInstance().getIndexManager().deleteAttach(deleteAttachUuidList);
                    NotePadLog.info(TAG,
                        "saveNoteImageAttach: currentImageAttaches is empty, clean and return: " + deleteFileNameList
                            .toString());
                    return;
                }
            } else {
                // 获取所有带有html标记的图片uuid
                List<String> realUsedImageUuid = getRealUsedImageAttachList()
                    .stream()
                    .filter(Objects::nonNull)
                    .map(attach -> NotesUtils.getImageUuid(attach.fileName))
                    .distinct().collect(Collectors.toList());
                // 过滤在线卡片图片避免误删
                // 删除所有无用图片
                List<EntityAttach> needDeleteImageAttaches =
                    oldSavedImageAttaches.stream().filter(Objects::nonNull).filter(
                        attach -> !realUsedImageUuid.contains(NotesUtils.getImageUuid(attach.fileName))
                            && !OnlineCardUtil.isOnlineCardImage(attach.fileName)).collect(Collectors.toList());
                List<String> deleteImageUuidList = new ArrayList<>();
                List<String> deletePathList = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(needDeleteImageAttaches)) {
                    for (EntityAttach attach : needDeleteImageAttaches) {
                        if (attach == null) {
                            continue;
                        }
                        deleteImageUuidList.add(attach.uuid);
                        deletePathList.add(attach.fileName);
                        // Event card attachments are also unlinked from their calendar event
                        // before the row is deleted, so the event no longer points at this note.
                        if (NoteEventManager.isEventCardAttach(attach.attachDetails)) {
                            NoteEventBean eventBean = NoteEventManager.getEventBean(attach.attachDetails);
                            if (mNoteManagerEventListener != null && eventBean != null) {
                                mNoteManagerEventListener.disassociateEventNote(eventBean.getEventUuid(), mUuid);
                            }
                            NotePadReporter.reportNoteCountInFolder(mContext, 2);
                        }
                    }
                    mDatabaseStrategy.attachDao().deleteMoreEntityAttach(
                        needDeleteImageAttaches.toArray(new EntityAttach[needDeleteImageAttaches.size()]));
                    NotePadLog.warn(TAG, "delete unused image attach: " + deletePathList.toString());
                }
                // Current attachments are inserted again even when they already exist, so the DAO
                // insert must tolerate rows that are already stored.
                List<EntityAttach> allEntityAttache = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(currentImageAttaches)) {
                    allEntityAttache.addAll(currentImageAttaches);
                }
                NotePadLog.info(TAG, "saveNoteImageAttach  allEntityAttaches " + allEntityAttache.size());
                if (CollectionUtils.isNotEmpty(allEntityAttache)) {
                    mDatabaseStrategy.attachDao().insertAll(
                        allEntityAttache.toArray(new EntityAttach[allEntityAttache.size()]));
                }
                mNoteData.syncImageAttaches(currentImageAttaches);
                NotePadLog.info(TAG, "saveNoteImageAttach end");
                // Notes from the collect center stop here, which skips the search index cleanup
                // below.
                if (isFromCollectCenter()) {
                    return;
                }
                MagicSearchDispatcher.getInstance().getIndexManager().deleteAttach(deleteImageUuidList);
            }
        }
    }

    private void saveNoteFileAttach(List<EntityAttach> currentFileAttaches) {
        if (TextUtils.isEmpty(mUuid)) {
            return;
        }
        Collection<EntityAttach> savedFileAttaches = getSavedFileAttachList(mUuid);
        if (CollectionUtils.isEmpty(savedFileAttaches) && CollectionUtils.isEmpty(currentFileAttaches)) {
            NotePadLog.info(TAG, "savedFileAttaches and currentFileAttaches are null");
            return;
        }
        // The empty checks above guarantee that currentFileAttaches is not empty here, so it can
        // be added without a null check.
        if (CollectionUtils.isEmpty(savedFileAttaches)) {
            List<EntityAttach> allEntityAttache = new ArrayList<>();
            allEntityAttache.addAll(currentFileAttaches);
            mDatabaseStrategy.attachDao().insertAll(allEntityAttache);
            return;
        }
        if (CollectionUtils.isEmpty(currentFileAttaches)) {
            List<EntityAttach> needDeleteFileAttache = new ArrayList<>();
            needDeleteFileAttache.addAll(savedFileAttaches);
            mDatabaseStrategy.attachDao().deleteMoreEntityAttach(needDeleteFileAttache);
            deleteAttachIndex(needDeleteFileAttache);
            NotePadLog.info(TAG, "currentFileAttaches is null, delete savedFileAttaches");
            return;
        }
        // Which saved files are obsolete is decided by isNotUsedFileAttach; the others stay, and
        // current files are inserted again.
        List<EntityAttach> needDeleteFileAttaches =
            savedFileAttaches.stream().filter(this::isNotUsedFileAttach).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(needDeleteFileAttaches)) {
            NotePadLog.info(TAG, "needDeleteFileAttaches is " + needDeleteFileAttaches.size());
            mDatabaseStrategy.attachDao().deleteMoreEntityAttach(needDeleteFileAttaches);
        }
        List<EntityAttach> allEntityAttache = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(currentFileAttaches)) {
            allEntityAttache.addAll(currentFileAttaches);
        }
        NotePadLog.info(TAG, "saveNoteFileAttach  allEntityAttaches " + allEntityAttache.size());
        if (CollectionUtils.isNotEmpty(allEntityAttache)) {
            mDatabaseStrategy.attachDao().insertAll(allEntityAttache);
        }
        mNoteData.syncFileAttaches(currentFileAttaches);
        deleteAttachIndex(needDeleteFileAttaches);
    }

    private void saveGraffitiNoteInfo() {
        if (CollectionUtils.isNotEmpty(mGraffitiNoteAttachInfos)) {
            mDatabaseStrategy.attachDao().insertAll(mGraffitiNoteAttachInfos);
        }
    }

    private void saveGraffitiAttach() {
        saveGraffitiNoteInfo();
        // An empty canvas removes both the graffiti text attachment and the first attachment row.
        // This branch runs only when a text attachment exists.
        if ((mGraffitiManager != null) && mGraffitiManager.isGraffitiEmpty()) {
            if ((mNoteData == null) || (mNoteData.getGraffitiTxtAttach() == null)) {
                return;
            }
            NotePadLog.info(TAG, "saveGraffitiAttach GraffitiView empty");
            mDatabaseStrategy.attachDao().delete(mNoteData.getGraffitiTxtAttach());
            mGraffitiTxtAttach = null;
            mNoteData.syncGraffitiTextAttach(null);
            mDatabaseStrategy.attachDao().deleteAttachByUuid(mNoteData.firstAttachUuid);
            mFirstGraffitiAttachUuid = null;
            NotePadLog.info(TAG, "saveGraffitiAttach Graffiti not empty, delete end");
        } else if (mGraffitiManager != null && isEdited() && !mGraffitiManager.isGraffitiEmpty()
            && (mGraffitiManager.getWritingLayout2() != null) &&
            (mGraffitiManager.getWritingLayout2().getVisibility() == View.VISIBLE)) {
            String listGraffitiName = mGraffitiManager.saveListGraffiti(mUuid);
            NotePadLog.info(TAG, "GraffitiView not empty, listGraffitiName = " + listGraffitiName);
            if (!TextUtils.isEmpty(listGraffitiName)) {
                mFirstGraffitiAttachUuid = NotesUtils.getImageUuid(listGraffitiName);
                // An earlier graffiti image is replaced: the old first attachment row is removed
                // before the new image is inserted under a fresh uuid.
                if ((mNoteData != null) && (mNoteData.getGraffitiTxtAttach() != null)
                    && (mNoteData.firstAttachUuid != null)) {
                    mDatabaseStrategy.attachDao().deleteAttachByUuid(mNoteData.firstAttachUuid);
                    NotePadLog.info(TAG, "GraffitiView not empty, delete attach end");
                }
                File graffiti = new File(NotesUtils.getNotesSubDir(mContext, mUuid), listGraffitiName);
                Uri contentUri = FileProvider.getUriForFile(mContext,
                    "com.hihonor.notepad", graffiti);
                EntityAttach theTxtAttache = new EntityAttach();
                theTxtAttache.contentUri = contentUri.toString();
                theTxtAttache.fileName = listGraffitiName;
                theTxtAttache.attachType = 2;
                theTxtAttache.mimetype = "image/jpg";
                theTxtAttache.uuid = mFirstGraffitiAttachUuid;
                theTxtAttache.parentUuid = mUuid;
                // The file length is cast to int, so a file larger than Integer.MAX_VALUE bytes
                // would store a wrong size.
                theTxtAttache.size = (int) (graffiti.length());
                theTxtAttache.hash = FileHmacUtils.hmacSha256File(graffiti);
                mDatabaseStrategy.attachDao().insert(theTxtAttache);
                mImageAttaches.add(theTxtAttache);
                NotePadLog.info(TAG, "GraffitiView not empty, insert attach end");
            }
            String txtName = mGraffitiManager.exportGraffiti(mUuid);
            if ((mNoteData == null) || TextUtils.isEmpty(txtName)) {
                return;
            }
            NotePadLog.info(TAG, "saveWebGraffiti, path OK, insert db start");
            mGraffitiTxtAttach = getGraffitiImageAttach(new File(txtName));
            mGraffitiManager.setWebGraffitiTitle(mNoteData);
            // Graffiti text attachments of the note are deleted before the new one is inserted, so
            // at most one stays.
            mDatabaseStrategy.attachDao().deleteGraffitiAttachByParentId(mUuid);
            if (mGraffitiTxtAttach != null) {
                mDatabaseStrategy.attachDao().insert(mGraffitiTxtAttach);
                mNoteData.syncGraffitiTextAttach(mGraffitiTxtAttach);
            }
            NotePadLog.info(TAG, "saveWebGraffiti, insert db end");
        }
    }

    private void saveHtmlContentAttach(String htmlContent, EntityAttach entityAttach) {
        if ((mContext == null) || TextUtils.isEmpty(mUuid)) {
            return;
        }
        // An existing HTML attachment file is overwritten in place. mHtmlContent is cleared
        // because the content now lives in the file and is referenced through mHtmlContentId.
        if (entityAttach != null) {
            File file = NotesUtils.getCurAttachFile(mContext, mUuid, entityAttach.fileName);
            if (file != null) {
                FileUtils2.saveStringToFile(htmlContent, file.getPath());
            }
            mHtmlContent = "";
            mHtmlContentId = entityAttach.uuid;
            return;
        }
        String uuid = NotesUtils.generateNoteUuid();
        String fileName = NotesUtils.buildHtmlFileName(uuid);
        // If the file cannot be created, mHtmlContent and mHtmlContentId stay unchanged and no row
        // is inserted.
        File newFile = NotesUtils.createAttachFile(mContext, mUuid, fileName);
        if (newFile != null) {
            mHtmlContent = "";
            mHtmlContentId = uuid;
            newFile = FileUtils2.saveStringToFile(htmlContent, newFile.getPath());
            if (newFile != null) {
                entityAttach = addHtmlContentAttach(uuid, newFile);
                if (entityAttach != null) {
                    AppDatabase.getDatabase().attachDao().insertAll(entityAttach);
                }
            }
        }
    }

    /**
     * 录音有更改时保存录音附件
     */
    private void saveNoteAudioAttach() {
        if(!mIsRecordChanged){
            NotePadLog.info(TAG, "saveNoteAudioAttach but record not changed.");
            return;
        }
        // The flag is cleared only after the save call returns. A change recorded during the save
        // is lost.
        savePerformNoteAudioAttach(true, true, true, true);
        mIsRecordChanged = false;
    }

    private void saveCopyNote() {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, EntityNote>(new Void[0]) {
            @Override
            protected EntityNote doInBackground(Void[] voids) {
                EntityNote copyNote;
                // Holding the save lock keeps the copy from running at the same time as a regular
                // save of the source note.
                synchronized (getSaveLock()) {
                    NotePadLog.info(TAG, "saveCopyNote EventAsyncTask start...");
                    copyNote = getCopyNoteBean(HistoryText.appendCopyNote(getNoteData().title));

                    HashMap<String, String> oldUuidAndNewUuid = new HashMap<>();
                    List<EntityAttach> saveAttaches = new ArrayList<>();
                    String newContent = dealNewAttachList(copyNote.uuid,
                        copyNote.htmlContent, oldUuidAndNewUuid, saveAttaches, mAllAttaches,
                        NotesUtils.getHistoryDir(mContext, mUuid));
                    // The first attachment uuid is remapped to the copied attachment's uuid. If it
                    // has no mapping, it becomes null.
                    if (oldUuidAndNewUuid.size() > 0) {
                        copyNote.firstAttachUuid = oldUuidAndNewUuid.get(copyNote.firstAttachUuid);
                    }
                    copyNote.htmlContent = newContent;
                    if (saveAttaches.size() > 0) {
                        AppDatabase.getDatabase().attachDao().insertAll(saveAttaches);
                    }

                    ArrayList<String> proposedUuidList = new ArrayList<>();
                    copyNote.relateNoteUuid = AppendedNoteUtils.getCopyRelateNoteUuids(
                        copyNote.uuid, copyNote.relateNoteUuid, proposedUuidList);
                    // Upstream links are added only after the copy row exists, and the copy uses
                    // the new attachment list for indexing.
                    int id = AppDatabase.getDatabase().noteDao().insertOrReplace(copyNote).intValue();
                    AppendedNoteUtils.addAppendNoteUpstreams(copyNote.uuid, proposedUuidList);

                    MagicSearchDispatcher.getInstance().getIndexManager().insert(copyNote,
                        saveAttaches, null);

                    // The pending progress dialog runnable is removed so the dialog does not
                    // appear after the copy has finished.
                    mManagerHandler.removeCallbacks(getShowProgressDialogRunnable());
                    DfxStore.getInstance(mContext, "note_recent_edit_sp")
                        .putBoolean(copyNote.uuid, true);
                    NotePadLog.warn(TAG, "copy note end, uuid == " + copyNote.uuid + " id "
                        + id + " saved attachList size " + saveAttaches.size());
                }
                return copyNote;
            }

            @Override
            protected void onPostExecute(EntityNote note) {
                dismissSavingProgressDialog(true);
                if (getActivity() != null) {
                    sendHisFinishBroadcast();
                    startToNewEditActivity(note, false);
                }
            }
        });
    }

    private static final int AUDIO_RELEASE_DELAY = 300;

    public EntityAttach addEventCardImageAttach(NoteEventBean noteEvent, String image, Uri uri, String content,
            File picFile) {
        // Returns null without building an attach when there is no context or the note has no uuid
        // yet; uri and picFile must be non-null.
        if (mContext == null || TextUtils.isEmpty(mUuid)) {
            return null;
        }

        EntityAttach attach = new EntityAttach();
        attach.contentUri = uri.toString();
        attach.fileName = picFile.getName();
        attach.attachType = 2;
        attach.mimetype = "image/jpg";
        attach.uuid = image;
        attach.parentUuid = mUuid;
        attach.hash = content;
        Gson gson = new Gson();
        String event = gson.toJson(noteEvent);
        // The event JSON is wrapped in an extra pair of braces after the "event:" prefix, so
        // readers of attachDetails must expect that form.
        attach.attachDetails = "event:" + "{" + event + "}";
        // The file length is cast to int, so files of 2 GiB or more get a wrong size.
        attach.size = (int) picFile.length();
        attach.createTime = System.currentTimeMillis();
        mImageAttaches.add(attach);
        return attach;
    }

    public void addImageAttach(EntityAttach attach) {
        if (mImageAttaches != null) {
            mImageAttaches.add(attach);
        }
        EntityAttachManager.getInstance().addNoteAttach(attach);
    }

    public void addImageAttachList(List<EntityAttach> attachList) {
        // An empty list is not added to the local image list but is still passed to the attach
        // manager.
        if (mImageAttaches != null && CollectionUtils.isNotEmpty(attachList)) {
            mImageAttaches.addAll(attachList);
        }
        EntityAttachManager.getInstance().addNoteAttaches(attachList);
    }

    public void addImageAttachListIfAbsent(List<EntityAttach> attachList) {
        if (CollectionUtils.isEmpty(attachList) || mImageAttaches == null) {
            return;
        }
        for (EntityAttach newAttach : attachList) {
            if (newAttach == null || TextUtils.isEmpty(newAttach.uuid)) {
                continue;
            }

            // Duplicates are detected only by uuid; entries with a null or empty uuid are skipped
            // and never added.
            boolean isExist = mImageAttaches.stream()
                    .anyMatch(attach -> newAttach.uuid.equals(attach.uuid));
            if (!isExist) {
                mImageAttaches.add(newAttach);
                EntityAttachManager.getInstance().addNoteAttach(newAttach);
            }
        }
    }

    public void addFileAttach(EntityAttach attach) {
        if (mFileAttaches != null) {
            mFileAttaches.add(attach);
        }
        EntityAttachManager.getInstance().addNoteAttach(attach);
    }

    public void addFileAttachList(List<EntityAttach> fileAttachList) {
        if (mFileAttaches != null) {
            mFileAttaches.addAll(fileAttachList);
        }
        EntityAttachManager.getInstance().addNoteAttaches(fileAttachList);
    }

    public void addModifyAttachGroup(String info) {
        mModifyAttachGroup.add(info);
    }

    public void addAllRecordAttach() {
        if (mNoteData != null && mVoiceCardFileManager != null) {
            mVoiceCardFileManager.addAllRecordAttach(mUuid, mNoteData.getVoiceCardAttach());
        }
    }

    public EntityAttach addGraffitiTxtAttach(EntityAttach attach) {
        NotePadLog.info(TAG, "addGraffitiTxtAttach");
        if (attach == null) {
            NotePadLog.error(TAG, "add ent: attach is null.");
            return null;
        }
        // The attach is recorded both as a graffiti attach and in the image list, besides being
        // registered with the attach manager.
        mGraffitiNoteAttachInfos.add(attach);
        mImageAttaches.add(attach);
        EntityAttachManager.getInstance().addNoteAttach(attach);
        return attach;
    }

    private void updateAsrFlagDataBase(EntityAttach entAttach, File file, String paringUuid) {
        // A null attach means none exists yet: a new type 9 JSON attach is created under the given
        // uuid and inserted, otherwise the existing row is updated.
        boolean isUpdate = true;
        if (entAttach == null) {
            isUpdate = false;
            entAttach = new EntityAttach();
            entAttach.uuid = paringUuid;
            entAttach.attachType = 9;
            entAttach.mimetype = "application/json";
            entAttach.parentUuid = mUuid;
        }
        entAttach.fileName = file.getName();
        entAttach.contentUri = FileProvider.getUriForFile(mContext,
                "com.hihonor.notepad",
                file).toString();
        entAttach.size = (int) file.length();
        entAttach.downloadedSize = (int) file.length();
        // The hash is an HMAC-SHA256 over the file contents and is recomputed on every update
        // together with size and uri.
        entAttach.hash = FileHmacUtils.hmacSha256File(file);
        if (isUpdate) {
            mDatabaseStrategy.attachDao().update(entAttach);
        } else {
            mDatabaseStrategy.attachDao().insert(entAttach);
        }
    }

    private String updateAttachList(String html, HashMap<String, String> uuidMap) {
        // if attach from server is empty
        if (CollectionUtils.isEmpty(mAllAttaches)) {
            AppDatabase.getDatabase().attachDao().deleteAllByParent(mUuid);
            NotePadLog.info(TAG, "cloud attach is empty, delete all:" + mUuid);
            return html;
        }

        List<EntityAttach> insertList = new ArrayList<>();
        List<EntityAttach> currentList = getCurrentAttachInSync();
        List<EntityAttach> oldCloudList = new ArrayList<>(mAllAttaches);
        List<EntityAttach> addCloudList = new ArrayList<>();
        int oldAllCloudCount = oldCloudList.size();
        int oldAllLocalCount = 0;
        if (CollectionUtils.isNotEmpty(currentList)) {
            oldAllLocalCount = currentList.size();
            addCloudList.addAll(currentList);
            // Set differences rely on EntityAttach equality: after these three removals
            // oldCloudList holds cloud attaches not present locally, currentList holds local
            // attaches absent from the cloud, and addCloudList holds attaches present on both
            // sides.
            oldCloudList.removeAll(currentList);
            // currentList is shrunk here, so the delete below only removes local rows that the
            // cloud list no longer contains.
            currentList.removeAll(mAllAttaches);
            // For example, with 5 local and 4 cloud attaches sharing 3, this leaves addCloudList
            // with those 3 and currentList with the 2 local-only ones.
            addCloudList.removeAll(currentList);
        }

        // Attaches present on both sides keep their rows, but their references in the HTML are
        // rewritten to their uuid and content uri.
        for (EntityAttach attach : addCloudList) {
            html = getChangedHtmlContent(html, attach, attach.uuid, attach.contentUri);
        }

        NotePadLog.info(TAG, "old local size is :" + oldAllLocalCount + " , after: " + currentList.size()
                + " , old cloud size is: " + oldAllCloudCount + " , after: " + oldCloudList.size()
                + ", " + addCloudList.size());
        String loadDir = NotesUtils.getHistoryDir(mContext, mUuid);
        // Cloud-only attaches are handed to dealNewAttachList with the history directory; it fills
        // insertList and uuidMap and returns the rewritten HTML.
        html = dealNewAttachList(mUuid, html, uuidMap, insertList, oldCloudList, loadDir);
        // delete none local file attach.
        if (CollectionUtils.isNotEmpty(currentList)) {
            AppDatabase.getDatabase().attachDao().delete(currentList);
        }
        // add cloud list
        if (CollectionUtils.isNotEmpty(insertList)) {
            AppDatabase.getDatabase().attachDao().insertAll(insertList);
        }
        return html;
    }

    private void sendHisFinishBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action_refresh_history_list");
        intent.putExtra("guid", mNoteData.guid);
        intent.putExtra("refreshHistoryStates",
                "finish");
        LocalBroadcastHelper.getInstance(mActivity).sendBroadcast(intent);
    }

    private void setGraffitiListener() {
        if (mGraffitiManager != null) {
            mGraffitiManager.setVisibleToolBarListener(new NoteManager.NoteManagerVisibleToolBarListener() {
                @Override
                public void visibleToolBar() {
                    if (accessEventListener(NoteWebViewManager.this) != null) {
                        accessEventListener(NoteWebViewManager.this).setVisibleMenu();
                    }
                }
            });
        }
    }

    private void updateDownstreamNoteDB(List<String> currentAppendNoteUuids,
            List<String> originalAppendNoteUuids) {
        AppendedNoteUtils.addAppendNoteUpstreams(mUuid, currentAppendNoteUuids);
        AppendedNoteUtils.removeAppendNoteUpstreams(mUuid, originalAppendNoteUuids);
        NotePadLog.info(TAG, "update downstream note end, add: "
                + currentAppendNoteUuids + " , remove: " + originalAppendNoteUuids);
    }

    private void setRecordingNoteTitle(Resources resource, boolean isCheck, boolean onlyImage) {
        // Without element info there are no voice ids, so the title and summary are left
        // untouched.
        if (mElementInfoBean == null) {
            NotePadLog.warn(TAG, "element is null, no need set new recording name.");
            return;
        }
        String voiceCardTitle = RecordingNotesTitleUtils.getRecordingTitleByCards(mContext,
                safeGetVoiceMap(), mElementInfoBean.getVoiceIds());
        // When no card title can be built, only the summary falls back to a default text, image or
        // recording depending on onlyImage; the title is left alone.
        if (TextUtils.isEmpty(voiceCardTitle)) {
            mSummary = onlyImage ? resource.getString(R.string.text_title_default_img)
                    : resource.getString(R.string.text_title_default_record);
            return;
        }
        mTitleType = "edit";
        NotePadLog.info(TAG, "set new recording name.");
        mTitleContent = voiceCardTitle;

        // The UI update is posted to the main thread and the database update runs in the
        // background; the two are not ordered with each other.
        if (isCheck) {
            ThreadManager.getInstance().postToMain(this::applyRecordingTitleToView);
            ThreadManager.getInstance().submit(this::saveRecordingTitleToDb);
        }
    }

    private void showCutOutAudioDialog(Context context, String noteUuid, String audioPath,
            ArrayList<ArrayList<Long>> selectSpeakersDurations, String savePath, boolean isQuitSave) {
        if (context == null) {
            return;
        }
        View view = View.inflate(context, R.layout.layout_cutout_dis_speakers_audio_dialog, null);
        if (view == null) {
            return;
        }

        final HwCheckBox hwCheckBox = view.findViewById(R.id.tips_not_show);
        final TextView textView = (HwTextView) view.findViewById(R.id.tips_content);

        if (hwCheckBox == null || textView == null) {
            return;
        }

        if (isQuitSave) {
            textView.setText(context.getResources().getString(R.string.save_tips_of_not_select_all_speakers));
        } else {
            textView.setText(context.getResources().getString(R.string.tips_of_not_select_all_speakers));
        }

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.notepad_version_note))
                .setView(view)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> {
                            onCutOutConfirmed(context, noteUuid, audioPath, selectSpeakersDurations,
                                    savePath, hwCheckBox, dialog, which);
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        if (alertDialog != null) {
            alertDialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(context, alertDialog);
        }
    }

    private void showSaveProgressDialog() {
        // Records the uptime at which audio may be treated as released, AUDIO_RELEASE_DELAY ms
        // after showing the dialog; for example uptime 10000 gives 10300.
        mShareAudioTime = SystemClock.uptimeMillis() + AUDIO_RELEASE_DELAY;
        if (mAudioProgressDialog == null) {
            mAudioProgressDialog = createAudioProgressDialog();
        }
        // The dialog is shown only for a live activity and never twice; it is created lazily and
        // then reused.
        if (mActivity != null && !mActivity.isFinishing() && !mAudioProgressDialog.isShowing()) {
            mAudioProgressDialog.show();
        }
    }

    private void showSavingProgressDialog(int delayMillis) {
        if (mActivity != null) {
            if (mDownloadProcessDialog == null) {
                mDownloadProcessDialog = new ProgressDialogHelper(mActivity);
            }
            mDownloadProcessDialog.postMax(delayMillis);
        }
    }

    private void startToNewEditActivity(EntityNote entityNote, boolean isInsertNote) {
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(mActivity, NoteEditorActivity.class);
        intent.putExtra("mode", 1);
        Bundle bundle = new Bundle();
        bundle.putString("notedataid", entityNote.uuid);
        intent.putExtra("bundle", bundle);
        intent.putExtra("foldId", entityNote.folderUuid);
        intent.putExtra("backgroundId", entityNote.background);
        intent.putExtra("origin_from_history", true);
        intent.putExtra("iswebnote", true);
        // NEW_TASK together with CLEAR_TOP lets this start from a non-activity context and brings
        // an existing editor to the top instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isInsertNewNoteFromAIOther", true);
        if (isInsertNote) {
            intent.putExtra("isInsertNewNote", true);
        }
        CommonUtils2.startActivitySafely(mActivity, intent);
    }

    private void syncSavedNoteData(EntityNote note) {
        // syncNoteMainData is called before the null check, so it receives the note even when it
        // is null.
        mNoteData.syncNoteMainData(note);
        if (note != null) {
            mNoteId = note.id;
            mHtmlContent = note.htmlContent;
            mBackgroundId = note.background;
            mTitleContent = note.title;
            mTitleType = note.titleType;
            mHtmlContentId = note.htmlContentUuid;
            mSummary = note.summary;
            mSearchContent = note.searchContent;
            // A null ASR text is stored as an empty string so later string use does not need a
            // null check.
            mAsrRegContent = note.asrContent == null ? "" : note.asrContent;
            // The first attach uuid goes into the graffiti field or the general field depending on
            // whether graffiti exists; the other field is kept.
            if (isGraffitiExist()) {
                mFirstGraffitiAttachUuid = note.firstAttachUuid;
            } else {
                mFirstAttachUuid = note.firstAttachUuid;
            }
        }
    }

    private void updateNoteDirty() {
        // 更新笔记db
        EntityNote note = NoteDbUtils.getNote(mUuid, "updateNoteDirty");

        if (note == null) {
            NotePadLog.error(TAG, "save audio tag data, but entityNote is null.");
            return;
        }
        note.modifyTime = System.currentTimeMillis();
        note.dirty = 1;
        mNoteData.syncNoteMainData(note);
        // Only the modify time and dirty flag are written to the database, not the whole note.
        AppDatabase.getDatabase().noteDao().updateModifiedTimeAndDirty(mUuid, note.modifyTime);
    }

    private void updateSavedNoteInSp() {
        if (TextUtils.isEmpty(mUuid) || mContext == null) {
            return;
        }
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                "note_recent_edit_sp", Context.MODE_PRIVATE);
        boolean savedNote = false;
        // A non-boolean value stored under this key is treated as not saved and is overwritten
        // with true.
        try {
            savedNote = sharedPref.getBoolean(mUuid, false);
        } catch (ClassCastException e) {
            NotePadLog.error(TAG, "updateSavedNoteInSp classCastException");
        }
        if (!savedNote) {
            sharedPref.edit().putBoolean(mUuid, true).apply();
            NotePadLog.info(TAG, "updateSavedNoteInSp note uuid: " + mUuid);
        }
    }

    private void saveRestoreNote() {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // The static lock serialises restore saves across all manager instances, so two
                // notes never write attaches and note rows concurrently.
                synchronized (NoteWebViewManager.getSaveLock()) {
                    NotePadLog.info(TAG, "save restore data EventAsyncTask start...");
                    EntityNote note = accessGetRestoreNote(NoteWebViewManager.this);
                    HashMap<String, String> uuidMap = new HashMap<>();
                    String html = accessUpdateAttachList(NoteWebViewManager.this, note.htmlContent, uuidMap);
                    // attach uuids may have been replaced while copying the restored attaches
                    if (uuidMap.size() > 0) {
                        note.firstAttachUuid = uuidMap.get(note.firstAttachUuid);
                    }
                    note.htmlContent = html;
                    NoteWebViewManager.this.dealTitleAndSummary();
                    if (accessEventListener(NoteWebViewManager.this) != null) {
                        accessEventListener(NoteWebViewManager.this).saveThumbnail(true);
                    }
                    setBeforeAutoSaveData(NoteWebViewManager.this, null);
                    // The pending progress dialog runnable is removed before the restored note is
                    // written, so the dialog does not appear after the restore has finished.
                    accessHandler(NoteWebViewManager.this)
                            .removeCallbacks(getShowProgressDialogRunnable());
                    accessNoteData(NoteWebViewManager.this).syncNoteMainData(note);
                    ArrayList<String> addedUuids = new ArrayList<>();
                    ArrayList<String> removedUuids = new ArrayList<>();
                    // relateNoteUuid is recomputed first and fills addedUuids and removedUuids,
                    // which are applied to the related notes only after the note row is stored.
                    note.relateNoteUuid = accessDealRelateNoteUuid(NoteWebViewManager.this, addedUuids, removedUuids,
                            note.relateNoteUuid);
                    // insertOrReplace returns the row id, which becomes the id of the in-memory
                    // note data.
                    accessNoteData(NoteWebViewManager.this).id = AppDatabase.getDatabase().noteDao()
                            .insertOrReplace(note).intValue();
                    accessUpdateRelateNotes(NoteWebViewManager.this, addedUuids, removedUuids);
                    accessUpdateSavedNoteInSp(NoteWebViewManager.this);
                    MagicSearchDispatcher.getInstance().getIndexManager().update(note.guid);
                    NotePadLog.warn(TAG,
                            "save restore data uuid == " + accessUuid(NoteWebViewManager.this)
                            + " isGraffitiExist == " + accessIsGraffitiExist(NoteWebViewManager.this)
                            + " isGraffitiNewExist == " + accessIsGraffitiNewExist(NoteWebViewManager.this)
                            + " isRecordExist == " + NoteWebViewManager.this.isRecordExist() + " isImageExist == "
                            + accessIsImageExist(NoteWebViewManager.this));
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                // The saving dialog closes even when the activity is gone; the history list is
                // told and the restored note opened only while an activity is still attached.
                dismissSavingProgressDialog(true);
                if (accessActivity(NoteWebViewManager.this) != null) {
                    sendHisFinishBroadcast();
                    NoteWebViewManager manager = NoteWebViewManager.this;
                    startToNewEditActivity(accessNoteData(manager), false);
                }
            }
        });
    }

    private void updateCheckThumbnail() {
        EntityNote note = NoteDbUtils.getNote(mUuid, "updateCheckThumbnail");
        List<EntityAttach> thumbnailAttaches = AppDatabase.getDatabase().attachDao().getAttachesByParentAndStatus(mUuid, 15);
        List<EntityAttach> contentAttaches = AppDatabase.getDatabase().attachDao().getAttachesByParentAndStatus(mUuid, 19);
        // The thumbnail is rebuilt only when the uuid, context and note are all present.
        if (!TextUtils.isEmpty(mUuid) && mContext != null && note != null) {
            Bitmap bitmap = IntelligentDataManager.createNoteThumbnail(mContext, note, contentAttaches);
            if (bitmap == null) {
                NotePadLog.error(TAG, "updateCheckThumbnail: thumbnailBitmap is null");
                return;
            }
            String thumbnailPath = IntelligentDataManager.saveBitmapAsImage(mContext, mUuid, bitmap);
            // The bitmap is recycled only after the thumbnail file has been written; it must not
            // be used afterwards.
            bitmap.recycle();
            IntelligentDataManager.saveImageAttach(mContext, thumbnailPath, thumbnailAttaches, mUuid);
            Intent intent = new Intent();
            intent.setAction("com.hihonor.notes.editwebfragment.action.thumbnail");
            intent.putExtra("noteId", mUuid);
            LocalBroadcastHelper.getInstance(mContext).sendBroadcast(intent);
            return;
        }
        NotePadLog.error(TAG, "updateCheckThumbnail: error");
    }

    private void writeHtmlContent(String html) {
        // Empty HTML and notes from the collect center are never written or cleaned up here.
        if (TextUtils.isEmpty(html) || isFromCollectCenter()) {
            return;
        }
        byte[] htmlBytes = html.getBytes(StandardCharsets.UTF_8);
        EntityAttach attach;
        if (!TextUtils.isEmpty(mHtmlContentId)) {
            attach = AppDatabase.getDatabase().attachDao().getAttachByUuid(mHtmlContentId);
        } else {
            attach = null;
        }
        // HTML is stored as an attach only when needSaveAsAttach decides so for its UTF-8 bytes;
        // otherwise any existing HTML attach is deleted.
        if (NotesUtils.isLargeImageData(htmlBytes)) {
            saveHtmlContentAttach(html, attach);
            NotePadReporter.reportHtmlContentSize(mUuid, getTextCount(), htmlBytes == null ? 0 : htmlBytes.length);
            return;
        }
        deleteHtmlContentAttach(attach);
    }

    static void accessChangeTitleForNewGraffitiRecognition(NoteWebViewManager manager, String newTitle,
            String oldTitle) {
        manager.changeTitleForNewGraffitiRecognition(newTitle, oldTitle);
    }

    static void accessUpdateSavedNoteInSp(NoteWebViewManager manager) {
        manager.updateSavedNoteInSp();
    }

    static void accessCheckAndReport(NoteWebViewManager manager, EntityNote note, List attachList) {
        manager.checkAndReport(note, attachList);
    }

    static byte[] getSaveLock() {
        return mSaveLock;
    }

    static void accessClearLocalSavedStorage(NoteWebViewManager manager) {
        manager.clearLocalSavedStorage();
    }

    static EntityNote accessCreateNewNoteBean(NoteWebViewManager manager) {
        return manager.createNewNoteBean();
    }

    static ProgressDialog accessCreateProgressDialog(NoteWebViewManager manager) {
        return manager.createProgressDialog();
    }

    static String accessDealNewAttachList(NoteWebViewManager manager, String uuid, String htmlText,
            HashMap uuidMap, List insertList, List attachList, String historyDir) {
        return manager.dealNewAttachList(uuid, htmlText, uuidMap, insertList, attachList, historyDir);
    }

    static void accessDealRecordVoiceData(NoteWebViewManager manager, boolean isCheck) {
        manager.dealRecordVoiceData(isCheck);
    }

    public void addStopSteps(StopStepsData stopStepsData) {
        // The lambda gets the same non-null object twice, so appendStopStep receives stopStepsData
        // as both arguments.
        Optional.ofNullable(stopStepsData).ifPresent(data -> appendStopStep(stopStepsData, data));
    }

    public void addTimeTag(StopStepsData.AudioTimeTag audioTimeTag, StopStepsData stopStepsData) {
        audioTimeTag.attachToParent(stopStepsData);
        tagList.add(audioTimeTag);
        // Each new tag is linked to its parent, the list is re-sorted and then persisted, so
        // stored tags are always in sorted order.
        reSortTagList();
        persistTagData();
    }

    /**
     * Does nothing when there is no element info or its image id list is null. The id is appended
     * without checking for duplicates.
     */
    public void addUsedImageId(String id) {
        NoteLog.info("NoteWebViewManager", "addUsedImageId:" + id);
        if (mElementInfoBean == null) {
            return;
        }
        List<String> list = mElementInfoBean.getImageIds();
        if (list == null) {
            NoteLog.error("NoteWebViewManager", "mElementInfoBean.getImageIds() is null");
            return;
        }
        list.add(id);
        mElementInfoBean.setImageIds(list);
    }

    public void autoSaveNote(boolean isPeriodic, boolean isEditStatus, final boolean isScanStatusSave,
            final boolean isTalroRel, final TalroRelManager.ShareCompleteCallback shareCompleteCallback) {

        NotePadLog.info("NoteWebViewManager", "autoSaveNote isPeriodic = " + isPeriodic);
        // Only periodic calls re-arm the timer. Any pending AUTO_SAVE_MESSAGE is removed first so
        // at most one is queued, and the next one fires 120000 ms (2 minutes) later. The timer is
        // re-armed even when this call then decides not to save.
        if (isPeriodic) {
            // Re-arm the periodic auto-save message
            if (mManagerHandler.hasMessages(AUTO_SAVE_MESSAGE)) {
                mManagerHandler.removeMessages(AUTO_SAVE_MESSAGE);
            }
            mManagerHandler.sendEmptyMessageDelayed(AUTO_SAVE_MESSAGE, DELAY_120);
        }
        // For a one-touch share, every path that ends without starting a save still reports back:
        // status "-1" when nothing can be shared, or the completion callback when the note exists
        // but has no unsaved edits.
        if (!checkCanSaveNote()) {
            NotePadLog.info("NoteWebViewManager", "autoSaveNote checkCanSaveNote cant save");
            if (!isTalroRel) {
                return;
            }
            TalroRelManager.getInstance().updateAppStatus("-1");
            return;
        }
        boolean isEmpty = isEmpty();
        // A scan-status save counts as an edit even when isEdited() reports no change.
        boolean isNoteEdited = (isEdited() || isScanStatusSave) ? true : false;
        if (isEmpty || !isNoteEdited || !isEditStatus) {
            NotePadLog
                    .info("NoteWebViewManager", "autoSaveNote condition out: isEmpty = " + isEmpty + ", isEdited = "
                            + isNoteEdited + ", isEditStatus = " + isEditStatus);
            if (!isTalroRel) {
                return;
            }
            if (isEmpty) {
                TalroRelManager.getInstance().updateAppStatus("-1");
            } else if (shareCompleteCallback != null) {
                shareCompleteCallback.onShareComplete();
            }
        } else if (isEmpty() && TextUtils.isEmpty(mNoteData.uuid)) {
            NotePadLog.info("NoteWebViewManager", "uuid is null, return");
            if (!isTalroRel) {
                return;
            }
            TalroRelManager.getInstance().updateAppStatus("-1");
        } else {
            // Dirty flags are cleared before the background save starts, so edits made while the
            // save runs mark the note dirty again for the next auto-save.
            if (mNoteManagerEventListener != null) {
                mNoteManagerEventListener.cleanDirty();
            }
            // The snapshot is taken only on the first auto-save that gets this far, so it keeps
            // the attachments and main data as they were before any auto-save wrote over them.
            // cancelSaveNote restores from it; later auto-saves must not overwrite it.
            if (mBeforeAutoSaveData == null) {
                mBeforeAutoSaveData = new HiNoteBean();
                mBeforeAutoSaveData.syncNoteMainData(mNoteData);
                mBeforeAutoSaveData.syncImageAttaches(mNoteData.getImageAttaches());
                mBeforeAutoSaveData.syncFileAttaches(mNoteData.getFileAttaches());
                mBeforeAutoSaveData.syncGraffitiTextAttach(mNoteData.getGraffitiTxtAttach());
                mBeforeAutoSaveData.syncGraffitiNoteAttachInfo(mNoteData.getGraffitiNoteAttachInfo());
                mBeforeAutoSaveData.syncAudioAttach(mNoteData.getAudioAttach());
                NotePadLog.info("NoteWebViewManager", "autoSaveNote,mBeforeAutoSaveData");
            }
            ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<String, String, Boolean>(new String[0]) {

                @Override
                protected Boolean doInBackground(String... strArr) {
                    // Saves run under the shared save lock so two background saves cannot
                    // interleave their attachment deletes, inserts and main-data write for the
                    // same note.
                    synchronized (NoteWebViewManager.getSaveLock()) {
                        // Edited state is checked again inside the lock, because by the time the
                        // task runs an earlier queued save may already have persisted the changes.
                        if (NoteWebViewManager.this.isEdited() || isScanStatusSave) {
                            NotePadLog.info("NoteWebViewManager", "autoSaveNote Runnable start...");
                            NoteWebViewManager.setIsAutoSaved(NoteWebViewManager.this, true);
                            // The graffiti attachment is saved before the stale graffiti
                            // attachments are deleted, so the delete is keyed by the current
                            // graffiti text attachment and first-attachment uuid.
                            NoteWebViewManager.this.saveGraffitiAttach();
                            NoteWebViewManager.this.deleteGraffitiAttaches(
                                    NoteWebViewManager.accessGraffitiTxtAttach(NoteWebViewManager.this),
                                    NoteWebViewManager.getFirstGraffitiAttachUuid(NoteWebViewManager.this));
                            // When image and video attachments cannot be edited, the image/file
                            // attachment saves and the graffiti entity cleanup are skipped, but
                            // audio, title, summary and main data are still saved.
                            if (NoteWebViewManager.getCannotEdit(NoteWebViewManager.this)) {
                                NotePadLog.info("NoteWebViewManager",
                                        "EditorElement current note image and video attach file cannot edit");
                            } else {
                                NoteWebViewManager.this.saveNoteImageAttach(
                                        NoteWebViewManager.this.getRealUsedImageAttachList());
                                NoteWebViewManager.this.deleteGraffitiEntAttaches();
                                NoteWebViewManager.this.saveNoteFileAttach(
                                        NoteWebViewManager.this.getRealUsedFileAttachList());
                            }
                            NoteWebViewManager.this.saveNoteAudioAttach();
                            NoteWebViewManager.this.dealTitleAndSummary();
                            NoteWebViewManager.dealRecordVoice(NoteWebViewManager.this, false);
                            // Main data is written after every attachment step, so the stored note
                            // never refers to attachments that have not yet been saved.
                            NoteWebViewManager.this.saveNoteMainData();
                            if (NoteWebViewManager.getNoteManagerEventListener(NoteWebViewManager.this) != null) {
                                NoteWebViewManager.getNoteManagerEventListener(NoteWebViewManager.this)
                                        .saveThumbnail(true);
                            }
                            NoteWebViewManager.recognizeGraffiti(NoteWebViewManager.this);
                            NotePadLog.warn("NoteWebViewManager", "autoSaveNote uuid == "
                                    + NoteWebViewManager.getUuid(NoteWebViewManager.this) + " mIsCreated == "
                                    + NoteWebViewManager.isCreated(NoteWebViewManager.this) + " isGraffitiExist == "
                                    + NoteWebViewManager.invokeIsGraffitiExist(NoteWebViewManager.this)
                                    + " isGraffitiNewExist == "
                                    + NoteWebViewManager.checkGraffitiNewExist(NoteWebViewManager.this)
                                    + " isRecordExist == " + NoteWebViewManager.this.isRecordExist()
                                    + " isImageExist == " + NoteWebViewManager.checkImageExist(NoteWebViewManager.this));
                        }
                    }
                    // The result only tells onPostExecute whether to fire the share callback. It
                    // is the isTalroRel flag, not whether anything was saved.
                    return isTalroRel;
                }

                @Override
                protected void onPostExecute(Boolean bool) {
                    if (bool.booleanValue() && shareCompleteCallback != null) {
                        shareCompleteCallback.onShareComplete();
                    }
                }
            });
        }
    }

    /**
     * Discards edits made since the note was opened. It rebuilds the in-memory attachment lists
     * from the pre-auto-save snapshot when one exists, otherwise from the loaded note data, and
     * then rewrites the database row from the snapshot. saveCallBack.onSaveEnd() runs on
     * completion on every path, including the early return for a snapshot without a uuid.
     */
    public void cancelSaveNote(final EditWebFragment.SaveCallBack saveCallBack, final boolean isFromContinue) {

        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>(new Void[0]) {

            @Override
            protected Void doInBackground(Void[] voidArr) {
                if (NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this) != null) {
                    NoteWebViewManager.accessImageAttaches(NoteWebViewManager.this).clear();
                    List<EntityAttach> imageAttaches =
                            NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this).getImageAttaches();
                    if (CollectionUtils.isNotEmpty(imageAttaches)) {
                        NoteWebViewManager.accessImageAttaches(NoteWebViewManager.this).addAll(imageAttaches);
                    }
                    NoteWebViewManager.accessFileAttaches(NoteWebViewManager.this).clear();
                    List<EntityAttach> fileAttaches =
                            NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this).getFileAttaches();
                    if (CollectionUtils.isNotEmpty(fileAttaches)) {
                        NoteWebViewManager.accessFileAttaches(NoteWebViewManager.this).addAll(fileAttaches);
                    }
                    NoteWebViewManager.setPerformAudioAttachs(NoteWebViewManager.this,
                            NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this).getPerformAudioAttaches());
                    NoteWebViewManager.setPerformAudioMapAttach(NoteWebViewManager.this,
                            NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this).getPerformAudioMapAttach());
                    NoteWebViewManager.setAsrMapAttach(NoteWebViewManager.this,
                            NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this).getAsrMapAttach());
                    NoteWebViewManager.setDisSpeakersAsrResAttach(NoteWebViewManager.this,
                            NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this)
                                    .getDisSpeakersAsrResAttach());
                    // Graffiti attachment rows written by an auto-save are deleted before the
                    // snapshot's graffiti text attachment and its first image attachment are
                    // inserted again.
                    if (!(NoteWebViewManager.this.getNoteData() == null
                            || NoteWebViewManager.this.getNoteData().getGraffitiTxtAttach() == null)) {
                        NoteWebViewManager.getDatabaseStrategy(NoteWebViewManager.this).attachDao()
                                .delete(NoteWebViewManager.this.getNoteData().getGraffitiTxtAttach());
                        NoteWebViewManager.getDatabaseStrategy(NoteWebViewManager.this).attachDao()
                                .deleteAttachByUuid(NoteWebViewManager.this.getNoteData().firstAttachUuid);
                    }
                    NoteWebViewManager.setGraffitiTxtAttach(NoteWebViewManager.this,
                            NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this).getGraffitiTxtAttach());
                    if (NoteWebViewManager.accessGraffitiTxtAttach(NoteWebViewManager.this) != null) {
                        NoteWebViewManager.setFirstGraffitiAttachUuid(NoteWebViewManager.this,
                                NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this).firstAttachUuid);
                        NoteWebViewManager.getDatabaseStrategy(NoteWebViewManager.this).attachDao()
                                .insert(NoteWebViewManager.accessGraffitiTxtAttach(NoteWebViewManager.this));
                        // Only the image attachment whose uuid matches the snapshot's first
                        // graffiti attachment uuid is inserted again. Other images are saved later
                        // through saveNoteImageAttach.
                        for (EntityAttach next
                                : NoteWebViewManager.accessImageAttaches(NoteWebViewManager.this)) {
                            if (TextUtils.equals(NoteWebViewManager.getFirstGraffitiAttachUuid(NoteWebViewManager.this),
                                    next.uuid)) {
                                NoteWebViewManager.getDatabaseStrategy(NoteWebViewManager.this).attachDao().insert(next);
                            }
                        }
                    }
                    NoteWebViewManager.this.getGraffitiNoteAttachInfos().clear();
                    List<EntityAttach> graffitiNoteAttachInfo =
                            NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this).getGraffitiNoteAttachInfo();
                    if (CollectionUtils.isNotEmpty(graffitiNoteAttachInfo)) {
                        NoteWebViewManager.this.getGraffitiNoteAttachInfos()
                                .addAll(graffitiNoteAttachInfo);
                    }
                } else {
                    NoteWebViewManager.accessImageAttaches(NoteWebViewManager.this).clear();
                    List<EntityAttach> imageAttaches2 =
                            NoteWebViewManager.this.getNoteData().getImageAttaches();
                    if (CollectionUtils.isNotEmpty(imageAttaches2)) {
                        NoteWebViewManager.accessImageAttaches(NoteWebViewManager.this).addAll(imageAttaches2);
                    }
                    NoteWebViewManager.accessFileAttaches(NoteWebViewManager.this).clear();
                    List<EntityAttach> fileAttaches2 =
                            NoteWebViewManager.this.getNoteData().getFileAttaches();
                    if (CollectionUtils.isNotEmpty(fileAttaches2)) {
                        NoteWebViewManager.accessFileAttaches(NoteWebViewManager.this).addAll(fileAttaches2);
                    }
                    NoteWebViewManager.setPerformAudioAttachs(NoteWebViewManager.this,
                            NoteWebViewManager.this.getNoteData().getPerformAudioAttaches());
                    NoteWebViewManager.setPerformAudioMapAttach(NoteWebViewManager.this,
                            NoteWebViewManager.this.getNoteData().getPerformAudioMapAttach());
                    NoteWebViewManager.setAsrMapAttach(NoteWebViewManager.this,
                            NoteWebViewManager.this.getNoteData().getAsrMapAttach());
                    NoteWebViewManager.setDisSpeakersAsrResAttach(NoteWebViewManager.this,
                            NoteWebViewManager.this.getNoteData().getDisSpeakersAsrResAttach());
                    NoteWebViewManager.setGraffitiTxtAttach(NoteWebViewManager.this,
                            NoteWebViewManager.this.getNoteData().getGraffitiTxtAttach());
                    if (NoteWebViewManager.accessGraffitiTxtAttach(NoteWebViewManager.this) != null) {
                        NoteWebViewManager.setFirstGraffitiAttachUuid(NoteWebViewManager.this,
                                NoteWebViewManager.this.getNoteData().firstAttachUuid);
                    }
                    NoteWebViewManager.this.getGraffitiNoteAttachInfos().clear();
                    List<EntityAttach> graffitiNoteAttachInfo2 =
                            NoteWebViewManager.this.getNoteData().getGraffitiNoteAttachInfo();
                    if (CollectionUtils.isNotEmpty(graffitiNoteAttachInfo2)) {
                        NoteWebViewManager.this.getGraffitiNoteAttachInfos()
                                .addAll(graffitiNoteAttachInfo2);
                    }
                }
                // Collects the uuids of the restored image attachments, skipping null entries. A
                // null or empty list gives an empty list, so dealUnavailableImages always receives
                // a non-null list.
                List<String> imageUuids = Optional.ofNullable(NoteWebViewManager.accessImageAttaches(NoteWebViewManager.this))
                        .filter(CollectionUtils::isNotEmpty).map(
                                attaches -> (List) NoteWebViewManager
                                        .accessImageAttaches(NoteWebViewManager.this).stream().filter(Objects::nonNull)
                                        .map(enti -> enti.uuid).collect(Collectors.toList()))
                        .orElse(Collections.emptyList());
                NoteWebViewManager.this.dealUnavailableImages(imageUuids);
                List<String> fileUuids = Optional.ofNullable(NoteWebViewManager.accessFileAttaches(NoteWebViewManager.this))
                        .filter(CollectionUtils::isNotEmpty).map(
                                attaches -> (List) NoteWebViewManager
                                        .accessFileAttaches(NoteWebViewManager.this).stream().filter(Objects::nonNull)
                                        .map(enti -> enti.uuid).collect(Collectors.toList()))
                        .orElse(Collections.emptyList());
                NoteWebViewManager.this.dealUnavailableFiles(fileUuids);
                if (NoteWebViewManager.getVoiceCardFileManager(NoteWebViewManager.this) != null
                        && !TextUtils.isEmpty(NoteWebViewManager.getUuid(NoteWebViewManager.this))) {
                    NoteWebViewManager.getVoiceCardFileManager(NoteWebViewManager.this)
                            .recoveryData(NoteWebViewManager.getUuid(NoteWebViewManager.this));
                }
                // Runs on both paths, after the graffiti text attachment and first uuid were
                // restored, so only graffiti attachments outside the restored set are deleted.
                NoteWebViewManager.this.deleteGraffitiAttaches(
                        NoteWebViewManager.accessGraffitiTxtAttach(NoteWebViewManager.this),
                        NoteWebViewManager.getFirstGraffitiAttachUuid(NoteWebViewManager.this));
                if (NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this) != null) {
                    HiNoteBean noteBean = new HiNoteBean();
                    noteBean.syncNoteMainData(NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this));
                    // A snapshot without a uuid means the note had never been stored, so there is
                    // no row to roll back. Note that the task then returns here before the
                    // empty-note deletion below.
                    if (TextUtils.isEmpty(noteBean.uuid)) {
                        return null;
                    }
                    noteBean.modifyTime = System.currentTimeMillis();
                    // The restored row keeps the current uuid, gets a fresh modify time and is
                    // marked dirty (1) so it syncs again. Account, guid, unstructGuid and data3
                    // come from the stored row when one exists.
                    noteBean.uuid = NoteWebViewManager.getUuid(NoteWebViewManager.this);
                    noteBean.dirty = 1;
                    EntityNote entityNote = NoteWebViewManager.getDatabaseStrategy(NoteWebViewManager.this).noteDao()
                            .getNoteByUuid(noteBean.uuid);
                    if (entityNote != null) {
                        noteBean.accountUuid = "default_account_uuid";
                        noteBean.guid = entityNote.guid;
                        noteBean.unstructGuid = entityNote.unstructGuid;
                        NoteWebViewManager.this.dealRestoreData3(noteBean, entityNote.data3);
                    }
                    NotePadLog.warn("NoteWebViewManager", "saveNoteAllData uuid == "
                            + NoteWebViewManager.getUuid(NoteWebViewManager.this) + " mIsCreated == "
                            + NoteWebViewManager.isCreated(NoteWebViewManager.this) + " isGraffitiExist == "
                            + NoteWebViewManager.invokeIsGraffitiExist(NoteWebViewManager.this)
                            + " isGraffitiNewExist == " + NoteWebViewManager.checkGraffitiNewExist(NoteWebViewManager.this)
                            + " isRecordExist == " + NoteWebViewManager.this.isRecordExist() + " isImageExist == "
                            + NoteWebViewManager.checkImageExist(NoteWebViewManager.this));
                    NoteWebViewManager.this.saveNoteImageAttach(
                            NoteWebViewManager.accessImageAttaches(NoteWebViewManager.this));
                    NoteWebViewManager.this.saveNoteFileAttach(
                            NoteWebViewManager.accessFileAttaches(NoteWebViewManager.this));
                    NoteWebViewManager.this.saveNoteAudioAttach();
                    NoteWebViewManager.this.deleteGraffitiEntAttaches();
                    // Image and file attachments are merged so replaceAllHtmlSrc can rewrite every
                    // src in the snapshot's HTML against the restored attachments in one pass.
                    List allAttaches = new ArrayList();
                    allAttaches.addAll(NoteWebViewManager.accessImageAttaches(NoteWebViewManager.this));
                    allAttaches.addAll(NoteWebViewManager.accessFileAttaches(NoteWebViewManager.this));
                    noteBean.htmlContent =
                            NoteWebViewManager.replaceAllHtmlSrc(NoteWebViewManager.this, noteBean.htmlContent, allAttaches);
                    NoteWebViewManager.dealRecordVoice(NoteWebViewManager.this, true);
                    long insertOrReplace = NoteWebViewManager.getDatabaseStrategy(NoteWebViewManager.this).noteDao()
                            .insertOrReplace(noteBean);
                    NoteWebViewManager.saveRelateNoteUuid(NoteWebViewManager.this, noteBean.relateNoteUuid);
                    NotePadLog.info("NoteWebViewManager", "cancel cancelSaveNote, rowId" + insertOrReplace);
                    NoteWebViewManager.recognizeGraffiti(NoteWebViewManager.this);
                    // Notes opened from the collect center skip the exchange sync and the search
                    // index update.
                    if (!NoteWebViewManager.invokeIsFromCollectCenter(NoteWebViewManager.this)) {
                        ExchangeUtils.sendExchangeSync(true, noteBean.folderUuid);
                        MagicSearchDispatcher.getInstance().getIndexManager()
                                .insert(noteBean, NoteWebViewManager.this.getNoteData().getImageAttaches(),
                                        null);
                    }
                    // A note that is empty after the rollback is deleted, unless the edit came
                    // from a continue handoff.
                    if (noteBean.isEmpty() && !isFromContinue) {
                        NoteWebViewManager.this.deleteEditingNote();
                    }
                    // The snapshot is refreshed with the restored row, so a second cancel starts
                    // from the rolled-back state.
                    if (NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this) != null) {
                        NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this).syncNoteMainData(noteBean);
                    }
                } else if (NoteWebViewManager.this.getNoteData() != null
                        && NoteWebViewManager.this.getNoteData().isEmpty() && !isFromContinue) {
                    NoteWebViewManager.this.deleteEditingNote();
                }
                NotePadLog
                        .warn("NoteWebViewManager", "cancelSaveNote uuid == "
                                + NoteWebViewManager.getUuid(NoteWebViewManager.this) + " mBeforeAutoSaveData == null is "
                                + (NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this) == null));
                return null;
            }

            @Override
            protected void onPostExecute(Void voidR) {
                saveCallBack.onSaveEnd();
            }
        });
    }

    /**
     * An identical recognition result does nothing. A new one is stored, flagged as changed and
     * reported as a note change.
     */
    public void changeAsrRegContent(String asrRegContent) {
        if (TextUtils.equals(this.mAsrRegContent, asrRegContent)) {
            NotePadLog.info("NoteWebViewManager", "asr recogni content not change.");
            return;
        }
        this.mAsrRegContent = asrRegContent;
        this.mIsAsrContentChange = true;
        if (mNoteManagerEventListener != null) {
            mNoteManagerEventListener.onNoteChange();
        }
    }

    public void changeAutoTitle(String autoTitle) {
        if (!TextUtils.equals(this.mAutoTitle, autoTitle)) {
            this.mAutoTitle = autoTitle;
        }
    }

    /**
     * The change flag is set only when the id differs from the note's current background. The
     * listener is notified and the id stored even when nothing changed or mNoteData is null.
     */
    public void changeBackground(int backgroundId, boolean needSaveSp) {
        if (!(mNoteData == null || backgroundId == mNoteData.background)) {
            mIsBackgroundChange = true;
        }
        if (mNoteManagerEventListener != null) {
            mNoteManagerEventListener.onNoteChange();
        }
        if (mNoteData != null) {
            mNoteData.setBackground(backgroundId);
        }
        isNeedSaveSp = needSaveSp;
        mBackgroundId = backgroundId;
    }

    public void changeCurrentMode(int mode) {
        NotePadLog.info("NoteWebViewManager", " newMode: " + mode);
        changeCurrentMode(mode, false);
    }

    /**
     * update element info of the note, marks the image as changed when the image count differs
     *
     * @param elementInfo element info
     */
    public void changeElementInfo(ElementInfoBean elementInfo) {
        NotePadLog.warn("NoteWebViewManager", "changeElementInfo start");
        if (mElementInfoBean != null && elementInfo != null) {
            // An image change is flagged only when the old info had a picture and the image count
            // differs. A note that gains its first image is not marked here. When either side is
            // null, the previous flag is kept.
            setIsImageChanged(mElementInfoBean.hasPic()
                    && mElementInfoBean.getImage() != elementInfo.getImage());
            NotePadLog.info("NoteWebViewManager",
                    "changeElementInfo:" + mElementInfoBean.toString() + "," + elementInfo.toString());
        }
        // The new info is stored and listeners are notified even when elementInfo is null. The
        // count getters then return 0.
        mElementInfoBean = elementInfo;
        if (mNoteManagerEventListener != null) {
            mNoteManagerEventListener.onNoteChange();
        }
        NotePadLog.warn("NoteWebViewManager", "changeElementInfo end");
    }

    /**
     * update first element info
     *
     * @param uuid uuid
     */
    public void changeFirstAttachInfo(String uuid) {
        mFirstAttachUuid = uuid;
    }

    /**
     * update current html content
     *
     * @param htmlContent HtmlContent
     * @param needSave 是否需要保存
     */
    public void changeHtmlContent(String htmlContent, boolean needSave) {
        NotePadLog.info("NoteWebViewManager", "changeHtmlContent = " + needSave);
        mHtmlContent = htmlContent;
        mIsHtmlContentChange = needSave;
    }

    /**
     * apply the data saved by the editor page
     *
     * @param s json of the saved data
     */
    public void changeSaveData(String s) {
        JsSaveData data = JsonUtils2.fromJson2(s, JsSaveData.class);
        if (data == null) {
            return;
        }
        // The data is parsed before this check, but while editing is blocked nothing from it is
        // applied.
        if (mCannotEdit) {
            NotePadLog.info("NoteWebViewManager", "EditorElement current note html cannot update");
            return;
        }
        try {
            changeAutoTitle(data.getNoteTitle());
            changeSummary(data.getSummary());
            NotePadLog.info("NoteWebViewManager", "save data:" + data.isDirty());
            // Content counts as needing a save when the editor reports it dirty, or while a new AI
            // summary note is being built, even if the editor reports it clean.
            changeHtmlContent(data.getHtmlContent(), data.isDirty() || mIsNewAiSummaryNote);
            FirstElementBean firstElement = data.getFirstElement();
            // The first-attach uuid is left untouched when the first element is an event card or
            // an online card. An upload-file element is tracked by its poster id, and an empty
            // first element clears the uuid to "".
            if (firstElement == null
                    || !NoteEventManager.isEventCardFile(firstElement.getUrl())
                    && !OnlineCardUtil.isOfflineCollect(firstElement.getType())) {
                if (firstElement != null && TextUtils.equals(firstElement.getType(), "upload-file")) {
                    changeFirstAttachInfo(firstElement.getPosterId());
                } else {
                    changeFirstAttachInfo(firstElement == null ? "" : firstElement.getId());
                }
            }
            updateSearchContent(data.getPlainText());
            changeElementInfo(data.getNoteElementInfo());
        } catch (Exception e) {
            NotePadLog.info("NoteWebViewManager", "changeSaveData error!");
        }
    }

    /**
     * update Summary
     * @param summary summary
     */
    public void changeSummary(String summary) {
        if (!TextUtils.equals(mSummary, summary)) {
            mSummary = summary;
        }
    }

    /**
     * update current title
     *
     * @param titleContent TitleContent
     * @param titleType TitleType
     */
    public void changeTitle(String titleContent, String titleType) {
        // Without a listener, mTitleContent is never updated, but mIsTitleChange is still computed
        // against the stored note title.
        if (mNoteManagerEventListener != null && !TextUtils.equals(mTitleContent, titleContent)) {
            mTitleContent = titleContent;
            mNoteManagerEventListener.onNoteChange();
        }
        mTitleType = titleType;
        mIsTitleChange = mNoteData != null && !TextUtils.equals(mNoteData.title, titleContent);
    }

    public void changeVoiceCard(boolean isVoiceCardChanged) {
        this.mIsVoiceCardChanged = isVoiceCardChanged;
    }

    public boolean checkCanSaveNote() {
        // A full storage check only runs when a context is set. The content size check always runs
        // afterwards.
        if (mContext != null && FileUtils2.isStorageFull(mContext)) {
            Toast.makeText(mContext, R.string.Toast_EditNote_FullStorage_344, Toast.LENGTH_SHORT)
                .show();
            return false;
        }
        return checkContentSize();
    }

    public boolean checkNewTagEnable(int tagTime) {
        if (tagList.isEmpty()) {
            return true;
        }
        boolean result = true;
        // Tags are scanned in list order and the scan stops at the first tag later than tagTime,
        // so this assumes tagList is sorted by absolute time ascending. A new tag is refused when
        // any tag lies within 1000 ms of it on either side; for example, with tags at 5000 and
        // 9000, a tag at 5800 is refused and one at 7000 is accepted.
        for (int i = 0; i < tagList.size(); i++) {
            int existTag = tagList.get(i).getAbsoluteTime();
            if (existTag > tagTime) {
                // A later tag more than 1000 ms away ends the scan with acceptance, because under
                // the sorted order no further tag can be closer. Exactly 1000 ms away, on either
                // side, is still refused.
                if (existTag - tagTime > 1000) {
                    break;
                } else {
                    result = false;
                    break;
                }
            } else {
                if (tagTime - existTag < 1000) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public void clearStopSteps() {
        this.mStopSteplist.clear();
    }

    public void copyHistoricalVer() {
        List<SyncDataItemV2> needDownloadFileList = new ArrayList<>();
        getDownloadFileList(mUuid, mFileList, needDownloadFileList, false);
        // When files still need downloading, a progress dialog sized to their count is shown, and
        // the copy waits for the downloads to finish. Otherwise the copy is saved at once.
        if (needDownloadFileList.size() > 0) {
            showSavingProgressDialog(needDownloadFileList.size());
            downloadFileInType(3, needDownloadFileList);
        } else {
            saveCopyNote();
        }
    }

    /**
     * create graffiti image
     *
     * @param imgFile img file
     * @return EntityAttach
     */
    public EntityAttach createGraffitiImageAttach(File imgFile) {
        NotePadLog.info("NoteWebViewManager", "createGraffitiImageAttach");
        if (mContext == null || TextUtils.isEmpty(mUuid)) {
            NotePadLog.error("NoteWebViewManager", "create graffiti image: context is null or mUuid is null.");
            return null;
        }
        if (imgFile == null || !imgFile.exists()) {
            NotePadLog.error("NoteWebViewManager", "create graffiti image: imgFile not exists.");
            return null;
        }
        EntityAttach image = new EntityAttach();
        image.contentUri = FileProvider
            .getUriForFile(mContext, "com.hihonor.notepad", imgFile).toString();
        String imgFullName = imgFile.getName();
        // This assumes the image file name starts with a 36-character uuid. A shorter name throws
        // StringIndexOutOfBoundsException. The same prefix serves as both uuid and attachGroup,
        // which ties the image to its group.
        String imgName = imgFullName.substring(0, 36);
        image.fileName = imgFullName;
        image.attachType = 2;
        image.mimetype = "image/png";
        image.uuid = imgName;
        image.parentUuid = mUuid;
        image.hash = FileHmacUtils.hmacSha256File(imgFile);
        // The length is narrowed to int, so files of 2 GB or more would wrap to a wrong size.
        image.size = image.downloadedSize = (int) imgFile.length();
        image.createTime = System.currentTimeMillis();
        image.attachGroup = imgName;
        mImageAttaches.add(image);
        return image;
    }

    /**
     * create graffiti note
     *
     * @param filePath file path
     * @return EntityAttach
     */
    public EntityAttach createGraffitiTxtAttach(String filePath) {
        NotePadLog.info("NoteWebViewManager", "createGraffitiTxtAttach");
        if (mContext == null || TextUtils.isEmpty(mUuid)) {
            NotePadLog.error("NoteWebViewManager", "create ent: context is null or mUuid is null.");
            return null;
        }
        EntityAttach graffiti = new EntityAttach();
        File txtFile = new File(filePath);
        if (!txtFile.exists()) {
            NotePadLog.error("NoteWebViewManager", "create ent: entFile not exists..");
            return null;
        }
        // 将存放在data/data里file转换为文件， 构成if attach uri
        graffiti.contentUri = FileProvider
            .getUriForFile(mContext, "com.hihonor.notepad", txtFile).toString();
        graffiti.fileName = txtFile.getName();
        graffiti.attachType = 13;
        graffiti.parentUuid = mUuid;
        graffiti.mimetype = "text/plain";
        graffiti.hash = FileHmacUtils.hmacSha256File(txtFile);
        graffiti.uuid = NotesUtils.generateNoteUuid();
        graffiti.size = (int) txtFile.length();
        graffiti.downloadedSize = graffiti.size;
        graffiti.createTime = System.currentTimeMillis();
        // indexOf searches the whole path while lastIndexOf finds the last separator. The group is
        // taken only when the first underscore comes after that separator; otherwise substring
        // throws. For "/a/b/GROUP_1.txt" the group is "GROUP".
        int underScoreIndex = filePath.indexOf("_");
        int splashIndex = filePath.lastIndexOf("/") + 1;
        // When the path has no underscore, attachGroup is left unset. Unlike the image helpers,
        // the result is not added to any attach list here.
        if (underScoreIndex > 0 && splashIndex > 0) {
            graffiti.attachGroup = filePath.substring(splashIndex, underScoreIndex);
        }
        return graffiti;
    }

    /**
     * create image attach
     *
     * @param file file
     * @param uuid parentUuid of the attach
     * @param parentUuid parentUuid of the parent note
     * @param attachType attach type
     * @return EntityAttach
     */
    public EntityAttach createImageAttach(File file, String uuid, String parentUuid,
        int attachType) {
        return createImageAttach(file, uuid, parentUuid, attachType, "image/jpg");
    }

    /**
     * create screen shot image in mht card
     *
     * @param file file
     * @param filenName uuid of the attach
     * @param uuid uuid of the parent note
     * @param attachType attach type
     * @param videoItemId id of the video the screen shot belongs to
     * @return EntityAttach
     */
    public EntityAttach createScreenShotImgAttach(File file, String filenName, String uuid,
            int attachType, String videoItemId) {
        EntityAttach image = new EntityAttach();
        image.fileName = file.getName();
        image.uuid = filenName;
        image.parentUuid = uuid;
        image.attachType = attachType;
        image.mimetype = "image/jpg";
        image.contentUri = FileProvider.getUriForFile(mContext, "com.hihonor.notepad", file)
                .toString();
        image.hash = FileHmacUtils.hmacSha256File(file);
        // The id of the video is embedded in the details text, marking the image as that video's
        // screen shot. The image is added to both the screen shot list and the image list.
        image.attachDetails = "videoScreenShot:{" + videoItemId + "}";
        image.size = (int) file.length();
        image.downloadedSize = image.size;
        image.createTime = System.currentTimeMillis();
        mVideoScreenShots.add(image);
        mImageAttaches.add(image);
        return image;
    }

    /**
     * create video attach
     *
     * @param file file
     * @param filenName uuid of the attach
     * @param uuid uuid of the parent note
     * @param attachType attach type
     * @return EntityAttach
     */
    public EntityAttach createVideoAttach(File file, String filenName, String uuid, int attachType) {
        EntityAttach image = new EntityAttach();
        image.fileName = file.getName();
        image.uuid = filenName;
        image.parentUuid = uuid;
        image.attachType = attachType;
        image.mimetype = "video/mp4";
        image.contentUri = FileProvider.getUriForFile(mContext, "com.hihonor.notepad", file)
                .toString();
        image.hash = FileHmacUtils.hmacSha256File(file);
        image.size = (int) file.length();
        image.downloadedSize = image.size;
        image.createTime = System.currentTimeMillis();
        return image;
    }

    /**
     * create Note by wisdomSummary
     *
     * @param htmlContent htmlContent
     * @param titleContent titleContent
     */
    public void createWisdomNewNote(String htmlContent, String titleContent) {
        this.createWisdomNewNote(htmlContent, titleContent, "");
    }

    public void deleteEditingNote() {
        // Notes that include ASR content are never removed through this path.
        if (mNoteData == null || TextUtils.isEmpty(mNoteData.uuid) || mIncludeAsr) {
            NotePadLog.info("NoteWebViewManager", "uuid is null, return");
            return;
        }
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                NotePadLog.warn("NoteWebViewManager",
                    "deleteEmptyNote " + NoteWebViewManager.noteUuidOf(NoteWebViewManager.this));
                NoteWebViewManager.deleteEmptyNote(NoteWebViewManager.this);
            }
        });
    }

    /**
     * delete the note and all its related data permanently
     *
     * @param s uuid of the note
     */
    public void deleteHiNotePermanent(String s) {
        // The note, its attaches, its alerts and its history are each removed by uuid. No
        // transaction spans these calls, so a failure partway leaves the rest in place.
        AigcAgent.getInstance().deleteCaches(s);
        AppDatabase.getDatabase().noteDao().deleteAllNotesByUuID(s);
        NotePadReporter.reportDeleteNote(103, s, "", "", 1);
        AppDatabase.getDatabase().attachDao().deleteByParentUuid(s);
        AppDatabase.getDatabase().alertsDao().deleteByNoteUuid(s);
        disassociateEventNote(s);
        ExchangeUtils.sendExchangeSyncByUuid(true, s);
        MagicSearchDispatcher.getInstance().getIndexManager().delete(s);
        NotesDataHelper helper = new NotesDataHelper(mContext);
        List<String> list = new ArrayList<>();
        // The migration mark uses this manager's mUuid rather than the uuid s passed in, so it
        // only matches s when the deleted note is the one being edited.
        list.add(mUuid);
        helper.markOldDataIfMigrationed(list, true);
        HistoryFileUtils.deleteHistoryEntries(mContext, new String[]{s});
        AppDatabase.getDatabase().historyDao().deleteAllNotesByUuID(s);
        AppLogger.getInstance().log("NoteWebViewManager", "warning", "delete note permanent, uuid: " + mUuid);
    }

    /**
     * drop the record attaches of the note
     *
     * @param isKeepAsrText true to keep the asr text in the search content
     */
    public void deleteRecordData(boolean isKeepAsrText) {
        mIsRecordDeleted = true;
        if (mPerformAudioMapAttach != null) {
            mPerformAudioMapAttach = null;
        }
        if (mAsrMapAttach != null) {
            mAsrMapAttach = null;
        }
        if (mDisSpeakersAsrResAttach != null) {
            mDisSpeakersAsrResAttach = null;
        }
        if (mPerformAudioAttachs != null) {
            mPerformAudioAttachs.clear();
        }
        // The ASR text is cut out of the search content before mAsrRegContent is reset to "" on
        // the next line. Reversing that order would make replace look for an empty string instead.
        if (!isKeepAsrText && mSearchContent != null) {
            mSearchContent = mSearchContent.replace(mAsrRegContent, "");
        }
        changeAsrRegContent("");
        // Clearing the in-memory references happens synchronously. Only the stored record data is
        // deleted off the calling thread.
        ThreadManager.getInstance().submit(this::savePerformAudioAfterDelete);
        // Once the recording is gone, a note left with nothing in it is deleted.
        if (isEmpty()) {
            deleteEditingNote();
        }
    }

    public void deleteTimeTag(ArrayList<StopStepsData.AudioTimeTag> tags) {
        if (!CollectionUtils.isNotEmpty(tags)) {
            return;
        }
        NotePadLog.info("NoteWebViewManager", "delete tags : " + tags.size());
        for (StopStepsData.AudioTimeTag tag : tags) {
            // The matching tag is removed through removeTimeTag. Tags found by equals are then
            // persisted once, after the loop.
            tagList.stream().filter(timeTag -> timeTag.equals(tag)).findAny().ifPresent(this::removeTimeTag);
        }
        persistTagData();
    }

    public void deleteTimeTagByAudio(StopStepsData currentStopData) {
        if (tagList.isEmpty()) {
            return;
        }

        boolean needNotify = false;
        // A null stop step means no recording remains, so every tag is dropped.
        if (currentStopData == null) { // 一条录音都没有，删除全部标签
            NotePadLog.info("NoteWebViewManager", "clear all tags.");
            tagList.clear();
            needNotify = true;
        } else {
            // Only the tags of the given recording are removed. Persisting happens only when
            // something was actually removed.
            if (tagList.removeAll(currentStopData.getTimeTags())) {
                needNotify = true;
            }
        }
        if (needNotify) { // 标签有变化时，持久化标签和通知
            persistTagData();
        }
    }

    /**
     * mark the note as favorite or not and save it in background
     *
     * @param noteUuId uuid of the note
     * @param favorite favorite or not
     */
    public void favoriteNote(String noteUuId, boolean favorite) {
        if (mNoteData != null) {
            mNoteData.uuid = noteUuId;
            mNoteData.favorite = favorite ? 1 : 0;
            mNoteData.modifyTime = System.currentTimeMillis();
            mNoteData.dirty = 1;
            // The in-memory note is updated first. The background task then reads favorite and
            // dirty back from mNoteData, so a later change made before the task runs is the one
            // that gets written.
            ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
                @Override
                protected Void doInBackground(Void[] unused) {
                    AppDatabase.getDatabase().noteDao()
                        .updateFavorite(noteUuId, NoteWebViewManager.noteDataOf(NoteWebViewManager.this).favorite,
                            NoteWebViewManager.noteDataOf(NoteWebViewManager.this).dirty);
                    ExchangeUtils.sendExchangeSyncByUuid(true, noteUuId);
                    NotePadReporter.reportFavorite(HnNotePadApplication.getAppContext(), 0, 2, 1);
                    return null;
                }
            });
        }
    }

    /**
     * time ranges in seconds of all stop steps
     *
     * @return list of [start, end]
     */
    public ArrayList<int[]> getAllDeleteList() {
        Iterator<StopStepsData> iterator = mStopSteplist.iterator();
        ArrayList<int[]> list = new ArrayList<>();
        long offset = 0L;
        while (iterator.hasNext()) {
            int[] range = new int[2];
            StopStepsData data = iterator.next();
            // The cast binds before the division, so offset is truncated to int first and only
            // then divided. Offsets that exceed the int range would wrap before being turned into
            // seconds.
            range[0] = (int) offset / 1000;
            // Ranges are in whole seconds, and each step starts where the previous one ended. For
            // example, durations of 2500 and 1800 ms give [0, 2] and [2, 4]; the second end is
            // 4300 / 1000.
            range[1] = (int) (data.getDuration() + offset) / 1000;
            list.add(range);
            offset += (long) data.getDuration();
        }
        return list;
    }

    public List<StopStepsData.AudioTimeTag> getAllTags() {
        return tagList;
    }

    public List<String> getAppendedNoteIds() {
        if (mElementInfoBean != null) {
            return mElementInfoBean.getNoteLinkIds();
        }
        return Collections.emptyList();
    }

    public EditText getAsrContent() {
        return mAsrContent;
    }

    public int getAsrTextLen() {
        if (mElementInfoBean != null) {
            return mElementInfoBean.getAsrTextLen();
        }
        return 0;
    }

    public int getBackgroundId() {
        return mBackgroundId;
    }

    public int getBackgroundLineId() {
        return mBackgroundLineId;
    }

    public int getCurrentMode() {
        return mCurrentMode;
    }

    public EntityNote getData() {
        return mNoteData;
    }

    /**
     * time ranges in seconds of the stop steps in the given attach groups
     *
     * @param list attach groups
     * @return list of [start, end]
     */
    public ArrayList<int[]> getDeleteStopStepsList(ArrayList<Integer> list) {
        NotePadLog.info("NoteWebViewManager", " deleteStopSteps attachGroup:" + list.toString());
        Iterator<StopStepsData> iterator = mStopSteplist.iterator();
        ArrayList<int[]> ranges = new ArrayList<>();
        long offset = 0L;
        while (iterator.hasNext()) {
            StopStepsData data = iterator.next();
            for (Integer attachGroup : list) {
                // This compares attachGroup, which is unboxed from Integer to int, so the values
                // are compared rather than the boxed objects. A null entry in list would throw
                // here.
                if (data.getState() == attachGroup) {
                    ranges.add(new int[]{(int) offset / 1000, (int) (data.getDuration() + offset) / 1000});
                    break;
                }
            }
            // The offset grows for every step, matched or not, so the returned ranges keep their
            // positions on the timeline of the full recording.
            offset += (long) data.getDuration();
        }
        return ranges;
    }

    public int getElementTextCount() {
        if (mElementInfoBean == null) {
            return 0;
        }
        return mElementInfoBean.getTextNum();
    }

    public Bitmap getExportWordBitmap() {
        if (mDisplayPolicy != null) {
            // The bitmap is rebuilt on every call while a display policy is set. Otherwise the
            // last stored bitmap is returned, which may be null.
            mBitmap = mDisplayPolicy
                .exportBitmap(mWebViewHeight, mNoteTitleLayout, mAsrContent, getBackgroundId());
        }
        return mBitmap;
    }

    public List<EntityAttach> getFileAttaches() {
        return mFileAttaches;
    }

    public int getFileCount() {
        if (mElementInfoBean == null) {
            return 0;
        }
        return mElementInfoBean.getFile();
    }

    public int getGraffitiBottom() {
        return mGraffitiManager != null ? mGraffitiManager.getGraffitiBottomPos() : 0;
    }

    public String getGraffitiFileName() {
        if (mGraffitiTxtAttach != null) {
            return mGraffitiTxtAttach.fileName;
        }
        return "";
    }

    /**
     * create the image attach of a graffiti file
     *
     * @param file graffiti file
     * @return EntityAttach, or null when it cannot be created
     */
    public EntityAttach getGraffitiImageAttach(File file) {
        if (mContext != null && !TextUtils.isEmpty(mUuid) && file.exists()) {
            EntityAttach attach = new EntityAttach();
            // Unlike the other helpers, this does not check the file for null, so a null file
            // throws before anything is created. The attach uses a txt mime type, and
            // downloadedSize is left unset.
            attach.contentUri = FileProvider.getUriForFile(mContext, "com.hihonor.notepad", file).toString();
            String name = file.getName();
            String uuid = WaveRecorder.getUuidFromFileName(name);
            attach.fileName = name;
            attach.attachType = 1;
            attach.mimetype = MimeType.getMimeTypeByFileFormat("txt");
            attach.uuid = uuid;
            attach.parentUuid = mUuid;
            attach.size = (int) file.length();
            attach.hash = FileHmacUtils.hmacSha256File(file);
            attach.createTime = System.currentTimeMillis();
            mImageAttaches.add(attach);
            return attach;
        }
        return null;
    }

    public GraffitiManager getGraffitiManager() {
        return mGraffitiManager;
    }

    public List<EntityAttach> getGraffitiNoteAttachInfos() {
        return mGraffitiNoteAttachInfos;
    }

    public EntityAttach getGraffitiTxtAttach() {
        return mGraffitiTxtAttach;
    }

    public List<EntityAttach> getImageAttaches() {
        return mImageAttaches;
    }

    public int getImageCount() {
        if (mElementInfoBean == null) {
            return 0;
        }
        return mElementInfoBean.getImage();
    }

    public String getLassoDragLabel() {
        return mLassoDragLabel;
    }

    public HwPopupWindow getLassoPopWindow() {
        return mLassoPopWindow;
    }

    public HiNoteBean getNoteData() {
        return mNoteData;
    }

    public String getOfflineCollectUrl() {
        return mOfflineCollectUrl;
    }

    public int getRealTextLen() {
        if (mElementInfoBean != null) {
            return mElementInfoBean.getRealText();
        }
        return 0;
    }

    public String getSearchContent() {
        return mSearchContent;
    }

    public String getSourceAppName() {
        return mSourceAppName;
    }

    public List<StopStepsData> getStopStepsList() {
        return mStopSteplist;
    }

	private static final int MAX_NUM_TEXT = 100000;

	public int getTextCount() {
		// A null ASR text counts as 0 characters, and the element info text is added only once it
		// is loaded.
		int textCount = mAsrRegContent == null ? 0 : mAsrRegContent.length();
		if (mElementInfoBean == null) {
			return textCount;
		}
		return textCount + mElementInfoBean.getTextNum();
	}

	/**
	 * 检测文字
	 */
	public void handleDetectText() {
	}

	/**
	 * get used image id list
	 *
	 * @return id list
	 */
	public ArrayList<EntityAttach> getUsedImageList() {
		if (mElementInfoBean == null) {
			NotePadLog.info(TAG, "getUsedImageList, mElementInfoBean is empty");
			return new ArrayList<>();
		}
		List<String> usedImageIds = mElementInfoBean.getImageIds();
		if (CollectionUtils.isEmpty(usedImageIds)) {
			NotePadLog.info(TAG, "getUsedImageList, usedImageIds empty");
			return new ArrayList<>();
		}
		ArrayList<EntityAttach> usedImageAttach = new ArrayList<>();
		if (CollectionUtils.isEmpty(mImageAttaches)) {
			NotePadLog.info(TAG, "getUsedImageList, mImageAttaches empty");
			return new ArrayList<>();
		}
		// Image ids are kept in the order of usedImageIds. An id with no matching attachment is
		// skipped, and the first match found per id is added.
		for (String imageId : usedImageIds) {
			mImageAttaches.stream()
					.filter(item -> TextUtils.equals(imageId, item.uuid))
					.findAny()
					.ifPresent(usedImageAttach::add);
		}
		return usedImageAttach;
	}

	public List<String> getVoiceIds() {
		if (mElementInfoBean == null) {
			return new ArrayList<>();
		}
		return mElementInfoBean.getVoiceIds();
	}

	public List<String> getWatchIds() {
		if (mElementInfoBean == null) {
			return new ArrayList<>();
		}
		return mElementInfoBean.getWatchIds();
	}

	public boolean hasCardScanImg() {
		// Attachment type 6 marks a card-scan image.
		if (mImageAttaches != null && mImageAttaches.size() > 0) {
			for (EntityAttach attach : mImageAttaches) {
				if (attach.attachType == 6) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean hasEventCard() {
		return mElementInfoBean != null && mElementInfoBean.hasCard();
	}

	public boolean isVideoExist() {
		return mElementInfoBean != null && mElementInfoBean.hasVideo();
	}

	public boolean hasVoices() {
		return mElementInfoBean != null && mElementInfoBean.hasVoices();
	}

	public boolean isCalendarExist() {
		return mElementInfoBean != null && mElementInfoBean.hasCalendar();
	}

	public boolean isRecordVoiceCardExist() {
		return mElementInfoBean != null && mElementInfoBean.hasVoiceCard();
	}

	public boolean hasDirtyVoices() {
		return mElementInfoBean != null && mElementInfoBean.getDirtyVoiceIds() != null
				&& !mElementInfoBean.getDirtyVoiceIds().isEmpty();
	}

	public boolean isAnnotation() {
		return isAnnotation;
	}

	public void initView(NoteContentView noteContentView) {
		if (mDisplayPolicy != null) {
			mDisplayPolicy.initView(noteContentView);
		}
	}

	public interface ConvertHtmlInterface {
		Bitmap getExportWordBitmap();

		boolean isGraffiti();

		void setHasLargeFile(boolean isLargeFile);
	}

	public int getwebViewWidth() {
		return mWebViewWidth;
	}

	public int getWebViewHeight() {
		return mWebViewHeight;
	}

	public void onDestroy(boolean insideInvoke) {
		// The cloud sync manager is unbound from both the live and the history view first, so sync
		// results stop being delivered to this instance.
		CloudSyncWorkManager.getInstance(mContext).bindWebViewManager(null, null);
		CloudSyncWorkManager.getInstance(mContext).bindHistoryWebViewManager(null, null);
		VideoNoteManager.getsInstance(mContext).setCurNoteUuid(null);
		VideoNoteManager.getsInstance(mContext).setVideoCount(0);
		VideoNoteManager.getsInstance(mContext).setImageCount(0);
		// The video manager's per-note counters go back to zero and the remaining space goes back
		// to 524288000 bytes (500 MiB, 500 × 1024 × 1024), so the next opened note starts from a
		// clean quota.
		VideoNoteManager.getsInstance(mContext).setRemainingSpace(524288000L);
		// Every pending message on the manager handler is dropped here, so no queued work runs
		// against a manager that has been torn down.
		mManagerHandler.removeCallbacksAndMessages(null);
		stopAllHistoryProcessing();
		// When insideInvoke is true the event listener is kept, so callbacks made from inside the
		// listener still have a target while destroy runs.
		if (mNoteManagerEventListener != null && !insideInvoke) {
			mNoteManagerEventListener = null;
		}
	}

	public boolean isContentEmpty() {
		// Notes that cannot be edited always report content, so they are never treated as empty.
		if (mCannotEdit) {
			return false;
		}
		int graffitiManagerEmpty = 0;
		if (mGraffitiManager != null) {
			graffitiManagerEmpty = mGraffitiManager.isGraffitiEmpty() ? 1 : 0;
		}
		boolean isNewAnnotationEmpty = true;
		if (newHandWriteViewManager != null) {
			isNewAnnotationEmpty = newHandWriteViewManager.isGraffitiEmpty();
		}
		int asrContentEmpty = mAsrRegContent == null || (TextUtils.isEmpty(mAsrRegContent)) ? 1 : 0;
		// Here 1 means audio is present. A recording that is still being written counts as
		// present, so the note is not taken as empty while the save runs.
		int audioEmpty = isRecordExist() || mIsSavingAudioFile ? 1 : 0;
		// A note counts as empty only if every source is empty: the HTML body, recordings
		// (including one still being saved), ASR text, the new annotation layer, the graffiti
		// layer and linked notes. A single non-empty source makes it non-empty.
		return isHtmlContentEmpty()
				&& audioEmpty == 0
				&& asrContentEmpty != 0
				&& isNewAnnotationEmpty
				&& graffitiManagerEmpty != 0
				&& isLinkNotesEmpty();
	}

	public boolean isEdited() {
		if (mIsTitleChange || mIsHtmlContentChange || mIsRecordChanged || mIsBackgroundChange
				|| mIsBackgroundLineChange
				|| mIsAsrContentChange) {
			return true;
		}

		// Undo history on the handwriting view counts as an edit only in mode 3, the graffiti
		// editing mode.
		if ((mCurrentMode == 3) && newHandWriteViewManager != null && newHandWriteViewManager.hasUndoHistory()) {
			return true;
		}
		if (mGraffitiManager != null && mGraffitiManager.getGraffitiChanged(
				mNoteData != null && mNoteData.getGraffitiTxtAttach() != null)) {
			return true;
		}
		return mIsVoiceCardChanged;
	}

	public boolean isEmpty() {
		boolean titleIsNull = mNoteManagerEventListener != null
				&& mNoteManagerEventListener.isTitleLayoutEmpty();
		// If there is no event listener, the title is treated as non-empty, so the note never
		// reports empty.
		return isContentEmpty() && titleIsNull;
	}

	public boolean isFavorite() {
		return mNoteData != null && mNoteData.favorite == 1;
	}

	public boolean isTextEditingStatus() {
		return mCurrentMode == 1 || mCurrentMode == 0;
	}

	public boolean isDetailOrSearchMode() {
		return mCurrentMode == 2 || mCurrentMode == 4;
	}

	public boolean isEditGraffitiMode() {
		return mCurrentMode == 3;
	}

	public boolean isCollectionNote() {
		return CollectUtils.isCollectionType(mCollectionType);
	}

	public void markHiNoteDelete(String uuid, boolean deleted) {
		// Does nothing while no note data is loaded. The modify time and delete time share one
		// timestamp, and dirty is set to 1 so the change is picked up for sync.
		if (mNoteData == null) {
			return;
		}
		long modifyTime = System.currentTimeMillis();
		mNoteData.uuid = uuid;
		mNoteData.modifyTime = modifyTime;
		mNoteData.deleteTime = modifyTime;
		mNoteData.deleteFlag = deleted ? 1 : 0;
		mNoteData.dirty = 1;
		if (deleted) {
			AppDatabase.getDatabase().noteDao().markDeleted(uuid, modifyTime);
			AppLogger.getInstance().record(TAG, "info", "mark notes delete click more: " + uuid);
			MigrationAttach.removeFailInfo(uuid, "note_migration_fail_key");
		} else {
			AppDatabase.getDatabase().noteDao().markRestored(uuid);
		}
		//闹钟
		if (mContext != null) {
			NotePadAlertManager.getInstance(mContext).updateAlertAlarm();
		}
		//同步
		ExchangeUtils.sendExchangeSyncByUuid(true, uuid);
		//搜索
		MagicSearchDispatcher.getInstance().getIndexManager().updateCategory(Collections.singletonList(uuid));

		//通知删除
		List<String> voiceCardIds = mDatabaseStrategy.attachDao().getAllVoiceCardAttach(mUuid);
		if (CollectionUtils.isNotEmpty(voiceCardIds) && deleted) {
			for (String key : voiceCardIds) {
				if (TextUtils.isEmpty(key)) {
					continue;
				}
				NoteVoiceNotifyHelper.getInstance().cancelNotificationByNoteAndVoice(uuid, getVoiceUuidByGroup(key));
			}
		}

		NotePadLog.warn(TAG, "markHiNoteDelete uuid == " + mUuid + " isDeleted == " + deleted);
	}

	public int needDrawHeight(int drawHeight) {
		int height = 0;
		if (mGraffitiManager != null) {
			height = mGraffitiManager.getGraffitiBottomPos();
		}
		// The result is the larger of the graffiti bottom and the requested height. For example, a
		// graffiti bottom of 1200 with a drawHeight of 800 gives 1200, and a graffiti bottom of
		// 500 gives 800. With no graffiti manager the bottom is 0, so drawHeight comes back.
		int validBottom = height - drawHeight;
		return (validBottom > 0) ? height : drawHeight;
	}

	public boolean isOriginalRecordExist() {
		return mAudioAttach != null || !CollectionUtils.isEmpty(mPerformAudioAttachs);
	}

	public boolean hasVideo() {
		return mElementInfoBean != null && mElementInfoBean.hasVideo();
	}

	/**
	 * Unlike isOriginalRecordExist, this also counts voice elements found in the note content.
	 */
	public boolean isRecordExist() {
		return mAudioAttach != null || !CollectionUtils.isEmpty(mPerformAudioAttachs) || hasVoices();
	}

	public boolean isRecordDeleted() {
		return mIsRecordDeleted;
	}

	public boolean hasRealText() {
		return mElementInfoBean != null && mElementInfoBean.hasRealText();
	}

	public boolean isHtmlContentEmpty() {
		return mElementInfoBean == null || !mElementInfoBean.hasContent();
	}

	public boolean isLinkNotesEmpty() {
		return mElementInfoBean == null || !mElementInfoBean.hasLinkNotes();
	}

	public boolean isCardNote() {
		if (CollectionUtils.isNotEmpty(mImageAttaches)) {
			for (EntityAttach attach : mImageAttaches) {
				if (attach != null && attach.attachType == 6) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isExceedMaxPicNum() {
		// The limit is reached at 100 images, not above it.
		return getImageCount() >= 100;
	}

	public boolean isExceedMaxTextNum() {
		// The count includes ASR text, so recognised speech uses up the same 100000-character
		// budget as the body text.
		return getTextCount() >= MAX_NUM_TEXT;
	}

	public boolean isHasLargeFile() {
		NotePadLog.info(TAG, "is has large file: " + mIsHasLargeFile);
		return mIsHasLargeFile;
	}

	public boolean isIsNewAiSummaryNote() {
		return mIsNewAiSummaryNote;
	}

	public boolean isNoteBeenEdited() {
		return mIsNoteBeenEdited;
	}

	public boolean isFromRestore() {
		return mFromRestore;
	}

	public boolean isOpenViewLasso() {
		return mIsOpenViewLasso;
	}

	public boolean isSaveHtmlSuccess(File exportDir, EntityNote note, HashMap<String, String> webViewDrawMap,
			boolean ifAnnoteExist, String resultList, String filename) {
		if (mContentHandler != null) {
			// 接口获取长图先初始化成false
			mIsHasLargeFile = false;
			ArrayList<String> list = new ArrayList<>();
			list.add(resultList);
			return mContentHandler.saveHtmlFile(note, webViewDrawMap, mContext, exportDir,
					ifAnnoteExist, list, filename, mDatabaseStrategy, new ConvertHtmlInterface() {
						@Override
						public Bitmap getExportWordBitmap() {
							return NoteWebViewManager.this.getExportWordBitmap();
						}

						@Override
						public boolean isGraffiti() {
							return ShareUtils.ifHasGraffiti(getGraffitiManager()) || isAnnotation();
						}

						@Override
						public void setHasLargeFile(boolean isLargeFile) {
							NoteWebViewManager.setIsHasLargeFile(NoteWebViewManager.this, isLargeFile);
						}
					});
		}
		return false;
	}

	public boolean isReplaceGraffiti() {
		return mIsReplaceGraffiti;
	}

	public boolean ismIsImageChanged() {
		return mIsImageChanged;
	}

	public boolean isOnlyHasDocOrAudioFile() {
		if (mElementInfoBean == null || mElementInfoBean.getUploadFileInfo() == null) {
			return false;
		}
		UploadFileInfo uploadFileInfo = mElementInfoBean.getUploadFileInfo();
		// 仅有文档或音频文件，没有视频和图片
		return (uploadFileInfo.hasDocFile() || uploadFileInfo.hasAudioFile())
				&& !hasVideo() && !isImageExist() && !uploadFileInfo.hasVideoFile();
	}

	public boolean isFileExist() {
		return mElementInfoBean != null && mElementInfoBean.hasFile();
	}

	public ElementInfoBean getmElementInfoBean() {
		return mElementInfoBean;
	}

	/**
	 * 底部弹框展开时将其隐藏
	 *
	 * @return 弹框是否处于展开状态
	 */
	public boolean isBottomSheetShowing() {
		if (mActivity == null) {
			return false;
		}
		View view = mActivity.findViewById(R.id.hw_bottom_sheet);
		if (view instanceof HwBottomSheet) {
			HwBottomSheet bottomSheet = (HwBottomSheet) view;
			// This call has a side effect: an expanded sheet is hidden, and true reports that the
			// back action was used up by that.
			if (bottomSheet.getSheetState() == HwBottomSheet.SheetState.EXPANDED) {
				bottomSheet.setSheetState(HwBottomSheet.SheetState.HIDDEN);
				return true;
			}
		}
		return false;
	}

	public void initHistoryNoteData(HistoryEntityNoteBean historyBean) {
		if (historyBean == null) {
			NotePadLog.info(TAG, "init history data fail, historyBean is null.");
			return;
		}
		final EntityNoteCloudBean noteCloudBean = historyBean.getNote();
		if (noteCloudBean == null) {
			NotePadLog.info(TAG, "init history data fail, noteCloudBean is null.");
			return;
		}
		mUuid = noteCloudBean.uuid;
		mNoteId = noteCloudBean.id;
		// mNoteData must already be set, because history data is merged into the existing bean
		// rather than replacing it.
		mNoteData.syncFrom(noteCloudBean);
		mFileList = historyBean.getFileList();
		NotePadLog.info(TAG, "init history data: " + mUuid + " , " + mNoteData.guid + " , sn :"
				+ historyBean.getSn() + " , " + mFileList.size());
		VideoNoteManager.getsInstance(mContext).setCurNoteUuidAndNoteType(mUuid, 0);
		addUnavailableAttachData(mUuid, noteCloudBean.getAttachList());
		initAttachmentData(noteCloudBean.getAttachList());
		final List<SyncDataItemV2> result = new ArrayList<>();
		// The downloader is created only when some files still need fetching. Its end callback
		// reloads the note with the downloaded files, and the loadData below shows what is already
		// available.
		boolean downloadStatus = getDownloadFileList(noteCloudBean.uuid, mFileList, result, true);
		if (result.size() > 0) {
			mInitDownloadHelper = new FileDownloadHelper(result, new FileDownloadHelper.DownloadCallback2() {
				@Override
				public void onDownloadEnd() {
					NotePadLog.info(TAG, "init download end");
					NoteWebViewManager.reloadData(NoteWebViewManager.this, noteCloudBean, false);
				}

				@Override
				public void onDownloadPart(int percent) {

				}
			});
		}
		loadData(noteCloudBean, downloadStatus);
	}

	public void initNoteData(final String noteUuid) {
		CloudSyncWorkManager.getInstance(mContext).bindWebViewManager(this, noteUuid);
		final NoteWebViewManager owner = this;
		if (noteUuid != null) {
			// Loading an existing note runs on a worker thread. A null uuid means a new note, so
			// only the video manager's current note is reset.
			ThreadManager.getInstance().submit(() -> owner.updateVideoNoteType(noteUuid));
		} else {
			VideoNoteManager.getsInstance(owner.mContext).setCurNoteUuidAndNoteType(noteUuid, 0);
		}
		// A created note is initialised through the listener, which must be set by then; otherwise
		// all note data is queried.
		if (mIsCreated) {
			owner.mNoteManagerEventListener.initNewNoteData();
		} else {
			queryNoteAllData(noteUuid);
		}
	}

	public boolean isBackgroundLineChange() {
		return mIsBackgroundLineChange;
	}

    private static final int SAVE_DELAYED_TIME = 200;

    private static final String RESTORE_KEY_EDITOR_UUID = "RESTORE_KEY_EDITOR_UUID";

    private static final String VIDEO_MEDIA = "video/mp4";

    private static final String FILE_NAME = "_import";

    private static final String FILE_NAME_NEWLY = "_original";

    private static final String FIRST_FRAME = "videoFirstFrame";

    private static final String IMAGE_MEDIA = "image/";

    private static final String BACKGROUND_URL = "back.jpg";

    private static final String GRAFFITI_URL = "graffiti.jpg";

    private static final String SNAP_SHOT = "videosnapshot";

    private static final int MSG_SAVE_DELAY = 1209;

    public void queryNoteAllData(String noteUuId) {
        // On a NotePadActivity in portrait on a narrow screen, nothing is loaded.
        if (mActivity instanceof NotePadActivity) {
            int orientation = mActivity.getResources().getConfiguration().orientation;
            if (Configuration.ORIENTATION_PORTRAIT == orientation
                    && CommonUtils2.isNarrowScreen(mActivity)) {
                return;
            }
        }
        // lastTaskId keeps only the most recent submission. Calling this again overwrites the id
        // of an earlier load.
        lastTaskId = ThreadManager.getInstance()
                .submitWithExecutor(new BaseAsyncTask<String, String, EntityNote>(new String[0]) {
            @Override
            protected EntityNote doInBackground(String... params) {
                EntityNote entityNote = NoteWebViewManager.getDatabaseStrategy(NoteWebViewManager.this).noteDao()
                        .getNoteByUuid(noteUuId);
                if (entityNote != null) {
                    CommonUtils2.logNoteOperation("queryNoteAllData", entityNote.type, entityNote.uuid);
                }
                // The cannot-edit state is computed even when entityNote is null. The helper
                // receives that null.
                NoteWebViewManager.setCannotEdit(NoteWebViewManager.this,
                        NoteWebViewManager.invokeIsCannotEdit(NoteWebViewManager.this, entityNote));
                // The stored htmlContentUuid is swapped for the attachment file path.
                // recoverHtmlSrc then rewrites the sources in that content using this note's
                // attachments.
                if (entityNote != null && !TextUtils.isEmpty(entityNote.htmlContentUuid)) {
                    entityNote.htmlContent = NotesUtils.getAttachFilePath(
                            NoteWebViewManager.getContext(NoteWebViewManager.this), entityNote.htmlContentUuid,
                            NoteWebViewManager.getUuid(NoteWebViewManager.this));
                }
                List<EntityAttach> attachList = NoteWebViewManager.getDatabaseStrategy(NoteWebViewManager.this)
                        .attachDao().getEntityAttachInfoByParentId(noteUuId);

                if (entityNote != null) {
                    updateFoldId(entityNote.folderUuid);
                    entityNote.htmlContent = NoteWebViewManager.recoverHtmlSrc(NoteWebViewManager.this,
                            entityNote.htmlContent, attachList, noteUuId);
                    NoteWebViewManager.invokeGetOfflineCollectUrlFromJson(NoteWebViewManager.this,
                            entityNote.description);
                    NoteWebViewManager.setIsExchange2(NoteWebViewManager.this,
                            ExchangeUtils.isExchangeData(entityNote.accountUuid));
                }
                // The attachment manager (with the unavailable files), attachments, note data and
                // tags are set up even when no note row was found. The listener then gets
                // dataLoadFinish with whatever note data results.
                addUnavailableAttachData(noteUuId, attachList);
                NoteWebViewManager.invokeInitAttachmentData(NoteWebViewManager.this, attachList);
                NoteWebViewManager.setNoteDataFromEntity(NoteWebViewManager.this, entityNote);
                NoteWebViewManager.loadTagList(NoteWebViewManager.this);
                NoteWebViewManager.reportNoteCheck(NoteWebViewManager.this, entityNote, attachList);
                return entityNote;
            }

            @Override
            protected void onPostExecute(EntityNote entityNote) {
                super.onPostExecute(entityNote);
                // Without a listener the loaded data is not delivered, but the fields set in
                // doInBackground remain.
                if (NoteWebViewManager.getNoteManagerEventListener(NoteWebViewManager.this) == null) {
                    return;
                }
                if (entityNote != null) {
                    NoteWebViewManager.getNoteManagerEventListener(NoteWebViewManager.this)
                            .setIsExchange(NoteWebViewManager.isExchange(NoteWebViewManager.this));
                }
                NoteWebViewManager.getNoteManagerEventListener(NoteWebViewManager.this)
                        .dataLoadFinish(NoteWebViewManager.getNoteData2(NoteWebViewManager.this));
            }
        });
    }

    /**
     * After a save the handwriting is recognised again for the title; the recognition touches the
     * title view, so it starts on the main thread.
     */
    private void recognizeGraffiti() {
        MainThreadRunner.post(this::recogGraffitiNew);
    }

    public void recogGraffitiNew() {
        NotePadLog.info(TAG, "recogGraffitiNew");
        // When graffiti attachments exist, only the last one is recognised, and only while the
        // title field is empty. Without attachments, stale recognition files are deleted off the
        // main thread.
        if (mGraffitiNoteAttachInfos != null && mGraffitiNoteAttachInfos.size() > 0) {
            if (this.mNoteTitleLayout == null) {
                NotePadLog.info(TAG, "noteTitleLayout is null: ");
                return;
            }
            if (TextUtils.isEmpty(mNoteTitleLayout.getEditTextStr())) {
                RecognizeHelper.recognizeAttachAsync(false, mGraffitiNoteAttachInfos.get(mGraffitiNoteAttachInfos.size() - 1), mUuid,
                        mContext.getApplicationContext(), mNoteTitleLayout.getTitleEditText(), new RecognizeCallback() {
                            @Override
                            public void onNoteTitleChanged(String title) {
                                NoteWebViewManager.setFirstRecognizedTitle(NoteWebViewManager.this, title);
                                // The recognised title is applied only when the layout and edit
                                // text are still present and both the stored title and the visible
                                // field are empty. Text the user typed meanwhile is never
                                // overwritten.
                                if (NoteWebViewManager.getNoteTitleLayout(NoteWebViewManager.this) != null
                                        && NoteWebViewManager.getNoteTitleLayout(NoteWebViewManager.this)
                                                .getTitleEditText() != null
                                        && TextUtils.isEmpty(NoteWebViewManager.getTitleContent(NoteWebViewManager.this))
                                        && TextUtils.isEmpty(NoteWebViewManager.getNoteTitleLayout(NoteWebViewManager.this)
                                                .getEditTextStr())) {
                                    ((TextView) NoteWebViewManager.getNoteTitleLayout(NoteWebViewManager.this)
                                            .getTitleEditText()).setText(title);
                                    NoteWebViewManager.setTitleContent(NoteWebViewManager.this, title);
                                    NoteWebViewManager.this.setTitleType("edit");
                                    NoteWebViewManager.setSummary(NoteWebViewManager.this, title);
                                }
                            }

                            @Override
                            public void onRecognizationFinished() {
                                NoteWebViewManager.queryNoteTitle(NoteWebViewManager.this);
                            }
                        });
            }
        } else {
            // Deleting stale files is file I/O, so on the main thread it is moved to a worker.
            if (ThreadManager.getInstance().isMainThread()) {
                ThreadManager.getInstance().submit(() -> recogGraffitiNewTask());
            } else {
                RecognizeHelper.deleteStaleRecognizeFiles(mUuid, mContext);
            }
        }
    }

    /**
     * Returns false when there is no activity, or after refreshing a NoteEditorActivity. Returns
     * true for any other activity, where nothing is done here.
     */
    public boolean refreshCurrentEditingNote() {
        if (mActivity == null) {
            return false;
        }
        if (mActivity instanceof NoteEditorActivity) {
            NotePadLog.info(TAG, "refresh current editing note");

            Intent editorIntent = new Intent("android.hihonor.intent.action.note.edit");
            editorIntent.setClass(mActivity, NoteEditorActivity.class);
            editorIntent.putExtra("mode",
                    1);

            Bundle bundle = new Bundle();
            bundle.putString("notedataid", mUuid);
            editorIntent.putExtra("cloudSyncConflicts",
                    true);
            editorIntent.putExtra("bundle", bundle);
            editorIntent
                    .putExtra("iswebnote",
                            true);
            editorIntent.putExtra("list_changed", true);
            // This reads mNoteData.type, so mNoteData must be loaded before a refresh.
            editorIntent.putExtra("isAnnotation", mNoteData.type == 1);

            // In the background the existing editor fragment is refreshed in place. In the
            // foreground the editor activity is started again with the same intent.
            if (!NotesUtils.isAppInForeground(mActivity)) {
                NotePadLog.info(TAG, "refresh in background");
                ((NoteEditorActivity) mActivity).refreshWebFragment(editorIntent);
            } else {
                CommonUtils2.startActivityForResultSafely(mActivity, editorIntent, 0);
            }
            return false;
        }
        return true;
    }

    /**
     * Renaming matches existing tags by equals(), and only the name is copied over. Tags with no
     * match are ignored, and the result is persisted once after the loop.
     */
    public void renameAudioTag(ArrayList<StopStepsData.AudioTimeTag> list) {
        if (!CollectionUtils.isNotEmpty(list)) {
            return;
        }
        NotePadLog.debug(TAG, "rename audio tags :" + list.size());
        for (StopStepsData.AudioTimeTag audioTimeTag : list) {
            tagList.stream().filter(item -> item.equals(audioTimeTag)).findAny().ifPresent(item -> item.setName(audioTimeTag.getName()));
        }
        persistTagData();
    }

    /**
     * This reports the counts for the opened note. mNoteData must not be null.
     */
    public void reportEnterDetailPage() {
        String data1 =
                "";
        int textCount = 0;
        int audioCount = 0;
        int imageCount = 0;
        int cardCount = 0;
        int graffiCount = 0;
        int fileCount = 0;
        int videoCount = 0;
        int scanFileCount = 0;
        if (!TextUtils.isEmpty(mNoteData.data1)) {
            // Double quotes inside data1 are escaped, and the value is wrapped in quotes for the
            // report string. For example, a"b becomes "a\"b".
            data1 = "\"" + mNoteData.data1.replace("\"","\\\"") + "\"";
        }

        if (mAllAttaches != null && mAllAttaches.size() > 0) {
            for (EntityAttach entityAttach : mAllAttaches) {
                if (entityAttach == null) {
                    continue;
                }
                // Videos whose file name contains FILE_NAME are left out of videoCount. Type-2
                // attachments with that name, excluding first-frame files, are counted as files
                // instead.
                if (TextUtils.equals(entityAttach.mimetype, VIDEO_MEDIA)
                        && entityAttach.fileName != null
                        && entityAttach.fileName.contains(FILE_NAME) == false) {
                    videoCount++;
                }
                if (entityAttach.attachType == 2
                        && (entityAttach.fileName != null
                        && entityAttach.fileName.contains(FILE_NAME)) == true
                        && entityAttach.fileName.contains(FIRST_FRAME) == false) {
                    fileCount++;
                }
                if (entityAttach.attachType == 5
                        && entityAttach.fileName != null
                        && entityAttach.fileName.contains(FILE_NAME_NEWLY) == false) {
                    scanFileCount++;
                }
                if (entityAttach.attachType == 6
                        && entityAttach.fileName != null
                        && entityAttach.fileName.contains(FILE_NAME_NEWLY) == false) {
                    cardCount++;
                }
                // Only type-2 image attachments count as images. Background, graffiti,
                // first-frame, snapshot and FILE_NAME_NEWLY files are excluded.
                if (entityAttach.attachType == 2
                        && (entityAttach.mimetype != null
                        && entityAttach.mimetype.contains(IMAGE_MEDIA)) == true
                        && entityAttach.fileName != null
                        && entityAttach.fileName.contains(FILE_NAME_NEWLY) == false
                        && entityAttach.fileName.contains(BACKGROUND_URL) == false
                        && entityAttach.fileName.contains(GRAFFITI_URL) == false
                        && entityAttach.fileName.contains(FIRST_FRAME) == false
                        && entityAttach.fileName.contains(SNAP_SHOT) == false) {
                    imageCount++;
                }
            }
        }
        boolean isHasTableElement = NotesUtils.hasTableElement(mNoteData.data1);
        int table = isHasTableElement ? 1 : 0;
        if (mPerformAudioAttachs != null) {
            audioCount = mPerformAudioAttachs.size();
        }
        boolean isGraffitiExist = isGraffitiExist();
        // Graffiti is reported as present or absent (1 or 0), not as a count.
        if (isGraffitiExist) {
            graffiCount = 1;
        }
        textCount = getTextCount();
        String count = "count:" + textCount
                + "," + "imageCount:" + imageCount
                + "," + "audioCount:" + audioCount
                + "," + "graffiCount:" + graffiCount
                + "," + "fileCount:" + fileCount
                + "," + "videoCount:" + videoCount
                + "," + "cardCount:" + cardCount
                + "," + "list:" + mNoteData.hasTodo
                + "," + "table:" + table
                + "," + "scanFileCount:" + scanFileCount;
        int deviceType = CommonUtils2.getDeviceType(mActivity);
        NotePadReporter.reportViewOneNoteOnce(mActivity, mNoteData.type, deviceType, data1, count);
    }

    public void reportNoteSaveAndCount(String reportCountExtra) {
        String data1 =
                "";
        int textCount = 0;
        int audioCount = 0;
        int imageCount = 0;
        int cardCount = 0;
        int graffiCount = 0;
        int fileCount = 0;
        int videoCount = 0;
        int scanFileCount = 0;
        int todoCount = 0;
        if (mImageAttaches != null && mImageAttaches.size() > 0) {
            for (EntityAttach entityAttach : mImageAttaches) {
                if (entityAttach == null) {
                    continue;
                }
                if (TextUtils.equals(entityAttach.mimetype, VIDEO_MEDIA)
                        && entityAttach.fileName != null
                        && entityAttach.fileName.contains(FILE_NAME) == false) {
                    videoCount++;
                }
                if (entityAttach.attachType == 5
                        && entityAttach.fileName != null
                        && entityAttach.fileName.contains(FILE_NAME_NEWLY) == false) {
                    scanFileCount++;
                }
                if (entityAttach.attachType == 6
                        && entityAttach.fileName != null
                        && entityAttach.fileName.contains(FILE_NAME_NEWLY) == false) {
                    cardCount++;
                }
            }
        }
        // A checklist in the current editor state forces the list flag to 1, whatever the stored
        // hasTodo says.
        todoCount = mNoteData != null ? mNoteData.hasTodo : 0;
        if (mElementInfoBean != null && mElementInfoBean.hasChecklist()) {
            todoCount = 1;
        }
        if (mNoteData != null && mNoteData.getFileAttaches() != null) {
            fileCount = mNoteData.getFileAttaches().size();
        }
        if (mNoteData != null) {
            data1 = mNoteData.data1;
        }
        // When the editor holds a string, it takes precedence over the stored data1 for the table
        // check and the report.
        if (mElementInfoBean != null && mElementInfoBean.getEditorStr() != null) {
            data1 = mElementInfoBean.getEditorStr();
        }
        boolean isHasTableElement = NotesUtils.hasTableElement(data1);
        int table = isHasTableElement ? 1 : 0;
        data1 =  (!TextUtils.isEmpty(data1) ? "\"" + data1.replace("\"","\\\"") + "\"" : "");
        String count = "data1:" + data1
                + "," + "fileCount:" + fileCount
                + "," + "videoCount:" + videoCount
                + "," + "cardCount:" + cardCount
                + "," + "list:" + todoCount
                + "," + "table:" + table
                + "," + "scanFileCount:" + scanFileCount
                + "," + "noteSource:" + NotesUtils.getModuleName(isFromCollectCenter());
        boolean isGraffitiExist = isGraffitiExist();
        if (isGraffitiExist) {
            graffiCount = 1;
        }
        textCount = getTextCount();
        // The extra text is appended after the fixed fields, so the caller must supply its own
        // leading separator.
        count += reportCountExtra;
        imageCount = getImageCount();
        if (mPerformAudioAttachs != null) {
            audioCount = mPerformAudioAttachs.size();
        }
        NotePadReporter.reportNoteText(mActivity, mUuid, textCount, imageCount, audioCount, graffiCount, count);
    }

    public boolean requestQuit(boolean isInOperation, EditWebFragment.SaveCallBack saveCallBack) {
        NotePadLog.info(TAG, "requestQuit note uuid: " + mUuid + ",is edited:" + isEdited());
        // When an operation is in progress and the note can be saved, everything is saved and the
        // editor exits. The edit-state checks below are skipped.
        if (isInOperation && checkCanSaveNote()) {
            saveNoteAllDataAndExit(saveCallBack);
            changeVoiceCard(false);
            return true;
        }
        // This branch has nothing to save. It runs when the note is unedited and has no auto-save
        // snapshot, or when the editor is not in editing status, and the callback still receives
        // onSaveEnd.
        if ((!isEdited() && mBeforeAutoSaveData == null) || !isEditingStatus()) {
            saveCallBack.onSaveEnd();
            changeVoiceCard(false);
            return true;
        }

        // A newly created note that stays empty is deleted instead of saved. A non-empty one is
        // saved through the listener's save data. If no listener is set, saveCallBack is never
        // called on this path.
        if (mIsCreated) {
            if (isEmpty()) {
                deleteEditingNote();
                saveCallBack.onSaveEnd();
                changeVoiceCard(false);
            } else {
                if (mNoteManagerEventListener != null) {
                    mNoteManagerEventListener.getSaveData(saveData -> handleQuitAutoSave(saveCallBack, saveData));
                }
            }

            NotePadReporter.reporCreateCancel(mContext);
            return true;
        }

        // False means an existing note that has edits. The caller handles the quit itself.
        return false;
    }

    public void resetEditStatus() {
        mIsTitleChange = false;
        mIsHtmlContentChange = false;
        mIsRecordChanged = false;
        mIsBackgroundChange = false;
        mIsBackgroundLineChange = false;
        mIsAsrContentChange = false;
    }

    /**
     * A null bundle means a fresh start, and nothing is restored. Missing keys fall back to 0,
     * null or false.
     */
    public void restoreFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        mCurrentMode = savedInstanceState
                .getInt(RESTORE_KEY_EDITOR_MODE);
        mBackgroundLineId = savedInstanceState.getInt(RESTORE_KEY_BACKGROUND_LINE_ID);
        mUuid = savedInstanceState
                .getString(RESTORE_KEY_EDITOR_UUID);
        mIsCreated = savedInstanceState.getBoolean(RESTORE_KEY_NOTE_CREATED);
        mFoldId = savedInstanceState.getString(RESTORE_KEY_FOLD_ID);
        // The manager is bound to the cloud sync manager before loading, even when mUuid is null.
        CloudSyncWorkManager.getInstance(mContext).bindWebViewManager(this, mUuid);
        if (mUuid != null) {
            ThreadManager.getInstance().submit(() -> updateVideoNoteTypeFromDb());
        } else {
            VideoNoteManager.getsInstance(mContext).setCurNoteUuidAndNoteType(mUuid, 0);
        }
        // The note is queried again whether or not the uuid was restored.
        queryNoteAllData(mUuid);
    }

    // download file from cloud if the file is not downloaded when recover
    public void restoreHistoricalVer() {
        // Files that still need downloading are collected first. If there are none, the restore is
        // saved immediately. Otherwise a progress dialog sized to the file count is shown while
        // they download.
        List<SyncDataItemV2> filesRestore = new ArrayList<>();
        getDownloadFileList(mUuid, mFileList, filesRestore, false);
        if (filesRestore.size() > 0) {
            showSavingProgressDialog(filesRestore.size());
            downloadFileInType(2, filesRestore);
        } else {
            saveRestoreNote();
        }
    }

    /**
     * Nothing is submitted when there are no edits. When a note row is found, the save writes the
     * HTML content and marks the row dirty. The listener's saveNote runs whenever a listener is
     * set, even if nothing was written.
     */
    public void saveHtmlData(final int changeType) {
        if (!isEdited()) {
            return;
        }
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // Every save takes the shared save lock, and isEdited() is checked again inside
                // it. The first check ran on the calling thread, and a save that finished in
                // between may already have cleared the change flags.
                synchronized (NoteWebViewManager.getSaveLock()) {
                    if (!isEdited()) {
                        return null;
                    }
                    NotePadLog.info(TAG, "saveHtmlData Runnable start...");
                    EntityNote entityNote = NoteWebViewManager.getDatabaseStrategy(NoteWebViewManager.this).noteDao()
                            .getNoteByUuid(NoteWebViewManager.getUuid(NoteWebViewManager.this));
                    if (entityNote == null) {
                        return null;
                    }
                    // For changeType 2 the stored summary is left as it was. Other change types
                    // overwrite it with the current in-memory summary.
                    if (changeType != 2) {
                        entityNote.summary = NoteWebViewManager.getSummary(NoteWebViewManager.this);
                    }
                    NoteWebViewManager.invokeDealSomeHtmlContent(NoteWebViewManager.this, entityNote);
                    // With changeType 2 the stored modifyTime is advanced by one millisecond
                    // instead of being set to the wall clock, so it still changes. For example,
                    // 1000 becomes 1001. A zero modifyTime falls back to
                    // System.currentTimeMillis().
                    if (changeType == 2 && entityNote.modifyTime != 0) {
                        entityNote.modifyTime = entityNote.modifyTime + 1;
                    } else {
                        entityNote.modifyTime = System.currentTimeMillis();
                    }
                    // dirty = 1 marks the row as locally changed for the next cloud sync.
                    entityNote.dirty = 1;
                    NoteWebViewManager.getDatabaseStrategy(NoteWebViewManager.this).noteDao()
                            .insertOrReplace(entityNote);
                    // Only the HTML-content flag is cleared here. Title, record, background and
                    // ASR flags stay as they are until resetEditStatus().
                    NoteWebViewManager.setIsHtmlContentChange(NoteWebViewManager.this, false);
                    NoteWebViewManager.getNoteData2(NoteWebViewManager.this).syncNoteMainData(entityNote);
                    // For changeType 1 any pending MSG_SAVE_DELAY is dropped and re-posted
                    // SAVE_DELAYED_TIME (200 ms) later. Repeated saves in quick succession
                    // therefore cause a single delayed message after the last one.
                    if (changeType == 1) {
                        if (NoteWebViewManager.getManagerHandler(NoteWebViewManager.this).hasMessages(MSG_SAVE_DELAY)) {
                            NoteWebViewManager.getManagerHandler(NoteWebViewManager.this).removeMessages(MSG_SAVE_DELAY);
                        }
                        NoteWebViewManager.getManagerHandler(NoteWebViewManager.this)
                                .sendEmptyMessageDelayed(MSG_SAVE_DELAY, SAVE_DELAYED_TIME);
                    }

                    NotePadLog.warn(TAG, "saveHtmlData uuid == " + NoteWebViewManager.getUuid(NoteWebViewManager.this)
                            + " mIsCreated == " + NoteWebViewManager.isCreated(NoteWebViewManager.this)
                            + " isGraffitiExist == " + NoteWebViewManager.invokeIsGraffitiExist(NoteWebViewManager.this)
                            + " isGraffitiNewExist == " + NoteWebViewManager.checkGraffitiNewExist(NoteWebViewManager.this)
                            + " isRecordExist == " + isRecordExist()
                            + " isImageExist == " + NoteWebViewManager.checkImageExist(NoteWebViewManager.this));

                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object o) {
                if (NoteWebViewManager.getNoteManagerEventListener(NoteWebViewManager.this) != null) {
                    NoteWebViewManager.getNoteManagerEventListener(NoteWebViewManager.this)
                            .saveNote(NoteWebViewManager.getNoteData2(NoteWebViewManager.this));
                }
            }
        });
    }

    private static final String NOTE_PAD = "NotePad";

    private static final int MODE_EDIT = 2;

    public void saveNoteAllData(final EditWebFragment.SaveCallBack saveCallBack) {
        if (isEmpty()) {
            deleteEditingNote();
            if (saveCallBack != null) {
                saveCallBack.onSaveEnd();
            }
        } else {
            if (isEdited()) {
                ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params) {
                        // The whole save sequence runs under SAVE_LOCK, so two saves of this
                        // manager never interleave their attach and main-data writes.
                        synchronized (SAVE_LOCK) {
                            NotePadLog.info(TAG, "saveNoteAllData EventAsyncTask start...");
                            // Graffiti is saved before the stale graffiti attaches are deleted, so
                            // the delete step sees the current first graffiti attach uuid and
                            // keeps it.
                            saveGraffitiAttach();
                            deleteGraffitiAttaches(getGraffitiTxtAttach(), mFirstGraffitiAttachUuid);

                            // When the note's image and video attaches cannot be edited, the image
                            // and file attach lists are left as they are, while audio, title and
                            // main data are still saved.
                            if (mCannotEdit) {
                                NotePadLog.info(TAG, "EditorElement current note image and video attach file cannot edit");
                            } else {
                                // The used image list is saved first and the graffiti ent attaches
                                // are deleted afterwards. The file attach list is then saved and
                                // reported, so the report gets the same list that was written.
                                List usedImageAttachList = getRealUsedImageAttachList();
                                saveNoteImageAttach(usedImageAttachList);
                                deleteGraffitiEntAttaches();
                                List usedFileAttachList = getRealUsedFileAttachList();
                                saveNoteFileAttach(usedFileAttachList);
                                NotePadReporter.reportInsertAttachInfo(mContext, usedFileAttachList);
                            }

                            saveNoteAudioAttach();
                            dealTitleAndSummary();
                            dealRecordVoiceData(false);
                            // Main data is written only after every attach, the title, the summary
                            // and the voice record are handled, so the stored note refers to
                            // attaches that are already saved.
                            saveNoteMainData();
                            recognizeGraffiti();
                            if (mNoteManagerEventListener != null) {
                                mNoteManagerEventListener.saveThumbnail(true);
                            }
                            // Clears the auto-save snapshot once a full save has finished. The
                            // show-dialog runnable is then cancelled, so a save that takes under
                            // 300 ms never shows the dialog.
                            mBeforeAutoSaveData = null;
                            mManagerHandler.removeCallbacks(getShowProgressDialogRunnable());
                            NotePadLog.warn(TAG,
                                "saveNoteAllData uuid == " + mUuid + " mIsCreated == " + mIsCreated + " isGraffitiExist == "
                                    + isGraffitiExist() + " isGraffitiNewExist == " + isGraffitiNewExist() + " isRecordExist == "
                                    + isRecordExist() + " isImageExist == " + isImageExist());
                        }
                        return null;
                    }

                    @Override
                    protected void onPreExecute() {
                        if (getActivity() != null) {
                            if (getProgressDialog() == null) {
                                setProgressDialog(buildProgressDialog());
                            }
                            getProgressDialog().setOwnerActivity(getActivity());
                            getProgressDialog().setMessage(getActivity().getText(R.string.Dialog_EditNote_SaveNote));
                            // The progress dialog appears only if the background work is still
                            // running 300 ms later. The runnable is removed at the end of
                            // doInBackground.
                            mManagerHandler.postDelayed(getShowProgressDialogRunnable(), 300L);
                        }
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        // The dialog is dismissed only while its owner activity is alive and not
                        // finishing. An IllegalArgumentException thrown by dismiss is logged and
                        // swallowed, so the save callback still runs.
                        if (getProgressDialog() != null && getProgressDialog().isShowing()) {
                            Activity activity = getProgressDialog().getOwnerActivity();
                            if (activity != null && !activity.isFinishing()) {
                                try {
                                    getProgressDialog().dismiss();
                                } catch (IllegalArgumentException e) {
                                    NotePadLog.error(TAG, "dismiss dialog IllegalArgumentException");
                                }
                            }
                        }
                        if (mNoteManagerEventListener != null) {
                            mNoteManagerEventListener.saveNote(getNoteData());
                        }
                        if (saveCallBack != null) {
                            saveCallBack.onSaveEnd();
                        }
                    }
                });
            } else {
                // Nothing is written when the note is unedited, but a list refresh is still needed
                // if an auto-save already stored changes.
                if (mIsAutoSaved) {
                    refreshListAfterAutoSave();
                }
                if (mNoteManagerEventListener != null) {
                    mNoteManagerEventListener.saveNote(mNoteData);
                }
                if (saveCallBack != null) {
                    saveCallBack.onSaveEnd();
                }
            }
        }
    }

    /**
     * Works like saveNoteAllData, but first runs the unavailable image and file handling and
     * forces the edit mode before saving. It does not notify saveNote. Here saveCallBack is called
     * without a null check on the empty and unedited paths, so a callback is required.
     */
    public void saveNoteAllDataAndExit(final EditWebFragment.SaveCallBack saveCallBack) {
        if (isEmpty()) {
            deleteEditingNote();
            saveCallBack.onSaveEnd();
        } else if (isEdited()) {
            ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    synchronized (SAVE_LOCK) {
                        NotePadLog.info(TAG, "saveNoteAllDataAndExit EventAsyncTask start...");
                        saveGraffitiAttach();
                        deleteGraffitiAttaches(getGraffitiTxtAttach(), mFirstGraffitiAttachUuid);
                        if (mCannotEdit) {
                            NotePadLog.info(TAG, "EditorElement current note image and video attach file cannot edit");
                        } else {
                            dealUnavailableImages(getUsedImageListExtra(getUsedImageAttachIds()));
                            dealUnavailableFiles(getUsedFileAttachIds());
                            List usedImageAttachList = getRealUsedImageAttachList();
                            saveNoteImageAttach(usedImageAttachList);
                            deleteGraffitiEntAttaches();
                            List usedFileAttachList = getRealUsedFileAttachList();
                            saveNoteFileAttach(usedFileAttachList);
                            NotePadReporter.reportInsertAttachInfo(mContext, usedFileAttachList);
                        }
                        // The mode is set to MODE_EDIT (2) on the worker thread, after the
                        // attaches are saved and before main data is written.
                        mCurrentMode = MODE_EDIT;
                        saveNoteAudioAttach();
                        dealTitleAndSummary();
                        dealRecordVoiceData(false);
                        saveNoteMainData();
                        recognizeGraffiti();
                        mBeforeAutoSaveData = null;
                        mManagerHandler.removeCallbacks(getShowProgressDialogRunnable());
                        NotePadLog.warn(TAG,
                            "saveNoteAllDataAndExit uuid == " + mUuid + " mIsCreated == " + mIsCreated + " isGraffitiExist == "
                                + isGraffitiExist() + " isGraffitiNewExist == " + isGraffitiNewExist() + " isRecordExist == "
                                + isRecordExist() + " isImageExist == " + isImageExist());
                    }
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    if (getActivity() != null) {
                        if (getProgressDialog() == null) {
                            setProgressDialog(buildProgressDialog());
                        }
                        getProgressDialog().setOwnerActivity(getActivity());
                        getProgressDialog().setMessage(getActivity().getText(R.string.Dialog_EditNote_SaveNote));
                        mManagerHandler.postDelayed(getShowProgressDialogRunnable(), 300L);
                    }
                }

                @Override
                protected void onPostExecute(Object result) {
                    if (getProgressDialog() != null && getProgressDialog().isShowing()) {
                        Activity activity = getProgressDialog().getOwnerActivity();
                        if (activity != null && !activity.isFinishing()) {
                            try {
                                getProgressDialog().dismiss();
                            } catch (IllegalArgumentException e) {
                                NotePadLog.error(TAG, "dismiss dialog IllegalArgumentException");
                            }
                        }
                    }
                    if (saveCallBack != null) {
                        saveCallBack.onSaveEnd();
                    }
                }
            });
        } else {
            if (mIsAutoSaved) {
                refreshListAfterAutoSave();
            }
            saveCallBack.onSaveEnd();
        }
    }

    /**
     * 修改文件夹，并在此时保存笔记。
     */
    public void saveNoteFoldId(String foldId, String uuid) {
        // Updates the folder in memory first. The background task then stamps the note and writes
        // only the folder uuid to the database.
        updateFoldId(foldId);
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
            @Override
            protected Void doInBackground(Void... voids) {
                // An existing modify time is bumped by 1 ms instead of being replaced by the
                // clock, so it always grows, even when the stored value is ahead of the device
                // clock. For example, 1000 becomes 1001. A zero time is treated as unset and takes
                // the current time.
                if (getNoteData().modifyTime != 0) {
                    getNoteData().modifyTime++;
                } else {
                    getNoteData().modifyTime = System.currentTimeMillis();
                }
                getNoteData().folderUuid = foldId;
                NotePadReporter.reportMoveNoteResult(mContext, 4, 1, 0);
                // The database row is matched by the uuid argument, not by the note data's own
                // uuid.
                AppDatabase.getDatabase().noteDao().updateNoteFolder(uuid, getNoteData().folderUuid);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (mNoteManagerEventListener != null) {
                    mNoteManagerEventListener.updateFolderFinish();
                }
            }
        });
    }

    /**
     * 把录音保存到系统音频库
     */
    public String saveRecordToSounds(Context context, String fileName,
                                     String uuid, boolean copyFile, ArrayList<ArrayList<Long>> timestampList) {
        // Returns an empty string on every failure, and the music target directory on success.
        String albumPath = "";
        NotePadLog.info(TAG, "saveRecordToSounds.");
        if (context == null || TextUtils.isEmpty(fileName)) {
            NotePadLog.error(TAG, "audioUri is null or empty or mContext is null.");
            return albumPath;
        }
        // Stops silently when storage is full. No log is written on this path.
        if (FileUtils2.isStorageFull(context)) {
            return albumPath;
        }
        String targetPath;
        try {
            // The canonical path of the public Music directory, with a trailing separator. If it
            // fails, the path becomes empty, and the directory check below is expected to reject
            // it.
            targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                .getCanonicalPath() + File.separator;
        } catch (IOException e) {
            NotePadLog.error(TAG, "saveRecordToSounds getExternalStoragePublicDirectory happen IOException.");
            targetPath = "";
        }
        if (!DocumentUtils.makeAndCheckDirectory(targetPath)) {
            NotePadLog.error(TAG, "check or make sounds directory error.");
            return albumPath;
        }
        // Recordings go into a NotePad subfolder, which is created after the Music folder exists.
        targetPath = targetPath + NOTE_PAD + File.separator;
        if (!DocumentUtils.makeAndCheckDirectory(targetPath)) {
            NotePadLog.error(TAG, "check or make notepad directory error.");
            return albumPath;
        }
        try {
            File internalAudiofile = NotesUtils.createAttachFile(context, uuid, fileName);
            if (internalAudiofile == null) {
                return albumPath;
            }
            // The file name in the Music folder comes from the note title and the original file
            // name.
            String audioGuid = FileUtils2.getAudioNewFileName(context, mTitleContent, fileName);
            // 判断是要保存原始音频还是要裁剪后的音频，然后保存
            if (copyFile) {
                boolean isCopySuccess = false;
                try {
                    isCopySuccess = FileUtils2.copyFileToDir(internalAudiofile.getCanonicalPath(), targetPath,
                        audioGuid);
                } catch (IOException e) {
                    NotePadLog.error(TAG, "saveRecordToSounds, IOException.");
                }
                if (isCopySuccess) {
                    albumPath = targetPath;
                }
            } else {
                // The cut path returns the target directory as soon as the cut is started or the
                // dialog is shown. Completion of the cut is not awaited.
                String tempStr = FileUtils2.getCutAudioFilePath(audioGuid, targetPath);
                if (tempStr == null) {
                    return albumPath;
                } else {
                    // The stored "is_remind_cut_audio" preference (default false) chooses between
                    // cutting the chosen speakers directly and asking the user first.
                    boolean isAudioSetting = CommonUtils2.getDefaultBoolean(context,
                        "is_remind_cut_audio", false);
                    String sourceFile = internalAudiofile.getCanonicalPath();
                    if (isAudioSetting) {
                        cutSpecificSpeakersAudio(context, uuid, sourceFile, timestampList, tempStr);
                    } else {
                        showCutOutAudioDialog(context, uuid, sourceFile, timestampList, tempStr, true);
                    }
                }
                albumPath = targetPath;
            }
        } catch (RuntimeException | IOException e) {
            return "";
        }
        return albumPath;
    }

    /**
     * Saves the source note before continuing elsewhere. The listener's sourceNoteSaved is called
     * on every path except a null activity.
     */
    public void saveSourceContinueNote() {
        if (mActivity == null) {
            NotePadLog.info(TAG, "saveSourceContinueNote mActivity is null");
            return;
        }
        // When the note cannot be saved, the listener is still notified with the current data, so
        // the caller can go on.
        if (!checkCanSaveNote()) {
            if (mNoteManagerEventListener != null) {
                mNoteManagerEventListener.sourceNoteSaved(mNoteData);
            }
            return;
        }
        if (isEdited()) {
            ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    synchronized (SAVE_LOCK) {
                        NotePadLog.info(TAG, "saveSourceContinueNote EventAsyncTask start...");
                        saveGraffitiAttach();
                        deleteGraffitiAttaches(getGraffitiTxtAttach(), mFirstGraffitiAttachUuid);
                        if (mCannotEdit) {
                            NotePadLog.info(TAG, "EditorElement current note image and video attach file cannot edit");
                        } else {
                            // Unlike the other save paths, this one saves file attaches before
                            // deleting graffiti ent attaches, and does not report attach info.
                            saveNoteImageAttach(getRealUsedImageAttachList());
                            saveNoteFileAttach(getRealUsedFileAttachList());
                            deleteGraffitiEntAttaches();
                        }
                        saveNoteAudioAttach();
                        dealTitleAndSummary();
                        dealRecordVoiceData(false);
                        saveNoteMainData();
                        mBeforeAutoSaveData = null;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object result) {
                    if (mNoteManagerEventListener != null) {
                        mNoteManagerEventListener.sourceNoteSaved(getNoteData());
                    }
                }
            });
        } else if (mNoteManagerEventListener != null) {
            mNoteManagerEventListener.sourceNoteSaved(mNoteData);
        }
    }

    public void saveToBundle(Bundle outState) {
        if (outState == null) {
            return;
        }
        // With NotePadActivity in split mode 1, the saved state always restores in edit mode.
        if (mActivity instanceof NotePadActivity && CommonUtils2.getPaneCount(mActivity) == 1) {
            mCurrentMode = MODE_EDIT;
        }
        outState.putInt("RESTORE_KEY_EDITOR_MODE", mCurrentMode);
        outState.putInt("RESTORE_KEY_BACKGROUND_LINE_ID", mBackgroundLineId);
        outState.putString("RESTORE_KEY_EDITOR_UUID", mUuid);
        outState.putBoolean("RESTORE_KEY_NOTE_CREATED", mIsCreated);
    }

    public void setAnnotation(boolean annotation) {
        isAnnotation = annotation;
    }

    public void setAsrContent(EditText asrContent) {
        mAsrContent = asrContent;
    }

    public void setBackgroundLineId(int backgroundLineId) {
        // A change is flagged only when note data is loaded and the id differs from its handwrite
        // background. The listener is notified even when the id is the same.
        if (mNoteData != null && backgroundLineId != mNoteData.handwriteBackground) {
            mIsBackgroundLineChange = true;
        }
        if (mNoteManagerEventListener != null) {
            mNoteManagerEventListener.onNoteChange();
        }
        mBackgroundLineId = backgroundLineId;
    }

    public void setContentHandler(ContentHandler contentHandler) {
        mContentHandler = contentHandler;
    }

    public void setFavorite(boolean isFavorite) {
        if (mNoteData != null) {
            // favorite is stored as 1 or 0. This has no effect before note data is loaded.
            mNoteData.favorite = isFavorite ? 1 : 0;
        }
    }

    public void setFromRestore(boolean mFromRestore) {
        this.mFromRestore = mFromRestore;
    }

    /**
     * set the grafitti manager to note manager.
     */
    public void setGraffitiManager(GraffitiManager manager) {
        // The manager is assigned before setGraffitiListener runs, so the listener is attached to
        // the new manager.
        mGraffitiManager = manager;
        setGraffitiListener();
    }

    public void setIncludeAsr(boolean includeAsr) {
        mIncludeAsr = includeAsr;
    }

    public void setIsAsrContentChange(boolean isAsrContentChange) {
        mIsAsrContentChange = isAsrContentChange;
    }

    public void setIsBackgroundLineChange(boolean backgroundLineChange) {
        mIsBackgroundLineChange = backgroundLineChange;
    }

    public void setIsFromFavorite(boolean isFromFavorite) {
        mIsFromFavorite = isFromFavorite;
    }

    public void setIsFromLock(boolean isLock) {
        NotePadLog.info(TAG, "setIsFromLock isLock: " + isLock);
        mIsLock = isLock;
    }

    public void setIsImageChanged(boolean isImageChanged) {
        mIsImageChanged = isImageChanged;
    }

    public void setIsNewAiSummaryNote(boolean isNewAiSummaryNote) {
        mIsNewAiSummaryNote = isNewAiSummaryNote;
    }

    public void setIsOpenViewLasso(boolean isOpenViewLasso) {
        mIsOpenViewLasso = isOpenViewLasso;
    }

    public void setIsSavingAudioFile(boolean isSavingAudioFile) {
        mIsSavingAudioFile = isSavingAudioFile;
        NotePadLog.info(TAG, "setIsSavingAudioFile status:" + mIsSavingAudioFile);
    }

    public void setLassoDragLabel(String mLassoDragLabel) {
        this.mLassoDragLabel = mLassoDragLabel;
    }

    public void setLassoPopWindow(HwPopupWindow lassoPopWindow) {
        this.mLassoPopWindow = lassoPopWindow;
    }

    // 裁剪音频
    private static final String IS_REMIND_CUT_AUDIO = "is_remind_cut_audio";

    private static final long DELAY_200 = 200L;

    private static final long DELAY_120 = 120 * 1000;

    private static final long DELAY_2000 = 2000L;

    // 自动保存消息
    private static final int AUTO_SAVE_MESSAGE = 1207;

    // 更新AsrMapAttach
    private static final int ASR_MAP_UPDATE_MESSAGE = 1208;

    // 强制刷新缩略图
    private static final int FORCED_UPDATE_THUMBNAIL = 1209;

    // 轮询保存数据
    private static final int TOWARD_SCAN_SAVE_DATA = 1210;

    private static final String TYPE = "text/";

    private static final String SUMMARY_MARKDOWN = "summaryMarkDown";

    private static final String IS_AGREED = "isAgreed";

    private static final String MODE = "mode";

    private static final String IS_INSERT_NEW_NOTE = "isInsertNewNote";

    private static final String IS_INSERT_NEW_NOTE_FROM_QA = "isInsertNewNoteFromQa";

    public void setMessageForcedUpdateThumbnail() {
        if (mManagerHandler.hasMessages(FORCED_UPDATE_THUMBNAIL)) {
            mManagerHandler.removeMessages(FORCED_UPDATE_THUMBNAIL);
        }
        // Any pending thumbnail refresh is cancelled before a new one is queued, so repeated calls
        // within 200 ms coalesce into a single refresh that fires 200 ms after the last call.
        mManagerHandler.sendEmptyMessageDelayed(FORCED_UPDATE_THUMBNAIL, DELAY_200);
    }

    public void setModifyTime(long time) {
        this.mNoteData.modifyTime = time;
    }

    public void setNewHandWriteViewManager(NewHandWriteViewManager newHandWriteViewManager) {
        this.newHandWriteViewManager = newHandWriteViewManager;
    }

    public void setNoteDaoStrategy(IDatabaseStrategy strategy) {
        if (strategy != null) {
            mDatabaseStrategy = strategy;
        }
    }

    public void setNoteManagerEventListener(WvNoteManagerEventListener noteManagerEventListener) {
        mNoteManagerEventListener = noteManagerEventListener;
        if (mNoteManagerEventListener == null) {
            cancelQueryNoteData();
        }
    }

    public void setNoteUuIdAndIsCreated(String noteUuId, boolean isCreated) {
        mUuid = noteUuId;
        mIsCreated = isCreated;
    }

    public void setReplaceGraffiti(boolean isReplace) {
        mIsReplaceGraffiti = isReplace;
    }

    public void setSyncedNoteData(EntityNote note, List<EntityAttach> attachList) {
        NotePadLog.warn(TAG, "setSyncedNoteData note " + (note == null) +
            " attaches " + CollectionUtils.isEmpty(attachList));
        // An empty or null attachment list replaces mNoteData with a fresh bean holding only the
        // main note fields, even when mNoteData was null; a non-empty list is applied only onto an
        // existing bean.
        if (CollectionUtils.isEmpty(attachList)) {
            mNoteData = new HiNoteBean();
            mNoteData.syncNoteMainData(note);
            return;
        }
        if (mNoteData == null) {
            // mNoteData为null时不同步数据
            NotePadLog.info(TAG, "setSyncedNoteData mNoteData is null");
            return;
        }
        mNoteData.syncNoteMainData(note);
        // Only the first audio attachment is kept; later audio entries in the list are ignored.
        EntityAttach audioAttach = attachList.stream()
            .filter(Objects::nonNull)
            .filter(attach -> isAudioFile(attach.mimetype, attach.fileName))
            .findFirst()
            .orElse(null);
        mNoteData.syncAudioAttach(audioAttach);
        // Unlike the other filters this stream has no null check, so a null entry in attachList
        // reaches attach.mimetype here.
        List<EntityAttach> imageAttachList = attachList.stream()
            .filter(attach -> isImage(attach.mimetype) || isVideo(attach.mimetype))
            .collect(Collectors.toList());
        mNoteData.syncImageAttaches(imageAttachList);
        List<EntityAttach> fileAttachList = attachList.stream()
            .filter(Objects::nonNull)
            .filter(attach -> isFile(attach.fileName))
            .collect(Collectors.toList());
        mNoteData.syncFileAttaches(fileAttachList);
        // As with audio, only the first graffiti text attachment is synced.
        EntityAttach graffitiTextAttach = attachList.stream()
            .filter(Objects::nonNull)
            .filter(NoteWebViewManager::isGraffitiTxtFile)
            .findFirst()
            .orElse(null);
        mNoteData.syncGraffitiTextAttach(graffitiTextAttach);
        List<EntityAttach> graffiPicInfoList = attachList.stream()
            .filter(Objects::nonNull)
            .filter(this::isGraffitiNoteAttach)
            .collect(Collectors.toList());
        mNoteData.syncGraffitiNoteAttachInfo(graffiPicInfoList);
    }

    public void setTitleEditText(NoteTitleLayout noteTitleLayout) {
        mNoteTitleLayout = noteTitleLayout;
    }

    public void setTitleType(String type) {
        // The type is recorded only once a title exists; an empty title or an empty type leaves
        // mTitleType unchanged.
        if (TextUtils.isEmpty(mTitleContent) || TextUtils.isEmpty(type)) {
            return;
        }
        mTitleType = type;
    }

    public void setVoiceCardFileManager(VoiceCardFileManager voiceCardFileManager) {
        // The note id is pushed into the card manager only when both are present, so a manager set
        // before setNoteUuIdAndIsCreated does not receive the id from this call.
        if (mUuid != null && voiceCardFileManager != null) {
            voiceCardFileManager.setNoteId(mUuid);
        }
        mVoiceCardFileManager = voiceCardFileManager;
    }

    public void setWebViewHeight(int webViewHeight) {
        mWebViewHeight = webViewHeight;
    }

    public void setwebViewWidth(int viewWidth) {
        mWebViewWidth = viewWidth;
    }

    public void shareFile(Context context, String filePath, String type, String fileName, boolean isNetAudio,
                          ArrayList<ArrayList<Long>> selectSpeakersDurations, String newAudioFileNamePath) {
        if (context == null) {
            NotePadLog.error(TAG, "share picture mContext is null.");
            return;
        }
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(type)) {
            NotePadLog.error(TAG, "share picture picpath is null or empty.");
            return;
        }
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return;
        }
        Uri uri = null;
        boolean isImage = TextUtils.equals(type, "image/*");
        // Local audio goes through speaker selection instead of a direct copy, and network audio
        // falls through to the copy branch. When the cut-audio remind flag is set the cut runs
        // right away and this method returns without sharing. Otherwise the speaker mark screen is
        // opened and uri stays null, so nothing is shared here either.
        if (TextUtils.equals(type, "audio/*") && !isNetAudio) {
            // go to select speakers
            boolean isRemind = CommonUtils2.getDefaultBoolean(context, IS_REMIND_CUT_AUDIO, false);
            if (isRemind) {
                cutSpecificSpeakersAudio(context, fileName, filePath, selectSpeakersDurations, "");
                return;
            } else {
                MainThreadRunner.runOnMainThread(
                    () -> showCutOutAudioDialogWithArgs(context, fileName, filePath, selectSpeakersDurations));
            }
        } else {
            MainThreadRunner.runOnMainThread(() -> showStartedLoadingIndicator());
            // The copy runs on the calling thread between the show and hide posts; a null result
            // means the share below is skipped.
            uri = ShareUtils.copyFile(context,
                    Uri.fromFile(file),
                    context.getCacheDir(),
                    isImage,
                    FileUtils2.getAudioNewFileName(context, mTitleContent, newAudioFileNamePath));
            MainThreadRunner.runOnMainThread(() -> hideStartedLoadingIndicator());
        }
        // Permission is granted on the copied uri before the share sheet is started, so the
        // receiving app can read it.
        if (uri != null) {
            ShareUtils.setSpecialUriPermission(uri, context);
            ShareUtils.startHnShareByType(context, type, uri);
        }
    }

    public void showHistoryNotEditToast() {
        if (mContext != null) {
            long currentT = System.currentTimeMillis();
            // All five toasts share mLastToastTime, so any toast suppresses every other for 2000
            // ms. For example, a toast at t=1000 blocks another until t=3000. A value of 0 means
            // no toast has been shown yet.
            if (mLastToastTime == 0 || currentT - mLastToastTime >= DELAY_2000) {
                mLastToastTime = currentT;
                Toast.makeText(mContext, R.string.history_not_supported_edit, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void showHistoryNotPlayToast() {
        if (mContext != null) {
            long currentT = System.currentTimeMillis();
            if (mLastToastTime == 0 || currentT - mLastToastTime >= DELAY_2000) {
                mLastToastTime = currentT;
                Toast.makeText(mContext, R.string.history_not_supported_play, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void showMaxHtmlToast() {
        if (mContext != null) {
            long currentT = System.currentTimeMillis();
            if (mLastToastTime == 0 || currentT - mLastToastTime >= DELAY_2000) {
                mLastToastTime = currentT;
                Toast.makeText(mContext, R.string.Toast_EditNote_Cannot_Save, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void showMaxPicToast() {
        if (mContext != null) {
            long currentT = System.currentTimeMillis();
            if (mLastToastTime == 0 || currentT - mLastToastTime >= DELAY_2000) {
                mLastToastTime = currentT;
                Toast.makeText(mContext, R.string.Toast_EditNote_ImageMaximum, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void showMaxTextToast() {
        if (mContext != null) {
            long currentT = System.currentTimeMillis();
            if (mLastToastTime == 0 || currentT - mLastToastTime >= DELAY_2000) {
                mLastToastTime = currentT;
                Toast.makeText(mContext, R.string.Toast_EditNote_ContentMaximum, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void startLink(WvNoteManagerEventListener noteManagerEventListener) {
        // 过滤离线采集笔记的链接识别
        if (!CommonUtils2.isAutoLinkEnabled()
            || mCollectionType == CardType.OFFLINE_COLLECT.getIndex()) {
            return;
        }
        AutoLinkManager.startAutoLink(mSearchContent, noteManagerEventListener);
    }

    /**
     * 检测是否是编辑状态，然后决定是否开启自动保存
     */
    public void startPeriodicAutoSave() {
        NotePadLog.info(TAG, "startPeriodicAutoSave");
        if (isEditingStatus()) {
            if (mManagerHandler.hasMessages(AUTO_SAVE_MESSAGE)) {
                mManagerHandler.removeMessages(AUTO_SAVE_MESSAGE);
            }
            // Rescheduled rather than stacked: each call drops the pending save and restarts the
            // 120 * 1000 = 120000 ms (two minutes) wait, and nothing is queued when the note is
            // not in editing status.
            mManagerHandler.sendEmptyMessageDelayed(AUTO_SAVE_MESSAGE, DELAY_120);
        }
    }

    public void startScanSaveData() {
        NotePadLog.info(TAG, "startScanSaveData");
        if (mManagerHandler.hasMessages(TOWARD_SCAN_SAVE_DATA)) {
            mManagerHandler.removeMessages(TOWARD_SCAN_SAVE_DATA);
        }
        // Sent with no delay after clearing any pending scan message, so at most one scan message
        // is queued at a time.
        mManagerHandler.sendEmptyMessage(TOWARD_SCAN_SAVE_DATA);
    }

    public void startToNewEditActivityFromQa(String summaryMarkDown) {
        final Intent intent = new Intent();
        // The Intent is built before the check but is discarded when the activity is missing or
        // the markdown is empty.
        if (mActivity == null || TextUtils.isEmpty(summaryMarkDown)) {
            NotePadLog.error(TAG, "startToNewEditActivityFromQa parameter error");
            return;
        }
        NotePadLog.info(TAG, "startToNewEditActivityFromQa start NoteEditorActivity");
        intent.setClass(mActivity, NoteEditorActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(TYPE);
        // CLEAR_TOP together with NEW_TASK lets the call start the editor from a context outside
        // an existing task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("iswebnote", true);
        intent.putExtra(IS_AGREED, true);
        intent.putExtra(IS_INSERT_NEW_NOTE, true);
        intent.putExtra(IS_INSERT_NEW_NOTE_FROM_QA, true);
        intent.putExtra(SUMMARY_MARKDOWN, summaryMarkDown);
        intent.putExtra(MODE, 0);
        CommonUtils2.startActivitySafely(mActivity, intent);
    }

    /**
     * stop Download history initialize
     */
    public void stopAllHistoryProcessing() {
        // The init helper is stopped and cleared first, then the attachment download helper, which
        // also dismisses the saving dialog.
        if (mInitDownloadHelper != null) {
            mInitDownloadHelper.stop();
            mInitDownloadHelper = null;
        }
        stopHistoryProcessing();
    }

    /**
     * 停止下载版本历史附件
     */
    public void stopHistoryProcessing() {
        if (mDownloadHelper != null) {
            mDownloadHelper.stop();
            mDownloadHelper = null;
        }
        // The progress dialog is dismissed even when no download helper was running.
        dismissSavingProgressDialog(false);
    }

    /**
     * 停止自动保存
     */
    public void stopPeriodicAutoSave() {
        NotePadLog.info(TAG, "stopPeriodicAutoSave");
        // Removing a message that is not queued does nothing, so this can be called whether or not
        // auto save was started.
        mManagerHandler.removeMessages(AUTO_SAVE_MESSAGE);
    }

    /**
     * 停止轮询保存数据
     */
    public void stopScanSaveData() {
        NotePadLog.info(TAG, "stopPeriodicAutoSave");
        mManagerHandler.removeMessages(TOWARD_SCAN_SAVE_DATA);
    }

    public void syncAsrMapAttach(final EntityAttach entityAttach, final String asrContent) {
        NotePadLog.info(TAG, "syncAsrMapAttach.");
        mAsrMapAttach = entityAttach;
        if (mNoteData != null) {
            String tempAsrContent = mNoteData.asrContent;
            // The map update message is sent only when the note's ASR text differs from the last
            // recognised text. The database write below is submitted whatever the result, and
            // asrContent is not read in this method.
            if (tempAsrContent != null && !tempAsrContent.equals(mAsrRegContent)) {
                mManagerHandler.sendEmptyMessage(ASR_MAP_UPDATE_MESSAGE);
            }
        }
        ThreadManager.getInstance().submit(() -> saveAsrMapAttach());
    }

    public void syncAudioAttach(final EntityAttach entityAttach) {
        if (mNoteManagerEventListener == null) {
            return;
        }
        // Without a listener the attachment is dropped entirely, and neither the change flags nor
        // onNoteChange are touched.
        mAudioAttach = entityAttach;
        if (mEditedAudioNames != null && entityAttach != null) {
            mEditedAudioNames.add(entityAttach.fileName);
        }
        // A new audio attachment counts as a record change and clears any earlier deletion mark;
        // both flags are volatile because they are read from background threads.
        mIsRecordChanged = true;
        mIsRecordDeleted = false;
        mNoteManagerEventListener.onNoteChange();
    }

    public void syncDisSpeakersAsrResAttach(final EntityAttach entityAttach) {
        NotePadLog.info(TAG, "syncDisSpeakersAsrResAttach.");
        mDisSpeakersAsrResAttach = entityAttach;
        ThreadManager.getInstance().submit(() -> saveDisSpeakersAsrResAttach());
    }

    public void syncPerformAudioAttaches(List<EntityAttach> attachs) {
        NotePadLog.info(TAG, " syncPerformAudioAttaches size:" + (attachs != null ? attachs.size() : 0));
        mPerformAudioAttachs = attachs;
        // Receiving perform audio attachments also clears the deletion mark before the merge runs
        // off the main thread.
        mIsRecordDeleted = false;
        ThreadManager.getInstance().submit(() -> savePerformAudioAttaches());
    }

    /**
     * 录音文件mapAttach
     *
     * @param entityAttach entityAttach
     * @param asrContent asrContent
     */
    public void syncPerformAudioMapAttach(EntityAttach entityAttach, String asrContent) {
        NotePadLog.info(TAG, " syncPerformAudioMapAttach.");
        mPerformAudioMapAttach = entityAttach;
        ThreadManager.getInstance().submit(() -> savePerformAudioMapAttach(mUuid));
    }

    public void syncVoiceCardInfo(List<EntityAttach> attaches) {
        if (CollectionUtils.isEmpty(attaches)) {
            return;
        }
        if (mNoteData == null) {
            return;
        }
        // Each listed attach type is synced as its own batch, and special attachments follow in a
        // separate batch. An attachment that matches several filters is passed more than once.
        mNoteData.syncVoiceCardAttach(attaches.stream().filter(it -> it.attachType == 22)
            .collect(Collectors.toList()));
        mNoteData.syncVoiceCardAttach(attaches.stream().filter(it -> it.attachType == 26)
            .collect(Collectors.toList()));
        mNoteData.syncVoiceCardAttach(attaches.stream().filter(it -> it.attachType == 23)
            .collect(Collectors.toList()));
        mNoteData.syncVoiceCardAttach(attaches.stream().filter(it -> it.attachType == 20)
            .collect(Collectors.toList()));
        mNoteData.syncVoiceCardAttach(attaches.stream().filter(it -> it.attachType == 33)
            .collect(Collectors.toList()));
        mNoteData.syncVoiceCardAttach(attaches.stream().filter(it -> it.attachType == 34)
            .collect(Collectors.toList()));
        mNoteData.syncVoiceCardAttach(
            attaches.stream().filter(AttachUtils::isSpecialAttach).collect(Collectors.toList()));

        // 图片附件加入图片列表
        addImageAttachListIfAbsent(
            attaches.stream().filter(Objects::nonNull).filter(attach -> isImage(attach.mimetype))
                .collect(Collectors.toList()));
    }

    public void updateAiGenerateTitle(String aiTitleContent) {
        NotePadLog.info(TAG, "updateAiGenerateTitle");
        if (!TextUtils.equals(mTitleContent, aiTitleContent)) {
            mTitleContent = aiTitleContent;
        }
        if (mNoteData != null && !TextUtils.equals(mNoteData.title, aiTitleContent)) {
            mNoteData.title = aiTitleContent;
        }
    }

    public void updateEventCard(NoteEventBean bean, EntityAttach entityAttach) {
        NotePadLog.info(TAG, "updateEventCard");
        if (bean == null) {
            return;
        }
        if (mContext == null || TextUtils.isEmpty(bean.getTitle())) {
            return;
        }
        // entityAttach is dereferenced without a null check, and only bean is checked for null.
        String resultBitmapPath = createEventCardBitmap(bean, entityAttach.uuid, "");
        if (TextUtils.isEmpty(resultBitmapPath)) {
            return;
        }
        File file = new File(resultBitmapPath);
        entityAttach.fileName = file.getName();
        Uri uri = FileProvider.getUriForFile(mContext, "com.hihonor.notepad", file);
        entityAttach.contentUri = uri.toString();
        // The file name, content uri, hash and create time are all taken from the freshly drawn
        // bitmap, so the stored attachment matches the new image.
        entityAttach.hash = FileHmacUtils.hmacSha256File(file);
        entityAttach.createTime = System.currentTimeMillis();
        entityAttach.attachDetails = "event:{" + new Gson().toJson(bean) + "}";
        BaseAsyncTask asyncTask = new BaseAsyncTask() {
            @Override
            protected Object doInBackground(Object... objects) {
                // The database update runs on the executor while the in-memory bean is updated
                // straight away on this thread, so the two are not ordered with each other.
                AppDatabase.getDatabase().attachDao().updateAttach(entityAttach);
                return null;
            }
        };
        ThreadManager.getInstance().submitWithExecutor(asyncTask);
        if (CollectionUtils.isNotEmpty(mImageAttaches)) {
            for (EntityAttach imageAttach : mImageAttaches) {
                TextUtils.equals(imageAttach.uuid, entityAttach.uuid);
            }
        }
        mNoteData.updateImageAttachByUuid(entityAttach);
    }

    public void updateFoldId(String foldId) {
        mFoldId = foldId;
    }

    public void updateHtmlChangeByDirty(boolean isHtmlChange){
        mIsHtmlContentChange = isHtmlChange;
    }

    public String updateModifyTime() {
        long modifyTime = System.currentTimeMillis();
        // A stored modify time wins over the current time; 0 or a negative value means none is
        // stored, and the current time is shown instead.
        if (mNoteData.modifyTime > 0) {
            modifyTime = mNoteData.modifyTime;
        }
        if (DateUtils.isToday(modifyTime)) {
            // 今天，返回今天
            return String.format(Locale.ROOT, mContext.getString(R.string.text_time_tag_today),
                DateFormatUtils.formatDateTime(mContext, modifyTime, 65793));
        } else {
            // 今天之前，返回日期和时间
            return DateFormatUtils.formatDateTime(mContext, modifyTime, 65809);
        }
    }

    public void updateNoteDataByForce() {
        NotePadLog.info(TAG, "updateNoteDataByForce");
        if (mNoteManagerEventListener != null) {
            mNoteManagerEventListener.getSaveData(saveData -> updateNoteDataByForceWith(saveData));
        }
    }

    public void updateRecordingTitle() {
        // A title the user typed, marked by type "edit", is never overwritten, and nothing is
        // generated without a context.
        if (TextUtils.equals(mTitleType, "edit") || mContext == null) {
            return;
        }
        boolean hasImage = isImageExist();
        boolean hasRecord = isRecordExist() || AsrAgent.getInstance().isNoteMode();
        boolean hasGraffiti = isGraffitiExist();
        boolean hasGraffitiNew = isGraffitiNewExist();
        boolean hasVideo = isVideoExist();
        boolean hasTable = isTableExist();
        
        NotePadLog.info(TAG, "deal title, hasImage:" + hasImage + " hasRecord:" + hasRecord
                + " hasGraffiti:" + hasGraffiti + " hasGraffitiNew:" + hasGraffitiNew
                + " hasVideo:" + hasVideo + " hasTable:" + hasTable);
        // When the note holds real text beyond the ASR transcript, whose lengths differ, no title
        // is generated.
        if (hasRealText() && getRealTextLen() != getAsrTextLen()) {
            return;
        }
        if (TextUtils.isEmpty(mTitleContent)) {
            Resources res = mContext.getResources();
            boolean hasCardScan = hasImage && hasCardScanImg();
            boolean hasValvoNo = hasImage && hasValvoNoImg();
            NotePadLog.info(TAG, "hasCardScan: " + hasCardScan + ",hasValvoNo: " + hasValvoNo);
            // 包含文档扫描、名片扫描、视频、表格时不生成标题
            if (!hasTable && !hasVideo && !hasCardScan && !hasValvoNo && hasRecord) {
                setRecordingNoteTitle(res, true, hasImage);
            }
        }
    }

    public void updateSearchContent(String searchContent) {
        // A null searchContent makes the StringBuilder constructor throw. Recognised ASR text is
        // appended after a space so it is searched along with the note text.
        StringBuilder builder = new StringBuilder(searchContent);
        if (mAsrRegContent != null) {
            builder.append(" ").append(mAsrRegContent);
        }
        mSearchContent = builder.toString();
    }

    public interface onLoadCallback {
        void loadSuccess();
    }

    public interface WvNoteManagerEventListener {
        boolean checkCalendarPermission(PermissionHost.PermissionCallback permissionCallback);

        void cleanDirty();

        void dataLoadFinish(HiNoteBean hiNoteBean);

        void disassociateEventNote(String eventUuid, String noteUuid);

        int getContentHeaderScreenTopDistance();

        String getCurNoteUuid();

        String getEventTitle();

        void getSaveData(ValueCallback<String> valueCallback);

        String getSearchContent();

        void initNewNoteData();

        void insertCalendar(NoteEventBean noteEventBean);

        boolean isTitleLayoutEmpty();

        void linkTaskFinish(JsLink jsLink);

        void onEditorModeChange(int oldMode, int newMode);

        void onNoteChange();

        void queryEventFinish(String noteUuid, List<NoteEventBean> list);

        void refreshEventCard(EntityAttach entityAttach);

        void saveNote(EntityNote entityNote);

        void saveThumbnail(boolean isSave);

        void sendResultToCalendar();

        void setIsExchange(boolean isExchange);

        void setVisibleMenu();

        void sourceNoteSaved(EntityNote entityNote);

        void startCalendarEvent(String eventId);

        void updateCalendarElement(String elementId, NoteEventBean noteEventBean);

        void updateEventAndNoteAssociation(List<String> eventUuids, String noteUuid, boolean isAssociate);

        void updateEventCard(NoteEventBean noteEventBean, NoteEventBean noteEventBean2, EntityAttach entityAttach);

        void updateFolderFinish();
    }

    private static final int MSG_DB_REFRESH = 1209;

    private static final int MSG_GET_NOTE_SAVE_DATA_AND_HANDLE = 1207;

    private static final int MSG_GET_NOTE_SAVE_DATA_DRAWING = 1210;

    private static final int MSG_UPDATE_TITLE_AND_ABSTRACT = 1208;

    public static boolean isGraffitiTxtFile(EntityAttach entityAttach) {
        boolean isGraffitiTxt = false;
        if (entityAttach == null) {
            return false;
        }
        if (TextUtils.isEmpty(entityAttach.fileName)) {
            return false;
        }
        // Only type-1 attachments ending in ".txt" count, and names ending in "_import.txt" are
        // excluded even though they also end in ".txt".
        if (entityAttach.attachType == 1 && entityAttach.fileName.endsWith(".txt") && !entityAttach.fileName.endsWith("_import.txt")) {
            isGraffitiTxt = true;
        }
        return isGraffitiTxt;
    }

    /**
     * Every step with the given state gets the path, not just the first match.
     */
    public void updateStopStepsName(String filePath, int state) {
        for (StopStepsData stopStepsData : this.mStopSteplist) {
            if (stopStepsData.getState() == state) {
                stopStepsData.setFilePath(filePath);
            }
        }
    }

    private void savePerformNoteAudioAttach(boolean isAudio, boolean isRecordMap, boolean isAsrMap, boolean isDisSpeakersAsr, String uuid) {
        // An empty uuid falls back to the current note; if both are empty nothing is saved.
        if (TextUtils.isEmpty(uuid)) {
            uuid = this.mUuid;
        }
        if (!TextUtils.isEmpty(uuid)) {
            if (this.mNoteData != null) {
                NotePadLog.info(TAG, "savePerformNoteAudioAttach isAudio:" + isAudio + " isRecordMap:" + isRecordMap + " isAsrMap:" + isAsrMap + " uuid:" + uuid);
                ArrayList<EntityAttach> newAttaches = new ArrayList<>();
                if (isAudio) {
                    dealAudioAttach(this.mNoteData, uuid, newAttaches);
                }
                if (isRecordMap) {
                    dealRecordMapAttach(this.mNoteData, uuid, newAttaches);
                }
                if (isAsrMap) {
                    dealAsrMapAttach(this.mNoteData, uuid, newAttaches);
                }
                if (isDisSpeakersAsr) {
                    dealSpeakAsrAttach(this.mNoteData, uuid, newAttaches);
                }
                // Attachments from the four optional steps are inserted in one batch, and skipped
                // when none were produced; dealAudioNote still runs either way.
                if (CollectionUtils.isNotEmpty(newAttaches)) {
                    this.mDatabaseStrategy.attachDao().insertAll(newAttaches);
                }
                dealAudioNote(this.mNoteData, uuid);
            }
        }
    }

    /**
     * Returns null for a null file; the size is cast to int, so a file over Integer.MAX_VALUE
     * bytes would give a wrong size. downloadedSize equals size because the file is already local.
     */
    public EntityAttach createImageAttach(File file, String uuid, String parentUuid, int attachType, String mimeType) {
        if (file == null) {
            return null;
        }
        EntityAttach entityAttach = new EntityAttach();
        entityAttach.fileName = file.getName();
        entityAttach.uuid = uuid;
        entityAttach.parentUuid = parentUuid;
        entityAttach.attachType = attachType;
        entityAttach.mimetype = mimeType;
        // The content uri is built through FileProvider with the "com.hihonor.notepad" authority,
        // so the file must lie under a path that provider exposes.
        entityAttach.contentUri = FileProvider.getUriForFile(this.mContext, "com.hihonor.notepad", file).toString();
        entityAttach.hash = FileHmacUtils.hmacSha256File(file);
        entityAttach.size = (int) file.length();
        entityAttach.downloadedSize = entityAttach.size;
        entityAttach.createTime = System.currentTimeMillis();
        return entityAttach;
    }

    public void createWisdomNewNote(final String htmlContent, final String titleContent, final String summaryJson) {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, EntityNote>(new Void[0]) {
            @Override
            protected EntityNote doInBackground(Void... voidArr) {
                EntityNote entityNote;
                // All writes in this task run under the shared save lock so a new note cannot be
                // built while another save is touching the same attachments and voice map.
                synchronized (NoteWebViewManager.getSaveLock()) {
                    NotePadLog.info(NoteWebViewManager.TAG, "createWisdomNewNote EventAsyncTask start...");
                    // The voice map is cleared only when both the manager and its map exist; a
                    // null manager or map is skipped rather than failing the task.
                    if (!(NoteWebViewManager.this.mVoiceCardFileManager == null || NoteWebViewManager.this.mVoiceCardFileManager.getVoiceMap() == null)) {
                        NoteWebViewManager.this.mVoiceCardFileManager.getVoiceMap().clear();
                    }
                    List<EntityAttach> entityAttachInfoByParentId = NoteWebViewManager.this.mDatabaseStrategy.attachDao().getEntityAttachInfoByParentId(NoteWebViewManager.this.mUuid);
                    // mAllAttaches is rebuilt from the database for the current note before
                    // copying, so the copy reflects stored attachments rather than whatever the
                    // list held earlier.
                    NoteWebViewManager.this.mAllAttaches.clear();
                    NoteWebViewManager.this.mAllAttaches.addAll(entityAttachInfoByParentId);
                    HashMap attachUuidMatch = new HashMap();
                    List<EntityAttach> newAttaches = new ArrayList<>();
                    entityNote = NoteWebViewManager.this.createNewNoteBean();
                    String content = htmlContent;
                    // Attachments and the record flag are carried over only for prompts accepted
                    // by isLikeSupportedPrompt; otherwise the new note gets the given content
                    // unchanged and hasRecord 0.
                    if (YoYoAssistantManager.isLikeSupportedPrompt(titleContent)) {
                        content = NoteWebViewManager.this.dealNewAttachList(entityNote.uuid, htmlContent, attachUuidMatch, newAttaches, NoteWebViewManager.this.mAllAttaches, new StringBuilder().append("").append(NotesUtils.getNotesSubDir(NoteWebViewManager.this.mContext, NoteWebViewManager.this.mUuid)).toString());
                        entityNote.hasRecord = NoteWebViewManager.this.mNoteData.hasRecord;
                    } else {
                        entityNote.hasRecord = 0;
                    }
                    // The map pairs old attachment uuids with new ones, so the first-attachment
                    // pointer is remapped to the copied attachment; with an empty map the existing
                    // value is kept.
                    if (attachUuidMatch.size() > 0) {
                        entityNote.firstAttachUuid = (String) attachUuidMatch.get(entityNote.firstAttachUuid);
                    }
                    entityNote.htmlContent = content;
                    // Attachments are inserted before the note row so the note never points at
                    // attachments not yet stored.
                    if (newAttaches.size() > 0) {
                        AppDatabase.getDatabase().attachDao().insertAll(newAttaches);
                    }
                    ArrayList<String> relateNoteUuids = new ArrayList<>();
                    // Relations are copied into relateNoteUuids first and registered as upstreams only
                    // after the note is inserted, so the upstream links refer to a row that
                    // exists.
                    entityNote.relateNoteUuid = AppendedNoteUtils.getCopyRelateNoteUuids(entityNote.uuid, entityNote.relateNoteUuid, relateNoteUuids);
                    int rowId = AppDatabase.getDatabase().noteDao().insertOrReplace(entityNote).intValue();
                    AppendedNoteUtils.addAppendNoteUpstreams(entityNote.uuid, relateNoteUuids);
                    MagicSearchDispatcher.getInstance().getIndexManager().insert(entityNote, newAttaches, null);
                    DfxStore.getPreferences(NoteWebViewManager.this.mContext, "note_recent_edit_sp").putBoolean(entityNote.uuid, true);
                    SaveInstanceHelper.setSummaryString(summaryJson);
                    NotePadLog.warn(NoteWebViewManager.TAG, "createWisdomNewNote note end, uuid == " + entityNote.uuid + " id " + rowId + " saved attachList size " + newAttaches.size());
                }
                return entityNote;
            }

            @Override
            protected void onPostExecute(EntityNote entityNote) {
                // The created notification is skipped once the activity reference is gone.
                if (NoteWebViewManager.this.mActivity != null) {
                    NoteWebViewManager.notifyNoteCreated(NoteWebViewManager.this, entityNote, true);
                }
            }
        });
    }

    public boolean isEditingStatus() {
        int i = this.mCurrentMode;
        // Modes 0, 1 and 3 count as editing; mode 2 is treated below as the non-editing state that
        // starts and stops periodic auto save.
        return i == 1 || i == 0 || i == 3;
    }

    public void changeCurrentMode(int newMode, boolean needSaveData) {
        NotePadLog.info(TAG, " newMode: " + newMode + " , " + needSaveData);
        // Entering mode 1 marks the note as edited; this flag is never reset here.
        if (newMode == 1) {
            this.mIsNoteBeenEdited = true;
        }
        GraffitiManager graffitiManager = this.mGraffitiManager;
        if (graffitiManager != null) {
            graffitiManager.setGraffitiMode(newMode);
        }
        // The previous mode is kept so the transitions below and the listener can compare old and
        // new modes.
        int oldMode = this.mCurrentMode;
        this.mCurrentMode = newMode;
        disableKeyBoardIfNeed();
        CloudSyncWorkManager.getInstance(this.mContext).bindWebViewManager(this, this.mUuid);
        if (isEditingStatus()) {
            this.beginEditTime = System.currentTimeMillis();
        }
        // Periodic auto save starts only on a move from mode 2 into an editing mode and stops only
        // on a move from an editing mode into mode 2; moves between editing modes leave it
        // running.
        if (oldMode == 2 && isEditingStatus(newMode)) {
            startPeriodicAutoSave();
        } else if (isEditingStatus(oldMode) && newMode == 2) {
            long currentTimeMillis = System.currentTimeMillis();
            long beginTime = this.beginEditTime;
            // A zero begin time means editing never started, so no duration is reported; otherwise
            // the elapsed milliseconds are reported, e.g. 1000 to 4000 gives 3000.
            if (beginTime != 0) {
                NotePadReporter.reportAutoSaveFromEnterToEndEdit(this.mActivity, currentTimeMillis - beginTime);
            }
            // With needSaveData true the current editor content is fetched and applied before auto save is
            // stopped.
            if (needSaveData && this.mNoteManagerEventListener != null) {
                this.mNoteManagerEventListener.getSaveData(s -> {
                   autoSaveOnModeChange(s);
                });
            }
            stopPeriodicAutoSave();
        }
        if (this.mNoteManagerEventListener != null) {
            this.mNoteManagerEventListener.onEditorModeChange(oldMode, this.mCurrentMode);
        }
    }

    private void updateDownstreamNoteDB(String noteUuid) {
        ArrayList<String> currentAppendNoteUuids = new ArrayList<>();
        ArrayList<String> originalAppendNoteUuids = new ArrayList<>();
        getRelateNoteUuid(currentAppendNoteUuids, originalAppendNoteUuids, noteUuid);
        updateDownstreamNoteDB(currentAppendNoteUuids, originalAppendNoteUuids);
    }

    public void addTimeTag(List<StopStepsData.AudioTimeTag> list, StopStepsData stopStepsData) {
        // Tags are added one by one, then sorted and persisted once, so the stored list is always
        // ordered.
        list.forEach(audioTimeTag -> attachTimeTag(stopStepsData, audioTimeTag));
        reSortTagList();
        persistTagData();
    }

    public EntityAttach createGraffitiImageAttach(File file, String uuid, String attachGroup, String attachDetails) {
        NotePadLog.info(TAG, "createGraffitiImageAttach");
        // Graffiti images need a context and a current note uuid because the attachment's parent
        // is taken from mUuid; without them null is returned.
        if (this.mContext == null || TextUtils.isEmpty(this.mUuid)) {
            NotePadLog.error(TAG, "create graffiti image: context is null or mUuid is null.");
            return null;
        } else if (file == null || !file.exists()) {
            NotePadLog.error(TAG, "create graffiti image: imgFile not exists.");
            return null;
        } else {
            EntityAttach entityAttach = new EntityAttach();
            entityAttach.contentUri = FileProvider.getUriForFile(this.mContext, "com.hihonor.notepad", file).toString();
            entityAttach.fileName = file.getName();
            entityAttach.attachType = 2;
            entityAttach.mimetype = "image/png";
            entityAttach.uuid = uuid;
            entityAttach.parentUuid = this.mUuid;
            entityAttach.hash = FileHmacUtils.hmacSha256File(file);
            entityAttach.size = (int) file.length();
            entityAttach.downloadedSize = entityAttach.size;
            entityAttach.createTime = System.currentTimeMillis();
            entityAttach.attachGroup = attachGroup;
            entityAttach.attachDetails = attachDetails;
            // The attachment is kept in the local image list and also registered with the shared
            // attach manager; callers still own inserting it into the database.
            this.mImageAttaches.add(entityAttach);
            EntityAttachManager.getInstance().addNoteAttach(entityAttach);
            return entityAttach;
        }
    }
}
