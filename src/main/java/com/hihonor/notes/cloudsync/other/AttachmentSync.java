/*
 * Converts attachment records between the local AttachmentNoteable model and the JSON carried in
 * cloud SyncData, and stages each attachment's file for upload. On the way out, toSyncData copies
 * the record's fields into an AttachmentContent. It also builds a list of at most one UnstructData
 * describing the record's file, and copies that file from the image directory into the
 * application's upload directory. On the way in, fromSyncData parses the JSON with Gson into an
 * AttachmentSync, and toAttachmentNoteable maps its content onto a new AttachmentNoteData.
 * updateIfNewer writes the cloud guid and unstruct uuid onto the local record through the
 * AttachmentDataHelper when the local copy is newer, and fills the UpdateResult with the record's
 * id and recycle status.
 */
package com.hihonor.notes.cloudsync.other;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.notepad.db.data.AttachmentDataHelper;
import com.hihonor.notepad.db.data.AttachmentNoteData;
import com.hihonor.notepad.db.data.AttachmentNoteable;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.cloudsync.other.data.Unstruct;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 附件同步对象
 */
public class AttachmentSync {
    /**
     * Gson writes and reads this under the key unstructList; it stays null when toSyncData got a
     * null argument or the parsed JSON has no such key.
     */
    private List<UnstructData> unstructList;
    /**
     * Gson writes and reads this under the key attachmentContent; it stays null when toSyncData
     * got a null argument or the parsed JSON has no such object.
     */
    private AttachmentContent attachmentContent;

    /**
     * toSyncData
     *
     * @param context
     * @param Note
     * @return AttachmentSync
     */
    public static AttachmentSync toSyncData(Context context, AttachmentNoteable Note) {
        Log.i("China_Attachments", " parseCloudSyndData ");
        AttachmentSync attachmentSync = new AttachmentSync();
        // A null context or record gives back an AttachmentSync with both fields null; otherwise
        // both the content and the file list are filled.
        if (context == null || Note == null) {
            return attachmentSync;
        }
        AttachmentSync.AttachmentContent attachmentContent = new AttachmentSync.AttachmentContent();
        // Every record produced here carries sync type 30; toAttachmentNoteable does not read it
        // back.
        attachmentContent.setSyncType(30);
        attachmentContent.setId(Note.getId());
        attachmentContent
                .setOwnerId(Note.getAttachmentUuid() != null ? Note.getAttachmentUuid() : null);
        attachmentContent.setLocalId(Note.getNoteUuid() != null ? Note.getNoteUuid().toString()
                : null);
        attachmentContent.setType(Note.getType());
        // Deleted becomes -1 and anything else 2; the reverse mapping treats only -1 as deleted,
        // so a record sent with 2 arrives undeleted.
        attachmentContent.setRecycleStatus(Note.isDeleted() ? -1 : 2);
        attachmentContent.setModifiedTime(Note.getLastModifiedTime());
        attachmentContent.setCreateTime(Note.getCreatedTime());
        // Dirty becomes 1 and clean 0; toAttachmentNoteable treats only 1 as dirty.
        attachmentContent.setDirtyFlag(Note.isDirty() ? 1 : 0);
        attachmentContent.setGuid(Note.getGuid());
        attachmentContent.setUnstructUuid(Note.getUnstructUuid());
        attachmentContent.setUnstructData(Note.getUnstructData());
        attachmentContent.setFilePath(Note.getFilePath());
        // The file name travels in extraInfo, and toAttachmentNoteable reads it back from there
        // into setFileName.
        attachmentContent.setExtraInfo(Note.getFileName());
        // Each extension value goes to the cloud field with the same number.
        attachmentContent.setData1(Note.getData1());
        // data2 to data5 are assigned directly because AttachmentContent declares no setters for
        // them; its private fields are reachable from this enclosing class.
        attachmentContent.data2 = Note.getData2();
        attachmentContent.data3 = Note.getData3();
        attachmentContent.data4 = Note.getData4();
        attachmentContent.data5 = Note.getData5();
        attachmentContent.setData6(Note.getData6());
        attachmentContent.setData7(Note.getData7());
        attachmentContent.setData8(Note.getData8());
        attachmentContent.setData9(Note.getData9());
        attachmentContent.setData10(Note.getData10());
        // The content is attached before the file list is built, so the returned object carries
        // the content even when the file copy fails, since that copy result is only logged.
        attachmentSync.setmAttachmentContent(attachmentContent);
        // 组装unstructList
        attachmentSync.setUnstructList(buildUnstructList(context, Note));
        return attachmentSync;
    }

