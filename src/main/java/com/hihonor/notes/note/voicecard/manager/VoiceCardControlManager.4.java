package com.hihonor.notes.note.voicecard.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import com.hihonor.aipluginengine.pdk.utils.terminal.NetworkUtil;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.asr.entity.PopLocation;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.webview.BaseWebView;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceInterface;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.callback.VoiceCardJsInterfaceCallback;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceMarkEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardPositionEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardShowMoreInfo;
import com.hihonor.notes.note.voicecard.entity.VoiceCardStatus;
import com.hihonor.notes.note.voicecard.entity.VoiceCardWillDeleteData;
import com.hihonor.notes.note.voicecard.entity.VoiceJsPopData;
import com.hihonor.notes.note.voicecard.share.VoiceAIShareHelper;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.quicknote.soundrecorder.QuickNoteSoundRecorder;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import logging2.NotePadLog;
import app.asr.ui.TagListPopWindow;
import app.asr.agent.PopupSpeakListener;

public class VoiceCardControlManager {

    private static final String TAG = "VoiceCardControlManager";

    private final VoiceCardControlOpt mVoiceCardControlCallBack;

    private final EditWebFragment mFragment;

    private String mLongPressVoiceUuid;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private BaseWebView mWebView;

    private JsVoiceInterface mJsVoiceInterface;

    /**
     * 音频文件管理器
     */
    private final VoiceCardFileManager mVoiceCardFileManager;

    /**
     * AI功能分享
     */
    private VoiceAIShareHelper mVoiceAIShareHelper;

    /**
     * 音频录音管理器
     */
    private final VoiceCardRecorderManager mVoiceCardRecorderManager;

    /**
     * 音频播放管理器
     */
    private final VoiceCardPlayerManager mPlayVoiceManager;

    private TagListPopWindow mAudioInfoPopWindow;

    public interface VoiceCardShareCallback {
        /**
         * 删除录音文件
         */
        void onDeleteVoiceCard(String uuid);
    }

    /**
     * 音频分享回调
     */
    private VoiceCardShareCallback mVoiceCardShareCallback;

    private boolean isSelectedSpeaker(String uuid) {
        if (mVoiceCardFileManager == null) {
            return false;
        }
        final RecordVoiceCardShowState state = mVoiceCardFileManager.getVoiceCardShowState(uuid);
        // True only when speakers are shown, at least one speaker exists and the selection is a
        // strict subset by count; selecting every speaker counts as no filter.
        return state != null && state.isShowSpeaker()
                && CollectionUtils.isNotEmpty(state.getAll())
                && CollectionUtils.size(state.getAll()) != CollectionUtils.size(state.getSeleted());
    }

    private boolean isShowSpeaker(String uuid) {
        if (mVoiceCardFileManager == null) {
            return false;
        }
        final RecordVoiceCardShowState state = mVoiceCardFileManager.getVoiceCardShowState(uuid);
        if (state == null) {
            return false;
        }
        return state.isShowSpeaker();
    }

    private boolean isSupportSys(String uuid) {
        // System recording needs both the China region and device support; an imported card never
        // supports it.
        boolean isSupportSys = CommonUtils2.isChinaRegion()
                && QuickNoteSoundRecorder.getInstance().isSystemRecordingSupported();
        // 该录音卡片为外部导入，则不支持内录
        if (mVoiceCardFileManager != null && mVoiceCardFileManager.isImportVoiceCard(uuid)) {
            isSupportSys = false;
        }
        return isSupportSys;
    }

    static JsVoiceInterface getJsVoiceInterface(VoiceCardControlManager manager) {
        return manager.mJsVoiceInterface;
    }

    static String getLongPressVoiceUuid(VoiceCardControlManager manager) {
        return manager.mLongPressVoiceUuid;
    }

    static Handler getMainHandler(VoiceCardControlManager manager) {
        return manager.mMainHandler;
    }

    private void loadMarkDataAndRun(String uuid, Runnable action) {
        List<RecordVoiceMarkEntity> markList;
        // While recording, marks come from the in-progress recording data rather than the saved
        // mark info.
        if (mVoiceCardRecorderManager.isRecording()) {
            markList = mVoiceCardFileManager.getRecordingMarkInfo(uuid);
        } else {
            markList = mVoiceCardFileManager.getMarkInfo(uuid);
        }
        if (mJsVoiceInterface != null && mMainHandler != null
                && markList != null) {
            // A copy of the mark list is posted so later changes to the source list do not reach
            // the page after the post.
            mMainHandler.post(() -> mJsVoiceInterface.syncMarkList(uuid, new ArrayList<>(markList)));
        }
        // The action runs right away on the calling thread, so it may run before the posted mark
        // sync has reached the page.
        if (action != null) {
            action.run();
        }
    }

