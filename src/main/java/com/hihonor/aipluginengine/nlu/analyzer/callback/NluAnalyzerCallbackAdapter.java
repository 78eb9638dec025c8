package com.hihonor.aipluginengine.nlu.analyzer.callback;

import com.hihonor.aipluginengine.nlu.analyzer.service.ICallback;

/**
 * An adapter class that implements the ICallback interface
 * and delegates method calls to an NluAnalyzerCallback object.
 * If the NluAnalyzerCallback object is null, the method call will be ignored.
 *
 * @hide
 */
@SuppressWarnings("PMD.UnnecessaryInterfaceKeyword")
public class NluAnalyzerCallbackAdapter extends ICallback.Stub {
    /**
     * Null is allowed here; every callback method below checks it and then does nothing, so a
     * caller may pass no listener.
     */
    private final NluAnalyzerCallback callback;

    /**
     * Constructs an NluAnalyzerCallbackAdapter with the specified NluAnalyzerCallback object.
     *
     * @param callback The NluAnalyzerCallback object to be wrapped by this adapter.
     */
    public NluAnalyzerCallbackAdapter(NluAnalyzerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onEnd() {
        if (callback != null) {
            callback.onEnd();
        }
    }

    @Override
    public void onPartialResult(String result) {
        // The string arrives as read from the parcel and may be null if the sender wrote null.
        if (callback != null) {
            callback.onPartialResult(result);
        }
    }

    @Override
    public void onError(int error, String message) {
        if (callback != null) {
            callback.onError(error, message);
        }
    }
}
