/*
 * Decides whether the running app takes part in a gray release and then drives the download and
 * install that follows a hit. The public grayReleaseTest applies a time-based throttle on the
 * caller's thread, then on a RequestHelper thread either reuses the latest cached hit (hitCache)
 * or asks the admission service again (realtimeRequest, then participate). A hit goes through
 * grayTestStart to a direct upgrade, to the default dialog, or to nothing when the app has its own
 * upgrade interface; startUpdate and cancelUpdate later act on the cached entry that this flow
 * leaves behind. The static fields are shared by every flow: the app's listener, the
 * download/install listener, and the config that listener was built for. Each stage records a
 * numeric state through cacheLog and cacheGrayTestInfo, keyed by the trace id of its config.
 */
package com.hihonor.grayrelease.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hihonor.grayrelease.bean.Address;
import com.hihonor.grayrelease.bean.ExtendConfig;
import com.hihonor.grayrelease.bean.dto.GrayTestResultDto;
import com.hihonor.grayrelease.ui.dialog.ServiceCallBack;
import com.hihonor.grayrelease.ui.dialog.UpdateDialog;
import com.hihonor.grayrelease.util.restful.GrayReleaseDistributionSyncCallable;
import com.hihonor.grayrelease.util.updator.AppUpdateUtils;
import com.hihonor.grayrelease.util.updator.GrayReleaseInstallListener;
import com.hihonor.grayrelease.util.updator.GrayReleaseResultCallback;
import com.hihonor.updater.installsdk.api.AppStatusInfo;
import com.hihonor.updater.installsdk.api.DIInfo;
import com.hihonor.updater.installsdk.api.DownloadInstallClient;
import com.hihonor.updater.installsdk.api.DownloadInstallListener;
import com.hihonor.updater.installsdk.api.ResultCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 灰度测试准入判定执行
 */
public class GrayReleaseTest {
    public static final String TAG = "GrayReleaseTest";

    /**
     * The one download/install listener registered with DownloadInstallClient. It stays null until
     * initContext first runs, and it is also handed to every cacheGrayTestInfo and startInstall
     * call in this class.
     */
    private static DownloadInstallListener mDownloadInstallListener = null;

    private static GrayReleaseResultCallback mGrayReleaseResultCallback = null;

    /**
     * The app's listener. It is set by the four-argument grayReleaseTest and by startUpdate, and a
     * later call replaces it for any flow still running. Every notification is null-checked, so
     * with no listener the results are silently dropped.
     */
    private static GrayReleaseInstallListener mGrayReleaseInstallListener = null;

    /**
     * The config that mDownloadInstallListener was built for. initContext compares it by reference
     * (!=), so a different object holding equal data still causes the listener to be rebuilt.
     */
    private static GrayReleaseConfig mListenerConfig = null;

    /**
     * Returns false only when the precondition check fails, after telling the listener the test
     * did not hit. True means only that loading the config was started. The hit or miss arrives
     * later through the nested callbacks, which end either in participate or in a logged failure.
     * extendConfig must be non-null; grayReleaseTest always passes a non-null one.
     */
    private static boolean realtimeRequest(Context context, Address address, ExtendConfig extendConfig) {
        //参数和环境校验
        Log.i(TAG, "check wifi and config");
        // The mobile network is allowed only when extendConfig permits it; otherwise Wi-Fi is
        // required. Because the checks short-circuit, context is tested before it is used, and
        // extendConfig is read before the address check.
        if (context == null || (!extendConfig.isCanUseMobileNetwork()
            && !CpNetUtil.isWifi(context)) || !GrayReleaseConfig.checkAddress(address)) {
            Log.i(TAG, "Parameter and network monitoring failed");
            if (mGrayReleaseInstallListener != null) {
                mGrayReleaseInstallListener.onGrayscaleNotHit();
            }
            return false;
        }
        // The properties file is selected before loadConfig runs and before participate reads
        // participate_url through PropertiesUtils.get.
        PropertiesUtils.use(context, "sdk-config.properties");
        Log.i(TAG, "load new Config");
        GrayReleaseConfig grayReleaseConfig = new GrayReleaseConfig();
        grayReleaseConfig.loadConfig(context, address, extendConfig, new GrayReleaseConfig.ConfigLoadHandler() {
            @Override
            public void loadSuccess(GrayReleaseConfig config) {
                Log.i(TAG, "load new Config,loadSuccess");
                // Each realtime attempt gets a new random trace id. Every cacheLog entry for this
                // attempt is keyed by it, and so is the waiting-send log entry queued on failure.
                config.setTraceId(UUID.randomUUID().toString());
                Log.i(TAG, "checkCallSupport");
                DownloadInstallClient.checkCallSupport(context, false, new ResultCallback() {
                    @Override
                    public void onCall(int code, String msg) {
                        // A result code of 0 continues to the admission request. Any other code
                        // ends this attempt as not hit and logs 200100.
                        if (code == 0) {
                            Log.i(TAG, "Successfully sent grayscale request:" + code + msg);
                            //请求准入服务接口
                            Log.i(TAG, "participate start");
                            participate(context, config);
                            Log.i(TAG, "participate end");
                        } else {
                            if (mGrayReleaseInstallListener != null) {
                                mGrayReleaseInstallListener.onGrayscaleNotHit();
                            }
                            Log.e(TAG, "The current updater APK does not support download and installation "
                                + "capabilities. Please check if the updater version and authorized "
                                + "signature are normal:" + code + msg);
                            GrayReleaseTestUtils.cacheLog(
                                context, config, config.getTraceId(), 200100, new Date());
                            // Queuing the trace id lets batchSendTestLog, reached through
                            // mergeLogAndResult, send this failure log with the others waiting in
                            // the queue.
                            GrayReleaseTestUtils.addGrayReleaseTestWaitingSendLogCahce(context, config.getTraceId());
                            mergeLogAndResult(context, config);
                        }
                    }
                });
            }

            @Override
            public void loadError() {
                // A config load failure here notifies the listener, like the same failure in
                // hitCache.
                Log.e(TAG, "Configuration loading exception");
                if (mGrayReleaseInstallListener != null) {
                    mGrayReleaseInstallListener.onGrayscaleNotHit();
                }
            }
        });
        // True even though the config load and support check are still running; a failure there is
        // reported only through the listener.
        return true;
    }

