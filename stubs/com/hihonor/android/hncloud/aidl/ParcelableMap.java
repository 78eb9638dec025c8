/*
 * Stand-in for the cloud sync SDK's ParcelableMap (outside code, not served): a map of sync tags (category or data
 * tags by key) that the cloud service hands over inside a Bundle.
 */
package com.hihonor.android.hncloud.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ParcelableMap implements Parcelable {
    public static final Creator<ParcelableMap> CREATOR = new Creator<ParcelableMap>() {
        @Override
        public ParcelableMap createFromParcel(Parcel in) {
            return new ParcelableMap(in);
        }

        @Override
        public ParcelableMap[] newArray(int size) {
            return new ParcelableMap[size];
        }
    };

    private Map<String, Parcelable> map;

    public ParcelableMap(Map<String, Parcelable> map) {
        this.map = map;
    }

    protected ParcelableMap(Parcel in) {
        map = new HashMap<>();
        in.readMap(map, ParcelableMap.class.getClassLoader());
    }

    public Map<String, Parcelable> getMap() {
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(map);
    }
}
