/*
 * Inserts one filled EntityElement into an element table keyed by uuid, built from the given
 * CREATE TABLE statement. It reads the row back through ElementDaoImpl and compares every field.
 */
package app.notes.dao;

import androidx.room.RoomDatabase;

import com.hihonor.notes.db.entity.EntityElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ElementDaoImplTest {
    private RoomDatabase db;

    private ElementDaoImpl dao;

    /**
     * Each test gets a new database and DAO, and tearDown closes the database.
     */
    @Before
    public void setUp() {
        db = RoomTestDb.open(RuntimeEnvironment.getApplication(),
                "CREATE TABLE IF NOT EXISTS \u0060element\u0060 (\u0060uuid\u0060 TEXT NOT NULL, \u0060type\u0060 INTEGER NOT NULL, \u0060originx\u0060 REAL NOT NULL, \u0060originy\u0060 REAL NOT NULL, \u0060width\u0060 REAL NOT NULL, \u0060height\u0060 REAL NOT NULL, \u0060rotation_angle\u0060 REAL NOT NULL, \u0060content\u0060 TEXT, \u0060search_content\u0060 TEXT, \u0060page_uuid\u0060 TEXT, \u0060parent_uuid\u0060 TEXT, \u0060create_time\u0060 INTEGER NOT NULL, \u0060modified_time\u0060 INTEGER NOT NULL, \u0060dirty\u0060 INTEGER NOT NULL, \u0060data1\u0060 TEXT, \u0060data2\u0060 TEXT, \u0060data3\u0060 TEXT, \u0060data4\u0060 TEXT, \u0060data5\u0060 TEXT, \u0060data6\u0060 TEXT, \u0060data7\u0060 TEXT, \u0060data8\u0060 TEXT, \u0060data9\u0060 TEXT, \u0060data10\u0060 TEXT, PRIMARY KEY(\u0060uuid\u0060))");
        dao = new ElementDaoImpl(db);
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void insertedRowReadsBackWithEveryColumn() throws Exception {
        // With seed 10, the fields take 11, 12 and so on, so a String field named content that
        // gets 13 holds "content13". This keeps each field's value apart from its neighbours.
        EntityElement row = EntityFill.fill(new EntityElement(), 10);
        row.uuid = "u1";
        dao.insertElement(row);

        // The comparison covers every filled field, uuid "u1" included, against the REAL, INTEGER
        // and TEXT columns read back.
        EntityFill.assertSameFields(row, dao.getElementByUuid("u1"));
    }
}
