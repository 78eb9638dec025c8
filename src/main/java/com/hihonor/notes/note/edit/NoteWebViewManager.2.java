package com.hihonor.notes.note.edit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.cloud.codec.FileHmacUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.EntityAttachManager;
import com.hihonor.baselib.util.ThreadPoolManager2;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.baselib.utils.DfxStore;
import com.hihonor.baselib.utils.CalendarEventUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.AigcSyncInfo;
import com.hihonor.notes.cloudsync.honor.bean.EntityNoteCloudBean;
import com.hihonor.notes.cloudsync.honor.history.HistoryText;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.event.NoteEventBean;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.note.appendnote.AppendedNoteUtils;
import com.hihonor.notes.note.edit.calendar.NoteEventManager;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;
import com.hihonor.notes.note.voicecard.manager.VoiceCardFileManager;
import com.hihonor.notes.quicknote.soundrecorder.WavCutter;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;

import logging2.NotePadLog;
import app.util3.MainThreadRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class NoteWebViewManager {

    private static final String TAG = "NoteWebViewManager";
    private static final String DFX_REPORT_MANY = "dfx_report";
    private static final String HONOR_NOTES = "com.hihonor.notepad";
    private static final int MESSAGE_UPDATE_CHECK_THUMBNAIL = 1209;
    private static final String STRING_EMPTY = "";
    private static final int THRESHOLD_HTML_COUNT = 500;

    private static final byte[] mSaveLock = new byte[0];
    private String firstRecognizedTitle;
    private volatile ElementInfoBean mElementInfoBean;
    private EntityAttach mAsrMapAttach;
    private List<EntityAttach> mPerformAudioAttachs;
    private String mAsrRegContent;
    private String mSearchContent;
    private String mTitleContent;
    private int lastTaskId;
    private volatile boolean mCannotEdit;
    private String mTitleType;
    private HiNoteBean mNoteData;
    private HiNoteBean mBeforeAutoSaveData;
    private String mSummary;
    private String mUuid;
    private Activity mActivity;
    private WvNoteManagerEventListener mNoteManagerEventListener;

    private VoiceCardFileManager mVoiceCardFileManager;

    private IDatabaseStrategy mDatabaseStrategy;
    private Context mContext;
    private int mNoteId;
    private boolean mIsTitleChange;
    private List<EntityAttach> mAllAttaches;
    private final Handler mManagerHandler;
    private volatile boolean mIsAsrContentChange;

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

    static void invokeLoadData(NoteWebViewManager manager, EntityNoteCloudBean bean, boolean forceReload) {
        manager.loadData(bean, forceReload);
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
                DfxStore.get(mContext, DFX_REPORT_MANY).put(mUuid, currentTime);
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
            AppLogger.getInstance().writeLog(TAG, "warning",
                "clear local saved storage, uuid: " + mUuid);
            mDatabaseStrategy.attachDao().deleteAttachByParentUuid(mUuid);
            deleteCreatedFiles();
            if (!isFromCollectCenter()) {
                ExchangeUtils.sendExchangeSyncByUuid(true, mUuid);
                NotePadReporter.reportExchangeNoteTodoOperate(HnNotePadApplication.J(), 0,1, 1);
                MagicSearchDispatcher.getInstance().getSearchClient().delete(mUuid);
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
        String noteUuid = NotesUtils.createUuid();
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
                ? NotesUtils.getCutAudioFile(context, noteUuid).getCanonicalPath() : savePath;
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
            WavCutter.cutAudio(audioPath, outPath, selectSpeakersDurations);
            NotePadLog.info(TAG, "cut time = " + (System.currentTimeMillis() - startTime));
            File file = new File(outPath);
            // When no output file appears, the dismiss below is never posted, so the progress
            // dialog stays on screen.
            if (file.exists() && file.isFile()) {
                if (!savePath.isEmpty()) {
                    // the audio was written to the chosen path, only tell the user where it is
                    Context uiContext = CommonUtils2.getUiContext(context);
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
            }
        });
    }

    static void setCannotEdit(NoteWebViewManager manager, boolean cannotEdit) {
        manager.mCannotEdit = cannotEdit;
    }

    static String invokeReplaceHtmlAllSrc(NoteWebViewManager manager, String html, List<EntityAttach> attaches) {
        return manager.replaceHtmlAllSrc(html, attaches);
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
}
