/*
 * Holds the shared key names and integer values used to configure speech synthesis: the ToneValue
 * numbers, string option keys, and the three execution-strategy codes (device first, cloud first,
 * automatic).
 */
package com.hihonor.intelligent.tts.constant;

/**
 * 语音合成 Constants
 */
public class SpeechSynthesizerConstants {
    /**
     * toneValue常量
     */
    public interface ToneValue {
        int YOYO_GIRL = 80;
        int YOYO_BOY = 90;
    }

    /**
     * Plain string keys. The value stored under EXEC_STRATEGY is meant to be one of the integer
     * codes 0, 1 or 2 declared below.
     */
    public static final String UTTERANCE_ID = "utteranceId";
    public static final String TONE_VALUE = "toneValue";
    public static final String TONE_NAME = "toneName";
    public static final String EXEC_STRATEGY = "execStrategy";
    public static final String STREAM_TYPE = "stream_type";
    public static final String PERSON_CODE = "personCode";
    public static final String PERSONAL_VERSION = "personalVersion";
    public static final String USE_PERSONAL = "usePersonal";

    /**
     * 执行策略: 本地优先
     */
    public static final int EXEC_STRATEGY_DEVICE = 0;

    /**
     * 执行策略: 云端优先
     */
    public static final int EXEC_STRATEGY_CLOUD = 1;

    /**
     * 执行策略： 自动选择
     */
    public static final int EXEC_STRATEGY_AUTO = 2;
}
