/*
 * Imports a shared note file and opens the imported note. handleReceiveByUri checks that the view,
 * the helper, the host activity and free storage are ready, then runReceiveAsync hands two steps
 * to an AsyncDialog showing the loading text. The first step, receiveFile, copies the shared
 * source (a content Uri or a file path) into the receive directory under a fixed name. It imports
 * that copy through the helper and looks up the resulting note by uuid. The second step,
 * finishReceive, reports success or failure, shows the note and can delete the source Uri. The
 * result passes between the two steps through the volatile receivedNote and receivedNoteId fields.
 */
package com.hihonor.notes.hishare;

import android.app.Activity;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.widget.Toast;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.AsyncDialog;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.search.SummaryIndexManager;

import logging2.NotePadLog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class NoteReceivePresenter {
    private static final String TAG = "NoteReceivePresenter";

    private ReceiveCallback view;

    private NoteImportHelper helper;

    /**
     * Written by receiveFile and read by finishReceive and syncNoteToIndex; volatile so a write
     * made on one thread is seen by the others.
     */
    private volatile EntityNote receivedNote;

    /**
     * -1 means no note id was found. It is set only when the entity lookup returns null, and
     * reportResult treats -1 as failure.
     */
    private volatile long receivedNoteId = -1;

    public NoteReceivePresenter(ReceiveCallback view) {
        this.view = view;
        helper = new NoteReceiveModel();
    }

    /**
     * Copies a local file to the same fixed target that copyUriToReceiveDir uses; the copy
     * helper's result is not checked and the target is returned regardless.
     */
    private File copyPathToReceiveDir(String path, Activity activity) {
        File targetFile = new File(
                FileUtils2.getReceiveDir(activity), "notepad_share_encrypt.hdoc");
        File file = new File(path);
        FileUtils2.copyImageFileTimed(file, targetFile);
        return targetFile;
    }

    private File copyUriToReceiveDir(Uri uri, Activity activity) {
        NotePadLog.debug(TAG, "copyFileToReceiveDirByUri");
        File targetFile = new File(
                FileUtils2.getReceiveDir(activity), "notepad_share_encrypt.hdoc");
        // Every return path in this method hands back the same target file, so the caller is not
        // told whether the copy succeeded. With a null uri or activity, nothing is copied.
        if (uri == null || activity == null) {
            return targetFile;
        }
        if (!targetFile.exists()) {
            try {
                if (!targetFile.createNewFile()) {
                    NotePadLog.warn(TAG, "create file fail");
                    return targetFile;
                }
            } catch (IOException e) {
                NotePadLog.warn(TAG, "create target file failed when copy file");
            }
        }
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel targetChannel = null;
        FileChannel inputChannel = null;
        long totalTransferred = 0;
        long transferred = 0;
        try {
            parcelFileDescriptor =
                    activity.getContentResolver().openFileDescriptor(uri, "r");
            if (parcelFileDescriptor == null) {
                NotePadLog.error(TAG, "openFileDescriptor failed");
                return targetFile;
            }
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            inputStream = new FileInputStream(fileDescriptor);
            // FileOutputStream truncates the target, so each receive overwrites the previous copy
            // with the same fixed name.
            outputStream = new FileOutputStream(targetFile);
            inputChannel = inputStream.getChannel();
            long fileSize = inputChannel.size();
            NotePadLog.debug(TAG, "copyFileToReceiveDirByUri fileSize: " + fileSize);

            // The free-space check happens before any bytes are written, so a too-large source
            // leaves the target empty or as created.
            if (FileUtils2.isStorageLessThan(fileSize)) {
                NotePadLog.error(TAG, "copyFileToReceiveDirByUri, storage is less than " + fileSize);
                // runOnUiThread makes the toast show on the UI thread whichever thread this copy
                // runs on.
                activity.runOnUiThread(() -> Toast.makeText(
                        activity,
                        activity.getString(R.string.Toast_EditNote_FullStorage_344),
                        Toast.LENGTH_SHORT).show());
                return targetFile;
            }
            targetChannel = outputStream.getChannel();

            // transferTo may move fewer bytes than asked, so the loop resumes from the running
            // offset. For a 10 MB source, if the first call moves 8 MB, the next call asks for the
            // remaining 2 MB starting at 8 MB.
            while (totalTransferred < fileSize) {
                transferred = inputChannel.transferTo(
                        totalTransferred, (fileSize - totalTransferred), targetChannel);
                // A zero or negative count ends the loop; without this check a stalled transfer
                // would repeat forever.
                if (transferred <= 0) {
                    NotePadLog.error(TAG, "transferTo failed, transferred: " + transferred);
                    break;
                }
                totalTransferred += transferred;
                NotePadLog.debug(TAG, "copyFileToReceiveDirByUri totalTransferred: " + totalTransferred);
            }
        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG, "nioCopyFile, FileNotFoundException");
        } catch (IOException e) {
            NotePadLog.error(TAG, "copyImageFile, IOException");
        } finally {
            // Every stream, channel and the descriptor are closed in the finally block, including
            // after an early return or an exception.
            IoUtils2.closeQuietly(inputChannel);
            IoUtils2.closeQuietly(inputStream);
            IoUtils2.closeQuietly(outputStream);
            IoUtils2.closeQuietly(targetChannel);
            IoUtils2.closeQuietly(parcelFileDescriptor);
        }
        return targetFile;
    }

    private void receiveFile(Activity activity, Object object) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // endReceive is called both before the copy and after the lookups, bracketing the import.
        helper.endReceive(activity);
        File targetFile;
        if (object instanceof Uri) {
            targetFile = copyUriToReceiveDir((Uri) object, activity);
        } else if (object instanceof String) {
            targetFile = copyPathToReceiveDir((String) object, activity);
        } else {
            NotePadLog.error(TAG, "receiveFileInternal: return");
            return;
        }
        // The helper first imports with the flag set to true. If no uuid can be read from that
        // result, it deletes any leftover notepad_share.zip from the receive directory and imports
        // the same copy again with the flag false.
        File unTarFile = helper.importFile(activity, targetFile, true);
        String uuid = helper.readFileText(activity, unTarFile);
        if (TextUtils.isEmpty(uuid)) {
            File file = new File(
                    FileUtils2.getReceiveDir(activity), "notepad_share.zip");
            if (file.exists()) {
                file.delete();
            }
            File oldFile = helper.importFile(activity, targetFile, false);
            uuid = helper.readFileText(activity, oldFile);
        }

        // The full note entity is preferred. Only when it is missing is the bare id looked up,
        // which decides which branch finishReceive takes.
        receivedNote = helper.findNoteByUuid(activity, uuid);
        if (receivedNote == null) {
            NotePadLog.warn(TAG, "mNeedShowNote null");
            receivedNoteId = helper.findNoteIdByUuid(activity, uuid);
        }
        helper.endReceive(activity);
    }

    private void syncNoteToIndex() {
        SummaryIndexManager.getInstance().syncSummariesOfNoteToIndex(receivedNote);
    }

    private void finishReceive(Activity activity, boolean isDeleteFile, Object object) {
        NotePadLog.warn(TAG, "receive end = " + System.currentTimeMillis());
        // With an entity, success means its uuid is non-null. Otherwise success means the id
        // lookup returned something other than -1.
        if (receivedNote != null) {
            notifyReceiveResult(receivedNote.uuid);
        } else {
            reportResult(receivedNoteId);
        }
        if (view != null && receivedNote != null) {
            // A note whose type is -1 is still counted as received and indexed, but it is not
            // opened.
            if (receivedNote.type != -1) {
                view.showNoteById(receivedNote, false, true);
            }
            if (activity != null && !activity.isFinishing() &&
                        activity.getContentResolver() != null) {
                // Only a Uri source can be deleted, through the content resolver, whose return
                // value is the number of rows removed. A path source is never deleted here.
                if (isDeleteFile && object instanceof Uri) {
                    if (activity.getContentResolver().delete((Uri) object, null, null) == 0) {
                        NotePadLog.error(TAG, "Deleted notepad hdoc failed.");
                    } else {
                        NotePadLog.debug(TAG, "Deleted notepad hdoc success.");
                    }
                }
                // The index sync runs on the ThreadManager pool and reads receivedNote when it
                // runs, not when it is submitted.
                ThreadManager.getInstance().submit(this::syncNoteToIndex);
            } else {
                NotePadLog.error(TAG, "receiveFileInternal activity is null or isFinishing.");
            }
        } else if (view != null && receivedNoteId != -1) {
            view.showNoteById(receivedNoteId);
            if (activity != null && !activity.isFinishing() &&
                        activity.getContentResolver() != null) {
                if (isDeleteFile && object instanceof Uri) {
                    if (activity.getContentResolver().delete((Uri) object, null, null) == 0) {
                        NotePadLog.error(TAG, "Deleted notepad hdoc failed.");
                    } else {
                        NotePadLog.debug(TAG, "Deleted notepad hdoc success.");
                    }
                }
            } else {
                NotePadLog.error(TAG, "receiveFileInternal activity is null or isFinishing.");
            }
        }
    }

    private void runReceiveAsync(Object object, boolean isDeleteFile) {
        // The host activity is captured once, so both the import step and the finishing step use
        // the same activity instance.
        Activity activity = view.getHostActivity();
        new AsyncDialog(activity)
                .runAsync(
                        () -> receiveFile(activity, object),
                        () -> finishReceive(activity, isDeleteFile, object),
                        R.string.loading, true);
    }

    private void notifyReceiveResult(String noteUuid) {
        if (view == null) {
            return;
        }
        if (noteUuid != null) {
            view.onReceiveSuccess();
        } else {
            view.onReceiveFail();
        }
    }

    private void reportResult(long value) {
        if (view == null) {
            return;
        }
        if (value != -1) {
            view.onReceiveSuccess();
        } else {
            view.onReceiveFail();
        }
    }

    /**
     * Imports a shared note file from the given uri and shows the imported note.
     *
     * @param shareUri uri of the shared file
     * @param isDeleteFile whether the shared file is deleted after the import
     */
    public void handleReceiveByUri(Uri shareUri, boolean isDeleteFile) {
        NotePadLog.debug(TAG, "hanldeReceiveFileByUri receive start = " + System.currentTimeMillis());
        // Any failed precondition here only logs and returns, so the view gets neither
        // onReceiveSuccess nor onReceiveFail.
        if (view == null || helper == null) {
            NotePadLog.error(TAG, "hanldeReceiveFileByUri M V not ready");
            return;
        }
        Activity activity = view.getHostActivity();
        if (activity == null || activity.isFinishing()) {
            NotePadLog.error(TAG, "hanldeReceiveFileByUri fail activity state is error");
            return;
        }
        // A full storage shows a toast and stops before any copy; copyUriToReceiveDir also checks
        // the actual file size against free space later.
        if (FileUtils2.isStorageFull(activity)) {
            Toast.makeText(
                    activity,
                    activity.getString(R.string.Toast_EditNote_FullStorage_344),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        runReceiveAsync(shareUri, isDeleteFile);
    }
}
