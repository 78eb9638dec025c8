package com.hihonor.mcs.intelligence.visionkit.data.preloadcode;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.vision.log.VisionLog;

/**
 * A class that encapsulates the content categoryType, text, location information, and
 * zoom ratio of the barcode.
 *
 */
public class PreLoadCodeInfo implements Parcelable {
    public static final Parcelable.Creator<PreLoadCodeInfo> CREATOR =
            new Parcelable.Creator<PreLoadCodeInfo>() {
                @Override
                public PreLoadCodeInfo createFromParcel(Parcel source) {
                    return new PreLoadCodeInfo(source);
                }

                @Override
                public PreLoadCodeInfo[] newArray(int size) {
                    return new PreLoadCodeInfo[size];
                }
            };

    /**
     * Decoded text of the barcode.
     */
    @SerializedName("decodeStr")
    private String decodeText = "";

    /**
     * barcode content category.
     */
    @SerializedName("codeType")
    private int codeType = 0;

    /**
     * The magnification rate of the actual decoding code.
     */
    @SerializedName("zoomValue")
    private float zoomValue = 1F;

    /**
     * Coordinates of the upper left corner of the screen.
     */
    @SerializedName("mTopLeft")
    private Point topLeft = new Point();

    /**
     * Coordinates of the upper right corner of the screen.
     */
    @SerializedName("mTopRight")
    private Point topRight = new Point();

    /**
     * Coordinates of the lower right corner of the screen.
     */
    @SerializedName("mBottomRight")
    private Point bottomRight = new Point();

    /**
     * Coordinates of the lower left corner of the screen.
     */
    @SerializedName("mBottomLeft")
    private Point bottomLeft = new Point();

    private PreLoadCodeInfo() {
    }

    /**
     * Obtains the bundle from the CodeInfoBundle of the preload code based on the incoming
     * bundle.
     *
     * @param codeBundle the CodeInfoBundle constructed using bundles
     * @return the encapsulated bar code information
     */
    public static final PreLoadCodeInfo fromBundle(Bundle codeBundle) {
        // The fields start at defaults: empty text, type 0, zoom 1 and all corners at (0,0). A
        // null bundle therefore yields an object with those defaults.
        PreLoadCodeInfo preloadCodeInfo = new PreLoadCodeInfo();
        if (codeBundle != null) {
            preloadCodeInfo.setDecodeText(
                    codeBundle.getString("preloadCodeInfoDecodeStr"));
            preloadCodeInfo.setCodeType(
                    codeBundle.getInt("preloadCodeInfoCodeType"));
            preloadCodeInfo.setZoomValue(
                    codeBundle.getFloat("preloadCodeInfoCodeZoomValue"));
            // A missing or short position array leaves the corners at (0,0), because setCorners
            // only logs and returns.
            preloadCodeInfo.setCorners(
                    codeBundle.getIntArray("preloadCodeInfoCodePosition"));
        }
        return preloadCodeInfo;
    }

    /**
     * Obtains the type of barcode content.
     *
     * @return the barcode content type
     */
    public int getCodeType() {
        return codeType;
    }

    /**
     * Sets the type of barcode content.
     *
     * @param codeType the barcode content type
     */
    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    /**
     * Sets the decoded text of the barcode.
     *
     * @param decodeText the decoded text of the barcode
     */
    public void setDecodeText(String decodeText) {
        this.decodeText = decodeText;
    }

    /**
     * Sets the barcode corner position information.
     *
     * @param x coordinate X
     * @param y coordinate Y
     */
    public void setBottomLeft(int x, int y) {
        bottomLeft.x = x;
        bottomLeft.y = y;
    }

    /**
     * Sets the barcode corner position information.
     *
     * @param x coordinate X
     * @param y coordinate Y
     */
    public void setBottomRight(int x, int y) {
        bottomRight.x = x;
        bottomRight.y = y;
    }

    /**
     * Sets the barcode corner position information.
     *
     * @param x coordinate X
     * @param y coordinate Y
     */
    public void setTopLeft(int x, int y) {
        topLeft.x = x;
        topLeft.y = y;
    }

