/*
 * Entry point of the SDK, built as a lazily created singleton. init prepares the secure connection
 * settings, builds the default config and stores it in WelreVikSdkContext. It then applies an
 * access URL if one is available and starts asynchronous authentication, whose outcome reaches the
 * caller's callback. The three create methods each build a new wrapper from the config held in
 * WelreVikSdkContext, so they depend on init having run; before it, they receive a null config.
 */
package com.dorbebex.docaikit.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.dorbebex.docaikit.callback.SdkInitCallBack;
import com.dorbebex.docaikit.context.SecureContext;
import com.dorbebex.docaikit.impl.TextTranslationWrapper;
import com.dorbebex.docaikit.interfaces.WelreVikLlmAbility;
import com.dorbebex.docaikit.interfaces.WrapperTextTranslation;
import com.dorbebex.docaikit.logger.Logger;
import com.dorbebex.docaikit.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.util.AccessUrlManager;
import com.dorbebex.docaikit.util.AccessUrlUtil;
import com.dorbebex.docaikit.util.AuthUtil;

import ssl.AiServiceConfig;
import ssl.MoreWindow;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * doc ai 的sdk
 */
public class WelreVikKit {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(WelreVikKit.class);

    /**
     * volatile so that a thread reading a non-null instance also sees its completed construction
     * in the double-checked locking below.
     */
    private static volatile WelreVikKit instance;

    public static WelreVikKit getInstance() {
        // The first, unlocked check avoids synchronizing on every call. The second check, inside
        // the lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (WelreVikKit.class) {
                if (instance == null) {
                    instance = new WelreVikKit();
                }
            }
        }
        return instance;
    }

    /**
     * 创建大模型使用体验
     *
     * @return welreVikLlmAbility
     */
    public WelreVikLlmAbility createDocumentLlmAbility() {
        // Each call returns a fresh wrapper. Wrappers built earlier keep the config they were
        // given, even if a later init stores a new one.
        return new WelreVikLlmAbilityWrapper(WelreVikSdkContext.getInstance().getSdkConfig());
    }

    /**
     * 创建ppt使用能力
     *
     * @return PPT能力
     */
    public PPTWpsAbilityWrapper createPPTWpsAbility() {
        return new PPTWpsAbilityWrapper(WelreVikSdkContext.getInstance().getSdkConfig());
    }

    /**
     * 文本翻译
     *
     * @return 文本翻译能力
     */
    public WrapperTextTranslation createTextTranslation() {
        return new TextTranslationWrapper(WelreVikSdkContext.getInstance().getSdkConfig());
    }

    /**
     * 初始化sdk
     * 客户只需要调用此入口初始化，即可使用sdk提供的所有功能
     *
     * @param context  上下文
     * @param metaData 数据
     * @param listener 回调，返回鉴权结果
     */
    public void init(Context context, Bundle metaData, SdkInitCallBack listener) {
        LOG.info("init...");
        // On a null context or a null listener the method returns at once, before any setup, and
        // the listener is never called.
        if (context == null) {
            LOG.error("init context == null");
            return;
        }
        if (listener == null) {
            LOG.error("ExecuteResult is null");
            return;
        }
        // 初始化ssl
        setSecureContext(context);

        WelreVikSdkConfig sdkConfig = WelreVikSdkConfig.creator(context);
        // Must run before any create method, since those read the config from WelreVikSdkContext.
        WelreVikSdkContext.getInstance().initialize(context, sdkConfig);

        // TextUtils.isEmpty covers both null and empty, so either case skips setAccessUrl and only
        // logs at debug level.
        String customerAccessUrl = AccessUrlManager.getInstance().getAccessUrl();
        if (!TextUtils.isEmpty(customerAccessUrl)) {
            AccessUrlUtil.setAccessUrl(customerAccessUrl);
        } else {
            LOG.debug("accessUrl is empty");
        }
        // Authentication runs asynchronously, so init returns before the result arrives. The
        // callback logs code 0 as success and any other code as an error.
        AuthUtil.authAsyncByPki(context, new IntelliAccessAuthCallback() {
            @Override
            public void onResult(IntelligentAccessAuthResp resp) {
                if (resp.getCode() == 0) {
                    LOG.debug("request token success");
                } else {
                    LOG.error("request token error:" + resp.getCode());
                }
                // Runs on both success and failure and passes the raw code and description, so the
                // caller decides what a non-zero code means.
                listener.result(resp.getCode(), resp.getDesc());
            }
        });
    }

    /**
     * 初始化ssl
     *
     * @param context context
     * @return true表示成功，false表示失败
     */
    private boolean setSecureContext(Context context) {
        // Builds the socket factory and trust manager first, then stores them and the hostname
        // verifier into SecureContext. If either constructor throws, nothing is stored and false
        // is returned.
        try {
            MoreWindow sslSocketFactory = MoreWindow.createSslSocketFactory(context);
            AiServiceConfig trustManager = new AiServiceConfig(context);
            SecureContext.getInstance().setSslSocketFactory(sslSocketFactory);
            SecureContext.getInstance().setTrustManager(trustManager);
            SecureContext.getInstance().setHostnameVerifier(MoreWindow.HOSTNAME_VERIFIER);
            LOG.debug("SecureSSL init success");
            return true;
        } catch (IOException | NoSuchAlgorithmException | CertificateException
            | KeyStoreException | IllegalAccessException | KeyManagementException e) {
            // Logs the exception's simple class name together with the stack trace; init goes on
            // with the remaining setup either way.
            LOG.error("SecureSSL init: " + e.getClass().getSimpleName(), e);
            return false;
        }
    }
}
