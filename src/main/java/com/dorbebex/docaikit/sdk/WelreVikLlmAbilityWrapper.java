/*
 * Wraps every document-AI operation with PKI authentication before handing it to a freshly built
 * WelreVikLlmAbilityImpl, except cancelRequest and stopMeetingSummaryTask, which skip
 * authentication. Each authenticated method calls AuthUtil.authAsyncByPki with the application
 * context and, in the callback, either builds RequestParams from the configured endpoint plus the
 * returned request headers and forwards the call, or reports the auth code and description to the
 * caller's listener. Methods returning a request id, and several void ones, block the calling
 * thread on a one-count CountDownLatch for at most TIME_OUT_1000 milliseconds so the callback can
 * finish first. The only state shared between calls is the immutable-by-this-class mSdkConfig,
 * read inside each callback.
 */
package com.dorbebex.docaikit.sdk;

import android.os.Bundle;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.dorbebex.docaikit.bean.Endpoint;
import com.dorbebex.docaikit.bean.ErrorInfo;
import com.dorbebex.docaikit.bean.RequestParams;
import com.dorbebex.docaikit.impl.WelreVikLlmAbilityImpl;
import com.dorbebex.docaikit.interfaces.WelreVikLlmAbility;
import com.dorbebex.docaikit.interfaces.EventListener;
import com.dorbebex.docaikit.interfaces.PlaudEventListener;
import com.dorbebex.docaikit.logger.Logger;
import com.dorbebex.docaikit.logger.LoggerFactoryImpl;
import com.dorbebex.docaikit.manager.ScheduleManager;
import com.dorbebex.docaikit.request.CheckDocumentStatusRequest;
import com.dorbebex.docaikit.request.ClearContextRequest;
import com.dorbebex.docaikit.request.CompletionTemplateIntentRequest;
import com.dorbebex.docaikit.request.CompletionTemplateRequest;
import com.dorbebex.docaikit.request.MultiModeCompletionRequest;
import com.dorbebex.docaikit.request.MultiModeFileUploadRequest;
import com.dorbebex.docaikit.request.PlaudSubmitTaskRequest;
import com.dorbebex.docaikit.request.StartConversationRequest;
import com.dorbebex.docaikit.request.StartDocumentQAIntentRequest;
import com.dorbebex.docaikit.request.StartDocumentQARequest;
import com.dorbebex.docaikit.request.UploadDocumentRequest;
import com.dorbebex.docaikit.result.CheckDocumentStatusResult;
import com.dorbebex.docaikit.result.ClearContextResult;
import com.dorbebex.docaikit.result.CompletionTemplateIntentResult;
import com.dorbebex.docaikit.result.CompletionTemplateResult;
import com.dorbebex.docaikit.result.MeetingExecuteResult;
import com.dorbebex.docaikit.result.MeetingSemanticChunkResult;
import com.dorbebex.docaikit.result.MeetingWorkflowResult;
import com.dorbebex.docaikit.result.MultiModeCompletionResult;
import com.dorbebex.docaikit.result.MultiModeUploadFileResult;
import com.dorbebex.docaikit.result.PlaudSummaryResult;
import com.dorbebex.docaikit.result.PlaudTemplateListResult;
import com.dorbebex.docaikit.result.StartConversationResult;
import com.dorbebex.docaikit.result.StartDocumentQAIntentResult;
import com.dorbebex.docaikit.result.StartDocumentQAResult;
import com.dorbebex.docaikit.result.UploadDocumentResult;
import com.dorbebex.docaikit.util.AuthUtil;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Authenticates each call by PKI and forwards it to {@link WelreVikLlmAbilityImpl} with the obtained headers.
 */
public class WelreVikLlmAbilityWrapper implements WelreVikLlmAbility {
    private static final Logger LOG = LoggerFactoryImpl
            .getLogger(WelreVikLlmAbilityWrapper.class);

    /**
     * Upper bound, in milliseconds, on how long the latch-based methods block the calling thread
     * while waiting for the auth callback. It bounds only that wait, not the forwarded request,
     * whose outcome still reaches the caller through its listener whenever it arrives.
     */
    private static final long TIME_OUT_1000 = 1000L;

    /**
     * Source of the endpoint copied into every RequestParams. It is read inside each auth callback
     * rather than when the call is made, and may be null, in which case each callback falls back
     * to a default-constructed Endpoint and logs a warning.
     */
    private WelreVikSdkConfig mSdkConfig;

    /**
     * Stores the given config as is; a null argument is accepted and handled later by the per-call
     * fallback to an empty Endpoint.
     */
    public WelreVikLlmAbilityWrapper(WelreVikSdkConfig mSdkConfig) {
        this.mSdkConfig = mSdkConfig;
    }

    /**
     * Forwards the cancel directly, with no PKI authentication and no waiting, and returns the
     * implementation's int result unchanged.
     */
    @Override
    public int cancelRequest(String requestId) {
        // Built without setEndpoint or setHeaders, so the implementation receives neither the
        // configured endpoint nor auth headers for this call.
        RequestParams requestParams = new RequestParams();
        WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
        return welreVikLlmAbility.cancelRequest(requestId);
    }

