/*
 * Holds one mutable set of parsing rules: lists of tag/attribute rules for filtering,
 * pre-removing, force-adding, removing and finding titles, plus image display rules, a URL
 * template with parameter rules, web view name lists and several flags. The nested RuleInfo,
 * NativeUrlRule, ParamRule and ImageDisplayRule are non-static inner classes, so each instance
 * belongs to an enclosing AppParseRuleInfo. Nothing here validates, copies or defaults a value.
 * Callers fill the object through setters and later read the same references back through getters.
 */
package com.hihonor.notes.offlinecollect.config;

import java.util.List;

public class AppParseRuleInfo {
    /**
     * Every field starts as null, 0 or false and changes only through its setter. No getter
     * substitutes a default, so code reading any list here must handle null as well as empty.
     */
    private List<RuleInfo> filterRules;
    private List<RuleInfo> preRemoveRules;
    private List<RuleInfo> forceAddRules;
    private NativeUrlRule nativeUrlRule;
    private String userAgent;
    /**
     * There is a getter but no setter, so no method of this class ever changes it from its initial
     * 0.
     */
    private int userAgentIndex;
    private String urlFilter;
    private String packageName;
    private String activityInfo;
    private List<RuleInfo> titleRules;
    private List<RuleInfo> titlePaths;
    private List<ImageDisplayRule> imageRules;
    private int titleDepth;
    private List<RuleInfo> removeRule;
    private String titleViewId;
    private String disableViewId;
    /**
     * The getter and setter are named getIsTitledByContent and setIsTitledByContent, not
     * isTitledByContent, so code that looks accessors up by name must use those exact names.
     */
    private boolean isTitledByContent;
    private List<String> webViewList;
    private List<String> validUrlWebViews;
    private String webView;
    private List<String> mainWebViews;
    private int webViewPos;
    private List<String> forceMhtList;
    private boolean onlyOnlineCard;
    /**
     * Has neither getter nor setter; toString is the only member that reads it.
     */
    private int forceAddPosition;
    private boolean allowWebViewHide;
    private boolean needImageAlt;
    /**
     * The accessors drop the leading "is" from this name: isNotParseIframeUrl reads it and
     * setNotParseIframeUrl writes it.
     */
    private boolean isNotParseIframeUrl;

    /**
     * Public int codes numbered 0 to 23, then 100, 1000 and 1001. Because of the gaps they are not
     * a contiguous range, so a bounds check such as type <= PARAM_RULE_23 would miss the last
     * three. This class gives them no meaning and never compares anything against them.
     */
    public static final int PARAM_RULE_0 = 0;
    public static final int PARAM_RULE_1 = 1;
    public static final int PARAM_RULE_2 = 2;
    public static final int PARAM_RULE_3 = 3;
    public static final int PARAM_RULE_4 = 4;
    public static final int PARAM_RULE_5 = 5;
    public static final int PARAM_RULE_6 = 6;
    public static final int PARAM_RULE_7 = 7;
    public static final int PARAM_RULE_8 = 8;
    public static final int PARAM_RULE_9 = 9;
    public static final int PARAM_RULE_10 = 10;
    public static final int PARAM_RULE_11 = 11;
    public static final int PARAM_RULE_12 = 12;
    public static final int PARAM_RULE_13 = 13;
    public static final int PARAM_RULE_14 = 14;
    public static final int PARAM_RULE_15 = 15;
    public static final int PARAM_RULE_16 = 16;
    public static final int PARAM_RULE_17 = 17;
    public static final int PARAM_RULE_18 = 18;
    public static final int PARAM_RULE_19 = 19;
    public static final int PARAM_RULE_20 = 20;
    public static final int PARAM_RULE_21 = 21;
    public static final int PARAM_RULE_22 = 22;
    public static final int PARAM_RULE_23 = 23;
    public static final int PARAM_RULE_100 = 100;
    public static final int PARAM_RULE_1000 = 1000;
    public static final int PARAM_RULE_1001 = 1001;

