/*
 * Drives the recording bottom bar shown on an external small screen. onFinishInflate finds the
 * child buttons, registers this view as their click listener and hides the speaker-separation
 * button when ASR is unsupported. Clicks become AudioBottomLayoutCallBack calls, and the round
 * start/stop button picks start or stop from mRecordPlayStatus, which updateBottomAudioViewStatus
 * sets. The other public methods swap the save-note and add-flag buttons between VISIBLE and GONE
 * as a pair, and restyle the speaker button. Clicks made before setAudioBottomLayoutCallBack are
 * dropped, and the setters that touch child views expect inflation to have finished.
 */
package com.hihonor.notes.note.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.android.widget.HwTextView;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.animation.FloatingButtonAnimator;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeTextColorController;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;

import logging2.NotePadLog;

import feature.AsrFeatureChecker;

/**
 * 外接小屏录音底部界面
 *
 */
public class AudioExternalScreenBottomLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "AudioExternalScreenBottomLayout";

    private View mDistinguishSpeakersButtonOuterScreen;

    private HwFloatingActionButton mRecordAudioStartStopButton;

    private View mAudioFlagViewOuterScreen;

    private View mAudioSaveAudioNoteOuterScreen;

    /**
     * Receives every button click. It stays null until setAudioBottomLayoutCallBack is called, and
     * each click branch checks it, so earlier taps do nothing.
     */
    private AudioBottomLayoutCallBack mAudioBottomLayoutCallBack;

    /**
     * Icon and label inside the speaker-separation button; only setDistinguishSpeakersState
     * restyles them.
     */
    private ImageView mSpeakerImg;
    private HwTextView mSpeakerText;

    /**
     * Decides what a start/stop tap means: true routes to onStartRecordAudio and false to
     * onStopRecordAudio. It starts as true, matching the style value 2 that onFinishInflate
     * applies and that updateBottomAudioViewStatus(true) applies again.
     */
    private boolean mRecordPlayStatus = true;

    private FloatingButtonAnimator mFabAnimationManager = new FloatingButtonAnimator();

    public AudioExternalScreenBottomLayout(Context context) {
        super(context);
    }

    public AudioExternalScreenBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public AudioExternalScreenBottomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AudioExternalScreenBottomLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 隐藏或显示该view
     */
    private void setViewVisibility(View view, int vis) {
        // Lets callers pass child views that the inflated layout may lack, without a null check of
        // their own.
        if (view != null) {
            view.setVisibility(vis);
        }
    }

    /**
     * 获取区分说话人view
     */
    public View getDistinguishSpeakersButtonOuterScreen() {
        return mDistinguishSpeakersButtonOuterScreen;
    }

    /**
     * 不支持录音时的处理
     *
     */
    public void handleUnSupportRecord() {
        // Leaves the bar in the same state as onClickRecordAudioStop: flag button hidden, save
        // button shown.
        setViewVisibility(mAudioFlagViewOuterScreen, GONE);
        setViewVisibility(mAudioSaveAudioNoteOuterScreen, VISIBLE);
    }

    @Override
    public void onClick(View view) {
        NotePadLog.warn(TAG, "onClick: view.getId(): " + view.getId());
        if (view.getId() == R.id.asr_distinguish_speakers_outer_screen) {

            if (mAudioBottomLayoutCallBack != null) {
                mAudioBottomLayoutCallBack.onAsrDistinguishSpeakers();
            }

        } else if (view.getId() == R.id.record_audio_start_stop_button) {

            if (mAudioBottomLayoutCallBack != null) {
                // Example: after updateBottomAudioViewStatus(false) the flag is false, so a tap
                // calls onStopRecordAudio. The tap does not flip the flag; only
                // updateBottomAudioViewStatus changes it.
                if (mRecordPlayStatus) {
                    mAudioBottomLayoutCallBack.onStartRecordAudio();
                } else {
                    mAudioBottomLayoutCallBack.onStopRecordAudio();
                }
            }

        } else if (view.getId() == R.id.asr_save_audio_note_outer_screen) {

            if (mAudioBottomLayoutCallBack != null) {
                mAudioBottomLayoutCallBack.onSaveAudioNote();
            }

        } else if (view.getId() == R.id.asr_add_flag_outer_screen) {

            if (mAudioBottomLayoutCallBack != null) {
                mAudioBottomLayoutCallBack.onAddFlag();
            }

        }
    }

    /**
     * 录音关闭操作，用户录音结束状态
     *
     */
    public void onClickRecordAudioStop() {
        setViewVisibility(mAudioSaveAudioNoteOuterScreen, VISIBLE);
        setViewVisibility(mAudioFlagViewOuterScreen, GONE);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 外接小屏界面相关布局
        mDistinguishSpeakersButtonOuterScreen = findViewById(R.id.asr_distinguish_speakers_outer_screen);
        mRecordAudioStartStopButton = findViewById(R.id.record_audio_start_stop_button);
        mAudioSaveAudioNoteOuterScreen = findViewById(R.id.asr_save_audio_note_outer_screen);
        mAudioFlagViewOuterScreen = findViewById(R.id.asr_add_flag_outer_screen);
        mSpeakerImg = findViewById(R.id.asr_distinguish_speakers_img);
        mSpeakerText = findViewById(R.id.asr_distinguish_speakers_des);

        // Any lookup can be null if the layout lacks that id, so listeners are set only on views
        // that exist.
        if (mAudioFlagViewOuterScreen != null) {
            mAudioFlagViewOuterScreen.setOnClickListener(this);
        }

        if (mAudioSaveAudioNoteOuterScreen != null) {
            mAudioSaveAudioNoteOuterScreen.setOnClickListener(this);
        }

        if (mRecordAudioStartStopButton != null) {
            mRecordAudioStartStopButton.setOnClickListener(this);
            // 设置圆形按钮的样式
            mFabAnimationManager.applyFabStyle(getContext(), mRecordAudioStartStopButton, 2);
        }

        if (mDistinguishSpeakersButtonOuterScreen != null) {
            // Visibility is fixed here from AsrFeatureChecker; no method in this class makes the
            // button visible later, and setDistinguishSpeakersState only changes whether it is
            // enabled.
            mDistinguishSpeakersButtonOuterScreen.setVisibility(AsrFeatureChecker.isAsrSupported() ? VISIBLE : GONE);
            mDistinguishSpeakersButtonOuterScreen.setOnClickListener(this);
        }
    }

    /**
     * 开始录音点击
     *
     */
    public void recordAudioStartOuterClick() {
        // The opposite pairing to onClickRecordAudioStop: save button hidden, flag button shown.
        setViewVisibility(mAudioSaveAudioNoteOuterScreen, GONE);
        setViewVisibility(mAudioFlagViewOuterScreen, VISIBLE);
    }

    public void setAudioBottomLayoutCallBack(AudioBottomLayoutCallBack audioBottomLayoutCallBack) {
        mAudioBottomLayoutCallBack = audioBottomLayoutCallBack;
    }

    /**
     * Shows or hides only this whole bar; the visibility of each child is left as it was.
     */
    public void setAudioExternalScreenBottomLayoutVisibility(boolean isVisibility) {
        if (isVisibility) {
            setViewVisibility(this, VISIBLE);
        } else {
            setViewVisibility(this, GONE);
        }
    }

    /**
     * 设置添加标记按钮是否可用
     *
     */
    public void setAudioTagEnabled(boolean enabled) {

        // Uses the flag view directly, so call this only after onFinishInflate has found it. A
        // disabled button is drawn at 38% opacity rather than hidden.
        mAudioFlagViewOuterScreen.setEnabled(enabled);
        mAudioFlagViewOuterScreen.setAlpha(enabled ? 1.0f : 0.38f);

    }

    /**
     * 说话人能否标记
     */
    public void setDistinguishSpeakersState(boolean showSpeaker, boolean isEnable, int color) {
        // Three outcomes. When disabled, it uses the gray closed icon and the disabled colors
        // whatever showSpeaker is. When enabled with showSpeaker, it uses the open icon with
        // highlight colors. When enabled without it, it uses the closed icon with primary colors.
        // color is passed on to the color controllers in every case.
        mDistinguishSpeakersButtonOuterScreen.setEnabled(isEnable);
        if (isEnable) {
            if (showSpeaker) {
                mSpeakerImg.setBackgroundResource(R.drawable.ic_distinguish_speakers_open);
                ChangeViewColorController.changeViewBgHighlightResourceColor(mSpeakerImg, color);
                ChangeTextColorController.changeTextHighBlueColor(mSpeakerText, color);
            } else {
                mSpeakerImg.setBackgroundResource(R.drawable.ic_distinguish_speakers_close);
                ChangeViewColorController.changeViewBgResourceColor(mSpeakerImg, color);
                ChangeTextColorController.changeTextPrimaryColor(mSpeakerText, color);
            }
        } else {
            mSpeakerImg.setBackgroundResource(R.drawable.ic_distinguish_speakers_close_gray);
            ChangeViewColorController.changeViewBgDisableResourceColor(mSpeakerImg, color);
            ChangeTextColorController.changeTextDisableColor(mSpeakerText, color);
        }
    }

    /**
     * 录音按钮设置不同的状态 录音 和 暂停录音
     *
     */
    public void updateBottomAudioViewStatus(boolean isStartRecordAudio) {

        // Sets the click-routing flag, the accessibility description and the button style
        // together, so the three stay in step.
        if (isStartRecordAudio) {
            // 开始录音状态
            mRecordPlayStatus = true;
            // 设置无障碍选中时的描述
            mRecordAudioStartStopButton.setContentDescription(
                    getContext().getResources().getString(R.string.audio_perform_record_title));
            mFabAnimationManager.applyFabStyle(getContext(), mRecordAudioStartStopButton,
                    2);
        } else {
            // 暂停录音状态
            mRecordPlayStatus = false;
            // 设置无障碍选中时的描述
            mRecordAudioStartStopButton.setContentDescription(
                    getContext().getResources().getString(R.string.audio_perform_notification_stop_btn));
            mFabAnimationManager.applyFabStyle(getContext(), mRecordAudioStartStopButton,
                    3);
        }
        // Example: true shows save and hides flag, the same pair as onClickRecordAudioStop; false
        // hides save and shows flag, the same pair as recordAudioStartOuterClick.
        setViewVisibility(mAudioSaveAudioNoteOuterScreen, isStartRecordAudio ? VISIBLE : GONE);
        setViewVisibility(mAudioFlagViewOuterScreen, isStartRecordAudio ? GONE : VISIBLE);
    }

    /**
     * Implemented by the owner of this bar; onClick makes at most one of these calls per tap,
     * chosen by the id of the tapped view.
     */
    public interface AudioBottomLayoutCallBack {
        /**
         * 区分说话人按钮
         */
        void onAsrDistinguishSpeakers();

        /**
         * 开始录音按钮
         */
        void onStartRecordAudio();

        /**
         * 保存录音笔记
         */
        void onSaveAudioNote();

        /**
         * 添加一个标记
         */
        void onAddFlag();

        /**
         * 停止录音按钮
         */
        void onStopRecordAudio();
    }
}
