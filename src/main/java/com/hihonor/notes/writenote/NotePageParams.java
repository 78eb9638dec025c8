package com.hihonor.notes.writenote;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import pdf.thumbnail.PdfConstants;

/**
 * Note page params.
 */
public class NotePageParams implements Parcelable {
    /**
     * direction: vertical.
     */
    public static final int DIRECTION_VERTICAL = 0;

    /**
     * direction: horizontal.
     */
    public static final int DIRECTION_HORIZONTAL = 1;

    @SerializedName("coverDirection")
    private int coverDirection = DIRECTION_VERTICAL;

    @SerializedName("coverBackgroundParams")
    private PageBackgroundParams coverBackgroundParams;

    @SerializedName("coverWidth")
    private int coverWidth;

    @SerializedName("coverHeight")
    private int coverHeight;

    @SerializedName("pageDirection")
    private int pageDirection = DIRECTION_VERTICAL;

    @SerializedName("pageBackgroundParams")
    private PageBackgroundParams pageBackgroundParams;

    @SerializedName("pageWidth")
    private int pageWidth;

    @SerializedName("pageHeight")
    private int pageHeight;

    /**
     * Shares the default array instance from PdfConstants. Writing into it in place changes the
     * default for every instance.
     */
    @SerializedName("featureCode")
    private int[] featureCode = PdfConstants.defaultLevels;

    @SerializedName("data1")
    private String data1;

    @SerializedName("data2")
    private String data2;

    @SerializedName("data3")
    private String data3;

    /**
     * Constructs.
     */
    public NotePageParams() {
    }

    /**
     * Copy constructor; background params are deep copied.
     */
    public NotePageParams(NotePageParams params) {
        coverDirection = params.coverDirection;
        if (params.coverBackgroundParams != null) {
            coverBackgroundParams = params.coverBackgroundParams.deepCopy();
        }
        coverWidth = params.coverWidth;
        coverHeight = params.coverHeight;
        pageDirection = params.pageDirection;
        if (params.pageBackgroundParams != null) {
            pageBackgroundParams = params.pageBackgroundParams.deepCopy();
        }
        pageWidth = params.pageWidth;
        pageHeight = params.pageHeight;
        featureCode = params.featureCode;
        data1 = params.data1;
        data2 = params.data2;
        data3 = params.data3;
    }

    /**
     * Fields are read in the exact order writeToParcel writes them. Adding or moving a field
     * requires changing both methods the same way.
     */
    protected NotePageParams(Parcel in) {
        coverDirection = in.readInt();
        coverBackgroundParams = in.readParcelable(PageBackgroundParams.class.getClassLoader());
        coverWidth = in.readInt();
        coverHeight = in.readInt();
        pageDirection = in.readInt();
        pageBackgroundParams = in.readParcelable(PageBackgroundParams.class.getClassLoader());
        pageWidth = in.readInt();
        pageHeight = in.readInt();
        // createIntArray returns null when null was written, so the default levels are not
        // restored after unparcelling.
        featureCode = in.createIntArray();
        data1 = in.readString();
        data2 = in.readString();
        data3 = in.readString();
    }

    /**
     * Get cover direction.
     *
     * @return cover direction
     */
    public int getCoverDirection() {
        return coverDirection;
    }

    /**
     * Set cover direction.
     *
     * @param coverDirection cover direction
     */
    public void setCoverDirection(int coverDirection) {
        this.coverDirection = coverDirection;
    }

    /**
     * Get cover background params.
     *
     * @return cover background params
     */
    public PageBackgroundParams getCoverBackgroundParams() {
        return coverBackgroundParams;
    }

    /**
     * Set cover background params.
     *
     * @param coverBackgroundParams cover background params
     */
    public void setCoverBackgroundParams(PageBackgroundParams coverBackgroundParams) {
        this.coverBackgroundParams = coverBackgroundParams;
    }

    /**
     * Get cover width.
     *
     * @return cover width
     */
    public int getCoverWidth() {
        return coverWidth;
    }

    /**
     * Set cover width.
     *
     * @param coverWidth cover width
     */
    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    /**
     * Get cover height.
     *
     * @return cover height
     */
    public int getCoverHeight() {
        return coverHeight;
    }

    /**
     * Set cover height.
     *
     * @param coverHeight cover height
     */
    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    /**
     * Get page direction.
     *
     * @return page direction
     */
    public int getPageDirection() {
        return pageDirection;
    }

    /**
     * Set page direction.
     *
     * @param pageDirection page direction
     */
    public void setPageDirection(int pageDirection) {
        this.pageDirection = pageDirection;
    }

    /**
     * Get page background params.
     *
     * @return page background params
     */
    public PageBackgroundParams getPageBackgroundParams() {
        return pageBackgroundParams;
    }

    /**
     * Set page background params.
     *
     * @param pageBackgroundParams page background params
     */
    public void setPageBackgroundParams(PageBackgroundParams pageBackgroundParams) {
        this.pageBackgroundParams = pageBackgroundParams;
    }

    /**
     * Get page width.
     *
     * @return page width
     */
    public int getPageWidth() {
        return pageWidth;
    }

    /**
     * Set page width.
     *
     * @param pageWidth page width
     */
    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    /**
     * Get page height.
     *
     * @return page height
     */
    public int getPageHeight() {
        return pageHeight;
    }

    /**
     * Set page height.
     *
     * @param pageHeight page height
     */
    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    /**
     * Get feature code.
     *
     * @return feature code
     */
    public int[] getFeatureCode() {
        return featureCode;
    }

    /**
     * Set feature code.
     *
     * @param featureCode feature code
     */
    public void setFeatureCode(int[] featureCode) {
        this.featureCode = featureCode;
    }

    /**
     * Get data1.
     *
     * @return data1
     */
    public String getData1() {
        return data1;
    }

    /**
     * Set data1.
     *
     * @param data1 data1
     */
    public void setData1(String data1) {
        this.data1 = data1;
    }

    /**
     * Get data2.
     *
     * @return data2
     */
    public String getData2() {
        return data2;
    }

    /**
     * Set data2.
     *
     * @param data2 data2
     */
    public void setData2(String data2) {
        this.data2 = data2;
    }

    /**
     * Get data3.
     *
     * @return data3
     */
    public String getData3() {
        return data3;
    }

    /**
     * Set data3.
     *
     * @param data3 data3
     */
    public void setData3(String data3) {
        this.data3 = data3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(coverDirection);
        dest.writeParcelable(coverBackgroundParams, flags);
        dest.writeInt(coverWidth);
        dest.writeInt(coverHeight);
        dest.writeInt(pageDirection);
        dest.writeParcelable(pageBackgroundParams, flags);
        dest.writeInt(pageWidth);
        dest.writeInt(pageHeight);
        dest.writeIntArray(featureCode);
        dest.writeString(data1);
        dest.writeString(data2);
        dest.writeString(data3);
    }

    public static final Creator<NotePageParams> CREATOR = new Creator<NotePageParams>() {
        @Override
        public NotePageParams createFromParcel(Parcel in) {
            return new NotePageParams(in);
        }

        @Override
        public NotePageParams[] newArray(int size) {
            return new NotePageParams[size];
        }
    };
}
