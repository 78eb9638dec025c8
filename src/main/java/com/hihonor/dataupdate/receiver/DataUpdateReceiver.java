/*
 * Handles the parameter-updated and resource-updated broadcasts by passing the intent to an update
 * callback that is found by reflection each time one arrives. Dispatch runs on the shared
 * ThreadPool, so onReceive returns at once, and the callback's result is only logged.
 */
package com.hihonor.dataupdate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.dataupdate.param.DataUpdateResultInfo;
import com.hihonor.dataupdate.threadpool.ThreadPool;
import com.hihonor.dataupdate.utils.ReflectUtil;

/**
 * 跨进程间广播，内部打印关键的info/error日志
 */
public final class DataUpdateReceiver extends BroadcastReceiver {
    // 参数更新完成广播
    private static final String PARA_ACTION_NAME = "hihonor.android.hnouc.intent.action.CFG_UPDATED";

    // 资源更新完成广播
    private static final String RES_ACTION_NAME = "hihonor.android.hnouc.intent.action.RES_UPDATED";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("DataUpdateApi", "onReceive");
        if (intent == null) {
            return;
        }
        // Looked up on every broadcast. When no implementation is found, nothing is dispatched and
        // only an error is logged.
        UpdateCallbackInterface mCallback = ReflectUtil.getUpdateImpl();
        if (mCallback != null) {
            // If the pool's threads and queue are all taken, its rejection handler drops this task
            // and the broadcast goes unhandled.
            ThreadPool.getInstance().execute(() -> {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }

                DataUpdateResultInfo result = null;
                // Any other action falls through with a null result, so nothing is logged.
                switch (action) {
                    case PARA_ACTION_NAME:
                        result = mCallback.onParaUpdateCallback(intent);
                        break;
                    case RES_ACTION_NAME:
                        result = mCallback.onResUpdateCallback(intent);
                        break;
                    default:
                        break;
                }

                if (result != null) {
                    Log.i("DataUpdateApi", "action:" + action + ";result:" + result.result + ";errorMsg:"
                            + result.errorMessage);
                }
            });
        } else {
            Log.e("DataUpdateApi", "need calss com.hihonor.dataupdate.UpdateCallbackImpl implements "
                    + "UpdateCallbackInterface");
        }
    }
}
