package com.hihonor.pelrivex.manager.layout;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.aigc.entity.AIBlockItem;
import com.hihonor.pelrivex.asr.entity.AsrDataBean;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.pelrivex.audio.edit.view.EditButtonView;
import com.hihonor.pelrivex.manager.callback.DefaultFunctionClickListener;
import com.hihonor.pelrivex.manager.callback.FunctionClickListener;
import com.hihonor.pelrivex.manager.callback.VoiceLayoutCallback;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.pelrivex.webview.VoiceWebView;

import webbridge.VoicePanelJsBridge;
import app.qualanex.VoiceLogger;
import app.threading.MainHandler;
import aigc.summary.AiSummaryBackgroundManager;
import fenvabex.DialogUtils2;
import audio.playback.AudioPlayer;
import audio.playback.EmptyPlayCallback;
import audio.playback.PlayCallback;
import app.asr.ui.ItemStyle;
import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.UiUtils2;
import app.voice.util.CommonUtils2;
import voiceutil.JsonUtils2;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * 闪播播放布局对外访问接口类
 */
public class VoiceLayout extends FrameLayout implements IVoiceLayout, EditButtonView.ButtonClickListener {
    private static final String TAG = "SmartVoiceLayout";

    private VoiceWebView mWebview;

    private RenderConfig mRenderConfig;

    private AsrPopupWindowControl mPopWindowControl;

    VoicePanelJsBridge mJsBridge;

    VoiceLayoutCallback mVoiceLayoutCallback = new VoiceLayoutCallback() {
        // Default empty implementation, can be overridden
    };

    private boolean requestSaveSummaryBlockData = false;
    boolean requestSaveTodoBlockData = false;

    /**
     * Starts at -1 so the first global layout pass replaces it with the real height; until a
     * layout has happened getVoiceLayoutMaxHeight returns -1, which callers must treat as "not
     * measured yet".
     */
    private int mVoiceLayoutManHeight = -1;

    FunctionClickListener mFunctionClickListener = new DefaultFunctionClickListener();

    private boolean mNetworkError;

    private boolean mIsEmptyAsrContent = false;

    volatile boolean isRecording;

    private boolean mIsUsedTranslator = false;

    private boolean isContentEdited;

    private ActionModeInterceptor mActionModeInterceptor;

    private List<String> languageList = new ArrayList<>();

    AudioPlayer mAudioPlayer;

    String mVoiceId;

    private PlayCallback mPlayCallback = new EmptyPlayCallback() {
        @Override
        public void onStartPlay() {
            // Starting audio playback while a recording is in progress pauses the recording state
            // in the page first, so the two never run at the same time.
            if (isRecording) {
                pauseRecordingState();
            }
        }
    };

    private AiSummaryBackgroundManager.SummaryUserCallback mSummaryTodoCallback =
            new AiSummaryBackgroundManager.SummaryUserCallback() {

        @Override
        public void onCallback(boolean isEditPage) {
            VoiceLogger.logInfo(TAG, "mSummaryUserCallback onCallback isEditPage = " + isEditPage);
            if (isEditPage) {
                return;
            }
            requestSaveTodoBlockData = true;
            AiSummaryBackgroundManager.getInstance().tryDetachTask(mRenderConfig.getAiSummaryDataId());
        }

        @Override
        public void onCancel(boolean isEditPage) {
            VoiceLogger.logInfo(TAG, "mSummaryUserCallback onCancel isEditPage = " + isEditPage);
            if (isEditPage) {
                return;
            }
            requestSaveTodoBlockData = false;
            AiSummaryBackgroundManager.getInstance().tryDetachTask(mRenderConfig.getAiSummaryDataId());
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // 记录布局达到的最大高度
            mVoiceLayoutManHeight = Math.max(mVoiceLayoutManHeight, getHeight());
        }
    };

    /**
     * 获取语音记录名称
     *
     * @return 当前语音asr语言名称
     */
    public String getAsrDisplayName() {
        if (mRenderConfig == null) {
            return "";
        }
        AsrStatus status = mRenderConfig.getAsrState();
        return status != null ? status.getDisplayName() : "";
    }


