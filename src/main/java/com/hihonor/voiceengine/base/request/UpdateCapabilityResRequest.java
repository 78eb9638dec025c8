/*
 * Parcelable request for updating a capability's resources, made of three boolean options and a
 * resource path. Only the path can be read here. An instance from the public constructor carries
 * false for every option and a null path, and other values come only from a Parcel.
 */
package com.hihonor.voiceengine.base.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Update Capability Resource Request
 */
public class UpdateCapabilityResRequest implements Parcelable {
    private boolean forceUpdate;

    private boolean wifiOnly;

    private boolean autoDownload;

    private String resourcePath;

    /**
     * Constructor
     */
    public UpdateCapabilityResRequest() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Retrieve the resource path
     *
     * @return The address of the resource to be updated
     */
    public String getResourcePath() {
        return resourcePath;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Three booleans, then one string: the Parcel constructor reads them back in this exact
        // sequence, so any new field must be appended at the same place in both methods.
        out.writeBoolean(this.forceUpdate);
        out.writeBoolean(this.wifiOnly);
        out.writeBoolean(this.autoDownload);
        out.writeString(this.resourcePath);
    }

    protected UpdateCapabilityResRequest(Parcel in) {
        if (in != null) {
            this.forceUpdate = in.readBoolean();
            this.wifiOnly = in.readBoolean();
            this.autoDownload = in.readBoolean();
            // The path comes last, so it is read only after the three flags have been consumed.
            this.resourcePath = in.readString();
        }
    }

    public static final Creator<UpdateCapabilityResRequest> CREATOR = new Creator<UpdateCapabilityResRequest>() {
        @Override
        public UpdateCapabilityResRequest createFromParcel(Parcel source) {
            return new UpdateCapabilityResRequest(source);
        }

        @Override
        public UpdateCapabilityResRequest[] newArray(int size) {
            return new UpdateCapabilityResRequest[size];
        }
    };
}
