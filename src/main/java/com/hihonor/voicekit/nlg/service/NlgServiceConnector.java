/*
 * Keeps one process-wide binding to the voice engine's plugin service and shares it among all
 * NlgClient instances. connectService starts the bind and registers the client. Android then calls
 * serviceConnection, which hands work to a single worker thread where onBinderConnected asks the
 * plugin service for its NLG binder, wraps it as NlgService, stores it and reports the outcome to
 * each registered client's ConnectionCallback. Clients added while a bind is pending are told when
 * it completes, and those added after it completes are told at once. disconnectService removes a
 * client and unbinds only when none remain; status changes and the client list are guarded by the
 * write lock, while status and service are volatile so readers skip the lock.
 */
package com.hihonor.voicekit.nlg.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import de.ConnectionCallback;
import ee.Logger;
import td.IPluginService;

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
 * Connector for the connection between the service end and the server
 */
class NlgServiceConnector {
    private static final String TAG = "f";

    /**
     * Eager singleton; every NlgClient in the process goes through this one instance.
     */
    private static final NlgServiceConnector INSTANCE = new NlgServiceConnector();

    /**
     * Clients sharing the binding. NlgClient does not override equals, so membership is by
     * identity.
     */
    private List<NlgClient> clients = new ArrayList<>();

    /**
     * Volatile so isConnected can read it without taking the lock; it is written only through
     * updateBindStatus.
     */
    private volatile ConnectStatus connectStatus = ConnectStatus.NOT_CONNECT;

    /**
     * Holds an application context once set, and is kept after disconnect, so getCallerPackage
     * keeps reporting the package name.
     */
    private Context context = null;

    /**
     * Only the write lock is used. It is reentrant, so a thread holding it may call other methods
     * that lock it again.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();

    private Lock writeLock = lock.writeLock();

    private String clientPackage = null;

    /**
     * Null until a bind succeeds and again after the last client disconnects; NlgClient reads it
     * through getNlgService.
     */
    private volatile NlgService nlgService;

    /**
     * True once bindService has accepted the request, so disconnectService knows an unbindService
     * call is due.
     */
    private boolean isServiceBound = false;

    /**
     * Android delivers these callbacks on the main thread; both hand their work to the executor,
     * so remote calls and client callbacks run off it in arrival order.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, final IBinder remoteBinder) {
            Logger.info(TAG, "enter onServiceConnected...");
            // The executor field is declared later but is only read when a callback fires, after
            // construction. It has one thread and a queue of 8, so with one task running and 8
            // waiting, a further task is rejected by ThreadPoolExecutor's default handler.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    onBinderConnected(remoteBinder);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.info(TAG, "onServiceDisconnected...");
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Status is reset before clients are notified, so a callback that checks
                    // isConnected already sees false.
                    updateBindStatus(ConnectStatus.NOT_CONNECT);
                    notifyDisconnected();
                }
            });
        }
    };

    // Work thread
    private ExecutorService executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(8));

    private NlgServiceConnector() {
    }

    private void addClientInstance(NlgClient client) {
        // A duplicate registration, such as one client connecting twice, is ignored apart from a
        // warning.
        if (clients.contains(client)) {
            Logger.warn(TAG, String.format(Locale.ENGLISH, "current nlgClient is already in connectedClientList,"
                    + " no need add again, nlgClient is %s.", client.hashCode()));
        } else {
            clients.add(client);
        }
        Logger.info(TAG, String.format(Locale.ENGLISH, "connectedClientList are %s.", getClientListString()));
    }

    private void clearClients() {
        clients.clear();
    }

    /**
     * obtain the singleton instance.
     *
     * @return connector instance
     */
    public static NlgServiceConnector getInstance() {
        return INSTANCE;
    }

