/*
 * Bridges offline speech recognition to one-shot callbacks keyed by voice id. startTask stores the
 * callback under the voice id and submits a request to OfflineRecognizerManager. The listener
 * registered in the constructor then removes the callback and calls it: event code 70 means
 * success and carries the event detail, while code 80 or onError means failure. Other codes are
 * only logged. Each callback fires at most once, and starting again with the same voice id
 * replaces a callback still pending.
 */
package com.hihonor.notes.aigc.meeting;

import com.hihonor.pelrivex.manager.callback.EventListener;
import com.hihonor.pelrivex.torvenix.entity.RecognizeRequest;
import com.hihonor.pelrivex.torvenix.entity.RequestInfo;

import app.voice.recognize.RecognizeError;
import app.voice.recognize.RecognizeEvent;

import app.torvenix.OfflineRecognizerManager;

import logging2.NotePadLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 离线ASR任务管理类
 */
public class MeetingTorveNixManager {
    /**
     * One pending callback per voice id; isTaskRunning reads this map, and removal on success or
     * error ends the task.
     */
    Map<String, AsrCallback> pendingCallbacks = new ConcurrentHashMap<>();

    /**
     * Field initializers run before this constructor body, so asrEventListener is already set when
     * it is registered.
     */
    private MeetingTorveNixManager() {
        OfflineRecognizerManager.getInstance().addEventListener(asrEventListener);
    }

    private EventListener<RecognizeEvent, RecognizeError> asrEventListener = new EventListener<RecognizeEvent, RecognizeError>() {
        @Override
        public void onEvent(RecognizeEvent recognizeEvent) {
            if (recognizeEvent != null) {
                NotePadLog.d("MeetingTorveNixManager", "onEvent:" + recognizeEvent.getVoiceId() + "," + recognizeEvent.getDetail());
                if (recognizeEvent.getEventCode() == 80) {
                    handleError(recognizeEvent.getVoiceId());
                } else if (recognizeEvent.getEventCode() == 70) {
                    handleSuccess(recognizeEvent.getVoiceId(), recognizeEvent.getDetail());
                }
            }
        }

        @Override
        public void onError(RecognizeError recognizeError) {
            NotePadLog.error("MeetingTorveNixManager", "onError:" + recognizeError.getVoiceId());
            handleError(recognizeError.getVoiceId());
        }
    };

    /**
     * remove returns and clears the callback in one step, so a later event for the same voice id
     * finds nothing.
     */
    private void handleError(String voiceId) {
        AsrCallback callback = pendingCallbacks.remove(voiceId);
        if (callback != null) {
            callback.onError();
        }
    }

    private void handleSuccess(String voiceId, String detail) {
        AsrCallback callback = pendingCallbacks.remove(voiceId);
        if (callback != null) {
            callback.onSuccess(detail);
        }
    }

    public static MeetingTorveNixManager getInstance() {
        return MeetingTorveNixManagerHolder.getInstance();
    }

    public boolean isTaskRunning(String voiceId) {
        return pendingCallbacks.containsKey(voiceId);
    }

    public void startTask(String pageId, String voiceId, String audioData, AsrCallback callback) {
        NotePadLog.d("MeetingTorveNixManager", "startTask:" + voiceId + "," + audioData);
        new RecognizeRequest("offline_asr", pageId, voiceId, audioData, "", voiceId);
        NotePadLog.d("MeetingTorveNixManager", "startTask for other");
        RequestInfo req = new RequestInfo(voiceId, "offline_asr", pageId, audioData, voiceId);
        req.setNeedSaveState(false);
        req.setNeedToastResult(false);
        // The callback is stored before addRequest, so an event delivered at once still finds it.
        pendingCallbacks.put(voiceId, callback);
        // If the request is refused, the stored callback is removed and its onError runs on the
        // caller's thread before startTask returns.
        if (!OfflineRecognizerManager.getInstance().addRequest(req)) {
            handleError(voiceId);
        }
    }

    // 单例实例
    private static final class MeetingTorveNixManagerHolder {
        private static final MeetingTorveNixManager INSTANCE = new MeetingTorveNixManager();

        static MeetingTorveNixManager getInstance() {
            return INSTANCE;
        }
    }

    public interface AsrCallback {
        void onSuccess(String result);
        void onError();
    }
}
