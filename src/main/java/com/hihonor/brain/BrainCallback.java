/*
 * Base for result callbacks handed to the brain service. Each instance is a binder stub, so the
 * remote side can call onResult across processes. resultCallback lets one callback forward to
 * another, and onTimeout only logs an error unless overridden.
 */
package com.hihonor.brain;

import android.os.RemoteException;
import java.util.Map;

public abstract class BrainCallback extends IBrainCallback.BrainCallbackStub {
    private static final String TAG = "BrainCallback";
    protected BrainCallback resultCallback;

    @Override
    public abstract void onResult(Map map) throws RemoteException;

    public void clearResultCallback() {
        this.resultCallback = null;
    }

    public void onTimeout() {
        BrainLogger.error(TAG, "onTimeout");
    }

    public void setResultCallback(BrainCallback callback) {
        this.resultCallback = callback;
    }
}
