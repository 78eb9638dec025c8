/*
 * Turns document, template and multimodal AI requests into HTTP calls against fixed paths under
 * the base URL from AccessUrlUtil, and passes meeting and summary work to three helper abilities
 * built in the constructor. Each request built in this class first rejects an empty business tag.
 * It then rewrites x-private-status and x-business-tag on one header builder that the whole
 * instance shares, so a request carries the constructor's defaults plus the values of the most
 * recent call. Plain JSON calls go through OkHttpUtils with an LlmCallbackAdapter. Streaming calls
 * open a server-sent-event source that wraps each event in a result bean stamped with a generated
 * requestId. Streams and uploads register that id with RequestManager, which cancelRequest relies
 * on, and streams remove it again when they close normally.
 */
package com.dorbebex.docaikit.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorbebex.docaikit.adpter.LlmCallbackAdapter;
import com.dorbebex.docaikit.bean.Endpoint;
import com.dorbebex.docaikit.bean.ErrorInfo;
import com.dorbebex.docaikit.bean.RequestParams;
import com.dorbebex.docaikit.interfaces.WelreVikLlmAbility;
import com.dorbebex.docaikit.interfaces.EventListener;
import com.dorbebex.docaikit.interfaces.PlaudEventListener;
import com.dorbebex.docaikit.logger.Logger;
import com.dorbebex.docaikit.logger.LoggerFactoryImpl;
import com.dorbebex.docaikit.manager.RequestManager;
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
import com.dorbebex.docaikit.util.AccessUrlUtil;
import com.dorbebex.docaikit.util.DeviceUtil;
import com.dorbebex.docaikit.util.GsonUtils;
import com.dorbebex.docaikit.util.HeaderUtil;
import com.dorbebex.docaikit.util.OkHttpUtils;

import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.sse.RealEventSource;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

/**
 * The streaming methods all follow one sequence: check the tag, stamp the endpoint, serialize, set
 * headers, build a POST, create a RealEventSource, register it, connect. A change to that sequence
 * has to be repeated in each copy.
 */
public class WelreVikLlmAbilityImpl extends BaseLlmAbilityImpl implements WelreVikLlmAbility {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(WelreVikLlmAbilityImpl.class);
    /**
     * One builder is shared by every call on this instance; each call sets x-private-status and
     * x-business-tag, replacing the values left by earlier calls.
     */
    protected Headers.Builder headerBuild = new Headers.Builder();
    /**
     * Taken from RequestParams in the constructor, and null when none was given. clearContext and
     * every streaming method copy it into the request bean before serializing, so it travels in
     * the JSON body. checkDocumentStatus, startConversation and the two uploads do not copy it.
     */
    protected Endpoint endpoint;
    // 上传文档
    private static final String LLM_ABILITY_UPLOAD_DOCUMENT = "/aicloud/document-service/v1/upload";

    // 检查文档状态
    private static final String LLM_ABILITY_CHECK_DOCUMENT_STATUS = "/aicloud/document-service/v1/status";

    // 新建对话
    private static final String LLM_ABILITY_START_CONVERSATION = "/aicloud/document-service/v1/open";

    // 单次问答
    private static final String LLM_ABILITY_START_DOCUMENT_QA = "/aicloud/document-service/v1/sse/qa";

    /**
     * Path for asking the plain document question again. startDocumentQAAgain sends the same
     * request type and handles events the same way as startDocumentQA; only this URL differs.
     */
    private static final String LLM_ABILITY_START_DOCUMENT_QA_AGAIN = "/aicloud/document-service/v1/sse/qa-again";

    // 开始生成
    private static final String LLM_ABILITY_COMPLETION_TEMPLATE = "/aicloud/document-service/v1/sse/completion";

    /**
     * Streaming path for multiModeCompletionTemplate, whose events are JSON parsed into
     * MultiModeCompletionResult.
     */
    private static final String MLM_COMPLETE_TEMPLATE =
            "/aicloud/document-service/v1/mlm-template/sse/completion";
    /**
     * Target of uploadMultiModeFile, posted through postWithFile rather than as a JSON body.
     */
    private static final String MLM_FILE_UPLOAD =
            "/aicloud/document-service/v1/mlm/upload";

    /**
     * Same string as LLM_ABILITY_COMPLETION_TEMPLATE_INTENT below. startDocumentIntentQA and
     * completionTemplateIntent therefore reach one URL and differ only in the request and result
     * types they use.
     */
    private static final String LLM_ABILITY_START_DOCUMENT_INTENT_QA =
        "/aicloud/document-service/v1/doc/sse/qa";

    private static final String LLM_ABILITY_START_DOCUMENT_INTENT_QA_AGAIN =
        "/aicloud/document-service/v1/doc/sse/qa-again";

    /**
     * Used by startMmQa, which reuses the CompletionTemplateIntentRequest and
     * CompletionTemplateIntentResult types of the intent template call.
     */
    private static final String LLM_ABILITY_START_MMQA =
        "/aicloud/document-service/v1/mmqa/sse/qa";


    // 智能文档生成
    private static final String LLM_ABILITY_COMPLETION_TEMPLATE_INTENT =
        "/aicloud/document-service/v1/doc/sse/qa";

    // 笔记智能指令
    private static final String NOTE_LLM_ABILITY_COMPLETION_TEMPLATE_INTENT =
        "/aicloud/document-service/v1/note/sse/qa";

