package com.hihonor.notes.note.voicecard.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.asr.entity.PopLocation;
import com.hihonor.pelrivex.asr.entity.VoiceInfoEntity;
import com.hihonor.pelrivex.asr.views.AsrMorePopupWindow;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.aigc.meeting.BackgroundAiTaskManager;
import com.hihonor.notes.aigc.meeting.MeetingSummaryManager;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.ui.HiNoteScrollView;
import com.hihonor.notes.note.edit.webview.BaseWebView;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceInterface;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceWebBridge;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.callback.VoiceCardJsInterfaceCallback;
import com.hihonor.notes.note.voicecard.entity.JsAsrTransResult;
import com.hihonor.notes.note.voicecard.entity.JsAudioMethodData;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceMarkEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardPositionEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceJsPopData;
import com.hihonor.notes.note.voicecard.menu.edit.VoiceStopSubRecord;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.note.voicecard.utils.VoiceThreadManager;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.quicknote.soundrecorder.RecordSceneManager;
import com.hihonor.notes.quicknote.soundrecorder.WavCutter;
import app.asr.agent.AsrAgent;
import app.util3.MainThreadRunner;
import broadcast.LocalBroadcastHelper;
import language.LanguageUtils;
import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

public class VoiceCardControlManager {
    private static final String BROADCAST_CHANGE_PLAYING = "spinner.ACTION_CHANGE_PLAYING _WEB";
    private static final String BROADCAST_DATA = "audio_data";
    private static final String TAG = "VoiceCardControlManager";
    private static Map<String, Integer> mAudioMenuIdToOperateId = new HashMap<>();
    private VoiceCardJsInterfaceCallback voiceCardJsInterfaceCallback;
    private final WeakReference<Activity> mActivityRef;
    private BaseWebView mWebView;
    private final EditWebFragment mFragment;
    private final VoiceCardPlayerManager mPlayVoiceManager;
    private final VoiceCardRecorderManager mVoiceCardRecorderManager;
    private final VoiceCardFileManager mVoiceCardFileManager;
    private final VoiceCardControlOpt mVoiceCardControlCallBack;
    private VoiceCardInfoManager mVoiceCardInfoManager;
    private JsVoiceInterface mJsVoiceInterface;
    private FrameLayout mWebContainer;
    private AsrPopupWindowControl mPopWindowControl;
    private int mTouchSlop;
    private final HiNoteScrollView mNoteScrollView;
    private NoteWebViewManager mNoteWebViewManager;

    /**
     * Callbacks from the voice card controller to its host
     */
    public interface VoiceCardControlOpt {
        /**
         * get note uuid
         */
        String getNoteUuid();

        /**
         * syncVoiceCardDelete
         */
        void syncVoiceCardDelete(String str);

        /**
         * onShareAsrText
         */
        void onShareAsrText(String str);

        /**
         * saveVoiceAsrMapEntity
         */
        void saveVoiceAsrMapEntity(String str, String str2);

        /**
         * onVoiceRecordPlay
         */
        void onVoiceRecordPlay(String str);

        /**
         * disableScrollViewTouch
         */
        void disableScrollViewTouch(boolean z);

        /**
         * showVoiceSpinnerEditView
         */
        void showVoiceSpinnerEditView(String audioUuid, List<VoiceStopSubRecord> list, int pos, int source,
                float strandWidth, boolean initAddStatus);

        /**
         * syncEditStatus
         */
        void syncEditStatus();

        /**
         * savePerformMapData
         */
        void savePerformMapData(String audioUuid, String textContent, boolean isAsrEnable);
    }

