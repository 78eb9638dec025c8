package com.hihonor.android.hncloud.sync.constant;

import java.util.HashSet;

/**
 * SUCCESS and FAIL use 0 and -1 while specific errors use the 100xx range; a new code must not
 * reuse a number already taken here.
 */
public interface SyncErrorCode {
    // 成功
    int SUCCESS = 0;

    // 失败
    int FAIL = -1;

    // 参数错误
    int PARAMS_ERROR = -2;

    // app传入参数错误
    int SYNC_APP_PARAM_ERROR = 10034;

    // app文件读写错误
    int SYNC_APP_FILE_ERROR = 10035;

    // 用户信息校验失败
    int SYNC_DATA_ACCOUNT_INFO_ERROR = 10036;

    // 用户取消上传
    int SYNC_FILE_CANCEL_UPLOAD_BY_USER = 10037;

    // sync file 读写错误
    int SYNC_FILE_ERROR = 10028;

    // 会话被替换
    int SYNC_REPLACE_SESSION = 10029;

    // sync file Hash 不相同错误
    int SYNC_FILE_HASH_NOT_SAME_ERROR = 10030;

    // sync file 读流错误
    int SYNC_FILE_READ_ERROR = 10031;

    // sync file 文件名错误
    int SYNC_FILE_NAME_ERROR = 10032;

    // 同步超时时SDK获取不到锁返回错误
    int SYNC_TIME_OUT_LOCK_NOT_ERROR = 10033;

    // 用户结束同步
    int SYNC_END_BY_USER = 10041;

    // 远端和本地文件大小校验失败
    int FILE_LENGTH_NOT_SAME = 10043;

    // 云服务版本不支持
    int HN_CLOUD_VERSION_NOT_SUPPORT = 10044;

    // 服务远程错误
    int SERVICE_REMOTE_EXCEPTION = 10045;

    // 应用数据同步异常
    int APP_FAIL = 10002;

    // 云端服务请求超时
    int CLOUD_SERVICE_TIMEOUT = 10003;

    // 开关关闭
    int SWITCH_CLOSE_FAIL = 10004;

    // 同步数据顺序错误
    int SYNC_DATA_ORDER_ERROR = 10005;

    // 签名信息错误
    int SYNC_DATA_FINGER_FAIL = 10006;

    // app 包名错误
    int SYNC_DATA_APPNAME_FAIL = 10007;

    // 应用初始化错误
    int SYNC_DATA_APP_INIT_FAIL = 10008;

    // SDK内部SQL异常
    int SDK_SQL_EXCEPTION = 10009;

    // 网络获取失败
    int SYNC_DATA_NET_ERROR = 10010;

    // 数据类型错误
    int SYNC_DATA_TYPE_ERROR = 10012;

    // 替换Etag和Luid失败
    int REPLACE_ETAG_LUID_FAIL = 10013;

    // 替换Etag和Luid时映射为空
    int REPLACE_ETAG_LUID_MAP_NULL_ZERO = 10014;

    // 服务未绑定
    int CLOUD_SERVICE_UNBOUND = 10015;

    // 云服务连接断开
    int CLOUD_SERVICE_DISCONNECTED = 10016;

    // 本次正在同步中
    int SYNC_DATA_SYNCING = 10017;

    // SDK 版本不支持
    int SDK_VERSION_NOT_SUPPORT = 10018;

    // 云空间APK版本过低
    int CLOUD_VERSION_TOO_LOW = 10019;

    // 应用版本过低
    int APP_VERSION_TOO_LOW = 10020;

    // SDK 签名失败
    int SDK_SIGN_FAIL = 10021;

    // 云端数据为空
    int CLOUD_DATA_EMPTY = 10022;

    // HASH校验失败
    int FILE_HASH_VERIFY_FAIL = 10023;

    // 云端正在下载
    int CLOUD_DOWNLOADING = 10024;

    // 云端正在上传
    int CLOUD_UPLOADING = 10025;

    // 云端下载失败
    int CLOUD_DOWN_FAIL = 10026;

    // 云端上传失败
    int CLOUD_UPLOAD_FAIL = 10027;

    /**
     * Codes that count as an interruption of the service or session rather than a data error. The
     * set is a mutable HashSet shared by every user of this interface, so any add or remove at run
     * time changes the result for all callers.
     */
    HashSet<Integer> INTERRUPT_ERROR_CODE_SET = new HashSet<Integer>() {
        {
            // Unbound or disconnected service, a sync already running and a replaced session are
            // the four interrupting cases.
            add(CLOUD_SERVICE_UNBOUND);
            add(CLOUD_SERVICE_DISCONNECTED);
            add(SYNC_DATA_SYNCING);
            add(SYNC_REPLACE_SESSION);
        }
    };
}
