/*
 * Inserts two Face2 rows that share a hash and a tag into a Face table built from the given CREATE
 * TABLE statement. It then checks FaceDaoImpl's read by hash and its two counts.
 */
package app.dao;

import static org.junit.Assert.assertEquals;

import androidx.room.RoomDatabase;

import app.notes.dao.EntityFill;
import app.notes.dao.RoomTestDb;
import app.story.model.Face2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FaceDaoImplTest {
    /**
     * This is a field initializer, so each test instance gets its own database, and tearDown
     * closes it.
     */
    private final RoomDatabase db = RoomTestDb.open(RuntimeEnvironment.getApplication(),
            "CREATE TABLE IF NOT EXISTS \u0060Face\u0060 (\u0060_id\u0060 INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \u0060localId\u0060 TEXT, \u0060hash\u0060 TEXT NOT NULL, \u0060path\u0060 TEXT, \u0060localFaceId\u0060 INTEGER NOT NULL, \u0060conf\u0060 REAL NOT NULL, \u0060coordinateX\u0060 REAL NOT NULL, \u0060coordinateY\u0060 REAL NOT NULL, \u0060height\u0060 REAL NOT NULL, \u0060width\u0060 REAL NOT NULL, \u0060gender\u0060 INTEGER NOT NULL, \u0060age\u0060 INTEGER NOT NULL, \u0060tagId\u0060 TEXT, \u0060portraitScore\u0060 REAL NOT NULL)");

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void facesOfAPhotoReadBackAndAgedFacesCountPerTag() throws Exception {
        FaceDaoImpl dao = new FaceDaoImpl(db);
        // With seed 1, fill gives every int field a value of at least 2, so a's age is non-zero,
        // while b's age is set to 0 below.
        Face2 a = EntityFill.fill(new Face2(), 1);
        a.hash = "h";
        a.tagId = "t";
        Face2 b = EntityFill.fill(new Face2(), 20);
        b.hash = "h";
        b.tagId = "t";
        b.age = 0;
        dao.insertFaces(Arrays.asList(a, b));

        // The first row read back for hash "h" must match a, the face inserted first, in every
        // field.
        Face2 read = dao.getFacesByHash("h").get(0);
        EntityFill.assertSameFields(a, read);
        // Two faces carry tag "t" but the count is 1, so the face with age 0 is left out. Both
        // faces share hash "h", which gives one distinct hash.
        assertEquals(Integer.valueOf(1), dao.countFacesByTagId("t"));
        assertEquals(Integer.valueOf(1), dao.countDistinctHashes());
    }
}
