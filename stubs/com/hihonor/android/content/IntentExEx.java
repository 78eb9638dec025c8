/* Stand-in for the device's IntentExEx (outside code, not served): the vendor intent flags it sets are read only by the device's own framework, which a stock framework lacks, so adding them changes nothing. */
package com.hihonor.android.content;

import android.content.Intent;

public class IntentExEx {
    /** The framework's flag that lets a broadcast reach receivers of apps in the background. */
    public static int getFlagReceiverIncludeBackground() {
        return Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND;
    }

    public static void addHwFlags(Intent intent, int flags) {
    }
}
