/*
 * Wraps the translation parameters carried in a Bundle. The base request is built from the same
 * Bundle first. Then the source and target languages, the list of texts and a target id are read
 * once into final fields and exposed through getters. toString masks each text line for logging.
 */
package com.hihonor.fileservice.global.aigc.bean.request;

import android.os.Bundle;

import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.fileservice.global.aigc.bean.base.BaseAIRequest;

import java.util.ArrayList;

/**
 * 翻译入参对应的数据类
 */
public class TranslationRequest extends BaseAIRequest {

    private final String srcLanguage;

    private final String dstLanguage;

    private final int targetId;

    private final ArrayList<String> textList;

    public TranslationRequest(Bundle bundle) {
        super(bundle);
        srcLanguage = bundle.getString("srcLanguage", "");
        dstLanguage = bundle.getString("dstLanguage", "");
        // Unlike the language fields this key has no default: an absent translateSrc key leaves
        // textList null, which toString guards against.
        textList = bundle.getStringArrayList("translateSrc");
        // An absent targetId reads as -1.
        targetId = bundle.getInt("targetId", -1);
    }

    public String getDstLanguage() {
        return dstLanguage;
    }

    public String getSrcLanguage() {
        return srcLanguage;
    }

    public int getTargetId() {
        return targetId;
    }

    public ArrayList<String> getTextList() {
        return textList;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        if (textList != null) {
            textList.forEach(line -> {
                text.append(LogUtils.encodeValueForPrivacyProtect(line)).append(";");
            });
        }
        return super.toString() + "; TranslationRequest: { srcLanguage: "
                + srcLanguage + ", dstLanguage: " + dstLanguage
                + ", textList: " + text + ", targetId: " + targetId + " }";
    }
}
