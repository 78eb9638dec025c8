/*
 * Single process-wide entry point that routes authentication, request and upload calls to AK/SK or
 * PKI handlers chosen by the caller's auth type. init must run first. It stores the context and
 * business identifier in EnvironmentUtil, sets the gateway on AccessUrlManager, turns the int
 * selector into a gateway name and creates the handler objects. Double-checked locking means only
 * the first accepted init call takes effect. Auth, request and upload calls then check the init
 * flag, network connectivity and auth type in that order, and return an error response when one
 * fails. The async variants run the same work on a shared thread pool and pass the result to the
 * callback.
 */
package com.hihonor.voiceaccess;

import android.text.TextUtils;

import com.hihonor.voiceaccess.access.AccessCodeDesc;
import com.hihonor.voiceaccess.access.VoiceAccessByteRequest;
import com.hihonor.voiceaccess.access.VoiceAccessCallback;
import com.hihonor.voiceaccess.access.VoiceAccessContext;
import com.hihonor.voiceaccess.access.VoiceAccessFileRequest;
import com.hihonor.voiceaccess.access.VoiceAccessResponse;
import com.hihonor.voiceaccess.access.aksk.AccessByAkSkService;
import com.hihonor.voiceaccess.access.pki.AccessByPkiService;
import com.hihonor.voiceaccess.auth.AuthCodeDesc;
import com.hihonor.voiceaccess.auth.VoiceAccessAuthCallback;
import com.hihonor.voiceaccess.auth.VoiceAccessAuthResp;
import com.hihonor.voiceaccess.auth.pki.AuthByPki;
import com.hihonor.voiceaccess.http.NetworkRequestManager;
import com.hihonor.voiceaccess.url.AccessUrlManager;
import com.hihonor.voiceaccess.utils.EnvironmentUtil;
import com.hihonor.voiceaccess.utils.ThreadPoolExecutorUtil;
import com.hihonor.voiceaccess.utils.log.RunLog;
import com.hihonor.voiceaccess.utils.terminal.NetworkUtil;

import v6.b_2;

/**
 * 入口类
 *
 */
public class VoiceAccessService {

    private static final String TAG = VoiceAccessService.class.getSimpleName();

    /**
     * Guards initMain so that concurrent init calls run it at most once.
     */
    private final Object initLock = new Object();

    /**
     * Volatile, so a thread that reads true also sees the handlers and gateway name that initMain
     * wrote before the flag was set.
     */
    private volatile boolean isInit;

    /**
     * Gateway name from convertRequestGateWay, empty until init. It is the default gateway for
     * authAsync and authSync when none is given, and it is what getDefaultGateWay returns.
     */
    private String initRequestGateWay = "";

    private AccessByAkSkService accessByAkSkService;

    private AuthByPki authByPki;

    private AccessByPkiService accessByPkiService;

    private VoiceAccessService() {
    }

    /**
     * The checks run in a fixed order. An uninitialised service reports HAS_NOT_INIT even with no
     * network, and a null type is reported only once both earlier checks pass. AK_SK is refused
     * with UN_MATCHING_AUTH_TYPE; only PKI reaches AuthByPki, which receives the given gateway
     * name.
     */
    private VoiceAccessAuthResp auth(VoiceAccessAuthType voiceAccessAuthType, String requestGateWay) {
        if (!isInit) {
            RunLog.e(TAG, "auth: init failed");
            return new VoiceAccessAuthResp(AuthCodeDesc.HAS_NOT_INIT);
        }
        if (!NetworkUtil.isNetworkConnected(EnvironmentUtil.getAppContext())) {
            RunLog.e(TAG, "auth: network is not connected");
            return new VoiceAccessAuthResp(AuthCodeDesc.NET_DISCONNECT);
        }
        if (voiceAccessAuthType == null) {
            RunLog.e(TAG, "auth: auth type is null");
            return new VoiceAccessAuthResp(AuthCodeDesc.UN_MATCHING_AUTH_TYPE);
        }
        switch (voiceAccessAuthType) {
            case AK_SK:
                RunLog.e(TAG, "auth type ak/sk is deprecated");
                return new VoiceAccessAuthResp(AuthCodeDesc.UN_MATCHING_AUTH_TYPE);
            case PKI:
                return authByPki.auth(requestGateWay);
            default:
                return new VoiceAccessAuthResp(AuthCodeDesc.UN_MATCHING_AUTH_TYPE);
        }
    }

    /**
     * For example, 2 gives dataPlatformGateway, while 0 (the unset Builder default), negatives or
     * 4 all fall through to businessGateway.
     */
    private String convertRequestGateWay(int requestGateWay) {
        if (requestGateWay == 1) {
            return "openAiGateway";
        } else if (requestGateWay == 2) {
            return "dataPlatformGateway";
        } else if (requestGateWay == 3) {
            return "voiceGateway";
        } else {
            return "businessGateway";
        }
    }

