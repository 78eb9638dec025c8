/*
 * Turns a batch of notes into PNG images for sharing, either one image per PDF page or one merged
 * long image per note. startMakeImages loads the notes and calls makeNoteImages for each one. That
 * method gets a PDF into the app cache, either by copying the note's stored PDF attachment or by
 * rendering one through a PdfCreateTask on SaveTaskManager. getImageFromPdf then rasterises the
 * pages with the PDF SDK and saves them as FileProvider URIs. Finished and failed notes report to
 * onMakeDone, which gathers URIs and counts pendingCount down to zero before handing the whole
 * list to onMakeFinished. The URI list, name set and counters belong to one batch and are reset by
 * each startMakeImages, and finishImageMake sends the resulting list in a share intent.
 */
package com.hihonor.notes.hishare;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.util.BitmapUtils2;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.db.data.HandPresetNotesHelper;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.pdfviewer.pdf.PdfCreateTask;
import com.hihonor.notes.pdfviewer.pdf.SaveTaskManager;

import logging2.NotePadLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.beltalia.androidpdfium.PdfcoreSDK;
import org.beltalia.androidpdfium.util.Size;

public class ImageMakerHelper {
    /**
     * Receives progress, per-note errors and the final URI list. It is used without a null check,
     * so setTransCallback must run before startMakeImages.
     */
    private ImageMakeCallback callback;
    private static final String TAG = "ImageMakerHelper";

    private ArrayList<Uri> imageUriList;
    private Activity activity;
    /**
     * Notes still outstanding in the current batch; onMakeDone decrements it and sends
     * onMakeFinished when it reaches zero.
     */
    private int pendingCount;
    private boolean mergeImages;
    /**
     * Progress value sent to onMakeUpdateProcess. It advances one step per saved page image, per
     * saved merged image, or per note refused for its page count.
     */
    private int processCount;
    /**
     * Checked between notes and between pages; once it is set, onMakeDone ignores further results,
     * so onMakeFinished is not sent for the cancelled batch.
     */
    private boolean cancelled;
    /**
     * Sanitized titles already used in this batch; for example, two notes titled Plan give the
     * base names Plan and Plan_<uuid>.
     */
    private final Set<String> usedFileNames = new HashSet<>();

    public ImageMakerHelper(Activity activity) {
        this.activity = activity;
    }

    private void makePdfFile(String fileName, String noteUuid, File pdfFile) {
        // The rendered PDF is written straight into pdfFile. On success its pages are rasterised
        // from that same file; on failure the note ends with error code 3.
        PdfCreateTask pdfCreateTask = new PdfCreateTask(noteUuid, 1, pdfFile);
        pdfCreateTask.setOnPdfCreatedCallback(new PdfCreateTask.PdfCreatedCallback() {
            @Override
            public void onSuccess(File createFile) {
                NotePadLog.info(TAG, "createPdfFile :  onPdfCreatedSuccess");
                getImageFromPdf(fileName, noteUuid, pdfFile);
            }

            @Override
            public void onFailure() {
                NotePadLog.error(TAG, "createPdfFile :  onPdfCreatedFailed");
                callback.onNoteMakeError(noteUuid, 3);
                onMakeDone(false,null);
            }
        });
        SaveTaskManager.getInstance().startSave(pdfCreateTask);
    }

    private void makeNoteImages(String noteUuid, EntityNote note) {
        // a merged long image is refused for notes with more than 10 pages
        if (mergeImages && AppDatabase.getDatabase().pageDao().getPagesByNoteUuid(noteUuid).size() > 10) {
            callback.onMakeUpdateProcess(++processCount);
            callback.onNoteMakeError(noteUuid, 6);
            onMakeDone(false,null);
            return;
        }
        String fileName = FileUtils2.sanitizeFileName(note.title);
        if (!usedFileNames.add(fileName)) {
            fileName = fileName + "_" + noteUuid;
        }
        // The intermediate PDF lives in the cache directory under the batch-unique name, which
        // also prefixes every PNG made from it.
        File exportFile = new File(activity.getCacheDir(), "/" + fileName + ".pdf");
        // Deleted first because Files.copy without REPLACE_EXISTING throws an IOException when the
        // target already exists.
        if (exportFile.exists()) {
            exportFile.delete();
        }
        EntityAttach entityAttach = AppDatabase.getDatabase().attachDao().getByParentId(noteUuid,
                12);
        if (entityAttach != null && !TextUtils.isEmpty(entityAttach.fileName)) {
            String subDir = NotesUtils.getNotesSubDir(activity, noteUuid).getPath();
            File pdfFile = new File(subDir + "/" + entityAttach.fileName);
            // The stored attachment is reused only when it exists and no save task is queued for
            // this note; otherwise a fresh PDF is rendered into the export file.
            if (pdfFile.exists() && !SaveTaskManager.getInstance().isTaskQueued(noteUuid)) {
                try {
                    java.nio.file.Files.copy(pdfFile.toPath(), exportFile.toPath());
                    // A copy that leaves an absent or empty file is treated as unusable, and the
                    // note is rendered instead.
                    if (!exportFile.exists() || exportFile.length() == 0) {
                        makePdfFile(fileName, noteUuid, exportFile);
                    } else {
                        getImageFromPdf(fileName, noteUuid, exportFile);
                    }
                } catch (IOException ioException) {
                    NotePadLog.error(TAG, "generateHandWritingPdf : copy file error");
                    // A failed copy reports code 0 and a bad path reports code 1; both end the
                    // note as failed.
                    callback.onNoteMakeError(noteUuid, 0);
                    onMakeDone(false,null);
                } catch (InvalidPathException pathException) {
                    NotePadLog.error(TAG, "generateHandWritingPdf : exportFile:" + exportFile.getName());
                    callback.onNoteMakeError(noteUuid, 1);
                    onMakeDone(false,null);
                }
            } else {
                makePdfFile(fileName, noteUuid, exportFile);
            }
        } else {
            // Without a stored attachment, only notes recognised by HandPresetNotesHelper are
            // rendered; any other note fails with code 2.
            if (HandPresetNotesHelper.isHandPresetNote(note)) {
                makePdfFile(fileName, noteUuid, exportFile);
            } else {
                NotePadLog.error(TAG, "shareMixturePdf : entityAttach is null");
                callback.onNoteMakeError(noteUuid, 2);
                onMakeDone(false,null);
            }
        }
    }

