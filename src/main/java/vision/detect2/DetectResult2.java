package vision.detect2;

import java.util.ArrayList;

/**
 * 检测结果类.
 */
public class DetectResult2 {

    /**
     * 文件名.
     */
    private String name;

    /**
     * 给图片打的标签.
     */
    private ArrayList<String> labels;

    /**
     * 标签置信度.
     */
    private float confidence;

    /**
     * 结果是否合法.
     */
    private boolean valid;

    /**
     * 开始时间.
     */
    private long startTimeMs;

    /**
     * 结束时间.
     */
    private long endTimeMs;

    /**
     * 得到结束时间.
     * @return long
     */
    public long getEndTimeMs() {
        // Both times are only stored here; nothing checks that the end is after the start.
        return endTimeMs;
    }

    /**
     * 获取标签结果.
     * @return ArrayList
     */
    public ArrayList<String> getLabels() {
        // Returns the live list, so changes made by a caller are seen by every holder of this
        // result.
        return labels;
    }

    /**
     * 获取置信度.
     * @return float
     */
    public float getConfidence() {
        return confidence;
    }

    /**
     * 获取结果是否合法.
     * @return boolean
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * 得到开始时间.
     * @return long
     */
    public long getStartTimeMs() {
        return startTimeMs;
    }

    /**
     * 得到文件名.
     * @return String
     */
    public String getName() {
        // No setter exists for name, labels, confidence or valid, so these keep their defaults of
        // null, 0 and false unless set elsewhere in the class.
        return name;
    }

    /**
     * 设置结束时间.
     * @param inTime long
     */
    public void setEndTimeMs(long inTime) {
        endTimeMs = inTime;
    }

    /**
     * 设置开始时间.
     * @param intTime long
     */
    public void setStartTimeMs(long intTime) {
        startTimeMs = intTime;
    }
}
