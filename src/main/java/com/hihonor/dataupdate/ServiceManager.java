/*
 * Wraps a remote data-update service behind asynchronous and blocking calls, binding to it on
 * demand and unbinding after five idle minutes. Void requests go through asyncTemplate: when no
 * interface is connected, the work is queued in mBindCompleteCallback and a bind is requested, and
 * onServiceConnected later drains that queue on the thread pool; when connected, the work runs on
 * the pool right away. Blocking queries instead call isServiceBind, which binds and waits on
 * mBIndDownLatch until the connection arrives. Finished or failed calls post a delayed unbind
 * message to the main-thread handler, and new work removes pending ones, so the connection stays
 * up only while requests keep coming.
 */
package com.hihonor.dataupdate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.dataupdate.callback.DownloadCallback;
import com.hihonor.dataupdate.callback.GetChangeLogCallback;
import com.hihonor.dataupdate.callback.IDataUpdateDownloadCallback;
import com.hihonor.dataupdate.callback.IDataUpdateGetChangeLogCallback;
import com.hihonor.dataupdate.callback.IDataUpdateInstallCallback;
import com.hihonor.dataupdate.callback.IDataUpdateSearchCallback;
import com.hihonor.dataupdate.callback.InstallCallback;
import com.hihonor.dataupdate.callback.SearchCallback;
import com.hihonor.dataupdate.param.DataUpdateChangeLogResultInfo;
import com.hihonor.dataupdate.param.DataUpdateNewVersionInfo;
import com.hihonor.dataupdate.param.DataUpdateResultInfo;
import com.hihonor.dataupdate.param.DataUpdateSearchParam;
import com.hihonor.dataupdate.provider.CfgParam;
import com.hihonor.dataupdate.provider.ResRequestParam;
import com.hihonor.dataupdate.threadpool.ThreadPool;
import com.hihonor.dataupdate.utils.BuildSearchParamsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ServiceManager {
    private static final String TAG = "ServiceManager_kit";

    /**
     * Message code for a pending unbind; the handler reacts to no other code, and
     * removeUnbindMessage deletes messages by this code.
     */
    private final int UNBIND_WHAT = 100;
    /**
     * Idle time before unbinding, also used as the longest wait for a bind in isServiceBind: 5 *
     * 60 * 1000 = 300000 ms, five minutes.
     */
    private final long UNBIND_DELAY = 5 * 60 * 1000;

    /**
     * 绑定DataUpdateService完成后，异步执行还未进行完的方法
     */
    final List<AsyncCallback> mBindCompleteCallback = new CopyOnWriteArrayList<>();
    private final Context mContext;
    /**
     * Built on the main looper, so the delayed unbind always runs on the main thread, whichever
     * thread queued it.
     */
    private Handler mHandler;

    /**
     * Remote interface, null until onServiceConnected obtains it and again after a disconnect or
     * unbind; its null check decides whether work runs now or is queued.
     */
    IDataUpdateFunction mFunction;

    /**
     * Set true only in onServiceConnected after the interface is obtained, and cleared on
     * disconnect or unbind; a new bind is requested only while it is false.
     */
    boolean mHasAlreadyBind = false;

    /**
     * Version reported by the service on connection, 0 until read. cancelUpdateVersion needs at
     * least 1, while the vendor queries, deleteInstalledVersion and isSupportNewVersionDialog need
     * at least 2.
     */
    int mServiceVersion = 0;

    /**
     * Released once per connection after the version is read; blocking callers wait on it in
     * isServiceBind. Disconnect and unbind install a fresh latch, so later waits block until the
     * next connection.
     */
    CountDownLatch mBIndDownLatch = new CountDownLatch(1);

    public ServiceManager(Context context) {
        mContext = context;
        // When a UNBIND_WHAT message comes due, the handler unbinds the service.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == UNBIND_WHAT) {
                    unbindUpdateService();
                }
            }
        };
    }

    /**
     * Android delivers these callbacks on the main thread.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // If conversion yields null, nothing is marked bound and the queued work stays queued.
            mFunction = IDataUpdateFunction.Stub.asInterface(service);
            if (mFunction == null) {
                Log.e(TAG, "ServiceManager function == null");
                return;
            }

            mHasAlreadyBind = true;

            // The latch is counted down only when reading the version succeeds; if
            // getServiceVersion throws, mServiceVersion keeps its previous value and isServiceBind
            // callers wait out the full timeout.
            try {
                mServiceVersion = mFunction.getServiceVersion();
                mBIndDownLatch.countDown();
                Log.i(TAG, "ServiceManager mServiceVersion =" + mServiceVersion);
            } catch (Exception e) {
                Log.e(TAG, "ServiceManager Exception");
            }

            // Queued work is run off the main thread. Each item first cancels any pending unbind
            // and then runs; the inner methods post a new unbind when they end. The copy-on-write
            // list lets the loop walk a snapshot while other threads add to it.
            ThreadPool.getInstance().execute(() -> {
                for (AsyncCallback callback : mBindCompleteCallback) {
                    if (callback == null) {
                        continue;
                    }
                    removeUnbindMessage();
                    callback.call();
                }

                mBindCompleteCallback.clear();
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "ServiceManager onServiceDisconnected");
            mHasAlreadyBind = false;
            mFunction = null;
            mBindCompleteCallback.clear();
            mBIndDownLatch = new CountDownLatch(1);
        }
    };

    /**
     * Synchronized with bindDataUpdateService and unbindUpdateService so the null check, queueing
     * and bind request are not interleaved with an unbind. Work arriving while mFunction is null
     * is queued and, unless mHasAlreadyBind is set, a bind is requested; work arriving while
     * connected cancels the pending unbind and runs on the pool.
     */
    private synchronized void asyncTemplate(AsyncCallback callback) {
        Log.i(TAG, "asyncTemplate");
        if (mFunction == null) {
            mBindCompleteCallback.add(callback);
            Log.i(TAG, "asyncTemplate mHasAlreadyBind mHasAlreadyBind:" + mHasAlreadyBind);
            if (!mHasAlreadyBind) {
                bindDataUpdateService();
            }
        } else {
            removeUnbindMessage();
            ThreadPool.getInstance().execute(callback::call);
        }
    }

    /**
     * Binds by explicit package and class name with BIND_AUTO_CREATE, so the service is created if
     * it is not running; success is known only once mServiceConnection is called.
     */
    private synchronized void bindDataUpdateService() {
        Log.i(TAG, "ServiceManager bindDataUpdateService");
        Intent dataUpdateService = new Intent();
        dataUpdateService.setClassName("com.hihonor.ouc",
                "com.hihonor.dataupdate.DataUpdateService");
        mContext.bindService(dataUpdateService, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Builds a lowercase language-country tag: Locale.US gives "en-us", and Locale.ENGLISH, which
     * has no country, gives "en-". A null locale gives an empty string.
     */
    private static String getLanguage(Locale languageCountry) {
        if (languageCountry == null) {
            return "";
        }
        String language = languageCountry.getLanguage().toLowerCase(Locale.ENGLISH);
        String country = languageCountry.getCountry().toLowerCase(Locale.ENGLISH);
        return language + '-' + country;
    }

    /**
     * Blocking check: when not connected and not yet bound it requests a bind and waits on the
     * latch for up to UNBIND_DELAY. It must not run on the main thread, since the connection
     * callback is delivered there and the wait would block it until timeout. An interrupt ends the
     * wait early; the result is whether the interface is present afterwards.
     */
    private boolean isServiceBind() {
        if (mFunction == null) {
            try {
                if (!mHasAlreadyBind) {
                    bindDataUpdateService();
                    mBIndDownLatch.await(UNBIND_DELAY, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                Log.i(TAG, "isServiceBind Exception");
            }
        }

        return mFunction != null;
    }

    /**
     * Cancels the download of one version id, wrapped as a one-element list; the finally block
     * schedules the idle unbind whether the remote call succeeded or threw.
     */
    private void innerCancelDownload(final String versionId) {
        try {
            if (mFunction == null) {
                Log.e(TAG, "innerCancelDownload mFunction is null");
                sendUnbindMessage();
                return;
            }

            mFunction.cancelDownload(Collections.singletonList(versionId));
        } catch (RemoteException e) {
            Log.e(TAG, "innerCancelDownload RemoteException");
        } finally {
            sendUnbindMessage();
        }
    }

    /**
     * Needs service version 1 or newer; with an older or not yet read version (0) it only
     * schedules the unbind and returns without calling the service.
     */
    private void innerCancelUpdateVersion(final String versionId) {
        if (mServiceVersion < 1) {
            Log.e(TAG, "service version older current version" + mServiceVersion);
            sendUnbindMessage();
            return;
        }

        try {
            if (mFunction == null) {
                Log.e(TAG, "innerReportResult mFunction is null");
                sendUnbindMessage();
                return;
            }

            mFunction.cancelUpdateVersion(Collections.singletonList(versionId));
        } catch (RemoteException e) {
            Log.e(TAG, "innerCancelUpdateVersion RemoteException");
        } finally {
            sendUnbindMessage();
        }
    }

    /**
     * Starts the download of one version. The stub's methods run on binder threads, so the
     * caller's DownloadCallback is invoked off the main thread. The idle unbind is scheduled on a
     * final result or on a space shortage, not on progress updates; with a null interface the
     * callback is never called.
     */
    private void innerDownloadNewVersion(final String versionId, boolean isNeedWifiPaused,
        final DownloadCallback callback) {
        try {
            if (mFunction == null) {
                Log.e(TAG, "innerDownloadNewVersion mFunction is null");
                sendUnbindMessage();
                return;
            }

            mFunction.startDownload(Collections.singletonList(versionId), isNeedWifiPaused,
                    new IDataUpdateDownloadCallback.Stub() {
                        @Override
                        public void downloadResult(boolean result, int error, String errorMessage) {
                            callback.downloadResult(result, error, errorMessage);
                            sendUnbindMessage();
                        }

                        @Override
                        public void onDownloadProgress(int progress) {
                            callback.onDownloadProgress(progress);
                        }

                        @Override
                        public void onSpaceNotEnough(long requiredSpace, long currentSpace) {
                            callback.onSpaceNotEnough(requiredSpace, currentSpace);
                            sendUnbindMessage();
                        }

                        @Override
                        public int getVersion() {
                            return 0;
                        }
                    });
        } catch (Exception e) {
            sendUnbindMessage();
            Log.e(TAG, "innerDownloadNewVersion RemoteException");
        }
    }

    /**
     * Asks for the change log of one version in the given language tag; the caller receives the
     * first entry, or null when the list is null or empty, the interface is null, or the request
     * throws.
     */
    private void innerGetChangeLog(final String versionId, final String language,
                                   final GetChangeLogCallback callback) {
        final List<String> versionIds = new ArrayList<>();
        versionIds.add(versionId);

        try {
            if (mFunction == null) {
                Log.e(TAG, "innerGetChangeLog mFunction is null");
                sendUnbindMessage();
                callback.callback(null);
                return;
            }

            mFunction.getChangeLog(versionIds, language,
                new IDataUpdateGetChangeLogCallback.Stub() {
                    @Override
                    public void callback(List<DataUpdateChangeLogResultInfo> resultList) {
                        if (resultList == null || resultList.isEmpty()) {
                            callback.callback(null);
                        } else {
                            callback.callback(resultList.get(0));
                        }

                        sendUnbindMessage();
                    }

                    @Override
                    public int getVersion() {
                        return 0;
                    }
                });
        } catch (Exception e) {
            sendUnbindMessage();
            Log.e(TAG, "getChangeLog RemoteException");
            callback.callback(null);
        }
    }

    /**
     * Installs one version. Progress passes straight through, while a space shortage or the final
     * result schedules the unbind; installResult hands the caller's DataUpdateResultInfo back to
     * the service, and its finally schedules the unbind even if the caller's callback throws.
     */
    private void innerInstallNewVersion(final String versionId, final InstallCallback callback) {
        try {
            if (mFunction == null) {
                Log.e(TAG, "innerInstallNewVersion mFunction is null");
                sendUnbindMessage();
                return;
            }

            mFunction.installNewVersion(Collections.singletonList(versionId),
                    new IDataUpdateInstallCallback.Stub() {
                        @Override
                        public void onInstallProgress(int progress) {
                            callback.onInstallProgress(progress);
                        }

                        @Override
                        public void onSpaceNotEnough(long requiredSpace, long currentSpace) {
                            callback.onSpaceNotEnough(requiredSpace, currentSpace);
                            sendUnbindMessage();
                        }

                        @Override
                        public DataUpdateResultInfo installResult(boolean result, String errorMessage,
                                int errorCode, String moduleName) {
                            try {
                                return callback.installResult(result, errorMessage, errorCode, moduleName);
                            } finally {
                                sendUnbindMessage();
                            }
                        }

                        @Override
                        public int getVersion() {
                            return 0;
                        }
                    });
        } catch (Exception e) {
            sendUnbindMessage();
            Log.e(TAG, "innerInstallNewVersion RemoteException");
        }
    }

    /**
     * Sends one result record; any exception is logged and swallowed, and the finally block
     * schedules the unbind on every path.
     */
    private void innerReportResult(final DataUpdateResultInfo resultInfo) {
        try {
            if (mFunction == null) {
                Log.e(TAG, "innerReportResult mFunction is null");
                sendUnbindMessage();
                return;
            }

            mFunction.reportResult(resultInfo);
        } catch (Exception e) {
            Log.e(TAG, "innerReportResult RemoteException");
        } finally {
            sendUnbindMessage();
        }
    }

    /**
     * Builds one search parameter from the config via BuildSearchParamsUtil.setParaParam and
     * searches. The callback receives the first found version, or null on an empty result, a null
     * interface or an exception; the polling period is only logged.
     */
    private void innerSearchNewVersion(final CfgParam cfgParam,
        final SearchCallback callback) {
        Log.i(TAG, "cfg innerSearchNewVersion");
        DataUpdateSearchParam paramSearch = new DataUpdateSearchParam();
        BuildSearchParamsUtil.setParaParam(paramSearch, cfgParam);
        List<DataUpdateSearchParam> paramList = new ArrayList<>();
        paramList.add(paramSearch);

        try {
            if (mFunction == null) {
                Log.e(TAG, "innerSearchNewVersion mFunction is null");
                sendUnbindMessage();
                callback.onSearchResult(null);
                return;
            }

            mFunction.searchNewVersion(paramList, new IDataUpdateSearchCallback.Stub() {
                @Override
                public void onSearchResult(List<DataUpdateNewVersionInfo> resultList,
                                           int taskPollingPeriod) {
                    Log.i(TAG, "innerSearchNewVersion searchNewVersion" + " onSearchResult"
                            + " pollingPeriod=" + taskPollingPeriod);

                    if (resultList == null || resultList.isEmpty()) {
                        callback.onSearchResult(null);
                    } else {
                        callback.onSearchResult(resultList.get(0));
                    }

                    sendUnbindMessage();
                }

                @Override
                public int getVersion() {
                    return 0;
                }
            });
        } catch (Exception e) {
            sendUnbindMessage();
            Log.e(TAG, "innerSearchNewVersionCfg RemoteException");
            callback.onSearchResult(null);
        }
    }

    /**
     * Cancels every pending delayed unbind, keeping the connection while work runs; called before
     * each dispatched task and before each blocking remote call.
     */
    final synchronized void removeUnbindMessage() {
        Log.i(TAG, "removeUnbindMessage");
        if (mHandler != null) {
            mHandler.removeMessages(UNBIND_WHAT);
        }
    }

    /**
     * Each call adds another delayed message without removing older ones, so the earliest pending
     * message decides when the unbind happens, unless removeUnbindMessage clears them first.
     */
    private synchronized void sendUnbindMessage() {
        Log.i(TAG, "sendUnbindMessage");
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(UNBIND_WHAT, UNBIND_DELAY);
        }
    }

    /**
     * This and the other void entry points hand their inner method to asyncTemplate, so they
     * return at once and do the remote work later on the thread pool.
     */
    protected void cancelDownload(String versionId) {
        asyncTemplate(() -> innerCancelDownload(versionId));
    }

    protected void cancelUpdateVersion(String versionId) {
        asyncTemplate(() -> innerCancelUpdateVersion(versionId));
    }

    protected void downloadNewVersion(String versionId, boolean isNeedWifiPaused, DownloadCallback callback) {
        Log.i(TAG, "downloadNewVersion versionId:" + versionId +
                " isNeedWifiPaused:" + isNeedWifiPaused);
        asyncTemplate(() -> innerDownloadNewVersion(versionId, isNeedWifiPaused, callback));
    }

    /**
     * Blocking call: returns an empty list for an empty type, a failed bind, a service below
     * version 2, a null interface or a remote error, and otherwise the service's list. The unbind
     * is removed before the call and rescheduled in finally, including on the early return inside
     * the try.
     */
    protected List<String> getVendorVersionList(String type) {
        if (TextUtils.isEmpty(type)) {
            return Collections.emptyList();
        }

        if (!isServiceBind()) {
            return Collections.emptyList();
        }

        if (mServiceVersion < 2) {
            Log.e(TAG, "service version older current version" + mServiceVersion);
            return Collections.emptyList();
        }

        try {
            removeUnbindMessage();

            if (mFunction == null) {
                Log.e(TAG, "getVendorVersionList mFunction is null");
                sendUnbindMessage();
                return Collections.emptyList();
            }

            return mFunction.getVendorVersionList(type);
        } catch (RemoteException e) {
            Log.e(TAG, "getVendorFileDir RemoteException");
        } finally {
            sendUnbindMessage();
        }

        return Collections.emptyList();
    }

    /**
     * Blocking, with the same guards as getVendorVersionList: type and dataType must both be
     * non-empty, the bind must succeed and the service must be version 2 or newer; every failure
     * returns false.
     */
    protected boolean deleteInstalledVersion(String type, String dataType, boolean deleteData) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(dataType)) {
            if (!isServiceBind()) {
                return false;
            }

            if (mServiceVersion < 2) {
                Log.e(TAG, "service version older current version" + mServiceVersion);
                return false;
            }

            try {
                removeUnbindMessage();

                if (mFunction == null) {
                    Log.e(TAG, "deleteInstalledVersion mFunction is null");
                    sendUnbindMessage();
                    return false;
                }

                return mFunction.deleteInstalledVersion(type, dataType, deleteData);
            } catch (RemoteException e) {
                Log.e(TAG, "deleteInstalledVersion RemoteException");
            } finally {
                sendUnbindMessage();
            }
        }

        return false;
    }

    public void getChangeLog(String versionId, Locale languageCountry, GetChangeLogCallback callback) {
        Log.i(TAG, "getChangeLog versionId:" + versionId);
        // The locale is turned into its tag on the caller's thread, before the work is queued.
        String language = getLanguage(languageCountry);
        asyncTemplate(() -> innerGetChangeLog(versionId, language, callback));
    }

    protected void installNewVersion(String versionId, InstallCallback callback) {
        Log.i(TAG, "installNewVersion versionId:" + versionId);
        asyncTemplate(() -> innerInstallNewVersion(versionId, callback));
    }

    /**
     * Reports only whether the connected service is version 2 or newer; the finally block
     * reschedules the unbind even when the bind fails.
     */
    public boolean isSupportNewVersionDialog() {
        try {
            removeUnbindMessage();

            if (!isServiceBind()) {
                return false;
            }

            return mServiceVersion >= 2;
        } finally {
            sendUnbindMessage();
        }
    }

    /**
     * Same guard order as getVendorVersionList, falling back to an empty string for an empty
     * bizId, a failed bind, a version below 2, a null interface or a remote error.
     */
    protected String readVendorConfigJson(String bizId) {
        if (TextUtils.isEmpty(bizId)) {
            return "";
        }

        if (!isServiceBind()) {
            return "";
        }

        if (mServiceVersion < 2) {
            Log.e(TAG, "service version older current version" + mServiceVersion);
            return "";
        }

        try {
            removeUnbindMessage();

            if (mFunction == null) {
                Log.e(TAG, "readVendorConfigJson mFunction is null");
                sendUnbindMessage();
                return "";
            }

            return mFunction.readVendorConfigJson(bizId);
        } catch (RemoteException e) {
            Log.e(TAG, "getVendorFileDir RemoteException");
        } finally {
            sendUnbindMessage();
        }

        return "";
    }

    public void reportResult(DataUpdateResultInfo resultInfo) {
        Log.i(TAG, "reportResult");
        asyncTemplate(() -> innerReportResult(resultInfo));
    }

    protected void searchNewVersion(CfgParam cfgParam,
        SearchCallback callback) {
        Log.i(TAG, "cfg searchNewVersion");

        asyncTemplate(() -> innerSearchNewVersion(cfgParam, callback));
    }

    /**
     * Clears the bound flag and installs a new latch before unbinding, so later blocking callers
     * wait for a fresh connection; unbindService is called only while an interface is held, so a
     * repeated call does not unbind twice.
     */
    public synchronized void unbindUpdateService() {
        Log.i(TAG, "unbindUpdateService");
        mHasAlreadyBind = false;
        mBIndDownLatch = new CountDownLatch(1);
        if (mFunction != null) {
            mFunction = null;
            mContext.unbindService(mServiceConnection);
        }
    }

    /**
     * Resource variant of the search; it is queued like the config variant and ends in the
     * overload taking ResRequestParam.
     */
    protected void searchNewVersion(ResRequestParam resRequestParam, SearchCallback callback) {
        Log.i(TAG, "res searchNewVersion");
        asyncTemplate(() -> innerSearchNewVersion(resRequestParam, callback));
    }

    private void innerSearchNewVersion(final ResRequestParam resRequestParam,
                                       final SearchCallback callback) {
        Log.i(TAG, "res searchNewVersion");
        // Without a context the search ends at once with a null result and a scheduled unbind.
        if (mContext == null) {
            sendUnbindMessage();
            Log.e(TAG, "innerSearchNewVersion context is null");
            callback.onSearchResult(null);
            return;
        }

        DataUpdateSearchParam paramSearch = new DataUpdateSearchParam();
        BuildSearchParamsUtil.setResRequestParam(paramSearch, resRequestParam);
        // The caller's package name is added to the parameter, which the config variant does not
        // set.
        paramSearch.basePackageName = mContext.getPackageName();
        List<DataUpdateSearchParam> paramList = new ArrayList<>();
        paramList.add(paramSearch);

        try {
            if (mFunction == null) {
                Log.e(TAG, "innerSearchNewVersion mFunction is null");
                sendUnbindMessage();
                // As in the cfg variant, the callback receives null when the service is missing.
                callback.onSearchResult(null);
                return;
            }

            mFunction.searchNewVersion(paramList, new IDataUpdateSearchCallback.Stub() {
                @Override
                public void onSearchResult(List<DataUpdateNewVersionInfo> resultList,
                                           int taskPollingPeriod) {
                    // Only the first found version is passed on; a null or empty list gives null,
                    // and the unbind is scheduled in both cases.
                    if (resultList == null || resultList.isEmpty()) {
                        callback.onSearchResult(null);
                    } else {
                        callback.onSearchResult(resultList.get(0));
                    }

                    sendUnbindMessage();
                }

                @Override
                public int getVersion() {
                    return 0;
                }
            });
        } catch (Exception e) {
            sendUnbindMessage();
            Log.e(TAG, "innerSearchNewVersion RemoteException");
            callback.onSearchResult(null);
        }
    }

    /**
     * AsyncCallback
     *
     * 异步调用回调
     */
    interface AsyncCallback {
        /**
         * AsyncCallback
         *
         * 异步调用回调
         */
        void call();
    }
}
