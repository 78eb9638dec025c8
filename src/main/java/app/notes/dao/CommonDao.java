package app.notes.dao;

import androidx.lifecycle.LiveData;

import com.hihonor.notes.cloudsync.honor.bean.CloudCommonTagBean;
import com.hihonor.notes.cloudsync.honor.bean.CloudDownloadFileBean;
import com.hihonor.notes.db.entity.EntityCommon;

import java.util.List;

/**
 * Data access for common rows.
 */
public interface CommonDao {

    long insertCommon(EntityCommon entityCommon);

    int updateCommon(EntityCommon... entityCommon);

    void insertCommons(EntityCommon... entityCommon);

    List<EntityCommon> getAllCommons();

    List<EntityCommon> getCommonsByType(int type);

    /**
     * The modification time here is an int. updateCommonByUuid takes the same time as an int plus
     * a long.
     */
    int updateCommonStatus(String status, String uuid, String parentUuid, int modifyTime);

    int updateCommonByUuid(String status, String uuid, String parentUuid, int modifyTime, long type);

    EntityCommon getCommonByUuid(String uuid);

    List<EntityCommon> getCommonsByStatus(int status);

    /**
     * The first parameter is the uuid and the second the parent, which is the reverse of several
     * other DAOs.
     */
    EntityCommon getCommonByParentAndUuid(String uuid, String noteParent);

    int deleteCommon(EntityCommon... entityCommon);

    void deleteCommonsByUuids(List<String> uuids);

    void removeCommonsByUuids(List<String> uuids);

    void clearCommonsByUuids(List<String> uuids);

    List<String> getCommonUuidsByUuids(List<String> uuids);

    List<CloudDownloadFileBean> getDownloadFiles();

    /**
     * Returns androidx LiveData, so observers receive the list asynchronously and again on later
     * changes. Do not read it synchronously.
     */
    LiveData<List<CloudCommonTagBean>> getCommonTagBeans();

    List<CloudCommonTagBean> getCommonTagBeansByUuids(List<String> uuids);

    /*
     * The names the app's screens call; each runs the query of the method it hands on to.
     */
    default LiveData<List<CloudCommonTagBean>> observeCommonData() {
        return getCommonTagBeans();
    }

    /** The cloud's sign-out, keeping the unsynced rows: rows of these accounts still to upload lose their guid. */
    void clearDirtyGuids(List<String> accountUuids);

    /** The cloud's sign-out, keeping local rows: rows of these accounts lose their guid. */
    void clearGuids(List<String> accountUuids);

    /** Rows of these accounts that came from the cloud and have no local change: deleted when the cloud's data is. */
    List<String> queryDeletableUuids(List<String> accountUuids);

    void deleteByUuids(List<String> uuids);
}
