/*
 * Links notes with the separate collect center app in both directions through
 * ContentProvider.call. Incoming calls reach call(), which dispatches by method name to handlers
 * that record a save flag, grant or revoke read access on URIs, delete a file in the document
 * directory, check whether a note exists, or export a note to HTML on a worker thread and report
 * the result back. The static methods push data the other way: each checks that the collect center
 * package is installed, packs a Bundle, calls the collect center's provider and logs the
 * IllegalArgumentException raised when that provider is missing. Note content, image lists and
 * attachment lists over their byte limits are written to files, exposed through FileProvider with
 * read access granted to the collect center, and sent as URI strings instead of inline JSON.
 */
package com.hihonor.notes.offlinecollect.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.notes.note.ContentHandler;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.collectcenter.CollectCenterHelper;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.offlinecollect.bean.ImageBean;
import com.hihonor.notes.offlinecollect.config.CollectionConfigManager;
import com.hihonor.notes.offlinecollect.manager.OfflineCollectManager;
import com.hihonor.notes.search.magicsearch.SearchCategoryBean;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import app.collect2.CollectCardInfo;
import com.hihonor.baselib.utils.CommonUtils2;
import logging2.NotePadLog;
import notes.database.NoteDbUtils;
import app.notes.util.NoteLog;

public class CollectCenterProvider extends ContentProvider {
    private static final String TAG = "CollectCenterProvider";

    /**
     * The standard table operations do nothing: each returns 0 or null, and every request this
     * class serves goes through call().
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    /**
     * Dispatches on the method name passed to a caller's ContentResolver.call. Handlers that reply
     * fill the bundle returned here. An unrecognised name is logged and answered with an empty
     * bundle, not an error.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        NotePadLog.info(TAG, "collect center call method :" + method);
        // The base implementation's result is discarded; the reply is always built locally below.
        super.call(method, arg, extras);
        Bundle bundle = new Bundle();
        switch (method) {
            case "is_save_to_collectCenter":
                bundle = handleSaveToCollectCenter(extras);
                break;
            case "collect_center_supported":
                // The reply for this capability probe is the int 1 under
                // support_save_to_collect_center.
                bundle.putInt("support_save_to_collect_center", 1);
                break;
            case "export":
                // Export returns at once with an empty bundle. The HTML file is produced on a
                // worker thread, and its outcome reaches the collect center later through a
                // separate save_html call.
                handleExport(extras);
                break;
            case "query_note_is_exist":
                // A missing or deleted note is signalled by a null reply rather than a flag, so
                // callers must test the returned bundle for null; an existing note gets an empty
                // bundle.
                if (!isNoteExist(extras)) {
                    return null;
                }
                break;
            case "delete_file":
                deleteSubDocumentFile(extras);
                break;
            case "grant_uri_permission" :
                handleGrantUriPermission(extras);
                break;
            case "revoke_uri_permission" :
                handleRevokeUriPermission(extras);
                break;
            default:
                NotePadLog.error(TAG, "call method = " + method);
        }
        return bundle;
    }

    /**
     * Forwards the card id and the saved flag to OfflineCollectManager. The reply is always an
     * empty bundle, including when extras is null. A missing boolean reads as false.
     */
    private Bundle handleSaveToCollectCenter(Bundle extras) {
        Bundle bundle = new Bundle();
        if (extras == null) {
            NotePadLog.error(TAG, "extras is null");
            return bundle;
        }
        String noteInfo = extras.getString("update_card_uuid");
        boolean isSavedToCollectCenter = extras.getBoolean("saveToCollectCenter");
        OfflineCollectManager.updateCollectTask(noteInfo, isSavedToCollectCenter);
        return bundle;
    }

