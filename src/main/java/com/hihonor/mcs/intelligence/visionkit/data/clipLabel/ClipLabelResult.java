/*
 * Parcelable holder of a hash, a model version string and an array of ClipLabelContent entries.
 * Fields are written and read in the order hash, modelVersion, contents, and toString both builds
 * and logs a summary.
 */
package com.hihonor.mcs.intelligence.visionkit.data.clipLabel;

import android.os.Parcel;
import android.os.Parcelable;

import app.vision.log.VisionLog;

public class ClipLabelResult implements Parcelable {
    private String hash;
    
    private String modelVersion;
    
    private ClipLabelContent[] clipLabelContents;
    
    public ClipLabelResult() {
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Creator<ClipLabelResult> CREATOR = new Creator<ClipLabelResult>() {
        @Override
        public ClipLabelResult createFromParcel(Parcel parcel) {
            return new ClipLabelResult(parcel);
        }
        
        @Override
        public ClipLabelResult[] newArray(int size) {
            return new ClipLabelResult[size];
        }
    };
    
    @Override
    public String toString() {
        // Each call logs at info level; entries are appended with no separator, e.g. hash=h,
        // modelVersion=v, clipLabelContents={[Id=1, level=2][Id=5, level=0]}, and a null array
        // prints as {}.
        StringBuilder builder = new StringBuilder();
        builder.append("hash=")
                .append(hash)
                .append(", ")
                .append("modelVersion=")
                .append(modelVersion)
                .append(", ")
                .append("clipLabelContents={");
        if (clipLabelContents != null) {
            for (ClipLabelContent tmp : clipLabelContents) {
                builder.append(tmp.toString());
            }
        }
        builder.append("}");
        VisionLog.info("ClipLabelResult", "to string : " + builder);
        return builder.toString();
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(hash);
        parcel.writeString(modelVersion);
        // Writes each element with its class name so the reader can recreate ClipLabelContent
        // instances.
        parcel.writeParcelableArray(clipLabelContents, flags);
    }
    
    protected ClipLabelResult(Parcel parcel) {
        hash = parcel.readString();
        modelVersion = parcel.readString();
        // The typed overload returns a ClipLabelContent array directly using that class loader,
        // matching the array written above.
        clipLabelContents = parcel.readParcelableArray(ClipLabelContent.class.getClassLoader(),
                ClipLabelContent.class);
    }
}
