/*
 * Shared constants for the gray-release test flow: SharedPreferences key names, request intervals
 * in milliseconds, JSON keys for the API result, default retry counts and numeric event codes for
 * each stage. The class holds no logic, and each value is a compile-time constant. The event codes
 * are not declared in numeric order.
 */
package com.hihonor.grayrelease.util;

/**
 * 灰度测试参数常量类
 */
public class GrayReleaseConstant {
    // 灰度测试统计数据文件json数据的name
    public static final String DISTRIBUTE_LOGINFO_DATA_KEY = "grayReleaseTestLogInfos";
    // 灰度测试统计数据SP的key
    public static final String DISTRIBUTE_LOGINFO_DATA_SP_KEY = "grayReleaseTestLogInfoName";
    // 灰度测试取消请求缓存
    public static final String CANCEL_CACHE_DATA_SP_KEY = "grayReleaseTestCancelCache";
    // 灰度测试请求结果缓存
    public static final String EXIST_CACHE_DATA_SP_KEY = "grayReleaseTestExistCache";
    // 灰度请求的间隔时间，单位毫秒
    public static final int GRAY_TIME_INTERVAL_TEN_MINUTE = 10 * 60 * 1000;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, which fits in an int (max about 2.147e9). The ten-minute
     * value above is 600,000.
     */
    public static final int GRAY_TIME_INTERVAL_ONE_DAY = 24 * 60 * 60 * 1000;
    // 请求灰度测试API的相关SP的key
    public static final String LATEST_TIME_REQ_GRAY_RELEASE_TEST_SP_KEY = "latestTimeReqGrayReleaseTest";
    public static final String LATEST_TIME_REQ_HIT_GRAY_RELEASE_TEST_SP_KEY = "latestTimeReqHitGrayReleaseTest";
    public static final String LATEST_TIME_REQ_API_START_GRAY_RELEASE_TEST_SP_KEY =
            "latestTimeReqApiStartGrayReleaseTest";
    public static final String LATEST_TIME_REQ_API_END_GRAY_RELEASE_TEST_SP_KEY =
            "latestTimeReqApiEndGrayReleaseTest";
    // 灰度测试结果返回信息的相关key与取值
    public static final int DISTRIBUTE_RESULT_CODE_SUCCESS = 0;
    /**
     * Key of the result code in the API response; it pairs with DISTRIBUTE_RESULT_CODE_SUCCESS (0)
     * above.
     */
    public static final String DISTRIBUTE_RESULT_CODE_KEY = "code";
    public static final String DISTRIBUTE_RESULT_DATA_KEY = "data";
    public static final int GRAY_RELEASE_CURRENT_API_VERSION = 2;
    // 旧灰度测试配置的数据key
    public static final String GRAY_RELEASE_TEST_OLD_TEST_CONFIG = "oldTestConfig";
    // 灰度测试流程数据缓存的key
    public static final String DISTRIBUTE_TEST_PROCESS_DATA_KEY = "grayReleaseTestProcessInfos";
    // 默认重试下载次数
    public static final int RETRY_DOWNLOAD_TIME = 3;
    // 默认重新加载下载的次数
    public static final int RELOAD_DOWNLOAD_TIME = 1;
    // 灰度测试中的节点事件
    // 接口初始化(灰度接口API)
    public static final int DISTRIBUTE_EVENT_API_START = 200001;
    // 命中灰度(灰度接口API)
    public static final int DISTRIBUTE_EVENT_GRAY_RELEASE_TEST_HIT = 200002;
    // 命中灰度但安装策略不支持（灰度接口API）
    public static final int HIT_INSTALL_STRATEGY_NOT_SUPPORTED = 200102;
    // 未命中灰度（灰度接口API）
    public static final int DISTRIBUTE_EVENT_GRAY_RELEASE_TEST_NOT_HIT = 200003;
    // 请求失败(灰度接口API)
    public static final int DISTRIBUTE_EVENT_API_ERROR = 200009;
    // 开始下载
    public static final int DISTRIBUTE_EVENT_START_DOWNLOAD = 200004;
    // 结束下载
    public static final int DISTRIBUTE_EVENT_END_DOWNLOAD = 200005;
    // 开始安装
    public static final int DISTRIBUTE_EVENT_START_INSTALL = 200006;
    // 安装成功
    public static final int DISTRIBUTE_EVENT_INSTALL_SUCCESS = 200007;
    // 安装失败
    public static final int DISTRIBUTE_EVENT_INSTALL_ERROR = 200008;
    // 权限不足
    public static final int DISTRIBUTE_EVENT_PERMISSION_ERROR = 200010;
    // 下载失败
    public static final int DISTRIBUTE_EVENT_DOWNLOADING_ERROR = 200011;
    // 卸载失败
    public static final int DISTRIBUTE_EVENT_UNINSTALL_ERROR = 200012;
    // 取消安装事件
    public static final int DISTRIBUTE_EVENT_CANCEL_INSTALL = 200013;
    // 下载结束时出错
    public static final int DISTRIBUTE_EVENT_DOWNLOADING_END_ERROR = 200101;
    // 安装器协议错误
    public static final int DISTRIBUTE_EVENT_INSTALLER_PROTOCOL_ERROR = 200100;
}
