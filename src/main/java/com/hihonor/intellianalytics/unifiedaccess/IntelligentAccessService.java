/*
 * Singleton entry point for authentication and gateway requests. init stores the app context, an
 * optional HTTP keep-alive, the default gateway name and the V2 flag, and it builds the PKI auth
 * and access helpers. Each auth, request and upload path then passes the same gate before
 * dispatching on the auth type: the service must be initialised, the network connected and the
 * auth type non-null. PKI is the only auth type handled, and any other type gets
 * UN_MATCHING_AUTH_TYPE. The async variants run the same synchronous work on the shared thread
 * pool and pass the result to the callback. init must run first; before that, auth, request and
 * upload calls return HAS_NOT_INIT.
 */
package com.hihonor.intellianalytics.unifiedaccess;

import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.access.AccessCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessByteRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessCallback;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessFileRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessContext;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessResponse;
import com.hihonor.intellianalytics.unifiedaccess.access.pki.AccessByPkiService;
import com.hihonor.intellianalytics.unifiedaccess.auth.AuthCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intellianalytics.unifiedaccess.auth.pki.AuthByPki;
import com.hihonor.intellianalytics.unifiedaccess.http.ConnectTimingEnum;
import com.hihonor.intellianalytics.unifiedaccess.http.HttpUtils;
import com.hihonor.intellianalytics.unifiedaccess.url.AccessUrlManager;
import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intellianalytics.utils.ThreadPoolExecutorUtil;
import com.hihonor.intellianalytics.utils.log.RunLog;
import com.hihonor.intellianalytics.utils.terminal.NetworkUtil;

/**
 * 智能接入服务
 *
 */
public class IntelligentAccessService {

    private static final String TAG = IntelligentAccessService.class.getSimpleName();

    public static final int DEFAULT_VALUE = 0;

    /**
     * Guards initMain so that concurrent init calls run it at most once. isInit is volatile so
     * that the unlocked check in init, and the checks in the other methods, see the flag once
     * initMain has finished.
     */
    private final Object initLock = new Object();
    private volatile boolean isInit;

    private AccessByPkiService accessByPkiService;
    private AuthByPki authByPki;

    /**
     * Gateway name derived from the configured integer in initMain. It stays empty until init, and
     * the auth calls that get no explicit URL fall back to it.
     */
    private String initRequestGateWay = "";
    /**
     * Copied from the configuration in initMain and used by every auth overload that does not take
     * its own isAuthV2 argument.
     */
    private boolean isAuthV2 = false;

    /**
     * The checks run in a fixed order. An uninitialised service therefore reports HAS_NOT_INIT
     * even when offline, and a null type is reported only after the init and network checks pass.
     * requestGateWay may be an init-derived gateway name or a caller URL, and it is passed to
     * AuthByPki unchanged.
     */
    private IntelligentAccessAuthResp auth(IntelligentAccessAuthType authType, String requestGateWay,
                                           boolean isAuthV2, ConnectTimingEnum timing) {
        if (!isInit) {
            RunLog.e(TAG, "auth: init failed");
            return new IntelligentAccessAuthResp(AuthCodeDesc.HAS_NOT_INIT);
        }
        if (!NetworkUtil.isNetworkConnected(EnvironmentUtil.getAppContext())) {
            RunLog.e(TAG, "auth: network is not connected");
            return new IntelligentAccessAuthResp(AuthCodeDesc.NET_DISCONNECT);
        }
        if (authType == null) {
            RunLog.e(TAG, "auth: auth type is null");
            return new IntelligentAccessAuthResp(AuthCodeDesc.UN_MATCHING_AUTH_TYPE);
        }

        RunLog.i(TAG, "auth type is " + authType);
        // Only PKI has a case here; every other enum value falls to default and yields
        // UN_MATCHING_AUTH_TYPE.
        switch (authType) {
            case PKI:
                return authByPki.auth(requestGateWay, isAuthV2, timing);
            default:
                return new IntelligentAccessAuthResp(AuthCodeDesc.UN_MATCHING_AUTH_TYPE);
        }
    }

    /**
     * Maps the configured integer to a gateway name: 1 gives openAiGateway, 2 dataPlatformGateway,
     * 3 voiceGateway and 4 officeGateway. Every other value, such as 0 or 7, becomes
     * businessGateway.
     */
    private String convertRequestGateWay(int initRequestGateWay) {
        return initRequestGateWay == 1
                ? "openAiGateway"
                : initRequestGateWay == 2
                ? "dataPlatformGateway"
                : initRequestGateWay == 3
                ? "voiceGateway"
                : initRequestGateWay == 4
                ? "officeGateway"
                : "businessGateway";
    }

