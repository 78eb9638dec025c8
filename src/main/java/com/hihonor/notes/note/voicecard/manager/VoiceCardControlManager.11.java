package com.hihonor.notes.note.voicecard.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.pelrivex.asr.entity.PopLocation;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.meeting.BackgroundAiTaskManager;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import com.hihonor.notes.aigc.meeting.MeetingSummaryManager;
import com.hihonor.notes.note.edit.webview.BaseWebView;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceInterface;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.callback.VoiceCardJsInterfaceCallback;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.VoiceCardPositionEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardShowMoreInfo;
import com.hihonor.notes.note.voicecard.entity.VoiceClickSelectionTabSpeakerValue;
import com.hihonor.notes.note.voicecard.entity.VoiceJsPopData;
import com.hihonor.notes.note.voicecard.menu.edit.VoiceStopSubRecord;
import com.hihonor.notes.note.voicecard.share.VoiceAIShareHelper;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.asr.agent.SpeakerSelectListener;
import app.asr.agent.NameChangeListener;
import app.asr.ui.TagListPopWindow;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.services.ServicePrivacyManager;
import logging2.NotePadLog;
import com.hihonor.baselib.utils.JsonUtils2;

/**
 * Routes user actions from voice cards (web-page cards, wave cards and the AI panel) to popups,
 * playback, recording and AI features. Most UI work is posted to the main looper, so entry points
 * may be called from other threads.
 */
public class VoiceCardControlManager {
    private static final String TAG = "VoiceCardControlManager";

    /**
     * The three SOURCE_* values are matched against the fromSource argument of openAiLoadingIfNeed
     * to choose how the AI view is opened.
     */
    private static final String SOURCE_AIGC_PANEL = "ai_panel";

    private static final String SOURCE_JS_CARD = "js_voice_card";

    private static final String SOURCE_WAVE_VOICE_CARD = "wave_voice_card";

    private final WeakReference<Activity> mActivityRef;

    private final VoiceCardPlayerManager mPlayVoiceManager;

    private final VoiceCardControlOpt mVoiceCardControlCallBack;

    private final VoiceCardFileManager mVoiceCardFileManager;

    private final VoiceCardRecorderManager mVoiceCardRecorderManager;

    /**
     * Set to null by release(). Entry points that check it for null do nothing once the manager is
     * released.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private AsrPopupWindowControl mPopWindowControl;

    private JsVoiceInterface mJsVoiceInterface;

    private BaseWebView mWebView;

    private FrameLayout mWebContainer;

    private ServicePrivacyManager mPrivacyBaseDialog;

    private VoiceAIShareHelper mVoiceAIShareHelper;

    private TagListPopWindow mAudioInfoPopWindow;

    private WaveCardCallBack mWaveViewCallback;

    /**
     * Set to null in release(), so code that reads it afterwards must expect null.
     */
    private Map<String, String> mLikeStatusMap = new HashMap<>();

    /**
     * Recorded before the long-press handling is posted, so the uuid is already set when the
     * posted task runs.
     */
    private String mLongPressVoiceUuid;

    private VoiceCardJsInterfaceCallback voiceCardJsInterfaceCallback;

    /**
     * Implemented by the wave-card view so that changes made here (rename, delete, record source,
     * marks) reach that view too.
     */
    public interface WaveCardCallBack {
        void onRenameTitle(String voiceCardUuid, String newName);

        void onAudioDeleteClick(String voiceCardUuid, VoiceStopSubRecord voiceInfo,
                                        boolean isOnlyStopRecord, Runnable changeCallback);

        void onSubVoiceDeleted(String bigVoiceCardUuid);

        void onVoiceCardDeleted(String voiceUuid);

        void updateRecordSource(String voiceCardUuid, String key, String value);

        void updateMarkChange(int markChange, VoiceMarkEntity markInfo);

        void syncBigVoiceCardMarkInfo(String voiceCardUuid);
    }

