/*
 * Shared helpers for tasks that change a note's page and cover settings. They compare old and new
 * background settings to decide whether a change happened, and remove background attachments
 * (database row and image file) that no entry still uses. They also convert page settings into
 * PageParams with the background serialized to JSON, and merge new cover and page values into the
 * JSON in a note's data2 column before saving the note. deleteBackgroundAttach acts only on
 * background types 1 and 4. The change checks compare type 1 by common UUID, type 4 by its smart
 * cover fields, and other types by background id.
 */
package note.pageparams;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.featurelayer.sharedfeature.note.params.PageParams;
import com.hihonor.notes.aigc.wisdomcover.dao.NoteTextPageParams;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.writenote.BackgroundUtils;
import com.hihonor.notes.writenote.IntArrayDeserializer;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.notes.writenote.PageBackgroundTypeAdapter;

import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the BaseAsyncTask work. These helpers run on the calling thread, except the
 * attachment deletion handed to the thread pool; the update methods read and write the database
 * synchronously.
 */
public abstract class UpdatePageParamsTask extends BaseAsyncTask<Void, Void, Void> {
    public UpdatePageParamsTask() {
        super();
    }
    /**
     * Asynchronously delete background attachments that are no longer being used.
     * <p>It traverses the list of background images and deletes the background attachments
     * that are no longer in use on a background thread.
     *
     * @param imageAttachIds A map of PageBackgroundParams objects that are in use.
     * @param backgroundImages A list of background images, cleared by this call.
     * @param commonUuid The common UUID used to locate the attachment files.
     */
    public void deleteBackgroundAttachesAsync(
        final Map<String, PageBackgroundParams> imageAttachIds, final List<PageBackgroundParams> backgroundImages,
        String commonUuid) {
        // Snapshots are taken before the list is cleared, so the pool thread works on its own
        // copies and the caller may change its map and list at once. The copies are shallow, so
        // the PageBackgroundParams objects themselves are shared.
        final Map<String, PageBackgroundParams> imageAttachIdsCopy = new HashMap<>(imageAttachIds);
        final List<PageBackgroundParams> backgroundImagesCopy = new ArrayList<>(backgroundImages);
        // The caller's list is emptied on the calling thread, before any deletion runs.
        backgroundImages.clear();
        ThreadPoolManager.getInstance().execute(
            () -> deleteUnusedAttachments(backgroundImagesCopy, imageAttachIdsCopy, commonUuid));
    }

    // 删除不再使用的附件
    private void deleteUnusedAttachments(
        List<PageBackgroundParams> backgroundImages, Map<String, PageBackgroundParams> imageAttachIds,
        String commonUuid) {
        // Records the ids deleted in this pass so an id used on several pages is removed only
        // once. Example: images with ids A, A, B, where B is a type 1 entry in the map. The first
        // A is deleted, the second A is skipped as already listed, and B is skipped as in use.
        List<String> deleteAttachIdsList = new ArrayList<>();
        for (PageBackgroundParams item : backgroundImages) {
            String oldAttachId = item.getBackgroundAttachId();
            // A null or empty id has nothing to delete. It is checked first because
            // isAttachIdInUse needs a non-null id.
            boolean isOldAttachTag = TextUtils.isEmpty(oldAttachId) || isAttachIdInUse(imageAttachIds, oldAttachId)
                    || deleteAttachIdsList.contains(oldAttachId);
            if (isOldAttachTag) {
                continue;
            }
            deleteBackgroundAttach(item, commonUuid);
            // Added even when deleteBackgroundAttach returned early for a type it ignores, so that
            // id is not tried again in this pass.
            deleteAttachIdsList.add(item.getBackgroundAttachId());
        }
    }

