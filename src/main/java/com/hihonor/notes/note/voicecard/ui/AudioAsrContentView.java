/*
 * Hosts the recording and transcription screen: it inflates its layout, wires the bottom sheet,
 * toolbar and background, then forwards calls from outside to a VoiceLayout (transcript) and a
 * RecordStateControlView (record controls, waveform, timer). Sheet state changes reach the
 * OnBackCallBack: HIDDEN calls onBack and EXPANDED calls onAnimateFinish. The toolbar back button
 * only collapses the sheet, so closing is reported through that state listener. Most forwarding
 * methods return silently when their target view was not found. The start and stop ASR methods
 * pair VoiceLayout status updates with calls on the AsrAgent singleton.
 */
package com.hihonor.notes.note.voicecard.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.asr.entity.AsrDataBean;
import com.hihonor.pelrivex.asr.entity.SaveAsrBean;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.manager.callback.FunctionClickListener;
import com.hihonor.pelrivex.manager.callback.VoiceLayoutCallback;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.pelrivex.manager.layout.VoiceLayout;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.voicecard.entity.JsTransResult;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

import logging2.NotePadLog;

import java.util.List;

import app.asr.agent.AsrAgent;

public class AudioAsrContentView extends FrameLayout {

    private static final String TAG = "AudioAsrContentView";

    private RecordStateControlView mRecordStateControlView;

    /**
     * Set at the start of inflateView and used afterwards for resources and strings.
     */
    private Context mContext;

    private VoiceLayout mVoiceLayout;

    private HwToolbar mToolbar;

    private AudioAsrBottomSheet mAudioAsrBottomSheet;

    private OnBackCallBack mOnBackCallBack;

    /**
     * Optional toolbar title; null or empty falls back to the default record title string.
     */
    private String mVoiceCardDisplayName;

    public AudioAsrContentView(Context context) {
        super(context);
        inflateView(context);
    }

