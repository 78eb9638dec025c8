/*
 * Document question-and-answer request. The constructor reads the question, quote, file list,
 * intent, language, fallback and calling-app options from the Bundle, then derives templatedId
 * from promptType: 0 gives an empty id, 13 and 14 with exactly three files are looked up as 19 and
 * 20, and a language suffix from TemplateIdConstants is appended when non-empty.
 * isCompletionTemplate classifies the stored promptType, and toString masks the question, quote
 * and file paths.
 */
package com.hihonor.fileservice.global.aigc.bean.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.fileservice.global.aigc.bean.UserFileIntent;
import com.hihonor.fileservice.global.aigc.bean.base.BaseAIRequest;
import com.hihonor.fileservice.global.constant.TemplateIdConstants;
import com.hihonor.office.aigc.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文档处理问答请求
 */
public class DocumentQARequest extends BaseAIRequest {
    /**
     * Used when the bundle has no businessType.
     */
    private static final int DEFAULT_BUSINESS_TYPE = 1;
    private final String question;
    private final String quote;
    private final int promptType;
    /**
     * Not final because the constructor sets it in branches and may append a suffix.
     */
    private String templatedId;
    private final String templateLang;
    /**
     * Null when the key is absent; the cast is unchecked.
     */
    private HashMap<String, String> templatePlaceholderExt;
    private String srcContent;
    /**
     * Parsed from the same bundle, so its "intentCode" and "slots" keys share the namespace with
     * this request's own keys; fromBundle always returns an object.
     */
    private final UserFileIntent userFileIntent;
    /**
     * -1 when absent, the same value as BaseAIResult's TARGET_ID_DEFAULT.
     */
    private final int targetId;
    /**
     * Null when absent; isHasNumFile and toString both handle that.
     */
    private final ArrayList<String> fileList;
    private final String sysLanguage;
    private final String dstLanguage;
    /**
     * Unlike the other boolean flags here, this defaults to true when absent.
     */
    private final boolean needFallback;
    private final boolean needFollowUp;
    private final String fallbackModel;
    private final int responseMode;
    /**
     * May be null; passed as-is to the template suffix lookup.
     */
    private final String lang;
    private final boolean translateAgreedStatus;
    private final int businessType;
    private final int wordLimit;
    private String callingPackage;
    private String callingActivity;
    private boolean tryAgain;

    public DocumentQARequest(Bundle bundle) {
        super(bundle);
        this.question = bundle.getString("question", "");
        this.quote = bundle.getString("quote", "");
        this.srcContent = bundle.getString("srcContent", "");
        this.templatePlaceholderExt = (HashMap<String, String>) bundle.getSerializable("templatePlaceholderExt");
        this.promptType = bundle.getInt("promptType");
        this.userFileIntent = UserFileIntent.fromBundle(bundle);
        this.targetId = bundle.getInt(BundleKey.TARGET_ID, -1);
        // Must be read before the promptType branch below, which checks the file count.
        this.fileList = bundle.getStringArrayList(BundleKey.FILE_LIST);
        this.dstLanguage = bundle.getString("dstLanguage", "");
        // The default is computed on every construction, even when the bundle already has
        // sysLanguage, because Java evaluates arguments before the call.
        this.sysLanguage = bundle.getString("sysLanguage", CommonUtils.getSysLang());
        this.needFallback = bundle.getBoolean("needFallback", true);
        this.fallbackModel = bundle.getString("fallbackModel");
        this.responseMode = bundle.getInt("responseMode");
        this.translateAgreedStatus = bundle.getBoolean("translateAgreedStatus");
        this.lang = bundle.getString("lang");
        this.businessType = bundle.getInt("businessType", DEFAULT_BUSINESS_TYPE);
        this.wordLimit = bundle.getInt("wordLimit", 0);
        this.needFollowUp = bundle.getBoolean("needFollowUp");
        this.callingPackage = bundle.getString("callingPackage", "");
        this.callingActivity = bundle.getString("callingActivity", "");
        this.tryAgain = bundle.getBoolean("tryAgain", false);
        // getInt returns 0 for a missing key, so no promptType means no template.
        if (promptType != 0) {
            // Local copy: the remap below affects only the template lookup, so for promptType 13
            // with three files templatedId comes from 19 while getPromptType still returns 13.
            int promptType = this.promptType;
            // 带3个文件时，13、14分别改用模板19、20
            if (promptType == 13) {
                promptType =
                        isHasNumFile(3)
                                ? 19
                                : 13;
            } else if (promptType == 14) {
                promptType =
                        isHasNumFile(3)

                                ? 20
                                : 14;
            }
            this.templatedId = TemplateIdConstants.getTemplateId(promptType);
            String templatedIdMultiLangSuffix =
                    TemplateIdConstants.getTemplateIdMultiLangSuffix(promptType, lang);
            // A null or empty suffix keeps the base id unchanged.
            if (!TextUtils.isEmpty(templatedIdMultiLangSuffix)) {
                this.templatedId = this.templatedId + templatedIdMultiLangSuffix;
            }
        } else {
            this.templatedId = "";
        }
        // Fixed regardless of lang or sysLanguage.
        this.templateLang = "zh-CN";
    }

