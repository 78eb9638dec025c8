/*
 * Writes one LockedData through LockedDataDaoImpl into an in-memory LockedDatabase. After each
 * insert, update and delete, it reads the locked_data table directly.
 */
package app.locked;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import androidx.room.Room;

import com.hihonor.notepad.locked.databases.LockedDatabase;
import com.hihonor.notepad.locked.modle.LockedData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockedDataDaoImplTest {
    private final LockedDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(),
            LockedDatabase.class).allowMainThreadQueries().build();

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Renders each row as "id:title;", for example "1:first;". It returns an empty string when the
     * table has no rows.
     */
    private String titles() {
        StringBuilder titles = new StringBuilder();
        try (Cursor cursor = db.query("SELECT locked_ID, origin_title FROM locked_data", null)) {
            while (cursor.moveToNext()) {
                titles.append(cursor.getLong(0)).append(':').append(cursor.getString(1)).append(';');
            }
        }
        return titles.toString();
    }

    @Test
    public void insertUpdateAndDeleteWriteTheLockedDataTable() {
        LockedDataDaoImpl dao = new LockedDataDaoImpl(db);
        LockedData data = new LockedData();
        data.setUuid("u1");
        data.setOriginTitle("first");
        dao.insert(data);
        assertEquals("1:first;", titles());

        // Sets the id that the first row of the fresh table received, 1, so the update and delete
        // that follow address that row.
        data.setId(1);
        data.setOriginTitle("second");
        dao.update(data);
        assertEquals("1:second;", titles());

        dao.delete(data);
        assertEquals("", titles());
    }
}
