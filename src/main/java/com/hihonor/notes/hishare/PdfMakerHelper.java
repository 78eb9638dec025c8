/*
 * Turns a batch of notes into PDF files and shares them as FileProvider URIs. startMakePdf resets
 * batch state and handles each note by type. Type 6 notes reuse a copy of their stored PDF
 * attachment or are rendered, and type 5 notes are always rendered through a PdfCreateTask on
 * SaveTaskManager. Other notes are queued and printed one at a time by PdfMaker through
 * processNextTask. Outcomes reach onMakeDone, which appends the URI and reports progress to the
 * callback; when mNeedTransCount hits zero it calls finishPdfMake to build the share intent or
 * pass the list to ShareAsDocumentTask. cancel stops further work and shares what was made so far.
 */
package com.hihonor.notes.hishare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.strategy.DefaultDatabaseStrategy;
import com.hihonor.notes.pdfviewer.pdf.PdfCreateTask;
import com.hihonor.notes.pdfviewer.pdf.SaveTaskManager;
import com.hihonor.notes.print.PdfMaker;
import com.hihonor.notes.share.ShareAsDocumentTask;

import logging2.NotePadLog;

import wps.WpsDomUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.file.InvalidPathException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;

import org.json.JSONArray;

public class PdfMakerHelper {
    private static final String TAG = "PdfMakerHelper";
    private Context context;
    /**
     * Notes not yet reported to onMakeDone; reaching zero triggers finishPdfMake unless the batch
     * was cancelled.
     */
    private int mNeedTransCount;
    /**
     * Batch size, used with mNeedTransCount to report how many notes are done; for example,
     * totalCount 4 and mNeedTransCount 3 reports 1.
     */
    private int totalCount;
    private ArrayList<Uri> pdfUriList;
    private boolean cancelled;
    private final Set<String> usedFileNames = new HashSet<>();
    /**
     * Held weakly, so finishPdfMake starts the share chooser only while the activity is still
     * alive.
     */
    private WeakReference<Activity> activityRef;
    private PdfMakeCallback callback;
    /**
     * Notes of other types waiting for PdfMaker; processNextTask takes them one at a time.
     */
    private Queue<PdfTask> taskQueue = new LinkedList<>();
    /**
     * True while a print is in flight; processNextTask returns early while it is set.
     */
    private boolean busy = false;

    public PdfMakerHelper(WeakReference<Activity> activityRef, Context context) {
        this.activityRef = activityRef;
        this.context = context;
    }

    private void makePdfFile(String noteUuid, File pdfFile) {
        // The PDF is written directly to pdfFile in the cache and shared through a content URI;
        // failure is reported as code 3.
        PdfCreateTask pdfCreateTask = new PdfCreateTask(noteUuid, 1, pdfFile);
        pdfCreateTask.setOnPdfCreatedCallback(new PdfCreateTask.PdfCreatedCallback() {
            @Override
            public void onSuccess(File createFile) {
                NotePadLog.info(TAG, "createPdfFile :  onPdfCreatedSuccess");
                Uri fileUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", pdfFile);
                onMakeDone(true, noteUuid, fileUri, -1);
            }

            @Override
            public void onFailure() {
                NotePadLog.error(TAG, "createPdfFile :  onPdfCreatedFailed");
                onMakeDone(false, noteUuid, null, 3);
            }
        });
        SaveTaskManager.getInstance().startSave(pdfCreateTask);
    }

    private void makeHandWritingPdf(String noteUuid, EntityNote note) {
        String fileName = makeUniqueName(note);
        File exportFile = new File(context.getCacheDir(), "/" + fileName + ".pdf");
        // Deleted first because Files.copy without REPLACE_EXISTING throws an IOException when the
        // target already exists.
        if (exportFile.exists()) {
            exportFile.delete();
        }
        // reuse the stored PDF attachment when it is available
        EntityAttach entityAttach = AppDatabase.getDatabase().attachDao()
                .getByParentId(noteUuid, 12);
        if (entityAttach != null) {
            if (!TextUtils.isEmpty(entityAttach.fileName)) {
                String subDir = NotesUtils.getNotesSubDir(context, noteUuid).getPath();
                File pdfFile = new File(subDir + "/" + entityAttach.fileName);
                // If a save task is queued for this note, the stored file is bypassed and the note
                // is rendered by the fallback below.
                if (pdfFile.exists() && !SaveTaskManager.getInstance().isTaskQueued(noteUuid)) {
                    try {
                        java.nio.file.Files.copy(pdfFile.toPath(), exportFile.toPath());
                        // A copy that leaves an absent or empty file falls back to rendering.
                        if (!exportFile.exists() || exportFile.length() == 0) {
                            makePdfFile(noteUuid, exportFile);
                        } else {
                            Uri fileUri = FileProvider.getUriForFile(context,
                                    "com.hihonor.notepad", exportFile);
                            onMakeDone(true, noteUuid, fileUri, -1);
                        }
                    } catch (IOException ioException) {
                        NotePadLog.error(TAG, "generateHandWritingPdf : copy file error");
                        // A failed copy reports code 0 and a bad path reports code 1.
                        onMakeDone(false, noteUuid, null, 0);
                    } catch (InvalidPathException pathException) {
                        NotePadLog.error(TAG, "generateHandWritingPdf : exportFile:" + exportFile.getName());
                        onMakeDone(false, noteUuid, null, 1);
                    }
                    // Returns so the fallback below cannot render a second PDF for a note this
                    // branch has already handled.
                    return;
                }
            }
        }
        // This check runs only when the copy path did not run, and renders the note when no
        // usable file exists.
        if (!exportFile.exists() || exportFile.length() == 0) {
            makePdfFile(noteUuid, exportFile);
        }
    }

