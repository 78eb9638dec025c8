/*
 * Holds the state of a note editor session opened from the collect center and copies that note's
 * attachments into a local note directory. init or initFromSavedBundle must run first: each clears
 * every field through resetData and then fills them from launch arguments or a saved bundle.
 * hasNoteDetail, set only when note JSON or a saved flag is present, gates most copy and cleanup
 * methods. The attachment list comes lazily from a CollectCenterDatabaseStrategy built around this
 * helper, and every copy goes through copyAttachFile, which writes into the directory named by the
 * fake note uuid and skips the copy when the local file's HMAC already matches the attachment
 * hash.
 */
package com.hihonor.notes.note.collectcenter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.offlinecollect.provider.CollectCenterProvider;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.cloud.codec.FileHmacUtils;
import logging2.NotePadLog;

/**
 * collect center helper
 */
public class CollectCenterHelper {

    /**
     * UUID_PREFIX
     */
    public static final String UUID_PREFIX = "collctcenter";

    /**
     * DEFAULT_COLLECT_CENTER_NOTE_UUID
     */
    public static final String DEFAULT_COLLECT_CENTER_NOTE_UUID = "collectCenterNote";

    /**
     * INTENT_EXTRA_OPEN_FROM_COLLECT_CENTER
     */
    public static final String INTENT_EXTRA_OPEN_FROM_COLLECT_CENTER = "is_from_collect_center";

    /**
     * INTENT_EXTRA_KEY_COLLECT_CENTER_UUID
     */
    public static final String INTENT_EXTRA_KEY_COLLECT_CENTER_UUID = "collect_center_uuid";

    /**
     * INTENT_EXTRA_ENTITY_NOTE_JSON
     */
    public static final String INTENT_EXTRA_ENTITY_NOTE_JSON = "entity_node_json";

    /**
     * INTENT_EXTRA_ENTITY_ATTACHMENT_JSON_FILE_URI
     */
    public static final String INTENT_EXTRA_ENTITY_ATTACHMENT_JSON_FILE_URI = "attachment_json_file_uri";

    /**
     * INTENT_EXTRA_ENTITY_ATTACHMENT_JSON
     */
    public static final String INTENT_EXTRA_ENTITY_ATTACHMENT_JSON = "attachment_json";

    /**
     * INTENT_EXTRA_HTML_CONTENT_FILE_URI
     */
    public static final String INTENT_EXTRA_HTML_CONTENT_FILE_URI = "html_content_file_uri";

    /**
     * Fixed-size list from Arrays.asList: set works, but add or remove throws
     * UnsupportedOperationException, so a caller must copy it before changing its length.
     */
    public static final List<Integer> VISIBLE_FUNCTION_LIST_ADAPTER_ITEMS = Arrays.asList(R.drawable.ic_gallery,
            R.drawable.ic_btn_photos,
            R.drawable.ic_hnnotepad_sheet,
            R.drawable.ic_pdf_black,
            R.drawable.ic_note_hryer_link);

    /**
     * Five entries, the same count as the drawable list above, and also fixed-size.
     */
    public static final List<Integer> VISIBLE_FUNCTION_LIST_MENU_ITEMS = Arrays.asList(200,
            201,
            301,
            302,
            303);

    private static final String TAG = "CollectCenterHelper";

    /**
     * True only when the launch arguments or saved state say the editor came from the collect
     * center; together with mHasNoteDetail it decides isPreview.
     */
    private boolean mIsFromCollectCenter = false;

    private String mCollectCenterUuid = null;

    private String mNotePadUuid = null;

    /**
     * Names the local note directory that attachments are copied into; it defaults to
     * "collctcenterdefaultUuid", and resetData restores that same value.
     */
    private String mFakeUuid = CollectCenterHelper.UUID_PREFIX.concat("default").concat("Uuid");

    private String mEntityNodeJsonString = null;

    private String mAttachmentJsonString = null;

    private String mAttachmentJsonFileUri = null;

    private String mHtmlContentFileUri = null;

    private boolean mHasNoteDetail = false;

    /**
     * Created on first use by getStrategy and dropped by resetData, so each init starts with a
     * fresh strategy.
     */
    private CollectCenterDatabaseStrategy mStrategy;

