/*
 * Models one attachment record for cloud sync and converts it to and from local attachment data.
 * An Attachments holds an AttachmentContent with the main-table fields and a list of UnstructData
 * entries describing the attached file; Gson maps both by field name. For upload,
 * parseCloudSyndData fills the model from an AttachmentNoteable and, through
 * appendUnstructDataToAttachment, builds the file entry and copies the file into the sync upload
 * directory. For download, getAttachmentFromCloud parses the cloud JSON and
 * parseAttachmentNoteable turns it back into local data. saveAttachmentWhenLocalExist settles a
 * conflict by modification time.
 */
package com.hihonor.android.notepad.cloud;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.b_2;

import com.example.android.notepad.HnNotePadApplication;
import com.example.android.notepad.cloud.data.Unstruct;
import com.example.android.notepad.data.AttachmentNoteData;
import com.example.android.notepad.data.AttachmentNoteable;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.util.FileUtils;
import com.example.android.notepad.util.IntentUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.notepad.attachment.AttachmentDataHelper;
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
 * 描述：附件管理 ，写到存储时 需要将Attachments 按照格式序列化
 */
public class Attachments {

    private static final String TAG = "China_Attachments";

    /**
     * 主表内容
     */
    private AttachmentContent mAttachmentContent;

    /**
     * unstruct单元表的内容
     */
    private List<UnstructData> mFileList;


    /**
     * Plain holder whose field names are the JSON keys Gson reads with the default settings used
     * here, so renaming a field changes which key is read.
     */
    public static class AttachmentContent {
        /**
         * 标识
         **/
        private long mId;

        /**
         * 版本号
         **/
        private int mVersion;

        /**
         * 修改时间
         **/
        private long mModifiedTime;

        /**
         * 创建时间
         **/
        private long mCreateTime;

        /**
         * 2: is not deleted, -1 : is deleted
         **/
        private int mIsDelete;

        /**
         * 是否在本地已经修改  0: no dirty, 1 : dirty data
         **/
        private int mDirty;

        /**
         * 附件条目ID
         **/
        private String mUuid;

        /**
         * guid
         **/
        private String mGuid;

        /**
         * 类型
         **/
        private int mType;

        /**
         * unstruct条目的uuid
         **/
        private String mUnstructGuid;

        /**
         * 所属便签的uuid
         **/
        private String mNoteUuid;

        /**
         * 生成的JSON的unstruct_data字段的内容
         **/
        private String mUnstructData;

        /**
         * 本地文件路径
         **/
        private String mFilePath;

        /**
         * 附件详情
         **/
        private String mAttachmentDetails;

        /**
         * data1 - data10 通用字段
         **/
        private String mData1;

        private String mData2;

        private String mData3;

        private String mData4;

        private String mData5;

        private String mData6;

        private String mData7;

        private String mData8;

        private String mData9;

        private String mData10;

        public long getCreateTime() {
            return mCreateTime;
        }

        public long getId() {
            return mId;
        }

        public long getModifiedTime() {
            return mModifiedTime;
        }

        public int getType() {
            return mType;
        }

        public int getVersion() {
            return mVersion;
        }

        /**
         * Readers treat only -1 as deleted, so the default 0 of a record without this key counts
         * as present.
         */
        public int isDelete() {
            return mIsDelete;
        }

        public void setCreateTime(long argCreateTime) {
            mCreateTime = argCreateTime;
        }

        public void setId(long argId) {
            mId = argId;
        }

        public void setModifiedTime(long argModifiedTime) {
            mModifiedTime = argModifiedTime;
        }

        public void setType(int argType) {
            mType = argType;
        }

        public void setVersion(int argVersion) {
            mVersion = argVersion;
        }

        public void setIsDelete(int argIsDelete) {
            mIsDelete = argIsDelete;
        }

        /**
         * parseAttachmentNoteable reads only 1 as dirty; any other value means clean.
         */
        public int getDirty() {
            return mDirty;
        }

        public void setDirty(int mDirty) {
            this.mDirty = mDirty;
        }

        public String getUuid() {
            return mUuid;
        }

        public void setUuid(String mUuid) {
            this.mUuid = mUuid;
        }

        public String getGuid() {
            return mGuid;
        }

        public void setGuid(String mGuid) {
            this.mGuid = mGuid;
        }

