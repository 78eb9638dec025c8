/*
 * Error categories that ErrorCodes maps codes to and that AiTask carries.
 */
package app.ai;

public enum ErrorType {
    NET_ERROR,
    // 服务端错误
    SERVICE_ERROR,
    LAW_ERROR,
    OVER_ERROR,
    UNKNOWN,
}
