/*
 * Connects a host chat surface, reached through ChatActionListener and EventCallback, to an AIGC
 * service reached through AIGCServiceProxy, with CardAdapter holding the per-WebView card state.
 * Setup starts at init(ServiceConfig), which runs two privacy checks: a switch read from a content
 * provider and a local policy flag. A refused check registers a receiver for the conversation
 * broadcast and opens a consent screen; when both pass, reInit calls init(InitRequest, ...), which
 * derives uniqueId and creates the service proxy. A non-empty uniqueId marks the instance as
 * initialized; most request methods return early without it, and destroy clears it so init can run
 * again. onCreateView builds a WebView whose JavaScript presenter sends page events back into
 * these request methods, the card adapter and the registered listener, posting UI work to the main
 * thread.
 */
package com.hihonor.office.aigc.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.office.aigc.AigcApplication;
import com.hihonor.office.aigc.note.AgentCallback;
import com.hihonor.office.aigc.presenter.ISaveMindCallback;
import com.hihonor.office.aigc.receiver.YoYoConversationReceiver;
import com.hihonor.office.aigc.service.bean.base.BaseAIRequest;
import com.hihonor.office.aigc.service.bean.request.CancelRequest;
import com.hihonor.office.aigc.service.bean.request.ClearRequest;
import com.hihonor.office.aigc.service.bean.request.DocumentQARequest;
import com.hihonor.office.aigc.service.bean.request.HistoryQARequest;
import com.hihonor.office.aigc.service.bean.request.InitRequest;
import com.hihonor.office.aigc.service.bean.request.SaveHistoryQARequest;
import com.hihonor.office.aigc.service.bean.request.TranslationRequest;
import com.hihonor.office.aigc.service.bean.request.UploadDocumentRequest;
import com.hihonor.office.aigc.service.bean.request.WpsPPTOfficeRequest;
import com.hihonor.office.aigc.service.bean.result.DocumentQAResult;
import com.hihonor.office.aigc.service.card.CardAdapter;
import com.hihonor.office.aigc.service.card.CardRequest;
import com.hihonor.office.aigc.service.card.CardWebView;
import com.hihonor.office.aigc.service.card.IAigcListener;
import com.hihonor.office.aigc.ui.AIDocPrivacyActivity;
import com.hihonor.office.aigc.ui.MindMapActivity;
import com.hihonor.office.aigc.util.DataReportUtil;
import com.hihonor.office.aigc.util.DialogUtils;
import com.hihonor.office.aigc.util.Dimensions;
import com.hihonor.office.aigc.util.FileUtil;
import com.hihonor.office.aigc.util.LogUtils;
import com.hihonor.office.aigc.util.MindDataHolder;
import com.hihonor.office.aigc.util.Threads;
import com.hihonor.office.aigc.web.AndroidJsInterface;
import com.hihonor.office.aigc.web.IJsPresenter;
import com.hihonor.office.aigc.web.JsAndroidBridge;
import com.hihonor.office.aigc.yozo.YoYoInterfaceCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

import app.chat.ChatActionListener;
import app.chat.ChatPresenter;
import app.chat.EventCallback;

import app.context.BindInfo;
import app.context.CancelInfo;
import app.context.ClearInfo;
import app.context.ContextHolder;
import app.context.DetachInfo;
import app.context.QuestionInfo;
import app.context.ServiceConfig;
import app.context.UploadInfo;

import pair.ChatAnswer;
import pair.KeyValue;

import report.StatusReport;

/**
 * Holds at most one initialized session per instance, keyed by uniqueId. Every outgoing request
 * passes through setCommonRequest first, so each request carries that same identifier.
 */
public class AgentProxy implements ChatPresenter {
    private static final String TAG = "DocAgent_Proxy";

    /**
     * Content provider URI that isAllowedFileServicePrivacy calls to read the file-service privacy
     * switch.
     */
    public static final String FILE_SP_PROVIDER = "content://com.hihonor.filemanagercenter.fileInfoProvider";
    /**
     * Method name passed to ContentResolver.call on FILE_SP_PROVIDER; BUNDLE_KEY_FILE_SERVICE is
     * the boolean read from the returned Bundle.
     */
    private static final String IS_ALLOWED_FILE_SERVICE = "isAllowedFileService";
    private static final String BUNDLE_KEY_FILE_SERVICE = "file_service_switch";

    /**
     * Used as the intent action for both consent screens: startAIDocPrivacy and startFileService.
     */
    public static final String YOYO_CONVERSATION = "YOYO_CONVERSATION";
    /**
     * Action the conversation receiver filters on while a consent screen is open.
     */
    public static final String YOYO_CONVERSATION_ACTION = "com.hihonor.action.YOYO_CONVERSATION";
    public static final String YOYO_PKG = "com.hihonor.magicvoice";
    /**
     * Package and activity of the external file-service preview screen; startFileService and the
     * open-file branch of onJsProcessAction both target it explicitly.
     */
    private static final String DOCUMENT_KIT_PACKAGE_NAME = "com.hihonor.fileservice";
    private static final String DOCUMENT_KIT_ACTIVITY_NAME = "com.hihonor.fileservice.filepreview.view.PreviewActivity";

    /**
     * Set through setIsFromFileServiceBroadcast. When true, the next privacy check treats itself
     * as the return from the file-service consent screen. It consumes the flag instead of opening
     * that screen again.
     */
    private boolean isFromFileServiceBroadcast = false;

    /**
     * Same role as isFromFileServiceBroadcast, but for the AI document policy screen; set through
     * setFromAIDocBroadcast.
     */
    private boolean isFromAIDocBroadcast = false;

    /**
     * 文件唯一标识
     */
    private String uniqueId;

    /**
     * Created by init(InitRequest, ...) and nulled by destroy. Methods that call it without a null
     * or uniqueId check, such as generatePPT, only work between those two points.
     */
    AIGCServiceProxy aigcServiceProxy;

    /**
     * Created lazily by init(ServiceConfig) and handed to AIGCServiceProxy. destroy nulls it,
     * which is why most callbacks check it for null first.
     */
    CardAdapter cardAdapter;

    /**
     * The receiver currently registered, or null. unregisterYoYoConversationReceiver nulls it
     * after each attempt.
     */
    private YoYoConversationReceiver yoYoConversationReceiver;

