package com.hihonor.pelrivex.manager.layout;
import android.text.TextUtils;
import android.widget.FrameLayout;
import com.google.gson.reflect.TypeToken;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrResultBean;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.PopLocation;
import com.hihonor.pelrivex.asr.entity.SaveAsrBean;
import com.hihonor.pelrivex.asr.entity.ScreenShotEntity;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.pelrivex.audio.edit.view.EditButtonView;
import com.hihonor.pelrivex.manager.VoiceManager;
import com.hihonor.pelrivex.manager.callback.DefaultFunctionClickListener;
import com.hihonor.pelrivex.manager.callback.FunctionClickListener;
import com.hihonor.pelrivex.manager.callback.VoiceLayoutCallback;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.pelrivex.manager.entity.VoiceSplit;
import com.hihonor.pelrivex.webview.VoiceWebView;

import webbridge.VoicePanelJsBridge;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import app.asr.agent.AsrCallback;

import audio.playback.EmptyPlayCallback;
import audio.playback.AudioPlayer;
import audio.playback.PlayCallback;

import app.voice.util.CommonUtils2;
import util.JsonUtils2;
import app.voice.util.EventReporter;

import app.threading.MainHandler;

import app.qualanex.VoiceLogger;
import app.pelrivex.util.AutoLinkUtils;
import app.pelrivex.util.CollectionUtils;

public class VoiceLayout extends FrameLayout implements IVoiceLayout, EditButtonView.ButtonClickListener {
    private static final String TAG = "SmartVoiceLayout";

    VoicePanelJsBridge mJsBridge;
    private VoiceJsAndroidInterface mJsAndroidInterface;

    private AsrPopupWindowControl mPopWindowControl;

    // 是否展示ASR转文字弹窗
    private boolean mShowAsrWindow = true;

    private long mSpeechFlag = 0L;

    private int mVoiceLayoutManHeight = -1;

    String mVoiceId;
    AudioPlayer mAudioPlayer;

    private RenderConfig mRenderConfig;
    private String mBusinessType;
    private boolean mIsUsedTranslator = false;

    private List<String> languageList = new ArrayList<>();

    private String mAudioFilePath;

    private VoiceWebView mWebview;
    PlayCallback mUserPlayCallback = new EmptyPlayCallback();

    volatile boolean isRecording;

    private PlayCallback mPlayCallback = new PlayCallback() {
        @Override
        public void onStartPlay(long position) {
            // Order for every event: host callback first, then the web page on the UI thread, then
            // the user callback. The bridge call is posted because player events may not arrive on
            // the main thread.
            mVoiceLayoutCallback.onStartPlay(position);
            if (mJsBridge != null) {
                post(() -> mJsBridge.onStartPlay2());
            }
            mUserPlayCallback.onStartPlay(position);
        }

        @Override
        public void onPausePlay(long position) {
            mVoiceLayoutCallback.onPausePlay(position);
            if (mJsBridge != null) {
                post(() -> mJsBridge.onPausePlay2());
            }
            mUserPlayCallback.onPausePlay(position);
        }

        @Override
        public void onResumePlay(long position) {
            mVoiceLayoutCallback.onResumePlay(position);
            if (mJsBridge != null) {
                post(() -> mJsBridge.onResumePlay2());
            }
            mUserPlayCallback.onResumePlay(position);
        }

        @Override
        public void onStopPlay(long position) {
            mVoiceLayoutCallback.onStopPlay(position);
            if (mJsBridge != null) {
                post(() -> mJsBridge.onStopPlay2());
            }
            mUserPlayCallback.onStopPlay(position);
        }

        @Override
        public void onSeekTo(long position) {
            mVoiceLayoutCallback.onSeekTo(position);
            if (mJsBridge != null) {
                post(() -> mJsBridge.onSeekTo2());
            }
            mUserPlayCallback.onSeekTo(position);
        }

        @Override
        public void onCompletePlay() {
            mVoiceLayoutCallback.onCompletePlay();
            if (mJsBridge != null) {
                post(() -> mJsBridge.onCompletePlay2());
            }
            mUserPlayCallback.onCompletePlay();
        }

        @Override
        public void onPlayProgress(long currentPosition, long duration) {
            mVoiceLayoutCallback.onPlayProgress(currentPosition, duration);
            if (mJsBridge != null) {
                // The ratio is computed in float, so a zero duration gives NaN or Infinity rather
                // than an exception.
                post(() -> mJsBridge.onPlayProgress2(currentPosition * 1.0f / duration));
            }
            mUserPlayCallback.onPlayProgress(currentPosition, duration);
        }
    };