    public AudioAsrContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public AudioAsrContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    /**
     * The gap defaults to 48dp. On a large screen in landscape it becomes 20% of screen height
     * minus status bar: height 1600 and status bar 100 give (1600-100)*0.2 = 300 px, truncated by
     * the int cast.
     */
    private void changeBottomSheetGap() {
        if (mAudioAsrBottomSheet == null || mContext == null) {
            return;
        }
        int gap = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_48dp);
        if (CommonUtils2.isLargeScreen() && CommonUtils2.isLandscapeOrientation(mContext)) {
            gap = (int) ((CommonUtils2.getScreenHeight(mContext) - CommonUtils2.getStatusBarHeight(mContext)) * 0.2f);
        }
        mAudioAsrBottomSheet.setHeightGap(gap);
    }

    @SuppressLint("InflateParams")
    private void inflateView(Context context) {
        mContext = context;
        // Inflating with this as root attaches the layout to this FrameLayout, so the returned
        // view is this view and the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.audio_asr_content_view_layout, this);
        mVoiceLayout = view.findViewById(R.id.voice_layout);
        View recoverBg =
                view.findViewById(R.id.memo_full_screen_multicolor_bg);
        mRecordStateControlView = view.findViewById(R.id.record_state_control_view);
        mToolbar = view.findViewById(R.id.bottom_sheet_toolbar);
        mAudioAsrBottomSheet = view.findViewById(R.id.audio_asr_bottom_sheet);
        // The gap is applied once here and again in onConfigurationChanged when size or
        // orientation change.
        changeBottomSheetGap();
        mAudioAsrBottomSheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetStateChanged(View bottomSheet, HwBottomSheet.SheetState previousState, HwBottomSheet.SheetState currentState) {
                NotePadLog.info(TAG, "onSheetStateChanged " + currentState);
                // Only HIDDEN and EXPANDED reach the callback; other states are only logged.
                if (currentState == HwBottomSheet.SheetState.HIDDEN && mOnBackCallBack != null) {
                    mOnBackCallBack.onBack();
                }
                if (currentState == HwBottomSheet.SheetState.EXPANDED && mOnBackCallBack != null) {
                    mOnBackCallBack.onAnimateFinish();
                }
            }

            @Override
            public void onSheetSlide(View bottomSheet, float slideOffset) {

            }
        });
        // Hands the sheet's drag check to the transcript, so the sheet intercepts only vertical
        // drags the transcript cannot scroll.
        mAudioAsrBottomSheet.setOnMoveCallBack(new AudioAsrBottomSheet.OnMoveCallBack() {
            @Override
            public boolean canScrollVertically(MotionEvent event, int direction) {
                NotePadLog.info(TAG, "canScrollVertically ");
                return mVoiceLayout.canScrollVertically(event, direction);
            }
        });
        // Runs after every layout pass. Translation is the sheet height minus the background's
        // bottom edge, e.g. sheet height 2000 and bottom 800 give 1200. getTop ignores
        // translation, so repeated passes yield the same value.
        mAudioAsrBottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (recoverBg == null || mAudioAsrBottomSheet == null) {
                return;
            }
            int sheetTop = recoverBg.getTop() + recoverBg.getHeight();
            recoverBg.setTranslationY(mAudioAsrBottomSheet.getHeight() - sheetTop);
        });
        // mVoiceCardDisplayName is still null during construction, so the default title shows
        // until setVoiceCardDisplayName is called.
        initToolBar();
    }

    private void initToolBar() {
        if (mToolbar != null) {
            mToolbar.setTitle(TextUtils.isEmpty(mVoiceCardDisplayName)
                    ? mContext.getString(R.string.audio_perform_record_title)
                    : mVoiceCardDisplayName);
            mToolbar.setTitleTextColor(ContextCompat.getColor(mContext, R.color.magic_text_primary));
            mToolbar.setNavigationIcon(R.drawable.blur_toolbar_back);
            mToolbar.setNavigationOnClickListener(view -> {
                dismiss();
            });
            View moreFrame = mToolbar.findViewById(R.id.wave_action_bar_more_frame);
            View moreIcon = mToolbar.findViewById(R.id.wave_action_bar_more);
            if (moreFrame != null) {
                moreFrame.setOnClickListener(view -> {
                    // The callback is read at click time, so one set later still receives the
                    // click. moreIcon is passed as the anchor and is null if the layout lacks that
                    // view.
                    OnBackCallBack callBack = mOnBackCallBack;
                    if (callBack != null) {
                        callBack.onMore(moreIcon);
                    }
                });
            }
        }
    }

    /**
     * ASR display follows the user's setting from SettingsUtils, and the recording state is
     * switched on together with it.
     */
    private void startAsrJs() {
        if (mVoiceLayout != null) {
            mVoiceLayout.updateAsrStatus(SettingsUtils.getAsrUserOpenStatus(), true);
            mVoiceLayout.updateRecordStatus(true);
        }
    }

    /**
     * ASR display is switched off, and isFinish passes through as the second flag.
     */
    private void stopAsrJs(boolean isFinish) {
        if (mVoiceLayout != null) {
            mVoiceLayout.updateAsrStatus(false, isFinish);
        }
    }

    public void addRecordMark(String markInfo, int index) {
        if (mVoiceLayout == null) {
            return;
        }
        mVoiceLayout.addRecordMark(index, markInfo);
    }

    /**
     * Reports false when the voice layout is missing, so a caller may then treat the content as
     * unable to scroll.
     */
    public boolean canScrollVertically(MotionEvent event, int direction) {
        boolean result = false;
        if (mVoiceLayout != null) {
            result = mVoiceLayout.canScrollVertically(event, direction);
        }
        return result;
    }

    public void changeSelectSpeaker(List<String> speakers) {
        if (mVoiceLayout == null) {
            return;
        }
        mVoiceLayout.changeSelectSpeaker(speakers);
    }

    public void dismiss() {
        if (mAudioAsrBottomSheet != null) {
            mAudioAsrBottomSheet.collapse();
        }
    }

    public void getAsrMap(ValueCallback<String> callback) {
        if (mVoiceLayout == null) {
            return;
        }
        mVoiceLayout.getAsrMap(callback);
    }

    public void getSpeakerList(ValueCallback<SpeakerInfo> callback) {
        if (mVoiceLayout == null) {
            return;
        }
        mVoiceLayout.getSpeakerList(callback);
    }

    public HwToolbar getToolbar() {
        return mToolbar;
    }

    /**
     * With no voice layout there is nothing edited, so false.
     */
    public boolean isEdited() {
        if (mVoiceLayout != null) {
            return mVoiceLayout.isContentsEdited();
        }
        return false;
    }

    public void onAsrResult(String uuid) {
        if (mVoiceLayout == null) {
            return;
        }
        mVoiceLayout.onAsrResult(uuid);
    }

    public void onAsrResults(List<AsrDataBean> dataList, List<SaveAsrBean.AsrContentBean> asrList) {
        if (mVoiceLayout == null) {
            return;
        }
        mVoiceLayout.onAsrResults(dataList, asrList);
    }

    /**
     * The result list is serialised to a JSON string before it reaches the voice layout.
     */
    public void onAsrTranslateResults(List<JsTransResult> transResult) {
        if (mVoiceLayout != null) {
            mVoiceLayout.onAsrTranslateResults(JsonUtils2.toJson2(transResult));
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mAudioAsrBottomSheet == null) {
            return;
        }
        // The gap is recomputed before the sheet is notified, so the sheet works with the new
        // value for the new screen size.
        changeBottomSheetGap();
        requestLayout();
        mAudioAsrBottomSheet.notifyConfigurationChanged();
    }

    public void onTranslateResult(String uuid) {
        if (mVoiceLayout != null) {
            mVoiceLayout.onTranslateResult(uuid);
        }
    }

    public void pauseJsRecord() {
        if (mVoiceLayout != null) {
            mVoiceLayout.pauseRecordingState();
        }
    }

    /**
     * Pauses the transcript state first, then the record controls.
     */
    public void pauseRecord() {
        pauseJsRecord();
        if (mRecordStateControlView != null) {
            mRecordStateControlView.pauseRecord();
        }
    }

    /**
     * Both a missing voice layout and a null config are logged and skipped without rendering.
     */
    public void renderVoiceLayout(RenderConfig renderConfig) {
        if (mVoiceLayout == null) {
            NotePadLog.info(TAG, "renderVoiceLayout voice layout is null");
            return;
        }
        if (renderConfig == null) {
            NotePadLog.info(TAG, "renderVoiceLayout render config is null");
            return;
        }
        mVoiceLayout.renderView(renderConfig);
    }

    public void resetTagBtn() {
        if (mRecordStateControlView == null) {
            return;
        }
        mRecordStateControlView.resetTagBtn();
    }

    public void setBottomViewListener(RecordStateControlView.BottomViewListener listener) {
        if (mRecordStateControlView == null) {
            return;
        }
        mRecordStateControlView.setBottomViewListener(listener);
    }

    public void setOnBackCallBack(OnBackCallBack callBack) {
        mOnBackCallBack = callBack;
    }

    public void setRunningMicRecording(boolean isRunning) {
        if (mRecordStateControlView == null) {
            return;
        }
        mRecordStateControlView.setRunningMicRecording(isRunning);
    }

    public void setSpokesmanDisable() {
        if (mRecordStateControlView == null) {
            return;
        }
        mRecordStateControlView.setSpokesmanDisable();
    }

    public void setSpokesmanState(boolean isOpen) {
        if (mRecordStateControlView == null) {
            return;
        }
        mRecordStateControlView.setRunningSpokesman(isOpen);
    }

    /**
     * Stores the name and retitles the toolbar at once, using the same empty-name fallback as
     * initToolBar.
     */
    public void setVoiceCardDisplayName(String name) {
        mVoiceCardDisplayName = name;
        if (mToolbar != null) {
            mToolbar.setTitle(TextUtils.isEmpty(mVoiceCardDisplayName)
                    ? mContext.getString(R.string.audio_perform_record_title)
                    : mVoiceCardDisplayName);
        }

    }

    /**
     * A null callback is logged and ignored, so any callback set earlier stays in place.
     */
    public void setVoiceLayoutCallback(VoiceLayoutCallback callback) {
        if (callback == null) {
            NotePadLog.warn(TAG, "setVoiceLayoutCallback null!");
            return;
        }
        if (mVoiceLayout != null) {
            mVoiceLayout.setVoiceLayoutCallback(callback);
        }
    }

    public void setVoiceLayoutFunction(FunctionClickListener listener) {
        if (mVoiceLayout == null) {
            return;
        }
        mVoiceLayout.setFunctionClickListener(listener);
    }

    /**
     * Order: ASR and record status first, then the transcript's record start, then the controls'
     * record start.
     */
    public void startRecord() {
        startAsrJs();
        if (mVoiceLayout != null) {
            mVoiceLayout.startRecord();
        }
        if (mRecordStateControlView != null) {
            mRecordStateControlView.startRecord();
        }
    }

    /**
     * Unlike startRecord, this resumes recognition in AsrAgent and leaves the record controls
     * untouched.
     */
    public void startVoiceLayoutAsr() {
        startAsrJs();
        AsrAgent.getInstance().resumeRecognition();
    }

    /**
     * Updates the transcript display first, then stops recognition in AsrAgent.
     */
    public void stopVoiceLayoutAsr(boolean isFinish) {
        stopAsrJs(isFinish);
        AsrAgent.getInstance().stopAsr();
    }

    public void syncAsrMap(String jsonBean) {
        if (mVoiceLayout == null) {
            return;
        }
        mVoiceLayout.syncAsrMap(jsonBean);
    }

    /**
     * Overload that passes an insert string together with its session id.
     */
    public void syncAsrMap(String deltaMemoStrInsert, long sessionId) {
        if (mVoiceLayout == null) {
            return;
        }
        mVoiceLayout.syncAsrMap(deltaMemoStrInsert, sessionId);
    }

    public void syncAsrState(String asrJsonBean) {
        if (mVoiceLayout == null) {
            return;
        }
        mVoiceLayout.syncAsrState(asrJsonBean);
    }

    public void syncMarkInfo(String markInfoBean) {
        if (mVoiceLayout == null) {
            return;
        }
        mVoiceLayout.syncMarkInfo(markInfoBean);
    }

    public void syncSpeakerInfo(String speakerJson) {
        if (mVoiceLayout == null) {
            return;
        }
        mVoiceLayout.syncSpeakerInfo(speakerJson);
    }

    /**
     * Each amplitude sample is forwarded as one new bar of the live waveform.
     */
    public void updateAudioWaveUi(float maxAmplitude) {
        if (mRecordStateControlView == null) {
            return;
        }
        mRecordStateControlView.addLiveWave(maxAmplitude);
    }

    public void updateRecordResource(String bcContainer, String audioMethod, String audioNoiseMethod) {
        if (mVoiceLayout != null) {
            mVoiceLayout.syncAudioMethod(bcContainer, audioMethod, audioNoiseMethod);
        }
    }

    public void updateRecordTimeUi(String duration) {
        if (mRecordStateControlView != null) {
            mRecordStateControlView.updateRecordTime(duration);
        }
    }

    /**
     * Implemented by the host to react to sheet closing, the toolbar "more" tap (given its anchor
     * view) and the sheet finishing expansion.
     */
    public interface OnBackCallBack {
        void onBack();

        void onMore(View anchor);

        void onAnimateFinish();
    }
}