    private void notifyWillDeleteVoiceCard(String uuid, VoiceCardWillDeleteData deleteData) {
        if (mJsVoiceInterface != null) {
            mJsVoiceInterface.willDeleteVoiceCardCallBack(uuid, deleteData);
        }
    }

    private void requestAigcConsentAndRegenerate(
            Activity activity,
            String uuid,
            String tabKey,
            String contentId
    ) {
        NotePadLog.info(TAG, "clickVoiceAiReGenerate  requestAigcConsent");
        dealVoiceAiReGenerate(activity, uuid, tabKey, contentId);
    }

    private void showAiWebViewMoreFromReport(
            View anchor,
            String uuid,
            String aiData
    ) {
        showAiWebViewMorePopWindow(anchor, uuid, aiData);
    }

    private void fetchAiTabDataForShare(
            String uuid,
            String tabKey,
            PopLocation popLocation,
            String contentId
    ) {
        if (mJsVoiceInterface == null || mVoiceCardFileManager == null) {
            NotePadLog.warn(TAG, "clickVoiceAiShare error for mJsVoiceInterface or mVoiceCardFileManager is null");
            return;
        }
        mJsVoiceInterface.getAiTabData(uuid, tabKey, tabData -> {
            // An empty tab result ends the share silently with no popup.
            if (TextUtils.isEmpty(tabData)) {
                return;
            }
            String fileName = mVoiceCardFileManager.getVoiceCardDisplayName(uuid);
            int shareType = getShareType(tabKey);
            mVoiceAIShareHelper.setShareTypeAndName(fileName, shareType);
            // The share content is prepared at the current WebView width, so the WebView must
            // already be set when this callback fires.
            mVoiceAIShareHelper.prepare(tabData, mWebView.getWidth());
            showVoiceCardAiSharePupUpWindow(uuid, popLocation, null, mWebContainer, shareType, contentId);
        });
    }

    private void onReGenerateDialogConfirm(
            Activity activity,
            String uuid,
            String tabKey,
            String contentId,
            DialogInterface dialogInterface,
            int which
    ) {
        // Without a network the dialog stays open and only a toast is shown.
        if (!NetworkUtil.isNetworkConnected(activity)) {
            ToastUtil.getInstance().showToastById(activity, R.string.toast_network_error);
            return;
        }
        if (voiceCardJsInterfaceCallback != null) {
            voiceCardJsInterfaceCallback.updateSliderBarPosition(uuid, false);
        }
        if (RenderConfig.ETabKey.SUMMARY.getValue().equals(tabKey)) {
            // A summary is regenerated only when a content id is present; with an empty id nothing
            // happens except closing the dialog.
            if (!TextUtils.isEmpty(contentId)) {
                reGenerateSummary(uuid, contentId);
                // The first argument to the report identifies the tab: 0 summary, 1 overview, 2
                // coherence, 3 mind map.
                NotePadReporter.reportAiContentRegenerate(0, contentId);
            }
        } else if (RenderConfig.ETabKey.OVERVIEW.getValue().equals(tabKey)) {
            onVoiceOverViewClick(uuid);
            NotePadReporter.reportAiContentRegenerate(1, contentId);
        } else if (RenderConfig.ETabKey.MIND.getValue().equals(tabKey)) {
            onVoiceMindMapClick(uuid);
            NotePadReporter.reportAiContentRegenerate(3, contentId);
        } else if (RenderConfig.ETabKey.COHERENCE.getValue().equals(tabKey)) {
            onVoiceCoherenceClick(uuid);
            NotePadReporter.reportAiContentRegenerate(2, contentId);
        }
        // An unknown tab key still closes the dialog without doing any work.
        dialogInterface.dismiss();
    }