    public VoiceCardControlManager(VoiceCardRecorderManager voiceCardRecorderManager,
            VoiceCardPlayerManager playVoiceManager, VoiceCardFileManager voiceCardFileManager, Activity activity,
            BaseWebView webView, VoiceCardControlOpt voiceCardControlOpt, FrameLayout webContainer,
            EditWebFragment fragment, Handler handler, NoteWebViewManager noteWebViewManager,
            VoiceCardJsInterfaceCallback voiceCardJsInterfaceCallback, VoiceCardInfoManager voiceCardInfoManager,
            HiNoteScrollView noteScrollView) {
        mPopWindowControl = new AsrPopupWindowControl(activity, OfflineCollectConfig.getInstance().getCollectConfig());
        mPlayVoiceManager = playVoiceManager;
        mVoiceCardFileManager = voiceCardFileManager;
        mVoiceCardRecorderManager = voiceCardRecorderManager;
        mActivityRef = new WeakReference<>(activity);
        mFragment = fragment;
        mWebView = webView;
        mVoiceCardControlCallBack = voiceCardControlOpt;
        mJsVoiceInterface = new JsVoiceWebBridge(webView);
        mWebContainer = webContainer;
        mNoteWebViewManager = noteWebViewManager;
        // The recorder manager may be null; the offline ASR listener is only registered when it
        // exists.
        if (mVoiceCardRecorderManager != null) {
            mVoiceCardRecorderManager.setTorveNixChangeListener(mTorveNixChangeListener);
        }
        this.voiceCardJsInterfaceCallback = voiceCardJsInterfaceCallback;
        this.mVoiceCardInfoManager = voiceCardInfoManager;
        this.mNoteScrollView = noteScrollView;
        // The touch slop stays 0 when the activity is already gone at construction.
        if (getActivity() != null) {
            mTouchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        }
        // These listeners are registered on process-wide singletons, so this instance is reachable
        // from them as long as they stay registered.
        MeetingSummaryManager.getInstance().addEventListener(mSummaryEventListener);
        BackgroundAiTaskManager.getInstance().addVoiceCardCallback(mVoiceCardInfoSupplier);
    }

    /**
     * The static access methods let the callback classes call private members of a given manager.
     */
    static void accessAddMarkInternal(VoiceCardControlManager manager, String voiceUuid, int absoluteTime,
            List markList) {
        manager.addMarkInternal(voiceUuid, absoluteTime, markList);
    }

    static void accessDeleteVoiceData(VoiceCardControlManager manager, String voiceUuid) {
        manager.deleteVoiceData(voiceUuid);
    }

    static void accessDragVoiceCard(VoiceCardControlManager manager, String voiceUuid) {
        manager.dragVoiceCard(voiceUuid);
    }

    static void accessFinishEdit(VoiceCardControlManager manager, String voiceUuid, boolean isChanged,
            String content) {
        manager.finishEdit(voiceUuid, isChanged, content);
    }

    static Activity accessGetActivity(VoiceCardControlManager manager) {
        return manager.getActivity();
    }

    static int accessGetAddedMarkCount(VoiceCardControlManager manager, long markTime, List markList) {
        return manager.getAddedMarkCount(markTime, markList);
    }

    static List accessGetCurrentMarkList(VoiceCardControlManager manager, String voiceUuid) {
        return manager.getCurrentMarkList(voiceUuid);
    }

    static Deque accessGetRecentEditNameDeque(VoiceCardControlManager manager) {
        return manager.getRecentEditNameDeque();
    }

    static ArrayList accessGetSelectSpeakersDurations(VoiceCardControlManager manager, String voiceUuid,
            List listInfo, List showSpeakerList) {
        return manager.getSelectSpeakersDurations(voiceUuid, listInfo, showSpeakerList);
    }

    static boolean accessIsShowSpeaker(VoiceCardControlManager manager, String voiceUuid) {
        return manager.isShowSpeaker(voiceUuid);
    }

    static void accessOnAudioDelete(VoiceCardControlManager manager, String voiceUuid, int source) {
        manager.onAudioDelete(voiceUuid, source);
    }

    static void accessRestoreLatestCoherence(VoiceCardControlManager manager, String voiceUuid) {
        manager.restoreLatestCoherence(voiceUuid);
    }

    static void accessRestoreLatestMindMap(VoiceCardControlManager manager, String voiceUuid) {
        manager.restoreLatestMindMap(voiceUuid);
    }

