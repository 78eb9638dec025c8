/*
 * Collects the pieces of a quick note (typed text, a recording path, waveform samples and picture
 * records) in one process-wide instance and writes them out as a single note. Pictures go into
 * mPictures, and addImageAttach turns them into attachment entities in mAttaches. saveData then
 * builds the note's HTML on a worker thread, stores the attachments and the note, indexes them for
 * search, and clears the pending state. A static list tracks open activities so the first one can
 * be finished from elsewhere.
 */
package com.hihonor.notes.quicknote;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.AttachmentRecord;
import com.hihonor.notepad.notes.note.NoteManager;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.widget.CardUtils;
import logging2.NotePadLog;
import app.cloud.codec.FileHmacUtils;
import notes.database.NoteDbUtils;
import escape.ContentEscaper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QuickNoteManager implements QuickNoteFragment.RecordingStopListener {
    private static final String TAG = "QuickNoteManager";

    private static final String QUICK_NOTE_UUID = "quick_note_uuid";

    private static final String PREFERENCES_FILENAME = "QuickNoteManager";

    /**
     * Static and shared by all callers; it holds activities in the order they were added, and
     * index 0 is the one finishFirstActivity closes.
     */
    private static ArrayList<Activity> mActivities = new ArrayList<>(20);

    private String mContent = "";

    private String recordPath;

    private float duration;

    /**
     * Copy-on-write because saveData reads it on a worker thread while UI calls may add or remove
     * entries.
     */
    private List<EntityAttach> mAttaches = new CopyOnWriteArrayList<>();

    private Context mContext;

    private EntityNote mNote = new EntityNote();

    private static QuickNoteManager instance;

    private List<AttachmentRecord> mPictures = new ArrayList<>(20);

    private ArrayList<Short> mShorts = new ArrayList<>(20);

    private String mNoteUuid;

    /**
     * Only the application context is kept, so the singleton does not hold on to an activity.
     */
    private QuickNoteManager(Context context) {
        if (context == null) {
            mContext = HnNotePadApplication.getAppContext();
        } else {
            mContext = context.getApplicationContext();
        }
    }

    /**
     * The title is derived from the content, and the creation time equals the modification time
     * because each fill describes a new note. Type, folder and the dirty flag are fixed values for
     * quick notes.
     */
    private void fillNote(String content) {
        if (mNote == null) {
            mNote = new EntityNote();
        }

        mNote.setUuid(mNoteUuid);
        mNote.titleType = "auto";
        mNote.title = NoteManager.getQuickNoteTitle(content);
        mNote.searchContent = content;
        mNote.modifyTime = System.currentTimeMillis();
        mNote.createTime = mNote.modifyTime;
        mNote.summary = NotesUtils.getSummaryLine(content);
        mNote.dirty = 1;
        mNote.type = 2;
        mNote.folderUuid = "eda801b5$0e24$4835$9288$cad0a537274a";
    }

    public static void removeActivity(Activity activity) {
        // Only the given activity is removed; the other tracked entries stay.
        if (null != activity && mActivities.contains(activity)) {
            mActivities.remove(activity);
        }
    }

    public static void addActivity(Activity activity) {
        if (null != activity && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    /**
     * The card refresh runs only when the caller passed an Activity; with any other context no
     * update is posted.
     */
    private void notifyNoteCardUpdate(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 更新Note卡片
                    CardUtils.notifyNotesProvider(mContext);
                }
            });
        }
    }

    /**
     * Returns null when the file is missing, so callers must check the result. The uuid is the
     * given name, not the file name. The size is cast to int, and downloadedSize equals size,
     * which marks the file as fully present.
     */
    private EntityAttach createAttach(String attachName, String attachPath, boolean isAudio) {
        File attachFile = new File(attachPath);
        if (!attachFile.exists()) {
            return null;
        }

        EntityAttach attach = new EntityAttach();
        attach.uuid = attachName;
        attach.parentUuid = mNoteUuid;
        Uri uri = FileProvider.getUriForFile(mContext, "com.hihonor.notepad", attachFile);
        attach.fileName = attachFile.getName();
        attach.createTime = System.currentTimeMillis();
        attach.contentUri = uri.toString();
        attach.attachType = 1;
        attach.mimetype = isAudio ? "audio/x-wav" : "image/jpg";
        attach.hash = FileHmacUtils.hmacSha256File(attachFile);
        attach.size = (int) attachFile.length();
        attach.downloadedSize = attach.size;
        return attach;
    }

    /**
     * The first argument picks a notes subdirectory, and the second is the file deleted along with
     * its original-path counterpart. Callers pass the thumbnail path first and the mime type
     * second. The subdirectory is removed only once it is empty.
     */
    private void deletePicture(String mimeType, String filePath) {
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            boolean resultDelete = new File(filePath).delete();
            NotePadLog.info(TAG, "delPicture result = " + resultDelete);
        }
        String realOriginalFilePath = FileUtils2.toOriginalPath(filePath);
        if (!TextUtils.isEmpty(realOriginalFilePath) && new File(realOriginalFilePath).exists()) {
            boolean resultDeleteOriginal = new File(realOriginalFilePath).delete();
            NotePadLog.info(TAG, "del original Picture result = " + resultDeleteOriginal);
        } else {
            NotePadLog.error(TAG, "delPicture: original Picture file not exist!");
        }
        if (!TextUtils.isEmpty(mimeType)) {
            File fileDir = NotesUtils.getNotesSubDir(mContext, mimeType);
            if (fileDir != null && fileDir.exists() && fileDir.isDirectory()) {
                File[] fileParent = fileDir.listFiles();
                if (fileParent != null && fileParent.length == 0 && fileDir.delete()) {
                    NotePadLog.info(TAG, "del original Picture result delete all");
                }
            }
        }
    }

    /**
     * Iterates over a snapshot and removes every attachment whose uuid matches, so duplicates are
     * all dropped.
     */
    private void removeAttach(String fileName) {
        ArrayList<EntityAttach> allAttach = new ArrayList<>();
        allAttach.addAll(mAttaches);
        for (EntityAttach attach : allAttach) {
            if (TextUtils.equals(attach.uuid, fileName)) {
                mAttaches.remove(attach);
            }
        }
    }

    /**
     * Finishes the activity but leaves it in the list; it is taken out only when removeActivity is
     * called for it.
     */
    protected static boolean finishFirstActivity() {
        if (mActivities.size() > 0) {
            Activity activity = mActivities.get(0);
            if (activity != null) {
                activity.finish();
                return true;
            }
        }
        return false;
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever they pass.
     */
    public static synchronized QuickNoteManager getInstance(Context context) {
        if (null == instance) {
            instance = new QuickNoteManager(context);
        }
        return instance;
    }

    public List<AttachmentRecord> getPictures() {
        return mPictures;
    }

    /**
     * Returns true for an empty list. Otherwise each record's getMimeType value must be non-empty
     * and name an existing file.
     */
    public boolean allPicturesExist() {
        int count = mPictures.size();
        for (int i = 0; i < count; i++) {
            if (TextUtils.isEmpty(mPictures.get(i).getMimeType())
                    || !new File(mPictures.get(i).getMimeType()).exists()) {
                return false;
            }
        }
        return true;
    }

    public void setRecordPath(String path) {
        recordPath = path;
    }

    public void setNoteUuid(String uuid) {
        mNoteUuid = uuid;
        if (mNote == null) {
            mNote = new EntityNote();
        }
        mNote.setUuid(mNoteUuid);
    }

    /**
     * mContent gets "" for null, but fillNote receives the raw argument.
     */
    public void setContent(String string) {
        mContent = string != null ? string : "";
        fillNote(string);
    }

    /**
     * Stores the caller's list itself, so onRecordingStop and reset also clear that list.
     */
    public void setShorts(ArrayList<Short> list) {
        mShorts = list;
    }

    @Override
    public void onRecordingStop() {
        mShorts.clear();
    }

    /**
     * 直接添加EntityAttach
     *
     * @param record AttachmentRecord
     */
    public void addImageAttach(AttachmentRecord record) {
        // 快速笔记添加附件数目限制
        if (mAttaches != null && mAttaches.size() < 100) {
            // The attachment uuid comes from getFilePath, which addPicture set to a random key;
            // removePicture later matches on that same key.
            String mAttachPicPath = record.getMimeType();
            if (!TextUtils.isEmpty(mAttachPicPath)) {
                EntityAttach attach = createAttach(record.getFilePath(), mAttachPicPath, false);
                if (null != attach) {
                    mAttaches.add(attach);
                }
            }
        }
    }

    public void addPicture(AttachmentRecord record) {
        // The random key is assigned even when the limit rejects the record. With 100 pictures
        // already stored, the record is dropped silently.
        record.setFilePath(NotesUtils.generateRandomKey());
        // 快速笔记添加图片数目限制
        if (getPictureCount() < 100) {
            mPictures.add(record);
        }
    }

    public void addShort(short value) {
        mShorts.add(value);
    }

    /**
     * Leaves mAttaches, mNote and mNoteUuid untouched; saveData clears those itself.
     */
    public void reset() {
        mContent = "";
        recordPath = "";
        mPictures.clear();
        mShorts.clear();
        duration = 0;
    }

    /**
     * 清理附件
     */
    public void clearAttachments() {
        NotePadLog.info(TAG, "clearAttach");
        // clear pictures
        if (mPictures != null) {
            for (AttachmentRecord record : mPictures) {
                // Deletes the files on disk, which clearTempCache does not do; that method only
                // empties the lists.
                deletePicture(record.getThumbnailPath(), record.getMimeType());
            }
            mPictures.clear();
        }
        if (mAttaches != null) {
            mAttaches.clear();
        }
    }

    /**
     * 清理临时缓存
     */
    public void clearTempCache() {
        NotePadLog.info(TAG, "clearTempCacheListParam");
        // clear pictures
        if (mPictures != null) {
            mPictures.clear();
        }
        if (mAttaches != null) {
            mAttaches.clear();
        }
    }

    /**
     * 退出子页面时，揭示界面图片删除本地图片
     *
     * @param index 图片下标
     */
    public void removePicture(int index) {
        // Picture and attachment positions are not assumed to match, so the attachment is removed
        // by its key. The size check on mAttaches only guards whether that lookup runs.
        if (CollectionUtils.isNotEmpty(mPictures) && mPictures.size() > index) {
            AttachmentRecord record = mPictures.get(index);
            deletePicture(record.getThumbnailPath(), record.getMimeType());
            mPictures.remove(index);
            if (CollectionUtils.isNotEmpty(mAttaches)
                    && mAttaches.size() > index) {
                removeAttach(record.getFilePath());
            }
        }
    }

    public void saveData(final Context context) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Two snapshots: allAttach also receives the recording attachment, while
                // richtextAttach keeps only the pictures, so exactly those can be removed from
                // mAttaches afterwards.
                ArrayList<EntityAttach> allAttach = new ArrayList<>();
                allAttach.addAll(mAttaches);
                List<EntityAttach> richtextAttach = new ArrayList<>();
                richtextAttach.addAll(mAttaches);
                String title = "";
                StringBuilder htmlContent = new StringBuilder();
                if (!TextUtils.isEmpty(mContent)) {
                    htmlContent.append(NotesUtils.convertTextToHtml(ContentEscaper.escape(mContent)));
                }
                if (!TextUtils.isEmpty(recordPath)) {
                    // add record attach
                    String recordAttachUUid = new File(recordPath).getName().substring(0, 36);
                    EntityAttach recordAttach = createAttach(recordAttachUUid, recordPath, true);
                    if (recordAttach != null) {
                        allAttach.add(recordAttach);
                        title = context.getResources().getString(R.string.text_title_default_record);
                        mNote.hasRecord = 1;
                    }
                }
                //  添加批量图片
                if (richtextAttach.size() > 0) {
                    // When pictures exist, this title replaces the recording title set above.
                    // Either is used only if fillNote left the title empty.
                    title = context.getResources().getString(R.string.text_title_default_img);
                    for (EntityAttach attach : allAttach) {
                        if (attach != null) {
                            // uuid取文件名前36位
                            if (!TextUtils.isEmpty(attach.fileName)) {
                                // The uuid is reset from the file name, so the HTML image
                                // reference and the stored attachment share one id, including for
                                // the recording.
                                attach.uuid = attach.fileName.substring(0, 36);
                            }
                            if (NoteWebViewManager.isImage(attach.mimetype)) {
                                htmlContent.append(NotesUtils.buildImageNoteHtml(attach.uuid));
                            }
                        }
                    }
                    // Safe to index because richtextAttach being non-empty means allAttach holds
                    // at least the same entries.
                    mNote.setFirstAttachUuid(allAttach.get(0).uuid);
                    htmlContent.append(NotesUtils.getEmptyParagraphHtml());
                }
                mNote.setHtmlContent(htmlContent.toString());
                mNote.hasAttach = allAttach.size() > 0 ? 1 : 0;
                if (TextUtils.isEmpty(mNote.title)) {
                    mNote.title = title;
                }
                mNote.accountUuid = "default_account_uuid";
                // Attachments are inserted before the note, and the search index gets both
                // afterwards.
                EntityAttach[] attaches = allAttach.toArray(new EntityAttach[allAttach.size()]);
                AppDatabase.getDatabase()
                        .attachDao()
                        .insertAll(attaches);
                NoteDbUtils.insertOrReplaceNote(mNote);

                MagicSearchDispatcher.getInstance().getIndexManager().insert(mNote, allAttach, null);

                // Clearing the uuid and the note means setNoteUuid or setContent must run before
                // the next save; fillNote recreates mNote when it is null.
                mNoteUuid = null;
                // Removes only the attachments present at the start of the save, so any added
                // meanwhile survive for the next note.
                mAttaches.removeAll(richtextAttach);
                mNote = null;
                reset();
                notifyNoteCardUpdate(context);
            }
        });
    }


    public String getRecordPath() {
        return recordPath;
    }

    public int getPictureCount() {
        return mPictures.size();
    }

    /**
     * Reads the stored uuid from private preferences in the storage context, defaulting to "" when
     * none is saved.
     */
    public String getQuickNoteUuid() {
        if (mContext == null) {
            return "";
        }
        SharedPreferences preferences = CommonUtils2.getStorageContext(mContext).getSharedPreferences(
                PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        return preferences.getString(QUICK_NOTE_UUID, "");
    }

    public String getContent() {
        return mContent;
    }

    public ArrayList<Short> getShorts() {
        return mShorts;
    }
}
