/*
 * Process-wide singleton that owns the one binding to the voice engine's NLU plugin service and
 * shares it among all registered NluClient instances. connectService registers a client and starts
 * a bind only when no connection exists or is in progress; binding callbacks run on a
 * single-thread executor, where handleConnectedBinder fetches the named NLU binder from the plugin
 * and publishes it. Each connect outcome is pushed to every registered client's callback as a
 * ConnectStatus code, and the binding is released only when disconnectService removes the last
 * client. Status, client list and service reference are updated under a reentrant write lock.
 */
package com.hihonor.voicekit.ccnlu;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import td.IPluginService2;
import td.IPluginService2.IPluginServiceStub;
import vd.INluService;
import vd.INluService.INluServiceStub;

class NluServiceManager {

    /**
     * The code and message of a status are what onServiceConnect receives: 0 with IS_CONNECTED on
     * success, 1 with NOT_CONNECT on any bind failure.
     */
    enum ConnectStatus {
        IS_CONNECTED(0, "IS_CONNECTED"),
        NOT_CONNECT(1, "NOT_CONNECT"),
        BEGIN_CREATE_CONNECTION(2, "BEGIN_CREATE_CONNECTION"),
        SERVER_IS_DEAD(3, "SERVER_IS_DEAD");

        private int code;
        private String message;

        ConnectStatus(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return this.code;
        }

        public String getMessage() {
            return this.message;
        }
    }

    private static final String logTag = NluServiceManager.class.getSimpleName();

    private static final NluServiceManager instance = new NluServiceManager();

    /**
     * Clients waiting for or using the shared binding; duplicates are never added, a fresh connect
     * clears it, and it is changed and iterated only under writeLock.
     */
    private List<NluClient> connectedClients = new ArrayList<>();

    /**
     * Set only after a successful bind and cleared when the last client disconnects; volatile
     * because getNluService reads it without the lock.
     */
    private volatile INluService nluService;

    private volatile ConnectStatus connectStatus = ConnectStatus.NOT_CONNECT;

    /**
     * Application context stored by each connect that starts a new bind; used for binding,
     * unbinding and the caller package name.
     */
    private Context context = null;

    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    private final ReentrantReadWriteLock.WriteLock writeLock = rwLock.writeLock();

    /**
     * Both callbacks queue their work as a new executor task, so binder handling and disconnect
     * notifications run one at a time in arrival order.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, final IBinder service) {
            NluLogger.logInfo(logTag, "enter onServiceConnected...");

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    handleConnectedBinder(service);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            NluLogger.logInfo(logTag, "onServiceDisconnected...");

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The status drops to NOT_CONNECT before clients are told, so a client's
                    // isConnected is already false inside onServiceDisconnected.
                    updateBindStatus(ConnectStatus.NOT_CONNECT);
                    notifyDisconnected();
                }
            });
        }

    };

    private ExecutorService executor;

    private NluServiceManager() {
        // One worker thread with a queue of at most eight pending tasks; the same executor
        // delivers binding callbacks through bindService and runs the tasks those callbacks queue.
        this.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(8));
    }

    /**
     * A client already in the list is only logged, so a client connecting twice is notified once
     * per event.
     */
    private void addClientInstance(NluClient client) {
        if (connectedClients.contains(client)) {
            NluLogger.logWarn(logTag, String.format(Locale.ENGLISH, "current nluClient is already in connectedClientList, no need add again, nluClient is %s.", client.hashCode()));
        } else {
            connectedClients.add(client);
        }
        NluLogger.logInfo(logTag, String.format(Locale.ENGLISH, "connectedClientList are %s.", describeClients()));
    }

    private void clearClients() {
        connectedClients.clear();
    }

    public static NluServiceManager getInstance() {
        return instance;
    }

