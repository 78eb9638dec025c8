package com.hihonor.notes.note.edit.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.ArraySet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.DeviceUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.step.AudioDistinguishSpeakersTextBean;
import com.hihonor.notepad.record.step.AudioEditText;
import com.hihonor.notepad.record.step.AudioTextManager;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notepad.record.step.TagSeekBar;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.NoteEditorAudioController;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.WebAsrManager;
import com.hihonor.notes.note.edit.background.ChangeTextColorController;
import com.hihonor.notes.note.edit.search.SearchIndexRange;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.record.DistinguishSpeakersAdapter;
import com.hihonor.notes.record.DistinguishSpeakersRecyclerView;
import com.hihonor.notes.record.NetWorkUtils;
import com.hihonor.notes.record.RecordSegment;
import logging2.NotePadLog;
import app.asr.agent.AsrAgent;
import app.asr.ui.StyleFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Recording panel of the note editor: shows the speech-to-text result either as one editable text
 * or as a per-speaker list, and keeps the time offset of recognition against the recording.
 */
public class AudioLayout extends RelativeLayout implements View.OnClickListener {

    public final AtomicInteger stateOfChangeAsr = new AtomicInteger(0);
    private final ArrayList<String> mSpeakersList = new ArrayList<>();
    private final AudioTextManager mAudioTextManager;
    public boolean mIsAsrRecognizeOpen = false;
    private boolean mIsShowPartHintText = false;
    private String mAsrResult = "";
    private int partialToFinalStrLength = 0;
    private Long mLastAsrErrorTime = 0L;
    private String mLastAsrResult = "";
    private boolean mIsDistinguishSpeakersOpen = false;
    private boolean mIsRecording = false;
    private int mProgress = 0;
    private String mNoteId;
    private Activity mActivity;
    private AudioEditText mAsrContentEditText;
    private TextView mAsrContentEditTextOfPartResult;
    private DistinguishSpeakersRecyclerView mAsrContentRecyclerView;
    private View mAsrContentSwitchBtn;
    private DistinguishSpeakersAdapter mAsrDistinguishAdapter;
    private EntityAttach mAsrMapAttach;
    private int mAsrTimeOffset;
    private View mAsrTranslatorSwitchBtn;
    private HwPopupWindow mAudioEditPopupWindow;
    private AudioExternalScreenBottomLayout mAudioExternalScreenBottomLayout;
    private AudioLayoutCallBack mAudioLayoutCallBack;
    private int mBackgroundId;
    private EntityAttach mDisSpeakersAsrResAttach;
    private EntityAttach mEntityAttach;
    private Fragment mFragment;
    private int mInputMethodHeight;
    private int mInsertPartialResultIndex;
    private boolean mIsAsrPausedBefore;
    private boolean mIsDisSpeakersContentChanged;
    private boolean mIsFromRecordingStart;
    private boolean mIsGuideBubbleAllowShow;
    private boolean mIsNotScrollByHand;
    private boolean mIsPartialResultShownFlag;
    private int mLoadAudioTaskId;
    private TagSeekBar mMediaSeekBar;
    public NoteEditorAudioController mNoteEditorAudioController;
    private NoteWebViewManager mNoteWebViewManager;
    private int mPauseRecordingTime;
    private List<EntityAttach> mPerformAudioAttachs;
    private EntityAttach mPerformMapAttach;
    private AsrPopupWindowControl mPopWindowControl;
    private List<SearchIndexRange> mQueryIndexList;
    private WebAsrManager mWebAsrManager;
    private final List<RecordSegment> mSpeakersDataList = new CopyOnWriteArrayList<>();
    private final List<RecordSegment> mSpeakersDataListForShow = new ArrayList<>();
    private final ArraySet<String> mSpeakersSetOfSelected = new ArraySet<>();
    private final HashMap<String, String> mSpeakerChangedMap = new HashMap<>();
    private boolean mIsSelectShowSpeakersOpen = false;
    private boolean mIsPerformRecord = true;
    private boolean mIsEditMode = false;
    private boolean isRecognizing = false;
    private boolean mIsHistory = false;
    private final Deque<String> mRecentUsedNames = new LinkedList<>();
    private int mActiveQueryIndex = -1;
    private int mSpeakersActiveQueryIndex = -1;
    private List<SearchIndexRange> mSpeakersQueryIndexList = new ArrayList<>();

