/*
 * Parcelable description of a clickable text element: an int aidl version, a view id, a rich-text
 * flag, and five strings for the text, goto type, URL, action and position. The public Parcel
 * constructor and writeToParcel share one fixed field order, and CREATOR simply calls that
 * constructor.
 */
package com.hihonor.android.hncloud.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ClickableInfo implements Parcelable {

    public static final Creator<ClickableInfo> CREATOR =
            new Creator<ClickableInfo>() {
                @Override
                public ClickableInfo createFromParcel(Parcel in) {
                    return new ClickableInfo(in);
                }

                @Override
                public ClickableInfo[] newArray(int size) {
                    return new ClickableInfo[size];
                }
            };
    /**
     * Stored and parceled like any other field; neither parcel method reads it to change the
     * layout.
     */
    private int mAidlVersion;
    private int mViewId;
    private boolean mIsRichText;
    private String mClickableText;
    private String mGotoType;
    private String mUrl;
    private String mAction;
    private String mPos;

    public ClickableInfo() {
    }

    /**
     * Public, so callers can also build an instance from a Parcel directly; the reads must follow
     * writeToParcel's order exactly.
     */
    public ClickableInfo(Parcel in) {
        mAidlVersion = in.readInt();
        mViewId = in.readInt();
        // The flag travels as an int: it is written as 1 or 0, and any nonzero value reads back as
        // true.
        mIsRichText = in.readInt() != 0;
        mClickableText = in.readString();
        mGotoType = in.readString();
        mUrl = in.readString();
        mAction = in.readString();
        mPos = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAction() {
        return mAction;
    }

    public int getAidlVersion() {
        return mAidlVersion;
    }

    public String getClickableText() {
        return mClickableText;
    }

    public String getGotoType() {
        return mGotoType;
    }

    public String getPos() {
        return mPos;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getViewId() {
        return mViewId;
    }

    public boolean isRichText() {
        return mIsRichText;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public void setAidlVersion(int aidlVersion) {
        mAidlVersion = aidlVersion;
    }

    public void setClickableText(String clickableText) {
        mClickableText = clickableText;
    }

    public void setGotoType(String gotoType) {
        mGotoType = gotoType;
    }

    public void setPos(String pos) {
        mPos = pos;
    }

    public void setRichText(boolean richText) {
        mIsRichText = richText;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setViewId(int viewId) {
        mViewId = viewId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is two ints, the flag int, then five strings; keep it in step with the Parcel
        // constructor.
        dest.writeInt(mAidlVersion);
        dest.writeInt(mViewId);
        dest.writeInt(mIsRichText ? 1 : 0);
        dest.writeString(mClickableText);
        dest.writeString(mGotoType);
        dest.writeString(mUrl);
        dest.writeString(mAction);
        dest.writeString(mPos);
    }

}
