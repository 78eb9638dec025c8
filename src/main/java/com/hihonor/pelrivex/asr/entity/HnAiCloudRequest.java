/*
 * Carries six boolean switches for a cloud speech recognition request across Android process
 * boundaries as a Parcelable. writeToParcel stores each flag as one byte, and the Parcel
 * constructor reads those bytes back in the same fixed order. The setters and getters only store
 * and return the fields, so the class applies no checks of its own.
 */
package com.hihonor.pelrivex.asr.entity;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class HnAiCloudRequest implements Parcelable {
    public boolean isSupportAsr;
    public boolean isAsrTranslateSwitchOpen;
    public boolean isNeedStart;
    public boolean hasPrivacy;
    public boolean isPrivacyNeedUpdate;
    public boolean VoiceImprove;

    public boolean isSupportAsr() {
        return isSupportAsr;
    }

    public void setSupportAsr(boolean supportAsr) {
        isSupportAsr = supportAsr;
    }

    public boolean isAsrTranslateSwitchOpen() {
        return isAsrTranslateSwitchOpen;
    }

    public void setAsrTranslateSwitchOpen(boolean asrTranslateSwitchOpen) {
        isAsrTranslateSwitchOpen = asrTranslateSwitchOpen;
    }

    public boolean isNeedStart() {
        return isNeedStart;
    }

    public void setNeedStart(boolean needStart) {
        isNeedStart = needStart;
    }

    public boolean isHasPrivacy() {
        return hasPrivacy;
    }

    public void setHasPrivacy(boolean hasPrivacy) {
        this.hasPrivacy = hasPrivacy;
    }

    public boolean isPrivacyNeedUpdate() {
        return isPrivacyNeedUpdate;
    }

    public void setPrivacyNeedUpdate(boolean privacyNeedUpdate) {
        isPrivacyNeedUpdate = privacyNeedUpdate;
    }

    public boolean isVoiceImprove() {
        return VoiceImprove;
    }

    public void setVoiceImprove(boolean VoiceImprove) {
        this.VoiceImprove = VoiceImprove;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (VoiceImprove first, isNeedStart last) differs from the declaration
        // order. The Parcel constructor must read in exactly this order. A new flag must be added
        // at the same position in both methods, or every later flag is read from the wrong byte.
        dest.writeByte((byte) (this.VoiceImprove ? 1 : 0));
        dest.writeByte((byte) (this.isSupportAsr ? 1 : 0));
        dest.writeByte((byte) (this.isAsrTranslateSwitchOpen ? 1 : 0));
        dest.writeByte((byte) (this.hasPrivacy ? 1 : 0));
        dest.writeByte((byte) (this.isPrivacyNeedUpdate ? 1 : 0));
        dest.writeByte((byte) (this.isNeedStart ? 1 : 0));
    }

    public HnAiCloudRequest() {
    }

    public HnAiCloudRequest(Parcel in) {
        // Any non-zero byte reads as true. Since only 0 or 1 is written, a round trip gives back
        // the original values.
        this.VoiceImprove = in.readByte() != 0;
        this.isSupportAsr = in.readByte() != 0;
        this.isAsrTranslateSwitchOpen = in.readByte() != 0;
        this.hasPrivacy = in.readByte() != 0;
        this.isPrivacyNeedUpdate = in.readByte() != 0;
        this.isNeedStart = in.readByte() != 0;
    }

    /**
     * Parcel readers find this CREATOR to rebuild instances. createFromParcel delegates to the
     * Parcel constructor, so any change to the read order belongs there.
     */
    public static final Parcelable.Creator<HnAiCloudRequest> CREATOR = new Parcelable.Creator<HnAiCloudRequest>() {
        @Override
        public HnAiCloudRequest createFromParcel(Parcel source) {
            return new HnAiCloudRequest(source);
        }

        @Override
        public HnAiCloudRequest[] newArray(int size) {
            return new HnAiCloudRequest[size];
        }
    };
}