    public void controlAsrSwitch(boolean isOpen, boolean isUpOffsetByTotalization) {
        NotePadLog.info("AudioLayout", "controlAsrSwitch isOpen:" + isOpen);

        // Does nothing unless a recording is running and the text box exists; the flags and
        // offsets are left as they were.
        if (mIsRecording && mAsrContentEditText != null) {
            mIsAsrRecognizeOpen = isOpen;
            // Without a network, recognition is forced off even if asked to open, and a toast is
            // shown; all later steps use the forced value.
            if (!NetWorkUtils.isNetworkAvailable(getContext()) && mIsAsrRecognizeOpen) {
                mIsAsrRecognizeOpen = false;
                NotesUtils.showNetworkToast(mActivity, 1);
            }
            boolean isOversea = SettingsUtils.isOversea();
            if (mAsrContentSwitchBtn != null) {
                if (!OfflineCollectConfig.getInstance().isTorveNixEnabled()) {
                    // With offline recognition disabled, the recognition button shows as on only
                    // in the oversea setting, while the translator button below shows as on only
                    // outside it, so at most one of them is on.
                    updateAsrControlButtonState(mIsAsrRecognizeOpen && isOversea);
                    mAsrContentSwitchBtn.setEnabled(true);
                } else {
                    updateAsrControlButtonState(mIsAsrRecognizeOpen);
                }
            }
            if (null != mAsrTranslatorSwitchBtn) {
                updateTranslatorControlButtonState(mIsAsrRecognizeOpen && !isOversea);
                mAsrTranslatorSwitchBtn.setEnabled(true);
            }
            isRecognizing = false;
            // Only this branch resumes the recognition agent, so the open flag and the agent state
            // stay the same after the network check above.
            if (mIsAsrRecognizeOpen) {
                AsrAgent.getInstance().resumeRecognition();
                recordAsrStart();
                recordTranslateStart();
            } else {
                AsrAgent.getInstance().pauseRecognition();
                // On pause, the pending result is merged into the text box and mAsrResult is
                // reset, so the same text cannot be appended twice on the next pause.
                mAsrContentEditText.setText(mLastAsrResult + mAsrResult);
                mAsrResult = "";
                if (null != mNoteEditorAudioController) {
                    mNoteEditorAudioController.onPauseAsrRegonizer();
                }
                mLastAsrErrorTime = 0L;
                recordAsrEnd();
                recordTranslateEnd();
            }
            // 录音过程中点击了 Asr 暂停按钮时，设置mPauseRecordingTime为录音时长，标记暂停转写的时间点
            if (null != mNoteEditorAudioController) {
                // When recognition resumes during a recording, mAsrTimeOffset is moved forward by
                // the time spent paused. Example: paused at 30000 and resumed at 42000 adds 12000
                // to the offset, but only when isUpOffsetByTotalization is true and this is not
                // the first switch after recording start.
                if (mIsRecording && mIsAsrRecognizeOpen) {
                    // On the first switch after recording start, with no earlier pause, the offset
                    // becomes the current audio time, so recognition results are placed from that
                    // point of the recording.
                    if (mIsFromRecordingStart && !mIsAsrPausedBefore) {
                        mAsrTimeOffset = mNoteEditorAudioController.getAudioTime();
                    } else if (!mIsFromRecordingStart && isUpOffsetByTotalization) {
                        mAsrTimeOffset += (mNoteEditorAudioController.getAudioTime() - mPauseRecordingTime);
                    }
                } else {
                    if (mIsFromRecordingStart && !mIsAsrPausedBefore) {
                        mAsrTimeOffset = mNoteEditorAudioController.getAudioTime();
                    }
                    // Keeps the audio time at which recognition was paused; the next resume
                    // subtracts it to get the length of the pause.
                    mPauseRecordingTime = mNoteEditorAudioController.getAudioTime();
                }
            }
            NotePadLog.info("AudioLayout", "controlAsrSwitch"
                + " isOpen = " + isOpen
                + ", mAsrTimeOffset = " + mAsrTimeOffset
                + ", mPauseRecordingTime = " + mPauseRecordingTime
                + ", isUpOffsetByTotalization = " + isUpOffsetByTotalization
            );
            // 仅在录音且转写开启时显示分段结果
            if (mIsRecording && mIsAsrRecognizeOpen) {
                controlPartEditTextVisibility(mIsDistinguishSpeakersOpen);
            } else {
                dismissPartEditText();
            }
            Context context = getContext();
            // The working or paused hint is set only while no recognized text exists yet, so it
            // never hides real content.
            if (context != null
                && context.getResources() != null
                && mLastAsrResult != null
                && mLastAsrResult.length() == 0) {
                String resultStr = context.getResources().getString(
                    mIsRecording && mIsAsrRecognizeOpen
                        ? R.string.audio_asr_working : R.string.audio_asr_paused);
                mAsrContentEditText.setHint(resultStr);
                ChangeTextColorController.changeTextHintColor(mAsrContentEditText, mBackgroundId);
            }

            if (mIsShowPartHintText) {
                clearLastHintText();
            }
            // Cleared after the first call, so later calls use the pause-and-resume logic for the
            // offset.
            mIsFromRecordingStart = false;
            if (!isOpen) {
                changeVoiceToTextTitle(1);
            }
        }
    }