    /**
     * Context the receiver was registered on, kept so unregistering uses that same context. Only
     * destroy resets it to null.
     */
    private Context yoYoReceiverContext;

    /**
     * Set by registerListener. Many bridge callbacks quietly do nothing while it is null.
     */
    ChatActionListener yoYoAgentListener;

    /**
     * Two-stage consent gate: the file-service switch is checked first, then the AI document
     * policy, and only when both pass does reInit run. Trace: on a first call with the switch off
     * and the flag false, it registers the receiver and opens the file-service screen, then
     * returns. If a later call arrives with isFromFileServiceBroadcast set, the receiver is
     * removed and the flag cleared. With the switch now on, flow moves to the policy check; with
     * it still off, the attempt ends without reopening the screen.
     */
    private void isAllowFileServicePrivacy(ServiceConfig serviceConfig) {
        Context context = serviceConfig.getContext();
        // A ServiceConfig without a context ends setup silently. No listener callback is made.
        if (context == null) {
            LogUtils.info(TAG, "AgentProxy uploadDocument() context null, return");
            return;
        }
        boolean isAllowedFileServicePrivacy = isAllowedFileServicePrivacy(context);
        LogUtils.info(TAG, "HnFileService privacy state = " + isAllowedFileServicePrivacy
                + ", isFromFileServiceBroadcast = " + isFromFileServiceBroadcast + ", isFromAIDocBroadcast = "
                + isFromAIDocBroadcast);
        // When the flag is set the receiver has served its purpose, so it is removed whichever way
        // the policy check goes.
        if (isAllowedFileServicePrivacy) {
            if (isFromFileServiceBroadcast) {
                unregisterYoYoConversationReceiver(context);
                isFromFileServiceBroadcast = false;
            }
            if (DialogUtils.isPolicyAgreed(context)) {
                if (isFromAIDocBroadcast) {
                    unregisterYoYoConversationReceiver(context);
                    isFromAIDocBroadcast = false;
                }
                reInit(serviceConfig);
            } else {
                LogUtils.info(TAG, "AI DOC privacy not allow，to get");
                // A return from the policy screen that still finds the policy refused ends here,
                // so a refusal is not answered by opening the screen again.
                if (isFromAIDocBroadcast) {
                    unregisterYoYoConversationReceiver(context);
                    isFromAIDocBroadcast = false;
                } else {
                    // The receiver is registered before the screen starts, so the broadcast sent
                    // when the screen finishes has a listener.
                    registerYoYoConversationReceiver(context, serviceConfig);
                    startAIDocPrivacy(context);
                }
            }
        } else {
            LogUtils.info(TAG, "HnFileService privacy not allow，to get");
            if (isFromFileServiceBroadcast) {
                unregisterYoYoConversationReceiver(context);
                isFromFileServiceBroadcast = false;
            } else {
                registerYoYoConversationReceiver(context, serviceConfig);
                startFileService(context);
            }
        }
    }

    /**
     * Defaults to allowed. A null Bundle from the provider returns true, and a Bundle without the
     * key also yields true through getBoolean's default.
     */
    private boolean isAllowedFileServicePrivacy(Context context) {
        Uri uri = Uri.parse(FILE_SP_PROVIDER);
        Bundle bundle = context.getContentResolver().call(uri, IS_ALLOWED_FILE_SERVICE, null, null);
        if (bundle == null) {
            LogUtils.info(TAG, "AgentProxy isAllowedFileServicePrivacy bundle is null!!!");
            return true;
        }
        return bundle.getBoolean(BUNDLE_KEY_FILE_SERVICE, true);
    }

