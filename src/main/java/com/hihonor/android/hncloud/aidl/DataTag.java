/*
 * Parcelable record keyed by guid, with a versioned parcel layout: the version int, written before
 * any optional field, decides which extra fields follow. Versions 11, 12, 14 and 15 add, in turn,
 * uud, the two recycle fields, excludeFile and a typed list of SyncDataItemV2. readFromParcel and
 * writeToParcel must apply the same thresholds to stay aligned. toString delegates to buildString,
 * which callers can also use to append into their own builder.
 */
package com.hihonor.android.hncloud.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DataTag implements Parcelable {
    public static final Creator<DataTag> CREATOR = new Creator<DataTag>() {
        public DataTag createFromParcel(Parcel in) {
            return new DataTag(in);
        }

        public DataTag[] newArray(int size) {
            return new DataTag[size];
        }
    };
    /**
     * A version at or above a threshold also carries every field of the lower thresholds, because
     * each check is nested or implied by a higher one.
     */
    private static final int VERSION_UUD = 11;
    private static final int VERSION_RECYCLE = 12;
    private static final int VERSION_EXCLUDE_FILE = 14;
    private static final int VERSION_HIS_VER = 15;
    private static final String TAG = "DataTag";
    private String guid;

    private String dataCategory;

    private int syncSn;

    private long syncTime;

    private String hash;

    private int version;

    private String uud;

    private String localId;

    /**
     * Never written to or read from a parcel, so it is 0 on any instance rebuilt from a parcel.
     */
    private long localRecycleTime;

    /**
     * Parceled only at version 15 or higher; after a read of a lower version it stays null.
     */
    public List<SyncDataItemV2> hisVerFileList;

    private int operation;

    private int recycleStatus;

    private long recycleTime;

    private int excludeFile;

    /**
     * version starts at 0, so a default instance parcels only the eight base fields.
     */
    public DataTag() {
    }

    private DataTag(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Omits hash, localRecycleTime and hisVerFileList, and returns the same builder so calls can
     * be chained.
     */
    public StringBuilder buildString(StringBuilder stringBuilder) {
        stringBuilder.append("guid=").append(this.guid).append(", localId=").append(this.localId)
                .append(", uud=").append(this.uud).append(", dataCategory=").append(this.dataCategory)
                .append(", syncSn=").append(this.syncSn).append(", syncTime=").append(this.syncTime)
                .append(", version=").append(this.version).append(", operation=").append(this.operation)
                .append(", recycleStatus=").append(this.recycleStatus)
                .append(", recycleTime=").append(this.recycleTime)
                .append(", excludeFile=").append(this.excludeFile);
        return stringBuilder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDataCategory() {
        return this.dataCategory;
    }

    public int getExcludeFile() {
        return this.excludeFile;
    }

    public String getGuid() {
        return this.guid;
    }

    public String getHash() {
        return this.hash;
    }

    public List<SyncDataItemV2> getHisVerFileList() {
        return this.hisVerFileList;
    }

    public String getLocalId() {
        return this.localId;
    }

    public long getLocalRecycleTime() {
        return this.localRecycleTime;
    }

    public int getOperation() {
        return this.operation;
    }

    public int getRecycleStatus() {
        return this.recycleStatus;
    }

    public long getRecycleTime() {
        return this.recycleTime;
    }

    public int getSyncSn() {
        return this.syncSn;
    }

    public long getSyncTime() {
        return this.syncTime;
    }

    public String getUud() {
        return this.uud;
    }

    public int getVersion() {
        return this.version;
    }

    /**
     * Example: version 12 reads the eight base fields, then uud, recycleStatus and recycleTime,
     * and stops; excludeFile stays 0 and hisVerFileList stays null.
     */
    public void readFromParcel(Parcel parcel) {
        this.guid = parcel.readString();
        this.localId = parcel.readString();
        this.dataCategory = parcel.readString();
        this.hash = parcel.readString();
        this.syncSn = parcel.readInt();
        this.syncTime = parcel.readLong();
        // version has to be read before the optional fields because it decides how many of them
        // follow.
        this.version = parcel.readInt();
        this.operation = parcel.readInt();
        if (this.version >= VERSION_UUD) {
            this.uud = parcel.readString();
            if (this.version >= VERSION_RECYCLE) {
                this.recycleStatus = parcel.readInt();
                this.recycleTime = parcel.readLong();
                if (this.version >= VERSION_EXCLUDE_FILE) {
                    this.excludeFile = parcel.readInt();
                }
            }
        }
        if (this.version >= VERSION_HIS_VER) {
            // A new list is created on each read, replacing any list the object already held.
            this.hisVerFileList = new ArrayList<SyncDataItemV2>();
            parcel.readTypedList(this.hisVerFileList, SyncDataItemV2.CREATOR);
        }
    }

    public void setDataCategory(String dataCategory) {
        this.dataCategory = dataCategory;
    }

    public void setExcludeFile(int excludeFile) {
        this.excludeFile = excludeFile;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setHisVerFileList(List<SyncDataItemV2> hisVerFileList) {
        this.hisVerFileList = hisVerFileList;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setLocalRecycleTime(long localRecycleTime) {
        this.localRecycleTime = localRecycleTime;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setRecycleStatus(int recycleStatus) {
        this.recycleStatus = recycleStatus;
    }

    public void setRecycleTime(long recycleTime) {
        this.recycleTime = recycleTime;
    }

    public void setSyncSn(int syncSn) {
        this.syncSn = syncSn;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public void setUud(String uud) {
        this.uud = uud;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Produces "DataTag: {" plus the buildString fields and a closing brace.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("DataTag: {");
        buildString(sb).append("}");
        return sb.toString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.guid);
        parcel.writeString(this.localId);
        parcel.writeString(this.dataCategory);
        parcel.writeString(this.hash);
        parcel.writeInt(this.syncSn);
        parcel.writeLong(this.syncTime);
        parcel.writeInt(this.version);
        parcel.writeInt(this.operation);
        if (this.version >= VERSION_UUD) {
            // A null uud is written as an empty string, so it reads back as "" rather than null
            // once version is 11 or more.
            String uud = this.uud;
            if (uud == null) {
                uud = "";
            }
            parcel.writeString(uud);
            if (this.version >= VERSION_RECYCLE) {
                parcel.writeInt(this.recycleStatus);
                parcel.writeLong(this.recycleTime);
                if (this.version >= VERSION_EXCLUDE_FILE) {
                    parcel.writeInt(this.excludeFile);
                }
            }
        }
        // Not nested under the other checks, but version 15 already passes the lower thresholds,
        // so the list always follows excludeFile.
        if (this.version >= VERSION_HIS_VER) {
            parcel.writeTypedList(this.hisVerFileList);
        }
    }

}
