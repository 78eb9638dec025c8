/*
 * Result of a history query: the history JSON string, empty until set, is added under the key
 * history on top of the base Bundle, and toString masks it through the privacy encoder before it
 * reaches logs.
 */
package com.hihonor.fileservice.global.aigc.bean.result;

import android.os.Bundle;

import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.fileservice.global.aigc.bean.base.BaseAIResult;

/**
 * 询问历史记录出参对应的数据类
 */
public class HistoryQAResult extends BaseAIResult {

    private String historyQAJson = "";

    public void setHistoryQAJson(String historyQAJson) {
        this.historyQAJson = historyQAJson;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("history", historyQAJson);
        return bundle;
    }

    @Override
    public String toString() {
        return super.toString() + "; HistoryQAResult: {"
                + ", historyQAJson: " + LogUtils.encodeValueForPrivacyProtect(historyQAJson) + " }";
    }
}
