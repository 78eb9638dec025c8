/*
 * Fills every public field of an EntityAccount and inserts it through AccountDaoImpl into an
 * account table built from the given CREATE TABLE statement. It reads the row back by uuid and
 * compares all fields except id.
 */
package app.notes.dao;

import androidx.room.RoomDatabase;

import com.hihonor.notes.db.entity.EntityAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountDaoImplTest {
    private RoomDatabase db;

    private AccountDaoImpl dao;

    /**
     * Each test gets a new database and DAO, and tearDown closes the database.
     */
    @Before
    public void setUp() {
        db = RoomTestDb.open(RuntimeEnvironment.getApplication(),
                "CREATE TABLE IF NOT EXISTS \u0060account\u0060 (\u0060_id\u0060 INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \u0060uuid\u0060 TEXT NOT NULL, \u0060account_name\u0060 TEXT, \u0060display_name\u0060 TEXT, \u0060type\u0060 TEXT, \u0060category\u0060 INTEGER NOT NULL, \u0060account_type\u0060 TEXT, \u0060account_color\u0060 TEXT, \u0060user_order\u0060 INTEGER NOT NULL)");
        dao = new AccountDaoImpl(db);
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void insertedRowReadsBackWithEveryColumn() throws Exception {
        EntityAccount row = EntityFill.fill(new EntityAccount(), 10);
        // id is reset to 0 and skipped in the comparison, so the stored id is not checked.
        row.id = 0;
        row.uuid = "u1";
        dao.insertAccount(row);

        EntityFill.assertSameFields(row, dao.findByUuid("u1"), "id");
    }
}
