package com.hihonor.intelligent.util;

import android.content.Context;

import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessAuthType;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessConf;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.intellianalytics.unifiedaccess.auth.AuthCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.dorbebex.docaikit.util.DeviceUtil;
import com.hihonor.intelligent.voicekit.VoiceKitContext;

import java.util.Map;

/**
 * 云端认证工具类
 */
public class AuthUtil {
    private static final String TAG = "AuthUtil";
    public static final int AUTH_SUCCESS = 0;
    public static boolean isftisrt = true;

    private AuthUtil() {

    }

    /**
     * 异步认证，PKI证书获取失败时改用V3认证
     *
     * @param context 上下文
     * @param listener 回调处理逻辑
     */
    public static void authAsyncByPki(Context context, IntelliAccessAuthCallback listener) {
        LogUtil.info(TAG, "authAsyncByPki...");
        init(context);
        // A PKI certificate failure falls back to V3 auth, and the fallback's listener receives
        // the result instead.
        IntelligentAccessService.getInstance().authAsync(IntelligentAccessAuthType.PKI, resp -> {
            if (resp.getCode() == AuthCodeDesc.GET_CERT_FAILED_OF_PKI.getCode()) {
                AuthV3Util.getInstance().authAsyncByPkiV3(context, listener);
                return;
            }
            // This assumes the response headers map is present and modifiable.
            Map<String, String> requestHeaders = resp.getRequestHeaders();
            String sysVersionOfConfig = VoiceKitContext.getInstance().getSdkConfig().getSysVersion();
            // The configured system version takes priority; the device value is used only when the
            // configured one is empty.
            String sysVersion = StringUtil.isEmpty(sysVersionOfConfig) ? DeviceUtil.getSysVersion() : sysVersionOfConfig;
            requestHeaders.put("x-sys-version", sysVersion);
            LogUtil.info(TAG, "accessToken:" + StringUtil.getSecureString(resp.getAccessToken()));
            listener.onResult(resp);
        }, "openAiGateway");
    }

    /**
     * Unlike authAsyncByPki, the result goes straight to the listener with no V3 fallback and no
     * x-sys-version header.
     */
    public static void authAsyncByPkiWithRequestGateWay(Context context, IntelliAccessAuthCallback listener, String requestGateWay) {
        LogUtil.info(TAG, "authAsyncByPkiWithRequestGateWay...");
        init(context);
        IntelligentAccessService.getInstance().authAsync(IntelligentAccessAuthType.PKI, listener, requestGateWay);
    }

    /**
     * 同步认证
     *
     * @param context 上下文
     * @return 认证结果
     */
    public static IntelligentAccessAuthResp authSyncByPki(Context context) {
        init(context);
        return IntelligentAccessService.getInstance().authSync(IntelligentAccessAuthType.PKI);
    }

    /**
     * Runs before every auth call, so the service is re-initialised with this context each time.
     */
    private static void init(Context context) {
        IntelligentAccessConf conf = new IntelligentAccessConf
                .Builder(context)
                .setRequestGateWay(1)
                .setIsAuthV2(true)
                .build();
        IntelligentAccessService.getInstance().init(conf);
        AccessUrlUtil.setAppContext(context);
    }
}