    VoiceLayoutCallback mVoiceLayoutCallback = new VoiceLayoutCallback() {};

    FunctionClickListener mFunctionClickListener = new DefaultFunctionClickListener();

    public class AsrChangeListener implements AsrCallback {
        private AsrChangeListener() {
        }

        @Override
        public void clickAsrItem(AsrStatus status) {
            startAsrInner(status);
        }

        @Override
        public void closeAsr(AsrStatus status) {
            closeAsrInner(status);
        }

        @Override
        public void dismissPopWindow() {
        }
    }

    @Override
    public void setVoiceLayoutCallback(VoiceLayoutCallback voiceLayoutCallback) {
        // A null callback is ignored, so the previous callback and player stay in place.
        if (voiceLayoutCallback == null) {
            return;
        }

        mVoiceLayoutCallback = voiceLayoutCallback;
        mAudioPlayer = mVoiceLayoutCallback.getAudioPlayer();
        // The interface gets the player even when it is null. The play listener is only added for
        // a non-null player, and each call adds it again.
        mJsAndroidInterface.setAudioPlayer(mAudioPlayer);
        if (mAudioPlayer != null) {
            mAudioPlayer.addPlayCallback(mPlayCallback);
        }
    }

    @Override
    public void showErrorToast(int error) {
        // Both run on the UI thread, so the translation end is recorded before the error toast
        // appears.
        post(() -> {
            recordTranslateEnd();
            CommonUtils2.showAsrErrorToast(getContext(), error);
        });
    }

    public void setBusinessType(String businessType) {
        mBusinessType = businessType;
    }

    @Override
    public void restoreAsrData() {
        VoiceLogger.logInfo(TAG, "restoreAsrData ");
        MainHandler.post(() -> loadCachedData(VoiceLayout.this));
    }

    @Override
    public void saveAsrCacheMapData() {
        VoiceLogger.logInfo(TAG, "saveAsrCacheMapData");
        MainHandler.post(() -> loadAsrMapCache(VoiceLayout.this));
    }


    @Override
    public void saveAsrData(Consumer<String> finishedCallback) {
        long saveMapStartTime = System.currentTimeMillis();
        // Runs on a pool thread because the latch wait blocks; doing this on the main thread could
        // stall the posted bridge calls that would complete the saves.
        CompletableFuture.runAsync(() -> {
            // Starts as "" so the callback gets an empty string, never null, when the map save has
            // not reported back.
            AtomicReference<String> value = new AtomicReference<>("");
            // Counts two: one for the map save and one for the speaker list save. Each save must
            // count down exactly once, or the wait runs to the timeout.
            final CountDownLatch countDownLatch = new CountDownLatch(2);
            saveAsrMapData(v -> {
                VoiceLogger.logInfo(TAG, "saveAsrData saveAsrMapData finished");
                value.set(v);
                countDownLatch.countDown();
            });
            saveSpeakList(() -> {
                VoiceLogger.logInfo(TAG, "saveAsrData saveSpeakList finished");
                countDownLatch.countDown();
            });

            try {
                // Waits at most 10 seconds for both saves; on timeout the callback still runs,
                // with whatever map value arrived, or "" if none did.
                boolean result = countDownLatch.await(10L, TimeUnit.SECONDS);
                if (!result) {
                    VoiceLogger.logError(TAG, "saveAsrData timeout");
                }
                VoiceLogger.logInfo(TAG, "saveAsrData finished, "
                    + "call finishedCallback result:" + result + ", "
                    + "costs:" + (System.currentTimeMillis() - saveMapStartTime));
                if (null != finishedCallback) {
                    finishedCallback.accept(value.get());
                }
            } catch (InterruptedException e) {
                VoiceLogger.logError(TAG, "saveAsrData error" + e.getMessage());
                if (null != finishedCallback) {
                    // When interrupted, reports "" so the caller always gets exactly one callback.
                    finishedCallback.accept("");
                }
            }
        });
    }

