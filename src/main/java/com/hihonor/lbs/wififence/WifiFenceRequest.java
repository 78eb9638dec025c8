/*
 * Parcelable request holding three ints and a Byte list; the list travels between the second and
 * third ints, so writeToParcel (a, b, d, c) and createFromParcel must keep exactly that
 * interleaving, or the trailing int would be read from the wrong position.
 */
package com.hihonor.lbs.wififence;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WifiFenceRequest implements Parcelable {
    private int a;

    private int b;

    private int c;

    private ArrayList<Byte> d = new ArrayList<>();

    public int describeContents() {
        return 0;
    }

    public static final Creator<WifiFenceRequest> CREATOR = new Creator<WifiFenceRequest>() {
        public WifiFenceRequest createFromParcel(Parcel parcel) {
            int nLenth = parcel.readInt();
            int nGeofenceid = parcel.readInt();
            ArrayList<Byte> vecGeofence = parcel.readArrayList(Byte.class.getClassLoader());
            int nFenceLength = parcel.readInt();
            return new WifiFenceRequest(nLenth, nGeofenceid, vecGeofence, nFenceLength);
        }

        public WifiFenceRequest[] newArray(int size) {
            return new WifiFenceRequest[size];
        }
    };

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.a);
        parcel.writeInt(this.b);
        parcel.writeList(this.d);
        parcel.writeInt(this.c);
    }

    public WifiFenceRequest() {
    }

    public WifiFenceRequest(int nLength, int nGeofenceId, ArrayList<Byte> vectorWifiGeofence, int nFenceLength) {
        this.a = nLength;
        this.b = nGeofenceId;
        this.d = vectorWifiGeofence;
        // Field c receives the last parameter, nFenceLength, which is also the last int in the
        // parcel; the list reference is stored as given.
        this.c = nFenceLength;
    }
}
