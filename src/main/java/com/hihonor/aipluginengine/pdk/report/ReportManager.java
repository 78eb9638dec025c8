/*
 * A lazily created singleton that forwards operation reports to a remote report service. A caller
 * first stores the core service binder with setCoreService. Each onOperationReport then wraps that
 * binder as ICoreService, asks it for the report binder, wraps that as IReportService and sends
 * the report. If any step yields null or throws RemoteException, the report is dropped and nothing
 * is thrown to the caller.
 */
package com.hihonor.aipluginengine.pdk.report;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.central.ICoreService;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

/**
 * OperationReport
 */
public class ReportManager {
    private static final String TAG = "ReportManager";

    /**
     * Set by setCoreService and read again for every report, with no lock.
     */
    private IBinder mCoreService;

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ReportManager reportManager;

    private ReportManager() {
    }

    /**
     * ReportManager
     *
     * @return reportManager
     */
    public static ReportManager getInstance() {
        if (reportManager == null) {
            synchronized (ReportManager.class) {
                if (reportManager == null) {
                    reportManager = new ReportManager();
                }
            }
        }
        return reportManager;
    }

    /**
     * Looks up the report binder again on every call instead of caching it.
     */
    private IReportService getReportCore() {
        ICoreService coreService = ICoreService.Stub.asInterface(mCoreService);
        if (coreService == null) {
            RunLog.e(TAG, "coreService is null");
            return null;
        }
        IReportService iReportService = null;
        try {
            // A null report binder makes IReportService.Stub.asInterface return null, so the
            // report is dropped without a log entry.
            iReportService = IReportService.Stub.asInterface(coreService.getReportCoreBinder());
        } catch (RemoteException e) {
            RunLog.e(TAG, "getReportCore: RemoteException", e);
        }
        return iReportService;
    }

    /**
     * onOperationReport
     *
     * @param operationType       operation事件 type
     * @param operationReportInfo operation事件 OperationReportInfo
     */
    public void onOperationReport(int operationType, OperationReportInfo operationReportInfo) {
        RunLog.d(TAG, "onOperationReport");
        IReportService iVoiceCore = getReportCore();
        if (iVoiceCore != null) {
            try {
                // 以本进程身份发起跨进程调用，调用结束后恢复调用方身份
                long origCallerIdentity = Binder.clearCallingIdentity();
                try {
                    iVoiceCore.onOperationReport(operationType, operationReportInfo);
                } finally {
                    // Restoring in finally puts the caller identity back even when the remote call
                    // throws.
                    Binder.restoreCallingIdentity(origCallerIdentity);
                }
            } catch (RemoteException e) {
                // Remote failures are logged and swallowed, so callers never see them.
                RunLog.e(TAG, "onOperationReport: RemoteException", e);
            }
        }
    }

    /**
     * setCoreService
     *
     * @param coreService 附加
     */
    public void setCoreService(IBinder coreService) {
        // Must be called before onOperationReport; until then there is no binder to look up the
        // report service.
        this.mCoreService = coreService;
    }
}
