package com.hihonor.penkit.impl.note.richedit.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import com.hihonor.penkit.impl.note.richedit.utils.NotesUtils;

/**
 * rich text tab leading margin.
 * 
 */
public class TabSpan implements LeadingMarginSpan
{

    /**
     * the record is not inited
     */
    public static final int INIT_RECORD = 0;
    
    /**
     * the record is not inited but need init after recovery.
     */
    public static final int INIT_RECORD_NEED = 1;
    
    /**
     * the max level of the tab.
     */
    public static final int MAX_LEVEL = 5;
    
    /**
     * the min level of the tab.
     */
    public static final int MIN_LEVEL = 1;
    
    /**
     * the standar gap of the tab leading margin.
     */
    public static final int STANDARD_GAP_WIDTH = 28;
    
    private static final float STANDAR_FONT_SCALE = 1.0f;
    
    private static float mDensity = 1.0f;

    /**
     * the level of the tab, every level is one level width to add at the leading margin of the
     * layout.
     */
    protected int mLevel = MIN_LEVEL;

    /**
     * the number of the tab.
     */
    protected int mNumber;

    /**
     * init state of the tab.
     */
    protected int mRecord;

    /**
     * tab level width.
     */
    protected int mGapWidth;

    /**
     * init the span, set the gap width scaled by the font scale.
     */
    public TabSpan()
    {
        // Starts at the lowest level and the uninitialised record, so a new span indents by
        // exactly one gap until a level is set.
        mLevel = MIN_LEVEL;
        mRecord = INIT_RECORD;
        // Without a context the gap width stays 0, so every level then yields a zero leading
        // margin.
        if (null != NotesUtils.getContext() && null != NotesUtils.getContext().getResources()
                && null != NotesUtils.getContext().getResources().getConfiguration())
        {
            float scale = NotesUtils.getContext().getResources().getConfiguration().fontScale;
            // Only enlarged font scales widen the gap; scales below 1.0 keep the density-scaled
            // standard width.
            if (scale > 1.0f)
            {
                // Example: density 2.0 and fontScale 1.3 give 28 * 2 = 56, then 56 * 1.3 = 72
                // after truncation.
                mGapWidth = (int)(getDimens(STANDARD_GAP_WIDTH) * scale);
            }
            else
            {
                mGapWidth = getDimens(STANDARD_GAP_WIDTH);
            }
        }
    }

    /**
     * Clamps the level into MIN_LEVEL..MAX_LEVEL, so a level below 1 becomes 1 and a level above 5
     * becomes 5.
     */
    private void checkLevel()
    {
        mLevel = (mLevel < MIN_LEVEL) ? MIN_LEVEL : mLevel;
        mLevel = (mLevel > MAX_LEVEL) ? MAX_LEVEL : mLevel;
    }

    /**
     * set the init state of the tab
     * @param record 记录信息 
     */
    public void setRecord(int record)
    {
        mRecord = record;
    }

    /**
     * @param level 每一个level 宽度
     */
    public void setLevel(int level)
    {
        this.mLevel = level;
        checkLevel();
    }

    /**
     * @param number 序号
     */
    public void setNumber(int number)
    {
        this.mNumber = number;
        checkNumber();
    }

    /**
     * increase the level by 1.
     */
    public void addLevel()
    {
        // Raising the level resets the record to INIT_RECORD; removeLevel leaves the record
        // unchanged.
        mLevel++;
        mRecord = TabSpan.INIT_RECORD;
        setRecord(mRecord);
        checkLevel();
    }

    /**
     * remove one level.
     */
    public void removeLevel()
    {
        mLevel--;
        checkLevel();
    }

    /**
     * add one number.
     */
    public void addNumber()
    {
        mNumber++;
        checkNumber();
    }

    /**
     * minus one number.
     */
    public void deleteNumber()
    {
        mNumber--;
        checkNumber();
    }

    /**
     * Hook for subclasses to bound the number after each change; here it leaves any value,
     * including negatives, as set.
     */
    protected void checkNumber()
    {
    }

    public int getLevel()
    {
        return mLevel;
    }

    public int getNumber()
    {
        return mNumber;
    }

    /**
     * the init state.
     * 
     * @return init state
     */
    public int getRecord()
    {
        return mRecord;
    }

    /**
     * the leading width by the level.
     * 
     * @param first is first
     * @return leading margin
     */
    @Override
    public int getLeadingMargin(boolean first)
    {
        // Example: a 56 px gap at level 3 gives a 168 px indent, the same for first and later
        // lines.
        return mGapWidth * mLevel;
    }

    /**
     * The margin is reserved but nothing is drawn in it.
     */
    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline,
            int bottom, CharSequence text, int start, int end, boolean first, Layout layout)
    {
    }

    /**
     * scale the value by the device density.
     * 
     * @param dimen value to scale
     * @return the scaled value
     */
    public static int getDimens(int dimen)
    {
        // Truncates toward zero, so fractional pixels are dropped.
        return (int)(dimen * mDensity);
    }

    /**
     * init the density from the context.
     * 
     * @param context context
     */
    public static void initDensity(Context context)
    {
        if (null == context)
        {
            return;
        }
        // The density is static and shared by all spans, and only spans built after this call pick
        // it up; a null context keeps the previous value.
        mDensity = context.getResources().getDisplayMetrics().density;
    }
}
