/*
 * Turns each received broadcast into an action message for the YoYoPresenter given at
 * construction. It does this by calling onAndroidProcessAction with a fixed JSON payload.
 */
package com.hihonor.office.aigc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.office.aigc.presenter.YoYoPresenter;
import com.hihonor.office.aigc.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class YoYoLaunchReceiver extends BroadcastReceiver {
    public static final String ACTION_YOYO_LAUNCH = "com.hihonor.office.aigc.YOYO_LAUNCH";
    public static final String YOYO_LAUNCH_RECEIVE_PERMISSION = "com.hihonor.office.aigc.YOYO_LAUNCH_RECEIVE_PERMISSION";
    private static final String TAG = "YoYoLaunchReceiver";
    private final YoYoPresenter mPresenter;

    public YoYoLaunchReceiver(YoYoPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.info(TAG, "YoYoLaunchReceiver onReceive");
        // The intent's action and extras are not read; every broadcast yields the same string
        // {"action":5}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", 5);
        } catch (JSONException e) {
            // org.json throws here only for a null name, so the constant key above does not reach
            // this rethrow.
            throw new RuntimeException(e);
        }
        mPresenter.onAndroidProcessAction(jsonObject.toString());
    }
}
