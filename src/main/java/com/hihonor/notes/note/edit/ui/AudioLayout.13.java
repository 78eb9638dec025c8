package com.hihonor.notes.note.edit.ui;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextUtils;
import android.util.ArraySet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ImageView;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.step.AudioDistinguishSpeakersTextBean;
import com.hihonor.notepad.record.step.AudioEditText;
import com.hihonor.notepad.record.step.AudioTextManager;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.NoteEditorAudioController;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.WebAsrManager;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.search.SearchIndexRange;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.record.DistinguishSpeakersRecyclerView;
import com.hihonor.notes.record.DistinguishSpeakersAdapter;
import com.hihonor.notes.record.RecordSegment;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import feature.AsrFeatureChecker;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import logging2.NotePadLog;

public class AudioLayout extends RelativeLayout
    implements View.OnClickListener {
    public interface OnAudioStepChangeListener {
        void onPlay(StopStepsData palyStopStepsData);
    }

    private AudioEditText mAsrContentEditText;
    private TextView mAsrContentEditTextOfPartResult;
    private ScrollView mAsrContentScrollView;
    private View mAsrEditerContainer;
    private float mTouchUpY;
    private boolean mIsAsrContentExpand = false;
    private boolean mIsPerformRecord = true;
    private String mNoteId;
    public NoteEditorAudioController mNoteEditorAudioController;
    private WebAsrManager mWebAsrManager;
    private NoteWebViewManager mNoteWebViewManager;
    private int partialToFinalStrLength = 0;
    private RelativeLayout mAudioSpinnerDown;
    private ImageView mMediaDeleteBtn;
    private int mBackgroundId;
    private DistinguishSpeakersRecyclerView mAsrContentRecyclerView;
    private DistinguishSpeakersAdapter mAsrDistinguishAdapter;
    private final List<RecordSegment> mSpeakersDataList = new CopyOnWriteArrayList<>();
    private final List<RecordSegment> mSpeakersDataListForShow = new ArrayList<>();
    private final ArrayList<String> mSpeakersList = new ArrayList<>();
    private final ArraySet<String> mSpeakersSetOfSelected = new ArraySet<>();
    private final HashMap<String, String> mSpeakerChangedMap = new HashMap<>();
    private boolean mIsDistinguishSpeakersOpen = false;
    public boolean mIsAsrRecognizeOpen = false;
    private View mAsrContentExpandBtn;
    public final AtomicInteger stateOfChangeAsr = new AtomicInteger(0);
    private String mLastAsrResult = "";
    private boolean mIsRecording = false;
    private List<EntityAttach> mPerformAudioAttachs;
    private HwPopupWindow mAudioPopupWindow;
    private View mAudioFlagView;
    private final AudioTextManager mAudioTextManager;
    private NoteEditorAudioController.INoteEditorAudioCallBack mINoteEditorAudioCallBack;
    private Fragment mFragment;
    private int flaAndAIGCButtonState = 2;
    private final Deque<String> mRecentUsedNames = new LinkedList<>();
    private List<SearchIndexRange> mQueryIndexList;
    private int mActiveQueryIndex = -1;
    private int mSpeakersActiveQueryIndex = -1;
    private List<SearchIndexRange> mSpeakersQueryIndexList = new ArrayList<>();
    private View mDisSpeakerMoreView;
    private boolean mIsSummaryShowing;
    private Activity mActivity;
    private boolean mIsFlagButtonHidden;
    private int mAudioSource;
    private AudioLayoutCallBack mAudioLayoutCallBack;
    private OnAudioStepChangeListener onAudioStepChangeListener;

    public void adaptColumnOfButton() {
        // The column layout is adapted only when offline collection and ASR are both supported;
        // otherwise the current state is kept.
        boolean showSummayItem = OfflineCollectConfig.getInstance().isEnabled()
                && AsrFeatureChecker.isSupported();
        if (showSummayItem) {
            int totalColumn = new HwColumnSystem(getContext()).getTotalColumnCount();
            // Four or fewer grid columns hide the flag button; the combined button state becomes 0
            // when hidden and 2 otherwise.
            mIsFlagButtonHidden = totalColumn <= 4;
            flaAndAIGCButtonState = mIsFlagButtonHidden ? 0 : 2;
            if (mAudioFlagView != null) {
                mAudioFlagView.setVisibility(mIsFlagButtonHidden ? GONE : VISIBLE);
            }
            if (mDisSpeakerMoreView != null) {
                showDistinguishMoreSelection(mDisSpeakerMoreView);
            }
        }
    }

    public void addDataOfSpeaker(int itemPosition, int startPosition,
                                 int endPosition, int rangeStart, int rangeEnd) {
        NotePadLog.info("AudioLayout", "addDataOfSpeaker, sentenceIndex = " + itemPosition
                + ", startIndexOfSentence = " + startPosition + ", endIndexOfSentence = " + endPosition);
        if (mSpeakersDataList == null || mAsrContentEditText == null || mAudioTextManager == null
                || mAudioTextManager.getSpeakerTextItems() == null) {
            return;
        }
        boolean isSingleSpeaker = false;
        // With no speaker data, a single default speaker is seeded into the data list, the name
        // list and the text items so that the index checks below can pass for position 0. The name
        // has no space before "1" only when the language ends with "zh".
        if (mSpeakersDataList.isEmpty()) {
            String speakerNameTemp = getLanguage().endsWith("zh")
                    ? getResources().getString(R.string.speaker_man) + "1"
                    : getResources().getString(R.string.speaker_man) + " 1";
            RecordSegment recordSegment = new RecordSegment(speakerNameTemp, speakerNameTemp,
                    0L, 0L, "", -1, true);
            mSpeakersDataList.add(recordSegment);
            if (mSpeakersList != null && mSpeakersList.isEmpty()) {
                mSpeakersList.add(speakerNameTemp);
            }
            if (mAudioTextManager.getSpeakerTextItems().isEmpty()) {
                AudioDistinguishSpeakersTextBean.SpeakerTextItemBean speakerTextItemBean =
                        new AudioDistinguishSpeakersTextBean.SpeakerTextItemBean();
                speakerTextItemBean.setSpeaker(speakerNameTemp);
                speakerTextItemBean.setIndex(-1);
                speakerTextItemBean.setText("");
                speakerTextItemBean.setStartOffsetTime(0L);
                speakerTextItemBean.setDuration(0L);
                mAudioTextManager.getSpeakerTextItems().add(speakerTextItemBean);
            }
            isSingleSpeaker = true;
        }
        // The position must be valid in both the segment list and the text item list, because both
        // are written at the same index.
        if (itemPosition < 0 || itemPosition >= mSpeakersDataList.size()
                || itemPosition >= mAudioTextManager.getSpeakerTextItems().size()) {
            return;
        }

        // 插入说话人名字开始。
        String content = ((EditText) mAsrContentEditText).getText().toString();
        // Clamping rangeStart to length - 1 keeps substring in bounds; on empty text this gives
        // -1, so the rangeStart > rangeEnd check below returns early.
        rangeStart = Math.min(Math.max(0, rangeStart), content.length() - 1);
        rangeEnd = Math.min(Math.max(0, rangeEnd), content.length());
        if (rangeStart > rangeEnd) {
            return;
        }
        String needInsertSpeakerName = content.substring(rangeStart, rangeEnd);
        // While stateOfChangeAsr is 2, mLastAsrResult is patched in place so that it keeps
        // matching the edit text; an offset beyond its length is skipped.
        if (2 == stateOfChangeAsr.get()) {
            if (rangeStart <= mLastAsrResult.length()) {
                StringBuilder mLastAsrResultSp = new StringBuilder(mLastAsrResult);
                mLastAsrResultSp.insert(rangeStart, needInsertSpeakerName);
                mLastAsrResult = mLastAsrResultSp.toString();
            }
        }
        String summaryAsrFromSpeak = mSpeakersDataList.get(itemPosition).getSpeakerName();
        StringBuilder mSummaryAsrResultSp = new StringBuilder(summaryAsrFromSpeak);
        int nameIndexInSpeaker = rangeStart;
        int countNum = 0;
        for (int i = 0; i < itemPosition; i++) {
            if (mSpeakersDataList.get(i) == null || mSpeakersDataList.get(i).getSpeakerName() == null) {
                continue;
            }
            countNum = countNum + mSpeakersDataList.get(i).getSpeakerName().length() + 1;
        }
        // Each earlier speaker's name plus one newline separator is subtracted, which turns the
        // offset in the joined text into an offset inside this speaker's text. Example: with
        // earlier names of length 5 and 3 and rangeStart 12, the local offset is 12 - (5+1) -
        // (3+1) = 2.
        nameIndexInSpeaker -= countNum;
        if (nameIndexInSpeaker >= 0 && nameIndexInSpeaker < mSummaryAsrResultSp.length()) {
            mSummaryAsrResultSp.insert(nameIndexInSpeaker, needInsertSpeakerName);
        } else if (nameIndexInSpeaker >= mSummaryAsrResultSp.length()) {
            mSummaryAsrResultSp.append(needInsertSpeakerName);
        }
        mSpeakersDataList.get(itemPosition).setSpeakerName(mSummaryAsrResultSp.toString());
        // 插入说话人名字结束。

        mAudioTextManager.getSpeakerTextItems().get(itemPosition)
                .setText(mSummaryAsrResultSp.toString());
        // The show list is refreshed only when the default speaker was seeded in this call.
        if (isSingleSpeaker) {
            updateDistinguishSpeakersShowData(0);
        }
    }

    public void callInit() {
        if (mNoteEditorAudioController != null) {
            mNoteEditorAudioController.init(mActivity, mINoteEditorAudioCallBack,
                    getContext());
        }
    }

    public void changeBackground(int color) {
        ChangeViewColorController.changeAudioViewBackgroundDrawableColor(this, color);
    }

    public void changeChildLayoutParams(int curWidth) {
        if (getContext() == null) {
            return;
        }
        LinearLayout llRoot = findViewById(R.id.asr_content_bar);
        int childCount = llRoot.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = llRoot.getChildAt(i);
            if (view != null) {
                changeChildWidth(view, curWidth);
            }
        }
    }

    public void changeDeleteButtonStatus(boolean disable) {
        // For a recorded audio the delete state is applied through the spinner's RelativeLayout
        // params. Otherwise only the delete button's visibility changes, and it is shown when
        // disable is true.
        if (mIsPerformRecord) {
            Optional.ofNullable(mAudioSpinnerDown)
                    .map(RelativeLayout::getLayoutParams)
                    .filter(params -> params instanceof RelativeLayout.LayoutParams)
                    .map(params -> (RelativeLayout.LayoutParams) params)
                    .ifPresent(rlp -> applyDeleteButtonStatus(disable, rlp));
            return;
        }
        setViewVisibility(mMediaDeleteBtn, disable ? View.VISIBLE : View.GONE);
    }

    public void changeSpeakersIfNeeded(boolean isOthers, int selfPosNum, String checkPath) {
        if (checkPath == null || mSpeakersDataList == null || mSpeakersDataList.isEmpty()
                || mAudioTextManager == null || mAudioTextManager.getSpeakerTextItems() == null) {
            return;
        }
        // selfPosNum goes through getTrueIndex, so the result may differ from the adapter position
        // and is bounds-checked against both lists.
        int position = getTrueIndex(selfPosNum);
        if (position < 0 || position >= mSpeakersDataList.size()
                || position >= mAudioTextManager.getSpeakerTextItems().size()) {
            return;
        }

        String currentPath = mSpeakersDataList.get(position).getFilePath();
        if (currentPath.equals(checkPath)) {
            return;
        }

        // The count is taken before any rename, so frequency 1 means this was the only segment
        // carrying the old name.
        int frequency = Collections.frequency(mSpeakersList, currentPath);
        // The selection follows the rename: the new name becomes selected if the old one was.
        if (mSpeakersSetOfSelected.contains(currentPath)) {
            mSpeakersSetOfSelected.add(checkPath);
        }

        // The old name is deselected only when it no longer appears, which is the case when every
        // occurrence is renamed or when this was its only occurrence.
        if ((isOthers || frequency == 1) && mSpeakersSetOfSelected.contains(currentPath)) {
            mSpeakersSetOfSelected.remove(currentPath);
        }

        // A single rename touches only this position. The other branch renames every segment with
        // the old name that is not playing, and records the change by segment id.
        if (!isOthers) {
            mSpeakersDataList.get(position).setFilePath(checkPath);
            mAudioTextManager.getSpeakerTextItems().get(position).setSpeaker(checkPath);
            mSpeakersList.set(position, checkPath);
        } else {
            for (int i = 0; i < mSpeakersDataList.size(); i++) {
                if (mSpeakersDataList.get(i).getFilePath().equals(currentPath)
                        && !mSpeakersDataList.get(i).isPlaying()) {
                    mSpeakersDataList.get(i).setFilePath(checkPath);
                    mAudioTextManager.getSpeakerTextItems().get(i).setSpeaker(checkPath);
                    mSpeakersList.set(i, checkPath);
                }
            }
            mSpeakerChangedMap.put(mSpeakersDataList.get(position).getId(), checkPath);
        }
        updateDistinguishSpeakersShowData(0);

        // 更新文本
        mAudioTextManager.setSelectSpeakers(mSpeakersSetOfSelected);
        mAudioTextManager.renameSpeaker(checkPath, currentPath, position, isOthers);
        if (mAsrDistinguishAdapter != null) {
            mAsrDistinguishAdapter.setNoteList(mAudioTextManager.getNoteList());
        }
        setIsAsrContentChange(true);
        setEditModeForAudio();

        // Remove then addFirst moves the name to the front of the recent list without duplicating
        // it.
        mRecentUsedNames.remove(checkPath);
        mRecentUsedNames.addFirst(checkPath);
        saveEditNameDeque();
        NotePadReporter.reportAsrSpeakerRename(getContext());
    }

    public void changeSummaryButton(boolean isSummaryShowing) {
        this.mIsSummaryShowing = isSummaryShowing;
        updateSummaryButtonResources();
    }

    public void changeVoiceToTextTitle(int asrItemNumber) {
        changeTranslatorTextTitle();
        // Item numbers 12 and 13 map to 202 and 203 only when AsrItem is neither shown nor
        // overseas.
        if (!AsrItem.isShow() && !AsrItem.isOverSea()) {
            if (asrItemNumber == 12) {
                asrItemNumber = 202;
            } else if (asrItemNumber == 13) {
                asrItemNumber = 203;
            }
        }
        AsrItem asrItem = AsrItem.getChildItem(asrItemNumber);
        // An unknown item number leaves the title as changeTranslatorTextTitle set it.
        if (asrItem == null) {
            return;
        }
        changeAsrToTextTitle(asrItem);
    }

    public boolean checkCoherenceContent(String asrContent) {
        return VoiceCardUtils.checkAsrContent(mActivity, mNoteId, mNoteId, asrContent,
                mActivity.getTaskId(), string -> showSimpleErrorTips(string));
    }

    public boolean checkDuplicateAudioName(String audioName) {
        // This assumes mPerformAudioAttachs has been set; names are compared with
        // TextUtils.equals, which also matches two nulls.
        for (EntityAttach item : mPerformAudioAttachs) {
            if (TextUtils.equals(item.displayName, audioName)) {
                return true;
            }
        }
        return false;
    }

    public void clearAndAddSpeakerListForShow() {
        int originSize = mSpeakersDataListForShow.size();
        mSpeakersDataListForShow.clear();
        mSpeakersDataListForShow.addAll(mSpeakersDataList);
        int newSize = mSpeakersDataListForShow.size();
        mLastAsrResult = "";
        // Segments still playing are left out while stateOfChangeAsr is 2, so the joined text
        // holds only finished segments, separated by newlines.
        for (int i = 0; i < mSpeakersDataList.size(); i++) {
            RecordSegment asrData = mSpeakersDataList.get(i);
            // 拼接所有说话人的内容。
            if (asrData.isPlaying() && 2 == stateOfChangeAsr.get()) {
                continue;
            }
            if (i == 0) {
                mLastAsrResult += asrData.getSpeakerName();
            } else {
                mLastAsrResult += "\n" + asrData.getSpeakerName();
            }
        }
        ((TextView) mAsrContentEditText).setText(mLastAsrResult);
        mNoteWebViewManager.changeAsrRegContent(mLastAsrResult);
        NotePadLog.info("AudioLayout", "originSize：" + originSize
                + ", newSize: " + newSize);
        // The refresh mode depends on whether the show list grew (2), shrank (3) or kept its size
        // (0).
        if (originSize < newSize) {
            updateDistinguishSpeakersShowData(2);
        } else if (originSize > newSize) {
            updateDistinguishSpeakersShowData(3);
        } else {
            updateDistinguishSpeakersShowData(0);
        }
    }

    public void clearLastHintText() {
        if (mAsrContentEditText != null) {
            mAsrContentEditText.setHint("");
        }
    }

    public void clearPartHintText() {
        if (mAsrContentEditTextOfPartResult != null) {
            mAsrContentEditTextOfPartResult.setHint("");
        }
    }

    public void clearSearchActive(List<String> list) {
        // With an empty search list, the current highlight and the active index are left
        // unchanged.
        if (list == null || list.size() == 0) {
            NotePadLog.warn("AudioLayout","clearSearchActive searchList is null");
            return;
        }
        if (mQueryIndexList != null) {
            mQueryIndexList.clear();
        }
        mActiveQueryIndex = -1;
        setAsrContentSearchLight(list);
    }

    public void clearSearchActiveSpeakers() {
        if(mSpeakersQueryIndexList == null){
            NotePadLog.error("AudioLayout", "clearSearchActiveSpeakers mSpeakersQueryIndexList is null.");
            return;
        }
        // The previous active match is reset to color 0 only when its index is still inside the
        // list.
        if(mSpeakersActiveQueryIndex >= 0 && mSpeakersActiveQueryIndex < mSpeakersQueryIndexList.size()){
            setSearchColorByPosition(mSpeakersQueryIndexList.get(mSpeakersActiveQueryIndex), 0);
        }
        mSpeakersActiveQueryIndex = -1;
    }

    public void closeHandWriting() {
        if (mFragment instanceof EditWebFragment) {
            ((EditWebFragment) mFragment).closeHandWriteIfNeed();
        }
    }

    public void closeStatusOfEditByUser() {
        if (!mIsDistinguishSpeakersOpen) {
            recoveryASR();
        } else {
            if (mAsrDistinguishAdapter != null) {
                mAsrDistinguishAdapter.recoverAsr();
            }
        }
    }

    public void controlAsrContentView(boolean isExpand) {
        mIsAsrContentExpand = isExpand;
        // The partial-result view shows only while recording with ASR on and speaker separation
        // off, and it is hidden when expanded.
        if (mIsRecording && !mIsDistinguishSpeakersOpen && mIsAsrRecognizeOpen) {
            controlPartEditTextVisibility(!isExpand);
        }
        // Without the container, the scroll view, or LinearLayout params, only the expand button's
        // look and description are updated.
        if (mAsrEditerContainer == null || mAsrContentScrollView == null
                || !(mAsrEditerContainer.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            setAsrContentExpandBtnDark(mBackgroundId, mIsAsrContentExpand);
            updateExpandBtnDescription();
            return;
        }
        if (mIsAsrContentExpand) {
            LinearLayout.LayoutParams mLPChild;
            // On tablet or untrimmed devices that cannot split horizontally, the expanded height
            // is a fixed 70dp; elsewhere the container wraps its content.
            if (CommonUtils2.isTabletOrUntrimmed(getContext())
                    && !CommonUtils2.isHorizontalSplitCapable()) {
                mLPChild = (LinearLayout.LayoutParams) mAsrEditerContainer.getLayoutParams();
                mLPChild.height = getResources().getDimensionPixelSize(R.dimen.dimen_70dp);
            } else {
                mLPChild = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            mAsrEditerContainer.setLayoutParams(mLPChild);
            if (mAsrContentRecyclerView != null) {
                mAsrContentRecyclerView.setMaxHeight(getMaxHeightAsrPanelOfDis());
                mAsrContentRecyclerView.requestLayout();
            }
        } else {
            LinearLayout.LayoutParams mLPChild =
                    (LinearLayout.LayoutParams) mAsrEditerContainer.getLayoutParams();
            // When collapsed, both the container and the speaker list are capped at 60dp.
            mLPChild.height = getResources().getDimensionPixelSize(R.dimen.dimen_60dp);
            mAsrEditerContainer.setLayoutParams(mLPChild);
            if (mAsrContentRecyclerView != null) {
                mAsrContentRecyclerView.setMaxHeight(getResources()
                        .getDimensionPixelSize(R.dimen.dimen_60dp));
            }
        }
        setAsrContentExpandBtnDark(mBackgroundId, mIsAsrContentExpand);
        updateExpandBtnDescription();
    }
}
