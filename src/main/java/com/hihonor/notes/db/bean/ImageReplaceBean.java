/*
 * Holds an old id, the new id replacing it and the new url, set together by the three-argument
 * constructor, and passes them between components as a Parcelable.
 */
package com.hihonor.notes.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述替换附件类
 */
public class ImageReplaceBean implements Parcelable {

    private String id;

    private String newId;

    private String url;

    private String waterMarkContent;

    public ImageReplaceBean(String oldId, String newId, String newUrl) {
        this.id = oldId;
        this.newId = newId;
        this.url = newUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getWaterMarkContent() {
        return waterMarkContent;
    }

    public void setWaterMarkContent(String waterMarkContent) {
        this.waterMarkContent = waterMarkContent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, newId and url in this order; the Parcel constructor reads them back by
        // position, so the two must change together.
        dest.writeString(this.id);
        dest.writeString(this.newId);
        dest.writeString(this.url);
    }

    /**
     * Leaves every field null.
     */
    public ImageReplaceBean() {
    }

    protected ImageReplaceBean(Parcel in) {
        this.id = in.readString();
        this.newId = in.readString();
        this.url = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ImageReplaceBean> CREATOR = new Parcelable.Creator<ImageReplaceBean>() {
        @Override
        public ImageReplaceBean createFromParcel(Parcel source) {
            return new ImageReplaceBean(source);
        }

        @Override
        public ImageReplaceBean[] newArray(int size) {
            return new ImageReplaceBean[size];
        }
    };
}
