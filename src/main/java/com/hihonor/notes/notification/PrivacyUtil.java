/*
 * Puts the media-audio permission request behind a declaration dialog and keeps the user's answers
 * in the private notification_sp preferences. checkMediaPermission takes one of three paths. It
 * shows a fragment dialog when the declaration was seen before and the system gives no rationale.
 * It shows a declaration AlertDialog when no agreement is stored. Otherwise it requests the
 * permission directly. The other static helpers wrap framework calls such as bundle reads,
 * rationale checks, dialog dismissal and fragment commits, so that null arguments, a finishing
 * activity or framework exceptions are logged instead of thrown.
 */
package com.hihonor.notes.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hihonor.notepad.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.HashMap;

public class PrivacyUtil {
    /**
     * Both maps use the same six sound-kind keys: this one gives the theme setting key for a kind,
     * and systemPropMap gives the system property name.
     */
    public static final HashMap<String, String> themePathMap = new HashMap<>();
    public static final HashMap<String, String> systemPropMap = new HashMap<>();
    /**
     * Read once when the class loads; in this class it only appears in the rationale error logs.
     */
    public static final int sdkVersion = Build.VERSION.SDK_INT;

    static {
        themePathMap.put("ringtone", "theme_ringtone_path");
        themePathMap.put("alarm", "theme_alarm_alert_path");
        themePathMap.put("message", "theme_message_path");
        themePathMap.put("email", "theme_email_path");
        themePathMap.put("calendar", "theme_calendar_path");
        themePathMap.put("notification", "theme_notification_sound_path");
        systemPropMap.put("ringtone", "ro.config.ringtone");
        systemPropMap.put("alarm", "ro.config.alarm_alert");
        systemPropMap.put("message", "ro.config.messagesound");
        systemPropMap.put("email", "ro.config.emailsound");
        systemPropMap.put("calendar", "ro.config.calendarsound");
        systemPropMap.put("notification", "ro.config.notification_sound");
    }

