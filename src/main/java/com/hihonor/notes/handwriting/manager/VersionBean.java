/*
 * Gson-mapped handwriting attachment format version, stored under the JSON key "version".
 */
package com.hihonor.notes.handwriting.manager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionBean {
    @Expose
    @SerializedName("version")
    private int version;

    public VersionBean(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
