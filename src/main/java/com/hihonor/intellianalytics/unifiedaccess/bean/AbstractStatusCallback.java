/*
 * Times each stage of a remote job from its progress events and hands the events on to subclass
 * hooks. Every onProgress stores the status and stamps the first and latest time seen for
 * UPLOADING, ALGO_PROCESSING and DOWNLOADING. onFinished turns those stamps into durations, logs
 * them and appends the summary to the result. After setCanceled(true), both callbacks drop events
 * until the flag is set back to false.
 */
package com.hihonor.intellianalytics.unifiedaccess.bean;

import com.hihonor.intellianalytics.utils.log.RunLog;

public abstract class AbstractStatusCallback implements IStatusCallback {
    boolean isCanceled = false;
    long uploadStartTime = -1;
    long uploadEndTime = -1;
    long algoStartTime = -1;
    long algoEndTime = -1;
    long downStartTime = -1;
    long downEndTime = -1;
    public long uploadTime;
    public long algoTime;
    public long downloadTime;
    String latency = "";
    public ProgressStatus status;

    private void showLatency() {
        // A duration exists only when both stamps were set. For example, an upload first reported
        // at 1000 ms and last reported at 1800 ms gives 800; a stage that was never reported gives
        // -1.
        uploadTime = uploadStartTime != -1 && uploadEndTime != -1 ? uploadEndTime - uploadStartTime : -1;
        algoTime = algoStartTime != -1 && algoEndTime != -1 ? algoEndTime - algoStartTime : -1;
        downloadTime = downStartTime != -1 && downEndTime != -1 ? downEndTime - downStartTime : -1;
        latency = "uploadTime = " + uploadTime + ", algoTime = " + algoTime + ", downloadTime = " + downloadTime;
        RunLog.i(getTag(), latency);
    }

    /**
     * The start stamp is taken only on the first event of a stage, while the end stamp is
     * overwritten on every event. Each duration therefore runs from the first to the last progress
     * report of that stage.
     */
    private void updateTime(ProgressStatus status) {
        if (uploadStartTime == -1 && status.stage == ProgressStatus.Stage.UPLOADING) {
            uploadStartTime = System.currentTimeMillis();
        }
        if (status.stage == ProgressStatus.Stage.UPLOADING) {
            uploadEndTime = System.currentTimeMillis();
        }

        if (algoStartTime == -1 && status.stage == ProgressStatus.Stage.ALGO_PROCESSING) {
            algoStartTime = System.currentTimeMillis();
        }
        if (status.stage == ProgressStatus.Stage.ALGO_PROCESSING) {
            algoEndTime = System.currentTimeMillis();
        }
        if (downStartTime == -1 && status.stage == ProgressStatus.Stage.DOWNLOADING) {
            downStartTime = System.currentTimeMillis();
        }
        if (status.stage == ProgressStatus.Stage.DOWNLOADING) {
            downEndTime = System.currentTimeMillis();
        }

        // An ERROR event logs the durations gathered so far, without waiting for onFinished.
        if (status.stage == ProgressStatus.Stage.ERROR) {
            showLatency();
        }
    }

    public abstract String getTag();

    @Override
    public void onFinished(String result) {
        if (!isCanceled) {
            showLatency();
            // The subclass receives the result followed by the latency line, each ending in a
            // newline.
            this.onFinishedImpl(result + "\n" + latency + "\n");
        }
    }

    @Override
    public void onProgress(ProgressStatus status) {
        if (!isCanceled) {
            // The status is kept before the timing update, so the public field always holds the
            // latest event.
            this.status = status;
            updateTime(status);
            this.onProgressImpl(status);
        }
    }

    @Override
    public void setCanceled(Boolean val) {
        isCanceled = val;
    }

}
