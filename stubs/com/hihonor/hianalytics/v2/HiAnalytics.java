/* Stand-in for the analytics SDK's v2 static API (outside code, not served; an analytics stand-in that sends nothing):
 * the static calls report through the SDK's default instance, which this app never sets up (its reporters build
 * tagged instances through com.hihonor.hianalytics.process), so an event given here is dropped. */
package com.hihonor.hianalytics.v2;

import java.util.LinkedHashMap;

public final class HiAnalytics {
    private HiAnalytics() {
    }

    /** Drops the event: there is no default instance to queue it in. */
    public static void onEvent(int type, String eventId, LinkedHashMap<String, String> params) {
    }
}
