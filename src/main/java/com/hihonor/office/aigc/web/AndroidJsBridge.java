/*
 * Forwards Android-side events to the web page's window.JsBridge object by building javascript:
 * call strings and evaluating them in a BaseWebView. Each public method turns its inputs into
 * either a comma-separated argument list or a Gson-built JSON object and hands it to
 * executeJsMethod. That method checks the WebView and the method name, then evaluates the script
 * on the WebView's looper thread, posting to the view's handler when called from another thread.
 * Only isScrollable and getMindData pass a callback that receives a value back from the page. The
 * stop flag and the last scroll answer are held in instance fields shared across calls.
 */
package com.hihonor.office.aigc.web;

import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.google.gson.Gson;
import com.hihonor.office.aigc.ui.BaseWebView;
import com.hihonor.office.aigc.util.CommonUtils;
import com.hihonor.office.aigc.util.Dimensions;
import com.hihonor.office.aigc.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one WebView for its lifetime; every outgoing call goes through executeJsMethod, so the
 * null-WebView and thread rules there apply to all public methods.
 */
public class AndroidJsBridge implements AndroidJsInterface {

    private static final String LEFT_PARENS = "(";
    private static final String RIGHT_PARENS = ")";
    /**
     * Prefix of every script: with method m and arguments a, the evaluated text is
     * javascript:window.JsBridge.m(a).
     */
    private static final String JAVASCRIPT_PRE = "javascript:window.JsBridge.";
    private static final String TYPE_STRING = "string";
    private static final String TYPE_JSON = "json";
    private static final String JS_BRIDGE = "JsBridge";
    /**
     * Flag values sent as the third argument of showSelectDocsContent: "1" when the quote was cut
     * to 50000 chars, "0" otherwise.
     */
    private static final String MAX_DOCS_SHOW_TIPS = "1";
    private static final String MAX_DOCS_DEFAULT_TIPS = "0";
    private static final String TAG = "JsBridge-up";
    /**
     * Patterns used by onReceiveMidData to escape mind data for a JavaScript template literal;
     * MIND_QUOTE matches a backslash followed by a double quote.
     */
    private static final Pattern MIND_BACKSLASH = Pattern.compile("\\\\");
    private static final Pattern MIND_BACKTICK = Pattern.compile("`");
    private static final Pattern MIND_QUOTE = Pattern.compile("\\\\\"");
    private static final Pattern MIND_DOLLAR = Pattern.compile("\\$");
    private BaseWebView mWebView;
    /**
     * Only set and read through setStopStatus and getStopStatus; no js call is made, and the
     * Boolean is auto-unboxed on return.
     */
    private Boolean stopStatus = false;
    // The page answers isScrollable asynchronously; its latest answer is kept here and returned.
    private final boolean[] isScrollable = {false};

    /**
     * Hidden so that instances are built through the public constructor that takes a WebView.
     */
    private AndroidJsBridge() {
    }

    public AndroidJsBridge(BaseWebView webView) {
        mWebView = webView;
    }

    /**
     * @param method js method name to call
     * @param args args which js method may need
     * @param type string or json, depends on js API
     */
    private void executeJsMethod(String method, String args, String type,
                                 ValueCallback<String> callback) {
        // With no WebView the call is logged and dropped, and any callback passed in is never
        // invoked.
        if (mWebView == null) {
            LogUtils.error(TAG, "webView is null");
            return;
        }
        if (TextUtils.isEmpty(method)) {
            LogUtils.error(TAG, "method is null return");
            return;
        }

        // args is spliced verbatim between the parentheses, so callers must pass text that is
        // already valid JavaScript argument syntax; null yields a call with no arguments, e.g.
        // getMindData().
        String argument = args == null ? "" : args;
        final StringBuilder javascriptMethod = new StringBuilder(JAVASCRIPT_PRE)
                .append(method).append(LEFT_PARENS).append(argument).append(RIGHT_PARENS);
        LogUtils.debug(TAG, "execute js method : " + javascriptMethod);
        // WebView methods must run on the looper the view belongs to; comparing it with
        // Looper.myLooper() detects calls made from other threads.
        if (mWebView.getWebViewLooper() != Looper.myLooper()) {
            // WebView calls must run on the WebView's own thread, so post to its handler
            LogUtils.info(TAG, "All WebView methods must be called on the same thread, "
                    + "so re-post to original thread.");
            // If the view has no handler, for example while it is not attached to a window,
            // Optional skips the post and the script is never run.
            Optional.ofNullable(mWebView.getHandler())
                    .ifPresent(it -> it.post(() -> mWebView.evaluateJavascript(javascriptMethod.toString(), callback)));
            return;
        }
        // The script is evaluated asynchronously, so a callback receives the JSON-encoded result
        // of the expression later, not before this method returns.
        mWebView.evaluateJavascript(javascriptMethod.toString(), callback);
    }

