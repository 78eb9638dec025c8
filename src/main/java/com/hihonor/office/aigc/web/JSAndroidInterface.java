/*
 * Declares every call that page script can make into the Android host: asking questions,
 * translating, uploading files, cancelling requests, loading and saving history, showing dialogs,
 * animating panels and querying capabilities. JsAndroidBridge implements each method, mostly by
 * forwarding to a presenter. The int constants supply a default target id of -1 and action codes 1
 * to 4.
 */
package com.hihonor.office.aigc.web;

/**
 * JS调用Android接口
 */
public interface JSAndroidInterface {

    /**
     * Of these five constants, JsAndroidBridge reads none.
     */
    int DEFAULT_TARGET_ID = -1;
    int ACTION_WEB_VIEW_HEIGHT  = 1;
    int ACTION_OPEN_HN_OFFICE  = 2;

    int ACTION_ON_PAGE_CHANGED  = 3;
    int ACTION_TOUCH_RECT  = 4;

    /**
     * 是否支持翻译能力
     * @return 是否支持翻译能力
     */
    boolean checkTranslationPermission();

    /**
     * 发起提问
     * @param question 原生问题内容
     */
    void startQuestion(String question, String pathList, String promptType, int targetId, String quote, String from,
                       String language, String callingPackage);

    void cancelRequest(String oldRequestId, String path);

    void handleExitBtnClick();
    void startSmartCaptions();
    void startTextTranslation(String srcLanguage, String dstLanguage, String textToTranslate,
                              int targetId, String from);

     void jsLoadFinish(String type);

     void windowJsBridgeLoadFinish();

    void selectTranslationLanguage(String srcLanguage, String dstLanguage);
    void showErrorMsgInAndroid(String msg);
    void showConfirmDialogInAndroid();
    void uploadFileList(String pathList);
    void uploadFrontFile(String path);
    void clearHistory(String filePath);
    void loadHistory(String filePath, String timeStamp);
    void saveHistory(String historyQAJson);
    void onWebViewStateChanged(int state);
    void unSelectContent();
    long getDocWordsNumFromWebView();
    void showDiscardDialogInAndroid(String  message);

    void startDocumentContentForYoYo(String promptType);

    void startPolishFromYoYo(String content, String promptType);

    void changeBannerLayout(int topHeight);

    /**
     * The default body does nothing, so an implementer may leave it out. JsAndroidBridge overrides
     * it to forward the action name together with its per-instance id.
     */
    default void onJsProcessAction(String actionName) {
    }

    /**
     * 处理消息动作
     */
    void processMessageAction(String msg, String messageType, String action);

    /**
     * 上报大数据信息
     */
    void reportBigData(String msg, String operateFor);

    void showFileChooser(int targetId);

    /**
     * These size queries hand an int back to the page from inside the call. Only the width query
     * takes an argument, which is passed through unchanged.
     */
    int getWindowHeight();
    int getWindowWidth(String msg);


    void hidePanelAnimation();

    /**
     * 通知app底部空白区域动画
     * @param state 动画状态
     * @param givenHeight 空白区域高度(dp)
     */
    void startPanelAnimation(int state, int givenHeight);

    /**
     * 设置是否冻结
     * @param btnName 冻结的按钮名称
     * @param isFreeze 是否冻结
     */
    void setFreeze(String btnName, boolean isFreeze);
    void updateMessageVisible(boolean visible);
    void generatePPT(String requestType, String params);
    void startFullTranslationLangSelect();
    void setWebviewBackgroundColor(boolean isRead);

    /**
     * 是否为新版dext
     * @return isFileServiceNew
     */
    boolean isFileServiceNew();

    /**
     * 是否支持deepseek
     * @return 是否支持deepseek
     */
    boolean isSupportDeepSeek();

    void updateOpenQAModel(String model);

    void updateLoadingStatus(int loadingStatus);
}
