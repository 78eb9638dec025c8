package app.voice.recognize;

import com.hihonor.pelrivex.torvenix.entity.RecognizeRequest;

/**
 * 表示识别错误信息的类。
 * 包含错误码、语音ID、请求类型等信息
 */
public class RecognizeError {
    /** 错误码 */
    private int errorCode;
    /** 语音ID */
    private String voiceId;
    /** 请求类型 */
    private String requestType;
    /** 任务ID */
    private String taskId;
    /** 语音组ID */
    private String groupVoiceId;
    /** 识别请求对象 */
    private RecognizeRequest request;

    /**
     * 构造方法
     * @param errorCode 错误码
     * @param voiceId 语音ID
     * @param requestType 请求类型
     * @param taskId 任务ID
     * @param groupVoiceId 组ID
     * @param request 识别请求对象
     */
    public RecognizeError(int errorCode, String voiceId, String requestType, String taskId, String groupVoiceId, RecognizeRequest request) {
        // All fields are stored as given; nulls are allowed and appear as "null" in describe().
        this.errorCode = errorCode;
        this.voiceId = voiceId;
        this.requestType = requestType;
        this.taskId = taskId;
        this.groupVoiceId = groupVoiceId;
        this.request = request;
    }

    /**
     * 获取错误码
     * @return 错误码
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 获取组ID
     * @return 组ID
     */
    public String getGroupVoiceId() {
        return groupVoiceId;
    }

    /**
     * 获取识别请求对象
     * @return 识别请求对象
     */
    public RecognizeRequest getRequest() {
        return request;
    }

    /**
     * 获取请求类型
     * @return 请求类型
     */
    public String getRequestType() {
        return requestType;
    }

    /**
     * 获取语音ID
     * @return 语音ID
     */
    public String getVoiceId() {
        return voiceId;
    }

    /**
     * 设置错误码
     * @param errorCode 错误码
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 设置识别请求对象
     * @param request 识别请求对象
     */
    public void setRequest(RecognizeRequest request) {
        this.request = request;
    }

    /**
     * 描述错误信息
     * @return 错误信息字符串
     */
    public String describe() {
        // The request object is left out of the description; only the identifiers and the error
        // code are printed.
        return "RecognizeError{" +
                "taskId=" + taskId +
                ", errorCode=" + errorCode +
                ", requestType='" + requestType + '\'' +
                ", voiceId='" + voiceId + '\'' +
                ", groupVoiceId='" + groupVoiceId + '\'' +
                '}';
    }
}