    /**
     * Fire-and-forget variant: no latch is used, so the method returns as soon as authAsyncByPki
     * returns, and both the result and any auth failure reach the caller only through
     * docStatusListener.
     */
    @Override
    public void checkDocumentStatus(CheckDocumentStatusRequest request, Bundle parameters,
            EventListener<CheckDocumentStatusResult> docStatusListener) {
        LOG.info("checkDocumentStatus");
        // The context comes from the WelreVikSdkContext singleton at call time, so that context
        // must already be set before any authenticated method is used.
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), resp -> {
            // Only an auth code of exactly 0 counts as success; any other value, positive or
            // negative, takes the error branch and the request is never forwarded.
            if (resp.getCode() == 0) {
                RequestParams requestParams = new RequestParams();
                // A null config does not abort the call: the request still goes out, but with a
                // default-constructed Endpoint instead of the configured one.
                if (mSdkConfig != null) {
                    requestParams.setEndpoint(mSdkConfig.getEndpoint());
                } else {
                    LOG.warn("sdkConfig is null");
                    requestParams.setEndpoint(new Endpoint());
                }
                // Headers obtained from this auth response are attached to this call's parameters
                // only, so every request carries the headers of its own authentication round.
                requestParams.setHeaders(resp.getRequestHeaders());
                // A new implementation instance per call means no request state is carried over
                // between calls; each one sees only the RequestParams built just above.
                WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                welreVikLlmAbility.checkDocumentStatus(request, parameters, docStatusListener);
            } else {
                LOG.error("errorCode:" + resp.getCode() + ", " + resp.getDesc());
                LOG.error(String.format(Locale.ROOT, "request token error: %s", resp.getDesc()));
                // The auth failure is turned into an ErrorInfo carrying the auth code as a string
                // and the description unchanged; for a code of 5 with description "d" the listener
                // receives ErrorInfo(3, "", "5", "d"). The listener is called without a null
                // check, so callers must pass a non-null one.
                docStatusListener.onError(new ErrorInfo(3, "", String.valueOf(resp.getCode()), resp.getDesc()));
            }
        });
    }

    /**
     * Same non-blocking flow as checkDocumentStatus, written with an anonymous callback class: the
     * method returns immediately and the outcome arrives only through
     * clearContextResponseEventListener.
     */
    @Override
    public void clearContext(ClearContextRequest clearContextRequest, Bundle parameters,
            EventListener<ClearContextResult> clearContextResponseEventListener) {
        LOG.info("clearContext");
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), new IntelliAccessAuthCallback() {
            @Override
            public void onResult(IntelligentAccessAuthResp resp) {
                if (resp.getCode() == 0) {
                    RequestParams requestParams = new RequestParams();
                    if (mSdkConfig != null) {
                        requestParams.setEndpoint(mSdkConfig.getEndpoint());
                    } else {
                        LOG.warn("sdkConfig is null");
                        requestParams.setEndpoint(new Endpoint());
                    }
                    // The headers returned by authentication are what the implementation sends
                    // with the clear-context request; without them the call would go out with
                    // whatever default headers RequestParams holds.
                    requestParams.setHeaders(resp.getRequestHeaders());
                    WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                    welreVikLlmAbility.clearContext(clearContextRequest, parameters, clearContextResponseEventListener);
                } else {
                    LOG.error("errorCode:" + resp.getCode() + ", " + resp.getDesc());
                    String errorMsg = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
                    LOG.error(errorMsg);
                    // clearContextResponseEventListener must be non-null, since onError is invoked
                    // on it directly when authentication fails.
                    clearContextResponseEventListener.onError(new ErrorInfo(
                            3, "", String.valueOf(resp.getCode()), resp.getDesc()));
                }
            }
        });
    }

    /**
     * Blocking variant that returns the request id: it waits up to TIME_OUT_1000 ms for the auth
     * callback, which forwards the request and stores the id the implementation returns, and then
     * hands back whatever id has been stored by then.
     */
    @Override
    public String completionTemplate(CompletionTemplateRequest completionTextRequest, Bundle parameters,
            EventListener<CompletionTemplateResult> completionTextResponseEventListener) {
        LOG.info("completionTemplate");
        // A count of one because exactly one callback is expected; the callback releases it on
        // both the success and the failure branch.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // Carries the request id from the callback, which may run on another thread, back to the
        // waiting caller; it stays null when authentication fails or has not finished in time.
        AtomicReference<String> requestIdRef = new AtomicReference<>();
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), new IntelliAccessAuthCallback() {
            @Override
            public void onResult(IntelligentAccessAuthResp resp) {
                if (resp.getCode() == 0) {
                    RequestParams requestParams = new RequestParams();
                    if (mSdkConfig != null) {
                        requestParams.setEndpoint(mSdkConfig.getEndpoint());
                    } else {
                        LOG.warn("sdkConfig is null");
                        requestParams.setEndpoint(new Endpoint());
                    }
                    requestParams.setHeaders(resp.getRequestHeaders());
                    WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                    // The id returned here is the implementation's handle for this request, which
                    // the caller can later pass to cancelRequest.
                    String requestId = welreVikLlmAbility.completionTemplate(
                            completionTextRequest, parameters, completionTextResponseEventListener);
                    requestIdRef.set(requestId);
                } else {
                    LOG.error("errorCode:" + resp.getCode() + ", " + resp.getDesc());
                    String errorMsg = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
                    LOG.error(errorMsg);
                    completionTextResponseEventListener.onError(new ErrorInfo(
                            3, "", String.valueOf(resp.getCode()), resp.getDesc()));
                }
                // Counted down after both branches, so a failed authentication also ends the wait
                // at once instead of holding the caller for the full 1000 ms.
                countDownLatch.countDown();
            }
        });
        try {
            // The boolean result of await is ignored, so a timeout is not reported. If the
            // callback arrives at, say, 1500 ms, this method returns null at 1000 ms, yet the
            // callback still forwards the request afterwards and the listener still gets its
            // result; only the id is lost to the caller.
            countDownLatch.await(TIME_OUT_1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            LOG.warn("request interrupted");
            // Restores the interrupt flag cleared by await so code further up the stack can still
            // see the interruption; the method then returns whatever id has been stored, usually
            // null.
            Thread.currentThread().interrupt();
        }

        // Non-null only when authentication succeeded and the forward completed within the wait;
        // null on auth failure, timeout or interruption.
        return requestIdRef.get();
    }

    /**
     * Same blocking pattern as completionTemplate, written as a lambda: auth, build parameters,
     * forward, store the id, release the latch, and return the id if it arrived within
     * TIME_OUT_1000 ms.
     */
    @Override
    public String completionTemplateIntent(CompletionTemplateIntentRequest request, Bundle parameters,
            EventListener<CompletionTemplateIntentResult> completionTemplateIntentReply) {
        LOG.info("completionTemplateIntent");
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<String> requestIdRef = new AtomicReference<>();
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                RequestParams requestParams = new RequestParams();
                if (mSdkConfig != null) {
                    requestParams.setEndpoint(mSdkConfig.getEndpoint());
                } else {
                    LOG.warn("sdkConfig is null");
                    requestParams.setEndpoint(new Endpoint());
                }
                requestParams.setHeaders(resp.getRequestHeaders());
                WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                String requestId = welreVikLlmAbility.completionTemplateIntent(request, parameters,
                        completionTemplateIntentReply);
                requestIdRef.set(requestId);
            } else {
                LOG.error("errorCode:" + resp.getCode() + ", " + resp.getDesc());
                String errorMsg = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
                LOG.error(errorMsg);
                // completionTemplateIntentReply must be non-null, as onError is called on it
                // without a check when the auth code is not 0.
                completionTemplateIntentReply.onError(new ErrorInfo(3, "", String.valueOf(resp.getCode()), resp.getDesc()));
            }

            // Released after either branch, so a rejected authentication returns null to the
            // caller without waiting out the full timeout.
            countDownLatch.countDown();
        });
        try {
            countDownLatch.await(TIME_OUT_1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored before logging; the method still falls through and
            // returns the current contents of requestIdRef.
            Thread.currentThread().interrupt();
            LOG.warn("request time out");
        }

        return requestIdRef.get();
    }

    /**
     * Void method that still blocks the caller for up to TIME_OUT_1000 ms until the auth callback
     * has forwarded the chunking request or reported the failure; no request id is captured or
     * returned.
     */
    @Override
    public void executeMeetingSemanticChunk(String meetingText, String clientId,
                                            EventListener<MeetingSemanticChunkResult> eventListener) {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), new IntelliAccessAuthCallback() {
            @Override
            public void onResult(IntelligentAccessAuthResp resp) {
                if (resp.getCode() == 0) {
                    RequestParams requestParams = new RequestParams();
                    if (mSdkConfig != null) {
                        requestParams.setEndpoint(mSdkConfig.getEndpoint());
                    } else {
                        LOG.warn("sdkConfig is null");
                        requestParams.setEndpoint(new Endpoint());
                    }
                    requestParams.setHeaders(resp.getRequestHeaders());
                    // Logged only on the success path, after the auth headers have been copied
                    // into the parameters.
                    LOG.info("executeMeetingSemanticChunk auth headers set");
                    WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                    welreVikLlmAbility.executeMeetingSemanticChunk(meetingText, clientId, eventListener);
                } else {
                    LOG.error("executeMeetingSemanticChunk auth errorCode:" + resp.getCode() + ", " + resp.getDesc());
                    String errorMsg = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
                    LOG.error(errorMsg);
                    // A null eventListener is tolerated here: the auth failure is then only logged
                    // and the caller receives no notification.
                    if (eventListener != null) {
                        eventListener.onError(new ErrorInfo(3, "", String.valueOf(resp.getCode()), resp.getDesc()));
                    }
                }

                // Ends the caller's wait on both branches; if the callback has not run within 1000
                // ms, the method returns anyway and any later callback still forwards the request.
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(TIME_OUT_1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("executeMeetingSemanticChunk auth time out");
        }
    }

    /**
     * Non-streaming meeting execution: blocks up to TIME_OUT_1000 ms for authentication, forwards
     * promptId, promptParams, clientId, serviceName and parameters unchanged, and returns the
     * request id stored by the callback, or null.
     */
    @Override
    public String executeMeetingSummarySingle(String promptId, Map<String, String> promptParams, String clientId,
            String serviceName, Bundle parameters, EventListener<MeetingExecuteResult> eventListener) {
        LOG.info("executeAssistNote ONCE in wrapper, promptId:" + promptId);
        CountDownLatch countDownLatch = new CountDownLatch(1);
        final AtomicReference<String> requestIdRef = new AtomicReference<>();
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), new IntelliAccessAuthCallback() {
            @Override
            public void onResult(IntelligentAccessAuthResp resp) {
                if (resp.getCode() == 0) {
                    RequestParams requestParams = new RequestParams();
                    if (mSdkConfig != null) {
                        requestParams.setEndpoint(mSdkConfig.getEndpoint());
                    } else {
                        LOG.warn("sdkConfig is null");
                        requestParams.setEndpoint(new Endpoint());
                    }
                    requestParams.setHeaders(resp.getRequestHeaders());
                    WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                    // All arguments pass through untouched; the wrapper adds only the endpoint and
                    // the auth headers via requestParams.
                    String requestId = welreVikLlmAbility.executeMeetingSummarySingle(
                            promptId, promptParams, clientId, serviceName, parameters, eventListener);
                    requestIdRef.set(requestId);
                } else {
                    LOG.error("executeAssistNote auth errorCode:" + resp.getCode() + ", " + resp.getDesc());
                    String errorMsg = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
                    LOG.error(errorMsg);
                    // Unlike the document QA methods, the listener is null-checked, so a caller
                    // may pass null and rely on the returned id alone.
                    if (eventListener != null) {
                        eventListener.onError(new ErrorInfo(3, "", String.valueOf(resp.getCode()), resp.getDesc()));
                    }
                }
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(TIME_OUT_1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("executeAssistNote request time out");
        }

        // Null when authentication failed, timed out or was interrupted; the caller cannot tell
        // these cases apart from the return value and has to rely on the listener.
        return requestIdRef.get();
    }

    /**
     * Streaming counterpart of executeMeetingSummarySingle; the wrapper flow is identical and only
     * the forwarded implementation method differs, so any difference in how results arrive lives
     * in the implementation.
     */
    @Override
    public String executeMeetingSummarySingleStream(String promptId, Map<String, String> promptParams, String clientId,
            String serviceName, Bundle parameters, EventListener<MeetingExecuteResult> eventListener) {
        LOG.info("executeAssistNote STREAM in wrapper, promptId:" + promptId);
        CountDownLatch countDownLatch = new CountDownLatch(1);
        final AtomicReference<String> requestIdRef = new AtomicReference<>();
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), new IntelliAccessAuthCallback() {
            @Override
            public void onResult(IntelligentAccessAuthResp resp) {
                if (resp.getCode() == 0) {
                    RequestParams requestParams = new RequestParams();
                    if (mSdkConfig != null) {
                        requestParams.setEndpoint(mSdkConfig.getEndpoint());
                    } else {
                        LOG.warn("sdkConfig is null");
                        requestParams.setEndpoint(new Endpoint());
                    }
                    requestParams.setHeaders(resp.getRequestHeaders());
                    WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                    String requestId = welreVikLlmAbility.executeMeetingSummarySingleStream(
                            promptId, promptParams, clientId, serviceName, parameters, eventListener);
                    // Stored before the latch is released, so the caller sees this id whenever the
                    // callback finishes within the wait.
                    requestIdRef.set(requestId);
                } else {
                    LOG.error("executeAssistNote auth errorCode:" + resp.getCode() + ", " + resp.getDesc());
                    String errorMsg = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
                    LOG.error(errorMsg);
                    if (eventListener != null) {
                        eventListener.onError(new ErrorInfo(3, "", String.valueOf(resp.getCode()), resp.getDesc()));
                    }
                }
                // Released on both branches so a failed authentication returns promptly with a
                // null id.
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(TIME_OUT_1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("executeAssistNote request time out");
        }

        return requestIdRef.get();
    }

    /**
     * Workflow variant: same auth-then-forward flow with a bounded wait, passing meetingType and
     * meetingText through and returning the implementation's request id or null.
     */
    @Override
    public String executeMeetingSummaryWorkflow(String meetingType, String meetingText,
                                                String clientId, String serviceName, Bundle parameters,
                                                EventListener<MeetingWorkflowResult> eventListener) {
        LOG.info("executeMeetingSummaryWorkflow in wrapper, meetingType:" + meetingType);
        CountDownLatch countDownLatch = new CountDownLatch(1);
        final AtomicReference<String> requestIdRef = new AtomicReference<>();
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), new IntelliAccessAuthCallback() {
            @Override
            public void onResult(IntelligentAccessAuthResp resp) {
                if (resp.getCode() == 0) {
                    RequestParams requestParams = new RequestParams();
                    if (mSdkConfig != null) {
                        requestParams.setEndpoint(mSdkConfig.getEndpoint());
                    } else {
                        LOG.warn("sdkConfig is null");
                        requestParams.setEndpoint(new Endpoint());
                    }
                    requestParams.setHeaders(resp.getRequestHeaders());
                    WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                    // The implementation receives its own fresh RequestParams, so concurrent
                    // workflow calls do not share endpoint or header objects built here.
                    String requestId = welreVikLlmAbility.executeMeetingSummaryWorkflow(
                            meetingType, meetingText, clientId, serviceName, parameters, eventListener);
                    requestIdRef.set(requestId);
                } else {
                    LOG.error("executeMeetingSummaryWorkflow auth errorCode:" + resp.getCode() + ", " + resp.getDesc());
                    String errorMsg = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
                    LOG.error(errorMsg);
                    // A null listener is allowed; on auth failure the error is then only logged.
                    if (eventListener != null) {
                        eventListener.onError(new ErrorInfo(3, "", String.valueOf(resp.getCode()), resp.getDesc()));
                    }
                }
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(TIME_OUT_1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("executeMeetingSummaryWorkflow request time out");
        }

        return requestIdRef.get();
    }

    /**
     * Task-based workflow variant: identical wrapper flow, but its auth failure is reported
     * through the five-argument ErrorInfo constructor, which adds a leading empty string ahead of
     * the same 3, "", code and description values.
     */
    @Override
    public String executeMeetingSummaryWorkflowByTask(String meetingType, String meetingText,
            String clientId, String serviceName, Bundle parameters,
            EventListener<MeetingWorkflowResult> eventListener) {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        final AtomicReference<String> requestIdRef = new AtomicReference<>();
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), new IntelliAccessAuthCallback() {
            @Override
            public void onResult(IntelligentAccessAuthResp resp) {
                if (resp.getCode() == 0) {
                    RequestParams requestParams = new RequestParams();
                    if (mSdkConfig != null) {
                        requestParams.setEndpoint(mSdkConfig.getEndpoint());
                    } else {
                        LOG.warn("sdkConfig is null");
                        requestParams.setEndpoint(new Endpoint());
                    }
                    requestParams.setHeaders(resp.getRequestHeaders());
                    WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                    String requestId = welreVikLlmAbility.executeMeetingSummaryWorkflowByTask(
                            meetingType, meetingText, clientId, serviceName, parameters, eventListener);
                    requestIdRef.set(requestId);
                } else {
                    // The auth code is formatted with %d and Locale.ROOT, so the logged number
                    // does not depend on the device locale.
                    LOG.error(String.format(Locale.ROOT, "executeMeetingSummaryWorkflowByTask auth errorCode:" +
                                    "%d, errMessage:%s", resp.getCode(), resp.getDesc()));
                    if (eventListener != null) {
                        // For an auth code of 7 with description "d" the listener receives
                        // ErrorInfo("", 3, "", "7", "d").
                        eventListener.onError(new ErrorInfo("", 3,
                                "", String.valueOf(resp.getCode()), resp.getDesc()));
                    }
                }
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(TIME_OUT_1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("executeMeetingSummaryWorkflowByTask timeout");
        }
        // Returns the id of the submitted task request, or null if authentication failed or did
        // not finish within 1000 ms.
        return requestIdRef.get();
    }

    /**
     * Title generation: authenticates, forwards promptParams, clientId, serviceName and
     * parameters, and returns the request id stored within the bounded wait, or null.
     */
    @Override
    public String getMeetingTitle(Map<String, String> promptParams, String clientId, String serviceName,
            Bundle parameters, EventListener<MeetingExecuteResult> eventListener) {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        final AtomicReference<String> requestIdRef = new AtomicReference<>();
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), new IntelliAccessAuthCallback() {
            @Override
            public void onResult(IntelligentAccessAuthResp resp) {
                if (resp.getCode() == 0) {
                    RequestParams requestParams = new RequestParams();
                    if (mSdkConfig != null) {
                        requestParams.setEndpoint(mSdkConfig.getEndpoint());
                    } else {
                        LOG.warn("sdkConfig is null");
                        requestParams.setEndpoint(new Endpoint());
                    }
                    requestParams.setHeaders(resp.getRequestHeaders());
                    WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                    String requestId = welreVikLlmAbility.getMeetingTitle(promptParams, clientId, serviceName,
                            parameters, eventListener);
                    requestIdRef.set(requestId);
                } else {
                    LOG.error(String.format(Locale.ROOT, "getMeetingTitle auth errorCode:" +
                            "%d, errMessage:%s", resp.getCode(), resp.getDesc()));
                    if (eventListener != null) {
                        // Uses the same five-argument ErrorInfo shape as
                        // executeMeetingSummaryWorkflowByTask, and only when a listener was given.
                        eventListener.onError(new ErrorInfo("", 3,
                                "", String.valueOf(resp.getCode()), resp.getDesc()));
                    }
                }
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(TIME_OUT_1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("getMeetingTitle timeout");
        }
        // Null on auth failure or timeout; a late callback still forwards the title request.
        return requestIdRef.get();
    }

    /**
     * Void but blocking: waits up to TIME_OUT_1000 ms for the auth callback, which either forwards
     * the template-list request or reports the failure to the PlaudEventListener, whose onError
     * accepts the same ErrorInfo type as EventListener.
     */
    @Override
    public void getPlaudTemplateList(PlaudEventListener<PlaudTemplateListResult> eventListener) {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), new IntelliAccessAuthCallback() {
            @Override
            public void onResult(IntelligentAccessAuthResp resp) {
                if (resp.getCode() == 0) {
                    RequestParams requestParams = new RequestParams();
                    if (mSdkConfig != null) {
                        requestParams.setEndpoint(mSdkConfig.getEndpoint());
                    } else {
                        LOG.warn("sdkConfig is null");
                        requestParams.setEndpoint(new Endpoint());
                    }
                    requestParams.setHeaders(resp.getRequestHeaders());
                    WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                    // Only the listener is forwarded; the request itself carries nothing but the
                    // endpoint and auth headers set above.
                    welreVikLlmAbility.getPlaudTemplateList(eventListener);
                } else {
                    LOG.error(String.format(Locale.ROOT, "getPlaudTemplateList auth errorCode:" +
                            "%d, errMessage:%s", resp.getCode(), resp.getDesc()));
                    if (eventListener != null) {
                        eventListener.onError(new ErrorInfo("", 3,
                                "", String.valueOf(resp.getCode()), resp.getDesc()));
                    }
                }

                // Released after both branches, so the caller's wait ends as soon as the callback
                // has run.
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(TIME_OUT_1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("getPlaudTemplateList request time out");
        }
    }

    /**
     * Multi-mode completion: same blocking pattern as completionTemplate, logging with its own
     * prefix so its warnings and errors can be told apart from the other methods.
     */
    @Override
    public String multiModeCompletionTemplate(MultiModeCompletionRequest request, Bundle parameters,
            EventListener<MultiModeCompletionResult> eventListener) {
        LOG.info("multiModeCompletionTemplate start");
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<String> requestIdRef = new AtomicReference<>();
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), new IntelliAccessAuthCallback() {
            @Override
            public void onResult(IntelligentAccessAuthResp resp) {
                if (resp.getCode() == 0) {
                    RequestParams requestParams = new RequestParams();
                    if (mSdkConfig != null) {
                        requestParams.setEndpoint(mSdkConfig.getEndpoint());
                    } else {
                        // The method name in this warning identifies which call fell back to a
                        // default-constructed Endpoint.
                        LOG.warn("multiModeCompletionTemplate sdkConfig is null");
                        requestParams.setEndpoint(new Endpoint());
                    }
                    requestParams.setHeaders(resp.getRequestHeaders());
                    WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                    String requestId = welreVikLlmAbility.multiModeCompletionTemplate(
                            request, parameters, eventListener);
                    requestIdRef.set(requestId);
                } else {
                    LOG.error("multiModeCompletionTemplate errorCode:" + resp.getCode() + ", " + resp.getDesc());
                    String errorMsg = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
                    LOG.error(errorMsg);
                    // eventListener must be non-null here, since onError is invoked on it without
                    // a check on auth failure.
                    eventListener.onError(new ErrorInfo(3, "", String.valueOf(resp.getCode()), resp.getDesc()));
                }
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(TIME_OUT_1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("multiModeCompletionTemplate request time out");
        }

        // Holds the implementation's id when the callback completed within 1000 ms, otherwise
        // null.
        return requestIdRef.get();
    }

    /**
     * Void but blocking: submits the Plaud summary task after authentication and waits up to
     * TIME_OUT_1000 ms for the callback, returning nothing; the result and any auth failure go to
     * the PlaudEventListener.
     */
    @Override
    public void plaudSummarySubmit(PlaudSubmitTaskRequest submitReq, PlaudEventListener<PlaudSummaryResult> eventListener) {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), new IntelliAccessAuthCallback() {
            @Override
            public void onResult(IntelligentAccessAuthResp resp) {
                if (resp.getCode() == 0) {
                    RequestParams requestParams = new RequestParams();
                    if (mSdkConfig != null) {
                        requestParams.setEndpoint(mSdkConfig.getEndpoint());
                    } else {
                        LOG.warn("sdkConfig is null");
                        requestParams.setEndpoint(new Endpoint());
                    }
                    requestParams.setHeaders(resp.getRequestHeaders());
                    WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                    // submitReq is forwarded unchanged together with the listener; the wrapper
                    // adds only endpoint and headers.
                    welreVikLlmAbility.plaudSummarySubmit(submitReq, eventListener);
                } else {
                    LOG.error(String.format(Locale.ROOT, "plaudSummarySubmit auth errorCode:" +
                            "%d, errMessage:%s", resp.getCode(), resp.getDesc()));
                    // A null listener is accepted; on auth failure the code and description are
                    // then only logged.
                    if (eventListener != null) {
                        eventListener.onError(new ErrorInfo("", 3,
                                "", String.valueOf(resp.getCode()), resp.getDesc()));
                    }
                }

                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(TIME_OUT_1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("executePlaudSummarySubmitAndWait request time out");
        }
    }

    /**
     * Void but blocking: authenticates, forwards taskId to the implementation's result query, and
     * waits up to TIME_OUT_1000 ms; results and auth failures arrive through eventListener.
     */
    @Override
    public void queryMeetingSummaryTaskResult(String taskId, EventListener<MeetingWorkflowResult> eventListener) {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), new IntelliAccessAuthCallback() {
            @Override
            public void onResult(IntelligentAccessAuthResp resp) {
                if (resp.getCode() == 0) {
                    RequestParams requestParams = new RequestParams();
                    if (mSdkConfig != null) {
                        requestParams.setEndpoint(mSdkConfig.getEndpoint());
                    } else {
                        LOG.warn("queryMeetingSummaryTaskResult sdkConfig is null");
                        requestParams.setEndpoint(new Endpoint());
                    }
                    requestParams.setHeaders(resp.getRequestHeaders());
                    WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                    // The taskId is passed through as given; no validation happens in this
                    // wrapper, so an empty or null id reaches the implementation unchanged.
                    welreVikLlmAbility.queryMeetingSummaryTaskResult(taskId, eventListener);
                } else {
                    LOG.error(String.format(Locale.ROOT, "queryMeetingSummaryTaskResult auth errorCode:" +
                            "%d, errMessage:%s", resp.getCode(), resp.getDesc()));
                    if (eventListener != null) {
                        eventListener.onError(new ErrorInfo("", 3,
                                "", String.valueOf(resp.getCode()), resp.getDesc()));
                    }
                }

                // Released on both branches so the caller is not held for the full second after a
                // rejected authentication.
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(TIME_OUT_1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("queryMeetingSummaryTaskResult timeout");
        }
    }

    /**
     * Non-blocking like checkDocumentStatus and clearContext: returns straight after starting
     * authentication, and the conversation result or auth error arrives only through the listener.
     */
    @Override
    public void startConversation(StartConversationRequest startConversationRequest, Bundle parameters,
            EventListener<StartConversationResult> startConversationResultEventListener) {
        LOG.info("startConversation");
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), new IntelliAccessAuthCallback() {
            @Override
            public void onResult(IntelligentAccessAuthResp resp) {
                if (resp.getCode() == 0) {
                    RequestParams requestParams = new RequestParams();
                    if (mSdkConfig != null) {
                        requestParams.setEndpoint(mSdkConfig.getEndpoint());
                    } else {
                        LOG.warn("sdkConfig is null");
                        requestParams.setEndpoint(new Endpoint());
                    }
                    requestParams.setHeaders(resp.getRequestHeaders());
                    WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                    welreVikLlmAbility.startConversation(startConversationRequest, parameters,
                            startConversationResultEventListener);
                } else {
                    LOG.error("errorCode:" + resp.getCode() + ", " + resp.getDesc());
                    String errorMsg = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
                    LOG.error(errorMsg);
                    // startConversationResultEventListener must be non-null, as onError is called
                    // on it directly when authentication fails.
                    startConversationResultEventListener.onError(new ErrorInfo(
                            3, "", String.valueOf(resp.getCode()), resp.getDesc()));
                }
            }
        });
    }


    /**
     * Blocking QA-intent call: authenticates, forwards request and parameters, and returns the
     * implementation's request id if the callback completes within TIME_OUT_1000 ms, otherwise
     * null.
     */
    @Override
    public String startDocumentIntentQA(StartDocumentQAIntentRequest request, Bundle parameters,
            EventListener<StartDocumentQAIntentResult> listener) {
        LOG.info("startDocumentIntentQA");
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<String> requestIdRef = new AtomicReference<>();
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                RequestParams requestParams = new RequestParams();
                if (mSdkConfig != null) {
                    requestParams.setEndpoint(mSdkConfig.getEndpoint());
                } else {
                    LOG.warn("sdkConfig is null");
                    requestParams.setEndpoint(new Endpoint());
                }
                requestParams.setHeaders(resp.getRequestHeaders());
                WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                String requestId = welreVikLlmAbility.startDocumentIntentQA(request, parameters, listener);
                requestIdRef.set(requestId);
            } else {
                LOG.error("errorCode:" + resp.getCode() + ", " + resp.getDesc());
                String errorMsg = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
                LOG.error(errorMsg);
                // listener must be non-null, since onError is called on it without a check.
                listener.onError(new ErrorInfo(
                        3, "", String.valueOf(resp.getCode()), resp.getDesc()));
            }
            countDownLatch.countDown();
        });
        try {
            countDownLatch.await(TIME_OUT_1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("request time out");
        }

        return requestIdRef.get();
    }

    /**
     * Identical wrapper flow to startDocumentIntentQA; only the forwarded implementation method
     * differs, so any difference between a first and a repeated intent query lives in the
     * implementation.
     */
    @Override
    public String startDocumentIntentQAAgain(StartDocumentQAIntentRequest request, Bundle parameters,
            EventListener<StartDocumentQAIntentResult> listener) {
        LOG.info("startDocumentIntentQAAgain");
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<String> requestIdRef = new AtomicReference<>();
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                RequestParams requestParams = new RequestParams();
                if (mSdkConfig != null) {
                    requestParams.setEndpoint(mSdkConfig.getEndpoint());
                } else {
                    LOG.warn("sdkConfig is null");
                    requestParams.setEndpoint(new Endpoint());
                }
                requestParams.setHeaders(resp.getRequestHeaders());
                WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                // Fresh RequestParams and a fresh implementation instance are used here too, so
                // this call does not reuse the headers of an earlier startDocumentIntentQA call.
                String requestId = welreVikLlmAbility.startDocumentIntentQAAgain(request, parameters, listener);
                requestIdRef.set(requestId);
            } else {
                LOG.error("errorCode:" + resp.getCode() + ", " + resp.getDesc());
                String errorMsg = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
                LOG.error(errorMsg);
                listener.onError(new ErrorInfo(
                        3, "", String.valueOf(resp.getCode()), resp.getDesc()));
            }
            // Released after both branches; a failed authentication therefore returns null without
            // waiting the full timeout.
            countDownLatch.countDown();
        });
        try {
            countDownLatch.await(TIME_OUT_1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("request time out");
        }

        return requestIdRef.get();
    }

    /**
     * Blocking document QA call: waits up to TIME_OUT_1000 ms for authentication, forwards the
     * request, and returns the stored id or null.
     */
    @Override
    public String startDocumentQA(StartDocumentQARequest request, Bundle parameters,
            EventListener<StartDocumentQAResult> listener) {
        LOG.info("startDocumentQA");
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<String> requestIdRef = new AtomicReference<>();
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                RequestParams requestParams = new RequestParams();
                if (mSdkConfig != null) {
                    requestParams.setEndpoint(mSdkConfig.getEndpoint());
                } else {
                    LOG.warn("sdkConfig is null");
                    requestParams.setEndpoint(new Endpoint());
                }
                requestParams.setHeaders(resp.getRequestHeaders());
                WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                String requestId = welreVikLlmAbility.startDocumentQA(request, parameters, listener);
                requestIdRef.set(requestId);
            } else {
                LOG.error("errorCode:" + resp.getCode() + ", " + resp.getDesc());
                String errorMsg = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
                LOG.error(errorMsg);
                // The same ErrorInfo(3, "", code, description) shape used by the other document
                // methods; listener must be non-null.
                listener.onError(new ErrorInfo(3, "", String.valueOf(resp.getCode()), resp.getDesc()));
            }
            countDownLatch.countDown();
        });
        try {
            countDownLatch.await(TIME_OUT_1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("request time out");
        }

        return requestIdRef.get();
    }

    /**
     * Repeat-query counterpart of startDocumentQA, with an identical wrapper flow and return
     * rules.
     */
    @Override
    public String startDocumentQAAgain(StartDocumentQARequest request, Bundle parameters,
            EventListener<StartDocumentQAResult> listener) {
        LOG.info("startDocumentQAAgain");
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<String> requestIdRef = new AtomicReference<>();
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                RequestParams requestParams = new RequestParams();
                if (mSdkConfig != null) {
                    requestParams.setEndpoint(mSdkConfig.getEndpoint());
                } else {
                    LOG.warn("sdkConfig is null");
                    requestParams.setEndpoint(new Endpoint());
                }
                requestParams.setHeaders(resp.getRequestHeaders());
                WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                // The id comes from the implementation's own startDocumentQAAgain, so it
                // identifies this repeated request rather than the original one.
                String requestId = welreVikLlmAbility.startDocumentQAAgain(request, parameters, listener);
                requestIdRef.set(requestId);
            } else {
                LOG.error("errorCode:" + resp.getCode() + ", " + resp.getDesc());
                String errorMsg = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
                LOG.error(errorMsg);
                listener.onError(new ErrorInfo(3, "", String.valueOf(resp.getCode()), resp.getDesc()));
            }

            countDownLatch.countDown();
        });
        try {
            countDownLatch.await(TIME_OUT_1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("request time out");
        }

        return requestIdRef.get();
    }

    /**
     * Takes the same request and result types as completionTemplateIntent but forwards to the
     * implementation's startMmQa; the wrapper flow and the null-on-failure-or-timeout return are
     * the same.
     */
    @Override
    public String startMmQa(CompletionTemplateIntentRequest request, Bundle parameters,
            EventListener<CompletionTemplateIntentResult> completionTemplateIntentReply) {
        LOG.info("startMmQa start");
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<String> requestIdRef = new AtomicReference<>();
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                RequestParams requestParams = new RequestParams();
                if (mSdkConfig != null) {
                    requestParams.setEndpoint(mSdkConfig.getEndpoint());
                } else {
                    LOG.warn("sdkConfig is null");
                    requestParams.setEndpoint(new Endpoint());
                }
                requestParams.setHeaders(resp.getRequestHeaders());
                WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                String requestId = welreVikLlmAbility.startMmQa(request, parameters, completionTemplateIntentReply);
                requestIdRef.set(requestId);
            } else {
                LOG.error("startMmQa errorCode:" + resp.getCode() + ", " + resp.getDesc());
                String errorMsg = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
                LOG.error(errorMsg);
                // completionTemplateIntentReply must be non-null here, as onError is invoked on it
                // directly.
                completionTemplateIntentReply.onError(new ErrorInfo(3, "", String.valueOf(resp.getCode()),
                        resp.getDesc()));
            }

            countDownLatch.countDown();
        });
        try {
            countDownLatch.await(TIME_OUT_1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("startMmQa request time out");
        }

        return requestIdRef.get();
    }

    /**
     * Stops a scheduled meeting-summary task without any authentication or waiting, returning
     * whatever boolean the ScheduleManager singleton reports for the given taskId.
     */
    @Override
    public boolean stopMeetingSummaryTask(String taskId) {
        LOG.info("stopMeetingSummaryTask taskId:" + taskId);
        return ScheduleManager.getInstance().stopSchedule(taskId);
    }

    /**
     * Blocking upload: authenticates, forwards the upload request, and returns the
     * implementation's request id if the callback ran within TIME_OUT_1000 ms, otherwise null
     * while the upload may still be started later by the callback.
     */
    @Override
    public String uploadDocument(UploadDocumentRequest request, Bundle parameters,
            EventListener<UploadDocumentResult> listener) {
        LOG.info("uploadDocument");
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<String> requestIdRef = new AtomicReference<>();
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                RequestParams requestParams = new RequestParams();
                if (mSdkConfig != null) {
                    requestParams.setEndpoint(mSdkConfig.getEndpoint());
                } else {
                    LOG.warn("sdkConfig is null");
                    requestParams.setEndpoint(new Endpoint());
                }
                requestParams.setHeaders(resp.getRequestHeaders());
                WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                // The request object is forwarded as given; the wrapper neither reads nor changes
                // its contents.
                String requestId = welreVikLlmAbility.uploadDocument(request, parameters, listener);
                requestIdRef.set(requestId);
            } else {
                LOG.error("errorCode:" + resp.getCode() + ", " + resp.getDesc());
                String errorMsg = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
                LOG.error(errorMsg);
                // listener must be non-null; on an auth code of 2 with description "d" it receives
                // ErrorInfo(3, "", "2", "d").
                listener.onError(new ErrorInfo(3, "", String.valueOf(resp.getCode()), resp.getDesc()));
            }
            countDownLatch.countDown();
        });
        try {
            countDownLatch.await(TIME_OUT_1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("request time out");
        }

        return requestIdRef.get();
    }

    /**
     * Multi-mode file upload: same blocking auth-then-forward flow as uploadDocument, logging with
     * its own prefix so its messages are distinguishable.
     */
    @Override
    public String uploadMultiModeFile(MultiModeFileUploadRequest request, Bundle parameters,
            EventListener<MultiModeUploadFileResult> listener) {
        LOG.info("uploadMultiModeFile start");
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<String> requestIdRef = new AtomicReference<>();
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                RequestParams requestParams = new RequestParams();
                if (mSdkConfig != null) {
                    requestParams.setEndpoint(mSdkConfig.getEndpoint());
                } else {
                    // The method-specific prefix marks which call fell back to a
                    // default-constructed Endpoint.
                    LOG.warn("uploadMultiModeFile sdkConfig is null");
                    requestParams.setEndpoint(new Endpoint());
                }
                requestParams.setHeaders(resp.getRequestHeaders());
                WelreVikLlmAbility welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                String requestId = welreVikLlmAbility.uploadMultiModeFile(request, parameters, listener);
                requestIdRef.set(requestId);
            } else {
                LOG.error("uploadMultiModeFile errorCode:" + resp.getCode() + ", " + resp.getDesc());
                String errorMsg = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
                LOG.error(errorMsg);
                listener.onError(new ErrorInfo(3, "", String.valueOf(resp.getCode()), resp.getDesc()));
            }
            // Released on both branches so the bounded wait ends as soon as the callback has
            // either forwarded the upload or reported the auth failure.
            countDownLatch.countDown();
        });
        try {
            countDownLatch.await(TIME_OUT_1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("request time out");
        }

        // Null when authentication failed, was interrupted, or did not complete within the 1000 ms
        // wait.
        return requestIdRef.get();
    }
}
