/*
 * Draws an audio waveform as a row of rounded vertical bars, either scrolling live while recording
 * or as a resampled whole with a highlighted play head during playback. While recording, callers
 * push samples one at a time through addVolumeDatas, which also raises the vertical divisor mScale
 * as needed. For playback, callers hand over the full list through setVolumeDatas and then drive
 * setPlayedProgress. On the first play-mode draw after a width change, drawRect resamples the list
 * to one value per bar slot and recomputes mScale. A touch release in play mode reports the tapped
 * fraction of the width to the listener.
 */
package com.hihonor.notepad.notes.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

import logging2.NotePadLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class AudioWaveDrawer extends View {
    private static final int PLAY_WAVE_WIDTH = 10;
    /**
     * Capacity hint for the sample list, and also the size at which addVolumeDatas trims it.
     */
    private static final int DEFAULT_SIZE = 1000;
    /**
     * Number of oldest samples removed at each trim, so a list that reaches 1000 entries falls
     * back to 200.
     */
    private static final int MAX_SIZE = 800;

    /**
     * Divisor from sample value to bar half-height in pixels; kept at least 1 because drawRect
     * divides by it.
     */
    private int mScale = 1;
    /**
     * Largest sample seen so far, used as the basis for mScale.
     */
    private short mAllMax = 0;
    /**
     * Minimum bar half-height in pixels: getVolume adds mScale * 5 to any sample below that
     * amount.
     */
    public static final int HEIGHT_MIN_SCALE = 5;

    /**
     * Sample value that marks a tag; in record mode it draws the tag bitmap instead of a bar.
     */
    private static final int TAG_DATA = -1;
    private ArrayList<Short> mVolumeDatas = new ArrayList<Short>(DEFAULT_SIZE);
    private Paint mPaint;
    private Paint mBluePaint;
    private Drawable mDrawable;
    private Bitmap tagBitmap;
    private boolean isDarkMode;

    /**
     * Fraction of the list already played; drawRect multiplies it by the list size to find the
     * play-head index.
     */
    private float mPlayedProgress = 0.0f;
    /**
     * Gap between bars; one bar slot is mWaveOffset + mGrayWidth pixels wide, which sets how many
     * samples fit across the view.
     */
    private int mWaveOffset;
    private int mGrayWidth;
    private int mBlueWidth;
    /**
     * Fallback height for scaling while the view is not laid out and getHeight() returns 0.
     */
    private int mHeight = 0;
    /**
     * Width seen at the last draw; a mismatch with getWidth() triggers resampling in play mode,
     * and setVolumeDatas zeroes it to force that.
     */
    private int mWidth = 0;
    private int mTagWidth;
    public static final int VIEW_MODE_RECORD = 0;
    public static final int VIEW_MODE_PLAY = 1;
    private int mViewMode;
    /**
     * Divisor for the centre line, so bars are drawn symmetrically above and below height / 2.
     */
    public static final int MIDDLE_LINE_POSITION_INT = 2;

    private static final String TAG = "AudioWaveView";
    private OnProgressChangeListener mOnProgressChangeListener;

    public AudioWaveDrawer(Context context) {
        super(context);
        init();
    }

    public AudioWaveDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioWaveDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRect(canvas);
    }

    /**
     * Chooses the samples that fit in the view and draws each one as a bar centred on the middle
     * line, stepping one slot per sample from the left edge (or from the right edge for RTL). For
     * example, with a 5 px slot and a width of 500, showDataSize is 101.
     */
    private void drawRect(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int middleLinePositionFloat = h / MIDDLE_LINE_POSITION_INT;
        if (mWidth != getWidth()) {
            mWidth = getWidth();
            if (mViewMode == VIEW_MODE_PLAY) {
                // Play mode replaces the list with one resampled to the new width, so the whole
                // recording spans the view.
                mVolumeDatas = widthAdaptive(mVolumeDatas);
                resolveToWaveData(mVolumeDatas);
            }
        }
        // Draws from a copy of the list, so later changes to mVolumeDatas do not affect this loop.
        ArrayList<Short> datas = new ArrayList<Short>(mVolumeDatas);

        int position = 0;
        int size = datas.size();
        // The +1 covers a partial bar at the far edge.
        int showDataSize = w / (mWaveOffset + mGrayWidth) + 1;
        if (mViewMode == VIEW_MODE_RECORD) {
            // Record mode shows only the newest samples: with 300 samples and 101 slots, drawing
            // starts at index 199.
            int from = size <= showDataSize ? 0 : size - showDataSize;
            if (NotesUtils.isRtlLanguage(getContext())) {
                position = getWidth();
                for (int i = from; i < size; i++) {
                    int data = getVolume(datas, i);
                    mScale = mScale == 0 ? 1 : mScale;
                    if (data == TAG_DATA) {
                        RectF rectF = new RectF();
                        rectF.left = position;
                        // In RTL the tag rectangle is mirrored, extending leftward from the
                        // current position.
                        rectF.right = position - mTagWidth;
                        rectF.top = 0;
                        rectF.bottom = middleLinePositionFloat * MIDDLE_LINE_POSITION_INT;
                        canvas.drawBitmap(tagBitmap, null, rectF, mPaint);
                    } else {
                        // The bar spans data / mScale pixels on each side of the middle line, with
                        // a corner radius equal to its width.
                        canvas.drawRoundRect(position, middleLinePositionFloat - data / mScale,
                                position - mGrayWidth, middleLinePositionFloat + data / mScale,
                                mGrayWidth, mGrayWidth, mPaint);
                    }
                    position -= (mWaveOffset + mGrayWidth);
                }
            } else {
                for (int i = from; i < size; i++) {
                    int data = getVolume(datas, i);
                    mScale = mScale == 0 ? 1 : mScale;
                    if (data == TAG_DATA) {
                        RectF rectF = new RectF();
                        rectF.left = position;
                        rectF.right = position + mTagWidth;
                        rectF.top = 0;
                        rectF.bottom = middleLinePositionFloat * MIDDLE_LINE_POSITION_INT;
                        canvas.drawBitmap(tagBitmap, null, rectF, mPaint);
                    } else {
                        canvas.drawRoundRect(position, middleLinePositionFloat - data / mScale,
                                position + mGrayWidth, middleLinePositionFloat + data / mScale,
                                mGrayWidth, mGrayWidth, mPaint);
                    }
                    position += (mWaveOffset + mGrayWidth);
                }
            }
        } else if (mViewMode == VIEW_MODE_PLAY) {
            // Play-head index; for example, progress 0.5 over 200 samples gives 100.
            int playedLocation = (int) ((float) size * getPlayedProgress());
            // The window stays at the start until the play head passes showDataSize, then scrolls
            // with it; a play head of 100 and a showDataSize of 50 start the window at 50.
            int from = (size <= showDataSize || playedLocation <= showDataSize)
                    ? 0 : playedLocation - showDataSize;
            if (NotesUtils.isRtlLanguage(getContext())) {
                position = getWidth();
                for (int i = from; i <= from + showDataSize && i < size; i++) {
                    int data = getVolume(datas, i);
                    mScale = mScale == 0 ? 1 : mScale;
                    // The PLAY_WAVE_WIDTH samples ending at the play head use the blue paint, e.g.
                    // indices 91 to 100 for a play head of 100; at progress 0 none are
                    // highlighted.
                    if (playedLocation > 0 && i > playedLocation - PLAY_WAVE_WIDTH
                            && i <= playedLocation) {
                        canvas.drawRoundRect(position, middleLinePositionFloat - data / mScale,
                                position - mBlueWidth, middleLinePositionFloat + data / mScale, mBlueWidth,
                                mBlueWidth, mBluePaint);
                    } else {
                        canvas.drawRoundRect(position, middleLinePositionFloat - data / mScale,
                                position - mGrayWidth, middleLinePositionFloat + data / mScale,
                                mGrayWidth, mGrayWidth, mPaint);
                    }
                    position -= (mWaveOffset + mGrayWidth);
                }
            } else {
                for (int i = from; i <= from + showDataSize && i < size; i++) {
                    int data = getVolume(datas, i);
                    mScale = mScale == 0 ? 1 : mScale;
                    if (playedLocation > 0 && i > playedLocation - PLAY_WAVE_WIDTH
                            && i <= playedLocation) {
                        canvas.drawRoundRect(position, middleLinePositionFloat - data / mScale,
                                position + mBlueWidth, middleLinePositionFloat + data / mScale, mBlueWidth,
                                mBlueWidth, mBluePaint);
                    } else {
                        canvas.drawRoundRect(position, middleLinePositionFloat - data / mScale,
                                position + mGrayWidth, middleLinePositionFloat + data / mScale,
                                mGrayWidth, mGrayWidth, mPaint);
                    }
                    position += (mWaveOffset + mGrayWidth);
                }
            }
        } else {
            NotePadLog.info(TAG, "drawRect: else nothing matches");
        }
    }

    /**
     * Returns the drawable's own bitmap when it has one; otherwise renders the drawable at its
     * intrinsic size into a new ARGB bitmap.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

    /**
     * Reads one sample for drawing, returning 0 for a null list or an out-of-range index and
     * leaving TAG_DATA unchanged. Small samples are raised so every bar stays visible: with mScale
     * 2, a value of 3 is below 10 and becomes 13, which gives a half-height of 6 px.
     */
    private int getVolume(ArrayList<Short> datas, int index) {
        if (datas == null) {
            return 0;
        }
        if (index < 0 || index >= datas.size()) {
            return 0;
        }
        int data = datas.get(index);
        if (data != TAG_DATA && data < mScale * HEIGHT_MIN_SCALE) {
            data += (mScale * HEIGHT_MIN_SCALE);
        }
        return data;
    }

    /**
     * Loads the paints, bar dimensions and tag bitmap from resources; every constructor calls it,
     * so all fields drawRect reads are set before the first draw.
     */
    private void init() {
        setLongClickable(true);
        mPaint = new Paint();
        mBluePaint = new Paint();
        Resources resources = getContext().getResources();
        mPaint.setColor(CommonUtils2.getAttrColor(getContext(), isDarkMode
                ? android.R.attr.colorPrimaryDark : android.R.attr.colorPrimary));
        mBluePaint.setColor(resources.getColor(
                R.color.notepad_magic_functional, getContext().getTheme()));

        mWaveOffset = resources.getDimensionPixelOffset(R.dimen.dimen_4dp);
        mGrayWidth = resources.getDimensionPixelOffset(R.dimen.dimen_1dp);
        mBlueWidth = resources.getDimensionPixelOffset(R.dimen.audio_blue_width);
        mHeight = resources.getDimensionPixelOffset(R.dimen.dimen_24dp);
        mTagWidth = getResources().getDimensionPixelSize(R.dimen.dimen_6dp);

        mDrawable = ContextCompat.getDrawable(getContext(),
                R.drawable.img_audio_tag);
        tagBitmap = drawableToBitmap(mDrawable);

    }

    /**
     * Recomputes mAllMax from the whole list, skipping nulls, then sets mScale so the tallest bar
     * roughly fits the height: a maximum of 300 and a height of 60 give 300*2/60+1 = 11, which is
     * a half-height of 27 px.
     */
    private void resolveToWaveData(ArrayList<Short> data) {
        mAllMax = 0;
        int size = data.size();
        for (int i = 0; i < size; i++) {
            Short value = data.get(i);
            if (value != null && value > mAllMax) {
                mAllMax = value;
            }
        }
        mScale = (mAllMax * 2 / (getHeight() == 0 ? mHeight : getHeight())) + 1;
        mScale = mScale == 0 ? 1 : mScale;
    }

    /**
     * Incremental form for one new sample: mScale only grows here, so earlier bars shrink as
     * louder samples arrive and stay that way until clearVolumeDatas or setVolumeDatas resets the
     * scale.
     */
    private void resolveToWaveData(short data) {
        if (data > mAllMax) {
            mAllMax = data;
            int baseHeight = getHeight() == 0 ? mHeight : getHeight();
            int newScale = (mAllMax * 2 / baseHeight) + 1;
            if (newScale > mScale) {
                mScale = newScale;
                mScale = mScale == 0 ? 1 : mScale;
            }
        }
    }

    /**
     * Appends a recorded sample and ignores zeros; once the list reaches DEFAULT_SIZE entries, the
     * oldest MAX_SIZE are removed. invalidate only schedules a redraw, so that redraw already sees
     * the scale update made below it.
     */
    public void addVolumeDatas(short data) {
        if (data != 0) {
            mVolumeDatas.add(data);
            if (mVolumeDatas.size() >= DEFAULT_SIZE) {
                mVolumeDatas.subList(0, MAX_SIZE).clear();
            }
            invalidate();
            resolveToWaveData(data);
        }
    }

    public void clearVolumeDatas() {
        // The scale state is reset together with the data, so a new recording does not inherit the
        // old maximum.
        mVolumeDatas.clear();
        mAllMax = 0;
        mScale = 1;
        invalidate();
    }

    /**
     * Copies a list through a Java serialization round trip, so the list and its elements must be
     * Serializable. A ConcurrentModificationException raised while writing makes it return null
     * instead, and the streams are closed quietly on every path.
     */
    public List deepCopy(List originalList) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteArrayOutputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        ObjectInputStream oip = null;
        ObjectOutputStream oos = null;

        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(byteArrayOutputStream);
            //Write an object to ByteArrayOutputStream
            oos.writeObject(originalList);

            byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            oip = new ObjectInputStream(byteArrayInputStream);

            return (List) oip.readObject();

        } catch (ConcurrentModificationException e) {
            NotePadLog.info(TAG, "ConcurrentModificationException");
            return null;
        } finally {
            IoUtils2.closeQuietly(oip);
            IoUtils2.closeQuietly(byteArrayInputStream);
            IoUtils2.closeQuietly(oos);
            IoUtils2.closeQuietly(byteArrayOutputStream);
        }
    }

    public Paint getBluePaint() {
        return mBluePaint;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public float getPlayedProgress() {
        return mPlayedProgress;
    }

    /**
     * Returns the live field rather than a copy.
     */
    public ArrayList<Short> getVolumeDatas() {
        return mVolumeDatas;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger release in play mode seeks; the reported value is the x position divided
        // by the view width, and the event still goes on to the default handling.
        if (event.getAction() == MotionEvent.ACTION_UP && mViewMode == VIEW_MODE_PLAY
                && mOnProgressChangeListener != null) {
            float posX = event.getX();
            mOnProgressChangeListener
                    .onProgressChange(posX / getWidth());
        }

        return super.onTouchEvent(event);
    }

    public void setOnProgressChangeListener(
            OnProgressChangeListener onProgressChangeListener) {
        mOnProgressChangeListener = onProgressChangeListener;
    }

    public void setPlayedProgress(float playedProgress) {
        mPlayedProgress = playedProgress;
        invalidate();
    }

    public void setViewMode(int viewMode) {
        // Only stores the mode without invalidating; it takes effect on the next draw.
        mViewMode = viewMode;
    }

    /**
     * Keeps the caller's list, recomputes the scale from it, and zeroes mWidth so the next
     * play-mode draw resamples it into a new list.
     */
    public void setVolumeDatas(ArrayList<Short> volumeDatas) {
        mVolumeDatas = volumeDatas;
        resolveToWaveData(mVolumeDatas);
        mWidth = 0;

        invalidate();
    }

    /**
     * Resamples the list to mWidth / slot + 1 values, one per bar slot. Each sample is repeated
     * that many times, and consecutive groups of the original length are then averaged. For
     * example, samples [a,b,c] with 2 slots give [a,a,b,b,c,c] and output [(2a+b)/3, (b+2c)/3]; an
     * empty list gives an empty result.
     */
    private ArrayList<Short> widthAdaptive(ArrayList<Short> volumeDatas) {
        ArrayList<Short> tmp = new ArrayList<Short>();
        ArrayList<Short> volumeTos = new ArrayList<Short>();
        int len = volumeDatas.size();
        int scale = mWidth / (mGrayWidth + mWaveOffset) + 1;

        for (int i = 0; i < len; i++) {
            for (int j = 0; j < scale; j++) {
                tmp.add(volumeDatas.get(i));
            }
        }

        int lastVolume = 0;
        int count = 1;
        int size = tmp.size();

        for (int i = 0; i < size; i++) {
            lastVolume += tmp.get(i);

            if (count++ % len == 0) {
                volumeTos.add((short) (lastVolume / len));
                lastVolume = 0;
            }
        }

        return volumeTos;
    }

    public void updateTagBitmap() {
        // Rebuilds tagBitmap from the drawable loaded in init.
        tagBitmap = drawableToBitmap(mDrawable);
    }

    /**
     * Receives the x / width fraction from a touch release in play mode.
     */
    public interface OnProgressChangeListener {
        public void onProgressChange(float process);
    }
}
