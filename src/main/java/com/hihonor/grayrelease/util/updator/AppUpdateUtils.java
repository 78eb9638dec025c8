package com.hihonor.grayrelease.util.updator;

import android.content.Context;
import android.util.Log;

import com.hihonor.grayrelease.util.GrayReleaseConfig;
import com.hihonor.grayrelease.util.GrayReleaseTestUtils;
import com.hihonor.grayrelease.util.JsonUtils;
import com.hihonor.grayrelease.util.StringUtils;
import com.hihonor.updater.installsdk.api.DIInfo;
import com.hihonor.updater.installsdk.api.DownloadInstallClient;
import com.hihonor.updater.installsdk.api.DownloadInstallListener;
import com.hihonor.updater.installsdk.api.ResultCallback;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds a DIInfo from a gray release config and hands it to the download-install client, to start
 * or to cancel.
 */
public class AppUpdateUtils {
    private static final String TAG = AppUpdateUtils.class.getSimpleName();

    public interface StartHandler {
        void startResult(int result, String msg);
    }

    /**
     * Cancels the download and installation of the gray release package.
     * 
     * @param context context
     * @param config gray config
     * @param grayReleaseResultCallback cancel result call back
     */
    public static void cancelInstall(Context context, GrayReleaseConfig config, GrayReleaseResultCallback grayReleaseResultCallback) {
        if (config == null || config.getGrayTestResultDto() == null) {
            Log.i(TAG, "Config Error");
            if (grayReleaseResultCallback != null) {
                grayReleaseResultCallback.onCall(GrayStatusCode.STATUS_VALIDATE_ERROR, "cancelUpdate failed,waiting process task is not exist");
            }
            return;
        }
        // The same AppInfo and signature are built as in startInstall, so cancel names the same
        // package, URL, ad ID and sign as the task being stopped. As in startInstall,
        // config.getGrayTestResultDto() is null-checked above.
        AppInfo appInfo = new AppInfo(config.getAppName(), config.getAppPackageName(), config.getGrayTestResultDto().getCdnAddress(), "0010");
        if (config.getExtendConfig() != null && StringUtils.isNotEmpty(config.getExtendConfig().getPrivateKey())) {
            try {
                // The signed content is the package name followed directly by the CDN address,
                // with no separator, and it must match what startInstall signs. If signing throws,
                // the DIInfo is still built, just without a sign.
                String sign = ECCUtils.sign(config.getAppPackageName() + config.getGrayTestResultDto().getCdnAddress(), config.getExtendConfig().getPrivateKey());
                appInfo.setSign(sign);
            } catch (InvalidKeySpecException | NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
                Log.i(TAG, "Exception in generating download address signature");
            }
        }

        DIInfo diInfo = getDIInfo(appInfo, config, context);
        DownloadInstallClient.cancel(context, diInfo, new ResultCallback() {
            @Override
            public void onCall(int result, String msg) {
                Log.i(TAG, "Cancel Installation Results:" + result + msg);
                if (grayReleaseResultCallback != null) {
                    grayReleaseResultCallback.onCall(result, msg);
                }
            }
        });
    }

    /**
     * When config.getExtendConfig() is null, mobile network is not allowed.
     * Notices are always hidden. Version, size and trace values come from AppInfo, which
     * neither caller sets, so defaults are passed.
     */
    private static DIInfo getDIInfo(AppInfo appInfo, GrayReleaseConfig config, Context context) {
        return new DIInfo.Builder(appInfo.packageName)
                .setDownloadUrl(appInfo.url)
                .setAppName(appInfo.appName)
                .setSign(appInfo.getSign())
                .setSupportMobileNet(config.getExtendConfig() != null && config.getExtendConfig().isCanUseMobileNetwork())
                .setHideNotice(true)
                .setAdID(appInfo.getAdID())
                .setTraceUrl(appInfo.traceUrl)
                .setVersionCode(appInfo.versionCode)
                .setVersionName(appInfo.versionName)
                .setApkSize(appInfo.apkSize)
                .setExtra(getExtraJson(config, context))
                .build();
    }

