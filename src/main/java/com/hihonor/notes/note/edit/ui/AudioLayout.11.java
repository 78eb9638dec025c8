package com.hihonor.notes.note.edit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArraySet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ImageView;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.android.widget.Spinner;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.pelrivex.asr.entity.AsrMoreStatus;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.asr.entity.TransStatus;
import com.hihonor.pelrivex.asr.views.AsrMorePopupWindow;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.spinner.AudioSpinnerListActivity;
import com.hihonor.notepad.record.step.AudioEditText;
import com.hihonor.notepad.record.step.AudioTextBean;
import com.hihonor.notepad.record.step.AudioTextManager;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.background.ChangeTextColorController;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.search.SearchIndexRange;
import com.hihonor.notes.note.voicecard.state.VoiceCardStateManager;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.quicknote.AudioFocusManager2;
import com.hihonor.notes.quicknote.soundrecorder.QuickNoteSoundRecorder;
import com.hihonor.notes.record.DistinguishSpeakersAdapter;
import com.hihonor.notes.record.DistinguishSpeakersRecyclerView;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import app.asr.agent.SpeakerSelectListener;
import app.asr.ui.StyleFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import logging2.NotePadLog;

/*
 * Excerpt of a larger class: this piece covers the ASR and translation popups,
 * speaker selection, window inset handling, sharing and playback highlighting.
 * Members used here but declared elsewhere in the class:
 *   static Runnable getRecoverRunnable(AudioLayout layout)
 *   static Handler getHandler2(AudioLayout layout)
 *   static void callHandleOnApplyWindowInsets(AudioLayout layout, Insets imeInsets)
 *   static void setAudioSource(AudioLayout layout, int audioSource)
 *   static void setIsSelectShowSpeakersOpen(AudioLayout layout, boolean open)
 *   static Activity getActivity(AudioLayout layout)
 *   static ArraySet getSpeakersSetOfSelected(AudioLayout layout)
 *   static HwPopupWindow getAudioEditPopupWindow(AudioLayout layout)
 *   static AudioLayoutCallBack getAudioLayoutCallBack(AudioLayout layout)
 *   static HwPopupWindow getAudioPopupWindow(AudioLayout layout)
 *   static int getAudioSource(AudioLayout layout)
 *   private boolean checkAsrPermission()
 *   public boolean isRecording()
 *   public void saveRecordToSounds()
 *   public void setNotScrollByHand(boolean notScrollByHand)
 *   public void updateDistinguishSpeakersShowData(int state)
 *   public interface AudioLayoutCallBack
 *   and further: setIsContentEditTextScrolling, getIsSysSource, setIsSysSource,
 *   getAudioTextManager2, getIsDistinguishSpeakersOpen, callIsSelectSpeakersShouldHighLight,
 *   callIsSelectSpeakersDataChanged, callSetSelectSpeakersShowControl, deleteMediaFileAt,
 *   createAudioTagOf, callShareAudioFile, shareAudioFileInBackground, onShareViewClicked,
 *   showSimpleErrorTipsOnMain, getNotScrollByHand, getIsPlaying, isSelectAllSpeakers,
 *   calculateSelectSpeakersDurations, destroyAudioEditDialog, handlePartHintText,
 *   getPlayingStepData, registerAudioEditReceiver, setOnAudioStepChangeListener,
 *   broadcastCurrentPlayingData, setIsAsrContentChange, setEditModeForAudio,
 *   updateDataOfSelectSpeakersIfNeed, getAsrMoreStatus, MineAsrChangeListener,
 *   MineTransChangeListener
 */
