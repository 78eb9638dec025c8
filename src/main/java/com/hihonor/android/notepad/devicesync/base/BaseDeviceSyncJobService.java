/*
 * Runs one sync through a SyncAdapter that a subclass builds in createSyncAdapter(). onCreate
 * flags the job as running in SyncManager and wires the adapter to a SyncCallback. onStartJob
 * connects the adapter and arms a timeout timer, and onStopJob disconnects the adapter and drops
 * the timer. Without an adapter, onStartJob skips the connect and timer steps.
 */
package com.hihonor.android.notepad.devicesync.base;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.example.android.notepad.log.AppLogger;

import java.util.Timer;

public class BaseDeviceSyncJobService extends JobService {

    JobParameters params;
    private Timer syncTimer;
    SyncAdapter syncAdapter;

    @Override
    public boolean onStartJob(JobParameters params) {
        AppLogger.i("BaseDeviceSyncJobService", "BaseDeviceSyncJobService onStartJob");
        this.params = params;
        if (syncAdapter != null) {
            syncAdapter.connect(this.getApplicationContext());
            // A new start replaces the earlier timer, so only one SyncTimeoutTask is pending. It
            // fires once after the adapter's getTimeOut() delay.
            if (syncTimer != null) {
                syncTimer.cancel();
            }
            syncTimer = new Timer();
            syncTimer.schedule(new SyncTimeoutTask(this),
                    syncAdapter.getTimeOut());
        }
        // Returning true tells the scheduler the work goes on after this method returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        AppLogger.e("BaseDeviceSyncJobService", "BaseDeviceSyncJobService onStopJob");
        if (syncAdapter != null) {
            syncAdapter.disconnect(this.getApplicationContext());
        }
        if (syncTimer != null) {
            syncTimer.cancel();
            syncTimer = null;
        }
        // Returning false asks the scheduler not to reschedule the stopped job.
        return false;
    }

    @Override
    public void onCreate() {
        SyncManager.getInstance().setJobRunning(true);
        syncAdapter = this.createSyncAdapter();
        if (syncAdapter == null) {
            AppLogger.e("BaseDeviceSyncJobService", "onSyncCreate adapter is null");
        } else {
            syncAdapter.setSyncCallBack(new SyncCallback(this));
        }
        AppLogger.i("BaseDeviceSyncJobService", "BaseDeviceSyncJobService onCreate" + this.hashCode());
        super.onCreate();
    }

    /**
     * The default gives no adapter, so onCreate logs an error. Subclasses override this to return
     * theirs.
     */
    protected SyncAdapter createSyncAdapter() {
        return null;
    }

    public interface SyncEventListener {

    }

}
