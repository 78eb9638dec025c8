package com.hihonor.notes.hishare;

import android.app.Activity;

/**
 * 共享功能的回调。
 *
 *
 */
public interface ShareCallback {

    /**
     * 分享成功
     */
    void onShareSuccess();

    /**
     * 分享失败
     */
    void onShareFail();

    /**
     * 获取host宿主
     */
    Activity getHostActivity();
}
