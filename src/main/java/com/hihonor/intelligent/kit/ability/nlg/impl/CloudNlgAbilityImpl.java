/*
 * Sends call summarization, call reply generation, call anti-fraud classification and note
 * summarization requests to a cloud NLG service as server-sent-event streams, and passes each
 * streamed event or error to a caller-supplied listener. A public get* method stores the listener
 * and the request bean, then a private helper asks AuthUtil for a token; its callback builds the
 * JSON body from the stored bean, fills the headers, picks the URL by scene and opens the stream.
 * The calling thread waits on a latch for a bounded time and returns the random request id, or
 * null if it was not ready. While a stream is live its id sits in RequestManager; closing or
 * failure removes it, and the failure handler acts only on ids still there. The business and scene
 * types fixed at construction select the body, URL, extra headers and listener at every step.
 */
package com.hihonor.intelligent.kit.ability.nlg.impl;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intellianalytics.utils.terminal.DeviceUtil;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.kit.ability.nlg.constant.BusinessType;
import com.hihonor.intelligent.kit.ability.nlg.constant.CloudConstants;
import com.hihonor.intelligent.kit.ability.nlg.constant.NlgErrorCode;
import com.hihonor.intelligent.kit.ability.nlg.constant.SceneType;
import com.hihonor.intelligent.kit.ability.nlg.entity.bean.CallAntiFraudRequestBean;
import com.hihonor.intelligent.kit.ability.nlg.entity.bean.CallReplyGenerationRequestBean;
import com.hihonor.intelligent.kit.ability.nlg.entity.bean.CallSummaryRequestBean;
import com.hihonor.intelligent.kit.ability.nlg.entity.bean.NoteSummaryRequestBean;
import com.hihonor.intelligent.kit.ability.nlg.entity.inner.bean.cloud.CallAntiFraudReqBody;
import com.hihonor.intelligent.kit.ability.nlg.entity.inner.bean.cloud.CallReplyReqBody;
import com.hihonor.intelligent.kit.ability.nlg.entity.inner.bean.cloud.CallTextSummaryReqBody;
import com.hihonor.intelligent.kit.ability.nlg.entity.inner.bean.cloud.NoteTextSummaryReqBody;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.TextClassificationReqInfos;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.TextGenerationReqInfos;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.TextSummaryReqInfos;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.TextClassificationResultInfos;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.TextGenerationResultInfos;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.TextSummaryResultInfos;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.ICloudNlgAbility;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.CloudTextClassificationListener;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.CloudTextGenerationListener;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.CloudTextSummaryListener;
import com.hihonor.intelligent.kit.utils.CloudUtils;
import com.hihonor.intelligent.kit.utils.RequestManager;
import com.dorbebex.docaikit.util.AccessUrlUtil;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicekit.VoiceKitConfig;
import com.hihonor.intelligent.voicekit.VoiceKitContext;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.sse.RealEventSource;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

public class CloudNlgAbilityImpl extends BaseNlgAbilityImpl implements ICloudNlgAbility {
    private static final String TAG = "CloudNlgAbilityImpl";

    /**
     * Fixed at construction; chooses the URL in genCommonRequest, the extra header in
     * genCommonRequestHeader, the body builder in genRequestBody and which listener the event
     * callbacks use.
     */
    private SceneType mSceneType;

    /**
     * Outer switch key for body building and event routing: CALL accepts the three call scenes and
     * NOTES only NOTE_SUMMARIZATION, so a mismatched pair such as NOTES with CALL_ANTIFRAUD gets
     * an empty body and its events reach no listener.
     */
    private BusinessType mBusinessType;

    /**
     * Source of the endpoint copied into every request body and into the RequestParams built for
     * the headers.
     */
    private VoiceKitConfig sdkConfig;

    /**
     * This one builder is kept for the whole instance. genCommonRequestHeader resets and fills it
     * for every request.
     */
    private Headers.Builder headerBuild = new Headers.Builder();

    /**
     * Only stores the three values; nothing is validated here, so a bad business/scene pair shows
     * up later as an empty body or an unsupported-scene error.
     */
    public CloudNlgAbilityImpl(VoiceKitConfig sdkConfig, BusinessType mBusinessType, SceneType mSceneType) {
        this.sdkConfig = sdkConfig;
        this.mBusinessType = mBusinessType;
        this.mSceneType = mSceneType;
    }

    /**
     * Shared by CALL_SUMMARIZATION and NOTE_SUMMARIZATION. Every listener field is read when an
     * event or error arrives, not when the request starts, so a later get* call on the same
     * instance redirects events of a stream still in flight to the newer listener.
     */
    private CloudTextSummaryListener mCloudTextSummaryListener;