    /**
     * init
     *
     * @param arguments
     */
    public void init(Bundle arguments) {
        // Clearing first means a reused helper keeps no value from an earlier note when a key is
        // absent from the new arguments.
        resetData();
        if (arguments != null) {
            mIsFromCollectCenter = IntentUtils.getBoolean(arguments,
                INTENT_EXTRA_OPEN_FROM_COLLECT_CENTER, false);
            mCollectCenterUuid = IntentUtils.getString(arguments,
                INTENT_EXTRA_KEY_COLLECT_CENTER_UUID, "");

            // Dashes become dollar signs, so a collect center uuid "a-b" gives the fake uuid
            // "collctcentera$b"; an empty uuid keeps the default.
            if (!TextUtils.isEmpty(mCollectCenterUuid)) {
                mFakeUuid = UUID_PREFIX +
                        mCollectCenterUuid.replace("-", "$");
            }
            // The note id sits in a nested bundle under "bundle"; if that bundle is missing,
            // mNotePadUuid stays null.
            Bundle detailParam = arguments.getBundle("bundle");
            if (detailParam != null) {
                mNotePadUuid = detailParam.getString("notedataid");
            }
            // These reads default to "", so after init with arguments the string fields are ""
            // rather than null; with null arguments they stay null.
            mEntityNodeJsonString =
                IntentUtils.getString(arguments, INTENT_EXTRA_ENTITY_NOTE_JSON, "");

            mAttachmentJsonString =
                IntentUtils.getString(arguments, INTENT_EXTRA_ENTITY_ATTACHMENT_JSON, "");

            mAttachmentJsonFileUri =
                IntentUtils.getString(arguments, INTENT_EXTRA_ENTITY_ATTACHMENT_JSON_FILE_URI, "");

            mHtmlContentFileUri =
                IntentUtils.getString(arguments, INTENT_EXTRA_HTML_CONTENT_FILE_URI, "");

            // Note detail is marked only when entity JSON arrives, and only then are leftover
            // exceed files deleted.
            if (!TextUtils.isEmpty(mEntityNodeJsonString)) {
                mHasNoteDetail = true;
                cleanUnusedFile();
            }
        }
    }

