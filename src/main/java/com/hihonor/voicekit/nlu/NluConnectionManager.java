/*
 * Keeps one binding per process to a remote NLU service and shares it among NluClient instances.
 * connectService registers a client and, unless a connection exists or is being made, picks an
 * engine package and binds to it. The connection callback then runs on a single worker thread. It
 * turns the binder into an INLUService or IVoiceEngine proxy, marks the state connected, calls
 * every registered callback, and sends an INIT_SOURCE request carrying the last methodName. One
 * reentrant write lock guards the client list, the proxy and the status, and disconnectService
 * unbinds only when the last client leaves.
 */
package com.hihonor.voicekit.nlu;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.hihonor.aipluginengine.nlu.analyzer.service.INLUService;
import com.hihonor.aipluginengine.pdk.central.ICoreService;
import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;

import util.ServiceChecker;
import voiceengine.IVoiceEngine;
import voiceplugin.IVoicePluginService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

class NluConnectionManager {

    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it, so
     * all clients in the process share one binding and one client list.
     */
    private static final NluConnectionManager instance = new NluConnectionManager();

    private static final String TAG = NluConnectionManager.class.getSimpleName();

    /**
     * Remote proxy stored by handleServiceConnected. Its interface follows engineType, so only the
     * matching getter makes sense. It is cleared in disconnectService but not on an unexpected
     * disconnect.
     */
    private volatile IInterface boundService;

    /**
     * Volatile so isConnected and the connectService log can read it without the lock; the only
     * assignment after initialisation is in updateBindStatus, under the write lock.
     */
    private volatile ConnectStatus connectStatus = ConnectStatus.NOT_CONNECT;

    private final ReadWriteLock rwLock = new ReentrantReadWriteLock();

    /**
     * Only the write side is used, as a reentrant mutex: setBoundService holds it while
     * updateBindStatus and notifyClientsConnected lock it again on the same thread.
     */
    private final Lock writeLock = rwLock.writeLock();

    /**
     * Overwritten on each connectService call and read by the worker once the connection arrives;
     * null, empty or "common" suppresses the INIT_SOURCE request.
     */
    private String methodName = null;

