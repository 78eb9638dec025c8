package com.hihonor.distributed.data.client;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents shared data.
 */
public class SharedData implements Parcelable {
    /**
     * A field of type Map with string keys and Object values to store shared data.
     */
    private Map<String, Object> values = new HashMap<>();

    /**
     * Constructor for the SharedData class.
     */
    public SharedData() {
    }

    /**
     * Constructor for the SharedData class.
     *
     * @param in the Parcel to read from
     */
    protected SharedData(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        // Entries are added to the map the field already holds. A null class loader restricts the
        // values to types Parcel reads without one.
        in.readMap(values, null);
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable instance's marshaled
     * representation.
     *
     * @return a bitmask indicating the set of special object types marshalled by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten the object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every value in the map must be a type that Parcel.writeMap supports, or writing fails at
        // run time.
        dest.writeMap(values);
    }

    public static final Creator<SharedData> CREATOR = new Creator<SharedData>() {
        /**
         * Create a new instance of the Parcelable class.
         *
         * @param in The Parcel to read the object's data from.
         * @return The new object that was created.
         */
        @Override
        public SharedData createFromParcel(Parcel in) {
            return new SharedData(in);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size size of the array.
         * @return new instance
         */
        @Override
        public SharedData[] newArray(int size) {
            return new SharedData[size];
        }
    };
}
