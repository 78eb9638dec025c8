/*
 * Holds one note's fields and moves them between a database cursor row, a cloud Notes object, a
 * Parcel and other Noteable instances. Cursor reads look up column indexes in a name-to-index map
 * from buildColumnIndexMap; a missing column yields -1 for numbers and "" for strings.
 * getUnstructList finds the note's attachments by prefix uuid, hashes them in parallel on the
 * background executor and waits on a latch; getUnstructJson and toNotes build on that list, and
 * toNotes also copies the files into the sync upload directory. Element operations go to the
 * NodeHolder bound to this note. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.example.android.notepad.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.example.android.notepad.HnNotePadApplication;
import com.example.android.notepad.cloud.data.Notes;
import com.example.android.notepad.cloud.data.Unstruct;
import com.example.android.notepad.element.NodeHolder;
import com.example.android.notepad.data.mapper.ContentValuesMapper;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.handwriting.HandwritingSession;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.html.HtmlHelper;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.android.notepad.BackgroundExecutor;
import com.hihonor.android.notepad.attachment.AttachmentDataHelper;
import com.hihonor.android.notepad.locked.modle.LockedData;
import com.hihonor.notepad.R;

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

/**
 * Note record whose equality and hash depend only on the prefix uuid; most plain fields live in
 * HtmlContentBase and are reached through its setters and getters.
 */
public class NoteData extends HtmlContentBase implements Noteable {
    /**
     * Parcelable requires this static CREATOR field to rebuild instances that were read back from
     * a Parcel.
     */
    public static final Parcelable.Creator<Noteable> CREATOR = new NoteDataCreator();
    private String guid;
    /**
     * Transient, so Java serialization and Gson's default settings skip it; writeToParcel does not
     * write it either, so it is null after unparceling.
     */
    private transient String sourceKey;
    /**
     * Filled only by the cursor constructor or by setLockedData; syncFrom and the Parcel round
     * trip do not carry it.
     */
    private transient LockedData lockedData;
    /**
     * getExtraStrings returns this list itself, so callers change it in place; it is never
     * parceled.
     */
    private final List<String> extraStrings = new ArrayList<>();
    private long mId; // 备忘录主键：_id
    /**
     * Loaded from the "dirty" column, copied by syncFrom and parceled as 1/0.
     */
    private boolean mIsDirty;
    /**
     * Bound to this note at construction; the Parcel constructor feeds it data3 once every field
     * has been read.
     */
    private NodeHolder elementHelper = new NodeHolder(this);

    /**
     * The subclass captures the generic List<Unstruct> type at runtime so that Gson can build a
     * typed list in getUnstructFromJson.
     */
    public static class UnstructListTypeToken extends TypeToken<List<Unstruct>> {
    }

