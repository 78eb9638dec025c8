/*
 * Declares the contract for on-device AI capabilities: querying a capability's status, checking
 * whether a local capability is supported, and updating capability resources. Each call takes a
 * request object plus a Bundle of extra parameters and returns nothing, so all results come back
 * through the listener.
 */
package com.hihonor.intelligent.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.voiceengine.request.CheckCapabilityStatusRequest;
import com.hihonor.intelligent.voiceengine.request.CheckLocalCapabilitySupportedRequest;
import com.hihonor.intelligent.voiceengine.result.CheckCapabilityStatusResult;
import com.hihonor.intelligent.voiceengine.result.LocalCapabilityStatus;
import com.hihonor.voiceengine.base.request.UpdateCapabilityResRequest;

import aidl.UpdateListener;

/**
 * 查询端侧AI能力支持情况，触发端侧AI能力切换结果的接口
 */
public interface AiCapablilityEngine {
    void checkCapabilityStatus(CheckCapabilityStatusRequest request, Bundle bundle,
           EventListener<CheckCapabilityStatusResult> eventListener);
    void checkLocalCapabilitySupported(CheckLocalCapabilitySupportedRequest request,
           Bundle bundle, EventListener<LocalCapabilityStatus> eventListener);
    /**
     * Unlike the two checks above, this reports through the aidl UpdateListener instead of a typed
     * EventListener.
     */
    void updateCapabilityRes(UpdateCapabilityResRequest request, Bundle bundle,
                             UpdateListener eventListener);
}
