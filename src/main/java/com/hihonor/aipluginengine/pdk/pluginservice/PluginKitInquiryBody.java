/*
 * Holds a scope string and a version as a Parcelable. writeToParcel writes a string and then an
 * int, and the Parcel constructor, reached through CREATOR, reads them back in that order.
 */
package com.hihonor.aipluginengine.pdk.pluginservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 插件安装的校验类
 *
 */
public class PluginKitInquiryBody implements Parcelable {

    private String scope;

    private int version;

    /**
     * Version stored when only a scope is given; for example, new PluginKitInquiryBody("a") holds
     * version -1.
     */
    private static final int DEFAULT_VERSION = -1;

    public PluginKitInquiryBody(String scope) {
        this(scope, DEFAULT_VERSION);
    }

    /**
     * The read order, string then int, must match writeToParcel, or deserialization reads the
     * wrong fields.
     */
    protected PluginKitInquiryBody(Parcel in) {
        scope = in.readString();
        version = in.readInt();
    }

    public PluginKitInquiryBody(String scope, int version) {
        this.scope = scope;
        this.version = version;
    }

    public static final Creator<PluginKitInquiryBody> CREATOR = new Creator<PluginKitInquiryBody>() {
        @Override
        public PluginKitInquiryBody createFromParcel(Parcel in) {
            return new PluginKitInquiryBody(in);
        }

        @Override
        public PluginKitInquiryBody[] newArray(int size) {
            return new PluginKitInquiryBody[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getScope() {
        return scope;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scope);
        dest.writeInt(version);
    }
}
