/*
 * Shows a live recording waveform split across two wave views, with the elapsed time between them.
 * Each new amplitude goes to the right view and joins a queue of the latest 40 values. Once the
 * queue is full, every new sample pushes the oldest value into the left view. The left side
 * therefore replays the same samples 40 steps behind the right. Start, pause and visibility apply
 * to both wave views together.
 */
package com.hihonor.notes.note.voicecard.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.notepad.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.LinkedList;

public class LiveAudioWaveTimeView extends FrameLayout {

    private LiveAudioWaveView leftLiveWaveView;

    private LiveAudioWaveView rightLiveWaveView;

    private HwTextView waveRecordTime;

    /**
     * Values shown on the right that have not yet reached the left; addLiveWave keeps it at no
     * more than 40.
     */
    private LinkedList<Float> mWaveValueList = new LinkedList<>();

    /**
     * Set true only by startLiveWave; nothing in this class sets it back.
     */
    private boolean isStart = false;

    public LiveAudioWaveTimeView(Context context) {
        super(context);
        initView();
    }

    public LiveAudioWaveTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveAudioWaveTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated without a parent, then added with wrap_content size.
        @SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.memo_audio_wave_layout, null);
        addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        leftLiveWaveView = view.findViewById(R.id.left_live_wave);
        rightLiveWaveView = view.findViewById(R.id.right_live_wave);
        waveRecordTime = view.findViewById(R.id.wave_record_time);
    }

    public void addLiveWave(float maxAmplitude) {
        if (leftLiveWaveView == null || rightLiveWaveView == null) {
            return;
        }
        rightLiveWaveView.addWave(maxAmplitude);
        // The size is checked before offer, so it stays at 40. The 41st sample polls the 1st into
        // the left view (40 to 39) and is then offered (back to 40).
        if (mWaveValueList.size() == 40) {
            float orderMaxAmplitude = mWaveValueList.poll();
            leftLiveWaveView.addWave(orderMaxAmplitude);
        }
        mWaveValueList.offer(maxAmplitude);
    }

    public boolean getIsStart() {
        return this.isStart;
    }

    /**
     * Returns the two wave views, left then right, in a new list rather than amplitude values.
     */
    public ArrayList<LiveAudioWaveView> getWaveValueList() {
        ArrayList<LiveAudioWaveView> waveViewArrayList = new ArrayList<>();
        waveViewArrayList.add(leftLiveWaveView);
        waveViewArrayList.add(rightLiveWaveView);
        return waveViewArrayList;
    }

    public void pauseLiveWave() {
        if (leftLiveWaveView == null || rightLiveWaveView == null) {
            return;
        }
        // Only the views are paused; the queue is kept, so values continue from where they
        // stopped.
        leftLiveWaveView.pause();
        rightLiveWaveView.pause();
    }

    public void setWaveVisibility(boolean isVisible) {
        if (leftLiveWaveView == null || rightLiveWaveView == null) {
            return;
        }
        if (isVisible) {
            leftLiveWaveView.setVisibility(VISIBLE);
            rightLiveWaveView.setVisibility(VISIBLE);
        } else {
            leftLiveWaveView.setVisibility(GONE);
            rightLiveWaveView.setVisibility(GONE);
        }
    }

    public void startLiveWave() {
        if (leftLiveWaveView == null || rightLiveWaveView == null) {
            return;
        }
        leftLiveWaveView.start();
        rightLiveWaveView.start();
        isStart = true;
        if (waveRecordTime != null && getContext() != null) {
            waveRecordTime.setTextColor(getContext().getColor(R.color.magic_color_text_primary));
        }
    }

    public void switchUiMode(boolean hasStartRecord) {
        if (waveRecordTime != null) {
            // Sets the same primary text color that startLiveWave applies.
            waveRecordTime.setTextColor(getContext().getColor(R.color.magic_color_text_primary));
        }
    }

    public void updateRecordTime(String recordTime) {
        if (waveRecordTime == null) {
            return;
        }
        waveRecordTime.setText(recordTime);
    }
}
