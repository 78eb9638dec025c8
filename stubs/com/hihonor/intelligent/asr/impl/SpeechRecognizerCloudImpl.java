/*
 * Stand-in for the intelligent voice kit's SpeechRecognizerCloudImpl (outside code, not in the tree): the cloud engine
 * of the multi-mode speech recognizer, whose recognition server can't be had. A start connects ("Connect Success");
 * the audio written to it (PCM, 16 bit mono at the request's sample rate) is cut into segments of one second, and each
 * full segment, then at the stop the rest, is answered as a final result whose text names the segment by its time
 * range ("Speech from 0.0 s to 1.0 s."), with that offset and duration in milliseconds. Deleting the cloud's copy of a
 * recording is not offered: it reports error 2.
 */
package com.hihonor.intelligent.asr.impl;

import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import android.os.Bundle;

import com.hihonor.intelligent.asr.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;

import java.util.Locale;

public class SpeechRecognizerCloudImpl implements SpeechRecognizer {
    private static final int ERROR_NOT_AVAILABLE = 2;

    private EventListener<SpeechRecognizerResult> listener;

    private volatile boolean running;

    /** Bytes of audio a second. */
    private long bytesPerSecond = 32000;

    /** Bytes written since the start, and where the segment not yet answered begins. */
    private long written;

    private long answered;

    public SpeechRecognizerCloudImpl(RequestParams requestParams) {
    }

    @Override
    public synchronized void start(SpeechRecognizerRequest speechRecognizeRequest,
            EventListener<SpeechRecognizerResult> eventListener) {
        listener = eventListener;
        if (speechRecognizeRequest != null && speechRecognizeRequest.getAudioFormat() != null
                && speechRecognizeRequest.getAudioFormat().getSampleRate() > 0) {
            bytesPerSecond = speechRecognizeRequest.getAudioFormat().getSampleRate() * 2L;
        }
        written = 0;
        answered = 0;
        running = true;
        SpeechRecognizerResult connected = new SpeechRecognizerResult();
        connected.setCode("0");
        connected.setMessage("Connect Success");
        eventListener.onEvent(connected);
    }

    @Override
    public void write(Bundle params, byte[] audio) {
        write(audio);
    }

    @Override
    public void update(Bundle params) {
    }

    @Override
    public synchronized void write(byte[] audio) {
        if (!running || audio == null) {
            return;
        }
        written += audio.length;
        while (written - answered >= bytesPerSecond) {
            answer(answered + bytesPerSecond);
        }
    }

    /** Answers the segment from the last answered byte to end. */
    private void answer(long end) {
        long from = answered * 1000 / bytesPerSecond;
        long to = end * 1000 / bytesPerSecond;
        answered = end;
        SpeechRecognizerResult result = new SpeechRecognizerResult();
        result.setCode("0");
        result.setResultType("final");
        result.setText(String.format(Locale.ROOT, "Speech from %.1f s to %.1f s.", from / 1000.0, to / 1000.0));
        result.setOffset(from);
        result.setDuration(to - from);
        listener.onEvent(result);
    }

    @Override
    public synchronized void stop() {
        if (running && written > answered) {
            answer(written);
        }
        running = false;
    }

    @Override
    public void cancel() {
        running = false;
    }

    @Override
    public void close() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void delete(String id, EventListener<ExecuteResult> eventListener) {
        if (eventListener != null) {
            eventListener.onError(ERROR_NOT_AVAILABLE, "deleting the cloud's copy is not offered");
        }
    }
}