    /**
     * Builds an InitRequest from the ServiceConfig name and starts the service through
     * init(InitRequest, ...). Its IAigcListener turns service events into card updates and into
     * calls on the config's EventCallback and the chat listener.
     */
    private void reInit(ServiceConfig serviceConfig) {
        // Already initialized: the caller's listener is completed straight away and no second
        // service proxy is created.
        if (!TextUtils.isEmpty(this.uniqueId)) {
            LogUtils.info(TAG, "init from yoyo, but already init. so return. uniqueId = " + this.uniqueId);
            serviceConfig.getListener().onComplete();
            return;
        }
        EventCallback yoYoListener = serviceConfig.getListener();
        String businessTag = serviceConfig.getName();
        // An empty name throws NullPointerException out of init(ServiceConfig). No onError is sent
        // for this case.
        if (TextUtils.isEmpty(businessTag)) {
            throw new NullPointerException("init from yoyo, but businessTag is null.");
        }
        LogUtils.info(TAG, "init(), init from yoyo. businessTag = " + businessTag);
        InitRequest initRequest = new InitRequest();
        initRequest.setBusinessTag(businessTag);
        // No JS interface is passed here; the card WebViews get their bridge separately in
        // onCreateView.
        this.init(initRequest, null, new IAigcListener() {
            @Override
            public void cacheData(String webViewId, boolean isFirst, boolean isSecond, int page, String content,
                    int order, String questionId, String uuidCode, boolean isFromSave) {
                // Cache callbacks read the cardAdapter field at call time, so after destroy they
                // are dropped.
                if (cardAdapter == null) {
                    return;
                }
                // 如果是报错，就不正常渲染了，用webViewId找回原来的卡片，显示错误信息
                if (order == 7) {
                    // The webViewId maps back to the card that started the request, so the error
                    // replaces that card's content.
                    CardRequest cardRequest = cardAdapter.getCardRequestByWebViewId(webViewId);
                    if (cardRequest != null) {
                        cardAdapter.showError(cardRequest, "", "littleTextError");
                    } else {
                        LogUtils.error(TAG, "cacheData cardRequest is null");
                    }
                    return;
                }
                cardAdapter.cacheData(webViewId, isFirst, isSecond, page, content, order, questionId, uuidCode,
                        isFromSave);
            }

            @Override
            public void cachePptData(String webViewId, String data) {
                // Only PPT payloads containing this marker substring are cached; anything else is
                // ignored.
                if (cardAdapter != null && data.contains("ppt_wps_")) {
                    cardAdapter.cachePptData(webViewId, data);
                }
            }

            @Override
            public void cachePptUrlData(String webViewId, String imgUrls, String imgNames) {
                if (cardAdapter != null) {
                    cardAdapter.cachePptUrlData(webViewId, imgUrls, imgNames);
                }
            }

            @Override
            public void onAiRequestAccept(String webViewId, String uuidCode) {
                if (cardAdapter != null) {
                    cardAdapter.onAiRequestAccept(webViewId, uuidCode);
                }
            }

            @Override
            public void onFileUpload(String webViewId, boolean isSucceed, String failMessage) {
                if (cardAdapter != null) {
                    cardAdapter.putFileUploadStatus(webViewId, isSucceed, failMessage);
                }
            }

            @Override
            public void onGetDataFromDb(String webViewId, boolean isSucceed, String jsonData) {
                // A failed or empty history load hands the conversation back to the chat listener
                // as a link. The link's URI is derived from the webViewId, so the host can open it
                // itself.
                if (!isSucceed || TextUtils.isEmpty(jsonData)) {
                    LogUtils.info(TAG, "IAigcListener#onGetDataFromDb(), webViewId = " + webViewId + ", isSucceed = "
                            + isSucceed + ", jsonData = " + LogUtils.encodeValueForPrivacyProtect(jsonData));
                    if (AgentProxy.this.yoYoAgentListener != null) {
                        AgentProxy.this.yoYoAgentListener.onLinkClick(WelreVikAgentUtils.getUriByWebViewId(webViewId));
                    }
                } else if (cardAdapter != null) {
                    cardAdapter.saveHistoryData(webViewId, jsonData);
                }
            }

            @Override
            public void onInitFailure(String errorMsg) {
                LogUtils.info(TAG, "IAigcListener#onInitFailure(), errorMsg = " + errorMsg);
                if (yoYoListener != null) {
                    // Service init failures reach the host as a StatusReport with code -1 and the
                    // service's message.
                    yoYoListener.onError(new StatusReport(-1, errorMsg));
                }
            }

            @Override
            public void onInitSuccess(String uuidCode) {
                LogUtils.info(TAG, "IAigcListener#onInitSuccess(), conversationId = " + uuidCode);
                if (yoYoListener != null) {
                    // The conversation id returned by the service becomes the key of a KeyValue,
                    // with a fixed value. onComplete then closes the init exchange for the host.
                    KeyValue keyValue = new KeyValue();
                    keyValue.setValue("welrevik:\\\\");
                    keyValue.setKey(uuidCode);
                    yoYoListener.onEvent(keyValue);
                    yoYoListener.onComplete();
                }
            }

            @Override
            public void onShowFollowUp(List<String> followups, DocumentQAResult result, int followUpTimeElapsed,
                    long finishQaTime) {
                LogUtils.info(TAG, "IAigcListener#onShowFollowUp(), followUpList.size() = " + followups.size());
                // Follow-up suggestions are shown only when both the chat listener and the card
                // adapter exist.
                if (yoYoAgentListener == null || cardAdapter == null) {
                    return;
                }
                yoYoAgentListener.onSelectionChanged(followups);
                Uri uri = cardAdapter.getCurrentFileUri();
                // The follow-up report needs the current file's URI; without one, only an error is
                // logged.
                if (uri != null) {
                    DataReportUtil.reportYoYoFollowUp(AigcApplication.getAppContext(), uri, result, followUpTimeElapsed,
                            finishQaTime);
                } else {
                    LogUtils.error(TAG, "currentFileUri is null!");
                }
            }
        });
    }