    private void handleMediaFileDeleteConfirm(
            String uuid,
            HwCheckBox checkBox,
            int adapterType,
            DialogInterface dialogInterface,
            int which
    ) {
        if (mVoiceCardShareCallback != null) {
            mVoiceCardShareCallback.onDeleteVoiceCard(uuid);
        }
        // The share callback is told about the deletion first, then the file is deleted; the
        // checkbox state decides what onPlayDelete also removes.
        onPlayDelete(uuid, checkBox.isChecked());
        // Adapter type 613 gets its own long-press delete report; every other type goes to the
        // generic report keyed by the adapter type.
        if (adapterType == 613) {
            NotePadReporter.reportAudioLongDelDialog(
                    HnNotePadApplication.getInstance().getApplicationContext(),
                    0,
                    checkBox.isChecked() ? 1 : 0);
        } else {
            NotePadReporter.reportOnceEventWithIntKey(
                    HnNotePadApplication.getInstance().getApplicationContext(),
                    adapterType,
                    "type",
                    0);
        }
    }

    private void changeModeOnDeleteDone() {
        mNoteWebViewManager.changeCurrentMode(1);
    }

    private FrameLayout mWebContainer;

    private NoteWebViewManager mNoteWebViewManager;
    private void disableScrollViewTouchAction(boolean isDisable) {
        mVoiceCardControlCallBack.disableScrollViewTouch(isDisable);
    }

    private void unRegisterPlayCallbackAction() {
        this.unRegisterPlayCallback();
    }

    private VoiceCardJsInterfaceCallback voiceCardJsInterfaceCallback;

    private VoiceCardInfoManager mVoiceCardInfoManager;

    private void syncRestoredSummary(String templateId, String uuid, String data) {
        NotePadLog.info(TAG, "onAITaskRestore, insert to voiceCard!");
        String templateName = SummaryUtils.getTemplateName(templateId);
        boolean isExport = mVoiceCardFileManager != null && mVoiceCardFileManager.isFromMemoStudy(uuid);
        mJsVoiceInterface.syncSummary(uuid, data, templateId, templateName, isExport);
    }

    private AsrPopupWindowControl mPopWindowControl;

