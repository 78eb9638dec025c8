/*
 * Keeps one process-wide binding to a remote plugin service, pulls an NLU service interface out of
 * it, and shares that single binding among many registered clients. connectService registers a
 * client and, depending on the current status, reports the live connection, joins a bind already
 * in progress, or starts a new bind. Binding callbacks run on a one-thread executor: on connect,
 * the binder becomes the plugin interface, a split binder is fetched from it (through the host
 * core service when the caller is the host package itself), and the handle is stored before every
 * client callback hears the new status. disconnectService removes a client and unbinds only when
 * none remain. Status, client list and bound flag all change under one reentrant write lock, so
 * helpers that lock again while a caller already holds it simply re-enter.
 */
package com.hihonor.aipluginengine.nlu.analyzer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.nlu.analyzer.service.INLUService;
import com.hihonor.aipluginengine.pdk.central.ICoreService;
import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

/**
 * nlu服务请求管理器
 */
class NluAnalyzerServiceClientManager {
    // LocalService handle
    private static final NluAnalyzerServiceClientManager NLU_LOCAL_SERVICE = new NluAnalyzerServiceClientManager();
    private static final String TAG = NluAnalyzerServiceClientManager.class.getSimpleName();
    /**
     * Bounds the connection executor's queue; with a single worker, an extra task beyond eight
     * waiting ones is refused by ThreadPoolExecutor's default rejection policy, which throws.
     */
    private static final int QUEUE_CAPACITY = 8;
    private static final long SLEEP_TIME = 500;
    private static final String UNKNOW_PKG = "UNKNOW_PKG";
    private static final String EMPTY_STRING = "";

    private static final String COMMON = "common";
    // LocalService bind status
    enum ConnectionStatus {
        /**
         * The code and message of each constant are exactly what notifyServiceConnectStatus passes
         * to client callbacks, so IS_CONNECTED arrives as 0 and NOT_CONNECT as 1.
         */
        IS_CONNECTED(0, "IS_CONNECTED"),
        NOT_CONNECT(1, "NOT_CONNECT"),
        BEGIN_CREATE_CONNECTION(2, "BEGIN_CREATE_CONNECTION"),
        SERVER_IS_DEAD(3, "SERVER_IS_DEAD");

        private int code;

        private String message;

        ConnectionStatus(int apiCode, String errorMessage) {
            this.code = apiCode;
            this.message = errorMessage;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Read without the lock by getNluServiceApi, hence volatile; it is set on a successful connect
     * and cleared when the last client disconnects.
     */
    private volatile INLUService nluServiceApi;

    // nluServiceClient list
    private List<NluAnalyzerServiceClient> connectedClientList = new ArrayList<>();

    /**
     * Volatile so hasConnected and the log line in connectService can read it without the lock;
     * writes go through updateBindStatus under bindWriteLock.
     */
    private volatile ConnectionStatus myConnectionStatus = ConnectionStatus.NOT_CONNECT;

    // True while a bindService call is held and not yet unbound. Guarded by bindWriteLock.
    private boolean isServiceBound = false;

    /**
     * Application context kept from the first connectService call that starts a bind; while null,
     * startBindService fails and getCallingPkgFromContext reports UNKNOW_PKG.
     */
    private Context context = null;

    private ReadWriteLock bindLock = new ReentrantReadWriteLock();

    /**
     * Only the write side is ever used; it is reentrant, so updateBindSuccessInfo can hold it
     * while updateBindStatus and notifyNluServiceClient take it again.
     */
    private Lock bindWriteLock = bindLock.writeLock();

    /**
     * startBindService hands mExecutorService to bindService, so these callbacks already run on
     * that thread; each queues its real work behind the callback instead of doing it inline.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.info(TAG, "enter onServiceConnected...");
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    getNluServiceApiFromBinder(service);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.info(TAG, "onServiceDisconnected...");
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Status drops to NOT_CONNECT before clients are told, so a callback that
                    // checks hasConnected already sees false.
                    updateBindStatus(ConnectionStatus.NOT_CONNECT);
                    notifyDisconnectd();
                }
            });
        }
    };

    /**
     * 服务连接线程池
     */
    private ExecutorService mExecutorService = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue(QUEUE_CAPACITY));

    /**
     * Private so NLU_LOCAL_SERVICE stays the only instance and all clients share its binding and
     * state.
     */
    private NluAnalyzerServiceClientManager() {

    }

