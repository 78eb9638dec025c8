/*
 * Runs a runtime permission request inside its own activity and routes the outcome. onCreate reads
 * the permission list, request code and rationale flag from the launching intent and finishes at
 * once if the list is empty or the code is missing; otherwise it asks the system. The answer
 * arrives in onRequestPermissionsResult, which passes it to handleRequestResult with two
 * listeners. A grant notifies PermissionRequester under the same request code and finishes. A
 * denial finishes, unless PermissionUtils first shows a rationale with the negative listener.
 */
package com.hihonor.baselib.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.hihonor.baselib.ui.BaseBlurActivity;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.utils.CollectionUtils;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

/**
 * PermissionRequestActivity
 *
 */
public class PermissionRequestActivity extends BaseBlurActivity {
    private static final String TAG = "PermissionRequestActivity";

    /**
     * Extra keys. PermissionRequester writes the same literal strings, so both sides must change
     * together.
     */
    private static final String PERMISSION_EXTRA = "permissions";

    private static final String REQUEST_CODE_EXTRA = "requestCode";

    private static final String IS_NEED_SHOW_RATIONAL = "need_show_rational";

    private final List<String> pendingPermissions = new ArrayList<String>();

    /**
     * Number of permissions asked for in onCreate. Zero means no request was made, and a later
     * result then only finishes the activity.
     */
    private int permissionCount = 0;

    /**
     * Read from the intent, defaulting to true. When false, a denial never leads to the rationale
     * dialog.
     */
    private boolean showRationale = false;

    /**
     * Decides the outcome from the first permission only. A denial goes to the negative listener
     * when the system would still show its own rationale, or when rationales are off. With
     * rationales on and the system no longer offering one, PermissionUtils.showRationale is called
     * instead. A grant reaches the granted listener.
     */
    private static void handleRequestResult(Activity activity, String[] permissions, int[]
            grantResults, PermissionUtils.PermissionGrantedListener granted, PermissionUtils
            .NegativeClickListener negative, boolean showRationale) {
        NotePadLog.info(TAG, "handleRequestResult");
        // Only the first permission and its first result are looked at; an empty or null array
        // from a cancelled request reports back through the negative listener.
        boolean isRequestSuccess = (permissions != null && permissions.length > 0)
                && (grantResults != null && grantResults.length > 0);
        if (activity == null || !isRequestSuccess) {
            if (activity != null && negative != null) {
                negative.onNegativeOnClick();
            }
            return;
        }
        NotePadLog.info(TAG, "grantResults:" + grantResults[0]);
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            NotePadLog.info(TAG, "PERMISSION_GRANTED.");
            // Example: a denial with showRationale true and shouldShowRequestPermissionRationale
            // false gives the rationale dialog. With showRationale false, the same denial goes
            // straight to the negative listener.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permissions[0]) || !showRationale) {
                if (negative != null) {
                    negative.onNegativeOnClick();
                    return;
                }
                NotePadLog.error(TAG, "handleRequestResult error.");
                return;
            }
            NotePadLog.info(TAG, "handleRequestResult showRationale");
            PermissionUtils.showRationale(activity, permissions[0], negative);
            return;
        }
        if (granted != null) {
            granted.onPermissionGranted(permissions[0]);
        }
    }

    @Override
    public void finish() {
        NotePadLog.info(TAG, "finish");
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        NotePadLog.info(TAG, "onActivityResult");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        NotePadLog.info(TAG, "onCreate ");
        if (intent == null) {
            NotePadLog.error(TAG, "onCreate intent null");
            finish();
            return;
        }
        final List<String> permissions = intent.getStringArrayListExtra(PERMISSION_EXTRA);
        // -1 marks a missing code; PermissionRequester hands out codes starting at 1.
        final int requestCode = NotesUtils.getIntExtraSafely(intent, REQUEST_CODE_EXTRA, -1);
        showRationale = NotesUtils.getBooleanExtraSafely(intent, IS_NEED_SHOW_RATIONAL, true);
        if (CollectionUtils.isEmpty(permissions) || requestCode == -1) {
            NotePadLog.error(TAG, "onCreate invalid params");
            finish();
            return;
        }
        permissionCount = permissions.size();
        // When the given array is shorter than the list, toArray returns a new array of full size,
        // so every permission in the list is requested.
        requestPermissions(permissions.toArray(new String[permissionCount - 1]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[]
            grantResults) {
        NotePadLog.info(TAG, "onRequestPermissionsResult");
        pendingPermissions.clear();
        if (permissionCount <= 0) {
            finish();
            return;
        }
        // The granted listener forwards to PermissionRequester under the original request code
        // before finishing. The negative listener only finishes, so the caller's callback is not
        // called on denial.
        handleRequestResult(this, permissions, grantResults, new PermissionUtils
                .PermissionGrantedListener() {
            @Override
            public void onPermissionGranted(String permission) {
                NotePadLog.info(TAG, "onPermissionGranted");
                PermissionRequester.notifyGranted(requestCode, permission);
                finish();
            }
        }, new PermissionUtils.NegativeClickListener() {
            @Override
            public void onNegativeOnClick() {
                NotePadLog.info(TAG, "onNegativeOnClick");
                finish();
            }
        }, showRationale);
    }
}
