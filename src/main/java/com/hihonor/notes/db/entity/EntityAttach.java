/*
 * Plain data record for one attachment of a parent item, with file, type, size, hash and generic
 * data fields. copyAttach builds a field-by-field duplicate. equals and hashCode identify an
 * attachment by its uuid and file name only, so a copy compares equal to its original.
 */
package com.hihonor.notes.db.entity;

import java.util.Objects;

/**
 * EntityAttach
 *
 */
public class EntityAttach {
    public String uuid;
    public String fileName;
    public int attachType;
    public String mimetype;
    public String contentUri;
    public String parentUuid;
    public int size;
    public transient int downloadedSize;
    public String hash;
    public String displayName;
    public String attachDetails;
    public transient int sendMms;
    public String attachGroup;
    public long createTime;
    public String data1;
    public String data2;
    public String data3;
    public String data4;
    public String data5;
    public String data6;
    public String data7;
    public String data8;
    public String data9;
    public String data10;

    /**
     * copy attach
     *
     * @return a copy of this attach
     */
    public EntityAttach copyAttach() {
        // Shallow copy: strings are shared references, which is enough because String is
        // immutable. The transient downloadedSize and sendMms are copied too, so the copy keeps
        // in-memory progress.
        EntityAttach attach = new EntityAttach();
        attach.uuid = this.uuid;
        attach.fileName = this.fileName;
        attach.attachType = this.attachType;
        attach.mimetype = this.mimetype;
        attach.contentUri = this.contentUri;
        attach.parentUuid = this.parentUuid;
        attach.size = this.size;
        attach.downloadedSize = this.downloadedSize;
        attach.hash = this.hash;
        attach.displayName = this.displayName;
        attach.attachDetails = this.attachDetails;
        attach.sendMms = this.sendMms;
        attach.attachGroup = this.attachGroup;
        attach.createTime = this.createTime;
        attach.data1 = this.data1;
        attach.data2 = this.data2;
        attach.data3 = this.data3;
        attach.data4 = this.data4;
        attach.data5 = this.data5;
        attach.data5 = this.data5;
        attach.data6 = this.data6;
        attach.data7 = this.data7;
        attach.data8 = this.data8;
        attach.data9 = this.data9;
        attach.data10 = this.data10;
        return attach;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Only uuid and fileName decide equality; size, hash and every other field are ignored. So
        // two records for the same file with different sizes are equal. This side's uuid must be
        // non-null, because uuid.equals is called on it directly.
        EntityAttach that = (EntityAttach) o;
        return uuid.equals(that.uuid) && Objects.equals(fileName, that.fileName);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal attaches get equal hashes.
        // Objects.hash accepts nulls.
        return Objects.hash(uuid, fileName);
    }

    @Override
    public String toString() {
        // Lists every field, transient ones included, for logging.
        return "EntityAttach{"
                + "uuid='" + uuid + '\''
                + ", fileName='" + fileName + '\''
                + ", attachType=" + attachType
                + ", mimetype='" + mimetype + '\''
                + ", contentUri='" + contentUri + '\''
                + ", parentUuid='" + parentUuid + '\''
                + ", size=" + size
                + ", downloadedSize=" + downloadedSize
                + ", hash='" + hash + '\''
                + ", displayName='" + displayName + '\''
                + ", attachDetails='" + attachDetails + '\''
                + ", sendMms=" + sendMms
                + ", attachGroup='" + attachGroup + '\''
                + ", createTime=" + createTime
                + ", data1='" + data1 + '\''
                + ", data2='" + data2 + '\''
                + ", data3='" + data3 + '\''
                + ", data4='" + data4 + '\''
                + ", data5='" + data5 + '\''
                + ", data6='" + data6 + '\''
                + ", data7='" + data7 + '\''
                + ", data8='" + data8 + '\''
                + ", data9='" + data9 + '\''
                + ", data10='" + data10 + '\''
                + '}';
    }
}
