/*
 * Passes recognition errors and events on to OfflineTransHelper only when their group id matches
 * currentVoiceId. An error goes on as result code -1 and event code 70 as result code 0 with the
 * event. Event code 80 goes on as a false loading notice, but only if the helper has no request
 * type for that voice id.
 */
package app.torvenix;

import android.text.TextUtils;

import com.hihonor.pelrivex.manager.callback.EventListener;

import app.voice.recognize.RecognizeError;
import app.voice.recognize.RecognizeEvent;
import app.qualanex.VoiceLogger;

public class OfflineEventListener<R, K> implements EventListener {
    /**
     * Group id being watched; while it is null or empty, every error and event is dropped.
     */
    public String currentVoiceId = null;

    @Override
    public void onError(Object result) {
        // The cast throws ClassCastException for any other object type; onEvent does the same with
        // RecognizeEvent.
        RecognizeError error = (RecognizeError) result;
        VoiceLogger.logInfo("OfflineEventListener",
                "offline onError:" + error.getErrorCode() + ","
                        + "voiceId: " + error.getVoiceId() + ",mVoiceId: " + currentVoiceId + ",groupVoiceId: " + error.getGroupVoiceId());
        // Passes only when both ids are non-empty and the group id matches; the single voice id is
        // forwarded separately from currentVoiceId.
        if (TextUtils.isEmpty(currentVoiceId) || TextUtils.isEmpty(error.getVoiceId()) || !TextUtils.equals(error.getGroupVoiceId(), currentVoiceId)) {
            return;
        }
        OfflineTransHelper.getInstance().syncTorveNixResult(-1, error.getRequestType(), null, currentVoiceId, error.getVoiceId());
    }

    @Override
    public void onEvent(Object event) {
        RecognizeEvent result = (RecognizeEvent) event;
        VoiceLogger.logInfo("OfflineEventListener",
                "offline onEvent:" + result.getVoiceId() + "," + result.getEventCode()
                        + ",mVoiceId: " + currentVoiceId + ",groupVoiceId: " + result.getGroupVoiceId());
        if (TextUtils.isEmpty(currentVoiceId) || TextUtils.isEmpty(result.getVoiceId())) {
            VoiceLogger.logInfo("OfflineEventListener", "offline onEvent, mVoiceId is null");
            return;
        }
        if (!TextUtils.equals(result.getGroupVoiceId(), currentVoiceId)) {
            VoiceLogger.logInfo("OfflineEventListener", "offline onEvent, mVoiceId not this");
            return;
        }
        // Codes other than 70 and 80 are only logged.
        if (70 == result.getEventCode()) {
            VoiceLogger.logInfo("OfflineEventListener", "offline onEvent, complete event");
            OfflineTransHelper.getInstance().syncTorveNixResult(0, result.getRequestType(), result, currentVoiceId, result.getVoiceId());
        } else if (80 == result.getEventCode()) {
            //取消
            String requestType = OfflineTransHelper.getInstance().getRequestType(result.getVoiceId());
            VoiceLogger.logInfo("OfflineEventListener", "offline onEvent, cancel event:" + "requestType: " + requestType);
            // A cancel whose voice id still has a request type is left alone.
            if (TextUtils.isEmpty(requestType)) {
                OfflineTransHelper.getInstance().notifyLoadingResult(false, "", "", "", currentVoiceId);
            }
        }
    }


}
