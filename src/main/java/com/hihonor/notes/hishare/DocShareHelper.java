/*
 * Exports a batch of notes to .docx-named files, hands them to an office app for conversion, then
 * shares the converted documents. startBatchExport resets per-batch state and calls exportNote for
 * each uuid. Every path of exportNote except the bitmap detour ends in one onExportFinished call,
 * which records the file's content URI in htmlFilePaths. When pendingCount reaches zero, it
 * launches the office activity with a fresh token and registers a broadcast receiver. Notes with a
 * type-1 attachment first go through prepareWordBitmap, which renders a bitmap on the thread pool
 * and re-runs exportNote. handleExportResult matches the reply's token, copies the returned files
 * and opens a share chooser, reporting outcomes through ShareCallback.
 */
package com.hihonor.notes.hishare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import logging.Logger;

import sharing.ShareUriHelper;

import com.hihonor.baselib.thread.ThreadPoolManager;
import com.hihonor.baselib.util.FileUtil;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SystemUtil;
import com.hihonor.baselib.utils.IntentUtil;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.ContentHandler;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.strategy.DefaultDatabaseStrategy;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;
import com.hihonor.notes.report.EventReporter;
import com.hihonor.notes.share.ShareComponentFilter;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.json.JSONArray;

/**
 * 批量将笔记导出为Word文档并分享
 *
 */
