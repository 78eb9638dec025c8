/*
 * Provides the kit's process-wide entry point, a lazily created singleton. Its init call sets up
 * logging, the TLS objects in SecureContext, audio focus, the VoiceKitConfig and VoiceKitContext,
 * the access URL and reporting. It then optionally checks the caller's package against a system
 * allow list and requests an auth token in advance. Each create method returns a new wrapper built
 * from the config held by VoiceKitContext, so it relies on init having stored that config. Only
 * the NLU, multi-recognizer, synthesizer player and stream wrappers receive the Bundle argument;
 * the other create methods ignore it. The SdkInitCallBack given to init can be called more than
 * once.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intelligent.callback.SdkInitCallBack;
import com.hihonor.intelligent.context.SecureContext;
import com.hihonor.intelligent.interfaces.AiCapablilityEngine;
import com.hihonor.intelligent.interfaces.DeleteTranslation;
import com.hihonor.intelligent.interfaces.LlmAbility;
import com.hihonor.intelligent.interfaces.MmqaAbility;
import com.hihonor.intelligent.interfaces.PictureTranslation;
import com.hihonor.intelligent.interfaces.SpeechOfflineRecognizer;
import com.hihonor.intelligent.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.interfaces.SpeechTranslation;
import com.hihonor.intelligent.interfaces.SpeechWithDetectRecognizer;
import com.hihonor.intelligent.interfaces.TextTranslation;
import com.hihonor.intelligent.kit.ability.nlg.wrapper.NlgAbilityWrapper;
import com.hihonor.intelligent.kit.utils.BaseUtils;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.logger.LoggerFactoryIntern;
import com.hihonor.intelligent.player.AudioFocusManager;
import com.hihonor.intelligent.report.HAReporter;
import com.hihonor.intelligent.util.AccessUrlManager;
import com.dorbebex.docaikit.util.AccessUrlUtil;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.StringUtil;

import ssl.MoreWindow;
import ssl.AiServiceConfig;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class VoiceKit {
    private static final String VERSION = "4.1.66-MARKET";

    private static final String TAG = "VoiceKit";

    private static final AtomicBoolean mmkvInited = new AtomicBoolean(false);

    /**
     * volatile so that double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile VoiceKit instance;

    private VoiceKit() {}

    /**
     * getInstance
     *
     * @return VoiceKit
     */
    public static VoiceKit getInstance() {
        // The unlocked read avoids synchronizing after the first call. The second check inside the
        // lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (VoiceKit.class) {
                if (instance == null) {
                    instance = new VoiceKit();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the allow list from the metadata of a fixed system package and reports through the
     * listener. It sends 100 when packageName is listed and -100 when it is not. It sends -99 when
     * that package is missing or its list is empty. If the package has no metadata bundle at all,
     * the listener is not called here.
     */
    private void isInWhiteList(Context context, String packageName, SdkInitCallBack listener) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo("com.hihonor.voiceengine",
                            PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                String whiteListStr = bundle.getString("android.hihonor.whiteList");
                if (StringUtil.isEmpty(whiteListStr)) {
                    listener.result(-99, "PACKAGE NOT SUPPORT");
                    return;
                }
                // The raw list string is split into entries, and the package must match one of
                // them exactly.
                if (Arrays.asList(whiteListStr.split("[^A-Za-z0-9_.]+")).contains(packageName)) {
                    listener.result(100, "PACKAGE IN WHITE");
                    return;
                }
                listener.result(-100, "PACKAGE NOT IN WHITE");
            }
        } catch (PackageManager.NameNotFoundException e) {
            listener.result(-99, "PACKAGE NOT SUPPORT");
        }
    }

    /**
     * Stores the socket factory from MoreWindow.getInstance, a new AiServiceConfig through
     * setTrustManager, and MoreWindow's hostname verifier in the SecureContext singleton. Any of
     * the listed exceptions is logged by class name only and returns false.
     */
    private boolean setSecureContext(Context context) {
        try {
            MoreWindow sslSocketFactory = MoreWindow.getInstance(context);
            AiServiceConfig trustManager = new AiServiceConfig(context);
            SecureContext.getInstance().setSslSocketFactory(sslSocketFactory);
            SecureContext.getInstance().setTrustManager(trustManager);
            SecureContext.getInstance().setHostnameVerifier(MoreWindow.HOSTNAME_VERIFIER);
            LogUtil.debug(TAG, "SecureSSL init success");
            return true;
        } catch (IOException | NoSuchAlgorithmException | CertificateException | KeyStoreException | IllegalAccessException |
                 KeyManagementException e) {
            LogUtil.error(TAG, "SecureSSL init: " + e.getClass().getSimpleName(), e);
            return false;
        }
    }

    /**
     *  createCapabilityResMgt
     *
     * @param bundle bundle
     * @return AiCapablilityEngine
     */
    public AiCapablilityEngine createCapabilityResMgt(Bundle bundle) {
        // Like the other create methods, this builds a fresh wrapper on each call from the config
        // stored in VoiceKitContext.
        return new AiCapabilityEngineWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     *  createDeleteTranslation
     *
     * @param bundle bundle
     * @return DeleteTranslation
     */
    public DeleteTranslation createDeleteTranslation(Bundle bundle) {
        return new DeleteTranslationWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     *  createLlmAbility
     *
     * @param bundle bundle
     * @return LlmAbility
     */
    public LlmAbility createLlmAbility(Bundle bundle) {

        return new LlmAbilityWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * createMmqaAbility
     *
     * @param bundle bundle
     * @return MmqaAbility
     */
    public MmqaAbility createMmqaAbility(Bundle bundle) {

        return new MmqaAbilityWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     *  createNlgAbility
     *
     * @param bundle bundle
     * @return NlgAbilityWrapper
     */
    public NlgAbilityWrapper createNlgAbility(Bundle bundle) {
        return new NlgAbilityWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     *  createNluAbility
     *
     * @param bundle bundle
     * @return NluAbilityWrapper
     */
    public NluAbilityWrapper createNluAbility(Bundle bundle) {
        return new NluAbilityWrapper(VoiceKitContext.getInstance().getSdkConfig(), bundle);
    }

    /**
     *  createPictureTranslation
     *
     * @param bundle bundle
     * @return PictureTranslation
     */
    public PictureTranslation createPictureTranslation(Bundle bundle) {
        return new PictureTranslationWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     *  createReplicationTtsMgt
     *
     * @param bundle bundle
     * @return ReplicationTtsByCloudWrapper
     */
    public ReplicationTtsByCloudWrapper createReplicationTtsMgt(Bundle bundle) {
        return new ReplicationTtsByCloudWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     *  createSpeechOfflineRecognizer
     *
     * @param bundle bundle
     * @return SpeechOfflineRecognizer
     */
    public SpeechOfflineRecognizer createSpeechOfflineRecognizer(Bundle bundle) {
        return new SpeechOfflineRecognizerWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     *  createSpeechRecognizer
     *
     * @param bundle bundle
     * @return SpeechRecognizer
     */
    public SpeechRecognizer createSpeechRecognizer(Bundle bundle) {
        return new SpeechRecognizerWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     *  createSpeechRecognizerMulti
     *
     * @param bundle bundle
     * @return SpeechRecognizer
     */
    public SpeechRecognizer createSpeechRecognizerMulti(Bundle bundle) {
        return new SpeechRecognizerMultiWrapper(VoiceKitContext.getInstance().getSdkConfig(), bundle);
    }

    /**
     *  createSpeechSynthesisDetectionMgt
     *
     * @param bundle bundle
     * @return SpeechSynthesisDetectionWrapper
     */
    public SpeechSynthesisDetectionWrapper createSpeechSynthesisDetectionMgt(Bundle bundle) {
        return new SpeechSynthesisDetectionWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     *  createSpeechSynthesizer
     *
     * @param bundle bundle
     * @return SpeechSynthesizer
     */
    @Deprecated
    public SpeechSynthesizer createSpeechSynthesizer(Bundle bundle) {
        // Kept for existing callers; it builds its wrapper from the shared config in the same way
        // as the other create methods.
        return new SpeechSynthesizerWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * 创建SpeechSynthesizerPlayerWrapper
     * @param bundle bundle
     * @return SpeechSynthesizerPlayerWrapper
     */
    public SpeechSynthesizerPlayerWrapper createSpeechSynthesizerPlayerWrapper(Bundle bundle) {
        return new SpeechSynthesizerPlayerWrapper(VoiceKitContext.getInstance().getSdkConfig(), bundle);
    }

    /**
     *  createSpeechSynthesizerStream
     *
     * @param bundle bundle
     * @return SpeechSynthesizerStreamWrapper
     */
    public SpeechSynthesizerStreamWrapper createSpeechSynthesizerStreamWrapper(Bundle bundle) {
        return new SpeechSynthesizerStreamWrapper(VoiceKitContext.getInstance().getSdkConfig(), bundle);
    }

    /**
     *  createSpeechTranslation
     *
     * @param bundle bundle
     * @return SpeechTranslation
     */
    public SpeechTranslation createSpeechTranslation(Bundle bundle) {
        return new SpeechTranslationWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     *  createSpeechWithDetectRecognizer
     *
     * @param bundle bundle
     * @return SpeechWithDetectRecognizer
     */
    public SpeechWithDetectRecognizer createSpeechWithDetectRecognizer(Bundle bundle) {
        return new SpeechWithDetectRecognizerWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     *  createTextTranslation
     *
     * @param bundle bundle
     * @return TextTranslation
     */
    public TextTranslation createTextTranslation(Bundle bundle) {
        // Each call yields an independent TextTranslationWrapper, but all of them take the same AI
        // engine from AiTextTranslationWrapper.getInstance, so destroy on one releases the engine
        // the others use.
        return new TextTranslationWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * 鉴权接口
     *
     * @param context Context
     * @param parameter Bundle
     * @param listener 回调
     */
    public void init(Context context, Bundle parameter, SdkInitCallBack listener) {
        // Installs the logger factory before the first LogUtil call, so the version line already
        // goes through it.
        LoggerFactoryImpl.setLoggerFactory(new LoggerFactoryIntern());
        LogUtil.info(TAG, "init, current version is :" + VERSION);
        // A null context or listener makes init return after logging. Nothing is initialized and
        // no callback fires.
        if (context == null) {
            LogUtil.error(TAG, "init context == null");
            return;
        }
        if (listener == null) {
            LogUtil.error(TAG, "ExecuteResult is null");
            return;
        }

        // TLS objects and audio focus are set up before the config and context, so wrappers
        // created afterwards find them in place.
        setSecureContext(context);
        AudioFocusManager.getInstance().initialize(context);
        // 创建配置类
        final VoiceKitConfig sdkConfig = VoiceKitConfig.creator(context, parameter);
        // 创建上下文
        VoiceKitContext.getInstance().initialize(context, sdkConfig);
        EnvironmentUtil.setAppContext(context);
        // AccessUrlUtil is updated only when AccessUrlManager returns a non-empty URL; otherwise
        // it keeps its current value.
        String accessUrl = AccessUrlManager.getInstance().getAccessUrl();
        if (!TextUtils.isEmpty(accessUrl)) {
            AccessUrlUtil.setAccessUrl(accessUrl);
        }else {
            LogUtil.debug(TAG, "accessUrl is empty");
        }

        // The allow-list check runs only when the bundle has a non-empty packageName. Its result
        // comes in addition to the later auth result, so a caller may see two callbacks, for
        // example 100 and then 0.
        if (parameter != null) {
            String packageName = parameter.getString("packageName");
            if (StringUtil.isNotEmpty(packageName)) {
                isInWhiteList(context, packageName, listener);
            }
        }
        HAReporter.create(context);
        // 预鉴权，用户也可以跳过预鉴权过程
        if (parameter == null || parameter.getBoolean("shouldPreAuth", true)) {
            // 需要时清除之前缓存的token
            if (BaseUtils.isNeedRemoveCachedToken("voiceGateway")) {
                // When the cached voiceGateway token must be dropped, both the openAiGateway and
                // voiceGateway tokens are reinitialized before the new request.
                BaseUtils.initAccessToken("openAiGateway");
                BaseUtils.initAccessToken("voiceGateway");
            }
            // Pre-auth runs when the bundle is null or shouldPreAuth is not false. The listener
            // receives the auth code and description, and code 0 counts as success.
            AuthUtil.authAsyncByPki(context, resp -> {
                if (resp.getCode() == 0) {
                    LogUtil.debug(TAG, "request token success");
                } else {
                    LogUtil.error(TAG, "request token error:" + resp.getCode());
                }
                listener.result(resp.getCode(), resp.getDesc());
            });
        } else {
            // With shouldPreAuth false, the listener gets 0 at once, and the first token request
            // happens in a later cloud call.
            listener.result(0, "skip auth");
        }
    }
}
