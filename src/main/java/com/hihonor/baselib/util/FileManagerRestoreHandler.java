/*
 * Saves a shared file into the system file manager's documents area. If the file-manager app is
 * not installed but a restorable copy is on the system scan-install list, it first offers to
 * reinstall it. handleRestore is the entry point: it records childPath, then either saves at once
 * through saveToMyDocuments or shows a confirmation dialog. On confirmation, restoreApp reinstalls
 * from the found path and the same save is attempted. A successful save shows a snackbar whose
 * action opens the file manager at the returned folder. The activity and view passed to the
 * constructor supply resources, the dialog and the snackbar anchor.
 */
package com.hihonor.baselib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.hihonor.android.app.PackageManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hnsnackbar.widget.HnSnackBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 将文件保存到文件管理，文件管理被删除时提示还原；
 */
public class FileManagerRestoreHandler {
    private static final String TAG = "HandleFileManager";

    /**
     * findInstalledFileManager only accepts scan-list entries that exactly equal one of these
     * locations.
     */
    private static final List<String> fileManagerPaths =
            new ArrayList<>(Arrays.asList("/system/app/FileManagerClient",
                    "/system/app/HwFileManager", "/product_h/region_comm/china/app/HwFileManager"));

    /**
     * Evaluated once at class load from the locale region system property. An empty or missing
     * value counts as not CN.
     */
    private static final boolean chinaRegion = "CN".equalsIgnoreCase(
            SystemPropertiesEx.get("ro.product.locale.region", ""));

    /**
     * Fallback provider target, used when the file-service provider authority does not resolve on
     * the device.
     */
    private static String fileManagerPackage = "com.hihonor.filemanager";
    public static String fileServicePackage = "com.hihonor.fileservice";

    private Activity activity = null;
    private View parentView = null;
    /**
     * Set by handleRestore before any save. saveToMyDocuments appends it after the region-specific
     * folder name in CHILD_PATH.
     */
    private String childPath;

    public FileManagerRestoreHandler(Activity activity, View view) {
        this.activity = activity;
        this.parentView = view;
    }

    /*用户同意后还原文件管理app，成功则保存文件*/
    private void onRestoreAgreed(String filePath, int appType,
                                 ArrayList<String> uriStringList,
                                 ArrayList<String> fileNameList) {
        // A save is only attempted after a successful reinstall, and only for appType 1. The only
        // caller chain, from handleRestore, passes 1.
        boolean isSuccess = restoreApp(filePath);
        if (isSuccess) {
            if (appType == 1) {
                Bundle bundle = saveToMyDocuments(activity, uriStringList,
                        fileNameList);
                // saveToMyDocuments returns null on failure, and then no snackbar is shown.
                if (bundle == null) {
                    Log.e(TAG, "doAgreeRestoreApp save fail");
                    return;
                }
                // The folder returned by the provider becomes the path that the snackbar action
                // opens.
                String folderPath = bundle.getString("DEST_FILE_DIR");
                showSaveSuccessSnackBar(activity, folderPath, parentView);
            } else {
                Log.w(TAG, "doAgreeRestoreApp appType wrong");
            }
        } else {
            Log.e(TAG, "doAgreeRestoreApp fail ");
        }
    }

    /*从扫描下安装的文件中筛选出文件管理app*/
    private String findInstalledFileManager() {
        // Returns null when the scan list is null or has no matching entry. handleRestore then
        // shows no dialog at all.
        String filePath = null;
        boolean isContainsFileM = false;
        // 扫描列表中可能有多个匹配项，取最后一个。
        List<String> currentInstallList = PackageManagerEx.getScanInstallList();

        // 判断扫描列表中是否有可还原的文件管理。
        if (currentInstallList != null) {
            Log.d(TAG, "prepareJumpToFileManager list size" + currentInstallList.size());
            for (String installFile : currentInstallList) {
                if (!TextUtils.isEmpty(installFile)
                        && fileManagerPaths.contains(installFile)) {
                    Log.d(TAG, "prepareJumpToFileManager contains app path");
                    isContainsFileM = true;
                    filePath = installFile;
                }
            }
        }
        Log.i(TAG, "file manager can restore:" + isContainsFileM);
        return filePath;
    }

