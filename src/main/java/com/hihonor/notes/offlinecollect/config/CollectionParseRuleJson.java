/*
 * Gson target for the parse rule file. Gson binds JSON keys to these field names, so renaming a
 * field stops that key from loading. getAppParseRuleInfoObj reads the rule list and the four
 * string lists from it.
 */
package com.hihonor.notes.offlinecollect.config;

import java.util.List;

public class CollectionParseRuleJson {
    private List<AppParseRuleInfo> appParseRuleInfo;

    private List<String> forceMhtList;

    /**
     * Read by getAppParseRuleInfoObj through each rule's 1-based user agent index. It has no
     * setter, so only Gson fills it.
     */
    private List<String> userAgentList;

    private List<String> validUrlWebViews;

    private List<String> webViewList;

    /**
     * Without a no-argument constructor, Gson creates instances without calling this constructor,
     * so any list missing from the JSON stays null.
     */
    public CollectionParseRuleJson(List<AppParseRuleInfo> list) {
        this.appParseRuleInfo = list;
    }

    public List<AppParseRuleInfo> getAppParseRuleInfo() {
        return this.appParseRuleInfo;
    }

    public List<String> getForceMhtList() {
        return this.forceMhtList;
    }

    public List<String> getUserAgentList() {
        return this.userAgentList;
    }

    public List<String> getValidUrlWebViews() {
        return this.validUrlWebViews;
    }

    public List<String> getWebViewList() {
        return this.webViewList;
    }

    public void setAppParseRuleInfo(List<AppParseRuleInfo> list) {
        this.appParseRuleInfo = list;
    }

    public void setForceMhtList(List<String> list) {
        this.forceMhtList = list;
    }

    public void setValidUrlWebViews(List<String> list) {
        this.validUrlWebViews = list;
    }

    public void setWebViewList(List<String> list) {
        this.webViewList = list;
    }

    public String toString() {
        return "CollectionParseRuleJson{appParseRuleInfo =" + this.appParseRuleInfo + "webViewList =" + this.webViewList + "forceMhtList =" + this.forceMhtList + "validUrlWebViews =" + this.validUrlWebViews + ", userAgentList =" + this.userAgentList + "}";
    }
}
