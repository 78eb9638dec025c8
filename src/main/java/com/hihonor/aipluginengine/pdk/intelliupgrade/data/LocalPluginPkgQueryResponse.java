/*
 * Parcelable response listing plugin packages as name and integer version pairs. Each DomainInfo
 * writes its name then version, and the outer response writes them as a typed list rebuilt through
 * DomainInfo.CREATOR. checkDomainInfo lets a receiver reject entries that have no package name
 * before using them.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.util.ArrayList;
import java.util.List;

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
     * Replaced by whatever list the constructor or setter receives; a null list written out is
     * read back as null.
     */
    private List<DomainInfo> pluginPkgDomainInfo = new ArrayList<>();

    public LocalPluginPkgQueryResponse(List<DomainInfo> pluginPkgDomainInfo) {
        this.pluginPkgDomainInfo = pluginPkgDomainInfo;
    }

    public List<DomainInfo> getPluginPkgDomainInfo() {
        return pluginPkgDomainInfo;
    }

    public void setPluginPkgDomainInfo(List<DomainInfo> pluginPkgDomainInfo) {
        this.pluginPkgDomainInfo = pluginPkgDomainInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(pluginPkgDomainInfo);
    }

    protected LocalPluginPkgQueryResponse(Parcel in) {
        pluginPkgDomainInfo = in.createTypedArrayList(DomainInfo.CREATOR);
    }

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
        private String name;
        /**
         * Stored as an int, unlike the string version used in the notification messages.
         */
        private int version;

        public DomainInfo(String name, int version) {
            this.name = name;
            this.version = version;
        }

        /**
         * Only the name is checked: a null or "" name logs an error and returns false, while any
         * version, including 0 or a negative number, passes.
         */
        public boolean checkDomainInfo() {
            if (TextUtils.isEmpty(this.name)) {
                RunLog.e("DomainInfo", "pkg name is empty");
                return false;
            }
            return true;
        }

        public String getName() {
            return this.name;
        }

        public int getVersion() {
            return this.version;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            // Name then version, matching the read order in the Parcel constructor below.
            dest.writeInt(this.version);
        }

        protected DomainInfo(Parcel in) {
            this.name = in.readString();
            this.version = in.readInt();
        }
    }
}
