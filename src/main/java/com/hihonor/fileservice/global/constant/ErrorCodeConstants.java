/*
 * Integer error codes for the file service client. Values 1 to 5 cover generic request failures:
 * network, server, auth, unknown and bad parameters. Values from 1001 upward cover binding to and
 * talking with the file service. The existing comments say which codes are worth retrying. The
 * class holds constants only and has no logic.
 */
package com.hihonor.fileservice.global.constant;

public class ErrorCodeConstants {

    /**
     * 网络错误，可多次重试。
     */
    public static final int NETWORK_ERROR = 1;

    /**
     * 服务端错误，可多次重试。
     */
    public static final int SERVICE_ERROR = 2;

    /**
     * 鉴权错误，无需重试。
     */
    public static final int AUTH_ERROR = 3;

    /**
     * 未知错误，无需重试。
     */
    public static final int UNKNOWN = 4;

    /**
     * 请求参数错误，无需重试。
     */
    public static final int PARAMETER_ERROR = 5;

    /**
     * 文件服务绑定失败，可多次重试。
     */
    public static final int BIND_ERROR = 1001;

    /**
     * 文件服务状态错误
     */
    public static final int ILLEGAL_STATE = 1002;

    /**
     * 文件服务接口错误
     */
    public static final int INTERFACE_ERROR = 1003;

    /**
     * 业务组件状态错误
     */
    public static final int CAPABILITIY_STATUS_ERROR = 1004;

    /**
     * 未初始化
     */
    public static final int NOT_INIT_ERROR = 1005;

    /**
     * 与文件服务断连
     */
    public static final int SERVICE_DISCONNECTED_ERROR = 1006;

    /**
     * bindService返回true，而onServiceConnected没被调用。
     * 还有一种情况：因为此类问题onServiceConnected都没被调用，onServiceDisconnected也自然没法被调用
     * 实际上接口是死的
     */
    public static final int DEAD_INTERFACE_ERROR = 1007;
}
