/* Stand-in for the device's ViewEx (outside code, not served): the status bar flags of the device's system UI. The
 * framework has no such flags for apps, so each asked-for flag is 0 and setting it changes nothing. */
package com.hihonor.android.view;

public final class ViewEx {
    private ViewEx() {
    }

    public static int getStatusBarFlag(int flagType) {
        return 0;
    }
}
