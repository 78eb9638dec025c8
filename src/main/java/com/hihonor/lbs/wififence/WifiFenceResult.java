/*
 * Parcelable holding two ints, a from nType and b from nResult, written and read in that order.
 */
package com.hihonor.lbs.wififence;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiFenceResult implements Parcelable {
    private int a;

    private int b;

    public int describeContents() {
        return 0;
    }

    public static final Creator<WifiFenceResult> CREATOR = new Creator<WifiFenceResult>() {
        public WifiFenceResult createFromParcel(Parcel parcel) {
            int nType = parcel.readInt();
            int nResult = parcel.readInt();
            return new WifiFenceResult(nType, nResult);
        }

        public WifiFenceResult[] newArray(int size) {
            return new WifiFenceResult[size];
        }
    };

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.a);
        parcel.writeInt(this.b);
    }

    /**
     * This is the only constructor, and with private fields and no setters, a and b are fixed
     * here, either by a caller or by CREATOR reading the parcel.
     */
    public WifiFenceResult(int nType, int nResult) {
        this.a = nType;
        this.b = nResult;
    }
}
