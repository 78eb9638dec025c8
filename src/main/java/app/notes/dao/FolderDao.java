/*
 * Declares the data access for folder rows (EntityFolder). It covers inserts, array and list
 * updates, deletes, lookups by uuid, parent and type, counts, LiveData and cloud tag-bean reads,
 * and the guid clearing used on cloud sign-out. The abstract members carry all queries. Every
 * default method makes exactly one call to an abstract member, passing its arguments in the order
 * received and returning that member's result. A change to an abstract member's parameters
 * therefore reaches each default that feeds it.
 */
package app.notes.dao;

import androidx.lifecycle.LiveData;

import com.hihonor.notes.cloudsync.honor.bean.CloudFolderTagBean;
import com.hihonor.notes.db.entity.EntityFolder;

import java.util.List;

/**
 * 文件夹数据操作
 *
 */
public interface FolderDao {
    /**
     * Varargs insert returning a long[]; insertFolderList takes a List and insertFolder takes one
     * row.
     */
    long[] insertFolders(EntityFolder... folders);

    LiveData<List<EntityFolder>> getAll();

    /**
     * updateFolderArray (varargs) and updateFolderList (List) both return an int; update takes one
     * row.
     */
    int updateFolderArray(EntityFolder... folders);

    int updateFolderList(List<EntityFolder> folders);

    default EntityFolder getFolderByUuid(String uuid) {
        // Uses the same lookup as queryFolderByUuid: both pass the uuid to getFolderByKey, so they
        // return the same row.
        return getFolderByKey(uuid);
    }

    EntityFolder getFolderByParentUuid(String uuid);

    List<EntityFolder> getChildFolders(String parentUuid, int type);

    void setFolderStatus(String uuid, int isGroup);

    EntityFolder getFolderByParentAndType(String parentUuid, int type, String uuid);

    int updateFolderNameAndTime(String parentUuid, String type, String uuid, long time);

    List<EntityFolder> getAllFolders();

    void setFolderNameAndType(String uuid, String type, int status);

    String getFolderNameByUuid(String uuid);

    List<EntityFolder> getFoldersByParentAndType(String uuid, int type, String modifiedTime);

    long[] insertFolderList(List<EntityFolder> folders);

    void deleteFolderList(List<EntityFolder> folders);

    EntityFolder getFolderByKey(String keyId);

    List<String> getAllFolderUuids();

    long insertFolder(EntityFolder folder);

    List<String> getFolderUuidsByType(List<String> uuids, int flag);

    int getFolderCount();

    /**
     * Takes a boolean, while setFolderStatus takes an int; updateShowChild for one uuid comes
     * here.
     */
    void setFolderFlag(String uuid, boolean isGroup);

    void setFoldersType(int isGroup, List<String> uuid);

    String getFolderUuidByParent(String type);

    int update(EntityFolder folder);

    EntityFolder getFolderByUuidAndName(String uuid, String createdTime);

    List<EntityFolder> getFoldersByParentTypeName(String parentUuid, int isFreshFolder, String uuid);

    void deleteFoldersByUuids(List<String> uuid);

    void setFoldersDirty(List<String> uuid, boolean type);

    void removeFolder(String uuid);

    List<EntityFolder> getFoldersByTypeAndName(int type, String name);

    String getFolderPath(String noteUuid, String path, int imStatus);

    int countFoldersByUuid(String uuid);

    int countFoldersByNameAndType(String type, int flag, String id);

    int countFoldersByParent(String uuid, String id);

    LiveData<List<CloudFolderTagBean>> getFolderTagBeans();

    List<CloudFolderTagBean> getFolderTagBeansByUuids(List<String> uuids);

    void clearFolderParents(List<String> uuids);

    void setFolderDirty(String uuids, boolean status);

    void setFoldersStatus(List<String> uuids, int status);

    List<EntityFolder> getFoldersByStatus(int type);

    int countFoldersByName(String uuid, String displayName);

    /**
     * updateFolderParent reaches this with its uuids, parentUuid and modifyTime in that order.
     */
    void moveFoldersToParent(List<String> dragSourceUuid, String typeinGroup, long modifiedTime);

