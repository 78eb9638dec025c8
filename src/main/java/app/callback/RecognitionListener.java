package app.callback;

/**
 * 识别过程回调
 */
public interface RecognitionListener {
    /**
     * 识别开始
     */
    void onStart();

    /**
     * 回调结果
     *
     * @param result 识别到的结果
     */
    void onAddResultAvailable(float[] result);

    /**
     * 识别异常
     *
     * @param errorCode   异常代码
     * @param errorReason 异常原因
     */
    void onError(int errorCode, String errorReason);

    /**
     * 识别结束
     */
    void onDone();
}
