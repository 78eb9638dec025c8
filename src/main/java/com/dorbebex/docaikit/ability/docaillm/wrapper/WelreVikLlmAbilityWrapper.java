/*
 * Puts an asynchronous PKI auth step in front of each LLM document call (upload, status check, QA,
 * conversation, template completion, context clearing), then delegates to WelreVikLlmAbilityImpl;
 * cancelRequest skips auth. The void methods return as soon as auth starts, and all later outcomes
 * go to the listener. The String methods block the caller on a one-count latch for up to 1000 ms,
 * so the auth callback can store the impl's returned id in an AtomicReference. Calls share only
 * the parent's sdk config and the static logger.
 */
package com.dorbebex.docaikit.ability.docaillm.wrapper;

import android.os.Bundle;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.dorbebex.docaikit.ability.common.AbilityWrapper;
import com.dorbebex.docaikit.ability.docaillm.impl.WelreVikLlmAbilityImpl;
import com.dorbebex.docaikit.ability.docaillm.interfaces.IWelreVikLlmAbility;
import com.dorbebex.docaikit.ability.docaillm.request.CheckDocumentStatusRequest;
import com.dorbebex.docaikit.request.ClearContextRequest;
import com.dorbebex.docaikit.request.CompletionTemplateRequest;
import com.dorbebex.docaikit.ability.docaillm.request.StartConversationRequest;
import com.dorbebex.docaikit.ability.docaillm.request.StartDocumentQAIntentRequest;
import com.dorbebex.docaikit.ability.docaillm.request.StartDocumentQARequest;
import com.dorbebex.docaikit.ability.docaillm.request.UploadDocumentRequest;
import com.dorbebex.docaikit.ability.docaillm.result.CheckDocumentStatusResult;
import com.dorbebex.docaikit.ability.docaillm.result.ClearContextResult;
import com.dorbebex.docaikit.ability.docaillm.result.CompletionTemplateResult;
import com.dorbebex.docaikit.ability.docaillm.result.StartConversationResult;
import com.dorbebex.docaikit.ability.docaillm.result.StartDocumentQAIntentResult;
import com.dorbebex.docaikit.ability.docaillm.result.StartDocumentQAResult;
import com.dorbebex.docaikit.ability.docaillm.result.UploadDocumentResult;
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
import java.util.concurrent.atomic.AtomicReference;

/**
 * Every call here first runs PKI auth, then builds a fresh WelreVikLlmAbilityImpl. That impl carries
 * the configured endpoint and the auth response headers. Results and failures reach the caller
 * only through the given listener.
 */
public class WelreVikLlmAbilityWrapper extends AbilityWrapper implements IWelreVikLlmAbility {
    /**
     * One static logger for all instances. It gets the method-name info line on each entry and the
     * auth error lines.
     */
    private static final Logger LOG = LoggerFactoryImpl.getLogger(WelreVikLlmAbilityWrapper.class);

    /**
     * The name and config go to AbilityWrapper. Each auth callback later fetches the config with
     * getSdkConfig and falls back to an empty Endpoint if that returns null.
     */
    public WelreVikLlmAbilityWrapper(String abilityName, WelreVikSdkConfig sdkConfig) {
        super(abilityName, sdkConfig);
    }

    @Override
    public int cancelRequest(String requestId) {
        // No auth here and no endpoint or headers: the impl is built from empty RequestParams, and
        // its return value is passed straight back synchronously.
        RequestParams requestParams = new RequestParams();
        WelreVikLlmAbilityImpl welreVikLlmAbility = new com.dorbebex.docaikit.ability.docaillm.impl.WelreVikLlmAbilityImpl(requestParams);
        return welreVikLlmAbility.cancelRequest(requestId);
    }

