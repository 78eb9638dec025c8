/*
 * Parcelable pair of a channel code and a byte array, read and written in that order. Instances
 * come only from a Parcel, through the protected constructor that CREATOR calls.
 */
package com.hihonor.magiclinksdk.magiclinksdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ReturnPair implements Parcelable {
    private int channelCode;

    private byte[] return_information;

    protected ReturnPair(Parcel in) {
        channelCode = in.readInt();
        // createByteArray pairs with writeByteArray below, which records the array length ahead of
        // its bytes.
        return_information = in.createByteArray();
    }

    public static final Creator<ReturnPair> CREATOR = new Creator<ReturnPair>() {
        @Override
        public ReturnPair createFromParcel(Parcel in) {
            return new ReturnPair(in);
        }

        @Override
        public ReturnPair[] newArray(int size) {
            return new ReturnPair[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(channelCode);
        dest.writeByteArray(return_information);
    }
}
