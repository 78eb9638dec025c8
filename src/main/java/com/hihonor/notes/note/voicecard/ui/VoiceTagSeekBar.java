/*
 * Overlays two kinds of markers on a seek bar track: thin split bars, coloured by whether they lie
 * past the current progress, and a tag bitmap at each tag value. The setters only store the list
 * references, so new markers appear on the next draw pass. When either list has entries, onDraw
 * lets the base class draw and then drawTagList works out the track geometry and draws splits,
 * then tags. reDrawThumb then paints the thumb again so it sits above the markers. Values are
 * placed by their fraction of the min..max range and mirrored in RTL layouts.
 */
package com.hihonor.notes.note.voicecard.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.hihonor.notepad.R;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;

import logging2.NotePadLog;

import java.util.List;
import java.util.Locale;

public class VoiceTagSeekBar extends HwSeekBar {
    private static final int DICHOTOMY_SIZE = 2;
    private static final int NUMBER_2 = 2;
    private static final int SPLIT_WIDTH = 6;
    private static final String TAG = "TagSeekBar";
    private static final int TAG_HEIGHT = 24;
    private static final int TAG_WIDTH = 6;
    private final Context mContext;
    private List<Integer> mSplitList;
    private List<Integer> mTagList;
    /**
     * Built from the tag drawable on the first drawTag call and reused after that; if conversion
     * fails it stays null and conversion is tried again on the next draw.
     */
    private Bitmap tagBitmap;

    public VoiceTagSeekBar(Context context) {
        super(context);
        this.mContext = context;
    }