    /**
     * Reuses grayReleaseConfig, the newest cached entry chosen by grayReleaseTest, instead of
     * calling the admission service. It still loads a fresh config so the current app version can
     * be compared with the cached target. The preconditions and the true/false meaning are the
     * same as in realtimeRequest.
     */
    private static boolean hitCache(Context context, Address address,
                                    ExtendConfig extendConfig, GrayReleaseConfig grayReleaseConfig) {
        //参数和环境校验
        Log.i(TAG, "check wifi and config");
        if (context == null || (!extendConfig.isCanUseMobileNetwork()
            && !CpNetUtil.isWifi(context)) || !GrayReleaseConfig.checkAddress(address)) {
            Log.i(TAG, "Parameter and network monitoring failed");
            if (mGrayReleaseInstallListener != null) {
                mGrayReleaseInstallListener.onGrayscaleNotHit();
            }
            return false;
        }
        PropertiesUtils.use(context, "sdk-config.properties");
        Log.i(TAG, "load new Config");
        GrayReleaseConfig grayReleaseConfigTemp = new GrayReleaseConfig();
        grayReleaseConfigTemp.loadConfig(context, address, extendConfig, new GrayReleaseConfig.ConfigLoadHandler() {
            @Override
            public void loadSuccess(GrayReleaseConfig config) {
                Log.i(TAG, "load new Config,loadSuccess");
                // A cached result counts only if it has a result DTO with a non-empty CDN address;
                // otherwise the listener is told not hit.
                if (grayReleaseConfig != null
                    && grayReleaseConfig.getGrayTestResultDto() != null
                    && !StringUtils.isEmpty(grayReleaseConfig.getGrayTestResultDto().getCdnAddress())) {
                    // Example: the running version is 105 and the cached target is 104, so nothing
                    // needs installing and the result is not hit. A running version of 103 goes on
                    // toward an upgrade.
                    if (config.getAppVersionCode() >= grayReleaseConfig.getGrayTestResultDto().getAppVersionCode()) {
                        //当前版本大于等于灰度测试版本，无需覆盖安装
                        Log.i(TAG, String.format("Grayscale hit，app version check invalid, "
                                + "targetVersion is:%s,current version is:%s",
                            grayReleaseConfig.getGrayTestResultDto().getAppVersionCode(),
                            config.getAppVersionCode()));
                        if (mGrayReleaseInstallListener != null) {
                            mGrayReleaseInstallListener.onGrayscaleNotHit();
                        }
                    } else { //当前app版本不是目标版本，直接升级
                        // When isInstallingTask matches the cached and fresh configs, the method
                        // returns without any listener callback, so a second install is not
                        // started while one is running.
                        if (GrayReleaseTestUtils.isInstallingTask(grayReleaseConfig, config)) {
                            Log.i(TAG, "Grayscale hit，app is installing,do not need install again");
                            return;
                        }
                        if (GrayReleaseTestUtils.isCancel(context, grayReleaseConfig.getGrayTestResultDto())) {
                            Log.i(TAG, "Request Misses,user cancel this task,data is:"
                                + JsonUtils.toJsonString(grayReleaseConfig.getGrayTestResultDto()));
                            if (mGrayReleaseInstallListener != null) {
                                mGrayReleaseInstallListener.onGrayscaleNotHit();
                            }
                            return;
                        }
                        Log.i(TAG, "Grayscale hit，It has been hit today, get the cache");
                        if (mGrayReleaseInstallListener != null) {
                            Log.i(TAG, "onGrayscaleHit callback");
                            mGrayReleaseInstallListener.onGrayscaleHit(grayReleaseConfig.getGrayTestResultDto());
                        }
                        // The fresh config takes the cached DTO and the cached trace id. From here
                        // on, the upgrade logs continue under the trace id of the original hit,
                        // while the config carries the current app data.
                        config.setGrayTestResultDto(grayReleaseConfig.getGrayTestResultDto());
                        config.setTraceId(grayReleaseConfig.getTraceId());
                        // Upgrade type 1 upgrades at once. Any other value takes the dialog path
                        // here, whereas grayTestStart accepts only 1 and 2 and rejects other
                        // values.
                        if (grayReleaseConfig.getGrayTestResultDto().getUpgradeType() == 1) {
                            Log.i(TAG, "onGrayscaleHit,upgrade");
                            upgrade(context, config);
                        } else {
                            Log.i(TAG, "onGrayscaleHit,dialog");
                            // With a custom interface nothing more happens here. startUpdate is
                            // the public entry that later runs upgrade on the cached entry.
                            if (config.getExtendConfig() != null && config.getExtendConfig().isNeedCustomInterface()) {
                                Log.i(TAG, "User custom upgrade dialog,skip default dialog");
                                return;
                            } else {
                                startDefaultDialogUpdate(context, config);
                            }
                        }
                    }
                } else {
                    Log.i(TAG, "Grayscale hit，cache config is null, check invalid");
                    if (mGrayReleaseInstallListener != null) {
                        mGrayReleaseInstallListener.onGrayscaleNotHit();
                    }
                }
            }

            @Override
            public void loadError() {
                Log.e(TAG, "Configuration loading exception");
                if (mGrayReleaseInstallListener != null) {
                    mGrayReleaseInstallListener.onGrayscaleNotHit();
                }
            }
        });
        return true;
    }

