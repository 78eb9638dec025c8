/*
 * Callback pair delivering either a text detection result or an error code with a message.
 */
package app.voice.listener;

import com.hihonor.voicekit.voice.remote.translation.TextDetectResult;

public interface TextDetectListener {
    void onDetectResult(TextDetectResult result);

    void onDetectError(int code, String message);
}