    /**
     * Set by getTextSummary for CALL and read by genCallSummaryRequestBodyStr inside the token
     * callback, so it must be assigned before the auth call starts.
     */
    private CallSummaryRequestBean mCallTextSummaryRequestBean;

    /**
     * Set by getTextGeneration and read in genCallReplyGenerationRequestBodyStr, including its
     * cloud params for the session id.
     */
    private CallReplyGenerationRequestBean mCallReplyGenerationRequestBean;
    private CloudTextGenerationListener mCloudTextGenerationListener;

    /**
     * Set by getTextSummary for NOTES; its cloud fields fill the completion type, template, source
     * identity and conversation id of the note body.
     */
    private NoteSummaryRequestBean mNoteTextSummaryRequestBean;

    /**
     * Set by getTextClassification; its cloud params supply both the session id and the usingThink
     * flag of the anti-fraud body.
     */
    private CallAntiFraudRequestBean mCallAntiFraudRequestBean;
    private CloudTextClassificationListener mCloudTextClassificationListener;

    /**
     * Serializes the anti-fraud body with Gson; the business scene is always the CALL tag, which
     * genCommonRequestHeader later reads back from this JSON for the x-business-tag header.
     */
    private String genCallAntiFraudRequestBodyStr() {
        CallAntiFraudReqBody callAntiFraudReqBody = new CallAntiFraudReqBody();
        callAntiFraudReqBody.setEndpoint(sdkConfig.getEndpoint());
        callAntiFraudReqBody.setSrcData(mCallAntiFraudRequestBean.getSrcData());
        callAntiFraudReqBody.setTemplateId(mCallAntiFraudRequestBean.getTemplateId());
        callAntiFraudReqBody.setSessionId(mCallAntiFraudRequestBean
                .getCallAntiFraudCloudParams().getSessionId());
        callAntiFraudReqBody.setUsingThink(mCallAntiFraudRequestBean
                .getCallAntiFraudCloudParams().getUsingThink());
        callAntiFraudReqBody.setBusinessScene(BusinessType.CALL.getBusinessTag());
        return new Gson().toJson(callAntiFraudReqBody);
    }

    /**
     * Builds the reply-generation body: besides source data and template it carries the reply
     * content list, the round limit and the locally kept response history, all taken from the
     * stored reply bean.
     */
    private String genCallReplyGenerationRequestBodyStr() {
        CallReplyReqBody callReplyReqBody = new CallReplyReqBody();
        callReplyReqBody.setEndpoint(sdkConfig.getEndpoint());
        callReplyReqBody.setSrcData(mCallReplyGenerationRequestBean.getSrcData());
        callReplyReqBody.setTemplateId(mCallReplyGenerationRequestBean.getTemplateId());
        callReplyReqBody.setCallReplyContentInfosList(mCallReplyGenerationRequestBean
                .getRequestReplyContent());
        callReplyReqBody.setSessionId(mCallReplyGenerationRequestBean
                .getCallReplyGenerationCloudParams().getSessionId());
        callReplyReqBody.setMaxRound(mCallReplyGenerationRequestBean.getMaxRound());
        callReplyReqBody.setLocalRspHistoryContent(mCallReplyGenerationRequestBean
                .getLocalRspHistoryContent());
        callReplyReqBody.setBusinessScene(BusinessType.CALL.getBusinessTag());
        return new Gson().toJson(callReplyReqBody);
    }

    /**
     * The call summary body holds only endpoint, source data and the CALL business tag; no
     * template or session id is sent for this scene.
     */
    private String genCallSummaryRequestBodyStr() {
        CallTextSummaryReqBody callTextSummaryReqBody = new CallTextSummaryReqBody();
        callTextSummaryReqBody.setEndpoint(sdkConfig.getEndpoint());
        callTextSummaryReqBody.setSrcData(mCallTextSummaryRequestBean.getSrcData());
        callTextSummaryReqBody.setBusinessScene(BusinessType.CALL.getBusinessTag());
        return new Gson().toJson(callTextSummaryReqBody);
    }