    /**
     * 从数据库游标对象获取notesdata对象
     *
     * @param cursor cursor
     * @param onlyPreView 标识符 区分是否只需要获取预览字段
     */
    public NoteData(Cursor cursor, boolean onlyPreView,  Map<String, Integer> dbcolumnInfo) {
        // Every value is looked up by column name through dbcolumnInfo. When a projection leaves a
        // column out, numbers come back as -1 (so booleans become true, since -1 != 0) and strings
        // as "", not null.
        mId = getInt(cursor, "_id",dbcolumnInfo);
        setLastModifiedTime(getLong(cursor, "modified",dbcolumnInfo));
        setCreatedTime(getLong(cursor, "created",dbcolumnInfo));
        setTitle(getString(cursor, "title",dbcolumnInfo));
        setFavorite(getInt(cursor, "favorite",dbcolumnInfo) != 0);
        setHasAttachment(getInt(cursor, "has_attachment",dbcolumnInfo) != 0);
        setPrefixUuid(getString(cursor, "prefix_uuid",dbcolumnInfo));
        setFoldId(getLong(cursor, "fold_id",dbcolumnInfo));
        setHasTodo(getInt(cursor, "has_todo",dbcolumnInfo) != 0);
        setTagId(getString(cursor, "tag_id",dbcolumnInfo));
        setUnstructData(getString(cursor, "unstructure",dbcolumnInfo));
        setFirstAttachName(getString(cursor, "first_attach_name",dbcolumnInfo));
        setExtendFields(getString(cursor, "extend_fields",dbcolumnInfo));
        // For preview reads the html column is skipped and the html content keeps its default.
        if (!onlyPreView) {
            setHtmlContent(getString(cursor, "html",dbcolumnInfo));
        }
        setDirty(getInt(cursor, "dirty",dbcolumnInfo) != 0);
        // The same column is stored twice: as a boolean through setDeleteFlag and as the raw
        // integer in delete_flag through setDeleteState, which getDeleteFlagValue returns. The raw
        // write comes second.
        setDeleteFlag(getInt(cursor, "delete_flag",dbcolumnInfo) != 0);
        setDeleteState(getInt(cursor, "delete_flag",dbcolumnInfo));
        setData1(getString(cursor, "data1",dbcolumnInfo));
        setData2(getString(cursor, "data2",dbcolumnInfo));
        setData3(getString(cursor, "data3",dbcolumnInfo));
        setData4(getString(cursor, "data4",dbcolumnInfo));
        setData5(getString(cursor, "data5",dbcolumnInfo));
        setData6(getString(cursor, "data6",dbcolumnInfo));
        setData7(getString(cursor, "data7",dbcolumnInfo));
        setData8(getString(cursor, "data8",dbcolumnInfo));
        setData9(getString(cursor, "data9",dbcolumnInfo));
        setData10(getString(cursor, "data10",dbcolumnInfo));
        setGuid(getString((cursor), "guid", dbcolumnInfo));
        setContentType(getInt(cursor, "type", dbcolumnInfo));
        setContentData1(getString(cursor, "content_data1", dbcolumnInfo));
        setContentData2(getString(cursor, "content_data2", dbcolumnInfo));
        setContentData3(getString(cursor, "content_data3", dbcolumnInfo));
        setContentData4(getString(cursor, "content_data4", dbcolumnInfo));
        setContentData5(getString(cursor, "content_data5", dbcolumnInfo));
        setUnstructUuid(getString((cursor), "unstruct_uuid", dbcolumnInfo));
        setContentText(getString(cursor, "content_text", dbcolumnInfo));
        
        // Lock columns are gathered into a separate LockedData object, so after this constructor
        // getLockedData is never null, even when no lock columns were selected.
        LockedData lockedData = new LockedData();
        lockedData.setSalt(getString(cursor, "locked_salt",dbcolumnInfo));
        lockedData.setUuid(getString(cursor, "locked_uuid",dbcolumnInfo));
        lockedData.setEncryptedPassword(getString(cursor, "locked_encrypt_password",dbcolumnInfo));
        lockedData.setOriginTitle(getString(cursor, "origin_title",dbcolumnInfo));
        lockedData.setLockedStatus(getInt(cursor, "locked_status",dbcolumnInfo));
        lockedData.setHonorAccount(getString(cursor, "honor_account",dbcolumnInfo));
        lockedData.setDataType(getInt(cursor, "locked_data_type",dbcolumnInfo));
        lockedData.setOriginContent(getString(cursor, "origin_content",dbcolumnInfo));
        lockedData.setDataUuid(getString(cursor, "data_uuid",dbcolumnInfo));
        lockedData.setOriginHtml(getString(cursor, "origin_html",dbcolumnInfo));
        lockedData.setLockedDataVersion(getInt(cursor, "locked_date_version",dbcolumnInfo));
        lockedData.setData1(getString(cursor, "locked_data1",dbcolumnInfo));
        lockedData.setData2(getString(cursor, "locked_data2",dbcolumnInfo));
        lockedData.setData3(getString(cursor, "locked_data3",dbcolumnInfo));
        lockedData.setData4(getString(cursor, "locked_data4",dbcolumnInfo));
        lockedData.setData5(getString(cursor, "locked_data5",dbcolumnInfo));
        lockedData.setData6(getString(cursor, "locked_data6",dbcolumnInfo));
        lockedData.setData7(getString(cursor, "locked_data7",dbcolumnInfo));
        lockedData.setData8(getString(cursor, "locked_data8",dbcolumnInfo));
        lockedData.setData9(getString(cursor, "locked_data9",dbcolumnInfo));
        lockedData.setData10(getString(cursor, "locked_data10",dbcolumnInfo));
        setLockedData(lockedData);
    }

