/*
 * Binds the app to a plugin service in the vision engine package, asks it for a binder for one
 * named engine, and forwards prepare, process, cancel, release and plugin-update requests over
 * AIDL interfaces. init fills baseBundle with client identity, a death-watch binder, caller extras
 * and DFX ids, and these fields are merged with putAll into each engine request. process, open and
 * getEngineAbility first go through isAliveByRetry, which reuses a live engine or binds the
 * service and waits up to two seconds for onServiceConnected. Blocking calls then wait on a
 * CountDownLatch for the remote callback or a timeout. A KeepAliveTimer, restarted by doKeepAlive,
 * runs close(baseBundle) when it fires, and close releases the engine, unbinds and clears both
 * binders under serviceLock.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import app.vision.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.PluginCallback;
import com.hihonor.mcs.intelligence.visionkit.PluginService;
import com.hihonor.mcs.intelligence.visionkit.ResultCallback2;
import com.hihonor.mcs.intelligence.visionkit.StatusListener;
import com.hihonor.mcs.intelligence.visionkit.VisionService;
import com.hihonor.mcs.intelligence.visionkit.api.engine.IVisionResultCallback;
import com.hihonor.mcs.intelligence.visionkit.compatible.VisionKitDependencyAnalyzer;
import com.hihonor.mcs.intelligence.visionkit.compatible.VisionKitDependencyManager;
import com.hihonor.mcs.intelligence.visionkit.data.ClientInfo;
import com.hihonor.mcs.intelligence.visionkit.data.OperationEnvInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.dfx.DFXContext;
import com.hihonor.mcs.intelligence.visionkit.dfx.DFXLogger;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

public abstract class VisionKitBaseClient {
    /**
     * Upper bound, 5 * 60 * 1000 = 300000, applied with Math.min in resetKeepAliveTime to any
     * keep-alive value the engine reports, so an engine cannot stretch the timer beyond it.
     */
    private static final int MAX_REMOTE_KEEP_ALIVE_TIME = 5 * 60 * 1000;
    /**
     * Longest wait, in milliseconds because it is passed with TimeUnit.MILLISECONDS, that
     * fetchServiceBinder blocks for onServiceConnected after bindService has accepted the bind.
     */
    private static final int WAITING_TIME_FOR_CONNECTION = 2000;
    /**
     * Key read from the bundle returned by startPlugin or startFeatures; its int value is what the
     * update methods return, and they return -1 when the key is missing.
     */
    private static final String KEY_OF_TASK_ID = "taskId";
    private static final String VISION_ENGINE_PKG_NAME = "com.hihonor.visionengine";
    protected static final String MAIN_THREAD_ERROR_MESSAGE = "don't call vision api in main thread";
    /**
     * Ratio written to bitmap_scale_ratio when getTargetBitmap hands back the source bitmap
     * without scaling.
     */
    protected static final double INITIAL_SCALE = 1.0d;
    /**
     * Only for these packages does process read the calling method's name from the stack trace
     * into the DFX call info; every other package logs an empty name.
     */
    private static final List<String> DFX_WHITE_LIST = Arrays.asList(
        "com.hihonor.apetest",
        "com.hihonor.visiondemo"
    );

    /**
     * Always an application context after init, either the Application passed in or
     * context.getApplicationContext(), so the client does not hold on to an Activity.
     */
    protected Context appContext;
    /**
     * Proxy for the named engine, obtained through the plugin service by fetchBinderEngine;
     * onServiceDisconnected and close set it to null under the serviceLock write lock.
     */
    protected VisionService mEngine;
    /**
     * Shared request fields; each outgoing param gets putAll(baseBundle), so base keys override
     * caller keys of the same name. Later writes into it, such as the DFX context bundle and
     * bitmap_scale_ratio, ride along on every following request.
     */
    protected Bundle baseBundle = new Bundle();
    private VisionFeature mConnectionCallback;

    /**
     * Runs when the plugin service binder dies. Because that binder is then dead, isEngineAlive is
     * false, releaseEngine returns 0 and close cancels the keep-alive timer; the unbind branch is
     * skipped since isServiceBinderAlive also reports false.
     */
    private final IBinder.DeathRecipient mDeathRecipient = () -> {
        VisionLog.info(getTag(), "enter binderDied...");
        close(new Bundle());
    };
    /**
     * binder object to enable engine layer to listen client's binder death
     */
    private final IBinder clientBinder = new ResultCallback2.Stub() {
        @Override
        public void onResult(Bundle result) {
            // The body is empty; nothing is read from calls on this stub, and only its binder
            // travels in baseBundle under client_died_binder.
            return;
        }
    };

    /**
     * Set in onServiceConnected, which Android delivers on the main thread, and read by callers on
     * other threads; volatile so a waiter released by the latch sees the new proxy.
     */
    private volatile PluginService serviceBinder;

    /**
     * Set only by openInner, to true when prepare returned 0; isAliveByRetry clears it whenever
     * the engine had to be fetched again, so the next open prepares again instead of returning 0.
     */
    private volatile boolean isPrepared;

    private VisionKitDependencyAnalyzer mDependencyAnalyzer;

    /**
     * Created in init with close(baseBundle) as its action; doKeepAlive restarts it and
     * resetKeepAliveTime may lengthen its period.
     */
    private volatile KeepAliveTimer keepAliveTimer;

    /**
     * Engine-reported keep-alive from getPluginSettingTime; 0, the default when the key is absent,
     * leaves the timer period unchanged.
     */
    private long remoteKeepAliveTime;

    /**
     * Engine-reported prepare wait; when non-zero it replaces the wait passed to open, and 0 means
     * the caller's value is used.
     */
    private int remotePrepareWaitTime;

    /**
     * Engine-reported process wait; when non-zero it replaces the wait passed to process. It is
     * filled only from openInner, so before the first open it stays 0.
     */
    private int remoteProcessWaitTime;

    /**
     * Non-null only from just before bindService until fetchServiceBinder finishes waiting, so a
     * connection callback outside that window counts down nothing.
     */
    private volatile CountDownLatch connectionWaiter;

    /**
     * True once bindService accepted the bind; close unbinds only while it is set, and both
     * disconnect and close clear it.
     */
    private volatile boolean isBound;

    /**
     * Name sent to getPluginBinder and used to look up the operation environment.
     */
    private String engineName;

    /**
     * Service class placed in the bind Intent's component; chosen by initOperationEnv from the
     * environment's process name, or from ServiceManager.getServiceName(map) when no environment
     * info exists.
     */
    private String serviceName;

    /**
     * Guards serviceBinder and mEngine as a pair: isEngineAlive and isServiceBinderAlive read
     * under the read lock, while connect, disconnect and close set or clear them under the write
     * lock.
     */
    private final ReadWriteLock serviceLock = new ReentrantReadWriteLock();

    /**
     * One-thread pool with an eight-slot queue, created on first use by doReportIfMethodsUnSupport
     * and shut down and dropped by close; a later check creates a fresh one.
     */
    private volatile ThreadPoolExecutor mThreadPoolExecutor;

    /**
     * Taken from the dfx_client_id map entry, or a random UUID when that entry is absent or empty;
     * copied into baseBundle.
     */
    private String mDFXClientId;

    /**
     * Taken from the dfx_package_name map entry, or this app's package name when absent or empty;
     * also decides whether process reads the stack trace.
     */
    private String mDFXPackageName;

    // true when the operation environment runs outside the "main" process
    private volatile boolean isBaseCorePluginPlan;

    /**
     * Built from mDFXClientId; its call info is overwritten by process, openInner and close before
     * each log, and its bundle form is put into baseBundle before release, process and prepare.
     */
    private DFXContext mDfxContext;

    /**
     * Built once in init from the process id, package name and businessName; its client id also
     * names the keep-alive timer and appears in open failure logs.
     */
    private ClientInfo clientInfo;

    /**
     * constructor
     *
     * @param context        context
     * @param engineName      engineName
     * @param keepAliveTime   keepAliveTime
     * @param clientCallback clientCallback
     * @param map            map
     * @deprecated clientCallback is not used.
     */
    @Deprecated
    protected VisionKitBaseClient(Context context, String engineName, int keepAliveTime,
        VisionFeature clientCallback, Map<Object, Object> map) {
        VisionLog.info(getTag(), "api::get client");
        // clientCallback is dropped here; only the other four arguments reach init.
        init(context, engineName, keepAliveTime, map);
    }

    /**
     * constructor
     *
     * @param context      context
     * @param engineName    engineName
     * @param keepAliveTime keepAliveTime
     * @param map          map
     */
    protected VisionKitBaseClient(Context context, String engineName, int keepAliveTime, Map<Object, Object> map) {
        init(context, engineName, keepAliveTime, map);
    }

    private void init(Context context, String engineName, int keepAliveTime, Map<Object, Object> map) {
        // Must come first: the ClientInfo, the DFX package fallback and the dependency manager
        // below all read appContext.
        appContext = context instanceof Application ? context : context.getApplicationContext();
        this.engineName = engineName;
        // businessName defaults to the empty string when the map is null or lacks the key; a value
        // that is not a String throws ClassCastException from the cast.
        clientInfo = new ClientInfo(Process.myPid(), appContext.getPackageName(),
            map != null ? (String) map.getOrDefault("businessName", "") : "");
        baseBundle.putParcelable("client_info", clientInfo);
        baseBundle.putBinder("client_died_binder", clientBinder);
        if (map != null) {
            // Copied into a HashMap, which is Serializable, so putSerializable accepts it whatever
            // Map type the caller passed.
            HashMap<Object, Object> baseExtraInfo = new HashMap<>(map);
            baseBundle.putSerializable("base_extra_info_key", baseExtraInfo);
        }
        initDFXLog(map);
        VisionKitDependencyManager.getInstance().initVisionSDKMetaConfiguration(appContext);
        mDependencyAnalyzer = new VisionKitDependencyAnalyzer(appContext);
        // The timer's action passes baseBundle itself to close, so the release request is
        // baseBundle merged into itself.
        keepAliveTimer = new KeepAliveTimer(() -> {
            close(baseBundle);
        }, keepAliveTime, clientInfo.getClientId());

        // Runs last and sets serviceName and isBaseCorePluginPlan, which fetchServiceBinder and
        // openInner need before any bind or prepare.
        initOperationEnv(appContext, engineName, map);
    }

    private void initDFXLog(Map<Object, Object> map) {
        // A map value that is not a String throws ClassCastException here; a missing key gives
        // null, which the isEmpty checks below treat like an empty id.
        String uuid = map == null ? "" : (String) map.get("dfx_client_id");
        String packageName = map == null ? "" : (String) map.get("dfx_package_name");
        // An empty id is replaced by a random UUID, so the DFX context always carries a non-empty
        // client id.
        if (TextUtils.isEmpty(uuid)) {
            mDFXClientId = UUID.randomUUID().toString();
            mDfxContext = new DFXContext(mDFXClientId);
        } else {
            mDFXClientId = uuid;
            mDfxContext = new DFXContext(uuid);
        }
        if (TextUtils.isEmpty(packageName)) {
            mDFXPackageName = appContext.getPackageName();
        } else {
            mDFXPackageName = packageName;
        }
        baseBundle.putString("dfx_client_id", mDFXClientId);
        baseBundle.putString("dfx_package_name", mDFXPackageName);
    }

    private void initOperationEnv(Context context, String engineName, Map<Object, Object> map) {
        Optional<OperationEnvInfo> opInfoOptional = OperationEnvInfoUtil.getOperationEnvInfo(context, engineName);
        // Without environment info the service name comes from the caller's map and
        // checkOperationEnv is skipped later because isBaseCorePluginPlan is false.
        if (!opInfoOptional.isPresent()) {
            serviceName = ServiceManager.getServiceName(map);
            isBaseCorePluginPlan = false;
            VisionLog.info(getTag(), "operationEnv not available");
            return;
        }
        OperationEnvInfo opInfo = opInfoOptional.get();
        serviceName = QnnServiceConstants.getServiceClassName(opInfo.getProcessName());
        boolean envSupported = opInfo.isEnvSupported();
        String chipPlatform = opInfo.getChipPlatform();
        String qnnVersion = opInfo.getQnnVersion();
        // The QNN version is forwarded only when all three hold; for example chipPlatform "CPU",
        // or an empty version string, leaves qnn_version out of baseBundle.
        if (envSupported && TextUtils.equals(chipPlatform, "NPU") && !TextUtils.isEmpty(qnnVersion)) {
            baseBundle.putString("qnn_version", qnnVersion);
        }
        // Any process name other than "main" makes openInner ask the plugin service to check the
        // environment before preparing the engine.
        isBaseCorePluginPlan = !opInfo.getProcessName().equals("main");
        VisionLog.info(getTag(), "processName: " + opInfo.getProcessName());
    }

    /**
     * fetch engine instance if isEngineAlive is false
     *
     * @return true if fetch success; false if failed.
     */
    private boolean fetchEngineInstance() {
        // A live engine is reused; a live service binder only needs a new engine binder; otherwise
        // the service is bound first, and && skips the engine fetch when the bind fails.
        if (isEngineAlive()) {
            return true;
        }
        if (isServiceBinderAlive()) {
            return fetchBinderEngine();
        }
        return fetchServiceBinder() && fetchBinderEngine();
    }

    private boolean isAliveByRetry() {
        if (isEngineAlive()) {
            return true;
        }
        // Cleared because the engine is about to be fetched again, so openInner runs
        // checkOperationEnv and prepareEngine against it instead of returning 0 early.
        isPrepared = false;
        // Checks mEngine too because fetchEngineInstance can report success from fetchBinderEngine
        // while another thread clears the field through disconnect.
        return fetchEngineInstance() && mEngine != null;
    }

    private boolean isEngineAlive() {
        serviceLock.readLock().lock();
        try {
            // The engine counts as alive only when both its binder and the service binder are
            // alive; a live engine binder over a dead service binder gives false.
            if (mEngine == null || mEngine.asBinder() == null) {
                return false;
            }
            boolean isServiceAlive = serviceBinder != null && serviceBinder.asBinder() != null
                && serviceBinder.asBinder().isBinderAlive();
            return mEngine.asBinder().isBinderAlive() && isServiceAlive;
        } finally {
            serviceLock.readLock().unlock();
        }
    }

    private boolean isServiceBinderAlive() {
        try {
            serviceLock.readLock().lock();
            return serviceBinder != null && serviceBinder.asBinder() != null
                && serviceBinder.asBinder().isBinderAlive();
        } finally {
            serviceLock.readLock().unlock();
        }
    }

    private boolean fetchBinderEngine() {
        IBinder binderEngine = null;
        try {
            // Reads the volatile field once so a disconnect that nulls it between the check and
            // the call cannot cause a NullPointerException.
            PluginService pluginService = serviceBinder;
            if (pluginService != null) {
                binderEngine = pluginService.getPluginBinder(engineName);
            }
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "RemoteException when get getSplitBinder, " + e.getMessage());
        }
        // On a RemoteException or a null binder, mEngine is left as it was and false is returned.
        if (binderEngine != null) {
            mEngine = VisionService.Stub.asInterface(binderEngine);
            return true;
        }
        return false;
    }

    /**
     * synchronized, so only one bind-and-wait runs at a time per client; it does not check
     * serviceBinder first, so a second caller that was waiting starts its own bind.
     */
    private synchronized boolean fetchServiceBinder() {
        if (appContext == null) {
            VisionLog.error(getTag(), "context and serviceConnectCallback should not be null.");
            return false;
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(VISION_ENGINE_PKG_NAME, serviceName));

        // The package is set after the component, so the Intent carries both the engine component
        // and this app's package name.
        intent.setPackage(appContext.getPackageName());

        // The latch is created before bindService so a connection callback that arrives right
        // after the call still finds it to count down.
        connectionWaiter = new CountDownLatch(1);
        isBound = appContext.bindService(intent, serviceConnector, Context.BIND_AUTO_CREATE);
        // When bindService refuses, the latch is dropped at once and no wait happens.
        if (!isBound) {
            VisionLog.error(getTag(), "bind service fail.");
            connectionWaiter = null;
            return false;
        }
        DFXLogger.logCurrent(DFXLogger.Phase.PREPARE, DFXLogger.Stage.SVCBIND);

        try {
            // The await result is ignored: a timeout and an interrupt both fall through to the
            // serviceBinder check below.
            connectionWaiter.await(WAITING_TIME_FOR_CONNECTION, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VisionLog.error(getTag(), "an interrupted exception occurred while waiting for service connection, "
                + e.getMessage());
        }
        // Cleared so a connection that arrives after the wait does not count down a latch no one
        // watches any more.
        connectionWaiter = null;
        // Success is judged from the field alone, so a connection that lands after two seconds
        // still yields false here, while a later call will find serviceBinder set.
        return serviceBinder != null;
    }

    private final ServiceConnection serviceConnector = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            DFXLogger.log(mDfxContext, DFXLogger.Phase.PREPARE, DFXLogger.Stage.SVCCONN);
            VisionLog.info(getTag(), "Service Connected.");
            try {
                serviceLock.writeLock().lock();
                // linkToDeath runs before the proxy is stored; if it throws RemoteException the
                // field stays null and the waiting caller gets false.
                binder.linkToDeath(mDeathRecipient, 0);
                serviceBinder = PluginService.Stub.asInterface(binder);
            } catch (RemoteException e) {
                VisionLog.error(getTag(), "linkToDeath RemoteException: " + e.getMessage());
            } finally {
                serviceLock.writeLock().unlock();
                // Counting down in finally wakes the waiter whether the link succeeded or failed,
                // instead of leaving it until the two-second timeout.
                CountDownLatch latch = connectionWaiter;
                if (latch != null) {
                    latch.countDown();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VisionLog.info(getTag(), "Service Disconnected.");
            // Clears binder state under the write lock so isEngineAlive never sees one binder
            // cleared and the other still set; with isBound false, close will not try to unbind.
            serviceLock.writeLock().lock();
            try {
                isBound = false;
                isBaseCorePluginPlan = false;
                serviceBinder = null;
                mEngine = null;
            } finally {
                serviceLock.writeLock().unlock();
            }
        }
    };

    /**
     * runs a process request and waits for its result
     *
     * @param param         param
     * @param remoteWaitTime remoteWaitTime
     * @return Bundle
     */
    protected Bundle process(Bundle param, int remoteWaitTime) {
        VisionLog.info(getTag(), "api::process");
        String methodName = "";
        // Stack index 3 is read as the caller's method name; a shallower stack raises
        // ArrayIndexOutOfBoundsException, which leaves methodName empty.
        if (!mDFXPackageName.isEmpty() && DFX_WHITE_LIST.contains(mDFXPackageName)) {
            try {
                methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
            } catch (ArrayIndexOutOfBoundsException e) {
                VisionLog.error(getTag(), "can not get dfx method name");
            }
        }
        mDfxContext.setCallInfo(getTag(), "process(" + methodName + ")");
        DFXLogger.log(mDfxContext, DFXLogger.Phase.PROCESS, DFXLogger.Stage.E2ESTART);
        // A null or empty request returns resultCode 200 without restarting the timer or
        // contacting the service, and no E2EEND is logged for the E2ESTART above.
        if (param == null || param.isEmpty()) {
            Bundle callResult = new Bundle();
            callResult.putInt("resultCode", 200);
            return callResult;
        }
        // The timer restarts before reconnecting, so a slow reconnect cannot let the idle close
        // fire in the middle of this call.
        doKeepAlive();
        if (!isAliveByRetry()) {
            VisionLog.error(getTag(), "alive retry fail when process.");
            // Returned as a fresh bundle with only resultCode 500; no E2EEND entry is logged on
            // this path.
            Bundle bundle = new Bundle();
            bundle.putInt("resultCode", 500);
            return bundle;
        }
        // A non-zero engine value wins: for example remoteProcessWaitTime 3000 with remoteWaitTime
        // 1000 waits 3000 ms, while 0 falls back to the 1000 passed in.
        int currentRemoteWaitTime = remoteProcessWaitTime != 0 ? remoteProcessWaitTime : remoteWaitTime;
        VisionLog.debug(getTag(), String.format(Locale.ROOT, "api::process remoteWaitTime: %s", currentRemoteWaitTime));
        return processEngine(param, currentRemoteWaitTime);
    }

    /**
     * runs a process request and reports the result to the callback
     *
     * @param param          param
     * @param visionCallback visionCallback
     * @return int
     */
    protected int processWithoutTimeout(Bundle param, IVisionResultCallback visionCallback) {
        VisionLog.info(getTag(), "api::process");
        doKeepAlive();
        // When the service cannot be reached, 500 is returned without calling visionCallback; from
        // here on the result arrives only through the callback.
        if (!isAliveByRetry()) {
            VisionLog.error(getTag(), "alive retry fail");
            return 500;
        }
        return processEngineWithoutTimeout(param, visionCallback);
    }

    /**
     * opens the engine
     *
     * @param bundle         bundle
     * @param remoteWaitTime remoteWaitTime
     * @return int
     */
    protected synchronized int open(Bundle bundle, int remoteWaitTime) {
        // synchronized with close, so an open cannot run during a release; only code 500, a
        // service that could not be reached, earns a second attempt.
        int openCode = openInner(bundle, remoteWaitTime);
        // Other codes, such as -1 from a failed environment check or a prepare failure code,
        // return at once without re-enabling the engine package.
        if (openCode != 500) {
            return openCode;
        }
        // try open 2nd time
        enableAppVisionEngine();
        return openInner(bundle, remoteWaitTime);
    }

    /**
     * checks the operation environment and prepares the engine
     *
     * @param bundle         bundle
     * @param remoteWaitTime remoteWaitTime
     * @return int
     */
    private int openInner(Bundle bundle, int remoteWaitTime) {
        VisionLog.info(getTag(), "api::open");
        mDfxContext.setCallInfo(getTag(), "prepare");
        DFXLogger.log(mDfxContext, DFXLogger.Phase.PREPARE, DFXLogger.Stage.E2ESTART);
        doKeepAlive();

        // Reconnecting also clears isPrepared when a new engine was fetched, so the check below
        // only short-circuits for an engine that is still alive.
        if (!isAliveByRetry()) {
            VisionLog.error(getTag(), "service is not alive.");
            return 500;
        }
        // An already prepared, still alive engine returns 0 without asking the service again.
        if (isPrepared) {
            return 0;
        }

        // Calls getEngineAbility, which restarts the timer and may reconnect; its wait values
        // apply from this open onward.
        getPluginSettingTime();
        // Must follow getPluginSettingTime because it reads the keep-alive value just fetched.
        resetKeepAliveTime();
        int currentRemoteWaitTime = remotePrepareWaitTime != 0 ? remotePrepareWaitTime : remoteWaitTime;
        VisionLog.debug(getTag(), String.format(Locale.ROOT,
            "api::open remotePrePareWaiteTime: %s", currentRemoteWaitTime));

        // Returns 0 at once when the environment runs in the main process; otherwise it waits up
        // to currentRemoteWaitTime for the plugin service.
        int checkOperationEnvCode = checkOperationEnv(bundle, currentRemoteWaitTime);
        VisionLog.info(getTag(), "checkOperationEnvCode: " + checkOperationEnvCode);

        int openCode;
        // A failed check closes the client, which releases and unbinds, so the next call must bind
        // again; -1 is returned so open does not retry.
        if (checkOperationEnvCode != 0) {
            VisionLog.error(getTag(), clientInfo.getClientId() + " checkOperationEnv fail, then close.");
            close(baseBundle);
            openCode = -1;
        } else {
            // Any non-zero prepare code, including 101 from a timeout, also closes the client and
            // is returned as is.
            openCode = prepareEngine(bundle, currentRemoteWaitTime);
            if (openCode != 0) {
                VisionLog.error(getTag(), clientInfo.getClientId() + " open fail, then close.");
                close(baseBundle);
            }
        }
        // Only a 0 result marks the client prepared for later open calls.
        isPrepared = openCode == 0;
        return openCode;
    }

    /**
     * restarts the keep-alive timer
     */
    public void doKeepAlive() {
        // Each call pushes the idle close further out; process, open and getEngineAbility call it
        // on every request.
        keepAliveTimer.startTimer();
    }

    /**
     * cancels the plugin update task with the given id
     */
    public boolean cancelUpdateVisionPlugins(int taskId) {
        // Blocking guard: fetchServiceBinder waits for onServiceConnected, which is delivered on
        // the main thread, so waiting there could not see it.
        if (isMainThread()) {
            VisionLog.warn(getTag(), "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        boolean result = false;
        try {
            // Binds only when the current service binder is dead; a failed bind returns false.
            if (!isServiceBinderAlive() && !fetchServiceBinder()) {
                VisionLog.error(getTag(), "cancel update plugins taskId: " + taskId + " connect service failed");
                return false;
            }
            // The result is whatever serviceBinder.isSupported(taskId) returns; any exception,
            // including a RemoteException, yields false.
            result = serviceBinder.isSupported(taskId);
            VisionLog.info(getTag(), String.format("cancel update plugins taskId:%s, result:%s", taskId, result));
            return result;
        } catch (Exception e) {
            VisionLog.error(getTag(), String.format("cancel update plugins taskId:%s remote exception %s",
                taskId, e.getMessage()));
            return result;
        }
    }

    /**
     * checks which of the given methods are available
     *
     * @param context   context
     * @param methodSet methodSet
     * @return availability of each method
     */
    public Map<String, Boolean> checkMethodsAvailability(Context context, Set<String> methodSet) {
        // Analysis runs synchronously on this thread, the unsupported-method report is queued on
        // the executor, and the status map is returned at once; a null context gives an empty map.
        if (mDependencyAnalyzer != null && context != null) {
            mDependencyAnalyzer.analysisDependencies(context, methodSet);
            doReportIfMethodsUnSupport(context);
            return mDependencyAnalyzer.getAllMethodsValidateStatus();
        }
        VisionLog.error(getTag(), "checkKitMethods failed dependencyAnalyzer or context is null");
        return new HashMap<>();
    }

    private void doReportIfMethodsUnSupport(Context context) {
        // Created lazily and dropped by close. With one report running and eight queued, a further
        // submit throws RejectedExecutionException to this caller.
        if (mThreadPoolExecutor == null) {
            mThreadPoolExecutor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(8));
        }
        mThreadPoolExecutor.submit(()-> {
            mDependencyAnalyzer.reportIfAnyMethodsUnSupport(context);
        });
    }

    /**
     * releases the engine and unbinds the service
     *
     * @param param param
     */
    protected synchronized void close(Bundle param) {
        // synchronized with open, and reached from the timer and the death recipient as well as
        // from callers.
        VisionLog.info(getTag(), "api::close");
        mDfxContext.setCallInfo(getTag(), "release");
        DFXLogger.log(mDfxContext, DFXLogger.Phase.RELEASE, DFXLogger.Stage.E2ESTART);
        // Release is sent first, while the service is still bound and the engine proxy still set.
        int releaseResult = releaseEngine(param);
        // The timer is cancelled only on a 0 release, which includes an engine that was already
        // dead; any other code leaves the timer running, so it can run close again later.
        if (releaseResult == 0) {
            keepAliveTimer.cancelTimerOnMainThread();
        }
        // Unbinds only when this client bound and the service binder is still alive, so a dead or
        // never-bound service skips it.
        if (appContext != null && isBound && isServiceBinderAlive()) {
            try {
                appContext.unbindService(serviceConnector);
            } catch (IllegalArgumentException e) {
                VisionLog.warn(getTag(), "already unbindService");
                return;
            } catch (NoSuchElementException e) {
                VisionLog.warn(getTag(), "no such element exception unbindService");
                return;
            }
            // Must run before serviceBinder is cleared because unlinkToDeath reads that field to
            // find the binder.
            unlinkToDeath();
            isBound = false;
            isBaseCorePluginPlan = false;
            serviceLock.writeLock().lock();
            try {
                serviceBinder = null;
                mEngine = null;
            } finally {
                serviceLock.writeLock().unlock();
            }
            VisionLog.info(getTag(), "unbindService done");
        }
        if (mThreadPoolExecutor != null) {
            mThreadPoolExecutor.shutdown();
            mThreadPoolExecutor = null;
        }
        DFXLogger.logWithExtra(mDfxContext, DFXLogger.Phase.RELEASE, DFXLogger.Stage.E2EEND,
            String.valueOf(releaseResult));
    }

    private void unlinkToDeath() {
        // IBinder.unlinkToDeath throws NoSuchElementException when the recipient is not
        // registered, for example when linkToDeath had failed; that case is only logged.
        if (serviceBinder != null) {
            try {
                VisionLog.info(getTag(), "unlink to death");
                IBinder binder = serviceBinder.asBinder();
                if (binder != null) {
                    binder.unlinkToDeath(mDeathRecipient, 0);
                }
            } catch (NoSuchElementException e) {
                VisionLog.error(getTag(), "no such element");
            }
        }
    }

    /**
     * cancel inner
     *
     * @param param param
     * @return int
     */
    protected int cancel(Bundle param) {
        return cancelEngine(param);
    }

    private int cancelEngine(Bundle param) {
        // A dead engine has nothing to cancel, so 0 is returned without a remote call.
        if (!isEngineAlive()) {
            return 0;
        }
        try {
            // Mutates the caller's bundle; base keys overwrite any caller keys with the same names
            // before the request goes out.
            param.putAll(baseBundle);
            if (mEngine != null) {
                return mEngine.execute(param);
            }
            VisionLog.error(getTag(), "engine is null when cancel");
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "cancel RemoteException, " + e.getMessage());
        }
        // 101 covers both a null engine proxy and a RemoteException.
        return 101;
    }

    private int releaseEngine(Bundle param) {
        // Reports 0 when the engine is already dead, which lets close cancel the keep-alive timer.
        if (!isEngineAlive()) {
            VisionLog.info(getTag(), "no need to release");
            return 0;
        }
        try {
            // Snapshots the current DFX context into baseBundle before merging, so the release
            // request carries the latest call info.
            baseBundle.putParcelable("bundle_key_dfx_context", mDfxContext.toBundle());
            param.putAll(baseBundle);
            if (mEngine != null) {
                // The code returned by queryState is taken as the release result, and close uses
                // it to decide on the timer.
                return mEngine.queryState(param);
            }
            VisionLog.error(getTag(), "engine is null when release");
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "release RemoteException, " + e.getMessage());
        }
        return 101;
    }

    private Bundle processEngine(Bundle param, int remoteWaitTime) {
        // The latch bridges the asynchronous callback to this blocking call; the array lets the
        // anonymous callback replace the result that is returned below.
        CountDownLatch centerLatch = new CountDownLatch(1);
        Bundle resultBundle = new Bundle();
        // Default result: if no callback arrives within the wait, the caller receives a bundle
        // holding only resultCode 101.
        resultBundle.putInt("resultCode", 101);
        Bundle[] resultHolder = new Bundle[]{resultBundle};
        try {
            baseBundle.putParcelable("bundle_key_dfx_context", mDfxContext.toBundle());
            param.putAll(baseBundle);
            if (mEngine != null) {
                // removeCallback sends the request; the engine answers through the stub, which
                // runs on a binder thread and releases the latch.
                mEngine.removeCallback(param, new ResultCallback2.Stub() {
                    @Override
                    public void onResult(Bundle bundle) {
                        // A null answer keeps the 101 default but still releases the waiter.
                        if (bundle != null) {
                            resultHolder[0] = bundle;
                        }
                        centerLatch.countDown();
                    }
                });
            } else {
                VisionLog.error(getTag(), "engine is null when process engine");
                // A zero wait makes the await below return at once with the default bundle.
                remoteWaitTime = 0;
            }
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "doProcess RemoteException, " + e.getMessage());
            // Counting down on RemoteException means the await below returns at once with the 101
            // bundle.
            centerLatch.countDown();
        }

        try {
            // The await result is ignored; on timeout the default bundle is returned, and a late
            // callback then writes into resultHolder after this method has returned.
            centerLatch.await(remoteWaitTime, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VisionLog.error(getTag(), "an interrupted exception occurred while waiting for process, "
                + e.getMessage());
        }
        // Sets this client's class loader so Parcelable values in the result can be unpacked when
        // callers read them.
        resultHolder[0].setClassLoader(this.getClass().getClassLoader());
        int processResultCode = resultHolder[0].getInt("resultCode", 101);
        VisionLog.info(getTag(), "process result: " + processResultCode);
        DFXLogger.logWithExtra(mDfxContext, DFXLogger.Phase.PROCESS, DFXLogger.Stage.E2EEND,
            String.valueOf(processResultCode));
        return resultHolder[0];
    }

    private int processEngineWithoutTimeout(Bundle param, IVisionResultCallback visionCallback) {
        // Return codes: 101 for no callback, 500 for no engine, 200 for a null param, -1 for
        // RemoteException, 0 once sent; every one except 101 is also passed to onError.
        if (visionCallback == null) {
            VisionLog.error(getTag(), "visionCallback is null");
            return 101;
        }
        if (mEngine == null) {
            VisionLog.error(getTag(), "IVisionService is null");
            visionCallback.onError(500);
            return 500;
        }

        if (param == null) {
            VisionLog.error(getTag(), "params is null");
            visionCallback.onError(200);
            return 200;
        }
        try {
            // Unlike processEngine, no DFX context snapshot is put into baseBundle first, so the
            // request carries whatever snapshot an earlier call stored.
            param.putAll(baseBundle);
            if (mEngine != null) {
                // The callback runs later on a binder thread: resultCode 0 goes to onResult, any
                // other code to onError, and a null bundle to onError(101).
                mEngine.removeCallback(param, new ResultCallback2.Stub() {
                    @Override
                    public void onResult(Bundle bundle) {
                        if (bundle == null) {
                            visionCallback.onError(101);
                            VisionLog.error(getTag(), "bundle is null ");
                            return;
                        }
                        int resultCode = bundle.getInt("resultCode", 101);
                        VisionLog.info(getTag(), "client doProcess result code " + resultCode);
                        if (resultCode == 0) {
                            visionCallback.onResult(bundle);
                        } else {
                            visionCallback.onError(resultCode);
                        }
                    }
                });
            } else {
                VisionLog.error(getTag(), "engine is null when process Engine WithoutTimeout");
                visionCallback.onError(500);
                return 500;
            }
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "doProcess RemoteException, " + e.getMessage());
            visionCallback.onError(-1);
            return -1;
        }

        return 0;
    }

    private int checkOperationEnv(Bundle param, int remoteWaitTime) {
        // Only environments outside the main process are checked; all others pass with 0 and no
        // remote call.
        if (!isBaseCorePluginPlan) {
            VisionLog.info(getTag(), "checkOperationEnv is not baseCorePluginPlan or mainProcess");
            return 0;
        }
        CountDownLatch opEnvLatch = new CountDownLatch(1);
        // Default 101 stays when the callback never arrives, brings a null bundle, or the call
        // threw.
        int[] checkOperationEnvCode = new int[]{101};
        try {
            param.putAll(baseBundle);
            PluginService pluginService = serviceBinder;
            if (pluginService != null) {
                // Sent to the plugin service itself, not the engine proxy, with baseBundle merged
                // into the caller's bundle.
                pluginService.registerCallback(param, new ResultCallback2.Stub() {
                    @Override
                    public void onResult(Bundle resultBundle) {
                        if (resultBundle == null) {
                            VisionLog.error(getTag(), "client onResult bundle is null");
                        } else {
                            checkOperationEnvCode[0] = resultBundle.getInt("resultCode", 101);
                        }
                        opEnvLatch.countDown();
                    }
                });
            } else {
                VisionLog.error(getTag(), "engine is null when checkOperationEnv");
                // Zero wait makes the await return false at once, so the 101 default is returned
                // and openInner closes the client.
                remoteWaitTime = 0;
            }
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "checkOperationEnv RemoteException, " + e.getMessage());
            opEnvLatch.countDown();
        }

        try {
            // A timeout is only logged; the default 101 is then returned and treated by openInner
            // as a failure.
            if (!opEnvLatch.await(remoteWaitTime, TimeUnit.MILLISECONDS)) {
                VisionLog.error(getTag(), "checkOperationEnv await failed!");
            }
        } catch (InterruptedException e) {
            VisionLog.error(getTag(), "an interrupted exception occurred while waiting for checkOperationEnv, "
                + e.getMessage());
        }
        DFXLogger.logWithExtra(mDfxContext, DFXLogger.Phase.PREPARE, DFXLogger.Stage.E2EEND,
            String.valueOf(checkOperationEnvCode[0]));
        return checkOperationEnvCode[0];
    }

    /*
     * do prepare engine by aidl
     *
     * @param param           param
     * @param remotePrePareWaiteTime remotePrePareWaiteTime
     * @return int
     */
    private int prepareEngine(Bundle param, int remotePrePareWaiteTime) {
        // Same latch pattern as processEngine, but only the int resultCode is kept, defaulting to
        // 101.
        CountDownLatch prepareLatch = new CountDownLatch(1);
        int[] prepareCode = new int[]{101};
        try {
            baseBundle.putParcelable("bundle_key_dfx_context", mDfxContext.toBundle());
            param.putAll(baseBundle);
            if (mEngine != null) {
                // addCallback sends the prepare request; the stub records the result code and
                // releases the latch.
                mEngine.addCallback(param, new ResultCallback2.Stub() {
                    @Override
                    public void onResult(Bundle bundle) {
                        if (bundle == null) {
                            VisionLog.error(getTag(), "client onResult bundle is null");
                        } else {
                            // The class loader is set before reading, as in processEngine, so the
                            // bundle's contents unpack with a known loader.
                            bundle.setClassLoader(this.getClass().getClassLoader());
                            prepareCode[0] = bundle.getInt("resultCode", 101);
                        }
                        prepareLatch.countDown();
                    }
                });
            } else {
                VisionLog.error(getTag(), "engine is null when prepare engine");
                remotePrePareWaiteTime = 0;
            }
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "prepare RemoteException, " + e.getMessage());
            prepareLatch.countDown();
        }

        try {
            // On timeout the default 101 is returned, which makes openInner close the client.
            if (!prepareLatch.await(remotePrePareWaiteTime, TimeUnit.MILLISECONDS)) {
                VisionLog.error(getTag(), "prepareEngine await failed!");
            }
        } catch (InterruptedException e) {
            VisionLog.error(getTag(), "an interrupted exception occurred while waiting for prepare, "
                + e.getMessage());
        }
        DFXLogger.logWithExtra(mDfxContext, DFXLogger.Phase.PREPARE, DFXLogger.Stage.E2EEND,
            String.valueOf(prepareCode[0]));
        return prepareCode[0];
    }

    private void enableAppVisionEngine() {
        try {
            // Re-enables the engine package only when it is in one of the three disabled states,
            // and DONT_KILL_APP keeps running processes alive; any exception is logged and
            // swallowed.
            int currentState = appContext.getPackageManager()
                .getApplicationEnabledSetting(VISION_ENGINE_PKG_NAME);
            VisionLog.info(getTag(), "visionengine current EnabledSetting state= " + currentState);
            if (currentState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || currentState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || currentState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                appContext.getPackageManager().setApplicationEnabledSetting(VISION_ENGINE_PKG_NAME,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
        } catch (Exception e) {
            VisionLog.error(getTag(), "set visionengine EnabledSetting exception: " + e.getMessage());
        }
    }

    /**
     * abstract TAG for KIT
     *
     * @return String
     */
    protected abstract String getTag();

    /**
     * Get engine capability parameters
     *
     * @return Bundle
     */
    protected Bundle getEngineAbility() {
        // Three outcomes: the engine's ability bundle, a bundle holding resultCode 500 when it
        // cannot be reached, or null when the proxy is missing or the call throws.
        doKeepAlive();
        if (!isAliveByRetry()) {
            Bundle bundle = new Bundle();
            bundle.putInt("resultCode", 500);
            return bundle;
        }
        try {
            if (mEngine != null) {
                return mEngine.getAbility();
            }
            VisionLog.error(getTag(), "engine is null when get ability");
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "getAbility RemoteException, " + e.getMessage());
        }
        return null;
    }

    private void getPluginSettingTime() {
        Bundle ability = getEngineAbility();
        // The 500 bundle from getEngineAbility has none of these keys, so all three read as 0,
        // meaning the caller's waits and the current keep-alive are kept.
        if (ability != null) {
            remoteProcessWaitTime = ability.getInt("process_wait_time", 0);
            remotePrepareWaitTime = ability.getInt("prepare_wait_time", 0);
            remoteKeepAliveTime = ability.getLong("max_keep_alive_time", 0);
        }
    }

    private void resetKeepAliveTime() {
        // Zero means the engine did not report a keep-alive, so the timer period stays as set in
        // init.
        if (remoteKeepAliveTime == 0) {
            VisionLog.debug(getTag(), "plugin setting alive time is 0");
            return;
        }
        VisionLog.debug(getTag(), String.format(Locale.ROOT,
            "resetKeepAliveTime remoteKeepAliveTime: %s",
            remoteKeepAliveTime));
        // Caps and only ever lengthens: an engine value of 600000 becomes 300000 and replaces a
        // 60000 period, while 30000 against a 60000 period changes nothing.
        long keepAliveTime = Math.min(remoteKeepAliveTime, MAX_REMOTE_KEEP_ALIVE_TIME);
        if (keepAliveTime > keepAliveTimer.getKeepAliveTime()) {
            keepAliveTimer.setKeepAliveTime(keepAliveTime);
            // The timer restarts so the new, longer period applies from now.
            keepAliveTimer.startTimer();
        }
    }

    /**
     * on vision plugins search updateAble
     */
    public void searchAllVisionPluginsUpdateAble(EngineComponent engineComponent) {
        // Status -600 is chosen when the installed plugins are not upgradeable and -700 when
        // getInstalledEngineInfo is null, each passed to onNotSearchAbleCallBack.
        if (mDependencyAnalyzer != null && mDependencyAnalyzer.getInstalledEngineInfo() != null) {
            if (mDependencyAnalyzer.isVisionPluginsUpgradeable()) {
                mDependencyAnalyzer.getMustUpgradePlugins();
                mDependencyAnalyzer.getAnyOfUpgradePlugins();
                // this path is not supported and always fails
                throw new NullPointerException();
            }
            onNotSearchAbleCallBack(engineComponent, "vision plugins upgrade not support yet", -600);
            return;
        }
        onNotSearchAbleCallBack(engineComponent, "must analysisMethodsDependencies first", -700);
    }

    private void onNotSearchAbleCallBack(EngineComponent engineComponent, String errorMsg, int errorCode) {
        Bundle result = new Bundle();
        // The bundle carries the error text under message and the code under status.
        result.putString("message", errorMsg);
        result.putInt("status", errorCode);
        VisionLog.error(getTag(), "onNotSearchAbleCallBack: " + errorMsg + ", status: " + errorCode);
        // the result is not delivered; this path always fails
        throw new NullPointerException();
    }

    private void onSearchAllVisionPlugins(EngineComponent engineComponent) {
        // Same main-thread guard as the other plugin calls, because fetchServiceBinder may block
        // for the connection.
        if (isMainThread()) {
            VisionLog.warn(getTag(), "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        try {
            Bundle result = new Bundle();
            if (!isServiceBinderAlive() && !fetchServiceBinder()) {
                VisionLog.error(getTag(), "onSearchAllVisionPlugins connect service failed");
                result.putString("message", "connect service failed");
                // the failure is not delivered; the exception is logged below
                throw new NullPointerException();
            }
            // Passes a null list as the plugin names, together with engineComponent.
            serviceBinder.fetchFeatures(null, engineComponent);
            VisionLog.info(getTag(), "successfully confirm search all vision plugins");
        } catch (Exception e) {
            VisionLog.error(getTag(), "search updateAble plugins remote exception " + e.getMessage());
        }
    }

    /**
     * on vision plugins search updateAble
     */
    public void searchVisionPluginUpdateAble(VisionPlugin visionPlugin, PluginCallback pluginCallback) {
        // Rejects main-thread calls because reconnecting waits for onServiceConnected, which runs
        // on that thread.
        if (isMainThread()) {
            VisionLog.warn(getTag(), "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        try {
            Bundle result = new Bundle();
            // Connection failure is reported through onEvent(0, false, ...) with a message, and
            // nothing further is sent.
            if (!isServiceBinderAlive() && !fetchServiceBinder()) {
                VisionLog.error(getTag(), "search updateAble plugin for "
                    + visionPlugin.getPluginName() + " connect service failed");
                result.putString("message", "connect service failed");
                pluginCallback.onEvent(0, false, result);
                return;
            }
            // Hands the plugin name and the caller's callback to the service; any exception, such
            // as a RemoteException or a null plugin, is only logged and the callback is not told.
            serviceBinder.invokePlugin(visionPlugin.getPluginName(), pluginCallback);
            VisionLog.info(getTag(), String.format("successfully confirm search updateAble vision plugin for %s",
                visionPlugin.getPluginName()));
        } catch (Exception e) {
            VisionLog.error(getTag(), "search updateAble plugin for " + visionPlugin.getPluginName()
                + " remote exception " + e.getMessage());
        }
    }

    /**
     * on vision plugins search updateAble
     */
    public void searchVisionPluginsUpdateAble(List<VisionPlugin> pluginsList, PluginCallback pluginCallback) {
        if (isMainThread()) {
            VisionLog.warn(getTag(), "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        try {
            Bundle result = new Bundle();
            // A null or empty list is reported through onEvent before any bind is attempted.
            if (pluginsList == null || pluginsList.isEmpty()) {
                VisionLog.warn(getTag(), "vision plugins is null or empty");
                result.putString("message", "arguments error plugins is null or empty");
                pluginCallback.onEvent(0, false, result);
                return;
            }
            if (!isServiceBinderAlive() && !fetchServiceBinder()) {
                VisionLog.error(getTag(), "search updateAble plugins connect service failed");
                result.putString("message", "connect service failed");
                pluginCallback.onEvent(0, false, result);
                return;
            }
            // Names are deduplicated in the order they first appear, so [A, B, A] is sent as [A,
            // B].
            List<String> visionPlugins = pluginsList.stream()
                .map(VisionPlugin::getPluginName)
                .distinct()
                .collect(Collectors.toList());
            serviceBinder.fetchFeatures(visionPlugins, pluginCallback);
            VisionLog.info(getTag(), String.format("successfully confirm search updateAble vision plugins for %s",
                visionPlugins));
        } catch (Exception e) {
            VisionLog.error(getTag(), "search updateAble plugins remote exception " + e.getMessage());
        }
    }

    /**
     * on vision plugins update
     */
    public int updateVisionPlugin(VisionPlugin visionPlugin, StatusListener statusListener, boolean isForceUpdate) {
        if (isMainThread()) {
            VisionLog.warn(getTag(), "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        try {
            // Connection failure sends status -11 to the listener and returns -1.
            if (!isServiceBinderAlive() && !fetchServiceBinder()) {
                VisionLog.error(getTag(), "update plugins for " + visionPlugin.getPluginName()
                    + " connect service failed");
                statusListener.onStatus(0, -11, "connect service failed");
                return -1;

            }
            // The returned bundle's taskId is the method's result; a null bundle, a missing key or
            // any exception gives -1.
            Bundle result = serviceBinder.startPlugin(visionPlugin.getPluginName(), statusListener, isForceUpdate);
            VisionLog.info(getTag(), String.format("successfully invoke update vision plugins for %s",
                visionPlugin.getPluginName()));
            if (result != null && result.containsKey(KEY_OF_TASK_ID)) {
                return result.getInt(KEY_OF_TASK_ID);
            }
        } catch (Exception e) {
            VisionLog.error(getTag(), "update vision plugin for "
                + visionPlugin.getPluginName() + " remote exception " + e.getMessage());
        }
        return -1;
    }

    /**
     * on vision plugins update
     */
    public int updateVisionPlugins(List<VisionPlugin> pluginsList, StatusListener statusListener, boolean isForceUpdate) {
        if (isMainThread()) {
            VisionLog.warn(getTag(), "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        try {
            // An empty list sends status -1 to the listener, distinct from the -11 used for a
            // connection failure.
            if (pluginsList == null || pluginsList.isEmpty()) {
                VisionLog.warn(getTag(), "vision plugins is null or empty");
                statusListener.onStatus(0, -1, "arguments error plugins is null or empty");
                return -1;
            }
            // Deduplicated before binding, keeping first-appearance order as in
            // searchVisionPluginsUpdateAble.
            List<String> visionPlugins = pluginsList.stream()
                .map(VisionPlugin::getPluginName)
                .distinct()
                .collect(Collectors.toList());
            if (!isServiceBinderAlive() && !fetchServiceBinder()) {
                VisionLog.error(getTag(), "update plugins for " + visionPlugins
                    + " connect service failed");
                statusListener.onStatus(0, -11, "connect service failed");
                return -1;
            }

            // As with the single-plugin update, only a taskId in the returned bundle gives a value
            // other than -1.
            Bundle result = serviceBinder.startFeatures(visionPlugins, statusListener, isForceUpdate);
            VisionLog.info(getTag(), "successfully invoke update vision plugins for %s" + visionPlugins);
            if (result != null && result.containsKey(KEY_OF_TASK_ID)) {
                return result.getInt(KEY_OF_TASK_ID);
            }
        } catch (Exception e) {
            VisionLog.error(getTag(), "update vision plugins remote exception " + e.getMessage());
        }
        return -1;
    }

    /**
     * on vision plugins update
     */
    public int updateAllVisionPlugins(Set<String> opEnginePlugins, StatusListener statusListener,
        boolean isForceUpdate) {
        // The upgradeable and analyzer checks run before the main-thread guard, so those two
        // failures are reported even from the main thread.
        if (mDependencyAnalyzer != null && mDependencyAnalyzer.getInstalledEngineInfo() != null) {
            if (!mDependencyAnalyzer.isVisionPluginsUpgradeable()) {
                return onNotUpgradableCallBack(statusListener, "vision plugins upgrade not support yet", -600);
            }
            // vision_base default set
            opEnginePlugins.add(VisionPlugin.VISION_BASE.getPluginName());
            // The VISION_BASE name has already been added to the caller's set at this point, so
            // the set stays changed even when this call throws or fails.
            if (isMainThread()) {
                VisionLog.warn(getTag(), "don't call this method in main thread");
                throw new IllegalThreadStateException();
            }
            try {
                if (!isServiceBinderAlive() && !fetchServiceBinder()) {
                    VisionLog.error(getTag(), "update plugins for " + opEnginePlugins
                        + " connect service failed");
                    statusListener.onStatus(0, -11, "connect service failed");
                    return -1;
                }
                // The set is copied into a list in the set's own iteration order.
                Bundle result = serviceBinder.startFeatures(
                    new ArrayList<>(opEnginePlugins),
                    statusListener,
                    isForceUpdate
                );
                VisionLog.info(getTag(), "successfully invoke update vision plugins for %s" + opEnginePlugins);
                if (result != null && result.containsKey(KEY_OF_TASK_ID)) {
                    return result.getInt(KEY_OF_TASK_ID);
                }
            } catch (Exception e) {
                VisionLog.error(getTag(), "update vision plugins remote exception " + e.getMessage());
            }
            return -1;
        }
        return onNotUpgradableCallBack(statusListener, "must analysisMethodsDependencies first", -700);
    }

    private int onNotUpgradableCallBack(StatusListener listener, String errorMsg, int statusUpdatePolicyForbid) {
        // Sends -1 with the given status and message to the listener; a RemoteException from it is
        // logged, and -1 is returned in either case.
        try {
            VisionLog.error(getTag(), "onNotUpgradableCallBack: " + errorMsg + ", status: " + statusUpdatePolicyForbid);
            listener.onStatus(-1, statusUpdatePolicyForbid, errorMsg);
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "onNotUpgradableCallBack RemoteException");
        }
        return -1;
    }

    protected Bitmap getTargetBitmap(VisionImage image) {
        // A missing bitmap, or one with zero or negative size, returns null without touching the
        // engine or baseBundle.
        Bitmap srcBitmap = image.getBitmap();
        if (srcBitmap == null) {
            VisionLog.error(getTag(), "get bitmap from VisionImage is null");
            return null;
        }
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        if (srcWidth <= 0 || srcHeight <= 0) {
            VisionLog.error(getTag(), "get bitmap from VisionImage is invalid");
            return null;
        }
        Bundle capabilityBundle = getEngineAbility();
        // With no ability data the source is returned and bitmap_scale_ratio is not written, so
        // whatever an earlier call stored stays in baseBundle.
        if (capabilityBundle == null || capabilityBundle.isEmpty()) {
            return srcBitmap;
        }
        int fixWidth = capabilityBundle.getInt("fix_width", 0);
        int fixHeight = capabilityBundle.getInt("fix_height", 0);
        // Fixed size wins: a 1000x500 source with fix 500x500 records min(0.5, 1.0) = 0.5 but is
        // resized to exactly 500x500, whatever its aspect ratio.
        if (fixWidth > 0 && fixHeight > 0) {
            double scale = Math.min((double) fixWidth / srcWidth, (double) fixHeight / srcHeight);
            addScaleRatioToBaseBundle(scale);
            return getResizedBitmap(srcBitmap, fixWidth, fixHeight);
        }
        int maxWidth = capabilityBundle.getInt("max_width", 0);
        int maxHeight = capabilityBundle.getInt("max_height", 0);
        // Neither limit set (also the case for the 500 bundle getEngineAbility returns when
        // unreachable): ratio 1.0 is recorded and the source is returned.
        if (maxWidth <= 0 && maxHeight <= 0) {
            addScaleRatioToBaseBundle(Math.min(INITIAL_SCALE, INITIAL_SCALE));
            return srcBitmap;
        }
        // if no need to zoom
        if (srcHeight <= maxWidth && srcWidth <= maxHeight) {
            addScaleRatioToBaseBundle(Math.min(INITIAL_SCALE, INITIAL_SCALE));
            return srcBitmap;
        }
        double scale = Math.min((double) maxHeight / srcWidth, (double) maxWidth / srcHeight);
        int resizeWidth = (int) (srcBitmap.getWidth() * scale);
        // Truncation can reach 0 on tiny images, for example (int) (3 * 0.2) = 0, so each side is
        // clamped to at least 1 pixel.
        if (resizeWidth <= 0) {
            resizeWidth = 1;
        }
        int resizeHeight = (int) (srcBitmap.getHeight() * scale);
        if (resizeHeight <= 0) {
            resizeHeight = 1;
        }
        VisionLog.info(getTag(), "resizeWidth: " + resizeWidth + " ,resizeHeight: " + resizeHeight);
        // The ratio is stored before returning, so the next process request carries the factor
        // actually applied.
        addScaleRatioToBaseBundle(scale);
        return getResizedBitmap(srcBitmap, resizeWidth, resizeHeight);
    }

    private void addScaleRatioToBaseBundle(double scale) {
        // Lives in baseBundle, so it is merged into every later request until another
        // getTargetBitmap call overwrites it.
        baseBundle.putDouble("bitmap_scale_ratio", scale);
    }

    protected Bitmap getResizedBitmap(Bitmap srcBitmap, int fixWidth, int fixHeight) {
        // get the resized bitmap
        Bitmap resizeBitmap = BitmapUtils.resizeWithOpenCv(srcBitmap, fixWidth, fixHeight);
        // Falls back to a plain ARGB_8888 resize when resizeWithOpenCv returns null.
        if (resizeBitmap == null) {
            resizeBitmap = BitmapUtils.scaleBitmap(srcBitmap, fixWidth, fixHeight, Bitmap.Config.ARGB_8888);
        }
        return resizeBitmap;
    }

    protected static boolean isMainThread() {
        // True when the current thread is the main looper's thread, compared by thread id.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }
}
