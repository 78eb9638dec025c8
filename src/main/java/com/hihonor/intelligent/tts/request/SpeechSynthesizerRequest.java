/*
 * Describes one speech synthesis call on top of the common request fields: an id, the text to
 * speak and the audio settings. Each setting field starts from its
 * SpeechSynthesizerDefaultConstant default. A new request therefore has compress rate 0, bit depth
 * 32, speed 50, volume 125, pitch 50, person 0, language zh-CN and audio type MP3, while id and
 * text stay null until set. The setters store values as given, with no range or null check.
 */
package com.hihonor.intelligent.tts.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * 语音合成请求
 *
 * @see CommonRequest
 */
public class SpeechSynthesizerRequest extends CommonRequest {

    // 请求标识
    private String id;
    // 要合成语音的文本
    private String text;
    // 音频压缩率
    private int compressRate = SpeechSynthesizerDefaultConstant.DEFAULT_COMPRESS_RATE;
    // 位深
    private int bitDepth = SpeechSynthesizerDefaultConstant.DEFAULT_BIT_DEPTH;
    // 语速，值越大语速越快
    private int speed = SpeechSynthesizerDefaultConstant.DEFAULT_SPEED;
    // 音量，值越大音量越大
    private int volume = SpeechSynthesizerDefaultConstant.DEFAULT_VOLUME;
    // 音调，值越大音调越高
    private int pitch = SpeechSynthesizerDefaultConstant.DEFAULT_PITCH;
    // 发音人
    private int person = SpeechSynthesizerDefaultConstant.DEFAULT_PERSON;

    /**
     * Language tag of the text, which is zh-CN unless setLanguage changes it.
     */
    private String language = SpeechSynthesizerDefaultConstant.DEFAULT_LANGUAGE;

    /**
     * Audio format name; the default comes from the constant named DEFAULT_VIDEO_TYPE, which holds
     * MP3.
     */
    private String audioType = SpeechSynthesizerDefaultConstant.DEFAULT_VIDEO_TYPE;

    public String getAudioType() {
        return audioType;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public int getCompressRate() {
        return compressRate;
    }

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public int getPerson() {
        return person;
    }

    public int getPitch() {
        return pitch;
    }

    public int getSpeed() {
        return speed;
    }

    public String getText() {
        return text;
    }

    public int getVolume() {
        return volume;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public void setCompressRate(int compressRate) {
        this.compressRate = compressRate;
    }

    /**
     * No id is generated here, so a request without setId keeps a null id.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPerson(int person) {
        this.person = person;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
