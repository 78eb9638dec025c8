/*
 * Parcelable record of an update outcome: a flag, a numeric code and two strings, written and read
 * in that fixed order. Only the description can be read here. A default instance has updated
 * false, code 0 and null strings, and AiCapabilityEngineImpl hands exactly that to the update
 * listener when a request fails.
 */
package com.hihonor.voiceengine.base.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Update Result
 */
public class UpdateResultInfo implements Parcelable {
    private boolean updated;

    private int code;

    private String reason;

    private String description;

    /**
     * Constructor
     */
    public UpdateResultInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parcel.writeBoolean and readBoolean exist only from API level 29.
        out.writeBoolean(this.updated);
        out.writeInt(this.code);
        out.writeString(this.reason);
        out.writeString(this.description);
    }

    protected UpdateResultInfo(Parcel in) {
        if (in != null) {
            // Fields are read in exactly the order writeToParcel wrote them, so a new field must
            // be appended at the same position on both sides.
            this.updated = in.readBoolean();
            this.code = in.readInt();
            this.reason = in.readString();
            this.description = in.readString();
        }
    }

    public String getDescription() {
        return description;
    }

    public static final Creator<UpdateResultInfo> CREATOR = new Creator<UpdateResultInfo>() {
        @Override
        public UpdateResultInfo createFromParcel(Parcel source) {
            return new UpdateResultInfo(source);
        }

        @Override
        public UpdateResultInfo[] newArray(int size) {
            return new UpdateResultInfo[size];
        }
    };
}
