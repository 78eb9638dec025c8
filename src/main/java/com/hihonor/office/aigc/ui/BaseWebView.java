/*
 * A WebView whose context is wrapped at construction in one of two custom themes, chosen by
 * whether GlobalCallUtil reports the note business. It pins its scroll position to the origin and
 * turns off dark-mode rendering of page content on attach and after each configuration change.
 * Each AndroidJsInterface method is forwarded with its arguments unchanged to an AndroidJsBridge
 * built around this view, after a guard on that bridge. A JsAndroidBridge and a YoYoPresenter are
 * held only for callers to set and read back, and updateCursorTheme lets the theme be switched
 * after construction.
 */
package com.hihonor.office.aigc.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.hihonor.fileservice.global.Utils.GlobalCallUtil;
import com.hihonor.office.aigc.R;
import com.hihonor.office.aigc.presenter.YoYoPresenter;
import com.hihonor.office.aigc.util.LogUtils;
import com.hihonor.office.aigc.web.AndroidJsBridge;
import com.hihonor.office.aigc.web.AndroidJsInterface;
import com.hihonor.office.aigc.web.JsAndroidBridge;

import java.util.List;

public class BaseWebView extends WebView implements AndroidJsInterface {
    private static final String TAG = "BaseWebView";

    /**
     * Field initializers run only after the WebView superclass constructor returns, so this bridge
     * is unassigned while that constructor runs; each forwarding method below checks it before
     * use.
     */
    private final AndroidJsBridge mWebBridge = new AndroidJsBridge(this);

    /**
     * Stored by setJsAndroidBridge and returned by getJsAndroidBridge; nothing else in this class
     * reads it.
     */
    private JsAndroidBridge jsAndroidBridge;

    /**
     * Held for callers in the same way; no method here calls into the presenter.
     */
    private YoYoPresenter yoYoPresenter;

    /**
     * Each constructor sends the incoming context through createContext, so the theme is applied
     * before WebView builds anything from it.
     */
    public BaseWebView(Context context) {
        super(createContext(context));
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(createContext(context), attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(createContext(context), attrs, defStyleAttr);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(createContext(context), attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Must be static because it runs inside the super(...) argument, before this instance exists;
     * it returns a new ContextThemeWrapper around the caller's context in both branches.
     */
    private static Context createContext(Context context) {
        if (GlobalCallUtil.isNoteBusiness()) {
            return new ContextThemeWrapper(context, R.style.custom_webview_style);
        } else {
            return new ContextThemeWrapper(context, R.style.custom_ai_webview_style);
        }
    }

    /**
     * Any scroll is undone straight away by moving back to (0, 0), so the view itself never stays
     * scrolled and page content stays anchored at the top-left.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollTo(0,0);
    }

    /**
     * Not part of AndroidJsInterface, but forwarded to the bridge in the same way.
     */
    public void notifyWebViewState(int typeTag) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.notifyWebViewState(typeTag);
    }

    // 主应用通知AI进入编辑态
    @Override
    public void setEditable(int index) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.setEditable(index);
    }

    @Override
    public void setKeyboardVisibility(boolean visible) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.setKeyboardVisibility(visible);
    }

