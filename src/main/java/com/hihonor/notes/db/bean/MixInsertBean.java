/*
 * Carries one item to insert into a note and lets Android pass it between components as a Parcel.
 * The item is either a text snippet or a typed reference with an id, url and width. Callers build
 * it with one of the constructors and adjust it with setters. writeToParcel and the Parcel
 * constructor then rebuild it on the other side, but cardType and waterMarkContent are not
 * written, so they come back null after a round trip.
 */
package com.hihonor.notes.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * MixInsertBean
 *
 */
public class MixInsertBean implements Parcelable {
    /**
     * Android rebuilds instances and arrays through this creator when unparceling, so it has to
     * stay public, static and named CREATOR.
     */
    public static final Creator<MixInsertBean> CREATOR = new Creator<MixInsertBean>() {
        @Override
        public MixInsertBean createFromParcel(Parcel in) {
            return new MixInsertBean(in);
        }

        @Override
        public MixInsertBean[] newArray(int size) {
            return new MixInsertBean[size];
        }
    };

    private String id;
    /**
     * Starts as an empty string rather than null, so getOldId returns "" until something is set.
     */
    private String oldId = "";
    private String type;
    private String url;
    private String text;
    private String cardType;
    private String waterMarkContent;
    private float width;

    public MixInsertBean(String type, String id, String url, float width) {
        this.type = type;
        this.id = id;
        this.url = url;
        this.width = width;
    }

    public MixInsertBean(String type, String id, String url) {
        // Width defaults to 0 when the caller gives none.
        this(type, id, url, 0f);
    }

    /**
     * Text form: id and url stay null and width stays 0.
     */
    public MixInsertBean(String type, String text) {
        this.type = type;
        this.text = text;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: type, text, id, oldId, url,
     * width. Changing the order on one side only shifts every later value.
     */
    protected MixInsertBean(Parcel in) {
        type = in.readString();
        text = in.readString();
        id = in.readString();
        oldId = in.readString();
        url = in.readString();
        width = in.readFloat();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOldId() {
        return oldId;
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getWaterMarkContent() {
        return waterMarkContent;
    }

    public void setWaterMarkContent(String waterMarkContent) {
        this.waterMarkContent = waterMarkContent;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(text);
        dest.writeString(id);
        dest.writeString(oldId);
        dest.writeString(url);
        dest.writeFloat(width);
    }
}
