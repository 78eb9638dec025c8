/*
 * Maps numeric template ids to fixed template-name strings and works out an optional language
 * suffix for them. getTemplateId turns an id into a name such as "hnoffice-rewrite-humor" and
 * returns null for any id it does not list. getTemplateIdMultiLangSuffix gives "-en" or
 * "-multilingual" only for the paragraph-rewrite ids that isMultiLanguage accepts, and ""
 * otherwise. The two public methods are independent; nothing here joins a name and its suffix.
 */
package com.hihonor.fileservice.global.constant;

import android.text.TextUtils;

public class TemplateIdConstants {

    /**
     * none
     */
    public static final int NONE = 0;

    /**
     * 【段落改写】诙谐
     */
    public static final int HUMOR_REWRITE = 1;

    /**
     * 【段落改写】口语
     */
    public static final int SPOKEN_REWRITE = 2;

    /**
     * 【段落改写】正式
     */
    public static final int OFFICIAL_REWRITE = 3;

    /**
     * 【段落改写】学术
     */
    public static final int ACADEMIC_REWRITE = 4;

    /**
     * 【环绕排版】工作汇报
     */
    public static final int TYPESETTING_WORK_SUMMARY = 5;

    /**
     * 【段落改写】近义词调换
     */
    public static final int SYNONYMOUS_REWRITE = 6;

    /**
     * 【段落改写】扩写
     */
    public static final int EXPANSION_REWRITE = 7;

    /**
     * 【段落改写】缩写
     */
    public static final int SHORTEN_REWRITE = 8;

    /**
     * 【段落改写】书信
     */
    public static final int LETTER_REWRITE = 9;

    /**
     * 【环绕排版】论文大纲
     */
    public static final int TYPESETTING_PAPER_OUTLINE = 10;

    /**
     * 【环绕排版】段落总结
     */
    public static final int TYPESETTING_SECTION_SUMMARY = 11;

    /**
     * 【思维导图AI助手】导图生成
     */
    public static final int ASSIST_MIND_MAPPING = 12;

    /**
     * 【写作AI助手】文献综述
     */
    public static final int ASSIST_COMPARISON_PAPER = 13;

    /**
     * 【写作AI助手】主题比较
     */
    public static final int ASSIST_COMPARISON_TOPIC = 14;

    /**
     * 【写作AI助手】推荐问题
     */
    public static final int ASSIST_RECOMMEND_QUESTION = 15;

    /**
     * 【写作AI助手】文档摘要
     */
    public static final int ASSIST_DOC_SUMMARY = 16;

    /**
     * 【写作AI助手】文档摘要（抽象总结)
     */
    public static final int ASSIST_DOCUMENT_ABSTRACT = 17;

    /**
     * 【写作AI助手】内容摘要（生成文章摘要）
     */
    public static final int ASSIST_TEXT_ABSTRACT = 18;


    /**
     * 【写作AI助手】文献综述（多篇）
     */
    public static final int ASSIST_COMPARISON_THREE_PAPER = 19;

    /**
     * 【写作AI助手】主题比较（多篇）
     */
    public static final int ASSIST_COMPARISON_THREE_TOPIC = 20;


    /**
     * 【写作AI助手】内容摘要（生成文章摘要）本地
     */
    public static final int ASSIST_SUMMARY_TEXT = 21;


    /**
     * 【思维导图AI助手】导图生成（本地）
     */
    public static final int ASSIST_MIND_MAPPING_TEXT = 22;

    /**
     * 【环绕排版】工作总结
     */
    public static final int ASSIST_TYPESETTING_WORK_SUMMARY_DOC = 23;

    /**
     * 【环绕排版】论文大纲
     */
    public static final int ASSIST_TYPESETTING_PAPER_OUTLINE_DOC = 24;

    /**
     * 【环绕排版】段落总结
     */
    public static final int ASSIST_TYPESETTING_SECTION_SUMMARY_DOC = 25;


    /**
     * 【AI分屏】 AI文档
     */
    public static final int AI_SCREEN_CREATION = 30;

    /**
     * These are the only langPath values the suffix method accepts. A suffix is HYPHEN followed by
     * langPath as given, so "en" becomes "-en".
     */
    public static final String ENGLISH_SUFFIX = "en";
    public static final String MULTI_LANG_SUFFIX = "multilingual";
    public static final String HYPHEN = "-";

    /**
     * 【会议纪要】-定期报告
     */
    public static final int ID_QUESTION_TYPE_SUMMARY_REGULAR_REPORT = 40;

    /**
     * 【会议纪要】-培训提升
     */
    public static final int ID_QUESTION_TYPE_SUMMARY_TRAIN_IMPROVE = 41;

    /**
     * 【会议纪要】-运营/管理汇报
     */
    public static final int ID_QUESTION_TYPE_SUMMARY_PRESENTATION_MEET = 42;

    /**
     * 【会议纪要】-访谈座谈
     */
    public static final int ID_QUESTION_TYPE_SUMMARY_INTERVIEW = 43;

    /**
     * 【会议纪要】-头脑风暴
     */
    public static final int ID_QUESTION_TYPE_SUMMARY_BRAINSTORMING = 44;