    /**
     * 增加一个实例
     */
    private void addClientInstance(NluAnalyzerServiceClient nluClient) {
        // contains uses equals, so a repeat registration is only logged and the client still
        // receives one callback per notification.
        if (connectedClientList.contains(nluClient)) {
            LogUtil.warning(TAG, String.format(Locale.ENGLISH,
                    "current nluClient is already in connectedClientList, " + "no need add again, nluClient is %s.",
                    nluClient.hashCode()));
        } else {
            connectedClientList.add(nluClient);
        }
        LogUtil.info(TAG, String.format(Locale.ENGLISH, "connectedClientList are %s.",
                getStringOfConnectedClientList()));
    }

    /**
     * 清空connectedClientList
     */
    private void clearClientInstance() {
        connectedClientList.clear();
    }

    /**
     * 获取单例
     *
     * @return NluAnalyzerServiceClientManager
     */
    public static NluAnalyzerServiceClientManager getInstance() {
        return NLU_LOCAL_SERVICE;
    }

    /**
     * Runs on the executor after binding. Any failure (no plugin interface, no core service, no
     * split binder, or a RemoteException) leaves daService null; even the early returns pass
     * through the finally block, which then unbinds, resets the status and tells every client.
     */
    private void getNluServiceApiFromBinder(IBinder binder) {
        INLUService daService = null;
        try {
            IPluginService pluginService = IPluginService.Stub.asInterface(binder);
            if (pluginService == null) {
                LogUtil.error(TAG, "onServiceConnected:Get PluginService Failed");
                return;
            }

            // 单体形态不能通过service拿到，而是coreService
            IBinder nluAnalyzerServiceBinder = null;
            LogUtil.info(TAG, "caller packageName is " + context.getPackageName());
            // In the host's own process the split binder comes from the core service reached
            // through getHostBinder; any other caller asks the plugin service directly.
            if (context.getPackageName().equals("com.hihonor.aipluginengine")) {
                ICoreService coreService = ICoreService.Stub.asInterface(pluginService.getHostBinder());
                if (coreService == null) {
                    LogUtil.error(TAG, "onServiceConnected:Get coreService Failed");
                    return;
                }
                nluAnalyzerServiceBinder = coreService.getSplitBinder(198656);
            } else {
                nluAnalyzerServiceBinder = pluginService.getSplitBinder(198656);
            }
            if (nluAnalyzerServiceBinder == null) {
                LogUtil.error(TAG, "bind service failed, because remoteBinder is null.");
                return;
            }

            daService = INLUService.Stub.asInterface(nluAnalyzerServiceBinder);
        } catch (RemoteException roExcep) {
            LogUtil.error(TAG, "onServiceConnected:Get NluService Failed");
            return;
        } finally {
            // 连接失败处理
            if (daService == null) {
                LogUtil.error(TAG, "bind service failed, because daService is null.");
                // Unbinding first clears isServiceBound, so a later disconnectService will not
                // unbind a second time; clients then receive code 1 from NOT_CONNECT.
                unbindServiceIfBound();
                updateBindStatus(ConnectionStatus.NOT_CONNECT);
                notifyNluServiceClient();
            }
        }
        // Stops after the finally block has already reported a failure, so success handling runs
        // only with a real handle.
        if (daService == null) {
            return;
        }
        LogUtil.info(TAG, String.format(Locale.ENGLISH, "bind nluService success,caller pkg is %s.",
                getCallingPkgFromContext()));
        updateBindSuccessInfo(daService);
    }

    /**
     * The flag is cleared before unbindService, so it reads false even if that call throws.
     */
    private void unbindServiceIfBound() {
        bindWriteLock.lock();
        try {
            if (isServiceBound && context != null) {
                isServiceBound = false;
                context.unbindService(mConnection);
            }
        } finally {
            bindWriteLock.unlock();
        }
    }

    /**
     * Returns an empty string for no clients, otherwise their hash codes in list form, such as
     * "[123, 456]".
     */
    private String getStringOfConnectedClientList() {
        if (connectedClientList.isEmpty()) {
            return EMPTY_STRING;
        }
        return connectedClientList.stream().map(e -> e.hashCode()).collect(Collectors.toList()).toString();
    }

