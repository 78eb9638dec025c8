package com.hihonor.notes.note.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.hihonor.android.hncloud.aidl.SyncDataItemV2;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.util.EntityAttachManager;
import com.hihonor.baselib.utils.DfxStore;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.yoyoassistant.manager.YoYoAssistantManager;
import com.hihonor.notes.cloudsync.honor.CloudSyncWorkManager;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.event.NoteEventBean;
import com.hihonor.notes.note.appendnote.AppendedNoteUtils;
import com.hihonor.notes.note.edit.linktext.JsLink;
import com.hihonor.notes.note.edit.webview.JsSaveData;
import com.hihonor.notes.note.fragment.SaveInstanceHelper;
import com.hihonor.notes.note.strategy.DefaultDatabaseStrategy;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;
import com.hihonor.notes.note.voicecard.manager.VoiceCardFileManager;
import com.hihonor.notes.handwriting.GraffitiManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.share.ExportDisplayPolicy;

import app.cloud.codec.FileHmacUtils;
import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ellipsize.PermissionHost;

public class NoteWebViewManager {

    public interface onLoadCallback {
        void loadSuccess();
    }

    public interface ConvertHtmlInterface {
        Bitmap getExportWordBitmap();
        boolean isGraffiti();
        void setHasLargeFile(boolean z);
    }

    public interface WvNoteManagerEventListener {
        boolean checkCalendarPermission(PermissionHost.PermissionCallback permissionCallback);

        void cleanDirty();

        void dataLoadFinish(HiNoteBean hiNoteBean);

        void disassociateEventNote(String str, String str2);

        int getContentHeaderScreenTopDistance();

        String getCurNoteUuid();

        String getEventTitle();

        void getSaveData(ValueCallback<String> valueCallback);

        String getSearchContent();

        void initNewNoteData();

        void insertCalendar(NoteEventBean noteEventBean);

        boolean isTitleLayoutEmpty();

        void linkTaskFinish(JsLink jsLink);

        void onEditorModeChange(int i, int i2);

        void onNoteChange();

        void queryEventFinish(String str, List<NoteEventBean> list);

        void refreshEventCard(EntityAttach entityAttach);

        void saveNote(EntityNote entityNote);

        void saveThumbnail(boolean z);

        void sendResultToCalendar();

        void setIsExchange(boolean z);

        void setVisibleMenu();

        void sourceNoteSaved(EntityNote entityNote);

        void startCalendarEvent(String str);

        void updateCalendarElement(String str, NoteEventBean noteEventBean);

        void updateEventAndNoteAssociation(List<String> list, String str, boolean z);

        void updateEventCard(NoteEventBean noteEventBean, NoteEventBean noteEventBean2, EntityAttach entityAttach);

        void updateFolderFinish();
    }

    private static final int MSG_DB_REFRESH = 1209;
    private static final int MSG_GET_NOTE_SAVE_DATA_AND_HANDLE = 1207;
    private static final int MSG_GET_NOTE_SAVE_DATA_DRAWING = 1210;
    private static final int MSG_UPDATE_TITLE_AND_ABSTRACT = 1208;
    private static final String TAG = "NoteWebViewManager";
    private String mUuid;
    private final int INVALID_ID;
    private int lastTaskId;
    private long beginEditTime;
    private boolean mIncludeAsr;
    private volatile boolean mCannotEdit;
    private volatile boolean mIsAutoSaved;
    private boolean mIsSavingAudioFile;
    private boolean mIsNoteBeenEdited;
    private boolean mIsLock;
    private boolean mIsVoiceCardChanged;
    private List<String> mModifyAttachGroup;
    private int mBackgroundId;
    private int mBackgroundLineId;
    private int mCollectionType;

    private int mCurrentMode;
    private boolean mFromRestore;
    private ExportDisplayPolicy mDisplayPolicy;
    private HiNoteBean mNoteData;
    private boolean mIsFromFavorite;
    private boolean mIsCreated;
    private IDatabaseStrategy mDatabaseStrategy;
    private WvNoteManagerEventListener mNoteManagerEventListener;
    private List<EntityAttach> mPerformAudioAttachs;
    private List<EntityAttach> mFileAttaches;
    private List<EntityAttach> mAllAttaches;