        public String getAttachmentDetails() {
            return mAttachmentDetails;
        }

        public void setAttachmentDetails(String argAttachmentDetails) {
            this.mAttachmentDetails = argAttachmentDetails;
        }

        public String getUnstructGuid() {
            return mUnstructGuid;
        }

        public void setUnstructGuid(String argUnstructGuid) {
            this.mUnstructGuid = argUnstructGuid;
        }

        public String getNoteUuid() {
            return mNoteUuid;
        }

        public void setNoteUuid(String argNoteUuid) {
            this.mNoteUuid = argNoteUuid;
        }

        public String getUnstructData() {
            return mUnstructData;
        }

        public void setUnstructData(String argUnstructData) {
            this.mUnstructData = argUnstructData;
        }

        public String getFilePath() {
            return mFilePath;
        }

        public void setFilePath(String argFilePath) {
            this.mFilePath = argFilePath;
        }

        public String getData1() {
            return mData1;
        }

        public void setData1(String argData1) {
            this.mData1 = argData1;
        }

        public String getData2() {
            return mData2;
        }

        public void setData2(String argData2) {
            this.mData2 = argData2;
        }

        public String getData3() {
            return mData3;
        }

        public void setData3(String argData3) {
            this.mData3 = argData3;
        }

        public String getData4() {
            return mData4;
        }

        public void setmData4(String data4) {
            this.mData4 = data4;
        }

        public String getData5() {
            return mData5;
        }

        public void setmData5(String data5) {
            this.mData5 = data5;
        }

        public String getData6() {
            return mData6;
        }

        public void setData6(String argData6) {
            this.mData6 = argData6;
        }

        public String getData7() {
            return mData7;
        }

        public void setData7(String argData7) {
            this.mData7 = argData7;
        }

        public String getData8() {
            return mData8;
        }

        public void setData8(String argData8) {
            this.mData8 = argData8;
        }

        public String getData9() {
            return mData9;
        }

        public void setData9(String argData9) {
            this.mData9 = argData9;
        }

        public String getData10() {
            return mData10;
        }

        public void setData10(String argData10) {
            this.mData10 = argData10;
        }

    }

    /**
     * A new instance has null content and a null file list until they are set.
     */
    public Attachments() {
    }

    public List<UnstructData> getFileList() {
        return mFileList;
    }

    public void setFileList(List<UnstructData> argFileList) {
        this.mFileList = argFileList;
    }

    /**
     * Returns the file entries for the attachment (zero or one, see getUnstructObj) after copying
     * each named file from the attachment directory into the sync upload directory. A failed copy
     * is only logged and the entry is still returned; null arguments give an empty list.
     */
    public static List<UnstructData> appendUnstructDataToAttachment(Context context, AttachmentNoteable attachmentNoteData) {
        Log.i(TAG, "appendUnstructDataToAttachment");
        if (context == null || attachmentNoteData == null) {
            return new ArrayList<>();
        }

        List<UnstructData> unstructDataList = getUnstructObj(attachmentNoteData);
        for (UnstructData data : unstructDataList) {
            Log.i(TAG,
                    "appendUnstructDataToAttachment move file to upload dir result is succ "
                            + copyFileToUploadFold(context, new File(IntentUtils.getAttachmentDir(context), data.getName()),
                            data.getName()));
        }
        return unstructDataList;
    }

    /**
     * Copies only an existing, non-empty regular file. The copy is named argUuid, and the one
     * caller passes the entry name, so files in the upload directory carry the same names as their
     * UnstructData entries.
     */
    private static boolean copyFileToUploadFold(Context context, File source, String argUuid) {
        if (source.exists() && source.isFile() && source.length() > 0) {
            HnNotePadApplication application = IntentUtils.getApplication();
            File dest = new File(application.getSyncUploadDir(), argUuid);
            return FileUtils.copyFile(source, dest, false);
        } else {
            return false;
        }
    }

