package com.hihonor.distributed.data.kvstore.common;

import android.os.Parcel;
import android.os.Parcelable;

import kvstore.CollaborationMode;

/**
 * Options class representing configurable settings for key-value storage.
 */
public class Options implements Parcelable {
    /**
     * Encryption status for the key-value store.
     */
    private boolean encrypted;

    /**
     * Security flag for the key-value store.
     */
    private boolean secure;

    /**
     * Automatic synchronization status for the key-value store.
     */
    private boolean autoSync;

    /**
     * Persistent status for the key-value store.
     */
    private boolean persistent;

    /**
     * Collaboration mode for the key-value store.
     */
    private CollaborationMode mode;

    /**
     * Default constructor initializing the collaboration mode.
     */
    public Options() {
        mode = CollaborationMode.DEVICE_COLLABORATION;
    }

    /**
     * Parcelable constructor for creating an Options instance from a Parcel.
     *
     * @param in Parcel containing serialized Options data.
     */
    private Options(Parcel in) {
        // The four flags are read in the order encrypted, autoSync, persistent, secure, not in
        // field declaration order. This must stay in step with writeToParcel.
        encrypted = in.readInt() == 1;
        autoSync = in.readInt() == 1;
        persistent = in.readInt() == 1;
        secure = in.readInt() == 1;
        int temp = in.readInt();
        // An ordinal that is out of range falls back to DEVICE_COLLABORATION instead of throwing.
        // Reordering the CollaborationMode constants changes what a stored ordinal means.
        if (temp < 0 || temp >= CollaborationMode.values().length) {
            mode = CollaborationMode.DEVICE_COLLABORATION;
            return;
        }
        mode = CollaborationMode.values()[temp];
    }

    /**
     * Describes the kinds of special objects contained in this Parcelable's marshaled representation.
     *
     * @return a bitmask indicating the marshaled types
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten the object into a Parcel.
     *
     * @param out   The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(encrypted ? 1 : 0);
        out.writeInt(autoSync ? 1 : 0);
        out.writeInt(persistent ? 1 : 0);
        out.writeInt(secure ? 1 : 0);
        // mode is written by its ordinal, so sender and receiver need the same enum order. A null
        // mode would throw here.
        out.writeInt(mode.ordinal());
    }

    public static final Creator<Options> CREATOR = new Creator<Options>() {
        /**
         * createFromParcel
         *
         * @param in Parcel
         * @return new instance
         */
        @Override
        public Options createFromParcel(Parcel in) {
            return new Options(in);
        }

        /**
         * Create a new array of Options.
         *
         * @param size size of the array.
         * @return new instance
         */
        @Override
        public Options[] newArray(int size) {
            return new Options[size];
        }
    };
}
