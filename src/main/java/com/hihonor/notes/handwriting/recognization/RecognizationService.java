/*
 * Runs handwriting recognition as a scheduled job. onStartJob binds a cloud sync service, then a
 * pooled background task removes stale recognition JSON and queries attachments awaiting
 * recognition. In onPostExecute, attachments whose files exist become RecognizeTask entries,
 * handed to RecognizationManager with this service as listener. onRecognizationFinished is called
 * by the manager, or directly when nothing is queued; it ends the job and unbinds with the same id
 * used for binding.
 */
package com.hihonor.notes.handwriting.recognization;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.hihonor.baselib.thread.NotesAsyncTask;
import com.hihonor.baselib.thread.ThreadPoolManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.NotesCollectionUtils;
import com.hihonor.notes.cloudsync.other.CloudSyncServiceBinder;
import com.hihonor.notes.db.entity.EntityAttach;

import com.hihonor.penkit.impl.utils.Logger;

import java.io.File;
import java.util.List;

public class RecognizationService extends JobService implements RecognizationListener {
    /**
     * Kept from onStartJob so onRecognizationFinished can report completion for the same job.
     */
    private JobParameters jobParams;
    public RecognizationService() {
        Logger.d("RecognizationService", "init RecognizationService ");
    }
    @Override
    public void onNoteTitleChanged(String entityTitle) {
    }

    @Override
    public void onRecognizationFinished() {
        Logger.d("RecognizationService","Recognize Finished");
        // No reschedule is requested; the unbind below uses the same id 4 passed to bind in
        // onStartJob, keeping the pair balanced.
        jobFinished(this.jobParams, false);
        CloudSyncServiceBinder.getInstance().unbind(getApplicationContext(), 4);
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        try {
            CloudSyncServiceBinder.getInstance().bind(getApplicationContext(), 4);
        } catch (SecurityException e) {
            Logger.e("RecognizationService","no allowed to bind service");
            // Returning false tells the scheduler no work is pending, so no background task is
            // started for this run.
            return false;
        }
        Logger.d("RecognizationService","RecognizationService StartJob");
        this.jobParams = jobParameters;
        ThreadPoolManager.getInstance().execute(new NotesAsyncTask<Void, Void, List<EntityAttach>>(new Void[0]) {
            @Override
            protected List<EntityAttach> doInBackground(Void... params) {
                RecognizeDataHelper.deleteDirtyRecognizeJsonData(RecognizationService.this.getApplicationContext());
                return RecognizeDataHelper.queryNeedRecognizeAttaches();
            }

            @Override
            protected void onPostExecute(List<EntityAttach> list) {
                if (!NotesCollectionUtils.isEmpty(list)) {
                    // Tasks are packed from slot 0; slots for skipped files remain null at the end
                    // of the array.
                    RecognizeTask[] tasks = new RecognizeTask[list.size()];
                    int i = 0;
                    for (EntityAttach attach : list) {
                        File file = new File(NotesUtils.getNoteAttachDir(RecognizationService.this.getApplicationContext(), attach.parentUuid), attach.fileName);
                        // The length limit is Integer.MAX_VALUE, so the int cast below cannot
                        // overflow.
                        if (file.exists() && file.length() <= 2147483647L) {
                            RecognizeTask task = new RecognizeTask();
                            task.setFilePath(file.getPath());
                            task.setFileLength((int) file.length());
                            task.setParentUuid(attach.parentUuid);
                            tasks[i] = task;
                            i++;
                        }
                    }
                    RecognizationManager.getInstance(RecognizationService.this.getApplicationContext(), RecognizationService.this).startRecognize(true, tasks);
                    return;
                }
                Logger.d("RecognizationService","needToRecog list is empty");
                RecognizationService.this.onRecognizationFinished();
            }
        });
        // True keeps the job open while the background task runs; jobFinished is called later from
        // onRecognizationFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Logger.d("RecognizationService","Stop Job");
        return true;
    }
}
