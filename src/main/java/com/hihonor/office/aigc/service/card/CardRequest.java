/*
 * Bundles what one card request needs: target uri, web view, bridge code, web view id, question,
 * origin flag, document and prompt type. Only isLastItem and webViewHeight can change after
 * construction. toCardRequest builds a new request from an existing one that refers to the same
 * web view object. toString prints the question only after passing it through
 * LogUtils.encodeValueForPrivacyProtect.
 */
package com.hihonor.office.aigc.service.card;

import com.hihonor.office.aigc.util.LogUtils;

public class CardRequest {
    private final String uri;
    private final CardWebView webView;
    private final String jsAndroidBridgeIdentityCode;
    private final String webViewId;
    private final String question;
    private final boolean isFromDb;
    private final String document;
    private final String promptType;
    /**
     * Left non-final so that setLastItem can change it after construction.
     */
    private boolean isLastItem;
    /**
     * Not a constructor argument, so it stays 0 until setWebViewHeight is called.
     */
    private int webViewHeight;


    public CardRequest(String uri,
                       CardWebView webView,
                       String jsAndroidBridgeIdentityCode,
                       String webViewId,
                       String question,
                       boolean isFromDb,
                       boolean isLastItem,
                       String document,
                       String promptType) {
        this.uri = uri;
        this.webView = webView;
        this.jsAndroidBridgeIdentityCode = jsAndroidBridgeIdentityCode;
        this.webViewId = webViewId;
        this.question = question;
        this.isFromDb = isFromDb;
        this.isLastItem = isLastItem;
        this.document = document;
        this.promptType = promptType;
    }

    /**
     * Copies every field; the new request holds the same CardWebView reference, so both requests
     * drive one view.
     */
    public static CardRequest toCardRequest(CardRequest changedPageHelper) {
        CardRequest cardRequest = new CardRequest(changedPageHelper.getUri(),
                changedPageHelper.getWebView(),
                changedPageHelper.getJsAndroidBridgeIdentityCode(),
                changedPageHelper.getWebViewId(),
                changedPageHelper.getQuestion(),
                changedPageHelper.isFromDb(),
                changedPageHelper.isLastItem,
                changedPageHelper.getDocument(),
                changedPageHelper.getPromptType());
        // Height is not passed through the constructor, so without this line the copy would have
        // height 0.
        cardRequest.setWebViewHeight(changedPageHelper.getWebViewHeight());
        return cardRequest;
    }

    public String getDocument() {
        return document;
    }

    public String getJsAndroidBridgeIdentityCode() {
        return jsAndroidBridgeIdentityCode;
    }

    public String getPromptType() {
        return promptType;
    }

    public String getQuestion() {
        return question;
    }

    public String getUri() {
        return uri;
    }

    public CardWebView getWebView() {
        return webView;
    }

    public int getWebViewHeight() {
        return webViewHeight;
    }

    public String getWebViewId() {
        return webViewId;
    }

    public boolean isFromDb() {
        return isFromDb;
    }

    public boolean isLastItem() {
        return isLastItem;
    }

    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }

    public void setWebViewHeight(int webViewHeight) {
        this.webViewHeight = webViewHeight;
    }

    @Override
    public String toString() {
        // The question is the only field masked; every other value is printed as it is.
        return "CardRequest: {" +
                "webViewId: " + this.webViewId +
                ",jsAndroidBridgeIdentityCode: " + this.jsAndroidBridgeIdentityCode +
                ",question: " + LogUtils.encodeValueForPrivacyProtect(this.question) +
                ",isLastItem: " + this.isLastItem +
                ",webViewHeight: " + this.webViewHeight +
                ",isFromDb: " + this.isFromDb +
                ",document:" + this.document +
                "promptType:" + this.promptType +
                "}";
    }
}