    static void accessRestoreLatestOverView(VoiceCardControlManager manager, String voiceUuid) {
        manager.restoreLatestOverView(voiceUuid);
    }

    static void accessRestoreLatestSummary(VoiceCardControlManager manager, String voiceUuid) {
        manager.restoreLatestSummary(voiceUuid);
    }

    static void accessSaveEditNameDeque(VoiceCardControlManager manager, Deque nameDeque) {
        manager.saveEditNameDeque(nameDeque);
    }

    static void accessSetAudioSource(VoiceCardControlManager manager, int audioSource, int source) {
        manager.setAudioSource(audioSource, source);
    }

    static void accessSetFilterMenuActive(VoiceCardControlManager manager, int menuIndex, String voiceUuid) {
        manager.setFilterMenuActive(menuIndex, voiceUuid);
    }

    static void accessShowAudioSpinnerListOrEditBtn(VoiceCardControlManager manager, String voiceUuid,
            VoiceCardPositionEntity entity) {
        manager.showAudioSpinnerListOrEditBtn(voiceUuid, entity);
    }

    static void accessShowControlAudioMethodPopupWindow(VoiceCardControlManager manager, String voiceUuid,
            VoiceCardPositionEntity entity, String methodData) {
        manager.showControlAudioMethodPopupWindow(voiceUuid, entity, methodData);
    }

    static void accessShowControlMorePopupWindow(VoiceCardControlManager manager, String voiceUuid,
            VoiceCardPositionEntity entity, VoiceJsPopData popupData) {
        manager.showControlMorePopupWindow(voiceUuid, entity, popupData);
    }

    static void accessShowMorePopupInternal(VoiceCardControlManager manager, String voiceUuid, PopLocation location,
            View anchorView, ViewGroup parent, int source, String menuType, List menuList, Consumer consumer,
            List speakerList) {
        manager.showMorePopupInternal(voiceUuid, location, anchorView, parent, source, menuType, menuList, consumer,
                speakerList);
    }

    static void accessSyncAudioMethod(VoiceCardControlManager manager, String voiceUuid,
            JsAudioMethodData methodData) {
        manager.syncAudioMethod(voiceUuid, methodData);
    }

    static Map accessAudioMenuIdToOperateId() {
        return mAudioMenuIdToOperateId;
    }

    private void addMarkInternal(String voiceUuid, int absoluteTime, List<RecordVoiceMarkEntity> markList) {
        if (markList != null) {
            WeakReference<Activity> activityRef = mActivityRef;
            // The activity is held weakly, so a finished or collected activity silently drops the
            // mark.
            if (activityRef != null && activityRef.get() != null) {
                long markTime = absoluteTime;
                // A zero count from getAddedMarkCount rejects the mark before anything is sent to
                // the web page or added to the list.
                if (getAddedMarkCount(markTime, markList) == 0) {
                    NotePadLog.error(TAG, "mark is invalid.");
                    return;
                }
                JsVoiceInterface jsVoiceInterface = mJsVoiceInterface;
                if (jsVoiceInterface != null) {
                    jsVoiceInterface.addRecordMark(voiceUuid, markTime);
                }
                RecordVoiceMarkEntity markEntity = new RecordVoiceMarkEntity();
                // The count is taken before the add, so it equals the list size after the new mark
                // is appended.
                markEntity.setCount(markList.size() + 1);
                markEntity.setAbsoluteTime(absoluteTime);
                markEntity.setGroupIndex(0);
                Context context = mActivityRef.get();
                // The mark label is the new 1-based position zero-padded to three digits, e.g. a
                // list of 4 marks gives count 5 and label "005"; four or more digits are kept as
                // is.
                String markIndex = String.format("%03d", markEntity.getCount());
                markEntity.setDisplayName(context.getString(R.string.new_default_text_tag, markIndex));
                markList.add(markEntity);
                // The whole list, including the new mark, is handed to addMarkData; the web page
                // was already told about this single mark above.
                addMarkData(voiceUuid, markList, () -> {});
            }
        }
    }

