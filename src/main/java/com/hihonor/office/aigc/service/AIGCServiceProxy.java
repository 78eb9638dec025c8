/*
 * Connects the app's web chat views to a remote AI generation service and routes its results back
 * to them. It binds the service, or gets an in-process global service when GlobalCallUtil says no
 * binding is needed, then registers a callback and runs a ServiceStateMachine through bind, init,
 * conversation and upload stages before questions are sent. Questions that arrive before the
 * machine is ready wait in a QuestionCache, which sends them later through mQuestionCacheCallback.
 * Service callbacks arrive as Bundles and are wrapped in result beans. They are routed by web view
 * id to an AndroidJsInterface and to the IAigcListener cache, with UI work posted to the main
 * thread, while PPT results are dispatched by request type and a screen wake lock is held while
 * requests run.
 */
package com.hihonor.office.aigc.service;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hihonor.fileservice.IAIGCCallBack;
import com.hihonor.fileservice.IAIGCService;
import com.hihonor.fileservice.global.Utils.GlobalCallUtil;
import com.hihonor.fileservice.global.aigc.AIGCService;
import com.hihonor.fileservice.global.interfaces.IAIGCCallBackGlobal;
import com.hihonor.fileservice.global.interfaces.IAIGCServiceGlobal;
import com.hihonor.office.aigc.AigcApplication;
import com.hihonor.office.aigc.R;
import com.hihonor.office.aigc.constant.TemplateIdConstants;
import com.hihonor.office.aigc.correction.StreamingJsonParser;
import com.hihonor.office.aigc.note.AgentCallback;
import com.hihonor.office.aigc.service.bean.JsErrorInfo;
import com.hihonor.office.aigc.service.bean.UserIntent;
import com.hihonor.office.aigc.service.bean.base.BaseAIRequest;
import com.hihonor.office.aigc.service.bean.base.BaseAIResult;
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
import com.hihonor.office.aigc.service.bean.result.HistoryQAResult;
import com.hihonor.office.aigc.service.bean.result.InitResult;
import com.hihonor.office.aigc.service.bean.result.RequestAcceptResult;
import com.hihonor.office.aigc.service.bean.result.TranslationResult;
import com.hihonor.office.aigc.service.bean.result.UploadDocumentResult;
import com.hihonor.office.aigc.service.bean.result.WpsPPTOfficeResult;
import com.hihonor.office.aigc.service.card.CardAdapter;
import com.hihonor.office.aigc.service.card.CardRequest;
import com.hihonor.office.aigc.service.card.IAigcListener;
import com.hihonor.office.aigc.test.Test;
import com.hihonor.office.aigc.ui.PptPreviewActivity;
import com.hihonor.office.aigc.ui.PptTemplateActivity;
import com.hihonor.office.aigc.ui.PptUpdateActivity;
import com.hihonor.office.aigc.util.AIServiceResponseUtil;
import com.hihonor.office.aigc.util.CommonUtils;
import com.hihonor.office.aigc.util.DataReportUtil;
import com.hihonor.office.aigc.util.JsonUtils;
import com.hihonor.office.aigc.util.LogUtils;
import com.hihonor.office.aigc.util.Threads;
import com.hihonor.office.aigc.web.AndroidJsInterface;
import com.hihonor.office.aigc.yozo.YoYoInterfaceCallback;
import com.hihonor.uikit.hnsnackbar.widget.HnSnackBar;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;

