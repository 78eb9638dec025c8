/*
 * Routes semantic-understanding requests either to an on-device client or to a cloud service,
 * using an execution strategy read from the construction bundle. init must run first: it stores
 * the context and callback, then starts the device or cloud setup. When it gets past its argument
 * check, it replaces strategy 2 with 1 if the network is connected and with 0 otherwise. Device
 * setup runs on a background executor and reports to the callback once, within a one-second wait.
 * Cloud setup goes through the inherited authorization, whose success hook stores the request
 * headers that later cloud calls require. Every query returns a string, and an empty string on any
 * failure.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.aipluginengine.llm.service.LLMServiceClient;
import com.hihonor.intelligent.nlu.impl.CloudNluAbilityImpl;
import com.hihonor.intelligent.nlu.impl.DeviceNluAbilityImpl;
import com.hihonor.intelligent.nlu.interfaces.NluAbilityWrapperCallback;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.NetworkUtil;
import com.hihonor.intelligent.util.StringUtil;
import app.mht.TaskExecutor2;
import com.hihonor.voicekit.nlu.NluClient;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * NLU请求包装类
 */
public class NluAbilityWrapper extends RequestWrapper {
    /**
     * log tag
     */
    private static final String TAG = NluAbilityWrapper.class.getSimpleName();

    /**
     * nlu初始化超时时间
     */
    private static final int TIME_OUT = 1000;

    /**
     * nlu服务端客户端
     */
    private NluClient nluServiceClient = new NluClient();

    /**
     * voicekit配置
     */
    private final VoiceKitConfig sdkConfig;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 请求头
     */
    private Map<String, String> requestHeaders;

    /**
     * nlu初始化结果回调
     */
    private NluAbilityWrapperCallback callback;

    /**
     * 执行策略 0: 端侧; 1: 云侧; 2: 端+云侧。
     */
    private int execStrategy;

    /**
     * NluAbilityWrapper构造方法
     *
     * @param sdkConfig sdkConfig
     * @param params params
     */
    public NluAbilityWrapper(VoiceKitConfig sdkConfig, Bundle params) {
        this.sdkConfig = sdkConfig;
        // A missing key defaults to 2 (device plus cloud), which init later narrows to a single
        // side.
        execStrategy = params.getInt("execStrategy", 2);
    }

    /**
     * 判断设备是否支持可用的LLM能力
     *
     * @return true: 支持, false: 不支持
     */
    private boolean getLlmAbility() {
        // Uses the context stored by init, so this check belongs after init.
        LLMServiceClient client = new LLMServiceClient();
        int llmAbilityCode = client.getLLMAbility(context);
        LogUtil.info(TAG, String.format(Locale.ENGLISH, "llmAbilityCode is: %s.", llmAbilityCode));
        // Only code 0 counts as supported; any other code makes the device-side queries return "".
        return llmAbilityCode == 0;
    }

    /**
     * NLU回调
     *
     * @param errorCode 错误码, 0: 成功, -1: 失败
     * @param message 消息
     */
    private void handleCallback(int errorCode, String message) {
        // While no callback is stored, reports are dropped without notice.
        if (callback != null) {
            callback.onServiceConnect(errorCode, message);
        }
    }

    /**
     * 初始化nlu服务
     */
    private void initNluCloud() {
        LogUtil.info(TAG, "initNluCloud start");
        // Reports nothing by itself; the cloud side's init result reaches the callback only from
        // the onAuthSuccessed and onAuthFailed overrides below.
        authAsync();
        LogUtil.info(TAG, "initNluCloud end");
    }

    /**
     * 初始化nlu服务
     */
    private void initNluDevice() {
        // Runs on the executor so that the wait of up to one second in initNluServiceClient does
        // not block the thread that called init.
        TaskExecutor2.getInstance().execute(this::initNluServiceClient);
    }

    /**
     * 初始化nlu服务客户端
     */
    private void initNluServiceClient() {
        LogUtil.info(TAG, "initNluServiceClient start");
        long startTime = System.currentTimeMillis();
        // The latch lets this thread wait for the client's init result. Each of the three outcomes
        // (result, timeout, interrupt) must win compareAndSet(false, true) on the flag before it
        // reports, so the callback hears exactly one of them.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicBoolean reported = new AtomicBoolean(false);
        nluServiceClient.init(context, (errorCode, message) -> {
            // The timeout path already claimed the flag, so a late result is only logged. For
            // example, a success that arrives at 1200 ms is dropped after the failure report at
            // 1000 ms.
            if (!reported.compareAndSet(false, true)) {
                LogUtil.warning(TAG, "nluServiceClient init result arrived after timeout");
            } else if (errorCode == 0) {
                LogUtil.info(TAG, "nluServiceClient init success");
                handleCallback(0, message);
            } else {
                LogUtil.error(TAG, "nluServiceClient init failed");
                handleCallback(-1, message);
            }
            // Counted down on every branch, including the late one, so a waiting thread wakes as
            // soon as any result arrives.
            countDownLatch.countDown();

        });
        try {
            // await returns false only after 1000 ms without a countdown. The compareAndSet still
            // matters because the result may arrive between the end of the wait and this check.
            if (!countDownLatch.await(TIME_OUT, TimeUnit.MILLISECONDS) && reported.compareAndSet(false, true)) {
                handleCallback(-1, "nluServiceClient init is timeout");
                LogUtil.error(TAG, String.format(Locale.ENGLISH, "nlu init is timeout," +
                                "cost time is %s.", (System.currentTimeMillis() - startTime)));
            }
        } catch (InterruptedException e) {
            // If the thread is interrupted before any report, this sends a failure; if the result
            // already reported, only the log line runs.
            if (reported.compareAndSet(false, true)) {
                handleCallback(-1, "nluServiceClient init happen interruptedException");
            }
            LogUtil.error(TAG, String.format(Locale.ENGLISH, "nlu init is interrupted, " +
                    "cost time is %s.", (System.currentTimeMillis() - startTime)));
        } finally {
            LogUtil.info(TAG, "initNluServiceClient end");
        }
    }

