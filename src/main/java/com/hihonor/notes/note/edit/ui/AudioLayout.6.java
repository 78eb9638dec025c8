package com.hihonor.notes.note.edit.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.ArraySet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.graphics.Insets;
import app.asr.agent.AsrAgent;
import com.hihonor.android.widget.ImageView;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.DisplayUtil;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.step.AudioEditText;
import com.hihonor.notepad.record.step.AudioTextManager;
import com.hihonor.notes.note.edit.NoteEditorAudioController;
import com.hihonor.notes.note.edit.background.ChangeTextColorController;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.record.DistinguishSpeakersAdapter;
import com.hihonor.notes.record.DistinguishSpeakersRecyclerView;
import com.hihonor.notes.record.RecordSegment;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import feature.AsrFeatureChecker;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioLayout extends RelativeLayout implements android.view.View.OnClickListener {
    private LinearLayout mSelectSpeakersShowControl;
    private HwTextView mRecordAllTime;

    public final AtomicInteger stateOfChangeAsr = new AtomicInteger(0);

    private NoteEditorAudioController.INoteEditorAudioCallBack mINoteEditorAudioCallBack;
    private AudioExternalScreenBottomLayout mAudioExternalScreenBottomLayout;

    private SpeechRecognizerResult mSpeechRecognizerPartialResult;
    private int partialToFinalStrLength = 0;
    private View mAudioFlagView;
    private View mDistinguishSpeakersButton;
    private View mAsrContentSwitchBtn;
    private View mAsrTranslatorSwitchBtn;
    private View mAsrDivider;
    private ImageView ivAiSummary;
    private com.hihonor.android.widget.HwTextView tvAiSummary;
    private ImageView ivAiCoherence;
    private com.hihonor.android.widget.HwTextView tvAiCoherence;
    private View mGenerateSummaryButton;
    private View mGenerateCoherenceButton;
    private HwImageButton mSpinnerButton;
    private Activity mActivity;
    private View mAsrEditerContainer;
    private ScrollView mAsrContentScrollView;
    private AudioEditText mAsrContentEditText;
    private TextView mAsrContentEditTextOfPartResult;
    private DistinguishSpeakersAdapter mAsrDistinguishAdapter;
    private View mDisSpeakerMoreView;
    private ImageView ivAsrDistinguishMore;
    private com.hihonor.android.widget.HwTextView tvAsrDistinguishMore;
    private View mAsrDividerContent;
    private ImageView ivAsrAddFlag;
    private com.hihonor.android.widget.HwTextView tvAsrAddFlag;

    private int mBackgroundId;
    private View mAsrContentView;
    private DistinguishSpeakersRecyclerView mAsrContentRecyclerView;
    private final List<RecordSegment> mSpeakersDataListForShow = new ArrayList<>();
    private final ArraySet<String> mSpeakersSetOfSelected = new ArraySet<>();
    private boolean mIsDistinguishSpeakersOpen = false;
    public boolean mIsAsrRecognizeOpen = false;
    private boolean mIsAsrContentExpand = false;
    private boolean mIsTurnOffPlayback = false;

    /**
     * Asr是否正在识别中
     */
    private boolean isRecognizing = false;

    private View mDistinguishSpeakerLayout;
    private int mInputMethodHeight;
    private final AudioTextManager mAudioTextManager;

    private final Deque<String> mRecentUsedNames = new LinkedList<>();

    private void handleDistinguishSpeakersButtonState(ImageView icon, TextView label, View button) {
        if (button == null) {
            return;
        }
        // With no content field there is nothing to split by speaker, so the button is shown
        // disabled.
        if (mAsrContentEditText == null) {
            button.setEnabled(false);
            icon.setBackgroundResource(R.drawable.ic_distinguish_speakers_close_gray);
            ChangeViewColorController.changeViewBgDisableResourceColor(icon, mBackgroundId);
            ChangeTextColorController.changeTextDisableColor(label, mBackgroundId);
            return;
        }
        boolean isEmpty = mAsrContentEditText.getText().toString().trim().isEmpty();
        // The open state with text wins over everything. During recording the button stays enabled
        // even with empty text. When idle, empty text disables it.
        if (mIsDistinguishSpeakersOpen && !isEmpty) {
            button.setEnabled(true);
            button.setAlpha(1.0F);
            icon.setBackgroundResource(R.drawable.ic_distinguish_speakers_open);
            ChangeViewColorController.changeViewBgHighlightResourceColor(icon, mBackgroundId);
            ChangeTextColorController.changeTextHighBlueColor(label, mBackgroundId);
            return;
        }
        if (isRecording()) {
            button.setEnabled(true);
            button.setAlpha(1.0F);
            if (mIsDistinguishSpeakersOpen) {
                icon.setBackgroundResource(R.drawable.ic_distinguish_speakers_open);
                ChangeViewColorController.changeViewBgHighlightResourceColor(icon, mBackgroundId);
                ChangeTextColorController.changeTextHighBlueColor(label, mBackgroundId);
                return;
            }
            icon.setBackgroundResource(R.drawable.ic_distinguish_speakers_close);
            ChangeViewColorController.changeViewBgResourceColor(icon, mBackgroundId);
            ChangeTextColorController.changeTextPrimaryColor(label, mBackgroundId);
            return;
        }
        if (isEmpty) {
            button.setEnabled(false);
            icon.setBackgroundResource(R.drawable.ic_distinguish_speakers_close_gray);
            ChangeViewColorController.changeViewBgDisableResourceColor(icon, mBackgroundId);
            ChangeTextColorController.changeTextDisableColor(label, mBackgroundId);
        } else {
            button.setEnabled(true);
            button.setAlpha(1.0F);
            icon.setBackgroundResource(R.drawable.ic_distinguish_speakers_close);
            ChangeViewColorController.changeViewBgResourceColor(icon, mBackgroundId);
            ChangeTextColorController.changeTextPrimaryColor(label, mBackgroundId);
        }
        // Only reached on the idle, not-recording path. This resets the distinguish-speaker
        // controls and the edit text colors for the current background.
        setDisButtonDisEnable();
        ChangeTextColorController.changeTextPrimaryColor(mAsrContentEditText, mBackgroundId);
        ChangeTextColorController.changeTextHintColor(mAsrContentEditText, mBackgroundId);
    }

    private void handleOnApplyWindowInsets(Insets insets) {
        // When the keyboard height changes while the content is expanded and no rename dialog is
        // open, the view is relaid out and the focused item is scrolled into view. In every other
        // case the current expand state is just reapplied.
        if (insets.bottom > 0 && mInputMethodHeight != insets.bottom && mIsAsrContentExpand
                && mAsrDistinguishAdapter != null && !mAsrDistinguishAdapter.isDialogShowing()) {
            controlAsrContentView(true);
            if (mAsrDistinguishAdapter != null) {
                mAsrDistinguishAdapter.scheduleScrollToFocused();
            }
        } else {
            controlAsrContentView(mIsAsrContentExpand);
        }

        // Height is stored after the comparison above, so a new keyboard height triggers the
        // refocus once.
        if (mInputMethodHeight != insets.bottom) {
            mInputMethodHeight = insets.bottom;
        }
    }

    private void handlePartHintText() {
        if (mAsrContentEditTextOfPartResult != null) {
            // Partial text is shown only with recognition on and speaker split off. In split mode
            // the recycler view shows the content.
            mAsrContentEditTextOfPartResult.setVisibility(
                    mIsAsrRecognizeOpen && !mIsDistinguishSpeakersOpen ? VISIBLE : GONE);
        }
    }

    private void handlePartialResult() {
        // Emits the pending partial result as "partialToFinal" only if nothing has been promoted
        // yet (length 0). This keeps the same interim text from being committed twice.
        if (mSpeechRecognizerPartialResult != null && partialToFinalStrLength == 0) {
            mSpeechRecognizerPartialResult.setResultType("partialToFinal");
            mINoteEditorAudioCallBack.onAsrRecognizeResult(mSpeechRecognizerPartialResult);
        }
    }

    private void handlePartialResultIfNeed(AsrItem item) {
        Language language = AsrAgent.getInstance().getLanguage();
        // A partial result is flushed only when the item's language differs from the agent's
        // current language. This commits the interim text before recognition switches language. It
        // does nothing if no language or callback is set.
        if (language != null && item.language != language && mINoteEditorAudioCallBack != null) {
            if (mSpeechRecognizerPartialResult != null && partialToFinalStrLength == 0) {
                mSpeechRecognizerPartialResult.setResultType("partialToFinal");
                mINoteEditorAudioCallBack.onAsrRecognizeResult(mSpeechRecognizerPartialResult);
            }
        }
    }

    private void hideKeyboardAndCursor() {
        if (mAsrContentEditText != null) {
            KeyBoardUtils.hideKeyboard(mActivity, mAsrContentEditText);
            // Clearing both focusable flags also stops a tap from reopening the keyboard until
            // focus is enabled again.
            mAsrContentEditText.setFocusable(false);
            mAsrContentEditText.setFocusableInTouchMode(false);
            mAsrContentEditText.setCursorVisible(false);
        }
    }

    static boolean isRecognizing(AudioLayout mAudioLayout) {
        return mAudioLayout.isRecognizing;
    }

    static HwTextView getRecordAllTime(AudioLayout mAudioLayout) {
        return mAudioLayout.mRecordAllTime;
    }

    static void setPartialToFinalStrLength(AudioLayout mAudioLayout, int partialToFinalStrLength) {
        mAudioLayout.partialToFinalStrLength = partialToFinalStrLength;
    }

    static void syncRenameDataOf(AudioLayout mAudioLayout, ArrayList mDataCacheFromRecord,
                                 ArrayList mNameCacheFromDb, ArrayList mNicknameCacheFromDb) {
        mAudioLayout.syncRenameData(mDataCacheFromRecord, mNameCacheFromDb, mNicknameCacheFromDb);
    }

    private void initAsrContentView() {
        boolean isSupportAsr = AsrFeatureChecker.isAsrSupported();
        mAsrContentView = findViewById(R.id.asr_content);
        if (isSupportAsr) {
            initAsrExpandBtn();
        } else {
            mAsrContentView.setVisibility(GONE);
        }
        mGenerateSummaryButton = findViewById(R.id.ai_generate_summary);
        mGenerateCoherenceButton = findViewById(R.id.ai_generate_coherence);
        boolean isOfflineCollectOpen = OfflineCollectConfig.getInstance().isOfflineCollectOpen();
        if (mGenerateSummaryButton != null && mGenerateCoherenceButton != null) {
            // AI summary needs offline collection and ASR support. Coherence is further limited to
            // China region with coherence support.
            if (isOfflineCollectOpen && isSupportAsr) {
                mGenerateSummaryButton.setVisibility(VISIBLE);
                mGenerateSummaryButton.setOnClickListener(this);
                if (mDistinguishSpeakersButton != null) {
                    mDistinguishSpeakersButton.isEnabled();
                }
                boolean isNonChinaRegion = CommonUtils2.isNonChinaRegion();
                if (!isNonChinaRegion && OfflineCollectConfig.getInstance().isCoherenceSupported()) {
                    mGenerateCoherenceButton.setVisibility(VISIBLE);
                    mGenerateCoherenceButton.setOnClickListener(this);
                } else {
                    mGenerateCoherenceButton.setVisibility(GONE);
                }
            } else {
                mGenerateSummaryButton.setVisibility(GONE);
                mGenerateCoherenceButton.setVisibility(GONE);
            }
            ivAiSummary = findViewById(R.id.ai_generate_summary_img);
            tvAiSummary = findViewById(R.id.ai_generate_summary_des);
            ivAiCoherence = findViewById(R.id.ai_generate_coherence_img);
            tvAiCoherence = findViewById(R.id.ai_generate_coherence_des);
        }
        mDistinguishSpeakersButton = findViewById(R.id.asr_distinguish_speakers);
        if (mDistinguishSpeakersButton != null) {
            if (isSupportAsr) {
                // Distinguish button state is set after the AI buttons.
                // updateDistinguishSpeakersButtonState depends on mAsrContentEditText, which may
                // still be null here, so the button can start disabled.
                mDistinguishSpeakersButton.setVisibility(AsrFeatureChecker.isAsrSupported() ? VISIBLE : GONE);
                mDistinguishSpeakersButton.setOnClickListener(this);
                updateDistinguishSpeakersButtonState();

            } else {
                mDistinguishSpeakersButton.setVisibility(GONE);
            }
        }
        if (mAudioExternalScreenBottomLayout != null) {
            updateDistinguishSpeakersButtonStateOuterScreen();
        }
        mDistinguishSpeakerLayout = findViewById(R.id.layout_asr_dis_speaker_control);
        mDisSpeakerMoreView = findViewById(R.id.asr_distinguish_more);
        ivAsrDistinguishMore = (ImageView) findViewById(R.id.iv_asr_distinguish_more);
        tvAsrDistinguishMore = (com.hihonor.android.widget.HwTextView) findViewById(
                R.id.tv_asr_distinguish_more);
        ivAsrAddFlag = (ImageView) findViewById(R.id.iv_asr_add_flag);
        tvAsrAddFlag = (com.hihonor.android.widget.HwTextView) findViewById(R.id.tv_asr_add_flag);
        if (mDisSpeakerMoreView != null) {
            mDisSpeakerMoreView.setOnClickListener(this);
        }
        mAudioFlagView = findViewById(R.id.asr_add_flag);
        if (mAudioFlagView != null) {
            mAudioFlagView.setOnClickListener(this);
        }
        mAsrContentSwitchBtn = findViewById(R.id.asr_control_voice_to_text);
        mAsrTranslatorSwitchBtn = findViewById(R.id.asr_control_translator_ll);
        mAsrTranslatorSwitchBtn.setOnClickListener(this);
        if (mAsrTranslatorSwitchBtn != null) {
            boolean isTranslationSwitched = OfflineCollectConfig.getInstance().isTranslationSwitched();
            mAsrTranslatorSwitchBtn.setVisibility(isSupportAsr && isTranslationSwitched ? VISIBLE : GONE);
        }
        mAsrDivider = findViewById(R.id.asr_divider);
        if (mAsrContentSwitchBtn != null) {
            mSpinnerButton =
                    mAsrContentSwitchBtn.findViewById(R.id.asr_translate_appbar_button);
            boolean isTranslateHidden = OfflineCollectConfig.getInstance().isTranslateHidden();
            mSpinnerButton.setVisibility(isSupportAsr && !isTranslateHidden ? VISIBLE : GONE);
            mAsrContentSwitchBtn.setVisibility(isSupportAsr ? VISIBLE : GONE);
            mAsrContentSwitchBtn.setOnClickListener(this);
            if (!isTranslateHidden) {
                changeVoiceToTextTitle(SettingsUtils.getAsrClickedPopWindow());
            }
        }
        mAsrEditerContainer = findViewById(R.id.asr_edit_text_container);
        mAsrContentScrollView = findViewById(R.id.asr_content_scroller);
        addAsrGlobalLayoutListener();
        // Speaker selection and the changed flag are reset before the edit text is bound, so a
        // reused layout starts with no filter.
        mSpeakersSetOfSelected.clear();
        setDisSpeakersContentChanged(false);
        initAsrEditText();
    }

    private void initAsrEditText() {
        if (mAudioTextManager != null) {
            mAudioTextManager.initData(this);
        }
        // Playback is treated as off when the device does not need record playback.
        mIsTurnOffPlayback = !CommonUtils2.isRecordPlaybackNeeded();

        mAsrContentEditText = findViewById(R.id.asr_content_edit);
        CommonUtils2.checkNotNull(mAsrContentEditText);
        ChangeViewColorController.updateCursorAndSelectHandleColor(mAsrContentEditText);
        mAsrContentEditTextOfPartResult = findViewById(R.id.partial_asr_content_edit);
        CommonUtils2.checkNotNull(mAsrContentEditTextOfPartResult);
        if (mAsrContentEditTextOfPartResult != null) {
            mAsrContentEditTextOfPartResult.setVisibility(View.GONE);
            //部分结果不允许光标进入，只允许通过Scroller查看，这里设置不支持输入
            mAsrContentEditTextOfPartResult.setFocusableInTouchMode(false);
            mAsrContentEditTextOfPartResult.setMovementMethod(new ScrollingMovementMethod());

            changePartAsrLineToOne();

            mAsrContentEditTextOfPartResult.setOnTouchListener(
                    new OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            // In history mode touches are consumed and only a toast is shown, for
                            // both the partial and the full text views.
                            if (getIsHistory2(AudioLayout.this)) {
                                showInHistoryToast();
                                return true;
                            }

                            callRecoveryASR(AudioLayout.this);
                            return false;
                        }
                    });
            if (partLayoutChangeListener != null) {
                mAsrContentEditTextOfPartResult.addOnLayoutChangeListener(partLayoutChangeListener);
            }
            // Partial view starts hidden. Touching it restores ASR unless in history.
            dismissPartEditText();
        }

        if (mAsrContentEditText != null) {
            mAsrContentEditText.setOnTouchListener(
                    new OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            closeHandWriting();
                            if (getIsHistory2(AudioLayout.this)) {
                                showInHistoryToast();
                                return true;
                            }

                            // While stateOfChangeAsr is 1, touches are consumed so the field
                            // cannot be edited during the ASR text change.
                            if (1 == stateOfChangeAsr.get()) {
                                return true;
                            }

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // Lifting a finger during recording with recognized text switches
                                // the ASR text into editable form. Otherwise the stop-record flag
                                // is cleared.
                                if (isRecording() && getLastAsrResult(AudioLayout.this) != null && getLastAsrResult(AudioLayout.this).length() > 0) {
                                    AudioLayout.invokeChangeASRText(AudioLayout.this);
                                } else {
                                    setIsStopRecord(AudioLayout.this, false);
                                }
                            }

                            clickSeekProgressOf(AudioLayout.this, event);

                            if (getAudioLayoutCallBack(AudioLayout.this) != null) {
                                // Outer scroll view touch is disabled for the whole gesture and
                                // re-enabled on ACTION_UP, so dragging inside this field does not
                                // scroll the page.
                                getAudioLayoutCallBack(AudioLayout.this).disableScrollViewTouch((event.getAction() != MotionEvent.ACTION_UP));
                            }
                            return false;
                        }
                    });
            mAsrContentEditText.addTextChangedListener(new TextWatcher() {
                private boolean mIsAutoScroll = false;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Auto-follow is only armed while recording with recognition on and the
                    // content expanded. In every other state the flag is cleared, so manual edits
                    // never jump the scroll.
                    if (getIsRecording(AudioLayout.this) && mIsAsrRecognizeOpen && getIsAsrContentExpand(AudioLayout.this)) {
                        Layout layout = ((TextView) getAsrContentEditText(AudioLayout.this)).getLayout();
                        if (layout != null) {
                            // Takes the bottom of the second-to-last line plus 16dp. If that is
                            // still inside the visible rect before the change, the user is at the
                            // end of the text, and the view follows new text after the change.
                            // Needs at least two laid-out lines, or the index goes negative.
                            int caretOffsetLine = layout.getLineCount() - 2;
                            int textBottom = layout.getLineBottom(caretOffsetLine) + CommonUtils2.dpToPx(getActivity(AudioLayout.this), 16.0F);
                            Rect view = new Rect();
                            getAsrContentEditText(AudioLayout.this).getLocalVisibleRect(view);
                            mIsAutoScroll = textBottom <= view.bottom;
                        }
                        return;
                    }
                    mIsAutoScroll = false;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Text groups are recorded for user edits. While recording and recognizing,
                    // changes come from the recognizer and are skipped, unless stateOfChangeAsr is
                    // 2.
                    if (!getIsRecording(AudioLayout.this) || !isRecognizing(AudioLayout.this) || (2 == stateOfChangeAsr.get())) {
                        invokeAddAsrTextGroups(AudioLayout.this, start, before, count);
                    }

                    updateTimeOfRecoveryAsrOf(AudioLayout.this);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Skipped while the partial result is shown, so interim recognizer text is not
                    // counted against the limit or pushed into the note.
                    if (s != null && getNoteWebViewManager(AudioLayout.this) != null && !getIsPartialResultShownFlag(AudioLayout.this)) {
                        String selectText = s.toString();
                        int countOfText = getNoteWebViewManager(AudioLayout.this).getElementTextCount() + selectText.length();

                        // Caps the combined length of the note body and this ASR text at 100000
                        // characters. For example, a body of 99990 plus 30 ASR characters gives
                        // 100020, so overflow is 20 and the ASR text is cut to its first 10
                        // characters.
                        if (countOfText >= 100000) {
                            // The limit toast shows only while the user edits this field or
                            // recording is running, so a background update that hits the cap does
                            // not pop up a message.
                            if (((View) getAsrContentEditText(AudioLayout.this)).hasFocus() || getIsRecording(AudioLayout.this)) {
                                getNoteWebViewManager(AudioLayout.this).showMaxTextToast();
                            }

                            // Only the ASR text is trimmed, never the note body. If the overflow
                            // is at least the whole ASR length, count is zero or negative and the
                            // ASR text becomes empty instead of calling substring with a negative
                            // end.
                            int overflow = countOfText - 100000;
                            if (overflow > 0) {
                                String newAsrText = "";
                                int count = selectText.length() - overflow;
                                if (count > 0) {
                                    newAsrText = selectText.substring(0, count);
                                }

                                ((TextView) getAsrContentEditText(AudioLayout.this)).setText(newAsrText);
                                ((EditText) getAsrContentEditText(AudioLayout.this)).setSelection(newAsrText.length());
                                setLastAsrResult(AudioLayout.this, newAsrText);
                                getNoteWebViewManager(AudioLayout.this).changeAsrRegContent(newAsrText);
                                // setText above re-enters this watcher with the shortened text, so
                                // returning here keeps this pass from pushing the untrimmed
                                // selectText to the web view.
                                return;
                            }
                        }

                        // Does not auto-scroll while the content edit text is already scrolling,
                        // so it does not fight a scroll in progress.
                        if (mIsAutoScroll && !getIsContentEditTextScrolling(AudioLayout.this)) {
                            setNotScrollByHand(true);
                            callScrollToBottom(AudioLayout.this, getAsrContentScrollView(AudioLayout.this), getAsrContentEditText(AudioLayout.this));
                        }

                        // Outside live recognition the field text is the source of truth: the
                        // pending ASR result is cleared and the last result is set to what the
                        // user typed.
                        if (!getIsRecording(AudioLayout.this) || !mIsAsrRecognizeOpen) {
                            setAsrResult(AudioLayout.this, "");
                            setLastAsrResult(AudioLayout.this, selectText);
                        }

                        if (((View) getAsrContentEditText(AudioLayout.this)).hasFocus() || getIsRecording(AudioLayout.this)) {
                            getNoteWebViewManager(AudioLayout.this).changeAsrRegContent(selectText);
                        }
                    }
                }
            });
        }

        mAsrContentRecyclerView = findViewById(R.id.voice_to_text_recycler_view);
        final WrapLinearLayoutManager manager =
                new WrapLinearLayoutManager(
                        mAsrContentRecyclerView.getContext(), LinearLayout.VERTICAL, false);
        mAsrContentRecyclerView.setLayoutManager(manager);
        mAsrContentRecyclerView.setAudioLayout(this);
        // Auto-follow is enabled before the adapter starts delivering segments.
        setNotScrollByHand(true);
        // The adapter gets the same show list and recent-name deque as this layout, so renames and
        // display share state.
        mAsrDistinguishAdapter = new DistinguishSpeakersAdapter(mAsrContentRecyclerView.getContext(), mAsrContentRecyclerView, this, this.mSpeakersDataListForShow, mRecentUsedNames);
        mAsrDistinguishAdapter.setColorStyle(mBackgroundId);
        mAsrContentRecyclerView.setAdapter(mAsrDistinguishAdapter);
        addDistinguishSpeakersOnItemListener();
        //关闭动画
        closeRecycleItemAnimator();
        mSelectSpeakersShowControl = findViewById(R.id.control_select_show_speakers);
        mAsrDividerContent = findViewById(R.id.asr_divider_content);
        //设置按钮圆角
        DisplayUtil.setRoundCorners(mSelectSpeakersShowControl, 32);
        if (mSelectSpeakersShowControl != null) {
            mSelectSpeakersShowControl.setOnClickListener(this);
        }
        setWindowInsetsListener();
        setScrollViewListener();
    }
}
