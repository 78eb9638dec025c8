/*
 * Start-up settings: whether to start recording and ASR, whether to show speakers, plus initial
 * ASR data and audio method data, all given to the constructor.
 */
package com.hihonor.notes.note.voicecard.entity;

public class VoiceRecordJsInitConfig {
    private String version;
    private JsAsrTransResult initAsrData;
    private JsAudioMethodData jsAudioMethodData;
    private boolean showSpeaker;
    private boolean startAsr;
    private boolean startRecording;

    /**
     * Stores both data objects by reference. jsAudioMethodData has no setter, so it can only be
     * set here.
     */
    public VoiceRecordJsInitConfig(boolean startRecording, boolean startAsr, boolean showSpeaker,
        JsAsrTransResult initAsrData, JsAudioMethodData jsAudioMethodData) {
        this.startRecording = startRecording;
        this.startAsr = startAsr;
        this.showSpeaker = showSpeaker;
        this.initAsrData = initAsrData;
        this.jsAudioMethodData = jsAudioMethodData;
    }

    public JsAsrTransResult getInitAsrData() {
        return this.initAsrData;
    }

    public JsAudioMethodData getJsAudioMethodData() {
        return this.jsAudioMethodData;
    }

    public boolean isShowSpeaker() {
        return this.showSpeaker;
    }

    public boolean isStartAsr() {
        return this.startAsr;
    }

    public boolean isStartRecording() {
        return this.startRecording;
    }

    /**
     * Replaces the initial ASR data after construction; the other flags can be changed the same
     * way.
     */
    public void setInitAsrData(JsAsrTransResult initAsrData) {
        this.initAsrData = initAsrData;
    }

    public void setShowSpeaker(boolean showSpeaker) {
        this.showSpeaker = showSpeaker;
    }

    public void setStartAsr(boolean startAsr) {
        this.startAsr = startAsr;
    }

    public void setStartRecording(boolean startRecording) {
        this.startRecording = startRecording;
    }
}
