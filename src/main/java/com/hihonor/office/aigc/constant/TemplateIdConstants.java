/*
 * Maps between integer prompt ids, server template id strings and short type strings, and groups
 * each type under a feature name. getTypeByPromptId and getPromptIdByType convert between ids and
 * types. getTemplateId gives a template string for some ids and null for the rest, and
 * getFeatureByPromptType puts types into "DocHelper", "TextHelper" or a PPT value. isQaAgainType
 * and parsePromptType handle types that end in "_again". parsePromptType strips the suffix without
 * checking for it, so callers test with isQaAgainType first.
 */
package com.hihonor.office.aigc.constant;

public class TemplateIdConstants {
    // 定义 PromptType 常量
    private static final String TYPE_AGAIN = "_again";

    // 再触发
    // 定义 promptId 常量
    public static final int QUESTION = 0;

    public static final int HUMOR_REWRITE = 1;

    public static final int SPOKEN_REWRITE = 2;

    public static final int OFFICIAL_REWRITE = 3;

    public static final int ACADEMIC_REWRITE = 4;

    public static final int TYPESETTING_WORK_SUMMARY = 5;

    public static final int SYNONYMOUS_REWRITE = 6;

    public static final int EXPANSION_REWRITE = 7;

    public static final int SHORTEN_REWRITE = 8;

    public static final int LETTER_REWRITE = 9;

    public static final int TYPESETTING_PAPER_OUTLINE = 10;

    public static final int TYPESETTING_SECTION_SUMMARY = 11;

    public static final int ASSIST_MIND_MAPPING = 12;

    public static final int ASSIST_COMPARISON_PAPER = 13;

    public static final int ASSIST_COMPARISON_TOPIC = 14;

    public static final int ASSIST_RECOMMEND_QUESTION = 15;

    public static final int ASSIST_DOC_SUMMARY = 16;

    public static final int ASSIST_DOCUMENT_ABSTRACT = 17;

    public static final int ASSIST_TEXT_ABSTRACT = 18;

    /**
     * No constant here uses ids 19 or 20; the numbering resumes at 21.
     */
    public static final int ASSIST_TEXT_SUMMARY = 21;

    public static final int ASSIST_TEXT_MIND_MAPPING = 22;

    public static final int TYPESETTING_WORK_SUMMARY_DOC = 23;

    public static final int TYPESETTING_PAPER_OUTLINE_DOC = 24;

    public static final int TYPESETTING_SECTION_SUMMARY_DOC = 25;

    public static final int TEXT_ABSTRACT_SUMMARY = 26;

    public static final int INTELLIGENT_CREATION = 27;

    public static final int ASSIST_TEXT_QA_MAPPING = 28;

    public static final int CORRECTION = 29;

    public static final int AI_SCREEN_CREATION = 30;

    /**
     * Reached only from "ppt_wps_outline" in getPromptIdByType; getTypeByPromptId has no case for
     * 31 and returns "text".
     */
    public static final int WPS_PPT = 31;

    public static final int FULL_TRANSLATE = 32;

    /**
     * These operation codes reuse the values 1 and 2, so they are a separate code space:
     * getTypeByPromptId would read them as "stylehumor" and "styleoral".
     */
    public static final int OPERATE_START_TRANSLATING = 1;

    public static final int OPERATE_END_TRANSLATING = 2;

    /**
     * 101 maps to "translate" in getTypeByPromptId, and "translate" maps back to 101, never to
     * FULL_TRANSLATE (32).
     */
    public static final int ASSIST_TEXT_TRANSLATE = 101;

    // 会议笔记 session promptType
    public static final int ID_QUESTION_TYPE_SUMMARY_REGULAR_REPORT = 40; // 通用汇报

    public static final int ID_QUESTION_TYPE_SUMMARY_TRAIN_IMPROVE = 41; // 培训讲座

    public static final int ID_QUESTION_TYPE_SUMMARY_PRESENTATION_MEET = 42; // 提案汇报

    public static final int ID_QUESTION_TYPE_SUMMARY_INTERVIEW = 43; // 访谈对话

    public static final int ID_QUESTION_TYPE_SUMMARY_BRAINSTORMING = 44; // 头脑风暴

