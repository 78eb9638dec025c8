/*
 * Puts an authentication step in front of each presentation operation. Every method except
 * cancelRequest first asks AuthUtil for asynchronous PKI authentication. Only when the result code
 * is zero does it build fresh RequestParams from the stored config's endpoint and the headers that
 * authentication returned, then hand the request to a new PPTWpsAbilityImpl. A nonzero code is
 * reported to the caller's listener instead. The void methods return at once and leave the outcome
 * to the listener, while the String-returning ones block the caller on a latch for up to one
 * second to pass back the impl's return value. The config is the only state kept between calls;
 * each request gets its own params and impl.
 */
package com.dorbebex.docaikit.sdk;

import com.dorbebex.docaikit.bean.Endpoint;
import com.dorbebex.docaikit.bean.ErrorInfo;
import com.dorbebex.docaikit.bean.RequestParams;
import com.dorbebex.docaikit.impl.PPTWpsAbilityImpl;
import com.dorbebex.docaikit.interfaces.EventListener;
import com.dorbebex.docaikit.interfaces.PPTWpsAbility;
import com.dorbebex.docaikit.logger.Logger;
import com.dorbebex.docaikit.logger.LoggerFactoryImpl;
import com.dorbebex.docaikit.request.PPTTemplatesRequest;
import com.dorbebex.docaikit.request.PPTTemplatesResponse;
import com.dorbebex.docaikit.request.PPTUrlResponse;
import com.dorbebex.docaikit.request.WpsPPTKitRequest;
import com.dorbebex.docaikit.result.WpsPPTKitResult;
import com.dorbebex.docaikit.util.AuthUtil;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * PPTWpsAbilityWrapper提供鉴权的封装工具
 */
public class PPTWpsAbilityWrapper implements PPTWpsAbility {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(PPTWpsAbilityWrapper.class);

    /**
     * Supplies the endpoint for every authenticated request. It may be null: each method then logs
     * a warning and uses a default-constructed Endpoint instead of failing.
     */
    private WelreVikSdkConfig mSdkConfig;

    /**
     * 初始化实例
     */
    public PPTWpsAbilityWrapper(WelreVikSdkConfig config) {
        // The config is stored as given and read again on every call, so whatever endpoint it
        // holds at call time is the one used.
        mSdkConfig = config;
    }

    @Override
    public int cancelRequest(String requestId) {
        // Cancellation skips authentication entirely and hands a new impl an empty RequestParams
        // with no endpoint or headers, returning the impl's result directly.
        RequestParams params = new RequestParams();
        PPTWpsAbilityImpl pPTWpsAbilityImpl = new PPTWpsAbilityImpl(params);
        return pPTWpsAbilityImpl.cancelRequest(requestId);
    }