    /**
     * 判断云侧token是否获取成功
     *
     * @return 是否成功
     */
    private boolean isAuthSuccess() {
        // Only onAuthSuccessed sets these headers, so null or empty means cloud authorization has
        // not succeeded.
        return requestHeaders != null && !requestHeaders.isEmpty();
    }

    /**
     * 销毁与业务服务器建立的链接
     */
    public void destroy() {
        // After a successful init, strategy 2 has been replaced, so the device client is torn down
        // only when the strategy ended as 0.
        if (execStrategy == 1 || execStrategy == 2) {
            LogUtil.info(TAG, "nlu no need to destroy");
        } else if (execStrategy == 0) {
            destroyNlu();
        } else {
            LogUtil.error(TAG, String.format(Locale.ENGLISH, "invalid execStrategy for destroy: %s.", execStrategy));
        }
    }

    /**
     * 销毁与业务服务器建立的链接
     */
    private void destroyNlu() {
        // destroy is called only on a client that reports its service as available; in every other
        // case this method just logs.
        if (nluServiceClient == null) {
            LogUtil.warning(TAG, "nluServiceClient is null");
        } else if (!nluServiceClient.isServiceAvailable()) {
            LogUtil.warning(TAG, "nluServiceClient is not connected");
        } else {
            LogUtil.info(TAG, "executing destroy action on nluServiceClient");
            nluServiceClient.destroy();
        }
    }

    /**
     * 设备识别类的能力
     *
     * @param jsonText json文本
     * @return ""/端侧识别能力解析结果
     */
    public String eventExtraction(String jsonText) {
        if (StringUtil.isEmpty(jsonText)) {
            LogUtil.error(TAG, "jsonText is empty");
            return "";
        }
        // Extraction exists only on the device side; strategy 1 falls through to the
        // unknown-strategy log and returns "".
        if (execStrategy == 0) {
            if (!getLlmAbility()) {
                LogUtil.error(TAG, "this mobile device does not support LLM large model inference capability");
                return "";
            }

            DeviceNluAbilityImpl deviceNlu = new DeviceNluAbilityImpl(nluServiceClient);
            return deviceNlu.getEventExtraction(jsonText);
        }
        LogUtil.error(TAG, String.format(Locale.ENGLISH, "unknown exec strategy: %s.", execStrategy));
        return "";
    }

    /**
     * 云侧nlu和设备nlu的云侧直接调用此方法
     *
     * @param text 待处理的字符串
     * @return ""/nlu语义理解结果
     */
    public String getEventLabel(String text) {
        if (StringUtil.isEmpty(text)) {
            LogUtil.error(TAG, "text is empty");
            return "";
        }
        // Strategy 0 checks LLM support on every call, and strategy 1 needs headers from an
        // earlier successful authorization. Any other value, such as a 2 left over when init
        // failed its argument check, returns "".
        if (execStrategy == 0) {
            if (!getLlmAbility()) {
                LogUtil.error(TAG, "this mobile device does not support LLM large model inference capability");
                return "";
            }

            DeviceNluAbilityImpl deviceNlu = new DeviceNluAbilityImpl(nluServiceClient);
            return deviceNlu.getEventLabel(text);
        } else if (execStrategy == 1) {
            if (!isAuthSuccess()) {
                LogUtil.error(TAG, "cloud pki auth failed");
                return "";
            }

            // A new cloud implementation is built for each call from the stored headers.
            CloudNluAbilityImpl cloudNluAbility = new CloudNluAbilityImpl(this.requestHeaders);
            return cloudNluAbility.getEventLabel(text);
        }
        LogUtil.error(TAG, String.format(Locale.ENGLISH, "unknown exec strategy: %s.", execStrategy));
        return "";
    }

    /**
     * 必须先调用此初始化方法，再进行相关调用
     *
     * @param context 上下文
     * @param callback 初始化结果回调
     */
    public void init(Context context, NluAbilityWrapperCallback callback) {
        // These checks run before anything is stored, so rejected arguments leave any earlier
        // context and callback in place.
        if (context == null || callback == null) {
            handleCallback(-1, "invalid input parameter");
            LogUtil.error(TAG, "invalid input parameter");
            return;
        }
        this.context = context;
        this.callback = callback;
        if (execStrategy == 0) {
            initNluDevice();
        } else if (execStrategy == 1) {
            initNluCloud();
        } else if (execStrategy == 2) {
            // Connectivity is tested once, here. The chosen side stays fixed even if the network
            // changes later.
            if (NetworkUtil.isNetworkConnected(context)) {
                execStrategy = 1;
                initNluCloud();
            } else {
                execStrategy = 0;
                initNluDevice();
            }
        } else {
            handleCallback(-1, "invalid input execStrategy");
            LogUtil.error(TAG, String.format(Locale.ENGLISH, "invalid input execStrategy: %s.", execStrategy));
        }
    }

    @Override
    protected void onAuthFailed(Exception error) {
        LogUtil.error(TAG, "nlu cloud auth failed");
        handleCallback(-1, "nlu cloud auth failed");
    }

    @Override
    protected void onAuthSuccessed(Map<String, String> httpsAlias) {
        // The headers are stored before the success callback, so a caller that reacts to success
        // can call getEventLabel at once.
        this.requestHeaders = httpsAlias;
        LogUtil.info(TAG, "nlu cloud auth success");
        handleCallback(0, "nlu cloud auth success");
    }
}