import app.chat.ChatActionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class AIGCServiceProxy {
    /**
     * Package of the remote service. It is the bind target, the package granted read access to
     * content URIs before an upload, and the package that hosts the preview activity opened by
     * handleOpenRequest.
     */
    private static final String PKG_AI_SERVICE = "com.hihonor.fileservice";

    /**
     * Intent action that, together with PKG_AI_SERVICE, selects the service that bindService
     * binds.
     */
    private static final String ACTION_AI_SERVICE = "com.hihonor.filservice.intelligent.aidl";

    private static final String TAG = "AIGCServiceProxy";

    /**
     * Tag under which the screen wake lock is created in keepScreenOn.
     */
    private static final String AI_WAKE_LOCK_TAG = "hnOffice:aigcWakeLockTag";

    /**
     * Millisecond step of the simulated download progress loop, and the pause before the dialog
     * closes after a successful download. Worked: 99 steps of 50 ms take about 4.95 seconds to go
     * from 0% to 99%.
     */
    private static final int DELAY_MILLIS = 50;

    /**
     * Position marker for the final chunk of an answer. Every error and non-streamed result is
     * cached with this position.
     */
    private static final String END = "end";

    /**
     * Position given to each drained correction JSON object except the last one, which gets END.
     */
    private static final String MID = "mid";

    /**
     * Static, so it is shared by every proxy instance. handleOnPPTGenerated sets it on every PPT
     * callback, and it is cleared by request types 11, 25 and 6, by the type 22 error path, and by
     * release.
     */
    public static boolean isPptDoing;

    /**
     * Upper bound for each wake lock acquire: 2 * 60 * 1000 = 120000 ms. The lock lapses after two
     * minutes even if no release runs.
     */
    private static final long WAKE_LOCK_TIMEOUT = 2 * 60 * 1000l;

    /**
     * Delay before the posted release runnable drops the wake lock: 15 * 1000 = 15000 ms. A
     * keepScreenOn call inside this window cancels the pending release.
     */
    private static final long WAKE_LOCK_RELEASE_DELAY = 15 * 1000;

    /**
     * Intent code whose streamed answers go through mJsonStreamParser and reach the page as
     * complete JSON objects.
     */
    private static final String CORRECTION = "correction";

    /**
     * Answer caches keyed by web view id. pause starts buffering streamed chunks in them and
     * resume flushes them to the matching bridge.
     */
    private final HashMap<String, AnswerCache> answerCacheMap = new HashMap<>();

    /**
     * Raw connection flag, set on bind success and cleared on disconnect. isAigcServiceConnected()
     * also requires the service handle for the current mode to be non-null.
     */
    private boolean isAigcServiceConnected = false;

    /**
     * Maps each web view id to its JS bridge. Callbacks find their page through getJsInterface
     * using the web view id carried by the result.
     */
    private final        HashMap<String, AndroidJsInterface> jsInterfaceHashMap      = new HashMap<>();
    /**
     * Sent with initAIGC and addCallback, and its unique id registers and unregisters the
     * old-style callback. uploadFrontFile(Uri) replaces its file URI.
     */
    private final InitRequest          initRequest;
    /**
     * Conversation id from the last successful start-conversation result. It is attached to
     * history get and save requests and reset to "" by release.
     */
    private       String               currentConversationId                       = "";
    /**
     * True until the first answer or translation result has been reported. It is passed to
     * reportFirstBigData and then set false, and release sets it back to true.
     */
    private       boolean              isFirstQAFlag                               = true;
    /**
     * Set true when a question or translation starts. The first result reports timing and clears
     * it, so only one report is made per question.
     */
    private       boolean              isQAFlag                                    = true;
    /**
     * Set by pause and resume. A binder death triggers a reconnect only while this is true.
     */
    private       boolean              isForeground;
    private       AgentCallback        mAgentCallback;
    private       ServiceStateMachine  mServiceStateMachine;
    private       ServiceState         mServiceState;
    private       QuestionCache        mQuestionCache;
    private       YoYoInterfaceCallback mYozoCallBack;
    /**
     * Holds a System.currentTimeMillis() value, stamped by every setQAFlag call. It is used as the
     * start time in reports and follow-up callbacks.
     */
    private       long                 startQuestionMinutes                        = 0;
    /**
     * Character length of the last question text, passed to onShowFollowUp.
     */
    private       int                  questionCount                               = 0;
    /**
     * Linked to the service binder in onServiceConnected and unlinked in
     * onAigcServiceDisconnected.
     */
    private final BinderDeathRecipient mRecipient                                  = new BinderDeathRecipient();
    private       Uri                  currentFileUri;
    private       IAIGCService         aigcService;
    private       IAIGCServiceGlobal   mAIGCServiceGlobal;
    /**
     * Only the value "1" turns on fallback model selection in startQuestionToService. Any other
     * value sends model "0".
     */
    private       String               deepSeekSwitch                              = "0";
    private final HashMap<String, FileUploadResult> fileUploadStatus            = new HashMap<>();

    /**
     * Records which web view asked for each PPT id in generatePPT. Progress callbacks that carry
     * an empty web view id can then still be cached under the right view.
     */
    private final HashMap<String, String>           pptIdAndWebviewId           = new HashMap<>();

    private ChatActionListener yoYoAgentListener;
    private final IAigcListener aigcListener;

    private PowerManager mPowerManager;

    private PowerManager.WakeLock mWakeLock;

    /**
     * Posted by unKeepScreenOn. The isHeld check skips a lock that has already timed out or been
     * released.
     */
    private final Runnable mWakeLockReleaseRunnable = new Runnable() {
        @Override
        public void run() {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
                LogUtils.info(TAG, "unKeepScreenOn release");
            }
        }
    };

    /**
     * Binder of the bound service. It is handed to the PPT activities and unlinked from the death
     * recipient on disconnect. It stays null in the non-binding mode, which never sets it.
     */
    private IBinder aigcBinder;

    /**
     * Set when the user taps cancel in the download dialog. While set, download-finished (14) and
     * open (6) callbacks are ignored. A new download dialog and release clear it.
     */
    private boolean isPptDownloadCancel = false;

    /**
     * Download progress dialog. It is rebuilt each time request type 24 arrives.
     */
    private AlertDialog dialog;

    private TextView progressPercent;

    private HwProgressBar processBar;

    /**
     * Simulated percent shown in the dialog. startProgressLoop advances it, and it is reset to 0
     * on finish, open, error and outline responses.
     */
    private int downloadProgress;

    /**
     * Created with the Looper of the constructing thread. It drives the progress loop and the
     * delayed dismiss, and pptDownloadDialogDismiss cancels both through
     * removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();

    /**
     * Finds card requests by uuid code, so snackbars for results from YoYo can be shown on the
     * card's web view.
     */
    private CardAdapter cardAdapter;

    /**
     * Fallback bridge used by getJsInterface when a request or result has an empty web view id. It
     * is set by the constructor and by putJsInterface when isGenerateBySelf is true.
     */
    private AndroidJsInterface lastJsInterface;

    /**
     * Fallback id used by getWebViewId. It is set only in the constructor.
     */
    private String             lastWebViewId;

    /**
     * QuestionCache calls this to show an error on the waiting views, or to send a cached question
     * once the state machine is ready. Cached questions are always sent as non-global.
     */
    private final QuestionCache.IQuestionCallback mQuestionCacheCallback = new QuestionCache.IQuestionCallback() {
        @Override
        public void showError(HashSet<String> webViewIds) {
            LogUtils.warn(TAG, "mQuestionCacheCallback showError");
            showOtherError(webViewIds, -1);
        }

        @Override
        public void startQuestion(DocumentQARequest request, boolean isAgain) {
            startQuestionToService(request, isAgain, false);
        }
    };

    /**
     * One parser shared by every web view. It collects correction chunks and is reset after an END
     * chunk is drained.
     */
    StreamingJsonParser mJsonStreamParser = new StreamingJsonParser();

    /**
     * The state machine is built before anything else, since later calls read mServiceState. The
     * first bridge and a new answer cache are registered only when both a web view id and a bridge
     * are given. Otherwise the maps start empty, and in old-service mode getJsInterface and
     * getAnswerCache throw until putJsInterface adds an entry.
     */
    public AIGCServiceProxy(InitRequest initRequest, AndroidJsInterface jsInterface, IAigcListener cacheCallback, CardAdapter adapter) {
        this.currentFileUri = initRequest.getFileUri();
        this.aigcListener = cacheCallback;
        this.cardAdapter = adapter;
        this.initRequest = initRequest;
        initServiceStateMachine();
        String webViewId = initRequest.getWebViewId();
        if (!TextUtils.isEmpty(webViewId) && jsInterface != null) {
            this.lastJsInterface = jsInterface;
            this.lastWebViewId = webViewId;
            jsInterfaceHashMap.put(lastWebViewId, jsInterface);
            answerCacheMap.put(lastWebViewId, new AnswerCache());
        }
    }

    /**
     * Called from resume. It restarts the connection flow only when the service is not connected.
     */
    private void checkServiceStatus() {
        if (isAigcServiceConnected()) {
            return;
        }
        initAIService();
    }

    /**
     * True only for "OVER_LIMIT" or "NO_WORD". handleOnFileUpload reports such failures to the
     * page with the foreground flag false.
     */
    private boolean isFileUploadErrorNeedProcess(String message) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        return "OVER_LIMIT".equals(message) || "NO_WORD".equals(message);
    }

    /**
     * For the old service only one cache may exist, so the sole entry is returned whatever id is
     * asked for. It throws IllegalStateException for more than one entry and NullPointerException
     * for none. For newer services it is a plain lookup that may return null.
     */
    private AnswerCache getAnswerCache(String webViewId) {
        if (WelreVikAgentUtils.isOldAigcService()) {
            Set<String> keys = answerCacheMap.keySet();
            if (keys.size() > 1) {
                throw new IllegalStateException("The Old AigcService Not Support Multi AnswerCache.");
            }
            if (keys.isEmpty()) {
                throw new NullPointerException("The AnswerCache is null.");
            }
            return answerCacheMap.get(keys.iterator().next());
        }
        return answerCacheMap.get(webViewId);
    }

    public static boolean getIsPptDoing() {
        return isPptDoing;
    }

    /**
     * Same single-entry rule and exceptions as getAnswerCache for the old service. For newer
     * services an empty id falls back to lastJsInterface, and an unknown id returns null.
     */
    private AndroidJsInterface getJsInterface(String webViewId) {
        if (WelreVikAgentUtils.isOldAigcService()) {
            Set<String> keys = jsInterfaceHashMap.keySet();
            if (keys.size() > 1) {
                throw new IllegalStateException("The Old AigcService Not Support Multi WebView.");
            }
            if (keys.isEmpty()) {
                throw new NullPointerException("The jsInterface is null.");
            }
            return jsInterfaceHashMap.get(keys.iterator().next());
        } else {
            if (TextUtils.isEmpty(webViewId)) {
                return lastJsInterface;
            }
            return jsInterfaceHashMap.get(webViewId);
        }
    }

    /**
     * A null result or a null or empty id falls back to lastWebViewId.
     */
    private String getWebViewId(BaseAIResult baseAIResult) {
        if (baseAIResult == null || baseAIResult.getWebViewId() == null || Objects.equals(baseAIResult.getWebViewId(), "")) {
            return lastWebViewId;
        }
        return baseAIResult.getWebViewId();
    }

    /**
     * Handles request type 8. Progress text is cached under the result's web view id, or under the
     * id recorded for its PPT id when the result has none, and then sent to the page with type
     * "8". The bridge lookup itself uses the raw id, so an empty id reaches lastJsInterface.
     */
    private void handleChapterDoingResponse(WpsPPTOfficeResult wpsPPTOfficeResult) {
        String wpsGenerateProgress = JsonUtils.getWpsGenerateProgress(wpsPPTOfficeResult);
        Threads.postMain(() -> {
            AndroidJsInterface jsInterface = getJsInterface(wpsPPTOfficeResult.getWebViewId());
            if (jsInterface != null) {

                if (aigcListener != null) {
                    String localWebViewId = wpsPPTOfficeResult.getWebViewId();
                    // The fallback applies only when the PPT id was recorded by generatePPT.
                    // Otherwise an empty id is cached as is.
                    if (TextUtils.isEmpty(localWebViewId) && pptIdAndWebviewId.containsKey(wpsPPTOfficeResult.getPptId())) {
                        localWebViewId = pptIdAndWebviewId.get(wpsPPTOfficeResult.getPptId());
                    }
                    aigcListener.cachePptUrlData(localWebViewId, wpsGenerateProgress, "ppt_wps_waiting_outline");
                }

                // The numeric request type is sent to the page as a string.
                jsInterface.showWpsPPTResponse(wpsGenerateProgress, String.valueOf(8));

            }
            // 保持屏幕常亮
            keepScreenOn();
        });
    }

    /**
     * Handles request type 9. It sends the generated PPT name to the page and schedules the wake
     * lock release.
     */
    private void handleChapterEndResponse(WpsPPTOfficeResult wpsPPTOfficeResult) {
        String wpsGeneratePPTName = JsonUtils.getWpsGeneratePPTName(wpsPPTOfficeResult);
        Threads.postMain(() -> {
            AndroidJsInterface jsInterface = getJsInterface(wpsPPTOfficeResult.getWebViewId());
            if (jsInterface != null) {
                jsInterface.showWpsPPTResponse(wpsGeneratePPTName, String.valueOf(9));
            }
            // 取消屏幕常亮
            unKeepScreenOn();
        });
    }

    /**
     * Handles request type 14 when not cancelled. The dialog shows 100% and closes after
     * DELAY_MILLIS, then the snackbar is chosen by whether the result came from YoYo.
     */
    private void handleDownLoadFinished(WpsPPTOfficeResult wpsPPTOfficeResult) {
        LogUtils.info(TAG, "save success");
        downloadProgress = 0;
        pptDownloadDialogDismiss(true);
        // 弹出底部提示
        if (wpsPPTOfficeResult.isFromYoYo()) {
            showDownLoadFinishedSnackBar(wpsPPTOfficeResult);
        } else {
            showAigcSnackBar(wpsPPTOfficeResult, false);
        }
    }

    /**
     * Handles request type 15. It shows only the saved snackbar and leaves the dialog alone.
     */
    private void handleDownLoaded(WpsPPTOfficeResult wpsPPTOfficeResult) {
        boolean fromYoYo = wpsPPTOfficeResult.isFromYoYo();
        LogUtils.info(TAG, "saved");
        if (fromYoYo) {
            showDownLoadedSnackBar(wpsPPTOfficeResult);
        } else {
            showAigcSnackBar(wpsPPTOfficeResult, true);
        }

    }

    /**
     * Handles request type 26. The download URL and name go into a PPT_EXPORTED event bundle that
     * onPPTShare hands to the YoYo listener on the main thread.
     */
    private void handleDownloadInfo(WpsPPTOfficeResult wpsPPTOfficeResult) {
        Bundle bundle = new Bundle();
        bundle.putString("event", "PPT_EXPORTED");
        bundle.putString("pptDownloadUrl", wpsPPTOfficeResult.getPptDownloadUrl());
        bundle.putString("pptName", wpsPPTOfficeResult.getPptName());
        LogUtils.info(TAG, "handleDownloadInfo():pptDownloadUrl:" + wpsPPTOfficeResult.getPptDownloadUrl() + " pptName:" + wpsPPTOfficeResult.getPptName());
        onPPTShare(bundle);
    }

    /**
     * Handles request type 11. It caches the generated PPT id under the same fallback id rule as
     * type 8, sends it with type "11", and schedules the wake lock release.
     */
    private void handleGenerateEndResponse(WpsPPTOfficeResult wpsPPTOfficeResult) {
        String wpsGeneratePPTId = JsonUtils.getWpsGeneratePPTId(wpsPPTOfficeResult);
        Threads.postMain(() -> {
            AndroidJsInterface jsInterface = getJsInterface(wpsPPTOfficeResult.getWebViewId());
            if (jsInterface != null) {

                if (aigcListener != null) {
                    String localWebViewId = wpsPPTOfficeResult.getWebViewId();
                    if (TextUtils.isEmpty(localWebViewId) && pptIdAndWebviewId.containsKey(wpsPPTOfficeResult.getPptId())) {
                        localWebViewId = pptIdAndWebviewId.get(wpsPPTOfficeResult.getPptId());
                    }
                    aigcListener.cachePptUrlData(localWebViewId, wpsGeneratePPTId, "ppt_wps_be_exported");
                }
                jsInterface.showWpsPPTResponse(wpsGeneratePPTId, String.valueOf(11));
            }
            // 取消屏幕常亮
            unKeepScreenOn();
        });
    }

    /**
     * Handles request type 4. The generated content goes to the page as a streamed chunk with
     * stream flag 0 and cached flag 0. It is not added to the listener cache.
     */
    private void handleGenerateRequest(WpsPPTOfficeResult wpsPPTOfficeResult) {
        String wpsGeneratePPT = JsonUtils.getWpsGeneratePPT(wpsPPTOfficeResult);
        Threads.postMain(() -> {
            AndroidJsInterface jsInterface = getJsInterface(wpsPPTOfficeResult.getWebViewId());
            if (jsInterface != null) {
                jsInterface.showLLMAnswerSSE(wpsGeneratePPT, "generatePPT", wpsPPTOfficeResult.getTargetId(), 0, wpsPPTOfficeResult.getPosition(),0);
            }
            // 保持屏幕常亮
            keepScreenOn();
        });
    }

    /**
     * Handles request type 10. It caches the generate URL under the same fallback id rule as type
     * 8, sends it with type "10", and keeps the screen on.
     */
    private void handleGenerateStartResponse(WpsPPTOfficeResult wpsPPTOfficeResult) {
        String wpsGenerateUrl = JsonUtils.getWpsGenerateUrl(wpsPPTOfficeResult);
        Threads.postMain(() -> {
            AndroidJsInterface jsInterface = getJsInterface(wpsPPTOfficeResult.getWebViewId());
            if (jsInterface != null) {

                if (aigcListener != null) {
                    String localWebViewId = wpsPPTOfficeResult.getWebViewId();
                    if (TextUtils.isEmpty(localWebViewId) && pptIdAndWebviewId.containsKey(wpsPPTOfficeResult.getPptId())) {
                        localWebViewId = pptIdAndWebviewId.get(wpsPPTOfficeResult.getPptId());
                    }
                    aigcListener.cachePptUrlData(localWebViewId, wpsGenerateUrl, "ppt_wps_waiting_generating");
                }

                jsInterface.showWpsPPTResponse(wpsGenerateUrl, String.valueOf(10));
            }
            // 保持屏幕常亮
            keepScreenOn();
        });
    }

    /**
     * Handles request type 3. The template list is sent as a single non-streamed answer, and the
     * wake lock release is scheduled.
     */
    private void handleGetTemplatesRequest(WpsPPTOfficeResult wpsPPTOfficeResult) {
        String wpsGeneratePPTTemplate = JsonUtils.getWpsGeneratePPTTemplate(wpsPPTOfficeResult);
        Threads.postMain(() -> {
            AndroidJsInterface jsInterface = getJsInterface(wpsPPTOfficeResult.getWebViewId());
            if (jsInterface != null) {
                jsInterface.showLLMAnswer(wpsGeneratePPTTemplate, "ppt_wps_templates", wpsPPTOfficeResult.getTargetId());
            }
            unKeepScreenOn();
        });
    }

    /**
     * handle note business errors by intent code
     *
     * @param documentQAResult documentQAResult
     * @param intentCode intentCode
     * @return "true" means error is handled
     */
    private boolean handleNoteErrorIfNeeded(DocumentQAResult documentQAResult, String intentCode) {
        // A missing result or agent callback returns false, so the caller goes on rendering the
        // answer as usual.
        if (documentQAResult == null) {
            LogUtils.error(TAG, "handleNoteResult result is null");
            return false;
        }
        if (mAgentCallback == null) {
            LogUtils.error(TAG, "handleNoteErrorIfNeeded mAgentCallback is null");
            return false;
        }

        int type = documentQAResult.getType();
        // For meeting minutes with type 10, a voice list from the agent callback is attached and
        // false is returned so the answer still renders. With no voice list, the callback's error
        // text is shown and the answer is dropped.
        if ("meeting_minutes".equals(intentCode) && type == 10) {
            LogUtils.info(TAG, "handleNoteMeetingResult isNoteBusiness meeting_minutes");
            String voiceList = mAgentCallback.getVoiceList();
            if (!TextUtils.isEmpty(voiceList)) {
                LogUtils.info(TAG, "handleNoteMeetingResult has voiceList");
                documentQAResult.setNoteVoiceList(voiceList);
                return false;
            } else {
                LogUtils.info(TAG, "handleNoteMeetingResult no voiceList");
                showErrorInQa(documentQAResult, mAgentCallback.getErrorMsgByIntentCode("meeting_minutes"));
                return true;
            }
        }
        // The polish and translate intents with type 3, and the mindmap intent with type 7, always
        // end in the callback's error text for that intent.
        if ("doc_polish".equals(intentCode) && type == 3) {
            showErrorInQa(documentQAResult, mAgentCallback.getErrorMsgByIntentCode("doc_polish"));
            return true;
        }
        if ("doc_translate".equals(intentCode) && type == 3) {
            showErrorInQa(documentQAResult, mAgentCallback.getErrorMsgByIntentCode("doc_translate"));
            return true;
        }
        if ("doc_mindmap".equals(intentCode) && type == 7) {
            showErrorInQa(documentQAResult, mAgentCallback.getErrorMsgByIntentCode("doc_mindmap"));
            return true;
        }
        return false;
    }

    /**
     * Only a callback for the current file, arriving while the state machine is in an unfinished
     * UPLOAD stage, changes state. Success completes the stage, failure fails it and flushes
     * queued questions with an error, and any other status marks the upload as background. Every
     * callback then reports status to the page and listener, and succeeded or failed uploads are
     * also sent to data reporting.
     */
    private void handleOnFileUpload(Bundle bundle) {
        UploadDocumentResult uploadDocumentResult = new UploadDocumentResult(bundle);
        LogUtils.info(TAG, "IAIGCCallBack#onFileUpload(), result: " + uploadDocumentResult);

        String filePath = uploadDocumentResult.getFilePath();
        // Uploads of other files, and callbacks after the stage has finished, stay foreground by
        // default.
        boolean isForegroundUpload = true;
        if (TextUtils.equals(filePath, getCurrentFilePath())) {
            if (mServiceState.getState() == ServiceState.State.UPLOAD && !mServiceState.isSuccess()) {
                if (uploadDocumentResult.isUploadSucceed()) {
                    mServiceState.success(ServiceState.State.UPLOAD);
                } else if (uploadDocumentResult.isUploadFailed()) {
                    isForegroundUpload = !isFileUploadErrorNeedProcess(uploadDocumentResult.getMessage());
                    // Queued questions are told about the failure only if any exist. The error
                    // goes to the queued question's view, falling back to the result's id and then
                    // lastWebViewId.
                    if (!mQuestionCache.isEmpty()) {
                        String questionWebViewId = mQuestionCache.getQuestionWebViewId();
                        Threads.postMain(() -> {
                            JsErrorInfo errorInfo = processFileUploadError(uploadDocumentResult);
                            String webViewId = TextUtils.isEmpty(questionWebViewId) ? getWebViewId(uploadDocumentResult) : questionWebViewId;
                            if (aigcListener != null) {
                                aigcListener.cacheData(webViewId, false, true, errorInfo.targetId, END,
                                        2, errorInfo.errorMsg, errorInfo.errorType, false);
                            }
                            AndroidJsInterface jsInterface = getJsInterface(webViewId);
                            if (jsInterface != null) {
                                AIServiceResponseUtil.showErrorInWebView(jsInterface, errorInfo.errorMsg, errorInfo.errorType, errorInfo.targetId);
                            }
                        });
                        // The queued question's view id was read before this clear, so the posted
                        // error still reaches the right page.
                        mQuestionCache.clearAll();
                    }
                    mServiceState.fail(ServiceState.State.UPLOAD);
                } else {
                    // An in-progress status during an unfinished UPLOAD stage is reported as
                    // background.
                    isForegroundUpload = false;
                }
            }
        }
        // Copied into a final local so the posted lambda can capture it.
        boolean foregroundUpload = isForegroundUpload;
        Threads.postMain(() -> {
            AndroidJsInterface jsInterface = getJsInterface(uploadDocumentResult.getWebViewId());
            if (jsInterface != null) {
                jsInterface.reportFileUploadStatus(filePath, uploadDocumentResult.getUploadStatus(),
                        uploadDocumentResult.getTimePredict(), uploadDocumentResult.getPredictProcessPercent(),
                        uploadDocumentResult.getBusinessErrorCode(), foregroundUpload);
            }
            if (aigcListener != null) {
                aigcListener.onFileUpload(filePath, uploadDocumentResult.isUploadSucceed(), uploadDocumentResult.getMessage());
            }
            unKeepScreenOn();
        });

        if (uploadDocumentResult.isUploadSucceed() || uploadDocumentResult.isUploadFailed()) {
            // Status 1 means success and 2 means failure. uploadFrontFile reports 0 when it starts
            // and 2 when a file is too large.
            int status = uploadDocumentResult.isUploadSucceed() ? 1 : 2;
            long fileSize = 0;
            // The current file's size is read through its URI, other files through their path.
            if (TextUtils.equals(filePath, getCurrentFilePath())) {
                fileSize = CommonUtils.getFileSizeMb(currentFileUri);
            } else {
                fileSize = CommonUtils.getFileSizeMb(filePath);
            }
            DataReportUtil.reportUploadFile(AigcApplication.getAppContext(), getCurrentFilePath(), filePath, status, fileSize);
        }
    }

    /**
     * Forwarded only when startFullTranslation stored a callback. Otherwise the result is dropped
     * after logging.
     */
    private void handleOnFullTranslateFinished(Bundle bundle) {
        if (mYozoCallBack != null) {
            LogUtils.info(TAG, "onFullTranslateFinished");
            mYozoCallBack.onFullTranslateFinished(bundle);
        }
    }

    /**
     * The listener is always told the outcome. On success, an empty history shows a toast only
     * when there is no listener, and a non-empty history is loaded into the page.
     */
    private void handleOnGetHistoryQAFinished(Bundle bundle) {
        HistoryQAResult historyQAResult = new HistoryQAResult(bundle);
        LogUtils.info(TAG, "IAIGCCallBack#onGetHistoryQAFinished(), result: " + historyQAResult);

        String historyQAJson = historyQAResult.getHistoryQAJson();
        Threads.postMain(() -> {
                if (aigcListener != null) {
                    aigcListener.onGetDataFromDb(historyQAResult.getWebViewId(), historyQAResult.isSucceed(), historyQAJson);
                }
            }
        );
        if (historyQAResult.isSucceed()) {
            Threads.postMain(() -> {
                if (TextUtils.isEmpty(historyQAJson)) {
                    if (aigcListener == null) {
                        Toast.makeText(AigcApplication.getAppContext(), R.string.no_more_history, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AndroidJsInterface jsInterface = getJsInterface(historyQAResult.getWebViewId());
                    if (jsInterface != null) {
                        jsInterface.loadHistory(historyQAResult.getHistoryQAJson());
                    }
                }
            });
        }
    }

    /**
     * A successful init marks INIT done and starts the conversation through initAIGC. A failure
     * marks INIT failed and tells the listener.
     */
    private void handleOnInitFinished(boolean isSuccess) {
        LogUtils.info(TAG, "IAIGCCallBack#onInitFinished(), isSuccess: " + isSuccess);
        if (isSuccess) {
            mServiceState.success(ServiceState.State.INIT);
            initAIGC();
        } else {
            mServiceState.fail(ServiceState.State.INIT);
            onInitAndStartConversationFailure("AigcService init failure!!!");
        }
    }

    /**
     * Every PPT callback sets isPptDoing before dispatch. Only types 11, 25, 6 (when not
     * cancelled) and the type 22 error path clear it again. Unknown types are ignored.
     */
    private void handleOnPPTGenerated(Bundle bundle) {
        WpsPPTOfficeResult wpsPPTOfficeResult = new WpsPPTOfficeResult(bundle);
        LogUtils.info(TAG, "IAIGCCallBack#OnPPTGenerated, result: " + wpsPPTOfficeResult);
        setIsPptDoing(true);

        switch (wpsPPTOfficeResult.getRequestType()) {
            // OutLine返回
            case 1:
                handleOutlineResponse(wpsPPTOfficeResult);
                break;
            // Types 8 and 10 set the YoYo button state to 0 and send the finish broadcast. Type 9
            // only broadcasts. Type 11 sets state 1.
            case 8:
                setYoyoBtnState(0);
                sendFinishBroadcast();
                handleChapterDoingResponse(wpsPPTOfficeResult);
                break;
            case 9:
                sendFinishBroadcast();
                handleChapterEndResponse(wpsPPTOfficeResult);
                break;
            case 10:
                sendFinishBroadcast();
                setYoyoBtnState(0);
                handleGenerateStartResponse(wpsPPTOfficeResult);
                break;
            case 11:
                setYoyoBtnState(1);
                handleGenerateEndResponse(wpsPPTOfficeResult);
                setIsPptDoing(false);
                break;
            case 4:
                setYoyoBtnState(0);
                handleGenerateRequest(wpsPPTOfficeResult);
                break;
            case 3:
                handleGetTemplatesRequest(wpsPPTOfficeResult);
                break;
            case 15:
                handleDownLoaded(wpsPPTOfficeResult);
                break;
            case 25:
                handleOpenRequest(wpsPPTOfficeResult);
                setIsPptDoing(false);
                break;
            case 22:
                // While the update activity reports that it is updating, a type 22 result is
                // forwarded as an update broadcast instead of an error, and isPptDoing stays set.
                if (PptUpdateActivity.getIsUpdating()) {
                    handlePptUpdate(bundle);
                    break;
                }
                handlePPTError(wpsPPTOfficeResult);
                setIsPptDoing(false);
                break;
            case 24:
                // The download dialog inflates views, so it is built on the main thread.
                Threads.postMain(() -> handlePPTDownloading(bundle));
                break;
            case 14:
                // After the user has cancelled the download dialog, finished and open results are
                // ignored.
                if (!isPptDownloadCancel) {
                    handleDownLoadFinished(wpsPPTOfficeResult);
                }
                break;
            case 23:
                handlePPTJump();
                break;
            case 20:
                handleReasoningResponse(wpsPPTOfficeResult);
                break;
            case 6:
                if (!isPptDownloadCancel) {
                    handleOpenRequest(wpsPPTOfficeResult);
                    setIsPptDoing(false);
                }
                break;
            case 21:
                handleReportEvent(bundle);
                break;
            case 26:
                handleDownloadInfo(wpsPPTOfficeResult);
                break;
            case 16:
                handleOpenPptPreview(bundle);
                break;
            case 17:
                handleOpenPptTemplate(bundle);
                break;
            case 19:
                handlePptUpdate(bundle);
                break;
            default:
                break;

        }
    }

    /**
     * Sends the accepted request's id and file path to the page, and the id to the listener.
     */
    private void handleOnRequestAccept(Bundle bundle) {
        RequestAcceptResult requestAcceptResult = new RequestAcceptResult(bundle);
        LogUtils.info(TAG, "IAIGCCallBack#onRequestAccept(), result: " + requestAcceptResult);
        Threads.postMain(() -> {
            AndroidJsInterface jsInterface = getJsInterface(requestAcceptResult.getWebViewId());
            if (jsInterface != null) {
                jsInterface.onRequestAccept(requestAcceptResult.getFilePath(), requestAcceptResult.getRequestId());
            }

            if (aigcListener != null) {
                aigcListener.onAiRequestAccept(requestAcceptResult.getWebViewId(), requestAcceptResult.getRequestId());
            }
        });
    }

    /**
     * On success the conversation id is stored. With a listener the method returns after notifying
     * it. Without one, only the China version goes on to upload the current file. In the
     * non-binding mode, note business or no current file marks UPLOAD entered and succeeded so
     * questions are not held back. On failure queued questions get the parsed error, CONVERSATION
     * fails, and the listener is told.
     */
    private void handleOnStartConversationFinished(Bundle bundle) {
        InitResult initResult = new InitResult(bundle);
        LogUtils.info(TAG, "IAIGCCallBack#onStartConversationFinished(), result: " + initResult);
        if (initResult.isSucceed()) {
            mServiceState.success(ServiceState.State.CONVERSATION);
            currentConversationId = initResult.getConversationId();
            if (aigcListener != null) {
                aigcListener.onInitSuccess(currentConversationId);
                return;
            }

            if (!CommonUtils.isChinaVersion()) {
                return;
            }

            if (GlobalCallUtil.noNeedBindFileService()) {
                // 笔记业务或没有当前文件时无需上传，直接标记上传完成
                if (GlobalCallUtil.isNoteBusiness() || TextUtils.isEmpty(getCurrentFilePath())) {
                    // enter must come before success so the state machine sees a completed UPLOAD
                    // stage.
                    mServiceState.enter(ServiceState.State.UPLOAD);
                    mServiceState.success(ServiceState.State.UPLOAD);
                    return;
                }
            }
            uploadFrontFile();
        } else {
            if (!mQuestionCache.isEmpty()) {
                String questionWebViewId = mQuestionCache.getQuestionWebViewId();
                Threads.postMain(() -> {
                    JsErrorInfo errorInfo = AIServiceResponseUtil.parseErrorResponse(initResult);
                    String webViewId = TextUtils.isEmpty(questionWebViewId) ? initResult.getWebViewId() : questionWebViewId;

                    if (aigcListener != null) {
                        aigcListener.cacheData(webViewId, false, true, errorInfo.targetId, END,
                                2, errorInfo.errorMsg, errorInfo.errorType, false);
                    }

                    AndroidJsInterface jsInterface = getJsInterface(webViewId);
                    if (jsInterface != null) {
                        AIServiceResponseUtil.showErrorInWebView(jsInterface, errorInfo.errorMsg, errorInfo.errorType, errorInfo.targetId);
                    }
                });
                mQuestionCache.clearAll();
            }

            mServiceState.fail(ServiceState.State.CONVERSATION);
            onInitAndStartConversationFailure("Start Conversation Failure!!!");
        }
    }

    /**
     * Handles a whole, non-streamed answer. Type 1 is rendered as "text". For other types, no
     * legal user intent means the prompt id is mapped to a type name, and a legal supported intent
     * is serialized to JSON as the answer type. A legal but unsupported intent stays "text".
     */
    private void handleOnStartLLMQAFinished(Bundle bundle) {
        DocumentQAResult documentQAResult = new DocumentQAResult(bundle);
        LogUtils.info(TAG, "IAIGCCallBack#onStartLLMQAFinished(), result: " + documentQAResult);
        if (documentQAResult.isSucceed()) {
            UserIntent userIntent = documentQAResult.getUserIntent();
            int type = documentQAResult.getType();
            int promptId = documentQAResult.getPromptType();
            String intentType = "text";
            if (type != 1) {
                if (userIntent == null || !userIntent.isLegal()) {
                    intentType = TemplateIdConstants.getTypeByPromptId(promptId);
                } else {
                    if (!userIntent.isNotSupported()) {
                        intentType = JsonUtils.toJson(userIntent);
                    }
                }
            }
            // A legal intent's prompt type is mapped to a template id and back to a type name, so
            // the report uses a type name rather than the JSON answer type.
            if (isQAFlag) {
                String reportType = intentType;
                if (userIntent != null && userIntent.isLegal()) {
                    int promptTemplate = TemplateIdConstants.getPromptIdByType(userIntent.getPromptType());
                    reportType = TemplateIdConstants.getTypeByPromptId(promptTemplate);
                }
                DataReportUtil.reportFirstBigData(AigcApplication.getAppContext(), startQuestionMinutes, getCurrentFilePath(),
                        reportType, isFirstQAFlag);
                // Clearing the flag also stamps a new start time.
                setQAFlag(false);
            }
            isFirstQAFlag = false;
            // Note-business errors stop here, before any answer reaches the listener cache or the
            // page.
            if (GlobalCallUtil.isNoteBusiness()) {
                String code = (userIntent == null) ? "" : userIntent.getIntentCode();
                if (handleNoteErrorIfNeeded(documentQAResult, code)) {
                    return;
                }
            }
            String solutionText = JsonUtils.getLLMJsonAnswer(documentQAResult);
            String answerType = intentType;
            Threads.postMain(() -> {
                if (aigcListener != null) {
                    aigcListener.cacheData(documentQAResult.getWebViewId(), true, documentQAResult.isEnd(), documentQAResult.getTargetId(), END,
                            documentQAResult.getType(), solutionText, answerType, false);
                }
                // Type 5 carries follow-up suggestions. The response is split on newlines, so
                // "a\nb" becomes ["a", "b"] for the listener, and nothing is rendered in the page.
                if (documentQAResult.getType() == 5) {
                    String solutions = documentQAResult.getResponse();
                    if (aigcListener != null && !TextUtils.isEmpty(solutions)) {
                        aigcListener.onShowFollowUp(Arrays.asList(solutions.split("\\n")), documentQAResult, questionCount, startQuestionMinutes);
                    }
                } else {
                    AndroidJsInterface jsInterface = getJsInterface(documentQAResult.getWebViewId());
                    if (jsInterface != null) {
                        jsInterface.showLLMAnswer(solutionText, answerType, documentQAResult.getTargetId());
                    }
                }
                unKeepScreenOn();
            });

        } else {
            // A failed answer is cached as a final type 2 chunk with the parsed error, then shown
            // in the page.
            Threads.postMain(() -> {
                JsErrorInfo errorInfo = AIServiceResponseUtil.parseErrorResponse(documentQAResult);

                if (aigcListener != null) {
                    aigcListener.cacheData(documentQAResult.getWebViewId(), false, true, errorInfo.targetId, END,
                            2, errorInfo.errorMsg, errorInfo.errorType, false);
                }

                AndroidJsInterface jsInterface = getJsInterface(documentQAResult.getWebViewId());
                if (jsInterface != null) {
                    AIServiceResponseUtil.showErrorInWebView(jsInterface, errorInfo.errorMsg, errorInfo.errorType, errorInfo.targetId);
                }

                unKeepScreenOn();
            });
        }
    }

    /**
     * Handles one streamed chunk. The answer type is derived as in handleOnStartLLMQAFinished, a
     * summary prefix is stripped from the first chunk, and the first chunk of a question is
     * reported. AnswerCache may hold the chunk while in background. Otherwise the cached and new
     * text are sent together, and correction answers are re-split into complete JSON objects.
     */
    private void handleOnStartLLMQAFinishedSSE(Bundle bundle) {
        DocumentQAResult result = new DocumentQAResult(bundle);
        LogUtils.info(TAG, "IAIGCCallBack#onStartLLMQAFinishedSSE(), result: " + result);
        if (result.isSucceed()) {
            String textData = result.getResponse();
            String thinkData = result.getThink();
            UserIntent userIntent = result.getUserIntent();
            int type = result.getType();
            int promptId = result.getPromptType();
            String intentType = "text";
            if (type != 1) {
                if (userIntent == null || !userIntent.isLegal()) {
                    intentType = TemplateIdConstants.getTypeByPromptId(promptId);
                } else {
                    if (!userIntent.isNotSupported()) {
                        intentType = JsonUtils.toJson(userIntent);
                    }
                }
            }

            // 文档总结前端不要前缀
            if (result.isPositionStart()) {
                if ("docabstract".equals(intentType) || "textabstract".equals(intentType)
                        || (userIntent != null && userIntent.isDocSummary())) {
                    // replaceFirst treats its first argument as a regular expression. It removes
                    // only the first match, and only on the start chunk.
                    textData = textData.replaceFirst("摘要：", "");
                }
                if ("layoutsection".equals(intentType)) {
                    textData = textData.replaceFirst(AigcApplication.getAppContext().getString(R.string.aigc_doc_layout_start), "");
                }
            }
            if (isQAFlag) {
                // 文件不小于10M时按文本类型上报
                String reportType = intentType;
                if (userIntent != null && userIntent.isLegal()) {
                    int promptTemplate = TemplateIdConstants.getPromptIdByType(userIntent.getPromptType());
                    reportType = TemplateIdConstants.getTypeByPromptId(promptTemplate);
                }
                // Large files are reported under text types. Example: a 12 MB file with report
                // type "docsummary" is reported, and also rendered, as "textsummary", because
                // intentType is changed as well.
                if ((CommonUtils.getFileSizeMb(currentFileUri) >= 10)) {
                    if (TextUtils.equals("docsummary", reportType)) {
                        reportType = "textsummary";
                        intentType = "textsummary";
                    }
                    if (TextUtils.equals("mind", reportType)) {
                        reportType = "textmind";
                        intentType = "textmind";
                    }
                }

                DataReportUtil.reportFirstBigData(AigcApplication.getAppContext(), startQuestionMinutes, getCurrentFilePath(),
                        reportType, isFirstQAFlag);

                setQAFlag(false);
            }
            String answerType = intentType;
            isFirstQAFlag = false;
            // A chunk with no text and no think data that is not the end chunk has nothing to
            // show. It is skipped after the report flags have already been updated.
            if (TextUtils.isEmpty(textData) && !result.isPositionEnd() && TextUtils.isEmpty(thinkData)) {
                return;
            }

            AnswerCache answerCache = getAnswerCache(result.getWebViewId());
            if (answerCache != null) {
                // When cache() returns true, logged as a cached answer, the chunk is held in the
                // cache and nothing is sent now.
                if (answerCache.cache(textData, answerType, result.getTargetId(), 1,
                        result.getPosition())) {
                    LogUtils.info(TAG, "IAIGCCallBack#onStartLLMQAFinishedSSE(), Cached answer, text = " +
                            LogUtils.strictEncodeString(textData) + ", position = " + result.getPosition());
                } else {
                    // Text buffered earlier is put in front of the new chunk. hasCachedText is 1
                    // when that happened, otherwise 0, and is passed as the last argument of
                    // showLLMAnswerSSE.
                    String cachedText = answerCache.cachedText();
                    int hasCachedText = !TextUtils.isEmpty(cachedText) ? 1 : 0;
                    String allText = cachedText + textData;

                    String intentCode = userIntent != null ? userIntent.getIntentCode() : "";
                    if (CORRECTION.equals(intentCode)) {
                        // Correction chunks are fed to the shared parser, which splits the stream
                        // into complete JSON objects.
                        mJsonStreamParser.appendChunk(allText);
                    }

                    if (GlobalCallUtil.isNoteBusiness()) {
                        if (handleNoteErrorIfNeeded(result, intentCode)) {
                            return;
                        }
                    }

                    String solutionText = JsonUtils.getLLMJsonAnswer(allText, result);
                    Threads.postMain(() -> {
                        String sendJsonData = solutionText;
                        if (CORRECTION.equals(intentCode)) {
                            // For correction, the parser's current JSON output replaces the
                            // formatted answer in both the cache and the page.
                            sendJsonData = mJsonStreamParser.getJsonAnwserString();
                        }
                        if (aigcListener != null) {
                            aigcListener.cacheData(result.getWebViewId(), true, result.isEnd(), result.getTargetId(), result.getPosition(),
                                    result.getType(), sendJsonData, answerType, true);
                        }
                        if (result.getType() == 5) {
                            if (aigcListener != null && !TextUtils.isEmpty(allText)) {
                                aigcListener.onShowFollowUp(Arrays.asList(allText.split("\\n")), result, questionCount, startQuestionMinutes);
                            }
                        } else {
                            AndroidJsInterface jsInterface = getJsInterface(result.getWebViewId());
                            // Pages marked stopped receive no more chunks, but the listener cache
                            // is still updated.
                            if (jsInterface != null && !jsInterface.getStopStatus()) {
                                jsInterface.showLLMAnswerSSE(sendJsonData, answerType, result.getTargetId(), 1, result.getPosition(), hasCachedText);
                            }

                            // At the end chunk of a correction answer, the remaining complete JSON
                            // objects are drained. Each is sent as MID except the last, which is
                            // END. Example: two objects left are sent as MID then END. The parser
                            // is then reset for the next answer.
                            if (CORRECTION.equals(intentCode) && END.equals(result.getPosition())) {
                                while (mJsonStreamParser.hasCompleteJson()) {
                                    String jsonPosition = MID;
                                    if (mJsonStreamParser.hasOnlyOneLastCompleteJson()) {
                                        jsonPosition = END;
                                    }
                                    sendJsonData = mJsonStreamParser.getJsonAnwserString();
                                    if (jsInterface != null && !jsInterface.getStopStatus()) {
                                        jsInterface.showLLMAnswerSSE(sendJsonData, answerType, result.getTargetId(), 1, jsonPosition, hasCachedText);
                                    }
                                }
                                mJsonStreamParser.reset();
                            }
                        }
                    });
                }
            }
        } else {
            Threads.postMain(() -> {
                JsErrorInfo errorInfo = AIServiceResponseUtil.parseErrorResponse(result);
                // For note business, this specific error message is replaced by the agent
                // callback's text for an empty intent code, with type finishError.
                if (GlobalCallUtil.isNoteBusiness() && "200101000015".equals(errorInfo.errorMsg)) {
                    if (mAgentCallback != null) {
                        errorInfo.errorMsg = mAgentCallback.getErrorMsgByIntentCode("");
                    }
                    errorInfo.errorType = "finishError";
                }
                if (aigcListener != null) {
                    aigcListener.cacheData(result.getWebViewId(), false, true, errorInfo.targetId, END,
                            2, errorInfo.errorMsg, errorInfo.errorType, false);
                }
                AndroidJsInterface jsInterface = getJsInterface(result.getWebViewId());
                if (jsInterface != null) {

                    AIServiceResponseUtil.showErrorInWebView(jsInterface, errorInfo.errorMsg,
                            errorInfo.errorType, errorInfo.targetId);
                }

                unKeepScreenOn();
            });
        }
    }

    /**
     * Entries are joined with newlines: ["a", "b"] builds "a\nb\n" and the trailing newline is
     * dropped, giving "a\nb". Success is always reported as "translate" and clears both question
     * flags. The page gets the source language before the answer. Failures are shown in the page
     * but not cached.
     */
    private void handleOnTextTranslationFinished(Bundle bundle) {
        TranslationResult translationResult = new TranslationResult(bundle);
        LogUtils.info(TAG, "IAIGCCallBack#onTextTranslationFinished(), result: " + translationResult);
        if (translationResult.isSucceed()) {
            StringBuilder builder = new StringBuilder();
            if (translationResult.getTranslateList() != null) {
                for (String response : translationResult.getTranslateList()) {
                    builder.append(response).append("\n");
                }
                // An empty list leaves the builder empty, so there is no trailing newline to remove.
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
            }
            DataReportUtil.reportFirstBigData(AigcApplication.getAppContext(), startQuestionMinutes, getCurrentFilePath(),
                    "translate", isFirstQAFlag);
            isFirstQAFlag = false;
            setQAFlag(false);
            String solutionText = JsonUtils.getTranslateJsonAnswer(builder.toString());
            Threads.postMain(() -> {
                AndroidJsInterface jsInterface = getJsInterface(translationResult.getWebViewId());
                if (jsInterface != null) {
                    jsInterface.textDetect(translationResult.getSrcLang());
                    jsInterface.showLLMAnswer(solutionText, "translate", translationResult.getTargetId());
                }

                unKeepScreenOn();
            });
        } else {
            Threads.postMain(() -> {
                JsErrorInfo errorInfo = AIServiceResponseUtil.parseErrorResponse(translationResult);
                AndroidJsInterface jsInterface = getJsInterface(translationResult.getWebViewId());
                if (jsInterface != null) {

                    AIServiceResponseUtil.showErrorInWebView(jsInterface, errorInfo.errorMsg,
                            errorInfo.errorType, errorInfo.targetId);
                }
                unKeepScreenOn();
            });
        }
    }

    /**
     * Started from the application context, so NEW_TASK is required. Requests not from YoYo also
     * clear the task. The service binder travels inside a nested Bundle under "binder" and is null
     * in the non-binding mode.
     */
    private void handleOpenPptPreview(Bundle bundle) {
        LogUtils.info(TAG, "IAIGCCallBack#OnWpsGeneratePPTFinished, handleOpenPptPreview==" + bundle.toString());
        Intent intent = new Intent(AigcApplication.getAppContext(), PptPreviewActivity.class);
        if (bundle.getBoolean("fromYoYo")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        Bundle binderBundle = new Bundle();
        binderBundle.putBinder("binder", aigcBinder);
        intent.putExtra("binder", binderBundle);
        intent.putExtra("unique_id", bundle.getString("unique_id"));
        intent.putExtra("ppt_id", bundle.getString("ppt_id"));
        intent.putExtra("template_id", bundle.getString("template_id"));
        intent.putExtra("template_name", bundle.getString("template_name"));
        intent.putExtra("from", "proxy");
        String[] imgUrls = bundle.getStringArray("imgUrls");
        if (imgUrls != null) {
            // The array is copied into an ArrayList because putStringArrayListExtra needs one.
            intent.putStringArrayListExtra("imgUrls", new ArrayList<>(Arrays.asList(imgUrls)));
        }
        AigcApplication.getAppContext().startActivity(intent);
    }

    /**
     * Same launch flags and binder bundle as the preview. It also passes the template total and
     * template data.
     */
    private void handleOpenPptTemplate(Bundle bundle) {
        LogUtils.info(TAG, "IAIGCCallBack#OnWpsGeneratePPTFinished, handleOpenPptTemplate==" + bundle.toString());
        Intent intent = new Intent(AigcApplication.getAppContext(), PptTemplateActivity.class);
        if (bundle.getBoolean("fromYoYo")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        Bundle binderBundle = new Bundle();
        binderBundle.putBinder("binder", aigcBinder);
        intent.putExtra("binder", binderBundle);
        intent.putExtra("unique_id", bundle.getString("unique_id"));
        intent.putExtra("ppt_id", bundle.getString("ppt_id"));
        intent.putExtra("total", bundle.getInt("total"));
        intent.putExtra("template_data", bundle.getString("template_data"));
        AigcApplication.getAppContext().startActivity(intent);
    }

    /**
     * Handles types 25 and 6. The dialog is closed without the 100% step, and the file opens in
     * the service's preview activity. The full path is filePath + fileName with no separator
     * added, so "/a/b/" + "x.pptx" gives "/a/b/x.pptx". A missing activity shows a toast on the
     * main thread.
     */
    private void handleOpenRequest(WpsPPTOfficeResult wpsPPTOfficeResult) {
        downloadProgress = 0;
        pptDownloadDialogDismiss(false);

        String fileName = wpsPPTOfficeResult.getFileName();
        String filePath = wpsPPTOfficeResult.getFilePath();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(PKG_AI_SERVICE, "com.hihonor.fileservice.filepreview.view.PreviewActivity");
        String fullPath = filePath + fileName;
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("File_Name", fileName);
        intent.putExtra("FILE_NAME", fileName);
        intent.putExtra("File_Path", fullPath);
        intent.putExtra("FILE_PATH", fullPath);
        intent.putExtra("fromYozoHome", false);
        intent.putExtra("OPEN_WITH_YOZO_FILE_MANAGER", true);
        try {
            AigcApplication.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Threads.postMain(() -> Toast.makeText(AigcApplication.getAppContext(), R.string.install_file_manager, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Handles request type 1. It resets the simulated progress, then caches and streams the
     * outline chunk to the page as type 2.
     */
    private void handleOutlineResponse(WpsPPTOfficeResult wpsPPTOfficeResult) {
        downloadProgress = 0;
        String wpsGeneratePPTAnswer = JsonUtils.getWpsGeneratePPTAnswer(wpsPPTOfficeResult);
        Threads.postMain(() -> {

            if (aigcListener != null) {
                aigcListener.cacheData(wpsPPTOfficeResult.getWebViewId(), true, wpsPPTOfficeResult.isEnd(), wpsPPTOfficeResult.getTargetId(),
                        wpsPPTOfficeResult.getPosition(), 2, wpsGeneratePPTAnswer,
                        "ppt_wps_outline", true);
            }

            AndroidJsInterface jsInterface = getJsInterface(wpsPPTOfficeResult.getWebViewId());
            // A stopped page or a missing bridge only logs, but the chunk is still cached.
            if (jsInterface != null && !jsInterface.getStopStatus()) {
                jsInterface.showLLMAnswerSSE(wpsGeneratePPTAnswer, "ppt_wps_outline", wpsPPTOfficeResult.getTargetId(),
                        1, wpsPPTOfficeResult.getPosition(),0);
            } else {
                LogUtils.error(TAG, "handleOutlineResponse, jsInterface is null");
            }
            // 保持屏幕常亮
            keepScreenOn();
        });
    }

    /**
     * Runs on the main thread for request type 24. It clears the cancel flag, builds a
     * non-cancelable dialog from the application context, and starts the simulated progress loop.
     * Because the context is not an activity, the window is given the application overlay type,
     * which needs the overlay permission.
     */
    private void handlePPTDownloading(Bundle bundle) {
        isPptDownloadCancel = false;
        View ppt_saving_dialog = View.inflate(AigcApplication.getAppContext(), R.layout.hwdialogpattern_horizontal_progress, null);
        View spacer = ppt_saving_dialog.findViewById(R.id.hwdialogpattern_textspacernobuttons);
        if (spacer != null) {
            spacer.setVisibility(View.VISIBLE);
        }
        TextView pptSaving = ppt_saving_dialog.findViewById(R.id.hwdialogpattern_content);
        if (pptSaving != null) {
            pptSaving.setText(R.string.ppt_saving);
        }
        progressPercent = ppt_saving_dialog.findViewById(R.id.hwdialogpattern_progress_percent);
        if (progressPercent != null) {
            progressPercent.setText(downloadProgress + "%");
        }
        ImageView cancelDownload = ppt_saving_dialog.findViewById(R.id.hwdialogpattern_cancel);
        if (cancelDownload != null) {
            cancelDownload.setVisibility(View.VISIBLE);
            // Cancel takes effect only while the dialog is showing. It sets the cancel flag and
            // closes the dialog without the 100% step.
            cancelDownload.setOnClickListener((view) -> {
                if (view != null) {
                    if (dialog != null && dialog.isShowing()) {
                        isPptDownloadCancel = true;
                        pptDownloadDialogDismiss(false);
                    }
                }
            });
        }

        processBar = ppt_saving_dialog.findViewById(R.id.hwdialogpattern_progress);
        if (processBar != null) {
            processBar.setMax(100);
            processBar.setProgress(downloadProgress);
        }

        dialog = new AlertDialog.Builder(AigcApplication.getAppContext())
                .setView(ppt_saving_dialog).setCancelable(false).create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg_shape);
        } else {
            LogUtils.error(TAG, "dialog.getWindow() is null");
        }
        dialog.show();
        // The loop climbs to 99% and waits there for a finish, error or open result.
        startProgressLoop();
    }


    /**
     * Every PPT error resets the dialog, is reported, and schedules the wake lock release. With
     * HTTP status "200" the page is told to stop output. Otherwise the result string picks the
     * error type. Token-limit and parse failures, and audit failures, get an empty message, and
     * anything else uses the parsed error. The error is cached only when a bridge was found.
     */
    private void handlePPTError(WpsPPTOfficeResult wpsPPTOfficeResult) {
        downloadProgress = 0;
        pptDownloadDialogDismiss(false);

        DataReportUtil.reportPPTError(AigcApplication.getAppContext(), wpsPPTOfficeResult);
        unKeepScreenOn();
        if (wpsPPTOfficeResult.getHttpStatusCode().equals("200")) {
            //停止对话框输出
            Threads.postMain(() -> {
                LogUtils.error(TAG, "handlePPTError stop answer");
                AndroidJsInterface jsInterface = getJsInterface(wpsPPTOfficeResult.getWebViewId());
                if (jsInterface != null) {
                    jsInterface.onAndroidProcessAction(JsDataUtils.getActionJsonData(2));
                } else {
                    LogUtils.error(TAG, "handlePPTError jsInterface is null");
                }
            });
        } else {
            Threads.postMain(() -> {
                String errorMsg = "";
                String errorType = "";
                String result = wpsPPTOfficeResult.getResult();
                JsErrorInfo jsErrorInfo = AIServiceResponseUtil.parseErrorResponse(wpsPPTOfficeResult);
                int targetId;
                switch (result) {
                    case "PromptTokenExceedLimit":
                    case "ParseFileFailed":
                        errorType = "wordCountNotSupportError";
                        break;
                    case "AuditFailed":
                        errorType = "sensitiveError";
                        break;
                    default:
                        errorMsg = jsErrorInfo.errorMsg;
                        errorType = jsErrorInfo.errorType;
                        break;
                }
                targetId = jsErrorInfo.targetId;
                AndroidJsInterface jsInterface = getJsInterface(wpsPPTOfficeResult.getWebViewId());
                if (jsInterface != null) {
                    AIServiceResponseUtil.showErrorInWebView(jsInterface, errorMsg, errorType, targetId);
                    if (aigcListener != null) {
                        aigcListener.cacheData(wpsPPTOfficeResult.getWebViewId(), false, true, targetId,
                                END, 2, errorMsg, errorType, false);
                    }
                }
            });
        }
    }

    /**
     * Opens a URL from a string resource. If no activity can handle it, this is only logged.
     */
    private void handlePPTJump() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(AigcApplication.getAppContext().getString(R.string.ppt_jump_url)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AigcApplication.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.error(TAG, "handlePPTJump error");
        }
    }

    /**
     * Forwards the whole PPT bundle as a broadcast limited to this app's package.
     */
    private void handlePptUpdate(Bundle bundle) {
        LogUtils.info(TAG, "IAIGCCallBack#OnWpsGeneratePPTFinished, handlePptUpdate==" + bundle.toString());
        Intent intent = new Intent("com.hihonor.office.aigc.UPLOAD_PPT");
        intent.setPackage(AigcApplication.getAppContext().getPackageName());
        intent.putExtra("bundle", bundle);
        AigcApplication.getAppContext().sendBroadcast(intent);
    }

    /**
     * Handles request type 20. It takes the same cache and stream path as the outline, with the
     * same answer type, but leaves downloadProgress unchanged.
     */
    private void handleReasoningResponse(WpsPPTOfficeResult wpsPPTOfficeResult) {
        String wpsGeneratePPTAnswer1 = JsonUtils.getWpsGeneratePPTAnswer(wpsPPTOfficeResult);
        Threads.postMain(() -> {

            if (aigcListener != null) {
                aigcListener.cacheData(wpsPPTOfficeResult.getWebViewId(), true, wpsPPTOfficeResult.isEnd(), wpsPPTOfficeResult.getTargetId(),
                        wpsPPTOfficeResult.getPosition(), 2, wpsGeneratePPTAnswer1,
                        "ppt_wps_outline", true);
            }

            AndroidJsInterface jsInterface = getJsInterface(wpsPPTOfficeResult.getWebViewId());
            if (jsInterface != null && !jsInterface.getStopStatus()) {
                jsInterface.showLLMAnswerSSE(wpsGeneratePPTAnswer1, "ppt_wps_outline", wpsPPTOfficeResult.getTargetId(),
                        1, wpsPPTOfficeResult.getPosition(),0);
            } else {
                LogUtils.error(TAG, "handleOutlineResponse, jsInterface is null");
            }
            // 保持屏幕常亮
            keepScreenOn();
        });
    }

    /**
     * Event values 1 to 4 each go to their own report. Other values are ignored, and a bundle
     * without the key is only logged.
     */
    private void handleReportEvent(Bundle bundle) {
        if (bundle.containsKey("event")) {
            int event = bundle.getInt("event");
            switch (event) {
                case 1: {
                    DataReportUtil.reportPPTIntent(AigcApplication.getAppContext(), bundle);
                    break;
                }
                case 3: {
                    DataReportUtil.reportPPTContent(AigcApplication.getAppContext(), bundle);
                    break;
                }
                case 2: {
                    DataReportUtil.reportPPTGenerate(AigcApplication.getAppContext(), bundle);
                    break;
                }
                case 4: {
                    DataReportUtil.reportPPTTemplate(AigcApplication.getAppContext(), bundle);
                    break;
                }
            }
        } else {
            LogUtils.error(TAG, "PPTReportEvent is null");
        }
    }

    /**
     * Test mode stops here, so no binding or state change happens.
     */
    private void initAIService() {
        if (Test.isTest()) {
            LogUtils.info(TAG, "test case return");
            return;

        }
        checkStateAndStart();
    }

    /**
     * The question cache must exist before the state machine, which receives it. mServiceState
     * comes from the machine, so both share one state.
     */
    private void initServiceStateMachine() {
        mQuestionCache = new QuestionCache(mQuestionCacheCallback);
        mServiceStateMachine = new ServiceStateMachine(this, mQuestionCache);
        mServiceState = mServiceStateMachine.getServiceState();
    }

    /**
     * The two listed host package names always get fallback model "1" when the model switch is on.
     */
    private boolean isNotSupportRAGDeepSeek(String packageName) {
        return "com.hihonor.hnoffice".equals(packageName) || "com.yozo.office.launcher.test".equals(packageName);
    }

    /**
     * Opens the file manager at the result's file path. If it is missing, a toast is shown. It is
     * reached from snackbar actions on the main thread.
     */
    private void jumpToFileManager(WpsPPTOfficeResult wpsPPTOfficeResult) {
        Uri filePathUri = Uri.parse(wpsPPTOfficeResult.getFilePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.hihonor.filemanager");
        intent.setDataAndType(filePathUri, "filemanager.dir/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AigcApplication.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(AigcApplication.getAppContext(), R.string.install_file_manager, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * keep screen on
     */
    private synchronized void keepScreenOn() {
        // The power manager and the lock are created once, on first use. The lock is not reference
        // counted, so one release frees it however often it was acquired.
        if (mPowerManager == null) {
            mPowerManager = (PowerManager) AigcApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
        }

        if (mWakeLock == null) {
            mWakeLock = mPowerManager.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, AI_WAKE_LOCK_TAG);
            mWakeLock.setReferenceCounted(false);
        }

        // Both branches acquire again with a new two-minute timeout. When the lock is already
        // held, a release queued by an earlier request is also cancelled so it cannot cut the new
        // request short.
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire(WAKE_LOCK_TIMEOUT);
            LogUtils.info(TAG, "keepScreenOn acquire");
        } else {
            mWakeLock.acquire(WAKE_LOCK_TIMEOUT);
            Threads.removeCallbacks(mWakeLockReleaseRunnable);
            LogUtils.info(TAG, "keepScreenOn continue");
        }
    }

    /**
     * Lowers the connected flag, unlinks the death recipient (failures are ignored), unregisters
     * the callback for the current mode, and resets session state through release. The service
     * handles are not cleared here.
     */
    private void onAigcServiceDisconnected() {
        LogUtils.info(TAG, "onAigcServiceDisconnected(), start disconnected aigc service.");
        isAigcServiceConnected = false;

        try {
            if (aigcBinder != null) {
                aigcBinder.unlinkToDeath(mRecipient, 0);
            }
        } catch (Exception e) {
        }
        try {
            if (GlobalCallUtil.noNeedBindFileService()) {
                if (mAIGCServiceGlobal != null) {
                    mAIGCServiceGlobal.unRregisterCallback(initRequest.getUniqueId(), aigcCallbackMix);
                }
            } else {
                if (aigcService != null) {
                    aigcService.unRregisterCallback(initRequest.getUniqueId(), aigcCallback);
                }
            }
        } catch (RemoteException ignore) {
            LogUtils.error(TAG, "unBindService(), ERROR, RemoteException on unRregisterCallback.");
        }
        release();
    }

    /**
     * Used in the non-binding mode. It gets the in-process service, records its version so
     * old-service checks work, and registers the callback. No death link is made.
     */
    private void onFakeServiceConnected() {
        LogUtils.info(TAG, "onFakeServiceConnected(), bind aigcService successfully.");
        isAigcServiceConnected = true;
        mServiceState.success(ServiceState.State.BIND);
        mAIGCServiceGlobal = new AIGCService().getService();
        WelreVikAgentUtils.setAigcServiceVersion(mAIGCServiceGlobal.getVersion());
        registerCallback();
    }

    /**
     * Failures are reported only to the listener. Without one they are only logged by the callers.
     */
    private void onInitAndStartConversationFailure(String msg) {
        if (aigcListener != null) {
            aigcListener.onInitFailure(msg);
        }
    }

    /**
     * Posted to the main thread and dropped when no YoYo listener is set.
     */
    private void onPPTShare(Bundle bundle) {
        Threads.postMain(() -> {
            if (yoYoAgentListener != null) {
                yoYoAgentListener.onPPTShare(bundle);
            }
        });
    }

    /**
     * Does nothing unless the dialog is showing. It first cancels the progress loop and any
     * pending dismiss. On success it shows 100% and closes after DELAY_MILLIS, otherwise it closes
     * at once.
     */
    private void pptDownloadDialogDismiss(boolean isSuccess) {
        if (dialog != null && dialog.isShowing()) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (isSuccess) {
                if (progressPercent != null) {
                    progressPercent.setText("100%");
                }
                if (processBar != null) {
                    processBar.setProgress(100);
                }
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, DELAY_MILLIS);
                }
            } else {
                dialog.dismiss();
            }
        }
    }

    /**
     * Three known messages map to fixed error types with an empty message. Any other message falls
     * back to the generic parser, which supplies its own target id. A positive target id is kept
     * and anything else becomes -1, so 0 becomes -1.
     */
    private JsErrorInfo processFileUploadError(UploadDocumentResult uploadDocumentResult) {
        String errorMsg;
        String errorType;
        int targetId = uploadDocumentResult.getTargetId() > 0 ? uploadDocumentResult.getTargetId() : -1;
        switch (uploadDocumentResult.getMessage()) {
            case "OVER_LIMIT":
                errorMsg = "";
                errorType = "maxCountError";
                break;
            case "NO_WORD":
                errorMsg = "";
                errorType = "littleTextError";
                break;
            case "READ_FAILED":
                errorMsg = "";
                errorType = "damagedOrEncryptedDocError";
                break;
            default:
                return AIServiceResponseUtil.parseErrorResponse(uploadDocumentResult);
        }
        return new JsErrorInfo(errorMsg, errorType, targetId);
    }

    /**
     * Resets per-connection state: conversation id, state machine, first-question flag, upload
     * status, cancel flag and the PPT flag. The bridge and answer-cache maps are kept.
     */
    private void release() {
        currentConversationId = "";
        mServiceStateMachine.reset();
        isFirstQAFlag = true;
        fileUploadStatus.clear();
        isPptDownloadCancel = false;
        setIsPptDoing(false);
    }

    /**
     * Broadcast limited to this app's package.
     */
    private void sendFinishBroadcast() {
        Intent intent = new Intent("com.hihonor.office.aigc.FINISH_PPT");
        intent.setPackage(AigcApplication.getAppContext().getPackageName());
        AigcApplication.getAppContext().sendBroadcast(intent);
    }

    /**
     * Fills the fields every request shares. The unique id is set to the web view id. It does
     * nothing when there is no application context.
     */
    private void setCommonRequest(BaseAIRequest aiRequest, long requestId, String webViewId) {
        if (AigcApplication.getAppContext() == null) {
            LogUtils.error(TAG, "setCommonRequest getAppContext is null");
            return;
        }
        String packName = AigcApplication.getAppContext().getPackageName();
        aiRequest.setUserRequestId(requestId);
        aiRequest.setAppVersionCode(WelreVikAgentUtils.getAppVersionCode(packName));
        aiRequest.setAarVersionCode(WelreVikAgentUtils.getAarVersionCode());
        aiRequest.setPackageName(packName);
        aiRequest.setUniqueId(webViewId);
    }

    /**
     * Writes the static flag, so the change is visible to every proxy instance.
     */
    private static void setIsPptDoing(boolean isDoing) {
        AIGCServiceProxy.isPptDoing = isDoing;
    }

    /**
     * Every call stamps a new start time, including the calls that clear the flag after the first
     * result.
     */
    private void setQAFlag(boolean flag) {
        isQAFlag = flag;
        startQuestionMinutes = System.currentTimeMillis();
    }

    /**
     * Sent on the main thread and dropped when no YoYo listener is set.
     */
    private void setYoyoBtnState(int type) {
        Threads.postMain(() -> {
            if (yoYoAgentListener != null) {
                yoYoAgentListener.onUnreadCountChange(type);
            }
        });
    }

    /**
     * The snackbar needs the app's web view to be attached to a window, which it is when the
     * window token is non-null. isDownLoaded chooses the saved text or the saved-to text.
     * Otherwise a toast with the saved-to text is posted.
     */
    private void showAigcSnackBar(WpsPPTOfficeResult wpsPPTOfficeResult, boolean isDownLoaded) {
        if (AigcApplication.getAigcWebView() != null && AigcApplication.getAigcWebView().getWindowToken() != null) {
            HnSnackBar hns;
            if (isDownLoaded) {
                hns = HnSnackBar.make(AigcApplication.getAigcWebView(), AigcApplication.getAppContext().getString(R.string.ppt_saved), -1);
            } else {
                hns = HnSnackBar.make(AigcApplication.getAigcWebView(),
                        AigcApplication.getAppContext().getString(R.string.ppt_saved_to, "HONOR Docs"), -1);
            }
            hns.setFirstAction(AigcApplication.getAppContext().getString(R.string.ppt_inspect), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpToFileManager(wpsPPTOfficeResult);
                }
            });
            hns.show();
        } else {
            // 部分后台展示不出snackBar，展示toast
            LogUtils.info(TAG, "show download toast");
            Threads.postMain(() -> {
                String toastGist = String.format(AigcApplication.getAppContext().getString(R.string.ppt_saved_to), "HONOR Docs");
                Toast.makeText(AigcApplication.getAppContext(), toastGist, Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * The card web view is found through the result's uuid code. Any missing link in that chain
     * only logs. The snackbar's width is fixed to the web view's width and it shows the saved-to
     * text.
     */
    private void showDownLoadFinishedSnackBar(WpsPPTOfficeResult wpsPPTOfficeResult) {
        if (cardAdapter == null) {
            LogUtils.error(TAG, "cardAdapter is null");
            return;
        }
        String uuidCode = wpsPPTOfficeResult.getUuidCode();
        if (uuidCode == null || uuidCode.isEmpty()) {
            LogUtils.error(TAG, "uuidCode is null");
            return;
        }
        CardRequest request = cardAdapter.getCardRequest(uuidCode);
        if (request == null) {
            LogUtils.error(TAG, "cardRequest is null");
            return;
        }
        if (request.getWebView().getContext() == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }
        HnSnackBar snackBar = HnSnackBar.make(request.getWebView(),
                AigcApplication.getAppContext().getString(R.string.ppt_saved_to,
                        AigcApplication.getAppContext().getString(R.string.ppt_yoyo_name)), -1);
        snackBar.setFixWidth(request.getWebView().getWidth());
        snackBar.setFirstAction(AigcApplication.getAppContext().getString(R.string.ppt_inspect), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToFileManager(wpsPPTOfficeResult);
            }
        });
        snackBar.show();
    }

    /**
     * Same lookup as showDownLoadFinishedSnackBar, but it shows the plain saved text.
     */
    private void showDownLoadedSnackBar(WpsPPTOfficeResult wpsPPTOfficeResult) {
        if (cardAdapter == null) {
            LogUtils.error(TAG, "cardAdapter is null");
            return;
        }
        String uuidCode = wpsPPTOfficeResult.getUuidCode();
        if (uuidCode == null || uuidCode.isEmpty()) {
            LogUtils.error(TAG, "uuidCode is null");
            return;
        }
        CardRequest request = cardAdapter.getCardRequest(uuidCode);
        if (request == null) {
            LogUtils.error(TAG, "cardRequest is null");
            return;
        }
        if (request.getWebView().getContext() == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }
        HnSnackBar snackBar = HnSnackBar.make(request.getWebView(),
                AigcApplication.getAppContext().getString(R.string.ppt_saved), -1);
        snackBar.setFixWidth(request.getWebView().getWidth());
        snackBar.setFirstAction(AigcApplication.getAppContext().getString(R.string.ppt_inspect), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToFileManager(wpsPPTOfficeResult);
            }
        });
        snackBar.show();
    }

    /**
     * Shows the given message as a finishError with target -1 and schedules the wake lock release.
     */
    private void showErrorInQa(DocumentQAResult documentQAResult, String errorMsg) {
        if (documentQAResult == null) {
            LogUtils.error(TAG, "showErrorInQa result is null");
            return;
        }
        LogUtils.info(TAG, "showErrorInQa errorMsg: " + errorMsg);
        Threads.postMain(() -> {
            JsErrorInfo errorInfo = new JsErrorInfo(errorMsg, "finishError", -1);
            AndroidJsInterface jsInterface = getJsInterface(documentQAResult.getWebViewId());
            if (jsInterface != null) {
                AIServiceResponseUtil.showErrorInWebView(jsInterface, errorInfo.errorMsg, errorInfo.errorType, errorInfo.targetId);
            }
            unKeepScreenOn();
        });
    }

    /**
     * Called on pause. Every answer cache starts holding incoming chunks.
     */
    private void startCache() {
        for (String key : answerCacheMap.keySet()) {
            AnswerCache answerCache = answerCacheMap.get(key);
            if (answerCache == null) {
                continue;
            }
            answerCache.startCache();
        }
    }

    /**
     * Adds 1% every DELAY_MILLIS until 99. Example: from 0, ten ticks (500 ms) show 10%. The final
     * 100% comes only from pptDownloadDialogDismiss.
     */
    private void startProgressLoop() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (downloadProgress < 99) {
                        downloadProgress++;
                        progressPercent.setText(downloadProgress + "%");
                        processBar.setProgress(downloadProgress);
                        handler.postDelayed(this, DELAY_MILLIS);
                    }
                }
            }, DELAY_MILLIS);
        } else {
            LogUtils.error(TAG, "startProgressLoop():handler is null.");
        }
    }

    /**
     * Returns silently when not connected, so the question is dropped. The view's answer cache is
     * cleared first. The fallback model is "0" unless the switch is "1". When it is "1", the
     * topdialog or requestion origin, a listed package, no RAG support, or note business give "1",
     * and anything else gives "2". A RemoteException is only logged.
     */
    private void startQuestionToService(DocumentQARequest documentQARequest, boolean isAgainQA, boolean isGlobal) {
        if (!isAigcServiceConnected()) {
            return;
        }
        AnswerCache answerCache = getAnswerCache(documentQARequest.getWebViewId());
        if (answerCache != null) {
            answerCache.clearAnswer();
        }

        String from = documentQARequest.getFrom();
        String model = "0";
        if ("1".equals(deepSeekSwitch)) {
            if (TextUtils.equals(from, "topdialog") || TextUtils.equals(from, "requestion")
                    || isNotSupportRAGDeepSeek(documentQARequest.getPackageName()) || !WelreVikAgentUtils.isSupportRAGDeepSeek()
                    || GlobalCallUtil.isNoteBusiness()) {
                model = "1";
            } else {
                model = "2";
            }
        }
        documentQARequest.setFallbackModel(model);

        try {
            Bundle bundle = documentQARequest.toBundle();
            // The global service takes the isGlobal flag, and the bound service uses a separate
            // method for asking again.
            if (GlobalCallUtil.noNeedBindFileService()) {
                mAIGCServiceGlobal.startLLMQA(bundle, isGlobal);
            } else {
                if (isAgainQA) {
                    aigcService.startDocumentQAAgain(bundle);
                } else {
                    aigcService.startLLMQA(bundle);
                }
            }
            keepScreenOn();
            LogUtils.info(TAG, "startQuestionToService(): " + documentQARequest);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "startQuestionToService(), RemoteException");
        }
    }

    /**
     * Called on resume. Each cache is flushed to its bridge, and caches whose view has no bridge
     * keep their content.
     */
    private void stopCache() {
        for (String key : answerCacheMap.keySet()) {
            AnswerCache answerCache = answerCacheMap.get(key);
            if (answerCache == null) {
                continue;
            }
            AndroidJsInterface jsInterface = getJsInterface(key);
            if (jsInterface == null) {
                continue;
            }
            answerCache.stopCache(jsInterface);
        }
    }

    /**
     * Checks only the suffix, so "a.pptx" and "a.ppt" are both refused, as is any path whose last
     * characters are "ppt".
     */
    private boolean supportUpload(String filePath) {
        boolean isSupportUpload = true;
        if (filePath.endsWith("ppt") || filePath.endsWith("pptx")) {
            isSupportUpload = false;
        }
        LogUtils.info(TAG, "==========aipptdebug========,isSupportUpload=" + isSupportUpload);
        return isSupportUpload;
    }

    /**
     * Enters BIND first. If already connected, it goes straight to registerCallback. In the
     * non-binding mode it connects synchronously. Otherwise the bind result arrives in
     * mServiceConnection, and a false return from bindService fails BIND at once.
     */
    public void bindService() {
        mServiceState.enter(ServiceState.State.BIND);
        if (isAigcServiceConnected()) {
            registerCallback();
            return;
        }
        boolean result = true;
        if (GlobalCallUtil.noNeedBindFileService()) {
            onFakeServiceConnected();
        } else {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(ACTION_AI_SERVICE);
            serviceIntent.setPackage(PKG_AI_SERVICE);
            result = AigcApplication.getAppContext().bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            if (!result) {
                mServiceState.fail(ServiceState.State.BIND);
            }
        }
        LogUtils.info(TAG, "bindService(), result:  " + result);
    }

    /**
     * Questions still waiting in the queue are cancelled locally, without a remote call. A remote
     * cancel needs an old request id or a file path ending "_cancel". Only the bound path
     * schedules the wake lock release.
     */
    public void cancelRequest(CancelRequest cancelRequest) {
        if (Test.isTest()) {
            return;
        }
        if (!isAigcServiceConnected()) {
            return;
        }

        if (!mQuestionCache.isEmpty()) {
            mQuestionCache.clearAll();
            LogUtils.warn(TAG, "cancelRequest(), WARNING, clear questionCacheMap, so return");
            return;
        }
        String filePath = cancelRequest.getFilePath();
        if (!TextUtils.isEmpty(cancelRequest.getOldRequestId()) || (!TextUtils.isEmpty(filePath) && filePath.endsWith("_cancel"))) {
            if (GlobalCallUtil.noNeedBindFileService()) {
                mAIGCServiceGlobal.cancelRequest(cancelRequest.toBundle());
            } else {
                try {
                    aigcService.cancelRequest(cancelRequest.toBundle());
                    unKeepScreenOn();
                    LogUtils.info(TAG, "cancelRequest(), request: " + cancelRequest);
                } catch (RemoteException e) {
                    LogUtils.error(TAG, "cancelRequest RemoteException");
                }
            }
        } else {
            LogUtils.warn(TAG, "cancelRequest(), WARNING, requestId is empty, so return.");
        }
    }

    /**
     * Lets the state machine resume from its current stage.
     */
    public void checkStateAndStart() {
        mServiceStateMachine.start();
    }

    /**
     * Requires a connection and a conversation id. The global service call is made without the
     * exception handling used for the bound service.
     */
    public void clearConversation(ClearRequest clearRequest) {
        if (Test.isTest()) {
            return;
        }
        if (!isAigcServiceConnected()) {
            LogUtils.warn(TAG, "clearConversation(): AigcService Not Connected! so return.");
            return;
        }
        if (TextUtils.isEmpty(clearRequest.getConversationId())) {
            LogUtils.warn(TAG, "clearConversation(): ConversationId is null! so return.");
            return;
        }
        if (GlobalCallUtil.noNeedBindFileService()) {
            mAIGCServiceGlobal.clearConversation(clearRequest.toBundle());
            return;
        }
        try {
            aigcService.clearConversation(clearRequest.toBundle());
            LogUtils.info(TAG, "clearConversation(), request: " + clearRequest);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "clearConversation RemoteException");
        }
    }

    /**
     * Requires the bound service rather than the connected check. It records which view asked for
     * the PPT id, clears that page's stop status, then sends the request.
     */
    public void generatePPT(WpsPPTOfficeRequest wpsPPTOfficeRequest) {
        if (aigcService == null) {
            LogUtils.error(TAG, "generatePPT aigcService is null");
            return;
        }

        try {
            pptIdAndWebviewId.put(wpsPPTOfficeRequest.getPptId(), wpsPPTOfficeRequest.getWebViewId());
            getJsInterface(wpsPPTOfficeRequest.getWebViewId()).setStopStatus(false);
            aigcService.generatePPT(wpsPPTOfficeRequest.toBundle());
        } catch (RemoteException e) {
            LogUtils.error(TAG, "generatePPT(), RemoteException");
        }
    }

    /**
     * Path part of the current file URI, or "" when none is set.
     */
    public String getCurrentFilePath() {
        return (currentFileUri != null) ? currentFileUri.getPath() : "";
    }

    /**
     * Attaches the current conversation id. The result arrives in handleOnGetHistoryQAFinished.
     */
    public void getHistoryQA(HistoryQARequest historyQARequest) {
        if (!isAigcServiceConnected()) {
            return;
        }

        historyQARequest.setConversationId(currentConversationId);
        try {
            if (GlobalCallUtil.noNeedBindFileService()) {
                mAIGCServiceGlobal.getHistoryQA(historyQARequest.toBundle());
            } else {
                aigcService.getHistoryQA(historyQARequest.toBundle());
            }
            LogUtils.info(TAG, "getHistoryQA(), request: " + historyQARequest);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "getHistoryQA(), RemoteException");
        }
    }

    /**
     * Enters CONVERSATION and sends the init request. The outcome arrives in
     * handleOnStartConversationFinished, and a RemoteException fails CONVERSATION at once.
     */
    public void initAIGC() {
        if (!isAigcServiceConnected()) {
            return;
        }
        mServiceState.enter(ServiceState.State.CONVERSATION);
        try {
            if (GlobalCallUtil.noNeedBindFileService()) {
                mAIGCServiceGlobal.initAIGC(initRequest.toBundle());
            } else {
                aigcService.initAIGC(initRequest.toBundle());
            }
            LogUtils.info(TAG, "initAIGC(), request: " + initRequest);
        } catch (RemoteException ignore) {
            LogUtils.info(TAG, "on initAIGC RemoteException failed");
            mServiceState.fail(ServiceState.State.CONVERSATION);
        }
    }

    /**
     * Both the flag and the handle for the current mode must be set. Unbind sets the flag false,
     * and onServiceDisconnected also clears the bound handle.
     */
    public boolean isAigcServiceConnected() {
        return isAigcServiceConnected &&
                (GlobalCallUtil.noNeedBindFileService() ? mAIGCServiceGlobal != null : aigcService != null);
    }

    /**
     * Marks the host as background and starts buffering answers.
     */
    public void pause() {
        isForeground = false;
        LogUtils.info(TAG, "pause(), In Background.");
        startCache();
    }

    /**
     * Any id already mapped to this bridge is removed first, so a bridge maps to one id. An
     * existing answer cache for the id is kept. lastWebViewId is not changed.
     */
    public void putJsInterface(String webViewId, AndroidJsInterface aji, boolean isGenerateBySelf) {
        removeJsInterface(aji);
        jsInterfaceHashMap.put(webViewId, aji);
        if (isGenerateBySelf) {
            lastJsInterface = aji;
        }
        if (!answerCacheMap.containsKey(webViewId)) {
            answerCacheMap.put(webViewId, new AnswerCache());
        }
    }

    /**
     * Enters INIT. An old service registers by unique id, and newer ones add the callback with the
     * full init bundle. The init result arrives in handleOnInitFinished. Failing to connect or
     * register fails INIT and tells the listener.
     */
    public void registerCallback() {
        mServiceState.enter(ServiceState.State.INIT);
        if (!isAigcServiceConnected()) {
            LogUtils.error(TAG, "registerCallback(), ERROR, aigcService not bind successfully.");
            mServiceState.fail(ServiceState.State.INIT);
            onInitAndStartConversationFailure("AigcService not bind successfully!!!");
            return;
        }
        try {
            if (WelreVikAgentUtils.isOldAigcService()) {
                aigcService.registerCallback(initRequest.getUniqueId(), aigcCallback);
            } else {
                if (GlobalCallUtil.noNeedBindFileService()) {
                    mAIGCServiceGlobal.addCallback(initRequest.toBundle(), aigcCallbackMix);
                } else {
                    aigcService.addCallback(initRequest.toBundle(), aigcCallback);
                }
            }
        } catch (RemoteException e) {
            LogUtils.error(TAG, "registerCallback RemoteException");
            mServiceState.fail(ServiceState.State.INIT);
            onInitAndStartConversationFailure("registerCallback RemoteException!!!");
        }
    }

    /**
     * Removes entries by identity, so the same bridge under several ids is removed from all of
     * them.
     */
    public void removeJsInterface(AndroidJsInterface aji) {
        if (!jsInterfaceHashMap.containsValue(aji)) {
            return;
        }

        jsInterfaceHashMap.entrySet().removeIf(entry -> entry.getValue() == aji);
    }

    /**
     * Flushes buffered answers to the pages before checking the connection, then reconnects if
     * needed.
     */
    public void resume() {
        isForeground = true;
        LogUtils.info(TAG, "resume(), In Foreground.");
        stopCache();
        checkServiceStatus();
    }

    /**
     * Attaches the conversation id. In the bound mode the listener's cached PPT URL data is
     * cleared and the history JSON cached before the save request is sent.
     */
    public void saveHistory(SaveHistoryQARequest saveHistoryQARequest) {
        if (!isAigcServiceConnected()) {
            return;
        }

        saveHistoryQARequest.setConversationId(currentConversationId);
        if (GlobalCallUtil.noNeedBindFileService()) {
            mAIGCServiceGlobal.saveQA(saveHistoryQARequest.toBundle());
        } else {
            try {
                if (aigcListener != null) {
                    aigcListener.cachePptUrlData(saveHistoryQARequest.getWebViewId(), "", "");
                    aigcListener.cachePptData(saveHistoryQARequest.getWebViewId(), saveHistoryQARequest.getHistoryQAJson());
                }
                aigcService.saveQA(saveHistoryQARequest.toBundle());
                LogUtils.info(TAG, "saveHistory(), request: " + saveHistoryQARequest);
            } catch (RemoteException e) {
                LogUtils.error(TAG, "saveHistory(), RemoteException");
            }
        }
    }

    public void setAgentCallback(AgentCallback callback) {
        mAgentCallback = callback;
    }

    public void setYoYoAgentListener(ChatActionListener yoYoAgentListener) {
        this.yoYoAgentListener = yoYoAgentListener;
    }

    /**
     * Each listed view gets an otherError with an empty message, cached as a final type 2 chunk
     * and shown in its page.
     */
    public void showOtherError(HashSet<String> webViewIds, int targetId) {
        Threads.postMain(() -> {
            for (String webViewId : webViewIds) {

                if (aigcListener != null) {
                    aigcListener.cacheData(webViewId, false, true, targetId,
                            END, 2,
                            "", "otherError", false);
                }

                AndroidJsInterface jsInterface = getJsInterface(webViewId);
                if (jsInterface != null) {
                    AIServiceResponseUtil.showErrorInWebView(jsInterface, "", "otherError", targetId);
                }
            }
        });
    }

    /**
     * With no network, the given callback is answered at once with code "1" and is not stored.
     * When not connected the method returns without any reply. Otherwise the callback is stored
     * for the result in handleOnFullTranslateFinished.
     */
    public void startFullTranslation(Bundle bundle, YoYoInterfaceCallback yoZoInterfaceCallback) {
        if (!CommonUtils.isNetwork(AigcApplication.getAppContext())) {
            Bundle responseBundle = new Bundle();
            responseBundle.putString("code", "1");
            yoZoInterfaceCallback.onFullTranslateFinished(responseBundle);
            return;
        }

        if (!isAigcServiceConnected()) {
            return;
        }

        mYozoCallBack = yoZoInterfaceCallback;
        try {
            aigcService.startFullTranslation(bundle);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "startFullTranslation(), RemoteException");
        }
    }

    /**
     * Resets the page's stop status and the question flags, and records the question length. Then
     * it checks, in order, network, connection and readiness. The first two fail with a cached,
     * shown error, and a question that is not yet ready is queued while the state machine starts.
     */
    public void startQuestion(DocumentQARequest documentQARequest, boolean isAgainQA) {
        AndroidJsInterface jsInterface = getJsInterface(documentQARequest.getWebViewId());
        if (jsInterface != null) {
            jsInterface.setStopStatus(false);
        }
        setQAFlag(true);
        questionCount = documentQARequest.getQuestion().length();
        String promptType = documentQARequest.getPromptType();
        int targetId = documentQARequest.getTargetId();

        //无网络
        if (!CommonUtils.isNetwork(AigcApplication.getAppContext())) {
            LogUtils.warn(TAG, "startQuestion not Network showError");
            Threads.postMain(() -> {
                if (aigcListener != null) {
                    aigcListener.cacheData(documentQARequest.getWebViewId(), false, true, targetId,
                            END, 2, "", "netError", false);
                }
                AndroidJsInterface jsInterface1 = getJsInterface(documentQARequest.getWebViewId());
                if (jsInterface1 != null) {
                    AIServiceResponseUtil.showErrorInWebView(jsInterface1, "", "netError", targetId);
                }
            });
            return;
        }

        //aigc服务未连接
        if (!isAigcServiceConnected()) {
            LogUtils.warn(TAG, "startQuestion AigcService not connected showError");
            Threads.postMain(() -> {
                if (aigcListener != null) {
                    aigcListener.cacheData(documentQARequest.getWebViewId(), false, true, targetId,
                            END, 2, "", "serverError", false);
                }
                AndroidJsInterface jsInterface1 = getJsInterface(documentQARequest.getWebViewId());
                if (jsInterface1 != null) {
                    AIServiceResponseUtil.showErrorInWebView(jsInterface1, "", "serverError", targetId);
                }
            });
            return;
        }

        //流程未走完需要等待
        if (mServiceStateMachine.isReady(promptType, documentQARequest.getFileList(), getCurrentFilePath())) {
            startQuestionToService(documentQARequest, isAgainQA, false);
        } else {
            mQuestionCache.cacheQuestion(documentQARequest, isAgainQA);
            checkStateAndStart();
        }
    }

    /**
     * setQAFlag runs before the test-mode return, so the start time is stamped even in tests. An
     * empty text fails with otherError. When not connected, nothing is sent and no error is shown.
     */
    public void startTextTranslation(TranslationRequest request) {
        setQAFlag(true);
        if (Test.isTest()) {
            return;
        }
        if (!CommonUtils.isNetwork(AigcApplication.getAppContext())) {
            Threads.postMain(() -> {

                AndroidJsInterface jsInterface = getJsInterface(request.getWebViewId());
                if (jsInterface != null) {
                    AIServiceResponseUtil.showErrorInWebView(jsInterface, "", "netError", request.getTargetId());
                }
            });
            return;
        }

        if (TextUtils.isEmpty(request.getTranslateText())) {
            LogUtils.warn(TAG, "startTextTranslation(), WARNING, translateText is empty, so return.");
            HashSet<String> webViewIds = new HashSet<>();
            webViewIds.add(request.getWebViewId());
            showOtherError(webViewIds, request.getTargetId());
            return;
        }

        try {
            if (isAigcServiceConnected()) {
                if (GlobalCallUtil.noNeedBindFileService()) {
                    mAIGCServiceGlobal.startTextTranslation(request.toBundle());
                } else {
                    aigcService.startTextTranslation(request.toBundle());
                }
                keepScreenOn();
                LogUtils.info(TAG, "startTextTranslation(), request: " + request);
            }
        } catch (RemoteException e) {
            LogUtils.error(TAG, "startTextTranslation(), ERROR, RemoteException.");
        }
    }

    /**
     * Acts only when connected. Disconnect cleanup runs first, and unbindService is called only in
     * the bound mode.
     */
    public void unBindService() {
        if (isAigcServiceConnected()) {
            LogUtils.info(TAG, "unBindService(), start unbind aigcService.");
            onAigcServiceDisconnected();
            if (!GlobalCallUtil.noNeedBindFileService()) {
                AigcApplication.getAppContext().unbindService(mServiceConnection);
            }
        }
    }

    /**
     * unkeep screen on
     */
    public synchronized void unKeepScreenOn() {
        // Schedules the release 15 s later without cancelling earlier posts. Any keepScreenOn in
        // between removes all pending releases.
        Threads.postDelayed(mWakeLockReleaseRunnable, WAKE_LOCK_RELEASE_DELAY);
    }

    /**
     * Stores the model switch that startQuestionToService reads.
     */
    public void updateOpenQAModel(String model) {
        LogUtils.info(TAG, "updateOpenQAModel model = " + model);
        deepSeekSwitch = model;
    }

    /**
     * Only InitRequest and UploadDocumentRequest are accepted. With no network each file is
     * reported failed to the page, with time -1 and percent "0". Content URIs are granted read
     * access for the service package before the bound service's uploadDocument is called.
     */
    public void uploadDocumentToLLM(BaseAIRequest aiRequest) {
        if (!isAigcServiceConnected()) {
            LogUtils.warn(TAG, "uploadDocumentToLLM(), aigc service is disconnected.");
            return;
        }

        ArrayList<Uri> fileUriList;
        Bundle bundle = aiRequest.toBundle();

        if (aiRequest instanceof InitRequest) {
            fileUriList = ((InitRequest) aiRequest).getFileUriList();
        } else if (aiRequest instanceof UploadDocumentRequest) {
            fileUriList = ((UploadDocumentRequest) aiRequest).getDocumentUriList();
        } else {
            LogUtils.warn(TAG, "uploadDocumentToLLM(), request type error.");
            return;
        }

        if (fileUriList == null || fileUriList.isEmpty()) {
            LogUtils.warn(TAG, "uploadDocumentToLLM(), fileList is null or empty.");
            return;
        }
        try {
            if (!CommonUtils.isNetwork(AigcApplication.getAppContext())) {
                Threads.postMain(() -> {
                    AndroidJsInterface jsInterface = getJsInterface(aiRequest.getWebViewId());
                    if (jsInterface != null) {
                        for (Uri uri : fileUriList) {
                            jsInterface.reportFileUploadStatus(uri.getPath(), "failed", -1, "0", "", false);
                        }
                    }
                });
                LogUtils.warn(TAG, "uploadDocumentToLLM(), no network.");
                return;
            }
            for (Uri uri : fileUriList) {
                String scheme = uri.getScheme();
                if ("content".equals(scheme)) {
                    AigcApplication.getAppContext().grantUriPermission(PKG_AI_SERVICE, uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
            aigcService.uploadDocument(bundle);
            keepScreenOn();
            LogUtils.info(TAG, "uploadDocumentToLLM(), request: " + aiRequest);
        } catch (RemoteException ignore) {
            LogUtils.error(TAG, "uploadDocumentToLLM(), RemoteException");
        }
    }

    /**
     * Updates both the current file and the init request, so later init and upload bundles carry
     * the new file.
     */
    public void uploadFrontFile(Uri uri) {
        currentFileUri = uri;
        initRequest.setFileUri(uri);
        uploadFrontFile();
    }

    /**
     * Sends the multi-mode bundle to the in-process global service.
     */
    public void uploadMultiModeFile(BaseAIRequest aiRequest) {
        if (!isAigcServiceConnected()) {
            return;
        }
        Bundle bundle = aiRequest.toMultiModeBundle();
        mAIGCServiceGlobal.uploadMultiModeFile(bundle);
    }

    /**
     * Empty or PPT paths return before UPLOAD is entered. Otherwise a start report (status 0) is
     * sent and UPLOAD entered. A file of 10 MB or more, such as 12 MB, fails the stage and is
     * reported with status 2. The non-binding mode uses the multi-mode upload, and the bound mode
     * uses uploadDocumentToLLM.
     */
    public void uploadFrontFile() {
        String filePath = getCurrentFilePath();
        if (TextUtils.isEmpty(filePath) || !supportUpload(filePath)) {
            LogUtils.warn(TAG, "uploadFrontFile(), file uri is null.");
            return;
        }
        long fileSize = CommonUtils.getFileSizeMb(currentFileUri);
        DataReportUtil.reportUploadFile(AigcApplication.getAppContext(), filePath, filePath, 0, fileSize);
        mServiceState.enter(ServiceState.State.UPLOAD);
        if (fileSize >= 10) {
            LogUtils.warn(TAG, "uploadFrontFile(), file bigger than max size, fileSize = " + fileSize + "M");
            DataReportUtil.reportUploadFile(AigcApplication.getAppContext(), filePath, filePath, 2, fileSize);
            mServiceState.fail(ServiceState.State.UPLOAD);
            return;
        }
        if (GlobalCallUtil.noNeedBindFileService() && !filePath.isEmpty()) {
            uploadMultiModeFile(initRequest);
        } else {
            uploadDocumentToLLM(initRequest);
        }
    }

    /**
     * Runs on a binder thread. Every registered view gets a binderError, posted to the main thread
     * and so shown after the disconnect cleanup below. A reconnect starts only while the host is
     * in the foreground.
     */
    public class BinderDeathRecipient implements IBinder.DeathRecipient {

        @Override
        public void binderDied() {
            LogUtils.error(TAG, "AIGCService binder died.");
            Threads.postMain(() -> {
                for (String webViewId : jsInterfaceHashMap.keySet()) {

                    if (aigcListener != null) {
                        aigcListener.cacheData(webViewId, false, true, -1,
                                END, 2, "",
                                "binderError", false);
                    }

                    AndroidJsInterface aji = jsInterfaceHashMap.get(webViewId);
                    if (aji != null) {
                        AIServiceResponseUtil.parseLocalError(aji, "binderError", -1);
                    }
                }
            });
            onAigcServiceDisconnected();
            if (isForeground) {
                initAIService();
            }
        }
    }

    /**
     * Callback for the in-process global service. It passes results to the same handlers as the
     * bound callback but has no PPT or full-translation methods, and clear-conversation results
     * are ignored.
     */
    private final IAIGCCallBackGlobal aigcCallbackMix =  new IAIGCCallBackGlobal() {

        @Override
        public void onInitFinished(boolean isSuccess) {
            handleOnInitFinished(isSuccess);
        }

        @Override
        public void onStartConversationFinished(Bundle bundle) {
            handleOnStartConversationFinished(bundle);
        }

        @Override
        public void onRequestAccept(Bundle bundle) {
            handleOnRequestAccept(bundle);
        }

        @Override
        public void onStartLLMQAFinished(Bundle bundle) {
            handleOnStartLLMQAFinished(bundle);
        }

        @Override
        public void onStartLLMQAFinishedSSE(Bundle bundle) {
            handleOnStartLLMQAFinishedSSE(bundle);
        }

        @Override
        public void onGetHistoryQAFinished(Bundle bundle) {
            handleOnGetHistoryQAFinished(bundle);
        }

        @Override
        public void onClearConversationFinished(Bundle bundle) {
        }

        @Override
        public void onTextTranslationFinished(Bundle bundle) {
            handleOnTextTranslationFinished(bundle);
        }

        @Override
        public void onFileUpload(Bundle bundle) {
            handleOnFileUpload(bundle);
        }
    };

    /**
     * Binder callback for the bound service. Its methods run on binder threads, so the handlers
     * post all UI work to the main thread.
     */
    private final IAIGCCallBack aigcCallback = new IAIGCCallBack.Stub() {

        @Override
        public void onInitFinished(boolean isSuccess) {
            handleOnInitFinished(isSuccess);
        }

        @Override
        public void onStartConversationFinished(Bundle bundle) {
            handleOnStartConversationFinished(bundle);
        }

        @Override
        public void onRequestAccept(Bundle bundle) {
            handleOnRequestAccept(bundle);
        }

        @Override
        public void onStartLLMQAFinished(Bundle bundle) {
            handleOnStartLLMQAFinished(bundle);
        }

        @Override
        public void onStartLLMQAFinishedSSE(Bundle bundle) {
            handleOnStartLLMQAFinishedSSE(bundle);
        }

        @Override
        public void onGetHistoryQAFinished(Bundle bundle) {
            handleOnGetHistoryQAFinished(bundle);
        }

        @Override
        public void onClearConversationFinished(Bundle bundle) {
        }

        @Override
        public void onTextTranslationFinished(Bundle bundle) {
            handleOnTextTranslationFinished(bundle);
        }

        @Override
        public void onFullTranslateFinished(Bundle bundle) {
            DataReportUtil.reportFullTranslation(2, bundle, System.currentTimeMillis());
            handleOnFullTranslateFinished(bundle);
        }

        @Override
        public void onFileUpload(Bundle bundle) {
            handleOnFileUpload(bundle);
        }

        @Override
        public void onPPTGenerated(Bundle bundle) {
            handleOnPPTGenerated(bundle);
        }
    };

    /**
     * Stores the binder and service, and records the version before registerCallback because
     * registration branches on the old-service check. If getVersion throws, linkToDeath is skipped
     * but registration is still attempted.
     */
    public ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            LogUtils.info(TAG, "onServiceConnected(), bind aigcService successfully.");
            isAigcServiceConnected = true;
            mServiceState.success(ServiceState.State.BIND);
            aigcBinder = binder;
            aigcService = IAIGCService.Stub.asInterface(binder);
            try {
                String version = aigcService.getVersion();
                WelreVikAgentUtils.setAigcServiceVersion(version);
                binder.linkToDeath(mRecipient, 0);
            } catch (RemoteException e) {
                LogUtils.error(TAG, "onServiceConnected(), ERROR, Remote exception on linkToDeath ");
            }
            registerCallback();
        }

        // Runs cleanup only if still connected, then clears the bound service so
        // isAigcServiceConnected() stays false until the next bind.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtils.info(TAG, "onServiceDisconnected(), unbind aigcService successfully.");
            if (isAigcServiceConnected()) {
                onAigcServiceDisconnected();
            }
            aigcService = null;
        }
    };
}
