/* Stand-in for the device's ActivityManagerEx (outside code, not served): the window mode comes from the framework's window configuration; the device's split-screen details do not exist here. */
package com.hihonor.android.app;

import android.app.Activity;
import android.os.BaseBundle;

public class ActivityManagerEx {
    public static int getActivityWindowMode(Activity activity) {
        return activity.getResources().getConfiguration().windowConfiguration.getWindowingMode();
    }

    public static BaseBundle getSplitScreenInfo() {
        return null;
    }
}