    /**
     * A later note of the batch with a title already used gets its uuid appended, because the
     * files are rendered later and a name taken on disk cannot be checked yet.
     */
    private String makeUniqueName(EntityNote note) {
        String fileName = FileUtils2.sanitizeFileName(note.title);
        // Set.add returns false for a name already taken; for example, a second note titled Plan
        // becomes Plan_<uuid>.
        return usedFileNames.add(fileName) ? fileName : fileName + "_" + note.uuid;
    }

    /**
     * Synchronized because print callbacks and PDF creation callbacks both report here and share
     * the counter and the URI list.
     */
    private synchronized void onMakeDone(boolean success, String noteUuid , Uri result, int errorCode) {
        NotePadLog.info(TAG,
                "handleMakeDone: " + success + " mNeedTransCount: " + mNeedTransCount + " errorMsg: " + errorCode);
        if (success) {
            pdfUriList.add(result);
        }
        mNeedTransCount--;
        if (callback != null) {
            if (success) {
                // The progress value counts every note finished so far, failures included.
                callback.onNoteMakeSucceeded(noteUuid, totalCount - mNeedTransCount);
            } else {
                callback.onNoteMakeFailed(noteUuid, errorCode, totalCount - mNeedTransCount);
            }
        }
        // After cancel the share has already run from cancel itself, so the count reaching zero
        // does not share a second time.
        if (mNeedTransCount == 0 && !cancelled) {
            finishPdfMake(pdfUriList, false ,true);
        }
    }

    /**
     * retryCount lives on the task object, so a re-queued task keeps its attempt count.
     */
    private class PdfTask {
        String noteUuid;
        public int retryCount;
        File outputFile;
        String audioContent;

        PdfTask(String noteUuid, File outputFile, String audioContent) {
            this.noteUuid = noteUuid;
            this.outputFile = outputFile;
            this.audioContent = audioContent;
        }
    }

    // prints queued notes one at a time
    private synchronized void processNextTask() {
        // PdfMaker.destroyWebView runs once the queue is empty or the batch is cancelled, which
        // includes the call made after the last task completes.
        if (cancelled || taskQueue.isEmpty()) {
            PdfMaker.destroyWebView();
            return;
        }
        if (busy) {
            return;
        }
        PdfTask task = taskQueue.poll();
        // busy is set before printing starts, so a call from startMakePdf's loop for the next note
        // only leaves that note queued.
        busy = true;
        if (task == null) {
            return;
        }
        PdfMaker.PrintCallback printCallback = new PdfMaker.PrintCallback() {
            @Override
            public File getStoragePath() {
                return task.outputFile;
            }

            @Override
            public String getAudioContent() {
                return task.audioContent;
            }

            @Override
            public boolean isNeedManualRelease() {
                return true;
            }

            @Override
            public void onWriteFinished(Context context, Uri uri) {
                // busy is cleared after the result is recorded and before the next task is pulled;
                // otherwise processNextTask would return at the busy check and the queue would
                // stall.
                onMakeDone(true, task.noteUuid, uri, -1);
                busy = false;
                processNextTask();
            }

            @Override
            public void onError(int errorCode) {
                // error 5 puts the task back into the queue, at most twice
                if (errorCode == 5 && task.retryCount < 2) {
                    // Trace: the first error 5 re-queues the task and raises retryCount from 0 to
                    // 1, and the second raises it from 1 to 2; a third fails the note, so a task
                    // gets at most three attempts.
                    taskQueue.offer(task);
                    task.retryCount++;
                } else {
                    // Any other error code, or error 5 after two retries, is reported as code 4.
                    onMakeDone(false, task.noteUuid, null, 4);
                }
                busy = false;
                processNextTask();
            }
        };
        PdfMaker.printNoteContent(context, task.noteUuid, false, printCallback,
                new DefaultDatabaseStrategy());
    }

