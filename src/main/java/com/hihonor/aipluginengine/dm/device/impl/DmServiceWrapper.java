/*
 * Delegates every IDialogInterface call to the wrapped dialog manager and turns a RemoteException
 * into a LogUtil error entry, so callers never have to handle that checked exception. Calls that
 * return a string fall back to an empty string when the remote call fails; void calls simply
 * return.
 */
package com.hihonor.aipluginengine.dm.device.impl;

import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.dm.device.utils.LogUtil;
import com.hihonor.aipluginengine.dm.service.IDialogInterface;
import com.hihonor.aipluginengine.dm.service.IDialogListener;
import com.hihonor.aipluginengine.dm.service.IDialogStreamListener;

/**
 * Wraps an IDialogInterface and logs its remote exceptions instead of throwing them
 *
 */
public class DmServiceWrapper implements IDialogInterface {
    private static final String TAG = "DmServiceWrapper";

    /**
     * The delegate that receives each call; it is assigned once by the constructor and never
     * replaced.
     */
    private IDialogInterface dialogManager;

    /**
     * constructor
     *
     * @param dialogManager dialogManager
     */
    public DmServiceWrapper(IDialogInterface dialogManager) {
        this.dialogManager = dialogManager;
    }

    @Override
    public IBinder asBinder() {
        // Passed straight through without a try block because asBinder declares no
        // RemoteException.
        return dialogManager.asBinder();
    }

    @Override
    public void destroy() {
        LogUtil.info(TAG, "destroy ability engine");
        try {
            this.dialogManager.destroy();
        } catch (RemoteException exception) {
            LogUtil.error(TAG, exception);
        }
    }

    @Override
    public String doDialog(String json) {
        try {
            return this.dialogManager.doDialog(json);
        } catch (RemoteException exception) {
            LogUtil.error(TAG, exception);
        }
        // Reached only after a RemoteException, so callers get an empty string instead of an
        // exception; a successful call could also return an empty string, so the value alone does
        // not tell the two apart. Runtime exceptions from the delegate are not caught and still
        // propagate.
        return "";
    }

    @Override
    public String doDialogStream(String json, IDialogStreamListener listener) {
        try {
            return this.dialogManager.doDialogStream(json, listener);
        } catch (RemoteException exception) {
            LogUtil.error(TAG, exception);
        }
        // Same empty-string fallback as doDialog, applied to the streaming call.
        return "";
    }

    @Override
    public void doEvent(String json) {
        try {
            this.dialogManager.doEvent(json);
        } catch (RemoteException exception) {
            LogUtil.error(TAG, exception);
        }
    }

    @Override
    public void init(IDialogListener callback) {
        LogUtil.info(TAG, "init");
        try {
            this.dialogManager.init(callback);
        } catch (RemoteException exception) {
            LogUtil.error(TAG, exception);
        }
    }
}
