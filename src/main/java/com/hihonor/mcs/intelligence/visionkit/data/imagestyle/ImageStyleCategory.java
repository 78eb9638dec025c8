/*
 * Holds one named category of image styles and carries it across processes as a Parcelable.
 * writeToParcel writes the name and then the typed item list, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.hihonor.mcs.intelligence.visionkit.data.imagestyle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Image classification.
 *
 */
public class ImageStyleCategory implements Parcelable {
    public static final Creator<ImageStyleCategory> CREATOR = new Creator<ImageStyleCategory>() {
        @Override
        public ImageStyleCategory createFromParcel(Parcel in) {
            return new ImageStyleCategory(in);
        }

        @Override
        public ImageStyleCategory[] newArray(int size) {
            return new ImageStyleCategory[size];
        }
    };

    /**
     * Image classification name.
     */
    private String name;

    /**
     * Image style list.
     */
    private List<ImageStyleItem> items;

    public ImageStyleCategory() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // The typed list write pairs with createTypedArrayList(ImageStyleItem.CREATOR) in the
        // constructor, so the two sides must change together.
        dest.writeTypedList(items);
    }

    protected ImageStyleCategory(Parcel in) {
        name = in.readString();
        items = in.createTypedArrayList(ImageStyleItem.CREATOR);
    }
}
