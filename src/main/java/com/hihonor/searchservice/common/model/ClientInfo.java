/*
 * Identifies who sent a search request by remote device id, process id, calling package, client id
 * and user id, with a separate permission flag. Two instances are equal when the first five fields
 * match. The permission flag takes no part in equals, hashCode or toString.
 */
package com.hihonor.searchservice.common.model;

import java.util.Objects;

/**
 * 检索请求的客户端信息
 */
public class ClientInfo {
    /**
     * 检索请求来自本机检索
     */
    public final static String LOCAL_DEVICE = "localDevice";
    /**
     * 终端ID（远端设备ID）
     */
    private String deviceId;
    /**
     * 标记检索请求进程
     */
    private int pid;
    /**
     * 标记检索请求的包名
     */
    private String callingPkg;
    /**
     * 传递检索请求的客户端ID
     */
    private String clientId;
    /**
     * 标记检索请求来自哪一个用户
     */
    private int userId;
    /**
     * 权限标识
     */
    private boolean permission;

    public ClientInfo(String deviceId, int pid, String callingPkg, String clientId, int userId, boolean permission) {
        this.deviceId = deviceId;
        this.pid = pid;
        this.callingPkg = callingPkg;
        this.clientId = clientId;
        this.userId = userId;
        this.permission = permission;
    }

    public ClientInfo() {
    }

    /**
     * Leaves deviceId null and permission false, so the result equals only instances whose
     * deviceId is also null.
     */
    public ClientInfo(int pid, String callingPkg, String clientId, int userId) {
        this.pid = pid;
        this.callingPkg = callingPkg;
        this.clientId = clientId;
        this.userId = userId;
    }

    /**
     * permission is left out, so two requests that differ only in that flag compare equal. userId
     * goes through Objects.equals as a boxed int.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClientInfo)) {
            return false;
        }
        ClientInfo that = (ClientInfo) o;
        return pid == that.pid &&
                Objects.equals(deviceId, that.deviceId) &&
                Objects.equals(callingPkg, that.callingPkg) &&
                Objects.equals(clientId, that.clientId) &&
                Objects.equals(userId, that.userId);
    }

    /**
     * 获取调用方包名
     *
     * @return callingPkg
     */
    public String getCallingPkg() {
        return callingPkg;
    }

    /**
     * 获取客户端id
     *
     * @return clientId
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * 获取当前设备id
     *
     * @return deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 获取当前进程id
     *
     * @return pid
     */
    public int getPid() {
        return pid;
    }

    /**
     * 获取当前用户id
     *
     * @return userId
     */
    public int getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, which keeps the two consistent. Each
        // of those fields has a setter, so the hash changes whenever any of them is set.
        return Objects.hash(deviceId, pid, callingPkg, clientId, userId);
    }

    /**
     * This flag is not part of equals, hashCode or toString.
     */
    public boolean isPermission() {
        return permission;
    }

    public void setCallingPkg(String callingPkg) {
        this.callingPkg = callingPkg;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPermission(boolean permission) {
        this.permission = permission;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Joins the five compared fields with underscores. new ClientInfo(123, "pkg", "c1", 0)
        // prints ClientInfo[null_123_pkg_c1_0] because deviceId is unset.
        return "ClientInfo[" + deviceId + "_" + pid + "_" + callingPkg + "_" + clientId + "_" + userId + ']';
    }
}
