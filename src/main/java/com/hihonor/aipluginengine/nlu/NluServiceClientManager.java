/*
 * Keeps one process-wide binding to the plugin service and shares it among every NluServiceClient
 * that asks to connect. connectService registers the client and, when no binding exists or is
 * pending, stores the application context and calls bindService. The binding callbacks run on a
 * single worker thread, which resolves the INLUService binder, sets IS_CONNECTED, reports it to
 * every registered client and may then send INIT_SOURCE. disconnectService removes a client and
 * unbinds once none remain. Status, client list and binder are changed under one reentrant write
 * lock, and client callbacks run while it is held.
 */
package com.hihonor.aipluginengine.nlu;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.nlu.service.INLUService;
import com.hihonor.aipluginengine.pdk.central.ICoreService;
import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

class NluServiceClientManager {
    private static final String COMMON = "common";

    private static final int CONNECT_FAIL = -1;

    private static final int CONNECT_SUCCESS = 0;

    private static final long SLEEP_TIME = 500;

    private static final String EMPTY_STRING = "";

    /**
     * Reported as the caller package until a context has been stored.
     */
    private static final String UNKNOW_PKG = "UNKNOW_PKG";

    /**
     * Size of the worker queue. With the single thread busy and eight tasks waiting, the
     * executor's default policy rejects any further task with RejectedExecutionException.
     */
    private static final int QUEUE_CAPACITY = 8;

    private static final NluServiceClientManager NLU_LOCAL_SERVICE = new NluServiceClientManager();

    private static final String TAG = NluServiceClientManager.class.getSimpleName();

    /**
     * Set on the worker thread after a successful bind and cleared on disconnect. It is volatile
     * so that client threads calling executeNluService without the lock read the latest value.
     */
    private volatile INLUService nluServiceApi;

    /**
     * Holds the clients that share the binding. Unbinding happens only when this list becomes
     * empty, and the list is reset when a new binding starts.
     */
    private List<NluServiceClient> connectedClientList = new ArrayList<>();

    /**
     * Read without the lock by hasConnected and by connectService's opening log, hence volatile;
     * every write goes through updateBindStatus.
     */
    private volatile ConnectionStatus myConnectionStatus = ConnectionStatus.NOT_CONNECT;

    /**
     * Always an application context once set, so this singleton never holds an Activity. It also
     * supplies the caller package name.
     */
    private Context context = null;

    /**
     * Only the write side is used. Because it is reentrant, connectService can call
     * updateBindStatus and the notify helpers, which lock again on the same thread.
     */
    private final ReentrantReadWriteLock bindLock = new ReentrantReadWriteLock();

    private final ReentrantReadWriteLock.WriteLock bindWriteLock = bindLock.writeLock();

    /**
     * Holds the last methodName passed to connectService and is read on the worker thread when the
     * binding completes. A null, empty or "common" value skips INIT_SOURCE; any other value is
     * sent as its payload. A later connectService call overwrites it even when no new bind starts.
     */
    private String METHOD_NAME = null;

    /**
     * Each constant's code and message become the two arguments of onServiceConnect, for example
     * (0, "IS_CONNECTED") after a successful bind or (1, "NOT_CONNECT") after a failed one.
     */
    enum ConnectionStatus {
        /**
         * 0 IS_CONNECTED 已经绑定成功
         * 1 NOT_CONNECT 没有绑定/绑定解除/绑定失败
         * 2 BEGIN_CREATE_CONNECTION 开始执行绑定
         * 3 SERVER_IS_DEAD nlp服务端进程挂掉
         */
        IS_CONNECTED(0, "IS_CONNECTED"),
        NOT_CONNECT(1, "NOT_CONNECT"),
        BEGIN_CREATE_CONNECTION(2, "BEGIN_CREATE_CONNECTION"),
        SERVER_IS_DEAD(3, "SERVER_IS_DEAD");

        private int code;

        private String message;

        ConnectionStatus(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Both callbacks only hand work to the single worker thread, so connect and disconnect
     * handling run one at a time, in arrival order, off the thread that delivers them.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, final IBinder service) {
            LogUtil.info(TAG, "enter onServiceConnected...");
            mExecutorService.execute(new Runnable() {
                @Override public void run() {
                    // This step sets IS_CONNECTED and notifies clients on success, or sets
                    // NOT_CONNECT and notifies them on failure, before the INIT_SOURCE step below.
                    getNluServiceApiFromBinder(service);
                    if (METHOD_NAME == null || METHOD_NAME.isEmpty()) {
                        LogUtil.debug(TAG, "methodName is empty");
                        return;
                    }
                    if (COMMON.equals(METHOD_NAME)) {
                        LogUtil.debug(TAG, "methodName is common");
                        return;
                    }
                    // Copied to a local because disconnectService can set the field to null at any
                    // time.
                    INLUService api = nluServiceApi;
                    if (api == null) {
                        LogUtil.error(TAG, "nluServiceApi is null, skip init");
                        return;
                    }
                    try {
                        Map<String, String> serviceInfo = new HashMap<>();
                        serviceInfo.put("nlu-sdk-version", "1.2.3");
                        String callerPkgName = NluServiceClientManager.getInstance().getCallingPkgFromContext();
                        // The INIT_SOURCE result is not used. A failure is only logged and leaves
                        // the connection status unchanged.
                        api.executeNluService("INIT_SOURCE",
                                METHOD_NAME, callerPkgName, serviceInfo);
                    } catch (RemoteException e) {
                        LogUtil.error(TAG, "init error:" + e.getMessage());
                    }
                }
            });
        }