    @Override
    public void checkDocumentStatus(
            CheckDocumentStatusRequest checkDocumentStatusRequest,
            Bundle parameters,
            EventListener<CheckDocumentStatusResult> checkDocumentStatusResultEventListener) {
        LOG.info("checkDocumentStatus");
        // Inside this lambda, super refers to WelreVikLlmAbilityWrapper's parent. The anonymous-class
        // versions below must spell out WelreVikLlmAbilityWrapper.super instead.
        AuthUtil.authAsyncByPki(com.dorbebex.docaikit.sdk.WelreVikSdkContext.getInstance().getContext(), resp -> {
            // Only code 0 counts as success; any other code, positive or negative, goes to the
            // else branch and the listener's onError.
            if (resp.getCode() == 0) {
                RequestParams requestParams = new RequestParams();
                // A null config does not stop the call. The request goes out with a freshly built
                // Endpoint, holding whatever its no-arg constructor sets.
                if (super.getSdkConfig() != null) {
                    requestParams.setEndpoint(super.getSdkConfig().getEndpoint());
                } else {
                    LOG.warn("sdkConfig is null");
                    requestParams.setEndpoint(new com.dorbebex.docaikit.bean.Endpoint());
                }
                // The headers come from this auth response, so each impl instance carries headers
                // from its own auth round rather than from an earlier call.
                requestParams.setHeaders(resp.getRequestHeaders());
                WelreVikLlmAbilityImpl welreVikLlmAbility = new com.dorbebex.docaikit.ability.docaillm.impl.WelreVikLlmAbilityImpl(requestParams);
                // The impl receives the caller's listener unchanged. Since this method is void,
                // the listener is the only way the caller learns the outcome.
                welreVikLlmAbility.checkDocumentStatus(checkDocumentStatusRequest, parameters, checkDocumentStatusResultEventListener);
            } else {
                LOG.error("errorCode:" + resp.getCode() + ", " + resp.getDesc());
                LOG.error(String.format(Locale.ROOT, "request token error: %s", resp.getDesc()));
                // Auth failure example: resp code 1002 with desc D becomes ErrorInfo(3, "",
                // "1002", D), with the code turned into text by String.valueOf.
                checkDocumentStatusResultEventListener.onError(
                        new ErrorInfo(3, "", String.valueOf(resp.getCode()), resp.getDesc()));
            }
        });
    }

