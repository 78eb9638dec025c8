package com.hihonor.notes.note.voicecard.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.FileUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils;
import com.hihonor.pelrivex.asr.entity.AsrMoreStatus;
import com.hihonor.pelrivex.asr.entity.VoiceInfoEntity;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import com.hihonor.pelrivex.asr.views.PopWindowControl;
import com.hihonor.pelrivex.audio.settings.view.AudioSettingsLayout;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceMarkEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardWillDeleteData;
import com.hihonor.notes.note.voicecard.entity.VoiceJsPopData;
import com.hihonor.notes.note.voicecard.menu.edit.VoiceStopSubRecord;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.settings.services.PrivacyBaseDialog;

import aisub.AISubListUtil;
import audio.settings.AudioSettingsManager;
import language.LanguageUtils;
import logging2.NotePadLog;
import app.asr.ui.TagListPopWindow;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Record card task control
 *
 */
public class VoiceCardControlManager {
    private static Map<String, Integer> mAudioMenuIdToOperateId = new HashMap<>();
    private final WeakReference<Activity> mActivityRef;
    private final EditWebFragment mFragment;
    private final VoiceCardPlayerManager mPlayVoiceManager;
    private final VoiceCardFileManager mVoiceCardFileManager;
    private final VoiceCardRecorderManager mVoiceCardRecorderManager;
    private final VoiceCardControlOpt mVoiceCardControlCallBack;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AudioSettingsManager mAudioSettingsManager;
    private AudioSettingsLayout mAudioSettingsView;
    private TagListPopWindow mAudioInfoPopWindow;
    private PrivacyBaseDialog mPrivacyBaseDialog;
    private PopWindowControl mPopWindowControl;
    private boolean isNeedShowNewTemplateContentStyle = false;

    private NoteWebViewManager mNoteWebViewManager;

    /**
     * Deletion runs off the main thread for every uuid. The web side is told only afterwards,
     * once, with the loading key. Null or empty input does nothing and posts no callback.
     */
    private void deleteVoiceCards(String loadingKey, List<String> voiceUuids, boolean saveAsrContent) {
        if (voiceUuids == null || loadingKey == null || voiceUuids.isEmpty()) {
            return;
        }

        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Boolean>(new Void[0]) {
            @Override
            protected Boolean doInBackground(Void... params) {
                for (String uuid : voiceUuids) {
                    VoiceCardControlManager.callDeleteVoiceData(VoiceCardControlManager.this, uuid);
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // If the JS interface is gone by the time the background work ends, the web page
                // is not notified, but the data has already been deleted.
                if (VoiceCardControlManager.getJsVoiceInterface(VoiceCardControlManager.this) == null) {
                    return;
                }
                VoiceCardWillDeleteData voiceCardWillDeleteData = new VoiceCardWillDeleteData();
                // This reports a deletion that was not triggered by stopping. saveAsrContent is
                // passed through so the page can choose to keep the transcription text.
                voiceCardWillDeleteData.setStop(false);
                voiceCardWillDeleteData.setReserveAsrText(saveAsrContent);
                if (VoiceCardControlManager.getMainHandler(VoiceCardControlManager.this) != null) {
                    VoiceCardControlManager.getMainHandler(VoiceCardControlManager.this)
                        .post(() -> notifyWillDelete(loadingKey, voiceCardWillDeleteData));
                }
            }

            private void notifyWillDelete(String key, VoiceCardWillDeleteData data) {
                NotePadLog.info("VoiceCardControlManager", "delete voice card:" + key);
                VoiceCardControlManager.getJsVoiceInterface(VoiceCardControlManager.this)
                    .willDeleteVoiceCardCallBack(key, data);
            }
        });
    }

    /**
     * Clears the player state, refreshes the wave cards on the main thread and cancels the
     * notification for this voice. It can be called from a background thread, which is why the
     * refresh is posted rather than run directly.
     */
    private void deleteVoiceData(String noteUUID) {
        if (mPlayVoiceManager != null) {
            mPlayVoiceManager.clearStatusForVoiceUuid(noteUUID);
        }
        if (mMainHandler != null && mNoteWebViewManager != null) {
            mMainHandler.post(this::refreshWaveCards);
        }
        if (mFragment != null) {
            NoteVoiceNotifyHelper.getInstance().cancelNotificationByNoteAndVoice(
                mFragment.getNoteUuid(), noteUUID);
        }
    }

