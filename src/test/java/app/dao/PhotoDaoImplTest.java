/*
 * Inserts two ImageRecord rows into a PhotoData table keyed by hash. Through PhotoDaoImpl it then
 * checks that every field reads back, that null flags stay null, and that a deleted row is no
 * longer found.
 */
package app.dao;

import static org.junit.Assert.assertNull;

import androidx.room.RoomDatabase;

import app.notes.dao.EntityFill;
import app.notes.dao.RoomTestDb;
import app.story.model.ImageRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PhotoDaoImplTest {
    private final RoomDatabase db = RoomTestDb.open(RuntimeEnvironment.getApplication(),
            "CREATE TABLE IF NOT EXISTS \u0060PhotoData\u0060 (\u0060localId\u0060 TEXT, \u0060hash\u0060 TEXT NOT NULL, \u0060path\u0060 TEXT, \u0060userId\u0060 TEXT, \u0060mimeType\u0060 TEXT, \u0060dateTaken\u0060 INTEGER NOT NULL, \u0060isFront\u0060 INTEGER, \u0060locationKey\u0060 INTEGER NOT NULL, \u0060bucketDisplayName\u0060 TEXT, \u0060holiday\u0060 INTEGER NOT NULL, \u0060beautyScore\u0060 REAL NOT NULL, \u0060lat\u0060 REAL NOT NULL, \u0060lon\u0060 REAL NOT NULL, \u0060city\u0060 TEXT, \u0060country\u0060 TEXT, \u0060isHome\u0060 INTEGER, \u0060isCompany\u0060 INTEGER, \u0060isHomeCity\u0060 INTEGER, \u0060aoiName\u0060 TEXT, \u0060aoiId\u0060 INTEGER NOT NULL, \u0060aoiLevel1\u0060 INTEGER NOT NULL, \u0060aoiLevel2\u0060 INTEGER NOT NULL, \u0060aoiLevel3\u0060 INTEGER NOT NULL, \u0060width\u0060 INTEGER NOT NULL, \u0060height\u0060 INTEGER NOT NULL, \u0060vector\u0060 TEXT, \u0060extra\u0060 TEXT, PRIMARY KEY(\u0060hash\u0060))");

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void photoReadsBackWithEveryColumnAndUnknownFlagsStayNull() throws Exception {
        PhotoDaoImpl dao = new PhotoDaoImpl(db);
        ImageRecord a = EntityFill.fill(new ImageRecord(), 1);
        a.hash = "a";
        // Seed 40 makes b differ from a in every field: the field that gets counter value k in a
        // gets k + 39 in b.
        ImageRecord b = EntityFill.fill(new ImageRecord(), 40);
        b.hash = "b";
        // Two nullable flags are left null to show that they come back as null and not as a
        // default value.
        b.isFront = null;
        b.isHome = null;
        dao.insertAll(Arrays.asList(a, b));

        EntityFill.assertSameFields(a, dao.findByHash("a"));
        ImageRecord readB = dao.findByHash("b");
        assertNull(readB.isFront);
        assertNull(readB.isHome);
        // After a is deleted through a one-element list, findByHash returns null for its hash
        // instead of a row.
        dao.deleteAll(Collections.singletonList(a));
        assertNull(dao.findByHash("a"));
    }
}