    /**
     * Unwraps a js value by parsing it as the value of a JSON field.
     */
    public static String handleJsBackData(String data) {
        try {
            // Wrapping the raw value as a field value lets JSONObject parse any JSON literal: the
            // input "abc" with its quotes becomes {"key":"abc"} and returns abc, while 42 returns
            // "42".
            String formattedData = "{\"key\":" + data + "}";
            JSONObject jsonObject = new JSONObject(formattedData);
            return jsonObject.get("key").toString();
        } catch (JSONException e) {
            // Malformed input surfaces as an unchecked IllegalArgumentException, so callers must
            // handle it themselves.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * call js getDocWordsNum with the document word count.
     */
    @Override
    public void getDocWordsNum(long count) {
        // For count 120 the script is javascript:window.JsBridge.getDocWordsNum(120); numbers need
        // no quoting.
        String sync = String.valueOf(count);
        LogUtils.info(TAG, "getDocWordsNum:" + sync);
        executeJsMethod("getDocWordsNum", sync, TYPE_STRING, null);
    }

    /**
     * Notifies js of the WebView state.
     */
    public void notifyWebViewState(int state) {
        LogUtils.info(TAG, "notifyWebViewState: state:" + state);
        // The state is passed as a bare integer literal.
        executeJsMethod("notifyWebViewState", String.valueOf(state), TYPE_STRING, null);
    }

    @Override
    public void setStopStatus(boolean status) {
        this.stopStatus = status;
    }

    @Override
    public boolean getStopStatus() {
        return stopStatus;
    }

    @Override
    public void initYoyoPage() {
        LogUtils.info(TAG, "initYoyoPage");
        executeJsMethod("initYoyoPage", CommonUtils.reFormatStr(null), TYPE_STRING, null);
    }

    @Override
    public boolean isScrollable() {
        // Because the result arrives asynchronously, the value returned below is the one stored by
        // an earlier callback; the answer to this call only updates the field for the next call.
        executeJsMethod("isScrollable",
                CommonUtils.reFormatStr(null),
                TYPE_STRING,
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        LogUtils.info(TAG, "onReceiveValue :" + s);
                        // Results arrive JSON-encoded, so a boolean true is the text true;
                        // anything else, including null or a quoted string, stores false.
                        if (TextUtils.equals("true", s)) {
                            isScrollable[0] = true;
                        } else {
                            isScrollable[0] = false;
                        }
                    }
                });
        LogUtils.info(TAG, "isScrollable:" + isScrollable[0]);
        return isScrollable[0];
    }

    @Override
    public void getThemeFun(String theme) {
        LogUtils.info(TAG, "getThemeFun:" + theme);
        executeJsMethod("getThemeFun", CommonUtils.reFormatStr(theme), TYPE_STRING, null);
    }

    @Override
    public void getMindData(ValueCallback<String> callback) {
        // Empty arguments produce getMindData(); the page's return value reaches the callback
        // JSON-encoded.
        executeJsMethod("getMindData", "", TYPE_STRING, callback);
    }

