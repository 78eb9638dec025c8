package face.capture;

/**
 * FrameData
 */
public class FrameData {
    private byte[] data;

    private long frameId;
    private int height;
    private int width;
    private long microsecond;
    private long second;

    /**
     * 获取帧ID
     *
     * @return 帧ID
     */
    public long getFrameId() {
        return frameId;
    }

    /**
     * 获取数据
     *
     * @return byte[]
     */
    public byte[] getData() {
        return data;
    }

    /**
     * 获取高度
     *
     * @return int
     */
    public int getHeight() {
        return height;
    }

    /**
     * 获取宽度
     *
     * @return int
     */
    public int getWidth() {
        return width;
    }

    /**
     * 获取微秒值
     *
     * @return long
     */
    public long getMicrosecond() {
        return microsecond;
    }

    /**
     * 获取秒值
     *
     * @return long
     */
    public long getSecond() {
        return second;
    }

    /**
     * 设置帧ID
     *
     * @param frameId 帧ID
     */
    public void setFrameId(long frameId) {
        this.frameId = frameId;
    }

    /**
     * 设置微秒值
     *
     * @param microsecond 微秒值
     */
    public void setMicrosecond(long microsecond) {
        this.microsecond = microsecond;
    }

    /**
     * 设置秒值
     *
     * @param second 秒值
     */
    public void setSecond(long second) {
        this.second = second;
    }
}
