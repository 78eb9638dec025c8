/*
 * Parcelable pair of public int fields, id and level, that round-trip through a parcel in that
 * order.
 */
package com.hihonor.mcs.intelligence.visionkit.data.clipLabel;

import android.os.Parcel;
import android.os.Parcelable;

public class ClipLabelContent implements Parcelable {
    public int id;
    public int level;
    
    public ClipLabelContent() {
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Creator<ClipLabelContent> CREATOR = new Creator<ClipLabelContent>() {
        @Override
        public ClipLabelContent createFromParcel(Parcel parcel) {
            return new ClipLabelContent(parcel);
        }
        
        @Override
        public ClipLabelContent[] newArray(int size) {
            return new ClipLabelContent[size];
        }
    };
    
    @Override
    public String toString() {
        // Formats id 3 and level 1 as [Id=3, level=1]; ClipLabelResult concatenates these strings.
        return "[Id=" + id + ", level=" + level + "]";
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeInt(level);
    }
    
    /**
     * Reads id before level to mirror writeToParcel; swapping either side would swap the values.
     */
    protected ClipLabelContent(Parcel parcel) {
        id = parcel.readInt();
        level = parcel.readInt();
    }
}
