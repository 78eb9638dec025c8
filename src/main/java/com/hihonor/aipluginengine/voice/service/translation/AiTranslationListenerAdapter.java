/*
 * Forwards remote translation callbacks to the app listener and records whether the remote init
 * has completed; AiTextTranslationImpl reads that flag to gate detect.
 */
package com.hihonor.aipluginengine.voice.service.translation;

import com.hihonor.aipluginengine.voice.interfaces.translation.AiTranslationListener;
import com.hihonor.aipluginengine.voice.remote.translation.ITranslationListener;

class AiTranslationListenerAdapter extends
        ITranslationListener.Stub {
    private boolean mIsInited;
    private AiTranslationListener mListener;

    public AiTranslationListenerAdapter(AiTranslationListener listener) {
        if (null == listener) {
            throw new NullPointerException();
        }
        mListener = listener;
    }

    public boolean isInited() {
        return mIsInited;
    }

    @Override
    public void onError(int error, String reason) {
        mListener.onError(error, reason);
    }

    @Override
    public void onInited() {
        // The flag is set before the app is notified, so a detect issued from inside onInited
        // already passes the readiness check.
        mIsInited = true;
        mListener.onInited();
    }

}
