/*
 * Parcelable pair of strings with value equality, so two instances holding the same strings
 * compare equal and hash alike. That makes them usable as map keys or set members.
 */
package com.hihonor.mcs.intelligence.visionkit.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
  * 资源信息
  *
  */
public class ResourceInfo implements Parcelable {
    public static final Creator<ResourceInfo> CREATOR = new Creator<ResourceInfo>() {
        @Override
        public ResourceInfo createFromParcel(Parcel in) {
            return new ResourceInfo(in);
        }

        @Override
        public ResourceInfo[] newArray(int size) {
            return new ResourceInfo[size];
        }
    };

    private String firstValue;

    private String secondValue;

    public ResourceInfo(String firstValue, String secondValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    protected ResourceInfo(Parcel in) {
        this.firstValue = in.readString();
        this.secondValue = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // ResourceInfo, even with the same values.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ResourceInfo that = (ResourceInfo) o;
        // Objects.equals is null-safe, so two null fields count as equal.
        return Objects.equals(firstValue, that.firstValue) && Objects
                .equals(secondValue, that.secondValue);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects get equal hash codes.
        return Objects.hash(firstValue, secondValue);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstValue);
        dest.writeString(secondValue);
    }
}