    /**
     * Exact count only: a null list, two files or four files all give false.
     */
    private boolean isHasNumFile(int numFile) {
        return fileList != null && fileList.size() == numFile;
    }

    public boolean getTranslateAgreedStatus() {
        return translateAgreedStatus;
    }

    public int getBusinessType() {
        return businessType;
    }


    public String getCallingActivity() {
        return callingActivity;
    }

    public String getCallingPackage() {
        return callingPackage;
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

    public int getPromptType() {
        return promptType;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuote() {
        return quote;
    }

    /**
     * Joined by one space even if quote is empty, e.g. quote "" and question "Q" give " Q".
     */
    public String getQuoteAndQuestion() {
        return quote + " " + question;
    }

    public int getResponseMode() {
        return responseMode;
    }

    public String getSrcContent() {
        return srcContent;
    }

    public String getSysLanguage() {
        return sysLanguage;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getTemplateLang() {
        return templateLang;
    }

    public HashMap<String, String> getTemplatePlaceholderExt() {
        return templatePlaceholderExt;
    }

    public String getTemplatedId() {
        return templatedId;
    }

    public boolean getTryAgain() {
        return tryAgain;
    }

    public UserFileIntent getUserIntent() {
        return userFileIntent;
    }

    public int getWordLimit() {
        return wordLimit;
    }

    /**
     * True for 1 to 11, 18, 21 and 22; false for 0, 12 to 17, 19, 20 and anything else. It checks
     * the stored promptType, not the remapped one.
     */
    public boolean isCompletionTemplate() {
        int promptType = this.promptType;
        return promptType == 1
                || promptType == 2
                || promptType == 3
                || promptType == 4
                || promptType == 5
                || promptType == 6
                || promptType == 7
                || promptType == 8
                || promptType == 9
                || promptType == 10
                || promptType == 11
                || promptType == 18
                || promptType == 21
                || promptType == 22;
    }

    public boolean isNeedFallback() {
        return needFallback;
    }

    public boolean isNeedFollowUp() {
        return needFollowUp;
    }

    @Override
    public String toString() {
        StringBuilder sbFileListBuffer = new StringBuilder();
        if (fileList != null) {
            // Each path is masked before logging and followed by a semicolon.
            fileList.forEach(
                    itemAddToInfo -> {
                        sbFileListBuffer.append(LogUtils.encodeFilePathForPrivacyProtection(itemAddToInfo));
                        sbFileListBuffer.append(";");
                    });
        }
        // srcContent and templatePlaceholderExt are not printed.
        return super.toString()
                + "; DocumentQARequest: "
                + "{ question: "
                + LogUtils.encodeValueForPrivacyProtect(question)
                + ", quote: "
                + LogUtils.encodeValueForPrivacyProtect(quote)
                + ", promptType: "
                + promptType
                + ", templatedId: "
                + templatedId
                + ", templateLang: "
                + templateLang
                + ", userIntent: "
                + (userFileIntent != null ? userFileIntent.toString() : "null")
                + ", targetId: "
                + targetId
                + ", fileList: "
                + sbFileListBuffer
                + ", sysLanguage: "
                + sysLanguage
                + ", dstLanguage: "
                + dstLanguage
                + ", needFallback: "
                + needFallback
                + ", fallbackModel: "
                + fallbackModel
                + ", responseMode: "
                + responseMode
                + ", lang: "
                + lang
                + ", translateAgreedStatus: "
                + translateAgreedStatus
                + ", businessType: "
                + businessType
                + ", wordLimit: "
                + wordLimit
                + ", needFollowUp: "
                + needFollowUp
                + ", callingPackage: "
                + callingPackage
                + ", callingActivity: "
                + callingActivity
                + ", tryAgain: "
                + tryAgain
                + " }";
    }
}
