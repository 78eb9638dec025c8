/*
 * Relays init results from the binder stub to a ResultCallback2: success goes to onSuccess, and an
 * init error goes to onError with its code and detail.
 */
package com.hihonor.voicekit.voiceadd.service;

import android.os.RemoteException;
import app.callback.ResultCallback2;

public class ResultListenerAdapter extends ResultListener.ResultListenerStub {
    private final ResultCallback2 listener;

    public ResultListenerAdapter(ResultCallback2 listenerIn) {
        if (listenerIn != null) {
            this.listener = listenerIn;
            return;
        }

        // throw null raises NullPointerException, so a null callback never gets stored and the
        // later null checks always pass.
        throw null;
    }

    @Override
    public void onInitError(int errorCode, String errorDetail) throws RemoteException {
        if (listener != null) {
            listener.onError(errorCode, errorDetail);
        }
    }

    @Override
    public void onInitSuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
