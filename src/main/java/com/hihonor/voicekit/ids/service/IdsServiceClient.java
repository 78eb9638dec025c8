/*
 * Gives callers a string-in, string-out API for key-value, hot-word and dialog-history operations
 * on a remote IDS service reached through an engine binding. The constructor builds the
 * IdsEngineService and a connection callback. init() asks the engine to bind under the name
 * ids_binder, and the callback then wraps the returned IBinder in an IdsServiceProxy stored in
 * service. Each operation forwards to that proxy while it is set and otherwise logs and returns
 * null, so callers must call init() and wait for the connection before results arrive. A
 * disconnect clears service again.
 */
package com.hihonor.voicekit.ids.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import idslog.Logger;

public class IdsServiceClient {

    private static final String TAG = "IdsServiceClient";
    /**
     * Set only by the connected callback and cleared by the disconnected one; null means not
     * connected, and every operation checks it before use.
     */
    private IdsServiceProxy service;
    private IdsEngineService.IdsConnectionCallback connectionCallback;
    private IdsEngineService engineClient;

    public IdsServiceClient(Context serviceContext) {
        service = null;
        engineClient = new IdsEngineService(serviceContext);
        // Callback given to the engine on bind; it is the only code that assigns a proxy to
        // service.
        connectionCallback = new IdsEngineService.IdsConnectionCallback() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Logger.info(TAG, "aiengine service ids connected");
                if (isEngineDead()) {
                    Logger.error(TAG, "service connected, but aiengine dead");
                    return;
                }
                try {
                    // asInterface turns the raw binder into an IdsService; if it throws one of the
                    // caught exceptions the error is logged and service keeps its previous value.
                    service = new IdsServiceProxy(IdsService.Stub.asInterface(iBinder));
                } catch (IllegalStateException | NullPointerException e) {
                    Logger.error(TAG, "init error");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Logger.info(TAG, "ids service disconnected");
                service = null;
            }
        };
    }

    private boolean isEngineDead() {
        return engineClient == null;
    }

    public void init() {
        Logger.info(TAG, "init called");
        if (isEngineDead()) {
            Logger.error(TAG, "init call dead aiengine");
            return;
        }
        // Binding is asynchronous: this returns before onServiceConnected runs, so operations
        // called right after init() may still see service as null and return null.
        engineClient.bind("ids_binder", connectionCallback);
    }

    /**
     * Forwards params unchanged; a RemoteException from the remote side is not caught here and
     * reaches the caller, while a missing connection yields null instead.
     */
    public String update(String params) throws RemoteException {
        Logger.info(TAG, "ids update called");
        if (service != null) {
            Logger.info(TAG, "init, params received");
            return service.update(params);
        }
        Logger.error(TAG, "ids update error");
        return null;
    }

    public String delete(String params) throws RemoteException {
        Logger.info(TAG, "ids delete kv called");
        if (service != null) {
            Logger.info(TAG, "init, params received");
            return service.delete(params);
        }
        Logger.error(TAG, "ids delete error");
        return null;
    }

    public String query(String params) throws RemoteException {
        Logger.info(TAG, "ids query called");
        if (service != null) {
            Logger.info(TAG, "init, params received");
            return service.query(params);
        }
        Logger.error(TAG, "ids query error");
        return null;
    }

    public String updateHotWords(String params) throws RemoteException {
        Logger.info(TAG, "ids update HotWords called");
        if (service != null) {
            Logger.info(TAG, "init, params received");
            return service.updateHotWords(params);
        }
        Logger.error(TAG, "ids update error");
        return null;
    }

    public String queryHotWords(String params) throws RemoteException {
        Logger.info(TAG, "ids query HotWords called");
        if (service != null) {
            Logger.info(TAG, "init, params received");
            return service.queryHotWords(params);
        }
        Logger.error(TAG, "ids query error");
        return null;
    }

    public String deleteHotWords(String params) throws RemoteException {
        Logger.info(TAG, "ids delete HotWords called");
        if (service != null) {
            Logger.info(TAG, "init, params received");
            return service.deleteHotWords(params);
        }
        Logger.error(TAG, "ids delete error");
        return null;
    }

    public String updateDialogHistory(String params) throws RemoteException {
        Logger.info(TAG, "ids  updateDialogHistory called");
        if (service != null) {
            Logger.info(TAG, "init, params received");
            return service.updateDialogHistory(params);
        }
        Logger.error(TAG, "ids updateDialogHistory error");
        return null;
    }

    public String queryDialogHistory(String params) throws RemoteException {
        Logger.info(TAG, "ids  queryDialogHistory called");
        if (service != null) {
            Logger.info(TAG, "init, params received");
            return service.queryDialogHistory(params);
        }
        Logger.error(TAG, "ids queryDialogHistory error");
        return null;
    }

    /**
     * Unlike the other operations this reports status as a string: "0" after forwarding destroy to
     * a connected service, "-1" when none is connected. The proxy reference and the binding are
     * left in place.
     */
    public String destroy() throws RemoteException {
        Logger.info(TAG, "ids  destroy called");
        if (service != null) {
            service.destroy();
            return "0";
        }
        Logger.error(TAG, "ids delete error");
        return "-1";
    }
}