    /**
     * 通知apiserver断开连接
     */
    private void notifyDisconnectd() {
        // Callbacks run while the lock is held, so another thread calling connectService or
        // disconnectService waits until every client has been told.
        bindWriteLock.lock();
        for (NluAnalyzerServiceClient nluClient : connectedClientList) {
            NluAnalyzerServiceConnectCallback connectCallback = nluClient.getServiceConnectCallback();
            if (connectCallback != null) {
                connectCallback.onServiceDisconnected();
            }
        }
        bindWriteLock.unlock();
    }

    /**
     * 通知所有apiserver
     */
    private void notifyNluServiceClient() {
        // Sends the status currently stored rather than one passed in, so callers must call
        // updateBindStatus first.
        bindWriteLock.lock();
        for (NluAnalyzerServiceClient nluClient : connectedClientList) {
            notifyServiceConnectStatus(nluClient.getServiceConnectCallback(), myConnectionStatus);
        }
        bindWriteLock.unlock();
    }

    private void notifyServiceConnectStatus(NluAnalyzerServiceConnectCallback callback, ConnectionStatus status) {
        // A client without a callback is skipped silently.
        if (callback == null) {
            return;
        }
        callback.onServiceConnect(status.getCode(), status.getMessage());
    }

    /**
     * Binds to a fixed component with BIND_AUTO_CREATE, which starts the service if it is not
     * running; false means either no context or bindService refused, and in that case no callback
     * will follow.
     */
    private boolean startBindService() {
        if (context == null) {
            LogUtil.error(TAG, "local service not init.");
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(
                new ComponentName("com.hihonor.aipluginengine", "com.hihonor.aipluginengine.plugin.PluginService"));
        int flags = Context.BIND_AUTO_CREATE;
        boolean isBindSuccess = context.bindService(intent, flags, mExecutorService, mConnection);
        if (!isBindSuccess) {
            LogUtil.info(TAG, "NLPAPILocalService is not bound.");
            return false;
        }
        return true;
    }

    /**
     * 触发服务连接
     * 
     * @return trigger Bind service success or failure
     */
    private boolean triggerBindService() {
        try {
            LogUtil.info(TAG, "start bind NLPLocalService.");
            boolean bindResult = startBindService();
            LogUtil.info(TAG, "trigger bind service result is " + bindResult);

            return bindResult;
        } catch (SecurityException e) {
            LogUtil.error(TAG, "bindService err SecurityException", e);
        }
        return false;
    }

    private void updateBindStatus(ConnectionStatus connectionStatus) {
        LogUtil.info(TAG,
                String.format(Locale.ENGLISH, "begin to update connectionStatus to %s.", connectionStatus.getMessage()));
        bindWriteLock.lock();
        myConnectionStatus = connectionStatus;
        bindWriteLock.unlock();
        LogUtil.info(TAG,
                String.format(Locale.ENGLISH, "success to update connectionStatus to %s.", connectionStatus.getMessage()));
    }

    /**
     * The handle is stored before IS_CONNECTED is broadcast, so a client that reacts in its
     * callback finds getNluServiceApi non-null; the single lock hold keeps connectService from
     * slipping in between.
     */
    private void updateBindSuccessInfo(INLUService daService) {
        bindWriteLock.lock();
        this.nluServiceApi = daService;
        updateBindStatus(ConnectionStatus.IS_CONNECTED);
        notifyNluServiceClient();
        bindWriteLock.unlock();
    }

    /**
     * connectService
     *
     * @param nluClient nluServiceClient
     * @param context context
     * @return get connected success or not
     */
    public boolean connectService(NluAnalyzerServiceClient nluClient, Context context) {
        // Example: client A arrives while NOT_CONNECT, the list is reset to A and a bind starts; B
        // arrives during BEGIN_CREATE_CONNECTION and is only added, to be told later with everyone
        // else; C arrives after IS_CONNECTED and hears code 0 at once. The context argument is
        // used only when a new bind starts.
        LogUtil.info(TAG,
                String.format(Locale.ENGLISH,
                        "try to connect service, and current connectStatus is %s, " + "nluClient is %s.",
                        myConnectionStatus.getMessage(), nluClient.hashCode()));

        boolean isSuccess = false;
        bindWriteLock.lock();
        try {
            if (myConnectionStatus == ConnectionStatus.IS_CONNECTED) {
                LogUtil.info(TAG,
                        "current process is already connected to server, " + "only need add client instance.");
                addClientInstance(nluClient);
                notifyServiceConnectStatus(nluClient.getServiceConnectCallback(), ConnectionStatus.IS_CONNECTED);
                return true;
            }

            if (myConnectionStatus == ConnectionStatus.BEGIN_CREATE_CONNECTION) {
                LogUtil.info(TAG, "current process is connecting to server, " + "only need add client instance.");
                addClientInstance(nluClient);
                return true;
            }

            // Storing the application context keeps the singleton from holding an activity or
            // service context while it stays bound.
            if (context instanceof Application) {
                LogUtil.info(TAG, "input context is application context.");
                this.context = context;
            } else {
                LogUtil.info(TAG,
                        "input context is not application context, now using it's application context.");
                // 传入的并不是application的上下文，调用getApplicationContext重新获取
                this.context = context.getApplicationContext();
            }
            // Clients left from an earlier connection are dropped here, so only those joining this
            // attempt get its callbacks.
            clearClientInstance();
            // Set before binding, so once the lock is released, later callers take the
            // BEGIN_CREATE_CONNECTION branch instead of binding again.
            updateBindStatus(ConnectionStatus.BEGIN_CREATE_CONNECTION);
            addClientInstance(nluClient);

            isSuccess = triggerBindService();
            if (isSuccess) {
                // Marked bound only when bindService accepted; on failure the single registered
                // client hears NOT_CONNECT right away and the method returns false.
                isServiceBound = true;
                LogUtil.info(TAG, "success to trigger bind service.");
            } else {
                LogUtil.error(TAG, "failed to trigger bind service.");
                updateBindStatus(ConnectionStatus.NOT_CONNECT);
                notifyNluServiceClient();
            }
        } finally {
            bindWriteLock.unlock();
        }
        // Both early branches return true even though the connection may still be pending, so true
        // means registered, not ready.
        return isSuccess;
    }

    /**
     * disconnectService
     *
     * @param nluClient nluServiceClient
     */
    public void disconnectService(NluAnalyzerServiceClient nluClient) {
        // A null client is ignored without touching any state.
        if (nluClient == null) {
            return;
        }
        LogUtil.info(TAG, String.format(Locale.ENGLISH,
                "try to disconnect service, and current connectStatus is %s, nluClient is %s.", hasConnected(),
                nluClient.hashCode()));

        bindWriteLock.lock();
        try {
            if (connectedClientList.contains(nluClient)) {
                connectedClientList.remove(nluClient);
            }
            // Works as a reference count: with A and B registered, A leaving leaves one client and
            // the binding stays.
            if (!connectedClientList.isEmpty()) {
                LogUtil.info(TAG,
                        String.format(Locale.ENGLISH,
                                "still have %s client, can not disconnect, "
                                        + "connectedClientList are %s.",
                                connectedClientList.size(), getStringOfConnectedClientList()));
            } else {
                LogUtil.info(TAG, String.format(Locale.ENGLISH,
                        "no client is using, now begin to disconnect service."));
                // unbindService is called only while a binding is held. In either case the status becomes
                // NOT_CONNECT and the API handle is dropped.
                if (context != null && isServiceBound) {
                    isServiceBound = false;
                    try {
                        context.unbindService(mConnection);
                    } catch (NoSuchElementException | NullPointerException e) {
                        LogUtil.warning(TAG, String.format(Locale.ENGLISH, "unlink death error."));
                    }
                }
                // Status and handle are reset even when no binding was held, for example after a
                // bind attempt that failed.
                this.updateBindStatus(ConnectionStatus.NOT_CONNECT);
                nluServiceApi = null;
                LogUtil.info(TAG, String.format(Locale.ENGLISH, "unbind nluService success,caller pkg is %s.",
                        getCallingPkgFromContext()));
            }
        } finally {
            bindWriteLock.unlock();
        }
    }

    /**
     * 从上下文获取调用包名
     *
     * @return 包名
     */
    public String getCallingPkgFromContext() {
        // Before any connectService call there is no context, so UNKNOW_PKG is returned.
        String pkg = UNKNOW_PKG;
        if (this.context != null) {
            pkg = this.context.getPackageName();
        }
        return pkg;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Null before the first successful connect and after the last client disconnects, so callers
     * have to check it.
     */
    public INLUService getNluServiceApi() {
        return nluServiceApi;
    }

    /**
     * hasConnected
     *
     * @return boolean
     */
    public boolean hasConnected() {
        // A bind still in progress counts as not connected; only IS_CONNECTED gives true.
        return myConnectionStatus == ConnectionStatus.IS_CONNECTED;
    }
}
