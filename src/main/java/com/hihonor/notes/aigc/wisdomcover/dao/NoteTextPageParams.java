/*
 * Holds cover settings for a note: a direction value, background params, width, height, a
 * feature-code array and three free string fields. Gson annotations map the fields to JSON names,
 * and the class is passed between components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, since Parcel reads are positional. The copy
 * constructor copies each field, duplicating only the background params.
 */
package com.hihonor.notes.aigc.wisdomcover.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.hihonor.notes.writenote.PageBackgroundParams;

import pdf.thumbnail.PdfConstants;

/**
 * text data for cover.
 */
public class NoteTextPageParams implements Parcelable {
    /**
     * Rebuilds instances through the protected Parcel constructor; Android looks this field up by
     * the name CREATOR.
     */
    public static final Creator<NoteTextPageParams> CREATOR = new Creator<NoteTextPageParams>() {
        @Override
        public NoteTextPageParams createFromParcel(Parcel in) {
            return new NoteTextPageParams(in);
        }

        @Override
        public NoteTextPageParams[] newArray(int size) {
            return new NoteTextPageParams[size];
        }
    };
    @SerializedName("coverDirection")
    private int coverDirection = 0;

    @SerializedName("coverBackgroundParams")
    private PageBackgroundParams coverBackgroundParams;

    @SerializedName("coverWidth")
    private int coverWidth;

    @SerializedName("coverHeight")
    private int coverHeight;

    /**
     * Starts as the shared PdfConstants.defaultLevels array.
     */
    @SerializedName("featureCode")
    private int[] featureCode = PdfConstants.defaultLevels;

    /**
     * custom data
     */
    @SerializedName("data1")
    private String firstData;

    /**
     * custom data
     */
    @SerializedName("data2")
    private String secondData;

    /**
     * custom data
     */
    @SerializedName("data3")
    private String thirdData;

    /**
     * NoteTextPageParams constructor
     */
    public NoteTextPageParams() {
    }

    /**
     * set cover direction
     *
     * @param coverDirection cover direction
     */
    public void setCoverDirection(int coverDirection) {
        this.coverDirection = coverDirection;
    }

    /**
     * set feature code
     *
     * @param featureCode feature code
     */
    public void setFeatureCode(int[] featureCode) {
        // Stores the reference as given, so later changes to the caller's array show through in
        // this object.
        this.featureCode = featureCode;
    }

    /**
     * set cover height
     *
     * @param coverHeight cover height
     */
    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public PageBackgroundParams getCoverBackgroundParams() {
        return coverBackgroundParams;
    }

    public void setCoverBackgroundParams(PageBackgroundParams coverBackgroundParams) {
        this.coverBackgroundParams = coverBackgroundParams;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(coverDirection);
        // Passes the write flags on to the background params; a null value is written as null and
        // read back as null.
        dest.writeParcelable(coverBackgroundParams, flags);
        dest.writeInt(coverWidth);
        dest.writeInt(coverHeight);
        // writeIntArray records the length before the elements, so createIntArray can rebuild the
        // array, and a null array comes back as null.
        dest.writeIntArray(featureCode);
        dest.writeString(firstData);
        dest.writeString(secondData);
        dest.writeString(thirdData);
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    /**
     * NoteTextPageParams constructor
     *
     * @param other NoteTextPageParams
     */
    public NoteTextPageParams(NoteTextPageParams other) {
        this.coverDirection = other.coverDirection;
        if (other.coverBackgroundParams != null) {
            // Only the background is deep-copied; when the source has none, this field stays null.
            this.coverBackgroundParams = other.coverBackgroundParams.deepCopy();
        }
        this.coverWidth = other.coverWidth;
        this.coverHeight = other.coverHeight;
        // Shares the same array instance, so editing the elements through either object changes
        // both.
        this.featureCode = other.featureCode;
        this.firstData = other.firstData;
        this.secondData = other.secondData;
        this.thirdData = other.thirdData;
    }

    protected NoteTextPageParams(Parcel in) {
        coverDirection = in.readInt();
        // The class loader of PageBackgroundParams lets the parcel instantiate that type on read.
        coverBackgroundParams = in.readParcelable(PageBackgroundParams.class.getClassLoader());
        coverWidth = in.readInt();
        coverHeight = in.readInt();
        // Creates a new array from the parcel rather than reading into the array already held in
        // featureCode.
        featureCode = in.createIntArray();
        firstData = in.readString();
        secondData = in.readString();
        thirdData = in.readString();
    }
}