    /**
     * Each missing argument is logged on its own before returning, so the log shows exactly which
     * one was null.
     */
    public void onClickControlMoreBtn(String voiceUuid, VoiceCardPositionEntity position,
        VoiceJsPopData popupData) {
        if (mMainHandler == null || position == null || popupData == null) {
            if (mMainHandler == null) {
                NotePadLog.warn(TAG, "onClickControlMoreBtn error for mMainHandler is null");
            }
            if (position == null) {
                NotePadLog.warn(TAG, "onClickControlMoreBtn error for position is null");
            }
            if (popupData == null) {
                NotePadLog.warn(TAG, "onClickControlMoreBtn error for popupData is null");
            }
            return;
        }
        // The popup touches views, so it is shown from the main looper whatever thread the click
        // came from.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                VoiceCardControlManager.callShowControlMorePopupWindow(VoiceCardControlManager.this,
                        voiceUuid, position, popupData);
            }
        });
    }


    public void onClickEditAudioBtn(String voiceUuid) {
        // Playback is stopped first, even when the method then returns early, so editing never
        // starts over audio that is still playing.
        mPlayVoiceManager.stopPlayVoice();
        if (mVoiceCardControlCallBack == null || mVoiceCardFileManager == null) {
            return;
        }
        List<VoiceStopSubRecord> voiceStopSubRecordList = mVoiceCardFileManager.getSubRecordList(
                voiceUuid);
        // With no sub-records there is nothing to edit, so no editor is opened.
        if (voiceStopSubRecordList == null || voiceStopSubRecordList.isEmpty()) {
            return;
        }
        if (mMainHandler == null || mJsVoiceInterface == null) {
            return;
        }
        mMainHandler.post(() -> handleEditAudioBtnOnMain(voiceUuid, voiceStopSubRecordList));
    }

    void onClickEditTagItem(String voiceUuid, VoiceStopSubRecord.VoiceTimeTag voiceTimeTag, float position,
            String tagName, int duration) {
        // A tag without a name is rejected here, unlike onClickTagItem, which only needs the tag
        // itself.
        if (voiceUuid == null || voiceTimeTag == null || TextUtils.isEmpty(
                tagName)) {
            NotePadLog.warn(TAG,
                    "onClickTagItem error for voiceUuid is null or tag is null");
            return;
        }
        // The relative time is read on the calling thread, and only this int goes into the
        // main-thread task.
        final int relativeTime = voiceTimeTag.getRelativeTime();
        NotePadLog.info(TAG, "click edit tag: " + relativeTime + " , duration: " + duration);
        if (mPlayVoiceManager == null) {
            return;
        }
        ThreadManager.getInstance().runOnMainThread(
                () -> handleEditTagItemOnMain(voiceUuid, relativeTime, position, tagName,
                        duration));
    }

    /**
     * The keyboard is hidden before the panel is posted so the panel is not laid out under the
     * soft input.
     */
    public void onClickMeetingSummary(boolean isBigScreen, int callState) {
        KeyBoardUtils.hideSoftInput(getActivity());
        NotePadReporter.reportInformationOfClickAi(2);
        mMainHandler.post(() -> handleMeetingSummaryOnMain(isBigScreen, callState));
    }

    public void onClickMindMap() {
        KeyBoardUtils.hideSoftInput(getActivity());
        mMainHandler.post(() -> handleMindMapOnMain());
    }

    public void onClickOverview() {
        KeyBoardUtils.hideSoftInput(getActivity());
        NotePadReporter.reportInformationOfClickAi(16);
        mMainHandler.post(() -> handleOverviewOnMain());
    }

    public void onClickSimpleMoreBtn(String voiceUuid, VoiceCardPositionEntity position,
            VoiceCardShowMoreInfo popupData, View eventView, boolean isShowMoreBtn) {
        // Delegates to the overload that takes a result callback. The callback receives the
        // outcome together with the uuid and the more-button flag.
        onClickSimpleMoreBtn(voiceUuid, position, popupData, eventView, isShowMoreBtn,
                isSuccess -> handleSimpleMoreBtnOnMain(voiceUuid, isShowMoreBtn,
                        isSuccess));
    }

    public void onClickSpeakerAssistantCard(String voiceUuid, String speakerSelectionDataJson) {
        if (mPopWindowControl == null) {
            return;
        }
        // result stays null when the JSON cannot be parsed, so a parse exception and a null parse
        // result end in the same early return.
        VoiceClickSelectionTabSpeakerValue result = null;
        try {
            result = JsonUtils2.fromJson2(speakerSelectionDataJson,
                    VoiceClickSelectionTabSpeakerValue.class);
        } catch (Exception exception) {
            NotePadLog.errorWithThrowable(TAG,
                    "handleSpeakerSelection exception, "
                            + "valueJson=" + speakerSelectionDataJson, exception);
        }
        if (result == null) {
            NotePadLog.warn(TAG,
                    "handleSpeakerSelection error: parse result is null, "
                            + "valueJson=" + speakerSelectionDataJson);
            return;
        }

        // Null lists are replaced by empty lists, so the posted task never receives null for
        // either of them.
        List<String> speakerDataList =
                result.getAll() != null ? result.getAll() : Collections.emptyList();

        List<String> selectSpeakerDataList =
                result.getSelected() != null ? result.getSelected() : Collections.emptyList();

        VoiceCardPositionEntity position = result.getBtnRect();
        // A missing button rect is only logged. The popup is still shown, using whatever
        // convertToPopLocation returns for null.
        if (position == null) {
            NotePadLog.warn(TAG, "handleSpeakerSelection warn: position(btnRect) is null, "
                    + "valueJson=" + speakerSelectionDataJson);
        }
        SpeakerInfo speakerInfo = new SpeakerInfo();

        // The arrays are set only when there are entries. Otherwise SpeakerInfo keeps its own
        // defaults for all and selected.
        if (CollectionUtils.isNotEmpty(speakerDataList)) {
            speakerInfo.setAll(speakerDataList.toArray(new String[speakerDataList.size()]));
        }
        if (CollectionUtils.isNotEmpty(selectSpeakerDataList)) {
            speakerInfo.setSelected(
                    selectSpeakerDataList.toArray(new String[selectSpeakerDataList.size()]));
        }
        boolean isShowSpeaker = result.isShowSpeaker();
        NotePadLog.info(TAG, "get isShowSpeaker " + isShowSpeaker);
        speakerInfo.setShowSpeaker(isShowSpeaker);
        // The recording state is captured now, not when the posted task runs, so the popup
        // reflects the state at the time of the click.
        boolean isVoiceBeingRecorded = mVoiceCardRecorderManager != null
                && mVoiceCardRecorderManager.isRecording();
        PopLocation pop = convertToPopLocation(position);
        mMainHandler.post(() -> handleSpeakerAssistantCardOnMain(speakerDataList,
                selectSpeakerDataList, isShowSpeaker, speakerInfo, voiceUuid,
                isVoiceBeingRecorded, pop));
    }

    public void onClickSpeakerBtn(String voiceUuid, int voicePosition, String speakerName) {
        if (mMainHandler == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                VoiceCardControlManager.getPopWindowControl(VoiceCardControlManager.this)
                    .showSpeakerEditDialog(speakerName, voicePosition,
                    VoiceCardControlManager.callGetRecentEditNameDeque(VoiceCardControlManager.this),
                    new NameChangeListener() {
                    @Override
                    public void onNameChange(String newName, long time,
                        boolean isSpeakerUpdate) {
                        NotePadLog.warn(TAG, "showSpeakerEditDialog rename");
                        if (VoiceCardControlManager.getJsVoiceInterface(VoiceCardControlManager.this) != null) {
                            VoiceCardControlManager.getJsVoiceInterface(VoiceCardControlManager.this)
                                .renameSpeakers(voiceUuid, voicePosition, newName, isSpeakerUpdate);
                        }
                        // The deque is read again inside the callback because the dialog may have
                        // changed it since it was opened.
                        Deque<String> deque =
                                VoiceCardControlManager.callGetRecentEditNameDeque(VoiceCardControlManager.this);
                        // Removing before addFirst moves a name that is already there to the
                        // front, so the list holds no duplicates and is ordered by most recent
                        // use.
                        deque.remove(newName);
                        deque.addFirst(newName);
                        VoiceCardControlManager.callSaveEditNameDeque(VoiceCardControlManager.this, deque);

                        // The stored speaker name is changed only when the dialog reports a
                        // speaker-wide update. A single-position rename leaves it alone.
                        if (isSpeakerUpdate) {
                            VoiceCardControlManager.this.setSpeakerName(speakerName, newName);
                        }
                        KeyBoardUtils.hideSoftInput(
                                VoiceCardControlManager.callGetActivity(VoiceCardControlManager.this));
                        NotePadReporter.reportAsrSpeakerRename(
                                HnNotePadApplication.getInstance().getApplicationContext());
                    }
                });
            }
        });
    }

    public void onClickSpeakerListHeaderBtn(String voiceUuid, List<String> speakerAllList,
        List<String> speakerSelectList, VoiceCardPositionEntity position) {
        if (mMainHandler == null) {
            return;
        }
        // Without a position the popup cannot be anchored, so nothing is posted.
        if (position == null) {
            NotePadLog.warn(TAG, "position is null");
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                PopLocation pop = new PopLocation(position.getWidth(), position.getHeight(),
                    position.getLeft(), position.getTop());
                boolean isVoiceBeingRecorded = false;
                // Recording is checked for this card only, which differs from
                // onClickSpeakerAssistantCard, where any ongoing recording counts.
                if (VoiceCardControlManager.getVoiceCardRecorderManager(VoiceCardControlManager.this) != null) {
                    isVoiceBeingRecorded = VoiceCardControlManager
                            .getVoiceCardRecorderManager(VoiceCardControlManager.this)
                            .isVoiceCardRecording(voiceUuid);
                }
                VoiceCardControlManager.getPopWindowControl(VoiceCardControlManager.this)
                    .showSpeakersSelectPopup(VoiceCardControlManager.getWebContainer(VoiceCardControlManager.this),
                    speakerAllList, speakerSelectList, new SpeakerSelectListener() {
                    @Override
                    public void onSpeakSelect(SpeakerInfo speakerInfo) {
                        VoiceCardControlManager.this.changeSelectSpeaker(voiceUuid, speakerInfo);
                    }
                }, pop, null, VoiceCardControlManager.callIsShowSpeaker(VoiceCardControlManager.this, voiceUuid),
                    isVoiceBeingRecorded);
            }
        });
    }

    public void onClickStartVoiceAiGenerate(String voiceUuid, String pageCode) {
        // The activity is held weakly, so a collected activity ends the request here.
        if (TextUtils.isEmpty(voiceUuid) || TextUtils.isEmpty(pageCode) || mActivityRef == null
                || mActivityRef.get() == null) {
            return;
        }
        // Any earlier privacy dialog is destroyed before a new one is created, so at most one is
        // held.
        destroyPrivacyBaseDialog();
        Activity activity = mActivityRef.get();
        mPrivacyBaseDialog = new ServicePrivacyManager(activity);
        // Generation starts only after the AIGC privacy check passes. It runs inside the callback,
        // not directly.
        mPrivacyBaseDialog.runAfterAigcPrivacy(1,
                () -> handleStartVoiceAiGenerateOnMain(activity, pageCode, voiceUuid));
    }

    void onClickTagItem(String voiceUuid, VoiceStopSubRecord.VoiceTimeTag voiceTimeTag) {
        if (voiceUuid == null || voiceTimeTag == null) {
            NotePadLog.warn(TAG, "onClickTagItem error for voiceUuid is null or tag is null");
            return;
        }
        final int relativeTime = voiceTimeTag.getRelativeTime();
        if (mPlayVoiceManager == null) {
            return;
        }
        ThreadManager.getInstance().runOnMainThread(
                () -> handleTagItemOnMain(voiceUuid, relativeTime));
    }

    public void onClickVoiceEditBtn(String voiceUuid, VoiceCardPositionEntity position) {
        if (mMainHandler == null) {
            NotePadLog.warn(TAG, "onClickVoiceEditBtn error for para is null");
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                VoiceCardControlManager.callShowAudioSpinnerListOrEditBtn(VoiceCardControlManager.this,
                        voiceUuid, position);
            }
        });
    }

    public void onMarkListClick(String voiceUuid) {
        initAudioInfoPopWindow(voiceUuid);
        if (mAudioInfoPopWindow == null) {
            return;
        }
        // The audio list is filled even if the managers below are null. In that case the popup
        // keeps that list and gets no marks.
        mAudioInfoPopWindow.setAudioList(createVoiceInfoList(voiceUuid));
        if (mVoiceCardRecorderManager == null || mVoiceCardFileManager == null) {
            return;
        }
        // While recording, marks come from the in-progress recording, not from the saved mark
        // info.
        if (mVoiceCardRecorderManager.isRecording()) {
            mAudioInfoPopWindow.setMarkList(VoiceCardUtils.toVoiceMarkEntityList(
                    mVoiceCardFileManager.getRecordingMarkInfo(voiceUuid)));
        } else {
            mAudioInfoPopWindow.setMarkList(VoiceCardUtils.toVoiceMarkEntityList(
                    mVoiceCardFileManager.getMarkInfo(voiceUuid)));
        }
        mAudioInfoPopWindow.setRecording(mVoiceCardRecorderManager.isRecording());
        ThreadManager.getInstance().runOnMainThread(() -> handleMarkListClickOnMain());
        // The play callback is registered after the popup is prepared, so playback progress can
        // update the open mark list.
        registerPlayCallback(voiceUuid);
    }

    public void onVoiceCardDelete(String voiceUuid) {
        if (mVoiceCardControlCallBack == null) {
            return;
        }
        NotePadLog.info(TAG, "delete voice card:" + voiceUuid);
        mVoiceCardControlCallBack.syncVoiceCardDelete(voiceUuid);
    }


    public void onVoiceCardLongPress(String voiceUuid, MotionEvent motionEvent) {
        if (TextUtils.isEmpty(voiceUuid) || motionEvent == null || mWebContainer == null) {
            NotePadLog.error(TAG, "onVoiceCardLongPress error params");
            return;
        }
        // Kept on the calling thread before posting, so the uuid is set by the time the posted
        // handler runs.
        mLongPressVoiceUuid = voiceUuid;
        mMainHandler.post(
                () -> handleVoiceCardLongPressOnMain(voiceUuid, motionEvent));
    }

    public void onVoiceRecordPlay(String voiceUuid) {
        if (mVoiceCardControlCallBack == null) {
            return;
        }
        NotePadLog.info(TAG, "on voice card record play:" + voiceUuid);
        mVoiceCardControlCallBack.onVoiceRecordPlay(voiceUuid);
    }

    public void onVoiceSummaryClick(String smartAsrV3JsonFileContent) {
        if (mVoiceCardFileManager == null || TextUtils.isEmpty(smartAsrV3JsonFileContent)
                || mMainHandler == null) {
            return;
        }
        // Clicks are ignored while a summary task for the same note and content is already
        // running, which prevents duplicate tasks.
        if (SummaryUtils.hasRunningTask(mVoiceCardFileManager.getNoteUuid(),
                smartAsrV3JsonFileContent)) {
            NotePadLog.warn(TAG, "onVoiceSummaryClick has running task!");
            return;
        }
        mMainHandler.post(() -> handleVoiceSummaryClickOnMain(smartAsrV3JsonFileContent));
    }

    public boolean openAiLoadingIfNeed(String voiceUuid, VoiceCardWaveViewManager waveViewManager,
        String fromSource, EditWebFragment editWebFragment) {
        NotePadLog.info(TAG, "openAiLoadingIfNeed");
        // Returns false when nothing was opened. The caller can then take its normal path.
        if (TextUtils.isEmpty(voiceUuid) || waveViewManager == null ||
            TextUtils.isEmpty(fromSource) || editWebFragment == null) {
            NotePadLog.error(TAG, "openAiLoadingIfNeed error");
            return false;
        }
        String asrContent = "";
        RecordJsAsrMapData jsData = null;
        if (language.LanguageUtils.isBlank("")) {
            if (mVoiceCardFileManager != null) {
                String mapStr = mVoiceCardFileManager.getAsrMap(voiceUuid);
                if (!TextUtils.isEmpty(mapStr)) {
                    jsData = JsonUtils2.fromJson2(mapStr, RecordJsAsrMapData.class);
                    if (jsData != null) {
                        ArrayList<RecordJsAsrContent> contents = jsData.getList();
                        StringBuilder content = new StringBuilder();
                        for (RecordJsAsrContent asr : contents) {
                            content.append(asr.getContent());
                        }
                        asrContent = content.toString();
                    }
                }
            }
        }
        // Fall back to the content held by the js side when the stored asr map gave nothing
        if (language.LanguageUtils.isBlank(asrContent) && voiceCardJsInterfaceCallback != null) {
            asrContent = voiceCardJsInterfaceCallback.getAsrContent(voiceUuid);
        }
        // Without transcript text there is nothing for the AI view to work on, so nothing is
        // opened.
        if (TextUtils.isEmpty(asrContent)) {
            NotePadLog.info(TAG, "openAiLoadingIfNeed asrContent is empty");
            return false;
        }
        // The panel source stores the card and opens the assistant. The wave source opens the big
        // card first and then the summary. The JS card source only scrolls to the card and
        // switches its tab. An unknown source opens nothing but still returns true.
        if (TextUtils.equals(SOURCE_AIGC_PANEL, fromSource)) {
            setCurrentClickMeetingSummaryCard(voiceUuid, asrContent, jsData);
            editWebFragment.startYoYoAssistant(13, true, 2, true);
        } else if (TextUtils.equals(SOURCE_WAVE_VOICE_CARD, fromSource)) {
            // The big card is opened before the summary card is set, so the summary attaches to a
            // card that is already shown.
            editWebFragment.openBigVoiceCard(voiceUuid, false);
            setCurrentClickMeetingSummaryCard(voiceUuid, asrContent, jsData);
            onClickMeetingSummary(true, 4);
        } else if (TextUtils.equals(SOURCE_JS_CARD, fromSource)) {
            editWebFragment.scrollToVoiceCardTop(voiceUuid);
            editWebFragment.switchTab(voiceUuid, "");
        }
        // The generate source is cleared on every successful path, so the same request is not
        // handled a second time.
        editWebFragment.setVoiceGenerateSource("");
        return true;
    }

    public void refreshAsrDataFromJs(String voiceUuid) {
        setLatestAsrData(voiceUuid, false);
    }

    public void release() {
        // Queued tasks are removed before the handler is dropped, so no posted work runs against
        // the fields nulled below.
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
        mWebView = null;
        mJsVoiceInterface = null;
        if (mPlayVoiceManager != null) {
            mPlayVoiceManager.unRegisterPlayingStepDataCallback();
        }
        mWebContainer = null;
        if (mPopWindowControl != null) {
            mPopWindowControl.dismissAllPopups();
        }
        if (mVoiceAIShareHelper != null) {
            mVoiceAIShareHelper.destroy();
        }
        mLikeStatusMap = null;
        // The listeners are unregistered here. Without this, the singleton managers would keep
        // calling this released instance.
        MeetingSummaryManager.getInstance()
                .removeEventListener(mSummaryEventListener);
        BackgroundAiTaskManager.getInstance()
                .removeVoiceCardCallback(mVoiceCardInfoSupplier);
    }

    public void renameVoiceCard(String voiceUuid, String voiceName,
            boolean isSubVoiceCard) {
        if (TextUtils.isEmpty(voiceUuid) || TextUtils.isEmpty(voiceName)) {
            return;
        }
        // The wave view title is updated at once, before the save finishes. The save result is
        // reported separately through handleRenameResultOnMain.
        if (mWaveViewCallback != null) {
            mWaveViewCallback.onRenameTitle(voiceUuid, voiceName);
        }
        mVoiceCardFileManager.saveVoiceCardName(voiceUuid, voiceName,
                isSuccess -> handleRenameResultOnMain(isSubVoiceCard, isSuccess));
        ThreadManager.getInstance()
                .runOnMainThread(() -> handleRenameVoiceCardOnMain(voiceUuid, voiceName));
    }

    public void requestAsrMap(String voiceUuid) {
        if (mVoiceCardRecorderManager != null) {
            mVoiceCardRecorderManager.requestAsrMap(voiceUuid);
        }
    }

}
