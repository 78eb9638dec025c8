package com.hihonor.notes.note.edit.ui;
import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.ArraySet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.step.AudioEditText;
import com.hihonor.notes.note.edit.NoteEditorAudioController;
import com.hihonor.notes.note.edit.search.SearchIndexRange;
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;
import com.hihonor.notes.record.DistinguishSpeakersAdapter;
import com.hihonor.notes.record.RecordSegment;
import app.notes.util.WavMerger;
import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioLayout extends RelativeLayout implements View.OnClickListener {
    private AudioEditText mAsrContentEditText;
    private ScrollView mAsrContentScrollView;
    private View mAsrContentView;
    private DistinguishSpeakersAdapter mAsrDistinguishAdapter;
    private View mAsrEditerContainer;
    private AudioLayoutCallBack mAudioLayoutCallBack;
    private HwPopupWindow mAudioPopupWindow;
    private View mAudioViewContainer;
    private boolean mIsContentEditTextScrolling;
    public NoteEditorAudioController mNoteEditorAudioController;
    private String mNoteId;
    private View.OnLayoutChangeListener mPlayViewChangeListener;
    private List<SearchIndexRange> mQueryIndexList;
    private RelativeLayout mRecordLayout;
    private boolean mIsRecording = false;
    private boolean mIsPerformRecord = true;
    private boolean isPlayInterruptedByPhone = false;
    private boolean isRecordInterruptedByPhone = false;
    private int mActiveQueryIndex = -1;
    private int mSpeakersActiveQueryIndex = -1;
    private List<SearchIndexRange> mSpeakersQueryIndexList = new ArrayList();

    /**
     * A missing edit text counts as empty.
     */
    public boolean isAsrContentEmpty() {
        AudioEditText audioEditText = this.mAsrContentEditText;
        return audioEditText == null || TextUtils.isEmpty(audioEditText.getText().toString());
    }

    public boolean isAsrContentViewFocus() {
        View view = this.mAsrContentView;
        if (view != null) {
            return view.hasFocus();
        }
        return false;
    }

    public boolean isContentVisible() {
        // Content is shown only when the record layout is VISIBLE (0) and no recording is being
        // performed.
        return this.mRecordLayout.getVisibility() == 0 && !this.mIsPerformRecord;
    }

    public boolean isRecording() {
        return this.mIsRecording;
    }

    private Activity mActivity;
    private final List<RecordSegment> mSpeakersDataList = new CopyOnWriteArrayList();
    private final ArraySet<String> mSpeakersSetOfSelected = new ArraySet<>();
    public boolean mIsAsrRecognizeOpen = false;
    private boolean mIsAsrContentExpand = false;
    private NoteEditorAudioController.INoteEditorAudioCallBack mINoteEditorAudioCallBack = null;

    public void initAudioPopupWindow() {
        LayoutInflater from = LayoutInflater.from(getContext());
        View inflate = from.inflate(R.layout.record_popwin_layout, null, false);
        // -2 is WRAP_CONTENT for both sizes. The popup is focusable so that outside touches
        // dismiss it.
        this.mAudioPopupWindow = new HwPopupWindow(inflate, -2, -2, true);
        this.mAudioPopupWindow.setAnimationStyle(R.anim.anim_pop);
        this.mAudioPopupWindow.setTouchable(true);
        // Returning false lets every touch reach the popup's own views.
        this.mAudioPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.delete_relativelayout);
        LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.save_relativelayout);
        LinearLayout linearLayout3 = (LinearLayout) inflate.findViewById(R.id.share_relativelayout);
        setOnClickDelete(linearLayout);
        setOnClickSave(linearLayout2);
        setOnClickShare(linearLayout3);
    }

    public void initRecordView() {
        NoteEditorAudioController noteEditorAudioController = this.mNoteEditorAudioController;
        if (noteEditorAudioController != null) {
            noteEditorAudioController.initRecordView(this.mActivity, this.mINoteEditorAudioCallBack, getContext());
        }
    }

    public boolean isHasFocus() {
        if (this.mAsrDistinguishAdapter == null) {
            NotePadLog.error("AudioLayout", "mAsrDistinguishAdapter is null");
            return false;
        }
        return this.mAsrDistinguishAdapter.hasFocusedPosition();
    }

    public boolean isPortraitMode() {
        // The view's own context is preferred when it is an Activity. mActivity is only a
        // fallback.
        Activity activity = this.mActivity;
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }
        // Counted as portrait: a portrait screen, an unfolded device in split portrait, a folded
        // device not in landscape, or a non-tablet, non-foldable phone not in landscape.
        return CommonUtils2.isPortraitScreen(activity) || (CommonUtils2.isFoldStateActive() && CommonUtils2.isHorizontalSplitCapable() && CommonUtils2.isSplitScreenPortrait(activity) && !CommonUtils2.isLandscapeScreen(activity)) || ((CommonUtils2.isFoldStateActive() && !CommonUtils2.isHorizontalSplitCapable() && !CommonUtils2.isLandscapeScreen(activity)) || (!CommonUtils2.isTabletDevice() && !CommonUtils2.isFoldStateActive() && !CommonUtils2.isLandscapeScreen(activity)));
    }

    public boolean isSpeakerAllowedShow(String speaker) {
        return this.mSpeakersSetOfSelected.contains(speaker);
    }

    public boolean isSyncNeedUpdate(int startWordIndexBefore, int endWordIndexBefore, int startWordIndexAfter, int endWordIndexAfter, int position) {
        if (this.mSpeakersDataList == null) {
            return false;
        }
        // An out-of-range position means there is no segment to compare, so no sync is requested.
        if (position < 0 || position >= this.mSpeakersDataList.size()) {
            return false;
        }
        int wordCountBefore = endWordIndexBefore - startWordIndexBefore;
        int wordCountAfter = endWordIndexAfter - startWordIndexAfter;
        if (wordCountBefore != wordCountAfter) {
            return true;
        }
        // Both ranges span the same number of words, so only a change in the text itself can
        // require a sync.
        String contentText = this.mAsrContentEditText.getText().toString();
        int startIndexBefore = Math.max(0, startWordIndexBefore);
        // The start is clamped into [0, length-1] and the end into [0, length]. With a 10-char
        // text, start 12 becomes 9 and end 15 becomes 10, so one char is compared rather than
        // throwing.
        int endIndexBefore = Math.min(startIndexBefore, contentText.length() - 1);
        // The end of the "before" range is taken from endWordIndexBefore, not from the after
        // indices.
        int startIndexAfter = Math.max(0, endWordIndexBefore);
        int i = Math.min(startIndexAfter, contentText.length());
        // An empty or inverted range is reported as no change rather than being passed to
        // substring, which would throw.
        if (endIndexBefore >= i) {
            return false;
        }
        String sentence = contentText.substring(endIndexBefore, i);
        String preDrawText = this.mSpeakersDataList.get(position).getSpeakerName();
        // The same clamping is applied to the speaker name of the segment at position, using the
        // "after" indices.
        int startIndexBefore2 = Math.max(0, startWordIndexAfter);
        int endIndexBefore2 = Math.min(startIndexBefore2, preDrawText.length() - 1);
        int startIndexAfter2 = Math.max(0, endWordIndexAfter);
        int i2 = Math.min(startIndexAfter2, preDrawText.length());
        if (endIndexBefore2 >= i2) {
            return false;
        }
        String prepSentence = preDrawText.substring(endIndexBefore2, i2);
        // The result is true only when both clamped slices are non-empty and differ.
        return !sentence.equals(prepSentence);
    }

    /**
     * Returns the path of one merged wav for a group of segment files. It merges only when no
     * non-empty merged file exists yet.
     */
    public String mergeSameGroupRecordAudioFile(ArrayList<File> audioFileList, int offset) {
        NotePadLog.info("AudioLayout", "mergeSameGroupRecordAudioFile begin file size:" + audioFileList.size());
        String tempMergedFilePath = "";
        // The target name depends on the note id and offset, so a second call with the same group
        // reuses the file merged earlier.
        File target = WaveRecorder.createMergedSameFile(getContext(), this.mNoteId, offset);
        try {
            tempMergedFilePath = target.getCanonicalPath();
        } catch (IOException e) {
            NotePadLog.error("AudioLayout", "mergeSameGroupRecordAudioFile, IOException.");
        }
        // A missing or zero-length target is treated as not yet merged. Any empty leftover is
        // deleted before the wav files are joined again.
        if (target.length() <= 0) {
            FileUtils2.deleteFileQuietly(target);
            String tempMergedFilePathSame = WavMerger.joinWavFile(getContext(), audioFileList, this.mNoteId, false);
            if (!TextUtils.isEmpty(tempMergedFilePathSame)) {
                File sameFile = new File(tempMergedFilePathSame);
                if (sameFile.exists()) {
                    // The returned path is the target's canonical path whether or not this rename
                    // succeeds. Callers get "" only when resolving the path threw.
                    sameFile.renameTo(target);
                }
            }
        }
        return tempMergedFilePath;
    }

    public void moveSearchTextActive(List<String> searchList, boolean isUp, int moveFlag) {
        if (TextUtils.isEmpty(this.mAsrContentEditText.getText()) || CollectionUtils.isEmpty(this.mQueryIndexList)) {
            NotePadLog.error("AudioLayout", "moveSearchTextActive text or mQueryIndexList is empty.");
        } else if (searchList == null || searchList.size() == 0) {
            NotePadLog.error("AudioLayout", "moveSearchTextActive searchList is empty.");
        } else {
            NotePadLog.info("AudioLayout", "moveSearchTextActive mActiveQueryIndex: " + this.mActiveQueryIndex + " up: " + isUp + " moveFlag: " + moveFlag + " mQueryIndexList size: " + this.mQueryIndexList.size());
            String text = this.mAsrContentEditText.getText().toString();
            // moveFlag 2 keeps the current match, 0 jumps to the first, -1 jumps to the last, and
            // any other value steps up or down by isUp.
            if (moveFlag == 2) {
                // keep the current active index
            } else if (moveFlag == 0) {
                this.mActiveQueryIndex = 0;
            } else if (moveFlag == -1) {
                this.mActiveQueryIndex = this.mQueryIndexList.size() - 1;
            } else if (isUp) {
                this.mActiveQueryIndex--;
            } else {
                this.mActiveQueryIndex++;
            }
            NotePadLog.info("AudioLayout", "moveSearchTextActive after: " + this.mActiveQueryIndex);
            int i = this.mActiveQueryIndex;
            // Stepping past either end resets the active index to -1 and leaves the highlighting
            // unchanged. The next downward step then restarts at 0.
            if (i < 0 || i >= this.mQueryIndexList.size()) {
                this.mActiveQueryIndex = -1;
                return;
            }
            SearchIndexRange currentSearchResultIndexRange = this.mQueryIndexList.get(this.mActiveQueryIndex);
            int highLightColor = getContext().getColor(R.color.magic_text_highlight_notepad);
            int activeHighLightColor = getContext().getColor(R.color.notepad_high_bright_color);
            // The range list is cleared and refilled by highlightSearchMatches from the same text.
            // The active range must be read before this clear.
            this.mQueryIndexList.clear();
            SpannableString spannableString = new SpannableString(text);
            NotesUtils.highlightSearchMatches(spannableString, text, searchList, activeHighLightColor, currentSearchResultIndexRange, highLightColor, -1, this.mQueryIndexList);
            // Replacing the text with a new span string redraws all matches, with the active one
            // in the brighter color.
            this.mAsrContentEditText.setText(spannableString);
        }
    }

    public void moveSearchTextActiveSpeakers(List<String> searchList, boolean isUp, int moveFlag) {
        if (CollectionUtils.isEmpty(this.mSpeakersQueryIndexList) || CollectionUtils.isEmpty(searchList)) {
            NotePadLog.error("AudioLayout", "moveSearchTextActiveSpeakers mSpeakersQueryIndexList or searchList is null.");
            return;
        }
        NotePadLog.info("AudioLayout", "moveSearchTextActiveSpeakers mSpeakersActiveQueryIndex: " + this.mSpeakersActiveQueryIndex + " up: " + isUp + " moveFlag: " + moveFlag + " mSpeakersQueryIndexList size: " + this.mSpeakersQueryIndexList.size());
        int previousActive = this.mSpeakersActiveQueryIndex;
        if (moveFlag == 2) {
            // keep the current active index
        } else if (moveFlag == 0) {
            this.mSpeakersActiveQueryIndex = 0;
        } else if (moveFlag == -1) {
            this.mSpeakersActiveQueryIndex = this.mSpeakersQueryIndexList.size() - 1;
        } else if (isUp) {
            this.mSpeakersActiveQueryIndex--;
        } else {
            this.mSpeakersActiveQueryIndex++;
        }
        NotePadLog.info("AudioLayout", "moveSearchTextActiveSpeakers after mSpeakersActiveQueryIndex: " + this.mSpeakersActiveQueryIndex);
        int i = this.mSpeakersActiveQueryIndex;
        if (i < 0 || i >= this.mSpeakersQueryIndexList.size()) {
            this.mSpeakersActiveQueryIndex = -1;
            return;
        }
        SearchIndexRange currentActiveIndex = this.mSpeakersQueryIndexList.get(this.mSpeakersActiveQueryIndex);
        int currentActivePosition = currentActiveIndex.getRecyclerViewItemPosition();
        // The previous match is only un-highlighted when it sits in a different adapter item.
        // Within the same item, painting the new active match already recolors it.
        if (previousActive >= 0 && previousActive < this.mSpeakersQueryIndexList.size()) {
            SearchIndexRange previousActiveIndex = this.mSpeakersQueryIndexList.get(previousActive);
            if (currentActivePosition != previousActiveIndex.getRecyclerViewItemPosition()) {
                // 0 paints the normal match color and 1 paints the active color, by the position
                // stored in the range.
                setSearchColorByPosition(previousActiveIndex, 0);
            }
        }
        setSearchColorByPosition(currentActiveIndex, 1);
    }

    public void notifyAsrDistinguishDataSetChanged() {
        DistinguishSpeakersAdapter distinguishSpeakersAdapter = this.mAsrDistinguishAdapter;
        if (distinguishSpeakersAdapter != null) {
            distinguishSpeakersAdapter.notifyDataSetChanged();
        }
    }

    public void onAsrContentScrollViewGlobalLayout() {
        int scrollViewBottom;
        // This is skipped before the scroll view has been measured or while the edit text is GONE
        // (8), because the height maths needs real sizes.
        if (this.mAsrContentScrollView == null || this.mAsrContentScrollView.getHeight() == 0 || this.mAsrContentEditText == null || this.mAsrContentEditText.getVisibility() == 8) {
            return;
        }
        int maxHeightOfAsrPanel = getMaxHeightAsrPanelOfUnDis();
        int[] location = {0, 0};
        getLocationInWindow(location);
        int keyboardHeight = CommonUtils2.getDisplayHeight(getContext());
        if (this.mAudioLayoutCallBack != null) {
            scrollViewBottom = this.mAudioLayoutCallBack.getScrollViewBottom();
        } else {
            scrollViewBottom = keyboardHeight;
        }
        // 174dp is kept free below the panel. The space left between this view's top and the
        // scroll view bottom caps the ASR panel height.
        int reserveHeightByBottomNavBar = (scrollViewBottom - location[1]) - CommonUtils2.dp2px(getContext(), 174.0f);
        // The cap is not applied in multi-window mode or when that space is not positive.
        if (reserveHeightByBottomNavBar > 0 && !CommonUtils2.isMultiWindowState()) {
            maxHeightOfAsrPanel = Math.min(reserveHeightByBottomNavBar, maxHeightOfAsrPanel);
        }
        boolean resizeScrollView = false;
        // The panel is resized only while expanded and when its height differs from the target.
        // Growing is limited to the edit text's own height so it never exceeds its content.
        if (this.mIsAsrContentExpand && maxHeightOfAsrPanel > 0 && this.mAsrContentScrollView.getHeight() != maxHeightOfAsrPanel) {
            if (this.mAsrContentScrollView.getHeight() < maxHeightOfAsrPanel) {
                if (this.mAsrContentEditText.getHeight() != this.mAsrContentScrollView.getHeight()) {
                    maxHeightOfAsrPanel = Math.min(this.mAsrContentEditText.getHeight(), maxHeightOfAsrPanel);
                    resizeScrollView = true;
                }
            } else {
                resizeScrollView = true;
            }
        }
        if (resizeScrollView && (this.mAsrContentScrollView.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mAsrContentScrollView.getLayoutParams();
            if (layoutParams.height != maxHeightOfAsrPanel) {
                // On large screens without horizontal split, the expanded height is fixed at 70dp
                // instead of the computed value.
                if (CommonUtils2.isLargeScreenDevice(getContext()) && !CommonUtils2.isHorizontalSplitCapable() && this.mAsrEditerContainer != null && this.mIsAsrContentExpand && getResources() != null) {
                    maxHeightOfAsrPanel = getResources().getDimensionPixelSize(R.dimen.dimen_70dp);
                }
                layoutParams.height = maxHeightOfAsrPanel;
                this.mAsrContentScrollView.setLayoutParams(layoutParams);
            }
        }
        // While recording with recognition on, the panel follows new text to the bottom, unless
        // the user is scrolling it by hand.
        if (this.mIsRecording && this.mIsAsrRecognizeOpen && this.mAsrContentScrollView != null && !this.mIsContentEditTextScrolling) {
            setNotScrollByHand(true);
            scrollToBottom(this.mAsrContentScrollView, this.mAsrContentEditText);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The popup is rebuilt on every attach, so any earlier instance is replaced.
        initAudioPopupWindow();
        if (this.mAudioViewContainer == null) {
            return;
        }
        NotePadLog.info("AudioLayout", "mAudioViewContainer add layout changed Listener.");
        // The listener is kept in a field so the same instance can later be removed from the
        // container.
        this.mPlayViewChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            onPlayViewLayoutChange(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        };
        this.mAudioViewContainer.addOnLayoutChangeListener(this.mPlayViewChangeListener);
    }

    public void onAudioLayoutChange(boolean inSearchState) {
        updateRecordLayout(inSearchState);
        updateRecordStopLayout(inSearchState);
        updateRecordTimeLayout(inSearchState);
        updateWaveLayout(inSearchState);
        updateSpinnerDown(inSearchState);
        updateSeekBarLayout(inSearchState);
        updateMultiplyPlaybackLayout(inSearchState);
        updateSpinnerLayout(inSearchState);
        updatePlayTimeLayout(inSearchState);
        updatePauseLayout(inSearchState);
        updateDividerLayout(inSearchState);
        updateAudioStartLayout(inSearchState);
        updateLongPressView(inSearchState);
        updateAudioLayout(inSearchState);
        updateAudioViewContainer(inSearchState);
        updateAsrContentEditText(inSearchState);
    }

    public void onCallStateChanged(int state) {
        NotePadLog.info("AudioLayout", "onCallStateChanged : " + state + "isRecording:" + this.mIsRecording + " IsPlaying:" + getIsPlaying());
        // State 2 is an active call, which stops a recording or pauses playback and marks which
        // one was interrupted. State 0 is idle, which resumes only that one.
        if (state == 2) {
            if (this.mIsRecording && this.mAudioLayoutCallBack != null) {
                this.mAudioLayoutCallBack.controlPerformRecording(false, false);
                this.isRecordInterruptedByPhone = true;
                ToastUtil.getInstance().showRecordingBusyToast(getContext());
                NotePadLog.info("AudioLayout", "onCallStateChanged stop recording.");
            } else if (getIsPlaying()) {
                pauseMediaPlay();
                this.isPlayInterruptedByPhone = true;
                NotePadLog.info("AudioLayout", "onCallStateChanged pause media play.");
            }
        } else if (state == 0) {
            if (this.isPlayInterruptedByPhone) {
                startMediaPlay();
                NotePadLog.info("AudioLayout", "onCallStateChanged restart media play.");
            } else if (this.isRecordInterruptedByPhone && this.mAudioLayoutCallBack != null && isCanStarRecordAfterCall()) {
                NotePadLog.info("AudioLayout", "onCallStateChanged restart record if get MIC Permission");
                this.mAudioLayoutCallBack.controlPerformRecording(true, false);
            }
            // Both flags are cleared on idle even when nothing resumed, so a later call starts
            // from a clean state.
            this.isPlayInterruptedByPhone = false;
            this.isRecordInterruptedByPhone = false;
        }
    }
}
