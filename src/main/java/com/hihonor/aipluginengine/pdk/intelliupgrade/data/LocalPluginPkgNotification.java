/*
 * Carries a plugin-package change notice between processes as a Parcelable: an action type string,
 * compared against the uninstall or update constants, plus a list of messages that each hold a
 * package name, a version string and a content Uri. Parcel data carries no field names, so each
 * writeToParcel and its matching Parcel constructor must handle the fields in the same order. The
 * outer object writes the action and then the typed list, and createTypedArrayList rebuilds that
 * list through NotificationMessage.CREATOR.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LocalPluginPkgNotification implements Parcelable {
    /**
     * Used by Parcel readers such as createTypedArrayList or readParcelable to rebuild instances
     * from the Parcel-reading constructor.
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
    public static final String ACTION_OF_UNINSTALL = "uninstall";
    public static final String ACTION_OF_UPDATE = "update";
    private String actionType;
    /**
     * The constructor and setter store the caller's list reference as given, so this empty default
     * only survives if neither is used.
     */
    private List<NotificationMessage> notificationMessages = new ArrayList<>();

    public LocalPluginPkgNotification(String actionType, List<NotificationMessage> notificationMessages) {
        this.actionType = actionType;
        this.notificationMessages = notificationMessages;
    }

    public String getActionType() {
        return actionType;
    }

    public List<NotificationMessage> getNotificationMessages() {
        return notificationMessages;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setNotificationMessages(List<NotificationMessage> notificationMessages) {
        this.notificationMessages = notificationMessages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionType);
        // The list is written with its element count and each element's own writeToParcel, which
        // createTypedArrayList at the read side depends on.
        dest.writeTypedList(notificationMessages);
    }

    protected LocalPluginPkgNotification(Parcel in) {
        actionType = in.readString();
        // A null list written at the other side comes back as null here rather than as an empty
        // list.
        notificationMessages = in.createTypedArrayList(NotificationMessage.CREATOR);
    }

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
        private String name;
        /**
         * The Uri is written as a nested Parcelable, while name and version are plain strings.
         */
        private Uri uri;
        private String version;

        public NotificationMessage(String name, String version, Uri uri) {
            this.name = name;
            this.version = version;
            this.uri = uri;
        }

        public String getName() {
            return name;
        }

        public Uri getUri() {
            return uri;
        }

        public String getVersion() {
            return version;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(version);
            // Order is name, version, uri, which is the order the Parcel constructor reads them;
            // swapping any two would put values in the wrong fields.
            dest.writeParcelable(uri, flags);
        }

        protected NotificationMessage(Parcel in) {
            name = in.readString();
            version = in.readString();
            // The class loader passed here is used to locate the Uri's own creator while
            // unparcelling.
            uri = in.readParcelable(NotificationMessage.class.getClassLoader());
        }
    }
}
