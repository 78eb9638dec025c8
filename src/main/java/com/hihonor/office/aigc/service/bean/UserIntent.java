/*
 * Models a recognised user intent: an intent code plus string slots, which are read from a Bundle
 * or Gson JSON and written back to a Bundle. getPromptType turns the intent code, and for polish
 * the style or length slot, into a prompt type string. getMeetingPromptFromType maps a
 * meeting-type slot value to a note-summary question type, with a build-dependent fallback. Helper
 * queries read the source and target language slots and classify the code as legal, summary or not
 * supported.
 */
package com.hihonor.office.aigc.service.bean;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.office.aigc.util.CommonUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * 意图数据类
 */
public class UserIntent {
    private static final String TAG = "UserIntent";

    /**
     * Bundle and slot key names; only INTENT_CODE, SLOTS, STYLE and LENGTH are read in this class.
     */
    public static class Key {
        public static final String INTENT_CODE = "intentCode";
        public static final String SLOTS = "slots";
        public static final String STYLE = "style";
        public static final String LENGTH = "length";
        public static final String PROMPT_TYPE = "promptType";
    }

    public static class IntentCode {
        public static final String DOC_SUMMARY = "doc_summary";
        public static final String DOC_POLISH = "doc_polish";
        public static final String DOC_TRANSLATE = "doc_translate";
        public static final String DOC_MIND_MAP = "doc_mindmap";
        public static final String MEETING_MINUTES = "meeting_minutes";
        public static final String NOT_SUPPORTED = "not_supported";
    }

    /**
     * Slot values for meeting type; pairs of values share one question type in
     * getMeetingPromptFromType.
     */
    private static class MeetingSlotType {
        public static final String GENERAL_REPORT = "常规汇报";
        public static final String INTERVIEW_FT = "访谈";
        public static final String INTERVIEW_CF = "采访";
        public static final String TRAINING_IMPROVEMENT_TRAINING = "培训";
        public static final String TRAINING_IMPROVEMENT_ONLINE_COURSES = "网课";
        public static final String PRESENTATION_MEETING_PUBLICITY = "宣传";
        public static final String PRESENTATION_MEETING_PRESS_CONFERENCE = "发布会";
        public static final String BRAINSTORMING = "头脑风暴";
    }

    /**
     * Style and length slot values matched in getPromptType and getPromptTypeFromStyle; LONGGER
     * and SHORTER are checked under the length key.
     */
    private static class SlotStyle {
        public static final String SCI = "论文";
        public static final String MAIL = "邮件";
        public static final String HUMOR = "幽默";
        public static final String ORAL = "随意";
        public static final String SYNONYM = "默认";
        public static final String LONGGER = "扩充";
        public static final String SHORTER = "缩写";
        public static final String NORMAL = "正式";
    }

    /**
     * Codes accepted for notes: the five IntentCode values other than NOT_SUPPORTED, plus the
     * literal "intelligent_creation".
     */
    public static final Set<String> NOTE_SUPPORT_INTENT_SET = new HashSet<>(Arrays.asList(IntentCode.DOC_SUMMARY,
            IntentCode.DOC_POLISH, IntentCode.DOC_TRANSLATE, "intelligent_creation", IntentCode.DOC_MIND_MAP,
            IntentCode.MEETING_MINUTES));

    public static final String QUESTION_TYPE_SUMMARY_REGULAR_REPORT = "note-summary-general-report";
    public static final String QUESTION_TYPE_SUMMARY_INTERVIEW = "note-summary-interview";
    public static final String QUESTION_TYPE_SUMMARY_TRAIN_IMPROVE = "note-summary-training-improvement";
    public static final String QUESTION_TYPE_SUMMARY_PRESENTATION_MEET = "note-summary-presentation-meeting";
    public static final String QUESTION_TYPE_SUMMARY_BRAINSTORMING =  "note-summary-brainstorming";

    private String intentCode;
    private HashMap<String, String> slots;

    /**
     * A missing intent code becomes "" (so isLegal is false), and missing slots leave slots null.
     */
    public static UserIntent fromBundle(Bundle bundle) {
        UserIntent userIntent = new UserIntent();
        userIntent.intentCode = bundle.getString(Key.INTENT_CODE, "");
        // Unchecked cast; a Serializable that is not a HashMap throws ClassCastException here.
        userIntent.slots = (HashMap<String, String>) bundle.getSerializable(Key.SLOTS);
        return userIntent;
    }

    /**
     * Gson fills intentCode and slots by field name, so renaming either field breaks parsing of
     * existing JSON.
     */
    public static UserIntent fromJsonString(String intentJson) {
        Gson gson = new Gson();
        return gson.fromJson(intentJson, UserIntent.class);
    }

