/*
 * Wraps a ResultCallback as an NlgResultListener binder stub, the form NlgClient passes to the
 * service for result reporting.
 */
package com.hihonor.voicekit.nlg.service;

import de.ResultCallback;

public class ResultListenerAdapter extends NlgResultListener.Stub {
    /**
     * parameter construction method
     *
     * @param callback ResultCallback
     */
    public ResultListenerAdapter(ResultCallback callback) {
        // A null callback fails here with NullPointerException.
        callback.getClass();
    }

    @Override
    public void onResult(int errCode, String errMsg) {
        throw null;
    }

    @Override
    public void onComplete() {
        throw null;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        throw null;
    }
}
