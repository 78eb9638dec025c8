/*
 * Holds the result of a gray-release check: hit status, error code, task data, upgrade settings
 * and the text shown in the upgrade dialog. Lombok builds the accessors for every field except
 * isHit, whose getter and setter are written by hand.
 */
package com.hihonor.grayrelease.bean.dto;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * 灰度请求dto
 */
@Setter
@Getter
public class GrayTestResultDto {
    /**
     * 是否命中（访问方法为 getIsHit/setIsHit）
     */
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private boolean isHit;
    /**
     * 未命中错误码
     */
    private Integer hitErrorCode;
    /**
     * 任务编号
     */
    private String taskCode;
    /**
     * 应用版本号
     */
    private int appVersionCode;
    /**
     * 令牌
     */
    private String token;
    /**
     * 其他条件结果
     */
    private int otherConditionResult;
    /**
     * 任务状态
     */
    private int operateStatus;
    /**
     * OTA 升级类型
     */
    private Integer upgradeType;
    /**
     * CDN 地址
     */
    private String cdnAddress;
    /**
     * OTA 升级提示周期
     */
    private int updatePeriod;
    /**
     * OTA 升级提示策略
     */
    private int isStrategy;

    /**
     * Text that UpdateDialog puts into its title view.
     */
    private String dialogTitle;

    /**
     * Text that UpdateDialog puts into its scrollable body view.
     */
    private String dialogContent;

    /**
     * Written by hand so the names stay getIsHit and setIsHit; Lombok would otherwise name them
     * isHit and setHit.
     */
    public boolean getIsHit() {
        return isHit;
    }

    public void setIsHit(boolean isHit) {
        this.isHit = isHit;
    }
}