    /**
     * Resets all speaker and partial-result state after the audio is deleted. The adapter is
     * notified after its list is cleared so the view shows no stale rows.
     */
    public void deleteAudioAndClearData() {
        if (mSpeakersDataList != null) {
            mSpeakersDataList.clear();
        }
        if (mPerformAudioAttachs != null) {
            mPerformAudioAttachs.clear();
        }
        if (mSpeakersList != null) {
            mSpeakersList.clear();
        }
        mRecentUsedNames.clear();
        if (mSpeakersDataListForShow != null) {
            mSpeakersDataListForShow.clear();
            if (null != mAsrDistinguishAdapter) {
                mAsrDistinguishAdapter.notifyDataSetChanged();
            }
        }
        if (mSpeakersSetOfSelected != null) {
            mSpeakersSetOfSelected.clear();
        }
        mSpeakerChangedMap.clear();
        if (mAudioTextManager != null) {
            mAudioTextManager.clearSpeakerTexts();
            mAudioTextManager.clearSelectSpeakers();
            mAudioTextManager.setSpeakerDirty(false);
        }
        mIsPartialResultShownFlag = false;
        mInsertPartialResultIndex = 0;
        mIsSelectShowSpeakersOpen = false;
        mIsNotScrollByHand = false;
        mInputMethodHeight = 0;
        partialToFinalStrLength = 0;
    }

