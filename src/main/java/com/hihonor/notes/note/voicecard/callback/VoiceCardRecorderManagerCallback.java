package com.hihonor.notes.note.voicecard.callback;

import com.hihonor.notes.note.voicecard.entity.JsAsrResult;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;

import java.util.List;
import java.util.function.Consumer;

/**
 * The screen that holds the voice cards, as the voice card recorder sees it: the note, the
 * recording state of the screen, recognition results and the record button.
 */
public interface VoiceCardRecorderManagerCallback {
    String getNoteUuid();

    boolean isPause();

    boolean checkAsrPermission();

    void onAsrResult(String voiceUuid, JsAsrResult asrResult);

    void onAsrResults(String voiceUuid, List<JsAsrResult> asrResults, List<RecordJsAsrContent> asrContents);

    void onAsrStateChange();

    void setVoiceRecordButtonCanUse();

    void setVoiceRecordButtonCanNotUse();

    /**
     * Whether a recording started outside the voice cards is running.
     */
    boolean checkOriginalRecording();

    /**
     * Stops that recording; the consumer is told once it has stopped.
     */
    void stopOriginalRecordingAndWaitForStart(Consumer<Boolean> stoppedCallback);

    void openRecordingWaveLayout(String voiceUuid);

    void saveRecordNote();

    void disappearFloatBall();

    void syncRecordStopping(String voiceUuid, boolean stopping);

    /**
     * Raw audio of the running recording, as the recorder hands it over.
     */
    void onRecordUpdate(byte[] audioData);

    /**
     * The recording time in seconds, for the floating ball.
     */
    void syncRecordingTimeToFloatingBall(int timeSec);

    /**
     * The durations of the recording's segments so far.
     */
    void updateRecordingTime(String voiceUuid, int[] segmentTimes);
}
