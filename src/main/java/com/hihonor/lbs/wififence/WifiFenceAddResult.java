/*
 * Parcelable pair of an int result code and an Integer list, both public fields; writeToParcel
 * writes a then b, and CREATOR reads them back in that order into the two-argument constructor.
 */
package com.hihonor.lbs.wififence;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WifiFenceAddResult implements Parcelable {
    public int a;

    public ArrayList<Integer> b = new ArrayList<>();

    public WifiFenceAddResult() {
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<WifiFenceAddResult> CREATOR = new Creator<WifiFenceAddResult>() {
        public WifiFenceAddResult createFromParcel(Parcel parcel) {
            int nResult = parcel.readInt();
            // Reads the list that writeList stored, passing the Integer class loader for its
            // elements, which matches the element type b holds.
            ArrayList<Integer> vectorFenceIds = parcel.readArrayList(Integer.class.getClassLoader());
            return new WifiFenceAddResult(nResult, vectorFenceIds);
        }

        public WifiFenceAddResult[] newArray(int size) {
            return new WifiFenceAddResult[size];
        }
    };

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.a);
        parcel.writeList(this.b);
    }

    public WifiFenceAddResult(int nResult, ArrayList<Integer> vectorFenceIds) {
        this.a = nResult;
        this.b = vectorFenceIds;
    }
}
