/*
 * Collects the inputs of one document question or template request, fills them through setters or
 * parsePromptTypeJson, and flattens them with toBundle on top of the base class keys.
 * parsePromptTypeJson must run before toBundle for its values to be sent, because it sets
 * promptType, userIntent and dstLanguage, which toBundle then reads. getResponseMode is a static
 * helper that maps a promptType to one of the two response mode constants; nothing in this class
 * applies its result to the field by itself. toString builds a log line in which the question,
 * quote and source text pass through LogUtils.encodeValueForPrivacyProtect.
 */
package com.hihonor.office.aigc.service.bean.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.office.aigc.constant.TemplateIdConstants;
import com.hihonor.office.aigc.service.WelreVikAgentUtils;
import com.hihonor.office.aigc.service.bean.UserIntent;
import com.hihonor.office.aigc.service.bean.base.BaseAIRequest;
import com.hihonor.office.aigc.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单点Fab、模板通用请求参数结构体
 */
public class DocumentQARequest extends BaseAIRequest {
    /**
     * 2段模式的promptType前缀
     */
    private static final String KEYWORD_TWO_PARAGRAPH = "paragraph_";

    /**
     * responseMode 1段模式
     */
    public static final int RESPONSE_MODE_ONE_PARAGRAPH = 1;

    /**
     * responseMode 2段模式
     */
    public static final int RESPONSE_MODE_TWO_PARAGRAPH = 2;

    /**
     * 问题
     * 必需
     */
    private String question = "";

    /**
     * 功能ID
     * 必需
     */
    private String promptType = "";

    /**
     * 被引用内容（非模板QA）或来源内容（模板QA），一般为本地选中内容
     * 必需
     */
    private String quote = "";

    /**
     * 指定使用哪个端侧模型进行AI处理
     * 必需
     */
    private int targetId = -1;

    /**
     * 目标语言（无需显式设置，默认为zh-CN）
     */
    private String dstLanguage = "zh-CN";

    /**
     * 当前系统语言
     * 必需
     */
    private String sysLanguage = "";

    /**
     * 是否需要端侧兜底
     * 非必需
     */
    private boolean needFallback = true;

    /**
     * 当开启流式返回时，指定每段答案的起始段落/文本标识
     * 非必需
     */
    private String from;

    /**
     * 开启流式返回
     * 非必需
     */
    private boolean needFollowUp;

    /**
     * 文本指定模型输出模式
     * 非必需
     */
    private int responseMode = DocumentQARequest.RESPONSE_MODE_ONE_PARAGRAPH;

    /**
     * 兜底端侧大模型
     *  非必需
     */
    private String fallbackModel;

    /**
     * 文件列表
     */
    private ArrayList<String> fileList;

    /**
     * 场景值
     * 场景值区分（非必需参数，默认传递1）
     */
    private int businessType = BusinessType.DEFAULT;

    /**
     * 模板占位符扩展信息
     */
    private HashMap<String, String> templatePlaceholderExt;

    /**
     * 待校对文本（模板QA校对场景提供）
     */
    private String srcContent;

    /**
     * 多意图结构体
     */
    private UserIntent userIntent;

    /**
     * 翻译用户同意状态
     */
    private boolean translateAgreedStatus;

    /**
     * Sent under the bundle key "lang", separate from dstLanguage and sysLanguage; null if never
     * set.
     */
    private String language;
    /**
     * Sent as "wordLimit"; stays 0 when setWordLimit is never called.
     */
    private int wordLimit;

    /**
     * 触发入口的应用包名
     */
    private String callingPackage;

    /**
     * 触发入口的应用Activity
     */
    private String callingActivity;

    /**
     * 判断是否是"不完整模板"选择更多功能场景使用
     */
    private boolean tryAgain = false;

    /**
     * Decides from the prefix alone: "paragraph_abc" gives RESPONSE_MODE_TWO_PARAGRAPH (2), while
     * null, "" or any other text gives RESPONSE_MODE_ONE_PARAGRAPH (1). The value is only
     * returned; passing it to setResponseMode is up to the caller.
     */
    public static int getResponseMode(String promptType) {
        if (!TextUtils.isEmpty(promptType) && promptType.startsWith(KEYWORD_TWO_PARAGRAPH)) {
            return RESPONSE_MODE_TWO_PARAGRAPH;
        }
        return RESPONSE_MODE_ONE_PARAGRAPH;
    }

