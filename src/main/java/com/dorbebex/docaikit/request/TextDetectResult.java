/*
 * Extends ExecuteResult with two lists, source language strings and LanInfo entries for supported
 * languages. Both are stored by reference and stay null until set.
 */
package com.dorbebex.docaikit.request;

import com.dorbebex.docaikit.bean.ExecuteResult;
import com.dorbebex.docaikit.bean.LanInfo;

import java.util.List;

public class TextDetectResult extends ExecuteResult {
    /**
     * The two lists are independent, and nothing here keeps their sizes or contents in step.
     */
    private List<String> srcLanguage;
    private List<LanInfo> supportLanguage;

    public TextDetectResult() {
    }

    public List<String> getSrcLanguage() {
        return this.srcLanguage;
    }

    public List<LanInfo> getSupportLanguage() {
        return this.supportLanguage;
    }

    public void setSrcLanguage(List<String> srcLanguage) {
        this.srcLanguage = srcLanguage;
    }

    public void setSupportLanguage(List<LanInfo> supportLanguage) {
        this.supportLanguage = supportLanguage;
    }
}