    /**
     * Logs 200002, registers the download/install listener for this config, and starts
     * installation. A non-zero start result marks the task 200010 and persists that state.
     */
    private static void upgrade(Context context, GrayReleaseConfig config) {
        Log.i(TAG, "Grayscale hit,upgrade");
        GrayReleaseTestUtils.cacheLog(context, config, config.getTraceId(), 200002, new Date());
        // initContext must come before startInstall, which is given mDownloadInstallListener.
        // Skipping it would leave that field null or bound to an older config, so download events
        // would be recorded into the wrong config.
        initContext(context, config);
        AppUpdateUtils.startInstall(context, config, new AppUpdateUtils.StartHandler() {
            @Override
            public void startResult(int startRet, String message) {
                // A start result of 0 means installation began; the following progress and results
                // arrive at the listener set up by initContext.
                if (startRet != 0) {
                    Log.i(TAG, "startResult error:" + startRet + message);
                    //修改本地缓存状态,置为自定义失败
                    GrayReleaseTestUtils.cacheLog(context, config, config.getTraceId(), 200010, new Date());
                    config.setTestState(200010);
                    GrayReleaseTestUtils.cacheGrayTestInfo(context, config, mDownloadInstallListener);
                }
            }
        }, mDownloadInstallListener);
    }

