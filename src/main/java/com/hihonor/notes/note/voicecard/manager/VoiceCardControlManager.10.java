package com.hihonor.notes.note.voicecard.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.google.gson.JsonArray;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.pelrivex.asr.entity.PopLocation;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.notepad.R;
import com.hihonor.notes.aigc.meeting.MeetingSummaryManager;
import com.hihonor.notes.aigc.meeting.TemplateManager;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import com.hihonor.notes.aigc.workflow.WorkflowSummaryManager;
import com.hihonor.notes.note.edit.ui.HiNoteScrollView;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceInterface;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.callback.VoiceCardJsInterfaceCallback;
import com.hihonor.notes.note.voicecard.entity.JsAudioMethodData;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;
import com.hihonor.notes.note.voicecard.entity.VoiceCardInfo;
import com.hihonor.notes.note.voicecard.entity.VoiceCardPositionEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceJsPopData;
import com.hihonor.notes.note.voicecard.menu.edit.VoiceStopSubRecord;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.quicknote.AudioFocusManager2;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;

import app.torvenix.OfflineTransHelper;
import logging2.NotePadLog;
import popupmenu.PopupMenuHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class VoiceCardControlManager {
    private static final ConcurrentHashMap<String, Boolean> mVoiceCardCollapseMap = new ConcurrentHashMap<>();

    private HnBubblePop mVoiceCardTips;

    private WaveCardCallBack mWaveViewCallback;

    private HwPopupWindow voiceEditPopupWindow;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private AsrPopupWindowControl mPopWindowControl;

    private final VoiceCardPlayerManager mPlayVoiceManager;

    private final VoiceCardFileManager mVoiceCardFileManager;

    private final VoiceCardRecorderManager mVoiceCardRecorderManager;

    private final EditWebFragment mFragment;

    private JsVoiceInterface mJsVoiceInterface;

    private VoiceCardJsInterfaceCallback voiceCardJsInterfaceCallback;

    public interface WaveCardCallBack {
        void onAudioDeleteClick(String voiceUuid, VoiceStopSubRecord audio, boolean flag, Runnable callback);

        void onRenameTitle(String voiceUuid, String title);

        void onSubVoiceDeleted(String voiceUuid);

        void onVoiceCardDeleted(String voiceUuid);

        void syncBigVoiceCardMarkInfo(String voiceUuid);

        void updateMarkChange(int changeType, VoiceMarkEntity mark);

        void updateRecordSource(String displayName, String methodId, String description);
    }

    /**
     * The fallback to "Mic" changes only the id that is saved and sent to the web side. The wave
     * card still receives the id and description of the requested source, and setAudioSource and
     * the stored preference also use newAudioSource.
     */
    public void onAudioSourceChange(String voiceUuid, int newAudioSource, int cmd) {
        NotePadLog.warn("VoiceCardControlManager", "onAudioSourceChange called");
        String audioMethodId = VoiceCardUtils.getAudioMethodId(newAudioSource);

        // 录音设备被其他功能占用时，回退到Mic
        if(AudioFocusManager2.isOtherAudioActive()) {
            NotePadLog.info("VoiceCardControlManager", "Active, not change audio source.");
            ToastUtil.getInstance().showToastById(getActivity(), R.string.toast_error_recording_device_busy);
            audioMethodId = "Mic";
        }
        NotePadLog.info("VoiceCardControlManager", "Recording and change audio source to " + newAudioSource);

        String audioMethodDisplayName = VoiceCardUtils.getAudioMethodDisplayName(audioMethodId);

        // Save audio source.
        if(mVoiceCardFileManager != null) {
            mVoiceCardFileManager.saveVoiceCardAudioMethod(voiceUuid, audioMethodId);
        }

        // Notify the wave card of the new record source.
        if(mWaveViewCallback != null) {
            // Unlike the saved value, the id here is derived again from newAudioSource, so it
            // ignores the "Mic" fallback above.
            mWaveViewCallback.updateRecordSource(audioMethodDisplayName, VoiceCardUtils.getAudioMethodId(newAudioSource),
                    VoiceCardUtils.getAudioSourceDiscreption(newAudioSource));
        }

        // Sync the audio method to the web side.
        JsAudioMethodData data = new JsAudioMethodData(audioMethodDisplayName, audioMethodId);
        syncAudioMethod(voiceUuid, data);

        // 切换麦克风类型
        setAudioSource(newAudioSource, cmd);
        PreferenceUtil2.setAudioSource(newAudioSource);
    }

    /**
     * The popup is shown on the main looper. A null position or audio method only logs a warning
     * and shows nothing.
     */
    public void onClickControlAudioMethodBtn(String voiceUuid, VoiceCardPositionEntity position, String audioMethod) {
        if(mMainHandler != null && position != null && audioMethod != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callShowControlAudioMethodPopupWindow(voiceUuid, position, audioMethod);
                }
            });
        } else {
            NotePadLog.warn("VoiceCardControlManager", "onClickControlAudioMethodBtn error for para is null");
        }
    }

    /**
     * Only popBindView is required; popData is passed through even when null.
     */
    public void onClickControlAudioMethodBtnSimple(String voiceUuid, View popBindView, VoiceJsPopData popData) {
        if(mMainHandler != null && popBindView != null) {
            this.mMainHandler.post(() -> runClickControlAudioMethodBtnSimple(voiceUuid, popBindView, popData));
        } else {
            NotePadLog.warn("VoiceCardControlManager", "onClickControlAudioMethodBtnSimple error for para is null");
        }
    }

    public void onAsrToTextClick(String voiceUuid) {
        if(TextUtils.isEmpty(voiceUuid)
                || mVoiceCardRecorderManager == null
                || mVoiceCardFileManager == null) {
            NotePadLog.error("VoiceCardControlManager", "onAsrToTextClick params is illegal," + voiceUuid);
            return;
        }

        boolean isNetErrorRestore = mVoiceCardRecorderManager.isNetErrorRestore(voiceUuid);
        // The network check receives the net-error-restore flag, so a card restoring from a
        // network error is checked differently.
        final boolean isNet = VoiceCardUtils.isNetConnectedByAsrBtnClick(getActivity(), isNetErrorRestore);
        if(!isNet) {
            NotePadLog.warn("VoiceCardControlManager", "onAsrToTextClick, no network connect!");
            return;
        }

        // A callback that refuses permission stops the flow here. Without a callback, the
        // permission check is skipped.
        if(voiceCardJsInterfaceCallback != null && !voiceCardJsInterfaceCallback.checkAsrSelectCanOpenPermission()) {
            return;
        }

        // 切换到语音转文字tab
        if(mFragment != null) {
            mFragment.switchTab(voiceUuid, RenderConfig.ETabKey.ASR.getValue());
        }

        // 开始语音转文字
        mVoiceCardRecorderManager.clickControlAsrBtn(voiceUuid, mVoiceCardFileManager.getVoiceCardAsrLanguage(voiceUuid));
    }

    /**
     * Cancelling ASR needs only the uuid and tab key. Every AI tab also requires a non-empty
     * actionId, even where a fixed task name is used.
     */
    public void onClickCancelVoiceAiGenerate(String voiceUuid, String tabKey, String actionId) {
        if(TextUtils.isEmpty(tabKey) || TextUtils.isEmpty(voiceUuid)) {
            return;
        }
        // 停止语音转文字
        if (RenderConfig.ETabKey.ASR.getValue().equals(tabKey)) {
            // Offline recognition is keyed by the hash of the note uuid plus the voice uuid, not
            // by the voice uuid alone.
            if (mVoiceCardFileManager != null) {
                OfflineTransHelper.getInstance().cancelOfflineRecognize(NoteVoiceDataFileStorage.Companion
                        .getNoteVoiceIdHash(mVoiceCardFileManager.getNoteUuid(), voiceUuid));
            }

            // The ASR state and progress timer are cleared even if no file manager exists to
            // cancel offline recognition.
            AsrStateRepository.getInstance().removeAsrState(voiceUuid);
            if (mVoiceCardRecorderManager != null) {
                mVoiceCardRecorderManager.stopAsrProgressTimer(voiceUuid);
            }
        }

        if (TextUtils.isEmpty(actionId)) {
            return;
        }

        // 停止aigc生成，取消之后，恢复下语音卡历史的对应tab
        if (RenderConfig.ETabKey.SUMMARY.getValue().equals(tabKey)) {
            WorkflowSummaryManager.getInstance().cancelTask(voiceUuid, actionId);
            MeetingSummaryManager.getInstance().cancelTask(SummaryUtils.buildTaskKey(voiceUuid, actionId));
            restoreLatestSummary(voiceUuid);
        } else if (RenderConfig.ETabKey.OVERVIEW.getValue().equals(tabKey)) {
            // Overview, mind map and coherence use fixed task names instead of actionId when
            // building the task key.
            MeetingSummaryManager.getInstance().cancelTask(SummaryUtils.buildTaskKey(voiceUuid,
                    "note-chapter-overview-recall-glm"));
            restoreLatestOverView(voiceUuid);
        } else if (RenderConfig.ETabKey.MIND.getValue().equals(tabKey)) {
            MeetingSummaryManager.getInstance().cancelTask(SummaryUtils.buildTaskKey(voiceUuid,
                    "hnoffice-assist-mind-mapping-text"));
            restoreLatestMindMap(voiceUuid);
        } else if (RenderConfig.ETabKey.COHERENCE.getValue().equals(tabKey)) {
            MeetingSummaryManager.getInstance().cancelTask(SummaryUtils.buildTaskKey(voiceUuid,
                    "note-coherence"));
            restoreLatestCoherence(voiceUuid);
        }
    }

    /**
     * The keyboard is hidden and the click is reported before the handling is posted to the main
     * thread.
     */
    public void onClickCoherence() {
        KeyBoardUtils.hideKeyboard(getActivity());
        NotePadReporter.reportInformationOfClickAi(14);
        mMainHandler.post(this::runOnClickCoherence);
    }

    public void onClickAiContent(String targetRectStr, ViewGroup mainLayout, Context context,
            PopupMenuHelper.ItemClickListener<PopupMenuHelper.PopupItem> itemClickListener,
            List<PopupMenuHelper.PopupItem> popupItems) {
        // The target rectangle arrives as JSON and is parsed into a PopLocation before the speaker
        // popup is placed.
        PopLocation targetRect = JsonUtils2.fromJson2(targetRectStr, PopLocation.class);
        mPopWindowControl.showSpeakerListPopupAtLocation(context, mainLayout,
                targetRect, itemClickListener, popupItems);
    }

    /**
     * A restore happens only when preState is 13 and proce is one of the known template ids.
     * Otherwise the call is a silent no-op.
     */
    public void onAITaskRestore(String proce, String noteUuid, String voiceUuid, int preState, JsonArray cachedDatas) {
        NotePadLog.info("VoiceCardControlManager","onAITaskRestore called，" + proce + "," + noteUuid + "," + voiceUuid + "," + preState);
        if(preState != 13
                || TextUtils.isEmpty(proce)
                || TextUtils.isEmpty(noteUuid)
                || TextUtils.isEmpty(voiceUuid)
                || cachedDatas == null
                || mMainHandler == null
                || mJsVoiceInterface == null) {
            return;
        }

        if(!TemplateManager.getInstance().getTemplateIds().contains(proce)) {
            return;
        }

        // The cached data is serialised once, and the same string is both replayed on the main
        // thread and saved under tab type 30.
        String cachedDataStr = JsonUtils2.toJson2(cachedDatas);
        mMainHandler.post(() -> runAiTaskRestore(proce, voiceUuid, cachedDataStr));

        if(mVoiceCardFileManager != null) {
            VoiceCardUtils.saveVoiceTabJson(30, noteUuid, voiceUuid,
                    mVoiceCardFileManager.getVoiceCardEntity(voiceUuid), cachedDataStr, proce, null);
        }
    }

    /**
     * File, wave and state cleanup run on a worker thread. Everything touching the web interface
     * is posted to the main looper. The consumer always receives true, whatever the deletion steps
     * did.
     */
    public void deleteSubVoiceList(String voiceUuid, List<VoiceStopSubRecord> deleteAudioList, final Consumer<Boolean> resultConsumer) {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(final Void... arg0) {
                if(mVoiceCardFileManager != null && mMainHandler != null) {
                    ArrayList<Integer> audios = VoiceCardUtils.generateDeleteIntArrayList(deleteAudioList);
                    // 删除播放组件中要删除的音频索引
                    if (!audios.isEmpty()) {
                        mMainHandler.post(() -> {
                            if(mFragment.getWebBridge() == null) {
                                return;
                            }
                            mFragment.getWebBridge().dealDelAudioInMap(audios, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String audioList) {
                                    if(getVoiceCardControlCallBack() != null) {
                                        getVoiceCardControlCallBack().savePerformMapData(audioList, mFragment.getNoteUuid(), false);
                                    }
                                }
                            });
                        });
                    }
                }

                // 停止正在展示删除卡片的播放状态
                if(mPlayVoiceManager != null) {
                    mPlayVoiceManager.clearStatusForVoiceUuid(voiceUuid);
                }

                // 删除音频文件
                if(mVoiceCardFileManager != null && deleteAudioList != null) {
                    mVoiceCardFileManager.deleteAudioList(voiceUuid, deleteAudioList);
                }

                // 删除波形图数据
                if(mWaveViewCallback != null) {
                    mWaveViewCallback.onSubVoiceDeleted(voiceUuid);
                }

                // 更新子录音片段时长数据
                if(mVoiceCardFileManager != null) {
                    List<Integer> timeList = mVoiceCardFileManager.getSectionRecordTime(voiceUuid);
                    if(timeList != null && !timeList.isEmpty()) {
                        VoiceCardInfo voiceCardInfo = new VoiceCardInfo();
                        voiceCardInfo.setUuid(voiceUuid);
                        voiceCardInfo.setTimeList(timeList);
                        voiceCardInfo.setModel(VoiceCardInfo.MODAL_CARD);
                        voiceCardInfo.setNoAsrContents(VoiceCardInfo.REMAIN_ASR_CONTENTS);

                        if(mMainHandler != null && mJsVoiceInterface != null) {
                            mMainHandler.post(() -> {
                                // The interface is checked again inside the posted task because it
                                // may be cleared between posting and running.
                                if(mJsVoiceInterface == null) {
                                    return;
                                }
                                mJsVoiceInterface.syncVoiceCardInfo(voiceUuid, voiceCardInfo);
                            });
                        }
                    }

                    List<VoiceMarkEntity> markInfos = mVoiceCardFileManager.getMarkInfo(voiceUuid);
                    if(mJsVoiceInterface != null && mMainHandler != null && markInfos != null) {
                        // A copy of the mark list is sent, so the web sync does not share the list
                        // instance returned by the file manager.
                        mMainHandler.post(() -> mJsVoiceInterface.syncMarkList(voiceUuid, new ArrayList<>(markInfos)));
                    }
                }

                //设置Js接口的SPeaker,ASR
                if(mMainHandler != null) {
                    mMainHandler.post(() -> {
                        if(mJsVoiceInterface == null) {
                            return;
                        }
                        // The speaker list is read only after the ASR map has been fetched and
                        // rewritten. That keeps the two syncs in this order for each deletion.
                        mJsVoiceInterface.getAsrMap(voiceUuid, mapJsonResult -> {
                            // A null result means the map could not be rebuilt, so neither the web
                            // side nor storage is updated.
                            String asrMapJson = VoiceCardUtils.updateJsonStrContentByOriginalAndDeleteAudioList(mapJsonResult, deleteAudioList);
                            if(asrMapJson != null) {
                                mJsVoiceInterface.syncAsrMap(voiceUuid, asrMapJson);
                                if(mVoiceCardFileManager != null) {
                                    RecordJsAsrMapData asrMapBean = JsonUtils2.fromJson2(asrMapJson, RecordJsAsrMapData.class);
                                    mVoiceCardFileManager.saveAsrMap(voiceUuid, asrMapBean);
                                }
                            }
                            if(mJsVoiceInterface == null) {
                                return;
                            }
                            mJsVoiceInterface.getSpeakerList(voiceUuid, speakerResult -> {
                                RecordVoiceCardShowState newState = JsonUtils2.fromJson2(speakerResult, RecordVoiceCardShowState.class);
                                if(newState != null && mVoiceCardFileManager != null) {
                                    RecordVoiceCardShowState state = mVoiceCardFileManager.getVoiceCardShowState(voiceUuid);
                                    if(state != null) {
                                        // The stored state is cloned before merging so that the
                                        // cached instance is not changed in place. The merged
                                        // clone is then saved.
                                        RecordVoiceCardShowState clone = state.deepClone();
                                        clone.compareAndSetData(newState);
                                        mVoiceCardFileManager.saveShowState(voiceUuid, clone);
                                    }
                                }
                            });
                        });
                    });
                }
                return null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                if(mMainHandler == null) {
                    return;
                }

                // This is queued behind the main-thread tasks already posted by doInBackground. It
                // does not wait for the asynchronous JavaScript callbacks those tasks start.
                mMainHandler.post(() -> {
                    if (resultConsumer != null) {
                        resultConsumer.accept(true);
                    }
                });
            }
        });
    }

    /**
     * The web card is removed on the main thread and the voice data is deleted on the worker
     * thread. These two steps are not ordered against each other, and the consumer always receives
     * true.
     */
    public void deleteVoiceCard(String voiceUuid, boolean isReserveText, final Consumer<Boolean> resultConsumer) {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(final Void... arg0) {
                if(mMainHandler != null && mJsVoiceInterface != null) {
                    mMainHandler.post(() -> {
                        mJsVoiceInterface.deleteVoiceCard(voiceUuid, isReserveText);
                        // Focus returns to the web view after the card is removed from it.
                        if(getWebView() != null) {
                            getWebView().requestFocus();
                        }
                    });
                }

                // 删除音频唯一数据
                callDeleteVoiceData(voiceUuid);

                // 删除波形图数据
                if(mWaveViewCallback != null) {
                    mWaveViewCallback.onVoiceCardDeleted(voiceUuid);
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                if(mMainHandler == null) {
                    return;
                }

                mMainHandler.post(() -> {
                    if (resultConsumer != null) {
                        resultConsumer.accept(true);
                    }
                });
            }
        });
    }

    public void disableScrollViewTouch(boolean disableTouch) {
        mMainHandler.post(() -> runDisableScrollViewTouch(disableTouch));
    }

    public void editMind(String s) {
        if(mFragment != null) {
            mFragment.editMind(s);
        }
    }

    public HiNoteScrollView.TouchEventListener getTouchEventListener() {
        return mTouchEventListener;
    }

    /**
     * The collapse map is static, so it is shared by all instances and keyed by voice uuid. An
     * unknown uuid or an empty uuid reads as not collapsed.
     */
    public boolean getVoiceCardCollapseStatus(String voiceUuid) {
        synchronized (VoiceCardControlManager.this) {
            if(mVoiceCardCollapseMap.isEmpty() || TextUtils.isEmpty(voiceUuid)) {
                return false;
            }
            Boolean isCollapse = mVoiceCardCollapseMap.get(voiceUuid);
            return Boolean.TRUE.equals(isCollapse);
        }
    }

    public void dismissVoiceCardTips() {
        if(mVoiceCardTips != null && mVoiceCardTips.isShowing()) {
            mVoiceCardTips.dismiss();
        }
    }

    /**
     * Both the edit popup and every ASR popup are dismissed, so no entry stays visible.
     */
    public void dismissAudioOnlyEditBtnEntry() {
        if(voiceEditPopupWindow != null) {
            voiceEditPopupWindow.dismiss();
        }

        if(mPopWindowControl != null) {
            mPopWindowControl.dismissAllPopups();
        }
    }

    // 播放状态下，获取播放的是哪一步
    VoiceStopSubRecord getPlayingStepData(boolean isPlay, List<VoiceStopSubRecord> audios) {
        if(mPlayVoiceManager == null) {
            return null;
        }
        int position = mPlayVoiceManager.getSeekTime();
        VoiceStopSubRecord record = null;
        if (isPlay) {
            record = getAudioStepDataByProgress(position, audios);
        }
        return record;
    }

    /**
     * Assumes audios is non-null and sorted by ascending start time. It returns the last segment
     * whose start is at or before progress, or null if progress is before the first start or the
     * list is empty. With starts 0, 5000 and 12000, a progress of 7000 gives the second segment.
     */
    VoiceStopSubRecord getAudioStepDataByProgress(int progress, List<VoiceStopSubRecord> audios) {
        VoiceStopSubRecord lastRecord = null;
        for (VoiceStopSubRecord audio : audios) {
            if (progress < audio.getStartRelativeTime()) {
                break;
            }
            lastRecord = audio;
        }
        return lastRecord;
    }

    /**
     * Playback starts at the segment's start time relative to the whole card.
     */
    void onClickAudioItem(String voiceUuid, VoiceStopSubRecord audio) {
        if(voiceUuid == null || audio == null) {
            NotePadLog.warn("VoiceCardControlManager", "onClickAudioItem error for voiceUuid is null or audio is null");
            return;
        }
        int playRelativeStartTime = audio.getStartRelativeTime();
        if(mPlayVoiceManager == null) {
            return;
        }
        mPlayVoiceManager.startPlayByClickTagOrAudioItem(voiceUuid, playRelativeStartTime);
    }

}
