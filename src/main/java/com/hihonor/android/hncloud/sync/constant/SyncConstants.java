/*
 * Groups integer codes and string identifiers into nested interfaces, so every member is an
 * implicitly public static final constant. Download, pause and cancel results and the StateCode
 * reasons share a 140xx range without any shared value. State holds 0 plus the distinct powers of
 * two from 1 to 64, so several conditions can be OR-ed into one mask: 4 | 8 = 12 means WIFI
 * disabled and battery not charging. Version bounds, trust-circle defaults, clear modes, operation
 * types, channel ids and router paths complete the set.
 */
package com.hihonor.android.hncloud.sync.constant;

public interface SyncConstants {
    // 文件下载详细状态码
    interface DownloadState {
        /**
         * Pause results end in 1 to 4 (success, no task, invalid parameter, internal failure), and
         * the cancel results from 14011 reuse the same last digits.
         */
        int PAUSE_SUCCESS = 14001;

        int PAUSE_NO_TASK_FAIL = 14002;

        int PAUSE_INVALID_PARAMETER_FAIL = 14003;

        int PAUSE_INTERNAL_FAIL = 14004;

        int CANCEL_SUCCESS = 14011;

        int CANCEL_NO_TASK_FAIL = 14012;

        int CANCEL_INVALID_PARAMETER_FAIL = 14013;

        int CANCEL_INTERNAL_FAIL = 14014;

        /**
         * Plain failure and success use -1 and 0, the same values as SyncErrorCode.FAIL and
         * SUCCESS, rather than a 140xx code.
         */
        int DOWNLOAD_FAIL = -1;

        int DOWNLOAD_SUCCESS = 0;

        int DOWNLOAD_LOCAL_SPACE_NOT_ENOUGH = 14024;

        int WAIT_DOWNLOAD = 14021;

        /**
         * In-progress states use 14020 for downloading and 14021 for waiting. The user-cancel,
         * unregistered-callback and low-space results follow at 14022 to 14024.
         */
        int DOWNLOADING = 14020;

        int DOWNLOAD_USER_CANCEL = 14022;

        int DOWNLOAD_UNREGISTER_CALLBACK = 14023;

        /**
         * The duplicate-file result sits at 14030, past the 14025 to 14029 block that StateCode
         * uses.
         */
        int DOWNLOAD_LIST_HAS_SAME_FILE = 14030;

        // 服务器返回异常
        int SERVER_HTTP_ERROR = 500;
    }

    // 文件下载方法名
    String METHOD_NAME_DOWNLOAD_FILE = "downloadFile";

    /**
     * The bounds equal SDK_VERSION_V10 and SDK_VERSION_V15, so the named versions below span
     * exactly this range.
     */
    int SDK_VERSION_SUPPORT_MIN = 10;

    int SDK_VERSION_SUPPORT_MAX = 15;

    // 日志限制间隔
    long LOG_LIMIT_INTERVAL = 300L;

    int SDK_VERSION_V10 = 10;

    int SDK_VERSION_V11 = 11;

    int SDK_VERSION_V12 = 12;

    int SDK_VERSION_V13 = 13;

    int SDK_VERSION_V14 = 14;

    int SDK_VERSION_V15 = 15;

    interface OpenAbilityConstant {
        // 信任圈的appName
        String APP_NAME_HNCLOUD = "hncloud";

        // 信任圈的appDesc
        String APP_DESC_HNCLOUD = "示例云";

        int TRUST_CIRCLE_SCENE_DEFAULT = 2;
    }

    interface ShareSpaceStatus {
        /**
         * These are the values for VipInfoResult.shareSpaceStatus, where 0 is also what an unset
         * int field reads.
         */
        int DEFAULT = 0;

        int MEMBER = 1;

        int OWNER = 2;
    }

    // 信任圈参数
    interface Action {
        /**
         * KEY_TRUST_CIRCLE_SCENE_ID, KEY_APP_NAME and KEY_APP_DESC match by name the
         * OpenAbilityConstant values. KEY_CID and KEY_SRC_CHANNEL match the CID_ and SRC_CHANNEL_
         * values in Channel. Keys mix snake case and camel case, so each string must be kept
         * exactly.
         */
        String KEY_ROUTER_PATH = "routerPath";

        String KEY_CALLING_PKG = "calling_package";

        String KEY_TRUST_CIRCLE_SCENE_ID = "trust_circle_scene_id";

        String KEY_APP_NAME = "app_name";

        String KEY_APP_DESC = "app_desc";

        String KEY_SRC_CHANNEL = "srcChannel";

        String KEY_CID = "cid";
    }

    // 状态码
    interface StateCode {
        // 同步开关未打开
        int STATE_SWITCH_OFF = 14025;

        // 用户未登录
        int STATE_SYNC_LOGOFF = 14026;

