package com.hihonor.maplibapi.help;

import android.content.Context;

import com.hihonor.maplibapi.HnInputtipsListener;

/**
 * Function: 输入提示接口
 */
public interface IInputtips {
    /**
     * Function: init 初始化输入联想类实例. <br>
     *
     * @param context 上下文
     * @param query 查询条件
     */
    void init(final Context context, final HnInputtipsQuery query);

    /**
     * Function: requestInputtipsAsyn 根据用户指定的条件进行输入联想的异步请求,通过监听将返回值回调. <br>
     */
    void requestInputtipsAsyn();

    /**
     * Function: setInputtipsListener 设置用于处理输入提示结果的监听器. <br>
     *
     * @param listener 监听器
     */
    void setInputtipsListener(final HnInputtipsListener listener);

}
