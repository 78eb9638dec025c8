/*
 * Each entry point turns its input into a flat list of Part objects and hands it to save. For file
 * parts, save copies the file into the note's attachment directory; text parts become escaped
 * paragraphs. Then the attachment rows and the note row are written. saveAsync runs save on a
 * ThreadManager executor and reports in onPostExecute, while importIcloudNote calls save directly.
 * The singleton keeps loadListener, title, collecting, cancelled and note across calls, so the
 * listener and title set before a save are the ones that save uses. Two overlapping saves share
 * these flags.
 */
package com.hihonor.notes.globalcollect;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.migration.utils.AnalyseHtmlContent;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.globalcollect.struct.MaterialWithRel;
import com.hihonor.notes.globalcollect.struct.Materials;
import com.hihonor.notes.globalcollect.struct.SharedMaterials;
import com.hihonor.pelrivex.export.entity.Content;

import escape.ContentEscaper;
import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves what the collect center and other apps hand over (shared materials, or the structured items of the 1.0.0
 * format) into a note: texts become paragraphs, images, videos and files are copied into the note's attachment
 * directory and placed in its HTML content. The target is an existing note (the content is appended), a new note with
 * the given uuid, or a new note in the given folder. Asynchronous saves report through the LoadListener; imports
 * (cloud restore, editor export) run on the calling thread and return an ExportResult.
 */
public class GlobalExportMaterialManager {
    private static final String TAG = "GlobalExportMaterialManager";

    /**
     * The folder collected items go to when the user picks none.
     */
    private static final String DEFAULT_BUILD_FOLDER_UUID = "6221fdbe$1410$47ff$b6cf$8e5c5d5237e0";

    /**
     * Used by getDefaultFolderUuid when no folder row with the default collect folder uuid exists.
     */
    private static final String ALL_NOTES_FOLDER_UUID = "eda801b5$0e24$4835$9288$cad0a537274a";

    /**
     * Preference key of the folder the collect sheet saved to last.
     */
    private static final String SAVED_FOLDER_KEY = "global_collect_folder_uuid_system";

    /**
     * Written in place of each empty line of text, so blank lines in shared text keep their own
     * paragraph.
     */
    private static final String EMPTY_PARAGRAPH = "<p class=\"Nb h_n\"><br v=\"1\"></p>";

    /**
     * A bundle whose json version equals this is read as structured items; any other or missing
     * version is read as shared materials.
     */
    private static final String VERSION_ONE = "1.0.0";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile GlobalExportMaterialManager instance;

    /**
     * Read once in onPostExecute; when null, async results are dropped.
     */
    private LoadListener loadListener;

    /**
     * 1: collected from the collect sheet, 2: shared into the editor.
     */
    private int exportType;

    /**
     * Becomes a new note's title and is the title reported for a failed async save. It is never
     * null because setTitle maps null to an empty string.
     */
    private String title = "";

    /**
     * True from the start of saveAsync until its onPostExecute, even when cancelled.
     * importIcloudNote never touches it.
     */
    private volatile boolean collecting;

    /**
     * Cleared at the start of every saveAsync, so cancelCollect only silences a save that is
     * already running.
     */
    private volatile boolean cancelled;

    /**
     * Set only by a save that reached the database; a failed save leaves the previous note here.
     */
    private EntityNote note;

    private GlobalExportMaterialManager() {
    }

    public static GlobalExportMaterialManager getInstance() {
        if (instance == null) {
            synchronized (GlobalExportMaterialManager.class) {
                if (instance == null) {
                    instance = new GlobalExportMaterialManager();
                }
            }
        }
        return instance;
    }

    /**
     * Result of a save in the calling thread: whether it worked and the uuid of the note written.
     */
    public static class ExportResult {
        public boolean success;

        public String uuid;

        public ExportResult(boolean success, String uuid) {
            this.success = success;
            this.uuid = uuid;
        }
    }