    /**
     * Receives the dialog's positive-button click on the UI thread and forwards it to
     * onRestoreAgreed. The dialog and which arguments are only there to match the listener's
     * shape.
     */
    private void onRestoreConfirmed(String filePath, int appType,
                                    ArrayList uriStringList,
                                    ArrayList fileNameList,
                                    DialogInterface dialog, int which) {
        onRestoreAgreed(filePath, appType, uriStringList, fileNameList);
    }

    /**
     * Uses an explicit component so this specific file-manager activity opens at path.
     * FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, so both are
     * set.
     */
    private void startFileManager(Context context, String path) {
        String packageName = "com.hihonor.filemanager";

        Intent fileInfoInputIntent = new Intent(Intent.ACTION_VIEW);
        ComponentName cn = new ComponentName(packageName,
                "com.hihonor.honorcloud.filemanager.FileManager");
        fileInfoInputIntent.setComponent(cn);
        fileInfoInputIntent.putExtra("operateType", 2);
        fileInfoInputIntent.putExtra("destPath", path);
        fileInfoInputIntent.putExtra("key_from", "isFromPathUnify");
        fileInfoInputIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonUtils2.startActivitySafely(context, fileInfoInputIntent);
    }

    /**
     * Cancel only logs the refusal. The restore button reinstalls the app from filePath and then
     * retries the save with the same URI and name lists.
     */
    private void showRestoreDialog(String filePath, String snackMessage, int appType, ArrayList<String> uriStringList,
                                   ArrayList<String> fileNameList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(snackMessage);

        // 取消时只记录日志
        builder.setNegativeButton(activity.getResources().getString(R.string.cancel),
                (dialog, which) -> Log.i(TAG, "user refuse to restore app = " + appType));

        // 确认后还原文件管理
        builder.setPositiveButton(R.string.restore_deleted,
                (dialog, which) -> onRestoreConfirmed(filePath, appType, uriStringList, fileNameList, dialog, which));

        AlertDialog builder1 = builder.create();
        builder1.show();
    }

    private boolean restoreApp(String path) {
        // An empty path is rejected before the package manager is asked to install anything.
        if (TextUtils.isEmpty(path)) {
            Log.w(TAG, "restore app path is invalid");
            return false;
        }

        // 通过文件的地址安装应用。
        boolean isSucceed = PackageManagerEx.scanInstallApk(path);
        Log.i(TAG, "restore app isSucceed " + isSucceed);
        return isSucceed;
    }