    /**
     * The dialog is destroyed before its listener is cleared, and the field is nulled either way.
     */
    private void destroyPrivacyBaseDialog() {
        if (mPrivacyBaseDialog != null) {
            mPrivacyBaseDialog.destroy();
            mPrivacyBaseDialog.setListener(null);
        }
        mPrivacyBaseDialog = null;
    }

    private void dragVoiceCard(String textScope) {
        if (mPopWindowControl != null) {
            mPopWindowControl.dismissAllPopups();
        }
        if (mFragment == null) {
            return;
        }
        mFragment.dragVoiceCard(textScope);
    }

    /**
     * The dialog strings come from mActivityRef, which must still hold an activity at this point.
     */
    private void dealVoiceAiReGenerate(Activity activity, String voiceUUID, String command,
        String message) {
        new AlertDialog.Builder(activity)
            .setMessage(mActivityRef.get().getString(R.string.aitab_regenerate_dialog))
            .setPositiveButton(mActivityRef.get().getString(R.string.Dialog_EditNote_UnsupportedOK),
                (dialog, which) -> confirmVoiceRegenerate(activity, voiceUUID, command, message,
                    dialog, which))
            .setNegativeButton(mActivityRef.get().getString(R.string.cancel), (dialog, which) -> {
                NotePadLog.debug("VoiceCardControlManager", "user cancel");
                dialog.dismiss();
            })
            .show();
    }

    static boolean isNeedShowNewTemplateContentStyle(VoiceCardControlManager manager) {
        return manager.isNeedShowNewTemplateContentStyle;
    }

    /**
     * Listeners and receivers are detached before the sub-record name is saved. In batch mode the
     * edit view is reopened afterwards.
     */
    private void finishEdit(String noteUUID, boolean isBatchEdit, String audioMenuId) {
        setOnAudioStepChangeListener(null);
        unregisterAudioEditReceiver();
        if (mPlayVoiceManager != null) {
            mPlayVoiceManager.unRegisterPlayingStepDataCallback();
        }
        if (mVoiceCardFileManager != null && mActivityRef.get() != null
            && !LanguageUtils.isEmpty(audioMenuId)) {
            mVoiceCardFileManager.setTempRecordingSubRecordName(noteUUID, audioMenuId);
        }
        if (isBatchEdit) {
            onClickEditAudioBtn(noteUUID);
        }
    }

    static WeakReference getActivityRef(VoiceCardControlManager manager) {
        return manager.mActivityRef;
    }

    private Activity getActivity() {
        return mActivityRef.get();
    }

    /**
     * Returns the count for a new mark at addMarkPosition: one more than the highest existing
     * count. It returns 0 (do not add) when the position is not positive or when it falls within
     * 2000 of an existing mark. With no marks the first one gets 1.
     */
    private int getAddedMarkCount(long addMarkPosition, List<RecordVoiceMarkEntity> markList) {
        if (addMarkPosition <= 0) {
            NotePadLog.error("VoiceCardControlManager", "params is invalid: " + addMarkPosition);
            return 0;
        }

        if (CollectionUtils.isEmpty(markList)) {
            return 1;
        }

        int maxMarkCount = 0;
        for (RecordVoiceMarkEntity item : markList) {
            // 在2000ms内忽略
            if (Math.abs(item.getAbsoluteTime() - addMarkPosition) <= 2000.0F) {
                return 0;
            }
            maxMarkCount = Math.max(item.getCount(), maxMarkCount);
        }

        return maxMarkCount + 1;
    }

    private List<RecordJsAsrContent> getAsrContents(String noteUUID) {
        if (mVoiceCardFileManager == null) {
            return null;
        }
        RecordJsAsrMapData recordJSAsrMapData = mVoiceCardFileManager.getAsrMapData(noteUUID);
        if (recordJSAsrMapData == null) {
            return null;
        }
        return recordJSAsrMapData.getList();
    }

