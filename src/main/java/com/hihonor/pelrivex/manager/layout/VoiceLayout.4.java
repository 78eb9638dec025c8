package com.hihonor.pelrivex.manager.layout;

import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.aigc.entity.AIBlockItem;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrResultBean;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.PopLocation;
import com.hihonor.pelrivex.asr.entity.SaveAsrBean;
import com.hihonor.pelrivex.asr.entity.TransStatus;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.pelrivex.audio.edit.view.EditButtonView;
import com.hihonor.pelrivex.manager.callback.VoiceLayoutCallback;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.pelrivex.manager.storage.PelriVexPreferenceUtils;
import com.hihonor.pelrivex.webview.VoiceWebView;

import webbridge.VoicePanelJsBridge;

import java.io.File;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import app.asr.agent.AsrCallback;
import asragent.AsrLanguageUtils;
import app.asr.agent.TransStatusListener;
import audio.settings.AudioSettingsManager;

import app.voice.util.AsrCache;
import app.voice.util.EventReporter;
import voiceutil.JsonUtils2;
import app.voice.util.SaveAsrBeanUtils;

import app.threading.MainHandler;

import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.ContextUtils;
import util.FileUtils;
import app.pelrivex.util.MediaUtils;
import app.pelrivex.util.NetworkUtils;
import app.pelrivex.util.NumberUtils;
import util.StringUtils;
import util.TimeUtils;

import fenvabex.DialogUtils2;

import app.qualanex.VoiceLogger;

