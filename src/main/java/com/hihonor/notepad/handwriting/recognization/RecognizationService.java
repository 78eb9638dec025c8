/*
 * Runs as a scheduled job: it claims resource type 4 through BraneTixHelper, lists graffiti paths
 * from RecognizationHelper, and queues one RecognizeTask per existing file with
 * RecognizeTaskManager. The service passes itself as the listener, so onRecognizationFinished ends
 * the job without rescheduling and releases the claimed resource.
 */
package com.hihonor.notepad.handwriting.recognization;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.hihonor.notes.cloudsync.other.BraneTixHelper;

import logging2.NotePadLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
  扫描hwgraffi文件，并且进行识别
 */
public class RecognizationService extends JobService implements RecognizationListener {
    private static final String TAG = "RecognizationService";

    /**
     * Kept from onStartJob so the later finish callback can pass it to jobFinished.
     */
    private JobParameters jobParameters;

    public RecognizationService() {
        NotePadLog.info(TAG, "init RecognizationService ");
    }

    @Override
    public void onRecognizationFinished() {
        NotePadLog.info(TAG, "Recognize Finished");
        jobFinished(jobParameters, false);
        BraneTixHelper.getInstance().unapplyForResourceUse(getApplicationContext(), 4);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // The claim is made before any work, and a SecurityException ends the job at once by
        // returning false.
        try {
            BraneTixHelper.getInstance().applyForResourceUse(getApplicationContext(), 4);
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "no allowed to bind service");
            return false;
        }
        NotePadLog.info(TAG, "RecognizationService StartJob");
        jobParameters = params;

        String[] paths = RecognizationHelper.getGraffitiImagePaths(getApplicationContext());
        List<String> needToRecog = null;
        if (paths != null) {
            needToRecog = Arrays.asList(paths);
        }

        if (null == needToRecog || needToRecog.isEmpty()) {
            NotePadLog.info(TAG, "needToRecog list is empty");
            // With nothing to do, the job is finished and the resource released before onStartJob
            // returns true.
            onRecognizationFinished();
            return true;
        }

        // Sized for every path, so slots for skipped paths stay null at the end of the array.
        RecognizeTask[] tasks = new RecognizeTask[needToRecog.size()];
        int count = 0;
        for (String path : needToRecog) {
            File imgFile = new File(path);
            if (!imgFile.exists()) {
                continue;
            }

            long imgSize = imgFile.length();
            // the size is passed on as an int
            if (imgSize > Integer.MAX_VALUE) {
                continue;
            }
            RecognizeTask task = new RecognizeTask();
            task.setNoteUuid(path);
            // The file size in bytes becomes the task's priority, so the Integer.MAX_VALUE check
            // above keeps the cast from wrapping.
            task.setPriority((int) imgSize);
            tasks[count++] = task;
        }
        RecognizeTaskManager.getInstance(getApplicationContext(), this).addRecognizeTasks(tasks);
        // Returning true tells JobScheduler the work goes on after this method returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        NotePadLog.info(TAG, "Stop Job");
        // Returning true asks JobScheduler to reschedule the job.
        return true;
    }
}
