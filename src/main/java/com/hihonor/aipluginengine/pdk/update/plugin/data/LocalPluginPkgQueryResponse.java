/*
 * Carries, for each plugin package, its name, its local version and its cloud version across an
 * Android Parcel. The outer response writes and reads a typed list of DomainInfo, and each
 * DomainInfo writes and reads its string and two ints in a fixed order. DomainInfo.checkDomainInfo
 * lets a receiver reject an entry that has an empty name or a negative version, and it logs the
 * offending values. The class only carries data; nothing in it compares the local version with the
 * cloud version.
 */
package com.hihonor.aipluginengine.pdk.update.plugin.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Query local plugin pkg version response.
 */
public class LocalPluginPkgQueryResponse implements Parcelable {
    public static final Creator<LocalPluginPkgQueryResponse> CREATOR = new Creator<LocalPluginPkgQueryResponse>() {
        @Override
        public LocalPluginPkgQueryResponse createFromParcel(Parcel in) {
            return new LocalPluginPkgQueryResponse(in);
        }

        @Override
        public LocalPluginPkgQueryResponse[] newArray(int size) {
            return new LocalPluginPkgQueryResponse[size];
        }
    };

    /**
     * Replaced by both constructors; a null list passed in is written as null and read back as
     * null.
     */
    private List<DomainInfo> pluginPkgDomainInfo = new ArrayList<>();

    public LocalPluginPkgQueryResponse(List<DomainInfo> pluginPkgDomainInfo) {
        this.pluginPkgDomainInfo = pluginPkgDomainInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<DomainInfo> getPluginPkgDomainInfo() {
        return pluginPkgDomainInfo;
    }

    public void setPluginPkgDomainInfo(List<DomainInfo> pluginPkgDomainInfo) {
        this.pluginPkgDomainInfo = pluginPkgDomainInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(pluginPkgDomainInfo);
    }

    protected LocalPluginPkgQueryResponse(Parcel in) {
        pluginPkgDomainInfo = new ArrayList<>();
        // createTypedArrayList rebuilds each entry through DomainInfo.CREATOR in the order
        // writeToParcel wrote them.
        pluginPkgDomainInfo = in.createTypedArrayList(DomainInfo.CREATOR);
    }

    /**
     * The local version and cloud version of the plug-in package.
     */
    public static class DomainInfo implements Parcelable {
        public static final Creator<DomainInfo> CREATOR = new Creator<DomainInfo>() {
            @Override
            public DomainInfo createFromParcel(Parcel in) {
                return new DomainInfo(in);
            }

            @Override
            public DomainInfo[] newArray(int size) {
                return new DomainInfo[size];
            }
        };

        /**
         * Versions are ints, and checkDomainInfo treats any negative value as invalid.
         */
        private String name;
        private int localVersion;
        private int cloudVersion;

        public DomainInfo(String name, int localVersion, int cloudVersion) {
            this.name = name;
            this.localVersion = localVersion;
            this.cloudVersion = cloudVersion;
        }

        /**
         * Returns false and logs when the name is null or empty or either version is below zero.
         * For example, name "a" with local 3 and cloud -1 fails, while name "a" with versions 0
         * and 0 passes, because zero counts as valid.
         */
        public boolean checkDomainInfo() {
            if (TextUtils.isEmpty(name) || localVersion < 0 || cloudVersion < 0) {
                RunLog.e("DomainInfo", "pkg name is empty: " + name + " or version is invalid: " + localVersion
                        + " " + cloudVersion);
                return false;
            }
            return true;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getCloudVersion() {
            return cloudVersion;
        }

        public int getLocalVersion() {
            return localVersion;
        }

        public String getName() {
            return name;
        }

        public void setCloudVersion(int cloudVersion) {
            this.cloudVersion = cloudVersion;
        }

        public void setLocalVersion(int localVersion) {
            this.localVersion = localVersion;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes name, then localVersion, then cloudVersion, the same order the Parcel
            // constructor reads them.
            dest.writeString(name);
            dest.writeInt(localVersion);
            dest.writeInt(cloudVersion);
        }

        protected DomainInfo(Parcel in) {
            name = in.readString();
            // Reads the two ints in write order; swapping these reads would silently exchange the
            // local and cloud versions.
            localVersion = in.readInt();
            cloudVersion = in.readInt();
        }
    }
}
