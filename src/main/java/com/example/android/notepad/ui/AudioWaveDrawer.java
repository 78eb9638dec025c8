/*
 * Draws a volume waveform as rounded vertical bars centred on the view's middle line. In mode 0
 * samples arrive one by one through addVolumeData and the newest bars that fit are drawn, filling
 * from the left (from the right in RTL layouts). In mode 1 a whole list given to setVolumeDatas is
 * resampled once per width to one value per bar slot, and setPlayedProgress moves a highlighted
 * window through it. Bar heights are divided by a shared scale so the loudest sample fits the view
 * height. onDraw works on a serialized copy of the list and skips the frame when copying fails.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.app.b_2;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.hihonor.notepad.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * Wave forms view
 *
 */

public class AudioWaveDrawer extends View {
    private static final String TAG = "AudioWaveView";

    /**
     * Play progress change callback
     *
     */
    public interface OnProgressChangeListener {
    }

    /**
     * 0 draws the newest samples, 1 draws resampled data with a progress highlight; any other
     * value draws nothing and only logs.
     */
    private int viewMode;
    private int barWidth;
    private int barGap;
    private Paint mPaint;
    private Paint playedPaint;
    private int playedBarWidth;

    /**
     * Divisor applied to every bar height; each place that computes it keeps it at 1 or more, so
     * drawing never divides by zero.
     */
    private int mScale = 1;

    /**
     * In mode 1 onDraw replaces this list with its resampled form, so getVolumeDatas then returns
     * that resampled list.
     */
    private ArrayList<Short> volumeDatas = new ArrayList<Short>(); //Playing volume buffer object set

    private float playedProgress; //Currently play progress

    private short maxVolume; //Current max volume
    /**
     * Height used for scaling while the view is not laid out yet and getHeight() is still 0.
     */
    private int mHeight;
    /**
     * Width seen at the last draw; a different width triggers resampling in mode 1, and 0 forces
     * it.
     */
    private int mWidth;

    public AudioWaveDrawer(Context context) {
        super(context);
        playedProgress = .0f;
        maxVolume = 0;
        mHeight = 0;
        mWidth = 0;
        init();
    }