    /**
     * Recording is counted as in progress only for the same uuid while not in the middle of
     * stopping. The title is shown only when not recording and ASR text exists.
     */
    private AsrMoreStatus getAsrMoreStatus(VoiceJsPopData voiceNoteData, String voiceUuid) {
        String recordUuid = mVoiceCardRecorderManager.getCurrentRecordUuid();
        boolean isTitleVisible = false;
        boolean isRecording = (recordUuid != null && recordUuid.equals(voiceUuid)
            && mVoiceCardRecorderManager.isRecording()
            && !mVoiceCardRecorderManager.isRecordStopping());
        if (!isRecording && !TextUtils.isEmpty(voiceNoteData.getAsrContent())) {
            isTitleVisible = true;
        }

        boolean isSupportSys = isSupportSys(voiceUuid);

        int audioSource = VoiceCardUtils.pickAudioSource(voiceNoteData.getAudioMethod());
        boolean isHardCode = AISubListUtil.isHardCode();

        AsrMoreStatus asrMoreStatus = new AsrMoreStatus(isSupportSys, audioSource,
            isTitleVisible, isHardCode);
        asrMoreStatus.setRecording(isRecording);

        return asrMoreStatus;
    }

    /**
     * While recording, marks come from the in-progress list, because content merged during
     * recording is not yet in the saved list.
     */
    private List<RecordVoiceMarkEntity> getCurrentMarkList(String uuid) {
        if (mVoiceCardFileManager == null) {
            return null;
        }
        // 正在录制后合并内容不会加入到正式列表，所以需要从正在录制列表云获取mark
        if (mVoiceCardRecorderManager != null && mVoiceCardRecorderManager.isRecording()) {
            return mVoiceCardFileManager.getRecordingMarkInfo(uuid);
        }

        return mVoiceCardFileManager.getMarkInfo(uuid);
    }

    private static int getListSize(List<?> list) {
        if (list == null) {
            return 0;
        }

        return list.size();
    }

    /**
     * Falls back to the uuid itself when the file manager, the map or the entry is missing, so the
     * caller always gets a non-null name.
     */
    private String getMergedFileName(String uuid) {
        if (mVoiceCardFileManager != null) {
            Map<String, RecordVoiceCardEntity> voiceMap = mVoiceCardFileManager.getVoiceMap();
            if (voiceMap != null && !voiceMap.isEmpty()) {
                RecordVoiceCardEntity recordVoiceCardEntity = voiceMap.get(uuid);
                if (recordVoiceCardEntity != null) {
                    File mergedFile = new File(recordVoiceCardEntity.getMergedFilePath());
                    return mergedFile.getName();
                }
            }
        }
        return uuid;
    }

    /**
     * Always returns a fresh mutable deque, possibly empty, never null. A missing cache file or
     * unparsable content gives an empty deque.
     */
    private Deque<String> getRecentEditNameDeque() {
        if (mVoiceCardControlCallBack == null) {
            return new LinkedList<>();
        }
        Deque<String> recentEditNameDeque = new LinkedList<>();

        if (!TextUtils.isEmpty(mVoiceCardControlCallBack.getNoteUuid())) {
            File cacheFile = NotesUtils
                .getRecentNameCacheFile(getActivity(), mVoiceCardControlCallBack.getNoteUuid());
            if (cacheFile == null || !cacheFile.exists()) {
                return recentEditNameDeque;
            }
            Deque<String> tempEditName = (Deque<String>) JsonUtils
                .fromJsonType(FileUtils.readStringFromFile(cacheFile.getPath()),
                    new TypeToken<Deque<String>>() {}.getType());
            if (tempEditName != null) {
                recentEditNameDeque.addAll(tempEditName);
            }
        }
        return recentEditNameDeque;
    }

