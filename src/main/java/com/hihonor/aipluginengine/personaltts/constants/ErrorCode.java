package com.hihonor.aipluginengine.personaltts.constants;

/**
 * Error code.
 */
public class ErrorCode {
    /**
     * Bind error code
     */
    public static final int BIND_ERROR = 1001;

    /**
     * service init state error
     */
    public static final int ILLEGAL_STATE = 1002;

    /**
     * interface value error
     */
    public static final int INTERFACE_ERROR = 1003;

    /**
     * capability status error
     */
    public static final int CAPABILITIY_STATUS_ERROR = 1004;

    /**
     * not init error
     */
    public static final int NOT_INIT_ERROR = 1005;

    /**
     * service disconnected error code
     */
    public static final int SERVICE_DISCONNECTED_ERROR = 1006;

    /**
     * dead interface error code
     */
    public static final int DEAD_INTERFACE_ERROR = 1007;

    private ErrorCode() {
    }
}