    /**
     * 根据场景类型生成请求，场景不支持或生成失败时返回null
     *
     * @return 返回请求
     */
    private Request genCommonRequest(String jsonBody) {
        // Each supported scene maps to a path appended to the access URL; note summarization uses
        // a different service prefix from the three call scenes. An unknown scene returns null
        // before the headers are touched, and callers report that as SCENE_NOT_SUPPORT.
        String resUrl;
        switch (mSceneType) {
            case CALL_SUMMARIZATION:
                resUrl = AccessUrlUtil.getAccessUrl()
                        + "/aicloud/nlg-service/summary/callsummarization";
                break;
            case CALL_REPLY_GENERATION:
                resUrl = AccessUrlUtil.getAccessUrl()
                        + "/aicloud/nlg-service/generation/callreply";
                break;
            case CALL_ANTIFRAUD:
                resUrl = AccessUrlUtil.getAccessUrl()
                        + "/aicloud/nlg-service/classification/callantifraud";
                break;
            case NOTE_SUMMARIZATION:
                resUrl = AccessUrlUtil.getAccessUrl()
                        + "/aicloud-ml/agi/v1/llm-template/sse/completion";
                break;
            default:
                LogUtil.warning(TAG, "current scene has not support");
                return null;
        }
        // Uses whatever genCommonRequestHeader last put into headerBuild, so the two must run back
        // to back under the same lock, header first.
        final Headers headers = headerBuild.build();
        RequestBody requestBody = RequestBody.create(jsonBody, CloudConstants.JSON_TYPE_VALUE);
        Request request = null;
        // OkHttp's url(String) throws IllegalArgumentException for a string that is not a valid
        // http or https URL; that case is logged and null is returned, which the caller reports as
        // an unsupported scene.
        try {
            request = new Request.Builder()
                    .url(resUrl)
                    .headers(headers)
                    .post(requestBody)
                    .build();
        } catch (IllegalArgumentException e) {
            LogUtil.error(TAG, "generate request error." + e);
        }
        return request;
    }

    private void genCommonRequestHeader(IntelligentAccessAuthResp authToken, String jsonBody) {
        // A new builder per request, so headers from the previous request, including
        // x-private-status, never carry over.
        headerBuild = new Headers.Builder();
        // 获取 request body 中的参数
        JsonObject jsonObject = new Gson().fromJson(jsonBody, JsonObject.class);
        // Only NOTE_SUMMARIZATION adds a scene-specific header; the call scenes just log, and the
        // shared headers below are added for every scene.
        switch (mSceneType) {
            case CALL_SUMMARIZATION:
                LogUtil.info(TAG, "CALL_SUMMARIZATION has no extra infos for request header");
                break;
            case CALL_REPLY_GENERATION:
                LogUtil.info(TAG, "CALL_REPLY_GENERATION has no extra infos for request header");
                break;
            case CALL_ANTIFRAUD:
                LogUtil.info(TAG, "CALL_ANTIFRAUD has no extra infos for request header");
                break;
            case NOTE_SUMMARIZATION:
                // Read back from the serialized body rather than from the bean, so the note body
                // JSON must contain a privateStatus string; set() replaces any earlier value of
                // this header.
                String privateStatus = jsonObject.get("privateStatus").getAsString();
                headerBuild.set("x-private-status", privateStatus);
                break;
            default:
                LogUtil.warning(TAG, "current scene has no extra infos for request header");
                break;
        }
        // Only the endpoint and headers of RequestParams are filled; when sdkConfig is null an
        // empty Endpoint is used so the object is still complete.
        RequestParams requestParams = new RequestParams();
        if (sdkConfig != null) {
            requestParams.setEndpoint(sdkConfig.getEndpoint());
        } else {
            LogUtil.warning(TAG, "sdkConfig is null");
            requestParams.setEndpoint(new Endpoint());
        }
        requestParams.setHeaders(authToken.getRequestHeaders());
        // add() keeps duplicate names, so every header the auth response supplies is sent as
        // given, even repeated ones.
        for (Map.Entry<String, String> header : requestParams.getHeaders().entrySet()) {
            headerBuild.add(header.getKey(), header.getValue());
        }
        String udid = DeviceUtil.getUdid();
        headerBuild.add("x-device-id", udid);// device-id
        // businessTag
        String businessScene = jsonObject.get("businessScene").getAsString();
        // The business tag comes from the body's businessScene field, which each body builder sets
        // from the CALL or NOTES enum constant.
        headerBuild.add("x-business-tag", businessScene);
        // Headers.Builder.get returns the last value for the name or null, so this logs null when
        // the auth headers hold no trace id.
        LogUtil.info(TAG, "current request trace id is:"
                + headerBuild.get("x-trace-id"));
    }