    private void addMarkWithCurrentProgress(String uuid) {
        mJsVoiceInterface.getVoiceCardStatus(uuid, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // A WebView evaluate callback can deliver a JSON null as the literal string
                // "null", so both Java null and that text are skipped and no mark is added.
                if (value != null && !"null".equals(value)) {
                    VoiceCardStatus voiceCardStatus = JsonUtils2.fromJson2(value, VoiceCardStatus.class);
                    if (voiceCardStatus != null) {
                        // The mark position is derived from progress as a fraction of total time;
                        // for example 60000 ms total at progress 0.25 gives a mark at 15000 ms.
                        // The cast truncates toward zero.
                        int position = (int) (getVoiceCardFileManager(VoiceCardControlManager.this)
                                .getCurrentTotalTime(uuid) * voiceCardStatus.getProgress());
                        List markList = callGetCurrentMarkList(VoiceCardControlManager.this, uuid);
                        callAddMarkInternal(VoiceCardControlManager.this, uuid, position, markList);
                    }
                }
            }
        });
    }

    private void saveRecordToSoundsAction(String uuid, int position, Boolean isMic, ArrayList idList) {
        saveRecordToSounds(uuid, isMic, idList, position);
    }

    private void shareVoiceFileAction(String uuid, Boolean isMic, ArrayList idList) {
        shareVoiceFile(uuid, isMic, idList);
    }

    private void changeShowSpeakerState(String uuid, boolean isShow) {
        if (mJsVoiceInterface != null && mVoiceCardFileManager != null) {
            RecordVoiceCardShowState state = mVoiceCardFileManager.getVoiceCardShowState(uuid);
            if (state != null) {
                // The shared show-state object is changed in place before it is serialized, so
                // later reads of this uuid see the new flag.
                state.setShowSpeaker(isShow);
                mJsVoiceInterface.syncSpeakerInfo(uuid, JsonUtils2.toJson2(state));
                // Saving the speaker info is delayed 50 ms after the state is pushed to the page,
                // and the recording transcript is reopened only once the save reports back with
                // its file uuid.
                mMainHandler.postDelayed(() -> {
                    if (mVoiceCardInfoManager != null) {
                        mVoiceCardInfoManager.notifySaveSpeakerInfo(uuid, fileUuid -> {
                            NotePadLog.warn(TAG, "notifySaveSpeakerInfo and open cts");
                            if (mVoiceCardRecorderManager == null) {
                                return;
                            }
                            mVoiceCardRecorderManager.openRecordingCts(fileUuid);
                        });
                    }
                }, 50);
            }
        }
    }

    private void startCoherenceYoyo() {
        if (null != mFragment) {
            // The first argument is the summary kind passed to the fragment: 20 for coherence, 21
            // for overview, 22 for mind map and 13 for meeting summary.
            mFragment.startYoyoForSummary(20, true, false);
        }
    }

    private void showSimpleMorePopupAction(String uuid, View anchor, VoiceJsPopData popData) {
        showVoiceMorePopupWindowSimple(uuid, anchor, popData);
    }

    private void showEditAudioViewWithStatus(String uuid, List secondSubRecordList) {
        mJsVoiceInterface.getVoiceCardStatus(uuid, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // As with adding a mark, a missing status arrives either as Java null or as the
                // text "null", and the edit view is then not shown.
                if (value != null && !"null".equals(value)) {
                    VoiceCardStatus voiceCardStatus = JsonUtils2.fromJson2(value, VoiceCardStatus.class);
                    if (voiceCardStatus != null) {
                        int totalTime = getVoiceCardFileManager(VoiceCardControlManager.this).getCurrentTotalTime(uuid);
                        // Progress scaled by the current total time, truncated to whole
                        // milliseconds; 90000 ms at progress 0.5 gives 45000.
                        int position = (int) (totalTime * voiceCardStatus.getProgress());
                        NotePadLog.info(TAG, "receive value total :" + totalTime + " , " + position);
                        getVoiceCardControlCallBack(VoiceCardControlManager.this).showVoiceSpinnerEditView(uuid, secondSubRecordList, position, totalTime, voiceCardStatus.getSpeed(), VoiceCardUtils.checkHasAsrText(uuid, getVoiceCardFileManager(VoiceCardControlManager.this)));
                    }
                }
            }
        });
    }

    private void startPlayByEditTagAction(String recordUuid, int position, float speedRatio, String audioUuid, int startTimeMs) {
        mPlayVoiceManager.startPlayByEditTagOrAudioItem(recordUuid, position, speedRatio, audioUuid, startTimeMs);
    }

    private void startMeetingSummaryYoyo(boolean isYoyo, int requestId) {
        if (null != mFragment) {
            mFragment.startYoyoForSummary(13, true, isYoyo, requestId);
        }
    }

    private void startMindMapYoyo() {
        if (null != mFragment) {
            mFragment.startYoyoForSummary(22, true, false);
        }
    }

    private void startOverviewYoyo() {
        if (null != mFragment) {
            mFragment.startYoyoForSummary(21, true, false);
        }
    }

    private void changeAsrStateCallback(String recordUuid, boolean byUpdateWebViewTailLine, Boolean isShow) {
        changeAsrState(isShow, recordUuid, byUpdateWebViewTailLine);
    }

    private void fetchAsrMapAndShowMore(String uuid, VoiceCardPositionEntity pos, View anchor, VoiceCardShowMoreInfo showMoreInfo, Consumer finishCallback) {
        if (mJsVoiceInterface == null) {
            return;
        }
        mJsVoiceInterface.getAsrMap(uuid, asrMapData -> {
            RecordJsAsrMapData asrMapList = asrMapData != null
                    ? JsonUtils2.fromJson2(asrMapData.toString(), RecordJsAsrMapData.class)
                    : null;
            ArrayList<RecordJsAsrContent> sourceList = asrMapList != null
                    ? asrMapList.getList()
                    : null;
            // The show state is looked up twice, so a change between the two calls could be read
            // as either value.
            boolean isShowSpeaker = mVoiceCardFileManager != null
                    && mVoiceCardFileManager.getVoiceCardShowState(uuid) != null
                    && mVoiceCardFileManager.getVoiceCardShowState(uuid).isShowSpeaker();
            boolean isSelectedSpeaker = isSelectedSpeaker(uuid);
            // The selected speaker list is fetched only when a partial selection is active,
            // otherwise the share text includes every speaker.
            List selectedSpeakerList = isSelectedSpeaker ? getSelectedSpeaker(uuid) : null;
            String shareText = VoiceCardUtils.generateSharedAsrText(sourceList, selectedSpeakerList, isShowSpeaker, isSelectedSpeaker);
            showVoiceCardMorePupUpWindow(uuid, convertToPopLocation(pos), anchor, mWebContainer, 1, shareText, showMoreInfo, finishCallback);
        });
    }

    /**
     * 显示说话人操作弹框
     */
    private void showSpeakerAssistantPopup(List speakerInfoList,
            List speakerSelectList,
            boolean isShowSpeak,
            SpeakerInfo speakerInfo,
            String voiceUuid,
            boolean isRecording,
            PopLocation loc) {
        mPopWindowControl.showSpeakersSelectPopup(mWebContainer, speakerInfoList, speakerSelectList,
                (newSpeakerInfo) -> {
                    newSpeakerInfo.setShowSpeaker(isShowSpeak);
                    // The chosen selection is copied into the caller's SpeakerInfo on the main
                    // thread before syncing, so the page and the stored state are updated
                    // together.
                    mMainHandler.post(() -> {
                        speakerInfo.setSelected(newSpeakerInfo.getSelected());
                        speakerInfo.setAll(newSpeakerInfo.getAll());
                        syncSpeakerInfo(speakerInfo, voiceUuid, isRecording);
                    });
                }, loc, new PopupSpeakListener() {
                    @Override
                    public void onPopupWindowDismiss() {
                        callSetFilterMenuActive(VoiceCardControlManager.this, 0, voiceUuid);
                        NotePadLog.info(TAG, "setFilterMenuActive 0");
                    }

                    @Override
                    public void onShowSpeak(boolean isShow, Consumer<SpeakerInfo> callback) {
                        NotePadLog.info(TAG, "onShowSpeak  isShow = " + isShow);
                        //用户主动点击折叠或显示，记录偏好
                        PreferenceUtil2.setShowSpeakerStatus(isShow);
                        if (getJsVoiceInterface(VoiceCardControlManager.this) != null) {
                            getJsVoiceInterface(VoiceCardControlManager.this).getSpeakerList(voiceUuid, (speakerInfoList) -> {
                                NotePadLog.info(TAG, "getAllSpeakInfo  value = " + speakerInfoList);
                                // The speaker list is parsed only when it is non-empty and not the
                                // text "null"; otherwise the popup callback is never invoked.
                                if (speakerInfoList != null && !TextUtils.isEmpty(speakerInfoList) && !"null".equals(speakerInfoList)) {
                                    SpeakerInfo state = JsonUtils2.fromJson2(speakerInfoList, SpeakerInfo.class);
                                    if (state != null) {
                                        state.setShowSpeaker(isShow);
                                        // While recording, turning speakers on reselects every
                                        // speaker so no live text is filtered out.
                                        if (isShow && isRecording) {
                                            state.setSelected(state.getAll());
                                        }
                                        syncSpeakerInfo(state, voiceUuid, isRecording);
                                        callback.accept(state);
                                    }
                                }
                            });
                        }
                    }
                }, isShowSpeak, isRecording);
        // The filter menu is marked active as soon as the popup is shown, and the dismiss listener
        // resets it to 0.
        setFilterMenuActive(1, voiceUuid);
    }

    private void startVoiceAiGenerateAfterConsent(
            Activity activity,
            String tabKey,
            String uuid
    ) {
        NotePadLog.info(TAG, "onClickStartVoiceAiGenerate  requestAigcConsent");
        if (!NetworkUtil.isNetworkConnected(activity)) {
            ToastUtil.getInstance().showToastById(activity, R.string.toast_network_error);
            return;
        }
        // Each tab key starts at most one generation; an unmatched key does nothing after the
        // network check.
        if (RenderConfig.ETabKey.SUMMARY.getValue().equals(tabKey)) {
            onVoiceSummaryClick(uuid);
            return;
        }
        if (RenderConfig.ETabKey.OVERVIEW.getValue().equals(tabKey)) {
            onVoiceOverViewClick(uuid);
            return;
        }
        if (RenderConfig.ETabKey.MIND.getValue().equals(tabKey)) {
            onVoiceMindMapClick(uuid);
            return;
        }
        if (RenderConfig.ETabKey.COHERENCE.getValue().equals(tabKey)) {
            onVoiceCoherenceClick(uuid);
            return;
        }
        if (RenderConfig.ETabKey.ASR.getValue().equals(tabKey)) {
            onAsrToTextClick(uuid);
        }
    }

    private void startPlayByClickTagAction(String recordUuid, int startTime) {
        mPlayVoiceManager.startPlayByClickTagOrAudioItem(recordUuid, startTime);
    }

    private void showTagListOnMarkClick() {
        if (mAudioInfoPopWindow != null) {
            mAudioInfoPopWindow.showTagList();
        }
    }

    private void renameVoiceCardAction(String recordName, String recordUuid) {
        renameVoiceCard(recordName, recordUuid, true);
    }

    private void changeSpeakerAndSwitch(String uuid, SpeakerInfo selectSpeakerInfo) {
        // The new selection is stored before switching, so the switch applies the updated
        // speakers.
        changeSelectSpeaker(uuid, selectSpeakerInfo);
        switchSpeaker(uuid, true);
    }

}
