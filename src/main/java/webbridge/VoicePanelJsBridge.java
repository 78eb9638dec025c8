/*
 * Drives a voice panel page in a WebView by building JavaScript call strings and evaluating them.
 * Most Java-side methods go through evaluateScript with the "voiceBridge." prefix;
 * renderVoiceCard2 uses "window." instead. Arguments reach the script three ways: JSON strings
 * spliced in unquoted, objects serialized by JsonUtils2, and text escaped by escapeJs and wrapped
 * in quotes. callVoiceBridge builds "window.voiceBridge.<method>(<args>)" and re-posts the call to
 * the WebView's looper when it is called from another thread. stopRecording and syncRecordingTime
 * are exposed to page script and call the same-named page function through that path.
 */
package webbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.hihonor.pelrivex.manager.config.RenderConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import app.pelrivex.util.StringUtils2;
import app.voice.util.JsonUtils2;
import app.qualanex.VoiceLogger;

public class VoicePanelJsBridge {
    public final WebView webView;

    public VoicePanelJsBridge(WebView webView) {
        this.webView = webView;
    }

    /**
     * Only the length of the payload is logged, not its text.
     */
    public void onAsrResult2(String asrResultJson) {
        VoiceLogger.logInfo("VoicePanelJsBridge", "onAsrResult：" + StringUtils2.safeLength(asrResultJson));
        // The JSON is inserted unquoted, so it must itself be a valid JavaScript expression such
        // as an object literal.
        evaluateScript("onAsrResult(" + asrResultJson + ")", "voiceBridge.", null);
    }

    public void setHighlightByTime(int[][] viewRange, String segmentId, String pid, boolean shouldSeek) {
        // Arrays.deepToString yields nested brackets, and null or empty ranges become "[]". For
        // example {{0,5}}, "s1", null, true gives setHighlightByTime([[0, 5]],"s1","",true).
        callVoiceBridge("setHighlightByTime", ((viewRange != null && viewRange.length != 0) ? Arrays.deepToString(viewRange) : "[]") + "," + quoteJsString(segmentId) + "," + quoteJsString(pid) + "," + shouldSeek, null);
    }

    public void updateMarkName2(int markTime, String markName) {
        // A null markName passes through escapeJs as null and appears in the script as the text
        // 'null'.
        evaluateScript("updateMarkName(" + markTime + ",'" + escapeJs(markName) + "')", "voiceBridge.", null);
    }

    public void onNameChanged2(String oldName, String newName) {
        evaluateScript("onNameChanged('" + escapeJs(oldName) + "','" + escapeJs(newName) + "')", "voiceBridge.", null);
    }

    public void pauseVoice2() {
        evaluateScript("pauseVoice()", "voiceBridge.", null);
    }

    public void syncPlayProgress2(double progress) {
        evaluateScript("syncPlayProgress(" + progress + ")", "voiceBridge.", null);
    }

    public void playVoice2(double time) {
        evaluateScript("playVoice(" + time + ")", "voiceBridge.", null);
    }

    public void syncAsrMap2(String asrMapJson) {
        VoiceLogger.logInfo("VoicePanelJsBridge", "syncAsrMap");
        evaluateScript("syncAsrMap(" + asrMapJson + ")", "voiceBridge.", null);
    }

    public void syncSpeakerInfo2(String speakerInfoJson) {
        VoiceLogger.logInfo("VoicePanelJsBridge", "syncSpeakerInfo");
        evaluateScript("syncSpeakerInfo(" + speakerInfoJson + ")", "voiceBridge.", null);
    }

    /**
     * A null or empty labelId selects the one-argument form, e.g. addRecordMark(2) instead of
     * addRecordMark(2,'id').
     */
    public void addRecordMark2(int markType, String labelId) {
        if (labelId != null && !labelId.isEmpty()) {
            evaluateScript("addRecordMark(" + markType + ",'" + escapeJs(labelId) + "')", "voiceBridge.", null);
            return;
        }
        evaluateScript("addRecordMark(" + markType + ")", "voiceBridge.", null);
    }

    public void getAsrMap2(ValueCallback<String> valueCallback) {
        // The boolean is concatenated as its text, giving getAsrMap(false).
        evaluateScript("getAsrMap(" + false + ")", "voiceBridge.", valueCallback);
    }

    public void getAiBlockData(String blockType, ValueCallback<String> valueCallback) {
        VoiceLogger.logInfo("VoicePanelJsBridge", "getAIBlockData");
        evaluateScript("getAIBlockData('" + escapeJs(blockType) + "')", "voiceBridge.", valueCallback);
    }

    public void syncAsrState2(String asrStateJson) {
        evaluateScript("syncAsrState(" + asrStateJson + ")", "voiceBridge.", null);
    }

    public void renderVoiceCard2(RenderConfig renderConfig) {
        VoiceLogger.logWarning("VoicePanelJsBridge", "renderVoiceCard");
        // The config is serialized to JSON here rather than passed as a prepared string.
        evaluateScript("renderVoiceCard(" + JsonUtils2.toJsonString(renderConfig) + ")", "window.", null);
    }

