package com.hihonor.pelrivex.manager.layout;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrResultBean;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.asr.entity.TransStatus;
import com.hihonor.pelrivex.audio.edit.view.EditButtonView;
import com.hihonor.pelrivex.manager.callback.DefaultFunctionClickListener;
import com.hihonor.pelrivex.manager.callback.FunctionClickListener;
import com.hihonor.pelrivex.manager.callback.VoiceLayoutCallback;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.pelrivex.manager.storage.PelriVexPreferenceUtils;
import com.hihonor.pelrivex.webview.VoiceWebView;

import webbridge.VoicePanelJsBridge;
import java.util.Arrays;

import app.asr.agent.AsrAgent;

import app.voice.recognize.RecognizeError;
import app.voice.recognize.RecognizeEvent;

import audio.playback.AudioPlayer;

import app.voice.util.AsrItemResolver;
import app.voice.util.CommonUtils2;
import util.JsonUtils2;
import app.voice.util.EventReporter;
import app.voice.util.AsrCache;

import app.pelrivex.util.NetworkUtils;
import app.qualanex.VoiceLogger;

import app.threading.MainHandler;
import app.asr.ui.StyleFactory;

public class VoiceLayout extends FrameLayout implements IVoiceLayout, EditButtonView.ButtonClickListener {

    VoicePanelJsBridge mJsBridge;
    /**
     * 录音的状态
     */
    volatile boolean isRecording;
    private VoiceWebView mWebview;

    AudioPlayer mAudioPlayer;
    VoiceLayoutCallback mVoiceLayoutCallback = new VoiceLayoutCallback() {
    };
    FunctionClickListener mFunctionClickListener = new DefaultFunctionClickListener();

    private boolean mNetworkError = false;

    /** Contains empty ASR text. */
    private boolean mIsEmptyAsrContent = false;

    private RenderConfig mRenderConfig;

    private SpeakerInfo mLastSpeaker;

    private String mSuccessAsrLanguage;

    public void startAsrInner(AsrStatus asrStatus) {
        AsrResultBean asrResultBean;
        // This must run before updateAsrAndTranslatorLanguage, which copies the user-allow flag
        // from the old state into the new bean. Setting it afterwards would leave the new bean
        // with the previous value.
        if (mRenderConfig != null && mRenderConfig.getAsrState() instanceof AsrResultBean) {
            ((AsrResultBean) mRenderConfig.getAsrState()).setIsAsrUserAllowOpen(asrStatus.on);
        }
        mFunctionClickListener.onAsrItemBtnClk();
        updateRenderConfigAsrState(asrStatus);
        asrResultBean = asrToAsrAsrResultBean(asrStatus);
        updateAsrAndTranslatorLanguage(asrResultBean);
        // If the listener returns true, it has taken over the language change. Nothing is synced
        // to the page and no events are reported.
        if (mFunctionClickListener.onChangeAsrLanguage(asrResultBean)) {
            VoiceLogger.logWarning("SmartVoiceLayout", "clickAsrItem user handled");
            return;
        }
        recordTranslateEnd();
        // In offline mode the method always returns here. The language is applied only through the
        // dialog path, and only when both the network check and the offline check pass.
        if (isTorveNixState()) {
            if (checkTorveNixNetWorkConditions(asrStatus.getLanguageString(), "")
                    && checkTorveNixConditions(asrStatus.getLanguageString(), "")) {
                startTorveNixWithDialog(asrStatus);
            }
            return;
        }


        setAsrLanguage(asrStatus);

        syncAsrState(JsonUtils2.toJsonString(asrStatus));
        mVoiceLayoutCallback.updateAsrLanguage(asrStatus.getSrcLanguage());
        PelriVexPreferenceUtils.saveAsrItemId(asrStatus.getAsrItemId());
        // The reported language is read back from AsrAgent after setAsrLanguage, not from
        // asrStatus.
        AsrAgent asrAgent = AsrAgent.getInstance();
        Object sourceLanguage = asrAgent.getSourceLanguage();
        EventReporter.reportAsrLanType(getContext(), sourceLanguage.toString());
        EventReporter.reportVoiceLayout(getContext(), 5, sourceLanguage.toString());

    }

    public void startPlay() {
        if (mAudioPlayer != null) {
            mAudioPlayer.start();
        }
    }

    @Override
    public void startRecord() {
        MainHandler.post(() -> startRecordingViaBridge(this));
        VoiceLogger.logInfo("SmartVoiceLayout", "startRecord");
    }