    /**
     * Runs on the worker thread. The plugin binder hands out other binders by name; the NLG one is
     * fetched from it and wrapped as NlgService.
     */
    private void onBinderConnected(final IBinder remoteBinder) {
        boolean isBound = false;
        try {
            IPluginService daService = IPluginService.Stub.asInterface(remoteBinder);
            if (daService == null) {
                Logger.error(TAG, "onServiceConnected:Get PluginService Failed");
                return;
            }
            // connectService sets context before the bind starts, so it is non-null here.
            Logger.info(TAG, "caller packageName is " + context.getPackageName());
            IBinder binder;
            binder = daService.getBinder("nlg_binder");

            if (binder == null) {
                Logger.error(TAG, "bind service failed, because remoteBinder is null.");
                return;
            }
            // asInterface returns the local object when the binder lives in this process, and
            // otherwise a Proxy that marshals the calls.
            NlgService nlgService = NlgService.Stub.asInterface(binder);
            if (nlgService != null) {
                isBound = true;
                Logger.info(TAG, String.format(Locale.ENGLISH, "bind nlgService success,caller pkg is %s.",
                        getCallerPackage()));
                // Stores the service, sets the status and notifies every client with code 0.
                updateBindSuccessInfo(nlgService);
            }
        } catch (RemoteException e) {
            Logger.error(TAG, "onServiceConnected:Get NlgService Failed");
        } finally {
            // Every path except a successful bind reports the failed connection.
            if (!isBound) {
                Logger.error(TAG, "bind service failed, because daService is null.");
                updateBindStatus(ConnectStatus.NOT_CONNECT);
                notifyConnected();
            }
        }

    }

    /**
     * Renders client hash codes for logs, for example [123, 456]; an empty list gives an empty
     * string.
     */
    private String getClientListString() {
        if (clients.isEmpty()) {
            return "";
        }
        return clients.stream().map(nlgClient -> nlgClient.hashCode()).collect(Collectors.toList()).toString();
    }

