/*
 * Holds the gateway base URLs and returns one either by gateway name or by a stored numeric
 * selector. getAccessUrl first has the subclass fill the fields through initAccessUrl while the
 * business or open-AI URL is empty, then matches the name against five known strings. Any other
 * name, null included, falls through to mappingUrlByGateWay, which uses the value from
 * setRequestGateWay. The data-platform URL is not kept in a field here and always comes from the
 * subclass through getDataPlatformUrl.
 */
package com.hihonor.intellianalytics.unifiedaccess.url;

import android.text.TextUtils;

/**
 * url管理抽象类
 */
public abstract class AbstractUrlManager {
    /**
     * 开放服务云:业务网关
     */
    protected volatile String accessUrl = "";

    /**
     * 云端:开放服务AI网关
     */
    protected String openAccessUrl = "";

    /**
     * 尊享分析网关:语音助手
     */
    protected String voiceUrl = "";

    /**
     * 比邻分析智能体接入网关
     */
    protected String officeUrl = "";

    /**
     * 办公/语音助手设置请求网关:1 开放AI、2 尊享 3 语音助手
     */
    private int requestGateWay;

    /**
     * 抽象方法。该方法由子类根据不同的地区实现。
     *
     */
    protected abstract String getDataPlatformUrl();

    /**
     * 抽象方法。该方法由子类根据不同的地区实现。
     */
    protected abstract void initAccessUrl();

    /**
     * 获取安全可信的域名
     */
    public String getAccessUrl(String gateWay) {
        // Checked on every call, so if loading left either field empty, a later call tries
        // initialization again.
        if (TextUtils.isEmpty(accessUrl) || TextUtils.isEmpty(openAccessUrl)) {
            initAccessUrl();
        }
        if ("businessGateway".equals(gateWay)) {
            return accessUrl;
        } else if ("openAiGateway".equals(gateWay)) {
            return openAccessUrl;
        } else if ("dataPlatformGateway".equals(gateWay)) {
            return getDataPlatformUrl();
        } else if ("voiceGateway".equals(gateWay)) {
            return voiceUrl;
        } else if ("officeGateway".equals(gateWay)){
            return officeUrl;
        }
        return mappingUrlByGateWay();
    }

    /**
     * 设置请求网关
     *
     * @param requestGateWay 请求网关,具体值如下：
     *                       1 开放AI网关;
     *                       2 数据平台网关;
     *                       3 语音助手网关;
     *                       4 办公网关
     */
    public void setRequestGateWay(int requestGateWay) {
        this.requestGateWay = requestGateWay;
    }

    private String mappingUrlByGateWay() {
        // 根据网关动态切换
        String url;
        // The int default 0, or any value outside 1 to 4, yields accessUrl; after
        // setRequestGateWay(3), getAccessUrl("other") returns voiceUrl.
        if (requestGateWay == 1) {
            url = openAccessUrl;
        } else if (requestGateWay == 2) {
            url = getDataPlatformUrl();
        } else if (requestGateWay == 3) {
            url = voiceUrl;
        } else if (requestGateWay == 4) {
            url = officeUrl;
        } else {
            url = accessUrl;
        }
        return url;
    }
}