    /**
     * The note body takes its template id from the bean's cloud template language value and always
     * sends the NOTES business tag.
     */
    private String genNoteSummaryRequestBodyStr() {
        NoteTextSummaryReqBody noteTextSummaryReqBody = new NoteTextSummaryReqBody();
        noteTextSummaryReqBody.setEndpoint(sdkConfig.getEndpoint());
        noteTextSummaryReqBody.setCompletionType(mNoteTextSummaryRequestBean
                .getCloudCompletionType());
        noteTextSummaryReqBody.setTemplateId(mNoteTextSummaryRequestBean
                .getCloudTemplateLang());
        noteTextSummaryReqBody.setSrcIdentity(mNoteTextSummaryRequestBean
                .getCloudSrcIdentity());
        noteTextSummaryReqBody.setConversationId(mNoteTextSummaryRequestBean
                .getCloudConversationId());
        noteTextSummaryReqBody.setSrcData(mNoteTextSummaryRequestBean.getSrcData());
        noteTextSummaryReqBody.setBusinessScene(BusinessType.NOTES.getBusinessTag());
        return new Gson().toJson(noteTextSummaryReqBody);
    }

    /**
     * 根据业务类型和场景类型组装具体的request body
     *
     * @return 返回请求体
     */
    private String genRequestBody() {
        // Picks a body builder by business type first and scene second; any combination not listed
        // returns an empty string rather than null, and the header step then parses that string.
        switch (mBusinessType) {
            case CALL:
                switch (mSceneType) {
                    case CALL_SUMMARIZATION:
                        return genCallSummaryRequestBodyStr();
                    case CALL_REPLY_GENERATION:
                        return genCallReplyGenerationRequestBodyStr();
                    case CALL_ANTIFRAUD:
                        return genCallAntiFraudRequestBodyStr();
                    default:
                        LogUtil.warning(TAG, mBusinessType.getBusinessTag()
                                + mSceneType.getSceneTypeTag() + ":this scene type is not support");
                        return "";
                }
            case NOTES:
                switch (mSceneType) {
                    case NOTE_SUMMARIZATION:
                        return genNoteSummaryRequestBodyStr();
                    default:
                        LogUtil.warning(TAG, mBusinessType.getBusinessTag()
                                + mSceneType.getSceneTypeTag() + ":this scene type is not support");
                        return "";
                }
            default:
                LogUtil.warning(TAG, mBusinessType.getBusinessTag()
                        + mSceneType.getSceneTypeTag() + ":this scene type is not support");
                return "";
        }
    }

