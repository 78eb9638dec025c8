/*
 * Client facade that sends either a capability-status check or a resource update to the remote
 * capability service. Each public call records which operation is pending and stores its request,
 * extras and listener in fields, then asks the ServiceConnector to bind. The single connection
 * callback built in the constructor reads those fields once the binder arrives. It then issues the
 * matching remote call with an adapter wrapping the listener. Connection loss and bind errors go
 * through notifyError to whichever listeners are set, and because the fields are shared, the most
 * recent call decides what is sent.
 */
package com.hihonor.voiceengine.base.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.hihonor.voiceengine.base.remote.UpdateResultInfo;
import com.hihonor.voiceengine.base.request.CheckCapabilityStatusRequest;
import com.hihonor.voiceengine.base.request.UpdateCapabilityResRequest;

import aidl.EngineListener;
import aidl.IAiCapabilityService;
import aidl.UpdateListener;
import base.logging.SdkLog;

/**
 * Ai Capability Engine Impl
 */
public class AiCapabilityEngineImpl {
    private final ServiceConnector connector;

    private IAiCapabilityService service;

    private BaseEventListenerAdapter eventAdapter;

    private EngineListener listener;

    private UpdateListener updateListener;

    private EventListenerAdapter updateAdapter;

    /**
     * Set to "checkCapabilityStatus" or "updateCapabilityRes" by the public methods, and the
     * callback compares it against those exact strings. Any other value, including the initial
     * empty string, leads to error 1007.
     */
    private String pendingMethod = "";

    /**
     * Shared by both operations: each call overwrites it, and the callback sends whatever was
     * stored last.
     */
    private Bundle extras;

    private CheckCapabilityStatusRequest checkRequest;

    private UpdateCapabilityResRequest updateRequest;

    /**
     * Created once and passed to every bindService call, so all connection events for this
     * instance arrive here.
     */
    private final ServiceConnector.ServiceCallback connectionCallback;

