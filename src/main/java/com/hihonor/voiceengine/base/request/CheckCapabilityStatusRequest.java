/*
 * Parcelable request that names the capabilities whose status should be checked. It holds only a
 * string list, which the caller sets and AiCapabilityEngineImpl sends to the service's
 * checkCapabilityStatus call.
 */
package com.hihonor.voiceengine.base.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Check Capability Status Request
 */
public class CheckCapabilityStatusRequest implements Parcelable {
    private List<String> capabilityNames;

    /**
     * Constructor
     */
    public CheckCapabilityStatusRequest() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Set the capability names to be checked
     *
     * @param capabilityNames List of capability names to be checked
     */
    public void setCapabilityNames(List<String> capabilityNames) {
        // Stores the caller's list reference without copying it, so the list is written as it
        // stands when the request is parceled, including any later changes.
        this.capabilityNames = capabilityNames;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null list is written as a null marker, and createStringArrayList then returns null, so
        // the receiving side gets null rather than an empty list.
        out.writeStringList(this.capabilityNames);
    }

    protected CheckCapabilityStatusRequest(Parcel in) {
        if (in != null) {
            this.capabilityNames = in.createStringArrayList();
        }
    }

    public static final Creator<CheckCapabilityStatusRequest> CREATOR = new Creator<CheckCapabilityStatusRequest>() {
        @Override
        public CheckCapabilityStatusRequest createFromParcel(Parcel source) {
            return new CheckCapabilityStatusRequest(source);
        }

        @Override
        public CheckCapabilityStatusRequest[] newArray(int size) {
            return new CheckCapabilityStatusRequest[size];
        }
    };
}
