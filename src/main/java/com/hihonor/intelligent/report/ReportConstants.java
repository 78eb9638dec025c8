package com.hihonor.intelligent.report;

import java.util.List;

/**
 * ReportConstants
 *
 */
public class ReportConstants {
    /**
     * Platforms that support personalized TTS
     */
    public static final List<String> PERSONAL_TTS_PLATFORM_LIST = List.of(
            "SM8650",
            "SM8750",
            "SM8850");

    /**
     * HA reports event ID for TTS synthesis
     */
    public static final String TTS_HA_EVENT_ID = "8812900000000";

    /**
     * Caller package name
     */
    public static final String TTS_KEY_CALLERAPPNAME = "callerAppName";

    /**
     * Caller version
     */
    public static final String TTS_KEY_CALLERAPPVERSION = "callerAppVersion";

    /**
     * Synthesis channel
     */
    public static final String TTS_KEY_CHANNEL = "channel";

    /**
     * TTS audiotime (Audio stream duration)
     */
    public static final String TTS_KEY_AUDIOTIME = "audioTime";

    /**
     * The personalized TTS or a normal TTS
     */
    public static final String TTS_KEY_ISPERSONALTTS = "isPersonalTts";

    /**
     * Whether streaming
     */
    public static final String TTS_KEY_ISSTREAMSPEAK = "isStreamSpeak";

    /**
     * TTS key language
     */
    public static final String TTS_KEY_LANGUAGE = "language";

    /**
     * Tone name
     */
    public static final String TTS_KEY_TONENAME = "toneName";

    /**
     * Tone value
     */
    public static final String TTS_KEY_TONEVALUE = "toneValue";

    /**
     * Number of synthetic Oral tasks
     */
    public static final String TTS_KEY_SPEAKTASKINDEX = "speakTaskIndex";

    /**
     * TTS composition length
     */
    public static final String TTS_KEY_TEXTLENGTH = "textLength";

    /**
     * TTS extended data trace ID
     */
    public static final String TTS_KEY_TRACEID = "traceId";

    /**
     * Broadcast error
     */
    public static final String TTS_KEY_BROADCAST_ERROR = "680000001";

    /**
     * Broadcast lag
     */
    public static final String TTS_KEY_BROADCAST_LAG = "680000005";

    /**
     * Gap between two events is too long
     */
    public static final String TTS_KEY_EVENT_INTERVAL = "680000003";

    /**
     * Event packet loss
     */
    public static final String TTS_KEY_EVENT_PACKET_LOSS = "680000004";

    /**
     * First event timeout
     */
    public static final String TTS_KEY_FIRST_EVENT_TIMEOUT = "680000002";

    /**
     * TTS synthetic results
     */
    public static final String TTS_KEY_RESULT = "result";

    /**
     * @brief Device synthesis channel
     */
    public static final String TTS_SYN_CHANNEL_DEVICE = "0";

    /**
     * @brief Hybrid composition channel
     */
    public static final String TTS_SYN_CHANNEL_HYBRID = "1";

    /**
     * @brief The cloud compositing channel
     */
    public static final String TTS_SYN_CHANNEL_CLOUD = "2";
}