    /**
     * Android views must be created and shown on the main thread. This method can be reached from
     * worker threads, such as the RequestHelper runnable, so dialog creation is posted to the main
     * looper.
     */
    private static void startDefaultDialogUpdate(Context context, GrayReleaseConfig config) {
        Log.i(TAG, "start default dialog");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UpdateDialog updateDialog = new UpdateDialog(context, config);
                updateDialog.showDialog(new ServiceCallBack() {
                    @Override
                    public void submit(Context context, GrayReleaseConfig config) {
                        // Confirming in the dialog runs the same upgrade path as a type 1 result,
                        // using the config the dialog was built with.
                        upgrade(context, config);
                    }

                    @Override
                    public void cancel(Context context, GrayReleaseConfig config) {
                        // Cancelling acts on the newest cached entry, picked again by
                        // cancelUpdate, rather than directly on the dialog's config. The callback
                        // only writes a log line.
                        cancelUpdate(context, new GrayReleaseResultCallback() {
                            @Override
                            public void onCall(int code, String msg) {
                                Log.i(TAG, "user cancel");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Stores the hit as state 200002, together with its task codes and the hit history, before any
     * upgrade starts. The listener callbacks then overwrite that stored state as download and
     * install progress.
     */
    private static void grayTestStart(Context context, GrayReleaseConfig config) {
        config.setTestState(200002);
        GrayReleaseTestUtils.cacheGrayTestInfo(context, config, mDownloadInstallListener);
        GrayReleaseTestUtils.cacheTaskCodes(context, config.getGrayTestResultDto());
        GrayReleaseTestUtils.saveHitHistory(context);
        if (mGrayReleaseInstallListener != null) {
            mGrayReleaseInstallListener.onGrayscaleHit(config.getGrayTestResultDto());
            Log.i(TAG, "On Grayscale hit,callback");
        } else {
            Log.i(TAG, "Grayscale hit,but listener is null,end");
        }
        // Type 1 upgrades at once, and type 2 shows the default dialog unless the app uses its own
        // interface. For any other type the hit has already been stored and reported through
        // onGrayscaleHit, so the listener then receives onGrayscaleNotHit as well.
        if (config.getGrayTestResultDto().getUpgradeType() == 1) {
            upgrade(context, config);
        } else if (config.getGrayTestResultDto().getUpgradeType() == 2) {
            if (config.getExtendConfig() != null && config.getExtendConfig().isNeedCustomInterface()) {
                Log.i(TAG, "User custom upgrade dialog,skip default dialog");
                return;
            } else {
                startDefaultDialogUpdate(context, config);
            }
        } else {
            Log.e(TAG, "Abnormal upgrade method");
            if (mGrayReleaseInstallListener != null) {
                mGrayReleaseInstallListener.onGrayscaleNotHit();
            }
        }
    }

    /**
     * Sends the admission request for config and handles its response asynchronously. An empty
     * participate_url stores state 200009 and sends nothing. Otherwise the start history and log
     * 200001 are written, and the request is submitted to RequestHelper.
     */
    private static void participate(Context context, GrayReleaseConfig config) {
        //开始请求准入服务
        String url = PropertiesUtils.get("participate_url");
        if (StringUtils.isEmpty(url)) {
            Log.i(TAG, "url invalid");
            config.setTestState(200009);
            GrayReleaseTestUtils.cacheGrayTestInfo(context, config, mDownloadInstallListener);
            if (mGrayReleaseInstallListener != null) {
                mGrayReleaseInstallListener.onGrayscaleNotHit();
            }
            return;
        }
        GrayReleaseTestUtils.saveStartApiHistory(context);
        GrayReleaseTestUtils.cacheLog(context, config, config.getTraceId(), 200001, new Date());
        GrayReleaseDistributionSyncCallable callable = new GrayReleaseDistributionSyncCallable(
            url, config, new GrayReleaseTestHandle() {
            @Override
            public void loadSuccess(JSONObject result) {
                if (result != null) {
                    // A missing code defaults to -1, so only an explicit 0 is a success. The data
                    // field must then also be non-empty.
                    if (result.optInt("code", -1) == 0) {
                        // isNull is checked first so that a JSON null in data counts as empty,
                        // instead of being turned into text by optString.
                        String jsonObject = result.isNull("data") ? "" : result.optString("data");
                        if (StringUtils.isNotEmpty(jsonObject)) {
                            GrayReleaseTestUtils.saveEndApiHistory(context);
                            GrayTestResultDto grayTestResultDto =
                                JsonUtils.jsonToObject(jsonObject, GrayTestResultDto.class);
                            // A hit needs a parsed DTO with a non-empty task code, a non-empty CDN
                            // address and isHit true. Anything else, including a DTO that failed
                            // to parse, is stored as a miss with state 200003.
                            if (grayTestResultDto != null
                                && StringUtils.isNotEmpty(grayTestResultDto.getTaskCode())
                                && StringUtils.isNotEmpty(grayTestResultDto.getCdnAddress())
                                && grayTestResultDto.getIsHit()) {
                                // A task that is already in the cache counts as a miss. Log 200003
                                // is written, but the config's stored state is left unchanged.
                                if (GrayReleaseTestUtils.isExistTaskCache(context, grayTestResultDto)) {
                                    Log.i(TAG, "Request Misses,cache exist this task,data is:" + jsonObject);
                                    GrayReleaseTestUtils.cacheLog(
                                        context, config, config.getTraceId(), 200003, new Date());
                                    mergeLogAndResult(context, config);
                                    if (mGrayReleaseInstallListener != null) {
                                        mGrayReleaseInstallListener.onGrayscaleNotHit();
                                    }
                                } else {
                                    Log.i(TAG, "Request Hit:" + jsonObject);
                                    // The DTO is set on the config before grayTestStart, which
                                    // reads its upgrade type and task codes.
                                    config.setGrayTestResultDto(grayTestResultDto);
                                    GrayReleaseTestUtils.cacheLog(
                                        context, config, config.getTraceId(), 200002, new Date());
                                    grayTestStart(context, config);
                                }
                            } else {
                                Log.i(TAG, "Request Misses,data is:" + jsonObject);
                                // The DTO is stored even on a miss, and it may be null, so the
                                // cached record holds whatever the server returned.
                                config.setGrayTestResultDto(grayTestResultDto);
                                config.setTestState(200003);
                                GrayReleaseTestUtils.cacheLog(
                                    context, config, config.getTraceId(), 200003, new Date());
                                GrayReleaseTestUtils.cacheGrayTestInfo(context, config, mDownloadInstallListener);
                                mergeLogAndResult(context, config);
                                if (mGrayReleaseInstallListener != null) {
                                    mGrayReleaseInstallListener.onGrayscaleNotHit();
                                }
                            }
                        } else {
                            Log.i(TAG, "Request grayscale information exception, interface returned data exception");
                            config.setTestState(200009);
                            GrayReleaseTestUtils.cacheGrayTestInfo(context, config, mDownloadInstallListener);
                            if (mGrayReleaseInstallListener != null) {
                                mGrayReleaseInstallListener.onGrayscaleNotHit();
                            }
                        }
                    } else {
                        Log.i(TAG, "Request grayscale information exception, interface returned code exception");
                        config.setTestState(200009);
                        GrayReleaseTestUtils.cacheGrayTestInfo(context, config, mDownloadInstallListener);
                        if (mGrayReleaseInstallListener != null) {
                            mGrayReleaseInstallListener.onGrayscaleNotHit();
                        }
                    }
                } else {
                    Log.i(TAG, "Request grayscale information exception, return value is empty");
                    config.setTestState(200009);
                    GrayReleaseTestUtils.cacheGrayTestInfo(context, config, mDownloadInstallListener);
                    if (mGrayReleaseInstallListener != null) {
                        mGrayReleaseInstallListener.onGrayscaleNotHit();
                    }
                }
            }

            @Override
            public void loadError() {
                Log.i(TAG, "Request grayscale information exception, return value is empty");
                // On a request failure the stored JWT token is cleared before the attempt is
                // marked 200009.
                ServiceAuthUtils.saveJwtToken(null);
                config.setTestState(200009);
                GrayReleaseTestUtils.cacheGrayTestInfo(context, config, mDownloadInstallListener);
                if (mGrayReleaseInstallListener != null) {
                    mGrayReleaseInstallListener.onGrayscaleNotHit();
                }
            }
        });
        // State 200001 is stored before submit. Otherwise a response handled quickly on another
        // thread could store its final state first and then be overwritten by 200001.
        config.setTestState(200001);
        GrayReleaseTestUtils.cacheGrayTestInfo(context, config, mDownloadInstallListener);
        RequestHelper.submit(callable);
    }

    /**
     * Synchronized. A listener is built and registered when none exists or when the config differs
     * from the one it was built for, replacing the earlier one. The listener captures that call's
     * context and config, and its callbacks write into that config.
     */
    private static synchronized void initContext(Context context, GrayReleaseConfig config) {
        //注册下载安装监听
        if (mDownloadInstallListener == null || mListenerConfig != config) {
            // The old listener is unregistered before it is replaced, so the client does not
            // deliver events to two listeners that write into different configs.
            if (mDownloadInstallListener != null) {
                DownloadInstallClient.unRegisterListener(mDownloadInstallListener);
            }
            mListenerConfig = config;
            mDownloadInstallListener = new DownloadInstallListener() {
                @Override
                public void onServiceConnected() {
                }

                @Override
                public void onServiceShutdown() {
                }

                @Override
                public void onDownloadStart(DIInfo diInfo, AppStatusInfo appStatusInfo) {
                    Log.i(TAG, "Start Download");
                    // The download stages write in the same order: log the code, set the state on
                    // the captured config, then store it. onDownloadSuccess logs 200005 but leaves
                    // the stored state unchanged.
                    GrayReleaseTestUtils.cacheLog(context, config, config.getTraceId(), 200004, new Date());
                    config.setTestState(200004);
                    GrayReleaseTestUtils.cacheGrayTestInfo(context, config, mDownloadInstallListener);
                    if (mGrayReleaseInstallListener != null) {
                        mGrayReleaseInstallListener.onDownloadStart(diInfo, appStatusInfo);
                    }
                }

                @Override
                public void onDownloadSuccess(DIInfo diInfo, AppStatusInfo appStatusInfo) {
                    Log.i(TAG, "Download successful");
                    if (mGrayReleaseInstallListener != null) {
                        mGrayReleaseInstallListener.onDownloadSuccess(diInfo, appStatusInfo);
                    }
                    GrayReleaseTestUtils.cacheLog(context, config, config.getTraceId(), 200005, new Date());
                }

                @Override
                public void onDownloadFail(DIInfo diInfo, AppStatusInfo appStatusInfo) {
                    Log.i(TAG, "Download failed, instant retry count is:" + config.getRetryTime()
                        + "code:" + appStatusInfo.getCode() + ";msg:" + appStatusInfo.getMessage());
                    if (mGrayReleaseInstallListener != null) {
                        mGrayReleaseInstallListener.onDownloadFail(diInfo, appStatusInfo);
                    }
                    // Restarts while retryTime is below 3. Example: failures at retryTime 0, 1 and
                    // 2 raise it to 1, 2 and 3 and each restarts the install. The fourth failure,
                    // at 3, logs 200011 and stores state 200101. That gives at most four attempts
                    // in total.
                    if (config.getRetryTime() < 3) {
                        config.setRetryTime(config.getRetryTime() + 1);
                        GrayReleaseTestUtils.cacheLog(context, config, config.getTraceId(), 200011, new Date());
                        // The restart reuses mDownloadInstallListener, so its events still reach
                        // this same listener and config.
                        AppUpdateUtils.startInstall(context, config,
                            new AppUpdateUtils.StartHandler() {
                                @Override
                                public void startResult(int startRet, String message) {
                                    if (startRet != 0) {
                                        Log.i(TAG, "startResult error:" + startRet + message);
                                        GrayReleaseTestUtils.cacheLog(
                                            context, config, config.getTraceId(), 200010, new Date());
                                        config.setTestState(200010);
                                        GrayReleaseTestUtils.cacheGrayTestInfo(
                                            context, config, mDownloadInstallListener);
                                    }
                                }
                            }, mDownloadInstallListener);
                    } else {
                        GrayReleaseTestUtils.cacheLog(context, config, config.getTraceId(), 200011, new Date());
                        config.setTestState(200101);
                        GrayReleaseTestUtils.cacheGrayTestInfo(context, config, mDownloadInstallListener);
                    }
                }

                @Override
                public void onDownloadProgress(DIInfo diInfo, AppStatusInfo appStatusInfo) {
                    Log.i(TAG, "Download progress:" + appStatusInfo.getProgress());
                    if (mGrayReleaseInstallListener != null) {
                        mGrayReleaseInstallListener.onDownloadProgress(diInfo, appStatusInfo);
                    }
                }

                @Override
                public void onDownloadWaiting(DIInfo diInfo, AppStatusInfo appStatusInfo) {
                    Log.i(TAG, "Waiting for download");
                    if (mGrayReleaseInstallListener != null) {
                        mGrayReleaseInstallListener.onDownloadWaiting(diInfo, appStatusInfo);
                    }
                }

                @Override
                public void onDownloadPause(DIInfo diInfo, AppStatusInfo appStatusInfo) {
                    Log.i(TAG, "Download stopped");
                    if (mGrayReleaseInstallListener != null) {
                        mGrayReleaseInstallListener.onDownloadPause(diInfo, appStatusInfo);
                    }
                }

                @Override
                public void onDownloadInstallCancel(DIInfo diInfo, AppStatusInfo appStatusInfo) {
                    if (mGrayReleaseInstallListener != null) {
                        mGrayReleaseInstallListener.onDownloadInstallCancel(diInfo, appStatusInfo);
                    }
                }

                @Override
                public void onInstallStart(DIInfo diInfo, AppStatusInfo appStatusInfo) {
                    Log.i(TAG, "Start installation");
                    if (mGrayReleaseInstallListener != null) {
                        mGrayReleaseInstallListener.onInstallStart(diInfo, appStatusInfo);
                    }
                    GrayReleaseTestUtils.cacheLog(context, config, config.getTraceId(), 200006, new Date());
                    config.setTestState(200006);
                    GrayReleaseTestUtils.cacheGrayTestInfo(context, config, mDownloadInstallListener);
                }

                // Install success is only forwarded here. The stored state becomes 200007 in
                // mergeLogAndResult, when the running version is at least the target.
                @Override
                public void onInstallSuccess(DIInfo diInfo, AppStatusInfo appStatusInfo) {
                    if (mGrayReleaseInstallListener != null) {
                        mGrayReleaseInstallListener.onInstallSuccess(diInfo, appStatusInfo);
                    }
                }

                @Override
                public void onInstallFail(DIInfo diInfo, AppStatusInfo appStatusInfo) {
                    Log.i(TAG, "Install Fail;code:" + appStatusInfo.getCode()
                        + ";msg:" + appStatusInfo.getMessage());
                    if (mGrayReleaseInstallListener != null) {
                        mGrayReleaseInstallListener.onInstallFail(diInfo, appStatusInfo);
                    }
                    GrayReleaseTestUtils.cacheLog(context, config, config.getTraceId(), 200008, new Date());
                    config.setTestState(200008);
                    GrayReleaseTestUtils.cacheGrayTestInfo(context, config, mDownloadInstallListener);
                }

                @Override
                public void onAppUninstalled(DIInfo diInfo, AppStatusInfo appStatusInfo) {
                    if (mGrayReleaseInstallListener != null) {
                        mGrayReleaseInstallListener.onAppUninstalled(diInfo, appStatusInfo);
                    }
                }
            };
            DownloadInstallClient.registerListener(mDownloadInstallListener);
        }
    }

    /**
     * Returns true while the caller is still inside the throttle window. A customInterval of at
     * least 10 minutes is used as given. A smaller one falls back to one day without a custom
     * interface and to 10 minutes with one. Example: 1,800,000 gives 30 minutes; 0 with no custom
     * interface gives 86,400,000 ms. Both products fit in an int.
     */
    private static boolean isGrayReleaseInterval(ExtendConfig extendConfig, GrayReleaseTestHistory history) {
        int timeInterval = 10 * 60 * 1000; //10分钟
        if (extendConfig.getCustomInterval() >= timeInterval) {
            timeInterval = extendConfig.getCustomInterval();
        } else if (!extendConfig.isNeedCustomInterface()) {
            timeInterval = 24 * 60 * 60 * 1000; //一天
        }
        Log.i(TAG, "timeInterval:" + timeInterval);
        // Times are in milliseconds. Example: a last request 5 minutes ago with a 10-minute window
        // gives 300,000 < 600,000, so the call is throttled.
        if (history.getCurrentTime() - history.getLatestReqGrayTime() < timeInterval) {
            return true;
        }
        return false;
    }

    /**
     * Returns false only when throttled, after notifying the listener. A null extendConfig is
     * replaced by a default ExtendConfig. Everything else runs on a RequestHelper thread, so true
     * means only that the work was queued; the outcome arrives through the listener.
     */
    public static boolean grayReleaseTest(
        Context context, Address address, ExtendConfig extendConfig) {
        Log.i(TAG, "loadHistory");
        // The history, including its current time, is loaded once on the caller's thread and used
        // both for the throttle and later inside the runnable.
        GrayReleaseTestHistory history = GrayReleaseTestUtils.loadHistory(context);
        ExtendConfig ext;
        if (extendConfig == null) {
            ext = new ExtendConfig();
        } else {
            ext = extendConfig;
        }
        Log.i(TAG, "check GrayReleaseInterval");
        if (isGrayReleaseInterval(ext, history)) {
            Log.i(TAG, "grayReleaseInterval, Please do not send requests frequently,last req time:"
                + history.getLatestReqGrayTime());
            if (mGrayReleaseInstallListener != null) {
                mGrayReleaseInstallListener.onGrayscaleNotHit();
            }
            return false;
        }
        final ExtendConfig finalExtendConfig = ext;
        RequestHelper.execute(new Runnable() {
            @Override
            public void run() {
                // A hit within the last 24 hours takes the cached path. Otherwise, a last API end
                // more than 24 hours ago triggers a new request, and anything else is not hit.
                // Example: a hit 30 hours ago and an API end 10 hours ago match neither case, so
                // the result is not hit.
                boolean isHitToday =
                    history.getCurrentTime() - history.getLatestReqApiHitGrayTime() < 24 * 60 * 60 * 1000;
                boolean isReqMoreThenOneDay =
                    history.getCurrentTime() - history.getLatestReqApiEndGrayTime() > 24 * 60 * 60 * 1000;
                if (isHitToday) {
                    Log.i(TAG, "It has been hit today, get the cache for judgment");
                    // History is saved here only on the cached branch. The realtime branch records
                    // its history through saveStartApiHistory and saveEndApiHistory in
                    // participate.
                    GrayReleaseTestUtils.saveHistory(context);
                    Log.i(TAG, "get cache configData");
                    List<GrayReleaseConfig> configData = handleGrayReleaseConfigList(
                        GrayReleaseTestUtils.getGrayTestInfo(context), context);
                    Log.i(TAG, "exist cache configData:" + configData.size());
                    if (!configData.isEmpty()) {
                        Log.i(TAG, "get lastest cacheData");
                        // After handleGrayReleaseConfigList a list longer than one has been cut to
                        // at most one entry, so the last element is the newest remaining hit.
                        GrayReleaseConfig lastGrayReleaseConfig = configData.get(configData.size() - 1);
                        if (lastGrayReleaseConfig != null && lastGrayReleaseConfig.getGrayTestResultDto() != null) {
                            // An entry that isEndSuccessTest accepts ends the flow as not hit
                            // instead of reusing the cache.
                            if (!GrayReleaseTestUtils.isEndSuccessTest(lastGrayReleaseConfig)) {
                                Log.i(TAG, "hitCache,state is:" + lastGrayReleaseConfig.getTestState());
                                hitCache(context, address, finalExtendConfig, lastGrayReleaseConfig);
                            } else {
                                Log.i(TAG,
                                    "cancel install,not need get cache,end,state is:"
                                        + lastGrayReleaseConfig.getTestState());
                                if (mGrayReleaseInstallListener != null) {
                                    mGrayReleaseInstallListener.onGrayscaleNotHit();
                                }
                            }
                        } else {
                            Log.i(TAG, "cacheData is null");
                            if (mGrayReleaseInstallListener != null) {
                                mGrayReleaseInstallListener.onGrayscaleNotHit();
                            }
                        }
                    } else {
                        Log.i(TAG, "Can not get cache,end");
                        if (mGrayReleaseInstallListener != null) {
                            mGrayReleaseInstallListener.onGrayscaleNotHit();
                        }
                    }
                } else if (isReqMoreThenOneDay) {
                    Log.i(TAG, "API req more then one day,retry realtimeRequest");
                    realtimeRequest(context, address, finalExtendConfig);
                } else {
                    Log.i(TAG,
                        "Not hit and API req less then one day,Please do not send requests frequently");
                    if (mGrayReleaseInstallListener != null) {
                        mGrayReleaseInstallListener.onGrayscaleNotHit();
                    }
                }
            }
        });
        Log.i(TAG, "submit thread execute");
        return true;
    }

    public static boolean grayReleaseTest(
        Context context, Address address, ExtendConfig extendConfig, GrayReleaseInstallListener listener) {
        // The listener is stored before the run, so it also replaces the listener of any earlier
        // flow that has not finished.
        mGrayReleaseInstallListener = listener;
        return grayReleaseTest(context, address, extendConfig);
    }

    /**
     * Lists of size 0 or 1 are returned unchanged, as the same object. A longer list is mutated:
     * it keeps only the hit with a CDN address and the highest target version. Each other entry is
     * logged and set to 200008, queued for sending, and removed from the cache. Example: hits
     * targeting 101, 103 and 102 keep the 103 entry. If none qualifies, all entries are removed
     * and an empty list is returned.
     */
    private static List<GrayReleaseConfig> handleGrayReleaseConfigList(
        List<GrayReleaseConfig> grayReleaseConfigList, Context context) {
        Log.i(TAG, "handleGrayReleaseConfigList grayReleaseConfigList size:" + grayReleaseConfigList.size());
        if (grayReleaseConfigList.size() <= 1) {
            return grayReleaseConfigList;
        }
        // The comparison is strict and starts from 0, so on a tie the earliest entry wins and
        // targets of 0 or less are never kept.
        int latestVersionCode = 0;
        int latestIndex = -1;
        int index = 0;
        for (GrayReleaseConfig grayReleaseConfig : grayReleaseConfigList) {
            Log.i(TAG, "handleGrayReleaseConfigList loop grayReleaseConfig:" + grayReleaseConfig.getTestState());
            if (grayReleaseConfig.getGrayTestResultDto() != null
                && grayReleaseConfig.getGrayTestResultDto().getIsHit()
                && StringUtils.isNotEmpty(grayReleaseConfig.getGrayTestResultDto().getCdnAddress())
                && grayReleaseConfig.getGrayTestResultDto().getAppVersionCode() > latestVersionCode) {
                latestIndex = index;
                latestVersionCode = grayReleaseConfig.getGrayTestResultDto().getAppVersionCode();
            }
            index++;
        }
        Log.i(TAG, "handleGrayReleaseConfigList maxHitAppVersionCode:" + latestVersionCode);
        Log.i(TAG, "handleGrayReleaseConfigList maxHitCacheIndex:" + latestIndex);
        List<GrayReleaseConfig> configListTemp = new ArrayList<>();
        if (latestIndex != -1) {
            configListTemp.add(grayReleaseConfigList.get(latestIndex));
            // latestIndex is an int, so remove(int) drops that position from the list, not an
            // equal object.
            grayReleaseConfigList.remove(latestIndex);
        }
        for (GrayReleaseConfig grayReleaseConfig : grayReleaseConfigList) {
            GrayReleaseTestUtils.cacheLog(context, grayReleaseConfig, grayReleaseConfig.getTraceId(),
                200008, new Date());
            grayReleaseConfig.setTestState(200008);
            GrayReleaseTestUtils.addGrayReleaseTestWaitingSendLogCahce(context, grayReleaseConfig.getTraceId());
            GrayReleaseTestUtils.removeGrayTestInfo(context, grayReleaseConfig.getTraceId());
            Log.i(TAG, "handleGrayReleaseConfigList removeGrayTestInfo:" + grayReleaseConfig.getTraceId());
        }
        grayReleaseConfigList.clear();
        return configListTemp;
    }

    /**
     * Runs on a RequestHelper thread. It trims the cache, then settles every cached entry that
     * isInstallingTask matches with newConfig, and finally sends the queued logs. newConfig's app
     * version is the version now running, which is compared with each entry's target. Example:
     * running 104 against target 104 stores 200007; running 103 against 104 stores 200008.
     */
    private static void mergeLogAndResult(Context context, GrayReleaseConfig newConfig) {
        RequestHelper.execute(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "mergeLogAndResult start");
                // A null context or config only logs an error. Nothing is merged and no logs are
                // sent.
                if (context == null || newConfig == null) {
                    Log.e(TAG, "The merge result is abnormal, and the context and configuration "
                        + "parameters cannot be empty");
                    return;
                }
                PropertiesUtils.use(context, "sdk-config.properties");
                Log.i(TAG, "mergeLogAndResult handleGrayReleaseConfigList");
                List<GrayReleaseConfig> configData = handleGrayReleaseConfigList(
                    GrayReleaseTestUtils.getGrayTestInfo(context), context);
                Log.i(TAG, "exist cache configData:" + configData.size());
                for (GrayReleaseConfig grayReleaseConfig : configData) {
                    if (GrayReleaseTestUtils.isInstallingTask(grayReleaseConfig, newConfig)) {
                        long newVersion = newConfig.getAppVersionCode();
                        long oldVersion = grayReleaseConfig.getGrayTestResultDto().getAppVersionCode();
                        if (newVersion >= oldVersion) {
                            Log.i(TAG, grayReleaseConfig.getTestState()
                                + ",Installation successful, new version number:"
                                + newVersion + "Old version number:" + oldVersion);
                            GrayReleaseTestUtils.cacheLog(context, grayReleaseConfig, grayReleaseConfig.getTraceId(),
                                200007, new Date());
                            grayReleaseConfig.setTestState(200007);
                        } else {
                            Log.i(TAG, grayReleaseConfig.getTestState()
                                + ",Installation failed, new version number:"
                                + newVersion + "Old version number:" + oldVersion);
                            GrayReleaseTestUtils.cacheLog(context, grayReleaseConfig, grayReleaseConfig.getTraceId(),
                                200008, new Date());
                            grayReleaseConfig.setTestState(200008);
                        }
                        GrayReleaseTestUtils.cacheGrayTestInfo(context, grayReleaseConfig, mDownloadInstallListener);
                    }
                }
                configData.clear();
                batchSendTestLog(context);
                Log.i(TAG, "mergeLogAndResult end");
            }
        });
    }

    /**
     * Sends every queued log entry one at a time through sendGrayReleaseTestLogOnly. An empty
     * queue only logs the start and the end.
     */
    private static void batchSendTestLog(Context context) {
        Log.i(TAG, "batchSendTestLog start");
        List<String> waitingSendDatas = GrayReleaseTestUtils.getWaitingSendLogDatas(context);
        Log.i(TAG, "waitingSendDatas:" + waitingSendDatas.size());
        if (!waitingSendDatas.isEmpty()) {
            for (String waitingSendData : waitingSendDatas) {
                GrayReleaseTestUtils.sendGrayReleaseTestLogOnly(context, waitingSendData);
            }
            waitingSendDatas.clear();
        }
        Log.i(TAG, "batchSendTestLog end");
    }

    /**
     * Cancels the newest cached hit. A null context, no cached entry, a missing DTO or a non-hit
     * entry each report -1 to the callback and change nothing. On success this method does not
     * call the callback itself; it is passed on to AppUpdateUtils.cancelInstall. Log 200011 is
     * written and state 200013 is stored before the cancel is issued.
     */
    public static void cancelUpdate(Context context, GrayReleaseResultCallback callback) {
        //取消安装并回调
        Log.i(TAG, "cancelUpdate start");
        if (context == null) {
            Log.i(TAG, "Parameter monitoring failed");
            if (callback != null) {
                callback.onCall(-1, "Parameter monitoring failed");
            }
            return;
        }
        PropertiesUtils.use(context, "sdk-config.properties");
        List<GrayReleaseConfig> configData = handleGrayReleaseConfigList(
            GrayReleaseTestUtils.getGrayTestInfo(context), context);
        Log.i(TAG, "exist cache configData:" + configData.size());
        if (!configData.isEmpty()) {
            GrayReleaseConfig grayReleaseConfig = configData.get(configData.size() - 1);
            if (grayReleaseConfig == null) {
                Log.i(TAG, "cancelUpdate failed,grayReleaseConfig is null");
                if (callback != null) {
                    callback.onCall(-1, "cancelUpdate failed,waiting process task is not exist");
                }
                return;
            }
            if (grayReleaseConfig.getGrayTestResultDto() == null) {
                Log.i(TAG, "cancelUpdate failed,getGrayTestResultDto is null");
                if (callback != null) {
                    callback.onCall(-1, "cancelUpdate failed,waiting process task is not exist");
                }
                return;
            }
            if (!grayReleaseConfig.getGrayTestResultDto().getIsHit()) {
                Log.i(TAG, "cancelUpdate failed,getIsHit not hit");
                if (callback != null) {
                    callback.onCall(-1, "cancelUpdate failed,waiting process task is not exist");
                }
                return;
            }
            GrayReleaseTestUtils.cacheLog(context, grayReleaseConfig, grayReleaseConfig.getTraceId(),
                200011, new Date());
            grayReleaseConfig.setTestState(200013);
            GrayReleaseTestUtils.cacheGrayTestInfo(context, grayReleaseConfig, mDownloadInstallListener);
            AppUpdateUtils.cancelInstall(context, grayReleaseConfig, callback);
            // The cancelled DTO is recorded after the install cancel has been requested.
            GrayReleaseTestUtils.cacheCancelInfos(context, grayReleaseConfig.getGrayTestResultDto());
            if (mDownloadInstallListener != null) {
                // Unregistering does not null the static field, so a later initContext for the
                // same config will not register again.
                DownloadInstallClient.unRegisterListener(mDownloadInstallListener);
            }
            Log.i(TAG, "cancelUpdate success");
        } else {
            Log.i(TAG, "cancelUpdate failed,waiting process task is not exist");
            if (callback != null) {
                callback.onCall(-1, "cancelUpdate failed,waiting process task is not exist");
            }
        }
    }

    /**
     * Upgrades the newest cached hit on the app's request, for example after a custom interface
     * skipped the default dialog. The listener is stored before any check, so it is replaced even
     * when context is null. The failure cases match cancelUpdate and report -1 through
     * onStartUpdateError. Unlike grayReleaseTest, there is no network or throttle check here.
     */
    public static void startUpdate(Context context, GrayReleaseInstallListener listener) {
        Log.i(TAG, "startUpdate start");
        mGrayReleaseInstallListener = listener;
        if (context == null) {
            Log.i(TAG, "Parameter monitoring failed");
            if (listener != null) {
                listener.onStartUpdateError(-1, "Parameter monitoring failed");
            }
            return;
        }
        PropertiesUtils.use(context, "sdk-config.properties");
        List<GrayReleaseConfig> configData = handleGrayReleaseConfigList(
            GrayReleaseTestUtils.getGrayTestInfo(context), context);
        Log.i(TAG, "exist cache configData:" + configData.size());
        if (!configData.isEmpty()) {
            GrayReleaseConfig grayReleaseConfig = configData.get(configData.size() - 1);
            if (grayReleaseConfig == null) {
                Log.i(TAG, "startUpdate failed,grayReleaseConfig is null");
                if (listener != null) {
                    listener.onStartUpdateError(-1, "cancelUpdate failed,grayReleaseConfig is null");
                }
                return;
            }
            if (grayReleaseConfig.getGrayTestResultDto() == null) {
                Log.i(TAG, "startUpdate failed,grayTestResultDto is null");
                if (listener != null) {
                    listener.onStartUpdateError(-1, "cancelUpdate failed,grayTestResultDto is null");
                }
                return;
            }
            if (!grayReleaseConfig.getGrayTestResultDto().getIsHit()) {
                Log.i(TAG, "startUpdate failed,not hit");
                if (listener != null) {
                    listener.onStartUpdateError(-1, "cancelUpdate failed,not hit");
                }
                return;
            }
            Log.i(TAG, "startUpdate success");
            // upgrade calls initContext, so the download listener is rebuilt for this cached entry
            // when it was built for a different config object.
            upgrade(context, grayReleaseConfig);
        } else {
            Log.i(TAG, "startUpdate failed,waiting process task is not exist");
            if (listener != null) {
                listener.onStartUpdateError(-1, "cancelUpdate failed,waiting process task is not exist");
            }
        }
    }

    /**
     * Receives the admission response from GrayReleaseDistributionSyncCallable in participate.
     * loadSuccess may receive null, which participate handles as an error with state 200009.
     * loadError also stores 200009 after clearing the JWT token.
     */
    public interface GrayReleaseTestHandle {

        void loadSuccess(JSONObject rspCacheData);

        void loadError();
    }

}