    /**
     * Runs the classification flow for anti-fraud. The token callback builds and sends the
     * request; the calling thread blocks on a latch for up to 2000 ms and returns whatever id the
     * callback stored by then.
     */
    private String getCallAntiFraud() {
        LogUtil.info(TAG, "getCallAntiFraud");
        // Count of one: the callback counts down once, on success or failure, which releases the
        // waiting caller early.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // Carries the id from the callback thread back to the caller; it starts as null, and stays
        // null on token failure, unsupported scene or when the wait ends first.
        AtomicReference<String> requestId = new AtomicReference<>();
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), authToken -> {
            // Code 0 means the token was obtained; any other code reports an error of type 3 with
            // the token code as business code.
            if (authToken.getCode() == 0) {
                // 组装body
                String requestBodyStr = genRequestBody();
                Request request;
                // Both steps share headerBuild on this instance, so the lock keeps another request
                // on the same object from swapping the header builder between filling it and
                // building the request.
                synchronized (this) {
                    // 组装具体场景化的request header
                    genCommonRequestHeader(authToken, requestBodyStr);
                    // 组装请求
                    request = genCommonRequest(requestBodyStr);
                }
                // Null comes only from genCommonRequest, for an unsupported scene or a URL OkHttp
                // rejects; the listener gets SCENE_NOT_SUPPORT and no stream is opened.
                if (request == null) {
                    LogUtil.error(TAG, "request is null for current scene is not support");
                    mCloudTextClassificationListener.onError(
                            new ErrorInfo(NlgErrorCode.CloudNlgErrorCode.SCENE_NOT_SUPPORT.getCode(),
                                    "", "", NlgErrorCode.CloudNlgErrorCode.SCENE_NOT_SUPPORT.getMessage()));
                } else {
                    requestId.set(requestNlgService(request));
                }
            } else {
                LogUtil.error(TAG, "errorCode:" + authToken.getCode()
                        + ", " + authToken.getDesc());
                LogUtil.error(TAG, String.format(Locale.ROOT, "request token error: %s",
                        authToken.getDesc()));
                // Error type 3 marks token failure here; type 1 and 2 come from the stream failure
                // handler.
                mCloudTextClassificationListener.onError(
                        new ErrorInfo(3, "", String.valueOf(authToken.getCode()), authToken.getDesc()));
            }
            countDownLatch.countDown();
        });
        try {
            // If the token arrives after 2000 ms, this returns null, yet the callback still runs
            // afterwards and may open the stream, so events can reach the listener even when the
            // caller got no id.
            countDownLatch.await(2000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code above this call can still see the interruption
            // after the wait ends early.
            Thread.currentThread().interrupt();
            LogUtil.warning(TAG, "request cloud nlg service time out");
        }
        return requestId.get();
    }

    /**
     * Same flow as getCallAntiFraud but reports to the generation listener and waits at most 1000
     * ms; with a 1000 ms wait a token obtained after 1.2 s still starts a stream, while this
     * returns null.
     */
    private String getCallReplyGeneration() {
        LogUtil.info(TAG, "getCallReplyGeneration");
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<String> requestId = new AtomicReference<>();
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), authToken -> {
            if (authToken.getCode() == 0) {
                // 组装body
                String requestBodyStr = genRequestBody();
                Request request;
                synchronized (this) {
                    // 组装具体场景化的request header
                    genCommonRequestHeader(authToken, requestBodyStr);
                    // 组装请求
                    request = genCommonRequest(requestBodyStr);
                }
                if (request == null) {
                    LogUtil.error(TAG, "request is null for current scene is not support");
                    mCloudTextGenerationListener.onError(
                            new ErrorInfo(NlgErrorCode.CloudNlgErrorCode.SCENE_NOT_SUPPORT.getCode(),
                                    "", "", NlgErrorCode.CloudNlgErrorCode.SCENE_NOT_SUPPORT.getMessage()));
                } else {
                    requestId.set(requestNlgService(request));
                }
            } else {
                LogUtil.error(TAG, "errorCode:" + authToken.getCode()
                        + ", " + authToken.getDesc());
                LogUtil.error(TAG, String.format(Locale.ROOT, "request token error: %s",
                        authToken.getDesc()));
                mCloudTextGenerationListener.onError(
                        new ErrorInfo(3, "", String.valueOf(authToken.getCode()), authToken.getDesc()));
            }
            countDownLatch.countDown();
        });
        try {
            // Wait bound for reply generation; on timeout requestId.get() is still null.
            countDownLatch.await(1000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LogUtil.warning(TAG, "request cloud nlg service time out");
        }
        return requestId.get();
    }

    /**
     * Serves both call and note summarization, because genRequestBody picks the body by the
     * current business and scene types; errors go to the summary listener.
     */
    private String getCommonSummary() {
        LogUtil.info(TAG, "getCommonSummary");
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<String> requestId = new AtomicReference<>();
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), authToken -> {
            if (authToken.getCode() == 0) {
                // 组装body
                String requestBodyStr = genRequestBody();
                Request request;
                synchronized (this) {
                    // 组装具体场景化的request header
                    genCommonRequestHeader(authToken, requestBodyStr);
                    // 组装请求
                    request = genCommonRequest(requestBodyStr);
                }
                if (request == null) {
                    LogUtil.error(TAG, "request is null for current scene is not support");
                    mCloudTextSummaryListener.onError(
                            new ErrorInfo(NlgErrorCode.CloudNlgErrorCode.SCENE_NOT_SUPPORT.getCode(),
                                    "", "", NlgErrorCode.CloudNlgErrorCode.SCENE_NOT_SUPPORT.getMessage()));
                } else {
                    requestId.set(requestNlgService(request));
                }
            } else {
                LogUtil.error(TAG, "errorCode:" + authToken.getCode()
                        + ", " + authToken.getDesc());
                LogUtil.error(TAG, String.format(Locale.ROOT, "request token error: %s",
                        authToken.getDesc()));
                mCloudTextSummaryListener.onError(
                        new ErrorInfo(3, "", String.valueOf(authToken.getCode()), authToken.getDesc()));
            }
            countDownLatch.countDown();
        });
        try {
            // Same 1000 ms bound as reply generation; a late token gives a null id here.
            countDownLatch.await(1000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LogUtil.warning(TAG, "request cloud nlg service time out[note|text_summary]");
        }
        return requestId.get();
    }

    /**
     * Routes a failure to the listener that matches the business and scene pair, and skips a null
     * listener. errorType is 1 for a missing response and 2 for an HTTP or parse failure.
     */
    private void onBusinessEventFailed(int errorType, String httpCode, String businessCode, String message) {
        LogUtil.warning(TAG, "onBusinessEventFailed");
        switch (mBusinessType) {
            case CALL:
                switch (mSceneType) {
                    case CALL_SUMMARIZATION:
                        if (mCloudTextSummaryListener != null) {
                            mCloudTextSummaryListener.onError(new ErrorInfo(errorType,
                                    httpCode, businessCode, message));
                        }
                        break;
                    case CALL_REPLY_GENERATION:
                        if (mCloudTextGenerationListener != null) {
                            mCloudTextGenerationListener.onError(new ErrorInfo(errorType,
                                    httpCode, businessCode, message));
                        }
                        break;
                    case CALL_ANTIFRAUD:
                        if (mCloudTextClassificationListener != null) {
                            mCloudTextClassificationListener.onError(new ErrorInfo(errorType, httpCode,
                                    businessCode, message));
                        }
                        break;
                    default:
                        LogUtil.warning(TAG, "sceneType is invalid");
                        break;
                }
                break;
            case NOTES:
                switch (mSceneType) {
                    case NOTE_SUMMARIZATION:
                        if (mCloudTextSummaryListener != null) {
                            mCloudTextSummaryListener.onError(new ErrorInfo(errorType, httpCode,
                                    businessCode, message));
                        }
                        break;
                    default:
                        LogUtil.warning(TAG, "sceneType is invalid");
                        LogUtil.warning(TAG, "businessType is invalid");
                        break;
                }
                break;
            default:
                LogUtil.warning(TAG, "businessType is invalid");
                break;
        }
    }

    /**
     * Wraps the raw data of one SSE event in the scene's result object and passes it on; events
     * are forwarded one by one, with no buffering or joining of partial text.
     */
    private void onBusinessEventResult(String data) {
        LogUtil.warning(TAG, "onBusinessEventResult");
        switch (mBusinessType) {
            case CALL:
                switch (mSceneType) {
                    case CALL_SUMMARIZATION:
                        if (mCloudTextSummaryListener != null) {
                            TextSummaryResultInfos textSummaryResultInfos =
                                    new TextSummaryResultInfos();
                            textSummaryResultInfos.setResult(data);
                            mCloudTextSummaryListener.onEvent(textSummaryResultInfos);
                        }
                        break;
                    case CALL_REPLY_GENERATION:
                        if (mCloudTextGenerationListener != null) {
                            TextGenerationResultInfos textGenerationResultInfos =
                                    new TextGenerationResultInfos();
                            textGenerationResultInfos.setResult(data);
                            mCloudTextGenerationListener.onEvent(textGenerationResultInfos);
                        }
                        break;
                    case CALL_ANTIFRAUD:
                        if (mCloudTextClassificationListener != null) {
                            TextClassificationResultInfos textClassificationResultInfos =
                                    new TextClassificationResultInfos();
                            textClassificationResultInfos.setResult(data);
                            mCloudTextClassificationListener.onEvent(textClassificationResultInfos);
                        }
                        break;
                    default:
                        LogUtil.warning(TAG, "sceneType is invalid");
                        break;
                }
                break;
            case NOTES:
                switch (mSceneType) {
                    case NOTE_SUMMARIZATION:
                        if (mCloudTextSummaryListener != null) {
                            TextSummaryResultInfos textSummaryResultInfos =
                                    new TextSummaryResultInfos();
                            textSummaryResultInfos.setResult(data);
                            mCloudTextSummaryListener.onEvent(textSummaryResultInfos);
                        }
                        break;
                    default:
                        LogUtil.warning(TAG, "sceneType is invalid");
                        LogUtil.warning(TAG, "businessType is invalid");
                        break;
                }
                break;
            default:
                LogUtil.warning(TAG, "businessType is invalid");
                break;
        }
    }

    /**
     * Handles stream failure once per id: an id no longer in RequestManager, removed by onClosed
     * or by an earlier failure, is ignored so the listener is not told twice.
     */
    private void onRealEventSourceFailure(String requestId, Throwable throwable, Response response) {
        if (!RequestManager.getInstance().containsKey(requestId)) {
            LogUtil.info(TAG, "current request id[" + requestId + "] is not existed");
            return;
        }
        // 优先处理Failure后的异常原因
        if (throwable != null) {
            LogUtil.error(TAG, "request cloud-nlgservice error message:"
                    + throwable.getMessage() + "; className:"
                    + throwable.getClass().getName() + "; stacktrace:"
                    + Arrays.toString(throwable.getStackTrace()));
        }
        // 处理response
        if (response == null) {
            // No response, such as a connection failure, becomes error type 1 with empty codes;
            // the stream is cancelled and the id removed before returning.
            onBusinessEventFailed(1, "", "", "response is null");
            cancelRequestById(requestId);
            RequestManager.getInstance().remove(requestId);
            return;
        }
        try {
            // body.string() reads the whole body and can be read only once, so the parsed code and
            // message are kept in locals.
            ResponseBody body = response.body();
            int errorCode = response.code();
            String errorMsg = response.message();
            String businessCode = "";
            if (body != null) {
                String result = body.string();
                LogUtil.info(TAG, "response result is:" + result);
                JsonElement jsonElement = JsonParser.parseString(result);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                // Example: HTTP 500 with body {"code":"1001","message":"busy"} gives onError with
                // type 2, http code "500", business code "1001" and message "busy". Without a body
                // the message is the HTTP reason phrase and the business code stays empty.
                businessCode = jsonObject.get("code").getAsString(); // 业务错误码以及不同的业务错误信息
                errorMsg = jsonObject.get("message").getAsString(); // 业务错误信息
                LogUtil.error(TAG, "cloud-nlgservice response error[code: " + errorCode
                        + ", businessCode: " + businessCode + ", msg: " + errorMsg + "]");
            } else {
                LogUtil.error(TAG, "cloud-nlgservice responseBody null error[code: " + errorCode
                        + ", businessCode: " + businessCode + ", msg: " + errorMsg + "]");
            }
            onBusinessEventFailed(2, String.valueOf(errorCode),
                    businessCode, errorMsg);
        } catch (Exception e) {
            // Covers bodies that are not a JSON object, lack code or message, or fail to read; the
            // listener then gets type 2 with empty codes and a fixed message.
            LogUtil.error(TAG, "cloud-nlgservice response parse error[code: " + response.code()
                    + ", msg: " + response.message() + "]");
            onBusinessEventFailed(2, "", "",
                    "cloud-nlgservice response parse error");
        }
        // 最后处理取消请求的操作
        int result = cancelRequestById(requestId);
        // Cancellation and removal run only after the listener has been told, so the id is still
        // registered while onBusinessEventFailed runs.
        LogUtil.info(TAG, "[reason: failure] cancel request result is :" + result);
        RequestManager.getInstance().remove(requestId);
    }

    /**
     * Starts one SSE call and returns its generated id right after connect; events, close and
     * failure come back later through the listener below.
     */
    private String requestNlgService(Request request) {
        // A new client per request: 10 s to connect and 60 s between reads, which bounds the gap
        // allowed between streamed events.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .build();
        // This id keys the stream in RequestManager and is the value the public get* methods hand
        // back to their caller.
        String requestId = CloudUtils.genRandomRequestId();
        LogUtil.info(TAG, "start request cloud nlg service["
                + requestId + "][" + (mBusinessType.getBusinessTag()) + "]");
        RealEventSource realEventSource = new RealEventSource(request, new EventSourceListener() {
            @Override
            public void onOpen(EventSource eventSource, Response response) {
                LogUtil.info(TAG, "requestId[" + requestId + "]onOpen"
                        + mBusinessType.getBusinessTag());
            }

            @Override
            public void onEvent(EventSource eventSource, String id, String type, String data) {
                LogUtil.debug(TAG, "requestId[" + requestId + "]onEvent"
                        + mBusinessType.getBusinessTag() + "|" + mSceneType.getSceneTypeTag());
                // Every event's data goes to the listener of the current business and scene; the
                // event id and type are not used.
                onBusinessEventResult(data);
            }

            @Override
            public void onClosed(EventSource eventSource) {
                LogUtil.info(TAG, "requestId[" + requestId + "]onClosed");
                // Normal end of stream only removes the id; the listener gets no separate
                // completion call here.
                RequestManager.getInstance().remove(requestId);
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, Response response) {
                LogUtil.warning(TAG, "requestId[" + requestId + "]onFailure");
                // Delegates to onRealEventSourceFailure, which checks RequestManager for the id
                // before reporting.
                onRealEventSourceFailure(requestId, t, response);
            }
        });
        // The id is registered in RequestManager before connect, so the failure handler finds it
        // there.
        RequestManager.getInstance().put(requestId, realEventSource);
        // The stream is opened only after the id is registered; the id is returned even if the
        // connection later fails.
        realEventSource.connect(client);
        return requestId;
    }


    /**
     * Only the CALL business is handled here; any other returns an empty string without calling
     * the listener. A null anti-fraud bean is reported as BUSINESS_REQUEST_INFOS_NULL, and an
     * empty string is returned without calling getCallAntiFraud.
     */
    @Override
    public String getTextClassification(TextClassificationReqInfos textClassificationReqInfos,
            CloudTextClassificationListener cloudTextClassificationListener) {
        // Stored before the business check, so this listener also receives errors from the token
        // callback and later stream events.
        mCloudTextClassificationListener = cloudTextClassificationListener;
        switch (mBusinessType) {
            case CALL:
                // 获取新文本分类请求信息
                mCallAntiFraudRequestBean =
                        textClassificationReqInfos.getCallAntiFraudRequestBean();
                // A non-null bean lets the stored field feed genCallAntiFraudRequestBodyStr inside
                // the token callback.
                if (mCallAntiFraudRequestBean == null) {
                    LogUtil.error(TAG, "business[call] is not suitable for request infos is null");
                    mCloudTextClassificationListener.onError(
                            new ErrorInfo(NlgErrorCode.CloudNlgErrorCode.BUSINESS_REQUEST_INFOS_NULL.getCode(),
                                    NlgErrorCode.CloudNlgErrorCode.BUSINESS_REQUEST_INFOS_NULL.getMessage()));
                    return "";
                }
                // Returns the id, or null when the token or request was not ready within 2000 ms.
                return getCallAntiFraud();
            default:
                LogUtil.error(TAG, "business is not support" + mBusinessType.getBusinessTag());
                return "";
        }
    }

    /**
     * Only the CALL business is handled. A null reply bean is reported to the listener, and an
     * empty string is returned without calling getCallReplyGeneration.
     */
    @Override
    public String getTextGeneration(TextGenerationReqInfos textGenerationReqInfos, CloudTextGenerationListener cloudTextGenerationListener) {
        // Replaces any earlier generation listener on this instance, including for a stream still
        // running.
        mCloudTextGenerationListener = cloudTextGenerationListener;
        switch (mBusinessType) {
            case CALL:
                // The reply bean must be set here, before the auth call, because the body is built
                // from this field in the callback.
                mCallReplyGenerationRequestBean = textGenerationReqInfos.getCallResponseGenerationRequestBean();
                if (mCallReplyGenerationRequestBean == null) {
                    LogUtil.error(TAG, "business[call] is not suitable for request infos is null");
                    mCloudTextGenerationListener.onError(
                            new ErrorInfo(NlgErrorCode.CloudNlgErrorCode.BUSINESS_REQUEST_INFOS_NULL.getCode(),
                                    NlgErrorCode.CloudNlgErrorCode.BUSINESS_REQUEST_INFOS_NULL.getMessage()));
                    return "";
                }
                // Returns the id, or null when the request was not ready within 1000 ms.
                return getCallReplyGeneration();
            default:
                LogUtil.error(TAG, "business is not support" + mBusinessType.getBusinessTag());
                return "";
        }
    }

    /**
     * Handles both CALL and NOTES summaries: each stores its own bean, reports
     * BUSINESS_REQUEST_INFOS_NULL and returns an empty string when that bean is null, and
     * otherwise runs getCommonSummary. Any other business type returns an empty string without
     * calling the listener.
     */
    @Override
    public String getTextSummary(TextSummaryReqInfos textSummaryReqInfos,
            CloudTextSummaryListener cloudTextSummaryListener) {
        // Both summary scenes share this one listener field, which onBusinessEventResult and
        // onBusinessEventFailed read for CALL_SUMMARIZATION and NOTE_SUMMARIZATION alike.
        this.mCloudTextSummaryListener = cloudTextSummaryListener;
        switch (mBusinessType) {
            case CALL:
                // 获取新通话请求信息
                mCallTextSummaryRequestBean = textSummaryReqInfos.getCallTextSummaryRequestBean();
                if (mCallTextSummaryRequestBean == null) {
                    LogUtil.error(TAG, "business[call] is not suitable for request infos is null");
                    mCloudTextSummaryListener.onError(
                            new ErrorInfo(NlgErrorCode.CloudNlgErrorCode.BUSINESS_REQUEST_INFOS_NULL.getCode(),
                                    NlgErrorCode.CloudNlgErrorCode.BUSINESS_REQUEST_INFOS_NULL.getMessage()));
                    return "";
                }
                // The call summary body is chosen inside getCommonSummary by the business and
                // scene types, not by which bean was set here.
                return getCommonSummary();
            case NOTES:
                // 获取新笔记请求信息
                mNoteTextSummaryRequestBean = textSummaryReqInfos.getNoteTextSummaryRequestBean();
                if (mNoteTextSummaryRequestBean == null) {
                    LogUtil.error(TAG, "business[note] is not suitable for request infos is null");
                    mCloudTextSummaryListener.onError(
                            new ErrorInfo(NlgErrorCode.CloudNlgErrorCode.BUSINESS_REQUEST_INFOS_NULL.getCode(),
                                    NlgErrorCode.CloudNlgErrorCode.BUSINESS_REQUEST_INFOS_NULL.getMessage()));
                    return "";
                }
                // For NOTES the note bean feeds genNoteSummaryRequestBodyStr, whose privateStatus
                // field also sets the x-private-status header.
                return getCommonSummary();
            default:
                LogUtil.error(TAG, "business is not support" + mBusinessType.getBusinessTag());
                return "";
        }
    }
}
