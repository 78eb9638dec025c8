/*
 * Adds a privilege level, its display name and a share-space status to the HTTP status, business
 * code and message inherited from BaseResult. Plain getters and setters fill it, and toString
 * prints all six values on one line.
 */
package com.hihonor.android.hncloud.sync.bean;

public class VipInfoResult extends BaseResult {
    // 特权等级
    private int privilegeLevel;

    // 特权等级名称
    private String levelName;

    // 共享空间状态，取值见 SyncConstants.ShareSpaceStatus
    private int shareSpaceStatus;

    public String getLevelName() {
        return levelName;
    }

    public int getPrivilegeLevel() {
        return privilegeLevel;
    }

    public int getShareSpaceStatus() {
        return shareSpaceStatus;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setPrivilegeLevel(int privilegeLevel) {
        this.privilegeLevel = privilegeLevel;
    }

    /**
     * Any int is accepted: values outside SyncConstants.ShareSpaceStatus (0 default, 1 member, 2
     * owner) are stored unchanged.
     */
    public void setShareSpaceStatus(int shareSpaceStatus) {
        this.shareSpaceStatus = shareSpaceStatus;
    }

    @Override
    public String toString() {
        // Labels differ from field names: privilegeLevel 3, levelName "Gold" and shareSpaceStatus
        // 2 print as level=3, levelName='Gold', status=2, followed by the inherited fields.
        return "GradeInfoResult{" + "level=" + privilegeLevel + ", levelName='" + levelName + '\'' + ", status="
                + shareSpaceStatus + ", httpStatus=" + httpStatus + ", businessCode=" + businessCode + ", message='"
                + message + '\'' + '}';
    }
}
