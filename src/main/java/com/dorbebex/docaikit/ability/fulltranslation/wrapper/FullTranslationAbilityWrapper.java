/*
 * Exposes the full-translation ability behind PKI authentication. Each call first fetches auth
 * headers asynchronously. It then builds a fresh FullTranslationAbilityImpl from those headers and
 * the configured endpoint, and forwards the request and listener to it. When auth fails, the
 * listener receives an ErrorInfo and no HTTP call is made. startFullTranslate blocks its caller
 * for up to 1000 ms while waiting for the auth callback, whereas startFullTranslationQuery returns
 * at once.
 */
package com.dorbebex.docaikit.ability.fulltranslation.wrapper;

import android.content.Context;
import android.os.Bundle;

import com.dorbebex.docaikit.ability.common.AbilityWrapper;
import com.dorbebex.docaikit.ability.fulltranslation.impl.FullTranslationAbilityImpl;
import com.dorbebex.docaikit.ability.fulltranslation.interfaces.IFullTranslationAbility;
import com.dorbebex.docaikit.ability.fulltranslation.interfaces.IFullTranslationAbilityImpl;
import com.dorbebex.docaikit.ability.fulltranslation.request.FullTranslateStartQueryRequest;
import com.dorbebex.docaikit.ability.fulltranslation.request.FullTranslateStartRequest;
import com.dorbebex.docaikit.ability.fulltranslation.result.FullTranslateQueryResult;
import com.dorbebex.docaikit.ability.fulltranslation.result.FullTranslateStartResult;
import com.dorbebex.docaikit.bean.Endpoint;
import com.dorbebex.docaikit.bean.ErrorInfo;
import com.dorbebex.docaikit.bean.RequestParams;
import com.dorbebex.docaikit.interfaces.EventListener;
import com.dorbebex.docaikit.logger.Logger;
import com.dorbebex.docaikit.logger.LoggerFactoryImpl;
import com.dorbebex.docaikit.sdk.WelreVikSdkConfig;
import com.dorbebex.docaikit.sdk.WelreVikSdkContext;
import com.dorbebex.docaikit.util.AuthUtil;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 全文翻译能力封装类
 *
 */
public class FullTranslationAbilityWrapper extends AbilityWrapper implements IFullTranslationAbility {

    /**
     * Class logger
     */
    private static final Logger LOG = LoggerFactoryImpl.getLogger(FullTranslationAbilityWrapper.class);

    /**
     * 构造函数
     *
     * @param name      能力名称
     * @param sdkConfig SDK配置信息
     */
    public FullTranslationAbilityWrapper(String name, WelreVikSdkConfig sdkConfig) {
        super(name, sdkConfig);
    }

    @Override
    public void startFullTranslate(FullTranslateStartRequest request, Bundle bundle, EventListener<FullTranslateStartResult> listener) {
        LOG.info("startFullTranslate");

        FullTranslationAbilityWrapper that = this;
        // Count of 1: the auth callback counts it down once, after either branch finishes.
        CountDownLatch countDownLatch = new CountDownLatch(1);

        Context context = WelreVikSdkContext.getInstance().getContext();

        // The request is dispatched inside this callback, so nothing is sent until auth answers.
        AuthUtil.authAsyncByPki(context, (authResp) -> {
            // Only code 0 counts as success. Any other code goes to the listener's onError.
            if (authResp.getCode() == 0) {
                RequestParams requestParams = new RequestParams();
                // A null config falls back to an empty Endpoint, so the impl always receives a
                // non-null endpoint.
                if (that.getSdkConfig() != null) {
                    requestParams.setEndpoint(that.getSdkConfig().getEndpoint());
                } else {
                    LOG.warn("sdkConfig is null");
                    requestParams.setEndpoint(new Endpoint());
                }
                // The auth response headers become the impl's base headers, ahead of the device id
                // it adds.
                requestParams.setHeaders(authResp.getRequestHeaders());

                // A new impl per call keeps header-builder state from leaking between requests.
                IFullTranslationAbilityImpl fullTranslationAbilityImpl = new FullTranslationAbilityImpl(requestParams);
                fullTranslationAbilityImpl.startFullTranslate(request, bundle, listener);
            } else {
                LOG.error("errorCode:" + authResp.getCode() + ", " + authResp.getDesc());
                LOG.error(String.format(Locale.ROOT, "request token error: %s", authResp.getDesc()));

                // Carries the auth code as a string and the auth description to the listener.
                ErrorInfo errorInfo = new ErrorInfo(3, "", String.valueOf(authResp.getCode()), authResp.getDesc());
                listener.onError(errorInfo);
            }
            // Reached only if the dispatch or onError returns normally. If either throws, the
            // count is never reached and the wait below runs until the 1000 ms timeout.
            countDownLatch.countDown();
        });

        try {
            // The boolean result is ignored. On timeout the method returns while auth is still
            // pending, and the listener may be called later from the callback. If the callback
            // already ran on this thread, the count is zero and this returns immediately.
            countDownLatch.await(1000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // This branch runs on interruption, not on timeout. The interrupt flag is
            // restored.
            Thread.currentThread().interrupt();
            LOG.warn("interrupted while waiting for auth");
        }

    }

    @Override
    public void startFullTranslationQuery(FullTranslateStartQueryRequest request, Bundle bundle, EventListener<FullTranslateQueryResult> listener) {
        FullTranslationAbilityWrapper that = this;
        Context context = WelreVikSdkContext.getInstance().getContext();

        // There is no latch here: the method returns as soon as auth is requested, and the
        // listener is called whenever the callback fires.
        AuthUtil.authAsyncByPki(context, (authResp) -> {
            if (authResp.getCode() == 0) {
                RequestParams requestParams = new RequestParams();
                if (that.getSdkConfig() != null) {
                    requestParams.setEndpoint(that.getSdkConfig().getEndpoint());
                } else {
                    LOG.warn("sdkConfig is null");
                    requestParams.setEndpoint(new Endpoint());
                }
                requestParams.setHeaders(authResp.getRequestHeaders());

                IFullTranslationAbilityImpl fullTranslationAbilityImpl = new FullTranslationAbilityImpl(requestParams);
                fullTranslationAbilityImpl.startFullTranslationQuery(request, bundle, listener);
            } else {
                LOG.error("errorCode:" + authResp.getCode() + ", " + authResp.getDesc());
                LOG.error(String.format(Locale.ROOT, "request token error: %s", authResp.getDesc()));

                ErrorInfo errorInfo = new ErrorInfo(3, "", String.valueOf(authResp.getCode()), authResp.getDesc());
                listener.onError(errorInfo);
            }
        });

    }
}
