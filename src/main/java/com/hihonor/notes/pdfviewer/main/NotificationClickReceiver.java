/*
 * Handles the stylus purchase-link broadcast; any other action is only logged. It opens the Uri
 * carried in the "link" extra in a new-task viewing activity and cancels notification 2001. It
 * reports the tap whether or not a link was present. Failures while opening are logged and
 * swallowed, which leaves the notification in place.
 */
package com.hihonor.notes.pdfviewer.main;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.hihonor.notes.report.NotePadReporter;

public class NotificationClickReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationClickReceiver";
    private static final String ACTION_STYLUS_PURCHASE_LINK_CLICK = "com.hihonor.notepad.action.STYLUS_PURCHASE_LINK_CLICK";
    private static final String EXTRA_PURCHASE_LINK = "link";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns quietly on null input, so nothing is logged or reported.
        if (context == null || intent == null) return;

        String action = intent.getAction();
        Log.d(TAG, "Received action: " + action);

        if (ACTION_STYLUS_PURCHASE_LINK_CLICK.equals(action)) {
            openPurchaseLink(context, intent);
            // Runs after openPurchaseLink returns, including when the extra was missing or opening
            // failed.
            NotePadReporter.reportStylusPurchaseLinkTap();
        }
    }

    private void openPurchaseLink(Context context, Intent intent) {
        try {
            // The extra is read as a Parcelable and passed to the Intent(String, Uri) constructor,
            // so it is expected to be a Uri.
            if (intent.getParcelableExtra(EXTRA_PURCHASE_LINK) != null) {
                Intent linkIntent = new Intent(Intent.ACTION_VIEW, intent.getParcelableExtra(EXTRA_PURCHASE_LINK));
                // NEW_TASK is required because a BroadcastReceiver's context is not an Activity.
                linkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(linkIntent);

                // 打开链接后，取消通知
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The cancel happens only after startActivity succeeds. If startActivity throws,
                // control jumps to the catch and the notification stays.
                notificationManager.cancel(2001);

                Log.d(TAG, "Purchase link opened: " + intent.getParcelableExtra(EXTRA_PURCHASE_LINK));
            }
        } catch (Exception e) {
            // Catches any exception here, including no activity being able to handle the link. The
            // exception itself is not logged.
            Log.e(TAG, "Failed to open purchase link");
        }
    }
}
