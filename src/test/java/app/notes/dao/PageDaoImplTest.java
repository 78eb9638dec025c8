/*
 * Inserts one filled EntityPage into a page table keyed by uuid, built from the given CREATE TABLE
 * statement. It reads the row back through PageDaoImpl by uuid and compares every field.
 */
package app.notes.dao;

import androidx.room.RoomDatabase;

import com.hihonor.notes.db.entity.EntityPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageDaoImplTest {
    private RoomDatabase db;

    private PageDaoImpl dao;

    /**
     * Each test gets a new database and DAO, and tearDown closes the database.
     */
    @Before
    public void setUp() {
        db = RoomTestDb.open(RuntimeEnvironment.getApplication(),
                "CREATE TABLE IF NOT EXISTS \u0060page\u0060 (\u0060uuid\u0060 TEXT NOT NULL, \u0060type\u0060 INTEGER NOT NULL, \u0060last_page_uuid\u0060 TEXT, \u0060datafile_uuid\u0060 TEXT, \u0060background_uuid\u0060 TEXT, \u0060import_file_type\u0060 INTEGER NOT NULL, \u0060import_file_uuid\u0060 TEXT, \u0060import_file_page\u0060 INTEGER NOT NULL, \u0060bookmark\u0060 INTEGER NOT NULL, \u0060outline\u0060 TEXT, \u0060note_uuid\u0060 TEXT, \u0060create_time\u0060 INTEGER NOT NULL, \u0060modified_time\u0060 INTEGER NOT NULL, \u0060dirty\u0060 INTEGER NOT NULL, \u0060data1\u0060 TEXT, \u0060data2\u0060 TEXT, \u0060data3\u0060 TEXT, \u0060data4\u0060 TEXT, \u0060data5\u0060 TEXT, \u0060data6\u0060 TEXT, \u0060data7\u0060 TEXT, \u0060data8\u0060 TEXT, \u0060data9\u0060 TEXT, \u0060data10\u0060 TEXT, PRIMARY KEY(\u0060uuid\u0060))");
        dao = new PageDaoImpl(db);
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void insertedRowReadsBackWithEveryColumn() throws Exception {
        // With seed 10, the fields take 11, 12 and so on, so every column gets its own value and a
        // swapped binding shows as a mismatch.
        EntityPage row = EntityFill.fill(new EntityPage(), 10);
        row.uuid = "u1";
        dao.insertPage(row);

        // The comparison includes uuid, set to "u1" above, along with every INTEGER, REAL and TEXT
        // column.
        EntityFill.assertSameFields(row, dao.getPageByUuid("u1"));
    }
}