    /**
     * The handler is used only on the fragment dialog path. The other paths end in
     * requestPermissions with request code 24, whose result reaches the activity's
     * onRequestPermissionsResult.
     */
    public static void checkMediaPermission(final Activity activity, final Handler handler) {
        final SharedPreferences sharedPreferences =
                activity.getSharedPreferences("notification_sp", Context.MODE_PRIVATE);
        boolean isDialogShownBefore =
                sharedPreferences.getBoolean("isShowMediaPermisionDefinedDialog", false);
        // Once the declaration flag is set, a false rationale sends the user to the fragment
        // dialog instead of requesting again. Before the flag is set, a false rationale is the
        // normal state for a first request, so the code falls through.
        if (!shouldShowRationale(activity, "android.permission.READ_MEDIA_AUDIO") && isDialogShownBefore) {
            Log.i("PrivacyUtil", "need to get permisson");
            showMediaPermissionDialog(activity.getFragmentManager(), handler);
            return;
        }
        // With no stored agreement the declaration dialog is shown and the method returns, so the
        // permission request then only happens from the agree button.
        if (!sharedPreferences.getBoolean("key_media_agree", false)) {
            // Both button listeners share this one editor, and each applies only the changes it
            // made itself.
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.permission_dialog_declaration);
            View viewInflate = LayoutInflater.from(activity).inflate(
                    R.layout.access_contact_dialog, null, false);
            TextView hwTextView = (HwTextView) viewInflate.findViewById(
                    R.id.content_textview);
            if (hwTextView != null) {
                hwTextView.setText(R.string.permission_dialog_media);
            }
            builder.setView(viewInflate);
            builder.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Agreement and the shown flag are written together, so the next call goes
                    // through the rationale check with the flag set.
                    editor.putBoolean("key_media_agree", true);
                    requestPermissionsSafely(activity
                            , new String[]{"android.permission.READ_MEDIA_AUDIO"}, 24);
                    editor.putBoolean("isShowMediaPermisionDefinedDialog", true);
                    editor.apply();
                    safeDismissDialog(activity, dialogInterface);
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cancel stores false and leaves the shown flag as it was, so the next call
                    // shows the declaration again.
                    editor.putBoolean("key_media_agree", false);
                    editor.apply();
                    safeDismissDialog(activity, dialogInterface);
                }
            });
            builder.show();
            return;
        }
        // Agreement is already stored, so the permission is requested directly and the declaration
        // is marked as shown.
        requestPermissionsSafely(activity
                , new String[]{"android.permission.READ_MEDIA_AUDIO"}, 24);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isShowMediaPermisionDefinedDialog", true);
        editor.apply();
    }

    /**
     * Returns defaultValue for a null bundle or when unparcelling throws. A readable bundle that
     * lacks the key returns Bundle.getInt's own 0, not defaultValue.
     */
    public static int getIntSafely(Bundle bundle, String key, int defaultValue) {
        if (bundle == null) {
            Log.e("PrivacyUtil", "getInt, bundle is null.");
            return defaultValue;
        }
        try {
            return bundle.getInt(key);
        } catch (BadParcelableException unused) {
            Log.e("PrivacyUtil", "getInt has BadParcelableException, key is:" + key);
            return defaultValue;
        } catch (Exception unused2) {
            Log.e("PrivacyUtil", "getInt has exception, name is:" + key);
            return defaultValue;
        }
    }

    /**
     * A null activity or a null or empty array skips the request, so no result callback arrives in
     * those cases.
     */
    public static void requestPermissionsSafely(Activity activity, String[] permissions, int requestCode) {
        if (activity == null || permissions == null || permissions.length <= 0) {
            return;
        }
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * An unset preference counts as agreed here. The permission checks read the stored answer with
     * a default of not agreed, so the declaration dialog still shows before the first request.
     */
    public static boolean isMediaAgreed(Context context) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences("notification_sp", Context.MODE_PRIVATE)
                .getBoolean("key_media_agree", true);
    }

    /**
     * A null activity and a thrown exception both return false, which callers cannot tell apart
     * from "no rationale". In checkMediaPermission that can lead to the fragment dialog.
     */
    public static final boolean shouldShowRationale(Activity activity, String permission) {
        if (activity == null) {
            Log.d("PrivacyUtil", "localShouldShowRequestPermissionRationale is not "
                    + "be executed because activity is NULL");
            return false;
        }
        try {
            return activity.shouldShowRequestPermissionRationale(permission);
        } catch (IllegalArgumentException e) {
            Log.e("PrivacyUtil", "Android API = " + sdkVersion
                    + " and Exception in localRequestPermissions: " + e.getCause());
            return false;
        } catch (SecurityException e2) {
            Log.e("PrivacyUtil", "Android API = " + sdkVersion
                    + " and Exception in localRequestPermissions: " + e2.getCause());
            return false;
        }
    }

    /**
     * Removes any fragment already holding the tag, so a new dialog with that tag does not stack
     * on top of an old one. A transaction is committed only when a fragment is found.
     */
    public static void removeDialogByTag(String tag, FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            FragmentTransaction transaction =
                    fragmentManager.beginTransaction();
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                Log.i("PrivacyUtil", "removeDialog->" + tag);
                transaction.remove(fragment);
                safeCommit(transaction);
            }
        }
    }

    /**
     * Skips dismissal while the activity is finishing, and swallows IllegalStateException from
     * dismiss so that a late button click does not crash.
     */
    public static void safeDismissDialog(Activity activity, DialogInterface dialogInterface) {
        try {
            if (activity == null || activity.isFinishing() || dialogInterface == null) {
                Log.w("PrivacyUtil",
                        "safeDialogDismiss error, activity or dialog is null.");
            } else {
                dialogInterface.dismiss();
            }
        } catch (IllegalStateException unused) {
            Log.w("PrivacyUtil", "dialog dismiss error, IllegalStateException");
        }
    }

    /**
     * Writes the same flag that checkMediaPermission reads. The context is dereferenced directly
     * here, so it must be non-null.
     */
    public static void setMediaPermissionDialogShown(Context context, boolean isShown) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences("notification_sp", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isShowMediaPermisionDefinedDialog", isShown);
        editor.apply();
    }

    /**
     * A fixed tag is used, so through showDialog a repeated call replaces the previous dialog.
     */
    public static void showMediaPermissionDialog(FragmentManager fragmentManager,
                                                 Handler handler) {
        showDialog("settings_media_permission_dialog_tag", 7, fragmentManager, handler);
    }

    public static void showDialog(String tag, int permissionType, FragmentManager fragmentManager,
                                  Handler handler) {
        // Once the state is saved, showing the fragment would commit and throw, so the dialog is
        // skipped without a message.
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        removeDialogByTag(tag, fragmentManager);
        PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
        // The handler from checkMediaPermission reaches the fragment here, together with
        // permissionType.
        permissionDialogFragment.setCallback(handler, 2, permissionType);
        permissionDialogFragment.setCancelable(true);
        permissionDialogFragment.show(fragmentManager, tag);
    }

    /**
     * A failed commit is logged and not thrown, so the requested change is simply lost.
     */
    public static void safeCommit(FragmentTransaction fragmentTransaction) {
        if (fragmentTransaction != null) {
            try {
                fragmentTransaction.commit();
            } catch (IllegalStateException unused) {
                Log.e("PrivacyUtil", "commit maybe shutting down VM");
            } catch (Exception unused2) {
                Log.e("PrivacyUtil", "maybe resource has recycled");
            }
        }
    }

    /**
     * Same as safeCommit, but uses commitAllowingStateLoss, which does not throw just because the
     * state is already saved.
     */
    public static void safecommitAllowingStateLoss(FragmentTransaction fragmentTransaction) {
        if (fragmentTransaction != null) {
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (IllegalStateException unused) {
                Log.e("PrivacyUtil", "commitAllowingStateLoss maybe shutting down VM");
            } catch (Exception unused2) {
                Log.e("PrivacyUtil", "maybe resource has recycled");
            }
        }
    }
}