    @Override
    public void stopRecord() {
        MainHandler.post(() -> mJsBridge.stopRecording());
    }

    /**
     * Returns 1 when the switch was applied. Returns 0 for a null context or an id with no
     * AsrItem. An id of 1 means the default state: ASR services stop and the default status is
     * restored.
     */
    public int switchCloudAsrLanguage(Context context, int on) {
        VoiceLogger.logInfo("SmartVoiceLayout", "switchAsrLanguage:" + on);
        if (context == null) {
            return 0;
        }

        if (on != 1) {
            AsrItem childItem = AsrItem.getChildItem(on);
            if (childItem == null) {
                return 0;
            }

            AsrStatus status = new AsrStatus(true, String.valueOf(on), CommonUtils2.getString2(context, childItem.mTitle));
            status.setSrcLanguage(childItem.language);
            syncAsrState(JsonUtils2.toJsonString(status));
            // Selecting an ASR language closes translation on the page, so only one of the two is
            // active at a time.
            closeTransToJs();
            if (mVoiceLayoutCallback != null) {
                mVoiceLayoutCallback.updateAsrLanguage(childItem.language);
            }
        } else {
            if (mVoiceLayoutCallback != null) {
                mVoiceLayoutCallback.stopAsrServices();
            }
            AsrStatus status = CommonUtils2.getDefaultAsrStatus(context);
            post(() -> {
                if (mJsBridge != null) {
                    mJsBridge.syncAsrState2(JsonUtils2.toJsonString(status));
                }
            });
        }

        return 1;

    }