    /**
     * Unknown style values pass through unchanged, so the caller gets the raw slot value as its
     * prompt type.
     */
    private String getPromptTypeFromStyle(String slotValue) {
        switch (slotValue) {
            case SlotStyle.NORMAL:
                return "stylenormal";
            case SlotStyle.HUMOR:
                return "stylehumor";
            case SlotStyle.ORAL:
                return "styleoral";
            case SlotStyle.SCI:
                return "stylesci";
            case SlotStyle.MAIL:
                return "stylemail";
            case SlotStyle.SYNONYM:
                return "stylesynonym";
            default:
                return slotValue;
        }
    }

    public String getIntentCode() {
        return intentCode;
    }

    public String getMeetingPromptFromType(String promptType) {
        LogUtils.info(TAG,"getMeetingPromptFromType type: " + promptType);
        // With no type, China builds use "agi-record-summary" and others use the general-report
        // question type, the same as the default branch.
        if (promptType == null) {
            return CommonUtils.isChinaVersion() ? "agi-record-summary": QUESTION_TYPE_SUMMARY_REGULAR_REPORT;
        }
        switch (promptType) {
            case MeetingSlotType.BRAINSTORMING:return QUESTION_TYPE_SUMMARY_BRAINSTORMING;
            case MeetingSlotType.INTERVIEW_FT:
            case MeetingSlotType.INTERVIEW_CF: return QUESTION_TYPE_SUMMARY_INTERVIEW;
            case MeetingSlotType.GENERAL_REPORT: return QUESTION_TYPE_SUMMARY_REGULAR_REPORT;
            case MeetingSlotType.PRESENTATION_MEETING_PUBLICITY:
            case MeetingSlotType.PRESENTATION_MEETING_PRESS_CONFERENCE: return QUESTION_TYPE_SUMMARY_PRESENTATION_MEET;
            case MeetingSlotType.TRAINING_IMPROVEMENT_TRAINING:
            case MeetingSlotType.TRAINING_IMPROVEMENT_ONLINE_COURSES: return QUESTION_TYPE_SUMMARY_TRAIN_IMPROVE;
            default:
                return CommonUtils.isChinaVersion() ? "agi-record-summary": QUESTION_TYPE_SUMMARY_REGULAR_REPORT;
        }
    }

    /**
     * Examples: doc_polish with style HUMOR gives "stylehumor"; doc_polish with no style and
     * length SHORTER gives "styleshorter"; doc_polish with any other length value falls through to
     * "doc_polish". Codes with no mapping are returned as they are.
     */
    public String getPromptType() {
        if (IntentCode.DOC_SUMMARY.equals(intentCode)) {
            return "docsummary";
        } else if (IntentCode.DOC_MIND_MAP.equals(intentCode)) {
            return "mind";
        } else if (IntentCode.DOC_TRANSLATE.equals(intentCode)) {
            return "translate";
        } else if (IntentCode.DOC_POLISH.equals(intentCode) && slots != null) {
            // A polish intent without slots returns the intent code. Style has priority over length, and a
            // present style key mapped to null throws.
            if (slots.containsKey(Key.STYLE)) {
                String styleValue = slots.get(Key.STYLE);
                return getPromptTypeFromStyle(Objects.requireNonNull(styleValue));
            }
            if (slots.containsKey(Key.LENGTH)) {
                if (SlotStyle.LONGGER.equals(slots.get(Key.LENGTH))) {
                    return "stylelongger";
                } else if (SlotStyle.SHORTER.equals(slots.get(Key.LENGTH))) {
                    return "styleshorter";
                }
            }
        }
        return intentCode;
    }

    public HashMap<String, String> getSlots() {
        return slots;
    }

    /**
     * Returns "" when there are no slots, but null when slots exist without this key.
     */
    public String getSrcLanguage() {
        if(slots != null) {
            return slots.get("src_language");
        }
        return "";
    }
    public String getTargetLanguage() {
        if(slots != null) {
            return slots.get("target_language");
        }
        return "";
    }

    public boolean isDocSummary() {
        return IntentCode.DOC_SUMMARY.equals(intentCode);
    }

    /**
     * An intent is legal once it has a non-empty code, even an unsupported one.
     */
    public boolean isLegal() {
        return !TextUtils.isEmpty(intentCode);
    }

    public boolean isNotSupported() {
        return IntentCode.NOT_SUPPORTED.equals(intentCode);
    }


    public void setIntentCode(String intentCode) {
        this.intentCode = intentCode;
    }

    public void setSlots(HashMap<String, String> slots) {
        this.slots = slots;
    }

    /**
     * Writes into the caller's bundle and returns that same bundle, using the keys fromBundle
     * reads back.
     */
    public Bundle toBundle(Bundle bundle) {
        bundle.putString(Key.INTENT_CODE, intentCode);
        bundle.putSerializable(Key.SLOTS, slots);
        return bundle;
    }

    @Override
    public String toString() {
        return "UserIntent: {" + "intentCode: " + intentCode + ", slots: "
                + (slots != null ? slots.toString() : "null") + "}";
    }

}
