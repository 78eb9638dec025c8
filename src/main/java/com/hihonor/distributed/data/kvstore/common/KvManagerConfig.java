package com.hihonor.distributed.data.kvstore.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import kvstore.SameUserType;

/**
 * Represents the configuration for a Key-Value manager.
 */
public class KvManagerConfig implements Parcelable {
    /**
     * Package name of the application associated with the manager.
     */
    private String packageName;

    /**
     * User information for the manager.
     */
    private UserInfo userInfo;

    /**
     * Constructor for KvManagerConfig class.
     *
     * @param context The context of the application.
     */
    public KvManagerConfig(Context context) {
        // With a null context both fields stay null, and writeToParcel would then throw on
        // userInfo.
        if (context == null) {
            return;
        }
        packageName = context.getPackageName();
        userInfo = new UserInfo();
        // By default, the configuration applies to the same user ID.
        userInfo.setUserType(SameUserType.SAME_USER_ID);
    }

    /**
     * Setter for userInfo.
     *
     * @param info UserInfo
     */
    public void setUserInfo(UserInfo info) {
        this.userInfo = info;
    }

    /**
     * Constructor for KvManagerConfig class.
     *
     * @param in Parcel
     */
    private KvManagerConfig(Parcel in) {
        // userInfo is read first and packageName second, in the same order writeToParcel writes
        // them.
        userInfo = UserInfo.CREATOR.createFromParcel(in);
        packageName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Two configurations are equal when both package name and user info match. hashCode uses
        // the same two fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        KvManagerConfig that = (KvManagerConfig) o;
        return Objects.equals(userInfo, that.userInfo) && Objects.equals(packageName, that.packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, userInfo);
    }

    /**
     * Flatten the object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No null or presence flag is written, so userInfo must be non-null here.
        userInfo.writeToParcel(dest, flags);
        dest.writeString(packageName);
    }

    public static final Creator<KvManagerConfig> CREATOR = new Creator<KvManagerConfig>() {
        /**
         * createFromParcel
         *
         * @param in Parcel
         * @return new instance
         */
        @Override
        public KvManagerConfig createFromParcel(Parcel in) {
            return new KvManagerConfig(in);
        }

        /**
         * newArray
         *
         * @param size size of the array
         * @return new array
         */
        @Override
        public KvManagerConfig[] newArray(int size) {
            return new KvManagerConfig[size];
        }
    };
}
