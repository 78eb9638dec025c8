/*
 * Holds the history text taken from a Bundle reply, after BaseAIResult has read the same Bundle;
 * the value is kept as a raw string and is not parsed.
 */
package com.hihonor.office.aigc.service.bean.result;

import android.os.Bundle;

import com.hihonor.office.aigc.service.bean.base.BaseAIResult;
import com.hihonor.office.aigc.util.LogUtils;

public class HistoryQAResult extends BaseAIResult {
    private final String historyQAJson;

    public HistoryQAResult(Bundle bundle) {
        super(bundle);
        this.historyQAJson = bundle.getString("history", "");
    }

    public String getHistoryQAJson() {
        return this.historyQAJson;
    }

    @Override // com.hihonor.office.aigc.service.bean.base.BaseAIResult
    public String toString() {
        // The history string is routed through LogUtils.encodeValueForPrivacyProtect before being
        // joined to the base description.
        return super.toString() + "; HistoryQAResult: {" + ", historyQAJson: " + LogUtils.encodeValueForPrivacyProtect(this.historyQAJson) + " }";
    }
}
