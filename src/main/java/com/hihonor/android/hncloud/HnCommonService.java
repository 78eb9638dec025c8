/*
 * Binds on demand to a remote common service over AIDL and wraps its calls for callers in this
 * process. Each call counts itself in taskCount and stops the idle timer. It then binds if needed
 * through waitForService, which blocks up to 5 seconds for onServiceConnected. After running its
 * remote operation it restarts a two-minute timer on the main looper, and when that timer fires
 * with no calls in flight the binding is dropped. The fetch helpers convert each remote Bundle
 * into a result bean, using business code -1 when no service is held and 10045 when the remote
 * call throws. The connection callbacks and all callers share connected, binding and
 * remoteService.
 */
package com.hihonor.android.hncloud;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.hihonor.android.hncloud.aidl.SyncData;
import com.hihonor.android.hncloud.sync.bean.BaseResult;
import com.hihonor.android.hncloud.sync.bean.CreateHisVerResult;
import com.hihonor.android.hncloud.sync.bean.QueryHisVerResult;
import com.hihonor.android.hncloud.sync.bean.SingleFileLimitResult;
import com.hihonor.android.hncloud.sync.bean.SyncPrompt;
import com.hihonor.android.hncloud.sync.bean.VipInfoResult;
import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class HnCommonService {
    public static volatile HnCommonService instance;
    /**
     * Set true only by onServiceConnected and cleared by unbindService. Callers read it after
     * waitForService to tell a connection from a timeout.
     */
    public volatile boolean connected = false;
    /**
     * True while a bind request is outstanding, so waitForService does not issue a second one. It
     * is cleared by onServiceConnected, by waitForService on exit and by unbindService.
     */
    public volatile boolean binding = false;
    public CommonServiceConnection serviceConnection;
    /**
     * waitForService waits on this monitor and onServiceConnected notifies it.
     */
    public final Object bindLock = new Object();
    public ICommonService remoteService;
    public Context context;
    /**
     * Number of calls now in flight. A non-forced unbind only proceeds at zero or below, so an
     * idle timeout that fires mid-call leaves the connection alone.
     */
    public AtomicInteger taskCount = new AtomicInteger(0);
    /**
     * Its one message, what 100, is the idle timeout, and it runs unbindService(false) on the main
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.i("HnCommonService", "handleMessage msgId: " + msg.what);
            if (msg.what == 100) {
                unbindService(false);
            }
        }
    };

    public HnCommonService(Context context) {
        // Holding the application context keeps the singleton from pinning a shorter-lived
        // activity or service context.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context decides the instance, and later contexts are ignored.
     */
    public static synchronized HnCommonService getInstance(Context context) {
        if (instance == null) {
            synchronized (HnCommonService.class) {
                if (instance == null) {
                    instance = new HnCommonService(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the remote last sync time for callerName. It returns 0 on bind timeout, on a missing
     * service or on a remote failure, so 0 doubles as the failure value. Uses the same count and
     * timer bracket as callService, written out inline.
     */
    public long getServerTime(String callerName) {
        LogUtil.i("HnCommonService", "getServerTime, mIsConnected: " + connected + ",mIsBinding: " + binding);
        taskCount.getAndIncrement();
        cancelIdleTimer();
        long result;
        if (!connected) {
            // 绑定服务
            waitForService();
            if (connected) {
                result = fetchServerTime(callerName);
            } else {
                LogUtil.e("HnCommonService", "getServiceTime wait timeout");
                result = 0;
            }
        } else {
            result = fetchServerTime(callerName);
        }
        taskCount.getAndDecrement();
        resetIdleTimer();
        return result;
    }

    public synchronized void cancelIdleTimer() {
        // 从消息队列中移除任务超时消息
        handler.removeMessages(100);
    }

    /**
     * Removing first keeps at most one timeout pending. The unbind check therefore fires 120000 ms
     * (2 * 60 * 1000) after the most recent call finished, not after the first.
     */
    public synchronized void resetIdleTimer() {
        handler.removeMessages(100);
        Message msg = Message.obtain();
        msg.what = 100;
        handler.sendMessageDelayed(msg, 2 * 60 * 1000);
    }

    /**
     * Does not bind, count itself or touch the idle timer. It only reaches the service if one is
     * already connected, and otherwise returns -1, as it also does on a RemoteException.
     */
    public int updateSyncPrompt(SyncPrompt syncPrompt) {
        int code = -1;
        try {
            // Copying the field to a local means a concurrent unbindService that nulls
            // remoteService cannot strike between the null check and the call.
            ICommonService service = remoteService;
            if (service != null) {
                code = service.updateCount(syncPrompt.getState(), syncPrompt.getStoppedState(),
                        syncPrompt.getLatestSyncTime());
                LogUtil.i("HnCommonService", "updateSyncPrompt code: " + code);
            } else {
                LogUtil.e("HnCommonService", "doUpdateSyncPrompt mService is null");
            }
        } catch (RemoteException e) {
            LogUtil.e("HnCommonService", "doUpdateSyncPrompt error: " + e.getMessage());
        }
        return code;
    }

    /**
     * Unlike the other entry points, it reports failure by throwing RemoteException, both on bind
     * timeout and from doGetSyncStrategyState, instead of returning a default.
     */
    public int getSyncStrategyState() throws RemoteException {
        LogUtil.i("HnCommonService",
            "getSyncStrategyState, mIsConnected: " + connected + ",mIsBinding: " + binding);
        taskCount.getAndIncrement();
        cancelIdleTimer();
        int result = 0;
        if (connected) {
            result = doGetSyncStrategyState();
        } else {
            // 绑定服务
            waitForService();
            if (!connected) {
                LogUtil.e("HnCommonService", "getSyncStrategyState wait timeout");
                // Decremented here because the throw below skips the decrement at the end of the
                // method.
                taskCount.getAndDecrement();
                throw new RemoteException("getSyncStrategyState bindService timeout: 5000");
            }
            result = doGetSyncStrategyState();
        }
        taskCount.getAndDecrement();
        resetIdleTimer();
        return result;
    }

    /**
     * Returns the Bundle from the remote queryBundle for callerName. It returns an empty Bundle on
     * bind timeout, a missing service or a remote failure.
     */
    public Bundle getUserSpace(String callerName) {
        LogUtil.i("HnCommonService", "getUserSpace, mIsConnected: " + connected + ",mIsBinding: " + binding);
        taskCount.getAndIncrement();
        cancelIdleTimer();
        Bundle bundle = new Bundle();
        if (!connected) {
            waitForService();
            if (connected) {
                bundle = doGetUserSpace(callerName);
            } else {
                LogUtil.e("HnCommonService", "getUserSpace wait timeout");
            }
        } else {
            bundle = doGetUserSpace(callerName);
        }
        taskCount.getAndDecrement();
        resetIdleTimer();
        return bundle;
    }

    /**
     * Passes params to the remote request call under the same bind-and-timer bracket. An empty
     * Bundle comes back from every failure path.
     */
    public Bundle queryGuideCardView(Bundle params) {
        LogUtil.i("HnCommonService", "queryGuideCardView, mIsConnected: " + connected + ",mIsBinding: " + binding);
        taskCount.getAndIncrement();
        cancelIdleTimer();
        Bundle bundle = new Bundle();
        if (!connected) {
            waitForService();
            if (connected) {
                bundle = doQueryGuideCardView(params);
            } else {
                LogUtil.e("HnCommonService", "queryGuideCardView wait timeout");
            }
        } else {
            bundle = doQueryGuideCardView(params);
        }
        taskCount.getAndDecrement();
        resetIdleTimer();
        return bundle;
    }

    /**
     * Logs only names, required fields and the list size, not the records. callService returns
     * null if binding times out.
     */
    public CreateHisVerResult createHisVer(final String appName, final String dataCategory,
        final List<SyncData> syncDataList, final ArrayList<String> requiredFields, final Bundle bundle) {
        LogUtil.i("HnCommonService", "createHisVer appName: " + appName + ", dataCategory: " + dataCategory
            + ", requiredFields: " + (requiredFields == null ? "" : requiredFields.toString()) + ", syncDataList size: "
            + (syncDataList == null ? "null" : syncDataList.size()));
        return callService(() -> HnCommonService.this
            .createHisVerInternal(appName, dataCategory, syncDataList, requiredFields, bundle));
    }

    /**
     * Single-shot page query: the remote side answers with one Bundle holding the whole page.
     */
    public QueryHisVerResult queryHisVer(final String appName, final String dataCategory, final String guid,
        final int fromSyncSn, final int endSyncSn, final int limit, final Bundle params) {
        LogUtil.i("HnCommonService", "queryHisVer appName: " + appName + ", dataCategory: " + dataCategory
            + ", guid: " + guid + ", fromSyncSn: " + fromSyncSn + ", endSyncSn: " + endSyncSn
            + ", limit: " + limit);
        return callService(() -> HnCommonService.this
            .fetchHisVer(appName, dataCategory, guid, fromSyncSn, endSyncSn, limit, params));
    }

    /**
     * Streaming variant. The remote side pushes records one at a time to a QueryHisVerCallback,
     * and the calling thread blocks until the last record arrives or three minutes pass.
     */
    public QueryHisVerResult queryHisVerV2(final String appName, final String dataCategory, final String guid,
        final int fromSyncSn, final int endSyncSn, final int limit, final Bundle params) {
        LogUtil.i("HnCommonService", "queryHisVerV2 appName: " + appName + ", dataCategory: " + dataCategory
            + ", guid: " + guid + ", fromSyncSn: " + fromSyncSn + ", endSyncSn: " + endSyncSn
            + ", limit: " + limit);
        return callService(() -> HnCommonService.this
            .queryHisVerV2Blocking(appName, dataCategory, guid, fromSyncSn, endSyncSn, limit, params));
    }

    /**
     * Removes the listed serial numbers for guid through callService, which gives null on bind
     * timeout.
     */
    public BaseResult deleteHisVer(final String appName, final String dataCategory, final String guid,
        final int[] syncSnList, Bundle params) {
        LogUtil.i("HnCommonService", "deleteHisVer appName: " + appName + ", dataCategory: " + dataCategory
            + ", guid: " + guid + ", syncSnList: " + (syncSnList == null ? "" : syncSnList.toString()));
        return callService(() -> HnCommonService.this
            .fetchDeleteHisVer(appName, dataCategory, guid, syncSnList, params));
    }

    /**
     * Setting the package makes the intent explicit, which bindService requires. BIND_AUTO_CREATE
     * starts the service if it is not running. The connection object is reused across binds until
     * unbindService clears it. binding records whether the platform accepted the request, not
     * whether the service has connected yet.
     */
    public boolean bindCommonService() {
        Intent intent = new Intent();
        intent.setAction("com.hihonor.hncloud.COMMON");
        intent.setPackage("com.hihonor.hncloud");
        intent.addCategory("android.intent.category.DEFAULT");
        if (this.serviceConnection == null) {
            this.serviceConnection = new CommonServiceConnection();
        }
        binding = this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        return binding;
    }

    /**
     * onServiceDisconnected passes force true, and the idle timeout passes false. The finally
     * resets all connection state even when the platform unbind throws, so the next call starts a
     * fresh bind.
     */
    public synchronized void unbindService(boolean force) {
        int taskCountSnapshot = taskCount.get();
        LogUtil.i("HnCommonService", "unbindService, mTaskCount: " + taskCountSnapshot);
        CommonServiceConnection connection = this.serviceConnection;
        // Example: if the timeout fires while one call holds taskCount at 1, then with force false
        // nothing happens, and that call's own resetIdleTimer schedules another check two minutes
        // later.
        if (connection != null && (force || taskCountSnapshot <= 0)) {
            try {
                this.context.unbindService(connection);
            } catch (Exception e) {
                LogUtil.e("HnCommonService", "unbindService exception: " + e.getMessage());
            } finally {
                serviceConnection = null;
                connected = false;
                binding = false;
                remoteService = null;
            }
        }
    }

    public long fetchServerTime(String callerName) {
        try {
            if (remoteService != null) {
                LogUtil.i("HnCommonService", "do getServerTime");
                // The remote method behind the server time is getLastSyncTime.
                return remoteService.getLastSyncTime(callerName);
            } else {
                LogUtil.e("HnCommonService", "doGetServiceTime mService is null");
            }
        } catch (RemoteException e) {
            LogUtil.e("HnCommonService", "doGetServiceTime error: " + e.getMessage());
        }
        return 0;
    }

    /**
     * Both failure paths decrement taskCount once, in the catch, because the throw skips the
     * caller's decrement; unbindService treats any value at or below zero as idle.
     */
    private int doGetSyncStrategyState() throws RemoteException {
        try {
            int version;
            if (remoteService != null) {
                LogUtil.i("HnCommonService", "do getSyncStrategyState");
                version = remoteService.getVersion();
            } else {
                LogUtil.e("HnCommonService", "doGetSyncStrategyState mService is null");
                throw new RemoteException("getSyncStrategyState service is null");
            }
            return version;
        } catch (RemoteException e) {
            taskCount.getAndDecrement();
            LogUtil.e("HnCommonService", "doGetSyncStrategyState error: " + e.getMessage());
            throw e;
        }
    }

    public Bundle doGetUserSpace(String callerName) {
        Bundle bundle = new Bundle();
        try {
            if (remoteService != null) {
                LogUtil.i("HnCommonService", "do getUserSpace");
                // The remote result is returned as is, and the local empty Bundle is used only on
                // the failure paths.
                return remoteService.queryBundle(callerName);
            } else {
                LogUtil.e("HnCommonService", "doGetUserSpace mService is null");
            }
        } catch (RemoteException e) {
            LogUtil.e("HnCommonService", "doGetUserSpace error: " + e.getMessage());
        }
        return bundle;
    }

    public Bundle doQueryGuideCardView(Bundle params) {
        Bundle bundle = new Bundle();
        try {
            if (remoteService != null) {
                LogUtil.i("HnCommonService", "doQueryGuideCardView");
                return remoteService.request(params);
            } else {
                LogUtil.e("HnCommonService", "doQueryGuideCardView mService is null");
            }
        } catch (RemoteException e) {
            LogUtil.e("HnCommonService", "doQueryGuideCardView error: " + e.getMessage());
        }
        return bundle;
    }

    public VipInfoResult getVipInfo(String appName, Bundle bundle) {
        LogUtil.i("HnCommonService", "getVipInfo appName: " + appName);
        return callService(() -> HnCommonService.this.fetchVipInfo(appName, bundle));
    }

    public SingleFileLimitResult getUploadLimitSize(String appName) {
        LogUtil.i("HnCommonService", "getUploadLimitSize");
        return callService(() -> HnCommonService.this.fetchSingleFileLimit(appName));
    }

    /**
     * fillBaseResult copies the HTTP status and message. The other keys fill the business code,
     * privilege level, share-space status and level name, and missing int keys read as 0.
     */
    private VipInfoResult fetchVipInfo(String appName, Bundle vipBundle) {
        VipInfoResult vipInfoResult = new VipInfoResult();
        try {
            ICommonService service = remoteService;
            if (service != null) {
                Bundle bundle = service.callWithBundle(appName, vipBundle);
                LogUtil.d("HnCommonService", "getVipInfo bundle: " + bundleToString(bundle));
                fillBaseResult(vipInfoResult, bundle);
                vipInfoResult.setBusinessCode(bundle.getInt("businessCode"));
                vipInfoResult.setPrivilegeLevel(bundle.getInt("level"));
                vipInfoResult.setShareSpaceStatus(bundle.getInt("status"));
                vipInfoResult.setLevelName(bundle.getString("levelName"));
            } else {
                LogUtil.e("HnCommonService", "getVipInfo mService is null");
                vipInfoResult.setBusinessCode(-1);
                vipInfoResult.setMessage("getVipInfo mService is null");
            }
        } catch (RemoteException e) {
            String msg = "getVipInfo error: " + e.getMessage();
            LogUtil.e("HnCommonService", msg, e);
            vipInfoResult.setBusinessCode(10045);
            vipInfoResult.setMessage(msg);
        }
        return vipInfoResult;
    }

    /**
     * The business code is set only on the two failure paths. On success only the HTTP status,
     * message, size limit and level come from the Bundle.
     */
    private SingleFileLimitResult fetchSingleFileLimit(String appName) {
        SingleFileLimitResult uploadLimitResult = new SingleFileLimitResult();
        try {
            ICommonService service = remoteService;
            if (service != null) {
                Bundle bundle = service.queryBundle(appName, new Bundle());
                // bundleToString reads every value, so the class loader has to be set first for
                // any Parcelable in the Bundle to be unmarshalled.
                bundle.setClassLoader(HnCommonService.class.getClassLoader());
                LogUtil.d("HnCommonService", "getSingleFileLimitSize bundle: " + bundleToString(bundle));
                uploadLimitResult.setHttpStatus(bundle.getInt("httpStatus"));
                uploadLimitResult.setMessage(bundle.getString("message"));
                uploadLimitResult.setSingleFileLimitSize(bundle.getInt("singleFileLimitSize"));
                uploadLimitResult.setPrivilegeLevel(bundle.getInt("level"));
            } else {
                LogUtil.e("HnCommonService", "getUploadLimitSize mService is null");
                uploadLimitResult.setBusinessCode(-1);
                uploadLimitResult.setMessage("getUploadLimitSize mService is null");
            }
        } catch (RemoteException e) {
            String msg = "getUploadLimitSize error: " + e.getMessage();
            LogUtil.e("HnCommonService", msg, e);
            uploadLimitResult.setBusinessCode(10045);
            uploadLimitResult.setMessage(msg);
        }
        return uploadLimitResult;
    }

    /**
     * Copies the two fields every result bean shares. An absent key yields 0 or null.
     */
    public static void fillBaseResult(BaseResult queryHisVerResult, Bundle remoteResult) {
        queryHisVerResult.setHttpStatus(remoteResult.getInt("httpStatus"));
        queryHisVerResult.setMessage(remoteResult.getString("message"));
    }

    /**
     * Unlike the other fetch helpers, on success it also takes the business code from the remote
     * Bundle.
     */
    private BaseResult fetchDeleteHisVer(String appName, String dataCategory, String guid, int[] syncSnList,
        Bundle params) {
        BaseResult result = new BaseResult();
        try {
            ICommonService service = remoteService;
            if (service != null) {
                Bundle remoteResult = service.syncWithIds(appName, dataCategory, guid, syncSnList, params);
                remoteResult.setClassLoader(HnCommonService.class.getClassLoader());
                LogUtil.d("HnCommonService", "deleteHisVer bundle: " + bundleToString(remoteResult));
                result.setHttpStatus(remoteResult.getInt("httpStatus"));
                result.setMessage(remoteResult.getString("message"));
                result.setBusinessCode(remoteResult.getInt("businessCode"));
            } else {
                LogUtil.e("HnCommonService", "deleteHisVer mService is null");
                result.setBusinessCode(-1);
                result.setMessage("deleteHisVer mService is null");
            }
        } catch (RemoteException e) {
            String msg = "deleteHisVer error: " + e.getMessage();
            LogUtil.e("HnCommonService", msg, e);
            result.setBusinessCode(10045);
            result.setMessage(msg);
        }
        return result;
    }

    /**
     * The latch starts at 1, and QueryHisVerCallback releases it once the message marked as the
     * last arrives. If three minutes pass first, await returns and the result goes back with
     * whatever the callback has set by then, possibly nothing. Any exception, interruption
     * included, becomes business code 10045.
     */
    private QueryHisVerResult queryHisVerV2Blocking(String appName, String dataCategory, String guid,
        int fromSyncSn, int endSyncSn, int limit, Bundle params) {
        QueryHisVerResult queryHisVerResult = new QueryHisVerResult();
        CountDownLatch countDownLatch = new CountDownLatch(1);
        try {
            if (remoteService != null) {
                // A fresh list for each call, filled by the callback and attached to the result
                // when the stream ends.
                List<SyncData> hisVerList2 = new ArrayList<SyncData>();
                remoteService.queryHisVerV2(appName, dataCategory, guid, fromSyncSn, endSyncSn, limit, params,
                    new QueryHisVerCallback(hisVerList2, queryHisVerResult, countDownLatch));
                // Blocks the calling thread for up to three minutes.
                countDownLatch.await(3L, TimeUnit.MINUTES);
            } else {
                LogUtil.e("HnCommonService", "queryHisVerV2 mService is null");
                queryHisVerResult.setBusinessCode(-1);
                queryHisVerResult.setMessage("queryHisVerV2 mService is null");
            }
        } catch (Exception e) {
            String msg = "queryHisVerV2 error: " + e.getMessage();
            LogUtil.e("HnCommonService", msg, e);
            queryHisVerResult.setBusinessCode(10045);
            queryHisVerResult.setMessage(msg);
            countDownLatch.countDown();
        }
        return queryHisVerResult;
    }

    private QueryHisVerResult fetchHisVer(String appName, String dataCategory, String guid, int fromSyncSn,
        int endSyncSn, int limit, Bundle params) {
        QueryHisVerResult queryHisVerResult = new QueryHisVerResult();
        try {
            ICommonService service = remoteService;
            if (service != null) {
                Bundle bundle = service.syncWithParams(appName, dataCategory, guid, fromSyncSn, endSyncSn,
                    limit, params);
                bundle.setClassLoader(HnCommonService.class.getClassLoader());
                LogUtil.d("HnCommonService", "queryHisVer bundle: " + bundleToString(bundle));
                queryHisVerResult.setHttpStatus(bundle.getInt("httpStatus"));
                queryHisVerResult.setMessage(bundle.getString("message"));
                queryHisVerResult.setTotal(bundle.getInt("total"));
                queryHisVerResult.setFinished(bundle.getBoolean("isFinished"));
                // hisVerList is a Parcelable list, which is why the class loader is set above
                // before it is read.
                queryHisVerResult.setHisVerList(bundle.getParcelableArrayList("hisVerList"));
            } else {
                LogUtil.e("HnCommonService", "queryHisVer mService is null");
                queryHisVerResult.setBusinessCode(-1);
                queryHisVerResult.setMessage("queryHisVer mService is null");
            }
        } catch (RemoteException e) {
            String msg = "queryHisVer error: " + e.getMessage();
            LogUtil.e("HnCommonService", msg, e);
            queryHisVerResult.setBusinessCode(10045);
            queryHisVerResult.setMessage(msg);
        }
        return queryHisVerResult;
    }

    /**
     * In the result, successfully created records come from hisVerList and rejected ones from
     * failDataList.
     */
    private CreateHisVerResult createHisVerInternal(String appName, String dataCategory, List<SyncData> syncDataList,
        ArrayList<String> requiredFields, Bundle bundle) {
        CreateHisVerResult createHisVerInfo = new CreateHisVerResult();
        try {
            ICommonService service = remoteService;
            if (service != null) {
                Bundle result =
                    service.syncWithData(appName, dataCategory, syncDataList, requiredFields, bundle);
                result.setClassLoader(HnCommonService.class.getClassLoader());
                LogUtil.d("HnCommonService", "createHisVer bundle: " + bundleToString(result));
                createHisVerInfo.setHttpStatus(result.getInt("httpStatus"));
                createHisVerInfo.setMessage(result.getString("message"));
                createHisVerInfo.setSuccessList(result.getParcelableArrayList("hisVerList"));
                createHisVerInfo.setFailDataList(result.getParcelableArrayList("failDataList"));
            } else {
                LogUtil.e("HnCommonService", "createHisVer mService is null");
                createHisVerInfo.setBusinessCode(-1);
                createHisVerInfo.setMessage("createHisVer mService is null");
            }
        } catch (RemoteException e) {
            String msg = "createHisVer error: " + e.getMessage();
            LogUtil.e("HnCommonService", msg, e);
            createHisVerInfo.setBusinessCode(10045);
            createHisVerInfo.setMessage(msg);
        }
        return createHisVerInfo;
    }

    /**
     * Issues a bind only when none is outstanding, then waits on bindLock for up to 5000 ms, and
     * onServiceConnected's notifyAll ends the wait early. A timeout or an interrupt returns
     * silently, so callers must check connected afterwards. Clearing binding on exit lets the next
     * waiter issue a new bind if this one never connected.
     */
    public void waitForService() {
        synchronized (bindLock) {
            if (!binding) {
                bindCommonService();
            }
            try {
                bindLock.wait(5000L);
            } catch (InterruptedException e) {
                LogUtil.e("HnCommonService", "getServiceTime InterruptedException: " + e.getMessage());
            } finally {
                binding = false;
            }
        }
    }

    /**
     * Count the task, stop the idle timer, bind if needed and run provider. The finally always
     * undoes the count and restarts the timer, even if provider throws. The result is null when
     * binding times out.
     */
    public <T> T callService(Provider<T> provider) {
        taskCount.getAndIncrement();
        cancelIdleTimer();
        T result = null;
        try {
            if (!connected) {
                waitForService();
                if (connected) {
                    result = provider.get();
                } else {
                    LogUtil.e("HnCommonService", "callService wait timeout");
                }
            } else {
                result = provider.get();
            }
        } finally {
            taskCount.getAndDecrement();
            resetIdleTimer();
        }
        return result;
    }

    /**
     * Writes each entry as key, equals sign and value, followed by a semicolon and a newline, for
     * debug logs. Example: a Bundle holding httpStatus 200 gives httpStatus=200; and a newline. A
     * null Bundle is logged and yields an empty string.
     */
    public static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder(128);
        if (bundle == null) {
            LogUtil.e("HnCommonService", "bundle is null");
            return "";
        }
        for (String key : bundle.keySet()) {
            sb.append((key)).append("=").append(bundle.get(key)).append(";\n");
        }
        return sb.toString();
    }

    /**
     * Publishes the bound interface into the outer instance and wakes threads blocked in
     * waitForService.
     */
    public final class CommonServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogUtil.i("HnCommonService", "onServiceConnected :" + binding);
            ICommonService service;
            if (iBinder == null) {
                service = null;
            } else {
                // queryLocalInterface returns the object itself only when the service runs in this
                // process. Otherwise a Proxy marshals each call across the binder.
                IInterface localInterface = iBinder.queryLocalInterface("com.hihonor.hncloud.aidl.ICommonService");
                service = localInterface instanceof ICommonService
                    ? (ICommonService) localInterface
                    : new ICommonService.Stub.Proxy(iBinder);
            }
            // State is published before notifyAll, so a woken waiter already sees connected as
            // true and remoteService as set.
            remoteService = service;
            connected = true;
            binding = false;
            synchronized (bindLock) {
                bindLock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtil.i("HnCommonService", "onServiceDisconnected");
            // 服务断开连接消息的处理，直接取消超时消息
            cancelIdleTimer();
            // Forced, so connection state resets even with calls in flight, and the next call
            // binds again.
            unbindService(true);
        }
    }
}