    /**
     * Holder idiom: the JVM creates the instance when this class is first loaded, which happens on
     * the first getInstance call. Class initialisation makes that creation thread-safe without a
     * lock.
     */
    private static class VoiceAccessServiceHolder {
        private static VoiceAccessService instance = new VoiceAccessService();
    }

    public static VoiceAccessService getInstance() {
        return VoiceAccessServiceHolder.instance;
    }

    /**
     * The context is stored first so that later network checks through
     * EnvironmentUtil.getAppContext can use it. The gateway name is computed before AuthByPki is
     * built because AuthByPki receives it. The optional b_2 value is handed to
     * NetworkRequestManager on a pool thread, so init returns without waiting for that work.
     */
    private void initMain(VoiceAccessConf conf) {
        RunLog.i(TAG, "init main context is " + conf.getContext());
        EnvironmentUtil.setAppContext(conf.getContext());
        EnvironmentUtil.setBusinessIdentifier(conf.getBusinessIdentifier());
        AccessUrlManager.getInstance().setRequestGateWay(conf.getRequestGateWay());
        initRequestGateWay = convertRequestGateWay(conf.getRequestGateWay());
        RunLog.i(TAG, "initRequestGateWay : " + initRequestGateWay);

        accessByAkSkService = new AccessByAkSkService();
        authByPki = new AuthByPki(initRequestGateWay);
        accessByPkiService = new AccessByPkiService();
        b_2 configItem = conf.getEnableLoadConfig();
        if (configItem != null) {
            ThreadPoolExecutorUtil.getInstance().getThreadPool().execute(() -> NetworkRequestManager.getInstance().init(configItem));
        }
    }

    /**
     * Returns null when the service is ready. Otherwise the first failing check decides the
     * response code, in the same order as auth but with AccessCodeDesc codes.
     */
    private VoiceAccessResponse isErrorParam(VoiceAccessAuthType authType) {
        if (!isInit) {
            RunLog.e(TAG, "isErrorParam: init failed");
            return new VoiceAccessResponse(AccessCodeDesc.HAS_NOT_INIT);
        }

        if (!NetworkUtil.isNetworkConnected(EnvironmentUtil.getAppContext())) {
            RunLog.e(TAG, "isErrorParam: network is not connected");
            return new VoiceAccessResponse(AccessCodeDesc.NET_DISCONNECT);
        }

        if (authType == null) {
            RunLog.e(TAG, "isErrorParam: auth type is null");
            return new VoiceAccessResponse(AccessCodeDesc.UN_MATCHING_AUTH_TYPE);
        }

        return null;
    }

    /**
     * Validation happens before dispatch, so the handlers only receive calls made after init, with
     * a network connection and a non-null auth type.
     */
    private VoiceAccessResponse request(VoiceAccessContext voiceAccessContext, String requestBody) {
        VoiceAccessResponse errorParam = isErrorParam(voiceAccessContext.getAuthType());
        if (null != errorParam) {
            return errorParam;
        }
        switch (voiceAccessContext.getAuthType()) {
            case AK_SK:
                return accessByAkSkService.execute(voiceAccessContext, requestBody);
            case PKI:
                return accessByPkiService.execute(voiceAccessContext, requestBody);
            default:
                RunLog.e(TAG, "request: unsupported auth type: " + voiceAccessContext.getAuthType());
                return new VoiceAccessResponse(AccessCodeDesc.UN_MATCHING_AUTH_TYPE);
        }
    }

    /**
     * A null request is rejected with UPLOAD_FILES_EMPTY before the init and network checks run,
     * so that code is returned even when the service is not initialised.
     */
    private VoiceAccessResponse uploadBytes(VoiceAccessContext voiceAccessContext, VoiceAccessByteRequest request) {
        if (request == null) {
            RunLog.e(TAG, "uploadBytes: request is null");
            return new VoiceAccessResponse(AccessCodeDesc.UPLOAD_FILES_EMPTY);
        }
        VoiceAccessResponse errorParam = isErrorParam(voiceAccessContext.getAuthType());
        if (null != errorParam) {
            return errorParam;
        }
        switch (voiceAccessContext.getAuthType()) {
            case AK_SK:
                return accessByAkSkService.executeUploadBytes(voiceAccessContext, request);
            case PKI:
                return accessByPkiService.executeUploadBytes(voiceAccessContext, request);
            default:
                RunLog.e(TAG, "uploadBytes: unsupported auth type: " + voiceAccessContext.getAuthType());
                return new VoiceAccessResponse(AccessCodeDesc.UN_MATCHING_AUTH_TYPE);
        }
    }

