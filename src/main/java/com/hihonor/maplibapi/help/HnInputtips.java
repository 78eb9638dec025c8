/*
 * Wraps an IInputtips implementation obtained through MapLibEntry and forwards calls to it. The
 * constructor creates that delegate and initializes it with the context and query. Setting the
 * listener and requesting tips forward only when the delegate exists; otherwise they log and do
 * nothing.
 */
package com.hihonor.maplibapi.help;

import android.content.Context;
import android.util.Log;

import com.hihonor.maplibapi.HnInputtipsListener;
import com.hihonor.maplibapi.MapLibEntry;

/**
 * Function: 输入提示类
 */
public class HnInputtips {
    private static final String TAG = "HnInputtips";
    // 重定义接口
    private IInputtips mInputTips;

    /**
     * 构造函数
     * @param context 传入上下文
     * @param query  输入提示查询类
     */
    public HnInputtips(final Context context, final HnInputtipsQuery query) {
        // On a null context or query the constructor returns early and the delegate stays null, so
        // the object still exists but every later call becomes a logged no-op.
        if (context == null) {
            Log.e(TAG, "error,context is null!");
            return;
        }
        if (query == null) {
            Log.e(TAG, "error,query is null");
            return;
        }
        // 使用IInputtips接口
        mInputTips = (IInputtips) MapLibEntry.getMapLibInstance("com.hihonor.maplib",
                IInputtips.class.getCanonicalName());
        if (mInputTips == null) {
            Log.e(TAG, "error,mInputtips is null!");
            return;
        }
        mInputTips.init(context, query);
    }

    /**
     * Function: requestInputtipsAsyn 根据用户指定的条件进行输入联想的异步请求,通过监听将返回值回调. <br>
     */
    public void requestInputtipsAsyn() {
        if (mInputTips == null) {
            Log.e(TAG, "requestInputtipsAsyn error, mInputtips is null !");
            return;
        }
        mInputTips.requestInputtipsAsyn();
    }

    /**
     * 设置监听器
     * @param listener
     */
    public void setInputtipsListener(final HnInputtipsListener listener) {
        if (listener == null) {
            Log.e(TAG, "setInputtipsListener error, listener is null !");
            return;
        }
        if (mInputTips == null) {
            Log.e(TAG, "setInputtipsListener error, mInputtips is null !");
            return;
        }
        mInputTips.setInputtipsListener(listener);
    }

}