    /**
     * 获取语音内容
     */
    @Override
    public void getAsrMap(ValueCallback<String> callback) {
        VoiceLogger.logInfo(TAG, "getAsrMap");
        // mJsBridge is not null-checked here, unlike getAsrMapReduced and getSpeakerList, so this
        // must only be called after the bridge is set up.
        MainHandler.post(()-> mJsBridge.getAsrMap2(jsonStr -> {
            VoiceLogger.logInfo(TAG, "getAsrMap called");
            // The bridge may deliver a real null, an empty string or the literal text "null"; all
            // three are reported to the caller as a plain null so it only has one empty case to
            // handle.
            if (jsonStr == null || TextUtils.isEmpty(jsonStr) || "null".equals(jsonStr)) {
                VoiceLogger.logWarning(TAG, "getAsrMap data null");
                callback.onReceiveValue(null);
                return;
            }
            callback.onReceiveValue(jsonStr);
        }));
    }

    @Override
    public void getAsrMapCache(ValueCallback<String> callback) {
        VoiceLogger.logInfo(TAG, "getAsrMapCache");
        MainHandler.post(() -> VoiceLayout.getAsrMapCache2(this, callback));
    }

    @Override
    public void getAsrMapReduced(ValueCallback<String> callback) {
        // Without a bridge the callback still gets a null answer rather than never being called; a
        // null callback is tolerated.
        if (mJsBridge == null) {
            VoiceLogger.logWarning(TAG, "getAsrMapReduced mJsBridge is null");
            if (callback != null) {
                callback.onReceiveValue(null);
            }
            return;
        }
        // Only the "call" type takes the filtered path with Chinese as the fixed language; every
        // other type, including a null config, gets the unfiltered reduced map.
        final boolean isCall = mRenderConfig != null && "call".equals(mRenderConfig.getType());
        VoiceLogger.logInfo(TAG, "getAsrMapReduced is call: " + isCall);
        if (isCall) {
            getAsrMapReduced(false, Language.CN.toString(), false, callback);
            return;
        }
        MainHandler.runOnMainThread(() -> VoiceLayout.queryAsrMapReducedUnfiltered(this, callback));
    }

    @Override
    public void getAsrText(ValueCallback<String> callback) {
        MainHandler.post(() -> VoiceLayout.fetchAsrText(this, callback));
    }

    public String getAvatarUrl(String userId) {
        return mVoiceLayoutCallback.getAvatarUrl(userId);
    }

    /**
     * 获取语音内容View
     */
    public View getContentView() {
        return mWebview;
    }

    /**
     * 获取播放控制按钮文字
     */
    public String[] getControlButtonTexts() {
        if (mRenderConfig == null) {
            return null;
        }
        RenderConfig.ItemConfig config = mRenderConfig.getItemByType("control");
        if (config == null) {
            return null;
        }
        List<RenderConfig.FunctionConfig> arr = config.getBtns();
        if (CommonUtils2.isEmpty(arr)) {
            return null;
        }
        String[] texts = new String[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            texts[i] = arr.get(i).getTitle();
        }
        return texts;
    }

    /**
     * 获取控制条高度
     *
     * @param callback 控制条高度
     */
    public void getControlHeight(ValueCallback<String> callback) {
        // With no bridge the callback is never invoked at all, so callers must not wait on it.
        if (mJsBridge == null) {
            return;
        }
        MainHandler.post(() -> VoiceLayout.getControlClientRect(this, callback));
    }

    /**
     * 获取语言的列表
     *
     * @return 获取语言的列表
     */
    public List<String> getLanguageList() {
        return languageList;
    }

    /**
     * 查询弹窗样式
     */
    public ItemStyle getPopWindowStyle() {
        if (mPopWindowControl == null) {
            return null;
        }
        return mPopWindowControl.getItemStyle();
    }

    /**
     * 获取RenderConfig
     */
    public RenderConfig getRenderConfig() {
        return mRenderConfig;
    }

    /**
     * 获取上报来源，RenderConfig为空时返回-1
     *
     * @return 上报来源，RenderConfig为空时返回-1
     */
    public int getReportSource() {
        if (mRenderConfig == null) {
            return -1;
        }
        return mRenderConfig.getReportSource();
    }

