package com.hihonor.office.aigc.web;

import com.hihonor.office.aigc.service.bean.request.CancelRequest;
import com.hihonor.office.aigc.service.bean.request.DocumentQARequest;
import com.hihonor.office.aigc.service.bean.request.HistoryQARequest;
import com.hihonor.office.aigc.service.bean.request.SaveHistoryQARequest;
import com.hihonor.office.aigc.service.bean.request.TranslationRequest;
import com.hihonor.office.aigc.service.bean.request.UploadDocumentRequest;
import com.hihonor.office.aigc.service.bean.request.WpsPPTOfficeRequest;

/**
 * js callback handle interface.
 */
public interface IJsPresenter {

    /**
     * open selected doc for document QA.
     *
     * @param request DocumentQARequest
     */
    void startQuestion(DocumentQARequest request);

    /**
     * open selected doc for document QA.
     *
     * @param request DocumentQARequest
     */
    void startQuestionAgain(DocumentQARequest request);

    /**
     * save qa history.
     *
     * @param request SaveHistoryQARequest
     */
    void saveHistory(SaveHistoryQARequest request);

    /**
     * load qa history.
     *
     * @param request HistoryQARequest
     */
    void loadHistory(HistoryQARequest request);

    /**
     * js page load finish.
     *
     * @param customJS String
     */
    void jsLoadFinish(String customJS);

    /**
     * windowJsBridge load finish.
     *
     * @param customJS String
     */
    void windowJsBridgeLoadFinish(String customJS);

    /**
     * generate ppt.
     *
     * @param request WpsPPTOfficeRequest
     */
    void generatePPT(WpsPPTOfficeRequest request);

    /**
     * processMessageAction.
     */
    void processMessageAction(String msgId, String flag, String content, String action);

    /**
     * uploadFrontFile.
     *
     * @param frontFilePath String
     */

    default void uploadFrontFile(String frontFilePath) {
    }

    default void uploadFileList(UploadDocumentRequest request) {
    }

    /**
     * notifyWebViewState.
     *
     * @param state int
     */

    default void onWebViewStateChanged(int state) {
    }

    /**
     * js call android showFileChooser.
     *
     * @param token int
     */

    default void showFileChooser(int token) {
    }

    /**
     * update history page status.
     *
     * @param flags String
     * @param ret boolean
     */
    void setFreeze(String flags, boolean ret);

    /**
     * getSrcContent.
     */
    default String getSrcContent() {
        return "";
    }


    /**
     * getWindowWidth.
     */
    default int getWindowWidth(String xxx) {
        return 0;
    }

    /**
     * getWindowHeight.
     */
    default int getWindowHeight() {
        return 0;
    }

    /**
     * processNoteMeetingAction.
     * 智能字幕
     *
     * @param meetingNoteId 智能字幕id
     * @param action        action
     * @param reportId      reportId
     */
    void processNoteMeetingAction(String meetingNoteId, String action, String reportId);

    /**
     * 取消请求
     *
     * @param request 请求实体类
     */
    default void cancelRequest(CancelRequest request) {
    }

    /**
     * 智能字幕
     */
    default void startSmartCaptions() {
    }

    /**
     * showErrorMsgInAndroid.
     */
    default void showErrorMsgInAndroid(String code, String showTips) {
    }

    /**
     * setWebviewBackgroundColor.
     */
    default void setWebviewBackgroundColor(boolean isSwitch) {
    }

    /**
     * getDocumentContentForYoYo
     */
    default void getDocumentContentForYoYo(String action) {
    }

    /**
     * getSidebarError.
     */
    default int getSidebarError() {
        return 0;
    }

    /**
     * 是否区分了侧边栏文档摘要
     */
    default boolean isSidebarSummary() {
        return false;
    }

    /**
     * 获取QuoteType
     */
    String getQuoteType();

    /**
     * showConfirmDialogInAndroid.
     */
    default void showConfirmDialogInAndroid(String modelCode) {
    }

    /**
     * updateLoadingStatus
     */
    default void updateLoadingStatus(int rv) {
    }

    /**
     * showDiscardDialogInAndroid
     */
    default void showDiscardDialogInAndroid(String modelCode) {
    }

    /**
     * updateOpenQAModel
     */
    default void updateOpenQAModel(String modelCode) {
    }

    /**
     * js发给android
     */
    default void onJsProcessAction(String msgId, String content) {
    }

    /**
     * changeBannerLayout
     */
    default void changeBannerLayout(int showTipLineHeight) {
    }

    /**
     * reportBigData
     */
    void reportBigData(String origin, String action, String content);

    /**
     * startTextTranslation
     */
    default void startTextTranslation(TranslationRequest request) {
    }

    /**
     * 获取文件大小
     */
    default long getFileSize(String xxx) {
        return 0;
    }

    /**
     * updateMessageVisible
     */
    default void updateMessageVisible(boolean isFirstResume) {
    }

    /**
     * selectLanguage
     */
    default void selectTranslationLanguage(String source, String target) {
    }

    /**
     * 获取文档字数
     */
    default long getDocWordsNumFromWebView() {
        return 0;
    }


    /**
     * unSelectContent
     */
    default void unSelectContent() {
    }

    /**
     * startFullTranslationLangSelect
     */
    default void startFullTranslationLangSelect() {
    }

    /**
     * onExitBtnClicked.
     */
    default void handleExitBtnClick() {
    }

    /**
     * startPanelAnimation
     */
    default void startPanelAnimation(int inputPanelHeight, int squareHeight) {
    }

    /**
     * hidePanelAnimation
     */
    default void hidePanelAnimation() {
    }

    /**
     * checkTranslationPermission
     */
    default boolean checkTranslationPermission(Boolean isGetPermission) {
        return false;
    }

    /**
     * startPolishFromYoYo
     */
    default void startPolishFromYoYo(String sourceText, String type) {
    }
}
