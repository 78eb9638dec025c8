package com.hihonor.notes.note.edit.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import app.asr.agent.AsrAgent;
import app.cloud.codec.FileHmacUtils;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.step.AudioDistinguishSpeakersTextBean;
import com.hihonor.notepad.record.step.AudioEditText;
import com.hihonor.notepad.record.step.AudioTextBean;
import com.hihonor.notes.aigc.coherence.CoherencePreprocessor;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.NoteEditorAudioController;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.search.SearchIndexRange;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;
import com.hihonor.notes.record.DistinguishSpeakersAdapter;
import com.hihonor.notes.record.DistinguishSpeakersRecyclerView;
import com.hihonor.notes.record.RecordSegment;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import logging2.NotePadLog;

/**
 * 语音转文字文本
 */
public class AudioLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * A copy-on-write list lets the search loop iterate by index while segments are replaced
     * elsewhere.
     */
    private final List<RecordSegment> mSpeakersDataList = new CopyOnWriteArrayList<>();
    private final ArrayList<ArrayList<Long>> mSelectSpeakersDurations = new ArrayList<>();

    private boolean mIsDistinguishSpeakersOpen = false;
    private DistinguishSpeakersAdapter mAsrDistinguishAdapter;
    private View mAsrEditerContainer;
    private View mAsrContentSwitchBtn;
    private View mAsrTranslatorSwitchBtn;
    private View mDistinguishSpeakersButton;
    private View mGenerateCoherenceButton;
    private View mGenerateSummaryButton;
    private DistinguishSpeakersRecyclerView mAsrContentRecyclerView;
    private boolean mIsAsrContentExpand = false;
    private AudioEditText mAsrContentEditText;
    private String mLastAsrResult = "";
    private String mNoteId;
    private EntityAttach mDisSpeakersAsrResAttach;

    public RelativeLayout mRecordAudioStart;
    private RelativeLayout mRecordingAudioSpinnerDown;
    private boolean mIsTurnOffPlayback = false;
    private boolean mIsPerformRecord = true;
    private View mAudioFlagView;
    private View mDisSpeakerMoreView;
    private EntityAttach mEntityAttach;
    private boolean mIsEditMode = false;

    public boolean mIsDeleted = false;

    private EntityAttach mAsrMapAttach;

    private HwTextView mRecordAllTime;
    private RelativeLayout mAudioSpinnerDown;

    /**
     * Marks whether speaker transcription content changed and needs saving. It is set together
     * with the web notification in setIsAsrContentChange.
     */
    private boolean mIsDisSpeakersContentChanged; // 语音转文字是否发生改变是否需要保存数据

    public NoteEditorAudioController mNoteEditorAudioController;
    private Activity mActivity;
    private List<SearchIndexRange> mQueryIndexList;
    // 是否允许展示引导气泡
    private boolean mIsGuideBubbleAllowShow;
    private int mBackgroundId;
    private Fragment mFragment;
    private NoteWebViewManager mNoteWebViewManager;
    /**
     * A value of -1 means no search match is active. It is reset to this value when the query is
     * cleared.
     */
    private int mActiveQueryIndex = -1;
    private boolean mIsHistory = false;
    private int mSpeakersActiveQueryIndex = -1;
    private List<SearchIndexRange> mSpeakersQueryIndexList = new ArrayList<>();
    private List<EntityAttach> mPerformAudioAttachs;

    /**
     * 重新命名音频文件
     *
     * @param fileName 文件名称
     * @param index 下标
     */
    public void renameAudioAttach(String fileName, int index) {
        // mPerformAudioAttachs must be set before this is called; the loop does not guard against
        // null.
        for (EntityAttach entityAttach : mPerformAudioAttachs) {
            // attachGroup holds the index as a decimal string. Every attach in that group is
            // renamed, not just the first.
            if (TextUtils.equals(entityAttach.attachGroup, Integer.toString(index))) {
                entityAttach.displayName = fileName;
            }
        }
        // The renamed list is synced before the stop-step name is updated, and both are skipped
        // without a web view manager. The report is still sent.
        if (mNoteWebViewManager != null) {
            mNoteWebViewManager.syncPerformAudioAttaches(mPerformAudioAttachs);
        }
        Optional.ofNullable(mNoteWebViewManager).ifPresent(
                noteWebViewManager -> noteWebViewManager.updateStopStepsName(fileName, index));
        NotePadReporter.reportOnceEventWithIntKey(getContext(), 621, "type", 0);
    }

    /**
     * 替换音频的转写数据，并同步给webview
     *
     * @param json {aduiotextbean,speakersdistinguishbean}
     * @param callback 替换完成后回调
     */
    public void replaceAudioLayoutAsrData(String json, Consumer<Boolean> callback) {
        // Empty input is ignored silently and the callback is not invoked.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        NotePadLog.info("AudioLayout", "replaceAudioLayoutAsrData start.");
        CoherencePreprocessor.AudioLayoutConvertBean convertBean =
                JsonUtils2.fromJson2(json, CoherencePreprocessor.AudioLayoutConvertBean.class);
        if (convertBean == null) {
            NotePadLog.info("AudioLayout", "replaceAudioLayoutAsrData convertBean is null.");
            return;
        }
        AudioTextBean audioTextBean = convertBean.getAudioTextBean();
        AudioDistinguishSpeakersTextBean speakersTextBean = convertBean.getSpeakersTextBean();
        String audioJson = JsonUtils2.toJson2(audioTextBean);
        String speakersJson = JsonUtils2.toJson2(speakersTextBean);
        // The plain transcription map is saved with isDisSpeakers true, so it gets attach type 7
        // and is stored through setAsrMapData rather than as a perform map.
        savePerformMapData(audioJson, mNoteId, true);
        // This runs even if the previous save bailed out, so the two attaches can end up out of
        // step.
        saveDisSpeakersAsrData(speakersJson, mNoteId);
        NotePadLog.warn("AudioLayout", "replaceAudioLayoutAsrData end.");
        // The callback runs only on this path. Empty json or an unparsable bean returns early
        // without calling it, so callers must not wait on it for those inputs.
        callback.accept(Boolean.TRUE);
    }

    public void resetRecordAllTime() {
        if (mRecordAllTime != null) {
            mRecordAllTime.setText(CommonUtils2.formatDuration(0L, mIsPerformRecord));
        }
    }

    /**
     * 保存区分说话人内容
     */
    public void saveDisSpeakersAsrData(String content, String noteId) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(noteId)) {
            NotePadLog.error("AudioLayout", "savePerformMapData content or noteId is empty.");
            return;
        }
        // Each save gets a fresh uuid, so repeated saves create new files and attaches rather than
        // overwriting.
        String uuid = NotesUtils.generateNoteUuid();
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error("AudioLayout", "savePerformMapData wavFile is not exists");
            return;
        }
        File file = WaveRecorder.createDisSpeakersAsrResFile(getContext(), noteId, uuid, content);
        // A missing or zero-length file aborts before any attach is built, so nothing is synced
        // for a failed write.
        if (!file.exists() || file.length() == 0) {
            NotePadLog.error("AudioLayout", "savePerformMapData map file is not exists noteId:" + noteId);
            return;
        }
        NotePadLog.info("AudioLayout", "saveDisSpeakersAsrData " + " file:" + file.getName() + " noteId:" + noteId);
        EntityAttach entityAttach = new EntityAttach();
        entityAttach.fileName = file.getName();
        entityAttach.uuid = uuid;
        entityAttach.parentUuid = noteId;
        // Attach type 8 marks the speaker-separated transcription result, distinct from 7 and 4
        // used by savePerformMapData.
        entityAttach.attachType = 8;
        entityAttach.mimetype = "application/json";
        entityAttach.contentUri =
                FileProvider.getUriForFile(getContext(), "com.hihonor.notepad", file).toString();
        entityAttach.size = (int) file.length();
        entityAttach.downloadedSize = (int) file.length();
        entityAttach.hash = FileHmacUtils.hmacSha256File(file);
        // The file is already written at this point, but the attach is only synced and kept in the
        // field when the web view manager exists. Without it, the new file is left untracked.
        if (mNoteWebViewManager != null) {
            mNoteWebViewManager.syncDisSpeakersAsrResAttach(entityAttach);
            setDisSpeakersAsrResAttach(entityAttach);
        }
    }

    /**
     * 保存Map数据
     */
    public void savePerformMapData(String content, String noteId, boolean isDisSpeakers) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(noteId)) {
            NotePadLog.error("AudioLayout", "savePerformMapData content or noteId is empty.");
            return;
        }
        String uuid = NotesUtils.generateNoteUuid();
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error("AudioLayout", "savePerformMapData wavFile is not exists");
            return;
        }
        File file = WaveRecorder.createRecordMapFile(getContext(), noteId, uuid, content, isDisSpeakers);
        if (!file.exists() || file.length() == 0) {
            NotePadLog.error("AudioLayout", "savePerformMapData map file is not exists noteId:" + noteId
                    + " isAsr:" + isDisSpeakers);
            return;
        }
        NotePadLog.info("AudioLayout", "savePerformMapData isAsr:" + isDisSpeakers + " file:" + file.getName() + " noteId:" + noteId);
        EntityAttach entityAttach = new EntityAttach();
        entityAttach.fileName = file.getName();
        entityAttach.uuid = uuid;
        entityAttach.parentUuid = noteId;
        // Type 7 is the transcription map and type 4 is the perform audio map. The same flag also
        // picks which sync call and which field receive the attach below.
        entityAttach.attachType = isDisSpeakers ? 7 : 4;
        entityAttach.mimetype = "application/json";
        entityAttach.contentUri =
                FileProvider.getUriForFile(getContext(), "com.hihonor.notepad", file).toString();
        entityAttach.size = (int) file.length();
        entityAttach.downloadedSize = (int) file.length();
        entityAttach.hash = FileHmacUtils.hmacSha256File(file);

        // As with saveDisSpeakersAsrData, the attach is recorded only when the web view manager is
        // present.
        if (mNoteWebViewManager != null) {
            if (isDisSpeakers) {
                mNoteWebViewManager.syncAsrMapAttach(entityAttach, noteId);
                setAsrMapData(entityAttach);
            } else {
                mNoteWebViewManager.syncPerformAudioMapAttach(entityAttach, noteId);
                setPerformMapData(entityAttach);
            }
        }
    }

    /**
     * 保存到声音（sounds）
     */
    public void saveRecordToSounds() {
        if (mActivity == null) {
            NotePadLog.error("AudioLayout", "mActivity or mNoteManager is null.");
            return;
        }
        Context context = CommonUtils2.wrapContext(getContext());
        // Per-speaker durations are only recomputed when a subset of speakers is selected. With
        // all speakers selected, whatever the list already holds is passed along unchanged.
        if (!isSelectAllSpeakers()) {
            calculateSelectSpeakersDurations();
        }
        String saveFileName = "";
        // Perform recordings are resolved to a shareable file first and abort if none exists.
        // Other recordings use the file name and parent of mEntityAttach, which must be set via
        // setData.
        if (mIsPerformRecord) {
            File sharePerformRecordFile = getRecordForSaveAndShare(mNoteId);
            if (sharePerformRecordFile == null) {
                return;
            }
            if (mNoteWebViewManager != null) {
                    saveFileName = mNoteWebViewManager.saveRecordToSounds(getContext(),
                            sharePerformRecordFile.getName(), mNoteId, isSelectAllSpeakers(), mSelectSpeakersDurations);
            }
        } else {
            if (mNoteWebViewManager != null) {
                    saveFileName = mNoteWebViewManager.saveRecordToSounds(getContext(),
                            mEntityAttach.fileName, mEntityAttach.parentUuid, isSelectAllSpeakers(), mSelectSpeakersDurations);
            }
        }

        // Success or failure toasts are shown only for a whole-recording save. Partial-speaker
        // saves give no feedback here.
        if (isSelectAllSpeakers()) {
            if (!TextUtils.isEmpty(saveFileName)) {
                Toast.makeText(context, String.format(Locale.ROOT,
                                getContext().getResources().getString(R.string.notepad_recording_save_success),
                                saveFileName), Toast.LENGTH_SHORT)
                        .show();
            } else {
                NotePadLog.error("AudioLayout", "Save record failed.");
                ToastUtil.getInstance().showToastById(context, R.string.notepad_recording_save_failed);
            }
        }

        // Reporting happens even when the save produced no file name.
        if (mIsPerformRecord) {
            NotePadReporter.reportSaveAudioNote(getContext(), 1);
        } else {
            NotePadReporter.reportOnceEventCount(getContext(), 484);
        }
    }

    /**
     * 定位音频播放的位置
     *
     * @param position 音频播放的位置
     */
    public void seekTo(int position) {
        // Negative positions are dropped instead of being clamped to zero.
        if (position < 0) {
            return;
        }
        Optional.ofNullable(mNoteEditorAudioController).ifPresent(
                noteEditorAudioController -> noteEditorAudioController.seekTo(position));
    }

    /**
     * 根据编辑模式设置语音转文字区域的高度
     */
    public void setAsrAreaNoChange(boolean isEditMode) {
        // Nothing changes unless the panel is expanded and both views exist.
        if (mIsAsrContentExpand && mAsrEditerContainer != null && mAsrContentRecyclerView != null) {
            if (isEditMode) {
                // In edit mode, the current measured heights are pinned so the panel keeps its
                // size while editing. Outside edit mode, it returns to wrap content under the
                // computed maximum height.
                mAsrEditerContainer.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        mAsrEditerContainer.getMeasuredHeight()));
                mAsrContentRecyclerView.setMaxHeight(mAsrContentRecyclerView.getMeasuredHeight());
            } else {
                mAsrEditerContainer.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                mAsrContentRecyclerView.setMaxHeight(getMaxHeightAsrPanelOfDis());
            }
        }
    }

    /**
     * 设置语音转文本内容
     *
     * @param result 转换的文本内容
     */
    public void setAsrContentData(String result) {
        // Null is stored as the empty string, so later checks on mLastAsrResult see empty instead
        // of null.
        if (result == null) {
            result = "";
        }
        mLastAsrResult = result;
        if (mAsrContentEditText != null) {
            mAsrContentEditText.setText(mLastAsrResult);
        }
        // The view status is refreshed even when the edit text is absent, so the stored result and
        // the UI state stay in step.
        updateAsrContentViewStatus(true, true);
    }

    /**
     * 设置语音转文本编辑框的编辑模式
     *
     * @param isEditMode 是否编辑模式
     */
    public void setAsrContentEditTextEditStatus(boolean isEditMode) {
        if (mAsrContentEditText != null) {
            mAsrContentEditText.setFocusable(isEditMode);
            mAsrContentEditText.setFocusableInTouchMode(isEditMode);
            mAsrContentEditText.setCursorVisible(isEditMode);
        }
    }

    /**
     * 设置语音转文字编辑框的可编辑属性
     *
     * @param editable 可编辑属性
     * @param clearFocus 清除焦点
     */
    public void setAsrContentEditTextStatus(boolean editable, boolean clearFocus) {
        // All controls below follow the same flag, so disabling editing also blocks playback,
        // switching, speaker, coherence and summary buttons.
        if (mAsrDistinguishAdapter != null) {
            mAsrDistinguishAdapter.setTextEditForbidden(!editable);
            mAsrDistinguishAdapter.notifyDatasetChanged();
        }
        if (mAsrContentEditText != null) {
            // The keyboard is hidden only when editing is being disabled and clearFocus is
            // requested. Re-enabling never shows it.
            if (!editable && clearFocus) {
                KeyBoardUtils.hideKeyboard(mActivity, mAsrContentEditText);
            }
            mAsrContentEditText.setFocusable(editable);
            mAsrContentEditText.setFocusableInTouchMode(editable);
            mAsrContentEditText.setCursorVisible(editable);
        }

        if (mAsrContentSwitchBtn != null) {
            mAsrContentSwitchBtn.setClickable(editable);
            mAsrContentSwitchBtn.setFocusable(editable);
        }

        if (mDistinguishSpeakersButton != null) {
            mDistinguishSpeakersButton.setClickable(editable);
            mDistinguishSpeakersButton.setFocusable(editable);
        }
        if (mAudioFlagView != null) {
            mAudioFlagView.setClickable(editable);
            mAudioFlagView.setFocusable(editable);
        }
        if (mDisSpeakerMoreView != null) {
            mDisSpeakerMoreView.setClickable(editable);
            mDisSpeakerMoreView.setFocusable(editable);
        }
        if (mRecordingAudioSpinnerDown != null) {
            mRecordingAudioSpinnerDown.setClickable(editable);
            mRecordingAudioSpinnerDown.setFocusable(editable);
        }
        if (mAudioSpinnerDown != null) {
            mAudioSpinnerDown.setClickable(editable);
            mAudioSpinnerDown.setFocusable(editable);
        }
        if (mRecordAudioStart != null) {
            mRecordAudioStart.setClickable(editable);
            mRecordAudioStart.setFocusable(editable);
        }
        if (mAsrTranslatorSwitchBtn != null) {
            mAsrTranslatorSwitchBtn.setClickable(editable);
            mAsrTranslatorSwitchBtn.setFocusable(editable);
        }
        if (mGenerateCoherenceButton != null) {
            mGenerateCoherenceButton.setClickable(editable);
            mGenerateCoherenceButton.setFocusable(editable);
        }
        if (mGenerateSummaryButton != null) {
            mGenerateSummaryButton.setClickable(editable);
            mGenerateSummaryButton.setFocusable(editable);
        }
    }

    /**
     * 设置语音转文字编辑框的内容为空
     */
    public void setAsrContentEmpty() {
        if (mAsrContentEditText != null) {
            mAsrContentEditText.setText("");
        }
    }

    /**
     * 设置语音转文字编辑框内容高亮
     *
     * @param query 关键字搜索
     */
    public void setAsrContentSearchLight(List<String> query) {
        // A non-empty plain result is required even in speaker mode, so speaker highlighting is
        // skipped whenever mLastAsrResult is empty.
        if (mAsrContentEditText != null && !TextUtils.isEmpty(mLastAsrResult)) {
            NotePadLog.info("AudioLayout", "setAsrContentSearchLight, query = " + (
                    query != null ? query.size() : -1)
                    + ", mIsDistinguishSpeakersOpen = " + mIsDistinguishSpeakersOpen);
            if (query != null && query.size() != 0) {
                int highlightColor = getContext().getColor(R.color.magic_keyword_highlight_notepad);
                // In speaker mode only speaker names are matched, and each match is tagged with
                // its segment index i. Plain mode tags matches with -1.
                if (mIsDistinguishSpeakersOpen) {
                    // This assumes the adapter exists whenever speaker mode is open; only the
                    // clearing branch checks for null.
                    mAsrDistinguishAdapter.setSearchKeywords(query);
                    // Match lists are rebuilt on every query. The active index is reset only when
                    // the query is cleared, so it may point past a shorter new list.
                    mSpeakersQueryIndexList = new ArrayList<>();
                    for (int i = 0; i < mSpeakersDataList.size(); i++) {
                        RecordSegment item = mSpeakersDataList.get(i);
                        if (null != item) {
                            SpannableString currentSpannableStr = new SpannableString(item.getSpeakerName());
                            NotesUtils.highlightSearchMatches(currentSpannableStr, item.getSpeakerName(),
                                    query, highlightColor, null, highlightColor, i, mSpeakersQueryIndexList);
                        }
                    }
                    mAsrDistinguishAdapter.notifyDatasetChanged();
                }  else {
                    mQueryIndexList = new ArrayList<>();
                    SpannableString currentSpannableStr = new SpannableString(mLastAsrResult);
                    NotesUtils.highlightSearchMatches(currentSpannableStr, mLastAsrResult,
                            query, highlightColor, null, highlightColor, -1, mQueryIndexList);
                    mAsrContentEditText.setText(currentSpannableStr);
                }
            } else {
                NotePadLog.warn("AudioLayout", "setAsrContentSearchLight clear query status");
                if (mIsDistinguishSpeakersOpen) {
                    if (mSpeakersQueryIndexList != null) {
                        mSpeakersQueryIndexList.clear();
                    }
                    mSpeakersActiveQueryIndex = -1;
                    if (mAsrDistinguishAdapter != null) {
                        mAsrDistinguishAdapter.setSearchKeywords(null);
                        mAsrDistinguishAdapter.refreshAfterSearch();
                    }
                }   else {
                    if (mQueryIndexList != null) {
                        mQueryIndexList.clear();
                    }
                    mActiveQueryIndex = -1;
                    // Clearing restores the unhighlighted stored text rather than the current edit
                    // text contents.
                    mAsrContentEditText.setText(mLastAsrResult);
                }
            }
        } else {
            NotePadLog.error("AudioLayout", "setAsrContentSearchLight mAsrContentEditText or mLastAsrResult is null");
        }
    }

    /**
     * 设置转写音频信息
     *
     * @param textMapAttach text对应音频Attach
     */
    public void setAsrMapData(EntityAttach textMapAttach) {
        mAsrMapAttach = textMapAttach;
    }

    public void setAudioLayoutBackground(int backgroundRes) {
        mBackgroundId = backgroundRes;
    }

    /**
     * 设置音频信息
     *
     * @param entityAttach 音频Attach
     */
    public void setData(EntityAttach entityAttach) {
        mEntityAttach = entityAttach;
    }

    public void setDeleted(boolean deleted) {
        mIsDeleted = deleted;
    }

    /**
     * 设置区分说话人的转写结果信息
     *
     * @param asrMapAttach 区分说话人转写结果Attach
     */
    public void setDisSpeakersAsrResAttach(EntityAttach asrMapAttach) {
        mDisSpeakersAsrResAttach = asrMapAttach;
    }

    public void setDisSpeakersContentChanged(boolean changed) {
        mIsDisSpeakersContentChanged = changed;
    }

    public void setEditMode(boolean editMode) {
        mIsEditMode = editMode;
    }

    public void setEditModeForAudio() {
        if (mFragment instanceof EditWebFragment) {
            ((EditWebFragment) mFragment).setEditModeForAudio();
        }
    }

    public void setEditModeForAudioDistinguish() {
        if (mFragment instanceof EditWebFragment) {
            ((EditWebFragment) mFragment).setEditModeForAudioDistinguish();
        }
    }

    public void setHnAsrListener() {
        AsrAgent.AsrListener listener = AsrAgent.getInstance().getListener();
        if (mNoteEditorAudioController != null) {
            mNoteEditorAudioController.setHnAsrListener(listener);
        }
    }

    /**
     * 通知web端转写内容是否发生改变
     *
     * @param needChangeMagicAiStatus 转写内容是否改变
     */
    public void setIsAsrContentChange(boolean needChangeMagicAiStatus) {
        // The changed flag is stored only when the web view manager exists, keeping local state
        // and the web side in agreement.
        if (mNoteWebViewManager != null) {
            setDisSpeakersContentChanged(needChangeMagicAiStatus);
            mNoteWebViewManager.setIsAsrContentChange(needChangeMagicAiStatus);
        }
    }

    /**
     * 设置录音片段是否已删除
     *
     * @param isDeleted 是否删除该录音片段
     */
    public void setIsDeleted(boolean isDeleted) {
        if (mNoteEditorAudioController != null) {
            mNoteEditorAudioController.setIsDeleted(isDeleted);
        }
    }

    public void setIsGuideBubbleAllowShow(boolean isGuideBubbleAllowShow) {
        mIsGuideBubbleAllowShow = isGuideBubbleAllowShow;
    }

    public void setIsHistory(boolean history) {
        mIsHistory = history;
    }

    public void setIsTurnOffPlayback(boolean isTurnOffPlayback) {
        NotePadLog.info("AudioLayout", "setIsTurnOffPlayback isOff:" + isTurnOffPlayback
                + " golbalSwitch:" + CommonUtils2.isRecordPlaybackNeeded());
        // Playback counts as turned off when the caller asks for it or when the global playback
        // switch is off, so passing false cannot re-enable playback while the global switch is
        // off.
        mIsTurnOffPlayback = isTurnOffPlayback || !CommonUtils2.isRecordPlaybackNeeded();
    }
}