    /**
     * Page script calls this and it calls the page's voiceBridge.stopRecording() in turn. Such
     * interface calls arrive off the WebView's thread, which is why callVoiceBridge re-posts.
     */
    @JavascriptInterface
    public void stopRecording() {
        VoiceLogger.logInfo("VoicePanelJsBridge", "stopRecording");
        callVoiceBridge("stopRecording", "", null);
    }

    @JavascriptInterface
    public void syncRecordingTime(int[] recordingTimes) {
        // Arrays.toString gives "[1, 2]" for {1,2} and "null" for a null array, and either text is
        // used as the argument.
        callVoiceBridge("syncRecordingTime", Arrays.toString(recordingTimes), null);
    }

    public void getSpeakerList2(ValueCallback valueCallback) {
        evaluateScript("getSpeakerList()", "voiceBridge.", valueCallback);
    }

    public void updateRecordInfo2(int[] timeList) {
        // The times are wrapped in a single-key map under "timeList" before serializing, so the
        // page receives an object rather than a bare array.
        HashMap recordInfo = new HashMap();
        recordInfo.put("timeList", timeList);
        evaluateScript("updateRecordInfo(" + JsonUtils2.toJsonString(recordInfo) + ")", "voiceBridge.", null);
    }

    public void notifyEmptyAsrContent(boolean isEmpty) {
        VoiceLogger.logInfo("VoicePanelJsBridge", "showEmptyAsrContent  " + isEmpty);
        evaluateScript("showEmptyAsrContent(" + isEmpty + ")", "voiceBridge.", null);
    }

    public void syncAsrTranslate2(String asrTranslateJson) {
        evaluateScript("syncAsrTranslate(" + asrTranslateJson + ")", "voiceBridge.", null);
    }

    public void changeSelectSpeaker2(List<String> list) {
        evaluateScript("changeSelectSpeaker(" + JsonUtils2.toJsonString(list) + ")", "voiceBridge.", null);
    }

    /**
     * Null and empty text both become "" with quotes. Otherwise the text is escaped first, so a
     * quote inside stays inside the literal: a"b becomes "a\"b".
     */
    public final String quoteJsString(String text) {
        if (TextUtils.isEmpty(text)) {
            return "\"" + "" + "\"";
        }
        return "\"" + escapeJs(text) + "\"";
    }

    // Escapes text placed inside a quoted JavaScript string literal; null stays null.
    private static String escapeJs(String text) {
        if (text == null) {
            return null;
        }
        // Backslashes are replaced first so the backslashes added by later replacements are not
        // doubled; for example it's becomes it\'s.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * With method "pauseVoice" and null args this evaluates
     * "javascript:window.voiceBridge.pauseVoice()".
     */
    public final void callVoiceBridge(String method, String args, ValueCallback<String> valueCallback) {
        if (this.webView != null) {
            if (TextUtils.isEmpty(method)) {
                VoiceLogger.logError("VoicePanelJsBridge", "method is null return");
                return;
            }
            if (args == null) {
                args = "";
            }
            StringBuilder sb = new StringBuilder();
            sb.append("javascript:").append("window.voiceBridge").append(".").append(method).append("(").append(args).append(")");
            // WebView calls must run on the WebView's own looper. From any other thread the call
            // is posted to the view's Handler instead.
            if (this.webView.getWebViewLooper() != Looper.myLooper()) {
                VoiceLogger.logInfo("VoicePanelJsBridge", "All WebView methods must be called on the same thread, so re-post to original thread.");
                // getHandler() is null while the view is detached, and in that case the call is
                // dropped.
                Optional.ofNullable(this.webView.getHandler()).ifPresent(handler -> postEvaluateBuilder(sb, null, handler));
                return;
            } else {
                this.webView.evaluateJavascript(sb.toString(), null);
                return;
            }
        }
        VoiceLogger.logError("VoicePanelJsBridge", "webView is null");
    }


    /**
     * This runs evaluateJavascript on the calling thread with no looper check, so callers must
     * already be on the WebView's thread.
     */
    public final void evaluateScript(String script, String prefix, ValueCallback<String> valueCallback) {
        if (this.webView == null) {
            VoiceLogger.logWarning("VoicePanelJsBridge", "BaseWebView Object == null");
            return;
        }
        if (TextUtils.isEmpty(script)) {
            VoiceLogger.logInfo("VoicePanelJsBridge", "script == null");
        } else {
            this.webView.evaluateJavascript("javascript:" + prefix + script, valueCallback);
        }
    }

    private void postEvaluateBuilder(StringBuilder sb, ValueCallback valueCallback, Handler handler) {
        // The StringBuilder is read when the posted task runs, not when it is posted.
        handler.post(() -> evaluateBuilder(sb, valueCallback));
    }

    private void evaluateBuilder(StringBuilder sb, ValueCallback valueCallback) {
        this.webView.evaluateJavascript(sb.toString(), valueCallback);
    }
}