    /**
     * Same order as uploadBytes: a null request gives UPLOAD_FILES_EMPTY before any readiness
     * check.
     */
    private VoiceAccessResponse uploadFiles(VoiceAccessContext voiceAccessContext, VoiceAccessFileRequest request) {
        if (request == null) {
            RunLog.e(TAG, "uploadFiles: request is null");
            return new VoiceAccessResponse(AccessCodeDesc.UPLOAD_FILES_EMPTY);
        }
        VoiceAccessResponse errorParam = isErrorParam(voiceAccessContext.getAuthType());
        if (null != errorParam) {
            return errorParam;
        }
        switch (voiceAccessContext.getAuthType()) {
            case AK_SK:
                return accessByAkSkService.executeUploadFiles(voiceAccessContext, request);
            case PKI:
                return accessByPkiService.executeUploadFiles(voiceAccessContext, request);
            default:
                RunLog.e(TAG, "uploadFiles: unsupported auth type: " + voiceAccessContext.getAuthType());
                return new VoiceAccessResponse(AccessCodeDesc.UN_MATCHING_AUTH_TYPE);
        }
    }

    /**
     * Returns at once; a null callback means nothing is scheduled and no result is ever produced.
     * initRequestGateWay is read when the task runs on the pool thread, not at call time.
     */
    public void authAsync(VoiceAccessAuthType voiceAccessAuthType, VoiceAccessAuthCallback callback) {
        if (callback == null) {
            RunLog.e(TAG, "auth callback is null");
            return;
        }
        ThreadPoolExecutorUtil.getInstance().getThreadPool().execute(() -> callback.onResult(auth(voiceAccessAuthType, initRequestGateWay)));
    }

    /**
     * Unlike authSync with a gateway, this passes a null or empty requestGateWay to auth unchanged
     * instead of replacing it with the default.
     */
    public void authAsync(VoiceAccessAuthType voiceAccessAuthType, VoiceAccessAuthCallback callback, String requestGateWay) {
        if (callback == null) {
            RunLog.e(TAG, "auth callback is null");
            return;
        }
        ThreadPoolExecutorUtil.getInstance().getThreadPool().execute(() -> callback.onResult(auth(voiceAccessAuthType, requestGateWay)));
    }

    public VoiceAccessAuthResp authSync(VoiceAccessAuthType voiceAccessAuthType) {
        return auth(voiceAccessAuthType, initRequestGateWay);
    }

    /**
     * A null or empty gateway falls back to the init gateway name: "" uses initRequestGateWay,
     * while "voiceGateway" is used as given.
     */
    public VoiceAccessAuthResp authSync(VoiceAccessAuthType voiceAccessAuthType, String requestGateWay) {
        if (requestGateWay == null || TextUtils.isEmpty(requestGateWay)) {
            return auth(voiceAccessAuthType, initRequestGateWay);
        }

        return auth(voiceAccessAuthType, requestGateWay);
    }

    /**
     * Only the init flag is checked here; before init the call does nothing. AK_SK tokens can
     * still be cleared here even though auth refuses AK_SK.
     */
    public void clearToken(VoiceAccessAuthType voiceAccessAuthType, String requestGateWay) {
        RunLog.i(TAG, "clearToken");
        if (!isInit) {
            RunLog.e(TAG, "clearToken: init failed");
            return;
        }
        switch (voiceAccessAuthType) {
            case AK_SK:
                accessByAkSkService.clearToken(requestGateWay);
                break;
            case PKI:
                accessByPkiService.clearToken(requestGateWay);
                break;
            default:
                return;
        }
    }

    public String getDefaultGateWay() {
        return initRequestGateWay;
    }

    /**
     * A null conf or context is logged and ignored, which leaves the service uninitialised. After
     * the first successful call, the outer check lets callers skip the lock, and settings from any
     * later conf are ignored.
     */
    public void init(VoiceAccessConf conf) {
        if (null == conf || null == conf.getContext()) {
            RunLog.e(TAG, "init conf or conf.context is null");
            return;
        }

        RunLog.i(TAG, "init method call : " + isInit);
        if (!isInit) {
            synchronized (initLock) {
                if (!isInit) {
                    initMain(conf);
                    isInit = true;
                }
            }
        }
    }

    /**
     * Follows the same null-callback rule as authAsync. The request, including its validation,
     * runs on the pool thread.
     */
    public void requestAsync(VoiceAccessContext voiceAccessContext, String requestBody, VoiceAccessCallback callback) {
        if (callback == null) {
            RunLog.e(TAG, "requestAsync callback is null");
            return;
        }

        ThreadPoolExecutorUtil.getInstance().getThreadPool().execute(() -> callback.onResult(request(voiceAccessContext, requestBody)));
    }

    /**
     * Runs on the caller's thread and returns only when the handler returns.
     */
    public VoiceAccessResponse requestSync(VoiceAccessContext voiceAccessContext, String requestBody) {
        return request(voiceAccessContext, requestBody);
    }

    /**
     * Synchronous wrapper; the null request is checked before readiness, as described at
     * uploadBytes.
     */
    public VoiceAccessResponse uploadBytesSync(VoiceAccessContext voiceAccessContext, VoiceAccessByteRequest request) {
        return uploadBytes(voiceAccessContext, request);
    }

    /**
     * Synchronous wrapper with the same check order as uploadFiles.
     */
    public VoiceAccessResponse uploadFilesSync(VoiceAccessContext voiceAccessContext, VoiceAccessFileRequest request) {
        return uploadFiles(voiceAccessContext, request);
    }
}
