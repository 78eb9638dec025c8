package com.hihonor.grayrelease.bean.dto;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * 埋点信息dto
 */
@Setter
@Getter
public class LogInfo {
    /**
     * 包名
     */
    private String appPackage;
    /**
     * SDK侧的任务编码
     */
    private String taskCode;
    /**
     * 应用当前版本号
     */
    private long appVersion;
    /**
     * 系统版本号
     */
    private String systemVersion;
    /**
     * 事件ID
     */
    private int eventId;
    /**
     * 云侧任务编码
     */
    private String oceanSn;
    /**
     * 设备标识
     */
    private String portraySn;
    /**
     * 发生时间
     */
    private Date happenTime;
    /**
     * 机型
     */
    private String productName;
}