    @Override
    public void clearContext(ClearContextRequest clearContextRequest, Bundle parameters,
                             EventListener<ClearContextResult> clearContextResponseEventListener) {
        LOG.info("clearContext");
        // In an anonymous class, a bare super would mean the callback's own parent. That is why
        // the sdk config is reached through WelreVikLlmAbilityWrapper.super.
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), new IntelliAccessAuthCallback() {
            @Override
            public void onResult(IntelligentAccessAuthResp intelligentAccessAuthResp) {
                // Same success test as checkDocumentStatus: code 0 goes on to build the request,
                // and anything else is reported through onError.
                if (intelligentAccessAuthResp.getCode() == 0) {
                    RequestParams requestParams = new RequestParams();
                    if (WelreVikLlmAbilityWrapper.super.getSdkConfig() != null) {
                        requestParams.setEndpoint(WelreVikLlmAbilityWrapper.super.getSdkConfig().getEndpoint());
                    } else {
                        LOG.warn("sdkConfig is null");
                        // Endpoint is imported here, while checkDocumentStatus writes out the
                        // fully qualified name; both refer to com.dorbebex.docaikit.bean.Endpoint.
                        requestParams.setEndpoint(new Endpoint());
                    }
                    // Endpoint and headers are both set before requestParams is handed to the impl
                    // constructor on the next line.
                    requestParams.setHeaders(intelligentAccessAuthResp.getRequestHeaders());
                    WelreVikLlmAbilityImpl welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                    // clearContext is void, so any result or error from the impl reaches the
                    // caller only through clearContextResponseEventListener.
                    welreVikLlmAbility.clearContext(clearContextRequest, parameters, clearContextResponseEventListener);
                } else {
                    LOG.error("errorCode:" + intelligentAccessAuthResp.getCode() + ", " + intelligentAccessAuthResp.getDesc());
                    // Logged twice, once with code and desc and once as the formatted token error.
                    // Locale.ROOT keeps the formatting independent of the device locale.
                    String logErrorContent = String.format(Locale.ROOT, "request token error: %s", intelligentAccessAuthResp.getDesc());
                    LOG.error(logErrorContent);
                    // The listener is called from inside the auth callback, on whatever thread
                    // AuthUtil uses to deliver it.
                    clearContextResponseEventListener.onError(new ErrorInfo(3, "", String.valueOf(intelligentAccessAuthResp.getCode()), intelligentAccessAuthResp.getDesc()));
                }
            }
        });
    }

    /**
     * Same auth, latch and 1000 ms wait as startDocumentIntentQA. The result is null if the
     * callback does not finish in time or auth fails.
     */
    @Override
    public String completionTemplate(CompletionTemplateRequest completionTextRequest, Bundle parameters,
                                     EventListener<CompletionTemplateResult> completionTextResponseEventListener) {
        LOG.info("completionTemplate");
        // The count is one because the callback counts down once on both branches, which releases
        // the waiting caller below.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // The AtomicReference carries the id from the callback, which may run on another thread,
        // back to the waiting thread. It stays null until set.
        AtomicReference<String> logId = new AtomicReference<>();
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), new IntelliAccessAuthCallback() {
            @Override
            public void onResult(IntelligentAccessAuthResp intelligentAccessAuthResp) {
                if (intelligentAccessAuthResp.getCode() == 0) {
                    RequestParams requestParams = new RequestParams();
                    if (WelreVikLlmAbilityWrapper.super.getSdkConfig() != null) {
                        requestParams.setEndpoint(WelreVikLlmAbilityWrapper.super.getSdkConfig().getEndpoint());
                    } else {
                        LOG.warn("sdkConfig is null");
                        requestParams.setEndpoint(new Endpoint());
                    }
                    requestParams.setHeaders(intelligentAccessAuthResp.getRequestHeaders());
                    WelreVikLlmAbilityImpl welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                    // The impl's return value is the only thing passed back synchronously; results
                    // still go through the listener.
                    String requestId = welreVikLlmAbility.completionTemplate(completionTextRequest, parameters, completionTextResponseEventListener);
                    logId.set(requestId);
                } else {
                    LOG.error("errorCode:" + intelligentAccessAuthResp.getCode() + ", " + intelligentAccessAuthResp.getDesc());
                    String logErrorContent = String.format(Locale.ROOT, "request token error: %s", intelligentAccessAuthResp.getDesc());
                    LOG.error(logErrorContent);
                    completionTextResponseEventListener.onError(new ErrorInfo(3, "", String.valueOf(intelligentAccessAuthResp.getCode()), intelligentAccessAuthResp.getDesc()));
                }
                // Counting down after both branches means an auth failure frees the caller at once
                // instead of after the full 1000 ms.
                countDownLatch.countDown();
            }
        });
        try {
            // The boolean from await is ignored, so a timeout and a completed callback lead to the
            // same return step. Example: if auth answers after 1500 ms, this returns null at 1000
            // ms, the request is still sent later, and the id set then is never read. If the
            // callback runs on this same thread before await, the count is already zero and await
            // returns at once.
            countDownLatch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag cleared by the exception so code higher up can still see
            // it. The method then returns whatever id has been set so far.
            Thread.currentThread().interrupt();
            LOG.warn("request time out");
        }
        // This is read after a bounded wait, so it may still be null.
        return logId.get();
    }

    @Override
    public void startConversation(StartConversationRequest startConversationRequest, Bundle parameters,
                                  EventListener<StartConversationResult> startConversationResultEventListener) {
        LOG.info("startConversation");
        // No latch here. The method returns right after starting auth, and the conversation result
        // arrives only through the listener.
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), new IntelliAccessAuthCallback() {
            @Override
            public void onResult(IntelligentAccessAuthResp intelligentAccessAuthResp) {
                if (intelligentAccessAuthResp.getCode() == 0) {
                    RequestParams requestParams = new RequestParams();
                    if (WelreVikLlmAbilityWrapper.super.getSdkConfig() != null) {
                        requestParams.setEndpoint(WelreVikLlmAbilityWrapper.super.getSdkConfig().getEndpoint());
                    } else {
                        LOG.warn("sdkConfig is null");
                        requestParams.setEndpoint(new Endpoint());
                    }
                    requestParams.setHeaders(intelligentAccessAuthResp.getRequestHeaders());
                    WelreVikLlmAbilityImpl welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                    welreVikLlmAbility.startConversation(startConversationRequest, parameters, startConversationResultEventListener);
                } else {
                    LOG.error("errorCode:" + intelligentAccessAuthResp.getCode() + ", " + intelligentAccessAuthResp.getDesc());
                    String logErrorContent = String.format(Locale.ROOT, "request token error: %s", intelligentAccessAuthResp.getDesc());
                    LOG.error(logErrorContent);
                    // Auth failure uses the same ErrorInfo shape as the other methods: 3, an empty
                    // string, the code as text, and the desc.
                    startConversationResultEventListener.onError(new ErrorInfo(3, "", String.valueOf(intelligentAccessAuthResp.getCode()), intelligentAccessAuthResp.getDesc()));
                }
            }
        });
    }

    @Override
    public String startDocumentIntentQA(StartDocumentQAIntentRequest startDocumentQAIntentRequest, Bundle parameters,
                                        EventListener<StartDocumentQAIntentResult> startDocumentQAIntentResultEventListener) {
        LOG.info("startDocumentIntentQA");
        // Same blocking pattern as completionTemplate: the caller waits up to 1000 ms for the task
        // id returned by the impl.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<String> logId = new AtomicReference<>();
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                RequestParams requestParams = new RequestParams();
                if (super.getSdkConfig() != null) {
                    requestParams.setEndpoint(super.getSdkConfig().getEndpoint());
                } else {
                    LOG.warn("sdkConfig is null");
                    requestParams.setEndpoint(new Endpoint());
                }
                requestParams.setHeaders(resp.getRequestHeaders());
                WelreVikLlmAbilityImpl welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                // The impl's return value is kept as the task id. If the impl returns null, this
                // method returns null even when auth succeeds.
                String taskId = welreVikLlmAbility.startDocumentIntentQA(startDocumentQAIntentRequest, parameters, startDocumentQAIntentResultEventListener);
                logId.set(taskId);
            } else {
                LOG.error("errorCode:" + resp.getCode() + ", " + resp.getDesc());
                LOG.error(String.format(Locale.ROOT, "request token error: %s", resp.getDesc()));
                startDocumentQAIntentResultEventListener.onError(
                        new ErrorInfo(3, "", String.valueOf(resp.getCode()), resp.getDesc()));
            }
            // Released on both paths. If the impl call throws, this line is skipped and the caller
            // waits the full 1000 ms.
            countDownLatch.countDown();
        });
        try {
            // On InterruptedException the wait ends early and the id may still be unset.
            countDownLatch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("request time out");
        }
        // Returns null when auth failed, when the callback took longer than 1000 ms, or when the
        // thread was interrupted first.
        return logId.get();
    }

    @Override
    public String startDocumentIntentQAAgain(StartDocumentQAIntentRequest startDocumentQAIntentRequest, Bundle parameters, EventListener<StartDocumentQAIntentResult> startDocumentQAIntentResultEventListener) {
        LOG.info("startDocumentIntentQAAgain");
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<String> logId = new AtomicReference<>();
        // Mirrors startDocumentIntentQA step for step; the only difference is the impl method
        // called below.
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                RequestParams requestParams = new RequestParams();
                if (super.getSdkConfig() != null) {
                    requestParams.setEndpoint(super.getSdkConfig().getEndpoint());
                } else {
                    LOG.warn("sdkConfig is null");
                    requestParams.setEndpoint(new Endpoint());
                }
                requestParams.setHeaders(resp.getRequestHeaders());
                WelreVikLlmAbilityImpl welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                // Both intent methods take EventListener<StartDocumentQAIntentResult>, so the
                // caller may pass the same listener to each.
                String taskId = welreVikLlmAbility.startDocumentIntentQAAgain(startDocumentQAIntentRequest, parameters, startDocumentQAIntentResultEventListener);
                logId.set(taskId);
            } else {
                LOG.error("errorCode:" + resp.getCode() + ", " + resp.getDesc());
                LOG.error(String.format(Locale.ROOT, "request token error: %s", resp.getDesc()));
                startDocumentQAIntentResultEventListener.onError(
                        new ErrorInfo(3, "", String.valueOf(resp.getCode()), resp.getDesc()));
            }
            countDownLatch.countDown();
        });
        try {
            countDownLatch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("request time out");
        }
        // Null under the same three conditions as startDocumentIntentQA.
        return logId.get();
    }

    @Override
    public String startDocumentQA(StartDocumentQARequest startDocumentQARequest, Bundle parameters,
                                  EventListener<StartDocumentQAResult> startDocumentQAResultEventListener) {
        LOG.info("startDocumentQA");
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<String> logId = new AtomicReference<>();
        // Auth runs asynchronously while the calling thread blocks in await below. Calling this on
        // a thread that must stay responsive can stall it for up to 1000 ms.
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                RequestParams requestParams = new RequestParams();
                if (super.getSdkConfig() != null) {
                    requestParams.setEndpoint(super.getSdkConfig().getEndpoint());
                } else {
                    LOG.warn("sdkConfig is null");
                    requestParams.setEndpoint(new Endpoint());
                }
                requestParams.setHeaders(resp.getRequestHeaders());
                WelreVikLlmAbilityImpl welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                // The task id comes from the impl; the QA results themselves arrive later through
                // startDocumentQAResultEventListener.
                String taskId = welreVikLlmAbility.startDocumentQA(startDocumentQARequest, parameters, startDocumentQAResultEventListener);
                logId.set(taskId);
            } else {
                LOG.error("errorCode:" + resp.getCode() + ", " + resp.getDesc());
                LOG.error(String.format(Locale.ROOT, "request token error: %s", resp.getDesc()));
                startDocumentQAResultEventListener.onError(
                        new ErrorInfo(3, "", String.valueOf(resp.getCode()), resp.getDesc()));
            }
            countDownLatch.countDown();
        });
        try {
            countDownLatch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("request time out");
        }
        return logId.get();
    }

    @Override
    public String startDocumentQAAgain(StartDocumentQARequest startDocumentQARequest, Bundle parameters, EventListener<StartDocumentQAResult> startDocumentQAResultEventListener) {
        LOG.info("startDocumentQAAgain");
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<String> logId = new AtomicReference<>();
        // Identical to startDocumentQA except for the impl method called, and both share the same
        // request and listener types.
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                RequestParams requestParams = new RequestParams();
                if (super.getSdkConfig() != null) {
                    requestParams.setEndpoint(super.getSdkConfig().getEndpoint());
                } else {
                    LOG.warn("sdkConfig is null");
                    requestParams.setEndpoint(new Endpoint());
                }
                requestParams.setHeaders(resp.getRequestHeaders());
                WelreVikLlmAbilityImpl welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                // The id goes into this call's own AtomicReference. Each call creates its own
                // latch and reference, so concurrent calls do not share them.
                String taskId = welreVikLlmAbility.startDocumentQAAgain(startDocumentQARequest, parameters, startDocumentQAResultEventListener);
                logId.set(taskId);
            } else {
                LOG.error("errorCode:" + resp.getCode() + ", " + resp.getDesc());
                LOG.error(String.format(Locale.ROOT, "request token error: %s", resp.getDesc()));
                startDocumentQAResultEventListener.onError(
                        new ErrorInfo(3, "", String.valueOf(resp.getCode()), resp.getDesc()));
            }
            countDownLatch.countDown();
        });
        try {
            // The latch is local, so a late callback counts down a latch nobody waits on anymore,
            // and that has no further effect.
            countDownLatch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("request time out");
        }
        return logId.get();
    }

    @Override
    public String uploadDocument(UploadDocumentRequest uploadDocumentRequest, Bundle parameters,
                                 EventListener<UploadDocumentResult> uploadDocumentResultEventListener) {
        LOG.info("uploadDocument");
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<String> logId = new AtomicReference<>();
        // Upload follows the same auth-then-delegate path, with a 1000 ms bounded wait for the id.
        AuthUtil.authAsyncByPki(WelreVikSdkContext.getInstance().getContext(), resp -> {
            if (resp.getCode() == 0) {
                RequestParams requestParams = new RequestParams();
                if (super.getSdkConfig() != null) {
                    requestParams.setEndpoint(super.getSdkConfig().getEndpoint());
                } else {
                    LOG.warn("sdkConfig is null");
                    requestParams.setEndpoint(new Endpoint());
                }
                requestParams.setHeaders(resp.getRequestHeaders());
                WelreVikLlmAbilityImpl welreVikLlmAbility = new WelreVikLlmAbilityImpl(requestParams);
                // This listener receives UploadDocumentResult, the type that
                // CheckDocumentStatusResult extends.
                String taskId = welreVikLlmAbility.uploadDocument(uploadDocumentRequest, parameters, uploadDocumentResultEventListener);
                logId.set(taskId);
            } else {
                LOG.error("errorCode:" + resp.getCode() + ", " + resp.getDesc());
                LOG.error(String.format(Locale.ROOT, "request token error: %s", resp.getDesc()));
                uploadDocumentResultEventListener.onError(
                        new ErrorInfo(3, "", String.valueOf(resp.getCode()), resp.getDesc()));
            }
            countDownLatch.countDown();
        });
        try {
            countDownLatch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOG.warn("request time out");
        }
        // Null here means auth failed or no upload id arrived within 1000 ms. In the late case,
        // the upload still starts once auth succeeds.
        return logId.get();
    }
}
