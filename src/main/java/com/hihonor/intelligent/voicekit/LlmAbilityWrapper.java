/*
 * Wraps each LlmAbility call in an asynchronous auth step. AuthUtil.authAsyncByPki runs first.
 * Only inside its callback is a fresh LlmAbilityImpl built, from the configured endpoint and the
 * headers in the auth response, and given the caller's request, user fields and listener. On an
 * auth failure no impl is created and the caller's listener gets onError with the response's code
 * and description. The three void methods return at once. The four String-returning methods block
 * the calling thread on a CountDownLatch for up to REQUEST_TIMEOUT, so the id made inside the
 * callback can be handed back. cancelRequest skips auth entirely.
 */
package com.hihonor.intelligent.voicekit;

import android.os.Bundle;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.LlmAbility;
import com.hihonor.intelligent.llm.impl.LlmAbilityImpl;
import com.hihonor.intelligent.llm.request.CheckDocumentStatusRequest;
import com.hihonor.intelligent.llm.request.ClearContextRequest;
import com.hihonor.intelligent.llm.request.CompletionTemplateRequest;
import com.hihonor.intelligent.llm.request.StartConversationRequest;
import com.hihonor.intelligent.llm.request.StartDocumentQAAgainRequest;
import com.hihonor.intelligent.llm.request.StartDocumentQARequest;
import com.hihonor.intelligent.llm.request.UploadDocumentRequest;
import com.hihonor.intelligent.llm.result.CheckDocumentStatusResult;
import com.hihonor.intelligent.llm.result.ClearContextResult;
import com.hihonor.intelligent.llm.result.CompletionTemplateResult;
import com.hihonor.intelligent.llm.result.StartConversationResult;
import com.hihonor.intelligent.llm.result.StartDocumentQAAgainResult;
import com.hihonor.intelligent.llm.result.StartDocumentQAResult;
import com.hihonor.intelligent.llm.result.UploadDocumentResult;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class LlmAbilityWrapper extends RequestWrapper implements LlmAbility {

    // Max time in ms to wait for the auth callback before returning the request id.
    private static final long REQUEST_TIMEOUT = 1000L;
    private static final String TAG = "LlmAbilityWrapper";
    /**
     * May be null. Each auth callback checks it and falls back to a newly constructed Endpoint, so
     * a null config does not stop a request. It only changes the endpoint the request is given.
     */
    private VoiceKitConfig sdkConfig;

    /**
     * Only the reference is stored. getEndpoint is read inside each auth callback, so changes made
     * to this config object after construction are seen by requests whose callback runs
     * afterwards.
     */
    public LlmAbilityWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }

    @Override
    protected void onAuthFailed(Exception e) {

    }

    @Override
    protected void onAuthSuccessed(Map<String, String> authHeaders) {

    }

    /**
     * Unlike every other method here, there is no auth round trip. The impl gets a RequestParams
     * with no endpoint and no headers set, and its int result is returned to the caller unchanged
     * and synchronously.
     */
    @Override
    public int cancelRequest(String requestId) {
        RequestParams params = new RequestParams();
        return new LlmAbilityImpl(params).cancelRequest(requestId);
    }

    /**
     * Returns before anything is known. Both the status and any auth error reach the caller only
     * through the listener, on whichever thread AuthUtil delivers its callback.
     */
    @Override
    public void checkDocumentStatus(
            CheckDocumentStatusRequest checkDocumentStatusRequest,
            Bundle userFields,
            EventListener<CheckDocumentStatusResult> checkDocumentStatusResponseEventListener) {
        LogUtil.info(TAG, "checkDocumentStatus");
        AuthUtil.authAsyncByPki(
                VoiceKitContext.getInstance().getContext(),
                resp -> {
                    // Zero is the only code treated as success. Any other value, positive or
                    // negative, takes the error branch and no request is sent.
                    if (resp.getCode() == 0) {
                        RequestParams params = new RequestParams();
                        // Inside a lambda, this is the wrapper itself, so this.sdkConfig reads the
                        // outer field directly.
                        if (this.sdkConfig != null) {
                            params.setEndpoint(this.sdkConfig.getEndpoint());
                        } else {
                            LogUtil.warning(TAG, "sdkConfig is null");
                            params.setEndpoint(new Endpoint());
                        }
                        // The headers come from this auth response, so the request carries
                        // credentials from this one auth round. Each call builds its own impl and
                        // none is reused between calls.
                        params.setHeaders(resp.getRequestHeaders());
                        new LlmAbilityImpl(params)
                                .checkDocumentStatus(checkDocumentStatusRequest, userFields, checkDocumentStatusResponseEventListener);
                    } else {
                        LogUtil.error(
                                TAG, "errorCode:" + resp.getCode() + ", " + resp.getDesc());
                        LogUtil.error(
                                TAG,
                                String.format(Locale.ROOT, "request token error: %s", resp.getDesc()));
                        // The listener is called without a null check, so a null listener throws
                        // NullPointerException inside the auth callback. For example, a response
                        // with code 7 and description denied yields ErrorInfo(3, "", "7",
                        // "denied").
                        checkDocumentStatusResponseEventListener.onError(
                                new ErrorInfo(
                                        3,
                                        "",
                                        String.valueOf(resp.getCode()),
                                        resp.getDesc()));
                    }
                });
    }

    /**
     * Same flow as checkDocumentStatus, but written with an anonymous callback class. The
     * parameters are captured by that class, so they must stay final or effectively final.
     */
    @Override
    public void clearContext(
            final ClearContextRequest clearContextRequest,
            final Bundle userFields,
            final EventListener<ClearContextResult> clearContextResponseEventListener) {
        LogUtil.info(TAG, "clearContext");
        AuthUtil.authAsyncByPki(
                VoiceKitContext.getInstance().getContext(),
                new IntelliAccessAuthCallback() {
                    @Override
                    public void onResult(IntelligentAccessAuthResp resp) {
                        if (resp.getCode() == 0) {
                            RequestParams params = new RequestParams();
                            // Inside the anonymous class, plain this is the callback object, so
                            // LlmAbilityWrapper.this is needed to reach the wrapper's sdkConfig.
                            if (LlmAbilityWrapper.this.sdkConfig != null) {
                                params.setEndpoint(LlmAbilityWrapper.this.sdkConfig.getEndpoint());
                            } else {
                                LogUtil.warning(TAG, "sdkConfig is null");
                                params.setEndpoint(new Endpoint());
                            }
                            params.setHeaders(resp.getRequestHeaders());
                            new LlmAbilityImpl(params)
                                    .clearContext(
                                            clearContextRequest,
                                            userFields,
                                            clearContextResponseEventListener);
                        } else {
                            LogUtil.error(
                                    TAG, "errorCode:" + resp.getCode() + ", " + resp.getDesc());
                            LogUtil.error(
                                    TAG,
                                    String.format(Locale.ROOT, "request token error: %s", resp.getDesc()));
                            clearContextResponseEventListener.onError(
                                    new ErrorInfo(
                                            3,
                                            "",
                                            String.valueOf(resp.getCode()),
                                            resp.getDesc()));
                        }
                    }
                });
    }

    /**
     * Returns the id produced by LlmAbilityImpl.completionTemplate. It returns null when auth
     * fails, when the callback has not finished within REQUEST_TIMEOUT, or when the waiting thread
     * is interrupted first.
     */
    @Override
    public String completionTemplate(
            final CompletionTemplateRequest completionTextRequest,
            final Bundle userFields,
            final EventListener<CompletionTemplateResult>
                    completionTextResponseEventListener) {
        LogUtil.info(TAG, "completionTemplate");
        // A count of one is enough because the single auth callback releases it on success and on
        // failure alike. An auth error therefore does not hold the caller for the full timeout.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // Carries the id from the callback thread back to this thread with cross-thread
        // visibility. It stays null on the failure branch.
        final AtomicReference<String> requestReference = new AtomicReference<>();
        AuthUtil.authAsyncByPki(
                VoiceKitContext.getInstance().getContext(),
                new IntelliAccessAuthCallback() {
                    @Override
                    public void onResult(IntelligentAccessAuthResp resp) {
                        if (resp.getCode() == 0) {
                            RequestParams params = new RequestParams();
                            if (LlmAbilityWrapper.this.sdkConfig != null) {
                                params.setEndpoint(LlmAbilityWrapper.this.sdkConfig.getEndpoint());
                            } else {
                                LogUtil.warning(TAG, "sdkConfig is null");
                                params.setEndpoint(new Endpoint());
                            }
                            params.setHeaders(resp.getRequestHeaders());
                            String requestId =
                                    new LlmAbilityImpl(params)
                                            .completionTemplate(
                                                    completionTextRequest,
                                                    userFields,
                                                    completionTextResponseEventListener);
                            // Set before the countDown below. When await returns because the count
                            // reached zero, get() is then guaranteed to see this id.
                            requestReference.set(requestId);
                        } else {
                            LogUtil.error(
                                    TAG, "errorCode:" + resp.getCode() + ", " + resp.getDesc());
                            LogUtil.error(
                                    TAG,
                                    String.format(Locale.ROOT, "request token error: %s", resp.getDesc()));
                            completionTextResponseEventListener.onError(
                                    new ErrorInfo(
                                            3,
                                            "",
                                            String.valueOf(resp.getCode()),
                                            resp.getDesc()));
                        }
                        // Runs on both branches, after the set on success. Moving it into the
                        // success branch would make every auth failure block the caller for the
                        // full REQUEST_TIMEOUT.
                        countDownLatch.countDown();
                    }
                });
        try {
            // The boolean result of await is dropped, so a timeout is handled just like
            // completion. For example, if auth answers after 1500 ms, the reference is still null
            // at 1000 ms and null is returned. The callback still starts the request later and
            // reports through the listener.
            countDownLatch.await(REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt also ends the wait early; the interrupt flag is restored here.
            Thread.currentThread().interrupt();
            LogUtil.warning(TAG, "request time out");
        }
        return requestReference.get();
    }

    /**
     * Has no latch, like clearContext. The conversation's outcome, including an auth failure, is
     * seen only through startConversationResultEventListener.
     */
    @Override
    public void startConversation(
            final StartConversationRequest startConversationRequest,
            final Bundle userFields,
            final EventListener<StartConversationResult>
                    startConversationResultEventListener) {
        LogUtil.info(TAG, "startConversation");
        AuthUtil.authAsyncByPki(
                VoiceKitContext.getInstance().getContext(),
                new IntelliAccessAuthCallback() {
                    @Override
                    public void onResult(IntelligentAccessAuthResp resp) {
                        if (resp.getCode() == 0) {
                            RequestParams params = new RequestParams();
                            if (LlmAbilityWrapper.this.sdkConfig != null) {
                                params.setEndpoint(LlmAbilityWrapper.this.sdkConfig.getEndpoint());
                            } else {
                                LogUtil.warning(TAG, "sdkConfig is null");
                                params.setEndpoint(new Endpoint());
                            }
                            params.setHeaders(resp.getRequestHeaders());
                            // The impl is created per call and dropped afterwards, so this wrapper
                            // keeps no conversation state of its own between calls.
                            new LlmAbilityImpl(params)
                                    .startConversation(
                                            startConversationRequest,
                                            userFields,
                                            startConversationResultEventListener);
                        } else {
                            LogUtil.error(
                                    TAG, "errorCode:" + resp.getCode() + ", " + resp.getDesc());
                            LogUtil.error(
                                    TAG,
                                    String.format(Locale.ROOT, "request token error: %s", resp.getDesc()));
                            startConversationResultEventListener.onError(
                                    new ErrorInfo(
                                            3,
                                            "",
                                            String.valueOf(resp.getCode()),
                                            resp.getDesc()));
                        }
                    }
                });
    }

    /**
     * Uses the same wait-and-return pattern as completionTemplate. The string is whatever
     * LlmAbilityImpl.startDocumentQA returned, or null on auth failure, timeout or interrupt.
     */
    @Override
    public String startDocumentQA(
            final StartDocumentQARequest startDocumentQARequest,
            final Bundle userFields,
            final EventListener<StartDocumentQAResult> startDocumentQAResultEventListener) {
        LogUtil.info(TAG, "startDocumentQA");
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // Local to this call, as is the latch, so overlapping calls from several threads each wait
        // on and read their own value.
        final AtomicReference<String> taskReference = new AtomicReference<>();
        AuthUtil.authAsyncByPki(
                VoiceKitContext.getInstance().getContext(),
                new IntelliAccessAuthCallback() {
                    @Override
                    public void onResult(IntelligentAccessAuthResp resp) {
                        if (resp.getCode() == 0) {
                            RequestParams params = new RequestParams();
                            if (LlmAbilityWrapper.this.sdkConfig != null) {
                                params.setEndpoint(LlmAbilityWrapper.this.sdkConfig.getEndpoint());
                            } else {
                                LogUtil.warning(TAG, "sdkConfig is null");
                                params.setEndpoint(new Endpoint());
                            }
                            params.setHeaders(resp.getRequestHeaders());
                            String taskRef =
                                    new LlmAbilityImpl(params)
                                            .startDocumentQA(
                                                    startDocumentQARequest,
                                                    userFields,
                                                    startDocumentQAResultEventListener);
                            taskReference.set(taskRef);
                        } else {
                            LogUtil.error(
                                    TAG, "errorCode:" + resp.getCode() + ", " + resp.getDesc());
                            LogUtil.error(
                                    TAG,
                                    String.format(Locale.ROOT, "request token error: %s", resp.getDesc()));
                            startDocumentQAResultEventListener.onError(
                                    new ErrorInfo(
                                            3,
                                            "",
                                            String.valueOf(resp.getCode()),
                                            resp.getDesc()));
                        }
                        // When the callback arrives within the timeout, onError has already
                        // returned on the failure branch before this line runs. The caller
                        // therefore sees the listener notified before this method returns null.
                        countDownLatch.countDown();
                    }
                });

        try {
            // The wait runs on the caller's thread. A caller on a thread that must stay responsive
            // can be held for up to 1000 ms per call.
            countDownLatch.await(REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LogUtil.warning(TAG, "request time out");
        }
        return taskReference.get();
    }

    /**
     * Identical flow to startDocumentQA, routed to LlmAbilityImpl.startDocumentQAAgain. Only the
     * request and result types differ.
     */
    @Override
    public String startDocumentQAAgain(
            final StartDocumentQAAgainRequest startDocumentQAAgainRequest,
            final Bundle userFields,
            final EventListener<StartDocumentQAAgainResult>
                    startDocumentQAAgainResultEventListener) {
        LogUtil.info(TAG, "startDocumentQAAgain");
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final AtomicReference<String> taskReference = new AtomicReference<>();
        AuthUtil.authAsyncByPki(
                VoiceKitContext.getInstance().getContext(),
                new IntelliAccessAuthCallback() {
                    @Override
                    public void onResult(IntelligentAccessAuthResp resp) {
                        if (resp.getCode() == 0) {
                            RequestParams params = new RequestParams();
                            if (LlmAbilityWrapper.this.sdkConfig != null) {
                                params.setEndpoint(LlmAbilityWrapper.this.sdkConfig.getEndpoint());
                            } else {
                                LogUtil.warning(TAG, "sdkConfig is null");
                                params.setEndpoint(new Endpoint());
                            }
                            params.setHeaders(resp.getRequestHeaders());
                            String taskRef =
                                    new LlmAbilityImpl(params)
                                            .startDocumentQAAgain(
                                                    startDocumentQAAgainRequest,
                                                    userFields,
                                                    startDocumentQAAgainResultEventListener);
                            taskReference.set(taskRef);
                        } else {
                            LogUtil.error(
                                    TAG, "errorCode:" + resp.getCode() + ", " + resp.getDesc());
                            LogUtil.error(
                                    TAG,
                                    String.format(Locale.ROOT, "request token error: %s", resp.getDesc()));
                            startDocumentQAAgainResultEventListener.onError(
                                    new ErrorInfo(
                                            3,
                                            "",
                                            String.valueOf(resp.getCode()),
                                            resp.getDesc()));
                        }
                        countDownLatch.countDown();
                    }
                });

        try {
            countDownLatch.await(REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LogUtil.warning(TAG, "request time out");
        }
        return taskReference.get();
    }

    /**
     * Uses the same latch-based wait as the other String-returning methods, written as a lambda,
     * so the outer field is read as plain sdkConfig.
     */
    @Override
    public String uploadDocument(
            UploadDocumentRequest uploadDocumentRequest,
            Bundle userFields,
            EventListener<UploadDocumentResult> taskResponseListener) {
        LogUtil.info(TAG, "uploadDocument");
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final AtomicReference<String> taskRefs = new AtomicReference<>();
        AuthUtil.authAsyncByPki(
                VoiceKitContext.getInstance().getContext(),
                resp -> {
                    if (resp.getCode() == 0) {
                        RequestParams params = new RequestParams();
                        if (sdkConfig != null) {
                            params.setEndpoint(sdkConfig.getEndpoint());
                        } else {
                            LogUtil.warning(TAG, "sdkConfig is null");
                            params.setEndpoint(new Endpoint());
                        }
                        params.setHeaders(resp.getRequestHeaders());
                        String taskRef =
                                new LlmAbilityImpl(params)
                                        .uploadDocument(
                                                uploadDocumentRequest, userFields, taskResponseListener);
                                // Stored before the countDown that follows the if/else, which
                                // keeps the value visible once await returns.
                                taskRefs.set(taskRef);
                    } else {
                        LogUtil.error(
                                TAG, "errorCode:" + resp.getCode() + ", " + resp.getDesc());
                        LogUtil.error(
                                TAG,
                                String.format(Locale.ROOT, "request token error: %s", resp.getDesc()));
                        taskResponseListener.onError(
                                new ErrorInfo(
                                        3,
                                        "",
                                        String.valueOf(resp.getCode()),
                                        resp.getDesc()));
                    }
                    // An exception thrown by the impl call or by onError skips this countDown. The
                    // caller then waits the full REQUEST_TIMEOUT and gets null.
                    countDownLatch.countDown();
        });

        try {
            countDownLatch.await(REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LogUtil.warning(TAG, "request time out");
        }
        // Null has three possible causes: auth failure, timeout or interrupt. The return value
        // alone does not tell them apart, but an auth failure has also been reported through
        // taskResponseListener.
        return taskRefs.get();
    }


}
