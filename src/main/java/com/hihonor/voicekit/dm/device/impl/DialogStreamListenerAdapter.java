/*
 * Relays stream callbacks from the DialogStreamListener stub to a local DialogStreamListener, and
 * logs and drops results and errors when no local listener was given.
 */
package com.hihonor.voicekit.dm.device.impl;

import android.os.RemoteException;

import com.hihonor.voicekit.dm.service.IDialogStreamResult;

import dialog.ipc.DialogStreamListener;
import dmlog.Logger;

/**
 * DialogStreamListenerAdapter.
 *
 */
public class DialogStreamListenerAdapter extends DialogStreamListener.DialogStreamListenerStub {
    private DialogStreamListener localListener;

    /**
     * The listener may be null; onDmStreamResult and onError then log and return instead of
     * forwarding.
     */
    public DialogStreamListenerAdapter(DialogStreamListener localListener) {
        this.localListener = localListener;
    }

    @Override
    public boolean isCanceled() throws RemoteException {
        // Answers the cancel query straight from the local listener, so the caller sees its cancel
        // state at the moment of each call.
        return localListener.isCanceled();
    }

    @Override
    public void onDmStreamResult(IDialogStreamResult res) throws RemoteException {
        if (localListener == null) {
            Logger.error(DialogStreamListenerAdapter.class.getSimpleName(), "localListener is null");
            return;
        }
        localListener.onDmStreamResult(res);
    }

    @Override
    public void onError(int code, String errMsg) throws RemoteException {
        if (localListener == null) {
            Logger.error(DialogStreamListenerAdapter.class.getSimpleName(), "localListener is null");
            return;
        }
        localListener.onError(code, errMsg);
    }
}