    /**
     * Parses cloud JSON into an Attachments. Null SyncData or empty data returns an instance with
     * no content. Malformed JSON logs a warning and returns that same empty instance, because the
     * assignment never happens; whitespace-only data can make Gson return null.
     */
    public static Attachments getAttachmentFromCloud(SyncData argSyncData) {

        // gson默认是会自动丢弃掉模型中多余字段的，不用担心兼容问题
        Attachments attachments = new Attachments();
        // Optional turns a null SyncData, or null data inside it, into an empty string, so one
        // isEmpty test covers both.
        String data = Optional.ofNullable(argSyncData).map(syncData -> syncData.getData()).orElse("");
        if (TextUtils.isEmpty(data)) {
            return attachments;
        }

        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();

            attachments = gson.fromJson(data, Attachments.class);
            if (attachments != null) {
                AttachmentContent attachmentContent = attachments.getmAttachmentContent();
                if (attachmentContent != null) {
                    Log.d(TAG, "getNotesFromCloud unstruct:" + attachmentContent);
                }
            }
        } catch (JsonSyntaxException e) {
            // Json syntax exception may occur here
            Log.w(TAG, "Json syntax error");
        }

        return attachments;
    }

    /*
     * get unstruct from json
     */
    private static List<Unstruct> getUnstructFromJson(String unstructDataJson) {

        // Null input, or JSON that fails to parse, returns null, and callers must treat that the
        // same as an empty list.
        if (unstructDataJson == null) {
            return null;
        }

        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        // The TypeToken supplies the generic List<Unstruct> type that a plain class literal cannot
        // carry through erasure.
        Type listOftype = new NoteData.UnstructListTypeToken().getType();
        List<Unstruct> list = null;
        try {
            list = gson.fromJson(unstructDataJson, listOftype);
            return list;
        } catch (JsonSyntaxException e) {
            Log.w(TAG, "getUnstructFromJson failed ");
        }
        return null;
    }

    /**
     * Yields at most one entry, and none when the file path is empty, so setUnstructArrayList
     * always receives a non-empty path.
     */
    private static ArrayList<UnstructData> getUnstructObj(AttachmentNoteable attachmentNoteData) {
        ArrayList<UnstructData> arrayList = new ArrayList<>();
        if (attachmentNoteData == null) {
            return arrayList;
        }
        if (!TextUtils.isEmpty(attachmentNoteData.getFilePath())) {
            setUnstructArrayList(attachmentNoteData, arrayList);
        }
        return arrayList;
    }

    /**
     * Keeps the local attachment and ties it to the cloud record. It adopts the cloud guid, marks
     * the local row dirty, takes the cloud unstruct uuid only when one is present and saves
     * through the helper. It then reports the local uuid and a recycle status of -1 or 2, the same
     * encoding as mIsDelete. A null note or helper throws code 8000.
     */
    private static void addAttachmentLocalToCloud(AttachmentNoteable localNote, SyncData cloudNote, UpdateResult cloudUpdateResult, AttachmentDataHelper argAttachmentDataHelper) throws SyncAplicationException {
        if (localNote == null || cloudNote == null || argAttachmentDataHelper == null) {
            Log.e(TAG, "note param is null");
            throw new SyncAplicationException(8000, "note param is null.");
        }

        Log.i(TAG, "local to cloud");

        localNote.setGuid(cloudNote.getGuid());
        localNote.setDirty(true);
        if (!TextUtils.isEmpty(cloudNote.getUnstruct_uuid())) {
            localNote.setUnstructUuid(cloudNote.getUnstruct_uuid());
        }

        // If updateAttachment throws, cloudUpdateResult is left unchanged because it is filled
        // only afterwards.
        argAttachmentDataHelper.updateAttachment(localNote);
        cloudUpdateResult.setId(String.valueOf(localNote.getUuid()));
        cloudUpdateResult.setRecycleStatus(localNote.isDeleted() ? -1 : 2);
    }


    /**
     * Builds local data from a parsed cloud record; null input or missing content gives a blank
     * AttachmentNoteData. The note uuid becomes the local uuid and the record's own uuid becomes
     * the attachment uuid, the reverse of parseCloudSyndData. Guid, version and unstruct data are
     * not copied back.
     */
    public static AttachmentNoteable parseAttachmentNoteable(Attachments attachments) {

        AttachmentNoteable attachmentNoteData = new AttachmentNoteData();
        if (attachments == null) {
            return attachmentNoteData;
        }
        AttachmentContent attachmentContent = attachments.getmAttachmentContent();
        if (attachmentContent != null) {
            attachmentNoteData.setId(attachmentContent.getId());
            attachmentNoteData.setUuid(attachmentContent.getNoteUuid());
            attachmentNoteData.setType(attachmentContent.getType());
            // Only -1 marks a deletion; 2, or 0 when the key was absent, leaves the attachment
            // live.
            attachmentNoteData.setIsDeleted(attachmentContent.isDelete() == -1);
            attachmentNoteData.setLastModifiedTime(attachmentContent.getModifiedTime());
            attachmentNoteData.setCreatedTime(attachmentContent.getCreateTime());
            attachmentNoteData.setDirty(attachmentContent.getDirty() == 1);
            attachmentNoteData.setUnstructUuid(attachmentContent.getUnstructGuid());
            attachmentNoteData.setFilePath(attachmentContent.getFilePath());
            attachmentNoteData.setAttachmentDetails(attachmentContent.getAttachmentDetails());
            attachmentNoteData.setAttachmentUuid(attachmentContent.getUuid());
            attachmentNoteData.setData1(attachmentContent.getData1());
            attachmentNoteData.setData2(attachmentContent.getData2());
            attachmentNoteData.setData3(attachmentContent.getData3());
            attachmentNoteData.setData4(attachmentContent.getData4());
            attachmentNoteData.setData5(attachmentContent.getData5());
            attachmentNoteData.setData6(attachmentContent.getData6());
            attachmentNoteData.setData7(attachmentContent.getData7());
            attachmentNoteData.setData8(attachmentContent.getData8());
            attachmentNoteData.setData9(attachmentContent.getData9());
            attachmentNoteData.setData10(attachmentContent.getData10());
        } else {
            Log.i(TAG, " parseAttachmentNoteable attachmentContent is null");
        }

        return attachmentNoteData;
    }

    /**
     * Builds the upload model from local data; null arguments return an Attachments with null
     * content and a null file list. Besides filling the fields it copies the attachment file into
     * the upload directory through appendUnstructDataToAttachment, so each call touches the file
     * system.
     */
    public static Attachments parseCloudSyndData(Context context, AttachmentNoteable attachmentNoteData) {
        Log.i(TAG, " parseCloudSyndData ");
        Attachments attachments = new Attachments();
        if (context == null || attachmentNoteData == null) {
            return attachments;
        }

        AttachmentContent attachmentContent = new AttachmentContent();
        // Every record built here carries version 29.
        attachmentContent.setVersion(29);
        attachmentContent.setId(attachmentNoteData.getId());
        attachmentContent.setUuid(
                attachmentNoteData.getAttachmentUuid() != null ? attachmentNoteData.getAttachmentUuid() : null);
        // The local uuid is stored in its string form, and a null uuid stays null.
        attachmentContent.setNoteUuid(
                attachmentNoteData.getUuid() != null ? attachmentNoteData.getUuid().toString() : null);
        attachmentContent.setType(attachmentNoteData.getType());
        // Deletion and dirtiness are written as -1/2 and 1/0 and read back by the matching tests
        // in parseAttachmentNoteable.
        attachmentContent.setIsDelete(attachmentNoteData.isDeleted() ? -1 : 2);
        attachmentContent.setModifiedTime(attachmentNoteData.getLastModifiedTime());
        attachmentContent.setCreateTime(attachmentNoteData.getCreatedTime());
        attachmentContent.setDirty(attachmentNoteData.isDirty() ? 1 : 0);
        attachmentContent.setGuid(attachmentNoteData.getGuid());
        attachmentContent.setUnstructGuid(attachmentNoteData.getUnstructUuid());
        attachmentContent.setUnstructData(attachmentNoteData.getUnstructData());
        attachmentContent.setFilePath(attachmentNoteData.getFilePath());
        attachmentContent.setAttachmentDetails(attachmentNoteData.getAttachmentDetails());

        attachmentContent.setData1(attachmentNoteData.getData1());
        attachmentContent.setData2(attachmentNoteData.getData2());
        attachmentContent.setData3(attachmentNoteData.getData3());
        attachmentContent.setmData4(attachmentNoteData.getData4());
        attachmentContent.setmData5(attachmentNoteData.getData5());
        attachmentContent.setData6(attachmentNoteData.getData6());
        attachmentContent.setData7(attachmentNoteData.getData7());
        attachmentContent.setData8(attachmentNoteData.getData8());
        attachmentContent.setData9(attachmentNoteData.getData9());
        attachmentContent.setData10(attachmentNoteData.getData10());

        attachments.setmAttachmentContent(attachmentContent);
        attachments.setFileList(appendUnstructDataToAttachment(context, attachmentNoteData));
        return attachments;
    }

    public static void processPackageCompatibilityFromCloud(Context context,
                                                            AttachmentNoteable arguNoteData) {
        // Overwrites the note's file path in place with the value b_2.ha returns for it; a null
        // context or note leaves the path unchanged.
        if (context == null || arguNoteData == null) {
            return;
        }
        String handlerFilePath = b_2.ha(arguNoteData.getFilePath());
        arguNoteData.setFilePath(handlerFilePath);
    }

    /**
     * Acts only when the local copy is strictly newer. With the local copy modified at 200 and the
     * cloud copy at 150, the local row is kept and pushed through addAttachmentLocalToCloud; equal
     * or older times do nothing here. Only the helper is tested for null, throwing code 8000.
     */
    public static void saveAttachmentWhenLocalExist(AttachmentNoteable localNoteData, AttachmentNoteable cloudNoteData,
                                                    UpdateResult cloudUpdateResult, SyncData cloudSyncData, AttachmentDataHelper argAttachmentDataHelper)

            throws SyncAplicationException {
        if (argAttachmentDataHelper == null) {
            throw new SyncAplicationException(8000, "notesDataHelper is null.");
        }

        if (localNoteData.getLastModifiedTime() > cloudNoteData.getLastModifiedTime()) {
            // local to cloud
            addAttachmentLocalToCloud(localNoteData, cloudSyncData, cloudUpdateResult, argAttachmentDataHelper);
        }

    }

    /**
     * Builds the single file entry from the attachment path. The hash is the value b_2.b returns
     * for the file when it exists; otherwise it is looked up by name in the stored unstruct JSON.
     * The entry is added even when the hash stays null.
     */
    private static void setUnstructArrayList(AttachmentNoteable attachmentNoteData, ArrayList<UnstructData> arrayList) {
        String md5 = null;
        String filePath = attachmentNoteData.getFilePath();
        String name = "";
        File file = new File(filePath);
        // The name is the text after the last '/', so "/a/b/pic.jpg" gives "pic.jpg". With no '/',
        // lastIndexOf gives -1 and index becomes 0, and a path ending in '/' makes index equal the
        // length; both leave the name empty.
        int index = filePath.lastIndexOf('/') + 1;
        if (index > 0 && filePath.length() > index) {
            name = filePath.substring(index);
        } else {
            Log.e(TAG, "name is not exists");
        }
        if (!file.exists()) {
            Log.w(TAG, "getUnstructObj but file not exists.");
            md5 = getMd5FromUnstructureData(attachmentNoteData.getUnstructData(), name);
        } else {
            md5 = b_2.b(file);
        }

        UnstructData unstructData = new UnstructData();
        unstructData.setName(name);
        unstructData.setHash(md5);
        unstructData.setId(attachmentNoteData.getAttachmentUuid());
        unstructData.setUnstruct_uuid(attachmentNoteData.getUnstructUuid());
        arrayList.add(unstructData);
        if(md5 == null){
            Log.w(TAG, "md5 is null");
        }
    }

    /**
     * get md5 data form json file
     */
    private static String getMd5FromUnstructureData(String unstructData, String target) {
        // Returns the hash of the first entry whose name equals target exactly, with letter case
        // counting. A null target, null or unparseable JSON, or no match all give null.
        if (target == null) {
            return null;
        }

        List<Unstruct> list = null;

        if (unstructData != null) {
            list = getUnstructFromJson(unstructData);
        }
        // length stays 0 when parsing failed, so the loop is skipped and null is returned.
        int length = 0;
        if (list != null) {
            length = list.size();
        }
        for (int i = 0; i < length; i++) {
            if (target.equals(list.get(i).getName())) {
                return list.get(i).getHash();
            }
        }
        return null;
    }

    /**
     * Null when the instance came from empty or malformed cloud data, so callers test it before
     * use.
     */
    public AttachmentContent getmAttachmentContent() {
        return mAttachmentContent;
    }

    public void setmAttachmentContent(AttachmentContent mAttachmentContent) {
        this.mAttachmentContent = mAttachmentContent;
    }


}
