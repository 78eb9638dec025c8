/*
 * Declares the personal text-to-speech operations that PersonServiceImpl routes to a backend:
 * initialisation, cache loading, plain and streamed synthesis, stopping by session id, and engine
 * teardown.
 */
package com.hihonor.intelligent.voicesdk.adapter.personaltts;

import android.os.RemoteException;
import android.os.Bundle;

import java.util.Map;

public interface PersonTtsService {

    void destroyEngine() throws RemoteException;

    /**
     * 初始化接口
     *
     * @param config 配置参数
     * @param initListener 初始化结果回调
     */
    void init(Map<String, String> config, InitListener initListener);

    void loadCacheAudio(Bundle configBundle, SynthesisCallback synthesisCallback);

    /**
     * Only this method, destroyEngine and stopSynthesis declare RemoteException.
     */
    void startStreamSynthesis(Bundle configBundle, SynthesisCallback synthesisCallback) throws RemoteException;

    void startSynthesis(
            String sessionId,
            String textToSynth,
            String packageName,
            final SynthesisCallback synthesisCallback);

    void stopSynthesis(String sessionId) throws RemoteException;
}
