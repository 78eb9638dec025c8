/*
 * Carries the server's single-file chunking threshold and the membership level, alongside the
 * status fields inherited from BaseResult.
 */
package com.hihonor.android.hncloud.sync.bean;

/**
 * 服务端返回文件分块阈值
 */
public class SingleFileLimitResult extends BaseResult {

    /**
     * 文件分块阈值
     */
    private int singleFileLimitSize;

    /**
     * 会员等级
     */
    private int privilegeLevel;

    /**
     * No unit conversion is done here; callers get the raw int that was set.
     */
    public int getSingleFileLimitSize() {
        return this.singleFileLimitSize;
    }

    public int getPrivilegeLevel() {
        return privilegeLevel;
    }

    public void setSingleFileLimitSize(int singleFileLimitSize) {
        this.singleFileLimitSize = singleFileLimitSize;
    }

    public void setPrivilegeLevel(int privilegeLevel) {
        this.privilegeLevel = privilegeLevel;
    }

    @Override
    public String toString() {
        // Prints both own fields before the inherited httpStatus, businessCode and message.
        return "SingleFileLimitResult{" + "singleFileLimitSize=" + singleFileLimitSize + "privilegeLevel=" + privilegeLevel + ", httpStatus=" + httpStatus + ", businessCode=" + businessCode + ", message='" + message + '\'' + '}';
    }

}
