package com.hihonor.intelligent.interfaces;

import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Stand-in for the intelligent voice kit's request listener (the kit is not in the tree), the
 * same as the doc AI kit's EventListener in the tree: the result of a request, or its error.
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