    /**
     * 获取templateId
     */
    public static String getTemplateId(int id) {
        // Each listed id maps to exactly one string. NONE (0), AI_SCREEN_CREATION (30), the unused
        // gaps 26 to 29 and 31 to 39, and anything else fall to default. Ids 40 to 44 map to
        // "note-summary-..." names rather than "hnoffice-..." names.
        switch (id) {
            case HUMOR_REWRITE:
                return "hnoffice-rewrite-humor";
            case SPOKEN_REWRITE:
                return "hnoffice-rewrite-spoken";
            case OFFICIAL_REWRITE:
                return "hnoffice-rewrite-official";
            case ACADEMIC_REWRITE:
                return "hnoffice-rewrite-academic";
            case TYPESETTING_WORK_SUMMARY:
                return "hnoffice-typesetting-work-summary";
            case SYNONYMOUS_REWRITE:
                return "hnoffice-rewrite-synonymous";
            case EXPANSION_REWRITE:
                return "hnoffice-rewrite-expansion";
            case SHORTEN_REWRITE:
                return "hnoffice-rewrite-shorten";
            case LETTER_REWRITE:
                return "hnoffice-rewrite-letter";
            case TYPESETTING_PAPER_OUTLINE:
                return "hnoffice-typesetting-paper-outline";
            case TYPESETTING_SECTION_SUMMARY:
                return "hnoffice-typesetting-section-summary";
            case ASSIST_MIND_MAPPING:
                return "hnoffice-assist-mind-mapping";
            case ASSIST_COMPARISON_PAPER:
                return "hnoffice-assist-comparison-paper";
            case ASSIST_COMPARISON_TOPIC:
                return "hnoffice-assist-comparison-topic";
            case ASSIST_RECOMMEND_QUESTION:
                return "hnoffice-recommend-question";
            case ASSIST_DOC_SUMMARY:
                return "hnoffice-summary";
            case ASSIST_DOCUMENT_ABSTRACT:
                return "hnoffice-abstract-document";
            case ASSIST_TEXT_ABSTRACT:
                return "hnoffice-abstract-text";
            case ASSIST_COMPARISON_THREE_PAPER:
                return "hnoffice-assist-comparison-three-paper";
            case ASSIST_COMPARISON_THREE_TOPIC:
                return "hnoffice-assist-comparison-three-topic";
            case ASSIST_SUMMARY_TEXT:
                return "hnoffice-summary-text";
            case ASSIST_MIND_MAPPING_TEXT:
                return "hnoffice-assist-mind-mapping-text";
            case ASSIST_TYPESETTING_WORK_SUMMARY_DOC:
                return "hnoffice-typesetting-work-summary-doc";
            case ASSIST_TYPESETTING_PAPER_OUTLINE_DOC:
                return "hnoffice-typesetting-paper-outline-doc";
            case ASSIST_TYPESETTING_SECTION_SUMMARY_DOC:
                return "hnoffice-typesetting-section-summary-doc";
            case ID_QUESTION_TYPE_SUMMARY_REGULAR_REPORT:
                return "note-summary-general-report";
            case ID_QUESTION_TYPE_SUMMARY_TRAIN_IMPROVE:
                return "note-summary-training-improvement";
            case ID_QUESTION_TYPE_SUMMARY_PRESENTATION_MEET:
                return "note-summary-presentation-meeting";
            case ID_QUESTION_TYPE_SUMMARY_INTERVIEW:
                return "note-summary-interview";
            case ID_QUESTION_TYPE_SUMMARY_BRAINSTORMING:
                return "note-summary-brainstorming";
            // The result is null rather than "", so a caller that builds a string from it must
            // check for null first.
            default:
                //返回空
                return null;
        }
    }

    /**
     * 获取templateId多语言后缀
     */
    public static String getTemplateIdMultiLangSuffix(int templateId, String langPath) {
        // A template outside the rewrite set gets "" whatever langPath is. For example, templateId
        // 5 with "en" returns "".
        if (!isMultiLanguage(templateId)) {
            return "";
        }
        // The match is exact and case-sensitive, and a null langPath matches neither constant.
        // Traced: (1, "en") gives "-en", (1, "multilingual") gives "-multilingual", and (1, "EN")
        // or (1, null) gives "".
        if (TextUtils.equals(ENGLISH_SUFFIX, langPath) || TextUtils.equals(MULTI_LANG_SUFFIX, langPath)) {
            return HYPHEN + langPath;
        }
        return "";
    }

    /**
     * 判断是否支持多语言，1-4、6-9
     */
    private static boolean isMultiLanguage(int templateId) {
        // Only the eight rewrite ids 1 to 4 and 6 to 9 qualify. Id 5, the work-summary typesetting
        // template, lies inside that numeric range but is left out.
        switch (templateId) {
            case HUMOR_REWRITE:
            case SPOKEN_REWRITE:
            case OFFICIAL_REWRITE:
            case ACADEMIC_REWRITE:
            case SYNONYMOUS_REWRITE:
            case EXPANSION_REWRITE:
            case SHORTEN_REWRITE:
            case LETTER_REWRITE:
                return true;
            default:
                return false;
        }
    }
}