    @Override
    public void onReceiveMidData(String mindData) {
        LogUtils.info(TAG, "onReceiveMidData mindData=" + LogUtils.strictEncodeString(mindData));
        // Values shorter than two chars are logged and dropped, which also keeps the substring
        // below in range.
        if ((!TextUtils.isEmpty(mindData)) && (mindData.length() >= 2)) {
            // A leading backtick or single quote is treated as a wrapping pair, so both the first
            // and last chars are removed, e.g. `abc` becomes abc.
            if (mindData.startsWith("`") || mindData.startsWith("'")) {
                mindData = mindData.substring(1, mindData.length() - 1);
            }
            // Backslashes are doubled first so that the backslashes added next for backticks and
            // dollars are not doubled again; escaping $ keeps ${...} from being interpolated.
            String escapeMindData = MIND_BACKSLASH.matcher(mindData).replaceAll("\\\\\\\\");
            escapeMindData = MIND_BACKTICK.matcher(escapeMindData).replaceAll("\\\\`");
            escapeMindData = MIND_DOLLAR.matcher(escapeMindData).replaceAll("\\\\\\$");
            // MIND_QUOTE then turns each backslash-quote into two backslashes plus a quote: input
            // a\"b becomes a\\"b after doubling and a\\\"b here, which the template literal reads
            // back as a\"b.
            escapeMindData = "`" + MIND_QUOTE.matcher(escapeMindData).replaceAll("\\\\\\\\\"") + "`";

            // Sent with the surrounding backticks, so the page receives a single template-literal
            // string argument.
            executeJsMethod("onReceiveMidData", escapeMindData, TYPE_STRING, null);
        } else {
            LogUtils.error(TAG, "onReceiveMidData mindData isEmpty");
        }
    }

    @Override
    public void onAndroidBackPressed() {
        LogUtils.info(TAG, "onAndroidBackPressed");
        executeJsMethod("onAndroidBackPressed", CommonUtils.reFormatStr(null), TYPE_STRING, null);
    }

    /**
     * @param action action json sent to js
     */
    @Override
    public void onAndroidProcessAction(String action) {
        LogUtils.info(TAG, "onAndroidProcessAction(), actionJson: "
                + LogUtils.strictEncodeString(action));
        // actionJson is spliced verbatim as an object literal, so it must already be valid JSON.
        executeJsMethod("onAndroidProcessAction", action, TYPE_JSON, null);
    }

    @Override
    public void getFromPackage(String data) {
        LogUtils.info(TAG, "getFromPackage:" + data);
        executeJsMethod("getFromPackage", CommonUtils.reFormatStr(data), TYPE_STRING, null);
    }

    @Override
    public void discardGeneratedContent(String discardLabel) {
        LogUtils.info(TAG, "discardGeneratedContent");
        executeJsMethod("discardGeneratedContent", CommonUtils.reFormatStr(discardLabel), TYPE_STRING, null);
    }

    @Override
    public void textDetect(String text) {
        LogUtils.info(TAG, "textDetect:" + text);
        executeJsMethod("textDetect", CommonUtils.reFormatStr(text), TYPE_STRING, null);
    }

    @Override
    public void refreshMessageContentByMsgId(String msgId, String type, String content) {
        Map<String, String> map = new HashMap<>();
        map.put("msgId", msgId);
        map.put("type", type);
        map.put("content", content);
        // The three values go out as one JSON object literal with keys msgId, type and content;
        // Gson does the quoting and escaping.
        executeJsMethod("refreshMessageContentByMsgId", new Gson().toJson(map), TYPE_JSON, null);
    }

    @Override
    public void setChipsSupport(boolean isSupport) {
        LogUtils.info(TAG, "setChipsSupport: support=" + isSupport);
        // Boolean.toString yields true or false, which are valid JavaScript literals without
        // quoting.
        executeJsMethod("setChipsSupport", Boolean.toString(isSupport), TYPE_STRING, null);
    }

    @Override
    public void setEditable(int editable) {
        LogUtils.info(TAG, "setEditable: isEditable=" + editable);
        executeJsMethod("setEditable", String.valueOf(editable), TYPE_STRING, null);
    }

    @Override
    public void hideWaterMark() {
        LogUtils.info(TAG, "hideWaterMark");
        executeJsMethod("hideWaterMark", CommonUtils.reFormatStr(null), TYPE_STRING, null);
    }

    @Override
    public void showWaterMark(String content, String type) {
        // Two arguments: the escaped content, then the type, each passed through reFormatStr and
        // joined by a comma.
        executeJsMethod("showWaterMark", CommonUtils.reFormatStr(CommonUtils.getEscapedContent(content))
                + "," + CommonUtils.reFormatStr(type), TYPE_STRING, null);
    }

    @Override
    public void setFrontFilePath(String filePath, String fileId, boolean isSearched) {
        // Three arguments; isSearched is appended as a bare true or false literal.
        String path = CommonUtils.reFormatStr(filePath) + ","
                + CommonUtils.reFormatStr(fileId) + "," + isSearched;
        LogUtils.info(TAG, "setFrontFilePath, path:" + LogUtils.encodeFilePath(filePath) +
                ",size:" + fileId);
        executeJsMethod("setFrontFilePath", path, "string", null);
    }

