/*
 * Object exposed to page JavaScript through @JavascriptInterface. log and onError only write to
 * the voice log. onContentChange, onStartAIPrviewFlow and finishAIPrview log and then forward to
 * previewListener when one is set, so page events reach Java code.
 */
package webbridge;

import android.webkit.JavascriptInterface;

import app.qualanex.VoiceLogger;

public class AigcJsBridge {

    /**
     * Public and unset by default. While it is null, the page's callbacks are logged and otherwise
     * ignored.
     */
    public AigcPreviewListener previewListener;

    @JavascriptInterface
    public void log(String tag, String message) {
        VoiceLogger.logInfo("AIGCJsAndroidInterface", "log, tag:" + tag + ",message:" + message);
    }

    @JavascriptInterface
    public void onContentChange() {
        VoiceLogger.logInfo("AIGCJsAndroidInterface", "onContentChange");
        // The field is read once into a local variable, so a reassignment from another thread
        // between the null check and the call cannot make the call land on null.
        AigcPreviewListener aigcPreviewListener = previewListener;
        if (aigcPreviewListener != null) {
            aigcPreviewListener.onContentChange();
        }
    }

    @JavascriptInterface
    public void onStartAIPrviewFlow() {
        VoiceLogger.logInfo("AIGCJsAndroidInterface", "onStartAIPrviewFlow");
        AigcPreviewListener aigcPreviewListener = previewListener;
        if (aigcPreviewListener != null) {
            aigcPreviewListener.onStartAIPrviewFlow();
        }
    }

    @JavascriptInterface
    public void finishAIPrview(String str, String str2, int i) {
        // Only the two strings are logged; the int is passed on unlogged.
        VoiceLogger.logInfo("AIGCJsAndroidInterface", "finishAIPrview," + str + "," + str2);
        AigcPreviewListener aigcPreviewListener = previewListener;
        if (aigcPreviewListener != null) {
            aigcPreviewListener.onFinishAIPrview(str, str2, i);
        }
    }

    @JavascriptInterface
    public void onError(int i) {
        // Errors from the page are only logged and are not forwarded to previewListener.
        VoiceLogger.logInfo("AIGCJsAndroidInterface", "onError:" + i);
    }

    /**
     * Receives the page events that AigcJsBridge forwards.
     */
    public interface AigcPreviewListener {
        void onContentChange();

        void onFinishAIPrview(String str, String str2, int i);

        void onStartAIPrviewFlow();
    }
}
