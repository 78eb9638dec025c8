/*
 * Packs the inputs of a screen composition request into a Parcel: face rectangles, a mask byte
 * array, output scale, interest count, crop rule, screen text and minimum size, a clock rectangle
 * with its style and overlay ratio, a force flag and a minimum body ratio. The no-argument
 * constructor gives arrays length zero, strings empty text and numbers zero, with the body ratio
 * at 0.6 and the force flag left false. Only the mask has a setter; the other fields are set in
 * that constructor or read in the Parcel constructor.
 */
package com.hihonor.mcs.intelligence.visionkit.data.composition;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Screen composition input parameters.
 */
public class ScreenCompositionParam implements Parcelable {
    /**
     * Person rectangles.
     */
    private int[] faceRect;

    /**
     * Person mask.
     */
    private byte[] maskBytes;

    /**
     * Desired output scale.
     */
    private String scale;

    /**
     * Number of interest regions.
     */
    private int numInterest;

    /**
     * Crop rule.
     */
    private int cropRule;

    /**
     * Screen information.
     */
    private String screenInfo;

    /**
     * Minimum screen size.
     */
    private int screenSizeMin;

    /**
     * Clock rectangle.
     */
    private int[] clockRect;

    /**
     * Clock style.
     */
    private int clockStyle;

    /**
     * ClockOverLayRatio.
     */
    private float clockOverLayRatio;

    /**
     * Force composition.
     */
    private boolean forceComposition;

    /**
     * Given minimum body ratio.
     */
    private float givenMinBodyRatio = 0.6f;

    /**
     * A new object parcels its arrays and strings as empty values rather than nulls.
     */
    public ScreenCompositionParam() {
        faceRect = new int[0];
        maskBytes = new byte[0];
        scale = "";
        numInterest = 0;
        cropRule = 0;
        screenInfo = "";
        screenSizeMin = 0;
        clockRect = new int[0];
        clockStyle = 0;
        clockOverLayRatio = 0.0f;
        givenMinBodyRatio = 0.6f;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get face rect.
     *
     * @return int[]
     */
    public int[] getFaceRect() {
        // The stored array itself is returned, so writes to it change this object; the same holds
        // for getMaskBytes.
        return faceRect;
    }

    /**
     * Get mask bytes.
     *
     * @return byte[]
     */
    public byte[] getMaskBytes() {
        return maskBytes;
    }

    /**
     * Get scale.
     *
     * @return scale
     */
    public String getScale() {
        return scale;
    }

    /**
     * The mask bytes are left out, and forceComposition is printed under the label bForceComp.
     */
    @Override
    public String toString() {
        return "ScreenCompositionParam{" +
                "faceRect=" + Arrays.toString(faceRect) +
                ", scale=" + scale +
                ", numInterest=" + numInterest +
                ", cropRule=" + cropRule +
                ", screenInfo=" + screenInfo +
                ", screenSizeMin=" + screenSizeMin +
                ", clockRect=" + Arrays.toString(clockRect) +
                ", clockStyle=" + clockStyle +
                ", clockOverLayRatio=" + clockOverLayRatio +
                ", bForceComp=" + forceComposition +
                ", givenMinBodyRatio=" + givenMinBodyRatio + ";";
    }

    /**
     * The twelve fields go out in a fixed order, and the Parcel constructor must read the same
     * types in the same order. If a single read is dropped or moved, every later field is read
     * from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(this.faceRect);
        dest.writeByteArray(this.maskBytes);
        dest.writeString(this.scale);
        dest.writeInt(this.numInterest);
        dest.writeInt(this.cropRule);
        dest.writeString(this.screenInfo);
        dest.writeInt(this.screenSizeMin);
        dest.writeIntArray(this.clockRect);
        dest.writeInt(this.clockStyle);
        dest.writeFloat(this.clockOverLayRatio);
        // A boolean travels as one byte, 1 for true and 0 for false, and the reader counts any
        // nonzero byte as true.
        dest.writeByte(this.forceComposition ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.givenMinBodyRatio);
    }

    /**
     * Set mask bytes.
     *
     * @param maskBytesIn byte[]
     */
    public void setMaskBytes(byte[] maskBytesIn) {
        // The array is stored by reference. A null mask is kept as null, which writeByteArray
        // writes and createByteArray reads back as null.
        this.maskBytes = maskBytesIn;
    }

    /**
     * Unlike the no-argument constructor, this path leaves an array or string null when the sender
     * wrote null.
     */
    protected ScreenCompositionParam(Parcel in) {
        this.faceRect = in.createIntArray();
        this.maskBytes = in.createByteArray();
        this.scale = in.readString();
        this.numInterest = in.readInt();
        this.cropRule = in.readInt();
        this.screenInfo = in.readString();
        this.screenSizeMin = in.readInt();
        this.clockRect = in.createIntArray();
        this.clockStyle = in.readInt();
        this.clockOverLayRatio = in.readFloat();
        this.forceComposition = in.readByte() != 0;
        this.givenMinBodyRatio = in.readFloat();
    }

    public static final Parcelable.Creator<ScreenCompositionParam> CREATOR =
            new Parcelable.Creator<ScreenCompositionParam>() {
                @Override
                public ScreenCompositionParam createFromParcel(Parcel source) {
                    return new ScreenCompositionParam(source);
                }

                @Override
                public ScreenCompositionParam[] newArray(int size) {
                    return new ScreenCompositionParam[size];
                }
            };
}