    /**
     * Starts at -1, the same id getInt gives when the _id column is missing.
     */
    public NoteData() {
        mId = -1;
    }

    public NoteData(long mId) {
        this.mId = mId;
    }

    /**
     * Copies the cloud content fields. mId stays at the field default 0, guid stays null, the
     * related reminder is cleared and need-reminder is set false.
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
        // Content text falls back to the title when the html yields no text; a null title gives
        // empty text.
        String htmlText = IntentUtils.getTextFromHtml(content.getHtmlContent());
        if (!TextUtils.isEmpty(htmlText)) {
            setContentText(htmlText);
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

    // 将非空文件复制到同步上传目录
    private boolean copyFileToUploadFold(Context context, File file, String nameString) {
        boolean result = false;
        // A missing path, a directory or a zero-length file returns false without copying;
        // otherwise the result of IntentUtils.copyFile is passed back.
        if (!file.exists() || !file.isFile() || file.length() <= 0) {
            return false;
        }
        HnNotePadApplication hnNotePadApplication = IntentUtils.getApplication();
        // The copy keeps the given name inside the application's sync upload directory, so a
        // second copy under the same name targets the same destination.
        File dest = new File(hnNotePadApplication.getSyncUploadDir(), nameString);
        result = IntentUtils.copyFile(file, dest);
        return result;
    }

    /**
     * Maps each column name of the cursor to its index, for example columns [_id, title] give
     * {_id=0, title=1}. A null cursor gives an empty map, so every later lookup reports the column
     * as missing. If a name appears twice, the later index wins because put overwrites.
     */
    public static Map buildColumnIndexMap(Cursor cr){
        Map<String,Integer> result = new HashMap<>(16);
        String[] columnNames = null;
        if(cr == null){
            return result;
        }
        int inx = 0;
        // The array is only used for its length; names are read straight from the cursor.
        columnNames = new String[cr.getColumnCount()];
        for(inx = 0;inx < columnNames.length;inx++){
            result.put(cr.getColumnName(inx),inx);
        }
        return result;
    }

    /**
     * With no cache, the index comes from Cursor.getColumnIndex, which returns -1 for unknown
     * names. With a cache, names it lacks give -1 without asking the cursor, so the cache must
     * have been built from this cursor or one with the same column order.
     */
    private static int getColIndex(Cursor cursor,String columnName,Map<String,Integer> cache){
        int result = -1;
        if(cache == null){
            result = cursor.getColumnIndex(columnName);
        }else{
            Integer cRes = cache.get(columnName);
            if(cRes == null){
                result = -1;
            }else{
                result = cRes;
            }
        }
        return result;
    }
    /**
     * -1 when the column is missing; otherwise whatever the cursor holds at its current row.
     */
    private static int getInt(Cursor cursor, String columnName, Map<String,Integer> cache) {
        int colIndex = getColIndex(cursor,columnName,cache);
        if (colIndex >= 0) {
            return cursor.getInt(colIndex);
        }
        return -1;
    }

    private static long getLong(Cursor cursor, String columnName, Map<String,Integer> cache) {
        int colIndex = getColIndex(cursor,columnName,cache);
        if (colIndex >= 0) {
            return cursor.getLong(colIndex);
        }
        return -1;
    }

    /**
     * "" only when the column is missing; a column that is present can still yield null from the
     * cursor.
     */
    private static String getString(Cursor cursor, String columnName, Map<String,Integer> cache) {
        int colIndex = getColIndex(cursor,columnName,cache);
        if (colIndex >= 0) {
            return cursor.getString(colIndex);
        }
        return "";
    }

