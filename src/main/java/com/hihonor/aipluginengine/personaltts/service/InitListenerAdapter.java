/*
 * Bridges init results from the remote engine to the app: as an IResultListener.Stub it is passed
 * to the remote init call, and its success and error callbacks forward to the wrapped
 * InitListener.
 */
package com.hihonor.aipluginengine.personaltts.service;

import android.os.RemoteException;
import com.hihonor.aipluginengine.personaltts.interfaces.InitListener;

public class InitListenerAdapter extends IResultListener.Stub {
    private final InitListener initListener;

    /**
     * Rejects a null listener with NullPointerException, so the field is non-null afterwards.
     */
    public InitListenerAdapter(InitListener initListener) {
        if (initListener != null) {
            this.initListener = initListener;
        } else {
            throw new NullPointerException();
        }
    }

    @Override // com.hihonor.aipluginengine.personaltts.service.IResultListener
    public void onInitError(int errorCode, String message) throws RemoteException {
        InitListener listener = this.initListener;
        if (listener != null) {
            listener.onError(errorCode, message);
        }
    }

    @Override // com.hihonor.aipluginengine.personaltts.service.IResultListener
    public void onInitSuccess() {
        InitListener listener = this.initListener;
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