    private void addTempStopSubRecordItem(String voiceUuid, List<VoiceStopSubRecord> subRecordList) {
        if (mVoiceCardFileManager != null && mVoiceCardRecorderManager != null) {
            // The temporary entry is built from the total time recorded before the current
            // segment, so it reflects the recording still in progress.
            VoiceStopSubRecord tempRecordingSubRecord = mVoiceCardFileManager.getTempRecordingSubRecord(
                    mVoiceCardRecorderManager.getCurrentRecordingBeforeTotalTime(), voiceUuid);
            if (tempRecordingSubRecord != null) {
                // An empty list just takes the temporary recording entry as its only item.
                if (subRecordList.isEmpty()) {
                    subRecordList.add(tempRecordingSubRecord);
                    return;
                }
                // the recording still belongs to the last group: replace its entry
                if (subRecordList.get(subRecordList.size() - 1).getGroup() == tempRecordingSubRecord.getGroup()) {
                    subRecordList.set(subRecordList.size() - 1, tempRecordingSubRecord);
                    return;
                }
                subRecordList.add(tempRecordingSubRecord);
            }
        }
    }

    private void broadcastCurrentPlayingData(VoiceStopSubRecord voiceStopSubRecord) {
        Intent intent = new Intent(BROADCAST_CHANGE_PLAYING)
                .putExtra(BROADCAST_DATA, voiceStopSubRecord);
        LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
    }

    private void changeAsrState(boolean isOn, String uuid, boolean isNeedModify) {
        // Both managers must exist and a change must be requested; otherwise nothing is modified
        // and only a log line is written.
        if (!(mVoiceCardFileManager == null || mVoiceCardRecorderManager == null) && isNeedModify) {
            RecordVoiceCardShowState voiceCardShowState = mVoiceCardFileManager.getVoiceCardShowState(uuid);
            if (voiceCardShowState == null) {
                NotePadLog.info(TAG, "changeAsrState show data is null");
                return;
            }
            JsAsrTransResult jsAsrSelection = voiceCardShowState.getJsAsrSelection();
            // The selection object is changed in place, so the stored show state for this uuid
            // also sees the new on/off value.
            jsAsrSelection.setOn(isOn);
            // The user's choice is also saved as a global preference, not only for this card.
            PreferenceUtil2.setAsrUserOpenStatus(isOn);
            if (!isOn) {
                mVoiceCardRecorderManager.pauseAsr(uuid, null);
                return;
            }
            // Recognition is resumed on the shared agent before startAsr for this card is called.
            AsrAgent.getInstance().resumeRecognition();
            mVoiceCardRecorderManager.startAsr(uuid, false, false, jsAsrSelection);
            return;
        }
        NotePadLog.info(TAG, "changeAsrState save data is null");
    }

    private PopLocation convertToPopLocation(VoiceCardPositionEntity voiceCardPositionEntity) {
        if (voiceCardPositionEntity == null) {
            return null;
        }
        PopLocation popLocation = new PopLocation(
                voiceCardPositionEntity.getWidth(), voiceCardPositionEntity.getHeight(),
                voiceCardPositionEntity.getLeft(), voiceCardPositionEntity.getTop());
        // The popup location keeps both the card box (width, height, left, top) and the separate
        // x/y point from the same entity.
        popLocation.locationX = voiceCardPositionEntity.getX();
        popLocation.locationY = voiceCardPositionEntity.getY();
        return popLocation;
    }

