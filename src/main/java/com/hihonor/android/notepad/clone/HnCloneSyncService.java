/*
 * Runs the clone restore as a scheduled job. onCreate builds the NotesDataHelper and CloneHelper.
 * onStartJob hands the work to CloneSyncTask and reports the job as still running.
 * collectInvalidNotes sorts restored notes into those to skip, using the helper built in onCreate,
 * so it must not be called before onCreate.
 */
package com.hihonor.android.notepad.clone;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.text.TextUtils;

import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.logging.AppLogger;

import java.util.ArrayList;

public class HnCloneSyncService extends JobService {

    private static final String TAG = "HnCloneSyncService";
    NotesDataHelper notesDataHelper;
    CloneHelper cloneHelper;

    public HnCloneSyncService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.i(TAG, "onCreate.");
        notesDataHelper = new NotesDataHelper(getApplicationContext());
        cloneHelper = new CloneHelper();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        AppLogger.i(TAG, "onStartJob.");
        new CloneSyncTask(this).execute(new Runnable[]{});

        // Returning true tells the system the work continues on the task after this method
        // returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        AppLogger.i(TAG, "onStopJob.");
        // Returning false asks the system not to reschedule a job that was stopped.
        return false;
    }

    /**
     * Appends to invalidNotes each note that already exists locally, matched by creation plus
     * last-modified time, or whose content is blank after prepareNote. Example: content "  Text| "
     * trims to "Text|" and is skipped, as is content that is not a String.
     */
    final void collectInvalidNotes(ArrayList<NoteData> notes, ArrayList<NoteData> invalidNotes) {
        int noteNum = notes.size();
        String noteContent;
        for (int index = 0; index < noteNum; ++index) {
            NoteData note = notes.get(index);
            long createTime = note.getCreatedTime();
            if (notesDataHelper.hasDuplicateNoteData(createTime, note.getLastModifiedTime())) {
                AppLogger.i(TAG, "ignore duplicate note, create time:" + createTime);
                //判重，根据备忘的创建时间和最后一次修改时间作为唯一标识
                invalidNotes.add(note);
            } else {
                // Only non-duplicates are prepared, so the blank test below sees the content as
                // prepareNote leaves it.
                CloneDataUtil.prepareNote(notes, note, getApplicationContext(), notesDataHelper);
                if (note.getContent() instanceof String) {
                    //获取备忘内容
                    noteContent = (String) note.getContent();
                } else {
                    //若备忘内容不是String，则按空内容处理
                    noteContent = "";
                }
                //若备忘内容为空，则忽略该备忘
                boolean contentBlank = (noteContent == null) || TextUtils.isEmpty(noteContent.trim())
                        || "Text|".equals(noteContent.trim());
                if (contentBlank) {
                    AppLogger.i(TAG, "ignore empty note, create time:" + createTime);
                    invalidNotes.add(note);
                }
            }
        }
    }
}
