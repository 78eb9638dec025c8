package com.dorbebex.docaikit.interfaces;

import com.dorbebex.docaikit.bean.ErrorInfo;
import com.dorbebex.docaikit.bean.ExecuteResult;

/**
 * 请求监听回调
 */
public interface EventListener<T extends ExecuteResult> {
    /**
     * 请求结果
     *
     * @param result 请求结果
     */
    void onEvent(T result);

    /**
     * 请求失败
     *
     * @param errorCode 错误码
     * @param errorMessage 失败信息
     */
    default void onError(int errorCode, String errorMessage) {
    }

    /**
     * 请求失败
     *
     * @param errorInfo 错误信息
     */
    default void onError(ErrorInfo errorInfo) {}
}