    /**
     * Does nothing when commonUuid is empty or the params are null. The file path is resolved
     * before the database row is removed, and the row is deleted before the file. The result of
     * File.delete() is ignored, so a file that cannot be deleted stays on disk with no row.
     */
    public void deleteBackgroundAttach(PageBackgroundParams oldBackgroundParams, String commonUuid) {
        if (TextUtils.isEmpty(commonUuid) || null == oldBackgroundParams) {
            return;
        }
        // Only types 1 and 4 are acted on; any other type is logged and left alone.
        if (oldBackgroundParams.getType() != 1 &&
            oldBackgroundParams.getType() != 4) {
            NotePadLog.info("UpdatePageParamsEventTask",
                "deleteBackgroundAttach:PageBackgroundParams is default type, doesn't need delete attach image.");
            return;
        }
        String attachId = oldBackgroundParams.getBackgroundAttachId();
        // deleteAttachByUuid takes an array, so the single id is wrapped in a one-element array.
        String[] uuids = new String[1];
        uuids[0] = attachId;
        File file = BackgroundUtils.getBgImageFile(attachId, commonUuid);
        AppDatabase.getDatabase().attachDao().deleteAttachByUuid(uuids);
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Returns the attachment id of the first non-null entry whose common UUID equals the argument.
     * It returns null for a null argument or no match. If several entries match, the one returned
     * depends on the map's iteration order.
     */
    public String findAttachIdByCommonUuid(Map<String, PageBackgroundParams> imageAttachIds, String commonUuid) {
        if (commonUuid == null) {
            return null;
        }
        for (PageBackgroundParams pageBackgroundParams : imageAttachIds.values()) {
            if (pageBackgroundParams == null) {
                continue;
            }
            if (commonUuid.equals(pageBackgroundParams.getCommonUuid())) {
                return pageBackgroundParams.getBackgroundAttachId();
            }
        }
        return null;
    }

    /**
     * Only non-null type 1 entries count, so a type 4 entry with the same id does not mark it in
     * use. Example: a map holding one type 4 entry with id A gives false for A, and
     * deleteUnusedAttachments then treats A as unused. oldAttachId must be non-null whenever a
     * type 1 entry exists, or equals throws.
     */
    public boolean isAttachIdInUse(Map<String, PageBackgroundParams> imageAttachIds, String oldAttachId) {
        for (PageBackgroundParams pageBackgroundParams : imageAttachIds.values()) {
            if (pageBackgroundParams == null) {
                continue;
            }
            if (pageBackgroundParams.getType() != 1) {
                continue;
            }
            if (oldAttachId.equals(pageBackgroundParams.getBackgroundAttachId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Width, height and direction come from the page fields, not the cover fields. The background
     * list is turned into a JSON string by FileOperationManager.
     */
    public PageParams convertToPageParams(NotePageParams notePageParams) {
        PageParams pageParams = new PageParams();
        pageParams.setWidth(notePageParams.getPageWidth());
        pageParams.setHeight(notePageParams.getPageHeight());
        pageParams.setDirection(notePageParams.getPageDirection());
        // 背景图片需要转为json数据
        String jsonBackgroundContent = FileOperationManager.getInstance()
                .serializeBackground(notePageParams.getPageBackgroundParams());
        pageParams.setBackgroundContent(jsonBackgroundContent);
        return pageParams;
    }

    /**
     * Null settings on either side, at note or cover level, count as unchanged. Different types
     * always count as changed.
     */
    public boolean isCoverBackgroundChanged(NotePageParams oldNotePageParams, NotePageParams notePageParams) {
        if (oldNotePageParams == null || notePageParams == null) {
            return false;
        }
        PageBackgroundParams oldCoverBgParams = oldNotePageParams.getCoverBackgroundParams();
        PageBackgroundParams newCoverBgParams = notePageParams.getCoverBackgroundParams();
        if (oldCoverBgParams == null || newCoverBgParams == null) {
            return false;
        }
        int oldBgType = oldCoverBgParams.getType();
        int newBgType = newCoverBgParams.getType();
        if (oldBgType != newBgType) {
            //两者类型不同时，认为背景已改变
            return true;
        }
        if (newBgType != 1
                && newBgType != 4) {
            // For types other than 1 and 4, the background id alone is compared and all other
            // fields are ignored.
            return oldCoverBgParams.getBackgroundId() != newCoverBgParams.getBackgroundId();
        }
        // Cover direction is read from the note settings, not the background params, so a change
        // in cover direction alone counts as a change for type 4. Example: equal id, color id and
        // text, with directions 0 and 1, returns true.
        if (newBgType == 4) {
            int oSmartCoverBackgroundId = oldCoverBgParams.getBackgroundId();
            int nSmartCoverBackgroundId = newCoverBgParams.getBackgroundId();
            int oColorId = oldCoverBgParams.getSmartCoverColorId();
            int nColorId = newCoverBgParams.getSmartCoverColorId();
            String oText = oldCoverBgParams.getSmartCoverText();
            String newText = newCoverBgParams.getSmartCoverText();
            int cDir = oldNotePageParams.getCoverDirection();
            int nDir = notePageParams.getCoverDirection();
            return oSmartCoverBackgroundId != nSmartCoverBackgroundId || oColorId != nColorId || cDir != nDir
                    || !TextUtils.equals(oText, newText);
        }
        // Reached only for type 1, where the common UUIDs are compared with null-tolerant
        // equality.
        return !TextUtils.equals(oldCoverBgParams.getCommonUuid(), newCoverBgParams.getCommonUuid());
    }

    /**
     * Page-level variant without a type 4 branch, so type 4 is compared by background id like
     * every type other than 1. Null on either side counts as unchanged.
     */
    public boolean isBackgroundChanged(PageBackgroundParams oldBgParams, PageBackgroundParams newBgParams) {
        if (oldBgParams == null || newBgParams == null) {
            return false;
        }
        int oldBgType = oldBgParams.getType();
        int newBgType = newBgParams.getType();
        if (oldBgType != newBgType) {
            //两者类型不同时，认为背景已改变
            return true;
        }
        if (newBgType != 1) {
            return oldBgParams.getBackgroundId() != newBgParams.getBackgroundId();
        }
        return !TextUtils.equals(oldBgParams.getCommonUuid(), newBgParams.getCommonUuid());
    }

    /**
     * Update note params.
     *
     * @param noteUuid     note uuid
     * @param notePageParams note params object to save
     */
    public void updateNoteParams(String noteUuid, NotePageParams notePageParams) {
        // Reads the stored data2 JSON, overwrites its cover and page size, direction and
        // background fields, and saves the note; other data2 fields are kept. Unlike
        // updateNoteParamsForType, it neither marks the note dirty nor changes its modify time.
        // Nothing is saved when data2 is missing, fails to parse or parses to null, and a null
        // notePageParams throws inside the try and is only logged.
        if (TextUtils.isEmpty(noteUuid)) {
            NotePadLog.error("UpdatePageParamsEventTask", "onNoteParamsChanged error mNoteUuid isEmpty");
            return;
        }
        EntityNote note = AppDatabase.getDatabase().noteDao().getNoteByUuid(noteUuid);
        if (note == null || note.data2 == null) {
            NotePadLog.error("UpdatePageParamsEventTask", "onNoteParamsChanged error note or data2 is null");
            return;
        }
        try {
            // The custom adapters for int arrays and PageBackgroundParams are needed to read and
            // to write data2, so the same Gson instance is used in both directions.
            Gson gson = new GsonBuilder().registerTypeAdapter(int[].class, new IntArrayDeserializer())
                    .registerTypeAdapter(PageBackgroundParams.class, new PageBackgroundTypeAdapter())
                    .create();
            // Gson returns null for empty JSON text, which is handled just below.
            NotePageParams data2Params = gson.fromJson(note.data2, NotePageParams.class);
            if (data2Params == null) {
                NotePadLog.error("UpdatePageParamsEventTask", "onNoteParamsChanged error data2Params is null");
                return;
            }
            data2Params.setCoverDirection(notePageParams.getCoverDirection());
            data2Params.setCoverBackgroundParams(notePageParams.getCoverBackgroundParams());
            data2Params.setCoverWidth(notePageParams.getCoverWidth());
            data2Params.setCoverHeight(notePageParams.getCoverHeight());
            data2Params.setPageDirection(notePageParams.getPageDirection());
            data2Params.setPageBackgroundParams(notePageParams.getPageBackgroundParams());
            data2Params.setPageWidth(notePageParams.getPageWidth());
            data2Params.setPageHeight(notePageParams.getPageHeight());
            note.setData2(gson.toJson(data2Params));
            AppDatabase.getDatabase().noteDao().insertOrReplace(note);
        } catch (Exception e) {
            NotePadLog.error("UpdatePageParamsEventTask", "get from json exception: " + e.getMessage());
        }
    }

    /**
     * Update note params for type.
     *
     * @param noteUuid     note uuid
     * @param noteType     note type
     * @param notePageParams note params object of the supplied note type
     */
    public void updateNoteParamsForType(String noteUuid, int noteType, NotePageParams notePageParams) {
        // Type 0 merges only the cover fields and feature code into NoteTextPageParams. Any other
        // type merges cover and page fields into NotePageParams. A null or empty data2 parses to
        // null, and a fallback object is used instead.
        if (TextUtils.isEmpty(noteUuid)) {
            NotePadLog.error("UpdatePageParamsEventTask", "onNoteParamsChanged error mNoteUuid isEmpty");
            return;
        }
        EntityNote note = AppDatabase.getDatabase().noteDao().getNoteByUuid(noteUuid);
        if (note == null || notePageParams == null) {
            NotePadLog.error("UpdatePageParamsEventTask", "onNoteParamsChanged error note or notePageParams is null");
            return;
        }
        try {
            Gson gson = new GsonBuilder().registerTypeAdapter(int[].class, new IntArrayDeserializer())
                    .registerTypeAdapter(PageBackgroundParams.class, new PageBackgroundTypeAdapter())
                    .create();
            if (noteType == 0) {
                NoteTextPageParams data2TextParams = gson.fromJson(note.data2, NoteTextPageParams.class);
                if (data2TextParams == null) {
                    NotePadLog.error("UpdatePageParamsEventTask", "onNoteParamsChanged error data2Params is null, new one");
                    // The new text params start from defaults, so only the fields set below come
                    // from notePageParams.
                    data2TextParams = new NoteTextPageParams();
                }
                data2TextParams.setCoverDirection(notePageParams.getCoverDirection());
                data2TextParams.setCoverBackgroundParams(notePageParams.getCoverBackgroundParams());
                data2TextParams.setCoverWidth(notePageParams.getCoverWidth());
                data2TextParams.setCoverHeight(notePageParams.getCoverHeight());
                data2TextParams.setFeatureCode(notePageParams.getFeatureCode());
                note.setData2(gson.toJson(data2TextParams));
            } else {
                NotePageParams data2DrawParams = gson.fromJson(note.data2, NotePageParams.class);
                if (data2DrawParams == null) {
                    NotePadLog.error("UpdatePageParamsEventTask", "onNoteParamsChanged error data2Params is null, new one");
                    // For other types the fallback is built from notePageParams itself, unlike the
                    // empty text fallback above.
                    data2DrawParams = new NotePageParams(notePageParams);
                }
                data2DrawParams.setCoverDirection(notePageParams.getCoverDirection());
                data2DrawParams.setCoverBackgroundParams(notePageParams.getCoverBackgroundParams());
                data2DrawParams.setCoverWidth(notePageParams.getCoverWidth());
                data2DrawParams.setCoverHeight(notePageParams.getCoverHeight());
                data2DrawParams.setPageDirection(notePageParams.getPageDirection());
                data2DrawParams.setPageBackgroundParams(notePageParams.getPageBackgroundParams());
                data2DrawParams.setPageWidth(notePageParams.getPageWidth());
                data2DrawParams.setPageHeight(notePageParams.getPageHeight());
                note.setData2(gson.toJson(data2DrawParams));
            }
        } catch (Exception e) {
            NotePadLog.error("UpdatePageParamsEventTask", "json exception: " + e.getMessage());
        }
        // These steps follow the try block, so the note is marked dirty and saved even when JSON
        // handling threw; data2 then keeps its old text. The modify time advances by exactly one
        // from its stored value instead of being set from the clock.
        note.setDirty(1);
        note.setModifyTime(note.getModifyTime() + 1);
        AppDatabase.getDatabase().noteDao().insertOrReplace(note);
        NotePadLog.info("UpdatePageParamsEventTask", "updateEntityNote end");
    }
}
