/*
 * Stores a finished CollectTask as a note. saveCollection picks one of three savers by collect
 * type: offline page, new online card, or adding a card to an existing note. Each saver runs on a
 * background executor. It builds or loads an EntityNote, fills its description JSON and editor
 * data1, writes it to the note table and reports success. Then it calls notifyCollectFailure, the
 * load-finish listener and the result callback. saveOnlineCardBitmap separately writes a card
 * image as a JPEG attach, and attachHtmlIfNeeded moves large HTML into an attach file before the
 * note is written.
 */
package picdownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.GsonBuilder;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.bean.ElementInfoBean.EditorElement;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.edit.webview.CanEditElementEnum;
import com.hihonor.notes.note.edit.webview.JsVersionEnum;
import com.hihonor.notes.offlinecollect.bean.ImageBean;
import com.hihonor.notes.offlinecollect.config.CollectionConfigManager;
import com.hihonor.notes.offlinecollect.manager.OfflineCollectManager.LoadFinishListener;
import com.hihonor.notes.offlinecollect.provider.CollectCenterProvider;
import com.hihonor.notes.offlinecollect.utils.CollectionDescriptionJson;
import com.hihonor.notes.offlinecollect.view.CollectionCallback;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.cloud.codec.FileHmacUtils;
import app.collect.CardType;
import app.collect.CollectError;
import app.collect.ShareChannel;
import app.mht.CollectUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import app.mht.OnlineCardUtil;
import app.mht.TaskExecutor2;
import app.collect2.CollectTask;
import logging2.NotePadLog;
import notes.database.NoteDbUtils;

public class CollectionPersistence {

    private static final String TAG = "CollectionPersistence";
    /**
     * Display-width budget used by limitTitleWidth: 100 ASCII characters, or 50 characters that
     * each count as width 2.
     */
    private static final int MAX_TITLE_LEN = 100;

    /**
     * Builds the data1 JSON for a note that shows a collect card, by checking the collect-card
     * element tag on a fresh editor element. The savers store it only on notes that get a card.
     */
    private static String buildCollectCardData() {
        ElementInfoBean.EditorElement.Builder editorElementBuilder = new ElementInfoBean.EditorElement.Builder();
        editorElementBuilder.addCheckEdit(CanEditElementEnum.COLLECT_CARD.getElementTag());
        return JsonUtils2.toJson2(editorElementBuilder.build());
    }

    /**
     * Cuts by display width, not by char count. Chars in 1..126 cost 1 and every other char,
     * including 0 and 127, costs 2; a supplementary character is two chars, so it costs 4. The cut
     * is made before the char that pushes the total past 100. Example with 60 CJK chars: after
     * index 49 the width is 100, index 50 brings it to 102, so substring(0, 50) keeps 50 chars. A
     * null or empty title is returned unchanged.
     */
    private static String limitTitleWidth(String title) {
        if (TextUtils.isEmpty(title)) {
            return title;
        }
        int width = 0;
        for (int index = 0; index < title.length(); index++) {
            char c = title.charAt(index);
            width = width + (c > 0 && c < 127 ? 1 : 2);
            if (width > MAX_TITLE_LEN) {
                return title.substring(0, index);
            }
        }
        return title;
    }

    /**
     * The source package is written only together with a non-null source app name. HTML escaping
     * is turned off so characters such as & and = in the URL stay literal in the JSON instead of
     * becoming unicode escapes.
     */
    private static String buildDescriptionJson(int collectionType, String collectOfflineUrl, String sourceAppName,
        String sourcePackageName) {
        CollectionDescriptionJson descriptionJson = new CollectionDescriptionJson();
        descriptionJson.setCollectionType(collectionType);
        descriptionJson.setOfflineCollectUrl(collectOfflineUrl);
        if (sourceAppName != null) {
            descriptionJson.setSourceAppName(sourceAppName);
            descriptionJson.setSourcePackageName(sourcePackageName);
        }
        return new GsonBuilder().disableHtmlEscaping().create().toJson(descriptionJson);
    }

