/*
 * Shows a dialog saying a media permission is needed, with a button that opens the app's details
 * page in system settings and a deny button. Results reach the Handler given to setCallback as
 * empty messages: 3 after the settings button, 4 after deny, 5 on cancel. setCallback must be
 * called before the dialog shows. The handler is cleared on dismiss, so no message is sent
 * afterwards. onCreateDialog captures the context, and onCancel and onDismiss stop early when it
 * is null.
 */
package com.hihonor.notes.notification;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;

/**
 * 运行时权限的提示对话框
 *
 */
public class PermissionDialogFragment extends DialogFragment {

    private static final String IDENTIFY = "CustomPermissionDialog";
    private Handler handler = null;
    private Context context = null;
    // 请求码
    private int requestCode = 1;
    // 权限类型
    private int permissionType;

    /**
     * Static helpers that the anonymous button listeners use to reach the fragment's context and
     * handler.
     */
    static Context getDialogContext(PermissionDialogFragment thisPermissionDF) {
        return thisPermissionDF.context;
    }

    static void notifyResult(PermissionDialogFragment thisPermissionDF, int resultCode) {
        thisPermissionDF.sendResultMessage(resultCode);
    }

    /**
     * The settings page is opened first and message 3 is sent whether or not it launched.
     */
    private AlertDialog createDialog(Context context, int type, int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.permission_dialog_declaration)
                .setMessage(getTitleRes(type));
        builder.setPositiveButton(R.string.hn_grantpermission_dlg_set,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startToAppInfoActivity(IDENTIFY, getDialogContext(PermissionDialogFragment.this));
                        notifyResult(PermissionDialogFragment.this, 3);
                    }
                }).setNegativeButton(R.string.network_dialog_btn_deny,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyResult(PermissionDialogFragment.this, 4);
                    }
                });
        return builder.create();
    }

    /**
     * Every permission type maps to the same message string.
     */
    private int getTitleRes(int type) {
        return R.string.permission_dialog_media;
    }

    /**
     * Does nothing when setCallback was never called or after onDismiss cleared the handler.
     */
    private void sendResultMessage(int messageWhat) {
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessage(messageWhat);
    }

    /**
     * 跳转设置应用详情页
     */
    public static void startToAppInfoActivity(String identify, Context context) {
        if (context == null) {
            Log.e(identify,
                    " startToAppInfoActivity() context is null do noting");
            return;
        }
        // 跳转系统详情界面
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setPackage("com.android.settings");

        Uri packageURI = Uri.fromParts("package", context.getPackageName(), null);
        if (packageURI != null) {
            intent.setData(packageURI);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(identify,
                    " startToAppInfoActivity() start appInfo activity fail! occur ActivityNotFoundException");
        } catch (Exception e) {
            Log.e(identify,
                    " startToAppInfoActivity() start appInfo activity fail! occur Exception");
        }
    }

    /**
     * Stores the result handler and permission type read later by onCreateDialog and the
     * listeners.
     */
    public void setCallback(Handler mHandler, int mRequestCode, int type) {
        handler = mHandler;
        requestCode = mRequestCode;
        permissionType = type;
    }

    /**
     * 对话框取消时通知调用方
     *
     * @param dialog 显示的Dialog
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Message 5 is sent only if onCreateDialog already captured a context.
        if (context == null) {
            Log.w(IDENTIFY, "onCancel->has no context");
            return;
        }

        if (handler != null) {
            handler.sendEmptyMessage(5);
        }

        Log.i(IDENTIFY, "onCancel->");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returning null when there is no context means no dialog is shown. The request id comes
        // from the "ID" argument, with -1 as the default.
        context = getContext();
        if (context == null) {
            Log.w(IDENTIFY, "onCreateDialog->has no context");
            return null;
        }

        Bundle arguments = getArguments();
        int requestId = -1;
        if (arguments != null) {
            requestId = PrivacyUtil.getIntSafely(arguments, "ID", -1);
        }

        final AlertDialog dialog = createDialog(context, permissionType, requestId);
        // Button colours are updated on show because AlertDialog buttons exist only once the
        // dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ChangeViewColorController.updateAlertDialogButtonColor(getContext(), dialog);
            }
        });
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Allowing state loss avoids an exception when the fragment is destroyed after its state
        // was saved.
        dismissAllowingStateLoss();
        super.onDestroy();
    }

    /**
     * 对话框消失时释放Handler
     *
     * @param dialog 参数
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (context == null) {
            Log.w(IDENTIFY, "onDismiss->has no context");
            return;
        }
        super.onDismiss(dialog);
        // Clearing the handler stops any later result message.
        if (handler != null) {
            handler.removeCallbacks(null);
            handler = null;
        }

        Log.i(IDENTIFY, "onDismiss->");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // show() after the host saved its state throws IllegalStateException; this is caught, so
        // the dialog is simply not shown.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Log.w(IDENTIFY, "show permission dialog error IllegalStateException");
        }
    }
}
