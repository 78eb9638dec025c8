/*
 * Holds source and target language, the text to translate and a model id, and turns the text into
 * a list of lines when building the Bundle on top of the base class keys.
 */
package com.hihonor.office.aigc.service.bean.request;

import android.os.Bundle;

import com.hihonor.office.aigc.service.bean.base.BaseAIRequest;
import com.hihonor.office.aigc.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 智能翻译传参参数请求类
 */
public class TranslationRequest extends BaseAIRequest {
    /**
     * 源语言类型
     * 必需
     */
    private String srcLanguage = "";

    /**
     * 目标语言类型
     * 必需
     */
    private String dstLanguage = "";

    /**
     * 待翻译文本，按行拆分后最多取前100行
     * 必需
     */
    private String translateText = "";

    /**
     * 指定使用哪个端侧模型进行AI处理
     * 必需
     */
    private int targetId;

    public String getDstLanguage() {
        return dstLanguage;
    }

    public String getSrcLanguage() {
        return srcLanguage;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getTranslateText() {
        return translateText;
    }

    public void setDstLanguage(String dstLanguage) {
        this.dstLanguage = dstLanguage;
    }

    public void setSrcLanguage(String srcLanguage) {
        this.srcLanguage = srcLanguage;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setTranslateText(String translateText) {
        this.translateText = translateText;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("srcLanguage", srcLanguage);
        bundle.putString("dstLanguage", dstLanguage);
        // Lines are split on "\n" only, so "\r\n" input keeps a trailing "\r" on each line;
        // String.split drops trailing empty lines, e.g. "a\nb\n\n" gives [a, b], and "" gives one
        // empty line. translateText must not be null here.
        ArrayList<String> lines = new ArrayList<>(Arrays.asList(translateText.split("\n")));
        if (lines.size() > 100) {
            lines = new ArrayList<>(lines.subList(0, 100));
        }
        bundle.putStringArrayList("translateSrc", lines);
        bundle.putInt("targetId", targetId);
        return bundle;
    }

    @Override
    public String toString() {
        return super.toString()
            + "; TranslationRequest: { "
            + "srcLanguage: " + srcLanguage
            + ", dstLanguage: " + dstLanguage
            + ", translateText: " + LogUtils.encodeValueForPrivacyProtect(translateText)
            + ", targetId: " + targetId
            + " }";
    }
}