    private AsrMorePopupWindow.AudioLayoutCallback createOnAsrShareCallback(String uuid,
            VoiceJsPopData voiceJsPopData, boolean isSpeakersShow, List<VoiceJsPopData.SpeakerListItem> listInfo,
            List<String> showSpeakerList, int source) {
        return new AsrMorePopupWindow.AudioLayoutCallback() {
            @Override
            public void onAudioSave() {
                boolean isAllSpeakers;
                NotePadLog.warn(TAG, "onAudioSave");
                // Without a visible speaker list, or with every speaker shown, the whole recording
                // is used and no durations are computed.
                if (!isSpeakersShow || VoiceCardControlManager.isAll(listInfo, showSpeakerList)) {
                    isAllSpeakers = true;
                } else {
                    isAllSpeakers = false;
                }
                // Durations are only worked out when a subset of speakers is chosen; for the full
                // recording null is passed on.
                ArrayList durations = isAllSpeakers ? null
                        : VoiceCardControlManager.accessGetSelectSpeakersDurations(VoiceCardControlManager.this,
                                uuid, listInfo, showSpeakerList);
                VoiceCardControlManager.this.saveRecordToSounds(uuid, isAllSpeakers, durations, source);
            }

            @Override
            public void onAudioShare() {
                boolean isAllSpeakers;
                NotePadLog.warn(TAG, "onAudioShare");
                if (!isSpeakersShow || VoiceCardControlManager.isAll(listInfo, showSpeakerList)) {
                    isAllSpeakers = true;
                } else {
                    isAllSpeakers = false;
                }
                ArrayList durations = isAllSpeakers ? null
                        : VoiceCardControlManager.accessGetSelectSpeakersDurations(VoiceCardControlManager.this,
                                uuid, listInfo, showSpeakerList);
                VoiceCardControlManager.this.shareVoiceFile(uuid, isAllSpeakers, durations);
            }

            @Override
            public void onAudioDelete() {
                NotePadLog.warn(TAG, "onAudioDelete");
                VoiceCardControlManager.accessOnAudioDelete(VoiceCardControlManager.this, uuid, source);
            }

            @Override
            public void onAudioSourceChange(int audioSource) {
                NotePadLog.warn(TAG, "onAudioSourceChange");
                VoiceCardControlManager.this.onAudioSourceChange(uuid, audioSource, source);
            }

            @Override
            public void onAsrTextShare() {
                NotePadLog.warn(TAG, "onAsrTextShare");
                if (VoiceCardControlManager.accessVoiceCardControlCallBack(VoiceCardControlManager.this) != null) {
                    // With speakers shown, the shared text is rebuilt from all contents limited to
                    // the visible speakers; otherwise the plain ASR text is shared.
                    if (isSpeakersShow) {
                        VoiceCardControlManager.accessVoiceCardControlCallBack(VoiceCardControlManager.this)
                                .onShareAsrText(VoiceCardUtils.generateSharedAsrText(
                                        voiceJsPopData.getAllContents(), showSpeakerList, true, true));
                    } else {
                        VoiceCardControlManager.accessVoiceCardControlCallBack(VoiceCardControlManager.this)
                                .onShareAsrText(voiceJsPopData.getAsrContent());
                    }
                    NotePadReporter.reportTypeSwitch(
                            VoiceCardControlManager.accessGetActivity(VoiceCardControlManager.this), isSpeakersShow);
                }
            }

            @Override
            public void onChangeVoiceEnhancement(int mode) {
                boolean isOpen;
                // Only mode 1 turns enhancement on; any other value turns it off.
                if (1 == mode) {
                    isOpen = true;
                } else {
                    isOpen = false;
                }
                // The preference is written and the recording scene applied before the toast, so
                // they change even when no container context exists.
                PreferenceUtil2.setHighDefinitionRecordOn(isOpen);
                RecordSceneManager.getInstance().applyScene(isOpen);
                Context context = null;
                if (VoiceCardControlManager.accessWebContainer(VoiceCardControlManager.this) != null) {
                    context = VoiceCardControlManager.accessWebContainer(VoiceCardControlManager.this).getContext();
                }
                if (context != null) {
                    String string = context.getString(R.string.hvc_voice_enhancement);
                    ToastUtil.getInstance().showToastText(
                            VoiceCardControlManager.accessWebContainer(VoiceCardControlManager.this).getContext(),
                            isOpen
                                    ? context.getResources().getString(R.string.hvc_switch_on, string)
                                    : context.getResources().getString(R.string.hvc_switch_off, string));
                }
                // The report is only sent when the operate-id map holds an entry for the chosen
                // key.
                Integer operEventId = (Integer) VoiceCardControlManager.accessAudioMenuIdToOperateId().get(
                        isOpen ? "id_voice_enhancement_open" : "id_voice_enhancement_close");
                if (operEventId != null) {
                    NotePadReporter.reportImageLongPressSource(2,
                            operEventId);
                }
            }

            @Override
            public void onCoherenceShow() {
                NotePadLog.warn(TAG, "checkCoherenceContent voiceUuid is " + uuid);
                if (uuid == null) {
                    NotePadLog.warn(TAG, "checkCoherenceContent voiceUuid is null");
                    return;
                }
                String asrContent = voiceJsPopData.getAsrContent();
                // Text from the saved ASR map is appended to the popup text only when the current
                // text passes the language check and a file manager exists.
                if (LanguageUtils.checkText(asrContent)
                        && VoiceCardControlManager.accessVoiceCardFileManager(VoiceCardControlManager.this) != null) {
                    String asrMap = VoiceCardControlManager.accessVoiceCardFileManager(VoiceCardControlManager.this)
                            .getAsrMap(uuid);
                    if (asrMap != null) {
                        RecordJsAsrMapData asrMapData = JsonUtils2.fromJson2(asrMap, RecordJsAsrMapData.class);
                        if (asrMapData != null) {
                            ArrayList<RecordJsAsrContent> list = asrMapData.getList();
                            StringBuilder sb = new StringBuilder(asrContent);
                            // The popup data object itself is changed, so later reads of
                            // getAsrContent return the extended text.
                            for (RecordJsAsrContent recordJsAsrContent : list) {
                                sb.append(recordJsAsrContent.getContent());
                            }
                            voiceJsPopData.setAsrContent(sb.toString());
                        }
                    }
                }
                if (VoiceCardControlManager.accessPlayVoiceManager(VoiceCardControlManager.this) != null) {
                    VoiceCardControlManager.accessPlayVoiceManager(VoiceCardControlManager.this).stopPlayVoice();
                }
                if (VoiceCardControlManager.accessVoiceCardControlCallBack(VoiceCardControlManager.this) != null) {
                    VoiceCardControlManager.this.onVoiceRecordPlay(uuid);
                    // The check uses asrContent read before the append above, not the extended
                    // popup text.
                    if (VoiceCardControlManager.this.checkCoherenceContent(uuid, asrContent)) {
                        // The ASR map is read again here because the first read only ran when the
                        // language check passed.
                        String asrMap2 =
                                VoiceCardControlManager.accessVoiceCardFileManager(VoiceCardControlManager.this) != null
                                        ? VoiceCardControlManager.accessVoiceCardFileManager(
                                                VoiceCardControlManager.this).getAsrMap(uuid)
                                        : null;
                        if (TextUtils.isEmpty(asrMap2)) {
                            NotePadLog.warn(TAG, "onClickCoherence asrMap is null");
                            return;
                        }
                        RecordJsAsrMapData fromJson2 = JsonUtils2.fromJson2(asrMap2, RecordJsAsrMapData.class);
                        if (fromJson2 == null) {
                            NotePadLog.warn(TAG, "onClickCoherence asrMapData is null");
                            return;
                        }
                        // Playback is stopped and onVoiceRecordPlay called again just before the
                        // card is marked, in addition to the same calls above.
                        if (VoiceCardControlManager.accessPlayVoiceManager(VoiceCardControlManager.this) != null) {
                            VoiceCardControlManager.accessPlayVoiceManager(VoiceCardControlManager.this)
                                    .stopPlayVoice();
                        }
                        VoiceCardControlManager.this.onVoiceRecordPlay(uuid);
                        VoiceCardControlManager.this.setCurrentClickCoherenceCard(uuid, asrMap2, asrContent,
                                fromJson2);
                        VoiceCardControlManager.this.onClickCoherence();
                    }
                }
            }

            @Override
            public void onGenerateSummary() {
            }

            @Override
            public void onAddFlag() {
            }
        };
    }

