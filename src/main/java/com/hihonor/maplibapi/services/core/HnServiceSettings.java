/*
 * Forwards protocol settings to an IServiceSettings implementation looked up from MapLibEntry at
 * construction. When that lookup gave null, getHTTP and getHTTPS fall back to the local values 1
 * and 2, and setProtocol only logs.
 */
package com.hihonor.maplibapi.services.core;

import android.util.Log;

import com.hihonor.maplibapi.MapLibEntry;

/**
 * 描述: 服务协议（HTTP/HTTPS）设置
 */
public class HnServiceSettings {
    /**
     * tag
     */
    private static final String TAG = "HnServiceSettings";

    /**
     * HTTP 服务
     */
    private static final int HTTP_SERVICE = 1;

    /**
     * HTTPS 服务
     */
    private static final int HTTPS_SERVICE = 2;

    /**
     * Null when the lookup failed; it is never reassigned after the constructor, so the fallback
     * path lasts for the instance's whole life.
     */
    private IServiceSettings mServiceSettings;

    /**
     * 构造函数
     */
    public HnServiceSettings() {
        mServiceSettings = (IServiceSettings) MapLibEntry.getMapLibInstance("com.hihonor.maplib", IServiceSettings.class.getCanonicalName());
    }

    /**
     * 获取HTTP服务
     * 
     * @return HTTP
     */
    public int getHTTP() {
        if (mServiceSettings == null) {
            Log.e(TAG, "error HnServiceSettings getHTTP, mServiceSettings is null");
            // The local constant still gives callers a protocol value, though setProtocol on this
            // same instance will not apply it.
            return HTTP_SERVICE;
        }
        return mServiceSettings.getHTTP();
    }

    /**
     * 获取HTTPS服务
     * 
     * @return HTTPS
     */
    public int getHTTPS() {
        if (mServiceSettings == null) {
            Log.e(TAG, "error HnServiceSettings getHTTPS, mServiceSettings is null");
            return HTTPS_SERVICE;
        }
        return mServiceSettings.getHTTPS();
    }

    /**
     * 对协议进行设置
     * 
     * @param protocol 协议
     */
    public void setProtocol(int protocol) {
        if (mServiceSettings == null) {
            Log.e(TAG, "error HnServiceSettings setProtocol, mServiceSettings is null");
            return;
        }
        mServiceSettings.setProtocol(protocol);
    }

}
