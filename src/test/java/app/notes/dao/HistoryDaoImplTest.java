/*
 * Inserts one filled EntityHistory into a history table keyed by uuid, built from the given CREATE
 * TABLE statement. It reads the row back through HistoryDaoImpl by note uuid and compares every
 * field.
 */
package app.notes.dao;

import androidx.room.RoomDatabase;

import com.hihonor.notes.db.entity.EntityHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryDaoImplTest {
    private RoomDatabase db;

    private HistoryDaoImpl dao;

    /**
     * Each test gets a new database and DAO, and tearDown closes the database.
     */
    @Before
    public void setUp() {
        db = RoomTestDb.open(RuntimeEnvironment.getApplication(),
                "CREATE TABLE IF NOT EXISTS \u0060history\u0060 (\u0060uuid\u0060 TEXT NOT NULL, \u0060note_uuid\u0060 TEXT, \u0060title\u0060 TEXT, \u0060create_time\u0060 INTEGER NOT NULL, \u0060content_uri\u0060 TEXT, \u0060size\u0060 INTEGER NOT NULL, \u0060page\u0060 INTEGER NOT NULL, \u0060pdf_uri\u0060 TEXT, \u0060thumbnail_uri\u0060 TEXT, \u0060note_type\u0060 INTEGER NOT NULL, \u0060data1\u0060 TEXT, \u0060data2\u0060 TEXT, \u0060data3\u0060 TEXT, \u0060data4\u0060 TEXT, \u0060data5\u0060 TEXT, \u0060data6\u0060 TEXT, \u0060data7\u0060 TEXT, \u0060data8\u0060 TEXT, \u0060data9\u0060 TEXT, \u0060data10\u0060 TEXT, PRIMARY KEY(\u0060uuid\u0060))");
        dao = new HistoryDaoImpl(db);
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void insertedRowReadsBackWithEveryColumn() throws Exception {
        EntityHistory row = EntityFill.fill(new EntityHistory(), 10);
        // Only note_uuid is "u1", so getHistoriesByUuid finds the row through that column, and the
        // single match is the first element.
        row.note_uuid = "u1";
        dao.insert(row);

        EntityFill.assertSameFields(row, dao.getHistoriesByUuid("u1").get(0));
    }
}
