/*
 * Describes one client as a parcelable record made of a generated id plus process id, package name
 * and business name. The public constructor draws a fresh random UUID for each instance. The
 * Parcel constructor and readFromParcel restore the id that was sent, so a copy passed between
 * processes keeps its identity. Identity for equals and hashCode rests on the client id alone.
 */
package com.hihonor.mcs.intelligence.visionkit.data;

import android.os.Parcel;
import android.os.Parcelable;

import annotation.RemoteMethod;
import app.vision.log.VisionLog;

import java.util.UUID;

/**
 * 客户端信息
 *
 */
@RemoteMethod
public class ClientInfo implements Parcelable {

    public static final Creator<ClientInfo> CREATOR = new Creator<ClientInfo>() {
        @Override
        public ClientInfo createFromParcel(Parcel in) {
            return new ClientInfo(in);
        }

        @Override
        public ClientInfo[] newArray(int size) {
            return new ClientInfo[size];
        }
    };

    private static final String TAG = "ClientInfo";

    private String clientId;

    private int processId;

    private String packageName;

    private String businessName;

    public ClientInfo(int processId, String packageName, String businessName) {
        // A new random id is made on each call, so two ClientInfo built from the same process,
        // package and business name are still unequal.
        this.clientId = UUID.randomUUID().toString();
        this.processId = processId;
        this.packageName = packageName;
        this.businessName = businessName;
        VisionLog.info(TAG, "clientInfo is " + toString());
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: id, process id, package,
     * business name. Changing one side without the other shifts every later field.
     */
    protected ClientInfo(Parcel in) {
        clientId = in.readString();
        processId = in.readInt();
        packageName = in.readString();
        businessName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClientInfo)) {
            return false;
        }
        ClientInfo clientInfo = (ClientInfo) obj;
        // Only the client id is compared; process id, package and business name play no part.
        return getClientId().equals(clientInfo.getClientId());
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getClientId() {
        return clientId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getProcessId() {
        return processId;
    }

    @Override
    public int hashCode() {
        return getClientId().hashCode();
    }

    /**
     * Refills an existing instance using the same field order as the Parcel constructor and
     * replaces all four values.
     */
    public void readFromParcel(Parcel in) {
        clientId = in.readString();
        processId = in.readInt();
        packageName = in.readString();
        businessName = in.readString();
    }

    @Override
    public String toString() {
        return "ClientInfo{" + "clientId='" + clientId + '\'' + ", processId=" + processId
                + ", packageName='" + packageName + '\'' + ", businessName='" + businessName + '\''
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire layout read by both the Parcel constructor and
        // readFromParcel.
        dest.writeString(clientId);
        dest.writeInt(processId);
        dest.writeString(packageName);
        dest.writeString(businessName);
    }
}
