/*
 * Exposes one NLU analysis API and forwards every call to one of two backends, chosen once in the
 * constructor: the voice engine's NluClient or the AI plugin engine's NluAnalyzerServiceClient.
 * Each method reads the fixed flag, checks that the matching client is non-null, and delegates to
 * it. If the client is missing, the method logs and returns an empty string, false, or nothing.
 * init stores the caller's connect callback in a volatile field and registers a wrapper that reads
 * that field on every event. destroy and releaseResources do nothing unless that field is set, and
 * destroy clears it, which also silences later connect events.
 */
package com.hihonor.intelligent.voicesdk.adapter.nluanalyzer;

import android.content.Context;

import com.hihonor.intelligent.voicesdk.adapter.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;
import com.hihonor.voicekit.ccnlu.NluClient;
import com.hihonor.voicekit.ccnlu.NluServiceCallback;

import nlucallback.NluStreamCallback;

public class NluAnalyzerServiceClient {
    private static final String TAG = "CCNluClientAdapter";
    /**
     * Fixed at construction. When true, only the voice-engine client field is assigned; when
     * false, only the plugin-engine client field is. The other field stays null for the life of
     * the object.
     */
    private final boolean isVoiceEngineAvailable;

    /**
     * Set by init and cleared by destroy. It serves both as the target of connect events and as
     * the marker that destroy and releaseResources test. It is volatile so that a write on one
     * thread is visible to the callback wrappers and other methods that read it on another thread.
     */
    private volatile NluAnalyzerServiceConnectCallback nluServiceConnectCallback;

    /**
     * Written with its full name because it has the same simple name as this class. It is assigned
     * only when the voice engine is not used.
     */
    private com.hihonor.aipluginengine.nlu.analyzer.NluAnalyzerServiceClient
            aiplugineNluAnalyzerServiceClient;
    /**
     * Assigned only when the voice engine is used.
     */
    private NluClient voiceEngineNluAnalyzerServiceClient;

    /**
     * Lets PluginUtils decide the backend by checking the voice engine for the "centralcontrolnlu"
     * plugin. True selects the voice engine; false selects the plugin engine.
     */
    public NluAnalyzerServiceClient(Context context) {
        this(context, PluginUtils.checkPluginInVoiceEngine(context, "centralcontrolnlu"));
    }

    /**
     * Creates exactly one backend client, matching the flag. No connection is made here, so init
     * must be called before the analysis methods can reach a live service.
     */
    public NluAnalyzerServiceClient(Context context, boolean useVoiceEngineCapability) {
        isVoiceEngineAvailable = useVoiceEngineCapability;
        LogUtil.info(TAG, "use voice engine: " + isVoiceEngineAvailable);
        if (isVoiceEngineAvailable) {
            voiceEngineNluAnalyzerServiceClient = new NluClient();
        } else {
            aiplugineNluAnalyzerServiceClient =
                    new com.hihonor.aipluginengine.nlu.analyzer.NluAnalyzerServiceClient();
        }
    }