    /**
     * Told when an asynchronous save ends: the folder, the note title, the note's row id and its uuid.
     */
    public interface LoadListener {
        /**
         * Called from the async task's onPostExecute, once per saveAsync, unless the save was
         * cancelled or no listener is set.
         */
        void onLoadedGlobalCollect(boolean success, String folderUuid, String title, int id, String noteUuid);
    }

    /**
     * Maps a uri named in the shared content to the one the note's HTML refers to.
     */
    public interface ContentUriReplacer {
        String replace(String uri);
    }

    /**
     * Call before starting a save so its result reaches listener; this also clears an earlier
     * cancel.
     */
    public void initGlobalCollectManager(LoadListener listener) {
        this.loadListener = listener;
        this.cancelled = false;
    }

    public void setExportType(int exportType) {
        this.exportType = exportType;
    }

    public int getExportType() {
        return exportType;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public boolean isCollecting() {
        return collecting;
    }

    /**
     * A save in progress still ends, but its result is not reported.
     */
    public void cancelCollect() {
        cancelled = true;
    }

    /**
     * The note written by the last save.
     */
    public EntityNote getNote() {
        return note;
    }

    public void saveFolderUuid(String folderUuid, String key) {
        // A null or empty key falls back to SAVED_FOLDER_KEY, the only key getSavedFolderUuid
        // reads.
        GlobalCollectPrefs.getInstance().putString2(TextUtils.isEmpty(key) ? SAVED_FOLDER_KEY : key, folderUuid);
    }

    public String getSavedFolderUuid() {
        return GlobalCollectPrefs.getInstance().getString(SAVED_FOLDER_KEY, "");
    }

    /**
     * Does a database lookup on the caller's thread; save calls it from the background task when
     * no folder is given.
     */
    public String getDefaultFolderUuid() {
        if (AppDatabase.getDatabase().folderDao().getFolderByUuid(DEFAULT_BUILD_FOLDER_UUID) != null) {
            return DEFAULT_BUILD_FOLDER_UUID;
        }
        return ALL_NOTES_FOLDER_UUID;
    }

    public void exportSharedMaterials(String folderUuid, String noteUuid, SharedMaterials materials) {
        // The note is never marked favorite here. Parts are built inside the background task, not
        // on the calling thread.
        saveAsync(folderUuid, noteUuid, false, () -> buildFromMaterials(materials));
    }

    public void collectToNewNote(String folderUuid, String noteUuid, SharedMaterials materials, boolean isFavorite) {
        // A true isFavorite marks the new or existing note favorite; false leaves its stored
        // favorite flag unchanged.
        saveAsync(folderUuid, noteUuid, isFavorite, () -> buildFromMaterials(materials));
    }

    public void exportStructList(String folderUuid, String noteUuid, List<CollectStructData> datas,
            Map<Integer, List<CollectStructData.RelationOfGC>> relations) {
        // Each item becomes one part, in list order.
        saveAsync(folderUuid, noteUuid, false, () -> buildFromStructData(datas));
    }

    /**
     * Video cards sent by the collect center through the provider: the bundle carries the same export content as a
     * share into the editor, and goes to the folder the collect sheet saved to last.
     */
    public void saveVideoCardsFromBundle(Bundle extras) {
        if (extras == null) {
            NotePadLog.warn(TAG, "saveVideoCardsFromBundle extras is null");
            return;
        }
        // With a default, a missing key yields an empty string, so a missing and an empty content
        // are both rejected next.
        String exportContent = extras.getString("exportContent", "");
        if (TextUtils.isEmpty(exportContent)) {
            NotePadLog.warn(TAG, "saveVideoCardsFromBundle no content");
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(exportContent);
        } catch (JSONException e) {
            NotePadLog.error(TAG, "saveVideoCardsFromBundle content is not json");
            return;
        }
        // Empty when nothing was saved yet; save then picks the default folder.
        String folderUuid = getSavedFolderUuid();
        if (VERSION_ONE.equals(JSONHelper.getStringFromJson(json, "version"))) {
            Map<Integer, List<CollectStructData.RelationOfGC>> relations = new HashMap<>();
            // A null noteUuid makes save create a new note with a random uuid.
            exportStructList(folderUuid, null, GlobalCollectHandler.handleShareIntent(json, relations), relations);
        } else {
            exportSharedMaterials(folderUuid, null, GlobalCollectHandler.parseMaterials(json));
        }
    }

    /**
     * Writes the materials as a note on the calling thread; the note keeps the uuid, folder, title and times the
     * materials carry.
     */
    public ExportResult importIcloudNote(SharedMaterials materials) {
        if (materials == null) {
            return new ExportResult(false, "");
        }
        // Must come before save, which reads title when it creates the note.
        setTitle(materials.getTitle());
        // Never sets favorite. When a note with the materials' uuid already exists, its content is
        // appended, not replaced.
        EntityNote saved = save(materials.getFolder(), materials.getUuid(), materials.getIsTop() == 1, false,
                buildFromMaterials(materials));
        if (saved == null) {
            return new ExportResult(false, "");
        }
        // Times of zero or less keep the times save stamped. Positive ones overwrite them, and the
        // row is written a second time below.
        if (materials.getStartTime() > 0) {
            saved.createTime = materials.getStartTime();
        }
        if (materials.getModifyTime() > 0) {
            saved.modifyTime = materials.getModifyTime();
        }
        AppDatabase.getDatabase().noteDao().insertOrReplace(saved);
        return new ExportResult(true, saved.uuid);
    }

    /**
     * One piece of a note's body: a text, or a file to copy in with its mime type.
     */
    private static class Part {
        /**
         * save prefers uri when both uri and text are non-empty, and skips a part that has
         * neither.
         */
        final String text;

        final String uri;

        /**
         * May be empty or lack a slash, in which case copyAttach asks the content resolver for the
         * type instead.
         */
        final String mimeType;

        Part(String text, String uri, String mimeType) {
            this.text = text;
            this.uri = uri;
            this.mimeType = mimeType;
        }
    }

    /**
     * Lets saveAsync defer building the parts until the background task runs.
     */
    private interface PartsBuilder {
        List<Part> build();
    }

    /**
     * Related materials come first, then plain materials, each in list order. Null lists and
     * entries are skipped, so a null argument yields an empty list, which save rejects.
     */
    private List<Part> buildFromMaterials(SharedMaterials materials) {
        List<Part> parts = new ArrayList<>();
        if (materials == null) {
            return parts;
        }
        if (materials.getMaterialsWithRel() != null) {
            for (MaterialWithRel withRel : materials.getMaterialsWithRel()) {
                if (withRel == null || withRel.getContents() == null) {
                    continue;
                }
                for (Content content : withRel.getContents()) {
                    if (content != null) {
                        parts.add(new Part(content.getTextContent(), content.getFileUri(), content.getMimeType()));
                    }
                }
            }
        }
        if (materials.getMaterials() != null) {
            for (Materials material : materials.getMaterials()) {
                if (material != null) {
                    parts.add(new Part(material.getTextContent(), material.getUri(), material.getMimeType()));
                }
            }
        }
        return parts;
    }

    private List<Part> buildFromStructData(List<CollectStructData> datas) {
        List<Part> parts = new ArrayList<>();
        if (datas == null) {
            return parts;
        }
        for (CollectStructData data : datas) {
            if (data != null) {
                // The item's type string serves as the mime type; copyAttach replaces it when it
                // has no slash.
                parts.add(new Part(data.getTextContent(), data.getUri(), data.getType()));
            }
        }
        return parts;
    }

    private void saveAsync(String folderUuid, String noteUuid, boolean isFavorite, PartsBuilder builder) {
        // Set on the calling thread before submitting, so isCollecting is true as soon as this
        // returns.
        collecting = true;
        cancelled = false;
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, EntityNote>(new Void[0]) {
            @Override
            protected EntityNote doInBackground(Void[] voids) {
                // isTop is always false for async saves.
                return save(folderUuid, noteUuid, false, isFavorite, builder.build());
            }

            @Override
            protected void onPostExecute(EntityNote saved) {
                super.onPostExecute(saved);
                collecting = false;
                // Read once into a local, so the null check and the call see the same listener.
                LoadListener listener = loadListener;
                if (cancelled || listener == null) {
                    return;
                }
                if (saved == null) {
                    // With no note, the requested folder, the manager's title, id -1 and a null
                    // uuid are reported.
                    listener.onLoadedGlobalCollect(false, folderUuid, title, -1, null);
                } else {
                    listener.onLoadedGlobalCollect(true, saved.folderUuid, saved.title, saved.id, saved.uuid);
                }
            }
        });
    }

