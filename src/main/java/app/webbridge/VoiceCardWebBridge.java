/*
 * Pushes a voice card's recording info into the page by calling hinoteBridge.voice.syncRecordInfo
 * in a plain WebView.
 */
package app.webbridge;

import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notes.note.voicecard.entity.VoiceCardInfo;

import logging2.NotePadLog;

public class VoiceCardWebBridge {

    private WebView webView;

    public VoiceCardWebBridge(WebView webView) {
        this.webView = webView;
    }

    /**
     * Unlike the other bridges, this evaluates on the calling thread with no looper check, so
     * callers must already be on the WebView's thread. A null WebView or an empty script is only
     * logged.
     */
    private void evaluate(String script, String prefix, ValueCallback<String> callback) {
        if (this.webView == null) {
            NotePadLog.error("AgentJsVoiceWebBridge", "BaseWebView Object == null");
        } else if (TextUtils.isEmpty(script)) {
            NotePadLog.info("AgentJsVoiceWebBridge", "script == null");
        } else {
            this.webView.evaluateJavascript("javascript:" + prefix + script, callback);
        }
    }

    public void syncRecordInfo2(String voiceUuid, VoiceCardInfo info) {
        // voiceUuid is Gson-quoted, with null sent as the text null, and info is inserted as a
        // JSON object, for example syncRecordInfo("v1", {...}).
        evaluate("syncRecordInfo(" + new Gson().toJson(String.valueOf(voiceUuid)) + ", "
                        + JsonUtils2.toJson2(info) + ")",
                "hinoteBridge.voice.", null);
    }
}