    /**
     * Builds [start, end] pairs over the runs of consecutive chart items whose speaker is
     * selected. A run opens at the start of its first selected item and closes at the start of the
     * next unselected item. For example, speakers A(0), B(5), A(9) with only A selected give
     * [0,5], and then an open run starting at 9.
     */
    private ArrayList<ArrayList<Long>> getSelectSpeakersDurations(String noteUuid,
        List<VoiceJsPopData.SpeakerListItem>
            chartSpeakerList, List<String> selectedSpeakerList) {
        // Both an empty chart list and a null selection give null, not an empty list, so callers
        // must tell "nothing to compute" apart from "no segments".
        if (CollectionUtils.isEmpty(chartSpeakerList)) {
            return null;
        }
        if (selectedSpeakerList == null) {
            return null;
        }
        int noStartSize = chartSpeakerList.size();

        long startTime = 0;
        long endTime = 0;
        boolean start = true;
        ArrayList<ArrayList<Long>> durations = new ArrayList<>();

        for (int i = 0; i < noStartSize; i++) {
            VoiceJsPopData.SpeakerListItem chartSpeaker = chartSpeakerList.get(i);
            if (selectedSpeakerList.contains(chartSpeaker.getSpeakerName())) {
                if (start) {
                    startTime = (long) chartSpeaker.getStart();
                    start = false;
                }
            } else {
                if (!start) {
                    endTime = (long) chartSpeaker.getStart();
                    ArrayList<Long> duration = new ArrayList<>();
                    // A run that closes at its own start second would be zero length. It is
                    // widened by one so every emitted pair has end > start. For example, [7,7]
                    // becomes [7,8].
                    if (startTime == endTime) {
                        endTime++;
                    }
                    duration.add(startTime);
                    duration.add(endTime);
                    durations.add(duration);
                    NotePadLog.info("VoiceCardControlManager", "getSelectSpeakersDurations startTime = " + startTime
                        + ", endTime = " + endTime);
                }
                start = true;
            }
        }

        // The last selected segment is still open, so it ends at the total record time
        if (!start && startTime >= endTime && mVoiceCardFileManager != null) {
            Map<String, RecordVoiceCardEntity> voiceMap = mVoiceCardFileManager.getVoiceMap();
            if (voiceMap == null || voiceMap.isEmpty()) {
                return new ArrayList<>();
            }

            RecordVoiceCardEntity recordVoiceCardEntity = voiceMap.get(noteUuid);
            if (recordVoiceCardEntity == null) {
                return new ArrayList<>();
            }

            // getTotalTime is divided by 1000, so the closing value is in the same whole-second
            // unit as the speaker starts. For example, 65432 becomes 65.
            endTime = recordVoiceCardEntity.getTotalTime() / 1000L;
            ArrayList<Long> duration = new ArrayList<>();
            duration.add(startTime);
            duration.add(endTime);
            durations.add(duration);
            NotePadLog.info("VoiceCardControlManager", "getSelectSpeakersDurations startTime = " + startTime
                + ", endTime = " + endTime);
        }

        return durations;
    }

    private List<String> getSelectedSpeaker(String noteUUID) {
        if (mVoiceCardFileManager == null) {
            return null;
        }
        RecordVoiceCardShowState recordVoiceCardShowState = mVoiceCardFileManager
            .getVoiceCardShowState(noteUUID);
        if (recordVoiceCardShowState != null) {
            return recordVoiceCardShowState.getSeleted();
        }
        return null;
    }

    /**
     * Maps the selected tab flag to a share type code from 1 to 4. An empty or unknown flag gives
     * 0.
     */
    private int getShareType(String selectedTabFlag) {
        if (TextUtils.isEmpty(selectedTabFlag)) {
            return 0;
        }
        if (TextUtils.equals(selectedTabFlag, RenderConfig.ETabKey.SUMMARY.getValue())) {
            return 1;
        }
        if (TextUtils.equals(selectedTabFlag, RenderConfig.ETabKey.COHERENCE.getValue())) {
            return 2;
        }
        if (TextUtils.equals(selectedTabFlag, RenderConfig.ETabKey.OVERVIEW.getValue())) {
            return 3;
        }
        if (TextUtils.equals(selectedTabFlag, RenderConfig.ETabKey.MIND.getValue())) {
            return 4;
        }

        return 0;
    }

    static TagListPopWindow getAudioInfoPopWindow(VoiceCardControlManager manager) {
        return manager.mAudioInfoPopWindow;
    }

    /**
     * Shares only cards of record type 26. It prefers the merged file when that file is valid, and
     * otherwise shares the card's attachment files. It may share an empty list.
     */
    private void handleImportVoiceCardFileShare(RecordVoiceCardEntity cardEntity) {
        if (cardEntity == null || cardEntity.getRecordType() != 26) {
            return;
        }

        ArrayList<String> shareImportFilePath = new ArrayList<>();
        String mergedFilePath = cardEntity.getMergedFilePath();
        if (!TextUtils.isEmpty(mergedFilePath) && FileUtils.isValidFile(new File(mergedFilePath))) {
            shareImportFilePath.add(mergedFilePath);
        } else {
            List<EntityAttach> attaches = cardEntity.getRecordList();
            List<String> importFileMergePaths = FileUtils.getFilePaths(
                NotesUtils.getAttachFiles(cardEntity.getNoteUuid(), attaches));
            if (!CollectionUtils.isEmpty(importFileMergePaths)) {
                shareImportFilePath.addAll(importFileMergePaths);
            }
        }

        ShareUtils.startHnShareByType(getActivity(), "audio/*", shareImportFilePath);
    }

