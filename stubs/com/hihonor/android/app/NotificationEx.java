/* Stand-in for the device's NotificationEx (outside code, not served): a device notification feature travels as a string extra of the notification. */
package com.hihonor.android.app;

import android.app.Notification;

public class NotificationEx {
    public static void setHnFeature(Notification notification, String feature, String value) {
        if (notification != null) {
            notification.extras.putString(feature, value);
        }
    }

    /** The capsule data travels in the notification's extras as a Bundle under {@code feature}. */
    public static void setHnFeature(Notification notification, String feature, CapsuleData value) {
        if (notification != null && value != null) {
            notification.extras.putBundle(feature, value.toBundle());
        }
    }
}
