package com.hihonor.office.aigc.web;

import android.webkit.ValueCallback;

import java.util.List;

/**
 * jsBridge AndroidJsInterface.
 */
public interface AndroidJsInterface {
    int ACTION_SEND_QUESTION = 1;
    int ACTION_STOP_ANSWER = 2;
    int ACTION_LOAD_HISTORY = 3;
    int ACTION_SET_DISABLE = 4;
    int ACTION_CLOSE_AI = 5;
    int ACTION_RESET = 6;
    int ACTION_QUESTION_INFO = 7;
    int ACTION_UPDATE_DATA = 8;
    int ACTION_CACHE_DATA = 9;
    int TRUE = 1;
    int FALSE = 0;

    void setStopStatus(boolean status);

    boolean getStopStatus();

    void initYoyoPage();

    boolean isScrollable();

    void getThemeFun(String theme);

    /**
     * set LLM answer, streamed.
     */
    void showLLMAnswerSSE(String answer, String originId, int targetId, int sseStatus,
        String position, int current);

    /**
     * set LLM answer.
     */
    void showLLMAnswer(String answer, String originId, int targetId);

    /**
     * call js setKeyboardVisibility to hide and open keyboard
     *
     * @param flag true show , false hide
     */
    void setKeyboardVisibility(boolean flag);


    /**
     * call js to change layout by window mode.
     */
    void changeLayoutByWindowMode(int windowModel, int xWidth);

    /**
     * call js show polish dialog.
     */
    void showPolishDialog(int actionType, String polishType);

    /**
     * 获取mind数据 callback
     */
    void getMindData(ValueCallback<String> callback);

    /**
     * notify js of Android back press
     */
    void onAndroidBackPressed();

    /**
     * mind数据发给js
     */
    void onReceiveMidData(String data);

    /**
     * @param actionJson 发送给H5用于响应Android端的结果和指令
     */
    void onAndroidProcessAction(String actionJson);

    void getFromPackage(String data);

    void discardGeneratedContent(String discardLabel);

    /**
     * @param text 发送文字检测给h5
     */
    void textDetect(String text);

    /**
     * 发送选中文本给h5
     */
    void showSelectContent(String text, String askType, String retryMsgId);

    /**
     * 发送打开问答默认内容给h5
     */
    void startDocQA(String msgId, String content);

    /**
     * 发送选中文本给h5
     */
    void showSelectDocsText(String text, String actionType);

    /**
     * WPS生成PPT结果发给js
     *
     * @param jsonAnswer 答案
     */
    void showWpsPPTResponse(String jsonAnswer, String type);

    /**
     * send doc words num to js.
     */
    void getDocWordsNum(long docQuantityForLimit);

    /**
     * start polish.
     */
    void startPolish(String path, String content, String promptType, String action);

    /**
     * 调用语音输入
     */
    void startVoiceAsk(String actionType, String text);

    /**
     * setCallingInfo
     */
    void setCallingInfo(String packageName, String hint);

    /**
     * 发送文件路径到input
     */
    void setFileListToInput(List<String> pathList);

    /**
     * hasHistory
     */
    void hasHistory(String value);

    /**
     * loadHistory
     */
    void loadHistory(String value);

    /**
     * 刷新消息内容
     */
    void refreshMessageContentByMsgId(String msgId, String type, String content);

    /**
     * 设置是否支持chips
     */
    void setChipsSupport(boolean isSupport);

    /**
     * 设置是否可编辑
     */
    void setEditable(int isEditable);

    /**
     * 隐藏水印
     */
    void hideWaterMark();

    /**
     * 显示水印
     */
    void showWaterMark(String content, String type);

    /**
     * 设置当前前台文档路径
     */
    void setFrontFilePath(String filePath, String fileId, boolean isSearched);

    /**
     * 通知js输入法高度
     */
    void onShowIme(int keyboardHeight);

    /**
     * 请求已被接受
     */
    void onRequestAccept(String path, String requestId);

    /**
     * 文件上传结果上报
     */
    void reportFileUploadStatus(String uploadedFilePath, String uploadedFileName, int isNewTopic, String language,
        String isNeedSummary, boolean isRetry);

    /**
     * 返回bigData
     */
    void responseBigData(String inputParam, String actionType, String functionType);

    // androd增加全文翻译语种选中应答函数
    void selectLanguageResult(String strSrcShow, String strTargetShow);

    /**
     * 申请翻译权限校验
     */
    void onTranslationPermissionChecked(String translationTxt);

    /**
     * 调整箭头方向和偏移
     */
    void adjustDirectionalArrow(int language, int width);
}