    @Override
    public void showSelectDocsText(String qsText, String type) {
        LogUtils.info(TAG, "showSelectDocsText,action:" + type + ", quote:"
                + LogUtils.strictEncodeString(qsText));
        String showTips = MAX_DOCS_DEFAULT_TIPS;
        String newQsText = qsText;
        // A 60000-char text is cut to its first 50000 chars and flagged "1"; because the test is
        // >=, a text of exactly 50000 chars is kept whole but still flagged "1".
        if (!TextUtils.isEmpty(qsText) && qsText.length() >= 50000) {
            newQsText = qsText.substring(0, 50000);
            showTips = MAX_DOCS_SHOW_TIPS;
        }
        String selectContent = CommonUtils.getEscapedContent(newQsText);
        LogUtils.info(TAG, "showSelectDocsText, selectContent:"
                + LogUtils.strictEncodeString(selectContent));
        // The page function is showSelectDocsContent; its arguments are the escaped quote, the
        // type and the tips flag.
        executeJsMethod("showSelectDocsContent", CommonUtils.reFormatStr(selectContent)
                + "," + CommonUtils.reFormatStr(type) + "," + CommonUtils.reFormatStr(showTips),
                TYPE_STRING, null);
    }

    /**
     * Sends the selected text, cut to at most 11000 chars, to js.
     */
    @Override
    public void showSelectContent(String qsText, String messageId, String type) {
        LogUtils.info(TAG, "showSelectContent,action:" + type + ", quote:"
                + LogUtils.strictEncodeString(qsText));
        // At or above 11000 chars only the first 11000 are kept, the same cut that startVoiceAsk
        // applies.
        if (!TextUtils.isEmpty(qsText)
                && qsText.length() >= 11000) {
            qsText = qsText.substring(0, 11000);
        }

        // Content is escaped before formatting; the script carries the quote and the type.
        String quote = CommonUtils.reFormatStr(CommonUtils.getEscapedContent(qsText));
        executeJsMethod("showSelectContent",
                quote + "," + CommonUtils.reFormatStr(type),
                TYPE_STRING, null);
    }

    @Override
    public void showWpsPPTResponse(String resJson, String type) {
        LogUtils.warn(TAG, "showWpsPPTResponse wpsGeneratePpt:" + type +
                " ,jsonAnswer:" + LogUtils.strictEncodeString(resJson));
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        // Null or empty responses are sent as an empty data string, so the JSON object has a data
        // key in every case.
        if (resJson == null || resJson.isEmpty()) {
            map.put("data", "");
        } else {
            map.put("data", resJson);
        }
        // The page function is showWpsGeneratePPT, called with a JSON object holding type and
        // data.
        executeJsMethod("showWpsGeneratePPT", new Gson().toJson(map), TYPE_JSON, null);
    }

    @Override
    public void setCallingInfo(String packageName, String hint) {
        LogUtils.info(TAG, "set calling info: pkg = " + packageName + "hint = " + hint);
        executeJsMethod("setCallingInfo", CommonUtils.reFormatStr(packageName)
                + "," + CommonUtils.reFormatStr(hint), TYPE_STRING, null);
    }

    @Override
    public void hasHistory(String value) {
        LogUtils.info(TAG, "hasHistory:");
        // value is passed verbatim, so callers must supply it already formatted as a JavaScript
        // value.
        executeJsMethod("hasHistory", value, TYPE_STRING, null);
    }

    @Override
    public void loadHistory(String value) {
        LogUtils.info(TAG, "loadHistory:");
        // value is spliced as-is as a JSON literal.
        executeJsMethod("loadHistory", value, TYPE_JSON, null);
    }

    @Override
    public void showPolishDialog(int position, String text) {
        LogUtils.info(TAG, "showPolishDialog: actionType=" + position + ", intent=" + text);
        // position and text are joined raw, so text must already be valid JavaScript, such as a
        // quoted string, for the call to parse.
        executeJsMethod("showPolishDialog", position + "," + text, TYPE_STRING, null);
    }

    @Override
    public void setKeyboardVisibility(boolean isShow) {
        LogUtils.info(TAG, "setKeyboardVisibility");
        executeJsMethod("setKeyboardVisibility", Boolean.toString(isShow), TYPE_STRING, null);
    }