    /**
     * No mapping method in this class returns or accepts 45.
     */
    public static final int SIDEBAR_SUMMARY = 45; // 分栏

    // typeId
    public static String getTemplateId(int promptId) {
        switch (promptId) {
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
            case TYPESETTING_WORK_SUMMARY_DOC:
                return "hnoffice-typesetting-work-summary-doc";
            case TYPESETTING_PAPER_OUTLINE_DOC:
                return "hnoffice-typesetting-paper-outline-doc";
            case TYPESETTING_SECTION_SUMMARY_DOC:
                return "hnoffice-typesetting-section-summary-doc";
            default:
                break;
        }
        return null;
    }

    /**
     * InstallButton 点击后 type 的获取
     * @param templateId typeId
     * @return 对应的type
     */
    public static String getTypeByPromptId(int templateId) {
        switch (templateId) {
            case QUESTION:
                return "text";
            case HUMOR_REWRITE:
                return "stylehumor";
            case SPOKEN_REWRITE:
                return "styleoral";
            case OFFICIAL_REWRITE:
                return "stylenormal";
            case ACADEMIC_REWRITE:
                return "stylesci";
            case TYPESETTING_WORK_SUMMARY:
                return "layoutwork";
            case SYNONYMOUS_REWRITE:
                return "stylesynonym";
            case EXPANSION_REWRITE:
                return "stylelongger";
            case SHORTEN_REWRITE:
                return "styleshorter";
            case LETTER_REWRITE:
                return "stylemail";
            case TYPESETTING_PAPER_OUTLINE:
                return "layoutpaper";
            case TYPESETTING_SECTION_SUMMARY:
                return "layoutsection";
            case ASSIST_MIND_MAPPING:
                return "mind";
            case ASSIST_COMPARISON_PAPER:
                return "comparearticle";
            case ASSIST_COMPARISON_TOPIC:
                return "comparetheme";
            case ASSIST_RECOMMEND_QUESTION:
                return "suggestqa";
            case ASSIST_DOC_SUMMARY:
                return "docsummary";
            case ASSIST_DOCUMENT_ABSTRACT:
                return "docabstract";
            case ASSIST_TEXT_ABSTRACT:
                return "textabstract";
            case ASSIST_TEXT_SUMMARY:
                return "textsummary";
            case ASSIST_TEXT_MIND_MAPPING:
                return "textmind";
            case TYPESETTING_WORK_SUMMARY_DOC:
                return "layoutwork_doc";
            case TYPESETTING_PAPER_OUTLINE_DOC:
                return "layoutpaper_doc";
            case TYPESETTING_SECTION_SUMMARY_DOC:
                return "layoutsection_doc";
            case TEXT_ABSTRACT_SUMMARY:
                return "text_abstract_summary";
            case INTELLIGENT_CREATION:
                return "intelligent_creation";
            case CORRECTION:
                return "correction";
            case ASSIST_TEXT_TRANSLATE:
                return "translate";
            case AI_SCREEN_CREATION:
                return "ai_screen_write";
            default:
                return "text";
        }
    }

    /**
     * A null type throws NullPointerException from the String switch. A type still carrying
     * "_again" falls to the default, so strip the suffix first.
     */
    public static String getFeatureByPromptType(String type) {
        switch (type) {
            // Eight types that work on a whole document or the assistant chat.
            case "text":
            case "comparearticle":
            case "docsummary":
            case "docabstract":
            case "suggestqa":
            case "mind":
            case "comparetheme":
            case "ai_screen_write":
                return "DocHelper";

            case "stylehumor":
            case "styleoral":
            case "stylenormal":
            case "stylesci":
            case "layoutwork":
            case "stylesynonym":
            case "stylelongger":
            case "styleshorter":
            case "stylemail":
            case "layoutpaper":
            case "layoutsection":
            case "stylerewrite":
            case "textabstract":
            case "textsummary":
            case "textmind":
            case "layoutwork_doc":
            case "layoutpaper_doc":
            case "layoutsection_doc":
            case "text_abstract_summary":
            case "intelligent_creation":
            case "correction":
            case "translate":


                // Twenty-two types that rewrite, lay out or transform selected text, including
                // "stylerewrite", which getPromptIdByType treats like "stylenormal".
                return "TextHelper";

            case "ppt_wps_outline":
                // The PPT outline type is returned unchanged as its own feature name.
                return "ppt_wps_outline";
            default:
                // Any other type, including "textqa" and the "note-summary-..." types, gives an
                // empty string.
                return "";
        }
    }