    /**
     * Synchronous analysis that returns the backend's string unchanged. It returns "" when the
     * selected client is null, which a caller cannot tell apart from a backend that itself returns
     * "".
     */
    public String analyzeAssistant(String query) {
        LogUtil.info(TAG, "analyzeAssistant");
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.analyzeAssistant(query);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.analyzeAssistant(query);
        }
    }

    /**
     * Streaming variant. The caller's callback is wrapped in the backend's own callback type,
     * which forwards onStart, onPartialResult, onError and onEnd unchanged. The wrapper calls
     * callback directly, so callback must be non-null. The returned string is whatever the backend
     * returns synchronously, or "" when the client is missing.
     */
    public String analyzeAssistant(String query, NluAnalyzerCallback callback) {
        LogUtil.info(TAG, "analyzeAssistant with callback");
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            // The voice engine exposes streaming under a separate method name and takes an
            // NluStreamCallback.
            return voiceEngineNluAnalyzerServiceClient.analyzeAssistantWithCallback(query, new NluStreamCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onPartialResult(String partialResult) {
                    callback.onPartialResult(partialResult);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    callback.onError(errorCode, errorMessage);
                }

                @Override
                public void onEnd() {
                    callback.onEnd();
                }
            });
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            // The plugin engine overloads analyzeAssistant and takes its own NluAnalyzerCallback
            // interface, which has the same four events.
            return aiplugineNluAnalyzerServiceClient.analyzeAssistant(
                    query, new com.hihonor.aipluginengine.nlu.analyzer.callback.NluAnalyzerCallback() {
                        @Override
                        public void onStart() {
                            callback.onStart();
                        }

                        @Override
                        public void onPartialResult(String partialResult) {
                            callback.onPartialResult(partialResult);
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            callback.onError(errorCode, errorMessage);
                        }

                        @Override
                        public void onEnd() {
                            callback.onEnd();
                        }
                    });
        }
    }

    /**
     * Forwards to analyzeDialog on either backend, with the same "" result when the client is
     * missing.
     */
    public String analyzeDialog(String query) {
        LogUtil.info(TAG, "start analyzeDialog");
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.analyzeDialog(query);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.analyzeDialog(query);
        }
    }

    /**
     * The two backends name this operation differently: analyzeGallery on the voice engine and
     * analyzeGalleryIntention on the plugin engine.
     */
    public String analyzeGalleryIntention(String query) {
        LogUtil.info(TAG, "analyzeGalleryIntention start.");
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.analyzeGallery(query);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.analyzeGalleryIntention(query);
        }
    }

    /**
     * Acts only if init has stored a callback; otherwise it logs and returns, so a second destroy
     * is harmless. The voice engine releases model resources, while the plugin engine calls its
     * own destroy. If the client is null, it returns before clearing the callback, so the stored
     * callback stays set.
     */
    public void destroy() {
        LogUtil.info(TAG, "destroy");
        if (nluServiceConnectCallback == null) {
            LogUtil.warning(TAG, "nlu service is already destroyed.");
            return;
        }
        LogUtil.info(TAG, "start releaseModelResources");
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            voiceEngineNluAnalyzerServiceClient.releaseModelResources();
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aiplugineNluAnalyzerServiceClient.destroy();
        }
        // Clearing the callback makes later destroy and releaseResources calls return early. It
        // also makes the init wrappers drop any connect or disconnect event that arrives
        // afterwards.
        this.nluServiceConnectCallback = null;
    }

    /**
     * Plain forwarding of text to the selected backend, returning "" when no client exists.
     */
    public String getNormalizedExtendEntity(String text) {
        LogUtil.info(TAG, "getNormalizedExtendEntity start:");
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.getNormalizedExtendEntity(text);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.getNormalizedExtendEntity(text);
        }
    }

    /**
     * Plain forwarding to getSmoothText; returns "" when no client exists.
     */
    public String getSmoothText(String text) {
        LogUtil.info(TAG, "getSmoothText start:");
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.getSmoothText(text);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.getSmoothText(text);
        }
    }

    /**
     * Returns false when the client is missing, as well as when the backend reports it is not
     * connected. The voice engine names this check isConnected.
     */
    public boolean hasConnected() {
        LogUtil.info(TAG, "hasConnected called");
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return false;
            }
            return voiceEngineNluAnalyzerServiceClient.isConnected();
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return false;
            }
            return aiplugineNluAnalyzerServiceClient.hasConnected();
        }
    }

    /**
     * Rejects a null context or callback before storing anything, so a failed call of that kind
     * leaves any earlier callback in place. Its result is the backend's own init result.
     */
    public boolean init(Context context, NluAnalyzerServiceConnectCallback serviceConnectCallback) {
        LogUtil.info(TAG, "init nlu analyzer sdk");
        if (context == null || serviceConnectCallback == null) {
            LogUtil.error(TAG, "context and serviceConnectCallback should not be null.");
            return false;
        }
        // The callback is stored before the client is checked or initialised. So even when the
        // backend init returns false, the field is set and destroy or releaseResources will still
        // proceed.
        this.nluServiceConnectCallback = serviceConnectCallback;
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return false;
            }
            // The wrapper reads the field itself rather than capturing serviceConnectCallback.
            // That way, once destroy clears the field, later events are dropped instead of
            // reaching the caller.
            return voiceEngineNluAnalyzerServiceClient.init(context, new NluServiceCallback() {
                @Override
                public void onServiceConnect(int resultCode, String resultMessage) {
                    // The volatile field is read once into a local. This keeps the null check and
                    // the call on the same reference even if destroy clears the field in between.
                    NluAnalyzerServiceConnectCallback callback = nluServiceConnectCallback;
                    if (callback != null) {
                        callback.onServiceConnect(resultCode, resultMessage);
                    }
                }

                @Override
                public void onServiceDisconnected() {
                    NluAnalyzerServiceConnectCallback callback = nluServiceConnectCallback;
                    if (callback != null) {
                        callback.onServiceDisconnected();
                    }
                }
            });
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return false;
            }
            // Same forwarding wrapper as the voice-engine branch, built on the plugin engine's
            // connect-callback interface.
            return aiplugineNluAnalyzerServiceClient.init(context, new com.hihonor.aipluginengine.nlu.analyzer.NluAnalyzerServiceConnectCallback() {
                @Override
                public void onServiceConnect(int resultCode, String resultMessage) {
                    NluAnalyzerServiceConnectCallback callback = nluServiceConnectCallback;
                    if (callback != null) {
                        callback.onServiceConnect(resultCode, resultMessage);
                    }
                }

                @Override
                public void onServiceDisconnected() {
                    NluAnalyzerServiceConnectCallback callback = nluServiceConnectCallback;
                    if (callback != null) {
                        callback.onServiceDisconnected();
                    }
                }
            });
        }
    }

    /**
     * Forwards initAssistant and returns the backend's string, or "" when no client exists.
     */
    public String initAssistant() {
        LogUtil.info(TAG, "initAssistant");
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.initAssistant();
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.initAssistant();
        }
    }

    /**
     * Forwards normalizeChinese; returns "" when no client exists.
     */
    public String normalizeChinese(String query) {
        LogUtil.info(TAG, "start normalizeChinese");
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.normalizeChinese(query);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.normalizeChinese(query);
        }
    }

    /**
     * Forwards the input to participleContact on the selected backend; returns "" when no client
     * exists.
     */
    public String participleContact(String participleInput) {
        LogUtil.info(TAG, "participleContact");
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.participleContact(participleInput);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.participleContact(participleInput);
        }
    }

    /**
     * Returns nothing, so a missing client shows up only in the log and the caller gets no signal.
     */
    public void preStartService(String param) {
        LogUtil.info(TAG, "preStartService");
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            voiceEngineNluAnalyzerServiceClient.preStartService(param);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aiplugineNluAnalyzerServiceClient.preStartService(param);
        }
    }

    /**
     * Gated by the same stored-callback marker as destroy, so it is skipped before init or after
     * destroy. It does not clear the marker, so it can run repeatedly, and destroy still works
     * after it.
     */
    public void releaseResources(String param) {
        LogUtil.info(TAG, "releaseResources");
        if (nluServiceConnectCallback == null) {
            LogUtil.warning(TAG, "nlu service is already destroyed.");
            return;
        }
        LogUtil.info(TAG, "start releaseResources");
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            voiceEngineNluAnalyzerServiceClient.releaseResources(param);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aiplugineNluAnalyzerServiceClient.releaseResources(param);
        }
    }

    /**
     * The voice engine names this operation stopBigModel; the plugin engine uses
     * stopBigModelInfer. Returns "" when no client exists.
     */
    public String stopBigModelInfer() {
        LogUtil.info(TAG, "stopBigModelInfer");
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.stopBigModel();
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.stopBigModelInfer();
        }
    }

    /**
     * Forwards timeInferring; returns "" when no client exists.
     */
    public String timeInferring(String query) {
        LogUtil.info(TAG, "timeInferring start:");
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.timeInferring(query);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.timeInferring(query);
        }
    }

    /**
     * Streaming event update that is forwarded only on the voice-engine path, using the same
     * four-event forwarding wrapper as analyzeAssistant. On the plugin path the callback is never
     * invoked, so the caller receives no onStart, onError or onEnd.
     */
    public String updateEvent(String param, NluAnalyzerCallback callback) {
        LogUtil.info(TAG, "updateEvent with callback");
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.updateEvent(param, new NluStreamCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onPartialResult(String partialResult) {
                    callback.onPartialResult(partialResult);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    callback.onError(errorCode, errorMessage);
                }

                @Override
                public void onEnd() {
                    callback.onEnd();
                }
            });
        } else {
            // Streaming event updates are only available through the voice engine
            LogUtil.error(TAG, "aiPlugin client not support");
            // This gives the same "" result as a missing client, so a caller cannot tell an
            // unsupported backend from an uninitialised one by the return value.
            return "";
        }
    }
}
