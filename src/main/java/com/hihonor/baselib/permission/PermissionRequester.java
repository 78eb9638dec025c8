/*
 * Starts permission requests and keeps the callbacks waiting on them. requestPermission calls back
 * at once when the permission is already held. Otherwise it stores the callback under a fresh
 * request code and launches PermissionRequestActivity with the permission and that code. The
 * activity later calls notifyGranted with the same code.
 */
package com.hihonor.baselib.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.PermissionUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * PermissionRequester
 *
 */
public class PermissionRequester {
    /**
     * Pending callbacks keyed by request code. This is static state shared by all callers, and
     * entries are removed only by notifyGranted.
     */
    private static final SparseArray<PermissionUtils.PermissionGrantedListener> callbacks =
            new SparseArray<PermissionUtils.PermissionGrantedListener>();

    private static AtomicInteger requestCodeGenerator = new AtomicInteger(0);

    /**
     * Removes the entry before calling it, so a callback fires at most once per code; unknown
     * codes are ignored.
     */
    static void notifyGranted(int requestCode, String permission) {
        PermissionUtils.PermissionGrantedListener callback = callbacks.get(requestCode);
        callbacks.remove(requestCode);
        if (callback == null) {
            return;
        }
        callback.onPermissionGranted(permission);
    }

    /**
     * request Permission
     *
     * @param context  para
     * @param permission para
     * @param callback   para
     */
    public static void requestPermission(final Context context, String permission,
                                         PermissionUtils.PermissionGrantedListener callback) {
        // A null context, empty permission or null callback is a silent no-op, and no callback
        // runs.
        if (context == null || TextUtils.isEmpty(permission) || callback == null) {
            return;
        }
        if (context.checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted(permission);
            return;
        }
        // Codes start at 1 because the counter begins at 0, which keeps them clear of the -1 the
        // activity treats as missing.
        int code = requestCodeGenerator.incrementAndGet();
        callbacks.put(code, callback);
        ArrayList<String> permissionList = new ArrayList<String>();
        permissionList.add(permission);
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        // The context may not be an activity, so the launch needs its own task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("permissions", permissionList);
        intent.putExtra("requestCode", code);
        CommonUtils2.startActivitySafely(context, intent);
    }
}
