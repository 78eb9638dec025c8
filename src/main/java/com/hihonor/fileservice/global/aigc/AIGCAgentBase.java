/*
 * Serves one opened document by turning app requests (starting a conversation, document QA,
 * multi-mode file upload and completion, text translation, cancel, and loading or saving chat
 * history) into requests to an LLM ability and a text translation service. Most entry points
 * return early until setAIAbility has supplied those services. They then build a kit request from
 * the app request plus this agent's business tag and conversation id, and attach an anonymous
 * EventListener whose results become Bundles routed through handleCallBackEvent by an integer key.
 * Accepted kit requests also report their kit request id back to the app. Shared state includes
 * the conversation entity, per-path upload status and resource-id maps, the live conversation ids
 * and a bounded note history. startConversation must succeed before QA, and an upload must finish
 * before a prompt-type-30 completion can find its resource id.
 */
package com.hihonor.fileservice.global.aigc;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.hihonor.fileservice.global.Utils.GlobalCallUtil;
import com.hihonor.fileservice.global.Utils.GsonUtils;
import com.hihonor.fileservice.global.Utils.JsonUtil;
import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.fileservice.global.aigc.bean.UserFileIntent;
import com.hihonor.fileservice.global.aigc.bean.request.CancelRequest;
import com.hihonor.fileservice.global.aigc.bean.request.DocumentQARequest;
import com.hihonor.fileservice.global.aigc.bean.request.HistoryQARequest;
import com.hihonor.fileservice.global.aigc.bean.request.InitRequest;
import com.hihonor.fileservice.global.aigc.bean.request.SaveHistoryQARequest;
import com.hihonor.fileservice.global.aigc.bean.request.TranslationRequest;
import com.hihonor.fileservice.global.aigc.bean.request.UploadMultiModeFileRequest;
import com.hihonor.fileservice.global.aigc.bean.result.HistoryQAResult;
import com.hihonor.fileservice.global.aigc.bean.result.InitResult;
import com.hihonor.fileservice.global.aigc.bean.result.LLMQAResult;
import com.hihonor.fileservice.global.aigc.bean.result.RequestAcceptResult;
import com.hihonor.fileservice.global.aigc.bean.result.TranslationResult;
import com.hihonor.fileservice.global.aigc.bean.result.UploadFileResult;
import com.hihonor.fileservice.global.database.data.FileServiceAigcDataBase;
import com.hihonor.fileservice.global.database.data.entity.aigc.ChatMessageEntity;
import com.hihonor.fileservice.global.database.data.entity.aigc.ConversationInfoEntity;
import com.hihonor.fileservice.global.interfaces.IAIGCCallBackGlobal;
import com.hihonor.office.aigc.service.bean.UserIntent;
import com.hihonor.office.aigc.util.SpanUtils;
import com.dorbebex.docaikit.bean.ErrorInfo;
import com.dorbebex.docaikit.bean.Message;
import com.dorbebex.docaikit.interfaces.WelreVikLlmAbility;
import com.dorbebex.docaikit.interfaces.EventListener;
import com.dorbebex.docaikit.interfaces.WrapperTextTranslation;
import com.dorbebex.docaikit.request.ChatContent;
import com.dorbebex.docaikit.request.ChatParts;
import com.dorbebex.docaikit.request.ClearContextRequest;
import com.dorbebex.docaikit.request.CompletionTemplateIntentRequest;
import com.dorbebex.docaikit.request.FileData;
import com.dorbebex.docaikit.request.MultiModeCompletionRequest;
import com.dorbebex.docaikit.request.MultiModeFileUploadRequest;
import com.dorbebex.docaikit.request.StartConversationRequest;
import com.dorbebex.docaikit.request.TextTranslateRequest;
import com.dorbebex.docaikit.result.ClearContextResult;
import com.dorbebex.docaikit.result.CompletionTemplateIntentResult;
import com.dorbebex.docaikit.result.MultiModeCompletionResult;
import com.dorbebex.docaikit.result.MultiModeUploadFileResult;
import com.dorbebex.docaikit.result.StartConversationResult;
import com.dorbebex.docaikit.result.TextTranslateResult;
import com.dorbebex.docaikit.util.DeviceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  AI agent for one opened document, forwarding requests to WelreVikKit
 */
public class AIGCAgentBase {

    /**
     * Sent as the business scene on every template-intent completion request. The NLG tag and
     * scene below are used instead by multi-mode upload and multi-mode completion.
     */
    private final String BUSINESS_SCENE = "improving_language";

    private final String NLG_BUSINESS_TAG = "agi-nlg-service";

    private final String NLG_BUSINESS_SCENE = "copywriting";

    private final String COMPLETION_TYPE_COMMON = "common";

    /**
     * Created in the constructor with the opened URI. A successful startConversation event fills
     * in the conversation id and create time, and QA and upload requests read the id from here.
     */
    private final ConversationInfoEntity conversationInfoEntity;

    /**
     * Set once at construction. It is sent on conversation start, template-intent and
     * clear-context requests, and parseToHistoryQAList checks for it inside a unique id to decide
     * which value becomes the stored path.
     */
    private final String businessTag;

    /**
     * Upload state keyed by the URI path: "uploading" when sent, "uploaded" or "failed" from the
     * listener, and "cancel" from cancelRequest. It is written only through the synchronized
     * updateDocumentUploadStatus.
     */
    private final Map<String, String> uploadDocumentStatusMap = new HashMap<>();

    /**
     * Maps an uploaded file path to the resourceId taken from a successful upload event.
     * multiModeCompletionTemplate looks up a request's first file here and gets null if that
     * upload has not produced an id yet.
     */
    private final Map<String, String> uploadedFileIdMap = new HashMap<>();

    /**
     * Conversation ids are added on a successful start and removed when a clear-context event
     * arrives. A copy-on-write list lets clearAliveConversation iterate a snapshot while listener
     * callbacks remove entries, without a ConcurrentModificationException.
     */
    private final List<String> aliveConversationList = new CopyOnWriteArrayList<>();

    /**
     * Held weakly so this agent does not keep the app callback alive. Once the referent is
     * collected, handleCallBackEvent drops events and only logs a warning.
     */
    private WeakReference<IAIGCCallBackGlobal> callBackWeakReference;

    /**
     * The constructor extends this with the privacy-encoded file name, so log lines from agents of
     * different documents can be told apart.
     */
    private String TAG = "AIGCAgentBase";

    /**
     * Stays null until setAIAbility is called. Every method that calls it first checks for null
     * and returns, so requests made before setup produce no callback.
     */
    private WelreVikLlmAbility llmAbility;

    private WrapperTextTranslation textTranslation;

