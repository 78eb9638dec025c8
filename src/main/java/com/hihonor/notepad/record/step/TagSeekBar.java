/*
 * Draws markers over a seek bar: split bars across the track and tag icons at given progress
 * values. onDraw lets the base bar draw first. drawTagList then works out where the track starts
 * and how wide it is from the padding, thumb size and thumb offset, and hands both values to
 * drawSplit and drawTag. Last, the thumb is drawn again so it sits above the markers. Each marker
 * position is a progress value mapped to x through getScale and mirrored in right-to-left layouts,
 * and backgroundId picks the marker colours.
 */
package com.hihonor.notepad.record.step;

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
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.background.ColorSelectController;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;
import logging2.NotePadLog;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class TagSeekBar extends HwSeekBar {
    private final Context context;

    /**
     * Progress values where tag icons are drawn; null or empty draws none. The list is kept as
     * given, so changes the caller makes show on the next draw.
     */
    private List<Integer> tagPositions;
    /**
     * Colour scheme key passed to the colour controllers for the split colours, the tag tint and
     * the track colour; it starts at 9.
     */
    private int backgroundId;
    private List<Integer> splitPositions;
    /**
     * Tag icon cached after its first successful creation, so the tint applied at that point is
     * reused on every later draw.
     */
    private Bitmap tagBitmap;

    public TagSeekBar(Context context)
    {
        super(context);
        backgroundId = 9;
        this.context = context;
    }

    public TagSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundId = 9;
        this.context = context;
    }

    public TagSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundId = 9;
        this.context = context;
    }

    /**
     * Uses the system display metrics and truncates the result: at density 3, 6dp gives 18px.
     */
    private static int dipToPixel(int dip) {
        Resources r = Resources.getSystem();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
    }

    private void drawSplit(Canvas canvas, int paddingLeft, int thumbWidth, Rect thumbBounds) {
        if (isEmpty(splitPositions)) {
            return;
        }
        int splitWidth = dipToPixel(6);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Splits at or before the current progress use the before colour and later ones the after
        // colour: a split at 40 with progress 40 takes the before colour.
        p.setColor(context.getColor(ColorSelectController.getSeekBeforeColorResourceId(backgroundId)));
        Paint pAfter = new Paint(Paint.ANTI_ALIAS_FLAG);
        pAfter.setColor(context.getColor(ColorSelectController.getSeekAfterColorResourceId(backgroundId)));
        for (Iterator iterator = splitPositions.iterator(); iterator.hasNext();) {
            Integer pos = (Integer)iterator.next();
            Paint tempPaint = p;
            if (pos.intValue() > getProgress()) {
                tempPaint = pAfter;
            }
            float scale = getScale(pos.intValue());
            float posX = thumbWidth * scale;
            if (isLayoutRTLIncludeUR()) {
                posX = (float)thumbWidth - posX;
            }
            posX += paddingLeft;
            // Each split spans the height of the progress layer, moved down by the top padding
            // because the canvas is not translated here.
            float top = thumbBounds.top + getPaddingTop();
            float bottom = thumbBounds.bottom + getPaddingTop();
            canvas.drawRect(new RectF(posX - (splitWidth / 2.0F), top, posX + (splitWidth / 2.0F), bottom), tempPaint);
        }

    }

    private void drawTag(Canvas canvas, int paddingLeft, int thumbWidth) {
        if (isEmpty(tagPositions)) {
            return;
        }
        // Built lazily by tinting to backgroundId and then turning the drawable into a bitmap; if
        // that fails the field stays null and creation is tried again on the next draw.
        if (tagBitmap == null) {
            Drawable tagDrawable = ContextCompat.getDrawable(context, R.drawable.img_audio_tag);
            ChangeViewColorController.changeDrawableHighlightResourceColor(tagDrawable, backgroundId);
            tagBitmap = drawableToBitmap(tagDrawable);
        }
        if (tagBitmap == null) {
            return;
        }
        // Vertical centre of the content area: with top padding 10, height 60 and bottom padding
        // 10 this is 10 + 40 / 2 = 30.
        int height = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        int width = dipToPixel(6);
        int size = dipToPixel(24);
        Paint p = new Paint();
        RectF rectf;
        // The drawBitmap in the update clause runs after each body, so it uses the rectangle just
        // computed for that position; each icon is 6dp wide and 24dp tall, centred on its
        // position.
        for(Iterator iterator = tagPositions.iterator(); iterator.hasNext(); canvas.drawBitmap(tagBitmap, null, rectf, p)) {
            Integer pos = (Integer)iterator.next();
            float scale = getScale(pos.intValue());
            float posX = thumbWidth * scale;
            if (isLayoutRTLIncludeUR()) {
                posX = (float)thumbWidth - posX;
            }
            posX += paddingLeft;
            rectf = getRectF(posX, height, width, size);
        }

    }

    private void drawTagList(Canvas canvas) {
        if (isEmpty(tagPositions) && isEmpty(splitPositions)) {
            return;
        }
        // The usable width is the view width minus padding, less one thumb, plus twice the thumb
        // offset, and the start moves by half a thumb. With width 500, padding 20 on each side,
        // thumb 40 and offset 10, the width is 460 - 40 + 20 = 440 and the start is 10 + 20 = 30,
        // so progress spans x 30 to 470.
        int thumbWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int thumbSize = getThumb().getIntrinsicWidth();

        int paddingLeft = ((getPaddingLeft() - getThumbOffset())) + (thumbSize / 2);
        thumbWidth = thumbWidth - thumbSize + (getThumbOffset() * 2);
        Drawable drawable = getProgressDrawable();
        // Split bounds come from the progress layer, so a progress drawable that is not a
        // LayerDrawable draws no markers at all.
        if (!(drawable instanceof LayerDrawable)) {
            NotePadLog.warn("TagSeekBar", "initAnimator drawable is not layerDrawable.");
            return;
        }
        LayerDrawable layerDrawable = (LayerDrawable) drawable;
        Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        Rect thumbBounds = new Rect();
        // Without a progress layer, the bounds of the whole drawable give the split height.
        if (progressDrawable != null) {
            thumbBounds.set(progressDrawable.getBounds());
        } else {
            thumbBounds.set(drawable.getBounds());
        }
        drawSplit(canvas, paddingLeft, thumbWidth, thumbBounds);
        drawTag(canvas, paddingLeft, thumbWidth);
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap of a BitmapDrawable is returned as is, with no tint-free copy made.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }

        Bitmap rst = null;
        try {
            // Renders the drawable at its intrinsic size. createBitmap throws
            // IllegalArgumentException when a size is zero or negative, as for drawables with no
            // intrinsic size, and null is then returned.
            rst = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(rst);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (IllegalArgumentException e) {
            NotePadLog.error("TagSeekBar", "convert to bitmap error.");
            return null;
        }
        return rst;
    }

    private RectF getRectF(float x, int y, int width, int height) {
        RectF rectf = new RectF();
        rectf.left = x - (width / 2.0F);
        rectf.right = x + (width / 2.0F);
        rectf.top = y - (height / 2.0F);
        rectf.bottom = y + (height / 2.0F);

        return rectf;
    }

    /**
     * Maps progress into 0..1 of the range: min 0, max 100 and progress 25 give 0.25. An empty or
     * inverted range gives 0, so nothing divides by zero.
     */
    private float getScale(int progress) {
        int min = getMin();
        int max = getMax() - min;
        float scale = 0.0F;
        if (max > 0) {
            scale = (progress - min) / (float)max;
        }
        return scale;
    }

    private <T> boolean isEmpty(List<T> set) {
        return set == null || set.isEmpty();

    }

    private boolean isLayoutRTLIncludeUR() {
        // Positions are mirrored only for right-to-left layouts whose default language is not
        // "ur"; under "ur" they stay left to right.
        return isLayoutDirectionRtl() && !"ur".equals(Locale.getDefault().getLanguage());
    }

    private boolean isLayoutDirectionRtl() {
        // 1 is View.LAYOUT_DIRECTION_RTL.
        return getLayoutDirection() == 1;
    }

    private void updateTrackColor(int backgroundId) {
        ChangeViewColorController.changeHwSeekBarTrackBackgroundColor(this, backgroundId);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The base bar is drawn first so the markers sit over the track; with no markers nothing
        // more is drawn.
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        if (isEmpty(tagPositions) && isEmpty(splitPositions)) {
            return;
        }
        drawTagList(canvas);
        // The thumb is drawn last so split bars and tags do not cover it.
        reDrawThumb(canvas);
    }

    void reDrawThumb(Canvas canvas) {
        Drawable thumb = getThumb();
        if (thumb == null || canvas == null) {
            return;
        }
        // The thumb bounds are relative to the padded area, so the canvas is shifted by left
        // padding less thumb offset and by top padding, then restored so that later drawing is
        // unaffected.
        int i = canvas.save();
        canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
        thumb.draw(canvas);
        canvas.restoreToCount(i);
    }

    public void resetMarkers() {
        // Clearing both lists makes onDraw stop after the base bar.
        setTagList(null);
        setSplitList(null);
    }

    public void setBackgroundId(int backgroundId) {
        // Stores the key for the marker colours and retints the track at once.
        this.backgroundId = backgroundId;
        updateTrackColor(backgroundId);
    }

    public void setSplitList(List<Integer> splitPositions) {
        this.splitPositions = splitPositions;
    }

    public void setTagList(List<Integer> tagPositions) {
        this.tagPositions = tagPositions;
    }

}
