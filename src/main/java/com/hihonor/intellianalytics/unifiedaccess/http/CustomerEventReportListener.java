/*
 * Receives request metrics through the ReportEventListener callbacks and, only when debug logging
 * is enabled, writes the metrics object's string form to the debug log, marked as a success or a
 * failure.
 */
package com.hihonor.intellianalytics.unifiedaccess.http;

import com.hihonor.intellianalytics.utils.log.RunLog;

import net.ixredor.RequestMetrics;

import welvatra.timing.ReportEventListener;

public class CustomerEventReportListener implements ReportEventListener {
    private static final String TAG = "CustomerEventReportListener";

    @Override
    public void onFailInfo(RequestMetrics requestMetrics) {
        if (RunLog.isDebugEnable()) {
            RunLog.d(TAG, "onFailInfo:" + requestMetrics);
        }
    }

    @Override
    public void onSuccessInfo(RequestMetrics requestMetrics) {
        if (RunLog.isDebugEnable()) {
            RunLog.d(TAG, "onSuccessInfo:" + requestMetrics);
        }
    }
}
