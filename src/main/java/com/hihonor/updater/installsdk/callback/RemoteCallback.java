package com.hihonor.updater.installsdk.callback;

import com.hihonor.updater.installsdk.aidl.IRemoteCallback;
import com.hihonor.updater.installsdk.utils.ChangedPageHelper;

/**
 * Forwards remote responses to {@link #handleResponse(int, String)} and logs
 * anything thrown there instead of letting it propagate.
 */
public abstract class RemoteCallback extends IRemoteCallback.Stub {
    /**
     * Runs on the binder thread; catching Throwable keeps a subclass failure from reaching the
     * remote caller.
     */
    @Override
    public void onResponse(int code, String data) {
        try {
            handleResponse(code, data);
        } catch (Throwable e) {
            ChangedPageHelper.logError("RemoteCallback", "onResponse error " + e);
        }
    }

    public abstract void handleResponse(int code, String data);
}