    // 设置文件路径列表
    @Override
    public void setFileListToInput(List<String> pubList) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.setFileListToInput(pubList);
    }

    // 设置附件
    @Override
    public void setFrontFilePath(String updatePath, String addPath, boolean reUpload) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.setFrontFilePath(updatePath, addPath, reUpload);
    }

    // 主应用查询停止按钮的状态
    @Override
    public boolean getStopStatus() {
        // When the guard trips, the stop state reads as false rather than failing.
        if (mWebBridge == null) {
            return false;
        }
        return mWebBridge.getStopStatus();
    }

    // 设置停止按钮的状态
    @Override
    public void setStopStatus(boolean stopStatus) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.setStopStatus(stopStatus);
    }

    /**
     * The JSON string is passed through unparsed; no validation happens at this layer.
     */
    @Override
    public void onReceiveMidData(String json) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.onReceiveMidData(json);
    }

    @Override
    public void startDocQA(String sessionId, String params) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.startDocQA(sessionId, params);
    }

    @Override
    public void startVoiceAsk(String sessionId, String params) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.startVoiceAsk(sessionId, params);
    }

    @Override
    public void responseBigData(String type, String msgId, String flag) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.responseBigData(type, msgId, flag);
    }

    /**
     * All six values, including the numeric state, isEnd and chunkType flags, go to the bridge
     * unchanged; none of them is checked here.
     */
    @Override
    public void showLLMAnswerSSE(String type, String msgId, int state, int isEnd, String dataId, int chunkType) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.showLLMAnswerSSE(type, msgId, state, isEnd, dataId, chunkType);
    }

    @Override
    public void onAndroidProcessAction(String action) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.onAndroidProcessAction(action);
    }

    @Override
    public void onAndroidBackPressed() {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.onAndroidBackPressed();
    }

    @Override
    public void onShowIme(int height) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.onShowIme(height);
    }

    @Override
    public void adjustDirectionalArrow(int keyboardHeight, int decorViewHeight) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.adjustDirectionalArrow(keyboardHeight, decorViewHeight);
    }

    @Override
    public void changeLayoutByWindowMode(int width, int height) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.changeLayoutByWindowMode(width, height);
    }

    @Override
    public void showWpsPPTResponse(String msgId, String result) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.showWpsPPTResponse(msgId, result);
    }

    @Override
    public void selectLanguageResult(String languageData, String selectType) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.selectLanguageResult(languageData, selectType);
    }

    /**
     * The argument is the name of a callback function, passed as a plain string, not a Java
     * callback.
     */
    @Override
    public void hasHistory(String callbackFun) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.hasHistory(callbackFun);
    }

    @Override
    public void loadHistory(String historyData) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.loadHistory(historyData);
    }

    @Override
    public void onTranslationPermissionChecked(String permissionResult) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.onTranslationPermissionChecked(permissionResult);
    }

    @Override
    public void setCallingInfo(String actionInfo, String callingInfo) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.setCallingInfo(actionInfo, callingInfo);
    }

    @Override
    public void textDetect(String detectResult) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.textDetect(detectResult);
    }

    @Override
    public void getThemeFun(String getThemeFun) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.getThemeFun(getThemeFun);
    }

    @Override
    public void getFromPackage(String data) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.getFromPackage(data);
    }

    @Override
    public void initYoyoPage() {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.initYoyoPage();
    }

    @Override
    public void refreshMessageContentByMsgId(String jsonData, String msgId, String optType) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.refreshMessageContentByMsgId(jsonData, msgId, optType);
    }

    @Override
    public void showSelectDocsText(String url, String fallbackContent) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.showSelectDocsText(url, fallbackContent);
    }

    /**
     * Returns false when the guard trips, so a caller sees the content as not scrollable.
     */
    @Override
    public boolean isScrollable() {
        if (mWebBridge == null) {
            return false;
        }
        return mWebBridge.isScrollable();
    }

    @Override
    public void hideWaterMark() {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.hideWaterMark();
    }

    @Override
    public void discardGeneratedContent(String footIndex) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.discardGeneratedContent(footIndex);
    }

    @Override
    public void showLLMAnswer(String type, String msgId, int state) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.showLLMAnswer(type, msgId, state);
    }

    @Override
    public void setChipsSupport(boolean support) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.setChipsSupport(support);
    }

    @Override
    public void onRequestAccept(String msgId, String param) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.onRequestAccept(msgId, param);
    }

    /**
     * The result comes back through the callback, not a return value; if the guard trips the
     * callback is never invoked, so callers should not block waiting on it.
     */
    @Override
    public void getMindData(ValueCallback<String> callback) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.getMindData(callback);
    }

    @Override
    public void reportFileUploadStatus(String url, String success, int subCode, String errorCode, String message,
        boolean isBand) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.reportFileUploadStatus(url, success, subCode, errorCode, message, isBand);
    }

    public void setJsAndroidBridge(JsAndroidBridge jsAndroidBridge) {
        this.jsAndroidBridge = jsAndroidBridge;
    }

    public JsAndroidBridge getJsAndroidBridge() {
        return jsAndroidBridge;
    }

    /**
     * The string "note" selects the same style that createContext uses for the note business; any
     * other value, null included, selects the AI style. The theme is set on the view's context,
     * which the constructors wrapped in a ContextThemeWrapper.
     */
    public void updateCursorTheme(String theme) {
        if (getContext() == null) {
            LogUtils.error(TAG, "updateCursorTheme getContext() is null");
            return;
        }
        if ("note".equals(theme)) {
            getContext().setTheme(R.style.custom_webview_style);
        } else {
            getContext().setTheme(R.style.custom_ai_webview_style);
        }
    }

    @Override
    public void getDocWordsNum(long callbackId) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.getDocWordsNum(callbackId);
    }

    @Override
    public void showSelectContent(String contents, String insertType, String sessionId) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.showSelectContent(contents, insertType, sessionId);
    }

    // 显示水印
    @Override
    public void showWaterMark(String waterMark, String duration) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.showWaterMark(waterMark, duration);
    }

    public void setYoYoPresenter(YoYoPresenter yoYoPresenter) {
        this.yoYoPresenter = yoYoPresenter;
    }

    public YoYoPresenter getYoYoPresenter() {
        return this.yoYoPresenter;
    }

    // 禁止网页内容跟随深色主题
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // API 33 and later use setAlgorithmicDarkeningAllowed; older releases use setForceDark.
        // The call is posted, so it runs from the view's message queue after this callback has
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            post(() -> getSettings().setAlgorithmicDarkeningAllowed(false));
        } else {
            post(() -> getSettings().setForceDark(WebSettings.FORCE_DARK_OFF));
        }
    }

    /**
     * Applies the same dark-mode setting as onConfigurationChanged, but directly rather than
     * posted, so the page never renders darkened before the first configuration change.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getSettings().setAlgorithmicDarkeningAllowed(false);
        } else {
            getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
        }
    }

    /**
     * Message id, parameter JSON, detect flag and session id are forwarded in that order.
     */
    @Override
    public void startPolish(String msgId, String paramJson, String detect, String sessionId) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.startPolish(msgId, paramJson, detect, sessionId);
    }

    @Override
    public void showPolishDialog(int code, String content) {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.showPolishDialog(code, content);
    }
}
