/*
 * Stand-in for the vision kit's ImageInfo (outside code, not in the tree): an image region that the layout enhance
 * detector found on a page, given by its bounds; read from the service's result bundle and passed as a Parcelable.
 */
package com.hihonor.mcs.intelligence.visionkit.data.text;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ImageInfo implements Parcelable {
    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    @SerializedName("bounds")
    private Rect bounds;

    public ImageInfo() {
        this.bounds = new Rect();
    }

    protected ImageInfo(Parcel in) {
        Rect rect = in.readParcelable(Rect.class.getClassLoader());
        this.bounds = rect == null ? new Rect() : rect;
    }

    /**
     * The region read from the "bounds" entry of a result bundle; a null bundle or a missing entry gives empty bounds.
     */
    public static ImageInfo fromBundle(Bundle bundle) {
        ImageInfo info = new ImageInfo();
        if (bundle != null) {
            Rect rect = bundle.getParcelable("bounds");
            if (rect != null) {
                info.setBounds(rect);
            }
        }
        return info;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bounds, flags);
    }
}
