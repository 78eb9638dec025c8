/*
 * Carries the list of child plugin package names to query across an Android Parcel. writeToParcel
 * writes it as a string list, and the Parcel constructor reads it back into a new ArrayList.
 */
package com.hihonor.aipluginengine.pdk.update.plugin.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Query local plugin pkg version request.
 */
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

    /**
     * Replaced by both constructors; the public one keeps the caller's list object rather than a
     * copy.
     */
    private List<String> childPluginPkgNames = new ArrayList<>();

    public LocalPluginPkgQueryRequest(List<String> childPluginPkgNames) {
        this.childPluginPkgNames = childPluginPkgNames;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<String> getChildPluginPkgNames() {
        return childPluginPkgNames;
    }

    public void setChildPluginPkgNames(List<String> childPluginPkgNames) {
        this.childPluginPkgNames = childPluginPkgNames;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList writes the element count and then each string in order.
        dest.writeStringList(childPluginPkgNames);
    }

    protected LocalPluginPkgQueryRequest(Parcel in) {
        // readStringList fills a list that already exists in place, so an empty list has to be
        // created before the read.
        childPluginPkgNames = new ArrayList<>();
        in.readStringList(childPluginPkgNames);
    }
}