    /**
     * Two-step lookup: the bound binder is read as a plugin service, which is asked for the binder
     * named central_control_nlu_binder, and that is wrapped as the NLU service. A null at either
     * step or a RemoteException ends in NOT_CONNECT reported to every client; any other throwable
     * reports the same and is rethrown on the executor thread.
     */
    private void handleConnectedBinder(IBinder service) {
        INluService daService = null;
        try {
            IPluginService2 pluginService = IPluginServiceStub.asInterface(service);
            if (pluginService == null) {
                NluLogger.logError(logTag, "onServiceConnected:Get PluginService Failed");
            } else {
                NluLogger.logInfo(logTag, "caller packageName is " + context.getPackageName());
                IBinder remoteBinder = pluginService.getService("central_control_nlu_binder");
                if (remoteBinder == null) {
                    NluLogger.logError(logTag, "bind service failed, because remoteBinder is null.");
                } else {
                    daService = INluServiceStub.asInterface(remoteBinder);
                }
            }
        } catch (RemoteException e) {
            NluLogger.logError(logTag, "onServiceConnected:Get NluService Failed");
        } catch (Throwable t) {
            NluLogger.logError(logTag, "bind service failed, because daService is null.");
            updateBindStatus(ConnectStatus.NOT_CONNECT);
            notifyConnected();
            throw t;
        }
        if (daService != null) {
            NluLogger.logInfo(logTag, String.format(Locale.ENGLISH, "bind nluService success,caller pkg is %s.", getCallerPackageName()));
            updateBindSuccessInfo(daService);
            return;
        }
        // every failed step ends up reporting the not-connected status to the clients
        NluLogger.logError(logTag, "bind service failed, because daService is null.");
        updateBindStatus(ConnectStatus.NOT_CONNECT);
        notifyConnected();
    }

    private String describeClients() {
        if (connectedClients.isEmpty()) {
            return "";
        }
        return connectedClients.stream().map(client -> client.hashCode()).collect(Collectors.toList()).toString();
    }

    private void notifyDisconnected() {
        writeLock.lock();
        try {
            for (NluClient nluClient : connectedClients) {
                NluServiceCallback callback = nluClient.getCallback();
                if (callback != null) {
                    callback.onServiceDisconnected();
                }
            }
        } finally {
            unlockIfHeld();
        }
    }

    /**
     * Sends the current status to every registered client while holding the write lock, so no
     * other thread can change the client list while callbacks run.
     */
    private void notifyConnected() {
        writeLock.lock();
        try {
            for (NluClient nluClient : connectedClients) {
                notifyCallback(nluClient.getCallback(), connectStatus);
            }
        } finally {
            unlockIfHeld();
        }
    }

    private void notifyCallback(NluServiceCallback callback, ConnectStatus connectStatus) {
        if (callback == null) {
            return;
        }
        callback.onServiceConnect(connectStatus.getCode(), connectStatus.getMessage());
    }

