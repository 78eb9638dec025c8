/*
 * Requests runtime permissions for activities and fragments. When a permission is refused, it
 * shows dialogs that explain why it is needed and open the system settings. The request helpers
 * return true only when the permission is already granted; otherwise they start the system request
 * and return false. The caller then passes the result to handleRequestResult, which calls the
 * granted listener, shows the rationale dialog, or calls the negative listener. The rationale
 * dialog lives in one static field that showRationale, the dialog's own buttons and the lifecycle
 * callback from registerLifeCycle all read and clear. Other builders produce the
 * overlay-permission and notification-permission dialogs.
 */
package com.hihonor.baselib.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.app.ActivityCompat;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.baselib.ui.BaseQuickNoteActivity;
import com.hihonor.baselib.utils.DockUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.hihonor.baselib.utils.CommonUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请工具类.
 *
 */
public class PermissionUtils {
    /**
     * Both settings screens are opened with this request code, so their result reaches
     * onActivityResult as 1004 whatever requestCode the caller supplied.
     */
    private static final int REQUEST_PERMISSION = 1004;

    /**
     * 悬浮窗权限的申请.
     */
    private static final int REQUEST_OVERLAY = 1000;

    /**
     * Incoming permission names are compared with this string by equals in the message and title
     * lookups.
     */
    private static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    /**
     * This and the next two names are excluded by isRationaleAllowed, so a refusal of any of them
     * never opens the rationale dialog from handleRequestResult.
     */
    private static final String BLUETOOTH = "android.permission.BLUETOOTH";

    private static final String BLUETOOTH_CONNECT = "android.permission.BLUETOOTH_CONNECT";

    private static final String MODIFY_AUDIO_SETTINGS = "android.permission.MODIFY_AUDIO_SETTINGS";

    /**
     * Each call to registerLifeCycle registers a new callback object and overwrites this reference
     * with it.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    private static final String TAG = PermissionUtils.class.getSimpleName();

    /**
     * Holds the rationale dialog currently shown, or null. showRationaleDialog sets it; its
     * buttons, showRationale and the activity-destroyed callback clear it.
     */
    private static AlertDialog dialog;

    /**
     * These package-level accessors are what the anonymous lifecycle callback uses to reach the
     * shared dialog.
     */
    static AlertDialog getDialog() {
        return dialog;
    }

    static void setDialog(AlertDialog dialog) {
        PermissionUtils.dialog = dialog;
    }

    /**
     * Only an exact match on READ_CALENDAR counts, so WRITE_CALENDAR never triggers the
     * calendar-specific handling.
     */
    private static boolean isReadCalendarPermission(String permission) {
        return Manifest.permission.READ_CALENDAR.equals(permission);
    }

    /**
     * Returns false only for the three names listed above. Every other permission, including null,
     * may get the rationale dialog.
     */
    private static boolean isRationaleAllowed(String permission) {
        return !BLUETOOTH.equals(permission)
            && !BLUETOOTH_CONNECT.equals(permission)
            && !MODIFY_AUDIO_SETTINGS.equals(permission);
    }

