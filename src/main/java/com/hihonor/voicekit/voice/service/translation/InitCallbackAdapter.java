/*
 * Binder-side init listener that forwards the remote init outcome to an InitListener2 and records
 * success in a flag that AiTextTranslationImpl2 reads through isInited.
 */
package com.hihonor.voicekit.voice.service.translation;

import app.voice.listener.InitListener2;
import remote.IInitListener;

class InitCallbackAdapter extends IInitListener.InitListenerStub {
    private boolean inited;
    private InitListener2 listener;

    public InitCallbackAdapter(InitListener2 listenerIn) {
        if (listenerIn != null) {
            this.listener = listenerIn;
            return;
        }
        // throw null raises NullPointerException, so a null listener is rejected at construction.
        throw null;
    }

    public boolean isInited() {
        return this.inited;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        this.listener.onError(errorCode, errorMsg);
    }

    @Override
    public void onInited() {
        this.inited = true;
        this.listener.onInited();
    }
}
