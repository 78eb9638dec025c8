/* Stand-in for the device's IntentExEx (outside code, not served): the vendor intent flags it sets are read only by the device's own framework, which a stock framework lacks, so adding them changes nothing. */
package com.hihonor.android.content;

import android.content.Intent;

public class IntentExEx {
    public static void addHwFlags(Intent intent, int flags) {
    }
}
