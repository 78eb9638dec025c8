/*
 * Connects to a service reached through AiEngineService and forwards the ten operations to it.
 * bindIdsService asks AiEngineService to bind with a fixed engine id and the callback built in the
 * constructor. When the connection arrives, Stub.asInterface turns the binder into an
 * IDSServiceInterface, which is held inside an IdsServiceWrapper. Every operation reads that
 * shared field. While it is set, the call is passed through and its result returned. While it is
 * null, before connecting or after a disconnect, a string operation logs and returns null, and
 * destroy returns "-1".
 */
package com.hihonor.aipluginengine.ids.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.ids.utils.LogUtils;

public class IdsServiceClient implements IdsInnerServiceInterface {
    private static final String TAG = "IdsServiceClient";

    /**
     * Null until onServiceConnected succeeds, and reset to null by onServiceDisconnected. It is
     * the only connection state that the forwarding methods check.
     */
    private IdsServiceWrapper idsServiceWrapper = null;
    private AiEngineService aiEngineService;
    /**
     * Created once in the constructor and reused by each bindIdsService call, so every binding
     * reports to the same handler and updates the same field.
     */
    private final AiEngineService.ServiceCallback serviceCallback;

    public IdsServiceClient(Context context) {
        aiEngineService = new AiEngineService(context);
        serviceCallback = new AiEngineService.ServiceCallback() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogUtils.info(TAG, "aiengine service ids connected");
                // This does not check the binder. It only tests that the AiEngineService reference
                // is set.
                if (isAiEngineDead()) {
                    LogUtils.error(TAG, "service connected, but aiengine dead");
                    return;
                }
                // If the wrapper constructor throws either exception, the field is not assigned
                // and keeps whatever it held before. The operations then keep behaving as they did
                // before this connect event.
                try {
                    idsServiceWrapper = new IdsServiceWrapper(IDSServiceInterface.Stub.asInterface(service));
                } catch (IllegalStateException | NullPointerException e) {
                    LogUtils.error(TAG, "init error");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtils.info(TAG, "ids service disconnected");
                // Clearing the field sends every operation down its failure path until the next
                // connect callback installs a new wrapper.
                idsServiceWrapper = null;
            }
        };
    }

    private boolean isAiEngineDead() {
        return aiEngineService == null;
    }

    /**
     * Must be called before any operation can reach the service. Binding is asynchronous, so the
     * field is set later, from the callback, and calls made in between still get the failure
     * values.
     */
    public void bindIdsService() {
        LogUtils.info(TAG, "init called");
        if (isAiEngineDead()) {
            LogUtils.error(TAG, "init call dead aiengine");
            return;
        }
        // engine id of the IDS service
        aiEngineService.bindService(329728, serviceCallback);
    }

    @Override
    public String delete(String params) throws RemoteException {
        LogUtils.info(TAG, "ids delete kv called");
        // A RemoteException from the wrapper propagates to the caller. Only the not-connected case
        // is turned into null.
        if (idsServiceWrapper != null) {
            LogUtils.info(TAG, "init, params received");
            return idsServiceWrapper.delete(params);
        }
        LogUtils.error(TAG, "ids delete error");
        return null;
    }

    @Override
    public String deleteHotWords(String params) throws RemoteException {
        LogUtils.info(TAG, "ids delete HotWords called");
        if (idsServiceWrapper != null) {
            LogUtils.info(TAG, "init, params received");
            return idsServiceWrapper.deleteHotWords(params);
        }
        LogUtils.error(TAG, "ids delete error");
        return null;
    }

    @Override
    public String destroy() throws RemoteException {
        LogUtils.info(TAG, "ids  destroy called");
        // Reads the field once into a local, so the null check and the call use the same object
        // even if the disconnect callback clears the field in between.
        IdsServiceWrapper wrapper = idsServiceWrapper;
        if (wrapper != null) {
            wrapper.destroy();
            // Reports "0" once the call has been forwarded, without any result from the wrapper,
            // and "-1" only when no wrapper is connected.
            return "0";
        }
        LogUtils.error(TAG, "ids delete error");
        return "-1";
    }

    @Override
    public String query(String params) throws RemoteException {
        LogUtils.info(TAG, "ids query called");
        if (idsServiceWrapper != null) {
            LogUtils.info(TAG, "init, params received");
            return idsServiceWrapper.query(params);
        }
        LogUtils.error(TAG, "ids query error");
        return null;
    }

    @Override
    public String queryDialogHistory(String params) throws RemoteException {
        LogUtils.info(TAG, "ids  queryDialogHistory called");
        if (idsServiceWrapper != null) {
            LogUtils.info(TAG, "init, params received");
            return idsServiceWrapper.queryDialogHistory(params);
        }
        LogUtils.error(TAG, "ids queryDialogHistory error");
        return null;
    }

    @Override
    public String queryHotWords(String params) throws RemoteException {
        LogUtils.info(TAG, "ids query HotWords called");
        if (idsServiceWrapper != null) {
            LogUtils.info(TAG, "init, params received");
            return idsServiceWrapper.queryHotWords(params);
        }
        LogUtils.error(TAG, "ids query error");
        return null;
    }

    @Override
    public String syncGeneralDataFromCloud(String params) throws RemoteException {
        LogUtils.info(TAG, "ids  syncGeneralDataFromCloud called");
        if (idsServiceWrapper != null) {
            LogUtils.info(TAG, "init, params received");
            return idsServiceWrapper.syncGeneralDataFromCloud(params);
        }
        LogUtils.error(TAG, "ids delete error");
        return null;
    }

    @Override
    public String updateDialogHistory(String params) throws RemoteException {
        LogUtils.info(TAG, "ids  updateDialogHistory called");
        if (idsServiceWrapper != null) {
            LogUtils.info(TAG, "init, params received");
            return idsServiceWrapper.updateDialogHistory(params);
        }
        LogUtils.error(TAG, "ids updateDialogHistory error");
        return null;
    }

    @Override
    public String update(String params) throws RemoteException {
        LogUtils.info(TAG, "ids update called");
        if (idsServiceWrapper != null) {
            LogUtils.info(TAG, "init, params received");
            return idsServiceWrapper.update(params);
        }
        LogUtils.error(TAG, "ids update error");
        return null;
    }

    /**
     * Uses the same forwarding pattern as the other operations. The wrapper's result, which may
     * itself be null, is returned unchanged, so a null result alone does not show that the service
     * was unreachable.
     */
    @Override
    public String updateHotWords(String params) throws RemoteException {
        LogUtils.info(TAG, "ids update HotWords called");
        if (idsServiceWrapper != null) {
            LogUtils.info(TAG, "init, params received");
            return idsServiceWrapper.updateHotWords(params);
        }
        LogUtils.error(TAG, "ids update error");
        return null;
    }
}
