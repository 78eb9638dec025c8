/*
 * Adapts the capability engine interface for SDK callers by validating requests, converting them
 * to the base engine request types and forwarding them to an ICapabilituEngineImpl built from the
 * configured endpoint. Remote status checks report back through an EngineListener created by init,
 * which parses the JSON result into a CheckCapabilityStatusResult for the caller's listener. Local
 * support checks run synchronously through LocalCapabilityChecker and need no engine. Each
 * checkCapabilityStatus and updateCapabilityRes call replaces the shared engine and listener
 * fields, so those fields hold only the most recent call's objects.
 */
package com.hihonor.intelligent.voicekit;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.AiCapablilityEngine;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voiceengine.impl.ICapabilituEngineImpl;
import com.hihonor.intelligent.voiceengine.impl.LocalCapabilityChecker;
import com.hihonor.intelligent.voiceengine.request.CheckCapabilityStatusRequest;
import com.hihonor.intelligent.voiceengine.request.CheckLocalCapabilitySupportedRequest;
import com.hihonor.intelligent.voiceengine.result.CheckCapabilityStatusResult;
import com.hihonor.intelligent.voiceengine.result.LocalCapabilityStatus;
import com.hihonor.intelligent.voiceengine.result.LocalStatuInfo;
import com.hihonor.voiceengine.base.request.UpdateCapabilityResRequest;
import com.hihonor.voiceengine.base.service.BaseEventListenerAdapter;

import util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import aidl.EngineListener;
import aidl.UpdateListener;

public class AiCapabilityEngineWrapper implements AiCapablilityEngine {
    private static final String TAG = "AiCapabilityEngineWrapper";
    private final VoiceKitConfig sdkConfig;
    private BaseEventListenerAdapter mAidlListenerAdapter;
    private EngineListener voiceEngineListener;
    private ICapabilituEngineImpl iCapabilituEngineImpl;

    public AiCapabilityEngineWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    /**
     * Builds a fresh EngineListener bound to this call's eventListener; it must run before the
     * engine call because voiceEngineListener is the object handed to the engine.
     */
    private void init(EventListener<CheckCapabilityStatusResult> eventListener) {
        voiceEngineListener = new EngineListener() {
            @Override
            public void onError(int errorCode, String message) {
                Log.i(TAG, "onError" + errorCode + " " + message);
                eventListener.onError(errorCode, message);
            }

            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "init result:" + result);
                // A null result or the literal "success" is only logged, and the caller's listener
                // then receives neither onEvent nor onError.
                if (result == null || result.equals("success")) {
                    Log.i(TAG, "return" + result);
                } else {
                    CheckCapabilityStatusResult checkCapabilityStatusResult = null;
                    // On a parse failure the caller gets error 9 and no onEvent.
                    try {
                        checkCapabilityStatusResult = GsonUtils.parseStrToObject(result, CheckCapabilityStatusResult.class).get();
                    } catch (NumberFormatException | JsonSyntaxException e) {
                        Log.i(TAG, "parse checkCapabilityStatusResult onError");
                        eventListener.onError(9, "");
                        return;
                    }
                    if (eventListener != null) {
                        eventListener.onEvent(checkCapabilityStatusResult);
                    }
                }
            }
        };
        mAidlListenerAdapter = new BaseEventListenerAdapter(voiceEngineListener);
    }

    @Override
    public void checkCapabilityStatus(CheckCapabilityStatusRequest request, Bundle extraData,
                                      EventListener<CheckCapabilityStatusResult> eventListener) {
        LogUtil.info(TAG, "checkCapabilityStatus start");
        // A null listener also enters this branch; the error is then only logged.
        if (eventListener == null || null == request || null == request.getCapabilitiyList()) {
            LogUtil.error(TAG, "checkCapabilityStatus error,parameter illegal");
            if (eventListener != null) {
                eventListener.onError(5, "parameter is null");
            }
            return;
        }

        //初始化发起请求的工具类并且赋值
        RequestParams param = new RequestParams();
        param.setEndpoint(sdkConfig.getEndpoint());
        // A new engine is built per call from the endpoint in sdkConfig, replacing any previous
        // one held in the field.
        iCapabilituEngineImpl = new ICapabilituEngineImpl(param);
        // Called before the request so that voiceEngineListener refers to this call's
        // eventListener when it is passed to the engine.
        this.init(eventListener);
        com.hihonor.voiceengine.base.request.CheckCapabilityStatusRequest checkCapabilityRes =
                new com.hihonor.voiceengine.base.request.CheckCapabilityStatusRequest();
        // The capability names from the SDK request are copied into the base request type without
        // filtering, unlike the local check, which skips empty names.
        checkCapabilityRes.setCapabilityNames(request.getCapabilitiyList());

        try {
            iCapabilituEngineImpl.checkCapabilityStatus(checkCapabilityRes, extraData, voiceEngineListener);
        } catch (RemoteException e) {
            Log.e(TAG, "send checkCapabilityStatus error");
            eventListener.onError(3, "listener is null");
        }
    }

    @Override
    public void checkLocalCapabilitySupported(CheckLocalCapabilitySupportedRequest request, Bundle extraData,
                                              EventListener<LocalCapabilityStatus> eventListener) {
        LogUtil.info(TAG, "checkLocalCapabilitySupported function");
        LocalCapabilityStatus localCapabilityStatus;
        // Unlike the remote check, an empty check list is also rejected here with error 5.
        if (eventListener == null || null == request || null == request.getCheckList() || request.getCheckList().isEmpty()) {
            LogUtil.error(TAG, "checkLocalCapabilitySupported input parameter illegal.");
            if (eventListener != null) {
                eventListener.onError(5, "parameter is invalid");
            }
            return;
        }
        // No endpoint or engine is involved; the result is built and delivered on the calling
        // thread before this method returns.
        List<String> capabilities = request.getCheckList();
        localCapabilityStatus = new LocalCapabilityStatus();
        List<LocalStatuInfo> capabilityStatusList = new ArrayList<>();
        for (String capability : capabilities) {
            // Null and empty names are skipped; for example, ["a", "", null] checks only "a".
            if (TextUtils.isEmpty(capability)) {
                continue;
            }
            LocalStatuInfo capabilityStatus = LocalCapabilityChecker.getCurLocalCapabilityStatus(capability);
            // Names for which the checker returns null are dropped, so the delivered list can be
            // shorter than the request, or even empty.
            if (capabilityStatus != null) {
                capabilityStatusList.add(capabilityStatus);
            }
        }
        localCapabilityStatus.setCheckStatusList(capabilityStatusList);
        eventListener.onEvent(localCapabilityStatus);
    }

    @Override
    public void updateCapabilityRes(UpdateCapabilityResRequest request, Bundle extraData, UpdateListener updateListener) {
        LogUtil.info(TAG, "updateCapabilityRes start");
        // Invalid input here, including a blank resource path, throws NullPointerException instead
        // of going to an error callback.
        if (request == null || StringUtils2.isNullOrEmpty(request.getResourcePath()) || updateListener == null) {
            LogUtil.error(TAG, "updateCapabilityRes error,parameter illegal");
            throw new NullPointerException();
        }

        //吧参数进行传递发起请求
        RequestParams param = new RequestParams();
        param.setEndpoint(sdkConfig.getEndpoint());
        iCapabilituEngineImpl = new ICapabilituEngineImpl(param);
        // This method reports nothing itself; progress and completion reach the caller only
        // through updateListener as handed to the engine.
        iCapabilituEngineImpl.updateCapabilityRes(request, extraData, updateListener);
        LogUtil.info(TAG, "updateCapabilityRes end");
    }
}