        @Override public void onServiceDisconnected(ComponentName name) {
            LogUtil.info(TAG, "onServiceDisconnected...");
            mExecutorService.execute(new Runnable() {
                @Override public void run() {
                    updateBindStatus(ConnectionStatus.NOT_CONNECT);
                    // Clients learn of the disconnect through onServiceDisconnected, not through
                    // onServiceConnect with a status code.
                    notifyDisconnectd();
                }
            });
        }
    };

    /**
     * One thread with a queue bounded by QUEUE_CAPACITY; the keep-alive time does not matter
     * because core and maximum size are equal.
     */
    private ExecutorService mExecutorService = new ThreadPoolExecutor(1, 1,
            0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue(QUEUE_CAPACITY));

    private NluServiceClientManager() {
    }

    public static NluServiceClientManager getInstance() {
        return NLU_LOCAL_SERVICE;
    }

    /**
     * 获取当前状态，决定即将采取何种措施，并加写锁
     *
     * @param nluServiceClient
     * @param methodName 初始化参数
     * @param context 调用方context
     * @return true 已连接、正在连接或成功触发绑定；false 触发绑定失败
     */
    public boolean connectService(NluServiceClient nluServiceClient, String methodName, Context context) {
        LogUtil.info(TAG,
                String.format(Locale.ENGLISH, "try to connect service, and current connectStatus is %s, "
                                + "nluClient is %s.", myConnectionStatus.getMessage(),
                        nluServiceClient.hashCode()));
        // Stored before the lock is taken, so it changes even when the client only joins an
        // existing or pending binding.
        METHOD_NAME = methodName;
        bindWriteLock.lock();
        try {
            // When the binding is already up, the new client is registered and told IS_CONNECTED
            // at once, on the calling thread.
            if (myConnectionStatus == ConnectionStatus.IS_CONNECTED) {
                LogUtil.info(TAG, "current process is already connected to server, only need add client instance.");
                addClientInstance(nluServiceClient);
                notifyServiceConnectStatus(nluServiceClient.getServiceConnectCallback(),
                        ConnectionStatus.IS_CONNECTED);
                return true;
            }
            // When a bind is pending, the client is only registered; it receives the status when
            // the worker finishes the bind.
            if (myConnectionStatus == ConnectionStatus.BEGIN_CREATE_CONNECTION) {
                LogUtil.info(TAG, "current process is connecting to server, only need add client instance.");
                addClientInstance(nluServiceClient);
                return true;
            }
            // 走到这一步，说明不是已连接/正在连接状态，而是未连接/连接死亡状态
            if (context instanceof Application) {
                LogUtil.info(TAG, "input context is application context.");
                this.context = context;
            } else {
                LogUtil.info(TAG, "input context is not application context, now using it's application "
                        + "context.");
                this.context = context.getApplicationContext();
            }
            // Clients left from an earlier failed or dropped binding are discarded, so the new
            // attempt starts with this client alone.
            clearClientInstance();
            // The status becomes BEGIN_CREATE_CONNECTION before bindService is called, so callers
            // waiting on the lock take the pending branch once it is released.
            updateBindStatus(ConnectionStatus.BEGIN_CREATE_CONNECTION);
            addClientInstance(nluServiceClient);
            // A true result only means the system accepted the bind request; the outcome arrives
            // later through mConnection.
            boolean triggerResult = triggerBindService();
            if (triggerResult) {
                LogUtil.info(TAG, "success to trigger bind service.");
                // 等待最终连接结果
                return true;
            }
            LogUtil.error(TAG, "failed to trigger bind service.");
            // The list holds only this client here, so it alone receives NOT_CONNECT (code 1)
            // through its callback.
            updateBindStatus(ConnectionStatus.NOT_CONNECT);
            notifyNluServiceClient();
        } finally {
            unlock();
        }
        return false;
    }