    /**
     * Deletes files in the exceed directory whose names end in one of four fixed suffixes; any
     * other file is left in place.
     */
    private static void cleanUnusedFile() {
        File exceed = new File(getExceedFileDir());
        File[] files = exceed.listFiles();
        // listFiles returns null when the path is not a readable directory, so both null and an
        // empty array end the method.
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            if (name.endsWith("_search_content.txt") ||
                    name.endsWith("_attachment.txt") ||
                    name.endsWith("_imgList.txt") ||
                    name.endsWith("_html_content.html")) {
                FileUtils2.deleteFileQuietly(file);
            }
        }
    }

    /**
     * initFromSavedBundle
     *
     * @param savedInstanceState
     */
    public void initFromSavedBundle(Bundle savedInstanceState) {
        // Only the note-detail flag, the from-collect-center flag and the uuid come back from
        // saved state; every other field keeps its reset value.
        resetData();
        if (savedInstanceState != null) {
            boolean hasNoteDetail = IntentUtils.getBoolean(savedInstanceState,
                "RESTORE_KEY_HAS_COLLECT_CENTER_NOTE_DETAIL", false);
            String collectCenterUuid = IntentUtils.getString(savedInstanceState,
                "RESTORE_KEY_COLLECT_CENTER_UUID", "");
            // Both the flag and a non-empty uuid are required; if either is missing, the helper
            // stays in its reset, not-from-collect-center state.
            if (hasNoteDetail && !TextUtils.isEmpty(collectCenterUuid)) {
                mIsFromCollectCenter = true;
                mHasNoteDetail = true;
                mCollectCenterUuid = collectCenterUuid;
            }
        }
    }

    private void resetData() {
        mIsFromCollectCenter = false;
        mCollectCenterUuid = null;
        mFakeUuid = UUID_PREFIX.concat("default").concat("Uuid");
        mNotePadUuid = null;
        mEntityNodeJsonString = null;
        mAttachmentJsonString = null;
        mAttachmentJsonFileUri = null;
        mHtmlContentFileUri = null;
        mHasNoteDetail = false;
        mStrategy = null;
    }

    /**
     * isPreview
     *
     * @return boolean
     */
    public boolean isPreview() {
        // A preview is a collect center launch that carried no note JSON, for example one with
        // only the uuid set.
        return mIsFromCollectCenter && !mHasNoteDetail;
    }

    /**
     * isFromCollectCenter
     *
     * @return boolean
     */
    public boolean isFromCollectCenter() {
        return mIsFromCollectCenter;
    }

    /**
     * getCollectCenterUuid
     *
     * @return String
     */
    public String getCollectCenterUuid() {
        return mCollectCenterUuid;
    }

    /**
     * getFakeNoteUuid
     *
     * @return String
     */
    public String getFakeNoteUuid() {
        return mFakeUuid;
    }

    /**
     * getNotePadUuid
     *
     * @return String
     */
    public String getNotePadUuid() {
        return mNotePadUuid;
    }

    /**
     * getEntityNodeJsonString
     *
     * @return String
     */
    public String getEntityNodeJsonString() {
        return mEntityNodeJsonString;
    }

    /**
     * getAttachmentJsonString
     *
     * @return String
     */
    public String getAttachmentJsonString() {
        return mAttachmentJsonString;
    }

    /**
     * getAttachmentJsonFileUri
     *
     * @return String
     */
    public String getAttachmentJsonFileUri() {
        return mAttachmentJsonFileUri;
    }

    /**
     * getHtmlContentFileUri
     *
     * @return String
     */
    public String getHtmlContentFileUri() {
        return mHtmlContentFileUri;
    }

    /**
     * hasNoteDetail
     *
     * @return boolean
     */
    public boolean hasNoteDetail() {
        return mHasNoteDetail;
    }

    /**
     * Builds the path under the app's external "collect" files directory and creates it if needed;
     * a failed mkdirs is only logged and the path is still returned.
     */
    public static String getExceedFileDir() {
        String fileDir = HnNotePadApplication.getInstance().getExternalFilesDir("collect") + "/exceed";
        File exceedFilesDir = new File(fileDir);
        if (!exceedFilesDir.exists()) {
            if (!exceedFilesDir.mkdirs()) {
                NotePadLog.error(TAG, "get exceed File dir mk failed");
            }
        }
        return fileDir;
    }

    /**
     * 复制附件文件至fakeNoteUuid对应的笔记目录中，本地文件hash一致时直接返回
     *
     * @param hnNotePadApplication
     * @param attachInfo
     * @param fakeNoteUuid
     * @return File
     */
    public static File copyAttachFile(Context hnNotePadApplication,
        EntityAttach attachInfo, String fakeNoteUuid) {
        // Null context, null attachment or empty fake uuid return null, and so does an attachment
        // without a content URI, since there is nothing to copy from.
        if (hnNotePadApplication == null || attachInfo == null
            || TextUtils.isEmpty(fakeNoteUuid)) {
            return null;
        }
        if (TextUtils.isEmpty(attachInfo.contentUri)) {
            return null;
        }
        File noteDir = new File(NotesUtils.
            getNotesSubDir(hnNotePadApplication, fakeNoteUuid), "");
        File attachFile = new File(NotesUtils.
            getNotesSubDir(hnNotePadApplication, fakeNoteUuid), attachInfo.fileName);
        // The file name is resolved against the note directory, and a name such as "../x" that
        // leads outside it is refused.
        if (!isInsideDir(noteDir, attachFile)) {
            NotePadLog.error(TAG, "attach file name is invalid");
            return null;
        }
        // No usable local file yet, so the content is copied from the attachment's URI and the
        // result of that copy is returned.
        if (!FileUtils2.isValidFile(attachFile)) {
            return FileUtils2.copyFileByUri(hnNotePadApplication,
                Uri.parse(attachInfo.contentUri), attachFile);
        }

        // When no HMAC can be computed, the local file cannot be verified and is copied again.
        String hashSuccessHash = FileHmacUtils.hmacSha256File(attachFile);
        if (TextUtils.isEmpty(hashSuccessHash)) {
            return FileUtils2.copyFileByUri(hnNotePadApplication,
                Uri.parse(attachInfo.contentUri), attachFile);
        }

        // A matching hash returns the existing file unchanged; a different hash overwrites it with
        // a fresh copy from the URI.
        return TextUtils.equals(hashSuccessHash, attachInfo.hash)
            ? attachFile : FileUtils2.copyFileByUri(hnNotePadApplication,
            Uri.parse(attachInfo.contentUri), attachFile);
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved before the check.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // Appending the separator stops a sibling such as "/notes/abcd/x" from passing for the
            // directory "/notes/abc"; the directory itself also fails, because its path lacks the
            // trailing separator.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 根据uuid定位到附件并把附件copy存储到本地
     *
     * @param attachments
     * @param uuid
     * @param noteWebViewManager
     */
    public void findAndCopyAttachFile(List<EntityAttach> attachments, String uuid,
        NoteWebViewManager noteWebViewManager) {
        // Only sessions with note detail copy anything; previews return at once.
        if (!hasNoteDetail()) {
            return;
        }
        if (TextUtils.isEmpty(uuid) || CollectionUtils.isEmpty(attachments)) {
            return;
        }
        // The first attachment whose uuid matches is used, and it must have a content URI to be
        // copied.
        EntityAttach entityAttach = attachments.stream().filter(item ->
            uuid.equals(item.uuid)).findFirst().orElse(null);
        if (entityAttach == null || TextUtils.isEmpty(entityAttach.contentUri)) {
            return;
        }
        Context context = HnNotePadApplication.getInstance();
        copyAttachFile(context, entityAttach, getFakeNoteUuid());
        // 当entityAttach为图片，copy原图
        if (NoteWebViewManager.isImage(entityAttach.mimetype)) {
            // For an image, the attachment named by the original path of its file name is copied
            // too, if the list holds one.
            String applyFileName = FileUtils2.toOriginalPath(entityAttach.fileName);
            EntityAttach source = attachments.stream().filter(item ->
                applyFileName.equals(item.fileName)).findFirst().orElse(null);
            if (source != null) {
                copyAttachFile(context, source, getFakeNoteUuid());
            }
        }

        //当手绘正面存在时，则需要copy反面
        if (noteWebViewManager != null && !TextUtils.isEmpty(entityAttach.fileName) && entityAttach
            .fileName.endsWith("draw.jpg")) {
            // A drawing ending in "draw.jpg" also needs the first image attachment in the same
            // group whose name ends in "back.jpg".
            List<EntityAttach> imageAttaches = noteWebViewManager.getImageAttaches();
            if (imageAttaches.size() > 0) {
                for (EntityAttach attach : imageAttaches) {
                    String attachGroup = attach.attachGroup;
                    if (attachGroup != null && attach.fileName != null
                        && attachGroup.equals(uuid) && attach.fileName
                        .endsWith("back.jpg")) {
                        copyAttachFile(context, attach, getFakeNoteUuid());
                        break;
                    }
                }
            }

            //判断有无涂鸦附件，有则copy
            List<EntityAttach> graffitiNoteAttachs = noteWebViewManager.getGraffitiNoteAttachInfos();
            // With no graffiti attachments the method ends here, since nothing follows this block.
            if (graffitiNoteAttachs == null || graffitiNoteAttachs.size() <= 0) {
                return;
            }
            // Only the first graffiti attachment whose group contains the uuid is copied.
            for (EntityAttach entityAudioAttach : graffitiNoteAttachs) {
                if (entityAudioAttach.attachGroup.contains(uuid)) {
                    copyAttachFile(context, entityAudioAttach, getFakeNoteUuid());
                    break;
                }
            }
        }
    }

    /**
     * 把所有的附件文件都copy到私有目录
     */
    public void copyAttachFiles() {
        // Copies every attachment from the strategy's list; previews and empty lists do nothing.
        if (!hasNoteDetail()) {
            return;
        }

        List<EntityAttach> attachList = getStrategy().getAttachList();
        if (CollectionUtils.isEmpty(attachList)) {
            return;
        }
        Context context = HnNotePadApplication.getInstance();
        for (EntityAttach entityAttach : attachList) {
            copyAttachFile(context, entityAttach, getFakeNoteUuid());
        }
    }

    /**
     * copy 指定名称的附件文件到私有目录
     */
    public void copyAttachFileByFileNames(Context context, List<String> targetFileNames) {
        // This method does not check hasNoteDetail, so it copies whenever a context and names are
        // given.
        if (context == null || CollectionUtils.isEmpty(targetFileNames)) {
            return;
        }

        List<EntityAttach> attachList = getStrategy().getAttachList();
        if (CollectionUtils.isEmpty(attachList)) {
            return;
        }
        // Keeps attachments whose file name appears in the target list; duplicate names in that
        // list add no extra copies.
        List<EntityAttach> needCopyAttachList = attachList.stream().filter(attach -> {
            return targetFileNames.contains(attach.fileName);
        }).collect(Collectors.toList());
        for (EntityAttach attach : needCopyAttachList) {
            copyAttachFile(context, attach, getFakeNoteUuid());
        }
    }

    /**
     * 清理文件夹下的资源文件
     */
    public void cleanNoteAttachments() {
        // Cleanup runs only for sessions with note detail and uses the collect center uuid stored
        // by init.
        if (!hasNoteDetail()) {
            return;
        }
        CollectCenterProvider.cleanNoteAttachments(mCollectCenterUuid);
        // Reading the field instead of calling getStrategy avoids creating a strategy just to
        // revoke permissions, so revocation happens only if one was already built.
        CollectCenterDatabaseStrategy strategy = this.mStrategy;
        if (strategy != null) {
            CollectCenterProvider.requestRevokeUriPermission(strategy.getAttachList());
        }
    }

    /**
     * 复制一个附件文件到本地
     *
     * @param entityAttach
     */
    public void copyAttach(EntityAttach entityAttach) {
        // Copies one attachment and, for an image, its original from the strategy's list; previews
        // and null input do nothing.
        if (!hasNoteDetail()) {
            return;
        }

        if (entityAttach == null) {
            return;
        }
        Context context = HnNotePadApplication.getInstance();
        copyAttachFile(context, entityAttach, getFakeNoteUuid());
        // The list is fetched even for non-images, which creates the strategy if needed.
        List<EntityAttach> attachList = getStrategy().getAttachList();
        // 当entityAttach为图片，copy原图
        if (NoteWebViewManager.isImage(entityAttach.mimetype) && !CollectionUtils
            .isEmpty(attachList)) {
            String applyFileName = FileUtils2.toOriginalPath(entityAttach.fileName);
            EntityAttach source = attachList.stream().filter(item ->
                applyFileName.equals(item.fileName)).findFirst().orElse(null);
            if (source != null) {
                copyAttachFile(context, source, getFakeNoteUuid());
            }
        }
    }

    /**
     * readAttachsFromFile
     *
     * @param attachmentJsonUri
     * @return List<EntityAttach>
     */
    public static List<EntityAttach> readAttachsFromFile(String attachmentJsonUri) {
        // Returns null for an empty URI or for a file with no content; otherwise it returns what
        // JsonUtil2 parses as a list of attachments.
        if (TextUtils.isEmpty(attachmentJsonUri)) {
            return null;
        }
        String attachmentJsonString = FileUtils2.readStringFromUri(HnNotePadApplication.getInstance(),
            Uri.parse(attachmentJsonUri));
        // The anonymous TypeToken subclass keeps the generic List<EntityAttach> type for Gson at
        // runtime.
        if (!TextUtils.isEmpty(attachmentJsonString)) {
            return JsonUtil2.jsonToType(attachmentJsonString,
                new TypeToken<List<EntityAttach>>() {
                }.getType());
        }
        return null;
    }

    /**
     * 从html附件文件中读取html文本内容
     *
     * @param htmlUri
     * @param allAttachs
     * @return String
     */
    public static String readHtmlContent(String htmlUri, List<EntityAttach> allAttachs) {
        // Every miss (empty key, empty list, no match, or no content URI) returns "" rather than
        // null.
        if (TextUtils.isEmpty(htmlUri) || CollectionUtils.isEmpty(allAttachs)) {
            return "";
        }
        // The htmlUri argument is matched against each attachment's uuid, not against its content
        // URI.
        EntityAttach entityAttach = allAttachs.stream()
            .filter(attach -> htmlUri.equals(attach.uuid))
            .findFirst()
            .orElse(null);

        if (entityAttach == null) {
            return "";
        }

        if (TextUtils.isEmpty(entityAttach.contentUri)) {
            return "";
        }

        return FileUtils2.readStringFromUri(HnNotePadApplication.getInstance(),
            Uri.parse(entityAttach.contentUri));
    }

    /**
     * Lazy creation: the first call after init builds the strategy around this helper, and later
     * calls reuse it until resetData clears it.
     */
    public CollectCenterDatabaseStrategy getStrategy() {
        if (mStrategy == null) {
            mStrategy = new CollectCenterDatabaseStrategy(this);
        }
        return mStrategy;
    }
}