    /**
     * Binds by explicit component name to the voice engine plugin service, with callbacks
     * delivered on executor; false means no context was stored or the system refused the bind.
     */
    private boolean bindNluService() {
        if (this.context == null) {
            NluLogger.logError(logTag, "local service not init.");
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.voiceengine", "com.hihonor.voiceengine.plugin.CCNluPluginService"));
        boolean result = this.context.bindService(intent, 65, executor, serviceConnection);
        if (!result) {
            NluLogger.logInfo(logTag, "NLPAPILocalService is not bound.");
            return false;
        }
        return result;
    }

    private boolean startBind() {
        try {
            NluLogger.logInfo(logTag, "start bind NLPLocalService.");
            boolean result = bindNluService();
            NluLogger.logInfo(logTag, "trigger bind service result is " + result);
            return result;
        } catch (SecurityException e) {
            NluLogger.logException(logTag, "bindService err SecurityException", e);
            return false;
        }
    }

    /**
     * Releases one hold only when this thread holds the lock, so finally blocks never throw. Calls
     * nest reentrantly: in updateBindSuccessInfo the hold count goes 1, then 2 inside
     * updateBindStatus and back to 1, the same inside notifyConnected, and the outer finally
     * brings it to 0.
     */
    private void unlockIfHeld() {
        if (writeLock.isHeldByCurrentThread()) {
            writeLock.unlock();
        }
    }

    private void updateBindStatus(ConnectStatus connectStatus) {
        NluLogger.logInfo(logTag, String.format(Locale.ENGLISH, "begin to update connectionStatus to %s.", connectStatus.getMessage()));
        writeLock.lock();
        this.connectStatus = connectStatus;
        unlockIfHeld();
        NluLogger.logInfo(logTag, String.format(Locale.ENGLISH, "success to update connectionStatus to %s.", connectStatus.getMessage()));
    }

    /**
     * Storing the service, setting IS_CONNECTED and telling the clients happen under one lock
     * hold, so no other thread's locked section can run between these steps.
     */
    private void updateBindSuccessInfo(INluService daService) {
        writeLock.lock();
        try {
            nluService = daService;
            updateBindStatus(ConnectStatus.IS_CONNECTED);
            notifyConnected();
        } finally {
            unlockIfHeld();
        }
    }

    /**
     * Removes the client, then tears the binding down only when none remain; otherwise it logs how
     * many are left and leaves the status untouched. context is kept, so getCallerPackageName
     * still returns its package afterwards.
     */
    public void disconnectService(NluClient nluClient) {
        if (nluClient == null) {
            return;
        }
        NluLogger.logInfo(logTag, String.format(Locale.ENGLISH, "try to disconnect service, and current connectStatus is %s, nluClient is %s.", isConnected(), nluClient.hashCode()));
        writeLock.lock();

        try {
            if (connectedClients.contains(nluClient)) {
                connectedClients.remove(nluClient);
            }

            if (connectedClients.isEmpty()) {
                NluLogger.logInfo(logTag, String.format(Locale.ENGLISH, "no client is using, now begin to disconnect service."));
                // Unbinds whatever binding may still be registered, including a pending bind or
                // one whose remote service died; the status then drops to NOT_CONNECT.
                if (context != null) {
                    try {
                        context.unbindService(serviceConnection);
                    } catch (NoSuchElementException | NullPointerException | IllegalArgumentException e) {
                        NluLogger.logWarn(logTag, String.format(Locale.ENGLISH, "unlink death error."));
                    }
                }

                updateBindStatus(ConnectStatus.NOT_CONNECT);
                nluService = null;
                NluLogger.logInfo(logTag, String.format(Locale.ENGLISH, "unbind nluService success,caller pkg is %s.", getCallerPackageName()));

                return;
            }

            NluLogger.logInfo(logTag, String.format(Locale.ENGLISH, "still have %s client, can not disconnect, connectedClientList are %s.", connectedClients.size(), describeClients()));
        } finally {
            unlockIfHeld();
        }
    }

    /**
     * Already connected adds the client and reports IS_CONNECTED to it at once on the caller's
     * thread; a bind in progress only adds the client, which is notified when
     * handleConnectedBinder finishes; otherwise a new bind starts. Returns true in each case
     * unless triggering the bind fails, when NOT_CONNECT is reported to the one registered client.
     */
    public boolean connectService(NluClient nluClient, Context context) {
        NluLogger.logInfo(logTag, String.format(Locale.ENGLISH, "try to connect service, and current connectStatus is %s, nluClient is %s.", connectStatus.getMessage(), nluClient.hashCode()));
        writeLock.lock();
        try {
            if (this.connectStatus == ConnectStatus.IS_CONNECTED) {
                NluLogger.logInfo(logTag, "current process is already connected to server, only need add client instance.");
                addClientInstance(nluClient);
                notifyCallback(nluClient.getCallback(), ConnectStatus.IS_CONNECTED);
                return true;
            }


            if (this.connectStatus == ConnectStatus.BEGIN_CREATE_CONNECTION) {
                NluLogger.logInfo(logTag, "current process is connecting to server, only need add client instance.");
                addClientInstance(nluClient);
                return true;
            }


            if (context instanceof Application) {
                NluLogger.logInfo(logTag, "input context is application context.");
                this.context = context;
            } else {
                NluLogger.logInfo(logTag, "input context is not application context, now using it's application context.");
                this.context = context.getApplicationContext();
            }

            // Drops clients left from an earlier failed or dropped connection, so only clients
            // joining this attempt are told its result.
            clearClients();
            updateBindStatus(ConnectStatus.BEGIN_CREATE_CONNECTION);
            addClientInstance(nluClient);
            if (startBind()) {
                NluLogger.logInfo(logTag, "success to trigger bind service.");
                return true;
            }
            NluLogger.logError(logTag, "failed to trigger bind service.");
            updateBindStatus(ConnectStatus.NOT_CONNECT);
            notifyConnected();
        } finally {
            unlockIfHeld();
        }
        return false;
    }

    public String getCallerPackageName() {
        // UNKNOW_PKG until the first connect stores a context.
        return this.context != null ? this.context.getPackageName() : "UNKNOW_PKG";
    }

    public INluService getNluService() {
        return nluService;
    }

    public boolean isConnected() {
        return this.connectStatus == ConnectStatus.IS_CONNECTED;
    }



}