    // 关闭会话
    private static final String LLM_ABILITY_CLEAR_CONTEXT = "/aicloud/document-service/v1/close";

    /**
     * Receives this instance, the shared header builder and the endpoint. It serves the semantic
     * chunk, single summary, single summary stream, workflow and title calls.
     */
    private final MeetingSummaryAbility meetingSummaryAbility;
    /**
     * Built with the same three arguments. It serves the template list and task submit calls.
     */
    private final PlaudSummaryAbility plaudSummaryAbility;
    /**
     * Receives the shared header builder but no endpoint. It serves workflow-by-task execution and
     * task result queries.
     */
    private MeetingSummaryTaskAbility meetingSummaryTaskAbility;

    /**
     * WelreVikLlm
     *
     * @param requestParams requestParams
     */
    public WelreVikLlmAbilityImpl(RequestParams requestParams) {
        super();
        // Caller headers are appended with add, so a name given several times keeps every value. A
        // null RequestParams skips this block and leaves the device id as the only default header.
        if (requestParams != null) {
            Map<String, String> tmp = requestParams.getHeaders();
            for (Map.Entry<String, String> header : tmp.entrySet()) {
                headerBuild.add(header.getKey(), header.getValue());
            }
        }

        // Added after the caller's headers. If those already held x-device-id, the builder ends
        // with two values for it, because add never replaces.
        headerBuild.add("x-device-id", DeviceUtil.getUdid());
        if (requestParams != null) {
            // Must be assigned before the helpers below are constructed: they receive the endpoint
            // value at that moment and would otherwise keep null.
            endpoint = requestParams.getEndpoint();
        }
        // The helpers get the builder object itself, not a built snapshot. Values this class later
        // sets on it, including a trace id added by an upload, are present in that same object for
        // them.
        this.meetingSummaryAbility = new MeetingSummaryAbility(this, headerBuild, endpoint);
        this.plaudSummaryAbility = new PlaudSummaryAbility(this, headerBuild, endpoint);
        this.meetingSummaryTaskAbility = new MeetingSummaryTaskAbility(this, headerBuild);
    }

    /**
     * Checks an upload request in order: uri, then device type and id, then context. It logs the
     * first failure and returns false, which uploadDocument turns into a param error. A passing
     * request also gets a default resType, so this check changes its argument.
     */
    private boolean checkUploadDocumentRequest(UploadDocumentRequest uploadDocumentRequest) {
        if (uploadDocumentRequest.getUri() == null) {
            LOG.warn("document info error");
            return false;
        }

        if (TextUtils.isEmpty(uploadDocumentRequest.getDeviceType()) || TextUtils.isEmpty(
            uploadDocumentRequest.getDeviceId())) {
            LOG.warn("device info error");
            return false;
        }

        // A non-empty contextId and a non-empty aliveContextList are both required. A request with
        // a contextId but a null or empty list fails here as well.
        if (TextUtils.isEmpty(uploadDocumentRequest.getContextId())
            || (uploadDocumentRequest.getAliveContextList() == null
            || uploadDocumentRequest.getAliveContextList().isEmpty())) {
            LOG.warn("contextId error");
            return false;
        }

        // A null or empty resType becomes DOCUMENT on the caller's own request object before it is
        // posted.
        if (TextUtils.isEmpty(uploadDocumentRequest.getResType())) {
            uploadDocumentRequest.setResType("DOCUMENT");
        }

        return true;
    }

    /**
     * Ids come from randomRequestId and reach RequestManager only through the streaming and upload
     * methods. The void JSON calls hand out no id, so only those calls can be stopped through
     * here.
     */
    @Override
    public int cancelRequest(String requestId) {
        return cancelRequestById(requestId);
    }

    /**
     * TextUtils.isEmpty treats null and the empty string alike, so both throw to the caller
     * instead of reaching the listener. Every caller runs this before touching headerBuild, so a
     * rejected call leaves the shared headers exactly as the previous call set them.
     */
    @Override
    protected void checkBusinessTag(String businessTag) {
        if (TextUtils.isEmpty(businessTag)) {
            throw new IllegalArgumentException("business tag shall not be empty");
        }
    }

