/*
 * Declares what the host provides back to a YoYo component: file identity and word count, delivery
 * of content, freezing, translation and caption entry points, layout and panel changes,
 * navigation, and export. Two nested single-method interfaces carry results that arrive later:
 * PermissionCallback for an authorization check and OnDocumentContentCallback for requested
 * document text. The constants name insert actions and content formats.
 */
package com.hihonor.office.aigc.yozo;

import android.os.Bundle;

import com.hihonor.office.aigc.presenter.YoYoPresenter;

public interface YoYoInterfaceCallback {
    void onWebViewStateChanged(int state);

    String getFilePath();

    String getCurrentFileUniqueKey();

    boolean isNewDocument();

    void onContentCallback(String startAction, String resultType, String resultContent);

    void setFreeze(String eventName, boolean isFreeze);

    void startFullTranslationLangSelect(YoYoPresenter.LangSelectResultCallback selectResultCallback);

    void onFullTranslateFinished(Bundle resultBundle);

    void changeBannerLayout(int height);

    void hidePanelAnimation();

    void windowJsBridgeLoadFinish();

    void startSmartCaptions();

    long getDocWordsNum();

    /**
     * The text arrives later through onGetContentCallback, not as a return value. textType is an
     * int, unlike the string content kinds declared below.
     */
    void getDocumentContentText(int textType, YoYoInterfaceCallback.OnDocumentContentCallback onGetContentCallback);

    void startPolishFromYoYo(String content, String polishType);

    void fragmentBack();

    /**
     * Reports its outcome only as a boolean.
     */
    boolean exportHtmlAsOfficeFile(String htmlContent, String returnSourceRefHtmlJson);

    void unSelectContent();


    public interface PermissionCallback {
        void onYoYoPermissionChecked(boolean isAuthorized);
    }

    public interface OnDocumentContentCallback {
        void onDocumentContent(String content);
    }

    //callback action.
    public static final String ACTION_INSERT = "insert";
    public static final String ACTION_INSERT_VOICE = "insert_voice";


    //content type variable.
    public static final String CONTENT_TEXT = "text";
    /**
     * Has a different value from YoYoInterface.MIND_MAP ("mind").
     */
    public static final String MIND_MAP = "mindMap";

    public static final String CONTENT_HTML_TEXT = "html";
    public static final String CONTENT_IMG_BASE64 = "imgBase64";

}