    private void registerYoYoConversationReceiver(Context context, ServiceConfig serviceConfig) {
        // Any earlier receiver is removed first, using the context it was registered on, so at
        // most one receiver stays registered.
        if (yoYoReceiverContext != null) {
            unregisterYoYoConversationReceiver(yoYoReceiverContext);
        }
        yoYoConversationReceiver = new YoYoConversationReceiver(this, serviceConfig);
        IntentFilter intentFilter = new IntentFilter(YOYO_CONVERSATION_ACTION);
        // Registered as exported so the broadcast sent from another package can reach it.
        context.registerReceiver(yoYoConversationReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        yoYoReceiverContext = context;
    }

    /**
     * Stamps a request with the given id, the app and AAR version codes, the package name and the
     * current uniqueId. It leaves the request untouched when no application context exists.
     * uniqueId may still be null here, so callers that need it check it beforehand.
     */
    final void setCommonRequest(BaseAIRequest baseAIRequest, long requestId) {
        if (AigcApplication.getAppContext() == null) {
            return;
        }
        String packageName = AigcApplication.getAppContext().getPackageName();
        baseAIRequest.setUserRequestId(requestId);
        baseAIRequest.setAppVersionCode(WelreVikAgentUtils.getAppVersionCode(packageName));
        baseAIRequest.setAarVersionCode(WelreVikAgentUtils.getAarVersionCode());
        baseAIRequest.setPackageName(packageName);
        baseAIRequest.setUniqueId(this.uniqueId);
    }

    /**
     * Opens the AI document policy screen. FLAG_ACTIVITY_NEW_TASK is needed because the context
     * may not be an Activity, and the screen stays out of the recents list.
     */
    private void startAIDocPrivacy(Context context) {
        Intent intent = new Intent(context, AIDocPrivacyActivity.class);
        intent.setAction(YOYO_CONVERSATION);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * Opens the external file-service activity by explicit package and class name, with the shared
     * conversation action so it can tell this kind of launch apart.
     */
    private void startFileService(Context context) {
        Intent intent = new Intent(YOYO_CONVERSATION);
        intent.setClassName(DOCUMENT_KIT_PACKAGE_NAME, DOCUMENT_KIT_ACTIVITY_NAME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * Null-safe delegate: releases the screen-on hold through the service proxy. Does nothing
     * before init.
     */
    public void cancelKeepScreenOn() {
        if (aigcServiceProxy == null) {
            return;
        }
        aigcServiceProxy.unKeepScreenOn();
    }

    public int cancelRequest(CancelInfo cancelInfo) {
        return 0;
    }

    public void cancelYoYoReadRequest(CancelInfo cancelInfo) {
    }

    /**
     * Null-safe delegate: before init there is no proxy, so this does nothing.
     */
    public void checkStateAndStart() {
        if (aigcServiceProxy == null) {
            return;
        }
        aigcServiceProxy.checkStateAndStart();
    }

    @Override
    public void clearConversation(ClearInfo clearInfo) {

    }

    public void destroy() {
        // The receiver is removed even when init never completed, because a consent screen may
        // have registered one.
        if (yoYoReceiverContext != null) {
            unregisterYoYoConversationReceiver(yoYoReceiverContext);
            yoYoReceiverContext = null;
        }
        // Without a uniqueId there is nothing to unbind, so the rest of the teardown is skipped.
        if (TextUtils.isEmpty(this.uniqueId)) {
            LogUtils.warn(TAG, "destroy(): AIGC NOT INIT. Please init it first.");
            return;
        }
        LogUtils.info(TAG, "destroy(), uniqueId = " + this.uniqueId);
        // Unbinds, then clears the proxy, uniqueId and card adapter, which returns the instance to
        // its uninitialized state so init can run again.
        aigcServiceProxy.unBindService();
        aigcServiceProxy = null;
        this.uniqueId = null;
        if (cardAdapter != null) {
            cardAdapter.destroy();
            cardAdapter = null;
        }
    }

    /**
     * There is no uniqueId check here, so it relies on init having created aigcServiceProxy.
     */
    public void generatePPT(WpsPPTOfficeRequest wpsPPTOfficeRequest) {
        setCommonRequest(wpsPPTOfficeRequest, WelreVikAgentUtils.randomRequestId());
        aigcServiceProxy.generatePPT(wpsPPTOfficeRequest);
    }

    /**
     * Returns the capability value from WelreVikAgentUtils unchanged. The context argument is not
     * read.
     */
    public int getDocCapability(Context context) {
        int result = WelreVikAgentUtils.getDocCapability();
        LogUtils.info(TAG, "AgentProxy#getDocCapability(), docCapability = " + result);
        return result;
    }

    /**
     * Sends a history request with a fresh random request id. It is dropped without a log before
     * init.
     */
    public void getHistoryQA(HistoryQARequest historyQARequest) {
        if (TextUtils.isEmpty(this.uniqueId)) {
            return;
        }
        setCommonRequest(historyQARequest, WelreVikAgentUtils.randomRequestId());
        aigcServiceProxy.getHistoryQA(historyQARequest);
    }

    public void handleYoYoReadingFinish(String str, String str2, String str3) {
    }

    /**
     * Converts the card URI back to its webViewId before asking the adapter to hide that card's
     * toolbar.
     */
    public void hideToolbar(String uri) {
        if (cardAdapter == null) {
            return;
        }
        cardAdapter.hideToolbar(WelreVikAgentUtils.getWebViewIdFromUri(uri));
    }

    @Override
    public void init(ServiceConfig serviceConfig) {
        // An existing cardAdapter is reused, so a repeated init keeps the cards already created.
        AgentProxy agent = this;
        if (cardAdapter == null) {
            // Each finished card request bumps the host's unread count by 1 through the current
            // listener.
            cardAdapter = new CardAdapter(reason -> {
                LogUtils.info(TAG, "CardAdapter#ICardCallback#onRequestFinished(), request finished. reason = " + reason);
                if (agent.yoYoAgentListener != null) {
                    agent.yoYoAgentListener.onUnreadCountChange(1);
                }
            }, serviceConfig.getContext());
        }
        // The consent gate decides whether reInit runs now or has to wait for a consent screen.
        isAllowFileServicePrivacy(serviceConfig);
    }

    /**
     * Returns the availability flag from WelreVikAgentUtils unchanged. The context argument is not
     * read.
     */
    public boolean isAvailable(Context context) {
        boolean isAvailable = WelreVikAgentUtils.isAvailable();
        LogUtils.info(TAG, "AgentProxy#isAvailable(), result = " + isAvailable);
        return isAvailable;
    }

    public boolean isShowAgentCard(String filePath) {
        return false;
    }

    @Override
    public void onBindView(BindInfo bindInfo) {

    }

    /**
     * Builds one WebView with its own presenter. The presenter's fields (prompt type and last
     * mind-map file name) therefore belong to that single WebView. cardAdapter must already exist,
     * since the file type is read from its current path; init(ServiceConfig) is what creates it.
     */
    public View onCreateView(ContextHolder contextHolder) {
        IJsPresenter iJsPresenter = new IJsPresenter() {

            // Set by onStartQuestion. cancelRequest uses it to tag the cancel report, and drops
            // cancels that come before any question.
            private String currentPromptType;
            // Name of the last mind map saved from this WebView. The save dialog offers it again
            // while that file still exists.
            String lastMindFileName;

            // Remembers the saved file name so the next mindmap_save can refer to it.
            private final ISaveMindCallback saveMindCallback = new ISaveMindCallback() {
                @Override
                public void onSuccess(String fileName) {
                    lastMindFileName = fileName;
                }
            };

            @Override
            public void cancelRequest(CancelRequest cancelRequest) {
                String filePath = cancelRequest.getFilePath();
                // A file path ending in "_cancel" is forwarded straight away, with no report and
                // no prompt type needed.
                if (!TextUtils.isEmpty(filePath) && filePath.endsWith("_cancel")) {
                    AgentProxy.this.cancelRequest(cancelRequest);
                    return;
                }
                // With no question started in this WebView, the cancel is neither reported nor
                // forwarded.
                if (currentPromptType == null) {
                    LogUtils.error(TAG, "currentPromptType is null");
                    return;
                }
                DataReportUtil.reportCancelRequest(AigcApplication.getAppContext(), currentPromptType,
                        cancelRequest.getFilePath(), -1);
                AgentProxy.this.cancelRequest(cancelRequest);
            }

            @Override
            public void generatePPT(WpsPPTOfficeRequest wpsPPTOfficeRequest) {
                long requestId = WelreVikAgentUtils.randomRequestId();
                AgentProxy.this.setCommonRequest(wpsPPTOfficeRequest, requestId);
                LogUtils.info(TAG, "JsAndroidBridge#generatePPT(), request: " + wpsPPTOfficeRequest);
                AgentProxy.this.aigcServiceProxy.generatePPT(wpsPPTOfficeRequest);
            }

            @Override
            public String getQuoteType() {
                return "";
            }

            @Override
            public void jsLoadFinish(String question) {
                LogUtils.info(TAG, "JsAndroidBridge#jsLoadFinish(), type = " + question);
                // Page load completion lifts the keep-screen-on state.
                AgentProxy.this.cancelKeepScreenOn();
            }

            @Override
            public void loadHistory(HistoryQARequest historyQARequest) {
                // Marks the request to be resolved by WebView id before handing it to
                // getHistoryQA, which still requires uniqueId.
                historyQARequest.setByWebViewId(true);
                LogUtils.info(TAG, "JsAndroidBridge#loadHistory(), request: " + historyQARequest);
                AgentProxy.this.getHistoryQA(historyQARequest);
            }

            @Override
            public void onJsProcessAction(final String actionJson, final String webViewId) {
                try {
                    CardRequest cardRequest = AgentProxy.this.cardAdapter.getCardRequest(webViewId);
                    if (cardRequest == null) {
                        LogUtils.error(TAG, "onJsProcessAction(), identityUuidCode = " + webViewId
                                + ", cardRequest is null. actionJson = " + actionJson);
                        return;
                    }
                    JSONObject actionJsonObj = new JSONObject(actionJson);
                    int action = actionJsonObj.getInt("action");
                    // Action 1 arrives often, so it is logged only further down, when the height
                    // actually changes.
                    if (action != 1) {
                        LogUtils.info(TAG, "JsAndroidBridge#onJsProcessAction(), action = "
                                + action + ", actionJson = " + actionJson + ", identityUuidCode = " + webViewId);
                    }
                    JSONObject paramsJsonObj = actionJsonObj.getJSONObject("params");
                    switch (action) {
                        case 1:
                            // elementHeight is compared in the page's own units against the stored
                            // value. For example, a stored 120 and an incoming 120 return without
                            // any layout work. Only a changed value is converted with dp2px and
                            // applied, and the listener receives the converted height.
                            final int elementHeight = paramsJsonObj.getInt("elementHeight");
                            Threads.postMain(() -> {
                                if (elementHeight == cardRequest.getWebViewHeight()) {
                                    return;
                                }
                                cardRequest.setWebViewHeight(elementHeight);
                                LogUtils.info(TAG, "JsAndroidBridge#onJsProcessAction(), action = " + action
                                        + ", actionJson = " + actionJson + ", identityUuidCode = " + webViewId);
                                final int height = Dimensions.dp2px(elementHeight);
                                CardWebView webView = cardRequest.getWebView();
                                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                                layoutParams.height = height;
                                webView.setLayoutParams(layoutParams);
                                if (yoYoAgentListener == null) {
                                    return;
                                }
                                yoYoAgentListener.onStatusChange(cardRequest.getUri(), height);
                            });
                            return;
                        // Opens the current file in another app. "open_only" targets the office
                        // package's dispatch activity; every other userIntent goes to the
                        // file-service preview with the intent passed as an extra. Read permission
                        // on the URI is granted to the target package before launch.
                        case 2:
                            Uri uri = cardAdapter.getCurrentFileUri();
                            if (uri == null) {
                                return;
                            }
                            String userIntent = paramsJsonObj.getString("userIntent");
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (userIntent.equals("open_only")) {
                                    intent.setClassName("com.hihonor.hnoffice", "com.yozo.DispatchActivity");
                                    AigcApplication.getAppContext().grantUriPermission("com.hihonor.hnoffice", uri,
                                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    // 其余意图跳转文件服务预览页
                                    uri.buildUpon().authority("com.hihonor.fileservice.share.fileprovider");
                                    intent.putExtra("fileUri", uri);
                                    intent.putExtra("from", AigcApplication.getAppContext().getPackageName());
                                    intent.setClassName(DOCUMENT_KIT_PACKAGE_NAME, DOCUMENT_KIT_ACTIVITY_NAME);
                                    intent.putExtra("action_type", 1);
                                    intent.putExtra("intent", userIntent);
                                    AigcApplication.getAppContext().grantUriPermission(DOCUMENT_KIT_PACKAGE_NAME,
                                            uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                intent.setData(uri);
                                // The activity is started through the host listener. Without one
                                // nothing opens, but the open is still reported.
                                if (yoYoAgentListener != null) {
                                    yoYoAgentListener.startActivity(intent);
                                }
                                DataReportUtil.reportOpenHnOffice(AigcApplication.getAppContext(), intent);
                                return;
                            } catch (Exception e) {
                                LogUtils.error(TAG, "openFileByUri error");
                                return;
                            }
                        case 3:
                            // The page position is sent on the main thread to both the host
                            // listener and the adapter for this card.
                            final int pageNum = paramsJsonObj.getInt("position");
                            Threads.postMain(() -> {
                                if (yoYoAgentListener != null) {
                                    yoYoAgentListener.onProgressUpdate(cardRequest.getUri(), pageNum);
                                }
                                if (cardAdapter != null) {
                                    cardAdapter.onPageChanged(cardRequest.getWebViewId(), pageNum);
                                }
                            });
                            return;
                        case 4:
                            // Expects two [x, y] pairs. For example, [[10,20],[110,80]] becomes
                            // Rect(dp2px(10), dp2px(20), dp2px(110), dp2px(80)). Any other shape
                            // clears the touch rectangle with null.
                            JSONArray messagesArr = paramsJsonObj.getJSONArray("rect");
                            CardWebView webView = cardRequest.getWebView();
                            if (messagesArr.length() != 2) {
                                webView.setTouchRect(null);
                                return;
                            }
                            JSONArray locationA = messagesArr.getJSONArray(0);
                            JSONArray locationB = messagesArr.getJSONArray(1);
                            if (locationA.length() == 2 && locationB.length() == 2) {
                                webView.setTouchRect(new Rect(
                                        Dimensions.dp2px(locationA.getInt(0)),
                                        Dimensions.dp2px(locationA.getInt(1)),
                                        Dimensions.dp2px(locationB.getInt(0)),
                                        Dimensions.dp2px(locationB.getInt(1))));
                            } else {
                                webView.setTouchRect(null);
                            }
                            return;
                        default:
                            throw new IllegalStateException("Unexpected value: " + action);
                    }
                } catch (JSONException e) {
                    LogUtils.error(TAG, "onJsProcessAction error: " + e);
                }
            }

            @Override
            public void processMessageAction(String messageJson, String messageType, String action,
                    String imgUrls) {
                // The imgUrls argument is logged as the card id, and mindmap_show below passes it
                // to recordLastMindCard in that same role.
                LogUtils.info(TAG, "JsAndroidBridge#processMessageAction(), action: " + action
                        + ", messageType = " + messageType + ", identityUuidCode = " + imgUrls + ", messageJson = "
                        + LogUtils.encodeValueForPrivacyProtect(messageJson));
                Threads.postMain(() -> {
                    // Actions other than the five listed cases fall through the switch and are
                    // ignored.
                    switch (action) {
                        // Sending is left to the host listener, which gets the message JSON, type
                        // and action unchanged.
                        case "sender":
                            Threads.postMain(() -> {
                                if (yoYoAgentListener != null) {
                                    yoYoAgentListener.processMessageAction(messageJson, messageType, action);
                                }
                            });
                            break;
                        case "mindmap_save":
                            Threads.postMain(() -> {
                                // The suggested name is built from the current document's file
                                // name.
                                String fileName = FileUtil.getMindFileName(
                                        FileUtil.getFileName(cardAdapter.getCurrentFilePath()));
                                // The previous name is offered only if it is non-empty and its
                                // file still exists on disk; otherwise an empty string is passed.
                                if (!TextUtils.isEmpty(lastMindFileName)
                                        && FileUtil.isExist(FileUtil.getMindFilePath(lastMindFileName))) {
                                    DialogUtils.showMindMapSaveDialog(AigcApplication.getAppContext(), lastMindFileName,
                                            fileName, messageJson, messageType, action, saveMindCallback);
                                } else {
                                    DialogUtils.showMindMapSaveDialog(AigcApplication.getAppContext(), "",
                                            fileName, messageJson, messageType, action, saveMindCallback);
                                }
                            });
                            break;
                        case "mindmap_show":
                            // Records the card and stores the map data before starting
                            // MindMapActivity, which is given only the document's file name.
                            Threads.postMain(() -> {
                                cardAdapter.recordLastMindCard(imgUrls, messageJson);
                                MindDataHolder.updateMindData(AigcApplication.getAppContext(), messageJson);
                                final Intent intent = MindMapActivity.newIntent(
                                        FileUtil.getFileName(cardAdapter.getCurrentFilePath()));
                                if (yoYoAgentListener != null) {
                                    yoYoAgentListener.startActivity(intent);
                                }
                            });
                            break;
                        // Share and copy go unchanged to the host listener, the same way sender
                        // does.
                        case "share":
                        case "mindmap_copy":
                            Threads.postMain(() -> {
                                if (yoYoAgentListener != null) {
                                    yoYoAgentListener.processMessageAction(messageJson, messageType, action);
                                }
                            });
                            break;
                    }
                });
            }

            @Override
            public void processNoteMeetingAction(String messageJson, String messageType, String action) {
                LogUtils.info(TAG, "JsAndroidBridge#processNoteMeetingAction() , messageType "
                        + messageType + ", action " + action);
            }

            @Override
            public void reportBigData(String data, String event, String identityUuidCode) {
                LogUtils.info(TAG, "JsAndroidBridge#reportBigData(), data = "
                        + LogUtils.encodeValueForPrivacyProtect(data)
                        + ", event = " + event
                        + ", identityUuidCode = " + identityUuidCode);
                // Dislike events get their own report, plus a card-side response on the main
                // thread. Every other event goes to the generic report.
                if (TextUtils.equals("dislike", event)) {
                    DataReportUtil.reportYoYoUnLikeData(AigcApplication.getAppContext(), data, 1);
                    Threads.postMain(() -> cardAdapter.responseDisLike(identityUuidCode, data));
                } else {
                    DataReportUtil.reportBigData(AigcApplication.getAppContext(), data,
                            event, true, false);
                }
                // Every event, dislike included, also goes to the host listener and to the card
                // adapter.
                Threads.postMain(() -> {
                    if (yoYoAgentListener != null) {
                        yoYoAgentListener.processMessageAction("", "", event);
                    }
                    if (cardAdapter != null) {
                        cardAdapter.onEvent(identityUuidCode, event);
                    }
                });
            }

            @Override
            public void saveHistory(SaveHistoryQARequest saveHistoryQARequest) {
                // The card cache is updated on the main thread, while the save request goes to the
                // service at once through saveHistoryQA, which drops it before init.
                LogUtils.info(TAG, "JsAndroidBridge#saveHistory(), request: " + saveHistoryQARequest);
                Threads.postMain(() -> {
                    if (cardAdapter != null) {
                        cardAdapter.saveHistoryData(saveHistoryQARequest.getWebViewId(),
                                saveHistoryQARequest.getHistoryQAJson());
                    }
                });
                AgentProxy.this.saveHistoryQA(saveHistoryQARequest);
            }

            @Override
            public void setFreeze(String position, boolean needFreeze) {
                // Only an unfreeze does anything: it sets the host unread count to 1.
                if (needFreeze) {
                    return;
                }
                LogUtils.info(TAG, "JsAndroidBridge#setFreeze(), position = " + position + ", needFreeze = "
                        + needFreeze);
                Threads.postMain(() -> {
                    if (yoYoAgentListener != null) {
                        yoYoAgentListener.onUnreadCountChange(1);
                    }
                });
            }

            @Override
            public void showErrorMsgInAndroid(String message, String webViewId) {
                // The error is shown only if this webViewId still maps to a card.
                Threads.postMain(() -> {
                    if (cardAdapter != null) {
                        CardRequest cardRequest = cardAdapter.getCardRequest(webViewId);
                        if (cardRequest != null) {
                            AgentProxy.this.cardAdapter.showError(cardRequest, message, "otherError");
                        }
                    }
                });
            }

            @Override
            public void startQuestion(DocumentQARequest documentQARequest) {
                // onStartQuestion fills in the request before it is stamped and sent, so the
                // service sees those fixed settings.
                onStartQuestion(documentQARequest);
                LogUtils.info(TAG, "JsAndroidBridge#startQuestion(), request: " + documentQARequest);
                AgentProxy.this.startDocumentQA(documentQARequest);
            }

            @Override
            public void startQuestionAgain(DocumentQARequest documentQARequest) {
                // Same preparation as startQuestion, but sent with the retry flag set to true.
                onStartQuestion(documentQARequest);
                LogUtils.info(TAG, "JsAndroidBridge#startQuestionAgain(), request: " + documentQARequest);
                AgentProxy.this.startDocumentQAAgain(documentQARequest);
            }

            private void onStartQuestion(DocumentQARequest documentQARequest) {
                // Card status is reset on the main thread: answer stream to 0, request to 1, and
                // the host unread count to 0. These updates may run after the request below has
                // already been sent.
                Threads.postMain(() -> {
                    if (cardAdapter != null) {
                        cardAdapter.putAnswerStreamStatus(documentQARequest.getWebViewId(), 0);
                        cardAdapter.putRequestStatus(documentQARequest.getWebViewId(), 1);
                    }
                    if (yoYoAgentListener != null) {
                        yoYoAgentListener.onUnreadCountChange(0);
                    }
                });
                // Fixed values are applied to every question from this WebView, replacing whatever
                // the page supplied for these fields.
                documentQARequest.setWordLimit(800);
                documentQARequest.setNeedFollowUp(true);
                documentQARequest.setBusinessType(2);
                documentQARequest.setTranslateAgreedStatus(true);
                // Recorded so a later cancel from this WebView can be reported with the prompt
                // type.
                currentPromptType = documentQARequest.getPromptType();
            }

            @Override
            public void windowJsBridgeLoadFinish(String webViewId) {
                LogUtils.info(TAG, "JsAndroidBridge#windowJsBridgeLoadFinish(), identityUuidCode = " + webViewId);
                // Tells the adapter on the main thread that this card's page bridge is ready.
                Threads.postMain(() -> {
                    if (cardAdapter != null) {
                        cardAdapter.onJsLoadFinish(webViewId);
                    }
                });
            }
        };
        JsAndroidBridge androidJsInterface = new JsAndroidBridge(iJsPresenter);
        LogUtils.info(TAG, "onCreateView(), create a WebView. uniqueId = " + this.uniqueId);
        // The final argument 1 is passed unchanged to createWebView.
        return WelreVikAgentUtils.createWebView(contextHolder.getContext(), androidJsInterface,
                FileUtil.getFileType(cardAdapter.getCurrentFilePath()), 1);
    }

    @Override
    public void onDetachedFromWindow(DetachInfo detachInfo) {

    }

    /**
     * Null-safe delegate to the adapter's screen-size handling. Does nothing before
     * init(ServiceConfig).
     */
    public void onScreenSizeChanged() {
        if (cardAdapter == null) {
            return;
        }
        cardAdapter.onScreenSizeChanged();
    }

    @Override
    public void onViewRecycled(BindInfo bindInfo) {

    }

    public void pause() {
        // Before init there is no service proxy, so pause only logs a warning.
        if (TextUtils.isEmpty(this.uniqueId)) {
            LogUtils.warn(TAG, "pause(): AIGC NOT INIT. Please init it first.");
            return;
        }
        LogUtils.info(TAG, "pause()");
        aigcServiceProxy.pause();
    }

    /**
     * Stores the host listener and passes it to the proxy only if one already exists. A proxy
     * created later by init does not get it from this method.
     */
    @Override
    public void registerListener(ChatActionListener chatActionListener) {
        this.yoYoAgentListener = chatActionListener;
        LogUtils.info(TAG, "registerListener()");
        if (aigcServiceProxy != null) {
            aigcServiceProxy.setYoYoAgentListener(yoYoAgentListener);
        }
    }

    public void registerYoYoReadingListener(ChatActionListener chatActionListener) {
    }

    /**
     * Refreshes the mind-map message on the adapter first, then resumes the service. Both are
     * skipped before init.
     */
    public void resume() {
        if (TextUtils.isEmpty(this.uniqueId)) {
            LogUtils.warn(TAG, "resume(): AIGC NOT INIT. Please init it first.");
            return;
        }
        LogUtils.info(TAG, "resume()");
        if (cardAdapter != null) {
            cardAdapter.tryToRefreshMindMessage();
        }
        aigcServiceProxy.resume();
    }

    /**
     * Used by the presenter's saveHistory. Stamps the request with a fresh id and sends it; before
     * init it only logs a warning.
     */
    public void saveHistoryQA(SaveHistoryQARequest saveHistoryQARequest) {
        if (TextUtils.isEmpty(this.uniqueId)) {
            LogUtils.warn(TAG, "saveHistoryQA(): AIGC NOT INIT. Please init it first.");
            return;
        }
        setCommonRequest(saveHistoryQARequest, WelreVikAgentUtils.randomRequestId());
        aigcServiceProxy.saveHistory(saveHistoryQARequest);
    }

    public ChatAnswer sendQuestion(QuestionInfo question) {
        if (cardAdapter.isNoFile()) {
            LogUtils.info(TAG, "sendQuestion no file");
        }
        LogUtils.info(TAG, "sendQuestion(), Receive a question from YOYO, uniqueId = " + uniqueId
                + ", question = " + LogUtils.encodeValueForPrivacyProtect(question.getQuestion()));
        return null;
    }

    /**
     * android本地接口，设置AIGC回调
     *
     * @param agentCallback
     */
    public void setAgentCallback(AgentCallback agentCallback) {
        // Without a proxy the callback is dropped, so this must be called after init.
        if (aigcServiceProxy != null) {
            aigcServiceProxy.setAgentCallback(agentCallback);
        } else {
            LogUtils.error(TAG, "setAgentCallback aigcServiceProxy is null.");
        }
    }

    /**
     * Tells the next privacy check that it follows the AI document policy screen.
     */
    public void setFromAIDocBroadcast(boolean bIsFromAIDocBroadcast) {
        this.isFromAIDocBroadcast = bIsFromAIDocBroadcast;
    }

    /**
     * Tells the next privacy check that it follows the file-service screen.
     */
    public void setIsFromFileServiceBroadcast(boolean isFromFileServiceBroadcast) {
        this.isFromFileServiceBroadcast = isFromFileServiceBroadcast;
    }

    /**
     * 设置唯一码
     *
     * @param uniqueId
     */
    public void setUniqueId(String uniqueId) {
        // Replaces the session key directly. A non-empty value makes later init calls return early
        // and enables the uniqueId-guarded request methods without creating a service proxy.
        this.uniqueId = uniqueId;
    }

    public void showErrorInWebView(Bundle bundle) {
    }

    /**
     * First-time question: stamped with a random id and sent with the retry flag false. Dropped
     * before init.
     */
    public void startDocumentQA(DocumentQARequest documentQARequest) {
        if (TextUtils.isEmpty(this.uniqueId)) {
            return;
        }
        setCommonRequest(documentQARequest, WelreVikAgentUtils.randomRequestId());
        aigcServiceProxy.startQuestion(documentQARequest, false);
    }

    /**
     * Retry of a question: same as startDocumentQA but sent with the retry flag true.
     */
    public void startDocumentQAAgain(DocumentQARequest documentQARequest) {
        if (TextUtils.isEmpty(this.uniqueId)) {
            return;
        }
        setCommonRequest(documentQARequest, WelreVikAgentUtils.randomRequestId());
        aigcServiceProxy.startQuestion(documentQARequest, true);
    }

    public void startFullTranslation(Bundle bundle, YoYoInterfaceCallback yoYoInterfaceCallback) {
        // Unlike most request methods, this also checks the proxy, so it is safe to call after
        // destroy.
        if (TextUtils.isEmpty(this.uniqueId) || aigcServiceProxy == null) {
            return;
        }
        if (bundle != null) {
            // uniqueId is written under "path", overwriting any value already there. A null bundle
            // is forwarded as it is.
            bundle.putString("path", this.uniqueId);
        }
        aigcServiceProxy.startFullTranslation(bundle, yoYoInterfaceCallback);
    }

    /**
     * Stamped and sent like the other requests; dropped before init.
     */
    public void startTextTranslation(TranslationRequest translationRequest) {
        if (TextUtils.isEmpty(this.uniqueId)) {
            return;
        }
        setCommonRequest(translationRequest, WelreVikAgentUtils.randomRequestId());
        aigcServiceProxy.startTextTranslation(translationRequest);
    }


    public void startYoYoReadQuestion(Bundle bundle) {
    }

    /**
     * Removes the receiver using the context it was registered with. If it was never registered,
     * the IllegalArgumentException is logged, and the field is nulled either way.
     * yoYoReceiverContext is left set; destroy clears it.
     */
    public void unregisterYoYoConversationReceiver(Context context) {
        if (yoYoConversationReceiver != null) {
            try {
                context.unregisterReceiver(yoYoConversationReceiver);
            } catch (IllegalArgumentException exception) {
                LogUtils.error(TAG, "Receiver not registered");
            }
            yoYoConversationReceiver = null;
        }
    }

    /**
     * Null-safe delegate; the model type is dropped before init.
     */
    public void updateOpenQAModel(String modelType) {
        if (aigcServiceProxy == null) {
            return;
        }
        aigcServiceProxy.updateOpenQAModel(modelType);
    }

    @Override
    public void uploadDocument(UploadInfo uploadInfo) {
        realUploadDocument(uploadInfo);
    }

    private void realUploadDocument(UploadInfo uploadInfo) {
        LogUtils.info(TAG, "all privacy allowed, start upload document");
    }

    /**
     * Passes straight to the proxy once initialized; there is no request object to stamp.
     */
    public void uploadFrontFile() {
        if (TextUtils.isEmpty(this.uniqueId)) {
            LogUtils.warn(TAG, "uploadFrontFile(): AIGC NOT INIT. Please init it first.");
            return;
        }
        aigcServiceProxy.uploadFrontFile();
    }

    /**
     * The proxy null check is needed even with uniqueId set, because setUniqueId can set the key
     * without creating a proxy.
     */
    public void cancelRequest(CancelRequest cancelRequest) {
        if (TextUtils.isEmpty(this.uniqueId)) {
            LogUtils.warn(TAG, "cancelRequest(): AIGC NOT INIT. Please init it first.");
            return;
        }
        setCommonRequest(cancelRequest, WelreVikAgentUtils.randomRequestId());
        if (aigcServiceProxy != null) {
            aigcServiceProxy.cancelRequest(cancelRequest);
        }
    }

    /**
     * Stamped with a fresh random id and sent to the service to clear the conversation. Before
     * init it only logs a warning.
     */
    public void clearConversation(ClearRequest clearRequest) {
        if (TextUtils.isEmpty(this.uniqueId)) {
            LogUtils.warn(TAG, "clearConversation(): AIGC NOT INIT. Please init it first.");
            return;
        }
        setCommonRequest(clearRequest, WelreVikAgentUtils.randomRequestId());
        aigcServiceProxy.clearConversation(clearRequest);
    }

    /**
     * Sends the document upload request to the service with a fresh random id; dropped before
     * init.
     */
    public void uploadDocument(UploadDocumentRequest uploadDocumentRequest) {
        if (TextUtils.isEmpty(this.uniqueId)) {
            return;
        }
        setCommonRequest(uploadDocumentRequest, WelreVikAgentUtils.randomRequestId());
        aigcServiceProxy.uploadDocumentToLLM(uploadDocumentRequest);
    }

    /**
     * 初始化AIGC
     *
     * @param initRequest AIGC初始化参数，具体参数含义详见 {@link InitRequest}
     */
    public void init(InitRequest initRequest, AndroidJsInterface iNoteMeeting) {
        // Same as the three-argument init with no event listener, so service events are not
        // forwarded anywhere by this class.
        init(initRequest, iNoteMeeting, null);
    }

    /**
     * 初始化AIGC
     *
     * @param initRequest AIGC初始化参数，具体参数含义详见 {@link InitRequest}
     * @param listener    回调接口，用于接收AIGC主动上报的消息或事件。
     */
    public void init(InitRequest initRequest, AndroidJsInterface iNoteMeeting, IAigcListener listener) {
        // Initialization happens only once. Calling again before destroy changes nothing.
        if (!TextUtils.isEmpty(this.uniqueId)) {
            return;
        }
        String filePath = initRequest.getFilePath();
        // With no file path the key is made unique per call. For example, businessTag "summary"
        // gives "summary_" followed by a random UUID. With a path, the path itself is the key, so
        // the same file maps to the same uniqueId.
        if (TextUtils.isEmpty(filePath)) {
            this.uniqueId = initRequest.getBusinessTag() + '_' + UUID.randomUUID();
        } else {
            this.uniqueId = filePath;
        }
        LogUtils.info(TAG, "start init, businessTag = " + initRequest.getBusinessTag()
                + ", uniqueId = " + this.uniqueId);
        // Runs after uniqueId is assigned so the init request carries it.
        setCommonRequest(initRequest, WelreVikAgentUtils.randomRequestId());
        // The current cardAdapter is handed over, which is null when this init is called without
        // init(ServiceConfig) running first.
        aigcServiceProxy = new AIGCServiceProxy(initRequest, iNoteMeeting, listener, cardAdapter);
        // Starts the service connection right after the proxy is created.
        checkStateAndStart();
    }
}