    /**
     * Returns null, meaning no extra, when isStrategy is 0 or the client cannot take install
     * strategies. Otherwise it returns a JSON object with the three strategy keys.
     */
    private static String getExtraJson(GrayReleaseConfig config, Context context) {
        if (config.getGrayTestResultDto().getIsStrategy() == 0) {
            Log.i(TAG, "No installation strategy specified");
            return null;
        }
        Log.i(TAG, "installation strategy specified");
        if (!DownloadInstallClient.installStrategySupport(context)) {
            Log.w(TAG, "Setting installation policy parameters is not supported");
            return null;
        }
        // The initial capacity of 4 fits the three entries without a resize.
        Map<String, Object> extra = new HashMap(4);
        extra.put("installConfigAppState", config.getGrayTestResultDto().getOperateStatus());
        extra.put("installConfigInstallTime", config.getGrayTestResultDto().getUpdatePeriod());
        extra.put("installConfigPhoneState", config.getGrayTestResultDto().getOtherConditionResult());
        return JsonUtils.toJsonString(extra);

    }

    /**
     * startInstall
     * Starts downloading and installing the gray release package.
     * If an installation strategy is specified but not supported, the test state is cached and the start fails.
     * 
     * @param context application context
     * @param config grayConfig
     * @param startHandler the result of interfaces
     * @param grayReleaseInstallListener Listen for download and install events
     */
    public static void startInstall(Context context, GrayReleaseConfig config, StartHandler startHandler, DownloadInstallListener grayReleaseInstallListener) {
        Log.i(TAG, "startInstall start");
        if (config != null && config.getGrayTestResultDto() != null) {
            int isStrategy = config.getGrayTestResultDto().getIsStrategy();
            boolean strategySupported = DownloadInstallClient.installStrategySupport(context);
            // This check only rejects isStrategy == 1. Any other non-zero value passes here, and
            // getExtraJson then drops the strategy silently when it is unsupported.
            if (isStrategy == 1 && !strategySupported) {
                Log.i(TAG, "The installation strategy was specified, but the application update does not support it. Skipping!");
                // startHandler is null-checked on this path, as in the async callback below.
                if (startHandler != null) {
                    startHandler.startResult(GrayStatusCode.STATUS_VALIDATE_ERROR, "The installation strategy was specified, but the application update does not support it. Skipping!");
                }
                // The failed test state is recorded in config before caching, so the cached info
                // carries 200102.
                config.setTestState(200102);
                GrayReleaseTestUtils.cacheGrayTestInfo(context, config, grayReleaseInstallListener);
                return;
            }
            AppInfo appInfo = new AppInfo(config.getAppName(), config.getAppPackageName(), config.getGrayTestResultDto().getCdnAddress(), "0010");
            if (config.getExtendConfig() != null && StringUtils.isNotEmpty(config.getExtendConfig().getPrivateKey())) {
                try {
                    String sign = ECCUtils.sign(config.getAppPackageName() + config.getGrayTestResultDto().getCdnAddress(), config.getExtendConfig().getPrivateKey());
                    appInfo.setSign(sign);
                } catch (InvalidKeySpecException | NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
                    Log.i(TAG, "Exception in generating download address signature");
                }
            }

            DIInfo diInfo = getDIInfo(appInfo, config, context);
            // The result arrives asynchronously, so the "end" log line may appear before the
            // result log. A null or invalid config logs only and never calls startHandler.
            DownloadInstallClient.start(context, diInfo, new ResultCallback() {
                @Override
                public void onCall(int result, String msg) {
                    Log.i(TAG, "Launch Installation Results:" + result + msg);
                    if (startHandler != null) {
                        startHandler.startResult(result, msg);
                    }
                }
            });
            Log.i(TAG, "startInstall end");
        } else {
            Log.i(TAG, "Config Error");
        }
    }
}
