package com.hihonor.distributed.data.kvstore.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Represents notification of data changes.
 */
public final class ChangeNotification implements Parcelable {
    /**
     * Device id of this notification.
     */
    private String deviceId;

    /**
     * List of inserted entries.
     */
    private List<Entry> insertedEntries = new ArrayList<>();

    /**
     * List of updated entries.
     */
    private List<Entry> updatedEntries = new ArrayList<>();

    /**
     * List of deleted entries.
     */
    private List<Entry> deletedEntries = new ArrayList<>();

    /**
     * Constructor for ChangeNotification class.
     *
     * @param in Parcel
     */
    private ChangeNotification(Parcel in) {
        // Each list comes as a flag int, -1 for absent or empty, followed by an EntryList. This
        // must match the order writeToParcel uses.
        EntryList insert;
        if (in.readInt() != -1) {
            insert = EntryList.CREATOR.createFromParcel(in);
            if (insert == null) {
                // Returning early leaves later lists unread and at their empty defaults, and the
                // Parcel position is not advanced past them.
                return;
            }
            // deviceId is never read from the Parcel, so it is always null on instances built
            // here.
            insertedEntries = insert.getEntries();
        }
        if (in.readInt() != -1) {
            insert = EntryList.CREATOR.createFromParcel(in);
            if (insert == null) {
                return;
            }
            updatedEntries = insert.getEntries();
        }
        if (in.readInt() != -1) {
            insert = EntryList.CREATOR.createFromParcel(in);
            if (insert == null) {
                return;
            }
            deletedEntries = insert.getEntries();
        }
    }

    /**
     * Copy constructor for ChangeNotification class.
     *
     * @param source ChangeNotification
     */
    public ChangeNotification(ChangeNotification source) {
        deviceId = source.getDeviceId();
        if (!source.getInsertedEntries().isEmpty()) {
            // Collections.copy needs the destination to be at least as long as the source, so the
            // list is first filled with nulls of the right size. For example, 3 source entries
            // give [null, null, null], then the 3 entries are copied in.
            Entry[] entries = new Entry[source.getInsertedEntries().size()];
            insertedEntries = new ArrayList<>(Arrays.asList(entries));
            // The copy is shallow: both notifications share the same Entry objects.
            Collections.copy(insertedEntries, source.getInsertedEntries());
        }
        if (!source.getUpdatedEntries().isEmpty()) {
            Entry[] entries = new Entry[source.getUpdatedEntries().size()];
            updatedEntries = new ArrayList<>(Arrays.asList(entries));
            Collections.copy(updatedEntries, source.getUpdatedEntries());
        }
        if (!source.getDeletedEntries().isEmpty()) {
            Entry[] entries = new Entry[source.getDeletedEntries().size()];
            deletedEntries = new ArrayList<>(Arrays.asList(entries));
            Collections.copy(deletedEntries, source.getDeletedEntries());
        }
    }

    /**
     * Getter for device id.
     *
     * @return String
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Getter for inserted entries.
     *
     * @return list of insertedEntries
     */
    public List<Entry> getInsertedEntries() {
        return insertedEntries;
    }

    /**
     * Getter for updated entries.
     *
     * @return list of updatedEntries
     */
    public List<Entry> getUpdatedEntries() {
        return updatedEntries;
    }

    /**
     * Getter for deleted entries.
     *
     * @return list of deletedEntries
     */
    public List<Entry> getDeletedEntries() {
        return deletedEntries;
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
        EntryList insert;
        // An empty list is written like a null one, with flag -1, so the reader keeps its default
        // empty ArrayList and never gets null.
        if (insertedEntries == null || insertedEntries.size() == 0) {
            dest.writeInt(-1);
        } else {
            // The reader checks the flag for -1 only, so any other value, such as 1, means an
            // EntryList follows.
            dest.writeInt(1);
            insert = new EntryList();
            insert.setEntries(insertedEntries);
            // EntryList writes its own presence flag and count after this outer flag, so one list
            // is framed twice.
            insert.writeToParcel(dest, flags);
        }
        if (updatedEntries == null || updatedEntries.size() == 0) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(1);
            insert = new EntryList();
            insert.setEntries(updatedEntries);
            insert.writeToParcel(dest, flags);
        }
        if (deletedEntries == null || deletedEntries.size() == 0) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(1);
            insert = new EntryList();
            insert.setEntries(deletedEntries);
            insert.writeToParcel(dest, flags);
        }
    }

    public static final Creator<ChangeNotification> CREATOR = new Creator<ChangeNotification>() {
        /**
         * createFromParcel
         *
         * @param in Parcel
         * @return ChangeNotification
         */
        @Override
        public ChangeNotification createFromParcel(Parcel in) {
            return new ChangeNotification(in);
        }

        /**
         * newArray
         *
         * @param size size of the array
         * @return new array
         */
        @Override
        public ChangeNotification[] newArray(int size) {
            return new ChangeNotification[size];
        }
    };
}
