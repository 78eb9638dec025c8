package com.hihonor.notes.note.edit.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.view.inputmethod.InputMethodManagerEx;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrMoreStatus;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.step.AudioDistinguishSpeakersTextBean;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notepad.record.step.TagSeekBar;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.background.ChangeTextColorController;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.quicknote.soundrecorder.QuickNoteSoundRecorder;
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.phone.hwhorizontalscrollview.widget.HwHorizontalScrollView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import logging2.NotePadLog;
import feature.AsrFeatureChecker;
import textutils.LanguageUtils;
import app.asr.agent.AsrAgent;

public class AudioLayout extends RelativeLayout implements View.OnClickListener {

    private Activity mActivity;

    private TextView mAsrContentEditTextOfPartResult;

    private View mAsrContentSwitchBtn;

    private AudioExternalScreenBottomLayout mAudioExternalScreenBottomLayout;

    private View mAudioViewContainer;

    private int mBackgroundId;

    private Fragment mFragment;

    private int mInputMethodHeight;

    private InputMethodManager mInputMethodManager;

    private View mMediaPlayerView;

    private String mNoteId;

    private NoteWebViewManager mNoteWebViewManager;

    private List<EntityAttach> mPerformAudioAttachs;

    private View mPlayAudioView;

    private HwImageButton mSpinnerButton;

    private int mStartTrackingProgress;

    private StopStepsData mStopStepsData;

    private float mTouchDownY;

    private float mTouchUpY;

    private int lastOffset = 0;

    public final AtomicInteger stateOfChangeAsr = new AtomicInteger(0);

    private Deque<SpeechRecognizerResult> asrResultDeque = new LinkedList<>();

    private boolean mIsDistinguishSpeakersOpen = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public boolean mIsAsrRecognizeOpen = false;
    private boolean mIsRecording = false;
    private int mPreviousPlayAudioDuration = 0;
    private int mPreviousRecordAudioDuration = 0;

    private boolean mIsHistory = false;

    private boolean mIsAddFlagBtnEnable = true;

    private int mActiveQueryIndex = -1;

    private int mSpeakersActiveQueryIndex = -1;

    private int mAudioSource;