    /**
     * Removes every performed attach whose attachGroup matches one of the ids. Ids are compared as
     * decimal strings, so "07" would not match 7.
     */
    public void deleteAudioSpinnerFiles(ArrayList<Integer> attachGroup) {
        for (int id : attachGroup) {
            Iterator<EntityAttach> iterator = mPerformAudioAttachs.iterator();
            while (iterator.hasNext()) {
                EntityAttach entity = iterator.next();
                if (TextUtils.equals(entity.attachGroup, Integer.toString(id))) {
                    iterator.remove();
                }
            }
        }
        Optional.ofNullable(mNoteWebViewManager).ifPresent(manager -> clearAudioStateInWebView(manager));
        // Once no attach is left, the controller is told to resume with an empty path.
        if (CollectionUtils.isEmpty(mPerformAudioAttachs)) {
            Optional.ofNullable(mNoteEditorAudioController)
                .ifPresent(controller -> controller.onResume(""));
        }
        Optional.ofNullable(mNoteWebViewManager).ifPresent(manager -> manager.clearStopSteps());
        // The previous load task is cancelled before a new one is submitted, so only the latest
        // reload updates the view. The task id is kept for the next cancel.
        ThreadManager.getInstance().cancelTask(mLoadAudioTaskId);
        NotePadLog.info("AudioLayout", "deleteAudioSpinnerFiles"
            + " ThreadManager cancelTask id:" + mLoadAudioTaskId);
        mLoadAudioTaskId = ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                NotePadLog.info("AudioLayout", "deleteAudioSpinnerFiles update data begin.");
                updateAudioPerformData();
                showAudioView(mNoteId);
                NotePadLog.info("AudioLayout", "deleteAudioSpinnerFiles update data end"
                    + " ThreadManager id:" + mLoadAudioTaskId);
            }
        });
        NotePadLog.info("AudioLayout", "deleteAudioSpinnerFiles"
            + " ThreadManager enqueue id:" + mLoadAudioTaskId);
    }

    /**
     * Deletes the characters startIndex to endIndex from one speaker sentence. Without
     * isRelativePos, the indexes count from the start of the whole text, and each earlier sentence
     * takes its text length plus one separator.
     */
    public void deleteDataOfSpeaker(int sentenceIndex, int startIndex, int endIndex,
        boolean isRelativePos) {
        if (mSpeakersDataList == null || mSpeakersDataList.isEmpty()
            || (mAsrContentEditText == null) || (mAudioTextManager == null)
            || (mAudioTextManager.getSpeakerTextItems() == null)) {
            return;
        }
        if (sentenceIndex >= 0
            && sentenceIndex < mSpeakersDataList.size()
            && sentenceIndex < mAudioTextManager.getSpeakerTextItems().size()
            && startIndex <= endIndex) {
            // In state 2 the same range is also removed from mLastAsrResult, so the flat text and
            // the speaker data stay in step.
            if (2 == stateOfChangeAsr.get()
                && endIndex <= mLastAsrResult.length()
                && startIndex >= 0) {
                StringBuilder sb = new StringBuilder(mLastAsrResult);
                sb.delete(startIndex, endIndex);
                mLastAsrResult = sb.toString();
            }
            if (!isRelativePos) {
                int offset = 0;
                // Example: earlier sentences of lengths 5 and 3 give an offset of (5+1)+(3+1)=10,
                // so an absolute index of 12 becomes 2 inside this sentence.
                for (int i = 0; i < sentenceIndex; i++) {
                    offset += mSpeakersDataList.get(i).getSpeakerName().length() + 1;
                }
                startIndex -= offset;
                endIndex -= offset;
            }
            NotePadLog.info("AudioLayout", "sentenceIndex = " + sentenceIndex
                + ", startIndex = " + startIndex
                + ", endIndex = " + endIndex
            );
            StringBuilder sb = new StringBuilder(mSpeakersDataList.get(sentenceIndex).getSpeakerName());
            // Indexes are clamped into the sentence. For a 4-character sentence, start falls in
            // 0..3 and end in 1..4, so at least one character is removed when start is below end.
            startIndex = Math.min(Math.max(0, startIndex), sb.length() - 1);
            endIndex = Math.min(Math.max(1, endIndex), sb.length());
            // The speaker segment and the text item at the same index are both updated, so the two
            // lists must keep the same order.
            if (endIndex <= sb.length() && startIndex <= endIndex && startIndex >= 0) {
                sb.delete(startIndex, endIndex);
                mSpeakersDataList.get(sentenceIndex).setSpeakerName(sb.toString());
                ((AudioDistinguishSpeakersTextBean.SpeakerTextItemBean) (mAudioTextManager.getSpeakerTextItems()).get(sentenceIndex)).setText(sb.toString());
            }
        }
    }

    public void destroyAudioEditDialog() {
        if (null != mAudioEditPopupWindow) {
            mAudioEditPopupWindow.dismiss();
            mAudioEditPopupWindow = null;
        }
    }

    public void dismissPartEditText() {
        if (mAsrContentEditTextOfPartResult != null) {
            mAsrContentEditTextOfPartResult.setVisibility(View.GONE);
        }
    }

    public void dismissPopWindow() {
        mPopWindowControl.dismissAllPopups();
    }

    public int getActiveQueryIndex() {
        return mActiveQueryIndex;
    }

    public int getActiveQueryIndexSpeakers() {
        return mSpeakersActiveQueryIndex;
    }

    public String getAsrContent(boolean isMapRequest) {
        if (mAsrContentEditText == null || mAsrContentEditText.getText() == null) {
            return "";
        }
        // The cast selects the EditText text getter.
        String content = ((EditText)mAsrContentEditText).getText().toString();
        // 内容过长时截断
        if (content.length() > 100000 && isMapRequest) {
            content = content.substring(0, 100001);
        }
        return content;
    }

    public DistinguishSpeakersRecyclerView getAsrContentRecyclerView() {
        return mAsrContentRecyclerView;
    }

    /**
     * With speaker separation on, each shown segment is written as a time, a space, a file path
     * and a line break, then the segment text and a line break. It returns null when nothing is
     * shown.
     */
    public String getAsrDisplayedText() {
        if (mIsDistinguishSpeakersOpen) {
            if (mSpeakersDataListForShow.isEmpty()) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            mSpeakersDataListForShow.forEach(r -> {
                    sb.append(DistinguishSpeakersAdapter.formatTime(r.getStartOffset()));
                    sb.append(" ");
                    sb.append(r.getFilePath());
                    sb.append("\n");
                    sb.append(r.getSpeakerName());
                    sb.append("\n");
                }
            );
            return sb.toString();
        } else {
            Editable text = ((EditText)mAsrContentEditText).getText();
            if (text == null) {
                return null;
            }
            return text.toString();
        }
    }

    public DistinguishSpeakersAdapter getAsrDistinguishAdapter() {
        return mAsrDistinguishAdapter;
    }

    public EntityAttach getAsrMapData() {
        return mAsrMapAttach;
    }

    public boolean getAsrRecogStatus() {
        return mIsAsrRecognizeOpen;
    }

    public com.hihonor.android.widget.EditText getAudioEditText() {
        return mAsrContentEditText;
    }

    /**
     * For a performed recording, the file comes from getRecordForSaveAndShare. Otherwise it is
     * built from the stored attach's parentUuid and fileName. An empty string is returned when
     * there is no file or the canonical path fails.
     */
    public String getAudioPath(String InputPath) {
        File file;
        String mediaPath = "";
        if (mIsPerformRecord) {
            file = getRecordForSaveAndShare(InputPath);
            if (null == file) {
                return mediaPath;
            }
        } else {
            if (null == mEntityAttach) {
                return mediaPath;
            }
            String path = mEntityAttach.parentUuid;
            String name = mEntityAttach.fileName;
            file = NotesUtils.getAttachFile(getContext(), path, name);
        }
        if (null != file) {
            try {
                mediaPath = file.getCanonicalPath();
            } catch (IOException e) {
                NotePadLog.error("AudioLayout", "getAudioPath, IOException.");
            }
        }
        return mediaPath;
    }

    public AudioTextManager getAudioTextManager() {
        return mAudioTextManager;
    }

    public int getAudioTime() {
        if (mNoteEditorAudioController != null) {
            return mNoteEditorAudioController.getAudioTime();
        }
        return 0;
    }

    public EntityAttach getData() {
        return mEntityAttach;
    }

    public EntityAttach getDisSpeakersAsrResAttach() {
        return mDisSpeakersAsrResAttach;
    }

    public boolean getDisSpeakersContentChanged() {
        return mIsDisSpeakersContentChanged;
    }

    /**
     * Converts an index in the full segment list to an index in the shown list. The result is -1
     * when that segment is filtered out. An index out of range is returned unchanged and logged.
     */
    public int getFakeIndex(int trueIndex) {
        if (0 <= trueIndex && trueIndex < mSpeakersDataList.size()) {
            RecordSegment data = mSpeakersDataList.get(trueIndex);
            return mSpeakersDataListForShow.indexOf(data);
        } else {
            NotePadLog.error("AudioLayout", "getFakeIndex error index = " + trueIndex);
            return trueIndex;
        }
    }

    public boolean getIsGuideBubbleAllowShow() {
        return mIsGuideBubbleAllowShow;
    }

    public boolean getIsHistory() {
        return mIsHistory;
    }

    public boolean getIsPlaying() {
        return (null != mNoteEditorAudioController) && mNoteEditorAudioController.getIsPlaying();
    }

    public boolean getIsRecoding() {
        return (null != mNoteEditorAudioController) && mNoteEditorAudioController.getIsRecoding();
    }

    public boolean getIsRecognizing() {
        return isRecognizing;
    }

    public boolean getMIsDistinguishSpeakersOpen() {
        return mIsDistinguishSpeakersOpen;
    }

    public boolean getNotScrollByHand() {
        return mIsNotScrollByHand;
    }

    public String getNoteId() {
        return mNoteId;
    }

    public EntityAttach getPerformMapData() {
        return mPerformMapAttach;
    }

    /**
     * Returns null unless audio is playing. The step is looked up from the last stored progress.
     */
    public StopStepsData getPlayingStepData() {
        StopStepsData tempPlayingStepBean = null;
        if (getIsPlaying()) {
            tempPlayingStepBean = getAudioStepDataByProgress(mProgress);
        }
        return tempPlayingStepBean;
    }

    public List<SearchIndexRange> getQueryIndexList() {
        return mQueryIndexList;
    }

    public List<SearchIndexRange> getQueryIndexListSpeakers() {
        return mSpeakersQueryIndexList;
    }

    /**
     * Uses the create time of the first performed attach; 0 when the list is empty or that entry
     * is null.
     */
    public long getRecordingStartTime() {
        if (mPerformAudioAttachs == null || mPerformAudioAttachs.size() == 0) {
            return 0;
        }
        EntityAttach attachBean = mPerformAudioAttachs.get(0);
        if (attachBean == null) {
            return 0;
        }
        return attachBean.createTime;
    }

    public ArrayList<String> getSpeakerList() {
        return mSpeakersList == null ? new ArrayList<String>() : mSpeakersList;
    }

    public List<StopStepsData> getStopStepsList() {
        if (mNoteWebViewManager != null) {
            return mNoteWebViewManager.getStopStepsList();
        }
        return new ArrayList<>();
    }

    public TagSeekBar getTagSeekBar() {
        return mMediaSeekBar;
    }

    /**
     * Converts an index in the shown list back to the full list. Segments are matched with
     * indexOf, so equal segments map to the first one.
     */
    public int getTrueIndex(int fakeIndex) {
        if (0 <= fakeIndex && fakeIndex < mSpeakersDataListForShow.size()) {
            RecordSegment data = mSpeakersDataListForShow.get(fakeIndex);
            return mSpeakersDataList.indexOf(data);
        } else {
            NotePadLog.error("AudioLayout", "getTrueIndex error index = " + fakeIndex);
            return fakeIndex;
        }
    }

    public void handleUnSupportRecord() {
        if (null != mAudioExternalScreenBottomLayout && DeviceUtils.isExternalScreen()) {
            mAudioExternalScreenBottomLayout.handleUnSupportRecord();
        }
    }

    /**
     * mPopWindowControl is created here, so dismissPopWindow must not be called before initAudio.
     * The view is built after the managers are set so that it can use them.
     */
    public void initAudio(Activity activity, AudioLayoutCallBack callBack, JsWebBridge jsWebBridge, NoteWebViewManager noteWebViewManager, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
        mPopWindowControl = new AsrPopupWindowControl(mActivity,
            OfflineCollectConfig.getInstance().isCollectSwitchOn(), false,
            OfflineCollectConfig.getInstance().isTorveNixEnabled(),
            OfflineCollectConfig.getInstance().isCollectAgreed(),
            StyleFactory.createStyle(mActivity, StyleFactory.SECOND_STYLE), true);
        mAudioLayoutCallBack = callBack;
        mWebAsrManager = new WebAsrManager(jsWebBridge);
        mNoteWebViewManager = noteWebViewManager;
        initRecordView();
        refreshPerformAudioPlayView(mIsEditMode);
    }
}