    public AudioWaveDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        playedProgress = .0f;
        maxVolume = 0;
        mHeight = 0;
        mWidth = 0;
        init();
    }

    public AudioWaveDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        playedProgress = .0f;
        maxVolume = 0;
        mHeight = 0;
        mWidth = 0;
        init();
    }

    /**
     * Finds the largest non-null sample and sets the scale from it, so the tallest bar (twice its
     * half-height) fits the view height.
     */
    private void updateScale(ArrayList<Short> volumeDatas) {
        maxVolume = 0;
        Short volume;
        for (int i = 0, size = volumeDatas.size(); i < size; i++) {
            volume = volumeDatas.get(i);
            if (volume != null && volume > maxVolume) {
                maxVolume = volume;
            }
        }
        int viewHeight = (getHeight() == 0 ? mHeight : getHeight());
        // Integer division plus one, e.g. maxVolume 100 and height 48 give 200 / 48 = 4, so scale
        // 5 and the loudest half-bar becomes 20 px.
        mScale = (int) (maxVolume * 2 / viewHeight) + 1;
        if (mScale == 0) {
            mScale = 1;
        }
    }

    /**
     * Returns the raw sample for a bar, or 0 for a null list or an index outside it.
     */
    private int getBarHeight(ArrayList<Short> volumeDatas, int index) {
        if (volumeDatas == null) {
            return 0;
        }
        if ((index < 0) || index >= volumeDatas.size()) {
            return 0;
        }
        int barHeight = volumeDatas.get(index);
        // Quiet samples are raised by five scale units so they still show, e.g. scale 5 turns 10
        // into 35, drawn as 7 px after division.
        if (barHeight < mScale * 5) {
            barHeight += mScale * 5;
        }
        return barHeight;
    }

    private void init() {
        setLongClickable(true);
        mPaint = new Paint();
        playedPaint = new Paint();
        Resources resources = this.getContext().getResources();
        mPaint.setColor(DeviceUtils.getThemeColor(getContext(),
                android.R.attr.colorSecondary));
        playedPaint.setColor(resources.getColor(R.color.color_accent, getContext().getTheme()));
        barGap = resources.getDimensionPixelOffset(R.dimen.dimen_4dp);
        barWidth = resources.getDimensionPixelOffset(R.dimen.dimen_1dp);
        playedBarWidth = resources.getDimensionPixelOffset(R.dimen.audio_blue_width);

        mHeight = resources.getDimensionPixelOffset(R.dimen.dimen_24dp);
    }

    /**
     * Increase the amount of loudness
     *
     * @param newMaxVolume volume
     */
    public void addVolumeData(short newMaxVolume) {
        // Disregard value of zero
        if (newMaxVolume == 0) {
            return;
        }

        volumeDatas.add(newMaxVolume);
        invalidate();
        // During live input the scale only grows, using the same formula as updateScale; a louder
        // sample never makes existing bars taller.
        if (newMaxVolume > maxVolume) {
            maxVolume = newMaxVolume;
            int viewHeight = getHeight() == 0 ? mHeight : getHeight();
            int newScale = (int) (maxVolume * 2 / viewHeight) + 1;
            mScale = newScale > mScale ? newScale == 0 ? 1 : newScale : mScale;
        }
    }

    public float getPlayedProgress() {
        return playedProgress;
    }

    public ArrayList<Short> getVolumeDatas() {
        return volumeDatas;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerHeight = getHeight() / 2;
        int viewWidth;
        // Resampling runs only when the width differs from the last draw, which caps it at once
        // per width or per setVolumeDatas call.
        if (mWidth != getWidth()) {
            mWidth = getWidth();
            if (viewMode == 1) {
                ArrayList<Short> originDatas = volumeDatas;
                ArrayList<Short> tempDatas = new ArrayList<>();
                ArrayList<Short> divideDatas = new ArrayList<>();
                int viewSize = originDatas.size();
                // One value per bar slot: the view width divided by the bar pitch, plus one.
                viewWidth = mWidth / (barWidth + barGap) + 1;
                // Each sample is repeated viewWidth times, then every run of viewSize entries is
                // averaged, turning viewSize samples into viewWidth values, e.g. [10, 20] to 3
                // slots gives [10,10,10,20,20,20], then averages 10, 15, 20.
                for (int i = 0; i < viewSize; i++) {
                    for (int j = 0; j < viewWidth; j++) {
                        tempDatas.add(originDatas.get(i));
                    }
                }
                int ensure = 0;
                for (int i = 0, size = tempDatas.size(); i < size; i++) {
                    ensure += tempDatas.get(i);
                    if ((i + 1) % viewSize == 0) {
                        divideDatas.add((short) (ensure / viewSize));
                        ensure = 0;
                    }
                }
                volumeDatas = divideDatas;
                // The averaged list can have a different peak, so the scale is recomputed from it.
                updateScale(volumeDatas);
            }
        }
        ArrayList<Short> vd;
        try {
            // Draws from a deep copy; a null copy (list changed while being serialized) or a copy
            // error skips this frame.
            List<?> list = copyList(volumeDatas);
            if (!(list instanceof ArrayList<?>)) {
                return;
            }
            vd = (ArrayList<Short>) list;
        } catch (IOException | ClassNotFoundException em) {
            return;
        }

        int size = vd.size();
        // Number of bars that fit the width, including a partly visible last one.
        int barQuantity = getWidth() / (barWidth + barGap) + 1;
        int startHeight = 0;
        int startWidth = 0;
        if (viewMode == 0) {
            if (IntentUtils.isRtl(getContext())) {
                // Only the newest barQuantity samples are drawn; startHeight is used first as that
                // start index.
                if (size > barQuantity) {
                    startHeight = size - barQuantity;
                }
                viewWidth = getWidth();
                for (int i = startHeight; i < size; i++) {
                    int barHeight = getBarHeight(vd, i);
                    // startHeight is reused here as the scale, clamped to at least 1 before
                    // dividing.
                    startHeight = mScale != 0 ? mScale : 1;
                    mScale = startHeight;
                    barHeight /= mScale;

                    // In RTL bars start at the right edge and step leftwards by one bar pitch.
                    canvas.drawRoundRect(viewWidth, centerHeight - barHeight,
                            viewWidth - barWidth, centerHeight + barHeight, (float) barWidth,
                            (float) barWidth, mPaint);
                    viewWidth -= (barWidth + barGap);
                }
            } else {
                if (size > barQuantity) {
                    startHeight = size - barQuantity;
                }
                for (int i = startHeight; i < size; i++) {
                    int barHeight = getBarHeight(vd, i);
                    startHeight = mScale != 0 ? mScale : 1;
                    mScale = startHeight;
                    barHeight /= mScale;
                    canvas.drawRoundRect(startWidth, centerHeight - barHeight,
                            startWidth + barWidth,
                            centerHeight + barHeight,
                            (float) barWidth, (float) barWidth, mPaint);
                    startWidth += (barWidth + barGap);
                }
            }

        } else if (viewMode == 1) {
            // Index of the sample at the current progress, e.g. progress 0.5 over 200 samples
            // gives 100.
            int playWidth = (int) (getPlayedProgress() * size);
            int start = 0;
            // Once the playhead passes the first screenful, the window slides so the playhead
            // stays near the right end.
            if (size > barQuantity && playWidth > barQuantity) {
                start = playWidth - barQuantity;
            }

            if (IntentUtils.isRtl(getContext())) {
                viewWidth = getWidth();
                for (int i = start; i <= start + barQuantity && i < size; i++) {
                    int barHeight = getBarHeight(vd, i);
                    startHeight = mScale != 0 ? mScale : 1;
                    mScale = startHeight;
                    // Bars in the ten indices ending at the playhead (playWidth - 9 to playWidth)
                    // use the played paint and wider bar; all others use the normal paint.
                    if (playWidth <= 0 || i <= playWidth - 10 || i > playWidth) {
                        barHeight /= mScale;
                        canvas.drawRoundRect(viewWidth, centerHeight - barHeight,
                                viewWidth - barWidth, centerHeight + barHeight, (float) barWidth,
                                (float) barWidth, mPaint);
                    } else {
                        barHeight /= mScale;
                        canvas.drawRoundRect(viewWidth, centerHeight - barHeight,
                                viewWidth - playedBarWidth, centerHeight + barHeight,
                                (float) playedBarWidth, (float) playedBarWidth, playedPaint);
                    }
                    viewWidth -= (barWidth + barGap);
                }
            } else {
                for (int i = start; i <= start + barQuantity && i < size; i++) {
                    int barHeight = getBarHeight(vd, i);
                    startHeight = mScale != 0 ? mScale : 1;
                    mScale = startHeight;
                    if (playWidth <= 0 || i <= playWidth - 10 || i > playWidth) {
                        barHeight /= mScale;
                        canvas.drawRoundRect(startWidth, centerHeight - barHeight,
                                startWidth + barWidth, centerHeight + barHeight, (float) barWidth,
                                (float) barWidth, mPaint);
                    } else {
                        barHeight /= mScale;
                        canvas.drawRoundRect(startWidth, centerHeight - barHeight,
                                startWidth + playedBarWidth, centerHeight + barHeight,
                                (float) playedBarWidth, (float) playedBarWidth, playedPaint);
                    }
                    startWidth += barWidth + barGap;
                }
            }
        } else {
            AppLogger.i(TAG, "drawRect: else nothing matches");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (viewMode == 0) {
            }

        }
        return super.onTouchEvent(event);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        // no-op
    }

    /**
     * Set the current progress
     *
     * @param progress 0-1
     */
    public void setPlayedProgress(float progress) {
        // Progress is expected in 0 to 1; it is multiplied by the sample count in onDraw.
        playedProgress = progress;
        invalidate();
    }

    /**
     * Does not invalidate, so the new mode shows at the next draw.
     */
    public void setViewMode(int mode) {
        viewMode = mode;
    }

    /**
     * Set the volume objects
     *
     * @param volumeDatas array of volume objects
     */
    public void setVolumeDatas(ArrayList<Short> volumeDatas) {
        // The caller's list is kept, not copied, and is replaced by its resampled form at the next
        // mode 1 draw.
        this.volumeDatas = volumeDatas;
        updateScale(volumeDatas);
        // Forces onDraw to resample the new list even if the width has not changed.
        mWidth = 0;
        invalidate();
    }

    /**
     * Deep-copies the list through serialization.
     *
     * @param list Copied wave form data
     * @return the copy, or null if the list was modified while being copied
     */
    public List copyList(List list) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteArrayOutputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        ObjectOutputStream objectOutputStream = null;
        ObjectInputStream objectInputStream = null;
        // Serializes the list to bytes and reads it back, so the copy shares no list object with
        // the original.
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(list);
            byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            return (List) objectInputStream.readObject();
        } catch (ConcurrentModificationException cm) {
            AppLogger.i(TAG, "ConcurrentModificationException");
            return null;
        } finally {
            // Each stream is passed to b_2.b here whether the copy succeeded or threw.
            b_2.b(objectInputStream);
            b_2.b(byteArrayInputStream);
            b_2.b(objectOutputStream);
            b_2.b(byteArrayOutputStream);
        }
    }

    /**
     * Clears the volume data and resets the scale.
     */
    public void reset() {
        // Clears the current list in place, so a list passed to setVolumeDatas is emptied too.
        volumeDatas.clear();
        maxVolume = 0;
        mScale = 1;
        invalidate();
    }
}
