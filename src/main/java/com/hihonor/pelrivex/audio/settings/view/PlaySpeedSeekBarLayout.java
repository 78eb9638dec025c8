package com.hihonor.pelrivex.audio.settings.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.hihonor.pelrivex.R;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;

/**
 * Custom SeekBar control class. Displays play speed options, and allows users to adjust the speed of playback.
 * This class extends SeekBarLayout, using it as a speed selection control.
 */
public class PlaySpeedSeekBarLayout extends SeekBarLayout {
    /**
     * Speed change listener
     */
    public SpeedChangeListener speedChangeListener;
    /**
     * SeekBar change listener
     */
    public HwSeekBar.OnSeekBarChangeListener seekBarListener = new HwSeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
            Log.i("PlaySpeedSeekBarLayout", "on progress changed: " + progress + " , " + fromUser);
            // Only user drags are reported; setProgress from setPlaySpeed does not call the
            // listener.
            if (speedChangeListener != null && fromUser) {
                // Calculate and pass the play speed
                speedChangeListener.onSpeedChanged(minSpeed + speedScale * progress);
            }
        }

        @Override
        public void onStartTrackingTouch(HwSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(HwSeekBar seekBar) {
        }
    };

    public PlaySpeedSeekBarLayout(Context context) {
        super(context);
        // Runs after the superclass constructor has called initView, so seekBar is already found.
        bindSeekBarListener();
    }

    public PlaySpeedSeekBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindSeekBarListener();
    }

    public PlaySpeedSeekBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bindSeekBarListener();
    }

    public final void bindSeekBarListener() {
        // Bind SeekBar listener
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekBarListener);
        }
    }

    /**
     * Get the current playback speed
     */
    public float getPlaySpeed() {
        // With no seek bar, minSpeed is returned as the speed.
        return null != seekBar ? minSpeed + speedScale * seekBar.getProgress() : minSpeed;
    }

    /**
     * Set the speed change listener
     */
    public void setOnSpeedChangeListener(SpeedChangeListener changeListener) {
        this.speedChangeListener = changeListener;
    }

    /**
     * Set the playback speed shown by the seek bar
     *
     * @param targetSpeed The target speed
     */
    public void setPlaySpeed(float targetSpeed) {
        int progress = 0;
        // Out-of-range speeds and a non-positive scale all fall back to progress 0, the minimum
        // speed.
        if (targetSpeed > maxSpeed || targetSpeed < minSpeed || speedScale <= 0) {
            Log.e("PlaySpeedSeekBarLayout",
                    "set play speed fail, max: " + maxSpeed + " , min: " + minSpeed + " , current: " + targetSpeed + " , scale: " + speedScale);
            progress = 0;
        } else {
            // Calculate the progress value
            progress = (int) ((targetSpeed - minSpeed) / speedScale);
        }
        Log.i("PlaySpeedSeekBarLayout", "start progress :" + progress);
        // Filled here as well as in onDraw, so the suffix is set before the redraw.
        if (TextUtils.isEmpty(suffix)) {
            suffix = getContext().getString(R.string.seek_bar_suffix);
        }
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
        // Asks for a redraw so the labels drawn in onDraw match the new state.
        invalidate();
    }

    /**
     * Interface for speed change listener
     */
    public interface SpeedChangeListener {
        public void onSpeedChanged(float speed);
    }
}
