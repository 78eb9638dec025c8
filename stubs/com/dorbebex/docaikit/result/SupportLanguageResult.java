package com.dorbebex.docaikit.result;

import com.dorbebex.docaikit.bean.ExecuteResult;
import com.dorbebex.docaikit.bean.LanInfo;
import java.util.List;

/**
 * Stand-in for the doc AI kit's supported languages result (the kit is not in the tree).
 */
public class SupportLanguageResult extends ExecuteResult {
    private List<LanInfo> supportLanguage;

    public List<LanInfo> getSupportLanguage() {
        return supportLanguage;
    }

    public void setSupportLanguage(List<LanInfo> supportLanguage) {
        this.supportLanguage = supportLanguage;
    }
}
