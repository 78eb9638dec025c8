/*
 * Records one brush's state: color, stroke width and type from the constructor, plus a timestamp
 * and pen, table and alpha fields that start at fixed defaults.
 */
package com.hihonor.penkit.impl.hnpaint.temporary;

public class PaintInfo {

    /**
     * 画笔的颜色
     */
    public int mColor;

    /**
     * 画笔的笔宽
     */
    public float mPaintStroke;

    /**
     * 切换到另外一页记录下当前笔的状态
     */
    public int mPaintType;

    /**
     * Stays 0 until setTimeStamp is called; the constructor does not set it.
     */
    private long mTimeStamp;

    /**
     * Field initializers run before this body, so every instance starts with mPenType 1,
     * mPenSubType 8, mColorIndex -1 and mAlpha -1, whatever the arguments.
     */
    public PaintInfo(int mPaintType, int color, float stroke) {
        this.mColor = color;
        this.mPaintType = mPaintType;
        this.mPaintStroke = stroke;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    /**
     * 画笔类型
     */
    public short mPenType = (short) 1;

    /**
     * 画笔子编号
     */
    public short mPenSubType = (short) 8;

    /**
     * 预留字节
     */
    public int mReserveByte = 0;

    /**
     * 画笔形状
     */
    public int mShape2 = 1;

    /**
     * 画笔颜色号索引
     */
    public int mColorIndex = -1;

    public short mTableFlag = 0;

    /**
     * 笔的旋转角
     */
    public float mRotateAngle = 0.0f;

    /**
     * 颜色透明度
     */
    public int mAlpha = -1;

    public int mId = 0;

    /**
     * 桌面id
     */
    public int mTableId = -1;

    /**
     * 桌子类型
     */
    public int mTableType = 0;

    /**
     * 是否设置颜色透明度
     */
    public boolean mIsSetAlpha;
}
