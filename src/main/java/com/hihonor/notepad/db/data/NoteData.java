/*
 * Models one note and moves its fields between a database cursor row, an Android Parcel, a
 * cloud-sync Notes object and another Noteable. The cursor constructor looks up columns by name,
 * optionally through a name-to-index map built once per cursor by buildColumnIndexMap, and fills a
 * LockedData from the locked_* columns. For upload, loadUnstructList queries the note's
 * attachments, hashes each file on a thread pool and collects the entries, and
 * prepareNotesForUpload copies those files into the upload folder. Element loading, merging and
 * saving go through an OldContentExtendTransformer bound to this note. Equality and hashing depend
 * only on the prefix UUID.
 */
package com.hihonor.notepad.db.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.notepad.R;
import com.hihonor.notepad.handwriting.GraffitiManager;
import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notepad.notes.note.NoteElement;
import com.hihonor.notepad.notes.note.OldContentExtendTransformer;
import com.hihonor.notepad.notes.richedit.Html;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.cloudsync.other.data.Notes;
import com.hihonor.notes.cloudsync.other.data.Unstruct;
import app.cloud.convert.RemoteDataConvertUtils;
import logging2.NotePadLog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class NoteData extends NoteData2 implements Noteable {

    private static final String TAG = "NoteData";

    /**
     * Rebuilds a note through the Parcel constructor, which must read values in exactly the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<Noteable> CREATOR = new Parcelable.Creator<Noteable>() {
        @Override
        public Noteable createFromParcel(Parcel parcel) {
            return new NoteData(parcel);
        }

        @Override
        public Noteable[] newArray(int size) {
            return new Noteable[size];
        }
    };

    /**
     * Only exposed through getFilePaths; the list instance never changes, so callers fill or read
     * it in place.
     */
    private final List<String> filePaths = new ArrayList<>();

    /**
     * Held here rather than in the parent; filled from the cursor's dirty column, the parcel or
     * copyFrom, and written back out by writeToParcel.
     */
    private boolean dirty;

    /**
     * Field initializers run before every constructor body, so the transformer exists in all
     * constructors; the Parcel constructor relies on this when it calls initJsonMap at its end.
     */
    private OldContentExtendTransformer transformer = new OldContentExtendTransformer(this);
    /**
     * 加锁相关数据
     */
    private transient LockedData lockedData;
    /**
     * Set only by setTagName and returned by getDataSummary; writeToParcel does not write it, so
     * it is lost across a Parcel.
     */
    private transient String tempTag;
    /**
     * The no-argument constructor uses -1 for a note with no row yet; the cursor constructor reads
     * _id with getInt, so an absent _id column also gives -1.
     */
    private long noteId;
    private String guid;

    public NoteData() {
        this.noteId = -1L;
    }

    public NoteData(long id) {
        this.noteId = id;
    }

    /**
     * Every column is looked up by name, so the cursor may hold any subset of columns. A missing
     * int or long column yields -1 and a missing string column yields "", which means a missing
     * boolean column such as favorite becomes true through the != 0 test. When isSkipHtml is true
     * the HTML content is left unset. columnIndexMap may be null, in which case each lookup asks
     * the cursor directly.
     */
    public NoteData(Cursor cursor, boolean isSkipHtml, Map<String, Integer> columnIndexMap) {
        this.noteId = getIntColumn(cursor, "_id", columnIndexMap);
        setLastModifiedTime(getLongColumn(cursor, "modified", columnIndexMap));
        setCreatedTime(getLongColumn(cursor, "created", columnIndexMap));
        setTitle(getStringColumn(cursor, "title", columnIndexMap));
        setFavorite(getIntColumn(cursor, "favorite", columnIndexMap) != 0);
        setHasAttachment(getIntColumn(cursor, "has_attachment", columnIndexMap) != 0);
        setPrefixUuid(getStringColumn(cursor, "prefix_uuid", columnIndexMap));
        setFoldId(getLongColumn(cursor, "fold_id", columnIndexMap));
        setHasTodo(getIntColumn(cursor, "has_todo", columnIndexMap) != 0);
        setTagId(getStringColumn(cursor, "tag_id", columnIndexMap));
        setUnstructData(getStringColumn(cursor, "unstructure", columnIndexMap));
        setFirstAttachName(getStringColumn(cursor, "first_attach_name", columnIndexMap));
        setExtendFields(getStringColumn(cursor, "extend_fields", columnIndexMap));
        if (!isSkipHtml) {
            setHtmlContent(getStringColumn(cursor, "html", columnIndexMap));
        }
        setDirty(getIntColumn(cursor, "dirty", columnIndexMap) != 0);
        setDeleteFlag(getIntColumn(cursor, "delete_flag", columnIndexMap) != 0);
        // Takes the integer value of the delete_flag column and stores it in the field that
        // getSyncState returns, alongside the boolean set on the line above.
        setContentType3(getIntColumn(cursor, "delete_flag", columnIndexMap));

        setData1(getStringColumn(cursor, "data1", columnIndexMap));
        setData2(getStringColumn(cursor, "data2", columnIndexMap));
        setData3(getStringColumn(cursor, "data3", columnIndexMap));
        setData4(getStringColumn(cursor, "data4", columnIndexMap));
        setData5(getStringColumn(cursor, "data5", columnIndexMap));
        setData6(getStringColumn(cursor, "data6", columnIndexMap));
        setData7(getStringColumn(cursor, "data7", columnIndexMap));
        setData8(getStringColumn(cursor, "data8", columnIndexMap));
        setData9(getStringColumn(cursor, "data9", columnIndexMap));
        setData10(getStringColumn(cursor, "data10", columnIndexMap));
        setMigrationed(getLongColumn(cursor, "migrationed", columnIndexMap));
        setGuid(getStringColumn(cursor, "guid", columnIndexMap));
        setContentType(getIntColumn(cursor, "type", columnIndexMap));
        setContentData1(getStringColumn(cursor, "content_data1", columnIndexMap));
        setContentData2(getStringColumn(cursor, "content_data2", columnIndexMap));
        setContentData3(getStringColumn(cursor, "content_data3", columnIndexMap));
        setContentData4(getStringColumn(cursor, "content_data4", columnIndexMap));
        setContentData5(getStringColumn(cursor, "content_data5", columnIndexMap));
        setUnstructUuid(getStringColumn(cursor, "unstruct_uuid", columnIndexMap));
        setContentText(getStringColumn(cursor, "content_text", columnIndexMap));
        //加锁相关数据
        buildLockedData(cursor, columnIndexMap);
    }

    /**
     * Always attaches a new LockedData, even when the cursor has no locked_* columns; in that case
     * its string fields are "" and its int fields are -1.
     */
    private void buildLockedData(Cursor cursor, Map<String, Integer> columnIndexMap) {
        LockedData lockedData = new LockedData();
        lockedData.setSalt(getStringColumn(cursor, "locked_salt", columnIndexMap));
        lockedData.setUuid(getStringColumn(cursor, "locked_uuid", columnIndexMap));
        lockedData.setEncryptedPassword(getStringColumn(cursor, "locked_encrypt_password", columnIndexMap));
        lockedData.setOriginTitle(getStringColumn(cursor, "origin_title", columnIndexMap));
        lockedData.setLockedStatus(getIntColumn(cursor, "locked_status", columnIndexMap));
        lockedData.setHonorAccount(getStringColumn(cursor, "honor_account", columnIndexMap));
        lockedData.setDataType(getIntColumn(cursor, "locked_data_type", columnIndexMap));
        lockedData.setOriginContent(getStringColumn(cursor, "origin_content", columnIndexMap));
        lockedData.setDataUuid(getStringColumn(cursor, "data_uuid", columnIndexMap));
        lockedData.setOriginHtml(getStringColumn(cursor, "origin_html", columnIndexMap));
        lockedData.setLockedDataVersion(getIntColumn(cursor, "locked_date_version", columnIndexMap));
        lockedData.setData1(getStringColumn(cursor, "locked_data1", columnIndexMap));
        lockedData.setData2(getStringColumn(cursor, "locked_data2", columnIndexMap));
        lockedData.setData3(getStringColumn(cursor, "locked_data3", columnIndexMap));
        lockedData.setData4(getStringColumn(cursor, "locked_data4", columnIndexMap));
        lockedData.setData5(getStringColumn(cursor, "locked_data5", columnIndexMap));
        lockedData.setData6(getStringColumn(cursor, "locked_data6", columnIndexMap));
        lockedData.setData7(getStringColumn(cursor, "locked_data7", columnIndexMap));
        lockedData.setData8(getStringColumn(cursor, "locked_data8", columnIndexMap));
        lockedData.setData9(getStringColumn(cursor, "locked_data9", columnIndexMap));
        lockedData.setData10(getStringColumn(cursor, "locked_data10", columnIndexMap));
        setLockedData(lockedData);
    }

    /**
     * With a map, an unknown name gives -1, the same value cursor.getColumnIndex gives for a
     * missing column, so callers only test for a negative index.
     */
    private static int getColumnIndex(Cursor cursor, String columnName, Map<String, Integer> columnIndexes) {
        if (columnIndexes == null) {
            return cursor.getColumnIndex(columnName);
        }

        Integer columnIndex = columnIndexes.get(columnName);
        if (columnIndex == null) {
            return -1;
        }
        return columnIndex;
    }

    /**
     * Returns -1 when the column is absent; callers that compare with 0 treat that as a set flag.
     */
    private static int getIntColumn(Cursor cursor, String columnName, Map<String, Integer> columnIndexes) {
        int columnIndex = getColumnIndex(cursor, columnName, columnIndexes);
        return columnIndex >= 0 ? cursor.getInt(columnIndex) : -1;
    }

    private static long getLongColumn(Cursor cursor, String columnName, Map<String, Integer> columnIndexes) {
        int columnIndex = getColumnIndex(cursor, columnName, columnIndexes);
        return columnIndex >= 0 ? cursor.getLong(columnIndex) : -1;
    }

    @Override
    public NoteElement[] mergeElements(NoteElement[] elements, NoteElement[] elements2) {
        return transformer.addLegacyElementsToList(elements, elements2);
    }

    @Override
    public OldContentExtendTransformer getOldContentExtendTransformer() {
        return transformer;
    }

    @Override
    public String getDataSummary() {
        return tempTag;
    }

    /**
     * Only the exact string "1" in data6 counts; null, "" or any other value means not encrypted.
     */
    @Override
    public boolean isEncrypted() {
        return "1".equals(this.data6);
    }

    /**
     * With empty HTML the answer is whether content equals the "Text|" placeholder; otherwise it
     * is true only when the HTML renders through Html.fromHtml to zero characters.
     */
    @Override
    public boolean isPinned() {
        if (TextUtils.isEmpty(getHtmlContent())) {
            return isPlainTextPlaceholder();
        }
        return Html.fromHtml(getHtmlContent()).length() == 0;
    }

    /**
     * Parses the stored unstruct JSON and returns the hash of the first entry whose name equals
     * fileName. Returns null when fileName or data is null, when the JSON does not parse, or when
     * no entry matches.
     */
    private String findHashByName(String data, String fileName) {
        if (fileName == null) {
            return null;
        }

        List<Unstruct> unstructArrayList = null;
        if (data != null) {
            unstructArrayList = getUnstructList(data);
        }

        if (unstructArrayList != null) {
            for (Unstruct attachmentEntry : unstructArrayList) {
                if (attachmentEntry != null && fileName.equals(attachmentEntry.getName())) {
                    return attachmentEntry.getHash();
                }
            }
        }

        return null;
    }

    /**
     * Maps each column name to its position, so a caller can build it once per cursor and pass it
     * to the cursor constructor for every row. A null cursor gives an empty map, so every lookup
     * then returns -1; a duplicated column name keeps its last index.
     */
    public static Map buildColumnIndexMap(Cursor cursor) {
        Map<String, Integer> columnIndexMap = new HashMap<String, Integer>(16);
        if (cursor != null) {
            int columnCount = cursor.getColumnCount();
            for (int i = 0; i < columnCount; i++) {
                columnIndexMap.put(cursor.getColumnName(i), i);
            }
        }
        return columnIndexMap;
    }

    /**
     * An absent column yields "" rather than null, unlike the -1 sentinel of the numeric readers.
     */
    private static String getStringColumn(Cursor cursor, String columnName, Map<String, Integer> columnIndexes) {
        int columnIndex = getColumnIndex(cursor, columnName, columnIndexes);
        return columnIndex >= 0 ? cursor.getString(columnIndex) : "";
    }

    /**
     * Returns an empty list when the prefix UUID is empty or no attachments match it. Attachments
     * of type 0 are dropped, then one pool task per remaining attachment builds its entry, and
     * this thread waits up to 3000 ms. Entries are then gathered in attachment order, skipping
     * null paths; an entry whose task has not finished by then is added as null, which callers
     * must skip.
     */
    public ArrayList<Unstruct> loadUnstructList(Context context) {
        NotePadLog.info(TAG, "getUnstructObj start");
        AttachmentDataHelper helper = AttachmentDataHelper.getInstance(context);
        ArrayList<Unstruct> unstructArrayList = new ArrayList<>();
        if (TextUtils.isEmpty(getPrefixUuid())) {
            NotePadLog.error(TAG, " getPrefixUuid() is empty ");
            return unstructArrayList;
        }
        ArrayList<AttachmentNoteable> attachmentArrayList = helper.queryAttachmentsByNote(getPrefixUuid().toString());
        if (attachmentArrayList.size() > 0) {
            // Drop attachments of type 0
            Iterator<AttachmentNoteable> it = attachmentArrayList.iterator();
            while (it.hasNext()) {
                AttachmentNoteable item = it.next();
                if (item != null && item.getType() == 0) {
                    it.remove();
                }
            }
            if (attachmentArrayList.size() > 0) {
                // The count equals the filtered attachment count, and each task counts down once,
                // including tasks for null paths, because buildUnstruct returns early and
                // processAttachment still counts down.
                CountDownLatch countDownLatch = new CountDownLatch(attachmentArrayList.size());
                // Keyed by full file path, so two attachments with the same path share one entry.
                ConcurrentHashMap<String, Unstruct> map = new ConcurrentHashMap<>(attachmentArrayList.size());
                for (AttachmentNoteable attachment : attachmentArrayList) {
                    ThreadPoolManager.getInstance().execute(() -> processAttachment(attachment, map, countDownLatch));
                }
                try {
                    // The boolean result is ignored, so after a timeout the loop still runs with
                    // whatever entries the map holds at that moment.
                    countDownLatch.await(3000L, TimeUnit.MILLISECONDS);
                    for (AttachmentNoteable attachment : attachmentArrayList) {
                        if (attachment.getFilePath() != null) {
                            unstructArrayList.add(map.get(attachment.getFilePath()));
                        }
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; the list returned then holds none of this
                    // batch's entries.
                    Thread.currentThread().interrupt();
                    NotePadLog.error(TAG, "countDownLatch timeout");
                }
            }

        } else {
            NotePadLog.info(TAG, "unstructArrayList size is zero");
        }
        NotePadLog.info(TAG, "getUnstructObj end");
        return unstructArrayList;
    }

    private void processAttachment(AttachmentNoteable attachment, ConcurrentHashMap map, CountDownLatch countDownLatch) {
        // The entry is put into the map before the count down, so once await sees the latch at
        // zero every entry is visible.
        buildUnstruct(attachment.getFilePath(), map);
        countDownLatch.countDown();
    }

    /**
     * The name is the text after the last '/': "/data/img/a.png" gives "a.png", while a path with
     * no slash or ending in a slash gives "". An existing file is hashed with IoUtils2.getFileMd5;
     * otherwise the hash is looked up by name in this note's stored unstruct JSON and may be null.
     * The entry is still stored when the hash is null.
     */
    private void buildUnstruct(String file, ConcurrentHashMap<String, Unstruct> concurrentHashMap) {
        if (file == null) {
            return;
        }
        File attachmentFile = new File(file);
        String fileMd5;
        String name = "";
        int lastSeparatorIndex = file.lastIndexOf('/');
        if (lastSeparatorIndex < 0 || file.length() <= lastSeparatorIndex + 1) {
            NotePadLog.error(TAG, "name is not exists");
        } else {
            name = file.substring(lastSeparatorIndex + 1);
        }

        if (!attachmentFile.exists()) {
            NotePadLog.warn(TAG, "getUnstructObj but file not exists.");
            fileMd5 = findHashByName(getUnstructData(), name);
        } else {
            fileMd5 = IoUtils2.getFileMd5(attachmentFile);
        }
        Unstruct attachmentEntry = new Unstruct();
        attachmentEntry.setName(name);
        attachmentEntry.setHash(fileMd5);
        if (concurrentHashMap != null) {
            concurrentHashMap.put(file, attachmentEntry);
        }
        if (fileMd5 == null) {
            NotePadLog.warn(TAG, "md5 is null");
        }
    }

    /**
     * 将文档拷贝到uploadFold路径下
     *
     * @param context context
     * @param src  src
     * @param name name
     */
    private boolean copyFileToFolder(Context context, File src, String name) {
        // Only a regular file with at least one byte is copied; the destination is the
        // application's upload folder under the given name, and the result is whatever
        // copyFileNoOverwrite returns.
        if (src.exists() && src.isFile() && src.length() > 0) {
            HnNotePadApplication app = NotesUtils.getApplication(context);
            File dest = new File(app.getUploadFolder(), name);
            return NotesUtils.copyFileNoOverwrite(src, dest);
        }

        return false;
    }

    /**
     * With no entries the returned Notes has no file list set. Each entry's file is first looked
     * for in the image directory and, if that copy fails and the name ends in ".wav", in the
     * record directory. A failed copy is only logged, and the entry stays in the list given to
     * setFileList, as do any null entries.
     */
    public Notes prepareNotesForUpload(Context context) {
        Notes notes = new Notes();
        ArrayList<Unstruct> unstructArrayList = loadUnstructList(context);
        boolean bRet;
        if (unstructArrayList.size() == 0) {
            return notes;
        } else {
            for (Unstruct attachmentEntry : unstructArrayList) {
                if (attachmentEntry == null) {
                    continue;
                }
                bRet = copyFileToFolder(context, new File(NotesUtils.getImageDir(context), attachmentEntry.getName()), attachmentEntry.getName());
                if (!bRet && !TextUtils.isEmpty(attachmentEntry.getName()) && attachmentEntry.getName().endsWith(".wav")) {
                    bRet = copyFileToFolder(context, new File(NotesUtils.getRecordDir(context), attachmentEntry.getName()), attachmentEntry.getName());
                }

                if (!bRet) {
                    NotePadLog.info(TAG, "copyFileToUploadFold failed, name = " + attachmentEntry.getName());
                }
            }
            notes.setFileList(unstructArrayList);
            return notes;
        }
    }

    @Override
    public final String getSummary() {
        // Empty or null content yields null rather than "", so callers must check for null.
        if (TextUtils.isEmpty(getContent())) {
            return null;
        } else {
            return getContent().toString();
        }
    }

    /**
     * Package-private check used by isPinned when there is no HTML content.
     */
    boolean isPlainTextPlaceholder() {
        return "Text|".equals(getContent());
    }

    @Override
    public void applyTag(TagData tag, boolean clearFolder) {
        if (tag == null) {
            return;
        }
        if (clearFolder) {
            setFoldId(tag.getId());
        }
        setTagId(tag.getUuid());
    }

    @Override
    public final void setData3(String data3) {
        super.setData3(data3);
    }

    @Override
    public final void setContentType3(int deleteFlag) {
        // Writes the inherited delete_flag field directly; getSyncState returns this same value.
        this.delete_flag = deleteFlag;
    }

    @Override
    public int getSyncState() {
        return delete_flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses Gson with UnstructListType so the JSON array becomes a List of Unstruct. Returns null
     * for null input, for JSON that fails to parse, and when Gson yields null, as it does for an
     * empty string.
     */
    @Override
    public List<Unstruct> getUnstructList(String unstructData) {
        if (unstructData == null) {
            return null;
        }

        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        Type type = new UnstructListType().getType();

        try {
            List<Unstruct> result = gson.fromJson(unstructData, type);
            if (result != null) {
                return result;
            }
        } catch (JsonSyntaxException e) {
            NotePadLog.warn(TAG, "getUnstructFromJson failed ");
        }

        return null;
    }

    /**
     * Two distinct instances are equal only when both are exactly this class and share a non-empty
     * prefix UUID; notes with an empty prefix UUID equal only themselves, which matches hashCode
     * returning 0 for them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NoteData2 noteData = (NoteData2) o;
        return (!TextUtils.isEmpty(getPrefixUuid()) && getPrefixUuid().equals(noteData.getPrefixUuid()));
    }

    @Override
    public boolean getDirty() {
        return dirty;
    }

    @Override
    public String getGuid() {
        return guid;
    }

    @Override
    public long getId() {
        return noteId;
    }

    @Override
    public final void setDirty(boolean dirty2) {
        dirty = dirty2;
    }

    @Override
    public NoteElement[] getElements(Context context) {
        return transformer.loadLegacyElements(context);
    }

    @Override
    public long getDeletedTime() {
        String data4 = getData4();
        if (!TextUtils.isEmpty(data4)) {
            try {
                return CommonUtils2.parseLong(data4);
            } catch (NumberFormatException e) {
                return System.currentTimeMillis();
            }
        }
        return 0;
    }

    @Override
    public void setDeletedTime(long deletedTime) {
        setData4(String.valueOf(deletedTime));
    }

    @Override
    public final void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    public void setId(long id) {
        this.noteId = id;
    }

    @Override
    public void setLockedData(LockedData lockData) {
        this.lockedData = lockData;
    }

    @Override
    public int hashCode() {
        return TextUtils.isEmpty(getPrefixUuid()) ? 0 : getPrefixUuid().hashCode();
    }

    @Override
    public boolean appendElements(List<NoteElement> list, Context context,
                                  GraffitiManager graffitiManager, boolean isOnlyText) {
        return transformer.saveGraffitiAndGetElement(this, list, context, graffitiManager, isOnlyText);
    }

    @Override
    public String getDisplayTitle(Context context) {
        return RemoteDataConvertUtils.noteToJson(context, this);
    }

    @Override
    public boolean hasContent(Context context) {
        if (context == null) {
            return false;
        }
        String title = String.valueOf(getTitle());

        return context.getString(R.string.title_time_remidner).equalsIgnoreCase(title)
                || context.getString(R.string.notpad_postion_remind_title).equalsIgnoreCase(title)
                || context.getString(R.string.notepad_smart_remind_title).equalsIgnoreCase(title);
    }

    @Override
    public void setTagName(String tagName) {
        this.tempTag = tagName;
    }

    @Override
    public String toString() {
        // From mContentText on, the content type and content data fields are appended with no
        // separators between them.
        return new StringBuffer().append("mid: ").append(noteId)
                .append(" createtime ").append(getCreatedTime())
                .append(" modifiedTime ").append(getLastModifiedTime())
                .append(" title ").append(getTitle())
                .append(" hasAttachment ").append(isHasAttachment())
                .append(" isFavorite ").append(isFavorite())
                .append(" mAttachmentPrefix ").append(getPrefixUuid())
                .append(" relatedReminder ").append(getRelatedReminder())
                .append(" foldid :").append(getFoldId())
                .append(" mHasTodo: ").append(isHasTodo())
                .append(" isLunar: ").append(isLunar())
                .append(" iseleted: ").append(getDeleteFlag())
                .append(" isDirty: ").append(dirty)
                .append(" mIsNeedReminder :").append(isNeedReminder())
                .append(" guid: ").append(guid)
                .append(" unstruct data uuid: ").append(getUnstructUuid())
                .append(" mExtendFields: ").append(getExtendFields())
                .append("tagid:").append(getTagId())
                .append(",mContentText:").append(mContentText)
                .append(mContentType)
                .append(mContentData1)
                .append(mContentData2)
                .append(mContentData3)
                .append(mContentData4)
                .append(mContentData5)
                .toString();
    }

    @Override
    public String getDisplayText(Context context) {
        ArrayList<Unstruct> unstructArrayList = loadUnstructList(context);
        if (unstructArrayList.size() == 0) {
            NotePadLog.debug(TAG, "initUnstrucData unstructArrayList null or empty size.");
            return null;
        } else {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(unstructArrayList);
        }
    }

    /**
     * Subclassing TypeToken keeps the generic List<Unstruct> type at runtime so Gson can build a
     * typed list.
     */
    public static class UnstructListType extends TypeToken<List<Unstruct>> {

    }

    @Override
    public void copyFrom(Noteable note, Context context) {
        NotePadLog.info(TAG, "syncFrom start");
        if (note != null) {
            setContent(note.getContent());
            setCreatedTime(note.getCreatedTime());
            setFavorite(note.isFavorite());
            setHasAttachment(note.isHasAttachment());
            setLastModifiedTime(note.getLastModifiedTime());
            setTitle(note.getTitle());
            setPrefixUuid(note.getPrefixUuid());
            setRelatedReminder(note.getRelatedReminder());
            setFoldId(note.getFoldId());
            setNeedRminder(note.isNeedReminder());
            setTagId(note.getTagId());
            setHasTodo(note.isHasTodo());
            setFirstAttachName(note.getFirstAttachName());
            setLunar(note.isLunar());
            setDeleteFlag(note.getDeleteFlag());
            setDirty(note.getDirty());
            // When the source has no unstructured data, its attachment list is loaded and its JSON
            // is used when available.
            String unstructData = note.getUnstructData();
            // Only when the source has no unstruct data is its attachment list loaded, which runs
            // the hashing and waiting of loadUnstructList.
            if (TextUtils.isEmpty(unstructData)) {
                String json = note.getDisplayText(context);
                // A null JSON result keeps the original empty value.
                unstructData = json != null ? json : unstructData;
            }
            setUnstructData(unstructData);
            setExtendFields(note.getExtendFields());
            setHtmlContent(note.getHtmlContent());
            setData1(note.getData1());
            setData2(note.getData2());
            setData3(note.getData3());
            setData4(note.getData4());
            setData5(note.getData5());
            setData6(note.getData6());
            setData7(note.getData7());
            setData8(note.getData8());
            setData9(note.getData9());
            setData10(note.getData10());
            setGuid(note.getGuid());
            setUnstructUuid(note.getUnstructUuid());
            setContentText(note.getContentText());
            setContentType(note.getContentType());
            setContentData1(note.getContentData1());
            setContentData2(note.getContentData2());
            setContentData3(note.getContentData3());
            setContentData4(note.getContentData4());
            setContentData5(note.getContentData5());
            setMigrationed(note.getMigrationed());
            setTagName(note.getDataSummary());
        }
        NotePadLog.info(TAG, "syncFrom end");
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel == null) {
            return;
        }
        parcel.writeLong(noteId);
        parcel.writeLong(getLastModifiedTime());
        parcel.writeLong(getCreatedTime());
        parcel.writeString(getTitle() == null ? null : getTitle().toString());
        parcel.writeString(getContent() == null ? null : getContent().toString());
        parcel.writeInt(isFavorite() ? 1 : 0);
        parcel.writeInt(isHasAttachment() ? 1 : 0);
        parcel.writeString(getPrefixUuid() != null ? getPrefixUuid().toString() : null);
        parcel.writeString(getRelatedReminder());
        parcel.writeLong(getFoldId());
        parcel.writeInt(isNeedReminder() ? 1 : 0);
        parcel.writeString(getTagId());
        parcel.writeInt(isHasTodo() ? 1 : 0);
        parcel.writeString(getFirstAttachName());
        parcel.writeInt(isLunar() ? 1 : 0);
        parcel.writeInt(getDeleteFlag() ? 1 : 0);
        parcel.writeInt(dirty ? 1 : 0);
        parcel.writeString(getUnstructData());

        parcel.writeString(getExtendFields());
        parcel.writeString(getHtmlContent());
        parcel.writeString(getData1());
        parcel.writeString(getData2());
        parcel.writeString(getData3());
        parcel.writeString(getData4());
        parcel.writeString(getData5());
        parcel.writeString(data6);
        parcel.writeString(data7);
        parcel.writeString(data8);
        parcel.writeString(data9);
        parcel.writeString(data10);
        parcel.writeString(guid);
        parcel.writeString(getUnstructUuid());

        parcel.writeString(mContentText);
        parcel.writeInt(mContentType);
        parcel.writeString(mContentData1);
        parcel.writeString(mContentData2);
        parcel.writeString(mContentData3);
        parcel.writeString(mContentData4);
        parcel.writeString(mContentData5);

    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    /**
     * get locked data entity
     *
     * @return Notepad customize LockedData entity
     */
    @Override
    public LockedData getLockedData() {
        return lockedData;
    }

    public NoteData(Parcel parcel) {
        // Reads in the same order writeToParcel wrote; the HTML content, data6 to data10, guid and
        // the content fields are assigned directly instead of through their setters.
        noteId = parcel.readLong();
        setLastModifiedTime(parcel.readLong());
        setCreatedTime(parcel.readLong());
        setTitle(parcel.readString());
        setContent(parcel.readString());
        setFavorite(parcel.readInt() != 0);
        setHasAttachment(parcel.readInt() != 0);
        setPrefixUuid(parcel.readString());
        setRelatedReminder(parcel.readString());
        setFoldId(parcel.readLong());
        setNeedRminder(parcel.readInt() != 0);
        setTagId(parcel.readString());
        setHasTodo(parcel.readInt() != 0);
        setFirstAttachName(parcel.readString());
        setLunar(parcel.readInt() != 0);
        setDeleteFlag(parcel.readInt() != 0);
        dirty = parcel.readInt() != 0;
        setUnstructData(parcel.readString());
        setExtendFields(parcel.readString());
        mHtmlContent = parcel.readString();
        setData1(parcel.readString());
        setData2(parcel.readString());
        setData3(parcel.readString());
        setData4(parcel.readString());
        setData5(parcel.readString());
        data6 = parcel.readString();
        data7 = parcel.readString();
        data8 = parcel.readString();
        data9 = parcel.readString();
        data10 = parcel.readString();
        guid = parcel.readString();
        setUnstructUuid(parcel.readString());

        //contentType
        mContentText = parcel.readString();
        mContentType = parcel.readInt();
        mContentData1 = parcel.readString();
        mContentData2 = parcel.readString();
        mContentData3 = parcel.readString();
        mContentData4 = parcel.readString();
        mContentData5 = parcel.readString();

        // Runs last so the transformer parses data3 only after it has been restored.
        transformer.initJsonMap(getData3());
    }

    /**
     * Builds a note from cloud-sync content. noteId keeps its default 0 rather than the -1 used by
     * the no-argument constructor, and guid is not set. The related reminder is cleared and the
     * need-reminder flag is set to false.
     */
    public NoteData(Notes notes) {
        Notes.NotesContent content = notes.getContent();

        setData1(content.getData1());
        setData2(content.getData2());
        setData3(content.getData3());
        setData4(content.getData4());
        setData5(content.getData5());
        setData6(content.getData6());
        setData7(content.getData7());
        setData8(content.getData8());
        setData9(content.getData9());
        setData10(content.getData10());

        setTitle(content.getTitle());
        setUnstructData(content.getUnstructData());
        setTagId(content.getTagId());
        setFoldId(content.getFoldId());
        setRelatedReminder(null);
        setLunar(content.isLunar());
        setLastModifiedTime(content.getLastModifiedTime());
        setHtmlContent(content.getHtmlContent());
        setHasTodo(content.isHasTodo());
        setHasAttachment(content.isHasAttachment());
        setFirstAttachName(content.getFirstAttachName());
        setFavorite(content.isFavorite());
        setExtendFields(content.getExtendFields());
        setPrefixUuid(content.getPrefixUuid());
        setCreatedTime(content.getCreatedTime());
        setContent(content.getContent());
        setNeedRminder(false);
        setUnstructUuid(content.getUnstructUuid());
        setDeleteFlag(content.getDeleteFlag());

        //contentType
        String textContent = NotesUtils.getPlainTextFromContent(content.getHtmlContent());
        // The content text is the plain text taken from the HTML; when that is empty the title is
        // used instead, or "" when the title is null.
        if (!TextUtils.isEmpty(textContent)) {
            setContentText(textContent);
        } else {
            setContentText(content.getTitle() == null ? "" : String.valueOf(content.getTitle()));
        }
        setContentType(content.getContentType());
        setContentData1(content.getContentData1());
        setContentData2(content.getContentData2());
        setContentData3(content.getContentData3());
        setContentData4(content.getContentData4());
        setContentData5(content.getContentData5());
    }
}
