package com.hihonor.pelrivex.manager.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrMoreStatus;
import com.hihonor.pelrivex.asr.entity.AsrResultBean;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.PopLocation;
import com.hihonor.pelrivex.asr.entity.SaveAsrBean;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.asr.entity.TransStatus;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import com.hihonor.pelrivex.asr.views.AsrMorePopWindow;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.pelrivex.audio.edit.view.EditButtonView;
import com.hihonor.pelrivex.manager.callback.BooleanConsumer;
import com.hihonor.pelrivex.manager.callback.DefaultFunctionClickListener;
import com.hihonor.pelrivex.manager.callback.FunctionClickListener;
import com.hihonor.pelrivex.manager.callback.VoiceLayoutCallback;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.pelrivex.manager.entity.TipsItem;
import com.hihonor.pelrivex.manager.storage.PelriVexPreferenceUtils;
import com.hihonor.pelrivex.torvenix.entity.RecognizeRequest;

import aigc.summary.AiSummaryManager;
import app.asr.ui.StyleFactory;
import app.asr.ui.TagListPopWindow;
import audio.settings.AudioSettingsManager;
import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.NumberUtils;
import app.pelrivex.util.UiUtils2;
import recognizehelper.OfflineRecognizeHelper;
import app.torvenix.OfflineRecognizerManager;
import app.threading.ConditionHandler;
import app.threading.MainHandler;
import app.qualanex.VoiceLogger;
import app.voice.util.AsrCache;
import app.voice.util.CommonUtils2;
import app.voice.util.EventReporter;
import voiceutil.JsonUtils2;
import webbridge.VoicePanelJsBridge;

import java.util.ArrayList;
import java.util.List;

public class VoiceLayout extends FrameLayout implements IVoiceLayout, EditButtonView.ButtonClickListener {
    private static final String TAG = "SmartVoiceLayout";
    private static final String TODO_TYPE = "todo";

    private static final String ON = "on";

    AudioSettingsManager mAudioSettingsManager;
    private boolean mIsEmptyAsrContent;
    private long mSpeechFlag;
    private RenderConfig mRenderConfig;
    private AsrPopupWindowControl mPopWindowControl;
    FunctionClickListener mFunctionClickListener = new DefaultFunctionClickListener();
    private TagListPopWindow audioInfoPopWindow;
    VoicePanelJsBridge mJsBridge;

    VoiceLayoutCallback mVoiceLayoutCallback = new VoiceLayoutCallback() {
    };
    private String mSuccessAsrLanguage;
    private SpeakerInfo mLastSpeaker;
    private int mTextReactScrollState;
    private int mOfflineRecognizeStatus = -1;
    private boolean isContentEdited;
    String mVoiceId;
    boolean requestSaveTodoBlockData = false;
    private List<String> languageList = new ArrayList<>();
    ConditionHandler mTodoBlockConditionHandler = new ConditionHandler(new Handler(Looper.getMainLooper()), false);