    /**
     * Builds an html attach row (type 1, text/html) for a file in the note's attach folder, using
     * the full FileProvider URI string as its content URI. It returns null when the parent uuid is
     * empty or the file is null. The row is not inserted here; the caller inserts it.
     */
    private static EntityAttach createFileAttach(Context context, String parentUuid, String uuid, File file) {
        if (TextUtils.isEmpty(parentUuid)) {
            return null;
        }
        if (file == null) {
            return null;
        }

        EntityAttach entityAttach = new EntityAttach();
        entityAttach.fileName = file.getName();
        entityAttach.uuid = uuid;
        entityAttach.parentUuid = parentUuid;
        entityAttach.attachType = 1;
        entityAttach.mimetype = "text/html";
        String contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", file).toString();
        entityAttach.contentUri = contentUri;
        return entityAttach;
    }

    /**
     * Moves the note's inline HTML into a file and points htmlContentUuid at that file. With an
     * existing attach, its file is overwritten in place, its uuid is reused and no row is
     * inserted. Without one, a new uuid, file and attach row are created. The same note object is
     * returned in every case, and it is left untouched when context is null or the file cannot be
     * found or created.
     */
    public static EntityNote saveHtmlContentAsAttach(Context context, EntityNote entityNote, EntityAttach attach) {
        if (context == null) {
            return entityNote;
        }
        if (attach != null) {
            File file = NotesUtils.getCurAttachFile(context, entityNote.uuid, attach.fileName);
            if (file == null) {
                return entityNote;
            }
            FileUtils2.saveStringToFile(entityNote.htmlContent, file.getPath());
            // Content is cleared only once the attach file was found and written.
            entityNote.htmlContent = "";
            entityNote.htmlContentUuid = attach.uuid;
            return entityNote;
        }
        // One uuid names both the html file and the attach row, so a later lookup by
        // htmlContentUuid finds this file.
        String uuid = NotesUtils.generateNoteUuid();
        String outPutFilename = NotesUtils.buildHtmlFileName(uuid);
        File file1 = NotesUtils.createAttachFile(context, entityNote.uuid, outPutFilename);
        if (file1 != null) {
            File file2 = FileUtils2.saveStringToFile(entityNote.htmlContent, file1.getPath());
            EntityAttach attach1 = createFileAttach(context, entityNote.uuid, uuid, file2);
            if (attach1 != null) {
                // The attach row is inserted before the note fields change. The note therefore
                // keeps its inline HTML unless a row for the file exists.
                AppDatabase.getDatabase().attachDao().insertAll(attach1);
                entityNote.htmlContent = "";
                entityNote.htmlContentUuid = uuid;
            }
        }
        return entityNote;
    }

