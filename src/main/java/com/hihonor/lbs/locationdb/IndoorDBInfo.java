/*
 * Carries four ints and a Byte list through a Parcel; writeToParcel and CREATOR write and read in
 * the same order, a, b, c, d and then the list, so a round trip restores every field.
 */
package com.hihonor.lbs.locationdb;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class IndoorDBInfo implements Parcelable {
    private int a = 0;

    private int b = 0;

    private int c = 0;

    private int d = 0;

    private ArrayList<Byte> e = new ArrayList<>();

    public IndoorDBInfo() {
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<IndoorDBInfo> CREATOR = new Creator<IndoorDBInfo>() {
        public IndoorDBInfo createFromParcel(Parcel parcel) {
            int buildingID = parcel.readInt();
            int areaID = parcel.readInt();
            int floorID = parcel.readInt();
            int areaLength = parcel.readInt();
            ArrayList<Byte> basicArea = parcel.readArrayList(Byte.class.getClassLoader());
            // The constructor takes floor before area, but the second int read is passed as
            // nAreaID, so it returns to b; a=7, b=3, c=2 written out comes back as a=7, b=3, c=2.
            return new IndoorDBInfo(buildingID, floorID, areaID, areaLength, basicArea);
        }

        public IndoorDBInfo[] newArray(int size) {
            return new IndoorDBInfo[size];
        }
    };

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.a);
        parcel.writeInt(this.b);
        parcel.writeInt(this.c);
        parcel.writeInt(this.d);
        parcel.writeList(this.e);
    }

    public IndoorDBInfo(int nBuildingID, int nFloorID, int nAreaID, int nAreaLength,
                        ArrayList<Byte> vectorBasicArea) {
        this.a = nBuildingID;
        this.b = nAreaID;
        this.c = nFloorID;
        this.d = nAreaLength;
        this.e = vectorBasicArea;
    }
}
