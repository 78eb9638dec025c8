/* Stand-in for the device's NotificationEx (outside code, not served): a device notification feature travels as a string extra of the notification. */
package com.hihonor.android.app;

import android.app.Notification;

public class NotificationEx {
    public static void setHnFeature(Notification notification, String feature, String value) {
        if (notification != null) {
            notification.extras.putString(feature, value);
        }
    }
}
