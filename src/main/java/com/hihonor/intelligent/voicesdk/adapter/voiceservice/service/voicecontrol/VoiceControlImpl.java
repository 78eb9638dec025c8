/*
 * Adapts one of two voice-control backends to the SDK's VoiceControlInterface, so callers use one
 * API whichever service built the instance. Each constructor fills exactly one backend field from
 * the service it is given and leaves the other null. Every method then forwards its call to the
 * voice-engine backend if present, otherwise to the AI-engine one, otherwise does nothing or
 * returns a default. Listener and callback arguments are wrapped in anonymous adapters that
 * implement the chosen backend's own interface and relay each event to the caller's object. No
 * other state is kept, and neither backend reference is reassigned after construction.
 */
package com.hihonor.intelligent.voicesdk.adapter.voiceservice.service.voicecontrol;

import android.content.Intent;
import android.os.Bundle;

import com.hihonor.aipluginengine.voiceservice.common.RecognizeReportEvent;
import com.hihonor.aipluginengine.voiceservice.common.Session;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.VoicekitCallbackInfo;
import com.hihonor.aipluginengine.voiceservice.service.VoiceServiceImpl;
import com.hihonor.intelligent.voicesdk.adapter.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.voiceservice.interfaces.voicecontrol.UploadCallback;
import com.hihonor.intelligent.voicesdk.adapter.voiceservice.interfaces.voicecontrol.VoiceControlInterface;
import com.hihonor.intelligent.voicesdk.adapter.voiceservice.interfaces.voicecontrol.VoiceControlListener;
import com.hihonor.intelligent.voicesdk.adapter.voiceservice.interfaces.voicecontrol.VoicekitCallback;
import com.hihonor.voicekit.voiceservice.service.VoiceEngineService;

import java.util.List;
import java.util.Map;

import pd.UploadPoiCallback;
import pd.VoiceEngineControl;
import pd.VoiceEngineListener;
import pd.VoiceEngineCallback;

/**
 * Pure delegating facade: it adds logging and null-tolerant callback relays but no queuing,
 * threading or ordering of its own, so any call-order rules (init before recognition, release
 * last) are whatever the chosen backend enforces.
 */
public class VoiceControlImpl implements VoiceControlInterface {
    /**
     * Shared log tag for every LogUtil call below, so all entries from this adapter can be
     * filtered together.
     */
    private static final String TAG = "VoiceControlImpl";

    // Preferred backend; the AI engine is used only when this one is absent.
    private VoiceEngineControl voiceControlInVoiceEngine;

    /**
     * AI-engine backend, set only by the VoiceServiceImpl constructor. It is written fully
     * qualified because its simple name clashes with the VoiceControlInterface this class
     * implements.
     */
    private com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol.VoiceControlInterface
            voiceControlInAiEngine;

    /**
     * Leaves the AI-engine field null, so every call goes to the voice engine. If
     * getVoiceControl() returns null, both fields are null and every method becomes a no-op
     * returning its default. A null service throws NullPointerException here.
     */
    public VoiceControlImpl(VoiceEngineService voiceService) {
        this.voiceControlInVoiceEngine = voiceService.getVoiceControl();
    }

    /**
     * Mirror of the other constructor. Only the AI-engine field is set, from
     * createVoiceControlImpl(), and the voice-engine field stays null so the second branch of
     * every dispatch is taken.
     */
    public VoiceControlImpl(VoiceServiceImpl voiceService) {
        this.voiceControlInAiEngine = voiceService.createVoiceControlImpl();
    }

