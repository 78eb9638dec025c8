/*
 * Asks an external cloud-sync service to open its sync-switch page, and then moves on from the
 * welcome screen to the main notes screen. openSyncSwitchPage keeps the open handle in a field so
 * that closeAbility can release it later. Whether the service replies or building the request
 * fails, control reaches startNoteActivity, which acts only when the context is the welcome
 * activity. updateCloud is separate: it sends an intent aimed at a fixed external package's update
 * page.
 */
package cloudsync;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.hihonor.android.hncloud.ability.OpenAbility;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.activity.WelcomeActivity;

import logging2.NotePadLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云空间管理
 */
public class CloudSyncManager {
    private static final String TAG = "HnIdManager";
    private static CloudSyncManager instance;
    private OpenAbility openAbility;

    private CloudSyncManager() {
    }

    /**
     * Creates the instance on first use and returns the same one afterwards.
     */
    public static CloudSyncManager getInstance() {
        if (instance == null) {
            instance = new CloudSyncManager();
        }
        return instance;
    }

    /**
     * The response is only logged, and its content does not affect the navigation that follows.
     */
    private void handleResponse(Context context, String response) {
        NotePadLog.info(TAG, "json = " + response);
        startNoteActivity(context);
    }

    private void startNoteActivity(Context context) {
        // Any other context does nothing, so this call is safe from screens that should not be
        // closed.
        if (context instanceof WelcomeActivity) {
            Intent intent = new Intent(context, NotePadActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            CommonUtils2.startActivitySafely(context, intent);
            ((Activity) context).finish();
        }
    }

    public void closeAbility() {
        if (openAbility != null) {
            // Clearing the field after closing makes further calls do nothing until the page is
            // opened again.
            openAbility.close();
            openAbility = null;
        }
    }

    /**
     * 云空间打开同步开关
     *
     * @param context 上下文参数
     */
    public void openSyncSwitchPage(Context context) {
        if (context == null) {
            return;
        }
        try {
            // The application context is used so the handle does not hold the caller's activity.
            openAbility = new OpenAbility(context.getApplicationContext());
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", "start");
            jsonObj.put("app_name", "notepad");
            jsonObj.put("app_desc", "notepad_cloudSync");
            openAbility.openWithResponse(jsonObj.toString(), response -> handleResponse(context, response));
        } catch (JSONException jsonException) {
            NotePadLog.error(TAG, "json exception");
            // On a JSON failure the app still leaves the welcome screen instead of waiting for a
            // reply that will never come.
            startNoteActivity(context);
        }
    }

    /**
     * 跳转至云空间更新界面
     *
     * @param context 上下文参数
     */
    public static void updateCloud(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.huawei.android.intent.action.otherapp.HICLOUD_ENTTRANCE");
        // Naming the package limits the intent to that one app; if it is not installed, the
        // exception below is caught and logged.
        intent.setPackage("com.huawei.hidisk");
        intent.putExtra("path", "PackageInfoActivity");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            // catch ActivityNotFoundException
            NotePadLog.error(TAG, "open updatecloud activity start error");
        }
    }
}
