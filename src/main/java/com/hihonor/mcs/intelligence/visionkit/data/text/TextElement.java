/*
 * Holds one recognised text element: its text, a recognition probability, a bounding Rect and
 * corner points. The element can be built from a Bundle with fromBundle, or sent through a Parcel
 * with writeToParcel and the Parcel constructor. The two Parcel methods share the field order
 * value, probability, elementRect, cornerPoints. The defaults are an empty string, 0.0f, an empty
 * Rect and an empty point array.
 */
package com.hihonor.mcs.intelligence.visionkit.data.text;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * 文本元素信息类。
 */
public class TextElement implements Parcelable {
    @SerializedName("value")
    private String value;

    @SerializedName("probability")
    private float probability;

    @SerializedName("elementRect")
    private Rect elementRect;

    @SerializedName("cornerPoints")
    private Point[] cornerPoints;

    public TextElement() {
        this.value = "";
        this.probability = 0.0f;
        this.elementRect = new Rect();
        this.cornerPoints = new Point[0];
    }

    /**
     * Reads in the order writeToParcel writes. The Rect is read with its own class loader because
     * writeParcelable stores the class name before the data.
     */
    protected TextElement(Parcel in) {
        this.value = in.readString();
        this.probability = in.readFloat();
        this.elementRect = in.readParcelable(Rect.class.getClassLoader());
        this.cornerPoints = in.createTypedArray(Point.CREATOR);
    }

    /**
     * 从携带数据的bundle中解析元数据。
     *
     * @param bundle 携带元数据的数据结构
     * @return TextElement
     */
    public static TextElement fromBundle(Bundle bundle) {
        // A null Bundle returns these defaults unchanged.
        TextElement element = new TextElement();
        if (bundle == null) {
            return element;
        }
        // The rectangle is read from the key "rect", not the JSON name "elementRect". A missing
        // key gives null, which replaces the default empty Rect.
        element.setElementRect((Rect) bundle.getParcelable("rect"));
        element.setValue(bundle.getString("value"));
        // getFloat returns 0.0f when the key is absent, so a missing probability reads as zero
        // confidence.
        element.setProbability(bundle.getFloat("probability"));
        Parcelable[] cornerArray = bundle.getParcelableArray("cornerPoints");
        if (cornerArray != null) {
            // The untyped Parcelable array is retyped to Point[]. Any element that is not a Point
            // raises ArrayStoreException.
            element.setCornerPoints(Arrays.copyOf(cornerArray, cornerArray.length, Point[].class));
        }
        return element;
    }

    /**
     * 设置文本块元素四个角的坐标数组信息。
     *
     * @param corner 文本块元素四个角的坐标数组信息
     */
    public void setCornerPoints(Point[] corner) {
        // A null array is ignored. Otherwise each point is copied by value, so the element does
        // not share Point objects with the caller.
        if (corner != null) {
            this.cornerPoints = new Point[corner.length];
            for (int i = 0; i < corner.length; i++) {
                this.cornerPoints[i] = new Point(corner[i].x, corner[i].y);
            }
        }
    }

    /**
     * 设置文本块元素字符信息。
     *
     * @param value 文本块元素字符信息
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 设置文本块元素边框信息。
     *
     * @param elementRect 文本块元素边框信息
     */
    public void setElementRect(Rect elementRect) {
        this.elementRect = elementRect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
        dest.writeFloat(this.probability);
        // writeParcelable also records the Rect class name, which lets the matching readParcelable
        // call rebuild it.
        dest.writeParcelable(this.elementRect, flags);
        dest.writeTypedArray(this.cornerPoints, flags);
    }

    /**
     * 设置文本块元素的识别可信度。
     *
     * @param probability 文本块元素的识别可信度
     */
    public void setProbability(float probability) {
        this.probability = probability;
    }

    public static final Creator<TextElement> CREATOR = new Creator<TextElement>() {
        @Override
        public TextElement createFromParcel(Parcel in) {
            return new TextElement(in);
        }

        @Override
        public TextElement[] newArray(int size) {
            return new TextElement[size];
        }
    };
}
