/*
 * Reads per-app cloud sync settings from the switch content provider. querySwitchState and
 * queryMobileSwitchState read rows of the switchstate table and report true only for a row whose
 * sync type equals the app name and whose switch column is 1. The other three methods call a named
 * provider method and read a single key from the returned Bundle. Each method returns a default
 * value instead of throwing for the errors it catches. The two row queries catch only SQLException
 * and dereference the context unchecked.
 */
package com.hihonor.android.hncloud;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.android.hncloud.sync.util.LogUtil;

public final class SwitchStateQuery {

    public static final Uri providerUri = Uri.parse("content://com.hihonor.hncloud.db.switchprovider");

    public static final Uri switchStateUri =
        Uri.parse("content://com.hihonor.hncloud.db.switchprovider/switchstate");

    public static final Uri providerRootUri =
        Uri.parse("content://com.hihonor.hncloud.db.switchprovider");

    public static final Uri closeGuideCardUri = Uri
        .parse("content://com.hihonor.hncloud.db.switchprovider/closeGuideCard");

    public SwitchStateQuery() {
    }

    /**
     * query whether the cloud switch of the app is on.
     *
     * @param appName appName
     * @param mContext mContext
     * @return boolean
     */
    public static boolean querySwitchState(String appName, Context mContext) {
        LogUtil.i("QueryhnCloudApp", "querySwitchState appName = " + appName);
        boolean supportApp = false;
        // The context is not null-checked here, so a null context throws a NullPointerException to
        // the caller.
        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cursor = null;
        try {
            // With a null projection all columns come back, and the loop reads them by position:
            // column 0 as the sync type and column 1 as the switch state.
            cursor = contentResolver.query(switchStateUri, null, null, null, null);
            // A row with the app's name but a state other than 1 does not end the scan. For
            // example, rows ("a",0) then ("a",1) give true for app "a".
            while (cursor != null && cursor.moveToNext()) {
                String dbSyncTpye = cursor.getString(0);
                LogUtil.i("QueryhnCloudApp", "dbSyncTpye: " + dbSyncTpye);
                if (TextUtils.equals(appName, dbSyncTpye)) {
                    int switchState = cursor.getInt(1);
                    if (switchState == 1) {
                        supportApp = true;
                        break;
                    }
                }
            }
        } catch (SQLException exception) {
            // Only SQLException is caught here; other exceptions reach the caller.
            LogUtil.e("QueryhnCloudApp", "querySwitchState error: " + exception.getClass().getName());
        } finally {
            // The finally block closes the cursor after a normal end, a break or a caught
            // exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return supportApp;
    }

    public static boolean queryMobileSwitchState(String appName, Context mContext) {
        LogUtil.i("QueryhnCloudApp", "queryMobileSwitchState appName: " + appName);
        boolean supportMobileApp = false;
        String[] projection = {"syncType", "mobileSwitch"};
        int typeTag = 0;
        int mobileSwitchTag = 1;
        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cursor = null;
        try {
            // The app name is passed as a selection argument, and the loop still compares each
            // row's sync type with it.
            cursor = contentResolver.query(switchStateUri, projection, "syncType = ?", new String[]{appName}, null);
            while (cursor != null && cursor.moveToNext()) {
                String countryCodeName = cursor.getString(typeTag);
                LogUtil.d("QueryhnCloudApp", "mobileSwitch: " + cursor.getString(mobileSwitchTag));
                // mobileSwitchTag is both the column index 1 and the value that means on, so the
                // test is "mobileSwitch column equals 1".
                if (TextUtils.equals(appName, countryCodeName) && cursor.getInt(mobileSwitchTag) == mobileSwitchTag) {
                    supportMobileApp = true;
                    break;
                }
            }
        } catch (SQLException exception) {
            LogUtil.e("QueryhnCloudApp", "queryMobileSwitchState error", exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return supportMobileApp;
    }

    /**
     * query support app.
     */
    public static boolean querySupportApp(Context context, String appName) {
        if (context == null) {
            LogUtil.i("QueryhnCloudApp", "queryHnCloudSupportApp context is null");
            return false;
        }
        LogUtil.i("QueryhnCloudApp", "queryHnCloudSupportApp appName: " + appName);
        boolean result = false;
        String method = "isSupportSync";
        final String keyResult = "isSupportSync";

        ContentResolver contentResolver = context.getContentResolver();
        try {
            // This calls the provider method isSupportSync with the app name as its argument.
            Bundle bundle = contentResolver.call(providerUri, method, appName, null);
            if (bundle != null) {
                // Bundle.getBoolean gives false when the key is absent.
                result = bundle.getBoolean(keyResult);
            } else {
                // A null bundle counts as supported (true), while an exception leaves the result
                // false.
                result = true;
                LogUtil.w("QueryhnCloudApp", "queryHnCloudSupportApp bundle is null");
            }
        } catch (Exception exception) {
            LogUtil.e("QueryhnCloudApp", "queryHnCloudSupportApp error: " + exception.getMessage());
        }
        LogUtil.i("QueryhnCloudApp", "queryHnCloudSupportApp result: " + result);
        return result;
    }

    /**
     * query support method.
     */
    public static String querySupportMethod(Context context, String supportVersionName) {
        if (context == null) {
            LogUtil.e("QueryhnCloudApp", "queryHnCloudSupportMethod context is null");
            return "";
        }

        LogUtil.i("QueryhnCloudApp", "queryHnCloudSupportMethod supportVersionName: " + supportVersionName);

        final String method = "QuerySupportMethod";
        final String methodName = "SupportMethodName";
        ContentResolver contentResolver = context.getContentResolver();
        try {
            Bundle bundle = contentResolver
                .call(providerRootUri, method, supportVersionName, null);
            if (bundle != null) {
                // Bundle.getString returns null when the key is missing, so callers may get null
                // here as well as "" from the other paths.
                return bundle.getString(methodName);
            } else {
                LogUtil.e("QueryhnCloudApp", "queryHnCloudSupportMethod bundle is null");
                return "";
            }
        } catch (Exception exception) {
            LogUtil.e("QueryhnCloudApp", "queryHnCloudSupportMethod error", exception);
            return "";
        }
    }

    /**
     * query is support new session.
     */
    public static boolean isSupportNewSession(Context context) {
        if (context == null) {
            LogUtil.e("QueryhnCloudApp", "isSupportNewSession context is null");
            return false;
        }
        final String isSupportNewSession = "IsSupportNewSession";
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // The provider method name and the result key are the same string. A null context, a
            // null bundle, a missing key or any exception all give false.
            Bundle bundle = contentResolver.call(providerRootUri, isSupportNewSession, null, null);
            if (bundle != null) {
                return bundle.getBoolean(isSupportNewSession);
            } else {
                LogUtil.e("QueryhnCloudApp", "isSupportNewSession bundle is null");
                return false;
            }
        } catch (Exception exception) {
            LogUtil.e("QueryhnCloudApp", "isSupportNewSession error", exception);
            return false;
        }
    }
}
