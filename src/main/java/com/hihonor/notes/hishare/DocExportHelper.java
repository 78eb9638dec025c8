/*
 * Exports a batch of notes to Word documents and offers them in one share sheet. Each note is
 * written to an html file; a handwriting attachment is first rendered into a cached bitmap, which
 * restarts that note's export. The html file's FileProvider uri is then queued, and a bound office
 * transform service converts queued files to docx one at a time. Converted files are copied into
 * the export cache and collected in shareUriList. remainingCount drops once per note, either when
 * the note fails before conversion or when its conversion returns, and at zero the chooser is
 * launched. bindTransformService must run for the queue to drain, and startBatchExport resets the
 * batch state.
 */
package com.hihonor.notes.hishare;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.ContentHandler;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.strategy.DefaultDatabaseStrategy;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;
import com.hihonor.notes.share.ShareAsDocumentTask;

import logging2.NotePadLog;

import transform.TransformCallback;
import transform.TransformService;

import wps.WpsDomUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Queue;

import org.json.JSONArray;

public class DocExportHelper {
    /**
     * Keys are the docx names given to notes whose html succeeded in this batch, and values are
     * their html share uris; buildUniqueDocName checks the keys. It stays null until
     * startBatchExport creates it.
     */
    private HashMap<String, String> exportUriMap;
    /**
     * Notes still outstanding. startBatchExport sets it to the batch size, and it drops by one per
     * html failure, completed transform or failed send; reaching zero without a cancel triggers
     * the share.
     */
    private int remainingCount;
    /**
     * Batch size; totalCount - remainingCount is the progress count handed to the listener.
     */
    private int totalCount;
    private ShareListener shareCallback;
    /**
     * Set by cancel and cleared by startBatchExport; it stops further notes, further transforms
     * and the completion-triggered share.
     */
    private boolean cancelled;

    private HashSet<String> processedUuids = new HashSet<>();

    /**
     * docx的share使用的是uri
     */
    private ArrayList<Uri> shareUriList = new ArrayList<>();

    /**
     * 用于缓存生成的bitmap
     */
    private HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    /**
     * 文件大小超过100M
     */
    private boolean hasLargeFile;

    private WeakReference<Activity> activityRef;

    private Context context;