public class AudioLayout extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "AudioLayout";

    private static final int DELAY_TIMES = 3000;

    private static final int VALUE_CONSTANT_2 = 2;

    private static final float BOTTOM_BAR_ITEM_ALPHA_PERCENT = 0.38F;

    private static final float BOTTOM_BAR_ITEM_VISIBLE_PERCENT = 1.0F;

    private Spinner mMultiplyPlaybackBtn;

    private int mBackgroundId;

    /**
     * speakers of the recognized text
     */
    private final ArrayList<String> mSpeakersList = new ArrayList<>();

    private List<EntityAttach> mPerformAudioAttachs;

    private DistinguishSpeakersAdapter mAsrDistinguishAdapter;

    private EntityAttach mEntityAttach;

    private TextView mAsrContentEditTextOfPartResult;

    private boolean mIsContentEditTextScrolling;

    private Activity mActivity;

    private LinearLayout mSelectSpeakersShowControl;

    private AsrPopupWindowControl mPopWindowControl;

    private HwPopupWindow mAudioEditPopupWindow;

    private ScrollView mAsrContentScrollView;

    private DistinguishSpeakersRecyclerView mAsrContentRecyclerView;

    private AudioLayoutCallBack mAudioLayoutCallBack;

    private AudioEditText mAsrContentEditText;

    private InputMethodManager mInputMethodManager;

    /**
     * flag of distinguish speakers open or not.
     */
    private boolean mIsDistinguishSpeakersOpen = false;

    /**
     * selected speaks when distinguish speakers is open.
     */
    private final ArraySet<String> mSpeakersSetOfSelected = new ArraySet<>();

    /**
     * current asr change state; state 2 skips the delayed scroll recovery.
     */
    public final AtomicInteger stateOfChangeAsr = new AtomicInteger(0);

    /**
     * asr recognize open flag
     */
    public boolean mIsAsrRecognizeOpen = false;

    private final AudioTextManager mAudioTextManager;

    private View mGenerateCoherenceButton;

    private View mDistinguishSpeakersButton;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mIsTurnOffPlayback = false;

    private boolean mIsRecording = false;

    /**
     * last playback progress, used to detect whether it changed.
     */
    private int mProgress = 0;

    /**
     * whether the audio comes from a perform recording
     */
    private boolean mIsPerformRecord = true;

    private void setDarkModeColor(int colorMode) {
        ChangeViewColorController.changeViewBgResourceColor(mMultiplyPlaybackBtn, colorMode);
        ImageView btnPlay = findViewById(R.id.media_spinner_down_btn_play);
        ChangeViewColorController.changeViewBgResourceColor(btnPlay, colorMode);
        ImageView btnRecord = findViewById(R.id.media_spinner_down_btn_record);
        ChangeViewColorController.changeViewBgResourceColor(btnRecord, colorMode);
    }

    private void setDisButtonDisEnable() {
        String version = mAudioTextManager.getVersion();
        // A missing version is treated as server ASR. Otherwise only the exact version "2.0"
        // counts as server ASR.
        boolean isAsrFromServer = true;
        if (version != null) {
            isAsrFromServer = TextUtils.equals("2.0", version);
        }
        if (null != mDistinguishSpeakersButton) {
            mDistinguishSpeakersButton.setEnabled(isAsrFromServer);
            // Without server ASR, the speaker button stays visible but is disabled and dimmed to
            // 0.38 alpha.
            mDistinguishSpeakersButton.setAlpha(isAsrFromServer
                ? BOTTOM_BAR_ITEM_VISIBLE_PERCENT : BOTTOM_BAR_ITEM_ALPHA_PERCENT);
        }
        // The coherence button is hidden only when ASR is not from the server. This method never
        // makes it visible again.
        if (!isAsrFromServer && null != mGenerateCoherenceButton) {
            mGenerateCoherenceButton.setVisibility(View.GONE);
        }
    }

    private void setInputMethodManager() {
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE. If the service is not an
        // InputMethodManager, the field keeps its previous value.
        Object systemService = getContext().getSystemService("input_method");
        if (systemService instanceof InputMethodManager) {
            mInputMethodManager = (InputMethodManager) systemService;
        }
    }

    private void setOnClickDelete(LinearLayout deleteView) {
        NotePadLog.info(TAG, "setOnClickDelete.");
        if (deleteView == null) {
            NotePadLog.error(TAG, "setOnClickSave deleteView is null.");
            return;
        }
        deleteView.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The popup is dismissed before deleting so that it does not stay on
                        // screen over a removed item.
                        if (getAudioPopupWindow(AudioLayout.this) != null
                                && getAudioPopupWindow(AudioLayout.this).isShowing()) {
                            getAudioPopupWindow(AudioLayout.this).dismiss();
                        }
                        deleteMediaFileAt(AudioLayout.this, 1);
                    }
                });
    }

    private void setOnClickSave(LinearLayout saveView) {
        NotePadLog.info(TAG, "setOnClickSave.");
        if (saveView == null) {
            NotePadLog.error(TAG, "setOnClickSave saveView is null.");
            return;
        }
        saveView.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (getAudioPopupWindow(AudioLayout.this) != null
                                && getAudioPopupWindow(AudioLayout.this).isShowing()) {
                            getAudioPopupWindow(AudioLayout.this).dismiss();
                        }
                        // Saving requires an activity. The popup is still dismissed first even
                        // when saving is then skipped.
                        if (getActivity(AudioLayout.this) == null) {
                            NotePadLog.error(TAG, "mActivity is null.");
                            return;
                        }
                        AudioLayout.this.saveRecordToSounds();
                    }
                });
    }

    private void setOnClickShare(LinearLayout shareView) {
        if (shareView == null) {
            NotePadLog.error(TAG, "setOnClickShare shareView is null.");
            return;
        }
        shareView.setOnClickListener(this::onShareViewClicked);
    }

    private void setPlayDuration(int duration) {
        if (getIsPlaying() && !mIsTurnOffPlayback) {
            if (null == mAudioTextManager) {
                return;
            }

            // Playback position arrives in milliseconds, while sentence units are looked up by
            // whole seconds. For example, 12500 becomes 12, so every position within the same
            // second maps to the same sentence.
            int curTime = duration / 1000;
            AudioTextBean.NoteListBean.NoteUnitsBean bean =
                    mAudioTextManager.findFirstUnitOfSentence(curTime);
            // Comparing with the last stored position means a repeated callback with an unchanged
            // position does not scroll again. The progress and speaker highlights below still
            // refresh on every call while playing.
            if (null != bean && mProgress != duration) {
                mProgress = duration;
                int end = bean.c;
                int start = bean.a;
                // follow the playing sentence only while the user is not scrolling
                if (!mIsContentEditTextScrolling) {
                    // mark the coming scroll as not made by hand
                    setNotScrollByHand(true);
                    // The sentence end is passed first and the start second, matching the
                    // parameter order this call expects.
                    mAsrContentEditText.scrollToVisibleRange(end, start);
                }
            }

            // highlight the playing progress in the text
            mAsrContentEditText.setProgress(curTime);
            // highlight the playing progress in the speakers list
            mAsrDistinguishAdapter.setSelectedSpeakerId(curTime);
        }
    }

    private void setScrollViewListener() {
        if (mAsrContentScrollView == null) {
            return;
        }
        mAsrContentScrollView.setOnScrollChangeListener(
                new OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(
                            View view,
                            int scrollX,
                            int scrollY,
                            int oldScrollX,
                            int oldScrollY) {
                        // a scroll made by code only resets the flag
                        if (getNotScrollByHand()) {
                            setNotScrollByHand(false);
                        } else {
                            if (getHandler2(AudioLayout.this) != null) {
                                setIsContentEditTextScrolling(AudioLayout.this, true);
                                // When the ASR change state is 2, the scrolling flag is set but no
                                // recovery is scheduled, so it stays set until something else
                                // clears it.
                                if (VALUE_CONSTANT_2 != stateOfChangeAsr.get()) {
                                    // remove the pending callback before posting a new one
                                    if (getHandler2(AudioLayout.this).hasCallbacks(getRecoverRunnable(AudioLayout.this))) {
                                        getHandler2(AudioLayout.this).removeCallbacks(getRecoverRunnable(AudioLayout.this));
                                    }
                                    getHandler2(AudioLayout.this).postDelayed(getRecoverRunnable(AudioLayout.this), DELAY_TIMES);
                                }
                            }
                        }
                    }
                });
    }

    private void setSearchColorByPosition(SearchIndexRange activeIndex, int result) {
        // All three objects are required. If any is null, nothing is highlighted or scrolled.
        if (mAsrContentRecyclerView == null
                || mAsrDistinguishAdapter == null
                || activeIndex == null) {
            NotePadLog.error(
                    TAG,
                    "setSearchColorByPosition speakersRecyclerView or"
                            + " mAsrDistinguishAdapter or activeIndex is null.");
            return;
        }
        mAsrDistinguishAdapter.setSearchHighlight(activeIndex, result);
        int activeItemPosition = activeIndex.getRecyclerViewItemPosition();
        // Only result 1 scrolls to the active match. Other results just update the highlight and
        // refresh the list.
        if (result == 1) {
            // scroll to item
            mAsrDistinguishAdapter.scrollToItemAsync(activeItemPosition,
                    activeIndex.getIndexStart(), activeIndex.getIndexEnd(),
                    false);
        }
        // update adapter
        mAsrDistinguishAdapter.notifyDataSetChanged();
    }


    private void setSelectSpeakersShowControl(boolean isSelectSpeakersShowControlOpen) {
        if (mSelectSpeakersShowControl != null) {
            // The control is hidden if it is closed, if recording is in progress, or if speaker
            // distinguishing is off.
            if (!isSelectSpeakersShowControlOpen || mIsRecording || !mIsDistinguishSpeakersOpen) {
                mSelectSpeakersShowControl.setVisibility(View.GONE);
            } else {
                updateDataOfSelectSpeakersIfNeed();
                updateDistinguishSpeakersShowData(0);
                // On large-screen devices the data is refreshed but visibility is not set here, so
                // the control keeps whatever state it already had.
                if (!CommonUtils2.isLargeScreenDevice()) {
                    mSelectSpeakersShowControl.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setViewVisibility(View view, int status) {
        if (null != view) {
            view.setVisibility(status);
        }
    }

    private void setWindowInsetsListener() {
        setInputMethodManager();
        ViewCompat.setOnApplyWindowInsetsListener(
                mAsrContentRecyclerView,
                new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                        if (insets != null) {
                            final Insets imeInsets =
                                    insets.getInsets(WindowInsets.Type.ime());
                            boolean isLargeScreen = CommonUtils2.isLargeScreenDevice();
                            // On large-screen devices the inset handling is posted to run after
                            // the current layout pass. On other devices it runs immediately inside
                            // the listener.
                            if (isLargeScreen) {
                                AudioLayout.this.post(() -> callHandleOnApplyWindowInsets(AudioLayout.this, imeInsets));
                            } else {
                                callHandleOnApplyWindowInsets(AudioLayout.this, imeInsets);
                            }
                        }
                        // The insets are returned unconsumed, so other views still receive them.
                        return insets;
                    }
                });
    }

    private void shareAudioFile() {
        // Perform recordings share from the attachment list, which must not be empty. Other
        // recordings need the single attachment.
        if (mIsPerformRecord) {
            if (CollectionUtils.isEmpty(mPerformAudioAttachs)) {
                NotePadLog.error(TAG, "perform audio, share click audio uri is empty.");
                return;
            }
        } else if (mEntityAttach == null) {
            NotePadLog.error(TAG, "share click audio uri is empty.");
            return;
        }

        // The reported event id is chosen by recording type.
        NotePadReporter.reportOnceEventCount(
                getContext(), mIsPerformRecord ? 615 : 542);
        // Durations are computed only when a subset of speakers is selected. Selecting everyone
        // skips this step.
        if (!isSelectAllSpeakers()) {
            calculateSelectSpeakersDurations();
        }
        // Sharing runs on a worker thread, after the checks and duration calculation above have
        // finished on the caller's thread.
        ThreadManager.getInstance().submit(this::shareAudioFileInBackground);
    }

    private void showAsrAndTranslateSelection(View view) {
        NotePadLog.info(TAG, "showAsrAndTranslateSelection");
        // A true result from the permission check stops the popup from opening.
        if (checkAsrPermission()) {
            return;
        }
        int asrServer = PreferenceUtil2.getAsrClickedPopWindow();
        // Only a stored value of 1 counts as checked, and the status is built with the negation of
        // that flag.
        boolean isChecked = (asrServer == 1);
        AsrStatus asrStatus = new AsrStatus(!isChecked, String.valueOf(asrServer), "");
        // A new popup control replaces any earlier one on each call. The more-menu and speakers
        // dialog use whichever control was created last, so one of these popups must have been
        // opened first.
        mPopWindowControl = new AsrPopupWindowControl(
            mActivity,
            OfflineCollectConfig.getInstance().getCollectSwitch(),
            false,
            OfflineCollectConfig.getInstance().getCollectAgreement(),
            OfflineCollectConfig.getInstance().getCollectSupport(),
            StyleFactory.createStyle(mActivity, StyleFactory.SECOND_STYLE),
            true);
        mPopWindowControl.showAsrPopupWindow(view,
            isRecording(), asrStatus, new MineAsrChangeListener());
    }

    private void showAudioOnlyEditBtnEntry(View achorView) {
        View contentView =
                View.inflate(mActivity, R.layout.layout_audio_spinner_popup_window, null);
        // The content is measured before showing so that getMeasuredWidth is available for the
        // left-to-right x offset below.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        HwButton btnEdit = contentView.findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                destroyAudioEditDialog();
                getAudioLayoutCallBack(AudioLayout.this).showAudioSpinnerEditView(true);
                NotePadReporter.reportOnceEventWithIntKey(getContext(),
                    617, "type", 1);
            }
        });
        mAudioEditPopupWindow =
                new HwPopupWindow(
                        contentView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
        mAudioEditPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mAudioEditPopupWindow.setTouchable(true);
        mAudioEditPopupWindow.setOutsideTouchable(true);
        achorView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Showing is skipped if the activity is finishing or the popup reference
                        // has been cleared by the time the posted runnable runs.
                        if (!getActivity(AudioLayout.this).isFinishing()
                                && getAudioEditPopupWindow(AudioLayout.this) != null) {
                            // This two-element array receives the anchor's x and y in window
                            // coordinates.
                            int[] location = new int[VALUE_CONSTANT_2];
                            achorView.getLocationInWindow(location);
                            if (!NotesUtils.isRtlLayout()) {
                                // In left-to-right layouts, the popup's right edge is aligned to
                                // the anchor's right edge. For example, with the anchor at x=800
                                // and 100 wide and the popup 300 wide, x = 800 - 300 + 100 = 600.
                                // The popup sits directly below the anchor in both directions.
                                int x = location[0]
                                        - getAudioEditPopupWindow(AudioLayout.this).getContentView().getMeasuredWidth()
                                        + achorView.getWidth();
                                int y = location[1] + achorView.getHeight();
                                getAudioEditPopupWindow(AudioLayout.this).showAtLocation(achorView, Gravity.NO_GRAVITY, x, y);
                            } else {
                                // In right-to-left layouts, the popup's left edge starts at the
                                // anchor's left edge.
                                int x = location[0];
                                int y = location[1] + achorView.getHeight();
                                getAudioEditPopupWindow(AudioLayout.this).showAtLocation(achorView, Gravity.NO_GRAVITY, x, y);
                            }
                        }
                    }
                });
    }

    private void showAudioTagList(List<StopStepsData> list) {
        Intent intent = new Intent(getContext(), AudioSpinnerListActivity.class);
        // The list is copied into an ArrayList because putParcelableArrayListExtra requires that
        // type.
        ArrayList<StopStepsData> audioList = new ArrayList<>(list);
        intent.putParcelableArrayListExtra("audio_list", audioList);
        intent.putExtra("playing_data", getPlayingStepData());
        intent.putExtra("is_recording", isRecording());
        CommonUtils2.startActivitySafely(getContext(), intent);
        // The receiver and step listener are set up after launching, so the list screen receives
        // the current playing data as playback moves.
        registerAudioEditReceiver();
        setOnAudioStepChangeListener(this::broadcastCurrentPlayingData);
    }

    private void showDistinguishMoreSelection(View view) {
        AsrMoreStatus status = getAsrMoreStatus();
        mPopWindowControl.showMoreWindow(view, status, false, new AsrMorePopupWindow.AudioLayoutCallback() {
            @Override
            public void onAddFlag() {
                createAudioTagOf(AudioLayout.this);
            }

            @Override
            public void onGenerateSummary() {
            }

            @Override
            public void onCoherenceShow() {
            }

            @Override
            public void onAudioDelete() {
                deleteMediaFileAt(AudioLayout.this, 1);
            }

            @Override
            public void onAudioSave() {
                saveRecordToSounds();
            }

            @Override
            public void onAsrTextShare() {
                if (getAudioLayoutCallBack(AudioLayout.this) != null) {
                    getAudioLayoutCallBack(AudioLayout.this).onShareAsrText();
                    NotePadReporter.reportTypeSwitch(
                        getContext(), getIsDistinguishSpeakersOpen(AudioLayout.this));
                }
            }

            @Override
            public void onAudioShare() {
                callShareAudioFile(AudioLayout.this);
            }

            @Override
            public void onAudioSourceChange(int audioSource) {
                // Selecting the current source again does nothing.
                if (audioSource == getAudioSource(AudioLayout.this)) {
                    NotePadLog.info(TAG, "Audio source not change. ignore : " + audioSource);
                } else {
                    // When not recording, the new source is only stored on the layout, the
                    // recorder and preferences, and the method returns. The busy check below
                    // applies only during recording.
                    if (!isRecording()) {
                        NotePadLog.info(TAG, "Not recording, save audio source to sp : " + audioSource);
                        setAudioSource(AudioLayout.this, audioSource);
                        // The recorder is updated before the preference here. During recording,
                        // the order below is the reverse; both paths end with all three places
                        // holding the new source.
                        QuickNoteSoundRecorder.getInstance().setAudioSource(audioSource, 1);
                        PreferenceUtil2.setAudioSource(audioSource);
                        return;
                    }
                    // During recording, switching away from source 2 is refused while other audio
                    // is active, and a toast tells the user the device is busy.
                    if (getAudioSource(AudioLayout.this) == 2 && AudioFocusManager2.isOtherAudioActive()) {
                        NotePadLog.info(TAG, "Recording and active, not change audio source.");
                        ToastUtil.getInstance().showToastById(getContext(), R.string.toast_error_recording_device_busy);
                        return;
                    }
                    NotePadLog.info(TAG, "Recording and change audio source to " + audioSource);
                    PreferenceUtil2.setAudioSource(audioSource);
                    QuickNoteSoundRecorder.getInstance().setAudioSource(audioSource, 1);
                    setAudioSource(AudioLayout.this, audioSource);
                    // The system-source flag only accumulates. It is set once the source includes
                    // bit 2 and is never cleared here.
                    setIsSysSource(AudioLayout.this, getIsSysSource(AudioLayout.this) | ((getAudioSource(AudioLayout.this) & 2) != 0));
                }
            }
        });
    }

    private void showKeyboardAndCursor() {
        if (null != mAsrContentEditText) {
            mAsrContentEditText.setFocusable(true);
            mAsrContentEditText.setFocusableInTouchMode(true);
            mAsrContentEditText.requestFocus();
            mAsrContentEditText.setCursorVisible(true);
            KeyBoardUtils.showKeyBoard(mAsrContentEditText);
        }
    }

    private void showOverSeaTranslatorPopupWindow(View view) {
        if (checkAsrPermission()) {
            return;
        }
        // A checked state means the overseas translator is not marked closed in preferences.
        boolean isChecked = !PreferenceUtil2.isOverseaTranslatorClosed();
        String endLanguage = String.valueOf(PreferenceUtil2.getTranslateEndId());
        String startLanguage = String.valueOf(PreferenceUtil2.getTranslateStartId());
        TransStatus transStatus = new TransStatus(isChecked, startLanguage, endLanguage, "");
        mPopWindowControl = new AsrPopupWindowControl(
            mActivity,
            OfflineCollectConfig.getInstance().getCollectSwitch(),
            false,
            OfflineCollectConfig.getInstance().getCollectAgreement(),
            OfflineCollectConfig.getInstance().getCollectSupport(),
            StyleFactory.createStyle(mActivity, StyleFactory.SECOND_STYLE),
            true);
        mPopWindowControl.showTranslatePopup(
            view, isRecording(), transStatus, new MineTransChangeListener());
    }

    private void showPartEditText() {
        if (null != mAsrContentEditTextOfPartResult) {
            mAsrContentEditTextOfPartResult.setVisibility(View.VISIBLE);
        }
    }

    private void showPartHintText() {
        Context context = getContext();
        // The hint is set only when a context, its resources and the part-result view all exist.
        if (context != null && context.getResources() != null && mAsrContentEditTextOfPartResult != null) {
            // getting the localizable text from the resources
            mAsrContentEditTextOfPartResult.setHint(context.getResources().getString(R.string.audio_asr_working));
            ChangeTextColorController.changeTextHintColor(mAsrContentEditTextOfPartResult, mBackgroundId);
        }
    }

    private void showSelectSpeakersDialog() {
        // This removes duplicate speakers while keeping their first-seen order, so the dialog
        // lists each speaker once in recognition order.
        List<String> speakerListOfUnDup = new ArrayList<>(new LinkedHashSet<>(mSpeakersList));
        // An empty selection is treated as all speakers selected, and the set is filled before the
        // dialog opens.
        if(mSpeakersSetOfSelected.isEmpty()) {
            mSpeakersSetOfSelected.addAll(new LinkedHashSet<>(mSpeakersList));
        }
        List<String> selectedList = new ArrayList<>(mSpeakersSetOfSelected);
        mPopWindowControl.showSpeakersDialog(speakerListOfUnDup, selectedList, new SpeakerSelectListener() {
            @Override
            public void onSpeakSelect(SpeakerInfo speakerInfo) {
                // The new selection is built in a temporary set so it can be compared against the
                // old one before the stored set is replaced.
                ArraySet<String> tempSpeakersOfSelectedSet = new ArraySet<>(speakerInfo.getSelected());
                setIsSelectShowSpeakersOpen(AudioLayout.this, callIsSelectSpeakersShouldHighLight(
                    AudioLayout.this, speakerListOfUnDup, tempSpeakersOfSelectedSet));
                // Only a real change in selection marks the ASR content as changed and switches to
                // edit mode. Reselecting the same speakers does not.
                if (callIsSelectSpeakersDataChanged(
                    AudioLayout.this, getSpeakersSetOfSelected(AudioLayout.this), tempSpeakersOfSelectedSet)) {
                    setIsAsrContentChange(true);
                    setEditModeForAudio();
                }
                // The stored set is cleared and refilled in place rather than reassigned, because
                // the field is final and other code holds this same instance.
                getSpeakersSetOfSelected(AudioLayout.this).clear();
                getSpeakersSetOfSelected(AudioLayout.this).addAll(tempSpeakersOfSelectedSet);
                updateDistinguishSpeakersShowData(0);
                if (null != getAudioTextManager2(AudioLayout.this)) {
                    // The text manager receives the same set instance that was just updated.
                    getAudioTextManager2(AudioLayout.this).setSelectSpeakers(getSpeakersSetOfSelected(AudioLayout.this));
                }
                callSetSelectSpeakersShowControl(AudioLayout.this);
                NotePadReporter.reportAsrSpeakerFilter(getContext());
            }
        });
    }

    private void showSimpleErrorTips(final String erroInfo) {
        if (mHandler != null) {
            // Error tips are always shown through the main-thread handler, so this method can be
            // called from worker threads such as the sharing task.
            mHandler.post(() -> showSimpleErrorTipsOnMain(erroInfo));
        }
    }

    private void sortAudioData() {
        if (CollectionUtils.isEmpty(mPerformAudioAttachs)) {
            return;
        }
        // The list is sorted in place by creation time, oldest first.
        Collections.sort(mPerformAudioAttachs, new Comparator<EntityAttach>() {
            @Override
            public int compare(EntityAttach o1, EntityAttach o2) {
                // A null element compares as equal to anything, so it stays wherever the sort
                // leaves it instead of throwing.
                if (o1 == null || o2 == null) {
                    NotePadLog.error(TAG, "sortAudioData attach is null.");
                    return 0;
                }
                return Long.compare(o1.createTime, o2.createTime);
            }
        });
    }

    private void startRecording() {
        // The original-recording flag is set before the callback starts the perform recording.
        VoiceCardStateManager.setUseOriginalRecording(true);
        if (mAudioLayoutCallBack != null) {
            mAudioLayoutCallBack.controlPerformRecording(true, false);
        }

        handlePartHintText();
        // The last argument is 0 on large-screen devices and 1 on all others.
        NotePadReporter.reportAudioStartTransferText(getContext(), mIsAsrRecognizeOpen ? 1 : 0, 1 ^ (CommonUtils2.isLargeScreenDevice() ? 1 : 0));
    }
}
