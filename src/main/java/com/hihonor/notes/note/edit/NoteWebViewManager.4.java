package com.hihonor.notes.note.edit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import com.hihonor.android.hncloud.aidl.SyncDataItemV2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notes.cloudsync.honor.bean.CloudNoteTagBean;
import com.hihonor.notes.cloudsync.honor.history.FileDownloadHelper;
import com.hihonor.notes.cloudsync.honor.history.ProgressDialogHelper;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.appendnote.AppendedNoteUtils;
import com.hihonor.notes.note.edit.calendar.NoteEventManager;
import com.hihonor.notes.note.edit.webview.JsVersionEnum;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;
import com.hihonor.notes.offlinecollect.utils.CollectionDescriptionJson;
import com.hihonor.notes.share.DisPolicy;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import notes.database.NoteDbUtils;
import app.cloud.codec.FileHmacUtils;
import logging2.NotePadLog;

public class NoteWebViewManager {
    private final Handler mManagerHandler;

    private Context mContext;

    private WvNoteManagerEventListener mNoteManagerEventListener;

    private String mUuid;

    private IDatabaseStrategy mDatabaseStrategy;

    private HiNoteBean mNoteData;

    private String mFirstGraffitiAttachUuid;

    private volatile ElementInfoBean mElementInfoBean;

    private List<EntityAttach> mFileAttaches;
    private final List<EntityAttach> mImageAttaches;

    private ArrayList<EntityAttach> mVideoScreenShots;

    private int mCollectionType;

    private String mOfflineCollectUrl;

    private String mSourceAppName;

    private FileDownloadHelper mDownloadHelper;

    private ProgressDialogHelper mDownloadProcessDialog;

    private ProgressDialog mAudioProgressDialog;

    private EntityAttach mDisSpeakersAsrResAttach;

    private long mShareAudioTime;

    private int mCurrentMode;

    private Activity mActivity;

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
            // Window flag 131072 is set only in mode 3 and cleared in every other mode.
            if (mCurrentMode == 3) {
                window.addFlags(131072);
            } else {
                window.clearFlags(131072);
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

    private DisPolicy generateDispolicy() {
        return new DisPolicy.DefaultDisPolicy();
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
            File localFile = NotesUtils.getHistoryFile(mContext, mUuid, file.getName());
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
                JsonUtils2.fromJson(data3Value, CollectionDescriptionJson.class);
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
        List<EntityAttach> realAttachList = this.mImageAttaches.stream().filter(Objects::nonNull)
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
        NotePadLog.info("NoteWebViewManager", "current card:" + JsonUtils2.toJson(groups)
                + " , add card: " + JsonUtils2.toJson(updateVoiceSet)
                + " , delete card" + JsonUtils2.toJson(deleteSet));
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
}
