/*
 * Holds a frame index and a timestamp, both starting at -2 until their setters run.
 */
package camera.focus;

public class FrameTiming {
    private int frameIndex = -2;
    private long timeStamp = -2L;

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