    public static void loadCachedData(VoiceLayout voiceLayout) {
        AsrCache asrCache = AsrCache.Holder.INSTANCE;
        asrCache.getCacheAsrMap();

        // 恢复加载动画状态
        voiceLayout.restoreLoadingState();

        // 删除解密临时文件
        voiceLayout.mVoiceLayoutCallback.deleteDecryptTempFiles();

        String asrMap = voiceLayout.mVoiceLayoutCallback.getAsrMapData();
        // With an empty map and any other config, mIsEmptyAsrContent keeps its previous value and
        // the page is not told anything.
        if (TextUtils.isEmpty(asrMap)) {
            if (voiceLayout.mRenderConfig != null
                    && voiceLayout.mRenderConfig.getStyleType() == StyleFactory.THIRD_STYLE
                    && voiceLayout.mRenderConfig.isSupportTorveNix()) {
                voiceLayout.mIsEmptyAsrContent = true;
                // A speech flag of -2 shows the ASR error instead of the empty-content notice.
                // Both paths happen only when the cached map is empty and the config is third
                // style with offline ASR supported.
                if (voiceLayout.mSpeechFlag == -2L) {
                    voiceLayout.showAsrError(0);
                } else {
                    voiceLayout.mJsBridge.notifyEmptyAsrContent(true);
                }
            }
        } else {
            voiceLayout.mIsEmptyAsrContent = false;
            voiceLayout.mJsBridge.syncAsrMap2(asrMap);
        }

        // 设置说话人
        String speakerInfo = voiceLayout.mVoiceLayoutCallback.getAsrSpeakMapData();
        if (!TextUtils.isEmpty(speakerInfo)) {
            // Speaker info is applied only when record cards are unsupported. Otherwise the stored
            // speaker data is ignored and mLastSpeaker is left unchanged.
            if (!voiceLayout.isSupportRecordCard()) {
                JsonElement speakInfoJsonObj = JsonUtils2.parseJsonObject(speakerInfo);
                if (speakInfoJsonObj != null) {
                    voiceLayout.mJsBridge.syncSpeakerInfo2(speakInfoJsonObj.toString());
                }
                SpeakerInfo info = JsonUtils2.fromJsonToObject(speakerInfo, SpeakerInfo.class);
                if (info != null) {
                    voiceLayout.mSuccessAsrLanguage = info.getSuccessAsrLanguage();
                    voiceLayout.mLastSpeaker = info;
                }
            }
        }

        // 加载缓存的翻译状态
        TransStatus translateStatus = asrCache.cachedTransStatus;
        VoiceLogger.logInfo(TAG, "cachedTransStatus:" + translateStatus);
        if (translateStatus != null) {
            // The display name is rebuilt only when both from and to are present; non-numeric
            // values are parsed as 0.
            if (!TextUtils.isEmpty(translateStatus.getFrom()) && !TextUtils.isEmpty(translateStatus.getTo())) {
                translateStatus.setDisplayName(CommonUtils2.getAsrRangeText(voiceLayout.getContext(),
                        NumberUtils.parseIntOrZero(translateStatus.getFrom()),
                        NumberUtils.parseIntOrZero(translateStatus.getTo()), translateStatus.isOn()));
            }
            voiceLayout.mJsBridge.syncAsrTranslate2(JsonUtils2.toJsonString(translateStatus));
            // The ASR state is reset to the default after a cached translation is restored.
            voiceLayout.syncAsrState(JsonUtils2.toJsonString(CommonUtils2.getDefaultAsrStatus(voiceLayout.getContext())));
            // The translation languages are pushed to the callback only outside offline ASR state.
            if (!voiceLayout.isTorveNixState()) {
                voiceLayout.mVoiceLayoutCallback.updateTransLanguage(translateStatus.getSrcLanguage(), translateStatus.getDstLanguage());
            }
        }
    }

    public static void updateScreenshotList2(VoiceLayout voiceLayout, String picResLst) {
        if (voiceLayout.mJsBridge == null) {
            return;
        }
        // picResLst is inserted into the script verbatim, so it must already be a valid JavaScript
        // expression such as a JSON array.
        voiceLayout.mJsBridge.evaluateScript("updateScreenshotList(" + picResLst + ")", "voiceBridge.", null);
    }

    public AiSummaryManager getAiSummaryManager() {
        return mVoiceLayoutCallback.getAiSummaryManager();
    }

    final void voiceMarkdownFlowingShow(String id, String data) {
        post(() -> flowMarkdownText(this, id, data));
    }

    public static void setOriginalVisible(VoiceLayout voiceLayout, boolean isShow) {
        if (voiceLayout.mJsBridge == null) {
            return;
        }

        VoiceLogger.logInfo("VoicePanelJsBridge", "switchOriginal isShow: " + isShow);
        voiceLayout.mJsBridge.evaluateScript("switchOriginal(" + isShow + ")", "voiceBridge.", null);
    }

    public static void showAsrErrorTips(VoiceLayout voiceLayout, int error) {
        if (voiceLayout.mJsBridge == null) {
            return;
        }

        // Error 1 shows the no-network message; every other code shows the generic ASR retry
        // failure. The raw code is still passed as "type".
        int msgId = (error == 1) ? R.string.notepad_translate_tips_no_network : R.string.retry_failed_asr;
        String failMessage = voiceLayout.getContext().getString(msgId);

        String retryText = voiceLayout.getContext().getString(R.string.retry);
        JsonObject errorJson = new JsonObject();
        errorJson.addProperty("show", Boolean.TRUE);
        errorJson.addProperty("content", failMessage);
        errorJson.addProperty("button", retryText);
        errorJson.addProperty("type", Integer.valueOf(error));
        voiceLayout.mJsBridge.evaluateScript("showAsrError(" + JsonUtils2.toJsonString(errorJson) + ")",
                "voiceBridge.", null);
    }

