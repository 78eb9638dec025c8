/*
 * Receives synthesis callbacks from the remote engine as an ISynthesisListener.Stub and forwards
 * each one to the app's SynthesisCallback. A null callback is accepted and turns every forward
 * into a no-op.
 */
package com.hihonor.aipluginengine.personaltts.service;

import com.hihonor.aipluginengine.personaltts.interfaces.SynthesisCallback;

public class SynthesisCallbackAdapter extends ISynthesisListener.Stub {
    private final SynthesisCallback synthesisCallback;

    public SynthesisCallbackAdapter(SynthesisCallback synthesisCallback) {
        this.synthesisCallback = synthesisCallback;
    }

    @Override // com.hihonor.aipluginengine.personaltts.service.ISynthesisListener
    public void onAudioAvailable(String audio) {
        // A null audio string throws NullPointerException rather than reaching the callback, even
        // when the callback itself is null.
        if (audio == null) {
            throw new NullPointerException("audio callback is null");
        } else if (this.synthesisCallback != null) {
            this.synthesisCallback.onAudioAvailable(audio);
        }
    }

    @Override // com.hihonor.aipluginengine.personaltts.service.ISynthesisListener
    public void onDone() {
        if (this.synthesisCallback != null) {
            this.synthesisCallback.onDone();
        }
    }

    @Override // com.hihonor.aipluginengine.personaltts.service.ISynthesisListener
    public void onError(int errorCode, String errorMessage) {
        if (this.synthesisCallback != null) {
            this.synthesisCallback.onError(errorCode, errorMessage);
        }
    }

    @Override // com.hihonor.aipluginengine.personaltts.service.ISynthesisListener
    public void onStart() {
        if (this.synthesisCallback != null) {
            this.synthesisCallback.onStart();
        }
    }
}
