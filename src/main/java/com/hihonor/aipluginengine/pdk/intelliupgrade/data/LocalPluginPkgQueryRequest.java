/*
 * Parcelable request naming the child plugin packages whose local state is being asked for; its
 * only state is a string list, written and read as a single unit.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LocalPluginPkgQueryRequest implements Parcelable {
    public static final Creator<LocalPluginPkgQueryRequest> CREATOR = new Creator<LocalPluginPkgQueryRequest>() {
        @Override
        public LocalPluginPkgQueryRequest createFromParcel(Parcel in) {
            return new LocalPluginPkgQueryRequest(in);
        }

        @Override
        public LocalPluginPkgQueryRequest[] newArray(int size) {
            return new LocalPluginPkgQueryRequest[size];
        }
    };
    private List<String> childPluginPkgNames = new ArrayList<>();

    public LocalPluginPkgQueryRequest(List<String> childPluginPkgNames) {
        this.childPluginPkgNames = childPluginPkgNames;
    }

    public List<String> getChildPluginPkgNames() {
        return childPluginPkgNames;
    }

    public void setChildPluginPkgNames(List<String> childPluginPkgNames) {
        this.childPluginPkgNames = childPluginPkgNames;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list size followed by each string, or a marker for a null list, which
        // readStringList consumes in the same order.
        dest.writeStringList(childPluginPkgNames);
    }

    protected LocalPluginPkgQueryRequest(Parcel in) {
        // readStringList fills the list the field already holds instead of assigning a new one, so
        // the initialised empty ArrayList ends up holding the parcel's strings in order.
        in.readStringList(childPluginPkgNames);
    }
}