    /**
     * Appends the parts to the note named by noteUuid, or creates it (with that uuid when one is given).
     */
    private EntityNote save(String folderUuid, String noteUuid, boolean isTop, boolean isFavorite, List<Part> parts) {
        Context context = CommonUtils2.getAppContext(HnNotePadApplication.getInstance());
        // A null context, or null or empty parts, returns null before the database is touched.
        if (context == null || parts == null || parts.isEmpty()) {
            NotePadLog.warn(TAG, "save nothing to save");
            return null;
        }
        // A noteUuid with no stored note is not an error: the note is created with that uuid,
        // which lets importIcloudNote keep its uuid.
        EntityNote target = TextUtils.isEmpty(noteUuid) ? null : AppDatabase.getDatabase().noteDao().getNoteByUuid(noteUuid);
        boolean isNew = target == null;
        if (isNew) {
            target = new EntityNote();
            target.uuid = TextUtils.isEmpty(noteUuid) ? NotesUtils.generateRandomKey() : noteUuid;
            target.folderUuid = TextUtils.isEmpty(folderUuid) ? getDefaultFolderUuid() : folderUuid;
            target.accountUuid = "default_account_uuid";
            // An empty title is marked auto and is later taken from the first text line.
            target.titleType = TextUtils.isEmpty(title) ? "auto" : "manual";
            target.title = title;
            target.type = 1;
            target.createTime = System.currentTimeMillis();
            target.htmlContent = "";
        }
        // These flags are only ever raised here; false keeps the stored value.
        target.favorite = isFavorite ? 1 : target.favorite;
        target.isTop = isTop ? 1 : target.isTop;
        List<EntityAttach> attaches = new ArrayList<>();
        // New content goes after any existing HTML, which is how saving to an existing note
        // appends.
        StringBuilder html = new StringBuilder(target.htmlContent == null ? "" : target.htmlContent);
        StringBuilder plain = new StringBuilder();
        for (Part part : parts) {
            // A part with a uri is handled as a file even if it also has text. A failed copy drops
            // the whole part without falling back to its text.
            if (!TextUtils.isEmpty(part.uri)) {
                EntityAttach attach = copyAttach(context, target.uuid, part.uri, part.mimeType);
                if (attach == null) {
                    continue;
                }
                attaches.add(attach);
                // Only the first attachment a note ever gets becomes firstAttachUuid; later saves
                // leave it.
                if (TextUtils.isEmpty(target.firstAttachUuid)) {
                    target.firstAttachUuid = attach.uuid;
                }
                // The mime prefix picks the node type: image, video, or a generic file node for
                // anything else, including a null type.
                if (attach.mimetype != null && attach.mimetype.startsWith("image/")) {
                    AnalyseHtmlContent.splicingImgNode(html, attach);
                } else if (attach.mimetype != null && attach.mimetype.startsWith("video/")) {
                    AnalyseHtmlContent.splicingVideoFileNode(context, attaches, target, html, attach);
                } else {
                    AnalyseHtmlContent.splicingFileNode(html, attach);
                }
            } else if (!TextUtils.isEmpty(part.text)) {
                // A limit of -1 keeps trailing empty strings. Text "a\n\nb\n" splits into a,
                // empty, b, empty, giving two escaped paragraphs and two empty ones.
                for (String line : part.text.split("\n", -1)) {
                    html.append(line.isEmpty() ? EMPTY_PARAGRAPH
                            : NotesUtils.wrapInParagraph(ContentEscaper.escape(line)));
                }
                // The raw, unescaped text plus a newline feeds searchContent and the automatic
                // title.
                plain.append(part.text).append('\n');
            }
        }
        // If every copy failed and no text was found, nothing is written and null is returned.
        if (attaches.isEmpty() && plain.length() == 0) {
            NotePadLog.warn(TAG, "save no content could be read");
            return null;
        }
        target.htmlContent = html.toString();
        // Search text is appended to whatever the note already had.
        target.searchContent = (target.searchContent == null ? "" : target.searchContent) + plain;
        if (TextUtils.isEmpty(target.title) && plain.length() > 0) {
            // Only when the title is still empty. For plain "\n  Hello\nWorld\n", trim gives
            // "Hello\nWorld", so the title becomes Hello.
            target.title = plain.toString().trim().split("\n")[0];
        }
        // Once 1, it stays 1; a save without attachments keeps an earlier 1.
        target.hasAttach = (target.hasAttach == 1 || !attaches.isEmpty()) ? 1 : 0;
        target.dirty = 1;
        target.modifyTime = System.currentTimeMillis();
        if (!attaches.isEmpty()) {
            // Attachment rows are written before the note row.
            AppDatabase.getDatabase().attachDao().insertAll(attaches);
        }
        Long rowId = AppDatabase.getDatabase().noteDao().insertOrReplace(target);
        // A null or non-positive row id leaves target.id as it was.
        if (rowId != null && rowId > 0) {
            target.id = rowId.intValue();
        }
        note = target;
        NotePadLog.info(TAG, "save note " + (isNew ? "created" : "appended") + ", attachments " + attaches.size());
        return target;
    }