    public static void showAiAnimTextBg2(VoiceLayout voiceLayout, boolean isShow, String value) {
        if (voiceLayout.mJsBridge == null) {
            return;
        }
        VoiceLogger.logInfo("VoicePanelJsBridge", "showAiAnimTextBg  " + isShow + "  " + value);
        // The value is wrapped in single quotes without escaping, so a quote inside it would break
        // the script.
        voiceLayout.mJsBridge.evaluateScript("aiAnimationHelper(" + isShow + ",'" + value + "')", "voiceBridge.", null);
    }

    public static void flowMarkdownText(VoiceLayout voiceLayout, String id, String data) {
        VoiceLogger.logInfo("VoicePanelJsBridge", "voiceMarkdownFlowingShow");
        // Gson quotes and escapes data as a JSON string literal, but id is inserted raw between
        // single quotes.
        voiceLayout.mJsBridge.evaluateScript("voiceMarkdownFlowingShow('" + id + "'," + new Gson().toJson(data) + ")",
                "voiceBridge.", null);
    }

    public static void addSegmentationTipsToJs(VoiceLayout voiceLayout, List<TipsItem> tipsList, boolean isFinal) {
        if (voiceLayout.mJsBridge == null) {
            return;
        }
        VoiceLogger.logInfo("VoicePanelJsBridge", "addSegmentationTips");
        voiceLayout.mJsBridge.evaluateScript("addSegmentationTips(" + JsonUtils2.toJsonString(tipsList) + "," + isFinal + ")",
                "voiceBridge.", null);
    }

    public static void getBlockText2(VoiceLayout voiceLayout, ValueCallback<String> voiceBlockData) {
        // Unlike the other script helpers, this has no null-bridge check.
        voiceLayout.mJsBridge.evaluateScript("getBlockText()", "voiceBridge.", voiceBlockData);
    }

    @Override
    public void endAnimation() {
    }

    @Override
    public void addRecordMark(int recordMarkState, String labelId) {
        // Posted to this view's queue, so it runs after the view is attached; the bridge is not
        // null-checked when it runs.
        post(() -> mJsBridge.addRecordMark2(recordMarkState, labelId));
    }

    @Override
    public void addMark(int markType) {
        post(() -> mJsBridge.addRecordMark2(markType, ""));
    }

    /**
     * 设置是否禁用js事件
     *
     * @param isDisable true: 禁用js事件, false: 启用js事件
     */
    public void disableEvent(boolean isDisable) {
        MainHandler.runOnMainThread(() -> disableJsEvent(this, isDisable));
    }

    @Override
    public void asrTailing() {
        MainHandler.post(() -> notifyAsrTailing(this));
    }

    @Override
    public void dismissSpeakerRenameDialog() {
        if (mPopWindowControl != null) {
            mPopWindowControl.dismissSpeakerEditDialog();
        }
    }

    @Override
    public void exitRecallMode() {
        MainHandler.post(() -> clearTipsState(this));
    }

    /**
     * 改变字体大小
     *
     * @param level 字体等级
     */
    @Override
    public void changeFontSize(int level) {
        MainHandler.post(() -> setFontSizeLevel(this, level));
    }

    @Override
    public void changeSelectSpeaker(List<String> speakers) {
        VoiceLogger.logInfo(TAG, "changeSelectSpeaker: " + CollectionUtils.size(speakers));
        MainHandler.runOnMainThread(() -> {
            if (mJsBridge == null) {
                return;
            }
            mJsBridge.changeSelectSpeaker2(speakers);
        });
    }