    /**
     * 检查文档状态
     *
     * @param checkDocumentStatusRequest checkDocumentStatusRequest
     * @param bundle                     bundle
     * @param eventListener              eventListener
     */
    @Override
    public void checkDocumentStatus(CheckDocumentStatusRequest checkDocumentStatusRequest, Bundle bundle,
        EventListener<CheckDocumentStatusResult> eventListener) {
        LOG.info("checkDocumentStatus");
        checkBusinessTag(checkDocumentStatusRequest.getBusinessTag());
        // The bean is serialized as it stands; no endpoint is stamped on it for this call.
        String requestContent = GsonUtils.beanToJson(checkDocumentStatusRequest);
        // set replaces any earlier value. A private call followed by a public one sends 1 and then
        // 0, never both values at once.
        headerBuild.set("x-private-status", checkDocumentStatusRequest.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", checkDocumentStatusRequest.getBusinessTag());
        // build takes an immutable snapshot. Later calls that change headerBuild cannot alter the
        // headers already handed to this request.
        Headers headers = headerBuild.build();
        // The adapter parses the response into CheckDocumentStatusResult. No requestId is created
        // or registered, so this call cannot be cancelled by id.
        OkHttpUtils.getInstance().postWithJson(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_CHECK_DOCUMENT_STATUS,
            requestContent, headers,
            new LlmCallbackAdapter<>(eventListener, CheckDocumentStatusResult.class));
    }

    @Override
    public void clearContext(ClearContextRequest clearContextRequest, Bundle bundle,
        EventListener<ClearContextResult> eventListener) {
        LOG.info("clearContext");
        checkBusinessTag(clearContextRequest.getBusinessTag());
        // Stamped before beanToJson runs. Doing it afterwards would leave the endpoint out of the
        // posted JSON.
        clearContextRequest.setEndpoint(endpoint);
        String requestContent = GsonUtils.beanToJson(clearContextRequest);
        headerBuild.set("x-private-status", clearContextRequest.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", clearContextRequest.getBusinessTag());
        Headers headers = headerBuild.build();
        OkHttpUtils.getInstance().postWithJson(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_CLEAR_CONTEXT, requestContent,
            headers, new LlmCallbackAdapter<>(eventListener, ClearContextResult.class));
    }

    /**
     * 模板内容生成
     *
     * @param completionTemplateRequest completionTemplateRequest
     * @param bundle                    bundle
     * @param eventListener             eventListener
     * @return requestId
     */
    @Override
    public String completionTemplate(CompletionTemplateRequest completionTemplateRequest, Bundle bundle,
        EventListener<CompletionTemplateResult> eventListener) {
        LOG.info("completionTemplate");

        checkBusinessTag(completionTemplateRequest.getBusinessTag());

        // This changes the caller's request object, so a bean reused later still carries this
        // instance's endpoint.
        completionTemplateRequest.setEndpoint(endpoint);
        String content = GsonUtils.beanToJson(completionTemplateRequest);

        headerBuild.set("x-private-status", completionTemplateRequest.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", completionTemplateRequest.getBusinessTag());
        // Logs whatever x-trace-id the builder holds. Until the caller's RequestParams or an
        // upload has supplied one, Headers.Builder.get returns null and the log shows null.
        LOG.info("traceId:" + headerBuild.get("x-trace-id"));
        Headers headers = headerBuild.build();
        // JSON_TYPE comes from the base class, and the body is the whole serialized request.
        RequestBody body = RequestBody.create(JSON_TYPE, content);
        Request request = new Request.Builder()
            .url(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_COMPLETION_TEMPLATE)
            .headers(headers).post(body).build();
        // The streaming client comes from the base class rather than OkHttpUtils, because the
        // response is read as a server-sent-event stream.
        OkHttpClient client = getSseOkHttpClient();
        // Generated before the listener is built, so every event, the registry entry and the
        // return value carry the same id.
        final String requestId = randomRequestId();
        // OkHttp's RealEventSource is created unconnected and sends nothing until connect is
        // called below.
        RealEventSource eventSource = new RealEventSource(request, new EventSourceListener() {
            @Override
            public void onOpen(EventSource eventSource, Response response) {
                LOG.debug("onOpen");
            }

            @Override
            public void onEvent(EventSource eventSource, String eventId, String eventType, String data) {
                LOG.debug("completionTemplate onEvent");
                // A null listener is tolerated: events are read and dropped, and the id is still
                // removed when the stream closes.
                if (eventListener != null) {
                    // Each event's data string is passed through raw, giving one result per event;
                    // this endpoint does no JSON parsing.
                    CompletionTemplateResult result = new CompletionTemplateResult();
                    result.setResult(data);
                    result.setRequestId(requestId);
                    eventListener.onEvent(result);
                }
            }

            @Override
            public void onClosed(EventSource eventSource) {
                LOG.debug("completionTemplate onClosed");
                // A normal end of stream removes the registry entry, so afterwards the id no
                // longer maps to this source.
                RequestManager.getInstance().remove(requestId);
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, Response response) {
                LOG.info("completionTemplate onFailure");
                // Failure handling, including any report to the listener, goes to the base-class
                // helper together with this request's id.
                onRealEventSourceFailure(requestId, t, response, eventListener);
            }
        });

        // put runs before connect, so the id is registered before a fast close or failure can
        // remove it.
        // Registering the source under requestId is what lets cancelRequest(requestId) stop the
        // stream later.
        RequestManager.getInstance().put(requestId, eventSource);
        eventSource.connect(client);
        // Returned at once; the content arrives later through the listener callbacks.
        return requestId;
    }

    /**
     * 模板意图内容生成
     *
     * @param completionTemplateIntentRequest completionTemplateRequest
     * @param bundle                          bundle
     * @param eventListener                   eventListener
     * @return requestId
     */
    @Override
    public String completionTemplateIntent(CompletionTemplateIntentRequest completionTemplateIntentRequest,
        Bundle bundle, EventListener<CompletionTemplateIntentResult> eventListener) {
        LOG.info("completionTemplateIntent");

        checkBusinessTag(completionTemplateIntentRequest.getBusinessTag());

        completionTemplateIntentRequest.setEndpoint(endpoint);
        String content = GsonUtils.beanToJson(completionTemplateIntentRequest);

        headerBuild.set("x-private-status", completionTemplateIntentRequest.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", completionTemplateIntentRequest.getBusinessTag());
        LOG.info("traceId:" + headerBuild.get("x-trace-id"));
        Headers headers = headerBuild.build();
        RequestBody body = RequestBody.create(JSON_TYPE, content);
        Request request = new Request.Builder()
            .url(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_COMPLETION_TEMPLATE_INTENT)
            .headers(headers).post(body).build();
        OkHttpClient client = getSseOkHttpClient();
        final String requestId = randomRequestId();
        RealEventSource eventSource = new RealEventSource(request, new EventSourceListener() {
            @Override
            public void onOpen(EventSource eventSource, Response response) {
                LOG.info("completionTemplateIntent onOpen");
            }

            @Override
            public void onEvent(EventSource eventSource, String eventId, String eventType, String data) {
                LOG.debug("completionTemplateIntent onEvent");
                // Here the event data is JSON and is parsed into CompletionTemplateIntentResult.
                if (eventListener != null) {
                    CompletionTemplateIntentResult result =
                        GsonUtils.jsonToBean(data, CompletionTemplateIntentResult.class);
                    // When parsing yields null, an empty result still goes out. The listener
                    // therefore gets one callback per event, and that result carries only the
                    // requestId.
                    if (result == null) {
                        result = new CompletionTemplateIntentResult();
                    }
                    result.setRequestId(requestId);
                    eventListener.onEvent(result);
                }
            }

            @Override
            public void onClosed(EventSource eventSource) {
                LOG.info("completionTemplateIntent onClosed");
                RequestManager.getInstance().remove(requestId);
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, Response response) {
                LOG.info("completionTemplateIntent onFailure");
                onRealEventSourceFailure(requestId, t, response, eventListener);
            }
        });

        // Keeps the put-before-connect order of completionTemplate. Reversing it could let an
        // early close call remove before put and leave an entry for a finished stream.
        RequestManager.getInstance().put(requestId, eventSource);
        eventSource.connect(client);
        return requestId;
    }

    @Override
    public void executeMeetingSemanticChunk(String meetingText, String businessTag,
        EventListener<MeetingSemanticChunkResult> eventListener) {
        // Pure forwarding: this class does no tag check and changes no headers for this call.
        this.meetingSummaryAbility.executeMeetingSemanticChunk(meetingText, businessTag, eventListener);
    }

    @Override
    public String executeMeetingSummarySingle(String meetingId, Map<String, String> semantics, String businessTag,
        String templateId, Bundle bundle, EventListener<MeetingExecuteResult> eventListener) {
        // Returns whatever id the meeting helper produces; this class generates none here.
        return this.meetingSummaryAbility.executeMeetingSummarySingle(meetingId, semantics, businessTag, templateId,
            bundle, eventListener);
    }

    @Override
    public String executeMeetingSummarySingleStream(String meetingId, Map<String, String> semantics,
        String businessTag, String templateId, Bundle bundle, EventListener<MeetingExecuteResult> eventListener) {
        return this.meetingSummaryAbility.executeMeetingSummarySingleStream(meetingId, semantics, businessTag,
            templateId, bundle, eventListener);
    }

    @Override
    public String executeMeetingSummaryWorkflow(String meetingId, String businessTag, String templateId,
        String workFlow, Bundle bundle, EventListener<MeetingWorkflowResult> eventListener) {
        // Forwarded to the same helper as the single summary calls; only the task-based workflow
        // goes to meetingSummaryTaskAbility.
        return this.meetingSummaryAbility.executeMeetingSummaryWorkflow(meetingId, businessTag, templateId,
            workFlow, bundle, eventListener);
    }

    @Override
    public void getPlaudTemplateList(PlaudEventListener<PlaudTemplateListResult> eventListener) {
        // Forwarded without a business tag, request bean or header change here.
        this.plaudSummaryAbility.getPlaudTemplateList(eventListener);
    }

    @Override
    public String multiModeCompletionTemplate(MultiModeCompletionRequest completionTemplateRequest,
        Bundle bundle, EventListener<MultiModeCompletionResult> eventListener) {
        LOG.info("multiModeCompletionTemplate start");

        checkBusinessTag(completionTemplateRequest.getBusinessTag());

        completionTemplateRequest.setEndpoint(endpoint);
        String content = GsonUtils.beanToJson(completionTemplateRequest);

        headerBuild.set("x-private-status", completionTemplateRequest.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", completionTemplateRequest.getBusinessTag());
        // Unlike the other streams, this logs the full serialized request at info level next to
        // the trace id.
        LOG.info("traceId:" + headerBuild.get("x-trace-id") + " request:" + content);
        Headers headers = headerBuild.build();
        RequestBody body = RequestBody.create(JSON_TYPE, content);
        Request request = new Request.Builder()
            .url(AccessUrlUtil.getAccessUrl() + MLM_COMPLETE_TEMPLATE)
            .headers(headers).post(body).build();
        OkHttpClient client = getSseOkHttpClient();
        final String requestId = randomRequestId();
        RealEventSource eventSource = new RealEventSource(request, new EventSourceListener() {
            @Override
            public void onOpen(EventSource eventSource, Response response) {
                LOG.info("multiModeCompletionTemplate onOpen");
            }

            @Override
            public void onEvent(EventSource eventSource, String eventId, String eventType, String data) {
                LOG.debug("multiModeCompletionTemplate onEvent");
                if (eventListener != null) {
                    // Parsed like the intent stream. A null parse still produces an empty
                    // MultiModeCompletionResult carrying only the requestId.
                    MultiModeCompletionResult result =
                        GsonUtils.jsonToBean(data, MultiModeCompletionResult.class);
                    if (result == null) {
                        result = new MultiModeCompletionResult();
                    }
                    result.setRequestId(requestId);
                    eventListener.onEvent(result);
                }
            }

            @Override
            public void onClosed(EventSource eventSource) {
                LOG.info("multiModeCompletionTemplate onClosed");
                // Same cleanup as the other streams: a normal close drops the id from
                // RequestManager.
                RequestManager.getInstance().remove(requestId);
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, Response response) {
                LOG.info("multiModeCompletionTemplate onFailure");
                onRealEventSourceFailure(requestId, t, response, eventListener);
            }
        });

        RequestManager.getInstance().put(requestId, eventSource);
        eventSource.connect(client);
        return requestId;
    }

    @Override
    public void plaudSummarySubmit(PlaudSubmitTaskRequest plaudSubmitTaskRequest,
        PlaudEventListener<PlaudSummaryResult> eventListener) {
        // Forwarded with its own listener type; no requestId is returned for this submission.
        this.plaudSummaryAbility.plaudSummarySubmit(plaudSubmitTaskRequest, eventListener);
    }

    @Override
    public void queryMeetingSummaryTaskResult(String meetingId, EventListener<MeetingWorkflowResult> eventListener) {
        // Only forwards the meeting id; nothing is registered here for cancellation.
        this.meetingSummaryTaskAbility.queryTaskResult(meetingId, eventListener);
    }

    @Override
    public String executeMeetingSummaryWorkflowByTask(String meetingId, String businessTag, String templateId,
        String workFlow, Bundle bundle, EventListener<MeetingWorkflowResult> eventListener) {
        // Returns the id chosen by the task helper, which has no endpoint of its own.
        return this.meetingSummaryTaskAbility.executeMeetingSummaryWorkflowByTask(meetingId, businessTag, templateId, workFlow,
            bundle, eventListener);
    }

    @Override
    public String getMeetingTitle(Map<String, String> semantics, String businessTag, String templateId, Bundle bundle,
        EventListener<MeetingExecuteResult> eventListener) {
        // Shares meetingSummaryAbility with the summary calls and returns its id.
        return this.meetingSummaryAbility.getMeetingTitle(semantics, businessTag, templateId, bundle, eventListener);
    }

    /**
     * 随机生成一个requestId
     *
     * @return 生成的随机requestId
     */
    @Override
    protected String randomRequestId() {
        // A UUID string always has 36 characters, so the length check below always passes and the
        // last 12 characters, the final hex group, are kept.
        String result = String.valueOf(UUID.randomUUID());
        if (result.length() >= 12) {
            int len = result.length();
            result = result.substring(len - 12, len);
        }
        // Worked example: a tail of abcdef012345 and a millisecond clock ending in ...00042 give
        // llm-tag-abcdef012345-42. The modulo keeps 0 to 99999 with no zero padding, so the clock
        // part repeats every 100 seconds and uniqueness rests on the UUID part.
        String requestId = "llm-tag-" + result + "-" + System.currentTimeMillis() % 100000;
        LOG.debug("requestId:" + requestId);
        return requestId;
    }

    /**
     * 新建对话
     *
     * @param startConversationRequest startConversationRequest
     * @param bundle                   bundle
     * @param eventListener            eventListener
     */
    @Override
    public void startConversation(StartConversationRequest startConversationRequest, Bundle bundle,
        EventListener<StartConversationResult> eventListener) {
        LOG.info("startConversation");
        checkBusinessTag(startConversationRequest.getBusinessTag());
        // Serialized without an endpoint stamp, like checkDocumentStatus.
        String content = GsonUtils.beanToJson(startConversationRequest);
        headerBuild.set("x-private-status", startConversationRequest.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", startConversationRequest.getBusinessTag());
        Headers headers = headerBuild.build();
        // Void and unregistered: the only outcome the caller sees is the listener callback from
        // the adapter.
        OkHttpUtils.getInstance().postWithJson(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_START_CONVERSATION, content,
            headers, new LlmCallbackAdapter<>(eventListener, StartConversationResult.class));
    }

    /**
     * 对话问答
     *
     * @param startDocumentQARequest startDocumentQARequest
     * @param bundle                 bundle
     * @param eventListener          eventListener
     * @return requestId
     */
    @Override
    public String startDocumentQA(StartDocumentQARequest startDocumentQARequest, Bundle bundle,
        EventListener<StartDocumentQAResult> eventListener) {
        LOG.info("startDocumentQA");

        checkBusinessTag(startDocumentQARequest.getBusinessTag());

        // Stamped onto the caller's bean before serialization, as in the other streaming methods.
        startDocumentQARequest.setEndpoint(endpoint);
        String content = GsonUtils.beanToJson(startDocumentQARequest);

        headerBuild.set("x-private-status", startDocumentQARequest.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", startDocumentQARequest.getBusinessTag());
        LOG.info("traceId:" + headerBuild.get("x-trace-id"));
        Headers headers = headerBuild.build();
        RequestBody body = RequestBody.create(JSON_TYPE, content);
        // Plain QA path; the retry variant posts the same body to the qa-again path instead.
        Request request = new Request.Builder().url(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_START_DOCUMENT_QA)
            .headers(headers).post(body).build();
        OkHttpClient client = getSseOkHttpClient();
        final String requestId = randomRequestId();
        RealEventSource eventSource = new RealEventSource(request, new EventSourceListener() {
            @Override
            public void onOpen(EventSource eventSource, Response response) {
                LOG.info("onOpen");
            }

            @Override
            public void onEvent(EventSource eventSource, String eventId, String eventType, String data) {
                LOG.debug("startDocumentQA onEvent");
                if (eventListener != null) {
                    // Like completionTemplate, the raw data string becomes the result, with no
                    // parsing.
                    StartDocumentQAResult result = new StartDocumentQAResult();
                    result.setResult(data);
                    result.setRequestId(requestId);
                    eventListener.onEvent(result);
                }
            }

            @Override
            public void onClosed(EventSource eventSource) {
                LOG.info("startDocumentQA onClosed");
                // Removal happens only on a normal close; the failure path is left to
                // onRealEventSourceFailure.
                RequestManager.getInstance().remove(requestId);
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, Response response) {
                LOG.info("startDocumentQA onFailure");
                onRealEventSourceFailure(requestId, t, response, eventListener);
            }
        });

        // Registration comes before connect, so cancelRequest works as soon as this method returns
        // the id.
        RequestManager.getInstance().put(requestId, eventSource);
        eventSource.connect(client);
        return requestId;
    }

    @Override
    public String startMmQa(CompletionTemplateIntentRequest mmQaRequest,
        Bundle bundle, EventListener<CompletionTemplateIntentResult> eventListener) {
        // This method writes no start log line. Its first log is the trace id, after the tag check
        // has passed and the headers are set.
        checkBusinessTag(mmQaRequest.getBusinessTag());
        mmQaRequest.setEndpoint(endpoint);
        String content = GsonUtils.beanToJson(mmQaRequest);
        headerBuild.set("x-private-status", mmQaRequest.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", mmQaRequest.getBusinessTag());
        // Read into a local only for the log line; a missing trace id is not filled here, unlike
        // in the uploads.
        String traceId = headerBuild.get("x-trace-id");
        LOG.info("startMmQa traceId:" + traceId);
        Headers headers = headerBuild.build();

        RequestBody body = RequestBody.create(JSON_TYPE, content);
        Request request = new Request.Builder()
            .url(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_START_MMQA)
            .headers(headers)
            .post(body)
            .build();
        OkHttpClient client = getSseOkHttpClient();
        final String requestId = randomRequestId();
        RealEventSource eventSource = new RealEventSource(request, new EventSourceListener() {
            @Override
            public void onOpen(EventSource eventSource, Response response) {
                LOG.info("startMmQa onOpen");
            }

            @Override
            public void onEvent(EventSource eventSource, String eventId, String eventType, String data) {
                // Each event is logged at info level, where the other streams use debug.
                LOG.info("startMmQa onEvent");
                if (eventListener != null) {
                    // Parsed into CompletionTemplateIntentResult, with the same empty-result
                    // fallback when parsing yields null.
                    CompletionTemplateIntentResult result =
                        GsonUtils.jsonToBean(data, CompletionTemplateIntentResult.class);
                    if (result == null) {
                        result = new CompletionTemplateIntentResult();
                    }
                    result.setRequestId(requestId);
                    eventListener.onEvent(result);
                }
            }

            @Override
            public void onClosed(EventSource eventSource) {
                LOG.info("startMmQa onClosed");
                RequestManager.getInstance().remove(requestId);
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, Response response) {
                LOG.info("startMmQa onFailure");
                onRealEventSourceFailure(requestId, t, response, eventListener);
            }
        });
        // Registered before connect, like every stream here, so the returned id is cancellable at
        // once.
        RequestManager.getInstance().put(requestId, eventSource);
        eventSource.connect(client);
        return requestId;
    }

    /**
     * 上传文档
     *
     * @param uploadDocumentRequest uploadDocumentRequest
     * @param bundle                bundle
     * @param eventListener         eventListener
     * @return 上传文档请求的requestId
     */
    @Override
    public String uploadDocument(UploadDocumentRequest uploadDocumentRequest, Bundle bundle,
        EventListener<UploadDocumentResult> eventListener) {
        LOG.info("uploadDocument");
        // A blank tag throws here, before an id is generated or any field is validated.
        checkBusinessTag(uploadDocumentRequest.getBusinessTag());
        // Created before validation, so even a rejected request returns an id matching the one
        // inside its ErrorInfo.
        final String requestId = randomRequestId();
        if (!checkUploadDocumentRequest(uploadDocumentRequest)) {
            // Validation failure is reported through the listener with code 5 and no network call
            // is made; a null eventListener is skipped. The id is never registered, so
            // cancelling it does nothing.
            if (eventListener != null) {
                eventListener.onError(new ErrorInfo(requestId, 5, "", "", "param error"));
            }
            return requestId;
        }
        // Header changes happen only after validation passes, so a param error leaves the shared
        // builder untouched.
        headerBuild.set("x-private-status", uploadDocumentRequest.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", uploadDocumentRequest.getBusinessTag());
        String traceId = headerBuild.get("x-trace-id");
        // Only an absent trace id is filled, using add. Because headerBuild outlives this call,
        // the generated value stays, and every later request from this instance sends the same
        // trace id, streaming ones included.
        if (TextUtils.isEmpty(traceId)) {
            headerBuild.add("x-trace-id", HeaderUtil.getTraceIdValue());
        } else {
            LOG.info("traceId:" + traceId);
        }
        Headers headers = headerBuild.build();
        // postWithFile returns the Call so it can be registered. The adapter also receives
        // requestId here, unlike the JSON calls, so its results can be matched to the returned id.
        Call call = OkHttpUtils.getInstance().postWithFile(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_UPLOAD_DOCUMENT,
            uploadDocumentRequest, headers,
            new LlmCallbackAdapter<>(eventListener, UploadDocumentResult.class, requestId));
        RequestManager.getInstance().put(requestId, call);
        return requestId;
    }

    @Override
    public String uploadMultiModeFile(MultiModeFileUploadRequest multiModeFileUploadRequest, Bundle bundle,
        EventListener<MultiModeUploadFileResult> eventListener) {
        // The request's toString is logged before the business tag check, so a request that is
        // then rejected still appears in the log.
        LOG.info("uploadMultiModeFile start fileRequest:" + multiModeFileUploadRequest.toString());
        checkBusinessTag(multiModeFileUploadRequest.getBusinessTag());
        // No field validation runs for this upload, in contrast to uploadDocument. The id is
        // generated only after the tag check passes.
        final String requestId = randomRequestId();
        headerBuild.set("x-private-status", multiModeFileUploadRequest.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", multiModeFileUploadRequest.getBusinessTag());
        String traceId = headerBuild.get("x-trace-id");
        // Same fill-if-absent trace id rule as uploadDocument, so either upload can set the
        // instance-wide trace id.
        if (TextUtils.isEmpty(traceId)) {
            headerBuild.add("x-trace-id", HeaderUtil.getTraceIdValue());
        } else {
            LOG.info("traceId:" + traceId);
        }
        Headers headers = headerBuild.build();
        Call call = OkHttpUtils.getInstance().postWithFile(AccessUrlUtil.getAccessUrl() + MLM_FILE_UPLOAD,
            multiModeFileUploadRequest, headers,
            new LlmCallbackAdapter<>(eventListener, MultiModeUploadFileResult.class, requestId));
        // Registering the Call under the returned id lets cancelRequest stop this upload.
        RequestManager.getInstance().put(requestId, call);
        return requestId;
    }

    /**
     * 对话模式的重新问答
     *
     * @param startDocumentQARequest startDocumentQARequest
     * @param bundle                 bundle
     * @param eventListener          eventListener
     * @return requestId
     */
    @Override
    public String startDocumentQAAgain(StartDocumentQARequest startDocumentQARequest, Bundle bundle,
        EventListener<StartDocumentQAResult> eventListener) {
        LOG.info("startDocumentQAAgain");

        checkBusinessTag(startDocumentQARequest.getBusinessTag());

        // Changes the caller's bean, exactly as in startDocumentQA.
        startDocumentQARequest.setEndpoint(endpoint);
        String content = GsonUtils.beanToJson(startDocumentQARequest);

        headerBuild.set("x-private-status", startDocumentQARequest.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", startDocumentQARequest.getBusinessTag());
        LOG.info("traceId:" + headerBuild.get("x-trace-id"));
        Headers headers = headerBuild.build();
        RequestBody body = RequestBody.create(JSON_TYPE, content);
        Request request = new Request.Builder()
            .url(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_START_DOCUMENT_QA_AGAIN)
            .headers(headers).post(body).build();
        OkHttpClient client = getSseOkHttpClient();
        final String requestId = randomRequestId();
        RealEventSource eventSource = new RealEventSource(request, new EventSourceListener() {
            @Override
            public void onOpen(EventSource eventSource, Response response) {
                LOG.info("onOpen");
            }

            @Override
            public void onEvent(EventSource eventSource, String eventId, String eventType, String data) {
                LOG.debug("startDocumentQAAgain onEvent");
                if (eventListener != null) {
                    // The raw data string is the result, the same as the first-attempt QA stream.
                    StartDocumentQAResult result = new StartDocumentQAResult();
                    result.setResult(data);
                    result.setRequestId(requestId);
                    eventListener.onEvent(result);
                }
            }

            @Override
            public void onClosed(EventSource eventSource) {
                LOG.info("startDocumentQAAgain onClosed");
                // A normal close removes the id; a later cancel of it no longer reaches this
                // source.
                RequestManager.getInstance().remove(requestId);
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, Response response) {
                LOG.info("startDocumentQAAgain onFailure");
                onRealEventSourceFailure(requestId, t, response, eventListener);
            }
        });

        RequestManager.getInstance().put(requestId, eventSource);
        eventSource.connect(client);
        return requestId;
    }

    /**
     * 文档意图问答
     *
     * @param startDocumentQAIntentRequest startDocumentQARequest
     * @param bundle                       bundle
     * @param eventListener                eventListener
     * @return requestId
     */
    @Override
    public String startDocumentIntentQA(StartDocumentQAIntentRequest startDocumentQAIntentRequest, Bundle bundle,
        EventListener<StartDocumentQAIntentResult> eventListener) {
        LOG.info("startDocumentIntentQA");

        checkBusinessTag(startDocumentQAIntentRequest.getBusinessTag());

        // Endpoint stamped before beanToJson so that it is serialized.
        startDocumentQAIntentRequest.setEndpoint(endpoint);
        String content = GsonUtils.beanToJson(startDocumentQAIntentRequest);

        headerBuild.set("x-private-status", startDocumentQAIntentRequest.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", startDocumentQAIntentRequest.getBusinessTag());
        LOG.info("traceId:" + headerBuild.get("x-trace-id"));
        Headers headers = headerBuild.build();
        RequestBody body = RequestBody.create(JSON_TYPE, content);
        // This path equals LLM_ABILITY_COMPLETION_TEMPLATE_INTENT; only the request and result
        // types differ from completionTemplateIntent.
        Request request = new Request.Builder().url(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_START_DOCUMENT_INTENT_QA)
            .headers(headers).post(body).build();
        OkHttpClient client = getSseOkHttpClient();
        final String requestId = randomRequestId();
        RealEventSource eventSource = new RealEventSource(request, new EventSourceListener() {
            @Override
            public void onOpen(EventSource eventSource, Response response) {
                LOG.info("startDocumentIntentQA onOpen");
            }

            @Override
            public void onEvent(EventSource eventSource, String eventId, String eventType, String data) {
                LOG.debug("startDocumentIntentQA onEvent");
                if (eventListener != null) {
                    // Events are JSON here and are parsed into StartDocumentQAIntentResult.
                    StartDocumentQAIntentResult result =
                        GsonUtils.jsonToBean(data, StartDocumentQAIntentResult.class);
                    // Null from parsing still yields one callback, with an empty result holding
                    // only the requestId.
                    if (result == null) {
                        result = new StartDocumentQAIntentResult();
                    }
                    result.setRequestId(requestId);
                    eventListener.onEvent(result);
                }
            }

            @Override
            public void onClosed(EventSource eventSource) {
                LOG.info("startDocumentIntentQA onClosed");
                RequestManager.getInstance().remove(requestId);
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, Response response) {
                LOG.info("startDocumentIntentQA onFailure");
                onRealEventSourceFailure(requestId, t, response, eventListener);
            }
        });

        // Put before connect, as in the other streams, so the source can be found by id
        // immediately.
        RequestManager.getInstance().put(requestId, eventSource);
        eventSource.connect(client);
        return requestId;
    }

    /**
     * 文档意图问答重新提问
     *
     * @param startDocumentQAIntentRequest startDocumentQARequest
     * @param bundle                       bundle
     * @param eventListener                eventListener
     * @return requestId
     */
    @Override
    public String startDocumentIntentQAAgain(StartDocumentQAIntentRequest startDocumentQAIntentRequest, Bundle bundle,
        EventListener<StartDocumentQAIntentResult> eventListener) {
        LOG.info("startDocumentIntentQAAgain");

        checkBusinessTag(startDocumentQAIntentRequest.getBusinessTag());

        // Stamped on the caller's bean before serialization, as in startDocumentIntentQA.
        startDocumentQAIntentRequest.setEndpoint(endpoint);
        String content = GsonUtils.beanToJson(startDocumentQAIntentRequest);

        headerBuild.set("x-private-status", startDocumentQAIntentRequest.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", startDocumentQAIntentRequest.getBusinessTag());
        LOG.info("traceId:" + headerBuild.get("x-trace-id"));
        Headers headers = headerBuild.build();
        RequestBody body = RequestBody.create(JSON_TYPE, content);
        // Retry path for intent QA; body, headers and parsing match startDocumentIntentQA.
        Request request = new Request.Builder()
            .url(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_START_DOCUMENT_INTENT_QA_AGAIN)
            .headers(headers).post(body).build();
        OkHttpClient client = getSseOkHttpClient();
        final String requestId = randomRequestId();
        RealEventSource eventSource = new RealEventSource(request, new EventSourceListener() {
            @Override
            public void onOpen(EventSource eventSource, Response response) {
                LOG.info("onOpen");
            }

            @Override
            public void onEvent(EventSource eventSource, String eventId, String eventType, String data) {
                LOG.debug("startDocumentIntentQAAgain onEvent");
                if (eventListener != null) {
                    StartDocumentQAIntentResult result =
                        GsonUtils.jsonToBean(data, StartDocumentQAIntentResult.class);
                    // When parsing yields null, an empty StartDocumentQAIntentResult carrying only
                    // the requestId is delivered.
                    if (result == null) {
                        result = new StartDocumentQAIntentResult();
                    }
                    result.setRequestId(requestId);
                    eventListener.onEvent(result);
                }
            }

            @Override
            public void onClosed(EventSource eventSource) {
                LOG.info("startDocumentIntentQAAgain onClosed");
                // A normal close removes the registry entry for this id.
                RequestManager.getInstance().remove(requestId);
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, Response response) {
                LOG.info("startDocumentIntentQAAgain onFailure");
                onRealEventSourceFailure(requestId, t, response, eventListener);
            }
        });

        // Registered before connecting, so the id is valid for cancelRequest as soon as it is
        // returned.
        RequestManager.getInstance().put(requestId, eventSource);
        eventSource.connect(client);
        return requestId;
    }
}