    List<EntityFolder> getDirtyFolders();

    /** The uuid of the folder with this uuid, or null when there is none. */
    String getFolderUuid(String uuid);

    /*
     * The names the folder screens call; each runs the query of the method it hands on to.
     */
    default LiveData<List<CloudFolderTagBean>> observeAllFolders() {
        // Returns getFolderTagBeans's LiveData object itself, so observers see the same updates.
        return getFolderTagBeans();
    }

    default int deleteFolders(EntityFolder... folders) {
        return updateFolderArray(folders);
    }

    default void updateFolders(List<EntityFolder> folders) {
        deleteFolderList(folders);
    }

    default long[] replaceFolders(List<EntityFolder> folders) {
        // Passes the list straight to insertFolderList and returns its long[] unchanged.
        return insertFolderList(folders);
    }

    EntityFolder getMaxOrderFolder(String parentUuid);

    default void updateShowChild(String uuid, boolean showChild) {
        setFolderFlag(uuid, showChild);
    }

    default void updateShowChild(List<String> uuids, boolean showChild) {
        setFoldersDirty(uuids, showChild);
    }

    default void setFolderExpanded(String uuid, boolean showChild) {
        setFolderDirty(uuid, showChild);
    }

    default void updateFolderTop(String uuid, int isTop) {
        setFolderStatus(uuid, isTop);
    }

    default void updateFolderParent(List<String> uuids, String parentUuid, long modifyTime) {
        moveFoldersToParent(uuids, parentUuid, modifyTime);
    }

    default int updateColor(String uuid, String color) {
        return countFoldersByParent(uuid, color);
    }

    default int updateNameAndColor(String uuid, String displayName, String color, long modifyTime) {
        // Fills updateFolderNameAndTime's four parameters by position: uuid, displayName, color,
        // then modifyTime.
        return updateFolderNameAndTime(uuid, displayName, color, modifyTime);
    }

    default String findUuidByDisplayName(String displayName, String parentUuid, int type) {
        // Passes displayName, parentUuid and type to getFolderPath in that order.
        return getFolderPath(displayName, parentUuid, type);
    }

    default List<EntityFolder> getFolders(int type) {
        // getFolders and getAllFoldersByType make the identical call, so for the same type they
        // return the same rows.
        return getFoldersByStatus(type);
    }

    default List<EntityFolder> getAllFoldersByType(int type) {
        return getFoldersByStatus(type);
    }

    default List<EntityFolder> getFoldersByType(int type, String accountUuid) {
        // accountUuid fills the name parameter of getFoldersByTypeAndName.
        return getFoldersByTypeAndName(type, accountUuid);
    }

    default List<EntityFolder> getTopLevelFolders(String parentUuid, int type, String accountUuid) {
        // getTopLevelFolders and getSubFolders take the same three arguments but call different
        // queries: getFoldersByParentTypeName here, getFoldersByParentAndType there.
        return getFoldersByParentTypeName(parentUuid, type, accountUuid);
    }

    default List<EntityFolder> getSubFolders(String parentUuid, int type, String accountUuid) {
        return getFoldersByParentAndType(parentUuid, type, accountUuid);
    }

    default List<String> getFolderUuids() {
        // Alias of getAllFolderUuids with no arguments.
        return getAllFolderUuids();
    }

    default EntityFolder queryFolderByUuid(String uuid) {
        return getFolderByKey(uuid);
    }

    /** The cloud's sign-out, keeping the unsynced rows: rows of these accounts still to upload lose their guid. */
    void clearDirtyGuids(List<String> accountUuids);

    /** The cloud's sign-out, keeping local rows: rows of these accounts lose their guid. */
    void clearGuids(List<String> accountUuids);

    /** Deletes the folders of these accounts that came from the cloud with this dirty state. */
    void deleteByAccounts(int dirty, List<String> accountUuids);

    /**
     * The one guid setter here; it sets guid and dirty for a single uuid, while the clear methods
     * act on whole accounts.
     */
    int updateGuid(String uuid, String guid, int dirty);
}
