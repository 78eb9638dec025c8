/*
 * Builds and logs one speech recognition step. Callers get a tracker from create(), fill in the
 * event, action, caller, extra text and a flag through the setters in any order, and then call
 * report. report writes them as a single info line. The extra text appears only as its length,
 * which is 0 when it is null.
 */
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

    private static final String DEFAULT_ACTION = "";

    private String mAction = DEFAULT_ACTION;

    private String mCaller = "";

    private String mExtra = "";

    private boolean mFlag;

    /**
     * Instances come only from create(). The event starts as "asr" and the action as empty.
     */
    private AsrTracker() {
    }

    public static AsrTracker create() {
        return new AsrTracker();
    }

    public static String defaultEvent() {
        return DEFAULT_EVENT;
    }

    public static String getDefaultAction() {
        return DEFAULT_ACTION;
    }

    public void setEvent(String event) {
        mEvent = event;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public void setCaller(String caller) {
        mCaller = caller;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }

    public void setFlag(boolean flag) {
        mFlag = flag;
    }

    /**
     * Nothing is reset after a report, so calling it again logs the same values plus any later
     * changes.
     */
    public void report() {
        NotePadLog.i(TAG, "event: " + mEvent + " action: " + mAction + " caller: " + mCaller
                + " extra: " + (mExtra == null ? 0 : mExtra.length()) + " chars flag: " + mFlag);
    }
}
