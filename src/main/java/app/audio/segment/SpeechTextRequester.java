package app.audio.segment;

import com.hihonor.pelrivex.manager.callback.ResultCallback;

/**
 * 语音转文字
 */
public interface SpeechTextRequester {
    /**
     * 语音转文字
     *
     * @param audioPath 音频路径
     */
    void request(String audioPath, String filename, ResultCallback <String> resultCallback);

}