    /**
     * Writes the card bitmap as JPEG at quality 50 and registers it as an image attach of the task
     * note. The file name carries the uuid, size and time, so repeated saves do not collide. The
     * bitmap is recycled here, so callers must not use it afterwards. Returns null if any input is
     * null or the image cannot be written.
     */
    public static String saveOnlineCardBitmap(Context context, CollectTask collectTask, Bitmap result,
        String destPath, String imgPath) {
        if (context != null && collectTask != null && result != null) {
            String attachUuid = NotesUtils.generateNoteUuid();
            // FileOutputStream throws FileNotFoundException, an IOException, when destPath is not
            // an existing writable directory, so that case goes to the catch below.
            File attachFile = new File(destPath, attachUuid + "_" + result.getWidth() + "_" + result.getHeight() + "_"
                + System.currentTimeMillis() + "onlinecard.jpg");
            try (FileOutputStream fos = new FileOutputStream(attachFile)) {
                result.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.flush();
            } catch (IOException e) {
                // On a write failure the bitmap is still recycled and the card HTML is rebuilt
                // with a null attach, so the task keeps card HTML that has no image.
                NotePadLog.warn(TAG, "saveOnlineCardIntoDb IOException");
                result.recycle();
                collectTask.setHtmlContent(OnlineCardUtil.buildHtml(collectTask, null));
                return null;
            }
            result.recycle();
            EntityAttach entityAttach = new EntityAttach();
            entityAttach.uuid = attachUuid;
            entityAttach.fileName = attachFile.getName();
            entityAttach.attachType = 2;
            entityAttach.mimetype = "image/jpeg";
            // The content URI joins a fixed content scheme and authority prefix with only the path
            // part of the FileProvider URI. createFileAttach instead stores the full URI string.
            String contentUri = "content://com.hihonor.notepad" + FileProvider.getUriForFile(context,
                "com.hihonor.notepad", attachFile).getPath();
            entityAttach.contentUri = contentUri;
            entityAttach.parentUuid = collectTask.getUniqueId();
            entityAttach.hash = FileHmacUtils.hmacSha256File(attachFile);
            // The file length is a long and is narrowed to int for both size fields.
            entityAttach.downloadedSize = (int) attachFile.length();
            entityAttach.size = (int) attachFile.length();
            // The savers read hasAttach, the first image and the HTML back from the task, so these
            // task fields are what reaches the note.
            collectTask.setHasAttach(1);
            collectTask.setHtmlContent(OnlineCardUtil.buildHtml(collectTask, entityAttach));
            // The first image, and with it the note's firstAttachUuid, is set only when an image
            // path is given.
            if (!TextUtils.isEmpty(imgPath)) {
                collectTask.setFirstImage(new ImageBean(imgPath, attachUuid));
            }
            // The attach row is inserted only after the file is written and hashed.
            AppDatabase.getDatabase().attachDao().insertAll(entityAttach);
            return attachFile.getPath();
        }
        return null;
    }

    /**
     * Creates a new note for an online card. The title falls back to the origin URL. The URL is
     * used as the summary only when a real title exists, so it never appears twice. Example: empty
     * title with URL u gives title u and summary "". No source app goes into the description.
     */
    public static void saveNewOnlineCardNote(Context context, CollectTask collectTask, CollectionCallback resultCallback,
        LoadFinishListener loadFinishListener) {
        if (collectTask == null) {
            return;
        }

        NotePadLog.debug(TAG, "saveNewOnlineCollectNote start");

        BaseAsyncTask<Void, Integer, Integer> task = new BaseAsyncTask<Void, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Void[] voids) {
                // HTML starts empty; whatever loadCardImage leaves in the task is what the note
                // stores.
                collectTask.setHtmlContent("");
                OnlineCardUtil.loadCardImage(context, collectTask);

                EntityNote entityNote = new EntityNote();
                entityNote.uuid = collectTask.getUniqueId();
                entityNote.title = TextUtils.isEmpty(collectTask.getTitle()) ? collectTask.getOriginUrl()
                    : collectTask.getTitle();
                entityNote.searchContent = collectTask.getTitle() + collectTask.getOriginUrl();
                entityNote.summary = TextUtils.isEmpty(collectTask.getTitle()) ? "" : collectTask.getOriginUrl();
                entityNote.hasAttach = collectTask.getHasAttach();
                entityNote.firstAttachUuid = collectTask.getFirstImage() != null
                    ? collectTask.getFirstImage().getUuid() : null;
                entityNote.htmlContent = collectTask.getHtmlContent();
                entityNote.createTime = System.currentTimeMillis();
                entityNote.modifyTime = System.currentTimeMillis();
                entityNote.dirty = 1;
                entityNote.type = 2;
                entityNote.accountUuid = "default_account_uuid";
                entityNote.titleType = "edit";
                entityNote.deleteFlag = 0;
                entityNote.folderUuid = collectTask.getTag();
                entityNote.favorite = collectTask.getFavorite();

                entityNote.description = CollectionPersistence.buildDescriptionJson(
                    CardType.NEW_ONLINE_CARD.getIndex(),
                    collectTask.getOriginUrl(),
                    null, null);
                entityNote.maxVersion = JsVersionEnum.COLLECT.getVersion();
                entityNote.data1 = CollectionPersistence.buildCollectCardData();
                // insertOrReplace returns a Long, which is narrowed to the int id handed to
                // onPostExecute.
                entityNote.id = AppDatabase.getDatabase().noteDao().insertOrReplace(entityNote).intValue();
                collectTask.setFinishTime(System.currentTimeMillis());
                NotePadReporter.reportUserCollectSuccess(context, CollectUtils.buildReportData(collectTask));
                return entityNote.id;
            }

