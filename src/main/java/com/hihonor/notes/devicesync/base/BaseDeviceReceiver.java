/*
 * Broadcast receiver base that turns any broadcast with an action into a JobScheduler job. Each
 * subclass supplies a job id and a sync action. The action picks the job service class from a
 * static map, and the job is scheduled to run that class.
 */
package com.hihonor.notes.devicesync.base;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import logging2.NotePadLog;

/**
 * 设备同步-基础广播接收基类
 */
public abstract class BaseDeviceReceiver extends BroadcastReceiver {

    /**
     * Because the map is static, all subclasses share it; an action with no entry is logged and
     * dropped without scheduling anything.
     */
    private static HashMap<String, Class> receiverClasses = new HashMap<>();

    private void dispatchSyncCmd(Context context, String action) {
        Class target = receiverClasses.get(action);
        if (target == null) {
            NotePadLog.error("BaseDeviceReceiver",
                    "dispatchDeviceSyncCmd fail, are you register clz");
            return;
        }

        ComponentName serviceName = new ComponentName(context, target);
        JobInfo.Builder builder = new JobInfo.Builder(getJobId(), serviceName);

        Object tmpService = context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (tmpService instanceof JobScheduler) {
            JobScheduler scheduler = (JobScheduler) tmpService;
            // Cancelling the same id first removes any pending or running job for this receiver
            // before the new one is scheduled; if the system service is not a JobScheduler,
            // nothing is scheduled.
            scheduler.cancel(getJobId());
            scheduler.schedule(builder.build());
        }
    }

    protected abstract int getJobId();

    protected abstract String getSyncAction();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        String action = intent.getAction();
        NotePadLog.info("BaseDeviceReceiver", "BaseDeviceReceiver onReceive " + action);
        // The incoming action is only checked for null; the lookup uses getSyncAction(), so any
        // non-null action dispatches the subclass's own sync action.
        if (action != null) {
            dispatchSyncCmd(context, getSyncAction());
        }
    }
}