    @Override
    public void setSourceKey(String key) {
        this.sourceKey = key;
    }

    @Override
    public long getId() {
        return mId;
    }

    /**
     * True only for the exact string "1" in data6; null and any other value count as unmarked.
     */
    public boolean isMarked() {
        return "1".equals(data6);
    }

    @Override
    public LockedData getLockedData() {
        return lockedData;
    }

    @Override
    public boolean getDirty() {
        return mIsDirty;
    }

    @Override
    public boolean isContentEmpty() {
        // With no html, emptiness depends on whether the plain content is exactly the "Text|"
        // placeholder; otherwise the html is turned into text and judged by its length.
        if (TextUtils.isEmpty(getHtmlContent())) {
            return isTextPlaceholder();
        }
        String content = HtmlHelper.fromHtml(getHtmlContent()).toString();
        return content.length() == 0;
    }

    @Override
    public int getDeleteFlagValue() {
        return delete_flag;
    }

    @Override
    public NodeHolder getElementHelper() {
        return elementHelper;
    }

    @Override
    public void syncFrom(Noteable noteable, Context context) {
        // Copies nearly every field from the source but leaves mId and lockedData untouched. A
        // null source changes nothing apart from the log lines.
        AppLogger.i("NoteData", "syncFrom start");
        if (noteable != null) {
            setContent(noteable.getContent());
            setCreatedTime(noteable.getCreatedTime());
            setFavorite(noteable.isFavorite());
            setHasAttachment(noteable.isHasAttachment());
            setLastModifiedTime(noteable.getLastModifiedTime());
            setTitle(noteable.getTitle());
            setPrefixUuid(noteable.getPrefixUuid());
            setRelatedReminder(noteable.getRelatedReminder());
            setFoldId(noteable.getFoldId());
            setNeedRminder(noteable.isNeedReminder());
            setTagId(noteable.getTagId());
            setHasTodo(noteable.isHasTodo());
            setFirstAttachName(noteable.getFirstAttachName());
            setLunar(noteable.isLunar());
            setDeleteFlag(noteable.getDeleteFlag());
            setDirty(noteable.getDirty());
            // If the source has no unstruct data, its JSON is computed and used when available.
            String str = noteable.getUnstructData();
            if (TextUtils.isEmpty(str)) {
                // getUnstructJson returns null when there are no hashed attachments, so the
                // source's empty value is kept in that case.
                String json = noteable.getUnstructJson(context);
                str = json != null ? json : str;
            }
            setUnstructData(str);
            setExtendFields(noteable.getExtendFields());
            setHtmlContent(noteable.getHtmlContent());
            setData1(noteable.getData1());
            setData2(noteable.getData2());
            setData3(noteable.getData3());
            setData4(noteable.getData4());
            setData5(noteable.getData5());
            setData6(noteable.getData6());
            setData7(noteable.getData7());
            setData8(noteable.getData8());
            setData9(noteable.getData9());
            setData10(noteable.getData10());
            setGuid(noteable.getGuid());
            setUnstructUuid(noteable.getUnstructUuid());
            setContentText(noteable.getContentText());
            setContentType(noteable.getContentType());
            setContentData1(noteable.getContentData1());
            setContentData2(noteable.getContentData2());
            setContentData3(noteable.getContentData3());
            setContentData4(noteable.getContentData4());
            setContentData5(noteable.getContentData5());
            setSourceKey(noteable.getSourceKey());
        }
        AppLogger.i("NoteData", "syncFrom end");
    }

