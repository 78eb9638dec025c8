/*
 * Parcelable holder for a category name, app name, syncSn, syncTime, status and sign, passed
 * across binder calls. CREATOR rebuilds instances through the private Parcel constructor, which
 * delegates to readFromParcel. That method must read fields in exactly the order writeToParcel
 * writes them.
 */
package com.hihonor.android.hncloud.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryTag implements Parcelable {
    public static final Creator<CategoryTag> CREATOR =
            new Creator<CategoryTag>() {
                @Override
                public CategoryTag createFromParcel(Parcel in) {
                    return new CategoryTag(in);
                }

                @Override
                public CategoryTag[] newArray(int size) {
                    return new CategoryTag[size];
                }
            };
    private String categoryName;

    /**
     * The no-argument constructor leaves syncSn, syncTime and status at 1, and categoryName,
     * appName and sign null.
     */
    private String appName = null;
    private int syncSn = 1;
    private long syncTime = 1;
    private int status = 1;
    private String sign = null;

    public CategoryTag() {
    }

    private CategoryTag(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Each argument is stored in the field of the same name.
     */
    public CategoryTag(String categoryName, String appName, int syncSn, long syncTime, int status,
            String sign) {
        // The argument list puts categoryName first, while both parcel methods put appName first,
        // so the two positions are easy to swap by mistake.
        this.appName = appName;
        this.categoryName = categoryName;
        this.syncSn = syncSn;
        this.syncTime = syncTime;
        this.status = status;
        this.sign = sign;
    }

    /**
     * Static accessor that returns the same CREATOR instance as the public field.
     */
    public static Creator<CategoryTag> getCREATOR() {
        return CREATOR;
    }

    /**
     * Mirrors writeToParcel field for field: appName, categoryName, syncSn, syncTime, status,
     * sign. Changing either side alone shifts every later field.
     */
    private void readFromParcel(Parcel in) {
        appName = in.readString();
        categoryName = in.readString();
        syncSn = in.readInt();
        syncTime = in.readLong();
        status = in.readInt();
        sign = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAppName() {
        return appName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getSign() {
        return sign;
    }

    public int getStatus() {
        return status;
    }

    public int getSyncSn() {
        return syncSn;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSyncSn(int syncSn) {
        this.syncSn = syncSn;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    @Override
    public String toString() {
        // Unset strings print as null inside the quotes, e.g. appName='null'.
        return new StringBuilder("CategoryTag{").append("appName='")
                .append(appName).append('\'').append(", categoryName='").append(categoryName).append('\'')
                .append(", syncSn=").append(syncSn).append(", syncTime=").append(syncTime)
                .append(", status=").append(status).append(", sign='").append(sign).append('\'')
                .append('}').toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings may be written; readString returns them as null on the other side.
        dest.writeString(appName);
        dest.writeString(categoryName);
        dest.writeInt(syncSn);
        dest.writeLong(syncTime);
        dest.writeInt(status);
        dest.writeString(sign);
    }

}