    @Override
    public void onShowIme(int imeHeight) {
        // The IME height arrives in pixels and is converted with Dimensions.px2dp, then formatted
        // as a string argument.
        executeJsMethod("onShowIme", CommonUtils.reFormatStr(String.valueOf(Dimensions.px2dp(imeHeight))), TYPE_STRING, null);
    }

    @Override
    public void changeLayoutByWindowMode(int windowMode, int moveWidth) {
        LogUtils.info(TAG, "changeLayoutByWindowMode: windowMode=" + windowMode + " position="
                + moveWidth);
        // Both ints are sent as numeric literals, e.g. mode 2 and width 300 give
        // changeLayoutByWindowMode(2,300).
        executeJsMethod("changeLayoutByWindowMode", windowMode + "," + moveWidth, TYPE_STRING, null);
    }

    @Override
    public void adjustDirectionalArrow(int kbHeight, int inputHeight) {
        LogUtils.info(TAG, "adjustDirectionalArrow: direction=" + kbHeight + ", offset="
                + inputHeight);
        // Sent as two bare numeric literals in the order kbHeight, inputHeight.
        executeJsMethod("adjustDirectionalArrow", kbHeight + "," + inputHeight, TYPE_STRING, null);
    }

    @Override
    public void startVoiceAsk(String type, String text) {
        String startText = text;
        // Text at or above 11000 chars is cut to its first 11000 before escaping; the arguments
        // are the text, then the type.
        if (!TextUtils.isEmpty(text) && text.length() >= 11000) {
            startText = text.substring(0, 11000);
        }
        String escapeContent = CommonUtils.getEscapedContent(startText);
        executeJsMethod("startVoiceAsk", CommonUtils.reFormatStr(escapeContent) + "," +
                CommonUtils.reFormatStr(type), TYPE_STRING, null);
    }

    @Override
    public void startDocQA(String translateType, String sourceInfo) {
        // Two formatted arguments in the order translateType, sourceInfo.
        String info = CommonUtils.reFormatStr(translateType) + "," +
                CommonUtils.reFormatStr(sourceInfo);
        LogUtils.info(TAG, "startPolish: path:" + LogUtils.encodeFilePath(translateType) +
                ",promptType:" + sourceInfo);
        executeJsMethod("startDocQA", info, "string", null);
    }

    @Override
    public void onRequestAccept(String requestId, String type) {
        // Two formatted arguments: requestId, then type.
        String path = CommonUtils.reFormatStr(requestId) + "," + CommonUtils.reFormatStr(type);
        LogUtils.info(TAG, "onRequestAccept,path:" + LogUtils.encodeFilePath(requestId) +
                ",requestId:" + type);
        executeJsMethod("onRequestAccept", path, "string", null);
    }

    @Override
    public void startPolish(String path, String content, String promptType, String action) {
        String escapedContent = CommonUtils.getEscapedContent(content);
        // Four formatted arguments in order: path, escaped content, promptType and action.
        String translateContent = CommonUtils.reFormatStr(path) + "," +
                CommonUtils.reFormatStr(escapedContent) + "," + CommonUtils.reFormatStr(promptType) +
                "," + CommonUtils.reFormatStr(action);
        LogUtils.info(TAG, "startPolish: path:" + LogUtils.encodeFilePath(path) +
                ",polishContent:" + LogUtils.strictEncodeString(escapedContent) +
                ",promptType:" + promptType + ",action:" + action);
        executeJsMethod("startPolish", translateContent, "string", null);
    }

    @Override
    public void setFileListToInput(List<String> pathList) {
        Gson gson = new Gson();
        // Gson turns the list into a JSON array literal and a null list into the text null.
        String filesJson = gson.toJson(pathList);
        StringBuilder strPathList = new StringBuilder();
        // Only the encoded paths are logged, concatenated with no separator.
        if (pathList != null) {
            for (String ph : pathList) {
                strPathList.append(LogUtils.encodeFilePath(ph));
            }
        }
        LogUtils.info(TAG, "setFileListToInput, pathList:" + strPathList);
        executeJsMethod("setFileListToInput", filesJson, "json", null);
    }

    @Override
    public void responseBigData(String requestId, String flag, String data) {
        // Three formatted arguments: requestId, flag and data.
        String startText = CommonUtils.reFormatStr(requestId)
                + "," + CommonUtils.reFormatStr(flag)
                + "," + CommonUtils.reFormatStr(data);
        LogUtils.info(TAG, "responseBigData:" + startText);
        executeJsMethod("responseBigData", startText, "string", null);
    }

