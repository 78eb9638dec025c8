/*
 * Data record for a folder, linked to its parent by parentUuid and to an account by accountUuid,
 * which Android can pass between components as a Parcel. Besides the stored columns it carries
 * view state such as nesting level, expansion and a direct parent reference. getDisplayName
 * resolves the name shown to users through FolderDataController. Parceling writes fields in one
 * fixed order, and the Parcel constructor reads them back in the same order, recursing into
 * parent.
 */
package com.hihonor.notes.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.folder.FolderDataController;

/**
 * EntityFolder
 *
 */
public class EntityFolder implements Parcelable {

    /**
     * 文件夹的UUID
     */
    public String uuid;

    /**
     * 文件夹的名称
     */
    public String displayName;

    /**
     * 文件夹的GUID
     */
    public String guid;

    /**
     * 父目录对应的UUID
     */
    public String parentUuid;

    /**
     * 便签本顺序
     */
    public int userOrder = 1;

    /**
     * 账号UUID
     */
    public String accountUuid = "";
    /**
     * 文件夹颜色
     */
    public String color;
    /**
     * 文件夹类型
     */
    public int type;
    /**
     * 脏数据
     */
    public transient int dirty;
    /**
     * 软删除标记
     */
    public int deleteFlag;
    /**
     * 便签置顶
     */
    public int isTop;
    /**
     * 创建时间
     */
    public long createTime;
    /**
     * 更改时间
     */
    public long modifyTime;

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

    //***************下面的变量不会持久化*************************/
    public transient int folderLevel;
    /**
     * These transient fields hold view state only. Apart from count and folderType, they
     * still go into the parcel.
     */
    public transient int viewType;
    /**
     * -1 means no count yet. count is not parceled, so an unparceled folder starts again at -1.
     */
    public transient int count = -1;
    /**
     * Defaults to expanded. This value is parceled; folderType is not and comes back as 0.
     */
    public transient boolean showChild = true;
    public transient boolean hasChild;
    public transient int folderType;
    /**
     * Direct reference to the parent folder object. It is parceled recursively, so a chain of
     * parents writes every ancestor.
     */
    public transient EntityFolder parent;

    public EntityFolder() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EntityFolder folder = (EntityFolder) o;
        // A null or empty uuid never equals another folder, only the same instance.
        return (!TextUtils.isEmpty(uuid)) && uuid.equals(folder.uuid);
    }

    @Override
    public int hashCode() {
        // A null uuid hashes to 0. Equal folders share a uuid and therefore share a hash.
        return uuid == null ? 0 : uuid.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get designated folder displayName
     *
     * @return designated folder displayName
     */
    public String getDisplayName() {
        // type 1 folders tagged with "watch" in data1 use the watch folder name
        if (type == 1) {
            String data1 = this.data1;
            if (data1 != null && data1.contains("watch")) {
                return FolderDataController.getWatchFolderName(HnNotePadApplication.getAppContext(), displayName,
                        this.data1);
            }
        }
        // Every other folder, including a type 1 folder without the watch tag, takes the default
        // lookup by uuid, with the stored name as input.
        return FolderDataController.getDefaultFolderName(HnNotePadApplication.getAppContext(), uuid, displayName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(displayName);
        dest.writeString(guid);
        dest.writeString(parentUuid);
        dest.writeInt(userOrder);
        dest.writeString(accountUuid);
        dest.writeString(color);
        dest.writeInt(type);
        // dirty is transient but still written here, so it survives parceling.
        dest.writeInt(dirty);
        dest.writeInt(deleteFlag);
        dest.writeInt(isTop);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeString(data1);
        dest.writeString(data2);
        dest.writeString(data3);
        dest.writeString(data4);
        dest.writeString(data5);
        dest.writeString(data6);
        dest.writeString(data7);
        dest.writeString(data8);
        dest.writeString(data9);
        dest.writeString(data10);
        dest.writeInt(folderLevel);
        dest.writeByte((byte) (showChild ? 1 : 0));
        dest.writeInt(viewType);
        dest.writeByte((byte) (hasChild ? 1 : 0));
        // A null parent is written as null and read back as null. Otherwise the parent's own
        // writeToParcel runs inside this one.
        dest.writeParcelable(parent, flags);
    }

    /**
     * Must read in the same order writeToParcel writes. Any new field has to go into both methods
     * at the same position.
     */
    protected EntityFolder(Parcel in) {
        uuid = in.readString();
        displayName = in.readString();
        guid = in.readString();
        parentUuid = in.readString();
        userOrder = in.readInt();
        accountUuid = in.readString();
        color = in.readString();
        type = in.readInt();
        dirty = in.readInt();
        deleteFlag = in.readInt();
        isTop = in.readInt();
        createTime = in.readLong();
        modifyTime = in.readLong();
        data1 = in.readString();
        data2 = in.readString();
        data3 = in.readString();
        data4 = in.readString();
        data5 = in.readString();
        data6 = in.readString();
        data7 = in.readString();
        data8 = in.readString();
        data9 = in.readString();
        data10 = in.readString();
        folderLevel = in.readInt();
        showChild = in.readByte() != 0;
        viewType = in.readInt();
        hasChild = in.readByte() != 0;
        // Uses this class's loader to find EntityFolder's CREATOR for the nested parent.
        parent = in.readParcelable(EntityFolder.class.getClassLoader());
    }

    public static final Creator<EntityFolder> CREATOR = new Creator<EntityFolder>() {
        @Override
        public EntityFolder createFromParcel(Parcel in) {
            return new EntityFolder(in);
        }

        @Override
        public EntityFolder[] newArray(int size) {
            return new EntityFolder[size];
        }
    };
}