    public ArrayList<Unstruct> getUnstructList(Context context) {
        AppLogger.i("NoteData", "getUnstructObj start");
        AttachmentDataHelper helper = AttachmentDataHelper.getInstance(context);
        ArrayList<AttachmentNoteable> unstructArrayList = new ArrayList<>();
        ArrayList<Unstruct> unstructFileList = new ArrayList<>();
        // Without a prefix uuid there is nothing to look up, so an empty list returns at once.
        if (TextUtils.isEmpty(getPrefixUuid())) {
            AppLogger.e("NoteData", " getPrefixUuid() is empty ");
            return unstructFileList;
        }
        unstructArrayList = helper.getAttachmentsByPrefix(getPrefixUuid().toString());
        if (unstructArrayList.size() > 0) {
            Iterator<AttachmentNoteable> iterator = unstructArrayList.iterator();
            while (iterator.hasNext()) {
                AttachmentNoteable attachment = iterator.next();
                // Attachments of type 0 are dropped and only the others are hashed.
                if (attachment != null && attachment.getType() == 0) {
                    iterator.remove();
                }
            }
            if (unstructArrayList.size() > 0) {
                // The latch counts one per remaining attachment and each task counts it down once,
                // so await returns as soon as every task has finished.
                int k = unstructArrayList.size();
                final ConcurrentHashMap<String, Unstruct> md5Map = new ConcurrentHashMap<>(k);
                CountDownLatch countDownLatch = new CountDownLatch(k);
                for (final AttachmentNoteable attachment : unstructArrayList) {
                    // 计算附件文件的md5，文件不存在时从已保存的非结构化数据中查找
                    BackgroundExecutor.getInstance().execute(() -> {
                        String name = "";
                        String md5 = null;
                        String path = attachment.getFilePath();
                        if (path != null) {
                            File file = new File(path);
                            // The name is the text after the last '/': "/a/b/rec.wav" gives index
                            // 4 and name "rec.wav". A path with no slash, such as "rec.wav", keeps
                            // the name "" and logs an error.
                            int index = path.lastIndexOf('/');
                            if (index >= 0 && path.length() > index + 1) {
                                name = path.substring(index + 1);
                            } else {
                                AppLogger.e("NoteData", "name is not exists");
                            }
                            // For a file that is gone, the hash is taken from the first entry with
                            // the same name in the note's stored unstruct JSON; with no match, md5
                            // stays null.
                            if (!file.exists()) {
                                AppLogger
                                        .w("NoteData", "getUnstructObj but file not exists.");
                                String unstructCache = getUnstructData();
                                List<Unstruct> cacheUnstructList = null;
                                if (name != null) {
                                    cacheUnstructList = unstructCache != null ? getUnstructFromJson(unstructCache) : null;
                                    if (cacheUnstructList != null) {
                                        for (Unstruct unstruct : cacheUnstructList) {
                                            if (unstruct != null && name.equals(unstruct.getName())) {
                                                md5 = unstruct.getHash();
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {
                                md5 = androidx.core.app.b_2.b(file);
                            }
                            Unstruct unstruct = new Unstruct();
                            unstruct.setName(name);
                            unstruct.setHash(md5);
                            // Entries are keyed by path, so two attachments with the same path
                            // leave only the entry from whichever task finishes last.
                            if (md5Map != null) {
                                md5Map.put(path, unstruct);
                            }
                            if (md5 == null) {
                                AppLogger.w("NoteData", "md5 is null");
                            }
                        }
                        // The count-down sits outside the path check so that attachments with a
                        // null path still release the latch.
                        countDownLatch.countDown();
                    });
                }

                try {
                    // The wait is capped at 3000 ms and the boolean result is not checked. Paths
                    // whose task has not finished by then map to null, and those nulls go into the
                    // list; toNotes skips them.
                    countDownLatch.await(3000L, TimeUnit.MILLISECONDS);
                    // The result follows attachment order, not the order in which tasks finished.
                    for (AttachmentNoteable noteable : unstructArrayList) {
                        if (noteable.getFilePath() != null) {
                            unstructFileList.add(md5Map.get(noteable.getFilePath()));
                        }
                    }
                } catch (InterruptedException e) {
                    // On interruption the flag is restored and the list comes back empty, because
                    // the filling loop never ran.
                    Thread.currentThread().interrupt();
                    AppLogger.e("NoteData", "countDownLatch timeout");
                }
            }
        } else {
            AppLogger.i("NoteData", "unstructArrayList size is zero");
        }
        AppLogger.i("NoteData", "getUnstructObj end");
        return unstructFileList;
    }

    @Override
    public String getUnstructJson(Context context) {
        ArrayList<Unstruct> unstructFileList = getUnstructList(context);
        // Returns null, not "[]", when no attachment was hashed.
        if (unstructFileList.size() == 0) {
            AppLogger
                    .d("NoteData", "initUnstrucData unstructArrayList null or empty size.");
            return null;
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        String unstrucData = gsonBuilder.create().toJson(unstructFileList);
        return unstrucData;
    }

    @Override
    public String getMappedContent(Context context) {
        return ContentValuesMapper.map(context, this);
    }

    @Override
    public List<Unstruct> getUnstructFromJson(String unstructData) {
        // Returns null for null input, for malformed JSON and for JSON that parses to null, so
        // callers must check for null rather than an empty list.
        if (unstructData == null) {
            return null;
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Pretty printing only affects output and has no effect on this parse.
        Gson gson = gsonBuilder.setPrettyPrinting().create();
        List<Unstruct> unstructs;
        Type type = new UnstructListTypeToken().getType();
        try {
            unstructs = gson.fromJson(unstructData, type);
            if (unstructs != null) {
                return unstructs;
            }
        } catch (JsonSyntaxException e) {
            AppLogger.w("NoteData", "getUnstructFromJson failed ");
        }
        return null;
    }

    /**
     * Only the file list is set on the returned Notes; no other note field is copied here. With no
     * attachments, a bare Notes comes back without a file list.
     */
    public Notes toNotes(Context context) {
        Notes notes = new Notes();
        ArrayList<Unstruct> fileList = getUnstructList(context);
        if (fileList.size() == 0) {
            return notes;
        }
        File file;
        for (Unstruct unstruct : fileList) {
            if (unstruct == null) {
                continue;
            }
            boolean result = false;
            file = new File(IntentUtils.getAttachmentDir(context), unstruct.getName());
            result = copyFileToUploadFold(context, file, unstruct.getName());
            // A ".wav" name that fails from the attachment directory is tried again from the
            // record directory; for example, "memo.wav" that is missing from the first is copied
            // from the second.
            if (!result && !TextUtils.isEmpty(unstruct.getName()) && unstruct.getName().endsWith(".wav")) {
                file = new File(IntentUtils.getRecordDir(context), unstruct.getName());
                result = copyFileToUploadFold(context, file, unstruct.getName());
            }
            // A failed copy is only logged; the entry stays in the file list handed to the Notes.
            if (!result) {
                AppLogger
                        .i("NoteData", "copyFileToUploadFold failed, name = " + unstruct.getName());
            }
        }
        notes.setFileList(fileList);
        return notes;
    }

    /**
     * Element reading, merging, applying and filling are all handled by the NodeHolder bound to
     * this note.
     */
    @Override
    public NoteElement[] getNoteElements(Context context) {
        return elementHelper.getNoteElements(context);
    }

    @Override
    public NoteElement[] mergeElements(NoteElement[] elements, NoteElement[] extraElements) {
        return elementHelper.mergeElements(elements, extraElements);
    }

    @Override
    public void applyElements(NoteElement[] elements) {
        elementHelper.applyElements(this, elements);
    }

    @Override
    public boolean fillElements(List<NoteElement> elements, Context context, HandwritingSession handwritingSession, boolean forceUpdate) {
        return elementHelper.fillElements(this, elements, context, handwritingSession, forceUpdate);
    }

    /**
     * This setter and setDirty, setGuid and setData3 are final, so when a constructor calls them
     * it cannot reach a subclass override.
     */
    @Override
    public final void setDeleteState(int delState) {
        delete_flag = delState;
    }

    @Override
    public final void setDirty(boolean dirty) {
        mIsDirty = dirty;
    }

    @Override
    public final void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    public String getGuid() {
        return this.guid;
    }

    @Override
    public final void setData3(String data3) {
        super.setData3(data3);
    }

    @Override
    public final String getContentString() {
        // Null and empty content both give null, so callers never receive "".
        if (TextUtils.isEmpty(getContent())) {
            return null;
        }
        return getContent().toString();
    }

    @Override
    public boolean isTitleReminder(Context context) {
        if (context == null) {
            return false;
        }
        // A null title becomes the text "null". The title counts as a reminder when it equals any
        // of the three reminder title resources, ignoring case.
        String title = String.valueOf(getTitle());
        return ((context.getString(R.string.title_time_remidner).equalsIgnoreCase(title)) || (context
                .getString(R.string.notpad_postion_remind_title)
                .equalsIgnoreCase(title))
                || (context.getString(R.string.notepad_smart_remind_title)
                .equalsIgnoreCase(title)));
    }

    @Override
    public long getDeletedTime() {
        // data4 holds the deletion time in milliseconds as a decimal string. Empty gives 0, and
        // text that cannot be parsed, such as "abc", gives the current time.
        String strDelTime = getData4();
        long deletedTime = 0;
        if (!TextUtils.isEmpty(strDelTime)) {
            try {
                deletedTime = DeviceUtils.parseLong(strDelTime);
            } catch (NumberFormatException e) {
                deletedTime = System.currentTimeMillis();
            }
        }
        return deletedTime;
    }

    @Override
    public void setDeletedTime(long time) {
        // Stored as a decimal string in data4, for example 1700000000000 becomes "1700000000000",
        // which getDeletedTime parses back.
        setData4(String.valueOf(time));
    }

    boolean isTextPlaceholder() {
        // Matches only the exact content "Text|"; isContentEmpty counts such a note as empty when
        // it has no html.
        return "Text|".equals(getContent());
    }

    @Override
    public void setId(long id) {
        mId = id;
    }

    @Override
    public void setLockedData(LockedData lockedData) {
        this.lockedData = lockedData;
    }

    @Override
    public void applyTag(TagData tag, boolean changeCurrentFolderToTagFolder) {
        // A null tag changes nothing. The tag uuid is always applied; the folder moves to the
        // tag's id only when the flag is set.
        if (tag == null) return;
        if (changeCurrentFolderToTagFolder) {
            setFoldId(tag.getId());
        }
        setTagId(tag.getUuid());
    }

    @Override
    public String getSourceKey() {
        return sourceKey;
    }

    /**
     * Hashes the prefix uuid, the same field equals compares, so equal notes hash alike.
     */
    @Override
    public int hashCode() {
        return TextUtils.isEmpty(getPrefixUuid()) ? 0 : getPrefixUuid().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Only an exact NoteData class match is compared, not subclasses. Notes with an empty
        // prefix uuid are equal only to themselves, and their hash is 0.
        if (this == obj) {
            return true;
        }

        if (obj != null) {
            NoteData other;
            if (NoteData.class == obj.getClass()) {
                other = (NoteData) obj;
                return !TextUtils.isEmpty(getPrefixUuid()) && getPrefixUuid().equals(other.getPrefixUuid());
            }
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field, with booleans written
        // as 1/0. sourceKey, lockedData and extraStrings are not written.
        if (dest == null) {
            return;
        }
        dest.writeLong(mId);
        dest.writeLong(getLastModifiedTime());
        dest.writeLong(getCreatedTime());
        dest.writeString(getTitle() == null ? null : getTitle().toString());
        dest.writeString(getContent() == null ? null : getContent().toString());
        dest.writeInt(isFavorite() ? 1 : 0);
        dest.writeInt(isHasAttachment() ? 1 : 0);
        dest.writeString(getPrefixUuid() != null ? getPrefixUuid().toString() : null);
        dest.writeString(getRelatedReminder());
        dest.writeLong(getFoldId());
        dest.writeInt(isNeedReminder() ? 1 : 0);
        dest.writeString(getTagId());
        dest.writeInt(isHasTodo() ? 1 : 0);
        dest.writeString(getFirstAttachName());
        dest.writeInt(isLunar() ? 1 : 0);
        dest.writeInt(getDeleteFlag() ? 1 : 0);
        dest.writeInt(mIsDirty ? 1 : 0);
        dest.writeString(getUnstructData());
        dest.writeString(getExtendFields());
        dest.writeString(getHtmlContent());
        dest.writeString(getData1());
        dest.writeString(getData2());
        dest.writeString(getData3());
        dest.writeString(getData4());
        dest.writeString(getData5());
        dest.writeString(data6);
        dest.writeString(data7);
        dest.writeString(data8);
        dest.writeString(data9);
        dest.writeString(data10);
        dest.writeString(guid);
        dest.writeString(getUnstructUuid());
        dest.writeString(mContentText);
        dest.writeInt(mContentType);
        dest.writeString(mContentData1);
        dest.writeString(mContentData2);
        dest.writeString(mContentData3);
        dest.writeString(mContentData4);
        dest.writeString(mContentData5);
    }

    @Override
    public String toString() {
        // The content fields after mContentText are appended with no separators between them.
        StringBuffer sb = new StringBuffer();
        sb.append("mid: ")
                .append(mId)
                .append(" createtime ")
                .append(getCreatedTime())
                .append(" modifiedTime ")
                .append(getLastModifiedTime())
                .append(" title ")
                .append(getTitle())
                .append(" hasAttachment ")
                .append(isHasAttachment())
                .append(" isFavorite ")
                .append(isFavorite())
                .append(" mAttachmentPrefix ")
                .append(getPrefixUuid())
                .append(" relatedReminder ")
                .append(getRelatedReminder())
                .append(" foldid :")
                .append(getFoldId())
                .append(" mHasTodo: ")
                .append(isHasTodo())
                .append(" isLunar: ")
                .append(isLunar())
                .append(" iseleted: ")
                .append(getDeleteFlag())
                .append(" isDirty: ")
                .append(mIsDirty)
                .append(" mIsNeedReminder :")
                .append(isNeedReminder())
                .append(" guid: ")
                .append(guid)
                .append(" unstruct data uuid: ")
                .append(getUnstructUuid())
                .append(" mExtendFields: ")
                .append(getExtendFields())
                .append("tagid:")
                .append(getTagId());
        sb.append(",mContentText:").append(mContentText).append(mContentType)
                .append(mContentData1).append(mContentData2).append(mContentData3).append(mContentData4)
                .append(mContentData5);
        return sb.toString();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reading out of order would
     * shift every later field. The html and data6 to data10 values go straight into their fields,
     * not through the setters.
     */
    public NoteData(Parcel source) {
        mId = source.readLong();
        setLastModifiedTime(source.readLong());
        setCreatedTime(source.readLong());
        setTitle(source.readString());
        setContent(source.readString());
        setFavorite(source.readInt() != 0);
        setHasAttachment(source.readInt() != 0);
        setPrefixUuid(source.readString());
        setRelatedReminder(source.readString());
        setFoldId(source.readLong());
        setNeedRminder(source.readInt() != 0);
        setTagId(source.readString());
        setHasTodo(source.readInt() != 0);
        setFirstAttachName(source.readString());
        setLunar(source.readInt() != 0);
        setDeleteFlag(source.readInt() != 0);
        mIsDirty = source.readInt() != 0;
        setUnstructData(source.readString());
        setExtendFields(source.readString());
        mHtmlContent = source.readString();
        setData1(source.readString());
        setData2(source.readString());
        setData3(source.readString());
        setData4(source.readString());
        setData5(source.readString());
        data6 = source.readString();
        data7 = source.readString();
        data8 = source.readString();
        data9 = source.readString();
        data10 = source.readString();
        guid = source.readString();
        setUnstructUuid(source.readString());
        mContentText = source.readString();
        mContentType = source.readInt();
        mContentData1 = source.readString();
        mContentData2 = source.readString();
        mContentData3 = source.readString();
        mContentData4 = source.readString();
        mContentData5 = source.readString();
        // Runs last, once data3 has been restored, so the element helper parses the unparceled
        // value.
        elementHelper.parseData(getData3());
    }

    @Override
    public List<String> getExtraStrings() {
        // Returns the live list, not a copy.
        return extraStrings;
    }
}