    /**
     * Upper bound on mHistoryMessage. When the list is full, addHistoryMessage drops the oldest
     * entry before appending.
     */
    private static final int NOTE_HISTORY_MESSAGE_MAX_SIZE = 8;

    /**
     * Note-business chat history rebuilt from saved QA rows in arrival order.
     * correctHistoryMessage pairs it into user/system turns for the next template-intent request,
     * and clearHistoryMessage empties it.
     */
    private LinkedList<Message> mHistoryMessage = new LinkedList<>();

    /**
     * Placed in the extend params of every note-business template-intent request, paired with the
     * value below.
     */
    private static final String DS_THINK_OUT_FLAG_KEY = "dsThinkOutFlag";

    private static final String DS_THINK_OUT_FLAG_SEPARATE = "1";

    public AIGCAgentBase(
            @NonNull String openedUri,
            @NonNull String businessTag,
            @NonNull IAIGCCallBackGlobal callback
    ) {

        callBackWeakReference = new WeakReference<>(callback);
        this.businessTag = businessTag;

        int offset = openedUri.lastIndexOf("/");
        String fileName = openedUri.substring(offset + 1);
        TAG = TAG + "_" + LogUtils.encodeFilePathForPrivacyProtection(fileName);
        conversationInfoEntity = new ConversationInfoEntity();
        conversationInfoEntity.setOpenedUri(openedUri);
    }

