/*
 * Parcelable carrier for two string lists, phones and times, that can cross a Parcel and prints
 * itself as JSON through JsonUtils2; it has setters but no getters.
 */
package com.hihonor.pelrivex.manager.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.voice.util.JsonUtils2;

public class JsLink implements Parcelable {
    /**
     * Android calls this to rebuild a JsLink from a Parcel, through the Parcel constructor.
     */
    public static final Parcelable.Creator<JsLink> CREATOR = new Parcelable.Creator<JsLink>() {
        @Override
        public JsLink createFromParcel(Parcel parcel) {
            return new JsLink(parcel);
        }

        @Override
        public JsLink[] newArray(int size) {
            return new JsLink[size];
        }
    };
    private List<String> phones;
    private List<String> times;

    @Override
    public int describeContents() {
        return 0;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    public void setTimes(List<String> times) {
        this.times = times;
    }

    @Override
    public String toString() {
        return JsonUtils2.toJsonString(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Times are written before phones, and the Parcel constructor reads them back in that same
        // order; changing only one side would swap the two lists.
        parcel.writeStringList(this.times);
        parcel.writeStringList(this.phones);
    }

    public JsLink() {
    }

    public JsLink(Parcel parcel) {
        this.times = parcel.createStringArrayList();
        this.phones = parcel.createStringArrayList();
    }
}