    /**
     * Sets the barcode corner position information.
     *
     * @param x coordinate X
     * @param y coordinate Y
     */
    public void setTopRight(int x, int y) {
        topRight.x = x;
        topRight.y = y;
    }

    /**
     * Sets the magnification factor.
     *
     * @param zoomValue zoom factor
     */
    public void setZoomValue(float zoomValue) {
        this.zoomValue = zoomValue;
    }

    /**
     * Obtains the decoded text of the barcode.
     *
     * @return the decoded text of the barcode
     */
    public String getDecodeText() {
        return decodeText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must stay in step with the Parcel constructor: text, type, zoom,
        // then the corners in the order top left, top right, bottom right, bottom left.
        dest.writeString(this.decodeText);
        dest.writeInt(this.codeType);
        dest.writeFloat(this.zoomValue);
        dest.writeParcelable(this.topLeft, flags);
        dest.writeParcelable(this.topRight, flags);
        dest.writeParcelable(this.bottomRight, flags);
        dest.writeParcelable(this.bottomLeft, flags);
    }

    /**
     * Sets the coordinate point information of the barcode corner.
     *
     * @param points 8 coordinate points of the four corners of the barcode
     */
    public void setCorners(int[] points) {
        // Only the first 8 entries are read and any extra ones are ignored. For example,
        // {0,0,10,0,10,10,0,10} gives top left (0,0), top right (10,0), bottom right (10,10) and
        // bottom left (0,10).
        if (points == null || points.length < 8) {
            VisionLog.error("PreLoadCodeInfo", "points is null or points length < 8");
            return;
        }
        setTopLeft(
                points[Corner.TOP_LEFT_X.getIndex()],
                points[Corner.TOP_LEFT_Y.getIndex()]);
        setTopRight(
                points[Corner.TOP_RIGHT_X.getIndex()],
                points[Corner.TOP_RIGHT_Y.getIndex()]);
        setBottomRight(
                points[Corner.BOTTOM_RIGHT_X.getIndex()],
                points[Corner.BOTTOM_RIGHT_Y.getIndex()]);
        setBottomLeft(
                points[Corner.BOTTOM_LEFT_X.getIndex()],
                points[Corner.BOTTOM_LEFT_Y.getIndex()]);
    }

    protected PreLoadCodeInfo(Parcel in) {
        this.decodeText = in.readString();
        this.codeType = in.readInt();
        this.zoomValue = in.readFloat();
        this.topLeft = in.readParcelable(Point.class.getClassLoader());
        this.topRight = in.readParcelable(Point.class.getClassLoader());
        this.bottomRight = in.readParcelable(Point.class.getClassLoader());
        this.bottomLeft = in.readParcelable(Point.class.getClassLoader());
    }

    /**
     * Barcode location information.
     */
    public enum Corner {
        /**
         * coordinate X of the upper left corner of the screen
         */
        TOP_LEFT_X(0),

        /**
         * coordinate Y of the upper left corner of the screen
         */
        TOP_LEFT_Y(1),

        /**
         * coordinate X of the upper right corner of the screen
         */
        TOP_RIGHT_X(2),

        /**
         * coordinate Y of the upper right corner of the screen
         */
        TOP_RIGHT_Y(3),

        /**
         * coordinate X in the lower right corner of the screen
         */
        BOTTOM_RIGHT_X(4),

        /**
         * coordinate Y in the lower right corner of the screen
         */
        BOTTOM_RIGHT_Y(5),

        /**
         * coordinate X in the lower left corner of the screen
         */
        BOTTOM_LEFT_X(6),

        /**
         * coordinate Y in the lower left corner of the screen
         */
        BOTTOM_LEFT_Y(7);

        private final int mCornerIndex;

        /**
         * The index is the position in the flat position array, as x/y pairs per corner in
         * clockwise order from the top left.
         */
        Corner(int index) {
            mCornerIndex = index;
        }

        public int getIndex() {
            return mCornerIndex;
        }
    }
}
