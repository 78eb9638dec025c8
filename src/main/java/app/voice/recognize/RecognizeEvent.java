package app.voice.recognize;

import com.hihonor.pelrivex.torvenix.entity.RecognizeRequest;

/**
 * 表示识别事件的类。
 * 包含识别事件的结果、错误信息、请求等
 */
public class RecognizeEvent {
    /** 识别事件码 */
    private int eventCode;
    /** 语音ID */
    private String voiceId;
    /** 请求类型 */
    private String requestType;
    /** 任务ID */
    private String taskId;
    /** 语音组ID */
    private String groupVoiceId;
    /** 识别结果文本 */
    private String resultText;
    /** 识别详情文本 */
    private String detail;
    /** 最终识别文本 */
    private String finalText;
    /** 识别分数 */
    private double score;
    /**
     * Recognition request tied to this event; copy() shares this reference and does not clone it.
     */
    private RecognizeRequest request;

    /**
     * 构造方法
     * @param voiceId 语音ID
     * @param requestType 请求类型
     * @param taskId 任务ID
     * @param groupVoiceId 组ID
     */
    public RecognizeEvent(String voiceId, String requestType, String taskId, String groupVoiceId) {
        this.voiceId = voiceId;
        this.requestType = requestType;
        this.taskId = taskId;
        this.groupVoiceId = groupVoiceId;
    }

    /**
     * 复制当前事件对象
     * @return 新的识别事件对象
     */
    public RecognizeEvent copy() {
        // The copy is shallow, so the copy and the original share the same request object. String
        // and primitive fields are immutable, so sharing them has no effect.
        RecognizeEvent event = new RecognizeEvent(voiceId, requestType, taskId, groupVoiceId);
        event.eventCode = eventCode;
        event.resultText = resultText;
        event.detail = detail;
        event.finalText = finalText;
        event.score = score;
        event.request = request;
        return event;
    }

    /**
     * 获取识别详情文本
     * @return 识别详情文本
     */
    public String getDetail() {
        return detail;
    }

    /**
     * 获取识别事件码
     * @return 识别事件码
     */
    public int getEventCode() {
        return eventCode;
    }

    /**
     * 获取语音组ID
     * @return 语音组ID
     */
    public String getGroupVoiceId() {
        return groupVoiceId;
    }

    /**
     * 描述事件信息
     * @return 事件描述字符串
     */
    public String describe() {
        // Only identifiers and the event code are printed. The result, detail, final text and
        // score are left out, so recognized text does not reach the logs through this method.
        return "RecognizeEvent{" +
                "taskId=" + taskId +
                ", eventCode=" + eventCode +
                ", voiceId='" + voiceId + '\'' +
                ", requestType='" + requestType + '\'' +
                ", groupVoiceId='" + groupVoiceId + '\'' +
                '}';
    }

    /**
     * 获取识别结果文本
     * @return 识别结果文本
     */
    public String getResultText() {
        return resultText;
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
     * 获取最终识别文本
     * @return 最终识别文本
     */
    public String getFinalText() {
        return finalText;
    }

    /**
     * 获取任务ID
     * @return 任务ID
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * 获取语音ID
     * @return 语音ID
     */
    public String getVoiceId() {
        return voiceId;
    }

    /**
     * 设置识别详情文本
     * @param detail 识别详情文本
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * 设置识别事件码
     * @param eventCode 识别事件码
     */
    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }

    /**
     * 设置识别结果文本
     * @param resultText 识别结果文本
     */
    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    /**
     * 设置最终识别文本
     * @param finalText 最终识别文本
     */
    public void setFinalText(String finalText) {
        this.finalText = finalText;
    }

    /**
     * 设置识别分数
     * @param score 识别分数
     */
    public void setScore(double score) {
        this.score = score;
    }

    /**
     * 设置识别请求对象
     * @param request 识别请求对象
     */
    public void setRequest(RecognizeRequest request) {
        this.request = request;
    }
}
