/*
 * Puts one of two dialog engine implementations behind DmService, choosing at construction between
 * the voice engine and the AI plugin engine. The single-argument constructor asks PluginUtils for
 * that choice. Only the chosen delegate is created, and every later call branches on the same
 * final flag, so the other delegate field stays null. Streaming and init callbacks are wrapped in
 * engine-specific listener types that copy results into this package's types and forward them to
 * the caller's listener. The listener passed to init is kept in a field that the forwarding
 * callbacks read when they fire.
 */
package com.hihonor.intelligent.voicesdk.adapter.dm;

import android.content.Context;
import android.os.IBinder;

import com.hihonor.intelligent.voicesdk.adapter.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;

import dialog.ipc.DialogStreamListener;

public class DmServiceImpl implements DmService {
    private static final String TAG = "DmServiceImpl";

    /**
     * Fixed for the object's lifetime; it decides which of the two delegate fields below is
     * assigned and used.
     */
    private final boolean isVoiceEngineAvailable;
    /**
     * Assigned only when isVoiceEngineAvailable is false; null otherwise.
     */
    private com.hihonor.aipluginengine.dm.device.impl.DmServiceImpl dmServiceInAiEngine;
    /**
     * Assigned only when isVoiceEngineAvailable is true; null otherwise.
     */
    private com.hihonor.voicekit.dm.device.impl.DmServiceImpl dmServiceInVoiceEngine;
    /**
     * Set by init and read by the engine callbacks at the moment they fire, so a later init call
     * also redirects callbacks registered by an earlier one.
     */
    private DialogListener dialogListener;

    /**
     * Lets PluginUtils decide whether dialog runs in the voice engine on this device.
     */
    public DmServiceImpl(Context context) {
        this(context, PluginUtils.isSupportDmInVoiceEngine(context));
    }

    /**
     * Allows the engine to be forced; for example, passing false builds the AI plugin engine
     * delegate even where the voice engine is supported.
     */
    public DmServiceImpl(Context context, boolean isVoiceEngineAvailable) {
        this.isVoiceEngineAvailable = isVoiceEngineAvailable;
        LogUtil.info(TAG, "use voice engine: " + isVoiceEngineAvailable);
        if (isVoiceEngineAvailable) {
            dmServiceInVoiceEngine = new com.hihonor.voicekit.dm.device.impl.DmServiceImpl(context);
        } else {
            dmServiceInAiEngine = new com.hihonor.aipluginengine.dm.device.impl.DmServiceImpl(context);
        }
    }

    @Override
    public void destroy() {
        if (isVoiceEngineAvailable) {
            dmServiceInVoiceEngine.destroy();
        } else {
            dmServiceInAiEngine.destroy();
        }
    }

    @Override
    public String doDialog(String input) {
        if (isVoiceEngineAvailable) {
            return dmServiceInVoiceEngine.doDialog(input);
        } else {
            return dmServiceInAiEngine.doDialog(input);
        }
    }

    @Override
    public String doDialogStream(String input, IDialogStreamListener listener) {
        // The voice engine's result carries text and action, which are mapped onto the data and
        // type of a fresh adapter result object for each callback.
        if (isVoiceEngineAvailable) {
            return dmServiceInVoiceEngine.doDialogStream(input,
                new DialogStreamListener() {
                    @Override
                    public IBinder asBinder() {
                        return listener.asBinder();
                    }

                    @Override
                    public boolean isCanceled() {
                        return listener.isCanceled();
                    }

                    @Override
                    public void onDmStreamResult(com.hihonor.voicekit.dm.service.IDialogStreamResult result) {
                        IDialogStreamResult iResult = new IDialogStreamResult();
                        iResult.setData(result.getText());
                        iResult.setType(result.getAction());
                        listener.onDmStreamResult(iResult);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        listener.onError(errorCode, errorMsg);
                    }
                });
        } else {
            // The AI plugin engine's result already uses data and type, so the fields copy across
            // under the same names.
            return dmServiceInAiEngine.doDialogStream(input,
                new com.hihonor.aipluginengine.dm.service.IDialogStreamListener() {
                    @Override
                    public IBinder asBinder() {
                        return listener.asBinder();
                    }

                    @Override
                    public boolean isCanceled() {
                        return listener.isCanceled();
                    }

                    @Override
                    public void onDmStreamResult(
                        com.hihonor.aipluginengine.dm.service.IDialogStreamResult result) {
                        IDialogStreamResult iResult =
                            new IDialogStreamResult();
                        iResult.setData(result.getData());
                        iResult.setType(result.getType());
                        listener.onDmStreamResult(iResult);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        listener.onError(errorCode, errorMsg);
                    }
                });
        }
    }

    @Override
    public void doEvent(String input) {
        if (isVoiceEngineAvailable) {
            dmServiceInVoiceEngine.doEvent(input);
        } else {
            dmServiceInAiEngine.doEvent(input);
        }
    }

    /**
     * A null listener throws NullPointerException before any field changes. Success or failure of
     * engine initialisation is reported afterwards through onInited or onError.
     */
    public void init(DialogListener listener) {
        LogUtil.info(TAG, "dialog init called");
        if (listener == null) {
            throw new NullPointerException("listener is null");
        }

        // Stored before the engine's init call, so a callback fired during that call already finds
        // the listener set.
        dialogListener = listener;
        if (isVoiceEngineAvailable) {
            dmServiceInVoiceEngine.init(new com.hihonor.voicekit.dm.device.impl.DialogListener() {
                @Override
                public void onError(int code, String errMsg) {
                    DmServiceImpl.this.dialogListener.onError(code, errMsg);
                }

                @Override
                public void onInited() {
                    DmServiceImpl.this.dialogListener.onInited();
                }
            });
        } else {
            dmServiceInAiEngine.init(new com.hihonor.aipluginengine.dm.device.impl.DialogListener() {
                @Override
                public void onError(int code, String errMsg) {
                    DmServiceImpl.this.dialogListener.onError(code, errMsg);
                }

                @Override
                public void onInited() {
                    DmServiceImpl.this.dialogListener.onInited();
                }
            });
        }
    }
}
