/*
 * Runs in the background to find note and task attachment files that the database records but
 * local storage lacks, and asks CloudSyncJobController to download them. Notes are read through
 * NotesDataHelper and tasks through TaskDataHelper, both created in the constructor.
 * CloudSyncUtils turns each record into UnstructData entries, and an entry is kept only when no
 * local file of that name exists. The missing note files and the missing task files are then each
 * sent as one request with its own download type.
 */
package com.hihonor.notes.cloudsync.other;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteable;
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.task.NotePadContract;
import app.task.TaskDataHelper;
import logging2.NotePadLog;

/**
 * Requests download of note and task attachments that are missing locally.
 *
 */
public class UnstructDownloadTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private NotesDataHelper noteDataHelper = null;
    private TaskDataHelper taskDataHelper = null;

    public UnstructDownloadTask(Context context) {
        this.context = context;
        noteDataHelper = new NotesDataHelper(context);
        taskDataHelper = new TaskDataHelper(context);
    }

    private ArrayList<UnstructData> getNoteFilesToDownload() {
        ArrayList<UnstructData> fileList = new ArrayList<UnstructData>(20);
        File cacheDir = NotesUtils.getImageDir(context);

        // Only notes flagged as having attachments are loaded, and each one is checked by
        // addNoteFilesIfMissing.
        String selection = "has_attachment <> 0 ";
        ArrayList<Noteable> noteList = noteDataHelper.queryNotes(selection, null, null);
        int size = noteList.size();
        for (int i = 0; i < size; i++) {
            addNoteFilesIfMissing(fileList, cacheDir, noteList.get(i));
        }
        return fileList;
    }

    private ArrayList<UnstructData> getTaskFilesToDownload() {
        ArrayList<UnstructData> taskfileList = new ArrayList<UnstructData>(20);
        // Task files are looked up by name in the recorder's directory.
        File cacheDir = new File(WaveRecorder.getRecordDirPath(context));

        // Only tasks with a non-null audio URL are loaded.
        String selection = "audio_url not null ";
        ArrayList<TaskNoteData> taskList = taskDataHelper.queryNotes(NotePadContract.TASKS_URI, null, selection,
            null, null);
        int size = taskList.size();
        for (int i = 0; i < size; i++) {
            addTaskFilesIfMissing(taskfileList, cacheDir, taskList.get(i));
        }
        return taskfileList;
    }

    private void addNoteFilesIfMissing(List<UnstructData> fileList, File cacheDir, Noteable note) {
        List<UnstructData> files = CloudSyncUtils.getNoteFileList(context, note);
        if (files != null && files.size() > 0) {
            int noteSize = files.size();
            for (int j = 0; j < noteSize; j++) {
                // A note file counts as present if it exists in either the image directory or the
                // record directory; it is queued only when both lack that name.
                File localFile = new File(cacheDir, files.get(j).getName());
                if (!localFile.exists() && !new File(NotesUtils.getRecordDir(context),
                    files.get(j).getName()).exists()) {
                    fileList.add(files.get(j));
                }
            }
        }
    }

    private void addTaskFilesIfMissing(List<UnstructData> taskfileList, File cacheDir,
        TaskNoteable tasks) {
        List<UnstructData> files = CloudSyncUtils.getTaskFileList(tasks);
        if (files != null && files.size() > 0) {
            int fileSize = files.size();
            for (int j = 0; j < fileSize; j++) {
                File localFile = new File(cacheDir, files.get(j).getName());
                // Task files are checked only in the recorder directory, unlike note files, which
                // are checked in two places.
                if (!localFile.exists()) {
                    taskfileList.add(files.get(j));
                }
            }
        }
    }

    /**
     * The bundle carries the download type, a delay of 0 and the file list, and the controller is
     * obtained through the application context.
     */
    private void sendDownloadRequest(String type, ArrayList<UnstructData> files) {
        Bundle data = new Bundle();
        data.putString("EXTRA_DATA_TYPE", type);
        data.putInt("delaytime", 0);
        data.putParcelableArrayList("fileList", files);
        CloudSyncJobController.getInstance(context.getApplicationContext()).requestSync(data);
    }

    @Override
    protected Void doInBackground(Void... params) {
        ArrayList<UnstructData> noteFiles = getNoteFilesToDownload();
        ArrayList<UnstructData> taskFiles = getTaskFilesToDownload();
        NotePadLog.info("China_ImageAsyncTask", "taskFiles.size = " + taskFiles.size());
        // Notes and tasks go out as separate requests, and an empty list sends nothing. For
        // example, three missing note images and no missing audio produce a single
        // down_note_unstruct_file request.
        if (noteFiles.size() != 0) {
            sendDownloadRequest("down_note_unstruct_file", noteFiles);
        }
        if (taskFiles.size() != 0) {
            sendDownloadRequest("down_task_unstruct_file", taskFiles);
        }
        if (taskFiles.size() == 0 && noteFiles.size() == 0) {
            NotePadLog.info("China_ImageAsyncTask", "no files need to download from cloud.");
        }
        return null;
    }
}
