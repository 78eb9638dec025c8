/*
 * Turns a received broadcast into a scheduled job. After checking the context, intent and action,
 * it looks up a job service class under the key the subclass gives, then replaces any job with the
 * subclass's job id by a new one for that class. Subclasses supply only the key and the job id.
 */
package com.hihonor.android.notepad.devicesync.base;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.example.android.notepad.log.AppLogger;

import java.util.HashMap;

public abstract  class BaseDeviceReceiver extends BroadcastReceiver {


    /**
     * Shared by every subclass. A key with no entry makes onReceive log an error and schedule
     * nothing.
     */
    private static HashMap<String, Class> keyClassMap = new HashMap<String, Class>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        AppLogger.i("BaseDeviceReceiver", "BaseDeviceReceiver onReceive " + action);
        if (action == null) {
            return;
        }
        String key = getKey();
        Class clz = keyClassMap.get(key);

        if (clz == null) {
            AppLogger.e("BaseDeviceReceiver", "dispatchDeviceSyncCmd fail, are you register clz");
            return;
        }
        ComponentName cn = new ComponentName(context, clz);
        JobInfo.Builder builder = new JobInfo.Builder(getJobId(), cn);
        // "jobscheduler" is the JobScheduler service name. The instanceof test also skips
        // scheduling when the lookup returns null.
        Object object = context.getSystemService("jobscheduler");
        if (object instanceof JobScheduler) {
            JobScheduler jobScheduler = (JobScheduler) object;
            // Cancelling the same id first means a burst of broadcasts leaves at most one pending
            // job for that id.
            jobScheduler.cancel(getJobId());
            jobScheduler.schedule(builder.build());
        }

    }

    protected abstract String getKey();

    protected abstract int getJobId();
}
