package com.hihonor.notes.aigc;

/**
 * 错误类型声明
 *
 */
public enum AigcErrorType {
    /**
     * 网络错误
     */
    NET_ERROR,

    /**
     * 非网络的服务异常
     */
    SERVICE_ERROR,

    /**
     * 触发法律合规限制
     */
    LAW_ERROR,

    /**
     * 超限制
     */
    OVER_ERROR,

    /**
     * 字数超限制
     */
    LENGTH_LIMIT,

    /**
     * 未知错误
     */
    UNKNOWN,

    /**
     * 错误的参数的分类
     */
    INVALID_PARAMETER
}