    /**
     * 添加容器视图
     *
     * @param containerView 容器视图
     */
    public void addContainerView(RelativeLayout containerView) {
        addView(containerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addTips(String tipsId, boolean isFinal, String errorType) {
        MainHandler.post(() -> addTipsSimple(this, tipsId, isFinal, errorType));
    }

    @Override
    public void addEllipsesTips(String tipsId, boolean isFinal, String ellipsesText) {
        MainHandler.post(() -> addTipsWithId(this, tipsId, isFinal, ellipsesText));
    }

    @Override
    public void cancelAsrResult(String tipsId) {
        MainHandler.post(() -> cancelAsrResultJs(this, tipsId));
    }

    @Override
    public void addAsrMark(String tipsId) {
        post(() -> setAsrMarkToJs(this, tipsId));
    }

    @Override
    public void deleteImage(String uri) {
        VoiceLogger.logInfo(TAG, "deleteImage: " + uri);
        MainHandler.post(() -> deleteImage2(this, uri));
    }

    @Override
    public void clearAsrCacheData() {
        AsrCache asrCache = AsrCache.Holder.INSTANCE;
        // Clears the map, the translation status and the speaker info together, so a later
        // loadCachedData restores nothing stale.
        asrCache.saveCacheAsrMap(null);
        asrCache.cachedTransStatus = null;
        asrCache.saveCacheSpeakerInfo(null);
    }

    @Override
    public boolean closePopUpWindow() {
        if (mPopWindowControl == null) {
            return false;
        }

        // Only the translate popup is closed here. A true return means this back press was
        // consumed.
        if (mPopWindowControl.isTranslatePopupShowing()) {
            mPopWindowControl.hideTranslatePopup();
            return true;
        }
        return false;
    }

    @Override
    public void addTtsContent(String content) {
        MainHandler.post(() -> mJsBridge.onAsrResult2(content));
    }

    @Override
    public void addSegmentationTips(List<TipsItem> tipsItems, boolean isReset) {
        VoiceLogger.logInfo(TAG, "addSegmentationTips called");
        MainHandler.runOnMainThread(() -> addSegmentationTipsToJs(this, tipsItems, isReset));
    }

    @Override
    public void clearLanguage() {
        languageList.clear();
    }

    @Override
    public void closeTransToJs() {
        MainHandler.post(() -> {
            if (mJsBridge != null) {
                mJsBridge.syncAsrTranslate2(JsonUtils2.toJsonString(CommonUtils2.createTranslateStatus(getContext())));
            }
        });
        // Cleared immediately, even though the page update itself is posted and runs later.
        AsrCache.Holder.INSTANCE.cachedTransStatus = null;
    }

    @Override
    public void closeAsrToJs() {
        syncAsrState(JsonUtils2.toJsonString(CommonUtils2.getDefaultAsrStatus(getContext())));
    }

    /**
     * 关闭ASR
     *
     * @param status asr状态
     */
    public void closeAsrInner(AsrStatus status) {
        if (status == null) {
            VoiceLogger.logError(TAG, "closeAsrInner asrStatus is null");
            return;
        }

        // 禁止自动重新打开字幕
        if (mRenderConfig != null && mRenderConfig.getAsrState() instanceof AsrResultBean) {
            ((AsrResultBean) mRenderConfig.getAsrState()).setIsAsrUserAllowOpen(false);
        }

        // A true return means the listener handled the change; the item id is not saved, services
        // keep running and no report is sent.
        if (mFunctionClickListener.onChangeAsrLanguage(asrToAsrAsrResultBean(status))) {
            VoiceLogger.logWarning(TAG, "closeAsrInner user handled");
            return;
        }
        PelriVexPreferenceUtils.saveAsrItemId(status.getAsrItemId());

        // Services are stopped synchronously, while the page state update is posted and skipped if
        // the bridge is gone by then.
        mVoiceLayoutCallback.stopAsrServices();
        post(() -> {
            if (mJsBridge != null) {
                mJsBridge.syncAsrState2(JsonUtils2.toJsonString(status));
            }
        });
        EventReporter.reportAsrLanType(getContext(), "");
        if (!isTorveNixState()) {
            // The layout event is reported only when not in offline ASR state; the language-type
            // report always runs.
            EventReporter.reportVoiceLayout(getContext(), 5, "false");
        }
    }

    public void aiBlockDataReady(String filePath) {
        VoiceLogger.logInfo(TAG, "aiBlockDataReady called," + filePath);
        saveAiBlockData(filePath);
    }

    public void dfxReport(int type, String data) {
        // Only type 2003 is handled; its data must be a JSON object, and a missing "on" key counts
        // as false, which reports 10 rather than 7.
        if (2003 == type) {
            VoiceLogger.logInfo(TAG, "dfxReport:" + type);
            if (TextUtils.isEmpty(data)) {
                VoiceLogger.logWarning(TAG, "dfxReport 2003,no data");
                return;
            }
            JsonObject dataJson = JsonUtils2.parseJsonObject(data);
            if (dataJson == null) {
                VoiceLogger.logWarning(TAG, "dfxReport 2003,dataJson is null");
                return;
            }
            boolean on = JsonUtils2.getBoolean(dataJson, ON, false);
            EventReporter.reportVoiceLayout(getContext(), on ? 7 : 10, getPageReportParam());
        }
    }

    public void finishVoiceAIPreview(String type, String status, String errorCode, int errcategory) {
        VoiceLogger.logInfo(TAG, "finishVoiceAIPreview called,"
                + type + "," + status + "," + errorCode + "," + errcategory);

        // Any status other than "success", including null, ends here without saving block data or
        // releasing queued tasks.
        if (!"success".equals(status)) {
            return;
        }

        if ("main".equals(type)) {
            // 允许执行并投递已缓存的待办任务
            ConditionHandler conditionHandler = mTodoBlockConditionHandler;
            synchronized (conditionHandler) {
                VoiceLogger.logInfo("ConditionHandler", "setAllowExecution, allowExecution");
                conditionHandler.allowExecution = true;
                // Drain under the same lock that sets allowExecution, so a task queued
                // concurrently either lands in pendingTasks before the drain or is run directly
                // once execution is allowed; none is left stranded in the queue.
                while (!conditionHandler.pendingTasks.isEmpty()) {
                    Runnable runnable = conditionHandler.pendingTasks.poll();
                    if (runnable != null) {
                        VoiceLogger.logInfo("ConditionHandler", "setAllowExecution, post to handler");
                        conditionHandler.handler.post(runnable);
                    }
                }
            }
        }

        // Runs for every successful preview type, including "main", after the gate has been
        // opened.
        saveAiBlockData(type);
    }

    public void contentsHasEdited() {
        isContentEdited = true;
    }

    public void bindAudioSettingsManager(AudioSettingsManager audioSettingsManager) {
        mAudioSettingsManager = audioSettingsManager;
    }

    public boolean canScrollVertically(MotionEvent event, int direction) {
        // A gesture outside this view never claims scrolling, whatever the scroll state.
        if (!UiUtils2.isTouchInView(this, event)) {
            return false;
        }
        // Direction -1 is upward. State 0 allows both directions, state 1 allows only upward and
        // state -1 allows only downward; any other state blocks scrolling entirely.
        if (direction == -1) {
            return mTextReactScrollState == 0 || mTextReactScrollState == 1;
        }
        return mTextReactScrollState == 0 || mTextReactScrollState == -1;
    }

    public void cancelTorveNix() {
        if (TextUtils.isEmpty(mVoiceId)) {
            VoiceLogger.logWarning(TAG, "cancelTorveNix voice is empty");
            return;
        }
        if (mFunctionClickListener.clickLoadingCancel()) {
            VoiceLogger.logWarning(TAG, "cancelTorveNix user handled");
            return;
        }
        // The request is fetched before cancelRecognize so the cancel handler still receives it
        // after the recognizer is cancelled.
        RecognizeRequest request = OfflineRecognizerManager.getInstance().getRecognizeRequest(mVoiceId);
        mVoiceLayoutCallback.cancelOfflineRecognize(mVoiceId);
        syncAsrState(JsonUtils2.toJsonString(CommonUtils2.getDefaultAsrStatus(getContext())));
        syncAsrTranslate(JsonUtils2.toJsonString(CommonUtils2.createTranslateStatus(getContext())));
        // Status 2 reports type 3 and every other status reports type 1. The type is captured
        // before cancelling, so later status changes do not affect the report.
        int reportType = mOfflineRecognizeStatus == 2 ? 3 : 1;
        // Runs asynchronously once the ASR map is read from the page, so handleCancel may run
        // after this method has returned.
        checkHasAsrInfo(hasAsrInfo -> OfflineRecognizeHelper.handleCancel(getContext(), request, hasAsrInfo));
        Context context = getContext();
        if (context == null) {
            VoiceLogger.logError("NoteReporterUtils", "reportOfflineRecognizeDuration context null.");
            return;
        }
        EventReporter.reportVoiceLayout(context, reportType, "");
    }

    /**
     * 检查是否存在ASR内容
     *
     * @param consumer 接收检查结果
     */
    public void checkHasAsrInfo(BooleanConsumer consumer) {
        getAsrMap(asrMap -> {
            boolean hasAsrInfo = false;
            if (!TextUtils.isEmpty(asrMap)) {
                SaveAsrBean bean = JsonUtils2.fromJsonToObject(asrMap, SaveAsrBean.class);
                // A parse failure is still logged here, with a null bean.
                VoiceLogger.logError(TAG, "checkHasAsrInfo," + bean);
                // The map counts as having ASR info only if it parses and has a non-empty list. An
                // empty or unparsable map yields false.
                hasAsrInfo = bean != null && CollectionUtils.isNotEmpty(bean.getList());
            }
            consumer.accept(hasAsrInfo);
        });
    }

    public void close() {
    }

    public void clickMarkListBtn() {
        VoiceLogger.logInfo(TAG, "clickMarkListBtn called");
        if (mFunctionClickListener.onMarkListBtnClk()) {
            VoiceLogger.logWarning(TAG, "clickMarkListBtn handled");
            return;
        }
        initAudioInfoPopWindow();
        if (mVoiceLayoutCallback != null) {
            // The pop window is initialised before the request, so the callback can assume it
            // exists.
            mVoiceLayoutCallback.requestAllMarkInfo(markInfoList -> {
                audioInfoPopWindow.setRadioVisible(false);
                audioInfoPopWindow.setMarkList(markInfoList);
                audioInfoPopWindow.showTagList();
            });
        } else {
            VoiceLogger.logWarning(TAG, "clickMarkListBtn mVoiceLayoutCallback is null");
        }
    }

    public void clickCheckbox() {
        // The flag is set before saving so the save treats this as an explicit request.
        requestSaveTodoBlockData = true;
        saveTodoBlockData();
    }

    public void clickMarkBtn(String markInfos) {
        // Without a voice id, marks are not saved.
        if (TextUtils.isEmpty(mVoiceId)) {
            VoiceLogger.logWarning(TAG, "clickMarkBtn voice is empty");
            return;
        }
        // Marks are replaced wholesale by the parsed list, not merged with existing marks.
        List<VoiceMarkEntity> markEntities = (List<VoiceMarkEntity>) JsonUtils2.fromJsonToType(markInfos,
                new TypeToken<List<VoiceMarkEntity>>() {
                }.getType());
        mVoiceLayoutCallback.clearAndSaveMarkInfos(markEntities, null);
    }

    public void clickMoreBtn(String status, String popLocation) {
        VoiceLogger.logError(TAG, "clickMoreBtn  " + status + "  " + popLocation);
        if (mPopWindowControl == null) {
            return;
        }
        PopLocation popLocationInfo = JsonUtils2.fromJsonToObject(popLocation, PopLocation.class);
        AsrMoreStatus asrMoreStatus = JsonUtils2.fromJsonToObject(status, AsrMoreStatus.class);
        mPopWindowControl.showMoreWindowInGroup(this, asrMoreStatus, popLocationInfo, null,
                false, new AsrMorePopWindow.AudioLayoutCallback() {
                    @Override
                    public void onCoherenceShow() {
                    }

                    @Override
                    public void onAddFlag() {
                    }

                    @Override
                    public void onGenerateSummary() {
                    }

                    @Override
                    public void onAudioSave() {
                    }

                    @Override
                    public void onAudioShare() {
                    }

                    @Override
                    public void onAsrTextShare() {
                    }

                    @Override
                    public void onAudioDelete() {
                    }

                    @Override
                    public void onAudioSourceChange(int index) {
                    }
                });
    }

    public void clickSettingBtn() {
        VoiceLogger.logInfo(TAG, "clickSettingBtn called");
        MainHandler.runOnMainThread(() -> {
            initAudioSettings();
            showAudioSettings();
        });
    }

    public void clickSpeakerBtn(boolean isFlag) {
        VoiceLogger.logInfo(TAG, "clickSpeakerBtn:" + isFlag);
        if (mFunctionClickListener.clickSpeakerBtn(isFlag)) {
            VoiceLogger.logInfo(TAG, "clickSpeakerBtn handled");
        }
    }

    public void clickDeleteAIBlock(String type) {
        AiSummaryManager aiSummaryManager = getAiSummaryManager();
        if (aiSummaryManager != null) {
            if ("main".equals(type)) {
                aiSummaryManager.getDataSource().clearBlockAsync();
            } else if (TODO_TYPE.equals(type)) {
                aiSummaryManager.getDataSource().clearTodoBlockAsync();
            }
        }
    }
}