    /**
     * Copies the file behind the uri into the note's attachment directory.
     */
    private EntityAttach copyAttach(Context context, String noteUuid, String uriString, String mimeType) {
        Uri uri = uriString.startsWith("/") ? Uri.fromFile(new File(uriString)) : Uri.parse(uriString);
        String name = uri.getLastPathSegment();
        String attachUuid = NotesUtils.generateRandomKey();
        // The random prefix keeps names unique in the directory, and getName strips any directory
        // part. For example, uuid X with segment photo.jpg gives X_photo.jpg, and no segment gives
        // X_attach.
        String fileName = attachUuid + "_" + (TextUtils.isEmpty(name) ? "attach" : new File(name).getName());
        File target = new File(NotesUtils.getAttachDir(context, noteUuid), fileName);
        File copied = FileUtils2.copyFromUri(context, uri, target);
        // A missing or empty copy counts as failure, and save skips the part.
        if (copied == null || !copied.exists() || copied.length() <= 0) {
            NotePadLog.warn(TAG, "copyAttach failed");
            return null;
        }
        EntityAttach attach = new EntityAttach();
        attach.uuid = attachUuid;
        attach.parentUuid = noteUuid;
        attach.fileName = copied.getName();
        attach.displayName = TextUtils.isEmpty(name) ? copied.getName() : new File(name).getName();
        // A type without a slash is replaced by the resolver's type for the uri, which can be
        // null.
        attach.mimetype = TextUtils.isEmpty(mimeType) || !mimeType.contains("/")
                ? context.getContentResolver().getType(uri) : mimeType;
        attach.attachType = 2;
        attach.size = (int) copied.length();
        attach.createTime = System.currentTimeMillis();
        return attach;
    }
}