    /**
     * Initialisation-on-demand holder: the instance is created when getInstance first touches this
     * class, and JVM class initialisation ensures that happens once across threads.
     */
    private static class IntelligentAccessServiceHolder {

        private static IntelligentAccessService instance = new IntelligentAccessService();
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static IntelligentAccessService getInstance() {
        return IntelligentAccessServiceHolder.instance;
    }

    /**
     * 身份认证（异步，须在全局子线程中进行）
     *
     * @param authType 认证类型
     * @param callback 回调
     */
    public void authAsync(IntelligentAccessAuthType authType, IntelliAccessAuthCallback callback) {
        // With no callback nothing is scheduled and no auth runs; the caller gets no signal beyond
        // the log line.
        if (callback == null) {
            RunLog.e(TAG, "auth callback is null");
            return;
        }

        // The callback runs on the pool thread, not the calling one. initRequestGateWay and
        // isAuthV2 are read when the task runs, not when it is queued.
        ThreadPoolExecutorUtil.getInstance()
                .getThreadPool()
                .execute(() -> {
                    IntelligentAccessAuthResp authResp =
                            auth(authType, initRequestGateWay, isAuthV2, ConnectTimingEnum.PRECONNECT);
                    callback.onResult(authResp);
                });
    }

    /**
     * 身份认证
     *
     * @param authType 认证类型
     * @param callback 回调
     * @param authUrl 认证地址
     */
    public void authAsync(IntelligentAccessAuthType authType, IntelliAccessAuthCallback callback,
                          String authUrl) {
        if (callback == null) {
            RunLog.e(TAG, "auth callback is null");
            return;
        }

        ThreadPoolExecutorUtil.getInstance()
                .getThreadPool()
                .execute(() -> {
                    // authUrl goes to auth as given, so unlike authSync, a null or empty URL is
                    // not replaced by the default gateway.
                    IntelligentAccessAuthResp authResp =
                            auth(authType, authUrl, isAuthV2, ConnectTimingEnum.PRECONNECT);
                    callback.onResult(authResp);
                });
    }

    /**
     * 身份认证（异步），使用指定的认证地址和认证版本
     *
     * @param authType 认证类型
     * @param callback 回调
     * @param authUrl 认证地址
     * @param isAuthV2 是否使用认证V2版本
     */
    public void authAsync(IntelligentAccessAuthType authType, IntelliAccessAuthCallback callback,
                          String authUrl, boolean isAuthV2) {
        if (callback == null) {
            RunLog.e(TAG, "auth callback is null");
            return;
        }

        ThreadPoolExecutorUtil.getInstance()
                .getThreadPool()
                .execute(() -> {
                    // isAuthV2 here is the parameter, which shadows the field, so the configured
                    // V2 flag does not apply to this call.
                    IntelligentAccessAuthResp authResp =
                            auth(authType, authUrl, isAuthV2, ConnectTimingEnum.PRECONNECT);
                    callback.onResult(authResp);
                });
    }

    /**
     * 身份认证同步
     *
     * @param authType 认证类型
     * @return 身份认证响应
     */
    public IntelligentAccessAuthResp authSync(IntelligentAccessAuthType authType) {
        return auth(authType, initRequestGateWay, isAuthV2, ConnectTimingEnum.PRECONNECT);
    }

    /**
     * 身份认证同步
     *
     * @param authType 认证类型
     * @param authUrl 认证地址
     * @return 身份认证响应
     * @see #authSync(IntelligentAccessAuthType)
     */
    public IntelligentAccessAuthResp authSync(IntelligentAccessAuthType authType, String authUrl) {
        // A null or empty authUrl falls back to the default gateway from init. Before init that
        // default is empty, but auth then returns HAS_NOT_INIT anyway.
        if (authUrl == null || TextUtils.isEmpty(authUrl)) {
            return auth(authType, initRequestGateWay, isAuthV2, ConnectTimingEnum.PRECONNECT);
        }
        return auth(authType, authUrl, isAuthV2, ConnectTimingEnum.PRECONNECT);
    }

    /**
     * 身份认证同步
     *
     * @param authType 认证类型
     * @param authUrl 认证地址
     * @param isAuthV2 是否使用认证V2版本
     * @return 身份认证响应
     * @see #authSync(IntelligentAccessAuthType)
     */
    public IntelligentAccessAuthResp authSync(IntelligentAccessAuthType authType, String authUrl, boolean isAuthV2) {
        // Delegates with PRECONNECT timing, so the empty-URL fallback in the four-argument
        // overload applies.
        return authSync(authType, authUrl, isAuthV2, ConnectTimingEnum.PRECONNECT);
    }

