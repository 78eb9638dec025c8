package com.hihonor.intelligent.translate.result;

import com.hihonor.intelligent.bean.ExecuteResult;
import java.util.List;

/**
 * Stand-in for the intelligent voice kit's supported languages result (the kit is not in the tree): the language codes.
 */
public class SupportLanguageResult extends ExecuteResult {
    private List<String> supportLanguage;

    public List<String> getSupportLanguage() {
        return supportLanguage;
    }

    public void setSupportLanguage(List<String> supportLanguage) {
        this.supportLanguage = supportLanguage;
    }
}
