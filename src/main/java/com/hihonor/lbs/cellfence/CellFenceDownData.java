package com.hihonor.lbs.cellfence;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * cellfence.
 */
public class CellFenceDownData implements Parcelable {
    public static final Creator<CellFenceDownData> CREATOR = new Creator<CellFenceDownData>() {
        @Override
        public CellFenceDownData createFromParcel(Parcel parcel) {
            int code = parcel.readInt();
            // Same list handling as the other cell fence parcels: boxed Integers via the Integer
            // class loader, stored without a type check.
            ArrayList fenceIds = parcel.readArrayList(Integer.class.getClassLoader());
            return new CellFenceDownData(code, fenceIds);
        }

        @Override
        public CellFenceDownData[] newArray(int size) {
            return new CellFenceDownData[size];
        }
    };

    public int code;

    public ArrayList<Integer> fenceIds = new ArrayList<Integer>();

    /**
     * The given list replaces the default empty one, so passing null leaves fenceIds null.
     */
    public CellFenceDownData(int code, ArrayList<Integer> fenceIds) {
        this.code = code;
        this.fenceIds = fenceIds;
    }

    /**
     * Describes the kinds of special objects contained in this Parcelable instance's marshaled
     * representation. For example, if the object will include a file descriptor in the output of
     * {@link #writeToParcel(Parcel, int)}, the return value of this method must include the {@link
     * #CONTENTS_FILE_DESCRIPTOR} bit.
     *
     * @return a bitmask indicating the set of special object types marshaled by this Parcelable
     * object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * cellfence.
     * @param parcel The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        // The code is written before the list, matching the read order in createFromParcel.
        parcel.writeInt(code);
        parcel.writeList(fenceIds);
    }
}
