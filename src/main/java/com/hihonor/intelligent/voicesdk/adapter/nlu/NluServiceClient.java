/*
 * Wraps an NLU client from either the voice engine or the AI plugin engine, chosen once in the
 * constructor through PluginUtils. init stores the caller's callback in a volatile field and
 * registers an engine callback that re-reads that field on each event. After destroy clears the
 * field, later connect or disconnect events are dropped rather than forwarded. destroy tears down
 * the delegate first and then clears the callback, logging a warning when none was set.
 */
package com.hihonor.intelligent.voicesdk.adapter.nlu;

import android.content.Context;

import com.hihonor.intelligent.voicesdk.adapter.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;
import com.hihonor.voicekit.nlu.ConnectCallback;
import com.hihonor.voicekit.nlu.NluClient;

/**
 * nlu服务客户端，包括初始化服务、销毁服务及联系人分词等接口
 */
public class NluServiceClient {
    private static final String TAG = "NluServiceClient";

    private final boolean isVoiceEngineAvailable;
    private com.hihonor.aipluginengine.nlu.NluServiceClient nluServiceClientInAiEngine;
    private NluClient nluServiceClientInVoiceEngine;
    /**
     * Volatile so a value written by init or destroy is seen by engine callbacks on any thread;
     * null before a successful init and after destroy.
     */
    private volatile NluServiceConnectCallback nluServiceConnectCallback;

    public NluServiceClient(Context context) {
        // Unlike the other adapters, there is no overload to force the engine; the choice always
        // comes from PluginUtils.
        boolean isVoiceEngineAvailable = PluginUtils.isSupportNluInVoiceEngine(context);
        this.isVoiceEngineAvailable = isVoiceEngineAvailable;
        LogUtil.info(TAG, "use voice engine: " + isVoiceEngineAvailable);
        if (isVoiceEngineAvailable) {
            nluServiceClientInVoiceEngine = new NluClient();
        } else {
            nluServiceClientInAiEngine = new com.hihonor.aipluginengine.nlu.NluServiceClient();
        }
    }

    public void destroy() {
        if (isVoiceEngineAvailable) {
            nluServiceClientInVoiceEngine.destroy();
        } else {
            nluServiceClientInAiEngine.destroy();
        }
        // A null callback here means init never stored one or destroy already ran; the warning is
        // the only effect, and the delegate destroy above has still run.
        if (nluServiceConnectCallback == null) {
            LogUtil.warning(TAG, "nlu service is already destroyed.");
        } else {
            this.nluServiceConnectCallback = null;
        }
    }

    public NluServiceConnectCallback getServiceConnectCallback() {
        return nluServiceConnectCallback;
    }

    public boolean init(Context context, NluServiceConnectCallback serviceConnectCallback) {
        // Returns false without touching the delegate when either argument is null; otherwise the
        // result is the delegate's own init result.
        if (context == null || serviceConnectCallback == null) {
            LogUtil.error(TAG, "context and serviceConnectCallback should not be null.");
            return false;
        }
        // Stored before the delegate's init, so a connect event raised during that call is
        // delivered.
        this.nluServiceConnectCallback = serviceConnectCallback;
        if (isVoiceEngineAvailable) {
            return nluServiceClientInVoiceEngine.init(context,
                new ConnectCallback() {
                    @Override
                    public void onServiceDisconnected() {
                        // Copied into a local so that a destroy between the null check and the
                        // call cannot turn the read into a NullPointerException.
                        NluServiceConnectCallback callback = NluServiceClient.this.nluServiceConnectCallback;
                        if (callback != null) {
                            callback.onServiceDisconnected();
                        }
                    }

                    @Override
                    public void onServiceConnect(int i, String s) {
                        NluServiceConnectCallback callback = NluServiceClient.this.nluServiceConnectCallback;
                        if (callback != null) {
                            callback.onServiceConnect(i, s);
                        }
                    }
                });
        } else {
            return nluServiceClientInAiEngine.init(context,
                    new com.hihonor.aipluginengine.nlu.NluServiceConnectCallback() {
                        @Override
                        public void onServiceDisconnected() {
                            NluServiceConnectCallback callback = NluServiceClient.this.nluServiceConnectCallback;
                            if (callback != null) {
                                callback.onServiceDisconnected();
                            }
                        }

                        @Override
                        public void onServiceConnect(int i, String s) {
                            NluServiceConnectCallback callback = NluServiceClient.this.nluServiceConnectCallback;
                            if (callback != null) {
                                callback.onServiceConnect(i, s);
                            }
                        }
                    });
        }
    }

    /**
     * nlu 联系人分词接口
     *
     * @param param 需要分词的联系人
     * @return 分词结果
     */
    public String participleContact(String param) {
        if (isVoiceEngineAvailable) {
            return nluServiceClientInVoiceEngine.participleContact(param);
        } else {
            return nluServiceClientInAiEngine.participleContact(param);
        }
    }
}
