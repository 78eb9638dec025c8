/*
 * JobService base that runs one timed sync session per job. onCreate marks DeviceSyncState enabled
 * and builds the adapter from createAdapter, wired to a callback that points back here. onStartJob
 * stores the params, connects the adapter and starts a timer; after getSyncInterval milliseconds
 * the timer finishes the sync and ends the job. onStopJob disconnects and cancels the timer. A
 * null adapter turns start and stop into no-ops.
 */
package com.hihonor.notes.devicesync.base;

import android.app.job.JobParameters;
import android.app.job.JobService;

import java.util.Timer;
import java.util.TimerTask;

import logging2.NotePadLog;

/**
 * 设备同步-基础服务基类
 */

public class BaseDeviceSyncJobService extends JobService {
    private SyncAdapter adapter;
    /**
     * These parameters are kept so the timer task can hand them to jobFinished.
     */
    private JobParameters jobParameters;
    /**
     * Created per start. A new start and stopSync cancel the one before, so its finish task does
     * not run after the job stops; the finish task cancels its own timer.
     */
    private Timer timer;

    private void setupAdapter() {
        adapter = createAdapter();
        if (adapter == null) {
            NotePadLog.error("BaseDeviceSyncJobService", "onSyncCreate adapter is null");
            return;
        }
        adapter.setSyncCallBack(new ServiceSyncCallBack(this));
    }

    private void startSync() {
        if (adapter == null) {
            return;
        }
        adapter.connect(getApplicationContext());
        if (timer != null) {
            timer.cancel();
        }
        final Timer jobTimer = new Timer();
        timer = jobTimer;
        // Timer.schedule takes a delay in milliseconds, so an interval of 30000 ends the job 30
        // seconds after connect; a negative interval makes schedule throw
        // IllegalArgumentException.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                jobTimer.cancel();
                adapter.finishSync();
                // Passing false asks the system not to reschedule this job.
                jobFinished(jobParameters, false);
                NotePadLog.warn("BaseDeviceSyncJobService", "stopSelf");
            }
        }, adapter.getSyncInterval());
    }

    private void stopSync() {
        if (adapter == null) {
            return;
        }
        adapter.disconnect(getApplicationContext());
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 创建Adapter<br>
     *     子类需要重写，用于创建相应的Adapter
     * @return new Adapter
     */
    protected SyncAdapter createAdapter() {
        // The base returns null, so without an override startSync and stopSync return at once,
        // while onStartJob still returns true.
        return null;
    }

    @Override
    public void onCreate() {
        DeviceSyncState.getInstance().setEnabled(true);
        setupAdapter();
        NotePadLog.info("BaseDeviceSyncJobService", "BaseDeviceSyncJobService onCreate"
                + hashCode());
        super.onCreate();
    }

    /**
     * 开始JOB<br>
     *     连接同步Adapter，并在定时结束后完成JOB
     * @param params params
     * @return true
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        NotePadLog.info("BaseDeviceSyncJobService", "BaseDeviceSyncJobService onStartJob");
        jobParameters = params;
        startSync();
        // Returning true keeps the job active until jobFinished runs in the timer task or the
        // system calls onStopJob.
        return true;
    }

    /**
     * 停止JOB<br>
     *
     * @param params params
     * @return false
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        NotePadLog.error("BaseDeviceSyncJobService", "BaseDeviceSyncJobService onStopJob");
        stopSync();
        // Returning false means the job is not rescheduled after the system stops it.
        return false;
    }

    public interface SyncCallBack {
    }
}
