/*
 * Enumerates the kvstore result codes, each pairing a numeric code with a message equal to its
 * constant name. A raw number is turned back into its constant through a lookup map built once
 * when the class loads. Numbers 0 to 20 and 100 are defined; any other number resolves to
 * UNKNOWN_ERROR.
 */
package com.hihonor.distributed.data.kvstore.common;

import java.util.HashMap;
import java.util.Map;

/**
 * kvstore错误码
 *
 */
public enum KvStoreErrorCode {
    /**
     * 函数执行成功错误码
     */
    SUCCESS(0, "SUCCESS"),
    /**
     * kvservice不可用
     */
    @SuppressWarnings("squid:S1192")
    SERVER_UNAVAILABLE(1, "SERVER_UNAVAILABLE"),
    /**
     * ipc通信发生异常
     */
    IPC_ERROR(2, "IPC_ERROR"),
    /**
     * 权限校验失败
     */
    PERMISSION_DENIED(3, "PERMISSION_DENIED"),
    /**
     * 参数非法
     */
    INVALID_ARGUMENT(4, "INVALID_ARGUMENT"),
    /**
     * 使用非utf-8的字符编码
     */
    UTF_8_NOT_SUPPORT(5, "UTF_8_NOT_SUPPORT"),
    /**
     * kvstore数据库不存在
     */
    STORE_NOT_FOUND(6, "STORE_NOT_FOUND"),
    /**
     * kvstore数据库未打开
     */
    STORE_NOT_OPEN(7, "STORE_NOT_OPEN"),
    /**
     * kvstore数据库已订阅
     */
    STORE_ALREADY_SUBSCRIBE(8, "STORE_ALREADY_SUBSCRIBE"),
    /**
     * kvstore数据库未订阅
     */
    STORE_NOT_SUBSCRIBE(9, "STORE_NOT_SUBSCRIBE"),
    /**
     * key不存在
     */
    @SuppressWarnings("squid:S1192")
    KEY_NOT_FOUND(10, "KEY_NOT_FOUND"),
    /**
     * 网络错误
     */
    NETWORK_ERROR(11, "NETWORK_ERROR"),
    /**
     * 设备没有连接
     */
    NO_DEVICE_CONNECTED(12, "NO_DEVICE_CONNECTED"),
    /**
     * 数据库错误
     */
    @SuppressWarnings("squid:S100")
    DB_ERROR(13, "DB_ERROR"),
    /**
     * 加密错误
     */
    @SuppressWarnings("squid:S100")
    ENCRYPTION_ERROR(14, "ENCRYPTION_ERROR"),
    /**
     * 数据过大
     */
    DATA_TOO_LARGE(15, "DATA_TOO_LARGE"),
    /**
     * These constants carry no description and continue the numbering from 16 to 20.
     */
    @SuppressWarnings("squid:S100")
    DEVICE_NOT_FOUND(16, "DEVICE_NOT_FOUND"),
    TIME_OUT(17, "TIME_OUT"),
    @SuppressWarnings("squid:S100")
    DB_BUSY(18, "DB_BUSY"),
    DB_CORRUPTED(19, "DB_CORRUPTED"),
    INVALID_VALUE_TYPE(20, "INVALID_VALUE_TYPE"),

    /**
     * 未知错误
     */
    @SuppressWarnings("squid:S100")
    UNKNOWN_ERROR(100, "UNKNOWN_ERROR");

    /**
     * Filled in by the static block below. Enum constants are created before that block runs, so
     * values() is complete there. The numbers must stay unique, because a repeated number would
     * leave only the later constant in the map.
     */
    private static final Map<Integer, KvStoreErrorCode> CODE_MAP = new HashMap<>();

    static {
        for (KvStoreErrorCode errorCode : values()) {
            CODE_MAP.put(errorCode.errorCode, errorCode);
        }
    }

    private int errorCode;

    private String errorMsg;

    KvStoreErrorCode(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * 根据errorCode获取enum对象
     *
     * @param errorCode 错误码
     * @return KvStoreErrorCode 错误码对应的enum类型
     */
    public static KvStoreErrorCode fromErrorCode(int errorCode) {
        // Looks up the map, so fromErrorCode(6) gives STORE_NOT_FOUND, while 21 or -1 fall back to
        // UNKNOWN_ERROR; the result is never null.
        KvStoreErrorCode code = CODE_MAP.get(errorCode);
        if (code == null) {
            return UNKNOWN_ERROR;
        }
        return code;
    }
}
