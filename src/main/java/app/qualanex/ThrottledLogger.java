package app.qualanex;

/**
 * This class is a throttled logger with interval configuration
 * The default log interval is 3000ms
 */
public class ThrottledLogger {
    public long lastLogTime = 0;
    public int intervalMillis = 3000;

    public void logThrottled(String tag, String message) {
        long now = System.currentTimeMillis();
        // Messages arriving within intervalMillis of the last logged one are dropped, not queued;
        // with the initial lastLogTime of 0 the first call always logs.
        if (now - lastLogTime < intervalMillis) {
            return;
        }
        lastLogTime = now;
        VoiceLogger.logInfo(tag, message);
    }

    public boolean isIntervalElapsed() {
        return System.currentTimeMillis() - lastLogTime >= intervalMillis;
    }
}
