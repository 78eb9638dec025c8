/*
 * Bridges JavaScript calls from a WebView to a MindPresenter. Of the JSAndroidInterface methods
 * implemented here, only processMessageAction and windowJsBridgeLoadFinish carry
 * @JavascriptInterface, so only those two can be called from page script. Each of them logs its
 * call and passes its arguments on, unchanged, to the presenter. The other methods do nothing or
 * return a default value. The presenter is held in a field set by setMindPresenter, which must run
 * before script calls either bridged method, since both read the field without a null check.
 */
package com.hihonor.office.aigc.web;

import android.webkit.JavascriptInterface;

import com.hihonor.office.aigc.presenter.MindPresenter;
import com.hihonor.office.aigc.util.LogUtils;

public class MindJsAndroidBridge implements JSAndroidInterface {
    /**
     * Log tag shared by both bridged methods.
     */
    public final static String TAG = "JsBridge-down-mind";
    public final static String JS_INTERFACE = "Android";

    /**
     * Target of both bridged calls; it stays null until setMindPresenter is called.
     */
    private MindPresenter mMindPresenter;

    @Override
    public void showErrorMsgInAndroid(String message) {

    }

    @Override
    public void showConfirmDialogInAndroid() {

    }

    @Override
    public void showDiscardDialogInAndroid(String message) {

    }

    @Override
    public int getWindowHeight() {
        return 0;
    }

    @Override
    public int getWindowWidth(String windowId) {
        return 0;
    }

    @Override
    public boolean isFileServiceNew() {
        return false;
    }

    @Override
    public void reportBigData(String eventId, String bigDataJson) {

    }

    @Override
    public void unSelectContent() {

    }

    @Override
    public void onWebViewStateChanged(int stateCode) {

    }

    @Override
    public void setWebviewBackgroundColor(boolean visible) {

    }

    @Override
    public long getDocWordsNumFromWebView() {
        return 0;
    }

    @Override
    public void jsLoadFinish(String methodName) {

    }

    @Override
    public void hidePanelAnimation() {

    }

    @Override
    public void startQuestion(String promptText, String quoteText, String quoteType, int characterCount, String fileUrl, String fileId, String docId, String questionUuid) {

    }

    @Override
    public void showFileChooser(int tabCode) {

    }

    @Override
    public void uploadFrontFile(String uploadResultJson) {

    }

    @Override
    public void cancelRequest(String messageUuid, String reason) {

    }

    @Override
    public void uploadFileList(String uploadMsgJson) {

    }

    @Override
    public void saveHistory(String historyDataJson) {

    }

    @Override
    public void clearHistory(String eventJson) {

    }

    @Override
    public void loadHistory(String eventJson, String historyDataJson) {

    }

    @Override
    public boolean isSupportDeepSeek() {
        return false;
    }

    @Override
    public void startTextTranslation(String textToTranslate, String sourceLanguage, String targetLanguage, int translateType, String translateOptionsJson) {

    }

    @Override
    public void startFullTranslationLangSelect() {

    }

    @Override
    public void startSmartCaptions() {

    }

    @Override
    public void selectTranslationLanguage(String selectedLanguageJson, String languageOptionsJson) {

    }

    @Override
    public boolean checkTranslationPermission() {
        return false;
    }

    @Override
    public void changeBannerLayout(int adLayoutHeight) {

    }

    @Override
    public void startDocumentContentForYoYo(String docType) {

    }

    @Override
    public void updateOpenQAModel(String eventJson) {

    }

    @Override
    public void updateLoadingStatus(int loadingStatus) {

    }

    @Override
    public void updateMessageVisible(boolean visible) {

    }

    @Override
    public void startPolishFromYoYo(String text, String style) {

    }

    @Override
    public void setFreeze(String eventJson, boolean showAd) {

    }

    @Override
    public void handleExitBtnClick() {

    }

    @Override
    public void startPanelAnimation(int targetMinHeight, int targetMaxHeight) {

    }

    @Override
    public void generatePPT(String content, String style) {

    }

    @JavascriptInterface
    @Override
    public void processMessageAction(String messageId, String action, String status) {
        // Only messageId goes through strictEncodeString before logging; action and status are
        // written to the log as received.
        LogUtils.info(TAG, "processMessageAction.......," +
                "messageType=" + action + ",action=" + status +
                ",messageJson=" + LogUtils.strictEncodeString(messageId));
        // The presenter gets the raw messageId, because the encoding above only changes the log
        // line.
        mMindPresenter.processMessageAction(messageId, action, status);
    }

    @JavascriptInterface
    @Override
    public void windowJsBridgeLoadFinish() {
        LogUtils.info(TAG, "windowJsBridgeLoadFinish");
        // Forwards the page's load-finished signal with no arguments, after logging it.
        mMindPresenter.windowJsBridgeLoadFinish();
    }

    /**
     * Sets the presenter both bridged methods forward to. A later call replaces it, so calls made
     * after that reach the new presenter.
     */
    public void setMindPresenter(MindPresenter mindPresenter) {
        this.mMindPresenter = mindPresenter;
    }
}
