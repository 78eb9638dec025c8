package com.hihonor.notes.quicknote.recording;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notes.quicknote.audio.AudioRecorder;

import logging2.NotePadLog;

/**
 * The to-do screen's recording with speech recognition. It runs on the recorder and recognizer
 * glue of quicknote.recording and hands their results on to one listener: the recognizer's
 * init, partial and final text, errors and stop, and the recorder's file, time and level.
 */
public class RecordingPresenter {
    private static final String TAG = "TodoRecordingPresenter";

    private static final int MILLIS_PER_SECOND = 1000;

    private final quicknote.recording.RecordingPresenter presenter = new quicknote.recording.RecordingPresenter();

    private Context context;

    private Listener listener;

    private AudioRecorder.VolumeListener volumeListener;

    /**
     * What the screen hears of a recording.
     */
    public interface Listener {
        void onAgentInit(boolean isInitSuc);

        void onAsrText(String text, boolean isFinal);

        void onError(int errorType);

        void onEvent(int eventType, Bundle params);

        void onEnd();

        void onRecordFileCreated(String audioPath);

        void onMergeResults(int flg);

        /**
         * @param communicationTime the time recorded in this session, in milliseconds
         */
        void onRecordingTimeSecond(int communicationTime);
    }

    /**
     * Starts the recognizer for the listener.
     */
    public void init(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        presenter.initAsr(context, false, new AsrCallback());
    }

    /**
     * Records under the attachment prefix with recognition, telling the volume listener the
     * level; returns the recorder's result code (1003 without a context).
     */
    public int startRecording(String prefix, AudioRecorder.VolumeListener volumeListener) {
        this.volumeListener = volumeListener;
        return presenter.startRecordingWithAsrDefault(context, prefix, true);
    }

    public void stopRecording() {
        presenter.stopRecordAndAsr(null);
    }

    public void release() {
        presenter.destroy();
        listener = null;
        volumeListener = null;
    }

    private class AsrCallback implements quicknote.recording.RecordingPresenter.RecordingAsrCallback {
        @Override
        public void onAsrInit(boolean init) {
            if (listener != null) {
                listener.onAgentInit(init);
            }
        }

        @Override
        public void onAsrStart() {
            NotePadLog.d(TAG, "onAsrStart");
        }

        @Override
        public void onAsrStop() {
            if (listener != null) {
                listener.onEnd();
            }
        }

        @Override
        public void onError(int errorCode) {
            if (listener != null) {
                listener.onError(errorCode);
            }
        }

        @Override
        public void onAsrResult(String text) {
            if (listener != null) {
                listener.onAsrText(text, true);
            }
        }

        @Override
        public void onAsrPartialResult(String text) {
            if (listener != null) {
                listener.onAsrText(text, false);
            }
        }

        @Override
        public void onAsrRecognizeResult(SpeechRecognizerResult result) {
        }

        @Override
        public void onAsrPartialRecognizeResult(SpeechRecognizerResult result) {
        }

        @Override
        public void onRecognizerConnected() {
        }

        @Override
        public void onRecognizerUpdate() {
        }

        @Override
        public void onAtsPartialRecognizeResult(SpeechRecognizerResult result) {
        }

        @Override
        public void onAtsRecognizeResult(SpeechRecognizerResult result) {
        }

        @Override
        public void onRecordingRms(float rms) {
            if (volumeListener != null) {
                volumeListener.onVolume((int) rms);
            }
        }

        @Override
        public void onRecordingTimeSecond(int second) {
            if (listener != null) {
                listener.onRecordingTimeSecond(second * MILLIS_PER_SECOND);
            }
        }

        @Override
        public void onRecordUpdate(byte[] data) {
        }

        @Override
        public void onRecordFileCreated(String filePath) {
            if (listener != null) {
                listener.onRecordFileCreated(filePath);
            }
        }

        @Override
        public void onStopRecording() {
        }
    }
}
