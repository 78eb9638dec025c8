package com.hihonor.notes.notification;

import android.app.NotificationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The host's notification service as the device has it for cancelAsPackage: an app that names its own package
 * cancels its own notification (Robolectric's shadow leaves this call out).
 */
@Implements(NotificationManager.class)
public class ShadowOwnPackageNotificationManager extends ShadowNotificationManager {
    @Implementation
    protected void cancelAsPackage(String targetPackage, String tag, int id) {
        if (RuntimeEnvironment.getApplication().getPackageName().equals(targetPackage)) {
            cancel(tag, id);
        }
    }
}
