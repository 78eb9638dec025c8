/* Stand-in for the device's IMonitorEx (outside code, not served): the device's fault and usage event log. An event is
 * filled in on its stream; the log service is not present here, so sending it reports failure and nothing leaves. */
package com.hihonor.android.util;

import java.util.LinkedHashMap;
import java.util.Map;

public final class IMonitorEx {
    private IMonitorEx() {
    }

    /** One event being filled in before it is sent. */
    public static class EventStreamEx {
        private final int eventId;
        private final Map<String, Object> params = new LinkedHashMap<>();
        private boolean isClosed;

        public EventStreamEx(int eventId) {
            this.eventId = eventId;
        }

        public int getEventId() {
            return eventId;
        }

        public EventStreamEx setParam(EventStreamEx stream, String key, int value) {
            params.put(key, value);
            return this;
        }

        public EventStreamEx setParam(EventStreamEx stream, String key, String value) {
            params.put(key, value);
            return this;
        }

        public Map<String, Object> getParams() {
            return params;
        }

        public boolean isClosed() {
            return isClosed;
        }
    }

    public static EventStreamEx openEventStream(int eventId) {
        return new EventStreamEx(eventId);
    }

    /** Sends the event; without the device's log service it is not sent (false). */
    public static boolean sendEvent(EventStreamEx stream) {
        return false;
    }

    public static void closeEventStream(EventStreamEx stream) {
        if (stream != null) {
            stream.isClosed = true;
        }
    }
}
