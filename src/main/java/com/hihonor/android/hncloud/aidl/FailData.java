/*
 * Parcelable failure record holding guid, syncSn as a string, an int code and a desc string,
 * preceded in the parcel by a version int. Instances here come only from the Parcel constructor,
 * which CREATOR calls. It reads the fields in the order writeToParcel writes them.
 */
package com.hihonor.android.hncloud.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class FailData implements Parcelable {
    public static final Creator<FailData> CREATOR =
            new Creator<FailData>() {
                @Override
                public FailData createFromParcel(Parcel in) {
                    return new FailData(in);
                }

                @Override
                public FailData[] newArray(int size) {
                    return new FailData[size];
                }
            };
    private static final int VERSION_HIS_VER = 15;
    /**
     * Starts at 15, but the Parcel constructor overwrites it with the sender's value. It has no
     * setter, and the layout never varies with it.
     */
    private int version = VERSION_HIS_VER;
    private String guid;

    private String syncSn;

    private int code;

    private String desc;

    /**
     * The only constructor, so every instance reflects a parcel: version, guid, syncSn, code,
     * desc, in that order.
     */
    public FailData(Parcel in) {
        version = in.readInt();
        guid = in.readString();
        syncSn = in.readString();
        code = in.readInt();
        desc = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getGuid() {
        return guid;
    }

    public String getSyncSn() {
        return syncSn;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setSyncSn(String syncSn) {
        this.syncSn = syncSn;
    }

    @Override
    public String toString() {
        // Unlike the getters, toString also exposes version.
        return new StringBuilder("FailData{").append("version=").append(version)
                .append(", guid='").append(guid).append('\'').append(", syncSn='")
                .append(syncSn).append('\'').append(", code=").append(code).append(", desc='").append(desc)
                .append('\'').append('}').toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // version goes first and is always written, even though nothing branches on it.
        dest.writeInt(version);
        dest.writeString(guid);
        dest.writeString(syncSn);
        dest.writeInt(code);
        dest.writeString(desc);
    }

}
