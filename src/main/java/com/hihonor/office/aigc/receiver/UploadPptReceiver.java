/*
 * Declares a broadcast receiver whose onReceive ignores every intent it gets.
 */
package com.hihonor.office.aigc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UploadPptReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