    /**
     * A fixed length of 2 whose name ties it to PARAM_RULE_100 and to ParamRule.keyPath. Nothing
     * in this class checks a key path's size against it.
     */
    public static final int PARAM_RULE_100_KEYPATH_LEN = 2;
    public String getActivityInfo() {
        return activityInfo;
    }

    public String getDisableViewId() {
        return disableViewId;
    }

    /**
     * List getters return the stored list itself, not a copy. Changes a caller makes to the
     * returned list are therefore seen by every later reader of this object.
     */
    public List<RuleInfo> getFilterRules() {
        return filterRules;
    }

    public List<RuleInfo> getForceAddRules() {
        return forceAddRules;
    }

    public List<String> getForceMhtList() {
        return forceMhtList;
    }

    public List<ImageDisplayRule> getImageRules() {
        return imageRules;
    }

    public boolean getIsTitledByContent() {
        return isTitledByContent;
    }

    public List<String> getMainWebViews() {
        return mainWebViews;
    }

    public NativeUrlRule getNativeUrlRule() {
        return nativeUrlRule;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<RuleInfo> getPreRemoveRules() {
        return preRemoveRules;
    }

    public List<RuleInfo> getRemoveRule() {
        return removeRule;
    }

    public int getTitleDepth() {
        return titleDepth;
    }

    public List<RuleInfo> getTitlePaths() {
        return titlePaths;
    }

    public List<RuleInfo> getTitleRules() {
        return titleRules;
    }

    public String getTitleViewId() {
        return titleViewId;
    }

    public String getUrlFilter() {
        return urlFilter;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public int getUserAgentIndex() {
        return userAgentIndex;
    }

    public List<String> getValidUrlWebViews() {
        return validUrlWebViews;
    }

    public String getWebView() {
        return webView;
    }

    public List<String> getWebViewList() {
        return webViewList;
    }

    public int getWebViewPos() {
        return webViewPos;
    }

    public boolean isAllowWebViewHide() {
        return allowWebViewHide;
    }

    public boolean isNeedImageAlt() {
        return needImageAlt;
    }

    public boolean isNotParseIframeUrl() {
        return isNotParseIframeUrl;
    }

    public boolean isOnlyOnlineCard() {
        return onlyOnlineCard;
    }

    public void setActivityInfo(String activityInfo) {
        this.activityInfo = activityInfo;
    }

    public void setAllowWebViewHide(boolean allowWebViewHide) {
        this.allowWebViewHide = allowWebViewHide;
    }

    public void setDisableViewId(String disableViewId) {
        this.disableViewId = disableViewId;
    }

    public void setFilterRules(List<RuleInfo> filterRules) {
        this.filterRules = filterRules;
    }

    public void setForceAddRules(List<RuleInfo> forceAddRules) {
        this.forceAddRules = forceAddRules;
    }

    public void setForceMhtList(List<String> forceMhtList) {
        this.forceMhtList = forceMhtList;
    }

    public void setImageRules(List<ImageDisplayRule> imageRules) {
        this.imageRules = imageRules;
    }

    public void setIsTitledByContent(boolean isTitledByContent) {
        this.isTitledByContent = isTitledByContent;
    }

    public void setMainWebViews(List<String> mainWebViews) {
        this.mainWebViews = mainWebViews;
    }

    public void setNativeUrlRule(NativeUrlRule nativeUrlRule) {
        this.nativeUrlRule = nativeUrlRule;
    }

    public void setNeedImageAlt(boolean needImageAlt) {
        this.needImageAlt = needImageAlt;
    }

    /**
     * The parameter name differs from the field name, so the assignment needs no "this."
     * qualifier.
     */
    public void setNotParseIframeUrl(boolean notParseIframeUrl) {
        isNotParseIframeUrl = notParseIframeUrl;
    }

    public void setOnlyOnlineCard(boolean onlyOnlineCard) {
        this.onlyOnlineCard = onlyOnlineCard;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPreRemoveRules(List<RuleInfo> preRemoveRules) {
        this.preRemoveRules = preRemoveRules;
    }

    public void setRemoveRule(List<RuleInfo> removeRule) {
        this.removeRule = removeRule;
    }

    public void setTitleDepth(int titleDepth) {
        this.titleDepth = titleDepth;
    }

    public void setTitlePaths(List<RuleInfo> titlePaths) {
        this.titlePaths = titlePaths;
    }

    public void setTitleRules(List<RuleInfo> titleRules) {
        this.titleRules = titleRules;
    }

    public void setTitleViewId(String titleViewId) {
        this.titleViewId = titleViewId;
    }

    public void setUrlFilter(String urlFilter) {
        this.urlFilter = urlFilter;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setValidUrlWebViews(List<String> validUrlWebViews) {
        this.validUrlWebViews = validUrlWebViews;
    }

    public void setWebView(String webView) {
        this.webView = webView;
    }

    public void setWebViewList(List<String> webViewList) {
        this.webViewList = webViewList;
    }

    public void setWebViewPos(int webViewPos) {
        this.webViewPos = webViewPos;
    }

    @Override
    public String toString() {
        // Builds a one-line dump for logs. Two entries are printed under labels that differ from
        // their fields: allowWebViewHide appears as supportAllView and disableViewId as payNodeId,
        // so search logs by those labels. userAgent is not printed at all, while forceAddPosition,
        // which has no accessor, is.
        return "AppParseRuleInfo{" +
                "activityInfo='" + activityInfo + '\'' +
                ", titleRules=" + titleRules +
                ", titlePaths=" + titlePaths +
                ", imageRules=" + imageRules +
                ", titleDepth=" + titleDepth +
                ", removeRule=" + removeRule +
                ", titleViewId='" + titleViewId + '\'' +
                ", isTitledByContent=" + isTitledByContent +
                ", webViewList=" + webViewList +
                ", validUrlWebViews=" + validUrlWebViews +
                ", forceMhtList=" + forceMhtList +
                ", webView='" + webView + '\'' +
                ", urlFilter='" + urlFilter + '\'' +
                ", webViewPos=" + webViewPos +
                ", preRemoveRules=" + preRemoveRules +
                ", packageName='" + packageName + '\'' +
                ", forceAddPosition=" + forceAddPosition +
                ", forceAddRules=" + forceAddRules +
                ", nativeUrlRule=" + nativeUrlRule +
                ", filterRules=" + filterRules +
                ", userAgentIndex=" + userAgentIndex +
                ", onlyOnlineCard=" + onlyOnlineCard +
                ", supportAllView=" + allowWebViewHide +
                ", payNodeId=" + disableViewId +
                ", mainWebViews=" + mainWebViews +
                ", needImageAlt=" + needImageAlt +
                ", isNotParseIframeUrl=" + isNotParseIframeUrl +
                '}';
    }

    /**
     * A tag, attribute and int type triple; every List<RuleInfo> field of the outer class holds
     * these. As a non-static inner class it can only be created through an outer instance, as in
     * rules.new RuleInfo("div", "class", 1). It has no no-argument constructor.
     */
    public class RuleInfo {
        private String tag;
        private String attr;
        private int type;

        public RuleInfo(String tag, String attr, int type) {
            this.tag = tag;
            this.attr = attr;
            this.type = type;
        }

        public String getAttr() {
            return attr;
        }

        public String getTag() {
            return tag;
        }

        public int getType() {
            return type;
        }

        public void setAttr(String attr) {
            this.attr = attr;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // Prints under the label RemoveRuleInfo rather than its class name. Log lines for
            // filter, title and force-add rules therefore carry that label too.
            return "RemoveRuleInfo{" +
                    "tag='" + tag + '\'' +
                    ",attr='" + attr + '\'' +
                    ",type=" + type +
                    '}';
        }
    }

    /**
     * Pairs a URL template string with a list of parameter rules, but does no substitution itself.
     * It has only the implicit no-argument constructor, so both fields stay null until their
     * setters run.
     */
    public class NativeUrlRule {
        private String urlTemplate;
        private List<ParamRule> paramRuleList;

        public List<ParamRule> getParamRuleList() {
            return paramRuleList;
        }

        public String getUrlTemplate() {
            return urlTemplate;
        }

        public void setParamRuleList(List<ParamRule> paramRuleList) {
            this.paramRuleList = paramRuleList;
        }

        public void setUrlTemplate(String urlTemplate) {
            this.urlTemplate = urlTemplate;
        }

        @Override
        public String toString() {
            return "NativeUrlRule{" +
                    "urlTemplate='" + urlTemplate + '\'' +
                    ", paramRuleList=" + paramRuleList +
                    '}';
        }
    }

    /**
     * One parameter rule: an int type and a key path list of strings. The setter accepts any int,
     * not only the PARAM_RULE codes, and the key path length is not checked against
     * PARAM_RULE_100_KEYPATH_LEN.
     */
    public class ParamRule {
        private int type;// 参数填充规则
        private List<String> keyPath;

        public List<String> getKeyPath() {
            return keyPath;
        }

        public int getType() {
            return type;
        }

        public void setKeyPath(List<String> keyPath) {
            this.keyPath = keyPath;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "ParamRule{" +
                    "type=" + type +
                    ", keyPath=" + keyPath +
                    '}';
        }
    }

    /**
     * Describes display handling for images matched by tag and attr, optionally narrowed by a
     * parent tag, parent attribute and depth. The constructor sets only tag, attr and displayType.
     * parentTag, parentAttr and gifOriType stay null, and imgDepth stays 0, until their setters
     * are called.
     */
    public class ImageDisplayRule {
        /**
         * Stored as a plain int rather than as ImageDisplayType, and no shown code converts
         * between the two.
         */
        private int displayType;
        private String tag;
        private String attr;
        private String parentTag;
        private String parentAttr;
        private int imgDepth;
        private String gifOriType;

        public ImageDisplayRule(String tag, String attr, int displayType) {
            this.tag = tag;
            this.attr = attr;
            this.displayType = displayType;
        }

        public String getAttr() {
            return attr;
        }

        public int getDisplayType() {
            return displayType;
        }

        public String getGifOriType() {
            return gifOriType;
        }

        public int getImgDepth() {
            return imgDepth;
        }

        public String getParentAttr() {
            return parentAttr;
        }

        public String getParentTag() {
            return parentTag;
        }

        public String getTag() {
            return tag;
        }

        public void setAttr(String attr) {
            this.attr = attr;
        }

        public void setDisplayType(int displayType) {
            this.displayType = displayType;
        }

        public void setGifOriType(String gifOriType) {
            this.gifOriType = gifOriType;
        }

        public void setImgDepth(int imgDepth) {
            this.imgDepth = imgDepth;
        }

        public void setParentAttr(String parentAttr) {
            this.parentAttr = parentAttr;
        }

        public void setParentTag(String parentTag) {
            this.parentTag = parentTag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        @Override
        public String toString() {
            // Each field is printed in order, including the null or 0 values of the optional
            // parent and depth fields when they were never set.
            return "ImageDisplayRule{" +
                    "tag='" + tag + '\'' +
                    ",attr='" + attr + '\'' +
                    ",displayType='" + displayType + '\'' +
                    ",parentTag=" + parentTag + '\'' +
                    ",parentAttr=" + parentAttr + '\'' +
                    ",imgDepth=" + imgDepth + '\'' +
                    ",gifOriType=" + gifOriType + '\'' +
                    '}';
        }
    }

    /**
     * Has no access modifier, so only code in this package can name it. As a nested enum it is
     * implicitly static, so unlike the inner classes above it needs no outer instance.
     */
    enum ImageDisplayType {
        IMAGE_DISPLAY_NORMAL,
        IMAGE_DISPLAY_BACKGROUND
    }
}