    public VoiceTagSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
    }

    public VoiceTagSeekBar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.mContext = context;
    }

    /**
     * Uses the system display metrics rather than the view's context and truncates toward zero, so
     * 6 dp at density 2.75 gives 16.5 and then 16 px.
     */
    private static int dipToPixel(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Draws one bar per split value, as tall as the progress layer bounds and centred on the
     * value's x position. trackStart is the track start and trackWidth is the usable track width.
     */
    private void drawSplit(Canvas canvas, int trackStart, int trackWidth, Rect rect) {
        if (isEmpty(this.mSplitList)) {
            return;
        }
        int splitWidth = dipToPixel(6);
        Paint beforePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        beforePaint.setColor(this.mContext.getColor(R.color.seek_bar_spinner_before));
        Paint afterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        afterPaint.setColor(this.mContext.getColor(R.color.seek_bar_spinner_after));
        for (Integer num : this.mSplitList) {
            // A value equal to the progress still uses the before colour; only values strictly
            // greater get the after colour.
            Paint splitPaint = num.intValue() > getProgress() ? afterPaint : beforePaint;
            // With trackWidth 600, min 0, max 100 and value 25, scale is 0.25 * 600 = 150 px from
            // the track start, or 600 - 150 = 450 px when mirrored.
            float scale = trackWidth * getScale(num);
            if (isLayoutRTLIncludeUR()) {
                scale = trackWidth - scale;
            }
            float x = trackStart + scale;
            canvas.drawRect(new RectF(x - (splitWidth / 2.0f), rect.top, x + (splitWidth / 2.0f), rect.bottom), splitPaint);
        }
    }

    private void drawTag(Canvas canvas, int trackStart, int trackWidth) {
        if (isEmpty(this.mTagList)) {
            return;
        }
        if (this.tagBitmap == null) {
            this.tagBitmap = drawableToBitmap(ContextCompat.getDrawable(this.mContext, R.drawable.img_audio_tag));
        }
        if (this.tagBitmap == null) {
            return;
        }
        int centerY = ((getHeight() - getPaddingTop()) - getPaddingBottom()) / 2;
        int tagWidth = dipToPixel(6);
        int tagHeight = dipToPixel(TAG_HEIGHT);
        Paint paint = new Paint();
        for (Integer num : this.mTagList) {
            float scale = trackWidth * getScale(num);
            if (isLayoutRTLIncludeUR()) {
                scale = trackWidth - scale;
            }
            // A null source rectangle draws the whole bitmap, scaled into a 6 x 24 dp box centred
            // on the tag position.
            canvas.drawBitmap(this.tagBitmap, (Rect) null, getRectF(trackStart + scale, centerY, tagWidth, tagHeight), paint);
        }
    }

    private void drawTagList(Canvas canvas) {
        if (isEmpty(this.mTagList) && isEmpty(this.mSplitList)) {
            return;
        }
        int width = (getWidth() - getPaddingLeft()) - getPaddingRight();
        int intrinsicWidth = getThumb().getIntrinsicWidth();
        // The track runs between the thumb centres at either end. For paddingLeft 40, thumbOffset
        // 20, thumb width 40 and view width 680: width is 600, trackStart is 40 - 20 + 20 = 40 and
        // trackWidth is 600 - 40 + 40 = 600.
        int trackStart = (getPaddingLeft() - getThumbOffset()) + (intrinsicWidth / 2);
        int trackWidth = (width - intrinsicWidth) + (getThumbOffset() * 2);
        Drawable progressDrawable = getProgressDrawable();
        // Without a LayerDrawable there are no layer bounds to size the splits, so neither splits
        // nor tags are drawn.
        if (!(progressDrawable instanceof LayerDrawable)) {
            NotePadLog.warn(TAG, "initAnimator drawable is not layerDrawable.");
            return;
        }
        Drawable progressLayer = ((LayerDrawable) progressDrawable).findDrawableByLayerId(android.R.id.progress);
        Rect rect = new Rect();
        if (progressLayer != null) {
            rect.set(progressLayer.getBounds());
        } else {
            rect.set(progressDrawable.getBounds());
        }
        drawSplit(canvas, trackStart, trackWidth, rect);
        drawTag(canvas, trackStart, trackWidth);
    }

    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is painted into a new
     * ARGB_8888 bitmap at its intrinsic size. createBitmap throws IllegalArgumentException for a
     * width or height of zero or less, such as the -1 reported by drawables without an intrinsic
     * size, and that case yields null.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (IllegalArgumentException unused) {
            NotePadLog.error(TAG, "convert to bitmap error.");
            return null;
        }
    }

    private RectF getRectF(float centerX, int centerY, int width, int height) {
        RectF rectF = new RectF();
        rectF.left = centerX - (width / 2.0f);
        rectF.right = (width / 2.0f) + centerX;
        rectF.top = centerY - (height / 2.0f);
        rectF.bottom = centerY + (height / 2.0f);
        return rectF;
    }

    /**
     * Returns the value's fraction of the min..max range, e.g. min 10, max 110, value 35 gives 25
     * / 100 = 0.25. A range of zero or less gives 0, and nothing is clamped, so out-of-range
     * values give results below 0 or above 1.
     */
    private float getScale(int value) {
        int min = getMin();
        int max = getMax() - min;
        if (max > 0) {
            return (float) (value - min) / max;
        }
        return 0.0f;
    }

    private <T> boolean isEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Markers are mirrored only for an RTL layout whose default locale language is not "ur"; for
     * "ur" they keep left-to-right positions.
     */
    private boolean isLayoutRTLIncludeUR() {
        return isLayoutRtl_2() && !"ur".equals(Locale.getDefault().getLanguage());
    }

    private boolean isLayoutRtl_2() {
        return getLayoutDirection() == 1;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        if (isEmpty(this.mTagList) && isEmpty(this.mSplitList)) {
            return;
        }
        drawTagList(canvas);
        reDrawThumb(canvas);
    }

    void reDrawThumb(Canvas canvas) {
        Drawable thumb = getThumb();
        if (thumb == null || canvas == null) {
            return;
        }
        int save = canvas.save();
        // The thumb's bounds are relative to the padded track, so the canvas is shifted by the
        // left padding minus the thumb offset and by the top padding; restoreToCount removes the
        // shift afterwards.
        canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
        thumb.draw(canvas);
        canvas.restoreToCount(save);
    }

    public void resetMarkers() {
        setTagList(null);
        setSplitList(null);
    }

    public void setSplitList(List<Integer> list) {
        this.mSplitList = list;
    }

    public void setTagList(List<Integer> list) {
        this.mTagList = list;
    }
}