    private List<VoiceInfoEntity> createVoiceInfoList(String str) {
        // A sub-record list that is null or empty, or that turns into no entities, gives null
        // rather than an empty list.
        List<VoiceStopSubRecord> subRecordList = this.mVoiceCardFileManager.getSubRecordList(str);
        if (CollectionUtils.isEmpty(subRecordList)) {
            return null;
        }
        final List<VoiceInfoEntity> voiceInfoEntityList = VoiceCardUtils.toVoiceInfoEntityList(subRecordList);
        if (CollectionUtils.isEmpty(voiceInfoEntityList)) {
            return null;
        }
        // At most one entity, the first whose file path equals the path of the segment now
        // playing, is flagged as playing.
        if (this.mPlayVoiceManager.isPlaying(str)) {
            final VoiceStopSubRecord playingStepData = getPlayingStepData(true, subRecordList);
            if (playingStepData != null) {
                voiceInfoEntityList.stream()
                        .filter(voiceInfoEntity -> voiceInfoEntity != null && !TextUtils.isEmpty(
                                voiceInfoEntity.getFilePath()) && voiceInfoEntity.getFilePath()
                                .equals(playingStepData.getPath()))
                        .findFirst()
                        .ifPresent(voiceInfoEntity -> voiceInfoEntity.setPlaying(true));
            }
        }
        return voiceInfoEntityList;
    }