    /**
     * 截屏数据保存
     */
    public void saveScreenshotInfo(String shotInfo) {
        // Skips the save when there is no voice id. The log text names another method.
        if (TextUtils.isEmpty(mVoiceId) || mVoiceLayoutCallback == null) {
            VoiceLogger.logWarning(TAG, "clickMarkBtn voice is empty");
            return;
        }
        VoiceLogger.logInfo(TAG, "saveScreenshotInfo: " + shotInfo + " mVoiceId: " + mVoiceId);
        // The anonymous TypeToken subclass keeps the generic type List<ScreenShotEntity> so Gson
        // can parse the elements.
        Type typeToken = new TypeToken<List<ScreenShotEntity>>() {}.getType();
        List<ScreenShotEntity> screenshotInfos = JsonUtils2.fromJsonToType(shotInfo, typeToken);
        mVoiceLayoutCallback.clearAndSaveScreenShotInfos(screenshotInfos, null);
    }

    /**
     * 按起止标记拆分二次转写数据并回调上层
     */
    @Override
    public void saveSecAsrData() {
        // The bridge is read inside the posted task with no null check, so this needs a bridge to
        // be set by the time the task runs.
        post(() -> mJsBridge.getAsrMap2(value -> {
            // The bridge can hand back the text "null" as well as an empty value; both mean there
            // is no map to split.
            if (TextUtils.isEmpty(value) || "null".equals(value)) {
                return;
            }
            final SaveAsrBean saveAsrBean = JsonUtils2.fromJsonToObject(value, SaveAsrBean.class);
            if (saveAsrBean == null || CommonUtils2.isEmpty(saveAsrBean.getList())) {
                return;
            }

            List<SaveAsrBean> list = new ArrayList<>();
            List<SaveAsrBean.AsrContentBean> secondList = null;
            List<String> paraLists = new ArrayList<>();
            boolean isSecAsrStart = false;
            String lastParagraphTimeId = null;
            for (int i = 0; i < saveAsrBean.getList().size(); i++) {
                SaveAsrBean.AsrContentBean asrContentBean = saveAsrBean.getList().get(i);
                // Copies secSecond into second, cutting off any fraction, before the item is
                // grouped, so every saved item carries the whole-second value.
                asrContentBean.setSecond((int) asrContentBean.secSecond);
                // A start mark always begins a new group and drops any open one. An item before
                // the first start mark belongs to no group.
                if (asrContentBean.isAsrStartMark()) {
                    secondList = new ArrayList<>();
                    isSecAsrStart = true;
                }
                if (isSecAsrStart) {
                    secondList.add(asrContentBean);
                }

                // An item that both starts and ends a segment closes the group it just opened, so
                // it becomes a group of one item.
                if (asrContentBean.isSameAsrStartAndEndMark() && isSecAsrStart) {
                    isSecAsrStart = false;
                    SaveAsrBean saveAsrBeanItem = new SaveAsrBean();
                    saveAsrBeanItem.setVersion(saveAsrBean.getVersion());
                    saveAsrBeanItem.setList(secondList);
                    list.add(saveAsrBeanItem);
                }

                // Closes the open group on an end mark. If the same item also carries the
                // start-and-end mark, a new group opens at once, so the next items after this
                // boundary begin the next segment.
                if (asrContentBean.isAsrEndMark() && isSecAsrStart) {
                    isSecAsrStart = false;
                    SaveAsrBean saveAsrBeanItem = new SaveAsrBean();
                    saveAsrBeanItem.setVersion(saveAsrBean.getVersion());
                    saveAsrBeanItem.setList(secondList);
                    list.add(saveAsrBeanItem);

                    // The new group opened here holds nothing yet. If this is the last item, the
                    // check below still saves it as an empty group.
                    if (asrContentBean.isAsrStartAndEndMark()) {
                        secondList = new ArrayList<>();
                        isSecAsrStart = true;
                    }
                }

                // If a segment is still open at the last item, it is closed and saved, so an end
                // mark is not needed at the end. For example, marks start, -, - give one group of
                // three items.
                if (i == saveAsrBean.getList().size() - 1 && isSecAsrStart) {
                    isSecAsrStart = false;
                    SaveAsrBean saveAsrBeanItem = new SaveAsrBean();
                    saveAsrBeanItem.setVersion(saveAsrBean.getVersion());
                    saveAsrBeanItem.setList(secondList);
                    list.add(saveAsrBeanItem);
                }

                // 保存段落标记
                if (!TextUtils.isEmpty(asrContentBean.getAsrMarkIndex())
                    && !TextUtils.equals(lastParagraphTimeId, asrContentBean.getAsrMarkIndex())) {
                    lastParagraphTimeId = asrContentBean.getAsrMarkIndex();
                    paraLists.add(asrContentBean.getAsrMarkIndex());
                }
            }

            // 回调上层原始数据
            mVoiceLayoutCallback.saveSecAsrJson(list, paraLists);
        }));
    }

