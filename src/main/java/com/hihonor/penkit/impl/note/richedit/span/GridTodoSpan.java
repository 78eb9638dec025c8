/*
 * Draws a to-do checkbox in the leading margin of its paragraph's first line. When toggled, it
 * strikes through that line and recolors it. mContext, the two resource ids, mText, BULLET_RADIUS
 * and STANDARD_GAP_WIDTH are plain fields that must hold values before drawing or toggling.
 * Drawing loads the current state's drawable through a weak-reference cache, while setChecked
 * edits span ranges in mText.
 */
package com.hihonor.penkit.impl.note.richedit.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;

import com.hihonor.android.widget.HwTextView;
import com.hihonor.penkit.impl.note.richedit.helper.TabSpanHelper;

import java.lang.ref.WeakReference;

/**
 * 功能描述：待办item的span类
 */
public class GridTodoSpan implements LeadingMarginSpan {

    public static final int FLAG_STRIKE_BLACK = 1;
    public static final int FLAG_STRIKE_WHITE = 2;

    /**
     * Default strike color is opaque gray; white is the alternative.
     */
    public static final int STRIKE_COLOR_BLACK = 0xff7f7f7f;
    public static final int STRIKE_COLOR_WHITE = 0xffffffff;
    private static final String TAG = "GridTodoSpan";

    Context mContext;

    int mCheckedRes;

    boolean mChecked;

    Editable mText;

    int mUnCheckedRes;

    /**
     * Last drawable loaded by getDrawable; this strong reference keeps it alive while a weak cache
     * points to it.
     */
    Drawable drawable = null;
    private WeakReference<Drawable> mCheckedDrawableRef;
    private WeakReference<Drawable> mUnCheckedDrawableRef;

    public int BULLET_RADIUS;
    public int STANDARD_GAP_WIDTH;
    int mStrikeColor = STRIKE_COLOR_BLACK;

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int positionStart,
            int direction, int left, int baseline, int ritht, CharSequence text, int start,
            int end, boolean first, Layout layout) {

        if (((Spanned) text).getSpanStart(this) != start) {
            return;
        }
        Drawable task_drawable = getCachedDrawable();

        if(task_drawable == null) {
            return;
        }

        Paint.FontMetrics fm = p.getFontMetrics();
        // Vertical center of the text line, truncated to an int.
        int lineContent = (int) (baseline + (fm.ascent + fm.descent) / 2.0f
            );
        // Bounds form a square of side 2 * BULLET_RADIUS on the text side of positionStart; radius
        // 20 and center 85 give top 65, bottom 105 and width 40.
        if(direction > 0) {
            task_drawable.setBounds(positionStart, lineContent - BULLET_RADIUS, positionStart + direction * 2 * BULLET_RADIUS, lineContent + BULLET_RADIUS
            );
        } else {
            task_drawable.setBounds(positionStart + direction * 2 * BULLET_RADIUS, lineContent - BULLET_RADIUS, positionStart, lineContent + BULLET_RADIUS
            );
        }

        c.save();
        task_drawable.draw(c);
        c.restore();
     }

    private Drawable getCachedDrawable() {
        return getCachedDrawable(this.mChecked);
    }

    /**
     * Reuses the drawable for the requested state until it is collected, then reloads it through
     * getDrawable. getDrawable picks the resource from mChecked, which matches this parameter for
     * the one-argument caller. A null result is retried on the next call.
     */
    private Drawable getCachedDrawable(boolean checked) {
        WeakReference<Drawable> dr = checked ? this.mCheckedDrawableRef : this.mUnCheckedDrawableRef;
        Drawable drawable = dr == null ? null : dr.get();
        if (drawable == null) {
            drawable = getDrawable();
            if (checked) {
                this.mCheckedDrawableRef = new WeakReference<Drawable>(drawable);
            } else {
                this.mUnCheckedDrawableRef = new WeakReference<Drawable>(drawable);
            }
        }
        return drawable;
    }

    public Drawable getDrawable() {
        if (this.mContext == null) {
            return null;
        }
        int resId = this.mCheckedRes;
        // With mCheckedRes 0, nothing is loaded in either state, and the previously held drawable,
        // possibly null, is returned.
        if (resId == 0) {
            return this.drawable;
        }
        int i = this.mChecked ? this.mCheckedRes : this.mUnCheckedRes;
        try {
            this.drawable = this.mContext.getResources().getDrawable(i);
            this.drawable.setBounds(0, 0, this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight());
        } catch (RuntimeException e) {
            Log.e(TAG, "Unable to find resource: " + i);
        }
        return this.drawable;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return this.STANDARD_GAP_WIDTH;
    }

    public boolean isChecked() {
        return this.mChecked;
    }

    public void onClick(HwTextView view) {
        if (this.mChecked) {
            setChecked(false);
        } else {
            setChecked(true);
        }
    }

    public void setChecked(boolean checked) {
        if (this.mChecked == checked) {
            return;
        }
        // State is stored before the span lookup, so a span not found in mText still flips
        // mChecked.
        this.mChecked = checked;
        Editable editable = this.mText;
        int start = editable.getSpanStart(this);
        // The styled range runs from the span start through the next newline, or through the
        // text's last character when there is none.
        int end = editable.toString().indexOf('\n', start);
        if (start < 0) {
            Log.w(TAG, "setChecked text has no this GridTodoSpan");
            return;
        }
        if (end < 0) {
            end = editable.length() - 1;
        }
        if (this.mChecked) {
            // Happens when the span starts at the end of text with no newline after it, as in
            // empty text.
            if (end < start) {
                return;
            }
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and end + 1 takes in the newline; a span at
            // 0 whose line break is at index 8 gets both spans over 0 to 9.
            editable.setSpan(new StrikethroughSpan(), start, end + 1, 33);// include '\n'
            editable.setSpan(new ForegroundColorSpan(this.mStrikeColor), start, end + 1, 33);
            return;
        }
        // Unchecking removes every strikethrough and foreground color span overlapping the range,
        // including ones not added here.
        StrikethroughSpan[] strikethroughSpans = editable.getSpans(
            start, end + 1, StrikethroughSpan.class);
        ForegroundColorSpan[] foregroundColorSpans =
            editable.getSpans(start, end + 1, ForegroundColorSpan.class);
        TabSpanHelper.removeSpans(editable, strikethroughSpans);
        TabSpanHelper.removeSpans(editable, foregroundColorSpans);
    }

    /**
     * Only affects later checks; color spans already applied keep their color.
     */
    public void setStrikeColor(int strikeColor) {
        this.mStrikeColor = strikeColor;
    }
}
