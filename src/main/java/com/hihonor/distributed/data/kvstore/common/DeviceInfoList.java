package com.hihonor.distributed.data.kvstore.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the device information list.
 */
public class DeviceInfoList implements Parcelable {
    /**
     * List of devices.
     */
    private List<DeviceInfo> devices = new ArrayList<>();

    /**
     * Default constructor for the DeviceInfoList class.
     */
    public DeviceInfoList() {
    }

    /**
     * Get the list of devices; devices may be added to the returned list.
     *
     * @return the list of devices
     */
    public List<DeviceInfo> getDevices() {
        return devices;
    }

    /**
     * Required by Parcelable; it rebuilds lists through the private constructor.
     */
    public static final Creator<DeviceInfoList> CREATOR = new Creator<DeviceInfoList>() {
        /**
         * Create a new instance of the Parcelable class.
         *
         * @param in The Parcel to read the object's data from.
         * @return The new object that was created.
         */
        @Override
        public DeviceInfoList createFromParcel(Parcel in) {
            return new DeviceInfoList(in);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size size of the array.
         * @return new instance
         */
        @Override
        public DeviceInfoList[] newArray(int size) {
            return new DeviceInfoList[size];
        }
    };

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
     * @param parcel The Parcel in which the object should be written.
     * @param flags  Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Layout: -1 for empty or null; otherwise 1, the count, then a 1 marker before each
        // DeviceInfo. The private constructor reads the same layout.
        if (devices == null || devices.size() == 0) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(devices.size());
            for (DeviceInfo device : devices) {
                parcel.writeInt(1);
                device.writeToParcel(parcel, flags);
            }
        }
    }

    /**
     * Constructor for the Parcelable class.
     *
     * @param in The Parcel to read the object's data from.
     */
    private DeviceInfoList(Parcel in) {
        if (in.readInt() == -1) {
            return;
        }
        int size = in.readInt();
        // Counts above 512 or below zero are rejected, and the result is an empty list. For
        // example, a count of 600 reads no devices and leaves the rest of the Parcel unread.
        if (size < 0 || size > 512) {
            return;
        }
        devices = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            int check = in.readInt();
            if (check != 1) {
                // A marker other than 1 stops reading and keeps the devices already read.
                break;
            }
            DeviceInfo info = DeviceInfo.CREATOR.createFromParcel(in);
            if (info != null) {
                devices.add(info);
            }
        }
    }
}