    @Override
    public void setTranslatorUsed(Boolean usedTranslator) {
        this.mIsUsedTranslator = usedTranslator;
    }

    public void saveSpeakList() {
        saveSpeakList(null);
    }

    public void scrollAsrListBottom(boolean isSmooth) {
        if (mJsBridge == null || mWebview == null) {
            VoiceLogger.logWarning(TAG,"scrollAsrList bridge is null");
            return;
        }

        VoiceLogger.logInfo(TAG, "scrollAsrListBottom height:" + mWebview.getHeight());
        MainHandler.post(() -> scrollAsrList2(VoiceLayout.this, isSmooth));
    }

    public void seekTo(int position) {
        // The player seeks only when a bridge exists, but the web progress sync is posted either
        // way and checks again when it runs.
        if (mAudioPlayer != null && mJsBridge != null) {
            mAudioPlayer.seekTo(position);
        }
        post(() -> {
            if (mJsBridge != null && mAudioPlayer != null) {
                // Progress is a fraction of the duration. For example, 30000 out of 120000 gives
                // 0.25.
                mJsBridge.syncPlayProgress2(position * 1.0f / mAudioPlayer.getDuration());
            }
        });
    }
    @Override
    public void splitVoice(String splitResult, VoiceSplit voiceSplit) {
        if (mJsBridge == null || mWebview == null) {
            VoiceLogger.logWarning(TAG,"splitVoice bridge is null");
            return;
        }
        MainHandler.runOnMainThread(() -> splitVoiceJs(VoiceLayout.this, splitResult, voiceSplit));
    }

    @Override
    public void showLowBatteryOrSpaceTips(String message) {
        if (mJsBridge == null || mWebview == null) {
            VoiceLogger.logWarning(TAG,"showLowBatteryOrSpaceTips bridge is null");
            return;
        }
        MainHandler.runOnMainThread(() -> showLowBatteryTips(VoiceLayout.this, message));
    }

    @Override
    public void setVoiceId(String voiceId) {
        this.mVoiceId = voiceId;
    }

    @Override
    public void setDarkMode(boolean isDarkMode) {
        MainHandler.post(() -> applyDarkMode(VoiceLayout.this, isDarkMode));
    }

    @Override
    public void setLanguage(String language) {
        // Adds to the list on every call and never replaces what is there, so calling again with
        // the same language stores it twice.
        this.languageList.add(language);
    }

    @Override
    public void setAudioFile(String audioFilePath) {
        this.mAudioFilePath = audioFilePath;
    }

