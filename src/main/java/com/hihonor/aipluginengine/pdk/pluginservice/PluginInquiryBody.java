/*
 * Carries a plugin id and a version across Binder as one element of the list sent by
 * checkPluginInstalled. The two ints are written and read in the order id, then version.
 */
package com.hihonor.aipluginengine.pdk.pluginservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 插件安装的校验类
 *
 */
public class PluginInquiryBody implements Parcelable {

    private int pluginId;

    private int version;

    /**
     * Version stored when only an id is given; for example, new PluginInquiryBody(7) holds id 7
     * and version -1.
     */
    private static final int DEFAULT_VERSION = -1;

    public PluginInquiryBody(int pluginId) {
        this(pluginId, DEFAULT_VERSION);
    }

    public PluginInquiryBody(int pluginId, int version) {
        this.pluginId = pluginId;
        this.version = version;
    }

    /**
     * Must read in the same order that writeToParcel writes, or id and version arrive swapped.
     */
    protected PluginInquiryBody(Parcel in) {
        pluginId = in.readInt();
        version = in.readInt();
    }

    public static final Creator<PluginInquiryBody> CREATOR = new Creator<PluginInquiryBody>() {
        @Override
        public PluginInquiryBody createFromParcel(Parcel in) {
            return new PluginInquiryBody(in);
        }

        @Override
        public PluginInquiryBody[] newArray(int size) {
            return new PluginInquiryBody[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPluginId() {
        return pluginId;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pluginId);
        dest.writeInt(version);
    }
}