    private ArrayList<SyncDataItemV2> mFileList;
    private boolean isNeedSaveSp;

    private volatile boolean mIsRecordChanged;
    private volatile boolean mIsRecordDeleted;
    private boolean mIsBackgroundChange;
    private boolean mIsBackgroundLineChange;
    private volatile boolean mIsAsrContentChange;
    private final List<EntityAttach> mImageAttaches;
    private final List<StopStepsData> mStopSteplist;
    private final List<EntityAttach> mGraffitiNoteAttachInfos;

    private List<String> mEditedAudioNames;

    private VoiceCardFileManager mVoiceCardFileManager;
    private boolean mIsHtmlContentChange;
    private final Handler mManagerHandler;
    private Runnable mShowProgressDialogRunnable;

    private boolean mIsTitleChange;
    private Activity mActivity;
    private Context mContext;
    private ArrayList<EntityAttach> mVideoScreenShots;
    private Bitmap mBitmap;
    private long mLastToastTime;
    private int mWebViewHeight;
    private int mWebViewWidth;
    private final Gson gson;
    private GraffitiManager mGraffitiManager;
    private final List<StopStepsData.AudioTimeTag> tagList;

    public static boolean isGraffitiTxtFile(EntityAttach entityAttach) {
        boolean z = false;
        if (entityAttach == null) {
            return false;
        }
        if (TextUtils.isEmpty(entityAttach.fileName)) {
            return false;
        }
        // Only type-1 attachments ending in ".txt" count, and names ending in "_import.txt" are
        // excluded even though they also end in ".txt".
        if (entityAttach.attachType == 1 && entityAttach.fileName.endsWith(".txt") && !entityAttach.fileName.endsWith("_import.txt")) {
            z = true;
        }
        return z;
    }