    /**
     * Returns 0 when opening translation with no network or when either language id has no
     * AsrItem, and 1 otherwise. Closing needs no network.
     */
    public int switchCloudTransLanguage(Context context, boolean isOpen, int srcLanguage, int desLanguage) {
        VoiceLogger.logInfo("SmartVoiceLayout", "switchTransLanguage isOpen:" + isOpen
                + ",srcLanguageId: " + srcLanguage + ",desLanguageId: " + desLanguage);
        if (!isOpen) {
            TransStatus status = CommonUtils2.createTranslateStatus(context);
            if (mVoiceLayoutCallback != null) {
                // When closing, the status is synced and cached only if a callback is set.
                mVoiceLayoutCallback.stopAsrServices();
                syncAsrTranslate(JsonUtils2.toJsonString(status));
                // 点击翻译按钮 关闭翻译 改变全局变量
                AsrCache.Holder.INSTANCE.transStatus = status;
            }
        } else {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                VoiceLogger.logWarning("SmartVoiceLayout", "clickSwitchTransItem net work is not connected");
                return 0;
            }
            AsrItem srcLanguageItem = AsrItem.getChildItem(srcLanguage);
            AsrItem desLanguageItem = AsrItem.getChildItem(desLanguage);
            if (srcLanguageItem == null || desLanguageItem == null) {
                VoiceLogger.logError("SmartVoiceLayout", "clickSwitchTransItem srcLanguageItem or desLanguageItem is null");
                return 0;
            }
            mVoiceLayoutCallback.updateTransLanguage(srcLanguageItem.language, desLanguageItem.language);
            TransStatus itemStatus = new TransStatus(true, String.valueOf(srcLanguage), String.valueOf(desLanguage), null);
            itemStatus.setDisplayName(CommonUtils2.getAsrRangeText(context, srcLanguage, desLanguage, true));
            itemStatus.setSrcLanguage(srcLanguageItem.language);
            itemStatus.setDstLanguage(desLanguageItem.language);
            VoiceLogger.logInfo("SmartVoiceLayout", "clickSwitchTransItem itemStatus:" + JsonUtils2.toJsonString(itemStatus));
            syncAsrTranslate(JsonUtils2.toJsonString(itemStatus));
            // Opening translation closes plain ASR on the page, the mirror of
            // switchCloudAsrLanguage.
            closeAsrToJs();
        }
        return 1;
    }

    public void switchControlTool(boolean isShow) {
        MainHandler.runOnMainThread(() -> switchControlTool2(this, isShow));
    }

    @Override
    public void switchOriginalStatus(boolean on) {
        MainHandler.post(() -> setOriginalVisible(this, on));
    }

    @Override
    public void switchRtl(boolean isRTL) {
        MainHandler.post(() -> switchRtlLayout(this, isRTL));
    }

    @Override
    public void switchScrollToBottomButtonVisibility(boolean isVisibility) {
        // Bridge and webview are checked before dispatch. Other methods that post without this
        // check reach mJsBridge directly.
        if (mJsBridge == null || mWebview == null) {
            VoiceLogger.logWarning("SmartVoiceLayout", "switchScrollToBottomButtonVisibility bridge is null");
            return;
        }

        MainHandler.runOnMainThread(() -> switchScrollToBottomVisibility(this, isVisibility));
    }

    @Override
    public void switchSpeaker(boolean showSpeaker) {
        MainHandler.post(() -> switchSpeakerViaBridge(this, showSpeaker));
    }

    @Override
    public void switchSpeakerDescription(boolean showSpeakerDescription) {
        MainHandler.post(() -> switchSpeakerDescription2(this, showSpeakerDescription));
    }

    @Override
    public void switchSubtitlesModel(boolean isSubtitlesModel) {
        if (mJsBridge == null || mWebview == null) {
            VoiceLogger.logWarning("SmartVoiceLayout", "switchSubtitlesModel bridge is null");
            return;
        }

        MainHandler.runOnMainThread(() -> switchSubtitlesMode(this, isSubtitlesModel));
    }

    @Override
    public void switchTab(String tab, boolean isChangeTab) {
        MainHandler.runOnMainThread(() -> switchTabJs(this, tab, isChangeTab));
    }

    @Override
    public void switchToNextRecallPart() {
        MainHandler.post(() -> nextSearchWithTime2(this));
    }

    @Override
    public void switchWaveTime(boolean isPlayTime) {
        MainHandler.post(() -> setWaveTimeEnabled(this, isPlayTime));
    }

    @Override
    public void syncAISummary(String text, boolean asr) {
        MainHandler.runOnMainThread(() -> syncAiSummary(this, text, asr));
    }

    @Override
    public void syncAsrMap(String info) {
        if (TextUtils.isEmpty(info)) {
            VoiceLogger.logWarning("SmartVoiceLayout", "syncAsrMap empty");
            return;
        }

        MainHandler.runOnMainThread(() -> {
            if (mJsBridge == null) {
                return;
            }
            mJsBridge.syncAsrMap2(info);
        });
    }

    @Override
    public void syncAsrState(String text) {
        MainHandler.post(() -> {
            mJsBridge.syncAsrState2(text);
        });
    }

    @Override
    public void syncAsrTranslate(String text) {
        if (mJsBridge == null || mWebview == null) {
            VoiceLogger.logWarning("SmartVoiceLayout", "onTranslateResult bridge is null");
            return;
        }
        VoiceLogger.logInfo("SmartVoiceLayout", "syncAsrTranslate called");
        MainHandler.runOnMainThread(() -> mJsBridge.syncAsrTranslate2(text));
    }

    @Override
    public void syncAudioMethod(String text, String audioMethodInfo, String audioMethodType) {
        MainHandler.post(() -> syncAudioMethodInfo(this, text, audioMethodInfo, audioMethodType));
    }

    @Override
    public void syncCoherence(String data, boolean showCoherence) {
        if (TextUtils.isEmpty(data)) {
            VoiceLogger.logWarning("SmartVoiceLayout", "syncOverview empty");
            return;
        }

        MainHandler.runOnMainThread(() -> syncCoherence2(this, data, showCoherence));
    }

    @Override
    public void syncMarkInfo(String content) {
        if (TextUtils.isEmpty(content)) {
            VoiceLogger.logWarning("SmartVoiceLayout", "syncMarkInfo empty");
            return;
        }
        MainHandler.runOnMainThread(() -> updateMarkList2(this, content));
    }

    @Override
    public void syncMind(String text, String detectLanguage, boolean showTab) {
        MainHandler.runOnMainThread(() -> syncMindMap(this, text, detectLanguage, showTab));
    }

    @Override
    public void syncTorveNixResult(int identifier, String translate, RecognizeEvent event, RecognizeError error) {
        VoiceLogger.logInfo("SmartVoiceLayout", "syncTorveNixResult," + identifier + "," + translate);
        // The loading indicator is cleared first, so it is hidden on the failure paths below as
        // well as on success.
        updateAsrLoading(false, "", "", "");
        // The translate tag picks which panel state gets recomputed after an offline run ends.
        // "offline_asr" resets the ASR state; any other value resets the translate state.
        if ("offline_asr".equals(translate)) {
            //      切换为离线, torveNixFailure识别失败时, 重算AsrStatus状态
            syncAsrState(JsonUtils2.toJsonString(CommonUtils2.getDefaultAsrStatus(getContext())));
        } else {
            syncAsrTranslate(JsonUtils2.toJsonString(CommonUtils2.createTranslateStatus(getContext())));
        }

        // An identifier of -1 or a missing event is treated as a failed recognition. The result
        // fields are never read on this path.
        if (-1 == identifier || event == null) {
            boolean isNetworkConnected = NetworkUtils.isNetworkConnected(getContext());
            if (!isNetworkConnected) {
                VoiceLogger.logWarning("SmartVoiceLayout", "checkTorveNixConditions no network");
                mNetworkError = true;
            }
            if (mRenderConfig != null
                    && mRenderConfig.getStyleType() == StyleFactory.THIRD_STYLE
                    && error != null) {
                post(() -> {
                    if (mJsBridge == null) {
                        return;
                    }
                    // Argument 0 is passed only when the network is up and the error code is not
                    // 11110. Every other case passes 1.
                    showAsrError(isNetworkConnected && error.getErrorCode() != 11110 ? 0 : 1);
                    // After an error the speaker panel is reset to show all speakers, using the
                    // same text that recording uses.
                    SpeakerInfo speakerInfo = new SpeakerInfo();
                    speakerInfo.setShowSpeaker(true);
                    speakerInfo.setDisplayText(getContext().getString(R.string.hvc_show_all_speaker));
                    mJsBridge.syncSpeakerInfo2(JsonUtils2.toJsonString(speakerInfo));
                });
            }
            return;
        }

        if (!TextUtils.isEmpty(event.getDetail())) {
            // The empty-content flag is cleared here, and the page is notified once, when detail
            // text arrives.
            if (mIsEmptyAsrContent) {
                mIsEmptyAsrContent = false;
                post(() -> {
                    if (mJsBridge != null) {
                        mJsBridge.notifyEmptyAsrContent(false);
                    }
                });
            }
            syncAsrMap(event.getDetail());
        }

        if (!TextUtils.isEmpty(event.getFinalText())) {
            // The final text is parsed as SpeakerInfo JSON. When it parses, its success language
            // is kept in mSuccessAsrLanguage. syncSpeakerInfo returns at once on null.
            SpeakerInfo speakerInfo = JsonUtils2.fromJsonToObject(event.getFinalText(), SpeakerInfo.class);
            if (speakerInfo != null) {
                mSuccessAsrLanguage = speakerInfo.getSuccessAsrLanguage();
            }
            syncSpeakerInfo(speakerInfo);
        }
    }

    @Override
    public void syncOverview(String data, boolean summary) {
        if (TextUtils.isEmpty(data)) {
            VoiceLogger.logWarning("SmartVoiceLayout", "syncOverview empty");
            return;
        }

        MainHandler.runOnMainThread(() -> syncOverview2(this, data, summary));
    }

    @Override
    public void syncPausePlay() {
        MainHandler.runOnMainThread(() -> {
            if (mJsBridge == null) {
                return;
            }
            mJsBridge.pauseVoice2();
        });
    }

    @Override
    public void syncPlayProgress(double progress) {
        MainHandler.runOnMainThread(() -> {
            if (mJsBridge == null) {
                return;
            }
            mJsBridge.syncPlayProgress2(progress);
        });
    }

    @Override
    public void syncPlayVoice(double time) {
        MainHandler.runOnMainThread(() -> {
            if (mJsBridge == null) {
                return;
            }
            mJsBridge.playVoice2(time);
        });
    }

    @Override
    public void syncRecordInfo(int[] data) {
        MainHandler.post(() -> mJsBridge.updateRecordInfo2(data));
    }

    @Override
    public void syncScreenshotInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            VoiceLogger.logWarning("SmartVoiceLayout", "syncScreenshotInfo empty");
            return;
        }
        MainHandler.runOnMainThread(() -> updateScreenshotList2(this, info));
    }

    public void syncSpeakerInfo(final SpeakerInfo speakerInfo) {
        if (speakerInfo == null) {
            return;
        }
        // A null selected or all array counts as size 0.
        int selectInSize = speakerInfo.getSelected() != null ? speakerInfo.getSelected().length : 0;
        int totalSize = speakerInfo.getAll() != null ? speakerInfo.getAll().length : 0;
        boolean showSpeaker = speakerInfo.isShowSpeaker();
        String displayText = getSpeakDisplayText(showSpeaker, selectInSize, totalSize);
        // 录音过程中,选中所有说话人，显示显示所有说话人,不适配本场景的可通过hvc_show_all_speaker来判断相关逻辑
        // If all speakers are selected during recording, the message "显示所有说话人" is displayed.
        if (isRecording && showSpeaker) {
            displayText = getContext().getString(R.string.hvc_show_all_speaker);
        }
        speakerInfo.setShowSpeaker(showSpeaker);
        speakerInfo.setDisplayText(displayText);

        setShowSpeaker(showSpeaker);
        if (mFunctionClickListener != null) {
            mFunctionClickListener.onSpeakSelect(speakerInfo);
        }
        post(() -> {
            if (mJsBridge != null) {
                mJsBridge.syncSpeakerInfo2(JsonUtils2.toJsonString(speakerInfo));
                if (speakerInfo.getSelected() != null) {
                    mJsBridge.changeSelectSpeaker2(Arrays.asList(speakerInfo.getSelected()));
                }
            }
        });
        // The last speaker info is stored right away, before the posted page update has run.
        mLastSpeaker = speakerInfo;
    }

    @Override
    public void syncSummary(String summaryText, boolean isSummary) {
        if (TextUtils.isEmpty(summaryText)) {
            VoiceLogger.logWarning("SmartVoiceLayout", "syncOverview empty");
            return;
        }

        MainHandler.runOnMainThread(() -> syncSummaryContent(this, summaryText, isSummary));
    }

    @Override
    public void ttsStopTrackingWords() {
        MainHandler.post(() -> stopTtsTracking(this));
    }

    public void updateAsrAndTranslatorLanguage(AsrResultBean asrResultBean) {
        // This copies the translation fields and the user-allow flags from the current render
        // state into the new bean. This keeps them across a language change. A null bean or a
        // non-AsrResultBean state is ignored.
        if (mRenderConfig.getAsrState() instanceof AsrResultBean && asrResultBean != null) {
            AsrResultBean oldAsrResultBean = (AsrResultBean) mRenderConfig.getAsrState();
            asrResultBean.setTransDstLanguage(oldAsrResultBean.getTransDstLanguage());
            asrResultBean.setAsrToTexted(oldAsrResultBean.isAsrToTexted());
            asrResultBean.setAsrToTextLanguage(oldAsrResultBean.getAsrToTextLanguage());
            asrResultBean.setTransSrcLanguage(oldAsrResultBean.getTransSrcLanguage());
            asrResultBean.setTranslated(oldAsrResultBean.isTranslated());
            asrResultBean.setIsTranslatorUserAllowOpen(oldAsrResultBean.isTranslatorUserAllowOpen());
            asrResultBean.setIsAsrUserAllowOpen(oldAsrResultBean.isAsrUserAllowOpen());
        }
    }
        /**
     * 翻译更新manage的语言
     */
    public void updateAsrAndTranslatorNormalLanguage(AsrResultBean asrResultBean) {
        int asrId = -1;

        if (!TextUtils.isEmpty(asrResultBean.getAsrToTextLanguage())) {
            // Any non-empty language field here must be a decimal integer: Integer.parseInt throws
            // NumberFormatException otherwise, and nothing in this method catches it. -1 stands
            // for "not set", so an empty field leaves the id at -1.
            asrId = Integer.parseInt(asrResultBean.getAsrToTextLanguage());
        }
        // The ASR language overrides the asr-to-text id only in plain transcription mode, meaning
        // neither translator nor closed. For example, asrToTextLanguage "3" and asrLanguage "5"
        // with translator off give asrId 5; with translator on, asrId stays 3.
        if (!TextUtils.isEmpty(asrResultBean.getAsrLanguage())
                && !asrResultBean.isTranslator() && !asrResultBean.isClosed()) {
            asrId = Integer.parseInt(asrResultBean.getAsrLanguage());
        }
        int fromId = -1;
        if (!TextUtils.isEmpty(asrResultBean.getTransSrcLanguage())) {
            fromId = Integer.parseInt(asrResultBean.getTransSrcLanguage());
        }
        // In translator mode the current ASR language takes precedence over the stored translation
        // source. Likewise, toLanguage takes precedence over transDstLanguage just below.
        if (!TextUtils.isEmpty(asrResultBean.getAsrLanguage()) && asrResultBean.isTranslator()) {
            fromId = Integer.parseInt(asrResultBean.getAsrLanguage());
        }
        int toId = -1;
        if (!TextUtils.isEmpty(asrResultBean.getTransDstLanguage())) {
            toId = Integer.parseInt(asrResultBean.getTransDstLanguage());
        }
        if (!TextUtils.isEmpty(asrResultBean.getToLanguage()) && asrResultBean.isTranslator()) {
            toId = Integer.parseInt(asrResultBean.getToLanguage());
        }
        AsrItem srcLanguageItem;
        // The bean is rewritten only when the resolver returns usable items. If either item is
        // null, the language, target and display name are left as they were.
        if (asrResultBean.isTranslator()) {
            //判断翻译源语言 翻译目的语言 ,转文字语言是否支持
            srcLanguageItem = AsrItemResolver.resolveSrcLanguageItem(getContext(),
                    asrId, fromId, asrResultBean.isTranslated(), asrResultBean.isAsrToTexted());
            AsrItem desLanguageItem = AsrItemResolver.resolveDstLanguageItem(getContext(),
                    srcLanguageItem, toId, asrResultBean.isTranslated());
            if (desLanguageItem != null && srcLanguageItem != null) {
                // Outside translator mode, source and target get the same id, so the bean
                // describes transcription only.
                asrResultBean.setTo(String.valueOf(desLanguageItem.mId));
                asrResultBean.setLanguage(String.valueOf(srcLanguageItem.mId));
                asrResultBean.setDisplayName(CommonUtils2.getAsrRangeText(getContext(),
                        srcLanguageItem.mId, desLanguageItem.mId, true));
            }
        } else {
            //判断当前支持的翻译语言是否包含当前转文字语言
            srcLanguageItem = AsrItemResolver.resolveAsrItem(getContext(),
                    asrId, asrResultBean.isAsrToTexted());
            if (srcLanguageItem != null) {
                asrResultBean.setTo(String.valueOf(srcLanguageItem.mId));
                asrResultBean.setLanguage(String.valueOf(srcLanguageItem.mId));
                asrResultBean.setDisplayName(getContext().getResources().getString(srcLanguageItem.mTitle));
            }
        }
    }
    @Override
    public void updateAsrLoading(boolean asr, String result, String language, String detectLanguage) {
        MainHandler.runOnMainThread(() -> VoiceLayout.this.showAsrLoading(this, asr, result, language, detectLanguage));
    }

    public void updateAsrStatus(boolean isClose, boolean isClick) {
        if (mRenderConfig == null) {
            return;
        }
        AsrResultBean asrResultBean = null;
        if (mRenderConfig.getAsrState() instanceof AsrResultBean) {
            asrResultBean = (AsrResultBean) mRenderConfig.getAsrState();
        }
        if (asrResultBean == null) {
            return;
        }
        // The on flag is set from isClose, so true here means the state is on.
        asrResultBean.setOn(isClose);
        // The translator flag is read before normalization, which may rewrite the bean.
        boolean translator = asrResultBean.isTranslator();
        updateAsrAndTranslatorNormalLanguage(asrResultBean);
        AsrItem desItem = null;
        if (!TextUtils.isEmpty(asrResultBean.getAsrLanguage())) {
            desItem = AsrItem.getChildItem(Integer.parseInt(asrResultBean.getAsrLanguage()));
        }
        // This applies to ids 1 and 2 in non-translator mode, only on a click that turns the state
        // on. The only-Chinese check that follows overrides the name chosen just before it.
        if (isClick && isClose && desItem != null
                && ((desItem.mId == 2
                || desItem.mId == 1) && !translator)) {
            asrResultBean.setDisplayName(getResources().getString(AsrItem.isOverSea() ||
                    mRenderConfig.isOnlySupportChineseAbility() ||
                    mRenderConfig.isOnlySupportChineseAndEnglishAbility() ? R.string.asr_language_Chinese :
                    R.string.hvc_chinese_mandarin));
            if (mRenderConfig.isOnlySupportChineseAbility()) {
                asrResultBean.setDisplayName(getResources().getString(R.string.asr_language_Chinese_Mandarin));
            }
        }
        // When the state is off, the display name is always the record-to-text label, whatever was
        // set above.
        if (!isClose) {
            //用户关闭 极速 --更改为转文字
            asrResultBean.setDisplayName(CommonUtils2.getString2(getContext(), R.string.asr_record_to_text));
        }
        asrResultBean.setOn(asrResultBean.isOn());
        syncAsrState(JsonUtils2.toJsonString(asrResultBean));
    }

    @Override
    public void updateMarkName(int markId, String markName) {
        post(() -> {
            mJsBridge.updateMarkName2(markId, markName);
        });
    }
}
