/*
 * Stand-in for the intelligent voice kit's SpeechOfflineRecognizerReq (outside code, not in the tree): a recognition of
 * a recorded audio file: the file's Uri and its audio format (which also carries the file's length).
 */
package com.hihonor.intelligent.entity;

import android.net.Uri;

import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.bean.CommonRequest;

public class SpeechOfflineRecognizerReq extends CommonRequest {
    private Uri audioUri;

    private SpeechRecognizerRequest.AudioFormatBean audioFormat = new SpeechRecognizerRequest.AudioFormatBean();

    public Uri getAudioUri() {
        return audioUri;
    }

    public void setAudioUri(Uri audioUri) {
        this.audioUri = audioUri;
    }

    public SpeechRecognizerRequest.AudioFormatBean getAudioFormat() {
        return audioFormat;
    }

    public void setAudioFormat(SpeechRecognizerRequest.AudioFormatBean audioFormat) {
        this.audioFormat = audioFormat;
    }
}
