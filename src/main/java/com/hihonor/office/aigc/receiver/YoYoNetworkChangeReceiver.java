package com.hihonor.office.aigc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.office.aigc.presenter.YoYoPresenter;
import com.hihonor.office.aigc.util.CommonUtils;
import com.hihonor.office.aigc.util.LogUtils;

/**
 * Tells the presenter's web view whether the network is available each time connectivity changes.
 */
public class YoYoNetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "YoYoNetworkChangeReceiver";
    private final YoYoPresenter mPresenter;

    public YoYoNetworkChangeReceiver(YoYoPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isAvailable = CommonUtils.isNetwork(context);
        LogUtils.info(TAG, "network available: " + isAvailable);
        // The web view is set only once the presenter's UI is ready.
        if (mPresenter.mWebView != null) {
            mPresenter.mWebView.setNetworkAvailable(isAvailable);
        }
    }
}