    static EditWebFragment getFragment(VoiceCardControlManager manager) {
        return manager.mFragment;
    }

    /**
     * The popup is created once and reused. The callbacks are reassigned on every call, so they
     * always refer to the latest uuidString.
     */
    private void initAudioInfoPopWindow(String uuidString) {
        if (mAudioInfoPopWindow == null) {
            mAudioInfoPopWindow =
                new TagListPopWindow(mActivityRef.get(),
                    mActivityRef.get().findViewById(R.id.note_container_rootview));
        }
        mAudioInfoPopWindow.setShowCallback(this::onPopWindowShown);
        mAudioInfoPopWindow.setTagOperationCallback(new TagListPopWindow.TagOperationCallback() {
            private void syncMarkDeleteToWave(VoiceMarkEntity markEntity) {
                VoiceCardControlManager.getWaveViewCallback(VoiceCardControlManager.this)
                    .updateMarkChange(1, markEntity);
            }

            // The wave mark update is posted to the main thread, while the big-card mark sync runs
            // on the current thread.
            private void afterTagDeleted(VoiceMarkEntity markEntity, String uuidString) {
                ThreadManager.getInstance().runOnMainThread(() -> syncMarkDeleteToWave(markEntity));
                VoiceCardControlManager.getWaveViewCallback(VoiceCardControlManager.this)
                    .syncBigVoiceCardMarkInfo(uuidString);
            }

            @Override
            public void onRename(VoiceMarkEntity markEntity) {
                if (markEntity == null) {
                    NotePadLog.warn("VoiceCardControlManager", "markEntity == null");
                    return;
                }
                syncRenameData(uuidString, new ArrayList<VoiceStopSubRecord>(),
                    VoiceCardUtils.toTimeTagList(markEntity), null, false);
            }

            @Override
            public void onItemClick(VoiceMarkEntity markEntity) {
                if (markEntity == null) {
                    NotePadLog.warn("VoiceCardControlManager", "markEntity == null");
                    return;
                }
                if (VoiceCardControlManager.getVoiceCardRecorderManager(VoiceCardControlManager.this) != null
                    && VoiceCardControlManager.getVoiceCardRecorderManager(VoiceCardControlManager.this)
                        .isRecording()) {
                    NotePadLog.info("VoiceCardControlManager", "tag onItemClick is recroding");
                    return;
                }
                onClickTagItem(uuidString, VoiceCardUtils.toTimeTag(markEntity));
            }

            @Override
            public void onDelete(VoiceMarkEntity markEntity) {
                if (markEntity == null) {
                    NotePadLog.warn("VoiceCardControlManager", "markEntity == null");
                    return;
                }
                syncRenameData(uuidString, new ArrayList<VoiceStopSubRecord>(), null,
                    VoiceCardUtils.toTimeTagList(markEntity), false,
                    () -> afterTagDeleted(markEntity, uuidString));
            }
        });

        mAudioInfoPopWindow.setAudioOperationCallback(new TagListPopWindow.AudioOperationCallback() {
            private void editAudioAfterBatch(String uuidString) {
                onClickEditAudioBtn(uuidString);
            }

            @Override
            public void onRename(VoiceInfoEntity markEntity) {
                if (markEntity == null) {
                    NotePadLog.warn("VoiceCardControlManager", "onRename markEntity == null");
                    return;
                }
                syncRenameData(uuidString, VoiceCardUtils.toVoiceStopSubRecordList(markEntity),
                    null, null, false);
            }

            // While recording, clicks are ignored. targetRecord may be null when no sub-record
            // path matches, and it is passed on as null.
            @Override
            public void onItemClick(VoiceInfoEntity markEntity) {
                if (VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this) == null
                    || markEntity == null) {
                    NotePadLog.warn("VoiceCardControlManager", "audio onItemClick invalid");
                    return;
                }
                if (VoiceCardControlManager.getVoiceCardRecorderManager(VoiceCardControlManager.this) != null
                    && VoiceCardControlManager.getVoiceCardRecorderManager(VoiceCardControlManager.this)
                        .isRecording()) {
                    NotePadLog.info("VoiceCardControlManager", "audio onItemClick is recroding");
                    return;
                }
                List<VoiceStopSubRecord> existingSubRecordList =
                    VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this)
                        .getSubRecordList(uuidString);
                VoiceStopSubRecord targetRecord =
                    Optional.ofNullable(existingSubRecordList)
                        .orElseGet(ArrayList::new)
                        .stream()
                        .filter(tempRecord -> tempRecord != null && markEntity != null && Objects.equals(tempRecord.getPath(), markEntity.getFilePath()))
                        .findFirst()
                        .orElse(null);
                onClickAudioItem(uuidString, targetRecord);
            }

            @Override
            public void onShare(VoiceInfoEntity markEntity) {
                if (markEntity == null) {
                    NotePadLog.warn("VoiceCardControlManager", "onShare markEntity == null");
                    return;
                }
                ShareUtils.startHnShareByType(mActivityRef.get(), "audio/*",
                    new ArrayList<String>(Collections.singletonList(markEntity.getFilePath())));
            }

            @Override
            public void onDelete(VoiceInfoEntity markEntity, Runnable finishRunnable) {
                if (markEntity == null) {
                    NotePadLog.warn("VoiceCardControlManager", "onDelete markEntity == null");
                    return;
                }
                if (VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this) == null) {
                    NotePadLog.warn("VoiceCardControlManager", "mVoiceCardFileManager == null");
                    return;
                }
                List<VoiceStopSubRecord> existingSubRecordList =
                    VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this)
                        .getSubRecordList(uuidString);
                if (CollectionUtils.isEmpty(existingSubRecordList)) {
                    NotePadLog.warn("VoiceCardControlManager", "subRecordList == null");
                    return;
                }
                // Deleting proceeds only when a sub-record matches the file path. The final
                // argument tells whether this is the last remaining sub-record.
                VoiceStopSubRecord targetRecord = existingSubRecordList.stream()
                    .filter(
                        tempRecord -> tempRecord != null && tempRecord.getPath() != null && tempRecord.getPath().equals(markEntity.getFilePath()))
                    .findFirst().orElse(null);
                if (targetRecord == null) {
                    NotePadLog.warn("VoiceCardControlManager", "targetRecord is null");
                    return;
                }
                VoiceCardControlManager.getWaveViewCallback(VoiceCardControlManager.this)
                    .onAudioDeleteClick(uuidString, targetRecord,
                        existingSubRecordList.size() == 1, finishRunnable);
            }

            @Override
            public void onBatchEdit(VoiceInfoEntity markEntity) {
                if (VoiceCardControlManager.getAudioInfoPopWindow(VoiceCardControlManager.this) == null) {
                    NotePadLog.warn("VoiceCardControlManager", "onBatchEdit");
                    return;
                }
                // The popup is dismissed first and the edit is opened only after it closes, so the
                // two windows are not shown at once.
                VoiceCardControlManager.getAudioInfoPopWindow(VoiceCardControlManager.this)
                    .dismissAndRun(() -> editAudioAfterBatch(uuidString));
            }
        });
    }

    private void initAudioMenuIdToOperateId() {
        CollectionUtils.isMapEmpty(mAudioMenuIdToOperateId);
    }

    /**
     * The view is built even when no settings manager exists. It is bound only if the manager is
     * present.
     */
    private void initAudioSettings() {
        if (mAudioSettingsView == null) {
            mAudioSettingsView = new AudioSettingsLayout(mActivityRef.get(),
                mActivityRef.get().findViewById(R.id.note_container_rootview));
        }
        if (mAudioSettingsManager == null) {
            return;
        }
        mAudioSettingsManager.bindSettingsView(mAudioSettingsView);
    }

    /**
     * The counts are compared after distinct speaker names are taken. A null selection counts as
     * size 0. chartSpeakerList must not be null.
     */
    public static boolean isAll(List<VoiceJsPopData.SpeakerListItem> chartSpeakerList,
        List<String> selectedSpeakerList) {
        List<String> allSpeakerList = chartSpeakerList.stream()
            .map(VoiceJsPopData.SpeakerListItem::getSpeakerName)
            .distinct()
            .collect(Collectors.toList());
        return getListSize(selectedSpeakerList) == getListSize(allSpeakerList);
    }
}
