/*
 * Holds one shared start, end and total time with a session name, reached via InstanceHolder.
 */
package app.voice.util;

public class TimeRecord {
    public long startTime;
    public long endTime;
    public long totalTime = 0;
    public String sessionName;

    public static class InstanceHolder {
        public static final TimeRecord INSTANCE = new TimeRecord();
    }
}
