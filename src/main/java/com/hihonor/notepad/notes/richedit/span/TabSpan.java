/*
 * Base leading-margin span for the list styles: it reserves level * gap pixels of indent and keeps
 * the list level within 1..5. It also holds an item number whose lower bound subclasses enforce by
 * overriding checkNumber. The gap is 28 density-independent units converted with a shared static
 * density, and it grows when the system font scale exceeds 1. initDensity must run before spans
 * are built, or getDimens keeps using a density of 1.
 */
package com.hihonor.notepad.notes.richedit.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import com.hihonor.baselib.ui.RichTextUtils;

public class TabSpan implements LeadingMarginSpan {

    /**
     * 默认一级
     */
    public static final int MIN_LEVEL = 1;

    /**
     * 最大级别 5
     */
    public static final int MAX_LEVEL = 5;

    public static final int STANDARD_GAP_WIDTH = 28;

    protected int mLevel = MIN_LEVEL;

    protected int mNumber;

    protected int mGapWidth;

    /**
     * Static and shared by every span; stays 1.0 until initDensity is called.
     */
    private static float mDensity = 1.0f;

    /**
     * Reset to INIT_RECORD whenever addLevel raises the level.
     */
    protected int mRecord = INIT_RECORD;

    public static final int INIT_RECORD = 0;

    public static final int INIT_RECORD_NEED = 1;

    private static final float STANDAR_FONT_SCALE = 1.0f;

    public TabSpan() {
        Context context = RichTextUtils.getAppContext();
        float fontScales = context.getResources().getConfiguration().fontScale;
        if (fontScales > STANDAR_FONT_SCALE) {
            // At density 2.75 the gap is 77 pixels; a font scale of 1.3 gives 100.1, and the cast
            // truncates it to 100.
            mGapWidth = (int) (getDimens(STANDARD_GAP_WIDTH) * fontScales);
        } else {
            mGapWidth = getDimens(STANDARD_GAP_WIDTH);
        }
    }

    /**
     * Clamps to 1..5: setLevel(7) gives 5, setLevel(0) gives 1, and removeLevel at level 1 stays
     * at 1.
     */
    private void checkLevel() {
        mLevel = mLevel < MIN_LEVEL ? MIN_LEVEL : mLevel;
        mLevel = mLevel > MAX_LEVEL ? MAX_LEVEL : mLevel;
    }

    public static int getDimens(int val) {
        // The cast truncates toward zero, so 3 units at density 1.5 give 4 pixels.
        return (int) (val * mDensity);
    }

    /**
     * 初始化屏幕密度
     *
     * @param context
     */
    public static void initDensity(Context context) {
        // A null context keeps the previous density.
        if (context == null) {
            return;
        }
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void addLevel() {
        mLevel++;
        mRecord = 0;
        setRecord(0);
        checkLevel();
    }

    public void addNumber() {
        mNumber++;
        checkNumber();
    }

    /**
     * No-op here; subclasses clamp mNumber to their minimum.
     */
    protected void checkNumber() {

    }

    public void deleteNumber() {
        mNumber--;
        checkNumber();
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int xLeft, int xRight, int yTop,
        int yDraw, int yBottom, CharSequence text, int start, int end, boolean isFirst,
        Layout layout) {

    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Level 3 with a 56-pixel gap reserves 168 pixels on every line, first or not.
        return mLevel * mGapWidth;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getNumber() {
        return mNumber;
    }

    public int getRecord() {
        return mRecord;
    }

    public void removeLevel() {
        mLevel--;
        checkLevel();
    }

    public void setLevel(int mLevel) {
        this.mLevel = mLevel;
        checkLevel();
    }

    public void setNumber(int mNumber) {
        this.mNumber = mNumber;
        checkNumber();
    }

    public void setRecord(int mRecord) {
        this.mRecord = mRecord;
    }

}
