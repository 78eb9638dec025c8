/*
 * Sends event-extraction and event-label requests to an on-device NluClient and returns its answer
 * unchanged. Both methods share one guard, which returns "" without calling the client when the
 * request cannot run.
 */
package com.hihonor.intelligent.nlu.impl;

import com.hihonor.intelligent.nlu.interfaces.ICommonNluAbility;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.StringUtil;
import com.hihonor.voicekit.nlu.NluClient;

public class DeviceNluAbilityImpl implements ICommonNluAbility {
    private static final String TAG = "DeviceNluAbilityImpl";

    private NluClient nluServiceClient;

    public DeviceNluAbilityImpl() {}

    public DeviceNluAbilityImpl(NluClient nluServiceClient) {
        this.nluServiceClient = nluServiceClient;
    }

    /**
     * Returns true when the request must be refused. It checks, in order, a null client, a service
     * that is not available, and empty text. An instance built with the no-argument constructor
     * therefore always returns "".
     */
    private boolean checkRequestAbnormal(String jsonText) {
        if (nluServiceClient == null) {
            LogUtil.error(TAG, "nluServiceClient is null");
            return true;
        }
        if (!nluServiceClient.isServiceAvailable()) {
            LogUtil.error(TAG, "nluServiceClient is not connected");
            return true;
        }
        if (StringUtil.isEmpty(jsonText)) {
            LogUtil.error(TAG, "jsonText is empty");
            return true;
        }
        return false;
    }

    @Override
    public String getEventExtraction(String jsonText) {
        if (checkRequestAbnormal(jsonText)) {
            return "";
        }
        return nluServiceClient.eventExtraction(jsonText);
    }

    @Override
    public String getEventLabel(String jsonText) {
        if (checkRequestAbnormal(jsonText)) {
            return "";
        }
        return nluServiceClient.getEventLabel(jsonText);
    }
}