public class DocShareHelper {
    /**
     * Single-use receiver: after passing the result to handleExportResult it unregisters itself
     * and clears the field, so each later launch needs a freshly registered one.
     */
    public class HonorReceiverForExportWord extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleExportResult(context, intent);
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }

    private static final String TAG = "DocMakeHelper";
    /**
     * Tokens of launched conversions not yet answered; handleExportResult accepts a broadcast only
     * if its token is here, and removes the token on use.
     */
    private HashSet<String> transformTokens = new HashSet();
    /**
     * URIs of copied result files for the share intent; cleared only by startBatchExport, so they
     * accumulate across replies within one batch.
     */
    private ArrayList<Uri> shareUris = new ArrayList();
    /**
     * Rendered bitmaps keyed by note uuid, read and written under the helper's monitor because
     * pool threads store them while export code reads them.
     */
    private HashMap<String, Bitmap> exportWordBitmaps = new HashMap();
    private WeakReference<Activity> activityRef;
    private Context context;
    /**
     * Maps each exported .docx name to its content URI string; replaced in startBatchExport and
     * sent whole to the office app. Its keys also drive makeUniqueFileName.
     */
    private HashMap<String, String> htmlFilePaths;
    /**
     * Set once any attachment or generated file reaches 100 MiB; it stays set for the rest of the
     * batch and is sent as isLarge.
     */
    private boolean hasLargeFile;
    private  ShareCallback shareCallback;

    /**
     * onExportError reports a per-note failure with a stage code (0 note missing, 1 file not
     * created, 2 generation failed); onExportFailed reports a batch-level code from
     * handleExportResult.
     */
    public interface ShareCallback {
        void onExportSuccess();

        void onExportError(String uuid, int code);

        void onExportFailed(int code);
    }

    public void setShareCallback(ShareCallback callback) {
        this.shareCallback = callback;
    }
    /**
     * Notes still outstanding; set to the batch size, then decremented under the monitor in
     * onExportFinished, and zero triggers the launch.
     */
    private int pendingCount;

    private  HonorReceiverForExportWord receiver;

    public DocShareHelper(WeakReference<Activity> activity, Context context) {
        this.activityRef = activity;
        this.context = context;
    }
    /**
     * Renders the note's bitmap on the thread pool. On success the bitmap is stored and exportNote
     * runs again on the pool, now finding hasWordBitmap true. On failure the note counts as
     * finished unsuccessfully, without onExportError.
     */
    private void prepareWordBitmap(final String uuid, final EntityAttach attach) {
        ThreadPoolManager.getInstance().execute(() ->
                new WordBitmapCreator(this.activityRef.get()).createBitmap(this.activityRef.get(), uuid, attach.fileName,
                        new WordBitmapCreator.Callback() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                synchronized (DocShareHelper.this) {
                                    DocShareHelper.this.exportWordBitmaps.put(uuid, bitmap);
                                }
                                ThreadPoolManager.getInstance().submit(() -> exportNoteAsync(uuid));
                            }

                            @Override
                            public void onFail() {
                                onExportFinished(false, "", null);
                            }

                            private void exportNoteAsync(String uuid) {
                                DocShareHelper.this.exportNote(uuid, new DefaultDatabaseStrategy());
                            }
                        }));
    }
    /**
     * Synchronized so that completions from pool threads decrement pendingCount one at a time.
     * Only the call that brings it to exactly zero launches the office activity: a batch of 3
     * launches on the third call, whether those notes succeeded or failed.
     */
    private synchronized void onExportFinished(boolean success, String docFileName, Uri contentUri) {
        if (success) {
            this.htmlFilePaths.put(docFileName, contentUri.toString());
        }
        this.pendingCount--;
        if (this.pendingCount == 0) {
            launchOfficeActivity();
        }
    }
    /**
     * Writes one note to a uniquely named .docx file, passing its attachment URIs to
     * ContentHandler. Every exit calls onExportFinished exactly once, except the early return that
     * defers to prepareWordBitmap.
     */
    private void exportNote(final String uuid, IDatabaseStrategy strategy) {
        EntityNote entityNote = strategy.noteDao().getNoteByUuid(uuid);
        if (entityNote == null) {
            Logger.error(TAG, "docBatchTrans ERROR_MSG_NULL_NOTE_ENTITY uuid: " + uuid);
            if(shareCallback != null) {
                shareCallback.onExportError(uuid, 0);
            }
            onExportFinished(false, "", null);
            return;
        }

        List<EntityAttach> attaches = strategy.attachDao().getEntityAttachInfoByParentId(uuid);
        // Names enter htmlFilePaths only on success in onExportFinished, so uniqueness is checked
        // against notes already finished.
        String fileName = makeUniqueFileName(entityNote, this.htmlFilePaths);
        String docFileName = String.format(Locale.ROOT, "%s.docx", FileUtil.sanitizeFileName(fileName));
        Optional<File> file = FileUtil.createExportFile(docFileName);

        if (!file.isPresent()) {
            Logger.error(TAG, "docBatchTrans ERROR_MSG_CREATE_HTML_FILE_FAIL uuid: " + uuid);
            if(shareCallback != null) {
                shareCallback.onExportError(uuid, 1);
            }
            onExportFinished(false, "", null);
            return;
        }

        File htmlFile = file.get();
        HashMap<String, String> attachmentsUriMap = new HashMap<>();
        List<String> attachmentsUuid = new ArrayList<>();
        boolean isGraffiti = false;
        // Attachments are collected in order; reaching a type-1 attachment with no stored bitmap
        // abandons this pass, and nothing collected so far is used.
        for (EntityAttach attach : attaches) {
            if (attach.attachType == 1) {
                if (hasWordBitmap(uuid)) {
                    isGraffiti = true;
                } else {
                    // 先异步生成涂鸦图片，生成后再重新导出该笔记
                    prepareWordBitmap(uuid, attach);
                    // Returning here leaves pendingCount unchanged; the rerun after the bitmap
                    // arrives, or onFail, accounts for this note.
                    return;
                }
            }
            attachmentsUriMap.put(attach.uuid, attach.contentUri);
            // 100 * 1024 * 1024 = 104857600 bytes; a single attachment at or above this marks the
            // whole batch large.
            hasLargeFile = hasLargeFile || (attach.size >= 100 * 1024 * 1024);
            // Only wav audio attachments of type 2 whose file name lacks _import go into
            // attachmentsUuid, which saveHtmlFile receives.
            if (TextUtils.equals(attach.mimetype, "audio/x-wav")
            && attach.attachType == 2 && !attach.fileName.contains("_import")) {
                attachmentsUuid.add(attach.uuid);
            }
        }
        boolean isGenerateSuccess;
        // Both branches call saveHtmlFile with the same arguments. They differ only in whether the
        // callback supplies the stored bitmap and reports graffiti.
        if (isGraffiti) {
            isGenerateSuccess = (new ContentHandler.Builder()).build().saveHtmlFile(entityNote, attachmentsUriMap,
                    this.context, htmlFile, true, attachmentsUuid,
                    entityNote.asrContent, strategy, new NoteWebViewManager.ConvertHtmlInterface() {
                        @Override
                        public Bitmap getExportWordBitmap() {
                            synchronized (DocShareHelper.this) {
                                // Read under the same monitor that prepareWordBitmap's success
                                // path holds while storing the bitmap.
                                return exportWordBitmaps.get(uuid);
                            }
                        }


                        @Override
                        public boolean isGraffiti() {
                            return true;
                        }

                        @Override
                        public void setHasLargeFile(boolean hasLargeFilePre) {

                        }
                    });
        } else {
            isGenerateSuccess = (new ContentHandler.Builder()).build().saveHtmlFile(entityNote, attachmentsUriMap,
                    this.context, htmlFile, true, attachmentsUuid,
                    entityNote.asrContent, strategy, new NoteWebViewManager.ConvertHtmlInterface() {
                        @Override
                        public Bitmap getExportWordBitmap() {
                            return null;
                        }

                        @Override
                        public boolean isGraffiti() {
                            return false;
                        }

                        @Override
                        public void setHasLargeFile(boolean hasLargeFilePre) {

                        }
                    });
        }
        // Success needs both the generator's result and the file on disk; the generated file's own
        // size can also set hasLargeFile.
        if (isGenerateSuccess && htmlFile.exists()) {
            hasLargeFile = hasLargeFile || (htmlFile.length() >= 100 * 1024 * 1024);
            Logger.debug(TAG, "export word start: " + hasLargeFile + ", html size: " + htmlFile.length());
            Uri uri = FileProvider.getUriForFile(this.context, "com.hihonor.notepad", htmlFile);
            // A failed grant is only logged; the note is still recorded as exported.
            try {
                context.grantUriPermission("com.hihonor.hnoffice", uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            } catch (Exception exception) {
                Logger.error(TAG, "occur Exception");
            }
            onExportFinished(true, docFileName, uri);
        } else {
            // The count is decremented before onExportError fires, so for the last note the office
            // launch comes before this error callback.
            onExportFinished(false, "", null);
            Logger.error(TAG, "docBatchTrans ERROR_MSG_CREATE_HTML_FILE_FAIL uuid: " + uuid);
            if(shareCallback != null) {
                shareCallback.onExportError(uuid, 2);
            }
        }
    }


    /**
     * Falls back from title to summary, then to "notepad" when the result is null or empty. If the
     * name is taken, it tries "name(0)" and then rewrites the number before the closing bracket,
     * giving "name(1)", "name(2)", and so on.
     */
    private synchronized String makeUniqueFileName(EntityNote entityNote, HashMap<String, String> urlMap) {
        String title = entityNote == null ? "notepad" : entityNote.title;
        if (title == null) {
            title = entityNote.summary;
        }
        if (TextUtils.isEmpty(title)) {
            title = "notepad";
        }
        int i = 0;
        // The check uses the same sanitized .docx form that exportNote builds, so it matches
        // htmlFilePaths keys. Example: with Plan.docx and Plan(0).docx taken, Plan becomes
        // Plan(0). Then the text between the last '(' and the final character becomes 1, giving
        // Plan(1).
        while (urlMap.containsKey(String.format(Locale.ROOT, "%s.docx", FileUtil.sanitizeFileName(title)))) {
            StringBuilder fileName = new StringBuilder(title);
            if (i != 0) {
                fileName.replace(fileName.lastIndexOf("(") + 1, fileName.length() - 1, String.valueOf(i));
            } else {
                fileName.append('(').append(i).append(')');
            }
            title = fileName.toString();
            i++;
        }
        return title;
    }
    private synchronized boolean hasWordBitmap(String uuid) {
        return exportWordBitmaps.containsKey(uuid);
    }

    /**
     * Unregisters any previous receiver first, so at most one result receiver from this helper is
     * registered; nothing is registered when context is null.
     */
    private void registerResultReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hihonor.hnoffice.htmls_to_words_result");
        if (this.context != null) {
            if (receiver != null) {
                this.context.unregisterReceiver(receiver);
            }
            receiver = new HonorReceiverForExportWord();
            this.context.registerReceiver(receiver, filter, 2);
        }
    }

    /**
     * Sends all recorded htmlFilePaths under a new token, stored before the start so the reply can
     * be matched. The receiver is registered only while the activity is alive; otherwise no reply
     * is handled.
     */
    private void launchOfficeActivity() {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setPackage("com.hihonor.hnoffice");
        intent.setComponent(new ComponentName("com.hihonor.hnoffice", "com.yozo.DispatchActivity"));
        intent.setFlags(8388608);
        intent.putExtra("HtmlsToWords", true);
        intent.putExtra("HtmlFilePaths", this.htmlFilePaths);
        String transformToken = NotesUtils.generateUuid();
        intent.putExtra("TransformToken", transformToken);
        intent.putExtra("isLarge", hasLargeFile);
        this.transformTokens.add(transformToken);
        if (this.activityRef != null && this.activityRef.get() != null) {
            Logger.info(TAG, "export word activity start");
            SystemUtil.startActivitySafely((Activity)this.activityRef.get(), intent);
            registerResultReceiver();
        }
    }

    /**
     * Resets per-batch state before exporting, because makeUniqueFileName and onExportFinished
     * read htmlFilePaths and pendingCount. With an empty list pendingCount is 0 and
     * onExportFinished is never called, so the office app is not launched.
     */
    public void startBatchExport(ArrayList<String> uuids) {
        pendingCount = uuids.size();
        hasLargeFile = false;
        this.transformTokens.clear();
        this.shareUris.clear();
        this.exportWordBitmaps.clear();
        IDatabaseStrategy strategy = new DefaultDatabaseStrategy();
        this.htmlFilePaths = new HashMap<>();

        // Notes export one after another on the calling thread; only notes needing a bitmap
        // continue on the thread pool.
        for (String uuid : uuids) {
            exportNote(uuid, strategy);
        }
    }

    /**
     * Decides the batch outcome from the office reply. An unknown token gives code 4, a reply
     * naming the lens package code 5, a result_type other than 1 code 6, and null input code 3.
     * Only result_type 1 shares files and calls onExportSuccess.
     */
    public void handleExportResult(Context context, Intent intent) {
        Logger.info(TAG, "handleDocTrans");
        if (context != null && intent != null) {
            String tranformToken = IntentUtil.getStringExtra(intent, "TransformToken");
            if (this.transformTokens.contains(tranformToken)) {
                // Removing the token makes a repeated broadcast with the same token fall into the
                // unmatched branch.
                this.transformTokens.remove(tranformToken);
                String fromPackage = IntentUtil.getStringExtra(intent, "CallingPackage");
                if (TextUtils.equals(fromPackage, "com.hihonor.lens")) {
                    Logger.error(TAG, "onReceive from honor lens.");
                    EventReporter.reportExportWord(1, 5);
                    if (this.shareCallback != null) {
                        shareCallback.onExportFailed(5);
                    }
                } else {
                    int resultType = intent.getIntExtra("result_type", 0);
                    if (resultType == 1) {
                        Logger.info(TAG, "exportUri success");
                        final Serializable serializableEx = intent.getSerializableExtra("filePaths");
                        // A missing or non-HashMap filePaths extra still opens the chooser, with
                        // whatever shareUris already holds.
                        if (serializableEx instanceof HashMap) {
                            final Map<String, String> filePathMap = (HashMap<String, String>)serializableEx;
                            if (!filePathMap.isEmpty()) {
                                Iterator<Map.Entry<String, String>> iterator = filePathMap.entrySet().iterator();
                                while (iterator.hasNext()) {
                                    Map.Entry<String, String> entry = iterator.next();
                                    String str = entry.getKey();
                                    String contentUri = entry.getValue();
                                    // Each returned file is copied into the share directory under
                                    // a name made unique there. The copy's URI is then prepared
                                    // and queued for sharing.
                                    String desContentUri = FileUtil.getUniqueFileName(FileUtil.getShareDirPath(context), str);
                                    final File desFile = new File(FileUtil.getShareDirPath(context), desContentUri);
                                    Uri uri = ShareUtils.copyFile(context, Uri.parse(contentUri), desFile);
                                    ShareUriHelper.prepareUri(uri, context);
                                    shareUris.add(uri);
                                }
                            }
                        }
                        Intent intent1 = new Intent("android.intent.action.SEND_MULTIPLE");
                        intent1.setType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                        intent1.putParcelableArrayListExtra("android.intent.extra.STREAM", this.shareUris);
                        String savePath = SystemUtil.isChinaRegion()
                                ? "\u8363\u8000\u7b14\u8bb0/HONOR Share" : "HONOR Notes/HONOR Share";
                        intent1.putExtra("CUSTOM_SAVE_PATH", savePath);
                        intent1.addFlags(1);
                        JSONArray formatArray = new JSONArray();
                        intent1.putExtra("format_transform", formatArray.toString());
                        // Components that ShareComponentFilter picks from the resolved targets are
                        // excluded from the chooser; an empty list adds no exclusion extra.
                        List<ResolveInfo> queryActivities = context.getPackageManager().queryIntentActivities(intent1, PackageManager.MATCH_DEFAULT_ONLY);
                        List<ComponentName> list = ShareComponentFilter.getExcludedComponents(context, queryActivities);
                        String description = context.getResources().getString(R.string.Dialog_NoteDetail_ShareTo);
                        Intent destIntent = Intent.createChooser(intent1, description);
                        if (!list.isEmpty()) {
                            ComponentName[] componentNameArray = list.toArray(new ComponentName[0]);
                            destIntent.putExtra("android.intent.extra.EXCLUDE_COMPONENTS", componentNameArray);
                        }
                        // The chooser opens only while the activity is alive, but onExportSuccess
                        // is called either way.
                        if (this.activityRef != null && this.activityRef.get() != null) {
                            SystemUtil.startActivitySafely((Activity)this.activityRef.get(), destIntent);
                        }
                        Logger.info(TAG, "ShareAsDocumentAsyncTask success");
                        if (this.shareCallback != null) {
                            shareCallback.onExportSuccess();
                        }
                    } else {
                        String failedMsg = intent.getStringExtra("failedDescription");
                        Logger.error(TAG, "export fail, faied description----------------:" + failedMsg);
                        if (this.shareCallback != null) {
                            shareCallback.onExportFailed(6);
                        }
                    }
                }
            } else {
                Logger.error(TAG, "onReceive not from Honor office.");
                // The event is reported only while other tokens are still pending; the callback
                // fires regardless.
                if (!this.transformTokens.isEmpty()) {
                    EventReporter.reportExportWord(1, 4);
                }
                if (this.shareCallback != null) {
                    shareCallback.onExportFailed(4);
                }
            }
        } else {
            Logger.error(TAG, "handleDocTrans context or intent is null.");
            if (this.shareCallback != null) {
                shareCallback.onExportFailed(3);
            }
        }
    }
}
