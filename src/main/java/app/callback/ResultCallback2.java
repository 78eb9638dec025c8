package app.callback;

/**
 * 回调结果接口
 */
public interface ResultCallback2 {
    /**
     * 成功回调
     */
    void onSuccess();

    /**
     * 失败回调
     *
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    void onError(int errorCode, String errorMessage);
}
