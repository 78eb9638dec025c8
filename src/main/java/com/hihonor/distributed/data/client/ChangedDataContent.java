package com.hihonor.distributed.data.client;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Represents the change of data content.
 */
public class ChangedDataContent implements Parcelable {
    /**
     * A list of SharedData added to the distributed data.
     */
    private List<SharedData> insertedData;

    /**
     * A list of SharedData updated in the distributed data.
     */
    private List<SharedData> updatedData;

    /**
     * A list of SharedData deleted from the distributed data.
     */
    private List<SharedData> deletedData;

    /**
     * Constructor reading a ChangedDataContent from a Parcel.
     *
     * @param in Parcel
     */
    private ChangedDataContent(Parcel in) {
        // The three lists are read in the same order writeToParcel writes them: inserted, updated,
        // deleted. Changing the order on one side only puts data in the wrong list.
        insertedData = in.readArrayList(SharedData.class.getClassLoader());
        updatedData = in.readArrayList(SharedData.class.getClassLoader());
        deletedData = in.readArrayList(SharedData.class.getClassLoader());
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
        // writeList may write a null list, and readArrayList then returns null, so any of the
        // three fields can be null after a round trip.
        dest.writeList(insertedData);
        dest.writeList(updatedData);
        dest.writeList(deletedData);
    }

    /**
     * Required by Parcelable; it rebuilds instances from a Parcel through the private constructor.
     */
    public static final Creator<ChangedDataContent> CREATOR = new Creator<ChangedDataContent>() {
        /**
         * Create a new instance of the Parcelable class.
         *
         * @param in The Parcel to read the object's data from.
         * @return The new object that was created.
         */
        @Override
        public ChangedDataContent createFromParcel(Parcel in) {
            return new ChangedDataContent(in);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size size of the array.
         * @return new instance
         */
        @Override
        public ChangedDataContent[] newArray(int size) {
            return new ChangedDataContent[size];
        }
    };
}
