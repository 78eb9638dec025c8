/*
 * Carries a notification about local plugin packages across an Android Parcel: an action string, a
 * Wi-Fi flag and a list of name and version messages. writeToParcel writes the action, then the
 * flag, then the list, and the Parcel constructor reads them back in that same order. The nested
 * NotificationMessage writes and reads its two strings the same way. The CREATOR fields are what
 * Android IPC and createTypedArrayList use to rebuild instances from a Parcel.
 */
package com.hihonor.aipluginengine.pdk.update.plugin.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the content of a local plugin pkg notification.
 */
public class LocalPluginPkgNotification implements Parcelable {
    /**
     * Rebuilds a notification through the protected Parcel constructor; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<LocalPluginPkgNotification> CREATOR = new Creator<LocalPluginPkgNotification>() {
        @Override
        public LocalPluginPkgNotification createFromParcel(Parcel in) {
            return new LocalPluginPkgNotification(in);
        }

        @Override
        public LocalPluginPkgNotification[] newArray(int size) {
            return new LocalPluginPkgNotification[size];
        }
    };

    /**
     * Candidate values for actionType; neither the constructor nor the setter checks that
     * actionType is one of them.
     */
    public static final String ACTION_OF_UPDATE = "update";

    public static final String ACTION_OF_UNINSTALL = "uninstall";
    /**
     * The empty list is only a starting value, because both constructors replace it. If a caller
     * passes null, writeTypedList records a null list and the receiving side reads null back, not
     * an empty list.
     */
    private List<NotificationMessage> notificationMessages = new ArrayList<>();

    /**
     * Defaults to true and is not set by the public constructor, so a sender that wants false must
     * call setNeedWifiNet before the object is parcelled.
     */
    private boolean needWifiNet = true;

    private String actionType;

    public LocalPluginPkgNotification(String actionType, List<NotificationMessage> notificationMessages) {
        this.actionType = actionType;
        // Keeps the caller's list object itself, so later changes the caller makes to that list
        // show up here and are written by writeToParcel.
        this.notificationMessages = notificationMessages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getActionType() {
        return actionType;
    }

    /**
     * Returns the stored list itself rather than a copy.
     */
    public List<NotificationMessage> getNotificationMessages() {
        return notificationMessages;
    }

    public boolean isNeedWifiNet() {
        return needWifiNet;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setNeedWifiNet(boolean needWifiNet) {
        this.needWifiNet = needWifiNet;
    }

    public void setNotificationMessages(List<NotificationMessage> notificationMessages) {
        this.notificationMessages = notificationMessages;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (string, boolean, typed list) must match the read order in the Parcel
        // constructor, or every field after the first mismatch is read from the wrong bytes.
        dest.writeString(actionType);
        dest.writeBoolean(needWifiNet);
        dest.writeTypedList(notificationMessages);
    }

    protected LocalPluginPkgNotification(Parcel in) {
        notificationMessages = new ArrayList<>();
        actionType = in.readString();
        needWifiNet = in.readBoolean();
        // createTypedArrayList reads a count and then builds each element with
        // NotificationMessage.CREATOR, which yields a fresh ArrayList.
        notificationMessages = in.createTypedArrayList(NotificationMessage.CREATOR);
    }

    /**
     * Plugin pkg name and its version
     */
    public static class NotificationMessage implements Parcelable {
        public static final Creator<NotificationMessage> CREATOR = new Creator<NotificationMessage>() {
            @Override
            public NotificationMessage createFromParcel(Parcel in) {
                return new NotificationMessage(in);
            }

            @Override
            public NotificationMessage[] newArray(int size) {
                return new NotificationMessage[size];
            }
        };

        /**
         * Package name and version, both kept as plain strings with no format check.
         */
        private String name;
        private String version;

        public NotificationMessage(String name, String version) {
            this.name = name;
            this.version = version;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Name is written before version, matching the read order in the Parcel constructor
            // below.
            dest.writeString(name);
            dest.writeString(version);
        }

        protected NotificationMessage(Parcel in) {
            name = in.readString();
            version = in.readString();
        }
    }
}
