/*
 * Inserts one filled EntityAlerts row through AlertDao into an alerts table built from the given
 * CREATE TABLE statement. It reads the row back with findAlertByUuid and compares every field, the
 * id that fill gave it included.
 */
package app.notes.dao;

import androidx.room.RoomDatabase;

import com.hihonor.notes.db.entity.EntityAlerts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlertDaoTest {
    private RoomDatabase db;

    private AlertDao dao;

    /**
     * Each test gets a new database and DAO, and tearDown closes the database.
     */
    @Before
    public void setUp() {
        db = RoomTestDb.open(RuntimeEnvironment.getApplication(),
                "CREATE TABLE IF NOT EXISTS \u0060alerts\u0060 (\u0060_id\u0060 INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \u0060uuid\u0060 TEXT NOT NULL, \u0060task_uuid\u0060 TEXT, \u0060alarm_time\u0060 INTEGER NOT NULL, \u0060state\u0060 INTEGER NOT NULL, \u0060type\u0060 INTEGER NOT NULL, \u0060create_time\u0060 INTEGER NOT NULL, \u0060modify_time\u0060 INTEGER NOT NULL, \u0060received_time\u0060 INTEGER NOT NULL, \u0060notify_time\u0060 INTEGER NOT NULL, \u0060latitude\u0060 INTEGER NOT NULL, \u0060longutude\u0060 INTEGER NOT NULL, \u0060radius\u0060 INTEGER NOT NULL, \u0060route_type\u0060 INTEGER NOT NULL, \u0060data1\u0060 TEXT, \u0060data2\u0060 TEXT, \u0060data3\u0060 TEXT, \u0060data4\u0060 TEXT, \u0060data5\u0060 TEXT, \u0060data6\u0060 TEXT, \u0060data7\u0060 TEXT)");
        dao = new AlertDao(db);
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void insertedRowReadsBackWithEveryColumn() throws Exception {
        EntityAlerts row = EntityFill.fill(new EntityAlerts(), 10);
                // Only taskUuid is set to "u1" while uuid keeps its filled value, so the lookup
                // below finds the row only by matching the task_uuid column.
                row.taskUuid = "u1";
        dao.insertAlert(row);

        // The id is compared too, so this holds only if the insert stores the filled id instead of
        // generating a new one.
        EntityFill.assertSameFields(row, dao.findAlertByUuid("u1"));
    }
}