    private void notifyDisconnected() {
        // Callbacks run while the lock is held, so a callback that calls connectService or
        // disconnectService from another thread waits until all clients are notified; from the
        // same thread it re-enters.
        writeLock.lock();
        try {
            for (NlgClient nlgClient : clients) {
                ConnectionCallback callback = nlgClient.getCallback();
                if (callback != null) {
                    callback.onServiceDisconnected();
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * notify all client invokers of the current connection status.
     */
    private void notifyConnected() {
        writeLock.lock();
        try {
            // Every client gets the same current status, for example code 1, NOT_CONNECT, after a
            // failed bind.
            for (NlgClient nlgClient : clients) {
                notifyConnectStatus(nlgClient.getCallback(), connectStatus);
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Return the client invoker connection status.
     *
     * @param callback connectionCallback
     * @param status connectStatus
     */
    private void notifyConnectStatus(final ConnectionCallback callback, final ConnectStatus status) {
        // Clients without a callback, such as one already destroyed, are skipped.
        if (callback == null) {
            return;
        }
        callback.onServiceConnect(status.getCode(), status.getMessage());
    }

    /**
     * open local services
     */
    private boolean bindNlgService() {
        // Without a context there is nothing to bind with; connectService sets it before it gets
        // here.
        if (context == null) {
            Logger.error(TAG, "local service not init.");
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.voiceengine",
                "com.hihonor.voiceengine.plugin.NlgPluginService"));
        // BIND_AUTO_CREATE starts the service if needed. A true result only means the request was
        // accepted; the binder arrives later through serviceConnection.
        boolean isBind = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (!isBind) {
            Logger.info(TAG, "NLGAPILocalService is not bound.");
            return false;
        }
        isServiceBound = true;
        return true;
    }

    private boolean tryBindService() {
        try {
            Logger.info(TAG, "start bind NLGLocalService.");
            boolean result = bindNlgService();
            Logger.info(TAG, "trigger bind service result is " + result);
            return result;
        } catch (SecurityException e) {
            Logger.error(TAG, "bindService err SecurityException", e);
            return false;
        }
    }

    private void updateBindStatus(ConnectStatus connectStatus) {
        Logger.info(TAG, String.format(Locale.ENGLISH, "begin to update connectionStatus to %s.",
                connectStatus.getMessage()));
        writeLock.lock();
        this.connectStatus = connectStatus;
        writeLock.unlock();
        Logger.info(TAG, String.format(Locale.ENGLISH, "success to update connectionStatus to %s.",
                connectStatus.getMessage()));
    }

    /**
     * update the synchronization server connection information
     */
    private void updateBindSuccessInfo(NlgService nlgService) {
        // Holding the lock across the store, the status update and the notification keeps clients
        // from seeing a half-updated state; the nested lock calls re-enter the same write lock.
        writeLock.lock();
        try {
            this.nlgService = nlgService;
            updateBindStatus(ConnectStatus.IS_CONNECTED);
            notifyConnected();
        } finally {
            writeLock.unlock();
        }
    }

    public void disconnectService(NlgClient nlgClient) {
        if (nlgClient == null) {
            return;
        }
        Logger.info(TAG, String.format(Locale.ENGLISH, "try to disconnect service,"
                + " and current connectStatus is %s, nlgClient is %s.", isConnected(), nlgClient.hashCode()));
        writeLock.lock();
        try {
            // Removing an unknown client is harmless; the emptiness check below still runs.
            if (clients.contains(nlgClient)) {
                clients.remove(nlgClient);
            }
            // Any remaining client keeps the binding and the status untouched.
            if (!clients.isEmpty()) {
                Logger.info(TAG, String.format(Locale.ENGLISH, "still have %s client, can not disconnect, "
                        + "connectedClientList are %s.", clients.size(), getClientListString()));
                return;
            }
            Logger.info(TAG,
                    String.format(Locale.ENGLISH, "no client is using, now begin to disconnect service."));
            // Unbinding happens only when a bind was started. Status and nlgService are
            // reset either way.
            if (context != null && isServiceBound) {
                try {
                    context.unbindService(serviceConnection);
                } catch (NoSuchElementException | NullPointerException e) {
                    Logger.warn(TAG, String.format(Locale.ENGLISH, "unlink death error."));
                }
                isServiceBound = false;
            }
            updateBindStatus(ConnectStatus.NOT_CONNECT);
            nlgService = null;
            Logger.info(TAG, String.format(Locale.ENGLISH, "unbind nlgService success,caller pkg is %s.",
                    getCallerPackage()));
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * try to connect api service.
     *
     * @return result
     */
    public boolean connectService(NlgClient nlgClient, final String clientPackage, Context context) {
        Logger.info(TAG,
                String.format(Locale.ENGLISH,
                        "try to connect service, and current connectStatus is %s, nlgClient is %s.",
                        connectStatus.getMessage(), nlgClient.hashCode()));
        this.clientPackage = clientPackage;
        writeLock.lock();
        try {
            // Already connected: the client is registered and gets code 0 right away, without a
            // second bind.
            if (connectStatus == ConnectStatus.IS_CONNECTED) {
                Logger.info(TAG, "current process is already connected to server, only need add client instance.");
                addClientInstance(nlgClient);
                notifyConnectStatus(nlgClient.getCallback(), ConnectStatus.IS_CONNECTED);
                return true;
            }
            // A bind is pending, so the client is only registered; it is notified when
            // onBinderConnected finishes.
            if (connectStatus == ConnectStatus.BEGIN_CREATE_CONNECTION) {
                Logger.info(TAG, "current process is connecting to server, only need add client instance.");
                addClientInstance(nlgClient);
                return true;
            }
            // The singleton outlives any activity, so only an application context is stored.
            if (context instanceof Application) {
                Logger.info(TAG, "input context is application context.");
                this.context = context;
            } else {
                Logger.info(TAG, "input context is not application context, now using it's application context.");
                this.context = context.getApplicationContext();
            }
            // Reached only when neither connected nor connecting, so clients left from an earlier
            // connection are dropped and only this one will be notified.
            clearClients();
            updateBindStatus(ConnectStatus.BEGIN_CREATE_CONNECTION);
            addClientInstance(nlgClient);
            // Called under the write lock; the service callbacks run later on the worker thread
            // and wait for this lock when they notify.
            boolean isTried = tryBindService();
            if (isTried) {
                Logger.info(TAG, "success to trigger bind service.");
                return true;
            } else {
                Logger.error(TAG, "failed to trigger bind service.");
                // A failed bind reports code 1 to the registered client and returns false; the
                // client stays in the list.
                updateBindStatus(ConnectStatus.NOT_CONNECT);
                notifyConnected();
            }
        } finally {
            writeLock.unlock();
        }
        return false;
    }

    /**
     * obtain the package name of the client invoker.
     *
     * @return Package name of the client invoker
     */
    public String getCallerPackage() {
        // Before any connect there is no context, so the fixed fallback text is returned.
        if (context != null) {
            return context.getPackageName();
        } else {
            return "UNKNOW_PKG";
        }
    }

    public NlgService getNlgService() {
        return nlgService;
    }

    public boolean isConnected() {
        // Only IS_CONNECTED counts; a pending bind reads as not connected.
        return connectStatus == ConnectStatus.IS_CONNECTED;
    }

    /**
     * The code and message of each constant are the values that
     * ConnectionCallback.onServiceConnect receives.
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
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