    /**
     * 身份认证同步
     *
     * @param authType 认证类型
     * @param authUrl 认证地址
     * @param isAuthV2 是否使用认证V2版本
     * @param timing 连接方式
     * @return 身份认证响应
     * @see #authSync(IntelligentAccessAuthType)
     */
    public IntelligentAccessAuthResp authSync(IntelligentAccessAuthType authType, String authUrl, boolean isAuthV2,
                                              ConnectTimingEnum timing) {
        // Same fallback as the two-argument overload, but with the timing chosen by the caller.
        if (authUrl == null || TextUtils.isEmpty(authUrl)) {
            return auth(authType, initRequestGateWay, isAuthV2, timing);
        }
        return auth(authType, authUrl, isAuthV2, timing);
    }

    /**
     * 获取地区
     *
     * @return area
     */
    public String getArea() {
        // Before init, the area lookup is skipped and an empty string is returned.
        if (!isInit) {
            RunLog.e(TAG, "getArea: init failed");
            return "";
        }
        return AccessUrlManager.getInstance().getArea();
    }

    /**
     * 获取默认请求的网关
     *
     * @return initRequestGateWay
     */
    public String getDefaultGateWay() {
        // Empty until init has run.
        return initRequestGateWay;
    }

    /**
     * 获取版本
     *
     * @return 版本号
     */
    public long getVersion() {
        // Fixed value, returned whether or not init has run.
        return 9022;
    }

    /**
     * 初始化
     *
     * @param conf 接入配置
     */
    public void init(IntelligentAccessConf conf) {
        // A null conf or context leaves isInit false, so a later init call with a valid conf can
        // still initialise.
        if (conf == null || conf.getContext() == null) {
            RunLog.e(TAG, "init conf or conf.context is null");
            return;
        }
        RunLog.i(TAG, "init method call : " + isInit);
        // Double-checked: the outer check skips the lock once initialised. The inner check stops a
        // thread that was waiting on the lock from running initMain a second time.
        if (!isInit) {
            synchronized (initLock) {
                if (!isInit) {
                    initMain(conf);
                    // Set only after initMain completes. Because the write is volatile, a thread
                    // that reads isInit as true also sees the helpers and gateway fields that
                    // initMain assigned.
                    isInit = true;
                }
            }
        }
    }

    /**
     * 初始化
     *
     * @param conf 接入配置
     */
    private void initMain(IntelligentAccessConf conf) {
        RunLog.i(TAG, "init main context is " + conf.getContext());
        // Stored first because the network checks in auth and isErrorParam read the app context
        // from EnvironmentUtil.
        EnvironmentUtil.setAppContext(conf.getContext());
        int keepAliveTime = conf.getKeepAliveTime();
        // Only a positive keep-alive is passed to HttpUtils; zero or a negative value skips the
        // call.
        if (keepAliveTime > 0) {
            HttpUtils.getInstance(keepAliveTime);
        }
        // AccessUrlManager receives the raw integer, while this class keeps the converted name;
        // for example, 3 is stored here as voiceGateway.
        AccessUrlManager.getInstance().setRequestGateWay(conf.getRequestGateWay());
        initRequestGateWay = convertRequestGateWay(conf.getRequestGateWay());
        RunLog.i(TAG, "initRequestGateWay : " + initRequestGateWay);
        isAuthV2 = conf.getIsAuthV2();
        // Both helpers are created after the gateway and flag are known. auth and request use them
        // only after the isInit check passes, and isInit is set after this method returns.
        authByPki = new AuthByPki(initRequestGateWay, isAuthV2);
        accessByPkiService = new AccessByPkiService();
    }

    /**
     * 是否错误参数
     *
     * @param authType 认证类型
     * @return 访问响应
     */
    private IntelligentAccessResponse isErrorParam(IntelligentAccessAuthType authType) {
        // Returns null when all checks pass and the call may proceed. Otherwise it returns the
        // response for the first failing check, in the same order as auth but with access codes.
        if (!isInit) {
            RunLog.e(TAG, "isErrorParam: init failed");
            return new IntelligentAccessResponse(AccessCodeDesc.HAS_NOT_INIT);
        }
        if (!NetworkUtil.isNetworkConnected(EnvironmentUtil.getAppContext())) {
            RunLog.e(TAG, "isErrorParam: network is not connected");
            return new IntelligentAccessResponse(AccessCodeDesc.NET_DISCONNECT);
        }
        if (authType == null) {
            RunLog.e(TAG, "isErrorParam: auth type is null");
            return new IntelligentAccessResponse(AccessCodeDesc.UN_MATCHING_AUTH_TYPE);
        }
        return null;
    }

