/*
 * Bottom control bar of a voice-recording card. It inflates speaker, recording-method, add-tag,
 * pause/resume and save buttons together with a live waveform and timer view. Each click flips a
 * local state and then calls the registered BottomViewListener, and some clicks also show a tip
 * popup above a button. The host drives the bar from outside through startRecord, pauseRecord,
 * addLiveWave, updateRecordTime, resetTagBtn and the running-state setters. Popups and the
 * countdown thread share mPopWindow, mPopupShown and mIsRunning, and closePopup is the teardown
 * path on dismiss, configuration change and detach.
 */
package com.hihonor.notes.note.voicecard.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FastClickGuard;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * bottom view
 */
public class RecordStateControlView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "RecordStateControlView";

    /**
     * Alpha for the icon of a disabled button, used for add-tag after a tap and for the speaker
     * when it is disabled; ENABLED_ALPHA restores it.
     */
    private static final float DISABLED_ALPHA = 0.38f;
    private static final float ENABLED_ALPHA = 1.0f;
    private HwImageView mSpokesmanImage;
    private HwImageView mRecordingMethodImage;
    private HwImageView mPauseAndResumeRecordImage;
    private HwImageView mAddTagImage;
    private RelativeLayout mAboveWaveContainer;
    private RelativeLayout mCenterWaveContainer;
    private FrameLayout mSpokesManBtn;
    private FrameLayout mAddTagBtn;
    private LiveAudioWaveTimeView mLiveAudioWaveTimeView;
    private HwPopupWindow mPopWindow;
    /**
     * Main-looper handler, so the countdown thread can hand popup teardown back to the UI thread,
     * where views and the popup must be touched.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Worker thread that closes an auto-dismiss popup after its countdown; closePopup interrupts
     * it and clears this field.
     */
    private Thread mCountDownThread;
    /**
     * Volatile because the UI thread writes it and the countdown thread polls it; clearing it
     * makes the loop exit at its next check.
     */
    private volatile boolean mIsRunning = false;
    /**
     * Set when a popup is shown and cleared when closePopup dismisses it; setRunningSpokesman
     * reads it to close an open popup before scheduling the speaker tip.
     */
    private boolean mPopupShown = false;
    /**
     * The three toggle states below are read by onClick to choose which listener callback to fire,
     * and are updated by the matching setter or by startRecord/pauseRecord.
     */
    private boolean mIsRunningSpokesman = false;
    private boolean mIsRunningMicRecording = false;
    private boolean mIsRunningRecord = false;

    private BottomViewListener mBottomViewListener;

    public RecordStateControlView(Context context) {
        super(context);
        init();
    }

    public RecordStateControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordStateControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 关闭弹窗并停止倒计时
     */
    private void closePopup() {
        // Only a showing popup is dismissed and dropped, while the countdown shutdown below runs
        // in every case, so a call with no popup only stops the thread.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
            mPopupShown = false;
            mPopWindow = null;
        }
        // The flag lets the loop exit at its next check, and the interrupt wakes the thread if it
        // is sleeping.
        mIsRunning = false;
        if (mCountDownThread != null) {
            mCountDownThread.interrupt();
            mCountDownThread = null;
        }
    }

    private void init() {
        // Inflates into this view itself, so the findViewById lookups below search the inflated
        // children.
        inflate(getContext(), R.layout.layout_voice_bottom_view, this);
        mAboveWaveContainer =
                findViewById(R.id.memo_wave_above_container);
        mCenterWaveContainer =
                findViewById(R.id.memo_wave_center_container);
        mLiveAudioWaveTimeView =
                findViewById(R.id.memo_live_audio_wave_time_view);
        mSpokesmanImage = findViewById(R.id.memo_spokes_man_image);
        mRecordingMethodImage = findViewById(R.id.memo_recording_method_image);
        mAddTagImage = findViewById(R.id.memo_add_tag_image);
        mPauseAndResumeRecordImage = findViewById(R.id.memo_pause_and_resume_image);
        mSpokesManBtn = findViewById(R.id.memo_spokes_man_button);
        // Buttons that never change later are kept only as locals, while speaker and add-tag are
        // kept in fields because they are enabled and disabled later.
        FrameLayout mRecordingMethodBtn = findViewById(R.id.memo_recording_method_button);
        mAddTagBtn = findViewById(R.id.memo_add_tag_button);
        FrameLayout mPauseAndResumeBtn = findViewById(R.id.memo_pause_and_resume_button);
        FrameLayout mSaveBtn = findViewById(R.id.memo_save_button);

        mSpokesManBtn.setOnClickListener(this);
        mRecordingMethodBtn.setOnClickListener(this);
        mAddTagBtn.setOnClickListener(this);
        mPauseAndResumeBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);

        // Places the waveform in the container that fits the current screen size;
        // onConfigurationChanged repeats this.
        resetLiveAudioWaveTimeLocation();
    }

    private void release() {
        // Runs on the countdown thread, so the close is posted to the main looper instead of being
        // done here.
        mHandler.post(() -> closePopup());
    }

    /**
     * Builds a new popup on each call, replacing mPopWindow, and places it above the anchor with
     * its arrow under the anchor's centre. It returns without showing anything if this view or the
     * anchor is not attached to a window. With autoDismiss the countdown closes it after about
     * three seconds; otherwise it stays until it is dismissed or closePopup runs.
     */
    private void showPopupAboveButton(View anchor, String tips, boolean autoDismiss) {
        if (!isAttachedToWindow() || anchor == null || !anchor.isAttachedToWindow()) {
            return;
        }
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.record_remind_popup,
                null);
        // Focusable, with outside touch and a transparent background, so a tap outside dismisses
        // it.
        mPopWindow = new HwPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopWindow.setOutsideTouchable(true);
        boolean isRtlLayout = CommonUtils2.isRtlLayout();
        boolean isNightMode = CommonUtils2.isDarkMode(this.getContext());
        TriangleView triangle = contentView.findViewById(R.id.popupArrow);
        // measure(0, 0) passes UNSPECIFIED specs, which gives natural sizes that are needed for
        // the offsets before the popup has been laid out.
        triangle.measure(0, 0);
        HwTextView textPopup = contentView.findViewById(R.id.popupText);
        textPopup.setText(tips);
        // Caps the bubble text at this bar's width minus 24dp.
        textPopup.setMaxWidth(this.getWidth() - CommonUtils2.dpToPx(getContext(), 24f));
        textPopup.measure(0, 0);

        // The bubble's natural text width, used only for RTL placement.
        int gap = textPopup.getMeasuredWidth();

        contentView.measure(0, 0);
        int height = contentView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorX = location[0];
        int anchorWidth = anchor.getWidth();
        int[] rcLocation = new int[2];
        getLocationOnScreen(rcLocation);
        // Holds the bar's left edge on screen.
        int rcRight = rcLocation[0];
        // showAsDropDown offsets count from the anchor's left edge, so this moves the popup back
        // to the bar's left edge; a bar at x=0 and an anchor at x=300 give xPos=-300.
        int xPos = rcRight - anchorX;
        // Offsets count from the anchor's bottom, so rising by the anchor height plus the popup
        // height puts the popup just above the anchor.
        int yPos = - height - anchor.getHeight();
        if (isNightMode) {
            textPopup.setBackgroundResource(R.drawable.memo_record_recognize_bg_dark);
            triangle.setTriangleColor(getContext().getColor(R.color.memo_text_color_primary));
        } else {
            textPopup.setBackgroundResource(R.drawable.memo_record_recognize_bg);
            triangle.setTriangleColor(getContext().getColor(R.color.memo_record_toolbar_white));
        }
        // Arrow start margin: the anchor's offset from the bar's left edge, plus half the anchor
        // width, minus half the arrow width; a bar at 0, an anchor at 300 that is 80 wide and a
        // 20-wide arrow give 300+40-10=330.
        int margin = anchorX - rcRight
                + anchor.getWidth() / 2 - triangle.getMeasuredWidth() / 2;
        //左移到按钮处，设置三角右移到按钮中心
        LinearLayout.LayoutParams localLayoutParams
                = (LinearLayout.LayoutParams) triangle.getLayoutParams();
        // In RTL the bubble's left edge is set to the bar's right edge minus the text width and
        // 12dp, and the margin is counted from the bar's right edge back to the anchor centre.
        if (isRtlLayout) {
            xPos = rcRight + this.getWidth() - gap - anchorX - CommonUtils2.dpToPx(getContext(), 12f);
            margin = getWidth() + rcRight - anchorX - anchorWidth / 2 - triangle.getMeasuredWidth() / 2;
        }
        localLayoutParams.setMarginStart(margin);
        triangle.setLayoutParams(localLayoutParams);
        triangle.requestLayout();
        mPopWindow.showAsDropDown(anchor, xPos, yPos);
        mPopupShown = true;
        if (autoDismiss) {
            startCountdown();
        }
        // Every dismissal, an outside tap included, goes through closePopup, so the countdown
        // thread also stops.
        mPopWindow.setOnDismissListener(() -> closePopup());
    }

    private void startCountdown() {
        // Set before the thread starts so that the loop's first check passes.
        mIsRunning = true;
        mCountDownThread = new Thread(() -> {
            try {
                // Six ticks of 500 ms make about three seconds before the close.
                int remainingCount = 6;
                while (remainingCount >= 1) {
                    if (!mIsRunning) {
                        break;
                    }
                    Thread.sleep(500);
                    remainingCount -= 1;
                }
                // Whether the loop ran out or the flag was cleared, a close is posted.
                release();
            } catch (InterruptedException e) {
                // An interrupt, which closePopup sends, also ends in a posted close.
                release();
            } finally {
                mIsRunning = false;
            }
        });
        mCountDownThread.start();
    }

    /**
     * 添加动态波浪
     *
     * @param maxAmplitude maxAmplitude
     */
    public void addLiveWave(float maxAmplitude) {
        // Forwards one amplitude sample to the waveform, and does nothing if that view was not
        // found.
        if (mLiveAudioWaveTimeView != null) {
            mLiveAudioWaveTimeView.addLiveWave(maxAmplitude);
        }
    }

    /**
     * 实现onClick
     *
     * @param view view
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // A tap that comes too soon after the previous one is dropped before any state changes.
        if (FastClickGuard.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            // Each toggle case flips the local state first and then tells the listener the new
            // direction.
            case R.id.memo_spokes_man_button:
                // 扬声器
                if (mIsRunningSpokesman) {
                    setRunningSpokesman(false);
                    if (mBottomViewListener != null) {
                        mBottomViewListener.stopSpokesman();
                    }
                } else {
                    setRunningSpokesman(true);
                    if (mBottomViewListener != null) {
                        mBottomViewListener.startSpokesman();
                    }
                }
                break;
            case R.id.memo_recording_method_button:
                // 录音方法
                if (mIsRunningMicRecording) {
                    // Turning mic recording off shows the system-audio tip and turning it on shows
                    // the all-audio tip; both tips close themselves after the countdown.
                    showPopupAboveButton(mRecordingMethodImage,
                            getContext().getResources().getString(R.string.memo_record_method_sys_tips), true);
                    setRunningMicRecording(false);
                    if (mBottomViewListener != null) {
                        mBottomViewListener.stopMicRecording();
                    }
                } else {
                    setRunningMicRecording(true);
                    showPopupAboveButton(mRecordingMethodImage,
                            getContext().getResources().getString(R.string.memo_record_method_all_tips), true);
                    if (mBottomViewListener != null) {
                        mBottomViewListener.startMicRecording();
                    }
                }
                break;
            case R.id.memo_add_tag_button:
                // 标记时间
                if (mAddTagImage != null) {
                    // Add-tag is disabled on tap until the host calls resetTagBtn, so one tap
                    // yields one addTag callback.
                    mAddTagBtn.setEnabled(false);
                    mAddTagImage.setAlpha(DISABLED_ALPHA);
                }
                if (mBottomViewListener != null) {
                    mBottomViewListener.addTag();
                }
                break;
            case R.id.memo_pause_and_resume_button:
                // 暂停和继续
                if (mIsRunningRecord) {
                    // pauseRecord and startRecord flip mIsRunningRecord, so the next tap fires the
                    // opposite callback.
                    pauseRecord();
                    if (mBottomViewListener != null) {
                        mBottomViewListener.onPause();
                    }
                } else {
                    startRecord();
                    if (mBottomViewListener != null) {
                        mBottomViewListener.onResume();
                    }
                }
                break;
            case R.id.memo_save_button:
                // 保存
                if (mBottomViewListener != null) {
                    mBottomViewListener.onSave();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 旋转
     *
     * @param newConfig newConfig
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen size may have changed, so the waveform is moved to the right container, and the
        // popup, whose position was computed for the old layout, is closed.
        resetLiveAudioWaveTimeLocation();
        closePopup();
    }

    /**
     * 释放
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown thread and drops the popup when the view leaves its window.
        closePopup();
    }

    /**
     * Shows the play icon and pauses the waveform; onClick calls this before onPause, and the host
     * may also call it directly.
     */
    public void pauseRecord() {
        mIsRunningRecord = false;
        if (mPauseAndResumeRecordImage != null) {
            mPauseAndResumeRecordImage.setImageResource(R.drawable.icsvg_public_play_filled);
        }
        if (mLiveAudioWaveTimeView != null) {
            mLiveAudioWaveTimeView.pauseLiveWave();
        }

    }

    public void resetLiveAudioWaveTimeLocation() {
        if (mLiveAudioWaveTimeView != null) {
            // A view can have only one parent, so it is removed from its current container before
            // being added to the chosen one; this needs a parent, which init ensures by finding
            // the view in the inflated layout.
            mLiveAudioWaveTimeView.setVisibility(GONE);
            ((ViewGroup)mLiveAudioWaveTimeView.getParent()).removeView(mLiveAudioWaveTimeView);
            // Large screens that are not narrow put the waveform in the centre container, every
            // other screen puts it above the buttons, and the unused container is hidden.
            if (CommonUtils2.isLargeScreen() && !CommonUtils2.isNarrowScreen(getContext())) {
                mCenterWaveContainer.setVisibility(VISIBLE);
                mCenterWaveContainer.addView(mLiveAudioWaveTimeView);

                mAboveWaveContainer.setVisibility(GONE);
            } else {
                mAboveWaveContainer.setVisibility(VISIBLE);
                mAboveWaveContainer.addView(mLiveAudioWaveTimeView);

                mCenterWaveContainer.setVisibility(GONE);
            }

            mLiveAudioWaveTimeView.setVisibility(VISIBLE);
            mLiveAudioWaveTimeView.setWaveVisibility(true);
        }
    }

    public void resetTagBtn() {
        // Undoes the disabled state and dimmed icon that an add-tag tap set.
        if (mAddTagImage != null) {
            mAddTagBtn.setEnabled(true);
            mAddTagImage.setAlpha(ENABLED_ALPHA);
        }
    }

    public void setBottomViewListener(
            BottomViewListener bottomViewListener) {
        mBottomViewListener = bottomViewListener;
    }

    /**
     * When on, shows the all-audio icon tinted with the functional colour; when off, shows the
     * system-audio icon in the primary colour.
     */
    public void setRunningMicRecording(boolean isRunningMicRecording) {
        mIsRunningMicRecording = isRunningMicRecording;
        if (mRecordingMethodImage != null) {
            mRecordingMethodImage.setImageResource(
                    mIsRunningMicRecording ? R.drawable.icsvg_audio_method_all
                            : R.drawable.icsvg_audio_method_sys);
            mRecordingMethodImage.setColorFilter(getResources().getColor(
                    mIsRunningMicRecording ? R.color.notepad_magic_functional
                            : R.color.magic_color_primary));
        }
    }

    /**
     * Also re-enables the button and restores full alpha, which reverses setSpokesmanDisable.
     */
    public void setRunningSpokesman(boolean isRunningSpokesman) {
        mIsRunningSpokesman = isRunningSpokesman;
        if (mSpokesManBtn != null) {
            mSpokesManBtn.setEnabled(true);
        }
        if (mSpokesmanImage != null) {
            mSpokesmanImage.setAlpha(ENABLED_ALPHA);
            mSpokesmanImage.setImageResource(
                    mIsRunningSpokesman ? R.drawable.icsvg_spokesman_on
                            : R.drawable.icsvg_spokesman_off);
            mSpokesmanImage.setColorFilter(getResources().getColor(
                    isRunningSpokesman ? R.color.notepad_magic_functional
                            : R.color.magic_color_primary));
        }
        // While the settings flag is unset, closes any open popup and schedules the speaker tip
        // 500 ms later; the flag is written when that delayed task runs, and later calls skip this
        // block.
        if (!SettingsUtils.hasVoiceCardFullScreenTips()) {
            if (mPopupShown) {
                closePopup();
            }
            postDelayed(() -> {
                SettingsUtils.setVoiceCardFullScreenTips(this.getContext(), true);
                showSpokesManTips();
            }, 500);
        }
    }

    /**
     * Marks the speaker off, disables its button and dims its icon; setRunningSpokesman reverses
     * all of this.
     */
    public void setSpokesmanDisable() {
        mIsRunningSpokesman = false;
        if (mSpokesManBtn != null) {
            mSpokesManBtn.setEnabled(false);
        }
        if (mSpokesmanImage != null) {
            mSpokesmanImage.setImageResource(R.drawable.icsvg_spokesman_off);
            mSpokesmanImage.setColorFilter(getResources().getColor(R.color.magic_color_primary));
            mSpokesmanImage.setAlpha(DISABLED_ALPHA);
        }
    }

    public void showRecordingMicTips() {
        if (mRecordingMethodImage == null) {
            return;
        }
        // The mic tip closes itself after the countdown.
        showPopupAboveButton(mRecordingMethodImage,
                getContext().getResources().getString(R.string.memo_pleace_open_mic_tips), true);
    }

    public void showSpokesManTips() {
        if (mSpokesmanImage == null) {
            return;
        }
        // autoDismiss is false, so the speaker tip stays until it is dismissed or closePopup runs.
        showPopupAboveButton(mSpokesmanImage,
                getContext().getResources().getString(R.string.memo_pleace_open_spokes_man_tips), false);
    }

    /**
     * Shows the pause icon in the primary colour and restarts the waveform.
     */
    public void startRecord() {
        mIsRunningRecord = true;
        if (mPauseAndResumeRecordImage != null) {
            mPauseAndResumeRecordImage.setImageResource(R.drawable.icsvg_public_pause_bold);
            mPauseAndResumeRecordImage.setColorFilter(getResources().getColor(R.color.magic_color_primary));
        }
        if (mLiveAudioWaveTimeView != null) {
            mLiveAudioWaveTimeView.startLiveWave();
        }
    }

    public void updateRecordTime(String time) {
        if (mLiveAudioWaveTimeView != null) {
            mLiveAudioWaveTimeView.updateRecordTime(time);
        }
    }

    /**
     * Callbacks fired from onClick after the bar has updated its own state; the listener is
     * optional, and each call is skipped when none is set.
     */
    public interface BottomViewListener {
        void addTag();

        void onPause();

        void onResume();

        void onSave();

        void startMicRecording();

        void startSpokesman();

        void stopMicRecording();

        void stopSpokesman();
    }
}
