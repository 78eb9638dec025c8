/*
 * Holds a pen's menu id, color and size as plain ints, with setters, a builder and Parcelable
 * support so the values can be passed in a Bundle or Intent. Equality and hashing use all three
 * ints. The Builder fills one instance through chained calls, and build hands out that same
 * instance.
 */
package com.hihonor.notes.penbox;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * itemInfo
 *
 */
public class PenBoxItemInfo implements Parcelable {
    /**
     * Parcelable classes must expose this static CREATOR; it rebuilds instances through the
     * protected Parcel constructor and allocates arrays for typed array reads.
     */
    public static final Parcelable.Creator<PenBoxItemInfo> CREATOR = new Parcelable.Creator<PenBoxItemInfo>() {
        @Override
        public PenBoxItemInfo createFromParcel(Parcel parcel) {
            return new PenBoxItemInfo(parcel);
        }

        @Override
        public PenBoxItemInfo[] newArray(int size) {
            return new PenBoxItemInfo[size];
        }
    };

    private int menuId;

    /**
     * PenBoxAdapter uses penColor as the tint for the background and stroke drawables.
     */
    private int penColor;

    /**
     * PenBoxAdapter uses penSize as the frame index of the stroke AnimationDrawable.
     */
    private int penSize;

    public PenBoxItemInfo() {
    }

    /**
     * getMenuId
     *
     * @return menuId
     */
    public int getMenuId() {
        return this.menuId;
    }

    /**
     * setMenuId
     *
     * @param menuId int
     */
    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    /**
     * setPenSize
     *
     * @param penSize int
     */
    public void setPenSize(int penSize) {
        this.penSize = penSize;
    }

    /**
     * getPenSize
     *
     * @return penSize
     */
    public int getPenSize() {
        return this.penSize;
    }

    @Override
    public int describeContents() {
        // 0 means the parceled content holds no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (!(object instanceof PenBoxItemInfo))
            return false;
        // The result is true only when menuId, penColor and penSize all match; the negated OR is
        // that AND.
        return !((this.menuId != ((PenBoxItemInfo) object).menuId)
                || this.penColor != ((PenBoxItemInfo) object).penColor
                || this.penSize != ((PenBoxItemInfo) object).penSize);
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{Integer.valueOf(this.menuId), Integer.valueOf(this.penColor), Integer.valueOf(this.penSize)});
    }

    public int getPenColor() {
        return this.penColor;
    }

    /**
     * toString
     *
     * @return String
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PenBoxItemInfo{mMenuId=");
        stringBuilder.append(this.menuId);
        stringBuilder.append(", mPenColor='");
        stringBuilder.append(this.penColor);
        stringBuilder.append(", mPenColor='");
        stringBuilder.append(this.penSize);
        stringBuilder.append("'}");
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Fields are written in the order menuId, penColor, penSize, and the Parcel constructor
        // reads them in the same order, so any field added or reordered must be changed in both
        // places.
        parcel.writeInt(this.menuId);
        parcel.writeInt(this.penColor);
        parcel.writeInt(this.penSize);
    }

    public void setPenColor(int color) {
        this.penColor = color;
    }

    protected PenBoxItemInfo(Parcel parcel) {
        this.menuId = parcel.readInt();
        this.penColor = parcel.readInt();
        this.penSize = parcel.readInt();
    }

    public static final class Builder {
        /**
         * Created once per builder, so every build() on the same builder returns the same object,
         * and with* calls made after build still change it.
         */
        private final PenBoxItemInfo info = new PenBoxItemInfo();

        public PenBoxItemInfo build() {
            return info;
        }

        public Builder withPenColor(int color) {
            info.setPenColor(color);
            return this;
        }

        public Builder withMenuId(int menuId) {
            info.setMenuId(menuId);
            return this;
        }

        public Builder withPenSize(int size) {
            info.setPenSize(size);
            return this;
        }
    }
}