    public void finishPdfMake(ArrayList<Uri> fileUriList, boolean transformToDocument, boolean enableTransform) {
        if (callback != null) {
            // onMakeFinished is sent before any check, so the callback is notified even when
            // nothing ends up shared.
            callback.onMakeFinished();
        }
        if (context == null) {
            NotePadLog.error(TAG, "handlePdfMakeFinish: mContext is null");
            return;
        }
        if (fileUriList == null || fileUriList.isEmpty()) {
            NotePadLog.error(TAG, "handlePdfMakeFinish: pdfUriList is null");
            return;
        }
        if (transformToDocument) {
            // With transformToDocument set, the URIs go to ShareAsDocumentTask and no share intent
            // is built.
            ShareAsDocumentTask.sendUpdateUriList(context, fileUriList);
        } else {
            Intent intent = new Intent();
            intent.setType("*/*");
            // A single file goes out as ACTION_SEND with one stream; two or more use
            // ACTION_SEND_MULTIPLE with a list.
            if (fileUriList.size() == 1) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, fileUriList.get(0));
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUriList);
            }
            boolean honorNotesConfig = CommonUtils2.isPresetConfigEnabled();
            String customSavePath = honorNotesConfig ? "便签/HONOR Share" : "Memo Pad/HONOR Share";
            intent.putExtra("CUSTOM_SAVE_PATH", customSavePath);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // With enableTransform false, an empty JSON array, serialized as [], is added under
            // format_transform.
            if (!enableTransform) {
                JSONArray jsonArray = new JSONArray();
                intent.putExtra("format_transform", jsonArray.toString());
            }
            // The matching-activity count is only logged and does not affect whether the share
            // starts.
            int size = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    .size();
            NotePadLog.info(TAG, "resInfoList size: " + size);
            WpsDomUtils.grantUriPermissions(fileUriList, context);
            if (activityRef != null && activityRef.get() != null) {
                Activity activity = activityRef.get();
                ShareUtils.startActivityFilter(activity, ShareUtils.filterApp(activity, intent));
            }
        }
    }

    /**
     * Resets all batch state before starting. The counters use the number of notes found for the
     * requested IDs.
     */
    public void startMakePdf(ArrayList<String> noteIds) {
        if (pdfUriList == null) {
            pdfUriList = new ArrayList<>();
        }
        pdfUriList.clear();
        usedFileNames.clear();
        cancelled = false;
        // Clearing the queue and the busy flag drops leftovers from an earlier batch, so the first
        // new task can start printing.
        taskQueue.clear();
        busy = false;
        List<EntityNote> mNoteEntities = AppDatabase.getDatabase().noteDao().getNoteEntitiesByUuids(noteIds);
        mNeedTransCount = mNoteEntities.size();
        totalCount = mNoteEntities.size();
        NotePadLog.info(TAG, "mNeedTransCount: " + mNeedTransCount);
        // With no matching notes the share step runs at once; it sends onMakeFinished and then
        // returns on the empty list.
        if (mNeedTransCount == 0) {
            finishPdfMake(pdfUriList, false, true);
            return;
        }
        for (EntityNote note : mNoteEntities) {
            if (cancelled) {
                break;
            }
            switch (note.type) {
                case 6:
                    NotePadLog.info(TAG, "for TYPE_HAND_WRITING: ");
                    makeHandWritingPdf(note.uuid, note);
                    break;
                case 5:
                    NotePadLog.info(TAG, "for TYPE_PDF: ");
                    // Type 5 notes are always rendered again into a cache file with the
                    // batch-unique name, and a stale file of that name is deleted first.
                    File pdfFile = new File(context.getCacheDir(), "/" + makeUniqueName(note) + ".pdf");
                    if (pdfFile.exists()) {
                        pdfFile.delete();
                    }
                    makePdfFile(note.uuid, pdfFile);
                    break;
                default:
                    NotePadLog.info(TAG, "for TYPE_OTHER: ");
                    // These notes are named through ShareUtils.getPdfFileName and
                    // FileUtils2.getUniqueExportFile rather than makeUniqueName, so they never
                    // enter usedFileNames.
                    String strFormat = ShareUtils.getPdfFileName(note.title, note.searchContent, note.summary);
                    String fileName = String.format(Locale.ROOT, "%s.pdf", FileUtils2.sanitizeFileName(strFormat));
                    File exportFile = FileUtils2.getUniqueExportFile(context, fileName);
                    taskQueue.offer(new PdfTask(note.uuid, exportFile, note.asrContent));
                    // processNextTask starts printing only when idle; otherwise the new task waits
                    // for the current print to finish.
                    processNextTask();
                    break;
            }
        }
    }

    public void cancel() {
        // Cancelling shares the PDFs finished so far. The queue is not cleared here, but
        // processNextTask stops pulling from it once the flag is set.
        cancelled = true;
        finishPdfMake(pdfUriList, false ,true);
    }

    public void setTransCallback(PdfMakeCallback callback) {
        this.callback = callback;
    }

    public interface PdfMakeCallback {
        /**
         * transCount is the number of notes done at the time of the call, whether they succeeded
         * or failed.
         */
        void onNoteMakeFailed(String noteUuid, int errorCode, int transCount);

        void onNoteMakeSucceeded(String noteUuid, int transCount);

        void onMakeFinished();
    }
}