        // 用户未打开移动数据同步开关
        int MOBILE_DATA_SYNC_SWITCH_OFF = 14032;

        // 网络不可用
        int STATE_NETWORK_DISABLED = 14028;

        // 电池电量过低
        int STATE_SYSTEM_BATTERY_LEVEL_TOO_LOW = 14029;

        // 未连接WIFI
        int STATE_SYSTEM_WIFI_DISABLED = 14027;

        // 温度过高
        int TEMPERATURE_TOO_HIGH = 14033;
    }

    // 手机状态
    interface State {
        // 可以拉起同步
        int STATE_CAN_START_SYNC = 0;

        // 同步未登录
        int SYNC_LOGOFF = 1;

        // 同步开关未打开
        int SYNC_SWITCH_OFF = 2;

        // 网络不可用
        int NETWORK_DISABLED = 16;

        // WIFI 不可用
        int SYSTEM_WIFI_DISABLED = 4;

        // 电池电量过低
        int SYSTEM_BATTERY_LEVEL_TOO_LOW = 32;

        // 电池未充电
        int BATTERY_NOT_CHARGING = 8;

        // 用户未打开移动数据同步
        int MOBILE_DATA_SYNC_SWITCH_OFF = 64;
    }

    // 同步触发场景
    interface SceneConstant {
        // 某个模块开关
        int OPEN_SWITCH = 1;

        // cloud push
        int CLOUD_PUSH = 2;

        // 重试
        int RETRY = 6;

        // 某个应用程序
        int APP_SYNC = 7;

        // 文件下载
        int FILE_DOWNLOAD = 8;

        // 文件恢复下载
        int FILE_RESUME_DOWNLOAD = 9;
    }

    // 清除模式
    interface ClearMode {
        /**
         * Modes run from 1 to 4 with no 0, so an unset int matches none of them.
         */
        int CLEAR_CLOUD_DATA = 1;

        int CLEAR_CLOUD_CACHE = 2;

        int LOCAL_RECYCLE = 3;

        int ACCOUNT_MISMATCH = 4;
    }

    // 操作云端文件类型
    interface OperationType {
        // 新增
        int ADD = 0;

        // 修改
        int MODIFY = 1;

        // 删除
        int DELETE = 2;

        // 复制
        int COPY = 3;
    }

    // 数据通道标识
    interface Channel {
        // Hnid cid
        String CID_HNID = "cloud2024010401";

        // Note Pad cid
        String CID_NOTEPAD_MAIN = "cloud2024041501";

        // Note Pad cid
        String CID_NOTEPAD_TIME_MACHINE = "cloud2024041502";

        // 免费领取页 freePurchase
        String CID_FREEPURCHASE = "cloud2023103001";

        // 领券中心页 coupon
        String CID_COUPON = "cloud2023103002";

        // Hnid 客户端
        String SRC_CHANNEL_HNID = "hnid";

        // Note 记事本
        String SRC_CHANNEL_NOTEPAD = "notepad";

        /**
         * Values differ in letter case, for example note against hnCloud, so they must be copied
         * exactly.
         */
        String SRC_CHANNEL_NOTE = "note";

        String SRC_CHANNEL_DOCUMENT = "document";

        String SRC_CHANNEL_GALLERY = "gallery";

        String SRC_CHANNEL_FILEMANAGER = "filemanager";

        String SRC_CHANNEL_HNCLOUD = "hnCloud";

        // push
        String SRC_CHANNEL_PUSH = "push";

        // 免费领取页 freePurchase
        String SRC_CHANNEL_FREEPURCHASE = "freePurchase";

        // 领券中心页
        String SRC_CHANNEL_COUPON = "coupon";

        String SRC_CHANNEL_HNOFFICE_LAUNCHER = "hnofficelaucher";

        String SRC_CHANNEL_NOTIFICATION = "notification";
    }

    interface RoutePath {
        String ROUTE_HNMAIN = "hnMain";

        String ROUTE_CUSTOMER = "customerService";

        String ROUTE_WEB = "WebViewActivity";

        String ROUTE_REDEMPTION = "redemption";

        String ROUTE_SPACESHARE = "spaceshare";

        /**
         * freePurchase here and coupon below are the same strings as
         * Channel.SRC_CHANNEL_FREEPURCHASE and SRC_CHANNEL_COUPON, so a bare value cannot tell a
         * route from a source channel.
         */
        String ROUTE_FEEPURCHASE = "freePurchase";

        String ROUTE_COUPON = "coupon";

        String ROUTE_VIP_MAIN = "vipmain";

        String ROUTE_INCREASEENTRY = "increaseEntry";

        String ROUTE_SWITCH_GALLERY = "switchGallery";

        String ROUTE_RENEWAL_MANAGEMENT = "renewalManagement";
    }
}
