package sdk.base.common.log;

import logging2.NotePadLog;

/**
 * Tracks one step of a speech recognition session: an event name and the action taken in it,
 * written to the log when reported.
 */
public class AsrTracker {
    private static final String TAG = "AsrTracker";

    private static final String DEFAULT_EVENT = "asr";

    private String mEvent = DEFAULT_EVENT;

    private String mAction = "";

    private AsrTracker() {
    }

    public static AsrTracker create() {
        return new AsrTracker();
    }

    public static String defaultEvent() {
        return DEFAULT_EVENT;
    }

    public void setEvent(String event) {
        mEvent = event;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public void report() {
        NotePadLog.i(TAG, "event: " + mEvent + " action: " + mAction);
    }
}