    /**
     * 断开server链接，删除实例，加写锁
     *
     * @param nluServiceClient
     */
    public void disconnectService(NluServiceClient nluServiceClient) {
        if (nluServiceClient == null) {
            return;
        }
        LogUtil.info(TAG,
                String.format(Locale.ENGLISH,
                        "try to disconnect service, and current connectStatus is %s, "
                                + "nluClient is %s.", hasConnected(), nluServiceClient.hashCode()));
        bindWriteLock.lock();
        try {
            // Removing a client that is not registered changes nothing; the check below then
            // decides whether to unbind.
            if (connectedClientList.contains(nluServiceClient)) {
                connectedClientList.remove(nluServiceClient);
            }
            // Example: with clients A and B registered, disconnecting A leaves B and returns here
            // without unbinding; disconnecting B then empties the list and unbinds.
            if (!connectedClientList.isEmpty()) {
                LogUtil.info(TAG,
                        String.format(Locale.ENGLISH, "still have %s client, can not disconnect, "
                                        + "connectedClientList are %s.", connectedClientList.size(),
                                getStringOfConnectedClientList()));
                return;
            }
            // no other client is using, now begin to disconnect service
            LogUtil.info(TAG, String.format(Locale.ENGLISH, "no client is using, now begin to disconnect "
                    + "service."));

            // Unbinding is attempted in every state, so a pending, dead or failed binding is also
            // released. An unregistered connection is ignored.
            if (context != null) {
                try {
                    context.unbindService(mConnection);
                } catch (NoSuchElementException | NullPointerException | IllegalArgumentException e) {
                    LogUtil.warning(TAG, String.format(Locale.ENGLISH, "unlink death error."));
                }
            }
            // unbind success
            updateBindStatus(ConnectionStatus.NOT_CONNECT);
            // Together with NOT_CONNECT, this makes hasConnected false for every client until a
            // new bind completes.
            nluServiceApi = null;
            LogUtil.info(TAG,
                    String.format(Locale.ENGLISH, "unbind nluService success,caller pkg is %s.",
                            getCallingPkgFromContext()));
        } finally {
            unlock();
        }
    }

    /**
     * Returns UNKNOW_PKG until connectService has stored a context; the context is not cleared on
     * disconnect.
     */
    public String getCallingPkgFromContext() {
        String pkgName = UNKNOW_PKG;
        if (context != null) {
            pkgName = context.getPackageName();
        }
        return pkgName;
    }

    public Context getContext() {
        return context;
    }

    public INLUService getNluServiceApi() {
        return nluServiceApi;
    }

    public boolean hasConnected() {
        return ConnectionStatus.IS_CONNECTED == myConnectionStatus;
    }

    /**
     * 更新服务绑定成功后的状态
     *
     * @param daService
     */
    private void updateBindSuccessInfo(INLUService daService) {
        // Stores the binder, sets IS_CONNECTED and notifies every registered client as one locked
        // step. No client can join between the status change and the notification; a later joiner
        // sees IS_CONNECTED and is told at once.
        bindWriteLock.lock();
        this.nluServiceApi = daService;
        updateBindStatus(ConnectionStatus.IS_CONNECTED);
        notifyNluServiceClient();
        unlock();
    }

    /**
     * Takes the write lock itself, so it can be called whether or not the caller already holds it.
     */
    private void updateBindStatus(ConnectionStatus connectStatus) {
        LogUtil.info(TAG,
                String.format(Locale.ENGLISH, "begin to update connectionStatus to %s.",
                        connectStatus.getMessage()));
        bindWriteLock.lock();
        this.myConnectionStatus = connectStatus;
        unlock();
        LogUtil.info(TAG,
                String.format(Locale.ENGLISH, "success to update connectionStatus to %s.",
                        connectStatus.getMessage()));
    }

    //尝试加载Local AIDL服务
    private boolean triggerBindService() {
        // A SecurityException thrown by bindService is logged and turned into a false result,
        // which connectService treats as a failed trigger.
        try {
            boolean result;
            LogUtil.info(TAG, "start bind NLPLocalService.");
            result = startBindService();
            LogUtil.info(TAG, "trigger bind service result is " + result);
            return result;
        } catch (SecurityException securityException) {
            LogUtil.error(TAG, "bindService err SecurityException", securityException);
        }
        return false;
    }