    public void setContentHighlight() {
        getBlockText(value -> {
            // Each text is fetched and scanned for links on its own, so an empty result for one
            // does not stop the other.
            if (TextUtils.isEmpty(value)) {
                VoiceLogger.logError(TAG, "getBlockText value is null");
                return;
            }
            AutoLinkUtils.findLinks(getBlockContent(value), link -> setHighlight(link.toString()));
        });
        getAsrText(value -> {
            if (TextUtils.isEmpty(value)) {
                VoiceLogger.logError(TAG, "getAsrText value is null");
                return;
            }
            AutoLinkUtils.findLinks(value, link -> setHighlight(link.toString()));
        });
    }

    public void setFunctionClickListener(FunctionClickListener listener) {
        if (mJsAndroidInterface != null) {
            mJsAndroidInterface.setDefaultFunctionClickListener(listener);
        }
        // A null listener is passed on to the interface as null, but this field falls back to the
        // default listener, so later calls never see null here.
        mFunctionClickListener = listener == null ? new DefaultFunctionClickListener() : listener;
    }

    @Override
    public void setRecallHighlightByTimeVoiceId(int[][] voiceIds, String rawText, String highlightText) {
        MainHandler.post(() -> showHighlightTips(this, voiceIds, rawText, highlightText));
    }

    @Override
    public void setRecallHighlightByTime(int[][] voiceIds, String tips) {
        MainHandler.post(() -> insertTipsWithText(this, voiceIds, tips));
    }

    public void setShowAsrWindow(boolean showAsrWindow) {
        this.mShowAsrWindow = showAsrWindow;
    }

    public void setSpeechFlag(long flag) {
        this.mSpeechFlag = flag;
    }

    @Override
    public void startAnimation(boolean needBackgroundFilter) {

    }

    @Override
    public void setBackdropFilter(boolean hasBackdropFilter) {
        VoiceLogger.logInfo(TAG, "setBackdropFilter:" + hasBackdropFilter);
        MainHandler.runOnMainThread(() -> setBackdropFilterEnabled(VoiceLayout.this, hasBackdropFilter));
    }

    @Deprecated
    public void setVoiceManager(VoiceManager manager) {
        manager.onBindView(this);
    }

    public void showSpeakersDialog(String asrData, String speakerStr, String popLocation) {
        if (mPopWindowControl == null) {
            return;
        }
        // 发音人数据确认
        Type typeToken = new TypeToken<List<String>>() {}.getType();
        List<String> allSpeakers = JsonUtils2.fromJsonToType(asrData, typeToken);
        List<String> selectSpeakers = JsonUtils2.fromJsonToType(speakerStr, typeToken);
        final SpeakerInfo speakerInfoOld = new SpeakerInfo();
        if (CollectionUtils.isNotEmpty(allSpeakers)) {
            // Fields are left unset when a list is empty or cannot be parsed, so the old info may
            // have neither all nor selected speakers.
            speakerInfoOld.setAll(allSpeakers.toArray(new String[allSpeakers.size()]));
        }
        if (CollectionUtils.isNotEmpty(selectSpeakers)) {
            speakerInfoOld.setSelected(selectSpeakers.toArray(new String[selectSpeakers.size()]));
        }

        final boolean showSpeaker = isShowSpeaker();
        speakerInfoOld.setShowSpeaker(showSpeaker);
        mPopWindowControl.showSpeakersSelectPopup(this,allSpeakers, selectSpeakers, speakerInfo -> {
            speakerInfo.setShowSpeaker(showSpeaker);
            // Copies the new choice into the old info, so the handler gets the confirmed selection
            // in both objects.
            speakerInfoOld.setSelected(speakerInfo.getSelected());
            speakerInfoOld.setAll(speakerInfo.getAll());
            post(() -> onSpeakerSelected(VoiceLayout.this, speakerInfo, speakerInfoOld));
        }, JsonUtils2.fromJsonToObject(popLocation, PopLocation.class),
            new SpeakSelectResultHandler(speakerInfoOld), showSpeaker, isRecording);
        // Marks the filter menu active while the popup is open. SpeakSelectResultHandler sets it
        // back to 0 when the popup closes.
        setFilterMenuActive(1);
    }

    /**
     * 发音人选择弹窗关闭回调
     */
    class SpeakSelectResultHandler implements Runnable {
        /**
         * The speaker info argument is not kept; closing the popup only resets the filter menu.
         */
        SpeakSelectResultHandler(SpeakerInfo speakerInfo) {
        }

