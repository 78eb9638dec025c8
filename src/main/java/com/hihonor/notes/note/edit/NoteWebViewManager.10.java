package com.hihonor.notes.note.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import com.hihonor.android.hncloud.aidl.SyncDataItemV2;
import com.hihonor.android.widget.EditText;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.migration.utils.MimeType;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.AigcAgent;
import com.hihonor.notes.cloudsync.honor.history.HistoryFileUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.bean.FirstElementBean;
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.handwriting.GraffitiManager;
import com.hihonor.notes.note.edit.calendar.NoteEventManager;
import com.hihonor.notes.note.edit.ui.NoteTitleLayout;
import com.hihonor.notes.note.edit.webview.JsSaveData;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.share.ExportDisplayPolicy;

import app.cloud.codec.FileHmacUtils;
import app.mht.OnlineCardUtil;
import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * NoteWebViewManager
 *
 */
public class NoteWebViewManager {
    private Context mContext;

    private String mUuid;

    private String mHtmlContent;

    private String mFirstAttachUuid;

    private String mSourceAppName;

    private HiNoteBean mNoteData;

    private EntityAttach mAsrMapAttach;

    private EntityAttach mPerformAudioMapAttach; // 演示的声音

    private EntityAttach mDisSpeakersAsrResAttach; // /输出说话人资源表关联

    private List<EntityAttach> mPerformAudioAttachs; // 演示的声音

    private String mTitleContent;

    private String mTitleType;

    private String mSearchContent;

    private String mSummary;

    private NoteTitleLayout mNoteTitleLayout;

    private EditText mAsrContent;

    private final List<EntityAttach> mGraffitiNoteAttachInfos;

    private final List<StopStepsData> mStopSteplist;

    // image attaches list
    private final List<EntityAttach> mImageAttaches;

    private ArrayList<EntityAttach> mVideoScreenShots;

    private List<EntityAttach> mFileAttaches;

    private boolean mIsHtmlContentChange;

    /**
     * is new summary creation
     */
    private boolean mIsNewAiSummaryNote;

    /**
     * title changed
     */
    private boolean mIsTitleChange;

    private EntityAttach mGraffitiTxtAttach;

    private GraffitiManager mGraffitiManager;

    private ArrayList<SyncDataItemV2> mFileList;

    private WvNoteManagerEventListener mNoteManagerEventListener;

    private ExportDisplayPolicy mDisplayPolicy;

    private int mCurrentMode;

    /**
     * webview height
     */
    private int mWebViewHeight;

    private volatile boolean mIsRecordDeleted;

    private int mBackgroundId;

    private int mBackgroundLineId;

    private HwPopupWindow mLassoPopWindow;

    /**
     * lasso drag label
     */
    private String mLassoDragLabel = "";

    private String mOfflineCollectUrl;

    /**
     * cannot edit
     */
    private volatile boolean mCannotEdit;

    /**
     * 图标暂存
     */
    private Bitmap mBitmap;

    private volatile ElementInfoBean mElementInfoBean;

    /**
     * manage tag data
     */
    private final List<StopStepsData.AudioTimeTag> tagList;

    /**
     * html param for asr
     */
    private boolean mIncludeAsr;

    /**
     * asr reg content
     */
    private String mAsrRegContent;

    /**
     * voice card changed
     */
    private boolean mIsVoiceCardChanged;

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
        JsSaveData data = JsonUtils2.fromJson(s, JsSaveData.class);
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
                    && !OnlineCardUtil.isOnlineCard(firstElement.getType())) {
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
     * @param filenName uuid of the attach
     * @param uuid uuid of the parent note
     * @param attachType attach type
     * @return EntityAttach
     */
    public EntityAttach createImageAttach(File file, String filenName, String uuid,
        int attachType) {
        return createImageAttach(file, filenName, uuid, attachType, "image/jpg");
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
        AigcAgent.getInstance().deleteNote(s);
        AppDatabase.getDatabase().noteDao().deleteAllNotesByUuID(s);
        NotePadReporter.reportNoteOperation(103, s, "", "", 1);
        AppDatabase.getDatabase().attachDao().deleteByParentUuid(s);
        AppDatabase.getDatabase().alertsDao().deleteByNoteUuid(s);
        disassociateEventNote(s);
        ExchangeUtils.sendExchangeSyncByUuid(true, s);
        MagicSearchDispatcher.getInstance().getIndexer().delete(s);
        NotesDataHelper helper = new NotesDataHelper(mContext);
        List<String> list = new ArrayList<>();
        // The migration mark uses this manager's mUuid rather than the uuid s passed in, so it
        // only matches s when the deleted note is the one being edited.
        list.add(mUuid);
        helper.markOldDataIfMigrationed(list, true);
        HistoryFileUtils.deleteHistoryFiles(mContext, new String[]{s});
        AppDatabase.getDatabase().historyDao().deleteAllNotesByUuID(s);
        AppLogger.getInstance().log("NoteWebViewManager", "warning", "delete note permanent, uuid: " + mUuid);
    }

    /**
     * drop the record attaches of the note
     *
     * @param z true to keep the asr text in the search content
     */
    public void deleteRecordData(boolean z) {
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
        if (!z && mSearchContent != null) {
            mSearchContent = mSearchContent.replace(mAsrRegContent, "");
        }
        changeAsrRegContent("");
        // Clearing the in-memory references happens synchronously. Only the stored record data is
        // deleted off the calling thread.
        ThreadManager.getInstance().submit(this::deleteRecordInBackground);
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
            // The matching tag is removed through the single-tag overload. Tags found by equals
            // are then persisted once, after the loop.
            tagList.stream().filter(timeTag -> timeTag.equals(tag)).findAny().ifPresent(this::deleteTimeTag);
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
            ThreadManager.getInstance().execute(new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
                @Override
                protected Void doInBackground(Void[] unused) {
                    AppDatabase.getDatabase().noteDao()
                        .updateFavorite(noteUuId, NoteWebViewManager.noteDataOf(NoteWebViewManager.this).favorite,
                            NoteWebViewManager.noteDataOf(NoteWebViewManager.this).dirty);
                    ExchangeUtils.sendExchangeSyncByUuid(true, noteUuId);
                    NotePadReporter.reportFavorite(HnNotePadApplication.getContext(), 0, 2, 1);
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
                if (data.getAttachGroup() == attachGroup) {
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
            String uuid = NotesUtils.getUuidFromFileName(name);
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
}