    private TransformService transformService;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            NotePadLog.info("DocMakeHelper", "onServiceConnected");
            // Stays null until the bind completes; html produced before then waits in
            // transformQueue, which starts here.
            transformService = TransformService.Stub.asInterface(service);
            processNextTransform();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            transformService = null;
        }
    };

    /**
     * Docx conversions waiting for the service. transforming is true while one request is in
     * flight, so at most one is sent at a time.
     */
    private Queue<TransformTask> transformQueue = new LinkedList<>();
    private boolean transforming = false;

    public DocExportHelper(WeakReference<Activity> activityRef, Context context) {
        this.activityRef = activityRef;
        this.context = context;
    }

    /**
     * These static accessors let DocExportTask and DocExportCallback, separate classes in this
     * package, reach private state and methods.
     */
    static WeakReference<Activity> getActivityRef(DocExportHelper helper) {
        return helper.activityRef;
    }

    static HashMap<String, Bitmap> getBitmapCache(DocExportHelper helper) {
        return helper.bitmapCache;
    }

    static void runExportDoc(DocExportHelper helper, String uuid, IDatabaseStrategy iDatabaseStrategy) {
        helper.exportDoc(uuid, iDatabaseStrategy);
    }

    static void runReportExportResult(DocExportHelper helper, boolean success, String uuid,
                                      String fileName, Uri shareUri, int failCode) {
        helper.reportExportResult(success, uuid, fileName, shareUri, failCode);
    }

    /**
     * Rendering is posted to the main thread. The note keeps its place in remainingCount until
     * DocExportCallback reports back.
     */
    private void scheduleAttachExport(String uuid, EntityAttach entityAttach) {
        ThreadManager.getInstance().postToMain(new DocExportTask(this, uuid, entityAttach));
    }

    /**
     * Runs on the caller's thread for the first pass and on a ThreadManager worker once a
     * handwriting bitmap arrives. Every exit ends in reportExportResult except the early return
     * that waits for a bitmap.
     */
    private void exportDoc(String uuid, IDatabaseStrategy iDatabaseStrategy) {
        EntityNote entityNote = iDatabaseStrategy.noteDao().getNoteByUuid(uuid);
        if (entityNote == null) {
            // 直接退出
            NotePadLog.error("DocMakeHelper", "docBatchTrans ERROR_MSG_NULL_NOTE_ENTITY " +
                "uuid: " + uuid);
            reportExportResult(false, uuid, "", null, 0);
            return;
        }
        // 获取附件
        List<EntityAttach> attachList = iDatabaseStrategy.attachDao().
            getEntityAttachInfoByParentId(uuid);

        // word名称文件处理
        String fileName = buildUniqueDocName(entityNote, exportUriMap);

        // 创建html文件
        Optional<File> optionalFile = FileUtils2.prepareHtmlFile(fileName);
        if (!optionalFile.isPresent()) {
            // 若为空 则退出
            NotePadLog.error("DocMakeHelper", "docBatchTrans " +
                "ERROR_MSG_CREATE_HTML_FILE_FAIL uuid: " + uuid);
            reportExportResult(false, uuid, "", null, 1);
            return;
        }
        File htmlFile = optionalFile.get();

        HashMap<String, String> resMap = new HashMap<>();
        List<String> audioUuids = new ArrayList<>();
        boolean containGraffiti = false;

        // 看是否有手写、音频、图片
        for (EntityAttach entityAttach : attachList) {
            // True for jpeg, jpg and wav mimetypes; only attachType 1 attachments outside these
            // three count as handwriting below.
            boolean isGraffiti = TextUtils.equals(entityAttach.mimetype, "image/jpeg") ||
                TextUtils.equals(entityAttach.mimetype, "image/jpg") ||
                TextUtils.equals(entityAttach.mimetype, "audio/x-wav");
            if (!isGraffiti && entityAttach.attachType == 1) {
                containGraffiti = true;
                // 还没生成手写的bitmap
                if (!bitmapCache.containsKey(uuid)) {
                    // Leaves the whole note unexported for now. DocExportCallback reruns exportDoc
                    // once the bitmap is cached, and that pass rebuilds resMap and skips this
                    // branch.
                    scheduleAttachExport(uuid, entityAttach);
                    // 等待手写的Bitmap生成
                    return;
                }
            }
            // Maps the attachment uuid to its content uri for the html writer.
            resMap.put(entityAttach.uuid, entityAttach.contentUri);

            // 100 * 1024 * 1024 = 104,857,600 bytes. Once any attachment or html file reaches it,
            // hasLargeFile stays true for the rest of the batch.
            boolean largeFile = entityAttach.size >= 100 * 1024 * 1024;
            hasLargeFile = hasLargeFile || largeFile;

            // 把音频收集起来
            if (TextUtils.equals(entityAttach.mimetype, "audio/x-wav") &&
                !entityAttach.fileName.contains("_import")) {
                // Only wav recordings whose file name lacks "_import" are collected.
                audioUuids.add(entityAttach.uuid);
            }
        }

        // Two or more recordings also get one merged file under the "FullAudioFile" key; on
        // IOException the key is left out and the export continues.
        if (audioUuids.size() > 1) {
            File mergedFile = WaveRecorder.createMergedFile(context, uuid);
            try {
                String audioFilePath = mergedFile.getCanonicalPath();
                resMap.put("FullAudioFile", audioFilePath);
            } catch (IOException ioException) {
                NotePadLog.error("DocMakeHelper", "merge file IOException.");
            }
        }

        boolean result;
        // Final copies for the anonymous callbacks. userId is the note uuid, the same key
        // DocExportCallback used for bitmapCache.
        final String userId = uuid;
        final String text = entityNote.asrContent;
        final IDatabaseStrategy ds = iDatabaseStrategy;
        final ContentHandler contentHandler = new ContentHandler.Builder().build();
        // The handwriting variant feeds the cached bitmap to the html writer; the other variant
        // supplies none.
        if (containGraffiti) {
            // 写入内容
            result = contentHandler.saveHtmlFile(entityNote, resMap, context, htmlFile,
                true, audioUuids, text, ds,
                new NoteWebViewManager.ConvertHtmlInterface() {
                    @Override
                    public Bitmap getExportWordBitmap() {
                        return bitmapCache.get(userId);
                    }

                    @Override
                    public boolean isGraffiti() {
                        return true;
                    }

                    @Override
                    public void setHasLargeFile(boolean hasLargeFile) {
                    }
                });
        } else {
            // 写入内容
            result = contentHandler.saveHtmlFile(entityNote, resMap, context, htmlFile,
                true, audioUuids, text, ds,
                new NoteWebViewManager.ConvertHtmlInterface() {
                    @Override
                    public Bitmap getExportWordBitmap() {
                        return null;
                    }

                    @Override
                    public boolean isGraffiti() {
                        return false;
                    }

                    @Override
                    public void setHasLargeFile(boolean hasLargeFile) {
                    }
                });
        }
        // saveHtmlFile returning true is not enough; the file must also exist.
        if (!result || !htmlFile.exists()) {
            NotePadLog.error("DocMakeHelper", "docBatchTrans " +
                "ERROR_MSG_CREATE_HTML_FILE_FAIL uuid: " + uuid);
            reportExportResult(false, uuid, "", null, 2);
            return;
        }
        boolean isLargeFile = hasLargeFile || htmlFile.length() >= 100 * 1024 * 1024;
        hasLargeFile = isLargeFile;
        NotePadLog.warn("DocMakeHelper", "export word start: " + isLargeFile +
            ", html size: " + htmlFile.length());

        // Shares the html through this app's FileProvider authority and grants read access to the
        // office package, the same one that hosts the transform service. A failed grant is only
        // logged, and the export still reports success.
        Uri shareUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", htmlFile);
        try {
            context.grantUriPermission("com.hihonor.hnoffice", shareUri,
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
            NotePadLog.error("DocMakeHelper", "occur Exception");
        }
        // -1 marks success. The note is not counted off yet; that happens when its transform
        // returns.
        reportExportResult(true, uuid, fileName, shareUri, -1);
    }

    private void reportExportResult(boolean success, String uuid, String fileName,
                                    Uri shareUri, int failCode) {
        // Uses the same monitor as processNextTransform, so queueing and counting do not
        // interleave with starting a transform.
        synchronized (this) {
            if (success) {
                // Recording the name makes later notes in this batch pick a different one; failed
                // notes leave no entry.
                exportUriMap.put(fileName, shareUri.toString());
                Bundle bundle = new Bundle();
                bundle.putString("filePath", shareUri.toString());
                bundle.putString("transformType", "docx");
                transformQueue.offer(new TransformTask(bundle, uuid, fileName, shareUri));
                processNextTransform();
            } else {
                // Here the progress count is taken after the decrement: with 3 notes and none
                // done, a first failure reports 1.
                remainingCount--;
                if (shareCallback != null) {
                    shareCallback.onExportFailed(uuid, failCode, totalCount - remainingCount);
                }
            }
            // Successes are counted off in the transform callback, so this mainly covers a failure
            // that closes out the last outstanding note.
            if (remainingCount == 0 && !cancelled) {
                // 分享到第三方
                handleDocTrans(context);
            }
        }
    }

    /**
     * Does nothing while cancelled, busy, empty or not connected; otherwise sends one task and
     * leaves the next to the callback.
     */
    private synchronized void processNextTransform() {
        if (cancelled || transforming || transformQueue.isEmpty() || transformService == null) {
            return;
        }
        // Polling and setting transforming inside this synchronized method keeps a second caller
        // from sending another task before the first answers.
        TransformTask task = transformQueue.poll();
        transforming = true;
        try {
            TransformCallback.Stub callback = new TransformCallback.Stub() {
                @Override
                public void onResult(Bundle resultBundle) {
                    // The callback body takes no lock of its own. Result 1 means converted;
                    // anything else is reported as failure code 6.
                    int result = resultBundle.getInt("result");
                    if (task == null) {
                        NotePadLog.error("DocMakeHelper", "transformHtml task is null");
                    } else if (result == 1) {
                        String exportUri = resultBundle.getString("exportUri");
                        if (exportUri != null) {
                            // The converted file at exportUri is copied into the export cache
                            // under a name made unique in that directory, and the copy's uri is
                            // what gets shared.
                            String fileName = FileUtils2.getUniqueFileName(
                                FileUtils2.getExportCacheDir(context), task.fileName);
                            // copy一份文件
                            File shareFile = new File(FileUtils2.getExportCacheDir(context),
                                fileName);
                            Uri shareFileUri = ShareUtils.copyFile(context, Uri.parse(exportUri),
                                shareFile);
                            shareUriList.add(shareFileUri);
                            if (shareCallback != null) {
                                // currentCount is taken before this note is subtracted from
                                // remainingCount.
                                shareCallback.onExportSucceeded(task.uuid,
                                    totalCount - remainingCount);
                            }
                        }
                    } else {
                        if (shareCallback != null) {
                            shareCallback.onExportFailed(task.uuid, 6,
                                totalCount - remainingCount);
                        }
                    }

                    // Clearing transforming before the recursive call lets that call send the next
                    // queued task.
                    transforming = false;
                    remainingCount--;
                    processNextTransform();
                    // The last transform to return launches the share, unless cancel already did.
                    if (remainingCount == 0 && !cancelled) {
                        // 分享到第三方
                        handleDocTrans(context);
                    }
                }
            };
            if (task != null) {
                transformService.transformFile(task.bundle, callback);
            }
        } catch (RemoteException e) {
            // A failed send counts the note off as failure code 6 and moves on to the next queued
            // task.
            NotePadLog.error("DocMakeHelper", "transformHtml error: " + e.getMessage());
            transforming = false;
            remainingCount--;
            if (shareCallback != null) {
                shareCallback.onExportFailed(task.uuid, 6, totalCount - remainingCount);
            }
            processNextTransform();
        }
    }

    /**
     * 文件名称保持唯一
     *
     * @param note entityNote
     */
    private String buildUniqueDocName(EntityNote note, HashMap<String, String> exportUriMap) {
        String fileName = "notepad";
        String title = "notepad";
        if (note != null) {
            // A non-null title wins even when empty, and an empty title then falls back to
            // "notepad". A null title uses the summary, and a null or empty summary also ends as
            // "notepad".
            title = note.title != null ? note.title : note.summary;
        }
        if (!TextUtils.isEmpty(title)) {
            fileName = title;
        }
        // Collisions are checked against exportUriMap keys, which carry the .docx suffix.
        String docName = String.format(Locale.ROOT, "%s.docx",
            FileUtils2.sanitizeFileName(fileName));
        String sanitizeFileName = FileUtils2.sanitizeFileName(fileName);
        int i = 0;
        // Collisions get a numbered suffix: "a.docx", then "a(0).docx", then "a(1).docx". Later
        // rounds rewrite the number between the last brackets, so "(9)" is followed by "(10)".
        while (exportUriMap.containsKey(docName)) {
            StringBuilder fileNameSb = new StringBuilder(sanitizeFileName);
            if (i == 0) {
                fileNameSb.append('(').append(i).append(')');
            } else {
                fileNameSb.replace(fileNameSb.lastIndexOf("(") + 1, fileNameSb.length() - 1,
                    String.valueOf(i));
            }
            sanitizeFileName = fileNameSb.toString();
            docName = String.format(Locale.ROOT, "%s.docx", sanitizeFileName);
            i++;
        }
        return docName;
    }

    /**
     * Called when the batch finishes or on cancel. Unbinding comes first, so the service is
     * released even when there is nothing to share; a null context or an empty shareUriList
     * returns without calling onShareComplete.
     */
    public void handleDocTrans(Context context) {
        NotePadLog.info("DocMakeHelper", "handleDocTrans");
        unbindTransformService();
        if (context == null) {
            NotePadLog.error("DocMakeHelper", "handleDocTrans context is null");
            return;
        }
        if (shareUriList.isEmpty()) {
            NotePadLog.error("DocMakeHelper", "handleDocTrans mShareFileUriList is empty");
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUriList);
        // The save folder passed to the receiving app is chosen by the preset-config flag.
        String folderName = CommonUtils2.isPresetConfigEnabled() ? "Acme\u7b14\u8bb0/Acme Share" :
            "Acme Notes/Acme Share";
        intent.putExtra("CUSTOM_SAVE_PATH", folderName);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        JSONArray inputArray = new JSONArray();
        // An empty JSON array serializes to "[]".
        String inputParam = inputArray.toString();
        intent.putExtra("format_transform", inputParam);
        List<ResolveInfo> queryIntentActivities = context.getPackageManager()
            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Components in this list are hidden from the chooser through EXTRA_EXCLUDE_COMPONENTS,
        // which is added only when the list is non-empty.
        List<ComponentName> componentList = ShareAsDocumentTask.buildExcludedComponents(context,
            queryIntentActivities);
        Intent createChooser = Intent.createChooser(intent,
            context.getResources().getString(R.string.Dialog_NoteDetail_ShareTo));
        if (!componentList.isEmpty()) {
            createChooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS,
                componentList.toArray(new ComponentName[0]));
        }
        WpsDomUtils.grantUriPermissions(shareUriList, context);
        // The chooser needs a live activity. If the activity is gone, nothing is shown, but
        // onShareComplete still fires.
        if (activityRef != null && activityRef.get() != null) {
            CommonUtils2.startActivitySafely(activityRef.get(), createChooser);
        }
        NotePadLog.info("DocMakeHelper", "ShareAsDocumentAsyncTask success");
        if (shareCallback != null) {
            shareCallback.onShareComplete();
        }
    }

    /**
     * Binding is asynchronous; notes exported before it finishes wait in transformQueue until the
     * connection arrives.
     */
    public void bindTransformService() {
        Intent intent = new Intent();
        // An explicit component in the office package. BIND_AUTO_CREATE creates the service if
        // needed, and a null context skips binding entirely.
        ComponentName name = new ComponentName("com.hihonor.hnoffice",
            "com.yozo.office.file.converter.FileTransformService");
        intent.setComponent(name);
        if(context != null) {
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbindTransformService() {
        // unbindService is only called after a connection has arrived. An IllegalArgumentException
        // is logged, and transformService is cleared either way so processNextTransform stops
        // sending.
        if(context != null && transformService != null) {
            try {
               context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                NotePadLog.error("DocMakeHelper", "Service was not bound: " + e.getMessage());
            }
        }
        transformService = null;
    }

    /**
     * Resets the batch state and exports each note in order on the calling thread; conversions
     * only start once bindTransformService has connected. A fresh exportUriMap makes names unique
     * per batch. An empty list calls no listener method and never shares.
     */
    public void startBatchExport(ArrayList<String> uuids) {
        cancelled = false;
        remainingCount = uuids.size();
        totalCount = uuids.size();
        hasLargeFile = false;
        processedUuids.clear();
        shareUriList.clear();
        bitmapCache.clear();
        DefaultDatabaseStrategy iDatabaseStrategy = new DefaultDatabaseStrategy();
        exportUriMap = new HashMap<>();
        transformQueue.clear();
        transforming = false;

        for (String uuid : uuids) {
            // A cancel arriving during the loop, for instance from a listener callback fired
            // inside exportDoc, stops the remaining notes.
            if (cancelled) {
                break;
            }
            exportDoc(uuid, iDatabaseStrategy);
        }
    }

    public void setShareCallback(ShareListener listener) {
        this.shareCallback = listener;
    }

    /**
     * Shares whatever converted files have been collected so far. With cancelled set, neither
     * processNextTransform nor the completion checks act again.
     */
    public void cancel() {
        this.cancelled = true;
        this.handleDocTrans(context);
    }

    /**
     * One queued conversion: the bundle sent to the service, plus the note uuid and docx name used
     * when its result returns.
     */
    private class TransformTask {
        Bundle bundle;
        String uuid;
        String fileName;
        Uri uri;

        TransformTask(Bundle bundle, String uuid, String fileName, Uri uri) {
            this.bundle = bundle;
            this.uuid = uuid;
            this.fileName = fileName;
            this.uri = uri;
        }
    }

    /**
     * currentCount is totalCount - remainingCount at the moment of the call.
     */
    public interface ShareListener {
        void onExportSucceeded(String uuid, int currentCount);

        /**
         * errorType values used by the shown code: 0 missing note, 1 html file not prepared, 2
         * html not written, 6 conversion failed or not sent, 7 handwriting render failed.
         */
        void onExportFailed(String uuid, int errorType, int currentCount);

        void onShareComplete();
    }
}
