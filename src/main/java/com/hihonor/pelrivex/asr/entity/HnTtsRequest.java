package com.hihonor.pelrivex.asr.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HnTtsRequest implements Parcelable {
    private String content;
    private String language;
    private String personCode;
    private String appId;
    private String accessToken;
    private boolean isFirstSegment;
    private boolean isLastSegment;
    private boolean isCloud;
    private int toneValue;
    private boolean usePersonal;
    private String toneName;
    private String personalVersion;
    /**
     * volume and speed start at -1 rather than 0. Because neither is written to the Parcel, an
     * unparcelled request always has -1 for both.
     */
    private int volume = -1;
    private int speed = -1;
    private String uid;
    private boolean isOnlyBroadcast;
    private boolean isOnlyToAudioBytes;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPersonCode() {
        return personCode;
    }

    public void setPersonCode(String personCode) {
        this.personCode = personCode;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isFirstSegment() {
        return isFirstSegment;
    }

    public void setFirstSegment(boolean firstSegment) {
        isFirstSegment = firstSegment;
    }

    public boolean isLastSegment() {
        return isLastSegment;
    }

    public void setLastSegment(boolean lastSegment) {
        isLastSegment = lastSegment;
    }

    public boolean isCloud() {
        return isCloud;
    }

    public void setCloud(boolean cloud) {
        isCloud = cloud;
    }

    public int getToneValue() {
        return toneValue;
    }

    public void setToneValue(int value) {
        this.toneValue = value;
    }

    public boolean isUsePersonal() {
        return usePersonal;
    }

    public void setUsePersonal(boolean usePersonal) {
        this.usePersonal = usePersonal;
    }

    public String getToneName() {
        return toneName;
    }

    public void setToneName(String toneName) {
        this.toneName = toneName;
    }

    public String getPersonalVersion() {
        return personalVersion;
    }

    public void setPersonalVersion(String personalVersion) {
        this.personalVersion = personalVersion;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isOnlyBroadcast() {
        return isOnlyBroadcast;
    }

    public void setOnlyBroadcast(boolean onlyBroadcast) {
        isOnlyBroadcast = onlyBroadcast;
    }

    public boolean isOnlyToAudioBytes() {
        return isOnlyToAudioBytes;
    }

    public void setOnlyToAudioBytes(boolean onlyToAudioBytes) {
        isOnlyToAudioBytes = onlyToAudioBytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // isCloud uses writeBoolean while the other flags use explicit bytes. Each write must be
        // matched by the same kind of read in the Parcel constructor, or the following fields are
        // misread.
        dest.writeBoolean(this.isCloud);
        dest.writeInt(this.toneValue);
        dest.writeByte(this.usePersonal ? (byte) 1 : (byte) 0);
        dest.writeString(this.toneName);
        dest.writeByte((byte) (this.isOnlyBroadcast ? 1 : 0));
        dest.writeByte((byte) (this.isOnlyToAudioBytes ? 1 : 0));
    }

    public HnTtsRequest() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Reordering one side without the
     * other corrupts every value that follows.
     */
    public HnTtsRequest(Parcel in) {
        this.isCloud = in.readBoolean();
        this.toneValue = in.readInt();
        this.usePersonal = in.readByte() != 0;
        // toneName may be null, since writeString and readString carry a null string through the
        // Parcel as null.
        this.toneName = in.readString();
        this.isOnlyBroadcast = in.readByte() != 0;
        this.isOnlyToAudioBytes = in.readByte() != 0;
    }

    public static final Parcelable.Creator<HnTtsRequest> CREATOR = new Parcelable.Creator<HnTtsRequest>() {
        @Override
        public HnTtsRequest createFromParcel(Parcel source) {
            return new HnTtsRequest(source);
        }

        @Override
        public HnTtsRequest[] newArray(int size) {
            return new HnTtsRequest[size];
        }
    };
}
