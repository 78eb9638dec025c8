/*
 * Posts a one-time notification with a single action button, only on devices whose OEM name
 * property starts with one of six prefixes or whose product name contains "BRT". Both methods
 * share the private "stylus_prefs" preferences and its two flags: setStylusConnected writes
 * stylus_connected and can set banner_shown, while showStylusBanner reads both and sets
 * banner_shown after posting. Once banner_shown is true, showStylusBanner returns early on every
 * later call, so a single stylus connection or a single shown banner stops all future banners.
 */
package com.hihonor.notes.pdfviewer.main;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.notepad.R;
import com.hihonor.notes.notification.NoteNotificationHelper;

/**
 * 用于发送与触控笔相关的通知，如购买引导。
 */
public class NotificationHelper {
    private static final String TAG = "NotificationHelper";
    // 设备的OEM名称，用于判断机型
    private static final String OEM_NAME = SystemPropertiesEx.get("msc.sys.oemName", "");
    /**
     * Read once when the class loads; with the empty default the "BRT" check finds no match.
     */
    private static final String PRODUCT_NAME = SystemPropertiesEx.get("ro.build.product", "");

    /**
     * Each prefix check uses OEM_NAME as read at class load, so the empty default matches none of
     * the six prefixes.
     */
    private static boolean isGdiDevice() {
        return OEM_NAME.startsWith("GDI-");
    }

    private static boolean isRod2Device() {
        return OEM_NAME.startsWith("ROD2-");
    }

    private static boolean isRolDevice() {
        return OEM_NAME.startsWith("ROL-");
    }

    private static boolean isCgaDevice() {
        return OEM_NAME.startsWith("CGA-");
    }

    private static boolean isCglDevice() {
        return OEM_NAME.startsWith("CGL-");
    }

    private static boolean isYlpDevice() {
        return OEM_NAME.startsWith("YLP-");
    }

    /**
     * Show stylus banner notification if the stylus is not connected and the banner was not shown yet.
     */
    public static void showStylusBanner(Context context, String title,
                                        String content, String buttonText, String link) {
        Log.d(TAG, "OEM_NAME: " + OEM_NAME);
        if (isGdiDevice() || isRod2Device() || isRolDevice() || isCgaDevice()
                || isCglDevice() || isYlpDevice() || PRODUCT_NAME.toUpperCase().contains("BRT")) {
            // Returning here writes no flag, so a later call can still post the banner once the
            // permission is granted.
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // The file name and keys must match setStylusConnected, which writes the same flags.
            SharedPreferences sp = context.getSharedPreferences("stylus_prefs", Context.MODE_PRIVATE);
            // Check if stylus is connected
            boolean stylusConnected = sp.getBoolean("stylus_connected", false);
            // Check if banner notification has been shown
            boolean bannerShown = sp.getBoolean("banner_shown", false);

            // For example, stylus_connected=false and banner_shown=true returns here, as does any
            // call once the stylus has been reported connected.
            if (stylusConnected || bannerShown) {
                Log.d(TAG, "Notification not shown: stylus connected or banner already shown");
                return;
            }

            // Also returns when the user has turned notifications off for the app; this extra
            // check runs only on API 33 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                NotificationManager notificationManager =
                    context.getSystemService(NotificationManager.class);
                if (!notificationManager.areNotificationsEnabled()) {
                    Log.e(TAG, "Notifications not enabled");
                    return;
                }
            }
            // Ensure notification channel exists
            NoteNotificationHelper.createNotificationChannel(context);

            // Create PendingIntent for the button
            Intent buttonIntent = new Intent("com.hihonor.notepad.action.STYLUS_PURCHASE_LINK_CLICK");
            // Restricts the broadcast to receivers in this app's own package.
            buttonIntent.setPackage(context.getPackageName());
            // With a null link the intent carries no "link" extra; otherwise the string is stored
            // as a Uri.
            if (link != null) {
                buttonIntent.putExtra("link", Uri.parse(link));
            }
            // The same PendingIntent serves both the body tap and the action button; with a fixed
            // request code, FLAG_UPDATE_CURRENT swaps the extras of any existing matching
            // PendingIntent for the new link.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                1001, buttonIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Build the notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                    "notepad_notification_main_channel_id")
                    .setSmallIcon(R.drawable.ic_launcher_icon)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
                    .addAction(0, buttonText, pendingIntent)
                    .setAutoCancel(true)
                    .setPriority(0);

            // Show the notification
            NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed notification id makes a repeat post replace the earlier banner instead of
            // adding a second one; banner_shown is written only after notify returns.
            notificationManager.notify(2001, builder.build());

            // Update SharedPreferences
            sp.edit().putBoolean("banner_shown", true).apply();
        }
    }


    /**
     * Store stylus connection state and update banner notification flag.
     * @param context The context to access SharedPreferences.
     * @param isConnected Whether the stylus is currently connected.
     */
    public static void setStylusConnected(Context context, boolean isConnected) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("stylus_prefs", Context.MODE_PRIVATE);
        // Store the last connection state
        sharedPreferences.edit().putBoolean("stylus_connected", isConnected).apply();

        // If stylus is connected, set SP to true to prevent future notifications
        if (isConnected) {
            // Reporting false later rewrites only stylus_connected and leaves banner_shown true,
            // so a single connection blocks the banner for good.
            sharedPreferences.edit().putBoolean("banner_shown", true).apply();
        }
    }
}
