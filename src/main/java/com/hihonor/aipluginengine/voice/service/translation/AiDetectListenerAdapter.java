/*
 * Bridges detection callbacks that arrive over the IDetectListener binder to the app-side
 * AiDetectListener, passing error codes, messages and TextDetectResult objects through unchanged.
 */
package com.hihonor.aipluginengine.voice.service.translation;

import com.hihonor.aipluginengine.voice.interfaces.translation.AiDetectListener;
import com.hihonor.aipluginengine.voice.remote.translation.IDetectListener;
import com.hihonor.aipluginengine.voice.remote.translation.TextDetectResult;

class AiDetectListenerAdapter extends IDetectListener.Stub {
    private AiDetectListener mListener;

    public AiDetectListenerAdapter(AiDetectListener listener) {
        // Rejecting null at construction lets both callbacks forward to mListener without a check.
        if (null == listener) {
            throw new NullPointerException();
        }
        this.mListener = listener;
    }

    @Override
    public void onDetectError(int code, String msg) {
        mListener.onDetectError(code, msg);
    }

    @Override
    public void onDetectResult(TextDetectResult result) {
        mListener.onDetectResult(result);
    }
}