    @Override
    public void exportPPT(WpsPPTKitRequest request, EventListener<PPTUrlResponse> EventListener) {
        LOG.info("exportPPT");
        // The lambda runs whenever authentication answers, so exportPPT returns before any export
        // starts and the caller learns the outcome only through the listener.
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                RequestParams params = new RequestParams();
                // The null check is repeated inside each callback because the config is read when
                // authentication completes, not when the method was called.
                if (mSdkConfig != null) {
                    params.setEndpoint(mSdkConfig.getEndpoint());
                } else {
                    LOG.warn("sdkConfig is null");
                    params.setEndpoint(new Endpoint());
                }
                // The headers produced by authentication are attached before the impl is created,
                // so the downstream request is sent with them.
                params.setHeaders(resp.getRequestHeaders());
                PPTWpsAbilityImpl pPTWpsAbilityImpl = new PPTWpsAbilityImpl(params);
                pPTWpsAbilityImpl.exportPPT(request, EventListener);
            } else {
                LOG.error("errorCode:" + resp.getCode() + ", " + resp.getDesc());
                LOG.error(String.format(Locale.ROOT, "request token error: %s", resp.getDesc()));
                // An authentication failure reaches the same listener as request errors, as an
                // ErrorInfo of 3, an empty string, the auth code as text and its description; no
                // request is sent in this case.
                EventListener.onError(
                    new ErrorInfo(
                        3,
                        "",
                        String.valueOf(resp.getCode()),
                        resp.getDesc()));
            }
        });
    }

    @Override
    public String generatePPT(WpsPPTKitRequest request, EventListener<WpsPPTKitResult> EventListener) {
        LOG.info("generatePPT");

        // A one-element array lets the lambda, which may only capture effectively final locals,
        // pass the impl's return value back to the waiting thread.
        final String[] result = new String[1];
        // The count of one is released by the callback once it has run either branch.
        CountDownLatch latch = new CountDownLatch(1);

        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                RequestParams params = new RequestParams();
                if (mSdkConfig != null) {
                    params.setEndpoint(mSdkConfig.getEndpoint());
                } else {
                    LOG.warn("sdkConfig is null");
                    params.setEndpoint(new Endpoint());
                }
                params.setHeaders(resp.getRequestHeaders());
                PPTWpsAbilityImpl pPTWpsAbilityImpl = new PPTWpsAbilityImpl(params);
                // The impl's return value is stored only on success; on the failure branch the
                // slot stays null.
                result[0] = pPTWpsAbilityImpl.generatePPT(request, EventListener);
            } else {
                LOG.error("errorCode:" + resp.getCode() + ", " + resp.getDesc());
                LOG.error(String.format(Locale.ROOT, "request token error: %s", resp.getDesc()));
                EventListener.onError(
                    new ErrorInfo(
                        3,
                        "",
                        String.valueOf(resp.getCode()),
                        resp.getDesc()));
            }
            // Counted down after both branches, so the caller is released as soon as
            // authentication answers rather than after the full timeout.
            latch.countDown();
        });
        try {
            // Waits at most 1000 ms and ignores the boolean that await returns. On timeout the
            // method returns null, while the callback may still fire later, call the impl and
            // notify the listener. If the callback already ran on this thread inside
            // authAsyncByPki, the latch is open and no wait happens.
            latch.await(1000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt is logged and the thread's interrupt flag is restored, and the
            // method goes on to return whatever result is set.
            Thread.currentThread().interrupt();
            LOG.warn("request interrupted");
        }
        // Null when authentication failed or did not answer within the timeout; otherwise whatever
        // the impl returned.
        return result[0];
    }

    @Override
    public String getPPTChapter(WpsPPTKitRequest request, EventListener<WpsPPTKitResult> EventListener) {
        LOG.info("getPPTChapter");

        final String[] result = new String[1];
        // Same latch-and-timeout pattern as generatePPT: blocks for up to one second and returns
        // null if authentication fails or is slower than that.
        CountDownLatch latch = new CountDownLatch(1);

        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                RequestParams params = new RequestParams();
                if (mSdkConfig != null) {
                    params.setEndpoint(mSdkConfig.getEndpoint());
                } else {
                    LOG.warn("sdkConfig is null");
                    params.setEndpoint(new Endpoint());
                }
                params.setHeaders(resp.getRequestHeaders());
                PPTWpsAbilityImpl pPTWpsAbilityImpl = new PPTWpsAbilityImpl(params);
                // Only this call differs from generatePPT; endpoint, headers and error handling
                // are built the same way.
                result[0] = pPTWpsAbilityImpl.getPPTChapter(request, EventListener);
            } else {
                LOG.error("errorCode:" + resp.getCode() + ", " + resp.getDesc());
                LOG.error(String.format(Locale.ROOT, "request token error: %s", resp.getDesc()));
                EventListener.onError(
                    new ErrorInfo(
                        3,
                        "",
                        String.valueOf(resp.getCode()),
                        resp.getDesc()));
            }
            latch.countDown();
        });
        try {
            latch.await(1000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("request time out");
        }
        return result[0];
    }

    @Override
    public String getPPTOutline(WpsPPTKitRequest request, EventListener<WpsPPTKitResult> EventListener) {
        LOG.info("getPPTOutline");

        final String[] result = new String[1];
        // Same blocking pattern as generatePPT, with the outline call as the only difference.
        CountDownLatch latch = new CountDownLatch(1);

        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                RequestParams params = new RequestParams();
                if (mSdkConfig != null) {
                    params.setEndpoint(mSdkConfig.getEndpoint());
                } else {
                    LOG.warn("sdkConfig is null");
                    params.setEndpoint(new Endpoint());
                }
                params.setHeaders(resp.getRequestHeaders());
                PPTWpsAbilityImpl pPTWpsAbilityImpl = new PPTWpsAbilityImpl(params);
                result[0] = pPTWpsAbilityImpl.getPPTOutline(request, EventListener);
            } else {
                LOG.error("errorCode:" + resp.getCode() + ", " + resp.getDesc());
                LOG.error(String.format(Locale.ROOT, "request token error: %s", resp.getDesc()));
                EventListener.onError(
                    new ErrorInfo(
                        3,
                        "",
                        String.valueOf(resp.getCode()),
                        resp.getDesc()));
            }
            latch.countDown();
        });
        try {
            latch.await(1000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("request time out");
        }
        return result[0];
    }

    @Override
    public void getPPTTemplates(PPTTemplatesRequest request, EventListener<PPTTemplatesResponse> EventListener) {
        LOG.info("getPPTTemplates");

        // Fire-and-forget like exportPPT: templates or the authentication error reach the caller
        // only through the listener.
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                RequestParams params = new RequestParams();
                if (mSdkConfig != null) {
                    params.setEndpoint(mSdkConfig.getEndpoint());
                } else {
                    LOG.warn("sdkConfig is null");
                    params.setEndpoint(new Endpoint());
                }
                params.setHeaders(resp.getRequestHeaders());
                PPTWpsAbilityImpl pPTWpsAbilityImpl = new PPTWpsAbilityImpl(params);
                pPTWpsAbilityImpl.getPPTTemplates(request, EventListener);
            } else {
                LOG.error("errorCode:" + resp.getCode() + ", " + resp.getDesc());
                LOG.error(String.format(Locale.ROOT, "request token error: %s", resp.getDesc()));
                EventListener.onError(
                    new ErrorInfo(
                        3,
                        "",
                        String.valueOf(resp.getCode()),
                        resp.getDesc()));
            }
        });
    }

    @Override
    public String uploadTemplate(WpsPPTKitRequest request, EventListener<WpsPPTKitResult> EventListener) {
        LOG.info("uploadTemplate");

        final String[] result = new String[1];
        // Same latch-and-timeout pattern as generatePPT; a slow authentication makes this return
        // null even if the upload later succeeds.
        CountDownLatch latch = new CountDownLatch(1);

        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                RequestParams params = new RequestParams();
                if (mSdkConfig != null) {
                    params.setEndpoint(mSdkConfig.getEndpoint());
                } else {
                    LOG.warn("sdkConfig is null");
                    params.setEndpoint(new Endpoint());
                }
                params.setHeaders(resp.getRequestHeaders());
                PPTWpsAbilityImpl pPTWpsAbilityImpl = new PPTWpsAbilityImpl(params);
                result[0] = pPTWpsAbilityImpl.uploadTemplate(request, EventListener);
            } else {
                LOG.error("errorCode:" + resp.getCode() + ", " + resp.getDesc());
                LOG.error(String.format(Locale.ROOT, "request token error: %s", resp.getDesc()));
                EventListener.onError(
                    new ErrorInfo(
                        3,
                        "",
                        String.valueOf(resp.getCode()),
                        resp.getDesc()));
            }
            latch.countDown();
        });
        try {
            latch.await(1000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("request interrupted");
        }
        return result[0];
    }
}