    public NoteWebViewManager(Activity activity) {
        this.INVALID_ID = -1;
        this.lastTaskId = -1;
        this.mIncludeAsr = false;
        this.mCannotEdit = false;
        this.mIsAutoSaved = false;
        this.mIsSavingAudioFile = false;
        this.mIsLock = false;
        this.mIsVoiceCardChanged = false;
        this.mModifyAttachGroup = new ArrayList<>();
        this.mCurrentMode = -1;
        this.mNoteData = new HiNoteBean();
        this.mCollectionType = 0;
        this.mBackgroundId = 1;
        this.isNeedSaveSp = true;
        this.mBackgroundLineId = 0;
        this.mEditedAudioNames = new ArrayList<>();
        this.mPerformAudioAttachs = new ArrayList<>();
        this.mVoiceCardFileManager = null;
        this.mStopSteplist = Collections.synchronizedList(new LinkedList<>());
        this.mImageAttaches = Collections.synchronizedList(new LinkedList<>());
        this.mFileAttaches = new ArrayList<>();
        this.mAllAttaches = new ArrayList<>();
        this.mFileList = new ArrayList<>();
        this.mFromRestore = false;
        this.mIsFromFavorite = false;
        this.mDatabaseStrategy = new DefaultDatabaseStrategy();
        this.mIsTitleChange = false;
        this.mIsHtmlContentChange = false;
        this.mIsRecordChanged = false;
        this.mIsRecordDeleted = false;
        this.mIsBackgroundChange = false;
        this.mIsBackgroundLineChange = false;
        this.mIsAsrContentChange = false;
        this.mVideoScreenShots = new ArrayList<>();
        this.mGraffitiNoteAttachInfos = new CopyOnWriteArrayList<>();
        this.mIsCreated = false;
        this.mLastToastTime = 0;
        this.mWebViewHeight = 0;
        this.mWebViewWidth = 0;
        this.mBitmap = null;
        this.tagList = new ArrayList<>();
        // The handler runs on the main looper, so every save-data request below is issued from the
        // UI thread; the database write for MSG_DB_REFRESH is pushed back off it onto the thread
        // pool.
        this.mManagerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case NoteWebViewManager.MSG_GET_NOTE_SAVE_DATA_AND_HANDLE:
                        if (NoteWebViewManager.this.mNoteManagerEventListener != null) {
                            NoteWebViewManager.this.mNoteManagerEventListener.getSaveData(str -> {
                                // The callback may deliver null or the literal string "null" when
                                // the editor has nothing to report; both are ignored so an empty
                                // result never overwrites the note.
                                if (!"null".equals(str) && str != null) {
                                    NotePadLog.info(NoteWebViewManager.TAG, "handler auto save");
                                    NoteWebViewManager.this.changeSaveData(str);
                                    // Auto save here keeps the editing flag from the current mode,
                                    // whereas the drawing message below always passes true for it.
                                    NoteWebViewManager.this.autoSaveNote(true, NoteWebViewManager.this.isEditingStatus(), false, false, null);
                                }
                            });
                            return;
                        }
                        return;
                    case NoteWebViewManager.MSG_UPDATE_TITLE_AND_ABSTRACT:
                        if (NoteWebViewManager.this.mNoteManagerEventListener != null) {
                            NoteWebViewManager.this.mNoteManagerEventListener.getSaveData(str -> {
                                if (!"null".equals(str) && str != null) {
                                    // Only the plain text is read from the editor payload here; if
                                    // parsing yields null the search content is left unchanged.
                                    JsSaveData jsSaveData = JsonUtils2.fromJson2(str, JsSaveData.class);
                                    if (jsSaveData != null) {
                                        NoteWebViewManager.this.updateSearchContent(jsSaveData.getPlainText());
                                    }
                                }
                            });
                            return;
                        }
                        return;
                    case NoteWebViewManager.MSG_DB_REFRESH:
                        ThreadPoolManager.getInstance().execute(() -> {
                            NoteWebViewManager.saveNoteFromHandler(NoteWebViewManager.this);
                        });
                        return;
                    case NoteWebViewManager.MSG_GET_NOTE_SAVE_DATA_DRAWING:
                        if (NoteWebViewManager.this.mNoteManagerEventListener != null) {
                            NoteWebViewManager.this.mNoteManagerEventListener.getSaveData(str -> {
                                if (!"null".equals(str) && str != null) {
                                    NotePadLog.info(NoteWebViewManager.TAG, "handler auto save");
                                    NoteWebViewManager.this.changeSaveData(str);
                                    // Drawing saves force both the editing and drawing flags to
                                    // true regardless of the current mode.
                                    NoteWebViewManager.this.autoSaveNote(true, true, true, false, null);
                                }
                            });
                            return;
                        }
                        return;
                    default:
                }
            }
        };
        this.mShowProgressDialogRunnable = new Runnable() {
            @Override
            public void run() {
                if (NoteWebViewManager.this.getProgressDialog() != null) {
                    Activity ownerActivity = NoteWebViewManager.this.getProgressDialog().getOwnerActivity();
                    if (ownerActivity != null && !ownerActivity.isFinishing()) {
                        NoteWebViewManager.this.getProgressDialog().show();
                    }
                }
            }
        };
        this.gson = buildGson();
        this.mActivity = activity;
        this.mContext = HnNotePadApplication.getAppContext();
        this.mDisplayPolicy = generateDispolicy();
    }

    /**
     * Every step whose state equals i gets the path, not just the first match.
     */
    public void updateStopStepsName(String str, int i) {
        for (StopStepsData stopStepsData : this.mStopSteplist) {
            if (stopStepsData.getState() == i) {
                stopStepsData.setFilePath(str);
            }
        }
    }

    private void savePerformNoteAudioAttach(boolean z, boolean z2, boolean z3, boolean z4, String str) {
        // An empty uuid falls back to the current note; if both are empty nothing is saved.
        if (TextUtils.isEmpty(str)) {
            str = this.mUuid;
        }
        if (!TextUtils.isEmpty(str)) {
            if (this.mNoteData != null) {
                NotePadLog.info(TAG, "savePerformNoteAudioAttach isAudio:" + z + " isRecordMap:" + z2 + " isAsrMap:" + z3 + " uuid:" + str);
                ArrayList<EntityAttach> arrayList = new ArrayList<>();
                if (z) {
                    dealAudioAttach(this.mNoteData, str, arrayList);
                }
                if (z2) {
                    dealRecordMapAttach(this.mNoteData, str, arrayList);
                }
                if (z3) {
                    dealAsrMapAttach(this.mNoteData, str, arrayList);
                }
                if (z4) {
                    dealSpeakAsrAttach(this.mNoteData, str, arrayList);
                }
                // Attachments from the four optional steps are inserted in one batch, and skipped
                // when none were produced; dealAudioNote still runs either way.
                if (CollectionUtils.isNotEmpty(arrayList)) {
                    this.mDatabaseStrategy.attachDao().insertAll(arrayList);
                }
                dealAudioNote(this.mNoteData, str);
            }
        }
    }

    /**
     * Returns null for a null file; the size is cast to int, so a file over Integer.MAX_VALUE
     * bytes would give a wrong size. downloadedSize equals size because the file is already local.
     */
    public EntityAttach createImageAttach(File file, String str, String str2, int i, String str3) {
        if (file == null) {
            return null;
        }
        EntityAttach entityAttach = new EntityAttach();
        entityAttach.fileName = file.getName();
        entityAttach.uuid = str;
        entityAttach.parentUuid = str2;
        entityAttach.attachType = i;
        entityAttach.mimetype = str3;
        // The content uri is built through FileProvider with the "com.hihonor.notepad" authority,
        // so the file must lie under a path that provider exposes.
        entityAttach.contentUri = FileProvider.getUriForFile(this.mContext, "com.hihonor.notepad", file).toString();
        entityAttach.hash = FileHmacUtils.hmacSha256File(file);
        entityAttach.size = (int) file.length();
        entityAttach.downloadedSize = entityAttach.size;
        entityAttach.createTime = System.currentTimeMillis();
        return entityAttach;
    }

    public void createWisdomNewNote(final String str, final String str2, final String str3) {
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
                    HashMap hashMap = new HashMap();
                    List<EntityAttach> arrayList = new ArrayList<>();
                    entityNote = NoteWebViewManager.this.buildNewNoteBean();
                    String content = str;
                    // Attachments and the record flag are carried over only for prompts accepted
                    // by isLikeSupportedPrompt; otherwise the new note gets the given content
                    // unchanged and hasRecord 0.
                    if (YoYoAssistantManager.isLikeSupportedPrompt(str2)) {
                        content = NoteWebViewManager.this.dealNewAttachListFor(entityNote.uuid, str, hashMap, arrayList, NoteWebViewManager.this.mAllAttaches, new StringBuilder().append("").append(NotesUtils.getNotesSubDir(NoteWebViewManager.this.mContext, NoteWebViewManager.this.mUuid)).toString());
                        entityNote.hasRecord = NoteWebViewManager.this.mNoteData.hasRecord;
                    } else {
                        entityNote.hasRecord = 0;
                    }
                    // The map pairs old attachment uuids with new ones, so the first-attachment
                    // pointer is remapped to the copied attachment; with an empty map the existing
                    // value is kept.
                    if (hashMap.size() > 0) {
                        entityNote.firstAttachUuid = (String) hashMap.get(entityNote.firstAttachUuid);
                    }
                    entityNote.htmlContent = content;
                    // Attachments are inserted before the note row so the note never points at
                    // attachments not yet stored.
                    if (arrayList.size() > 0) {
                        AppDatabase.getDatabase().attachDao().insertAll(arrayList);
                    }
                    ArrayList<String> arrayList2 = new ArrayList<>();
                    // Relations are copied into arrayList2 first and registered as upstreams only
                    // after the note is inserted, so the upstream links refer to a row that
                    // exists.
                    entityNote.relateNoteUuid = AppendedNoteUtils.getCopyRelateNoteUuids(entityNote.uuid, entityNote.relateNoteUuid, arrayList2);
                    int intValue = AppDatabase.getDatabase().noteDao().insertOrReplace(entityNote).intValue();
                    AppendedNoteUtils.addAppendNoteUpstreams(entityNote.uuid, arrayList2);
                    MagicSearchDispatcher.getInstance().getIndexManager().insert(entityNote, arrayList, null);
                    DfxStore.getPrefs(NoteWebViewManager.this.mContext, "note_recent_edit_sp").putBoolean(entityNote.uuid, true);
                    SaveInstanceHelper.setSummaryString(str3);
                    NotePadLog.warn(NoteWebViewManager.TAG, "createWisdomNewNote note end, uuid == " + entityNote.uuid + " id " + intValue + " saved attachList size " + arrayList.size());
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

    public void changeCurrentMode(int i, boolean z) {
        NotePadLog.info(TAG, " newMode: " + i + " , " + z);
        // Entering mode 1 marks the note as edited; this flag is never reset here.
        if (i == 1) {
            this.mIsNoteBeenEdited = true;
        }
        GraffitiManager graffitiManager = this.mGraffitiManager;
        if (graffitiManager != null) {
            graffitiManager.setGraffitiMode(i);
        }
        // The previous mode is kept so the transitions below and the listener can compare old and
        // new modes.
        int i2 = this.mCurrentMode;
        this.mCurrentMode = i;
        disableKeyBoardIfNeed();
        CloudSyncWorkManager.getInstance(this.mContext).bindWebViewManager(this, this.mUuid);
        if (isEditingStatus()) {
            this.beginEditTime = System.currentTimeMillis();
        }
        // Periodic auto save starts only on a move from mode 2 into an editing mode and stops only
        // on a move from an editing mode into mode 2; moves between editing modes leave it
        // running.
        if (i2 == 2 && isEditingStatus(i)) {
            startPeriodicAutoSave();
        } else if (isEditingStatus(i2) && i == 2) {
            long currentTimeMillis = System.currentTimeMillis();
            long j = this.beginEditTime;
            // A zero begin time means editing never started, so no duration is reported; otherwise
            // the elapsed milliseconds are reported, e.g. 1000 to 4000 gives 3000.
            if (j != 0) {
                NotePadReporter.reportAutoSaveEnterToEndEdit(this.mActivity, currentTimeMillis - j);
            }
            // With z true the current editor content is fetched and applied before auto save is
            // stopped.
            if (z && this.mNoteManagerEventListener != null) {
                this.mNoteManagerEventListener.getSaveData(s -> {
                   applySaveData(s);
                });
            }
            stopPeriodicAutoSave();
        }
        if (this.mNoteManagerEventListener != null) {
            this.mNoteManagerEventListener.onEditorModeChange(i2, this.mCurrentMode);
        }
    }

    private void updateDownstreamNoteDB(String str) {
        ArrayList<String> arrayList = new ArrayList<>();
        ArrayList<String> arrayList2 = new ArrayList<>();
        getRelateNoteUuid(arrayList, arrayList2, str);
        updateDownstreamNoteDB(arrayList, arrayList2);
    }

    public void addTimeTag(List<StopStepsData.AudioTimeTag> list, StopStepsData stopStepsData) {
        // Tags are added one by one, then sorted and persisted once, so the stored list is always
        // ordered.
        list.forEach(audioTimeTag -> addTimeTagEntry(stopStepsData, audioTimeTag));
        reSortTagList();
        persistTagData();
    }

    public EntityAttach createGraffitiImageAttach(File file, String str, String str2, String str3) {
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
            entityAttach.uuid = str;
            entityAttach.parentUuid = this.mUuid;
            entityAttach.hash = FileHmacUtils.hmacSha256File(file);
            entityAttach.size = (int) file.length();
            entityAttach.downloadedSize = entityAttach.size;
            entityAttach.createTime = System.currentTimeMillis();
            entityAttach.attachGroup = str2;
            entityAttach.attachDetails = str3;
            // The attachment is kept in the local image list and also registered with the shared
            // attach manager; callers still own inserting it into the database.
            this.mImageAttaches.add(entityAttach);
            EntityAttachManager.getInstance().addNoteAttach(entityAttach);
            return entityAttach;
        }
    }
}