    @Override
    public void getSpeakerList(ValueCallback<SpeakerInfo> callback) {
        MainHandler.post(() -> {
            // If the bridge is missing when the posted task runs, the callback is silently never
            // called.
            if (mJsBridge != null) {
                mJsBridge.getSpeakerList2(jsonStr -> {
                    // Same three empty forms as in getAsrMap; in addition a parsed model with no
                    // speakers in getAll() is reported as null, so a non-null result always has at
                    // least one speaker.
                    if (jsonStr == null || TextUtils.isEmpty(jsonStr.toString()) || "null".equals(jsonStr)) {
                        if (callback != null) {
                            callback.onReceiveValue(null);
                        }
                        return;
                    }
                    SpeakerInfo speakerListModel = JsonUtils2.fromJsonToObject(jsonStr.toString(), SpeakerInfo.class);
                    if (speakerListModel == null
                            || speakerListModel.getAll() == null || speakerListModel.getAll().length == 0) {
                        if (callback != null) {
                            callback.onReceiveValue(null);
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onReceiveValue(speakerListModel);
                    }
                });
            }
        });
    }

    /**
     * 获取View最大高度，自适应需要
     *
     * @return View最大高度
     */
    public int getVoiceLayoutMaxHeight() {
        return mVoiceLayoutManHeight;
    }

    /**
     * 获取View最小高度，自适应需要
     *
     * @return View最小高度
     */
    public float getVoiceLayoutMinHeight(String type) {
        return getVoiceBottomMenuHeight(type);
    }

    /**
     * 获取标签栏高度
     */
    public float getVoiceLayoutTabsHeight() {
        return getVoiceCardTabsHeight();
    }

    @Override
    public void insertImage(String imageUrl, boolean isFadeIn, String place) {
        VoiceLogger.logInfo(TAG, "isFirst: " + isFadeIn + "insertImage: " + imageUrl);
        MainHandler.post(() -> VoiceLayout.insertImage2(this, imageUrl, isFadeIn, place));
    }

    @Override
    public void insertVoiceAIBlock(AIBlockItem item, boolean isAnimationed) {
        if (item == null) {
            VoiceLogger.logWarning(TAG, "insertVoiceAIBlock ai block data is null");
            return;
        }
        if ("main".equals(item.getId())) {
            requestSaveSummaryBlockData = true;
        } else if ("todo".equals(item.getId())) {
            requestSaveTodoBlockData = true;
        }
        setVoiceAIData(item, isAnimationed);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (mWebview != null) {
            mWebview.invalidate();
        }
    }

    @Override
    public boolean isContentsEdited() {
        return isContentEdited;
    }

    public boolean isHasProgressView() {
        if (mRenderConfig == null) {
            return false;
        }
        RenderConfig.ItemConfig itemConfig = mRenderConfig.getItemByType("progress");
        return itemConfig != null;
    }

    public boolean isTorveNixState() {
        // Offline ASR applies only when the config supports it and no recording is active.
        if (mRenderConfig == null || !mRenderConfig.isSupportTorveNix()) {
            return false;
        }
        return !isRecording;
    }

    public boolean isPlaying() {
        if (mRenderConfig == null) {
            return false;
        }
        // Layouts that don't support the record card always report playing; only record-card
        // layouts read the "playing" status from the config.
        if (!isSupportRecordCard()) {
            return true;
        }
        return "playing".equals(mRenderConfig.getStatus());
    }

    @Override
    public void isShowTips(boolean blocking) {
        if (mJsBridge == null || mWebview == null) {
            VoiceLogger.logWarning(TAG, "isShowTips bridge is null");
            return;
        }
        MainHandler.runOnMainThread(() -> VoiceLayout.setShowTips(this, blocking));
    }

    public boolean isUsedTranslator() {
        return mIsUsedTranslator;
    }

    public void notifyNetworkStateChanged(int networkType) {
        // Automatic retry happens only when a valid network type arrives after a network error
        // that left the ASR content empty; confirmNeeded is true so no replace dialog is shown.
        if (networkType >= 0 && mNetworkError && mIsEmptyAsrContent) {
            restartVoiceToText(true);
        }
    }

    /**
     * 通知保存语音内容
     */
    public void notifySaveAsrMap() {
        saveAsrData();
    }

    @Override
    public void onAsrResult(String callback) {
        VoiceLogger.logInfo(TAG, "onAsrResult");
        MainHandler.post(() -> {
            if (mJsBridge != null) {
                mJsBridge.onAsrResult2(callback);
            }
        });
    }

    @Override
    public void onAsrResults(List<AsrDataBean> list) {
        VoiceLogger.logInfo(TAG, "onAsrResults called," + CollectionUtils.size(list));
        if (CollectionUtils.isEmpty(list)) {
            VoiceLogger.logInfo(TAG, "onAsrResults empty list");
            return;
        }
        MainHandler.runOnMainThread(() -> VoiceLayout.sendAsrResults(this, list));
    }

    public void onAsrTranslateResults(String result) {
        if (mJsBridge != null) {
            // The result is spliced into the script as is, so it must already be a valid
            // JavaScript expression such as a JSON literal or a quoted string.
            String jsStr = "onAsrTranslateResults(" + result + ")";
            mJsBridge.evaluateScript(jsStr, "voiceBridge.", null);
        }
    }

    @Override
    public void onClickButton(int dialog, Consumer<Integer> integerConsumer) {
        integerConsumer.accept(dialog);
    }

    public void onClickMarkBtn(int time, String id, boolean fromActivity) {
            // Marks are handled only for AI memo; otherwise the click is just logged.
            if (!isAiMemo()) {
                VoiceLogger.logWarning(TAG, "not enable show marks");
        }else if (mFunctionClickListener == null || !mFunctionClickListener.onClickMark(time, id, fromActivity)) {
                VoiceLogger.logInfo(TAG, "onClickMarkBtn called, currentTime:" + time);
                if (mPopWindowControl != null) {
                    mPopWindowControl.showRenameMarkDialog(id,
                            newName -> requestMarkInfo());
                }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPopWindowControl != null) {
            mPopWindowControl.dismissAllPopups();
        }
    }

    @Override
    public void onDeleteSelectedAudio() {
        // Default empty implementation, can be overridden
    }

    @Override
    public void onDestroy() {
        if (mRenderConfig != null) {
            String aiDataId = mRenderConfig.getAiSummaryDataId();
            // A running background summary task is detached on destroy so it does not keep calling
            // back into this destroyed layout.
            if (!TextUtils.isEmpty(aiDataId) && AiSummaryBackgroundManager.getInstance().hasTask(aiDataId)) {
                AiSummaryBackgroundManager.getInstance().tryDetachTask(aiDataId);
            }
        }

        if (mAudioPlayer != null) {
            mAudioPlayer.removePlayCallback(mPlayCallback);
        }

        // Webview teardown must happen on the main thread, so it is posted there even when
        // onDestroy is called from elsewhere.
        MainHandler.runOnMainThread(() -> onFinishWebView());
    }

    /**
     * 该 View 视图已从窗口中删除，此方法后面用于各种清理工作
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    @Override
    public void onFinishWebView() {
        if (mWebview == null) {
            return;
        }
        VoiceLogger.logInfo(TAG, "onFinishWebView called");
        // Teardown order: clear content and clients, remove the JS interface, destroy, and only
        // then detach from the parent and drop the reference; calling again after this is a no-op
        // because mWebview is null.
        mWebview.clearHistory();
        mWebview.clearView();
        mWebview.removeAllViews();

        mWebview.setWebChromeClient(null);
        mWebview.setWebViewClient(null);

        mWebview.removeJavascriptInterface("appVoiceBridge");
        mWebview.destroy();

        if ((ViewGroup) mWebview.getParent() != null) {
            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
        }
        mWebview = null;
    }

    /**
     * 页面加载完成回调
     */
    public void onLoaded() {
        mVoiceLayoutCallback.onLoaded();
    }

    /**
     * 加载完毕回调
     */
    public void onLoadedVoiceAIData() {
        restoreAiSummaryTask();
        setContentHighlight();
    }

    public void onLocalVoiceBannedButtonClicked() {
        VoiceLogger.logInfo(TAG, "onLocalVoiceBannedButtonClicked");
        Toast.makeText(getContext(), R.string.offline_meeting_not_support_toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * 闪播层面打标签接口
     *
     * @param mark 标签数据
     */
    @Override
    public void onMarkListChange(List<VoiceMarkEntity> mark) {
        if (mFunctionClickListener != null) {
            mFunctionClickListener.onMarkListInfoChange(mark);
        }
    }

    @Override
    public void onMarkListItemClick(VoiceMarkEntity markEntity) {
        // Default empty implementation, can be overridden
    }

    /**
     * 删除标签回调
     *
     * @param mark 标签数据
     */
    @Override
    public void onRemoveVoiceMarkInfo(VoiceMarkEntity mark) {
        // Default empty implementation, can be overridden
    }

    @Override
    public void onRenameVoiceMarkInfo(VoiceMarkEntity entity) {
        // Default empty implementation, can be overridden
    }

    @Override
    public void onSaveSelectedAudio() {
        // Default empty implementation, can be overridden
    }

    /**
     * 闪播层面截图接口
     *
     * @param voiceId      语音ID
     * @param position     时间位置
     * @param clickedView  点击view
     */
    public void onScreenshotLongPress(String voiceId, String position, ViewGroup clickedView) {
        VoiceLogger.logInfo(TAG, "onScreenshotLongPress: " + voiceId + " position " + position);
        if (mFunctionClickListener != null) {
            mFunctionClickListener.onScreenshotLongPress(voiceId, position, clickedView);
        }
    }

    /**
     * 给外层通知tab变化
     *
     * @param tab 数据
     */
    public void onTabChange(String tab) {
        VoiceLogger.logInfo(TAG, "onTabChange:" + tab);
        if (mActionModeInterceptor != null) {
            mActionModeInterceptor.onTabChange(tab);
        }
    }

    @Override
    public void onTranslateResult(String result) {
        if (mJsBridge == null || mWebview == null) {
            VoiceLogger.logWarning(TAG, "onTranslateResult bridge is null");
            return;
        }
        VoiceLogger.logInfo(TAG, "onTranslateResult height:" + mWebview.getHeight());
        MainHandler.runOnMainThread(() -> VoiceLayout.sendTranslateResult(this, result));
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void pausePlay() {
        if (mAudioPlayer != null) {
            mAudioPlayer.pause();
        }
    }

    @Override
    public void pauseRecordingState() {
        if (mJsBridge != null) {
            mJsBridge.evaluateScript("pauseRecording()", "voiceBridge.", null);
        }
    }

    /**
     * 闪播层面截图接口
     *
     * @param position 位置
     */
    public void positionOfScreenshot(String position) {
        VoiceLogger.logInfo(TAG, "positionOfScreenshot position: " + position);
        if (mFunctionClickListener != null) {
            mFunctionClickListener.positionOfScreenshot(position);
        }
    }

    /**
     * 闪播层面预览图片接口
     *
     * @param imageId 消息id
     */
    public void previewScreenShot(String imageId) {
        VoiceLogger.logInfo(TAG, "previewScreenShot: " + imageId);
        if (mFunctionClickListener != null) {
            mFunctionClickListener.previewScreenShot(imageId);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        Log.i(TAG, "release");
        MainHandler.runOnMainThread(() -> VoiceLayout.dismissAudioSettings(this));
    }

    /**
     * 删除警告条
     */
    @Override
    public void removeTips(String tip) {
        MainHandler.post(() -> VoiceLayout.removeTipsFor(this, tip));
    }

    /**
     * 加载数据到webview
     */
    public void renderView(RenderConfig config) {
        VoiceLogger.logInfo(TAG, "renderView  ");
        // The config is stored and its font size and scale set before the context and webview
        // checks, so getRenderConfig reflects the new config even when rendering stops early; a
        // null config throws here.
        mRenderConfig = config;
        mRenderConfig.setFontSizeRate(UiUtils2.getFontSizeLevel(getContext()));
        mRenderConfig.setScale(UiUtils2.getDensityRatio());
        if (getContext() == null) {
            VoiceLogger.logWarning(TAG, "initView getContext() is null");
            return;
        }
        if (mWebview == null) {
            VoiceLogger.logError(TAG, "renderView webView is null");
            return;
        }
        renderVoiceCard();
        // Removing before adding keeps a single listener registered when renderView runs more than
        // once.
        getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        createPopWindowControl(config);
        setAsrLanguage(mRenderConfig.getAsrState());

        if (isAiMemo()) {
            WebSettings settings = mWebview.getSettings();
            if (settings != null) {
                // AI memo pins text zoom at 100 percent and turns zoom off so the page layout is
                // not changed by system font or pinch settings.
                settings.setTextZoom(100);
                settings.setSupportZoom(false);
                settings.setBuiltInZoomControls(false);
            }
        }
    }

    /**
     * 从应用请求同步Mark栏数数据
     */
    public void requestMarkInfo() {
        // Without a voice id there is nothing to query, so mark syncing is skipped.
        if (TextUtils.isEmpty(mVoiceId)) {
            VoiceLogger.logWarning(TAG, "clickMarkBtn voice is empty");
            return;
        }
        mVoiceLayoutCallback.requestAllMarkInfo(markInfo -> VoiceLayout.syncMarkAndTags(this, markInfo));
    }

    public void requestScreenShotInfo() {
        if (TextUtils.isEmpty(mVoiceId) || mFunctionClickListener == null) {
            VoiceLogger.logWarning(TAG, "requestScreensHotInfo voice is empty");
            return;
        }
        String screenShotInfo = mFunctionClickListener.requestScreenShotInfo();
        if (!TextUtils.isEmpty(screenShotInfo)) {
            VoiceLogger.logInfo(TAG, "requestScreenShotInfo: " + screenShotInfo + " mVoiceId: " + mVoiceId);
            syncScreenshotInfo(screenShotInfo);
        }
    }

    /**
     * 重新加载网页数据
     */
    public void resetWebviewContent() {
        if (mWebview != null) {
            mWebview.init();
        }
    }

    /**
     * 重新开始语音转文字
     */
    public void restartVoiceToText(boolean confirmNeeded) {
        // Only the ASR item whose id is 2 is used; if it is absent the restart is silently
        // skipped.
        Optional<AsrItem> optionalAsrItem =
                AsrItem.getAllAsrItemData().stream().filter(a -> a.mId == 2).findFirst();
        AsrItem asrItem = optionalAsrItem.orElse(null);
        if (asrItem == null) {
            return;
        }
        AsrStatus asrStatus = new AsrStatus(true, String.valueOf(asrItem.mId), CommonUtils2.getString2(getContext(), asrItem.mTitle));
        asrStatus.setSrcLanguage(Language.CN);
        // Both the network condition and the offline ASR condition must pass before anything is
        // posted.
        if (!checkTorveNixNetWorkConditions(asrStatus.getLanguageString(), "")
                || !checkTorveNixConditions(asrStatus.getLanguageString(), "")) {
            return;
        }
        post(() -> {
            // When confirmNeeded is true the restart runs directly; when false the replace dialog
            // is shown first and the restart runs only after the user agrees.
            if (confirmNeeded) {
                restartVoiceToText(asrStatus);
            } else {
                DialogUtils2.showReplaceDialog(getContext(), () -> restartVoiceToText(asrStatus));
            }
        });
    }

    public void restoreAiSummaryTask() {
        // Assumes mRenderConfig is set; calling this before renderView throws a
        // NullPointerException.
        String id = mRenderConfig.getAiSummaryDataId();
        if (TextUtils.isEmpty(id)) {
            VoiceLogger.logInfo(TAG, "restoreAiSummaryTask, no running task");
            return;
        }
        boolean isRunning = AiSummaryBackgroundManager.getInstance().hasTask(id);
        VoiceLogger.logInfo(TAG, "restoreAiSummaryTask, isRunning：" + isRunning);
        // Reattaches to a summary task still running in the background, so results produced while
        // the page was away reach this layout again.
        if (isRunning) {
            AiSummaryBackgroundManager.getInstance().tryAccessTask(id, mSummaryCallback, mSummaryTodoCallback);
        }
    }

}
