/*
 * Wraps PKI authentication through IntelligentAccessService. Each auth call first re-initializes
 * the service with a configuration that uses the gateway value REQUEST_GATEWAY. It then requests
 * authentication either asynchronously, with the result delivered to the caller's callback, or
 * synchronously. The process name, read once at class load, picks the async variant: processes
 * named after one of the two package constants pass the extra "officeGateway" argument, and any
 * other process uses the plain call.
 */
package com.dorbebex.docaikit.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessAuthType;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessConf;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.dorbebex.docaikit.logger.Logger;
import com.dorbebex.docaikit.logger.LoggerFactoryImpl;

/**
 * 文档认证工具类
 */
public class AuthUtil {
    /**
     * 录音助手Application
     */
    public static final String ASSIST_NOTE_PACKAGE_NAME = "com.hihonor.recordassistant";

    /**
     * 记事本Application
     */
    public static final String NOTEPAD_PACKAGE_NAME = "com.hihonor.notepad";

    public static final int REQUEST_GATEWAY = 4;
    private static final Logger LOG = LoggerFactoryImpl.getLogger(AuthUtil.class);
    /**
     * Read once during class initialization; both business checks compare against this value, so
     * they describe the process that loaded the class.
     */
    private static final String CURRENT_PROCESS_NAME = Application.getProcessName();

    /**
     * PKI请求鉴权
     * 异步调用，结果回调listener
     *
     * @param context  应用上下文
     * @param listener 鉴权请求回调
     */
    public static void authAsyncByPki(Context context, IntelliAccessAuthCallback listener) {
        LOG.info("authAsyncByPki... CURRENT_PROCESS_NAME: " + CURRENT_PROCESS_NAME);
        // init runs before every request, so the service is configured even on the first call in
        // the process and reconfigured on each later one.
        init(context);
        if (isNoteBusiness() || isAssistNoteBusiness()) {
            IntelligentAccessService.getInstance().authAsync(IntelligentAccessAuthType.PKI, listener,
                    "officeGateway");
        } else {
            IntelligentAccessService.getInstance().authAsync(IntelligentAccessAuthType.PKI, listener);
        }

    }

    /**
     * PKI请求鉴权
     * 同步调用，直接返回鉴权结果
     *
     * @param context 应用上下文
     * @return IntelligentAccessAuthResp 鉴权请求结果
     */
    public static IntelligentAccessAuthResp authSyncByPki(Context context) {
        // The synchronous path also re-initializes first, but it always uses the plain call
        // without the gateway argument, whatever the process.
        init(context);
        return IntelligentAccessService.getInstance().authSync(IntelligentAccessAuthType.PKI);
    }

    /**
     * 配置urlGateway, 使用OfficeGateway，需要配合到setRequestGateWay(4)
     *
     * @param context 应用上下文
     */
    private static void init(Context context) {
        // A fresh configuration is built and passed to the service each time; nothing here caches
        // or checks whether init already ran.
        IntelligentAccessConf conf = new IntelligentAccessConf.Builder(context)
                .setRequestGateWay(REQUEST_GATEWAY).build();
        IntelligentAccessService.getInstance().init(conf);
    }

    /**
     * 是否为录音助手的业务
     *
     * @return 为录音助手业务返回true
     */
    public static boolean isAssistNoteBusiness() {
        // TextUtils.equals treats null and a non-null string as unequal, so a null process name
        // makes both business checks false and selects the plain call.
        return TextUtils.equals(CURRENT_PROCESS_NAME, ASSIST_NOTE_PACKAGE_NAME);
    }

    /**
     * 是否为记事本的业务
     *
     * @return 为记事本业务返回true
     */
    public static boolean isNoteBusiness() {
        return TextUtils.equals(CURRENT_PROCESS_NAME, NOTEPAD_PACKAGE_NAME);
    }

    private AuthUtil() {}
}