    /**
     * Retargets every touch on the player view to the seek bar so the whole row works as a drag
     * area, not just the thin bar.
     */
    private void expandSeekBarHotSpot() {
        if (mMediaPlayerView == null) {
            return;
        }
        mMediaPlayerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TagSeekBar seekBar = AudioLayout.accessTagSeekBar(AudioLayout.this);
                if (seekBar == null) {
                    return false;
                }
                // Blocks the outer scroll view for the whole gesture and frees it again only on
                // ACTION_UP or ACTION_CANCEL, so a drag on the bar is not taken over as a scroll.
                if (AudioLayout.accessAudioLayoutCallBack(AudioLayout.this) != null) {
                    AudioLayout.accessAudioLayoutCallBack(AudioLayout.this)
                            .disableScrollViewTouch(event.getAction() != MotionEvent.ACTION_UP &&
                            event.getAction() != MotionEvent.ACTION_CANCEL);
                }
                Rect seekBarRect = new Rect();
                AudioLayout.accessTagSeekBar(AudioLayout.this).getHitRect(seekBarRect);
                // The Y is pinned to the bar's vertical middle so a touch anywhere above or below
                // still counts as a hit on the bar.
                float middle = seekBarRect.top + seekBarRect.height() / 2f;
                float mEventX = event.getX() - seekBarRect.left;
                // X is made relative to the bar and clamped to [0, width]; a touch left of the bar
                // seeks to the start and one right of it seeks to the end.
                if (mEventX < 0) {
                    mEventX = 0;
                } else if (mEventX > seekBarRect.width()) {
                    mEventX = seekBarRect.width();
                }
                MotionEvent event2 = MotionEvent.obtain(event.getDownTime(),
                        event.getEventTime(), event.getAction(), mEventX,
                        middle, event.getMetaState());
                boolean res = AudioLayout.accessTagSeekBar(AudioLayout.this).onTouchEvent(event2);
                // The event from MotionEvent.obtain belongs to this method and must be recycled
                // after dispatch, or it leaks from the event pool.
                event2.recycle();
                return res;
            }
        });

    }

    /**
     * Builds speaker then text on separate lines for each entry, joined by newlines, e.g.
     * "A\nhi\nB\nok". Returns an empty string for a null bean or no entries.
     */
    private String extractAsrWithSpeakerText(AudioDistinguishSpeakersTextBean textBean) {
        if (textBean == null) {
            return "";
        }
        List<AudioDistinguishSpeakersTextBean.AudioDistinguishSpeakersContentBean> contentBeans =
                textBean.getSpeakerContents();
        if (contentBeans.isEmpty()) {
            return "";
        }
        return contentBeans.stream()
                .map(contentBean -> contentBean.getSpeaker() + "\n" + contentBean.getText())
                .collect(Collectors.joining("\n"));
    }

    static View accessPlayAudioView(AudioLayout layout) {
        return layout.mPlayAudioView;
    }

    static void accessSetStartTrackingProgress(AudioLayout layout, int mStartTrackingProgress) {
        layout.mStartTrackingProgress = mStartTrackingProgress;
    }

    static void accessShareAudioFile(AudioLayout layout) {
        layout.shareAudioFile();
    }

    static int accessPreviousPlayAudioDuration(AudioLayout layout) {
        return layout.mPreviousPlayAudioDuration;
    }

    static void accessSetTouchDownY(AudioLayout layout, float mTouchDownY) {
        layout.mTouchDownY = mTouchDownY;
    }

    static void accessShowPartHintText(AudioLayout layout) {
        layout.showPartHintText();
    }

    private void generateAiCoherence() {
        NotePadLog.info("AudioLayout", "generateAiCoherence start.");
        if (mFragment == null || getAudioTime() == 0) {
            return;
        }
        String mAsrContentBeforeDistinguish = getAsrContent(true);
        if (checkCoherenceContent(mAsrContentBeforeDistinguish)) {
            setLatestCoherenceBean();
            KeyBoardUtils.hideKeyboardAndRun(mActivity, mHandler, ifShow -> onGenerateAiCoherenceCallback(ifShow));
        }
    }

    private void generateAiSummary(View view) {
        KeyBoardUtils.hideKeyboardAndRun(mActivity, mHandler, ifShow -> onGenerateAiSummaryCallback(ifShow));
    }

    private AsrMoreStatus getAsrMoreStatus() {
        // 是否显示送字按钮
        boolean sendLetterBtnFlag = !isRecording() && isNotEmpty(getAsrDisplayedText());
        boolean isRecording = isRecording();
        boolean isPhoneCallState = CommonUtils2.isCallRecordSupported()
                && QuickNoteSoundRecorder.getInstance().isSystemRecordingSupported();
        // While recording, the source chosen when recording began is reported instead of the
        // current setting, so a settings change does not show up mid recording.
        int audioSource = isRecording ? mAudioSource : SettingsUtils.getRecordAudioSource();
        AsrMoreStatus asrMoreStatus = new AsrMoreStatus(isPhoneCallState, audioSource, sendLetterBtnFlag,
                AsrFeatureChecker.isSupported());
        asrMoreStatus.setRecording(isRecording);
        asrMoreStatus.setIsAddFlagBtnEnable(mIsAddFlagBtnEnable);
        return asrMoreStatus;
    }

    private String getAudioDisplayNameByProgress(int progress) {
        return Optional.ofNullable(getAudioStepDataByProgress(progress)).map(StopStepsData::getFilePath).orElse("");
    }

    /**
     * Expects the stop steps to be sorted by ascending getMode. It returns the last step whose
     * mode is not above the progress, and null when the progress lies before the first step.
     */
    private StopStepsData getAudioStepDataByProgress(int progress) {
        StopStepsData curStepData = null;
        for (StopStepsData stepsData : mNoteWebViewManager.getStopStepsList()) {
            if (progress >= stepsData.getMode()) {
                curStepData = stepsData;
            } else {
                break;
            }
        }
        return curStepData;
    }

    // 按可见子视图个数平分父布局宽度，竖屏且支持语音转写时最多按 4.5 个计算
    private int getChildViewWidth(int parentLayout) {
        if (getContext() == null) return 0;
        int childViewSum = getShowChildViewCount();
        float childViewSize = childViewSum;
        if (isPortraitMode() && AsrFeatureChecker.isSupported()) {
            childViewSize = childViewSum > 4.5f ? 4.5f : childViewSum;
        }
        int asrSpace = (int) getContext().getResources().getDimensionPixelSize(R.dimen.dimen_4dp);
        return (int) (((parentLayout * 1.0f) - (childViewSum - 1) * asrSpace) / childViewSize);
    }

    private String getDefaultAudioName(int count) {
        // Pads the count to three digits, so 7 becomes "007".
        DecimalFormat decimalFormat = new DecimalFormat("000");
        return getContext().getString(R.string.audio_perform_record_title) + decimalFormat.format(count);
    }

    private String getLanguage() {
        Locale locale = getContext().getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    /**
     * The panel height is the space left under a 414dp top area and the keyboard, clamped between
     * a floor (4% of the screen on small screens unless stateOfChangeAsr is 2, else 10%) and a
     * ceiling of 35%. For example, a 2000 px screen at density 3 with no keyboard gives 2000 -
     * 1242 = 758, which is capped to 700.
     */
    private int getMaxHeightAsrPanelOfDis() {
        int screenHeight = CommonUtils2.getScreenHeight(mActivity);
        int maxHeight = (int) (0.35f * screenHeight);
        setInputMethodManager();
        try {
            mInputMethodHeight = InputMethodManagerEx.getInputMethodWindowVisibleHeight(mInputMethodManager);
        } catch (IllegalArgumentException e) {
            NotePadLog.error("AudioLayout", "IllegalArgumentException Failed to get input method window height");
        }
        int mAppBarLayoutHeight = CommonUtils2.dp2px(getContext(), 414);
        int minHeight = screenHeight - mAppBarLayoutHeight - mInputMethodHeight;
        int bottomMargins = (int) getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
        // On pads the height comes from the laid-out views and the screen ratios are not used.
        if (CommonUtils2.isPadDevice()) {
            return getHeight() - this.mAudioViewContainer.getHeight() - mAudioExternalScreenBottomLayout.getHeight() - bottomMargins;
        }
        if (CommonUtils2.isSmallScreen(HnNotePadApplication.getAppContext()) && 2 != stateOfChangeAsr.get()) {
            return Math.min(Math.max(minHeight, (int) (screenHeight * 0.04f)), maxHeight);
        }
        return Math.min(Math.max(minHeight, (int) (screenHeight * 0.1f)), maxHeight);

    }

    /**
     * Same clamping as the other panel height, with a 398dp top area and the restricted screen
     * height.
     */
    private int getMaxHeightAsrPanelOfUnDis() {
        int screenHeight = WindowManagerEx.getRestrictedScreenHeight();
        int maxHeight = (int) (0.35f * screenHeight);
        setInputMethodManager();
        try {
            mInputMethodHeight = InputMethodManagerEx.getInputMethodWindowVisibleHeight(mInputMethodManager);
        } catch (IllegalArgumentException e) {
            NotePadLog.error("AudioLayout", "getMaxHeightAsrPanelOfUnDis IllegalArgumentException Failed to get input method window height");
        }
        int mAppBarLayoutHeight = CommonUtils2.dp2px(getContext(), 398);
        int minHeight = screenHeight - mAppBarLayoutHeight - mInputMethodHeight;
        if (CommonUtils2.isPadDevice()) {
            // On pads the partial result line is subtracted only while it is visible.
            int partResultHeight = this.mAsrContentEditTextOfPartResult.getVisibility() == View.VISIBLE ? this.mAsrContentEditTextOfPartResult.getHeight() : 0;
            int bottomMargins = (int) getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
            return getHeight() - this.mAudioViewContainer.getHeight() - mAudioExternalScreenBottomLayout.getHeight() - partResultHeight - bottomMargins;
        }
        if (CommonUtils2.isSmallScreen(HnNotePadApplication.getAppContext()) && 2 != stateOfChangeAsr.get()) {
            return Math.min(Math.max(minHeight, (int) (screenHeight * 0.04f)), maxHeight);
        }
        return Math.min(Math.max(minHeight, (int) (screenHeight * 0.1f)), maxHeight);

    }

    /**
     * Only unnamed tags count. The next index is the highest of their indexes plus 1, and it is 1
     * when there are no tags or none of them is unnamed.
     */
    private int getNextTagIndex(final StopStepsData stopStepsData) {
        if (CollectionUtils.isEmpty(stopStepsData.getTimeTags())) {
            return 1;
        }
        return stopStepsData.getTimeTags().stream()
                .filter(tag -> tag.getName() == null)
                .max((tag1, tag2) -> Integer.compare(tag1.getIndex(), tag2.getIndex()))
                .map(StopStepsData.AudioTimeTag::getIndex)
                .orElse(0) + 1;
    }

    /**
     * Returns -1 when the finger is on a clickable span, so callers can tell a span tap apart from
     * a text offset.
     */
    private int getOffset(TextView tv, MotionEvent event) {
        boolean isSpanTouch = CommonUtils2.isTouchOnSpan(tv, event);
        if (!isSpanTouch) {
            return tv.getOffsetForPosition(event.getX(), event.getY());
        }
        return -1; // 手指点击区域为可点击区域
    }

    private AsrItem getOverSeaAsrItem() {
        AsrItem transStartItem = AsrItem.getChildItem(SettingsUtils.getTranslateStartId());
        AsrItem transEndItem = AsrItem.getChildItem(SettingsUtils.getTranslateEndId());
        // An end or start choice that is not a valid translation child falls back to the default
        // for the stored pop window selection.
        if (!AsrItem.isTransEndChild(transEndItem)) {
            transEndItem = AsrItem.getChildItem(AsrItem.getTansDefaultEndId(SettingsUtils.getAsrClickedPopWindow(),
                    mActivity));
        }
        if (!AsrItem.isTransStartChild(transStartItem)) {
            transStartItem = AsrItem.getChildItem(AsrItem.getTansDefaultStartId(
                    SettingsUtils.getIdentificationClickedPopWindow(), mActivity));
        }


        boolean isOversea = AsrItem.isOverSea();
        // Uses the overseas titles and indexes when isOverSea is true and the Chinese ones
        // otherwise. The source language comes from translateLan of the start item and the target
        // from language of the end item.
        return new AsrItem(100, isOversea ? transStartItem.mOverTitle : transStartItem.mTitle,
                isOversea ? transEndItem.mOverTitle : transEndItem.mTitle, transStartItem.translateLan,
                transEndItem.language,
                isOversea ? transStartItem.mOverIndex : transStartItem.mChIndex,
                isOversea ? transEndItem.mOverIndex : transEndItem.mChIndex);
    }

    /**
     * With one attachment the existing file is returned as is. With several, a merged file is
     * built for the note. Returns null when there is nothing to share.
     */
    private File getRecordForSaveAndShare(String rootPath) {
        if (CollectionUtils.isEmpty(mPerformAudioAttachs)) {
            return null;
        }
        if (mPerformAudioAttachs.size() == 1) {
            final EntityAttach mActiveAttach = mPerformAudioAttachs.get(0);
            if (mActiveAttach == null) {
                return null;
            }
            // 已经存在的文件，可以直接获取
            return NotesUtils.getCurAttachFile(getContext(),
                    mActiveAttach.parentUuid, mActiveAttach.fileName);
        } else {
            return WaveRecorder.createMergedFile(getContext(), mNoteId);
        }
    }

    private File getRecordRootPath(String notePath) {
        if (mIsHistory) {
            return NotesUtils.getAttachDir(getContext(), notePath);
        }
        return NotesUtils.getNotesSubDir(getContext(), notePath);
    }

    private int getShowChildViewCount() {
        ViewGroup parent = findViewById(R.id.asr_content_bar);
        int childViewSum = parent.getChildCount();
        int showChildViewCount = 0;
        for (int i = 0; i < childViewSum; i++) {
            View childView = parent.getChildAt(i);
            if (childView == null || childView.getVisibility() != View.VISIBLE) {
                continue;
            }
            showChildViewCount += 1;
        }
        return showChildViewCount;
    }

    private StopStepsData getStopStepsData() {
        return mStopStepsData;
    }

    /**
     * Takes the last underscore part before the ".wav" split as the timestamp, e.g. "rec_1700.wav"
     * gives 1700. Returns 0 for null, for a name without an underscore part, or for a part that is
     * not numeric.
     */
    private long getTimeStampOfAudioFile(String displayName) {
        if (displayName == null) {
            return 0;
        }

        // 去除后缀
        final String[] split = displayName.split(".wav");
        if (split == null || split.length < 1) {
            return 0;
        }

        // 前半部分 用_分割， 拿到时间戳
        final String[] split1 = split[0].split("_");

        if (split1 == null || split1.length < 2) {
            return 0;
        }

        String timeText = split1[split1.length - 1];
        if (!LanguageUtils.isNumeric(timeText)) {
            return 0;
        }
        return Long.parseLong(timeText);
    }

    /**
     * The title depends on the item id and the current settings. The offline collect check runs
     * last and overrides every other choice.
     */
    private int getVoiceToTextSubTitle(AsrItem asrItem) {
        int title = asrItem.mTitle;
        if (asrItem.mId == 1 || !AsrFeatureChecker.isSupported()) {
            title = R.string.voice_to_text;
        } else if (asrItem.mId == 2) {

            title = AsrItem.isOverSea() ? R.string.overseas_asr_language_Chinese :
                    R.string.asr_language_china_Mandarin;
            int clickAsrId = SettingsUtils.getAsrClickedPopWindow();
            if (AsrItem.isChineseChild(clickAsrId)) {
                AsrItem item = AsrItem.getChildItem(clickAsrId);
                if (item != null) {
                    title = item.mTitle;
                }
            }

            if (!AsrItem.isShow() && !AsrItem.isOverSea()) {
                title = R.string.asr_language_Chinese;
            }
        } else if (asrItem.mId == 0) {
            if (AsrItem.isShow()) {
                int id = SettingsUtils.getIdentificationClickedPopWindow();
                AsrItem item = AsrItem.getChildItem(id);
                if (item != null) {
                    title = item.mTitle;
                }
            }
        } else if (asrItem.mId == 100 || AsrItem.isTransChild(asrItem.mId)) {
            if (AsrItem.isShow()) {
                title = R.string.voice_to_text;
            }
        }

        if (OfflineCollectConfig.getInstance().isEnabled()) {
            title = R.string.voice_to_text;
        }
        return title;
    }

    /**
     * Scrolls the bar left, then chains the right scroll. The guide is marked as used on both end
     * and cancel, so it is not shown again even when interrupted.
     */
    private void guideScrollToLeft() {
        lastOffset = 0;
        HwHorizontalScrollView scrollView = findViewById(R.id.asr_scrollview);
        if (scrollView == null) {
            return;
        }
        ValueAnimator animator = createValueAnimator();
        animator.addUpdateListener(
                animation -> onGuideScrollLeftUpdate(scrollView, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                SettingsUtils.markNewTranslatorStyleUsed();
                AudioLayout.accessGuideScrollToRight(AudioLayout.this, scrollView);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                SettingsUtils.markNewTranslatorStyleUsed();
                AudioLayout.accessGuideScrollToRight(AudioLayout.this, scrollView);
            }
        });
        animator.start();
    }

    private void guideScrollToRight(HwHorizontalScrollView scrollView) {
        ValueAnimator animator = createValueAnimator();
        animator.addUpdateListener(animation -> onGuideScrollRightUpdate(scrollView, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // scrollBy(0, 0) leaves the position where the animation stopped.
                scrollView.scrollBy(0, 0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scrollView.scrollBy(0, 0);
            }
        });
        animator.start();
    }

    static Deque<SpeechRecognizerResult> accessAsrResultDeque(AudioLayout layout) {
        return layout.asrResultDeque;
    }

    static int accessPreviousRecordAudioDuration(AudioLayout layout) {
        return layout.mPreviousRecordAudioDuration;
    }

    static void accessSetTouchUpY(AudioLayout layout, float mTouchUpY) {
        layout.mTouchUpY = mTouchUpY;
    }

    static void accessStopAsrDelayed(AudioLayout layout) {
        layout.stopAsrDelayed();
    }

    private void handleAsrControlButtonState(final ImageView asrVoiceMainBtn, final TextView asrContentControlTv, boolean isDisable) {
        // Enabled is set back to true first, and only the fallthrough branch disables it again, so
        // an earlier disable does not persist.
        mAsrContentSwitchBtn.setEnabled(true);
        if (mIsRecording || AsrFeatureChecker.isSupported() || isDisable) {
            ChangeViewColorController.changeAsrControlResourceColor(asrVoiceMainBtn, mSpinnerButton, mBackgroundId, isDisable);
            if (!isDisable) {
                if (OfflineCollectConfig.getInstance().isEnabled()) {
                    ChangeViewColorController.changeViewBgDisableResourceColor(asrVoiceMainBtn, mBackgroundId);
                    ChangeViewColorController.changeImageViewEnableResourceColor(mSpinnerButton, mBackgroundId);
                } else {
                    ChangeViewColorController.changeViewBgResourceColor(asrVoiceMainBtn, mBackgroundId);
                    ChangeViewColorController.changeImageViewEnableResourceColor(mSpinnerButton, mBackgroundId);
                }
            }
            if (isDisable) {
                ChangeTextColorController.changeTextHighBlueColor(asrContentControlTv, mBackgroundId);
            } else {
                if (OfflineCollectConfig.getInstance().isEnabled()) {
                    ChangeTextColorController.changeTextDisableColor(asrContentControlTv, mBackgroundId);
                } else {
                    ChangeTextColorController.changeTextPrimaryColor(asrContentControlTv, mBackgroundId);
                }
            }
            return;
        }

        mAsrContentSwitchBtn.setEnabled(false);
        ChangeViewColorController.changeViewBgDisableResourceColor(asrVoiceMainBtn, mBackgroundId);
        ChangeViewColorController.changeImageViewEnableResourceColor(mSpinnerButton, mBackgroundId);
        ChangeTextColorController.changeTextDisableColor(asrContentControlTv, mBackgroundId);
    }

    private void handleAsrDistinguishSpeakers() {
        jumpToSpecifiedText();
        closeStatusOfEditByUser();

        NotePadLog.info("AudioLayout", "onClick asr_distinguish_speakers "
                + " mIsDistinguishSpeakersOpen: " + mIsDistinguishSpeakersOpen
                + " mSpeakersActiveQueryIndex: " + mSpeakersActiveQueryIndex
                + " mActiveQueryIndex: " + mActiveQueryIndex
        );
        // The indexes must be swapped before the flag flips, because the branch reads the old
        // state. Closing restores the index saved when the speakers view was opened.
        if (mIsDistinguishSpeakersOpen) {
            // 从开到关，重置index
            mActiveQueryIndex = mSpeakersActiveQueryIndex;
        } else {
            // 从关到开，记录下关时候的index
            mSpeakersActiveQueryIndex = mActiveQueryIndex;
        }
        NotePadLog.info("AudioLayout", "onClick asr_distinguish_speakers after: "
                + " mSpeakersActiveQueryIndex: " + mSpeakersActiveQueryIndex
                + " mActiveQueryIndex: " + mActiveQueryIndex
        );
        mIsDistinguishSpeakersOpen = !mIsDistinguishSpeakersOpen;
        handleCtsChanged();
        controlDistinguishSpeakers();
        boolean isEditing = false;
        if (null != mNoteWebViewManager) {
            isEditing = mNoteWebViewManager.isEditingStatus();
        }
        NotePadLog.info("AudioLayout", "onClick isEditingStatus : " + isEditing
                + " mIsDistinguishSpeakersOpen: " + mIsDistinguishSpeakersOpen
        );
        if (mFragment instanceof final EditWebFragment editWebFragment) {
            List<String> searchList = editWebFragment.getSearchList();
            // Search highlights are cleared while editing and are only reapplied outside editing.
            if (isEditing) {
                setAsrContentSearchLight(null);
            } else {
                setAsrContentSearchLight(searchList);
                editWebFragment.initDefaultActiveSearch(2);
            }
        }
        NotePadReporter.reportAudioShoSpokespersonSwitch(
                mActivity,
                mIsDistinguishSpeakersOpen ? 1 : 0,
                !CommonUtils2.isPadDevice() ? 1 : 0
        );
    }

    /**
     * Distinguishing speakers needs the CTS mode. When recognition is running during a recording,
     * it is stopped, flagged for CTS, its partial result is kept and it is restarted. The chosen
     * default is stored in every case.
     */
    private void handleCtsChanged() {
        if (mIsDistinguishSpeakersOpen && mIsAsrRecognizeOpen) {
            if (AsrAgent.getInstance().isOpenCts()) {
                NotePadLog.info("AudioLayout", "open cts already.");
            } else {
                if (getIsRecoding()) {
                    AsrAgent.getInstance().stopAsr();
                    AsrAgent.getInstance().setOpenCtsFlag(true);
                    handlePartialResult();
                    controlAsrSwitch(true, false);
                    reportOpenCtsDuringAsr();
                }
            }
        }
        SettingsUtils.setAsrOpenCtsDefault(mIsDistinguishSpeakersOpen);
    }
}