    /**
     * Converts one saved QA row into a kit Message and appends it to the note history. Rows whose
     * type is not "text" are ignored. Sender "send" maps to role "user" and any other sender to
     * role "system". A missing type, sender or content field throws JSONException, which is
     * logged, and the row is not added.
     */
    private void addHistoryMessage(JSONObject historyMsgJson) {
        try {
            String type = historyMsgJson.getString("type");
            LogUtils.info(TAG, "addHistoryMessage type: " + type);
            if (!"text".equals(type)) {
                LogUtils.error(TAG, "addHistoryMessage type error");
                return;
            }
            Message historyMessage = new Message();
            String sender = historyMsgJson.getString("sender");
            String role;
            if (sender.equals("send")) {
                role = "user";
            } else {
                role = "system";
            }
            LogUtils.info(TAG, "addHistoryMessage role: " + role);
            historyMessage.setRole(role);

            String content = historyMsgJson.getString("content");
            // The "content" field holds a JSON array encoded as a string, so it is parsed a second
            // time. The text of its first element with type "text" becomes the message; if no such
            // element exists the part text stays empty.
            JSONArray jsonArray = new JSONArray(content);
            String question = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String type1 = jsonObject.optString("type");
                if ("text".equals(type1)) {
                    question = jsonObject.optString("content");
                    break;
                }
            }
            List<Object> parts = new ArrayList<>();
            JsonObject part = new JsonObject();
            part.addProperty("text", question);
            parts.add(part);
            historyMessage.setParts(parts);

            // With eight messages already stored, the first is removed before adding, so a ninth
            // row evicts the oldest and the size stays at 8.
            if (mHistoryMessage.size() >= NOTE_HISTORY_MESSAGE_MAX_SIZE) {
                LogUtils.warn(TAG, "addHistoryMessage remove first");
                mHistoryMessage.removeFirst();
            }
            mHistoryMessage.add(historyMessage);
        } catch (JSONException e) {
            LogUtils.error(TAG, "parseToHistoryQAList: JSONException ");
        }
    }

    private static String aliveConversationToString(List<String> aliveConversationList) {
        StringBuilder aliveConversationSb = new StringBuilder();
        aliveConversationSb.append("AliveConversationIdList: { ");
        for (int index = 0; index < aliveConversationList.size(); index++) {
            aliveConversationSb.append(aliveConversationList.get(index));
            if (index == aliveConversationList.size() - 1) {
                aliveConversationSb.append(" }");
            } else {
                aliveConversationSb.append(", ");
            }
        }

        return aliveConversationSb.toString();
    }

    /**
     * Builds a CompletionTemplateIntentRequest from the app's DocumentQARequest and sends it with
     * a fresh listener. The request is tied to this agent's business tag, the given conversation
     * id, the common completion type and the improving-language scene.
     */
    private void completionTemplateIntent(
            @NonNull DocumentQARequest qaRequest,
            @NonNull String conversationId,
            boolean isMmQa
    ) {
        if (qaRequest == null) {
            LogUtils.error(TAG, "completionTemplateIntent request is null");
            return;
        }
        CompletionTemplateIntentRequest newQARequest = new CompletionTemplateIntentRequest();
        newQARequest.setQuestion(qaRequest.getQuestion());

        // Chooses the quote. In note business the selected text is used, replaced by "" when it is
        // only blank. Otherwise the quote is used for a "correction" intent, and any other case
        // falls back to the source content.
        if (GlobalCallUtil.isNoteBusiness()) {
            String selectedText = qaRequest.getQuote();
            boolean onlyBlank = SpanUtils.isOnlyBlank(selectedText);
            LogUtils.info(TAG, "completionTemplateIntent isOnlyBlank: " + onlyBlank);
            String quote = onlyBlank ? "" : selectedText;
            newQARequest.setQuote(quote);
        } else if (qaRequest.getUserIntent() != null
                && "correction".equals(qaRequest.getUserIntent().getIntentCode())) {
            newQARequest.setQuote(qaRequest.getQuote());
        } else {
            newQARequest.setQuote(qaRequest.getSrcContent());
        }
        newQARequest.setTemplatePlaceholderExt(qaRequest.getTemplatePlaceholderExt());
        newQARequest.setTemplateLang(qaRequest.getTemplateLang());
        newQARequest.setDstLanguage(qaRequest.getDstLanguage());
        newQARequest.setNeedFallback(qaRequest.isNeedFallback());
        newQARequest.setFallbackModel(qaRequest.getFallbackModel());
        newQARequest.setResponseMode(qaRequest.getResponseMode());
        newQARequest.setTranslateAgreedStatus(qaRequest.getTranslateAgreedStatus());
        newQARequest.setBusinessTag(businessTag);
        newQARequest.setCurrentContextId(conversationId);
        newQARequest.setPrivateStatus(true);
        newQARequest.setCompletionType(COMPLETION_TYPE_COMMON);
        newQARequest.setBusinessScene(BUSINESS_SCENE);
        newQARequest.setSysLanguage(qaRequest.getSysLanguage());
        newQARequest.setBusinessType(qaRequest.getBusinessType());
        newQARequest.setTryAgain(qaRequest.getTryAgain());
        // Note business also sends the supported intent set, the paired chat history and the
        // extend-params flag. Other businesses send none of these.
        if (GlobalCallUtil.isNoteBusiness()) {
            newQARequest.setSupportIntentSet(UserIntent.NOTE_SUPPORT_INTENT_SET);
            LinkedList<Message> filterHistoryMessage = correctHistoryMessage();
            // The history is attached only when pairing leaves at least one user/system turn. An
            // empty or unpaired history is omitted rather than sent empty.
            if (!filterHistoryMessage.isEmpty()) {
                newQARequest.setHistoryMessage(filterHistoryMessage);
            }

            Map<String, String> extendParams = new HashMap<>();
            extendParams.put(DS_THINK_OUT_FLAG_KEY, DS_THINK_OUT_FLAG_SEPARATE);
            newQARequest.setExtendParams(extendParams);
        }

        UserFileIntent userIntent = qaRequest.getUserIntent();
        // A missing or illegal user intent falls back to the template id, which is set only when
        // non-empty. A legal intent is copied into the kit's own UserIntent type, and a template
        // id is added alongside it only for the note "meeting_minutes" intent.
        if (userIntent == null || !userIntent.isLegal()) {
            if (!TextUtils.isEmpty(qaRequest.getTemplatedId())) {
                newQARequest.setTemplateId(qaRequest.getTemplatedId());
            }
        } else {
            com.dorbebex.docaikit.bean.UserIntent intent = new com.dorbebex.docaikit.bean.UserIntent();
            intent.setIntentCode(userIntent.getIntentCode());
            intent.setSlots(userIntent.getSlots());
            newQARequest.setIntent(intent);
            if (GlobalCallUtil.isNoteBusiness() && "meeting_minutes".equals(userIntent.getIntentCode())) {
                newQARequest.setTemplateId(qaRequest.getTemplatedId());
            }
        }

        LogUtils.info(TAG,
                "startLLMIntentQA() start a document intent qa request, businessTag: "
                        + businessTag + ", conversationId: " + conversationId + ", request: " + qaRequest);
        final EventListener<CompletionTemplateIntentResult> listener = createCompletionTemplateIntentEventListener(qaRequest);
        // isMmQa picks the kit entry point; both calls use the same request and listener. The
        // returned kit request id is reported to the app as accepted, with no file path.
        String aiRequestId = isMmQa ? llmAbility.startMmQa(newQARequest, null, listener) :
                llmAbility.completionTemplateIntent(newQARequest, null, listener);
        onAcceptAiRequest(
                aiRequestId,
                qaRequest.getUserRequestId(),
                qaRequest.getWebViewId());
    }

    /**
     * Keeps only complete user→system turns from the history. A user message waits until a system
     * message follows it. A newer user message replaces a waiting one, and a system message with
     * none waiting is dropped. For example, [user A, user B, system C, system D, user E] yields
     * [B, C]. Null messages and other roles are skipped without clearing the waiting user, so the
     * result always has even length.
     */
    private LinkedList<Message> correctHistoryMessage() {
        LinkedList<Message> filterHistoryMessage = new LinkedList<>();
        Message userMessage = null;
        for (Message message : mHistoryMessage) {
            if (message == null) {
                continue;
            }
            String role = message.getRole();
            if ("user".equals(role)) {
                userMessage = message;
            } else if ("system".equals(role)) {
                if (userMessage != null) {
                    filterHistoryMessage.add(userMessage);
                    filterHistoryMessage.add(message);
                    userMessage = null;
                }
            }
        }
        return filterHistoryMessage;
    }

    @NonNull
    private EventListener<CompletionTemplateIntentResult> createCompletionTemplateIntentEventListener(
            @NonNull DocumentQARequest qaRequest
    ) {

        // One LLMQAResult is created per request and captured by the listener, so every streamed
        // event for that request appends into the same object. It also carries the request's ids
        // back to the app.
        final LLMQAResult llmQAResult = new LLMQAResult();
        llmQAResult.setPromptType(qaRequest.getPromptType());
        llmQAResult.setTargetId(qaRequest.getTargetId());
        llmQAResult.setUserRequestId(qaRequest.getUserRequestId());
        llmQAResult.setWebViewId(qaRequest.getWebViewId());

        return new EventListener<CompletionTemplateIntentResult>() {

            private String aiResultToString(@Nullable CompletionTemplateIntentResult result) {
                if (result == null) {
                    return "";
                }

                com.dorbebex.docaikit.bean.UserIntent userIntent = result.getIntent();
                StringBuilder userIntentStr = new StringBuilder();
                if (userIntent != null) {
                    userIntentStr.append("UserIntent:{ ");
                    userIntentStr.append("intentCode: ");
                    userIntentStr.append(userIntent.getIntentCode());
                    userIntentStr.append(", slots: ");
                    userIntentStr.append(userIntent.getSlots());
                    userIntentStr.append(" }");
                }

                return "CompletionTemplateIntentResult: { "
                        + "code: " + result.getCode() + ", "
                        + "message: " + result.getMessage() + ", "
                        + "requestId: " + result.getRequestId() + ", "
                        + "cpRequestId: " + result.getCpRequestId() + ", "
                        + "promptAnswer: " + LogUtils.encodeValueForPrivacyProtect(result.getPromptAnswer()) + ", "
                        + "think: " + LogUtils.encodeValueForPrivacyProtect(result.getThink()) + ", "
                        + "type: " + result.getType() + ", "
                        + "isCurrentEnd: " + result.isCurrentEnd() + ", "
                        + "isEnd: " + result.isEnd() + ", "
                        + "finishReason: " + result.getFinishReason() + ", "
                        + "riskFilterResult: " + result.getRiskFilterResult() + ", "
                        + "userIntent: " + userIntentStr
                        + " }";
            }

            @Override
            public void onError(@NonNull ErrorInfo errorInfo) {
                LogUtils.error(TAG,
                        "startLLMIntentQA, onError(), Get ERROR From WelreVikKit, "
                                + "error: " + errorInfoToString(errorInfo));
                llmQAResult.onError(errorInfo);
                // Errors are always reported on the non-streaming QA key, whatever mode the
                // earlier events used.
                handleCallBackEvent(CallbackKey.ON_START_DOCUMENT_QA, llmQAResult.toBundle());
            }

            @Override
            public void onEvent(@NonNull CompletionTemplateIntentResult aiResult) {
                LogUtils.info(TAG,
                        "startLLMIntentQA, onEvent(), Get Result From WelreVikKit, "
                                + "result: " + aiResultToString(aiResult));

                // A callback is sent only when appendAIResult returns true, so some events are
                // accumulated without reaching the app. isNeedSSE then chooses between the
                // streaming key and the final-result key.
                if (llmQAResult.appendAIResult(aiResult)) {
                    LogUtils.info(TAG,
                            "llmAbility.startLLMIntentQA(), onEvent(), send result to app, "
                                    + "isSSE: " + llmQAResult.isNeedSSE() + ", "
                                    + "result: " + llmQAResult);
                    handleCallBackEvent(
                            llmQAResult.isNeedSSE()
                                    ? CallbackKey.ON_START_DOCUMENT_QA_SSE
                                    : CallbackKey.ON_START_DOCUMENT_QA,
                            llmQAResult.toBundle());
                }
            }
        };
    }

    /**
     * Same shape as the template-intent listener, for multi-mode completion results. A per-request
     * LLMQAResult accumulates events and is forwarded on the streaming or final QA key.
     */
    @NonNull
    private EventListener<MultiModeCompletionResult> createMultiModeCompleteListener(
            @NonNull DocumentQARequest qaRequest
    ) {

        final LLMQAResult llmQAResult = new LLMQAResult();
        llmQAResult.setPromptType(qaRequest.getPromptType());
        llmQAResult.setTargetId(qaRequest.getTargetId());
        llmQAResult.setUserRequestId(qaRequest.getUserRequestId());
        llmQAResult.setWebViewId(qaRequest.getWebViewId());
        return new EventListener<MultiModeCompletionResult>() {

            private String aiResultToString(@Nullable MultiModeCompletionResult result) {
                if (result == null) {
                    return "";
                }

                return "MultiModeCompletionResult:{ "
                        + "code: " + result.getCode() + ", "
                        + "message: " + result.getMessage() + ", "
                        + "requestId: " + result.getRequestId() + ", "
                        + "cpRequestId: " + result.getCpRequestId() + ", "
                        + "content: " + result.getContent() + ", "
                        + "isEnd: " + result.getEnd() + ", "
                        + "finishReason: " + result.getFinishReason()
                        ;
            }

            @Override
            public void onError(@NonNull ErrorInfo errorInfo) {
                LogUtils.error(TAG,
                        "multiModeCompletionTemplate, onError(), Get ERROR From WelreVikKit, "
                                + "error: " + errorInfoToString(errorInfo));
                llmQAResult.onError(errorInfo);
                // Multi-mode errors are reported on the same non-streaming QA key used by the
                // template-intent path.
                handleCallBackEvent(CallbackKey.ON_START_DOCUMENT_QA, llmQAResult.toBundle());
            }

            @Override
            public void onEvent(@NonNull MultiModeCompletionResult aiResult) {
                LogUtils.info(TAG,
                        "multiModeCompletionTemplate, onEvent(), Get Result From WelreVikKit, "
                                + "result: " + aiResultToString(aiResult));

                if (llmQAResult.appendAIResult(aiResult)) {
                    LogUtils.info(TAG,
                            "llmAbility.multiModeCompletionTemplate(), onEvent(), send result to app, "
                                    + "isSSE: " + llmQAResult.isNeedSSE() + ", "
                                    + "result: " + llmQAResult);
                    handleCallBackEvent(
                            llmQAResult.isNeedSSE()
                                    ? CallbackKey.ON_START_DOCUMENT_QA_SSE
                                    : CallbackKey.ON_START_DOCUMENT_QA,
                            llmQAResult.toBundle());
                }
            }
        };
    }

    @NonNull
    private String errorInfoToString(@Nullable ErrorInfo errorInfo) {
        if (errorInfo == null) {
            return "";
        }
        return "ErrorInfo:{ "
                + "requestId: " + errorInfo.getRequestId() + ", "
                + "errorType: " + errorInfo.getErrorType() + ", "
                + "httpStatusCode: " + errorInfo.getHttpStatusCode() + ", "
                + "businessErrorCode: " + errorInfo.getBusinessErrorCode() + ", "
                + "errorMessage: " + errorInfo.getErrorMessage()
                + " }";
    }

    @Nullable
    private synchronized String getDocumentUploadStatus(String fileName) {
        return uploadDocumentStatusMap.get(fileName);
    }

    /**
     * Routes a result bundle to the matching app callback method by key. Events are dropped with a
     * warning when no reference was ever set or its referent has been collected. ON_INIT ignores
     * the bundle and always reports true. Unknown keys fall through and do nothing.
     */
    private void handleCallBackEvent(int key, @Nullable Bundle bundle) {
        if (callBackWeakReference == null) {
            LogUtils.warn(TAG, "handleCallBackEvent: callBackWeakReference is null");
            return;
        }
        IAIGCCallBackGlobal callback = callBackWeakReference.get();
        if (callback == null) {
            LogUtils.warn(TAG, "handleCallBackEvent: callBackWeakReference.get() is null");
            return;
        }

        switch (key) {
            case CallbackKey.ON_INIT:
                callback.onInitFinished(true);
                break;
            case CallbackKey.ON_GET_HISTORY:
                callback.onGetHistoryQAFinished(bundle);
                break;
            case CallbackKey.ON_START_DOCUMENT_QA_SSE:
                callback.onStartLLMQAFinishedSSE(bundle);
                break;
            case CallbackKey.ON_START_DOCUMENT_QA:
                callback.onStartLLMQAFinished(bundle);
                break;
            case CallbackKey.ON_FILE_UPLOAD:
                callback.onFileUpload(bundle);
                break;
            case CallbackKey.ON_START_CONVERSATION:
                callback.onStartConversationFinished(bundle);
                break;
            case CallbackKey.ON_TEXT_TRANSLATE:
                callback.onTextTranslationFinished(bundle);
                break;
            case CallbackKey.ON_ACCEPT_REQUEST:
                callback.onRequestAccept(bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Sends a multi-mode completion built only from the first entry of the request's file list.
     * The file's resource id is looked up in uploadedFileIdMap by that entry. When the file list
     * is null or empty, nothing is sent and the app gets no callback.
     */
    private void multiModeCompletionTemplate(DocumentQARequest qaRequest) {
        LogUtils.info(TAG, "multiModeCompletionTemplate start");
        MultiModeCompletionRequest newAddTextRequest = new MultiModeCompletionRequest();
        newAddTextRequest.setUserTemplateLang(qaRequest.getTemplateLang());
        newAddTextRequest.setBusinessScene(NLG_BUSINESS_SCENE);
        newAddTextRequest.setBusinessTag(NLG_BUSINESS_TAG);
        newAddTextRequest.setCallingPackage(qaRequest.getCallingPackage());
        newAddTextRequest.setCallingActivity(qaRequest.getCallingActivity());
        // The question string is parsed as a JSON map and sent as the extend params, not as plain
        // question text.
        newAddTextRequest.setExtentParams(JsonUtil.parseMap(qaRequest.getQuestion()));
        if (qaRequest.getFileList() != null && !qaRequest.getFileList().isEmpty()) {
            List<ChatParts> chatPartsList = new ArrayList<>();
            FileData fileData = new FileData();
            fileData.setResourceId(uploadedFileIdMap.get(qaRequest.getFileList().get(0)));
            ChatParts chatParts = new ChatParts();
            chatParts.setFileData(fileData);
            chatPartsList.add(chatParts);
            ChatContent history = new ChatContent();
            history.setRole("user");
            // The single file part is sent as the current message with role "user".
            history.setParts(chatPartsList);
            newAddTextRequest.setCurrentMessage(history);
            EventListener<MultiModeCompletionResult> listener =
                    createMultiModeCompleteListener(qaRequest);
            String aiRequestId = llmAbility.multiModeCompletionTemplate(newAddTextRequest, null, listener);
            onAcceptAiRequest(
                    aiRequestId,
                    qaRequest.getUserRequestId(),
                    qaRequest.getWebViewId());
        } else {
            LogUtils.info(TAG, "multiModeCompletionTemplate file is null");
        }
    }

    private void onAcceptAiRequest(
            @Nullable String requestId,
            @Nullable String userRequestId,
            @Nullable String webViewId
    ) {
        // Overload for QA requests, which have no file path to report.
        onAcceptAiRequest(requestId, null, userRequestId, webViewId);
    }

    /**
     * Converts the app's saved-history JSON array into database entities. If the top-level array
     * cannot be parsed, an empty list is returned. A row missing content, timeStamp, msgId, sender
     * or a needed path is logged and skipped, and the other rows are kept.
     */
    private List<ChatMessageEntity> parseToHistoryQAList(
            @Nullable String input,
            String unionId,
            String webViewId
    ) {
        List<ChatMessageEntity> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(input);
            int size = jsonArray.length();

            for (int i = 0; i < size; i++) {
                try {
                    ChatMessageEntity chatMessageEntity = new ChatMessageEntity();
                    JSONObject object = jsonArray.getJSONObject(i);
                    chatMessageEntity.setContent(object.getString("content"));
                    chatMessageEntity.setTimeStamp(object.getString("timeStamp"));
                    chatMessageEntity.setMsgId(object.getString("msgId"));
                    chatMessageEntity.setSender(object.getString("sender"));
                    if (GlobalCallUtil.isNoteBusiness()) {
                        // Runs before the path lookup, so in note business a row can enter the
                        // chat history even though it is later skipped for a missing "path".
                        addHistoryMessage(object);
                    }
                    // If the unique id contains this agent's business tag, the unique id is stored as
                    // the path. Otherwise the row's own "path" field is required, and a missing one
                    // skips that row through the JSONException below.
                    if (unionId.contains(businessTag)) {
                        chatMessageEntity.setPath(unionId);
                    } else {
                        String uri = object.getString("path");
                        chatMessageEntity.setPath(uri);
                    }
                    chatMessageEntity.setWebViewId(webViewId);
                    list.add(chatMessageEntity);
                } catch (JSONException e) {
                    LogUtils.error(TAG, "parseToHistoryQAList: JSONException, skip row " + i);
                }
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "parseToHistoryQAList: JSONException ");
        }

        return list;
    }

    /**
     * Synchronized with getDocumentUploadStatus. A later call for the same path overwrites the
     * earlier status.
     */
    private synchronized void updateDocumentUploadStatus(String fileName, String status) {
        uploadDocumentStatusMap.put(fileName, status);
    }

    /**
     * A local document upload
     */
    private void uploadMultiModeFile(Uri uri, String conversationId, String userRequestId,
                                     String webViewId, String fileType) {
        // Marks the URI path as uploading, then starts a multi-mode upload under the NLG tag and
        // scene. The listener moves the status to "uploaded" or "failed", stores the resource id
        // and reports it to the app. The URI path is used as the key for both the status map and
        // the resource-id map.
        LogUtils.warn(TAG, "uploadMultiModeFile start");
        if (llmAbility == null) {
            LogUtils.warn(TAG, "uploadMultiModeFile(): llmAbility not init, so return.");
            return;
        }

        if (TextUtils.isEmpty(uri.getPath())) {
            LogUtils.warn(TAG, "uploadMultiModeFile(): filePath is empty, so return.");
            return;
        }

        final String filePath = uri.getPath();
        MultiModeFileUploadRequest newUploadRequest = new MultiModeFileUploadRequest();
        newUploadRequest.setUri(uri);
        newUploadRequest.setBusinessTag(NLG_BUSINESS_TAG);
        newUploadRequest.setPrivateStatus(true);
        newUploadRequest.setDeviceType(DeviceUtil.getDeviceType());
        newUploadRequest.setDeviceId(DeviceUtil.getUdid());
        newUploadRequest.setResType("");
        newUploadRequest.setType(fileType);
        newUploadRequest.setBusinessScene(NLG_BUSINESS_SCENE);
        newUploadRequest.setConversationId(conversationId);
        LogUtils.info(TAG,
                "uploadMultiModeFile(): start upload a document, businessTag: "
                 + businessTag + ", conversationId: " + conversationId + ", filePath: "
                 + LogUtils.encodeFilePathForPrivacyProtection(filePath));

        // Set before the kit call, so the status exists even if the listener fires during the
        // call.
        updateDocumentUploadStatus(filePath, "uploading");
        String aiRequestId = llmAbility.uploadMultiModeFile(newUploadRequest,
                null, new EventListener<MultiModeUploadFileResult>() {

                    private String aiResultToString(@Nullable MultiModeUploadFileResult result) {
                        if (result == null) {
                            return "";
                        }
                        return "MultiModeUploadFileResult:{ "
                                + "code: " + result.getCode() + ", "
                                + "message: " + result.getMessage() + ", "
                                + "requestId: " + result.getRequestId() + ", "
                                + "cpRequestId: " + result.getCpRequestId() + ", "
                                + "data: " + result.getData() + ", "
                                + "isSuccess: " + result.isSuccess()
                                + " }";
                    }

                    @Override
                    public void onError(@NonNull ErrorInfo errorInfo) {
                        LogUtils.error(TAG,
                                "llmAbility.uploadMultiModeFile(), onError(), Get ERROR From WelreVikKit, "
                                        + "error: " + errorInfoToString(errorInfo));

                        // The error bundle carries the file path and request ids, so the app can
                        // match the failure to the file it asked to upload.
                        UploadFileResult uploadFileResult = new UploadFileResult();
                        uploadFileResult.onError(errorInfo);
                        uploadFileResult.setFilePath(filePath);
                        uploadFileResult.setUserRequestId(userRequestId);
                        uploadFileResult.setWebViewId(webViewId);

                        updateDocumentUploadStatus(filePath, "failed");
                        handleCallBackEvent(CallbackKey.ON_FILE_UPLOAD, uploadFileResult.toBundle());
                    }

                    @Override
                    public void onEvent(@NonNull MultiModeUploadFileResult uploadFileResult) {
                        LogUtils.info(TAG,
                                "llmAbility.uploadMultiModeFile(), onEvent(), "
                                        + "result: " + aiResultToString(uploadFileResult));

                        // An unsuccessful event returns without a callback or status change, so
                        // the path stays "uploading" unless an onError follows.
                        if (!uploadFileResult.isSuccess()) {
                            LogUtils.error(TAG,
                                    "llmAbility.uploadMultiModeFile(), onEvent(), upload file failure!!!");
                            return;
                        }

                        updateDocumentUploadStatus(filePath, "uploaded");
                        String resourceId = null;
                        // Gson deserializes an untyped JSON object into a LinkedTreeMap, from
                        // which resourceId and docStatus are read. If the data has any other
                        // shape, the status is still "uploaded" but no id is stored and the app
                        // gets no upload callback.
                        if (uploadFileResult.getData() instanceof LinkedTreeMap) {
                            LinkedTreeMap map = (LinkedTreeMap) uploadFileResult.getData();
                            resourceId = (String) map.get("resourceId");
                            uploadedFileIdMap.put(filePath, resourceId);
                            UploadFileResult uploadFileResult1 = new UploadFileResult();
                            uploadFileResult1.setFilePath(filePath);
                            uploadFileResult1.setDocumentId(resourceId);
                            uploadFileResult1.setUserRequestId(userRequestId);
                            uploadFileResult1.setWebViewId(webViewId);
                            uploadFileResult1.setUploadStatus((String) map.get("docStatus"));
                            handleCallBackEvent(CallbackKey.ON_FILE_UPLOAD,
                                    uploadFileResult1.toBundle());
                        }
                    }
                });

        // The acceptance carries the file path as well as the kit request id, so a later
        // CancelRequest can name both, and cancelRequest can mark the path as cancelled.
        onAcceptAiRequest(aiRequestId, filePath, userRequestId, webViewId);
    }

    /**
     * Reports to the app that a kit request was accepted. Status is fixed at 1, and the kit
     * request id may be null if the kit returned none.
     */
    private void onAcceptAiRequest(
        @Nullable String requestId,
        @Nullable String filePath,
        @Nullable String userRequestId,
        @Nullable String webViewId
    ) {
        RequestAcceptResult acceptResult = new RequestAcceptResult();
        acceptResult.setStatus(1);
        acceptResult.setFilePath(filePath);
        acceptResult.setRequestId(requestId);
        acceptResult.setUserRequestId(userRequestId);
        acceptResult.setWebViewId(webViewId);
        handleCallBackEvent(CallbackKey.ON_ACCEPT_REQUEST, acceptResult.toBundle());
    }

    /**
     * Internal switch labels for handleCallBackEvent. Each key maps to exactly one callback method
     * there.
     */
    private static class CallbackKey {
        private static final int ON_FILE_UPLOAD = 1;
        private static final int ON_START_DOCUMENT_QA = 2;
        private static final int ON_START_DOCUMENT_QA_SSE = 3;
        private static final int ON_INIT = 4;
        private static final int ON_GET_HISTORY = 5;
        private static final int ON_START_CONVERSATION = 6;
        private static final int ON_ACCEPT_REQUEST = 8;
        private static final int ON_TEXT_TRANSLATE = 9;
    }

    /**
     * Abort the AI request.
     */
    public int cancelRequest(@NonNull CancelRequest cancelRequest) {
        // Returns -1 when the LLM ability is missing or no kit request id is given; otherwise it
        // returns the kit's own cancel result. A non-empty file path is marked "cancel" even when
        // there is no request id to cancel.
        if (llmAbility == null) {
            LogUtils.warn(TAG, "cancelRequest(): llmAbility not init, so return.");
            return -1;
        }
        String aiRequestId = cancelRequest.getAiRequestId();
        String fileName = cancelRequest.getFilePath();
        LogUtils.info(TAG, "cancelRequest(): cancel a ai request, request: " + cancelRequest);

        if (!TextUtils.isEmpty(fileName)) {
            updateDocumentUploadStatus(fileName, "cancel");
        }

        if (!TextUtils.isEmpty(aiRequestId)) {
            return llmAbility.cancelRequest(aiRequestId);
        }

        return -1;
    }

    /**
     * Clears every conversation that is still alive.
     */
    public void clearAliveConversation() {
        // clearConversation removes an id only later, in its success event. Iterating the
        // copy-on-write snapshot means those removals do not disturb this loop.
        for (String aliveConversation: aliveConversationList) {
            clearConversation(aliveConversation);
        }
    }

    /**
     * Clear the session context corresponding to the specified conversationId.
     */
    public void clearConversation(@NonNull String conversationId) {
        // Asks the kit to clear the server-side context of one conversation under this agent's
        // business tag. The app gets no callback either way; the only state change is removing the
        // id from the live list.
        if (llmAbility == null) {
            LogUtils.warn(TAG, "clearConversation(): llmAbility not init, so return.");
            return;
        }

        if (TextUtils.isEmpty(conversationId)) {
            LogUtils.warn(TAG, "clearConversation(): conversationId is null. so return.");
            return;
        }

        ClearContextRequest clearContextRequest = new ClearContextRequest();
        clearContextRequest.setContextId(conversationId);
        clearContextRequest.setBusinessTag(businessTag);
        clearContextRequest.setPrivateStatus(true);
        LogUtils.info(TAG,
                "clearConversation(), "
                        + "clear a conversation request, businessTag: "
                        + businessTag + ", conversationId: " + conversationId);

        llmAbility.clearContext(clearContextRequest, new Bundle(), new EventListener<ClearContextResult>() {

            private String aiResultToString(@Nullable ClearContextResult result) {
                return "ClearContextResult:{ "
                        + "code: " + result.getCode() + ", "
                        + "message: " + result.getMessage() + ", "
                        + "data: " + result.getData() + ", "
                        + "isSuccess: " + result.isSuccess()
                        + " }";
            }

            @Override
            public void onError(@NonNull ErrorInfo errorInfo) {
                LogUtils.error(TAG,
                        "llmAbility.clearContext(), onError(), Get ERROR From WelreVikKit, "
                                + "error: " + errorInfoToString(errorInfo));
            }

            @Override
            public void onEvent(@NonNull ClearContextResult result) {
                LogUtils.info(TAG,
                        "llmAbility.clearContext(), onEvent(), Get Result From WelreVikKit, "
                                + "result: " + aiResultToString(result));
                // Removal happens only on a result event. After an error the id stays live, so a
                // later clearAliveConversation sends the clear again.
                aliveConversationList.remove(conversationId);
            }
        });
    }

    /**
     * clear history message
     */
    public void clearHistoryMessage() {
        Log.i(TAG, "clearHistoryMessage");
        // After this, template-intent requests carry no history until saveQAToDb parses new rows
        // in note business.
        mHistoryMessage.clear();
    }

    public List<String> getAliveConversationIds() {
        // Returns the internal list itself, so callers see later additions and removals, and any
        // change a caller makes alters this agent's state.
        return aliveConversationList;
    }

    public IAIGCCallBackGlobal getCallBack() {
        // Returns null when no callback was set or the weakly held callback has been collected.
        if (callBackWeakReference == null) {
            return null;
        }
        return callBackWeakReference.get();
    }

    /**
     * Reads history synchronously from the database on the calling thread. It queries by web view
     * id when the request asks for that, and otherwise by unique id and timestamp. An empty or
     * null result is sent as "" instead of "[]", and the status is always 1.
     */
    public void getHistoryQA(HistoryQARequest historyQARequest) {
        final String unionId = historyQARequest.getUniqueId();
        final String timeStamp = historyQARequest.getTimeStamp();
        final String webViewId = historyQARequest.getWebViewId();

        List<ChatMessageEntity> historyEntity;
        if (historyQARequest.isByWebViewId()) {
            historyEntity =  FileServiceAigcDataBase.getDataBase(AIGCManager.getInstance().getAppContext())
                    .chatMessageDao().getChatMessagesByWebViewId(webViewId);
        } else {
            historyEntity =  FileServiceAigcDataBase.getDataBase(AIGCManager.getInstance().getAppContext())
                    .chatMessageDao().getChatMessages(unionId, timeStamp);
        }

        String historyQAJson;
        if (historyEntity != null && !historyEntity.isEmpty()) {
            historyQAJson = GsonUtils.toJson(historyEntity);
        } else {
            historyQAJson = "";
        }

        HistoryQAResult historyQAResult = new HistoryQAResult();
        historyQAResult.setStatus(1);
        historyQAResult.setUserRequestId(historyQARequest.getUserRequestId());
        historyQAResult.setWebViewId(historyQARequest.getWebViewId());
        historyQAResult.setHistoryQAJson(historyQAJson);
        LogUtils.info(TAG,
                "getHistoryQA(): send history qa to app, request: " + historyQARequest +  ", result: "
                        + historyQAResult);
        handleCallBackEvent(CallbackKey.ON_GET_HISTORY, historyQAResult.toBundle());
    }

    /**
     * Parses the app's history JSON and inserts each row one at a time. A positive return from the
     * insert is logged as success and anything else as failure; a failed row does not stop the
     * rest. In note business, parsing also refills the chat history as a side effect.
     */
    public void saveQAToDb(@NonNull SaveHistoryQARequest saveHistoryQARequest) {
        String conversationId = saveHistoryQARequest.getConversationId();
        String HistoryQAJson = saveHistoryQARequest.getHistoryQAJson();
        String unionId = saveHistoryQARequest.getUniqueId();
        if (TextUtils.isEmpty(HistoryQAJson)) {
            LogUtils.warn(TAG, "saveQAToDb(): historyQAJson is null, so return.");
            return;
        }
        List<ChatMessageEntity> historyList = parseToHistoryQAList(HistoryQAJson, unionId,
                saveHistoryQARequest.getWebViewId());
        if (historyList.isEmpty()) {
            LogUtils.warn(TAG, "saveQAToDb(): historyList is empty, so return.");
            return;
        }
        for (final ChatMessageEntity messageEntity : historyList) {
            long ret =
                    FileServiceAigcDataBase.getDataBase(AIGCManager.getInstance().getAppContext())
                            .chatMessageDao().insertChatMessage(messageEntity);
            if (ret > 0) {
                LogUtils.info(TAG,
                        " saveQAToDb() succeed,  conversationId = " + conversationId + " msgId = " + messageEntity.getMsgId() + " timeStamp = " + messageEntity.getTimeStamp()
                                + " messageEntity.getPath():" + messageEntity.getPath());
            } else {
                LogUtils.warn(TAG,
                        " saveQAToDb() failed,  conversationId = " + conversationId + " msgId = " + messageEntity.getMsgId() + " timeStamp = " + messageEntity.getTimeStamp()
                                + " messageEntity.getPath():" + messageEntity.getPath());
            }
        }
    }

    /**
     * Must run before the kit-backed entry points. Until then, each of them returns early with
     * only a log line.
     */
    public void setAIAbility(
        @NonNull WelreVikLlmAbility llmAbility,
        @NonNull WrapperTextTranslation textTranslation
    ) {
        this.llmAbility = llmAbility;
        this.textTranslation = textTranslation;
    }

    /**
     * Replaces the callback given at construction. Only the new callback receives later events.
     */
    public void setCallBack(IAIGCCallBackGlobal callBack) {
        this.callBackWeakReference = new WeakReference<>(callBack);
    }

    /**
     * Asks the kit for a new conversation under this agent's business tag. An existing id is only
     * warned about; a successful event replaces it, adds it to the live list and records the
     * create time. Each result event is reported with status 1 and whatever id the entity then
     * holds, and errors are reported through the same start-conversation key.
     */
    public void startConversation(@NonNull InitRequest initRequest) {
        if (llmAbility == null) {
            LogUtils.warn(TAG, "startConversation(): llmAbility not init, so return.");
            return;
        }

        if (!TextUtils.isEmpty(conversationInfoEntity.getConversationId())) {
            Log.w(TAG, "startConversation(): conversation already exist.");
        }

        StartConversationRequest startReq = new StartConversationRequest();
        startReq.setDeviceId(DeviceUtil.getUdid());
        startReq.setDeviceType(DeviceUtil.getDeviceType());
        startReq.setBusinessTag(businessTag);
        startReq.setPrivateStatus(true);
        LogUtils.info(TAG,
                "startConversation(): start conversation request, "
                        + "businessTag: " + businessTag);

        llmAbility.startConversation(startReq,
                null,
                new EventListener<StartConversationResult>() {

                    private String aiResultToString(@Nullable StartConversationResult result) {
                        if (result == null) {
                            return "";
                        }
                        return "StartConversationResult: { "
                                + " code: " + result.getCode() + ", "
                                + "message: " + result.getMessage() + ", "
                                + "requestId: " + result.getData() + ", "
                                + "isSuccess: " + result.isSuccess()
                                + " }";
                    }

                    @Override
                    public void onError(@NonNull ErrorInfo errorInfo) {
                        LogUtils.error(TAG,
                                "llmAbility.startConversation(), onError(), Get ERROR From WelreVikKit, "
                                        + "error: " + errorInfoToString(errorInfo));
                        InitResult result = new InitResult();
                        result.onError(errorInfo);
                        result.setUserRequestId(initRequest.getUserRequestId());
                        result.setWebViewId(initRequest.getWebViewId());
                        handleCallBackEvent(CallbackKey.ON_START_CONVERSATION, result.toBundle());
                    }

                    @Override
                    public void onEvent(@NonNull StartConversationResult result) {
                        LogUtils.info(TAG,
                                "llmAbility.startConversation(), onEvent(), Get Result from WelreVikKit, "
                                        + "result: " + aiResultToString(result));

                        if (result.isSuccess()) {
                            // String.valueOf turns the result data into the id string; null data
                            // becomes the text "null".
                            String conversationId = String.valueOf(result.getData());
                            aliveConversationList.add(conversationId);
                            conversationInfoEntity.setConversationId(conversationId);
                            long createTime = System.currentTimeMillis();
                            conversationInfoEntity.setCreateTime(createTime);
                        }
                        InitResult initResult = new InitResult();
                        initResult.setUserRequestId(initRequest.getUserRequestId());
                        initResult.setStatus(1);
                        initResult.setConversationId(conversationInfoEntity.getConversationId());
                        initResult.setWebViewId(initRequest.getWebViewId());
                        handleCallBackEvent(CallbackKey.ON_START_CONVERSATION, initResult.toBundle());
                    }
                });
    }

    /**
     * Runs a document QA request. It requires the LLM ability, a non-empty file list and an
     * existing conversation id, and returns without a callback if any is missing.
     */
    public void startLLMIntentQA(@NonNull DocumentQARequest qaRequest, boolean isMmQa) {
        if (llmAbility == null) {
            LogUtils.warn(TAG, "startLLMIntentQA(),, llmAbility not init, so return.");
            return;
        }

        final List<String> fileList = qaRequest.getFileList();
        if (fileList == null || fileList.isEmpty()) {
            LogUtils.error(TAG, "startLLMIntentQA() , fileList is empty. so return.");
            return;
        }

        final String conversationId = conversationInfoEntity.getConversationId();
        if (TextUtils.isEmpty(conversationId)) {
            LogUtils.error(TAG,
                    "startLLMIntentQA(),  "
                            + ", conversationId is empty, Please create a conversation. so return.");
            return;
        }

        // prompt type 30 goes through the multi-mode completion
        if (qaRequest.getPromptType() == 30) {
            multiModeCompletionTemplate(qaRequest);
            return;
        }
        // Any prompt type other than 30 uses the template-intent path, where isMmQa chooses the
        // kit entry point.
        completionTemplateIntent(qaRequest, conversationId, isMmQa);
    }

    /**
     * Translates a non-empty list of strings from the source to the target language. It returns
     * without a callback when the translation service is missing or the list is null or empty.
     */
    public void startTextTranslation(@NonNull TranslationRequest translationRequest) {
        if (textTranslation == null) {
            LogUtils.warn(TAG, "startTextTranslation(): textTranslation not init, so return.");
            return;
        }

        final ArrayList<String> srcList = translationRequest.getTextList();
        if (srcList == null || srcList.isEmpty()) {
            LogUtils.warn(TAG, "startTextTranslation(): text list is empty, so return.");
            return;
        }

        TextTranslateRequest translateRequest = new TextTranslateRequest();
        translateRequest.setSrc(srcList);
        translateRequest.setSrcLanguage(translationRequest.getSrcLanguage());
        translateRequest.setDstLanguage(translationRequest.getDstLanguage());

        Bundle params = new Bundle();
        // Passed to the translation call as an extra parameter alongside the request.
        params.putBoolean("partial_success", true);

        LogUtils.info(TAG,
                "startTextTranslation(): start a text translate request, "
                        + "request: " + translationRequest);

        // Created once before the call and filled by whichever listener method fires. It is
        // pre-loaded with the request ids and source language so every callback carries them.
        final TranslationResult translationResult = new TranslationResult();
        translationResult.setUserRequestId(translationRequest.getUserRequestId());
        translationResult.setTargetId(translationRequest.getTargetId());
        translationResult.setSrcLang(translationRequest.getSrcLanguage());
        translationResult.setWebViewId(translationRequest.getWebViewId());
        textTranslation.translate(translateRequest,
                params,
                new EventListener<TextTranslateResult>() {

                    private String aiResultToString(@Nullable TextTranslateResult result) {
                        if (result == null) {
                            return "";
                        }
                        return "TextTranslateResult:{ "
                                + "code: " + result.getCode() + ", "
                                + "message: " + result.getMessage() + ", "
                                + "resultSize: " + (result.getResult() != null ? result.getResult().size() : 0)
                                + " }";
                    }

                    @Override
                    public void onError(int code, @Nullable String msg) {
                        LogUtils.error(TAG,
                                "textTranslation.translate(), onError(), Get ERROR From WelreVikKit, "
                                        + "error: code = " + code + ", msg = " + msg);
                        translationResult.onError(code, msg);
                        handleCallBackEvent(CallbackKey.ON_TEXT_TRANSLATE, translationResult.toBundle());
                    }

                    @Override
                    public void onEvent(@NonNull TextTranslateResult result) {
                        LogUtils.info(TAG,
                                "textTranslation.translate(), onEvent(), "
                                        + "Get Result From WelreVikKit, result: " + aiResultToString(result));

                        List<TextTranslateResult.Result> results = result.getResult();
                        // Translations are collected in the order the result list gives them, with
                        // status 1. A null or empty result list is still reported, with status 0.
                        if (results != null && !results.isEmpty()) {
                            ArrayList<String> translateList = new ArrayList<>();
                            for (TextTranslateResult.Result res: results) {
                                translateList.add(res.getDst());
                            }
                            translationResult.setStatus(1);
                            translationResult.setTranslateList(translateList);
                        } else {
                            translationResult.setStatus(0);
                        }

                        handleCallBackEvent(CallbackKey.ON_TEXT_TRANSLATE, translationResult.toBundle());
                    }
                });
    }

    public void uploadMultiModeFileRequest(@NonNull UploadMultiModeFileRequest request) {
        // A null or empty file path or file type ends the request here.
        if (request == null || TextUtils.isEmpty(request.getFilePath()) || TextUtils.isEmpty(request.getFileType())) {
            LogUtils.error(TAG, "uploadMultiModeFileRequest request error. so return.");
            return;
        }
        // Falls back to this agent's current conversation id when the request names none.
        String conversationId = "";
        if (TextUtils.isEmpty(request.getConversationId())) {
            conversationId = conversationInfoEntity.getConversationId();
        } else {
            conversationId = request.getConversationId();
        }
        // The file path is parsed as a URI, and its getPath() becomes the key used by the upload
        // status map and the resource-id map.
        uploadMultiModeFile(Uri.parse(request.getFilePath()), conversationId,
                request.getUserRequestId(), request.getWebViewId(), request.getFileType());
    }
}
