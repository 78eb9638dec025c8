/*
 * Holds the four edges of a rectangular area as dp values and parcels them for transfer between
 * Android components. setRectF turns the edges into a pixel RectF on demand. Edges are set one at
 * a time through setters or read back from a Parcel in top, right, bottom, left order.
 */
package com.hihonor.notes.db.bean;

import android.content.Context;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.baselib.utils.CommonUtils2;

/**
 * SpecialAreaInfo
 *
 */
public class SpecialAreaInfo implements Parcelable {
    public static final Creator<SpecialAreaInfo> CREATOR = new Creator<SpecialAreaInfo>() {
        @Override
        public SpecialAreaInfo createFromParcel(Parcel in) {
            return new SpecialAreaInfo(in);
        }

        @Override
        public SpecialAreaInfo[] newArray(int size) {
            return new SpecialAreaInfo[size];
        }
    };

    private float top;

    private float right;

    private float bottom;

    private float left;

    public SpecialAreaInfo() {
    }

    /**
     * Field order here must match writeToParcel: top, right, bottom, left.
     */
    protected SpecialAreaInfo(Parcel in) {
        top = in.readFloat();
        right = in.readFloat();
        bottom = in.readFloat();
        left = in.readFloat();
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    /**
     * set RectF
     *
     * @param context  Context
     * @param cropRect cropRect
     */
    public void setRectF(Context context, RectF cropRect) {
        // Fills the caller's rect in place instead of returning a new one. Each edge is converted
        // from dp to pixels with CommonUtils2.dpToPx using the given context. RectF.set takes
        // left, top, right, bottom, which differs from the parcel order.
        cropRect.set(CommonUtils2.dpToPx(context, left),
                CommonUtils2.dpToPx(context, top),
                CommonUtils2.dpToPx(context, right),
                CommonUtils2.dpToPx(context, bottom));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(top);
        dest.writeFloat(right);
        dest.writeFloat(bottom);
        dest.writeFloat(left);
    }
}