    /**
     * Android delivers these callbacks on the main thread; both hand their work to the
     * single-thread executor, so connect and disconnect handling run one after another in arrival
     * order.
     */
    private final ServiceConnection serviceConnection =
            new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    NluLog.info(TAG, "enter onServiceConnected...");
                    executor.execute(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Runs first so boundService is set before the INIT_SOURCE
                                    // call below; if it rethrows, the rest of this task is
                                    // skipped.
                                    handleServiceConnected(binder);
                                    if (methodName == null || methodName.isEmpty()) {
                                        NluLog.debug(TAG, "methodName is empty");
                                        return;
                                    }
                                    if ("common".equals(methodName)) {
                                        NluLog.debug(TAG, "methodName is common");
                                        return;
                                    }
                                    // Reserve data passed to the remote side together with the
                                    // init request.
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("nlu-sdk-version", "1.2.3");
                                    String callerPackageName =
                                            NluConnectionManager.getInstance().getCallerPackageName();
                                    // Dispatch follows the engine chosen in bindEngineService;
                                    // with no proxy held the helper returns an empty string
                                    // without a remote call, and the result is discarded either
                                    // way.
                                    if (EngineType.VOICE_ENGINE.equals(engineType)) {
                                        executeVoiceEngineService(
                                                getVoiceEngine(),
                                                "INIT_SOURCE",
                                                methodName,
                                                callerPackageName,
                                                map);
                                    } else {
                                        executeNluService(
                                                getNluService(),
                                                "INIT_SOURCE",
                                                methodName,
                                                callerPackageName,
                                                map);
                                    }
                                }
                            });
                }

                // Sent when the remote process goes away while the binding itself remains, so
                // serviceBound stays true and a later disconnectService still unbinds.
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    NluLog.info(TAG, "onServiceDisconnected...");
                    executor.execute(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Status is reset before callbacks run, so a client calling
                                    // isConnected inside onServiceDisconnected already sees false.
                                    updateBindStatus(ConnectStatus.NOT_CONNECT);
                                    notifyClientsDisconnected();
                                }
                            });
                }
            };

    /**
     * Assigned only in bindEngineService and only while null, so once chosen the same engine is
     * reused for every later bind in the process.
     */
    private EngineType engineType;

    /**
     * One worker and a queue of eight: with one task running and eight waiting, another execute
     * call is rejected with RejectedExecutionException under the default abort policy.
     */
    private final ExecutorService executor =
            new ThreadPoolExecutor(
                    1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(8));

    /**
     * Read and changed only while the write lock is held; hash codes of its entries serve as
     * client ids in logs.
     */
    private final List<NluClient> clientList = new ArrayList<>();

    /**
     * Application context stored by each connectService call that starts a new bind; used for
     * binding, unbinding and the caller package name.
     */
    private Context context = null;

    /**
     * Set after bindService returns true and cleared just before unbindService, so an unbind is
     * attempted only when a binding was made.
     */
    private boolean serviceBound = false;

    private NluConnectionManager() {
    }

    public static NluConnectionManager getInstance() {
        return instance;
    }

    /**
     * Publishes the proxy, the status and the callbacks under one lock hold, so no connect or
     * disconnect call can slip in between; each client receives code 0 with IS_CONNECTED.
     */
    private void setBoundService(IInterface boundService) {
        writeLock.lock();
        try {
            this.boundService = boundService;
            updateBindStatus(ConnectStatus.IS_CONNECTED);
            notifyClientsConnected();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Duplicates are found with List.contains, that is equals; a repeated client is logged and not
     * added again, so it gets one callback per notification. Caller holds the write lock.
     */
    private void addClientInstance(NluClient nluClient) {
        if (clientList.contains(nluClient)) {
            NluLog.warn(
                    TAG,
                    String.format(
                            Locale.ENGLISH,
                            "current nluClient is already in connectedClientList, no need add again, nluClient is %s.",
                            nluClient.hashCode()));
        } else {
            clientList.add(nluClient);
        }
        NluLog.info(
                TAG,
                String.format(Locale.ENGLISH, "connectedClientList are %s.", getClientIdsString()));
    }

    /**
     * Log form of the list: clients with hash codes 11 and 42 give "[11, 42]", while an empty list
     * gives an empty string rather than "[]".
     */
    private String getClientIdsString() {
        if (clientList.isEmpty()) {
            return "";
        }

        return clientList.stream()
                .map(NluClient::hashCode)
                .collect(Collectors.toList())
                .toString();
    }

    private void clearClients() {
        clientList.clear();
    }

    /**
     * Locks only around the assignment; because the lock is reentrant, callers already holding it
     * can call this without deadlock.
     */
    private void updateBindStatus(ConnectStatus status) {
        NluLog.info(
                TAG,
                String.format(
                        Locale.ENGLISH,
                        "begin to update connectionStatus to %s.",
                        status.getMessage()));
        writeLock.lock();
        connectStatus = status;
        writeLock.unlock();
        NluLog.info(
                TAG,
                String.format(
                        Locale.ENGLISH,
                        "success to update connectionStatus to %s.",
                        status.getMessage()));
    }

    /**
     * A SecurityException from bindService becomes false, so connectService takes its failure path
     * instead of throwing.
     */
    private boolean startBind() {
        try {
            NluLog.info(TAG, "start bind NLPLocalService.");
            boolean result = bindEngineService();
            NluLog.info(TAG, "trigger bind service result is " + result);
            return result;
        } catch (SecurityException e) {
            NluLog.errorWithThrowable(TAG, "bindService err SecurityException", e);
            return false;
        }
    }

    private boolean bindEngineService() {
        if (context == null) {
            NluLog.error(TAG, "local service not init.");
            return false;
        }
        // Walks EngineType values in declaration order and takes the first whose package reports
        // an "nlu" plugin, falling back to VOICE_ENGINE when none does; the check runs only while
        // no engine is cached.
        if (engineType == null) {
            engineType =
                    Arrays.stream(EngineType.values())
                            .filter(
                                    engine ->
                                            ServiceChecker.hasPlugin(
                                                    context, engine.getPackageName(), "nlu"))
                            .findFirst()
                            .orElse(EngineType.VOICE_ENGINE);
        }
        NluLog.info(TAG, "enginType is " + engineType.getType());
        // Explicit component intent; BIND_AUTO_CREATE starts the service if needed and
        // BIND_IMPORTANT raises its priority toward the caller's.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(engineType.getPackageName(), engineType.getServiceName()));
        // A false return means no binding exists, so serviceBound stays false and
        // disconnectService will not unbind.
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT)) {
            NluLog.info(TAG, "NLPAPILocalService is not bound.");
            return false;
        }
        serviceBound = true;
        return true;
    }

    /**
     * Runs on the executor thread with the write lock held, so a slow callback holds up any other
     * thread entering connectService or disconnectService. Clients stay registered afterwards.
     */
    private void notifyClientsDisconnected() {
        writeLock.lock();
        try {
            for (NluClient nluClient : clientList) {
                ConnectCallback callback = nluClient.getServiceCallback();
                if (callback != null) {
                    callback.onServiceDisconnected();
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Also reports failures: each callback gets the current status, so after a failed bind clients
     * receive onServiceConnect(1, "NOT_CONNECT").
     */
    private void notifyClientsConnected() {
        writeLock.lock();
        try {
            for (NluClient nluClient : clientList) {
                notifyClient(nluClient.getServiceCallback(), connectStatus);
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Null callbacks are skipped; the status code and message become the two arguments of
     * onServiceConnect.
     */
    private void notifyClient(ConnectCallback callback, ConnectStatus connectStatus) {
        if (callback == null) {
            return;
        }
        callback.onServiceConnect(connectStatus.getCode(), connectStatus.getMessage());
    }

    public void disconnectService(NluClient nluClient) {
        if (nluClient == null) {
            return;
        }

        NluLog.info(
                TAG,
                String.format(
                        Locale.ENGLISH,
                        "try to disconnect service, and current connectStatus is %s, nluClient is %s.",
                        isConnected(),
                        nluClient.hashCode()));

        writeLock.lock();
        try {
            // Removing a client that was never registered is harmless, and with an empty list it
            // still leads to the unbind below.
            if (clientList.contains(nluClient)) {
                clientList.remove(nluClient);
            }
            // The binding is shared, so it is kept while any other client remains registered.
            if (!clientList.isEmpty()) {
                NluLog.info(
                        TAG,
                        String.format(
                                Locale.ENGLISH,
                                "still have %s client, can not disconnect, connectedClientList are %s.",
                                clientList.size(),
                                getClientIdsString()));
                return;
            }
            NluLog.info(
                    TAG, String.format(Locale.ENGLISH, "no client is using, now begin to disconnect service."));
            // The service is unbound whenever a binding is held. Status and boundService are
            // reset whether or not an unbind took place.
            if (context != null && serviceBound) {
                serviceBound = false;
                // Only these two exception types are absorbed; any other failure from
                // unbindService propagates after the finally releases the lock, with serviceBound
                // already false.
                try {
                    context.unbindService(serviceConnection);
                } catch (NoSuchElementException | NullPointerException noSuchElementException) {
                    NluLog.warn(
                            TAG, String.format(Locale.ENGLISH, "unlink death error."));
                }
            }

            updateBindStatus(ConnectStatus.NOT_CONNECT);
            boundService = null;
            NluLog.info(
                    TAG,
                    String.format(
                            Locale.ENGLISH,
                            "unbind nluService success,caller pkg is %s.",
                            getCallerPackageName()));
        } finally {
            writeLock.unlock();
        }
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Returns true when the client joins a live connection, joins a bind in progress, or a new
     * bind was started, and false when bindService could not be triggered. True does not mean
     * connected; the outcome arrives later through the ConnectCallback.
     */
    public boolean connectService(NluClient nluClient, String methodName, Context context) {
        NluLog.info(
                TAG,
                String.format(
                        Locale.ENGLISH,
                        "try to connect service, and current connectStatus is %s, nluClient is %s.",
                        connectStatus.getMessage(),
                        nluClient.hashCode()));
        // Written before the lock is taken; the worker reads whatever value is current when the
        // connection arrives.
        this.methodName = methodName;
        writeLock.lock();
        try {
            if (connectStatus == ConnectStatus.IS_CONNECTED) {
                NluLog.info(
                        TAG,
                        "current process is already connected to server, only need add client instance.");
                addClientInstance(nluClient);
                // Only the new client is told; the others were notified when the connection was
                // made.
                notifyClient(nluClient.getServiceCallback(), ConnectStatus.IS_CONNECTED);
                return true;
            }

            // This client is notified later by notifyClientsConnected, once handleServiceConnected
            // finishes.
            if (connectStatus == ConnectStatus.BEGIN_CREATE_CONNECTION) {
                NluLog.info(TAG, "current process is connecting to server, only need add client instance.");
                addClientInstance(nluClient);

                return true;
            }

            // Holding the application context keeps this singleton, which lives as long as the
            // process, from retaining an Activity or Service context.
            if (context instanceof Application) {
                NluLog.info(TAG, "input context is application context.");
                this.context = context;
            } else {
                NluLog.info(
                        TAG,
                        "input context is not application context, now using it's application context.");
                this.context = context.getApplicationContext();
            }

            // Clients left from an earlier session, for example after onServiceDisconnected, are
            // dropped here and get no further callbacks.
            clearClients();
            updateBindStatus(ConnectStatus.BEGIN_CREATE_CONNECTION);
            addClientInstance(nluClient);

            // Bind is triggered with the lock held; onServiceConnected only queues work on the
            // executor, so this returns without waiting for the connection.
            boolean result = startBind();
            if (result) {
                NluLog.info(TAG, "success to trigger bind service.");
                return true;
            }
            NluLog.error(TAG, "failed to trigger bind service.");
            // Clients were just cleared and the lock blocks other callers, so this failure reaches
            // only the current client, as code 1.
            updateBindStatus(ConnectStatus.NOT_CONNECT);
            notifyClientsConnected();
        } finally {
            writeLock.unlock();
        }

        return false;
    }

    /**
     * Lock-free read of the volatile status; false while a bind is still in progress.
     */
    public boolean isConnected() {
        return connectStatus == ConnectStatus.IS_CONNECTED;
    }

    public EngineType getEngineType() {
        return engineType;
    }

    /**
     * Runs on the executor thread. A RemoteException leaves daService null and ends in the failure
     * report below; any other Throwable is reported the same way, then rethrown out of the task.
     */
    private void handleServiceConnected(IBinder binder) {
        if (engineType == null) {
            NluLog.error(TAG, "onServiceConnected:engineType is null");
            return;
        }
        IInterface daService = null;
        try {
            NluLog.info(TAG, "caller packageName is " + context.getPackageName());
            if (EngineType.VOICE_ENGINE.equals(engineType)) {
                daService = getVoiceEngineService(binder);
            } else {
                daService = getNluServiceFromPlugin(binder);
            }
        } catch (RemoteException e) {
            NluLog.error(TAG, "onServiceConnected:Get NluService Failed");
        } catch (Throwable e) {
            // report the failed connection to the clients before passing the error on
            NluLog.error(TAG, "bind service failed, because daService is null.");
            updateBindStatus(ConnectStatus.NOT_CONNECT);
            notifyClientsConnected();
            throw e;
        }
        if (daService != null) {
            NluLog.info(
                    TAG,
                    String.format(
                            Locale.ENGLISH,
                            "bind nluService success,caller pkg is %s.",
                            getCallerPackageName()));

            setBoundService(daService);
            return;
        }

        NluLog.error(TAG, "bind service failed, because daService is null.");
        updateBindStatus(ConnectStatus.NOT_CONNECT);
        notifyClientsConnected();
    }


    private IInterface getNluServiceFromPlugin(IBinder binder) throws RemoteException {
        // asInterface yields null for a null binder; a null here, like a null split binder below,
        // makes handleServiceConnected report a failed connection.
        IPluginService pluginService = IPluginService.Stub.asInterface(binder);
        if (pluginService == null) {
            NluLog.error(TAG, "onServiceConnected:Get PluginService Failed");
            return null;
        }
        IBinder remoteBinder;
        // When the caller is the engine package itself, the split binder comes from the host core
        // service behind the plugin; otherwise the plugin service supplies it directly. Both paths
        // ask for the same split id.
        if (context.getPackageName().equals(engineType.getPackageName())) {
            ICoreService coreService = ICoreService.Stub.asInterface(pluginService.getHostBinder());
            if (coreService == null) {
                NluLog.error(TAG, "onServiceConnected:Get coreService Failed");
                return null;
            }
            remoteBinder = coreService.getSplitBinder(197632);
        } else {
            remoteBinder = pluginService.getSplitBinder(197632);
        }
        if (remoteBinder == null) {
            NluLog.error(TAG, "bind service failed, because remoteBinder is null.");
            return null;
        }
        return INLUService.Stub.asInterface(remoteBinder);
    }


    /**
     * Voice engine path: the plugin service hands out the NLU binder by the name "nlu_binder", and
     * a null at either step ends in the failure report.
     */
    private IInterface getVoiceEngineService(IBinder binder) throws RemoteException {
        IVoicePluginService pluginService = IVoicePluginService.Stub.asInterface(binder);
        if (pluginService == null) {
            NluLog.error(TAG, "onServiceConnected:Get PluginService Failed");
            return null;
        }
        IBinder remoteBinder = pluginService.getBinder("nlu_binder");
        if (remoteBinder == null) {
            NluLog.error(TAG, "bind service failed, because remoteBinder is null.");
            return null;
        }
        return IVoiceEngine.Stub.asInterface(remoteBinder);
    }



    /**
     * Returns an empty string when no proxy is given or the call throws RemoteException, so
     * callers cannot tell such a failure from an empty reply; every remote attempt logs its end.
     */
    public String executeNluService(
            INLUService nluService,
            String serviceName,
            String input,
            String packageName,
            Map<?, ?> reserve) {
        if (nluService == null) {
            return "";
        }
        String result = "";
        try {
            result = nluService.executeNluService(serviceName, input, packageName, reserve);
        } catch (RemoteException e) {
            NluLog.error(TAG, "executeNluService error: " + e);
        } finally {
            NluLog.info(
                    TAG,
                    String.format(
                            Locale.ENGLISH,
                            "AiPluginEngine executeNluService end, serviceName is %s.",
                            serviceName));
        }
        return result;
    }


    /**
     * Same contract as executeNluService, but sent to the voice engine proxy.
     */
    public String executeVoiceEngineService(IVoiceEngine voiceEngine,
            String serviceName,
            String input,
            String packageName,
            Map<?, ?> reserve) {
        if (voiceEngine == null) {
            return "";
        }
        String result = "";
        try {
            result = voiceEngine.executeNluService(serviceName, input, packageName, reserve);
        } catch (RemoteException e) {
            NluLog.error(TAG, "executeNluService error: " + e);
        } finally {
            NluLog.info(
                    TAG,
                    String.format(
                            Locale.ENGLISH,
                            "VoiceEngine executeNluService end, serviceName is %s.",
                            serviceName));
        }
        return result;
    }

    /**
     * Passes data by file descriptor; returns null when no engine is given or the remote call
     * throws RemoteException.
     */
    public ParcelFileDescriptor executeNluServiceByPfd(IVoiceEngine voiceEngine, String serviceName,
            ParcelFileDescriptor fileDescriptor, String packageName, Map<?, ?> reserve) {
        if (voiceEngine == null) {
            return null;
        }
        ParcelFileDescriptor data = null;
        try {
            data = voiceEngine.executeNluServiceByPfd(serviceName, fileDescriptor, packageName, reserve);
        } catch (RemoteException e) {
            NluLog.error(TAG, "executeNluServiceByPfd error: " + e);
        } finally {
            NluLog.info(TAG,
                    String.format(Locale.ENGLISH, "VoiceEngine executeNluServiceByPfd end, serviceName is %s.",
                            serviceName));
        }
        return data;
    }

    /**
     * Plain casts of the shared proxy; callers must use the getter matching getEngineType(). Both
     * return null before the first connection and after disconnectService.
     */
    public INLUService getNluService() {
        return (INLUService) boundService;
    }

    public IVoiceEngine getVoiceEngine() {
        return (IVoiceEngine) boundService;
    }

    /**
     * Falls back to "UNKNOW_PKG" until connectService has stored a context.
     */
    public String getCallerPackageName() {
        return context != null ? context.getPackageName() : "UNKNOW_PKG";
    }

    /**
     * Status handed to callbacks as code and message, for example IS_CONNECTED as 0 and
     * NOT_CONNECT as 1.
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