    private boolean startBindService() {
        if (context == null) {
            LogUtil.error(TAG, "local service not init.");
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.aipluginengine",
                "com.hihonor.aipluginengine.plugin.PluginService"));
        boolean result = context.bindService(intent, mConnection, 1);
        // A false result means the system did not bind the fixed component; connectService then
        // sets NOT_CONNECT and notifies.
        if (!result) {
            LogUtil.info(TAG, "NLPAPILocalService is not bound.");
            return false;
        }
        return true;
    }

    private void addClientInstance(NluServiceClient nluServiceClient) {
        // A duplicate is not added, so a client that connects twice gets one callback per
        // notification and needs only one disconnect.
        if (connectedClientList.contains(nluServiceClient)) {
            LogUtil.warning(TAG,
                    String.format(Locale.ENGLISH, "current nluClient is already "
                                    + "in connectedClientList, no need add again, nluClient is %s.",
                            nluServiceClient.hashCode()));
        } else {
            connectedClientList.add(nluServiceClient);
        }
        LogUtil.info(TAG,
                String.format(Locale.ENGLISH, "connectedClientList are %s.",
                        getStringOfConnectedClientList()));
    }

    private void clearClientInstance() {
        connectedClientList.clear();
    }

    /**
     * 将连接状态分发到各个实例的回调
     */
    private void notifyNluServiceClient() {
        // Each registered client receives the current status through its callback while the write
        // lock is held, so other threads cannot change the list or status during dispatch.
        bindWriteLock.lock();
        for (NluServiceClient nluServiceClient : connectedClientList) {
            notifyServiceConnectStatus(nluServiceClient.getServiceConnectCallback(),
                    myConnectionStatus);
        }
        unlock();
    }

    /**
     * Runs on the worker thread after the status is already NOT_CONNECT. Clients stay registered,
     * so if the system reconnects the same binding, onServiceConnected notifies them again.
     */
    private void notifyDisconnectd() {
        bindWriteLock.lock();
        for (NluServiceClient nluServiceClient : connectedClientList) {
            NluServiceConnectCallback serviceConnectCallback = nluServiceClient.getServiceConnectCallback();
            if (serviceConnectCallback != null) {
                serviceConnectCallback.onServiceDisconnected();
            }
        }
        unlock();
    }

    private void notifyServiceConnectStatus(NluServiceConnectCallback serviceConnectCallback,
                                            ConnectionStatus myConnectionStatus) {
        // Skips clients whose callback was cleared by destroy.
        if (serviceConnectCallback == null) {
            return;
        }
        serviceConnectCallback.onServiceConnect(myConnectionStatus.getCode(),
                myConnectionStatus.getMessage());
    }

    /**
     * Releases one hold only when this thread owns the lock, so a call without the lock cannot
     * throw IllegalMonitorStateException. Paired with each lock(), it keeps nested holds balanced.
     */
    private void unlock() {
        if (bindWriteLock.isHeldByCurrentThread()) {
            bindWriteLock.unlock();
        }
    }

    private String getStringOfConnectedClientList() {
        if (connectedClientList.isEmpty()) {
            return EMPTY_STRING;
        }
        // Logs the clients as hash codes, for example "[123, 456]".
        return connectedClientList.stream()
                .map(nluClient -> nluClient.hashCode())
                .collect(Collectors.toList())
                .toString();
    }

    /**
     * Runs on the worker thread. The bound service first exposes a plugin interface. A split
     * binder with a fixed id is taken from it directly, or through the host's core service when
     * this app is the plugin engine itself, and that binder is wrapped as INLUService.
     */
    private void getNluServiceApiFromBinder(IBinder daBinder) {
        INLUService nluService = null;
        try {
            IPluginService pluginService = IPluginService.Stub.asInterface(daBinder);
            if (pluginService == null) {
                LogUtil.error(TAG, "onServiceConnected:Get PluginService Failed");
                return;
            }
            LogUtil.info(TAG, "caller packageName is " + context.getPackageName());
            IBinder binder;
            // 调用方为插件引擎自身时，通过宿主binder获取
            if (context.getPackageName().equals("com.hihonor.aipluginengine")) {
                ICoreService coreService = ICoreService.Stub.asInterface(pluginService.getHostBinder());
                if (coreService == null) {
                    LogUtil.error(TAG, "onServiceConnected:Get coreService Failed");
                    return;
                }
                binder = coreService.getSplitBinder(197632);
            } else {
                binder = pluginService.getSplitBinder(197632);
            }
            if (binder == null) {
                LogUtil.error(TAG, "bind service failed, because remoteBinder is null.");
                return;
            }
            nluService = INLUService.Stub.asInterface(binder);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "onServiceConnected:Get NluService Failed");
        } finally {
            // Every return path above, including the early returns, reaches this block with
            // nluService null, so the status drops to NOT_CONNECT and each client is told code 1.
            if (nluService == null) {
                LogUtil.error(TAG, "bind service failed, because daService is null.");
                updateBindStatus(ConnectionStatus.NOT_CONNECT);
                notifyNluServiceClient();
            }
        }
        // Success is reported only after the finally block has run, through updateBindSuccessInfo.
        if (nluService != null) {
            LogUtil.info(TAG,
                    String.format(Locale.ENGLISH, "bind nluService success,caller pkg is %s.",
                            getCallingPkgFromContext()));
            updateBindSuccessInfo(nluService);
        }
    }
}