    /**
     * Constructor
     *
     * @param context the context
     */
    public AiCapabilityEngineImpl(Context context) {
        // One connector per engine instance, reused for every request.
        connector = new ServiceConnector(context);
        SdkLog.logInfo("AiCapabilityEngineImpl", "create AiCapabilityEngineImpl interfaceName:" + pendingMethod);
        connectionCallback = new ServiceConnector.ServiceCallback() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                SdkLog.logInfo("AiCapabilityEngineImpl", "voiceengine service connected name:" + new Gson().toJson(name));
                if (isDisconnected()) {
                    SdkLog.logError("AiCapabilityEngineImpl", "onServiceConnected isDisconnected ");
                    return;
                }
                try {
                    // Wraps the raw binder in the AIDL proxy and keeps it so the disconnect
                    // handler can clear it.
                    AiCapabilityEngineImpl.this.service = IAiCapabilityService.Stub.asInterface(service);

                    SdkLog.logInfo("AiCapabilityEngineImpl", "voiceEngineService init AiCapabilityEngineImpl ");
                    if ("checkCapabilityStatus".equals(pendingMethod)) {
                        // A fresh adapter is built on each connection around the listener that is
                        // current when the binder arrives.
                        AiCapabilityEngineImpl.this.eventAdapter = new BaseEventListenerAdapter(listener);
                        SdkLog.logInfo("AiCapabilityEngineImpl", "send checkCapabilityStatus ");
                        if (AiCapabilityEngineImpl.this.service != null) {
                            // A RemoteException from this call is caught below and only logged, so
                            // in that case the listener receives no callback.
                            AiCapabilityEngineImpl.this.service.checkCapabilityStatus(checkRequest, extras, eventAdapter);
                        } else {
                            SdkLog.logInfo("AiCapabilityEngineImpl", "voiceEngineService is null ");
                        }
                    } else if ("updateCapabilityRes".equals(pendingMethod)) {
                        // The update adapter is likewise rebuilt on each connection around the
                        // current updateListener.
                        AiCapabilityEngineImpl.this.updateAdapter = new EventListenerAdapter(updateListener);
                        if (AiCapabilityEngineImpl.this.service != null) {
                            SdkLog.logInfo("AiCapabilityEngineImpl", "send updateCapabilityRes ");
                            AiCapabilityEngineImpl.this.service.updateCapabilityRes(updateRequest, extras, updateAdapter);
                        } else {
                            SdkLog.logInfo("AiCapabilityEngineImpl", "voiceEngineService is null ");
                        }
                    } else {
                        SdkLog.logError("AiCapabilityEngineImpl", "no method ");
                        // Reached when the binder arrives while no recognised operation is
                        // pending; the status listener, if set, receives code 1007.
                        notifyError(1007, "service method no exist");
                    }
                } catch (IllegalStateException | NullPointerException i) {
                    SdkLog.logError("AiCapabilityEngineImpl", "voiceengine service init error" + i.getMessage());
                } catch (RemoteException e) {
                    SdkLog.logError("AiCapabilityEngineImpl", "voiceengine service init RemoteException" + e.getMessage());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                SdkLog.logInfo("AiCapabilityEngineImpl", "voice service disconnected");
                // Clears the proxy and adapter so that later code finds no binder; by this point
                // ServiceConnector has already unbound.
                eventAdapter = null;
                service = null;
                notifyError(1006, "service disconnected");
            }

            @Override
            public void onServiceError(int error, String message) {
                // Forwards ServiceConnector errors unchanged, for example code 1001 for a failed
                // bind, a missing permission or a null binder.
                notifyError(error, message);
            }
        };
    }

    private boolean isDisconnected() {
        return connector == null;
    }

    /**
     * The check-status listener is notified; while an update is pending, the UpdateListener gets a
     * result that is not updated.
     */
    private void notifyError(int errorCode, String message) {
        if (listener != null) {
            listener.onError(errorCode, message);
        }
        if ("updateCapabilityRes".equals(pendingMethod) && updateListener != null) {
            updateListener.updateResult(new UpdateResultInfo());
        }
    }

    /**
     * Check Capability Status
     *
     * @param request  CheckCapabilityStatusRequest with parameters
     * @param extras   Optional extras passed to the capability engine
     * @param listener BaseEventListener call back, shall not be null
     */
    public void checkCapabilityStatus(CheckCapabilityStatusRequest request, Bundle extras, EngineListener listener) {
        SdkLog.logInfo("AiCapabilityEngineImpl", "checkCapabilityStatus");
        // The null listener is rejected before any state changes, so pendingMethod and the stored
        // fields keep their earlier values.
        if (listener == null) {
            SdkLog.logError("AiCapabilityEngineImpl", "listener null");
            throw new NullPointerException("VoiceEngineListener shall not be null");
        }
        // The status listener field is kept until it is replaced, so it also receives errors
        // raised later while an update is pending.
        pendingMethod = "checkCapabilityStatus";
        if (isDisconnected()) {
            SdkLog.logError("AiCapabilityEngineImpl", "isDisconnected or voiceEngineService is null");
            listener.onError(1007, "checkCapabilityStatus call dead voiceengine");
            return;
        }
        this.checkRequest = request;
        this.extras = extras;
        this.listener = listener;
        // If the connector is still bound from an earlier call, bindService returns early and no
        // new onServiceConnected follows, so this request is sent only after a fresh bind.
        this.connector.bindService(this.connectionCallback);
    }

    /**
     * Update Capability Resource
     *
     * @param request  UpdateCapabilityResRequest with parameters
     * @param extras   Optional extras passed to the capability engine
     * @param listener UpdateListener call back
     */
    public void updateCapabilityRes(UpdateCapabilityResRequest request, Bundle extras, UpdateListener listener) {
        // No listener check here: a null listener only surfaces when the adapter constructor
        // throws in onServiceConnected, where the NullPointerException is caught and logged.
        pendingMethod = "updateCapabilityRes";
        this.updateRequest = request;
        this.extras = extras;
        this.updateListener = listener;
        // Binding completes asynchronously; the request is sent later from the connection
        // callback, not from this method.
        this.connector.bindService(this.connectionCallback);
    }
}
