/*
 * Carries one chunk of synthesized audio and its request id on top of the TTS execution result. It
 * also defines four distinct string status codes, 0 to 3, named for available, end, cancel and
 * stream complete.
 */
package com.hihonor.intelligent.tts.result;

import com.hihonor.intelligent.bean.TtsExecuteResult;

/**
 * Synthesizer response result bean with audio data and request id
 */
public class SpeechSynthesizerResult extends TtsExecuteResult {
    public static final String AUDIO_AVAILABLE = "0";
    public static final String AUDIO_END = "1";
    public static final String AUDIO_CANCEL = "2";
    public static final String AUDIO_STREAM_COMPLETE = "3";

    private String id;
    // 语音内容
    private byte[] audio;

    public byte[] getAudio() {
        return audio;
    }

    public String getId() {
        return id;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through getAudio.
     */
    public void setAudio(byte[] audio) {
        this.audio = audio;
    }

    public void setId(String id) {
        this.id = id;
    }
}
