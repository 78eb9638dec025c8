/*
 * Groups the shared constant values used to describe rendering: report source codes, text
 * direction, time position, business type, item type, list type, playback status, tips colour
 * type, loading animation type and ASR pop-window style. Most are lower-case string tokens placed
 * into render configurations; for example, Direction is used by AiSummaryRenderConfig and ItemType
 * and ListType by RenderConfigFactory.
 */
package com.hihonor.pelrivex.manager.config;

public class ConfigConstant {

    /**
     * Interface fields are implicitly public static final. NONE is -1, so it cannot collide with
     * the card codes 0 to 2.
     */
    public interface ReportSource {
        /**
         * 卡片外部小卡片
         */
        public static final int NOTE_OUTER_SMALL_CARD = 0;

        /**
         * 卡片内部短卡片
         */
        public static final int NOTE_SMALL_CARD = 1;

        /**
         * 卡片内部波形卡片
         */
        public static final int NOTE_WAVE_CARD = 2;

        /**
         * 默认不显示
         */
        public static final int NONE = -1;
    }

    /**
     * AiSummaryRenderConfig's builder picks one of these two from the current layout direction,
     * and its fields default to LTR.
     */
    public static class Direction {
        public static final String LTR = "ltr";
        public static final String RTL = "rtl";
    }

    public static class TimePosition {
        public static final String BOTTOM = "bottom";
        public static final String RIGHT = "right";
        public static final String TOP = "top";
    }

    /**
     * BusinessType RECORDER is the type given to every panel built in RenderConfigFactory.
     */
    public static class BusinessType {
        public static final String CALL = "call";
        public static final String MEMO = "aiMemo";
        public static final String MICRO_NOTE = "micro";
        public static final String NOTE = "note";
        public static final String NOTE_RECORDER = "noteRecorder";
        public static final String RECORDER = "recorder";
    }

    public static final class ItemType {
        public static final String AI_BLOCK = "ai_block";
        public static final String CONTROL = "control";
        public static final String PROGRESS = "progress";
        public static final String TEXT = "text";
    }

    public static class ListType {
        public static final String CHAT = "chat";
        public static final String PLAIN_TEXT = "plainText";
        public static final String SPEAKER = "speaker";
    }

    /**
     * DEFAULT is the initial status of AiSummaryRenderConfig. RenderConfigFactory uses RECORDING
     * for its recording panels and DEFAULT for the test panel without speakers.
     */
    public static final class Status {
        public static final String DEFAULT = "default";
        public static final String PLAYING = "playing";
        public static final String RECORDING = "recording";
    }

    public static class TipsColorType {
        public static final String TYPE_DANGER = "danger";
        public static final String TYPE_LINK = "link";
        public static final String TYPE_PRIMARY = "primary";
    }

    public static class LoadingAnimType {
        //默认请求中
        public static final String DEFAULT = "default";

        //流动响应中
        public static final String FLOW = "flow";

        //星芒响应中
        public static final String STAR = "star";
    }

    /**
     * Integer style codes, unlike the string groups above; the interface makes them implicitly
     * public static final.
     */
    public interface AsrPopWindowStyle {
        int STYLE_DEFAULT = 1;
        int STYLE_V2 = 2;
    }
}
