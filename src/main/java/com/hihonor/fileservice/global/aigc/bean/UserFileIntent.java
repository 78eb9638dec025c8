/*
 * Carries a recognised user intent code plus free-form string slots to and from a Bundle;
 * fromBundle and toBundle use the same "intentCode" and "slots" keys, so a round trip keeps both
 * values.
 */
package com.hihonor.fileservice.global.aigc.bean;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

public class UserFileIntent {
    /**
     * 意图值
     */
    public static class IntentCode {
        // 不支持类型
        public static final String NOT_SUPPORTED = "not_supported";

        // 文档类,文档优化
        public static final String DOC_POLISH = "doc_polish";
        // 文档类,生成文档总结
        public static final String DOC_SUMMARY = "doc_summary";
        // 文档类,生成脑图
        public static final String DOC_MIND_MAP = "doc_mindmap";
        // 文档类,文档翻译
        public static final String DOC_TRANSLATE = "doc_translate";
    }

    /**
     * Any string is accepted; nothing here limits it to the IntentCode values.
     */
    private String intentCode;
    private HashMap<String, String> slots;

    public String getIntentCode() {
        return intentCode;
    }

    public HashMap<String, String> getSlots() {
        return slots;
    }

    /**
     * False for both null and empty; a bundle without the key yields "" and so is not legal.
     */
    public boolean isLegal() {
        return !TextUtils.isEmpty(intentCode);
    }

    public void setIntentCode(String intentCode) {
        this.intentCode = intentCode;
    }

    public void setSlots(HashMap<String, String> slots) {
        this.slots = slots;
    }

    public static UserFileIntent fromBundle(Bundle bundle) {
        UserFileIntent userFileIntent = new UserFileIntent();
        userFileIntent.intentCode = bundle.getString("intentCode", "");
        // Null when the key is absent; the unchecked cast throws ClassCastException if the stored
        // value is not a HashMap.
        userFileIntent.slots = (HashMap<String, String>) bundle.getSerializable("slots");
        return userFileIntent;
    }

    /**
     * Writes into the caller's bundle and returns that same instance for chaining.
     */
    public Bundle toBundle(Bundle bundle) {
        bundle.putString("intentCode", intentCode);
        bundle.putSerializable("slots", slots);
        return bundle;
    }

    @Override
    public String toString() {
        return "UserIntent: {intentCode: " + intentCode +
                ", slots: " + (slots != null ? slots.toString() : "null") +
                "}";
    }
}