    public String getDstLanguage() {
        return dstLanguage;
    }

    public String getFallbackModel() {
        return fallbackModel;
    }

    public ArrayList<String> getFileList() {
        return fileList;
    }

    public String getFrom() {
        return from;
    }

    public String getPromptType() {
        return promptType;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuote() {
        return quote;
    }

    public int getTargetId() {
        return targetId;
    }

    public UserIntent getUserIntent() {
        return userIntent;
    }

    public boolean isNeedFallback() {
        return needFallback;
    }

    /**
     * Overwrites only the fields whose keys are present, so a missing key keeps the value set
     * earlier. Text that is not a JSON object, or a "slots" value that is not an object, ends in
     * an IllegalStateException carrying the JSONException text, and fields assigned before the
     * failure keep their new values.
     */
    public void parsePromptTypeJson(String promptTypeStr) {
        try {
            JSONObject jsonObject = new JSONObject(promptTypeStr);
            if (jsonObject.has("promptType")) {
                promptType = jsonObject.getString("promptType");
            }
            if (jsonObject.has("intentCode")) {
                // An "intentCode" key always builds a new UserIntent, replacing any set earlier;
                // without "slots" it still gets an empty map rather than null.
                userIntent = new UserIntent();
                userIntent.setIntentCode(jsonObject.getString("intentCode"));
                HashMap<String, String> slots = new HashMap<>();
                if (jsonObject.has("slots")) {
                    JSONObject slotsObject = jsonObject.getJSONObject("slots");
                    Iterator<String> iterator = slotsObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Slot values become text through String.valueOf, so {"count": 3} gives
                        // the entry count -> "3" and a nested object gives its JSON text.
                        String value = String.valueOf(slotsObject.get(key));
                        slots.put(key, value);
                    }
                }
                userIntent.setSlots(slots);
            }
            if (jsonObject.has("dstLanguage")) {
                dstLanguage = jsonObject.getString("dstLanguage");
            }
        } catch (JSONException e) {
            // The checked JSONException is wrapped in an unchecked one, so callers are not forced
            // to catch it, yet a bad string still stops the request.
            throw new IllegalStateException("parse promptType json data error: " + e);
        }
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setCallingActivity(String callingActivity) {
        this.callingActivity = callingActivity;
    }

    public void setCallingPackage(String callingPackage) {
        this.callingPackage = callingPackage;
    }

    public void setDstLanguage(String dstLanguage) {
        this.dstLanguage = dstLanguage;
    }

    public void setFallbackModel(String fallbackModel) {
        this.fallbackModel = fallbackModel;
    }

    public void setFileList(ArrayList<String> fileList) {
        this.fileList = fileList;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNeedFallback(boolean needFallback) {
        this.needFallback = needFallback;
    }

    public void setNeedFollowUp(boolean needFollowUp) {
        this.needFollowUp = needFollowUp;
    }

    public void setPromptType(String promptType) {
        this.promptType = promptType;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public void setResponseMode(int responseMode) {
        this.responseMode = responseMode;
    }

    public void setSrcContent(String srcContent) {
        this.srcContent = srcContent;
    }

    public void setSysLanguage(String sysLanguage) {
        this.sysLanguage = sysLanguage;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setTemplatePlaceholderExt(HashMap<String, String> templatePlaceholderExt) {
        this.templatePlaceholderExt = templatePlaceholderExt;
    }

    public void setTranslateAgreedStatus(boolean translateAgreedStatus) {
        this.translateAgreedStatus = translateAgreedStatus;
    }

    public void setTryAgain(boolean tryAgain) {
        this.tryAgain = tryAgain;
    }

    public void setUserIntent(UserIntent userIntent) {
        this.userIntent = userIntent;
    }

    public void setWordLimit(int wordLimit) {
        this.wordLimit = wordLimit;
    }

    @Override
    public Bundle toBundle() {
        // Each value below is written even when null or at its default, e.g. targetId -1 and
        // needFallback true; only the calling pair and the intent keys can be absent.
        Bundle bundle = super.toBundle();
        // When WelreVikAgentUtils.isOldAigcService() returns true the quote is joined into the
        // question field itself: quote "abc" and question "why" give "abc why", which is what goes
        // out under "question".
        if (WelreVikAgentUtils.isOldAigcService()) {
            question = quote + " " + question;
        }
        bundle.putString("question", question);
        bundle.putString("quote", quote);
        bundle.putString("srcContent", srcContent);
        // The HashMap goes in as a Serializable; a null map is stored as a null entry.
        bundle.putSerializable("templatePlaceholderExt", templatePlaceholderExt);
        // promptType is sent as a number looked up by TemplateIdConstants.getPromptIdByType, not
        // as the text held in the field.
        bundle.putInt("promptType", TemplateIdConstants.getPromptIdByType(promptType));
        if (userIntent != null) {
            // UserIntent writes its own keys into this same bundle; with no intent those keys are
            // simply absent.
            userIntent.toBundle(bundle);
        }
        bundle.putInt("targetId", targetId);
        bundle.putStringArrayList("fileList", fileList);
        bundle.putString("dstLanguage", dstLanguage);
        bundle.putString("sysLanguage", sysLanguage);
        bundle.putString("lang", language);
        bundle.putBoolean("needFallback", needFallback);
        bundle.putInt("responseMode", responseMode);
        bundle.putBoolean("needFollowUp", needFollowUp);
        // businessType is BusinessType.DEFAULT (1) unless setBusinessType was called.
        bundle.putInt("businessType", businessType);
        bundle.putInt("wordLimit", wordLimit);
        bundle.putBoolean("translateAgreedStatus", translateAgreedStatus);
        bundle.putString("fallbackModel", fallbackModel);
        // The calling package and activity are added only as a pair: if either is null or empty,
        // neither key is written.
        if (!TextUtils.isEmpty(callingPackage) && !TextUtils.isEmpty(callingActivity)) {
            bundle.putString("callingPackage", callingPackage);
            bundle.putString("callingActivity", callingActivity);
        }
        bundle.putBoolean("tryAgain", tryAgain);
        return bundle;
    }

    @Override
    public String toString() {
        // Paths are joined with a ";" after each one, so two paths give "e1;e2;" where each part
        // is the path after LogUtils.encodeFilePath; a null list logs as empty text.
        StringBuilder splicingFilePath = new StringBuilder();
        if (fileList != null) {
            fileList.forEach(filePath -> {
                splicingFilePath.append(LogUtils.encodeFilePath(filePath));
                splicingFilePath.append(";");
            });
        }
        String sb = super.toString()
            + "; DocumentQARequest: { "
            + "question: "
            + LogUtils.encodeValueForPrivacyProtect(question)
            + ", "
            + "quote: "
            + LogUtils.encodeValueForPrivacyProtect(quote)
            + ", "
            + "srcContent: "
            + LogUtils.encodeValueForPrivacyProtect(srcContent)
            + ", "
            + "promptType: " + promptType
            + ", "
            + "userIntent: " + (userIntent != null ? userIntent.toString() : "null")
            + ", "
            + "targetId: " + targetId
            + ", "
            + "fileList: " + splicingFilePath
            + ", "
            + "dstLanguage: " + dstLanguage
            + ", "
            + "sysLanguage: " + sysLanguage
            + ", "
            + "needFallback: " + needFallback
            + ", "
            + "needFollowUp: " + needFollowUp
            + ", "
            + "responseMode: " + responseMode
            + ", "
            + "fallbackModel: " + fallbackModel
            + ", "
            + "businessType: " + businessType
            + ", "
            + "translateAgreedStatus: " + translateAgreedStatus
            + ", "
            + "callingPackage: " + callingPackage
            + ", "
            + "callingActivity: " + callingActivity
            + ", "
            + "tryAgain: " + tryAgain
            + " }";
        return sb;
    }

    /**
     * 流式回答场景值
     */
    public static class BusinessType {
        /**
         * 标准模板场景
         */
        public static final int DEFAULT = 1;

        /**
         * 不完整模板场景
         */
        public static final int NOT_COMPLETION_TEMPLATE = 2;

        /**
         * 侧边栏一键总结场景
         */
        public static final int BUSINESS_TYPE_SIDEBAR_SUMMARY = 4;
    }
}
