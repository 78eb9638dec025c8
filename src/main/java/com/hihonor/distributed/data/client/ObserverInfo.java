package com.hihonor.distributed.data.client;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Represents observation data information.
 */
public class ObserverInfo implements Parcelable {
    private String key;
    private Integer mode;
    private String tag;

    /**
     * Constructor for ObserverInfo
     *
     * @param in Parcel
     */
    public ObserverInfo(Parcel in) {
        key = in.readString();
        // This reads a primitive int, so mode is never null after reading from a Parcel.
        mode = in.readInt();
        // A tag written as null comes back as an empty string, because writeToParcel replaces null
        // with "".
        tag = in.readString();
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass check already implies the instanceof check.
        if (o == null || getClass() != o.getClass() || !(o instanceof ObserverInfo)) {
            return false;
        }
        ObserverInfo that = (ObserverInfo) o;
        return Objects.equals(key, that.key) && Objects.equals(mode, that.mode) && Objects.equals(tag,
                that.tag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, mode, tag);
    }

    /**
     * Flatten the object in to a Parcel; a null tag is written as an empty string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        // Unboxing mode throws NullPointerException if it is null.
        dest.writeInt(mode);
        // Replacing null with "" means a null tag and an empty tag compare equal after a round
        // trip, although equals tells them apart before it.
        String writeTag = (tag == null) ? "" : tag;
        dest.writeString(writeTag);
    }
}
