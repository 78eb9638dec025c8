/* Stand-in for the pen kit's version helper (outside code, not in the tree): the context is the running application's. */
package com.hihonor.penkit.impl.version;

import android.app.ActivityThread;
import android.content.Context;

public final class VersionHelper {
    private VersionHelper() {
    }

    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
