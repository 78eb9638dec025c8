/*
 * Receives network event reports for failed and successful events and, only while debug logging is
 * enabled, writes each EventInfo's string form to the debug log under the NetworkEvent tag.
 */
package com.hihonor.voiceaccess.http;

import com.hihonor.voiceaccess.utils.log.RunLog;

import m7.EventInfo;

import p7.EventReportCallback;

/**
 * Global customer network listener.
 */
public class CustomerEventReportListener implements EventReportCallback {
    private static final String TAG = "NetworkEvent";

    @Override
    public void onFailInfo(EventInfo eventInfo) {
        if (RunLog.isDebugEnable()) {
            RunLog.d(TAG, "onFailInfo:"+eventInfo);
        }
    }

    @Override
    public void onSuccessInfo(EventInfo eventInfo) {
        if (RunLog.isDebugEnable()) {
            RunLog.d(TAG, "onSuccessInfo:"+eventInfo);
        }
    }
}