    /**
     * Cancels the current recognition on whichever backend is active. The log line is written even
     * when no backend exists, in which case the call is silently dropped.
     */
    @Override
    public void cancelRecognize() {
        LogUtil.info(TAG, "cancelRecognize");
        // The same two-step test appears in every method below: the voice-engine field is checked
        // first, then the AI-engine one, and with neither set nothing is forwarded and no error is
        // raised.
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.cancelRecognize();
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.cancelRecognize();
        }
    }

    /**
     * Kept separate from cancelRecognize because each maps to its own backend method. This adapter
     * does not call one from the other.
     */
    @Override
    public void cancelRecognizeAndBusiness() {
        LogUtil.info(TAG, "cancelRecognizeAndBusiness");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.cancelRecognizeAndBusiness();
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.cancelRecognizeAndBusiness();
        }
    }

    /**
     * Forwarded with no arguments. Any stream already delivered through the init listener is not
     * affected here.
     */
    @Override
    public void cancelStreamResult() {
        LogUtil.info(TAG, "cancelStreamResult");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.cancelStreamResult();
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.cancelStreamResult();
        }
    }

    /**
     * Goes to the same backend that received uploadPoiInfo, since both methods use the same
     * dispatch order.
     */
    @Override
    public void cancelUploadPoiInfo() {
        LogUtil.info(TAG, "cancelUploadPoiInfo");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.cancelUploadPoiInfo();
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.cancelUploadPoiInfo();
        }
    }

    /**
     * Forwards the request to clear dialogue context. No local state exists to reset.
     */
    @Override
    public void clearContext() {
        LogUtil.info(TAG, "clearContext");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.clearContext();
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.clearContext();
        }
    }

    /**
     * Counterpart of uploadAppInfo, dispatched to the same backend.
     */
    @Override
    public void deleteAppInfo() {
        LogUtil.info(TAG, "deleteAppInfo");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.deleteAppInfo();
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.deleteAppInfo();
        }
    }

    /**
     * Counterpart of uploadContactInfo, dispatched to the same backend.
     */
    @Override
    public void deleteContactInfo() {
        LogUtil.info(TAG, "deleteContactInfo");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.deleteContactInfo();
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.deleteContactInfo();
        }
    }

    /**
     * Returns the backend's dialog id unchanged.
     */
    @Override
    public long getDialogId() {
        LogUtil.info(TAG, "getDialogId");
        if (voiceControlInVoiceEngine != null) {
            return this.voiceControlInVoiceEngine.getDialogId();
        } else if (voiceControlInAiEngine != null) {
            return this.voiceControlInAiEngine.getDialogId();
        }
        // Fallback when no backend exists. A caller cannot tell this 0 apart from a backend that
        // itself reports id 0.
        return 0L;
    }

    /**
     * Returns the backend's interaction id unchanged, with the same backend preference as
     * getDialogId.
     */
    @Override
    public int getInteractionId() {
        LogUtil.info(TAG, "getInteractionId");
        if (voiceControlInVoiceEngine != null) {
            return this.voiceControlInVoiceEngine.getInteractionId();
        } else if (voiceControlInAiEngine != null) {
            return this.voiceControlInAiEngine.getInteractionId();
        }
        // Default when neither backend is set.
        return 0;
    }

    /**
     * The Session object is handed to the backend by reference, with no copy or inspection.
     */
    @Override
    public void handleBusinessFinished(Session session) {
        LogUtil.info(TAG, "handleBusinessFinished");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.handleBusinessFinished(session);
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.handleBusinessFinished(session);
        }
    }

    /**
     * Unlike the other methods, the log call sits inside each branch, so with no backend nothing
     * is logged and the listener never receives any event, not even onInited or onError.
     */
    @Override
    public void init(Intent intent, VoiceControlListener listener) {
        if (voiceControlInVoiceEngine != null) {
            LogUtil.info(TAG, "init in VoiceEngine");
            // This adapter implements the voice-engine listener type. Each of its fifteen
            // callbacks relays to the caller's listener with the same arguments and no
            // transformation.
            this.voiceControlInVoiceEngine.init(intent, new VoiceEngineListener() {
                @Override
                public void onBusinessAbort() {
                    // The listener is captured from init's parameter and may be null. Each relay
                    // checks it, so a null listener means events are discarded instead of throwing
                    // inside backend callbacks.
                    if (listener != null) {
                        listener.onBusinessAbort();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // Error code and message are passed through as received. This adapter does no
                    // mapping between backend and SDK codes.
                    if (listener != null) {
                        listener.onError(errorCode, errorMessage);
                    }
                }

                @Override
                public void onInited() {
                    if (listener != null) {
                        listener.onInited();
                    }
                }

                // The result string reaches the caller exactly as the backend produced it. No
                // parsing happens here.
                @Override
                public void onNluResult(String result) {
                    if (listener != null) {
                        listener.onNluResult(result);
                    }
                }

                @Override
                public void onDmInited() {
                    if (listener != null) {
                        listener.onDmInited();
                    }
                }

                @Override
                public void onPartialResult(VoiceKitMessage message) {
                    if (listener != null) {
                        listener.onPartialResult(message);
                    }
                }

                // The same List instance the backend supplied is passed on, so changes made by
                // either side are visible to the other.
                @Override
                public void onReportUpload(List<RecognizeReportEvent> recognizeReportEvents) {
                    if (listener != null) {
                        listener.onReportUpload(recognizeReportEvents);
                    }
                }

                @Override
                public void onResult(VoiceKitMessage message) {
                    if (listener != null) {
                        listener.onResult(message);
                    }
                }

                @Override
                public void onRmsChanged(int volumeDb) {
                    // The volume value is forwarded unchanged, with no scaling or clamping.
                    if (listener != null) {
                        listener.onRmsChanged(volumeDb);
                    }
                }

                @Override
                public void onServiceConnected() {
                    if (listener != null) {
                        listener.onServiceConnected();
                    }
                }

                @Override
                public void onSpeechEnd() {
                    if (listener != null) {
                        listener.onSpeechEnd();
                    }
                }

                @Override
                public void onSpeechStart() {
                    if (listener != null) {
                        listener.onSpeechStart();
                    }
                }

                @Override
                public void onUiResult(VoiceKitMessage message) {
                    if (listener != null) {
                        listener.onUiResult(message);
                    }
                }

                // startRecord and stopRecord are requests from the backend to the caller. The
                // adapter only relays them and records nothing.
                @Override
                public void startRecord() {
                    if (listener != null) {
                        listener.startRecord();
                    }
                }

                @Override
                public void stopRecord() {
                    if (listener != null) {
                        listener.stopRecord();
                    }
                }
            });
        } else if (voiceControlInAiEngine != null) {
            LogUtil.info(TAG, "init in AiEngine");
            // The AI-engine branch builds an equivalent adapter on that package's listener
            // interface. It carries the same fifteen events and the same null handling, so the
            // caller sees identical callbacks whichever backend is active.
            this.voiceControlInAiEngine.init(intent, new com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol.VoiceControlListener() {
                @Override
                public void onBusinessAbort() {
                    if (listener != null) {
                        listener.onBusinessAbort();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (listener != null) {
                        listener.onError(errorCode, errorMessage);
                    }
                }

                @Override
                public void onInited() {
                    if (listener != null) {
                        listener.onInited();
                    }
                }

                @Override
                public void onNluResult(String result) {
                    if (listener != null) {
                        listener.onNluResult(result);
                    }
                }

                @Override
                public void onDmInited() {
                    if (listener != null) {
                        listener.onDmInited();
                    }
                }

                @Override
                public void onPartialResult(VoiceKitMessage message) {
                    if (listener != null) {
                        listener.onPartialResult(message);
                    }
                }

                @Override
                public void onReportUpload(List<RecognizeReportEvent> recognizeReportEvents) {
                    if (listener != null) {
                        listener.onReportUpload(recognizeReportEvents);
                    }
                }

                @Override
                public void onResult(VoiceKitMessage message) {
                    if (listener != null) {
                        listener.onResult(message);
                    }
                }

                @Override
                public void onRmsChanged(int volumeDb) {
                    if (listener != null) {
                        listener.onRmsChanged(volumeDb);
                    }
                }

                @Override
                public void onServiceConnected() {
                    if (listener != null) {
                        listener.onServiceConnected();
                    }
                }

                @Override
                public void onSpeechEnd() {
                    if (listener != null) {
                        listener.onSpeechEnd();
                    }
                }

                @Override
                public void onSpeechStart() {
                    if (listener != null) {
                        listener.onSpeechStart();
                    }
                }

                @Override
                public void onUiResult(VoiceKitMessage message) {
                    if (listener != null) {
                        listener.onUiResult(message);
                    }
                }

                @Override
                public void startRecord() {
                    if (listener != null) {
                        listener.startRecord();
                    }
                }

                @Override
                public void stopRecord() {
                    if (listener != null) {
                        listener.stopRecord();
                    }
                }
            });
        }
    }

    /**
     * Reports the backend's readiness. Without a backend it answers false rather than throwing.
     */
    @Override
    public boolean isReady() {
        LogUtil.info(TAG, "isReady");
        if (voiceControlInVoiceEngine != null) {
            return this.voiceControlInVoiceEngine.isReady();
        } else if (voiceControlInAiEngine != null) {
            return this.voiceControlInAiEngine.isReady();
        }
        return false;
    }

    /**
     * Same pattern as isReady: the backend's answer, or false when neither field is set.
     */
    @Override
    public boolean isRecognizing() {
        LogUtil.info(TAG, "isRecognizing");
        if (voiceControlInVoiceEngine != null) {
            return this.voiceControlInVoiceEngine.isRecognizing();
        } else if (voiceControlInAiEngine != null) {
            return this.voiceControlInAiEngine.isRecognizing();
        }
        return false;
    }

    /**
     * The caller's callback is wrapped so the backend always receives a non-null callback of its
     * own type. If callBack is null, the backend's reply still arrives and is dropped.
     */
    @Override
    public void postOperationMessage(Intent intent, VoicekitCallback callBack) {
        LogUtil.info(TAG, "postOperationMessage");
        if (voiceControlInVoiceEngine != null) {
            // The VoicekitCallbackInfo object goes from the backend to the caller untouched.
            this.voiceControlInVoiceEngine.postOperationMessage(intent, new VoiceEngineCallback() {
                @Override
                public void onCallback(VoicekitCallbackInfo vki) {
                    if (callBack != null) {
                        callBack.onCallback(vki);
                    }
                }
            });
        } else if (voiceControlInAiEngine != null) {
            // AI-engine variant of the same wrapper, built on that package's VoicekitCallback
            // type.
            this.voiceControlInAiEngine.postOperationMessage(intent, new com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol.VoicekitCallback() {
                @Override
                public void onCallback(VoicekitCallbackInfo vki) {
                    if (callBack != null) {
                        callBack.onCallback(vki);
                    }
                }
            });
        }
    }

    /**
     * The Intent is passed by reference to the backend. Interpreting its extras is left entirely
     * to the backend.
     */
    @Override
    public void recognizeText(Intent intent) {
        LogUtil.info(TAG, "recognizeText");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.recognizeText(intent);
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.recognizeText(intent);
        }
    }

    /**
     * Starts voice recognition on the active backend. Audio can then be supplied through
     * writeAudio, which routes to the same backend by the same rule.
     */
    @Override
    public void recognizeVoice(Intent intent) {
        LogUtil.info(TAG, "recognizeVoice");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.recognizeVoice(intent);
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.recognizeVoice(intent);
        }
    }

    /**
     * The Intent is forwarded unchanged.
     */
    @Override
    public void refreshData(Intent intent) {
        LogUtil.info(TAG, "refreshData");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.refreshData(intent);
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.refreshData(intent);
        }
    }

    /**
     * Neither field is cleared after release, so later calls on this instance still reach the same
     * backend object.
     */
    @Override
    public void release() {
        LogUtil.info(TAG, "release");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.release();
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.release();
        }
    }

    /**
     * Forwards the Intent. The adapter keeps pointing at the same backend afterwards.
     */
    @Override
    public void renewSession(Intent intent) {
        LogUtil.info(TAG, "renewSession");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.renewSession(intent);
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.renewSession(intent);
        }
    }

    /**
     * Forwards the Intent unchanged to end the current business flow.
     */
    @Override
    public void stopBusiness(Intent intent) {
        LogUtil.info(TAG, "stopBusiness");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.stopBusiness(intent);
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.stopBusiness(intent);
        }
    }

    /**
     * Forwarded with no arguments, unlike cancelRecognize, which maps to a different backend
     * method.
     */
    @Override
    public void stopRecognize() {
        LogUtil.info(TAG, "stopRecognize");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.stopRecognize();
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.stopRecognize();
        }
    }

    /**
     * Whatever engine the backend switches to internally, this class keeps delegating to the same
     * backend object.
     */
    @Override
    public void switchRecognizeEngine(Intent intent) {
        LogUtil.info(TAG, "switchRecognizeEngine");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.switchRecognizeEngine(intent);
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.switchRecognizeEngine(intent);
        }
    }

    /**
     * The map is passed by reference, so later changes by the caller are visible to a backend that
     * keeps it.
     */
    @Override
    public void updateLexicon(Map<String, String> lexicon) {
        LogUtil.info(TAG, "updateLexicon");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.updateLexicon(lexicon);
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.updateLexicon(lexicon);
        }
    }

    /**
     * The hotwords string is forwarded exactly as given.
     */
    @Override
    public void updateNluSceneHotwords(String hotwords) {
        LogUtil.info(TAG, "updateNluSceneHotwords");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.updateNluSceneHotwords(hotwords);
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.updateNluSceneHotwords(hotwords);
        }
    }

    /**
     * The Intent is forwarded unchanged.
     */
    @Override
    public void updateSwitch(Intent intent) {
        LogUtil.info(TAG, "updateSwitch");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.updateSwitch(intent);
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.updateSwitch(intent);
        }
    }

    /**
     * The context string is forwarded exactly as given.
     */
    @Override
    public void updateVoiceContext(String voiceContext) {
        LogUtil.info(TAG, "updateVoiceContext");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.updateVoiceContext(voiceContext);
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.updateVoiceContext(voiceContext);
        }
    }

    /**
     * The event string is forwarded exactly as given.
     */
    @Override
    public void updateVoiceEvent(String event) {
        LogUtil.info(TAG, "updateVoiceEvent");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.updateVoiceEvent(event);
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.updateVoiceEvent(event);
        }
    }

    /**
     * Counterpart of deleteAppInfo.
     */
    @Override
    public void uploadAppInfo(String extraInfo) {
        LogUtil.info(TAG, "uploadAppInfo");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.uploadAppInfo(extraInfo);
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.uploadAppInfo(extraInfo);
        }
    }

    /**
     * Session and text are passed through together, unmodified.
     */
    @Override
    public void uploadClientInfo(Session session, String text) {
        LogUtil.info(TAG, "uploadClientInfo");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.uploadClientInfo(session, text);
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.uploadClientInfo(session, text);
        }
    }

    /**
     * The Bundle is passed by reference. deleteContactInfo goes to the same backend.
     */
    @Override
    public void uploadContactInfo(Bundle bundle) {
        LogUtil.info(TAG, "uploadContactInfo");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.uploadContactInfo(bundle);
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.uploadContactInfo(bundle);
        }
    }

    /**
     * The key, metadata map and folder path are forwarded unchanged. Only the callback is wrapped,
     * with the same null-tolerant relay as postOperationMessage.
     */
    @Override
    public void uploadDataToObs(String objectKey, Map<String, String> metadatas, String folderPath, VoicekitCallback callback) {
        LogUtil.info(TAG, "uploadDataToObs");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.uploadDataToObs(objectKey, metadatas, folderPath, new VoiceEngineCallback() {
                @Override
                public void onCallback(VoicekitCallbackInfo vki) {
                    if (callback != null) {
                        callback.onCallback(vki);
                    }
                }
            });
        } else if (voiceControlInAiEngine != null) {
            // AI-engine variant, using that package's VoicekitCallback type.
            this.voiceControlInAiEngine.uploadDataToObs(objectKey, metadatas, folderPath, new com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol.VoicekitCallback() {
                @Override
                public void onCallback(VoicekitCallbackInfo vki) {
                    if (callback != null) {
                        callback.onCallback(vki);
                    }
                }
            });
        }
    }

    /**
     * The Bundle is passed by reference to the active backend.
     */
    @Override
    public void uploadHotWords(Bundle bundle) {
        LogUtil.info(TAG, "uploadHotWords");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.uploadHotWords(bundle);
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.uploadHotWords(bundle);
        }
    }

    /**
     * Inside each wrapper, the onResult parameter named bundle shadows the method's bundle
     * argument. The callback therefore receives the backend's result bundle, not the one that was
     * uploaded.
     */
    @Override
    public void uploadPoiInfo(Bundle bundle, UploadCallback callback) {
        LogUtil.info(TAG, "uploadPoiInfo");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.uploadPoiInfo(bundle, new UploadPoiCallback() {
                @Override
                public void onResult(Bundle bundle) {
                    callback.onResult(bundle);
                }
            });
        } else if (voiceControlInAiEngine != null) {
            // AI-engine variant, built on that package's UploadCallback type, with the same
            // shadowing of bundle.
            this.voiceControlInAiEngine.uploadPoiInfo(bundle, new com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol.UploadCallback() {
                @Override
                public void onResult(Bundle bundle) {
                    callback.onResult(bundle);
                }
            });
        }
    }

    /**
     * offset and length are not validated here. For example, writing 320 bytes from the start of a
     * buffer forwards (audioData, 0, 320) as is. A log entry is written for every chunk.
     */
    @Override
    public void writeAudio(byte[] audioData, int offset, int length) {
        LogUtil.info(TAG, "writeAudio");
        if (voiceControlInVoiceEngine != null) {
            this.voiceControlInVoiceEngine.writeAudio(audioData, offset, length);
        } else if (voiceControlInAiEngine != null) {
            this.voiceControlInAiEngine.writeAudio(audioData, offset, length);
        }
    }
}