    /**
     * 跳转权限申请页面，动态权限申请已经失败，弹出申请框引导用户到系统页面。
     *
     * @param activity    当前要更改的Activity
     * @param requestCode 请求码
     * @return 是否成功跳转申请权限页面
     */
    private static boolean redirectToPermissionRequest(Activity activity, int requestCode) {
        Log.i(TAG, "redirectToPermissionRequest");
        if (activity == null) {
            Log.w(TAG, "redirectToPermissionRequest activity is null");
            return false;
        }
        Intent mTempIntent = null;
        // Only REQUEST_OVERLAY builds an intent. For any other code nothing is started, yet the
        // method still returns true.
        if (requestCode == REQUEST_OVERLAY) {
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            mTempIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
            IntentExEx.addHwFlags(mTempIntent, 16);
            // The intent is bound to the settings package. If that package cannot handle it,
            // ActivityNotFoundException is caught and false is returned.
            mTempIntent.setPackage("com.android.settings");
        }
        if (mTempIntent != null) {
            try {
                activity.startActivityForResult(mTempIntent, REQUEST_PERMISSION);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "redirectToPermissionRequest startActivity fail");
                return false;
            }
        }
        return true;
    }

    /**
     * 创建悬浮窗权限申请框.
     *
     * @param activity     当前要更改的Activity
     * @param requestCode  请求码
     * @param negativeListener 「禁止」按钮点击事件监听
     * @param neutralListener  「取消」按钮点击事件监听
     * @return 悬浮窗申请框
     */
    public static AlertDialog createInternalPermissionDialog(Activity activity, int requestCode,
        NegativeClickListener negativeListener, NeutralClickListener neutralListener) {
        // Returns null when there is no activity or it is finishing. Otherwise the dialog is
        // created but not shown, and the caller must show it.
        if (activity == null) {
            Log.w(TAG, "showInternalPermissionDialog activity is null");
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        HwTextView titleView = new HwTextView(activity);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setText(R.string.notes_dialog_permission_permit_drawing_over_1);
        Resources resources = activity.getResources();
        // Padding and title size are applied only when resources are available; otherwise the
        // title keeps the view's defaults.
        if (resources != null) {
            int horizontalPadding = resources.getDimensionPixelSize(R.dimen.dimen_24dp);
            int verticalPadding = resources.getDimensionPixelSize(R.dimen.dimen_16dp);
            titleView.setPaddingRelative(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            int dimension = resources.getDimensionPixelSize(R.dimen.magic_master_title_1);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
        }
        if (!activity.isFinishing()) {
            builder.setMessage(R.string.collection_data_permit_overlay)
                .setCustomTitle(titleView)
                .setCancelable(false)
                .setNegativeButton(R.string.button_forbid,
                    (dialog1, which) -> {
                        if (negativeListener != null) {
                            negativeListener.onNegativeOnClick();
                        }
                    })
                .setNeutralButton(R.string.cancel, (dialog, which) -> {
                    if (neutralListener != null) {
                        neutralListener.onNeutralClick();
                    }
                })
                .setPositiveButton(R.string.hn_grantpermission_dlg_set, (dialog, which) -> {
                    // The redirect's result is ignored, and the activity finishes even when no
                    // settings screen was opened.
                    redirectToPermissionRequest(activity, requestCode);
                    activity.finish();
                });
            return builder.create();
        } else {
            return null;
        }
    }

    /**
     * 显示悬浮窗权限申请框.
     *
     * @param activity     当前要更改的Activity
     * @param permission   要申请的权限
     * @param requestCode  请求码
     * @param negativeListener 「取消」按钮点击事件监听
     */
    public static void showInternalPermissionDialog(Activity activity, String permission, int requestCode, NegativeClickListener negativeListener) {
        // Unlike createInternalPermissionDialog, this shows the dialog at once. Its message comes
        // from getPermissionMessage, and the positive button does not finish the activity.
        Log.i(TAG, "showInternalPermissionDialog");
        if (activity == null) {
            Log.w(TAG, "showInternalPermissionDialog activity is null");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        HwTextView titleView = new HwTextView(activity);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setText(R.string.notes_dialog_permission_permit_drawing_over_1);
        Resources resources = activity.getResources();
        if (resources != null) {
            int horizontalPadding = resources.getDimensionPixelSize(R.dimen.dimen_24dp);
            int verticalPadding = resources.getDimensionPixelSize(R.dimen.dimen_16dp);
            titleView.setPaddingRelative(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            int dimension = resources.getDimensionPixelSize(R.dimen.magic_master_title_1);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
        }
        if (!activity.isFinishing()) {
            // The message is looked up from the permission name. An empty or unknown name yields
            // an empty message.
            CharSequence msg = getPermissionMessage(activity, permission);
            builder.setMessage(msg)
                    .setCustomTitle(titleView)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel,
                            (dialog1, which) -> {
                                if (negativeListener != null) {
                                    negativeListener.onNegativeOnClick();
                                }
                            })
                    .setPositiveButton(R.string.hn_grantpermission_dlg_set,
                            (dialog, which) -> redirectToPermissionRequest(activity, requestCode))
                    .show();
        }
    }

    /**
     * 显示开启通知权限的提示框.
     *
     * @param activity     当前要更改的Activity
     * @param positiveListener 「设置」按钮点击事件监听
     */
    public static void showNotificationPermissionDialog(Activity activity, PositiveClickListener positiveListener) {
        // Shows at once a non-cancelable dialog whose positive button only calls positiveListener.
        // Opening settings is left to that listener.
        if (activity == null) {
            Log.w(TAG, "showInternalPermissionDialog activity is null");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        HwTextView titleView = new HwTextView(activity);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setText(R.string.notepad_open_notification_permission_title);
        Resources resources = activity.getResources();
        // The message is formatted with an app name that CommonUtils2.getAppName looks up for a
        // fixed package name.
        String content = activity.getString(R.string.open_office_notice_set,
                CommonUtils2.getAppName(activity, "com.hihonor.hnoffice"));
        if (resources != null) {
            int horizontalPadding = resources.getDimensionPixelSize(R.dimen.dimen_24dp);
            int verticalPadding = resources.getDimensionPixelSize(R.dimen.dimen_16dp);
            titleView.setPaddingRelative(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            int dimension = resources.getDimensionPixelSize(R.dimen.magic_master_title_1);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
        }
        if (!activity.isFinishing()) {
            builder.setMessage(content)
                    .setCustomTitle(titleView)
                    .setCancelable(false)
                    .setNeutralButton(R.string.cancel, (dialog1, which) -> {
                        // Cancel only closes the dialog and notifies no listener.
                        dialog1.dismiss();
                    })
                    .setPositiveButton(R.string.hn_grantpermission_dlg_set, (dialog, which) -> {
                        if (positiveListener != null) {
                            positiveListener.onPositiveClick();
                        }
                    })
                    .show();
        }
    }

    /**
     * 展示取消权限申请后，引导用户如何修改权限的界面.
     *
     * @param activity     当前要更改的Activity
     * @param permission   需要申请的权限
     * @param negativeListener 「取消」按钮点击事件监听
     */
    public static void showRationale(Activity activity, String permission, NegativeClickListener negativeListener) {
        // Closes any rationale dialog still held, then either returns silently for a suppressed
        // calendar request or builds and shows a new rationale dialog.
        Log.i(TAG, "showRationale");
        if (activity == null) {
            Log.w(TAG, "showRationale activity is null");
            return;
        }
        // Quick-note activities get the themed builder, and the dialog is held back until their
        // keyboard is hidden.
        boolean isQuickNote = activity instanceof BaseQuickNoteActivity;
        // docker name: "com.hihonor.hndockbar"
        int dialogTheme = DockUtils.isDockAppAvailable(activity, "com.hihonor.hndockbar")
                ? R.style.QuickNoteDialog : R.style.OldQuickNoteDialog;
        // The old dialog is dismissed only while this activity is not finishing. If the activity
        // is finishing, the field keeps the old dialog until a later call or the destroy callback
        // clears it.
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
            dialog = null;
        }
        // A true result means READ_CALENDAR whose cancellation was already recorded and is not
        // marked allowed. Because the cancellation is recorded when the dialog is shown, the
        // calendar rationale appears once unless SettingsUtils reports it allowed.
        if (shouldShowCalendarRationale(permission)) {
            return;
        }
        showRationaleDialog(activity, permission, negativeListener, isQuickNote, dialogTheme);
    }

    /**
     * 判断是否有日历权限.
     *
     * @return 日历权限结果
     */
    public static boolean hasCalendarPermissions() {
        // Both read and write calendar permissions must be granted. The application instance is
        // used, so no context argument is needed.
        String[] calendarPermissions = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        for (String permission : calendarPermissions) {
            if (HnNotePadApplication.getInstance().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean requestStoragePermission(PdfFragment pdfFragment) {
        // Below Android 13 the storage write permission is requested; from Android 13 on,
        // READ_MEDIA_IMAGES is requested. Both use request code 105 through the fragment, so the
        // result reaches the fragment.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (!requestFragmentPermissionIfNeeded(pdfFragment, Manifest.permission.WRITE_EXTERNAL_STORAGE, 105)) {
                return false;
            }
        } else {
            if (!requestFragmentPermissionIfNeeded(pdfFragment, Manifest.permission.READ_MEDIA_IMAGES, 105)) {
                return false;
            }
        }
        return true;
    }

    /**
     * hasPermission.
     *
     * @param context    context
     * @param permission permission
     * @return hasPermission
     */
    public static boolean hasPermission(Context context, String permission) {
        // A null context or an empty permission name counts as not granted.
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * if you don't have this permission to request it.
     *
     * @param activity    activity
     * @param permission  permission
     * @param requestCode requestCode
     * @return whether the permission is already granted
     */
    public static boolean requestPermissionIfNeeded(Activity activity, String permission, int requestCode) {
        // False means either that there is no activity or that the system request was just
        // started. In the second case, the caller learns the outcome in
        // onRequestPermissionsResult.
        if (activity == null) {
            return false;
        }
        int permissionStatus = activity.checkSelfPermission(permission);
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            // On large screens the soft keyboard is closed before the system permission prompt
            // appears.
            if (CommonUtils2.isLargeScreen(activity)) {
                if (KeyBoardUtils.isKeyboardShowing(activity)) {
                    KeyBoardUtils.hideKeyboard(activity);
                }
            }
            String[] permissions = new String[]{permission};
            activity.requestPermissions(permissions, requestCode);
            return false;
        }
        return true;
    }

    public static boolean requestPermissionsIfNeeded(Activity activity,
                                                     String[] permissions, int requestCode) {
        if (activity == null) {
            return false;
        }
        // Only missing permissions are requested, all in one call. For {CAMERA, RECORD_AUDIO} with
        // CAMERA already granted, only RECORD_AUDIO is requested and false is returned. An empty
        // array returns true, a null array throws, and no keyboard handling happens here.
        List<String> requests = new ArrayList<>();
        for (String permission : permissions) {
            int permissionStatus = activity.checkSelfPermission(permission);
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                requests.add(permission);
            }
        }
        if (!requests.isEmpty()) {
            activity.requestPermissions(requests.toArray(new String[0]), requestCode);
            return false;
        }
        return true;
    }

    /**
     * if you don't have this permission to request it.
     *
     * @param fragment    fragment
     * @param permission  permission
     * @param requestCode requestCode
     * @return whether the permission is already granted
     */
    public static boolean requestFragmentPermissionIfNeeded(Fragment fragment, String permission, int requestCode) {
        if (fragment == null) {
            return false;
        }
        // The grant state is checked on the host activity, but the request goes through the
        // fragment, so the result is delivered to the fragment.
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return false;
        }
        int permissionStatus = activity.checkSelfPermission(permission);
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            if (CommonUtils2.isLargeScreen(activity)) {
                if (KeyBoardUtils.isKeyboardShowing(activity)) {
                    KeyBoardUtils.hideKeyboard(activity);
                }
            }
            String[] permissions = new String[]{permission};
            fragment.requestPermissions(permissions, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Never starts a request. When the permission is missing it returns false and, if rationale is
     * true, shows the rationale dialog without a negative listener.
     */
    public static boolean checkPermissionAndRationale(Fragment fragment, String permission, boolean rationale) {
        if (fragment == null) {
            return false;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return false;
        }
        int permissionStatus = activity.checkSelfPermission(permission);
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            if (rationale) {
                showRationale(activity, permission, null);
            }
            return false;
        }
        return true;
    }

    /**
     * register life cycle.
     *
     * @param application application
     */
    public static void registerLifeCycle(Application application) {
        // Should be called once with the application, so the shared rationale dialog is dismissed
        // whenever an activity is destroyed.
        if (application == null) {
            Log.e(TAG, "registerLifeCycle application is null");
            return;
        }
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // This runs for every destroyed activity, not only the one that showed the dialog,
                // and it leaves the field null afterwards.
                if (getDialog() != null) {
                    getDialog().dismiss();
                    setDialog(null);
                }
            }
        };
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Same as checkPermissionAndRationale, except that skipRationale set to true suppresses the
     * dialog even when rationale is true.
     */
    public static boolean checkPermissionAndRationaleSkip(Fragment fragment, String permission, boolean rationale, boolean skipRationale) {
        if (fragment == null) {
            return false;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return false;
        }
        int permissionStatus = activity.checkSelfPermission(permission);
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            if (rationale && !skipRationale) {
                showRationale(activity, permission, null);
            }
            return false;
        }
        return true;
    }

    /**
     * All three conditions must hold. For any permission other than READ_CALENDAR this is false,
     * and the rationale is shown.
     */
    private static boolean shouldShowCalendarRationale(String permission) {
        boolean cancelled = SettingsUtils.isCalendarPermissionCancelled();
        boolean isCalendarPermission = isReadCalendarPermission(permission);
        boolean allowed = SettingsUtils.isCalendarPermissionAllowed();
        return isCalendarPermission && cancelled && !allowed;
    }

    private static void showRationaleDialog(Activity activity, String permission,
                                         NegativeClickListener negativeListener,
                                         boolean isQuickNote, int dialogTheme) {
        // Theme 0 makes the builder use the activity's default dialog theme, so dialogTheme only
        // matters for quick-note activities.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, isQuickNote ? dialogTheme : 0);
        CharSequence msg = getPermissionMessage(activity, permission);
        builder.setTitle(getPermissionTitle(activity, permission))
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, (dialog1, which) -> {
                    // Both the clicked dialog and the held dialog are dismissed and the field is
                    // cleared before the listener runs, so the listener sees no dialog held.
                    dialog1.dismiss();
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // 拒绝权限.
                    if (negativeListener != null) {
                        negativeListener.onNegativeOnClick();
                    }
                })
                .setPositiveButton(R.string.hn_grantpermission_dlg_set, (dialog12, which) -> {
                    // 跳转到权限设置界面，手动设置权限.
                    Uri uri = Uri.parse("package:" + activity.getPackageName());
                    // Opens this app's details page in settings, where the user can grant the
                    // permission by hand.
                    Intent mTempIntent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                    IntentExEx.addHwFlags(mTempIntent, 16);
                    // 跳转到应用权限设置的应用包名
                    mTempIntent.setPackage("com.android.settings");
                    try {
                        // If the settings screen cannot be opened, the failure is only logged, and
                        // the dialogs below are still dismissed.
                        activity.startActivityForResult(mTempIntent, REQUEST_PERMISSION);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "showRationale startActivity fail");
                    }

                    dialog12.dismiss();
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                });

        // Showing is deferred until the keyboard is hidden, so the finishing check runs inside the
        // callback, where the activity may already be closing.
        if (isQuickNote) {
            ((BaseQuickNoteActivity) activity).postAfterKeyboardHidden(() -> {
                if (!activity.isFinishing() && builder != null) {
                    // Record cancellation of permission.
                    if (isReadCalendarPermission(permission)) {
                        // The calendar cancellation is recorded when the dialog appears, not when
                        // the user taps Cancel.
                        SettingsUtils.setCalendarPermissionCancelled();
                    }
                    // The shown dialog is stored so that later calls, its buttons or the destroy
                    // callback can dismiss it.
                    dialog = builder.show();
                }
            });
        } else {
            if (!activity.isFinishing() && builder != null) {
                // Record cancellation of permission.
                if (isReadCalendarPermission(permission)) {
                    SettingsUtils.setCalendarPermissionCancelled();
                }
                dialog = builder.show();
            }
        }
    }

    /**
     * The permissions listed below get fixed texts. Any other permission gets a text built at
     * runtime: a plural header line followed by its group label, or by its own label when it has
     * no group or the group lookup fails. A name the package manager does not know yields an empty
     * message.
     */
    private static CharSequence getPermissionMessage(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return "";
        }
        Resources resources = context.getResources();
        if (Manifest.permission.READ_MEDIA_IMAGES.equals(permission)) {
            return resources.getString(R.string.notes_dialog_permission_storage_2);
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return resources.getString(R.string.dialog_permission_mic_2);
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
            return resources.getString(R.string.dialog_permission_position_2);
        } else if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return resources.getString(R.string.dialog_permission_permit_drawing_over_2);
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            return resources.getString(R.string.notepad_scan_pop_content);
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return resources.getString(R.string.notepad_open_phone_permission_text);
        } else if (POST_NOTIFICATIONS.equals(permission)) {
            return resources.getString(R.string.notepad_open_notification_permission_text);
        } else if (Manifest.permission.READ_CALENDAR.equals(permission)) {
            return resources.getString(R.string.notepad_open_caleddar_permission_text);
        } else {
            PackageManager pm = context.getPackageManager();
            PermissionInfo info;
            try {
                info = pm.getPermissionInfo(permission, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "checkRequest: Fail to get permission info : " + permission);
                return "";
            }
            CharSequence groupLabel = null;
            if (info.group != null) {
                try {
                    PermissionGroupInfo group = pm.getPermissionGroupInfo(info.group, 0);
                    groupLabel = group.loadLabel(pm);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.w(TAG, "checkRequest: Fail to get permission info");
                }
            }
            CharSequence label = groupLabel;
            if (label == null) {
                label = info.loadLabel(pm);
            }
            // The quantity and format argument are both 1, selecting the singular header.
            String quantityString = context.getResources().getQuantityString(R.plurals.hn_grantpermission_dlg_content, 1, 1);
            StringBuffer message = new StringBuffer(16);
            return message
                    .append(quantityString)
                    .append(System.lineSeparator())
                    .append(label).toString();
        }
    }

    /**
     * Unlike getPermissionMessage, READ_MEDIA_IMAGES has no entry here and falls through to the
     * generic title.
     */
    private static String getPermissionTitle(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return "";
        }
        Resources resources = context.getResources();
        if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return resources.getString(R.string.notes_dialog_permission_mic_1);
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
            return resources.getString(R.string.notes_dialog_permission_position_1);
        } else if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return resources.getString(R.string.notes_dialog_permission_permit_drawing_over_1);
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            return resources.getString(R.string.notes_scan_pop_title);
        } else if (Manifest.permission.READ_CALENDAR.equals(permission)) {
            return resources.getString(R.string.notes_permission_caleddar_title);
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return resources.getString(R.string.notepad_open_phone_permission_title);
        } else if (POST_NOTIFICATIONS.equals(permission)) {
            return resources.getString(R.string.notepad_open_notification_permission_title);
        } else {
            return resources.getString(R.string.hn_grantpermission_dlg_title);
        }
    }

    /**
     * Shortcut for handleRequestResult with no negative listener, so a denial that gets no
     * rationale is only logged.
     */
    public static void onRequestPermissionsResult(Activity activity, String[] permissions,
                                                  int[] grantResults, PermissionGrantedListener listener) {
        handleRequestResult(activity, permissions, grantResults, listener, null);
    }

    /**
     * 处理权限请求完成后的流程.
     *
     * @param activity         当前要更改的Activity
     * @param permissions      请求的权限
     * @param grantResults     权限申请的结果
     * @param listener         权限允许的事件监听
     * @param negativeListener 权限拒绝的事件监听
     */
    public static void handleRequestResult(Activity activity, String[] permissions,
                                            int[] grantResults, PermissionGrantedListener listener,
                                            NegativeClickListener negativeListener) {
        Log.i(TAG, "handleRequestResult");
        boolean permissionsEmpty = permissions == null || permissions.length <= 0;
        boolean resultsEmpty = grantResults == null || grantResults.length <= 0;
        // A missing activity or empty arrays, as happen when a request is interrupted, end the
        // handling without any callback.
        if (activity == null || permissionsEmpty || resultsEmpty) {
            return;
        }

        Log.i(TAG, "grantResults:" + grantResults[0]);
        // Only the first permission and its first result are examined; other entries are ignored.
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "PERMISSION_GRANTED.");
            // After a denial, a false answer means the system will not explain the request itself.
            // This app's dialog pointing to settings is shown instead, unless the permission is
            // one of the three excluded names.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])
                && isRationaleAllowed(permissions[0])) {
                Log.i(TAG, "handleRequestResult showRationale");
                showRationale(activity, permissions[0], negativeListener);
                return;
            }
            // 拒绝权限.
            if (negativeListener != null) {
                negativeListener.onNegativeOnClick();
                return;
            }
            // A denial with no negative listener, and no rationale shown, is only logged.
            Log.e(TAG, "handleRequestResult error.");
            return;
        }
        // 权限已允许.
        if (listener != null) {
            // Called only on grant, and with the first permission name only.
            listener.onPermissionGranted(permissions[0]);
        }
    }

    /**
     * 权限申请允许后的回调接口.
     *
     */
    public interface PermissionGrantedListener {
        /**
         * 权限允许时回调.
         *
         * @param permission 用户允许的权限
         */
        void onPermissionGranted(String permission);
    }

    /**
     * 权限申请拒绝后的回调接口.
     *
     */
    public interface NegativeClickListener {
        /**
         * 用户拒绝权限申请时回调.
         */
        void onNegativeOnClick();
    }

    /**
     * 权限申请中立化时的回调接口，用于申请UI弹出后的点击「取消」带来的事件回调.
     */
    public interface NeutralClickListener {
        /**
         * 用户点击「取消」按钮时回调.
         */
        void onNeutralClick();
    }

    /**
     * 权限申请接受用户手动申请时的回调接口，用于处理用户允许申请时的回调流程.
     */
    public interface PositiveClickListener {
        /**
         * 用户点击「设置」按钮时回调.
         */
        void onPositiveClick();
    }

}