    /**
     * path can be null if the provider result has no DEST_FILE_DIR; the action still passes it on.
     * In portrait the snackbar is lifted 72 dp from the bottom, while in landscape the default
     * margin is kept.
     */
    private void showSaveSuccessSnackBar(Context context, String path, View parentView) {
        Log.i(TAG, "showSnackBar");
        if (parentView == null || context == null) {
            Log.e(TAG, "parentView or context is null");
            return;
        }

        HnSnackBar mSnackbar = HnSnackBar.make(parentView, context.getResources().getString(
                R.string.global_collection_is_successful), -1);
        if (!isLandscape(context)) {
            mSnackbar.setMarginBottom(CommonUtils2.dpToPx(context, 72.0F));
        }
        mSnackbar.setFirstAction(
                context.getResources().getString(R.string.click_to_jump_filemanager),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 处理跳转逻辑
                        startFileManager(context, path);
                    }
                });
        // Only logs when the snackbar goes away; it starts no further action.
        mSnackbar.addCallback(new HnSnackBar.Callback() {
            // 监听SnackBar被取消的事件
            @Override
            public void onDismissed(HnSnackBar snackBar, int event) {
                super.onDismissed(snackBar, event);
                Log.i(TAG, "user refuse to restore app ");
            }
        });

        Log.i(TAG, "show save success snack bar");
        mSnackbar.show();
    }

    private boolean isLandscape(Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    private boolean isChinaRegion() {
        return chinaRegion;
    }

    /**
     * Picks a provider, grants it read access to each URI, and asks it to store the files. The
     * file-service provider is tried first. If its authority does not resolve, the file manager
     * package's own provider is used. The result is null when the provider returns null or any
     * exception is thrown.
     */
    private Bundle saveToMyDocuments(Context context, ArrayList<String> uriStringList, ArrayList<String> fileNameList) {
        Bundle bundle = null;
        try {
            Uri fileServiceUri = Uri.parse("content://"
                    + "com.hihonor.fileservice" + ".filemanager.GeneralFileManagerProvider"
                    + "/saveDoc");
            String GENERALFILEMANAGERCALLPACKAGE = fileServicePackage;
            // resolveContentProvider returning null means no provider with that authority exists
            // on this device, so the fallback package and URI are used instead.
            if (fileServiceUri.getAuthority() == null
                    || context
                    .getPackageManager()
                    .resolveContentProvider(fileServiceUri.getAuthority(), 0)
                    == null) {
                GENERALFILEMANAGERCALLPACKAGE = fileManagerPackage;
                fileServiceUri = Uri.parse("content://"
                        + fileManagerPackage + ".GeneralFileManagerProvider"
                        + "/saveDoc");
                Log.i(TAG, "insertToFileManager current version not support file service manager");
            }
            // Uri grant
            for (String uri : uriStringList) {
                context.grantUriPermission(GENERALFILEMANAGERCALLPACKAGE, Uri.parse(uri),
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            Bundle extras = new Bundle();
            // CHILD_PATH is the region-specific top folder name, then "/", then childPath.
            if (isChinaRegion()) {
                extras.putString(
                        "CHILD_PATH",
                        "荣耀笔记/" + childPath);
            } else {
                extras.putString(
                        "CHILD_PATH",
                        "HONOR Notes/" + childPath);
            }

            extras.putStringArrayList("URI_STRING_LIST", uriStringList);
            extras.putStringArrayList("FILE_NAME_LIST", fileNameList);

            // call() may return null, and an exception leaves the bundle null; callers then show
            // no snackbar.
            bundle = context.getContentResolver().call(fileServiceUri, "SAVE_TO_MY_DOCUMENTS",
                    null, extras);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "catch IllegalArgumentException when callContentResolver");
        } catch (Exception e) {
            Log.e(TAG, "catch Exception when callContentResolver");
        }

        return bundle;
    }

    /**
     * Wraps the single URI and name into one-element lists, the form saveToMyDocuments and the
     * dialog expect. There are three outcomes: an installed file manager gets an immediate save; a
     * missing but restorable one gets the dialog; otherwise nothing is shown.
     */
    public void handleRestore(String uriString, String fileName, String childPath) {
        String filePath = findInstalledFileManager();
        ArrayList<String> uriStringList = new ArrayList<>();
        ArrayList<String> fileNameList = new ArrayList<>();
        uriStringList.add(uriString);
        fileNameList.add(fileName);
        this.childPath = childPath;
        // 文件管理已安装则直接保存，否则提示还原文件管理；
        if (CommonUtils2.isPackageInstalled(this.activity, "com.hihonor.filemanager")) {
            Log.i(TAG, "uriStringList size: " + uriString);
            Bundle bundle = saveToMyDocuments(activity, uriStringList,
                    fileNameList);
            if (bundle == null) {
                Log.e(TAG, "save to my documents fail");
                return;
            }
            String folderPath = bundle.getString("DEST_FILE_DIR");
            showSaveSuccessSnackBar(activity, folderPath, parentView);
        } else {
            if (filePath != null) {
                String snackMessage = this.activity.getResources().getString(
                        R.string.file_manager_restore_dialog_message);
                showRestoreDialog(filePath, snackMessage, 1,
                        uriStringList, fileNameList);
            }
        }
    }

}