    /**
     * buildUnstructList
     *
     * @param context
     * @param value
     */
    public static List<UnstructData> buildUnstructList(Context context,
                                                       AttachmentNoteable value) {
        // Gets the descriptor list from collectUnstructData, then copies the file named by each
        // descriptor from the image directory into the upload directory. A null context or record
        // gives an empty list.
        Log.i("China_Attachments", "appendUnstructDataToAttachment");
        if (context == null || value == null) {
            return new ArrayList<>();
        }

        ArrayList<UnstructData> list = collectUnstructData(value);

        // Each descriptor name is the last segment of the record's file path, but the source is
        // looked up by that name under the image directory, not at the path itself; the list is
        // returned unchanged whatever the copy result.
        for (UnstructData unstructData : list) {
            boolean result = copyUnstructFile(context, new File(
                            NotesUtils.getImageDir(context), unstructData.getName()),
                    unstructData.getName());
            Log.i("China_Attachments",
                    "appendUnstructDataToAttachment move file to upload dir result is succ" + " "
                            + result);
        }
        return list;
    }

    private static boolean copyUnstructFile(Context context, File sourceFile, String fileName) {
        // Returns false without copying when the source is missing, is not a regular file or is
        // empty. Otherwise it copies the source under the same name into the application's upload
        // directory, passing false as the last argument to copyFileChannel, and returns that
        // call's result.
        if (!sourceFile.exists() || !sourceFile.isFile() || sourceFile.length() <= 0) {
            return false;
        }

        HnNotePadApplication hwNotePadApp = NotesUtils.getApplication(context);
        File targetFile = new File(hwNotePadApp.getUploadDir(), fileName);
        return FileUtils2.copyFileChannel(sourceFile, targetFile, false);
    }