public class VoiceLayout extends FrameLayout implements IVoiceLayout,
       EditButtonView.ButtonClickListener {
    String mVoiceId;

    VoicePanelJsBridge mJsBridge;

    AudioSettingsManager mAudioSettingsManager;

    private RenderConfig mRenderConfig;

    /**
     * 这里主要用于记录开启过asr后，判断翻译列表的模式
     * 当asr服务不可用后，还要判断是什么模式
     */
    private String mSuccessAsrLanguage;

    volatile boolean isRecording;

    VoiceLayoutCallback mVoiceLayoutCallback = new VoiceLayoutCallback() {
    };

    private long mTranStartTime = -1;
    private AsrPopupWindowControl mPopWindowControl;

    private String mAudioFilePath;

    private VoiceWebView mWebview;

    private boolean requestSaveSummaryBlockData = false;

    boolean requestSaveTodoBlockData = false;

    private void renderVoiceCard() {
        if (mWebview == null || mJsBridge == null) {
            VoiceLogger.logError(
                    "SmartVoiceLayout", "renderVoiceCard webView is null");
            return;
        }
        if (mRenderConfig == null) {
            VoiceLogger.logError("SmartVoiceLayout",
                    "renderVoiceCard config is null");
            return;
        }
        // With AI blocks shown, building the block list runs on a common pool thread, and the
        // page-finish listener is set on the main thread only after the blocks are stored in the
        // config. So the first render already carries them. An empty or null list leaves any
        // earlier blocks in the config untouched.
        if (mRenderConfig.isShowAIBlock()) {
            // build the AI block items off the main thread
            CompletableFuture.runAsync(() -> {
                List<AIBlockItem> renderAiBlockItems = createRenderAIBlockItems();
                if (!CollectionUtils.isEmpty(renderAiBlockItems)) {
                    AIBlockItem[] blocks = renderAiBlockItems.toArray(new AIBlockItem[0]);
                    mRenderConfig.setAiBlocks(blocks);
                }
                MainHandler.runOnMainThread(() -> {
                    VoiceLogger.logWarning("SmartVoiceLayout", "renderVoiceCard1");
                    // The sticky listener lets the render call run even when the page finished
                    // loading before this point, so the card is never left unrendered by a race
                    // with page load.
                    mWebview.setPageFinishListenerSticky(() -> {
                        mJsBridge.renderVoiceCard2(mRenderConfig);
                    });
                });
            });
        } else {
            MainHandler.runOnMainThread(() -> {
                VoiceLogger.logWarning("SmartVoiceLayout", "renderVoiceCard2");
                mWebview.setPageFinishListenerSticky(() -> {
                            mJsBridge.renderVoiceCard2(mRenderConfig);
                        }
                );
            });
        }
    }

    private void restoreLoadingState() {
        // 恢复asr loading状态
        String recognizingType = mVoiceLayoutCallback.getOfflineRecognizingType(mVoiceId);
        VoiceLogger.logInfo("SmartVoiceLayout",
                "restoreAsrData, recognizingType:" + recognizingType);
        if (TextUtils.isEmpty(mAudioFilePath)) {
            VoiceLogger.logError("SmartVoiceLayout",
                    "restoreAsrData, mAudioFilePath is null");
            return;
        }
        // A loading state is restored only while an offline recognition is still pending for this
        // voice. The type "offline_asr_translate" selects the translate wording. Every other
        // non-empty type counts as plain ASR.
        if (!TextUtils.isEmpty(recognizingType)) {
            boolean isTrans = "offline_asr_translate".equals(
                    recognizingType);
            // The estimated total time is in milliseconds and is converted to whole seconds, cut
            // down rather than rounded. For example 95 500 ms gives 95 s. The same number picks
            // the plural form and fills the message.
            long durationSeconds = TimeUtils.getEstimateTotalTime(
                    MediaUtils.getMediaDuration(new File(mAudioFilePath)), mAudioFilePath) / 1000;
            String mediaDuration = getContext().getResources().getQuantityString(
                    R.plurals.hvc_transcribing_loading_message_time, (int) durationSeconds,
                    (int) durationSeconds);
            String loadMessage = isTrans ? getContext().getString(
                    R.string.hvc_trans_transcribing_loading_message_tips) : getContext().getString(
                    R.string.hvc_text_convert_loading_message_tips);
            String tips = mediaDuration + "\n" + loadMessage;
            updateAsrLoading(
                    true, tips, getContext().getString(R.string.cancel)
                    , isTrans ? "Translate" : "Asr");
        }
    }

    /**
     * 保存智能总结
     */
    private void saveAIBlockData() {
        VoiceLogger.logInfo("SmartVoiceLayout",
                "saveAIBlockData called, requestSaveSummaryBlockData:"
                        + requestSaveSummaryBlockData);
        // The request flag is cleared before the post, so repeated calls before the delayed task
        // runs trigger only one fetch and save of the summary block.
        if (!requestSaveSummaryBlockData) {
            return;
        }
        requestSaveSummaryBlockData = false;
        // The fetch from JS waits 100 ms after this call. The returned value is then written on a
        // background thread to keep file work off the main thread.
        postDelayed(() -> {
            VoiceLogger.logInfo("SmartVoiceLayout", "saveAIBlockData post called");
            mJsBridge.getAiBlockData("main", value -> {
                VoiceLogger.logInfo("SmartVoiceLayout",
                        "saveAIBlockData:" + StringUtils.safeLength(value));
                CompletableFuture.runAsync(() -> {
                    saveAiSummaryBlock(this, value);
                });
            });
        }, 100L);
    }

    private void saveAiBlockData(String blockId) {
        if ("main".equals(blockId)) {
            saveAIBlockData();
        } else if ("todo".equals(blockId)) {
            saveTodoBlockData();
        }
        setContentHighlight();
    }

    private void saveAsrMapData(Consumer<String> callback) {
        VoiceLogger.logInfo("SmartVoiceLayout", "saveAsrMapData called");
        MainHandler.post(() -> {
            loadAsrMapData(this, callback);
        });
    }

    final void saveEditNameDeque(Deque<String> nameDeque) {
        VoiceLayoutCallback manager = mVoiceLayoutCallback;
        if (manager == null) {
            VoiceLogger.logError("SmartVoiceLayout",
                    "saveEditNameDeque manager is null");
            return;
        }
        File recentNameFile = manager.getAsrRecentNameFile();
        if (recentNameFile == null) {
            Log.e("SmartVoiceLayout", "Get cache file null error.");
            return;
        }
        // An empty deque writes nothing and leaves the existing file as it is. Otherwise the deque
        // is trimmed from the tail to at most 10 entries before it is saved, so the head holds the
        // entries that are kept. This trims the caller's deque in place.
        if (!nameDeque.isEmpty()) {
            while (nameDeque.size() > 10) {
                nameDeque.removeLast();
            }
            String finalString = JsonUtils2.toJsonString(nameDeque);
            String targetFilePath = FileUtils.saveStringToFile(
                    finalString, recentNameFile.getPath());
            if (targetFilePath == null) {
                Log.e("SmartVoiceLayout", "Save edit name data failed.");
            }
        }
    }

    /**
     * 获取待办信息
     */
    private void saveTodoBlockData() {
        VoiceLogger.logInfo("SmartVoiceLayout",
                "saveTodoBlockData called, requestSaveSummaryBlockData:"
                        + requestSaveSummaryBlockData);
        if (!requestSaveTodoBlockData) {
            return;
        }
        requestSaveTodoBlockData = false;
        postDelayed(() -> {
            VoiceLogger.logWarning("SmartVoiceLayout", "saveTodoBlockData post called");
            mJsBridge.getAiBlockData("todo", value -> {
                VoiceLogger.logInfo("SmartVoiceLayout",
                        "saveTodoBlockData value:" + StringUtils.safeLength(value));
                CompletableFuture.runAsync(() -> {
                    saveAiTodoBlock(this, value);
                });
            });
        }, 100L);
    }

    final void setAsrLanguage(AsrStatus asrStatus) {
        if (asrStatus == null) {
            VoiceLogger.logWarning("SmartVoiceLayout",
                    "setAsrLanguage null");
            return;
        }
        // A language code of "1" is not stored as the last successful ASR language, so the
        // translate list mode stays on the last real language.
        if (TextUtils.equals(asrStatus.getAsrLanguage(), String.valueOf(1))) {
            VoiceLogger.logWarning("SmartVoiceLayout",
                    "setAsrLanguage close id not save");
            return;
        }
        mSuccessAsrLanguage = asrStatus.getLanguageString();
        VoiceLogger.logInfo("SmartVoiceLayout",
                "setAsrLanguage:" + mSuccessAsrLanguage);
    }

    final void setFilterMenuActive(int baseMenuId) {
        MainHandler.post(() -> {
            setFilterMenuActive2(this, baseMenuId);
        });
    }

    private void setHighlight(String mAscString) {
        MainHandler.runOnMainThread(() -> {
            applyHighlight(this, mAscString);
        });
    }

    final void setShowSpeaker(boolean showSpeaker) {
        RenderConfig config = mRenderConfig;
        if (config != null) {
            config.setShowSpeaker(showSpeaker);
        }
    }

    final void setVoiceAIData(AIBlockItem aiBlockItem) {
        setVoiceAIData(aiBlockItem, false);
    }

    private void showAsrAndTranslatorPopupWindow(AsrResultBean resultBean) {
        updateAsrAndTranslatorLanguage(resultBean);
        // Translator support takes priority. The ASR-only popup shows only when ASR is supported
        // and translation is not, and with neither nothing is shown. This method reads
        // mRenderConfig without a null check before it reaches the later null check.
        if (mRenderConfig.isSupportTranslatorAbility()) {
            mRenderConfig.setIsTorveNix(false);
            mPopWindowControl.showAsrAndTransPopup(
                    resultBean, new AsrChangeListener(),
                    new TransChangeListener(), false, isRecording,
                    mRenderConfig != null && mRenderConfig.isShowSwitch());
            VoiceLogger.logInfo("SmartVoiceLayout",
                    "showAsrPopupWindow support asr and translator");
        } else if (mRenderConfig.isSupportAsrAbility() && !mRenderConfig.isSupportTranslatorAbility()) {
            mPopWindowControl.showAsrPopup(
                    resultBean, new AsrChangeListener(), false, isRecording);
            VoiceLogger.logInfo("SmartVoiceLayout",
                    "showAsrPopupWindow only support asr");
        }
    }

    private void showAsrError(int resultCode) {
        MainHandler.runOnMainThread(() -> {
            showAsrErrorTips(this, resultCode);
        });
    }

    private void showAudioSettings() {
        if (mAudioSettingsManager != null) {
            mAudioSettingsManager.showSettings();
        }
    }

    private void showTransPopupWindowInner(String status, String location, SaveAsrBean bean) {
        showTransPopupWindowInnerV2(status, location, bean);
    }

    private void showTransPopupWindowInnerV1(String status, String location, SaveAsrBean bean) {
        if (mPopWindowControl == null) {
            return;
        }
        PopLocation popLocation = JsonUtils2.fromJsonToObject(
                location, PopLocation.class);
        TransStatus transStatus = JsonUtils2.fromJsonToObject(
                status, TransStatus.class);
        if (transStatus == null) {
            transStatus = new TransStatus();
        }
        // A missing source language falls back to the left ASR item that is worked out from the
        // offline state, the saved bean and the last successful language. A missing target is then
        // derived from that source id. If the source id cannot be parsed, -1 is passed.
        if (TextUtils.isEmpty(transStatus.getFrom())) {
            AsrItem asrItem = SaveAsrBeanUtils.getTransLeftAsrItem(
                    getContext(), isTorveNixState(), bean, mSuccessAsrLanguage, null);
            if (asrItem != null) {
                transStatus.setFrom(String.valueOf(asrItem.mId));
            }
        }
        if (TextUtils.isEmpty(transStatus.getTo())) {
            AsrItem endAsrItem =
                    SaveAsrBeanUtils.getTransEndAsrItem(
                            NumberUtils.parseIntOrDefault(
                                    transStatus.getFrom(), -1));
            if (endAsrItem != null) {
                transStatus.setTo(String.valueOf(endAsrItem.mId));
            }
        }
        boolean isOffline = false;
        // Offline mode applies only when the layout is in the offline ASR state and the bean has
        // no recognised text yet. When text already exists, translation reuses the existing
        // transcript.
        if (isTorveNixState() && !SaveAsrBeanUtils.hasAsrList(bean)) {
            isOffline = true;
        }
        mPopWindowControl.dismissAllPopups();
        // The recorder render type uses layout type 2 for the translate popup. Every other type
        // uses 1.
        int translatePopupLayoutType = "recorder".equals(getRenderConfigType()) ? 2 : 1;
        boolean finalIsOffline = isOffline;
        mPopWindowControl.showTranslatePopupInGroup(this
                , isRecording, popLocation, transStatus,
                new TransStatusListener() {
                    @Override
                    public void closeTrans(TransStatus status) {
                        mVoiceLayoutCallback.stopAsrServices();
                        //更新js状态
                        syncAsrTranslate(JsonUtils2.toJsonString(status));
                        recordTranslateEnd();
                        AsrCache.InstanceHolder.instance.transStatus = status;
                        if (!isTorveNixState()) {
                            EventReporter.reportVoiceLayout(
                                    getContext(),
                                    6,
                                    "false");
                        }
                    }

                    @Override
                    public void dismissPopWindow() {

                    }

                    @Override
                    public void clickSwitchTransItem(TransStatus status) {
                        AsrCache.InstanceHolder.instance.transStatus = status;
                        if (status.isOn()) {
                            mPopWindowControl.hideTranslatePopup();
                            // The chosen source and target item ids are saved as the next
                            // defaults. An id that cannot be parsed is saved as 1.
                            PelriVexPreferenceUtils.saveTransStartItemId(NumberUtils.parseIntOrDefault(status.getFrom(), 1));
                            PelriVexPreferenceUtils.saveTransEndItemId(NumberUtils.parseIntOrDefault(status.getTo(), 1));
                        }
                        if (isTorveNixState()) {
                            if (status.isOn()) {
                                closeAsrToJs();
                                // In offline state, translation starts only if the network check
                                // passes. With no transcript, the offline conditions must also
                                // pass, and a dialog may confirm replacing existing text.
                                if (checkTorveNixNetWorkConditions(
                                        status.getSrcLanguageString(),
                                        status.getDstLanguageString())) {
                                    if (finalIsOffline) {
                                        if (checkTorveNixConditions(
                                                status.getSrcLanguageString(),
                                                status.getDstLanguageString())) {
                                            startTorveNixTranslateWithDialog(status);
                                        }
                                    } else {
                                        syncAsrTranslate(JsonUtils2.toJsonString(status));
                                        addRecognizeTask(
                                                new File(mAudioFilePath),
                                                AsrLanguageUtils.mapLanguage(status.getSrcLanguage()).toString(),
                                                AsrLanguageUtils.mapLanguage(status.getDstLanguage()).toString(), bean);
                                        VoiceLogger.logInfo("SmartVoiceLayout", "clickSwitchTransItem has text, translate");
                                    }
                                }
                            }
                        } else {
                            if (status.isOn()) {
                                closeAsrToJs();
                                EventReporter.reportVoiceLayout(
                                        getContext(),
                                        6,
                                        status.getSrcLanguageString() + "_to_" + status.getDstLanguageString());
                                // The translate start time is recorded before the network check,
                                // so it is set even when the method returns early with no
                                // connection.
                                mTranStartTime = System.currentTimeMillis();
                                if (!NetworkUtils.isNetworkConnected(getContext())) {
                                    Toast.makeText(
                                            getContext(),
                                            R.string.notepad_translate_tips_no_network,
                                            Toast.LENGTH_SHORT).show();
                                    VoiceLogger.logWarning("SmartVoiceLayout",
                                            "clickSwitchTransItem net work is not connected");
                                    EventReporter.reportTranslateError(
                                            ContextUtils.appContext,
                                            1,
                                            status.getSrcLanguageString(), status.getDstLanguageString());
                                    return;
                                }
                                // The translate language is sent to the service before the JS
                                // state is synced. With no network the method returns before
                                // either step, so neither happens.
                                mVoiceLayoutCallback.updateTransLanguage(status.getSrcLanguage(), status.getDstLanguage());
                                syncAsrTranslate(JsonUtils2.toJsonString(status));
                            }
                        }
                    }
                }, finalIsOffline, translatePopupLayoutType);
    }

    private void showTransPopupWindowInnerV2(String status, String location, SaveAsrBean bean) {
        if (mPopWindowControl == null) {
            return;
        }
        AsrResultBean resultBean = JsonUtils2.fromJsonToObject(
                status, AsrResultBean.class);
        if (resultBean == null) {
            resultBean = new AsrResultBean();
        }

        if (TextUtils.isEmpty(resultBean.getLanguage())) {
            AsrItem asrItem = SaveAsrBeanUtils.getTransLeftAsrItem(
                    getContext(), isTorveNixState(), bean, mSuccessAsrLanguage, null);
            if (asrItem != null) {
                resultBean.setLanguage(String.valueOf(asrItem.mId));
            }
        }
        // The target is derived from the source, which may itself have just been filled in above.
        // Unlike V1, the value is written with setTo.
        if (TextUtils.isEmpty(resultBean.getToLanguage())) {
            AsrItem endAsrItem =
                    SaveAsrBeanUtils.getTransEndAsrItem(
                            NumberUtils.parseIntOrDefault(
                                    resultBean.getLanguage(), -1));
            if (endAsrItem != null) {
                resultBean.setTo(String.valueOf(endAsrItem.mId));
            }
        }
        boolean isOffline = false;
        if (isTorveNixState() && !SaveAsrBeanUtils.hasAsrList(bean)) {
            isOffline = true;
        }

        mPopWindowControl.dismissAllPopups();
        mPopWindowControl.showAsrAndTransPopup(
                null, new AsrChangeListener(), new TransChangeListener(isOffline, bean), isOffline, isRecording,
                mRenderConfig != null && mRenderConfig.isShowSwitch());
    }

    private void startTorveNix(String from) {
        if (TextUtils.isEmpty(mVoiceId)) {
            VoiceLogger.logWarning("SmartVoiceLayout",
                    "startTorveNix");
            return;
        }
        // A missing or empty audio file aborts before a task is queued. This check does not catch
        // a null path.
        File audioFile = new File(mAudioFilePath);
        if (!FileUtils.isNonEmptyFile(audioFile)) {
            VoiceLogger.logWarning("SmartVoiceLayout",
                    "startTorveNix audio file not exist");
            return;
        }
        addRecognizeTask(audioFile, from, "");
    }

    private void startTorveNixTranslateWithDialog(TransStatus status) {
        if (status == null) {
            VoiceLogger.logWarning("SmartVoiceLayout",
                    "startTorveNixTranslateWithDialog empty");
            return;
        }
        getAsrMap(result -> {
            SaveAsrBean saveAsrBean
                    = JsonUtils2.fromJsonToObject(String.valueOf(result), SaveAsrBean.class);
            // With no saved transcript, recognition with translation starts at once. Otherwise the
            // user must confirm replacing it first. Both paths sync the JS translate state before
            // they queue the task.
            if (saveAsrBean == null || CollectionUtils.isEmpty(saveAsrBean.getList())) {
                syncAsrTranslate(JsonUtils2.toJsonString(status));
                addRecognizeTask(
                        new File(mAudioFilePath),
                        AsrLanguageUtils.mapLanguage(status.getSrcLanguage()).toString(),
                        AsrLanguageUtils.mapLanguage(status.getDstLanguage()).toString());
            } else {
                DialogUtils2.showReplaceDialog(getContext(), () -> {
                    syncAsrTranslate(JsonUtils2.toJsonString(status));
                    addRecognizeTask(
                            new File(mAudioFilePath),
                            AsrLanguageUtils.mapLanguage(status.getSrcLanguage()).toString(),
                            AsrLanguageUtils.mapLanguage(status.getDstLanguage()).toString());
                });
            }
        });
    }

    final void startTorveNixWithDialog(AsrStatus status) {
        if (status == null) {
            VoiceLogger.logWarning("SmartVoiceLayout",
                    "startTorveNixWithDialog asrStatus is null");
            return;
        }
        String recognizingType =
                mVoiceLayoutCallback.getOfflineRecognizingType(mVoiceId);
        // A recognition that is already running must be cancelled, after the user confirms the
        // switch, before a new one starts. With no task running, the user is asked only when ASR
        // text already exists.
        if (!TextUtils.isEmpty(recognizingType)) {
            DialogUtils2.showSwitchDialog(getContext(), () -> {
                mVoiceLayoutCallback.cancelOfflineRecognize(mVoiceId);
                syncAsrState(JsonUtils2.toJsonString(status));
                closeTransToJs();
                startTorveNix(status.getLanguageString());
            });
        } else {
            checkHasAsrInfo(hasAsrInfo -> {
                if (hasAsrInfo) {
                    DialogUtils2.showReplaceDialog(getContext(), () -> {
                        syncAsrState(JsonUtils2.toJsonString(status));
                        closeTransToJs();
                        startTorveNix(status.getLanguageString());
                    });
                } else {
                    syncAsrState(JsonUtils2.toJsonString(status));
                    closeTransToJs();
                    startTorveNix(status.getLanguageString());
                }
            });
        }
    }

    private void syncTranslatorState(TransStatus status) {
        syncAsrState(JsonUtils2.toJsonString(transToAsrResultBean(status)));
    }

    private AsrResultBean transToAsrResultBean(TransStatus transStatus) {
        AsrResultBean resultBean = new AsrResultBean();
        resultBean.setLanguage(transStatus.getFrom());
        resultBean.setTo(transStatus.getTo());
        resultBean.setOn(transStatus.isOn());
        resultBean.setDisplayName(transStatus.getDisplayName());
        return resultBean;
    }

    /**
     * Escapes backslash first, then single quote, newline and carriage return, so the text cannot
     * end the single-quoted JS literal early. Example: it's becomes it\'s. Escaping backslash
     * later would double the backslashes just added. A null argument stays null and is
     * concatenated as the four letters null inside the quotes.
     */
    public static void setAsrMarkToJs(VoiceLayout voiceLayout, String asrMarkInfo) {
        // escape the value so it stays inside the single-quoted JS string literal
        String escapedInfo = asrMarkInfo == null ? null : asrMarkInfo.replace("\\", "\\\\")
                .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        voiceLayout.mJsBridge.evaluateScript("asrMark('" + escapedInfo + "')",
                "voiceBridge.", null);
    }

    private void updateWebviewHeight(final int webViewHeight) {
        // Negative heights are rejected. Layout params are set again only when the height actually
        // changes, which avoids a needless relayout.
        if (webViewHeight < 0) {
            VoiceLogger.logWarning("SmartVoiceLayout", "updateWebviewHeight height is invalid");
            return;
        }
        if (mWebview != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mWebview.getLayoutParams();
            if (layoutParams.height != webViewHeight) {
                layoutParams.height = webViewHeight;
                mWebview.setLayoutParams(layoutParams);
            }
        }
    }

    public class AsrChangeListener implements AsrCallback {
        private AsrChangeListener() {
        }
        @Override
        public void clickAsrItem(AsrStatus asrStatus) {
            startAsrInner(asrStatus);
        }
        @Override
        public void closeAsr(AsrStatus asrStatus) {
            closeAsrInner(asrStatus);
        }
        @Override
        public void dismissPopWindow() {
        }
    }
}
