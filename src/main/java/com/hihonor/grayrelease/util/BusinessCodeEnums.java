/*
 * Pairs each tracking event or gray-check failure with a numeric code and a Chinese description.
 * Codes 200001 to 200012 mark steps of the request, download, install and uninstall flow. The
 * entries after them describe why a gray check did not hit. Nothing here maps a number back to an
 * entry; callers read getCode and getMessage from a constant they already hold.
 */
package com.hihonor.grayrelease.util;

/**
 * 埋点事件id
 */

public enum BusinessCodeEnums {

    /**
     * 灰度请求前上报埋点
     */
    DISTRIBUTE_EVENT_API_START(200001, "灰度请求开始"),

    /**
     * 灰度命中上报埋点
     */
    DISTRIBUTE_EVENT_GRAY_RELEASE_TEST_HIT(200002, "灰度命中"),

    /**
     * 灰度未命中上报埋点
     */
    DISTRIBUTE_EVENT_GRAY_RELEASE_TEST_NOT_HIT(200003, "灰度未命中"),

    /**
     * 开始下载应用
     */
    DISTRIBUTE_EVENT_START_DOWNLOAD(200004, "触发下载"),

    /**
     * 完成应用下载
     */
    DISTRIBUTE_EVENT_END_DOWNLOAD(200005, "下载完成"),

    /**
     * 开始安装应用
     */
    DISTRIBUTE_EVENT_START_INSTALL(200006, "开始安装"),

    /**
     * 完成应用安装
     */
    DISTRIBUTE_EVENT_INSTALL_SUCCESS(200007, "安装成功"),

    /**
     * 安装失败
     */
    DISTRIBUTE_EVENT_INSTALL_ERROR(200008, "安装失败"),

    /**
     * 灰度请求异常
     */
    DISTRIBUTE_EVENT_API_ERROR(200009, "灰度请求异常"),

    /**
     * 权限不足
     */
    DISTRIBUTE_EVENT_PERMISSION_ERROR(200010, "没有权限"),

    /**
     * 下载失败
     */
    DISTRIBUTE_EVENT_DOWNLOADING_ERROR(200011, "下载失败"),

    /**
     * 卸载失败
     */
    DISTRIBUTE_EVENT_UNINSTALL_ERROR(200012, "卸载失败"),


    // 灰度校验命中异常errorCode

    /**
     * 应用包为空.
     */
    HIT_APPPACKAGE_ERROR(200013, "应用包为空"),
    /**
     * 任务code错误
     */
    HIT_TASKCODE_ERROR(200014, "找不到运行中的任务编码"),

    /**
     * taskmap为空错误.
     */
    HIT_TASKMAP_ERROR(200015, "找不到运行中的任务信息"),

    /**
     * 校验用户范围失败
     */
    HIT_USERTYPE_ERROR(200016, "校验用户范围失败"),

    /**
     * 校验应用版本失败
     */
    HIT_APPVERSION_ERROR(200017, "校验应用版本失败"),

    /**
     * 系统版本为空
     */
    HIT_SYSTEMVERSION1_ERROR(200018, "系统版本为空"),

    /**
     * 校验系统特性版本失败
     */
    HIT_SYSTEMVERSION2_ERROR(200019, "校验系统特性版本失败"),

    /**
     * 校验系统编译版本失败
     */
    HIT_SYSTEMVERSION3_ERROR(200020, "校验系统编译版本失败"),

    /**
     * 任务的系统版本不正确
     */
    HIT_SYSTEMVERSION4_ERROR(200021, "任务的系统版本不正确"),

    /**
     * 校验机型失败
     */
    HIT_PRODUCTNAMES_ERROR(200022, "校验机型失败"),


    /**
     * 校验规则失败
     */
    HIT_RULEOPTIONS_ERROR(200023, "校验规则失败"),

    /**
     * 用户量为0
     */
    HIT_USERNUM1_ERROR(200024, "用户量为0"),

    /**
     * 校验用户量失败
     */
    HIT_USERNUM2_ERROR(200025, "校验用户量失败"),

    /**
     * 发布方式不正确。
     */
    HIT_RELEASETYPE_ERROR(200026, "发布方式不正确"),

    /**
     * 已经命中过了
     */
    HIT_HASINSET_ERROR(200027, "已经命中过了"),

    /**
     * 地域信息为空
     */
    HIT_REGIONINFO1_ERROR(200028, "地域信息为空"),

    /**
     * 校验地域失败
     */
    HIT_REGIONINFO2_ERROR(200029, "校验地域失败"),

    /**
     * 地域人数已满
     */
    HIT_REGIONINFO3_ERROR(200031, "地域人数已满"),

    /**
     * 校验画像失败
     */
    HIT_PORTTAIT_ERROR(200030, "校验画像失败"),

    /**
     * sdk入参为空
     */
    HIT_SDK_NULL_ERROR(200032, "sdk入参为空"),

    /**
     * 下发用户数已满
     */
    HIT_GRAYCOUNT_ERROR(200031,"下发用户数已满");
    /**
     * Numeric event or error id; only the constructor sets it, and no method changes it.
     */
    private int code;

    /**
     * Human-readable description paired with code; it is also set only by the constructor.
     */
    private String message;

    /**
     * Enum constructors are implicitly private, so the constants listed above are the only values.
     */
    BusinessCodeEnums(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Returns the numeric id, for example 200002 for DISTRIBUTE_EVENT_GRAY_RELEASE_TEST_HIT.
     */
    public int getCode() {
        return this.code;
    }

    /**
     * Returns the description, for example 灰度命中 for that same constant.
     */
    public String getMessage() {
        return this.message;
    }
}