    /**
     * 释放连接
     */
    public void releaseIdleConnection() {
        // Before init, no connections are evicted.
        if (!isInit) {
            RunLog.e(TAG, "auth: init failed when releaseIdleConnection");
            return;
        }
        RunLog.i(TAG, "start release idle connection.");
        HttpUtils.getInstance().evictAll();
    }

    private IntelligentAccessResponse request(IntelligentAccessContext context, String requestGateWay) {
        IntelligentAccessResponse errorParamRes = isErrorParam(context.getAuthType());
        if (errorParamRes != null) {
            return errorParamRes;
        }
        switch (context.getAuthType()) {
            case PKI:
                return accessByPkiService.execute(context, requestGateWay);
            default:
                RunLog.e(TAG, "request: unsupported auth type: " + context.getAuthType());
                return new IntelligentAccessResponse(AccessCodeDesc.UN_MATCHING_AUTH_TYPE);
        }
    }

    private IntelligentAccessResponse uploadFiles(IntelligentAccessContext context,
                                                  IntelliAccessFileRequest request) {
        // The null request is checked before the init and network checks, so it returns
        // UPLOAD_FILES_EMPTY even when the service is uninitialised.
        if (request == null) {
            RunLog.e(TAG, "uploadFiles: request is null");
            return new IntelligentAccessResponse(AccessCodeDesc.UPLOAD_FILES_EMPTY);
        }
        IntelligentAccessResponse errorParamRes = isErrorParam(context.getAuthType());
        if (errorParamRes != null) {
            return errorParamRes;
        }
        switch (context.getAuthType()) {
            case PKI:
                return accessByPkiService.executeUploadFiles(context, request);
            default:
                RunLog.e(TAG, "uploadFiles: unsupported auth type: " + context.getAuthType());
                return new IntelligentAccessResponse(AccessCodeDesc.UN_MATCHING_AUTH_TYPE);
        }
    }

    private IntelligentAccessResponse uploadBytes(IntelligentAccessContext context,
                                                  IntelliAccessByteRequest request) {
        // Same ordering as uploadFiles: a null request takes precedence over HAS_NOT_INIT.
        if (request == null) {
            RunLog.e(TAG, "uploadBytes: request is null");
            return new IntelligentAccessResponse(AccessCodeDesc.UPLOAD_FILES_EMPTY);
        }
        IntelligentAccessResponse errorParamRes = isErrorParam(context.getAuthType());
        if (errorParamRes != null) {
            return errorParamRes;
        }
        switch (context.getAuthType()) {
            case PKI:
                return accessByPkiService.executeUploadBytes(context, request);
            default:
                RunLog.e(TAG, "uploadBytes: unsupported auth type: " + context.getAuthType());
                return new IntelligentAccessResponse(AccessCodeDesc.UN_MATCHING_AUTH_TYPE);
        }
    }

    /**
     * 访问接入（异步，须在全局子线程中进行）
     *
     * @param context  请求上下文
     * @param callback 回调
     */
    public void requestAsync(IntelligentAccessContext context, String requestGateWay,
                             IntelliAccessCallback callback) {
        // Without a callback the request is never sent.
        if (callback == null) {
            RunLog.e(TAG, "requestAsync callback is null");
            return;
        }

        // Runs request on the shared pool and calls back from that pool thread. requestGateWay
        // reaches the PKI service as given, with no default gateway applied.
        ThreadPoolExecutorUtil.getInstance()
                .getThreadPool()
                .execute(() -> {
                    IntelligentAccessResponse accessResponse = request(context, requestGateWay);
                    callback.onResult(accessResponse);
                });
    }

    /**
     * 访问接入同步
     *
     * @param context 请求上下文
     * @return 访问接入响应
     */
    public IntelligentAccessResponse requestSync(IntelligentAccessContext context, String requestGateWay) {
        // Blocks the calling thread for the whole request, and no fallback is applied to
        // requestGateWay.
        return request(context, requestGateWay);
    }

    /**
     * 上传文件同步
     *
     * @param context 请求上下文
     * @param request 文件上传请求
     * @return IntelligentAccessResponse
     */
    public IntelligentAccessResponse uploadFilesSync(IntelligentAccessContext context,
                                                     IntelliAccessFileRequest request) {
        // Runs on the calling thread; see uploadFiles for the check order.
        return uploadFiles(context, request);
    }

    /**
     * 上传资源文件为字节数组，同步
     *
     * @param context 请求上下文
     * @param request 文件上传请求
     * @return IntelligentAccessResponse
     */
    public IntelligentAccessResponse uploadBytesSync(IntelligentAccessContext context,
                                                     IntelliAccessByteRequest request) {
        // Runs on the calling thread with the same check order as uploadFiles, but the PKI service
        // receives the byte request.
        return uploadBytes(context, request);
    }
}
