/*
 * Parcelable pair of a text string and an ImageFeatureVector. writeToParcel and the Parcel
 * constructor must keep the same field order: text first, then vector.
 */
package com.hihonor.mcs.intelligence.visionkit.data.clipLabel;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.data.ImageFeatureVector;

public class ClipGardaLixInfo implements Parcelable {
    public static final Creator<ClipGardaLixInfo> CREATOR = new Creator<ClipGardaLixInfo>() {
        @Override
        public ClipGardaLixInfo createFromParcel(Parcel parcel) {
            return new ClipGardaLixInfo(parcel);
        }
        
        @Override
        public ClipGardaLixInfo[] newArray(int size) {
            return new ClipGardaLixInfo[size];
        }
    };
    /**
     * Set through setVector or from a parcel; text has no setter, so a default-constructed object
     * writes a null string.
     */
    private ImageFeatureVector vector;
    private String text;
    
    public ClipGardaLixInfo() {
    }
    
    public void setVector(ImageFeatureVector vector) {
        this.vector = vector;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(text);
        parcel.writeParcelable(vector, flags);
    }
    
    protected ClipGardaLixInfo(Parcel source) {
        this.text = source.readString();
        // The vector's class loader is needed so the parcel can instantiate ImageFeatureVector on
        // the receiving side.
        this.vector = source.readParcelable(ImageFeatureVector.class.getClassLoader());
    }
}
