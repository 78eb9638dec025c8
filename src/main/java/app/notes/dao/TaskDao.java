package app.notes.dao;

import androidx.lifecycle.LiveData;

import com.hihonor.notes.cloudsync.honor.bean.CloudDownloadFileBean;
import com.hihonor.notes.cloudsync.honor.bean.CloudTaskTagBean;
import com.hihonor.notes.db.entity.EntityTask;

import java.util.List;

/**
 * Data access for tasks. There are three insert forms: single, List and varargs.
 */
public interface TaskDao {
    long insertTask(EntityTask entityTask);

    long[] insertTasks(List<EntityTask> entityTasks);

    long[] insertTaskArray(EntityTask... entityTasks);

    int updateTaskEntity(EntityTask entityTask);

    /**
     * Varargs, so a call with no uuids is legal.
     */
    void markTasksDeleted(String... uuids);

    void markTaskDeleted(String taskUuid);

    EntityTask getTaskByUuid(String taskId);

    int countTasksByParentAndUuid(String folderUuid, String accountUuid);

    EntityTask getTaskByNoteAndName(String noteUuid, String noteStatus);

    /**
     * The modification time here is a String, unlike the int or long times in other DAOs.
     */
    int updateTaskStatus(String content, String uuid, String modifyTime, int status);

    EntityTask getTaskByParentAndUuid(String parentUuid, String uuid);

    int countTasksByUuid(String folderUuid);

    int countTasks();

    int countTasksByType(String parent);

    List<String> getTaskUuidsByParent(String parentUuid);

    void clearTaskContent(List<String> uuidList);

    List<EntityTask> getTasksByParent(String uuids);

    void clearTaskParents(List<String> uuids);

    List<CloudDownloadFileBean> getTaskDownloadFiles();

    int countDirtyTasks();

    List<String> getTaskUuidsByUuids(String... taskIds);

    List<String> getAllTaskUuids();

    List<CloudTaskTagBean> getTaskTagBeansByUuids(List<String> uuids);

    void deleteTasksByUuids(List<String> uuids);

    /**
     * LiveData of tag beans, delivered asynchronously.
     */
    LiveData<List<CloudTaskTagBean>> getTaskTagBeans();

    /**
     * Returns a primitive int, so there is no null result.
     */
    int getTaskStatusByUuid(String uuid);

    List<String> getTaskUuidsNotIn(List<String> uuid);

    /*
     * The names the list and folder screens call; each runs the query of the method it hands on to.
     */
    default LiveData<List<CloudTaskTagBean>> observeAllTasks() {
        return getTaskTagBeans();
    }

    default int getTaskCount() {
        return countTasks();
    }

    default int countTasksInFolder(String folderUuid) {
        return countTasksByUuid(folderUuid);
    }

    default int countErrorFolderTasks() {
        return countDirtyTasks();
    }

    default int resetErrorFolderTasks(String folderUuid, String accountUuid) {
        return countTasksByParentAndUuid(folderUuid, accountUuid);
    }

    default int deleteTaskByUuid(String uuid) {
        return getTaskStatusByUuid(uuid);
    }

    /*
     * The to-do list's sections. deleteFlag picks live (0) or recycled (1) tasks; the dated
     * sections go by the reminder time, open tasks only, and the search forms match the title
     * or the searchable text.
     */
    List<EntityTask> getTodayTasks(long morning, long night, int deleteFlag);

    List<EntityTask> getTomorrowTasks(long tonight, long tomorrowNight, int deleteFlag);

    List<EntityTask> getLaterTasks(long tomorrowNight, int deleteFlag);

    List<EntityTask> getNoDateTasks(int deleteFlag);

    List<EntityTask> getOutOfDateTasks(long morning, int deleteFlag);

    List<EntityTask> getCompletedTasks(int deleteFlag);

    /** The to-do card's tasks with a reminder time, then those without (by delete flag and completion). */
    List<EntityTask> getReminderByDeleteFlagAndComplete(int deleteFlag, int complete);

    List<EntityTask> getNoDateByDeleteFlagAndComplete(int deleteFlag, int complete);

    /** The to-do whose reminder (alert) has this id, or null. */
    EntityTask queryByReminderId(String reminderId);

    List<EntityTask> searchTodayTasks(long morning, long night, int deleteFlag, String keyword);

    List<EntityTask> searchTomorrowTasks(long tonight, long tomorrowNight, int deleteFlag, String keyword);

    List<EntityTask> searchLaterTasks(long tomorrowNight, int deleteFlag, String keyword);

    List<EntityTask> searchNoDateTasks(int deleteFlag, String keyword);

    List<EntityTask> searchOutOfDateTasks(long morning, int deleteFlag, String keyword);

    List<EntityTask> searchCompletedTasks(int deleteFlag, String keyword);

    /** The recycle bin, the latest deleted first. */
    List<EntityTask> getDeletedTasks();

    /** Recycled tasks deleted before the deadline. */
    List<EntityTask> getTasksBefore(Long deadline);

    /** Tasks of exchange accounts. */
    List<String> getExchangeUuids();

    /** Moves tasks to or out of the recycle bin; they are marked for sync. */
    int updateDeleteFlag(List<String> uuids, int deleteFlag, long deleteTime);

    int updateFolderByUuids(List<String> uuids, String folderUuid);

    LiveData<List<EntityTask>> getAllTasks();

    /** The cloud's sign-out, keeping the unsynced rows: rows of these accounts still to upload lose their guid. */
    void clearDirtyGuids(List<String> accountUuids);

    /** The cloud's sign-out, keeping local rows: rows of these accounts lose their guid. */
    void clearGuids(List<String> accountUuids);

    /** Rows of these accounts that came from the cloud and have no local change: deleted when the cloud's data is. */
    List<String> queryDeletableUuids(List<String> accountUuids);

    void deleteByUuids(List<String> uuids);

    /** Moves every row of the account into the folder; the number moved. */
    int moveToFolder(String folderUuid, String accountUuid);
}