    /**
     * 查询 type 对应的 promptId
     * @param type 题目类型
     * @return templateId
     */
    public static int getPromptIdByType(String type) {
        switch (type) {
            case "text":
                return QUESTION;
            case "stylehumor":
                return HUMOR_REWRITE;
            case "styleoral":
                return SPOKEN_REWRITE;
            case "stylenormal":
            // Two type names share id 3; the reverse lookup always gives back "stylenormal".
            case "stylerewrite":
                return OFFICIAL_REWRITE;
            case "stylesci":
                return ACADEMIC_REWRITE;
            case "layoutwork":
                return TYPESETTING_WORK_SUMMARY;
            case "stylesynonym":
                return SYNONYMOUS_REWRITE;
            case "stylelongger":
                return EXPANSION_REWRITE;
            case "styleshorter":
                return SHORTEN_REWRITE;
            case "stylemail":
                return LETTER_REWRITE;
            case "layoutpaper":
                return TYPESETTING_PAPER_OUTLINE;
            case "layoutsection":
                return TYPESETTING_SECTION_SUMMARY;
            case "mind":
                return ASSIST_MIND_MAPPING;
            case "comparearticle":
                return ASSIST_COMPARISON_PAPER;
            case "comparetheme":
                return ASSIST_COMPARISON_TOPIC;
            case "suggestqa":
                return ASSIST_RECOMMEND_QUESTION;
            case "docsummary":
                return ASSIST_DOC_SUMMARY;
            case "docabstract":
                return ASSIST_DOCUMENT_ABSTRACT;
            case "textabstract":
                return ASSIST_TEXT_ABSTRACT;
            case "textmind":
                return ASSIST_TEXT_MIND_MAPPING;
            case "layoutwork_doc":
                return TYPESETTING_WORK_SUMMARY_DOC;
            case "layoutpaper_doc":
                return TYPESETTING_PAPER_OUTLINE_DOC;
            case "layoutsection_doc":
                return TYPESETTING_SECTION_SUMMARY_DOC;
            case "text_abstract_summary":
                return TEXT_ABSTRACT_SUMMARY;
            case "textsummary":
                return ASSIST_TEXT_SUMMARY;
            case "textqa":
                return ASSIST_TEXT_QA_MAPPING;
            case "intelligent_creation":
                return INTELLIGENT_CREATION;
            case "correction":
                return CORRECTION;
            case "ppt_wps_outline":
                return WPS_PPT;
            case "translate":
                return ASSIST_TEXT_TRANSLATE;
            case "ai_screen_write":
                return AI_SCREEN_CREATION;
            case "note-summary-general-report":
                return ID_QUESTION_TYPE_SUMMARY_REGULAR_REPORT;
            case "note-summary-training-improvement":
                return ID_QUESTION_TYPE_SUMMARY_TRAIN_IMPROVE;
            case "note-summary-presentation-meeting":
                return ID_QUESTION_TYPE_SUMMARY_PRESENTATION_MEET;
            case "note-summary-interview":
                return ID_QUESTION_TYPE_SUMMARY_INTERVIEW;
            case "note-summary-brainstorming":
                return ID_QUESTION_TYPE_SUMMARY_BRAINSTORMING;
            default:
                return QUESTION;
        }
    }

    /**
     * 判断 原题/岔路口 是否为再次触发后的岔路口
     * @param type type
     * @return 是否以 _again 结尾
     */
    public static boolean isQaAgainType(String type) {
        // Null-safe. "mind_again" gives true, and so does "_again" on its own.
        return type != null && type.endsWith(TYPE_AGAIN);
    }

    // 去除 _again 后缀
    public static String parsePromptType(String type) {
        // Drops the last six characters whether or not they are "_again". "mind_again" becomes
        // "mind", but "textqa" becomes "". A string shorter than six characters throws
        // StringIndexOutOfBoundsException, and null throws NullPointerException.
        return type.substring(0, type.length() - TYPE_AGAIN.length());
    }
}