            @Override
            protected void onPostExecute(final Integer noteId) {
                super.onPostExecute(noteId);
                CollectionPersistence.notifyCollectFailure(context, collectTask.getFailReason());
                CollectUtils.logStep(collectTask.getCollectEnter(), "save note - insert into database - end");
                if (loadFinishListener != null) {
                    loadFinishListener.onLoadFinish();
                }

                if (resultCallback != null && noteId != null) {
                    resultCallback.onCollectResult(collectTask.getFailReason(), collectTask.getTag(), null,
                        noteId, collectTask.getUniqueId(), collectTask.getCollectEnter());
                }
            }
        };

        ThreadManager.getInstance().submitWithExecutor(task);
    }

    /**
     * Returns without doing anything for a null context or task, and ignores any other collect
     * type. The three savers return at once and do their work on background executors.
     */
    public static void saveCollection(final Context context, final CollectTask collectTask,
        final CollectionCallback resultCallback, final LoadFinishListener loadFinishListener) {
        if (context == null || collectTask == null) {
            return;
        }
        CollectUtils.logStep(collectTask.getCollectEnter(), "save note - insert into database - start");
        switch (collectTask.getCollectType()) {
            case OFFLINE_COLLECT:
                // 保存笔记到DB
                saveOfflineNote(context, collectTask, resultCallback, loadFinishListener);
                break;
            case NEW_ONLINE_CARD:
                saveNewOnlineCardNote(context, collectTask,
                    resultCallback, loadFinishListener);
                break;

            case ADD_ONLINE_CARD:
                saveOnlineCardIntoNote(context, collectTask,
                    resultCallback, loadFinishListener);
                break;
            default:
                break;
        }
    }

    /**
     * DEFAULT means no error, so nothing is shown. A page that does not support MHT is reported to
     * the collect center provider instead of a toast, but only when that package is installed. Any
     * other error becomes a short toast posted to the main thread, since callers such as
     * saveOfflineNote call this from background runnables.
     */
    private static void showFailureToast(final Context context, final CollectError errno) {
        if (errno == CollectError.DEFAULT) {
            return;
        }
        if (errno == CollectError.WEBSITE_NOT_SUPPORT_MHT
            && CommonUtils2.isPackageInstalled(context, CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
            NotePadLog.info(TAG, "web collect failed, post failed to CollectCenter");
            CollectCenterProvider.postCollectFailed(context);
        } else {
            ThreadManager.getInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getString(errno.getToastId()), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Leaves a null note, or one with neither content nor a content uuid, unchanged. A note that
     * already has htmlContentUuid always rewrites that attach file; if the attach row is missing,
     * the null lookup makes saveHtmlContentAsAttach create a new one. Otherwise the HTML is moved
     * out only when its UTF-8 bytes count as large under isLargeImageData, and small HTML stays
     * inline.
     */
    public static EntityNote attachHtmlIfNeeded(Context context, EntityNote entityNote) {
        if (entityNote == null || (TextUtils.isEmpty(entityNote.htmlContent)
            && TextUtils.isEmpty(entityNote.htmlContentUuid))) {
            return entityNote;
        }

        if (!TextUtils.isEmpty(entityNote.htmlContentUuid)) {
            return saveHtmlContentAsAttach(context, entityNote,
                AppDatabase.getDatabase().attachDao().getAttachByUuid(entityNote.htmlContentUuid));
        }

        if (NotesUtils.isLargeImageData(entityNote.htmlContent.getBytes(StandardCharsets.UTF_8))) {
            return saveHtmlContentAsAttach(context, entityNote, null);
        }

        return entityNote;
    }

    /**
     * Saves an offline-collected page on TaskExecutor2. The fail reason and whether the origin URL
     * uses the content scheme choose one of three paths: failed web page saved as a card, failed
     * local content not saved, or successful page saved with text summary. Only a saved page that
     * succeeded and has images starts picture downloads.
     */
    public static void saveOfflineNote(final Context context, final CollectTask collectTask,
        final CollectionCallback resultCallback, final LoadFinishListener loadFinishListener) {
        if (collectTask == null) {
            return;
        }
        NotePadLog.debug(TAG, "saveOfflineNote start");
        TaskExecutor2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                EntityNote entityNote = new EntityNote();
                entityNote.uuid = collectTask.getUniqueId();
                // With an empty title and auto-title on, the title stays null; limitTitleWidth
                // returns null unchanged.
                if (TextUtils.isEmpty(collectTask.getTitle())) {
                    if (!collectTask.isAutoTitle()) {
                        entityNote.title = collectTask.getOriginUrl();
                    }
                } else {
                    entityNote.title = collectTask.getTitle();
                }

                entityNote.title = CollectionPersistence.limitTitleWidth(entityNote.title);

                // Any fail reason other than DEFAULT counts as a network error.
                boolean hasNetError = collectTask.getFailReason() != CollectError.DEFAULT;
                boolean needAdd = true;
                // A failed web page is still stored, as a card with empty HTML plus the card
                // image, searchable by its URL.
                if (hasNetError && !collectTask.getOriginUrl().startsWith("content://")) {
                    collectTask.setHtmlContent("");
                    OnlineCardUtil.loadCardImage(context, collectTask);
                    entityNote.searchContent = collectTask.getOriginUrl();
                    entityNote.hasAttach = collectTask.getHasAttach();
                    entityNote.firstAttachUuid = collectTask.getFirstImage() != null ? collectTask.getFirstImage().
                        getUuid() : null;
                    entityNote.maxVersion = JsVersionEnum.COLLECT.getVersion();
                    entityNote.data1 = CollectionPersistence.buildCollectCardData();
                } else if (hasNetError) {
                    CollectionPersistence.notifyCollectFailure(context, collectTask.getFailReason());
                    if (loadFinishListener != null) {
                        CollectUtils.logStep(collectTask.getCollectEnter(),
                            "save note - insert into database - end");
                        loadFinishListener.onLoadFinish();
                    }
                    return;
                } else {
                    String autoTitle = collectTask.getTextContent();
                    if (autoTitle != null) {
                        // The summary keeps at most the first 200 chars of the extracted text.
                        entityNote.summary = autoTitle.length() > 200 ? autoTitle.substring(0, 200) : autoTitle;
                    }
                    entityNote.searchContent = collectTask.getTextContent();
                    // Only web URLs get a card image and collect-card data1; content-scheme
                    // sources keep plain HTML.
                    if (!collectTask.getOriginUrl().startsWith("content://")) {
                        OnlineCardUtil.loadCardImage(context, collectTask);
                        entityNote.maxVersion = JsVersionEnum.COLLECT.getVersion();
                        entityNote.data1 = CollectionPersistence.buildCollectCardData();
                    }
                }
                // senderName stays empty unless a folder is found after the insert.
                String senderName = "";
                entityNote.description = CollectionPersistence.buildDescriptionJson(CardType.OFFLINE_COLLECT.getIndex(),
                    collectTask.getOriginUrl(),
                    collectTask.getSourceAppName(), collectTask.getSourcePackageName());
                entityNote.htmlContent = collectTask.getHtmlContent();
                entityNote.createTime = System.currentTimeMillis();
                entityNote.modifyTime = System.currentTimeMillis();
                entityNote.dirty = 1;
                entityNote.type = 2;
                entityNote.accountUuid = "default_account_uuid";
                entityNote.titleType = collectTask.isAutoTitle() ? "auto" : "edit";
                entityNote.deleteFlag = 0;
                entityNote.folderUuid = collectTask.getTag();
                // For gesture-share entry with the collect center installed, the note is not
                // inserted here.
                if (collectTask.getCollectEnter() == ShareChannel.GESTURE_SHARE
                    && collectTask.getCollectEnter() == ShareChannel.GESTURE_SHARE
                    && CollectUtils.isCollectCenterInstalled(context)) {
                    needAdd = false;
                }
                // In that case the task keeps a separate EntityNote filled from this one by
                // syncFrom, so it still carries the note data that was not inserted.
                if (collectTask.getCollectEnter() == ShareChannel.GESTURE_SHARE
                    && CollectUtils.isCollectCenterInstalled(context)) {
                    EntityNote headerNote = new EntityNote();
                    headerNote.syncFrom(entityNote);
                    collectTask.setEntityNote(headerNote);
                }
                if (collectTask.getStatus() == 3 || collectTask.getStatus() == 4) {
                    // 状态为 3 或 4 时不写入数据库, 只通知加载结束
                    if (loadFinishListener != null) {
                        loadFinishListener.onLoadFinish();
                        return;
                    }
                } else {
                    if (needAdd) {
                        // Large HTML is moved to an attach before the insert, so the stored row
                        // then holds an empty htmlContent and a content uuid.
                        entityNote = CollectionPersistence.attachHtmlIfNeeded(context, entityNote);
                        entityNote.id = AppDatabase.getDatabase().noteDao().insertOrReplace(entityNote).intValue();
                        String folderUuid = entityNote.folderUuid;
                        // The folder is looked up to get the sender name passed to the result
                        // callback.
                        EntityFolder entityFolder = AppDatabase.getDatabase().folderDao().getFolderByUuid(folderUuid);
                        if (entityFolder == null) {
                            // Only this fixed folder uuid is created on demand; any other missing
                            // folder stays null and leaves the sender name empty.
                            if ("57673149$72fd$48b3$a511$047c9d320a1b".equals(folderUuid)) {
                                CollectUtils.ensureCollectFolder();
                                entityFolder = AppDatabase.getDatabase().folderDao().getFolderByUuid(folderUuid);
                            }
                        }
                        // A folder that is still missing gives an empty sender name.
                        senderName = entityFolder != null ? entityFolder.getDisplayName() : "";
                        collectTask.setFinishTime(System.currentTimeMillis());
                        NotePadReporter.reportUserCollectSuccess(context, CollectUtils.buildReportData(collectTask));
                        NotePadLog.info(TAG, "offline collect insert to database.");
                        // Indexing happens after the insert, so the note passed in already carries
                        // its database id.
                        MagicSearchDispatcher.getInstance().getIndexManager().insert(entityNote, null, null);
                        CollectionPersistence.notifyCollectFailure(context, collectTask.getFailReason());
                        CollectUtils.logStep(collectTask.getCollectEnter(),
                            "save note - insert into database - end");
                    }
                    // The listener and callback also run when needAdd is false, with the id of a
                    // note that was not inserted.
                    if (loadFinishListener != null) {
                        loadFinishListener.onLoadFinish();
                    }

                    if (resultCallback != null) {
                        resultCallback.onCollectResult(collectTask.getFailReason(), entityNote.folderUuid,
                            senderName, entityNote.id, collectTask.getUniqueId(), collectTask.getCollectEnter());
                    }

                    // Pictures download only for an inserted page that had no error and has
                    // images.
                    if (needAdd && !hasNetError && collectTask.getImages() != null) {
                        PicsDownloadManager.downloadPics(context, collectTask);
                    }
                }
            }
        });
    }

    /**
     * Adds a card to an existing note found by the task's unique id. The note's current HTML is
     * given to the task so loadCardImage works on it, and the result is written back. The
     * description is replaced with ADD_ONLINE_CARD and no URL, and the row is updated rather than
     * inserted.
     */
    public static void saveOnlineCardIntoNote(Context context, CollectTask collectTask,
        CollectionCallback resultCallback, LoadFinishListener loadFinishListener) {
        if (collectTask == null) {
            return;
        }
        NotePadLog.debug(TAG, "saveOnlineCardIntoNote start");
        BaseAsyncTask<Void, Integer, Integer> task = new BaseAsyncTask<Void, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Void[] voids) {
                EntityNote entityNote = NoteDbUtils.getNote(collectTask.getUniqueId(), "saveOnlineCardIntoNote");
                collectTask.setHtmlContent(entityNote.htmlContent);
                OnlineCardUtil.loadCardImage(context, collectTask);
                entityNote.htmlContent = collectTask.getHtmlContent();
                entityNote.description = CollectionPersistence.buildDescriptionJson(
                    CardType.ADD_ONLINE_CARD.getIndex(), null, null, null);
                entityNote.modifyTime = System.currentTimeMillis();
                entityNote.dirty = 1;
                // The version is raised to at least COLLECT and is never lowered.
                entityNote.maxVersion = Math.max(entityNote.maxVersion, JsVersionEnum.COLLECT.getVersion());
                // Existing data1 is parsed and gets the collect-card tag added, keeping its other
                // checks; unparsable data1 becomes a fresh element.
                if (!TextUtils.isEmpty(entityNote.data1)) {
                    EditorElement editorElement = JsonUtils2.fromJson2(entityNote.data1,
                        EditorElement.class);
                    if (editorElement == null) {
                        editorElement = new EditorElement();
                    }
                    editorElement.addCheckEdit(CanEditElementEnum.COLLECT_CARD.getElementTag());
                    entityNote.data1 = JsonUtils2.toJson2(editorElement);
                } else {
                    // After Math.max above, maxVersion is at least COLLECT, so this branch runs
                    // only when it equals COLLECT.
                    if (entityNote.maxVersion <= JsVersionEnum.COLLECT.getVersion()) {
                        EditorElement editorElement = new EditorElement();
                        editorElement.addCheckEdit(
                            CanEditElementEnum.COLLECT_CARD.getElementTag());
                        entityNote.data1 = JsonUtils2.toJson2(editorElement);
                    } else {
                        // For a higher version, VIDEO and CALENDAR each get their own element tag,
                        // and any other version leaves data1 empty.
                        if (entityNote.maxVersion == JsVersionEnum.VIDEO.getVersion()) {
                            EditorElement editorElement = new EditorElement();
                            editorElement.addCheckEdit(
                                CanEditElementEnum.VIDEO.getElementTag());
                            entityNote.data1 = JsonUtils2.toJson2(editorElement);
                        }
                        if (entityNote.maxVersion == JsVersionEnum.CALENDAR.getVersion()) {
                            EditorElement editorElement = new EditorElement();
                            editorElement.addCheckEdit(
                                CanEditElementEnum.CALENDAR_CARD.getElementTag());
                            entityNote.data1 = JsonUtils2.toJson2(editorElement);
                        }
                    }
                    NotePadLog.info(TAG,
                        "EditorElement note uuid == " + entityNote.uuid + " data1 == " + entityNote.data1);
                }
                // Large HTML is moved to an attach before the update, as in the offline saver.
                entityNote = CollectionPersistence.attachHtmlIfNeeded(context, entityNote);
                AppDatabase.getDatabase().noteDao().update(entityNote);
                NotePadLog.warn(TAG, "update online card : " + entityNote.uuid);
                collectTask.setFinishTime(System.currentTimeMillis());
                NotePadReporter.reportUserCollectSuccess(context, CollectUtils.buildReportData(collectTask));
                return entityNote.id;
            }

            @Override
            protected void onPostExecute(Integer noteId) {
                super.onPostExecute(noteId);
                CollectionPersistence.notifyCollectFailure(context, collectTask.getFailReason());
                CollectUtils.logStep(collectTask.getCollectEnter(), "save note - insert into database - end");
                if (loadFinishListener != null) {
                    loadFinishListener.onLoadFinish();
                }
                if (resultCallback != null && noteId != null) {
                    resultCallback.onCollectResult(collectTask.getFailReason(), collectTask.getTag(), null,
                        noteId, collectTask.getUniqueId(), collectTask.getCollectEnter());
                }
            }
        };
        ThreadManager.getInstance().submitWithExecutor(task);
    }

    /**
     * Package-visible entry point that the savers use for failure notices; it delegates to
     * showFailureToast.
     */
    static void notifyCollectFailure(final Context context, final CollectError errno) {
        CollectionPersistence.showFailureToast(context, errno);
    }
}