    private void getImageFromPdf(String fileName, String noteUuid, File pdfFile) {
        ArrayList<Uri> uris = new ArrayList<>();
        ParcelFileDescriptor pfd = null;
        PdfcoreSDK sdk = null;
        try {
            // The descriptor is opened read-only and handed to the SDK, which keeps it until
            // closeDocument in the finally block.
            pfd = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
            sdk = new PdfcoreSDK();
            sdk.openDocument(pfd);
            int pageCount = sdk.getPageCount();
            List<Bitmap> bitmaps = new ArrayList<>();
            int maxWidth = 0;
            for (int index = 0; index < pageCount; index++) {
                // A cancelled run returns here without calling onMakeDone; the finally block still
                // closes the document.
                if (cancelled) {
                    return;
                }
                Size size = sdk.getPageSize(index);
                int width;
                int height;
                // the shorter side is rendered at 1500 px, keeping the page ratio
                if (size.getWidth() > size.getHeight()) {
                    // Example: an 800 x 600 page gives width 1500 * 800 / 600 = 2000 and height
                    // 1500, while a 600 x 800 page gives 1500 x 2000.
                    width = (int) (1500 * size.getWidth() * 1.0f / size.getHeight());
                    height = 1500;
                } else {
                    width = 1500;
                    height = (int) (1500 * size.getHeight() * 1.0f / size.getWidth());
                }
                // ARGB_4444 uses two bytes per pixel, so a 1500 x 2000 page takes about 6 MB
                // instead of about 12 MB in ARGB_8888.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                sdk.renderPageToBitmap(index, bitmap);
                if (bitmap != null) {
                    // In merged mode every page bitmap is kept in memory until mergeBitmaps runs,
                    // together with the widest page width seen.
                    if (mergeImages) {
                        maxWidth = Math.max(maxWidth, bitmap.getWidth());
                        bitmaps.add(bitmap);
                    } else {
                        File exportFile;
                        // Multi-page notes number their PNGs from one, so a three-page note titled
                        // Plan gives Plan(1).png, Plan(2).png and Plan(3).png; a single page uses
                        // Plan.png.
                        if (pageCount > 1) {
                            exportFile = new File(activity.getCacheDir() + "/" + fileName
                                    + "(" + (index + 1) + ")" + ".png");
                        } else {
                            exportFile = new File(activity.getCacheDir() + "/" + fileName + ".png");
                        }
                        boolean success = NotesUtils.saveBitmapAsPng(exportFile, bitmap);
                        // A page whose PNG save fails adds no URI and no progress step, and the
                        // note still finishes as a success with the pages that did save.
                        if (success) {
                            uris.add(FileProvider.getUriForFile(activity, "com.hihonor.notepad", exportFile));
                            callback.onMakeUpdateProcess(++processCount);
                        }
                        // Each page bitmap is recycled right after saving, so per-page mode holds
                        // only one page in memory at a time.
                        bitmap.recycle();
                    }
                }
            }
            if (!mergeImages) {
                onMakeDone(true, uris);
                return;
            }
            // mergeBitmaps gets every page bitmap plus the widest width found above. The result is
            // saved as one PNG named after the note and then recycled.
            Bitmap mergeImage = BitmapUtils2.mergeBitmaps(bitmaps, maxWidth);
            File mergeFile = new File(activity.getCacheDir() + "/" + fileName + ".png");
            boolean saveSuccess = NotesUtils.saveBitmapAsPng(mergeFile, mergeImage);
            BitmapUtils2.recycleBitmap(mergeImage);
            if (saveSuccess) {
                callback.onMakeUpdateProcess(++processCount);
                NotePadLog.info(TAG, "getImageFormPdf: mergeLongImg success");
                uris.add(FileProvider.getUriForFile(activity, "com.hihonor.notepad", mergeFile));
                onMakeDone(true, uris);
            } else {
                NotePadLog.info(TAG, "getImageFormPdf: mergeLongImg failure");
                callback.onNoteMakeError(noteUuid, 4);
                onMakeDone(false,null);
            }
        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG, "getImageFormPdf: pdf file not found.");
            // FileNotFoundException is caught before IOException because it is a subclass of it.
            // Failing to open the file gives code 5, and other SDK IO failures give code 0.
            callback.onNoteMakeError(noteUuid, 5);
            onMakeDone(false,null);
        } catch (IOException e) {
            NotePadLog.error(TAG, "getImageFormPdf: pdf sdk init error.");
            callback.onNoteMakeError(noteUuid, 0);
            onMakeDone(false,null);
        } finally {
            // closeDocument releases the native document and then its descriptor.
            if (sdk != null) {
                sdk.closeDocument();
            } else if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    NotePadLog.error(TAG, "getImageFormPdf: close pdf file error.");
                }
            }
        }
    }

    /**
     * Synchronized on the helper, so the appends to imageUriList and the pendingCount decrement
     * cannot interleave between callers.
     */
    private synchronized void onMakeDone(boolean success, ArrayList<Uri> uris) {
        if (cancelled) {
            return;
        }
        if (success) {
            // uris holds one note's PNG URIs; failures pass null and add nothing.
            imageUriList.addAll(uris);
        }
        // pendingCount is set from the number of note rows found for the requested IDs, so an ID
        // with no matching note row does not keep it above zero.
        pendingCount--;
        if (pendingCount == 0) {
            callback.onMakeFinished(imageUriList);
        }
    }

    public void finishImageMake(Activity activity, ArrayList<Uri> imageUriList) {
        // Nothing is shared when the activity is null or no image was produced.
        if (activity == null || CollectionUtils.isEmpty(imageUriList)) {
            NotePadLog.info(TAG, "handleImageMakeFinish: activity or imageUriList null");
            return;
        }
        // ACTION_SEND_MULTIPLE is used even for a single image, with read permission granted on
        // the content URIs.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUriList);
        boolean honorNotesConfig = CommonUtils2.isPresetConfigEnabled();
        // The custom save path extra takes one of two fixed values, chosen by the preset-config
        // flag.
        String customSavePath = honorNotesConfig ? "便签/HONOR Share" : "Memo Pad/HONOR Share";
        intent.putExtra("CUSTOM_SAVE_PATH", customSavePath);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The matching-activity count is queried through the helper's own activity only for the
        // log; the share itself starts from the activity passed in.
        int size = this.activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .size();
        NotePadLog.info(TAG, "resInfoList size: " + size);
        ShareUtils.startActivityFilter(activity, ShareUtils.filterApp(activity, intent));
    }

    public void startMakeImages(ArrayList<String> noteIds, boolean mergeImages) {
        // All batch state is reset here, so the helper can run another batch after the previous
        // one finished or was cancelled.
        cancelled = false;
        processCount = 0;
        pendingCount = noteIds.size();
        this.mergeImages = mergeImages;
        NotePadLog.info(TAG, "mNeedTransCount: " + pendingCount);
        if (imageUriList == null) {
            imageUriList = new ArrayList<>();
        }
        imageUriList.clear();
        usedFileNames.clear();
        List<EntityNote> mNoteEntities = AppDatabase.getDatabase().noteDao().getNoteEntitiesByUuids(noteIds);
        pendingCount = mNoteEntities.size();
        // When none of the ids match a note, onMakeFinished is sent at once with the empty list.
        if (pendingCount == 0) {
            callback.onMakeFinished(imageUriList);
            return;
        }
        for (EntityNote note : mNoteEntities) {
            if (cancelled) {
                return;
            }
            // A note with a reusable attachment is rasterised before the loop moves on; a rendered
            // note completes later through the PdfCreateTask callback.
            makeNoteImages(note.uuid, note);
        }
    }

    public void cancel() {
        // Work already under way sees the flag at its next check, and onMakeDone then drops any
        // remaining results.
        cancelled = true;
        processCount = 0;
    }

    public void setTransCallback(ImageMakeCallback callback) {
        this.callback = callback;
    }

    public interface ImageMakeCallback {
        void onMakeFinished(ArrayList<Uri> result);

        /**
         * onNoteMakeError is always called before the failing note's onMakeDone, so a receiver
         * sees the error before any finish notice.
         */
        void onNoteMakeError(String noteUuid, int errorCode);

        void onMakeUpdateProcess(int processCount);
    }
}