        @Override
        public void run() {
            setFilterMenuActive(0);
        }
    }

    public void showAiAnimTextBg(boolean show, String text) {
        MainHandler.runOnMainThread(() -> showAiAnimTextBg2(VoiceLayout.this, show, text));
    }

    public void showAsrPopupWindow(String widthInfo, String leftTopPoi) {
        // When the config only supports Chinese, this path replaces the popup and returns early.
        if (mRenderConfig != null && mRenderConfig.isOnlySupportChineseAbility()) {
            dealOnlyChineseAsrAbility(widthInfo);
            return;
        }

        showAsrPopupWindowV2(widthInfo, leftTopPoi);
    }

    public void showAsrPopupWindowDefault(String widthInfo, String leftTopPoi) {
        if (mPopWindowControl == null) {
            return;
        }
        mPopWindowControl.dismissAllPopups();

        final PopLocation location = JsonUtils2.fromJsonToObject(leftTopPoi, PopLocation.class);
        if (location == null) {
            return;
        }

        AsrStatus asrStatus = JsonUtils2.fromJsonToObject(widthInfo, AsrStatus.class);
        if (asrStatus != null && !TextUtils.isEmpty(asrStatus.getAsrLanguage())) {
            // Checks asrLanguage for emptiness but parses language. A non-numeric language throws
            // NumberFormatException.
            AsrItem menuName = AsrItem.getChildItem(Integer.parseInt(asrStatus.getLanguage()));
            if (menuName != null && menuName.language != null) {
                String language = menuName.language.toString();
                EventReporter.reportAsrLanType(getContext(), language);
            }
        }

        mPopWindowControl.showAsrPopupWindowInGroup(this, isRecording, location, asrStatus,
            new AsrChangeListener(), isTorveNixState());
    }


    public void showAsrPopupWindowV2(String widthInfo, String leftTopPoi) {
        // The control is created from the config first, so it can still be null when there is no
        // config, and then nothing is shown.
        createPopWindowControl(mRenderConfig);
        if (mPopWindowControl == null) {
            return;
        }
        mPopWindowControl.dismissAllPopups();

        AsrResultBean asrResultBean = JsonUtils2.fromJsonToObject(widthInfo, AsrResultBean.class);
        if (asrResultBean != null && !TextUtils.isEmpty(asrResultBean.getAsrLanguage())) {
            AsrItem menuName = AsrItem.getChildItem(Integer.parseInt(asrResultBean.getLanguage()));
            if (menuName != null && menuName.language != null) {
                String language = menuName.language.toString();
                EventReporter.reportAsrLanType(getContext(), language);
            }
        }

        // The language is reported before this check, so it is reported even when no popup is
        // shown.
        if (mRenderConfig == null) {
            return;
        }

        // 沿用当前状态中的用户授权开关
        if (asrResultBean != null && (mRenderConfig.getAsrState() instanceof AsrResultBean)) {
            asrResultBean.setIsAsrUserAllowOpen(((AsrResultBean) mRenderConfig.getAsrState()).isAsrUserAllowOpen());
            asrResultBean.setIsTranslatorUserAllowOpen(((AsrResultBean) mRenderConfig.getAsrState()).isTranslatorUserAllowOpen());
        }

        // 不支持离线ASR场景
        if (!mRenderConfig.isSupportTorveNix()) {
            showAsrAndTranslatorPopupWindow(asrResultBean);
        } else if (mRenderConfig.isSupportTorveNixAbility() && !mRenderConfig.isSupportOfflineTranslatorAbility()) {
            // 支持离线ASR，但是不支持离线翻译场景
            handleAsrSettingsPopWindow(asrResultBean, true);

            VoiceLogger.logInfo(TAG, "showAsrPopupWindow support offline asr");
        } else if (mRenderConfig.isSupportTorveNixAbility() && mRenderConfig.isSupportOfflineTranslatorAbility()) {
            // 仅支持离线ASR和翻译场景
            mPopWindowControl.showTranslatorSettings(asrResultBean, new AsrChangeListener(), new TransChangeListener(),
                true, isRecording);

            VoiceLogger.logInfo(TAG, "showAsrPopupWindow only support offline asr and translator");
        } else if (!mRenderConfig.isSupportTorveNixAbility()) {
            showAsrAndTranslatorPopupWindow(asrResultBean);
        }
    }

