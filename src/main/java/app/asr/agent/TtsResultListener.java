package app.asr.agent;

/**
 * TTS合成语音结果回调监听
 *
 */
public interface TtsResultListener {
    /**
     * TTS合成完成返回
     *
     * @param bytes    音频流数据
     * @param isFinish true：合成结束，false：合成中
     */
    void onTtsResult(byte[] bytes, boolean isFinish);

    /**
     * TTS合成错误回调
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    default void onError(int code, String msg) {

    }
}
