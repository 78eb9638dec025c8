package com.hihonor.lbs.cellfence;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * cellfence result.
 */
public class CellFenceAddResult implements Parcelable {
    public static final Creator<CellFenceAddResult> CREATOR = new Creator<CellFenceAddResult>() {
        @Override
        public CellFenceAddResult createFromParcel(Parcel parcel) {
            int resultCode = parcel.readInt();
            // The list is read with the Integer class loader, so entries arrive as boxed Integers.
            // The raw ArrayList is passed on to the typed constructor unchecked.
            ArrayList fenceIds = parcel.readArrayList(Integer.class.getClassLoader());
            return new CellFenceAddResult(resultCode, fenceIds);
        }

        @Override
        public CellFenceAddResult[] newArray(int size) {
            return new CellFenceAddResult[size];
        }
    };

    public int resultCode;

    /**
     * The no-arg constructor keeps this empty list. The two-arg constructor replaces it with
     * whatever list is passed, including null.
     */
    public ArrayList<Integer> fenceIds = new ArrayList<>();

    public CellFenceAddResult() {
    }

    public CellFenceAddResult(int resultCode, ArrayList<Integer> fenceIds) {
        this.resultCode = resultCode;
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
     * cellfence result.
     * @param parcel The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Order is the result code, then the id list. createFromParcel reads them back in that
        // order.
        parcel.writeInt(resultCode);
        parcel.writeList(fenceIds);
    }
}
