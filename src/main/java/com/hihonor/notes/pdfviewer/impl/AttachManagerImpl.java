/*
 * Turns attachment requests into attachment rows for one note and stores them in the app database.
 * Each request goes through buildAttachEntity, which checks the id, path, file, type and MIME type
 * and returns null to reject the request. recordAttachPath replaces a single row, and for type 2
 * it also rewrites the page's searchable elements. recordBatchAttachPatch clears rows with status
 * 11 and inserts all valid entries. deleteAttachByUuid removes a row and, for type 1 rows, the
 * linked group row that points back to it.
 */
package com.hihonor.notes.pdfviewer.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.featurelayer.sharedfeature.note.core.IAttachManager;
import com.hihonor.featurelayer.sharedfeature.note.params.AttachParams;
import com.hihonor.notepad.migration.utils.MimeType;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.attach.AttachFileRepository;
import app.cloud.codec.FileHmacUtils;

public class AttachManagerImpl implements IAttachManager {
    /**
     * Repository for the note given to the constructor; buildAttachEntity asks it for a cached
     * file path per attachment id before using the caller's path.
     */
    private AttachFileRepository attachCache;
    private final Context context;
    private final String parentUuid;

    /**
     * The uuid is used twice: it selects the repository instance and it becomes parentUuid on
     * every row this manager builds.
     */
    public AttachManagerImpl(Context context, String uuid) {
        this.context = context;
        this.parentUuid = uuid;
        this.attachCache = AttachFileRepository.getInstance(uuid, context);
    }

    /**
     * Returns null to reject the request when params are null, the id or path is empty, the file
     * is missing, the type is unknown or the MIME type is empty. Callers treat null as "skip", so
     * every rejection is silent apart from that null.
     */
    private EntityAttach buildAttachEntity(AttachParams attachParams) {
        if (attachParams == null) {
            return null;
        }
        String attachId = attachParams.getAttachId();
        String path = attachParams.getPath();
        // 1. 校验参数合法性
        if (TextUtils.isEmpty(attachId) || TextUtils.isEmpty(path)) {
            return null;
        }
        // 2. 路径来源处理（优先缓存）
        String cachedPath = attachCache != null ? attachCache.getPath(attachId) : "";
        // A non-empty cached path replaces the caller's path, so the existence check and the file
        // metadata below come from the cached file.
        if (!TextUtils.isEmpty(cachedPath)) {
            path = cachedPath;
        }
        // 3. 文件校验
        File file = new File(path);
        // Rejected before any URI or hash is computed, so FileProvider and the HMAC never see a
        // missing file.
        if (!file.exists()) {
            return null;
        }
        // 4. 获取附件类型与MimeType
        final int attachType = getAttachType(attachParams);
        if (attachType == -1) {
            return null;
        }
        // resolveCustomMimeType reads params.getPath(), not the cached path, so type 3 suffix
        // matching uses the caller's path even when the cached path replaced it.
        String mimeType = getMimeType(attachParams);
        if (TextUtils.isEmpty(mimeType)) {
            return null;
        }
        // 5. 构建 EntityAttach 实体
        EntityAttach entityAttach = new EntityAttach();
        // The content URI is built through FileProvider with a fixed authority, so the file must
        // sit under a path that provider is configured to share.
        entityAttach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", file).toString();
        entityAttach.fileName = file.getName();
        entityAttach.attachType = attachType;
        entityAttach.mimetype = mimeType;
        entityAttach.uuid = attachParams.getAttachId();
        entityAttach.parentUuid = parentUuid;
        // The long file length is narrowed to int to fit the entity's size field.
        entityAttach.size = (int) file.length();
        entityAttach.hash = FileHmacUtils.hmacSha256File(file);
        entityAttach.createTime = System.currentTimeMillis();
        // data1 carries the page id, tying the attachment to a page inside the note.
        entityAttach.data1 = attachParams.getPageId();
        return entityAttach;
    }

    /**
     * Maps request types to MIME types. 1 gives the "txt" format type, 2 gives "json", 3 is
     * resolved from the path suffix, and any other type gives "", which buildAttachEntity rejects.
     */
    private String getMimeType(AttachParams attachParams) {
        switch (attachParams.getType()) {
            case 1:
                return MimeType.getMimeTypeByFileFormat("txt");
            case 2:
                return MimeType.getMimeTypeByFileFormat("json");
            case 3:
                return resolveCustomMimeType(attachParams);
            default:
                return "";
        }
    }

    /**
     * Maps request type 1, 2 and 3 to stored attach types 1, 10 and 11. -1 marks an unknown type,
     * which buildAttachEntity rejects.
     */
    private int getAttachType(AttachParams attachParams) {
        switch (attachParams.getType()) {
            case 1:
                return 1;
            case 2:
                return 10;
            case 3:
                return 11;
            default:
                return -1;
        }
    }

