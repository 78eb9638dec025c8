/*
 * Declares what a YoYo component offers its host: page setup, WebView state, keyboard and layout
 * changes, forwarding of selected content and questions, text restyling, and permission checks. It
 * also declares a setter that connects a YoYoInterfaceCallback for calls in the other direction.
 * The constants group the string codes the two sides exchange: document layouts, content kinds,
 * quote actions and style names, plus a numeric cap on selected text.
 */
package com.hihonor.office.aigc.yozo;

import android.app.Activity;

import com.hihonor.office.aigc.ui.YoYoFragment;

public interface YoYoInterface {
    void notifyWebViewState(int state);

    void setKeyboardVisibility(boolean visible);

    void showSelectContent(String content, String contentType, String source);

    void startVoiceAsk(String prompt, String question);

    void startDocQA(String question, String docId);

    void startPolish(String originalText, String polishType, String callback, String docId);

    boolean isScrollable();

    void initYoyoPage();

    void onTranslationPermissionChecked(String testStr);

    boolean isJsMessageVisible();

    void updateMessageVisible(boolean visible);

    void discardGeneratedContent(String message);

    void changeLayoutByWindowMode(int windowModel, int modelColor);

    /**
     * Returns a boolean and also takes a PermissionCallback, whose onYoYoPermissionChecked
     * delivers an authorization flag.
     */
    boolean checkYoYoPermission(Activity activity, YoYoInterfaceCallback.PermissionCallback callback);

    /**
     * isNeedFreeze is a boxed Boolean, so it may arrive as null, and an implementation that
     * unboxes it has to handle that case.
     */
    boolean checkTranslationPermission(Activity activity,
                                       YoYoFragment yoYoFragment, Boolean isNeedFreeze);

    void setYoYoInterfaceCallback(YoYoInterfaceCallback callback);

    //docType
    String TEXT_LAYOUT_WORK = "layout_work";
    /**
     * Fields of an interface are implicitly public static final, so these have the same modifiers
     * as the constants declared with them below.
     */
    String TEXT_LAYOUT_PAPER = "layout_paper";
    String TEXT_LAYOUT_SECTION = "layout_section";
    //text type
    public static final String CONTENT_TEXT = "text";
    /**
     * This value is "mind", while YoYoInterfaceCallback.MIND_MAP is "mindMap", so the two
     * constants cannot stand in for each other.
     */
    public static final String MIND_MAP = "mind";
    public static final String DOC_TRANSLATE = "translate";
    public static final String SIDEBAR_SUMMARY_URL = "sidebarSummaryUrl";
    public static final String SIDEBAR_SUMMARY_QUOTE = "sidebarSummaryQuote";
    public static final String DOC_ABSTRACT = "docabstract";
    public static final String DOC_ASK = "docask";
    //text operate
    String ACT_QUOTE = "quote";
    String ACT_FULL_CITATION = "fullCitation";
    String ACT_QUOTE_ASK = "quoteAsk";
    String MAX_DOCS_QUOTE = "maxDocsQuote";
    String AUTO_QUOTE = "autoQuote";
    String QUESTION_QUOTE = "question";
    //formatting
    String STYLE_NORMAL = "stylenormal";
    String STYLE_MAIL = "stylemail";
    /**
     * Compare against this constant rather than a typed literal, because its value is spelled
     * "stylelongger".
     */
    String STYLE_LONGER = "stylelongger";
    String STYLE_SHORTER = "styleshorter";
    String STYLE_ORAL = "styleoral";
    String STYLE_HUMOR = "stylehumor";
    String STYLE_SCI = "stylesci";
    String STYLE_SYNONYM = "stylesynonym";
    String STYLE_REWRITE = "stylerewrite";
    //max size
    int MAX_SELECT_DOCS_TEXT = 50000;


}
