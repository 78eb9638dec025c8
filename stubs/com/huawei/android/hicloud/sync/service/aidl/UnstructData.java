/*
 * Stand-in for the cloud sync SDK's UnstructData (outside code, not served): one file (attachment) of
 * a synced record: the record's id, the file's name, its hash and the attachment's uuid. It travels
 * between the app and the sync service in Bundles, so it is Parcelable.
 */
package com.huawei.android.hicloud.sync.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class UnstructData implements Parcelable {
    public static final Creator<UnstructData> CREATOR = new Creator<UnstructData>() {
        @Override
        public UnstructData createFromParcel(Parcel in) {
            UnstructData data = new UnstructData();
            data.id = in.readString();
            data.name = in.readString();
            data.hash = in.readString();
            data.unstructUuid = in.readString();
            return data;
        }

        @Override
        public UnstructData[] newArray(int size) {
            return new UnstructData[size];
        }
    };

    private String id;

    private String name;

    private String hash;

    private String unstructUuid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getUnstruct_uuid() {
        return unstructUuid;
    }

    public void setUnstruct_uuid(String unstructUuid) {
        this.unstructUuid = unstructUuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(hash);
        dest.writeString(unstructUuid);
    }
}