    /**
     * Chooses by path suffix. For example, "a_math.jpg" ends with "math.jpg" and gives image/jpeg,
     * "x.element.draft" ends with "ent.draft" and gives text/plain, and "page.draft" matches
     * neither suffix set and gives custom/file. An empty path also gives custom/file.
     */
    private String resolveCustomMimeType(AttachParams params) {
        String path = params.getPath();
        if (TextUtils.isEmpty(path)) {
            return "custom/file";
        }
        if (path.endsWith("element.jpg") || path.endsWith("math.jpg") || path.endsWith("jpg.draft")) {
            return "image/jpeg";
        }
        if (path.endsWith("ent.draft") || path.endsWith("ent.math")) {
            return "text/plain";
        }
        return "custom/file";
    }

    /**
     * Returns false only when buildAttachEntity rejects the request. Otherwise the row is written
     * and the method returns true.
     */
    @Override
    public boolean recordAttachPath(AttachParams attachParams) {
        EntityAttach attach = buildAttachEntity(attachParams);
        if (attach == null) {
            return false;
        }
        String attachId = attachParams.getAttachId();
        // Any existing row with the same uuid is deleted before the insert, so a repeated call
        // replaces the attachment instead of duplicating it.
        EntityAttach existingAttach = AppDatabase.getDatabase().attachDao().getAttachByUuid(attachId);
        if (existingAttach != null) {
            AppDatabase.getDatabase().attachDao().delete(existingAttach);
        }
        AppDatabase.getDatabase().attachDao().insert(attach);
        // For type 2, a Map in remarks is treated as element uuid to search text. Other remark
        // values are ignored and the attachment is still recorded.
        if (attachParams.getType() == 2) {
            Object remarks = attachParams.getRemarks();
            if (remarks instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, String> elementMap = (Map<String, String>) remarks;
                saveElements(parentUuid, attachParams.getPageId(), elementMap);
            }
        }
        return true;
    }

    /**
     * Does nothing for a null or empty map. Otherwise it deletes the elements returned for the
     * page id and inserts one element per map entry, each with data1 "0". The result is that the
     * map's entries replace that element set.
     */
    private void saveElements(String noteUuid, String pageUuid, Map<String, String> elementMap) {
        if (elementMap == null || elementMap.size() == 0) {
            return;
        }
        // The DAO method is called with the page uuid, not the note uuid.
        List<EntityElement> entityElements = AppDatabase.getDatabase().elementDao().getElementsByNoteUuid(pageUuid);
        if (entityElements != null && !entityElements.isEmpty()) {
            AppDatabase.getDatabase().elementDao().delete(entityElements);
        }
        elementMap.forEach((key, value) -> {
            EntityElement element = new EntityElement();
            element.uuid = key;
            element.pageUuid = pageUuid;
            element.searchContent = value;
            element.parentUuid = noteUuid;
            element.data1 = String.valueOf(0);
            AppDatabase.getDatabase().elementDao().insertElement(element);
        });
    }

    /**
     * Returns true only if the row for this uuid was found and the delete reported a nonzero
     * count. The result of the group deletion does not change the return value.
     */
    @Override
    public boolean deleteAttachByUuid(String uuid) {
        int delResult = 0;

        EntityAttach entityAttach = AppDatabase.getDatabase().attachDao().getAttachByUuid(uuid);
        if (entityAttach != null) {
            delResult = AppDatabase.getDatabase().attachDao().delete(entityAttach);
            // 删除原文附件时，同时删除对应的 attach group
            if (delResult != 0 && entityAttach.attachType == 1 && !TextUtils.isEmpty(entityAttach.attachGroup)) {
                // This step runs only after a successful delete of a type 1 row with a non-empty
                // attachGroup. The group value is used as the uuid of the companion row.
                EntityAttach targetEntityAttach = AppDatabase.getDatabase().attachDao().getAttachByUuid(entityAttach.attachGroup);
                // The companion is deleted only if it is type 0 and its own attachGroup names the
                // deleted row, so a one-way link never removes an unrelated row.
                if (targetEntityAttach != null && targetEntityAttach.attachType == 0
                    && TextUtils.equals(entityAttach.uuid, targetEntityAttach.attachGroup)) {
                    AppDatabase.getDatabase().attachDao().delete(targetEntityAttach);
                }
            }
        }
        return delResult != 0;
    }

    /**
     * Always returns true. Rows with status 11 for the note are removed first, then the valid
     * entries from the list are inserted in one call. Invalid entries are dropped without any
     * signal.
     */
    @Override
    public boolean recordBatchAttachPatch(String noteId, List<AttachParams> attachParams) {
        List<EntityAttach> entityAttachList = AppDatabase.getDatabase().attachDao().getAttachesByParentAndStatus(noteId, 11);
        if (entityAttachList != null && !entityAttachList.isEmpty()) {
            AppDatabase.getDatabase().attachDao().deleteMoreEntityAttach(entityAttachList);
        }
        List<EntityAttach> batchList = new ArrayList<>();
        attachParams.forEach(params -> addAttachIfValid(batchList, params));

        // May be called with an empty list when every entry was rejected; in that case the status
        // 11 rows are still gone.
        AppDatabase.getDatabase().attachDao().insertAll(batchList);
        return true;
    }

    private void addAttachIfValid(List<EntityAttach> list, AttachParams param) {
        EntityAttach attach = buildAttachEntity(param);
        if (attach != null) {
            list.add(attach);
        }
    }
}
