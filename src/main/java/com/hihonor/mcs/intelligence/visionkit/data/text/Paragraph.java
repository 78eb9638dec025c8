/*
 * Describes one OCR paragraph: its text lines, id, corner and polygon points, the recognized text
 * and a list of strings. It is built either from a service Bundle by the static fromBundle, which
 * converts nested line Bundles through TextLine.fromBundle, or from a Parcel. writeToParcel and
 * the Parcel constructor must keep one field order. Corner points are deep-copied on set, while
 * polygon points and lists are stored by reference.
 */
package com.hihonor.mcs.intelligence.visionkit.data.text;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * OCR文本识别段落信息类
 *
 */
public class Paragraph implements Parcelable {

    //文字行列表
    @SerializedName("textLines")
    private List<TextLine> textLines;
    //段落Id
    @SerializedName("paragraphId")
    private int paragraphId;
    //段落的角点信息
    @SerializedName("cornerPoints")
    private Point[] cornerPoints;
    //多边形定位信息
    @SerializedName("polyPoints")
    private Point[] polyPoints;
    //段落识别文本
    @SerializedName("value")
    private String value;
    //文本列表
    @SerializedName("values")
    private List<String> values;

    public static final Creator<Paragraph> CREATOR = new Creator<Paragraph>() {
        @Override
        public Paragraph createFromParcel(Parcel in) {
            return new Paragraph(in);
        }

        @Override
        public Paragraph[] newArray(int size) {
            return new Paragraph[size];
        }
    };

    /**
     * values is left null here and is only filled from a Parcel; writeStringList writes a null
     * list as a marker that reads back as null.
     */
    public Paragraph() {
        textLines = new ArrayList<>(0);
        paragraphId = 0;
        cornerPoints = new Point[0];
        polyPoints = new Point[0];
        value = "";
    }

    /**
     * Always returns a new Paragraph, which keeps the constructor defaults when the Bundle is
     * null. A missing value key sets value to null, replacing the empty default, and a missing
     * paragraphId gives 0.
     */
    public static Paragraph fromBundle(Bundle data){
        Paragraph paragraph = new Paragraph();
        if (data != null) {
            paragraph.setValue(data.getString("value"));
            paragraph.setParagraphId(data.getInt("paragraphId"));
            Parcelable[] cornPoints = data.getParcelableArray("cornerPoints");
            if (cornPoints != null){
                // Arrays.copyOf with Point[].class turns the Parcelable[] into a typed array; it
                // throws ArrayStoreException if any element is not a Point.
                paragraph.setCornerPoints(Arrays.copyOf(cornPoints, cornPoints.length, Point[].class));
            }

            Parcelable[] polyPoints = data.getParcelableArray("polyPoints");
            if (polyPoints != null){
                // Same conversion as for corner points, but setPolyPoints keeps this new array
                // rather than copying it again.
                paragraph.setPolyPoints(Arrays.copyOf(polyPoints, polyPoints.length, Point[].class));
            }

            ArrayList<Parcelable> lines = data.getParcelableArrayList("lines");
            if (lines != null){
                List<TextLine> textLines = new ArrayList<>(lines.size());
                // Entries that are not Bundles are skipped, so the result can be shorter than the
                // incoming list: for three entries with one non-Bundle, two TextLines are kept.
                for (Parcelable item : lines) {
                    if (item instanceof Bundle){
                        textLines.add(TextLine.fromBundle((Bundle) item));
                    }
                }
                paragraph.setTextLines(textLines);
            }
        }
        return paragraph;
    }

    public void setTextLines(List<TextLine> textLines) {
        this.textLines = textLines;
    }

    /**
     * Copies each Point into a new object, so later changes to the caller's points do not reach
     * this paragraph. A null array leaves the existing points unchanged, and every element must be
     * non-null.
     */
    public void setCornerPoints(Point[] cornerPoints) {
        if (cornerPoints != null) {
            this.cornerPoints = new Point[cornerPoints.length];
            for (int i = 0; i < cornerPoints.length; i++) {
                this.cornerPoints[i] = new Point(cornerPoints[i].x, cornerPoints[i].y);
            }
        }
    }

    public void setParagraphId(int paragraphId) {
        this.paragraphId = paragraphId;
    }

    /**
     * Stores the array reference without copying, unlike setCornerPoints.
     */
    public void setPolyPoints(Point[] polyPoints) {
        this.polyPoints = polyPoints;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format, and the Parcel constructor reads the same sequence.
        dest.writeTypedList(textLines);
        dest.writeInt(paragraphId);
        dest.writeTypedArray(cornerPoints, flags);
        dest.writeTypedArray(polyPoints, flags);
        dest.writeString(value);
        dest.writeStringList(values);
    }
    protected Paragraph(Parcel in) {
        textLines = in.createTypedArrayList(TextLine.CREATOR);
        paragraphId = in.readInt();
        cornerPoints = in.createTypedArray(Point.CREATOR);
        polyPoints = in.createTypedArray(Point.CREATOR);
        value = in.readString();
        values = in.createStringArrayList();
    }
}
