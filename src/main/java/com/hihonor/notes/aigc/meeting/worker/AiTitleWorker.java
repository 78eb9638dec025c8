/*
 * Runs a title-extraction job as a WorkManager worker and turns its asynchronous callback into a
 * synchronous result. doWork looks up a cached task by the id in the input data, starts
 * TitleExtractionProcessor, then blocks on a one-count latch for up to WAIT_TIME seconds while the
 * callback appends the returned text to a shared builder. Non-empty text goes back in output data
 * under "key_title_result". A missing task, an interruption, an exception, a failure callback or
 * empty text all end in Result.c().
 */
package com.hihonor.notes.aigc.meeting.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.hihonor.notes.aigc.AigcErrorType;
import com.hihonor.notes.aigc.meeting.MeetingSummaryManager;
import com.hihonor.notes.aigc.meeting.TitleExtractionProcessor;
import com.hihonor.notes.aigc.meeting.TitleTaskInfo;
import com.hihonor.notes.aigc.meeting.utils.TaskResultCache;

import task.AiTask;
import logging2.NotePadLog;
import language.LanguageUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AiTitleWorker extends Worker {

    private static final String TAG = "AiTitleWorker";
    /**
     * Seconds doWork waits for the processor callback before it checks whatever text has arrived.
     */
    private static final int WAIT_TIME = 20;

    public AiTitleWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Reads "key_task_info_id" from the input data and fetches that task from TaskResultCache;
     * anything that is not a TitleTaskInfo, including null, yields null.
     */
    private TitleTaskInfo getTaskInfo() {
        Data data = getInputData();
        String idKey = data.getString("key_task_info_id");
        AiTask result = TaskResultCache.takeResult(idKey);
        NotePadLog.info(TAG, "getTaskInfo: " + result + "," + idKey);
        return (result instanceof TitleTaskInfo) ? (TitleTaskInfo) result : null;
    }


    @Override
    public Result doWork() {
        NotePadLog.info(TAG, "doWork called");
        // The callback thread writes this builder and the worker thread reads it, so every access
        // is inside synchronized (result).
        StringBuilder result = new StringBuilder();
        try {
            AiTask taskInfo = getTaskInfo();
            NotePadLog.error(TAG, "taskInfo:" + taskInfo);
            if (taskInfo == null) {
                NotePadLog.error(TAG, "doWork called, but taskInfo is null");
                return Result.c();
            }
            CountDownLatch countDownLatch = new CountDownLatch(1);
            TitleExtractionProcessor processor = new TitleExtractionProcessor();
            processor.process(taskInfo.getTaskId(), taskInfo, new MeetingSummaryManager.Callback2() {
                @Override
                public void onCompleted(String taskId, String text) {
                    NotePadLog.info(TAG, "doWork onCompleted:" + LanguageUtils.format(text));
                    synchronized (result) {
                        result.append(text);
                    }
                    // Counting down after the append lets the await below see the text; onFailed
                    // counts down without appending, so the builder stays empty.
                    countDownLatch.countDown();
                }

                @Override
                public void onFailed(String taskId, int errorCode, String errorMsg,
                    AigcErrorType errorType) {
                    NotePadLog.info(TAG, "doWork onFailed:");
                    countDownLatch.countDown();
                }
            });
            try {
                // A false return means the wait timed out, but the builder is still checked
                // afterwards rather than failing at once.
                boolean countDownResult = countDownLatch.await(WAIT_TIME, TimeUnit.SECONDS);
                synchronized (result) {
                    NotePadLog.info(TAG, "doWork finished,result:" + countDownResult + "," + LanguageUtils.format(result));
                }
            } catch (InterruptedException e) {
                return Result.c();
            }
            synchronized (result) {
                if (!TextUtils.isEmpty(result)) {
                    Data data = new Data.Builder()
                            .putString("key_title_result", result.toString())
                            .build();
                    return Result.d(data);
                }
            }
            return Result.c();
        } catch (Exception exception) {
            NotePadLog.error(TAG, "doWork exception: " + exception.getMessage());
        }
        return Result.c();
    }
}
