/*
 * Drives a dialog engine session: init stores the caller's listener and asks DmEngineProxy to bind
 * the "intention_agent_binder" sub-service, and the connection callback wraps the returned binder
 * in DmServiceWrapper and calls its init with that listener. doDialog, doDialogStream, doEvent and
 * destroy forward to the wrapper while it is set and log otherwise. A disconnect reports an error
 * to the listener and clears the wrapper, so later calls take their not-connected paths.
 */
package com.hihonor.voicekit.dm.device.impl;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import dialog.ipc.DialogInterface2;
import dialog.ipc.DialogStreamListener;
import dmlog.Logger;

/**
 * DmServiceImpl
 *
 *
 */
public class DmServiceImpl {
    private static final String TAG = "DmServiceImpl";

    private DmEngineProxy engineProxy;

    private DmEngineProxy.DmConnectionCallback engineConnection;

    private DmServiceWrapper dmService;

    private DialogListener dialogListener;

    private DialogStreamListenerAdapter dialogStreamListener;

    public DmServiceImpl(Context context) {
        dmService = null;
        engineProxy = new DmEngineProxy(context);
        engineConnection = new DmEngineProxy.DmConnectionCallback() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder remoteObj) {
                Logger.info(TAG, "aiengine service connected");
                if (isEngineDead()) {
                    Logger.error(TAG, "service connected, but aiengine dead");
                    if (dialogListener != null) {
                        dialogListener.onError(1001, "service connected, but aiengine dead");
                    }
                    return;
                }
                try {
                    dmService = new DmServiceWrapper(DialogInterface2.DialogInterfaceStub.asInterface(remoteObj));
                    // DialogListenerAdapter throws NullPointerException when dialogListener is
                    // null; the catch below logs it and the wrapper stays assigned.
                    dmService.init(new DialogListenerAdapter(dialogListener));
                } catch (IllegalStateException | NullPointerException e) {
                    Logger.error(TAG, "init dialog error:" + e.getMessage());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.info(TAG, "dialog service disconnected");
                dialogListener.onError(1006, "aiengine disconnected");
                // With the wrapper cleared, doDialog and doDialogStream return null and doEvent
                // only logs until the next successful connection.
                dmService = null;
            }
        };
    }

    /**
     * isEngineDead
     *
     * @return boolean
     */
    private boolean isEngineDead() {
        // True only when engineProxy is null; init and the connect callback then report an error
        // to the listener instead of going on.
        return engineProxy == null;
    }

    /**
     * destroy.
     */
    public void destroy() {
        Logger.info(TAG, "destroy called");
        if (dmService != null) {
            dmService.destroy();
        } else {
            Logger.error(TAG, "destroy error, dmServiceWrapper has not be init");
        }
        // Runs even when the wrapper was never set, which also clears the proxy's callback.
        engineProxy.unbind();
    }

    /**
     * doDialog.
     *
     * @param text
     * @return String
     */
    public String doDialog(String text) {
        Logger.info(TAG, "doDialog called");
        if (dmService != null) {
            // null from this method means no connection; the wrapper returns "" when the remote
            // call fails, so callers can tell the two apart.
            return dmService.doDialog(text);
        } else {
            Logger.error(TAG, "doDialog error");
        }
        return null;
    }

    /**
     * doDialogStream.
     *
     * @param payLoad
     * @param listener
     * @return String
     */
    public String doDialogStream(String payLoad, DialogStreamListener listener) {
        Logger.info(TAG, "doDialog stream called");
        if (listener != null) {
            if (dmService != null) {
                // Kept in a field, replacing the adapter from any earlier stream call.
                this.dialogStreamListener = new DialogStreamListenerAdapter(listener);
                return dmService.query(payLoad, dialogStreamListener);
            } else {
                Logger.error(TAG, "doDialog stream error, dmServiceWrapper has not be init");
            }
        } else {
            Logger.info(TAG, "listener is null");
            // A null listener throws before the connection is checked, whether or not a wrapper
            // exists.
            throw new NullPointerException();
        }
        return null;
    }

    /**
     * doEvent.
     *
     * @param event
     */
    public void doEvent(String event) {
        Logger.info(TAG, "doEvent called");
        if (dmService != null) {
            dmService.doEvent(event);
        } else {
            Logger.error(TAG, "doEvent error");
        }
    }

    /**
     * init.
     *
     * @param listener
     */
    public void init(DialogListener listener) {
        Logger.info(TAG, "dialog init called");
        if (listener == null) {
            throw new NullPointerException("listener is null");
        }
        this.dialogListener = listener;
        if (isEngineDead()) {
            Logger.error(TAG, "init call dead aiengine");
            this.dialogListener.onError(1007, "init call dead aiengine");
            return;
        }
        // Binding completes asynchronously; the outcome reaches the listener later, through the
        // adapter handed to the engine's init or through the disconnect path.
        engineProxy.bind("intention_agent_binder", engineConnection);
    }
}