    /**
     * Sends a streamed LLM answer chunk to js.
     */
    @Override
    public void showLLMAnswerSSE(String decodeAnswer, String type, int qaStatus,
            int qaType, String messageId, int isFirst) {
        // Parameters are renamed for the page: qaStatus goes to targetId, qaType to sse, messageId
        // to position and isFirst to isShowOneOff, all as strings.
        Map<String, String> map = new HashMap<>();
        map.put("answer", decodeAnswer);
        map.put("type", type);
        map.put("targetId", String.valueOf(qaStatus));
        map.put("sse", String.valueOf(qaType));
        map.put("position", messageId);
        map.put("isShowOneOff", String.valueOf(isFirst));
        String json = new Gson().toJson(map);
        LogUtils.info(TAG, "showLLMAnswerSSE, answer:" + LogUtils.strictEncodeString(decodeAnswer)
                + ",type:" + type + ",targetId:" + qaStatus + ",sse:" + qaType + ",position:"
                + messageId);
        // Streamed chunks call the same page function as showLLMAnswer; the two differ in their
        // sse, position and isShowOneOff entries.
        executeJsMethod("showLLMAnswer", json, TYPE_JSON, null);
    }

    @Override
    public void showLLMAnswer(String decodeAnswer, String type, int qaStatus) {
        Map<String, String> map = new HashMap<>();
        // Mind answers pass through CommonUtils.correctJson before they are put in the map.
        if ("mind".equals(type)) {
            decodeAnswer = CommonUtils.correctJson(decodeAnswer);
        }
        // A SummaryUrlError answer also sets sidebar error 13 on the presenter, but only when both
        // the WebView and its presenter exist.
        if ("SummaryUrlError".equals(type) && mWebView != null
                && mWebView.getYoYoPresenter() != null) {
            mWebView.getYoYoPresenter().setSidebarError(13);
        }
        map.put("answer", decodeAnswer);
        map.put("type", type);
        map.put("targetId", String.valueOf(qaStatus));
        // Non-streamed answers carry sse 0 (FALSE from the interface), position none and no
        // isShowOneOff key.
        map.put("sse", String.valueOf(FALSE));
        map.put("position", "none");
        String json = new Gson().toJson(map);
        LogUtils.info(TAG, "showLLMAnswer, answer:" + LogUtils.strictEncodeString(decodeAnswer)
                + ",type:" + type + ",targetId:" + qaStatus + ",sse:" + FALSE
                + ",position: none");
        executeJsMethod("showLLMAnswer", json, TYPE_JSON, null);
    }

    @Override
    public void reportFileUploadStatus(String fileId, String fileName, int fileSize, String fileType, String status,
            boolean retryUpload) {
        // fileSize, fileType and retryUpload are appended without reFormatStr, while fileId,
        // fileName and status are formatted.
        String text = CommonUtils.reFormatStr(fileId) + ","
                + CommonUtils.reFormatStr(fileName) + ","
                + fileSize + ","
                + fileType + ","
                + CommonUtils.reFormatStr(status) + ","
                + retryUpload;
        LogUtils.info(TAG, "reportFileUploadStatus, path:" + LogUtils.encodeFilePath(fileId) +
                ",uploadPercent:" + fileType + ",status:" + fileName +
                ",predictUploadTime:" + fileSize + ",errorCode:" + status + ",needShowToast:" + retryUpload);
        executeJsMethod("reportFileUploadStatus", text, "string", null);
    }

    @Override
    public void onTranslationPermissionChecked(String isGetPermission) {
        LogUtils.info(TAG, "onTranslationPermissionChecked");
        // The value is passed verbatim as the single argument.
        executeJsMethod("onTranslationPermissionChecked", isGetPermission, "string", null);
    }

    @Override
    public void selectLanguageResult(String sourceLanguage, String targetLanguage) {
        LogUtils.info(TAG, "selectLanguageResult");
        // Two formatted arguments: the source language, then the target language.
        String text = CommonUtils.reFormatStr(sourceLanguage) + ","
                + CommonUtils.reFormatStr(targetLanguage);
        executeJsMethod("selectLanguageResult", text, "string", null);
    }
}
