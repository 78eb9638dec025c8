/*
 * Holds the gateway base URLs and the country or area that decides whether the device counts as
 * overseas, and picks one URL for a caller. Subclasses fill the URL fields in initAccessUrl and
 * supply the data platform URL. getAccessUrl runs that fill lazily while the business or open URL
 * is still empty, then selects a URL by gateway name, falling back to the numeric gateway set
 * through setRequestGateWay.
 */
package com.hihonor.voiceaccess.url;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.framework.network.grs.GrsApp;
import com.hihonor.voiceaccess.utils.EnvironmentUtil;

public abstract class AbstractUrlManager {
    /**
     * businessGateway 对应的地址
     */
    protected volatile String accessUrl = "";

    /**
     * openAiGateway 对应的地址
     */
    protected String openAccessUrl = "";

    /**
     * voiceGateway 对应的地址
     */
    protected String voiceUrl = "";

    /**
     * 是否是在海外，默认是海外
     */
    private boolean isOversea = true;
    /**
     * 当地国家或地区
     */
    private String countriesOrAreas;

    /**
     * Read only when getAccessUrl gets an unrecognised name: 1 selects open, 2 data platform, 3
     * voice, and anything else, including the default 0, business.
     */
    private int requestGateWay;

    protected abstract String getDataPlatformUrl();

    protected abstract void initAccessUrl();

    private String mappingUrlByGateWay() {
        if (requestGateWay == 1) {
            return openAccessUrl;
        } else if (requestGateWay == 2) {
            return getDataPlatformUrl();
        } else if (requestGateWay == 3) {
            return voiceUrl;
        } else {
            return accessUrl;
        }
    }

    public String getAccessUrl(String gateWay) {
        // Empty also covers null, so a lookup that left either field null is retried on the next
        // call.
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
        } else {
            return mappingUrlByGateWay();
        }
    }

    /**
     * get countriesOrAreas
     *
     * @return countriesOrAreas
     */
    public String getCountriesOrAreas() {
        // Asks GRS for the issue country code on first use; with no app context the value stays
        // unset and null or empty is returned.
        if (TextUtils.isEmpty(countriesOrAreas)) {
            Context context = EnvironmentUtil.getAppContext();
            if (context != null) {
                setCountriesOrAreas(GrsApp.getInstance().getIssueCountryCode(context, true));
            }
        }
        return countriesOrAreas;
    }

    /**
     * 判断是否在海外
     *
     * @return 是否在海外
     */
    public boolean isOversea() {
        return isOversea;
    }

    /**
     * 设置当地国家或地区
     *
     * @param countriesOrAreas 当地国家或地区
     */
    public void setCountriesOrAreas(String countriesOrAreas) {
        this.countriesOrAreas = countriesOrAreas;
        // Only the exact string "CN" marks the device as domestic; null, lowercase or any other
        // code keeps it overseas.
        isOversea = !"CN".equals(countriesOrAreas);
    }

    /**
     * 设置请求网关
     *
     * @param requestGateWay requestGateWay
     */
    public void setRequestGateWay(int requestGateWay) {
        this.requestGateWay = requestGateWay;
    }
}
