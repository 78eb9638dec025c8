/*
 * Restores notes from a clone backup once the incoming file has been checked. onCreate asks for
 * external-storage write permission. When that call returns true, startClone runs and the activity
 * finishes at once; otherwise the outcome arrives through onRequestPermissionsResult or
 * onActivityResult. startClone first calls isValidToClone, which reads the file path and signature
 * extras from the launching intent, compares the signature with the file's hash and records the
 * path in CloneDataUtil. Only then does it check free space and schedule HnCloneSyncService as a
 * job, so the path the job needs is shared through CloneDataUtil rather than held by this
 * activity.
 */
package com.hihonor.android.notepad.clone;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.example.android.notepad.quicknote.storage.QuickNoteDirs;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.hihonor.android.notepad.BaseWideColorActivity;
import com.hihonor.notepad.R;

import java.io.File;

public class HnCloneActivity extends BaseWideColorActivity implements PermissionUtils.PermissionCallback {
    private static final String TAG = "HnCloneActivity";

    /**
     * BaseWideColorActivity method onActivityResult, used for handle result of
     * the storage permission request
     *
     * @param requestCode code of request
     * @param resultCode  result of request
     * @param intent      intent of request
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.i(TAG, "onActivityResult requestCode = " + requestCode + ",resultCode =" + resultCode);

        // Only request code 1004 leads to a restore attempt, and the permission is checked again
        // directly because resultCode is only logged. Any other code falls straight through to
        // finish.
        if (requestCode == 1004) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                startClone();
            } else {
                Toast.makeText(this, R.string.dialog_permission_storage_1, Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onActivityResult error, does not have storage permission.");
            }
        }
        // Runs for every request code, so the activity always closes after returning here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate.");

        // Request code 105 must match the value tested in onRequestPermissionsResult. On true the
        // restore starts and the activity closes immediately; on false it stays open and waits for
        // a permission callback.
        boolean permissionRet = PermissionUtils.checkAndRequestPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, 105);
        if (permissionRet) {
            startClone();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy.");
    }

    /**
     * BaseWideColorActivity method onRequestPermissionsResult, used for handle
     * result of the request for Manifest.permission.WRITE_EXTERNAL_STORAGE
     *
     * @param requestCode  code of request
     * @param permissions  permissions of request
     * @param grantResults grantResults of request permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult requestCode = " + requestCode);
        // Empty arrays, like any other request code, are ignored and leave the activity open.
        boolean isEmptyPermission = permissions == null || permissions.length <= 0;
        boolean isEmptyResult = grantResults == null || grantResults.length <= 0;
        if (requestCode == 105 && !isEmptyPermission
                && !isEmptyResult) {
            // StartCloneCallback is given this activity, and this activity is also passed as the
            // PermissionCallback whose onNegativeClick closes it.
            PermissionUtils.handlePermissionResult(this, permissions, grantResults, new StartCloneCallback(this),
                    this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume.");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop.");
    }

    final void startClone() {
        if (isValidToClone()) {//校验通过后才开始恢复
            // Free space is tested only after the file passes validation, so an invalid file never
            // shows the full-storage toast.
            if (QuickNoteDirs.hasEnoughStorage(this)) {
                ComponentName componentName = new ComponentName(getApplicationContext().getPackageName(),
                        HnCloneSyncService.class.getName());
                Object service = getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (service instanceof JobScheduler) {
                    JobScheduler jobScheduler = (JobScheduler) service;
                    try {
                        // The job uses the fixed id 1001 and an override deadline of 200 ms, so
                        // the system runs it within that time even if no other condition is met.
                        // Scheduling again while a job with this id is pending replaces it.
                        jobScheduler.schedule(
                                new JobInfo.Builder(
                                        1001, componentName)
                                        .setOverrideDeadline(200).build());
                    } catch (IllegalArgumentException jobException) {
                        // A rejected schedule is only logged; no toast is shown to the user.
                        Log.e(TAG, "start clone IllegalArgumentException.");
                    }
                }
            } else {
                Log.e(TAG, "do not have enough storage.");
                Toast.makeText(this, getString(R.string.Toast_EditNote_FullStorage_344),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onNegativeClick() {
        Log.i(TAG, "onNegativeOnClick.");
        finish();
    }

    private boolean isValidToClone() {
        Intent intent = getIntent();

        if (intent == null) {
            Log.e(TAG, "get intent is null.");
            return false;
        }

        String filePath = IntentUtils.getSafeStringExtra(intent, "MEMO");
        String cloneKey = IntentUtils.getSafeStringExtra(intent, "MEMO_SHA256_SIGN");
        //获取文件路径和签名，用于签名校验
        String md5Sign = IntentUtils.getSafeStringExtra(intent, "MEMO_MD5");
        String fileMd5;
        String encryptType;
        //有SHA256签名时使用OAEP算法，否则使用PKCS1Padding算法
        if (TextUtils.isEmpty(cloneKey)) {
            // Example: an intent carrying only MEMO_MD5 selects PKCS1 padding with that value as
            // the signature, while any non-empty MEMO_SHA256_SIGN takes precedence and MEMO_MD5 is
            // then ignored.
            encryptType = "RSA/None/PKCS1Padding";
            fileMd5 = md5Sign;
        } else {
            encryptType = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
            fileMd5 = cloneKey;
        }
        // A path rejected by DeviceUtils.isValidFilePath returns false without any log line.
        if (DeviceUtils.isValidFilePath(filePath)) {
            // 校验解密后的签名与文件的摘要是否一致
            Context context = getBaseContext();
            boolean bret;
            // Any empty input fails the check before the file system is touched.
            if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileMd5) || TextUtils.isEmpty(encryptType)) {
                Log.e("HnCloneUtil", "checkFileValid filePath or fileMd5 is empty.");
                bret = false;
            } else if (!DeviceUtils.isValidFilePath(filePath)) {
                bret = false;
            } else {
                File file = new File(filePath);
                if (file.exists()) {
                    String fileHash = CloneSignUtil.getFileHash(file);
                    // The value CloneSignUtil.decryptSign returns for the chosen signature and
                    // transformation must equal the file hash, compared ignoring letter case; a
                    // missing file fails without hashing.
                    bret = CloneSignUtil.decryptSign(fileMd5, encryptType, context).equalsIgnoreCase(fileHash);
                } else {
                    Log.e("HnCloneUtil", "checkFileValid file is not exists.");
                    bret = false;
                }
            }
            if (!bret) {
                Log.e(TAG, "file is not valid.");
                return false;
            }

            if (!TextUtils.isEmpty(filePath)) {
                // The verified path is stored before startClone schedules the job, so it is
                // already in place when HnCloneSyncService is started.
                CloneDataUtil.setCloneFilePath(filePath);
                Log.i(TAG, "file is valid.");
                return true;
            } else {
                Log.e(TAG, "file path is empty.");
                return false;
            }
        }
        return false;
    }
}
