package com.hihonor.distributed.data.kvstore.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a list of entries.
 */
public class EntryList implements Parcelable {
    /**
     * A list of entries.
     */
    private List<Entry> entries = new ArrayList<>();

    /**
     * Constructor for the EntryList class.
     */
    public EntryList() {
    }

    /**
     * Constructor for the EntryList class.
     *
     * @param in the Parcel to read from
     */
    private EntryList(Parcel in) {
        // Same framing as DeviceInfoList: -1 for empty, otherwise 1, the count, then a 1 marker
        // before each Entry.
        if (in.readInt() == -1) {
            return;
        }
        int size = in.readInt();
        // Counts above 10000 or below zero give an empty list without reading further.
        if (size < 0 || size > 10000) {
            return;
        }
        entries = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            int check = in.readInt();
            if (check != 1) {
                // Stops at the first marker that is not 1 and keeps the entries read so far.
                break;
            }
            Entry entry = Entry.CREATOR.createFromParcel(in);
            if (entry != null) {
                entries.add(entry);
            }
        }
    }

    /**
     * Setter for entries.
     *
     * @param values list
     */
    public void setEntries(List<Entry> values) {
        // Stores the caller's list itself, not a copy. Later changes to that list show through,
        // and null is allowed; it is written as empty.
        this.entries = values;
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
     * Getter for entries.
     *
     * @return list of entries
     */
    public List<Entry> getEntries() {
        return entries;
    }

    /**
     * Flatten the object in to a Parcel.
     *
     * @param parcel The Parcel in which the object should be written.
     * @param flags  Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // An empty list is written as -1, the same as null, so a reader cannot tell the two apart.
        if (entries == null || entries.size() == 0) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(entries.size());
            for (Entry entry : entries) {
                parcel.writeInt(1);
                entry.writeToParcel(parcel, flags);
            }
        }
    }

    public static final Creator<EntryList> CREATOR = new Creator<EntryList>() {
        /**
         * createFromParcel
         *
         * @param in Parcel
         * @return EntryList
         */
        @Override
        public EntryList createFromParcel(Parcel in) {
            return new EntryList(in);
        }

        /**
         * newArray
         *
         * @param size size of the array
         * @return new array
         */
        @Override
        public EntryList[] newArray(int size) {
            return new EntryList[size];
        }
    };
}
