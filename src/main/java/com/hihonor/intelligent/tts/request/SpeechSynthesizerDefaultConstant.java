/*
 * Gathers default values and one key name for speech synthesis requests. The DEFAULT_ speed,
 * volume, pitch, person, language, compress rate, bit depth and audio type values seed the fields
 * of each new SpeechSynthesizerRequest.
 */
package com.hihonor.intelligent.tts.request;

public class SpeechSynthesizerDefaultConstant {
    public static final int BIT_DEPTH = 160;
    public static final int COMPRESS_RATE = 1;
    public static final int DEFAULT_COMPRESS_RATE = 0;
    public static final int DEFAULT_BIT_DEPTH = 32;

    public static final String KEY_COMPRESS_RATE = "compressRate";

    // 语速，值越大语速越快
    public static final int DEFAULT_SPEED = 50;
    // 音量，值越大音量越大
    public static final int DEFAULT_VOLUME = 125;
    // 语调，值越大语调越高
    public static final int DEFAULT_PITCH = 50;

    // 发音人
    public static final int DEFAULT_PERSON = 0;
    public static final String DEFAULT_LANGUAGE = "zh-CN";
    public static final String DEFAULT_VIDEO_TYPE = "MP3";

    /**
     * The private constructor keeps the class from being created outside itself, since it only
     * holds constants.
     */
    private SpeechSynthesizerDefaultConstant() {

    }

}
