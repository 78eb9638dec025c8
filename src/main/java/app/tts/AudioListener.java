package app.tts;

import android.os.Bundle;

/**
 * 请求返回值的回调函数。该接口用于处理生成的音频以及异常结果的返回。
 */
public interface AudioListener {

    /**
     * 开始合成。
     */
    void onStart(Bundle uri);

    /**
     * 合成音频生成。
     */
    void onAudioAvailable(Bundle uri, String audioPath);

    /**
     * 整个合成请求完成。
     */
    void onDone(Bundle uri);

    /**
     * 合成异常回调。
     *
     * @param errorCode 合成错误码
     * @param errorMessage 合成错误描述
     */
    void onError(Bundle uri, int errorCode, String errorMessage);

}
