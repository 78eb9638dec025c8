/*
 * Carries the result of a layout-enhancement operation: a result code, a list of processed image
 * entries and the recognized Text. fromBundle fills the instance from a service reply, turning
 * each nested Bundle into an ImageInfo and taking the Text only when it arrives as a Text
 * Parcelable. writeToParcel and the Parcel constructor move the same three fields between
 * processes.
 */
package com.hihonor.mcs.intelligence.visionkit.data.text;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本校正的信息类， 操作返回值
 *
 */
public class LayoutEnhance implements Parcelable {

    /**
     * Holds the operation's own code from layoutEnhanceResultCode, which is separate from the
     * reply-level code returned in the VisionResult.
     */
    @SerializedName("resultCode")
    private int resultCode;

    @SerializedName("imageInfoList")
    private List<ImageInfo> imageInfoList;
    @SerializedName("text")
    private Text text;

    public List<ImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    public Text getText() {
        return text;
    }

    public static final Creator<LayoutEnhance> CREATOR = new Creator<LayoutEnhance>() {
        @Override
        public LayoutEnhance createFromParcel(Parcel in) {
            return new LayoutEnhance(in);
        }

        @Override
        public LayoutEnhance[] newArray(int size) {
            return new LayoutEnhance[size];
        }
    };

    /**
     * Starts with code 0, an empty list and an empty Text, so getters do not return null on a
     * fresh object.
     */
    public LayoutEnhance() {
        this.resultCode = 0;
        this.imageInfoList = new ArrayList<>(0);
        this.text = new Text();
    }

    public void setImageInfoList(List<ImageInfo> list) {
        this.imageInfoList = list;
    }

    public void setText(Text text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two codes are read here. The local resultCode goes into the VisionResult: it is 101 when
     * data is null and otherwise the Bundle's resultCode. The field is set from
     * layoutEnhanceResultCode, or 0 when that key is absent. For example, a reply with resultCode
     * 0 and layoutEnhanceResultCode 3 yields VisionResult code 0 and a stored field of 3.
     */
    public VisionResult<LayoutEnhance> fromBundle(Bundle data) {
        int resultCode = 101;
        if (data != null) {
            data.setClassLoader(LayoutEnhance.class.getClassLoader());
            resultCode = data.getInt("resultCode");
            ArrayList<Parcelable> layoutResultImageList = data.getParcelableArrayList(
                "layoutResultImage");
            if (layoutResultImageList != null) {
                List<ImageInfo> list = new ArrayList<>(layoutResultImageList.size());
                for (Parcelable parcelable : layoutResultImageList) {
                    // An entry that is not a Bundle is still passed on, as null, so the list
                    // length matches the incoming list.
                    list.add(ImageInfo.fromBundle(
                        parcelable instanceof Bundle ? (Bundle) parcelable : null));
                }
                setImageInfoList(list);
            }

            int layoutEnhanceResultCode = data.getInt("layoutEnhanceResultCode", 0);
            this.resultCode = layoutEnhanceResultCode;

            Object textResult = data.getParcelable("layoutEnhanceText");
            // A missing or differently typed layoutEnhanceText leaves the current Text in place,
            // which by default is the empty one from the constructor.
            if (textResult != null && textResult instanceof Text) {
                setText((Text) textResult);
            }

        }

        return new VisionResult<LayoutEnhance>(resultCode, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeTypedList(imageInfoList);
        dest.writeParcelable(text, flags);
    }

    /**
     * Reads in writeToParcel order: code, typed ImageInfo list, then Text. The two methods must
     * change together.
     */
    protected LayoutEnhance(Parcel in) {
        resultCode = in.readInt();
        imageInfoList = in.createTypedArrayList(ImageInfo.CREATOR);
        text = in.readParcelable(Text.class.getClassLoader());
    }

}
