package app.voice.recognize;

/**
 * 识别任务启动回调接口
 * 用于异步通知任务启动结果
 */
public interface TaskStartCallback {
    /**
     * 任务启动结果回调
     * @param result 启动结果码，0表示成功，非0表示失败
     */
    void onResult(int result);
}