    /**
     * fromSyncData
     *
     * @param value
     * @return AttachmentSync
     */
    public static AttachmentSync fromSyncData(SyncData value) {
        AttachmentSync attachmentSync = new AttachmentSync();
        String jsonData = Optional.ofNullable(value).map(obj -> obj.getData()).orElse("");
        // A null SyncData or an empty data string gives a fresh AttachmentSync with both fields
        // null.
        if (TextUtils.isEmpty(jsonData)) {
            return attachmentSync;
        }
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.setPrettyPrinting().create();
            // Gson maps the JSON keys unstructList and attachmentContent onto the fields of the
            // same names, so renaming these fields or AttachmentContent's fields changes the
            // accepted format. fromJson may return null, and that null is passed straight back to
            // the caller.
            attachmentSync = gson.fromJson(jsonData, AttachmentSync.class);
            if (attachmentSync == null) {
                return attachmentSync;
            }
            // A parsed object without content is returned as it is; toAttachmentNoteable then
            // yields an unfilled record for it.
            AttachmentContent attachmentContent = attachmentSync.getAttachmentContent();
            if (attachmentContent == null) {
                return attachmentSync;
            }
            Log.d("China_Attachments",
                    "getNotesFromCloud unstruct:" + attachmentContent);
        } catch (JsonSyntaxException exception) {
            // On malformed JSON the assignment above never happened, so the caller gets the empty
            // object created at the start, not null.
            Log.w("China_Attachments", "Json syntax error");
            return attachmentSync;
        }
        return attachmentSync;
    }

    /**
     * toAttachmentNoteable
     *
     * @param cloudNote
     * @return AttachmentNoteable
     */
    public static AttachmentNoteable toAttachmentNoteable(AttachmentSync cloudNote) {
        AttachmentNoteable attachmentNoteable = new AttachmentNoteData();

        // Always returns a new AttachmentNoteData; it is left unfilled when the argument or its
        // content is null.
        if (cloudNote == null) {
            return attachmentNoteable;
        }
        AttachmentContent attachmentContent = cloudNote.getAttachmentContent();
        if (attachmentContent == null) {
            Log.i("China_Attachments", " parseAttachmentNoteable attachmentContent is null");
            return attachmentNoteable;
        }
        // Fields are mapped back in reverse of toSyncData: localId becomes the note uuid,
        // extraInfo the file name and ownerId the attachment uuid. syncType, guid and unstructData
        // are not copied onto the result.
        attachmentNoteable.setId(attachmentContent.getId());
        attachmentNoteable.setNoteUuid(attachmentContent.getLocalId());
        attachmentNoteable.setType(attachmentContent.getType());
        // Any recycle status other than -1, including 0 when the JSON lacks the field, counts as
        // not deleted.
        attachmentNoteable.setDeleted(attachmentContent.getRecycleStatus() == -1);
        attachmentNoteable.setLastModifiedTime(attachmentContent.getModifiedTime());
        attachmentNoteable.setCreatedTime(attachmentContent.getCreateTime());
        // A missing dirtyFlag parses as 0, so the record comes back clean unless the cloud sent 1.
        attachmentNoteable
                .setDirty(attachmentContent.getDirtyFlag() == 1);
        attachmentNoteable.setUnstructUuid(attachmentContent.getUnstructUuid());
        attachmentNoteable.setFilePath(attachmentContent.getFilePath());
        attachmentNoteable.setFileName(attachmentContent.getExtraInfo());
        attachmentNoteable.setAttachmentUuid(attachmentContent.getOwnerId());
        // for extend
        attachmentNoteable.setData1(attachmentContent.getData1());
        attachmentNoteable.setData2(attachmentContent.getData2());
        attachmentNoteable.setData3(attachmentContent.getData3());
        attachmentNoteable.setData4(attachmentContent.getData4());
        attachmentNoteable.setData5(attachmentContent.getData5());
        attachmentNoteable.setData6(attachmentContent.getData6());
        attachmentNoteable.setData7(attachmentContent.getData7());
        attachmentNoteable.setData8(attachmentContent.getData8());
        attachmentNoteable.setData9(attachmentContent.getData9());
        attachmentNoteable.setData10(attachmentContent.getData10());
        return attachmentNoteable;
    }

    /**
     * normalizeFilePath
     *
     * @param context
     * @param note
     */
    public static void normalizeFilePath(Context context, AttachmentNoteable note) {
        if (context == null | note == null) {
            return;
        }
        // The stored file path is rewritten through PackageUtils.toCurrentDataPath; a null context
        // or record leaves it unchanged.
        note.setFilePath(PackageUtils.toCurrentDataPath(note.getFilePath()));
    }

    /**
     * updateIfNewer
     *
     * @param local
     * @param result
     * @param callback
     * @param value
     * @param dataHelper
     */
    public static void updateIfNewer(AttachmentNoteable local, AttachmentNoteable result,
                                     UpdateResult callback, SyncData value,
                                     AttachmentDataHelper dataHelper) throws SyncAplicationException {
        // A null helper fails with code 8000 before any comparison is made.
        if (dataHelper == null) {
            throw new SyncAplicationException(8000,
                    "notesDataHelper is null.");
        }
        // applyCloudDataToNote runs only when the local time is strictly later. For example, local
        // 2000 against result 1500 updates local, while 1500 against 1500 leaves both records and
        // the callback untouched.
        if (local.getLastModifiedTime()
                > result.getLastModifiedTime()) {
            applyCloudDataToNote(local, value, callback, dataHelper);
        }
    }

    private static void addUnstructEntry(AttachmentNoteable note, ArrayList<UnstructData> list) {
        String filePath = note.getFilePath();
        File file = new File(filePath);

        // The name is the text after the last '/'. "/a/b/pic.jpg" gives "pic.jpg". A path with no
        // '/', such as "pic.jpg", gives index -1, and a path ending in '/' has nothing after it,
        // so both keep the empty name.
        String name = "";
        int index = filePath.lastIndexOf('/');
        if (index < 0 || filePath.length() <= index + 1) {
            Log.e("China_Attachments", "name is not exists");
        } else {
            name = filePath.substring(index + 1);
        }
        String md5 = null;
        // When the file is present, its MD5 is computed from its bytes. When it is absent, the
        // hash comes from the entry with the same name in the record's stored unstruct JSON, and
        // stays null if no entry matches.
        if (!file.exists()) {
            Log.w("China_Attachments",
                    "getUnstructObj but file not exists.");
            md5 = findUnstructHash(note.getUnstructData(), name);
        } else {
            md5 = IoUtils2.getFileMd5(file);
        }

        // The entry is added even with an empty name or a null hash. Its id carries the attachment
        // uuid and unstruct_uuid the record's unstruct uuid.
        UnstructData unstructData = new UnstructData();
        unstructData.setName(name);
        unstructData.setHash(md5);
        unstructData.setId(note.getAttachmentUuid());
        unstructData.setUnstruct_uuid(note.getUnstructUuid());
        list.add(unstructData);

        if (md5 == null) {
            Log.w("China_Attachments", "md5 is null");
        }
    }

    private static ArrayList<UnstructData> collectUnstructData(AttachmentNoteable value) {
        // Yields at most one descriptor, for the record's own file, and none when the record is
        // null or its file path is empty.
        ArrayList<UnstructData> list = new ArrayList<>();

        // 先判断图片是否需要处理这里判断filePath是否为空即可得出结论
        boolean isSatisfyCondition =
                value != null && !android.text.TextUtils.isEmpty(value.getFilePath());
        if (isSatisfyCondition) {
            addUnstructEntry(value, list);
        }

        return list;
    }

    private static String findUnstructHash(String source, String key) {
        // Returns the hash of the first entry whose name equals key. It returns null for a null
        // key, for null or unparsable JSON, or when no entry matches.
        if (key == null) {
            return null;
        }

        List<Unstruct> unstructList = null;
        if (source != null) {
            unstructList = parseUnstructJson(source);
        }

        if (unstructList != null) {
            int count = unstructList.size();
            for (int i = 0; i < count; i++) {
                if (key.equals(unstructList.get(i).getName())) {
                    return unstructList.get(i).getHash();
                }
            }
        }
        return null;
    }

    private static List<Unstruct> parseUnstructJson(String data) {
        if (data == null) {
            return null;
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.setPrettyPrinting().create();
        // The target type comes from NoteData.UnstructListType, and the cast below relies on it
        // describing a list of Unstruct.
        Type type = new NoteData.UnstructListType().getType();
        try {
            // Malformed JSON is logged and turned into null rather than thrown to the caller.
            Object unstruct = gson.fromJson(data, type);
            if (unstruct != null) {
                return (List<Unstruct>) unstruct;
            }
        } catch (JsonSyntaxException e) {
            Log.w("China_Attachments", "getUnstructFromJson failed ");
        }
        return null;
    }

    private static void applyCloudDataToNote(AttachmentNoteable candidate, SyncData value,
                                             UpdateResult result, AttachmentDataHelper dataHelper)
            throws SyncAplicationException {
        // A null record, SyncData or helper fails with code 8000 before anything is written.
        if (candidate == null || value == null || dataHelper == null) {
            Log.e("China_Attachments", "note param is null");
            throw new SyncAplicationException(8000,
                    "note param is null.");
        }

        Log.i("China_Attachments", "local to cloud");
        // The record takes the cloud guid and is marked dirty before it is written. The unstruct
        // uuid is replaced only when the cloud sent a non-empty one, so an empty value keeps the
        // local uuid.
        candidate.setGuid(value.getGuid());
        candidate.setDirty(true);

        if (!TextUtils.isEmpty(value.getUnstruct_uuid())) {
            candidate.setUnstructUuid(value.getUnstruct_uuid());
        }
        // The record is persisted before result is filled. result then carries the note uuid as a
        // string, and -1 for deleted or 2 otherwise, the same encoding toSyncData uses.
        dataHelper.updateAttachmentById(candidate);
        result.setId(String.valueOf(candidate.getNoteUuid()));
        result.setRecycleStatus(candidate.isDeleted() ? -1 : 2);
    }

    public List<UnstructData> getUnstructList() {
        return unstructList;
    }

    public AttachmentContent getAttachmentContent() {
        return attachmentContent;
    }

    public void setUnstructList(List<UnstructData> unstructList) {
        this.unstructList = unstructList;
    }

    /**
     * Gson reads and writes fields directly, so this setter's name has no effect on the JSON key.
     */
    public void setmAttachmentContent(AttachmentContent attachmentContent) {
        this.attachmentContent = attachmentContent;
    }

    /**
     * Gson fills this holder through its fields, not its setters, so every field is restored from
     * JSON whether or not it has a setter. Numeric fields missing from the JSON stay 0 and strings
     * stay null.
     */
    public static class AttachmentContent {
        private long id;
        private String ownerId;
        private int syncType;
        private String localId;
        private int type;
        private int recycleStatus;
        private long modifiedTime;
        private long createTime;
        private int dirtyFlag;
        private String guid;
        private String unstructUuid;
        private String unstructData;
        private String filePath;
        private String extraInfo;
        private String data1;
        private String data2;
        private String data3;
        private String data4;
        private String data5;
        private String data6;
        private String data7;
        private String data8;
        private String data9;
        private String data10;

        public void setData8(String data8) {
            this.data8 = data8;
        }

        public void setData9(String data9) {
            this.data9 = data9;
        }

        public void setDirtyFlag(int dirtyFlag) {
            this.dirtyFlag = dirtyFlag;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public void setRecycleStatus(int recycleStatus) {
            this.recycleStatus = recycleStatus;
        }

        public void setLocalId(String localId) {
            this.localId = localId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUnstructData(String unstructData) {
            this.unstructData = unstructData;
        }

        public void setUnstructUuid(String unstructUuid) {
            this.unstructUuid = unstructUuid;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public void setSyncType(int syncType) {
            this.syncType = syncType;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getData1() {
            return data1;
        }

        public String getData10() {
            return data10;
        }

        public String getData2() {
            return data2;
        }

        public String getData3() {
            return data3;
        }

        public String getData4() {
            return data4;
        }

        public String getData5() {
            return data5;
        }

        public String getData6() {
            return data6;
        }

        public String getData7() {
            return data7;
        }

        public String getData8() {
            return data8;
        }

        public String getData9() {
            return data9;
        }

        public int getDirtyFlag() {
            return dirtyFlag;
        }

        public String getFilePath() {
            return filePath;
        }

        public long getId() {
            return id;
        }

        public long getModifiedTime() {
            return modifiedTime;
        }

        public String getLocalId() {
            return localId;
        }

        public int getType() {
            return type;
        }

        public String getUnstructUuid() {
            return unstructUuid;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public int getRecycleStatus() {
            return recycleStatus;
        }

        public void setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
        }

        public void setData1(String data1) {
            this.data1 = data1;
        }

        public void setData10(String data10) {
            this.data10 = data10;
        }

        public void setData6(String data6) {
            this.data6 = data6;
        }

        public void setData7(String data7) {
            this.data7 = data7;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setModifiedTime(long modifiedTime) {
            this.modifiedTime = modifiedTime;
        }
    }
}
