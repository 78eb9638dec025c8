/*
 * Groups string constants for recognition text types, the business type, AI content bar ids and
 * tip colors; three of these sets are StringDef annotations that let lint check String arguments.
 */
package com.hihonor.pelrivex.manager;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 语音识别相关常量
 *
 */

public class NotePelriVexConstants {
    //识别文本的类型
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({AsrTextType.NORMAL, AsrTextType.SYSTEM, AsrTextType.SUMMARY, AsrTextType.AUTO_ANSWER})
    public @interface AsrTextType {
        //普通识别结果文本
        String NORMAL = "normal";
        //系统识别结果提示性文本
        String SYSTEM = "system";
        //会摘内容文本
        String SUMMARY = "summary";
        //智能应答文本
        String AUTO_ANSWER = "auto_answer";
    }

    /**
     * SOURCE retention means these annotations are dropped at compile time and only guide static
     * checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({BusinessType.AI_MEETING})
    public @interface BusinessType {
        /**
         * 会议
         */
        String AI_MEETING = "ai_meeting";
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({AIContentBarId.ID_COHERENCE,AIContentBarId.ID_MIND_MAP, AIContentBarId.ID_SUMMARY,AIContentBarId.ID_CHAPTER_OVERVIEW})
    public @interface AIContentBarId {
        /**
         * 连贯
         */
        String ID_COHERENCE = "id_coherence";
        String ID_MIND_MAP = "id_mind_map";
        String ID_SUMMARY = "id_summary";
        String ID_CHAPTER_OVERVIEW= "id_chapter_overview";
    }

    /**
     * Plain constants with no StringDef, so nothing checks that callers pass only these two
     * values.
     */
    public static class TipsColorType {
        public static final String TYPE_PRIMARY = "primary";
        public static final String TYPE_DANGER = "danger";
    }
}
