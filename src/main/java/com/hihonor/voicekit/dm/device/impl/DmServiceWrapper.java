/*
 * Implements DialogInterface2 by delegating each call to another DialogInterface2 and catching
 * RemoteException, so callers never see it: the failure is logged, string calls return "" and void
 * calls simply return. asBinder delegates with no handling.
 */
package com.hihonor.voicekit.dm.device.impl;

import android.os.IBinder;
import android.os.RemoteException;

import dialog.ipc.DialogInterface2;
import dialog.ipc.DialogStreamListener;
import dialog.IDialogListener;
import dmlog.Logger;

/**
 * DmServiceWrapper
 *
 *
 */
public class DmServiceWrapper implements DialogInterface2 {
    private static final String TAG = "DmServiceWrapper";

    /**
     * Must be non-null: the constructor takes it without a check and every method dereferences it.
     */
    private DialogInterface2 engine;

    public DmServiceWrapper(DialogInterface2 engine) {
        this.engine = engine;
    }

    @Override
    public IBinder asBinder() {
        return engine.asBinder();
    }

    @Override
    public void destroy() {
        Logger.info(TAG, "destroy ability engine");
        try {
            engine.destroy();
        } catch (RemoteException e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public String doDialog(String payLoad) {
        try {
            return engine.doDialog(payLoad);
        } catch (RemoteException e) {
            Logger.error(TAG, e);
        }
        // Example: a RemoteException from engine.doDialog("hi") yields "" rather than null or an
        // exception.
        return "";
    }

    @Override
    public void doEvent(String event) {
        try {
            engine.doEvent(event);
        } catch (RemoteException e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void init(IDialogListener callback) {
        Logger.info(TAG, "init");
        try {
            engine.init(callback);
        } catch (RemoteException e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public String query(String input, DialogStreamListener callback) {
        try {
            return engine.query(input, callback);
        } catch (RemoteException e) {
            Logger.error(TAG, e);
        }
        // Same empty-string fallback as doDialog when the streaming query fails remotely.
        return "";
    }
}