    /**
     * Grants the collect center package read access to each URI string in uri_list. Empty entries
     * are skipped, and each grant has its own try, so a malformed or ungrantable URI is logged and
     * the remaining entries are still processed.
     */
    private void handleGrantUriPermission(Bundle extras) {
        if (extras == null) {
            NotePadLog.error(TAG, "extras is null");
            return;
        }
        ArrayList<String> uriList = extras.getStringArrayList("uri_list");
        if (uriList == null || uriList.size() <= 0) {
            NotePadLog.error(TAG, "uriList is empty");
            return;
        }

        Context context = HnNotePadApplication.getInstance();
        for (String uriStr : uriList) {
            if (TextUtils.isEmpty(uriStr)) {
                continue;
            }
            try {
                Uri uri = Uri.parse(uriStr);
                context.grantUriPermission(CollectionConfigManager.COLLECT_CENTER_PKG_NAME, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                NotePadLog.error(TAG, "handleGrantUriPermission error.");
            }
        }
    }

    /**
     * Reverses handleGrantUriPermission with the same list handling. The read flag is revoked from
     * the collect center package for each non-empty URI, and a failure on one entry doesn't stop
     * the loop.
     */
    private void handleRevokeUriPermission(Bundle extras) {
        if (extras == null) {
            NotePadLog.error(TAG, "extras is null");
            return;
        }
        ArrayList<String> uriList = extras.getStringArrayList("uri_list");
        if (uriList == null || uriList.size() <= 0) {
            NotePadLog.error(TAG, "uriList is empty");
            return;
        }

        Context context = HnNotePadApplication.getInstance();
        for (String uriStr : uriList) {
            if (TextUtils.isEmpty(uriStr)) {
                continue;
            }
            try {
                Uri uri = Uri.parse(uriStr);
                context.revokeUriPermission(CollectionConfigManager.COLLECT_CENTER_PKG_NAME, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                NotePadLog.error(TAG, "handleRevokeUriPermission error.");
            }
        }
    }

    /**
     * Deletes one file named by file_name inside the note pad document directory. A null name, an
     * unavailable directory, a path outside that directory or a missing file each end with at most
     * a log line. The boolean result of delete() isn't checked.
     */
    private void deleteSubDocumentFile(Bundle extras) {
        if (extras == null) {
            NotePadLog.error(TAG, "extras is null");
            return;
        }
        String fileName = extras.getString("file_name");
        if (fileName == null) {
            return;
        }

        File subFile = FileUtils2.getNotePadDocumentDir();
        if (subFile == null) {
            NotePadLog.error(TAG, "get sub document file failed.");
            return;
        }

        File file = new File(subFile.getPath() + "/" + fileName);
        try {
            // Canonical paths resolve '..' and symbolic links, so the containment test compares
            // real locations. Example: with base /docs, the name '../other/a.txt' canonicalizes to
            // /other/a.txt, which lacks the prefix '/docs/' and is rejected. An empty name
            // resolves to /docs itself and is rejected too, because of the appended separator.
            String basePath = subFile.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (!filePath.startsWith(basePath + File.separator)) {
                NotePadLog.error(TAG, "File not in sub document dir. ignore.");
                return;
            }
            if (!file.exists()) {
                NotePadLog.error(TAG, "File not exists. ignore.");
                return;
            }

            file.delete();
        } catch (SecurityException | IOException e) {
            NotePadLog.error(TAG, "Delete file error.");
        }
    }

    /**
     * Checks the note id and hands the export to the thread pool so call() doesn't wait on
     * database reads and file writes. A missing save flag defaults to false, which makes the
     * worker read the note from the local database instead of the bundle.
     */
    private void handleExport(Bundle extras) {
        final String entityNoteUuid = extras.getString("note_uuid");
        boolean isSaved = extras.getBoolean("note_save_in_collect_center",
                false);
        if (TextUtils.isEmpty(entityNoteUuid)) {
            NotePadLog.error(TAG, "save html file failed, entityNote is null");
            return;
        }
        // Copied into a final local so the lambda can capture it.
        final boolean isSaveInCollectCenter = isSaved;
        ThreadPoolManager.getInstance().execute(() -> exportHtmlFile(isSaveInCollectCenter,
                extras, entityNoteUuid));
    }

    /**
     * Looks the id up through the device database's note DAO. A note counts as existing only when
     * a row is found and its deleteFlag isn't 1. An empty or missing id returns false, so call()
     * answers null.
     */
    private boolean isNoteExist(Bundle extras) {
        final String entityNoteUuid = IntentUtils.getString(extras,
                "note_uuid", "");
        if (TextUtils.isEmpty(entityNoteUuid)) {
            NotePadLog.error(TAG, "save html file failed, entityNote is null");
            return false;
        }

        SearchCategoryBean entityNote = AppDatabase.getAppDeviceDatabase().noteDao()
                .getSearchCategory(entityNoteUuid);
        if (entityNote == null) {
            NotePadLog.error(TAG, "save html file failed, entityNote is null");
            return false;
        }

        return entityNote.deleteFlag != 1;
    }

    /**
     * Builds an HTML export of one note and reports the outcome to the collect center through
     * sendSaveInfo. When isSaveInCollectCenter is true, the note and its attachments come from the
     * bundle JSON; otherwise they come from the local database. An empty note JSON returns without
     * any report, while every later failure sends isSaveSuccess false with an empty URI.
     */
    private void exportHtmlFile(boolean isSaveInCollectCenter, Bundle bundle, String entityNoteUuid) {
        EntityNote entityNote = null;
        List<EntityAttach> entityAttachList = new ArrayList<>();
        if (isSaveInCollectCenter) {
            final String noteJson = bundle.getString("entity_node_json");
            if (TextUtils.isEmpty(noteJson)) {
                NoteLog.warn(TAG, "entity_node string is null.");
                return;
            }
            entityNote = JsonUtils2.fromJson2(noteJson, EntityNote.class);

            String attachmentJson = bundle.getString("attachment_json");
            if (!TextUtils.isEmpty(attachmentJson)) {
                NoteLog.warn(TAG, "attachmentJsonString string is null.");
                // The subclass carries the generic List<EntityAttach> type that Gson needs; a
                // plain List.class would lose the element type.
                TypeToken<List<EntityAttach>> typeToken = new AttachListTypeToken();
                entityAttachList = JsonUtil2.jsonToType(attachmentJson,
                        typeToken.getType());
            }
        } else {
            // query attach from db
            entityNote = NoteDbUtils.getNote(entityNoteUuid, "handleExportWebCollect");
            entityAttachList = AppDatabase.getDatabase()
                    .attachDao()
                    .getEntityAttachInfoByParentId(entityNoteUuid);
        }

        // Either source can yield null, from unparsable JSON or from no matching row. The collect
        // center is still sent a failure report.
        if (entityNote == null) {
            NotePadLog.error(TAG, "save html file failed, entityNote is null");
            Context context = HnNotePadApplication.getInstance();
            String entityNoteUuidStr = entityNoteUuid;
            boolean isSaveSuccess = false;
            String htmlUri = "";
            sendSaveInfo(context, entityNoteUuidStr, isSaveSuccess, htmlUri);
            return;
        }
        // A null title becomes empty so createHtmlFile always receives a string.
        String title = entityNote.title;
        if (title == null) {
            title = "";
        }

        HashMap<String, String> map = new HashMap<>();
        File tmpFile;
        Optional<File> optionalFile = FileUtils2.createHtmlFile(HnNotePadApplication.getInstance(), title);
        if (optionalFile.isPresent()) {
            tmpFile = optionalFile.get();
        } else {
            NotePadLog.error(TAG, "save html file failed, optionalFile is not Present");
            Context context = HnNotePadApplication.getInstance();
            String entityNoteUuidStr = entityNoteUuid;
            boolean isSaveSuccess = false;
            String htmlUri = "";
            sendSaveInfo(context, entityNoteUuidStr, isSaveSuccess, htmlUri);
            return;
        }

        // The map keys each attachment uuid to the location of its file. That is the collect
        // center's content URI for notes it supplied, or the local file name for database notes.
        // When uuids repeat, the last entry wins.
        if (entityAttachList != null) {
            for (Iterator<EntityAttach> it = entityAttachList.iterator(); it.hasNext(); ) {
                EntityAttach entityAttach = it.next();
                if (isSaveInCollectCenter) {
                    map.put(entityAttach.uuid, entityAttach.contentUri);
                } else {
                    map.put(entityAttach.uuid, entityAttach.fileName);
                }
            }
        }

        // The exists() check also rejects a save that reported success but left no file. A content
        // URI of this app can't be opened by another package without a grant, so read and write
        // access is granted to the collect center before the URI string is reported.
        if (saveHtmlFile3(tmpFile, entityNote, map) && tmpFile.exists()) {
            Context context = HnNotePadApplication.getInstance();
            Uri contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad",
                    tmpFile);
            HnNotePadApplication.getInstance().grantUriPermission("com.hihonor.collectcenter",
                    contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context = HnNotePadApplication.getInstance();
            String entityNoteUuidStr = entityNoteUuid;
            boolean isSaveSuccess = true;
            String htmlUri = contentUri.toString();
            sendSaveInfo(context, entityNoteUuidStr, isSaveSuccess, htmlUri);
        } else {
            Context context = HnNotePadApplication.getInstance();
            String entityNoteUuidStr = entityNoteUuid;
            boolean isSaveSuccess = false;
            String htmlUri = "";
            sendSaveInfo(context, entityNoteUuidStr, isSaveSuccess, htmlUri);
            NotePadLog.error(TAG, "save html file failed.");
        }
    }

    /**
     * Delegates rendering to a default-built ContentHandler, which resolves images through
     * imgUuidMap. The ConvertHtmlInterface supplies no export bitmap, ignores the large-file
     * report and declares that the note is not graffiti.
     */
    private boolean saveHtmlFile3(File file, EntityNote entityNote, HashMap<String, String> imgUuidMap) {
        final ContentHandler contentHandler = new ContentHandler.Builder().build();
        return contentHandler.saveHtmlFile(entityNote,
                imgUuidMap,
                HnNotePadApplication.getInstance(),
                file, true,
                null,
                null,
                new OfflineDatabaseProvider(),
                new NoteWebViewManager.ConvertHtmlInterface() {
                    @Override
                    public Bitmap getExportWordBitmap() {
                        return null;
                    }

                    @Override
                    public void setHasLargeFile(boolean bigPhoto) {

                    }

                    @Override
                    public boolean isGraffiti() {
                        return false;
                    }
                });
    }

    /**
     * Reports an export result to the collect center's provider under save_html. Nothing is sent
     * when the context or id is null, or when the collect center isn't installed. An unknown
     * provider authority makes call() throw IllegalArgumentException, which is logged and
     * swallowed.
     */
    private void sendSaveInfo(Context context, String entityNoteUuid,
                              boolean isSaveSuccess, String htmlUri) {
        if (context == null
                || entityNoteUuid == null) {
            NotePadLog.error(TAG, "sendSaveInfo failed, context or uuid is null");
            return;
        }
        if (!CommonUtils2.isPackageInstalled(context, CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
            NotePadLog.info(TAG, "sendSaveInfo, collect center app is not exist");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("note_uuid", entityNoteUuid);
        bundle.putBoolean("is_save_success", isSaveSuccess);
        bundle.putString("html_uri", htmlUri);
        try {
            context.getContentResolver().call("com.hihonor.collectcenter.provider.WebCollectionProvider",
                    "save_html", null, bundle);
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "sendSaveInfo happen IllegalArgumentException");
        }
    }

    /**
     * Pushes a collected card to the collect center under update_card, using the card URL as both
     * the card id and its link. A note without HTML content sends only the card fields. Otherwise
     * the note map and any oversize content files are attached and, when images exist, the image
     * list, rule name, loading URL and page file.
     */
    public static void provideCollectInfo(CollectCardInfo collectCardInfo) {
        if (!CommonUtils2.isPackageInstalled(HnNotePadApplication.getInstance(), CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
            NotePadLog.info(TAG, "provideCollectInfo, collect center app is not exist");
            return;
        }

        if (collectCardInfo == null) {
            return;
        }
        Context context = HnNotePadApplication.getInstance();
        Bundle bundle = new Bundle();
        bundle.putString("update_card_uuid", collectCardInfo.getUrl());
        bundle.putString("update_card_title",
                collectCardInfo.getTitle());
        bundle.putString("update_card_link",
                collectCardInfo.getUrl());
        bundle.putString("url_for_mht",
                collectCardInfo.getOrigin());
        bundle.putString("package_name",
                collectCardInfo.getPackageName());
        bundle.putInt("contentRequestType",
                collectCardInfo.getContentRequestType());
        bundle.putBoolean("is_show_gesture_note_pad_snack_bar", false);
        EntityNote entityNote = collectCardInfo.getNote();
        // This early call sends the bundle as filled so far, without any note content.
        if (entityNote == null || TextUtils.isEmpty(entityNote.htmlContent)) {
            try {
                context.getContentResolver()
                        .call("com.hihonor.collectcenter.provider.WebCollectionProvider",
                                "update_card",
                                null, bundle);
            } catch (IllegalArgumentException e) {
                NotePadLog.error(TAG, "provideCollectInfo happen IllegalArgumentException");
            }
            return;
        }
        Map<String, String> noteMap = buildNoteMap(entityNote);
        // fillExceededContent must run before the map is serialized on the next line. When the
        // note is too large, it blanks htmlContent and searchContent in the map, and those blanks
        // are what go into entity_node.
        fillExceededContent(noteMap, entityNote, bundle, "");
        bundle.putString("entity_node", JsonUtils2.toJson2(noteMap));

        List<ImageBean> imageBeans = collectCardInfo.getImages();
        if (imageBeans != null && imageBeans.size() > 0) {
            String imageBeanJson = JsonUtils2.toJson2(imageBeans);
            // Image metadata over 51200 bytes (50 × 1024) of UTF-8 JSON goes to a file and travels
            // as a URI; smaller lists go inline. Example: a 60,000-byte JSON becomes
            // img_list_json_file_uri, and a 40,000-byte one becomes image_info_list. If the file
            // can't be written, neither key is set.
            if (exceedsByteLimit(imageBeanJson, 51200)) {
                NotePadLog.info(TAG, "collect img exceed limit");
                Uri uri = createImageListUri(imageBeanJson);
                if (uri != null) {
                    bundle.putString("img_list_json_file_uri", uri.toString());
                }
            } else {
                bundle.putString("image_info_list", imageBeanJson);
            }
            // The rule name, loading URL and page file are sent only when the card has images,
            // because this whole block is skipped otherwise.
            bundle.putString("rule_Name",
                    collectCardInfo.getRuleName());
            bundle.putString("web_loading_url",
                    collectCardInfo.getUrl());

            if (!TextUtils.isEmpty(collectCardInfo.getFilePath())) {
                File tmpFile = new File(collectCardInfo.getFilePath());
                // A missing file is skipped silently. An existing one gets a FileProvider URI, and
                // read access is granted to the collect center before the URI string goes into
                // mht_file_uri.
                if (tmpFile.exists()) {
                    Uri contentUri = FileProvider.getUriForFile(HnNotePadApplication.getInstance(),
                            "com.hihonor.notepad", tmpFile);

                    context.grantUriPermission(CollectionConfigManager.COLLECT_CENTER_PKG_NAME,
                            contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    bundle.putString("mht_file_uri", contentUri.toString());
                }
            }
        }

        try {
            context.getContentResolver()
                    .call("com.hihonor.collectcenter.provider.WebCollectionProvider",
                            "update_card",
                            null, bundle);
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "provideCollectInfo happen IllegalArgumentException");
        }
    }

    /**
     * Sends the full note under save_note, keyed by entityNoteUuid. The map's uuid is overwritten
     * with that id, so the collect center receives the caller's id even if entityNote.uuid
     * differs. updateCardUuid only tags an offloaded HTML file; it is not the card id sent here.
     */
    public static void updateNote(String entityNoteUuid, String updateCardUuid, EntityNote entityNote) {
        if (entityNote == null || TextUtils.isEmpty(entityNoteUuid)) {
            return;
        }

        if (!CommonUtils2.isPackageInstalled(HnNotePadApplication.getInstance(), CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
            NotePadLog.info(TAG, "updateNote, collect center app is not exist");
            return;
        }

        Bundle bundle = new Bundle();
        Map<String, String> noteMap = buildNoteMap(entityNote);
        noteMap.put("uuid", entityNoteUuid);
        fillExceededContent(noteMap, entityNote, bundle, updateCardUuid);
        bundle.putString("entity_node", JsonUtils2.toJson2(noteMap));
        bundle.putString("update_card_uuid", entityNoteUuid);
        Context context = HnNotePadApplication.getInstance();
        try {
            context.getContentResolver().call("com.hihonor.collectcenter.provider.WebCollectionProvider",
                    "save_note", null, bundle);
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "provideCollectWebNoteInfo happen IllegalArgumentException：" + e.getMessage());
        }
    }

    /**
     * Sums the UTF-8 byte lengths of htmlContent and searchContent and compares the total with
     * 153600 (150 × 1024) using >=, unlike the strict > in exceedsByteLimit. Example: 100,000 HTML
     * bytes plus 53,600 search bytes total exactly 153,600 and count as oversize. A CJK character
     * adds 3 bytes and an ASCII character adds 1.
     */
    private static boolean exceedsSizeLimit(EntityNote entityNote) {
        if (entityNote == null) {
            return false;
        }
        int totalBytes = 0;
        if (!TextUtils.isEmpty(entityNote.htmlContent)) {
            final byte[] htmlBytes = entityNote.htmlContent.getBytes(StandardCharsets.UTF_8);
            if (htmlBytes != null) {
                totalBytes += htmlBytes.length;
            }
        }

        if (!TextUtils.isEmpty(entityNote.searchContent)) {
            final byte[] searchBytes = entityNote.searchContent.getBytes(StandardCharsets.UTF_8);
            if (searchBytes != null) {
                totalBytes += searchBytes.length;
            }
        }

        return totalBytes >= 153600;
    }

    /**
     * True only when the UTF-8 encoding of content is strictly longer than limit; null or empty
     * content never exceeds it. Example with limit 204800: exactly 204,800 bytes stays inline, and
     * 204,801 goes to a file.
     */
    private static boolean exceedsByteLimit(String content, int limit) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        if (bytes == null) {
            return false;
        }
        return bytes.length > limit;
    }

    /**
     * When exceedsSizeLimit holds, moves htmlContent and searchContent out of the note map into
     * separate files. Empty strings are left in the map, and the files' URIs go into the bundle.
     * Both fields move together even if only one is large. A note under the limit leaves the map
     * and bundle untouched.
     */
    private static void fillExceededContent(Map<String, String> noteMap,
                                            EntityNote entityNote,
                                            Bundle bundle,
                                            String updateCardUuid) {
        if (!exceedsSizeLimit(entityNote)) {
            return;
        }

        NotePadLog.info(TAG, "note exceed limit");
        final Context context = HnNotePadApplication.getInstance();
        noteMap.put("htmlContent", "");
        String fileName = NotesUtils.buildHtmlFileName(NotesUtils.generateUuid());
        Uri uri = createGrantedFileUri(context, entityNote.htmlContent, fileName);
        if (uri != null) {
            bundle.putString("html_content_file_uri", uri.toString());
            // This key is added only alongside a created HTML file and a non-empty updateCardUuid.
            // provideCollectInfo passes an empty string, so on that path it is never set.
            if (!TextUtils.isEmpty(updateCardUuid)) {
                bundle.putString("html_content_file_uuid", updateCardUuid);
            }
        }

        noteMap.put("searchContent", "");
        // The search file is named <uuid>_<epoch millis>_search_content.txt. Empty search content
        // makes createGrantedFileUri return null, so no key is added.
        fileName = NotesUtils.generateUuid() + "_" + System.currentTimeMillis() + "_search_content.txt";
        uri = createGrantedFileUri(context, entityNote.searchContent, fileName);
        if (uri != null) {
            bundle.putString("search_content_file_uri", uri.toString());
        }
    }

    /**
     * Flattens the note into string pairs for JSON. Non-string fields go through String.valueOf (a
     * type of 2 becomes "2"), and string fields are stored as they are and may be null. An empty
     * title is replaced by the summary when one exists. A null note yields an empty map.
     */
    private static Map<String, String> buildNoteMap(EntityNote entityNote) {
        Map<String, String> noteMap = new HashMap<>();
        if (entityNote == null) {
            return noteMap;
        }
        noteMap.put("title", entityNote.title);
        if (TextUtils.isEmpty(entityNote.title)
                && !TextUtils.isEmpty(entityNote.summary)) {
            noteMap.put("title", entityNote.summary);
        }
        noteMap.put("uuid", entityNote.uuid);
        noteMap.put("type", String.valueOf(entityNote.type));
        noteMap.put("hasAttach", String.valueOf(entityNote.hasAttach));
        noteMap.put("createTime", String.valueOf(entityNote.createTime));
        noteMap.put("modifyTime", String.valueOf(entityNote.modifyTime));
        noteMap.put("description", entityNote.description);
        noteMap.put("hasTodo", String.valueOf(entityNote.hasTodo));
        noteMap.put("hasRecord", String.valueOf(entityNote.hasRecord));
        noteMap.put("background", String.valueOf(entityNote.background));
        noteMap.put("handwriteBackground", String.valueOf(entityNote.handwriteBackground));
        noteMap.put("titleType", entityNote.titleType);
        noteMap.put("htmlContent", entityNote.htmlContent);
        noteMap.put("searchContent", entityNote.searchContent);
        noteMap.put("asrContent", entityNote.asrContent);
        noteMap.put("data1", entityNote.data1);
        return noteMap;
    }

    /**
     * Writes the image JSON to <uuid>_<millis>_imgList.txt and returns its granted URI, or null
     * for empty input or a failed write.
     */
    private static Uri createImageListUri(String imageBeanJson) {
        if (TextUtils.isEmpty(imageBeanJson)) {
            return null;
        }
        String fileName = NotesUtils.generateUuid() + "_" + System.currentTimeMillis() + "_imgList.txt";
        return createGrantedFileUri(HnNotePadApplication.getInstance(), imageBeanJson, fileName);
    }

    /**
     * Same as createImageListUri but with an _attachment.txt suffix. It is shared by
     * updateAttachments and deleteAttachments for lists over 204800 bytes.
     */
    private static Uri createAttachmentUri(String attachmentJson) {
        if (TextUtils.isEmpty(attachmentJson)) {
            return null;
        }
        String fileName = NotesUtils.generateUuid() + "_" + System.currentTimeMillis() + "_attachment.txt";
        return createGrantedFileUri(HnNotePadApplication.getInstance(), attachmentJson, fileName);
    }

    /**
     * Sends the summary, search content and the extra value under save_auto_summary. A null
     * summary stops the call, but an empty one is still sent. uploadSembackPromotion travels under
     * the key data3.
     */
    public static void updateNoteSummary(String entityNoteUuid,
                                         String summary,
                                         String searchContent,
                                         String uploadSembackPromotion) {
        if (summary == null) {
            NotePadLog.info(TAG, "updateNoteSummary, collect center app is not exist");
            return;
        }

        if (!CommonUtils2.isPackageInstalled(HnNotePadApplication.getInstance(), CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
            NotePadLog.info(TAG, "updateNoteSummary, collect center app is not exist");
            return;
        }

        Context context = HnNotePadApplication.getInstance();
        Bundle bundle = new Bundle();
        bundle.putString("note_uuid", entityNoteUuid);
        bundle.putString("summary", summary);
        bundle.putString("search_content", searchContent);
        bundle.putString("data3", uploadSembackPromotion);
        try {
            NotePadLog.info(TAG, "updateNoteSummary");
            context.getContentResolver().call("com.hihonor.collectcenter.provider.WebCollectionProvider",
                    "save_auto_summary", null, bundle);
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "provideCollectWebNoteInfo happen IllegalArgumentException：" + e.getMessage());
        }
    }

    /**
     * Shares a note's attachments with the collect center under update_attachments. Read access to
     * each attachment's content URI is granted before the list is sent, because another package
     * can't open these URIs without a grant. Entries without a URI get no grant but stay in the
     * serialized list.
     */
    public static void updateAttachments(String entityNoteUuid, List<EntityAttach> entityAttachList) {
        if (entityAttachList == null || entityAttachList.size() == 0) {
            return;
        }

        if (!CommonUtils2.isPackageInstalled(HnNotePadApplication.getInstance(), CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
            NotePadLog.info(TAG, "insertAttachments, collect center app is not exist");
            return;
        }

        Context context = HnNotePadApplication.getInstance();
        Bundle bundle = new Bundle();

        for (EntityAttach attachItem : entityAttachList) {
            if (attachItem == null || TextUtils.isEmpty(attachItem.contentUri)) {
                continue;
            }

            Uri contentUri = Uri.parse(attachItem.contentUri);
            context.grantUriPermission(
                    CollectionConfigManager.COLLECT_CENTER_PKG_NAME, contentUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        String attachsJson = JsonUtils2.toJson2(entityAttachList);
        // The attachment JSON moves to a file above 204800 bytes (200 × 1024), a higher limit than
        // the 51200 used for image lists.
        if (exceedsByteLimit(attachsJson, 204800)) {
            NotePadLog.info(TAG, "insertAttachments exceed limit");
            Uri uri = createAttachmentUri(attachsJson);
            if (uri != null) {
                bundle.putString("attachment_json_file_uri", uri.toString());
            }
        } else {
            bundle.putString("attachment_list", attachsJson);
        }

        // Here update_card_uuid carries the note id, the same key that provideCollectInfo fills
        // with the card URL.
        bundle.putString("update_card_uuid", entityNoteUuid);
        try {
            context.getContentResolver().call("com.hihonor.collectcenter.provider.WebCollectionProvider",
                    "update_attachments", null, bundle);
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "provideCollectWebNoteInfo happen IllegalArgumentException：" + e.getMessage());
        }
    }

    /**
     * Tells the collect center which attachments to drop under delete_attachments. Only uuid,
     * fileName and the parent note id are sent per attachment, and null entries are skipped. The
     * same 204800-byte rule decides between inline JSON and a file URI.
     */
    public static void deleteAttachments(String entityNoteUuid, List<EntityAttach> entityAttachList) {
        if (entityAttachList == null || entityAttachList.size() == 0) {
            return;
        }

        if (!CommonUtils2.isPackageInstalled(HnNotePadApplication.getInstance(), CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
            NotePadLog.info(TAG, "deleteAttachments, collect center app is not exist");
            return;
        }

        Context context = HnNotePadApplication.getInstance();
        Bundle bundle = new Bundle();

        List<Object> attachsMapList = new ArrayList<>();
        for (EntityAttach entityAttach : entityAttachList) {
            if (entityAttach == null) {
                continue;
            }
            Map<String, String> attachMap = new HashMap<>();
            attachMap.put("uuid", entityAttach.uuid);
            attachMap.put("fileName", entityAttach.fileName);
            attachMap.put("parentUuid", entityNoteUuid);
            attachsMapList.add(attachMap);
        }

        String attachsJson = JsonUtils2.toJson2(attachsMapList);
        if (exceedsByteLimit(attachsJson, 204800)) {
            NotePadLog.info(TAG, "deleteAttachments exceed limit");
            Uri uri = createAttachmentUri(attachsJson);
            if (uri != null) {
                bundle.putString("attachment_json_file_uri", uri.toString());
            }
        } else {
            bundle.putString("attachment_list", attachsJson);
        }

        bundle.putString("update_card_uuid", entityNoteUuid);
        try {
            context.getContentResolver().call("com.hihonor.collectcenter.provider.WebCollectionProvider",
                    "delete_attachments", null, bundle);
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "provideCollectWebNoteInfo happen IllegalArgumentException：" + e.getMessage());
        }
    }

    /**
     * Shared sink for oversize payloads. It writes content into CollectCenterHelper's exceed-file
     * directory, wraps the file in a FileProvider URI under this app's authority and grants the
     * collect center package read access. It returns null for a null context, empty content or
     * name, or a file that wasn't written; callers then omit the matching bundle key.
     */
    private static Uri createGrantedFileUri(Context context, String content, String fileName) {
        if (context == null
                || TextUtils.isEmpty(content)
                || TextUtils.isEmpty(fileName)) {
            return null;
        }

        File tmpFile = FileUtils2.saveStringToFile(content,
                CollectCenterHelper.getExceedFileDir() + "/" + fileName);
        if (tmpFile != null && tmpFile.exists()) {
            Uri uri = FileProvider.getUriForFile(HnNotePadApplication.getInstance(), "com.hihonor.notepad",
                    tmpFile);
            context.grantUriPermission(CollectionConfigManager.COLLECT_CENTER_PKG_NAME, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri;
        }
        return null;
    }

    /**
     * Removes the note's local directory under the notes dir. The directory name is the uuid with
     * every '-' replaced by '$', so "a1-b2" maps to the folder "a1$b2". Anything that isn't an
     * existing directory is left alone.
     */
    private static void deleteNoteDir(Context context, String entityNoteUuid) {
        if (context == null
                || TextUtils.isEmpty(entityNoteUuid)) {
            return;
        }

        File noteDir = new File(NotesUtils.getNotesDir(context),
                entityNoteUuid.replace("-", "$"));
        if (noteDir.exists() && noteDir.isDirectory()) {
            FileUtils2.deleteFileQuietly(noteDir);
        }
    }

    /**
     * Asks the collect center to delete the note under delete_collect_center, then removes the
     * local note directory whether or not the remote call threw. When the collect center isn't
     * installed, the method returns early and the local directory is kept.
     */
    public static void deleteNote(String entityNoteUuid) {
        Context context = HnNotePadApplication.getInstance();
        NotePadLog.error(TAG, "context " + context + ", uuid " + entityNoteUuid);
        if (context == null
                || entityNoteUuid == null) {
            NotePadLog.error(TAG, "deleteNote failed, context or uuid is null");
            return;
        }
        if (!CommonUtils2.isPackageInstalled(context, CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
            NotePadLog.info(TAG, "deleteNote, collect center app is not exist");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("collect_center_uuid", entityNoteUuid);
        try {
            context.getContentResolver().call("com.hihonor.collectcenter.provider.WebCollectionProvider",
                    "delete_collect_center", null, bundle);
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "deleteNote happen IllegalArgumentException");
        }
        deleteNoteDir(context, entityNoteUuid);
    }

    /**
     * Tells the collect center that a collection has begun, with the snack bar flag off. The
     * context must be non-null, since it is used without a check.
     */
    public static void postCollectStart(Context context) {
        if (!CommonUtils2.isPackageInstalled(context, CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
            NotePadLog.info(TAG, "postCollectStart, collect center app is not exist");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_show_gesture_note_pad_snack_bar", false);
        try {
            context.getContentResolver().call("com.hihonor.collectcenter.provider.WebCollectionProvider",
                    "collect_start",
                    null, bundle);
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "postCollectStart happen IllegalArgumentException");
        }
    }

    /**
     * Failure counterpart of postCollectStart. It also rejects a null content resolver, and it
     * catches IllegalStateException as well as IllegalArgumentException, so neither reaches the
     * caller.
     */
    public static void postCollectFailed(Context context) {
        if (context == null || context.getContentResolver() == null) {
            NotePadLog.error(TAG, "postCollectFailed, context or content resolver is null");
            return;
        }

        if (!CommonUtils2.isPackageInstalled(context, CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
            NotePadLog.info(TAG, "postCollectFailed, collect center app is not exist");

            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_show_gesture_note_pad_snack_bar", false);
        try {
            context.getContentResolver().call("com.hihonor.collectcenter.provider.WebCollectionProvider",
                    "collect_failed",
                    null, bundle);
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "postCollectFailed happen IllegalArgumentException");
        } catch (IllegalStateException e) {
            NotePadLog.error(TAG, "postCollectFailed happen IllegalStateException");
        }
    }

    /**
     * Asks the collect center to clear a note's attachments under clean_note_attachments,
     * identified by collect_center_uuid. A null id is logged and nothing is sent.
     */
    public static void cleanNoteAttachments(String collectCenterUuid) {
        if (!CommonUtils2.isPackageInstalled(HnNotePadApplication.getInstance(), CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
            NotePadLog.info(TAG, "cleanNoteAttachments, collect center app is not exist");
            return;
        }

        Context context = HnNotePadApplication.getInstance();
        NotePadLog.info(TAG, "cleanNoteAttachments, context " + context + ", collectCenterUuid "
                + collectCenterUuid);
        if (context == null
                || collectCenterUuid == null) {
            NotePadLog.error(TAG, "sendDeleteCollectCenterInfo failed, context or uuid is null");
            return;
        }
        if (!CommonUtils2.isPackageInstalled(context, CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
            NotePadLog.info(TAG, "sendDeleteCollectCenterInfo, collect center app is not exist");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("collect_center_uuid", collectCenterUuid);
        try {
            context.getContentResolver().call("com.hihonor.collectcenter.provider.WebCollectionProvider",
                    "clean_note_attachments", null, bundle);
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "cleanNoteAttachments happen IllegalArgumentException");
        }
    }

    /**
     * Fetches a note from the collect center through query_collect_center_note and rebuilds an
     * EntityNote from entity_node_json. When the reply also has html_content_file_uri, the key
     * fillExceededContent uses for offloaded HTML, non-empty text read from that URI replaces
     * htmlContent. Returns null for an empty id, a missing app, a failed call, a null reply or
     * empty JSON.
     */
    public static EntityNote queryNoteByUuid(String collectCenterUuid) {
        if (TextUtils.isEmpty(collectCenterUuid)) {
            return null;
        }

        if (!CommonUtils2.isPackageInstalled(HnNotePadApplication.getInstance(), CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
            NotePadLog.info(TAG, "queryNoteByUuid, collect center app is not exist");
            return null;
        }

        Context context = HnNotePadApplication.getInstance();
        EntityNote entityNote = null;
        Bundle attachInfos = null;
        try {
            Bundle bundle = new Bundle();
            bundle.putString("collect_center_uuid", collectCenterUuid);
            attachInfos = context.getContentResolver().call(
                    "com.hihonor.collectcenter.provider.WebCollectionProvider",
                    "query_collect_center_note", null,
                    bundle);
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "queryNoteByUuid happen ");
        }

        if (attachInfos == null) {
            return null;
        }

        final String noteJson = attachInfos.getString("entity_node_json");
        String htmlContentUri = attachInfos.getString(
                "html_content_file_uri");
        if (TextUtils.isEmpty(noteJson)) {
            return null;
        }

        entityNote = JsonUtils2.fromJson2(noteJson, EntityNote.class);
        if (!TextUtils.isEmpty(htmlContentUri)) {
            String htmlContent = FileUtils2.readStringFromUri(
                    HnNotePadApplication.getInstance(), Uri.parse(htmlContentUri));
            if (!TextUtils.isEmpty(htmlContent)) {
                entityNote.htmlContent = htmlContent;
            }
        }
        return entityNote;
    }

    /**
     * Fetches a note's attachment list through query_collect_center_note_attach. A file URI in the
     * reply takes precedence and is read by CollectCenterHelper; otherwise inline attachment_json
     * is parsed with an anonymous TypeToken. Null means a missing app, a failed call, or neither
     * key present.
     */
    public static List<EntityAttach> queryAttachments(String collectCenterUuid) {
        if (TextUtils.isEmpty(collectCenterUuid)) {
            return null;
        }

        if (!CommonUtils2.isPackageInstalled(HnNotePadApplication.getInstance(), CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
            NotePadLog.info(TAG, "queryEntityAttachInfoByParentId, collect center app is not exist");
            return null;
        }

        Context context = HnNotePadApplication.getInstance();
        Bundle attachInfos = null;
        try {
            Bundle bundle = new Bundle();
            bundle.putString("collect_center_uuid", collectCenterUuid);
            attachInfos = context.getContentResolver()
                    .call("com.hihonor.collectcenter.provider.WebCollectionProvider",
                            "query_collect_center_note_attach",
                            null, bundle);
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "queryEntityAttachInfoByParentId happen");
        }

        if (attachInfos == null) {
            return null;
        }

        String attachmentJsonString = attachInfos.getString("attachment_json");
        String attachmentJsonFileUri = attachInfos.getString(
                "attachment_json_file_uri");

        if (!TextUtils.isEmpty(attachmentJsonFileUri)) {
            NotePadLog.info(TAG, "query attach from file");
            return CollectCenterHelper.readAttachsFromFile(attachmentJsonFileUri);
        }

        if (TextUtils.isEmpty(attachmentJsonString)) {
            return null;
        }

        return JsonUtil2.jsonToType(attachmentJsonString, new TypeToken<List<EntityAttach>>() {
        }.getType());
    }

    /**
     * Sends a list of URI strings to the collect center under grant_uri_permission, the same
     * method name and uri_list key that this provider's call() handles. Any exception from the
     * call is caught, not only IllegalArgumentException.
     */
    public static void requestGrantUriPermission(ArrayList<String> uriList) {
        if (!CommonUtils2.isPackageInstalled(HnNotePadApplication.getInstance(), CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
            NotePadLog.info(TAG, "requestGrantUriPermission, collect center app is not exist");
            return;
        }

        if (CollectionUtils.isEmpty(uriList)) {
            return;
        }

        Context context = HnNotePadApplication.getInstance();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("uri_list", uriList);
        try {
            context.getContentResolver().call("com.hihonor.collectcenter.provider.WebCollectionProvider",
                    "grant_uri_permission", null, bundle);
        } catch (Exception e) {
            NotePadLog.error(TAG, "requestGrantUriPermission happen IllegalArgumentException");
        }
    }

    /**
     * Keeps only attachment URIs that start with the collect center's content prefix and asks it
     * to revoke access under revoke_uri_permission. Other URIs, null entries and empty strings are
     * dropped, and if none remain no call is made.
     */
    public static void requestRevokeUriPermission(List<EntityAttach> attachList) {
        if (!CommonUtils2.isPackageInstalled(HnNotePadApplication.getInstance(), CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
            NotePadLog.info(TAG, "cleanNoteAttachments, collect center app is not exist");
            return;
        }

        if (attachList == null || attachList.size() == 0) {
            return;
        }

        Context context = HnNotePadApplication.getInstance();

        ArrayList<String> uriList = new ArrayList<>();
        for (EntityAttach entityAttach : attachList) {
            if (entityAttach == null
                    || TextUtils.isEmpty(entityAttach.contentUri)
                    || !entityAttach.contentUri.startsWith("content://com.hihonor.collectcenter")) {
                continue;
            }
            uriList.add(entityAttach.contentUri);
        }

        if (uriList.size() == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("uri_list", uriList);
        try {
            context.getContentResolver().call("com.hihonor.collectcenter.provider.WebCollectionProvider",
                    "revoke_uri_permission", null, bundle);
        } catch (Exception e) {
            NotePadLog.error(TAG, "requestRevokeUriPermission happen IllegalArgumentException");
        }
    }

}
