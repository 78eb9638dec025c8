/*
 * Parcelable bundle of a channel code, an int length and a byte array. The only constructor is
 * protected and reads a Parcel, so instances come from CREATOR or a subclass.
 */
package com.hihonor.magiclinksdk.magiclinksdk;

import android.os.Parcel;
import android.os.Parcelable;

public class MagicLinkData implements Parcelable {

    public static final Creator<MagicLinkData> CREATOR = new Creator<MagicLinkData>() {
        @Override
        public MagicLinkData createFromParcel(Parcel in) {
            return new MagicLinkData(in);
        }

        @Override
        public MagicLinkData[] newArray(int size) {
            return new MagicLinkData[size];
        }
    };

    private int channelCode;

    private int length;

    private byte[] channelInformation;


    protected MagicLinkData(Parcel in) {
        this.channelCode = in.readInt();
        // length is read as its own int; nothing here ties it to the size of channelInformation.
        this.length = in.readInt();
        this.channelInformation = in.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int flag) {
        dst.writeInt(this.channelCode);
        dst.writeInt(this.length);
        dst.writeByteArray(this.channelInformation);
    }
}
