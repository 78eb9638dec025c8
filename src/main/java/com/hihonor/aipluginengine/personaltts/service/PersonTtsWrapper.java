/*
 * Adapts the binder-backed IPersonTts for local callers. Each method delegates to the wrapped
 * instance and turns a RemoteException into an error log, so the methods declare none and
 * PersonServiceImpl calls them without try blocks. init, startStreamSynthesis, startSynthesis and
 * stopSynthesis first reject null arguments with NullPointerException, while destroyEngine and
 * loadCacheAudio pass their arguments straight on. A failed remote call leaves no trace for the
 * caller beyond the log.
 */
package com.hihonor.aipluginengine.personaltts.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.personaltts.utils.LogUtil;

import java.util.Map;

public class PersonTtsWrapper implements IPersonTts {
    private static final String TAG = PersonTtsWrapper.class.getSimpleName();
    /**
     * Stored unchecked by the constructor; if it is null, every delegating method throws
     * NullPointerException.
     */
    private final IPersonTts personTts;

    public PersonTtsWrapper(IPersonTts personTts) {
        this.personTts = personTts;
    }

    @Override // com.hihonor.aipluginengine.personaltts.service.IPersonTts
    public IBinder asBinder() {
        return null;
    }

    @Override // com.hihonor.aipluginengine.personaltts.service.IPersonTts
    public void destroyEngine() {
        try {
            this.personTts.destroyEngine();
        } catch (RemoteException e) {
            LogUtil.error(TAG, "PERSONAL_TTS_SDK destroy engine exception:" + e.getMessage());
        }
    }

    @Override // com.hihonor.aipluginengine.personaltts.service.IPersonTts
    public void init(Map<String, String> map, IResultListener iResultListener) {
        // The null checks run before the remote call, so bad arguments surface to the caller as
        // exceptions while transport failures are only logged.
        if (map == null || iResultListener == null) {
            throw new NullPointerException("init parameters or listener is null");
        }
        try {
            this.personTts.init(map, iResultListener);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "PERSONAL_TTS_SDK init exception:" + e.getMessage());
        }
    }

    @Override // com.hihonor.aipluginengine.personaltts.service.IPersonTts
    public void loadCacheAudio(Bundle bundle, ISynthesisListener iSynthesisListener) {
        // No argument checks here; the bundle and listener go to the remote call as given.
        try {
            this.personTts.loadCacheAudio(bundle, iSynthesisListener);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "PERSONAL_TTS_SDK start synthesis exception:" + e.getMessage());
        }
    }

    @Override // com.hihonor.aipluginengine.personaltts.service.IPersonTts
    public void startStreamSynthesis(Bundle bundle, ISynthesisListener iSynthesisListener) {
        if (bundle == null || iSynthesisListener == null) {
            throw new NullPointerException("synthesis bundle or listener is null");
        }
        try {
            this.personTts.startStreamSynthesis(bundle, iSynthesisListener);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "PERSONAL_TTS_SDK start synthesis exception:" + e.getMessage());
        }
    }

    @Override // com.hihonor.aipluginengine.personaltts.service.IPersonTts
    public void startSynthesis(String appId, String text, String style, ISynthesisListener iSynthesisListener) {
        if (appId == null || text == null || style == null) {
            throw new NullPointerException("synthesis param is null");
        } else if (iSynthesisListener == null) {
            throw new NullPointerException("listener is null");
        } else {
            try {
                this.personTts.startSynthesis(appId, text, style, iSynthesisListener);
            } catch (RemoteException e) {
                LogUtil.error(TAG, "PERSONAL_TTS_SDK start synthesis exception:" + e.getMessage());
            }
        }
    }

    @Override // com.hihonor.aipluginengine.personaltts.service.IPersonTts
    public void stopSynthesis(String appId) {
        if (appId == null) {
            throw new NullPointerException("stop synthesis appId is null");
        }
        try {
            this.personTts.stopSynthesis(appId);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "PERSONAL_TTS_SDK stop synthesis exception:" + e.getMessage());
        }
    }
}