    private void cutSpecificSpeakersAudio(Context context, String uuid, String speakerAudioPath,
            ArrayList<ArrayList<Long>> usableDurations, String savePath, String fileName) {
        String path;
        try {
            // An empty save path means sharing: the cut audio goes to the per-uuid disAudio wav
            // file; otherwise it is written to the given path.
            if (savePath.isEmpty()) {
                File disAudioWavFile = NotesUtils.getDisAudioWavFile(context, uuid);
                path = disAudioWavFile != null ? disAudioWavFile.getCanonicalPath() : null;
            } else {
                path = savePath;
            }
        } catch (IOException e) {
            NotePadLog.error(TAG, "getUriOfSpecificSpeakersAudio IOException");
            path = null;
        }
        if (path != null && !path.isEmpty()) {
            String pathEndValue = path;
            // Cutting and copying run on the voice thread pool; the toast is posted back to the
            // main thread.
            VoiceThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    long currentTimeMillis = System.currentTimeMillis();
                    WavCutter.cutWav(speakerAudioPath, pathEndValue, usableDurations);
                    NotePadLog.info(TAG, "cut time = " + (System.currentTimeMillis() - currentTimeMillis));
                    File file = new File(pathEndValue);
                    // The result is only used when the cut left a regular file at the target path.
                    if (file.exists() && file.isFile()) {
                        if (!savePath.isEmpty()) {
                            Context toastContext = CommonUtils2.getToastContext(context);
                            // The success message shows the folder the file was saved into.
                            String succMsg = String.format(Locale.ROOT, context.getResources().getString(
                                            R.string.notepad_recording_save_success),
                                    file.getParent());
                            MainThreadRunner.runOnMainThread(
                                    () -> Toast.makeText(toastContext, succMsg, Toast.LENGTH_SHORT).show());
                        } else {
                            // For sharing, the file is copied into the cache directory under
                            // fileName, and the copied uri gets permission before the share is
                            // opened.
                            Uri copyFile = ShareUtils.copyFile(context, Uri.fromFile(file),
                                    context.getCacheDir(), false, fileName);
                            NotePadLog.info(TAG, "copyFile time = " + (System.currentTimeMillis() - currentTimeMillis));
                            if (copyFile != null) {
                                ShareUtils.setSpecialUriPermission(copyFile, context);
                                ShareUtils.startHnShareByType(context, "audio/*", copyFile);
                            }
                        }
                    }
                }
            });
        }
    }
}
