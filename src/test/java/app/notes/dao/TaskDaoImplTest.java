/*
 * Runs TaskDaoImpl against an in-memory database with the task table and a folder table of one
 * uuid column, rebuilt before and closed after every test. The first test inserts a task filled
 * with seeded values and reads it back by uuid. The second inserts two tasks in one folder, marks
 * one account's tasks deleted, and checks the counts and where the other task ends up.
 */
package app.notes.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.RoomDatabase;
import org.robolectric.RuntimeEnvironment;

import com.hihonor.notes.db.entity.EntityTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TaskDaoImplTest {
    static final String TASK_TABLE = "CREATE TABLE IF NOT EXISTS `task` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `title` TEXT, `guid` TEXT, `complete` INTEGER NOT NULL, `importance` INTEGER NOT NULL, `alert_uuid` TEXT, `body` TEXT, `body_size` TEXT, `body_truncated` TEXT, `folder_uuid` TEXT, `account_uuid` TEXT, `unstruct_guid` TEXT, `has_attachment` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, `delete_flag` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `modify_time` INTEGER NOT NULL, `html_content` TEXT, `search_content` TEXT, `reminder_type` INTEGER NOT NULL, `reminder_data` TEXT, `reminder_time` INTEGER NOT NULL, `sensitivity` INTEGER NOT NULL, `start_date` INTEGER NOT NULL, `sub_ordinal_date` INTEGER NOT NULL, `utc_due_date` INTEGER NOT NULL, `utc_start_date` INTEGER NOT NULL, `label_uuid` TEXT, `date_completed` INTEGER NOT NULL, `due_date` INTEGER NOT NULL, `ordina_date` INTEGER NOT NULL, `recurrence_id` INTEGER NOT NULL, `regenerate` INTEGER NOT NULL, `delete_time` INTEGER NOT NULL, `subtitle` TEXT, `repeat_type` INTEGER NOT NULL, `exchange_priority` INTEGER NOT NULL, `location` TEXT, `data1` TEXT, `data2` TEXT, `data3` TEXT, `data4` TEXT, `data5` TEXT, `data6` TEXT, `data7` TEXT, `data8` TEXT, `data9` TEXT, `data10` TEXT)";

    private RoomDatabase db;

    private TaskDaoImpl dao;

    @Before
    public void setUp() {
        db = RoomTestDb.open(RuntimeEnvironment.getApplication(), TASK_TABLE,
                "CREATE TABLE IF NOT EXISTS `folder` (`uuid` TEXT)");
        dao = new TaskDaoImpl(db);
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Fills every field from the seed, then resets id and fixes uuid and deleteFlag, so the task
     * is found by the given uuid and starts as not deleted.
     */
    private static EntityTask task(String uuid, int seed) throws IllegalAccessException {
        EntityTask t = EntityFill.fill(new EntityTask(), seed);
        t.id = 0;
        t.uuid = uuid;
        t.deleteFlag = 0;
        return t;
    }

    @Test
    public void insertedTaskReadsBackWithEveryColumn() throws Exception {
        EntityTask t = task("t1", 10);
        long id = dao.insertTask(t);

        EntityTask read = dao.getTaskByUuid("t1");
        // The id the insert returns must be the key of the stored row.
        assertEquals(id, read.id);
        // Every field the filler set must survive the round trip, except the listed field names,
        // which are left out of the comparison.
        EntityFill.assertSameFields(t, read, "mAudioUrl", "mCategoriesId", "mDeleteStatus", "mIsDeleted",
                "mNotesId", "mSubject", "mTagUuid");
        // A uuid with no row gives null rather than an empty task.
        assertNull(dao.getTaskByUuid("missing"));
    }

    @Test
    public void tasksOfADeletedAccountLeaveTheFolderCountAndOrphansAreMoved() throws Exception {
        EntityTask a = task("a", 1);
        a.folderUuid = "f";
        EntityTask b = task("b", 2);
        b.folderUuid = "f";
        // Only task a belongs to the account deleted below; b keeps the account value the filler
        // gave it.
        a.accountUuid = "gone";
        dao.insertTasks(Arrays.asList(a, b));
        assertEquals(2, dao.countTasksByUuid("f"));

        dao.markTaskDeleted("gone");
        // Marking the account's tasks deleted drops a from the folder count and leaves b.
        assertEquals(1, dao.countTasksByUuid("f"));

        // folder "f" is not in the folder table, so the task is an orphan until it is moved
        assertEquals(1, dao.countDirtyTasks());
        assertEquals(1, dao.countTasksByParentAndUuid("inbox", "acc"));
        assertEquals("inbox", dao.getTaskByUuid("b").folderUuid);
        // No uuid other than b is expected, so task a, marked deleted, is not among the uuids
        // returned.
        assertEquals(Collections.emptyList(), dao.getTaskUuidsNotIn(Collections.singletonList("b")));
    }
}
