package com.hihonor.grayrelease.ui.dialog;

import android.content.Context;

import com.hihonor.grayrelease.util.GrayReleaseConfig;

/**
 * 升级弹窗按钮回调
 *
 */
public interface ServiceCallBack {
    /**
     * 提交升级
     * 
     * @param context 上下文
     * @param info 配置信息
     */
    void submit(Context context, GrayReleaseConfig info);

    /**
     * 取消升级
     * 
     * @param context 上下文
     * @param info 配置信息
     */
    void cancel(Context context, GrayReleaseConfig info);
}