    public void showTransPopupWindow(String preTranslatedText, String transLanguage) {
        if (isTorveNixState()) {
            // In the offline state the page's ASR map is fetched first and passed along. A value
            // that cannot be parsed is passed as null.
            getAsrMap(value -> {
                SaveAsrBean saveAsrBean = JsonUtils2.fromJsonToObject(value, SaveAsrBean.class);
                showTransPopupWindowInner(preTranslatedText, transLanguage, saveAsrBean);
            });
        } else {
            showTransPopupWindowInner(preTranslatedText, transLanguage, null);
        }
    }

    public void showSpeakersRenameDialog(String speakerStr, long speakerId, boolean isShowSpeaker) {
        if (!isEnableRenameSpeaker()) {
            VoiceLogger.logWarning(TAG,"not enable rename speaker");
            return;
        }
        // 如果当前有三方实现，交给三方操作
        if (mFunctionClickListener != null && mFunctionClickListener.onClickSpeaker(speakerStr, speakerId,
            isShowSpeaker)) {
            return;
        }

        if (mPopWindowControl != null) {
            mPopWindowControl.showSpeakerEditDialog(speakerStr, speakerId,
                getRecentEditNameDeque(), new RenameSpeakerResultHandler(speakerStr));
        }
    }

    /**
     * 发音人重命名结果回调
     */
    class RenameSpeakerResultHandler implements Consumer<String> {
        String mOldName;

        public RenameSpeakerResultHandler(String oldName) {
            this.mOldName = oldName;
        }

        @Override
        public void accept(String s) {
            VoiceLogger.logInfo(TAG, "rename speaker:" + s);
            // The old name is captured when the handler is made, so the page renames from the name
            // that was shown when the dialog opened.
            post(() -> mJsBridge.onNameChanged2(mOldName, s));
        }
    }

    @Override
    public void showContentVisible(final boolean isVisible) {
        MainHandler.post(() -> applyTextVisible(VoiceLayout.this, isVisible));
    }

    @Override
    public void setScrollToBottomButtonHostMode(boolean isHostMode) {
        if (mJsBridge == null || mWebview == null) {
            VoiceLogger.logWarning(TAG,"setScrollToBottomButtonHostMode bridge is null");
            return;
        }
        MainHandler.runOnMainThread(() -> setScrollToBottomHostMode(VoiceLayout.this, isHostMode));
    }

    public void setUserPlayCallback(PlayCallback playCallback) {
        // A null callback is ignored, so the previous or empty callback stays, and play events
        // never hit a null user callback.
        if (playCallback != null) {
            this.mUserPlayCallback = playCallback;
        }
    }

    public void setPopWindowForceDarkMode(boolean isDarkMode) {
        if (mPopWindowControl == null) {
            return;
        }
        mPopWindowControl.setDarkMode(isDarkMode);
    }

    /**
     * 设置重新转写按钮是否可用
     */
    public void setRestartAsrEnabled(final boolean enabled) {
        MainHandler.runOnMainThread(() -> updateRestartAsrEnabled(VoiceLayout.this, enabled));
    }

    public void setVoiceCardLocalWav(boolean isLocalWav) {
        if (mWebview == null || mJsBridge == null) {
            VoiceLogger.logError(TAG,"setVoiceCardLocalWav webView is null");
            return;
        }
        MainHandler.post(() -> setVoiceCardLocalWav2(VoiceLayout.this, isLocalWav));
    }

    public void setVoiceLayoutMaxHeight(int height) {
        // Skips the web view resize when the height has not changed. The starting value -1 makes
        // sure the first real height is applied.
        if (height == mVoiceLayoutManHeight) {
            return;
        }
        mVoiceLayoutManHeight = height;
        updateWebviewHeight(height);
    }
}
