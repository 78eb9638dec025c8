/*
 * Gives readers of the alerts content an address and a column list. getAlertUri builds the address
 * of one alert from CONTENT_URI, and getProjection hands out the columns to ask for.
 */
package com.hihonor.notes.alerts;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Address and columns of the note pad's alerts, read joined with the task each alert belongs to.
 */
public final class AlertProjection {
    public static final Uri CONTENT_URI = Uri.parse("content://com.google.provider.NotePad/notepad_alerts");

    /**
     * _id and uuid are qualified with alerts and aliased back to their plain names, so in the
     * joined row a cursor reads the alert's own id and uuid under those names.
     */
    private static final String[] PROJECTION = {
        "alerts._id AS _id", "event_id", "alarm_time", "state", "type", "creation_time", "modified_time",
        "received_time", "notify_time", "latitude", "longitude", "radius", "route_type", "alerts.uuid AS uuid",
        "body", "complete", "reminder_data", "importance", "reminder_time"
    };

    private AlertProjection() {
    }

    public static Uri getAlertUri(long alertId) {
        // The id becomes the last path segment: id 42 gives CONTENT_URI followed by /42.
        return ContentUris.withAppendedId(CONTENT_URI, alertId);
    }

    public static String[] getProjection() {
        // A copy is returned, so a caller that changes its array cannot change the columns other
        // callers get.
        return PROJECTION.clone();
    }
}
