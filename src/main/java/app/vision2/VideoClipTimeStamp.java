/*
 * Holds a clip's start and end times in milliseconds. VideoBoundary.parse fills both, setting 0
 * when its nested bundle is absent.
 */
package app.vision2;

public class VideoClipTimeStamp {
    private long startTimeMs;
    private long endTimeMs;

    public long getEndTimeMs() {
        return endTimeMs;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public void setEndTimeMs(long endTimeMs) {
        this.endTimeMs = endTimeMs;
    }

    public void setStartTimeMs(long startTimeMs) {
        this.startTimeMs = startTimeMs;
    }
}
